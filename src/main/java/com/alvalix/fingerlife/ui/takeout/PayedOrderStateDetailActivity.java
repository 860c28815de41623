/*
 * Shows one takeout order on two tabs: a status timeline and a detail page. Both tabs are filled
 * from the same order-query request, and the code tells the two replies apart by what the response
 * contains. initView reads the "type" and "orderId" extras and binds the views, setListener wires
 * the title and click handlers, and setOthers builds the timeline adapter and sends the first
 * status query. Every reply arrives in onSuccess, which stores fields in the shared
 * requestDetailMap, rebuilds flowList or the food and discount lists, and sets the two action
 * buttons from the audit code. Those buttons send urge, cancel, confirm-receipt or refund
 * requests, and payment, comment and complaint screens report back through onActivityResult.
 */
package com.alvalix.fingerlife.ui.takeout;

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
import com.alvalix.fingerlife.entity.PayStatusFlow;
import com.alvalix.fingerlife.entity.TakeOutMerchant;
import com.alvalix.fingerlife.listener.HintDialogListener;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.listener.OrderStatusExpandListener;
import com.alvalix.fingerlife.listener.TitleViewListener;
import com.alvalix.fingerlife.pay3rd.wechat.WechatShare;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.ui.market.MarketMenuActivity;
import com.alvalix.fingerlife.ui.market.MarketOrderPayActivity;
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
 *外卖,已支付,订单列表详情
 */
