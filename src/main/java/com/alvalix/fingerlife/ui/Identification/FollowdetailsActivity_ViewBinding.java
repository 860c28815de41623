/*
 * Fills FollowdetailsActivity's view fields with the views found by id under the given root, and
 * sends clicks on four of them (publish, follow, fans and the focus button) to
 * target.onViewClicked. The constructor does all the lookups at once and fails if a required view
 * is absent or has the wrong type. unbind then reverses it: it nulls every field, removes the four
 * click listeners and drops the target, so it may run only once after construction.
 */
package com.alvalix.fingerlife.ui.Identification;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.ui.error.ErrorLayout;

public class FollowdetailsActivity_ViewBinding<T extends FollowdetailsActivity> implements Unbinder {
  protected T target;

  /**
   * The four views that get click listeners are kept here so that unbind can detach those
   * listeners later.
   */
  private View view2131298519;

  private View view2131298443;

  private View view2131298436;

  private View view2131296930;

  @UiThread
  public FollowdetailsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // A temporary reused for each clickable view, so the same reference can be stored in the
    // field, kept for unbind and given a listener.
    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", LRecyclerView.class);
    target.tvErrorLayout = Utils.findRequiredViewAsType(source, R.id.tv_error_layout, "field 'tvErrorLayout'", TextView.class);
    target.mErrorLayout = Utils.findRequiredViewAsType(source, R.id.error_layout, "field 'mErrorLayout'", ErrorLayout.class);
    // Lookup and cast are separate steps here because the untyped view is needed for the listener
    // and the typed one for the field.
    view = Utils.findRequiredView(source, R.id.tv_publish, "field 'tvPublish' and method 'onViewClicked'");
    target.tvPublish = Utils.castView(view, R.id.tv_publish, "field 'tvPublish'", TextView.class);
    view2131298519 = view;
    // The debouncing listener collapses rapid repeated taps into one call; the clicked view is
    // passed through so onViewClicked can tell the four sources apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rlPublish = Utils.findRequiredViewAsType(source, R.id.rl_publish, "field 'rlPublish'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_follow, "field 'tvFollow' and method 'onViewClicked'");
    target.tvFollow = Utils.castView(view, R.id.tv_follow, "field 'tvFollow'", TextView.class);
    view2131298443 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rlFollow = Utils.findRequiredViewAsType(source, R.id.rl_follow, "field 'rlFollow'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_fans, "field 'tvFans' and method 'onViewClicked'");
    target.tvFans = Utils.castView(view, R.id.tv_fans, "field 'tvFans'", TextView.class);
    view2131298436 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rlFans = Utils.findRequiredViewAsType(source, R.id.rl_fans, "field 'rlFans'", RelativeLayout.class);
    target.tvReceivePraise = Utils.findRequiredViewAsType(source, R.id.tv_receive_praise, "field 'tvReceivePraise'", TextView.class);
    target.rlReceivePraise = Utils.findRequiredViewAsType(source, R.id.rl_receive_praise, "field 'rlReceivePraise'", RelativeLayout.class);
    target.linPubsh = Utils.findRequiredViewAsType(source, R.id.lin_pubsh, "field 'linPubsh'", LinearLayout.class);
    target.pageerrLayout = Utils.findRequiredViewAsType(source, R.id.pageerrLayout, "field 'pageerrLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.focus, "field 'Focus' and method 'onViewClicked'");
    target.Focus = Utils.castView(view, R.id.focus, "field 'Focus'", Button.class);
    view2131296930 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.Avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'Avatar'", ImageView.class);
    target.Createname = Utils.findRequiredViewAsType(source, R.id.createname, "field 'Createname'", TextView.class);
    // mEmpty is bound as a plain View with no cast, so any view type with this id is accepted.
    target.mEmpty = Utils.findRequiredView(source, R.id.empty_view, "field 'mEmpty'");
    target.Lin_follow = Utils.findRequiredViewAsType(source, R.id.lin_follow, "field 'Lin_follow'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind, or one after a failed construction left target null, throws here instead of
    // silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    target.tvErrorLayout = null;
    target.mErrorLayout = null;
    target.tvPublish = null;
    target.rlPublish = null;
    target.tvFollow = null;
    target.rlFollow = null;
    target.tvFans = null;
    target.rlFans = null;
    target.tvReceivePraise = null;
    target.rlReceivePraise = null;
    target.linPubsh = null;
    target.pageerrLayout = null;
    target.Focus = null;
    target.Avatar = null;
    target.Createname = null;
    target.mEmpty = null;
    target.Lin_follow = null;

    // Removing the listeners stops the views from holding the listener objects, which refer to the
    // target.
    view2131298519.setOnClickListener(null);
    view2131298519 = null;
    view2131298443.setOnClickListener(null);
    view2131298443 = null;
    view2131298436.setOnClickListener(null);
    view2131298436 = null;
    view2131296930.setOnClickListener(null);
    view2131296930 = null;

    // Clearing target last is what makes the guard above reject any later unbind call.
    this.target = null;
  }
}
