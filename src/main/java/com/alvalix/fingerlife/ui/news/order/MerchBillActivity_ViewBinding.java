/*
 * Finds a MerchBillActivity's recycler_view and toolbar_title views and stores them in its fields;
 * unbind nulls both.
 */
package com.alvalix.fingerlife.ui.news.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvalix.fingerlife.R;

/**
 * Binds the annotated views of a MerchBillActivity to its fields.
 * unbind() clears them and may run only once.
 */
public class MerchBillActivity_ViewBinding<T extends MerchBillActivity> implements Unbinder {
    protected T target;

    @UiThread
    public MerchBillActivity_ViewBinding(T target) {
        // Uses the window decor view as root, so setContentView must already have run or the
        // required lookups throw.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MerchBillActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Throws on a missing id or on a view of another type, naming the field in the message.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.toolbar_title = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbar_title'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // target is null only after a previous unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.recyclerView = null;
        target.toolbar_title = null;

        this.target = null;
    }
}
