/*
 * Shows the user's points-exchange orders in a pull-to-refresh list, fetching them from the server
 * ten per page, and lets a pending order be paid or cancelled. initView creates commodityList,
 * which the adapter shows and which is later filled in place. setOthers sends the first page
 * request. onRefresh and onLoadMore set pageNum and isRefresh before each request. onSuccess
 * routes by request tag: a list response replaces or extends the rows, and a cancel response marks
 * the clicked order as status 4. optionCommodity holds the row last clicked in the adapter, so the
 * cancel response and the payment result can find it by order id.
 */
package com.alvalix.fingerlife.ui.integral;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.dialog.HintMessageDialog;
import com.alvalix.fingerlife.listener.HintDialogListener;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.listener.TitleViewListener;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.utils.HttpRequesterUtil;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.view.TitleView;
import com.alvalix.fingerlife.view.XListView;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 积分已兑换列表
 */
public class IntegralExchangedListActivity extends BaseActivity  implements XListView.IXListViewListener,HttpResponse,OnIntegralExchangedAdapterButtonListener{

	private TitleView titleView;
	private XListView listView;
	private IntegralExchangedListAdapter exchangedListAdapter;
	private ArrayList<ExchangedCommodity> commodityList;
	
	/**
	 * Wait dialog for the request in flight; cancelOrder replaces it with a new one, and onSuccess
	 * or onFailure dismisses it.
	 */
	private Dialog dialog;
	/**
	 * True means the next list response replaces all rows; false means it is appended after them.
	 */
	private boolean isRefresh = true;
	/**
	 * pageNum is the zero-based page last requested; totalPage is the page count from the last
	 * successful list response.
	 */
	private int totalPage = 0, pageNum = 0;
	
	@Override
	public void initView() {
		setContentView(R.layout.activity_integral_exchanged_list);
		
		titleView = (TitleView) findView(R.id.titleView);
		titleView.setTitleText("兑换记录");
		titleView.getTitleButton(1).setVisibility(View.GONE);

		listView = (XListView) findView(R.id.listView);
		
        // The adapter keeps this same list instance, so the activity can clear it and add to it,
        // then hand it back through setData.
        commodityList = new ArrayList<ExchangedCommodity>();
        exchangedListAdapter = new IntegralExchangedListAdapter(this, commodityList, this);
        listView.setAdapter(exchangedListAdapter);
	}

	@Override
	public void setListener() {
		titleView.setOnClickListener(new TitleViewListener() {
			@Override
			public void onTitleClick(View v) {
				switch (v.getId()) {
				case R.id.left_button:
					finish();
					break;
				}
			}
		});
		
		// Load-more starts off; onSuccess turns it on only while further pages remain.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
	}

	@Override
	public void setOthers() {
		requestIntegralList();
		dialog = Utils.showWaitDialog(this);
	}

	@Override
	public void onRefresh() {
		isRefresh = true;
		pageNum = 0;
		requestIntegralList();
	}

