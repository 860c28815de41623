/*
 * Shows the signed-in user's orders as a paged list with pull-to-refresh and load-more, and lets
 * some orders be deleted by long press. loadOrders posts the user id and page, and the reply comes
 * back through onLoadSuccess, onLoadFailure or onLoadError; onLoadSuccess tells list replies from
 * delete replies by URL. currentPage and isRefresh are shared between these callbacks: a refresh
 * resets to page 0 and replaces the list, while load-more moves to the next page and appends. The
 * adapter is given the same orderList instance, so changes to it reach the list view once the
 * adapter is set or notified.
 */
package com.alvalix.fingerlife.ui;

import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.c.a.a.r;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.OrderListAdapter;
import com.alvalix.fingerlife.dialog.ConfirmDialog;
import com.alvalix.fingerlife.dialog.LoadingDialog;
import com.alvalix.fingerlife.entity.OrderEntity;
import com.alvalix.fingerlife.http.JsonHttpHandler;
import com.alvalix.fingerlife.http.ResponseCallback;
import com.alvalix.fingerlife.util.ActivityManager;
import com.alvalix.fingerlife.util.ApiRequest;
import com.alvalix.fingerlife.util.AppUtils;
import com.alvalix.fingerlife.util.LogUtils;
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

/****
 * 我的订单列表
 */
