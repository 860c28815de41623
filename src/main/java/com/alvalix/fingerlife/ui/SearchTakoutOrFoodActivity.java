/*
 * Searches merchants by keyword and shows the results a page at a time in a pull-to-refresh
 * XListView. A popup sets the search kind (seekType), and three tabs set the sort order
 * (sortType); neither starts a request by itself. searchTakeout builds the request from the input
 * text, seekType, belong (read from the launching intent), sortType and currentPage. onSuccess
 * parses the "seek" array into TakeOutMerchant objects, gathers them in results, and turns
 * pull-to-load-more on while more pages remain. currentPage is raised before a load-more request
 * and lowered again whenever that request is not used. Tapping a result opens MenuActivity with
 * the merchant.
 */
package com.alvalix.fingerlife.ui;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.b.a.a.r;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.TakeOutResultAdapter;
import com.alvalix.fingerlife.dialog.LoadingDialog;
import com.alvalix.fingerlife.entity.TakeOutMerchant;
import com.alvalix.fingerlife.http.JsonResponseHandler;
import com.alvalix.fingerlife.http.ResponseListener;
import com.alvalix.fingerlife.util.AppManager;
import com.alvalix.fingerlife.util.AppUtils;
import com.alvalix.fingerlife.util.LogUtil;
import com.alvalix.fingerlife.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class SearchTakoutOrFoodActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ResponseListener , XListView.OnRefreshListener{

	private ImageButton backButton = null;
	private Button tagButton = null;
	private EditText searchInput = null;
	private Button searchButton = null;
	private XListView resultList = null;
	private LinearLayout tabSales  = null;
	private LinearLayout tabRating = null;
	private LinearLayout tabScore = null;
	private TextView tabSalesText = null;
	private TextView tabRatingText = null;
	private TextView tabScoreText = null;
	private View tabSalesIndicator  = null;
	private View tabRatingIndicator = null;
	private View tabScoreIndicator = null;
	
	// 排序类型
	private String sortType = "xl";
	
	// 搜索类型(美食:ms, 餐厅:ct)
	private String seekType = "ct";

	private TakeOutResultAdapter resultAdapter = null;

	private PopupWindow categoryPopup = null;
	
	private LoadingDialog loadingDialog = null;
	
	private int currentPage = 0;
	
	/**
	 * All pages of the current search gathered in order. Cleared by the search button and by
	 * onRefresh before page 0 is requested.
	 */
	private List results = null;

	// 5：校园  7：早餐
		private int belong = 1;

	@Override
	public void initView() {
		setContentView(R.layout.activity_search_food_takeout);
		belong = getIntent().getIntExtra("belong", 1);
		backButton = (ImageButton) findView(R.id.ibtn_goback);
		tagButton = (Button) findView(R.id.btn_searchTag);
		searchInput = (EditText) findView(R.id.ed_search_content);
		searchButton = (Button) findView(R.id.btn_start_search);
		resultList = (XListView) findView(R.id.lv_searchListView);
		tabSales = (LinearLayout) findView(R.id.parent_1);
		tabRating = (LinearLayout) findView(R.id.parent_2);
		tabScore = (LinearLayout) findView(R.id.parent_3);
		tabSalesText = (TextView) findView(R.id.tv_1);
		tabRatingText = (TextView) findView(R.id.tv_2);
		tabScoreText = (TextView) findView(R.id.tv_3);
		tabSalesIndicator = findView(R.id.linear_1);
		tabRatingIndicator = findView(R.id.linear_2);
		tabScoreIndicator = findView(R.id.linear_3);
	}

	@Override
	public void initListener() {
		backButton.setOnClickListener(this);
		tagButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		
		resultAdapter = new TakeOutResultAdapter(this);
		resultList.setAdapter(resultAdapter);
		resultList.setOnItemClickListener(this);
		
		tabSales.setOnClickListener(this);
		tabRating.setOnClickListener(this);
		tabScore.setOnClickListener(this);
		
		// Load-more stays off until a response reports more pages than the one shown.
		resultList.setPullLoadEnable(false);
		resultList.setPullRefreshEnable(true);
		resultList.setXListViewListener(this);
		
		resultList.setOnItemClickListener(this);
	}

	@Override
	public void initData() {
		// The search button clears results and searchTakeout calls loadingDialog.show(), so both
		// must exist before the first search.
		results = new ArrayList();
		loadingDialog = new LoadingDialog(this);
	}

	@Override
	public void registerBus() {
		AppManager.getInstance().register(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_goback:
			finish();
			break;
		case R.id.btn_searchTag:
			showCategoryPopup();
			break;
		// The three tab cases only record sortType and restyle the tabs. The new order applies
		// from the next search or refresh.
		case R.id.parent_1:
			sortType = "xl";
			tabSalesText.setTextColor(getResources().getColor(R.color.tab_bar_select));
			tabRatingText.setTextColor(getResources().getColor(R.color.tab_bar_unselect));
			tabScoreText.setTextColor(getResources().getColor(R.color.tab_bar_unselect));
			tabSalesIndicator.setVisibility(View.VISIBLE);
			tabRatingIndicator.setVisibility(View.GONE);
			tabScoreIndicator.setVisibility(View.GONE);
			break;
		case R.id.parent_2:
			sortType = "pf";
			tabSalesText.setTextColor(getResources().getColor(R.color.tab_bar_unselect));
			tabRatingText.setTextColor(getResources().getColor(R.color.tab_bar_select));
			tabScoreText.setTextColor(getResources().getColor(R.color.tab_bar_unselect));
			tabSalesIndicator.setVisibility(View.GONE);
			tabRatingIndicator.setVisibility(View.VISIBLE);
			tabScoreIndicator.setVisibility(View.GONE);
			break;
		case R.id.parent_3:
			sortType = "sc";
			tabSalesText.setTextColor(getResources().getColor(R.color.tab_bar_unselect));
			tabRatingText.setTextColor(getResources().getColor(R.color.tab_bar_unselect));
			tabScoreText.setTextColor(getResources().getColor(R.color.tab_bar_select));
			tabSalesIndicator.setVisibility(View.GONE);
			tabRatingIndicator.setVisibility(View.GONE);
			tabScoreIndicator.setVisibility(View.VISIBLE);
			break;
		// A new search starts again at page 0 with results emptied, so rows from an earlier
		// keyword are not kept.
		case R.id.btn_start_search:
			currentPage = 0;
			results.clear();
			searchTakeout();
			break;
		// These ids belong to views inside the popup and reach this switch because
		// showCategoryPopup sets this activity as their listener. categoryPopup therefore already
		// exists when they fire.
		case R.id.ll_food:
			if (categoryPopup.isShowing()) {
				categoryPopup.dismiss();
			}
			tagButton.setText("美食");
			seekType = "ms";
			break;
		case R.id.ll_takeout:
			if (categoryPopup.isShowing()) {
				categoryPopup.dismiss();
			}
			tagButton.setText("餐厅");
			seekType = "ct";
			break;
		}
	}

	private void searchTakeout() {
		String seekName = searchInput.getText().toString().trim();
		// On empty input, the toast is shown, a load-more's page increment is undone and both pull
		// animations are stopped, so the list is not left spinning.
		if(seekName != null && seekName.length() > 0){
			try {
				r params = new r();
				StringBuffer sb = new StringBuffer();
				// The user's text goes through JSONObject.quote, so quotes or backslashes keep the
				// JSON valid. Page size is fixed at 10. Example:
				// {'seekType':'ct','content':"noodle",'belong':'1','dictSortId':xl,'currentPage':0,'pageNum':10}.
				sb.append("{'seekType':").append("'").append(seekType)
				.append("'").append(",")
				.append("'content':").append(JSONObject.quote(seekName))
				.append(",")
				.append("'belong':").append("'").append(belong)
				.append("'").append(",")
				.append("'dictSortId':").append(sortType).append(",")
				.append("'currentPage':").append(currentPage).append(",")
				.append("'pageNum':").append(10)
				.append("}");
				params.a("data", new JSONObject(sb.toString()));
				ZApplication.postRequest(this, 
						params,
						"http://www.shop.example/app/userOrder/1707", 
						new JsonResponseHandler("http://www.shop.example/app/userOrder/1707",this,this));
				// Shown only after the post call returns without throwing. Any exception while
				// building the body skips both the request and the dialog.
				loadingDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			AppUtils.showToast(this, "请输入搜索内容");
			if(currentPage > 0){
				currentPage--;
			}
			resultList.stopRefresh();
			resultList.stopLoadMore();
		}
	}

	/**
	 * Builds a new PopupWindow on every tap and replaces the previous categoryPopup reference. The
	 * empty BitmapDrawable background together with outside-touchable lets a touch outside dismiss
	 * it. The popup drops below tagButton, shifted 30 dp left and 20 dp down.
	 */
	private void showCategoryPopup() {
		View popView = LayoutInflater.from(this).inflate(
				R.layout.popwindow_selector, null);
		LinearLayout foodLayout = (LinearLayout) popView
				.findViewById(R.id.ll_food);
		LinearLayout takeOutLayout = (LinearLayout) popView
				.findViewById(R.id.ll_takeout);
		foodLayout.setOnClickListener(this);
		takeOutLayout.setOnClickListener(this);
		categoryPopup = new PopupWindow(popView,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		categoryPopup.setBackgroundDrawable(new BitmapDrawable());
		categoryPopup.setOutsideTouchable(true);
		categoryPopup.setFocusable(true);
		categoryPopup.showAsDropDown(tagButton, AppUtils.dpToPx(-30, this),
				AppUtils.dpToPx(20, this));
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, MenuActivity.class);
		// The merchant is read through the list's own adapter at the clicked position rather than
		// by indexing results.
		TakeOutMerchant m = (TakeOutMerchant) parent.getAdapter().getItem(position);
		intent.putExtra("TakeOutMerchant", m);
		// Only one extra is set: isSchool for 5, isBreakfast for 7, otherwise category carrying
		// the belong value.
		if(belong == 5){
			intent.putExtra("isSchool", true);
		}else if (belong == 7){
			intent.putExtra("isBreakfast", true);
		}else{
			intent.putExtra("category", belong);
		}
	    startActivity(intent);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			String response) {
		hideLoading();
		// Steps back a load-more's page so the next pull asks for the same page again.
		if(currentPage > 0){
			currentPage--;
		}
		resultList.stopRefresh();
		resultList.stopLoadMore();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject response, int downLoaderId, String tag) {
		hideLoading();
		resultList.stopRefresh();
		resultList.stopLoadMore();
		LogUtil.debug("SearchTakoutOrFoodActivity", "onSuccess==="+ response.toString());
		String returnCode = response.optString("result");
		// The response is used only for code "1700" on the search URL; other responses show no
		// message and give back a load-more's page.
		if(returnCode.equals("1700") && tag.equals("http://www.shop.example/app/userOrder/1707")){
			// Example: totalPage 3 with currentPage 2 gives 3 <= 3, so load-more turns off; with
			// currentPage 1 it stays on. A missing totalPage reads as 0 and turns it off.
			int totalPage =response.optInt("totalPage");
			if(totalPage <= currentPage +1){
				resultList.setPullLoadEnable(false);
			}else{
				resultList.setPullLoadEnable(true);
			}
			JSONArray list = response.optJSONArray("seek");
			if(list != null && list.length() > 0){
				List data = parseResults(list);
				results.addAll(data);
				// Page 0 shows just this page's data, which equals results because results was
				// emptied before the request. Later pages show the whole accumulated list.
				if(currentPage > 0){
					resultAdapter.setData(results);
				}else{
					resultAdapter.setData(data);
				}
			}else{
				// An empty first page resets the adapter to the empty results, clearing rows from
				// an earlier search. An empty later page keeps the rows already shown.
				if(currentPage == 0){
					resultAdapter.setData(results);
				}
				AppUtils.showToast(this, "未搜索到相关数据");
			}
		}else if(currentPage > 0){
			currentPage--;
		}
	}



	/**
	 * Maps each element of the "seek" array to a TakeOutMerchant in order. Missing keys read as ""
	 * for strings and 0 for numbers through optString and optInt.
	 */
	private List parseResults(JSONArray list) {
		List data = new ArrayList();
		for(int i=0; i< list.length(); i++){
			JSONObject itemObject = list.optJSONObject(i);
			String id = itemObject.optString("cafeteriaId");
			int minTakeoutPrice = itemObject.optInt("sPrice");
			String title = itemObject.optString("name");
			int monthSales = itemObject.optInt("sellcount");
			int start = itemObject.optInt("spend");
			TakeOutMerchant item = new TakeOutMerchant();
			item.setId(id);
			item.setSpend(start);
			item.setPrice(minTakeoutPrice);
			item.setSellCount(monthSales);
			item.setName(title);
			data.add(item);
		}
		return data;
	}

	@Override
	public void onRequestEnd(int statusCode, JSONObject response) {
		// Runs the same cleanup as the success and failure paths, so the dialog and pull
		// animations end whatever the outcome.
		hideLoading();
		resultList.stopRefresh();
		resultList.stopLoadMore();
	}

	public void hideLoading(){
		 if(loadingDialog != null && loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
	}

	@Override
	public void onRefresh() {
		// Same as pressing the search button: back to page 0 with results cleared.
		currentPage = 0;
		results.clear();
		searchTakeout();
	}

	@Override
	public void onLoadMore() {
		// The page is raised before the request. A failure, an empty input or an unused response
		// lowers it again.
		currentPage ++;
		searchTakeout();
	}
}
