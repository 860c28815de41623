/*
 * Copies the four @BindView views of QualitylifeMoreActivity from the given root view into its
 * fields, failing if an id is missing or has the wrong type. unbind() sets those fields to null
 * again.
 */
package com.alvalix.fingerlife.ui.high;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.ui.error.ErrorLayout;

public class QualitylifeMoreActivity_ViewBinding<T extends QualitylifeMoreActivity> implements Unbinder {
  /**
   * Set from construction until unbind(); null marks the bindings as already cleared.
   */
  protected T target;

  @UiThread
  public QualitylifeMoreActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.recycleQualitylifeMore = Utils.findRequiredViewAsType(source, R.id.recycle_qualitylife_more, "field 'recycleQualitylifeMore'", LRecyclerView.class);
    target.tvErrorLayout = Utils.findRequiredViewAsType(source, R.id.tv_error_layout, "field 'tvErrorLayout'", TextView.class);
    target.pageerrLayout = Utils.findRequiredViewAsType(source, R.id.pageerrLayout, "field 'pageerrLayout'", RelativeLayout.class);
    target.mErrorLayout = Utils.findRequiredViewAsType(source, R.id.error_layout, "field 'mErrorLayout'", ErrorLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind() throws here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recycleQualitylifeMore = null;
    target.tvErrorLayout = null;
    target.pageerrLayout = null;
    target.mErrorLayout = null;

    this.target = null;
  }
}
