/*
 * Binds IdentificationActivity's views for ButterKnife: the constructor finds each required view
 * by id in source, casts it to its field type and stores it on the target, and the four clickable
 * views get a debouncing listener that forwards to target.onViewClicked. unbind clears the fields
 * and listeners and can run only once.
 */
package com.alvalix.fingerlife.ui.Identification;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvalix.fingerlife.R;

public class IdentificationActivity_ViewBinding<T extends IdentificationActivity> implements Unbinder {
  protected T target;

  /**
   * Clickable views are kept here so unbind can remove their listeners after the target's fields
   * are cleared.
   */
  private View jiedanAreaView;

  private View failureAddPicLinearView;

  private View failureAddPicLinear2View;

  private View microInfoNextView;

  @UiThread
  public IdentificationActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Utils.findRequiredViewAsType throws if the id is missing from source, naming the field in
    // the message.
    target.microNameEt = Utils.findRequiredViewAsType(source, R.id.micro_name_et, "field 'microNameEt'", EditText.class);
    target.microShenfenTv = Utils.findRequiredViewAsType(source, R.id.micro_shenfen_tv, "field 'microShenfenTv'", TextView.class);
    target.microMimaEt = Utils.findRequiredViewAsType(source, R.id.micro_mima_et, "field 'microMimaEt'", EditText.class);
    target.microShoujiTv = Utils.findRequiredViewAsType(source, R.id.micro_shouji_tv, "field 'microShoujiTv'", TextView.class);
    target.microShoujiEt = Utils.findRequiredViewAsType(source, R.id.micro_shouji_et, "field 'microShoujiEt'", TextView.class);
    // Clickable views are found and cast in two steps so the same view serves as both the field
    // value and the listener's source.
    view = Utils.findRequiredView(source, R.id.jiedan_area, "field 'jiedanArea' and method 'onViewClicked'");
    target.jiedanArea = Utils.castView(view, R.id.jiedan_area, "field 'jiedanArea'", RelativeLayout.class);
    jiedanAreaView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so one tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.certificationRv = Utils.findRequiredViewAsType(source, R.id.certificationRv, "field 'certificationRv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.failureAddPicLinear, "field 'appraiseAddPictureLinear' and method 'onViewClicked'");
    target.appraiseAddPictureLinear = Utils.castView(view, R.id.failureAddPicLinear, "field 'appraiseAddPictureLinear'", LinearLayout.class);
    failureAddPicLinearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.certificationRv2 = Utils.findRequiredViewAsType(source, R.id.certificationRv2, "field 'certificationRv2'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.failureAddPicLinear2, "field 'appraiseAddPictureLinear2' and method 'onViewClicked'");
    target.appraiseAddPictureLinear2 = Utils.castView(view, R.id.failureAddPicLinear2, "field 'appraiseAddPictureLinear2'", LinearLayout.class);
    failureAddPicLinear2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.micro_info_next, "field 'microInfoNext' and method 'onViewClicked'");
    target.microInfoNext = Utils.castView(view, R.id.micro_info_next, "field 'microInfoNext'", Button.class);
    microInfoNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.microNameEt = null;
    target.microShenfenTv = null;
    target.microMimaEt = null;
    target.microShoujiTv = null;
    target.microShoujiEt = null;
    target.jiedanArea = null;
    target.certificationRv = null;
    target.appraiseAddPictureLinear = null;
    target.certificationRv2 = null;
    target.appraiseAddPictureLinear2 = null;
    target.microInfoNext = null;

    // Listeners are removed and references dropped so the views no longer point back to the
    // activity.
    jiedanAreaView.setOnClickListener(null);
    jiedanAreaView = null;
    failureAddPicLinearView.setOnClickListener(null);
    failureAddPicLinearView = null;
    failureAddPicLinear2View.setOnClickListener(null);
    failureAddPicLinear2View = null;
    microInfoNextView.setOnClickListener(null);
    microInfoNextView = null;

    this.target = null;
  }
}
