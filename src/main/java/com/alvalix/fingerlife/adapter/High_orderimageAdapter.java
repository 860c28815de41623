/*
 * Binds a grid or list of shopping cart items to image views only, loading each item's menu image
 * URL through Glide with a default picture as placeholder; layout inflation and the data list come
 * from ListBaseAdapter.
 */
package com.alvalix.fingerlife.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.ZShoppingCart;
import com.alvalix.fingerlife.ui.ListBaseAdapter;
import com.alvalix.fingerlife.ui.SuperViewHolder;
import com.alvalix.fingerlife.utils.GlideUtils;
import com.alvalix.fingerlife.utils.Utils;

public class High_orderimageAdapter extends ListBaseAdapter<ZShoppingCart> {

    private Context context;
    public High_orderimageAdapter(Context context) {
        super(context);
        this.context=context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_highorder_adapter;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        ImageView imageView = holder.getView(R.id.img);

        GlideUtils.loadImageView(context, Utils.getUrl(mDataList.get(position).getMenuImg()),imageView,R.drawable.default_other);

    }




}
