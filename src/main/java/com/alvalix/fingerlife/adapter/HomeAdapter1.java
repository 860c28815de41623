/*
 * Adapts a list of drawable resource IDs: each row inflates layout_item_home1 and its image view
 * shows the resource stored at that position, so every Integer in the list must be a valid
 * drawable ID.
 */
package com.alvalix.fingerlife.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.ui.ListBaseAdapter;
import com.alvalix.fingerlife.ui.SuperViewHolder;

import java.util.List;

/**
 * 首页的适配器
 */

public class HomeAdapter1 extends ListBaseAdapter<Integer> {


    public HomeAdapter1(Context context, List<Integer> list) {
        super(context);
        setDataList(list);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_item_home1;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        ImageView image1 = holder.getView(R.id.homeItem1Image1);
        image1.setImageResource(mDataList.get(position));
    }
}
