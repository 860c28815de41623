/*
 * Shows a paged, filterable list of take-out merchants in one of two modes, school or general,
 * chosen by the launching intent's "tag" extra. initViews finds the views and builds the list
 * head, initListeners wires them, and initData, which uses views found in initViews, creates the
 * three filter popups. initData then asks the server for the sort, category and discount options,
 * and for page 0 of merchants. Every answer returns through onSuccess or onFailure, which tell the
 * options request from the merchant requests by URL. Filter picks, pull-to-refresh and a position
 * chosen on the picker screen reset paging and request again, while banner data lives in static
 * lists shared by every instance.
 */
package com.alvalix.fingerlife.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AccelerateInterpolator;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.CategoryAdapter2;
import com.alvalix.fingerlife.adapter.FilterListAdapter;
import com.alvalix.fingerlife.adapter.MerchantListAdapter;
import com.alvalix.fingerlife.entity.AdInfo;
import com.alvalix.fingerlife.entity.CategoryItem;
import com.alvalix.fingerlife.entity.City;
import com.alvalix.fingerlife.entity.TakeOutMerchant;
import com.alvalix.fingerlife.http.JsonResponseHandler;
import com.alvalix.fingerlife.http.ResponseListener;
import com.alvalix.fingerlife.util.AppManager;
import com.alvalix.fingerlife.util.AppUtils;
import com.alvalix.fingerlife.util.LogUtil;
import com.alvalix.fingerlife.util.ViewPagerScroller;
import com.alvalix.fingerlife.view.AdBannerView;
import com.alvalix.fingerlife.view.QDot;
import com.alvalix.fingerlife.view.XListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 外卖
 */
