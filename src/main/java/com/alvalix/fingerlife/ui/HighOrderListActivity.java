/*
 * Shows the current user's orders in a pull-to-refresh list, loaded ten at a time from the
 * order-list endpoint, and lets eligible orders be deleted by long press. currentPage and
 * isRefresh together decide whether a response replaces or extends orderList. A failed load-more
 * steps currentPage back, so the next pull asks for the same page again. Every network reply
 * arrives through the ResponseListener callbacks, which tell list replies and delete replies apart
 * by URL. The delete path keeps the chosen order's id in pendingDeleteId between the long press
 * and the server reply. A timer started in initData runs a task each second until onDestroy
 * cancels it.
 */
package com.alvalix.fingerlife.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.b.a.a.r;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.OrderListAdapter;
import com.alvalix.fingerlife.dialog.ConfirmDialog;
import com.alvalix.fingerlife.dialog.LoadingDialog;
import com.alvalix.fingerlife.entity.OrderEntity;
import com.alvalix.fingerlife.http.JsonResponseHandler;
import com.alvalix.fingerlife.http.ResponseListener;
import com.alvalix.fingerlife.util.AppManager;
import com.alvalix.fingerlife.util.AppUtils;
import com.alvalix.fingerlife.util.LogUtil;
import com.alvalix.fingerlife.view.IconTitleView;
import com.alvalix.fingerlife.view.XListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 订单列表
 * 
 */
public class HighOrderListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		ResponseListener, XListView.IXListViewListener {
	private XListView listView = null;
	private ImageView noDataImage;
	private LoadingDialog loadingDialog = null;
	OrderListAdapter orderAdapter = null;
	/**
	 * Zero-based page index sent as currentPage. onLoadMore raises it before the request, and the
	 * failure paths lower it again when isRefresh is false.
	 */
	private int currentPage = 0;
	/**
	 * True for a first load or pull-to-refresh and false for load-more. onSuccess uses it to
	 * choose between replacing and appending, and the failure handling uses it to decide whether
	 * to undo the page step.
	 */
	private boolean isRefresh = true;
	private Timer timer = new Timer();
	private TimerTask refreshTask = null;
	Handler handler = new OrderHandler(this);
	/**
	 * Same list instance handed to the adapter in initData. onSuccess clears and fills it in place
	 * rather than replacing it.
	 */
	List orderList = null;
	private IconTitleView titleView = null;
	private String title = "";
	/**
	 * Id of the order last long-pressed. It is matched against orderList when the delete reply
	 * arrives and then reset to empty.
	 */
	private String pendingDeleteId = "";

	@Override
	protected void onRestart() {
		super.onRestart();
		// Returning to this screen reloads from page 0 in refresh mode.
		currentPage = 0;
		isRefresh = true;
		loadOrders();
	}

	@Override
	public void initViews() {
		setContentView(R.layout.activity_high_order_list);
		listView = (XListView) findView(R.id.orderMenu_ListView);
		noDataImage = (ImageView) findView(R.id.nodata_img);
		loadingDialog = new LoadingDialog(this);
		titleView = (IconTitleView) findViewById(R.id.mycollection_titleView);
		title = getIntent().getStringExtra("title");
		if (title != null) {
			titleView.setTitle(title);
		}
		titleView.getIconView(1).setVisibility(View.INVISIBLE);
	}

