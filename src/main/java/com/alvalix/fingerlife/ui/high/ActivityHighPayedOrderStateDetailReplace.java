/*
 * Shows one order on a two-tab screen. The status tab has a step indicator and a timeline list,
 * and the detail tab shows the shop, dishes, discounts, prices and contact data. Each tab fetches
 * its data once through requestTheOrderParams_DDCX, with type 2 for status and 1 for detail, and
 * onSuccess handles each successful reply by its action string. Both replies write into the shared
 * requestDetailMap, which the button handlers, setStatusBtnsDisplayEffect, the countdown and the
 * call helpers read later. Action buttons either send further order requests or open the pay,
 * comment and complaint screens, and most results lead to a fresh request for the current tab. An
 * unpaid order gets a thirty-minute payment countdown that asks the server to cancel the order
 * when it expires.
 */
package com.alvalix.fingerlife.ui.high;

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
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.FavorableAdapter;
import com.alvalix.fingerlife.adapter.PayStatusReplaceAdapter;
import com.alvalix.fingerlife.dialog.HintMessageDialog;
import com.alvalix.fingerlife.entity.EntityForJsonParser;
import com.alvalix.fingerlife.entity.Food;
import com.alvalix.fingerlife.entity.HighGradeTakeout;
import com.alvalix.fingerlife.entity.PayStatusFlow;
import com.alvalix.fingerlife.listener.HintDialogListener;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.listener.OrderStatusExpandListener;
import com.alvalix.fingerlife.listener.TitleViewListener;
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
 * 订单状态与订单详情页面
 */
public class ActivityHighPayedOrderStateDetailReplace extends BaseActivity implements View.OnClickListener, HttpResponse, OrderStatusExpandListener
{

	private final static String TAG = "alvalix";
	/**
	 * Request codes for the comment and complaint screens. On RESULT_OK, onActivityResult matches
	 * them and records the new state in requestDetailMap without asking the server again.
	 */
	public static final int RequestCodeAddComment = 0x501;//发表评论
	public static final int RequestCodeAddComplaint = 0x502;//订单投诉

	/**
	 * The de_ views make up the detail tab. onSuccess fills them from the type 1 reply, and
	 * onActivityResult rewrites de_right_btn after a comment or complaint.
	 */
	private TextView de_status_tv;
	private TextView de_trade_shop_tv;
	private TextView de_transport_price;
	private TextView de_total_price;
	private TextView de_order_id;
	private TextView de_order_date;
	private TextView de_order_person;
	private TextView de_order_mobile;
	private TextView de_order_addr;
	private TextView de_order_paytype;
	private TextView de_order_arrival_time;
	private TextView de_box_price;
	private TextView de_order_people_number;//用餐人数
	/**
	 * clock and count_down_button are made visible only for an unpaid online order in the detail
	 * reply. They are hidden again after returning from payment, or after a cancel made from the
	 * detail tab.
	 */
	private TextView clock;
	private Button count_down_button;
	private TextView de_package_price;
	private TextView tv_oldPrice;
	/**
	 * status_bottom_count_down receives the remaining payment time on every timer tick, and
	 * status_bottom_price the order price from each status reply.
	 */
	private TextView status_bottom_count_down;
	private TextView status_bottom_price;
	/**
	 * Holds the wait dialog that showDialog opened last. dismissDialog closes it in the success
	 * and failure callbacks.
	 */
	private Dialog loadingDialog = null;

	/**
	 * Detail-tab action buttons. The audit branch of each detail reply reassigns their text,
	 * background and visibility, and most branches also set a new click listener.
	 */
	private Button de_left_btn;
	private Button de_right_btn;
	private Button one_more_order_btn;
	private TextView de_price_layout_topline;

	/**
	 * Declared as a plain ListView. Through PayStatusReplaceAdapter it shows the status timeline
	 * held in flowList.
	 */
	private ListView expandableListView = null;
	private PayStatusReplaceAdapter expandAdapter = null;
	/**
	 * Timeline rows for the status tab. initView replaces this list before setOthers hands it to
	 * the adapter, and each status reply then clears and refills it.
	 */
	private ArrayList<PayStatusFlow> flowList = new ArrayList<>();

	/**
	 * Payment countdown for an unpaid order. At most one runs at a time, because setupCountDown
	 * cancels the previous timer before creating a new one, and onDestroy cancels it for good.
	 */
	private CountDownTimer timer = null;
	/**
	 * Milliseconds left to pay, as computed by setupCountDown; it is the starting value of the new
	 * timer.
	 */
	private long leftPayTimer = 0;

	/**
	 * The st_ views form the step indicator at the top of the status tab. setViewShowByStep drives
	 * them for three steps and setViewShowByDiffStep for two.
	 */
	private ImageView st_img_01;
	private ImageView st_img_02;
	private ImageView st_img_03;

	private TextView st_sig_text_1;
	private TextView st_sig_text_2;
	private TextView st_sig_text_3;

	/**
	 * setViewShowByDiffStep hides st_signal_layout and shows st_signal_layout_sec to switch to the
	 * two-step indicator.
	 */
	private LinearLayout st_signal_layout;
	private RelativeLayout st_signal_layout_sec;

	private TextView st_order_no;
	private RelativeLayout de_trade_layout;
	private RelativeLayout status_count_down_layout;
	private TabHost tabHost;
	private Button status_left_btn;
	private Button status_right_btn;

	/**
	 * Order id from the launching intent. Every order request and the comment and complaint
	 * screens use it.
	 */
	public String orderId = "";
	/**
	 * Payment voucher from the intent. gotoPay passes it to the pay screen under the key orderId.
	 */
	private String mergeNo = "";
	private String typeString = "";
	private String orderLogo = "";
	/**
	 * Each flag is set true by the matching reply in onSuccess and reset to false by the bottom
	 * buttons and the pay result. Action replies also reset hasRequestStatus, so a later tab
	 * switch fetches that tab again. hasRequestStatus also decides whether a status request shows
	 * the wait dialog.
	 */
	private boolean hasRequestDetail = false;
	private boolean hasRequestStatus = false;
	/**
	 * Shared order state: both replies write into it, and the buttons, timer, call helpers and
	 * onActivityResult read it. Most values are Strings from optString. The status reply stores
	 * costPrice and price as Double, and isComment (plus onTime in the detail reply) is kept as a
	 * raw JSON value, so readers go through toString. Keys are put but never removed, so a value
	 * stays until a later reply overwrites it.
	 */
	private HashMap<String, Object> requestDetailMap = new HashMap<String, Object>();
	/**
	 * Set when the countdown finishes or when a detail reply reports audit 4. While it is true,
	 * setupCountDown starts no timer, and a status reply with audit 0 is drawn as cancelled.
	 */
	private boolean isTimeOut = false;
	//分享按钮
	private ImageButton shared_img_btn;

	private IconTitleView titleView;

	/**
	 * Dishes shown on the detail tab. The list is created in setOthers and refilled from menuInfo
	 * in the detail reply.
	 */
	private ArrayList<Food> foods = null;
	private NoScrollListView foodListView = null;
	private NoScrollListView order_favorableListView = null;
	private FavorableAdapter mFavorableAdapter = null;
	/**
	 * Adapters for the discount rows and the dish list. acitivityInfoAdapter is rebuilt on each
	 * detail reply that has discounts, while adapter stays bound to foods.
	 */
	private AcitivityInfoAdapter acitivityInfoAdapter = null;
	private MyAdapter adapter = null;
	/**
	 * Created in initView with the root layout. It provides the merchant call dialog and stops the
	 * refresh indicator after replies.
	 */
	private OrderStautsDetailTabPresenter presenter;

	/********************************************************************************************************************
	 * 以下是 Activity 的基本生命周期函数
	 ********************************************************************************************************************/

