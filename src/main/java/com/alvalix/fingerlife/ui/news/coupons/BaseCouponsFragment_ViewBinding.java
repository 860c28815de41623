/*
 * Assigns a BaseCouponsFragment's recyclerView and rl_empty views to mRecyclerView and mEmpty, and
 * releases them on unbind. The type bound T lets this one binding serve any subclass.
 */
package com.alvalix.fingerlife.ui.news.coupons;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvalix.fingerlife.R;
import com.github.jdsjlzx.recyclerview.LRecyclerView;

/**
 * Binds the annotated views of a BaseCouponsFragment to its fields.
 * unbind() clears them and may run only once.
 */
public class BaseCouponsFragment_ViewBinding<T extends BaseCouponsFragment> implements Unbinder {
    protected T target;

    @UiThread
    public BaseCouponsFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", LRecyclerView.class);
        // Here the empty view comes from rl_empty, not from empty_layout as in the collection
        // fragments.
        target.mEmpty = Utils.findRequiredView(source, R.id.rl_empty, "field 'mEmpty'");
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran, so it fails before touching any field.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mRecyclerView = null;
        target.mEmpty = null;

        this.target = null;
    }
}