public class OrderListForMineActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, ResponseCallback,
		XListView.PullToRefreshListener{

	private XListView listView = null;
	private LoadingDialog loadingDialog = null;
	OrderListAdapter adapter = null;
	/**
	 * Zero-based page index sent with each list request; onLoadMore advances it before the
	 * request, and each failure path steps it back.
	 */
	private int currentPage = 0;
	/**
	 * True when the pending list request should replace the rows, false when it should append to
	 * them.
	 */
	private boolean isRefresh = true;
	private IconTitleView titleView;
	private Timer timer = new Timer();
	private TimerTask timerTask = null;
	private ImageView noDataImage;
	Handler handler = new MessageHandler(this);
	/**
	 * The same list instance is handed to the adapter, so it is cleared and refilled in place
	 * instead of being replaced.
	 */
	List orderList = null;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// For either request code, a RESULT_OK result reloads from the first page.
		case 259:
		case 260:
			if(resultCode == RESULT_OK) {
				currentPage = 0;
				isRefresh = true;
				loadOrders();
			}
			break;
	
		default:
			break;
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Each return to the foreground reloads page 0, so changes made on other screens show up.
		currentPage = 0;
		isRefresh = true;
		loadOrders();
	}
	
	private String belong = "";
	@Override
	public void initView() {
		setContentView(R.layout.activity_order_for_mine);
		listView = (XListView) findView(R.id.orderMenu_ListView);
		titleView = (IconTitleView) findView(R.id.titleView);
		belong = getIntent().getStringExtra("belong");
		if (belong != null && !belong.equals("")) {
			if (belong.equals("1")) {
				titleView.setTitle("外卖订单");
			} else if (belong.equals("2")) {
				titleView.setTitle("正餐订单");
			} else if (belong.equals("5")) {
				titleView.setTitle("校园订单");
			} else if (belong.equals("6")) {
				titleView.setTitle("宵夜订单");
			} else if (belong.equals("7")) {
				titleView.setTitle("早餐订单");
			}
		}
		titleView.setTitle("我的订单");
		tag = getIntent().getStringExtra("tag");
		// When opened from MainActivity, the first title icon is hidden and onKeyDown below
		// returns false without calling super.
		if (tag != null && tag.equals("MainActivity")) {
			titleView.getIconView(0).setVisibility(View.GONE);
		} else {
			titleView.getIconView(0).setVisibility(View.VISIBLE);
		}
		noDataImage = (ImageView) findView(R.id.nodata_img);
		loadingDialog = new LoadingDialog(this);
	}
	@Override
	public void initListener() {
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		listView.setPullToRefreshListener(this);
		titleView.setOnIconClickListener(new TitleBarClickListener(this));
	}
	
	private String tag;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Returning false here skips the base class key handling, such as the back key, while
			// this list is shown from MainActivity.
			if(tag!=null&&tag.equals("MainActivity")){
				return false;
		   }
			return super.onKeyDown(keyCode, event);
	}
	
	
 	@Override
	public void initData() {
		// The local tag shadows the field: it is "0" when opened from MainActivity and "1"
		// otherwise, and it is passed to the adapter.
		String tag = "1";
		if (this.tag != null && this.tag.equals("MainActivity")) {
			tag = "0";
		}
		adapter = new OrderListAdapter(this, 1, tag);
		listView.setAdapter(adapter);
		orderList = new ArrayList();
		adapter.setOrderList(orderList);
		timerTask = new RefreshTimerTask(this);
		// The task first runs after one second and then every second until onDestroy cancels the
		// timer. Load-more stays off until a reply reports further pages.
		timer.schedule(timerTask, 1000, 1000);
		loadOrders();
		loadingDialog.show();
		listView.setPullLoadEnable(false);
	}

	@Override
	public void registerActivity() {
		ActivityManager.getInstance().addActivity(this);
	}
	
	private void loadOrders() {
		String userId=AppUtils.getUserId(this);
		try {
			String url = "http://api.example/orders/theOrder/1501";
			r params = new r();
			StringBuffer jsonBuffer = new StringBuffer();
			// The single-quoted text is accepted by org.json's lenient parser. belong is always
			// sent as 0, and the page size is 10. For example, userId u1 on page 2 gives
			// {'userId':'u1','belong':'0','currentPage':2,'pageNum':10}.
			jsonBuffer.append("{'userId':'").append(userId).append("','belong':'").append(0).append("','currentPage':").append(currentPage).append(",'pageNum':")
				.append(10).append("}");
			
			params.a("data", new JSONObject
					(jsonBuffer.toString()));
			ZApplication.sendRequest(OrderListForMineActivity.this, params, url, new JsonHttpHandler(url, OrderListForMineActivity.this, this));
		} catch (Exception e) {
			// If the request could not be built during load-more, the page increment is undone so
			// the next pull asks for the same page again.
			if (!isRefresh) {
				currentPage--;
			}
			e.printStackTrace();
		}

	}
	
	@Override
	public void onLoadFailure(int statusCode, Header[] headers, Throwable throwable, String url) {
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		// Undoes the load-more increment so a retry requests the same page. The list view's
		// loading indicators are stopped whatever the request type.
		if (!isRefresh) {
			currentPage--;
		}
		listView.stopRefresh();
		listView.stopLoadMore();
		AppUtils.updateNoDataView(orderList, noDataImage);
	}
	

	@Override
	public void onLoadSuccess(int statusCode, Header[] headers, JSONObject response, int method, String url) {
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		// Both request types share this callback, so the URL decides whether this is a list page
		// or a delete reply.
		if(url.equals("http://api.example/orders/theOrder/1501")) {
			listView.stopRefresh();
			listView.stopLoadMore();
			LogUtils.logInfo("OrderListUCenter", response.toString()+"");
			if(response.optString("result").equals("1500")){
				listView.setPullLoadEnable(true);
				int totalPage = response.optInt("totalPage");
				// currentPage is zero-based, hence the +1. With totalPage 3 and currentPage 2, 3
				// <= 3 and load-more is switched off. The "all loaded" toast only appears when
				// there was more than one page.
				if (totalPage <= currentPage+1) {
					//已无更多数据
					listView.setPullLoadEnable(false);
					if (totalPage > 1) {
						AppUtils.showToastById(this, R.string.load_more_all);
					}
					AppUtils.updateNoDataView(orderList, noDataImage);
				} else {
					listView.setPullLoadEnable(true);
				}
				if(isRefresh) {
					//下拉刷新
					if(orderList != null)
						orderList.clear();
					// parseOrders returns null for an empty or missing array, so a refresh with no
					// orders leaves the list empty.
					List tmpOrderList = parseOrders(response);
					if(tmpOrderList != null) {
						orderList.addAll(tmpOrderList);
					}
					adapter.setOrderList(orderList);
					AppUtils.updateNoDataView(orderList, noDataImage);
				}else {
					//加载更多
					List tmpOrderList = parseOrders(response);
					if(tmpOrderList != null) {
						orderList.addAll(tmpOrderList);
						adapter.setOrderList(orderList);
						AppUtils.updateNoDataView(orderList, noDataImage);
					}
				}
				
			}
		} else if(url.equals("http://api.example/orders/theOrder/1507")) {
			//删除订单
			if(response.optString("result").equals("1500")){
					if(orderList != null && orderList.size() > 0) {
						Iterator iterator = orderList.iterator();
						while(iterator.hasNext()) {
							// Matches against the id stored on long press and removes every entry
							// with that id. Iterator.remove avoids a
							// ConcurrentModificationException during the loop.
							if(((OrderEntity)iterator.next()).getId().equals(deleteOrderId)) {
								iterator.remove();
							}
						}
					}
					adapter.notifyDataSetChanged();
			}else {
				String errorMsg = response.optString("error") + "";
				AppUtils.showToast(this, errorMsg);
			}
			// Cleared after success and after failure, so a later reply cannot match a stale id.
			deleteOrderId = "";
		}
	}

	@Override
	public void onLoadError(int errorNo, JSONObject error) {
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		LogUtils.logDebug("alvalix", "dataError");
		// Same page rollback as onLoadFailure. This path does not refresh the no-data image.
		if (!isRefresh) {
			currentPage--;
		}
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops the repeating task, so it no longer runs after the activity is gone.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}

	/**
	 * Returns null rather than an empty list when the response is null or has no entries, so
	 * callers check for null. Missing text fields become "" through optString, a missing price
	 * becomes NaN, and a missing belong becomes 0.
	 */
	private List parseOrders(JSONObject response){
		if(response != null){
			JSONArray array = response.optJSONArray("orderList");
			if(array != null && array.length() > 0){
				List orderList = new ArrayList();
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.optJSONObject(i);
					OrderEntity orderEntity = new OrderEntity();
					orderEntity.setCreateTime(obj.optString("createTime"));
					orderEntity.setLogo(obj.optString("logo"));
					orderEntity.setCancelState(obj.optString("cancelState"));
					orderEntity.setOrderType(obj.optString("orderType"));
					orderEntity.setRemark(obj.optString("remark"));
					orderEntity.setOrderNum(obj.optString("ordernum"));
					orderEntity.setTel(obj.optString("tel"));
					orderEntity.setCdStatus(obj.optString("cdStatus"));
					orderEntity.setAudit(obj.optString("audit"));
					orderEntity.setCafeteriaId(obj.optString("cafeteriaId"));
					orderEntity.setIsComment(obj.optString("isComment"));
					orderEntity.setId(obj.optString("id"));
					orderEntity.setSystemTime(obj.optString("systemTime"));
					orderEntity.setTitle(obj.optString("title"));
					orderEntity.setOntime(obj.optString("ontime"));
					orderEntity.setPrice(obj.optDouble("price"));
					orderEntity.setAddress(obj.optString("address"));
					orderEntity.setUserName(obj.optString("userName"));
					// Order state is taken from the same cancelState field as the cancel state,
					// and onItemLongClick checks it.
					orderEntity.setOrderState(obj.optString("cancelState"));
					orderEntity.setMobile(obj.optString("mobile"));
					orderEntity.setBelong(obj.optInt("belong"));
					orderEntity.setBelongUrl(obj.optString("belongUrl"));
					// 下单时间加 30 分钟后的剩余时间
					long cur = AppUtils.parseTime(orderEntity.getCreateTime())
							+ 1800000L
							- AppUtils.parseTime(orderEntity.getSystemTime());
					orderEntity.setRemainingTime(cur);
					orderList.add(orderEntity);
				}
				return orderList;
			}
		}
		return null;
	}
	
	
	@Override
	public void onRefresh() {
		isRefresh = true;
		currentPage = 0;
		loadOrders();
	}
	@Override
	public void onLoadMore() {
		currentPage++ ;
		LogUtils.logDebug("alvalix", "onLoadMore===currentPage=="+currentPage);
		isRefresh = false;
		loadOrders();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is ignored. The item is read through parent.getAdapter() using the position
		// exactly as the list view reports it.
		if (position != 0 ) {
			OrderEntity order = (OrderEntity) parent.getAdapter().getItem(position);
			// belong 2 opens the detail screen chosen by getOrderDetailClass(true) with mergeNo
			// and type "2". Every other value opens the false variant with belong as the type.
			if(order.getBelong()==2){//多点合并支付 
				Intent intent = null;
				
				intent = new Intent(OrderListForMineActivity.this,AppUtils.getOrderDetailClass(true));
					
				intent.putExtra("orderId", order.getId());
				intent.putExtra("mergeNo", order.getMergeNo());
				intent.putExtra("type", "2");
				OrderListForMineActivity.this.startActivity(intent);
			}else{
				Intent intent = null;
				intent = new Intent(OrderListForMineActivity.this,AppUtils.getOrderDetailClass(false));
				intent.putExtra("orderId", order.getId());
				intent.putExtra("type", order.getBelong()+"");
				OrderListForMineActivity.this.startActivity(intent);
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if (position != 0 ) {
			OrderEntity order = (OrderEntity) parent.getAdapter().getItem(position);
			// The id is stored before the state check, because the 1507 reply in onLoadSuccess
			// removes rows by this id.
			deleteOrderId = order.getId();
			// Only states "4" and "6", or state "3" with isComment "1", may be deleted. Returning
			// true consumes the long press.
			if (order.getOrderState().equals("4")
					|| order.getOrderState().equals("6")
					|| (order.getOrderState().equals("3") && order.getIsComment().equals("1"))) {
				LogUtils.logInfo("", "" + order.getId() + "+" + order.getTitle() + "+" + order.getMergeNo());
				showDeleteConfirm(order.getId());
			} else {
				AppUtils.showToast(this, "该订单不可删除");
			}
		}
		return true;
	}
	
	private void showDeleteConfirm(String orderId) {
		ConfirmDialog confirmDialog = new ConfirmDialog(this);
		confirmDialog.showDialog("确定要删除此订单信息吗？", new DeleteConfirmListener(this, orderId,confirmDialog), "取消", "确定");
	}
	
	/**
	 * Id of the order whose delete request is pending; the empty string means none.
	 */
	private String deleteOrderId = "";
	final void deleteOrder(String orderId) {
		try {
			String url = "http://api.example/orders/theOrder/1507";
			ZApplication.sendRequest(OrderListForMineActivity.this, ApiRequest.buildDeleteOrderParams(orderId,AppUtils.getUserId(this)), url, new JsonHttpHandler(url, OrderListForMineActivity.this, this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The loading dialog is shown after the request is sent, and the response callbacks
		// dismiss it.
		loadingDialog.show();
	}

}
