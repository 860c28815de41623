/*
 * Shows the user's coupons in two tabs, unused and used, which share one adapter and one coupons
 * list. requestCoupons asks for page pageIndex of the state chosen by showingUnused. onRefresh and
 * a successful activation reset the page to 0 and set refreshing, while onLoadMore moves to the
 * next page. onSuccess replaces the list or appends to it depending on refreshing, and turns the
 * current list's load-more on or off from totalPage. In "selectCoupon" mode the add button is
 * hidden, pull-to-refresh on the unused list is off and nothing loads at start.
 */
package com.alvalix.fingerlife.ui.users;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.a.CouponsAdapter;
import com.alvalix.fingerlife.entity.Coupons;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.f.JsonResponseHandler;
import com.alvalix.fingerlife.f.RefreshCallback;
import com.alvalix.fingerlife.f.ResponseListener;
import com.alvalix.fingerlife.g.ActivityCollector;
import com.alvalix.fingerlife.g.AppUtils;
import com.alvalix.fingerlife.g.LogUtil;
import com.alvalix.fingerlife.g.RequestBuilder;
import com.alvalix.fingerlife.ui.ActivationActivity;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.view.TitleView;
import com.alvalix.fingerlife.view.XListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**全部优惠券列表*/
public class ActivityAllCouponsList extends BaseActivity implements RefreshCallback, ResponseListener, XListView.LoadListener {

	/** 用户信息 */
	private UserInfo userInfo;

	TabHost tabHost;
	private LinearLayout unusedRuleLayout, usedRuleLayout;
	private XListView unusedListView = null;
	private XListView usedListView = null;

	/** 这里只用一个Adapter */
	CouponsAdapter couponsAdapter = null;
	private TitleView titleView = null;
	/** 优惠券数据 */
	ArrayList coupons = null;

	/** 总页数 */
	private int totalPage = 0;
	/** 页数 */
	int pageIndex = 0;
	/**
	 * True for a reload from page 0, so onSuccess clears the list before adding. False for
	 * load-more, which appends.
	 */
	boolean refreshing = false;

	Dialog loadingDialog = null;

	/** 无数据 */
	private ImageView noDataImage = null;

	/** 那种模式进来 */
	private String mode = "";
	private String unusedText = "";

	/** 是否正在显示 未使用 */
	boolean showingUnused = true;

	@Override
	public void initView() {

		setContentView(R.layout.activity_tab_coupons_list);

		// The tab headers are built before the TabHost is set up, so they can be passed to
		// setIndicator below.
		RelativeLayout unUsedLayout = createTabIndicator(this, "未使用");
		RelativeLayout usedLayout = createTabIndicator(this, "已使用");

		tabHost = (TabHost) findViewById(R.id.tabhost);

		unusedListView = (XListView) findView(R.id.unlistView);
		usedListView = (XListView) findView(R.id.listView);
		titleView = (TitleView) findView(R.id.titleView);
		unusedRuleLayout = (LinearLayout) findView(R.id.rule_layout);
		usedRuleLayout = (LinearLayout) findView(R.id.rule_layout1);
		userInfo = AppUtils.getUserInfo(this);
		noDataImage = (ImageView) findViewById(R.id.nodateimg);

		// setup() must be called before addTab when the TabHost is found by id instead of being
		// hosted by a TabActivity.
		tabHost.setup();
		tabHost.addTab(tabHost.newTabSpec("unUsed").setIndicator(unUsedLayout).setContent(R.id.unused_layout));
		tabHost.addTab(tabHost.newTabSpec("used").setIndicator(usedLayout).setContent(R.id.used_layout));

		// Every header is created in the unselected colour, so the first tab, which starts as
		// current, is coloured as selected here.
		selectFirstTabColor(tabHost);

		showingUnused = true;

	}

