/*
 * Shows one delivery order in two tabs, a step-by-step status view and a detail view, and offers
 * the actions that fit its current state. initView reads the order id and type from the Intent,
 * binds the views and builds the TabHost. setOthers installs the adapters and requests the status
 * data, which is type 2. Every request goes through ZApplication.useHttp with a
 * HttpResponseHandler built from the same action string, and onSuccess branches on that string.
 * Both 1505 responses fill the shared requestDetailMap. That map drives the bottom buttons, the
 * click handling and the phone dialogs, while hasRequestDetail and hasRequestStatus stop a tab
 * from refetching on every switch.
 */
package com.alvalix.fingerlife.ui.deliver;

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
import com.alvalix.fingerlife.entity.PayStatusFlow;
import com.alvalix.fingerlife.entity.SystemModelType;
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
import org.json.JSONException;
import org.json.JSONObject;

public class DeliverActivityPayedOrderStateDetail extends BaseActivity implements View.OnClickListener, HttpResponse, OrderStatusExpandListener {
	/**
	 * Log tag used only by the response and audit log lines in onSuccess.
	 */
	private static final String TAG = "alvalix";
	/**
	 * Created in initView over the root layout. It dials cateMobile from the title's right button
	 * and has its swipe-refresh indicator turned off after every response.
	 */
	private OrderStautsDetailTabPresenter presenter;
	/**
	 * Both request codes go to startActivityForResult and are matched in onActivityResult. A
	 * RESULT_OK there writes "1" into isComment or complaint in requestDetailMap.
	 */
	public static final int RequestCodeAddComment = 0x501;//评论请求码
	public static final int RequestCodeAddComplaint = 0x502;//投诉请求码
	private IconTitleView titleView; //标题栏
	private Button status_right_btn, status_left_btn; //立即支付和取消订单按钮
	private Button one_more_order_btn;
	private ImageButton shared_img_btn;
	private TextView status_bottom_count_down; //底部支付倒计时
	private TextView status_bottom_price; //底部订单总金额
	private TabHost tabHost; //tabhost控件
	private Dialog loadingDialog = null;
	private ListView expandableListView = null;
	private PayStatusReplaceAdapter expandAdapter = null;
	/**
	 * The status-step entries. initView replaces this list before setOthers wraps it in
	 * expandAdapter, so the adapter receives the list built in initView. Each type-2 response
	 * clears and refills it.
	 */
	private ArrayList<PayStatusFlow> flowList = new ArrayList<PayStatusFlow>();
	private ImageView st_img_01, st_img_02, st_img_03;//标签图片
	private TextView st_sig_text_1, st_sig_text_2, st_sig_text_3;//标签文字
	private LinearLayout st_signal_layout;//多步骤标签展示
	private RelativeLayout st_signal_layout_sec;//多步骤标签展示
	/**
	 * Cancelled and dropped in onDestroy. It is also cancelled after returning from payment and
	 * after a successful cancel on the detail tab.
	 */
	private CountDownTimer timer = null;
	private long leftPayTimer = 0; //付款剩余时间
	/**
	 * Read from the "orderId" extra and passed unchanged to every request and to the payment,
	 * comment and complaint screens.
	 */
	public String orderId = ""; //获取到的订单号
	private TextView st_order_no;//状态页面订单号显示
	private Button de_left_btn, de_right_btn; //订单详情页面左右按钮
	private RelativeLayout de_trade_layout; //商家布局
	private TextView de_status_tv; //订单状态显示
	private TextView de_trade_shop_tv; //商家名称
	private TextView de_transport_price; //配送费
	private TextView de_menu; //菜单
	private TextView de_total_price; //总计
	private TextView de_order_id; //订单号
	private TextView de_order_date; //下单时间
	private TextView de_order_paytype; //收货人电话
	private TextView de_order_person; //发货人或取货人
	private TextView de_order_addr; //收货人
	private TextView tv_oldPrice; //原来总价
	private TextView de_order_arrival_time; //发货、取货或代购地址
	private TextView de_package_price,clock; //包装费
	private TextView de_order_conn_phone; //联系电话
	private Button count_down_button; //倒计时
	private NoScrollListView foodListView, order_favorableListView;
	/**总价和优惠信息**/
	private RelativeLayout de_package_layout, total_price_layout; //包装费和总价布局
	/**配送信息 **/
	private RelativeLayout layout_deliver; //配送信息
	/**
	 * Default order type. initView overwrites it with the "type" extra and falls back to this
	 * value again if the extra is null or empty; gotoComment forwards it.
	 */
	private String typeString = SystemModelType.Deliver.value() + "";
	/**
	 * Set to true when a 1505 response of the matching type arrives. Each bottom-button click, the
	 * return from payment and some action responses reset them to false, so the affected tab
	 * refetches the next time it is shown. requestTheOrderParams_DDCX also reads hasRequestStatus
	 * to decide whether to show the loading dialog.
	 */
	private boolean hasRequestDetail = false, hasRequestStatus = false;
	/**
	 * Filled only by onSuccess. Most values are Strings from optString, but "price" holds a Double
	 * after a status response and "isComment" holds whatever opt returned. For this reason readers
	 * call toString() instead of casting, except for "audit", which is always stored as a String.
	 */
	private HashMap<String, Object> requestDetailMap = new HashMap<String, Object>();
	/**
	 * Set to an empty list in setOthers; MyAdapter draws one row per element.
	 */
	private ArrayList<Food> foods = null;
	private AcitivityInfoAdapter acitivityInfoAdapter;
	private FavorableAdapter mFavorableAdapter = null;
	private TextView deliver_menu,bottom_line_1,trade_shop_enter_icon;
	private TextView de_order_receive_address;//收货地址
	private TextView de_order_receive_mark;
	private MyAdapter adapter = null;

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
		setContentView(R.layout.activity_cook_order_detail_status);
		presenter = new OrderStautsDetailTabPresenter(this, findView(R.id.root_layout));
		// The detail button is created first but added second, so the status tab is index 0 and is
		// current when the screen opens.
		RelativeLayout tab02 = generateTabButton(DeliverActivityPayedOrderStateDetail.this, "订单详情");
		RelativeLayout tab01 = generateTabButton(DeliverActivityPayedOrderStateDetail.this, "订单状态");
		// A null or empty "type" extra is logged and then replaced by the Deliver default in the
		// next check.
		typeString = this.getIntent().getStringExtra("type");
		if (typeString == null || typeString.equals("")) {
			LLog.e("PayedOrderStateDetailActivity", "订单类型未传入");
		}
		if (typeString == null || typeString.equals("")) {
			typeString = SystemModelType.Deliver.value() + "";
		}
		orderId = this.getIntent().getStringExtra("orderId");
		// An empty order id only raises a toast; the screen keeps going and the later requests
		// carry the empty id.
		if (orderId == null || orderId.equals("")) {
			Utils.toastError(this, "orderId is empty");
		}
		titleView = (IconTitleView) findView(R.id.titleView);
		titleView.setTitleProperty(true, true, R.drawable.back_selector, -1, "订单详情");
		// Title button 2 stays hidden until a status response containing a "wap" object makes it
		// visible.
		titleView.getTitleButton(1).setVisibility(View.INVISIBLE);
		titleView.getTitleButton(2).setVisibility(View.INVISIBLE);
		status_left_btn = (Button) findView(R.id.status_left_btn);
		status_right_btn = (Button) findView(R.id.status_right_btn);
		status_bottom_count_down = (TextView) findView(R.id.status_bottom_count_down);
		status_bottom_price = (TextView) findView(R.id.status_bottom_price);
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
		shared_img_btn = (ImageButton) findView(R.id.shared_img_btn);
		de_package_layout = (RelativeLayout) findView(R.id.de_package_layout);
		// Draws the original price with a line through it.
		tv_oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 中划线

