/*
 * Shows the user's orders for the takeout, campus (the "tag" extra) or late-night (category 6)
 * channel. Orders are fetched ten per page, with pull-to-refresh and load-more through XListView.
 * currentPage and isRefresh decide whether a response replaces or extends mOrderLists, and the
 * failure paths undo a load-more page increment so it can be retried. A timer posts a message
 * every second to mHandler on the main thread, which counts down each order's cutOffDate.
 * Long-pressing an eligible order asks for confirmation and sends a delete request. The matching
 * success response then removes the order whose id was kept in cacheDeleteOrderId.
 */
package com.alvalix.fingerlife.ui.takeout;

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

/**
 * 我的外卖订单页面
 * 
 */
public class OrderListActivity extends BaseActivity implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener,
		HttpResponse, XListView.IXListViewListener {

	private static final String TAG = "OrderListActivity";
	boolean isSchool = false;
	private XListView mXListView = null;
	private Dialog dialog = null;
	private MyOrderListAdapter mMyOrderListAdapter = null;
	/**
	 * Zero-based page index sent to the server.
	 */
	private int currentPage = 0;
	/**
	 * True means the next list response replaces mOrderLists, and false means it is appended.
	 */
	private boolean isRefresh = true;
	private Timer mTimer = new Timer();
	private TimerTask mTimerTask = null;
	private IconTitleView titleView;
	private int category = 1;
	private ImageView nodata_img;

	@Override
	protected void onRestart() {
		super.onRestart();
		this.currentPage = 0;
		this.isRefresh = true;
		if (dialog != null) {
		dialog.show();
		} else {
		dialog = Utils.showWaitDialog(getParent());
		}
		getOrderMenuList();
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_order);

		// 是否为校园订单
		nodata_img = (ImageView) findView(R.id.nodata_img);
		isSchool = getIntent().getBooleanExtra("tag", false);
		category = getIntent().getIntExtra("category", 1);
		mXListView = (XListView) findView(R.id.orderMenu_ListView);
		titleView = (IconTitleView) findView(R.id.titleView);
		if (isSchool) {
			titleView.setTitleText("校园订单");
			// belong is set here too because setOthers passes it to the adapter before
			// getOrderMenuList recalculates the same value.
			belong = "5";
		} else if (category==6) {
			titleView.setTitleText("宵夜订单");
			belong = "6";
		} else {
			titleView.setTitleText("外卖订单");
			belong = "1";
		}
		titleView.getTitleButton(0).setVisibility(View.GONE);
	}

	@Override
	public void setListener() {
		mXListView.setOnItemClickListener(this);
		mXListView.setOnItemLongClickListener(this);
		mXListView.setXListViewListener(this);
	}

	@Override
	public void setOthers() {
		mMyOrderListAdapter = new MyOrderListAdapter(this, 1,belong);
		mXListView.setAdapter(mMyOrderListAdapter);
		// This one list instance is mutated by the timer handler, onSuccess and the delete path,
		// and is handed to the adapter.
		mOrderLists = new ArrayList<MyOrder>();
		mMyOrderListAdapter.setOrderList(mOrderLists);
		mTimerTask = new TimerTask() {
			public void run() {
				Message msg = Message.obtain();
				msg.what = 1;
				// TimerTask runs on the timer's own thread, so it only posts a message. The list
				// and views are touched in mHandler, which is bound to the thread that created the
				// activity.
				mHandler.sendMessage(msg);

			}
		};
		// 定时器
		mTimer.schedule(mTimerTask, 1000, 1000);
		if (dialog != null) {
			dialog.show();
		} else {
			dialog = Utils.showWaitDialog(getParent());
		}
		getOrderMenuList();
		// Load-more stays off until a successful response reports the page count.
		mXListView.setPullLoadEnable(false);
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			super.handleMessage(msg);
			if (msg.what == 1) {

				// 每秒递减各订单的剩余时间
				for (int i = 0; i < mOrderLists.size(); i++) {
					long tempTime = mOrderLists.get(i).getCutOffDate();
					// Only values of a full second or more are reduced, so 2500 becomes 1500, then
					// 500, and then stays 500. Values that are already negative are left as they
					// are.
					if (tempTime >= 1000) {
						tempTime -= 1000;
						mOrderLists.get(i).setCutOffDate(tempTime);
					}
					mMyOrderListAdapter.notifyDataSetChanged();
				}
			}
		}
	};

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	/**
	 * "5" for campus, "6" for late-night and "1" otherwise. It is sent both in the list request
	 * and as the "type" extra to the detail page.
	 */
	private String belong;
	private void getOrderMenuList() {
		belong = null;
		if (isSchool) {
			belong = "5";
		}else if (category==6) {
			belong = "6";
		}else {
			belong = "1";
		}
		String useId = Utils.getUserId(this);
		try {
			RequestParams params = new RequestParams();
			StringBuffer mBuffer = new StringBuffer();
			// org.json accepts single-quoted strings. User 42 on the first page gives
			// {'userId':'42','belong':'1','currentPage':0,'pageNum':10}.
			mBuffer.append("{'userId':").append("'" + useId + "'")
					.append(",'belong':").append("'" + belong + "'")
					.append(",'currentPage':").append(currentPage)// 当前页号：
																	// 0
																	// 第一页。
					.append(",'pageNum':").append(10)
					.append("}");
			JSONObject mObject = new JSONObject(mBuffer.toString());
			params.put("data", mObject);
			String url = "http://www.shop.example/theOrder/1501";
			ZApplication.useHttp(this, params, url,
					new HttpResponseHandler(url, this, this));
		} catch (Exception e) {
			// Undoes the increment made by onLoadMore, so the same page is requested again next
			// time.
			if (!isRefresh)
				currentPage--;
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			Throwable throwable, String url) {
		Utils.dismissWaitDialog(dialog);
		// Only a failed list request during load-more rolls the page back. A failed delete request
		// does not.
		if (!isRefresh && url.equals("http://www.shop.example/theOrder/1501"))
			currentPage--;
		mXListView.stopLoadMore();
		mXListView.stopRefresh();
	}

	private List<MyOrder> mOrderLists = null;

	private String cacheDeleteOrderId = "";
	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject response, int result, String url) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		List<MyOrder> orderList = null;
		if (url.equals("http://www.shop.example/theOrder/1501")) {
			mXListView.stopLoadMore();
			mXListView.stopRefresh();
			LogUtils.d("OrderListUCenter",""+response.toString());
			String judgeStr = response.optString("result");
			// "1500" is the success code. Any other code only stops the refresh and load-more
			// indicators.
			if (judgeStr.equals("1500")) {
				mXListView.setPullLoadEnable(true);
				int totalPage = response.optInt("totalPage");
				// With totalPage 3 and currentPage 2, 3 <= 3 turns load-more off and shows the
				// "all loaded" toast. With totalPage 1 on page 0, it turns off silently.
				if (totalPage <= currentPage+1) {
					mXListView.setPullLoadEnable(false);
					if (totalPage > 1)
						Utils.toastError(this, R.string.load_more_all);
	    	 		Utils.checkData(mOrderLists, nodata_img);
				}else{
					mXListView.setPullLoadEnable(true);
				}
				// A refresh clears the list first, so a refresh that returns no orders leaves the
				// list empty and shows the no-data image.
				if (isRefresh) {
					if (mOrderLists != null)
						mOrderLists.clear();
					orderList = getOrderListByJSONObject(response);
					if (orderList != null) {
						mOrderLists.addAll(orderList);
					}
					mMyOrderListAdapter.setOrderList(mOrderLists);
					Utils.checkData(mOrderLists, nodata_img);
				} else {
					// A load-more page with no orders leaves the list and the no-data state
					// untouched.
					orderList = getOrderListByJSONObject(response);
					if (orderList != null) {
						mOrderLists.addAll(orderList);
						mMyOrderListAdapter.setOrderList(mOrderLists);
						Utils.checkData(mOrderLists, nodata_img);
					}
				}
			}
		}else if(url.equals("http://www.shop.example/theOrder/1507")){
			String judgeStr = response.optString("result");
			if (judgeStr.equals("1500")) {
				//移除
				if(mOrderLists!=null && mOrderLists.size() > 0){
					Iterator<MyOrder> it = mOrderLists.iterator();
					while (it.hasNext()) {
						MyOrder order = it.next();
						// Every entry whose id matches the stored id is removed through the
						// iterator, which avoids modifying the list while looping over it.
						if (order.getId().equals(cacheDeleteOrderId)) {
							it.remove();
						}
	                }
				}
				mMyOrderListAdapter.notifyDataSetChanged();
			}else{
				Utils.toastError(this, response.optString("error"));
			}
			// The stored id is cleared whatever the result code was.
			cacheDeleteOrderId = "";
		}
	}

	// 通过返回的json对象中获取数据到OrderList
	private List<MyOrder> getOrderListByJSONObject(JSONObject obj) {
		List<MyOrder> orderList = null;
		if (obj != null) {
			JSONArray array = obj.optJSONArray("orderList");
			if (array != null && array.length() > 0) {
				orderList = new ArrayList<MyOrder>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject jobj = array.optJSONObject(i);
					MyOrder MyOrder = new MyOrder();

					MyOrder.setCreateTime(jobj.optString("createTime"));
					MyOrder.setLogo(jobj.optString("logo"));
					// The order state is read from the "cancelState" field, the same field used
					// for setCancelState below.
					MyOrder.setOrderState(jobj.optString("cancelState"));
					MyOrder.setOrderType(jobj.optString("orderType"));
					MyOrder.setRemark(jobj.optString("remark"));
					MyOrder.setOrdernum(jobj.optString("ordernum"));
					MyOrder.setTel(jobj.optString("tel"));
					MyOrder.setCdStatus(jobj.optString("cdStatus"));
					MyOrder.setAudit(jobj.optString("audit"));
					MyOrder.setCafeteriaId(jobj.optString("cafeteriaId"));
					MyOrder.setIsComment(jobj.optString("isComment"));
					MyOrder.setId(jobj.optString("id"));
					MyOrder.setSystemTime(jobj.optString("systemTime"));
					MyOrder.setTitle(jobj.optString("title"));
					MyOrder.setOntime(jobj.optString("ontime"));
					// optDouble yields NaN when "price" is missing.
					MyOrder.setPrice(jobj.optDouble("price"));
					MyOrder.setAddress(jobj.optString("address"));
					MyOrder.setUserName(jobj.optString("userName"));
					MyOrder.setCancelState(jobj.optString("cancelState"));
					MyOrder.setMobile(jobj.optString("mobile"));
					MyOrder.setDeliveryType(jobj.optString("deliveryType"));
					// Milliseconds left in a 30-minute window from creation, measured against the
					// server's time rather than the device clock. Created 10:00:00 with server
					// time 10:10:00 gives 1,800,000 - 600,000 = 1,200,000 ms. The value turns
					// negative once the window has passed.
					MyOrder.setCutOffDate((Utils.getMilliseconds(MyOrder
							.getCreateTime()) + 1000 * 60 * 30)
							- (Utils.getMilliseconds(MyOrder.getSystemTime())));
					orderList.add(MyOrder);
				}

			}
		}
		return orderList;
	}
	@Override
	public void dataError(int statusCode, JSONObject response) {
		Utils.dismissWaitDialog(dialog);
		// Rolls back a load-more page, as the failure path does.
		if (!isRefresh)
			currentPage--;
		LLog.i(TAG, "dataError");
		mXListView.stopLoadMore();
		mXListView.stopRefresh();
	}

	@Override
	protected void onDestroy() {
		if (mTimer != null) {
			// Stops the one-second ticks so the timer thread does not keep posting to a destroyed
			// activity.
			mTimer.cancel();
			mTimer = null;
		}
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		isRefresh = true;
		currentPage = 0;
		getOrderMenuList();
	}

	@Override
	public void onLoadMore() {
		// The page is advanced before the request, and onFailure, dataError or an exception step
		// it back.
		currentPage++;
		LLog.i(TAG, "onLoadMore===currentPage==" + currentPage);
		isRefresh = false;
		getOrderMenuList();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Position 0 never opens a detail page, and the long-press handler skips it as well.
		if (position != 0) {

			Intent intent = new Intent(OrderListActivity.this,Utils.getSelectedOrderDetailPageClass(false));
			intent.putExtra("orderId", ((MyOrder) parent
					.getAdapter().getItem(
							position)).getId());
			
			// Falls back to "1" when belong is empty.
			intent.putExtra("type", belong!=null&&!belong.equals("")?belong:"1");
			startActivity(intent);
		
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		if (position != 0) {
			// 删除订单
			final MyOrder item = ((MyOrder) parent
					.getAdapter().getItem(
							position));
			// Kept so the delete response in onSuccess knows which order to remove.
			cacheDeleteOrderId = item.getId();
			
			// 仅特定状态的订单可删除
			 if((item.getAudit().equals("4")) || (item.getAudit().equals("6"))||(item.getAudit().equals("3")&&item.getIsComment().equals("1"))){
				 LLog.d("", (item.getId()+"+"+item.getTitle()+"+"+item.getOrdernum()));
				 showHintDialog(item.getId());
			}else{
				Utils.toastError(this, "该订单不可删除");
			}
			
		}
		// Returning true consumes the long press, so onItemClick does not also fire for it.
		return true;
	}
	private void showHintDialog(final String orderId){
		
		final HintMessageDialog hintDialog = new HintMessageDialog(OrderListActivity.this);
		hintDialog.showHintDialogForSetHead(
				"确定要删除此订单信息吗？", new HintDialogListener() {
					@Override
					public void submitListener() {
						// 提交删除订单请求
						requestTheOrderParams_deleteOrder(orderId);
						hintDialog.dismiss();
					}
					@Override
					public void cancelListener() {
						hintDialog.dismiss();
					}
				}, "取消", "确定");
		
	}
	private void requestTheOrderParams_deleteOrder(String orderId){
		try {
			ZApplication.useHttp(this, HttpRequesterUtil.requestTheOrderParams_deleteOrder(orderId,Utils.getUserId(this))
					, "http://www.shop.example/theOrder/1507",
					new HttpResponseHandler("http://www.shop.example/theOrder/1507", this, this));
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The wait dialog created in setOthers is reused and dismissed when the delete response
		// arrives in onSuccess.
		dialog.show();
	}
	
	

}
