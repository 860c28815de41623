package com.alvalix.fingerlife.adapter;

import android.content.Context;

/**
 * The latest comments shown on a chef's detail page; same rows as the full comment list.
 */
public class ChefDetailsCommentAdapter extends ChefCommentAdapter {

    public ChefDetailsCommentAdapter(Context context, int imageSize) {
        super(context, imageSize);
    }
}
