/*
 * Shows search results for a keyword and search type taken from the starting Intent, either dish
 * rows ("ms") or store rows (any other type), in a pull-to-refresh list that three drop-down
 * filter menus can narrow. On start it posts two requests: one for the filter dictionaries and one
 * for the first page of results. Both replies come back to onRequestSuccess, which tells them
 * apart by the request URL. The shared fields sortId, typeId, distributionId, keyword, searchType
 * and pageIndex are read by requestSearchResults on every call. Filter or search changes reset
 * pageIndex to 0 with refreshing set, so the reply replaces the list, while load-more advances
 * pageIndex and the reply is appended.
 */
package com.alvalix.fingerlife.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.CategoryAdapter2;
import com.alvalix.fingerlife.adapter.FilterListAdapter;
import com.alvalix.fingerlife.adapter.FoodAdapter;
import com.alvalix.fingerlife.adapter.StoreListAdapter;
import com.alvalix.fingerlife.entity.ActiveInfo;
import com.alvalix.fingerlife.entity.CategoryItem;
import com.alvalix.fingerlife.entity.City;
import com.alvalix.fingerlife.entity.DishInfo;
import com.alvalix.fingerlife.entity.DishSummary;
import com.alvalix.fingerlife.entity.HighGradeTakeOut;
import com.alvalix.fingerlife.http.JsonResponseHandler;
import com.alvalix.fingerlife.http.ResponseListener;
import com.alvalix.fingerlife.util.AppUtils;
import com.alvalix.fingerlife.util.LogUtil;
import com.alvalix.fingerlife.util.RequestParams;
import com.alvalix.fingerlife.view.AdBannerView;
import com.alvalix.fingerlife.view.XListView;
import com.alvalix.fingerlife.view.XListView.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own click, network-response and list-refresh listener, so the same instance
 * is handed to the views, to the XListView and to every JsonResponseHandler.
 */
public class HighGradeSearchResultActivity extends BaseActivity implements OnClickListener, ResponseListener, OnRefreshListener {

	// 用于处理ListView的刷与载更
	private boolean refreshing = true; // 是否是下拉刷新(true:下拉刷新 false:加载更多)
	/**
	 * Its adapter is set again on each successful result page, to foodAdapter or takeoutAdapter
	 * according to searchType when the reply is handled.
	 */
	private XListView listView = null; // 展示列表
	
	private int itemWidth; // 每个分类item的大小

	/**
	 * Made visible whenever one of the three filter popups opens from onClick.
	 */
	View topView = null; // 用于覆盖下层view的半透明控件
	private View layoutTop = null;
	// 筛选
	private LinearLayout sortByLayout = null; // 排序控件父布局
	private PopupWindow sortByPopup = null; // 排序的弹出菜单
	private ListView sortByList = null; // 排序控件
	private TextView sortByText = null; // 显示排序的控件
	private LinearLayout distributionLayout = null; // 配送控件父布局
	private PopupWindow distributionPopup = null; // 配送的弹出菜单
	private ListView distributionList = null; // 配送控件
	private TextView distributionText = null; // 显示配送的控件
	//高档店
	private ArrayList favourableList = null; // 优惠数据集合
	/**
	 * Created once in initData and bound to highTypeList; parseFilters fills it from the
	 * "favourable" array and TypeItemClickListener marks the chosen item in it.
	 */
	private FilterListAdapter favourableAdapter = null; //优惠的adapter
	/**
	 * Rebuilt from "dictsortlist" each time a dictionary reply is parsed, together with a new
	 * adapter for sortByList.
	 */
	private ArrayList sortList = null; // 排序数据集合
	private ArrayList deliveryList = null; // 配送数据集合
	private LinearLayout highTypeLayout = null; // 优惠控件父布局
	private PopupWindow highTypePopup = null; // 优惠的弹出菜单
	private ListView highTypeList = null; // 优惠控件
	private TextView highTypeText = null; // 显示优惠的控件

	private TextView locationText = null; // 定位位置的显示控件
	/**
	 * Cleared after the first reply whose result code is "3000"; from then on LocationReceiver no
	 * longer overwrites locationText.
	 */
	private boolean autoLocate = true;

	private CategoryAdapter2 categoryAdapter = null; // 单一分类的数据适配器

	/**
	 * Holds HighGradeTakeOut rows, used when searchType is not "ms".
	 */
	private List takeoutList = null; // 外卖店数据
	private StoreListAdapter takeoutAdapter = null; // 外卖展示数据适配器
	/**
	 * Holds DishInfo rows, used when searchType is "ms".
	 */
	private ArrayList foodList;
	private FoodAdapter foodAdapter;

