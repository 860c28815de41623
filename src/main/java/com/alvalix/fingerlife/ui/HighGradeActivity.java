/*
 * Shows a filterable, paged list of stores, with a promotional banner and a row of hot categories
 * in the list header. initView must run before initListeners and initData, because both use the
 * views it finds. initData sends two requests that share one JsonResponseHandler: the common-info
 * request fills the type, sort and delivery popups, the banner and the city list, and the store
 * request returns one page of stores plus the hot categories. Filter picks, grid taps,
 * pull-to-refresh and a new position all reset page to 0, set refreshing and resend the store
 * request, so onSuccess replaces the list. onLoadMore instead clears refreshing and increments
 * page, so onSuccess appends to the list.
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
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AccelerateInterpolator;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.b.a.a.r;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.CategoryAdapter2;
import com.alvalix.fingerlife.adapter.FilterListAdapter;
import com.alvalix.fingerlife.adapter.StoreListAdapter;
import com.alvalix.fingerlife.entity.ActiveInfo;
import com.alvalix.fingerlife.entity.AdInfo;
import com.alvalix.fingerlife.entity.CategoryItem;
import com.alvalix.fingerlife.entity.City;
import com.alvalix.fingerlife.entity.HighGradeTakeOut;
import com.alvalix.fingerlife.http.JsonResponseHandler;
import com.alvalix.fingerlife.http.ResponseListener;
import com.alvalix.fingerlife.util.AppUtils;
import com.alvalix.fingerlife.util.LogUtil;
import com.alvalix.fingerlife.util.ViewPagerScroller;
import com.alvalix.fingerlife.view.AdBannerView;
import com.alvalix.fingerlife.view.AdBannerView.IOnAdListener;
import com.alvalix.fingerlife.view.QDot;
import com.alvalix.fingerlife.view.XListView;
import com.alvalix.fingerlife.view.XListView.OnRefreshListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click listener, HTTP response listener and XListView refresh listener, so the
 * callbacks below are wired by passing this.
 */
public class HighGradeActivity extends BaseActivity implements OnClickListener,ResponseListener,OnRefreshListener  {

	private TextView positionText = null; // 顶部条位置
	/**
	 * Stays true until the first successful response or a position pick. While it is true,
	 * location callbacks may overwrite positionText, and onSuccess reveals the poster area.
	 */
	private boolean firstLoad = true; // 是否第一次加载
	private XListView listView = null; // listview
	View topView=null;
	private View layoutTop=null;
	private LinearLayout typeLayout = null; // 类型
	private PopupWindow typePopup = null; // 类型选择弹出框
	private ListView typeListView = null; // 类型选择列表
	private TextView typeText = null; // 类型标题
	
	private ImageButton backButton ;//返回按钮
	
	
	private LinearLayout sortLayout = null; // 排序顶部条
	private PopupWindow sortPopup = null; // 排序选择弹出框
	private ListView sortListView = null; // 排序选择列表
	private TextView sortText = null; // 排序标题

	private LinearLayout distributionLayout = null;//配送
	private PopupWindow distributionPopup = null;//配送的弹出框
	private ListView distributionListView = null;
	private TextView distributionText = null;; // 配送标题
	
	private ArrayList tasteList = null;
	private ArrayList<CategoryItem> sortList = null;
	private ArrayList<CategoryItem> deliveryList = null;

	/**
	 * When true, the next store response replaces storeList and rebuilds the hot-category grid.
	 * When false, as set by onLoadMore, the response is appended.
	 */
	private boolean refreshing = true; // 正在刷新

	private GridView gridView = null;

	private ImageButton posterClose = null;
	private View posterParent = null;

	private CategoryAdapter2 gridAdapter = null;

	private List storeList = null;
	private StoreListAdapter storeAdapter = null;
	private List cityList = null;
	/**
	 * Zero-based page number, sent as currentPage. onFailure steps it back after a failed
	 * load-more so that the same page is requested again.
	 */
	private int page = 0;
	/**
	 * Initial sort id, sent with every store request; onActivityResult restores this same value
	 * when the position changes.
	 */
	private String sortId = "zmr";
	/**
	 * Type filter sent as dictCafeteriaId. It stays empty until the homeAssortId extra, a popup
	 * type or a grid item sets it.
	 */
	private String cafeteriaId = "";
	private String deliveryId = "";
	/**
	 * Kept as strings because requestStoreList sends them as strings. They come from ZApplication
	 * at start and from the picker's result bundle later.
	 */
	private String longitude = null;
	private String latitude = null;
	private ImageButton searchButton=null;
	
