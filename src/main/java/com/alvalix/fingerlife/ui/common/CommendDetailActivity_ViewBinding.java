/*
 * Finds fourteen views by resource id under a root view, checks each against its declared class
 * and stores it in the matching CommendDetailActivity field; unbind nulls the same fields again.
 * The one-argument constructor searches the whole window, the two-argument one any root it is
 * given.
 */
package com.alvalix.fingerlife.ui.common;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.view.LandLayoutVideo;

/**
 * Binds the annotated views of a CommendDetailActivity to its fields.
 * unbind() clears them and may run only once.
 */
public class CommendDetailActivity_ViewBinding<T extends CommendDetailActivity> implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind; a null value is how a second unbind call is
     * detected.
     */
    protected T target;

    @UiThread
    public CommendDetailActivity_ViewBinding(T target) {
        // The root is the window's decor view, so the activity's content view must already be set,
        // or every required lookup fails.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CommendDetailActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Each findRequiredViewAsType throws if the id is absent under source or the view is not
        // of the given class; the quoted text names the field in that error.
        target.btn_goback = Utils.findRequiredViewAsType(source, R.id.btn_goback, "field 'btn_goback'", ImageButton.class);
        // The field and id names differ here (webView and webview), as they also do for btn_Zan
        // and tv_title below.
        target.webView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webView'", WebView.class);
        target.btn_collection = Utils.findRequiredViewAsType(source, R.id.btn_collection, "field 'btn_collection'", ImageButton.class);
        target.btn_Zan = Utils.findRequiredViewAsType(source, R.id.btn_zan, "field 'btn_Zan'", ImageView.class);
        target.btn_share = Utils.findRequiredViewAsType(source, R.id.btn_share, "field 'btn_share'", ImageButton.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
        // tv_title takes the view with id tv_positioni_selector, so a change to that layout id
        // must be made here too.
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_positioni_selector, "field 'tv_title'", TextView.class);
        target.gotakeout = Utils.findRequiredViewAsType(source, R.id.btn_gotakeout, "field 'gotakeout'", Button.class);
        target.shopPlayer = Utils.findRequiredViewAsType(source, R.id.shop_player, "field 'shopPlayer'", LandLayoutVideo.class);
        target.shopBannerVideoLinear = Utils.findRequiredViewAsType(source, R.id.shopBannerVideoLinear, "field 'shopBannerVideoLinear'", LinearLayout.class);
        target.Focus = Utils.findRequiredViewAsType(source, R.id.focus, "field 'Focus'", Button.class);
        target.Lin_top = Utils.findRequiredViewAsType(source, R.id.lin_top, "field 'Lin_top'", LinearLayout.class);
        target.Avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'Avatar'", ImageView.class);
        target.Createname = Utils.findRequiredViewAsType(source, R.id.createname, "field 'Createname'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind fails fast here, because the last step below leaves target null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Must list exactly the fields the constructor assigns; a field bound above but missing
        // here keeps its view referenced after unbind.
        target.btn_goback = null;
        target.webView = null;
        target.btn_collection = null;
        target.btn_Zan = null;
        target.btn_share = null;
        target.tvTime = null;
        target.tv_title = null;
        target.gotakeout = null;
        target.shopPlayer = null;
        target.shopBannerVideoLinear = null;
        target.Focus = null;
        target.Lin_top = null;
        target.Avatar = null;
        target.Createname = null;

        // Done last, so any later unbind call hits the null check above.
        this.target = null;
    }
}
