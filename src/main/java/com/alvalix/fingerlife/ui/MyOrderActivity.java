/*
 * Shows a pull-to-refresh order list filled with ten locally built OrderInfo records, not with
 * server data. onRefresh clears the shared orders list and rebuilds the ten records, and
 * onLoadMore appends ten more. Both end by stopping the refresh and load-more indicators of the
 * XListView. The timer is cancelled when the activity is destroyed.
 */
package com.alvalix.fingerlife.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.OrderAdapter;
import com.alvalix.fingerlife.entity.OrderInfo;
import com.alvalix.fingerlife.util.ActivityCollector;
import com.alvalix.fingerlife.util.Tools;
import com.alvalix.fingerlife.view.TitleView;
import com.alvalix.fingerlife.view.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 我的订单
 */
public class MyOrderActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, XListView.LoadListener {

	private TitleView titleView = null;// 标题栏

	private XListView listView = null;// 列表显示
	private OrderAdapter orderAdapter = null;// 订单adapter
	private int page = 0;// 页索引
	private boolean isRefresh = true;// 是否在刷新

	/**
	 * Cancelled in onDestroy so that its thread does not outlive the activity.
	 */
	private Timer timer = new Timer();
	private TimerTask timerTask = null;

	private List orders = null;
	
	private String title = "";
	
	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.activity_my_order);
		registerActivity();
		initViews();
		setListeners();
		setupList();
	}

	public void registerActivity() {
		ActivityCollector.getInstance().addActivity(this);
	}

	private void initViews() {
		titleView = (TitleView) findViewById(R.id.mycollection_titleView);
		// The "title" extra is optional; when it is null, the title from the layout stays.
		title = getIntent().getStringExtra("title");
		if(title != null){
			titleView.setTitle(title);
		}

		listView = new XListView(this);
		// The list that is used is the one found in the layout.
		listView = (XListView) findViewById(R.id.orderMenu_ListView);
	}

	public void setupList() {
		orderAdapter = new OrderAdapter(this);
		listView.setAdapter(orderAdapter);
		// The adapter receives this same list object, so later clears and appends change what it
		// shows.
		orders = new ArrayList();
		loadSampleOrders();
		orderAdapter.setItems(orders);
	}

	private void loadSampleOrders() {
		for (int i = 0; i < 10; i++) {
			OrderInfo order = new OrderInfo();
			order.setOrderTime("2015-3-28 11:30:20");
			order.setLogoUrl(
					"http://203.0.113.39:8080/app/common/images/drawer_logo@2x.png");
			order.setPaymentTime("");
			order.setPayType("1");
			order.setRemark("");
			order.setShopId("");
			order.setCouponId("");
			order.setInvoice("");
			order.setOrderStatus("0");
			order.setOrderNumber(""+i);
			order.setDeliveryType("1");
			order.setOrderId(""+i);
			order.setArrivalTime("2015-3-28 12:00:05");
			order.setDishName("黄焖鸡米饭");
			order.setDeliveryNote("");
			order.setTotalPrice(13.0);
			order.setAddress("示例路");
			order.setContactName("李四");
			order.setPayStatus("0");
			order.setContactPhone("13800000000");
			// Countdown is the order time plus 30 minutes (30 * 60 * 1000 = 1,800,000 ms) minus
			// the payment time, with both strings converted by Tools.parseTimeMillis.
			order.setCountdown(Tools.parseTimeMillis(order.getOrderTime()) + 30 * 60 * 1000 - Tools.parseTimeMillis(order.getPaymentTime()));
			orders.add(order);
		}
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_button:
			finish();
			break;
		default:
			break;
		}
	}

	private void setListeners() {
		titleView.getButton(0).setOnClickListener(this);
		titleView.getButton(1).setVisibility(View.INVISIBLE);
		listView.setOnItemClickListener(this);
		listView.setLoadListener(this);
		// Only pull-to-refresh is enabled; when onLoadMore runs, it grows the list by ten each
		// call, from 10 to 20 to 30.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
	}


	@Override
	public void onItemClick(AdapterView parent, View paramView,
			int paramInt, long id) {
		
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see com.alvalix.fingerlife.view.XListView.LoadListener#onRefresh()
	 */
	@Override
	public void onRefresh() {
		isRefresh = true;
		page = 0;
		// The list is cleared in place so the adapter keeps the same reference, and a refresh
		// always goes back to exactly ten records.
		if (orders.size() > 0) {
			orders.clear();
		}
		loadSampleOrders();
		orderAdapter.setItems(orders);
		finishLoading();
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see com.alvalix.fingerlife.view.XListView.LoadListener#onLoadMore()
	 */
	@Override
	public void onLoadMore() {
		page++;
		isRefresh = false;
		loadSampleOrders();
		orderAdapter.setItems(orders);
		finishLoading();
	}

	/**
	 * Both indicators are stopped because the same helper ends a refresh and a load-more.
	 */
	private void finishLoading() {
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	@Override
	protected void onDestroy() {
		timer.cancel();
		super.onDestroy();
	}

}
