/*
 * Shows the signed-in user's cart grouped by restaurant, lets the user select, delete or clear
 * entries, and passes the selection on to order checkout. requestShoppingCart fetches the cart,
 * and parseShopList turns each restaurant into a ShoppingCarItemView inside shoppingGroup. Those
 * child views are the shared state that updateTotal, onClick and the collect methods read back.
 * Every request registers this activity as its listener, so onSuccess picks the branch to run by
 * comparing the request URL with the URL each request was sent to. Most requests call showLoading
 * first, and the response callbacks dismiss the dialog.
 */
package com.alvalix.fingerlife.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.CafeteriaCart;
import com.alvalix.fingerlife.entity.CartBean;
import com.alvalix.fingerlife.entity.CartItem;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.http.JsonResponseHandler;
import com.alvalix.fingerlife.http.OnCartItemActionListener;
import com.alvalix.fingerlife.http.ResponseListener;
import com.alvalix.fingerlife.util.AppManager;
import com.alvalix.fingerlife.util.AppUtils;
import com.alvalix.fingerlife.util.LogUtil;
import com.alvalix.fingerlife.util.RequestParams;
import com.alvalix.fingerlife.view.ShoppingCarItemView;
import com.alvalix.fingerlife.view.TitleView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HighGradeShoppingCarActivity extends BaseActivity implements
		View.OnClickListener, ResponseListener, OnCartItemActionListener {

	private TitleView titleView;
	LinearLayout shoppingGroup = null;
	private TextView moneyText = null;
	private ArrayList cartItems;
	private RelativeLayout bottomLayout = null;
	private Button allButton = null;
	private TextView allText = null;
	/**
	 * Tracks whether every row is checked; updateTotal sets it and the select-all click flips it,
	 * so the button toggles from this value rather than from the rows.
	 */
	private boolean allSelected = true;
	private Dialog loadingDialog = null;
	/**
	 * Filled by collectOrderItems when checkout starts and read only when the save-cart response
	 * arrives, where it is passed to the order screen.
	 */
	private ArrayList orderItems;
	private Button okButton = null;
	private ImageView nodataImage;
	/**
	 * Bitmask of the payment ways shared by every restaurant in the order; it starts at 3 (both
	 * bits set) and each restaurant with selected items ANDs in its payWay of 1 or 2.
	 */
	private int payWayFlag =3;

	@Override
	public void registerNetListener() {
		AppManager.getInstance().addActivity(this);
	}

	@Override
	public void initView() {
		// The findView lookups after this line depend on this layout being set first.
		setContentView(R.layout.activity_shoppingcar);
		shoppingGroup = (LinearLayout) findView(R.id.shopping_group);
		moneyText = (TextView) findView(R.id.tv_money);
		bottomLayout = (RelativeLayout) findView(R.id.bottom);
		allButton = (Button) findView(R.id.radiobutton_all);
		allText = (TextView) findView(R.id.tv_all);
		okButton = (Button) findView(R.id.btn_ok);
		titleView = (TitleView) findView(R.id.shoppingcar_titleView);
		titleView.getTextView(1).setTextColor(
				getResources().getColor(R.color.white));
		titleView.getTextView(1).setText("清空");
		nodataImage = (ImageView) findView(R.id.nodata_img);
	}

	@Override
	public void loadCart() {
		// A user with no stored phone number, or only blanks, counts as not signed in and is sent
		// to the login screen instead.
		UserInfo userInfo = AppUtils.getUserInfo((Context) this);
		if (userInfo != null && userInfo.getPhoneNumber() != null
				&& userInfo.getPhoneNumber().trim().length() > 0) {
			updateTotal();
			showLoading();
			requestShoppingCart(userInfo.getPhoneNumber());
		} else {
			AppUtils.showToast(this, "请先登录");
			// The request code 13124 is what onActivityResult checks, so the cart reloads after a
			// successful login.
			startActivityForResult(
					new Intent(this, LoginActivity.class), 13124);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.debug("","onResume...................");
		UserInfo userInfo = AppUtils.getUserInfo((Context) this);
		// A null shoppingGroup means initView has not run yet, so there are no views to fill.
		if(shoppingGroup == null){
			return;
		}
		if (userInfo != null && userInfo.getPhoneNumber() != null
				&& userInfo.getPhoneNumber().trim().length() > 0) {
			// Reloads the cart on every resume without the loading dialog, so edits made on other
			// screens show up here.
			requestShoppingCart(userInfo.getPhoneNumber());
		}
	}

	public void requestShoppingCart(String phoneNumber) {
		try {
			// The same URL string is passed to the handler because onSuccess compares it to decide
			// how to treat the response.
			ZApplication.postRequest(this, RequestParams.cartListParams(phoneNumber),
					"http://www.takeout.example/takeoutv2.0/zShoppingcart/3201",
					new JsonResponseHandler("http://www.takeout.example/takeoutv2.0/zShoppingcart/3201", this,
							this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.info("takeout", "onActivityResult===>");
		if (requestCode == 13124) {
			if (resultCode == RESULT_OK) {
				loadCart();
			}
		}
	}

	@Override
	public void onCartRefresh() {
		updateTotal();
	}

	/**
	 * Shared by the initial load, the refresh callback from item views and every response that
	 * changes the rows, so these all agree on total, select-all state and button state.
	 */
	private void updateTotal() {
		int count = 0;
		double total = 0.00;
		for (int i = 0; i < shoppingGroup.getChildCount(); i++) {
			ShoppingCarItemView view = (ShoppingCarItemView) shoppingGroup
					.getChildAt(i);
			// Every row adds its selected price, checked or not; only the count of checked rows
			// decides the select-all look.
			total += view.getSelectedPrice();
			if (view.isChecked()) {
				count++;
			}
		}
		// With no rows, count equals 0 and the children also number 0, so an empty cart shows the
		// select-all button as selected while the total stays 0.
		if (count < shoppingGroup.getChildCount()) {
			allButton
					.setBackgroundResource(R.drawable.takeout_theorderdetails_choos_btn_mormal);
			allSelected = false;
		} else {
			allButton
					.setBackgroundResource(R.drawable.takeout_theorderdetails_choos_btn_select);
			allSelected = true;
		}
		moneyText.setText("￥" + AppUtils.formatPrice(total));
		// The checkout button is clickable only when something has a positive price; at exactly
		// 0.00 it is greyed out.
		if(total > 0.00){
			okButton.setClickable(true);
			okButton.setBackgroundColor(getResources().getColor(R.color.tab_bar_select));
		}else{
			okButton.setClickable(false);
			okButton.setBackgroundColor(getResources().getColor(R.color.tv_hintColor));
		}
	}

	@Override
	public void bindListeners() {
		allButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
		allText.setOnClickListener(this);
		titleView.setOnTitleClickListener(new OnTitleClickListenerImp() {

			@Override
			public void leftClick() {
				// Finishing this activity is the only action of the left title button.
				HighGradeShoppingCarActivity.this.finish();
			}

			@Override
			public void rightClick() {
				// The right title button, whose text initView sets, clears the whole cart on the
				// server.
				requestClearCart();
			}
		});
	}

	@Override
	public void onClick(View arg0) {
		ShoppingCarItemView view;
		int id = arg0.getId();
		switch (id) {
		case R.id.radiobutton_all:
			for (int i = 0; i < shoppingGroup.getChildCount(); i++) {
				// Uses allSelected from before the click: if all rows were checked, each is
				// unchecked, otherwise each is checked, and the flag is flipped only after the
				// loop.
				if (allSelected) {
					view = (ShoppingCarItemView) shoppingGroup.getChildAt(i);
					view.setChecked(false);
					allButton.setBackgroundResource(R.drawable.takeout_theorderdetails_choos_btn_mormal);
				} else {
					allButton
							.setBackgroundResource(R.drawable.takeout_theorderdetails_choos_btn_select);
					view = (ShoppingCarItemView) shoppingGroup.getChildAt(i);
					view.setChecked(true);
				}
			}
			// This total adds each checked row's full cart total from getTotalPrice, not
			// getSelectedPrice as updateTotal does.
			double price = 0.00;
			for (int i = 0; i < shoppingGroup.getChildCount(); i++) {
				view = (ShoppingCarItemView) shoppingGroup.getChildAt(i);
				if (view.isChecked()) {
					price += view.getCafeteriaCart().getTotalPrice();
				}
			}
			moneyText.setText("￥" + AppUtils.formatPrice(price));
			allSelected = !allSelected;
			if(price > 0.00){
				okButton.setClickable(true);
				okButton.setBackgroundColor(getResources().getColor(R.color.tab_bar_select));
			}else{
				okButton.setClickable(false);
				okButton.setBackgroundColor(getResources().getColor(R.color.tv_hintColor));
			}
			break;
		case R.id.tv_all:
			// Tapping the label acts like tapping the select-all button.
			allButton.performClick();
			break;
		case R.id.btn_ok:
			if(!AppUtils.isNetworkAvailable(this)){
				AppUtils.showToast(this, "网络故障，请检查网络连接");
				return;
			}
			// Reset to 3 on each attempt so payment ways from an earlier checkout do not carry
			// over.
			payWayFlag = 3;
			orderItems = collectOrderItems();
			// collectOrderItems returns null when there are no rows and an empty list when no row
			// has selected items; both stop checkout here.
			if (orderItems == null || orderItems.size() <= 0) {
				AppUtils.showToast(this, "您没有选中要结算的菜品,请选择");
				return;
			} else {
				for (int i = 0; i < shoppingGroup.getChildCount(); i++) {
					view = (ShoppingCarItemView) shoppingGroup.getChildAt(i);
					// Checks run in row order and the first restaurant that fails stops checkout
					// with its name in the toast.
					if (!view.reachesMinimumOrder()
							&& view.getSelectedItems() != null
							&& view.getSelectedItems().size() > 0) {
						AppUtils.showToast(this,view.getCafeteriaCart().getShopName()+"未达到起送金额");
						return;
					}
					// Blocks a restaurant only when the code reads both isOpen and isBook as "0"
					// and the row view reports isSelected.
					if(view.getCafeteriaCart().getIsOpen().equals("0")
							&& view.getCafeteriaCart().getIsBook().equals("0")
							&& view.isSelected() == true){
						AppUtils.showToast(this,view.getCafeteriaCart().getShopName()+"正在休息中");
						return;
					}
					if (view.getSelectedItems() != null
							&& view.getSelectedItems().size() > 0) {
						// Example: restaurants with payWay 1 and 2 give 3 & 1 = 1, then 1 & 2 = 0.
						// Two restaurants that both have payWay 2 give 3 & 2 = 2, and that value
						// is also stopped below.
						payWayFlag &= view.getCafeteriaCart().getPayWay();
					}
				}
				if(payWayFlag == 0){
					AppUtils.showToast(this,"所选餐厅不包含共同的支付方式，请重新选择");
					return;
				}
				if(payWayFlag == 2){
					AppUtils.showToast(this,"所选餐厅不包含共同的支付方式，请重新选择");
					return;
				}
				try {
					// Sends every row's cart, selected or not, through collectCartItems;
					// navigation to the order screen waits for this response in onSuccess.
					ZApplication.postRequest(
							this, RequestParams.saveCartParams(
									AppUtils.getUserId(this), collectCartItems()),
							"http://www.takeout.example/takeoutv2.0/zUserOrder/3105",
							new JsonResponseHandler("http://www.takeout.example/takeoutv2.0/zUserOrder/3105",
									this, this));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after the post call even when building the parameters threw, so the dialog
				// stays until a callback dismisses it.
				showLoading();
			}
			break;
		}
	}

	/**
	 * 收集下单需要的菜品品类
	 * 
	 * @return 有选中菜品的餐厅列表，没有餐厅时为 null
	 */
	private ArrayList collectOrderItems() {
		ShoppingCarItemView view;
		CafeteriaCart cate;
		// Only rows with selected items enter the list, and each new CafeteriaCart carries just
		// the shop id from the view tag, the selected items and the map coordinates.
		if (shoppingGroup != null && shoppingGroup.getChildCount() > 0) {
			int count = shoppingGroup.getChildCount();
			ArrayList list = new ArrayList();
			for (int i = 0; i < count; i++) {
				view = (ShoppingCarItemView) shoppingGroup.getChildAt(i);
				if (view.getSelectedItems() != null
						&& view.getSelectedItems().size() > 0) {
					cate = new CafeteriaCart();
					cate.setShopId(view.getTag().toString());
					cate.setMenuList(view.getSelectedItems());
					cate.setMapX(view.getCafeteriaCart().getMapX());
					cate.setMapY(view.getCafeteriaCart().getMapY());
					list.add(cate);
				}
			}
			return list;
		}
		return null;
	}

	/**
	 * 收集购物车数据
	 * 
	 * @return 购物车数据
	 */
	private ArrayList collectCartItems() {
		// Returns the CafeteriaCart objects held by the views, one per row, in display order.
		if (shoppingGroup != null && shoppingGroup.getChildCount() > 0) {
			int count = shoppingGroup.getChildCount();
			ShoppingCarItemView view;
			ArrayList list = new ArrayList();
			for (int i = 0; i < count; i++) {
				view = (ShoppingCarItemView) shoppingGroup.getChildAt(i);
				list.add(view.getCafeteriaCart());
			}
			return list;
		}
		return null;
	}

	public void showLoading() {
		// The dialog is created through getParent(), the activity hosting this one, rather than
		// through this activity.
		loadingDialog = AppUtils.showLoadingDialog(getParent());
	}

	public void dismissLoading() {
		AppUtils.dismissDialog(loadingDialog);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable error,
			String requestUrl) {
		dismissLoading();
		AppUtils.showToast(this, R.string.server_exception);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject response, int rspId, String requestUrl) {
		LogUtil.info("takeout", response.toString());
		// A result of 3200 rebuilds the rows. A result of 3202 empties them and hides the bottom
		// bar with GONE instead of INVISIBLE. Any other result leaves the screen as it was.
		if (requestUrl.equals("http://www.takeout.example/takeoutv2.0/zShoppingcart/3201")) {
			String result = response.optString("result");
			if (result.equals("3200")) {
				parseShopList(response);
				updateTotal();
				if(shoppingGroup.getChildCount() > 0){
					bottomLayout.setVisibility(View.VISIBLE);
					nodataImage.setVisibility(View.GONE);
				}else{
					bottomLayout.setVisibility(View.INVISIBLE);
					nodataImage.setVisibility(View.VISIBLE);
				}
			}else if(result.equals("3202")){
				bottomLayout.setVisibility(View.GONE);
				shoppingGroup.removeAllViews();
				nodataImage.setVisibility(View.VISIBLE);
			}
		} else if (requestUrl.equals("http://www.takeout.example/takeoutv2.0/zShoppingcart/3204")) {// 删除购物车中的餐厅
			String result = response.optString("result");
			if (result.equals("3200")) {
				String cafeteriaId = response.optString("cafeteriaId");
				// Finds the deleted restaurant's row by matching its tag against the returned
				// cafeteriaId; if no tag matches, no row is removed but the empty check still
				// runs.
				ShoppingCarItemView itemView = (ShoppingCarItemView) shoppingGroup
						.findViewWithTag(cafeteriaId);
				if (itemView != null) {
					shoppingGroup.removeView(itemView);
					updateTotal();
				} 
				if(shoppingGroup.getChildCount() <= 0){
					bottomLayout.setVisibility(View.INVISIBLE);
					nodataImage.setVisibility(View.VISIBLE);
				}else{
					bottomLayout.setVisibility(View.VISIBLE);
					nodataImage.setVisibility(View.INVISIBLE);
				}
			} else {
				AppUtils.showToast(this, response.optString("error"));
			}
		} else if (requestUrl.equals("http://www.takeout.example/takeoutv2.0/zShoppingcart/3205")) {// 删除购物车菜品
			String result = response.optString("result");
			if (result.equals("3200")) {
				String cafeteriaId =response.optString("cafeteriaId");
				ShoppingCarItemView itemView = (ShoppingCarItemView) shoppingGroup
						.findViewWithTag(cafeteriaId);
				if (itemView != null) {
					// The row drops its locally deleted items first; a row left with no menu items
					// is removed as a whole.
					itemView.removeDeletedItems();
				}
				if (itemView != null && (itemView.getMenuItems() == null
						|| itemView.getMenuItems().size() <= 0)) {
					if (itemView.getMenuItems() != null) {
						itemView.getMenuItems().clear();
					}
					shoppingGroup.removeView(itemView);
				}
				// Runs even when no matching row was found, so totals always match the rows that
				// remain.
				updateTotal();
				if(shoppingGroup.getChildCount() <= 0){
					bottomLayout.setVisibility(View.INVISIBLE);
					nodataImage.setVisibility(View.VISIBLE);
				}else{
					bottomLayout.setVisibility(View.VISIBLE);
					nodataImage.setVisibility(View.INVISIBLE);
				}
			} else {
				AppUtils.showToast(this, response.optString("error"));
			}
		} else if (requestUrl.equals("http://www.takeout.example/takeoutv2.0/zShoppingcart/3203")) {
			String result = response.optString("result");
			if (result.equals("3200")) {
				shoppingGroup.removeAllViews();
				bottomLayout.setVisibility(View.INVISIBLE);
				nodataImage.setVisibility(View.VISIBLE);
			} else {
				AppUtils.showToast(this, response.optString("error"));
			}
		}else if(requestUrl.equals("http://www.takeout.example/takeoutv2.0/zTheOrder/3301")){
			String result = response.optString("result");
			if(!result.equals("3200")){
				AppUtils.showToast(this, response.optString("error"));
			}
		}else if(requestUrl.equals("http://www.takeout.example/takeoutv2.0/zUserOrder/3105")){
			String result = response.optString("result");
			// The order screen opens whatever the save result is; only the log message differs.
			if(result.equals("3100")){
				LogUtil.debug("","已保存购物车");
			}else{
				LogUtil.debug("","保存购物车,失败-"+response.optString("error"));
			}
			dismissLoading();
			CartBean cartBean = new CartBean();
			cartBean.setShopList(orderItems);
			Intent intent = new Intent(this,HighOrderDetailActivity.class);
			intent.putExtra("ZShoppingCartListBean", cartBean);
			// The order screen receives the restaurant list from collectOrderItems and the payment
			// mask, which by now is 1 or 3.
			intent.putExtra("payWayFlag", payWayFlag);
			startActivity(intent);
		}

		// Runs for every URL branch, including unknown ones; in the save-cart branch this
		// dismisses a second time.
		dismissLoading();

	}

	@Override
	public void onError(int statusCode, JSONObject error) {
		dismissLoading();
	}

	private void parseShopList(JSONObject response) {
		if (response != null) {
			if (shoppingGroup != null) {
				// Old rows are removed before the array check, so a response without shopList
				// leaves the cart empty.
				shoppingGroup.removeAllViews();
			}
			JSONArray shopList = response.optJSONArray("shopList");
			if (shopList != null) {
				// cartItems is reused across loads and holds the same CafeteriaCart objects that
				// are handed to the views.
				if (cartItems != null) {
					cartItems.clear();
				} else {
					cartItems = new ArrayList();
				}
				for (int i = 0; i < shopList.length(); i++) {
					JSONObject json = shopList.optJSONObject(i);
					ShoppingCarItemView view = new ShoppingCarItemView(this);
					view.setOnCartItemActionListener(this);
					CafeteriaCart cart2 = new CafeteriaCart();
					cart2.setBoxPrice(json.optDouble("boxPrice"));
					cart2.setCafeteriaId(json.optString("cafeteriaId"));
					cart2.setPackPrice(json.optDouble("packPrice"));
					// The delivery fee is always set to 0 here; no value is read from the
					// response.
					cart2.setDeliveryFee(0.0);
					cart2.setSaleName(json.optString("salename"));
					cart2.setShopId(json.optString("cafeteriaId"));
					cart2.setStartPrice(json.optDouble("sPrice"));
					
					cart2.setMapX(json.optDouble("mapx"));
					cart2.setMapY(json.optDouble("mapy"));
					cart2.setIsBook(json.optString("isBook"));
					cart2.setIsOpen(json.optString("isOpen"));
					// An isPay of 0, or a missing isPay that optInt reads as 0, maps to payWay 2;
					// any other value maps to 1, which gives the bits that checkout ANDs together.
					if(json.optInt("isPay") == 0){
						cart2.setPayWay(2);
					}else{
						cart2.setPayWay(1);
					}
					JSONArray menuList = json.optJSONArray("menuList");
					// A restaurant with an empty or missing menuList is still added as a row, but
					// its menu list is never set.
					if (menuList != null && menuList.length() > 0) {
						JSONObject json2;
						ArrayList items = new ArrayList();
						for (int j = 0; j < menuList.length(); j++) {
							json2 = menuList.optJSONObject(j);
							CartItem item = new CartItem();
							item.setMenuName(json2.optString("menuName"));
							item.setPrice(json2.optDouble("price"));
							// Every loaded item starts checked, so a fresh cart opens fully
							// selected.
							item.setChecked(true);
							String str = json2.optString("bowlId");
							// An empty or "0" bowlId is stored as "0", so later code sees one
							// value for "no bowl".
							if (str == null || str.equals("") || str.equals("0")) {
								item.setBowlId("0");
							} else {
								item.setBowlId(str);
							}
							item.setBowlName(json2.optString("bowlName"));
							item.setShoppedId(json2.optString("shoppedId"));
							item.setNumber(json2.optInt("number"));
							// total is read as an int and then widened, so any fractional part in
							// the response is dropped.
							item.setTotal((double) json2.optInt("total"));
							item.setStockSum(json2.optInt("stockSum"));
							item.setIsCombo(json2.optString("isCombo"));
							item.setCafeteriaId(json2.optString("cafeteriaId"));
							items.add(item);
						}
						cart2.setMenuList(items);
					}
					view.setCafeteriaCart(cart2);
					cartItems.add(cart2);
					shoppingGroup.addView(view);
				}
			}
		}

	}

	/**
	 * Clears the whole cart; the response branch for this URL removes all rows when the result is
	 * 3200.
	 */
	final void requestClearCart() {
		showLoading();
		try {
			ZApplication.postRequest(this,
					RequestParams.clearCartParams(AppUtils.getUserId(this)),
					"http://www.takeout.example/takeoutv2.0/zShoppingcart/3203",
					new JsonResponseHandler("http://www.takeout.example/takeoutv2.0/zShoppingcart/3203", this, this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCartItemAction(ShoppingCarItemView view, boolean action) {

		// true deletes the row's whole restaurant, keyed by the view tag; false deletes only the
		// items the row marks for deletion.
		if (action) {
			LogUtil.debug("","deleteCafeteria");
			showLoading();
			try {
				ZApplication.postRequest(this, RequestParams.deleteCafeteriaParams(
								AppUtils.getUserId(this),view.getTag().toString()),
						"http://www.takeout.example/takeoutv2.0/zShoppingcart/3204",
						new JsonResponseHandler("http://www.takeout.example/takeoutv2.0/zShoppingcart/3204", this,
								this));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// With no items marked for deletion, no request is sent and only a toast is shown, so
			// no loading dialog is left open.
			boolean isEmpty = (view.getDeleteItems() == null || view
					.getDeleteItems().size() == 0) ? true : false;
			if (!isEmpty) {
				showLoading();
				try {
					ZApplication.postRequest(this,
							RequestParams.deleteItemsParams(AppUtils.getUserId(this),
									view.getDeleteItems()),
							"http://www.takeout.example/takeoutv2.0/zShoppingcart/3205",
							new JsonResponseHandler("http://www.takeout.example/takeoutv2.0/zShoppingcart/3205",
									this, this));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				AppUtils.showToast(getApplicationContext(), "请选择要删除的数据");
			}
		}
	}

}
