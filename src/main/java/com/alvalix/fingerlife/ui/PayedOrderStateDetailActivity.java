/*
 * Shows one takeout order on two tabs: a status timeline and a full detail view. Both tabs are
 * filled from the same detail endpoint, and type 1 or 2 in requestOrderDetail chooses which answer
 * comes back. onSuccess routes every network reply by its URL. A detail answer fills the orderInfo
 * map, the food and discount lists, and the action buttons for the current audit state. A status
 * answer rebuilds the step indicator and the timeline list. The detailLoaded and statusLoaded
 * flags keep each tab from being fetched twice, and action replies reset them and re-request data.
 * The cancelled flag and the payment countdown timer are shared across the two kinds of reply.
 */
package com.alvalix.fingerlife.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.finger.SharePopupWindow;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.FavorableAdapter;
import com.alvalix.fingerlife.adapter.OrderStatusAdapter;
import com.alvalix.fingerlife.entity.CouponInfo;
import com.alvalix.fingerlife.entity.CouponInfo.CouponItem;
import com.alvalix.fingerlife.entity.OrderFood;
import com.alvalix.fingerlife.entity.OrderStatusItem;
import com.alvalix.fingerlife.entity.TakeOutMerchant;
import com.alvalix.fingerlife.entity.TakeOutOrder;
import com.alvalix.fingerlife.http.JsonResponseHandler;
import com.alvalix.fingerlife.http.ResponseListener;
import com.alvalix.fingerlife.util.AppManager;
import com.alvalix.fingerlife.util.AppUtils;
import com.alvalix.fingerlife.util.LogUtil;
import com.alvalix.fingerlife.util.RequestParams;
import com.alvalix.fingerlife.view.IconTitleView;
import com.alvalix.fingerlife.view.NoScrollListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener for the merchant row and as the ResponseListener for every
 * request it sends, so all network results come back to onSuccess or onFailure and are told apart
 * only by URL.
 */
