/*
 * Shows one takeout order on a two-tab screen. The status tab has a step indicator and a timeline
 * list, and the detail tab has the shop, prices, dishes, discounts and state-dependent action
 * buttons. Every server call goes through ZApplication.post with this activity as the
 * ResponseListener, and onSuccess routes each reply by comparing its URL with the endpoint literal
 * used in the request. An order-detail reply fills the status views when its cafeteriaId is empty
 * and the detail views otherwise. orderInfo, hasCancelled, the two load flags and the pay
 * countdown carry state from one reply to the next.
 */
package com.alvalix.fingerlife.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.finger.SharePopupWindow;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.FavorableAdapter;
import com.alvalix.fingerlife.adapter.OrderStatusAdapter;
import com.alvalix.fingerlife.entity.CouponInfo;
import com.alvalix.fingerlife.entity.CouponInfo.CouponItem;
import com.alvalix.fingerlife.entity.HighGradeTakeOut;
import com.alvalix.fingerlife.entity.OrderFood;
import com.alvalix.fingerlife.entity.OrderStatusItem;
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
 * Implements View.OnClickListener for the shop row and ResponseListener for every HTTP reply, so
 * both kinds of event arrive on this one object.
 */
public class HighPayedOrderStateDetailActivity extends BaseActivity implements
		View.OnClickListener, ResponseListener {
	/**
	 * Holds two tabs tagged "status" and "detail"; onActivityResult reads the current tag to
	 * decide which request type to send.
	 */
	TabHost tabHost;
	private IconTitleView titleView ;
	
	SharePopupWindow sharePopupWindow;
	/**
	 * leftButton and rightButton are reused for every order state. Each detail reply makes them
	 * invisible with the default background, then sets text, background and listener for the
	 * state. countDownButton is shown only next to the pay countdown.
	 */
	Button rightButton, leftButton, countDownButton;
	
	private TextView orderNoView;							// 订单号
	/**
	 * signalLayout holds the three-step indicator and signalLayoutSec the two-step one;
	 * setStatusSteps2 hides the first and shows the second, and setStatusSteps3 does not switch
	 * them back.
	 */
	private LinearLayout signalLayout;
	private RelativeLayout signalLayoutSec;

	private ImageView signalImage1, signalImage2, signalImage3;
	private TextView signalText1, signalText2, signalText3;
	
	private RelativeLayout tradeLayout;								// 外卖
	TextView statusView;											// 订单状态
	/**
	 * Shown with countDownButton only for an unpaid online order, and hidden again after a
	 * successful cancel or on request code 259.
	 */
	TextView clockView;
	private TextView tradeShopView;								// 交易店铺
	private TextView transportPriceView;						// 配送价格
	private TextView totalPriceView;							// 总价（现价格）
	private TextView oldPriceView;								// 原价
	private TextView orderIdView;								// 订单号
	private TextView orderDateView;								// 下单时间
	private TextView orderPersonView;							// 联系人
	private TextView orderAddrView;								// 送餐地址 
	private TextView orderPayTypeView;							// 支付方式
	private TextView arrivalTimeView;							// 配送时间
	private TextView boxPriceView ;								//餐盒费
	
	/**
	 * Replaced by each showLoading call; hideLoading dismisses whichever dialog was stored last.
	 */
	private Dialog loadingDialog = null;
	
	private ExpandableListView statusListView = null;
	private OrderStatusAdapter statusAdapter = null;
	/**
	 * Timeline rows for the status tab, cleared and rebuilt on each status reply and passed to
	 * statusAdapter by refreshStatusList.
	 */
	private ArrayList<OrderStatusItem> statusItems = new ArrayList<OrderStatusItem>();
	
	private CountDownTimer countDownTimer = null;
	/**
	 * Remaining pay time in milliseconds, derived from createTime and systemTime; the subtraction
	 * gives zero or a negative value once the 30-minute window has passed.
	 */
	private long countDownMillis = 0;
	private TextView packagePriceView;//包装费 
	
	/**
	 * Read from the launching Intent in initViews. An empty or missing value only shows a toast,
	 * so later code can still get null or an empty string.
	 */
	String orderId = "",mergeNo = "",type = "";		// 订单id 支付凭证 订单类型
	private String logo = "";
	/**
	 * loaded turns true when a detail-branch reply is handled and notLoaded when a status-branch
	 * reply is handled; code that reloads clears them first.
	 */
	boolean loaded = false, notLoaded = false;
	
	/**
	 * Raw map of the last detail reply. It also gets isComment and onTime as raw JSON values,
	 * which can be null, plus optional share fields. onClick, the button logic, onActivityResult
	 * and the urge reply read or update it.
	 */
	HashMap orderInfo = new HashMap();
	/**
	 * Set only when a detail reply has audit "4"; a later status reply with audit "0" then draws
	 * the two-step cancelled timeline instead of the awaiting-payment one.
	 */
	boolean hasCancelled = false;
	
	/**
	 * Raw list of OrderFood built from menuInfo. It is created in initData and read by FoodAdapter
	 * on every getView.
	 */
	private ArrayList foodItems = null;						// 菜品列表信息
	private NoScrollListView foodListView = null;				// 菜品列表
	
	private NoScrollListView favorableListView = null;
	private FavorableAdapter favorableAdapter = null;
	/**
	 * A new one is built for each detail reply that carries a coupon or activity entry.
	 */
	private CouponAdapter couponAdapter;		
	/**
	 * Colors the label of tab 0 as selected. It is called once after the tabs are added, because
	 * createTabIndicator gives every label the unselected color.
	 */
	private void selectFirstTab(TabHost tabHost) {
		if (tabHost.getTabWidget().getChildCount() > 0) {
			TextView tvOnly = (TextView) tabHost.getTabWidget().getChildAt(0)
					.findViewById(R.id.tab_label);
			tvOnly.setTextColor(this.getResources().getColor(
					R.color.tab_bar_select));
		}
	}
	/**
	 * Gives each tab label a serif italic face and colors it by comparing its index with
	 * getCurrentTab, so only the current tab gets the selected color.
	 */
	private void updateTabColors(TabHost tabHost) {
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			View view = tabHost.getTabWidget().getChildAt(i);
			TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i)
					.findViewById(R.id.tab_label);
			tv.setTypeface(Typeface.SERIF, Typeface.ITALIC);
			if (tabHost.getCurrentTab() == i) {// 选中

				tv.setTextColor(this.getResources().getColor(
						R.color.tab_bar_select));
			} else {// 不选中
				tv.setTextColor(this.getResources().getColor(
						R.color.tab_bar_unselect));
			}
		}
	}

	/**
	 * Inflates the minitab layout as a custom tab indicator, sets the label height to
	 * order_tabhost_height and starts the label in the unselected color.
	 */
	public RelativeLayout createTabIndicator(Context context, String title) {

		RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(
				context).inflate(R.layout.minitab, null);// 获得了布局
		TextView txTitleTextView = (TextView) relativeLayout
				.findViewById(R.id.tab_label);

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) txTitleTextView
				.getLayoutParams();
		// getDimension returns pixels as a float and the cast truncates, so 44.6f becomes a height
		// of 44.
		lp.height = (int) context.getResources().getDimension(
				R.dimen.order_tabhost_height);
		txTitleTextView.setLayoutParams(lp);
		txTitleTextView.setText(title);
		txTitleTextView.setTextColor(context.getResources().getColor(
				R.color.tab_bar_unselect));
		return relativeLayout;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the pay countdown so it no longer ticks after the activity is gone.
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
	}
	@Override
	public void initViews() {
		setContentView(R.layout.activity_high_payed_order_state_detail);
		 RelativeLayout orderdetail =  this.createTabIndicator(this, "订单详情");
		 RelativeLayout orderstatus =  this.createTabIndicator(this, "订单状态");
		 type = getIntent().getStringExtra("type");
		 // A missing type, orderId or mergeNo only produces a toast; the activity keeps running
		 // with the null or empty value.
		 if(type==null||type.equals("")){
			AppUtils.showToast(this,"订单类型未传入"); 
		 }
		 orderId = getIntent().getStringExtra("orderId");
		 if(orderId==null||orderId.equals("")){
			 AppUtils.showToast(this,"orderId is empty"); 
		 }
		 
		 logo = getIntent().getStringExtra("logo");
		 
		 mergeNo = getIntent().getStringExtra("mergeNo");
		 if(mergeNo==null||mergeNo.equals("")){
			 AppUtils.showToast(this,"支付凭证空异常"); 
		 }
		 
		titleView = (IconTitleView) findView(R.id.titleView);
		titleView.initTitle(true, true, R.drawable.back_selector,-1, "订单详情");
		// 8 is View.GONE. Button 1 stays hidden until a detail reply carries a non-empty salename.
		titleView.getButton(1).setVisibility(8);
		 tabHost = (TabHost) findViewById(R.id.tabhost);
		 
		 favorableListView = (NoScrollListView) findView(R.id.order_favorableListView);
		 
		signalImage1 = (ImageView) findView(R.id.st_img_01);					// 状态界面控件初始化
		signalImage2 = (ImageView) findView(R.id.st_img_02);
		signalImage3 = (ImageView) findView(R.id.st_img_03);
		signalText1 = (TextView) findView(R.id.st_sig_text_1);
		signalText2 = (TextView) findView(R.id.st_sig_text_2);
		signalText3 = (TextView) findView(R.id.st_sig_text_3);
		signalLayout = (LinearLayout) findView(R.id.st_signal_layout);
	    signalLayoutSec = (RelativeLayout) findView(R.id.st_signal_layout_sec);
		orderNoView = (TextView) findView(R.id.st_order_no);
		
		leftButton = (Button) findView(R.id.de_left_btn);
		rightButton = (Button) findView(R.id.de_right_btn);
		tradeLayout = (RelativeLayout) findView(R.id.de_trade_layout);
		statusView = (TextView) findView(R.id.de_status_tv);
		tradeShopView = (TextView) findView(R.id.de_trade_shop_tv);
		transportPriceView = (TextView) findView(R.id.de_transport_price);
		totalPriceView = (TextView) findView(R.id.de_total_price);
		orderIdView = (TextView) findView(R.id.de_order_id);
		orderDateView = (TextView) findView(R.id.de_order_date);
		orderPersonView = (TextView) findView(R.id.de_order_person);
		orderAddrView = (TextView) findView(R.id.de_order_addr);
		orderPayTypeView = (TextView) findView(R.id.de_order_paytype);
		arrivalTimeView = (TextView) findView(R.id.de_order_arrival_time);	
		boxPriceView = (TextView)findView(R.id.de_box_price);
		countDownButton = (Button) findView(R.id.count_down_button);
		packagePriceView = (TextView)findView(R.id.de_package_price);
		clockView = (TextView) findView(R.id.clock);
		foodListView = (NoScrollListView) findView(R.id.de_food_listView);
		oldPriceView = (TextView) findView(R.id.tv_oldPrice);
		// setFlags replaces the whole paint flag set with strike-through, so the original price is
		// drawn crossed out.
		oldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG );
		// setup() must come before addTab when the TabHost is found with findViewById instead of
		// coming from a TabActivity.
		tabHost.setup();
		 // The status tab is added first, so it is tab 0 and the one shown on open. This matches
		 // the type-2 request that initData sends.
		 tabHost.addTab(tabHost
					.newTabSpec("status")
					.setIndicator(
							orderstatus)
					.setContent(R.id.order_status));
		 tabHost.addTab(tabHost
					.newTabSpec("detail")
					.setIndicator(
							orderdetail)
					.setContent(R.id.order_detail));
		 selectFirstTab(tabHost);
		 statusListView = (ExpandableListView)findView(R.id.expandlist);
		 // Replaces the field's initial list; this new list is the one initData passes to
		 // OrderStatusAdapter and the one status replies rebuild.
		 statusItems = new ArrayList<OrderStatusItem>();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Closes the share popup if it is still open when the user comes back to this screen.
		if (sharePopupWindow != null && sharePopupWindow.isShowing()) {
			sharePopupWindow.dismiss();
		}
	}
	@Override
	public void initListeners() {
		this.titleView.setBackListener(new BackClickListener(this));
		// Only the shop row gets a fixed click handler; onSuccess sets a listener on each action
		// button for each state.
		tradeLayout.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// Installs the tab listener and the status adapter, then sends the first order-detail
		// request with type 2. onActivityResult also uses type 2 for the status tab.
		tabHost.setOnTabChangedListener(new TabChangeListener(this));
		statusAdapter = new OrderStatusAdapter(HighPayedOrderStateDetailActivity.this,statusItems);
		statusListView.setAdapter(statusAdapter);
		requestOrderDetail(orderId, 2);
		// foodItems and foodAdapter must exist before a detail reply reaches onSuccess, which
		// clears and refills this list and notifies the adapter.
		this.foodItems = new ArrayList();									// 菜品信息列表初始化
		foodAdapter = new FoodAdapter();
		foodListView.setAdapter(foodAdapter);
	}

	@Override
	public void registerCallback() {
		// Registers this activity with the shared AppManager instance.
		AppManager.getInstance().addActivity(this);

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
		
		// Request code 259 clears both load flags, stops the countdown, hides the clock and
		// reloads whichever tab is current. The flags were cleared just above, so the !notLoaded
		// and !loaded checks always pass here.
		case 259:
			loaded = false;
			notLoaded = false;
			if (countDownTimer != null) {
				countDownTimer.cancel();
			}
			clockView.setVisibility(View.INVISIBLE);
			countDownButton.setVisibility(View.INVISIBLE);
			// The tag is "status" or "detail", as set in initViews; status reloads with type 2 and
			// detail with type 1.
			String tag = tabHost.getCurrentTabTag();
			if (tag.equals("status")) {
				if (!notLoaded) {
					requestOrderDetail(orderId, 2);
				}
			} else if (tag.equals("detail")) {
				if (!loaded) {
					requestOrderDetail(orderId, 1);
				}
			}
			break;
		case 1281:
			// On RESULT_OK the order is marked commented in orderInfo and the right button turns
			// into an "已评价" label with no listener, without a new request.
			if(resultCode == RESULT_OK){
				orderInfo.put("isComment", "1");
				rightButton.setText("已评价");
				rightButton.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
				rightButton.setOnClickListener(null);
			}
			break;
		case 1282:
			// Same pattern for 1282: complaint is set to "1" and the right button becomes an "已投诉"
			// label with no listener.
			if(resultCode == RESULT_OK){
				orderInfo.put("complaint", "1");
				rightButton.setText("已投诉");
				rightButton.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
				rightButton.setOnClickListener(null);
			}
			break;
		}
	}
	
	public void showLoading() {
		// Stores the new dialog in loadingDialog so the next onSuccess or onFailure can dismiss
		// it.
		loadingDialog = AppUtils.showLoadingDialog(this);
	}

	public void hideLoading() {
		AppUtils.dismissDialog(loadingDialog);
	}

	
	/*************************************** 请求订单详情 ***************************************/

	private void requestOrderDetail(String orderId, int type) {
		// Posts the order id and type to the order-detail endpoint; the reply comes back through
		// onSuccess or onFailure, which both hide the loading dialog. Encoding and JSON errors
		// while building the request are only printed, and showLoading still runs after them.
		try {
			ZApplication
					.post(this, RequestParams.orderDetailParams(orderId, type),
							"http://www.takeout.example/api/theOrder/1505",
							new JsonResponseHandler(
									"http://www.takeout.example/api/theOrder/1505",
									this, this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		showLoading();
	}

	/*************************************** 请求催单 ***************************************/

	private void requestUrge(String orderId) {
		// Same pattern as requestOrderDetail but sends only the order id. The URL literal here
		// must match the one onSuccess checks, or the reply is ignored.
		try {
			ZApplication
					.post(this, RequestParams.orderIdParams(orderId),
							"http://www.takeout.example/api/theOrder/1508",
							new JsonResponseHandler(
									"http://www.takeout.example/api/theOrder/1508", this,
									this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		showLoading();
	}

	/*************************************** 请求取消订单 ***************************************/

	private void requestCancel(String orderId) {
		// Posts the order id to the cancel endpoint; a "1500" reply reloads the detail and stops
		// the countdown in onSuccess.
		try {
			ZApplication
					.post(this, RequestParams.orderIdParams(orderId),
							"http://www.takeout.example/api/theOrder/1506",
							new JsonResponseHandler(
									"http://www.takeout.example/api/theOrder/1506",
									this, this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		showLoading();
	}

	/*************************************** 请求确认收货 ***************************************/

	private void requestConfirmReceipt(String orderId) {
		// Posts the order id to the confirm-receipt endpoint; a "1500" reply reloads the detail in
		// onSuccess.
		try {
			ZApplication
					.post(this, RequestParams.orderIdParams(orderId),
							"http://www.takeout.example/api/theOrder/1509",
							new JsonResponseHandler(
									"http://www.takeout.example/api/theOrder/1509",
									this, this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		showLoading();
	}
	
	/*************************************** 请求申请退款 ***************************************/
	
	final void requestRefund(String orderId) {
		// Posts the order id to the refund endpoint, whose success code in onSuccess is "1400",
		// not "1500".
		try {
			ZApplication
					.post(this, RequestParams.orderIdParams(orderId),
							"http://www.takeout.example/api/userPay/1403",
							new JsonResponseHandler(
									"http://www.takeout.example/api/userPay/1403",
									this, this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		showLoading();
	}

	/*************************************** 界面事件监听 ***************************************/
	
	@Override
	public void onClick(View view) {
		// salename is in orderInfo only after a detail reply, so a tap before then does nothing.
		// The shop id comes from cafeteriaId, and a null logo extra becomes an empty string.
		switch (view.getId()) {
		case R.id.de_trade_layout:
			if (orderInfo.containsKey("salename")) {
				Intent intent = new Intent(this, HighGradeTakeOutDetailActivity.class);
				HighGradeTakeOut hgto = new HighGradeTakeOut();
				hgto.setId(orderInfo.get("cafeteriaId").toString());
				hgto.setLogo((logo==null?"":this.logo));
				intent.putExtra("HighGradeTakeout", hgto);
				intent.putExtra("belong", this.type);
				startActivity(intent);
			}
			break;
		}
	}

	/*************************************** 调用接口响应 ***************************************/

	
	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			String url) {
		// Only hides the loading dialog; no message is shown and the buttons keep their current
		// state.
		hideLoading();
	}

	
	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject response, int action, String url) {
		// Each reply first hides the loading dialog and is then routed by an exact URL match. A
		// result code other than the expected one leaves the screen unchanged.
		hideLoading();
		LogUtil.i("takeout", "response==>" + response.toString() +",result=====>"+action+",action=====>"+url);
		if (url.equals("http://www.takeout.example/api/theOrder/1505")) {
			String responseCode = response.optString("result");
			if (responseCode.equals("1500")) {
				// The branch is chosen by whether cafeteriaId is empty, not by the request type
				// sent: empty means a status reply, non-empty a detail reply.
				String cafeteriaId = response.optString("cafeteriaId");
				if(cafeteriaId==null||cafeteriaId.equals("")){
					notLoaded = true;
					String createTime = response.optString("createTime");
					String onTime = response.optString("onTime");
					String id = response.optString("ordernum");
					String audit = response.optString("audit");// 订单总状态
					String payTime = response.optString("payTime");
					String cancelState = response.optString("cancelState");
					String orderType = response.optString("orderType");
					String complaint = response.optString("complaint");
					String complaintTime = response.optString("complaintTime");
					String cancelTime = response.optString("cancelTime");
					String serviceTime = response.optString("serviceTime");
					// 已退款
					String refundedTime = response.optString("refundedTime");
					String refundingTime = response.optString("refundingTime");
					orderNoView.setText("订单号：" + id);
					if (statusItems != null && statusItems.size() > 0) {
						statusItems.clear();
					}
					// With hasCancelled from an earlier detail reply, audit "0" draws the two-step
					// view with a submitted row and a timeout-cancel row. Otherwise it draws step
					// 1 of three with only the submitted row.
					if (audit.equals("0")) {
						if (hasCancelled) {
							setStatusSteps2(2, "订单提交", "订单取消");
							statusItems.add(new OrderStatusItem("订单提交成功，等待付款",
									createTime));
							statusItems.add(new OrderStatusItem(
									"订单取消（支付超时，订单已取消）", cancelTime));
						} else {
							setStatusSteps3(1, "订单提交", "制作配送中", "已收货");
							statusItems.add(new OrderStatusItem("订单提交成功，等待付款",
									createTime));
						}
					} else if (audit.equals("1")) {
						// orderType "1" is online payment and any other value is cash on delivery,
						// as the comment in the detail branch says.
						if (orderType.equals("1")) {
							setStatusSteps3(1, "订单提交", "制作配送中", "已收货");
							statusItems.add(new OrderStatusItem("订单提交成功，等待付款",
									createTime));
							statusItems.add(new OrderStatusItem("付款成功，等待商家接单",
									payTime));
						} else {
							// 餐到付款
							if (onTime != null && !onTime.equals("")) {
								setStatusSteps3(2, "订单提交", "商家接单", "已收货");
								statusItems.add(new OrderStatusItem(
										"餐到付款订单提交，等待商家接单", createTime));
								statusItems.add(new OrderStatusItem("商家已接单，美食制作中",
										onTime));
							} else {
								setStatusSteps3(1, "订单提交", "商家接单", "已收货");
								statusItems.add(new OrderStatusItem(
										"餐到付款订单提交，等待商家接单", createTime));
							}
						}
					} else if (audit.equals("2")) {
						// Example: audit "2" with orderType "1" gives step 2 of three and three
						// rows, for submitted, paid and accepted, stamped createTime, payTime and
						// onTime.
						if (orderType.equals("1")) {
							setStatusSteps3(2, "订单提交", "制作配送中", "已收货");
							statusItems.add(new OrderStatusItem("订单提交成功，等待付款",
									createTime));
							statusItems.add(new OrderStatusItem("付款成功，等待商家接单",
									payTime));
							statusItems.add(new OrderStatusItem("商家已接单，制作配送中",
									onTime));
						} else {
							setStatusSteps3(2, "订单提交", "制作配送中", "已收货");
							statusItems.add(new OrderStatusItem("餐到付款订单提交，等待商家接单",
									createTime));
							statusItems.add(new OrderStatusItem("商家已接单，美食制作中",
									onTime));
						}
					} else if (audit.equals("3")) {
						// A completed order lights all three steps. The rows differ only by
						// payment type, and both end with a serviceTime row.
						setStatusSteps3(3, "订单提交", "制作配送中", "已收货");
						if (orderType.equals("1")) {
							statusItems.add(new OrderStatusItem("订单提交成功，等待付款",
									createTime));
							statusItems.add(new OrderStatusItem("付款成功，等待商家接单",
									payTime));
							statusItems.add(new OrderStatusItem("商家已接单，制作配送中",
									onTime));
							statusItems.add(new OrderStatusItem("已确认收货", serviceTime));
						} else {
							statusItems.add(new OrderStatusItem("餐到付款订单提交，等待商家接单",
									createTime));
							statusItems.add(new OrderStatusItem("商家已接单，美食制作中",
									onTime));
							statusItems.add(new OrderStatusItem("餐到付款,已确认收货",
									serviceTime));
						}
					} else if (audit.equals("4")) {
						// 1商家取消
						if (cancelState.equals("1")) {
							if (onTime != null && !onTime.equals("")) {
								// For a shop cancel after acceptance, online orders use the
								// three-step view ending in refunded and cash orders use the
								// two-step view.
								if (orderType.equals("1")) {
									setStatusSteps3(2, "订单提交", "订单取消", "已退款");
									statusItems.add(new OrderStatusItem(
											"订单提交成功，等待付款", createTime));
									statusItems
											.add(new OrderStatusItem(
													"付款成功，等待商家接单", payTime));
									statusItems.add(new OrderStatusItem("商家已接单",
											onTime));
									statusItems
											.add(new OrderStatusItem(
													"订单取消（订单被商家取消）",
													cancelTime));
								} else {
									setStatusSteps2(2, "订单提交", "订单取消");
									statusItems
											.add(new OrderStatusItem(
													"餐到付款订单提交，等待商家接单",
													createTime));
									if (onTime != null && onTime.length() > 0) {
										statusItems.add(new OrderStatusItem(
												"商家已接单", onTime));
									}
									statusItems
											.add(new OrderStatusItem(
													"订单取消（订单被商家取消）",
													cancelTime));
								}
							} else {
								// Without onTime, the shop-cancel rows skip the accepted entry,
								// and both payment types use step 2 of the three-step view.
								if (orderType.equals("1")) {
									setStatusSteps3(2, "订单提交", "订单取消", "已退款");
									statusItems.add(new OrderStatusItem(
											"订单提交成功，等待付款", createTime));
									statusItems
											.add(new OrderStatusItem(
													"付款成功，等待商家接单", payTime));
									if (onTime != null && onTime.length() > 0) {
										statusItems.add(new OrderStatusItem(
												"商家已接单", onTime));
									}
									statusItems
											.add(new OrderStatusItem(
													"订单取消（订单被商家取消）",
													cancelTime));
								} else {
									setStatusSteps3(2, "订单提交", "订单取消", "已退款");
									statusItems
											.add(new OrderStatusItem(
													"餐到付款订单提交，等待商家接单",
													createTime));
									statusItems
											.add(new OrderStatusItem(
													"订单取消（订单被商家取消）",
													cancelTime));
								}
							}
						} else if (cancelState.equals("2")) {
							// 用户取消
							if (orderType.equals("1")) {
								setStatusSteps2(2, "订单提交", "订单取消");
								statusItems.add(new OrderStatusItem(
										"订单提交成功，等待付款", createTime));
								statusItems.add(new OrderStatusItem(
										"订单取消（用户取消）", cancelTime));
							} else {
								setStatusSteps2(2, "订单提交", "订单取消");
								statusItems
										.add(new OrderStatusItem(
												"餐到付款订单提交，等待商家接单",
												createTime));
								statusItems.add(new OrderStatusItem(
										"订单取消（用户取消）", cancelTime));
							}
						} else if (cancelState.equals("3")) {
							// 支付超时
							if (orderType.equals("1")) {
								setStatusSteps2(2, "订单提交", "订单取消");
								statusItems.add(new OrderStatusItem(
										"订单提交成功，等待付款", createTime));
								statusItems.add(new OrderStatusItem(
										"订单取消（支付超时，订单已取消）",
										cancelTime));
							} else {
								setStatusSteps2(2, "订单提交", "订单取消");
								statusItems
										.add(new OrderStatusItem(
												"餐到付款订单提交，等待商家接单",
												createTime));
								statusItems
										.add(new OrderStatusItem(
												"订单取消（支付超时，订单已取消）",
												cancelTime));
							}
						}
					} else if (audit.equals("5")) {
						// 退款中
						setStatusSteps3(2, "订单提交", "退款中", "已退款");
						// Refunding sets step 2 of three. The accepted row appears only when
						// onTime is set, and the last row's wording depends on whether the shop
						// cancelled.
						statusItems.add(new OrderStatusItem("订单提交成功，等待付款",
								createTime));
						statusItems.add(new OrderStatusItem("付款成功，等待商家接单",
								payTime));
						if (onTime != null && onTime.length() > 0) {
							statusItems.add(new OrderStatusItem("商家已接单", onTime));
						}
						if (cancelState.equals("1")) {
							statusItems.add(new OrderStatusItem(
									"退款中（订单已被商户取消）", refundingTime));
						} else {
							statusItems.add(new OrderStatusItem(
									"退款中（用户申请退款）", refundingTime));
						}
					} else if (audit.equals("6")) {
						// 已退款
						setStatusSteps3(3, "订单提交", "退款中", "已退款");
						// Refunded lights all three steps and ends with a refundedTime row; unlike
						// audit "5", it never adds an accepted row.
						statusItems.add(new OrderStatusItem("订单提交成功，等待付款",
								createTime));
						statusItems.add(new OrderStatusItem("付款成功，等待商家接单",
								payTime));
						if (cancelState.equals("1")) {
							statusItems.add(new OrderStatusItem(
									"退款中（商家取消订单）", refundingTime));
						} else {
							statusItems.add(new OrderStatusItem(
									"退款中（用户申请退款）", refundingTime));
						}
						statusItems.add(new OrderStatusItem("已退款", refundedTime));
					}
					// An audit outside "0"–"6" leaves the list empty, so refreshStatusList only
					// installs the group click listener.
					refreshStatusList();
				}else{
					// Marks the detail tab as loaded and copies the reply into orderInfo.
					// optString yields an empty string for a missing key, but isComment and onTime
					// use opt and can therefore be null.
					loaded = true;
					orderInfo.put("createTime", response.optString("createTime"));		// 下单时间
					orderInfo.put("systemTime", response.optString("systemTime"));		// 系统时间
					orderInfo.put("costPrice", response.optString("costPrice"));		// 原价
					orderInfo.put("orderType", response.optString("orderType"));		// 支付方式，1 在线支付，其他餐到付款
					orderInfo.put("ordernum", response.optString("ordernum"));			// 订单编号
					orderInfo.put("audit", response.optString("audit"));				// 订单大状态
					orderInfo.put("cdStatus", response.optString("cdStatus"));			// 催单状态 0未催单
					orderInfo.put("complaint", response.optString("complaint"));		// 投诉状态 0可以投诉
					orderInfo.put("packPrice", response.optString("packPrice"));		// 包装费
					orderInfo.put("requireTime", response.optString("requireTime"));	// 配送时间
					orderInfo.put("price", response.optString("price"));				// 总价 打折后
					orderInfo.put("address", response.optString("address"));			// 地址
					orderInfo.put("salename", response.optString("salename"));			// 店铺名称
					String cancelState = response.optString("cancelState");				// 取消状态
					orderInfo.put("cancelState", cancelState);
					orderInfo.put("userName", response.optString("userName"));			// 联系人
					orderInfo.put("boxPrice", response.optString("boxPrice"));			// 餐盒费
					orderInfo.put("dPrice", response.optString("dPrice"));				// 配送价格
					orderInfo.put("requireTime", response.optString("requireTime"));	// 配送时间 
					orderInfo.put("cafeteriaId", response.optString("cafeteriaId"));	// 店铺id 
					orderInfo.put("isComment", response.opt("isComment"));
					orderInfo.put("onTime", response.opt("onTime"));
					
					// A non-empty shop name shows title button 1, which initViews hid.
					if (orderInfo != null && orderInfo.containsKey("salename") && !orderInfo.get("salename").equals("")) {
						titleView.getButton(1).setVisibility(View.VISIBLE);
					}
					// A share logo without "http" gets the API base prefixed, and a blank "url"
					// falls back to "shareUrl". An empty value is not stored, so values from an
					// earlier reply stay in orderInfo.
					JSONObject wapJsonObject = response.optJSONObject("wap");
					if (wapJsonObject!=null) {
						String shareLogo = wapJsonObject.optString("logo");
						if (shareLogo!=null&&!shareLogo.equals("")) {
							if (!shareLogo.contains("http")) {
							     shareLogo = "http://www.takeout.example/api"+shareLogo;
								}
							orderInfo.put("shareLogo", shareLogo);
						}
						String shareUrl = wapJsonObject.optString("url");
						if (shareUrl==null||shareUrl.trim().equals("")) {
							shareUrl = wapJsonObject.optString("shareUrl");
						}
						if (shareUrl!=null&&!shareUrl.equals("")) {
							orderInfo.put("shareUrl", shareUrl);
						}
					}
					//请求返回后将菜品信息展示
					JSONArray menuInfo = response.optJSONArray("menuInfo");
					// A missing or empty menuInfo leaves the previous dish list and adapter
					// untouched.
					if (menuInfo != null && menuInfo.length() > 0) {
						this.foodItems.clear();
						for (int i = 0; i < menuInfo.length(); i++) {
							JSONObject fooditem = menuInfo.optJSONObject(i);
							// 每条订单的信息
							String id = fooditem.optString("menuId");
							String name = fooditem.optString("title");
							// The dish price is read from the "menuCount" key. optDouble gives NaN
							// when the key is missing or not numeric, and getView then prints
							// "¥NaN".
							double price = fooditem.optDouble("menuCount");
							int count = fooditem.optInt("count");
							OrderFood orderItem = new OrderFood();
							orderItem.setCount(count);
							orderItem.setMenuId(id);
							orderItem.setBuyCount(count);
							orderItem.setTitle(name);
							orderItem.setPrice(price);
							// 将所有数据添加到列表
							this.foodItems.add(orderItem);
						}
						foodAdapter.notifyDataSetChanged();
					}
					
					// Discount rows are collected as name/value pairs, with the coupon first and
					// then each activity in reply order.
					ArrayList items = new ArrayList();
					JSONObject coupon = response.optJSONObject("coupon");

					// optString returns "" rather than null, so any coupon object present adds a
					// row, even without couponsName.
					if (coupon != null && coupon.optString("couponsName")!=null) {
						CouponItem item = (new CouponInfo()).new CouponItem();
						item.name = coupon.optString("couponsName");
						item.value = coupon.optString("facevalue");
						items.add(item);
					}
					
					JSONArray activeInfo = response.optJSONArray("activeInfo");
					if (activeInfo != null && activeInfo.length() > 0) {
						for (int i = 0; i < activeInfo.length(); i++) {
							JSONObject fooditem = activeInfo.optJSONObject(i);
							String activeName = fooditem.optString("activeName");
							String price = fooditem.optString("activePrice");
							CouponItem item = (new CouponInfo()).new CouponItem();
							item.name = activeName;
							item.value = price;
							items.add(item);
						}
					}
					//活动、优惠券不为空时，显示
					if (items != null && items.size() > 0) {
						couponAdapter = new CouponAdapter(items);
						favorableListView.setAdapter(couponAdapter);
						favorableListView.setVisibility(View.VISIBLE);
					}else {
						favorableListView.setVisibility(View.GONE);
					}
					
					// The shop name goes into the title here and into tradeShopView below; the
					// state dispatch that follows reads audit and orderType from orderInfo.
					titleView.setTitle(orderInfo.get("salename").toString());						// 店铺内容
					String audit = orderInfo.get("audit").toString();			// 订单大状态
					String orderType = orderInfo.get("orderType").toString();	// 支付方式
					
					// Both buttons start invisible with the default background, so text and colors
					// from a previous state do not show through; each branch then shows what it
					// needs.
					leftButton.setVisibility(View.INVISIBLE);
					rightButton.setVisibility(View.INVISIBLE);
					leftButton.setBackgroundResource(R.drawable.takeout_order_status_btn);
					rightButton.setBackgroundResource(R.drawable.takeout_order_status_btn);
					LogUtil.d("takeout", "audit==============="+audit);
					if(audit.equals("0")){
						// An unpaid online order shows a pay button on the right, a cancel button
						// on the left and the countdown.
						if (orderInfo.get("orderType").equals("1")) {
							statusView.setText("订单提交成功，等待付款");
							rightButton.setVisibility(View.VISIBLE);
							rightButton.setText("去支付");
							countDownButton.setVisibility(View.VISIBLE);
							clockView.setVisibility(View.VISIBLE);

							leftButton.setVisibility(View.VISIBLE);
							leftButton.setText("取消订单");
							leftButton.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
							leftButton.setOnClickListener(new CancelOrderListener(this));
							rightButton.setOnClickListener(new PayOrderListener(this));
							// 剩余支付时间：下单后30分钟内，扣除已经过去的时间
							countDownMillis = AppUtils.parseTimeMillis(orderInfo.get("createTime").toString()) +30*60*1000L
									- AppUtils.parseTimeMillis(orderInfo.get("systemTime").toString());
							// countDownMillis is createTime plus 30 minutes minus systemTime, both
							// parsed by AppUtils.parseTimeMillis. For example, created at 12:00:00
							// with server time 12:10:00 leaves 1,200,000 ms, counted down in 1000
							// ms ticks.
							countDownTimer = new PayCountDownTimer(this, countDownMillis, 1000L);
							countDownTimer.start();
						} else {//餐到付款
							LogUtil.d("takeout", "..............................1");
							// For an unpaid cash-on-delivery order, an empty onTime shows the
							// urge button. A non-empty onTime shows confirm receipt.
							if (orderInfo.get("onTime")==null||orderInfo.get("onTime").toString().equals("")){
								rightButton.setVisibility(View.VISIBLE);
								// Here the left button is GONE instead of INVISIBLE, so it takes
								// no space next to the single action.
								leftButton.setVisibility(View.GONE);

								statusView.setText("餐到付款订单，等待商家接单");
								rightButton.setText("催单");
								rightButton.setOnClickListener(new UrgeOrderListener(this));
							}else {
								statusView.setText("餐到付款订单,商家已接单");
								leftButton.setVisibility(View.GONE);

								rightButton.setVisibility(View.VISIBLE);
								rightButton.setText("确认收货");
								rightButton.setOnClickListener(new ConfirmReceiptListener(this));
							}
						}
					}else if(audit.equals("1")){
						// cdStatus "0" means not yet urged. For online orders the urge control is
						// on the left, which is where the urge reply later writes "已催单"; the right
						// button always offers a refund.
						if(orderType.equals("1")){
							statusView.setText("付款成功，等待商家接单");
							if(orderInfo.get("cdStatus").toString().equals("0")){
								// 未催单
								leftButton.setVisibility(View.VISIBLE);
								leftButton.setText("催单");
								leftButton.setOnClickListener(new LeftUrgeListener(this));
							}else{
								// 已催单
								leftButton.setVisibility(View.VISIBLE);
								leftButton.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
								leftButton.setText("已催单");
							}
							rightButton.setVisibility(View.VISIBLE);
							rightButton.setText("申请退款");
							rightButton.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
							rightButton.setOnClickListener(new RefundListener(this));
						}else {
							// A cash order that the shop has accepted offers only confirm receipt,
							// with its own listener class.
							if(orderInfo.get("onTime")!=null&&!orderInfo.get("onTime").toString().equals("")){
								statusView.setText("餐到付款订单,商家已接单");
								leftButton.setVisibility(View.INVISIBLE);
								rightButton.setVisibility(View.VISIBLE);
								rightButton.setText("确认收货");
								rightButton.setOnClickListener(new ConfirmReceiptOnTimeListener(this));
							}else {
								statusView.setText("餐到付款订单，等待商家接单");
								// A cash order awaiting acceptance puts urge, or the "已催单" label,
								// on the right and cancel on the left, so the urge reply updates
								// the right button.
								if(orderInfo.get("cdStatus").toString().equals("0")){
									// 未催单
									rightButton.setVisibility(View.VISIBLE);
									rightButton.setText("催单");
									rightButton.setOnClickListener(new RightUrgeListener(this));
								}else{
									// 已催单
									rightButton.setVisibility(View.VISIBLE);
									rightButton.setText("已催单");
									rightButton.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
								}
								leftButton.setVisibility(View.VISIBLE);
								leftButton.setText("取消订单");
								leftButton.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
								leftButton.setOnClickListener(new RightCancelListener(this));
							}
						}
					}else if(audit.equals("2")){
						// An accepted order in delivery offers only confirm receipt, on the right.
						statusView.setText("商家已接单，制作配送中");//已接单， 只有确认收货
						rightButton.setVisibility(View.VISIBLE);
						rightButton.setText("确认收货");
						rightButton.setOnClickListener(new ConfirmReceiptTwoListener(this));
					}else if(audit.equals("3")){
						statusView.setText("订单完成，已确认收货");
						rightButton.setVisibility(View.VISIBLE);
						// String.valueOf turns a null isComment into "null", so only an explicit
						// "0" offers commenting. For example, a missing isComment key shows "已评价"
						// with the view-comment listener.
						if("0".equals(String.valueOf(orderInfo.get("isComment")))){
							rightButton.setText("去点评");
							rightButton.setOnClickListener(new CommentListener(this));
						}else{
							rightButton.setText("已评价");
							rightButton.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
							rightButton.setOnClickListener(new ViewCommentListener(this));
						}
					}else if(audit.equals("4")){
						// 已取消：1-商家取消，2-用户取消，3-支付超时
						hasCancelled = true;
						// hasCancelled is set before this point so that a later status reply with
						// audit "0" shows the cancelled view. The complaint button appears only
						// when complaint is "0", and each cancel reason gets its own listener
						// class.
						if(cancelState.equals("1")){
							statusView.setText("订单取消（已被商家取消）");
							if(orderInfo.get("complaint").toString().equals("0")){
								rightButton.setVisibility(View.VISIBLE);
								rightButton.setText("订单投诉");
								rightButton.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
								rightButton.setOnClickListener(new ComplaintListener(this));
							}
						}else if(cancelState.equals("2")){
							statusView.setText("订单取消(用户取消)");
							if(orderInfo.get("complaint").toString().equals("0")){
								rightButton.setVisibility(View.VISIBLE);
								rightButton.setText("订单投诉");
								rightButton.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
								rightButton.setOnClickListener(new ComplaintUserListener(this));
							}
						}else if(cancelState.equals("3")){
							statusView.setText("订单取消（支付超时，订单已取消）");
							if(orderInfo.get("complaint").toString().equals("0")){
								rightButton.setVisibility(View.VISIBLE);
								rightButton.setText("订单投诉");
								rightButton.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
								rightButton.setOnClickListener(new ComplaintTimeoutListener(this));
							}
						}
					}else if(audit.equals("5")){
						// 退款中
						if(cancelState.equals("2")){
							// 用户取消
							statusView.setText("退款中（用户申请退款）");
						}else if(cancelState.equals("1")){
							// 商家取消
							statusView.setText("退款中（订单已被商家取消）");
						}else{
							statusView.setText("退款中");
						}
						// The right button is visible in every refunding case. It is a complaint
						// action only when complaint is "0"; otherwise it is an "已投诉" label and no
						// new listener is set.
						rightButton.setVisibility(View.VISIBLE);
						if(orderInfo.get("complaint").toString().equals("0")){
							rightButton.setText("订单投诉");
							rightButton.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
							rightButton.setOnClickListener(new ComplaintRefundListener(this));
						}else{
							rightButton.setText("已投诉");
							rightButton.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
						}
					}else if(audit.equals("6")){
						// 已退款
						statusView.setText("已退款");
						rightButton.setVisibility(View.VISIBLE);
						// A refunded order follows the same complaint rule as refunding, with its
						// own listener class.
						if(orderInfo.get("complaint").toString().equals("0")){
							rightButton.setText("订单投诉");
							rightButton.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
							rightButton.setOnClickListener(new ComplaintRefundedListener(this));
						}else{
							rightButton.setText("已投诉");
							rightButton.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
						}
					}
					// The detail fields are filled last from orderInfo with toString. Each key
					// they read was stored above with optString, so none is null.
					tradeShopView.setText(orderInfo.get("salename").toString());
					transportPriceView.setText("￥" + orderInfo.get("dPrice").toString());
					totalPriceView.setText("￥" + orderInfo.get("price").toString());
					boxPriceView.setText("￥" + orderInfo.get("boxPrice").toString());
					packagePriceView.setText("￥" + orderInfo.get("packPrice").toString());
					oldPriceView.setText("￥" + orderInfo.get("costPrice").toString());
					orderIdView.setText("订单号：" + orderInfo.get("ordernum").toString());
					orderDateView.setText("下单时间：" + orderInfo.get("createTime").toString());
					orderPersonView.setText("联系人：" + orderInfo.get("userName").toString());
					orderAddrView.setText("送餐地址：" + orderInfo.get("address").toString());
					// Any orderType other than "1" is labeled cash on delivery.
					orderPayTypeView.setText("支付方式："+ (orderInfo.get("orderType").toString().equals("1")?"在线支付":"餐到付款"));
					arrivalTimeView.setText("配送时间：" + orderInfo.get("requireTime").toString() );
				}
				
				
			}
		} else if (url.equals("http://www.takeout.example/api/theOrder/1508")) {
			// On "1500", the urge button becomes an "已催单" label. It is the left button for online
			// orders and the right one otherwise, matching where the state logic placed it.
			String responseCode = response.optString("result");
			if (responseCode.equals("1500")) {
				AppUtils.showToast(this, "催单成功");
				if (orderInfo.get("orderType").equals("1")) {
					leftButton.setText("已催单");
					leftButton.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
					leftButton.setVisibility(View.VISIBLE);
				} else {
					
					rightButton.setText("已催单");
					rightButton.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
					rightButton.setVisibility(View.VISIBLE);
				}
			}
		} else if (url.equals("http://www.takeout.example/api/theOrder/1509")) {
			String responseCode = response.optString("result");
			// A confirmed receipt reloads the detail with type 1 and clears notLoaded, so the
			// status timeline is marked as needing a reload.
			if (responseCode.equals("1500")) {
				AppUtils.showToast(this, "已确认收货");
				requestOrderDetail(orderId, 1);
				notLoaded = false;
			}
		} else if (url.equals("http://www.takeout.example/api/theOrder/1506")) {
			String responseCode = response.optString("result");
			// A cancel also stops the countdown and hides the clock and its button, in addition to
			// reloading the detail.
			if (responseCode.equals("1500")) {
				AppUtils.showToast(this, "取消订单成功");
				requestOrderDetail(orderId, 1);
				notLoaded = false;
				if (countDownTimer != null) {
					countDownTimer.cancel();
				}
				clockView.setVisibility(View.INVISIBLE);
				countDownButton.setVisibility(View.INVISIBLE);
			}
		} else if (url.equals("http://www.takeout.example/api/userPay/1403")) {
			String responseCode = response.optString("result");
			// The refund endpoint reports success as "1400"; any other code leaves the screen as
			// it was.
			if (responseCode.equals("1400")) {
				AppUtils.showToast(this, "已申请退款，处理中");
				requestOrderDetail(orderId, 1);
				notLoaded = false;
			}
		}
	}

	@Override
	public void onFinish(int statusCode, JSONObject result) {

	}
	
	/*************************************** (需要三步)设置订单状态 ***************************************/
	
	public void setStatusSteps3(int step, String text1, String text2,
			String text3) {
		// Sets the three labels, then lights the first step images and labels in red (#d32924) and
		// greys (#999999) the rest; step 2, for example, lights steps 1 and 2. A step outside 1–3
		// changes only the labels.
		signalText1.setText(text1);
		signalText2.setText(text2);
		signalText3.setText(text3);
		switch (step) {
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
		}
	}
	
	/*************************************** (两步)设置订单状态 ***************************************/
	
	public void setStatusSteps2(int step, String text1, String text3) {
		// Switches to the two-step layout by hiding signalLayout and the middle label. Step 1
		// lights only the first end and step 2 lights both ends; signalImage2 is left unchanged.
		signalText1.setText(text1);
		signalText3.setText(text3);
		signalLayout.setVisibility(View.GONE);
		signalText2.setVisibility(View.INVISIBLE);
		signalLayoutSec.setVisibility(View.VISIBLE);
		switch (step) {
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
		}
	}
	
	/*************************************** 更新状态列表 ***************************************/
	
	public void refreshStatusList() {
		// Passes the list to the adapter, re-attaches it and expands each group so every timeline
		// entry is open; count is read once before expanding. The group click listener is
		// installed even when the list is empty.
		if (statusItems.size() > 0) {
			statusAdapter.setData(statusItems);
			statusAdapter.notifyDataSetChanged();
			statusListView.setGroupIndicator(null);
			statusListView.setSelection(0);
			statusListView.setAdapter(statusAdapter);
			int count = statusListView.getCount();
			for (int i = 0; i < count; i++) {
				statusListView.expandGroup(i);
			}
		}
		statusListView.setOnGroupClickListener(new GroupClickListener(this));
	}
	
	/**
	 * Shared by both adapters; CouponAdapter never sets countView.
	 */
	class ViewHolder {
		TextView nameView;
		TextView countView;
		TextView priceView;
	}
	/**
	 * Renders each foodItems entry as title, "x" plus count and "¥" plus the double price; count 2
	 * and price 12.5 give "x2" and "¥12.5". A recycled convertView reuses the holder stored in its
	 * tag.
	 */
	public class FoodAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			// Reports zero rows while foodItems is still null, before initData creates it.
			return foodItems != null ? foodItems.size() : 0 ;
		}
		@Override
		public Object getItem(int position) {
			return foodItems.get(position) ;
		}
		@Override
		public long getItemId(int position) {
			return position ;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder() ;
				convertView = LayoutInflater.from(HighPayedOrderStateDetailActivity.this).inflate(R.layout.list_item_orderdetailstatus_foods, null) ;
				viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_food_item_title) ;
				viewHolder.countView = (TextView) convertView.findViewById(R.id.tv_food_item_count) ;
				viewHolder.priceView = (TextView) convertView.findViewById(R.id.tv_food_item_price) ;
				convertView.setTag(viewHolder) ;
			}else {
				viewHolder = (ViewHolder) convertView.getTag() ;
			}
			viewHolder.nameView.setText(((OrderFood) foodItems.get(position)).getTitle()) ;
			viewHolder.countView.setText("x"+((OrderFood) foodItems.get(position)).getCount());
			viewHolder.priceView.setText("¥" + ((OrderFood) foodItems.get(position)).getPrice()) ;
			return convertView;
		}
		
	}
	
	/**
	 * Created in initData and notified when a detail reply refills foodItems.
	 */
	private FoodAdapter foodAdapter = null;
	
	/**
	 * Keeps a reference to the list passed in. getView shows each CouponItem name on the left and
	 * "¥" plus its value string on the right, using the same holder-in-tag recycling as
	 * FoodAdapter.
	 */
	public class CouponAdapter extends BaseAdapter{
		private ArrayList items;
		public CouponAdapter(ArrayList arrayList) {
			items = arrayList;
		}
		@Override
		public int getCount() {
			return items != null ? items.size() : 0;
		}
		@Override
		public Object getItem(int position) {
			return items.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(HighPayedOrderStateDetailActivity.this)
						.inflate(R.layout.list_item_orderdetail_activityinfo, null);
				viewHolder.nameView = (TextView) convertView.findViewById(R.id.left_tv);
				viewHolder.priceView = (TextView) convertView.findViewById(R.id.right_tv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.nameView.setText(((CouponItem) items.get(position)).name);
			viewHolder.priceView.setText("¥" + ((CouponItem) items.get(position)).value);
			return convertView;
		}
		
	}
}
