/*
 * Searches nearby companies or technicians by keyword and shows the results page by page in a
 * pull-to-refresh list. The search button, a pull-down or a category change from the popup calls
 * onRefresh, which resets to page 0. A pull-up calls onLoadMore, which moves to the next page
 * unless the last page is passed. Both go through startSearch, which posts one request whose
 * answer arrives in onSuccess, onFailure or dataError. Those handlers share isRefresh and
 * currentPage to decide whether to replace or append rows and to roll back a failed page. The type
 * field ("0" company, "1" technician) picks the request, the parsing in optNearbyChef and the
 * detail screen a tap opens.
 */
package com.alvalix.fingerlife.ui.homemaking;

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

import com.loopj.android.http.RequestParams;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.SearchHomeMakingAdapter;
import com.alvalix.fingerlife.constants.Constant;
import com.alvalix.fingerlife.dialog.WaitDialog;
import com.alvalix.fingerlife.entity.CollectionInfo;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.view.XListView;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 家政搜索（公司/技师）
 * 
 */
public class SearchHomeMakingActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, HttpResponse, XListView.IXListViewListener {

	private static final String TAG = "SearchHomeMakingActivity";
	private ImageButton btn_goback = null; // 返回
	private Button tv_tag = null; // 类别
	private EditText ed_searchContent = null; // 搜索框
	private Button btn_search = null; // 搜索
	private XListView lv_searchListView = null; // 搜索结果列表
	private String selectorTag = "xl";
	private SearchHomeMakingAdapter searchAdapter = null; // 适配器
	private PopupWindow pop = null; // 弹出框
	private WaitDialog wait = null; // 等待框
	/**
	 * Zero-based page index sent as currentPage. onRefresh sets it to 0, onLoadMore raises it, and
	 * a failed load-more lowers it again.
	 */
	private int currentPage = 0; // 当前页
	/**
	 * True after onRefresh and false after onLoadMore. The response handlers read it to choose
	 * between replacing and appending rows, and between keeping and rolling back the page.
	 */
	private boolean isRefresh = false; // 是否刷新还是加载
	/**
	 * Taken from the last successful response and 0 before that, so a load-more before any success
	 * stops at once (currentPage 1 >= 0).
	 */
	private int totalPage = 0; // 总页数
	private ArrayList<CollectionInfo> dataLists = null; // 搜索结果集合
	private String content = ""; // 搜索内容
	private String longitude = null; // 经度
	private String latitude = null; // 纬度
	private ImageView nodata;// 无数据
	private String type = "0";// 0公司，1技师
	@Override
	public void initView() {
		setContentView(R.layout.activity_search_chief);
		btn_goback = (ImageButton) findView(R.id.ibtn_goback);
		tv_tag = (Button) findView(R.id.btn_searchTag);
		ed_searchContent = (EditText) findView(R.id.ed_search_content);
		btn_search = (Button) findView(R.id.btn_start_search);
		lv_searchListView = (XListView) findView(R.id.lv_searchListView);
		nodata = (ImageView) findView(R.id.nodata);
		tv_tag.setText("公司");
		ed_searchContent.setHint("搜索您附近的公司");
	}

	@Override
	public void setListener() {
		btn_goback.setOnClickListener(this);
		tv_tag.setOnClickListener(this);
		btn_search.setOnClickListener(this);
		// 设置XListView
		lv_searchListView.setOnItemClickListener(this);
		// Load-more stays off until a successful response reports more than one page.
		lv_searchListView.setPullLoadEnable(false);
		lv_searchListView.setPullRefreshEnable(true);
		lv_searchListView.setXListViewListener(this);
	}