	@Override
	public void setListeners() {
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		listView.setXListViewListener(this);
		titleView.getIconView(0).setOnClickListener(new BackClickListener(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK answer to request code 259 triggers a reload. Other results leave the
		// list as it is.
		if (requestCode == 259
				&& resultCode == Activity.RESULT_OK) {
			currentPage = 0;
			isRefresh = true;
			loadOrders();
		}
	}

	@Override
	public void initData() {
		orderAdapter = new OrderListAdapter(HighOrderListActivity.this);
		listView.setAdapter(orderAdapter);
		orderList = new ArrayList();
		orderAdapter.setData(orderList);
		// First run one second after scheduling and then every second, until onDestroy cancels the
		// timer.
		refreshTask = new RefreshTimerTask(this);
		timer.schedule(refreshTask, 1000L,
				1000L);
		loadOrders();
		// Load-more stays off until a successful response shows that more pages exist.
		listView.setPullLoadEnable(false);
	}

	@Override
	public void register() {
		AppManager.getInstance().addActivity(this);
	}

	private void loadOrders() {
		String userId = AppUtils.getUserId(this);
		try {
			r params = new r();
			StringBuffer fileSbj = new StringBuffer();
			// The request body holds the user id, belong '2', the page index and a fixed page size
			// of 10.
			fileSbj.append(" { 'userId':'" + userId + "','belong':'2'");
			fileSbj.append(",'currentPage':" + currentPage);
			fileSbj.append(",'pageNum':" + 10);
			fileSbj.append(" }");
			JSONObject json = new JSONObject(fileSbj.toString());
			params.a("data", json);
			ZApplication.sendRequest(
					this,
					params,
					"http://www.orderapp.example/waimaiv2.0/theOrder/1501",new JsonResponseHandler(
							"http://www.orderapp.example/waimaiv2.0/theOrder/1501", this, this));
		} catch (Exception e) {
			// If building or sending the request throws during load-more, this undoes the page
			// step taken by onLoadMore.
			if (!isRefresh) {
				--currentPage; // 如果请求失败，请求的页数减1
			}
			e.printStackTrace();
		}
		loadingDialog.show();
	}

	// 请求失败时返回
	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable error,
			String url) {
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		// Only a failed list request during load-more steps the page back. A failed delete or
		// refresh leaves currentPage alone.
		if (url.equals("http://www.orderapp.example/waimaiv2.0/theOrder/1501") && !isRefresh) {
			--currentPage;
		}
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	// 请求成功时返回
	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject response, int index, String url) {
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		if (url.equals("http://www.orderapp.example/waimaiv2.0/theOrder/1501")) {
			listView.stopRefresh();
			listView.stopLoadMore();
			LogUtil.debug("OrderListUCenter", "" + response.toString());

			// 如果返回码为1500的话就可以显示订单信息
			if (response.optString("result").equals("1500")) {

				listView.setPullLoadEnable(true);
				int totalPage = response.optInt("totalPage");

				// The last page is reached when totalPage <= currentPage + 1. With totalPage 3 and
				// currentPage 2, load-more turns off and the all-loaded toast shows. With
				// totalPage 1 on page 0, load-more turns off without a toast.
				if (totalPage <= currentPage + 1) {
					listView.setPullLoadEnable(false);
					if (totalPage > 1) {
						AppUtils.showToast(HighOrderListActivity.this,
								R.string.load_more_all);
					}
					AppUtils.updateEmptyView(orderList, noDataImage);
				} else {
					listView.setPullLoadEnable(true);
				}

				// A refresh replaces the list contents and a load-more appends to them. An empty
				// or missing orderList in the response leaves a refreshed list cleared, and the
				// adapter and empty view are updated on that path too.
				if (isRefresh) {
					if (orderList != null) {
						orderList.clear();
					}
					List orders = parseOrders(response);
					if (orders != null) {
						orderList.addAll(orders);
					}
					orderAdapter.setData(orderList);
					AppUtils.updateEmptyView(orderList, noDataImage);
				} else {
					List orders = parseOrders(response);
					if (orders != null) {
						orderList.addAll(orders);
						orderAdapter.setData(orderList);
						AppUtils.updateEmptyView(orderList, noDataImage);
					}
				}
			}

		} else if (url.equals("http://www.orderapp.example/waimaiv2.0/theOrder/1507")) {
			// On success, every entry whose id equals pendingDeleteId is removed from the shared
			// list and the adapter redraws. Otherwise the server's error text is shown.
			if (response.optString("result").equals("1500")) {
				// 删除成功
				if (orderList != null && orderList.size() > 0) {
					for (Iterator iterator = orderList.iterator(); iterator
							.hasNext();) {
						OrderEntity order = (OrderEntity) iterator.next();
						if (order.getId().equals(pendingDeleteId)) {
							iterator.remove();
						}
					}
				}

				orderAdapter.notifyDataSetChanged();
			} else {
				// 删除失败
				AppUtils.showToast(this, response.optString("error"));
			}
			// Cleared whether or not the delete succeeded.
			pendingDeleteId = "";
		}

	}

	// 服务器错误
	@Override
	public void onDataError(int statusCode, JSONObject response) {
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		LogUtil.info("orderapp", "dataError");
		listView.stopRefresh();
		listView.stopLoadMore();

	}

	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}

