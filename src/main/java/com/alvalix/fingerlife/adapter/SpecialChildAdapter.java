/*
 * Binds spec child rows with the dialog_recyclerc_item layout, reports nine items and looks up
 * each row's specialTextClass TextView.
 */
package com.alvalix.fingerlife.adapter;

import android.content.Context;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.ui.ListBaseAdapter;
import com.alvalix.fingerlife.ui.SuperViewHolder;

/**
 * 规格子项的adapter
 */

public class SpecialChildAdapter extends ListBaseAdapter<Integer>{

    public SpecialChildAdapter(Context context) {
        super(context);
    }


    @Override
    public int getLayoutId() {
        return R.layout.dialog_recyclerc_item;
    }

    @Override
    public int getItemCount() {
        // The count is a constant and does not depend on any data handed to the adapter.
        return 9;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        TextView view=holder.getView(R.id.specialTextClass);
    }


}
