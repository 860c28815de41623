/*
 * Binds and unbinds two TextViews of a MineNewFragment: the constructor looks each view up in the
 * source view and writes it into the fragment's fields, and unbind() writes null back. The
 * constructor must run before unbind().
 */
package com.alvalix.fingerlife.ui.news.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvalix.fingerlife.R;

/**
 * Binds the annotated views of a MineNewFragment to its fields.
 * unbind() clears them and may run only once.
 */
public class MineNewFragment_ViewBinding<T extends MineNewFragment> implements Unbinder {
    protected T target;

    @UiThread
    public MineNewFragment_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing from source or the view is not a
        // TextView, so a layout change that drops btn_call_tv or tv_level fails at bind time, not
        // later.
        target.mTvPhone = Utils.findRequiredViewAsType(source, R.id.btn_call_tv, "field 'mTvPhone'", TextView.class);
        target.tv_level = Utils.findRequiredViewAsType(source, R.id.tv_level, "field 'tv_level'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Clearing the fields drops the fragment's references to the views once they are torn
        // down.
        target.mTvPhone = null;
        target.tv_level = null;

        this.target = null;
    }
}
