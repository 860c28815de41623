/*
 * Assigns the adapter's two annotated view fields from a given root view and sets them back to
 * null in unbind. Utils throws if either id is missing or the view has the wrong type. A second
 * unbind throws, because target is set to null at the end of the first.
 */
package com.alvalix.fingerlife.ui.jp.wasabeef;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvalix.fingerlife.R;

public class AdressAdapter_ViewBinding<T extends AdressAdapter> implements Unbinder {
    protected T target;

    @UiThread
    public AdressAdapter_ViewBinding(T target, View source) {
        this.target = target;

        target.adressNameTv = Utils.findRequiredViewAsType(source, R.id.adressNameTv, "field 'adressNameTv'", TextView.class);
        target.TitleImg = Utils.findRequiredViewAsType(source, R.id.titleimg, "field 'TitleImg'", ImageView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.adressNameTv = null;
        target.TitleImg = null;

        this.target = null;
    }
}
