/*
 * Shows one cook order in two tabs, a status timeline and a detail sheet, and lets the user pay,
 * cancel, urge, confirm receipt, request a refund, comment, complain, share or phone about it.
 * Each request this class sends goes through ZApplication.useHttp with this activity as the
 * callback. onSuccess routes every reply by its action string and copies order fields into
 * requestDetailMap. That map is the shared state that the click handlers, the pay countdown and
 * the button layouts read, so a handler only works once a reply has filled the keys it needs.
 * initView must run before setListener and setOthers, because both use the views it finds and
 * setOthers wraps the flowList it creates.
 */
package com.alvalix.fingerlife.ui.cook;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.FavorableAdapter;
import com.alvalix.fingerlife.adapter.PayStatusReplaceAdapter;
import com.alvalix.fingerlife.dialog.HintMessageDialog;
import com.alvalix.fingerlife.entity.Chef;
import com.alvalix.fingerlife.entity.EntityForJsonParser;
import com.alvalix.fingerlife.entity.EntityForJsonParser.ActiveInfo;
import com.alvalix.fingerlife.entity.Food;
import com.alvalix.fingerlife.entity.PayStatusFlow;
import com.alvalix.fingerlife.entity.ShareModel;
import com.alvalix.fingerlife.listener.HintDialogListener;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.listener.OrderStatusExpandListener;
import com.alvalix.fingerlife.listener.TitleViewListener;
import com.alvalix.fingerlife.presenter.CafeterialShopDetailAdditionalPresenter;
import com.alvalix.fingerlife.presenter.OrderStautsDetailTabPresenter;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.ui.takeout.TakeoutCommentActivity;
import com.alvalix.fingerlife.ui.users.ComplaintActivity;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.HttpRequesterUtil;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;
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
 * Serves as the click listener for the status-bar buttons, the shop row and the reorder button. It
 * is also the HTTP callback for all six request methods and receives taps on timeline entries
 * through expandItemCalled.
 */
