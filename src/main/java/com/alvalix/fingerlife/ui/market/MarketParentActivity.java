/*
 * Hosts either the market page or the market order list as a child activity inside one screen,
 * switching between them with a radio group. setShowActivity starts the chosen child through
 * LocalActivityManager and puts its window's decor view into the container. The launch or new
 * intent picks the first child: an "order-list" request with an order id opens the order detail
 * page directly, an "order-list" request without one shows the list when
 * AppHolder.isShowModelOrderList is set, and any other intent shows the market page. The order tab
 * needs a user id; without one, the host goes back to the first tab and opens login with request
 * code 17, and a successful result switches to the orders.
 */
package com.alvalix.fingerlife.ui.market;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.constants.AppHolder;
import com.alvalix.fingerlife.listener.BaseUI;
import com.alvalix.fingerlife.ui.login.LoginActivity;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;

public class MarketParentActivity extends ActivityGroup implements BaseUI, RadioGroup.OnCheckedChangeListener {
	private static final String TAG = "MarketOrderParentActivity";
    /**
     * Category values from the intent; setShowActivity forwards them to the next child it starts
     * and then clears homeAssortId and homeAssortName.
     */
    private int assortModeType;
	private RadioGroup take_order_radioGroup = null;

	private RadioButton btn_radio_takeout = null;
	private RadioButton btn_radio_order = null;
	private LinearLayout childActivity_ViewGroup = null;// 选中的子Activity

	private LocalActivityManager mLocalActivityManager = null;

