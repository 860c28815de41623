/*
 * Binds the list and error views of CouponListFragment by id from the inflated view, and sets them
 * back to null on unbind. ButterKnife.bind in the fragment finds this class by its name.
 */
package com.alvalix.fingerlife.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.ui.error.ErrorLayout;

public class CouponListFragment_ViewBinding<T extends CouponListFragment> implements Unbinder {
  protected T target;

  @UiThread
  public CouponListFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if a view with this id is missing or has another type.
    target.mRecyclerView_coupon = Utils.findRequiredViewAsType(source, R.id.fragment_recycle_coupon, "field 'mRecyclerView_coupon'", LRecyclerView.class);
    target.mErrorLayout = Utils.findRequiredViewAsType(source, R.id.error_layout, "field 'mErrorLayout'", ErrorLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // An unbind can run only once, because a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView_coupon = null;
    target.mErrorLayout = null;

    this.target = null;
  }
}
