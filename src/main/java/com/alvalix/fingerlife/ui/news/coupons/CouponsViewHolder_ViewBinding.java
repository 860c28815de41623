/*
 * Assigns each annotated CouponsViewHolder field from the row view in the form ButterKnife uses
 * for a binding class, and clears those fields again on unbind.
 */
package com.alvalix.fingerlife.ui.news.coupons;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvalix.fingerlife.R;

public class CouponsViewHolder_ViewBinding<T extends CouponsViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public CouponsViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // Each required lookup fails with an exception if the id is missing or the view is not of
        // the given type, and the quoted field name goes into that message.
        target.price = Utils.findRequiredViewAsType(source, R.id.tv_coupons_price, "field 'price'", TextView.class);
        target.cutPrice = Utils.findRequiredViewAsType(source, R.id.tv_cut_price, "field 'cutPrice'", TextView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.tv_coupons_title, "field 'title'", TextView.class);
        target.overdue = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'overdue'", TextView.class);
        target.couponsNum = Utils.findRequiredViewAsType(source, R.id.tv_coupons_num, "field 'couponsNum'", TextView.class);
        target.couponsAvatar = Utils.findRequiredViewAsType(source, R.id.iv_coupons_avatar, "field 'couponsAvatar'", ImageView.class);
        target.couponsBg = Utils.findRequiredViewAsType(source, R.id.rl_coupons_bg, "field 'couponsBg'", RelativeLayout.class);
        target.tv1 = Utils.findRequiredViewAsType(source, R.id.tv1, "field 'tv1'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because target was set to null by the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        target.price = null;
        target.cutPrice = null;
        target.title = null;
        target.overdue = null;
        target.couponsNum = null;
        target.couponsAvatar = null;
        target.couponsBg = null;
        target.tv1 = null;

        // Dropping the holder reference marks the binding as cleared for the check above.
        this.target = null;
    }
}