public class PayedOrderStateDetailActivity extends BaseActivity implements OnClickListener, 
HttpResponse,OrderStatusExpandListener{
	
	private IconTitleView titleView;
	private static final String TAG = "alvalix";
	/**
	 * Wait dialog from showDialog. Each new request replaces this reference, and dismissDialog
	 * closes only the one stored last.
	 */
	private Dialog loadingDialog = null;
	private TabHost tabHost;
	private ExpandableListView expandableListView = null;   
	private PayStatusExpandAdapter expandAdapter = null;  
	/**
	 * Timeline rows for the status tab. onSuccess clears and refills this list in place, and
	 * setStepListView hands it to expandAdapter. initView replaces it with a new list, so
	 * expandAdapter has to be built after initView has run, as setOthers does.
	 */
	private ArrayList<PayStatusFlow> flowList = new ArrayList<PayStatusFlow>();
	private Button one_more_order_btn;
	
	/**
	 * Payment countdown, created only when the detail reply shows an unpaid online order. It is
	 * cancelled on destroy, on return from the pay screen and after a successful cancel reply.
	 */
	private CountDownTimer timer = null;
	/**
	 * Milliseconds left to pay, computed in onSuccess as createTime plus 30 minutes minus the
	 * server's systemTime.
	 */
	private long leftPayTimer = 0;
	private String orderId = "";
	/**
	 * Order category from the "type" extra, set to "1" when that extra is missing or empty. "9"
	 * routes to the market menu and pay screens, "5" opens the menu with isSchool, and both values
	 * hide the box-fee row.
	 */
	private String typeString = "1";
	/**
	 * Set once a detail reply has been applied. The tab listener skips the detail query while this
	 * is true. The confirm, cancel and refund replies clear the status flag instead, and the
	 * pay-screen return clears both flags.
	 */
	private boolean hasRequestDetail = false;
	private boolean hasRequestStatus = false;
	/**
	 * Shared store of reply fields, read by the click handlers, the share popups and
	 * expandItemCalled. Most values are strings from optString, which gives "" for missing fields.
	 * isComment and onTime come from opt, so they may be null or non-string values.
	 */
	private HashMap<String , Object>requestDetailMap = new HashMap<String, Object>();
	/**
	 * Set when the countdown ends or a detail reply shows audit "4". The status branch then draws
	 * an audit "0" order as cancelled instead of waiting for payment.
	 */
	private boolean isTimeOut = false;
	/**
	 * Backing list for MyAdapter. It is created in setOthers and refilled by the detail branch of
	 * onSuccess.
	 */
	private ArrayList<Food>foods = null;
	
	public static final int RequestCodeAddComment = 1281;//去点评的请求码
	/**
	 * Request code for ComplaintActivity. A RESULT_OK return marks the order as complained in
	 * requestDetailMap and disables de_right_btn.
	 */
	public static final int RequestCodeAddComplaint = 1282;
	private NoScrollListView foodListView = null;
	private NoScrollListView order_favorableListView = null;
	private FavorableAdapter mFavorableAdapter = null;
	
	private ImageView st_img_01,st_img_02,st_img_03;
	private TextView st_sig_text_1,st_sig_text_2,st_sig_text_3;
	private LinearLayout st_signal_layout;
	private TextView st_order_no;
	
	private Button de_left_btn;
	private Button de_right_btn;
	private RelativeLayout de_trade_layout,st_signal_layout_sec;
	private TextView de_status_tv,de_trade_shop_tv;
	private TextView de_transport_price,de_total_price;
	
	private TextView de_order_id,de_order_date;
	private TextView de_order_person,de_order_addr;
	private TextView de_order_paytype,de_order_arrival_time;
	
	private TextView de_box_price,clock,de_package_price;
	private Button count_down_button;
	
	/**
	 * Replaced with a new instance on every detail reply, built over that reply's discount rows.
	 */
	private AcitivityInfoAdapter acitivityInfoAdapter;
	private TextView tv_oldPrice;
	private ImageButton shared_img_btn;
	/**
	 * Last share popup opened, from either the title share button or the bonus button. onResume
	 * dismisses it if it is still showing.
	 */
	private SharePopupWindow share;
	
	private RelativeLayout de_box_layout;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling here stops onFinish from firing after the activity is gone. Otherwise
		// onFinish would send the system-cancel request and touch views of a destroyed screen.
		if(timer != null){
			timer.cancel();
			timer = null;
		}
	}
	@Override
	public void initView() {
		setContentView(R.layout.activity_payed_order_state_detail);
		// The detail tab button is built first but added second, so the status tab is index 0.
		// initTabHost colours it as selected.
		RelativeLayout tab02 = generateTabButton(this, "订单详情");
		RelativeLayout tab01 = generateTabButton(this, "订单状态");
		// A missing type is only logged here and is defaulted to "1" just below. An empty orderId
		// only raises a toast, and the queries still run with it.
		typeString = getIntent().getStringExtra("type");
		if(typeString == null || typeString.equals("")){
			LLog.e("PayedOrderStateDetailActivity", "订单类型未传入");
		}
		
		if(typeString == null || typeString.equals("")){
			typeString = "1";
		}
		orderId = getIntent().getStringExtra("orderId");
		if(orderId == null || orderId.equals("")){
			Utils.toastError(this, "orderId is empty");
		}
		
		titleView = (IconTitleView) findView(R.id.titleView);
		titleView.setTitleProperty(true, true, R.drawable.back_selector, -1, "订单详情");
		// Both title buttons start visible. The detail reply shows button 1 again once it has a
		// non-empty salename.
		titleView.getTitleButton(1).setVisibility(View.VISIBLE);
		titleView.getTitleButton(2).setVisibility(View.VISIBLE);
		one_more_order_btn = (Button)findView(R.id.one_more_order_btn);
		tabHost = (TabHost)findViewById(R.id.tabhost);
		//订单详情
		order_favorableListView = (NoScrollListView)findView(R.id.order_favorableListView);
		//订单状态
		st_img_01 = (ImageView) findView(R.id.st_img_01);
		st_img_02 = (ImageView) findView(R.id.st_img_02);
		st_img_03 = (ImageView) findView(R.id.st_img_03);
		st_sig_text_1 = (TextView) findView(R.id.st_sig_text_1);
		st_sig_text_2 = (TextView) findView(R.id.st_sig_text_2);
		st_sig_text_3 = (TextView) findView(R.id.st_sig_text_3);
		st_signal_layout = (LinearLayout) findView(R.id.st_signal_layout);
		st_signal_layout_sec = (RelativeLayout) findView(R.id.st_signal_layout_sec);
		st_order_no = (TextView)findView(R.id.st_order_no);
		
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
		de_order_arrival_time = (TextView)findView(R.id.de_order_arrival_time);
		
		de_box_price = (TextView) findView(R.id.de_box_price);
		count_down_button = (Button) findView(R.id.count_down_button);
		de_package_price = (TextView) findView(R.id.de_package_price);
		clock = (TextView) findView(R.id.clock);
		foodListView = (NoScrollListView) findView(R.id.de_food_listView);
		tv_oldPrice = (TextView) findView(R.id.tv_oldPrice);
		shared_img_btn = (ImageButton) findView(R.id.shared_img_btn);
		
		de_box_layout = (RelativeLayout) findView(R.id.de_box_layout);
		tv_oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);   //加删除横线
		
		// setup must run before addTab, because this TabHost is found by id instead of being
		// hosted by a TabActivity.
		tabHost.setup();
		tabHost.addTab(tabHost.newTabSpec("status").setIndicator(tab01)
				.setContent(R.id.order_status));
		tabHost.addTab(tabHost.newTabSpec("detail").setIndicator(tab02)
				.setContent(R.id.order_detail));
		//第一个Tab设为选中颜色
		initTabHost(tabHost);
		expandableListView = (ExpandableListView) findView(R.id.expandlist);  //显示列表
		// A fresh list replaces the field initializer. Anything holding the old list before this
		// point would not see later rows.
		flowList = new ArrayList<PayStatusFlow>();
		// Market ("9") and school ("5") orders have no box-fee row, so it is removed from the
		// layout.
		if(typeString.equals("9") || typeString.equals("5")){
			de_box_layout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Returning from a share target leaves the popup open, so it is closed here when the user
		// comes back.
		if(share != null && share.isShowing()){
			share.dismiss();
		}
		
	}
	
	@Override
	public void setListener() {
		titleView.setOnClickListener(new TitleViewListener(){
			@Override
			public void onTitleClick(View v) {
				switch (v.getId()) {
				case R.id.left_button:
					finish();
					break;
				case R.id.right_button:
					// Dials cateMobile, which both kinds of reply store. With no entry, or an
					// empty one, the user is told to contact support instead. ACTION_CALL places
					// the call directly rather than opening the dialer.
					if(requestDetailMap.containsKey("cateMobile") && !requestDetailMap.get("cateMobile").equals("")){
						Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel: " + requestDetailMap.get("cateMobile")));
	        			startActivity(intent);
	        		}
	        		else{
	        			Utils.toastError(PayedOrderStateDetailActivity.this,"暂无商家电话信息,请联系客服");
	        		}
					break;
				case R.id.near_right_button:
					// Sharing needs a non-empty salename. With both shareUrl and shareLogo stored,
					// a platform popup opens. Otherwise a plain text share of shareTitle plus
					// shareContent and salename is used, which expects those two keys to have been
					// filled from a wap object.
					if(requestDetailMap != null && requestDetailMap.containsKey("salename") && !requestDetailMap.get("salename").equals("")){
						if(requestDetailMap.containsKey("shareUrl") && requestDetailMap.containsKey("shareLogo")){
							share = new SharePopupWindow(PayedOrderStateDetailActivity.this, new OnSharedPlatformName(){
								@Override
								public void platName(String platName) {
									// The SinaWeibo branch appends the share URL to the text, and
									// the one-key fallback appends salename instead. The three
									// FingerShare_ names go to WechatShare, which takes the URL as
									// a separate argument.
									if(platName.equals(SinaWeibo.NAME)){
										FingerShare fingerShare = new FingerShare();
										fingerShare.zdOnekeyShare(PayedOrderStateDetailActivity.this, platName,requestDetailMap.get("shareTitle").toString(), requestDetailMap.get("shareUrl").toString(), requestDetailMap.get("shareContent").toString() + requestDetailMap.get("shareUrl").toString(), requestDetailMap.get("shareLogo").toString());
									}else if(platName.equals("FingerShare_Favorite") || platName.equals("FingerShare_WechatMoments") || platName.equals("FingerShare_Wechat")){
										WechatShare wechatShare = new WechatShare(PayedOrderStateDetailActivity.this);
										wechatShare.shareReq(requestDetailMap.get("shareUrl").toString(), requestDetailMap.get("shareTitle").toString(), requestDetailMap.get("shareContent").toString(), requestDetailMap.get("shareLogo").toString(), platName);
									}else{
										FingerShare fingerShare = new FingerShare();
										fingerShare.zdOnekeyShare(PayedOrderStateDetailActivity.this, platName,requestDetailMap.get("shareTitle").toString(), requestDetailMap.get("shareUrl").toString(), requestDetailMap.get("shareContent").toString() + requestDetailMap.get("salename").toString(), requestDetailMap.get("shareLogo").toString());
									}
								}
							});
							share.showShareWindow();
							// The popup is anchored to the bottom centre of root_layout.
							share.showAtLocation((View) findViewById(R.id.root_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
						}else{
							Utils.shareText(PayedOrderStateDetailActivity.this, requestDetailMap.get("shareTitle").toString(), requestDetailMap.get("shareContent").toString() + requestDetailMap.get("salename"));
						}
					}
					break;
				}	
			}
		});
		de_trade_layout.setOnClickListener(this);
		shared_img_btn.setOnClickListener(this);
		one_more_order_btn.setOnClickListener(this);
	}
	
	@Override
	public void setOthers() {
		tabHost.setOnTabChangedListener(new OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				// A tab's query is sent the first time that tab is selected, or again after its
				// flag was cleared. updateTab then recolours the labels to match the new
				// selection.
				tabHost.setCurrentTabByTag(tabId);
				if(tabId.equals("status")){
					//订单状态
					if(!hasRequestStatus){
						requestTheOrderParams_DDCX(orderId, 2);
					}
				}else if(tabId.equals("detail")){
					//订单详情
					if(!hasRequestDetail){
						requestTheOrderParams_DDCX(orderId, 1);
					}
				}
				updateTab(tabHost);
				
			}
		});
		
		expandAdapter = new PayStatusExpandAdapter(PayedOrderStateDetailActivity.this,flowList);  // 创建适配器
		expandAdapter.setExpandListener(this);
		expandableListView.setAdapter(expandAdapter);  // 添加显示信息适配器
		// Initial load. Only the status query is sent here, because the status tab shows first.
		// The detail query waits until the detail tab is chosen.
		requestTheOrderParams_DDCX(orderId, 2);
		// The detail branch of onSuccess fills foods and calls adapter.notifyDataSetChanged, so
		// both must exist before a detail reply is handled.
		foods = new ArrayList<Food>();
		adapter = new MyAdapter();
		foodListView.setAdapter(adapter);
	}
	
	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		
		switch(requestCode){
			// 259 is the request code used when launching the pay screen. Both flags are cleared
			// and the countdown stopped, then only the current tab is queried again; the other tab
			// reloads when next selected. Since the flags were just cleared, the inner checks
			// always pass.
			case 259:
				hasRequestDetail = false;
				hasRequestStatus = false;
				if(timer != null){
					timer.cancel();
				}
				clock.setVisibility(View.INVISIBLE);
				count_down_button.setVisibility(View.INVISIBLE);
				
				String tabId = tabHost.getCurrentTabTag();
				if(tabId.equals("status")){
					//订单状态
					if(!hasRequestStatus){
						requestTheOrderParams_DDCX(orderId, 2);
					}
				}else if(tabId.equals("detail")){
					//订单详情
					if(!hasRequestDetail){
						requestTheOrderParams_DDCX(orderId, 1);
					}
				}
				break;
			case RequestCodeAddComment :
				// A saved comment updates the cached isComment and turns the right button into a
				// disabled "commented" state without re-querying.
				if(resultCode == RESULT_OK){
					requestDetailMap.put("isComment", "1");
					de_right_btn.setText("已评价");  
					de_right_btn.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
					de_right_btn.setOnClickListener(null);
				   }
				break;
			case RequestCodeAddComplaint:
				// Same pattern for a filed complaint: the cache and the right button are updated
				// locally, and the listener is removed.
				if(resultCode == RESULT_OK){
					requestDetailMap.put("complaint","1");
					de_right_btn.setText("已投诉");  
					de_right_btn.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
					de_right_btn.setOnClickListener(null);
				   }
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
	
	/** 
	 * 生成Tab按钮 
	 */  
	public RelativeLayout generateTabButton(Context ctx, String text) {  
		// Inflates minitab without a parent, sets the label height from order_tabhost_height and
		// starts with the unselected colour. updateTab and initTabHost change the colour later.
		RelativeLayout tab01 = (RelativeLayout) LayoutInflater.from(ctx).inflate(R.layout.minitab, null);  
		TextView xq = (TextView)tab01.findViewById(R.id.tab_label);  
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)xq.getLayoutParams();
		params.height = (int)ctx.getResources().getDimension(R.dimen.order_tabhost_height);
		xq.setLayoutParams(params);
		xq.setText(text);  
		xq.setTextColor(ctx.getResources().getColor(R.color.tab_bar_unselect));
		return tab01;
	}
	
	/** 
	 * 更新Tab按钮 
	 */  
	@SuppressWarnings("deprecation")  
	private void updateTab(TabHost tabHost) {  
		// Each label is found by tab_label inside its indicator. The index equal to getCurrentTab
		// gets the selected colour, and every other label gets the unselected one.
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
	 * 初始化TabHost控件，第一个Tab显示为选中颜色
	 */  
	private void initTabHost(TabHost tabHost) {  
		// Needed because the tab-change listener is attached only in setOthers, and it never fires
		// for the tab shown first.
		if (tabHost.getTabWidget().getChildCount() > 0) {  
			TextView tv = (TextView) tabHost.getTabWidget().getChildAt(0).findViewById(R.id.tab_label);  
			tv.setTextColor(getResources().getColor(R.color.tab_bar_select));
		}  
	}  
	
	private void requestTheOrderParams_DDCX(String orderId,int type){
		// type 1 asks for the detail and type 2 for the status. onSuccess tells the two replies
		// apart by whether cafeteriaId is non-empty, not by the type that was sent.
		try {
			ZApplication.useHttp(PayedOrderStateDetailActivity.this, HttpRequesterUtil.requestTheOrderParams_DDCX(orderId,type), "http://www.orderhost.example/theOrder/1505", 
					new HttpResponseHandler("http://www.orderhost.example/theOrder/1505", this, this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// showDialog sits after the try block, so the wait dialog opens whether or not the request
		// was handed to ZApplication.useHttp. onSuccess or onFailure closes it.
		showDialog();
	}
	
	private void requestTheOrderParams_CD(String orderId){
		// Urge request. Its reply marks the urge button as done, on the side that matches the
		// order type.
		try {
			ZApplication.useHttp(PayedOrderStateDetailActivity.this, HttpRequesterUtil.requestTheOrderParams_CDQXQR(orderId), "http://www.orderhost.example/theOrder/1508", 
					new HttpResponseHandler("http://www.orderhost.example/theOrder/1508", this, this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		showDialog();
	}
	
	private void requestTheOrderParams_QXDD(String orderId){
		// User cancel. It shares its URL with requestTheOrderParams_SystemCancelOrder, so both
		// replies reach the same onSuccess branch, which shows the cancel toast, re-queries the
		// detail and stops the countdown.
		try {
			ZApplication.useHttp(PayedOrderStateDetailActivity.this, HttpRequesterUtil.requestTheOrderParams_CDQXQR(orderId), "http://www.orderhost.example/theOrder/1506", 
					new HttpResponseHandler("http://www.orderhost.example/theOrder/1506", this, this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		showDialog();
	}
	
	private void requestTheOrderParams_SystemCancelOrder(String orderId){
		// Called from the countdown's onFinish. Its parameters come from
		// requestTheOrderParams_systemCancelOrder, not from the builder that the user actions
		// share.
		try {
			//倒计时结束,通知后台系统取消订单
			ZApplication.useHttp(PayedOrderStateDetailActivity.this, HttpRequesterUtil.requestTheOrderParams_systemCancelOrder(orderId), "http://www.orderhost.example/theOrder/1506", 
					new HttpResponseHandler("http://www.orderhost.example/theOrder/1506", this, this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		showDialog();
	}
	
	private void requestTheOrderParams_QRSH(String orderId){
		// Confirm receipt. A success reply re-queries the detail and clears hasRequestStatus.
		try {
			ZApplication.useHttp(PayedOrderStateDetailActivity.this, HttpRequesterUtil.requestTheOrderParams_CDQXQR(orderId), "http://www.orderhost.example/theOrder/1509", 
					new HttpResponseHandler("http://www.orderhost.example/theOrder/1509", this, this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		showDialog();
	}
	
	private void requestUserpayParams_YHTK(String orderId){
		// Refund request. Its reply is checked against "1400", not the "1500" used for the order
		// URLs.
		try {
			ZApplication.useHttp(PayedOrderStateDetailActivity.this, HttpRequesterUtil.requestTheOrderParams_CDQXQR(orderId), "http://www.orderhost.example/userPay/1403", 
					new HttpResponseHandler("http://www.orderhost.example/userPay/1403", this, this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		showDialog();
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		switch(v.getId()){
		case R.id.shared_img_btn:
			// The status branch always stores bonusLogo and bonusUrl, so this check passes after
			// any status reply. The button itself is visible only when popUpBonus is "1".
			if(requestDetailMap.containsKey("bonusLogo") && requestDetailMap.containsKey("bonusUrl")){
				share = new SharePopupWindow(PayedOrderStateDetailActivity.this, new OnSharedPlatformName(){
					@Override
					public void platName(String platName) {
						// All three branches use bonusTitle, bonusUrl, bonusContent and bonusLogo.
						// The SinaWeibo and fallback branches both append the URL to the text.
						if(platName.equals(SinaWeibo.NAME)){
							FingerShare fingerShare = new FingerShare();
							fingerShare.zdOnekeyShare(PayedOrderStateDetailActivity.this, platName,requestDetailMap.get("bonusTitle").toString(), requestDetailMap.get("bonusUrl").toString(), requestDetailMap.get("bonusContent").toString() + requestDetailMap.get("bonusUrl").toString(), requestDetailMap.get("bonusLogo").toString());
						}else if(platName.equals("FingerShare_Favorite") || platName.equals("FingerShare_WechatMoments") || platName.equals("FingerShare_Wechat")){
							WechatShare wechatShare = new WechatShare(PayedOrderStateDetailActivity.this);
							wechatShare.shareReq(requestDetailMap.get("bonusUrl").toString(), requestDetailMap.get("bonusTitle").toString(), requestDetailMap.get("bonusContent").toString(), requestDetailMap.get("bonusLogo").toString(), platName);
						}else{
							FingerShare fingerShare = new FingerShare();
							fingerShare.zdOnekeyShare(PayedOrderStateDetailActivity.this, platName,requestDetailMap.get("bonusTitle").toString(), requestDetailMap.get("bonusUrl").toString(), requestDetailMap.get("bonusContent").toString() + requestDetailMap.get("bonusUrl").toString(), requestDetailMap.get("bonusLogo").toString());
						}
					}
				});
				share.showShareWindow();
				share.showAtLocation((View) findViewById(R.id.root_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
			break;
		case R.id.de_trade_layout:
			// Opens the merchant page with the cached cafeteriaId. salename is written by both
			// replies, but cafeteriaId only by the detail reply, so a detail reply must have been
			// applied for an id to be present.
			if(requestDetailMap.containsKey("salename")){
				intent = new Intent(PayedOrderStateDetailActivity.this,TakeOutDetailActivity.class);
				TakeOutMerchant takeout = new TakeOutMerchant();
				takeout.setId(requestDetailMap.get("cafeteriaId").toString());
				intent.putExtra("TakeOutMerchant", takeout);
				intent.putExtra("belong",typeString);
				startActivity(intent);
			}
			break;
		case R.id.one_more_order_btn:
			// Reorder. Type "9" opens MarketMenuActivity and every other type opens MenuActivity,
			// with "5" adding isSchool. FLAG_ACTIVITY_CLEAR_TOP brings back an existing instance
			// of that menu and closes the activities above it. Like the merchant link, this reads
			// the cafeteriaId stored by the detail reply.
			if(typeString.equals("9")){
				intent = new Intent(PayedOrderStateDetailActivity.this,MarketMenuActivity.class);
				TakeOutMerchant takeout = new TakeOutMerchant();
				takeout.setId(requestDetailMap.get("cafeteriaId").toString());
				intent.putExtra("TakeOutMerchant", takeout);
				intent.putExtra("category", typeString);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}else{
				intent = new Intent(PayedOrderStateDetailActivity.this,MenuActivity.class);
				TakeOutMerchant takeout = new TakeOutMerchant();
				takeout.setId(requestDetailMap.get("cafeteriaId").toString());
				intent.putExtra("TakeOutMerchant", takeout);
				if(typeString.equals("5")){
					intent.putExtra("isSchool", true);
				}
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("category", typeString);
				startActivity(intent);
			}
			break;
		default:break;
		
		}
	}
	
	@Override
	public void onFailure(int results, Header[] headers, Throwable arg,
			String url) {
		// Only the wait dialog is closed. No message is shown and the tab flags stay unset, so
		// switching away and back to the tab sends the query again.
		dismissDialog();
	
	}

	@Override
	public void dataError(int results, JSONObject response) {
		
	}
	

	@Override
	public void onSuccess(int results, Header[] headers, JSONObject response,
			int result, String url) {
		// Closes the wait dialog first, then dispatches on the request URL. Each branch acts only
		// on its own success code and ignores any other result.
		dismissDialog();
		LLog.i(TAG, "response==>"+response.toString()+",result=====>"+result+",action=====>"+url);
		if(url.equals("http://www.orderhost.example/theOrder/1505")){
			  String resultString = response.optString("result");
			  // Within a "1500" result, a non-empty cafeteriaId selects the detail branch, and
			  // anything else, including a missing field, selects the status branch.
			  if(resultString.equals("1500")){
				  String rcvcafeteriaId = response.optString("cafeteriaId");
				  if(rcvcafeteriaId != null && !rcvcafeteriaId.equals("")){
					  hasRequestDetail = true;
					  //1 订单详情
					  requestDetailMap.put("createTime",response.optString("createTime"));//下单时间
					  requestDetailMap.put("systemTime", response.optString("systemTime"));//系统当前时间
					  requestDetailMap.put("costPrice", response.optString("costPrice"));//原价格
					  requestDetailMap.put("orderType", response.optString("orderType"));//支付方式
					  requestDetailMap.put("ordernum", response.optString("ordernum"));//订单编号
					  requestDetailMap.put("audit", response.optString("audit"));//订单状态
					  requestDetailMap.put("cdStatus", response.optString("cdStatus"));//催单状态
					  requestDetailMap.put("complaint", response.optString("complaint"));//是否投诉
					  requestDetailMap.put("packPrice", response.optString("packPrice"));//包装费
					  requestDetailMap.put("requireTime", response.optString("requireTime"));//配送时间
					  requestDetailMap.put("price", response.optString("price"));//实付金额
					  requestDetailMap.put("address", response.optString("address"));//送餐地址
					  requestDetailMap.put("salename", response.optString("salename"));//商家名称
					  String cancelState = response.optString("cancelState");//取消类型
					  requestDetailMap.put("cancelState", cancelState);//取消类型
					  requestDetailMap.put("userName", response.optString("userName"));  //联系人
					  requestDetailMap.put("boxPrice", response.optString("boxPrice"));  //餐盒费
					  requestDetailMap.put("dPrice", response.optString("dPrice"));  //配送费
					  requestDetailMap.put("requireTime", response.optString("requireTime")); //配送时间
					  requestDetailMap.put("cafeteriaId", response.optString("cafeteriaId")); //cafeteriaId
					  requestDetailMap.put("cateMobile", response.optString("cateMobile")); //cateMobile
					  requestDetailMap.put("isComment", response.opt("isComment")); //isComment
					  requestDetailMap.put("onTime", response.opt("onTime")); //onTime
					  
					  // Title button 1 is shown again only when a merchant name came back. Button
					  // 2 is always made visible.
					  if(requestDetailMap != null && requestDetailMap.containsKey("salename") && !requestDetailMap.get("salename").equals("")){
						  titleView.getTitleButton(1).setVisibility(View.VISIBLE);
					  }
					  titleView.getTitleButton(2).setVisibility(View.VISIBLE);
					  JSONObject wapObject = response.optJSONObject("wap");
					  // Share fields come from the optional wap object. A logo without "http" in
					  // it gets the host base path in front, so "img/a.png" becomes that base plus
					  // "img/a.png"; an empty logo falls back to the default logo path.
					  if(wapObject != null){
						  String shareLogo = wapObject.optString("logo");
						  if(shareLogo != null && !shareLogo.equals("")){
							  if(!shareLogo.contains("http")){
								  shareLogo = "http://www.orderhost.example/" + shareLogo;
							  }
							  requestDetailMap.put("shareLogo", shareLogo);
						  }
						  else{
							  requestDetailMap.put("shareLogo", "http://www.orderhost.example/common/images/z_images/logo.png");
						  }
						  requestDetailMap.put("shareTitle", wapObject.optString("title"));
						  requestDetailMap.put("shareContent", wapObject.optString("content"));
						  String shareUrl = wapObject.optString("url");
						  // url wins. When it is blank after trimming, shareUrl is tried instead.
						  // The entry is stored only when the chosen value is non-empty, and that
						  // entry is what lets the title share open the platform popup.
						  if(shareUrl == null || shareUrl.trim().equals("")){
							  shareUrl = wapObject.optString("shareUrl");
						  }
						  if(shareUrl != null && !shareUrl.equals("")){
							  requestDetailMap.put("shareUrl", shareUrl);
							 
						  }
					  }
					  JSONArray foodArray = response.optJSONArray("menuInfo");
					  // Only a non-empty menuInfo array replaces the food rows; an absent or empty
					  // array keeps the previous rows. Each row takes its price from menuCount,
					  // and its count is also stored as the sales figure.
					  if(foodArray != null && foodArray.length() > 0){
						  foods.clear();
						  for(int i = 0 ; i < foodArray.length() ; i++){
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
					  
					  // Discount rows: the coupon comes first, then each activeInfo entry in
					  // order. optString never returns null, so any coupon object adds a row, even
					  // one with an empty name.
					  ArrayList<ActiveInfo>activeInfos = new ArrayList<EntityForJsonParser.ActiveInfo>();
					  JSONObject couponJsonObject = response.optJSONObject("coupon");
					  if(couponJsonObject != null && couponJsonObject.optString("couponsName") != null){
						  EntityForJsonParser parser = new EntityForJsonParser();
						  ActiveInfo info = parser.new ActiveInfo();
						  info.subtractName = couponJsonObject.optString("couponsName");
						  info.cutPrice = couponJsonObject.optString("facevalue");
						  activeInfos.add(info);
					  }
					  JSONArray aiArray = response.optJSONArray("activeInfo");
					  if(aiArray != null && aiArray.length() > 0){
						  for(int i = 0 ; i < aiArray.length() ; i++){
							  JSONObject obj = aiArray.optJSONObject(i);
							  String activeName = obj.optString("activeName");
							  String activePrice = obj.optString("activePrice");
							  EntityForJsonParser parser = new EntityForJsonParser();
							  ActiveInfo info = parser.new ActiveInfo();
							  info.subtractName = activeName;
							  info.cutPrice = activePrice;
							  activeInfos.add(info);
						  }
					  }
					  // activeInfos is never null here, so only its size decides whether the
					  // discount list is shown.
					  if( activeInfos != null && activeInfos.size() > 0){
						  acitivityInfoAdapter = new AcitivityInfoAdapter(activeInfos);
						  order_favorableListView.setAdapter(acitivityInfoAdapter);
						  order_favorableListView.setVisibility(View.VISIBLE);
					  }else{
						  order_favorableListView.setVisibility(View.GONE);
					  }
					  
					  titleView.setTitleText(requestDetailMap.get("salename").toString());
					  String audit = requestDetailMap.get("audit").toString();
					  String orderType = requestDetailMap.get("orderType").toString();
					  // Both buttons are hidden and reset to the normal background before the
					  // audit branches show the ones that apply, so a visible button from an
					  // earlier reply does not carry over.
					  de_left_btn.setVisibility(View.INVISIBLE);
					  de_right_btn.setVisibility(View.INVISIBLE);
					  de_left_btn.setBackgroundResource(R.drawable.takeout_order_status_btn);
					  de_right_btn.setBackgroundResource(R.drawable.takeout_order_status_btn);
					  
					  LLog.e(TAG, "audit===============" + audit);
					  
					  //"0":"待付款"; "1":"付款" ;"2":"商家接单"; "3":"确认收货" ;"4":"订单取消"; "5":"退款中" ;"6":"已退款";
					  if(audit.equals("0")){  //待付款
						  // Unpaid online order. The left button cancels after a confirm dialog,
						  // the right button opens the pay screen, and the countdown views are
						  // shown.
						  if(requestDetailMap.get("orderType").equals("1")){    //在线支付
							  de_status_tv.setText("订单提交成功，等待付款");
							  de_right_btn.setVisibility(View.VISIBLE);
							  de_right_btn.setText("去支付");
							  
							  count_down_button.setVisibility(View.VISIBLE);
							  clock.setVisibility(View.VISIBLE);
							  
							  de_left_btn.setVisibility(View.VISIBLE);
							  de_left_btn.setText("取消订单");
							  //取消订单，弹框确认
							  de_left_btn.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
							  de_left_btn.setOnClickListener(new OnClickListener(){
								@Override
								public void onClick(View v) {
									final HintMessageDialog hintDialog = new HintMessageDialog(PayedOrderStateDetailActivity.this);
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
							  
							  de_right_btn.setOnClickListener(new OnClickListener(){
								@Override
								public void onClick(View v) {
									// For type "9", MarketOrderPayActivity replaces
									// OrderPayActivity. The outcome returns through
									// onActivityResult case 259.
									Intent intent = new Intent(PayedOrderStateDetailActivity.this,OrderPayActivity.class);
									if(typeString.equals("9")){
										intent = new Intent(PayedOrderStateDetailActivity.this,MarketOrderPayActivity.class);
									}
									intent.putExtra("orderId", orderId);
									String title = "指动订单";
									intent.putExtra("name", title);
									startActivityForResult(intent, 259);
								}
								  });
							  
							  //下单后30分钟内未支付则超时
							  leftPayTimer = Utils.getMilliseconds(requestDetailMap.get("createTime").toString())
									  + 1000 * 60 * 30 - Utils.getMilliseconds(requestDetailMap.get("systemTime").toString());  
							 
							  // Example: createTime 12:00:00 and systemTime 12:10:00 leave 30 − 10
							  // = 20 minutes, which is 1,200,000 ms, ticking every 1000 ms. Using
							  // the server's systemTime keeps the device clock out of the sum. If
							  // the window has already passed, the value is zero or negative, and
							  // CountDownTimer calls onFinish at once.
							  timer = new CountDownTimer(leftPayTimer,1000){
								@Override
								public void onFinish() {
									Utils.toastError(PayedOrderStateDetailActivity.this, "支付超时,订单取消");
									// Sends the system cancel, then patches the cache to audit "4"
									// and cancelState "3" and updates the views locally. The
									// screen therefore shows the cancel before any re-query
									// arrives.
									requestTheOrderParams_SystemCancelOrder(orderId);
									if(requestDetailMap != null){
										isTimeOut = true;
										requestDetailMap.put("audit","4");
										requestDetailMap.put("cancelState", "3");
										clock.setVisibility(View.INVISIBLE);
										count_down_button.setVisibility(View.INVISIBLE);
										de_status_tv.setText("订单取消（支付超时，订单已取消）");
									    de_left_btn.setVisibility(View.INVISIBLE);
										de_right_btn.setVisibility(View.INVISIBLE);
										
									}
								}
								@Override
								public void onTick(long millisUntilFinished) {
									// Each tick shows the remaining time as formatted by
									// Utils.getSimpleTimeFromInt.
									count_down_button.setText(Utils.getSimpleTimeFromInt(millisUntilFinished));
								}
							  };
							  timer.start();
							 
						  }else{    //餐到付款
							  // Unpaid cash-on-delivery order. With no onTime the merchant has not
							  // accepted yet, so the right button urges; with onTime set, the
							  // right button confirms receipt. The left button is removed with
							  // GONE in both cases.
							  LLog.e(TAG, "..............................1");
							  if(requestDetailMap.get("onTime") == null || requestDetailMap.get("onTime").toString().equals("")){
								  de_right_btn.setVisibility(View.VISIBLE);
								  de_left_btn.setVisibility(View.GONE);
								  de_status_tv.setText("餐到付款订单，等待商家接单");
								  de_right_btn.setText("催单");
								  de_right_btn.setOnClickListener(new OnClickListener(){
									@Override
									public void onClick(View v) {
										requestTheOrderParams_CD(orderId);
									}
								  });
							  }else{
								
								  de_status_tv.setText("餐到付款订单,商家已接单");
								  de_left_btn.setVisibility(View.GONE);
								  de_right_btn.setVisibility(View.VISIBLE);
								  de_right_btn.setText("确认收货");
								  de_right_btn.setOnClickListener(new OnClickListener(){
									@Override
									public void onClick(View v) {
										LLog.e(TAG, "..............................1");
										//确认收货---请求接口
										requestTheOrderParams_QRSH(orderId);
									}
								  });
								  
							  }
	
						  }
					  }else if(audit.equals("1")){ //已付款
						  // Paid online order. The left button urges once while cdStatus is "0",
						  // or shows the urged state. The right button asks for a refund after a
						  // confirm dialog.
						  if(orderType.equals("1")){
							  de_status_tv.setText("付款成功，等待商家接单"); 
							  
							  if(requestDetailMap.get("cdStatus").toString().equals("0")){
								  de_left_btn.setVisibility(View.VISIBLE);
								  de_left_btn.setText("催单");
								  de_left_btn.setOnClickListener(new OnClickListener(){
									@Override
									public void onClick(View v) {
										//催单---请求接口
										requestTheOrderParams_CD(orderId);
									}
								  });
							  }else{
								  // Already urged. No listener is attached in this branch.
								  de_left_btn.setVisibility(View.VISIBLE);
								  de_left_btn.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
								  de_left_btn.setText("已催单");
							  }
							  de_right_btn.setVisibility(View.VISIBLE);
							  de_right_btn.setText("申请退款");
							  de_right_btn.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
							  de_right_btn.setOnClickListener(new OnClickListener(){
								@Override
								public void onClick(View v) {
									final HintMessageDialog hintDialog = new HintMessageDialog(PayedOrderStateDetailActivity.this);
									hintDialog.showHintDialogForSetHead("确定申请退款？", new HintDialogListener() {

										@Override
										public void submitListener() {
											//向后台提交退款申请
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
						  }else{    //餐到付款
							  // Cash on delivery at audit "1". An accepted order gets confirm
							  // receipt. Otherwise the right button urges or shows the urged
							  // state, and the left button cancels after a confirm dialog.
							  if(requestDetailMap.get("onTime") != null && !requestDetailMap.get("onTime").toString().equals("")){
								  de_status_tv.setText("餐到付款订单,商家已接单");
								  de_left_btn.setVisibility(View.INVISIBLE);
								  de_right_btn.setVisibility(View.VISIBLE);
								  de_right_btn.setText("确认收货");
								  de_right_btn.setOnClickListener(new OnClickListener(){
									@Override
									public void onClick(View v) {
										LLog.e(TAG, "..............................1");
										//确认收货---请求接口
										requestTheOrderParams_QRSH(orderId);
									}
								  });
							  }else{
								  
								  de_status_tv.setText("餐到付款订单，等待商家接单");
								  if(requestDetailMap.get("cdStatus").toString().equals("0")){
									  de_right_btn.setVisibility(View.VISIBLE);
									  de_right_btn.setText("催单");
									  de_right_btn.setOnClickListener(new OnClickListener(){
										@Override
										public void onClick(View v) {
											//催单---请求接口
											requestTheOrderParams_CD(orderId);
										}
									  });
								  }else{
									  de_right_btn.setVisibility(View.VISIBLE);
									  de_right_btn.setText("已催单");
									  de_right_btn.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
								  }
								  
								  de_left_btn.setVisibility(View.VISIBLE);
								  de_left_btn.setText("取消订单");
								  de_left_btn.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
								  de_left_btn.setOnClickListener(new OnClickListener(){
									@Override
									public void onClick(View v) {
										
										final HintMessageDialog hintDialog = new HintMessageDialog(PayedOrderStateDetailActivity.this);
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
								 
								  
							  }
							  
						  }
					  }else if(audit.equals("2")){  //商家接单
							  // Merchant accepted. The right button only confirms receipt,
							  // whatever the order type.
							  de_status_tv.setText("商家已接单，制作配送中"); 
							  de_right_btn.setVisibility(View.VISIBLE);
							  de_right_btn.setText("确认收货");
							  de_right_btn.setOnClickListener(new OnClickListener(){
									@Override
									public void onClick(View v) {
										//确认收货---请求接口
										requestTheOrderParams_QRSH(orderId);
									}
							  });
					  }else if(audit.equals("3")){	  
						  	  de_status_tv.setText("订单完成，已确认收货");
							  de_right_btn.setVisibility(View.VISIBLE);
							  // String.valueOf compares the text of whatever opt returned. The
							  // number 0 or the string "0" offers a comment, and anything else,
							  // including a missing value that prints as "null", counts as already
							  // commented.
							  if("0".equals(String.valueOf(requestDetailMap.get("isComment")))){
								  de_right_btn.setText("去点评");
								  de_right_btn.setOnClickListener(new OnClickListener(){
									@Override
									public void onClick(View v) {
										//跳转点评页面
										Intent intent = new Intent(PayedOrderStateDetailActivity.this,TakeoutCommentActivity.class);
										intent.putExtra("orderId", orderId);
										intent.putExtra("type", typeString);
										startActivityForResult(intent, RequestCodeAddComment);
									}
							     });
							  }else{
								  de_right_btn.setText("已评价");  
								  de_right_btn.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
								  // An empty listener replaces any earlier one, so a tap does
								  // nothing.
								  de_right_btn.setOnClickListener(new OnClickListener(){
									@Override
									public void onClick(View v) {
									}
								  });
							  }
					  }else if(audit.equals("4")){
							  // Cancelled. isTimeOut is set so a later status reply still at audit
							  // "0" is drawn as cancelled. For cancelState "1", "2" or "3", a
							  // complaint button appears only while complaint is "0". Any other
							  // cancelState leaves de_status_tv unchanged and both buttons hidden.
							  isTimeOut = true;
							  if(cancelState.equals("1")){
								  de_status_tv.setText("订单取消（已被商家取消）");
								  if(requestDetailMap.get("complaint").toString().equals("0")){
									  de_right_btn.setVisibility(View.VISIBLE);
									  de_right_btn.setText("订单投诉");
									  de_right_btn.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
									  de_right_btn.setOnClickListener(new OnClickListener(){
										@Override
										public void onClick(View v) {
											//跳转投诉页面
											Intent intent = new Intent(PayedOrderStateDetailActivity.this,ComplaintActivity.class);
											intent.putExtra("orderId", orderId);
											startActivityForResult(intent, RequestCodeAddComplaint);
										}
									  });
								  }
							  }else if(cancelState.equals("2")){
								  de_status_tv.setText("订单取消(用户取消)");
								  if(requestDetailMap.get("complaint").toString().equals("0")){
									  de_right_btn.setVisibility(View.VISIBLE);
									  de_right_btn.setText("订单投诉");
									  de_right_btn.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
									  de_right_btn.setOnClickListener(new OnClickListener(){
										@Override
										public void onClick(View v) {
											//跳转投诉页面
											Intent intent = new Intent(PayedOrderStateDetailActivity.this,ComplaintActivity.class);
											intent.putExtra("orderId", orderId);
											startActivityForResult(intent, RequestCodeAddComplaint);
										}
									  });
								  }
							  }else if(cancelState.equals("3")){
								  de_status_tv.setText("订单取消（支付超时，订单已取消）");
								  if(requestDetailMap.get("complaint").toString().equals("0")){
									  de_right_btn.setVisibility(View.VISIBLE);
									  de_right_btn.setText("订单投诉");
									  de_right_btn.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
									  de_right_btn.setOnClickListener(new OnClickListener(){
										@Override
										public void onClick(View v) {
											//跳转投诉页面
											Intent intent = new Intent(PayedOrderStateDetailActivity.this,ComplaintActivity.class);
											intent.putExtra("orderId", orderId);
											startActivityForResult(intent, RequestCodeAddComplaint);
										}
									  });
								  }
							  }
					   }else if(audit.equals("5")){
						  // Refunding. The status text follows cancelState, and the right button
						  // offers a complaint or shows that one was already filed.
						  if(cancelState.equals("2")){
						      de_status_tv.setText("退款中（用户申请退款）");
						  }else if(cancelState.equals("1")){
							  de_status_tv.setText("退款中（订单已被商家取消）");
						  }else{
							  de_status_tv.setText("退款中");
						  }
						  
						  de_right_btn.setVisibility(View.VISIBLE);
						  if(requestDetailMap.get("complaint").toString().equals("0")){
							  de_right_btn.setText("订单投诉");
							  de_right_btn.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
							  de_right_btn.setOnClickListener(new OnClickListener(){
								@Override
								public void onClick(View v) {
									//跳转投诉页面
									Intent intent = new Intent(PayedOrderStateDetailActivity.this,ComplaintActivity.class);
									intent.putExtra("orderId", orderId);
									startActivityForResult(intent, RequestCodeAddComplaint);
								}
							  });
						      
						  }else{
							  de_right_btn.setText("已投诉");
							  de_right_btn.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
						  }
				       }else if(audit.equals("6")){
						  // Refunded. The complaint handling is the same as for refunding.
						  de_status_tv.setText("已退款");
						  de_right_btn.setVisibility(View.VISIBLE);
						  if(requestDetailMap.get("complaint").toString().equals("0")){
							  de_right_btn.setText("订单投诉");
							  de_right_btn.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
							  de_right_btn.setOnClickListener(new OnClickListener(){
								@Override
								public void onClick(View v) {
									//跳转投诉页面
									Intent intent = new Intent(PayedOrderStateDetailActivity.this,ComplaintActivity.class);
									intent.putExtra("orderId", orderId);
									startActivityForResult(intent, RequestCodeAddComplaint);
								}
							  });
						      
						  }else{
							  de_right_btn.setText("已投诉");
							  de_right_btn.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
						  }
				     }
					 
					 // Amounts are shown as the server strings with a ￥ prefix; there is no number
					 // formatting.
					 de_trade_shop_tv.setText(requestDetailMap.get("salename").toString());//商家
					 de_transport_price.setText("￥" + requestDetailMap.get("dPrice").toString()); //配送费
					 de_total_price.setText("￥" + requestDetailMap.get("price").toString());//总金额
					 
					 de_box_price.setText("￥" + requestDetailMap.get("boxPrice").toString());//餐盒费
					 de_package_price.setText("￥" + requestDetailMap.get("packPrice").toString());  //包装费
					 tv_oldPrice.setText("￥" + requestDetailMap.get("costPrice").toString());
					 
					 // The struck-through original price is hidden only when costPrice and price
					 // are the same text. For example, "25" and "20" show ￥25 crossed out, and
					 // "20" and "20.00" also show it because they differ as strings.
					 if(requestDetailMap.get("costPrice").toString().equals(requestDetailMap.get("price").toString())){
						 tv_oldPrice.setVisibility(View.INVISIBLE);
					 }else{
						 tv_oldPrice.setVisibility(View.VISIBLE);
					 }
					 
					 de_order_id.setText("订单号：" + requestDetailMap.get("ordernum").toString()); //订单号
					 de_order_date.setText("下单时间：" + requestDetailMap.get("createTime").toString());  //下单时间
					 de_order_person.setText("联系人：" + requestDetailMap.get("userName").toString());//联系人
					 // Market orders ("9") label the address as a goods delivery address, other
					 // types as a meal delivery address.
					 if(typeString.equals("9")){
						 de_order_addr.setText("送货地址：" + requestDetailMap.get("address").toString());//送货地址
					 }else{
						 de_order_addr.setText("送餐地址：" + requestDetailMap.get("address").toString());//送餐地址
					 }
					 
					 // Any orderType other than "1" is labelled cash on delivery.
					 de_order_paytype.setText("支付方式：" + (requestDetailMap.get("orderType").toString().equals("1") ? "在线支付" : "餐到付款")); //支付方式
					 de_order_arrival_time.setText("配送时间：" + requestDetailMap.get("requireTime").toString());  //配送时间
				  }
				  else{
					  //2 订单状态
					  hasRequestStatus = true;
					  String createTime = response.optString("createTime");     //提交订单
					  String ontime = response.optString("onTime");//商家接单
					  String ordernum = response.optString("ordernum"); //订单号
					  String audit = response.optString("audit");   //"0":"待付款"; "1":"付款" ;"2":"商家接单"; "3":"确认收货" ;"4":"订单取消"; "5":"退款中" ;"6":"已退款";
					  String payTime = response.optString("payTime");  //付款
					  String cancelState = response.optString("cancelState"); // 取消类型  "1"商家取消,"2"用户取消,"3"支付超时
					  String orderType = response.optString("orderType");//"1":在线支付  其他:餐到付款
					  String complaint = response.optString("complaint");//只表示投诉状态
					  String complaintTime = response.optString("complaintTime");  //投诉
					  String cancelTime = response.optString("cancelTime"); //取消订单
					  String serviceTime = response.optString("serviceTime"); //确认收货
					  String refundedTime = response.optString("refundedTime");  //已退款
					  String refundingTime = response.optString("refundingTime");
					 
					  String emsNo = response.optString("emsNo");
					  String emsName = response.optString("emsName");
					  String receiveMobile = response.optString("receiveMobile");
					  String predictTime = response.optString("predictTime");
					  
					  JSONObject bonusObj = response.optJSONObject("bonus");
					  // A missing bonus object is replaced by an empty one, so the optString calls
					  // below give "" and the bonus button stays hidden.
					  if(bonusObj == null){
						  bonusObj = new JSONObject();
					  }
					  String popUpBonus = bonusObj.optString("popUpBonus");
					  if(popUpBonus != null && popUpBonus.equals("1")){
						  //1需弹出,0不弹
						  shared_img_btn.setVisibility(View.VISIBLE);
					  }else{
						  shared_img_btn.setVisibility(View.GONE);
					  }
					  
					  
					  
					  requestDetailMap.put("emsNo", emsNo);
					  requestDetailMap.put("receiveMobile", receiveMobile);
					  requestDetailMap.put("popUpBonus", popUpBonus);
					  requestDetailMap.put("bonusUrl", bonusObj.optString("bonusUrl"));
					  // bonusLogo is always stored with the host base path in front, even when the
					  // field is empty.
					  requestDetailMap.put("bonusLogo", "http://www.orderhost.example/" + bonusObj.optString("bonusLogo"));
					  requestDetailMap.put("bonusTitle", bonusObj.optString("title"));
					  requestDetailMap.put("bonusContent", bonusObj.optString("content"));
					  
					  // cateMobile and salename are stored here too, so calling the merchant and
					  // title sharing work before the detail tab has ever loaded.
					  requestDetailMap.put("cateMobile", response.optString("cateMobile"));
					  requestDetailMap.put("salename", response.optString("salename"));
					  requestDetailMap.put("emsNo", emsNo);
					  titleView.setTitleText(requestDetailMap.get("salename").toString());
					  JSONObject wapObject = response.optJSONObject("wap");
					  // Same wap handling as in the detail branch, so whichever reply came last
					  // decides the share fields.
					  if(wapObject != null){
						  String shareLogo = wapObject.optString("logo");
						  if(shareLogo != null && !shareLogo.equals("")){
							  if(!shareLogo.contains("http")){
								  shareLogo = "http://www.orderhost.example/" + shareLogo;
							  }
							  requestDetailMap.put("shareLogo", shareLogo);
						  }
						  else{
							  requestDetailMap.put("shareLogo", "http://www.orderhost.example/common/images/z_images/logo.png");
							  
						  }
						  requestDetailMap.put("shareTitle", wapObject.optString("title"));
						  requestDetailMap.put("shareContent", wapObject.optString("content"));
						  String shareUrl = wapObject.optString("url");
						  if(shareUrl == null || shareUrl.trim().equals("")){
							  shareUrl = wapObject.optString("shareUrl");
						  }
					
						  if(shareUrl != null && !shareUrl.equals("")){
							  requestDetailMap.put("shareUrl", shareUrl);
						  }
					  }
					  st_order_no.setText("订单号：" + ordernum); //订单号
					  // Cleared in place, because expandAdapter holds this same list.
					  if(flowList != null && flowList.size() > 0){
						  flowList.clear();
					  }
					  
	                   // Unpaid. If the countdown or a detail reply flagged a cancel, the two-step
	                   // header is shown with a cancelled row using cancelTime. Otherwise step 1
	                   // of three is shown with only the submit row.
	                   if(audit.equals("0")){
	                	   if(isTimeOut){
	                		 //订单超时,取消订单
	                		   setViewShowByDiffStep(2, "订单提交","订单取消");
	                       flowList.add(new PayStatusFlow("订单提交成功，等待付款",createTime));
	                       flowList.add(new PayStatusFlow("订单取消（支付超时，订单已取消）",cancelTime));
	                	   }else{
		                   setViewShowByStep(1,"订单提交","制作配送中","已收货");
		                   flowList.add(new PayStatusFlow("订单提交成功，等待付款",createTime));
	                	   }
					  }else if(audit.equals("1")){
						  // Paid. Online orders show the submit and payment rows. Cash-on-delivery
						  // orders show an accept row and step 2 only when onTime is non-empty.
						  if(orderType.equals("1")){
							  setViewShowByStep(1,"订单提交","制作配送中","已收货");
							  flowList.add(new PayStatusFlow("订单提交成功，等待付款",createTime));
							  flowList.add(new PayStatusFlow("付款成功，等待商家接单",payTime));
						  }else{//餐到付款
							  //等待商家接单/商家已接单,美食制作中
							  if(ontime != null && !ontime.equals("")){
								   setViewShowByStep(2,"订单提交","商家接单","已收货");
								   flowList.add(new PayStatusFlow("餐到付款订单提交，等待商家接单",createTime));
								   flowList.add(new PayStatusFlow("商家已接单，美食制作中",ontime));
							  }else{
								   setViewShowByStep(1,"订单提交","商家接单","已收货");
								   flowList.add(new PayStatusFlow("餐到付款订单提交，等待商家接单",createTime));
							  }
						  }
					  }else if(audit.equals("2")){
						  if(orderType.equals("1")){
							  setViewShowByStep(2,"订单提交","制作配送中","已收货");
							  flowList.add(new PayStatusFlow("订单提交成功，等待付款",createTime));
							  flowList.add(new PayStatusFlow("付款成功，等待商家接单",payTime));
							  // Delivery rows. With neither a tracking number nor a dispatcher
							  // phone, one combined row is added. A non-empty emsNo takes
							  // precedence and adds a row tagged {2} holding emsName, emsNo and,
							  // when present, predictTime on a new line. Otherwise receiveMobile
							  // adds a row tagged {1} with the dispatcher-phone text.
							  // expandItemCalled reads these same two values for modes 2 and 1.
							  if(emsNo.length() <= 0 && receiveMobile.length() <= 0){
								  flowList.add(new PayStatusFlow("商家已接单，制作配送中",ontime));
							  }else{
								  if((emsNo != null && !emsNo.equals(""))){
									  flowList.add(new PayStatusFlow("商家已接单",ontime));
									  flowList.add(new PayStatusFlow("配送中",emsName + emsNo + (predictTime.length() > 0 ? "\n" + predictTime : ""),new int[]{2}));
								  }
								  else if(receiveMobile != null && !receiveMobile.equals("")){
									  flowList.add(new PayStatusFlow("商家已接单",ontime));
									  flowList.add(new PayStatusFlow("配送中",getResources().getString(R.string.phone_number_of_dispatcher) + receiveMobile,new int[]{1}));
								  }
							  }
						  }else{//餐到付款
							  // Cash on delivery has no payment row, but its delivery rows follow
							  // the same rules as the online branch above.
							  setViewShowByStep(2,"订单提交","制作配送中","已收货");
							  flowList.add(new PayStatusFlow("餐到付款订单提交，等待商家接单",createTime));
							  if(emsNo.length() <= 0 && receiveMobile.length() <= 0){
								  flowList.add(new PayStatusFlow("商家已接单，制作配送中",ontime));
							  }else{
								  if((emsNo != null && !emsNo.equals(""))){
									  flowList.add(new PayStatusFlow("商家已接单",ontime));
									  flowList.add(new PayStatusFlow("配送中",emsName + emsNo + (predictTime.length() > 0 ? "\n" + predictTime : ""),new int[]{2}));
								  }
								  else if(receiveMobile != null && !receiveMobile.equals("")){
									  flowList.add(new PayStatusFlow("商家已接单",ontime));
									  flowList.add(new PayStatusFlow("配送中",getResources().getString(R.string.phone_number_of_dispatcher) + receiveMobile,new int[]{1}));
								  }
							  }
						  }
					  }else if(audit.equals("3")){
						  // Completed. All three steps are lit, and the delivery rows are followed
						  // by a final receipt row timed with serviceTime.
						  setViewShowByStep(3,"订单提交","制作配送中","已收货");
						  if(orderType.equals("1")){
							  flowList.add(new PayStatusFlow("订单提交成功，等待付款",createTime));
							  flowList.add(new PayStatusFlow("付款成功，等待商家接单",payTime));
							  if(emsNo.length() <= 0 && receiveMobile.length() <= 0){
								  flowList.add(new PayStatusFlow("商家已接单，制作配送中",ontime));
							  }else{
								  if((emsNo != null && !emsNo.equals(""))){
									  flowList.add(new PayStatusFlow("商家已接单",ontime));
									  flowList.add(new PayStatusFlow("配送中",emsName + emsNo + (predictTime.length() > 0 ? "\n" + predictTime : ""),new int[]{2}));
								  }
								  else if(receiveMobile != null && !receiveMobile.equals("")){
									  flowList.add(new PayStatusFlow("商家已接单",ontime));
									  flowList.add(new PayStatusFlow("配送中",getResources().getString(R.string.phone_number_of_dispatcher) + receiveMobile,new int[]{1}));
								  }
							  }
							  flowList.add(new PayStatusFlow("已确认收货",serviceTime));
						  }else{
							  flowList.add(new PayStatusFlow("餐到付款订单提交，等待商家接单",createTime));
							  if(emsNo.length() <= 0 && receiveMobile.length() <= 0){
								  flowList.add(new PayStatusFlow("商家已接单，制作配送中",ontime));
							  }else{
								  if((emsNo != null && !emsNo.equals(""))){
									  flowList.add(new PayStatusFlow("商家已接单",ontime));
									  flowList.add(new PayStatusFlow("配送中",emsName + emsNo + (predictTime.length() > 0 ? "\n" + predictTime : ""),new int[]{2}));
								  }
								  else if(receiveMobile != null && !receiveMobile.equals("")){
									  flowList.add(new PayStatusFlow("商家已接单",ontime));
									  flowList.add(new PayStatusFlow("配送中",getResources().getString(R.string.phone_number_of_dispatcher) + receiveMobile,new int[]{1}));
								  }
							  }
							  flowList.add(new PayStatusFlow("餐到付款,已确认收货",serviceTime));
						  }
					  }else if(audit.equals("4")){
						  //4 订单取消
						  if(cancelState.equals("1")){
						      //商家取消订单
							  if(ontime != null && !ontime.equals("")){
								  //商家已接单
								  if(orderType.equals("1")){
									  // Merchant cancelled after accepting. Online orders keep the
									  // three-step header at step 2 with a refund step, while
									  // cash-on-delivery orders switch to the two-step header.
									  setViewShowByStep(2,"订单提交","订单取消","已退款");
									  flowList.add(new PayStatusFlow("订单提交成功，等待付款",createTime));
									  flowList.add(new PayStatusFlow("付款成功，等待商家接单",payTime));
									  flowList.add(new PayStatusFlow("商家已接单",ontime));
									  flowList.add(new PayStatusFlow("订单取消（订单被商家取消）",cancelTime));
								  }else{
									  setViewShowByDiffStep(2, "订单提交","订单取消");
									  flowList.add(new PayStatusFlow("餐到付款订单提交，等待商家接单",createTime));
									  if(ontime != null && ontime.length() > 0){
										  flowList.add(new PayStatusFlow("商家已接单",ontime));
									  }
									  flowList.add(new PayStatusFlow("订单取消（订单被商家取消）",cancelTime));
								  }
							  }else if(orderType.equals("1")){
								  // Merchant cancelled before accepting an online order. The
								  // accept row is still added if onTime happens to be non-empty.
								  setViewShowByStep(2,"订单提交","订单取消","已退款");
								  flowList.add(new PayStatusFlow("订单提交成功，等待付款",createTime));
								  flowList.add(new PayStatusFlow("付款成功，等待商家接单",payTime));
								  if(ontime != null && ontime.length() > 0){
									  flowList.add(new PayStatusFlow("商家已接单",ontime));
								  }
								  flowList.add(new PayStatusFlow("订单取消（订单被商家取消）",cancelTime));
							  }else{
								  // Merchant cancelled a cash-on-delivery order that was never
								  // accepted. The three-step header is kept, and only submit and
								  // cancel rows are listed.
								  setViewShowByStep(2,"订单提交","订单取消","已退款");
								  flowList.add(new PayStatusFlow("餐到付款订单提交，等待商家接单",createTime));
								  flowList.add(new PayStatusFlow("订单取消（订单被商家取消）",cancelTime));
							  }
						      
						  }else if(cancelState.equals("2")){
							  //用户取消
							  if(orderType.equals("1")){
								  //在线支付
								  setViewShowByDiffStep(2, "订单提交","订单取消");
								  // User cancel and payment timeout both use the two-step header.
								  // They differ only in the row texts and in the submit wording
								  // for cash on delivery.
								  flowList.add(new PayStatusFlow("订单提交成功，等待付款",createTime));
								  flowList.add(new PayStatusFlow("订单取消（用户取消）",cancelTime));
							  }else{
								  //餐到付款
								  setViewShowByDiffStep(2, "订单提交","订单取消");
								  flowList.add(new PayStatusFlow("餐到付款订单提交，等待商家接单",createTime));
								  flowList.add(new PayStatusFlow("订单取消（用户取消）",cancelTime));
							  }
						  }else if(cancelState.equals("3")){
							  //支付超时	
							  if(orderType.equals("1")){
								  //在线支付
								  setViewShowByDiffStep(2, "订单提交","订单取消");
								  flowList.add(new PayStatusFlow("订单提交成功，等待付款",createTime));
								  flowList.add(new PayStatusFlow("订单取消（支付超时，订单已取消）",cancelTime));
							  }else{
								  //餐到付款
								  setViewShowByDiffStep(2, "订单提交","订单取消");
								  flowList.add(new PayStatusFlow("餐到付款订单提交，等待商家接单",createTime));
								  flowList.add(new PayStatusFlow("订单取消（支付超时，订单已取消）",cancelTime));
							  }
						  }
					  }else if(audit.equals("5")){
						  // Refunding. Step 2 is lit, the accept row is added only when onTime is
						  // non-empty, and cancelState "1" selects the merchant wording.
						  setViewShowByStep(2,"订单提交","退款中","已退款");
						  flowList.add(new PayStatusFlow("订单提交成功，等待付款",createTime));
						  flowList.add(new PayStatusFlow("付款成功，等待商家接单",payTime));
						  if(ontime != null && ontime.length() > 0){
							  flowList.add(new PayStatusFlow("商家已接单",ontime));
						  }
						  if(cancelState.equals("1")){
							  flowList.add(new PayStatusFlow("退款中（订单已被商户取消）",refundingTime));
						  }else{
							  flowList.add(new PayStatusFlow("退款中（用户申请退款）",refundingTime));
						  }
					  }else if(audit.equals("6")){
						  // Refunded. All three steps are lit, ending with a row timed by
						  // refundedTime.
						  setViewShowByStep(3,"订单提交","退款中","已退款");
						  flowList.add(new PayStatusFlow("订单提交成功，等待付款",createTime));
						  flowList.add(new PayStatusFlow("付款成功，等待商家接单",payTime));
						  if(cancelState.equals("1")){ 
							  flowList.add(new PayStatusFlow("退款中（商家取消订单）",refundingTime));
						  }else{
							  flowList.add(new PayStatusFlow("退款中（用户申请退款）",refundingTime));
						  }
						 
						  flowList.add(new PayStatusFlow("已退款",refundedTime));
					}
					
				// Runs for every status reply, including audit codes that match no branch and
				// leave flowList empty.
				setStepListView();
				 }
			 }
		}else if(url.equals("http://www.orderhost.example/theOrder/1508")){
			  String resultString = response.optString("result");
			  if(resultString.equals("1500")){
				  Utils.toastError(PayedOrderStateDetailActivity.this, "催单成功");
				   // Online orders put the urge button on the left and other types on the right,
				   // so the same side is marked as urged. orderType is written only by the detail
				   // reply, so this expects that reply to have been applied.
				   if(requestDetailMap.get("orderType").equals("1")){
					   de_left_btn.setText("已催单");
					   de_left_btn.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
					   de_left_btn.setVisibility(View.VISIBLE);
					   
				   }else{
					   de_right_btn.setText("已催单");
					   de_right_btn.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
					   de_right_btn.setVisibility(View.VISIBLE);
					   
				   }
				 
			  }
		}else if(url.equals("http://www.orderhost.example/theOrder/1509")){
			
			  String resultString = response.optString("result");
			  if(resultString.equals("1500")){
				  Utils.toastError(PayedOrderStateDetailActivity.this, "已确认收货");
				  // The detail is queried again now, and hasRequestStatus is cleared so the
				  // timeline reloads when the status tab is next selected.
				  requestTheOrderParams_DDCX(orderId, 1);
				  hasRequestStatus = false; 
			  }
			  
		}else if(url.equals("http://www.orderhost.example/theOrder/1506")){
			
			  String resultString = response.optString("result");
			  if(resultString.equals("1500")){
				  // This branch also receives the reply to the countdown's system cancel, so that
				  // path shows the same toast and re-query.
				  Utils.toastError(PayedOrderStateDetailActivity.this, "取消订单成功");
				  requestTheOrderParams_DDCX(orderId, 1);
				  hasRequestStatus = false; 
				  if(timer != null){
						timer.cancel();
					}
				  clock.setVisibility(View.INVISIBLE);
				  count_down_button.setVisibility(View.INVISIBLE);
			  }
			  
		}else if(url.equals("http://www.orderhost.example/userPay/1403")){
			
			  String resultString = response.optString("result");
			  // The refund reply's success code is "1400". As with the other actions, the detail
			  // is reloaded at once and the status tab on its next selection.
			  if(resultString.equals("1400")){
				  Utils.toastError(PayedOrderStateDetailActivity.this, "已申请退款，处理中");
				  requestTheOrderParams_DDCX(orderId, 1);
				  hasRequestStatus = false; 
			  }
			  
		}
	}
	
	public void setViewShowByStep(int step,String string1,String string2,String string3){
		st_sig_text_1.setText(string1);
		st_sig_text_2.setText(string2);
		st_sig_text_3.setText(string3);
		// Step 1 highlights only the first icon and label, step 2 the first two, and step 3 all
		// three; any other value changes only the texts. The visibility of st_signal_layout and
		// st_signal_layout_sec is not touched here.
		switch(step){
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
		default:break;
		
		}
	}
	
public void setViewShowByDiffStep(int step,String string1,String string3){
		
		st_sig_text_1.setText(string1);
		st_sig_text_3.setText(string3);
		// Swaps the three-step row for the two-step one. st_sig_text_2 is made INVISIBLE rather
		// than GONE, so it keeps its space. Step 2 highlights both ends and step 1 only the first.
		st_signal_layout.setVisibility(View.GONE);//显示两步或者三步的控键，去掉一个，恰好相反
        st_signal_layout_sec.setVisibility(View.VISIBLE);
        st_sig_text_2.setVisibility(View.INVISIBLE);
		switch(step){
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
		default:break;
		
		}
	}
	public void setStepListView(){
        // With an empty flowList, only the group-click listener below is set, and the adapter is
        // not notified.
        if(flowList.size() > 0){
            expandAdapter.setData(flowList);
            expandAdapter.notifyDataSetChanged();
            expandableListView.setGroupIndicator(null);   //去掉默认带的箭头 
            expandableListView.setSelection(0);  
            // The adapter is set again after being notified, and then every group counted by the
            // list is expanded so all timeline rows show their children.
            expandableListView.setAdapter(expandAdapter);  // 添加显示信息适配器
            int groupCount = expandableListView.getCount();
            for (int i=0; i<groupCount; i++) {
                	expandableListView.expandGroup(i);
            }
           
        }

        expandableListView.setOnGroupClickListener(new OnGroupClickListener() {  
            public boolean onGroupClick(ExpandableListView parent, View v,
                    int groupPosition, long id) {
                // Consuming the group click keeps the groups from collapsing.
                return true; // 返回true，点击父项时不折叠
            }  
        }); 
			 
	}
	  
	/**
	 * Row holder shared by both adapters. AcitivityInfoAdapter never fills count.
	 */
	class ViewHolder{
		TextView title;
		TextView count;
		TextView price;
	}
	private MyAdapter adapter = null;
	/**
	 * Food rows of the detail tab. The adapter reads the foods field directly, so refilling foods
	 * and calling notifyDataSetChanged is enough to update it.
	 */
	public class MyAdapter extends BaseAdapter{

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
			ViewHolder holder = null;
			// Recycled rows reuse the ViewHolder kept in their tag, so the three lookups run only
			// once per inflated row.
			if(null == convertView){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(PayedOrderStateDetailActivity.this).inflate(R.layout.list_item_orderdetailstatus_foods, null);
				holder.title = (TextView) convertView.findViewById(R.id.tv_food_item_title);
				holder.count = (TextView) convertView.findViewById(R.id.tv_food_item_count);
				holder.price = (TextView) convertView.findViewById(R.id.tv_food_item_price);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.title.setText(foods.get(position).getTitle());
			// Example: a count of 2 and a price of 12.5 show "x2" and "¥12.5"; the double is
			// printed through string concatenation.
			holder.count.setText("x" + foods.get(position).getCount());
			holder.price.setText("¥" + foods.get(position).getPrice());
			
			return convertView;
		}
		
	}
	
	/**
	 * Discount rows. The adapter keeps the list it was given, and each detail reply builds a new
	 * adapter rather than refilling this one.
	 */
	public class AcitivityInfoAdapter extends BaseAdapter{
		ArrayList<ActiveInfo>activeInfos;
		
		public AcitivityInfoAdapter(ArrayList<ActiveInfo>activeInfoList){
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
			ViewHolder holder = null;
			if(null == convertView){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(PayedOrderStateDetailActivity.this).inflate(R.layout.list_item_orderdetail_activityinfo, null);
				holder.title = (TextView) convertView.findViewById(R.id.left_tv);
				holder.price = (TextView) convertView.findViewById(R.id.right_tv);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.title.setText(activeInfos.get(position).subtractName);
			// Shows the coupon or activity name with its cut price as text, behind a ¥ sign.
			holder.price.setText("¥" + activeInfos.get(position).cutPrice);
			return convertView;
		}
		
	}
	@Override
	public void expandItemCalled(int mode) {
		// Called back by expandAdapter with a mode. Mode 1 offers to call receiveMobile, and mode
		// 2 copies emsNo. Both values are stored only by the status reply.
		switch(mode){
		case 1:    //打电话
			final String phoneString = requestDetailMap.get("receiveMobile").toString();
			if(phoneString != null && phoneString.length() > 0){
				// A confirm dialog comes first, because ACTION_CALL dials without showing the
				// dialer.
				final HintMessageDialog callDialog = new HintMessageDialog(PayedOrderStateDetailActivity.this); 
				callDialog.showDefaultDialogVariableButtons("提示", "是否拨打电话 " + phoneString + "?", new HintDialogListener(){
	
					@Override
					public void submitListener() {
						Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel: " + phoneString));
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
		case 2://复制运单号
			if(requestDetailMap.get("emsNo").toString() != null && requestDetailMap.get("emsNo").toString().length() > 0){
				// Uses android.text.ClipboardManager, whose setText puts the plain emsNo on the
				// system clipboard.
				ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				clip.setText(requestDetailMap.get("emsNo").toString()); 
				Utils.toastError(PayedOrderStateDetailActivity.this, "订单号已复制到剪贴板");
			}
			break;
		
		}
	}
}