	private String homeAssortId = null;
	private String homeAssortName = null;
	private String sonCategoryId="";

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
        assortModeType = getIntent().getIntExtra("AssortModeType", 0);
		homeAssortId = getIntent().getStringExtra("homeAssortId");
		homeAssortName = getIntent().getStringExtra("homeAssortName");
		sonCategoryId=getIntent().getStringExtra("sonCategoryId");
		initView();
		setListener();
		addActivity();
		setOthers();
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_market_parent);
		childActivity_ViewGroup = (LinearLayout) findViewById(R.id.take_order_viewgroup);
		mLocalActivityManager = getLocalActivityManager();

		take_order_radioGroup = (RadioGroup) findViewById(R.id.take_order_radiogroup);

		btn_radio_takeout = (RadioButton) findViewById(R.id.radio_btn_take);
		btn_radio_order = (RadioButton) findViewById(R.id.radio_btn_order);

		btn_radio_takeout.setVisibility(View.VISIBLE);

		// This runs before setListener registers the listener, so it does not trigger
		// onCheckedChanged; each branch below calls setShowActivity itself.
		btn_radio_takeout.setChecked(true);

		Intent intent = getIntent();
		if (intent != null && intent.getStringExtra("checkedActivityExtra") != null
				&& intent.getStringExtra("checkedActivityExtra").equals("order-list")) { // 订单列表
			String orderId = intent.getStringExtra("orderId");
			if (orderId != null && !orderId.trim().equals("")) { // 打开相应的订单详情
				Intent orderDetailIntent = new Intent(MarketParentActivity.this,
						Utils.getSelectedOrderDetailPageClass(false));// 超市订单详情页面
				orderDetailIntent.putExtra("orderId", orderId);
				orderDetailIntent.putExtra("type", intent.getStringExtra("type"));
				orderDetailIntent.putExtra("sonCategoryId",sonCategoryId);
				orderDetailIntent
						.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				orderDetailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(orderDetailIntent);
				// The host closes after handing off to the detail page, which is started with
				// CLEAR_TOP and NEW_TASK.
				finish();
			} else {
				if (AppHolder.isShowModelOrderList) {
					// The listener is not registered yet, so this only moves the tab selection;
					// the next line shows the list.
					take_order_radioGroup.check(R.id.radio_btn_order);
					setShowActivity(MarketOrderListActivity.class, "MarketOrderListActivity");
				}
			}
		} else {
			setShowActivity(MarketActivity.class, "MarketActivity");
		}
	}

	/**
	 * 重新打开时，根据新的Intent切换显示的子页面
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
        // These values are read from the new intent passed in here.
        assortModeType = intent.getIntExtra("AssortModeType", 0);
		homeAssortId = intent.getStringExtra("homeAssortId");
		homeAssortName = intent.getStringExtra("homeAssortName");
		LLog.d(TAG, "....onNewIntent...");
		if (intent != null && intent.getStringExtra("checkedActivityExtra") != null
				&& intent.getStringExtra("checkedActivityExtra").equals("order-list")) { // 订单列表
			if (AppHolder.isShowModelOrderList) {
				// Here the listener is registered, so check() also runs onCheckedChanged, which
				// shows the list or redirects to login, before the explicit call below.
				take_order_radioGroup.check(R.id.radio_btn_order);
				setShowActivity(MarketOrderListActivity.class, "MarketOrderListActivity");
			}

			String orderId = intent.getStringExtra("orderId");
			if (orderId != null && !orderId.trim().equals("")) { // 打开相应的订单详情
				Intent orderDetailIntent = new Intent(MarketParentActivity.this,
						Utils.getSelectedOrderDetailPageClass(false));// 超市订单详情页面
				orderDetailIntent.putExtra("orderId", orderId);
				// Unlike onCreate, the type here is fixed at "9" and the host is not closed.
				orderDetailIntent.putExtra("type", "9");
				orderDetailIntent
						.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				orderDetailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(orderDetailIntent);
			}
		} else {
			setShowActivity(MarketActivity.class, "MarketActivity");
		}
	}

	@Override
	public void setListener() {
		take_order_radioGroup.setOnCheckedChangeListener(this);
	}

	@Override
	public void setOthers() {

	}

    @Override
    public void addActivity() {
        AppManager.getAppManager().addActivity(this);
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 17 is the request code used when onCheckedChanged opens login; the list is shown only if
		// a user id now exists.
		if (requestCode == 17 && resultCode == RESULT_OK) {// 登录返回，检查登录状态
			String useId = Utils.getUserId(MarketParentActivity.this);
			if (useId != null && !useId.equals("")) {
				take_order_radioGroup.check(R.id.radio_btn_order);
				setShowActivity(MarketOrderListActivity.class, "MarketOrderListActivity");
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.radio_btn_take:
		case R.id.radio_btn_school:
			setShowActivity(MarketActivity.class, "MarketActivity");
			break;
		case R.id.radio_btn_order: // 订单列表
			String userId = Utils.getUserId(MarketParentActivity.this);
			if (userId != null && !userId.equals("")) {
				setShowActivity(MarketOrderListActivity.class, "MarketOrderListActivity");
			} else {
				// 未登录时先跳转到登录页面
				take_order_radioGroup.check(R.id.radio_btn_take);
				Intent intent = new Intent(MarketParentActivity.this, LoginActivity.class);
				startActivityForResult(intent, 17);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 指定选中的子Activity
	 * 
	 * @param activity
	 * @param id
	 */
	private void setShowActivity(Class activity, String id) {
		// The previous child's view is removed first so that only one child is in the container.
		childActivity_ViewGroup.removeAllViews();
		final Intent intent = new Intent(MarketParentActivity.this, activity);
		// Extras are added only when homeAssortId is non-empty; because it is cleared below, later
		// tab switches start children without these values.
		if (homeAssortId != null && !homeAssortId.equals("")) {
            intent.putExtra("AssortModeType", assortModeType);
			intent.putExtra("homeAssortId", homeAssortId);
			intent.putExtra("homeAssortName", homeAssortName);
			intent.putExtra("sonCategoryId",sonCategoryId);
		}
		homeAssortId = null;
		homeAssortName = null;
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// The id string keys the child in LocalActivityManager; with SINGLE_TOP, starting the same
		// id again can deliver the intent to the existing child instead of creating a new one.
		final Window window = mLocalActivityManager.startActivity(id, intent);
		final View view = window.getDecorView();
		childActivity_ViewGroup.addView(view);
	}
}
