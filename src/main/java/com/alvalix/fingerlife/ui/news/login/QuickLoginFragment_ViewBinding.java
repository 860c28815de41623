/*
 * Fills a QuickLoginFragment's input and button fields from its root view and sends clicks on
 * button, iv_code, btn_login and tv_agreement to a single onClickView, which receives the clicked
 * View. Lookups run in order and throw at the first id that is missing or of the wrong type.
 * unbind clears the six fields and detaches all four listeners.
 */
package com.alvalix.fingerlife.ui.news.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvalix.fingerlife.R;

/**
 * Binds the annotated views of a QuickLoginFragment to its fields
 * and routes the annotated clicks to its handler.
 * unbind() clears them and may run only once.
 */
public class QuickLoginFragment_ViewBinding<T extends QuickLoginFragment> implements Unbinder {
    /**
     * Null after unbind; the guard in unbind reads it.
     */
    protected T target;

    /**
     * The clicked views are kept so unbind() can remove their listeners.
     */
    private View btnLoginView;
    private View buttonView;
    private View tvAgreementView;
    private View ivCodeView;

    @UiThread
    public QuickLoginFragment_ViewBinding(final T target, View source) {
        this.target = target;

        // Reused for each clickable view: it is found, cast into a field if it has one, kept for
        // unbind, then given a listener.
        View view;
        target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
        target.etCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'", EditText.class);
        // The message names both the field and the method, so a missing button id reports both
        // uses.
        view = Utils.findRequiredView(source, R.id.button, "field 'getCode' and method 'onClickView'");
        // castView casts the view already found and throws if it is not a Button.
        target.getCode = Utils.castView(view, R.id.button, "field 'getCode'", Button.class);
        buttonView = view;
        // DebouncingOnClickListener ignores a click that arrives before the previous one was
        // handled, so a double tap on button calls onClickView once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // target is the final constructor parameter, so the listener keeps the fragment
                // reachable until unbind detaches it.
                target.onClickView(p0);
            }
        });
        target.et_img_code = Utils.findRequiredViewAsType(source, R.id.et_img_code, "field 'et_img_code'", EditText.class);
        // iv_code is both an ImageView field and a click source.
        view = Utils.findRequiredView(source, R.id.iv_code, "field 'iv_code' and method 'onClickView'");
        target.iv_code = Utils.castView(view, R.id.iv_code, "field 'iv_code'", ImageView.class);
        ivCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickView(p0);
            }
        });
        target.agreement = Utils.findRequiredViewAsType(source, R.id.cb_agreement, "field 'agreement'", CheckBox.class);
        // btn_login and tv_agreement get no field; the fragment meets them only as the argument of
        // onClickView.
        view = Utils.findRequiredView(source, R.id.btn_login, "method 'onClickView'");
        btnLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickView(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_agreement, "method 'onClickView'");
        tvAgreementView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickView(p0);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind fails here, before any view is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Only the six fields are nulled; the four click views have no field on the fragment.
        target.etPhone = null;
        target.etCode = null;
        target.getCode = null;
        target.et_img_code = null;
        target.iv_code = null;
        target.agreement = null;

        // Each anonymous listener holds the fragment, so it is detached before the view reference
        // is dropped.
        btnLoginView.setOnClickListener(null);
        btnLoginView = null;
        buttonView.setOnClickListener(null);
        buttonView = null;
        tvAgreementView.setOnClickListener(null);
        tvAgreementView = null;
        ivCodeView.setOnClickListener(null);
        ivCodeView = null;

        // Releases the fragment and arms the guard against a repeated call.
        this.target = null;
    }
}
