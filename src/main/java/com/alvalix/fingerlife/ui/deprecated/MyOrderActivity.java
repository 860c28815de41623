/*
 * Shows a pull-to-refresh list of orders built in code. onCreate sets the layout, registers with
 * AppManager, finds the title bar and XListView, wires the listeners, then fills the adapter
 * through setOthers. getMyOrderList appends ten sample orders to mOrderLists. onRefresh clears the
 * list first while onLoadMore appends another ten, and both hand the list back to the adapter and
 * end the XListView's loading state.
 */
package com.alvalix.fingerlife.ui.deprecated;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.MyOrderAdapter;
import com.alvalix.fingerlife.entity.MyOrder;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.view.TitleView;
import com.alvalix.fingerlife.view.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 我的订单（测试数据）
 * 
 */
public class MyOrderActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, XListView.IXListViewListener {

	/** 自定义标题view **/
	private TitleView titleView = null;
	private XListView mXListView = null;
	/** 改页签内容 **/
	private MyOrderAdapter mMyOrderListAdapter = null;

	private int currentPage = 0;
	private boolean isRefresh = true;
	/** 定时器 **/
	private Timer mTimer = new Timer();
	/** 定时任务 **/
	private TimerTask mTimerTask = null;

	/**
	 * Backing list given to the adapter; it is created in setOthers, so onRefresh and onLoadMore
	 * depend on setOthers having run.
	 */
	private List<MyOrder> mOrderLists = null;
	private String title = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order);
		addActivity();
		initView();
		setListener();
		setOthers();

	}

	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	/**
	 * 初始化访问控件
	 */
	private void initView() {
		titleView = (TitleView) findViewById(R.id.mycollection_titleView);
		// The title extra is optional; when it is absent the title bar keeps its layout text.
		title = this.getIntent().getStringExtra("title");
		if (title != null) {
			titleView.setTitleText(title);
		}
		mXListView = new XListView(this);
		mXListView = (XListView) findViewById(R.id.orderMenu_ListView);

	}

	/**
	 * 初始化数据
	 */
	public void setOthers() {
		mMyOrderListAdapter = new MyOrderAdapter(this);
		// The adapter is attached before the list is filled, and setOrderList then passes it the
		// filled list.
		mXListView.setAdapter(mMyOrderListAdapter);
		mOrderLists = new ArrayList<MyOrder>();
		getMyOrderList();
		mMyOrderListAdapter.setOrderList(mOrderLists);
	}

	private void getMyOrderList() {
		// Each pass builds one order whose id and cafeteria id are "0" to "9"; since loads append,
		// after one onLoadMore the list holds twenty orders with ids 0 to 9 twice.
		for (int i = 0; i < 10; i++) {
			MyOrder myOrder = new MyOrder();
			myOrder.setCreateTime("2015-3-28 11:30:20");
			myOrder.setLogo("http://shop.example:8080/app/common/images/drawer_logo@2x.png");
			myOrder.setOrderState("");
			myOrder.setOrderType("1");
			myOrder.setRemark("");
			myOrder.setOrdernum("");
			myOrder.setTel("");
			myOrder.setCdStatus("");
			myOrder.setAudit("0");
			myOrder.setCafeteriaId("" + i);
			myOrder.setIsComment("1");
			myOrder.setId("" + i);
			myOrder.setSystemTime("2015-3-28 12:00:05");
			myOrder.setTitle("黄焖鸡米饭");
			myOrder.setOntime("");
			myOrder.setPrice((double) 13);
			myOrder.setAddress("山大南路");
			myOrder.setUserName("李华");
			myOrder.setCancelState("0");
			myOrder.setMobile("13800000000");
			// Both times go through Utils.getMilliseconds, and the cut-off is the creation time
			// plus 30 minutes minus the system time: an order created 10 minutes before the system
			// time gets 1,200,000 ms, and one created more than 30 minutes earlier gets a negative
			// value.
			long time = Utils.getMilliseconds(myOrder.getCreateTime());
			long time2 = Utils.getMilliseconds(myOrder.getSystemTime());
			myOrder.setCutOffDate(time + 30 * 60 * 1000 - time2);
			mOrderLists.add(myOrder);
		}
	}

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

	private void setListener() {
		titleView.getTitleButton(0).setOnClickListener(this);
		titleView.getTitleButton(1).setVisibility(View.INVISIBLE);
		mXListView.setOnItemClickListener(this);
		mXListView.setXListViewListener(this);
		/** 默认状态下不允许加载更多 **/
		mXListView.setPullLoadEnable(false);
		/** 默认状态下允许刷新 **/
		mXListView.setPullRefreshEnable(true);
	}

	@Override
	public void onRefresh() {
		isRefresh = true;
		currentPage = 0;
		// Clearing first keeps a refresh at ten items instead of adding to what is shown.
		if(mOrderLists.size()>0)
			mOrderLists.clear();
		getMyOrderList();
		mMyOrderListAdapter.setOrderList(mOrderLists);
		// The data is built synchronously, so both loading indicators can be stopped at once,
		// whichever gesture started the load.
		stopLoad();
	}

	@Override
	public void onLoadMore() {
		currentPage++;
		isRefresh = false;
		getMyOrderList();
		mMyOrderListAdapter.setOrderList(mOrderLists);
		stopLoad();
	}

	private void stopLoad() {
		mXListView.stopLoadMore();
		mXListView.stopRefresh();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	protected void onDestroy() {
		// Cancels the timer when the screen is destroyed, ending its background thread.
		mTimer.cancel();
		super.onDestroy();
	}
}
