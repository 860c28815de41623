/*
 * Shows the user's orders (belong '2') in a paged list, fetching ten per page from the 1501
 * endpoint, with pull-to-refresh and load-more setting currentPage and isRefresh before each
 * request. onSuccess splits on the action URL: list responses either replace or extend
 * mOrderLists, and delete responses (1507) remove the order whose id was cached in
 * cacheDeleteOrderId on long-press. A Timer posts message 1 to mHandler once a second, and the
 * handler counts each order's cutOffDate down on the main thread. Tapping an item opens its detail
 * page; long-pressing offers deletion only in certain audit states.
 */
package com.alvalix.fingerlife.ui.high;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.apkfuns.logutils.LogUtils;
import com.loopj.android.http.RequestParams;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.HighOrderAdapter;
import com.alvalix.fingerlife.dialog.HintMessageDialog;
import com.alvalix.fingerlife.dialog.WaitDialog;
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
 * 订单列表  ,高端版
 *
 */

public class HighOrderListActivity extends BaseActivity
implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener,HttpResponse,XListView.IXListViewListener{
	private static final String TAG = "alvalix";
	private XListView mXListView = null;
	private WaitDialog dialog = null;
	private HighOrderAdapter mMyOrderListAdapter = null;
	private ImageView nodata_img;

	/**
	 * currentPage is the zero-based page index sent to the server. isRefresh true means the next
	 * list response replaces the list; false means it is appended.
	 */
	private int currentPage = 0;
	private boolean isRefresh = true;