	// 顶部推广
	private RelativeLayout pagerLayout ;
	private LinearLayout dotLayout ;
	private LinearLayout pagerContainer ;
	private AdBannerView adPagerView ;
	/**
	 * Indicator dots, one per ad, handed to AdBannerView so it can switch their focused and normal
	 * backgrounds.
	 */
	private ArrayList dots;
	
	/**
	 * Read from the launching intent and consumed once in initData, which copies it into
	 * cafeteriaId and then nulls it.
	 */
	private String assortId = null;
	private String assortName = null;
	/**
	 * A quarter of the screen width, in pixels; the hot-category grid is sized in multiples of it.
	 */
	private int columnWidth;
	/**
	 * Hot categories from the latest refreshing store response; GridItemListener matches taps
	 * against these items by id.
	 */
	private ArrayList typeList;
	private FilterListAdapter categoryAdapter;

	/**
	 * 推广列表
	 */
	public static ArrayList adList = null;
	
	private View headView;
    private ImageView noDataImage;//无数据
    
	@Override
	public void initParams() {
	}

	@Override
	public void initView() {
	
		setContentView(R.layout.activity_highgrade_list);
		positionText = (TextView) findView(R.id.takeout_navigationbar_positioni);
		
		// A cached, non-blank address is shown directly. Otherwise a location request starts, and
		// LocationReceiver fills the text in later.
		if (ZApplication.getAddress() != null
				&& ZApplication.getAddress().trim().length() > 0) {
			positionText.setText(ZApplication.getAddress());
		} else {
				ZApplication.requestLocation(new LocationReceiver());
				positionText.setText("正在定位······");
		}
		
		assortId = getIntent().getStringExtra("homeAssortId");
		assortName = getIntent().getStringExtra("homeAssortName");
		// Example: on a 1080 px wide screen each grid column is 270 px.
		columnWidth = AppUtils.getScreenWidth(HighGradeActivity.this) / 4;
		// The +"" turns the application's numeric coordinates into strings. A later position pick
		// replaces them with strings read from the result bundle.
		longitude = ZApplication.getLongitude()+"";
		latitude = ZApplication.getLatitude()+"";

		
		listView=(XListView)findView(R.id.highGrade_listView);
		typeLayout = (LinearLayout) findView(R.id.ll_hightype);
		sortLayout = (LinearLayout) findView(R.id.ll_highsortBy);
		distributionLayout=(LinearLayout)findView(R.id.ll_distributionType);
		typeText = (TextView) findView(R.id.tv_highType);
		sortText = (TextView) findView(R.id.tv_highsortBy);
		distributionText=(TextView)findView(R.id.tv_distributionType);
		 
		//搜索
		searchButton=(ImageButton)findView(R.id.takeout_search);
		backButton=(ImageButton)findView(R.id.takeout_back);
		topView = (View) findView(R.id.top_view);
		layoutTop=(View) findView(R.id.layout_top);

		// Inflated without a parent; initData attaches it to the store list as a header, so the
		// banner and grid scroll with the stores.
		headView = LayoutInflater.from(HighGradeActivity.this).inflate(
				R.layout.takeout_head_variable_view, null);
		pagerLayout = (RelativeLayout) headView.findViewById(R.id.view_pager_layout);
		dotLayout = (LinearLayout) headView.findViewById(R.id.dot_layout);
		pagerContainer = (LinearLayout) headView.findViewById(R.id.viewpager);
		
		posterClose = (ImageButton) headView.findViewById(R.id.takeout_poster_close);
		gridView = (GridView) headView.findViewById(R.id.takeout_gridView);
		posterParent = (View) headView.findViewById(R.id.ll_poster_parent);
		gridAdapter = new CategoryAdapter2(HighGradeActivity.this,true);
		
		noDataImage = (ImageView)findView(R.id.nodata_img);
	}
	