	private List cityList = null; // 城市数据列表
	/**
	 * Zero-based page number sent with each search; moved back by one on a failed request when
	 * above 0, so the next load-more asks for the same page again.
	 */
	private int pageIndex = 0;

	/**
	 * Default sort id, sent until the user picks an item from the sort menu.
	 */
	private String sortId = "zmr";
	/**
	 * Also passed to the favourable adapter as the selected id after the filters are parsed.
	 */
	private String typeId = "0";
	private String distributionId = "";
	private String userLongitude = null;
	private String userLatitude = null;

	private ImageButton searchButton = null;// 搜索按钮

	/**
	 * Both of these are overwritten in initData from the Intent extras "content" and "seekType".
	 */
	private String keyword  = "";
	private String searchType  = "ct";

	// 加载对话框
	Dialog loadingDialog;
	
	public static ArrayList cachedResults;
	private AdBannerView resultRefresher;
	private ImageView noDataImage;
	private ImageButton backButton;
	private Button searchTagButton;
	private EditText searchEdit;
	private Button startSearchButton;
	/**
	 * Created anew on every showSearchTagPopup call; the ll_food and ll_takeout cases in onClick
	 * dismiss it, and those rows exist only inside this popup's content view.
	 */
	private PopupWindow searchTagPopup;
	
	/**
	 * Copied from typeId at the start of each requestSearchResults call and sent as its own
	 * parameter.
	 */
	private String requestTypeId = "0";
	/**
	 * Binds the layout's views. If the application already holds a non-blank address it is shown
	 * at once; otherwise a LocationReceiver is registered and a placeholder text stays until a fix
	 * arrives.
	 */
	@Override
	public void initView() {
		setContentView(R.layout.activity_highgrade_search_list);
		locationText = (TextView) findView(R.id.takeout_navigationbar_positioni); 
		if(null != ZApplication.getAddress() && ZApplication.getAddress().trim().length() > 0){
			locationText.setText(ZApplication.getAddress());
		} else{
			ZApplication.addLocationListener(new LocationReceiver()); // 对定位服务的监听
			locationText.setText("正在定位······");
		}
		backButton = (ImageButton) findView(R.id.ibtn_goback);
		searchTagButton = (Button) findView(R.id.btn_searchTag);
		searchEdit = (EditText) findView(R.id.ed_search_content);
		startSearchButton = (Button) findView(R.id.btn_start_search);
		// Integer division, so a 1080 px wide screen gives 270 and a 1081 px screen gives 270 as
		// well.
		itemWidth = AppUtils.getScreenWidth(this) / 4;

		listView = (XListView) findView(R.id.highGrade_listView);
		highTypeLayout = (LinearLayout) findView(R.id.ll_hightype); // 优惠控件父布局
		sortByLayout = (LinearLayout) findView(R.id.ll_highsortBy);
		distributionLayout = (LinearLayout) findView(R.id.ll_distributionType);

		highTypeText = (TextView) findView(R.id.tv_highType); // 显示优惠的控件
		// Initial label of the first filter menu, shown until an item is picked in
		// TypeItemClickListener.
		highTypeText.setText("距离");
		sortByText = (TextView) findView(R.id.tv_highsortBy); // 显示排序控件

		distributionText = (TextView) findView(R.id.tv_distributionType);

		searchButton = (ImageButton) findView(R.id.takeout_search);

		topView = findView(R.id.top_view);
		layoutTop = findView(R.id.layout_top);
		
		noDataImage = (ImageView) findView(R.id.nodata_img);
	}
	/**
	 * Load-more starts disabled; onRequestSuccess turns it on only while more pages remain. Every
	 * clickable view shares this activity as listener and is told apart in onClick by its id.
	 */
	@Override
	public void initListener() {
		listView.setPullLoadEnable(false); // 禁止加载更多
		listView.setPullRefreshEnable(true); // 开启下拉刷新
		listView.setRefreshListener(this); // 事件监听
		// 单击事件
		listView.setOnItemClickListener(new ResultItemClickListener());
		// 点击事件
		highTypeLayout.setOnClickListener(this);
		sortByLayout.setOnClickListener(this);
		distributionLayout.setOnClickListener(this);
		locationText.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		searchTagButton.setOnClickListener(this);
		startSearchButton.setOnClickListener(this);
	}

