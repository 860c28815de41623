/*
 * Hosts three child activities as tabs of one window: a home list, a shopping cart and an order
 * list, chosen by a bottom RadioGroup. Each switch goes through switchTab, which starts the child
 * through the LocalActivityManager and puts its decor view into the single container layout. The
 * cart and order tabs need a user key. Without one, the group falls back to the home tab, stores
 * the wanted tab in pendingTab and starts LoginActivity with request code 257, and
 * onActivityResult opens that tab after a successful login. The extra checkedActivityExtra picks
 * the first tab both at creation and when a new intent arrives.
 */
package com.alvalix.fingerlife.ui;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.listener.ActivityInitCallback;
import com.alvalix.fingerlife.util.AppManager;
import com.alvalix.fingerlife.util.AppUtils;
import com.alvalix.fingerlife.util.LogUtil;

public class HighGradeParentActivity extends ActivityGroup implements RadioGroup.OnCheckedChangeListener,ActivityInitCallback{
	
	/**
	 * Holds only the decor view of the child shown now; switchTab empties it before each add.
	 */
	private LinearLayout container = null;
	private LocalActivityManager localActivityManager = null;
	//获得button对象
	private RadioGroup tabGroup = null;
	
	/**
	 * Tab wanted before login: 0 none, 1 cart, 2 order list; set in onCheckedChanged and read in
	 * onActivityResult.
	 */
	private int pendingTab = 0;
	/**
	 * Category extras passed to the next child that switchTab starts, which then clears them, so
	 * only one child receives them.
	 */
	private String  homeAssortId = null;
	private String homeAssortName = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Extras are read before initViews because initViews already calls switchTab, which
		// consumes them.
		homeAssortId = getIntent().getStringExtra("homeAssortId");
		homeAssortName = getIntent().getStringExtra("homeAssortName");
		setContentView(R.layout.activity_highgrade);
		
