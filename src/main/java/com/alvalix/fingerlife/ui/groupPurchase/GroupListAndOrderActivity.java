/*
 * Hosts two child screens, a group-purchase list and an order list, inside one window and switches
 * between them with a two-button radio group. onCreate first reads the childId, childName and
 * tabPosition extras, and then initView inflates the layout and picks the starting child. Every
 * later switch goes through onCheckedChanged into setShowActivity, which starts the child through
 * the LocalActivityManager and swaps its decor view into the container. The order list needs a
 * non-empty user id; without one the group tab is checked again and LoginActivity is started, and
 * onActivityResult moves to the orders once login succeeds. onNewIntent reuses the same routing
 * when the screen is relaunched.
 */
package com.alvalix.fingerlife.ui.groupPurchase;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.listener.BaseUI;
import com.alvalix.fingerlife.ui.deprecated.UserCenterOrderActivity;
import com.alvalix.fingerlife.ui.login.LoginActivity;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;

public class GroupListAndOrderActivity extends ActivityGroup implements BaseUI, OnCheckedChangeListener {
	private static final String TAG = "TakeOutAndOrderActivity";

	// 定义按钮
	private RadioGroup take_order_radioGroup = null;
	private RadioButton btn_radio_takeout = null;
	private RadioButton btn_radio_order = null;
	// 根容器
	private LinearLayout childActivity_ViewGroup = null;
	// activity动态管理
	private LocalActivityManager mLocalActivityManager = null;
	
	/**
	 * Forwarded to the next child started by setShowActivity and then reset to empty, so each
	 * value reaches only one child.
	 */
	private String extraChildId = "";
	private String extraChildName = "";
	/**
	 * Passed to every child that is started; onCreate and onNewIntent use 1 when the extra is
	 * absent.
	 */
	private int tabPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		extraChildId = getIntent().getStringExtra("childId");
	    extraChildName = getIntent().getStringExtra("childName");
	    tabPosition = getIntent().getIntExtra("tabPosition",1);
		
		initView();
		setListener();
		addActivity();
		setOthers();
	}
	
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls see the new extras rather than the ones the screen
		// was first launched with.
		setIntent(intent);
		extraChildId = intent.getStringExtra("childId");
    	extraChildName = intent.getStringExtra("childName");
    	tabPosition = intent.getIntExtra("tabPosition",1);
		
	    // A checkedActivityExtra of "order-list" asks for the order tab. RadioGroup.check does not
	    // fire the listener for the button that is already checked, so in that case the child is
	    // restarted directly; otherwise checking the button routes through onCheckedChanged.
	    if (intent != null && intent.getStringExtra("checkedActivityExtra") != null && intent.getStringExtra("checkedActivityExtra").equals("order-list")) {
			if (take_order_radioGroup.getCheckedRadioButtonId() == R.id.radio_btn_order) {
				setShowActivity(UserCenterOrderActivity.class, "UserCenterOrderActivity");
			} else {
				take_order_radioGroup.check(R.id.radio_btn_order);
			}
		} else {
			// Any other relaunch returns to the group list, using the same rule for a tab that is
			// already checked.
			if (take_order_radioGroup.getCheckedRadioButtonId() == R.id.radio_btn_take) {
				setShowActivity(GroupByListActivity.class, "GroupByListActivity");
			} else {
				take_order_radioGroup.check(R.id.radio_btn_take);
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.radio_btn_take:
			setShowActivity(GroupByListActivity.class, "GroupByListActivity");
			break;
		case R.id.radio_btn_order:
			String useId = Utils.getUserId(this);
			// A null or empty user id counts as not logged in.
			if(useId!=null && !useId.equals("")){
				setShowActivity(UserCenterOrderActivity.class, "UserCenterOrderActivity");
			}else{
				// Checking the group tab again fires this listener and shows the group list behind
				// the login screen; request code 257 is matched again in onActivityResult.
				take_order_radioGroup.check(R.id.radio_btn_take);
				Intent intent = new Intent(this, LoginActivity.class);
				startActivityForResult(intent, 257);
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_takeandorder);
		mLocalActivityManager = getLocalActivityManager();
		childActivity_ViewGroup = (LinearLayout) findViewById(R.id.take_order_viewgroup);
		take_order_radioGroup = (RadioGroup) findViewById(R.id.take_order_radiogroup);

		btn_radio_takeout = (RadioButton) findViewById(R.id.radio_btn_take);
		btn_radio_order = (RadioButton) findViewById(R.id.radio_btn_order);
		btn_radio_takeout.setText("团购");
		btn_radio_order.setText("订单");
		
		Intent intent =getIntent(); 
		// The listener has to be registered before the check() call below, or checking the order
		// button would change the tab without loading any child.
		setListener();
		if (intent != null && intent.getStringExtra("checkedActivityExtra") != null && intent.getStringExtra("checkedActivityExtra").equals("order-list")) {
			if (take_order_radioGroup.getCheckedRadioButtonId() == R.id.radio_btn_order) {
				setShowActivity(UserCenterOrderActivity.class, "UserCenterOrderActivity");
			} else {
				take_order_radioGroup.check(R.id.radio_btn_order);
			}
		} else {
			// When no order list is requested, the group list is shown directly, without going
			// through the radio group.
			setShowActivity(GroupByListActivity.class, "GroupByListActivity");
		}
	}

	@Override
	public void setListener() {
		// 绑定监听器
		take_order_radioGroup.setOnCheckedChangeListener(this);
	}

	@Override
	public void setOthers() {
	}

	// 设置跳转的activity
	private void setShowActivity(Class targetActivity, String tag) {
		// 移除所有view
		childActivity_ViewGroup.removeAllViews();
		// Activity转View
		Intent intent = new Intent(this, targetActivity);
		// LocalActivityManager keys its children by tag; with SINGLE_TOP, a child already started
		// under the same tag receives the intent instead of being recreated.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("child", "true");
		intent.putExtra("childId",extraChildId);
		intent.putExtra("childName",extraChildName);
		intent.putExtra("tabPosition",tabPosition);
		intent.putExtra("groupmall", "group");
		
		// Because these are cleared here, a later tab switch passes empty strings for childId and
		// childName.
		extraChildId ="";
		extraChildName = "";
		
		//activity之间跳转需要区分不同的Tag
		Window window = mLocalActivityManager.startActivity(tag, intent);
		// The child's decor view is added, so the child's whole window content fills the container
		// that was cleared above.
		View view = window.getDecorView();
		// 将要显示的View添加到布局中
		childActivity_ViewGroup.addView(view);
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) { 
		LLog.d("", "........................................111");
		// Only a RESULT_OK from the login screen started in onCheckedChanged, with a user id now
		// stored, moves the screen to the order tab.
		if(requestCode==257 && resultCode == RESULT_OK){
			if(Utils.getUserId(this)!=null && !Utils.getUserId(this).equals("")){
				take_order_radioGroup.check(R.id.radio_btn_order);
				setShowActivity(UserCenterOrderActivity.class, "UserCenterOrderActivity");
			}
		}else if(requestCode==257){
			LLog.d("", "........................................222333");
		}
		super.onActivityResult(requestCode, resultCode, data); 
	}
}
