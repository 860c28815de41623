/*
 * Binds the fragment's recycler view and error layout from the inflated view by id, and clears
 * both fields on unbind.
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

public class QualitylifeListFragment_ViewBinding<T extends QualitylifeListFragment> implements Unbinder {
  protected T target;

  @UiThread
  public QualitylifeListFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Both views are required, so a layout without either id fails here instead of leaving a null
    // field.
    target.mRecyclerView_life = Utils.findRequiredViewAsType(source, R.id.fragment_recycle_qualitylife, "field 'mRecyclerView_life'", LRecyclerView.class);
    target.mErrorLayout = Utils.findRequiredViewAsType(source, R.id.error_layout, "field 'mErrorLayout'", ErrorLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind may run only once; a second call throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView_life = null;
    target.mErrorLayout = null;

    this.target = null;
  }
}
