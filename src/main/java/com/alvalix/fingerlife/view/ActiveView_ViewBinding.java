/*
 * Copies the two text views found under the source view into the target's fields when constructed;
 * unbind nulls those fields and drops the target, so the views are no longer held afterwards.
 */
package com.alvalix.fingerlife.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvalix.fingerlife.R;

/**
 * Binds the annotated views of a ActiveView to its fields.
 * unbind() clears them and may run only once.
 */
public class ActiveView_ViewBinding<T extends ActiveView> implements Unbinder {
    protected T target;

    @UiThread
    public ActiveView_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view is not a TextView, and the
        // quoted name labels that error.
        target.tvKey = Utils.findRequiredViewAsType(source, R.id.tv_key, "field 'tvKey'", TextView.class);
        target.tvValue = Utils.findRequiredViewAsType(source, R.id.tv_value, "field 'tvValue'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvKey = null;
        target.tvValue = null;

        this.target = null;
    }
}