	@Override
	protected void onDestroy()
	{
		// Cancelling the timer stops its onFinish from sending the cancel request and touching
		// views after the screen is gone.
		super.onDestroy();
		if (timer != null)
		{
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Binds views, reads the intent extras and builds the two tabs. No request is sent here; the
	 * first one goes out from setOthers.
	 */
	@Override
	public void initView()
	{
		setContentView(R.layout.activity_high_payed_order_state_detail_replace);
		presenter = new OrderStautsDetailTabPresenter(this, findView(R.id.root_layout));

		// The tab views are created detail-first, but the addTab calls below put status at index 0
		// and detail at index 1.
		RelativeLayout tab02 = generateTabButton(this, "订单详情");
		RelativeLayout tab01 = generateTabButton(this, "订单状态");
		typeString = getIntent().getStringExtra("type");

		// A missing type, orderId or mergeNo only shows a toast. Setup continues, and later
		// requests carry the null or empty value.
		if (typeString == null || typeString.equals(""))
		{
			Utils.toastError(this, "订单类型未传入");
		}

		orderId = getIntent().getStringExtra("orderId");
		if (orderId == null || orderId.equals(""))
		{
			Utils.toastError(this, "orderId is empty");
		}
		orderLogo = getIntent().getStringExtra("logo");
		mergeNo = getIntent().getStringExtra("mergeNo");
		if (mergeNo == null || mergeNo.equals(""))
		{
			Utils.toastError(this, "支付凭证空异常");
		}

		titleView = (IconTitleView) findView(R.id.titleView);
		titleView.setTitleProperty(true, true, R.drawable.back_selector, -1, "订单详情");
		titleView.getTitleButton(1).setVisibility(View.VISIBLE);
		titleView.getTitleButton(2).setVisibility(View.VISIBLE);
		status_left_btn = (Button) findView(R.id.status_left_btn);
		status_right_btn = (Button) findView(R.id.status_right_btn);

		status_count_down_layout = (RelativeLayout) findView(R.id.status_count_down_layout);
		status_bottom_count_down = (TextView) findView(R.id.status_bottom_count_down);
		status_bottom_price = (TextView) findView(R.id.status_bottom_price);
		de_price_layout_topline = (TextView) findView(R.id.de_price_layout_topline);
		one_more_order_btn = (Button) findView(R.id.one_more_order_btn);
		tabHost = (TabHost) findViewById(R.id.tabhost);

		order_favorableListView = (NoScrollListView) findView(R.id.order_favorableListView);

		st_img_01 = (ImageView) findView(R.id.st_img_01);
		st_img_02 = (ImageView) findView(R.id.st_img_02);
		st_img_03 = (ImageView) findView(R.id.st_img_03);

		st_sig_text_1 = (TextView) findView(R.id.st_sig_text_1);
		st_sig_text_2 = (TextView) findView(R.id.st_sig_text_2);
		st_sig_text_3 = (TextView) findView(R.id.st_sig_text_3);

		st_signal_layout = (LinearLayout) findView(R.id.st_signal_layout);
		st_signal_layout_sec = (RelativeLayout) findView(R.id.st_signal_layout_sec);

		st_order_no = (TextView) findView(R.id.st_order_no);
		de_left_btn = (Button) findView(R.id.de_left_btn);
		de_right_btn = (Button) findView(R.id.de_right_btn);
		de_trade_layout = (RelativeLayout) findView(R.id.de_trade_layout);
		de_status_tv = (TextView) findView(R.id.de_status_tv);

		de_trade_shop_tv = (TextView) findView(R.id.de_trade_shop_tv);
		de_transport_price = (TextView) findView(R.id.de_transport_price);
		de_total_price = (TextView) findView(R.id.de_total_price);
		de_order_id = (TextView) findView(R.id.de_order_id);
		de_order_date = (TextView) findView(R.id.de_order_date);
		de_order_person = (TextView) findView(R.id.de_order_person);
		de_order_mobile = (TextView) findView(R.id.de_order_mobile);
		de_order_addr = (TextView) findView(R.id.de_order_addr);
		de_order_paytype = (TextView) findView(R.id.de_order_paytype);
		de_order_arrival_time = (TextView) findView(R.id.de_order_arrival_time);
		de_box_price = (TextView) findView(R.id.de_box_price);
		de_order_people_number = (TextView) findView(R.id.de_order_people_number);
		count_down_button = (Button) findView(R.id.count_down_button);
		de_package_price = (TextView) findView(R.id.de_package_price);
		clock = (TextView) findView(R.id.clock);
		foodListView = (NoScrollListView) findView(R.id.de_food_listView);
		tv_oldPrice = (TextView) findView(R.id.tv_oldPrice);
		shared_img_btn = (ImageButton) findView(R.id.shared_img_btn);

		// Strikes through the original price, which is shown only when its text differs from the
		// paid price.
		tv_oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		// setup() has to run before addTab when the TabHost is found with findViewById rather than
		// hosted by a TabActivity.
		tabHost.setup();

		// The tags status and detail are the strings compared in onTabChanged, onActivityResult
		// and the action replies.
		tabHost.addTab(tabHost.newTabSpec("status").setIndicator(tab01).setContent(R.id.order_status));
		tabHost.addTab(tabHost.newTabSpec("detail").setIndicator(tab02).setContent(R.id.order_detail));
		// Highlights the first tab's label, since updateTab only runs from the tab-change
		// listener.
		initTabHost(tabHost);
		expandableListView = (ListView) findView(R.id.expandlist);
		// A fresh list is assigned before setOthers builds the adapter, so the adapter and this
		// field share the same instance.
		flowList = new ArrayList<>();

	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	public void setListener()
	{
		// Bottom buttons of the status tab. Their labels and actions depend on the stored audit
		// value; see setStatusBtnsDisplayEffect and onClick.
		status_left_btn.setOnClickListener(this);
		status_right_btn.setOnClickListener(this);
		// Title bar clicks: left_button closes the screen, near_right_button shares the order as
		// text, and right_button offers to call the merchant.
		titleView.setOnClickListener(new TitleViewListener()
		{
			@Override
			public void onTitleClick(View v)
			{
				switch (v.getId())
				{
					case R.id.left_button:
						finish();
						break;
					case R.id.near_right_button:
						// Text sharing runs only when salename is non-empty and either shareUrl or
						// shareLogo is missing. It concatenates shareTitle, shareContent and
						// salename, so it also requires shareTitle, which is stored with shareContent.
						if(requestDetailMap != null && requestDetailMap.containsKey("salename") && !requestDetailMap.get("salename").equals("")
								&& requestDetailMap.containsKey("shareTitle")
								&& (!requestDetailMap.containsKey("shareUrl") || !requestDetailMap.containsKey("shareLogo"))){
							Utils.shareText(ActivityHighPayedOrderStateDetailReplace.this, requestDetailMap.get("shareTitle").toString(), requestDetailMap.get("shareContent").toString() + requestDetailMap.get("salename"));
						}
						break;
					case R.id.right_button:
						// cateMobile is in the map only after a response. Before that, pressing
						// this button does nothing.
						if (requestDetailMap.get("cateMobile") != null) {
							presenter.showCallPhoneNumberDialog(findView(R.id.root_layout),requestDetailMap.get("cateMobile").toString());
						}
						break;
				}
			}
		});

		// de_trade_layout opens the shop page, and one_more_order_btn starts a repeat order.
		de_trade_layout.setOnClickListener(this);
		shared_img_btn.setOnClickListener(this);
		one_more_order_btn.setOnClickListener(this);
	}

	@Override
	public void setOthers()
	{
		// Each tab fetches its data once. The flag checks skip the request when the tab's reply
		// has already arrived and no action has reset the flag since.
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener()
		{
			@Override
			public void onTabChanged(String tabId)
			{
				tabHost.setCurrentTabByTag(tabId);
				if (tabId.equals("status"))
				{
					if (!hasRequestStatus)
					{
						requestTheOrderParams_DDCX(orderId, 2);
					}
				}
				else if (tabId.equals("detail"))
				{
					if (!hasRequestDetail)
					{
						requestTheOrderParams_DDCX(orderId, 1);
					}
				}
				// Recolors the tab labels to mark the newly selected tab.
				updateTab(tabHost);
			}
		});
		// The adapter reports taps on timeline items through expandItemCalled on this activity.
		expandAdapter = new PayStatusReplaceAdapter(this, flowList);
		expandAdapter.setExpandListener(this);
		expandableListView.setAdapter(expandAdapter);
		// The status tab is shown first, so its data is requested right away. hasRequestStatus is
		// still false, so the wait dialog appears.
		requestTheOrderParams_DDCX(orderId, 2);
		foods = new ArrayList<>();
		adapter = new MyAdapter();
		foodListView.setAdapter(adapter);
		// requestDetailMap has no audit key yet, so this only hides the countdown bar and both
		// bottom buttons until the first status reply.
		setStatusBtnsDisplayEffect();

	}

	/**
	 * Asks the server to cancel an order whose payment time ran out. It posts to the same action
	 * URL as requestTheOrderParams_QXDD, so the same onSuccess branch handles the reply.
	 */
	private void requestTheOrderParams_SystemCancelOrder(String orderId)
	{
		try
		{
			// The action URL is passed both as the request address and as the handler's action.
			// onSuccess compares that same string to tell replies apart, and this activity is
			// passed as both handler targets.
			ZApplication.useHttp(this, HttpRequesterUtil.requestTheOrderParams_systemCancelOrder(orderId), "http://www.app.example/theOrder/1506", new HttpResponseHandler(
					"http://www.app.example/theOrder/1506", ActivityHighPayedOrderStateDetailReplace.this, ActivityHighPayedOrderStateDetailReplace.this));
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		} catch (JSONException e)
		{
			e.printStackTrace();
		}

		showDialog();
	}

	/**
	 * 设置倒计时效果
	 */
	private void setupCountDown()
	{
		// Starts the payment countdown when the stored audit is 0 and the order has not timed out.
		// Otherwise it leaves any running timer as it is.
		if (requestDetailMap != null && requestDetailMap.containsKey("audit"))
		{
			if (requestDetailMap.get("audit").toString().equals("0") && !isTimeOut)
			{
				// 下单后30分钟内未支付即超时
				leftPayTimer = Utils.getMilliseconds(requestDetailMap.get("createTime").toString()) + 1800000L - Utils.getMilliseconds(requestDetailMap.get("systemTime").toString());
				// Cancelling first keeps a single timer. Each status reply with audit 0 comes
				// through here, and a leftover timer would also fire onFinish.
				if (timer != null)
				{
					timer.cancel();
				}
				// Ticks once a second with the time left until the deadline.
				timer = new CountDownTimer(leftPayTimer, 1000)
				{
					@Override
					public void onTick(long millisUntilFinished)
					{
						status_bottom_count_down.setText(Utils.getSimpleTimeFromInt(millisUntilFinished));
					}

					@Override
					public void onFinish()
					{
						Utils.toastError(ActivityHighPayedOrderStateDetailReplace.this, "支付超时,订单取消");
						// Sends the cancel request, then patches the map to audit 4 with
						// cancelState 3 so the bottom buttons switch to the cancelled layout at
						// once. Finally it requests the status again to redraw the timeline.
						requestTheOrderParams_SystemCancelOrder(orderId);
						if (requestDetailMap != null)
						{
							// isTimeOut is set before the refresh. A status reply that still
							// reports audit 0 then draws the cancelled timeline and starts no new
							// timer.
							isTimeOut = true;
							requestDetailMap.put("audit", "4");//订单取消
							requestDetailMap.put("cancelState", "3");//支付超时取消
							setStatusBtnsDisplayEffect();
							requestTheOrderParams_DDCX(orderId, 2);
						}
					}
				};
				timer.start();
			}
		}

	}

	/**
	 * 设置底部两个按钮的显示效果
	 */
	private void setStatusBtnsDisplayEffect()
	{
		// Drives the status tab's bottom bar from the stored audit value. Everything is hidden
		// first, and each branch shows only what its state needs, so an absent or unknown audit
		// leaves the bar empty. onSuccess calls it after replies, and onActivityResult calls it
		// after a comment or complaint.
		if (requestDetailMap != null)
		{
			// Guards against calls made before initView has bound the buttons.
			if (status_left_btn == null || status_right_btn == null)
			{
				return;
			}
			status_count_down_layout.setVisibility(View.GONE);
			status_left_btn.setVisibility(View.GONE);
			status_right_btn.setVisibility(View.GONE);
			if (requestDetailMap.containsKey("audit"))
			{
				// The cast holds because audit is always stored as a String, either from optString
				// or as the literal 4 written by the timer.
				String audit = (String) requestDetailMap.get("audit");
				if (audit.equals("0"))//等待支付
				{
					status_count_down_layout.setVisibility(View.VISIBLE);
					status_left_btn.setVisibility(View.VISIBLE);
					status_right_btn.setVisibility(View.VISIBLE);
					status_left_btn.setBackgroundColor(getResources().getColor(R.color.order_status_btn_gray));
					status_right_btn.setBackgroundColor(getResources().getColor(R.color.tab_bar_select));
					status_left_btn.setText("取消订单");
					status_right_btn.setText("立即支付");
				}
				else if (audit.equals("1"))//等待商家接单
				{
					status_left_btn.setVisibility(View.VISIBLE);
					status_right_btn.setVisibility(View.VISIBLE);
					status_left_btn.setBackgroundColor(getResources().getColor(R.color.order_status_btn_orange));
					status_right_btn.setBackgroundColor(getResources().getColor(R.color.order_status_btn_gray));
					status_left_btn.setText("催单");
					status_right_btn.setText("申请退款");
				}
				else if (audit.equals("2"))//正在制作配送
				{
					status_left_btn.setVisibility(View.VISIBLE);
					status_right_btn.setVisibility(View.VISIBLE);
					status_left_btn.setBackgroundColor(getResources().getColor(R.color.order_status_btn_orange));
					status_right_btn.setBackgroundColor(getResources().getColor(R.color.tab_bar_select));
					status_left_btn.setText("催单");
					status_right_btn.setText("确认收货");
				}
				else if (audit.equals("3"))//已收货
				{
					// A received order always offers a repeat order on the left. The comment
					// button on the right appears only when isComment reads 0.
					status_left_btn.setVisibility(View.VISIBLE);
					if (requestDetailMap.containsKey("isComment"))
					{
						if (requestDetailMap.get("isComment").toString().equals("0"))
						{
							status_right_btn.setVisibility(View.VISIBLE);
						}
					}
					status_left_btn.setBackgroundColor(getResources().getColor(R.color.tab_bar_select));
					status_right_btn.setBackgroundColor(getResources().getColor(R.color.order_status_btn_orange));
					status_left_btn.setText("再来一单");
					status_right_btn.setText("去点评");
				}
				else if (audit.equals("4"))//订单取消
				{
					// For a cancelled or refunded order, the complaint button appears only while
					// complaint reads 0. After a complaint, onActivityResult stores 1, and this
					// hides the button.
					if (requestDetailMap.containsKey("complaint"))
					{
						if (requestDetailMap.get("complaint").toString().equals("0"))
						{
							status_right_btn.setVisibility(View.VISIBLE);
						}
					}
					status_right_btn.setBackgroundColor(getResources().getColor(R.color.order_status_btn_gray));
					status_right_btn.setText("订单投诉");
				}
				else if (audit.equals("5"))//退款中(用户申请退款|订单被商户取消)
				{
					// During a refund the right button always offers a call to customer service,
					// using servicePhone from the status reply.
					status_right_btn.setVisibility(View.VISIBLE);
					status_right_btn.setBackgroundColor(getResources().getColor(R.color.order_status_btn_orange));
					status_right_btn.setText("联系客服");
				}
				else if (audit.equals("6"))//已退款
				{
					if (requestDetailMap.containsKey("complaint"))
					{
						if (requestDetailMap.get("complaint").toString().equals("0"))
						{
							status_right_btn.setVisibility(View.VISIBLE);
						}
					}
					status_right_btn.setBackgroundColor(getResources().getColor(R.color.order_status_btn_gray));
					status_right_btn.setText("订单投诉");
				}
			}
		}
	}

	/**
	 * Asks for confirmation, then places the call. The number is kept in comingToCall, so if
	 * CALL_PHONE is not yet granted, onRequestPermissionsResult can dial it once the user allows
	 * it under request code 17.
	 */
	private void showDialogCallPhoneNumber(String tip, final String phoneNumber){
		final HintMessageDialog callDialog = new HintMessageDialog(this);
		callDialog.showHintDialog(tip, phoneNumber, new HintDialogListener()
		{
			public void submitListener()
			{
				callDialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel: " + phoneNumber));
				comingToCall = phoneNumber;
				if(Utils.selfPermissionGranted(ActivityHighPayedOrderStateDetailReplace.this,Manifest.permission.CALL_PHONE)){
					startActivity(intent);
				}else
				{
					ActivityCompat.requestPermissions(ActivityHighPayedOrderStateDetailReplace.this, new String[]{Manifest.permission.CALL_PHONE}, 17);
				}
			}

			public void cancelListener()
			{
				callDialog.dismiss();
			}
		});
	}

	/**
	 * 联系商户,配送员,客服电话
	 */
	private void reminderCall()
	{
		// Offers a phone call after a requestTheOrderParams_CD reply whose result is not 1500, and
		// only while the status tab is shown. While audit is 2, a non-empty receiveMobile wins.
		// Otherwise cateMobile is used whenever that key exists, and an empty value then shows
		// nothing. servicePhone is used only when cateMobile was never stored.
		if (tabHost.getCurrentTabTag().equals("status"))
		{
			String audit = requestDetailMap.get("audit").toString();
			if (audit != null)
			{
				if (audit.equals("2"))//正在制作配送
				{
					if (requestDetailMap.containsKey("receiveMobile"))
					{
						String phoneNumber = requestDetailMap.get("receiveMobile").toString();
						if (phoneNumber != null && !phoneNumber.equals(""))
						{
							showDialogCallPhoneNumber("是否拨打配送员电话", phoneNumber);
							return;
						}
					}
				}
				if(requestDetailMap.containsKey("cateMobile"))
				{
					String phoneNumber = requestDetailMap.get("cateMobile").toString();
					if (phoneNumber != null && !phoneNumber.equals(""))
					{
						showDialogCallPhoneNumber("是否拨打商户电话", phoneNumber);
					}
				}else
				{
					String phoneNumber = requestDetailMap.get("servicePhone").toString();
					if (phoneNumber != null && !phoneNumber.equals(""))
					{
						showDialogCallPhoneNumber("是否拨打客服电话", phoneNumber);
					}
				}
			}
		}
	}

	/*********************************************************************************************************************
	 * 以下是 Activity中的各种功能的实现函数
	 ********************************************************************************************************************/
	/**
	 * 取消订单对话框提示
	 */
	private void cancelOrderDialogOperation()
	{
		// Confirmation before a user cancel. Submit sends requestTheOrderParams_QXDD, and its
		// reply refreshes whichever tab is current.
		final HintMessageDialog hintDialog = new HintMessageDialog(this);
		hintDialog.showHintDialogForSetHead("是否取消订单？", new HintDialogListener()
		{
			@Override
			public void submitListener()
			{
				//取消订单
				requestTheOrderParams_QXDD(orderId);
				hintDialog.dismiss();
			}

			@Override
			public void cancelListener()
			{
				hintDialog.dismiss();
			}
		}, "取消", "确定");
	}

	/**
	 * 申请退款对话框
	 */
	private void replyRefundOrderDialogShow()
	{
		// Confirmation before a refund. Submit sends requestUserpayParams_YHTK, whose reply
		// refreshes the current tab when the result is 1400.
		final HintMessageDialog hintDialog = new HintMessageDialog(this);
		hintDialog.showHintDialogForSetHead("确定申请退款？", new HintDialogListener()
		{
			@Override
			public void submitListener()
			{
				requestUserpayParams_YHTK(orderId);
				hintDialog.dismiss();
			}

			@Override
			public void cancelListener()
			{
				hintDialog.dismiss();
			}
		}, "取消", "确定");
	}

	/**
	 * 去评论
	 */
	private void gotoComment()
	{
		// The comment screen gets the order id and order type. Its result arrives in
		// onActivityResult under RequestCodeAddComment.
		Intent intent = new Intent(this, TakeoutCommentActivity.class);
		intent.putExtra("orderId", orderId);
		intent.putExtra("type", typeString);
		startActivityForResult(intent, RequestCodeAddComment);
	}

	/**
	 * 去投诉
	 */
	private void gotoComplain()
	{
		// Only the order id goes to the complaint screen. RESULT_OK under RequestCodeAddComplaint
		// marks the order as complained.
		Intent intent = new Intent(this, ComplaintActivity.class);
		intent.putExtra("orderId", orderId);
		startActivityForResult(intent, RequestCodeAddComplaint);
	}

	/**
	 * 联系客服
	 */
	private void contactCustomService()
	{
		// servicePhone is stored only by the status reply.
		String phoneNumber = requestDetailMap.get("servicePhone").toString();
		if (phoneNumber != null && !phoneNumber.equals(""))
		{
			showDialogCallPhoneNumber("是否拨打客服电话", phoneNumber);
		}
	}

	/**
	 * 去支付
	 */
	private void gotoPay()
	{
		// The pay screen gets mergeNo under the key orderId, and this order's id inside
		// orderIdList.
		Intent intent = new Intent(this, HighOrderPayActivity.class);
		intent.putExtra("orderId", mergeNo);
		String title = "指动订单";
		intent.putExtra("name", title);
		ArrayList<String> orderIdList = new ArrayList<String>();
		orderIdList.add(orderId);
		intent.putStringArrayListExtra("orderIdList", orderIdList);
		// onActivityResult handles request code 19 whatever the result code, so returning from
		// payment always refreshes the current tab.
		startActivityForResult(intent, 19);
	}

	@Override
	public void addActivity()
	{
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Results are told apart by request code. resultCode matters only for the comment and
		// complaint screens.
		switch (requestCode)
		{
			// After payment both flags are cleared, the countdown is stopped and its detail-tab
			// widgets are hidden, then the current tab is fetched again. The flag checks always
			// pass here because the flags were just cleared.
			case 19:
				hasRequestDetail = false;
				hasRequestStatus = false;
				if (timer != null)
				{
					timer.cancel();
				}
				clock.setVisibility(View.INVISIBLE);
				count_down_button.setVisibility(View.INVISIBLE);
				String tabId = tabHost.getCurrentTabTag();
				if (tabId.equals("status"))
				{
					if (!hasRequestStatus)
					{
						requestTheOrderParams_DDCX(orderId, 2);
					}
				}
				else if (tabId.equals("detail"))
				{
					if (!hasRequestDetail)
					{
						requestTheOrderParams_DDCX(orderId, 1);
					}
				}
				break;
			// A successful comment is recorded locally as isComment 1. On the status tab the
			// bottom bar is recomputed, which hides the comment button. On the detail tab the
			// button is relabelled and its listener removed, so it cannot be pressed again.
			case RequestCodeAddComment:
				if (resultCode == RESULT_OK)
				{
					requestDetailMap.put("isComment", "1");
					if (tabHost.getCurrentTabTag().equals("status"))
					{
						setStatusBtnsDisplayEffect();
					}
					else
					{
						de_right_btn.setText("已评价");
						de_right_btn.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
						de_right_btn.setOnClickListener(null);
					}
				}
				break;
			// Same as the comment case, but complaint is set to 1 and the detail button is
			// relabelled as complained.
			case RequestCodeAddComplaint:
				if (resultCode == RESULT_OK)
				{
					requestDetailMap.put("complaint", "1");
					if (tabHost.getCurrentTabTag().equals("status"))
					{
						setStatusBtnsDisplayEffect();
					}
					else
					{
						de_right_btn.setText("已投诉");
						de_right_btn.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
						de_right_btn.setOnClickListener(null);
					}
				}
				break;

		}
	}

	@Override
	public void showDialog()
	{
		// Utils.showWaitDialog returns the dialog that dismissDialog later closes.
		loadingDialog = Utils.showWaitDialog(this);
	}

	@Override
	public void dismissDialog()
	{
		Utils.dismissWaitDialog(loadingDialog);
	}

	/**
	 * Builds one tab indicator from minitab. The label height comes from order_tabhost_height, and
	 * the label starts in the unselected color, which initTabHost and updateTab change later.
	 */
	public RelativeLayout generateTabButton(Context context, String text)
	{
		RelativeLayout tab01 = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.minitab, null);
		TextView xq = (TextView) tab01.findViewById(R.id.tab_label);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) xq.getLayoutParams();
		params.height = (int) context.getResources().getDimension(R.dimen.order_tabhost_height);
		xq.setLayoutParams(params);
		xq.setText(text);
		xq.setTextColor(context.getResources().getColor(R.color.tab_bar_unselect));
		return tab01;
	}

