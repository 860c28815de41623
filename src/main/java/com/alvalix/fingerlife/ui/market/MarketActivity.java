/*
 * Shows a paged list of market stores near a location, with sort, category and discount filters, a
 * rotating poster banner and a row of hot categories in the list header. The screen sets up views
 * in initView, listeners in setListener and popups and first requests in setOthers. It sends two
 * kinds of request, both answered through onSuccess: one returns the filter options and city list,
 * the other returns a page of stores. Each filter pick, location change or pull-to-refresh changes
 * the shared filter fields (order, type, favorable, favorableType, longitude, latitude). It then
 * resets isRefresh and pageNum and calls getTakeOutList, so the next store response replaces the
 * list instead of appending to it.
 */
package com.alvalix.fingerlife.ui.market;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.animation.AccelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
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

import com.apkfuns.logutils.LogUtils;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.loopj.android.http.RequestParams;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.MyTopGridViewAdapter;
import com.alvalix.fingerlife.adapter.TakeOutMerchantAdapter;
import com.alvalix.fingerlife.adapter.TakeOutSortByAdapter;
import com.alvalix.fingerlife.constants.AppHolder;
import com.alvalix.fingerlife.dialog.HintMessageDialog;
import com.alvalix.fingerlife.entity.AssortModeType;
import com.alvalix.fingerlife.entity.Favorable;
import com.alvalix.fingerlife.entity.History;
import com.alvalix.fingerlife.entity.Poster;
import com.alvalix.fingerlife.entity.SystemModelType;
import com.alvalix.fingerlife.entity.TakeOutMerchant;
import com.alvalix.fingerlife.entity.TakeOutSelector;
import com.alvalix.fingerlife.listener.HintDialogListener;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.listener.SelectListener;
import com.alvalix.fingerlife.listener.VideoPlayListener;
import com.alvalix.fingerlife.presenter.CafeteriaListPagePresenter;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.ui.common.HomeSearchInitActivity;
import com.alvalix.fingerlife.ui.takeout.GetTakeOutForPositionActivity;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.FixedSpeedScroller;
import com.alvalix.fingerlife.utils.HttpRequesterUtil;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.view.QDot;
import com.alvalix.fingerlife.view.RollViewPager;
import com.alvalix.fingerlife.view.RollViewPager.OnPagerClickCallback;
import com.alvalix.fingerlife.view.TopTypeItemView;
import com.alvalix.fingerlife.view.XListView;
import com.alvalix.fingerlife.view.XListView.IXListViewListener;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketActivity extends BaseActivity implements
		OnClickListener, IXListViewListener, HttpResponse,
		OnItemClickListener, VideoPlayListener	,SelectListener{
	protected static final String TAG = "alvalix";
	/**
	 * True until the first store-list response arrives or the user picks a position. While true,
	 * the location listener may overwrite the position label and a store response makes the poster
	 * area visible.
	 */
	private boolean isFirst = true;
	private Dialog dialog = null;
	/**
	 * Tells onSuccess whether a store response replaces the list (true) or is appended as the next
	 * page (false). onFailure also reads it to decide whether to roll pageNum back.
	 */
	private boolean isRefresh = true;
	
	/**
	 * Page count from the last successful store response; onLoadMore compares pageNum + 1 against
	 * it before asking for another page.
	 */
	private int totalPage = 0;
	private XListView tackoutListView = null;
	private View view_take_sortby = null;
	private View view_takeout_type = null;
	private View view_takeout_favorable = null;
	private ImageButton takeout_search = null;
	private TextView takeout_navigationbar_positioni = null;
	private ImageButton takeout_poster_close = null;
	private MyTopGridViewAdapter myTopGridViewAdapter = null;

	private ArrayList<TakeOutSelector> takeoutSortByData = null;
	private List<TakeOutSelector> takeoutType = null;
	private ArrayList<TakeOutSelector> takeoutSortfavorable = null;
	private List<TakeOutSelector> recommendedLists = null;
	private PopupWindow popWindowForSortBy = null;
	private PopupWindow popWindowForFav = null;
	private ListView popListView = null;
    private ListView popListViewFav = null;
	private PopupWindow popWindowForType = null;
	private GridView SortGridViewForType = null;
	private ImageView nodata_img;
	private View topView = null;
	/**
	 * Zero-based page index, sent as currentPage in the store request; the separate pageNum key in
	 * that request carries the fixed page size 10.
	 */
	private int pageNum = 0;
	int category = 9;
	private TakeOutSortByAdapter mTakeOutSortByAdapter = null;
	private TakeOutMerchantAdapter mTakeOutMerchantAdapter = null;
	/**
	 * Sort id sent as dictSortId; "mr" is the starting value and is restored when a new position
	 * is picked.
	 */
	private String order = "mr";
	private String type = "";
	private String favorable = "";
	/**
	 * Set together with favorable from the chosen discount entry and sent as cateSubtractType.
	 */
	private String favorableType = "";
	private TextView tv_sortBy = null;
	private TextView tv_type = null;
	private TextView tv_fav = null;
	private String longitude = null;
	private String latitude = null;
	/**
	 * Stores shown so far; a refresh empties it and each loaded page is added to its end.
	 */
	private List<TakeOutMerchant> takeOutMerchantsLists = null;
	private List<History> citys = null;
	private View poster_parent = null;
	private TextView title;
	private ImageButton back;
	private View topAniView = null;
	/**
	 * Filter id passed in by the caller, applied once in setOthers to the filter chosen by
	 * assortModeType and then set to null.
	 */
	private String homeAssortId = null;
	private String homeAssortName = null;// 用来存储由首页栏目分类跳转过来分类名称
	private String sonCategoryId = "";
	private CafeteriaListPagePresenter presenter;
	private View mHeadView;
	private AssortModeType assortModeType;
	private RelativeLayout view_pager_layout;
	/**
	 * Static, so it outlives this activity; onDestroy clears it when it holds entries.
	 */
	public static ArrayList<Poster> adImagesSchool;
	/**
	 * 广告strList
	 */
	public static ArrayList<Poster> adImagesTakeout;
	private LinearLayout mViewPagerLayout;
	/**轮播图对象*/
	private RollViewPager rViewPager;
	/**viewPager下的点*/
	private LinearLayout mDotLayout;
	/**
	 * Indicator dots for the current banner, kept so the next dealViewPaper call can remove them
	 * from mDotLayout.
	 */
	private ArrayList<View> dots;
	
	private LinearLayout topTypeMainlayout;
	
	/**
	 * Request code for the position picker; onActivityResult reacts only to this code.
	 */
	private static final int REQUESTCODE = 0x0111;

	/**
	 * Inflates the layout, reads the intent extras and builds the list header. It shows either the
	 * known address or a waiting label while location is requested. The header view holds the
	 * banner, the dots, the poster close button and the hot-category row.
	 */
	@Override
	public void initView() {
		setContentView(R.layout.activity_takeout);
		// String concatenation turns the numeric coordinates into the text form that
		// getTakeOutList puts into the request.
		longitude = ZApplication.getLongitude() + "";
		latitude = ZApplication.getLatitude() + "";
		topAniView = findView(R.id.topAniView);
		tackoutListView = (XListView) findView(R.id.takeout_listView);
		view_take_sortby = findView(R.id.takeout_sortby);
		view_takeout_type = findView(R.id.takeout_type);
		view_takeout_favorable = findView(R.id.takeout_favorable);
		takeout_search = (ImageButton) findView(R.id.takeout_search);
		topView = findView(R.id.top_view);
		tv_sortBy = (TextView) findView(R.id.tv_sortby);
		tv_type = (TextView) findView(R.id.tv_type);
		tv_type.setText("超市分类");
		tv_fav = (TextView) findView(R.id.tv_fav);
		nodata_img = (ImageView) findView(R.id.nodata_img);
		takeout_navigationbar_positioni = (TextView) findView(R.id.takeout_navigationbar_positioni);
		// A quarter of the screen width, e.g. 1080 px wide gives 270 px per item.
		gridItemWidth = Utils.getScreenWidth(this) / 4;
		mHeadView = LayoutInflater.from(this).inflate(
				R.layout.takeout_head_variable_view, null);
		view_pager_layout=(RelativeLayout) mHeadView.findViewById(R.id.view_pager_layout);
		mDotLayout = (LinearLayout) mHeadView.findViewById(R.id.dot_layout);
		mViewPagerLayout = (LinearLayout) mHeadView.findViewById(R.id.viewpager);
		takeout_poster_close = (ImageButton) mHeadView
				.findViewById(R.id.takeout_poster_close);
		poster_parent = mHeadView.findViewById(R.id.ll_poster_parent);
		topTypeMainlayout = (LinearLayout) mHeadView.findViewById(R.id.grid_parent_linearlayout);
		// The header is added before any adapter is set, so it sits at list position 0, which
		// onItemClick skips.
		tackoutListView.addHeaderView(mHeadView);
		// Load-more starts off and is turned on by onSuccess only when totalPage shows more pages;
		// pull-to-refresh is on from the start.
		tackoutListView.setPullLoadEnable(false);
		tackoutListView.setPullRefreshEnable(true);
		title = (TextView) findView(R.id.title);
		back = (ImageButton) findView(R.id.takeout_back);
		// Falls back to 9 when the caller gives no category, and to mode 0 when no AssortModeType
		// is given.
		category = getIntent().getIntExtra("category", 9);
	  int homeAssortTag = getIntent().getIntExtra("AssortModeType", 0);
	    assortModeType = AssortModeType.valueOf(homeAssortTag);
	    homeAssortId = getIntent().getStringExtra("homeAssortId");
		sonCategoryId = getIntent().getStringExtra("sonCategoryId");
		homeAssortName = getIntent().getStringExtra("homeAssortName");

		title.setVisibility(View.GONE);
		back.setVisibility(View.VISIBLE);
		takeout_search.setVisibility(View.VISIBLE);
		takeout_navigationbar_positioni.setVisibility(View.VISIBLE);
		presenter = new CafeteriaListPagePresenter(this, mHeadView);
		// A non-blank stored address is shown at once. Otherwise a location request starts, and
		// noticeChildLocationComplete later fills in the label and reloads the list.
		if (null != ZApplication.getAddress() && ZApplication.getAddress().trim().length() > 0) {
			takeout_navigationbar_positioni.setText(ZApplication.getAddress());
		} else {
			locationIfGranted();
			takeout_navigationbar_positioni.setText("正在定位······");
		}
	}

	/**
	 * Called when location finishes. If an address is now stored, it copies the new coordinates
	 * into the request fields and reloads stores for them. Otherwise it only shows the failure
	 * label and keeps the old list.
	 */
	@Override
	public void noticeChildLocationComplete(BDLocation bdLocation) {
		if (null != ZApplication.getAddress() && ZApplication.getAddress().trim().length() > 0) {
			takeout_navigationbar_positioni.setText(ZApplication.getAddress());
			try {
				
				longitude = ZApplication.getLongitude() + "";
				latitude = ZApplication.getLatitude() + "";
				
				// Reload errors are only printed, so a failed request build leaves the current
				// list in place.
				getTakeOutList();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			takeout_navigationbar_positioni.setText("定位失败");
		}
	   
	}

	/**
	 * 处理轮播
	 * 
	 */
	public void dealViewPaper(ArrayList<Poster> adImages) {

		/** add dots **/
		if (rViewPager != null) {
			// Stops the old pager's rolling and removes it before a new one is built, so repeated
			// calls never leave two banners running in the layout.
			rViewPager.stopRoll();
			mViewPagerLayout.removeView(rViewPager);
		}
		if (dots != null) {
			for (View oldDot : dots) {
				mDotLayout.removeView(oldDot);
			}
		}
		dots = new ArrayList<View>();

		// One dot per poster; the first gets the focused drawable and the rest the normal one,
		// e.g. 3 posters give focused, normal, normal.
		for (int i = 0; i < adImages.size(); i++) {
			QDot dot = new QDot(this);
			mDotLayout.addView(dot);
			dots.add(dot);
			if (i == 0) {
				dot.setBackgroundResource(R.drawable.dot_focused);
			} else {
				dot.setBackgroundResource(R.drawable.dot_normal);
			}
			// The dot was just added to a LinearLayout, so its layout params are
			// LinearLayout.LayoutParams and both casts hold; margins and size are changed in
			// place.
			MarginLayoutParams mLayoutParams = (MarginLayoutParams) dot.getLayoutParams();
			LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) mLayoutParams;

			lParams.leftMargin = 5;
			lParams.rightMargin = 5;
			lParams.width = (int) getResources().getDimension(R.dimen.view_pager_dot_size);
			lParams.height = (int) getResources().getDimension(R.dimen.view_pager_dot_size);
		}
		// Page clicks are handed an empty callback, so tapping a poster does nothing here.
		rViewPager = new RollViewPager(this,dots, R.drawable.dot_focused,R.drawable.dot_normal,new OnPagerClickCallback() {
			@Override
			public void onPagerClick(int position) {
			}
		} );
		// Replaces the private mScroller of ViewPager through reflection with a scroller whose
		// duration is 500 ms. If the field is missing or cannot be set, the exception is swallowed
		// and the default scroll speed stays.
		try {
			Field mScroller;
			mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			FixedSpeedScroller scroller = new FixedSpeedScroller(
					rViewPager.getContext(),
					new AccelerateInterpolator());
			scroller.setmDuration(500);  //viewpager的滑动速度，这里可以自己控制，该值越小，滑动越快
			mScroller.set(rViewPager, scroller);
		} catch (NoSuchFieldException e) {
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		}
		// The pager gets the poster list, starts rolling and only then joins the layout; onPause
		// and onResume stop and restart it.
		rViewPager.setUriList(adImages);
		rViewPager.startRoll();
		mViewPagerLayout.addView(rViewPager);
	}
	/**
	 * Wires the list callbacks (refresh, load-more, item clicks) and routes every button and
	 * filter tab to onClick.
	 */
	@Override
	public void setListener() {
		tackoutListView.setXListViewListener(this);
		tackoutListView.setOnItemClickListener(this);
		
		tackoutListView.setOnScrollListener(new OnScrollListener() {
			
			
			@Override
			public void onScrollStateChanged(AbsListView arg0, int scrollState) {
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_IDLE:
					break;
				case OnScrollListener.SCROLL_STATE_FLING:
					break;
				default:
					break;
				}
			}
			
			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
				MarginLayoutParams mlayout = (MarginLayoutParams) topAniView.getLayoutParams();
			}
		});
		
		view_take_sortby.setOnClickListener(this);
		view_takeout_type.setOnClickListener(this);
		view_takeout_favorable.setOnClickListener(this);
		takeout_search.setOnClickListener(this);
		takeout_poster_close.setOnClickListener(this);
		takeout_navigationbar_positioni.setOnClickListener(this);
		back.setOnClickListener(this);
	}
	/**
	 * Builds the store adapter and the three filter popups, and applies any filter passed in by
	 * the caller. It then fires the options request and the first store request, shows a cached
	 * banner if the static poster list has entries, and scrolls to the top.
	 */
	@Override
	public void setOthers() {
		LogUtils.d(TAG, "setOthers");
		takeOutMerchantsLists = new ArrayList<TakeOutMerchant>();
		mTakeOutMerchantAdapter = new TakeOutMerchantAdapter(this);
		// The adapter calls back playVideo when a store's video is tapped.
		mTakeOutMerchantAdapter.setVideoPlayListener(this);
		tackoutListView.setAdapter(mTakeOutMerchantAdapter);

		// 默认情况
		mTakeOutSortByAdapter = new TakeOutSortByAdapter(this);

		takeoutSortByData = new ArrayList<TakeOutSelector>();
		takeoutType = new ArrayList<TakeOutSelector>();
		takeoutSortfavorable = new ArrayList<TakeOutSelector>();

		popListView = (ListView) LayoutInflater.from(this).inflate(R.layout.takeout_selector_listview, null);
		popListView.setAdapter(mTakeOutSortByAdapter);
		popListView.setOnItemClickListener(new SortByListener());

		// A background drawable plus outside-touchable and focusable lets a tap outside or the
		// back key dismiss the popup.
		popWindowForSortBy = new PopupWindow(popListView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		popWindowForSortBy.setBackgroundDrawable(new BitmapDrawable());
		popWindowForSortBy.setOutsideTouchable(true);
		popWindowForSortBy.setFocusable(true);
		popWindowForSortBy.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				// Hides the overlay that onClick shows when a filter popup opens, however the
				// popup is closed.
				topView.setVisibility(View.INVISIBLE);
			}
		});
		popListViewFav = (ListView) LayoutInflater.from(this).inflate(R.layout.takeout_selector_listview, null);
        popListViewFav.setAdapter(mTakeOutSortByAdapter);
        popListViewFav.setOnItemClickListener(new FavListener());
        popWindowForFav = new PopupWindow(popListViewFav,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        popWindowForFav.setBackgroundDrawable(new BitmapDrawable());
        popWindowForFav.setOutsideTouchable(true);
        popWindowForFav.setFocusable(true);
        popWindowForFav.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                topView.setVisibility(View.INVISIBLE);
            }
        });

		// Categories show as a grid whose items come from the options response through
		// myTopGridViewAdapter.
		SortGridViewForType = (GridView) LayoutInflater.from(this).inflate(R.layout.takeout_selector_gridview, null);
		myTopGridViewAdapter = new MyTopGridViewAdapter(this, false);
		
		SortGridViewForType.setAdapter(myTopGridViewAdapter);
		SortGridViewForType.setOnItemClickListener(new TypeListener());
		
		popWindowForType = new PopupWindow(SortGridViewForType,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		popWindowForType.setBackgroundDrawable(new BitmapDrawable());
		popWindowForType.setOutsideTouchable(true);
		popWindowForType.setFocusable(true);
		popWindowForType.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				topView.setVisibility(View.INVISIBLE);
			}
		});

		
		// The caller's id goes into only the filter matching assortModeType; for any other mode it
		// is dropped. Clearing it afterwards keeps it from being applied twice.
		if (homeAssortId != null && !homeAssortId.equals("")) {
			if (assortModeType == AssortModeType.RestaurantType) {// 分类
				type = homeAssortId;
			} else if (assortModeType == AssortModeType.Favorable) {// 优惠
				favorable = homeAssortId;
			} else if (assortModeType == AssortModeType.SortType) {// 排序
				order = homeAssortId;
			}
			homeAssortId = null;
		}

		// Sets the matching tab's label to the caller's category name, under the same mode rules
		// as the id above.
		if (homeAssortName != null && !homeAssortName.equals("")) {
			if (assortModeType == AssortModeType.RestaurantType) {// 分类
				tv_type.setText(homeAssortName);
			} else if (assortModeType == AssortModeType.Favorable) {// 优惠
				tv_fav.setText(homeAssortName);
			} else if (assortModeType == AssortModeType.SortType) {// 排序
				tv_sortBy.setText(homeAssortName);
			}
			homeAssortName = null;
		}
		
		// An empty or null sonCategoryId is sent as an empty string; the response fills
		// takeoutType, takeoutSortfavorable, takeoutSortByData and the city list.
		try {
			String soncatid;
			if (TextUtils.isEmpty(sonCategoryId))
				soncatid = "";
			else
				soncatid = sonCategoryId;
			RequestParams params = HttpRequesterUtil
					.requestCafeteriaListParams(SystemModelType.Market.value(),soncatid);
			ZApplication.useHttp(MarketActivity.this, params, "http://www.shopdemo.example/street/1601",
					new HttpResponseHandler("http://www.shopdemo.example/street/1601", this, this));
		} catch (Exception e) {
			e.printStackTrace();
		}

		
		// The wait dialog is shown before the store request; onSuccess and onFailure dismiss it.
		showWait();

		try {
			getTakeOutList();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Posters left in the static list by an earlier instance are shown at once. Otherwise the
		// banner is built after the first store response.
		if (null != adImagesTakeout&&adImagesTakeout.size()>0) {
			dealViewPaper(adImagesTakeout);
		}
		
		listViewScrollToTop(tackoutListView);
	}

	private int gridItemWidth;

	/**
	 * Builds the store request from the current filter fields, coordinates, city code and page
	 * index, then sends it. The response arrives in onSuccess or onFailure with this request's
	 * action. Throws if the text cannot be parsed as JSON, and every caller catches that.
	 */
	private void getTakeOutList() throws JSONException, UnsupportedEncodingException {
		RequestParams params = new RequestParams();

		StringBuffer buffer = new StringBuffer();
		String soncatid;
		if (TextUtils.isEmpty(sonCategoryId))
			soncatid = "";
		else
			soncatid = sonCategoryId;

		// The body is written as single-quoted JSON text, which org.json accepts. Values are
		// inserted without escaping, so a value containing a single quote makes the JSONObject
		// constructor below throw JSONException. currentPage and pageNum are left unquoted so they
		// parse as numbers, e.g. {'currentPage':2,'pageNum':10} asks for the third page of 10.
		buffer.append("{'dictSortId':'").append(order).append("','dictCafeteriaId':'").append(type)
				.append("','overType':'").append(1).append("','cateSubtractId':'").append(favorable)
				.append("','cateSubtractType':'").append(favorableType).append("','sonCategoryId':'")
				.append(soncatid).append("','mapx':'").append(longitude).append("','mapy':'")
				.append(latitude).append("','cityId':'").append(AppHolder.getInstance().currentCity.getCode())
				.append("','category':'").append(9).append("','currentPage':")
				.append(pageNum).append(",'pageNum':").append(10).append("}");
		JSONObject obj = new JSONObject(buffer.toString());
		// The parsed object is sent as the data parameter.
		params.put("data", obj);
		LogUtils.d("send data=" + buffer.toString());
		ZApplication.useHttp(MarketActivity.this, params, "http://www.shopdemo.example/street/1602",
				new HttpResponseHandler("http://www.shopdemo.example/street/1602", this, this));
	}


	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	public void onClick(View v) {
		// Each filter tab shows the overlay and toggles its popup; the overlay is hidden again by
		// the popup's dismiss listener.
		switch (v.getId()) {
		case R.id.takeout_back:// 返回
			finish();
			break;

				case R.id.takeout_sortby:// 排序
					topView.setVisibility(View.VISIBLE);
					showPopWindowForSortBy();
				break;
				case R.id.takeout_type:// 分类
					topView.setVisibility(View.VISIBLE);
					showPopWindowForType();
				break;
				case R.id.takeout_favorable:// 优惠
				    topView.setVisibility(View.VISIBLE);
				    showPopWindowForFavourable();
				break;

				case R.id.takeout_search:// 搜索
					// The search screen is told this is a market search through fixed extras.
					Intent intent = new Intent(MarketActivity.this,HomeSearchInitActivity.class);
					intent.putExtra("category", "6");
					intent.putExtra("belong", "9");
					intent.putExtra("searchType", "sy");
					startActivity(intent);
				break;
				case R.id.takeout_navigationbar_positioni:// 定位
					// The result comes back to onActivityResult under REQUESTCODE.
					Intent intent_position = new Intent(MarketActivity.this, GetTakeOutForPositionActivity.class);
					startActivityForResult(intent_position, REQUESTCODE);
				break;
				case R.id.takeout_poster_close:
					// Hides the whole poster area and stops the banner rolling; nothing in this
					// class shows it again.
					poster_parent.setVisibility(View.GONE);
					rViewPager.stopRoll();
					view_pager_layout.setVisibility(View.GONE);
					takeout_poster_close.setVisibility(View.GONE);
				break;
		}
	}
	/**
	 * 显示优惠框
	 */
	private void showPopWindowForFavourable() {
        // A second tap on the same tab closes the popup instead of reopening it.
        if (popWindowForFav.isShowing())
            popWindowForFav.dismiss();
        else {
            mTakeOutSortByAdapter.setData(takeoutSortfavorable);
            // All three popups drop below the sort tab with an 11 dp vertical offset, so they open
            // at the same place.
            popWindowForFav.showAsDropDown(view_take_sortby, 0, Utils.dip2px(11, this));
        }
    }
	/**
	 * 显示分类框
	 */
	private void showPopWindowForType() {

		if (popWindowForType.isShowing())
			popWindowForType.dismiss();
		else {
			// Reloads the grid with the current category list each time the popup opens.
			myTopGridViewAdapter.setmTakeOutSelectorLists(takeoutType);
			popWindowForType.showAsDropDown(view_take_sortby, 0, Utils.dip2px(11, this));
		}
	}

	/**
	 * 显示排序方式框
	 */
	private void showPopWindowForSortBy() {
		if (popWindowForSortBy.isShowing())
			popWindowForSortBy.dismiss();
		else {

			mTakeOutSortByAdapter.setData(takeoutSortByData);
			popWindowForSortBy.showAsDropDown(view_take_sortby, 0, Utils.dip2px(11, this));
		}
	}

	/**
	 * Pull-to-refresh asks for page 0 with the current filters and marks the response to replace
	 * the list.
	 */
	@Override
	public void onRefresh() {
		isRefresh = true;
		pageNum = 0;
		try {
			getTakeOutList();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks for the next page unless the last one is already loaded. E.g. with totalPage 3: pageNum
	 * 1 moves to 2 and sends the request. At pageNum 2, 3 >= 3 returns at once.
	 */
	@Override
	public void onLoadMore() {
		if ((pageNum + 1) >= totalPage) {
			return;
		}
		isRefresh = false;
		pageNum++;
		try {
			getTakeOutList();
		} catch (Exception e) {
			// If the request cannot be built, the page index is put back so a later load-more asks
			// for the same page.
			pageNum--;
			e.printStackTrace();

		}
	}

	/**
	 * Dismisses the wait dialog, stops both list indicators and shows a server error toast.
	 */
	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, String action) {
		Utils.dismissWaitDialog(dialog);
		tackoutListView.stopLoadMore();
		tackoutListView.stopRefresh();
		LLog.i(TAG, "onFailure==>" + statusCode);
		// A failed next-page request undoes onLoadMore's increment, e.g. pageNum 2 goes back to 1.
		if (!isRefresh) {
			pageNum--;
		}
		Utils.toastError(this, R.string.server_exception);
	}

	/**
	 * Only stops the list indicators; the wait dialog is left as it is and the list keeps its
	 * current data.
	 */
	@Override
	public void dataError(int result, JSONObject response) {
		tackoutListView.stopLoadMore();
		tackoutListView.stopRefresh();

	}

	/**
	 * Both request kinds end here and are told apart by action. Options responses fill the filter
	 * lists and the city list. Store responses update paging and the list, and on a refresh also
	 * the hot categories and the banner.
	 */
	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response, int result, String action) {
		tackoutListView.stopLoadMore();
		tackoutListView.stopRefresh();
		LogUtils.d("===>" + response.toString());
		if (action.equals("http://www.shopdemo.example/street/1601")) {

			// 处理JSON数据
			JSONArray array = response.optJSONArray("tasteclass");
			// Categories are appended to takeoutType without clearing it, and the grid is told the
			// current type so it can mark the selection.
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					TakeOutSelector tasteClass = new TakeOutSelector();
					JSONObject obj = array.optJSONObject(i);
					String id = String.valueOf(obj.optString("id"));
					tasteClass.setId(id);
					String icon = obj.optString("logo");
					String pIcon = obj.optString("blogo");
					tasteClass.setIcon(icon);
					tasteClass.setpIcon(pIcon);
					String name = obj.optString("name");
					tasteClass.setMessage(name);
					takeoutType.add(tasteClass);
				}
				if (myTopGridViewAdapter != null && takeoutType != null && takeoutType.size() > 0) {
					myTopGridViewAdapter.setmTakeOutSelectorLists(takeoutType);
					myTopGridViewAdapter.setSelectType(type);
				}
			}

			JSONArray favourableArray = response.optJSONArray("favourable");
			// Each discount keeps its type field, which FavListener copies into favorableType;
			// logo is used for both icon fields.
			if (favourableArray != null && favourableArray.length() > 0) {
				for (int i = 0; i < favourableArray.length(); i++) {
					TakeOutSelector favourable = new TakeOutSelector();
					JSONObject obj = favourableArray.optJSONObject(i);
					String id = obj.optString("id");
					favourable.setId(id);
					String name = obj.optString("name");
					favourable.setMessage(name);
		            String logo = obj.optString("logo");
		            favourable.setIcon(logo);
		            favourable.setpIcon(logo);
		            favourable.setFaverType(obj.optString("type"));
					takeoutSortfavorable.add(favourable);
				}
			}

			JSONArray dictsortlistArray = response.optJSONArray("dictsortlist");
			if (dictsortlistArray != null && dictsortlistArray.length() > 0) {
				for (int i = 0; i < dictsortlistArray.length(); i++) {
					TakeOutSelector dictsortlist = new TakeOutSelector();
					JSONObject obj = dictsortlistArray.optJSONObject(i);
					String id = obj.optString("id");
					dictsortlist.setId(id);
					String name = obj.optString("name");
					dictsortlist.setMessage(name);
					takeoutSortByData.add(dictsortlist);
				}
			}

			// Only city names are kept, each wrapped in a History entry and stored
			// application-wide.
			JSONArray cityArray = response.optJSONArray("cityList");
			if (cityArray != null && cityArray.length() > 0) {
				citys = new ArrayList<History>();
				for (int i = 0; i < cityArray.length(); i++) {
					JSONObject obj = cityArray.optJSONObject(i);
					obj.optInt("id");
					String name = obj.optString("name");
					History city = new History();
					city.setAddress(name);
					citys.add(city);
				}
				ZApplication.setCitys(citys);
			}

		} else if (action.equals("http://www.shopdemo.example/street/1602")||action.equals("http://www.shopdemo.example/nHomePage/4002")) {
			Utils.dismissWaitDialog(dialog);

			if (isFirst) {
				poster_parent.setVisibility(View.VISIBLE);
			}
			isFirst = false;
			String resutCode = response.optString("result");

			// 处理JSON数据
			if (resutCode.equals("1600")) {

				// Load-more is enabled only when pages remain after this one. E.g. totalPage 3 at
				// pageNum 0 enables it (3 > 1). At pageNum 2 it is disabled and a toast shows,
				// since totalPage is above 1. With totalPage 1 it is disabled with no toast.
				totalPage = response.optInt("totalPage");
				if (!(totalPage > (pageNum + 1))) {
					tackoutListView.setPullLoadEnable(false);
					if (totalPage > 1) {
						Utils.toastError(this, R.string.load_more_all);
					}
				} else {
					tackoutListView.setPullLoadEnable(true);
				}
				if (isRefresh) {
					// 首次进入加载数据
					pageNum = 0;
					// Removing the list from itself empties it. The fresh page becomes both the
					// new content and the adapter's data.
					takeOutMerchantsLists.removeAll(takeOutMerchantsLists);
					List<TakeOutMerchant> MerchantsLists = getTakeOutMerchantByJSONObject(response);
					if (null != MerchantsLists) {
						takeOutMerchantsLists.addAll(MerchantsLists);
						mTakeOutMerchantAdapter.setData(MerchantsLists);
					} else {
						// A refresh with no storeList shows an empty list, and checkData then
						// reacts to the empty list with the no-data image.
						if (null != takeOutMerchantsLists) {
							takeOutMerchantsLists.clear();
							mTakeOutMerchantAdapter.setData(takeOutMerchantsLists);
						}
					}
					Utils.checkData(takeOutMerchantsLists, nodata_img);

					// The hot-category row is rebuilt on every refresh, so its selection follows
					// the current type.
					recommendedLists = getRecommendedListByJSONObject(response);
                    // Posters are parsed and the banner built only while the static list is empty,
                    // so later refreshes keep the banner already showing.
                    if (adImagesTakeout == null || adImagesTakeout.size() == 0) {
                        getPosterListsByJSONObject(response);
                        dealViewPaper(adImagesTakeout);

                        // An adDisplay value of 0 (or a missing value, which optInt reads as 0)
                        // hides the whole poster area and stops the banner if it has posters.
                        JSONObject map = response.optJSONObject("adDisplay");
                        if (map != null) {
                            int value = map.optInt("value");
                            if (value == 0) {
                                poster_parent.setVisibility(View.GONE);
                                if (rViewPager != null && adImagesTakeout != null && adImagesTakeout.size() > 0) {
                                    rViewPager.stopRoll();
                                }
                                view_pager_layout.setVisibility(View.GONE);
                                takeout_poster_close.setVisibility(View.GONE);
                            }
                        }

                    }
				} else {
					// Next-page stores are added to the end; a page with no storeList adds nothing
					// but still refreshes the adapter.
					List<TakeOutMerchant> mtakeOutMerchantsLists = getTakeOutMerchantByJSONObject(response);
					if (null != mtakeOutMerchantsLists) {
						takeOutMerchantsLists.addAll(mtakeOutMerchantsLists);
					}
					mTakeOutMerchantAdapter.setData(takeOutMerchantsLists);
					Utils.checkData(takeOutMerchantsLists, nodata_img);
				}
			}
		}
	}
	/**
	 * Refills the static poster list in place, creating it on first use, from the adinfolist
	 * entries of a store response.
	 */
	private void getPosterListsByJSONObject(JSONObject response) {

		if (adImagesTakeout==null)adImagesTakeout = new ArrayList<Poster>();
		else {
			adImagesTakeout.clear();
		}
		JSONArray array = response.optJSONArray("adinfolist");
		// A missing adinfolist leaves the poster list empty.
		for (int j = 0; array != null && j < array.length(); j++) {
			JSONObject obj = array.optJSONObject(j);
			Poster mPoster = new Poster();
			
			String img = obj.optString("appImgpath");
			View view = new View(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.dip2px(8, this), Utils.dip2px(8, this));
			params.leftMargin = 10;
			view.setLayoutParams(params);
			view.setBackgroundResource(R.drawable.point_unselect);
			mPoster.setId(obj.optString("id"));
			mPoster.setImage(img);
			mPoster.setLink(obj.optString("link"));
			// Entries with an empty image path are dropped, so the banner and dot count cover only
			// posters that have an image.
			if (!TextUtils.isEmpty(img))
				adImagesTakeout.add(mPoster);
		}

	}
	/**
	 * Builds the hot categories from tasteclasshot and rebuilds the header row with one item view
	 * per entry. Each view gets its index, which later comes back through selectListener. Returns
	 * null when the array is missing or empty, and the row is then left empty.
	 */
	private List<TakeOutSelector> getRecommendedListByJSONObject(
			JSONObject response) {

		// 获取大家都在搜
		JSONArray array = response.optJSONArray("tasteclasshot");
		List<TakeOutSelector> resultString = null;
		// Old item views are removed first, so the row's child count always equals the size of the
		// list returned.
		topTypeMainlayout.removeAllViews();
		if (array != null && array.length() > 0) {
			resultString = new ArrayList<TakeOutSelector>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.optJSONObject(i);
				String id = obj.optString("id");
				String img = obj.optString("logo");
				String pImg = obj.optString("blogo");
				String name = obj.optString("name");
				TakeOutSelector mTakeOutSelector = new TakeOutSelector();
				mTakeOutSelector.setId(id);
				mTakeOutSelector.setMessage(name);
				mTakeOutSelector.setIcon(img);
				mTakeOutSelector.setpIcon(pImg);
				// The entry whose id equals the current type is marked selected; with type "" none
				// is, unless the server sends an empty id.
				if (id.equals(type)) {
					mTakeOutSelector.setSelect(true);
				} else {
					mTakeOutSelector.setSelect(false);
				}
				
				TopTypeItemView topTypeItemView = new TopTypeItemView(this, true, i);
				topTypeItemView.setData(mTakeOutSelector,type);
				topTypeItemView.setSelectListener(this);
				topTypeMainlayout.addView(topTypeItemView);
				
				
				resultString.add(mTakeOutSelector);
			}
			// The presenter also gets the list, but only when the array had entries.
			if (null != presenter) {
				presenter.setHeaderViewRecommendList(resultString);
			}
		}

		return resultString;
	}

	/**
	 * 将服务器返回信息转为对象
	 */
	private List<TakeOutMerchant> getTakeOutMerchantByJSONObject(
			JSONObject response) {
		// Turns the storeList array of a store response into merchant objects, or returns null
		// when the array is missing or empty. Each merchant also gets the response-wide
		// isPlayVideo flag, its logo strings, discount badges and menu titles.
		JSONArray array = response.optJSONArray("storeList");
		List<TakeOutMerchant> lists = null;
		LLog.e("===", "response===" + response.toString());
		int isPlayVedio = response.optInt("isPlayVideo");
		if (array != null && array.length() > 0) {
			lists = new ArrayList<TakeOutMerchant>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonObj = array.optJSONObject(i);
				String id = jsonObj.optString("id");
				String summary = jsonObj.optString("summary");
				String isHot = jsonObj.optString("isHot");
				String logo = jsonObj.optString("logo");
				String title = jsonObj.optString("title");
				int sPrice = jsonObj.optInt("sPrice");
				String businessHours = jsonObj.optString("businessHours");
				String state = jsonObj.optString("isOpen");
				int sellcount = jsonObj.optInt("sellcount");
				String isBook = jsonObj.optString("isBook");
				String isOpen = jsonObj.optString("isOpen");
				double grade = jsonObj.optDouble("grade");
				int spend = jsonObj.optInt("spend");// 起送价
				int onlinePayInt = jsonObj.optInt("onlinePay");
				boolean onlinePay;
				// Any non-zero onlinePay value counts as true, e.g. 2 gives true and a missing
				// field gives false.
				if (onlinePayInt == 0) {
					onlinePay = false;
				} else {
					onlinePay = true;
				}
				TakeOutMerchant itemTakeoutMerchant = new TakeOutMerchant(id, logo, title, summary, sPrice, businessHours, state, isBook, spend, isOpen, sellcount, grade);
				itemTakeoutMerchant.setCateLogo(jsonObj.optString("cateLogo"));
				itemTakeoutMerchant.setIsHeat(isHot);
				itemTakeoutMerchant.setOnlinePay(onlinePay);
				itemTakeoutMerchant.setDeliveryLogo(jsonObj.optString("deliveryLogo"));
				itemTakeoutMerchant.setDeliveryName(jsonObj.optString("deliveryName"));
				itemTakeoutMerchant.setOpenFavNumbers(jsonObj.optInt("showFavorableNum"));
				itemTakeoutMerchant.setShowDistance(jsonObj.optString("distance"));
				itemTakeoutMerchant.setOverDistance(jsonObj.optInt("overDistance"));
				itemTakeoutMerchant.setOverDistanceTip(jsonObj.optString("overDistanceTip"));

				itemTakeoutMerchant.setIsPlayVedio(isPlayVedio);
				itemTakeoutMerchant.setVideoURL(jsonObj.optString("videoURL"));

				// The logo strings and the discount badges below are both read from logoList, the
				// badges taking logo and name from each entry.
				JSONArray logoArray = jsonObj.optJSONArray("logoList");
				if (logoArray != null && logoArray.length() > 0) {
					List<String> logLists = new ArrayList<String>();
					for (int k = 0; k < logoArray.length(); k++) {
						JSONObject logObject = logoArray.optJSONObject(k);
						String logoString = "";
						try {
							logoString = logObject.optString("logo");
						} catch (Exception e) {
						}
						logLists.add(logoString);
					}
					itemTakeoutMerchant.setLogoString(logLists);
				}
				JSONArray favLists = jsonObj.optJSONArray("logoList");
				if (favLists != null && favLists.length() > 0) {
					List<Favorable> favorables = new ArrayList<Favorable>();
					for (int j = 0; j < favLists.length(); j++) {
						JSONObject objFav = favLists.optJSONObject(j);
						Favorable mFavorable = new Favorable();
						mFavorable.setLogo(objFav.optString("logo"));
						mFavorable.setName(objFav.optString("name"));
						favorables.add(mFavorable);
					}
					itemTakeoutMerchant.setmFavorableLists(favorables);
				}

				/* 菜单列表 */
				JSONArray menuListJS = jsonObj.optJSONArray("menuList");
				// Only the title of each menu entry is kept, in order, as the merchant's feature
				// list.
				if (menuListJS != null && menuListJS.length() > 0) {
					List<String> menuList = new ArrayList<String>();
					for (int k = 0; k < menuListJS.length(); k++) {
						JSONObject logObject = menuListJS.optJSONObject(k);
						String logoString = logObject.optString("title");
						menuList.add(logoString);
					}
					itemTakeoutMerchant.setFeature(menuList);
				}

				lists.add(itemTakeoutMerchant);
			}
		}
		return lists;
	}

	/**
	 * Opens the tapped store's menu screen, first asking for confirmation when the store is
	 * flagged as over distance.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is the header added in initView, not a store, so taps on it are ignored.
		if (position != 0) {
			TakeOutMerchant takeOutMerchant = (TakeOutMerchant) parent
					.getAdapter().getItem(position);
			// An overDistance of exactly 1 routes through the warning dialog; any other value
			// opens the menu at once.
			if (takeOutMerchant.getOverDistance() == 1) {
				showDialogContinueOrder(takeOutMerchant);
			} else {
				Intent intent = new Intent(MarketActivity.this,
						MarketMenuActivity.class);
				intent.putExtra("TakeOutMerchant",
						(TakeOutMerchant) parent.getAdapter().getItem(position));
				intent.putExtra("category", 9);
				startActivity(intent);
			}
		}
	}

	/**
	 * Shows the store's over-distance tip; confirming opens the store's menu screen just like a
	 * direct tap, and cancelling only closes the dialog.
	 */
	private void showDialogContinueOrder(final TakeOutMerchant takeout) {

		final HintMessageDialog hintDialog = new HintMessageDialog(
				(MarketActivity.this));

		hintDialog.showDefaultDialogVariableButtons("提示",
				takeout.getOverDistanceTip(), new HintDialogListener() {

					@Override
					public void submitListener() {
						hintDialog.dismiss();
						Intent intent = new Intent(MarketActivity.this,
								MarketMenuActivity.class);
						intent.putExtra("TakeOutMerchant", takeout);
						intent.putExtra("category", 9);
						startActivity(intent);
					}

					@Override
					public void cancelListener() {
						hintDialog.dismiss();
					}
				}, "取消", "确定");

	}

	/**
	 * 定位感应监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		/**
		 * Ignores a null result or one with either coordinate below 1e-06, which covers zero and
		 * all negative values. It updates the label only while isFirst is true.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null
					|| location.getLongitude() < 1e-06
					|| location.getLatitude() < 1e-06) {
				return;
			}
			if (isFirst) {
				takeout_navigationbar_positioni.setText(location.getAddrStr());
			}
		}
	}

	/**
	 * After a position is picked, takes its name and coordinates. It resets sort, category,
	 * discount and paging to their starting values and reloads the list as a refresh. The result
	 * Intent must carry the picker's bundle under the key read below.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUESTCODE:
			if (resultCode == Activity.RESULT_OK) {
				// Reached only with RESULT_OK, when the picker is expected to return data with
				// this bundle.
				Bundle bundle = data.getBundleExtra("GetTakeOutForPositionActivity");
				String name = bundle.getString("name");
				takeout_navigationbar_positioni.setText(name);
				isFirst=false;
				longitude = bundle.getString("longitude");
				latitude = bundle.getString("latitude");
				order = "mr";
				type = "";
				favorable = "";
				totalPage = 0;
				pageNum = 0;
				isRefresh = true;
				try {
					getTakeOutList();
					showWait();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		}
	}

	/**
	 * Restarts the banner that onPause stopped, but only when it exists and has posters.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(rViewPager!=null && adImagesTakeout != null && adImagesTakeout.size() > 0){
			rViewPager.startRoll();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Empties both static poster lists, so the next instance of this screen parses posters from
	 * its first store response.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adImagesSchool != null && adImagesSchool.size() > 0) {
			adImagesSchool.clear();
		}
		if (adImagesTakeout != null && adImagesTakeout.size() > 0) {
			adImagesTakeout.clear();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if(rViewPager!=null && adImagesTakeout != null && adImagesTakeout.size() > 0){
			rViewPager.stopRoll();		
		}
	}
	
	/**
	 * Reuses the dialog when it exists, showing it if hidden. Only when none exists is a new one
	 * created.
	 */
	public void showWait() {
        if (dialog != null) {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } else {
            dialog = Utils.showWaitDialog(this.getParent());
        }
    }
	/**
     * 优惠
     */
    public class FavListener implements OnItemClickListener {
    	
    	/**
    	 * Index of the last selected discount; only that entry is cleared on the next pick. E.g.
    	 * picks at 2 then 4 clear 0 and set 2, then clear 2 and set 4.
    	 */
    	int positionBefore = 0;
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
        	
            // The id and type of the picked discount become the request fields favorable and
            // favorableType.
            favorable = ((TakeOutSelector) parent.getAdapter().getItem(position)).getId();
            favorableType=((TakeOutSelector) parent.getAdapter().getItem(position)).getFaverType();
            takeoutSortfavorable.get(positionBefore).setSelect(false);
            takeoutSortfavorable.get(position).setSelect(true);
            positionBefore = position;
            mTakeOutSortByAdapter.setData(takeoutSortfavorable);
            if (popWindowForFav.isShowing())
                popWindowForFav.dismiss();
            tv_fav.setText(((TakeOutSelector) parent.getAdapter().getItem(position)).getMessage());
            // A new filter replaces the list from the first page.
            isRefresh = true;
            pageNum = 0;
            // 获取数据
            try {
                getTakeOutList();
                showWait();
            } catch (Exception e) {
                e.printStackTrace();
            }
        
        }

    }

	/**
	 * 排序
	 * 
	 */
	public class SortByListener implements OnItemClickListener {

		/**
		 * Stores the picked sort id, marks only that entry selected and reloads the list from page
		 * 0.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			order = ((TakeOutSelector) parent.getAdapter().getItem(position)).getId();
			// Every sort entry is cleared before the pick is marked, so exactly one stays
			// selected.
			for (int i = 0; i < takeoutSortByData.size(); i++) {
				takeoutSortByData.get(i).setSelect(false);
			}
			takeoutSortByData.get(position).setSelect(true);
			if (popWindowForSortBy.isShowing())
				popWindowForSortBy.dismiss();
			mTakeOutSortByAdapter.setData(takeoutSortByData);
			tv_sortBy.setText(((TakeOutSelector) parent.getAdapter().getItem(position)).getMessage());
			isRefresh = true;
			pageNum = 0;
			LLog.i("===", "order===" + order);
			try {
				getTakeOutList();
				showWait();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Matches the picked category to the hot list by id, makes it the current type and syncs the
	 * grid selection. It then reloads with isRefresh set.
	 */
	public class TokeOutGridViewListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			TakeOutSelector mTakeOutSelector = (TakeOutSelector) parent.getAdapter().getItem(position);
			tv_type.setText(((TakeOutSelector) parent.getAdapter().getItem(position)).getMessage());
			// Every hot entry is cleared and the one whose id matches is marked; if none matches,
			// type keeps its old value.
			for (int i = 0; i < recommendedLists.size(); i++) {
				recommendedLists.get(i).setSelect(false);
				if (recommendedLists.get(i).getId().equals(mTakeOutSelector.getId())) {
					recommendedLists.get(i).setSelect(true);
					type = recommendedLists.get(i).getId();
					LLog.d("TokeOutGridViewListener", "type=" + type);
				}
			}

			if (myTopGridViewAdapter != null && takeoutType != null) {
				myTopGridViewAdapter.setmTakeOutSelectorLists(takeoutType);
				myTopGridViewAdapter.setSelectType(type);
			}
			isRefresh = true;
			try {
				tackoutListView.setAnimationCacheEnabled(true);
				getTakeOutList();
				showWait();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 分类
	 * 
	 */
	public class TypeListener implements OnItemClickListener {
		/**
		 * Applies a category picked in the grid popup, updates both the grid and the hot-category
		 * row, and reloads from page 0.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			type = ((TakeOutSelector) parent.getAdapter().getItem(position)).getId();
			LLog.d("TakeOutActivity TypeListener","type="+type);
			if (null != popWindowForType && popWindowForType.isShowing()) {
				popWindowForType.dismiss();
			}
			tv_type.setText(((TakeOutSelector) parent.getAdapter().getItem(position)).getMessage());
			for (TakeOutSelector tempSelector : takeoutType) {
				tempSelector.setSelect(false);
			}
			takeoutType.get(position).setSelect(true);
			// type is set again from takeoutType at the same position, so the grid's own list
			// decides the final value.
			type = takeoutType.get(position).getId();
			myTopGridViewAdapter.setmTakeOutSelectorLists(takeoutType);
			myTopGridViewAdapter.notifyDataSetChanged();
			
			
			// Hot item views are re-bound by index, which holds because the row and
			// recommendedLists are built in the same loop.
			if (null != recommendedLists && recommendedLists.size() > 0) {
		    	for (int i = 0; i < topTypeMainlayout.getChildCount(); i++) {
		    		TopTypeItemView topTypeItemView2 = (TopTypeItemView) topTypeMainlayout.getChildAt(i);
		    		topTypeItemView2.setData(recommendedLists.get(i),type);
				}
			}

			isRefresh = true;
			pageNum = 0;
			try {
				tackoutListView.setAnimationCacheEnabled(true);
				getTakeOutList();
				showWait();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Plays a store video at once on Wi-Fi, asks first on other networks, and only shows a notice
	 * when there is no connection.
	 */
	@Override
	public void playVideo(final String url) {
		final HintMessageDialog mHintMessageDialog = new HintMessageDialog(MarketActivity.this);
		
		if(Utils.isConn(MarketActivity.this)){
			if(Utils.isWifi(MarketActivity.this)){
				Utils.openVideoPlayer(MarketActivity.this, url);
			}else{
				mHintMessageDialog.showDefaultDialogVariableButtons("提醒", "正在使用2G/3G/4G网络，可能会耗费大量流量，确定观看该视频吗？",
						new HintDialogListener() {
	
							@Override
							public void submitListener() {
								mHintMessageDialog.dismiss();
								// 播放视频
								Utils.openVideoPlayer(MarketActivity.this, url);
							}
	
							@Override
							public void cancelListener() {
								mHintMessageDialog.dismiss();
							}
						}, "取消", "确定");
			}
		}else{
			mHintMessageDialog.showDefaultDialogOneButton("提示","网络不可用，请检查您的网络", new HintDialogListener() {
				
				@Override
				public void submitListener() {
					mHintMessageDialog.dismiss();
				}
				
				@Override
				public void cancelListener() {
					mHintMessageDialog.dismiss();
				}
			}, "确定");
		}
	}
	/**
	 * Called by a hot-category item view with the index it was created with. It makes that item's
	 * category the current type, syncs the row and the grid, and reloads from page 0.
	 */
	@Override
	public void selectListener(int position) {
		// The index maps straight to the row's child because getRecommendedListByJSONObject adds
		// views in list order.
		TopTypeItemView topTypeItemView = (TopTypeItemView) topTypeMainlayout.getChildAt(position);
		TakeOutSelector mSelector = topTypeItemView.getData();
		for (int i = 0; i < recommendedLists.size(); i++) {
			recommendedLists.get(i).setSelect(false);
			if (recommendedLists.get(i).getId().equals(mSelector.getId())) {
				recommendedLists.get(i).setSelect(true);
				type = recommendedLists.get(i).getId();
				LLog.d("TokeOutGridViewListener", "type=" + type);
			}
		}
		
		// Re-binds each item view with the new type so only the chosen one shows as selected.
		if (null != recommendedLists && recommendedLists.size() > 0) {
	    	for (int i = 0; i < topTypeMainlayout.getChildCount(); i++) {
	    		TopTypeItemView topTypeItemView2 = (TopTypeItemView) topTypeMainlayout.getChildAt(i);
	    		topTypeItemView2.setData(recommendedLists.get(i),type);
			}
		}
		
		if (myTopGridViewAdapter != null && takeoutType != null) {
			myTopGridViewAdapter.setmTakeOutSelectorLists(takeoutType);
			myTopGridViewAdapter.setSelectType(type);
		}
		tv_type.setText(mSelector.getMessage());
		isRefresh = true;
		pageNum = 0;
		try {
			tackoutListView.setAnimationCacheEnabled(true);
			getTakeOutList();
			showWait();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
