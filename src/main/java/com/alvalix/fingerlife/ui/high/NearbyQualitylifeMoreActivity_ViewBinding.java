/*
 * Butter Knife binding: the constructor finds the required LRecyclerView in source and assigns it
 * to the activity's recycleQualitylifeMore field, and unbind clears that field and the stored
 * target.
 */
package com.alvalix.fingerlife.ui.high;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.alvalix.fingerlife.R;

public class NearbyQualitylifeMoreActivity_ViewBinding<T extends NearbyQualitylifeMoreActivity> implements Unbinder {
  protected T target;

  @UiThread
  public NearbyQualitylifeMoreActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.recycleQualitylifeMore = Utils.findRequiredViewAsType(source, R.id.recycle_qualitylife_more, "field 'recycleQualitylifeMore'", LRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, since the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recycleQualitylifeMore = null;

    this.target = null;
  }
}
