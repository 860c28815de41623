/*
 * Performs ButterKnife's view binding for EditUserPhoneActivity: the constructor finds five views
 * in the given root and assigns them to the activity's annotated fields. unbind clears those
 * fields and the stored target, and it may be called only once.
 */
package com.alvalix.fingerlife.ui.users.personalInformation;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvalix.fingerlife.R;

public class EditUserPhoneActivity_ViewBinding<T extends EditUserPhoneActivity> implements Unbinder {
  protected T target;

  @UiThread
  public EditUserPhoneActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field if the id is missing or the view has
    // another type.
    target.et_img_code = Utils.findRequiredViewAsType(source, R.id.et_img_code, "field 'et_img_code'", EditText.class);
    target.iv_code = Utils.findRequiredViewAsType(source, R.id.iv_code, "field 'iv_code'", ImageView.class);
    target.newPass = Utils.findRequiredViewAsType(source, R.id.et_new_pass, "field 'newPass'", EditText.class);
    target.rePass = Utils.findRequiredViewAsType(source, R.id.et_check_pass, "field 'rePass'", EditText.class);
    target.Lin_Editpass = Utils.findRequiredViewAsType(source, R.id.ll_edit_pass, "field 'Lin_Editpass'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws; the fields are cleared before target
    // is dropped.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.et_img_code = null;
    target.iv_code = null;
    target.newPass = null;
    target.rePass = null;
    target.Lin_Editpass = null;

    this.target = null;
  }
}
