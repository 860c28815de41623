/*
 * Searches nearby chefs or dishes by a typed query and shows the results in a pull-to-refresh list
 * that loads ten entries per page. The search button, a type change in the filter popup and the
 * pull-down gesture all go through onRefresh, which resets to page 0 and calls startSearch;
 * pulling up goes through onLoadMore, which advances the page first. startSearch sends the device
 * coordinates, searchType, page index, page size and query, and the reply comes back to onSuccess,
 * onFailure or dataError. These methods share currentPage, isRefresh, totalPage and dataLists.
 * Every outcome ends in stop(), which clears the list's loading indicators.
 */
package com.alvalix.fingerlife.ui.cook;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.SearchChefAdapter;
import com.alvalix.fingerlife.entity.Chef;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.HttpRequesterUtil;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.view.XListView;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/*****
 * 搜索厨师、菜品界面
 */
public class SearchChiefActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, HttpResponse,
		XListView.IXListViewListener {
	private static final String TAG = "SearchChefActivity";
	private ImageButton btn_goback = null;
	private Button tv_tag = null;
	private EditText ed_searchContent = null;
	private Button btn_search = null;
	private XListView lv_searchListView = null;
	private String selectorTag = "xl";

	private int searchType = 0;// 0：搜厨师；1：搜菜品

	private SearchChefAdapter searchChefAdapter = null;
	private PopupWindow pop = null;
	/**
	 * Zero-based page index sent with each request; onRefresh resets it to 0 and onLoadMore
	 * advances it before the request goes out.
	 */
	private int currentPage = 0;
	/**
	 * True when the pending request should replace the list (refresh), false when its rows are
	 * appended (load more); onSuccess and onFailure both branch on it.
	 */
	private boolean isRefresh = false;
	/**
	 * Page count from the last successful reply; onLoadMore compares the next page against it to
	 * decide whether to request more.
	 */
	private int totalPage = 0;
	private ArrayList<Chef> dataLists = null;

	/**
	 * Last trimmed query read by startSearch.
	 */
	private String content = "";
	/**
	 * Coordinates are read from ZApplication once, in setOthers, and turned into strings; later
	 * searches reuse them rather than reading the location again.
	 */
	private String longitude = null;
	private String latitude = null;
	private ImageView nodata;
	@Override
	public void initView() {
		setContentView(R.layout.activity_search_chief);
		btn_goback = (ImageButton) findView(R.id.ibtn_goback);
		tv_tag = (Button) findView(R.id.btn_searchTag);
		ed_searchContent = (EditText) findView(R.id.ed_search_content);
		btn_search = (Button) findView(R.id.btn_start_search);
		lv_searchListView = (XListView) findView(R.id.lv_searchListView);
		nodata=(ImageView) findView(R.id.nodata);
	}

	@Override
	public void setListener() {
		// These views come from initView, so it has to run before this method or the calls fail on
		// null fields.
		btn_goback.setOnClickListener(this);
		tv_tag.setOnClickListener(this);
		btn_search.setOnClickListener(this);

		lv_searchListView.setOnItemClickListener(this);
		// Pulling up stays off until a reply reports more than one page.
		lv_searchListView.setPullLoadEnable(false);
		lv_searchListView.setPullRefreshEnable(true);
		lv_searchListView.setXListViewListener(this);
		lv_searchListView.setOnItemClickListener(this);


	}

	@Override
	public void setOthers() {

		longitude = ZApplication.getLongitude() + "";
		latitude = ZApplication.getLatitude() + "";

		// The adapter holds this same list, so clearing or filling dataLists followed by
		// notifyDataSetChanged or setData changes what the list shows.
		dataLists = new ArrayList<Chef>();

		searchChefAdapter = new SearchChefAdapter(this);
		searchChefAdapter.setData(dataLists);
		lv_searchListView.setAdapter(searchChefAdapter);
	}

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(SearchChiefActivity.this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_goback:
			finish();
			break;
		case R.id.btn_searchTag:// 筛选
			showSelectorPopWindows();
			break;
		case R.id.ll_food:// 搜厨师

			// ll_food and ll_takeout exist only in the popup layout, so these cases run only after
			// showSelectorPopWindows has created pop.
			if (pop.isShowing()) {
				pop.dismiss();
			}

			// Picking the type already in use only closes the popup; a real change clears the old
			// results and searches again with the current query.
			if (searchType != 0) {
				tv_tag.setText("厨师");
				searchType = 0;
				ed_searchContent.setHint("搜索您附近的厨师");
				dataLists.clear();
				searchChefAdapter.notifyDataSetChanged();
				onRefresh();

			}

			break;
		case R.id.ll_takeout:// 搜菜品
			if (pop.isShowing()) {
				pop.dismiss();
			}

			if (searchType != 1) {
				tv_tag.setText("菜品");
				searchType = 1;
				ed_searchContent.setHint("搜索菜品");
				dataLists.clear();
				searchChefAdapter.notifyDataSetChanged();
				onRefresh();
			}
			break;
		case R.id.btn_start_search:
			onRefresh();
			break;
		default:
			break;
		}
	}

	/******
	 * 开始搜索
	 */
	private void startSearch() {
		content = ed_searchContent.getText().toString().trim();
		// trim() on a String never yields null, so in practice only the length check decides; a
		// blank query shows a toast and calls stop() so a pull-refresh started by the gesture does
		// not keep spinning.
		if (content != null && content.length() > 0) {
			try {
				ZApplication.useHttp(SearchChiefActivity.this,
						HttpRequesterUtil.requestChef_SearchChef(longitude,
								latitude, searchType, currentPage, 10, content),
						"http://www.app-server.example/selectChef/1003", new HttpResponseHandler(
								"http://www.app-server.example/selectChef/1003", this,
								SearchChiefActivity.this));
				// The progress dialog is shown only after the request call returns without
				// throwing; if building or sending the request throws, the stack trace is printed
				// and no dialog appears.
				showDialog();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Utils.toastError(this, "请输入搜索内容");
			stop();
		}
	}

	/****
	 * 筛选
	 */
	private void showSelectorPopWindows() {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.chief_popwindow_selector, null);
		LinearLayout tv_food = (LinearLayout) contentView
				.findViewById(R.id.ll_food);
		LinearLayout tv_takeout = (LinearLayout) contentView
				.findViewById(R.id.ll_takeout);

		tv_food.setOnClickListener(this);
		tv_takeout.setOnClickListener(this);

		// A fresh popup is built on every filter tap and replaces the previous one held in pop.
		pop = new PopupWindow(contentView,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		pop.setBackgroundDrawable(new BitmapDrawable()); // 设置背景后点击外部才能关闭弹窗
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		// The offsets are given in dp and converted to pixels, placing the popup 30dp left of and
		// 20dp below the filter button.
		pop.showAsDropDown(tv_tag, Utils.dip2px(-30, this),
				Utils.dip2px(20, this));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is ignored; any other row is read back as a Chef and its chef id is passed to
		// ChefDetailActivity under the key "chiefId".
		if (position != 0) {
			Chef chef = (Chef) parent.getItemAtPosition(position);
			Intent intent = new Intent(SearchChiefActivity.this,
					ChefDetailActivity.class);
			intent.putExtra("chiefId", chef.getChefid());
			startActivity(intent);
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			Throwable throwable, String serverApi) {
		// A failed load-more takes back the page increment from onLoadMore, so the next pull asks
		// for the same page again; a refresh is already at page 0.
		if (!isRefresh) {
			currentPage--;
		}
		dismissDialog();
		stop();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response,
			int action, String serverApi) {
		LLog.i(TAG, "onSuccess===" + response.toString());
		dismissDialog();
		String resultCode = response.optString("result");
		// Replies from other APIs skip straight to stop(); for this API, a result other than
		// "1000" shows the server's "error" text and leaves the list unchanged.
		if (serverApi.equals("http://www.app-server.example/selectChef/1003")) {
			if (resultCode.equals("1000")) {

				this.totalPage = response.optInt("totalPage");
				if (totalPage > 1) {
					lv_searchListView.setPullLoadEnable(true);
				} else {
					lv_searchListView.setPullLoadEnable(false);
				}

				if (dataLists == null) {
					dataLists = new ArrayList<Chef>();
				}

				// For a refresh the old rows are dropped before the new page is added; for load
				// more the new page is appended.
				if (isRefresh) {
					dataLists.clear();
				}

				ArrayList<Chef> newArrayList = optNearbyChef(response);
				if (newArrayList != null && newArrayList.size() > 0) {
					dataLists.addAll(newArrayList);
				}

				if (dataLists != null && dataLists.size() > 0) {
					// Fewer rows than a full run of pages means the server ran out early, so
					// pulling up is turned off; for example, with currentPage 1 the check expects
					// 20 rows, and 15 rows disable it.
					if (dataLists.size() < (currentPage + 1) * 10) {
						lv_searchListView.setPullLoadEnable(false);
					}
					searchChefAdapter.setData(dataLists);
				} else {
					searchChefAdapter.setData(dataLists);
				}

			}else{
				Utils.toastError(this, response.optString("error"));
			}
			// Runs for every reply of this API, error replies included, so the no-data image is
			// updated from the list's current contents.
			Utils.checkData(dataLists, nodata);
		}
		stop();
	}

	/**
	 * Returns an empty list, never null, when "record" is missing or empty; because opt calls are
	 * used, a missing text field becomes an empty string and a missing number becomes 0, and the
	 * "isBook" field fills the pre-book flag.
	 */
	private ArrayList<Chef> optNearbyChef(JSONObject jsonObject) {
		ArrayList<Chef> arr = new ArrayList<Chef>();
		JSONArray jsonArray = jsonObject.optJSONArray("record");
		if (jsonArray != null && jsonArray.length() > 0) {
			Chef nearbyChef = null;
			JSONObject jsonObj = null;
			for (int i = 0; i < jsonArray.length(); i++) {
				jsonObj = jsonArray.optJSONObject(i);
				nearbyChef = new Chef();
				nearbyChef.setChefid(jsonObj.optString("chefid"));
				nearbyChef.setCheflogo(jsonObj.optString("cheflogo"));
				nearbyChef.setChefname(jsonObj.optString("chefname"));
				nearbyChef.setCuisines(jsonObj.optString("cuisines"));
				nearbyChef.setDistance(jsonObj.optString("distance"));
				nearbyChef.setIsopen(jsonObj.optInt("isopen"));
				nearbyChef.setSales(jsonObj.optInt("sales"));
				nearbyChef.setIsPreBook(jsonObj.optInt("isBook"));
				nearbyChef.setCateLogo(jsonObj.optString("cateLogo"));
				arr.add(nearbyChef);
			}
		}

		return arr;
	}

	@Override
	public void dataError(int statusCode, JSONObject response) {
		stop();
	}

	private void stop() {
		// Both indicators are cleared together because the caller may have started from either
		// gesture.
		lv_searchListView.stopLoadMore();
		lv_searchListView.stopRefresh();
	}

	@Override
	public void onRefresh() {
		isRefresh = true;
		currentPage = 0;
		startSearch();
	}

	@Override
	public void onLoadMore() {
		isRefresh = false;
		currentPage++;
		// The page is advanced before the check; for example, with totalPage 3, moving from page 1
		// to 2 fetches the third page, and the next pull moves to 3, and since 3 + 1 > 3 it shows
		// "all loaded" and turns pulling up off.
		if (currentPage + 1 > totalPage) {
			stop();
			Utils.toastError(this, "已经加载所有数据");
			lv_searchListView.setPullLoadEnable(false);
		} else {
			startSearch();
		}
	}
}
