/*
 * Tab host that embeds either TakeOutActivity or OrderListActivity in contentLayout through the
 * LocalActivityManager, switching when the radio group changes. Extras for category, school mode
 * and an optional assortment filter are copied from the launching intent into each embedded
 * activity's intent. The order tab needs a non-empty session. Without one, the selection goes back
 * to the first tab and LoginActivity opens with request code 257, and a successful login result
 * selects the order tab. A new intent can reselect a tab and open a paid order's detail screen.
 */
package com.alvalix.fingerlife.ui;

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
import com.alvalix.fingerlife.listener.ActivityInitCallback;
import com.alvalix.fingerlife.util.AppManager;
import com.alvalix.fingerlife.util.AppUtils;
import com.alvalix.fingerlife.util.LogUtil;

@SuppressWarnings("rawtypes")
public class TakeOutAndOrderActivity extends ActivityGroup implements RadioGroup.OnCheckedChangeListener,ActivityInitCallback{

	boolean isSchool = false;
	private String schoolId = null;// 校园
	
	private RadioGroup radioGroup = null;
	private RadioButton takeOutButton = null;
	private RadioButton schoolButton = null;
	private RadioButton orderButton = null;

	private LinearLayout contentLayout = null;
	private LocalActivityManager activityManager = null;
	
	/** 品类 */
	private int category = 1;
	
	/** 品类筛选 */
	private String homeAssortId = null;
	private String homeAssortName = null;
	
	private String schoolName="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Extras are read before initLayout because initLayout already calls switchTab, which
		// forwards them.
		category = getIntent().getIntExtra("category",1);
		homeAssortId = getIntent().getStringExtra("homeAssortId");
		homeAssortName = getIntent().getStringExtra("homeAssortName");
		