	/**
	 * Inflates a tab header and sets the label height from the tab height dimension. The label
	 * starts in the unselected colour, and selectFirstTabColor or updateTabColors change it later.
	 */
	public RelativeLayout createTabIndicator(Context context, String txt) {
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.minitab, null);
		TextView textView = (TextView) layout.findViewById(R.id.tab_label);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textView.getLayoutParams();
		params.height = (int) context.getResources().getDimension(R.dimen.order_tabhost_height);
		textView.setLayoutParams(params);
		textView.setText(txt);
		textView.setTextColor(context.getResources().getColor(R.color.tab_bar_unselect));
		return layout;
	}

	// 设置第一个tab的文字颜色，确保初始选中第一个tab。
	private void selectFirstTabColor(TabHost tabHost) {
		// Does nothing if no tab has been added yet.
		if (tabHost.getTabWidget().getChildCount() > 0) {
			TextView tv = (TextView) tabHost.getTabWidget().getChildAt(0).findViewById(R.id.tab_label);
			tv.setTextColor(getResources().getColor(R.color.tab_bar_select));
		}
	}

	// 更新tabwidget的文字颜色，选中项使用选中颜色，其余使用未选中颜色。
	final void updateTabColors(TabHost host) {

		// The colours follow getCurrentTab, so this must run after the tab has switched. Exactly
		// one header gets the selected colour.
		for (int i = 0; i < host.getTabWidget().getChildCount(); i++) {

			host.getTabWidget().getChildAt(i);
			TextView tv = (TextView) host.getTabWidget().getChildAt(i).findViewById(R.id.tab_label);
			if (host.getCurrentTab() == i)// 选中
			{
				tv.setTextColor(getResources().getColor(R.color.tab_bar_select));

			} else// 不选中
			{
				tv.setTextColor(getResources().getColor(R.color.tab_bar_unselect));

			}
		}
	}

	@Override
	public void bindListeners() {
		titleView.setOnTitleClickListener(this);
		unusedListView.setLoadListener(this);
		// Load-more starts off on both lists, and onSuccess turns it on once a reply reports two
		// or more pages.
		unusedListView.setPullLoadEnable(false);
		usedListView.setLoadListener(this);
		usedListView.setPullLoadEnable(false);
		if (mode != null && mode.equals("selectCoupon")) {
			unusedListView.setPullRefreshEnable(false);
		} else {
			unusedListView.setPullRefreshEnable(true);
		}
		// 未使用 规则
		unusedRuleLayout.setOnClickListener(new UnusedRuleClickListener(this));
		// 使用记录 规则
		usedRuleLayout.setOnClickListener(new UsedRuleClickListener(this));
		// tab切换点击监听
		tabHost.setOnTabChangedListener(new TabChangeListener(this));
	}

	@Override
	public void initData() {
		if (mode != null && mode.equals("selectCoupon")) {
			titleView.getTitleButton(1).setVisibility(View.GONE);
		} else {
			titleView.showRightButton(true, "添加");
		}
		// An existing list is kept, so the adapter and any earlier data share the same object.
		if (coupons == null) {
			coupons = new ArrayList();
		}

		couponsAdapter = new CouponsAdapter(this, coupons);
		couponsAdapter.setAllCouponsMode(true);
		unusedListView.setAdapter(couponsAdapter);
		// Both tabs use the same adapter and list, so whichever tab is showing displays the last
		// data loaded.
		usedListView.setAdapter(couponsAdapter);
		couponsAdapter.notifyDataSetInvalidated();

		if (mode == null || !mode.equals("selectCoupon")) {
			if (loadingDialog != null) {
				loadingDialog.show();
			} else {
				loadingDialog = AppUtils.showLoadingDialog(this);
			}
			requestCoupons();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				// Only an activation result with "isAct" true reloads the current tab from page 0.
				// Any other result changes nothing.
				boolean isAct = data.getBooleanExtra("isAct", false);
				if (isAct) {
					// 标示 激活了优惠卷
					refreshing = true;
					pageIndex = 0;
					requestCoupons();
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	final void requestCoupons() {
		// "0" asks for unused coupons and "1" for used ones, following showingUnused.
		String used = showingUnused ? "0" : "1";
		try {
			ZApplication.sendRequest(
					this,
					RequestBuilder.buildCouponsParams(userInfo.getUserId(), pageIndex, used), "http://www.service.example/userInfo/1210",
					new JsonResponseHandler("http://www.service.example/userInfo/1210", this, this));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public void registerActivity() {

		ActivityCollector.getInstance().addActivity(this);
	}

	@Override
	public void onTitleClick(View view) {

		switch (view.getId()) {
		case R.id.right_button:// 添加优惠卷
			Intent intent = new Intent(this, ActivationActivity.class);
			startActivityForResult(intent, 1);

			break;
		case R.id.left_button:// 返回
			finish();
			break;

		}
	}

	@Override
	public void onRefresh() {
		refreshing = true;
		pageIndex = 0;
		requestCoupons();
	}

	@Override
	public void onLoadMore() {
		refreshing = false;
		pageIndex = pageIndex + 1;
		// pageIndex counts from zero and is compared with totalPage. With totalPage 3, pages 0, 1
		// and 2 load. The call that makes pageIndex 3 turns off load-more and shows the all-loaded
		// toast without sending a request.
		if (totalPage <= pageIndex) {

			/** 暂无更多 */
			if (showingUnused) {
				unusedListView.setPullLoadEnable(false);
			} else {
				usedListView.setPullLoadEnable(false);
			}
			AppUtils.showToastById(this, R.string.load_more_all);
		} else {
			if (showingUnused) {
				unusedListView.setPullLoadEnable(true);
			} else {
				usedListView.setPullLoadEnable(true);
			}
			requestCoupons();
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, String url) {
		AppUtils.dismissDialog(loadingDialog);
		if (showingUnused) {
			unusedListView.setPullLoadEnable(false);
		} else {
			usedListView.setPullLoadEnable(false);
		}
		stopListRefresh();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response, int code, String url) {
		AppUtils.dismissDialog(loadingDialog);
		try {
			String result = response.getString("result");

			if (result.equals("1200")) {
				// totalPage is read on every successful reply, so onLoadMore always checks against
				// the latest count.
				totalPage = response.getInt("totalPage");
				ArrayList temps = new ArrayList();
				temps = parseCoupons(response);

				if (temps != null && temps.size() > 0) {
					// A refresh replaces the list and a load-more appends to it. An empty page
					// shows the no-data image and, on a refresh, clears the old items.
					if (refreshing) {
						if (coupons != null) {
							coupons.clear();
							coupons.addAll(temps);
							couponsAdapter.notifyDataSetChanged();
						}
					} else {
						coupons.addAll(temps);
						couponsAdapter.notifyDataSetChanged();
					}
					noDataImage.setVisibility(View.GONE);

					// A totalPage of 0 or 1 means there is nothing more to load, so pull-to-load
					// stays off.
					if (totalPage < 2) {
						if (showingUnused) {
							unusedListView.setPullLoadEnable(false);
						} else {
							usedListView.setPullLoadEnable(false);
						}
					} else {
						if (showingUnused) {
							unusedListView.setPullLoadEnable(true);
						} else {
							usedListView.setPullLoadEnable(true);
						}

					}

				} else {
					// A refresh that returns nothing empties the old list. An empty load-more page
					// keeps the items already shown.
					if (refreshing && coupons != null) {
						coupons.clear();
						couponsAdapter.notifyDataSetChanged();
					}
					noDataImage.setVisibility(View.VISIBLE);

					if (showingUnused) {
						unusedListView.setPullLoadEnable(false);
					} else {
						usedListView.setPullLoadEnable(false);
					}

				}
			}

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		stopListRefresh();

	}

	@Override
	public void onJsonError(int statusCode, JSONObject response) {
		if (loadingDialog.isShowing()) {
			AppUtils.dismissDialog(loadingDialog);
		}
		// This turns off load-more on the list of the current tab.
		if (showingUnused) {
			unusedListView.setPullLoadEnable(false);
		} else {
			usedListView.setPullLoadEnable(false);
		}
		stopListRefresh();
	}

	/**
	 * Stops both the refresh and load-more spinners, but only on the list of the current tab. This
	 * runs after every kind of reply.
	 */
	private void stopListRefresh() {
		if (showingUnused) {
			unusedListView.stopLoadMore();
			unusedListView.stopRefresh();
		} else {
			usedListView.stopLoadMore();
			usedListView.stopRefresh();
		}
	}

	/**
	 * Returns null rather than an empty list when the response is null or couponsList is missing
	 * or empty. onSuccess treats both cases as no data.
	 */
	private ArrayList parseCoupons(JSONObject response) {

		ArrayList coupons = null;
		if (response != null) {
			LogUtil.info("获取优惠券\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026", response.toString());
			JSONArray couponsArray = response.optJSONArray("couponsList");
			if (couponsArray != null && couponsArray.length() > 0) {
				coupons = new ArrayList();
				for (int i = 0; i < couponsArray.length(); i++) {
					JSONObject object = couponsArray.optJSONObject(i);
					Coupons coupon = new Coupons();
					coupon.setCouponsId(object.optString("couponsId"));
					coupon.setFaceValue(object.optDouble("facevalue"));
					coupon.setStatus(object.optInt("status"));
					coupon.setType(object.optInt("type"));
					// Only outDate, mincharge, status, type and isact are read as ints, and
					// facevalue is read as a double. Missing fields fall back to the optX
					// defaults.
					coupon.setOutDate(object.optInt("outDate"));
					coupon.setMinCharge(object.optInt("mincharge"));//最低消费
					coupon.setIsAct(object.optInt("isact"));//是否激活
					coupon.setCouponsNo(object.optString("couponsNo"));//优惠码
					coupon.setCouponsName(object.optString("couponsName"));//优惠卷名称
					coupon.setBeginTime(object.optString("beginTime"));//有效期 开始时间
					coupon.setEndTime(object.optString("endTime"));//有效期 结束时间

					coupons.add(coupon);
				}
			}
		}
		return coupons;
	}

}
