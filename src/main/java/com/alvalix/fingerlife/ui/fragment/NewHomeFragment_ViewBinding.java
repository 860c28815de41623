/*
 * Binds the views of a NewHomeFragment layout to the fragment's fields, routes clicks on three of
 * them to its onViewClicked(View) method, and undoes all of this on unbind. The constructor looks
 * up each view by id in source, which throws if a required view is missing or has the wrong type.
 * It keeps the three clickable views so that unbind can detach their listeners. unbind works only
 * once: it clears target first, so a second call throws IllegalStateException.
 */
package com.alvalix.fingerlife.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.customflow.MyNestedScroll;

public class NewHomeFragment_ViewBinding<T extends NewHomeFragment> implements Unbinder {
  protected T target;

  /**
   * The three clickable views are held in these fields so that unbind can remove their click
   * listeners.
   */
  private View view2131297669;

  private View view2131297480;

  private View view2131298002;

  @UiThread
  public NewHomeFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.nearbyLinear, "field 'nearbyLinear' and method 'onViewClicked'");
    target.nearbyLinear = Utils.castView(view, R.id.nearbyLinear, "field 'nearbyLinear'", LinearLayout.class);
    view2131297669 = view;
    // DebouncingOnClickListener drops clicks that come in quick succession. All three views call
    // the same onViewClicked and pass it the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.locationText = Utils.findRequiredViewAsType(source, R.id.locationText, "field 'locationText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.locationLinear, "field 'locationLinear' and method 'onViewClicked'");
    target.locationLinear = Utils.castView(view, R.id.locationLinear, "field 'locationLinear'", LinearLayout.class);
    view2131297480 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.searchImg, "field 'searchImg' and method 'onViewClicked'");
    target.searchImg = Utils.castView(view, R.id.searchImg, "field 'searchImg'", ImageView.class);
    view2131298002 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.homeLrecycler = Utils.findRequiredViewAsType(source, R.id.homeLrecycler, "field 'homeLrecycler'", LRecyclerView.class);
    target.regionPanelLayout = Utils.findRequiredViewAsType(source, R.id.regionPanelLayout, "field 'regionPanelLayout'", AbsoluteLayout.class);
    target.activitysRecycler = Utils.findRequiredViewAsType(source, R.id.activitysRecycler, "field 'activitysRecycler'", RecyclerView.class);
    target.myNestedScroll = Utils.findRequiredViewAsType(source, R.id.myNestedScroll, "field 'myNestedScroll'", MyNestedScroll.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields drops its references to the views of the old layout.
    target.nearbyLinear = null;
    target.locationText = null;
    target.locationLinear = null;
    target.searchImg = null;
    target.homeLrecycler = null;
    target.regionPanelLayout = null;
    target.activitysRecycler = null;
    target.myNestedScroll = null;

    // Each listener is removed before its reference is dropped, so the view no longer reaches
    // target through the listener.
    view2131297669.setOnClickListener(null);
    view2131297669 = null;
    view2131297480.setOnClickListener(null);
    view2131297480 = null;
    view2131298002.setOnClickListener(null);
    view2131298002 = null;
  }
}
