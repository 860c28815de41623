/*
 * Connects FollowFragment's empty-state layout and recycler view to its fields on construction,
 * and clears them again in unbind.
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
 * Binds the annotated views of a FollowFragment to its fields.
 * unbind() clears them and may run only once.
 */
public class FollowFragment_ViewBinding<T extends FollowFragment> implements Unbinder {
    protected T target;

    @UiThread
    public FollowFragment_ViewBinding(T target, View source) {
        this.target = target;

        // Both lookups are required; a missing id throws with the field name taken from the
        // description string.
        target.mEmpty = Utils.findRequiredView(source, R.id.empty_layout, "field 'mEmpty'");
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", LRecyclerView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mEmpty = null;
        target.mRecyclerView = null;

        this.target = null;
    }
}
