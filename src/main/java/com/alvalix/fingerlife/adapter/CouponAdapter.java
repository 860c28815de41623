/*
 * Fills each row of a ListBaseAdapter from a CouponCenterList.CouponListBean, fetching views by id
 * from the SuperViewHolder and formatting money values with Utils.getFormatMoney. The row layout
 * comes from getLayoutId. onBindItemHolder runs per row: it decides the taken state from gotake
 * and wires the take control to the callback.
 */
package com.alvalix.fingerlife.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.CouponCenterList;
import com.alvalix.fingerlife.ui.ListBaseAdapter;
import com.alvalix.fingerlife.ui.SuperViewHolder;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.utils.Utils;

/**
 * Coupons of the coupon centre: shop logo and name, coupon name, value and minimum charge, and a
 * "take" button. A coupon already taken (gotake "1") shows as taken and its button does nothing;
 * otherwise the button reports the row to the SendClickLitener.
 */
public class CouponAdapter extends ListBaseAdapter<CouponCenterList.CouponListBean> {

    public interface SendClickLitener {
        void sendClickLitener(int childPosition);
    }

    /**
     * Optional; while it is unset, taps on an untaken coupon are ignored.
     */
    private SendClickLitener sendClickLitener;

    public CouponAdapter(Context context) {
        super(context);
    }

    public void setSendClickLitener(SendClickLitener sendClickLitener) {
        this.sendClickLitener = sendClickLitener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_coupon_center;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, final int position) {
        CouponCenterList.CouponListBean bean = mDataList.get(position);
        ImageView logo = holder.getView(R.id.iv_coupon_logo);
        TextView shopName = holder.getView(R.id.tv_coupon_shop);
        TextView name = holder.getView(R.id.tv_coupon_name);
        TextView value = holder.getView(R.id.tv_coupon_value);
        TextView condition = holder.getView(R.id.tv_coupon_condition);
        TextView take = holder.getView(R.id.tv_coupon_take);
        ZApplication.setImage(Utils.getUrl(bean.getLogo()), logo, true, null);
        shopName.setText(bean.getSalename());
        name.setText(bean.getCouponsName());
        value.setText("¥" + Utils.getFormatMoney(bean.getFacevalue()));
        // The minimum charge is formatted the same way as the face value and placed between fixed
        // texts.
        condition.setText("满" + Utils.getFormatMoney(bean.getMincharge()) + "可用");
        // Only the exact text "1" counts as taken; null or any other value leaves the coupon
        // takeable. Calling equals on the literal means a null gotake does not throw.
        final boolean taken = "1".equals(bean.getGotake());
        take.setText(taken ? "已领取" : "领取");
        take.setEnabled(!taken);
        take.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler checks taken again on top of setEnabled(false). performClick on a
                // disabled view still runs the listener, so this check keeps a taken row from
                // calling back.
                if (!taken && sendClickLitener != null) {
                    sendClickLitener.sendClickLitener(position);
                }
            }
        });
    }
}
