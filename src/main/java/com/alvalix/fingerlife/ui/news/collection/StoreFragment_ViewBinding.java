/*
 * Assigns a StoreFragment's recyclerView and empty_layout views to mRecyclerView and mEmpty, using
 * the same ids and types as the recommend binding.
 */
package com.alvalix.fingerlife.ui.news.collection;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvalix.fingerlife.R;
import com.github.jdsjlzx.recyclerview.LRecyclerView;

/**
 * Binds the annotated views of a StoreFragment to its fields.
 * unbind() clears them and may run only once.
 */
public class StoreFragment_ViewBinding<T extends StoreFragment> implements Unbinder {
    protected T target;

    @UiThread
    public StoreFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", LRecyclerView.class);
        // empty_layout is fetched as a plain View, so a view of any type with that id passes.
        target.mEmpty = Utils.findRequiredView(source, R.id.empty_layout, "field 'mEmpty'");
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mRecyclerView = null;
        target.mEmpty = null;

        // Dropping the fragment reference lets it be freed and makes a later unbind throw.
        this.target = null;
    }
}
