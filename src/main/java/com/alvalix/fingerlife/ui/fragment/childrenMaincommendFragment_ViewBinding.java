/*
 * Fills the fragment's recycler list, error layout, header container, back-to-top button and error
 * text fields from the root view, and makes clicks on the error text call the fragment's
 * onViewClicked. The constructor both binds and installs the listener; unbind reverses both,
 * nulling the fields, detaching the listener from the saved view, then dropping the target.
 */
package com.alvalix.fingerlife.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.ui.error.ErrorLayout;
import com.github.jdsjlzx.recyclerview.LRecyclerView;

/**
 * Binds the annotated views of a childrenMaincommendFragment to its fields
 * and routes the annotated clicks to its handler.
 * unbind() clears them and may run only once.
 */
public class childrenMaincommendFragment_ViewBinding<T extends childrenMaincommendFragment> implements Unbinder {
    protected T target;

    /**
     * The clicked views are kept so unbind() can remove their listeners.
     */
    private View tvErrorLayoutView;

    @UiThread
    public childrenMaincommendFragment_ViewBinding(final T target, View source) {
        this.target = target;

        // Holds the error text view, which gets both a field and a click listener.
        View view;
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", LRecyclerView.class);
        target.mErrorLayout = Utils.findRequiredViewAsType(source, R.id.error_layout, "field 'mErrorLayout'", ErrorLayout.class);
        target.headfragment = Utils.findRequiredViewAsType(source, R.id.head_fragment, "field 'headfragment'", LinearLayout.class);
        target.toTopBtn = Utils.findRequiredViewAsType(source, R.id.top_btn, "field 'toTopBtn'", Button.class);
        // The untyped lookup is used because this view also takes a listener; castView then checks
        // that it is a TextView.
        view = Utils.findRequiredView(source, R.id.tv_error_layout, "field 'tvErrorLayout' and method 'onViewClicked'");
        target.tvErrorLayout = Utils.castView(view, R.id.tv_error_layout, "field 'tvErrorLayout'", TextView.class);
        tvErrorLayoutView = view;
        // DebouncingOnClickListener ignores further clicks until the main thread has handled the
        // first one, so rapid taps call onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mRecyclerView = null;
        target.mErrorLayout = null;
        target.headfragment = null;
        target.toTopBtn = null;
        target.tvErrorLayout = null;

        // The listener captures target, so leaving it on the view would let a later click still
        // call onViewClicked on the unbound fragment.
        tvErrorLayoutView.setOnClickListener(null);
        tvErrorLayoutView = null;

        this.target = null;
    }
}