	/**
	 * 显示广告Pager
	 */
	public void showAdPager(ArrayList list) {

		dots = new ArrayList();
		for (int i = 0; i < list.size(); i++) {
			QDot dot = new QDot(HighGradeActivity.this);
			dotLayout.addView(dot);
			dots.add(dot);
			if (i == 0) {
				dot.setBackgroundResource(R.drawable.dot_focused);
			} else {
				dot.setBackgroundResource(R.drawable.dot_normal);
			}
			// The cast holds because addView above gave the dot LinearLayout params. Margins are
			// in raw pixels, while the size comes from a dimen resource.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dot
					.getLayoutParams();
			params.leftMargin = 5;
			params.rightMargin = 5;
			params.width = (int) getResources().getDimension(
					R.dimen.view_pager_dot_size);
			params.height = (int) getResources().getDimension(
					R.dimen.view_pager_dot_size);
		}

		adPagerView = new AdBannerView(HighGradeActivity.this, dots,
				R.drawable.dot_focused, R.drawable.dot_normal, new IOnAdListener() {

					@Override
					public void onAdChange(AdInfo adInfo) {
					}
				});

        // Uses reflection to put a ViewPagerScroller with a 500 ms duration and accelerating
        // interpolator into ViewPager's declared field. If that field is missing or cannot be set,
        // the exception is dropped and the banner keeps its default scrolling.
        try {
            Field mScroller = ViewPager.class.getDeclaredField("m");
            mScroller.setAccessible(true);
            ViewPagerScroller scroller = new ViewPagerScroller(adPagerView.getContext(),new AccelerateInterpolator());
            scroller.setDuration(500);
            mScroller.set(adPagerView, scroller);
        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }
        
		// The ads are set before auto scroll starts, so the first scroll step already has pages to
		// move between.
		adPagerView.setAdList(list);
		adPagerView.startAutoScroll();
		pagerContainer.addView(adPagerView);
	}