		// tabhost---
		tabHost.setup();
		// The TabHost was found by id, so setup() above must run before addTab. The tags "status"
		// and "detail" are the strings that onTabChanged, onActivityResult and onSuccess compare
		// against.
		tabHost.addTab(tabHost.newTabSpec("status").setIndicator(tab01).setContent(R.id.order_status));
		tabHost.addTab(tabHost.newTabSpec("detail").setIndicator(tab02).setContent(R.id.order_detail));
		// Colors tab 0 as selected, because no tab-change event fires for the tab that is current
		// at start.
		initTabHost(tabHost);
		expandableListView = (ListView) findView(R.id.expandlist);
		// A fresh list is made here; setOthers then builds expandAdapter around this same object.
		flowList = new ArrayList<PayStatusFlow>();
		// 配送信息
		layout_deliver = (RelativeLayout) findView(R.id.layout_deliver);
		deliver_menu = (TextView) findView(R.id.deliver_menu);
		de_order_receive_address = (TextView) findView(R.id.de_order_receive_address);
		total_price_layout = (RelativeLayout) findView(R.id.total_price_layout);
		bottom_line_1 = (TextView) findView(R.id.bottom_line_1);
		trade_shop_enter_icon = (TextView) findView(R.id.trade_shop_enter_icon);
		de_order_receive_mark = (TextView) findView(R.id.de_order_receive_mark);
//设置颜色和显示状态
		de_package_layout.setVisibility(View.GONE);
		// Delivery orders hide the package-fee and total-price rows and show the receive-address
		// and remark rows.
		total_price_layout.setVisibility(View.GONE);
		de_order_receive_address.setVisibility(View.VISIBLE);
		deliver_menu.setText("配送信息");
		trade_shop_enter_icon.setVisibility(View.INVISIBLE);
		de_order_receive_mark.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void setListener() {
		status_left_btn.setOnClickListener(this);
		status_right_btn.setOnClickListener(this);
		// Left button closes the screen, right button dials cateMobile through the presenter, and
		// near_right_button shares text.
		titleView.setOnClickListener(new TitleViewListener() {
			@Override
			public void onTitleClick(View v) {
				switch (v.getId()) {
					case R.id.left_button:
						finish();
						break;
					case R.id.right_button: {
						// cateMobile is present only after a 1505 response has been stored, since
						// the map starts empty. Before that, pressing this button does nothing.
						if (requestDetailMap.get("cateMobile") != null) {
							presenter.showCallPhoneNumberDialog(findView(R.id.root_layout), requestDetailMap.get("cateMobile").toString()); //拨打电话
						}
						break;
					}
					case R.id.near_right_button: //分享
					{
						// Sharing needs a stored, non-empty salename. The shared body is
						// shareContent followed directly by salename; for example, content "Try it
						// " and name "Shop A" give "Try it Shop A".
						if (requestDetailMap != null && requestDetailMap.containsKey("salename") && !requestDetailMap.get("salename").equals("")) { //判断是否有商家名称
							// The text share runs whenever wap data (shareTitle) was stored.
							if (requestDetailMap.containsKey("shareTitle")) {
								Utils.shareText(DeliverActivityPayedOrderStateDetail.this, requestDetailMap.get("shareTitle")
										.toString(), requestDetailMap.get("shareContent").toString() + requestDetailMap.get("salename"));
							}
						}
						break;
					}
				}
			}
		});
		de_trade_layout.setOnClickListener(this);
		shared_img_btn.setOnClickListener(this); //分享
		one_more_order_btn.setOnClickListener(this);
	}

	@Override
	public void setOthers() {
		tabHost.setOnTabChangedListener(new DefineTabChangeListener());
		// Built after initView so the adapter wraps the flowList that initView created.
		expandAdapter = new PayStatusReplaceAdapter(DeliverActivityPayedOrderStateDetail.this, flowList);
		expandableListView.setAdapter(expandAdapter);
		// The status tab is current at start, so its data is fetched first. hasRequestStatus is
		// still false here, so the loading dialog is shown.
		requestTheOrderParams_DDCX(orderId, 2); //进入页面先请求状态页面数据
		foods = new ArrayList<Food>();
		adapter = new MyAdapter();
		foodListView.setAdapter(adapter);
		// The map has no "audit" yet, so this call hides both bottom buttons and returns at the
		// containsKey check.
		setStatusBtnsDisplayEffect();
	}

