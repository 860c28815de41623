/*
 * Shows a grid of order pictures by loading each item's image route through Glide into the
 * grid_item cell. It has no click handling. setList replaces the backing list and triggers a full
 * redraw. The list must be set before the RecyclerView asks for the item count.
 */
package com.alvalix.fingerlife.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.PicList;
import com.alvalix.fingerlife.utils.Utils;

import java.util.List;

public class OrderImageAdapter extends RecyclerView.Adapter<OrderImageAdapter.OrderImageViewHolder> {

    private List<PicList> list;

    public void setList(List<PicList> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    private Context mContext;
    public OrderImageAdapter(Context context) {
        this.mContext=context;
    }
    @Override
    public OrderImageAdapter.OrderImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.grid_item, parent,false);
        return new OrderImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final OrderImageAdapter.OrderImageViewHolder holder, int position) {
        // Images are center-cropped and cached on disk in all forms. default_other shows while
        // loading and again if loading fails.
        RequestOptions options = new RequestOptions().centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.default_other).error(R.drawable.default_other);
        Glide.with(mContext)
                .load(Utils.getUrl(list.get(position).getImgRoute()))
                .apply(options)
                .into(holder.iv_grid_item);
    }

    @Override
    public int getItemCount() {
        // Throws NullPointerException until setList has supplied a list.
        return list.size();
        }
    /**
     * 普通的viewHolder
     */
    class OrderImageViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_grid_item;
        public OrderImageViewHolder(View itemView) {
            super(itemView);
            iv_grid_item = itemView.findViewById(R.id.iv_grid_item);
        }
    }
}