		initLayout();
		initListeners();
		registerActivity();
		initData();
	}

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_takeandorder);

		contentLayout = (LinearLayout) findViewById(R.id.take_order_viewgroup);
		activityManager = getLocalActivityManager();

		radioGroup = (RadioGroup) findViewById(R.id.take_order_radiogroup);
		takeOutButton = (RadioButton) findViewById(R.id.radio_btn_take);
		orderButton = (RadioButton) findViewById(R.id.radio_btn_order);
		schoolButton = (RadioButton) findViewById(R.id.radio_btn_school);
		// School mode shows the school tab in place of the take-out tab. Both tabs load
		// TakeOutActivity, and switchTab adds the school id and name.
		isSchool = getIntent().getBooleanExtra("tag", false);
		if (isSchool) {
			schoolId = getIntent().getStringExtra("schoolId");
			schoolName=getIntent().getStringExtra("schoolname");
			schoolButton.setVisibility(View.VISIBLE);
			// This check happens before initListeners attaches the listener, so it loads no tab by
			// itself. The switchTab calls below load the first tab explicitly.
			schoolButton.setChecked(true);
			takeOutButton.setVisibility(View.GONE);
			

		}else {
			
			schoolButton.setVisibility(View.GONE);
			takeOutButton.setVisibility(View.VISIBLE);
			takeOutButton.setChecked(true);
			
			// Category 6 only changes the take-out tab's label.
			if(category==6){
				takeOutButton.setText("宵夜");
			} else {
				takeOutButton.setText("外卖");
			}
		}
		
		Intent intent = getIntent();
		// Only a checkedActivityExtra of exactly "order-list" opens the order tab; anything else,
		// including no extra, opens the take-out list.
		if (intent == null || intent.getStringExtra("checkedActivityExtra") == null ||
				!intent.getStringExtra("checkedActivityExtra").equals("order-list")) {
			
			switchTab(TakeOutActivity.class, "TakeOutActivity");
			
		} else {
			radioGroup.check(R.id.radio_btn_order);
			switchTab(OrderListActivity.class, "OrderListActivity");
		}

	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// A missing category keeps the previous one, but the assortment id and name are always
		// replaced, becoming null when absent.
		category = intent.getIntExtra("category",category);
		homeAssortId = intent.getStringExtra("homeAssortId");
		homeAssortName = intent.getStringExtra("homeAssortName");
		
		LogUtil.debug("TakeOutAndOrderActivity", "....onNewIntent...");
		if (intent == null || intent.getStringExtra("checkedActivityExtra") == null ||
				!intent.getStringExtra("checkedActivityExtra").equals("order-list")) {
			
			switchTab(TakeOutActivity.class, "TakeOutActivity");
			
		} else {
			// The listener is attached by now, so when this changes the selection,
			// onCheckedChanged also runs and checks the session before the explicit switchTab.
			radioGroup.check(R.id.radio_btn_order);
			switchTab(OrderListActivity.class, "OrderListActivity");
			
			// A non-blank orderId opens the paid order detail on top of the order list, passing
			// the incoming type along.
			String orderId=intent.getStringExtra("orderId");
			if (orderId!=null&&!orderId.trim().equals("")) {  
				Intent intent2 = new Intent(TakeOutAndOrderActivity.this, PayedOrderStateDetailActivity.class);
				intent2.putExtra("orderId", orderId);
				intent2.putExtra("type", intent.getStringExtra("type"));
				TakeOutAndOrderActivity.this.startActivity(intent2);
			}
		}
	}

	
	@Override
	public void initListeners() {
		radioGroup.setOnCheckedChangeListener(this);
	}

	@Override
	public void initData() {

	}

	@Override
	public void registerActivity() {
		AppManager.getInstance().addActivity(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		LogUtil.debug("", "........................................111");
		// 257 matches the login request started from onCheckedChanged. The order tab is shown only
		// if a session was actually stored.
		if (requestCode == 257
				&& resultCode == RESULT_OK) {// 登录成功
			String sessionInfo = AppUtils.getSessionInfo(TakeOutAndOrderActivity.this);
			if (sessionInfo != null && !sessionInfo.equals("")) {
				radioGroup.check(R.id.radio_btn_order);
				switchTab(OrderListActivity.class,
						"OrderListActivity");
			}
		} else if (requestCode == 257) {
			LogUtil.debug("", "........................................222333");
		}
		super.onActivityResult(requestCode, resultCode, data);
		
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.radio_btn_take:
		case R.id.radio_btn_school:
			switchTab(TakeOutActivity.class, "TakeOutActivity");
			break;

		case R.id.radio_btn_order:
			String sessionInfo = AppUtils.getSessionInfo(TakeOutAndOrderActivity.this);
			if (sessionInfo == null||sessionInfo.equals("")) {// 没有登录
				// Selecting the first tab again keeps the order tab unchecked during login. This
				// check itself runs onCheckedChanged, which reloads TakeOutActivity.
				radioGroup.check(isSchool ? R.id.radio_btn_school : R.id.radio_btn_take);

				Intent intent = new Intent(TakeOutAndOrderActivity.this,
						LoginActivity.class);
				startActivityForResult(intent, 257);
			} else {
				switchTab(OrderListActivity.class, "OrderListActivity");
			}
			break;
		}
	}

	/**
	 * 界面跳转
	 * 
	 * @param targetActvity
	 */
	private void switchTab(Class targetActvity, String id) {
		// Clears the hosted view, then starts the embedded activity under id or reuses the one
		// already there. FLAG_ACTIVITY_SINGLE_TOP lets an already running one receive the new
		// intent instead of being recreated.
		contentLayout.removeAllViews();
		Intent intent = new Intent(TakeOutAndOrderActivity.this, targetActvity);
		if (isSchool) {
			LogUtil.verbose("TakeOutAndOrderActivity", "isSchool==="+isSchool);
			intent.putExtra("tag", isSchool);
			intent.putExtra("schoolId", schoolId);
			intent.putExtra("schoolname", schoolName);
			
		} 

		intent.putExtra("category", category);
		if (homeAssortId != null && !homeAssortId.equals("")) {
			intent.putExtra("homeAssortId", homeAssortId);
			intent.putExtra("homeAssortName", homeAssortName);
		}
		// The assortment filter is passed once. Clearing it here keeps later tab switches from
		// reapplying it until a new intent sets it again.
		homeAssortId = null;
		homeAssortName = null;
		
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Window subActivity = activityManager.startActivity(id, intent);
		contentLayout.addView(subActivity.getDecorView());
	}

}
