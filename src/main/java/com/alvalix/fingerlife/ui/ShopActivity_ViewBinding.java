/*
 * Finds the views of a shop screen layout by resource id and stores them in the matching fields of
 * a ShopActivity (or subclass), and later clears those fields. The constructor does every lookup
 * at once against the given source view, and unbind sets the same fields to null. The only shared
 * state is the target reference: it is set in the constructor and nulled at the end of unbind, so
 * unbind works once per instance and a second call throws.
 */
package com.alvalix.fingerlife.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.view.LandLayoutVideo;
import com.alvalix.fingerlife.view.MarqueeView;
import com.alvalix.fingerlife.view.ShopStayScrollView;
import com.alvalix.fingerlife.view.WrapContentHeightViewPager;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * The type parameter lets a subclass of ShopActivity be bound through this class with its own
 * static type kept.
 */
public class ShopActivity_ViewBinding<T extends ShopActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind finishes; unbind treats null as the sign that bindings
   * were already cleared.
   */
  protected T target;

  /**
   * Marked for the UI thread because it reads the view hierarchy of source, which Android views
   * require to happen on the main thread.
   */
  @UiThread
  public ShopActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Butter Knife's findRequiredViewAsType throws IllegalStateException if the id is not in
    // source or the view is not of the given class. The quoted field text is used only in that
    // error message, so a missing view stops binding at the first failing lookup.
    target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.magic_indicator, "field 'magicIndicator'", MagicIndicator.class);
    target.magicIndicatorTop = Utils.findRequiredViewAsType(source, R.id.magic_indicator_top, "field 'magicIndicatorTop'", MagicIndicator.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", WrapContentHeightViewPager.class);
    target.commentTitle = Utils.findRequiredViewAsType(source, R.id.commentTitle, "field 'commentTitle'", RelativeLayout.class);
    target.shopMyNestedScroll = Utils.findRequiredViewAsType(source, R.id.shopMyNestedScroll, "field 'shopMyNestedScroll'", ShopStayScrollView.class);
    target.shopImg2 = Utils.findRequiredViewAsType(source, R.id.shopImg2, "field 'shopImg2'", ImageView.class);
    target.shopImg1 = Utils.findRequiredViewAsType(source, R.id.shopImg1, "field 'shopImg1'", ImageView.class);
    target.tableName = Utils.findRequiredViewAsType(source, R.id.tv_table_name, "field 'tableName'", TextView.class);
    target.shopMarquee = Utils.findRequiredViewAsType(source, R.id.shopMarquee, "field 'shopMarquee'", MarqueeView.class);
    // The field shopName is bound to the id tv_positioni_selector, not to an id named after the
    // field, so a rename on either side must keep this pairing.
    target.shopName = Utils.findRequiredViewAsType(source, R.id.tv_positioni_selector, "field 'shopName'", TextView.class);
    target.shopLogo = Utils.findRequiredViewAsType(source, R.id.shopLogo, "field 'shopLogo'", ImageView.class);
    target.shopSprice = Utils.findRequiredViewAsType(source, R.id.shopSprice, "field 'shopSprice'", TextView.class);
    target.shopStime = Utils.findRequiredViewAsType(source, R.id.shopStime, "field 'shopStime'", TextView.class);
    target.shopDprice = Utils.findRequiredViewAsType(source, R.id.shopDprice, "field 'shopDprice'", TextView.class);
    target.tv_shoppingCount = Utils.findRequiredViewAsType(source, R.id.tv_shoppingCount, "field 'tv_shoppingCount'", TextView.class);
    target.shoppingList = Utils.findRequiredViewAsType(source, R.id.shoppingList, "field 'shoppingList'", FrameLayout.class);
    target.linearShop = Utils.findRequiredViewAsType(source, R.id.linearShop, "field 'linearShop'", LinearLayout.class);
    target.tv_shoppingPrice = Utils.findRequiredViewAsType(source, R.id.tv_shoppingPrice, "field 'tv_shoppingPrice'", TextView.class);
    target.ShopStartPrice = Utils.findRequiredViewAsType(source, R.id.ShopStartPrice, "field 'ShopStartPrice'", TextView.class);
    // findRequiredView does no cast, so top_parent and top_parent1 are held as plain View; it
    // still throws if the id is missing.
    target.top_parent = Utils.findRequiredView(source, R.id.top_parent, "field 'top_parent'");
    target.top_parent1 = Utils.findRequiredView(source, R.id.top_parent1, "field 'top_parent1'");
    target.btnCollection = Utils.findRequiredViewAsType(source, R.id.btn_collection, "field 'btnCollection'", ImageButton.class);
    target.btnShare = Utils.findRequiredViewAsType(source, R.id.btn_share, "field 'btnShare'", ImageButton.class);
    target.btnGoback = Utils.findRequiredViewAsType(source, R.id.btn_goback, "field 'btnGoback'", ImageButton.class);
    target.couponSetLinear = Utils.findRequiredViewAsType(source, R.id.couponSetLinear, "field 'couponSetLinear'", LinearLayout.class);
    target.mincharge = Utils.findRequiredViewAsType(source, R.id.mincharge, "field 'mincharge'", TextView.class);
    target.faceValue = Utils.findRequiredViewAsType(source, R.id.facevalue, "field 'faceValue'", TextView.class);
    target.makeUp = Utils.findRequiredViewAsType(source, R.id.make_up, "field 'makeUp'", TextView.class);
    target.ShopPlayer = Utils.findRequiredViewAsType(source, R.id.shop_player, "field 'ShopPlayer'", LandLayoutVideo.class);
    target.shopIcon = Utils.findRequiredViewAsType(source, R.id.shopIcon, "field 'shopIcon'", ImageView.class);
    target.goShopPay = Utils.findRequiredViewAsType(source, R.id.goShopPay, "field 'goShopPay'", TextView.class);
    target.shopBannerVideoLinear = Utils.findRequiredViewAsType(source, R.id.shopBannerVideoLinear, "field 'shopBannerVideoLinear'", LinearLayout.class);
    target.shopLogoLinear = Utils.findRequiredViewAsType(source, R.id.shopLogoLinear, "field 'shopLogoLinear'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy lets the null check and every assignment below use the same reference.
    T target = this.target;
    // Guards against a second unbind: once target is cleared at the end, any further call fails
    // here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Each field set in the constructor is nulled here so the activity stops holding references to
    // the bound views after unbind.
    target.magicIndicator = null;
    target.magicIndicatorTop = null;
    target.viewPager = null;
    target.commentTitle = null;
    target.shopMyNestedScroll = null;
    target.shopImg2 = null;
    target.shopImg1 = null;
    target.tableName = null;
    target.shopMarquee = null;
    target.shopName = null;
    target.shopLogo = null;
    target.shopSprice = null;
    target.shopStime = null;
    target.shopDprice = null;
    target.tv_shoppingCount = null;
    target.shoppingList = null;
    target.linearShop = null;
    target.tv_shoppingPrice = null;
    target.ShopStartPrice = null;
    target.top_parent = null;
    target.top_parent1 = null;
    target.btnCollection = null;
    target.btnShare = null;
    target.btnGoback = null;
    target.couponSetLinear = null;
    target.mincharge = null;
    target.faceValue = null;
    target.makeUp = null;
    target.ShopPlayer = null;
    target.shopIcon = null;
    target.goShopPay = null;
    target.shopBannerVideoLinear = null;
    target.shopLogoLinear = null;

    // Clearing the reference last releases the activity itself and makes the check above throw on
    // any later call.
    this.target = null;
  }
}
