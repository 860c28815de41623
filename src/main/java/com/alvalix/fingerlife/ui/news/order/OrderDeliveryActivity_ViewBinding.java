/*
 * Connects an OrderDeliveryActivity's view fields to the views of an inflated layout, and later
 * disconnects them. The constructor looks up each view by resource id under the given source view
 * and stores it, cast to its expected widget class, in the matching field of the target. Unbind
 * sets every one of those fields back to null and drops the reference to the target. Binding comes
 * first, unbind may follow once, and a second unbind fails.
 */
package com.alvalix.fingerlife.ui.news.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvalix.fingerlife.R;

/**
 * Implements ButterKnife's Unbinder so the caller can keep this binding and release the views
 * through unbind. The type parameter lets the same binding serve the activity or any subclass of
 * it.
 */
public class OrderDeliveryActivity_ViewBinding<T extends OrderDeliveryActivity> implements Unbinder {
  /**
   * Holds the activity whose fields are filled. It is non-null from construction until unbind, and
   * null afterwards marks the bindings as already cleared.
   */
  protected T target;

  /**
   * Annotated for the UI thread because it reads the view hierarchy. Each lookup searches the
   * source view's hierarchy by id.
   */
  @UiThread
  public OrderDeliveryActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each findRequiredViewAsType call throws, naming the quoted field, if the id isn't found
    // under source or the view isn't of the given class. A layout change that drops or retypes one
    // of these views therefore stops the constructor at that field and leaves all later fields
    // unset.
    target.ivStatus1 = Utils.findRequiredViewAsType(source, R.id.iv_status1, "field 'ivStatus1'", ImageView.class);
    target.ivStatus2 = Utils.findRequiredViewAsType(source, R.id.iv_status2, "field 'ivStatus2'", ImageView.class);
    target.ivStatus4 = Utils.findRequiredViewAsType(source, R.id.iv_status4, "field 'ivStatus4'", ImageView.class);
    target.ivStatus5 = Utils.findRequiredViewAsType(source, R.id.iv_status5, "field 'ivStatus5'", ImageView.class);
    target.tvStatus1 = Utils.findRequiredViewAsType(source, R.id.tv_status1, "field 'tvStatus1'", TextView.class);
    target.tvStatus2 = Utils.findRequiredViewAsType(source, R.id.tv_status2, "field 'tvStatus2'", TextView.class);
    target.tvStatus4 = Utils.findRequiredViewAsType(source, R.id.tv_status4, "field 'tvStatus4'", TextView.class);
    target.tvStatus5 = Utils.findRequiredViewAsType(source, R.id.tv_status5, "field 'tvStatus5'", TextView.class);
    target.tvDeliverPerson = Utils.findRequiredViewAsType(source, R.id.tv_deliver_person, "field 'tvDeliverPerson'", TextView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.layoutDeliverInfo = Utils.findRequiredViewAsType(source, R.id.layout_deliver_info, "field 'layoutDeliverInfo'", LinearLayout.class);
    target.tvShopName = Utils.findRequiredViewAsType(source, R.id.tv_shopName, "field 'tvShopName'", TextView.class);
    target.tvDistanceWeight = Utils.findRequiredViewAsType(source, R.id.tv_distance_weight, "field 'tvDistanceWeight'", TextView.class);
    target.tvDeliver1 = Utils.findRequiredViewAsType(source, R.id.tv_deliver_1, "field 'tvDeliver1'", TextView.class);
    target.tvAddress1 = Utils.findRequiredViewAsType(source, R.id.tv_address_1, "field 'tvAddress1'", TextView.class);
    target.tvDeliver2 = Utils.findRequiredViewAsType(source, R.id.tv_deliver_2, "field 'tvDeliver2'", TextView.class);
    target.tvAddress2 = Utils.findRequiredViewAsType(source, R.id.tv_address_2, "field 'tvAddress2'", TextView.class);
    target.tvDeliver3 = Utils.findRequiredViewAsType(source, R.id.tv_deliver_3, "field 'tvDeliver3'", TextView.class);
    target.tvAddress3 = Utils.findRequiredViewAsType(source, R.id.tv_address_3, "field 'tvAddress3'", TextView.class);
    target.tvDeliver4 = Utils.findRequiredViewAsType(source, R.id.tv_deliver_4, "field 'tvDeliver4'", TextView.class);
    target.tvAddress4 = Utils.findRequiredViewAsType(source, R.id.tv_address_4, "field 'tvAddress4'", TextView.class);
    target.layoutDeliver4 = Utils.findRequiredViewAsType(source, R.id.layout_deliver_4, "field 'layoutDeliver4'", LinearLayout.class);
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
    // Unlike layoutDeliver4, this container is bound as a RelativeLayout, so the layout must
    // declare layout_deliver_5 as that class or a subclass of it.
    target.layoutDeliver5 = Utils.findRequiredViewAsType(source, R.id.layout_deliver_5, "field 'layoutDeliver5'", RelativeLayout.class);
    target.tvFullCutDeals = Utils.findRequiredViewAsType(source, R.id.tv_full_cut_deals, "field 'tvFullCutDeals'", TextView.class);
    target.tvTotal = Utils.findRequiredViewAsType(source, R.id.tv_total, "field 'tvTotal'", TextView.class);
    target.tvOrderShopName = Utils.findRequiredViewAsType(source, R.id.tv_order_shopName, "field 'tvOrderShopName'", TextView.class);
    target.tvOrderId = Utils.findRequiredViewAsType(source, R.id.tv_order_id, "field 'tvOrderId'", TextView.class);
    target.tvOrderTime = Utils.findRequiredViewAsType(source, R.id.tv_order_time, "field 'tvOrderTime'", TextView.class);
    target.tvTradeName = Utils.findRequiredViewAsType(source, R.id.tv_trade_name, "field 'tvTradeName'", TextView.class);
    target.tvRequire = Utils.findRequiredViewAsType(source, R.id.tv_require, "field 'tvRequire'", TextView.class);
    target.tvOrderPayment = Utils.findRequiredViewAsType(source, R.id.tv_order_payment, "field 'tvOrderPayment'", TextView.class);
    target.tvPickUpTime = Utils.findRequiredViewAsType(source, R.id.tv_pick_up_time, "field 'tvPickUpTime'", TextView.class);
    // The SwipeRefreshLayout class here is the support-library one, so the layout must use that
    // same class for this id or the cast check fails.
    target.swipe_layout_deli = Utils.findRequiredViewAsType(source, R.id.swipe_layout_deli, "field 'swipe_layout_deli'", SwipeRefreshLayout.class);
    // The field iv_award is filled from the view with id btn_share, not from an id matching its
    // own name, and that view must be an ImageButton. Renaming either the field or the id must
    // keep this pairing.
    target.iv_award = Utils.findRequiredViewAsType(source, R.id.btn_share, "field 'iv_award'", ImageButton.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
    target.tvOrderDeliverycompany = Utils.findRequiredViewAsType(source, R.id.tv_order_delivery_company, "field 'tvOrderDeliverycompany'", TextView.class);
    target.tvOrderDeliverydanhao = Utils.findRequiredViewAsType(source, R.id.tv_order_delivery_danhao, "field 'tvOrderDeliverydanhao'", TextView.class);
    target.tvOrderDeliverytimer = Utils.findRequiredViewAsType(source, R.id.tv_order_delivery_timer, "field 'tvOrderDeliverytimer'", TextView.class);
  }

  /**
   * Marked CallSuper so that a subclass overriding unbind still calls this one and the fields
   * listed here get cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Copies the field into a local so the null check and all the clearing below work on the same
    // reference.
    T target = this.target;
    // A second call to unbind throws here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling every bound field means the activity no longer holds references to these views. Any
    // later access through these fields then fails with a NullPointerException instead of touching
    // stale views.
    target.ivStatus1 = null;
    target.ivStatus2 = null;
    target.ivStatus4 = null;
    target.ivStatus5 = null;
    target.tvStatus1 = null;
    target.tvStatus2 = null;
    target.tvStatus4 = null;
    target.tvStatus5 = null;
    target.tvDeliverPerson = null;
    target.tvPhone = null;
    target.layoutDeliverInfo = null;
    target.tvShopName = null;
    target.tvDistanceWeight = null;
    target.tvDeliver1 = null;
    target.tvAddress1 = null;
    target.tvDeliver2 = null;
    target.tvAddress2 = null;
    target.tvDeliver3 = null;
    target.tvAddress3 = null;
    target.tvDeliver4 = null;
    target.tvAddress4 = null;
    target.layoutDeliver4 = null;
    target.tvTip = null;
    target.layoutDeliver5 = null;
    target.tvFullCutDeals = null;
    target.tvTotal = null;
    target.tvOrderShopName = null;
    target.tvOrderId = null;
    target.tvOrderTime = null;
    target.tvTradeName = null;
    target.tvRequire = null;
    target.tvOrderPayment = null;
    target.tvPickUpTime = null;
    target.swipe_layout_deli = null;
    target.iv_award = null;
    target.scrollView = null;
    target.tvOrderDeliverycompany = null;
    target.tvOrderDeliverydanhao = null;
    target.tvOrderDeliverytimer = null;

    // Clearing the stored target last marks this binding as spent, which is what the check above
    // tests on any later call.
    this.target = null;
  }
}
