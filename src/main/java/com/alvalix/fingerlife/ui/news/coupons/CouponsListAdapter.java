/*
 * Binds Coupons entries into rows, with behaviour chosen by the type given at construction. Types
 * 1 and 3 show the sale name as the title and open ShopActivity with the coupon's cafeteriaId when
 * tapped. Other types show the coupon name and ignore taps. Types 2 and 3 grey out the row and
 * show a fixed overdue icon, while other types load the coupon's logo as a circle image. Callers
 * fill the list with clear and addAll and then notify the adapter themselves.
 */
package com.alvalix.fingerlife.ui.news.coupons;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.Coupons;
import com.alvalix.fingerlife.ui.ShopActivity;
import com.alvalix.fingerlife.utils.GlideUtils;
import com.alvalix.fingerlife.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class CouponsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Fixed for the adapter's life, so every row takes the same branches and a recycled holder
     * never needs its grey style undone.
     */
    private int type;
    private Context mContext;
    private List<Coupons> dataList;

    public CouponsListAdapter(int type, Context context) {
        this.type = type;
        mContext = context;
        dataList = new ArrayList<>();
    }

    public void addAll(List<Coupons> list) {
        // A null or empty list is ignored, and no change notification is sent here in either case.
        if (list == null || list.size() <= 0) return;
        dataList.addAll(list);
    }

    public void clear() {
        dataList.clear();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so layout attributes on the row's root are not applied.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.item_coupons_finger_life, null);
        return new CouponsViewHolder(contentView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CouponsViewHolder viewHolder = (CouponsViewHolder) holder;
        final Coupons coupons = dataList.get(position);
        viewHolder.couponsNum.setText("优惠券代码: " + coupons.getCouponsNo());
        if(type==1||type==3){
            viewHolder.title.setText(coupons.getSalename());
        }else {
            viewHolder.title.setText(coupons.getCouponsName());
        }
        // The cast to int drops any fractional part of the face value before it is shown.
        viewHolder.price.setText((int) coupons.getFacevalue() + "");
        viewHolder.overdue.setText(coupons.getEndTime() + "到期");
        viewHolder.cutPrice.setText("满" + coupons.getMincharge() + "元可用");
        // Types 2 and 3 share the overdue look; type 3 still keeps the sale-name title and the
        // shop link.
        if (type == 2 || type == 3) {
            viewHolder.setCouponsOverdueStyle();
            viewHolder.couponsAvatar.setImageResource(R.drawable.ic_overdue_coupons);
        } else {
            GlideUtils.loadCircleImageView(mContext, Utils.getUrl(coupons.getLogo()),
                    viewHolder.couponsAvatar, R.drawable.ic_finger_common);
        }

        // A new listener is set on every bind so that it captures the coupon for this position,
        // not the one from the holder's earlier use.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (type) {
                    case 1:
                    case 3:
                        Intent cafeIntent = new Intent(mContext, ShopActivity.class);
                        cafeIntent.putExtra("cafeteriaId", coupons.getCafeteriaId());
                        mContext.startActivity(cafeIntent);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

}