		initViews();
		// The listener is attached after initViews, so the tab checks done there do not run the
		// login gate in onCheckedChanged.
		bindListeners();
		registerEventBus();
		loadData();
		
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		homeAssortId = intent.getStringExtra("homeAssortId");
		homeAssortName = intent.getStringExtra("homeAssortName");
		// Picks the tab by checkedActivityExtra: "order-list" gives orders, "shopping-cart" gives
		// the cart, and anything else or absent gives home.
		if(intent != null && intent.getStringExtra("checkedActivityExtra") != null && intent.getStringExtra("checkedActivityExtra").equals("order-list")){
			// check fires onCheckedChanged when the selection changes. Without a user key that
			// handler re-checks the home tab and opens login, so the child is started here only if
			// the order tab is still checked afterwards.
			tabGroup.check(R.id.rbtn_order);
			if(tabGroup.getCheckedRadioButtonId() == R.id.rbtn_order){
				switchTab(HighOrderListActivity.class, "HighOrderListActivity");
			}
		}else if(intent != null && intent.getStringExtra("checkedActivityExtra") != null && intent.getStringExtra("checkedActivityExtra").equals("shopping-cart")){
			// Same guard as the order branch: the cart is shown only if the login gate left it
			// checked.
			tabGroup.check(R.id.rbtn_shopcar);////高级团购的购物车
			if(tabGroup.getCheckedRadioButtonId() == R.id.rbtn_shopcar){
				switchTab(HighGradeShoppingCarActivity.class, "HighGradeShoppingCarActivity");
			}
		}else{
			tabGroup.check(R.id.rbtn_highgrade);
			switchTab(HighGradeActivity.class, "HighGradeActivity");
		}
	}

	@Override
	public void initViews() {
		container = (LinearLayout)findViewById(R.id.highgrade_viewgroup);
		//获取标签管理器
		localActivityManager = getLocalActivityManager();
		tabGroup = (RadioGroup) findViewById(R.id.bottom_main);
		//初始化一个标签页 
		switchTab(HighGradeActivity.class,"HighGradeActivity");

		Intent intent = getIntent();
		// The initial tab comes from the same extra as in onNewIntent; the listener is not bound
		// yet, so the tab is shown without a login check.
		if(intent != null && intent.getStringExtra("checkedActivityExtra") != null && intent.getStringExtra("checkedActivityExtra").equals("order-list")){
			tabGroup.check(R.id.rbtn_order);
			switchTab(HighOrderListActivity.class, "HighOrderListActivity");
		}else if(intent != null && intent.getStringExtra("checkedActivityExtra") != null && intent.getStringExtra("checkedActivityExtra").equals("shopping-cart")){
			tabGroup.check(R.id.rbtn_shopcar);
			switchTab(HighGradeShoppingCarActivity.class, "HighGradeShoppingCarActivity");
		}else{
			tabGroup.check(R.id.rbtn_highgrade);
			switchTab(HighGradeActivity.class, "HighGradeActivity");
		}
	}

	@Override
	public void bindListeners() {
		tabGroup.setOnCheckedChangeListener(this);
	}

	@Override
	public void loadData() {
		
	}

	@Override
	public void registerEventBus() {
		AppManager.getInstance().addActivity(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
	//点击的按钮打开多标签页
	switch (checkedId) {
	
	case R.id.rbtn_highgrade:
		switchTab(HighGradeActivity.class, "HighGradeActivity");
		break;
		
	case R.id.rbtn_shopcar:
		// With a null or empty user key the cart is not shown: the wanted tab is saved as 1, and
		// the home tab is checked again, which re-enters this method and shows the home child.
		// Login then starts for result 257.
		String u_key = AppUtils.getUserKey(this);
		if(u_key == null || u_key.equals("")){
			pendingTab = 1;
			tabGroup.check(R.id.rbtn_highgrade);
			Intent i = new Intent(this,LoginActivity.class);
			startActivityForResult(i,257);
		}else{
			switchTab(HighGradeShoppingCarActivity.class, "HighGradeShoppingCarActivity");
		}
		break;
	case R.id.rbtn_order:
		u_key = AppUtils.getUserKey(this);
		if(u_key == null || u_key.equals("")){
			// Same gate as the cart, remembering 2 for the order list.
			pendingTab = 2;
			tabGroup.check(R.id.rbtn_highgrade);
			Intent i = new Intent(this,LoginActivity.class);
			startActivityForResult(i,257);
		}else{
			switchTab(HighOrderListActivity.class, "HighOrderListActivity");
		}
		break;
	default:
		break;
	}
	}
	
	/**
	 * Each call starts or resumes the child under tabLabel and swaps its window into container.
	 * Category extras travel only with the first call after they were set: the id from onCreate
	 * reaches the HighGradeActivity started first in initViews and is null for every later tab.
	 */
	private void switchTab(Class activityName, String tabLabel){
		//清除LinearLayout布局里的元素
		container.removeAllViews();
		//创建新的Intent
		Intent intent = new Intent(HighGradeParentActivity.this, activityName);
		// An empty id counts as absent, so nothing is put into the intent.
		if(homeAssortId != null && !homeAssortId.equals("")){
			intent.putExtra("homeAssortId", homeAssortId);
			intent.putExtra("homeAssortName", homeAssortName);
		}
		homeAssortId = null;
		homeAssortName = null;
		//FLAG_ACTIVITY_SINGLE_TOP如果当前要开启的activity已经位于activity栈顶，那么新的activity将不会被创建
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		//向localactivitymanager申请一个标签页
		Window w = localActivityManager.startActivity(tabLabel, intent);
		//将标签页的zhuangtai转换为视图
		View view = w.getDecorView();
		//将视图添加到底部的线性布局承载活动中
		container.addView(view);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//登录。
		if (requestCode == 257 && resultCode == Activity.RESULT_OK) {
			String u_key = AppUtils.getUserKey(HighGradeParentActivity.this);
			if (!(u_key == null || u_key.equals(""))) {
				// pendingTab 0 opens nothing; the radio button is checked before switchTab so the
				// bar matches the shown child.
				if (pendingTab == 1) {
					tabGroup.check(R.id.rbtn_shopcar);
					switchTab(HighGradeShoppingCarActivity.class, "HighGradeShoppingCarActivity");
				} else if (pendingTab == 2) {
					tabGroup.check(R.id.rbtn_order);
					switchTab(HighOrderListActivity.class, "HighOrderListActivity");
				}
			}
		} else if (requestCode == 257) {
			LogUtil.debug("", "........................................222333");
		}
	}
	
}
