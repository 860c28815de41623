/*
 * Binds QualitylifeMore.ItemListBean items into the same item_adapter_qualitylifelist row layout
 * used for cafeteria items, but only fills the shop title text. Every other view in the row keeps
 * whatever the layout or a recycled row gave it.
 */
package com.alvalix.fingerlife.adapter;

import android.content.Context;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.QualitylifeMore;
import com.alvalix.fingerlife.ui.ListBaseAdapter;
import com.alvalix.fingerlife.ui.SuperViewHolder;

@Deprecated
public class QualitylifeMoreAdapter extends ListBaseAdapter<QualitylifeMore.ItemListBean> {
    public QualitylifeMoreAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_adapter_qualitylifelist;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        TextView tv = (TextView) holder.getView(R.id.home_item2_tv);
        RatingBar view = (RatingBar) holder.getView(R.id.ratingbar_answer);
        tv.setText(mDataList.get(position).getShopTitle());

    }
}