public class CookActivityPayedOrderStateDetail extends BaseActivity implements OnClickListener, HttpResponse,
		OrderStatusExpandListener {

	/**
	 * Request code for the comment screen; a RESULT_OK reply makes onActivityResult set isComment
	 * to "1" locally instead of querying again.
	 */
	public static final int RequestCodeAddComment = 1281;
	/**
	 * Request code for the complaint screen; a RESULT_OK reply sets complaint to "1" locally,
	 * which hides or disables the complaint button.
	 */
	public static final int RequestCodeAddComplaint = 1282;

	private static final String TAG = "alvalix";

	// 通用控件
	private IconTitleView titleView;
	/**
	 * Shown only for an unpaid order with orderType "1" on the detail tab, and hidden again after
	 * a payment return or a successful cancel made from the detail tab.
	 */
	private Button count_down_button;
	private TextView clock;
	/**
	 * Holds the latest wait dialog from showDialog; each call replaces the reference, and
	 * dismissDialog closes whichever dialog it points to at that moment.
	 */
	private Dialog loadingDialog = null;
	/**
	 * Offers the call dialog for the title bar's right button and drives the swipe refresh
	 * indicator, which every reply callback switches off.
	 */
	private OrderStautsDetailTabPresenter presenter;
	/**
	 * Receives the bonus share data built from a status reply whose popUpBonus is "1".
	 */
	private CafeterialShopDetailAdditionalPresenter presenter_share;
	private TabHost tabHost;
	private Button status_left_btn;
	private Button status_right_btn;
	private RelativeLayout status_count_down_layout;
	private TextView status_bottom_count_down;
	private TextView status_bottom_price;
	private ListView expandableListView = null;
	private PayStatusReplaceAdapter expandAdapter = null;
	/**
	 * Timeline entries for the status tab, cleared in place and refilled on each status reply,
	 * then handed to expandAdapter by setStepListView.
	 */
	private ArrayList<PayStatusFlow> flowList = new ArrayList<PayStatusFlow>();
	/**
	 * Pay countdown owned by setupCountDown; it is cancelled on destroy, on a payment return and
	 * after a cancel made from the detail tab.
	 */
	private CountDownTimer timer = null;
	/**
	 * Milliseconds left to pay, computed in setupCountDown and used as the timer's length.
	 */
	private long leftPayTimer = 0;
	/**
	 * Order id from the launching intent; every request and every screen started from here carries
	 * it.
	 */
	public String orderId = "";
	/**
	 * Passed to the comment screen; initView replaces a missing or empty extra with "11".
	 */
	private String typeString = "11";
	/**
	 * Set true when a detail (type 1) reply arrives and cleared before most actions; a tab switch
	 * re-requests a tab only while its flag is false.
	 */
	private boolean hasRequestDetail = false;
	private boolean hasRequestStatus = false;
	/**
	 * Shared order state written by both reply types under overlapping keys, so whichever reply
	 * arrived last wins. Most values are Strings, but a status reply stores costPrice and price as
	 * Doubles and isComment keeps whatever JSON type the server sent, which is why readers go
	 * through toString.
	 */
	private HashMap<String, Object> requestDetailMap = new HashMap<String, Object>();
	/**
	 * Set when the pay countdown finishes or a detail reply shows audit "4"; it stops
	 * setupCountDown from starting a new timer and makes a status reply with audit "0" draw the
	 * cancelled timeline.
	 */
	private boolean isTimeOut = false;
	/**
	 * Backs MyAdapter; created in setOthers and refilled from menuInfo by detail replies.
	 */
	private ArrayList<Food> foods = null;
	private NoScrollListView foodListView = null;
	private NoScrollListView order_favorableListView = null;// 优惠金额
	private FavorableAdapter mFavorableAdapter = null;

	// 详情tab页
	private RelativeLayout de_trade_layout;
	private TextView de_trade_shop_tv;
	private TextView de_status_tv;
	private TextView de_transport_price;
	private TextView de_package_price;
	private TextView de_menu;
	private TextView de_total_price;
	private TextView de_order_id;
	private TextView de_order_date;
	private TextView de_order_person;
	private TextView de_order_addr;
	private TextView de_order_paytype;
	private TextView de_order_arrival_time;
	private TextView de_order_conn_phone;
	private Button de_left_btn;
	private Button de_right_btn;
	/**
	 * Hidden by a detail reply whose materialType is 0; nothing in this class shows it again.
	 */
	private RelativeLayout de_package_layout;// 包装费

	/**
	 * Original price, drawn struck through and hidden when it matches the paid price.
	 */
	private TextView tv_oldPrice;
	// 详情底部按钮
	private Button one_more_order_btn;
	/**
	 * Visible only while the latest status reply carries a bonus object with popUpBonus "1".
	 */
	private ImageButton shared_img_btn;
	// 状态tab页
	private ImageView st_img_01;
	private ImageView st_img_02;
	private ImageView st_img_03;
	private TextView st_sig_text_1;
	private TextView st_sig_text_2;
	private TextView st_sig_text_3;
	/**
	 * setViewShowByDiffStep hides this row and shows st_signal_layout_sec for the two-marker
	 * header; no code in this class switches them back.
	 */
	private LinearLayout st_signal_layout;
	private RelativeLayout st_signal_layout_sec;
	private TextView st_order_no;

	/**
	 * Cancelling here keeps onFinish from firing after the activity is gone, which would otherwise
	 * send a cancel request and update views of a destroyed screen.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * 初始化控件
	 */
	public void initView() {
		setContentView(R.layout.activity_cook_order_detail_status);
		presenter = new OrderStautsDetailTabPresenter(this, findView(R.id.root_layout));
		presenter_share = new CafeterialShopDetailAdditionalPresenter(this, findView(R.id.swipe_layout));
		// The detail indicator is built first but added second, so the status tab is index 0, the
		// tab shown at start and the one initTabHost highlights.
		RelativeLayout tab02 = generateTabButton(this, "订单详情");
		RelativeLayout tab01 = generateTabButton(this, "订单状态");
		// The log and the fallback are separate checks: a missing type is first logged, then
		// replaced by "11".
		typeString = getIntent().getStringExtra("type");
		if (typeString == null || typeString.equals("")) {
			LLog.e("PayedOrderStateDetailActivity", "订单类型未传入");
		}
		if (typeString == null || typeString.equals("")) {
			typeString = "11";
		}
		// An empty orderId only raises a toast; setup continues and later requests go out with
		// that empty value.
		orderId = getIntent().getStringExtra("orderId");
		if (orderId == null || orderId.equals("")) {
			Utils.toastError(this, "orderId is empty");
		}
		titleView = (IconTitleView) findView(R.id.titleView);
		titleView.setTitleProperty(true, true, R.drawable.back_selector, -1, "订单详情");
		// Both extra title buttons start visible; replies later hide button 2 when their record
		// has no wap object.
		titleView.getTitleButton(1).setVisibility(View.VISIBLE);
		titleView.getTitleButton(2).setVisibility(View.VISIBLE);
		status_left_btn = (Button) findView(R.id.status_left_btn);
		status_right_btn = (Button) findView(R.id.status_right_btn);
		status_count_down_layout = (RelativeLayout) findView(R.id.status_count_down_layout);
		status_bottom_count_down = (TextView) findView(R.id.status_bottom_count_down);
		status_bottom_price = (TextView) findView(R.id.status_bottom_price);
		one_more_order_btn = (Button) findView(R.id.one_more_order_btn);
		tabHost = (TabHost) findViewById(R.id.tabhost);
		order_favorableListView = (NoScrollListView) findView(R.id.order_favorableListView);
		// 状态页相关
		st_img_01 = (ImageView) findView(R.id.st_img_01);
		st_img_02 = (ImageView) findView(R.id.st_img_02);
		st_img_03 = (ImageView) findView(R.id.st_img_03);
		st_sig_text_1 = (TextView) findView(R.id.st_sig_text_1);
		st_sig_text_2 = (TextView) findView(R.id.st_sig_text_2);
		st_sig_text_3 = (TextView) findView(R.id.st_sig_text_3);
		st_signal_layout = (LinearLayout) findView(R.id.st_signal_layout);
		st_signal_layout_sec = (RelativeLayout) findView(R.id.st_signal_layout_sec);
		st_order_no = (TextView) findView(R.id.st_order_no);
		// 详情页相关
		de_left_btn = (Button) findView(R.id.de_left_btn);
		de_right_btn = (Button) findView(R.id.de_right_btn);
		de_trade_layout = (RelativeLayout) findView(R.id.de_trade_layout);
		de_status_tv = (TextView) findView(R.id.de_status_tv);
		de_trade_shop_tv = (TextView) findView(R.id.de_trade_shop_tv);
		de_transport_price = (TextView) findView(R.id.de_transport_price);
		de_menu = (TextView) findView(R.id.de_menu);
		de_total_price = (TextView) findView(R.id.de_total_price);
		de_order_id = (TextView) findView(R.id.de_order_id);
		de_order_date = (TextView) findView(R.id.de_order_date);
		de_order_person = (TextView) findView(R.id.de_order_person);
		de_order_addr = (TextView) findView(R.id.de_order_addr);
		de_order_paytype = (TextView) findView(R.id.de_order_paytype);
		de_order_arrival_time = (TextView) findView(R.id.de_order_arrival_time);
		count_down_button = (Button) findView(R.id.count_down_button);
		de_package_price = (TextView) findView(R.id.de_package_price);
		de_order_conn_phone = (TextView) findView(R.id.de_order_conn_phone);
		clock = (TextView) findView(R.id.clock);
		foodListView = (NoScrollListView) findView(R.id.de_food_listView);
		tv_oldPrice = (TextView) findView(R.id.tv_oldPrice);
		shared_img_btn = (ImageButton) findView(R.id.btn_share); // 分享
		de_package_layout = (RelativeLayout) findView(R.id.de_package_layout);
		// OR-ing the flag adds strike-through while keeping whatever paint flags the view already
		// had.
		tv_oldPrice.getPaint().setFlags(tv_oldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		// A TabHost looked up by id has to be set up before tabs can be added to it.
		tabHost.setup();
		// The tags "status" and "detail" are the strings every tab check in this class compares
		// against.
		tabHost.addTab(tabHost.newTabSpec("status").setIndicator(tab01).setContent(R.id.order_status));
		tabHost.addTab(tabHost.newTabSpec("detail").setIndicator(tab02).setContent(R.id.order_detail));
		initTabHost(tabHost);
		expandableListView = (ListView) findView(R.id.expandlist);
		// setOthers wraps this list in expandAdapter, and status replies clear and refill this
		// same object, so it must exist before setOthers runs.
		flowList = new ArrayList<PayStatusFlow>();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 设置监听器
	 */
	public void setListener() {
		status_left_btn.setOnClickListener(this);
		status_right_btn.setOnClickListener(this);
		// Title bar clicks: the left button closes the screen, the near-right button shares text,
		// the right button offers to call the cook's number.
		titleView.setOnClickListener(new TitleViewListener() {
			public void onTitleClick(View view) {
				switch (view.getId()) {
				case R.id.left_button:
					finish();
					break;
				case R.id.near_right_button:
					// Sharing needs a non-empty salename, which both reply types store from
					// chefName.
					if (requestDetailMap != null && requestDetailMap.containsKey("salename")
							&& !requestDetailMap.get("salename").equals("")) {
						// A text share uses title, content and merchant name, and happens
						// whenever share data (shareTitle) has arrived.
						if (requestDetailMap.containsKey("shareTitle")) {
							// The share body is shareContent followed directly by the shop name
							// with no separator, e.g. "Great food" and "Shop A" give "Great
							// foodShop A". shareContent is always put together with shareTitle, so
							// it exists whenever this branch runs.
							Utils.shareText(CookActivityPayedOrderStateDetail.this,
									requestDetailMap.get("shareTitle").toString(),
									requestDetailMap.get("shareContent").toString() + requestDetailMap.get("salename"));
						}
					}
					break;
				case R.id.right_button:
					// cateMobile is stored by both replies, from cateMobile in a detail reply and
					// from chefMobile in a status reply.
					if (requestDetailMap.containsKey("cateMobile")) {
						presenter.showCallPhoneNumberDialog(findView(R.id.root_layout), requestDetailMap.get("cateMobile").toString());
					}
					break;
				default:
					break;
				}
			}
		});
		de_trade_layout.setOnClickListener(this);
		one_more_order_btn.setOnClickListener(this);
	}

	/**
	 * 为控件设置其他属性
	 */
	public void setOthers() {
		// Each tab loads the first time it is shown and loads again only after some action has
		// cleared its flag.
		tabHost.setOnTabChangedListener(new OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				tabHost.setCurrentTabByTag(tabId);
				if (tabId.equals("status")) {
					if (!hasRequestStatus) {
						requestTheOrderParams_DDCX(orderId, 2);
					}
				} else if (tabId.equals("detail")) {
					if (!hasRequestDetail) {
						requestTheOrderParams_DDCX(orderId, 1);
					}

				}
				// Recolours every label after a switch so only the current tab's label uses the
				// selected colour.
				updateTab(tabHost);
			}
		});
		// The adapter holds flowList itself; status replies mutate that list and setStepListView
		// refreshes the view.
		expandAdapter = new PayStatusReplaceAdapter(this, flowList);
		expandableListView.setAdapter(expandAdapter);
		// The start-up load is a status query because the status tab is shown first;
		// hasRequestStatus is still false, so the wait dialog appears.
		requestTheOrderParams_DDCX(orderId, 2);

		// The start-up reply is type 2, whose branch never touches foods or the food adapter, so
		// creating them after the request is sent does not affect that reply.
		foods = new ArrayList<Food>();

		adapter = new MyAdapter();
		foodListView.setAdapter(adapter);
		// With the map still empty there is no audit key, so this only hides the three status-bar
		// controls until a reply arrives.
		setStatusBtnsDisplayEffect();
	}

	/**
	 * Rebuilds the pay countdown from the latest map values; the existing timer is cancelled first
	 * so repeated status replies never leave two timers running.
	 */
	private void setupCountDown() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// Only an unpaid order (audit "0") that has not already timed out gets a timer.
		if (!isTimeOut && requestDetailMap != null && requestDetailMap.containsKey("audit")
				&& requestDetailMap.get("audit").toString().equals("0")) {
			// 下单后 30 分钟内需完成支付
			leftPayTimer = Utils.getMilliseconds(requestDetailMap.get("createTime").toString())
					+ 1800000L - Utils.getMilliseconds(requestDetailMap.get("systemTime").toString());
			timer = new CountDownTimer(leftPayTimer, 1000) {

				@Override
				public void onTick(long millisUntilFinished) {
					// Ticks arrive about once a second and redraw the remaining time in the status
					// bar.
					status_bottom_count_down.setText(Utils.getSimpleTimeFromInt(millisUntilFinished));
				}

				@Override
				public void onFinish() {
					// On expiry the system-cancel request is sent and the map is patched to audit
					// "4" with cancelState "3", so the buttons change at once without waiting for
					// the server.
					Utils.toastError(CookActivityPayedOrderStateDetail.this, "支付超时,订单取消");
					// 取消订单操作
					requestTheOrderParams_SystemCancelOrder(orderId);
					if (requestDetailMap != null) {
						// isTimeOut keeps the following status reply from restarting the timer
						// even if the server still reports audit "0", and makes that reply draw
						// the cancelled timeline.
						isTimeOut = true;
						requestDetailMap.put("audit", "4");
						requestDetailMap.put("cancelState", "3");
						setStatusBtnsDisplayEffect();
						// This re-query shows no wait dialog when the status tab has already
						// loaded, because showDialog for type 2 depends on hasRequestStatus being
						// false.
						requestTheOrderParams_DDCX(orderId, 2);
					}
				}
			};
			timer.start();
		}
	}

	/**
	 * Maps audit to the status tab's bottom bar. Everything is hidden first, so a map without
	 * audit, or an audit outside "0" to "6", leaves the bar empty. The null checks make it return
	 * quietly if the buttons have not been found yet.
	 */
	private void setStatusBtnsDisplayEffect() {
		if (requestDetailMap == null || status_left_btn == null || status_right_btn == null) {
			return;
		}
		status_count_down_layout.setVisibility(View.GONE);
		status_left_btn.setVisibility(View.GONE);
		status_right_btn.setVisibility(View.GONE);
		if (requestDetailMap.containsKey("audit")) {
			// The cast expects a String; both reply types store audit with optString, and the
			// timeout patch also puts a String.
			String audit = (String) requestDetailMap.get("audit");
			if (audit.equals("0")) {
				// 未支付
				status_count_down_layout.setVisibility(View.VISIBLE);
				status_left_btn.setVisibility(View.VISIBLE);
				status_right_btn.setVisibility(View.VISIBLE);
				status_left_btn.setBackgroundColor(getResources().getColor(R.color.order_status_btn_gray));
				status_right_btn.setBackgroundColor(getResources().getColor(R.color.tab_bar_select));
				status_left_btn.setText("取消订单");
				status_right_btn.setText("立即支付");
			} else if (audit.equals("1")) {
				// 待服务
				status_left_btn.setVisibility(View.VISIBLE);
				status_right_btn.setVisibility(View.VISIBLE);
				status_left_btn.setBackgroundColor(getResources().getColor(R.color.order_status_btn_orange));
				status_right_btn.setBackgroundColor(getResources().getColor(R.color.order_status_btn_gray));
				status_left_btn.setText("催单");
				status_right_btn.setText("申请退款");
			} else if (audit.equals("2")) {
				// 服务中
				status_left_btn.setVisibility(View.VISIBLE);
				status_right_btn.setVisibility(View.VISIBLE);
				status_left_btn.setBackgroundColor(getResources().getColor(R.color.order_status_btn_orange));
				status_right_btn.setBackgroundColor(getResources().getColor(R.color.tab_bar_select));
				status_left_btn.setText("催单");
				status_right_btn.setText("确认收货");
			} else if (audit.equals("3")) {
				// For audit "3" the left button reorders, and the right one offers commenting only
				// while isComment reads "0", so a successful return from the comment screen hides
				// it.
				status_left_btn.setVisibility(View.VISIBLE);
				if (requestDetailMap.containsKey("isComment") && requestDetailMap.get("isComment").toString().equals("0")) {
					status_right_btn.setVisibility(View.VISIBLE);
				} else {
					status_right_btn.setVisibility(View.GONE);
				}

				// 已完成
				status_left_btn.setBackgroundColor(getResources().getColor(R.color.tab_bar_select));
				status_right_btn.setBackgroundColor(getResources().getColor(R.color.order_status_btn_orange));
				status_left_btn.setText("再来一单");
				status_right_btn.setText("去点评");
			} else if (audit.equals("4")) {
				// 已取消
				if (requestDetailMap.containsKey("complaint") && requestDetailMap.get("complaint").toString().equals("0")) {
					status_right_btn.setVisibility(View.VISIBLE);
				} else {
					status_right_btn.setVisibility(View.GONE);
				}
				status_right_btn.setBackgroundColor(getResources().getColor(R.color.order_status_btn_gray));
				status_right_btn.setText("订单投诉");
			} else if (audit.equals("5")) {
				// 退款中
				status_right_btn.setVisibility(View.VISIBLE);
				status_right_btn.setBackgroundColor(getResources().getColor(R.color.order_status_btn_orange));
				status_right_btn.setText("联系客服");
			} else if (audit.equals("6")) {
				// 已退款
				if (requestDetailMap.containsKey("complaint") && requestDetailMap.get("complaint").toString().equals("0")) {
					status_right_btn.setVisibility(View.VISIBLE);
				} else {
					status_right_btn.setVisibility(View.GONE);
				}
				status_right_btn.setBackgroundColor(getResources().getColor(R.color.order_status_btn_gray));
				status_right_btn.setText("订单投诉");
			}
		}
	}

	/**
	 * Confirms, then dials. The number is saved in comingToCall first so
	 * onRequestPermissionsResult can dial it if CALL_PHONE still has to be granted; request code
	 * 17 is the one that handler checks.
	 */
	private void showDialogCallPhoneNumber(String tip, final String phoneNumber) {
		final HintMessageDialog callDialog = new HintMessageDialog(this);
		callDialog.showHintDialog(tip, phoneNumber, new HintDialogListener() {
			@Override
			public void submitListener() {
				callDialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel: " + phoneNumber));
				comingToCall = phoneNumber;
				if (Utils.selfPermissionGranted(CookActivityPayedOrderStateDetail.this, Manifest.permission.CALL_PHONE)) {
					startActivity(intent);
				} else {
					ActivityCompat.requestPermissions(CookActivityPayedOrderStateDetail.this,
							new String[] { Manifest.permission.CALL_PHONE }, 17);
				}
			}

			@Override
			public void cancelListener() {
				callDialog.dismiss();
			}
		});
	}

	/**
	 * Fallback after a failed urge: on the status tab it offers the cook's number when one is
	 * stored, else the service number; on the detail tab it does nothing. An empty cateMobile
	 * returns here without trying servicePhone.
	 */
	private void reminderCall() {
		if (tabHost.getCurrentTabTag().equals("status")) {
			String audit = requestDetailMap.get("audit").toString();
			if (audit == null) {
				return;
			}
			if (requestDetailMap.containsKey("cateMobile")) {
				final String phoneNumber = requestDetailMap.get("cateMobile").toString();
				if (phoneNumber == null || phoneNumber.equals("")) {
					return;
				}
				showDialogCallPhoneNumber("是否拨打电话", phoneNumber);
			} else {
				final String phoneNumber = requestDetailMap.get("servicePhone").toString();
				if (phoneNumber == null || phoneNumber.equals("")) {
					return;
				}
				showDialogCallPhoneNumber("是否拨打客服电话", phoneNumber);
			}
		}
	}

	/**
	 * Only the confirm button sends the user cancel request; its reply is handled by the cancel
	 * branch of onSuccess.
	 */
	private void cancelOrderDialogOperation() {
		final HintMessageDialog hintDialog = new HintMessageDialog(this);
		hintDialog.showHintDialogForSetHead("是否取消订单？", new HintDialogListener() {
			@Override
			public void submitListener() {
				requestTheOrderParams_QXDD(orderId);
				hintDialog.dismiss();
			}

			@Override
			public void cancelListener() {
				hintDialog.dismiss();
			}
		}, "取消", "确定");
	}

	/**
	 * Only the confirm button sends the refund request; the dialog closes either way.
	 */
	private void replyRefundOrderDialogShow() {
		final HintMessageDialog hintDialog = new HintMessageDialog(this);
		hintDialog.showHintDialogForSetHead("确定申请退款？", new HintDialogListener() {
			@Override
			public void submitListener() {
				requestUserpayParams_YHTK(orderId);
			    hintDialog.dismiss();
			}

			@Override
			public void cancelListener() {
				hintDialog.dismiss();
			}
		}, "取消", "确定");
	}

	/**
	 * Opens the comment screen with the order id and typeString; the result comes back under
	 * RequestCodeAddComment.
	 */
	private void gotoComment() {
		Intent intent = new Intent(this, TakeoutCommentActivity.class);
		intent.putExtra("orderId", orderId);
		intent.putExtra("type", typeString);
		startActivityForResult(intent, RequestCodeAddComment);
	}

	// 调整到投诉界面
	private void gotoComplain() {
		// belong is always 11 here, matching the inline complaint handlers on the detail tab.
		Intent intent = new Intent(this, ComplaintActivity.class);
		intent.putExtra("orderId", orderId);
		intent.putExtra("belong", 11);
		startActivityForResult(intent, RequestCodeAddComplaint);
	}

	private void contactCustomService() {
		// servicePhone is stored only by a status reply; an empty value turns this into a no-op.
		final String phoneNumber = requestDetailMap.get("servicePhone").toString();
		if (phoneNumber == null || phoneNumber.equals("")) {
			return;
		}
		showDialogCallPhoneNumber("是否拨打客服电话", phoneNumber);
	}

	private void gotoPay() {
		// The payment screen returns under request code 19; onActivityResult reloads the current
		// tab for any result code, paid or not.
		Intent intent = new Intent(this, CookOrderPayActivity.class);
		intent.putExtra("orderId", orderId);
		String title = "指动订单";
		intent.putExtra("name", title);
		startActivityForResult(intent, 19);
	}

	@Override
	public void addActivity() {
		// 加入堆栈管理
		AppManager.getAppManager().addActivity(this);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each request code is handled on its own; unknown codes are ignored.
		switch (requestCode) {
		case 19:
			// Both flags are cleared so the tab not shown reloads when switched to; because they
			// were just cleared, the current tab is always queried below.
			hasRequestDetail = false;
			hasRequestStatus = false;
			// The timer is stopped and the detail-tab clock hidden; a new timer starts only when a
			// later status reply still reports the order as unpaid.
			if (timer != null) {
				timer.cancel();
			}
			clock.setVisibility(View.INVISIBLE);
			count_down_button.setVisibility(View.INVISIBLE);
			String tabId = tabHost.getCurrentTabTag();
			if (tabId.equals("status")) {
				if (!hasRequestStatus) {
					requestTheOrderParams_DDCX(orderId, 2);
				}
			} else if (tabId.equals("detail")) {
				if (!hasRequestDetail) {
					requestTheOrderParams_DDCX(orderId, 1);
				}

			}
			break;
		case RequestCodeAddComment:
			// The map is patched locally instead of being queried again.
			// The detail button loses its listener so it cannot be pressed twice.
			if (resultCode == RESULT_OK) {
				requestDetailMap.put("isComment", "1");
				if (tabHost.getCurrentTabTag().equals("status")) {
					setStatusBtnsDisplayEffect();
				} else {
					de_right_btn.setText("已评价");
					de_right_btn.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
					de_right_btn.setOnClickListener(null);
				}
			}
			break;
		case RequestCodeAddComplaint:
			// Same local patch as for comments: complaint becomes "1", which hides the status-tab
			// complaint button or turns the detail button into an inactive 已投诉 label.
			if (resultCode == RESULT_OK) {
				requestDetailMap.put("complaint", "1");
				if (tabHost.getCurrentTabTag().equals("status")) {
					setStatusBtnsDisplayEffect();
				} else {
					de_right_btn.setText("已投诉");
					de_right_btn.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
					de_right_btn.setOnClickListener(null);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void showDialog() {
		loadingDialog = Utils.showWaitDialog(this);
	}

	@Override
	public void dismissDialog() {
		Utils.dismissWaitDialog(loadingDialog);
	}

	public RelativeLayout generateTabButton(Context context, String text) {
		// Builds one tab indicator from minitab; the cast assumes tab_label's parent in that
		// layout is a RelativeLayout, and the height from the dimension resource is truncated to
		// whole pixels.
		RelativeLayout tab01 = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.minitab, null);
		TextView xq = (TextView) tab01.findViewById(R.id.tab_label);
		LayoutParams params = (LayoutParams) xq.getLayoutParams();
		params.height = (int) context.getResources().getDimension(R.dimen.order_tabhost_height);
		xq.setLayoutParams(params);
		xq.setText(text);
		xq.setTextColor(context.getResources().getColor(R.color.tab_bar_unselect));
		return tab01;
	}

	private void updateTab(TabHost tabHost) {
		// Compares each child's index with the current tab, so indicator order must match the
		// addTab order.
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			tabHost.getTabWidget().getChildAt(i);
			TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(R.id.tab_label);
			if (tabHost.getCurrentTab() == i) {
				tv.setTextColor(getResources().getColor(R.color.tab_bar_select));
			} else {
				tv.setTextColor(getResources().getColor(R.color.tab_bar_unselect));
			}
		}
	}

	private void initTabHost(TabHost tabHost) {
		// Highlights index 0 at start, which is the status tab because it was added first; later
		// changes go through updateTab.
		if (tabHost.getTabWidget().getChildCount() > 0) {
			TextView tv = (TextView) tabHost.getTabWidget().getChildAt(0).findViewById(R.id.tab_label);
			tv.setTextColor(getResources().getColor(R.color.tab_bar_select));
		}
	}

	/***
	 * 订单查询请求
	 * 
	 * @param orderId
	 * @param type
	 */
	public void requestTheOrderParams_DDCX(String orderId, int type) {
		// type 1 asks for the detail sheet and type 2 for the status timeline; the reply echoes
		// type, which onSuccess uses to pick its branch. Exceptions from building the parameters
		// are only printed.
		try {
			ZApplication.useHttp(this, HttpRequesterUtil.requestTheOrderParams_DDCX(orderId, type),
					"http://www.orders.example/chefOrder/3006",
					new HttpResponseHandler("http://www.orders.example/chefOrder/3006", this, this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// By operator precedence this reads (type 2 and status not yet loaded) or type 1: every
		// detail query shows the dialog, while refreshes of an already loaded status tab run
		// without it.
		if (type == 2 && !hasRequestStatus || type == 1) {
			showDialog();
		}
	}

	/***
	 * 催单请求
	 * 
	 * @param orderId
	 */
	private void requestTheOrderParams_CD(String orderId) {
		try {
			// Urge, user cancel, confirm receipt and refund all build their parameters with
			// requestTheOrderParams_CDQXQR; only the action string differs.
			ZApplication.useHttp(this, HttpRequesterUtil.requestTheOrderParams_CDQXQR(orderId),
					"http://www.orders.example/chefOrder/3008",
					new HttpResponseHandler("http://www.orders.example/chefOrder/3008", this, this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		showDialog();
	}

	/***
	 * 取消订单请求
	 * 
	 * @param orderId
	 */
	private void requestTheOrderParams_QXDD(String orderId) {
		try {
			ZApplication.useHttp(this, HttpRequesterUtil.requestTheOrderParams_CDQXQR(orderId),
					"http://www.orders.example/chefOrder/3007",
					new HttpResponseHandler("http://www.orders.example/chefOrder/3007", this, this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		showDialog();
	}

	/***
	 * 系统取消订单请求
	 * 
	 * @param orderId
	 */
	private void requestTheOrderParams_SystemCancelOrder(String orderId) {
		try {
			// Uses the same action string as the user cancel, so its reply runs the same success
			// branch in onSuccess, including the toast and the re-query.
			ZApplication.useHttp(this, HttpRequesterUtil.requestTheOrderParams_systemCancelOrder(orderId),
					"http://www.orders.example/chefOrder/3007",
					new HttpResponseHandler("http://www.orders.example/chefOrder/3007", this, this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		showDialog();
	}

	/***
	 * 确认收货请求
	 * 
	 * @param orderId
	 */
	private void requestTheOrderParams_QRSH(String orderId) {
		try {
			ZApplication.useHttp(this, HttpRequesterUtil.requestTheOrderParams_CDQXQR(orderId),
					"http://www.orders.example/chefOrder/3010",
					new HttpResponseHandler("http://www.orders.example/chefOrder/3010", this, this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		showDialog();
	}

	/***
	 * 用户退款请求
	 * 
	 * @param orderId
	 */
	private void requestUserpayParams_YHTK(String orderId) {
		try {
			// Its reply is matched on its own action and counts as success only when result is
			// "4000", not "3000".
			ZApplication.useHttp(this, HttpRequesterUtil.requestTheOrderParams_CDQXQR(orderId),
					"http://www.orders.example/chefOrderPay/4003",
					new HttpResponseHandler("http://www.orders.example/chefOrderPay/4003", this, this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		showDialog();
	}

	@Override
	public void onClick(View view) {
		// Handles the shop row, the reorder button and the two status-bar buttons; the title bar
		// has its own listener.
		switch (view.getId()) {
		case R.id.de_trade_layout:
			// 监听餐厅
			if (requestDetailMap.containsKey("chefId") && requestDetailMap.get("chefId").toString() != null) {
				Intent intent = new Intent(this, ChefDetailActivity.class);
				intent.putExtra("chiefId", requestDetailMap.get("chefId").toString());
				startActivity(intent);
			}
			break;
		case R.id.one_more_order_btn:
			// 再来一单，按是否预定跳转
			if (requestDetailMap.containsKey("isBook") && requestDetailMap.get("isBook").toString().equals("0")) {
				// 即时订单
				Intent intent = new Intent(this, CookPromptOrderActivity.class);
				Chef chef = new Chef();
				chef.setChefid(requestDetailMap.get("cafeteriaId").toString());
				intent.putExtra("chef", chef);
				startActivity(intent);
			} else {
				// 预定订单
				Intent intent = new Intent(this, CookPrebookOrderActivity.class);
				Chef chef = new Chef();
				chef.setChefid(requestDetailMap.get("cafeteriaId").toString());
				intent.putExtra("chef", chef);
				startActivity(intent);
			}

			break;
		case R.id.status_left_btn:
			if (requestDetailMap.containsKey("audit")) {
				// Flags are cleared so the next tab switch reloads after whatever this button
				// triggers.
				hasRequestDetail = false;
				hasRequestStatus = false;
				// By audit: "0" asks to cancel, "1" and "2" urge, "3" reuses the reorder branch by
				// calling onClick with one_more_order_btn, and "4" to "6" do nothing.
				String audit = (String) requestDetailMap.get("audit");
				if (audit.equals("0")) {
					// 未支付
					cancelOrderDialogOperation();
				} else if (audit.equals("1")) {
					// 待服务 - 1
					requestTheOrderParams_CD(orderId);
				} else if (audit.equals("2")) {
					// 服务中 - 2
					requestTheOrderParams_CD(orderId);
				} else if (audit.equals("3")) {
					// 已完成-3
					onClick(one_more_order_btn);
				} else if (audit.equals("4")) {
					// 已取消
				} else if (audit.equals("5")) {
					// 退款中

				} else if (audit.equals("6")) {
					// 已退款

				}
			}
			break;
		case R.id.status_right_btn:
			if (requestDetailMap.containsKey("audit")) {
				hasRequestDetail = false;
				hasRequestStatus = false;
				// By audit: "0" opens payment, "1" asks to refund, "2" confirms receipt with no
				// dialog, "3" opens commenting, "4" and "6" open the complaint screen, "5" offers
				// the service number.
				String audit = (String) requestDetailMap.get("audit");
				if (audit.equals("0")) {
					// 未支付
					gotoPay();
				} else if (audit.equals("1")) {
					// 待服务
					replyRefundOrderDialogShow();
				} else if (audit.equals("2")) {
					// 服务中 - 2
					requestTheOrderParams_QRSH(orderId);
				} else if (audit.equals("3")) {
					// 已完成-3
					gotoComment();
				} else if (audit.equals("4")) {
					// 已取消
					gotoComplain();
				} else if (audit.equals("5")) {
					// 退款中
					contactCustomService();
				} else if (audit.equals("6")) {
					// 已退款
					gotoComplain();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, String action) {
		// A failure only ends the wait dialog and the swipe refresh; the map and views keep their
		// last values.
		dismissDialog();
		if (presenter != null) {
			presenter.setSwipeRefreshLayoutStatus(false);
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response, int result, String action) {
		// The dialog is dismissed before routing because several branches send a new query, and
		// dismissing afterwards would close the dialog that query just opened.
		dismissDialog();
		if (presenter != null) {
			presenter.setSwipeRefreshLayoutStatus(false);
		}
		LLog.i("alvalix", "response==>" + response.toString() + ",result=====>" + result + ",action=====>" + action);
		// Order query reply: result must be "3000", and type then selects the detail branch (1) or
		// the status branch (anything else).
		if (action.equals("http://www.orders.example/chefOrder/3006")) {
			String resultString = response.optString("result");
			int type = response.optInt("type");
			if (resultString.equals("3000")) {
				JSONObject recordObj = response.optJSONObject("record");
				if (type == 1) {
					// --------------------------------------------------详情页面回来的-----------------------------------------------------
					hasRequestDetail = true;
					// Copies the record into the map under the keys used elsewhere; salename is
					// taken from chefName and cafeteriaId repeats chefId.
					requestDetailMap.put("createTime", recordObj.optString("createTime"));
					requestDetailMap.put("chefId", recordObj.optString("chefId"));
					requestDetailMap.put("systemTime", recordObj.optString("systemTime"));
					requestDetailMap.put("costPrice", recordObj.optString("costPrice"));
					requestDetailMap.put("orderType", recordObj.optString("orderType"));
					requestDetailMap.put("ordernum", recordObj.optString("ordernum"));
					requestDetailMap.put("audit", recordObj.optString("audit"));
					requestDetailMap.put("cdStatus", recordObj.optString("cdStatus"));
					requestDetailMap.put("complaint", recordObj.optString("complaint"));
					requestDetailMap.put("errand", recordObj.optString("errand"));
					requestDetailMap.put("bookTime", recordObj.optString("bookTime"));
					requestDetailMap.put("isBook", recordObj.optString("isBook"));
					requestDetailMap.put("price", recordObj.optString("price"));
					requestDetailMap.put("address", recordObj.optString("address"));
					requestDetailMap.put("salename", recordObj.optString("chefName"));
					String cancelState = recordObj.optString("cancelState");
					requestDetailMap.put("cancelState", cancelState);
					requestDetailMap.put("userName", recordObj.optString("userName"));
					requestDetailMap.put("menuPrice", recordObj.optString("menuPrice"));
					requestDetailMap.put("cafeteriaId", recordObj.optString("chefId"));
					requestDetailMap.put("cateMobile", recordObj.optString("cateMobile"));
					// opt keeps isComment's JSON type, number or string, which is why the audit
					// "3" checks compare its string form.
					requestDetailMap.put("isComment", recordObj.opt("isComment"));
					requestDetailMap.put("onTime", recordObj.optString("onTime"));
					requestDetailMap.put("menuTitle", recordObj.optString("menuTitle"));
					// optInt yields 0 for a missing materialType, so a record without it also
					// hides the package row.
					int materialType = recordObj.optInt("materialType");
					if (materialType == 0) {
						de_package_layout.setVisibility(View.GONE);
					}
					de_menu.setText(recordObj.optString("menuTitle"));
					// 先判断是否有返回分享相关的参数，没有则使用默认分享
					titleView.getTitleButton(2).setVisibility(View.VISIBLE);
					JSONObject wapObject = recordObj.optJSONObject("wap");
					if (wapObject != null) {
						String shareLogo = wapObject.optString("logo");

						// An empty logo uses the default share image; a value without "http" is
						// treated as a path and prefixed with the site root, e.g. "img/a.png"
						// becomes the root followed by "img/a.png".
						if (shareLogo == null || shareLogo.equals("")) {
							requestDetailMap.put("shareLogo", "http://www.orders.example/common/images/z_images/logo.png");
						} else {
							if (!shareLogo.contains("http"))
								shareLogo = "http://www.orders.example/" + shareLogo;
							requestDetailMap.put("shareLogo", shareLogo);
						}
						requestDetailMap.put("shareTitle", wapObject.optString("title"));
						requestDetailMap.put("shareContent", wapObject.optString("content"));
						// url takes priority over shareUrl; when both are empty the key is left
						// untouched, so a shareUrl from an earlier reply survives.
						String shareUrl = wapObject.optString("url");
						if (shareUrl == null || shareUrl.trim().equals("")) {
							shareUrl = wapObject.optString("shareUrl");
						}
						if (shareUrl != null && !shareUrl.equals("")) {
							requestDetailMap.put("shareUrl", shareUrl);
						}
						titleView.getTitleButton(2).setVisibility(View.VISIBLE);
					} else {
						titleView.getTitleButton(2).setVisibility(View.INVISIBLE);

					}
					JSONArray foodArray = recordObj.optJSONArray("menuInfo");
					// The food list is replaced only when menuInfo has entries; a missing or empty
					// array keeps the previous items on screen.
					if (foodArray != null && foodArray.length() > 0) {
						foods.clear();
						for (int i = 0; i < foodArray.length(); i++) {
							JSONObject obj = foodArray.optJSONObject(i);
							String menuId = obj.optString("menuId");
							String title = obj.optString("title");
							// The unit price is read from the menuCount field, and count fills
							// both the count and the sales of each Food.
							double menuPrice = obj.optDouble("menuCount");
							int count = obj.optInt("count");
							Food food = new Food();
							food.setCount(count);
							food.setId(menuId);
							food.setSales(count);
							food.setTitle(title);
							food.setPrice(menuPrice);
							foods.add(food);
						}
						adapter.notifyDataSetChanged();
					}
					// Discount rows: the coupon comes first, then each activeInfo entry in server
					// order.
					ArrayList<ActiveInfo> activeInfos = new ArrayList<EntityForJsonParser.ActiveInfo>();

					JSONObject couponJsonObject = recordObj.optJSONObject("coupon");
					// optString returns an empty string rather than null for a missing name, so
					// any coupon object adds a row.
					if (couponJsonObject != null && couponJsonObject.optString("couponsName") != null) {
						ActiveInfo info = new EntityForJsonParser().new ActiveInfo();
						// 优惠券
						info.subtractName = couponJsonObject.optString("couponsName");
						info.cutPrice = couponJsonObject.optString("facevalue");
						activeInfos.add(info);
					}

					JSONArray aiArray = recordObj.optJSONArray("activeInfo");
					if (aiArray != null && aiArray.length() > 0) {
						for (int i = 0; i < aiArray.length(); i++) {
							JSONObject obj = aiArray.optJSONObject(i);
							String activeName = obj.optString("activeName");
							String activePrice = obj.optString("activePrice");
							ActiveInfo info = new EntityForJsonParser().new ActiveInfo();
							info.subtractName = activeName;
							info.cutPrice = activePrice;
							activeInfos.add(info);
						}
					}

					// A new adapter is set on every reply that has rows; with no rows the list is
					// hidden.
					if (activeInfos != null && activeInfos.size() > 0) {
						acitivityInfoAdapter = new AcitivityInfoAdapter(activeInfos);
						order_favorableListView.setAdapter(acitivityInfoAdapter);
						order_favorableListView.setVisibility(View.VISIBLE);
					} else {
						order_favorableListView.setVisibility(View.GONE);
					}

					titleView.setTitleText(requestDetailMap.get("salename").toString());
					String audit = requestDetailMap.get("audit").toString();
					String orderType = requestDetailMap.get("orderType").toString();
					// Both buttons are reset to hidden with the default background before the
					// audit branch, but their old click listeners stay attached.
					de_left_btn.setVisibility(View.INVISIBLE);
					de_right_btn.setVisibility(View.INVISIBLE);
					de_left_btn.setBackgroundResource(R.drawable.takeout_order_status_btn);
					de_right_btn.setBackgroundResource(R.drawable.takeout_order_status_btn);
					LLog.e("alvalix", "audit===============" + audit);
					// For audit "0", orderType "1" means an unpaid order with cancel and pay
					// buttons; for other types onTime decides between urging (empty) and
					// confirming receipt (set).
					if (audit.equals("0")) {
						if (requestDetailMap.get("orderType").equals("1")) {
							de_status_tv.setText("订单提交成功，等待付款");
							de_right_btn.setVisibility(View.VISIBLE);
							de_right_btn.setText("去支付");
							count_down_button.setVisibility(View.VISIBLE);
							clock.setVisibility(View.VISIBLE);
							de_left_btn.setVisibility(View.VISIBLE);
							de_left_btn.setText("取消订单");
							de_left_btn.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);

							de_left_btn.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View view) {
									cancelOrderDialogOperation();
								}
							});
							de_right_btn.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View view) {
									gotoPay();
								}
							});
						} else {
							LLog.e("alvalix", "..............................1");
							if (requestDetailMap.get("onTime") == null
									|| requestDetailMap.get("onTime").toString().equals("")) {
								de_right_btn.setVisibility(View.VISIBLE);
								de_left_btn.setVisibility(View.GONE);
								de_status_tv.setText("等待商家接单");
								de_right_btn.setText("催单");
								de_right_btn.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										requestTheOrderParams_CD(orderId);
									}
								});
							} else {
								de_status_tv.setText("商家已接单");
								de_left_btn.setVisibility(View.GONE);
								de_right_btn.setVisibility(View.VISIBLE);
								de_right_btn.setText("确认收货");
								de_right_btn.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										LLog.e("alvalix", "..............................1");
										requestTheOrderParams_QRSH(orderId);
									}
								});
							}
						}
					} else if (audit.equals("1")) {
						// Orders with orderType "1" can be urged while cdStatus is "0"; otherwise
						// the left button reads 已催单 with no new listener. A refund is always
						// offered.
						if (orderType.equals("1")) {
							de_status_tv.setText("status_2，等待商家接单");
							if (requestDetailMap.get("cdStatus").toString().equals("0")) {
								de_left_btn.setVisibility(View.VISIBLE);
								de_left_btn.setText("催单");
								de_left_btn.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										requestTheOrderParams_CD(orderId);
									}
								});
							} else {
								de_left_btn.setVisibility(View.VISIBLE);
								de_left_btn.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);

								de_left_btn.setText("已催单");
							}
							de_right_btn.setVisibility(View.VISIBLE);
							de_right_btn.setText("申请退款");
							de_right_btn.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
							de_right_btn.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									replyRefundOrderDialogShow();
								}
							});
						} else {
							// For other order types onTime decides again: empty means urge on the
							// right and cancel on the left through its own confirmation dialog;
							// set means confirm receipt only.
							if (requestDetailMap.get("onTime") == null
									|| requestDetailMap.get("onTime").toString().equals("")) {
								de_status_tv.setText("等待商家接单");
								if (requestDetailMap.get("cdStatus").toString().equals("0")) {
									de_right_btn.setVisibility(View.VISIBLE);
									de_right_btn.setText("催单");
									de_right_btn.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											requestTheOrderParams_CD(orderId);
										}
									});
								} else {
									de_right_btn.setVisibility(View.VISIBLE);
									de_right_btn.setText("已催单");
									de_right_btn.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
								}
								de_left_btn.setVisibility(View.VISIBLE);
								de_left_btn.setText("取消订单");
								de_left_btn.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
								de_left_btn.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										final HintMessageDialog hintDialog = new HintMessageDialog(
												CookActivityPayedOrderStateDetail.this);
										hintDialog.showHintDialogForSetHead("是否取消订单？", new HintDialogListener() {
											@Override
											public void submitListener() {
												requestTheOrderParams_QXDD(orderId);
												hintDialog.dismiss();
											}

											@Override
											public void cancelListener() {
												hintDialog.dismiss();
											}
										}, "取消", "确定");
									}
								});
							} else {
								de_status_tv.setText("商家已接单");
								de_left_btn.setVisibility(View.INVISIBLE);
								de_right_btn.setVisibility(View.VISIBLE);
								de_right_btn.setText("确认收货");
								de_right_btn.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										LLog.e("alvalix", "..............................1");
										requestTheOrderParams_QRSH(orderId);
									}
								});
							}
						}
					} else if (audit.equals("2")) {
						// Orders in service only get a confirm-receipt button, which sends the
						// request without a confirmation dialog.
						de_status_tv.setText("商家已接单，服务中");
						de_right_btn.setVisibility(View.VISIBLE);
						de_right_btn.setText("确认收货");
						de_right_btn.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								requestTheOrderParams_QRSH(orderId);
							}
						});
					} else if (audit.equals("3")) {
						de_status_tv.setText("订单完成");
						de_right_btn.setVisibility(View.VISIBLE);
						// isComment is compared in its String form, so a numeric or string 0 both
						// count as not yet commented.
						if (String.valueOf(requestDetailMap.get("isComment")).equals("0")) {
							de_right_btn.setText("去点评");
							de_right_btn.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									gotoComment();
								}
							});
						} else {
							de_right_btn.setText("已评价");
							de_right_btn.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
							// An empty listener replaces any earlier go-comment listener, so the
							// 已评价 label does nothing when tapped.
							de_right_btn.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {

								}
							});
						}
					} else if (audit.equals("4")) {
						// Marks the order as ended so setupCountDown will not start a timer from
						// stale data.
						isTimeOut = true;
						// cancelState "1", "2" and "3" pick the status text, and each shows a
						// complaint button only while complaint is "0"; any other cancelState
						// leaves both buttons hidden.
						if (cancelState.equals("1")) {
							// 商家取消
							de_status_tv.setText("订单取消（已被商家取消）");
							if (requestDetailMap.get("complaint").toString().equals("0")) {
								de_right_btn.setVisibility(View.VISIBLE);
								de_right_btn.setText("订单投诉");
								de_right_btn.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
								de_right_btn.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										gotoComplain();
									}
								});
							}
						} else if (cancelState.equals("2")) {
							// 用户取消
							de_status_tv.setText("订单取消(用户取消)");
							if (requestDetailMap.get("complaint").toString().equals("0")) {
								de_right_btn.setVisibility(View.VISIBLE);
								de_right_btn.setText("订单投诉");
								de_right_btn.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
								de_right_btn.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										// 调整到投诉界面
										Intent intent = new Intent(CookActivityPayedOrderStateDetail.this, ComplaintActivity.class);
										intent.putExtra("orderId", orderId);
										intent.putExtra("belong", 11);
										startActivityForResult(intent, RequestCodeAddComplaint);
									}
								});
							}
						} else if (cancelState.equals("3")) {
							// 系统取消
							de_status_tv.setText("订单取消（支付超时，订单已取消）");
							if (requestDetailMap.get("complaint").toString().equals("0")) {
								de_right_btn.setVisibility(View.VISIBLE);
								de_right_btn.setText("订单投诉");
								de_right_btn.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
								de_right_btn.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										// 调整到投诉界面
										Intent intent = new Intent(CookActivityPayedOrderStateDetail.this, ComplaintActivity.class);
										intent.putExtra("orderId", orderId);
										intent.putExtra("belong", 11);
										startActivityForResult(intent, RequestCodeAddComplaint);
									}
								});
							}
						}
					} else if (audit.equals("5")) {
						// The text follows cancelState; unlike audit "4", the right button stays
						// visible and becomes an inactive 已投诉 label once complaint is not "0".
						if (cancelState.equals("2")) {
							// 用户取消
							de_status_tv.setText("退款中（用户申请退款）");
						} else if (cancelState.equals("1")) {
							// 商家取消
							de_status_tv.setText("退款中（订单已被商家取消）");
						} else {
							de_status_tv.setText("退款中");
						}
						de_right_btn.setVisibility(View.VISIBLE);
						if (requestDetailMap.get("complaint").toString().equals("0")) {
							de_right_btn.setText("订单投诉");
							de_right_btn.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
							de_right_btn.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									// 调整到投诉界面
									Intent intent = new Intent(CookActivityPayedOrderStateDetail.this, ComplaintActivity.class);
									intent.putExtra("orderId", orderId);
									intent.putExtra("belong", 11);
									startActivityForResult(intent, RequestCodeAddComplaint);
								}
							});
						} else {
							de_right_btn.setText("已投诉");
							de_right_btn.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
						}
					} else if (audit.equals("6")) {
						// Same complaint handling as a pending refund, under the 已退款 status text.
						de_status_tv.setText("已退款");
						de_right_btn.setVisibility(View.VISIBLE);
						if (requestDetailMap.get("complaint").toString().equals("0")) {
							de_right_btn.setText("订单投诉");
							de_right_btn.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
							de_right_btn.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									// 调整到投诉界面
									Intent intent = new Intent(CookActivityPayedOrderStateDetail.this, ComplaintActivity.class);
									intent.putExtra("orderId", orderId);
									intent.putExtra("belong", 11);
									startActivityForResult(intent, RequestCodeAddComplaint);
								}
							});
						} else {
							de_right_btn.setText("已投诉");
							de_right_btn.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
						}
					}

					// Fields shared by every audit value, filled from the map this reply has just
					// written.
					de_trade_shop_tv.setText(requestDetailMap.get("salename").toString());
					de_transport_price.setText("￥" + requestDetailMap.get("menuPrice").toString());
					de_total_price.setText("￥" + requestDetailMap.get("price").toString());
					de_package_price.setText("￥" + requestDetailMap.get("errand").toString());
					tv_oldPrice.setText("￥" + requestDetailMap.get("costPrice").toString());
					// The struck price is hidden only when both strings match exactly: "20.00" and
					// "20.00" hide it, while "20" and "20.00" would show it.
					if (requestDetailMap.get("costPrice").toString().equals(requestDetailMap.get("price").toString())) {
						tv_oldPrice.setVisibility(View.INVISIBLE);
					} else {
						tv_oldPrice.setVisibility(View.VISIBLE);
					}
					de_order_id.setText(getResources().getString(R.string.order_no_with4unit_width) + "："
							+ requestDetailMap.get("ordernum").toString());
					de_order_date.setText("下单时间：" + requestDetailMap.get("createTime").toString());
					de_order_person.setText(getResources().getString(R.string.contact_with4unit_width) + "："
							+ requestDetailMap.get("userName").toString());
					de_order_addr.setText("上门地址：" + requestDetailMap.get("address").toString());
					// The contact phone is read straight from the record and not kept in the map.
					de_order_conn_phone.setText("联系方式：" + recordObj.optString("mobile"));
					de_order_paytype.setText(
							"支付方式：" + (requestDetailMap.get("orderType").toString().equals("1") ? "在线支付" : "餐到付款"));
					de_order_arrival_time.setText("上门时间：" + requestDetailMap.get("bookTime").toString());

				} else {
					// ------------------------------------------------------订单状态页面返回--------------------------------------------
					hasRequestStatus = true;
					// Status branch: stores what the timeline, the countdown and the status
					// buttons need; unlike the detail branch it stores costPrice and price as
					// Doubles.
					String createTime = recordObj.optString("createTime");
					String ontime = recordObj.optString("onTime");
					String ordernum = recordObj.optString("ordernum");
					String audit = recordObj.optString("audit");
					String payTime = recordObj.optString("payTime");
					String cancelState = recordObj.optString("cancelState");
					String orderType = recordObj.optString("orderType");
					String complaint = recordObj.optString("complaint");
					String complaintTime = recordObj.optString("complaintTime");
					requestDetailMap.put("isBook", recordObj.optString("isBook"));
					requestDetailMap.put("chefId", recordObj.optString("chefId"));
					String cancelTime = recordObj.optString("cancelTime");
					String serviceTime = recordObj.optString("serviceTime");
					String refundedTime = recordObj.optString("refundedTime");
					String refundingTime = recordObj.optString("refundingTime");
					String emsNo = recordObj.optString("emsNo");
					String emsName = recordObj.optString("emsName");
					String receiveMobile = recordObj.optString("receiveMobile");
					String predictTime = recordObj.optString("predictTime");
					requestDetailMap.put("salename", recordObj.optString("chefName"));
					requestDetailMap.put("costPrice", recordObj.optDouble("costPrice"));
					requestDetailMap.put("price", recordObj.optDouble("price"));
					requestDetailMap.put("ordernum", ordernum);
					requestDetailMap.put("payTime", payTime);
					requestDetailMap.put("serviceTime", serviceTime);
					requestDetailMap.put("predictTime", predictTime);
					requestDetailMap.put("complaint", complaint);
					requestDetailMap.put("complaintTime", complaintTime);
					requestDetailMap.put("servicePhone", recordObj.optString("servicePhone"));
					requestDetailMap.put("audit", audit);
					requestDetailMap.put("cancelTime", cancelTime);
					// The cook's mobile is stored under both cateMobile and cateTel.
					requestDetailMap.put("cateMobile", recordObj.optString("chefMobile"));
					requestDetailMap.put("onTime", ontime);
					requestDetailMap.put("cancelState", cancelState);
					requestDetailMap.put("cateTel", recordObj.optString("chefMobile"));
					requestDetailMap.put("isComment", recordObj.opt("isComment"));
					// 供配送条目点击时读取
					requestDetailMap.put("receiveMobile", receiveMobile);
					requestDetailMap.put("emsNo", emsNo);
					// The bottom bar shows the price formatted by Utils.getFormatMoney rather than
					// the raw value.
					status_bottom_price.setText("￥" + Utils.getFormatMoney(recordObj.optDouble("price")));
					// createTime and systemTime must be in the map before setupCountDown, which
					// computes the deadline from them.
					requestDetailMap.put("createTime", recordObj.optString("createTime"));
					requestDetailMap.put("systemTime", recordObj.optString("systemTime"));
					setupCountDown();
					titleView.setTitleText(requestDetailMap.get("salename").toString().equals("") ? "订单详情"
							: requestDetailMap.get("salename").toString());

					// popUpBonus stays null without a bonus object, which takes the else branch
					// and hides the share image button.
					JSONObject bonusObj = recordObj.optJSONObject("bonus");
					String popUpBonus = null;
					if (bonusObj != null) {
						popUpBonus = bonusObj.optString("popUpBonus");
					}
					if (popUpBonus != null && popUpBonus.equals("1")) {
						shared_img_btn.setVisibility(View.VISIBLE);
						requestDetailMap.put("popUpBonus", popUpBonus);
						requestDetailMap.put("bonusUrl", bonusObj.optString("bonusUrl"));
						requestDetailMap.put("bonusLogo", bonusObj.optString("bonusLogo"));
						requestDetailMap.put("bonusTitle", bonusObj.optString("title"));
						requestDetailMap.put("bonusContent", bonusObj.optString("content"));
						// These keys were put just above, so the share model is always built here
						// and passed to presenter_share with title, content, logo and url.
						if (requestDetailMap.containsKey("bonusLogo") && requestDetailMap.containsKey("bonusUrl")) {
							LogUtils.d("-------111----44444");
							String htmlurl = (String) requestDetailMap.get("bonusUrl");
							ShareModel model = new ShareModel();
							model.setShareContent((String) requestDetailMap.get("bonusContent"));
							model.setShareLogo((String) requestDetailMap.get("bonusLogo"));
							model.setShareTitle((String) requestDetailMap.get("bonusTitle"));
							model.setShareUrl(htmlurl);
							if (presenter_share != null)
								presenter_share.setShareData(model);
						}
					} else {
						shared_img_btn.setVisibility(View.GONE);
					}

					// salename and the title are set a second time after the bonus block. An
					// empty chefName keeps the "订单详情"
					// fallback set above.
					requestDetailMap.put("salename", recordObj.optString("chefName"));
					titleView.setTitleText(requestDetailMap.get("salename").toString().equals("") ? "订单详情"
							: requestDetailMap.get("salename").toString());
					// 先判断是否有返回分享相关的参数，没有则使用默认分享
					JSONObject wapObject = recordObj.optJSONObject("wap");
					if (wapObject != null) {
						String shareLogo = wapObject.optString("logo");
						if (shareLogo == null || shareLogo.equals("")) {
							requestDetailMap.put("shareLogo", "http://www.orders.example/common/images/z_images/logo.png");
						} else {
							if (!shareLogo.contains("http"))
								shareLogo = "http://www.orders.example/" + shareLogo;
							requestDetailMap.put("shareLogo", shareLogo);
						}
						requestDetailMap.put("shareTitle", wapObject.optString("title"));
						requestDetailMap.put("shareContent", wapObject.optString("content"));
						String shareUrl = wapObject.optString("url");
						if (shareUrl == null || shareUrl.trim().equals("")) {
							shareUrl = wapObject.optString("shareUrl");
						}
						if (shareUrl != null && !shareUrl.equals("")) {
							requestDetailMap.put("shareUrl", shareUrl);
						}
						titleView.getTitleButton(2).setVisibility(View.VISIBLE);
					} else {
						titleView.getTitleButton(2).setVisibility(View.INVISIBLE);
					}
					st_order_no.setText("订单号：" + ordernum);
					// Cleared in place rather than replaced so expandAdapter keeps pointing at the
					// same list.
					if (flowList != null && flowList.size() > 0) {
						flowList.clear();
					}

					// Each audit value picks the progress header and appends timeline entries in
					// the order submit, pay, accept, deliver, then finish, cancel or refund.
					if (audit.equals("0")) {
						// An order that timed out locally but is still reported as unpaid gets the
						// two-marker cancelled header and a timeout entry at cancelTime.
						if (isTimeOut) {
							setViewShowByDiffStep(2, "订单提交", "订单取消");
							flowList.add(new PayStatusFlow(1, "订单提交成功，等待付款", createTime,
									new int[0]));
							flowList.add(new PayStatusFlow(5,
									"订单取消（支付超时，订单已取消）", cancelTime, new int[0]));
						} else {
							setViewShowByStep(1, "订单提交", "服务中", "已收货");
							flowList.add(new PayStatusFlow(1, "订单提交成功，等待付款", createTime,
									new int[0]));
						}
					} else if (audit.equals("1")) {
						// Orders with orderType "1" show submit and pay entries; other types show
						// one submit entry, plus an accepted entry and two markers once onTime is
						// set.
						if (orderType.equals("1")) {
							setViewShowByStep(1, "订单提交", "服务中", "已收货");
							flowList.add(new PayStatusFlow(1, "订单提交成功，等待付款", createTime,
									new int[0]));
							flowList.add(new PayStatusFlow(10, "status_2，等待商家接单", payTime,
									new int[0]));
						} else {
							if (ontime == null || ontime.equals("")) {
								setViewShowByStep(1, "订单提交", "商家接单", "已收货");
								flowList.add(new PayStatusFlow(10,
										"餐到付款订单提交，等待商家接单", createTime, new int[0]));
							} else {
								setViewShowByStep(2, "订单提交", "商家接单", "已收货");
								flowList.add(new PayStatusFlow(10,
										"餐到付款订单提交，等待商家接单", createTime, new int[0]));
								flowList.add(
										new PayStatusFlow(2, "商家已接单，美食制作中", ontime, new int[0]));
							}
						}
					} else if (audit.equals("2")) {
						if (orderType.equals("1")) {
							setViewShowByStep(2, "订单提交", "服务中", "已收货");
							flowList.add(new PayStatusFlow(1, "订单提交成功，等待付款", createTime,
									new int[0]));
							flowList.add(new PayStatusFlow(10, "status_2，等待商家接单", payTime,
									new int[0]));
							// Without emsNo or receiveMobile one combined entry is added. With
							// emsNo the delivery entry joins emsName, emsNo and, if present,
							// predictTime on a new line, e.g. "Post" and "123" with no predictTime
							// give "Post123". With only receiveMobile it shows the dispatcher
							// phone. The arrays {2} and {1} match the two modes expandItemCalled
							// handles.
							if (emsNo.length() <= 0 && receiveMobile.length() <= 0) {
								flowList.add(new PayStatusFlow(3, "商家已接单，服务中", ontime, new int[0]));
							} else {
								if (emsNo != null && !emsNo.equals("")) {
									flowList.add(new PayStatusFlow(3, "商家已接单", ontime,
											new int[0]));

									flowList.add(new PayStatusFlow(8, "配送中",
											emsName + emsNo + (predictTime.length() > 0 ? "\n" + predictTime : ""), new int[] { 2 }));
								} else if (receiveMobile != null && !receiveMobile.equals("")) {
									flowList.add(new PayStatusFlow(2, "商家已接单", ontime, new int[0]));
									flowList.add(new PayStatusFlow(9, "配送中",
											getResources().getString(R.string.phone_number_of_dispatcher) + receiveMobile, new int[] { 1 }));
								}
							}
						} else {
							setViewShowByStep(2, "订单提交", "服务中", "已收货");
							flowList.add(new PayStatusFlow(10, "餐到付款订单提交，等待商家接单",
									createTime, new int[0]));

							// Same delivery choice for other order types, after a single submit
							// entry.
							if (emsNo.length() <= 0 && receiveMobile.length() <= 0) {
								flowList.add(new PayStatusFlow("商家已接单，服务中", ontime));
							} else {
								if (emsNo != null && !emsNo.equals("")) {
									flowList.add(new PayStatusFlow(2, "商家已接单", ontime, new int[0]));

									flowList.add(new PayStatusFlow(8, "配送中",
											emsName + emsNo + (predictTime.length() > 0 ? "\n" + predictTime : ""), new int[] { 2 }));
								} else if (receiveMobile != null && !receiveMobile.equals("")) {
									flowList.add(new PayStatusFlow(2, "商家已接单", ontime, new int[0]));
									flowList.add(new PayStatusFlow(9, "配送中",
											getResources().getString(R.string.phone_number_of_dispatcher) + receiveMobile, new int[] { 1 }));
								}
							}
						}
					} else if (audit.equals("3")) {
						// Completed orders get all three markers and end with a serviceTime entry
						// after the same delivery steps.
						setViewShowByStep(3, "订单提交", "服务中", "已收货");
						if (orderType.equals("1")) {
							flowList.add(new PayStatusFlow(1, "订单提交成功，等待付款", createTime,
									new int[0]));
							flowList.add(new PayStatusFlow(10, "status_2，等待商家接单", payTime,
									new int[0]));
							if (emsNo.length() <= 0 && receiveMobile.length() <= 0) {
								flowList.add(new PayStatusFlow(3, "商家已接单，服务中", ontime, new int[0]));
							} else {
								if (emsNo != null && !emsNo.equals("")) {
									flowList.add(new PayStatusFlow(2, "商家已接单", ontime, new int[0]));

									flowList.add(new PayStatusFlow(8, "配送中",
											emsName + emsNo + (predictTime.length() > 0 ? "\n" + predictTime : ""), new int[] { 2 }));
								} else if (receiveMobile != null && !receiveMobile.equals("")) {
									flowList.add(new PayStatusFlow(2, "商家已接单", ontime, new int[0]));
									flowList.add(new PayStatusFlow(9, "配送中",
											getResources().getString(R.string.phone_number_of_dispatcher) + receiveMobile, new int[] { 1 }));
								}
							}
							flowList.add(new PayStatusFlow(4, "已完成订单", serviceTime,
									new int[0]));
						} else {
							flowList.add(new PayStatusFlow(10, "餐到付款订单提交，等待商家接单",
									createTime, new int[0]));
							if (emsNo.length() <= 0 && receiveMobile.length() <= 0) {
								flowList.add(new PayStatusFlow(3, "商家已接单，服务中", ontime, new int[0]));
							} else {
								if (emsNo != null && !emsNo.equals("")) {
									flowList.add(new PayStatusFlow(2, "商家已接单", ontime, new int[0]));

									flowList.add(new PayStatusFlow(8, "配送中",
											emsName + emsNo + (predictTime.length() > 0 ? "\n" + predictTime : ""), new int[] { 2 }));
								} else if (receiveMobile != null && !receiveMobile.equals("")) {
									flowList.add(new PayStatusFlow(2, "商家已接单", ontime, new int[0]));
									flowList.add(new PayStatusFlow(9, "配送中",
											getResources().getString(R.string.phone_number_of_dispatcher) + receiveMobile, new int[] { 1 }));
								}
							}
							flowList.add(new PayStatusFlow(4, "餐到付款,已完成订单", serviceTime,
									new int[0]));
						}
					} else if (audit.equals("4")) {
						// Cook-cancelled orders: with orderType "1" the header uses three markers
						// with 已退款 as the last label, other types with onTime use the two-marker
						// layout; the accepted entry appears only when onTime is set.
						if (cancelState.equals("1")) {
							// 商家取消
							if (ontime != null && !ontime.equals("")) {
								if (orderType.equals("1")) {
									setViewShowByStep(2, "订单提交", "订单取消", "已退款");
									flowList.add(new PayStatusFlow(1, "订单提交成功，等待付款", createTime,
											new int[0]));
									flowList.add(new PayStatusFlow(10, "status_2，等待商家接单", payTime,
											new int[0]));
									flowList.add(new PayStatusFlow(2, "商家已接单", ontime, new int[0]));
									flowList.add(new PayStatusFlow(5, "订单取消（订单被商家取消）",
											cancelTime, new int[0]));
								} else {
									setViewShowByDiffStep(2, "订单提交", "订单取消");
									flowList.add(new PayStatusFlow(10,
											"餐到付款订单提交，等待商家接单", createTime, new int[0]));
									if (ontime != null && ontime.length() > 0) {
										flowList.add(
												new PayStatusFlow(2, "商家已接单", ontime, new int[0]));
									}
									flowList.add(new PayStatusFlow(5, "订单取消（订单被商家取消）",
											cancelTime, new int[0]));
								}
							} else if (orderType.equals("1")) {
								setViewShowByStep(2, "订单提交", "订单取消", "已退款");
								flowList.add(new PayStatusFlow(1, "订单提交成功，等待付款", createTime,
										new int[0]));
								flowList.add(new PayStatusFlow(10, "status_2，等待商家接单", payTime,
										new int[0]));
								if (ontime != null && ontime.length() > 0) {
									flowList.add(
											new PayStatusFlow(2, "商家已接单", ontime, new int[0]));
								}
								flowList.add(new PayStatusFlow(5, "订单取消（订单被商家取消）",
										cancelTime, new int[0]));
							} else {
								setViewShowByStep(2, "订单提交", "订单取消", "已退款");
								flowList.add(new PayStatusFlow(10, "餐到付款订单提交，等待商家接单",
										createTime, new int[0]));
								flowList.add(new PayStatusFlow(5, "订单取消（订单被商家取消）", cancelTime,
										new int[0]));
							}
						} else if (cancelState.equals("2")) {
							// 用户取消
							if (orderType.equals("1")) {
								// User-cancelled orders always use the two-marker layout with a
								// submit entry and a cancel entry at cancelTime.
								setViewShowByDiffStep(2, "订单提交", "订单取消");
								flowList.add(new PayStatusFlow(1, "订单提交成功，等待付款", createTime,
										new int[0]));
								flowList.add(new PayStatusFlow(5, "订单取消（用户取消）", cancelTime,
										new int[0]));
							} else {
								setViewShowByDiffStep(2, "订单提交", "订单取消");
								flowList.add(new PayStatusFlow(10,
										"餐到付款订单提交，等待商家接单", createTime, new int[0]));
								flowList.add(new PayStatusFlow(5, "订单取消（用户取消）", cancelTime,
										new int[0]));
							}
						} else if (cancelState.equals("3")) {
							// 系统取消
							if (orderType.equals("1")) {
								// System-cancelled orders get the same two-marker layout with the
								// timeout text at cancelTime.
								setViewShowByDiffStep(2, "订单提交", "订单取消");
								flowList.add(new PayStatusFlow(1, "订单提交成功，等待付款", createTime,
										new int[0]));
								flowList.add(new PayStatusFlow(5, "订单取消（支付超时，订单已取消）", cancelTime, new int[0]));
							} else {
								setViewShowByDiffStep(2, "订单提交", "订单取消");
								flowList.add(new PayStatusFlow(10,
										"餐到付款订单提交，等待商家接单", createTime, new int[0]));
								flowList.add(new PayStatusFlow(5, "订单取消（支付超时，订单已取消）", cancelTime, new int[0]));
							}
						}
					} else if (audit.equals("5")) {
						// A pending refund marks two of three markers; the reason text depends on
						// whether cancelState is "1".
						setViewShowByStep(2, "订单提交", "退款中", "已退款");
						flowList.add(new PayStatusFlow(1, "订单提交成功，等待付款", createTime, new int[0]));
						flowList.add(new PayStatusFlow(10, "status_2，等待商家接单", payTime, new int[0]));
						if (ontime != null && ontime.length() > 0) {
							flowList.add(new PayStatusFlow(2, "商家已接单", ontime, new int[0]));
						}
						if (cancelState.equals("1")) {
							flowList.add(
									new PayStatusFlow(6, "退款中（订单已被商户取消）", refundingTime, new int[0]));
						} else {
							flowList.add(
									new PayStatusFlow(6, "退款中（用户申请退款）", refundingTime, new int[0]));
						}
					} else if (audit.equals("6")) {
						// A finished refund marks all three markers and ends with an entry showing
						// refundedMoney, formatted as money, at refundedTime.
						setViewShowByStep(3, "订单提交", "退款中", "已退款");
						flowList.add(new PayStatusFlow(1, "订单提交成功，等待付款", createTime, new int[0]));
						flowList.add(new PayStatusFlow(10, "status_2，等待商家接单", payTime, new int[0]));
						if (ontime != null && ontime.length() > 0) {
							flowList.add(new PayStatusFlow(2, "商家已接单", ontime, new int[0]));
						}
						if (cancelState.equals("1")) {
							flowList.add(
									new PayStatusFlow(6, "退款中（商家取消订单）", refundingTime, new int[0]));
						} else if (cancelState.equals("2")) {
							flowList.add(
									new PayStatusFlow(6, "退款中（用户申请退款）", refundingTime, new int[0]));
						} else {
							flowList.add(new PayStatusFlow(6, "退款中", refundingTime, new int[0]));
						}
						flowList.add(new PayStatusFlow(7,
								"￥" + Utils.getFormatMoney(recordObj.optDouble("refundedMoney")), refundedTime, new int[0]));
					}
					// Redraws the timeline from the rebuilt list.
					setStepListView();
				}
			}
		} else if (action.equals("http://www.orders.example/chefOrder/3008")) { // 催单
			String resultString = response.optString("result");
			if (resultString.equals("3000")) {
				// A successful urge changes the detail tab's urge button only. The status tab
				// picks up its state from the next query.
				if (tabHost.getCurrentTabTag().equals("detail")) {
					Utils.toastError(this, "催单成功");
					// The urge button is the right one for orders whose orderType is not "1" and
					// the left one for orderType "1" with audit "1", so its text decides which
					// button changes; it is then hidden.
					Button urgeBtn = de_right_btn.getText().toString().equals("催单") ? de_right_btn : de_left_btn;
					urgeBtn.setText("已催单");
					urgeBtn.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
					urgeBtn.setVisibility(View.INVISIBLE);
				}
			} else {
				// 催单失败时提示拨打电话
				reminderCall();
			}
		} else if (action.equals("http://www.orders.example/chefOrder/3010")) { // 确认收货
			String resultString = response.optString("result");
			// On success the current tab is queried again; from the detail tab hasRequestStatus is
			// also cleared so the status tab reloads on the next switch.
			if (resultString.equals("3000")) {
				Utils.toastError(this, "已确认收货");
				if (tabHost.getCurrentTabTag().equals("status")) {
					requestTheOrderParams_DDCX(orderId, 2);
				} else {
					requestTheOrderParams_DDCX(orderId, 1);
					hasRequestStatus = false;
				}
			}
		} else if (action.equals("http://www.orders.example/chefOrder/3007")) { // 取消订单
			String resultString = response.optString("result");
			// Also handles the system-cancel reply. On the status tab the bar buttons are hidden
			// until the re-query arrives; on the detail tab the timer and clock are stopped as
			// well.
			if (resultString.equals("3000")) {
				Utils.toastError(this, "取消订单成功");
				if (tabHost.getCurrentTabTag().equals("status")) {
					status_left_btn.setVisibility(View.GONE);
					status_right_btn.setVisibility(View.GONE);
					requestTheOrderParams_DDCX(orderId, 2);
				} else {
					requestTheOrderParams_DDCX(orderId, 1);
					hasRequestStatus = false;
					if (timer != null) {
						timer.cancel();
					}
					clock.setVisibility(View.INVISIBLE);
					count_down_button.setVisibility(View.INVISIBLE);
				}
			}
		} else if (action.equals("http://www.orders.example/chefOrderPay/4003")) { // 用户退款
			String resultString = response.optString("result");
			// Refund success is "4000"; the reload follows the same tab rule as confirm receipt.
			if (resultString.equals("4000")) {
				Utils.toastError(this, "已申请退款，处理中");
				if (tabHost.getCurrentTabTag().equals("status")) {
					requestTheOrderParams_DDCX(orderId, 2);
				} else {
					requestTheOrderParams_DDCX(orderId, 1);
					hasRequestStatus = false;
				}
			}
		}
		// Runs after every reply, whatever its action or result, so the status bar always reflects
		// the map as it now stands.
		setStatusBtnsDisplayEffect();
	}

	@Override
	public void dataError(int result, JSONObject response) {
		// Server-reported data errors only stop the swipe refresh indicator here.
		if (presenter != null) {
			presenter.setSwipeRefreshLayoutStatus(false);
		}
	}

	/**
	 * 根据订单所属于的状态，来设置状态配图
	 * 
	 * @param step
	 * @param text1
	 * @param text2
	 * @param text3
	 */
	public void setViewShowByStep(int step, String text1, String text2, String text3) {
		// Step n draws the first n markers and labels in the reached colour and the rest in the
		// pending colour, e.g. step 2 marks the first two; a step outside 1 to 3 only updates the
		// three labels.
		st_sig_text_1.setText(text1);
		st_sig_text_2.setText(text2);
		st_sig_text_3.setText(text3);
		switch (step) {
		case 1:
			st_img_01.setImageResource(R.drawable.takeout_statusdetails_select);
			st_sig_text_1.setTextColor(Color.parseColor("#d32924"));
			st_img_02.setImageResource(R.drawable.takeout_statusdetails_normal);
			st_img_03.setImageResource(R.drawable.takeout_statusdetails_normal);
			st_sig_text_2.setTextColor(Color.parseColor("#999999"));
			st_sig_text_3.setTextColor(Color.parseColor("#999999"));
			break;
		case 2:
			st_img_01.setImageResource(R.drawable.takeout_statusdetails_select);
			st_sig_text_1.setTextColor(Color.parseColor("#d32924"));
			st_img_02.setImageResource(R.drawable.takeout_statusdetails_select);
			st_sig_text_2.setTextColor(Color.parseColor("#d32924"));
			st_img_03.setImageResource(R.drawable.takeout_statusdetails_normal);
			st_sig_text_3.setTextColor(Color.parseColor("#999999"));
			break;
		case 3:
			st_img_01.setImageResource(R.drawable.takeout_statusdetails_select);
			st_sig_text_1.setTextColor(Color.parseColor("#d32924"));
			st_img_02.setImageResource(R.drawable.takeout_statusdetails_select);
			st_sig_text_2.setTextColor(Color.parseColor("#d32924"));
			st_img_03.setImageResource(R.drawable.takeout_statusdetails_select);
			st_sig_text_3.setTextColor(Color.parseColor("#d32924"));
			break;
		default:
			break;
		}
	}

	public void setViewShowByDiffStep(int step, String text1, String text3) {
		st_sig_text_1.setText(text1);
		st_sig_text_3.setText(text3);
		// Two-marker variant: hides the three-marker row and the middle label, shows the second
		// row and sets only markers 1 and 3; nothing in this class makes the first row visible
		// again.
		st_signal_layout.setVisibility(View.GONE);
		st_sig_text_2.setVisibility(View.INVISIBLE);
		st_signal_layout_sec.setVisibility(View.VISIBLE);
		switch (step) {
		case 1:
			st_img_01.setImageResource(R.drawable.takeout_statusdetails_select);
			st_sig_text_1.setTextColor(Color.parseColor("#d32924"));
			st_img_03.setImageResource(R.drawable.takeout_statusdetails_normal);
			st_sig_text_3.setTextColor(Color.parseColor("#999999"));
			break;
		case 2:
			st_img_01.setImageResource(R.drawable.takeout_statusdetails_select);
			st_sig_text_1.setTextColor(Color.parseColor("#d32924"));
			st_img_03.setImageResource(R.drawable.takeout_statusdetails_select);
			st_sig_text_3.setTextColor(Color.parseColor("#d32924"));
			break;
		default:
			break;
		}
	}

	public void setStepListView() {
		// Does nothing when no entries were added; otherwise it hands the list to the adapter,
		// scrolls to the top and sets the adapter again so the list view rebuilds its rows.
		if (flowList.size() > 0) {
			expandAdapter.setData(flowList);
			expandAdapter.notifyDataSetChanged();
			expandableListView.setSelection(0);
			expandableListView.setAdapter(expandAdapter);
		}
	}

	@Override
	public void expandItemCalled(int mode) {
		// 1表示 配送电话
		// 2表示 EMS 号
		switch (mode) {
		case 1:
			// 配送电话
			final String phoneString = requestDetailMap.get("receiveMobile").toString();
			// Same confirm-then-dial flow as showDialogCallPhoneNumber, including comingToCall and
			// request code 17, but with a titled dialog and explicit button labels.
			if (phoneString != null && phoneString.length() > 0) {
				final HintMessageDialog callDialog = new HintMessageDialog(this);
				callDialog.showDefaultDialogVariableButtons("提示", "是否拨打电话 " + phoneString + "?", new HintDialogListener() {
					public void submitListener() {
						callDialog.dismiss();
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel: " + phoneString));
						comingToCall = phoneString;
						if (Utils.selfPermissionGranted(CookActivityPayedOrderStateDetail.this, Manifest.permission.CALL_PHONE)) {
							startActivity(intent);
						} else {
							ActivityCompat.requestPermissions(CookActivityPayedOrderStateDetail.this,
									new String[] { Manifest.permission.CALL_PHONE }, 17);
						}
					}

					@Override
					public void cancelListener() {
						callDialog.dismiss();

					}
				}, "取消", "确定");
			}
			break;
		case 2:
			// 复制运单号
			if (requestDetailMap.get("emsNo").toString() != null && requestDetailMap.get("emsNo").toString().length() > 0) {
				// Uses the older android.text ClipboardManager, whose setText replaces the
				// clipboard contents with the waybill number.
				ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				// 复制文本到剪贴板
				clip.setText(requestDetailMap.get("emsNo").toString());
				Utils.toastError(this, "订单号已复制到剪贴板");
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only request code 17, used by both dial paths, is handled; the permission is checked
		// again before dialing comingToCall, and a refusal shows a toast.
		switch (requestCode) {
		case 17:
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel: " + comingToCall));
				if (Utils.selfPermissionGranted(CookActivityPayedOrderStateDetail.this, Manifest.permission.CALL_PHONE)) {
					startActivity(intent);
				}
			} else {
				Utils.toastError(this, "请在系统设置中允许指动生活拨打电话");
			}
			return;
		}
	}

	/**
	 * Recreated by each detail reply that has discount rows.
	 */
	private AcitivityInfoAdapter acitivityInfoAdapter;

	/*
	 * 优惠金额
	 */
	public class AcitivityInfoAdapter extends BaseAdapter {

		private ArrayList<ActiveInfo> activeInfos;

		public AcitivityInfoAdapter(ArrayList<ActiveInfo> activeInfoList) {
			activeInfos = activeInfoList;
		}

		@Override
		public int getCount() {
			return activeInfos != null ? activeInfos.size() : 0;
		}

		@Override
		public Object getItem(int position) {

			return activeInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated once and then reused through the ViewHolder stored as the view's
			// tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(CookActivityPayedOrderStateDetail.this).inflate(
						R.layout.list_item_orderdetail_activityinfo, null);
				holder.title = (TextView) convertView.findViewById(R.id.left_tv);
				holder.price = (TextView) convertView.findViewById(R.id.right_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.title.setText(activeInfos.get(position).subtractName);
			holder.price.setText("¥" + activeInfos.get(position).cutPrice);

			return convertView;
		}

	}

	/**
	 * Shared by both adapters; the discount adapter never sets count.
	 */
	class ViewHolder {
		TextView title;
		TextView count;
		TextView price;
	}

	/**
	 * Created in setOthers; detail replies call notifyDataSetChanged on it after refilling foods.
	 */
	private MyAdapter adapter = null;

	/**
	 * Reads the activity's foods list directly, so refills show after notifyDataSetChanged without
	 * passing it new data.
	 */
	public class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return foods != null ? foods.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return foods.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(CookActivityPayedOrderStateDetail.this)
						.inflate(R.layout.list_item_orderdetailstatus_foods, null);
				holder.title = (TextView) convertView.findViewById(R.id.tv_food_item_title);
				holder.count = (TextView) convertView.findViewById(R.id.tv_food_item_count);
				holder.price = (TextView) convertView.findViewById(R.id.tv_food_item_price);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.title.setText(foods.get(position).getTitle());
			// The quantity is shown as "x" followed by the count, e.g. 2 becomes "x2".
			holder.count.setText("x" + foods.get(position).getCount());
			holder.price.setText("¥" + foods.get(position).getPrice());

			return convertView;
		}

	}
}