	private void setStatusBtnsDisplayEffect() {
		// Each call hides both buttons first and then shows only those that fit the current audit
		// value. A button left over from an earlier state therefore disappears unless the new
		// state shows it again.
		if (requestDetailMap == null || status_left_btn == null || status_right_btn == null) {
			return;
		} else {
			status_left_btn.setVisibility(View.GONE);
			status_right_btn.setVisibility(View.GONE);
		}
		// Before any 1505 response has stored "audit", both buttons stay hidden.
		if (!requestDetailMap.containsKey("audit")) {
			return;
		}
		// audit is always stored through optString, so the cast is to a String. A missing field
		// becomes "", which matches no branch and leaves both buttons hidden.
		String audit = (String) requestDetailMap.get("audit");
		if (audit.equals("0")) {
			//未支付 显示取消订单和立即支付
			status_left_btn.setVisibility(View.VISIBLE);
			status_right_btn.setVisibility(View.VISIBLE);
			status_left_btn.setBackgroundColor(getResources().getColor(R.color.order_status_btn_gray));
			status_right_btn.setBackgroundColor(getResources().getColor(R.color.tab_bar_select));
			status_left_btn.setText("取消订单");
			status_right_btn.setText("立即支付");
		} else if (audit.equals("1")) {
			//已支付 显示申请退款和催单
			status_left_btn.setVisibility(View.VISIBLE);
			status_right_btn.setVisibility(View.VISIBLE);
			status_right_btn.setBackgroundColor(getResources().getColor(R.color.order_status_btn_orange));
			status_left_btn.setBackgroundColor(getResources().getColor(R.color.order_status_btn_gray));
			status_right_btn.setText("催单");
			status_left_btn.setText("申请退款");
		} else if (audit.equals("2")) {
			//已接单 显示催单和确认收货
			status_left_btn.setVisibility(View.VISIBLE);
			status_right_btn.setVisibility(View.VISIBLE);
			status_left_btn.setBackgroundColor(getResources().getColor(R.color.order_status_btn_orange));
			status_right_btn.setBackgroundColor(getResources().getColor(R.color.tab_bar_select));
			status_left_btn.setText("催单");
			status_right_btn.setText("确认收货");
		} else if (audit.equals("3")) {
			//已完成 显示再来一单和评价
			status_left_btn.setVisibility(View.VISIBLE);
			// For audit "3", the right button appears only when isComment is "0", and then the
			// left button is hidden. With isComment "1", for example after a comment succeeds,
			// only the left button shows.
			if (requestDetailMap.containsKey("isComment")) {
				if (requestDetailMap.get("isComment").toString().equals("0")) {
					status_right_btn.setVisibility(View.VISIBLE); //未评价显示评价
					status_left_btn.setVisibility(View.GONE); //未评价
				}
			}
			status_left_btn.setBackgroundColor(getResources().getColor(R.color.tab_bar_select));
			status_right_btn.setBackgroundColor(getResources().getColor(R.color.order_status_btn_orange));
			status_left_btn.setText("再来一单");
			status_right_btn.setText("去点评");
		} else if (audit.equals("4")) {
			//已取消 显示订单投诉
			if (requestDetailMap.containsKey("complaint")) {
				if (requestDetailMap.get("complaint").toString().equals("0")) {
					status_right_btn.setVisibility(View.VISIBLE);
				}
			}
			if (requestDetailMap.containsKey("cancelState")) {
				if (requestDetailMap.get("cancelState").toString().equals("2")) { //如果是用户取消订单，则不能投诉订单
					status_right_btn.setClickable(false);
				}
			}
			status_right_btn.setBackgroundColor(getResources().getColor(R.color.order_status_btn_gray));
			status_right_btn.setText("订单投诉");
		} else if (audit.equals("5")) {
			//退款中 显示联系客服
			status_right_btn.setVisibility(View.VISIBLE);
			status_right_btn.setBackgroundColor(getResources().getColor(R.color.order_status_btn_orange));
			status_right_btn.setText("联系客服");
		} else if (audit.equals("6")) {
			// Audit "6" uses the same complaint and cancelState rules as audit "4".
			if (requestDetailMap.containsKey("complaint")) {
				if (requestDetailMap.get("complaint").toString().equals("0")) {
					status_right_btn.setVisibility(View.VISIBLE);
				}
			}
			if (requestDetailMap.containsKey("cancelState")) {
				if (requestDetailMap.get("cancelState").toString().equals("2")) { //如果是用户取消订单，则不能投诉订单
					status_right_btn.setClickable(false);
				}
			}
			//已退款
			status_right_btn.setBackgroundColor(getResources().getColor(R.color.order_status_btn_gray));
			status_right_btn.setText("订单投诉");
		}
	}

	/**
	 * 弹出拨打电话的窗口
	 *
	 * @param tip         提示信息
	 * @param phoneNumber 电话号码
	 */
	private void showDialogCallPhoneNumber(final String tip, final String phoneNumber) {
		// Asks for confirmation before dialling. On confirm the number is kept in comingToCall, so
		// that onRequestPermissionsResult (request code 17) can dial it once CALL_PHONE is
		// granted.
		final HintMessageDialog callDialog = new HintMessageDialog(this);
		callDialog.showHintDialog(tip, phoneNumber, new HintDialogListener() {
			@Override
			public void submitListener() {
				callDialog.dismiss();
				Intent dialIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel: " + phoneNumber));
				comingToCall = phoneNumber;
				// With the permission already granted the call starts at once; otherwise the
				// system prompt opens, and the dial happens in the permission callback.
				if (Utils.selfPermissionGranted(DeliverActivityPayedOrderStateDetail.this, Manifest.permission.CALL_PHONE)) {
					startActivity(dialIntent);
				} else {
					// 申请CALL_PHONE权限
					ActivityCompat.requestPermissions(DeliverActivityPayedOrderStateDetail.this,
							new String[]{Manifest.permission.CALL_PHONE},
					                                  17);
				}
			}

			@Override
			public void cancelListener() {
				callDialog.dismiss();
			}
		});
	}

	/**
	 * Runs from the reminder-response branch of onSuccess when the result is not "1500", and only
	 * while the status tab is current. It prefers cateMobile and falls back to servicePhone, with
	 * a matching prompt for each.
	 */
	private void reminderCall() {
		if (tabHost.getCurrentTabTag().equals("status")) {
			String audit = requestDetailMap.get("audit").toString();
			if (audit != null) {
				if (requestDetailMap.containsKey("cateMobile")) {
					String phoneNumber = requestDetailMap.get("cateMobile").toString();
					if (phoneNumber != null && !phoneNumber.equals("")) {
						showDialogCallPhoneNumber("是否拨打电话", phoneNumber);
					}
				} else {
					String phoneNumber = requestDetailMap.get("servicePhone").toString();
					if (phoneNumber != null && !phoneNumber.equals("")) {
						showDialogCallPhoneNumber("是否拨打客服电话", phoneNumber);
					}
				}
			}
		}
	}

