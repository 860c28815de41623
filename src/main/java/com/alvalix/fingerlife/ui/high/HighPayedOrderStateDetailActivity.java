/*
 * Shows one takeout order in two tabs, a step-by-step status timeline and a full detail view, and
 * offers the actions the order's state allows: pay, cancel, urge, confirm receipt, request a
 * refund, comment, complain, share and order again. Each server call goes through
 * ZApplication.useHttp with this activity as the response handler, and onSuccess branches on the
 * request URL it gets back. The order query is sent with type 2 for the status tab and 1 for the
 * detail tab, and its reply is handled as detail only when it carries a non-empty cafeteriaId.
 * Values from both replies land in requestDetailMap, which the click listeners, share popups and
 * timeline actions read later. The hasRequestDetail and hasRequestStatus flags stop a tab from
 * fetching again; the confirm, cancel and refund replies and the return from payment clear them so
 * the next tab switch reloads. An unpaid online-payment order also runs a CountDownTimer toward
 * its payment deadline.
 */
package com.alvalix.fingerlife.ui.high;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.finger.FingerShare;
import cn.sharesdk.onekeyshare.finger.OnSharedPlatformName;
import cn.sharesdk.onekeyshare.finger.SharePopupWindow;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.FavorableAdapter;
import com.alvalix.fingerlife.adapter.PayStatusExpandAdapter;
import com.alvalix.fingerlife.dialog.HintMessageDialog;
import com.alvalix.fingerlife.entity.EntityForJsonParser;
import com.alvalix.fingerlife.entity.EntityForJsonParser.ActiveInfo;
import com.alvalix.fingerlife.entity.Food;
import com.alvalix.fingerlife.entity.HighGradeTakeout;
import com.alvalix.fingerlife.entity.PayStatusFlow;
import com.alvalix.fingerlife.listener.HintDialogListener;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.listener.OrderStatusExpandListener;
import com.alvalix.fingerlife.listener.TitleViewListener;
import com.alvalix.fingerlife.pay3rd.wechat.WechatShare;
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
 * Acts as the click listener for the merchant row, the bonus share button and the reorder button,
 * as the HTTP callback for every request it sends, and as the listener for action rows in the
 * status timeline (expandItemCalled).
 */
public class HighPayedOrderStateDetailActivity extends BaseActivity implements OnClickListener, HttpResponse, OrderStatusExpandListener {
	/**
	 * Request codes for the comment and complaint screens, 0x501 (1281) and 0x502 (1282).
	 * onActivityResult matches them to mark the right button as done without refetching. The
	 * payment screen uses the literal 259 instead.
	 */
	public static final int RequestCodeAddComment = 0x501;
	public static final int RequestCodeAddComplaint = 0x502;
	private IconTitleView titleView;
	private TabHost tabHost;
	private Dialog loadingDialog = null;
	private ExpandableListView expandableListView = null;
	private PayStatusExpandAdapter expandAdapter = null;
	/**
	 * 订单支付状态数据
	 */
	private ArrayList<PayStatusFlow> flowList = new ArrayList<PayStatusFlow>();
	/**
	 * 订单支付倒计时
	 */
	private CountDownTimer timer = null;
	/**
	 * Milliseconds left before the payment deadline, computed when a detail reply shows an unpaid
	 * online-payment order, and used as the timer's total length.
	 */
	private long leftPayTimer = 0;
	/**
	 * 订单ID号
	 */
	private String orderId = "";
	/**
	 * Payment voucher number from the intent; it is sent to the payment screen as its "orderId"
	 * extra, while the real orderId goes in the single-item orderIdList.
	 */
	private String mergeNo = "";
	/**
	 * Order category from the intent's "type" extra, passed on unchanged to the merchant, menu and
	 * comment screens.
	 */
	private String typeString = "";
	/**
	 * Merchant logo from the intent's "logo" extra; it may be null, so the merchant-detail click
	 * substitutes an empty string.
	 */
	private String orderLogo = "";
	/**
	 * 是否已请求过详情页数据
	 */
	private boolean hasRequestDetail = false;
	private ImageView st_img_01;
	private ImageView st_img_02;
	private ImageView st_img_03;
	private TextView st_sig_text_1;
	private TextView st_sig_text_2;
	private TextView st_sig_text_3;
	private LinearLayout st_signal_layout;
	private RelativeLayout st_signal_layout_sec;
	/**
	 * 是否已请求过支付状态数据
	 */
	private boolean hasRequestStatus = false;
	/**
	 * Shared store of the values from both query replies, all kept as Object. Most are Strings
	 * from optString, but isComment and onTime come from opt and can be other types, which is why
	 * reads call toString or String.valueOf. A key only exists after the reply that writes it has
	 * arrived, so readers check containsKey or depend on which tab has loaded.
	 */
	private HashMap<String, Object> requestDetailMap = new HashMap<String, Object>();
	/**
	 * 是否已超时
	 */
	private boolean isTimeOut = false;
	private TextView st_order_no;
	private Button de_left_btn;
	private Button de_right_btn;
	private RelativeLayout de_trade_layout;

	// 订单详情控件--订单状态
	private TextView de_status_tv;
	// 订单详情控件--商家名称
	private TextView de_trade_shop_tv;
	// 订单详情控件--配送费
	private TextView de_transport_price;
	// 订单详情控件--订单总额
	private TextView de_total_price;
	// 订单详情控件--订单编号
	private TextView de_order_id;
	// 订单情控件--下单时间
	private TextView de_order_date;
	// 订单详情控件--联系人名称
	private TextView de_order_person;
	// 订单详情控件--送货地址
	private TextView de_order_addr;
	// 订单详情控件--支付方式
	private TextView de_order_paytype;
	// 订单详情控件--到达时间
	private TextView de_order_arrival_time;
	private TextView de_box_price;
	private Button count_down_button;
	private TextView de_package_price;
	private TextView clock;

	/**
	 * Filled from menuInfo in a detail reply and shown by MyAdapter. The list is created in
	 * setOthers, which must run before any detail reply clears it.
	 */
	private ArrayList<Food> foods = null;// 菜品集合
	private NoScrollListView foodListView = null; // 菜品列表

	private NoScrollListView order_favorableListView;
	private FavorableAdapter mFavorableAdapter = null;// 优惠活动适配器
	/**
	 * Replaced with a new adapter on each detail reply that has at least one coupon or activity
	 * entry.
	 */
	private AcitivityInfoAdapter acitivityInfoAdapter; // 优惠活动适配器

	private TextView tv_oldPrice;// 原始价格
	private ImageButton shared_img_btn;// 分享按钮--外卖绩效活动

	/**
	 * The most recent share popup, kept so onResume can dismiss it when the user comes back from
	 * the chosen share target.
	 */
	private SharePopupWindow share; // 分享窗口
	private MyAdapter adapter = null;
	private Button one_more_order_btn; // 再来一单按钮