public class PayedOrderStateDetailActivity extends BaseActivity implements
		OnClickListener, ResponseListener {

	/**
	 * Text fields for the detail tab, each written once per successful detail response from values
	 * stored in orderInfo.
	 */
	private TextView boxPriceText, orderIdText, orderDateText, personText,
			addressText, payTypeText, arrivalTimeText, packagePriceText;
	/**
	 * Lists placed inside scroll content: the food list uses FoodAdapter and the coupon list uses
	 * ActivityInfoAdapter.
	 */
	private NoScrollListView foodListView, couponList;
	private TextView shopText, transportPriceText;
	private RelativeLayout tradeLayout;
	private TextView totalPriceText, oldPriceText;
	/**
	 * Headline of the detail tab; each audit branch of the detail response overwrites it.
	 */
	TextView statusText;
	TextView clockText;
	private Dialog loadingDialog = null;
	/**
	 * Three-step progress indicator on the status tab; setStatusSteps and setShortStatusSteps
	 * switch each image between the selected and normal drawables.
	 */
	private ImageView signalImage1, signalImage2, signalImage3;
	private TextView signalText1, signalText2, signalText3;
	private LinearLayout signalLayout;
	private RelativeLayout signalLayoutSecond;
	private TextView orderNoText;
	/**
	 * Timeline of the status tab; every group is expanded and group clicks are consumed, so it
	 * reads as a flat list.
	 */
	private ExpandableListView expandList = null;
	private OrderStatusAdapter orderAdapter = null;
	/**
	 * Holds OrderStatusItem entries. The status branch of onSuccess clears and refills this same
	 * list, and the adapter built in loadData keeps a reference to it.
	 */
	private ArrayList statusItems = new ArrayList();
	/**
	 * Payment countdown, started only for unpaid online orders; it is cancelled in onDestroy,
	 * after a cancel reply, and when a settlement result comes back.
	 */
	private CountDownTimer countDownTimer = null;
	/**
	 * Milliseconds left before the unpaid order's 30-minute payment window closes, worked out when
	 * the countdown is built.
	 */
	private long remainingMillis = 0l;

	/**
	 * Taken from the launching intent's "orderId" extra and passed to every request this screen
	 * makes.
	 */
	String orderId = "";
	/**
	 * Order source from the "type" extra, "1" when missing or empty; it is passed on to the
	 * merchant and comment screens.
	 */
	String orderKind = "1";// 订单来源

	private IconTitleView titleBar;
	TabHost tabHost;
	/**
	 * Only ever dismissed in onResume when it is showing.
	 */
	SharePopupWindow sharePopup;
	Button leftButton, rightButton, countDownButton;
	/**
	 * Tab load flags: onTabChanged and onActivityResult send a request only while the matching
	 * flag is false. The detail branch sets detailLoaded and the status branch sets statusLoaded;
	 * action replies reset statusLoaded so the status tab fetches again.
	 */
	boolean detailLoaded = false;
	boolean statusLoaded = false;

	/**
	 * Flat copy of the last detail response, with values stored as strings except isComment and
	 * onTime, which are stored as raw JSON values. Button handlers and the merchant click read it
	 * after the response arrives.
	 */
	HashMap orderInfo = new HashMap();

	/**
	 * Set only when a detail response reports audit "4". The status branch reads it for audit "0"
	 * to show a two-step cancelled timeline instead of an open one, so it matters only if the
	 * detail tab loaded first.
	 */
	boolean cancelled = false;

	// 菜单
	private ArrayList foodItems = null;
	private FavorableAdapter takeoutFoodAdapter = null;
	/**
	 * Reads the activity's foodItems field directly, so refilling that list and calling
	 * notifyDataSetChanged is enough to redraw it.
	 */
	private FoodAdapter foodListAdapter = null;
	/**
	 * Rebuilt on every detail response that has at least one coupon or activity entry.
	 */
	private ActivityInfoAdapter activityAdapter;

	@Override
	protected void onDestroy() {
		// Stops the countdown so its callbacks do not fire and send a detail request after the
		// screen is gone.
		super.onDestroy();
		// 页面结束倒计时
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
	}

	/**
	 * Inflates the layout, reads the intent extras, finds every view and builds the two tabs.
	 * loadData then wires listeners and starts the first request.
	 */
	@Override
	public void initView() {

		// 初始化视图
		setContentView(R.layout.activity_payed_order_state_detail);
		// 创建选项卡标签
		RelativeLayout ts = this.createTabIndicator(this, "订单详情");
		RelativeLayout ts2 = this.createTabIndicator(this, "订单状态");

		// Missing or empty type is logged and then replaced with "1", so later code can compare
		// orderKind without a null check.
		orderKind = getIntent().getStringExtra("type");
		if (orderKind == null || orderKind.equals("")) {
			LogUtil.debug("PayedOrderStateDetailActivity", "订单类型未传入");
		}
		if (orderKind == null || orderKind.equals("")) {
			orderKind = "1";
		}
		orderId = getIntent().getStringExtra("orderId");
		// An empty orderId only shows a toast; setup continues and requests are still sent with
		// the empty id.
		if (orderId == null || orderId.equals("")) {
			AppUtils.showToast(this, "orderId is empty");
		}

		this.titleBar = (IconTitleView) findView(R.id.titleView);
		this.titleBar.init(true, true, R.drawable.back_selector, -1, "订单详情");
		// Hidden until a detail response carries a non-empty salename, which makes it visible
		// again.
		titleBar.getIcon(1).setVisibility(View.GONE);
		tabHost = (TabHost) findViewById(R.id.tabhost);

		couponList = (NoScrollListView) findView(R.id.order_favorableListView);
		signalImage1 = (ImageView) findView(R.id.st_img_01);
		signalImage2 = (ImageView) findView(R.id.st_img_02);
		signalImage3 = (ImageView) findView(R.id.st_img_03);

		signalText1 = (TextView) findView(R.id.st_sig_text_1);
		signalText2 = (TextView) findView(R.id.st_sig_text_2);
		signalText3 = (TextView) findView(R.id.st_sig_text_3);
		signalLayout = (LinearLayout) findView(R.id.st_signal_layout);
		signalLayoutSecond = (RelativeLayout) findView(R.id.st_signal_layout_sec);
		orderNoText = (TextView) findView(R.id.st_order_no);

		leftButton = (Button) findView(R.id.de_left_btn);
		rightButton = (Button) findView(R.id.de_right_btn);

		tradeLayout = (RelativeLayout) findView(R.id.de_trade_layout);
		statusText = (TextView) findView(R.id.de_status_tv);
		shopText = (TextView) findView(R.id.de_trade_shop_tv);

		transportPriceText = (TextView) findView(R.id.de_transport_price);
		totalPriceText = (TextView) findView(R.id.de_total_price);

		orderIdText = (TextView) findView(R.id.de_order_id);
		orderDateText = (TextView) findView(R.id.de_order_date);
		personText = (TextView) findView(R.id.de_order_person);
		addressText = (TextView) findView(R.id.de_order_addr);
		payTypeText = (TextView) findView(R.id.de_order_paytype);
		arrivalTimeText = (TextView) findView(R.id.de_order_arrival_time);
		boxPriceText = (TextView) findView(R.id.de_box_price);

		countDownButton = (Button) findView(R.id.count_down_button);// 倒计时按扭

		packagePriceText = (TextView) findView(R.id.de_package_price);
		clockText = (TextView) findView(R.id.clock);// 倒计时钟

		foodListView = (NoScrollListView) findView(R.id.de_food_listView);

		oldPriceText = (TextView) findView(R.id.tv_oldPrice);
		// Adds the strike-through paint flag so the original price shows crossed out next to the
		// paid total.
		oldPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 设置删除线

		// TabHost.setup must run before addTab when the host is found in a layout rather than
		// supplied by a TabActivity.
		tabHost.setup();
		// The status tab is added first, so it is tab 0 and is the tab shown on open; that is why
		// loadData requests type 2 first.
		tabHost.addTab(tabHost.newTabSpec("status")
				.setIndicator(ts2)
				.setContent(R.id.order_status));
		tabHost.addTab(tabHost.newTabSpec("detail")
				.setIndicator(ts)
				.setContent(R.id.order_detail));
		// Only tab 0's label gets the selected color here; after that, updateTabColors repaints
		// both labels on each change.
		highlightFirstTab(tabHost);

		expandList = (ExpandableListView) findView(R.id.expandlist);
		// A fresh list is set here before loadData hands it to OrderStatusAdapter; later refreshes
		// clear it in place rather than replacing it.
		statusItems = new ArrayList();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Closes a share popup left open when the user comes back to this screen.
		if (this.sharePopup != null && this.sharePopup.isShowing())
			this.sharePopup.dismiss();
	}

	@Override
	public void setListeners() {
		titleBar.setOnBackClickListener(new OnClickListener() {
			@Override
			public void onClick(View paramView) {
				PayedOrderStateDetailActivity.this.finish();
			}
		});

		// Clicks on the merchant row go to this activity's onClick, which opens the merchant page
		// only after detail data exists.
		this.tradeLayout.setOnClickListener(this);
	}

	@Override
	public void loadData() {
		// Each tab fetches its data the first time it is shown. Type 2 is the status timeline and
		// type 1 is the detail view, and the flags stop repeat requests on later switches.
		tabHost.setOnTabChangedListener(new OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				updateTabColors(tabHost);
				if (tabId.equals("status") && !statusLoaded) {
					requestOrderDetail(orderId, 2);
				} else if (tabId.equals("detail") && !detailLoaded) {
					requestOrderDetail(orderId, 1);
				}
			}
		});

		// The adapter is built around statusItems, which is the same list object the status branch
		// later clears and fills.
		orderAdapter = new OrderStatusAdapter(PayedOrderStateDetailActivity.this,
				statusItems);
		expandList.setAdapter(orderAdapter);

		// The first request is for status, which matches the status tab being shown first; the
		// detail tab loads when the user switches to it.
		requestOrderDetail(orderId, 2);// 订单状态
		// 初始化菜单
		foodItems = new ArrayList();
		foodListAdapter = new FoodAdapter();
		foodListView.setAdapter(foodListAdapter);
	}

	@Override
	public void register() {
		AppManager.getInstance().addActivity(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request codes match the startActivityForResult calls in onSuccess: 259 from the
		// settlement screen, 1281 from the comment screen and 1282 from the complaint screen.
		switch (requestCode) {
		case 259:// 更新外卖订单状态
			// Returning from settlement marks both tabs stale and stops the old countdown. Then
			// only the tab in view is re-requested; the other reloads when it is next selected.
			this.detailLoaded = false;
			this.statusLoaded = false;
			// 状态刷新
			if (countDownTimer != null) {
				countDownTimer.cancel();
			}
			clockText.setVisibility(View.INVISIBLE);
			countDownButton.setVisibility(View.INVISIBLE);
			if (tabHost.getCurrentTabTag().equals("status")
					&& this.statusLoaded == false) {
				requestOrderDetail(orderId, 2);
			} else if (tabHost.getCurrentTabTag().equals("detail")
					&& this.detailLoaded == false) {
				requestOrderDetail(orderId, 1);
			}
			break;
		case 1281:// 评价
			// A saved comment updates the button locally, without a request: it shows as already
			// commented, and removing its listener makes repeat taps do nothing.
			if (resultCode == Activity.RESULT_OK) {
				this.orderInfo.put("isComment", "1");
				this.rightButton.setText("已评价");
				this.rightButton
						.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
				this.rightButton.setOnClickListener(null);
			}
			break;
		case 1282:// 投诉
			// Same local update as the comment case, recorded under the complaint key so later
			// code sees the complaint as filed.
			if (resultCode == Activity.RESULT_OK) {
				this.orderInfo.put("complaint", "1");
				this.rightButton.setText("已投诉");
				this.rightButton
						.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
				this.rightButton.setOnClickListener(null);
			}
			break;
		default:
			break;
		}
	}

	public void showLoading() {
		// Keeps the dialog so hideLoading can dismiss it. Each request opens a new dialog and
		// replaces the stored one.
		this.loadingDialog = AppUtils.showLoadingDialog(PayedOrderStateDetailActivity.this);
	}

	public void hideLoading() {
		// Called at the start of both onSuccess and onFailure, so each finished request closes the
		// most recently stored dialog.
		AppUtils.dismissDialog(loadingDialog);
	}

	/**
	 * Inflates one tab label from the minitab layout, sets its height from the tab bar dimension,
	 * and starts it in the unselected color.
	 */
	public RelativeLayout createTabIndicator(Context ctx, String tag) {
		LayoutInflater layoutInflater = LayoutInflater.from(ctx);
		RelativeLayout indicator = (RelativeLayout) layoutInflater.inflate(
				R.layout.minitab, null);
		TextView textView = (TextView) indicator.findViewById(R.id.tab_label);
		RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) textView
				.getLayoutParams();
		params.height = (int) ctx.getResources().getDimension(
				R.dimen.order_tabhost_height);
		textView.setLayoutParams(params);
		textView.setText(tag);
		textView.setTextColor(ctx.getResources().getColor(
				R.color.tab_bar_unselect));

		return indicator;
	}

	private void updateTabColors(TabHost tabHost) {
		// Walks every tab label, setting the current tab index to the selected color and all
		// others to the unselected one. Style 2 is Typeface.ITALIC.
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i)
					.findViewById(R.id.tab_label);
			tv.setTypeface(Typeface.SERIF, 2);
			if (tabHost.getCurrentTab() == i) {
				tv.setTextColor(this.getResources().getColor(
						R.color.tab_bar_select));
			} else {
				tv.setTextColor(this.getResources().getColor(
						R.color.tab_bar_unselect));
			}
		}
	}

	private void highlightFirstTab(TabHost tabHost) {
		// Guards against an empty tab widget before coloring tab 0 as selected.
		if (tabHost.getTabWidget().getChildCount() > 0) {
			TextView tv = (TextView) tabHost.getTabWidget().getChildAt(0)
					.findViewById(R.id.tab_label);
			tv.setTextColor(this.getResources().getColor(
					R.color.tab_bar_select));
		}
	}

	private void requestOrderDetail(String orderId, int type) {// 1为详情，2为状态
		// One endpoint serves both tabs; RequestParams adds the type so the server returns either
		// detail data (1) or status data (2). Encoding or JSON errors while building the request
		// are only printed, and no callback follows them.
		try {
			ZApplication.post(PayedOrderStateDetailActivity.this,
					RequestParams.buildOrderDetailParams(orderId, type),
					"http://www.orders.example/api/theOrder/1505",
					new JsonResponseHandler("http://www.orders.example/api/theOrder/1505",
							PayedOrderStateDetailActivity.this, this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The dialog is opened after the post call and closed by onSuccess or onFailure.
		this.showLoading();
	}

	// 催单
	private void urgeOrder(String orderId) {
		// Sends the urge request; onSuccess then marks the urge button as used, on the left for
		// online orders and on the right otherwise.
		try {
			ZApplication.post(PayedOrderStateDetailActivity.this,
					RequestParams.buildOrderParams(orderId),
					"http://www.orders.example/api/theOrder/1508",
					new JsonResponseHandler("http://www.orders.example/api/theOrder/1508",
							PayedOrderStateDetailActivity.this, this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		this.showLoading();
	}

	// 取消订单
	private void cancelOrder(String orderId) {
		// Sends the cancel request. On a matching reply, onSuccess stops the countdown and reloads
		// the detail data.
		try {
			ZApplication.post(PayedOrderStateDetailActivity.this,
					RequestParams.buildOrderParams(orderId),
					"http://www.orders.example/api/theOrder/1506",
					new JsonResponseHandler("http://www.orders.example/api/theOrder/1506",
							PayedOrderStateDetailActivity.this, this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		this.showLoading();
	}

	// 取消订单
	private void cancelOrderByCode(String orderId) {
		// Posts to the same cancel URL as cancelOrder but builds its parameters with
		// buildOrderCodeParams, so the reply is handled by the same cancel branch in onSuccess.
		try {
			ZApplication.post(PayedOrderStateDetailActivity.this,
					RequestParams.buildOrderCodeParams(orderId),
					"http://www.orders.example/api/theOrder/1506",
					new JsonResponseHandler("http://www.orders.example/api/theOrder/1506",
							PayedOrderStateDetailActivity.this, this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		this.showLoading();
	}

	// 确认收货
	final void confirmReceipt(String orderId) {
		// Sends the confirm-receipt request; a matching reply reloads detail and marks the status
		// tab stale.
		try {
			ZApplication.post(PayedOrderStateDetailActivity.this,
					RequestParams.buildOrderParams(orderId),
					"http://www.orders.example/api/theOrder/1509",
					new JsonResponseHandler("http://www.orders.example/api/theOrder/1509",
							PayedOrderStateDetailActivity.this, this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		this.showLoading();
	}

	// 申请退款
	final void applyRefund(String orderId) {
		// Posts to the payment endpoint rather than the order one, and its reply is checked
		// against a different result value than the order endpoints use.
		try {
			ZApplication.post(PayedOrderStateDetailActivity.this,
					RequestParams.buildOrderParams(orderId),
					"http://www.orders.example/api/userPay/1403",
					new JsonResponseHandler("http://www.orders.example/api/userPay/1403",
							PayedOrderStateDetailActivity.this, this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		this.showLoading();

	}

	@Override
	public void onClick(View v) {
		// The merchant row is the only view registered with this listener; other ids fall through.
		switch (v.getId()) {
		case R.id.de_trade_layout:
			// The salename key exists only after a detail response, so taps before then do
			// nothing. Only the cafeteria id is set on the merchant passed on.
			if (orderInfo.containsKey("salename")) {
				Intent intent = new Intent(this, TakeOutDetailActivity.class);

				TakeOutMerchant takeOutMerchant = new TakeOutMerchant();
				takeOutMerchant.setId(orderInfo.get("cafeteriaId").toString());
				intent.putExtra("TakeOutMerchant", takeOutMerchant);
				intent.putExtra("belong", orderKind);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable error, String url) {
		// Network failures only close the dialog; flags stay unset, so the next tab switch
		// retries.
		this.hideLoading();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response,
			int result, String url) {
		// Every reply closes the loading dialog before it is routed by the URL it was sent to.
		this.hideLoading();
		LogUtil.info("applog", "response==>" + response.toString() + ",result=====>"
				+ result + ",action=====>" + url);
		// Detail and status replies share this URL, and the response content tells them apart
		// below.
		if (url.equals("http://www.orders.example/api/theOrder/1505")) {
			// Replies whose result does not match are ignored, and the screen keeps its previous
			// content.
			if (response.optString("result").equals("1500")) {
				String _cafId = response.optString("cafeteriaId");
				// A non-empty cafeteriaId marks the type 1 detail answer. A matching reply without
				// it is handled as the type 2 status answer in the else branch.
				if (_cafId != null && !_cafId.equals("")) {
					detailLoaded = true;

					orderInfo.put("createTime", response.optString("createTime"));
					orderInfo.put("systemTime", response.optString("systemTime"));
					orderInfo.put("costPrice", response.optString("costPrice"));
					orderInfo.put("orderType", response.optString("orderType"));
					orderInfo.put("ordernum", response.optString("ordernum"));
					orderInfo.put("audit", response.optString("audit"));
					orderInfo.put("cdStatus", response.optString("cdStatus"));
					orderInfo.put("complaint", response.optString("complaint"));

					orderInfo.put("packPrice", response.optString("packPrice"));
					orderInfo.put("requireTime", response.optString("requireTime"));
					orderInfo.put("price", response.optString("price"));
					orderInfo.put("address", response.optString("address"));
					orderInfo.put("salename", response.optString("salename"));
					String cancelStateTemp = response.optString("cancelState");
					orderInfo.put("cancelState", cancelStateTemp);
					orderInfo.put("userName", response.optString("userName"));
					orderInfo.put("boxPrice", response.optString("boxPrice"));
					orderInfo.put("dPrice", response.optString("dPrice"));
					orderInfo.put("requireTime", response.optString("requireTime"));
					orderInfo.put("cafeteriaId", response.optString("cafeteriaId"));
					// isComment and onTime are stored as raw JSON values rather than strings, so
					// an absent onTime is stored as null. Later code tests null as well as empty
					// string for it.
					orderInfo.put("isComment", response.opt("isComment"));
					orderInfo.put("onTime", response.opt("onTime"));

					if (orderInfo != null) {
						// The map was just filled, so salename is present as a string. The second
						// title icon shows only when the merchant name is non-empty.
						if (orderInfo.containsKey("salename")
								&& !orderInfo.get("salename").equals("")) {
							this.titleBar.getIcon(1).setVisibility(View.VISIBLE);
						}
					}

					// 分享信息
					JSONObject wap = response.optJSONObject("wap");
					// Share data is optional. A logo path without "http" in it is given the API
					// base as a prefix, and the share URL falls back to shareUrl when url is
					// blank.
					if (wap != null) {
						String logoUrl = wap.optString("logo");
						if (logoUrl != null && !logoUrl.equals("")) {
							if (!logoUrl.contains("http")) {
								logoUrl = "http://www.orders.example/api" + logoUrl;
							}
							orderInfo.put("shareLogo", logoUrl);
						}

						String wapUrl = wap.optString("url");
						if (wapUrl == null || wapUrl.trim().equals("")) {
							wapUrl = wap.optString("shareUrl");
						}

						if (wapUrl != null && !wapUrl.equals("")) {
							orderInfo.put("shareUrl", wapUrl);
						}
					}

					JSONArray menuInfoArr = response.optJSONArray("menuInfo");// 菜
					// A missing or empty menuInfo array leaves the previous food list as it was.
					// Otherwise the list is rebuilt, and each entry's count is used for both count
					// and orderCount.
					if (menuInfoArr != null && menuInfoArr.length() > 0) {
						foodItems.clear();

						for (int i = 0; i < menuInfoArr.length(); ++i) {
							JSONObject menuInfo = menuInfoArr.optJSONObject(i);

							String menuId = menuInfo.optString("menuId");
							String menuTitle = menuInfo.optString("title");
							double menuPrice = menuInfo.optDouble("menuCount");
							int menuCount = menuInfo.optInt("count");

							OrderFood foodItem = new OrderFood();
							foodItem.setCount(menuCount);
							foodItem.setMenuId(menuId);
							foodItem.setOrderCount(menuCount);
							foodItem.setTitle(menuTitle);
							foodItem.setPrice(menuPrice);
							foodItems.add(foodItem);
						}

						foodListAdapter.notifyDataSetChanged();
					}

					// 优惠
					ArrayList activityItems = new ArrayList();
					// The coupon and the activity discounts are merged into one list of
					// CouponItem, each holding a name and a value.
					JSONObject coupon = response.optJSONObject("coupon");
					if (coupon != null) {// 红包
						String couponsName = coupon.optString("couponsName");
						// optString returns an empty string, not null, for a missing key, so any
						// coupon object adds an entry, possibly with an empty name.
						if (couponsName != null) {
							CouponInfo ci = new CouponInfo();
							CouponItem item = ci.new CouponItem();
							item.name = coupon.optString("couponsName");
							item.value = coupon.optString("facevalue");
							activityItems.add(item);
						}
					}
					JSONArray activityInfoArr = response.optJSONArray("activeInfo");
					// Each activeInfo element becomes a name/value pair; a missing array adds
					// nothing.
					if (activityInfoArr != null) {
						for (int i = 0; i < activityInfoArr.length(); ++i) {
							JSONObject activityInfo = activityInfoArr
									.optJSONObject(i);

							String acitityName = activityInfo
									.optString("activeName");
							String activityPrice = activityInfo
									.optString("activePrice");
							CouponInfo ci = new CouponInfo();
							CouponItem item = ci.new CouponItem();
							item.name = acitityName;
							item.value = activityPrice;
							activityItems.add(item);
						}

					}

					// 绑定活动列表
					if (activityItems != null && activityItems.size() > 0) {
						// The coupon list is shown only when at least one coupon or activity entry
						// was collected, and it is hidden otherwise.
						activityAdapter = new ActivityInfoAdapter(activityItems);
						couponList.setAdapter(activityAdapter);
						couponList.setVisibility(View.VISIBLE);
					} else {
						couponList.setVisibility(View.GONE);
					}

					// The title shows the merchant name. audit chooses the branch below, and
					// orderType separates online payment ("1") from cash on delivery.
					titleBar.setTitleText(orderInfo.get("salename").toString());
					String audit = orderInfo.get("audit").toString();
					String orderType = orderInfo.get("orderType").toString();// 订单类型 0为餐到付款，1为在线支付
					// Both buttons start hidden with the default background, so each branch shows
					// only the buttons it sets up. Unknown audit values leave both hidden.
					leftButton.setVisibility(View.INVISIBLE);
					rightButton.setVisibility(View.INVISIBLE);
					leftButton
							.setBackgroundResource(R.drawable.takeout_order_status_btn);
					rightButton
							.setBackgroundResource(R.drawable.takeout_order_status_btn);

					LogUtil.debug("applog", "audit===============" + audit);
					if (audit.equals("0")) {// 提交成功
						// Unpaid online order: cancel on the left, pay on the right, and a
						// countdown for the 30-minute payment window.
						if (orderInfo.get("orderType").equals("1")) {
							// 网上支付--待付款
							statusText.setText("订单提交成功，等待付款");
							// 去支付
							rightButton.setVisibility(View.VISIBLE);
							rightButton.setText("去支付");
							countDownButton.setVisibility(View.VISIBLE);
							clockText.setVisibility(View.VISIBLE);
							// 取消订单
							leftButton.setVisibility(View.VISIBLE);
							leftButton.setText("取消订单");
							leftButton
									.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
							// Cancels straight away; the tap opens no confirmation dialog.
							leftButton.setOnClickListener(new OnClickListener() {// 取消订单
													@Override
													public void onClick(View v) {
														// 弹出确认框，“确认取消订单”
														PayedOrderStateDetailActivity.this
																.cancelOrder(orderId);
													}
												});
							// Reuses the TakeOutOrder passed to this screen as the "order" extra,
							// fills in merchant, id and price from orderInfo, and opens settlement
							// for result 259 so the page refreshes on return.
							rightButton.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									// 去支付，跳转到支付页面
									Intent intent = new Intent(
											PayedOrderStateDetailActivity.this,
											TakeOutSettlementActivity.class);
									String cafeteriaId = orderInfo.get("cafeteriaId")
											.toString();
									TakeOutOrder takeOutOrder = (TakeOutOrder) PayedOrderStateDetailActivity.this
											.getIntent().getSerializableExtra(
													"order");
									TakeOutMerchant takeOutMerchant = new TakeOutMerchant();
									takeOutMerchant.setId(cafeteriaId);
									takeOutMerchant.setName(orderInfo.get("salename")
											.toString());
									takeOutOrder
											.setMerchant(takeOutMerchant);
									takeOutOrder.setOrderId(orderId);
									takeOutOrder.setPrice(orderInfo.get("price")
											.toString());
									intent.putExtra("order", takeOutOrder);
									startActivityForResult(intent, 259);
								}
							});

							// 支付倒计时，下单后30分钟内支付
							remainingMillis = AppUtils.parseTime(orderInfo.get("createTime").toString())
									+ 1800000L
									- AppUtils.parseTime(orderInfo.get("systemTime")
											.toString());
							// remainingMillis is createTime plus 1,800,000 ms (30 minutes) minus
							// server systemTime. For example, created 12:00:00 and server time
							// 12:10:00 gives 1,200,000 ms, shown as 20:00 and counting down each
							// second.
							countDownTimer = new CountDownTimer(remainingMillis, 1000) {
								@Override
								public void onTick(long millisUntilFinished) {
									clockText.setText(DateFormat.format(
											"mm:ss", millisUntilFinished));
								}

								@Override
								public void onFinish() {// 倒计时结束请求订单详情
									// When time runs out the detail is requested again so the new
									// audit state is shown, and the status tab is marked stale.
									requestOrderDetail(orderId, 1);
									statusLoaded = false;
								}
							};
							countDownTimer.start();

						} else {
							LogUtil.debug("applog", "..............................1");
							// Cash on delivery with audit "0": a non-empty onTime offers urging,
							// and an empty one offers confirming receipt instead.
							if (orderInfo.get("onTime") != null
									&& !orderInfo.get("onTime").toString().equals("")) {
								rightButton.setVisibility(View.VISIBLE);
								leftButton.setVisibility(View.GONE);
								statusText.setText("餐到付款订单，等待商家接单");
								rightButton.setText("催单");
								rightButton
										.setOnClickListener(new OnClickListener() {// 催单
													@Override
													public void onClick(View v) {
														PayedOrderStateDetailActivity.this
																.urgeOrder(orderId);
													}
												});
							} else {
								statusText.setText("餐到付款订单,商家已接单");
								leftButton.setVisibility(View.GONE);
								rightButton.setVisibility(View.VISIBLE);
								rightButton.setText("确认收货");
								rightButton
										.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												confirmReceipt(orderId);
											}
										});
							}
						}

					} else if (audit.equals("1")) {// 已付款
						// Paid online order waiting for the merchant: refund is always offered on
						// the right. The left button is an urge action while cdStatus is "0", and
						// otherwise it shows as already urged.
						if (orderType.equals("1")) {
							// 网上支付--待接单
							statusText.setText("付款成功，等待商家接单");
							if (orderInfo.get("cdStatus").toString().equals("0")) {
								leftButton.setVisibility(View.VISIBLE);
								leftButton.setText("催单");
								leftButton
										.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												// 催单操作
												PayedOrderStateDetailActivity.this
														.urgeOrder(orderId);
											}
										});
							} else {
								leftButton.setVisibility(View.VISIBLE);
								leftButton
										.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
								leftButton.setText("已催单");
							}
							rightButton.setVisibility(View.VISIBLE);
							rightButton.setText("申请退款");
							rightButton
									.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
							rightButton
									.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											PayedOrderStateDetailActivity.this
													.applyRefund(orderId);
										}
									});
						} else {
							// Cash order with audit "1" and no onTime: urge on the right (or
							// already urged) and cancel on the left. With onTime set, only confirm
							// receipt is offered.
							if (orderInfo.get("onTime") == null
									|| orderInfo.get("onTime").toString().equals("")) {
								statusText.setText("餐到付款订单，等待商家接单");
								if (orderInfo.get("cdStatus").toString().equals("0")) {
									rightButton.setVisibility(View.VISIBLE);
									rightButton.setText("催单");
									rightButton
											.setOnClickListener(new OnClickListener() {
												@Override
												public void onClick(View v) {
													PayedOrderStateDetailActivity.this
															.urgeOrder(orderId);
												}
											});
								} else {
									rightButton.setVisibility(View.VISIBLE);
									rightButton.setText("已催单");
									rightButton
											.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
								}
								leftButton.setVisibility(View.VISIBLE);
								leftButton.setText("取消订单");
								leftButton
										.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
								leftButton
										.setOnClickListener(new OnClickListener() {// 取消订单
													@Override
													public void onClick(View v) {
														// 弹出确认框，“确认取消订单”
														PayedOrderStateDetailActivity.this
																.cancelOrder(orderId);
													}
												});
							} else {
								statusText.setText("餐到付款订单,商家已接单");
								leftButton.setVisibility(View.INVISIBLE);
								rightButton.setVisibility(View.VISIBLE);
								rightButton.setText("确认收货");
								rightButton
										.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												confirmReceipt(orderId);
											}
										});
							}
						}
					} else if (audit.equals("2")) {// 已接单
						// Accepted and being delivered: confirming receipt is the only action
						// offered, whatever the payment type.
						statusText.setText("商家已接单，制作配送中");
						rightButton.setVisibility(View.VISIBLE);
						rightButton.setText("确认收货");
						rightButton.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								confirmReceipt(orderId);
							}
						});
					} else if (audit.equals("3")) {// 已收货,此时评论和投诉都有可能完成
						statusText.setText("订单完成，已确认收货");
						rightButton.setVisibility(View.VISIBLE);
						// Receipt confirmed: comment on the right while isComment equals "0". The
						// comment screen gets the source type, cafeteria id and order id, and
						// returns with 1281.
						if (orderInfo.get("isComment").equals("0")) {
							// 0----未评价 1---已评价
							rightButton.setText("去点评");
							rightButton.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(
											PayedOrderStateDetailActivity.this,
											TakeoutCommentActivity.class);
									intent.putExtra("type", orderKind);
									intent.putExtra("cafeteriaId", orderInfo
											.get("cafeteriaId").toString());
									intent.putExtra("orderId", orderId);
									startActivityForResult(intent, 1281);
								}
							});
						} else {
							rightButton.setText("已评价");
							rightButton
									.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
							// The listener is empty, so taps on the already-commented button do
							// nothing.
							rightButton
									.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											// 已评价
										}
									});
						}

					} else if (audit.equals("4")) {// 订单取消
						// Marks the order as cancelled for the status branch. cancelState picks
						// the headline and the complaint type sent (1, 2 or 3); a filed complaint
						// leaves the button hidden.
						this.cancelled = true;
						if (cancelStateTemp.equals("1")) {
							// 商家取消
							statusText.setText("订单取消（已被商家取消）");
							if (orderInfo.get("complaint").toString().equals("0")) {
								// 未投诉
								rightButton.setVisibility(View.VISIBLE);
								rightButton.setText("订单投诉");
								rightButton
										.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
								rightButton
										.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												Intent intent = new Intent(
														PayedOrderStateDetailActivity.this,
														TakeOutOrderCompliantActivity.class);
												intent.putExtra("type", 1 + "");
												intent.putExtra("orderId", orderId);
												startActivityForResult(intent, 1282);
											}
										});
							}
						} else if (cancelStateTemp.equals("2")) {
							// 用户取消
							statusText.setText("订单取消(用户取消)");
							if (orderInfo.get("complaint").toString().equals("0")) {
								rightButton.setVisibility(View.VISIBLE);
								rightButton.setText("订单投诉");
								rightButton
										.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
								rightButton
										.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												Intent intent = new Intent(
														PayedOrderStateDetailActivity.this,
														TakeOutOrderCompliantActivity.class);
												intent.putExtra("type", 2 + "");
												intent.putExtra("orderId", orderId);
												startActivityForResult(intent, 1282);
											}
										});
							}
						} else if (cancelStateTemp.equals("3")) {
							// 支付超时
							statusText.setText("订单取消（支付超时，订单已取消）");
							if (orderInfo.get("complaint").toString().equals("0")) {
								rightButton.setVisibility(View.VISIBLE);
								rightButton.setText("订单投诉");
								rightButton
										.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
								rightButton
										.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												Intent intent = new Intent(
														PayedOrderStateDetailActivity.this,
														TakeOutOrderCompliantActivity.class);
												intent.putExtra("type", 3 + "");
												intent.putExtra("orderId", orderId);
												startActivityForResult(intent, 1282);
											}
										});
							}
						}
					} else if (audit.equals("5")) {// 退款中
						// Refund in progress: the headline follows cancelState. The button offers
						// a complaint of type 4 while complaint is "0", and otherwise shows as
						// already filed.
						if (cancelStateTemp.equals("2")) {
							// 用户取消
							statusText.setText("退款中（用户申请退款）");

						} else if (cancelStateTemp.equals("1")) {
							// 商家取消
							statusText.setText("退款中（订单已被商家取消）");

						} else {
							statusText.setText("退款中");
						}
						rightButton.setVisibility(View.VISIBLE);
						if (orderInfo.get("complaint").toString().equals("0")) {
							rightButton.setText("订单投诉");
							rightButton
									.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
							rightButton.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(
											PayedOrderStateDetailActivity.this,
											TakeOutOrderCompliantActivity.class);
									intent.putExtra("type", 4 + "");// 退款中的投诉
									intent.putExtra("orderId", orderId);
									startActivityForResult(intent, 1282);
								}
							});
						} else {
							rightButton.setText("已投诉");
							rightButton
									.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
						}
					} else if (audit.equals("6")) {// 已退款
						// Refunded: same complaint button rule as the refund-in-progress case,
						// with complaint type 5.
						statusText.setText("已退款");
						rightButton.setVisibility(View.VISIBLE);
						if (orderInfo.get("complaint").toString().equals("0")) {
							rightButton.setText("订单投诉");
							rightButton
									.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
							rightButton.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(
											PayedOrderStateDetailActivity.this,
											TakeOutOrderCompliantActivity.class);
									intent.putExtra("type", 5 + "");// 退款完成
									intent.putExtra("orderId", orderId);
									startActivityForResult(intent, 1282);
								}
							});
						} else {
							rightButton.setText("已投诉");
							rightButton
									.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
						}
					}
					// These fields are filled after the audit branches for every detail reply,
					// whatever the state; amounts get a currency prefix.
					shopText.setText(orderInfo.get("salename").toString());
					transportPriceText.setText("￥"
							+ orderInfo.get("dPrice").toString());
					totalPriceText.setText("￥" + orderInfo.get("price").toString());
					boxPriceText.setText("￥" + orderInfo.get("boxPrice").toString());
					packagePriceText.setText("￥"
							+ orderInfo.get("packPrice").toString());
					oldPriceText.setText("￥"
							+ orderInfo.get("costPrice").toString());
					orderIdText.setText("订单号："
							+ orderInfo.get("ordernum").toString());
					orderDateText.setText("下单时间："
							+ orderInfo.get("createTime").toString());
					personText.setText("联系人："
							+ orderInfo.get("userName").toString());
					addressText.setText("送餐地址："
							+ orderInfo.get("address").toString());
					// orderType "1" is shown as online payment and any other value as cash on
					// delivery.
					payTypeText
							.setText("支付方式："
									+ (orderInfo.get("orderType").toString().equals("1") ? "在线支付"
											: "餐到付款"));
					arrivalTimeText.setText("配送时间："
							+ orderInfo.get("requireTime").toString());
				} else {
					// Status answer: rebuilds the step indicator and the timeline. Each entry
					// pairs a fixed label with its timestamp field from the response, which may be
					// empty.
					statusLoaded = true;

					String createTime = response.optString("createTime");
					String onTime = response.optString("onTime");
					String orderNum = response.optString("ordernum");
					String audit = response.optString("audit");
					String payTime = response.optString("payTime");
					String cancelState = response.optString("cancelState");
					String orderType = response.optString("orderType");
					String complaint = response.optString("complaint");
					String complaintTime = response.optString("complaintTime");
					String cancelTime = response.optString("cancelTime");
					String serviceTime = response.optString("serviceTime");// 确认收货时间
					String refundedTime = response.optString("refundedTime");// 退款完成时间
					String refundingTime = response.optString("refundingTime");// 退款申请时间
					this.orderNoText.setText("订单号：" + orderNum);

					// Clearing in place keeps the list shared with orderAdapter.
					if (statusItems != null && statusItems.size() > 0) {
						statusItems.clear();
					}

					// Unpaid order: if an earlier detail reply marked it cancelled, the short
					// indicator shows a submit-then-timeout timeline; otherwise only the submit
					// step is lit.
					if (audit.equals("0")) {
						if (this.cancelled == true) {
							this.setShortStatusSteps(2, "订单提交", "订单取消");
							statusItems.add(new OrderStatusItem("订单提交成功，等待付款",
									createTime));
							statusItems.add(new OrderStatusItem("订单取消（支付超时，订单已取消）", cancelTime));
						} else {
							this.setStatusSteps(1, "订单提交", "制作配送中", "已收货");
							statusItems.add(new OrderStatusItem("订单提交成功，等待付款",
									createTime));
						}
					} else if (audit.equals("1")) {
						// Paid or awaiting the merchant: online orders show submit and payment.
						// Cash orders show submit, plus merchant acceptance and the second step
						// once onTime is set.
						if (orderType.equals("1")) {
							this.setStatusSteps(1, "订单提交", "制作配送中", "已收货");
							statusItems.add(new OrderStatusItem("订单提交成功，等待付款",
									createTime));
							statusItems.add(new OrderStatusItem("付款成功，等待商家接单", payTime));
						} else {//餐到付款，等待商家接单
							if (onTime == null || onTime.equals("")) {
								this.setStatusSteps(1, "订单提交", "商家接单", "已收货");
								statusItems.add(new OrderStatusItem("餐到付款订单提交，等待商家接单",
										createTime));
							} else {
								this.setStatusSteps(2, "订单提交", "商家接单", "已收货");
								statusItems.add(new OrderStatusItem("餐到付款订单提交，等待商家接单",
										createTime));
								statusItems.add(new OrderStatusItem("商家已接单，美食制作中",
										onTime));
							}

						}

					} else if (audit.equals("2")) {
						// Accepted: online orders list submit, payment and acceptance; cash orders
						// list submit and acceptance. Both light two of three steps.
						if (orderType.equals("1")) {
							this.setStatusSteps(2, "订单提交", "制作配送中", "已收货");
							statusItems.add(new OrderStatusItem("订单提交成功，等待付款",
									createTime));
							statusItems.add(new OrderStatusItem("付款成功，等待商家接单", payTime));
							statusItems.add(new OrderStatusItem("商家已接单，制作配送中", onTime));
						} else {
							this.setStatusSteps(2, "订单提交", "制作配送中", "已收货");
							statusItems.add(new OrderStatusItem("餐到付款订单提交，等待商家接单",
									createTime));
							statusItems.add(new OrderStatusItem("商家已接单，美食制作中", onTime));
						}

					} else if (audit.equals("3")) {
						// Received: all three steps are lit, and the timeline ends with the
						// service time.
						this.setStatusSteps(3, "订单提交", "制作配送中", "已收货");
						if (orderType.equals("1")) {
							statusItems.add(new OrderStatusItem("订单提交成功，等待付款",
									createTime));
							statusItems.add(new OrderStatusItem("付款成功，等待商家接单", payTime));
							statusItems.add(new OrderStatusItem("商家已接单，制作配送中", onTime));
							statusItems.add(new OrderStatusItem("已确认收货", serviceTime));
						} else {
							statusItems.add(new OrderStatusItem("餐到付款订单提交，等待商家接单",
									createTime));
							statusItems.add(new OrderStatusItem("商家已接单，美食制作中", onTime));
							statusItems.add(new OrderStatusItem("餐到付款,已确认收货", serviceTime));

						}

					} else if (audit.equals("4")) {
						// Cancelled by the merchant. Online orders keep the three-step indicator
						// ending in refund, and cash orders accepted earlier switch to the short
						// two-step form. An acceptance entry is added only when onTime is
						// non-empty.
						if (cancelState.equals("1")) {
							// 商家取消
							if (onTime != null && !onTime.equals("")) {
								if (orderType.equals("1")) {
									this.setStatusSteps(2, "订单提交", "订单取消", "已退款");
									statusItems.add(new OrderStatusItem("订单提交成功，等待付款",
											createTime));
									statusItems.add(new OrderStatusItem("付款成功，等待商家接单",
											payTime));
									statusItems.add(new OrderStatusItem("商家已接单", onTime));
									statusItems.add(new OrderStatusItem(
											"订单取消（订单被商家取消）", cancelTime));

								} else {
									this.setShortStatusSteps(2, "订单提交", "订单取消");
									statusItems.add(new OrderStatusItem("餐到付款订单提交，等待商家接单",
											createTime));
									if (onTime != null && onTime.length() > 0) {
										statusItems.add(new OrderStatusItem("商家已接单", onTime));
									}
									statusItems.add(new OrderStatusItem(
											"订单取消（订单被商家取消）", cancelTime));
								}

							} else {
								if (orderType.equals("1")) {
									this.setStatusSteps(2, "订单提交", "订单取消", "已退款");
									statusItems.add(new OrderStatusItem("订单提交成功，等待付款",
											createTime));
									statusItems.add(new OrderStatusItem("付款成功，等待商家接单",
											payTime));
									if (onTime != null && onTime.length() > 0) {
										statusItems.add(new OrderStatusItem("商家已接单", onTime));
									}
									statusItems.add(new OrderStatusItem("订单取消（订单被商家取消）", cancelTime));
								} else {
									this.setStatusSteps(2, "订单提交", "订单取消", "已退款");
									statusItems.add(new OrderStatusItem("餐到付款订单提交，等待商家接单",
											createTime));
									statusItems.add(new OrderStatusItem("订单取消（订单被商家取消）", cancelTime));
								}

							}
						} else if (cancelState.equals("2")) {

							// Cancelled by the user, or by a payment timeout below: always the
							// short two-step indicator with submit and cancel entries; only the
							// first entry's wording follows the payment type.
							if (orderType.equals("1")) {
								this.setShortStatusSteps(2, "订单提交", "订单取消");
								statusItems.add(new OrderStatusItem("订单提交成功，等待付款",
										createTime));
								statusItems.add(new OrderStatusItem("订单取消（用户取消）",
										cancelTime));
							} else {
								this.setShortStatusSteps(2, "订单提交", "订单取消");
								statusItems.add(new OrderStatusItem("餐到付款订单提交，等待商家接单",
										createTime));
								statusItems.add(new OrderStatusItem("订单取消（用户取消）",
										cancelTime));
							}

						} else if (cancelState.equals("3")) {
							if (orderType.equals("1")) {
								this.setShortStatusSteps(2, "订单提交", "订单取消");
								statusItems.add(new OrderStatusItem("订单提交成功，等待付款",
										createTime));
								statusItems.add(new OrderStatusItem("订单取消（支付超时，订单已取消）",
										cancelTime));
							} else {
								this.setShortStatusSteps(2, "订单提交", "订单取消");
								statusItems.add(new OrderStatusItem("餐到付款订单提交，等待商家接单",
										createTime));
								statusItems.add(new OrderStatusItem("订单取消（支付超时，订单已取消）",
										cancelTime));
							}
						}
					} else if (audit.equals("5")) {// 退款中
						// Refund in progress: two of three steps lit. Acceptance is listed only if
						// onTime is set, and the refund entry's wording follows cancelState, where
						// "1" means the merchant cancelled.
						this.setStatusSteps(2, "订单提交", "退款中", "已退款");
						statusItems.add(new OrderStatusItem("订单提交成功，等待付款",
								createTime));
						statusItems.add(new OrderStatusItem("付款成功，等待商家接单",
								payTime));
						if (onTime != null && onTime.length() > 0) {
							statusItems.add(new OrderStatusItem("商家已接单", onTime));
						}
						if (cancelState.equals("1")) {// 商家取消订单
							statusItems.add(new OrderStatusItem("退款中（订单已被商户取消）",
									refundingTime));
						} else {// 用户取消订单
							statusItems.add(new OrderStatusItem("退款中（用户申请退款）",
									refundingTime));
						}
					} else if (audit.equals("6")) {// 已退款
						// Refunded: all three steps lit, with the refund request and completion
						// times as the last two entries.
						this.setStatusSteps(3, "订单提交", "退款中", "已退款");
						statusItems.add(new OrderStatusItem("订单提交成功，等待付款",
								createTime));
						statusItems.add(new OrderStatusItem("付款成功，等待商家接单",
								payTime));
						if (cancelState.equals("1")) {// 商家取消订单
							statusItems.add(new OrderStatusItem("退款中（商家取消订单）",
									refundingTime));
						} else {// 用户取消订单
							statusItems.add(new OrderStatusItem("退款中（用户申请退款）",
									refundingTime));
						}
						statusItems.add(new OrderStatusItem("已退款", refundedTime));
					}
					// 状态刷新
					refreshStatusList();
				}

			}
		} else if (url.equals("http://www.orders.example/api/theOrder/1508")) {// 催单
			// Urge succeeded: the urge button is placed on the left for online orders and on the
			// right for cash orders, so the matching side is relabelled as urged.
			if (response.optString("result").equals("1500")) {
				AppUtils.showToast(PayedOrderStateDetailActivity.this, "催单成功");
				if (orderInfo.get("orderType").equals("1")) {
					this.leftButton.setText("已催单");
					leftButton
							.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
					this.leftButton.setVisibility(View.VISIBLE);
				} else {
					this.rightButton.setText("已催单");
					rightButton
							.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
					this.rightButton.setVisibility(View.VISIBLE);
				}
			}
		} else if (url.equals("http://www.orders.example/api/theOrder/1509")) {// 确认收货
			// Receipt confirmed: reloads detail so the buttons move to the received state, and
			// marks status stale for its next view.
			if (response.optString("result").equals("1500")) {
				AppUtils.showToast(PayedOrderStateDetailActivity.this, "已确认收货");
				requestOrderDetail(orderId, 1);
				statusLoaded = false;
			}
		} else if (url.equals("http://www.orders.example/api/theOrder/1506")) {// 取消订单
			// Cancel succeeded: reloads detail, marks status stale, and stops and hides the
			// countdown so an expiry cannot send another request.
			if (response.optString("result").equals("1500")) {
				AppUtils.showToast(PayedOrderStateDetailActivity.this, "取消订单成功");
				requestOrderDetail(orderId, 1);
				statusLoaded = false;
				if (countDownTimer != null) {
					countDownTimer.cancel();
				}
				clockText.setVisibility(View.INVISIBLE);
				countDownButton.setVisibility(View.INVISIBLE);
			}
		} else if (url.equals("http://www.orders.example/api/userPay/1403")) {// 申请退款
			// The refund endpoint's reply is checked against its own result value, then detail
			// reloads and status is marked stale.
			if (response.optString("result").equals("1400")) {
				AppUtils.showToast(PayedOrderStateDetailActivity.this, "已申请退款，处理中");
				requestOrderDetail(orderId, 1);
				statusLoaded = false;
			}
		}
	}

	/**
	 * Data errors are ignored here; the screen keeps what it already shows.
	 */
	@Override
	public void onDataError(int statusCode, JSONObject response) {

	}

	/**
	 *更新订单状态信息
	 * 
	 * @param n
	 *            1为第一步，2为第二步。。。
	 */
	public void setStatusSteps(int n, String string1, String string2,
			String string3) {
		// Writes all three labels first; n then lights the first n steps in red and greys the
		// rest.
		signalText1.setText(string1);
		signalText2.setText(string2);
		signalText3.setText(string3);
		switch (n) {
		case 1:
			signalImage1
					.setImageResource(R.drawable.takeout_statusdetails_select);
			signalText1.setTextColor(Color.parseColor("#d32924"));
			signalImage2
					.setImageResource(R.drawable.takeout_statusdetails_normal);
			signalImage3
					.setImageResource(R.drawable.takeout_statusdetails_normal);
			signalText2.setTextColor(Color.parseColor("#999999"));
			signalText3.setTextColor(Color.parseColor("#999999"));
			break;
		case 2:
			signalImage1
					.setImageResource(R.drawable.takeout_statusdetails_select);
			signalText1.setTextColor(Color.parseColor("#d32924"));
			signalImage2
					.setImageResource(R.drawable.takeout_statusdetails_select);
			signalText2.setTextColor(Color.parseColor("#d32924"));
			signalImage3
					.setImageResource(R.drawable.takeout_statusdetails_normal);
			signalText3.setTextColor(Color.parseColor("#999999"));
			break;
		case 3:
			signalImage1
					.setImageResource(R.drawable.takeout_statusdetails_select);
			signalText1.setTextColor(Color.parseColor("#d32924"));
			signalImage2
					.setImageResource(R.drawable.takeout_statusdetails_select);
			signalText2.setTextColor(Color.parseColor("#d32924"));
			signalImage3
					.setImageResource(R.drawable.takeout_statusdetails_select);
			signalText3.setTextColor(Color.parseColor("#d32924"));
			break;
		// Any n outside 1 to 3 leaves the images and colors as they were, with only the labels
		// changed.
		default:
			break;
		}
	}

	/**
	 *更新订单状态信息
	 * 
	 * @param n
	 *            1为第一步，2为第二步。。。
	 */
	public void setShortStatusSteps(int n, String string1, String string2) {
		signalText1.setText(string1);
		signalText3.setText(string2);
		// Two-step form: the full indicator layout is hidden and the alternate layout shown, with
		// the middle label made invisible. The second label goes into the third slot.
		signalLayout.setVisibility(View.GONE);
		signalText2.setVisibility(View.INVISIBLE);
		signalLayoutSecond.setVisibility(View.VISIBLE);
		switch (n) {
		case 1:
			signalImage1
					.setImageResource(R.drawable.takeout_statusdetails_select);
			signalText1.setTextColor(Color.parseColor("#d32924"));
			signalImage3
					.setImageResource(R.drawable.takeout_statusdetails_normal);
			signalText3.setTextColor(Color.parseColor("#999999"));
			break;
		case 2:
			signalImage1
					.setImageResource(R.drawable.takeout_statusdetails_select);
			signalText1.setTextColor(Color.parseColor("#d32924"));
			signalImage3
					.setImageResource(R.drawable.takeout_statusdetails_select);
			signalText3.setTextColor(Color.parseColor("#d32924"));
			break;
		default:
			break;
		}
	}

	/**
	 * 刷新订单状态列表
	 */
	public void refreshStatusList() {
		// With no entries the list keeps its old adapter state; only the group click listener is
		// set again.
		if (statusItems.size() > 0) {
			orderAdapter.setData(statusItems);
			orderAdapter.notifyDataSetChanged();
			// Binding the adapter again after setData makes the list pick up the new group count
			// before the groups are expanded.
			expandList.setGroupIndicator(null);
			// 刷新
			expandList.setSelection(0);
			// 绑定适配器
			expandList.setAdapter(orderAdapter);
			// 展开所有分组
			int groupCount = expandList.getCount();
			// Expands every group so each timeline entry's content shows without a tap.
			for (int i = 0; i < groupCount; i++) {
				expandList.expandGroup(i);
			}
		}
		// 分组的点击监听器
		expandList.setOnGroupClickListener(new OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning true consumes the click, so the list's default expand and collapse
				// never runs and the groups stay open.
				return true;
			}
		});
	}

	/**
	 * Shows coupon and activity entries; each item must be a CouponItem, and its value gets a
	 * currency prefix.
	 */
	public class ActivityInfoAdapter extends BaseAdapter {
		private ArrayList items;

		public ActivityInfoAdapter(ArrayList items) {
			this.items = items;
		}

		@Override
		public int getCount() {

			// A null list counts as empty, so binding an adapter built from null shows no rows.
			return this.items != null ? this.items.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return this.items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			ViewHolder holder;
			// Reuses a recycled row and its holder when one is passed in, and otherwise inflates a
			// new row and stores a holder on it as a tag.
			if (v == null) {
				holder = new ViewHolder();
				LayoutInflater vi = (LayoutInflater) LayoutInflater
						.from(PayedOrderStateDetailActivity.this);
				v = vi.inflate(R.layout.list_item_orderdetail_activityinfo, null);

				holder.titleText = (TextView) v.findViewById(R.id.left_tv);
				holder.priceText = (TextView) v.findViewById(R.id.right_tv);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}
			holder.titleText.setText(((CouponItem) this.items.get(position)).name);
			holder.priceText.setText("¥"
					+ ((CouponItem) this.items.get(position)).value);
			return v;
		}
	}

	/**
	 * Has no list of its own and reads the activity's foodItems on every call, so it shows
	 * whatever the last detail response stored.
	 */
	public class FoodAdapter extends BaseAdapter {
		public FoodAdapter() {
		}

		@Override
		public int getCount() {
			// foodItems is null until loadData runs, and this check keeps the count at zero before
			// then.
			return foodItems != null ? foodItems.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return foodItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			ViewHolder holder;
			if (v == null) {
				holder = new ViewHolder();
				LayoutInflater vi = (LayoutInflater) LayoutInflater
						.from(PayedOrderStateDetailActivity.this);
				v = vi.inflate(R.layout.list_item_orderdetailstatus_foods, null);

				holder.titleText = (TextView) v
						.findViewById(R.id.tv_food_item_title);
				holder.countText = (TextView) v
						.findViewById(R.id.tv_food_item_count);
				holder.priceText = (TextView) v
						.findViewById(R.id.tv_food_item_price);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}
			holder.titleText
					.setText(((OrderFood) foodItems.get(position)).getTitle());
			// Shows the order count with an "x" prefix and the price with a currency prefix.
			holder.countText.setText("x"
					+ ((OrderFood) foodItems.get(position)).getOrderCount());
			holder.priceText
					.setText("¥"
							+ ((OrderFood) foodItems.get(position)).getPrice());
			return v;
		}
	}

	/**
	 * Row view cache shared by both adapters. FoodAdapter uses all three fields and
	 * ActivityInfoAdapter leaves countText unset.
	 */
	class ViewHolder {
		TextView titleText, countText, priceText;
	}
}
