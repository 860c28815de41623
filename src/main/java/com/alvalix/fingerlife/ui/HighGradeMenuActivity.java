/*
 * Shows one restaurant's menu as a category list beside a dish list, lets the user fill a cart,
 * and saves that cart to the server. initView and setListeners bind the views and start the menu
 * request, and onRequestSuccess sends each response by URL to its own branch. The menu response
 * fills the adapters and then asks for the saved cart, which parseCart copies onto the dishes and
 * merges into cartItems. Dish taps, the spec dialog and the cart popup all change the shared lists
 * dishes, selectedDishes and cartItems, and recalculateCart rebuilds the count, price and submit
 * label from cartItems. saveCart sends cartItems as order lines, and the stored OrderAction
 * decides whether a successful save finishes the screen or opens the cart tab.
 */
package com.alvalix.fingerlife.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.CartAdapter;
import com.alvalix.fingerlife.adapter.CategoryAdapter;
import com.alvalix.fingerlife.adapter.CategoryAdapter.CategoryItem;
import com.alvalix.fingerlife.adapter.FoodListAdapter;
import com.alvalix.fingerlife.dialog.ConfirmDialog;
import com.alvalix.fingerlife.dialog.SpecDialog;
import com.alvalix.fingerlife.entity.CartItem;
import com.alvalix.fingerlife.entity.CouponInfo;
import com.alvalix.fingerlife.entity.CouponInfo.OrderLine;
import com.alvalix.fingerlife.entity.DishSummary;
import com.alvalix.fingerlife.entity.HighGradeTakeOut;
import com.alvalix.fingerlife.entity.OrderFood;
import com.alvalix.fingerlife.entity.SpecOption;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.listener.CartActionCallback;
import com.alvalix.fingerlife.listener.JsonResponseHandler;
import com.alvalix.fingerlife.listener.ListItemCallback;
import com.alvalix.fingerlife.listener.ResponseListener;
import com.alvalix.fingerlife.util.AppManager;
import com.alvalix.fingerlife.util.AppUtils;
import com.alvalix.fingerlife.util.LogUtil;
import com.alvalix.fingerlife.util.ParamsBuilder;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HighGradeMenuActivity extends BaseActivity implements
		OnClickListener, OnScrollListener, ResponseListener,
		ListItemCallback, CartActionCallback {

	private TextView titleView;
	/**
	 * Read from the "HighGradeTakeout" intent extra in initView; its id keys every request and its
	 * promotion flag is copied onto each parsed dish.
	 */
	private HighGradeTakeOut takeOut = null;

	private TextView nameView = null;
	private Button backButton = null;
	private ImageButton detailButton = null;
	private Button noticeCloseButton = null;
	private TextView noticeView = null;
	private ListView leftListView = null;
	private CategoryAdapter categoryAdapter = null;

	private Dialog loadingDialog = null;
	private UserInfo userInfo;
	private Button closeNoticeButton = null;
	private View noticeLayout = null;
	/**
	 * Total units in the cart. recalculateCart sets it to the sum of item numbers, and onAdd and
	 * onRemove step it by one between recalculations.
	 */
	int shoppingCount = 0;
	/**
	 * Sum of number times price over cartItems. Compared with minPrice to choose between the
	 * shortfall label and the ready label on the submit button.
	 */
	private double totalPrice = 0.0;
	TextView shoppingCountView = null;
	TextView shoppingPriceView = null;

	/**
	 * Flat list of every dish across all categories, replaced by parseMenu. Each dish's section is
	 * the index of its category in the response, which the sticky header and the category list
	 * rely on.
	 */
	private List dishes;
	private ListView rightListView = null;
	FoodListAdapter foodAdapter = null;
	PopupWindow popupWindow = null;
	private CartAdapter cartAdapter = null;

	private CategoryClickListener categoryClickListener = null;
	/**
	 * First visible position seen by the last onScroll call. It starts at -1 so the first scroll
	 * callback always refreshes the header.
	 */
	private int lastScrollY = -1;

	View shoppingListView = null;
	View topParent = null;
	private LinearLayout titleLayout;

	private View bottomLayout = null;
	/**
	 * Dishes the user has picked. parseCart adds a dish once for each matching cart item, so a
	 * dish with two chosen specs appears twice.
	 */
	ArrayList selectedDishes = null;
	/**
	 * Minimum order amount, read from "sPrice" in the menu response. The shortfall shown to the
	 * user is minPrice - totalPrice.
	 */
	private double minPrice;

	/**
	 * One CartItem per dish without specs, or one per spec with a positive count. This list is
	 * what the popup shows and what saveCart sends.
	 */
	private ArrayList cartItems = null;
	private CartItemListener cartItemListener = null;
	private TextView popupCountView = null;
	/**
	 * Copied onto every dish by parseMenu, so it has to be set before parseMenu runs, as
	 * onRequestSuccess does.
	 */
	private boolean isOpen = true;

	private boolean hasPromotion = false;
	Button submitButton = null;
	ImageView cartImage = null;

	/**
	 * Set from the tag of the view clicked in the spec dialog, and reset each time the dialog
	 * opens.
	 */
	String pendingSpecId = null;
	ConfirmDialog confirmDialog = null;

	private SpecDialog specDialog;

	/**
	 * Set by requestShoppingCart. When true, parseCart replaces cartItems with the cart returned
	 * by the server.
	 */
	private boolean mergeSavedCart = true;

	/**
	 * Chooses between the two order endpoints in submitOrderLines. onActivityResult turns it off
	 * after a successful login.
	 */
	private boolean useNewOrderApi = true;

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
		}

	};
	/**
	 * Stored by saveCart so the save response can tell whether to finish (Back) or open the cart
	 * tab (anything else).
	 */
	private OrderAction action;

	/**
	 * Snapshot of the cart as last loaded from or merged with the server. isCartUnchanged compares
	 * cartItems against it.
	 */
	private ArrayList serverCartItems;

	/**
	 * Running unit count while the spec dialog is open, seeded from the dish's count when the
	 * dialog is shown.
	 */
	int selectedCount = 0;

	/**
	 * Tells the save-response handler what to do after a successful save.
	 */
	public enum OrderAction {
		Back, ToShop, Submit
	}

	// 添加成功后的请求码；
	private final int addCartRequestCode = 0x333;

	/**
	 * Builds one order line per cart item and posts them. A null or empty bowl id is sent as "0",
	 * so a line always carries a bowl id; for example an item with bowl id "" and number 2 becomes
	 * a line with bowl id "0" and number 2.
	 */
	private void saveCart(OrderAction action) {
		this.action = action;
		ArrayList list = new ArrayList();
		for (CartItem item : (ArrayList<CartItem>) cartItems) {
			OrderLine orderLine = (new CouponInfo()).new OrderLine();
			orderLine.bowlId = (item.getBowlId() == null || item.getBowlId().equals("")) ? "0" : item
					.getBowlId();
			orderLine.number = item.getNumber();
			orderLine.menuId = item.getMenuId();
			orderLine.isCombo = item.getIsCombo();
			list.add(orderLine);
		}
		// Needs a logged-in userInfo and a loaded takeOut. The submit paths check the login before
		// they get here.
		submitOrderLines(userInfo.getUserId(), takeOut.getId(), list);
	}

	/**
	 * Both branches build the same parameters and differ only in endpoint. If building the
	 * parameters throws, the error is printed and nothing is sent, so no response callback
	 * follows.
	 */
	private void submitOrderLines(String userid, String tid,
			ArrayList orderLines) {

		if (useNewOrderApi) {

			try {
				ZApplication
						.sendRequest(this,
								ParamsBuilder.buildOrderLineParams(userid, tid, orderLines),
								"http://www.takeout.example/api/zUserOrder/3105",
								new JsonResponseHandler(
										"http://www.takeout.example/api/zUserOrder/3105",
										this, this));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {

			try {
				ZApplication
						.sendRequest(this,
								ParamsBuilder.buildOrderLineParams(userid, tid,
										orderLines),
								"http://www.takeout.example/api/zUserOrder/3104",
								new JsonResponseHandler(
										"http://www.takeout.example/api/zUserOrder/3104",
										this, this));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Two results are handled: the login screen's result, and the dish-detail screen opened by
	 * onDishClick with addCartRequestCode.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0x101:
			if (resultCode == RESULT_OK) {
				// After a login the user id changes, so it is reloaded before any later save. The
				// user has to tap submit again.
				userInfo = AppUtils.getUserInfo(this);
				useNewOrderApi = false;
			}

			break;

		case addCartRequestCode:
			// 在菜详情中添加后；

			if (resultCode == RESULT_OK) {
				if (data != null
						&& data.getBooleanExtra("isAddShopCarSuccess", false)) {
					// A successful add on the detail screen reloads the menu, and the menu
					// response in turn reloads the server cart into this screen.
					userInfo = AppUtils.getUserInfo(this);
					requestMenuList();
				}
			}
		default:
			break;
		}

	}

	@Override
	public void initView() {

		setContentView(R.layout.activity_menu);
		// takeOut is dereferenced a few lines below, so the intent must carry this extra.
		takeOut = (HighGradeTakeOut) getIntent().getSerializableExtra(
				"HighGradeTakeout");
		userInfo = AppUtils.getUserInfo(this);

		nameView = (TextView) findView(R.id.tv_take_name);
		closeNoticeButton = (Button) findView(R.id.btn_notice_close);

		leftListView = (ListView) findView(R.id.lv_left_ListVIew);
		rightListView = (ListView) findView(R.id.lv_right_ListVIew);
		noticeLayout = findView(R.id.layout_notice);

		nameView.setText(takeOut.getTitle());

		backButton = (Button) findView(R.id.btn_take_back);
		detailButton = (ImageButton) findView(R.id.btn_take_detail);
		noticeCloseButton = (Button) findView(R.id.btn_notice_close);
		noticeView = (TextView) findView(R.id.tv_notice);
		shoppingCountView = (TextView) findView(R.id.tv_shoppingCount);
		shoppingPriceView = (TextView) findView(R.id.tv_shoppingPrice);

		titleLayout = (LinearLayout) findViewById(R.id.title_layout);
		titleView = (TextView) findView(R.id.textTitle);

		shoppingListView = findView(R.id.shoppingList);
		topParent = findView(R.id.top_parent);
		bottomLayout = findView(R.id.ll_bottom);
		submitButton = (Button) findView(R.id.submit);
		cartImage = (ImageView) findView(R.id.shoppingCart);

		// The lists start empty rather than null so the size checks in handleBack and onClick work
		// before the menu arrives.
		selectedDishes = new ArrayList();
		cartItems = new ArrayList();
		dishes = new ArrayList();
	}

	@Override
	public void setListeners() {

		backButton.setOnClickListener(this);
		detailButton.setOnClickListener(this);
		noticeCloseButton.setOnClickListener(this);
		shoppingListView.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		closeNoticeButton.setOnClickListener(this);

		// cartItemListener is created here but only attached to cartAdapter when the cart popup is
		// built.
		categoryClickListener = new CategoryClickListener();
		leftListView.setOnItemClickListener(categoryClickListener);

		cartItemListener = new CartItemListener();

		// The menu request starts once the listeners are in place; its response sets up the
		// adapters and then asks for the saved cart.
		requestMenuList();
	}

	@Override
	public void initData() {
		// serverCartItems starts empty, so before any cart response isCartUnchanged compares
		// cartItems against an empty snapshot.
		cartAdapter = new CartAdapter(this);
		serverCartItems=new ArrayList();
	}

	// mergeAfterLoad 是否需要请求到结果之后，在合并购物车的内容的标记
	public void requestShoppingCart(boolean mergeAfterLoad) {

		// Stored before the request because parseCart reads it when the response arrives. Without
		// a user id no request is sent, but the flag still changes.
		mergeSavedCart = mergeAfterLoad;
		String userId = userInfo.getUserId();
		if (userId != null && !userId.equals("")) {

			try {
				ZApplication
						.sendRequest(this,
								ParamsBuilder.buildShoppingCartParams(userId,
										takeOut.getId()),
								"http://www.takeout.example/api/zShoppingcart/3202",
								new JsonResponseHandler(
										"http://www.takeout.example/api/zShoppingcart/3202",
										this, this));
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	private void requestMenuList() {
		// The same loadingDialog field is dismissed by both the success and the failure callback.
		loadingDialog = AppUtils.showLoadingDialog(this);
		try {
			com.b.a.a.r params = new com.b.a.a.r();

			StringBuffer builder = new StringBuffer();
			// Builds {'cafeteriaId':'<id>'}; the JSONObject parser accepts single-quoted strings.
			// Any exception here is printed and no request is sent.
			builder.append("{'cafeteriaId':'").append(takeOut.getId())
					.append("'}");
			JSONObject jsonObj = new JSONObject(builder.toString());
			LogUtil.debug("菜单列表请求MenuList===", builder.toString());
			params.a("data", jsonObj);
			ZApplication
					.sendRequest(this,
							params,
							"http://www.takeout.example/api/zUserOrder/3101",
							new JsonResponseHandler("http://www.takeout.example/api/zUserOrder/3101", this,
									this));

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	// 判断当前的购物车中的内容与从服务器请求下来的内容是否一致；

	public boolean isCartUnchanged() {

		// Both lists must have the same size, and every server item must have a local item with
		// the same menu id, bowl id and number. For example, server [A/0 x2] against local [A/0
		// x2] gives true, and against local [A/0 x3] gives false. Two empty lists give true.
		boolean unchanged = false;
		if (cartItems.size() != serverCartItems.size()) {
			return unchanged;
		}
		for (CartItem serverItem : (ArrayList<CartItem>) serverCartItems) {
			boolean existInLocal = false;
			for (CartItem localItem : (ArrayList<CartItem>) cartItems) {
				if (serverItem.getMenuId().equals(localItem.getMenuId())
						&& serverItem.getBowlId().equals(localItem.getBowlId())
						&& serverItem.getNumber() == localItem.getNumber()) {
					existInLocal = true;
				}
			}
			if (!existInLocal) {
				return unchanged;
			}
		}
		return true;
	}

	@Override
	public void registerCallback() {
		AppManager.getInstance().addActivity(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key is consumed so the screen only closes through handleBack and its save
		// prompt.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Closes at once when the cart is empty or matches the server snapshot. Otherwise it asks
	 * first: cancel drops the local changes, and save posts the cart with OrderAction.Back and
	 * finishes only after the save succeeds.
	 */
	public void handleBack() {

		if (cartItems.size() == 0) {
			finish();
		} else if (isCartUnchanged()) {
			finish();
		} else {

			String userId = userInfo.getUserId();
			confirmDialog = new ConfirmDialog(HighGradeMenuActivity.this);
			OnClickListener confirmListener = new OnClickListener() {

				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.btn_dialog_cancel:
						finish();
						break;
					case R.id.btn_dialog_confirm:
						saveCart(OrderAction.Back);
						break;
					default:
						break;
					}

				}
			};
			confirmDialog
					.show("是否保存购物车？", confirmListener, "取消", "保存");

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.submit:

			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			// The minimum amount is checked before login. The shortfall is shown with two
			// decimals; for example minPrice 20 and totalPrice 12.5 give "7.50".
			if (minPrice - totalPrice > 0) {
				// 在起送的基础上还差的金额
				AppUtils.showToast(HighGradeMenuActivity.this,
						"距离起送金额还差"
								+ new DecimalFormat("0.00").format((minPrice - totalPrice))
								+ "元");

			} else {
				// This button tests selectedDishes, not cartItems, to decide whether anything was
				// picked.
				if (selectedDishes != null && selectedDishes.size() > 0) {
					// 再判断当前用户是否已经登陆的，如果用户没有登陆，转入登陆界面

					if (userInfo == null || userInfo.getUserId() == null
							|| userInfo.getUserId().trim().equals("")) {
						// Opens login with the request code onActivityResult checks and stops
						// here; the cart is not saved until the user submits again.
						startActivityForResult(new Intent(
								HighGradeMenuActivity.this, LoginActivity.class),
								0x101);
						break;
					}
					// Dismissed by whichever request callback answers the save.
					loadingDialog = AppUtils.showLoadingDialog(this);

					saveCart(OrderAction.Submit);

				} else {
					AppUtils.showToast(HighGradeMenuActivity.this, "请选购您喜欢的食物");
				}

			}

			break;
		case R.id.shoppingList:
			// The popup is built fresh on each tap and only when the cart has items.
			if (cartItems != null && cartItems.size() > 0) {

				// The bar's cart view is hidden while the popup is up; shoppingCartClose shows it
				// again.
				shoppingListView.setVisibility(View.GONE);
				topParent.setVisibility(View.VISIBLE);
				LayoutInflater listInflater = LayoutInflater.from(this);
				View convertView = listInflater.inflate(
						R.layout.lsit_item_shopping_food, null);
				View shoppingListView = convertView
						.findViewById(R.id.shoppingList);
				Button clearAllButton = (Button) convertView
						.findViewById(R.id.btn_clearAll);
				Button popSubmitButton = (Button) convertView
						.findViewById(R.id.pop_btn_submit);
				popupCountView = (TextView) convertView
						.findViewById(R.id.tv_shoppingCount);
				// Mirrors shoppingCount at open time; CartItemListener keeps popupCountView in
				// step after each change in the popup.
				popupCountView.setText(String.valueOf(shoppingCount));

				cartImage.setImageResource(R.drawable.menulist_tablebar_shoppingcart_btn_select);
				if(popupCountView.getText().toString().equals("0")){
					cartImage.setImageResource(R.drawable.menulist_tablebar_shoppingcart_btn);
				}
				clearAllButton.setOnClickListener(this);
				// 当点击空白区域时，收起listView
				convertView.findViewById(R.id.popup_empty_layout)
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								shoppingCartClose();

							}
						});

				shoppingListView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						shoppingCartClose();
					}
				});

				popSubmitButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						// The popup's submit repeats the minimum-amount and login checks, but
						// prints the shortfall as a raw double rather than with two decimals.
						if (minPrice - totalPrice > 0) {
							AppUtils.showToast(HighGradeMenuActivity.this,
									"还差"
											+ (minPrice - totalPrice)
											+ "元起送");
							return;
						}

						if (userInfo == null || userInfo.getUserId() == null
								|| userInfo.getUserId().trim().equals("")) {
							startActivityForResult(new Intent(
									HighGradeMenuActivity.this, LoginActivity.class),
									0x101);
							return;
						}

						loadingDialog = AppUtils.showLoadingDialog(HighGradeMenuActivity.this);

						saveCart(OrderAction.Submit);

					}
				});

				ListView foodListView = (ListView) convertView
						.findViewById(R.id.food_listView);
				// The adapter is handed the same cartItems list, so removals made by
				// recalculateCart show up once the adapter is notified.
				cartAdapter.setData(cartItems);
				cartAdapter.setCartActionCallback(cartItemListener);
				foodListView.setAdapter(cartAdapter);
				popupWindow = new PopupWindow(foodListView,
						LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				popupWindow = new PopupWindow(convertView,
						LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				// 使其消失
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.setOutsideTouchable(true);
				popupWindow.setFocusable(true);
				popupWindow.setOnDismissListener(new OnDismissListener() {

					@Override
					public void onDismiss() {
						shoppingCartClose();

					}
				});
				popupWindow.setAnimationStyle(R.style.PopupAnimation);
				// Anchored to the bottom bar, full width, centred horizontally.
				popupWindow.showAtLocation(bottomLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);// 显示在下面

				new Thread() {
					public void run() {
					}
				}.start();

			}

			break;

		case R.id.btn_take_back:

			handleBack();

			break;
		case R.id.btn_take_detail:

			Intent intent = new Intent(HighGradeMenuActivity.this,
					HighGradeTakeOutDetailActivity.class);
			// The detail screen gets the same takeout object that this screen was started with.
			intent.putExtra("HighGradeTakeout", takeOut);
			startActivity(intent);

			break;

		case R.id.btn_notice_close:
			noticeLayout.setVisibility(View.GONE);
			break;

		// Clears the cart only on this device: every dish and spec count goes to zero and nothing
		// is sent. Afterwards cartItems is empty, so handleBack closes without the save prompt.
		case R.id.btn_clearAll:

			selectedDishes.clear();
			cartItems.clear();
			// The clear button only exists inside the popup, so popupWindow is set whenever this
			// case runs.
			popupWindow.dismiss();
			for (int i = 0; i < dishes.size(); i++) {
				DishSummary dish = (DishSummary) dishes.get(i);
				dish.setCount(0);
				if (dish.getSpecs() != null && dish.getSpecs().size() > 0) {
					for (SpecOption option : (List<SpecOption>) dish.getSpecs()) {
						option.setCount(0);
						option.setSelectedCount(0);
					}
				}
			}
			totalPrice = 0.0;
			shoppingCount = 0;
			shoppingPriceView.setVisibility(View.GONE);
			foodAdapter.setData(dishes);
			shoppingCountView.setText("0");
			cartImage.setImageResource(R.drawable.menulist_tablebar_shoppingcart_btn);
			shoppingCountView.setVisibility(View.GONE);

			// With an empty cart the shortfall equals minPrice itself.
			if (minPrice > 0) {
				// 在起送的基础上还差的金额
				submitButton.setText("还差"
						+ new DecimalFormat("0.00").format(minPrice)
						+ "元");
				submitButton
						.setBackgroundColor(getResources().getColor(R.color.tv_hintColor));
			} else {
				submitButton
						.setBackgroundColor(getResources().getColor(R.color.tab_bar_select));
				submitButton.setText("选好了");
			}
			break;

		default:
			break;

		}

	}

	/**
	 * Views are restored whenever the popup closes, including when it was dismissed elsewhere.
	 * Repeated dismiss callbacks only set the same visibility again.
	 */
	private void shoppingCartClose() {
		// dismiss fires the dismiss listener, which calls this method again; the isShowing check
		// stops that second call from dismissing once more.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		topParent.setVisibility(View.GONE);
		shoppingListView.setVisibility(View.VISIBLE);

	}

	@Override
	public void onRequestFailure(int statusCode, Header[] headers,
			Throwable error, String url) {
		// A failed request only closes the loading dialog and logs; the screen keeps its current
		// state and does not retry.
		AppUtils.dismissDialog(loadingDialog);
		LogUtil.debug("HighGradeMenuActivity", "onFailure");
	}

	@Override
	public void onRequestSuccess(int statusCode, Header[] headers,
			JSONObject result, int requestId, String url) {

		AppUtils.dismissDialog(loadingDialog);

		// Each branch compares this result code with fixed values; a code that matches no value
		// leaves the screen unchanged.
		String result_code = result.optString("result");
		// One handler serves all requests, so the URL is what tells the responses apart.
		if (url.equals("http://www.takeout.example/api/zUserOrder/3101")) {
			if (result_code.equals("3100")) {
				JSONObject cafeteria = result.optJSONObject("cateCafeteria");
				String summary = cafeteria.optString("summary");
				// optDouble returns NaN when "sPrice" is missing; minPrice - totalPrice > 0 is
				// then false, so the ready label is shown.
				minPrice = cafeteria.optDouble("sPrice");

				if (minPrice - totalPrice > 0) {
					// 在起送的基础上还差的金额
					submitButton
							.setBackgroundColor(getResources().getColor(R.color.tv_hintColor));
					submitButton.setText("还差"
							+ new DecimalFormat("0.00").format((minPrice - totalPrice))
							+ "元");
				} else {
					submitButton
							.setBackgroundColor(getResources().getColor(R.color.tab_bar_select));
					submitButton.setText("选好了");
				}
				noticeView.setText(summary);
				String title = cafeteria.optString("title");
				nameView.setText(title);

				// Only "0" marks the shop closed; any other value, including a missing one, counts
				// as open.
				if (cafeteria.optString("isOpen").equals("0")) {
					isOpen = false;
				} else {
					isOpen = true;
				}

				// The promotion flag comes from the takeout passed in the intent, not from this
				// response.
				if (takeOut.isPromotion()) {
					hasPromotion = true;
				} else {
					hasPromotion = false;
				}

				noticeView.setText(summary);
				// parseMenu copies isOpen and hasPromotion onto each dish, which is why they are
				// set above this call.
				dishes = parseMenu(result);

				if (dishes != null && dishes.size() > 0) {

					foodAdapter = new FoodListAdapter(this, dishes);
					categoryAdapter = new CategoryAdapter(this, dishes);
					rightListView.setAdapter(foodAdapter);
					leftListView.setAdapter(categoryAdapter);
					foodAdapter.setCartActionCallback((CartActionCallback) HighGradeMenuActivity.this);
					foodAdapter.setListItemCallback((ListItemCallback) HighGradeMenuActivity.this);
					rightListView.setOnScrollListener(this);
					// The saved cart is requested only after dishes exist, because parseCart
					// matches cart items against them.
					requestShoppingCart(true);
				} else {
					// parseMenu returns null when the menu list is missing or empty, which lands
					// here.
					findView(R.id.no_data_layout).setVisibility(View.VISIBLE);
				}

			} else if (result_code.equals("3102")) {
				findView(R.id.no_data_layout).setVisibility(View.VISIBLE);
			}

		} else if (url
				.equals("http://www.takeout.example/api/zUserOrder/3105")) {

			// 提交清单之后页面跳转到购物车；
			if (result_code.equals("3100")) {
				if (action == OrderAction.Back) {
					AppUtils.showToast(HighGradeMenuActivity.this, "保存购物车成功");
					finish();
				} else {

					// The local lists are cleared before leaving, since the server now holds the
					// cart.
					cartItems.clear();
					selectedDishes.clear();
					Intent intent = new Intent(HighGradeMenuActivity.this,
							HighGradeParentActivity.class);
					intent.putExtra("checkedActivityExtra", "shopping-cart");
					// CLEAR_TOP with SINGLE_TOP reuses an existing parent screen and removes the
					// screens above it instead of stacking a new copy; the extra picks its cart
					// tab.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
					finish();
				}

			} else {
				AppUtils.showToast(HighGradeMenuActivity.this, result.optString("error"));
			}

		} else if (url
				.equals("http://www.takeout.example/api/zShoppingcart/3202")) {

			LogUtil.info("server cart", result.toString()
					+ "");
			// Only the success code is parsed; any other cart response is logged and ignored.
			if (result_code.equals("3200")) {
				// 对服务器返回的购物车的信息
				parseCart(result);
			}

		} else if (url
				.equals("http://www.takeout.example/api/zUserOrder/3104")) {

			// Handles the other order endpoint the same way as the branch above.
			if (!result_code.equals("3100")) {
				AppUtils.showToast(HighGradeMenuActivity.this, result.optString("error"));
			} else if (action == OrderAction.Back) {
				AppUtils.showToast(HighGradeMenuActivity.this, "保存购物车成功");
				finish();
			} else {

				cartItems.clear();
				selectedDishes.clear();
				Intent intent = new Intent(HighGradeMenuActivity.this,
						HighGradeParentActivity.class);
				intent.putExtra("checkedActivityExtra", "shopping-cart");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
			}
		}

	}

	/**
	 * Rebuilds serverCartItems from "menuList", reading the menu id from "shoppedId" and storing
	 * an empty or "0" bowl id as "0". Each item's number is then pushed onto the matching dish: a
	 * plain dish takes the number as its count, and a spec dish takes the sum of its spec counts.
	 */
	private void parseCart(JSONObject result) {
		if (result == null) {
			return;
		}

		if(serverCartItems!=null){
			serverCartItems.clear();
		}else{
			serverCartItems = new ArrayList();
		}
		
		JSONArray list = result.optJSONArray("menuList");
		if (list != null && list.length() > 0) {
			for (int i = 0; i < list.length(); i++) {
				JSONObject object = list.optJSONObject(i);
				CartItem item = new CartItem();
				item.setMenuId(object.optString("shoppedId"));
				item.setMenuName(object.optString("menuName"));
				item.setIsCombo(object.optString("isCombo"));
				item.setId(object.optString("id"));
				String specid = object.optString("bowlId");
				if (specid != null && !specid.equals("")
						&& !specid.equals("0")) {
					item.setBowlName(object.optString("bowlName"));
					item.setBowlId(specid);
				} else {
					item.setBowlId("0");
				}
				item.setNumber(object.optInt("number"));
				item.setPrice(object.optDouble("price"));
				serverCartItems.add(item);


				// Every cart item scans all dishes, and each match is added to selectedDishes
				// without a duplicate check.
				for(DishSummary dish:(List<DishSummary>)dishes){
					if(dish.getId().equals(item.getMenuId())){
						if(item.getBowlId().equals("0")){
							dish.setCount(item.getNumber());
							// The item's total is copied from the dish, or from the matching spec
							// below; CartItemListener.onAdd treats it as the stock limit.
							item.setTotal(dish.getTotal());
						}else{	
							if(dish.getSpecs()!=null){

								int total = 0;
								for(SpecOption option:(List<SpecOption>)dish.getSpecs()){
									if(option.getId().equals(item.getBowlId())){
										option.setBowlId(item.getBowlId());
										option.setPrice(item.getPrice());
										option.setBowlName(item.getBowlName());
										option.setCount(item.getNumber());
										option.setMenuId(item.getMenuId());
										item.setTotal(option.getTotal());
									}

									// Sums every spec's count, not only the one just matched. For
									// example, specs with counts 1 and 2 give the dish a count of
									// 3.
									total+=option.getCount();
								}
								dish.setCount(total);
							}

						}
						selectedDishes.add(dish);
					}
				}
				if (foodAdapter != null) {
					foodAdapter.notifyDataSetChanged();
				}

			}

			// 将从服务器请求下来的购物车合并到当前购物车
			if (mergeSavedCart) {
				// The merge replaces the local cart with the server's items instead of combining
				// them. It only runs when the server list is non-empty.
				if (serverCartItems != null && serverCartItems.size() > 0) {
					if(cartItems==null){
						cartItems = new ArrayList();
					}else{
						cartItems.clear();
					}

					cartItems.addAll(serverCartItems);
					serverCartItems.clear();
					// The snapshot is rebuilt from fresh copies holding only the menu id, bowl id
					// and number, so later edits to cartItems do not change what isCartUnchanged
					// compares against.
					for (CartItem merged : (ArrayList<CartItem>) cartItems) {
						CartItem snapshot = new CartItem();
						snapshot.setMenuId(merged.getMenuId());
						snapshot.setBowlId(merged.getBowlId());
						snapshot.setNumber(merged.getNumber());
						serverCartItems.add(snapshot);
					}
					shoppingCount = cartItems.size();
					// Recomputes count, price and the submit label from the merged items.
					recalculateCart();
					AppUtils.showToast(HighGradeMenuActivity.this,"已为您添加保存过的购物车信息");
				}
			}

		}

	}

	@Override
	public void onJsonResult(int statusCode, JSONObject result) {
	}

	/**
	 * Flattens the categories into one dish list. Each dish gets its category id and title, and
	 * its section is the category's index in the response. Categories with no dishes add nothing,
	 * so sections can skip numbers; for example categories with 2, 0 and 1 dishes give sections 0,
	 * 0, 2. Returns null when "menuList" is missing or empty.
	 */
	private List parseMenu(JSONObject menu) {
		if (menu == null) {
			return null;
		}

		List categoryList = null;

		JSONArray list = menu.optJSONArray("menuList");
		if (list != null && list.length() > 0) {
			LogUtil.info("中高档菜单", list.toString());
			categoryList = new ArrayList();
			for (int i = 0; i < list.length(); i++) {
				JSONObject tempCategry = list.optJSONObject(i);
				String categoryId = tempCategry.optString("id");
				String categoryTitle = tempCategry.optString("title");
				JSONArray menuList = tempCategry.optJSONArray("menu");

				if (menuList != null && menuList.length() > 0) {
					for (int j = 0; j < menuList.length(); j++) {
						DishSummary dish = new DishSummary();
						dish.setCategoryId(categoryId);
						dish.setCategoryTitle(categoryTitle);
						dish.setSection(i);
						JSONObject tempFood = menuList.optJSONObject(j);

						dish.setId(tempFood.optString("id"));
						dish.setIsSpecial(tempFood.optString("isSpecial"));
						dish.setTitle(tempFood.optString("title"));
						dish.setPrice(tempFood.optDouble("price"));
						dish.setSales(tempFood.optInt("sales"));
						dish.setImgRoute(tempFood.optString("imgRoute"));
						dish.setSummary(tempFood.optString("summary"));
						// 盒饭价格
						dish.setBowlPrice(tempFood.optString("bowlPrice"));

						dish.setIsCombo(tempFood.optString("isCombo"));
						dish.setImgRoute2(tempFood.optString("imgRoute2"));
						dish.setBowlState(tempFood.optString("bowlState"));
						dish.setOpen(this.isOpen);
						// 如果活动是标记在商家上，那么对于每个菜品，都有标记
						dish.setPromotion(hasPromotion);
						dish.setTotal(tempFood.optInt("total"));

						JSONArray sepcPrices = tempFood
								.optJSONArray("cateBowl");
						// Only a non-empty "cateBowl" array makes a spec dish. parseCart later
						// matches each option's id against cart bowl ids.
						if (sepcPrices != null && sepcPrices.length() > 0) {
							dish.setHasSpec(true);
							List specPriceList = new ArrayList();
							for (int k = 0; k < sepcPrices.length(); k++) {
								JSONObject spec = sepcPrices.optJSONObject(k);
								SpecOption option = new SpecOption();
								option.setId(spec.optString("id"));
								option.setBowlId(spec.optString("bowlId"));
								option.setBowlName(spec.optString("bowlName"));
								option.setTotal(spec.optInt("total"));
								option.setMenuId(spec.optString("menuId"));
								option.setPrice(spec.optDouble("price"));
								specPriceList.add(option);
							}
							dish.setSpecs(specPriceList);
						} else {
							dish.setHasSpec(false);
						}
						categoryList.add(dish);
					}

				}
			}
		}
		return categoryList;
	}

	/**
	 * Spec dishes go to the spec dialog, and the dialog is not opened again while it is showing. A
	 * plain dish is refused once its count reaches its total; for example with total 3 and count 3
	 * the stock toast appears.
	 */
	@Override
	public void onAdd(boolean isSpecfic, int index, TextView countView,
			Button extButton) {

		// 有规格的菜品需要在规格对话框中添加
		DishSummary dish = (DishSummary) dishes.get(index);
		if (dish.hasSpec()) {
			if (specDialog == null || !specDialog.isShowing()) {
				showSpecDialog(dish);
			}
		} else {

			String id = dish.getId();
			int selectedCount = dish.getCount();

			if (selectedCount >= dish.getTotal()) {
				AppUtils.showToast(HighGradeMenuActivity.this, "该菜品库存不足");
				return;
			}

			selectedCount += 1;

			shoppingCount += 1;
			shoppingCountView.setText(String.valueOf(shoppingCount));
			cartImage.setImageResource(R.drawable.menulist_tablebar_shoppingcart_btn_select);
			// Price and count are stepped here for immediate feedback; updateOrderFood below then
			// recomputes them from cartItems.
			totalPrice += dish.getPrice();
			shoppingPriceView.setText("共 \u00a5"
					+ String.format("%.2f", totalPrice));
			if (minPrice - totalPrice > 0) {
				// 在起送的基础上还差的金额
				submitButton
						.setBackgroundColor(getResources().getColor(R.color.tv_hintColor));
				submitButton.setText("还差"
						+ new DecimalFormat("0.00").format((minPrice - totalPrice))
						+ "元");
			} else {
				submitButton
						.setBackgroundColor(getResources().getColor(R.color.tab_bar_select));
				submitButton.setText("选好了");
			}
			dish.setCount(selectedCount);
			syncDishCount(selectedCount, id, dish);
			shoppingCountView.setVisibility(View.VISIBLE);
			shoppingPriceView.setVisibility(View.VISIBLE);
			foodAdapter.notifyDataSetChanged();

			// getLocationInWindow fills only the first two entries, the x and y of the count view.
			int[] pointLocation = new int[20];
			countView.getLocationInWindow(pointLocation);

			ImageView addCountImageView = new ImageView(this);
			addCountImageView.setMaxHeight(AppUtils.dip2px(5, this));
			addCountImageView.setMaxWidth(AppUtils.dip2px(5, this));
			addCountImageView.setImageResource(R.drawable.shopping_point);
			// Flies a small dot from the tapped count toward the cart badge.
			animateToCart(addCountImageView, pointLocation);
			// Rebuilds this dish's cart entries and recalculates the totals, so cartItems and the
			// labels end up matching the new count.
			updateOrderFood(dish, id, selectedCount);
		}

	}

	@Override
	public void onRemove(boolean isSpecfic, int index, TextView countView,
			Button extButton) {
		// Spec dishes are routed to the spec dialog here as well, so a removal for them also
		// happens inside the dialog.
		DishSummary dish = (DishSummary) dishes.get(index);
		if (dish.hasSpec()) {
			if (specDialog == null || !specDialog.isShowing()) {
				showSpecDialog(dish);
			}
		} else {

			int selectedCount = dish.getCount();
			String id = dish.getId();

			// The step down is guarded by the cart-wide shoppingCount, not by this dish's own
			// count.
			if (shoppingCount > 0) {
				shoppingCount -= 1;
				selectedCount -= 1;
				double foodPrice = dish.getPrice();
				totalPrice = totalPrice - foodPrice;
				shoppingPriceView.setText("共 \u00a5"
						+ String.format("%.2f", totalPrice));
				if (minPrice - totalPrice > 0) {
					// 在起送的基础上还差的金额
					submitButton
							.setBackgroundColor(getResources().getColor(R.color.tv_hintColor));
					submitButton.setText("还差"
							+ new DecimalFormat("0.00").format((minPrice - totalPrice))
							+ "元");
				} else {
					submitButton
							.setBackgroundColor(getResources().getColor(R.color.tab_bar_select));
					submitButton.setText("选好了");
				}
				shoppingCountView.setText(String.valueOf(shoppingCount));
				cartImage.setImageResource(R.drawable.menulist_tablebar_shoppingcart_btn_select);
				syncDishCount(selectedCount, id, dish);

				dish.setCount(selectedCount);

				foodAdapter.notifyDataSetChanged();

				// Once this dish reaches zero, its cart entries with no units are pruned.
				if (selectedCount <= 0) {
					refreshCartState();
				}

				// An empty cart hides the badges and clears selectedDishes.
				if (shoppingCount <= 0) {
					shoppingCountView.setVisibility(View.INVISIBLE);
					shoppingPriceView.setVisibility(View.INVISIBLE);
					selectedDishes.clear();
					cartImage.setImageResource(R.drawable.menulist_tablebar_shoppingcart_btn);
				}

			}

			// Runs whether or not the guard above passed, rebuilding the dish's cart entries from
			// its current count.
			updateOrderFood(dish, id, selectedCount);
		}

	}

	/**
	 * Removes every cart item with no units left. If the cart becomes empty it hides the badges
	 * and dismisses the popup, and the dismiss listener restores the bar view.
	 */
	private void refreshCartState() {
		Iterator it= cartItems.iterator();
		while(it.hasNext()){
			CartItem item = (CartItem) it.next();
			if(item.getNumber()<=0){
				it.remove();
			}
		}
		if(cartItems.size()>0){
			cartAdapter.notifyDataSetChanged();
		}else{
			shoppingCount=0;
			shoppingCountView.setVisibility(View.INVISIBLE);
			shoppingPriceView.setVisibility(View.INVISIBLE);
			cartImage.setImageResource(R.drawable.menulist_tablebar_shoppingcart_btn);
			if(popupWindow!=null&&popupWindow.isShowing()){
				popupWindow.dismiss();
			}
		}

	}

	/**
	 * Marks the dish as selected, either by updating the matching selected entry's count or by
	 * adding the dish. It then drops all cart items with this dish's id and rebuilds them: one
	 * item per spec with a positive count, or a single item for a plain dish. For example, a spec
	 * dish whose options have counts 0 and 2 leaves one item with number 2.
	 */
	private void updateOrderFood(DishSummary dish, String dishId,
			int selectedCount) {
		// 更新选中的列表
		if (selectedDishes.size() > 0) {
			boolean isContain = false;
			for (int j = 0; j < selectedDishes.size(); j++) {
				OrderFood tempFood = (OrderFood) selectedDishes.get(j);
				if (tempFood.getId().equals(dishId)) {
					tempFood.setCount(selectedCount);
					isContain = true;
				}
			}
			if (!isContain) {

				selectedDishes.add(dish);
			}
		} else {
			selectedDishes.add(dish);
		}

		syncDishCount(selectedCount, dishId, dish);

		for (Iterator iterator = cartItems.iterator(); iterator.hasNext();) {
			CartItem item = (CartItem) iterator.next();
			if (item.getMenuId().equals(dish.getId())) {

				iterator.remove();
			}
		}
		// 规格为一个list集合
		if (dish.hasSpec()) {

			for (SpecOption specOption : (List<SpecOption>) dish.getSpecs()) {
				CartItem cartItem = new CartItem();
				cartItem.setMenuId(dish.getId());
				cartItem.setIsCombo(dish.getIsCombo());
				cartItem.setBowlName(specOption.getBowlName());
				cartItem.setNumber(specOption.getCount());
				cartItem.setMenuName(dish.getTitle());
				cartItem.setBowlId(specOption.getId());
				cartItem.setPrice(specOption.getPrice());
				cartItem.setTotal(specOption.getTotal());
				if (specOption.getCount() > 0) {
					cartItems.add(cartItem);
				}
			}
		} else {
			CartItem cartItem = new CartItem();
			cartItem.setMenuId(dish.getId());
			cartItem.setIsCombo(dish.getIsCombo());
			cartItem.setPrice(dish.getPrice());
			cartItem.setNumber(dish.getCount());
			cartItem.setMenuName(dish.getTitle());
			cartItem.setBowlId("0");
			cartItem.setTotal(dish.getTotal());
			// A plain dish is added even with number 0; recalculateCart below removes such an
			// item.
			cartItems.add(cartItem);
		}

		recalculateCart();
	}

	/**
	 * A single pass removes items with no units and sums the rest. For example, items 2 x 8.5 and
	 * 1 x 12 give count 3 and total 29.00; with minPrice 30 the button reads "还差1.00元".
	 */
	public void recalculateCart() {
		shoppingCount = 0;
		totalPrice = 0.0;
		for (Iterator iterator = cartItems.iterator(); iterator.hasNext();) {
			CartItem item = (CartItem) iterator.next();
			if (item.getNumber() <= 0) {
				iterator.remove();
				continue;
			}
			shoppingCount += item.getNumber();
			totalPrice += item.getNumber() * item.getPrice();
		}

		if (shoppingCount > 0) {
			shoppingCountView.setVisibility(View.VISIBLE);
			shoppingPriceView.setVisibility(View.VISIBLE);
		} else {
			shoppingCountView.setVisibility(View.INVISIBLE);
			shoppingPriceView.setVisibility(View.INVISIBLE);
		}
		shoppingCountView.setText(String.valueOf(shoppingCount));
		cartImage.setImageResource(R.drawable.menulist_tablebar_shoppingcart_btn_select);
		// The badge image is chosen from the count text, so it shows the empty cart exactly when
		// the count is zero.
		if(shoppingCountView.getText().toString().equals("0")){
			cartImage.setImageResource(R.drawable.menulist_tablebar_shoppingcart_btn);
		}
		shoppingPriceView.setText("共 \u00a5" + String.format("%.2f", totalPrice));
		if (minPrice - totalPrice > 0) {
			// 在起送的基础上还差的金额
			submitButton
					.setBackgroundColor(getResources().getColor(R.color.tv_hintColor));
			submitButton.setText("还差"
					+ new DecimalFormat("0.00").format((minPrice - totalPrice))
					+ "元");
		} else {
			submitButton
					.setBackgroundColor(getResources().getColor(R.color.tab_bar_select));
			submitButton.setText("选好了");
		}

	}

	/**
	 * Sets the count on every dish with this id, and when that dish has specs, points it at the
	 * given dish's spec list. The foodAdapter null check covers calls made before the menu has
	 * loaded.
	 */
	private void syncDishCount(int selectedCount, String id, DishSummary dish) {
		for (int i = 0; i < dishes.size(); i++) {
			DishSummary item = (DishSummary) dishes.get(i);
			if (item.getId().equals(id)) {
				item.setCount(selectedCount);
				// 刷新规格对应的列表
				if (item.getSpecs() != null && item.getSpecs().size() > 0) {
					item.setSpecs(dish.getSpecs());
				}
			}
		}
		if (foodAdapter != null) {
			foodAdapter.notifyDataSetChanged();

		}
	}

	/**
	 * Keeps a sticky category header over the dish list. When the first visible dish changes, the
	 * header title, the highlighted category and the left list follow its section. When the next
	 * row starts a new section, the header slides up by the overlap; for example with a header 40
	 * px high and the first row's bottom at 25, topMargin becomes -15.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// 得到移动的指定Position
		int section = sectionPosition(firstVisibleItem);
		// True when the first visible row is the last one. It also covers an empty list, where the
		// dishes size check keeps get from running.
		if (totalItemCount <= firstVisibleItem + 1) {
			MarginLayoutParams mlp = (MarginLayoutParams) titleLayout
					.getLayoutParams();
			mlp.topMargin = 0;
			titleLayout.setLayoutParams(mlp);
			if (dishes != null && dishes.size() > 0)
				titleView
						.setText(((DishSummary) dishes.get(positionForSection(section))).getCategoryTitle());
		} else {
			// Position of the first dish in the next row's section; it equals firstVisibleItem + 1
			// only when that row starts a new category.
			int nextSectionPositin = positionForSection(sectionPosition(firstVisibleItem + 1));
			// The header and category highlight are reset only when the first visible row changes,
			// not on every pixel of scrolling.
			if (firstVisibleItem != lastScrollY) {
				MarginLayoutParams mlp = (MarginLayoutParams) titleLayout
						.getLayoutParams();
				mlp.topMargin = 0;
				titleLayout.setLayoutParams(mlp);
				if (dishes != null && dishes.size() > 0) {
					titleView
							.setText(((DishSummary) dishes
									.get(positionForSection(section))).getCategoryTitle());
				}
				for (int i = 0; i < dishes.size(); i++) {
					DishSummary dish = (DishSummary) dishes.get(i);
					dish.setSelected(false);
				}
				try {
					DishSummary dish = (DishSummary) dishes.get(positionForSection(section));
					dish.setSelected(true);
					LogUtil.info("===","getPositionForSection(section)====>"+section);
				} catch (Exception e) {
					e.printStackTrace();
				}
				categoryAdapter.setData(dishes);

				// Scrolls the category list so the current category's row sits 300dp below the
				// top.
				leftListView.setSelectionFromTop(categoryRowForSection(section),
						AppUtils.dip2px(300, this));
			}

			if (nextSectionPositin == firstVisibleItem + 1) {
				View childview = view.getChildAt(0);
				if (childview != null) {
					int titleHeight = titleLayout.getHeight();
					int bottom = childview.getBottom();
					MarginLayoutParams mlp = (MarginLayoutParams) titleLayout
							.getLayoutParams();
					if (bottom < titleHeight) {
						float pushedDistance = bottom - titleHeight;
						mlp.topMargin = (int) pushedDistance;
						titleLayout.setLayoutParams(mlp);
					} else {
						if (mlp.topMargin != 0) {
							mlp.topMargin = 0;
							titleLayout.setLayoutParams(mlp);
						}
					}

				}
			}
			lastScrollY = firstVisibleItem;
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/**
	 * Returns section 0 when no dishes are loaded.
	 */
	public int sectionPosition(int position) {
		if (dishes.size() > 0)
			return ((DishSummary) dishes.get(position)).getSection();
		else
			return 0;
	}

	/**
	 * Finds the category row whose first dish is the section's first dish. Falls back to the
	 * section number when no row matches.
	 */
	private int categoryRowForSection(int section) {
		int first = positionForSection(section);
		for (int i = 0; i < categoryAdapter.getCount(); i++) {
			CategoryItem item = (CategoryItem) categoryAdapter.getItem(i);
			if (foodAdapter.getPositionForCategory(item.getCategoryId()) == first) {
				return i;
			}
		}
		return section;
	}

	/**
	 * Returns the index of the first dish in the section, or -1 when no dish has it. Because
	 * parseMenu assigns sections in order, this is the first dish of that category.
	 */
	public int positionForSection(int section) {
		for (int i = 0; i < dishes.size(); i++) {
			DishSummary food = (DishSummary) dishes.get(i);
			if (food.getSection() == section) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Copies a popup change back onto the first matching selected dish, or onto its matching spec.
	 * On removal, a plain dish whose number reaches zero leaves selectedDishes. refreshCartState
	 * then prunes empty cart items.
	 */
	public void updateCart(boolean isAdd, CartItem cartItem) {
		if (isAdd) {
			for (DishSummary tempDish : (ArrayList<DishSummary>) selectedDishes) {
				if (tempDish.getId().equals(cartItem.getMenuId())) {
					if (cartItem.getBowlId().equals("0")) {
						tempDish.setCount(cartItem.getNumber());
					} else {
						if (tempDish.getSpecs() != null
								&& tempDish.getSpecs().size() > 0) {
							for (SpecOption option : (List<SpecOption>) tempDish.getSpecs()) {
								if (option.getId().equals(cartItem.getBowlId())) {
									option.setCount(cartItem.getNumber());
									break;
								}
							}
						}

					}
					break;
				}
			}

			for (int i = 0; i < dishes.size(); i++) {
				OrderFood tempOrderFood = (OrderFood) dishes.get(i);
				if (tempOrderFood.getId().equals(cartItem.getMenuId())) {
					tempOrderFood.setCount(tempOrderFood.getCount());
				}
			}
			foodAdapter.notifyDataSetChanged();
		} else {
			for (Iterator iterator = selectedDishes.iterator(); iterator
					.hasNext();) {
				DishSummary tempDish = (DishSummary) iterator.next();
				boolean isContained = tempDish.getId().equals(cartItem.getMenuId());
				if (isContained) {
					if (cartItem.getBowlId().equals("0")) {
						tempDish.setCount(cartItem.getNumber());
						if (cartItem.getNumber() <= 0) {
							iterator.remove();
						}
					} else {
						if (tempDish.getSpecs() != null
								&& tempDish.getSpecs().size() > 0) {
							for (SpecOption option : (List<SpecOption>) tempDish.getSpecs()) {
								if (option.getId().equals(cartItem.getBowlId())) {
									option.setCount(cartItem.getNumber());
									break;
								}
							}
						}

					}
					break;
				}
			}

			for (int i = 0; i < dishes.size(); i++) {
				OrderFood tempOrderFood = (OrderFood) dishes.get(i);
				if (tempOrderFood.getId().equals(cartItem.getMenuId())) {
					if (tempOrderFood.getCount() >= 1) {
						tempOrderFood.setCount(tempOrderFood.getCount());
					}
				}
			}
			foodAdapter.notifyDataSetChanged();
		}
		refreshCartState();
	}

	/**
	 * Highlights the first dish of the tapped category and scrolls the dish list to it.
	 * getPositionForCategory returns -1 when the category has no dish position, and then nothing
	 * is selected and the list does not move.
	 */
	public class CategoryClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView parent, View view, int position,
				long id) {
			for (int i = 0; i < dishes.size(); i++) {
				DishSummary dish = (DishSummary) dishes.get(i);
				dish.setSelected(false);
			}
			CategoryItem item = (CategoryItem) categoryAdapter
					.getItem(position);
			// The position is looked up by category id in the food adapter, so the category rows
			// and dish positions must come from the same dishes list.
			int pos = foodAdapter.getPositionForCategory(item.getCategoryId());
			if (pos != -1) {
				DishSummary dish = (DishSummary) dishes.get(pos);
				dish.setSelected(true);
			}
			categoryAdapter.setData(dishes);
			if (pos != -1) {
				rightListView.setSelection(pos);
			}

		}

	}

	/**
	 * Handles the plus and minus buttons inside the cart popup, addressing items by their index in
	 * cartItems. The order is: change the number, recalculate (which can remove items and shift
	 * indices), mirror the change onto the dishes, then refresh the popup count.
	 */
	public class CartItemListener implements CartActionCallback {

		@Override
		public void onAdd(boolean isSpecfic, int index, TextView countview,
				Button extButton) {
			CartItem item = (CartItem) cartItems.get(index);
			LogUtil.info("HighGradeMenuActivity","POPADD==="+index+item.getBowlName());
			// The limit is the total copied from the dish or spec when the item was built.
			if (item.getNumber() >= item.getTotal()) {
				AppUtils.showToast(HighGradeMenuActivity.this, "该菜品库存不足");
				return;
			}
			item.setNumber(item.getNumber() + 1);
			cartAdapter.notifyDataSetChanged();
			recalculateCart();
			updateCart(true, item);
			if (popupCountView != null) {
				popupCountView.setText(String.valueOf(shoppingCount));
			}
		}

		@Override
		public void onRemove(boolean isSpecfic, int index, TextView countview,
				Button extButton) {
			CartItem item = (CartItem) cartItems.get(index);
			LogUtil.info("HighGradeMenuActivity","POPADD==="+index+item.getBowlName());
			int currentCount = item.getNumber();
			// No lower bound here; at zero, recalculateCart removes the item and updateCart
			// removes a plain dish from selectedDishes.
			currentCount -= 1;
			item.setNumber(currentCount);
			cartAdapter.notifyDataSetChanged();
			recalculateCart();
			updateCart(false, item);

			if (popupCountView != null) {
				popupCountView.setText(String.valueOf(shoppingCount));
			}

		}
	}

	@Override
	public void onDishClick(int position) {
		Intent intent = new Intent(HighGradeMenuActivity.this,HighDishesDetailActivity.class);
	     intent.putExtra("HinghGradeFood", (Serializable)dishes.get(position));
	     intent.putExtra("takeoutid", takeOut.getId());
	     intent.putExtra("takeouttitle", takeOut.getTitle());
	     intent.putExtra("isMenu",true);
		// onActivityResult reloads the menu and the cart when this screen returns RESULT_OK with
		// the add-success extra.
		HighGradeMenuActivity.this.startActivityForResult(intent,addCartRequestCode);
	}

	/**
	 * selectedCount starts at the dish's total count, which for a spec dish is the sum of its spec
	 * counts. Each add or remove click moves it by one and rebuilds the dish's cart entries, which
	 * come from the specs' own counts.
	 */
	private void showSpecDialog(final DishSummary dish) {

		pendingSpecId = null;
		specDialog = new SpecDialog(HighGradeMenuActivity.this);
		selectedCount = dish.getCount();
		specDialog.show(dish, new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tag is read before the switch, so every clickable view in the dialog must
				// carry a tag; toString on a null tag would throw.
				pendingSpecId = v.getTag().toString();
				switch (v.getId()) {
				case R.id.btn_bottom_add:
					selectedCount += 1;
					break;
				case R.id.btn_bottom_remove:
					selectedCount -= 1;
					break;
				default:
					break;
				}
				updateOrderFood(dish, dish.getId(), selectedCount);
			}
		});
	}

	/**
	 * Adds a full-size transparent layer to the window's decor view so the flying dot can be drawn
	 * over the whole screen; onAnimationEnd removes it.
	 */
	private ViewGroup createOverlay() {
		ViewGroup convertView = (ViewGroup) getWindow().getDecorView();
		LinearLayout root = new LinearLayout(this);
		root.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
		root.setId(Integer.MAX_VALUE);
		root.setBackgroundResource(android.R.color.transparent);

		convertView.addView(root);
		return root;
	}

	/**
	 * Places the view by setting its left and top margins to the given window coordinates.
	 */
	private View layoutAt(ViewGroup addToCartAnimationContainer, View view,
			int[] location) {
		int x = location[0];
		int y = location[1];

		LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		parms.leftMargin = x;
		parms.topMargin = y;
		view.setLayoutParams(parms);

		return view;
	}

	private ViewGroup animationContainer;

	/**
	 * Each call creates its own overlay. The listener keeps its own container reference, so
	 * overlapping animations each remove only their own layer even though the field holds the
	 * latest one.
	 */
	private void animateToCart(final View view, int[] location) {
		animationContainer = null;

		animationContainer = createOverlay();
		final ViewGroup container = animationContainer;

		animationContainer.addView(view);
		View flyView = layoutAt(animationContainer, view, location);
		int[] flyLocation = new int[2];
		shoppingCountView.getLocationInWindow(flyLocation);

		// The horizontal move ends 50dp from the window's left edge; for example a dot at x = 600
		// with 50dp = 100 px moves by -500. The vertical move ends level with the cart count view.
		int deltaX = -location[0] + 0
				+ AppUtils.dip2px(50, this);
		int deltaY = flyLocation[1] - location[1];

				 TranslateAnimation translateToRightAnimation = new TranslateAnimation(
						 0, deltaX, 0, 0);

				 translateToRightAnimation.setInterpolator(new
				 LinearInterpolator());
				 translateToRightAnimation.setRepeatCount(0);
				 translateToRightAnimation.setFillAfter(true);

				 TranslateAnimation translateToDownAnimation = new TranslateAnimation(
						 0, 0, 0, deltaY);
				 translateToDownAnimation.setInterpolator(new
				 AccelerateInterpolator());
				 translateToDownAnimation.setRepeatCount(0);
				 translateToRightAnimation.setFillAfter(true);

		// Passing false lets each child keep its own interpolator, so the linear sideways move and
		// the accelerating drop combine into a curved path. Both run for 400 ms.
		AnimationSet set = new AnimationSet(false);
		 set.setFillAfter(false);
		set.addAnimation(translateToDownAnimation);
		set.addAnimation(translateToRightAnimation);

		set.setDuration(400);
		flyView.startAnimation(set);
		set.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Removes the dot and the overlay so the layers do not pile up on the decor view.
				container.removeAllViews();
				((ViewGroup) getWindow().getDecorView()).removeView(container);
				view.setVisibility(View.GONE);
			}

		});
	}

}
