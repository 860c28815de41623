/*
 * Puts the views of a publishvideoActivity layout into the activity's fields and connects three
 * clickable areas to the activity's onViewClicked, then undoes all of it in unbind. The
 * constructor looks up each view by id under the given root and casts it to the field's widget
 * type. Utils throws if a required id is missing or the view has another type, and the quoted
 * field description goes into the message. The binding also keeps its own reference to each of the
 * three clickable views, so unbind can remove their listeners. unbind must follow the constructor
 * and may run only once.
 */
package com.alvalix.fingerlife.ui.jp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvalix.fingerlife.R;

/**
 * target stays set until unbind clears it, and a null target is how this binding records that its
 * views are already released.
 */
public class publishvideoActivity_ViewBinding<T extends publishvideoActivity> implements Unbinder {
    protected T target;
    /**
     * These three references let unbind detach click listeners even after the matching fields on
     * target have been set to null.
     */
    private View headFragmentView;
    private View btnNextView;
    private View jiedanAreaView;

    @UiThread
    public publishvideoActivity_ViewBinding(final T target, View source) {
        this.target = target;
        target.linBig = Utils.findRequiredViewAsType(source, R.id.lin_big, "field 'linBig'", LinearLayout.class);
        target.linVideo = Utils.findRequiredViewAsType(source, R.id.lin_video, "field 'linVideo'", LinearLayout.class);
        target.picImg = Utils.findRequiredViewAsType(source, R.id.picImg, "field 'picImg'", ImageView.class);
        target.vidImg = Utils.findRequiredViewAsType(source, R.id.vidImg, "field 'vidImg'", ImageView.class);
        target.picDel = Utils.findRequiredViewAsType(source, R.id.picDel, "field 'picDel'", ImageView.class);
        target.vidDel = Utils.findRequiredViewAsType(source, R.id.vidDel, "field 'vidDel'", ImageView.class);
        target.classifyTv = Utils.findRequiredViewAsType(source, R.id.classify_tv, "field 'classifyTv'", TextView.class);
        // Each clickable view is first found as a plain View, so the same object can be cast into
        // its field and also given a listener.
        View view;
        view = Utils.findRequiredView(source, R.id.head_fragment, "field 'headFragment' and method 'onViewClicked'");
        target.headFragment = Utils.castView(view, R.id.head_fragment, "field 'headFragment'", LinearLayout.class);
        headFragmentView = view;
        // ButterKnife's debouncing listener drops a click that comes before the main thread has
        // re-enabled clicks, so a quick double tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // All three areas call the same onViewClicked with the tapped view, so the
                // activity has to tell them apart by the view's id.
                target.onViewClicked(p0);
            }
        });
        target.titleEdit = Utils.findRequiredViewAsType(source, R.id.title_edit, "field 'titleEdit'", EditText.class);
        target.descriptionEdit = Utils.findRequiredViewAsType(source, R.id.description_edit, "field 'descriptionEdit'", EditText.class);
        view = Utils.findRequiredView(source, R.id.btn_next, "field 'Btn_next' and method 'onViewClicked'");
        target.Btn_next = Utils.castView(view, R.id.btn_next, "field 'Btn_next'", Button.class);
        btnNextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.gasolineCouponPicRecycler = Utils.findRequiredViewAsType(source, R.id.gasolineCouponPicRecycler, "field 'gasolineCouponPicRecycler'", RecyclerView.class);
        target.gasolinePicRecycler = Utils.findRequiredViewAsType(source, R.id.gasolinePicRecycler, "field 'gasolinePicRecycler'", RecyclerView.class);
        // The field s_witch is bound to the id serviceMoneySw, so look up this view by its id
        // rather than its field name.
        target.s_witch = Utils.findRequiredViewAsType(source, R.id.serviceMoneySw, "field 's_witch'", Switch.class);
        view = Utils.findRequiredView(source, R.id.jiedan_area, "field 'jiedanArea' and method 'onViewClicked'");
        target.jiedanArea = Utils.castView(view, R.id.jiedan_area, "field 'jiedanArea'", RelativeLayout.class);
        jiedanAreaView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // findRequiredViewAsType casts to TextView, so the field's declared type must accept a
        // TextView.
        target.microShoujiEt = Utils.findRequiredViewAsType(source, R.id.micro_shouji_et, "field 'microShoujiEt'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind call fails here, because the first call sets target to null at its end.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Setting these to null stops the activity from holding the layout's views after unbind.
        target.linBig = null;
        target.linVideo = null;
        target.picImg = null;
        target.vidImg = null;
        target.picDel = null;
        target.vidDel = null;
        target.classifyTv = null;
        target.headFragment = null;
        target.titleEdit = null;
        target.descriptionEdit = null;
        target.Btn_next = null;
        target.gasolineCouponPicRecycler = null;
        target.gasolinePicRecycler = null;
        target.s_witch = null;
        target.jiedanArea = null;
        target.microShoujiEt = null;

        // Listeners are removed because the views can outlive this binding and would otherwise
        // still call onViewClicked on the old target.
        headFragmentView.setOnClickListener(null);
        headFragmentView = null;
        btnNextView.setOnClickListener(null);
        btnNextView = null;
        jiedanAreaView.setOnClickListener(null);
        jiedanAreaView = null;

        // Cleared last, so the guard above only trips after a full earlier unbind.
        this.target = null;
    }
}
