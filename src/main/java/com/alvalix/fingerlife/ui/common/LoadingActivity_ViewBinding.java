/*
 * Finds the seek bar in the activity's view tree and assigns it to the target's seekBar field.
 * unbind nulls that field and the stored target, so a second unbind throws.
 */
package com.alvalix.fingerlife.ui.common;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvalix.fingerlife.R;

/**
 * Binds the annotated views of a LoadingActivity to its fields.
 * unbind() clears them and may run only once.
 */
public class LoadingActivity_ViewBinding<T extends LoadingActivity> implements Unbinder {
    protected T target;

    @UiThread
    public LoadingActivity_ViewBinding(T target) {
        // The one-argument form searches the activity's whole decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LoadingActivity_ViewBinding(T target, View source) {
        this.target = target;

        // ButterKnife's findRequiredViewAsType throws if the id is absent or the view is not a
        // SeekBar; the description string names the field in that error.
        target.seekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'seekBar'", SeekBar.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.seekBar = null;

        this.target = null;
    }
}
