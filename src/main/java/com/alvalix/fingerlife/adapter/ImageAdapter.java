/*
 * Binds a single static image row: the count is fixed at one whatever data the base adapter holds,
 * and binding leaves the inflated layout as it is.
 */
package com.alvalix.fingerlife.adapter;

import android.content.Context;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.ui.ListBaseAdapter;
import com.alvalix.fingerlife.ui.SuperViewHolder;

public class ImageAdapter extends ListBaseAdapter<Integer> {

    public ImageAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_home_image_item;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 1;
    }
}
