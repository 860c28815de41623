/*
 * RecyclerView adapter that shows one row per PicList entry, such as a line on a merchandise bill.
 * Each row gets an image loaded through Glide, a title, a rule text, a price after a currency sign
 * and a count after an asterisk. Data comes in through setList, which replaces the list and
 * redraws every row. setList has to run before the RecyclerView asks for its item count, because
 * the list starts unset.
 */
package com.alvalix.fingerlife.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.PicList;
import com.alvalix.fingerlife.utils.Utils;

import java.util.List;

public class MerchBillAdapter extends RecyclerView.Adapter<MerchBillAdapter.MerchBillViewHolder> {
    private Context mContext;

    public MerchBillAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Stays null until setList is called; getItemCount and onBindViewHolder both read it directly.
     */
    private List<PicList> list;

    public void setList(List<PicList> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public MerchBillViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false keeps the layout's own width and height params,
        // while the RecyclerView adds the view itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.merch_bill_item, parent, false);
        return new MerchBillViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MerchBillViewHolder holder, int position) {
        PicList data = list.get(position);
        // The image is center-cropped and cached on disk in every form Glide keeps. The same
        // default drawable stands in while loading and on error, so a reused row never goes on
        // showing the previous entry's picture.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.default_other)
                .error(R.drawable.default_other);
        Glide.with(mContext)
                .load(Utils.getUrl(data.getImgRoute()))
                .apply(options)
                .into(holder.iv_image);
        holder.tv_title.setText(data.getTitle());
        holder.tv_remark.setText(data.getRule());
        // Concatenation turns the values into text: a price of 12.5 shows as "￥12.5" and a count
        // of 3 as "*3".
        holder.tv_price.setText("￥" + data.getPrice());
        holder.tv_num.setText("*" + data.getCount());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the five child views looked up once at creation, so binding a row does no findViewById
     * calls.
     */
    class MerchBillViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_image;
        TextView tv_title;
        TextView tv_remark;
        TextView tv_price;
        TextView tv_num;

        public MerchBillViewHolder(View itemView) {
            super(itemView);
            iv_image = itemView.findViewById(R.id.iv_image);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_remark = itemView.findViewById(R.id.tv_remark);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_num = itemView.findViewById(R.id.tv_num);
        }
    }
}
