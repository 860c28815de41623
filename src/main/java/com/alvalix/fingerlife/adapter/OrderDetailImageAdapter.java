/*
 * Shows a grid of order pictures, loading each picture's image route through Glide into an
 * ImageView cell. Tapping any cell opens MerchBillActivity with the whole picture list as the
 * "data" extra. setList swaps in a new list and redraws. clear empties the held list in place. A
 * list must be set before the RecyclerView asks for the item count, since getItemCount reads it
 * directly.
 */
package com.alvalix.fingerlife.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.alvalix.fingerlife.ui.news.order.MerchBillActivity;
import com.alvalix.fingerlife.utils.Utils;

import java.io.Serializable;
import java.util.List;

public class OrderDetailImageAdapter extends RecyclerView.Adapter<OrderDetailImageAdapter.OrderDetailImageViewHolder> {

    private List<PicList> list;

    /**
     * Empties the same list object that was handed to setList, so the caller's list is emptied
     * too. No notify is sent, so the grid only updates after a later notify or setList.
     */
    public void clear() {
        if (list!=null){
            list.clear();
        }
    }
    public void setList(List<PicList> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    private Context mContext;
    public OrderDetailImageAdapter(Context context) {
        this.mContext=context;
    }
    @Override
    public OrderDetailImageAdapter.OrderDetailImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.grid_item, parent,false);
        return new OrderDetailImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final OrderDetailImageAdapter.OrderDetailImageViewHolder holder, int position) {
        // Each cell is center-cropped and cached on disk in all forms. The default_other drawable
        // shows while loading and again when loading fails.
        RequestOptions options = new RequestOptions().centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.default_other).error(R.drawable.default_other);
        Glide.with(mContext)
                .load(Utils.getUrl(list.get(position).getImgRoute()))
                .apply(options)
                .into(holder.iv_grid_item);
        holder.iv_grid_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MerchBillActivity.class);
                // Sends the whole list rather than the tapped item, so the position is not passed
                // on. The cast throws ClassCastException unless the held list implementation is
                // Serializable.
                intent.putExtra("data",(Serializable)list);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Throws NullPointerException while setList has never been called.
        return list.size();
        }

    /**
     * 普通的viewHolder
     */
    class OrderDetailImageViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_grid_item;

        public OrderDetailImageViewHolder(View itemView) {
            super(itemView);
            iv_grid_item = itemView.findViewById(R.id.iv_grid_item);
        }
    }
}
