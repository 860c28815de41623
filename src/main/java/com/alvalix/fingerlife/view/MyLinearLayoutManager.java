package com.alvalix.fingerlife.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Vertical list layout for a RecyclerView nested in a scrolling page: the list does not scroll on
 * its own, the page does.
 */
public class MyLinearLayoutManager extends LinearLayoutManager {

    public MyLinearLayoutManager(Context context) {
        super(context);
    }

    public boolean canScrollVertically() {
        return false;
    }
}