	//计时器
	private Timer mTimer = new Timer();
	private TimerTask mTimerTask = null;
	//计时Handler
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Each tick subtracts 1000 ms from every order with at least 1000 left, so 2500
			// becomes 1500, then 500, and then stays at 500; values below 1000, including
			// negatives, are left as they are.
			if(msg.what == 1){
				for(int i = 0; i < mOrderLists.size(); i ++){
					long currentItemMills = mOrderLists.get(i).getCutOffDate();
					if(currentItemMills >= 1000){
						mOrderLists.get(i).setCutOffDate(currentItemMills-1000);
					}
					mMyOrderListAdapter.notifyDataSetChanged();
				}
			}
		}
	};
	/**
	 * 全部订单列表
	 */
	private List<MyOrder> mOrderLists = null;
	/**
	 * 标题
	 */
	private IconTitleView titleView = null;
	private String title = "";
	/**
	 * 缓存删除的订单id
	 */
	private String cacheDeleteOrderId = "";

	@Override
	protected void onRestart() {
		super.onRestart();
		// Coming back to this screen reloads page 0 and replaces the list.
		currentPage = 0;
		isRefresh = true;
		getOrderMenuList();
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_high_order_list);

		mXListView = (XListView) findView(R.id.orderMenu_ListView);
		nodata_img=(ImageView)findView(R.id.nodata_img);
		dialog = new WaitDialog(this);
		titleView = (IconTitleView) findViewById(R.id.mycollection_titleView);
		title = getIntent().getStringExtra("title");
		if(title != null){
			titleView.setTitleText(title);
		}

		//右边的按钮隐藏掉
		titleView.getTitleButton(1).setVisibility(View.INVISIBLE);
	}

	@Override
	public void setListener() {
		mXListView.setOnItemClickListener(this);
		mXListView.setOnItemLongClickListener(this);
		mXListView.setXListViewListener(this);
		titleView.getTitleButton(0).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 19 with RESULT_OK triggers the same page-0 reload.
		if(requestCode==19 && resultCode==RESULT_OK){
			currentPage=0;
			isRefresh = true;
			getOrderMenuList();
		}
	}
	@Override
	public void setOthers() {
		mMyOrderListAdapter = new HighOrderAdapter(this);
		mXListView.setAdapter(mMyOrderListAdapter);
		// mOrderLists is created here and passed to the adapter; the handler and onSuccess later
		// change this same instance.
		mOrderLists = new ArrayList<MyOrder>();
		mMyOrderListAdapter.setOrderList(mOrderLists);

		// The TimerTask runs on the Timer's background thread, so it only posts a message.
		// mHandler, created on the main thread with the no-argument constructor, changes the list
		// and adapter there.
		mTimerTask = new TimerTask() {
			@Override
			public void run() {		

				Message msg = Message.obtain();		
				msg.what = 1;		
				mHandler.sendMessage(msg);
			}
		};
		// The first tick comes after one second, and then one every second until onDestroy cancels
		// the timer.
		mTimer.schedule(mTimerTask, 1000, 1000);
		//获取订单列表
		getOrderMenuList();
		// Load-more stays off until a list response reports more pages.
		mXListView.setPullLoadEnable(false);
	}

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	/**
	 * 获取订单列表信息
	 */
	private void getOrderMenuList() {
		String useId = Utils.getUserId(this);
		try {
			RequestParams params = new RequestParams();
			StringBuffer buffer = new StringBuffer();
			// The JSON uses single quotes, which org.json accepts. With page 0 and userId u1 it
			// reads {'userId':'u1','belong':'2','currentPage':0,'pageNum':10}.
			buffer.append("{'userId':").append("'").append(useId).append("'").append(",'belong':").append("'2'").append(",'currentPage':").append(currentPage).append(",'pageNum':").append(10).append("}");
			JSONObject obj = new JSONObject(buffer.toString());
			params.put("data", obj);

			ZApplication.useHttp(this, params, "http://www.service.example/theOrder/1501", new HttpResponseHandler("http://www.service.example/theOrder/1501",this, this));
		} catch (Exception e) {
			// If building the request throws during load-more, the page counter goes back so the
			// next load-more asks for the same page.
			if(!isRefresh){
				currentPage--;
			}
			e.printStackTrace();
		}
		// The wait dialog is shown after each attempt; onSuccess, onFailure and dataError each
		// dismiss it if it is showing.
		dialog.show();
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, String action) {
		if(dialog.isShowing()){
			dialog.dismiss();
		}
		// Only a failed load-more rolls the page back, because a refresh always asks for page 0.
		if(action.equals("http://www.service.example/theOrder/1501") && !isRefresh){
			currentPage--;
		}
		mXListView.stopLoadMore();
		mXListView.stopRefresh();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response, int result, String action) {
		if(dialog.isShowing()){
			dialog.dismiss();
		}
		//获取订单列表返回
		if(action.equals("http://www.service.example/theOrder/1501")){
			mXListView.stopLoadMore();
			mXListView.stopRefresh();
			LogUtils.d("OrderListUCenter",""+response.toString());
			// "1500" is the success code checked for both the list and the delete responses.
			if(response.optString("result").equals("1500")){
				//每次请求都将LoadMore打开
				mXListView.setPullLoadEnable(true);

				int totalPage = response.optInt("totalPage");
				// This is the last page when totalPage is at most currentPage+1. For example,
				// totalPage 3 with currentPage 2 gives 3 ≤ 3, so load-more is switched off. A
				// missing totalPage reads as 0 and also switches it off. The "all loaded" toast
				// appears only when there was more than one page.
				if(totalPage <= currentPage+1){
					mXListView.setPullLoadEnable(false);
					// 全部加载完毕后，加入“全部加载完”提示语，并禁止再上拉加载
					if(totalPage>1){
						Utils.toastError(this, R.string.load_more_all);
					}
					//判断是否显示无数据
					Utils.checkData(mOrderLists,nodata_img);
				}else{
					//还没有请求完毕，有更多数据可以继续加载
					mXListView.setPullLoadEnable(true);
				}
				// A refresh empties the list before adding the new page; if that page parses to
				// null, the emptied list and the no-data image are shown.
				if(isRefresh){
					if(mOrderLists != null){
						mOrderLists.clear();
					}
					List<MyOrder> orderLists = getOrderListByJSONObject(response);
					if(orderLists != null){
						mOrderLists.addAll(orderLists);
					}
					mMyOrderListAdapter.setOrderList(mOrderLists);
					//判断是否显示无数据
					Utils.checkData(mOrderLists,nodata_img);
				}else{
					//加载更多
					List<MyOrder> orderLists = getOrderListByJSONObject(response);
					if(orderLists != null){
						mOrderLists.addAll(orderLists);
						mMyOrderListAdapter.setOrderList(mOrderLists);
						//判断是否显示无数据
						Utils.checkData(mOrderLists,nodata_img);
					}
				}
			}

			//删除订单列表返回
		}else if(action.equals("http://www.service.example/theOrder/1507")){
			//删除成功
			if(response.optString("result").equals("1500")){
				// Every entry whose id equals the cached id is removed. Iterator.remove lets the
				// list shrink during the loop without a ConcurrentModificationException.
				if(mOrderLists != null && mOrderLists.size() > 0){
					Iterator<MyOrder> iterator = mOrderLists.iterator();
					while(iterator.hasNext()){
						MyOrder item = iterator.next();
						if(item.getId().equals(cacheDeleteOrderId)){
							iterator.remove();
						}
					}
				}
				mMyOrderListAdapter.notifyDataSetChanged();
				//删除失败
			}else{
				Utils.toastError(this, response.optString("error"));
			}
			// The cached id is cleared whether the delete succeeded or failed.
			cacheDeleteOrderId = "";
		}
	}

	@Override
	public void dataError(int result, JSONObject response) {
		if(dialog.isShowing()){
			dialog.dismiss();
		}
		LLog.i(TAG, "dataError");
		mXListView.stopLoadMore();
		mXListView.stopRefresh();
	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer stops further ticks from reaching the handler once the activity is
		// destroyed.
		if(mTimer != null){
			mTimer.cancel();
			mTimer = null;
		}
		super.onDestroy();
	}

	/**
	 * 从返回的JSONObject中获取订单列表集合
	 * @param response
	 * @return
	 */
	private List<MyOrder> getOrderListByJSONObject(JSONObject response) {
		// Returns null, not an empty list, when the response is null or "orderList" is missing or
		// empty; both callers check for null.
		List<MyOrder> lists = null;
		if(response != null){
			JSONArray array = response.optJSONArray("orderList");
			if(array != null && array.length() > 0){
				lists = new ArrayList<MyOrder>();
				for(int i = 0 ; i < array.length(); i ++){
					JSONObject obj = array.optJSONObject(i);
					MyOrder myOrder = new MyOrder();
					myOrder.setCreateTime(obj.optString("createTime"));
					myOrder.setLogo(obj.optString("logo"));
					myOrder.setOrderState(obj.optString("cancelState"));
					myOrder.setOrderType(obj.optString("orderType"));
					myOrder.setRemark(obj.optString("remark"));
					myOrder.setOrdernum(obj.optString("ordernum"));
					myOrder.setTel(obj.optString("tel"));
					myOrder.setCdStatus(obj.optString("cdStatus"));
					myOrder.setAudit(obj.optString("audit"));
					myOrder.setCafeteriaId(obj.optString("cafeteriaId"));
					myOrder.setIsComment(obj.optString("isComment"));
					myOrder.setId(obj.optString("id"));
					myOrder.setSystemTime(obj.optString("systemTime"));
					myOrder.setTitle(obj.optString("title"));
					myOrder.setOntime(obj.optString("ontime"));
					myOrder.setPrice(obj.optDouble("price"));
					myOrder.setAddress(obj.optString("address"));
					myOrder.setUserName(obj.optString("userName"));
					myOrder.setCancelState(obj.optString("cancelState"));
					myOrder.setMobile(obj.optString("mobile"));
					myOrder.setDeliveryType(obj.optString("deliveryType"));

					//计算重新付款时间
					myOrder.setCutOffDate((Utils.getMilliseconds(myOrder.getCreateTime()) + 1800000L) - Utils.getMilliseconds(myOrder.getSystemTime()) );
					lists.add(myOrder);
				}
			}
		}
		return lists;
	}

	@Override
	public void onRefresh() {
		isRefresh = true;
		currentPage = 0;
		getOrderMenuList();
	}

	@Override
	public void onLoadMore() {
		// The page advances before the request; onFailure and a request-building exception roll it
		// back.
		currentPage++;
		LLog.i(TAG, "onLoadMore===currentPage==" + currentPage);
		isRefresh =  false;
		getOrderMenuList();
	}
	/**
	 * ListView点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		//0是头，不是正常的列表
		if(position != 0){
			//订单产品详情页面
			Intent intent = new Intent(this,Utils.getSelectedOrderDetailPageClass(true));
			MyOrder order = (MyOrder) parent.getAdapter().getItem(position);
			intent.putExtra("orderId", order.getId());
			intent.putExtra("logo", order.getLogo() == null ? "" : order.getLogo());
			intent.putExtra("mergeNo", order.getOrdernum());
			intent.putExtra("type","2");
			startActivity(intent);
		}
	}

	/**
	 * ListView长按事件
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		//0是头，不是正常的列表
		if(position != 0){
			MyOrder order = (MyOrder) (parent.getAdapter().getItem(position));
			// The id is cached before the deletability check, so it is set even when deletion is
			// refused; the 1507 success branch matches against it.
			cacheDeleteOrderId = order.getId();
			//审核状态为4或6，或为3且isComment为1时，可以删除
			if(order.getAudit().equals("4") || order.getAudit().equals("6") ||
					(order.getAudit().equals("3") && order.getIsComment().equals("1")) ){
				LLog.d("",order.getId()+"+"+order.getTitle()+"+"+order.getOrdernum());
				showHintDialog(order.getId());
			}else{
				Utils.toastError(this, "\u8be5\u8ba2\u5355\u4e0d\u53ef\u5220\u9664");
			}
		}
		// Returning true consumes the long press, so no item click follows it.
		return true;
	}


	private void showHintDialog(final String orderId){
		final HintMessageDialog hintDialog = new HintMessageDialog(this);
		// Confirm sends the delete request and then closes the dialog; cancel only closes it.
		hintDialog.showHintDialogForSetHead("\u786e\u5b9a\u8981\u5220\u9664\u6b64\u8ba2\u5355\u4fe1\u606f\u5417\uff1f", new HintDialogListener() {
			@Override
			public void submitListener() {
				requestTheOrderParams_deleteOrder(orderId);
				hintDialog.dismiss();
			}

			@Override
			public void cancelListener() {
				hintDialog.dismiss();
			}
		},"\u53d6\u6d88","\u786e\u5b9a");
	}

	/**
	 * 删除某个订单
	 * @param orderId
	 */
	private void requestTheOrderParams_deleteOrder(String orderId) {
		try {
			// HttpRequesterUtil builds the parameters. If it throws an encoding or JSON exception,
			// the trace is printed and no request is sent, but the wait dialog below is still
			// shown.
			ZApplication.useHttp(this, HttpRequesterUtil.requestTheOrderParams_deleteZOrder(orderId, Utils.getUserId(this)), 
					"http://www.service.example/theOrder/1507", new HttpResponseHandler("http://www.service.example/theOrder/1507",this, this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		dialog.show();
	}
}
