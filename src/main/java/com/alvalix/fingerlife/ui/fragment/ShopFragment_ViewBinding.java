/*
 * Looks up the shop list and the overlay text view in the given root view and stores them in the
 * fragment's fields; unbind nulls both fields and drops the stored target.
 */
package com.alvalix.fingerlife.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvalix.fingerlife.R;

/**
 * Binds the annotated views of a ShopFragment to its fields.
 * unbind() clears them and may run only once.
 */
public class ShopFragment_ViewBinding<T extends ShopFragment> implements Unbinder {
    protected T target;

    @UiThread
    public ShopFragment_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing from the layout or the view has
        // another type, and the quoted text names the field in that error.
        target.shopRecyclerView = Utils.findRequiredViewAsType(source, R.id.shopRecyclerView, "field 'shopRecyclerView'", RecyclerView.class);
        target.blackView = Utils.findRequiredViewAsType(source, R.id.blackView, "field 'blackView'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.shopRecyclerView = null;
        target.blackView = null;

        // Clearing target is what makes a second unbind throw above.
        this.target = null;
    }
}