	private void updateTab(final TabHost tabHost)
	{
		// Walks every indicator and gives only the one at getCurrentTab the tab_bar_select color.
		// For example, with the detail tab selected, index 1 turns selected and index 0
		// unselected.
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++)
		{
			tabHost.getTabWidget().getChildAt(i);
			TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(R.id.tab_label);
			if (tabHost.getCurrentTab() == i)
			{
				tv.setTextColor(getResources().getColor(R.color.tab_bar_select));
			}
			else
			{
				tv.setTextColor(getResources().getColor(R.color.tab_bar_unselect));
			}
		}
	}

	private void initTabHost(final TabHost tabHost)
	{
		// An empty tab widget is skipped; otherwise the first label gets the selected color.
		if (tabHost.getTabWidget().getChildCount() > 0)
		{
			TextView tv = (TextView) tabHost.getTabWidget().getChildAt(0).findViewById(R.id.tab_label);
			tv.setTextColor(getResources().getColor(R.color.tab_bar_select));
		}
	}

	/**
	 * 获取订单详情或者订单状态
	 */
	public void requestTheOrderParams_DDCX(String orderId, int type)
	{
		// type 1 asks for the detail data and type 2 for the status data. The reply carries a type
		// field, and onSuccess treats 1 as detail and any other value as status.
		try
		{
			ZApplication.useHttp(this, HttpRequesterUtil.requestTheOrderParams_DDCX(orderId, type), "http://www.app.example/theOrder/1505", new HttpResponseHandler(
					"http://www.app.example/theOrder/1505", ActivityHighPayedOrderStateDetailReplace.this, ActivityHighPayedOrderStateDetailReplace.this));
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		// The wait dialog is shown for every detail request. For a status request it is shown only
		// until the first status reply sets hasRequestStatus; later status refreshes run silently
		// unless a handler has reset the flag first.
		if ((type == 2 && !hasRequestStatus) || type == 1)
		{
			showDialog();
		}
	}

	/**
	 * 订单催单
	 */
	private void requestTheOrderParams_CD(String orderId)
	{
		// requestTheOrderParams_CD, requestTheOrderParams_QXDD, requestTheOrderParams_QRSH and
		// requestUserpayParams_YHTK all build their parameters with the same helper from the order
		// id alone. They differ only in the action URL.
		try
		{
			ZApplication.useHttp(this, HttpRequesterUtil.requestTheOrderParams_CDQXQR(orderId), "http://www.app.example/theOrder/1508", new HttpResponseHandler(
					"http://www.app.example/theOrder/1508", ActivityHighPayedOrderStateDetailReplace.this, ActivityHighPayedOrderStateDetailReplace.this));
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		} catch (JSONException e)
		{
			e.printStackTrace();
		}

		showDialog();
	}

	/**
	 * 订单取消
	 */
	private void requestTheOrderParams_QXDD(String orderId)
	{
		// Used by both cancel dialogs. Its reply shares the onSuccess branch with the timeout
		// cancel.
		try
		{
			ZApplication.useHttp(this, HttpRequesterUtil.requestTheOrderParams_CDQXQR(orderId), "http://www.app.example/theOrder/1506", new HttpResponseHandler(
					"http://www.app.example/theOrder/1506", ActivityHighPayedOrderStateDetailReplace.this, ActivityHighPayedOrderStateDetailReplace.this));
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		} catch (JSONException e)
		{
			e.printStackTrace();
		}

		showDialog();
	}

	/**
	 * 确认收货
	 */
	private void requestTheOrderParams_QRSH(String orderId)
	{
		// A successful reply to this request refreshes the current tab.
		try
		{
			ZApplication.useHttp(this, HttpRequesterUtil.requestTheOrderParams_CDQXQR(orderId), "http://www.app.example/theOrder/1509", new HttpResponseHandler(
					"http://www.app.example/theOrder/1509", ActivityHighPayedOrderStateDetailReplace.this, ActivityHighPayedOrderStateDetailReplace.this));
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		} catch (JSONException e)
		{
			e.printStackTrace();
		}

		showDialog();
	}

	/**
	 * 订单退款
	 */
	private void requestUserpayParams_YHTK(String orderId)
	{
		// Posts to the userPay action, whose success result is 1400 rather than the 1500 that the
		// order actions use.
		try
		{
			ZApplication.useHttp(this, HttpRequesterUtil.requestTheOrderParams_CDQXQR(orderId), "http://www.app.example/userPay/1403", new HttpResponseHandler(
					"http://www.app.example/userPay/1403", ActivityHighPayedOrderStateDetailReplace.this, ActivityHighPayedOrderStateDetailReplace.this));
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		} catch (JSONException e)
		{
			e.printStackTrace();
		}

		showDialog();
	}

	/**
	 * Asks the server to repeat this order. The reply opens the menu screen when it names a
	 * cafeteriaId.
	 */
	private void requestOneMoreOrder(String userId, String orderId)
	{
		try
		{
			ZApplication.useHttp(this, HttpRequesterUtil.requestOneMoreOrderParams(userId, orderId), "http://www.app.example/theOrder/1512", new HttpResponseHandler(
					"http://www.app.example/theOrder/1512", ActivityHighPayedOrderStateDetailReplace.this, ActivityHighPayedOrderStateDetailReplace.this));
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		} catch (JSONException e)
		{
			e.printStackTrace();
		}

		showDialog();
	}

	/********************************************************************************************************************
	 * 以下是各种点击事件的实现函数
	 ********************************************************************************************************************/
	@Override
	public void onClick(View view)
	{
		// Handles the shop row, the repeat-order button and the two bottom buttons of the status
		// tab. The bottom buttons act on the stored audit, matching the labels set by
		// setStatusBtnsDisplayEffect.
		switch (view.getId())
		{
			// The shop page opens with cafeteriaId from the map and the logo extra, with an empty
			// icon when the extra is absent.
			case R.id.de_trade_layout:
				if (requestDetailMap.containsKey("salename"))
				{
					Intent intent = new Intent(this, HighGradeTakeOutDetailActivity.class);
					HighGradeTakeout takeOutMerchant = new HighGradeTakeout();
					takeOutMerchant.setId(requestDetailMap.get("cafeteriaId").toString());
					takeOutMerchant.setIcon(orderLogo == null ? "" : orderLogo);
					intent.putExtra("HighGradeTakeout", takeOutMerchant);
					intent.putExtra("belong", typeString);
					startActivity(intent);
				}
				break;
			case R.id.one_more_order_btn:
				// A user without an id goes straight to the menu screen with
				// FLAG_ACTIVITY_CLEAR_TOP. A logged-in user first asks the server through
				// requestOneMoreOrder.
				String userId = Utils.getUserId(this);
				if (userId == null || userId.equals(""))//未登录
				{
					Intent intent = new Intent(this, HighGradeMenuActivity.class);
					HighGradeTakeout takeOutMerchant = new HighGradeTakeout();
					takeOutMerchant.setId(requestDetailMap.get("cafeteriaId").toString());
					intent.putExtra("HighGradeTakeout", takeOutMerchant);
					intent.putExtra("category", typeString);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
				else//已登录
				{
					requestOneMoreOrder(userId, orderId);
				}
				break;
			case R.id.shared_img_btn:
				if(requestDetailMap.containsKey("bonusLogo") && requestDetailMap.containsKey("bonusUrl")){

				}
				break;
			case R.id.status_left_btn:
				if (requestDetailMap.containsKey("audit"))
				{
					// Both flags are cleared before acting, so the next tab switch fetches fresh
					// data once the action has changed the order.
					hasRequestDetail = false;
					hasRequestStatus = false;
					String audit = (String) requestDetailMap.get("audit");
					// Audit 0 asks to cancel, 1 and 2 send requestTheOrderParams_CD, and 3 repeats
					// the order for a logged-in user. setStatusBtnsDisplayEffect keeps this button
					// hidden for 4, 5 and 6.
					if (audit.equals("0"))//等待支付
					{
						cancelOrderDialogOperation();
					}
					else if (audit.equals("1"))//等待商家接单
					{
						requestTheOrderParams_CD(orderId);
					}
					else if (audit.equals("2"))//正在制作配送
					{
						requestTheOrderParams_CD(orderId);
					}
					else if (audit.equals("3"))//已收货
					{
						userId = Utils.getUserId(this);
						if (userId == null || userId.equals(""))//未登录
						{

						}
						else//已登录
						{
							requestOneMoreOrder(userId, orderId);
						}
					}
					else if (audit.equals("4"))//订单取消
					{

					}
					else if (audit.equals("5"))//退款中
					{

					}
					else if (audit.equals("6"))//已退款
					{

					}
				}
				break;
			// Right button by audit: 0 pays, 1 asks for a refund, 2 confirms receipt, 3 opens the
			// comment screen, 4 and 6 open the complaint screen, and 5 offers a call to customer
			// service. Both flags are cleared first, as for the left button.
			case R.id.status_right_btn:
				if (requestDetailMap.containsKey("audit"))
				{
					hasRequestDetail = false;
					hasRequestStatus = false;
					String audit = (String) requestDetailMap.get("audit");
					if (audit.equals("0"))//等待支付
					{
						gotoPay();
					}
					else if (audit.equals("1"))//等待商家接单
					{
						replyRefundOrderDialogShow();
					}
					else if (audit.equals("2"))//正在制作配送
					{
						requestTheOrderParams_QRSH(orderId);
					}
					else if (audit.equals("3"))//已收货
					{
						gotoComment();
					}
					else if (audit.equals("4"))//订单取消
					{
						gotoComplain();
					}
					else if (audit.equals("5"))//退款中
					{
						contactCustomService();
					}
					else if (audit.equals("6"))//已退款
					{
						gotoComplain();
					}
				}
				break;
		}

	}

	/*********************************************************************************************************************
	 * 以下是 Http 请求回调接口的实现
	 ********************************************************************************************************************/
	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, String action)
	{
		// A failed request only closes the wait dialog and stops the refresh indicator. The flags
		// stay false, so switching to the tab again retries.
		dismissDialog();
		if(presenter != null)
		{
			presenter.setSwipeRefreshLayoutStatus(false);
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response, int result, String action)
	{
		// Every reply first closes the wait dialog and stops the refresh indicator, whatever its
		// action or result.
		dismissDialog();
		if(presenter != null)
		{
			presenter.setSwipeRefreshLayoutStatus(false);
		}
		LLog.i(TAG, "response==>" + response.toString() + ",result=====>" + result + ",action=====>" + action);
		// The action string is the URL the request was sent to, so each branch matches one request
		// method.
		if (action.equals("http://www.app.example/theOrder/1505"))
		{
			String resultString = response.optString("result");
			// Only a result of 1500 is processed; any other value skips to the bottom-bar update
			// at the end.
			if (resultString.equals("1500"))
			{
				// The server echoes the requested type. 1 selects the detail branch, and any other
				// value the status branch.
				String requestType = response.optString("type");
				if (requestType != null && requestType.equals("1"))//详情接口
				{
					// Marked before parsing, so tab switches stop refetching once this reply has
					// been taken in.
					hasRequestDetail = true;
					requestDetailMap.put("createTime", response.optString("createTime"));
					requestDetailMap.put("systemTime", response.optString("systemTime"));
					requestDetailMap.put("costPrice", response.optString("costPrice"));
					requestDetailMap.put("orderType", response.optString("orderType"));
					requestDetailMap.put("ordernum", response.optString("ordernum"));
					requestDetailMap.put("audit", response.optString("audit"));
					requestDetailMap.put("cdStatus", response.optString("cdStatus"));
					requestDetailMap.put("complaint", response.optString("complaint"));
					requestDetailMap.put("packPrice", response.optString("packPrice"));
					requestDetailMap.put("requireTime", response.optString("requireTime"));
					requestDetailMap.put("price", response.optString("price"));
					requestDetailMap.put("address", response.optString("address"));
					requestDetailMap.put("salename", response.optString("salename"));
					String cancelState = response.optString("cancelState");
					requestDetailMap.put("cancelState", cancelState);
					requestDetailMap.put("userName", response.optString("userName"));
					requestDetailMap.put("boxPrice", response.optString("boxPrice"));
					requestDetailMap.put("dPrice", response.optString("dPrice"));
					requestDetailMap.put("requireTime", response.optString("requireTime"));
					requestDetailMap.put("cafeteriaId", response.optString("cafeteriaId"));
					requestDetailMap.put("cateMobile", response.optString("cateMobile"));
					// isComment is stored with opt rather than optString, so it keeps whatever
					// JSON type the server sent, for example Integer or String.
					// setStatusBtnsDisplayEffect and the check in the audit "3" detail branch
					// both compare its string form against "0".
					requestDetailMap.put("isComment", response.opt("isComment"));
					requestDetailMap.put("onTime",response.opt("onTime"));
					requestDetailMap.put("peopleNum", response.optString("peopleNum"));//用餐人数

					if(requestDetailMap != null && requestDetailMap.containsKey("salename") && !requestDetailMap.get("salename").equals(""))
					{
						titleView.getTitleButton(1).setVisibility(View.VISIBLE);
					}
					titleView.getTitleButton(2).setVisibility(View.VISIBLE);

					// Share data comes from the wap object. A logo that does not contain http is
					// prefixed with the site root, and a missing one gets a default image. The url
					// falls back to the shareUrl field and is stored only when non-empty, so an
					// earlier value survives a later empty one.
					JSONObject wapObject = response.optJSONObject("wap");
					if (wapObject != null)
					{
						String shareLogo = wapObject.optString("logo");
						if (shareLogo != null && !shareLogo.equals(""))
						{
							if (!shareLogo.contains("http"))
							{
								shareLogo = "http://www.app.example/" + shareLogo;
							}
							requestDetailMap.put("shareLogo", shareLogo);
						}else
						{
							requestDetailMap.put("shareLogo", "http://www.app.example/common/images/z_images/logo.png");
						}
						requestDetailMap.put("shareTitle", wapObject.optString("title"));
						requestDetailMap.put("shareContent", wapObject.optString("content"));
						String shareUrl = wapObject.optString("url");
						if(shareUrl == null || shareUrl.trim().equals(""))
						{
							shareUrl = wapObject.optString("shareUrl");
						}
						if (shareUrl != null && !shareUrl.equals(""))
						{
							requestDetailMap.put("shareUrl", shareUrl);
						}
					}

					// Dishes are replaced only when menuInfo has items, so a missing or empty
					// array leaves the previous list on screen. Each row takes its price from
					// menuCount and uses count for both count and sales.
					JSONArray foodArray = response.optJSONArray("menuInfo");
					if (foodArray != null && foodArray.length() > 0)
					{
						foods.clear();
						for (int i = 0; i < foodArray.length(); i++)
						{
							JSONObject obj = foodArray.optJSONObject(i);
							String menuId = obj.optString("menuId");
							String title = obj.optString("title");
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
					//拼装数据
					ArrayList<EntityForJsonParser.ActiveInfo> activeInfos = new ArrayList<>();
					// Discount rows are assembled coupon first, then one row per activeInfo entry.
					// Each amount is formatted by getFormatMoney.
					JSONObject couponJsonObject = response.optJSONObject("coupon");
					if (couponJsonObject != null && couponJsonObject.optString("couponsName") != null)
					{
						EntityForJsonParser.ActiveInfo info = new EntityForJsonParser().new ActiveInfo();
						info.subtractName = couponJsonObject.optString("couponsName");
						info.cutPrice = Utils.getFormatMoney(couponJsonObject.optDouble("facevalue"));
						activeInfos.add(info);
					}
					JSONArray aiArray = response.optJSONArray("activeInfo");
					if (aiArray != null && aiArray.length() > 0)
					{
						for (int i = 0; i < aiArray.length(); i++)
						{
							JSONObject obj = aiArray.optJSONObject(i);
							String activeName = obj.optString("activeName");
							double activePrice = obj.optDouble("activePrice");
							EntityForJsonParser.ActiveInfo info = new EntityForJsonParser().new ActiveInfo();
							info.subtractName = activeName;
							info.cutPrice = Utils.getFormatMoney(activePrice);
							activeInfos.add(info);
						}
					}

					// With no discounts, the list and the line above the price block are hidden.
					// Otherwise a new adapter is bound.
					if (activeInfos != null && activeInfos.size() > 0)
					{
						acitivityInfoAdapter = new AcitivityInfoAdapter(activeInfos);
						order_favorableListView.setAdapter(acitivityInfoAdapter);
						order_favorableListView.setVisibility(View.VISIBLE);
					}
					else
					{
						order_favorableListView.setVisibility(View.GONE);
						de_price_layout_topline.setVisibility(View.GONE);
					}

					// salename was just stored by this reply, so the title lookup always finds it.
					titleView.setTitleText(requestDetailMap.get("salename").toString());
					String audit = requestDetailMap.get("audit").toString();
					String orderType = requestDetailMap.get("orderType").toString();
					// Both buttons are hidden and given the default background before the audit
					// branch, so a branch only has to show what its state needs.
					de_left_btn.setVisibility(View.INVISIBLE);
					de_right_btn.setVisibility(View.INVISIBLE);

					de_left_btn.setBackgroundResource(R.drawable.takeout_order_status_btn);
					de_right_btn.setBackgroundResource(R.drawable.takeout_order_status_btn);

					LLog.e(TAG,"audit===============" + audit);
					// Audit 0 splits by orderType. Type 1 is an online order awaiting payment. Any
					// other type is cash on delivery, and then an empty onTime is shown as not yet
					// accepted by the merchant.
					if (audit.equals("0"))//等待支付
					{
						// orderType is stored as a String, so comparing it with 1 through equals
						// works directly.
						if(requestDetailMap.get("orderType").equals("1"))//在线
						{
							de_status_tv.setText("订单提交成功，等待付款");
							de_right_btn.setVisibility(View.VISIBLE);
							de_right_btn.setText("去支付");
							count_down_button.setVisibility(View.VISIBLE);
							clock.setVisibility(View.VISIBLE);
							de_left_btn.setVisibility(View.VISIBLE);
							de_left_btn.setText("取消订单");
							de_left_btn.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
							de_left_btn.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									cancelOrderDialogOperation();
								}
							});
							de_right_btn.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									gotoPay();
								}
							});
						}
						else//餐到付款未下单完成
						{
							LLog.e(TAG,"..............................1");
							// onTime comes from opt in this reply, so it may be null or not a
							// string. A null and an empty string form both count as not accepted.
							if(requestDetailMap.get("onTime") == null || requestDetailMap.get("onTime").toString().equals(""))
							{
								de_right_btn.setVisibility(View.VISIBLE);
								de_left_btn.setVisibility(View.GONE);
								de_status_tv.setText("餐到付款订单，等待商家接单");
								de_right_btn.setText("催单");

								de_right_btn.setOnClickListener(new View.OnClickListener(){
									@Override
									public void onClick(View view)
									{
										requestTheOrderParams_CD(orderId);
									}
								});
							}else
							{
								de_status_tv.setText("餐到付款订单,商家已接单");
								de_left_btn.setVisibility(View.GONE);
								de_right_btn.setVisibility(View.VISIBLE);
								de_right_btn.setText("确认收货");

								de_right_btn.setOnClickListener(new View.OnClickListener(){
									@Override
									public void onClick(View view)
									{
										LLog.e(TAG,"..............................1");
										requestTheOrderParams_QRSH(orderId);
									}
								});
							}
						}
					}
					else if (audit.equals("1"))//等待商家接单
					{
						// For online orders, cdStatus 0 offers requestTheOrderParams_CD. Any other
						// value shows the 已催单 label and sets no new listener.
						if(orderType.equals("1"))//在线
						{
							de_status_tv.setText("status_2，等待商家接单");
							if(requestDetailMap.get("cdStatus").toString().equals("0"))
							{
								de_left_btn.setVisibility(View.VISIBLE);
								de_left_btn.setText("催单");
								de_left_btn.setOnClickListener(new View.OnClickListener()
								{
									@Override
									public void onClick(View v)
									{
										requestTheOrderParams_CD(orderId);
									}
								});
							}
							else
							{
								de_left_btn.setVisibility(View.VISIBLE);
								de_left_btn.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
								de_left_btn.setText("已催单");
							}
							de_right_btn.setVisibility(View.VISIBLE);
							de_right_btn.setText("申请退款");
							de_right_btn.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
							de_right_btn.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									replyRefundOrderDialogShow();
								}
							});
						}
						else //餐到付款
						{
							// A cash-on-delivery order with onTime set offers only receipt
							// confirmation. Otherwise it offers requestTheOrderParams_CD on the
							// right and a confirmed cancel on the left.
							if(requestDetailMap.get("onTime") != null&& !requestDetailMap.get("onTime").toString().equals("")){
								de_status_tv.setText("餐到付款订单,商家已接单");

								de_left_btn.setVisibility(View.INVISIBLE);
								de_right_btn.setVisibility(View.VISIBLE);
								de_right_btn.setText("确认收货");

								de_right_btn.setOnClickListener(new View.OnClickListener(){
									@Override
									public void onClick(View view)
									{
										LLog.e(TAG,"..............................1");
										requestTheOrderParams_QRSH(orderId);
									}
								});
							}else
							{
								de_status_tv.setText("餐到付款订单，等待商家接单");
								if(requestDetailMap.get("cdStatus").toString().equals("0"))
								{
									de_right_btn.setVisibility(View.VISIBLE);
									de_right_btn.setText("催单");
									de_right_btn.setOnClickListener(new View.OnClickListener()
									{
										@Override
										public void onClick(View v)
										{
											requestTheOrderParams_CD(orderId);
										}
									});
								}
								else
								{
									de_right_btn.setVisibility(View.VISIBLE);
									de_right_btn.setText("已催单");
									de_right_btn.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
								}
								//取消订单
								de_left_btn.setVisibility(View.VISIBLE);
								de_left_btn.setText("取消订单");
								de_left_btn.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
								de_left_btn.setOnClickListener(new View.OnClickListener(){
									@Override
									public void onClick(View view)
									{
										final HintMessageDialog hintDialog = new HintMessageDialog(ActivityHighPayedOrderStateDetailReplace.this);
										hintDialog.showHintDialogForSetHead("是否取消订单？", new HintDialogListener()
										{
											@Override
											public void submitListener()
											{
												requestTheOrderParams_QXDD(orderId);
												hintDialog.dismiss();
											}

											@Override
											public void cancelListener()
											{
												hintDialog.dismiss();
											}
										}, "取消", "确定");
									}
								});
							}
						}
					}
					else if (audit.equals("2"))//正在制作配送
					{
						// While the order is being made and delivered, only receipt confirmation
						// is offered.
						de_status_tv.setText("商家已接单，制作配送中");
						de_right_btn.setVisibility(View.VISIBLE);
						de_right_btn.setText("确认收货");
						de_right_btn.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								requestTheOrderParams_QRSH(orderId);
							}
						});
					}
					else if (audit.equals("3"))//已收货
					{
						// A received order offers the comment screen while isComment reads 0.
						// Otherwise the button shows 已评价 and its listener does nothing.
						de_status_tv.setText("订单完成，已确认收货");
						de_right_btn.setVisibility(View.VISIBLE);

						// This is true when isComment's string form is "0", whether it was sent
						// as a number or a String.
						if ("0".equals(String.valueOf(requestDetailMap.get("isComment"))))//未评论
						{
							de_right_btn.setText("去点评");
							de_right_btn.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									gotoComment();
								}
							});
						}
						else
						{
							de_right_btn.setText("已评价");
							de_right_btn.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
							de_right_btn.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View v)
								{

								}
							});
						}
					}
					else if (audit.equals("4"))//订单取消
					{
						// A cancelled order sets isTimeOut, so a later status reply starts no
						// countdown. cancelState 1, 2 and 3 each set their own status text, and
						// any other value leaves both buttons hidden.
						isTimeOut = true;
						if (cancelState.equals("1"))
						{
							de_status_tv.setText("订单取消（已被商家取消）");
							if (requestDetailMap.get("complaint").toString().equals("0"))
							{
								de_right_btn.setVisibility(View.VISIBLE);
								de_right_btn.setText("订单投诉");
								de_right_btn.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
								de_right_btn.setOnClickListener(new View.OnClickListener()
								{
									@Override
									public void onClick(View v)
									{

									}
								});
							}
						}
						else if (cancelState.equals("2"))
						{
							de_status_tv.setText("订单取消(用户取消)");
							if (requestDetailMap.get("complaint").toString().equals("0"))
							{
								de_right_btn.setVisibility(View.VISIBLE);
								de_right_btn.setText("订单投诉");
								de_right_btn.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
								de_right_btn.setOnClickListener(new View.OnClickListener()
								{
									@Override
									public void onClick(View v)
									{
										gotoComplain();
									}
								});
							}
						}
						else if(cancelState.equals("3"))
						{
							de_status_tv.setText("订单取消（支付超时，订单已取消）");
							if (requestDetailMap.get("complaint").toString().equals("0"))
							{
								de_right_btn.setVisibility(View.VISIBLE);
								de_right_btn.setText("订单投诉");
								de_right_btn.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
								de_right_btn.setOnClickListener(new View.OnClickListener()
								{
									@Override
									public void onClick(View v)
									{
										Intent intent = new Intent(ActivityHighPayedOrderStateDetailReplace.this, ComplaintActivity.class);
										intent.putExtra("orderId", orderId);
										startActivityForResult(intent, RequestCodeAddComplaint);
									}
								});
							}
						}
					}
					else if (audit.equals("5"))//退款中(用户申请退款|订单被商户取消)
					{
						// During a refund the text follows cancelState, with a plain label for
						// values other than 1 and 2. The right button is either the complaint
						// entry or the 已投诉 label with no new listener.
						if (cancelState.equals("2"))
						{
							de_status_tv.setText("退款中（用户申请退款）");
						}
						else if (cancelState.equals("1"))
						{
							de_status_tv.setText("退款中（订单已被商家取消）");
						}
						else
						{
							de_status_tv.setText("退款中");
						}
						de_right_btn.setVisibility(View.VISIBLE);
						if (requestDetailMap.get("complaint").toString().equals("0"))
						{
							de_right_btn.setText("订单投诉");
							de_right_btn.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
							de_right_btn.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									Intent intent = new Intent(ActivityHighPayedOrderStateDetailReplace.this, ComplaintActivity.class);
									intent.putExtra("orderId", orderId);
									startActivityForResult(intent, RequestCodeAddComplaint);
								}
							});
						}
						else
						{
							de_right_btn.setText("已投诉");
							de_right_btn.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
						}
					}
					else if (audit.equals("6"))//已退款
					{
						// Refunded orders use the same complaint rule as refunds in progress.
						de_status_tv.setText("已退款");
						de_right_btn.setVisibility(View.VISIBLE);
						if (requestDetailMap.get("complaint").toString().equals("0"))
						{
							de_right_btn.setText("订单投诉");
							de_right_btn.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
							de_right_btn.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									Intent intent = new Intent(ActivityHighPayedOrderStateDetailReplace.this, ComplaintActivity.class);
									intent.putExtra("orderId", orderId);
									startActivityForResult(intent, RequestCodeAddComplaint);
								}
							});
						}
						else
						{
							de_right_btn.setText("已投诉");
							de_right_btn.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
						}

					}
					// Amounts are parsed from the stored strings with Double.parseDouble, so an
					// empty field in the reply makes this throw NumberFormatException.
					de_trade_shop_tv.setText(requestDetailMap.get("salename").toString());
					de_transport_price.setText("￥" + Utils.getFormatMoney(Double.parseDouble(requestDetailMap.get("dPrice").toString())));
					de_total_price.setText("￥" + Utils.getFormatMoney(Double.parseDouble(requestDetailMap.get("price").toString())));
					de_box_price.setText("￥" + Utils.getFormatMoney(Double.parseDouble(requestDetailMap.get("boxPrice").toString())));
					de_package_price.setText("￥" + Utils.getFormatMoney(Double.parseDouble(requestDetailMap.get("packPrice").toString())));
					tv_oldPrice.setText("￥" + Utils.getFormatMoney(Double.parseDouble(requestDetailMap.get("costPrice").toString())));
					// The original price is hidden when its text equals the paid price's text. The
					// check compares text, so 10 and 10.0 count as different.
					if (requestDetailMap.get("costPrice").toString().equals(requestDetailMap.get("price").toString()))
					{
						tv_oldPrice.setVisibility(View.INVISIBLE);
					}
					else
					{
						tv_oldPrice.setVisibility(View.VISIBLE);
					}
					de_order_id.setText(getResources().getString(R.string.order_no_with4unit_width) + "：" + requestDetailMap.get("ordernum").toString());
					de_order_date.setText("下单时间：" + requestDetailMap.get("createTime").toString());
					de_order_person.setText(getResources().getString(R.string.contact_with4unit_width) + "：" + requestDetailMap.get("userName").toString());
					de_order_people_number.setVisibility(View.VISIBLE);
					de_order_people_number.setText("用餐人数：" + requestDetailMap.get("peopleNum").toString());

					// The phone number is read from the reply itself and is not kept in the map.
					de_order_mobile.setText("联系电话：" + response.optString("mobile"));
					de_order_addr.setText("送餐地址：" + requestDetailMap.get("address").toString());
					// orderType 1 shows online payment; any other value shows cash on delivery.
					de_order_paytype.setText("支付方式：" + (requestDetailMap.get("orderType").toString().equals("1")?"在线支付":"餐到付款"));
					de_order_arrival_time.setText("配送时间：" + requestDetailMap.get("requireTime").toString());
				}
				else//状态接口
				{
					// Status branch: stores the fields that the buttons, countdown and call
					// helpers need. It then rebuilds the step indicator and the timeline from
					// audit, orderType, cancelState and the delivery fields, and refreshes the
					// list.
					hasRequestStatus = true;
					String createTime = response.optString("createTime");
					String ontime = response.optString("onTime");
					String ordernum = response.optString("ordernum");
					String audit = response.optString("audit");
					String payTime = response.optString("payTime");
					String cancelState = response.optString("cancelState");

					String orderType = response.optString("orderType");
					String complaint = response.optString("complaint");
					String complaintTime = response.optString("complaintTime");
					String cancelTime = response.optString("cancelTime");
					String serviceTime = response.optString("serviceTime");
					String refundedTime = response.optString("refundedTime");
					String refundingTime = response.optString("refundingTime");
					String emsNo = response.optString("emsNo");
					String emsName = response.optString("emsName");

					String receiveMobile = response.optString("receiveMobile");
					String predictTime = response.optString("predictTime");

					requestDetailMap.put("emsNo", emsNo);
					requestDetailMap.put("receiveMobile", receiveMobile);

					// A bonus object decides whether shared_img_btn is visible, showing it only
					// when popUpBonus is 1. bonusLogo is always prefixed with the site root,
					// unlike the wap logo.
					JSONObject bonusObj = response.optJSONObject("bonus");
					if(bonusObj != null)
					{
						String popUpBonus = bonusObj.optString("popUpBonus");
						if(popUpBonus != null && popUpBonus.equals("1"))
						{
							shared_img_btn.setVisibility(View.VISIBLE);
						}else
						{
							shared_img_btn.setVisibility(View.GONE);
						}
						requestDetailMap.put("popUpBonus", popUpBonus);
						requestDetailMap.put("bonusUrl", bonusObj.optString("bonusUrl"));
						requestDetailMap.put("bonusLogo", "http://www.app.example/" + bonusObj.optString("bonusLogo"));
						requestDetailMap.put("bonusTitle", bonusObj.optString("title"));
						requestDetailMap.put("bonusContent", bonusObj.optString("content"));
					}
					requestDetailMap.put("cateMobile", response.optString("cateMobile"));
					requestDetailMap.put("salename", response.optString("salename"));
					requestDetailMap.put("emsNo", emsNo);
					// Stored as Double here, unlike in the detail reply. Readers go through
					// toString, which gives text such as 12.5.
					requestDetailMap.put("costPrice", response.optDouble("costPrice"));
					requestDetailMap.put("price", response.optDouble("price"));
					requestDetailMap.put("ordernum", ordernum);
					requestDetailMap.put("payTime", payTime);
					requestDetailMap.put("serviceTime", serviceTime);
					requestDetailMap.put("predictTime", predictTime);
					requestDetailMap.put("complaint", complaint);

					requestDetailMap.put("complaintTime", complaintTime);
					requestDetailMap.put("servicePhone", response.optString("servicePhone"));
					requestDetailMap.put("audit", audit);
					requestDetailMap.put("cancelTime", cancelTime);
					requestDetailMap.put("cateMobile", response.optString("cateMobile"));
					requestDetailMap.put("onTime", ontime);
					requestDetailMap.put("cancelState", cancelState);
					requestDetailMap.put("cateTel", response.optString("cateTel"));
					requestDetailMap.put("isComment", response.opt("isComment"));
					// The bottom bar shows the price straight from the reply.
					status_bottom_price.setText("￥" + Utils.getFormatMoney(response.optDouble("price")));
					// createTime and systemTime must be stored before setupCountDown runs, since
					// it reads both from the map to compute the time left.
					requestDetailMap.put("createTime",response.optString("createTime"));
					requestDetailMap.put("systemTime",response.optString("systemTime"));

					// A new CountDownTimer replaces any earlier one on every status response whose
					// audit is "0" and that has not timed out.
					// Each one starts from the freshly computed remaining time.
					setupCountDown();
					titleView.setTitleText(requestDetailMap.get("salename").toString());

					// Share data is handled exactly as in the detail branch.
					JSONObject wapObject = response.optJSONObject("wap");
					if (wapObject != null)
					{
						String shareLogo = wapObject.optString("logo");
						if (shareLogo != null && !shareLogo.equals(""))
						{
							if (!shareLogo.contains("http"))
							{
								shareLogo = "http://www.app.example/" + shareLogo;
							}
							requestDetailMap.put("shareLogo", shareLogo);
						}else
						{
							requestDetailMap.put("shareLogo", "http://www.app.example/common/images/z_images/logo.png");
						}
						requestDetailMap.put("shareTitle", wapObject.optString("title"));
						requestDetailMap.put("shareContent", wapObject.optString("content"));
						String shareUrl = wapObject.optString("url");
						if (shareUrl == null || shareUrl.trim().equals(""))
						{
							shareUrl = wapObject.optString("shareUrl");
						}
						if (shareUrl != null && !shareUrl.equals(""))
						{
							requestDetailMap.put("shareUrl", shareUrl);
						}
					}

					st_order_no.setText("订单号：" + ordernum);
					// The list is cleared in place because the adapter was built around this same
					// list object.
					if (flowList != null && flowList.size() > 0)
					{
						flowList.clear();
					}

					//下面就是各种步骤时的显示特征
					if (audit.equals("0"))//等待支付
					{
						// An unpaid order whose countdown already ran out is drawn as submitted
						// then cancelled on the two-step indicator, even though the server still
						// reports audit 0.
						if (isTimeOut)
						{
							setViewShowByDiffStep(2, "订单提交", "订单取消");
							flowList.add(new PayStatusFlow(1, "订单提交成功，等待付款", createTime));
							flowList.add(new PayStatusFlow(5, "订单取消（支付超时，订单已取消）", cancelTime));
						}
						else
						{
							setViewShowByStep(1, "订单提交", "制作配送中", "已收货");
							flowList.add(new PayStatusFlow(1, "订单提交成功，等待付款", createTime));
						}
					}
					else if (audit.equals("1"))//等待商家接单
					{
						// Audit 1: online orders sit at step 1 with a submitted entry and a second
						// entry stamped with payTime. Cash-on-delivery orders move to step 2 with
						// an accepted entry once onTime is set, and stay at step 1 otherwise.
						if(orderType.equals("1"))
						{
							setViewShowByStep(1, "订单提交", "制作配送中", "已收货");
							flowList.add(new PayStatusFlow(1, "订单提交成功，等待付款", createTime));
							flowList.add(new PayStatusFlow(10, "status_2，等待商家接单", payTime));
						}else//餐到付款
						{
							if(ontime != null && !ontime.equals(""))
							{
								setViewShowByStep(2, "订单提交", "商家接单", "已收货");
								flowList.add(new PayStatusFlow(10, "餐到付款订单提交，等待商家接单", createTime));
								flowList.add(new PayStatusFlow(2, "商家已接单，美食制作中", ontime));
							}else
							{
								setViewShowByStep(1, "订单提交", "商家接单", "已收货");
								flowList.add(new PayStatusFlow(10, "餐到付款订单提交，等待商家接单", createTime));
							}
						}
					}
					else if (audit.equals("2"))//正在制作配送
					{
						// Audit 2 sits at step 2. The entries after submission depend on emsNo and
						// receiveMobile.
						if (orderType.equals("1"))
						{
							setViewShowByStep(2, "订单提交", "制作配送中", "已收货");
							flowList.add(new PayStatusFlow(1, "订单提交成功，等待付款", createTime));
							flowList.add(new PayStatusFlow(10, "status_2，等待商家接单", payTime));

							// With neither emsNo nor receiveMobile, one combined entry is added;
							// otherwise emsNo wins over receiveMobile. Example: emsName X, emsNo
							// A1 and predictTime 10:30 give an accepted entry plus a delivery
							// entry reading XA1, a line break and 10:30. An empty predictTime
							// drops the line break.
							if (emsNo.length() <= 0 && receiveMobile.length() <= 0)
							{
								flowList.add(new PayStatusFlow(3, "商家已接单，制作配送中", ontime));
							}
							else
							{
								if (emsNo != null && !emsNo.equals(""))
								{
									flowList.add(new PayStatusFlow(2, "商家已接单", ontime));
									flowList.add(new PayStatusFlow(8, "配送中", emsName + emsNo + (predictTime.length() > 0 ? "\n"
											+ predictTime : ""), 2));
								}
								else if (receiveMobile != null && !receiveMobile.equals(""))
								{
									flowList.add(new PayStatusFlow(2, "商家已接单", ontime));
									flowList.add(new PayStatusFlow(9, "配送中", getResources().getString(R.string.phone_number_of_dispatcher) + receiveMobile,
											1));
								}
							}
						}
						else
						{
							setViewShowByStep(2, "订单提交", "制作配送中", "已收货");
							flowList.add(new PayStatusFlow(10, "餐到付款订单提交，等待商家接单", createTime));

							if (emsNo.length() <= 0 && receiveMobile.length() <= 0)
							{
								flowList.add(new PayStatusFlow("商家已接单，制作配送中", ontime));
							}
							else
							{
								if (emsNo != null && !emsNo.equals(""))
								{
									flowList.add(new PayStatusFlow(2, "商家已接单", ontime));
									flowList.add(new PayStatusFlow(8, "配送中", emsName + emsNo + (predictTime.length() > 0 ? "\n"
											+ predictTime : ""), 2));
								}
								else if (receiveMobile != null && !receiveMobile.equals(""))
								{
									flowList.add(new PayStatusFlow(2, "商家已接单", ontime));
									flowList.add(new PayStatusFlow(9, "配送中", getResources().getString(R.string.phone_number_of_dispatcher) + receiveMobile,
											1));
								}
							}
						}
					}
					else if (audit.equals("3"))//已收货
					{
						// Audit 3 lights all three steps. The timeline ends with a receipt entry
						// stamped serviceTime, after delivery entries chosen by the same emsNo and
						// receiveMobile rule as audit 2.
						setViewShowByStep(3, "订单提交", "制作配送中", "已收货");
						if (orderType.equals("1"))//在线支付
						{
							flowList.add(new PayStatusFlow(1, "订单提交成功，等待付款", createTime));
							flowList.add(new PayStatusFlow(10, "status_2，等待商家接单", payTime));

							if (emsNo.length() <= 0 && receiveMobile.length() <= 0)
							{
								flowList.add(new PayStatusFlow(3, "商家已接单，制作配送中", ontime));
							}
							else
							{
								if (emsNo != null && !emsNo.equals(""))
								{
									flowList.add(new PayStatusFlow(2, "商家已接单", ontime));
									flowList.add(new PayStatusFlow(8, "配送中", emsName + emsNo + (predictTime.length() > 0 ? "\n"
											+ predictTime : ""), 2));
								}
								else if (receiveMobile != null && !receiveMobile.equals(""))
								{
									flowList.add(new PayStatusFlow(2, "商家已接单", ontime));
									flowList.add(new PayStatusFlow(9, "配送中", getResources().getString(R.string.phone_number_of_dispatcher) + receiveMobile,
											1));
								}
							}
							flowList.add(new PayStatusFlow(4, "已确认收货", serviceTime));
						}
						else  //餐到付款
						{
							flowList.add(new PayStatusFlow(10, "餐到付款订单提交，等待商家接单", createTime));

							if (emsNo.length() <= 0 && receiveMobile.length() <= 0)
							{
								flowList.add(new PayStatusFlow(3, "商家已接单，制作配送中", ontime));
							}
							else
							{
								if (emsNo != null && !emsNo.equals(""))
								{
									flowList.add(new PayStatusFlow(2, "商家已接单", ontime));
									flowList.add(new PayStatusFlow(8, "配送中", emsName + emsNo + (predictTime.length() > 0 ? "\n"
											+ predictTime : ""), 2));
								}
								else if (receiveMobile != null && !receiveMobile.equals(""))
								{
									flowList.add(new PayStatusFlow(2, "商家已接单", ontime));
									flowList.add(new PayStatusFlow(9, "配送中", getResources().getString(R.string.phone_number_of_dispatcher) + receiveMobile,
											1));
								}
							}
							flowList.add(new PayStatusFlow(4, "餐到付款,已确认收货", serviceTime));
						}
					}
					else if (audit.equals("4"))//订单取消
					{

						// cancelState 1 shows the merchant-cancel text. Online orders and
						// cash-on-delivery orders without onTime keep the three-step indicator at
						// step 2, while a cash-on-delivery order with onTime switches to the
						// two-step one. An accepted entry appears exactly when onTime is
						// non-empty.
						if (cancelState.equals("1"))//商家取消订单
						{
							if(ontime == null || ontime.equals(""))
							{
								if (orderType.equals("1"))
								{
									setViewShowByStep(2, "订单提交", "订单取消", "已退款");
									flowList.add(new PayStatusFlow(1, "订单提交成功，等待付款", createTime));
									flowList.add(new PayStatusFlow(10, "status_2，等待商家接单", payTime));
									if(ontime!=null && ontime.length() >0)
									{
										flowList.add(new PayStatusFlow(2, "商家已接单", ontime));
									}
									flowList.add(new PayStatusFlow(5, "订单取消（订单被商家取消）", cancelTime));
								}
								else
								{
									setViewShowByStep(2, "订单提交", "订单取消", "已退款");
									flowList.add(new PayStatusFlow(10, "餐到付款订单提交，等待商家接单", createTime));
									flowList.add(new PayStatusFlow(5, "订单取消（订单被商家取消）", cancelTime));
								}
							}else
							{
								if (orderType.equals("1"))
								{
									setViewShowByStep(2, "订单提交", "订单取消", "已退款");
									flowList.add(new PayStatusFlow(1, "订单提交成功，等待付款", createTime));
									flowList.add(new PayStatusFlow(10, "status_2，等待商家接单", payTime));
									flowList.add(new PayStatusFlow(2, "商家已接单", ontime));
									flowList.add(new PayStatusFlow(5, "订单取消（订单被商家取消）", cancelTime));
								}else//餐到付款订单
								{
									setViewShowByDiffStep(2, "订单提交", "订单取消");
									flowList.add(new PayStatusFlow(10, "餐到付款订单提交，等待商家接单", createTime));
									if (ontime != null && ontime.length() > 0)
									{
										flowList.add(new PayStatusFlow(2, "商家已接单", ontime));
									}
									flowList.add(new PayStatusFlow(5, "订单取消（订单被商家取消）", cancelTime));
								}
							}

						}
						else if (cancelState.equals("2"))//用户取消订单
						{
							// cancelState 2 and 3 both use the two-step indicator and differ only
							// in the cancel text. orderType picks the first entry.
							if (orderType.equals("1"))
							{
								setViewShowByDiffStep(2, "订单提交", "订单取消");
								flowList.add(new PayStatusFlow(1, "订单提交成功，等待付款", createTime));
								flowList.add(new PayStatusFlow(5, "订单取消（用户取消）", cancelTime));
							}
							else
							{
								setViewShowByDiffStep(2, "订单提交", "订单取消");
								flowList.add(new PayStatusFlow(10, "餐到付款订单提交，等待商家接单", createTime));
								flowList.add(new PayStatusFlow(5, "订单取消（用户取消）", cancelTime));
							}
						}
						else if (cancelState.equals("3"))
						{
							if (orderType.equals("1"))
							{
								setViewShowByDiffStep(2, "订单提交", "订单取消");
								flowList.add(new PayStatusFlow(1, "订单提交成功，等待付款", createTime));
								flowList.add(new PayStatusFlow(5, "订单取消（支付超时，订单已取消）", cancelTime));
							}
							else
							{
								setViewShowByDiffStep(2, "订单提交", "订单取消");
								flowList.add(new PayStatusFlow(10, "餐到付款订单提交，等待商家接单", createTime));
								flowList.add(new PayStatusFlow(5, "订单取消（支付超时，订单已取消）", cancelTime));
							}
						}
					}
					else if (audit.equals("5"))//退款中(用户申请退款|订单被商户取消)
					{
						// Audit 5 sits at step 2 of submitted, refunding and refunded. The
						// refunding entry names a merchant cancel when cancelState is 1 and a user
						// request otherwise.
						setViewShowByStep(2, "订单提交", "退款中", "已退款");
						flowList.add(new PayStatusFlow(1, "订单提交成功，等待付款", createTime));
						flowList.add(new PayStatusFlow(10, "status_2，等待商家接单", payTime));
						if(ontime != null && ontime.length() > 0)
						{
							flowList.add(new PayStatusFlow(2, "商家已接单", ontime));
						}
						if (cancelState.equals("1"))
						{
							flowList.add(new PayStatusFlow(6, "退款中（订单已被商户取消）", refundingTime));
						}
						else
						{
							flowList.add(new PayStatusFlow(6, "退款中（用户申请退款）", refundingTime));
						}
					}
					else if (audit.equals("6"))//已退款
					{
						// Audit 6 completes all three steps and appends the amount from
						// refundedMoney, stamped with refundedTime.
						setViewShowByStep(3, "订单提交", "退款中", "已退款");
						flowList.add(new PayStatusFlow(1, "订单提交成功，等待付款", createTime));
						flowList.add(new PayStatusFlow(10, "status_2，等待商家接单", payTime));
						if(ontime != null && ontime.length() > 0)
						{
							flowList.add(new PayStatusFlow(2, "商家已接单", ontime));
						}
						if (cancelState.equals("1"))
						{
							flowList.add(new PayStatusFlow(6, "退款中（商家取消订单）", refundingTime));
						}
						else if (cancelState.equals("2"))
						{
							flowList.add(new PayStatusFlow(6, "退款中（用户申请退款）", refundingTime));
						}
						else
						{
							flowList.add(new PayStatusFlow(6, "退款中", refundingTime));
						}
						flowList.add(new PayStatusFlow(7, "￥" + Utils.getFormatMoney(response.optDouble("refundedMoney")), refundedTime));
					}
					// Pushes the rebuilt list to the adapter.
					setStepListView();
				}
			}
		}
		else if (action.equals("http://www.app.example/theOrder/1508"))
		{
			// On 1500 a toast appears, and on the detail tab the button that sent the request
			// turns into 已催单: left for online orders, right otherwise. Any other result goes to
			// reminderCall, which acts only on the status tab.
			String resultString = response.optString("result");
			if (resultString.equals("1500"))
			{
				Utils.toastError(this, "催单成功");
				if (tabHost.getCurrentTabTag().equals("detail"))
				{
					if(requestDetailMap.get("orderType").equals("1"))
					{
						de_left_btn.setText("已催单");
						de_left_btn.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
						de_left_btn.setVisibility(View.VISIBLE);
					}else
					{
						de_right_btn.setText("已催单");
						de_right_btn.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
						de_right_btn.setVisibility(View.VISIBLE);
					}
				}
			}
			else
			{
				//联系配送员电话
				reminderCall();
			}

		}
		else if (action.equals("http://www.app.example/theOrder/1509"))
		{
			// Receipt confirmed: the current tab is fetched again. On the detail tab
			// hasRequestStatus is cleared too, so the status tab refetches when it is opened.
			String resultString = response.optString("result");
			if (resultString.equals("1500"))
			{
				Utils.toastError(this, "已确认收货");
				if (tabHost.getCurrentTabTag().equals("status"))
				{
					requestTheOrderParams_DDCX(orderId, 2);
				}
				else
				{
					requestTheOrderParams_DDCX(orderId, 1);
					hasRequestStatus = false;
				}
			}
		}
		else if (action.equals("http://www.app.example/theOrder/1506"))
		{
			// Shared by the user cancel and the timeout cancel. On the status tab the bottom
			// buttons are hidden before the refresh. On the detail tab the countdown is stopped
			// and its widgets hidden.
			String resultString = response.optString("result");
			if (resultString.equals("1500"))
			{
				Utils.toastError(this, "取消订单成功");
				if (tabHost.getCurrentTabTag().equals("status"))
				{
					status_left_btn.setVisibility(View.GONE);
					status_right_btn.setVisibility(View.GONE);
					requestTheOrderParams_DDCX(orderId, 2);
				}
				else
				{
					requestTheOrderParams_DDCX(orderId, 1);
					hasRequestStatus = false;
					if (timer != null)
					{
						timer.cancel();
					}
					clock.setVisibility(View.INVISIBLE);
					count_down_button.setVisibility(View.INVISIBLE);
				}
			}
		}
		else if (action.equals("http://www.app.example/theOrder/1512"))
		{
			// A 1500 reply may still carry an error message, which is shown. Without cafeteriaId
			// only that message appears; with it, the menu screen opens with extraTag set to
			// oneMoreOrder.
			String resultString = response.optString("result");
			if ("1500".equals(resultString))
			{
				String cafeteriaId = response.optString("cafeteriaId");
				//错误信息
				String errorString = response.optString("error");
				if (errorString != null && !errorString.equals(""))
				{
					Utils.toastError(this, errorString);
				}
				if (cafeteriaId == null || cafeteriaId.equals(""))
				{
					return;//只是给出错误信息
				}
				Intent intent = new Intent(this, HighGradeMenuActivity.class);
				HighGradeTakeout takeout = new HighGradeTakeout();
				takeout.setId(cafeteriaId);
				intent.putExtra("extraTag", "oneMoreOrder");
				intent.putExtra("HighGradeTakeout", takeout);
				startActivity(intent);
			}
			else
			{
				Utils.toastError(this, response.optString("error"));
			}
		}
		else if (action.equals("http://www.app.example/userPay/1403"))
		{
			// Refund requested: same refresh pattern as receipt confirmation, but keyed on the
			// 1400 result.
			String resultString = response.optString("result");
			if (resultString.equals("1400"))
			{
				Utils.toastError(this, "已申请退款，处理中");
				if (tabHost.getCurrentTabTag().equals("status"))
				{
					requestTheOrderParams_DDCX(orderId, 2);
				}
				else
				{
					requestTheOrderParams_DDCX(orderId, 1);
					hasRequestStatus = false;
				}
			}
		}
		// Runs after every reply except a reorder reply without cafeteriaId, which returns early.
		// The status-tab buttons then follow whatever audit the map now holds.
		setStatusBtnsDisplayEffect();
	}

	@Override
	public void dataError(int result, JSONObject response)
	{
		// Stops the refresh indicator.
		if(presenter != null)
		{
			presenter.setSwipeRefreshLayoutStatus(false);
		}
	}

	/**
	 * Three-step indicator: sets the three labels, then colors the step images and labels up to
	 * step red and the rest grey. Example: step 2 lights steps 1 and 2 and greys step 3. A step
	 * outside 1 to 3 only changes the labels.
	 */
	public void setViewShowByStep(int step, String text1, String text2, String text3)
	{
		st_sig_text_1.setText(text1);
		st_sig_text_2.setText(text2);
		st_sig_text_3.setText(text3);
		switch (step)
		{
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
		}
	}

	/**
	 * Two-step indicator: hides the main layout and the middle label, shows the second layout, and
	 * colors the first and last step. Step 1 lights only the first step, and step 2 lights both.
	 */
	public void setViewShowByDiffStep(int step, String text1, String text3)
	{
		st_sig_text_1.setText(text1);
		st_sig_text_3.setText(text3);

		st_signal_layout.setVisibility(View.GONE);
		st_sig_text_2.setVisibility(View.INVISIBLE);
		st_signal_layout_sec.setVisibility(View.VISIBLE);
		switch (step)
		{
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
		}
	}

	/**
	 * Hands flowList to the adapter and rebinds the adapter to the list view. Nothing happens for
	 * an empty list.
	 */
	public void setStepListView()
	{
		if (flowList.size() > 0)
		{
			expandAdapter.setData(flowList);
			expandAdapter.notifyDataSetChanged();
			expandableListView.setSelection(0);
			expandableListView.setAdapter(expandAdapter);
		}
	}

	@Override
	public void expandItemCalled(int mode)
	{
		// Callback from timeline rows. Mode 1 offers to call receiveMobile with the same
		// permission flow as showDialogCallPhoneNumber, and mode 2 copies emsNo to the clipboard.
		// Other modes are ignored.
		switch (mode)
		{
			case 1:
				//配送员电话
				final String phoneString = requestDetailMap.get("receiveMobile").toString();
				if (phoneString != null && phoneString.length() > 0)
				{
					final HintMessageDialog callDialog = new HintMessageDialog(this);
					callDialog.showDefaultDialogVariableButtons("提示", "是否拨打电话 " + phoneString + "?", new HintDialogListener()
					{
						public void submitListener()
						{
							callDialog.dismiss();
							Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel: " + phoneString));
							comingToCall = phoneString;
							if(Utils.selfPermissionGranted(ActivityHighPayedOrderStateDetailReplace.this,Manifest.permission.CALL_PHONE)){
								startActivity(intent);
							}else
							{
								ActivityCompat.requestPermissions(ActivityHighPayedOrderStateDetailReplace.this, new String[]{Manifest.permission.CALL_PHONE}, 17);
							}
						}

						public void cancelListener()
						{
							callDialog.dismiss();
						}
					}, "取消", "确定");
				}
				break;
			case 2:
				//复制订单编号
				if (requestDetailMap.get("emsNo").toString() != null && requestDetailMap.get("emsNo").toString().length() > 0)
				{
					// Uses the deprecated android.text.ClipboardManager, whose setText takes plain
					// text directly.
					@SuppressWarnings("deprecation")
					ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					clip.setText(requestDetailMap.get("emsNo").toString());
					Utils.toastError(this, "订单号已复制到剪贴板");
				}
				break;
		}
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		// Request code 17 comes from the call dialogs. When the permission is granted, the number
		// saved in comingToCall is dialed after checking the permission again; otherwise a toast
		// points to the system settings.
		switch (requestCode){
			case 17:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel: " + comingToCall));
					if(Utils.selfPermissionGranted(ActivityHighPayedOrderStateDetailReplace.this,Manifest.permission.CALL_PHONE)){
						startActivity(intent);
					}
				}else{
					 Utils.toastError(ActivityHighPayedOrderStateDetailReplace.this,"请在系统设置中允许指动生活拨打电话");
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Dish rows for the detail tab, read from the activity's foods list. getCount returns 0 while
	 * foods is still null.
	 */
	public class MyAdapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			return foods != null ? foods.size() : 0;
		}

		@Override
		public Object getItem(int arg0)
		{
			return foods.get(arg0);
		}

		@Override
		public long getItemId(int arg0)
		{
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			// Recycled rows reuse the ViewHolder stored in the tag, so findViewById runs once per
			// row view.
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = LayoutInflater.from(ActivityHighPayedOrderStateDetailReplace.this).inflate(R.layout.list_item_orderdetailstatus_foods, null);
				holder.title = (TextView) convertView.findViewById(R.id.tv_food_item_title);
				holder.count = (TextView) convertView.findViewById(R.id.tv_food_item_count);
				holder.price = (TextView) convertView.findViewById(R.id.tv_food_item_price);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.title.setText((foods.get(position).getTitle()));
			// The count is shown as x followed by the number, and the price as a yen sign followed
			// by getFormatMoney's text.
			holder.count.setText("x" + foods.get(position).getCount());
			holder.price.setText("¥" + Utils.getFormatMoney(foods.get(position).getPrice()));
			return convertView;
		}

	}

	/**
	 * Discount rows. Each detail reply with discounts builds a new instance around the list it
	 * assembled.
	 */
	public class AcitivityInfoAdapter extends BaseAdapter
	{

		private ArrayList<EntityForJsonParser.ActiveInfo> activeInfos;

		public AcitivityInfoAdapter(ArrayList<EntityForJsonParser.ActiveInfo> activeInfos)
		{
			this.activeInfos = activeInfos;
		}

		@Override
		public int getCount()
		{
			return activeInfos != null ? activeInfos.size() : 0;
		}

		@Override
		public Object getItem(int arg0)
		{
			return activeInfos.get(arg0);
		}

		@Override
		public long getItemId(int arg0)
		{
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			if (convertView == null)
			{
				holder = new ViewHolder();
				// These rows bind only title and price, so count stays null in their holders.
				convertView = LayoutInflater.from(ActivityHighPayedOrderStateDetailReplace.this).inflate(R.layout.list_item_orderdetail_activityinfo, null);
				holder.title = (TextView) convertView.findViewById(R.id.left_tv);
				holder.price = (TextView) convertView.findViewById(R.id.right_tv);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.title.setText((activeInfos.get(position).subtractName));
			// cutPrice is already formatted, so only the minus and yen sign are added.
			holder.price.setText("-¥" + activeInfos.get(position).cutPrice);
			return convertView;
		}

	}

	/**
	 * Holder shared by both adapters: dish rows fill all three fields, and discount rows fill only
	 * title and price.
	 */
	class ViewHolder
	{
		TextView title;
		TextView count;
		TextView price;
	}

}
