/*
 * Hosts two embedded tabs in one container through LocalActivityManager: the group-buy list and
 * the user's orders. A RadioGroup change calls switchTab, which starts the chosen activity and
 * places its window's decor view in the container. The order tab needs a non-empty user id.
 * Without one, the selection goes back to the group-buy tab and LoginActivity starts with request
 * code 257, and after a successful login the order tab is shown. An intent extra
 * "checkedActivityExtra" equal to "order-list" selects the order tab, both at creation and on a
 * new intent.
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
import com.alvalix.fingerlife.callback.ActivityInitCallback;
import com.alvalix.fingerlife.util.AppManager;
import com.alvalix.fingerlife.util.AppUtils;
import com.alvalix.fingerlife.util.LogUtil;

/**
 * 
 * 可跳转TabHost
 * 团购+订单
 * 
 */
public class GroupListAndOrderActivity extends ActivityGroup implements RadioGroup.OnCheckedChangeListener, ActivityInitCallback{
		
	private RadioGroup tabGroup = null;
	private RadioButton takeTab = null;
	private RadioButton orderTab = null;
	private LinearLayout container = null;
	
	private LocalActivityManager tabManager = null;
	
	/**
	 * Taken from the launching intent and handed to the next embedded activity once, because
	 * switchTab clears them after use.
	 */
	private String childId = "";
	private String childName = "";
	
	/**
	 * Defaults to 1 when the intent has no value, and is forwarded unchanged to the embedded
	 * activity.
	 */
	private int tabPosition = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		childId = getIntent().getStringExtra("childId");
		childName = getIntent().getStringExtra("childName");
		
		tabPosition = getIntent().getIntExtra("tabPosition", 1);
		
		// initViews already calls bindListeners and embeds the first tab, so the later
		// bindListeners call only sets the same listener again.
		initViews();
		bindListeners();
		registerActivity();
		loadData();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// These read the new intent, which setIntent has made the current one.
		childId = getIntent().getStringExtra("childId");
		childName = getIntent().getStringExtra("childName");
		tabPosition = getIntent().getIntExtra("tabPosition", 1);
		if (intent != null
				&& intent.getStringExtra("checkedActivityExtra") != null
				&& intent.getStringExtra("checkedActivityExtra").equals("order-list")) {
			// Calling check() on the button that is already checked does not notify the listener,
			// so switchTab is called directly. Otherwise check() goes through onCheckedChanged.
			if (tabGroup.getCheckedRadioButtonId() == R.id.radio_btn_order) {
				switchTab(UserCenterOrderActivity.class, "UserCenterOrderActivity");
			} else {
				tabGroup.check(R.id.radio_btn_order);
			}
		}else{
			if (tabGroup.getCheckedRadioButtonId() == R.id.radio_btn_take) {
				switchTab(GroupByListActivity.class, "GroupByListActivity");
			} else {
				tabGroup.check(R.id.radio_btn_take);
			}
		}
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.radio_btn_take: // 团购
			switchTab(GroupByListActivity.class, "GroupByListActivity");
			
			break;
		case R.id.radio_btn_order: // 订单
			String userId = AppUtils.getUserId(this);
			if (userId != null && !userId.equals("")) {
				switchTab(UserCenterOrderActivity.class, "UserCenterOrderActivity");
			}else{
				// Checking the group-buy tab fires onCheckedChanged again, which embeds the list
				// before the login screen opens.
				tabGroup.check(R.id.radio_btn_take);
				Intent intent = new Intent(this, LoginActivity.class);
				// Code 257 is what onActivityResult matches to return to the order tab after
				// login.
				startActivityForResult(intent, 257);
			}
			break;
		}
		
	}

	@Override
	public void registerActivity() {
		AppManager.getInstance().addActivity(this);
	}

	@Override
	public void initViews() {
		
		setContentView(R.layout.activity_takeandorder);
		tabManager = this.getLocalActivityManager();
		container = (LinearLayout)findViewById(R.id.take_order_viewgroup);
		tabGroup = (RadioGroup) findViewById(R.id.take_order_radiogroup);
		takeTab = (RadioButton) findViewById(R.id.radio_btn_take);
		orderTab = (RadioButton) findViewById(R.id.radio_btn_order);
		
		String takeTabTitle = "团购";
		String orderTabTitle = "订单";
		takeTab.setText(takeTabTitle);
		orderTab.setText(orderTabTitle);
		
		Intent intent = getIntent();
		// Listeners are bound before check() so that selecting the order tab reaches
		// onCheckedChanged, including its login check.
		bindListeners();
		if (intent != null
				&& intent.getStringExtra("checkedActivityExtra") != null
				&& intent.getStringExtra("checkedActivityExtra").equals("order-list")) {
			if (tabGroup.getCheckedRadioButtonId() == R.id.radio_btn_order) {
				switchTab(UserCenterOrderActivity.class, "UserCenterOrderActivity");
			} else {
				tabGroup.check(R.id.radio_btn_order);
			}
		}else{
			switchTab(GroupByListActivity.class, "GroupByListActivity");
		}
	}

	@Override
	public void bindListeners() {
		tabGroup.setOnCheckedChangeListener(this);
	}

	@Override
	public void loadData() {
		
	}
	
	/**
	 * 切换TabActivity
	 * @param activityClass 要切换的Activity 
	 * @param tabId Tab的标识
	 */
	private void switchTab(Class activityClass, String tabId) {
		// The container is cleared first so that only one embedded window is shown at a time.
		container.removeAllViews();
		Intent intent = new Intent(this, activityClass);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// "child" set to "true" makes GroupByListActivity show its bottom view.
		intent.putExtra("child", "true");
		intent.putExtra("childId", childId);
		intent.putExtra("childName", childName);
		intent.putExtra("tabPosition", tabPosition);
		
		intent.putExtra("groupmall", "group");
		// Cleared so that later tab switches don't apply the category filter and keyword again.
		childId = "";
		childName = "";
		Window window = tabManager.startActivity(tabId, intent);
		View viewTmp = window.getDecorView();
		container.addView(viewTmp);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.debug("", "........................................111");
		if (requestCode == 257 && resultCode == RESULT_OK) {
			// Login counts as successful only if a non-empty user id is now stored.
			if (AppUtils.getUserId(this) !=null && !AppUtils.getUserId(this).equals("")) {
				
				tabGroup.check(R.id.radio_btn_order);
				switchTab(UserCenterOrderActivity.class, "UserCenterOrderActivity");
			}
			
		}else if(requestCode == 257){
			LogUtil.debug("", "........................................222333");
		}
		// The base class handles the result after this activity's own handling.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
