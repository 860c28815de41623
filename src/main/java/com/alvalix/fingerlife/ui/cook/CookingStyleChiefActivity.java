/*
 * Shows a pull-to-refresh list of chefs for one cuisine near the device's location, ten rows per
 * page. setOthers reads the Cuisine extra and the coordinates, connects the adapter to the shared
 * arrayList and sends the first request. onRefresh and onLoadMore set isRefresh and currentpage
 * before calling getNearbyChefList. The asynchronous onSuccess or onFailure then reads those same
 * fields to decide whether to replace rows, append them or roll the page back. Tapping a row opens
 * the chef's details, and the adapter's visit button opens a booking screen for chefs marked open.
 */
package com.alvalix.fingerlife.ui.cook;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.CookingStyleChefAdapter;
import com.alvalix.fingerlife.entity.Chef;
import com.alvalix.fingerlife.entity.Cuisine;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.listener.OnButtonVisitClickListener;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.HttpRequesterUtil;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.view.XListView;
import com.alvalix.fingerlife.view.XListView.IXListViewListener;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CookingStyleChiefActivity extends BaseActivity implements
		HttpResponse, OnItemClickListener, OnButtonVisitClickListener,
		IXListViewListener, OnClickListener {
	private XListView xListView;
	private ImageButton back, search;
	private TextView title;
	private CookingStyleChefAdapter adapter;
	private ArrayList<Chef> arrayList;
	private Dialog waitDialog;
	// 是否为下拉刷新
	private boolean isRefresh = true;
	// 总的页数
	private int totalPage = 0;
	// 当前的页数
	private int currentpage = 0;
	/**
	 * Stays empty when no Cuisine extra arrives, and is then sent as the cuisine filter as it is.
	 */
	private String cuisineid = "";
	private ImageView nodata;
	// 经纬度
	private String longitude = null;
	private String latitude = null;
	private Cuisine cuisine;

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_cooking_style_chief);
		xListView = (XListView) findView(R.id.xlistView);
		title = (TextView) findView(R.id.title);
		back = (ImageButton) findView(R.id.takeout_back);
		search = (ImageButton) findView(R.id.takeout_search);
		nodata = (ImageView) findView(R.id.nodata);
	}

	@Override
	public void setListener() {
		search.setOnClickListener(this);
		back.setOnClickListener(this);
		xListView.setOnItemClickListener(this);
		xListView.setXListViewListener(this);
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(true);
	}

	@Override
	public void setOthers() {
		// String concatenation turns the numeric coordinates into the strings the request builder
		// takes. They are read only once, so every later refresh reuses this position.
		longitude = ZApplication.getLongitude() + "";
		latitude = ZApplication.getLatitude() + "";
		cuisine = (Cuisine) getIntent().getSerializableExtra("cuisine");
		if (cuisine != null) {
			title.setText(cuisine.getCuisineName());
			cuisineid = cuisine.getCuisineId() + "";
		}
		// 页面上的这个主厨集合
		arrayList = new ArrayList<Chef>();
		adapter = new CookingStyleChefAdapter(this);
		xListView.setAdapter(adapter);
		adapter.setData(arrayList);
		adapter.setOnButtonVisitClickListener(this);
		// Shown once here. Every success or failure callback dismisses it, including callbacks
		// from later refreshes.
		waitDialog = Utils.showWaitDialog(this);
		// 获取数据
		getNearbyChefList(longitude, latitude, cuisineid);
	}

	/**
	 * 周围主厨列表
	 * 
	 * @param mapx
	 *            经度
	 * @param mapy
	 *            纬度
	 * @param cuisineId
	 *            菜系
	 */
	private void getNearbyChefList(String mapx, String mapy, String cuisineId) {
		try {
			// currentpage is read when this call is made, so callers must set it first. The 10
			// here matches the per-page size that onSuccess uses to decide when no more pages
			// exist.
			ZApplication.useHttp(
					CookingStyleChiefActivity.this,
					HttpRequesterUtil.requestChef_CookerList(mapx, mapy, 1,
							currentpage, 10, cuisineId),
					"http://www.service.example/selectChef/1001",
					new HttpResponseHandler(
							"http://www.service.example/selectChef/1001", this,
							CookingStyleChiefActivity.this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			String action) {
		// A failed load-more rolls the page back so the next pull asks for the same page again.
		// The > 0 guard keeps the page from going negative.
		if (!isRefresh && currentpage > 0) {
			currentpage--;
		}
		Utils.checkData(arrayList, nodata);
		stop();
		Utils.dismissWaitDialog(waitDialog);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject response, int result, String action) {
		LLog.d("", response.toString());
		// Rows are taken only when result is the string "1000". Any other value shows the server's
		// error text and leaves the list unchanged.
		if (response.optString("result").equals("1000")) {
			totalPage = response.optInt("totalPage");
			if (totalPage > 1) {
				xListView.setPullLoadEnable(true);
			} else {
				xListView.setPullLoadEnable(false);
			}
			ArrayList<Chef> newArrayList = optNearbyChef(response);
			if (isRefresh) {
				// Removing every element empties the list in place. The same instance that was
				// passed to the adapter then receives the fresh first page.
				arrayList.removeAll(arrayList);
				arrayList.addAll(newArrayList);
			} else {
				arrayList.addAll(newArrayList);
			}
			if (arrayList != null && arrayList.size() > 0) {
				// Having fewer rows than ten per loaded page means the last page was short. For
				// example, page 0 with 7 rows gives 7 < 10, and after page 1 a total of 16 gives
				// 16 < 20, so load-more is turned off in both cases.
				if (arrayList.size() < ((currentpage + 1) * 10)) {
					xListView.setPullLoadEnable(false);
				}
				adapter.setData(arrayList);
			} else {
				adapter.setData(arrayList);
			}
		} else {
			Utils.toastError(this, response.optString("error"));
		}
		Utils.checkData(arrayList, nodata);
		stop();
		Utils.dismissWaitDialog(waitDialog);
	}

	@Override
	public void dataError(int result, JSONObject response) {
	}

	/**
	 * 获取周围主厨
	 * 
	 * @param response
	 * @return
	 */
	private ArrayList<Chef> optNearbyChef(JSONObject response) {
		JSONArray array;
		JSONObject jsonObj;
		ArrayList<Chef> newArrayList = new ArrayList<Chef>();
		// A missing or empty "record" array yields an empty list, so a refresh then clears the
		// screen.
		array = response.optJSONArray("record");
		if (array != null && array.length() > 0) {
			int length = array.length();
			for (int i = 0; i < length; i++) {
				jsonObj = array.optJSONObject(i);
				Chef chef = new Chef();
				chef.setChefid(jsonObj.optString("chefid"));
				chef.setCheflogo(jsonObj.optString("cheflogo"));
				chef.setChefname(jsonObj.optString("chefname"));
				chef.setCuisines(jsonObj.optString("cuisines"));
				chef.setDistance(jsonObj.optString("distance"));
				chef.setIsopen(jsonObj.optInt("isopen"));
				chef.setSales(jsonObj.optInt("sales"));
				chef.setCateLogo(jsonObj.optString("cateLogo"));
				newArrayList.add(chef);
			}
		}
		return newArrayList;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Position 0 is ignored. Other positions are resolved through the AdapterView rather than
		// arrayList, so no offset is applied here.
		if (arg2 != 0) {
			Chef chef = (Chef) arg0.getItemAtPosition(arg2);
			Intent intent = new Intent(CookingStyleChiefActivity.this,
					ChefDetailActivity.class);
			intent.putExtra("chiefId", chef.getChefid());
			startActivity(intent);
		}
	}

	@Override
	public void onButtonVisitClick(int position) {
		// Booking opens only when the chef's isopen flag is non-zero; otherwise the tap does
		// nothing. The position indexes arrayList directly.
		if (arrayList.get(position).getIsopen() != 0) {
			Intent intent = new Intent(CookingStyleChiefActivity.this,
					CookPrebookOrderActivity.class);
			intent.putExtra("chef", arrayList.get(position));
			startActivity(intent);
		}

	}

	@Override
	public void onRefresh() {
		isRefresh = true;
		// Resetting to page 0 before the request makes onSuccess replace the list instead of
		// appending to it.
		currentpage = 0;
		getNearbyChefList(longitude, latitude, cuisineid);

	}

	@Override
	public void onLoadMore() {
		isRefresh = false;
		// The page is advanced before the bound check. With totalPage 3 and currentpage 1, it
		// becomes 2, and 3 > 3 is false, so page 2 is fetched. From 2 it becomes 3, 4 > 3 is true,
		// and the spinner stops with a notice instead of a request.
		currentpage++;
		if ((currentpage + 1) > totalPage) {
			stop();
			Utils.toastError(this, "已经加载所有数据");
			xListView.setPullLoadEnable(false);
		} else {
			getNearbyChefList(longitude, latitude, cuisineid);
		}
	}

	/****
	 * 停止刷新
	 * 
	 * */
	private void stop() {
		// Both spinners are stopped because a callback doesn't know which gesture started the
		// request.
		xListView.stopLoadMore();
		xListView.stopRefresh();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.takeout_back:
			finish();
			break;
		case R.id.takeout_search:
			Intent intent = new Intent(this, SearchChiefActivity.class);
			startActivity(intent);
			break;
		}
	}
}