	@Override
	public void setOthers() {
		longitude = ZApplication.getLongitude() + "";
		latitude = ZApplication.getLatitude() + "";
		dataLists = new ArrayList<CollectionInfo>();
		searchAdapter = new SearchHomeMakingAdapter(this);
		// The list is created before the adapter and handed to it; later row changes are made on
		// this list and followed by notifyDataSetChanged or setData.
		searchAdapter.setData(type, dataLists);
		lv_searchListView.setAdapter(searchAdapter);
	}

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_goback:
			finish();
			break;
		case R.id.btn_searchTag:
			showSelectorPopWindows();
			break;
			// 技师类别
		case R.id.ll_takeout:
			if (pop.isShowing()) {
				pop.dismiss();
			}
			// Choosing the category already shown does nothing. Switching clears the old rows and
			// reruns the search for the new type with the current keyword.
			if (!"1".equals(type)) {
				tv_tag.setText("技师");
				type = "1";
				ed_searchContent.setHint("搜索技师");
				dataLists.clear();
				searchAdapter.notifyDataSetChanged();
				onRefresh();
			}
			break;
		case R.id.ll_food:
			if (pop.isShowing()) {
				pop.dismiss();
			}
			if (!"0".equals(type)) {
				tv_tag.setText("公司");
				type = "0";
				ed_searchContent.setHint("搜索您附近的公司");
				dataLists.clear();
				searchAdapter.notifyDataSetChanged();
				onRefresh();
			}
			break;
		case R.id.btn_start_search:
			// A new search always restarts from page 0 rather than continuing the current paging.
			onRefresh();
			break;
		}

	}
	
	/** 开始搜索 */
	private void startSearch() {
		if (dataLists == null) {
			dataLists = new ArrayList<CollectionInfo>();
		}
		// The keyword is trimmed, so text made only of spaces counts as empty and no request is
		// sent.
		content = ed_searchContent.getText().toString().trim();
		if (content != null && content.length() > 0) {
			try {
				RequestParams params = new RequestParams();
				StringBuffer buffer = new StringBuffer();
				// The body is built as a single-quoted JSON string and parsed by JSONObject; the
				// keyword goes in quoted, so a quote or brace in it is kept as text.
				buffer.append("{'searchType':'").append(type)
						.append("','keyword':").append(JSONObject.quote(content)).append(",'cityId':'")
						.append(Constant.BDLocationCityCode)
						.append("','currentPage':").append(currentPage)
						.append(",'pageNum':").append(10)
						.append("}");
				// Parsing turns the single-quoted text into a JSONObject; for example, type "1"
				// and page 2 give searchType "1", currentPage 2 and pageNum 10. A parse error
				// falls into the catch below.
				JSONObject obj = new JSONObject(buffer.toString());
				params.put("data", obj);
				// The URL serves both as the address and as the handler's tag, and onSuccess
				// compares the tag with the same string to recognise this reply.
				ZApplication.useHttp(
						this,
						params,
						"http://www.service.example/mobileSisters/1018",
						new HttpResponseHandler("http://www.service.example/mobileSisters/1018", this,
								this));
				// The dialog is shown here for a load-more request and in onRefresh for a refresh;
				// every response path calls dismissDialog.
				if (!isRefresh) {
					showDialog();// 显示等待框
				}
			} catch (Exception e) {
				// With no request sent, stop closes the dialog and both list indicators so the
				// list is not left spinning.
				e.printStackTrace();
				stop();
			}

		} else {
			// An empty keyword ends the refresh or load-more that called this method, without a
			// request.
			Utils.toastError(SearchHomeMakingActivity.this, "请输入搜索内容");
			stop();
		}
	}

	/** 显示选择公司或者技师 */
	private void showSelectorPopWindows() {
		// A new popup is built on every tap of the category button, and pop always holds the
		// latest one.
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.homemaking_popwindow_selector, null);
		LinearLayout tv_takeout = (LinearLayout) contentView
				.findViewById(R.id.ll_takeout);
		LinearLayout tv_food = (LinearLayout) contentView
				.findViewById(R.id.ll_food);
		tv_takeout.setOnClickListener(this);

		tv_food.setOnClickListener(this);
		// 构造弹出窗体
		pop = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// With a background drawable set and outside touches enabled, touching outside the window
		// dismisses it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		// The offsets are given in dp and converted to pixels: the window opens 30dp to the left
		// of and 20dp below the category button.
		pop.showAsDropDown(tv_tag, Utils.dip2px(-30, this),
				Utils.dip2px(20, this));

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Position 0 is skipped as the list's header row; other positions are passed unchanged to
		// getItemAtPosition.
		if (position != 0) {
			// Companies open CompanyDetailActivity with compId and technicians open
			// CompPeopleDetailActivity with sisterId; both send the id that optNearbyChef stored
			// for the row.
			if (type.equals("0")) {
				CollectionInfo collectionInfo = (CollectionInfo) parent.getItemAtPosition(position);
				Intent intent = new Intent(SearchHomeMakingActivity.this,
						CompanyDetailActivity.class);
				intent.putExtra("compId", collectionInfo.getId());
				startActivity(intent);
			} else {
				CollectionInfo collectionInfo = (CollectionInfo) parent.getItemAtPosition(position);
				Intent intent = new Intent(SearchHomeMakingActivity.this,
						CompPeopleDetailActivity.class);
				intent.putExtra("sisterId", collectionInfo.getId());
				startActivity(intent);
			}
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			Throwable throwable, String tag) {
		// A failed load-more undoes the increment from onLoadMore, so the next pull-up asks for
		// the same page again; a failed refresh stays at page 0.
		dismissDialog();// 关闭等待框
		if (!isRefresh) {
			currentPage--;
		}
		stop();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject response, int requestCode, String tag) {
		LLog.d(TAG, "onSuccess===" + response.toString());
		dismissDialog();// 关闭等待框
		String resultCode = response.optString("result");// 解析返回值
		if (tag.equals("http://www.service.example/mobileSisters/1018")) {
			// "1000" is treated as success; any other result shows the server's error text and
			// leaves the rows as they are.
			if (resultCode.equals("1000")) {
				totalPage = response.optInt("totalPage");// 获取总页数
				if (totalPage > 1) {
					lv_searchListView.setPullLoadEnable(true);
				} else {
					lv_searchListView.setPullLoadEnable(false);
				}
				ArrayList<CollectionInfo> newArrayList = optNearbyChef(response);
				// An empty or missing record array gives null; a refresh clears the previous rows
				// first, so checkData then decides on the nodata view from that list.
				if (isRefresh) {
					dataLists.clear();
					searchAdapter.notifyDataSetChanged();
				}
				// An empty page adds nothing, so after a refresh the list stays cleared and after
				// a load-more it keeps its earlier rows.
				if (newArrayList != null && newArrayList.size() > 0) {
					if (isRefresh) {
						dataLists.clear();
						dataLists.addAll(newArrayList);
					} else {
						dataLists.addAll(newArrayList);
					}
				}
				if (dataLists != null && dataLists.size() > 0) {

					// Turns load-more off when the page just shown is at or beyond totalPage, for
					// example currentPage 0 with totalPage 0.
					if (currentPage >= totalPage) {
						lv_searchListView.setPullLoadEnable(false);
					}
					searchAdapter.setData(type, dataLists);
				}

			} else {
				Utils.toastError(this, response.optString("error"));
			}
			// Runs for both success and error results of this request, so the nodata view always
			// matches the list afterwards.
			Utils.checkData(dataLists, nodata);
		}
		// Runs for every response, whatever its tag, so the pull indicators always stop.
		stop();
	}

	/**
	 * 解析搜索结果列表（公司或技师）
	 * 
	 * @param response
	 * @return 结果为空时返回null
	 */
	private ArrayList<CollectionInfo> optNearbyChef(JSONObject response) {
		// Both branches read the same "record" array but take different keys (compId and compName
		// for companies, sisterId and sisterName for technicians); the id is stored as both id and
		// cafeteriaId.
		ArrayList<CollectionInfo> newArrayList = new ArrayList<CollectionInfo>();
		if (type.equals("0")) {
			JSONArray array = response.optJSONArray("record");
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonObj = array.optJSONObject(i);
					CollectionInfo collectionInfo = new CollectionInfo();
					String id = jsonObj.optString("compId");
					String serverType = jsonObj.optString("services");
					String logo = jsonObj.optString("complogo");
					String title = jsonObj.optString("compName");
					String isOpen = jsonObj.optString("isOpen");
					collectionInfo.setCateLogo(jsonObj.optString("cateLogo"));
					collectionInfo.setHallName(title);
					collectionInfo.setId(id);
					collectionInfo.setIsOpen(isOpen);
					collectionInfo.setLogo(logo);
					collectionInfo.setServerType(serverType);
					collectionInfo.setCafeteriaId(id);
					newArrayList.add(collectionInfo);
				}
				return newArrayList;
			}
		} else {
			JSONArray array = response.optJSONArray("record");
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonObj = array.optJSONObject(i);
					CollectionInfo collectionInfo = new CollectionInfo();
					String title = jsonObj.optString("sisterName");
					String id = jsonObj.optString("sisterId");
					String logo = jsonObj.optString("complogo");
					String isOpen = jsonObj.optString("isOpen");
					String spend = jsonObj.optString("services");
					String companyto = jsonObj.optString("compName");
					collectionInfo.setCompanyTo(companyto);
					collectionInfo.setHallName(title);
					collectionInfo.setCafeteriaId(id);
					collectionInfo.setIsOpen(isOpen);
					collectionInfo.setLogo(logo);
					collectionInfo.setServerType(spend);
					collectionInfo.setId(id);
					newArrayList.add(collectionInfo);
				}
				return newArrayList;
			}
		}

		// Reached when "record" is missing or empty; callers treat null as "no new rows".
		return null;
	}

	@Override
	public void dataError(int requestCode, JSONObject e) {
		// Handles a data error the same way as onFailure, including the page rollback after a
		// failed load-more.
		dismissDialog();// 关闭等待框
		if (!isRefresh) {
			currentPage--;
		}
		stop();
	}

	/** 结束下拉刷新和上拉加载 */
	private void stop() {
		dismissDialog();// 关闭等待框
		// Both indicators are stopped because this one method ends either kind of load.
		lv_searchListView.stopLoadMore();
		lv_searchListView.stopRefresh();
	}

	@Override
	public void onRefresh() {

		// isRefresh is set before the request so the handlers can treat the reply as a refresh.
		// The dialog is shown here because startSearch shows it only for load-more.
		isRefresh = true;
		currentPage = 0;
		showDialog(); // 开启等待框
		startSearch();// 调用接口获取数据
	}

	@Override
	public void onLoadMore() {
		isRefresh = false;
		// The page is raised before the check. For example, with totalPage 3 and currentPage 2, it
		// becomes 3, no request is sent and load-more is turned off; the next refresh resets it.
		currentPage++;
		if (currentPage >= totalPage) {
			stop();// 停止加载和刷新
			Utils.toastError(SearchHomeMakingActivity.this, "已经加载所有数据");
			lv_searchListView.setPullLoadEnable(false);
		} else {
			startSearch();// 调用接口获取数据
		}
	}

}
