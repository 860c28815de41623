/*
 * Shows one take-out merchant's menu as two linked lists (categories on the left, foods on the
 * right), keeps a shopping cart, and passes the chosen foods to the order screen. After initViews
 * and bindListeners, initData posts the menu request, and onMenuRequestSuccess fills in the
 * merchant fields and the minimum order amount, then flattens the categories into menuItems, which
 * feeds both adapters. The food list's callbacks and the cart popup's CartCountListener both
 * change the same shared state: menuItems, selectedFoods, cartCount, cartTotal and the submit
 * button text. The scroll handler keeps a floating category title and the left selection in step
 * with the food list. Most handlers index menuItems directly, so they depend on a successful menu
 * response having arrived first.
 */
package com.alvalix.fingerlife.ui;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.b.a.a.r;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.FoodListAdapter2;
import com.alvalix.fingerlife.adapter.MenuCategoryAdapter;
import com.alvalix.fingerlife.adapter.ShoppingCartAdapter;
import com.alvalix.fingerlife.dialog.FoodSpecDialog;
import com.alvalix.fingerlife.dialog.LoadingDialog;
import com.alvalix.fingerlife.entity.OrderFood;
import com.alvalix.fingerlife.entity.TakeOutMerchant;
import com.alvalix.fingerlife.listener.CartActionCallback;
import com.alvalix.fingerlife.listener.JsonResponseHandler;
import com.alvalix.fingerlife.listener.ListItemCallback;
import com.alvalix.fingerlife.listener.ResponseListener;
import com.alvalix.fingerlife.util.AppManager;
import com.alvalix.fingerlife.util.AppUtils;
import com.alvalix.fingerlife.util.LogUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class MenuActivity extends BaseActivity implements View.OnClickListener,
		AbsListView.OnScrollListener, ResponseListener, ListItemCallback,
		CartActionCallback {

	private ViewGroup animLayer;
	private TextView titleText;
	private LinearLayout titleLayout;
	/**
	 * Read from intent extras; together with category they choose the belong code, and they are
	 * forwarded to the order screen.
	 */
	private boolean isSchool = false;
	private boolean isBreakfast = false;

	private TakeOutMerchant merchant = null;
	private TextView shopNameText = null;
	private Button backButton = null;
	private ImageButton detailButton = null;
	private Button noticeCloseButton = null;
	private TextView noticeText = null;
	/**
	 * Flat list of every food across all categories, in response order, built by parseMenuList; it
	 * stays null until a successful menu response.
	 */
	private List menuItems;
	/**
	 * Minimum order amount from "sPrice"; every cart change compares it with cartTotal to decide
	 * the submit button's text and colour.
	 */
	double minPrice = 0;
	private ListView leftList = null;
	private MenuCategoryAdapter leftAdapter = null;
	private LoadingDialog loadingDialog = null;
	private Button noticeCloseView = null;
	private View noticeLayout = null;

	/**
	 * Running cart totals, changed one unit at a time by both callback sets and set back to zero
	 * by clear-all and by the stock reload.
	 */
	int cartCount = 0;
	double cartTotal = 0;
	TextView cartCountText = null;
	TextView cartPriceText = null;
	private ListView rightList = null;
	FoodListAdapter2 rightAdapter = null;
	PopupWindow cartPopup = null;
	private ShoppingCartAdapter cartAdapter = null;
	private LeftItemClickListener leftItemListener = null;
	/**
	 * Starts at -1 so that the first onScroll call counts as a change and fills in the title and
	 * the left selection.
	 */
	private int lastFirstVisible = -1;
	View shoppingListView = null;
	View topParent = null;
	private View bottomLayout = null;
	/**
	 * Cart contents; the entries are the same OrderFood objects held in menuItems, so a count set
	 * through either list is seen through the other.
	 */
	ArrayList selectedFoods = null;
	private CartCountListener cartCountListener = null;
	private TextView popupCountText = null;
	/**
	 * Shop-open flag parsed from "isOpen" and copied into each parsed food.
	 */
	private boolean isOpen = true;
	private boolean onlinePay = false;

	Button submitButton = null;
	ImageView cartIcon = null;
	private View centerLayout = null;
	/**
	 * Category extra, default 1; the value 6 forces belong to "6", and the value is forwarded to
	 * the order screen.
	 */
	private int category = 1;
	Handler handler = new MenuHandler(this);
	/**
	 * Code passed to TakeOutDetailActivity; set once in initViews.
	 */
	private String belong = "";

	@Override
	public void initViews() {
		setContentView(R.layout.activity_menu);
		// The merchant extra has to be present, because its title is read a few lines below
		// without a check.
		merchant = (TakeOutMerchant) getIntent().getSerializableExtra(
				"TakeOutMerchant");
		isSchool = getIntent().getBooleanExtra("isSchool", false);
		isBreakfast = getIntent().getBooleanExtra("isBreakfast", false);
		category = getIntent().getIntExtra("category", 1);
		// Later checks overwrite earlier ones: school gives "5", otherwise "1"; breakfast replaces
		// either with "7"; category 6 replaces everything with "6", so a school breakfast in
		// category 6 ends up as "6".
		if (isSchool) {
			belong = "5";
		} else {
			belong = "1";
		}
		if (isBreakfast) {
			belong = "7";
		}
		if (category == 6) {
			belong = "6";
		}

		shopNameText = (TextView) findView(R.id.tv_take_name);
		noticeCloseView = (Button) findView(R.id.btn_notice_close);
		centerLayout = findView(R.id.center_liner);
		leftList = (ListView) findView(R.id.lv_left_ListVIew);
		rightList = (ListView) findView(R.id.lv_right_ListVIew);
		noticeLayout = findView(R.id.layout_notice);
		shopNameText.setText(merchant.getTitle());
		backButton = (Button) findView(R.id.btn_take_back);
		detailButton = (ImageButton) findView(R.id.btn_take_detail);
		noticeCloseButton = (Button) findView(R.id.btn_notice_close);
		noticeText = (TextView) findView(R.id.tv_notice);

		cartCountText = (TextView) findView(R.id.tv_shoppingCount);
		cartPriceText = (TextView) findView(R.id.tv_shoppingPrice);
		titleLayout = (LinearLayout) this.findViewById(R.id.title_layout);
		titleText = (TextView) findView(R.id.textTitle);
		shoppingListView = findView(R.id.shoppingList);
		topParent = findView(R.id.top_parent);
		bottomLayout = findView(R.id.ll_bottom);
		submitButton = (Button) findView(R.id.submit);
		cartIcon = (ImageView) findView(R.id.shoppingCart);

		// Shown by requestMenuData and dismissed by each of the three response callbacks.
		loadingDialog = new LoadingDialog(this);
		selectedFoods = new ArrayList();

	}

	@Override
	public void bindListeners() {
		backButton.setOnClickListener(this);
		detailButton.setOnClickListener(this);
		noticeCloseButton.setOnClickListener(this);
		shoppingListView.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		noticeCloseView.setOnClickListener(this);

		// Category clicks scroll the food list; cartCountListener is created here but attached to
		// cartAdapter only when the cart popup opens.
		leftItemListener = new LeftItemClickListener();
		leftList.setOnItemClickListener(leftItemListener);

		cartCountListener = new CartCountListener();

	}

	@Override
	public void initData() {
		// One cart adapter is created up front and reused each time the popup opens.
		cartAdapter = new ShoppingCartAdapter(this);
		requestMenuData();

	}

	private void requestMenuData() {
		try {
			// The body is a "data" object holding the merchant id; org.json's lenient parser
			// accepts the single quotes, so id 42 becomes {"cafeteriaId":"42"}.
			r param = new r();

			StringBuffer sb = new StringBuffer();
			sb.append("{'cafeteriaId':").append("'").append(merchant.getId())
					.append("'}");
			JSONObject p = new JSONObject(sb.toString());
			param.a("data", p);

			String url = "http://www.takeout.example/waimaiv2.0/userOrder/1701";

			// This activity is given to the handler as listener; whichever response callback runs
			// dismisses the loading dialog.
			ZApplication
					.postRequest(this, param, url,
							new JsonResponseHandler(url, MenuActivity.this,
									this));

			// The dialog is shown after posting, so if building the request throws, the catch runs
			// first and no dialog is left open.
			loadingDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void registerEvents() {
		AppManager.getInstance().addActivity(this);
	}

	/**
	 * Time of the last accepted submit tap, used to drop repeated taps.
	 */
	long lastClickTime;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:

			// A tap within 1000 ms of the previous accepted one is ignored, so a double tap cannot
			// open the order screen twice.
			if (System.currentTimeMillis() - lastClickTime <= 1000) {
				LogUtil.debug("OrderDetailActivity", "点的太快了，");
				return;
			}
			lastClickTime = System.currentTimeMillis();

			// The cart popup is closed first so it does not stay open over the order screen.
			if (cartPopup != null) {
				if (cartPopup.isShowing()) {
					cartPopup.dismiss();
				}
			}

			double difference = minPrice - cartTotal;
			// Rounding to cents removes floating-point residue: minPrice 20 and cartTotal
			// 9.99999999996 give 10.00000000004, which rounds to 1000 > 0, so the toast shows; a
			// difference of 1e-12 rounds to 0 and the order can proceed.
			if (Math.round(difference * 100) > 0) {
				// difference有可能的值为10.00000000004
				AppUtils.showToast(this,
						"距离起送金额还差"
								+ AppUtils.formatPrice(difference) + "元");

			} else {
				// Reaching the minimum is not enough on its own; an empty cart (possible when
				// minPrice is 0) only shows a toast.
				if (selectedFoods != null && selectedFoods.size() > 0) {
					Intent orderIntent = new Intent(this,
							OrderDetailActivity.class);

					Bundle bundle = new Bundle();
					bundle.putSerializable("TakeOutMerchant", merchant);
					bundle.putSerializable("Foods", selectedFoods);
					bundle.putString("TakeOutMerchantId", merchant.getId());
					orderIntent.putExtra("isSchool", isSchool);
					orderIntent.putExtra("isBreakfast", isBreakfast);
					orderIntent.putExtra("category", category);

					orderIntent.putExtras(bundle);
					// Request code 544 is the one checked in onActivityResult.
					startActivityForResult(orderIntent, 544);
				} else {
					AppUtils.showToast(this, "请选购您喜欢的食物");
				}
			}

			break;
		case R.id.shoppingList:
			// The popup opens only when the cart has entries; while it is open the bar's
			// shopping-list view is hidden and topParent is shown.
			if (selectedFoods != null && selectedFoods.size() > 0) {
				shoppingListView.setVisibility(View.GONE);
				topParent.setVisibility(View.VISIBLE);

				View layout = LayoutInflater.from(this).inflate(
						R.layout.take_popup_shopping_food, null);
				View empty_popup = layout.findViewById(R.id.shoppingList);

				Button popupSubmitButton = (Button) layout
						.findViewById(R.id.pop_btn_submit);

				popupCountText = (TextView) layout
						.findViewById(R.id.tv_shoppingCount);
				popupCountText.setText(cartCount + "");
				cartIcon.setImageResource(R.drawable.menulist_tablebar_shoppingcart_btn_select);
				Button clearAllButton = (Button) layout
						.findViewById(R.id.btn_clearAll);
				clearAllButton.setOnClickListener(this);

				empty_popup.setOnClickListener(new PopupListClickListener(this));
				layout.findViewById(R.id.popup_empty_layout)
						.setOnClickListener(new PopupEmptyClickListener(this));
				popupSubmitButton.setOnClickListener(new PopupSubmitListener(this));

				ListView food_listView = (ListView) layout
						.findViewById(R.id.food_listView);
				// The adapter is given the selectedFoods list itself, and CartCountListener looks
				// rows up by positions in that same list.
				cartAdapter.setData(selectedFoods);
				cartAdapter.setCartActionCallback(cartCountListener);

				food_listView.setAdapter(cartAdapter);

				cartPopup = new PopupWindow(food_listView,
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

				cartPopup = new PopupWindow(layout,
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

				// The background drawable, outside touch and focus settings together let a tap
				// outside the popup or the back key close it; PopupDismissListener then handles
				// the closing.
				cartPopup.setBackgroundDrawable(new BitmapDrawable());
				cartPopup.setOutsideTouchable(true);
				cartPopup.setFocusable(true);
				cartPopup.setOnDismissListener(new PopupDismissListener(this));
				cartPopup.setAnimationStyle(R.style.PopupAnimation);
				int[] location = new int[2];
				bottomLayout.getLocationOnScreen(location);
				cartPopup.showAtLocation(bottomLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

				PopupRefreshThread thread = new PopupRefreshThread(this);
				thread.start();
			}

			break;
		case R.id.btn_take_back:
			finish();
			break;
		case R.id.btn_take_detail:
			Intent intent = new Intent(this, TakeOutDetailActivity.class);

			intent.putExtra("TakeOutMerchant", merchant);

			intent.putExtra("belong", belong);

			startActivity(intent);
			break;
		case R.id.btn_notice_close:
			noticeLayout.setVisibility(View.GONE);
			break;
		case R.id.btn_clearAll:
			// Clear-all resets the count on every menu entry, not only on the entries that were
			// selected, and then reloads the food list through setData.
			selectedFoods.clear();
			cartPopup.dismiss();
			for (int i = 0; i < menuItems.size(); i++) {
				((OrderFood) menuItems.get(i)).setCount(0);
			}
			cartTotal = 0;

			cartCount = 0;
			cartPriceText.setVisibility(View.GONE);
			rightAdapter.setData(menuItems);

			cartCountText.setText(cartCount + "");

			cartIcon.setImageResource(R.drawable.menulist_tablebar_shoppingcart_btn);
			cartCountText.setVisibility(View.GONE);

			// With minPrice 15 the button reads "还差15.00元起送" in the hint colour; with no minimum
			// it shows the ready text in the selected colour.
			if (minPrice > 0) {
				String d = new DecimalFormat("0.00").format(minPrice);
				submitButton.setText("还差" + d + "元起送");
				submitButton.setBackgroundColor(getResources().getColor(
						R.color.tv_hintColor));
			} else {
				submitButton.setBackgroundColor(getResources().getColor(
						R.color.tab_bar_select));
				submitButton.setText("选好了");
			}

			break;

		default:
			break;
		}

	}

	@Override
	public void onMenuRequestFailure(int statusCode, Header[] headers,
			Throwable throwable, String errorResponse) {
		// On failure only the dialog is dismissed; the no-data layout is not shown and the screen
		// stays as it is.
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For breakfast, a successful order with a non-blank orderId opens the paid-order state
		// screen with type "7"; the screen finishes whenever result data is present, even without
		// an id.
		if (requestCode == 544) {
			if (resultCode == RESULT_OK) {
				if (isBreakfast) {
					if (data != null) {
						String orderId = data.getStringExtra("orderId");
						if (orderId != null && !orderId.trim().equals("")) {
							Intent intent = new Intent(this,
									PayedOrderStateDetailActivity.class);
							intent.putExtra("orderId", orderId);
							intent.putExtra("type", "7");
							startActivity(intent);
						}

						finish();
					}
				} else {
					if (data != null) {

						// An "isStock" result drops the cart and its totals, empties the menu and
						// requests it again, so counts and stock come fresh from the server.
						boolean isStock = data.getBooleanExtra("isStock", false);
						if (isStock) {

							cartTotal = 0;
							cartCount = 0;
							cartPriceText.setVisibility(View.GONE);
							cartCountText.setVisibility(View.GONE);
							cartIcon.setImageResource(R.drawable.menulist_tablebar_shoppingcart_btn);
							selectedFoods = new ArrayList();
							menuItems.clear();
							requestMenuData();
						}
					}

				}
			}
		}
	}

	@Override
	public void onMenuRequestSuccess(int statusCode, Header[] headers,
			JSONObject response, int len, String responseText) {
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		LogUtil.info("===", response.toString());
		// "1700" carries the merchant and menu, "1702" shows the no-data layout, and any other
		// code changes nothing beyond the dismissed dialog.
		String resultCode = response.optString("result");
		LogUtil.info("===", "resultCode==" + resultCode);

		if (resultCode.equals("1700")) {
			JSONObject merchantInfo = response.optJSONObject("cateCafeteria");
			if (merchantInfo == null) {
				findView(R.id.no_data_layout).setVisibility(View.VISIBLE);
			} else {

				// The passed-in merchant is updated with the fresh coordinates and online-pay
				// flag, so later screens that receive it see these values.
				merchant.setMapX(merchantInfo.optDouble("mapx"));
				merchant.setMapY(merchantInfo.optDouble("mapy"));

				String summary = merchantInfo.optString("summary");

				minPrice = merchantInfo.optDouble("sPrice");

				int onlinePrice = merchantInfo.optInt("onlinePay");
				merchant.setOnlinePay(onlinePrice != 0);

				// On first load and after a stock reload cartTotal is 0, so the button shows the
				// full minimum here.
				double difference = minPrice - cartTotal;
				if (difference > 0) {
					submitButton.setBackgroundColor(getResources().getColor(
							R.color.tv_hintColor));
					submitButton.setText("还差" + AppUtils.formatPrice(difference)
							+ "元起送");
				} else {
					submitButton.setBackgroundColor(getResources().getColor(
							R.color.tab_bar_select));
					submitButton.setText("选好了");
				}

				noticeText.setText((summary == null ? "" : summary));

				String title = merchantInfo.optString("title");
				shopNameText.setText(title);

				// Anything other than "0", including a missing key (optString gives an empty
				// string), counts as open.
				String isOpenStr = merchantInfo.optString("isOpen");

				if (isOpenStr.equals("0")) {
					isOpen = false;
				} else {
					isOpen = true;
				}

				// A null online-pay string on the merchant is treated as "0", meaning off.
				if (merchant != null) {
					String isOnlinePay = merchant.getIsOnlinePay();
					isOnlinePay = (isOnlinePay == null ? "0" : isOnlinePay);
					if (isOnlinePay.equals("0")) {
						onlinePay = false;
					} else
						onlinePay = true;
				}

				// isOpen and onlinePay have to be set before this call, because parseMenuList
				// copies them into every food.
				menuItems = parseMenuList(response);
				if (menuItems != null) {
					// Both adapters share the same list; the food adapter reports add, remove and
					// spec taps back to this activity.
					rightAdapter = new FoodListAdapter2(this, menuItems);
					leftAdapter = new MenuCategoryAdapter(this, menuItems);

					rightList.setAdapter(rightAdapter);
					leftList.setAdapter(leftAdapter);

					rightAdapter.setCartActionCallback((CartActionCallback) this);
					rightAdapter.setListItemCallback((ListItemCallback) this);

					// The scroll listener is attached only after menuItems exists, because
					// onScroll indexes into it.
					rightList.setOnScrollListener(this);
				}
				// The centre layout is shown whenever merchant info is present, even when the menu
				// list turned out empty.
				centerLayout.setVisibility(View.VISIBLE);
			}
		} else if (resultCode.equals("1702")) {

			findView(R.id.no_data_layout).setVisibility(View.VISIBLE);

		}

	}

	@Override
	public void onMenuJsonReceived(int statusCode, JSONObject response) {
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * Flattens the "menuList" categories and their "menu" foods into one list;
	 * shows the no-data layout when there is nothing to list.
	 */
	private List parseMenuList(JSONObject response) {
		List menuItems = null;

		if (response == null) {
			findView(R.id.no_data_layout).setVisibility(View.VISIBLE);
		} else {
			JSONArray catArr = response.optJSONArray("menuList");
			if (catArr == null || catArr.length() <= 0) {
				findView(R.id.no_data_layout).setVisibility(View.VISIBLE);
			} else {
				menuItems = new ArrayList();
				// groupIndex is the category's position in menuList, so a category with no foods
				// leaves a gap: categories A (2 foods), B (0 foods) and C (1 food) give indices 0,
				// 0 and 2.
				for (int i = 0; i < catArr.length(); i++) {
					JSONObject catObj = catArr.optJSONObject(i);
					String catId = catObj.optString("id");
					String catTitle = catObj.optString("title");

					JSONArray menuArr = catObj.optJSONArray("menu");
					if (menuArr != null && menuArr.length() > 0) {

						for (int n = 0; n < menuArr.length(); n++) {
							OrderFood menuItem = new OrderFood();
							menuItem.setCategoryId(catId);
							menuItem.setCategoryTitle(catTitle);
							menuItem.setGroupIndex(i);

							JSONObject menuObj = menuArr.optJSONObject(n);
							menuItem.setFoodId(menuObj.optString("id"));
							menuItem
									.setIsSpecial(menuObj.optString("isSpecial"));
							menuItem.setTitle(menuObj.optString("title"));
							menuItem.setPrice(menuObj.optDouble("price"));
							menuItem.setSales(menuObj.optInt("sales"));
							menuItem
									.setImgRoute(menuObj.optString("imgRoute"));
							menuItem
									.setSummary(menuObj
											.optString("summary"));
							menuItem.setIsCombo(menuObj
											.optString("isCombo"));
							// "total" is the stock limit that both add callbacks check against the
							// current count.
							menuItem.setTotal(menuObj.optInt("total"));
							menuItem.setOpen(isOpen);
							menuItem.setOnlinePay(onlinePay);

							menuItems.add(menuItem);
						}
					}
				}
			}
		}

		return menuItems;
	}

	@Override
	public void onFoodAdded(boolean isSpecFood, int position, TextView nLabel,
			Button removeButton) {

		// Here position indexes menuItems, that is, the rows of the food list.
		OrderFood menuItem = (OrderFood) menuItems.get(position);

		String menuId = menuItem.getFoodId();
		int count = menuItem.getCount();
		// With total 3 and count 3 the add is refused with a toast; at count 2 it goes ahead and
		// count becomes 3.
		if (count >= menuItem.getTotal()) {
			AppUtils.showToast(this, "该菜品库存不足");
			return;
		}
		count++;
		cartCount += 1;
		cartCountText.setText(cartCount + "");
		cartIcon.setImageResource(R.drawable.menulist_tablebar_shoppingcart_btn_select);

		double price = menuItem.getPrice();
		cartTotal += price;

		cartPriceText.setText("共 ¥" + AppUtils.formatPrice(cartTotal));

		double difference = minPrice - cartTotal;
		if (difference > 0) {
			submitButton.setBackgroundColor(getResources().getColor(
					R.color.tv_hintColor));
			submitButton.setText("还差" + AppUtils.formatPrice(difference) + "元起送");
		} else {
			submitButton.setBackgroundColor(getResources().getColor(
					R.color.tab_bar_select));
			submitButton.setText("选好了");
		}

		// updateMenuItemCount gives the same count to every other entry with this food id, for
		// example a food listed under two categories.
		menuItem.setCount(count);
		updateMenuItemCount(count, menuId);

		cartCountText.setVisibility(View.VISIBLE);
		cartPriceText.setVisibility(View.VISIBLE);

		rightAdapter.notifyDataSetChanged();

		int[] addLoc = new int[2];
		// The flying dot starts from the tapped label's position in the window.
		nLabel.getLocationInWindow(addLoc);

		ImageView img = new ImageView(this);
		img.setMaxHeight(AppUtils.dip2px(5.0F, this));
		img.setMaxWidth(AppUtils.dip2px(5.0F, this));
		img.setImageResource(R.drawable.shopping_point);

		playAddToCartAnimation(img, addLoc);
		// The cart is updated last, with the count that has just been set.
		updateSelectedFood(menuItem, menuId, count);

	}

	@Override
	public void onFoodRemoved(boolean isSpecFood, int position,
			TextView nLabel, Button removeButton) {

		OrderFood menuItem = (OrderFood) menuItems.get(position);
		int count = menuItem.getCount();
		String menuId = menuItem.getFoodId();

		// The guard checks the whole cart's count; the item's own count is then lowered by one.
		if (cartCount > 0) {
			cartCount -= 1;
			count -= 1;

			double price = menuItem.getPrice();
			cartTotal -= price;

			cartPriceText.setText("共 ¥" + AppUtils.formatPrice(cartTotal));

			double difference = minPrice - cartTotal;

			if (difference > 0) {
				submitButton.setBackgroundColor(getResources().getColor(
						R.color.tv_hintColor));
				submitButton
						.setText("还差" + AppUtils.formatPrice(difference) + "元起送");
			} else {
				submitButton.setBackgroundColor(getResources().getColor(
						R.color.tab_bar_select));
				submitButton.setText("选好了");
			}

			cartCountText.setText(cartCount + "");
			cartIcon.setImageResource(R.drawable.menulist_tablebar_shoppingcart_btn_select);
			updateMenuItemCount(count, menuId);

			menuItem.setCount(count);

			rightAdapter.notifyDataSetChanged();
			// When the cart reaches zero, the totals are hidden and any remaining cart entries are
			// dropped.
			if (cartCount <= 0) {
				cartCountText.setVisibility(View.INVISIBLE);
				cartPriceText.setVisibility(View.INVISIBLE);
				selectedFoods.clear();
				cartIcon.setImageResource(R.drawable.menulist_tablebar_shoppingcart_btn);
			}
		}

		// Runs even when the guard above was skipped; an entry whose count reached 0 or less is
		// removed from the cart.
		updateSelectedCount(count, menuId);

	}

	/**
	 * Finds cart entries by food id, then either removes the entry or sets its new count.
	 */
	private void updateSelectedCount(int count, String menuId) {
		for (int i = 0; i < selectedFoods.size(); i++) {
			OrderFood item = (OrderFood) selectedFoods.get(i);
			if (item.getFoodId().equals(menuId)) {
				if (count <= 0) {
					selectedFoods.remove(item);
				} else {
					item.setCount(count);
				}
			}
		}
	}

	/**
	 * The first add of a food puts the menu object itself into the cart; later adds with the same
	 * id only update the count on the existing entry.
	 */
	private void updateSelectedFood(OrderFood item, String menuId, int count) {

		if (selectedFoods.size() > 0) {
			boolean isExist = false;
			for (int i = 0; i < selectedFoods.size(); i++) {
				OrderFood foodItem = (OrderFood) selectedFoods.get(i);
				if (foodItem.getFoodId().equals(menuId)) {
					isExist = true;
					foodItem.setCount(count);
					break;
				}
			}
			if (!isExist) {
				selectedFoods.add(item);
			}
		} else {
			selectedFoods.add(item);
		}

	}

	/**
	 * Sets the count on every menu entry whose food id matches, not only the first one found.
	 */
	final void updateMenuItemCount(int count, String menuId) {
		for (int i = 0; i < menuItems.size(); i++) {
			OrderFood item = (OrderFood) menuItems.get(i);
			if (item.getFoodId().equals(menuId)) {
				item.setCount(count);
			}
		}
	}

	/**
	 * Keeps a floating category title over the food list and keeps the left list's highlight and
	 * scroll position in step with the first visible food.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		int groupId = getGroupIdAt(firstVisibleItem);
		// When the first visible row is the last row, the title is pinned back to margin 0 and
		// shows that row's category.
		if (totalItemCount <= firstVisibleItem + 1) {
			ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) titleLayout
					.getLayoutParams();
			mlp.topMargin = 0;
			titleLayout.setLayoutParams(mlp);
			if (menuItems != null && menuItems.size() > 0) {
				titleText.setText(((OrderFood) menuItems
						.get(findPositionByGroupId(groupId))).getCategoryTitle());
			}
		} else {
			int nextFirstVisibleItem = firstVisibleItem + 1;

			int nextGroupId = getGroupIdAt(nextFirstVisibleItem);
			int nextPositionId = findPositionByGroupId(nextGroupId);

			// The title and highlight are refreshed only when the first visible row has changed,
			// not on every scroll frame.
			if (firstVisibleItem != lastFirstVisible) {
				ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) titleLayout
						.getLayoutParams();
				mlp.topMargin = 0;
				titleLayout.setLayoutParams(mlp);

				if (menuItems != null && menuItems.size() > 0) {
					titleText.setText(((OrderFood) menuItems
							.get(findPositionByGroupId(groupId))).getCategoryTitle());
				}

				for (int j = 0; j < menuItems.size(); j++) {
					((OrderFood) menuItems.get(j)).setSelected(false);
				}

				// The highlight flag is stored on the group's first entry in menuItems; any
				// exception from the lookup is printed so that scroll handling can continue.
				try {
					((OrderFood) menuItems.get(findPositionByGroupId(groupId)))
							.setSelected(true);
				} catch (Exception e) {
					e.printStackTrace();
				}

				leftAdapter.setData(menuItems);
				// The group index is used as the left row position, placed 300 dp from the top of
				// the list.
				leftList.setSelectionFromTop(groupId,
						AppUtils.dip2px(300.0F, this));

			}

			// the next group's header pushes the floating title up
			if (nextPositionId == firstVisibleItem + 1) {
				// Only when the next row starts a new group does its header push the floating
				// title upward.
				View childView = view.getChildAt(0);
				if (childView != null) {
					int titleHeight = titleLayout.getHeight();
					int bottom = childView.getBottom();
					ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) titleLayout
							.getLayoutParams();
					// With titleHeight 40 and bottom 25 the top margin becomes -15, so the title
					// moves up 15 px; once bottom is at least 40 the margin goes back to 0.
					if (bottom < titleHeight) {
						float pushedDistance = bottom - titleHeight;
						lp.topMargin = (int) pushedDistance;
						titleLayout.setLayoutParams(lp);
					} else {
						if (lp.topMargin != 0) {
							lp.topMargin = 0;
							titleLayout.setLayoutParams(lp);
						}
					}
				}
			}

			// Remembered so that the next call can tell whether the first visible row has changed.
			lastFirstVisible = firstVisibleItem;
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * Returns 0 for an empty list; pos has to be a valid index into menuItems.
	 */
	public int getGroupIdAt(int pos) {
		int result = 0;
		if (menuItems.size() > 0) {
			result = ((OrderFood) menuItems.get(pos)).getGroupIndex();
		}
		return result;
	}

	/**
	 * Returns the index of the first food in the group, or -1 when no food has that group index.
	 */
	public int findPositionByGroupId(int groupId) {
		int result = -1;
		for (int i = 0; i < menuItems.size(); i++) {
			OrderFood item = (OrderFood) menuItems.get(i);
			if (item.getGroupIndex() == groupId) {
				result = i;
				break;
			}
		}
		return result;
	}

	@Override
	public void onShowSpec(int position) {
		// The selected spec comes back through SpecSelectedCallback, which is given both this
		// activity and the food.
		FoodSpecDialog specDialog = new FoodSpecDialog(this);
		OrderFood menuItem = (OrderFood) menuItems.get(position);
		specDialog.showSpec(merchant, menuItem, new SpecSelectedCallback(this,
				menuItem));
	}

	/**
	 * Treats the clicked row position as a group index when choosing which entry to highlight.
	 */
	public class LeftItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			for (int i = 0; i < menuItems.size(); i++) {
				((OrderFood) menuItems.get(i)).setSelected(false);
			}
			((OrderFood) menuItems.get(findPositionByGroupId(position))).setSelected(true);
			leftAdapter.setData(menuItems);

			MenuCategoryAdapter.MenuCategoryItem categoryItem = (MenuCategoryAdapter.MenuCategoryItem) leftAdapter
					.getItem(position);
			// -1 means the food adapter has no row for that category, and the list does not
			// scroll.
			int groupItemPosition = rightAdapter.getPositionForCategory(categoryItem.getCategoryId());
			if (groupItemPosition != -1)
				rightList.setSelection(groupItemPosition);
		}
	}

	/**
	 * Cart-popup version of the add and remove callbacks: the same total and button updates, plus
	 * a refresh of the popup's adapter and count label.
	 */
	public class CartCountListener implements CartActionCallback {

		@Override
		public void onFoodAdded(boolean isSpecFood, int position, TextView nLabel,
				Button removeButton) {
			// Here position indexes selectedFoods, the popup's rows, rather than menuItems.
			OrderFood menuItem = (OrderFood) selectedFoods.get(position);

			String menuId = menuItem.getFoodId();
			int count = menuItem.getCount();

			if (count >= menuItem.getTotal()) {
				AppUtils.showToast(MenuActivity.this, "该菜品库存不足");
				return;
			}
			count++;
			cartCount += 1;
			cartCountText.setText(cartCount + "");
			cartIcon.setImageResource(R.drawable.menulist_tablebar_shoppingcart_btn_select);
			double price = menuItem.getPrice();
			cartTotal += price;

			cartPriceText.setText("共 ¥" + AppUtils.formatPrice(cartTotal));

			double difference = minPrice - cartTotal;

			if (difference > 0) {
				submitButton.setBackgroundColor(getResources().getColor(
						R.color.tv_hintColor));

				submitButton
						.setText("还差" + AppUtils.formatPrice(difference) + "元起送");
			} else {
				submitButton.setBackgroundColor(getResources().getColor(
						R.color.tab_bar_select));
				submitButton.setText("选好了");
			}

			menuItem.setCount(count);

			updateMenuItemCount(count, menuId);

			cartCountText.setVisibility(View.VISIBLE);
			cartPriceText.setVisibility(View.VISIBLE);
			rightAdapter.notifyDataSetChanged();
			updateSelectedFood(menuItem, menuId, count);

			cartAdapter.notifyDataSetChanged();
			if (popupCountText != null) {
				popupCountText.setText(cartCount + "");
			}
		}

		@Override
		public void onFoodRemoved(boolean isSpecFood, int position, TextView nLabel,
				Button removeButton) {
			OrderFood menuItem = (OrderFood) selectedFoods.get(position);
			int count = menuItem.getCount();
			String menuId = menuItem.getFoodId();

			if (cartCount > 0) {
				cartCount -= 1;
				count -= 1;

				menuItem.getTotal();
				double price = menuItem.getPrice();
				cartTotal -= price;

				cartPriceText.setText("共 ¥" + AppUtils.formatPrice(cartTotal));

				double difference = minPrice - cartTotal;

				if (difference > 0) {
					submitButton.setBackgroundColor(getResources().getColor(
							R.color.tv_hintColor));
					submitButton.setText("还差"
							+ AppUtils.formatPrice(difference) + "元起送");
				} else {
					submitButton.setBackgroundColor(getResources().getColor(
							R.color.tab_bar_select));
					submitButton.setText("选好了");
				}

				cartCountText.setText(cartCount + "");

				cartIcon.setImageResource(R.drawable.menulist_tablebar_shoppingcart_btn_select);
				updateMenuItemCount(count, menuId);
				menuItem.setCount(count);

				rightAdapter.notifyDataSetChanged();
				if (cartCount <= 0) {
					cartCountText.setVisibility(View.INVISIBLE);
					cartPriceText.setVisibility(View.INVISIBLE);
					selectedFoods.clear();
					// Emptying the cart from inside the popup also closes the popup.
					cartPopup.dismiss();
					cartIcon.setImageResource(R.drawable.menulist_tablebar_shoppingcart_btn);
				}
			}

			updateSelectedCount(count, menuId);
			cartAdapter.notifyDataSetChanged();
			if (popupCountText != null) {
				popupCountText.setText(cartCount + "");
			}
		}

	}

	/**
	 * Adds a full-screen transparent layer to the window's decor view so the flying dot can be
	 * drawn over every other view.
	 */
	private ViewGroup createOverlayLayer() {
		// 将要返回的视图
		ViewGroup overlayView = null;
		// 1.创建一个透明视图，蒙在整个activity的视图上
		LinearLayout overlay = new LinearLayout(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		overlay.setLayoutParams(lp);
		// A fixed id is given to the layer.
		overlay.setId(Integer.MAX_VALUE);
		overlay.setBackgroundResource(android.R.color.transparent);
		overlayView = overlay;
		// 2.将overLayView蒙在整个Activity上面
		ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
		rootView.addView(overlayView);

		return overlayView;
	}

	/**
	 * Places the view at window coordinates by using them as left and top margins inside the
	 * full-screen LinearLayout layer.
	 */
	private View positionView(ViewGroup viewGroup, View view, int[] location) {

		int x = location[0];

		int y = location[1];
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = x;
		lp.topMargin = y;

		view.setLayoutParams(lp);

		return view;

	}

	/**
	 * 添加到cart购物车动画效果
	 * 
	 * 动画分解动作，实际上是两个位移的组合（水平＋垂直）
	 */
	private void playAddToCartAnimation(View view, int[] location) {

		// Each call adds a new overlay layer holding the dot, then animates the dot toward the
		// cart.
		animLayer = null;
		animLayer = createOverlayLayer();
		animLayer.addView(view);
		View mAnimImageView = positionView(animLayer, view, location);

		int[] cParentLoc = new int[2];
		cartCountText.getLocationInWindow(cParentLoc);
		// The dot ends 50 dp from the left edge: a start x of 600 px with 50 dp = 150 px gives
		// distanceX -450. Vertically it travels down to the cart count label.
		int distanceX = 0 - location[0] + AppUtils.dip2px(50.0F, this);
		int distanceY = cParentLoc[1] - location[1];

		// 位移动画--水平方向的
		TranslateAnimation translateAnimationX = new TranslateAnimation(0,
				distanceX, 0, 0);
		translateAnimationX.setInterpolator(new LinearInterpolator());
		translateAnimationX.setRepeatCount(0);// 动画重复执行的次数
		translateAnimationX.setFillAfter(true);

		// 位移动画--垂直方向的
		TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0,
				0, distanceY);
		// Linear horizontal motion combined with accelerating vertical motion makes the dot fall
		// along a curve rather than a straight line.
		translateAnimationY.setInterpolator(new AccelerateInterpolator());
		translateAnimationY.setRepeatCount(0);// 动画重复执行的次数
		translateAnimationY.setFillAfter(true);

		// false keeps each child's own interpolator; the 400 ms duration set below applies to both
		// moves.
		AnimationSet animSet = new AnimationSet(false);
		animSet.setFillAfter(false);
		animSet.addAnimation(translateAnimationY);
		animSet.addAnimation(translateAnimationX);
		animSet.setDuration(400);// 动画的执行时间
		// 将动画添加到imageview上实现动画
		mAnimImageView.startAnimation(animSet);
		// AnimationEndListener receives the dot, so it can deal with it when the animation ends.
		animSet.setAnimationListener(new AnimationEndListener(this, view));

	}

}