	/**
	 * The dictionary request is posted before the popups' list views and favourableList are
	 * created, while parseFilters later writes into sortByList, distributionList and
	 * favourableList, so all of them must exist by the time that reply is handled.
	 */
	@Override
	public void initData() {
		takeoutList = new ArrayList();
		foodList = new ArrayList();
		// ms selects dish search and ct selects store search; any value other than "ms" is handled
		// as a store search in onRequestSuccess.
		searchType = getIntent().getStringExtra("seekType");
		keyword = getIntent().getStringExtra("content");
		if (searchType.equals("ms")) {
			// ms代表美食，ct代表餐厅
		}
		requestFilterDict();
		// 活动的分类的适配器(高档)
		favourableList = new ArrayList();
		
		// Each of the three menus inflates its own copy of the same list layout inside a
		// full-width popup. Setting a background drawable together with outside-touchable and
		// focusable lets a touch outside the popup or the back key dismiss it.
		highTypeList = (ListView) LayoutInflater.from(this).inflate(R.layout.takeout_selector_listview, null);
		favourableAdapter = new FilterListAdapter(this);
		highTypeList.setAdapter(favourableAdapter);
		highTypeList.setOnItemClickListener(new TypeItemClickListener());
		highTypePopup = new PopupWindow(highTypeList, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		highTypePopup.setBackgroundDrawable(new BitmapDrawable());
		highTypePopup.setOutsideTouchable(true);
		highTypePopup.setFocusable(true);
		// Each dismiss listener receives this activity.
		highTypePopup.setOnDismissListener(new HighTypeDismissListener(this));

		// 排序的弹出菜单(高档)
		sortByList = (ListView) LayoutInflater.from(this).inflate(R.layout.takeout_selector_listview, null);
		sortByList.setOnItemClickListener(new SortItemClickListener());
		sortByPopup = new PopupWindow(sortByList, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		sortByPopup.setBackgroundDrawable(new BitmapDrawable());
		sortByPopup.setOutsideTouchable(true);
		sortByPopup.setFocusable(true);
		sortByPopup.setOnDismissListener(new SortByDismissListener(this));
		
		//配送的弹出选项(高档)
		distributionList = (ListView) LayoutInflater.from(this).inflate(R.layout.takeout_selector_listview, null);
		distributionList.setOnItemClickListener(new DistributionItemClickListener());
		distributionPopup = new PopupWindow(distributionList, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		distributionPopup.setBackgroundDrawable(new BitmapDrawable());
		distributionPopup.setOutsideTouchable(true);
		distributionPopup.setFocusable(true);
		distributionPopup.setOnDismissListener(new DistributionDismissListener(this));
		
		// 外卖展示数据适配器
		takeoutAdapter = new StoreListAdapter(HighGradeSearchResultActivity.this);
		foodAdapter = new FoodAdapter(HighGradeSearchResultActivity.this);

		// 进行请求
		requestSearchResults(); // 搜索结果列表

		// The loading dialog is shown after both requests are posted and hidden by whichever
		// response callback runs.
		showLoading();
	}
	
	/**
	 * Reads the current coordinates from ZApplication on every call and turns the doubles into
	 * text by string concatenation, so 30.5 is sent as "30.5". The page size is fixed at 10. The
	 * URL string passed to JsonResponseHandler is the same one onRequestSuccess compares against
	 * to route the reply. Exceptions while building or posting are printed and not rethrown.
	 */
	private void requestSearchResults() {
		userLongitude = new String(ZApplication.getLongitude() + "");
		userLatitude = new String(ZApplication.getLatitude() + "");
		requestTypeId = typeId;
		try {
			/**
			 * searchType 类型 ms代表搜美食 ct代表搜餐厅 keyword 搜索内容
			 */
			// 点击搜索，搜索该类商家列表
			ZApplication.post(
					HighGradeSearchResultActivity.this,
					RequestParams.buildSearchParams(searchType, keyword, sortId, distributionId, typeId, pageIndex, 10, userLongitude,userLatitude, requestTypeId),
					"http://www.food-service.example/appv2.0/zHomePage/3004",
					new JsonResponseHandler(
							"http://www.food-service.example/appv2.0/zHomePage/3004",
							HighGradeSearchResultActivity.this,
							HighGradeSearchResultActivity.this));

		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
	// 请求筛选字典列表
		private void requestFilterDict() {
			try {
				ZApplication
						.post(HighGradeSearchResultActivity.this,
								RequestParams.buildDictParams(searchType, "2"),
								"http://www.food-service.example/appv2.0/zHomePage/3005",
								new JsonResponseHandler(
										"http://www.food-service.example/appv2.0/zHomePage/3005",
										HighGradeSearchResultActivity.this,
										HighGradeSearchResultActivity.this));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	@Override
	public void initOther() {

	}

	/**
	 * The three filter layouts open their popups 1 dp below layoutTop. A new keyword search
	 * restarts at page 0 with refreshing set. The ll_food and ll_takeout cases only change
	 * searchType and the hint; no request is sent until the user starts a search, so rows already
	 * listed may belong to the previous type.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.takeout_search:
			// 点击搜索
			Intent intent = new Intent(this, HighGradeSearchActivity.class);
			startActivity(intent);
			this.finish();
			break;
		case R.id.ll_hightype: // 优惠的弹出菜单
			highTypePopup.showAsDropDown(layoutTop, 0,AppUtils.dip2px(1f, this));
			topView.setVisibility(View.VISIBLE);
			break;
		case R.id.ll_highsortBy: // 排序的弹出菜单
			sortByPopup.showAsDropDown(layoutTop, 0, AppUtils.dip2px(1f, this));
			topView.setVisibility(View.VISIBLE);
			break;
		case R.id.ll_distributionType: // 配送的弹出菜单
			distributionPopup.showAsDropDown(layoutTop, 0,AppUtils.dip2px(1f, this));
			topView.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_start_search:
			// Trimmed first, so input made only of spaces counts as empty and only shows the
			// toast.
			keyword = searchEdit.getText().toString().trim();
			if(null != keyword && keyword.length() > 0){
				loadingDialog = AppUtils.createLoadingDialog(getParent());
				pageIndex = 0;
				refreshing = true;
				requestSearchResults();
			} else{
				AppUtils.showToast(this, "请输入搜索内容");
			}
			break;
		case R.id.ibtn_goback:
			finish();
			break;
		case R.id.btn_searchTag:
			showSearchTagPopup();
			break;
		case R.id.ll_food:
			if (searchTagPopup.isShowing()) {
				searchTagPopup.dismiss();
			}
			searchTagButton.setText("美食");
			searchType = "ms" ;
			searchEdit.setHint("搜索您附近的美食");
			break;
		case R.id.ll_takeout:
			if (searchTagPopup.isShowing()) {
				searchTagPopup.dismiss();
			}
			searchTagButton.setText("餐厅");
			searchType = "ct" ;
			searchEdit.setHint("搜索您附近的餐厅");
			break ;
		default:

			break;
		}
	}
	
	/**
	 * Inflates a fresh selector each time and routes both of its rows back to onClick; the popup
	 * sits 30 dp left of and 20 dp below the tag button.
	 */
	private void showSearchTagPopup() {
		View view = LayoutInflater.from(this).inflate(R.layout.popwindow_selector, null);
		LinearLayout foodLayout = (LinearLayout) view.findViewById(R.id.ll_food);
		LinearLayout takeoutLayout = (LinearLayout) view.findViewById(R.id.ll_takeout);

		foodLayout.setOnClickListener(this);
		takeoutLayout.setOnClickListener(this);

		searchTagPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		searchTagPopup.setBackgroundDrawable(new BitmapDrawable());
		searchTagPopup.setOutsideTouchable(true);
		searchTagPopup.setFocusable(true);

		searchTagPopup.showAsDropDown(searchTagButton,AppUtils.dip2px(-30, this), AppUtils.dip2px(20, this));

	}

	/* 设置此Activity用于供用户定位的监听类 */
	public class LocationReceiver implements BDLocationListener {

		/**
		 * Rejects null fixes and any longitude or latitude below 0.000001, which covers a 0.0
		 * result, and ignores every fix once autoLocate has been cleared.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			// 防止多次定位，而多次显示当前位置
			if (null != location
					&& !(location.getLongitude() < 0.000001)
					&& !(location.getLatitude() < 0.000001) && autoLocate) {
				locationText.setText(location.getAddrStr());
			}
		}
	}
	
	/**
	 * Pull-to-refresh restarts from page 0, and refreshing makes the reply replace the current
	 * rows.
	 */
	@Override
	public void onRefresh() {
		refreshing = true;
		pageIndex = 0;
		requestSearchResults();
	}

	/**
	 * The page number is advanced before the request, and the failure paths move it back, e.g.
	 * pageIndex 2 failing returns to 1 and the next load-more asks for 2 again.
	 */
	@Override
	public void onLoadMore() { // 加载更多
		refreshing = false;
		pageIndex++;
		requestSearchResults();
	}

	/**
	 * Both list indicators are stopped because either a refresh or a load-more may be running.
	 */
	@Override
	public void onRequestFailure(int statusCode, Header[] headers,Throwable throwable, String requstUrl) {
		hideLoading();
		/* 请求失败，关闭ListView的刷新状态 */
		listView.stopRefresh();
		listView.stopLoadMore();
		if(pageIndex > 0){
			pageIndex--;
		}
	}

	/**
	 * Only result code "3000" counts as success. Dictionary replies fill the filter menus; result
	 * replies replace the rows when refreshing and append them otherwise. On refresh an empty or
	 * missing page clears the list, while on load-more it leaves the rows as they were.
	 */
	@Override
	public void onRequestSuccess(int statusCode, Header[] headers,
			JSONObject response, int tag, String requstUrl) {
		hideLoading();
		/* 请求成功，关闭ListView的刷新状态 */
	    listView.stopRefresh();
		listView.stopLoadMore();
		// optString gives an empty string when "result" is absent, so such a reply falls to the
		// error branch.
		String result = response.optString("result");
		if (result.equals("3000")) {
			if (requstUrl.equals("http://www.food-service.example/appv2.0/zHomePage/3005")) {
				LogUtil.info("highgrade", "3001=====>" + response.toString());
				parseFilters(response);
				//这块解析城市列表暂时没用到
				parseCityList(response);
			} else if (requstUrl.equals("http://www.food-service.example/appv2.0/zHomePage/3004")) {
				LogUtil.info("highgrade", "3002=====>" + response.toString());
				if (refreshing) {
					//刷新增加美食搜索
					if (searchType.equals("ms")) {
						ArrayList tmpFoodList = parseFoodList(response);
						if (tmpFoodList != null && tmpFoodList.size() > 0) {
							foodList.clear();
							foodList.addAll(tmpFoodList);
						} else {
							foodList.clear();
						}
						// Setting the adapter on every reply also decides which row type
						// ResultItemClickListener receives.
						listView.setAdapter(foodAdapter);
						foodAdapter.setData(foodList);
						AppUtils.showNoDataImage(foodList, noDataImage);
						
					} else {
						List tmpTakeOutList = parseTakeoutList(response);
						if (tmpTakeOutList != null && tmpTakeOutList.size() > 0) {
							takeoutList.clear();
							takeoutList.addAll(tmpTakeOutList);
						} else {
							takeoutList.clear();
						}

						listView.setAdapter(takeoutAdapter);
						takeoutAdapter.setData(takeoutList);
						AppUtils.showNoDataImage(takeoutList, noDataImage);
					}
				} else {
					if (searchType.equals("ms")) {
						ArrayList tmpFoodList = parseFoodList(response);
						if (tmpFoodList != null && tmpFoodList.size() > 0) {
							foodList.addAll(tmpFoodList);
						}

						listView.setAdapter(foodAdapter);
						foodAdapter.setData(foodList);
						AppUtils.showNoDataImage(foodList, noDataImage);
					} else {
						List tmpTakeOutList = parseTakeoutList(response);
						if (tmpTakeOutList != null && tmpTakeOutList.size() > 0) {
							takeoutList.addAll(tmpTakeOutList);
						}

						listView.setAdapter(takeoutAdapter);
						takeoutAdapter.setData(takeoutList);
						AppUtils.showNoDataImage(takeoutList, noDataImage);
					}
				}

				// optInt gives 0 when "totalPage" is missing. With totalPage 3, pages 0 and 1 keep
				// load-more on; at page 2 it is turned off and the toast shows. With totalPage 1
				// or 0 load-more is turned off without a toast.
				int totalPage = response.optInt("totalPage");
				if(pageIndex >= totalPage - 1){
					if(totalPage > 1){
						AppUtils.showToast(this, "已加载全部数据");
					}
					listView.setPullLoadEnable(false);
				} else{
					listView.setPullLoadEnable(true);
				}
			}
			// Set after any successful reply, dictionary replies included.
			autoLocate = false; // 不再更新定位信息
		} else {
			// Shows the server's "error" text and rolls the page back like a failed request.
			AppUtils.showToast(this, response.optString("error"));
			if(pageIndex > 0){
				pageIndex--;
			}
		}
		
	}
	

	/**
	 * Closes the loading dialog and both list indicators when the request finishes.
	 */
	@Override
	public void onRequestEnd(int statusCode, JSONObject response) {
		hideLoading();
		/* 请求终了，关闭ListView的刷新状态 */
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	/**
	 * Dispatches on the type of the tapped row: DishInfo rows open HighDishesDetailActivity with a
	 * DishSummary and the row's cafeteria id, and any other row is cast to HighGradeTakeOut and
	 * opens HighGradeMenuActivity.
	 */
	public class ResultItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
			if (adapter.getAdapter().getItem(position) instanceof DishInfo) {
				// The cast follows the rows the list actually holds, which can differ from
				// searchType after the tag popup changed it. Any flag other than "0" maps to true.
				DishInfo ensure = (DishInfo) adapter.getAdapter().getItem(position);
				// Only the dish id, description, combo flag and state are copied into the summary
				// that is sent on.
				DishSummary dish = new DishSummary();
				dish.setDishId(ensure.getDishId());
				dish.setDescription(ensure.getDescription());
				dish.setCombo(ensure.getIsCombo().equals("0") ? false : true);
				dish.setState(ensure.getState().equals("0") ? false : true);
				Intent showDetialIntent = new Intent(HighGradeSearchResultActivity.this, HighDishesDetailActivity.class);
				showDetialIntent.putExtra("takeoutid", ensure.getCafeteriaId());
				showDetialIntent.putExtra("HinghGradeFood", dish);
				startActivity(showDetialIntent);
			} else {
			
				Intent showItemDetialIntent = new Intent(HighGradeSearchResultActivity.this, HighGradeMenuActivity.class);
				HighGradeTakeOut HighGradetakeout = (HighGradeTakeOut) adapter.getAdapter().getItem(position);
				showItemDetialIntent.putExtra("HighGradeTakeout",HighGradetakeout);
				startActivity(showItemDetialIntent);
			}
		
		}
	}
	/**
	 * Returns null when the response or its "seek" array is missing and an empty list for an empty
	 * array; the caller treats both as no rows. Flags are true only for the string "1".
	 */
	private List<HighGradeTakeOut> parseTakeoutList(JSONObject response) {
		List<HighGradeTakeOut> list = null;
		if (response != null) {
			LogUtil.debug("中高档", response.toString());
				JSONArray jsonarr = response.optJSONArray("seek");
				if (jsonarr != null) {
					list = new ArrayList<HighGradeTakeOut>();
					for (int i = 0; i < jsonarr.length(); i++) {
						HighGradeTakeOut temp = new HighGradeTakeOut();
						JSONObject obj = jsonarr.optJSONObject(i);
						String logo = obj.optString("logo");
						temp.setLogo(logo);
						// optInt truncates a decimal price, so an "sPrice" of 12.5 becomes "12".
						String lowest = String.valueOf(obj.optInt("sPrice"));
						temp.setLowestPrice(lowest);
						JSONArray logoList = obj.optJSONArray("logoList");
						
						if (logoList != null) {
							List<ActiveInfo> infos = null;
							// Active infos are set only for a non-empty "logoList"; an empty array
							// leaves the store's active infos unset.
							if (logoList != null && logoList.length() > 0) {
								infos = new ArrayList<ActiveInfo>();
								for (int j = 0; j < logoList.length(); j++) {
									JSONObject infosObj = logoList.optJSONObject(j);
									ActiveInfo info = new ActiveInfo();
									info.setLogo(infosObj.optString("logo"));
									info.setName(infosObj.optString("name"));
									infos.add(info);
								}
								
								temp.setActiveInfos(infos);
								}
						}
						if (obj.optString("isHot").equals("1")) {
							temp.setHot(true);
						} else {
							temp.setHot(false);
						}
						String cost = obj.optString("spend");
						temp.setSpend(cost);
						String storeState = obj.optString("isOpen");
						if (storeState.equals("1")) {
							temp.setOpen(true);
						} else {
							temp.setOpen(false);
						}
						
						temp.setId(obj.optString("id"));
						temp.setTitle(obj.optString("title"));
						// optDouble yields NaN when "grade" is missing, and the cast keeps it as a
						// float NaN.
						temp.setGrade((float) obj.optDouble("grade"));
						temp.setDeliveryName(obj.optString("deliveryName"));
						temp.setDeliveryLogo(obj.optString("deliveryLogo"));
						temp.setBook(obj.optString("isBook").equals("1") ? true : false);
						list.add(temp);
					}
				}
			}
		return list;
		}
	/**
	 * Builds DishInfo rows keeping every field as the server's string; the "id" value is stored
	 * both as the id and as the dish id. Returns null when the response or its "seek" array is
	 * missing.
	 */
	private ArrayList parseFoodList(JSONObject response) {
		ArrayList list = null;
		if (response != null) {
			LogUtil.debug("高档", response.toString());
			JSONArray jsonArr = response.optJSONArray("seek");
			if (jsonArr != null) {
				list = new ArrayList();
				for (int i = 0; i < jsonArr.length(); i++) {
					DishInfo temp = new DishInfo();
					JSONObject obj = jsonArr.optJSONObject(i);
					String id = obj.optString("id");
					String logo = obj.optString("imgRoute");
					String name = obj.optString("title");
					String price = obj.optString("price");
					String sales = obj.optString("sales");
					String isSpecial = obj.optString("isSpecial");
					String isCombo = obj.optString("isCombo");
					String isOpen = obj.optString("isOpen");
					String isBook = obj.optString("isBook");
					temp.setCafeteriaId(obj.optString("cafeteriaId"));
					temp.setPrice(price);
					temp.setName(name);
					temp.setId(id);
					temp.setImage(logo);
					temp.setSales(sales);
					temp.setIsSpecial(isSpecial);
					temp.setIsBook(isBook);
					temp.setIsOpen(isOpen);
					temp.setIsCombo(isCombo);
					temp.setDishId(id);
					list.add(temp);
				}
			}

		}
		return list;
	}
	

	/**
	 * 解析字典列表<br>
	 * 
	 * @param response
	 */
	private void parseFilters(JSONObject response) {
		if (response != null) {
			// 排序
			JSONArray jsonarr = response.optJSONArray("dictsortlist");
			if (jsonarr != null) {
				sortList = new ArrayList();
				FilterListAdapter sortListAdapter = new FilterListAdapter(
						HighGradeSearchResultActivity.this);
				sortByList.setAdapter(sortListAdapter);
				for (int i = 0; i < jsonarr.length(); i++) {
					JSONObject obj = jsonarr.optJSONObject(i);
					CategoryItem temp = new CategoryItem();
					temp.setName(obj.optString("name"));
					temp.setId(obj.optString("id"));
					sortList.add(temp);
				}
				sortListAdapter.setData(sortList);
			}

			JSONArray jsonArr = response.optJSONArray("dictDelivery");
			if (jsonArr != null) {
				deliveryList = new ArrayList();
				FilterListAdapter deliveryListAdapter = new FilterListAdapter(
						HighGradeSearchResultActivity.this);
				distributionList.setAdapter(deliveryListAdapter);
				for (int i = 0; i < jsonArr.length(); i++) {
					JSONObject obj = jsonArr.optJSONObject(i);
					CategoryItem temp = new CategoryItem();
					temp.setName(obj.optString("name"));
					temp.setId(obj.optString("id"));
					deliveryList.add(temp);
				}
				deliveryListAdapter.setData(deliveryList);
			}

			// 优惠
			JSONArray jArr = response.optJSONArray("favourable");
			if (jArr != null) {
				for (int i = 0; i < jArr.length(); i++) {
					JSONObject obj = jArr.optJSONObject(i);
					CategoryItem temp = new CategoryItem();
					temp.setIcon("");
					temp.setDesc("");
					temp.setName(obj.optString("name"));
					temp.setId(obj.optString("id"));
					favourableList.add(temp);
				}
				favourableAdapter.setData(favourableList);
				if (favourableAdapter != null && favourableList != null&& favourableList.size() > 0) {
					favourableAdapter.setData(favourableList);
					favourableAdapter.setSelectedId(typeId);

				}
			}
		}
	}

	/**
	 * 解析城市列表
	 * 
	 * @param response
	 */
	public void parseCityList(JSONObject response) {
		if (response != null) {
			JSONArray jsonarr = response.optJSONArray("cityList");
			if (jsonarr != null && jsonarr.length() > 0) {
				cityList = new ArrayList();
				for (int i = 0; i < jsonarr.length(); i++) {
					JSONObject obj = jsonarr.optJSONObject(i);
					int id = obj.optInt("id");
					String name = obj.optString("name");
					City temp = new City();
					temp.setName(name);
					cityList.add(temp);
				}
			}
		}
	}
	
	/**
	 * Keeps the index of the previous pick per listener instance so that only that item is
	 * unmarked; it starts at 0, so the first pick unmarks item 0. The picked id becomes sortId and
	 * the results reload from page 0.
	 */
	public class SortItemClickListener implements OnItemClickListener {
		private int lastPosition = 0; // 用来记录上个选中的

		@Override
		public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
			CategoryItem categoryItem = (CategoryItem) adapter.getAdapter().getItem(position);
			((CategoryItem)adapter.getAdapter().getItem(lastPosition)).setSelected(false);  // 原来选中的恢复默认状态
			categoryItem.setSelected(true);  // 当前选中的
			((FilterListAdapter)adapter.getAdapter()).notifyDataSetChanged(); // 刷新
			lastPosition = position;
			
			//改变提示的文字
			sortByText.setText(((CategoryItem) adapter.getAdapter().getItem(position)).getName());
			// 关闭窗口
			if (null != sortByPopup && sortByPopup.isShowing()) {
				sortByPopup.dismiss();
			}

			sortId = ((CategoryItem) adapter.getAdapter().getItem(position)).getId();

			try {
				pageIndex = 0;
				refreshing = true;
				showLoading();
				requestSearchResults();
			} catch (Exception e1) {
				e1.printStackTrace();
			}

		}
	}

	/**
	 * Unmarks every favourable item before marking the picked one, so no previous index is kept.
	 * It indexes favourableList with the adapter position, which relies on the adapter showing
	 * that list in the same order.
	 */
	public class TypeItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
			typeId = ((CategoryItem) adapter.getAdapter().getItem(position)).getId();
			LogUtil.verbose("", "TakeOutTypeItemListener" + typeId);
			highTypeText.setText(((CategoryItem) adapter.getAdapter().getItem(position)).getName());
			for (CategoryItem item : (ArrayList<CategoryItem>)favourableList) {
				item.setSelected(false);
			}
			((CategoryItem) favourableList.get(position)).setSelected(true);
			favourableAdapter.notifyDataSetChanged();
			
			if(categoryAdapter != null){
				categoryAdapter.notifyDataSetChanged(); // 刷新分类显示列表
			}

			// 关闭窗口
			if (null != highTypePopup && highTypePopup.isShowing()) {
				highTypePopup.dismiss();
			}
			try {
				pageIndex = 0;
				refreshing = true;
				showLoading();
				requestSearchResults();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * Same selection handling as the sort menu, but the picked id becomes distributionId before
	 * the reload from page 0.
	 */
	public class DistributionItemClickListener implements OnItemClickListener {
		private int lastPosition = 0; // 用来记录上个选中的
		@Override
		public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
			CategoryItem categoryItem = (CategoryItem) adapter.getAdapter().getItem(position);
			((CategoryItem)adapter.getAdapter().getItem(lastPosition)).setSelected(false);  // 原来选中的恢复默认状态
			categoryItem.setSelected(true);  // 当前选中的
			((FilterListAdapter)adapter.getAdapter()).notifyDataSetChanged(); // 刷新
			lastPosition = position;
			
			distributionText.setText(((CategoryItem) adapter.getAdapter().getItem(position)).getName());
			if (null != distributionPopup && distributionPopup.isShowing()) {
				distributionPopup.dismiss();
			}
			distributionId = ((CategoryItem) adapter.getAdapter().getItem(position)).getId();
			try {
				pageIndex = 0;
				refreshing = true;
				showLoading();
				requestSearchResults();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * The banner scroll runs only when a banner exists and the static cachedResults holds at least
	 * one item; onDestroy stops it under the same check.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (resultRefresher != null && cachedResults != null && cachedResults.size() > 0 ) {
			resultRefresher.startScroll();
		}
			
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (resultRefresher != null && cachedResults != null && cachedResults.size() > 0 ) {
			resultRefresher.stopScroll();
		}
	}

	/** 蒙版提示框 */
	private void showLoading() {
		// The dialog is built once and reused, and it is shown only when not already visible, so
		// repeated calls do not stack dialogs.
		if(loadingDialog == null){
			loadingDialog = AppUtils.createLoadingDialog(getParent());
		}
		if(!loadingDialog.isShowing()){
			loadingDialog.show();
		}
	}
	/** 隐藏蒙版 */
	private void hideLoading() {
		// Called first in every response callback, so the dialog closes on success, failure and
		// request end alike.
		AppUtils.dismissDialog(loadingDialog);
	}
}
