/*
 * Fills six CouponActivity fields from its layout by id (the toolbar and its title, an image, a
 * MagicIndicator, a ViewPager and a ScrollView) and sets them back to null on unbind.
 */
package com.alvalix.fingerlife.ui.common;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvalix.fingerlife.R;
import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Binds the annotated views of a CouponActivity to its fields.
 * unbind() clears them and may run only once.
 */
public class CouponActivity_ViewBinding<T extends CouponActivity> implements Unbinder {
    protected T target;

    @UiThread
    public CouponActivity_ViewBinding(T target) {
        // Searches the decor view, so the activity must have set its content view before this
        // binding is created.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CouponActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view is of another class, so a layout
        // without one of these six ids fails at bind time.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
        target.couponImg = Utils.findRequiredViewAsType(source, R.id.coupon_img, "field 'couponImg'", ImageView.class);
        target.couponIndicator = Utils.findRequiredViewAsType(source, R.id.coupon_indicator, "field 'couponIndicator'", MagicIndicator.class);
        target.couponPager = Utils.findRequiredViewAsType(source, R.id.coupon_pager, "field 'couponPager'", ViewPager.class);
        target.scroll = Utils.findRequiredViewAsType(source, R.id.scroll, "field 'scroll'", ScrollView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // Bindings are cleared once; after that target is null and this throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Mirrors the six assignments in the constructor; keep both lists in step.
        target.toolbar = null;
        target.toolbarTitle = null;
        target.couponImg = null;
        target.couponIndicator = null;
        target.couponPager = null;
        target.scroll = null;

        // Leaves the binding unusable, which the check above relies on.
        this.target = null;
    }
}