	/**
	 * 取消订单确认对话框
	 */
	private void cancelOrderDialogOperation() {
		// Confirming sends the 1506 cancel request, and the cancel branch of onSuccess refreshes
		// the order. Dismissing the dialog does nothing else.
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

	private void replyRefundOrderDialogShow() {
		// Confirming sends the 1403 refund request, whose success branch in onSuccess checks for
		// result "1400".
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

	private void gotoComment() {
		// Opens the comment screen with request code 0x501. A RESULT_OK return marks the order as
		// commented in requestDetailMap.
		Intent intent = new Intent(this, TakeoutCommentActivity.class);
		intent.putExtra("orderId", orderId);
		intent.putExtra("type", typeString);
		this.startActivityForResult(intent, RequestCodeAddComment);
	}

	private void gotoComplain() {
		// Passes belong 14 as given, with request code 0x502. A RESULT_OK return marks complaint
		// as "1".
		Intent intent = new Intent(this, ComplaintActivity.class);
		intent.putExtra("orderId", orderId);
		intent.putExtra("belong", 14);
		this.startActivityForResult(intent, RequestCodeAddComplaint);
	}

	private void contactCustomService() {
		// Uses servicePhone, which only a status response stores. An empty number shows a toast
		// instead of the dialog.
		String phoneNumber = requestDetailMap.get("servicePhone").toString(); //获取客服电话
		if (phoneNumber != null && !phoneNumber.equals("")) {
			showDialogCallPhoneNumber("是否拨打客服电话", phoneNumber);
		} else {
			Utils.toastError(this, "暂时无法催单");
		}
	}

	private void gotoPay() {
		// Request code 19 is matched in onActivityResult, which refreshes the order whatever
		// result code the payment screen returns.
		Intent intent = new Intent(this, DeliverOrderPayActivity.class);
		intent.putExtra("orderId", orderId);
		String title = "指动订单";
		intent.putExtra("name", title);
		this.startActivityForResult(intent, 19);
	}

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			// After payment, both flags are cleared, any countdown is stopped and hidden, and only
			// the current tab is refetched. The other tab fetches again when it is next selected,
			// because its flag is now false.
			case 19: //支付返回，刷新数据
				hasRequestDetail = false;
				hasRequestStatus = false;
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
			case RequestCodeAddComment: //评价成功
				if (resultCode == RESULT_OK) {

					// On the status tab, the stored "1" makes setStatusBtnsDisplayEffect keep the
					// comment button hidden for audit "3". On the detail tab, the right button is
					// marked done and its listener is removed so it cannot be tapped again.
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
			case RequestCodeAddComplaint: //投诉成功
				if (resultCode == RESULT_OK) {
					requestDetailMap.put("complaint", "1");
					if (tabHost.getCurrentTabTag().equals("status")) {
						setStatusBtnsDisplayEffect();
					} else {
						// The complaint flag is written to the map for both tabs. On the status
						// tab the buttons are recomputed from the updated map values.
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
		// Each call creates a new wait dialog; loadingDialog keeps the most recent one for
		// dismissDialog.
		loadingDialog = Utils.showWaitDialog(this);
	}

	@Override
	public void dismissDialog() {
		Utils.dismissWaitDialog(loadingDialog);
	}

	/**
	 * ***************Tab切换事件 *****************
	 */
	private class DefineTabChangeListener implements TabHost.OnTabChangeListener {
		@Override
		public void onTabChanged(String tabId) {
			// Each tab fetches its data once and then reuses the shown views until its flag is
			// cleared. updateTab then recolors the labels to match the new current tab.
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
			updateTab(tabHost);
		}
	}

	/**
	 * ******************  Tab标签切换UI展示工具类 **************************************
	 */

	public RelativeLayout generateTabButton(Context context, String text) {
		// Inflates the minitab layout, sets the label height from order_tabhost_height and starts
		// the label in the unselected color. initTabHost and updateTab later change that color.
		RelativeLayout tabView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.minitab, null);
		TextView tabLabel = (TextView) tabView.findViewById(R.id.tab_label);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tabLabel.getLayoutParams();
		params.height = (int) context.getResources().getDimension(R.dimen.order_tabhost_height);
		tabLabel.setLayoutParams(params);
		tabLabel.setText(text);
		tabLabel.setTextColor(context.getResources().getColor(R.color.tab_bar_unselect));
		return tabView;
	}

	private void updateTab(TabHost tabHost) {
		// Walks every tab indicator: the current index gets the selected color and every other
		// index gets the unselected color.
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
		if (tabHost.getTabWidget().getChildCount() > 0) {
			TextView tv = (TextView) tabHost.getTabWidget().getChildAt(0).findViewById(R.id.tab_label);
			tv.setTextColor(getResources().getColor(R.color.tab_bar_select));
		}
	}

	/**
	 * *****************请求**********************
	 */
	/**
	 * 查询订单接口1505
	 */
	public void requestTheOrderParams_DDCX(String orderId, int type) //type = 1 or 2
	{
		// Type 1 asks for the detail fields and type 2 for the status flow. onSuccess tells the
		// two replies apart by the response's own "type" field.
		try {
			ZApplication.useHttp(this, HttpRequesterUtil.requestTheOrderParams_DDCX(orderId, type),
					"http://www.app-host.example/theOrder/1505", new HttpResponseHandler("http://www.app-host.example/theOrder/1505",
					this, this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The loading dialog always opens for detail requests, but for status requests only while
		// no status data has been received. For example, at start hasRequestStatus is false and
		// the dialog shows; if it were true, the status request would run without a dialog.
		if ((type == 2 && !hasRequestStatus) || type == 1) {
			showDialog();
		}
	}

	/**
	 * 催单
	 */
	private void requestTheOrderParams_CD(String orderId)
	{
		try {
			// Shares its parameter builder with the 1506, 1509 and 1403 calls. Its action is the
			// bare host string, which selects the reminder branch in onSuccess.
			ZApplication.useHttp(this, HttpRequesterUtil.requestTheOrderParams_CDQXQR(orderId),
					"http://www.app-host.example/", new HttpResponseHandler("http://www.app-host.example/", this, this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		showDialog();
	}

	/**
	 * 取消订单接口1506
	 */
	private void requestTheOrderParams_QXDD(String orderId)
	{
		try {
			ZApplication.useHttp(this, HttpRequesterUtil.requestTheOrderParams_CDQXQR(orderId),
					"http://www.app-host.example/zdptOrder/1506", new HttpResponseHandler("http://www.app-host.example/zdptOrder/1506", this, this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		showDialog();
	}

	/**
	 * 系统取消订单
	 */
	private void requestTheOrderParams_SystemCancelOrder(String orderId)
	{
		try {
			// Uses a different parameter builder but the same 1506 action string, so its reply
			// goes through the same cancel-success branch.
			ZApplication.useHttp(this, HttpRequesterUtil.requestTheOrderParams_systemCancelOrder(orderId),
					"http://www.app-host.example/zdptOrder/1506",
					new HttpResponseHandler("http://www.app-host.example/zdptOrder/1506", this,
							this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		showDialog();
	}

	/**
	 * 订单确认收货
	 */
	private void requestTheOrderParams_QRSH(String orderId)
	{
		try {
			// The 1509 reply refetches whichever tab is current.
			ZApplication.useHttp(this, HttpRequesterUtil.requestTheOrderParams_CDQXQR(orderId),
					"http://www.app-host.example/zdptOrder/1509", new HttpResponseHandler("http://www.app-host.example/zdptOrder/1509", this, this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		showDialog();
	}

	/**
	 * 用户申请退款
	 */
	private void requestUserpayParams_YHTK(String orderId) {
		try {
			// The 1403 reply is treated as successful on result "1400", not on "1500".
			ZApplication.useHttp(this, HttpRequesterUtil.requestTheOrderParams_CDQXQR(orderId),
					"http://www.app-host.example/userPay/1403", new HttpResponseHandler("http://www.app-host.example/userPay/1403", this,
					this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		showDialog();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.status_left_btn: //根据订单状态判断相关操作
			{
				// The left button acts only after "audit" is known. Both fetch flags are cleared
				// first, so the next tab view refetches after the action. Audit "3" reuses the
				// handler of one_more_order_btn, and audits "4" to "6" do nothing here.
				if (requestDetailMap.containsKey("audit")) {
					hasRequestDetail = false;
					hasRequestStatus = false;
					String audit = (String) requestDetailMap.get("audit");
					if (audit.equals("0")) { //取消订单
						cancelOrderDialogOperation();
					} else if (audit.equals("1")) { //申请退款
						replyRefundOrderDialogShow();
					} else if (audit.equals("2")) { //催单
						contactCustomService();
					} else if (audit.equals("3")) { //再来一单
						onClick(one_more_order_btn);
					} else if (audit.equals("4")) { //已取消
					} else if (audit.equals("5")) {
					} else if (audit.equals("6")) {
					}
				}
				break;
			}
			case R.id.status_right_btn: //右侧按钮
			{
				// The right button maps audit to an action: "0" pay, "1" and "5" customer service,
				// "2" confirm receipt, "3" comment, and "4" and "6" complaint.
				if (requestDetailMap.containsKey("audit")) {
					hasRequestDetail = false;
					hasRequestStatus = false;
					String audit = (String) requestDetailMap.get("audit");
					if (audit.equals("0"))
					{
						gotoPay(); //未支付
					} else if (audit.equals("1")) { //已支付
						contactCustomService();
					} else if (audit.equals("2")) { //已接单
						requestTheOrderParams_QRSH(orderId);
					} else if (audit.equals("3")) { //已完成
						gotoComment();
					} else if (audit.equals("4")) { //已取消

						gotoComplain();
					} else if (audit.equals("5")) //退款中
					{
						contactCustomService();
					} else if (audit.equals("6")) { //已退款

						gotoComplain();
					}
				}
				break;
			}
			case R.id.one_more_order_btn:
				Utils.toastError(this, "暂时没有提供服务，敬请期待");
				break;
			case R.id.shared_img_btn:
				if (requestDetailMap.containsKey("bonusLogo") && requestDetailMap.containsKey("bonusUrl")) {
				}
				break;
			default:
				break;
		}
	}

	/**
	 * ***************Data Request**************
	 */
	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, String action) {
		// Only closes the loading dialog and stops swipe-refresh. The flags are unchanged, so a
		// tab whose fetch failed tries again when it is next selected.
		dismissDialog();
		if (presenter != null) {
			presenter.setSwipeRefreshLayoutStatus(false);
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response, int result, String action) {
		// The dialog is closed before dispatch. The action string is the one the
		// HttpResponseHandler was built with, and it picks the branch below.
		dismissDialog();
		if (presenter != null) {
			presenter.setSwipeRefreshLayoutStatus(false);
		}
		LLog.i(TAG, "response==>" + response.toString() + ",result=====>" + result + ",action=====>" + action);
		if (action.equals("http://www.app-host.example/theOrder/1505")) //1505
		{
			// Only result "1500" updates the screen. Any other result leaves the map unchanged,
			// and only the final button recompute runs.
			String resultString = response.optString("result");
			int type = response.optInt("type");
			if (resultString.equals("1500")) {
				String ptType = response.optString("ptType");//配送类型
				if (type == 1) //详情
				{
					// Detail reply: the fields are copied into requestDetailMap before any view is
					// filled, because the views read them back from the map. complaint comes from
					// isComplaint, and isComment is stored with opt, so it keeps the JSON type.
					hasRequestDetail = true;
					requestDetailMap.put("createTime", response.optString("createTime"));
					requestDetailMap.put("userId", response.optString("userId")); //用户Id
					requestDetailMap.put("orderType", response.optString("orderType")); //订单类型
					requestDetailMap.put("ordernum", response.optString("ordernum"));
					requestDetailMap.put("audit", response.optString("audit")); //订单状态
					requestDetailMap.put("complaint", response.optString("isComplaint")); //是否投诉
					requestDetailMap.put("price", response.optString("dPrice")); //配送费
					requestDetailMap.put("address", response.optString("receiveAddress"));
					requestDetailMap.put("salename", response.optString("title")); //商家名称
					String cancelState = response.optString("cancelState");   //1-系统 2-用户 3-商家 主要判断是否是已取消
					requestDetailMap.put("cancelState", cancelState);
					requestDetailMap.put("userName", response.optString("userName"));
					requestDetailMap.put("cafeteriaId", response.optString("userId"));
					requestDetailMap.put("cateMobile", response.optString("reveiveMobile")); //联系电话即收货人手机号码
					requestDetailMap.put("isComment", response.opt("isComment")); //是否已经评论
					requestDetailMap.put("onTime", response.optString("ontime")); //接单时间
					requestDetailMap.put("menuTitle", response.optString("commodityName")); //菜单信息
					requestDetailMap.put("menuPrice", response.optString("commodityPrice")); //菜单价格
					// The sender or pickup rows start hidden and are shown again only for a ptType
					// other than "1". An empty ptType skips the whole block, so the address, menu
					// and sender rows keep whatever they showed before.
					de_order_person.setVisibility(View.GONE);
					de_order_conn_phone.setVisibility(View.GONE);
					titleView.getTitleButton(2).setVisibility(View.INVISIBLE); //默认隐藏
					de_order_id.setText(getResources().getString(R.string.order_no_with4unit_width) + "：" + requestDetailMap.get
							("ordernum").toString()); //订单号
					de_order_date.setText("下单时间：" + requestDetailMap.get("createTime").toString());//下单时间
					if (ptType != null && !ptType.equals("")) {
						// ptType "1" hides the receiver-name row and shows the purchase address
						// and commodity name. "0" shows the sender's name, phone and address. Any
						// other non-empty value shows the same three fields with pickup wording.
						if (ptType.equals("1")) //代购
						{
							de_order_addr.setVisibility(View.GONE); //代购布局不显示收货人
							de_order_arrival_time.setText(getResources().getString(R.string.deliver_with3unit_width) + "：" +
									response.optString("purchaseAddress"));
							de_menu.setText(requestDetailMap.get("menuTitle").toString());
						} else if ("0".equals(ptType)) {

							de_menu.setText("配送费");
							de_order_person.setVisibility(View.VISIBLE);
							de_order_conn_phone.setVisibility(View.VISIBLE);
							de_order_person.setText(getResources().getString(R.string.deliver_with4unit_width) + "：" + response
									.optString("sendName"));
							de_order_conn_phone.setText("发货手机号码：" + response.optString("sendMobile"));
							de_order_arrival_time.setText("发货地址：" + response.optString("sendAddress"));
						} else {
							de_menu.setText("配送费"); //取货人  取货人手机号 取货地址
							de_order_person.setVisibility(View.VISIBLE);
							de_order_conn_phone.setVisibility(View.VISIBLE);
							de_order_person.setText("取  货  人 ：" + response.optString("sendName"));
							de_order_conn_phone.setText("取货人手机号码：" + response.optString("sendMobile"));
							de_order_arrival_time.setText("取货地址：" + response.optString("sendAddress"));
						}
					}
					// The receiver name, phone, address and remark are written for every ptType.
					de_order_addr.setText(getResources().getString(R.string.deliver_no_with4unit_width) + "：" + response.optString
							("receiveName"));
					de_order_paytype.setText("收货手机号码：" + response.optString("receiveMobile"));
					de_order_receive_address.setText("收货地址：" + response.optString("receiveAddress"));
					de_order_receive_mark.setText("备     注：" + response.optString("remark"));
					// optDouble returns NaN when dPrice is missing, and that value goes to
					// getFormatMoney unchanged.
					status_bottom_price.setText("￥" + Utils.getFormatMoney(response.optDouble("dPrice")));
					de_trade_shop_tv.setText(requestDetailMap.get("salename").toString());//商家名称
					de_transport_price.setText(requestDetailMap.get("price").toString() + "元"); //配送费
					// An empty shop name falls back to the fixed "订单详情" title.
					titleView.setTitleText(requestDetailMap.get("salename").toString().equals("") ? "订单详情" : requestDetailMap.get
							("salename").toString()); //标题栏商家名称
					String audit = requestDetailMap.get("audit").toString();
					String orderType = requestDetailMap.get("orderType").toString();
					// Both detail buttons are hidden and reset to the default background on every
					// detail refresh.
					de_left_btn.setVisibility(View.INVISIBLE);
					de_right_btn.setVisibility(View.INVISIBLE);
					de_left_btn.setBackgroundResource(R.drawable.takeout_order_status_btn);
					de_right_btn.setBackgroundResource(R.drawable.takeout_order_status_btn);
					LLog.e(TAG, "audit===============" + audit);
				} else //整个流程
				{
					// Status reply: the timestamps are read into locals for the flow entries, and
					// the fields that the buttons and dialogs need are copied into
					// requestDetailMap.
					hasRequestStatus = true;
					String createTime = response.optString("createTime");
					String ontime = response.optString("ontime"); //接单时间
					String ordernum = response.optString("ordernum"); //订单号
					String audit = response.optString("audit"); //订单状态
					String payTime = response.optString("payTime"); //付款时间
					String cancelState = response.optString("cancelState");   //1-系统 2-用户 3-商家 主要判断是否是已取消
					String complaint = response.optString("isComplaint");   //是否投诉
					String complaintTime = response.optString("complaintTime");   //投诉时间
					requestDetailMap.put("userId", response.optString("userId")); //用户Id
					String cancelTime = response.optString("cancelTime"); //取消时间
					String serviceTime = response.optString("serviceTime"); //服务完成时间
					String refundedTime = response.optString("refundedTime"); //已退款时间
					String refundingTime = response.optString("refundingTime"); //退款中时间
					String dmobile = response.optString("dmobile"); //dmobile,派送员手机
					String predictTime = response.optString("predictTime"); //预计到店时间
					requestDetailMap.put("salename", response.optString("title")); //商家名称
					// Stored as a Double here but as a String by the detail reply, so code reading
					// "price" must not assume one type.
					requestDetailMap.put("price", response.optDouble("dPrice")); //配送费
					requestDetailMap.put("ordernum", ordernum);
					requestDetailMap.put("payTime", payTime); //付款时间
					requestDetailMap.put("serviceTime", serviceTime); //订单完成时间
					requestDetailMap.put("predictTime", predictTime);
					requestDetailMap.put("complaint", complaint); //是否投诉
					requestDetailMap.put("complaintTime", complaintTime); //投诉时间
					requestDetailMap.put("servicePhone", response.optString("servicePhone")); //客服电话
					requestDetailMap.put("audit", audit);
					requestDetailMap.put("cancelTime", cancelTime);
					requestDetailMap.put("cateMobile", response.optString("reveiveMobile")); //代购and送货上门
					requestDetailMap.put("onTime", ontime);
					requestDetailMap.put("cancelState", cancelState);
					requestDetailMap.put("cateTel", response.optString("chefMobile")); //商家电话
					requestDetailMap.put("isComment", response.opt("isComment"));
					requestDetailMap.put("createTime", response.optString("createTime")); //下单时间
					status_bottom_price.setText("￥" + Utils.getFormatMoney(response.optDouble("dPrice")));
					titleView.setTitleText(requestDetailMap.get("salename").toString().equals("") ? "订单详情" : requestDetailMap.get
							("salename").toString()); //标题栏商家名称
					// The share image button shows only when bonus.popUpBonus is "1". A missing
					// bonus object leaves popUpBonus null and hides the button.
					JSONObject bonusObj = response.optJSONObject("bonus");
					String popUpBonus = null; //是否有分享按钮
					if (bonusObj != null) {
						popUpBonus = bonusObj.optString("popUpBonus");
					}
					if (popUpBonus != null && popUpBonus.equals("1")) //1：出现
					{
						shared_img_btn.setVisibility(View.VISIBLE);
						requestDetailMap.put("popUpBonus", popUpBonus);
						requestDetailMap.put("bonusUrl", bonusObj.optString("bonusUrl"));
						// The bonus logo path is always prefixed with the host; for example,
						// "img/b.png" becomes the host followed by "img/b.png".
						requestDetailMap.put("bonusLogo", "http://www.app-host.example/" + bonusObj.optString("bonusLogo"));
						requestDetailMap.put("bonusTitle", bonusObj.optString("title"));
						requestDetailMap.put("bonusContent", bonusObj.optString("content"));
					} else {
						shared_img_btn.setVisibility(View.GONE);
					}
					// The title is set again here without the empty-name fallback, so for an empty
					// shop name the title text ends up empty.
					requestDetailMap.put("salename", response.optString("title")); //商家名称
					titleView.setTitleText(requestDetailMap.get("salename").toString()); //标题栏商家名称
					JSONObject wapObject = response.optJSONObject("wap");
					if (wapObject != null) {
						String shareLogo = wapObject.optString("logo");
						if (shareLogo != null && !shareLogo.equals("")) {
							// A logo path with no "http" in it is made absolute with the host
							// prefix, and an empty logo falls back to the default logo path.
							if (!shareLogo.contains("http")) {
								shareLogo = "http://www.app-host.example/" + shareLogo;
							}
							requestDetailMap.put("shareLogo", shareLogo);
						} else {
							requestDetailMap.put("shareLogo", "http://www.app-host.example/common/images/z_images/logo.png");
						}
						requestDetailMap.put("shareTitle", wapObject.optString("title"));
						requestDetailMap.put("shareContent", wapObject.optString("content"));
						String shareUrl = wapObject.optString("url"); //分享地址
						// The share URL comes from "url" and falls back to "shareUrl" when "url"
						// is blank; it is stored only when non-empty.
						if (shareUrl == null || shareUrl.trim().equals("")) {
							shareUrl = wapObject.optString("shareUrl"); //分享地址
						}
						if (shareUrl != null && !shareUrl.equals("")) requestDetailMap.put("shareUrl", shareUrl);
						// Title button 2 shows whenever a wap object is present, even if some of
						// its fields are empty.
						titleView.getTitleButton(2).setVisibility(View.VISIBLE); //显示分享按钮
					} else titleView.getTitleButton(2).setVisibility(View.INVISIBLE); //没有分享信息，则不显示
					st_order_no.setText("订单号：" + ordernum);
					// The list is cleared before refilling, so repeated status replies do not pile
					// up duplicate steps.
					if (flowList != null && flowList.size() > 0)
					{
						flowList.clear();
					}
					// Each audit value picks the highlighted step and the entries to add. For
					// example, audit "2" highlights two markers and adds three entries, timed by
					// createTime, payTime and ontime.
					if (audit.equals("0")) //已提交
					{
						setViewShowByStep(1, "订单提交", "服务中", "已收货"); //设置图片和文字变化
						flowList.add(new PayStatusFlow(1, "订单提交成功，等待付款", createTime));
					} else if (audit.equals("1")) //已付款，服务中 //已经付款，需要显示左右按钮
					{
						setViewShowByStep(1, "订单提交", "服务中", "已收货"); //设置图片和文字变化
						flowList.add(new PayStatusFlow(1, "订单提交成功，等待付款", createTime));
						flowList.add(new PayStatusFlow(10, "status_2，等待接单", payTime));
					} else if (audit.equals("2")) //已接单
					{
						setViewShowByStep(2, "订单提交", "服务中", "已收货"); //设置图片和文字变化
						flowList.add(new PayStatusFlow(1, "订单提交成功，等待付款", createTime));
						flowList.add(new PayStatusFlow(10, "status_2，等待接单", payTime));
						flowList.add(new PayStatusFlow(3, "已接单，服务中", ontime));
					} else if (audit.equals("3")) //已完成
					{
						setViewShowByStep(3, "订单提交", "服务中", "已收货"); //设置图片和文字变化
						flowList.add(new PayStatusFlow(1, "订单提交成功，等待付款", createTime));
						flowList.add(new PayStatusFlow(10, "status_2，等待接单", payTime));
						flowList.add(new PayStatusFlow(3, "已接单，服务中", ontime));
						flowList.add(new PayStatusFlow(4, "已完成订单", serviceTime));
					} else if (audit.equals("4")) //已取消
					{
						// A system cancel (cancelState "1") keeps the three-node header with the
						// second node highlighted. A user or merchant cancel ("2" or "3") switches
						// to the two-node header, with only the submit and cancel entries. Any
						// other cancelState adds no entries, and setStepListView then skips the
						// update.
						if (cancelState.equals("1")) {
							if (ontime != null && !ontime.equals("")) {
								setViewShowByStep(2, "订单提交", "订单取消", "已退款"); //设置图片和文字变化
								flowList.add(new PayStatusFlow(1, "订单提交成功，等待付款", createTime));
								flowList.add(new PayStatusFlow(10, "status_2，等待接单", payTime));
								flowList.add(new PayStatusFlow(2, "已接单", ontime));
								flowList.add(new PayStatusFlow(5, "订单取消（系统取消）", cancelTime));
							} else //已取消，是系统取消
							{
								setViewShowByStep(2, "订单提交", "订单取消", "已退款"); //设置图片和文字变化
								flowList.add(new PayStatusFlow(1, "订单提交成功，等待付款", createTime));
								flowList.add(new PayStatusFlow(10, "status_2，等待接单", payTime));
								if (ontime != null && ontime.length() > 0) {
									flowList.add(new PayStatusFlow(2, "已接单", ontime));
								}
								flowList.add(new PayStatusFlow(5, "订单取消（系统取消）", cancelTime));
							}
						} else if (cancelState.equals("2")) {
							setViewShowByDiffStep(2, "订单提交", "订单取消"); //设置图片和文字变化
							flowList.add(new PayStatusFlow(1, "订单提交成功，等待付款", createTime));
							flowList.add(new PayStatusFlow(5, "订单取消（用户取消）", cancelTime));
						} else if (cancelState.equals("3")) {
							setViewShowByDiffStep(2, "订单提交", "订单取消"); //设置图片和文字变化
							flowList.add(new PayStatusFlow(1, "订单提交成功，等待付款", createTime));
							flowList.add(new PayStatusFlow(5, "订单取消（系统取消）", cancelTime));
						}
					} else if (audit.equals("5")) //退款中
					{
						// Refunding: the accepted entry is added only when ontime is non-empty.
						// The wording of the cancel entry depends on cancelState, and both the
						// cancel and refund entries use refundingTime.
						setViewShowByStep(2, "订单提交", "退款中", "已退款"); //设置图片和文字变化
						flowList.add(new PayStatusFlow(1, "订单提交成功，等待付款", createTime));
						flowList.add(new PayStatusFlow(10, "status_2，等待接单", payTime));
						if (ontime != null && ontime.length() > 0) {
							flowList.add(new PayStatusFlow(2, "已接单", ontime));
						}
						if (cancelState.equals("1")) {
							flowList.add(new PayStatusFlow(5, "订单取消(系统取消)", refundingTime));
							flowList.add(new PayStatusFlow(6, "退款中（用户申请退款）", refundingTime));
						} else if (cancelState.equals("3")) {
							flowList.add(new PayStatusFlow(5, "订单取消(系统取消)", refundingTime));
							flowList.add(new PayStatusFlow(6, "退款中（用户申请退款）", refundingTime));
						} else {
							flowList.add(new PayStatusFlow(5, "订单取消(用户取消)", refundingTime));
							flowList.add(new PayStatusFlow(6, "退款中（用户申请退款）", refundingTime));
						}
					} else if (audit.equals("6")) //已退款
					{
						// Refunded: same entries as audit "5", but with all three markers
						// highlighted and a final entry holding the refunded amount.
						setViewShowByStep(3, "订单提交", "退款中", "已退款"); //设置图片和文字变化
						flowList.add(new PayStatusFlow(1, "订单提交成功，等待付款", createTime));
						flowList.add(new PayStatusFlow(10, "status_2，等待接单", payTime));
						if (ontime != null && ontime.length() > 0) {
							flowList.add(new PayStatusFlow(2, "商家已接单", ontime));
						}
						if (cancelState.equals("1")) {
							flowList.add(new PayStatusFlow(5, "订单取消(系统取消)", refundingTime));
							flowList.add(new PayStatusFlow(6, "退款中（用户申请退款）", refundingTime));
						} else if (cancelState.equals("3")) {
							flowList.add(new PayStatusFlow(5, "订单取消(系统取消)", refundingTime));
							flowList.add(new PayStatusFlow(6, "退款中（用户申请退款）", refundingTime));
						} else {
							flowList.add(new PayStatusFlow(5, "订单取消(用户取消)", refundingTime));
							flowList.add(new PayStatusFlow(6, "退款中（用户申请退款）", refundingTime));
						}
						flowList.add(new PayStatusFlow(7, "￥" + Utils.getFormatMoney(response.optDouble("refundedMoney")),
								refundedTime));
					}
					//设置显示步骤
					setStepListView();
				}
			}
		} else if (action.equals("http://www.app-host.example/")) //催单
		{
			// Reminder reply: with result "1500" on the detail tab, the left detail button is
			// relabelled and hidden. Any other result opens a phone dialog through reminderCall,
			// which does nothing unless the status tab is current.
			String resultString = response.optString("result");
			if (resultString.equals("1500")) {
				if (tabHost.getCurrentTabTag().equals("detail")) { //已经催单，需要变按钮
					Utils.toastError(this, "催单成功");
					de_left_btn.setText("已催单");
					de_left_btn.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
					de_left_btn.setVisibility(View.INVISIBLE);
				}
			} else {
				reminderCall(); //判断是否拨打电话
			}
		} else if (action.equals("http://www.app-host.example/zdptOrder/1509")) //确认收货
		{
			String resultString = response.optString("result");
			// On the detail tab, only the detail data is refetched and hasRequestStatus is
			// cleared, so the status tab refetches when it is next selected.
			if (resultString.equals("1500")) {
				Utils.toastError(this, "已确认收货");
				if (tabHost.getCurrentTabTag().equals("status")) {
					requestTheOrderParams_DDCX(orderId, 2);
				} else {
					requestTheOrderParams_DDCX(orderId, 1);
					hasRequestStatus = false; //设置
				}
			}
		} else if (action.equals("http://www.app-host.example/zdptOrder/1506")) //取消订单
		{
			String resultString = response.optString("result");
			// On the status tab, both buttons are hidden at once so they cannot be tapped again
			// before the refetch arrives. The detail tab instead refetches, clears the status flag
			// and hides the countdown.
			if (resultString.equals("1500")) {
				Utils.toastError(this, "取消订单成功");
				if (tabHost.getCurrentTabTag().equals("status")) {
					status_left_btn.setVisibility(View.GONE);
					status_right_btn.setVisibility(View.GONE);
					requestTheOrderParams_DDCX(orderId, 2);
				} else {
					requestTheOrderParams_DDCX(orderId, 1);
					hasRequestStatus = false; //设置
					if (timer != null) {
						timer.cancel();
					}
					clock.setVisibility(View.INVISIBLE);
					count_down_button.setVisibility(View.INVISIBLE);
				}
			}
		} else if (action.equals("http://www.app-host.example/userPay/1403")) { //用户申请退款
			String resultString = response.optString("result");
			if (resultString.equals("1400")) { //订单已申请退款
				Utils.toastError(this, "已申请退款，处理中");
				if (tabHost.getCurrentTabTag().equals("status")) { //状态刷新
					requestTheOrderParams_DDCX(orderId, 2);
				} else {
					requestTheOrderParams_DDCX(orderId, 1);
					hasRequestStatus = false; //设置
				}
			}
		}
		// Runs after every reply, including ignored result codes, so the bottom buttons always
		// reflect the map's current audit, isComment, complaint and cancelState.
		setStatusBtnsDisplayEffect();
	}

	@Override
	public void dataError(int result, JSONObject response) {
		// Only stops the swipe-refresh indicator.
		if (presenter != null) {
			presenter.setSwipeRefreshLayoutStatus(false);
		}
	}

	/**
	 * ***************UI**************
	 */
	public void setViewShowByStep(int step, String text1, String text2, String text3) {
		// All three labels are set first. Step 1 to 3 then highlights that many markers from the
		// left: for example, step 2 colors markers 1 and 2 red and leaves marker 3 grey. Any other
		// step leaves the marker images and colors unchanged.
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
	 * Switches to the second header layout, hides the middle label and highlights the first
	 * marker, or both markers when step is 2.
	 */
	public void setViewShowByDiffStep(int step, String text1, String text3) {
		st_sig_text_1.setText(text1);
		st_sig_text_3.setText(text3);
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
	 * 设置状态列表的内容
	 */
	public void setStepListView() {
		// An empty list leaves the adapter untouched. Otherwise the adapter is given the list and
		// re-attached with the selection at the top.
		if (flowList.size() > 0) {
			expandAdapter.setData(flowList);
			expandAdapter.notifyDataSetChanged();
			expandableListView.setSelection(0);
			expandableListView.setAdapter(expandAdapter);
		}
	}

	/**
	 * 状态展开表的监听
	 */
	@Override
	public void expandItemCalled(int mode) {
		// Mode 1 offers to dial the "receiveMobile" value in the map and asks first; mode 2 copies
		// the "emsNo" value to the clipboard. A missing or empty value makes either mode do
		// nothing.
		switch (mode) {
			case 1: { //拨打电话
				String phoneString = requestDetailMap.get("receiveMobile") != null ? requestDetailMap.get("receiveMobile").toString() : "";
				if (phoneString != null && phoneString.length() > 0) {
					final HintMessageDialog callDialog = new HintMessageDialog(this);
					callDialog.showDefaultDialogVariableButtons("提示", "是否拨打电话 " + phoneString + "?", new HintDialogListener() {
						@Override
						public void submitListener() {
							callDialog.dismiss();
							Intent dialIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel: " + phoneString));
							comingToCall = phoneString;
							// Same permission flow as showDialogCallPhoneNumber: dial at once if
							// CALL_PHONE is granted, otherwise request it with code 17 and leave
							// the dialling to onRequestPermissionsResult.
							if (Utils.selfPermissionGranted(DeliverActivityPayedOrderStateDetail.this, Manifest.permission.CALL_PHONE)) {
								startActivity(dialIntent);
							} else {
								// 申请CALL_PHONE权限
								ActivityCompat.requestPermissions(DeliverActivityPayedOrderStateDetail.this,
										new String[]{Manifest.permission.CALL_PHONE},
										17);
							}
						}

						@Override
						public void cancelListener() {
							callDialog.dismiss();
						}
					}, "取消", "确定");
				}
				break;
			}
			case 2: { //复制单号
				if (requestDetailMap.get("emsNo") != null && requestDetailMap.get("emsNo").toString().length() > 0) {
					// Uses android.text.ClipboardManager, whose setText replaces the current
					// plain-text clip.
					ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					clip.setText(requestDetailMap.get("emsNo").toString());
					Utils.toastError(this, "订单号已复制到剪贴板");
				}
				break;
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 17:
				// Code 17 comes from both dial dialogs. A grant dials the number saved in
				// comingToCall after re-checking the permission; an empty or denied result shows a
				// toast pointing to system settings.
				if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
					Intent dialIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel: " + comingToCall));
					if (Utils.selfPermissionGranted(this, Manifest.permission.CALL_PHONE)) {
						startActivity(dialIntent);
					}
				} else {
					Utils.toastError(this, "请在系统设置中允许指动生活拨打电话");
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Draws one row per element of foods, with title, "x" plus the count, and the price.
	 */
	public class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// A null list counts as zero rows, so the list shows nothing.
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
			// A new row is inflated and its TextViews are saved in a ViewHolder tag; a recycled
			// row reuses the tag and skips the lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(DeliverActivityPayedOrderStateDetail.this).inflate(R.layout
						.list_item_orderdetailstatus_foods, null);
				holder.title = (TextView) convertView.findViewById(R.id.tv_food_item_title);
				holder.count = (TextView) convertView.findViewById(R.id.tv_food_item_count);
				holder.price = (TextView) convertView.findViewById(R.id.tv_food_item_price);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.title.setText(foods.get(position).getTitle());
			holder.count.setText("x" + foods.get(position).getCount());
			holder.price.setText("¥" + foods.get(position).getPrice());
			return convertView;
		}
	}

	/**
	 * Shared by both adapters. AcitivityInfoAdapter fills only title and price and leaves count
	 * null.
	 */
	class ViewHolder {
		TextView title, count, price;
	}

	/**
	 * 活动列表
	 */
	public class AcitivityInfoAdapter extends BaseAdapter {
		/**
		 * Draws each ActiveInfo as its subtractName on the left and "¥" plus cutPrice on the
		 * right.
		 */
		private ArrayList<EntityForJsonParser.ActiveInfo> activeInfos;

		public AcitivityInfoAdapter(ArrayList<EntityForJsonParser.ActiveInfo> activeInfoList) {
			// Keeps a reference to the given list, so later changes to that list show up after the
			// adapter is notified.
			this.activeInfos = activeInfoList;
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
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(DeliverActivityPayedOrderStateDetail.this).inflate(R.layout
						.list_item_orderdetail_activityinfo, null);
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
}