	@Override
	public void initListeners() {
		// Load-more stays off until onSuccess sees that more pages remain.
		listView.setPullLoadEnable(false);// 禁止底部刷新
		listView.setPullRefreshEnable(true);// 支持头部刷新
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(new OpenMenuListener());
		typeLayout.setOnClickListener(this);
		sortLayout.setOnClickListener(this);
		distributionLayout.setOnClickListener(this);
		posterClose.setOnClickListener(this);
		positionText.setOnClickListener(this);
		gridView.setOnItemClickListener(new GridItemListener());
		searchButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// Created before any request, so onSuccess can always clear it or add to it.
		storeList = new ArrayList();
		//初始化grideview
		gridView.setAdapter(gridAdapter);
		// The header is added before setAdapter at the end of this method, which older ListView
		// versions require.
		listView.addHeaderView(headView);
		//加载分类信息和广告推广
		requestCommonInfo();
		
		// 初始化
		tasteList = new ArrayList();
		typeListView = (ListView) LayoutInflater
				.from(HighGradeActivity.this).inflate(R.layout.takeout_selector_listview,
						null);
		categoryAdapter = new FilterListAdapter(HighGradeActivity.this);
		typeListView.setAdapter(categoryAdapter);
		typeListView.setOnItemClickListener(new TypeItemListener());
		typePopup = new PopupWindow(typeListView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// A background drawable together with outside touch lets a tap outside the popup dismiss
		// it; focusable lets it take key events such as back.
		typePopup.setBackgroundDrawable(new BitmapDrawable());
		typePopup.setOutsideTouchable(true);
		typePopup.setFocusable(true);
		
		// Hides the overlay that onClick made visible when it opened this popup.
		typePopup.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				//遮罩消失
				topView.setVisibility(View.GONE);
			}
		});

		sortListView = (ListView) LayoutInflater.from(HighGradeActivity.this)
				.inflate(R.layout.takeout_selector_listview, null);
		// This list has no adapter until parseSortAndTypes builds one from the dictsortlist array.
		sortListView.setOnItemClickListener(new SortItemListener());
		sortPopup = new PopupWindow(sortListView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		sortPopup.setBackgroundDrawable(new BitmapDrawable());
		sortPopup.setOutsideTouchable(true);
		sortPopup.setFocusable(true);
		sortPopup.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				
				//遮罩消失
				topView.setVisibility(View.GONE);
			}
		});

		// distribution listView
		distributionListView = (ListView) LayoutInflater.from(
				HighGradeActivity.this).inflate(R.layout.takeout_selector_listview, null);
		
		distributionListView.setOnItemClickListener(new DistributionItemListener());
		distributionPopup = new PopupWindow(distributionListView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		distributionPopup.setBackgroundDrawable(new BitmapDrawable());
		distributionPopup.setOutsideTouchable(true);
		distributionPopup.setFocusable(true);
		distributionPopup
				.setOnDismissListener(new OnDismissListener() {
					@Override
					public void onDismiss() {
						//遮罩消失
						topView.setVisibility(View.GONE);
						
					}
				});
		
		storeAdapter=new StoreListAdapter(HighGradeActivity.this);
		
		// A category passed in by the caller preselects the type filter before the first store
		// request. It is cleared so this happens only once.
		if (assortId != null && !assortId.equals("")) {
			cafeteriaId = assortId;
			assortId = null;
		}
		if (assortName != null && !assortName.equals("")) {
			typeText.setText(assortName);
			assortName = null;
		}
		
		// Starts with page 0, refreshing true and the default sort, so the first response fills
		// the list and the grid.
		requestStoreList();

		showLoadingDialog();
		listView.setAdapter(storeAdapter);
	}

	/**
	 * Sends the current filters, coordinates, page number and a page size of 10 as one JSON object
	 * under the key data. Example: after one onLoadMore from the first page, currentPage is 1. If
	 * building the JSON throws, the trace is printed and no request is sent.
	 */
	@SuppressWarnings("deprecation")
    private void requestStoreList(){
		try {
			r rp = new r();
			JSONObject objs = new JSONObject();
			objs.put("dictSortId", String.valueOf(sortId));
			objs.put("dictCafeteriaId", String.valueOf(cafeteriaId));
			objs.put("dictDeliveryId", String.valueOf(deliveryId));
			objs.put("mapx", String.valueOf(longitude));
			objs.put("mapy", String.valueOf(latitude));
			objs.put("currentPage", page);
			objs.put("pageNum", 10);
			rp.a("data", objs);
			// The same URL is given to the handler so that onSuccess can tell the two requests
			// apart by comparing url.
			ZApplication.request(this,rp, "http://www.takeout.example/api/zHomePage/3002",
					new JsonResponseHandler("http://www.takeout.example/api/zHomePage/3002", this, this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@SuppressWarnings("deprecation")
    private void requestCommonInfo(){
		r rp = new r();
		try {
			ZApplication.request(this,rp, "http://www.takeout.example/api/zHomePage/3001",
					new JsonResponseHandler("http://www.takeout.example/api/zHomePage/3001", this, this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.takeout_back://返回按钮
			finish();
			break;
		case R.id.takeout_search://搜索按钮
			HighGradeActivity.this.startActivity(new Intent(HighGradeActivity.this, HighGradeSearchActivity.class));
			break;
		// Request code 0x111 matches the case in onActivityResult; belong is passed to the picker
		// as 2.
		case R.id.takeout_navigationbar_positioni:
			Intent getIntent = new Intent(HighGradeActivity.this,
					GetTakeOutForPositionActivity.class);
			getIntent.putExtra("belong", 2);
			startActivityForResult(getIntent, 0x111);
			break;
		// Closing the poster hides the banner and the grid parent. Auto scroll is stopped only
		// when a banner was actually built.
		case R.id.takeout_poster_close:
			posterParent.setVisibility(View.GONE);
			if (adPagerView != null && adList != null && adList.size() > 0) {
				adPagerView.stopAutoScroll();
			}
			pagerLayout.setVisibility(View.GONE);
			posterClose.setVisibility(View.GONE);

			
			break;
		case R.id.ll_hightype:
			// Each popup drops below the top bar with a 1 dp offset, and topView is shown as an
			// overlay until the dismiss listener hides it again.
			typePopup.showAsDropDown(layoutTop, 0, AppUtils.dip2px(1.0f,this));
			topView.setVisibility(View.VISIBLE);
			break;
		case R.id.ll_highsortBy:
			sortPopup.showAsDropDown(layoutTop, 0, AppUtils.dip2px(1.0f,this));
			topView.setVisibility(View.VISIBLE);
			break;
		case R.id.ll_distributionType:
			distributionPopup.showAsDropDown(layoutTop, 0, AppUtils.dip2px(1.0f,this));
			topView.setVisibility(View.VISIBLE);
			break;
		}
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0x111:
			if (resultCode == RESULT_OK) {
				// The picker is expected to return its bundle under this key, holding name,
				// longitude and latitude.
				Bundle bundle = data
						.getBundleExtra("GetTakeOutForPositionActivity");
				String name = bundle.getString("name");
				positionText.setText(name);
				firstLoad = false;
				longitude = bundle.getString("longitude");
				latitude = bundle.getString("latitude");
				page = 0;
				refreshing = true;
				sortId = "zmr";
				cafeteriaId = "";
				deliveryId = "";
				try {
					requestStoreList();
					showLoadingDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 点击listview事件
	 * 
	 */
	public class OpenMenuListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (position != 0) {
				Intent intent = new Intent(HighGradeActivity.this,
						HighGradeMenuActivity.class);
				intent.putExtra("HighGradeTakeout",
						(HighGradeTakeOut) ((Adapter) parent.getAdapter()).getItem(position));
				HighGradeActivity.this.startActivity(intent);
			}
		}
	}

	
	/**
	 *	配送排序
	 *
	 */
	public class DistributionItemListener implements OnItemClickListener {
		/**
		 * Index of the highlighted option, local to this listener. It starts at 0, so the first
		 * pick clears item 0's flag. Example: picking 2 and then 1 clears 2 and sets 1.
		 */
		private int selectedIndex = 0;

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			CategoryItem item = (CategoryItem) ((Adapter) parent.getAdapter())
					.getItem(position);
			((CategoryItem) ((Adapter) parent.getAdapter())
					.getItem(selectedIndex)).setSelected(false);
			item.setSelected(true);
			((FilterListAdapter) parent.getAdapter())
					.notifyDataSetChanged();
			selectedIndex = position;
			distributionText.setText(((CategoryItem) ((Adapter) parent
					.getAdapter()).getItem(position)).getName());
			if (distributionPopup != null && distributionPopup.isShowing()) {
				distributionPopup.dismiss();
			}
			// The chosen delivery id takes effect in the store request sent just below.
			deliveryId = ((CategoryItem) ((Adapter) parent.getAdapter())
					.getItem(position)).getId();
			try {
				page = 0;
				refreshing = true;
				showLoadingDialog();
				requestStoreList();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 点击排序按扭
	 *
	 */
	public class SortItemListener implements OnItemClickListener {
		/**
		 * Same scheme as the delivery listener: starts at 0, and each pick clears the previous
		 * item and highlights the new one.
		 */
		private int selectedIndex = 0;

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			CategoryItem item = (CategoryItem) ((Adapter) parent.getAdapter())
					.getItem(position);
			((CategoryItem) ((Adapter) parent.getAdapter())
					.getItem(selectedIndex)).setSelected(false);
			item.setSelected(true);
			((FilterListAdapter) parent.getAdapter())
					.notifyDataSetChanged();
			selectedIndex = position;
			sortText.setText(((CategoryItem) ((Adapter) parent
					.getAdapter()).getItem(position)).getName());
			if (sortPopup != null && sortPopup.isShowing()) {
				sortPopup.dismiss();
			}
			// Replaces the sort id sent with the next store request; the other filters keep their
			// values.
			sortId = ((CategoryItem) ((Adapter) parent.getAdapter())
					.getItem(position)).getId();
			try {
				page = 0;
				refreshing = true;
				showLoadingDialog();
				requestStoreList();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 类型选择
	 * 
	 */
	public class TypeItemListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			cafeteriaId = ((CategoryItem) ((Adapter) parent.getAdapter())
					.getItem(position)).getId();
			
			LogUtil.debug("", "TakeOutTypeItemListener"+cafeteriaId);
			typeText.setText(((CategoryItem) ((Adapter) parent
					.getAdapter()).getItem(position)).getName());
			
			// Clears every flag first, so only the tapped item stays highlighted.
			for(CategoryItem item:(ArrayList<CategoryItem>) tasteList){
				item.setSelected(false);
			}
			((CategoryItem)tasteList.get(position)).setSelected(true);
			categoryAdapter.notifyDataSetChanged();
			
			if(gridAdapter!=null)
			{
				gridAdapter.notifyDataSetChanged();
			}
			
			if (typePopup != null && typePopup.isShowing()) {
				typePopup.dismiss();
			}
			try {
				page = 0;
				refreshing = true;
				showLoadingDialog();
				requestStoreList();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * gridView点击
	 * 
	 */
	public class GridItemListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			LogUtil.debug("", ".................");
			CategoryItem item = (CategoryItem) ((Adapter) parent.getAdapter()).getItem(position);
			
			for(int i=0;i<typeList.size();i++){
				((CategoryItem)typeList.get(i)).setSelected(false);
				if(((CategoryItem)typeList.get(i)).getId().equals(item.getId())){
					((CategoryItem)typeList.get(i)).setSelected(true);
					cafeteriaId = ((CategoryItem)typeList.get(i)).getId();
					LogUtil.debug("TokeOutGridViewListener", "type="+cafeteriaId);
				}
			}
			
			gridAdapter.notifyDataSetChanged();

			if(categoryAdapter!=null && tasteList!=null)
			{
				// The type popup is told the new id so its highlight follows the grid choice.
				categoryAdapter.setData(tasteList);
				categoryAdapter.setSelectedId(cafeteriaId);
			}
			((FilterListAdapter) typeListView.getAdapter()).notifyDataSetChanged();
			typeText.setText(((CategoryItem) ((Adapter) parent
					.getAdapter()).getItem(position)).getName());
			// 刷新数据
			((CategoryAdapter2) parent.getAdapter()).notifyDataSetChanged();
			refreshing = true;

			try {
				page = 0;
				refreshing = true;
				showLoadingDialog();
				requestStoreList();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Pull-to-refresh reloads the first page with the current filters and replaces the list.
	 */
	@Override
	public void onRefresh() {
		// 刷新
		refreshing = true;
		page = 0;
		requestStoreList();
	}

	/**
	 * Example: from page 0 this requests page 1; onSuccess then appends the result, and onFailure
	 * steps page back to 0.
	 */
	@Override
	public void onLoadMore() {
		// 加载
		refreshing = false;
		page++;
		requestStoreList();
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable e, String url) {
		dismissLoadingDialog();
		listView.stopLoadMore();
		listView.stopRefresh();
		if (page > 0) {
			page--;
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response,
			int logId, String url) {
		dismissLoadingDialog();
		listView.stopLoadMore();
		listView.stopRefresh();
		if (response.optString("result").equals("3000")) {
			if (url.equals("http://www.takeout.example/api/zHomePage/3001")) {
				LogUtil.verbose("takeout", "3001=====>" + response.toString());
				// 分类
				parseSortAndTypes(response);
				// 广告
				parseAds(response);
				// The banner is built only when at least one ad was parsed.
				if (adList != null && adList.size() > 0) {
					showAdPager(adList);
				}
				parseCities(response);
				
			} else if (url.equals("http://www.takeout.example/api/zHomePage/3002")) {
				LogUtil.verbose("takeout", "3002=====>" + response.toString());
				// A refreshing response rebuilds the hot-category grid and replaces storeList. A
				// load-more response only appends.
				if (refreshing) {
					typeList = parseHotTypes(response);
					// setSelectedId keeps the current type filter highlighted in the rebuilt grid.
					if (gridAdapter != null && typeList != null && typeList.size() > 0) {
						gridAdapter.setData(typeList);
						gridAdapter.setSelectedId(cafeteriaId);
					}
					if (typeList != null && typeList.size() > 0) {
						gridAdapter.setData(typeList);
						// With 4 or fewer items the grid is four columns wide, one screen.
						// Example: 6 items give a width of 6 × columnWidth, 1.5 screens, with one
						// column for each item.
						if (typeList.size() <= 4) {
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
									columnWidth * 4,
									LinearLayout.LayoutParams.FILL_PARENT);
							gridView.setLayoutParams(params);
							gridView.setNumColumns(4);
							gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
						} else {
							int size = typeList.size();
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
									columnWidth * size,
									LinearLayout.LayoutParams.FILL_PARENT);
							gridView.setLayoutParams(params);
							gridView.setNumColumns(size);
							gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
						}
					}
					List list = parseStores(response);
					if (list != null && list.size() > 0) {
						storeList.clear();
						storeList.addAll(list);
					} else {
						storeList.clear();
					}
					storeAdapter.setData(storeList);
				} else {
					List list = parseStores(response);
					if (list != null && list.size() > 0) {
						storeList.addAll(list);
					} else if (page == 0) {
						storeList.clear();
					}
					storeAdapter.setData(storeList);
				}
				
				AppUtils.showNoDataImage(storeList, noDataImage);
				
				// optInt gives 0 when totalPage is missing. Example: with totalPage 3 and page 2,
				// 2 >= 2 turns load-more off and shows the toast. With totalPage 0, page 0 >= -1
				// turns it off silently.
				int totalPage = response.optInt("totalPage");
				if (page >= totalPage - 1) {
					if (totalPage > 1) {
						AppUtils.showToast(HighGradeActivity.this, "已加载全部数据");
					}
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
			}
			// The poster area is first revealed by whichever successful response comes first.
			if (firstLoad) {
				posterParent.setVisibility(View.VISIBLE);
			}
			firstLoad = false;
		} else {
			AppUtils.showToast(HighGradeActivity.this, response.optString("error"));
		}

	}

	@Override
	public void onError(int statusCode, JSONObject errorResponse) {
		dismissLoadingDialog();
		listView.stopLoadMore();
		listView.stopRefresh();
	}

	/**
	 * Returns null when the response or its storeList array is missing, and an empty list when the
	 * array is empty. The flags isHot, isOpen and isBook are true only for the exact string "1".
	 */
	private ArrayList parseStores(JSONObject response) {
		ArrayList list = null;
		if (response != null) {
			LogUtil.info("中高档",response.toString());
			JSONArray storeArray = response.optJSONArray("storeList");
			if (storeArray != null) {
				list = new ArrayList();
				for (int i = 0; i < storeArray.length(); i++) {
					HighGradeTakeOut store = new HighGradeTakeOut();
					JSONObject storeObj = storeArray.optJSONObject(i);
					// 图标
					store.setLogo(storeObj.optString("logo"));
					//人均
					store.setAveragePrice(storeObj.optInt("sPrice") + "");
					// 活动图标
					JSONArray activeArray = storeObj.optJSONArray("logoList");
					// The active list is set only when logoList has entries; otherwise the store
					// keeps whatever HighGradeTakeOut holds by default.
					if (activeArray != null && activeArray.length() > 0) {
						List actives = new ArrayList();
						for (int j = 0; j < activeArray.length(); j++) {
							JSONObject activeObj = activeArray.optJSONObject(j);
							ActiveInfo active = new ActiveInfo();
							active.setLogo(activeObj.optString("logo"));
							active.setName(activeObj.optString("name"));
							actives.add(active);
						}
						store.setActiveList(actives);
					}
					// 热门商家
					String isHotStr = storeObj.optString("isHot");
					if (isHotStr.equals("1")) {
						store.setHot(true);
					} else {
						store.setHot(false);
					}
					String commentsStr = storeObj.optString("spend");
					store.setSpend(commentsStr);
					// 是否营业
					String isOpenStr = storeObj.optString("isOpen");
					if (isOpenStr.equals("1")) {
						store.setOpen(true);
					} else {
						store.setOpen(false);
					}
					// id
					store.setId(storeObj.optString("id"));
					// 店名
					store.setTitle(storeObj.optString("title"));
					// 评分
					store.setGrade((float) storeObj.optDouble("grade"));
					// 配送
					store.setDeliveryName(storeObj.optString("deliveryName"));
					//配送logo
					store.setDeliveryLogo(storeObj.optString("deliveryLogo"));

					String newLinePeonStr = storeObj.optString("isBook");
					if (newLinePeonStr.equals("1")) {
						store.setBook(true);
					} else {
						store.setBook(false);
					}
					list.add(store);
				}
				return list;
			}

		}
		return list;
	}

	/**
	 * 解析分类和餐饮类型
	 * 
	 * @param response
	 *            json响应对象
	 */
	private void parseSortAndTypes(JSONObject response) {
		if (response != null) {
			// 常用餐饮分类
			JSONArray tasteClassArray = response.optJSONArray("tasteclass");
			if (tasteClassArray != null) {
				for (int i = 0; i < tasteClassArray.length(); i++) {
					JSONObject tasteClassObj = tasteClassArray.optJSONObject(i);
					CategoryItem tasteClassItem = new CategoryItem();
					tasteClassItem.setLogo(tasteClassObj.optString("logo"));
					tasteClassItem.setBigLogo(tasteClassObj.optString("blogo"));
					tasteClassItem.setName(tasteClassObj.optString("name"));
					tasteClassItem.setId(tasteClassObj.optString("id"));
					tasteList.add(tasteClassItem);
				}
				categoryAdapter.setData(tasteList);
				if (categoryAdapter != null && tasteList != null && tasteList.size() > 0) {
					categoryAdapter.setData(tasteList);
					categoryAdapter.setSelectedId(cafeteriaId);
				}
			}
			JSONArray sortArray = response.optJSONArray("dictsortlist");
			if (sortArray != null) {
				sortList = new ArrayList();
				// A new adapter is set on each call, so the sort popup shows only this response's
				// options.
				FilterListAdapter sortAdapter = new FilterListAdapter(
						HighGradeActivity.this);
				sortListView.setAdapter(sortAdapter);
				for (int i = 0; i < sortArray.length(); i++) {
					JSONObject sortObj = sortArray.optJSONObject(i);
					CategoryItem sortItem = new CategoryItem();
					sortItem.setName(sortObj.optString("name"));
					sortItem.setId(sortObj.optString("id"));
					sortList.add(sortItem);
				}
				sortAdapter.setData(sortList);
			}
			
			JSONArray distributionArray = response.optJSONArray("dictDelivery");
			if (distributionArray != null) {
				deliveryList = new ArrayList();
				FilterListAdapter sortAdapter = new FilterListAdapter(
						HighGradeActivity.this);
				distributionListView.setAdapter(sortAdapter);
				for (int i = 0; i < distributionArray.length(); i++) {
					JSONObject sortObj = distributionArray.optJSONObject(i);
					CategoryItem sortItem = new CategoryItem();
					sortItem.setName(sortObj.optString("name"));
					sortItem.setId(sortObj.optString("id"));
					deliveryList.add(sortItem);
				}
				sortAdapter.setData(deliveryList);
			}
			
		}

	}

	/**
	 * 订单推广
	 */
	private void parseAds(JSONObject response) {
		if (adList == null) {
			adList = new ArrayList();
		} else {
			adList.clear();
		}
		JSONArray advsArray = response.optJSONArray("adinfolist");
		for (int i = 0; advsArray != null && i < advsArray.length(); i++) {
			JSONObject advObj = advsArray.optJSONObject(i);
			AdInfo advertisement = new AdInfo();
			View point = new View(HighGradeActivity.this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					AppUtils.dip2px(8.0f, HighGradeActivity.this),
					AppUtils.dip2px(8.0f, HighGradeActivity.this));
			params.leftMargin = 10;
			point.setLayoutParams(params);
			point.setBackgroundResource(R.drawable.point_unselect);
			advertisement.setId(advObj.optString("id"));
			String imgUrlStr = advObj.optString("appImgpath");
			if (imgUrlStr == null || imgUrlStr.trim().equals("")) {
				imgUrlStr = advObj.optString("imgpath");
			}
			advertisement.setImagePath(imgUrlStr);
			advertisement.setLink(advObj.optString("link"));
			adList.add(advertisement);
		}
	}

	/**
	 * 解析城市数据
	 */
	public void parseCities(JSONObject response) {
		if (response != null) {

			JSONArray cityArray = response.optJSONArray("cityList");
			if (cityArray != null && cityArray.length() > 0) {
				cityList = new ArrayList();
				for (int i = 0; i < cityArray.length(); i++) {
					JSONObject cityObj = cityArray.optJSONObject(i);
					int id = cityObj.optInt("id");
					String name = cityObj.optString("name");
					City city = new City();
					city.setName(name);
					cityList.add(city);
				}
			}
		}
	}

	/**
	 * 解析热门类型
	 */
	private ArrayList parseHotTypes(JSONObject response) {
		ArrayList list = null;
		if (response != null) {

			JSONArray hotArray = response.optJSONArray("tasteclasshot");
			if (hotArray != null && hotArray.length() > 0) {
				list = new ArrayList();
				for (int i = 0; i < hotArray.length(); i++) {
					JSONObject hotObj = hotArray.optJSONObject(i);
					String id = hotObj.optString("id");
					String logo = hotObj.optString("logo");
					String blogo = hotObj.optString("blogo");
					String name = hotObj.optString("name");
					CategoryItem item = new CategoryItem();
					item.setId(id);
					item.setName(name);
					item.setLogo(logo);
					item.setBigLogo(blogo);
					list.add(item);
				}
			}
		}
		return list;
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Banner auto scroll runs only while the activity is in the foreground, and only if a
		// banner exists with ads.
		if (adPagerView != null && adList != null && adList.size() > 0) {
			adPagerView.startAutoScroll();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (adPagerView != null && adList != null && adList.size() > 0) {
			adPagerView.stopAutoScroll();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adPagerView != null && adList != null && adList.size() > 0) {
			adPagerView.stopAutoScroll();
		}
	}

	/**
	 * 定位接口
	 */
	public class LocationReceiver implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				// Coordinates below 0.000001 are ignored, which drops zero fixes.
				if (location.getLongitude() < 0.000001
						|| location.getLatitude() < 0.000001) {
					return;
				}

				// Once firstLoad is false, after the first success or a picked position, the shown
				// address is no longer replaced.
				if (firstLoad) {
					positionText.setText(location.getAddrStr());
				}
			}
		}

	}
	
	
	 Dialog loadingDialog;
		/**
		 * Shows an existing dialog that is hidden. When none exists yet, or it is already showing,
		 * a new one is created through AppUtils, using getParent(), the activity this one is
		 * embedded in, as context.
		 */
		private void showLoadingDialog() {
			if (loadingDialog != null && !loadingDialog.isShowing()) {
				loadingDialog.show();
			} else {			
				loadingDialog = AppUtils.createLoadingDialog(HighGradeActivity.this.getParent());
			}
		}

		/**
		 * Closes the loading dialog through AppUtils; every response callback calls this before
		 * handling the result.
		 */
		private void dismissLoadingDialog() {
			AppUtils.dismissDialog(loadingDialog);
		}
}
