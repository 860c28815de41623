/*
 * Connects FansFragment's recycler view, empty-state layout and unfans layout to its fields on
 * construction, and clears them again in unbind.
 */
package com.alvalix.fingerlife.ui.Identification;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvalix.fingerlife.R;
import com.github.jdsjlzx.recyclerview.LRecyclerView;

/**
 * Binds the annotated views of a FansFragment to its fields.
 * unbind() clears them and may run only once.
 */
public class FansFragment_ViewBinding<T extends FansFragment> implements Unbinder {
    protected T target;

    @UiThread
    public FansFragment_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup is required: a missing id throws, naming the field from the description
        // string.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", LRecyclerView.class);
        target.mEmpty = Utils.findRequiredView(source, R.id.empty_layout, "field 'mEmpty'");
        target.unfans = Utils.findRequiredView(source, R.id.unfans_layout, "field 'unfans'");
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // target doubles as the bound flag, so a second unbind finds it null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mRecyclerView = null;
        target.mEmpty = null;
        target.unfans = null;

        this.target = null;
    }
}
