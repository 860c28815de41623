/*
 * Shows the user's balance and card balance in a list header, above a paged list of account
 * changes loaded 10 records at a time from one endpoint. Pull-to-refresh resets to page 0 and
 * replaces the list, while load-more moves pageNum forward and appends. pageNum, totalPage and
 * isRefresh are shared by the request method, the HTTP callbacks and the list listener methods.
 * Tapping the market row opens either a payment screen or a web page, depending on an intent
 * extra.
 */
package com.alvalix.fingerlife.ui.integral;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.ui.common.ActivitiesWebViewActivity;
import com.alvalix.fingerlife.ui.users.recharge.PaymentMethodActivity;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.HttpRequesterUtil;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.view.RollViewPager;
import com.alvalix.fingerlife.view.XListView;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class IntegralBalanceDetailActivity extends BaseActivity implements
		HttpResponse, RollViewPager.OnPagerClickCallback, XListView.IXListViewListener, View.OnClickListener {
	private TextView balance;
	private TextView cardbalance;
	private XListView listView;
	/**
	 * The one list held by the adapter; a refresh clears it in place and then hands the same list
	 * back through setData.
	 */
	private ArrayList<BalanceDetail> balanceList;
	private BalanceDetailListAdapter detailListAdapter;
	/**
	 * True means the next successful reply replaces the list, and false means it is appended; it
	 * starts true, so the first load replaces.
	 */
	private boolean isRefresh = true;
	private int totalPage = 0;
	/**
	 * Zero-based page index; both onSuccess and onFailure can rewrite it.
	 */
	private int pageNum = 0;
	private View mHeadView;
	private RelativeLayout market_layout;
	private String actionRechargeUrl;
	private double totalMoney;
	private double cardtotalMoney;

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_integral_main);
		setToolbar("我的余额", null);
		// May be null, and onClick uses that to pick the payment screen instead of the web page.
		actionRechargeUrl = getIntent().getStringExtra("actionRechargeUrl");
		mHeadView = LayoutInflater.from(this).inflate(
				R.layout.integral_balance_detail_listview_header, null);
		balance = (TextView) mHeadView.findViewById(R.id.balance);
		cardbalance = (TextView) mHeadView.findViewById(R.id.balance2);
		market_layout = (RelativeLayout) mHeadView
				.findViewById(R.id.market_layout);
		listView = (XListView) findView(R.id.listView);
		listView.addHeaderView(mHeadView);
		// Load-more stays off until a reply reports more pages than the current one.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		balanceList = new ArrayList<BalanceDetail>();
		detailListAdapter = new BalanceDetailListAdapter(this, balanceList);
		listView.setAdapter(detailListAdapter);
	}

	@Override
	public void setListener() {
		listView.setXListViewListener(this);
		market_layout.setOnClickListener(this);
	}

	@Override
	public void setOthers() {
		requestIntegralDetailList();
	}

	public void requestIntegralDetailList() {
		try {
			// A null user id is sent as an empty string; the current pageNum is requested with a
			// page size of 10.
			ZApplication.useHttp(
					IntegralBalanceDetailActivity.this,
					HttpRequesterUtil.requestIntegralDetailList(
							(Utils.getUserId(IntegralBalanceDetailActivity.this) == null ? ""
									: Utils.getUserId(IntegralBalanceDetailActivity.this)),
							pageNum, 10),
					"http://api.example/integral/1243",
					new HttpResponseHandler("http://api.example/integral/1243",
							IntegralBalanceDetailActivity.this,
							IntegralBalanceDetailActivity.this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			String action) {
		listView.stopLoadMore();
		listView.stopRefresh();
		// Rolls back the increment from onLoadMore so the same page is asked for again: a failed
		// load of page 2 leaves pageNum at 1.
		if (!isRefresh)
			pageNum--;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject response, int result, String action) {
		listView.stopLoadMore();
		listView.stopRefresh();
		if (response == null || response.toString().equals("")) {
			return;
		}
		LLog.d(action + "\n", "" + response.toString());
		String resultCode = response.optString("result").toString();
		// Replies for this URL are matched but nothing is done with them on this screen.
		if (action.equals("http://api.example/integral/1232")) {
			if (resultCode.equals("1200")) {
			}
		} else if (action.equals("http://api.example/integral/1243")) {
			listView.stopLoadMore();
			listView.stopRefresh();
			if (resultCode.equals("1200")) {
				totalPage = response.optInt("totalPage");
				// The server's pageNo overwrites the local page index.
				pageNum = response.optInt("pageNo");
				totalMoney = response.optDouble("totalMoney");
				balance.setText(totalMoney + "元");
				cardtotalMoney = response.optDouble("rechargeCardMoney");
				cardbalance.setText(cardtotalMoney + "元");

				// Example: with totalPage 3 and pageNo 2, 3 <= 3 holds, so load-more is switched
				// off.
				if (totalPage <= pageNum + 1) { // 不可以加载更多
					listView.setPullLoadEnable(false);
					// The "all loaded" toast appears only for lists with more than one page.
					if (totalPage > 1)
						Utils.toastError(IntegralBalanceDetailActivity.this,
								R.string.load_more_all);
				} else { // 能够加载更多
					listView.setPullLoadEnable(true);
				}
				JSONArray scoreRecordArray = response
						.optJSONArray("accountList");
				// An empty or missing accountList leaves the current list unchanged, even on a
				// refresh.
				if (scoreRecordArray != null && scoreRecordArray.length() > 0) {
					ArrayList<BalanceDetail> scoreArrayList = new ArrayList<BalanceDetail>();
					for (int i = 0; i < scoreRecordArray.length(); i++) {
						BalanceDetail detail = new BalanceDetail();
						JSONObject obj = scoreRecordArray.optJSONObject(i);
						detail.setBalance(obj.optDouble("balance"));
						detail.setChangeType(obj.optInt("changeType"));
						detail.setCreateTime(obj.optString("createTime"));
						detail.setIncome(obj.optDouble("income"));
						detail.setPayout(obj.optDouble("payout"));
						detail.setRemark(obj.optString("remark"));
						scoreArrayList.add(detail);
					}
					// On a refresh, pageNum is forced back to 0 after the server value and the old
					// rows are cleared before the new ones are added.
					if (isRefresh) {
						pageNum = 0;
						balanceList.clear();
					}
					balanceList.addAll(scoreArrayList);
					detailListAdapter.setData(balanceList);
				}
			}
		}
	}

	@Override
	public void dataError(int result, JSONObject response) {

	}

	@Override
	public void onPagerClick(int position) {

	}

	@Override
	public void onRefresh() {
		isRefresh = true;
		pageNum = 0;
		requestIntegralDetailList();
	}

	@Override
	public void onLoadMore() {
		// Example: with totalPage 3 and pageNum 1, 2 < 3, so page 2 is requested; on the last page
		// the call does nothing.
		if (pageNum + 1 < totalPage) {
			isRefresh = false;
			pageNum++;
			requestIntegralDetailList();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.market_layout:
			// With a null or empty URL, PaymentMethodActivity opens. Otherwise the web view gets
			// the URL with isFullPath set to true and isTitleBarShown set to false.
			if (actionRechargeUrl == null || actionRechargeUrl.equals("")) {
				final Intent mIntent = new Intent(this,
						PaymentMethodActivity.class);
				startActivity(mIntent);
			} else {
				final Intent mIntent = new Intent(this,
						ActivitiesWebViewActivity.class);
				mIntent.putExtra("url", actionRechargeUrl);
				mIntent.putExtra("isFullPath", true);
				mIntent.putExtra("isTitleBarShown", false);
				startActivity(mIntent);
			}
			break;
		}

	}

}
