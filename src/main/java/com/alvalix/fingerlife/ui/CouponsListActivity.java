/*
 * Shows the user's coupons in a paged pull-to-refresh list, in one of two modes set by the
 * "operation" extra. In "selectCoupon" mode the list comes ready-made from the intent's "list"
 * extra, no request is made and refresh is off. Tapping an item toggles the static selectedIndex,
 * and the back button returns the chosen coupon's id, name and face value, or couponsId "0", with
 * RESULT_OK. Otherwise initData shows a progress dialog and fetches page 0. onRefresh, onLoadMore
 * and a return from ActivationActivity request again, and onSuccess either replaces or appends to
 * couponsList according to isRefresh.
 */
package com.alvalix.fingerlife.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.CouponsAdapter;
import com.alvalix.fingerlife.entity.Coupons;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.net.JsonResponseHandler;
import com.alvalix.fingerlife.net.RefreshCallback;
import com.alvalix.fingerlife.net.ResponseListener;
import com.alvalix.fingerlife.util.ActivityCollector;
import com.alvalix.fingerlife.util.AppUtils;
import com.alvalix.fingerlife.util.LogUtil;
import com.alvalix.fingerlife.util.RequestBuilder;
import com.alvalix.fingerlife.view.TitleView;
import com.alvalix.fingerlife.view.XListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponsListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, RefreshCallback, ResponseListener,
		com.alvalix.fingerlife.view.XListView.LoadListener {
	private XListView listView = null;

	private CouponsAdapter couponsAdapter = null;

	private TitleView titleView = null;

	/** 当前选中的条目 */
	public static int selectedIndex = -1;

	// 代金券数据
	private ArrayList couponsList = null;

	// 总页数
	private int totalPage = 0;

	// 页数的下标
	private int pageIndex = 0;

	/**
	 * True makes onSuccess replace the rows and false makes it append them. onRefresh and an
	 * activation result set it to true and onLoadMore sets it to false, so the first load appends
	 * to an empty list.
	 */
	private boolean isRefresh = false;

	private Dialog loadingDialog = null;

	/** 暂无数据提示图 */
	private ImageView emptyImage = null;
	private String operation = "";
	private LinearLayout ruleLayout;
	private String shopId = "";
	private UserInfo user;

	/**
	 * 初始化视图
	 */
	@Override
	public void initView() {
		setContentView(R.layout.activity_coupons_list);
		selectedIndex = -1;
		listView = (XListView) findView(R.id.listView);

		titleView = (TitleView) findView(R.id.titleView);
		ruleLayout = (LinearLayout) findView(R.id.rule_layout);
		user = AppUtils.getUserInfo((Context) this);
		Intent intent = getIntent();
		if (intent != null) {
			operation = getIntent().getStringExtra("operation");
			shopId = getIntent().getStringExtra("shopId");
			// Defaulted so the result intent built in onTitleClick always carries a non-null
			// shopId.
			if (shopId == null) {
				shopId = "";
			}
			if (operation != null && operation.equals("selectCoupon")) {
				if (couponsList == null) {
					couponsList = new ArrayList();
				} else {
					couponsList.clear();
				}
				// This replaces the list prepared just above; if the extra is missing the field
				// becomes null, and initData then substitutes an empty list.
				couponsList = intent.getParcelableArrayListExtra("list");
				selectedIndex = -1;
			}
		}

		emptyImage = (ImageView) findViewById(R.id.nodateimg);
	}

	/**
	 * 事件监听的绑定
	 */
	@Override
	public void initListener() {
		titleView.setOnTitleClickListener(this);
		listView.setOnItemClickListener(this);
		listView.setLoadListener(this);
		// Load more starts disabled; onSuccess enables it only when totalPage is at least 2.
		listView.setPullLoadEnable(false);
		if (operation != null && operation.equals("selectCoupon")) {
			listView.setPullRefreshEnable(false);
		} else {
			listView.setPullRefreshEnable(true);
		}

		ruleLayout.setOnClickListener(new CouponsRuleClickListener(this));
	}

	/**
	 * 初始化数据
	 */
	@Override
	public void initData() {
		if (operation != null && operation.equals("selectCoupon")) {
			titleView.getButton(1).setVisibility(View.GONE);
		} else {
			titleView.setRightButton(true, "");
		}

		if (couponsList == null) {
			couponsList = new ArrayList();
		}
		couponsAdapter = new CouponsAdapter(this, couponsList);
		listView.setAdapter(couponsAdapter);
		couponsAdapter.notifyDataSetInvalidated();

		if (operation != null && operation.equals("selectCoupon")) {
		} else {
			// 打开对话框
			if (loadingDialog != null) {
				loadingDialog.show();
			} else {
				// The progress dialog is created on first use and reused on later calls.
				loadingDialog = AppUtils.showProgressDialog(this);
			}
			requestCouponsData();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 matches the startActivityForResult call in onTitleClick. An "isAct" extra
		// of true means a coupon was activated, so the list reloads from page 0 and its rows are
		// replaced.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			if (data.getBooleanExtra("isAct", false)) {
				isRefresh = true;
				pageIndex = 0;
				requestCouponsData();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 请求代金券列表
	 */
	private void requestCouponsData() {
		try {
			ZApplication.postRequest(
					CouponsListActivity.this,
					RequestBuilder.couponsListParams(user.getUserId(), pageIndex),
					"http://www.alvalix.net/userInfo/1210", new JsonResponseHandler(
							"http://www.alvalix.net/userInfo/1210",
							CouponsListActivity.this, CouponsListActivity.this));
		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		} catch (JSONException e) {

			e.printStackTrace();
		}
	}

	/**
	 * 添加Activity到堆栈
	 */
	@Override
	public void addToActivityStack() {
		ActivityCollector.getInstance().addActivity(this);
	}

	@Override
	public void onTitleClick(View view) {
		switch (view.getId()) {
	
		case R.id.right_button:// 激活代金券
			startActivityForResult(new Intent(this, ActivationActivity.class), 1);
			break;

		case R.id.left_button:
			LogUtil.info("currentSelectIndex", "================" + selectedIndex);
			Intent intent = new Intent();
			// Outside selectCoupon mode onItemClick never changes the index, so it stays -1 and
			// couponsId "0" is returned.
			if (selectedIndex > -1) {
				intent.putExtra("couponsId", ((Coupons) couponsList
						.get(selectedIndex)).getCouponsId());
				intent.putExtra("couponsName", ((Coupons) couponsList
						.get(selectedIndex)).getCouponsName());
				intent.putExtra("faceValue", ((Coupons) couponsList
						.get(selectedIndex)).getFaceValue());
				intent.putExtra("shopId", shopId);
				this.setResult(RESULT_OK, intent);
			} else {
				intent.putExtra("shopId", shopId);
				intent.putExtra("couponsId", "0");
				this.setResult(RESULT_OK, intent);
			}
			finish();
			break;
		}
	}

	/**
	 * 单个条目的点击逻辑
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (operation != null && operation.equals("selectCoupon")) {
			// The row id is used as the index into couponsList. Example: tapping row 2 with status
			// 0 sets selectedIndex to 2, and tapping it again clears it to -1. A coupon whose
			// status is not 0 cannot be selected, and the earlier selection is kept.
			if (selectedIndex == id) {
				selectedIndex = -1;
			} else {
				Coupons coupons = (Coupons) couponsList.get((int) id);
				if (coupons.getStatus() == 0) {
					selectedIndex = (int) id;// 选中的index
				}
				LogUtil.debug("",coupons
						.getCouponsNo() + ".." + selectedIndex);
			}

			// Redraws the rows after the selection changes.
			couponsAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onRefresh() {
		isRefresh = true;
		pageIndex = 0;
		requestCouponsData();
	}

	@Override
	public void onLoadMore() {
		isRefresh = false;
		// pageIndex is incremented before the check and stays incremented even when no request is
		// sent. Example with totalPage 3: the first load more gives 1 and a request, the second
		// gives 2 and a request, and the third gives 3, which disables loading and shows the "all
		// loaded" toast.
		pageIndex++;
		if (totalPage <= pageIndex) {
			listView.setPullLoadEnable(false);
			AppUtils.showToastRes(this, R.string.load_more_all);
		} else {
			listView.setPullLoadEnable(true);
			requestCouponsData();
		}
	}

	/**
	 * 获取的失败
	 */
	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			String failingUrl) {

		AppUtils.dismissDialog(loadingDialog);
		// On failure the list keeps its rows, load more is turned off and both indicators stop.
		listView.setPullLoadEnable(false);
		stopListLoading();
	}

	/** 获取成功 **/
	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response,
			int rawJsonResponse, String actionUrl) {
		AppUtils.dismissDialog(loadingDialog);
		try {

			String result = response.getString("result");
			// Only result "1200" updates the list; other results leave the rows as they are but
			// still stop the indicators below.
			if (result.equals("1200")) {// 代金卷列表
				// getInt throws if totalPage is missing, and the catch then skips the list update.
				totalPage = response.getInt("totalPage");
				ArrayList list = new ArrayList();
				list = parseCouponsList(response);
				if (list != null && list.size() > 0) {
					if (isRefresh) {
						if (this.couponsList != null) {
							// removeAll on the list itself empties it in place, keeping the
							// adapter's reference valid before the list is rebound.
							this.couponsList.removeAll(this.couponsList); // 清空集合
							this.couponsList.addAll(list); // 集合又添加新数据
							listView.setAdapter(couponsAdapter); // 刷新listView
						}
					} else {
						this.couponsList.addAll(list); // 集合又添加新数据
						couponsAdapter.notifyDataSetChanged(); // 刷新listView
					}
					emptyImage.setVisibility(View.GONE);
					// A totalPage below 2 means there is a single page, so load more stays off.
					if (totalPage < 2) {
						listView.setPullLoadEnable(false);
					} else {
						listView.setPullLoadEnable(true);
					}
				} else {// 没有数据
					// An empty reply clears old rows only on refresh. On load more the rows are
					// kept, yet the empty image is still shown and load more is disabled.
					if (isRefresh && this.couponsList != null) {
						this.couponsList.clear(); // 刷新时清空旧数据
						couponsAdapter.notifyDataSetChanged();
					}
					emptyImage.setVisibility(View.VISIBLE);
					listView.setPullLoadEnable(false);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		stopListLoading();
	}

	@Override
	public void onResponseError(int rawJsonResponse, JSONObject response) {
		if (loadingDialog.isShowing()) {
			AppUtils.dismissDialog(loadingDialog);
		}
		listView.setPullLoadEnable(false);
		stopListLoading();
	}

	// 结束列表的刷新和加载状态
	private void stopListLoading() {
		// Both indicators are stopped whichever one was active.
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	/**
	 * Returns null, never an empty list, when the response is null or "couponsList" is missing or
	 * empty; onSuccess treats null and empty alike.
	 */
	private ArrayList parseCouponsList(JSONObject response) {
		Coupons pojo = null;
		ArrayList list = null;
		if (response != null) {

			LogUtil.debug("", response.toString());

			JSONArray array = response.optJSONArray("couponsList");
			if (array != null && array.length() > 0) {
				list = new ArrayList();
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.optJSONObject(i);
					pojo = new Coupons();
					// Missing fields take the org.json opt defaults: an empty string, 0, or NaN
					// for facevalue.
					pojo.setCouponsId(obj.optString("couponsId"));
					pojo.setFaceValue(obj.optDouble("facevalue"));
					pojo.setStatus(obj.optInt("status"));
					pojo.setType(obj.optInt("type"));
					pojo.setOutDate(obj.optInt("outDate"));
					pojo.setMinCharge(obj.optInt("mincharge"));
					pojo.setIsAct(obj.optInt("isact"));
					pojo.setCouponsNo(obj.optString("couponsNo"));
					pojo.setCouponsName(obj.optString("couponsName"));
					pojo.setBeginTime(obj.optString("beginTime"));
					pojo.setEndTime(obj.optString("endTime"));
					list.add(pojo);
				}
				return list;
			}
		}
		return list;
	}
}