	@Override
	public void onLoadMore() {
		// With totalPage 3, pageNum 1 passes (2 < 3) and page 2 is requested; at pageNum 2 the
		// call does nothing.
		if ((pageNum + 1) < totalPage){
			isRefresh = false;
			pageNum ++;
			requestIntegralList();
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, String Tag) {
		Utils.dismissWaitDialog(dialog);
		
		listView.stopLoadMore();
		listView.stopRefresh();
		
		// A failed load-more undoes the increment from onLoadMore, so the next pull asks for the
		// same page again; a failed refresh leaves pageNum at 0.
		if (!isRefresh && "http://www.mall.example/integral/1242".equals(Tag)){
			pageNum--;
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response, int result, String Tag) {
		// Returns before the list indicators are stopped and before the dialog is dismissed.
		if (response == null || response.toString().equals("")){
			return;
		}
		
		listView.stopLoadMore();
		listView.stopRefresh();
		
		LLog.d("", "" + response.toString());
		
		Utils.dismissWaitDialog(dialog);
		
		if (Tag.equals("http://www.mall.example/integral/1242")){
			// Result "1200" is treated as success for the list request; any other result shows the
			// server's error text.
			if (response.optString("result").equals("1200")){
				totalPage = response.optInt("totalPage");
				// With totalPage 1 and pageNum 0, load-more is turned off with no toast; with
				// totalPage 3 and pageNum 2, it is turned off and the all-loaded toast appears;
				// with totalPage 3 and pageNum 0, it stays on.
				if (totalPage <= (pageNum + 1)){
					listView.setPullLoadEnable(false);
					if (totalPage > 1){
						Utils.toastError(this, R.string.load_more_all);
					}
				}else{
					listView.setPullLoadEnable(true);
				}
				
				JSONArray commodityArray = response.optJSONArray("commodityList");
				// A missing or empty array leaves the current rows untouched, even on a refresh.
				if (commodityArray != null && commodityArray.length() > 0){
					ArrayList<ExchangedCommodity> scoreArrayList = new ArrayList<ExchangedCommodity>();
					for (int i = 0; i < commodityArray.length(); i++) {
						ExchangedCommodity detail = new ExchangedCommodity();
						// Missing fields fall back to the opt defaults: 0 for ints, NaN for
						// doubles and "" for strings.
						final JSONObject obj = commodityArray.optJSONObject(i);
						detail.setScore(obj.optInt("score"));
						detail.setTotalScore(obj.optInt("totalScore"));
						detail.setPrice(obj.optDouble("price"));
						detail.setCount(obj.optInt("count"));
						detail.setOrderNum(obj.optString("orderNum"));
						detail.setCommId(obj.optString("commId"));
						detail.setCommName(obj.optString("commName"));
						detail.setOrderStatus(obj.optInt("orderStatus"));
						detail.setImgRouteApp(obj.optString("imgRouteApp"));
						detail.setOrderId(obj.optString("orderId"));
						detail.setTotalPrice(obj.optDouble("totalPrice"));
						detail.setOrderTime(obj.optString("orderTime"));
						
						scoreArrayList.add(detail);
					}
					// Old rows are cleared only after the new page has been parsed.
					if (isRefresh) {
						pageNum = 0;
						commodityList.clear();
					}
					commodityList.addAll(scoreArrayList);
					exchangedListAdapter.setData(commodityList);
				}
			}else{
				Utils.toastError(this, response.optString("error"));
			}
		}else if (Tag.equals("http://www.mall.example/integral/1235")){
			// Result "1500" is treated as success for the cancel request.
			if (response.optString("result").equals("1500")){
				Utils.toastError(this, "订单已取消");
				//更新数据
				for (ExchangedCommodity commodity : commodityList) {
					if (commodity.getOrderId().equals(optionCommodity.getOrderId())) {
						commodity.setOrderStatus(4);
					}
				}
				exchangedListAdapter.setData(commodityList);
			}else{
				Utils.toastError(this, response.optString("error"));
			}
		}
	}

	@Override
	public void dataError(int result, JSONObject response) {
		
	}

	//已兑换列表
	public void requestIntegralList(){
		try {
			// A null user id is sent as an empty string; page size is 10.
			RequestParams params = HttpRequesterUtil.requestIntegralExchangedList(Utils.getUserId(this) == null ? "" : Utils.getUserId(this), pageNum, 10);
			ZApplication.useHttp(this, params, "http://www.mall.example/integral/1242", 
					new HttpResponseHandler("http://www.mall.example/integral/1242", this, this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//取消订单
	public void cancelOrder(String orderId){
		RequestParams params = new RequestParams();
		
        // Builds the body {"orderId":"<id>"} by hand and sends it as the "data" form parameter.
        final StringBuffer sb = new StringBuffer();
        try {
            sb.append("{");
            sb.append("\"orderId\":\"" + orderId + "\"");
            sb.append("}");
        } catch (Exception e) {
        }
        
        params.put("data", sb.toString());
        try {
			ZApplication.useHttp(this, params, "http://www.mall.example/integral/1235", 
					new HttpResponseHandler("http://www.mall.example/integral/1235", this, this));
		} catch (Exception e) {
			e.printStackTrace();
		}
        dialog = Utils.showWaitDialog(this);
	}

	@Override
	public void addActivity() {
		
	}

	/**
	 * The row whose button was clicked last; both the cancel response and the payment result read
	 * it.
	 */
	private ExchangedCommodity optionCommodity;
	@Override
	public void onExchangedClick(String Tag, View view, final ExchangedCommodity commodity) {
		optionCommodity = commodity;
		// "PAY" opens the payment screen with request code 18, passing the order id, price and
		// score; "CANCEL" first asks for confirmation.
		if (Tag.equals("PAY")){
			Intent intent = new Intent(this, IntegralOrderPayActivity.class);
			intent.putExtra("orderId", commodity.getOrderId());
			intent.putExtra("payMoney", commodity.getPrice());
			intent.putExtra("payScore", commodity.getScore());
			startActivityForResult(intent, 18);
		}else if (Tag.equals("CANCEL")){
			showDialogCancelOrder(commodity);
		}
	}
	
	private void showDialogCancelOrder(final ExchangedCommodity goods) {
		final HintMessageDialog hintDialog=new HintMessageDialog(IntegralExchangedListActivity.this);  
		// Confirming dismisses the dialog and runs cancelOrder; the other button only dismisses
		// it.
		hintDialog.showDefaultDialogVariableButtons("提醒","确定要取消订单吗?",new HintDialogListener() {
		@Override
		public void submitListener(){
			hintDialog.dismiss();
			cancelOrder(goods.getOrderId());
			}

		@Override
		public void cancelListener() {
			hintDialog.dismiss();
		    }
	    }, "取消","确定");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
		case 18:
			// On a successful payment, rows matching the clicked order are set to status 1 (paid)
			// locally.
			if (resultCode == RESULT_OK){
				//支付成功
				for (ExchangedCommodity exchangedCommodity : commodityList) {
					if (exchangedCommodity.getOrderId().equals(optionCommodity.getOrderId())){
						exchangedCommodity.setOrderStatus(1);
					}
				}
				exchangedListAdapter.setData(commodityList);
			}
			break;
		default:
			break;
		}
	}
}
