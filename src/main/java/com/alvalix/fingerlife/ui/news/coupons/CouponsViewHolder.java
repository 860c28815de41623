/*
 * Holds the views of one coupon row, bound by ButterKnife from the annotated ids, and can switch
 * the row's texts to a grey overdue colour.
 */
package com.alvalix.fingerlife.ui.news.coupons;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.alvalix.fingerlife.R;

public class CouponsViewHolder extends LRecyclerViewAdapter.ViewHolder {

    @BindView(R.id.tv_coupons_price)
    public TextView price;
    @BindView(R.id.tv1)
    public TextView tv1;
    @BindView(R.id.tv_cut_price)
    public TextView cutPrice;
    @BindView(R.id.tv_coupons_title)
    public TextView title;
    @BindView(R.id.tv_date)
    public TextView overdue;
    @BindView(R.id.tv_coupons_num)
    public TextView couponsNum;
    @BindView(R.id.iv_coupons_avatar)
    public ImageView couponsAvatar;
    @BindView(R.id.rl_coupons_bg)
    public RelativeLayout couponsBg;

    public CouponsViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    /**
     * Sets the same grey on every text field; the avatar and background are left alone, and
     * nothing here restores the original colours.
     */
    public void setCouponsOverdueStyle() {
        int color = Color.parseColor("#999999");
        price.setTextColor(color);
        cutPrice.setTextColor(color);
        title.setTextColor(color);
        overdue.setTextColor(color);
        couponsNum.setTextColor(color);
        tv1.setTextColor(color);
    }
}