	/**
	 * Cancels the payment countdown so onTick and onFinish stop touching views after the activity
	 * is gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_high_payed_order_state_detail);
		RelativeLayout tab02 = generateTabButton(this, "订单详情");
		RelativeLayout tab01 = generateTabButton(this, "订单状态");
		// All four extras are read without a default. An empty type, orderId or mergeNo only shows
		// a toast; setup continues and the requests go out with whatever value was passed.
		typeString = getIntent().getStringExtra("type");
		if (typeString == null || typeString.equals("")) {
			Utils.toastError(this, "订单类型未传入");
		}
		orderId = getIntent().getStringExtra("orderId");
		if (orderId == null || orderId.equals("")) {
			Utils.toastError(this, "orderId is empty");
		}
		orderLogo = getIntent().getStringExtra("logo");
		mergeNo = getIntent().getStringExtra("mergeNo");
		if (mergeNo == null || mergeNo.equals("")) {
			Utils.toastError(this, "支付凭证空异常");
		}
		titleView = (IconTitleView) findView(R.id.titleView);
		// Title buttons 1 and 2 are the phone and share buttons. Both are shown at once, and their
		// clicks check requestDetailMap for the data they need.
		titleView.setTitleProperty(true, true, R.drawable.back_selector, -1, "订单详情");
		titleView.getTitleButton(1).setVisibility(View.VISIBLE);// 电话
		titleView.getTitleButton(2).setVisibility(View.VISIBLE);// 分享
		one_more_order_btn = (Button) findView(R.id.one_more_order_btn); // 再来一单按钮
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
		de_order_addr = (TextView) findView(R.id.de_order_addr);
		de_order_paytype = (TextView) findView(R.id.de_order_paytype);
		de_order_arrival_time = (TextView) findView(R.id.de_order_arrival_time);
		de_box_price = (TextView) findView(R.id.de_box_price);
		count_down_button = (Button) findView(R.id.count_down_button);
		de_package_price = (TextView) findView(R.id.de_package_price);
		clock = (TextView) findView(R.id.clock);
		foodListView = (NoScrollListView) findView(R.id.de_food_listView);// 菜品列表
		tv_oldPrice = (TextView) findView(R.id.tv_oldPrice);
		shared_img_btn = (ImageButton) findView(R.id.shared_img_btn);// 分享按钮
		// Strikes through the original price. It is only shown when it differs from the paid
		// price.
		tv_oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		// setup() is needed before addTab when a TabHost is looked up by id rather than hosted in
		// a TabActivity. The status tab is added first, so it becomes tab 0 and is the one current
		// at start.
		tabHost.setup();
		tabHost.addTab(tabHost.newTabSpec("status").setIndicator(tab01).setContent(R.id.order_status));
		tabHost.addTab(tabHost.newTabSpec("detail").setIndicator(tab02).setContent(R.id.order_detail));
		initTabHost(tabHost);
		expandableListView = (ExpandableListView) findView(R.id.expandlist);
		// Replaces the list created at the field declaration; setOthers hands this instance to the
		// expand adapter, and onSuccess clears and refills the same instance afterward.
		flowList = new ArrayList<PayStatusFlow>();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Closes a share popup left open when the user returns, for example after a share app
		// finishes.
		if (share != null && share.isShowing()) {
			share.dismiss();
		}
	}

	@Override
	public void setListener() {
		titleView.setOnClickListener(new TitleViewListener() {

			@Override
			public void onTitleClick(View view) {
				switch (view.getId()) {
				case R.id.left_button:// 返回按钮
					finish();
					break;
				case R.id.right_button:// 电话按钮
					// Uses the merchant phone from the detail reply, or from the status reply,
					// which also writes cateMobile. Before either arrives the key is missing and a
					// toast asks the user to contact support. ACTION_CALL dials directly and needs
					// the CALL_PHONE permission.
					if (!requestDetailMap.containsKey("cateMobile") || requestDetailMap.get("cateMobile").equals("")) {
						Utils.toastError(HighPayedOrderStateDetailActivity.this, "暂无商家电话信息,请联系客服");
					} else {
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel: " + requestDetailMap.get("cateMobile")));
						startActivity(intent);
					}
					break;
				case R.id.near_right_button:// 分享按钮
					// Sharing needs a non-empty salename, which either query reply writes. Without
					// it the tap does nothing.
					if (requestDetailMap == null || !requestDetailMap.containsKey("salename") || requestDetailMap.get("salename").equals("")) {
					} else {
						// shareLogo is always set when the reply had a wap object, but shareUrl
						// only when url or shareUrl was non-empty. With no link, the tap falls
						// through to the plain-text share below as long as a share title exists.
						if (requestDetailMap.containsKey("shareUrl") && requestDetailMap.containsKey("shareLogo")) {
							share = new SharePopupWindow(HighPayedOrderStateDetailActivity.this, new OnSharedPlatformName() {
								@Override
								public void platName(String platName) {
									// Sina Weibo gets the link appended to the content text. The
									// three FingerShare_ WeChat names go to WechatShare with the
									// URL passed separately. Any other platform gets the merchant
									// name appended instead of the link.
									if (platName.equals(SinaWeibo.NAME)) {// 新浪微博
										new FingerShare().zdOnekeyShare(HighPayedOrderStateDetailActivity.this, platName, requestDetailMap.get("shareTitle")
												.toString(), requestDetailMap.get("shareUrl").toString(), requestDetailMap.get("shareContent").toString() + requestDetailMap.get("shareUrl").toString(), requestDetailMap.get("shareLogo").toString());
									} else if (platName.equals("FingerShare_Favorite") || platName.equals("FingerShare_WechatMoments") || platName.equals("FingerShare_Wechat")) {
										new WechatShare(HighPayedOrderStateDetailActivity.this).shareReq(requestDetailMap.get("shareUrl").toString(), requestDetailMap.get("shareTitle").toString(), requestDetailMap.get("shareContent").toString(), requestDetailMap.get("shareLogo").toString(), platName);
									} else {
										new FingerShare().zdOnekeyShare(HighPayedOrderStateDetailActivity.this, platName, requestDetailMap.get("shareTitle").toString(), requestDetailMap.get("shareUrl").toString(), requestDetailMap.get("shareContent").toString()
												+ requestDetailMap.get("salename").toString(), requestDetailMap.get("shareLogo").toString());
									}
								}
							});
							share.showShareWindow();
							share.showAtLocation((View) findViewById(R.id.root_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
						} else if (requestDetailMap.containsKey("shareTitle")) {
							Utils.shareText(HighPayedOrderStateDetailActivity.this, requestDetailMap.get("shareTitle").toString(),
									requestDetailMap.get("shareContent").toString() + requestDetailMap.get("salename"));
						}
					}
					break;
				}
			}
		});

		// All three views route to onClick below, which switches on the view id.
		de_trade_layout.setOnClickListener(this);// 查看商家
		shared_img_btn.setOnClickListener(this);//绩效活动分享
		one_more_order_btn.setOnClickListener(this); // 再来一单
	}

	@Override
	public void setOthers() {
		// Each tab change fetches data only if that tab has not loaded yet, then recolors the tab
		// labels. The flags are set only when a reply arrives, so switching back and forth before
		// then sends the request again.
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
				// Runs after the tab is switched so getCurrentTab in updateTab already returns the
				// new tab.
				updateTab(tabHost);
			}
		});
		// The adapter holds flowList, which setStepListView later refills and hands over again via
		// setData.
		expandAdapter = new PayStatusExpandAdapter(this, flowList);
		expandAdapter.setExpandListener(this);
		expandableListView.setAdapter(expandAdapter);
		// The status tab is current at start, so its data is fetched right away without waiting
		// for a tab-change event.
		requestTheOrderParams_DDCX(orderId, 2);
		// foods and adapter must exist before a detail reply reaches onSuccess, which clears foods
		// and calls notifyDataSetChanged on adapter.
		foods = new ArrayList<Food>();
		adapter = new MyAdapter();
		foodListView.setAdapter(adapter);
	}

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Return from the payment screen, whatever its result code. Both loaded flags are cleared
		// and the countdown is stopped and hidden, so the refetch of the current tab rebuilds the
		// buttons from the server's new state.
		case 259:
			hasRequestDetail = false;
			hasRequestStatus = false;
			if (timer != null) {
				timer.cancel();
			}
			clock.setVisibility(View.INVISIBLE);
			count_down_button.setVisibility(View.INVISIBLE);
			// Only the current tab is refetched now; the other one reloads on its next tab switch
			// because its flag is now false.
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
		// A comment was saved. The button is marked done locally and its listener removed so a
		// second tap does nothing; nothing is refetched.
		case RequestCodeAddComment:
			if (resultCode == RESULT_OK) {
				requestDetailMap.put("isComment", "1");
				de_right_btn.setText("已评价");
				de_right_btn.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
				de_right_btn.setOnClickListener(null);
			}
			break;
		// Same local update for a saved complaint. requestDetailMap records complaint "1" so later
		// reads see it as already filed.
		case RequestCodeAddComplaint:
			if (resultCode == RESULT_OK) {
				requestDetailMap.put("complaint", "1");
				de_right_btn.setText("已投诉");
				de_right_btn.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
				de_right_btn.setOnClickListener(null);
			}
			break;
		}
	}

	// 显示加载框
	@Override
	public void showDialog() {
		// Each request method calls this after queuing, and onSuccess and onFailure dismiss it. A
		// new call replaces the reference, so only the latest dialog is tracked.
		loadingDialog = Utils.showWaitDialog(HighPayedOrderStateDetailActivity.this);
	}

	// 取消加载框
	@Override
	public void dismissDialog() {
		Utils.dismissWaitDialog(loadingDialog);
	}

	/**
	 * Inflates the minitab layout, sets the label height from order_tabhost_height, and starts it
	 * in the unselected color; initTabHost and updateTab later recolor it.
	 */
	public RelativeLayout generateTabButton(Context con, String text) {
		LayoutInflater inflater = LayoutInflater.from(con);
		RelativeLayout tab01 = (RelativeLayout) inflater.inflate(R.layout.minitab, null);
		TextView xq = (TextView) tab01.findViewById(R.id.tab_label);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) xq.getLayoutParams();
		params.height = (int) con.getResources().getDimension(R.dimen.order_tabhost_height);
		xq.setLayoutParams(params);
		xq.setText(text);
		xq.setTextColor(con.getResources().getColor(R.color.tab_bar_unselect));
		return tab01;
	}

	/**
	 * Paints the current tab's label in the selected color and all others in the unselected color,
	 * looking each label up by tab_label.
	 */
	private void updateTab(TabHost tabHost) {
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			View view = tabHost.getTabWidget().getChildAt(i);
			TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(R.id.tab_label);
			if (tabHost.getCurrentTab() == i) {
				tv.setTextColor(getResources().getColor(R.color.tab_bar_select));
			} else {
				tv.setTextColor(getResources().getColor(R.color.tab_bar_unselect));
			}
		}
	}

	/**
	 * The tab-change listener does not fire for the tab that is current at start, so tab 0's label
	 * is colored as selected here.
	 */
	private void initTabHost(TabHost tabHost) {
		if (tabHost.getTabWidget().getChildCount() > 0) {
			TextView tv = (TextView) tabHost.getTabWidget().getChildAt(0).findViewById(R.id.tab_label);
			tv.setTextColor(getResources().getColor(R.color.tab_bar_select));
		}
	}

	/**
	 * 列表项控件缓存
	 * 
	 */
	class ViewHolder {
		/**
		 * Shared by both adapters. AcitivityInfoAdapter fills only title and price, so count stays
		 * null in its rows.
		 */
		TextView title;// 名称
		TextView count;// 数量
		TextView price;// 价格
	}

	/**
	 * 
	 * 优惠活动列表适配
	 * 
	 */
	public class AcitivityInfoAdapter extends BaseAdapter {
		/**
		 * Holds the coupon entry, if any, followed by the activity entries, in the order onSuccess
		 * built them.
		 */
		private ArrayList<ActiveInfo> activeInfos;

		public AcitivityInfoAdapter(ArrayList<ActiveInfo> activeInfoList) {
			this.activeInfos = activeInfoList;
		}

		@Override
		public int getCount() {
			// A null list counts as empty, so the list shows no rows instead of failing.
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
			// Rows are reused through convertView; the holder is created and tagged only for a
			// freshly inflated row.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(HighPayedOrderStateDetailActivity.this).inflate(R.layout.list_item_orderdetail_activityinfo, null);
				holder.title = (TextView) convertView.findViewById(R.id.left_tv);
				holder.price = (TextView) convertView.findViewById(R.id.right_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.title.setText(activeInfos.get(position).subtractName);
			// cutPrice is shown as the raw string from the reply; for a face value of "5" the row
			// reads ¥5.
			holder.price.setText("¥" + activeInfos.get(position).cutPrice);
			return convertView;
		}
	}

	/** 请求订单详情参数 */
	private void requestTheOrderParams_DDCX(String orderId, int type) {
		// Order query used by both tabs: type 2 for status, 1 for detail. The reply comes back to
		// onSuccess under this same URL, where the presence of cafeteriaId decides which branch
		// parses it.
		try {
			ZApplication.useHttp(this, HttpRequesterUtil.requestTheOrderParams_DDCX(orderId, type), "http://www.orderapp.example/theOrder/1505", new HttpResponseHandler("http://www.orderapp.example/theOrder/1505", this, this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The wait dialog is shown after the request is queued, including when building the
		// parameters threw, since the catches only print the trace.
		showDialog();
	}

	/** 请求催单参数 */
	private void requestTheOrderParams_CD(String orderId) {
		try {
			// Urge request. It uses the same parameter builder as cancel, confirm and refund; the
			// endpoint alone tells the server which action is meant.
			ZApplication.useHttp(this, HttpRequesterUtil.requestTheOrderParams_CDQXQR(orderId), "http://www.orderapp.example/theOrder/1508", new HttpResponseHandler("http://www.orderapp.example/theOrder/1508", this, this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		showDialog();
	}

	/** 请求取消订单参数 */
	private void requestTheOrderParams_QXDD(String orderId) {
		try {
			// Cancel request, sent only from the confirm dialog behind the "取消订单" button.
			ZApplication.useHttp(this, HttpRequesterUtil.requestTheOrderParams_CDQXQR(orderId), "http://www.orderapp.example/theOrder/1506", new HttpResponseHandler("http://www.orderapp.example/theOrder/1506", this, this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		showDialog();
	}

	/** 请求确认收货参数 */
	private void requestTheOrderParams_QRSH(String orderId) {
		try {
			// Confirm-receipt request; its handler in onSuccess refetches the detail and marks the
			// status tab stale.
			ZApplication.useHttp(this, HttpRequesterUtil.requestTheOrderParams_CDQXQR(orderId), "http://www.orderapp.example/theOrder/1509", new HttpResponseHandler("http://www.orderapp.example/theOrder/1509", this, this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		showDialog();
	}

	/** 请求申请退款参数 */
	private void requestUserpayParams_YHTK(String orderId) {
		try {
			// Refund request, sent to the pay endpoint rather than the order endpoint; its reply
			// is checked against 1400, not 1500.
			ZApplication.useHttp(this, HttpRequesterUtil.requestTheOrderParams_CDQXQR(orderId), "http://www.orderapp.example/userPay/1403", new HttpResponseHandler("http://www.orderapp.example/userPay/1403", this, this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		showDialog();
	}

	/**
	 * Handles the three views registered in setListener. The bonus share needs the bonus keys,
	 * which the status reply writes. Merchant details and reorder read cafeteriaId, which only the
	 * detail reply writes.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shared_img_btn:// 绩效活动分享按钮
			// bonusLogo and bonusUrl are put on every status reply, even when empty, so after the
			// status tab loads this check passes and the popup opens.
			if (!requestDetailMap.containsKey("bonusLogo") || !requestDetailMap.containsKey("bonusUrl")) {
			} else {
				share = new SharePopupWindow(HighPayedOrderStateDetailActivity.this, new OnSharedPlatformName() {
					@Override
					public void platName(String platName) {
						if (platName.equals(SinaWeibo.NAME)) {// 新浪微博
							new FingerShare().zdOnekeyShare(HighPayedOrderStateDetailActivity.this, platName, requestDetailMap.get("bonusTitle").toString(), requestDetailMap.get("bonusUrl").toString(), requestDetailMap.get("bonusContent").toString() + requestDetailMap.get("bonusUrl").toString(),requestDetailMap.get("bonusLogo").toString());
						} else if (platName.equals("FingerShare_Favorite") || platName.equals("FingerShare_WechatMoments") || platName.equals("FingerShare_Wechat")) {
							new WechatShare(HighPayedOrderStateDetailActivity.this).shareReq(requestDetailMap.get("bonusUrl").toString(), requestDetailMap.get("bonusTitle").toString(), requestDetailMap.get("bonusContent").toString(), requestDetailMap.get("bonusLogo").toString(), platName);
						} else {
							new FingerShare().zdOnekeyShare(HighPayedOrderStateDetailActivity.this, platName, requestDetailMap.get("bonusTitle").toString(), requestDetailMap.get("bonusUrl").toString(), requestDetailMap.get("bonusContent").toString() + requestDetailMap.get("bonusUrl").toString(),requestDetailMap.get("bonusLogo").toString());
						}
					}
				});
				share.showShareWindow();
				share.showAtLocation((View) findViewById(R.id.root_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
			break;
		case R.id.de_trade_layout:// 查看商家
			// Checks salename but reads cafeteriaId. The status reply also writes salename, so
			// this path expects the detail reply to have arrived as well.
			if (requestDetailMap.containsKey("salename")) {
				Intent intent = new Intent(this, HighGradeTakeOutDetailActivity.class);
				HighGradeTakeout takeOutMerchant = new HighGradeTakeout();
				takeOutMerchant.setId(requestDetailMap.get("cafeteriaId").toString());
				takeOutMerchant.setIcon(orderLogo == null ? "" : orderLogo);
				intent.putExtra("HighGradeTakeout", takeOutMerchant);
				intent.putExtra("belong", typeString);
				startActivity(intent);
			}
			break;
		case R.id.one_more_order_btn:// 再来一单
			// Reorder is ignored until a detail reply has stored cafeteriaId.
			if (!requestDetailMap.containsKey("cafeteriaId")) {
				break;
			}
			Intent intent2 = new Intent(this, HighGradeMenuActivity.class);
			HighGradeTakeout takeOutMerchant = new HighGradeTakeout();
			takeOutMerchant.setId(requestDetailMap.get("cafeteriaId").toString());
			intent2.putExtra("HighGradeTakeout", takeOutMerchant);
			intent2.putExtra("category", typeString);
			// CLEAR_TOP brings an existing menu activity forward and closes the activities above
			// it instead of stacking a second copy.
			intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent2);
			break;
		default:
			break;
		}
	}

	/**
	 * Any failed request only closes the wait dialog. The loaded flags stay false, so the next tab
	 * switch tries again.
	 */
	@Override
	public void onFailure(int failureCode, Header[] headers, Throwable error, String reqUrl) {
		dismissDialog();
	}

	/**
	 * Dispatches on the request URL; each action reply is acted on only when its result field
	 * equals the code checked for that endpoint.
	 */
	@Override
	public void onSuccess(int successCode, Header[] headers, JSONObject response, int result, String reqUrl) {
		dismissDialog();
		LLog.i("orderapp", "response==>" + response.toString() + ",result=====>" + result + ",action=====>" + reqUrl);
		// Detail and status replies share this URL. A non-empty cafeteriaId marks the detail
		// reply; any other reply with result 1500 is parsed as status.
		if (reqUrl.equals("http://www.orderapp.example/theOrder/1505")) {
			String resultString = response.optString("result");
			if (resultString.equals("1500")) {
				String rcvcafeteriaId = response.optString("cafeteriaId");
				if (rcvcafeteriaId != null && !rcvcafeteriaId.equals("")) {
					// 订单详情
					hasRequestDetail = true;
					// Copies the reply into requestDetailMap so click listeners created later can
					// read it. optString yields an empty string for absent fields, so later
					// toString calls on these keys work once this branch has run.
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
					// isComment and onTime are stored as raw values from opt, so they may be
					// numbers or strings, or null when absent.
					requestDetailMap.put("isComment", response.opt("isComment"));
					requestDetailMap.put("onTime", response.opt("onTime"));

					if (requestDetailMap == null || !requestDetailMap.containsKey("salename") || requestDetailMap.get("salename").equals("")) {
					} else {
						titleView.getTitleButton(1).setVisibility(View.VISIBLE);
					}
					titleView.getTitleButton(2).setVisibility(View.VISIBLE);
					// Share data. A missing logo is replaced by the site's default logo; a
					// relative one has the site root prepended. For example, "img/a.png" becomes
					// the root followed by "img/a.png", while a value containing "http" is kept as
					// it is.
					JSONObject wapObject = response.optJSONObject("wap");
					if (wapObject != null) {
						String shareLogo = wapObject.optString("logo");
						if (shareLogo == null || shareLogo.equals("")) {
							requestDetailMap.put("shareLogo", "http://www.orderapp.example/common/images/z_images/logo.png");
						} else {
							if (!shareLogo.contains("http")) {
								shareLogo = "http://www.orderapp.example/" + shareLogo;
							}
							requestDetailMap.put("shareLogo", shareLogo);
						}
						requestDetailMap.put("shareTitle", wapObject.optString("title"));
						requestDetailMap.put("shareContent", wapObject.optString("content"));
						String shareUrl = wapObject.optString("url");
						// url wins; shareUrl is the fallback when url is blank or only spaces. If
						// both are empty, no shareUrl key is written, which sends the title share
						// button to the text-only path.
						if (shareUrl == null || shareUrl.trim().equals("")) {
							shareUrl = wapObject.optString("shareUrl");
						}
						if (shareUrl == null || shareUrl.equals("")) {
						} else {
							requestDetailMap.put("shareUrl", shareUrl);
						}
					}
					/** 高档版菜品 */
					JSONArray foodArray = response.optJSONArray("menuInfo");
					// The dish list is replaced only when menuInfo has at least one entry; an
					// absent or empty array leaves the dishes from an earlier reply in place.
					if (foodArray != null && foodArray.length() > 0) {
						foods.clear();
						for (int i = 0; i < foodArray.length(); i++) {
							JSONObject obj = foodArray.optJSONObject(i);
							String menuId = obj.optString("menuId");
							String title = obj.optString("title");
							// The unit price is read from the menuCount field and the quantity
							// from count, which also fills the sales figure. optDouble gives NaN
							// when the field is missing.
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
						adapter.notifyDataSetChanged();// 通知适配器刷新
					}

					/** 优惠内容 */
					ArrayList<ActiveInfo> activeInfos = new ArrayList<ActiveInfo>();
					// optString never returns null, so any coupon object adds one row, even with
					// an empty name. It goes before the activity rows.
					JSONObject couponJsonObject = response.optJSONObject("coupon");
					if (couponJsonObject != null && couponJsonObject.optString("couponsName") != null) {
						ActiveInfo info = new EntityForJsonParser().new ActiveInfo();
						info.subtractName = couponJsonObject.optString("couponsName");
						info.cutPrice = couponJsonObject.optString("facevalue");
						activeInfos.add(info);
					}

					// Each activeInfo entry becomes a row; its name and price strings are copied
					// unchanged.
					JSONArray aiArray = response.optJSONArray("activeInfo");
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

					// The list is hidden when there are no rows at all; otherwise it gets a fresh
					// adapter over this reply's entries.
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
					// Both action buttons are reset to hidden with the default background before
					// the state branches. Each branch shows only the buttons it needs, so labels
					// from an earlier reply do not stay visible. Listeners set by an earlier reply
					// are not cleared here.
					de_left_btn.setVisibility(View.INVISIBLE);
					de_right_btn.setVisibility(View.INVISIBLE);
					de_left_btn.setBackgroundResource(R.drawable.takeout_order_status_btn);
					de_right_btn.setBackgroundResource(R.drawable.takeout_order_status_btn);
					LLog.e("orderapp", "audit===============" + audit);

					// audit picks the state and orderType the payment path: "1" is online payment,
					// anything else is pay-on-delivery, as the pay-type label below also shows.
					// The values handled are "0" to "6"; any other value leaves both buttons
					// hidden.
					if (audit.equals("0")) {
						// 订单提交成功，未支付
						if (requestDetailMap.get("orderType").equals("1")) {
							// Unpaid online order: cancel on the left, pay on the right, plus the
							// countdown clock.
							de_status_tv.setText("订单提交成功，等待付款");
							de_right_btn.setVisibility(View.VISIBLE);
							de_right_btn.setText("去支付");
							count_down_button.setVisibility(View.VISIBLE);
							clock.setVisibility(View.VISIBLE);
							de_left_btn.setVisibility(View.VISIBLE);
							de_left_btn.setText("取消订单");
							de_left_btn.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
							// Cancel asks for confirmation first; only the submit callback sends
							// the request.
							de_left_btn.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									final HintMessageDialog hintDialog = new HintMessageDialog(HighPayedOrderStateDetailActivity.this);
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

							// 去支付
							de_right_btn.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									// Opens payment with request code 259, so returning from it
									// resets the flags and refetches the current tab whether or
									// not payment went through.
									Intent intent = new Intent(HighPayedOrderStateDetailActivity.this, HighOrderPayActivity.class);
									intent.putExtra("orderId", mergeNo);
									intent.putExtra("name", "示例订单");
									ArrayList<String> orderIdList = new ArrayList<String>();
									orderIdList.add(orderId);
									intent.putStringArrayListExtra("orderIdList", orderIdList);
									startActivityForResult(intent, 259);
								}
							});

							// 给予默认取消倒计时（下单后30分钟）
							leftPayTimer = Utils.getMilliseconds(requestDetailMap.get("createTime").toString()) + 1800000L
									- Utils.getMilliseconds(requestDetailMap.get("systemTime").toString());
							// Deadline is 30 minutes (1,800,000 ms) after creation, measured
							// against the server's systemTime rather than the phone clock. For
							// example, created 12:00:00 with server time 12:10:00 gives 1,200,000
							// ms, a 20:00 countdown that ticks once a second. A server time past
							// the deadline gives a zero or negative length.
							timer = new CountDownTimer(leftPayTimer, 1000) {
								@Override
								public void onTick(long millisUntilFinished) {
									count_down_button.setText(Utils.getSimpleTimeFromInt(millisUntilFinished));
								}

								// On expiry the order is marked cancelled locally (audit "4",
								// cancelState "3") without asking the server. isTimeOut lets a
								// later status reply that still reports audit "0" draw the
								// cancelled timeline.
								@Override
								public void onFinish() {
									Utils.toastError(HighPayedOrderStateDetailActivity.this, "支付超时,订单取消");
									if (requestDetailMap != null) {
										isTimeOut = true;
										requestDetailMap.put("audit", "4");
										requestDetailMap.put("cancelState", "3");
										clock.setVisibility(View.INVISIBLE);
										count_down_button.setVisibility(View.INVISIBLE);
										de_status_tv.setText("订单取消（支付超时，订单已取消）");
										de_left_btn.setVisibility(View.INVISIBLE);
										de_right_btn.setVisibility(View.INVISIBLE);
									}
								}
							};
							timer.start();
						} else {
							LLog.e("orderapp", "..............................1");
							// Pay-on-delivery order not yet paid: a non-empty onTime means the
							// merchant has accepted, so confirm receipt is offered; otherwise only
							// urging is offered.
							if (requestDetailMap.get("onTime") != null && !requestDetailMap.get("onTime").toString().equals("")) {
								de_status_tv.setText("餐到付款订单,商家已接单");
								de_left_btn.setVisibility(View.GONE);
								de_right_btn.setVisibility(View.VISIBLE);
								de_right_btn.setText("确认收货");
								de_right_btn.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										LLog.e("orderapp", "..............................1");
										requestTheOrderParams_QRSH(orderId);
									}
								});
							} else {
								de_right_btn.setVisibility(View.VISIBLE);
								de_left_btn.setVisibility(View.GONE);
								de_status_tv.setText("餐到付款订单，等待商家接单");
								de_right_btn.setText("催单");
								de_right_btn.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										requestTheOrderParams_CD(orderId);
									}
								});
							}
						}
					} else if (audit.equals("1")) {
						// 已支付，大多数需要催单
						if (orderType.equals("1")) {
							// Paid online order waiting for the merchant: urge on the left, unless
							// cdStatus is not "0", which shows it as already urged. Refund always
							// goes on the right.
							de_status_tv.setText("付款成功，等待商家接单");
							if (requestDetailMap.get("cdStatus").toString().equals("0")) {
								// 可催单
								de_left_btn.setVisibility(View.VISIBLE);
								de_left_btn.setText("催单");
								de_left_btn.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										requestTheOrderParams_CD(orderId);
									}
								});
							} else {
								// 已催单
								de_left_btn.setVisibility(View.VISIBLE);
								de_left_btn.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
								de_left_btn.setText("已催单");
							}
							// Refund also asks for confirmation before sending the request.
							de_right_btn.setVisibility(View.VISIBLE);
							de_right_btn.setText("申请退款");
							de_right_btn.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
							de_right_btn.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									final HintMessageDialog hintDialog = new HintMessageDialog(HighPayedOrderStateDetailActivity.this);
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
							});
						} else {
							// Pay-on-delivery with no accept time: urge on the right and cancel on
							// the left. Once onTime is set, only confirm receipt remains.
							if (requestDetailMap.get("onTime") == null || requestDetailMap.get("onTime").toString().equals("")) {
								de_status_tv.setText("餐到付款订单，等待商家接单");
								if (requestDetailMap.get("cdStatus").toString().equals("0")) {
									// 可催单
									de_right_btn.setVisibility(View.VISIBLE);
									de_right_btn.setText("催单");
									de_right_btn.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											requestTheOrderParams_CD(orderId);
										}
									});
								} else {
									// 已催单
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
										final HintMessageDialog hintDialog = new HintMessageDialog(HighPayedOrderStateDetailActivity.this);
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
								// The left button is made invisible, not gone, so it keeps its
								// space in the layout.
								de_status_tv.setText("餐到付款订单,商家已接单");
								de_left_btn.setVisibility(View.INVISIBLE);
								de_right_btn.setVisibility(View.VISIBLE);
								de_right_btn.setText("确认收货");
								de_right_btn.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										LLog.e("orderapp", "..............................1");
										requestTheOrderParams_QRSH(orderId);
									}
								});
							}
						}
					} else if (audit.equals("2")) {
						// 已接单
						de_status_tv.setText("商家已接单，制作配送中");
						// Accepted and on its way: only confirm receipt is offered, for either
						// payment type.
						de_right_btn.setVisibility(View.VISIBLE);
						de_right_btn.setText("确认收货");
						de_right_btn.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								requestTheOrderParams_QRSH(orderId);
							}
						});
					} else if (audit.equals("3")) {
						// 已完成
						de_status_tv.setText("订单完成，已确认收货");
						de_right_btn.setVisibility(View.VISIBLE);
						// String.valueOf covers both stored forms, so 0 and "0" both offer
						// commenting. A null isComment becomes "null" and shows the done state.
						if ("0".equals(String.valueOf(requestDetailMap.get("isComment")))) {
							de_right_btn.setText("去点评");
							de_right_btn.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(HighPayedOrderStateDetailActivity.this, TakeoutCommentActivity.class);
									intent.putExtra("orderId", orderId);
									intent.putExtra("type", typeString);
									startActivityForResult(intent, RequestCodeAddComment);
								}
							});
						} else {
							de_right_btn.setText("已评价");
							de_right_btn.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
							// An empty listener replaces any earlier one, so tapping the done
							// button does nothing.
							de_right_btn.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
								}
							});
						}
					} else if (audit.equals("4")) {
						// 订单取消
						isTimeOut = true;
						// Cancelled orders set isTimeOut. cancelState "1", "2" and "3" get their
						// own status text, and each offers a complaint only while complaint is
						// "0"; any other cancelState leaves the status text unchanged.
						if (cancelState.equals("1")) {
							de_status_tv.setText("订单取消（已被商家取消）");
							if (requestDetailMap.get("complaint").toString().equals("0")) {
								// 可投诉
								de_right_btn.setVisibility(View.VISIBLE);
								de_right_btn.setText("订单投诉");
								de_right_btn.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
								de_right_btn.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(HighPayedOrderStateDetailActivity.this, ComplaintActivity.class);
										intent.putExtra("orderId", orderId);
										startActivityForResult(intent, RequestCodeAddComplaint);
									}
								});
							}
						} else if (cancelState.equals("2")) {
							de_status_tv.setText("订单取消(用户取消)");
							if (requestDetailMap.get("complaint").toString().equals("0")) {
								// 可投诉
								de_right_btn.setVisibility(View.VISIBLE);
								de_right_btn.setText("订单投诉");
								de_right_btn.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
								de_right_btn.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(HighPayedOrderStateDetailActivity.this, ComplaintActivity.class);
										intent.putExtra("orderId", orderId);
										startActivityForResult(intent, RequestCodeAddComplaint);
									}
								});
							}
						} else if (cancelState.equals("3")) {
							de_status_tv.setText("订单取消（支付超时，订单已取消）");
							if (requestDetailMap.get("complaint").toString().equals("0")) {
								// 可投诉
								de_right_btn.setVisibility(View.VISIBLE);
								de_right_btn.setText("订单投诉");
								de_right_btn.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
								de_right_btn.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(HighPayedOrderStateDetailActivity.this, ComplaintActivity.class);
										intent.putExtra("orderId", orderId);
										startActivityForResult(intent, RequestCodeAddComplaint);
									}
								});
							}
						}
					} else if (audit.equals("5")) {
						// 退款中
						if (cancelState.equals("2")) {
							// Refunding: the text depends on cancelState. The right button either
							// opens a complaint or shows it as already filed.
							de_status_tv.setText("退款中（用户申请退款）");
						} else if (cancelState.equals("1")) {
							de_status_tv.setText("退款中（订单已被商家取消）");
						} else {
							de_status_tv.setText("退款中");
						}

						de_right_btn.setVisibility(View.VISIBLE);
						// Complaint results come back with RequestCodeAddComplaint, and
						// onActivityResult then marks the button done.
						if (requestDetailMap.get("complaint").toString().equals("0")) {
							de_right_btn.setText("订单投诉");
							de_right_btn.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
							de_right_btn.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(HighPayedOrderStateDetailActivity.this, ComplaintActivity.class);
									intent.putExtra("orderId", orderId);
									startActivityForResult(intent, RequestCodeAddComplaint);
								}
							});
						} else {
							de_right_btn.setText("已投诉");
							de_right_btn.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
						}
					} else if (audit.equals("6")) {
						// 已退款
						de_status_tv.setText("已退款");
						// Refunded: same complaint choice as the refunding state.
						de_right_btn.setVisibility(View.VISIBLE);
						if (requestDetailMap.get("complaint").toString().equals("0")) {
							// 可投诉
							de_right_btn.setText("订单投诉");
							de_right_btn.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
							de_right_btn.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(HighPayedOrderStateDetailActivity.this, ComplaintActivity.class);
									intent.putExtra("orderId", orderId);
									startActivityForResult(intent, RequestCodeAddComplaint);
								}
							});
						} else {
							de_right_btn.setText("已投诉");
							de_right_btn.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
						}
					}

					// 更新界面UI
					de_trade_shop_tv.setText(requestDetailMap.get("salename").toString());
					// Money fields are shown as the raw strings from the reply after a currency
					// sign, with no formatting.
					de_transport_price.setText("￥" + requestDetailMap.get("dPrice").toString());
					de_total_price.setText("￥" + requestDetailMap.get("price").toString());
					de_box_price.setText("￥" + requestDetailMap.get("boxPrice").toString());
					de_package_price.setText("￥" + requestDetailMap.get("packPrice").toString());
					tv_oldPrice.setText("￥" + requestDetailMap.get("costPrice").toString());

					/** 其他信息 */
					if (requestDetailMap.get("costPrice").toString().equals(requestDetailMap.get("price").toString())) {
						// Compares the two prices as strings, so "30" and "30" hide the old price
						// while "30" and "30.0" would still show it.
						tv_oldPrice.setVisibility(View.INVISIBLE);
					} else {
						tv_oldPrice.setVisibility(View.VISIBLE);
					}
					// Detail rows are filled for every handled detail reply, after the state
					// branches.
					de_order_id.setText("订单号：" + requestDetailMap.get("ordernum").toString());
					de_order_date.setText("下单时间：" + requestDetailMap.get("createTime").toString());
					de_order_person.setText("联系人：" + requestDetailMap.get("userName").toString());
					de_order_addr.setText("送餐地址：" + requestDetailMap.get("address").toString());
					// orderType "1" is labeled online payment; every other value is labeled
					// pay-on-delivery.
					de_order_paytype.setText("支付方式：" + (requestDetailMap.get("orderType").toString().equals("1") ? "在线支付" : "餐到付款"));
					de_order_arrival_time.setText("配送时间：" + requestDetailMap.get("requireTime").toString());
				} else {
					// 订单状态
					hasRequestStatus = true;
					// Status reply: fields are read with optString, so missing ones become empty
					// strings and the timeline rows then show an empty time.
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
					// A missing bonus object is replaced by an empty one, so the reads below give
					// empty strings instead of failing.
					JSONObject bonusObj = response.optJSONObject("bonus");
					if (bonusObj == null) {
						bonusObj = new JSONObject();
					}
					String emsNo = response.optString("emsNo");
					String receiveMobile = response.optString("receiveMobile");
					// 供配送信息点击（拨号、复制单号）时使用
					requestDetailMap.put("emsNo", emsNo);
					requestDetailMap.put("receiveMobile", receiveMobile);
					// The bonus share button is shown only when popUpBonus is exactly "1".
					String popUpBonus = bonusObj.optString("popUpBonus");
					if (popUpBonus == null || !popUpBonus.equals("1")) {
						shared_img_btn.setVisibility(View.GONE);
					} else {
						shared_img_btn.setVisibility(View.VISIBLE);
					}
					requestDetailMap.put("popUpBonus", popUpBonus);
					requestDetailMap.put("bonusUrl", bonusObj.optString("bonusUrl"));
					// The site root is always prepended to bonusLogo, so the stored value is never
					// empty even when the reply had no logo.
					requestDetailMap.put("bonusLogo", "http://www.orderapp.example/" + bonusObj.optString("bonusLogo"));
					requestDetailMap.put("bonusTitle", bonusObj.optString("title"));
					requestDetailMap.put("bonusContent", bonusObj.optString("content"));
					requestDetailMap.put("cateMobile", response.optString("cateMobile"));
					requestDetailMap.put("salename", response.optString("salename"));
					titleView.setTitleText(requestDetailMap.get("salename").toString());
					JSONObject wapObject = response.optJSONObject("wap");
					if (wapObject != null) {
						String shareLogo = wapObject.optString("logo");
						if (shareLogo == null || shareLogo.equals("")) {
							requestDetailMap.put("shareLogo", "http://www.orderapp.example/common/images/z_images/logo.png");
						} else {
							if (!shareLogo.contains("http")) {
								shareLogo = "http://www.orderapp.example/" + shareLogo;
							}
							requestDetailMap.put("shareLogo", shareLogo);
						}
						requestDetailMap.put("shareTitle", wapObject.optString("title"));
						requestDetailMap.put("shareContent", wapObject.optString("content"));
						String shareUrl = wapObject.optString("url");
						if (shareUrl == null || shareUrl.trim().equals("")) {
							shareUrl = wapObject.optString("shareUrl");
						}
						if (shareUrl == null || shareUrl.equals("")) {
						} else {
							requestDetailMap.put("shareUrl", shareUrl);
						}
					}

					// The timeline is rebuilt from scratch on each status reply; clearing the
					// shared list keeps rows from an earlier reply out.
					st_order_no.setText("订单号：" + ordernum);
					if (flowList != null && flowList.size() > 0) {
						flowList.clear();
					}
					// Each state sets the step bar (three nodes, or the two-node bar for
					// cancellations) and adds one row per stage reached, in time order.
					if (audit.equals("0")) {
						// The server may still report audit "0" after the local countdown expired
						// or a detail reply showed a cancellation; isTimeOut turns that into the
						// cancelled two-node view.
						if (isTimeOut) {
							setViewShowByDiffStep(2, "订单提交", "订单取消");
							flowList.add(new PayStatusFlow("订单提交成功，等待付款", createTime));
							flowList.add(new PayStatusFlow("订单取消（支付超时，订单已取消）", cancelTime));
						} else {
							setViewShowByStep(1, "订单提交", "制作配送中", "已收货");
							flowList.add(new PayStatusFlow("订单提交成功，等待付款", createTime));
						}
					} else if (audit.equals("1")) {
						// 已支付，等待接单
						if (orderType.equals("1")) {
							// Online payment paid: step 1 of 3, with submit and pay rows.
							setViewShowByStep(1, "订单提交", "制作配送中", "已收货");
							flowList.add(new PayStatusFlow("订单提交成功，等待付款", createTime));
							flowList.add(new PayStatusFlow("付款成功，等待商家接单", payTime));
						} else if (ontime != null && !ontime.equals("")) {
							setViewShowByStep(2, "订单提交", "商家接单", "已收货");
							flowList.add(new PayStatusFlow("餐到付款订单提交，等待商家接单", createTime));
							flowList.add(new PayStatusFlow("商家已接单，美食制作中", ontime));
						} else {
							setViewShowByStep(1, "订单提交", "商家接单", "已收货");
							flowList.add(new PayStatusFlow("餐到付款订单提交，等待商家接单", createTime));
						}
					} else if (audit.equals("2")) {
						// 制作中，配送中
						if (orderType.equals("1")) {
							// Delivery rows: with neither emsNo nor receiveMobile, one combined
							// accepted-and-delivering row is added. Otherwise emsNo wins, giving
							// an accept row plus a delivery row that shows the tracking number.
							// With only a phone, the delivery row shows the dispatcher phone text.
							setViewShowByStep(2, "订单提交", "制作配送中", "已收货");
							flowList.add(new PayStatusFlow("订单提交成功，等待付款", createTime));
							flowList.add(new PayStatusFlow("付款成功，等待商家接单", payTime));
							// emsNo and receiveMobile come from optString, so length() is safe
							// here even when the fields were absent.
							if (emsNo.length() <= 0 && receiveMobile.length() <= 0) {
								flowList.add(new PayStatusFlow("商家已接单，制作配送中", ontime));
							} else if (emsNo != null && !emsNo.equals("")) {
								flowList.add(new PayStatusFlow("商家已接单", ontime));
								flowList.add(new PayStatusFlow("配送中", emsNo));
							} else if (receiveMobile != null && !receiveMobile.equals("")) {
								flowList.add(new PayStatusFlow("商家已接单", ontime));
								// The phone row passes an extra int array holding 1;
								// expandItemCalled handles mode 1 by offering to dial
								// receiveMobile.
								flowList.add(new PayStatusFlow("配送中", getResources().getString(R.string.phone_number_of_dispatcher) + receiveMobile, new int[] { 1 }));
							}
						} else {
							setViewShowByStep(2, "订单提交", "制作配送中", "已收货");
							flowList.add(new PayStatusFlow("餐到付款订单提交，等待商家接单", createTime));
							if (emsNo.length() <= 0 && receiveMobile.length() <= 0) {
								flowList.add(new PayStatusFlow("商家已接单，制作配送中", ontime));
							} else if (emsNo != null && !emsNo.equals("")) {
								flowList.add(new PayStatusFlow("商家已接单", ontime));
								flowList.add(new PayStatusFlow("配送中", emsNo));
							} else if (receiveMobile != null && !receiveMobile.equals("")) {
								flowList.add(new PayStatusFlow("商家已接单", ontime));
								flowList.add(new PayStatusFlow("配送中", getResources().getString(R.string.phone_number_of_dispatcher) + receiveMobile, new int[] { 1 }));
							}
						}
					} else if (audit.equals("3")) {
						// 已完成
						setViewShowByStep(3, "订单提交", "制作配送中", "已收货");
						// Completed: all three steps lit; the same delivery-row rules apply,
						// ending with a receipt row at serviceTime.
						if (orderType.equals("1")) {
							flowList.add(new PayStatusFlow("订单提交成功，等待付款", createTime));
							flowList.add(new PayStatusFlow("付款成功，等待商家接单", payTime));
							if (emsNo.length() <= 0 && receiveMobile.length() <= 0) {
								flowList.add(new PayStatusFlow("商家已接单，制作配送中", ontime));
							} else if (emsNo != null && !emsNo.equals("")) {
								flowList.add(new PayStatusFlow("商家已接单", ontime));
								flowList.add(new PayStatusFlow("配送中", emsNo));
							} else if (receiveMobile != null && !receiveMobile.equals("")) {
								flowList.add(new PayStatusFlow("商家已接单", ontime));
								flowList.add(new PayStatusFlow("配送中", getResources().getString(R.string.phone_number_of_dispatcher) + receiveMobile, new int[] { 1 }));
							}
							flowList.add(new PayStatusFlow("已确认收货", serviceTime));
						} else {
							flowList.add(new PayStatusFlow("餐到付款订单提交，等待商家接单", createTime));
							if (emsNo.length() <= 0 && receiveMobile.length() <= 0) {
								flowList.add(new PayStatusFlow("商家已接单，制作配送中", ontime));
							} else if (emsNo != null && !emsNo.equals("")) {
								flowList.add(new PayStatusFlow("商家已接单", ontime));
								flowList.add(new PayStatusFlow("配送中", emsNo));
							} else if (receiveMobile != null && !receiveMobile.equals("")) {
								flowList.add(new PayStatusFlow("商家已接单", ontime));
								flowList.add(new PayStatusFlow("配送中", getResources().getString(R.string.phone_number_of_dispatcher) + receiveMobile, new int[] { 1 }));
							}
							flowList.add(new PayStatusFlow("餐到付款,已确认收货", serviceTime));
						}
					} else if (audit.equals("4")) {
						// 订单取消
						if (cancelState.equals("1")) {
							// Merchant cancellation. Online orders keep the three-node bar at step
							// 2 with submit, pay and an optional accept row. Pay-on-delivery uses
							// the two-node bar only when an accept time exists.
							if (ontime == null || ontime.equals("")) {
								if (orderType.equals("1")) {
									setViewShowByStep(2, "订单提交", "订单取消", "已退款");
									flowList.add(new PayStatusFlow("订单提交成功，等待付款", createTime));
									flowList.add(new PayStatusFlow("付款成功，等待商家接单", payTime));
									// ontime is empty in this outer branch, so this accept row is
									// never added here; the branch below is where accepted orders
									// get one.
									if (ontime != null && ontime.length() > 0) {
										flowList.add(new PayStatusFlow("商家已接单", ontime));
									}
									flowList.add(new PayStatusFlow("订单取消（订单被商家取消）", cancelTime));
								} else {
									setViewShowByStep(2, "订单提交", "订单取消", "已退款");
									flowList.add(new PayStatusFlow("餐到付款订单提交，等待商家接单", createTime));
									flowList.add(new PayStatusFlow("订单取消（订单被商家取消）", cancelTime));
								}
							} else {
								if (orderType.equals("1")) {
									setViewShowByStep(2, "订单提交", "订单取消", "已退款");
									flowList.add(new PayStatusFlow("订单提交成功，等待付款", createTime));
									flowList.add(new PayStatusFlow("付款成功，等待商家接单", payTime));
									if (ontime != null && ontime.length() > 0) {
										flowList.add(new PayStatusFlow("商家已接单", ontime));
									}
									flowList.add(new PayStatusFlow("订单取消（订单被商家取消）", cancelTime));
								} else {
									setViewShowByDiffStep(2, "订单提交", "订单取消");
									flowList.add(new PayStatusFlow("餐到付款订单提交，等待商家接单", createTime));
									if (ontime != null && ontime.length() > 0) {
										flowList.add(new PayStatusFlow("商家已接单", ontime));
									}
									flowList.add(new PayStatusFlow("订单取消（订单被商家取消）", cancelTime));
								}
							}
						} else if (cancelState.equals("2")) {
							// User cancellation and payment timeout each show the two-node bar
							// with a submit row and a cancel row.
							if (orderType.equals("1")) {
								setViewShowByDiffStep(2, "订单提交", "订单取消");
								flowList.add(new PayStatusFlow("订单提交成功，等待付款", createTime));
								flowList.add(new PayStatusFlow("订单取消（用户取消）", cancelTime));
							} else {
								setViewShowByDiffStep(2, "订单提交", "订单取消");
								flowList.add(new PayStatusFlow("餐到付款订单提交，等待商家接单", createTime));
								flowList.add(new PayStatusFlow("订单取消（用户取消）", cancelTime));
							}
						} else if (cancelState.equals("3")) {
							if (orderType.equals("1")) {
								setViewShowByDiffStep(2, "订单提交", "订单取消");
								flowList.add(new PayStatusFlow("订单提交成功，等待付款", createTime));
								flowList.add(new PayStatusFlow("订单取消（支付超时，订单已取消）", cancelTime));
							} else {
								setViewShowByDiffStep(2, "订单提交", "订单取消");
								flowList.add(new PayStatusFlow("餐到付款订单提交，等待商家接单", createTime));
								flowList.add(new PayStatusFlow("订单取消（支付超时，订单已取消）", cancelTime));
							}
						}
					} else if (audit.equals("5")) {
						// Refunding: step 2 with submit and pay rows, an accept row when onTime is
						// set, and a refunding row whose text depends on cancelState.
						setViewShowByStep(2, "订单提交", "退款中", "已退款");
						flowList.add(new PayStatusFlow("订单提交成功，等待付款", createTime));
						flowList.add(new PayStatusFlow("付款成功，等待商家接单", payTime));
						if (ontime != null && ontime.length() > 0) {
							flowList.add(new PayStatusFlow("商家已接单", ontime));
						}
						// cancelState "1" names the merchant as the cause; every other value is
						// shown as a user refund request.
						if (cancelState.equals("1")) {
							flowList.add(new PayStatusFlow("退款中（订单已被商户取消）", refundingTime));
						} else {
							flowList.add(new PayStatusFlow("退款中（用户申请退款）", refundingTime));
						}
					} else if (audit.equals("6")) {
						// Refunded: all three steps lit, ending with the refund time. No accept
						// row is added here, even when onTime is set.
						setViewShowByStep(3, "订单提交", "退款中", "已退款");
						flowList.add(new PayStatusFlow("订单提交成功，等待付款", createTime));
						flowList.add(new PayStatusFlow("付款成功，等待商家接单", payTime));
						if (cancelState.equals("1")) {
							flowList.add(new PayStatusFlow("退款中（商家取消订单）", refundingTime));
						} else {
							flowList.add(new PayStatusFlow("退款中（用户申请退款）", refundingTime));
						}
						flowList.add(new PayStatusFlow("已退款", refundedTime));
					}
					// Pushes the rebuilt list to the expandable list; an empty list leaves the
					// previous rows on screen.
					setStepListView();
				}
			}
		} else if (reqUrl.equals("http://www.orderapp.example/theOrder/1508")) {// 催单
			// Urge reply: the already-urged label goes on the same button the detail branch used
			// for urging, left for online payment and right for pay-on-delivery.
			String resultString = response.optString("result");
			if (resultString.equals("1500")) {
				Utils.toastError(this, "催单成功");
				// Reads orderType written by the detail reply, so this expects the detail tab to
				// have loaded.
				if (requestDetailMap.get("orderType").equals("1")) {
					de_left_btn.setText("已催单");
					de_left_btn.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
					de_left_btn.setVisibility(View.VISIBLE);
				} else {
					de_right_btn.setText("已催单");
					de_right_btn.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
					de_right_btn.setVisibility(View.VISIBLE);
				}
			}
		} else if (reqUrl.equals("http://www.orderapp.example/theOrder/1509")) {// 确认收货
			// Confirm receipt: refetches the detail now and clears the status flag so the status
			// tab reloads on its next switch.
			String resultString = response.optString("result");
			if (resultString.equals("1500")) {
				Utils.toastError(this, "已确认收货");
				// The refetch uses type 1, so the detail tab is updated even if the status tab is
				// showing.
				requestTheOrderParams_DDCX(orderId, 1);
				hasRequestStatus = false;
			}
		} else if (reqUrl.equals("http://www.orderapp.example/theOrder/1506")) {// 取消订单
			// Cancel: same refetch, and the countdown is stopped and hidden so it cannot later
			// show the timeout message for an order already cancelled.
			String resultString = response.optString("result");
			if (resultString.equals("1500")) {
				Utils.toastError(this, "取消订单成功");
				requestTheOrderParams_DDCX(orderId, 1);
				hasRequestStatus = false;
				if (timer != null) {
					timer.cancel();
				}
				clock.setVisibility(View.INVISIBLE);
				count_down_button.setVisibility(View.INVISIBLE);
			}
		} else if (reqUrl.equals("http://www.orderapp.example/userPay/1403")) {// 申请退款
			String resultString = response.optString("result");
			// The refund endpoint's reply is checked against 1400 rather than the 1500 used by the
			// order endpoints.
			if (resultString.equals("1400")) {
				Utils.toastError(this, "已申请退款，处理中");
				requestTheOrderParams_DDCX(orderId, 1);
				hasRequestStatus = false;
			}
		}
	}

	/**
	 * Left empty, so data errors reported through this callback change nothing on screen.
	 */
	@Override
	public void dataError(int result, JSONObject response) {
	}

	/**
	 * Draws the three-node step bar: nodes up to step are lit in red (#d32924), later ones gray
	 * (#999999). For step 2, nodes 1 and 2 are red and node 3 gray. Steps outside 1 to 3 update
	 * only the labels.
	 */
	public void setViewShowByStep(int step, String text1, String text2, String text3) {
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
		}
	}

	/**
	 * Switches to the two-node bar for cancellations by hiding the three-node layout and the
	 * middle label and showing the second layout. Step 1 lights only the first node, step 2 both.
	 */
	public void setViewShowByDiffStep(int step, String text1, String text3) {
		st_sig_text_1.setText(text1);
		st_sig_text_3.setText(text3);
		// Nothing in this class shows st_signal_layout again, so once this runs, later
		// setViewShowByStep calls only recolor the nodes.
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
		}
	}

	/**
	 * Refreshes the timeline only when there are rows, then blocks group clicks so the expanded
	 * rows cannot be collapsed.
	 */
	public void setStepListView() {
		if (flowList.size() > 0) {
			// setData and notify update the adapter, and setting it again makes the list rebuild
			// from its first row with every group collapsed.
			expandAdapter.setData(flowList);
			expandAdapter.notifyDataSetChanged();
			expandableListView.setGroupIndicator(null);
			expandableListView.setSelection(0);
			expandableListView.setAdapter(expandAdapter);
			// Right after setAdapter every group is collapsed, so getCount equals the group count;
			// expanding each index opens all of them.
			int groupCount = expandableListView.getCount();
			for (int i = 0; i < groupCount; i++) {
				expandableListView.expandGroup(i);
			}
		}
		// Returning true consumes the click, so the default expand/collapse never runs.
		expandableListView.setOnGroupClickListener(new OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return true;
			}
		});
	}

	/**
	 * Called back for actions on timeline rows: mode 1 offers to call the dispatcher, mode 2
	 * copies the tracking number. Both read keys that the status reply always writes.
	 */
	@Override
	public void expandItemCalled(int mode) {
		switch (mode) {
		case 1:// 拨打配送员电话
			// receiveMobile is stored from optString, so it is a String that may be empty; an
			// empty one shows no dialog.
			final String phoneString = requestDetailMap.get("receiveMobile").toString();
			if (phoneString != null && phoneString.length() > 0) {
				final HintMessageDialog callDialog = new HintMessageDialog(HighPayedOrderStateDetailActivity.this);
				callDialog.showDefaultDialogVariableButtons("提示", "是否拨打电话 " + phoneString + "?", new HintDialogListener() {
					@Override
					public void submitListener() {
						// Dials directly once the user confirms; like the title phone button, this
						// needs the CALL_PHONE permission.
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel: " + phoneString));
						startActivity(intent);
						callDialog.dismiss();
					}

					@Override
					public void cancelListener() {
						callDialog.dismiss();
					}
				}, "取消", "确定");
			}
			break;
		case 2:// 复制订单号
			// Only a non-empty tracking number is copied.
			if (requestDetailMap.get("emsNo").toString() != null && requestDetailMap.get("emsNo").toString().length() > 0) {
				// Uses the older android.text ClipboardManager, whose setText puts plain text on
				// the clipboard.
				ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				clip.setText(requestDetailMap.get("emsNo").toString());
				Utils.toastError(HighPayedOrderStateDetailActivity.this, "订单号已复制到剪贴板");
			}
			break;
		}
	}

	/**
	 * 菜品列表适配器
	 */
	public class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null dish list counts as empty.
			return foods != null ? foods.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Reads straight from the activity's foods, so a detail reply that refills foods and
			// calls notifyDataSetChanged is enough to refresh the rows.
			return foods.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses recycled rows through the tagged ViewHolder, inflating and looking up the
			// three text views only for new rows.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(HighPayedOrderStateDetailActivity.this).inflate(R.layout.list_item_orderdetailstatus_foods, null);
				holder.title = (TextView) convertView.findViewById(R.id.tv_food_item_title);
				holder.count = (TextView) convertView.findViewById(R.id.tv_food_item_count);
				holder.price = (TextView) convertView.findViewById(R.id.tv_food_item_price);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.title.setText(foods.get(position).getTitle());
			// Quantity as "x" plus the count, e.g. x2. The price is a double, so 12 prints as
			// ¥12.0 and a missing price as ¥NaN.
			holder.count.setText("x" + foods.get(position).getCount());
			holder.price.setText("¥" + foods.get(position).getPrice());

			return convertView;
		}

	}
}
