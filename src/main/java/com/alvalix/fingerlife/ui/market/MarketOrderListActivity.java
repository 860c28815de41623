/*
 * Shows the signed-in user's orders in a paged pull-to-refresh list, counts each order's remaining
 * time down once a second, and lets eligible orders be deleted after a confirmation. setOthers
 * creates the shared mOrderLists list, hands it to the adapter, starts a one-second timer whose
 * task posts to mHandler, and requests page 0. Pull-to-refresh and load-more set isRefresh and
 * currentPage before calling getOrderMenuList. onSuccess then replaces or appends rows based on
 * those fields, and the failure paths undo a load-more page increment. A long press stores the
 * chosen id in cacheDeleteOrderId, and a successful delete response removes the rows with that id.
 */
package com.alvalix.fingerlife.ui.market;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.apkfuns.logutils.LogUtils;
import com.loopj.android.http.RequestParams;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.MyOrderListAdapter;
import com.alvalix.fingerlife.dialog.HintMessageDialog;
import com.alvalix.fingerlife.entity.MyOrder;
import com.alvalix.fingerlife.listener.HintDialogListener;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.HttpRequesterUtil;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;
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

public class MarketOrderListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, HttpResponse,
		XListView.IXListViewListener {
	private static final String TAG = "OrderListActivity";
	// 标题
	private IconTitleView titleView;
	private ImageView nodata_img;// 空数据背景
	private XListView mXListView = null;
	private Dialog dialog = null;
	private MyOrderListAdapter mMyOrderListAdapter = null;
	/**
	 * Zero-based page index sent with each list request; load-more raises it before the request,
	 * and failures lower it again so a retry asks for the same page.
	 */
	private int currentPage = 0;
	private boolean isRefresh = true;// 下啦刷新 true ，上啦加载false
	/**
	 * Timer tasks run on the timer's own background thread, so the task only posts a message and
	 * the list is changed in mHandler on the thread that created the activity.
	 */
	private Timer mTimer = new Timer();
	private TimerTask mTimerTask = null;
	// 每秒将各订单的剩余时间减少一秒
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 1 is the only message the timer task sends. Values under 1000 are left as they are,
			// so a countdown stops instead of going negative: 2500 becomes 1500, then 500, then
			// stays at 500.
			if (msg.what == 1) {
				for (int i = 0; i < mOrderLists.size(); i++) {
					long currentItemMills = mOrderLists.get(i).getCutOffDate();
					if (currentItemMills >= 1000) {
						mOrderLists.get(i).setCutOffDate(
								currentItemMills - 1000);
					}
					mMyOrderListAdapter.notifyDataSetChanged();
				}
			}
		}
	};
	private List<MyOrder> mOrderLists = null;// 订单列表数据
	/**
	 * Sent as the 'belong' field of the list request and passed to the adapter; getOrderMenuList
	 * sets it back to "9" on every call.
	 */
	private String belong = "9";
	/**
	 * Id of the order last long-pressed; the delete response removes rows with this id and then
	 * resets it to "".
	 */
	private String cacheDeleteOrderId = "";

	/**
	 * 初始化界面
	 */
	@Override
	public void initView() {
		setContentView(R.layout.activity_order);
		nodata_img = (ImageView) findView(R.id.nodata_img);
		mXListView = (XListView) findView(R.id.orderMenu_ListView);
		titleView = (IconTitleView) findView(R.id.titleView);
		titleView.setTitleText("超市订单");
		titleView.getTitleButton(0).setVisibility(View.GONE);// 隐藏左上角的按钮
	}

	/**
	 * 设置监听
	 */
	@Override
	public void setListener() {
		mXListView.setOnItemClickListener(this);
		mXListView.setOnItemLongClickListener(this);
		mXListView.setXListViewListener(this);
	}

	/**
	 * 初始化数据
	 */
	@Override
	public void setOthers() {
		mMyOrderListAdapter = new MyOrderListAdapter(this, 1, belong);
		mXListView.setAdapter(mMyOrderListAdapter);
		mOrderLists = new ArrayList<MyOrder>();
		mMyOrderListAdapter.setOrderList(mOrderLists);
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				msg.what = 1;
				mHandler.sendMessage(msg);
			}
		};
		// First tick after one second, then one tick each second until onDestroy cancels the
		// timer.
		mTimer.schedule(mTimerTask, 1000, 1000);
		if (dialog != null) {
			dialog.show();
		} else {
			// getParent() is the hosting activity when this screen runs inside
			// MarketParentActivity, so the wait dialog is attached to the host.
			dialog = Utils.showWaitDialog(getParent());
		}
		getOrderMenuList();
		// Load-more stays off until a successful response reports more pages.
		mXListView.setPullLoadEnable(false);
	}

	// 将Activity添加到Activity栈中
	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Coming back to this screen reloads from page 0 as a refresh, so onSuccess replaces the
		// rows instead of appending.
		currentPage = 0;
		isRefresh = true;
		if (dialog != null) {
			dialog.show();
		} else {
			dialog = Utils.showWaitDialog(getParent());
		}
		getOrderMenuList();
	}

	/**
	 * 获取订单列表
	 */
	private void getOrderMenuList() {
		belong = "9";
		String useId = Utils.getUserId(this);
		try {
			RequestParams params = new RequestParams();
			StringBuffer buffer = new StringBuffer();
			// The single-quoted text is parsed leniently by JSONObject; for user u1 on page 2 it
			// gives {'userId':'u1','belong':'9','currentPage':2,'pageNum':10}, with 10 rows per
			// page and currentPage as a number.
			buffer.append("{'userId':'").append(useId).append("','belong':'")
					.append(belong).append("','currentPage':")
					.append(currentPage).append(",'pageNum':")
					.append(10).append("}");// 每页条数
			JSONObject obj = new JSONObject(buffer.toString());
			params.put("data", obj);
			ZApplication.useHttp(this, params, "http://www.shop.example/theOrder/1501",
					new HttpResponseHandler("http://www.shop.example/theOrder/1501", this, this));
		} catch (Exception e) {
			// Building the request failed, so the load-more increment is rolled back here just as
			// the failure callbacks do.
			if (!isRefresh) { // 加载更多
				currentPage--;
			}
			e.printStackTrace();
		}
	}

	/**
	 * 响应失败
	 */
	@Override
	public void onFailure(int statusCode, Header[] headers,
			Throwable throwable, String action) {
		Utils.dismissWaitDialog(dialog);
		if (!isRefresh) { // 加载更多
			currentPage--;
		}
		// Both indicators are stopped because either gesture may have started the request.
		mXListView.stopLoadMore();
		mXListView.stopRefresh();
	}

	/**
	 * 解析结果，成功
	 */
	@Override
	public void onSuccess(int statusCode, Header[] headers,
			final JSONObject response, int result, String action) {
		if ((dialog != null) && (dialog.isShowing())) {
			dialog.dismiss();
		}
		// action is the URL given to HttpResponseHandler, which separates list responses from
		// delete responses.
		if (action.equals("http://www.shop.example/theOrder/1501")) {
			mXListView.stopLoadMore();
			mXListView.stopRefresh();
			LogUtils.d("OrderListUCenter", "" + response.toString());
			// Only the result "1500" changes the list; any other result leaves the rows as they
			// are.
			if (response.optString("result").equals("1500")) {
				// Page list information
				mXListView.setPullLoadEnable(true);
				int totalPage = response.optInt("totalPage");
				// With totalPage 3, page index 2 gives 3 <= 3, so this is the last page and
				// load-more is switched off; page index 1 gives 3 <= 2, false, so it stays on. The
				// toast appears only when there was more than one page.
				if (totalPage <= (currentPage + 1)) {
					mXListView.setPullLoadEnable(false);
					if (totalPage > 1) {
						Utils.toastError(this, R.string.load_more_all);
					}
					Utils.checkData(mOrderLists, nodata_img);
				} else {
					mXListView.setPullLoadEnable(true);
				}
				if (isRefresh) {
					if (mOrderLists != null) {
						// On a refresh the list is emptied even when orderList is missing. In that
						// case the old rows disappear and checkData is called on the empty list.
						mOrderLists.clear();
					}
					List<MyOrder> orderLists = getOrderListByJSONObject(response);
					if (orderLists != null) {
						mOrderLists.addAll(orderLists);
						mMyOrderListAdapter.setOrderList(mOrderLists);
						Utils.checkData(mOrderLists, nodata_img);
					} else {
						mMyOrderListAdapter.setOrderList(mOrderLists);
						Utils.checkData(mOrderLists, nodata_img);
					}
				} else {
					// Load-more appends; if this page has no orders, the list stays unchanged.
					List<MyOrder> orderLists = getOrderListByJSONObject(response);
					if (orderLists != null) {
						mOrderLists.addAll(orderLists);
						mMyOrderListAdapter.setOrderList(mOrderLists);
						Utils.checkData(mOrderLists, nodata_img);
					}
				}
			}

		} else if (action.equals("http://www.shop.example/theOrder/1507")) {
			if (response.optString("result").equals("1500")) {
				if (mOrderLists != null && mOrderLists.size() > 0) {
					// Removing through the iterator avoids ConcurrentModificationException and
					// drops every row that has the cached id.
					Iterator<MyOrder> iterator = mOrderLists.iterator();
					MyOrder item = null;
					while (iterator.hasNext()) {
						item = iterator.next();
						if (item.getId().equals(cacheDeleteOrderId)) {
							iterator.remove();
						}
					}
				}

				mMyOrderListAdapter.notifyDataSetChanged();
			} else {
				Utils.toastError(this, response.optString("error"));
			}
			// Reset after either outcome, so a later response cannot reuse this id.
			cacheDeleteOrderId = "";
		}
	}

	/**
	 * 解析结果 ，失败
	 */
	@Override
	public void dataError(int result, JSONObject response) {
		// Like onFailure, this rolls back currentPage after a failed load-more and closes the
		// wait dialog.
		LLog.i(TAG, "dataError");
		Utils.dismissWaitDialog(dialog);
		if (!isRefresh) { // 加载更多
			currentPage--;
		}
		mXListView.stopLoadMore();
		mXListView.stopRefresh();
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops further tasks posting to mHandler after the activity is gone.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		super.onDestroy();
	}

	/**
	 * 解析订单列表
	 * 
	 * @param response
	 * @return
	 */
	private List<MyOrder> getOrderListByJSONObject(JSONObject response) {
		// Returns null, not an empty list, when orderList is absent or empty; both callers check
		// for null.
		List<MyOrder> lists = null;
		if (response != null) {
			JSONArray array = response.optJSONArray("orderList");
			if (array != null && array.length() > 0) {
				lists = new ArrayList<MyOrder>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.optJSONObject(i);
					MyOrder myOrder = new MyOrder();
					myOrder.setCreateTime(obj.optString("createTime"));
					myOrder.setLogo(obj.optString("logo"));
					// orderState and cancelState are both filled from the response's cancelState
					// field.
					myOrder.setOrderState(obj
							.optString("cancelState"));
					myOrder.setOrderType(obj.optString("orderType"));
					myOrder.setRemark(obj.optString("remark"));
					myOrder.setOrdernum(obj.optString("ordernum"));
					myOrder.setTel(obj.optString("tel"));
					myOrder.setCdStatus(obj.optString("cdStatus"));
					myOrder.setAudit(obj.optString("audit"));
					myOrder.setCafeteriaId(obj
							.optString("cafeteriaId"));
					myOrder.setIsComment(obj.optString("isComment"));
					myOrder.setId(obj.optString("id"));
					myOrder.setSystemTime(obj
							.optString("systemTime"));
					myOrder.setTitle(obj.optString("title"));
					myOrder.setOntime(obj.optString("ontime"));
					myOrder.setPrice(obj.optDouble("price"));// 订单总额
					myOrder.setAddress(obj.optString("address"));
					myOrder.setUserName(obj.optString("userName"));
					myOrder.setCancelState(obj
							.optString("cancelState"));
					myOrder.setMobile(obj.optString("mobile"));
					myOrder.setDeliveryType(obj
							.optString("deliveryType"));
					// 剩余时间 = 创建时间 + 30分钟 - 系统时间
					myOrder.setCutOffDate((Utils.getMilliseconds(myOrder
							.getCreateTime()) + 30 * 60 * 1000)
							- Utils.getMilliseconds(myOrder.getSystemTime()));
					lists.add(myOrder);
				}
			}
		}
		return lists;
	}

	// 下拉刷新
	@Override
	public void onRefresh() {
		isRefresh = true;
		currentPage = 0;
		getOrderMenuList();
	}

	// 上拉加载更多
	@Override
	public void onLoadMore() {
		// Raised before the request; onFailure, dataError and the request's catch block lower it
		// again.
		currentPage++;
		LLog.i(TAG, "onLoadMore===currentPage==" + currentPage);
		isRefresh = false;
		getOrderMenuList();
	}

	/**
	 * 选择其中的一项
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is ignored and not read as an order; other positions go to the adapter
		// returned by parent.
		if (position != 0) {
			Intent intent = new Intent(this,
					Utils.getSelectedOrderDetailPageClass(false));// 超市订单详情页面
			intent.putExtra("orderId",
					((MyOrder) parent.getAdapter().getItem(position)).getId());
			// The detail page gets the same type value that this list sends as belong.
			intent.putExtra("type", "9");
			startActivity(intent);
		}
	}

	/**
	 * 选择其中的一项,长按
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		if (position != 0) {
			MyOrder order = (MyOrder) parent.getAdapter().getItem(position);
			// The id is stored before the eligibility check, so a later delete response acts on
			// whichever order was long-pressed most recently.
			cacheDeleteOrderId = order.getId();
			// 审核状态为4或6，或状态为3且已点评的订单才可删除
			if (order.getAudit().equals("4") || order.getAudit().equals("6")
					|| (order.getAudit().equals("3") && order.getIsComment().equals("1"))) {
				LLog.d("", order.getId() + "+" + order.getTitle() + "+"
						+ order.getOrdernum());
				showHintDialog(order.getId());
			} else {
				Utils.toastError(this, "该订单不可删除");
			}
		}
		// Returning true consumes the long press, so onItemClick does not also run for it.
		return true;
	}

	/**
	 * 显示删除订单的确认提示框
	 * 
	 * @param orderId
	 */
	private void showHintDialog(final String orderId) {
		final HintMessageDialog hintDialog = new HintMessageDialog(this);
		hintDialog.showHintDialogForSetHead("确定要删除此订单信息吗？",
				new HintDialogListener() {
					@Override
					public void submitListener() {
						// Confirm sends the delete request and then closes the dialog; cancel only
						// closes it.
						requestTheOrderParams_deleteOrder(orderId);
						hintDialog.dismiss();
					}

					@Override
					public void cancelListener() {
						hintDialog.dismiss();
					}
				}, "取消", "确定");
	}

	/**
	 * 删除当前选中的订单项
	 * 
	 * @param orderId
	 */
	private void requestTheOrderParams_deleteOrder(String orderId) {
		try {
			// The delete response comes back to onSuccess under the delete action, where
			// cacheDeleteOrderId selects the rows to remove.
			ZApplication.useHttp(
					this,
					HttpRequesterUtil.requestTheOrderParams_deleteOrder(
							orderId, Utils.getUserId(this)),
					"http://www.shop.example/theOrder/1507", new HttpResponseHandler(
							"http://www.shop.example/theOrder/1507", this, this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The wait dialog is shown after the request is issued; onSuccess or onFailure dismisses
		// it.
		dialog.show();
	}

}