public class TakeOutActivity extends BaseActivity implements
        OnClickListener, OnItemClickListener, ResponseListener, 
        XListView.OnRefreshListener {

	/**
	 * True in school mode; read from the "tag" extra in both initViews and initData, and it picks
	 * the endpoint, the default sort and which static ad list is used.
	 */
	boolean isSchool = false;
	/**
	 * Sent as schoolId only in school-mode merchant requests; stays null in general mode.
	 */
	private String schoolId = null;
	
	/**
	 * True until the first merchant response or until a position is picked on the picker screen;
	 * while true, location callbacks may overwrite the address text, and the poster parent is made
	 * visible once.
	 */
	private boolean firstLoad = true;
	
	/**
	 * Created lazily by showLoading and dismissed at the end of onSuccess and in onFailure.
	 */
	private Dialog loadingDialog = null;
	// 刷新 判断
	private boolean isRefresh = true;
	/**
	 * Page count from the last successful merchant response; onLoadMore only advances while
	 * pageIndex + 1 is below it.
	 */
	private int totalPage = 0;

	/**
	 * Pull-to-refresh list; its first row is headView, so merchant rows start at position 1.
	 */
	private XListView listView = null;

	private View sortByView = null;
	private View typeView = null;
	private View favorableView = null;

	private ImageButton backButton = null;
	private ImageButton searchButton = null;
	
	private TextView titleText = null;
	private TextView locationText = null;
	
	private ImageButton posterCloseButton = null;

	// Adapters
	private CategoryAdapter2 categoryAdapter = null;
	private CategoryAdapter2 headerCategoryAdapter = null;
	/**
	 * Sort options filled from the options response; shown through selectorAdapter, which the
	 * discount popup also uses.
	 */
	private ArrayList sortList = null;
	private List categoryList = null;
	/**
	 * Discount options filled from the options response; the second list fed into the shared
	 * selectorAdapter.
	 */
	private ArrayList favorableList = null;
	/**
	 * Hot categories shown in the head grid; replaced on each refreshing merchant response, or set
	 * to null when none come back.
	 */
	private List headerCategoryList = null;

	/**
	 * The three popups are built once in initData and only toggled afterwards.
	 */
	private PopupWindow sortPopup = null;
	private PopupWindow favorablePopup = null;

	private ListView sortListView = null;
	private ListView favorableListView = null;
	private PopupWindow categoryPopup = null;
	private GridView categoryGridView = null;

	private GridView headerGridView = null;

	View topView = null;

	View topAnimView = null;

	/**
	 * Zero-based page sent as currentPage; reset to 0 by a refresh or filter change, raised by
	 * onLoadMore, and lowered again when a load-more request fails.
	 */
	private int pageIndex = 0;

	/**
	 * From the "category" extra, default 1; requests send 6 when it is 6 and 1 for any other
	 * value.
	 */
	int categoryType = 1;

	// adapter
	private FilterListAdapter selectorAdapter = null;
	private MerchantListAdapter merchantAdapter = null;

	// 数据
	private String sortId = "mr";
	/**
	 * Empty until a category is picked or homeAssortId is applied; compared with category ids to
	 * mark the selected item.
	 */
	private String categoryId = "";
	private String subtractId = "";

	private TextView sortText = null;
	private TextView typeText = null;
	private TextView favorableText = null;

	// 位置
	private String longitude = null;
	private String latitude = null;

	/**
	 * Merchants from every page loaded since the last refresh.
	 */
	private List merchantList = null;
	
	//城市list
	private List cityList = null;
	
	private View headView = null;
	private RelativeLayout viewPagerLayout;
	private LinearLayout posterContainer = null;
	private LinearLayout dotLayout = null;
	private ArrayList dotViews;
	private AdBannerView posterView = null;
	private View posterParent = null;
	
	/**
	 * Static, so the ads outlive the activity: initData shows a filled list at once, onSuccess
	 * parses ads only while the list is empty, and onDestroy clears both lists.
	 */
	public static ArrayList schoolAdList = null;
	public static ArrayList homeAdList = null;
	
	/**
	 * A quarter of the screen width; the head grid's width is this times its column count.
	 */
	private int columnWidth;
	private ImageView noDataImage;
	@Override
	public void initViews() {

		setContentView(R.layout.activity_takeout);

		// Coordinates are kept as strings because they are appended straight into the request
		// text.
		longitude = ZApplication.getLongitude() + "";
		latitude = ZApplication.getLatitude() + "";

		// 页面初始状态
		topAnimView = c(R.id.topAniView);

		listView = (XListView) c(R.id.takeout_listView);
		sortByView = c(R.id.takeout_sortby);
		typeView = c(R.id.takeout_type);
		favorableView = c(R.id.takeout_favorable);
		searchButton = (ImageButton) c(R.id.takeout_search);

		topView = c(R.id.top_view);

		sortText = (TextView) c(R.id.tv_sortby);
		typeText = (TextView) c(R.id.tv_type);
		favorableText = (TextView) c(R.id.tv_fav);
		
		noDataImage = (ImageView) c(R.id.nodata_img);
		
		locationText = (TextView) c(R.id.takeout_navigationbar_positioni);
		// A known address is shown at once; otherwise a location request starts and a placeholder
		// stays until LocationListener reports.
		if (ZApplication.getAddress() != null
				&& ZApplication.getAddress().trim().length() > 0) {
			locationText.setText(ZApplication.getAddress());
		} else {
			ZApplication.startLocation(new LocationListener());
			locationText.setText("正在定位······");
		}
		
		columnWidth = AppUtils.getScreenWidth(this) / 4;
		headView = LayoutInflater.from(this).inflate(
				R.layout.takeout_head_variable_view, null);
		viewPagerLayout = (RelativeLayout) headView.findViewById(R.id.view_pager_layout);
		dotLayout = (LinearLayout) headView.findViewById(R.id.dot_layout);
		posterContainer = (LinearLayout) headView.findViewById(R.id.viewpager);
		posterCloseButton = (ImageButton) headView.findViewById(R.id.takeout_poster_close);
		headerGridView = (GridView) headView.findViewById(R.id.takeout_gridView);
		posterParent = headView.findViewById(R.id.ll_poster_parent);

		headerCategoryAdapter = new CategoryAdapter2(this, true);
		headerGridView.setAdapter(headerCategoryAdapter);
		// The head (banner, close button, hot-category grid) scrolls with the list as its first
		// row.
		listView.addHeaderView(headView);
		// 初始化 ListView
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);

		titleText = (TextView) c(R.id.title);
		backButton = (ImageButton) c(R.id.takeout_back);

		// 外卖 type
		categoryType = getIntent().getIntExtra("category", 1);

		// 是否是校园
		isSchool = getIntent().getBooleanExtra("tag", false);

		// 首页分类id和名称
		homeAssortId = getIntent().getStringExtra("homeAssortId");
		// Both home values are consumed once by initData and then set to null.
		homeAssortName = getIntent().getStringExtra("homeAssortName");
		// School mode shows the school name as the title, hides search and location, and defaults
		// the sort to "nmr".
		if (isSchool) {
			typeText.setText("校园分类");
			searchButton.setVisibility(View.GONE);
			schoolId = getIntent().getStringExtra("schoolId");
			String schoolName = getIntent().getStringExtra("schoolname");
			sortId = "nmr";
			titleText.setText(schoolName);
			titleText.setVisibility(View.VISIBLE);
			backButton.setVisibility(View.VISIBLE);
			searchButton.setVisibility(View.GONE);
			locationText.setVisibility(View.GONE);
		} else {
			titleText.setVisibility(View.GONE);
			backButton.setVisibility(View.VISIBLE);
			searchButton.setVisibility(View.VISIBLE);
			locationText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Rebuilds the ad banner for dataList, stopping and removing any previous banner first so its
	 * scrolling does not continue off screen.
	 */
	public void showPoster(ArrayList dataList) {
		// Each call first removes the previous banner and its dots, so only one set is shown.
		if (posterView != null) {
			posterView.stopScroll();
			posterContainer.removeView(posterView);
		}
		dotLayout.removeAllViews();
		dotViews = new ArrayList();
		// One dot per ad, the first drawn as focused; the dot list goes to the banner, which
		// switches the two drawables as pages change.
		for (int i = 0; i < dataList.size(); i++) {
			QDot dot = new QDot(this);
			dotLayout.addView(dot);
			dotViews.add(dot);
			if (i == 0) {
				dot.setBackgroundResource(R.drawable.dot_focused);
			} else {
				dot.setBackgroundResource(R.drawable.dot_normal);
			}
			// The params are read after addView, so they are the LinearLayout params the dot
			// layout gave the dot, and changing them in place sizes it.
			LinearLayout.LayoutParams lp = (LayoutParams) dot.getLayoutParams();
			lp.leftMargin = 5;
			lp.rightMargin = 5;
			lp.width = (int) getResources().getDimension(R.dimen.view_pager_dot_size);
			lp.height = (int) getResources().getDimension(R.dimen.view_pager_dot_size);
		}
		posterView = new AdBannerView(this, dotViews, R.drawable.dot_focused,
				R.drawable.dot_normal, new PosterClickListener(this));
		try {
            Field mScroller;
            // Reflection puts a ViewPagerScroller with an accelerating interpolator and a duration
            // of 500 into the ViewPager field named "m" on the banner. If the lookup or the set
            // throws, the exception is dropped and the banner is still filled and started.
            mScroller = ViewPager.class.getDeclaredField("m");
            mScroller.setAccessible(true);
            ViewPagerScroller scroller = new ViewPagerScroller(posterView.getContext(),
                    new AccelerateInterpolator());
            scroller.setDuration(500);
            mScroller.set(posterView, scroller);
        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }
		// Data is set before scrolling starts, and the view is added to the container last.
		posterView.setData(dataList);
		posterView.startScroll();
		posterContainer.addView(posterView);
	}
	
	@Override
	public void initListeners() {

		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);

		// Head grid taps use their own listener; list row taps go to this activity's onItemClick.
		headerGridView.setOnItemClickListener(new CategoryGridClickListener());

		listView.setOnScrollListener(new ListScrollListener(this));

		sortByView.setOnClickListener(this);
		typeView.setOnClickListener(this);
		favorableView.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		posterCloseButton.setOnClickListener(this);
		locationText.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}

	@Override
	public void initData() {

		LogUtil.info("takeout", "setOthers");

		// Read again here, so school setup also happens if initViews is skipped.
		isSchool = getIntent().getBooleanExtra("tag", false);

		if (isSchool) {
			typeText.setText("校园分类");
			searchButton.setVisibility(View.GONE);
			schoolId = getIntent().getStringExtra("schoolId");
			// 设置排序默认规则
			sortId = "nmr";
		}

		// Each call creates a new merchant list and adapter, so any earlier rows are dropped.
		merchantList = new ArrayList();
		merchantAdapter = new MerchantListAdapter(this);
		listView.setAdapter(merchantAdapter);

		// One adapter backs both the sort and the discount list views; each show method loads its
		// own list into it before the popup opens.
		selectorAdapter = new FilterListAdapter(this);

		sortList = new ArrayList();

		categoryList = new ArrayList();

		favorableList = new ArrayList();

		sortListView = (ListView) LayoutInflater.from(this).inflate(
				R.layout.takeout_selector_listview, null);
		sortListView.setAdapter(selectorAdapter);
		sortListView.setOnItemClickListener(new SortItemClickListener());

		sortPopup = new PopupWindow(sortListView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// A background drawable together with outside-touchable and focusable lets a touch outside
		// close the popup.
		sortPopup.setBackgroundDrawable(new BitmapDrawable());
		sortPopup.setOutsideTouchable(true);
		sortPopup.setFocusable(true);

		sortPopup.setOnDismissListener(new SortDismissListener(this));

		favorableListView = (ListView) LayoutInflater.from(this).inflate(
				R.layout.takeout_selector_listview, null);
		favorableListView.setAdapter(selectorAdapter);
		favorableListView.setOnItemClickListener(new SubtractItemClickListener());

		favorablePopup = new PopupWindow(favorableListView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		favorablePopup.setBackgroundDrawable(new BitmapDrawable());
		favorablePopup.setOutsideTouchable(true);
		favorablePopup.setFocusable(true);

		favorablePopup
				.setOnDismissListener(new FavorableDismissListener(this));

		categoryGridView = (GridView) LayoutInflater.from(this).inflate(
				R.layout.takeout_selector_gridview, null);
		categoryAdapter = new CategoryAdapter2(this, false);
		categoryGridView.setAdapter(categoryAdapter);
		categoryGridView.setOnItemClickListener(new TypeItemClickListener());

		categoryPopup = new PopupWindow(categoryGridView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		categoryPopup.setBackgroundDrawable(new BitmapDrawable());
		categoryPopup.setOutsideTouchable(true);
		categoryPopup.setFocusable(true);

		categoryPopup.setOnDismissListener(new CategoryDismissListener(this));
		
		// The options request sends category '5' in school mode; its answer is handled in the
		// first branch of onSuccess.
		if (isSchool) {
			try {
				com.b.a.a.r params = new com.b.a.a.r();
				StringBuffer sb = new StringBuffer();
				sb.append("{\'category\':\'5\'}");
				params.a("data", new JSONObject(sb.toString()));
				// 获取分类、优惠和排序列表
				ZApplication.post(TakeOutActivity.this, params, "http://www.takeout.example/api/street/1601",
						new JsonResponseHandler(
								"http://www.takeout.example/api/street/1601",
								TakeOutActivity.this, this));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// A category passed from the home screen becomes the filter for the first load only,
			// because the field is nulled right after.
			if(homeAssortId != null && !homeAssortId.equals("")){
				categoryId = homeAssortId;
				homeAssortId = null;
			}
			if(homeAssortName != null && !homeAssortName.equals("")){
				typeText.setText(homeAssortName);
				homeAssortName = null;
			}
			
			try {
				com.b.a.a.r params = new com.b.a.a.r();
				StringBuffer sb = new StringBuffer();
				// General mode asks for options of category 6 or 1, matching the value the
				// merchant request sends.
				if (categoryType == 6) {
					sb.append("{\'category\':\'6\'}");
				} else {
					sb.append("{\'category\':\'1\'}");
				}

				params.a("data", new JSONObject(sb.toString()));
				// 获取分类、优惠和排序列表
				ZApplication.post(TakeOutActivity.this, params, "http://www.takeout.example/api/street/1601",
						new JsonResponseHandler(
								"http://www.takeout.example/api/street/1601",
								TakeOutActivity.this, this));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The loading dialog is shown before the list call.
		showLoading();
		// A JSONException from building the request is printed and no merchant request goes out.
		try {
			loadTakeOutList();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Cached ads show at once; when the cache is empty, the first refreshing merchant response
		// fills it.
		if(isSchool && schoolAdList != null && schoolAdList.size() > 0){
			showPoster(schoolAdList);
		}else if(!isSchool && homeAdList != null && homeAdList.size() > 0){
			showPoster(homeAdList);
		}
	}

	/**
	 * Builds the request text from the current filters and page and posts it; the response arrives
	 * in onSuccess or onFailure. With sortId "mr", empty category and discount, and pageIndex 0,
	 * the general text is
	 * {'dictSortId':'mr','dictCafeteriaId':'','cateSubtractId':'',…,'category':'1','currentPage':0,'pageNum':10}.
	 */
	private void loadTakeOutList() throws JSONException {
		// School requests go to a different endpoint, add schoolId and omit category; both kinds
		// ask for 10 merchants per page.
		if (isSchool) {
			LogUtil.info("takeout", "===校园");
			com.b.a.a.r params = new com.b.a.a.r();
			StringBuffer sb = new StringBuffer();
			sb.append("{\'dictSortId\':\'").append(sortId)
					.append("\',\'dictCafeteriaId\':\'").append(categoryId)
					.append("\',\'cateSubtractId\':\'").append(subtractId)
					.append("\',\'mapx\':\'").append(longitude)
					.append("\',\'mapy\':\'").append(latitude)
					.append("\',\'currentPage\':").append(pageIndex)
					.append(",\'schoolId\':\'").append(schoolId)
					.append("\',\'pageNum\':").append(10)
					.append("}");
			// The JSONObject constructor can throw JSONException, which every caller catches.
			params.a("data", new JSONObject(sb.toString()));

			ZApplication.post(
					TakeOutActivity.this,
					params,
					"http://www.takeout.example/api/nHomePage/4002",
					new JsonResponseHandler("http://www.takeout.example/api/nHomePage/4002",
							TakeOutActivity.this, this));
		} else {
			LogUtil.info("takeout", "===外卖");
			com.b.a.a.r params = new com.b.a.a.r();
			StringBuffer sb = new StringBuffer();
			sb.append("{\'dictSortId\':\'").append(sortId)
					.append("\',\'dictCafeteriaId\':\'").append(categoryId)
					.append("\',\'cateSubtractId\':\'").append(subtractId)
					.append("\',\'mapx\':\'").append(longitude)
					.append("\',\'mapy\':\'").append(latitude)
					.append("\',\'category\':\'")
					.append(categoryType != 6 ? 1 : 6)
					.append("\',\'currentPage\':").append(pageIndex)
					.append(",\'pageNum\':").append(10)
					.append("}");
			params.a("data", new JSONObject(sb.toString()));
			LogUtil.info("takeout", "send data=" + sb.toString());

			ZApplication.post(
					this,
					params,
					"http://www.takeout.example/api/street/1602",
					new JsonResponseHandler("http://www.takeout.example/api/street/1602", this, this));
		}
	}
	
	@Override
	public void registerBus() {
		// Registers this activity with the shared AppManager.
		AppManager.getInstance().addActivity(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.takeout_back:
			finish();
			break;

		case R.id.takeout_search:
			Intent searchIntent = new Intent(TakeOutActivity.this,
					SearchTakoutOrFoodActivity.class);
			// Search gets "belong" 5 in school mode, otherwise the category type.
			searchIntent.putExtra("belong", isSchool ? 5 : categoryType);
			startActivity(searchIntent);
			break;

		case R.id.takeout_navigationbar_positioni:
			Intent intent = new Intent(this, GetTakeOutForPositionActivity.class);
			// Request code 273 is the one handled in onActivityResult.
			startActivityForResult(intent, 273);
			break;

		case R.id.takeout_sortby:
			topView.setVisibility(View.VISIBLE);
			showSortPopup();
			break;

		case R.id.takeout_type:
			topView.setVisibility(View.VISIBLE);
			showCategoryPopup();
			break;

		case R.id.takeout_favorable:
			topView.setVisibility(View.VISIBLE);
			showFavorablePopup();
			break;
			
		case R.id.takeout_poster_close:
			// Closing hides the whole banner area and stops its scrolling; the banner itself is
			// kept, so onResume may start it again.
			posterParent.setVisibility(View.GONE);
			posterView.stopScroll();
			viewPagerLayout.setVisibility(View.GONE);
			posterCloseButton.setVisibility(View.GONE);
			break;

		}
	}

	/**
	 * Each show method toggles: a second tap on the bar closes the open popup. All three drop
	 * below sortByView, offset 11dp down.
	 */
	private void showFavorablePopup() {
		if (favorablePopup.isShowing()) {
			favorablePopup.dismiss();
		} else {
			selectorAdapter.setData(favorableList);
			favorablePopup.showAsDropDown(sortByView, 0,
					AppUtils.dip2px(11f, this));
		}
	}

	private void showCategoryPopup() {
		if (categoryPopup.isShowing()) {
			categoryPopup.dismiss();
		} else {
			// The category popup has its own adapter, unlike the sort and discount popups.
			categoryAdapter.setData(categoryList);

			categoryPopup.showAsDropDown(sortByView, 0,
					AppUtils.dip2px(11f, this));
		}
	}

	private void showSortPopup() {
		if (sortPopup.isShowing()) {
			sortPopup.dismiss();
		} else {
			selectorAdapter.setData(sortList);
			sortPopup.showAsDropDown(sortByView, 0, AppUtils.dip2px(11f,
					this));
		}
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads page 0 and, through isRefresh, replaces the list.
		isRefresh = true;
		pageIndex = 0;
		try {
			loadTakeOutList();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLoadMore() {
		// Example: totalPage 3 and pageIndex 1 gives 2 < 3, so page 2 is requested; at pageIndex 2
		// nothing is sent.
		if (pageIndex + 1 < totalPage) {
			isRefresh = false;
			pageIndex++;
			try {
				loadTakeOutList();
			} catch (Exception e) {
				// Building the request failed, so the page counter is moved back.
				pageIndex--;
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onFailure(int number, Header[] headers, Throwable e,
			String url) {
		AppUtils.dismissDialog(loadingDialog);
		listView.stopLoadMore();
		listView.stopRefresh();
		LogUtil.info("takeout", "onFailure==>" + number);
		// Only a failed load-more undoes its increment, so the next load-more asks for the same
		// page again.
		if (!isRefresh) {
			pageIndex--;
		}
		AppUtils.showToast(this, R.string.server_exception);
	}
	

	@Override
	public void onRequestEnd(int statusCode, JSONObject json) {
		// Both list indicators are stopped whatever the outcome.
		listView.stopLoadMore();
		listView.stopRefresh();
	}

	@Override
	public void onSuccess(int number, Header[] headers,
			JSONObject response, int statusCode, String url) {
		listView.stopLoadMore();
		listView.stopRefresh();
		LogUtil.info("takeout", "===>" + response.toString());
		// Options response: categories, discounts and sorts are appended to their lists, and
		// cities replace ZApplication's list.
		if (url.equals("http://www.takeout.example/api/street/1601")) {
			JSONArray categoryArray = response.optJSONArray("tasteclass");
			if (categoryArray != null && categoryArray.length() > 0) {
				for (int i = 0; i < categoryArray.length(); i++) {
					CategoryItem item = new CategoryItem();
					JSONObject categoryObject = categoryArray.optJSONObject(i);
					item.setId(String.valueOf(categoryObject.optString("id")));
					String logoUrl = categoryObject.optString("logo");
					String blogoUrl = categoryObject.optString("blogo");
					item.setLogo(logoUrl);
					item.setBigLogo(blogoUrl);
					item.setName(categoryObject.optString("name"));

					categoryList.add(item);
				}
				
				// Marks the category already chosen, for example one passed from the home screen,
				// in the popup grid.
				if (categoryAdapter != null && categoryList != null
						&& categoryList.size() > 0) {
					categoryAdapter.setData(categoryList);
					categoryAdapter.setSelectedId(categoryId);
				}
			}
			JSONArray subtractArray = response.optJSONArray("favourable");
			if (subtractArray != null && subtractArray.length() > 0) {
				for (int i = 0; i < subtractArray.length(); i++) {
					CategoryItem item = new CategoryItem();
					JSONObject subtractObj = subtractArray.optJSONObject(i);
					item.setId(subtractObj.optString("id"));
					item.setName(subtractObj.optString("name"));
					String s = subtractObj.optString("logo");
					item.setLogo(s);
					item.setBigLogo(s);
					favorableList.add(item);
				}
			}
			JSONArray sortArray = response.optJSONArray("dictsortlist");
			if (sortArray != null && sortArray.length() > 0) {
				for (int i = 0; i < sortArray.length(); i++) {
					CategoryItem item = new CategoryItem();
					JSONObject sortObject = sortArray.optJSONObject(i);
					item.setId(sortObject.optString("id"));
					item.setName(sortObject.optString("name"));
					sortList.add(item);
				}
			}
			
			//城市名称列表
			JSONArray cityArray = response.optJSONArray("cityList");
			if(cityArray != null && cityArray.length() > 0){
				// Only city names are kept in the list given to ZApplication.
				cityList = new ArrayList();
				for (int i = 0; i < cityArray.length(); i++) {
					JSONObject cityObject = cityArray.optJSONObject(i);
					cityObject.optInt("id");
					String cityName = cityObject.optString("name");
					City city = new City();
					city.setName(cityName);
					cityList.add(city);
				}
				ZApplication.setCityList(cityList);
			}
			
		} else if (url.equals("http://www.takeout.example/api/street/1602") || url.equals("http://www.takeout.example/api/nHomePage/4002")) {
			// The poster parent is made visible on the first merchant response only.
			if(firstLoad) posterParent.setVisibility(View.VISIBLE);
			firstLoad = false;
			// Only result "1600" updates the list; any other result just ends the loading state.
			if (response.optString("result").equals("1600")) {
				totalPage = response.optInt("totalPage");
				// Example: totalPage 3 with pageIndex 2 gives 3 <= 3, so load-more is turned off
				// and the "all loaded" toast shows; with totalPage 1 the toast is skipped.
				if (totalPage <= pageIndex + 1) {
					listView.setPullLoadEnable(false);
					if(totalPage > 1) 
					AppUtils.showToast(TakeOutActivity.this, R.string.load_more_all);
				} else {
					listView.setPullLoadEnable(true);
				}
				// A refresh replaces the rows and rebuilds the head; a load-more only appends
				// rows.
				if (isRefresh) {
					pageIndex = 0;
					merchantList.removeAll(merchantList);
					List list = parseMerchants(response);
					if (list != null) {
						merchantList.addAll(list);
						// The adapter gets the freshly parsed page, and merchantList holds the
						// same items.
						merchantAdapter.setData(list);
					} else {
						if (merchantList != null) {
							merchantList.clear();
							merchantAdapter.setData(merchantList);
						}
					}

					AppUtils.showNoDataImage(merchantList, noDataImage);

					// Head grid width is columnWidth times the column count. Example: on a
					// 1080-pixel screen columnWidth is 270, so 3 items give 4 columns 1080 wide,
					// and 6 items give 6 columns 1620 wide.
					headerCategoryList = parseHotCategories(response);
					if (headerCategoryList != null
							&& headerCategoryList.size() > 0) {
						headerCategoryAdapter.setData(headerCategoryList);

						int numColumns = 4;
						if (headerCategoryList.size() <= 4) {
							
							LayoutParams params = new LayoutParams(
									columnWidth * numColumns,
									LayoutParams.MATCH_PARENT);
							headerGridView.setLayoutParams(params);

							headerGridView.setNumColumns(numColumns);
							headerGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
						} else {
							numColumns = headerCategoryList.size();
							LayoutParams params = new LayoutParams(
									columnWidth * numColumns,
									LayoutParams.MATCH_PARENT);
							headerGridView.setLayoutParams(params);

							headerGridView.setNumColumns(numColumns);
							headerGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
						}
					}
					
					// Ads are parsed and shown only when this mode's static cache is empty.
					if(isSchool){
						if(schoolAdList == null || schoolAdList.size() == 0){
							parseAdList(response);
							showPoster(schoolAdList);
						}
					}else{
						if(homeAdList == null || homeAdList.size() == 0){
							parseAdList(response);
							showPoster(homeAdList);
						}
					}
					
				} else {
					// Load-more adds the page's merchants to the kept list and gives the whole
					// list to the adapter.
					List list = parseMerchants(response);
					if (list != null) {
						merchantList.addAll(list);
					}

					merchantAdapter.setData(merchantList);

					AppUtils.showNoDataImage(merchantList, noDataImage);
				}
			}
		}
		// The dialog is dismissed for either response kind.
		AppUtils.dismissDialog(loadingDialog);
	}
	
	/**
	 * Fills schoolAdList or homeAdList depending on isSchool, clearing it first; a missing
	 * "adinfolist" leaves the list empty.
	 */
	@SuppressWarnings("unchecked")
	private void parseAdList(JSONObject response){
		if(isSchool){
			if(schoolAdList == null){
				schoolAdList = new ArrayList();
			}else{
				schoolAdList.clear();
			}
		}else if(!isSchool){
			if(homeAdList == null){
				homeAdList = new ArrayList();
			}else{
				homeAdList.clear();
			}
		}
		
		View adImg = null;
		JSONArray advertisementJSONArray = response.optJSONArray("adinfolist");
		if (advertisementJSONArray == null) {
			return;
		}
		for (int i = 0; i < advertisementJSONArray.length(); i++) {
			JSONObject advertisementJSONObject = advertisementJSONArray
					.optJSONObject(i);
			AdInfo adInfo = new AdInfo();
			String logo = advertisementJSONObject.optString("appImgpath");
			if (logo == null || logo.trim().equals("")) {
				logo = advertisementJSONObject.optString("imgpath");
			}
			adImg = new View(this);
			LayoutParams params = new LayoutParams(
					AppUtils.dip2px(8f, this),
					AppUtils.dip2px(8f, this));
			params.leftMargin = 10;
			adImg.setLayoutParams(params);
			adImg.setBackgroundResource(R.drawable.point_unselect);

			// Each ad keeps its id, imgpath and link, in array order.
			adInfo.setId(advertisementJSONObject.optString("id"));
			adInfo.setImagePath(advertisementJSONObject.optString("imgpath"));
			adInfo.setLink(advertisementJSONObject.optString("link"));
			if(isSchool){
				schoolAdList.add(adInfo);
			}else{
				homeAdList.add(adInfo);
			}
		}
	}

	/**
	 * Returns the hot categories with the one matching categoryId marked selected, or null when
	 * the array is missing or empty.
	 */
	@SuppressWarnings("unchecked")
	private List parseHotCategories(JSONObject response) {
		JSONArray hotCategoryArray = response.optJSONArray("tasteclasshot");
		if (hotCategoryArray != null && hotCategoryArray.length() > 0) {
			List categories = new ArrayList();
			for (int i = 0; i < hotCategoryArray.length(); i++) {
				JSONObject hotCategoryObject = hotCategoryArray.optJSONObject(i);
				String id = hotCategoryObject.optString("id");
				String logoUrl = hotCategoryObject.optString("logo");
				String blogoUrl = hotCategoryObject.optString("blogo");
				String name = hotCategoryObject.optString("name");
				CategoryItem item = new CategoryItem();
				item.setId(id);
				item.setName(name);
				item.setLogo(logoUrl);
				item.setBigLogo(blogoUrl);
				if (id.equals(categoryId)) {
					item.setSelected(true);
				} else {
					item.setSelected(false);
				}
				categories.add(item);
			}
			return categories;
		}
		return null;
	}

	/**
	 * Turns each "storeList" entry into a TakeOutMerchant; returns null when the array is missing
	 * or empty, which both callers check.
	 */
	@SuppressWarnings("unchecked")
	private List parseMerchants(JSONObject response) {
		JSONArray merchantsArray = response.optJSONArray("storeList");
		LogUtil.debug("===", "response===" + response.toString());
		if (merchantsArray != null && merchantsArray.length() > 0) {
			List list = new ArrayList();
			for (int i = 0; i < merchantsArray.length(); i++) {
				JSONObject merObj = merchantsArray.optJSONObject(i);
				
				String id = merObj.optString("id");
				String address = merObj.optString("summary");
				String hot = merObj.optString("isHot");
				String logoUrl = merObj.optString("logo");
				String name = merObj.optString("title");
				int startPrice = merObj.optInt("sPrice");
				String businessHours = merObj.optString("businessHours");
				// The "isOpen" value is passed twice to the constructor, once as isBookForMerchant
				// and once as isOpen.
				String isBookForMerchant = merObj.optString("isOpen");
				int monthSell = merObj.optInt("sellcount");
				String isBook = merObj.optString("isBook");
				String isOpen = merObj.optString("isOpen");
				double grade = merObj.optDouble("grade");
				int spend = merObj.optInt("spend");

				// Any nonzero onlinePay value counts as online payment.
				boolean isOnlinePay = merObj.optInt("onlinePay") != 0;
				
				// 简略信息
				TakeOutMerchant merchant = new TakeOutMerchant(id, logoUrl,
						name, address, startPrice, businessHours,
						isBookForMerchant, isBook, spend, isOpen, monthSell, grade);
				merchant.setHot(hot);
				merchant.setOnlinePay(isOnlinePay);

				// 详细信息
				JSONArray shopAdvertisArray = merObj.optJSONArray("logoList");
				if (shopAdvertisArray != null
						&& shopAdvertisArray.length() > 0) {
					List logoList = new ArrayList();
					for (int j = 0; j < shopAdvertisArray.length(); j++) {
						JSONObject logObject = shopAdvertisArray
								.optJSONObject(j);
						LogUtil.info("===", "logObject===" + logObject);
						String url = "";
						try {
							url = logObject.optString("logo");
						} catch (Exception e) {
						}
						logoList.add(url);
					}
					merchant.setLogoList(logoList);
				}

				JSONArray hotProductsArray = merObj.optJSONArray("menuList");
				if (hotProductsArray != null
						&& hotProductsArray.length() > 0) {
					List productList = new ArrayList();
					for (int k = 0; k < hotProductsArray.length(); k++) {
						JSONObject menuObj = hotProductsArray.optJSONObject(k);
						String title = menuObj.optString("title");
						productList.add(title);
					}
					merchant.setMenuList(productList);
				}

				list.add(merchant);
			}
			return list;
		}

		return null;
	}

	/**
	 * Position 0 is the head view and is ignored; the item is looked up through the list's own
	 * adapter with the raw position.
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int pos, long id) {

		//position从1开始，去掉不能点击的头部item
		if (pos != 0) {
			// The tapped merchant, the mode and the category type are passed to the menu screen.
			Intent menuIntent = new Intent(this, MenuActivity.class);
			menuIntent.putExtra("TakeOutMerchant",
					(TakeOutMerchant) ((Adapter) parent.getAdapter()).getItem(pos));
			menuIntent.putExtra("isSchool", isSchool);
			// 外卖
			menuIntent.putExtra("category", categoryType);
			startActivity(menuIntent);
		}
	}

	/**
	 * Set from the home screen extras in initViews and consumed in initData.
	 */
	private String homeAssortId = null;
	private String homeAssortName = null;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 273:
			// A position chosen on the picker screen replaces the coordinates and resets sort,
			// category, discount and paging before reloading page 0.
			if(resultCode==RESULT_OK){
				Bundle bundle = data.getBundleExtra("GetTakeOutForPositionActivity");
				String address = bundle.getString("name");
				locationText.setText(address);
				// Set so a late location callback cannot overwrite the chosen address.
				firstLoad = false;
				longitude = bundle.getString("longitude");
				latitude = bundle.getString("latitude");

				sortId = "mr";
				categoryId="";
				subtractId="";
				totalPage = 0;
				pageIndex = 0;
				isRefresh = true;

				try {
					loadTakeOutList();
					showLoading();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Scrolling resumes only if a banner exists and this mode's ad cache holds ads.
		if(posterView == null){
			return;
		}
		if(schoolAdList != null && schoolAdList.size() > 0 && isSchool){
			posterView.startScroll();
		}else if(homeAdList != null && homeAdList.size() > 0 && !isSchool){
			posterView.startScroll();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the static caches makes the next instance parse ads again from its first
		// refreshing merchant response.
		if(schoolAdList != null && schoolAdList.size() > 0){
			schoolAdList.clear();
		}
		if(homeAdList != null && homeAdList.size() > 0){
			homeAdList.clear();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Mirrors onResume: stops the banner only when it was started for this mode's ads.
		if(posterView == null){
			return;
		}
		if(schoolAdList != null && schoolAdList.size() > 0 && isSchool){
			posterView.stopScroll();
		}else if(homeAdList != null && homeAdList.size() > 0 && !isSchool){
			posterView.stopScroll();
		}
	}

	/**
	 * Receives location updates started in initViews when no address was known.
	 */
	public class LocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation loc) {
			if (loc != null) {
				// A longitude or latitude below 0.000001, zero included, is taken as no fix and
				// ignored.
				if (loc.getLongitude() < 0.000001) {
					return;
				}
				if (loc.getLatitude() < 0.000001) {
					return;
				}
				// The address is shown only while firstLoad is true.
				if(firstLoad){
					locationText.setText(loc.getAddrStr());
				}
			}
		}
	}

	/**
	 * Applies a sort option: marks it alone as selected, updates the bar label and reloads page 0.
	 */
	public class SortItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView parent, View view,
				int position, long id) {
			// The id comes from the shared adapter, and the same position indexes sortList, which
			// the adapter was showing.
			sortId = ((CategoryItem) parent.getAdapter().getItem(position))
					.getId();
			for (int i = 0; i < sortList.size(); i++) {
				((CategoryItem) sortList.get(i)).setSelected(false);
			}
			((CategoryItem) sortList.get(position)).setSelected(true);
			if (sortPopup.isShowing()) {
				sortPopup.dismiss();
			}
			selectorAdapter.setData(sortList);
			sortText.setText(((CategoryItem) parent.getAdapter().getItem(
					position)).getName());
			isRefresh = true;
			pageIndex = 0;
			LogUtil.info("===", "order===" + sortId);
			try {
				loadTakeOutList();
				showLoading();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Handles taps on the head's hot-category grid by selecting that category and reloading page
	 * 0.
	 */
	public class CategoryGridClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView parent, View view,
				int position, long id) {

			CategoryItem item = (CategoryItem) parent.getAdapter().getItem(
					position);

			// 将 title 改变
			typeText.setText(((CategoryItem) parent.getAdapter().getItem(
					position)).getName());

			// Selection is matched by id, so only items with the tapped id end up selected;
			// categoryId takes that id.
			for (int i = 0; i < headerCategoryList.size(); i++) {
				((CategoryItem) headerCategoryList.get(i)).setSelected(false);
				if (((CategoryItem) headerCategoryList.get(i)).getId().equals(
						item.getId())) {
					((CategoryItem) headerCategoryList.get(i))
							.setSelected(true);

					categoryId = ((CategoryItem) headerCategoryList
							.get(i)).getId();

					LogUtil.verbose("TokeOutGridViewListener", "type="
							+ categoryId);
				}
			}

			
			headerCategoryAdapter.notifyDataSetChanged();
			// Keeps the category popup's highlight in step with the head grid.
			if (categoryAdapter != null && categoryList != null) {
				categoryAdapter.setData(categoryList);
				categoryAdapter.setSelectedId(categoryId);
			}

			
			isRefresh = true;
			pageIndex = 0;
			try {

				listView.setAnimationCacheEnabled(true);

				loadTakeOutList();

				showLoading();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Handles a pick in the category popup: closes it, selects the item alone and reloads page 0.
	 */
	public class TypeItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView parent, View view,
				int position, long id) {
			categoryId = ((CategoryItem) parent.getAdapter().getItem(position))
					.getId();
			LogUtil.verbose("TakeOutActivity TypeListener", "type="
					+ categoryId);

			if (categoryPopup != null && categoryPopup.isShowing()) {
				categoryPopup.dismiss();
			}
			typeText.setText(((CategoryItem) parent.getAdapter().getItem(
					position)).getName());

			// Clears every item, then selects the tapped position, which indexes categoryList
			// directly.
			for (Iterator iterator = categoryList.iterator(); iterator
					.hasNext();) {
				CategoryItem item = (CategoryItem) iterator.next();
				item.setSelected(false);
			}
			((CategoryItem) categoryList.get(position)).setSelected(true);

			categoryId = ((CategoryItem) categoryList.get(position)).getId();

			categoryAdapter.setData(categoryList);
			categoryAdapter.notifyDataSetChanged();

			isRefresh = true;
			// Category change resets paging, as the sort and favourable listeners also do.
			pageIndex = 0;
			try {

				listView.setAnimationCacheEnabled(true);
				loadTakeOutList();

				showLoading();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Applies a discount filter and reloads page 0.
	 */
	public class SubtractItemClickListener implements OnItemClickListener {
		/**
		 * Index of the item last marked selected; starts at 0, so the first pick clears item 0.
		 */
		int selectedIndex = 0;

		@Override
		public void onItemClick(AdapterView parent, View view,
				int position, long id) {
			subtractId = ((CategoryItem) parent.getAdapter().getItem(
					position)).getId();
			((CategoryItem) favorableList.get(selectedIndex))
					.setSelected(false);
			((CategoryItem) favorableList.get(position)).setSelected(true);
			selectedIndex = position;
			selectorAdapter.setData(favorableList);
			if (favorablePopup.isShowing()) {
				favorablePopup.dismiss();
			}
			favorableText.setText(((CategoryItem) parent.getAdapter()
					.getItem(position)).getName());
			isRefresh = true;
			pageIndex = 0;

			try {
				loadTakeOutList();
				showLoading();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Shows the shared loading dialog, which is closed in onSuccess or onFailure.
	 */
	public void showLoading() {
		// The dialog is created once and reused; it is shown only when not already showing.
		if (loadingDialog == null) {
			// The dialog is built with getParent(), the activity hosting this one.
			loadingDialog = AppUtils.createLoadingDialog(getParent());
		}
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}
}
