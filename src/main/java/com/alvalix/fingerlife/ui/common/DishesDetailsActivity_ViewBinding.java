/*
 * Binds views from a source hierarchy into the fields of a DishesDetailsActivity target and routes
 * clicks on two of those views to the target's onViewClicked. The constructor does all the lookups
 * and attaches the listeners. The two clickable views are kept in fields so that unbind can later
 * detach their listeners. unbind then nulls every bound field and the stored target, so it can
 * succeed only once per binding.
 */
package com.alvalix.fingerlife.ui.common;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvalix.fingerlife.R;

public class DishesDetailsActivity_ViewBinding<T extends DishesDetailsActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the click listener; the target's own iv_add_car field is nulled
   * separately.
   */
  private View ivAddCarView;

  private View makeUpView;

  @UiThread
  public DishesDetailsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.dishesTv1 = Utils.findRequiredViewAsType(source, R.id.dishes_tv1, "field 'dishesTv1'", TextView.class);
    target.dishesDetail = Utils.findRequiredViewAsType(source, R.id.dishes_detail, "field 'dishesDetail'", TextView.class);
    target.payprice = Utils.findRequiredViewAsType(source, R.id.payprice, "field 'payprice'", TextView.class);
    target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", WebView.class);
    target.dishesScroll = Utils.findRequiredViewAsType(source, R.id.dishes_scroll, "field 'dishesScroll'", ScrollView.class);
    target.tvShoppingPrice = Utils.findRequiredViewAsType(source, R.id.tv_shoppingPrice, "field 'tvShoppingPrice'", TextView.class);
    // topParent is stored as a plain View, so no type check is made on it.
    target.topParent = Utils.findRequiredView(source, R.id.top_parent, "field 'topParent'");
    target.shoppingCart = Utils.findRequiredViewAsType(source, R.id.shoppingCart, "field 'shoppingCart'", ImageView.class);
    target.tvShoppingCount = Utils.findRequiredViewAsType(source, R.id.tv_shoppingCount, "field 'tvShoppingCount'", TextView.class);
    target.shoppingList = Utils.findRequiredViewAsType(source, R.id.shoppingList, "field 'shoppingList'", FrameLayout.class);
    target.iv_top = Utils.findRequiredViewAsType(source, R.id.iv_top, "field 'iv_top'", ImageView.class);
    // One lookup serves both the field and the click binding, which is why the description names
    // both. The view is found once, then cast for the field and reused for the listener.
    View view = Utils.findRequiredView(source, R.id.iv_add_car, "field 'iv_add_car' and method 'onViewClicked'");
    target.iv_add_car = Utils.castView(view, R.id.iv_add_car, "field 'iv_add_car'", ImageView.class);
    ivAddCarView = view;
    // The debouncing listener drops repeat clicks that arrive before it re-enables itself, so a
    // quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The anonymous listener captures target, which stays reachable through the view until
        // unbind clears the listener.
        target.onViewClicked(p0);
      }
    });
    target.faceValue = Utils.findRequiredViewAsType(source, R.id.facevalue, "field 'faceValue'", TextView.class);
    target.mincharge = Utils.findRequiredViewAsType(source, R.id.mincharge, "field 'mincharge'", TextView.class);
    // The local view is reused for the second clickable view; ivAddCarView already holds the first
    // one.
    view = Utils.findRequiredView(source, R.id.make_up, "field 'make_up' and method 'onViewClicked'");
    target.make_up = Utils.castView(view, R.id.make_up, "field 'make_up'", TextView.class);
    makeUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both listeners call the same method, so onViewClicked must tell iv_add_car and make_up
        // apart by the clicked view.
        target.onViewClicked(p0);
      }
    });
    target.couponSetLinear = Utils.findRequiredViewAsType(source, R.id.couponSetLinear, "field 'couponSetLinear'", LinearLayout.class);
    target.shopDeatilAddRduceLinear = Utils.findRequiredViewAsType(source, R.id.shopDeatilAddRduceLinear, "field 'shopDeatilAddRduceLinear'", LinearLayout.class);
    target.shopDeatilReduce = Utils.findRequiredViewAsType(source, R.id.shopDeatilReduce, "field 'shopDeatilReduce'", ImageView.class);
    target.shopDeatilNumber = Utils.findRequiredViewAsType(source, R.id.shopDeatilNumber, "field 'shopDeatilNumber'", TextView.class);
    target.shopDeatilAdd = Utils.findRequiredViewAsType(source, R.id.shopDeatilAdd, "field 'shopDeatilAdd'", ImageView.class);
    target.shopDeatilSpeical = Utils.findRequiredViewAsType(source, R.id.shopDeatilSpeical, "field 'shopDeatilSpeical'", LinearLayout.class);
    target.ShopStartPrice = Utils.findRequiredViewAsType(source, R.id.ShopStartPrice, "field 'ShopStartPrice'", TextView.class);
    target.linearShop = Utils.findRequiredViewAsType(source, R.id.linearShop, "field 'linearShop'", LinearLayout.class);
    target.btnCollection = Utils.findRequiredViewAsType(source, R.id.btn_collection, "field 'btnCollection'", ImageButton.class);
    target.btnShare = Utils.findRequiredViewAsType(source, R.id.btn_share, "field 'btnShare'", ImageButton.class);
    target.btnGoback = Utils.findRequiredViewAsType(source, R.id.btn_goback, "field 'btnGoback'", ImageButton.class);
    // The field name does not match its id, tv_positioni_selector; the binding is keyed by the id.
    target.productText = Utils.findRequiredViewAsType(source, R.id.tv_positioni_selector, "field 'productText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so the fields are cleared through a stable reference before this.target is
    // nulled at the end.
    T target = this.target;
    // A second unbind, or one after the target was cleared, throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.dishesTv1 = null;
    target.dishesDetail = null;
    target.payprice = null;
    target.webview = null;
    target.dishesScroll = null;
    target.tvShoppingPrice = null;
    target.topParent = null;
    target.shoppingCart = null;
    target.tvShoppingCount = null;
    target.shoppingList = null;
    target.iv_top = null;
    target.iv_add_car = null;
    target.faceValue = null;
    target.mincharge = null;
    target.make_up = null;
    target.couponSetLinear = null;
    target.shopDeatilAddRduceLinear = null;
    target.shopDeatilReduce = null;
    target.shopDeatilNumber = null;
    target.shopDeatilAdd = null;
    target.shopDeatilSpeical = null;
    target.ShopStartPrice = null;
    target.linearShop = null;
    target.btnCollection = null;
    target.btnShare = null;
    target.btnGoback = null;
    target.productText = null;

    // Removing the listeners drops the captured target from the views, so the activity is not held
    // by views that outlive it.
    ivAddCarView.setOnClickListener(null);
    ivAddCarView = null;
    makeUpView.setOnClickListener(null);
    makeUpView = null;

    // Nulling target is the cleared state that the check above relies on.
    this.target = null;
  }
}