	/**
	 * Returns null, not an empty list, when the response has no orderList array or the array is
	 * empty. Both callers in onSuccess check for null.
	 */
	private List parseOrders(JSONObject data) {
		List orders = null;
		if (data != null) {
			JSONArray array = data.optJSONArray("orderList");
			if (array != null && array.length() > 0) {
				orders = new ArrayList();
				for (int i = 0; i < array.length(); ++i) {
					JSONObject object = array.optJSONObject(i);
					OrderEntity entity = new OrderEntity();
					entity.setCreateTime(object.optString("createTime"));
					entity.setLogo(object.optString("logo"));
					entity.setCancelState(object.optString("cancelState"));
					entity.setOrderType(object.optString("orderType"));
					entity.setRemark(object.optString("remark"));
					entity.setOrderNum(object.optString("ordernum"));
					entity.setTel(object.optString("tel"));
					entity.setCdStatus(object.optString("cdStatus"));
					entity.setAudit(object.optString("audit"));
					entity.setCafeteriaId(object.optString("cafeteriaId"));
					entity.setIsComment(object.optString("isComment"));
					entity.setId(object.optString("id"));
					entity.setSystemTime(object.optString("systemTime"));
					entity.setTitle(object.optString("title"));
					entity.setOnTime(object.optString("ontime"));
					entity.setPrice(object.optDouble("price"));
					entity.setAddress(object.optString("address"));
					entity.setUserName(object.optString("userName"));
					// Status takes the cancelState value, which onItemLongClick tests to decide
					// whether an order may be deleted.
					entity.setStatus(object.optString("cancelState"));
					entity.setMobile(object.optString("mobile"));
					// 下单时间加30分钟再减去系统时间
					long payEndTime = (AppUtils.parseTime(entity.getCreateTime())
							+ 1800000L - AppUtils.parseTime(entity
							.getSystemTime()));
					entity.setPayRemainingTime(payEndTime);
					orders.add(entity);
				}
			}
		}
		return orders;
	}

	@Override
	public void onRefresh() {
		isRefresh = true;
		currentPage = 0;
		loadOrders();
	}

	@Override
	public void onLoadMore() {
		// The page advances before the request is sent, so a failed load-more is undone by the
		// callbacks.
		currentPage++;
		LogUtil.info("orderapp", "onLoadMore===currentPage==" + currentPage);
		isRefresh = false;
		loadOrders();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is ignored here and in onItemLongClick. Other positions are looked up through
		// the list's own adapter.
		if (position == 0) {
			return;
		}

		Intent intent = new Intent(this, HighPayedOrderStateDetailActivity.class);
		OrderEntity order = (OrderEntity) parent.getAdapter().getItem(position);
		intent.putExtra("orderId", order.getId());
		// The detail screen gets the order id, the logo (an empty string when it is null) and the
		// merge number.
		intent.putExtra("logo", order.getLogo() == null ? "" : order.getLogo());
		intent.putExtra("mergeNo", order.getMergeNo());
		intent.putExtra("type", "2");
		startActivity(intent);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (position == 0) {
			return true;
		}
		final OrderEntity order = (OrderEntity) parent.getAdapter().getItem(position);
		// Stored before the status check, so a refused order still leaves its id here until the
		// next delete reply clears it.
		pendingDeleteId = order.getId();
		// 只有符合状态的订单才可以删除
		if (order.getStatus().equals("4") || order.getStatus().equals("6")
				|| (order.getStatus().equals("3") && order.getIsComment().equals("1"))) {
			LogUtil.debug("", order.getId() + "+" + order.getTitle() + "+"
					+ order.getMergeNo());
			confirmDelete(order.getId());
		} else {
			AppUtils.showToast(this, "该订单不可删除");
		}
		return true;
	}

	/* 删除订单 */
	private void confirmDelete(final String orderId) {
		final ConfirmDialog cDialog = new ConfirmDialog(this);
		// The listener receives the order id and the dialog. What runs on confirm is decided in
		// DeleteConfirmListener.
		cDialog.showConfirm("确定要删除此订单信息吗？",
				new DeleteConfirmListener(this, orderId, cDialog), "取消", "确定");
	}

	/**
	 * Sends the delete request. onSuccess handles the reply under the delete URL, using
	 * pendingDeleteId rather than this argument.
	 */
	final void deleteOrder(String orderId) {
		try {
			r params = com.alvalix.fingerlife.util.RequestParams
					.deleteOrderParams(orderId, AppUtils.getUserId(this));
			ZApplication.sendRequest(this, params, "http://www.orderapp.example/waimaiv2.0/theOrder/1507",new JsonResponseHandler(
							"http://www.orderapp.example/waimaiv2.0/theOrder/1507", this, this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		loadingDialog.show();
	}
}
