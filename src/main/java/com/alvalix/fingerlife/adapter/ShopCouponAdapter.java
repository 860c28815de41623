/*
 * Shows a shop's coupons in a RecyclerView, one card per Coupon, with the face value, minimum
 * spend, name, expiry and coupon code, each wrapped in fixed Chinese text. setList swaps in the
 * list and refreshes every card; until it runs the count is zero.
 */
package com.alvalix.fingerlife.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.Coupon;

import java.util.List;

public class ShopCouponAdapter extends RecyclerView.Adapter<ShopCouponAdapter.ShopCouponViewHolder> {


    private List<Coupon> list;
    private Context mContext;

    public ShopCouponAdapter(Context context) {
        mContext = context;
    }

    public void setList(List<Coupon> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public ShopCouponViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflates with the parent for correct layout params but without attaching, since
        // RecyclerView attaches the view itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.shop_coupon_item, parent, false);
        return new ShopCouponViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ShopCouponViewHolder holder, int position) {
        // The face value follows the currency sign, e.g. 10 shows as "￥10".
        holder.facevalue_item.setText("￥"+list.get(position).getFacevalue());
        // The minimum spend is wrapped as a threshold, e.g. 50 gives "满50元可用".
        holder.mincharge_item.setText("满"+list.get(position).getMincharge()+"元可用");
        holder.title_item.setText(list.get(position).getCouponName());
        holder.date_item.setText(list.get(position).getEndTime() + "到期");
        holder.id_item.setText("优惠券代码：" + list.get(position).getCouponsNo());
    }

    @Override
    public int getItemCount() {


        // Without setList the list is null and the adapter shows no cards.
        return list != null ? list.size() : 0;
    }


    /**
     * Looks up the five text views once, when the holder is created, so binding only sets text.
     */
    class ShopCouponViewHolder extends RecyclerView.ViewHolder {


        TextView facevalue_item;
        TextView mincharge_item;
        TextView title_item;
        TextView date_item;
        TextView id_item;


        public ShopCouponViewHolder(View itemView) {
            super(itemView);
            facevalue_item = (TextView) itemView.findViewById(R.id.facevalue_item);
            mincharge_item = (TextView) itemView.findViewById(R.id.mincharge_item);
            title_item = (TextView) itemView.findViewById(R.id.title_item);
            date_item = (TextView) itemView.findViewById(R.id.date_item);
            id_item = (TextView) itemView.findViewById(R.id.id_item);


        }
    }

}
