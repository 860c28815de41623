/*
 * Shows the signed-in user's orders as a paged, pull-to-refresh list loaded from the server ten at
 * a time. requestOrders posts the user id and the current page, and JsonResponseHandler calls back
 * onSuccess, onFailure or onDataError. Each callback closes the loading dialog and stops the
 * list's refresh and load-more indicators. currentPage and isRefresh are shared across all paths:
 * a refresh resets the page to 0 and replaces the list, a load-more increments the page and
 * appends, and a failed load-more decrements the page again. A Timer runs CountdownTask every
 * second from initData until onDestroy cancels it. Tapping a row opens the order detail screen
 * with the order's id.
 */
package com.alvalix.fingerlife.ui;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.OrderListAdapter;
import com.alvalix.fingerlife.dialog.LoadingDialog;
import com.alvalix.fingerlife.entity.OrderInfo;
import com.alvalix.fingerlife.net.JsonResponseHandler;
import com.alvalix.fingerlife.net.ResponseListener;
import com.alvalix.fingerlife.util.ActivityCollector;
import com.alvalix.fingerlife.util.AppUtils;
import com.alvalix.fingerlife.util.LogUtil;
import com.alvalix.fingerlife.view.TitleView;
import com.alvalix.fingerlife.view.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyOrderListActivity extends BaseActivity implements AdapterView.OnItemClickListener, ResponseListener, XListView.LoadListener {
	private XListView listView = null;
	private LoadingDialog loadingDialog = null;
	/**
	 * The adapter and the activity hold the same orderList instance, so entries added or removed
	 * here show up once adapter.setList is called again.
	 */
	OrderListAdapter adapter = null;

	/**
	 * Zero-based page index sent to the server. onSuccess compares currentPage + 1 with the
	 * server's totalPage.
	 */
	private int currentPage = 0;
	// isRefresh标识是否是刷新状态
	private boolean isRefresh = true;
	// 倒计时
	private Timer timer = new Timer();
	private TimerTask timerTask = null;
	Handler handler = new OrderListHandler(this);
	List orderList = null;
	private TitleView titleView = null;
	private String title = "";

	/**
	 * Each time the stopped activity comes back to the foreground, it reloads page 0 in refresh
	 * mode, which drops any pages appended by load-more.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		// 清零刷新变量
		this.currentPage = 0;
		this.isRefresh = true;
		// 重新拉取数据
		this.requestOrders();
	}

	@Override
	public void initView() {
		this.setContentView(R.layout.activity_my_order);
		this.listView = (XListView) this.findView(R.id.orderMenu_ListView);
		loadingDialog = new LoadingDialog(this);
		this.titleView = (TitleView) this.findViewById(R.id.mycollection_titleView);
		// The title extra is optional. When it is null, the title from the layout stays.
		title = this.getIntent().getStringExtra("title");
		if(title != null){
			this.titleView.setTitle(title);
		}
		// 1: right button
		this.titleView.getButton(1).setVisibility(View.INVISIBLE);
	}

	@Override
	public void initListener() {
		this.listView.setOnItemClickListener(this);
		this.listView.setLoadListener(this);
		// 0: left button
		this.titleView.getButton(0).setOnClickListener(new BackClickListener(this));
	}

	/**
	 * Only request code 0x103 with resultCode -1 (Activity.RESULT_OK) reloads from page 0. Every
	 * other result leaves the list as it is.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//判断onActivityResult 返回码是否为 OK
		if( requestCode == 0x103 && resultCode == -1 ){
			// 清零刷新变量
			this.currentPage = 0;
			this.isRefresh = true;
			// 重新拉取数据
			this.requestOrders();
		}

	}

	@Override
	public void initData() {
		// Order matters here: the adapter gets the empty list before any response can fill it, and
		// the countdown starts ticking after 1000 ms and then every 1000 ms. Load-more starts
		// disabled, and onSuccess enables it only when totalPage shows more pages.
		adapter = new OrderListAdapter(this);
		this.listView.setAdapter(adapter);

		// 原始数据
		orderList = new ArrayList();

		adapter.setList(orderList);

		// 每秒变化一次
		timerTask = new CountdownTask(this);

		// 倒计时
		timer.schedule(timerTask, 1000,1000);

		// 获取网络数据
		this.requestOrders();

		this.listView.setPullLoadEnable(false);

	}

	@Override
	public void registerActivity() {
		ActivityCollector.getInstance().addActivity(this);
	}

	/**
	 * 按照页数拉取数据
	 */
	private void requestOrders() {

		// A null user id becomes the text "null" through String.valueOf, so the request is still
		// sent.
		String userId = AppUtils.getUserId(this);

		try {
			com.c.a.a.r params = new com.c.a.a.r();
			// The body is built as text with single-quoted keys, which org.json's parser accepts.
			// For example, user "42" on page 1 gives {'userId':"42",'currentPage':1,'pageNum':10},
			// and JSONObject.quote escapes any quotes in the id.
			StringBuffer sb = new StringBuffer();

			sb.append("{");
			sb.append("'userId':").append(JSONObject.quote(String.valueOf(userId)))
					.append(",");
			sb.append("'currentPage':").append(this.currentPage).append(",");
			sb.append("'pageNum':").append(10);
			sb.append("}");

			JSONObject jsonDate = new JSONObject(sb.toString());
			params.a("data", jsonDate);
			// The request URL is also passed as the handler's request guid, and onSuccess compares
			// against the same string, so both must change together.
			ZApplication.postRequest(
					this,
					params,
					"http://www.shop.example/theOrder/1501",
					new JsonResponseHandler("http://www.shop.example/theOrder/1501", this, this));

		} catch (Exception e) {

			// 如果出错则page页--
			if (!this.isRefresh) {
				// A refresh always asks for page 0, so only the increment from onLoadMore needs
				// undoing. For example, a failure while loading page 2 returns currentPage to 1,
				// and the next load-more asks for page 2 again.
				this.currentPage--;
			}
			e.printStackTrace();
		}

		// 等待框
		this.loadingDialog.show();

	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable error,
			String requestGuid) {
		if (this.loadingDialog.isShowing()) {
			this.loadingDialog.dismiss();
		}
		if (!this.isRefresh) {
			this.currentPage--;
		}
		this.listView.stopRefresh();
		this.listView.stopLoadMore();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response,
			int flag, String requestGuid) {

		if (this.loadingDialog.isShowing()) {
			this.loadingDialog.dismiss();
		}
		this.listView.stopRefresh();
		this.listView.stopLoadMore();

		// optString returns "" when "result" is missing, so such a response takes the failure
		// branch.
		String result = response.optString("result");
		// "1500" is the success code. Any other result leaves the list unchanged and undoes a
		// load-more's page increment.
		if (result.equals("1500")) {

			this.listView.setPullLoadEnable(true);

			// 如果没有数据了，则不显示加载更多的控件
			int totalPage = response.optInt("totalPage");
			// Example: with totalPage 3, page 2 gives 3 <= 3, which disables load-more and shows
			// the toast, while page 1 gives 3 <= 2 and keeps it enabled. A missing totalPage reads
			// as 0 and disables it.
			if (totalPage <= this.currentPage + 1) {
				this.listView.setPullLoadEnable(false);
				AppUtils.showToast(this, R.string.load_more_all);
			} else {
				this.listView.setPullLoadEnable(true);
			}
			if (requestGuid.equals("http://www.shop.example/theOrder/1501")) {

				// 排空
				if (this.isRefresh) {
					// Clearing in place keeps the instance the adapter already holds. If
					// parseOrders returns null, the list stays empty after a refresh.
					if(orderList != null)
					orderList.removeAll(orderList);
					// 重新加载listView
					List tmpList = parseOrders(response);
					if (tmpList != null) {
						orderList.addAll(tmpList);
					}
					adapter.setList(orderList);
				} else {
					// An empty page adds nothing and leaves the adapter as it is.
					List tmpList = parseOrders(response);
					if (tmpList != null) {
						orderList.addAll(tmpList);
						adapter.setList(orderList);
					}
				}
			}
		} else if (!this.isRefresh) {
			this.currentPage--;
		}

	}

	@Override
	public void onDataError(int statusCode, JSONObject response) {
		if (this.loadingDialog.isShowing()) {
			this.loadingDialog.dismiss();
		}
		if (!this.isRefresh) {
			this.currentPage--;
		}
		// Same cleanup as onFailure, with a log entry added.
		LogUtil.log("applog", "dataError");
		this.listView.stopRefresh();
		this.listView.stopLoadMore();
	}

	@Override
	protected void onDestroy() {

		// Cancelling stops CountdownTask. Setting the field to null keeps a repeated destroy path
		// from cancelling it twice.
		if (this.timer != null) {
			this.timer.cancel();
			this.timer = null;
		}
		super.onDestroy();
	}

	/**
	 * 解析JSON数据
	 */
	private List parseOrders(JSONObject response) {

		// Returns null for a null response or for a missing or empty "orderList" array; otherwise
		// it returns a new list. This local shadows the field of the same name.
		List orderList = null;
		if (response != null) {
			JSONArray jsonArray = response.optJSONArray("orderList");
			if (jsonArray != null && jsonArray.length() > 0) {

				orderList = new ArrayList();
				for (int index = 0; index < jsonArray.length(); index++) {
					JSONObject childJsonObj = jsonArray.optJSONObject(index);
					// Missing string fields become "" and a missing price becomes NaN through
					// optDouble. The remaining time below is creation time plus 1800000 (30
					// minutes in milliseconds) minus server time; for example, an order created 10
					// minutes before the server time gets 1200000.
					OrderInfo orderInfo = new OrderInfo();
					orderInfo.setCreateTime(childJsonObj
							.optString("createTime"));
					orderInfo.setLogo(childJsonObj
							.optString("logo"));
					orderInfo.setCancelState(childJsonObj
							.optString("cancelState"));
					orderInfo.setOrderType(childJsonObj
							.optString("orderType"));
					orderInfo.setRemark(childJsonObj
							.optString("remark"));
					orderInfo.setOrderNum(childJsonObj
							.optString("ordernum"));
					orderInfo.setTel(childJsonObj
							.optString("tel"));
					orderInfo.setCdStatus(childJsonObj
							.optString("cdStatus"));
					orderInfo.setAudit(childJsonObj
							.optString("audit"));
					orderInfo.setCafeteriaId(childJsonObj
							.optString("cafeteriaId"));
					orderInfo.setIsComment(childJsonObj
							.optString("isComment"));
					orderInfo.setId(childJsonObj
							.optString("id"));
					orderInfo.setSystemTime(childJsonObj
							.optString("systemTime"));
					orderInfo.setTitle(childJsonObj
							.optString("title"));
					orderInfo.setOntime(childJsonObj
							.optString("ontime"));
					orderInfo.setPrice(childJsonObj
							.optDouble("price"));
					orderInfo.setAddress(childJsonObj
							.optString("address"));
					orderInfo.setUserName(childJsonObj
							.optString("userName"));
					orderInfo.setOrderState(childJsonObj
							.optString("cancelState"));
					orderInfo.setMobile(childJsonObj
							.optString("mobile"));
					// 剩余时间 = 下单时间 + 30分钟 - 系统时间
					orderInfo.setRemainTime(AppUtils.parseTime(orderInfo.getCreateTime())
							+ 1800000L
							- AppUtils.parseTime(orderInfo.getSystemTime()));
					orderList.add(orderInfo);
				}

			}
		}

		return orderList;
	}

	/**
	 * Pull-to-refresh always restarts from page 0 in replace mode.
	 */
	@Override
	public void onRefresh() {
		LogUtil.log("applog", "MyOrderList onLoadMore===currentPage=="
				+ this.currentPage);
		this.isRefresh = true;
		this.currentPage = 0;
		this.requestOrders();
	}

	@Override
	public void onLoadMore() {

		// The page is incremented before the request, so requestOrders sends the next page, and
		// every failure path decrements it again.
		this.currentPage++;
		LogUtil.log("applog", "MyOrderList onLoadMore===currentPage=="
				+ this.currentPage);
		this.isRefresh = false;
		this.requestOrders();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		// The item is read through adapterView's own adapter rather than the field, so position is
		// resolved against whatever adapter the list actually holds, including any wrapper for
		// header or footer rows.
		Intent intent = new Intent(this, AppUtils.getOrderDetailActivityClass(false));
		Adapter adapter = adapterView.getAdapter();
		OrderInfo orderInfo = (OrderInfo) adapter.getItem(position);
		intent.putExtra("orderId", orderInfo.getId());
		this.startActivity(intent);

	}
}
