/*
 * Shows a paged, filterable list of delivery merchants, either for one business category or for
 * one school, with a poster carousel and a row of recommended category shortcuts in the list
 * header. initView reads the intent extras and binds views, setListener wires the clicks, and
 * setOthers builds three filter pop-ups, requests the filter options and fetches page 0. Every
 * server reply comes back through onSuccess, which tells replies apart by their action string. The
 * filter values (order, type, favorable, favorableType), the coordinates, pageNum, totalPage and
 * isRefresh are fields shared by all listeners, and every filter change resets to page 0 and calls
 * getTakeOutList again. Picking a school merchant that has no building leader starts an apply
 * check, whose reply opens the matching apply step.
 */
package com.alvalix.fingerlife.ui.takeout;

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
import android.view.ViewGroup.LayoutParams;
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
import com.alvalix.fingerlife.entity.Schoolyard;
import com.alvalix.fingerlife.entity.SystemModelType;
import com.alvalix.fingerlife.entity.TakeAddress;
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
import com.alvalix.fingerlife.ui.login.LoginActivity;
import com.alvalix.fingerlife.ui.schoolyard.SchoolyardBuildingLeaderApplyActivity;
import com.alvalix.fingerlife.ui.schoolyard.SchoolyardCatActivity;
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

/**
 * 外卖
 */
public class TakeOutActivity extends BaseActivity implements OnClickListener, IXListViewListener, HttpResponse,
		OnItemClickListener, SelectListener, VideoPlayListener {
	protected static final String TAG = "alvalix";
	private CafeteriaListPagePresenter presenter;
	/**
	 * Set from the "tag" extra. It switches the request endpoints, the title bar, the default sort
	 * id, which static poster list is used and how a merchant click is routed between school mode
	 * and general mode.
	 */
	boolean isSchool = false;
	// 开通楼长所用的变量
	private String schoolID = null;
	/**
	 * True until the first list reply arrives. That reply makes the poster block visible, and
	 * MyLocationListenner writes the address only while this is still true. Picking a new position
	 * also clears it.
	 */
	private boolean isFirst = true;
	private Dialog dialog = null;
	/**
	 * True when the next list reply must replace the list: pull refresh, a filter change or a new
	 * position. False for a next-page load, in which case onFailure steps pageNum back.
	 */
	private boolean isRefresh = true;
	/**
	 * Page count from the last successful list reply. onLoadMore stops once pageNum + 1 reaches
	 * it. It is zero until the first reply, and it is reset to zero when a new position is picked.
	 */
	private int totalPage = 0;
	private XListView tackoutListView = null;
	/**
	 * Carries the current school and, after a merchant click, that merchant's id and name. These
	 * values feed the building-leader dialogs, the apply screen and the apply check sent after
	 * login.
	 */
	private Schoolyard schoolyard = new Schoolyard();
	private View view_take_sortby = null, view_takeout_type = null, view_takeout_favorable = null; // 布局中筛选按钮
	private ImageButton takeout_search = null; // 搜索
	private TextView takeout_navigationbar_positioni = null; // 定位地址
	private ImageButton takeout_poster_close = null; // 关闭图片
	/**
	 * Request code for the position picker. Its result resets the filters and reloads the list at
	 * the returned coordinates.
	 */
	private static final int REQUESTCODE = 0X0111;
	/**
	 * Request code for choosing the school again from the title. Its result reloads the list for
	 * the newly chosen school.
	 */
	private static final int REQUESTCODE_SCHOOL = 0X0112;
	private MyTopGridViewAdapter myTopGridViewAdapter = null;
	private ArrayList<TakeOutSelector> takeoutSortByData = null; // 排序筛选数据
	private List<TakeOutSelector> takeoutType = null; // 外卖的分类数据
	private ArrayList<TakeOutSelector> takeoutSortfavorable = null; // 优惠筛选数据
	/**
	 * Kept parallel to the children of topTypeMainlayout: entry i feeds the i-th TopTypeItemView.
	 * selectListener and TypeListener index both by the same i.
	 */
	private List<TakeOutSelector> recommendedLists = null; // 顶部二级分类
	private PopupWindow popWindowForSortBy = null, popWindowForFav = null;// 排序筛选数据筛选条
	private ListView popListView = null, popListViewFav = null; // 排序筛选数据筛选条对于listview
	private PopupWindow popWindowForType = null; // 外卖分类筛选条
	private GridView SortGridViewForType = null;
	/**
	 * Overlay shown while any filter pop-up is open. Each pop-up's dismiss listener hides it
	 * again, so it never outlives the pop-up.
	 */
	private View findView = null;
	/******** 图片布局 ********/
	private LinearLayout mViewPagerLayout;
	private RollViewPager rViewPager;
	private RelativeLayout view_pager_layout;
	/**
	 * Indicator dots for the current carousel. They are kept so that dealViewPaper can remove the
	 * old set before it builds a new one.
	 */
	private ArrayList<View> dots;

	/******** 底部adapter和数据 ********/
	private int pageNum = 0;
	/**
	 * Business category from the intent, 1 when the extra is absent. General list and option
	 * requests send 6 as 6 and any other value as 1. The value 6 and the value 9 each choose their
	 * own type label, and the search button maps it to its own code.
	 */
	int category = 1;
	private TakeOutSortByAdapter mTakeOutSortByAdapter = null;
	private TakeOutMerchantAdapter mTakeOutMerchantAdapter = null;
	/**
	 * Filter values sent with every list request. order starts as the general default sort id and
	 * is replaced by another id in school mode. Empty strings are sent unchanged in the request
	 * body.
	 */
	private String order = "mr", favorable = "", favorableType = "";
	private TextView tv_sortBy = null, tv_type = null, tv_fav = null;
	/******** 定位信息 ********/
	private String longitude = null, latitude = null;
	/******** 数据类 ********/
	private ImageButton back;
	/**
	 * Merchants gathered across all loaded pages. It is emptied on a replacing reply and appended
	 * to on a next-page reply.
	 */
	private List<TakeOutMerchant> takeOutMerchantsLists = null;
	private List<History> citys = null;
	private TextView title;
	/**
	 * Request code for the login started from the building-leader dialog. A successful login
	 * resumes the apply check for the merchant held in schoolyard.
	 */
	private static final int REQUESTCODE_LOGIN_APPLY = 0X0011;
	/******** 广告 ********/
	public static ArrayList<Poster> adImagesTakeout = null, adImagesSchool = null;
	private View poster_parent = null;
	private ImageView nodata_img;
	private LinearLayout topTypeMainlayout;
	private View mHeadView;
	private View topAniView = null;
	/**
	 * A quarter of the screen width, set once in initView.
	 */
	private int gridItemWidth;

	private LinearLayout mDotLayout;
	/**
	 * Filter chosen before this screen opened, passed in the intent. setOthers applies it once to
	 * the field that assortModeType selects and then sets it to null.
	 */
	private String homeAssortId = null, homeAssortName = null;
	private AssortModeType assortModeType;
	/**
	 * type is the selected category id, sent as dictCafeteriaId. sonCategoryId comes from the
	 * intent and is sent as an empty string when it is absent or empty.
	 */
	private String type = "", sonCategoryId = "";// 分类相关参数

	/**
	 * First setup step. It binds the views, inflates the list header (carousel, close button and
	 * shortcut row), adds that header to the list and passes it to the presenter. Coordinates are
	 * read from the application and turned into strings here. The shown address either comes from
	 * the application at once or waits for a location fix.
	 */
	@Override
	public void initView() {
		setContentView(R.layout.activity_takeout);
		longitude = ZApplication.getLongitude() + "";
		latitude = ZApplication.getLatitude() + "";
		topAniView = findView(R.id.topAniView);
		tackoutListView = (XListView) findView(R.id.takeout_listView);
		view_take_sortby = findView(R.id.takeout_sortby);
		view_takeout_type = findView(R.id.takeout_type);
		view_takeout_favorable = findView(R.id.takeout_favorable);

		takeout_search = (ImageButton) findView(R.id.takeout_search);
		findView = findView(R.id.top_view);
		tv_sortBy = (TextView) findView(R.id.tv_sortby);
		tv_type = (TextView) findView(R.id.tv_type);
		tv_fav = (TextView) findView(R.id.tv_fav);
		nodata_img = (ImageView) findView(R.id.nodata_img);
		takeout_navigationbar_positioni = (TextView) findView(R.id.takeout_navigationbar_positioni);

		// For example, a 1080 px wide screen gives 270.
		gridItemWidth = Utils.getScreenWidth(this) / 4;

		mHeadView = LayoutInflater.from(this).inflate(R.layout.takeout_head_variable_view, null);
		// 图片布局
		view_pager_layout = (RelativeLayout) mHeadView.findViewById(R.id.view_pager_layout);
		mDotLayout = (LinearLayout) mHeadView.findViewById(R.id.dot_layout);
		mViewPagerLayout = (LinearLayout) mHeadView.findViewById(R.id.viewpager);
		takeout_poster_close = (ImageButton) mHeadView.findViewById(R.id.takeout_poster_close);
		poster_parent = mHeadView.findViewById(R.id.ll_poster_parent);
		// GridView
		topTypeMainlayout = (LinearLayout) mHeadView.findViewById(R.id.grid_parent_linearlayout);

		// The inflated header takes the list slot ahead of the merchants. onItemClick ignores
		// position 0 for this reason.
		tackoutListView.addHeaderView(mHeadView);
		// Load-more stays off until a list reply reports a page beyond the current one.
		tackoutListView.setPullLoadEnable(false);
		tackoutListView.setPullRefreshEnable(true);
		presenter = new CafeteriaListPagePresenter(this, mHeadView);

		title = (TextView) findView(R.id.title);
		back = (ImageButton) findView(R.id.takeout_back);

		category = getIntent().getIntExtra("category", 1);

		isSchool = getIntent().getBooleanExtra("tag", false);

		int homeAssortTag = getIntent().getIntExtra("AssortModeType", 0);
		// The extra is 0 when absent. The enum value made from it decides which of type, favorable
		// or order a passed-in homeAssortId fills.
		assortModeType = AssortModeType.valueOf(homeAssortTag);

		homeAssortId = getIntent().getStringExtra("homeAssortId");
		homeAssortName = getIntent().getStringExtra("homeAssortName");
		sonCategoryId = getIntent().getStringExtra("sonCategoryId");

		LogUtils.d("\u5916\u5356=" + sonCategoryId);
		// School mode hides search and the location label, shows the school name as a clickable
		// title and switches the default sort id.
		if (isSchool) {
			tv_type.setText("校园分类");
			takeout_search.setVisibility(View.GONE);
			schoolID = getIntent().getStringExtra("schoolId");
			String schoolname = getIntent().getStringExtra("schoolname");
			schoolyard.setSchoolId(schoolID);
			schoolyard.setSchoolName(schoolname);
			order = "nmr";
			title.setText(schoolname);
			title.setVisibility(View.VISIBLE);
			back.setVisibility(View.VISIBLE);
			takeout_search.setVisibility(View.GONE);
			takeout_navigationbar_positioni.setVisibility(View.GONE);
		} else {
			title.setVisibility(View.GONE);
			back.setVisibility(View.VISIBLE);
			takeout_search.setVisibility(View.VISIBLE);
			takeout_navigationbar_positioni.setVisibility(View.VISIBLE);
		}
		// This runs after the school branch, so in school mode it replaces the label set above.
		// setOthers later sets the school label again.
		if (category == 6) {
			tv_type.setText("\u6d17\u8863\u5206\u7c7b");
		} else if (category == 9) {
			tv_type.setText("超市分类");
		} else {
			tv_type.setText("餐厅分类");
		}
		// A non-blank cached address is shown at once. Otherwise location is requested and a
		// placeholder is shown until noticeChildLocationComplete replaces it.
		if (ZApplication.getAddress() != null && ZApplication.getAddress().trim().length() > 0) {
			takeout_navigationbar_positioni.setText(ZApplication.getAddress());
		} else {
			locationIfGranted();
			takeout_navigationbar_positioni.setText("正在定位······");
		}
	}

	/**
	 * Location callback. When the application now holds a non-blank address, the label is updated
	 * and the list is fetched again with the fresh coordinates. A blank address only changes the
	 * label to the failure text. Errors from building the request are caught, so the callback
	 * itself does not throw.
	 */
	@Override
	public void noticeChildLocationComplete(BDLocation location) {
		if (ZApplication.getAddress() != null && ZApplication.getAddress().trim().length() > 0) {
			takeout_navigationbar_positioni.setText(ZApplication.getAddress());
			try {
				longitude = ZApplication.getLongitude() + "";
				latitude = ZApplication.getLatitude() + "";
				getTakeOutList();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			takeout_navigationbar_positioni.setText("定位失败");
		}
	}

	/**
	 * Rebuilds the carousel from scratch. It stops and removes the old pager and removes the old
	 * dots, then adds one dot per poster. An empty list gives no dots and a pager with an empty
	 * uri list. setOthers calls it with cached posters, and onSuccess calls it after fresh posters
	 * are parsed.
	 */
	public void dealViewPaper(ArrayList<Poster> adImages) {
		if (rViewPager != null) {
			rViewPager.stopRoll();
			mViewPagerLayout.removeView(rViewPager);
		}
		if (dots != null) {
			for (View oldDot : dots) {
				mDotLayout.removeView(oldDot);
			}
		}
		dots = new ArrayList<View>();

		for (int i = 0; i < adImages.size(); i++) {
			QDot dot = new QDot(this);
			mDotLayout.addView(dot);
			dots.add(dot);
			// For example, three posters give the dots focused, normal, normal.
			if (i == 0) {
				dot.setBackgroundResource(R.drawable.dot_focused);
			} else {
				dot.setBackgroundResource(R.drawable.dot_normal);
			}
			// The dot was already added to a LinearLayout, so its layout params are
			// LinearLayout.LayoutParams and the cast holds; they are edited after addView, so this
			// must stay after the addView above.
			LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) dot.getLayoutParams();
			lParams.leftMargin = 5;
			lParams.rightMargin = 5;
			lParams.width = (int) getResources().getDimension(R.dimen.view_pager_dot_size);
			lParams.height = (int) getResources().getDimension(R.dimen.view_pager_dot_size);
		}

		// The pager gets the same dot views and both drawables, so it can move the focused
		// drawable as pages change. Page clicks do nothing.
		rViewPager = new RollViewPager(this, dots, R.drawable.dot_focused, R.drawable.dot_normal,
				new OnPagerClickCallback() {

					@Override
					public void onPagerClick(int position) {
					}
				});

		// The reflection reaches a private field of the support ViewPager. If the field is missing
		// or cannot be set, the exception is swallowed and the default scroll speed stays.
		try {
			// 通过反射替换 ViewPager 的滚动器以控制翻页速度
			Field mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			FixedSpeedScroller scroller = new FixedSpeedScroller(rViewPager.getContext(),
					new AccelerateInterpolator());
			scroller.setmDuration(500); // 0.5s滑动一页
			mScroller.set(rViewPager, scroller);
		} catch (NoSuchFieldException e) {
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		}
		// The posters are set before rolling starts, and the pager is attached to the layout only
		// after it has been configured.
		rViewPager.setUriList(adImages);
		rViewPager.startRoll();
		mViewPagerLayout.addView(rViewPager);
	}

	/**
	 * Second setup step. It needs every view already bound by initView. Most taps go to onClick,
	 * list pull events go to onRefresh and onLoadMore, and merchant taps go to onItemClick.
	 */
	@Override
	public void setListener() {
		title.setOnClickListener(this);
		tackoutListView.setXListViewListener(this);
		tackoutListView.setOnItemClickListener(this);
		tackoutListView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView arg0, int scrollState) {
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_IDLE:
					break;

				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
				MarginLayoutParams layoutParams = (MarginLayoutParams) topAniView.getLayoutParams();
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
	 * Last setup step. It reads school mode again, creates the list adapter and the three pop-ups,
	 * requests the filter options, applies any passed-in filter, then shows the wait dialog and
	 * fetches page 0. Cached posters are shown, and the location prompt may appear.
	 */
	@Override
	public void setOthers() {
		LLog.i(TAG, "setOthers");
		isSchool = getIntent().getBooleanExtra("tag", false);
		if (isSchool) {
			tv_type.setText("校园分类");
			takeout_search.setVisibility(View.GONE);
			schoolID = getIntent().getStringExtra("schoolId");
			order = "nmr";
		}
		takeOutMerchantsLists = new ArrayList<TakeOutMerchant>();
		mTakeOutMerchantAdapter = new TakeOutMerchantAdapter(TakeOutActivity.this);

		mTakeOutMerchantAdapter.setVideoPlayListener(this);
		if (isSchool)
			mTakeOutMerchantAdapter.setBelong(5);
		tackoutListView.setAdapter(mTakeOutMerchantAdapter);
		// 弹出框的样式
		mTakeOutSortByAdapter = new TakeOutSortByAdapter(this);
		takeoutSortByData = new ArrayList<TakeOutSelector>();
		takeoutType = new ArrayList<TakeOutSelector>();
		takeoutSortfavorable = new ArrayList<TakeOutSelector>();
		// 筛选样式
		popListView = (ListView) LayoutInflater.from(this).inflate(R.layout.takeout_selector_listview, null);
		popListView.setAdapter(mTakeOutSortByAdapter);
		popListView.setOnItemClickListener(new SortByListener());
		popWindowForSortBy = new PopupWindow(popListView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// A background drawable, together with outside-touchable and focusable, lets a touch
		// outside the window or Back dismiss it. Dismissal then runs the listener that hides the
		// overlay.
		popWindowForSortBy.setBackgroundDrawable(new BitmapDrawable());
		popWindowForSortBy.setOutsideTouchable(true);
		popWindowForSortBy.setFocusable(true);
		popWindowForSortBy.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				findView.setVisibility(View.INVISIBLE);

			}
		});

		// 关于优惠的弹框样式
		popListViewFav = (ListView) LayoutInflater.from(this).inflate(R.layout.takeout_selector_listview, null);
		popListViewFav.setAdapter(mTakeOutSortByAdapter);
		popListViewFav.setOnItemClickListener(new FavListener());
		popWindowForFav = new PopupWindow(popListViewFav, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popWindowForFav.setBackgroundDrawable(new BitmapDrawable());
		popWindowForFav.setOutsideTouchable(true);
		popWindowForFav.setFocusable(true);
		popWindowForFav.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				findView.setVisibility(View.INVISIBLE);

			}
		});
		// 餐馆分类的筛选挤入框
		SortGridViewForType = (GridView) LayoutInflater.from(this).inflate(R.layout.takeout_selector_gridview, null);
		myTopGridViewAdapter = new MyTopGridViewAdapter(this, false);
		SortGridViewForType.setAdapter(myTopGridViewAdapter);
		SortGridViewForType.setOnItemClickListener(new TypeListener());
		popWindowForType = new PopupWindow(SortGridViewForType, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popWindowForType.setBackgroundDrawable(new BitmapDrawable());
		popWindowForType.setOutsideTouchable(true);
		popWindowForType.setFocusable(true);
		popWindowForType.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				findView.setVisibility(View.INVISIBLE);

			}
		});

		// Filter options are requested with the school model value in school mode, and with 6 or 1
		// otherwise. This matches what the list request sends for the same mode.
		if (isSchool) {
			String soncatid;
			if (TextUtils.isEmpty(sonCategoryId)) {
				soncatid = "";
			} else {
				soncatid = sonCategoryId;
			}
			// 请求分类
			try {
				RequestParams params = HttpRequesterUtil.requestCafeteriaListParams(
						SystemModelType.School.value(), soncatid);
				ZApplication.useHttp(this, params, "http://www.takeout.example/street/1601", new HttpResponseHandler(
						"http://www.takeout.example/street/1601", this, this));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// A passed-in filter fills exactly one of type, favorable or order, depending on
			// assortModeType. Any other mode value leaves all three unchanged. The id is then
			// nulled so it is applied only once.
			if (homeAssortId != null && !homeAssortId.equals("")) {
				if (assortModeType == AssortModeType.RestaurantType) {// 餐馆分类
					type = homeAssortId;
				} else if (assortModeType == AssortModeType.Favorable) {// 是否优惠
					favorable = homeAssortId;
				} else if (assortModeType == AssortModeType.SortType) {// 排序分类
					order = homeAssortId;
				}
				homeAssortId = null;
			}

			// The same choice puts the passed-in name on the matching filter button.
			if (homeAssortName != null && !homeAssortName.equals("")) {
				if (assortModeType == AssortModeType.RestaurantType) {// 餐馆分类
					tv_type.setText(homeAssortName);
				} else if (assortModeType == AssortModeType.Favorable) {// 是否优惠
					tv_fav.setText(homeAssortName);
				} else if (assortModeType == AssortModeType.SortType) {// 排序分类
					tv_sortBy.setText(homeAssortName);
				}
				homeAssortName = null;
			}

			try {
				RequestParams params = new RequestParams();
				String soncatid;
				if (TextUtils.isEmpty(sonCategoryId)) {
					soncatid = "";
				} else {
					soncatid = sonCategoryId;
				}
				if (category == 6) {
					params = HttpRequesterUtil.requestCafeteriaListParams(6, soncatid);
				} else {
					params = HttpRequesterUtil.requestCafeteriaListParams(1, soncatid);
				}
				ZApplication.useHttp(this, params, "http://www.takeout.example/street/1601", new HttpResponseHandler(
						"http://www.takeout.example/street/1601", this, this));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Only the list reply, the apply-check reply or a failure dismisses this dialog. The
		// filter-options reply does not.
		showWait();

		try {
			getTakeOutList();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 显示或不显示广告
		if (isSchool && adImagesSchool != null && adImagesSchool.size() > 0) {
			dealViewPaper(adImagesSchool);
		} else if (!isSchool && adImagesTakeout != null && adImagesTakeout.size() > 0) {
			dealViewPaper(adImagesTakeout);
		}
		// Asks whether to keep the current located address. Choosing to change it opens the
		// position picker with belong 2, and the result returns through REQUESTCODE.
		if (isOughtShowLocationDialog(this)) {
			final HintMessageDialog hintDialog = new HintMessageDialog(this);
			hintDialog.showDefaultDialogVariableButtons("是否使用当前定位地址", ZApplication.address,
					new HintDialogListener() {

						@Override
						public void submitListener() {
							hintDialog.dismiss();
						}

						@Override
						public void cancelListener() {
							hintDialog.dismiss();
							Intent intent = new Intent(TakeOutActivity.this, GetTakeOutForPositionActivity.class);
							intent.putExtra("belong", 2);
							startActivityForResult(intent, REQUESTCODE);
						}
					}, "否,更换地址", "是,继续购物");
		}

		listViewScrollToTop(tackoutListView);
	}

	/**
	 * Returns true only when the application does not yet mark the location as the same as last
	 * time, a saved last address exists and is non-empty, and the current located address differs
	 * from it. In that case the flag is set and the new address is saved. Otherwise a non-empty
	 * current address is saved and false is returned. Example: saved A and current B gives true
	 * once, and a second call sees the flag and returns false.
	 */
	public boolean isOughtShowLocationDialog() {
		ZApplication application = (ZApplication) getApplication();

		boolean isSameAsLastLocation = application.isSameAsLastLocation();
		if (!isSameAsLastLocation) {
			if (Utils.getLastLocationAddress(this) != null) {
				TakeAddress lastAddress = Utils.getLastLocationAddress(this);

				if (lastAddress != null && lastAddress.getAddress() != null && !lastAddress.getAddress().equals("")) {
					if (application.getLocationAddress() != null && application.getLocationAddress().getAddress() != null) {
						if (!lastAddress.getAddress().equals(application.getLocationAddress().getAddress())) {
							// 更新保存的地址
							application.setSameAsLastLocation(true); // 地址变更了
							Utils.saveLastLocationAddress(this, application.getLocationAddress());
							return true;
						}
					}
				}

				if (application.getLocationAddress() != null && application.getLocationAddress().getAddress() != null
						&& !application.getLocationAddress().getAddress().equals("")) {
					Utils.saveLastLocationAddress(this, application.getLocationAddress());
				}

			}
		}
		return false;
	}

	/**
	 * 获取外卖餐馆列表
	 * 
	 * @throws JSONException
	 * @throws UnsupportedEncodingException
	 */
	private void getTakeOutList() throws JSONException, UnsupportedEncodingException {
		// The request body is built as single-quoted JSON text and then parsed by JSONObject,
		// which accepts single quotes. Values are concatenated as they are, so a quote inside a
		// value makes the parse throw JSONException to the caller. Both branches ask for 10
		// merchants per page with currentPage equal to the zero-based pageNum.
		if (isSchool) {
			String soncatid;
			if (TextUtils.isEmpty(sonCategoryId)) {
				soncatid = "";
			} else {
				soncatid = sonCategoryId;
			}
			LLog.i(TAG, "===校园");
			RequestParams params = new RequestParams();

			StringBuffer buffer = new StringBuffer();
			// The school body carries schoolId and no category. cityId comes from the shared
			// current city, which must already be set before any list request.
			buffer.append("{")
					.append("'dictSortId':'" + order + "',")
					.append("'dictCafeteriaId':'" + type + "',")
					.append("'cateSubtractId':'" + favorable + "',")
					.append("'cateSubtractType':'" + favorableType + "',")//
					.append("'mapx':'" + longitude + "',")
					.append("'mapy':'" + latitude + "',")
					.append("'cityId':'" + AppHolder.getInstance().currentCity.getCode() + "',")//
					.append("'overType':'" + 1 + "',")//
					.append("'sonCategoryId':'" + soncatid + "',")//
					.append("'currentPage':" + pageNum + ",")
					.append("'schoolId':'" + schoolID + "',")
					.append("'pageNum':" + 10).append("}");

			// For example, order mr, an empty type and page 0 give a body with dictSortId mr,
			// dictCafeteriaId empty, currentPage 0 and pageNum 10.
			JSONObject obj = new JSONObject(buffer.toString());
			params.put("data", obj);
			LLog.d("", "" + buffer.toString());
			ZApplication.useHttp(this, params, "http://www.takeout.example/nHomePage/4002", new HttpResponseHandler(
					"http://www.takeout.example/nHomePage/4002", this, this));
		} else {
			LLog.i(TAG, "===外卖");
			String soncatid;
			if (TextUtils.isEmpty(sonCategoryId)) {
				soncatid = "";
			} else {
				soncatid = sonCategoryId;
			}
			RequestParams params = new RequestParams();

			StringBuffer buffer = new StringBuffer();
			// The general body carries category instead of schoolId. Any category other than 6 is
			// sent as 1, so 9 is sent as 1 here.
			buffer.append("{")//
					.append("'dictSortId':'" + order + "',")
					.append("'dictCafeteriaId':'" + type + "',")
					.append("'cateSubtractId':'" + favorable + "',")
					.append("'cateSubtractType':'" + favorableType + "',")
					.append("'mapx':'" + longitude + "',")
					.append("'mapy':'" + latitude + "',")
					.append("'cityId':'" + AppHolder.getInstance().currentCity.getCode() + "',")//
					.append("'overType':'" + 1 + "',")//
					.append("'category':'" + (category == 6 ? 6 : 1) + "',")//
					.append("'currentPage':" + pageNum + ",")
					.append("'sonCategoryId':'" + soncatid + "',")//
					.append("'pageNum':" + 10).append("}");
			JSONObject obj = new JSONObject(buffer.toString());
			params.put("data", obj);
			LogUtils.d("send data=" + buffer.toString());//
			// 外卖
			ZApplication.useHttp(this, params, "http://www.takeout.example/street/1602", new HttpResponseHandler(
					"http://www.takeout.example/street/1602", this, this));
		}
	}

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	/**
	 * Handles clicks on the header and the filter buttons. Each filter button first shows the
	 * overlay and then toggles its own pop-up. The position label and the title open pickers whose
	 * results come back in onActivityResult.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.takeout_back:
			finish();
			break;
		case R.id.takeout_favorable:
			findView.setVisibility(View.VISIBLE);
			showPopWindowForFavourable();
			break;
		case R.id.takeout_navigationbar_positioni:
			// 更改定位
			Intent intent = new Intent(this, GetTakeOutForPositionActivity.class);
			startActivityForResult(intent, REQUESTCODE);
			break;
		// Hides the whole poster block and stops rolling. onResume checks only the pager and the
		// poster list, so it can start rolling again while the block stays hidden.
		case R.id.takeout_poster_close:
			poster_parent.setVisibility(View.GONE);
			rViewPager.stopRoll();
			view_pager_layout.setVisibility(View.GONE);
			takeout_poster_close.setVisibility(View.GONE);
			break;
		case R.id.takeout_search:
			Intent intent2 = new Intent(this, HomeSearchInitActivity.class);
			// The search screen gets its own category code: Takeout gives 3, Laundry 7 and
			// Breakfast 4. Other categories send no code, while belong always carries the raw
			// category.
			if (category == SystemModelType.Takeout.value()) {
				intent2.putExtra("category", "3");
			} else if (category == SystemModelType.Laundry.value()) {
				intent2.putExtra("category", "7");
			} else if (category == SystemModelType.Breakfast.value()) {
				intent2.putExtra("category", "4");
			}
			intent2.putExtra("belong", category + "");
			intent2.putExtra("searchType", "sy");
			startActivity(intent2);
			break;
		case R.id.takeout_sortby:
			findView.setVisibility(View.VISIBLE);
			showPopWindowForSortBy();
			break;
		case R.id.takeout_type:
			findView.setVisibility(View.VISIBLE);
			showPopWindowForType();
			break;
		case R.id.title:
			Intent intent3 = new Intent(this, SchoolyardCatActivity.class);
			intent3.putExtra("reSelectSchool", true);
			startActivityForResult(intent3, REQUESTCODE_SCHOOL);
			break;
		default:
			break;
		}
	}

	/**
	 * All three pop-ups anchor under the sort button with an 11 dp offset, so they open in the
	 * same place whichever button was tapped.
	 */
	private void showPopWindowForFavourable() {
		if (popWindowForFav.isShowing()) {
			popWindowForFav.dismiss();
		} else {
			mTakeOutSortByAdapter.setData(takeoutSortfavorable);
			popWindowForFav.showAsDropDown(view_take_sortby, 0, Utils.dip2px(11.0f, this));
		}
	}

	private void showPopWindowForType() {
		if (popWindowForType.isShowing()) {
			popWindowForType.dismiss();
		} else {
			myTopGridViewAdapter.setmTakeOutSelectorLists(takeoutType);
			popWindowForType.showAsDropDown(view_take_sortby, 0, Utils.dip2px(11.0f, this));
		}
	}

	private void showPopWindowForSortBy() {
		if (popWindowForSortBy.isShowing()) {
			popWindowForSortBy.dismiss();
		} else {
			mTakeOutSortByAdapter.setData(takeoutSortByData);
			popWindowForSortBy.showAsDropDown(view_take_sortby, 0, Utils.dip2px(11.0f, this));
		}
	}

	/**
	 * Used for pull-to-refresh and after choosing a new school. It starts again at page 0 and
	 * marks the reply to replace the list.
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
	 * Example: with totalPage 3 and pageNum 1, page 2 is requested; at pageNum 2 the check 3 >= 3
	 * returns. If building the request throws, pageNum is stepped back so that a retry asks for
	 * the same page.
	 */
	@Override
	public void onLoadMore() {
		if (pageNum + 1 >= totalPage) {
			return;
		}
		isRefresh = false;
		pageNum++;
		try {
			getTakeOutList();
		} catch (Exception e) {
			pageNum--;
			e.printStackTrace();
		}
	}

	/**
	 * Any failed request dismisses the wait dialog and stops both list indicators. The step back
	 * of pageNum depends only on isRefresh, not on which request failed.
	 */
	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, String action) {
		Utils.dismissWaitDialog(dialog);
		tackoutListView.stopLoadMore();
		tackoutListView.stopRefresh();
		LLog.i(TAG, "onFailure==>" + statusCode);
		if (!isRefresh) {
			pageNum--;
		}
		Utils.toastError(this, R.string.server_exception);
	}

	/**
	 * Only the list's pull indicators are stopped here.
	 */
	@Override
	public void dataError(int result, JSONObject response) {
		tackoutListView.stopLoadMore();
		tackoutListView.stopRefresh();
	}

	/**
	 * Routes each reply by its action string. The filter-options reply fills the category,
	 * discount, sort and city lists. A list reply updates paging, merchants, the shortcut row and
	 * the posters. The apply-check reply opens the matching apply step.
	 */
	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response, int result, String action) {
		tackoutListView.stopLoadMore();
		tackoutListView.stopRefresh();
		LogUtils.d("===>" + response.toString());
		if (action.equals("http://www.takeout.example/street/1601")) {
			JSONArray array;
			LogUtils.d("==1111=>");
			// Option lists are appended to, never cleared here, so each options reply adds its
			// entries after those already present.
			array = response.optJSONArray("tasteclass");// 菜系类型

			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					TakeOutSelector tasteClass = new TakeOutSelector();
					JSONObject obj = array.optJSONObject(i);
					String id = obj.optString("id") + "";
					tasteClass.setId(id);
					String icon = obj.optString("logo");
					String pIcon = obj.optString("blogo");
					tasteClass.setIcon(icon);
					tasteClass.setpIcon(pIcon);
					String name = obj.optString("name");
					tasteClass.setMessage(name);
					takeoutType.add(tasteClass);
				}
				// The current type is passed along so that the grid marks it. One example is a
				// category passed in through homeAssortId.
				if (myTopGridViewAdapter != null && takeoutType != null
						&& takeoutType.size() > 0) {
					myTopGridViewAdapter
							.setmTakeOutSelectorLists(takeoutType);
					myTopGridViewAdapter.setSelectType(type);
				}
			}
			array = response.optJSONArray("favourable");
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					TakeOutSelector favourable = new TakeOutSelector();
					JSONObject obj = array.optJSONObject(i);
					String id = obj.optString("id");
					favourable.setId(id);
					String name = obj.optString("name");
					favourable.setMessage(name);
					String logo = obj.optString("logo");
					favourable.setIcon(logo);
					favourable.setpIcon(logo);
					// The discount's type is stored next to its id, and FavListener copies both
					// into the next list request.
					favourable.setFaverType(obj.optString("type"));
					takeoutSortfavorable.add(favourable);
				}
			}
			array = response.optJSONArray("dictsortlist");// 排序列表
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					TakeOutSelector dictsortlist = new TakeOutSelector();
					JSONObject obj = array.optJSONObject(i);
					String id = obj.optString("id");
					dictsortlist.setId(id);
					String name = obj.optString("name");
					dictsortlist.setMessage(name);
					takeoutSortByData.add(dictsortlist);
				}
			}
			array = response.optJSONArray("cityList");
			if (array != null && array.length() > 0) {
				citys = new ArrayList<History>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.optJSONObject(i);
					obj.optInt("id");
					String name = obj.optString("name");
					History city = new History();
					city.setAddress(name);
					citys.add(city);
				}
				// Only the names are kept. The list is stored on the application and replaces any
				// earlier city list.
				ZApplication.setCitys(citys);
			}
		} else if (action.equals("http://www.takeout.example/street/1602")
				|| action.equals("http://www.takeout.example/nHomePage/4002")) {
			LogUtils.d("==2222=>");
			Utils.dismissWaitDialog(dialog);
			// The poster block is made visible only on the first list reply. Later replies leave
			// it alone, so a block the user closed stays closed.
			if (isFirst) {
				poster_parent.setVisibility(View.VISIBLE);
			}
			isFirst = false;
			String resutCode = response.optString("result");
			// Only this result code updates paging or the list. Any other code leaves everything
			// as it was after the indicators stop.
			if (resutCode.equals("1600")) {
				totalPage = response.optInt("totalPage");
				// Example: totalPage 3 and pageNum 0 turn load-more on. totalPage 1 turns it off
				// with no toast. pageNum 2 of 3 turns it off and shows the all-loaded toast.
				if (totalPage > pageNum + 1) {// 还有下一页时允许加载更多
					tackoutListView.setPullLoadEnable(true);
				} else {
					tackoutListView.setPullLoadEnable(false);
					if (totalPage > 1) {
						Utils.toastError(this, R.string.load_more_all);
					}
				}
				// 页数
				if (isRefresh) {
					// Replacing path. The gathered list is emptied and refilled from this page. A
					// missing or empty storeList leaves it empty, and checkData is given the empty
					// list.
					pageNum = 0;
					// 准备显示数据
					takeOutMerchantsLists.removeAll(takeOutMerchantsLists);
					List<TakeOutMerchant> MerchantsLists = getTakeOutMerchantByJSONObject(response);
					if (MerchantsLists != null) {
						takeOutMerchantsLists.addAll(MerchantsLists);
						mTakeOutMerchantAdapter.setData(MerchantsLists);
					} else {
						if (takeOutMerchantsLists != null) {
							takeOutMerchantsLists.clear();
							mTakeOutMerchantAdapter.setData(takeOutMerchantsLists);
						}
					}
					Utils.checkData(takeOutMerchantsLists, nodata_img);

					// 清除现有数据
					if (recommendedLists != null && recommendedLists.size() > 0)
						recommendedLists.clear();
					// The shortcut row is rebuilt on every replacing reply, so it follows the
					// current type.
					recommendedLists = getRecommendedListByJSONObject(response);
					// Posters are parsed only while none are cached for this mode, so later
					// refreshes keep the existing carousel. An adDisplay value of 0 hides the
					// poster block and stops rolling.
					if (isSchool && (adImagesSchool == null || adImagesSchool.size() == 0)) {
						// 过程中会生成图片数据
						getPosterListsByJSONObject(response);
						// 处理图片显示到首页图片浏览框
						dealViewPaper(adImagesSchool);
						JSONObject map = response.optJSONObject("adDisplay");
						if (map != null) {
							int isShowAd = map.optInt("value");
							if (isShowAd == 0) {
								// 不显示广告
								poster_parent.setVisibility(View.GONE);
								if (rViewPager != null && adImagesSchool != null && adImagesSchool.size() > 0) {
									rViewPager.stopRoll();
								}
								view_pager_layout.setVisibility(View.GONE);
								takeout_poster_close.setVisibility(View.GONE);
							}
						}
					} else if (!isSchool && (adImagesTakeout == null || adImagesTakeout.size() == 0)) {
						// 过程中会生成图片数据
						getPosterListsByJSONObject(response);
						// 处理图片显示到首页图片浏览框
						dealViewPaper(adImagesTakeout);

						JSONObject map = response.optJSONObject("adDisplay");
						if (map != null) {
							int isShowAd = map.optInt("value");
							if (isShowAd == 0) {
								// 不显示广告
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
					// Next-page path. New merchants are appended and the adapter gets the whole
					// gathered list.
					List<TakeOutMerchant> mtakeOutMerchantsLists = getTakeOutMerchantByJSONObject(response);
					if (mtakeOutMerchantsLists != null) {
						takeOutMerchantsLists.addAll(mtakeOutMerchantsLists);
					}
					mTakeOutMerchantAdapter.setData(takeOutMerchantsLists);
					Utils.checkData(takeOutMerchantsLists, nodata_img);
				}
			}
		} else if (action.equals("http://www.takeout.example/nHomePage/4006")) {
			LogUtils.d("==3333=>");
			Utils.dismissWaitDialog(dialog);
			String resutCode = response.optString("result");
			if (resutCode.equals("200")) {
				String status = response.optString("status");// 是否有申请权限
																// 0
																// 没有用户申请
																// 1 正在申请 2
																// 申请失败
				if (status != null && !status.equals("")) {
					if (status.equals("0")) {
						Intent intent = new Intent(this, SchoolyardBuildingLeaderApplyActivity.class);
						intent.putExtra("school", schoolyard);
						intent.putExtra("step", "first");
						startActivity(intent);
					} else if (status.equals("1")) {
						Intent intent = new Intent(this, SchoolyardBuildingLeaderApplyActivity.class);
						intent.putExtra("school", schoolyard);
						intent.putExtra("step", "third");
						startActivity(intent);
					} else if (status.equals("2")) {
						showApplyFailedDialog(schoolyard);
					}
				}
			}
		}
	}

	/**
	 * Resets the static poster list for the current mode, creating it if needed, and fills it from
	 * adinfolist. Only entries with a non-empty image path are kept. A missing array leaves the
	 * list empty. Each kept entry becomes a Poster with id, image and link.
	 */
	private void getPosterListsByJSONObject(JSONObject response) {
		if (isSchool) {
			if (adImagesSchool == null) {
				adImagesSchool = new ArrayList<Poster>();
			} else {
				adImagesSchool.clear();
			}
		} else if (!isSchool) {
			if (adImagesTakeout == null) {
				adImagesTakeout = new ArrayList<Poster>();
			} else {
				adImagesTakeout.clear();
			}
		}
		JSONArray array = response.optJSONArray("adinfolist");
		if (array == null) {
			return;
		}
		for (int j = 0; j < array.length(); j++) {

			JSONObject obj = array.optJSONObject(j);
			Poster mPoster = new Poster();
			String img = obj.optString("appImgpath");
			View view = new View(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.dip2px(8.0f, this),
					Utils.dip2px(8.0f, this));
			params.leftMargin = 10;
			view.setLayoutParams(params);
			view.setBackgroundResource(R.drawable.point_unselect);

			mPoster.setId(obj.optString("id"));
			mPoster.setImage(img);
			mPoster.setLink(obj.optString("link"));

			if (!TextUtils.isEmpty(img) && img != null) {
				if (isSchool) {
					adImagesSchool.add(mPoster);
				} else {
					adImagesTakeout.add(mPoster);
				}
			}
		}
	}

	/**
	 * Clears the shortcut row, then adds one TopTypeItemView per tasteclasshot entry. Each view
	 * gets its index, so its click reports that position to selectListener. The entry whose id
	 * equals the current type starts selected. It returns null when the array is missing or empty,
	 * which leaves the row empty and the presenter unchanged.
	 */
	private List<TakeOutSelector> getRecommendedListByJSONObject(JSONObject response) {
		JSONArray array = response.optJSONArray("tasteclasshot");// 菜系类型

		topTypeMainlayout.removeAllViews();
		List<TakeOutSelector> list = null;
		if (array != null && array.length() > 0) {
			list = new ArrayList<TakeOutSelector>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.optJSONObject(i);
				String id = obj.optString("id");
				String img = obj.optString("logo");
				String pImg = obj.optString("blogo");
				String name = obj.optString("name");
				final TakeOutSelector mTakeOutSelector = new TakeOutSelector();
				mTakeOutSelector.setId(id);
				mTakeOutSelector.setMessage(name);
				mTakeOutSelector.setIcon(img);
				mTakeOutSelector.setpIcon(pImg);
				if (id.equals(type)) {
					mTakeOutSelector.setSelect(true);
				} else {
					mTakeOutSelector.setSelect(false);
				}
				TopTypeItemView topTypeItemView = new TopTypeItemView(this, true, i);
				topTypeItemView.setData(mTakeOutSelector, type);
				topTypeItemView.setSelectListener(TakeOutActivity.this);
				topTypeMainlayout.addView(topTypeItemView);
				list.add(mTakeOutSelector);
			}
			if (presenter != null) {
				presenter.setHeaderViewRecommendList(list);
			}
		}

		return list;
	}

	/**
	 * Maps each storeList entry to a TakeOutMerchant. It returns null, not an empty list, when
	 * storeList is missing or empty, and both callers check for that. isPlayVideo is read once at
	 * the top level and copied onto every merchant.
	 */
	private List<TakeOutMerchant> getTakeOutMerchantByJSONObject(JSONObject response) {
		JSONArray array;
		array = response.optJSONArray("storeList");
		LLog.e("===", "response===" + response.toString());

		int isPlayVedio = response.optInt("isPlayVideo");

		List<TakeOutMerchant> lists = null;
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
				// A missing grade gives NaN from optDouble.
				double grade = jsonObj.optDouble("grade");
				int spend = jsonObj.optInt("spend");
				// Any non-zero value counts as true. A missing field reads as 0 and so counts as
				// false.
				boolean onlinePay = jsonObj.optInt("onlinePay") == 0 ? false : true;
				String cateLogo = jsonObj.optString("cateLogo");

				TakeOutMerchant itemTakeoutMerchant = new TakeOutMerchant(id, logo, title, summary, sPrice,
						businessHours, state, isBook, spend, isOpen, sellcount, grade);
				itemTakeoutMerchant.setCateLogo(cateLogo);
				itemTakeoutMerchant.setIsHeat(isHot);
				itemTakeoutMerchant.setOnlinePay(onlinePay);
				itemTakeoutMerchant.setHasBuildingLeader(jsonObj.optString("haveCeo"));
				itemTakeoutMerchant.setDeliveryLogo(jsonObj.optString("deliveryLogo"));
				itemTakeoutMerchant.setDeliveryName(jsonObj.optString("deliveryName"));
				itemTakeoutMerchant.setIsOpenArrival(jsonObj.optString("isOpenArrival"));
				itemTakeoutMerchant.setOpenFavNumbers(jsonObj.optInt("showFavorableNum"));
				itemTakeoutMerchant.setShowDistance(jsonObj.optString("distance"));
				itemTakeoutMerchant.setOverDistance(jsonObj.optInt("overDistance"));
				itemTakeoutMerchant.setOverDistanceTip(jsonObj.optString("overDistanceTip"));

				// 视频
				itemTakeoutMerchant.setIsPlayVedio(isPlayVedio);
				itemTakeoutMerchant.setVideoURL(jsonObj.optString("videoURL"));
				// logoList
				JSONArray logoArray;

				logoArray = jsonObj.optJSONArray("logoList");
				if (logoArray != null && logoArray.length() > 0) {
					List<String> logLists = new ArrayList<String>();
					for (int k = 0; k < logoArray.length(); k++) {
						JSONObject logObject = logoArray.optJSONObject(k);
						// A non-object entry gives a null logObject. The catch then keeps the
						// empty string, so logLists stays as long as the array.
						String logoString = "";
						try {
							logoString = logObject.optString("logo");
						} catch (Exception e) {

						}

						logLists.add(logoString);
					}
					itemTakeoutMerchant.setLogoString(logLists);
				}
				// 优惠列表
				JSONArray favLists;
				// Discount entries are read from the same logoList array, taking each entry's logo
				// and name.
				favLists = jsonObj.optJSONArray("logoList");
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

				JSONArray menuListJS;
				menuListJS = jsonObj.optJSONArray("menuList");
				if (menuListJS != null && menuListJS.length() > 0) {
					List<String> menuList = new ArrayList<String>();
					for (int k = 0; k < menuListJS.length(); k++) {
						// Only each menu entry's title is kept, and the list becomes the
						// merchant's feature list.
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
	 * Clicks at position 0 are ignored. A school merchant whose haveCeo is "0" leads to the
	 * building-leader dialog. A general merchant with overDistance 1 asks for confirmation first.
	 * Any other merchant opens MenuActivity, with category 5 for school merchants.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		if (position != 0) {
			TakeOutMerchant merchant = (TakeOutMerchant) parent.getAdapter().getItem(position);
			if (isSchool && merchant.getHasBuildingLeader() != null && merchant.getHasBuildingLeader().equals("0")) {
				// 没有楼长， 则提示申请开通校园楼长， 否则直接进入店铺点单页面
				schoolyard.setAimId(merchant.getId());
				schoolyard.setAimName(merchant.getTitle());
				showHintDialog(schoolyard);
			} else {

				TakeOutMerchant takeOutMerchant = (TakeOutMerchant) parent.getAdapter().getItem(position);
				if (takeOutMerchant.getOverDistance() == 1 && !isSchool) {
					showDialogContinueOrder(takeOutMerchant);
				} else {
					Intent intent = new Intent(TakeOutActivity.this, MenuActivity.class);
					intent.putExtra("TakeOutMerchant", (TakeOutMerchant) parent.getAdapter().getItem(position));
					intent.putExtra("isSchool", isSchool);
					intent.putExtra("category", isSchool ? 5 : category);
					startActivity(intent);
				}
			}
		}
	}

	/**
	 * Shows the merchant's over-distance tip. Confirming opens MenuActivity with the unchanged
	 * category and the current school flag.
	 */
	private void showDialogContinueOrder(final TakeOutMerchant takeout) {
		final HintMessageDialog hintDialog = new HintMessageDialog(TakeOutActivity.this);
		hintDialog.showDefaultDialogVariableButtons("提示", takeout.getOverDistanceTip(), new HintDialogListener() {

			@Override
			public void submitListener() {
				hintDialog.dismiss();
				Intent intent = new Intent(TakeOutActivity.this, MenuActivity.class);
				intent.putExtra("TakeOutMerchant", takeout);
				intent.putExtra("isSchool", isSchool);
				intent.putExtra("category", category);
				startActivity(intent);
			}

			@Override
			public void cancelListener() {
				hintDialog.dismiss();
			}
		}, "取消", "确定");
	}

	/**
	 * Handles the three sub-screens started here. A login result resumes the apply check for the
	 * merchant stored in schoolyard.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUESTCODE_LOGIN_APPLY:
			if (resultCode == RESULT_OK) {
				String uid = Utils.getUserId(this);
				requestApplyBuildingLeader(schoolyard.getAimId(), uid);
			}

			break;
		// A new position resets sort, type and discount filters and starts
		// again at page 0 with the returned coordinates.
		case REQUESTCODE:
			if (resultCode == Activity.RESULT_OK) {
				final Bundle bundle = data.getBundleExtra("GetTakeOutForPositionActivity");
				String name = bundle.getString("name");
				takeout_navigationbar_positioni.setText(name);
				isFirst = false;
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
					// The wait dialog is shown only if building the request did not throw.
					showWait();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case REQUESTCODE_SCHOOL:
			if (resultCode == Activity.RESULT_OK) {
				Bundle bundle = data.getBundleExtra("school");
				schoolID = bundle.getString("schoolId");
				String schoolName = bundle.getString("schoolname");
				schoolyard.setSchoolId(schoolID);
				schoolyard.setSchoolName(schoolName);
				// The list reloads only when both id and name are non-empty. Otherwise schoolyard
				// still takes the new values, but nothing is fetched.
				if (schoolID != null && !schoolID.equals("") && schoolName != null && !schoolName.equals("")) {
					title.setText(schoolName);
					onRefresh();
				}
			}
			break;
		}
	}

	/**
	 * Restarts rolling only when this mode's own poster list is non-empty. onPause mirrors the
	 * same checks to stop it.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (rViewPager != null && adImagesSchool != null && adImagesSchool.size() > 0 && isSchool) {
			rViewPager.startRoll();
		} else if (rViewPager != null && adImagesTakeout != null && adImagesTakeout.size() > 0 && !isSchool) {
			rViewPager.startRoll();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * The poster lists are static and would otherwise carry into the next instance. Clearing them
	 * means the next setOthers shows no cached carousel and waits for the first list reply.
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
		if (rViewPager != null && adImagesSchool != null && adImagesSchool.size() > 0 && isSchool) {
			rViewPager.stopRoll();
		} else if (rViewPager != null && adImagesTakeout != null && adImagesTakeout.size() > 0 && !isSchool) {
			rViewPager.stopRoll();
		}
	}

	/**
	 * Picking a sort entry stores its id in order, marks only that entry selected, updates the
	 * label and reloads from page 0. position indexes takeoutSortByData directly, which is the
	 * data the shared adapter holds while this pop-up is open.
	 */
	public class SortByListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			order = ((TakeOutSelector) parent.getAdapter().getItem(position)).getId();
			for (int i = 0; i < takeoutSortByData.size(); i++) {
				takeoutSortByData.get(i).setSelect(false);
			}
			takeoutSortByData.get(position).setSelect(true);
			if (popWindowForSortBy.isShowing()) {
				popWindowForSortBy.dismiss();
			}
			mTakeOutSortByAdapter.setData(takeoutSortByData);
			tv_sortBy.setText(((TakeOutSelector) parent.getAdapter().getItem(position)).getMessage());
			// 重新刷新
			isRefresh = true;
			pageNum = 0;
			try {
				LLog.i("===", "order===" + order);
				getTakeOutList();
				showWait();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 优惠点击
	 * 
	 */
	public class FavListener implements OnItemClickListener {
		/**
		 * Index of the last discount picked, starting at 0. Only that entry is cleared before the
		 * new one is marked.
		 */
		int positionBefore = 0;

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// favorableType travels with favorable into the next list request body.
			favorable = ((TakeOutSelector) parent.getAdapter().getItem(position)).getId();
			favorableType = ((TakeOutSelector) parent.getAdapter().getItem(position)).getFaverType();
			takeoutSortfavorable.get(positionBefore).setSelect(false);
			takeoutSortfavorable.get(position).setSelect(true);
			positionBefore = position;
			mTakeOutSortByAdapter.setData(takeoutSortfavorable);
			if (popWindowForFav.isShowing()) {
				popWindowForFav.dismiss();
			}
			tv_fav.setText(((TakeOutSelector) parent.getAdapter().getItem(position)).getMessage());
			// 重新刷新
			isRefresh = true;
			pageNum = 0;
			try {
				getTakeOutList();
				showWait();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 餐馆分类点击
	 * 
	 */
	public class TypeListener implements OnItemClickListener {

		/**
		 * Picking a category in the pop-up grid sets type and marks only that entry. Every
		 * shortcut item is then redrawn with the new type, so the header row shows the same
		 * choice, and the list reloads from page 0.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			type = ((TakeOutSelector) parent.getAdapter().getItem(position)).getId();
			LLog.d("TakeOutActivity TypeListener", "type=" + type);
			if (popWindowForType != null) {// 关闭列表
				if (popWindowForType.isShowing()) {
					popWindowForType.dismiss();
				}
			}
			tv_type.setText(((TakeOutSelector) parent.getAdapter().getItem(position)).getMessage());
			for (TakeOutSelector tempSelector : takeoutType) {// 重置选中色
				tempSelector.setSelect(false);
			}
			takeoutType.get(position).setSelect(true);// 设置当前选择

			type = (takeoutType.get(position)).getId();// 获得类型
			myTopGridViewAdapter.setmTakeOutSelectorLists(takeoutType);
			myTopGridViewAdapter.notifyDataSetChanged();// 刷新 MyTopGridViewAdapter
			if (recommendedLists != null && recommendedLists.size() > 0) {// 刷新选中色
				// The row and recommendedLists have the same length because
				// getRecommendedListByJSONObject builds both together.
				for (int i = 0; i < topTypeMainlayout.getChildCount(); i++) {
					TopTypeItemView topTypeItemView2 = (TopTypeItemView) topTypeMainlayout.getChildAt(i);
					topTypeItemView2.setData(recommendedLists.get(i), type);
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

	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Null fixes are ignored, and so is any coordinate below 1.0e-6, which covers zero and
			// all negative values.
			if (location == null || location.getLongitude() < 1.0e-6 || location.getLatitude() < 1.0e-6) {
				return;
			}
			if (isFirst) {
				takeout_navigationbar_positioni.setText(location.getAddrStr());
			}
		}
	}

	/**
	 * An existing dialog is shown again if hidden; only when none exists is a new wait dialog
	 * created through the parent activity.
	 */
	public void showWait() {
		// getParent() returns the hosting activity when this one is embedded as a child, for
		// example inside a tab host, and the wait dialog is created on it.
		if (dialog != null) {
			if (!dialog.isShowing()) {
				dialog.show();
			}
		} else {
			dialog = Utils.showWaitDialog(getParent());
		}
	}

	/**
	 * Offers to apply as building leader for the chosen merchant. With no stored user id it goes
	 * through login first and resumes in onActivityResult; otherwise it sends the apply check at
	 * once.
	 */
	private void showHintDialog(final Schoolyard schoolyard) {
		final HintMessageDialog hintDialog = new HintMessageDialog(this);
		hintDialog.showDialogForSchoolCEO(
				schoolyard.getSchoolName() + schoolyard.getAimName() + "尚未开通,是否要申请校园楼长?",
				new HintDialogListener() {

					@Override
					public void submitListener() {
						hintDialog.dismiss();
						String uid = Utils.getUserId(TakeOutActivity.this);
						if (uid == null || uid.equals("")) {
							Intent intent = new Intent(TakeOutActivity.this, LoginActivity.class);
							startActivityForResult(intent, REQUESTCODE_LOGIN_APPLY);
						} else {
							requestApplyBuildingLeader(schoolyard.getAimId(), uid);
						}

					}

					@Override
					public void cancelListener() {
						hintDialog.dismiss();
					}
				}, "取消", "申请楼长");
	}

	/**
	 * 检查是否有申请校园楼长的权限
	 */
	public void requestApplyBuildingLeader(String aimId, String userId) {
		// The reply comes back to onSuccess under its own action, which dismisses this dialog. If
		// building the params throws, the dialog stays shown.
		showWait();
		try {
			ZApplication.useHttp(this, (HttpRequesterUtil.requestHasApplySchoolBuildingLeader(aimId, userId)),
					"http://www.takeout.example/nHomePage/4006",
					new HttpResponseHandler("http://www.takeout.example/nHomePage/4006", this, this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * One-button notice that the application failed; both callbacks only close it.
	 */
	private void showApplyFailedDialog(Schoolyard schoolyard) {
		final HintMessageDialog hintDialog = new HintMessageDialog(this);
		hintDialog.showHintDialogForSetHead(schoolyard.getSchoolName() + "校园楼长申请失败~", new HintDialogListener() {

			@Override
			public void submitListener() {
				hintDialog.dismiss();
			}

			@Override
			public void cancelListener() {
				hintDialog.dismiss();
			}
		}, "确定");
	}

	/**
	 * Offers a fresh application that starts the apply screen at its first step.
	 */
	private void showApplyAgainDialog(final Schoolyard schoolyard) {
		final HintMessageDialog hintDialog = new HintMessageDialog(this);
		hintDialog.showDialogForSchoolCEO(
				schoolyard.getSchoolName() + "校园楼长申请失败，是否再次申请？", new HintDialogListener() {

					@Override
					public void submitListener() {
						hintDialog.dismiss();
						Intent intent = new Intent(TakeOutActivity.this, SchoolyardBuildingLeaderApplyActivity.class);
						intent.putExtra("school", schoolyard);
						intent.putExtra("step", "first");
						startActivity(intent);
					}

					@Override
					public void cancelListener() {
						hintDialog.dismiss();
					}
				}, "取消", "申请楼长");
	}

	/**
	 * Receives video taps from the merchant adapter. On Wi-Fi the video plays at once, on another
	 * connection the user is asked first, and with no connection a notice is shown.
	 */
	@Override
	public void playVideo(final String url) {
		final HintMessageDialog hintDialog = new HintMessageDialog(this);
		if (Utils.isConn(this)) {
			if (Utils.isWifi(this)) {
				Utils.openVideoPlayer(this, url);
			} else {
				hintDialog.showDefaultDialogVariableButtons("提醒", "正在使用2G/3G/4G网络，可能会耗费大量流量，确定观看该视频吗？",
						new HintDialogListener() {

							@Override
							public void submitListener() {
								hintDialog.dismiss();
								Utils.openVideoPlayer(TakeOutActivity.this, url);
							}

							@Override
							public void cancelListener() {
								hintDialog.dismiss();
							}
						}, "取消", "确定");
			}

		} else {
			hintDialog.showDefaultDialogOneButton("提示", "网络不可用，请检查您的网络", new HintDialogListener() {

				@Override
				public void submitListener() {
					hintDialog.dismiss();
				}

				@Override
				public void cancelListener() {
					hintDialog.dismiss();

				}
			}, "确定");
		}
	}

	/**
	 * Receives the index of a tapped shortcut in topTypeMainlayout. That item's id becomes type,
	 * the row and the pop-up grid are marked with it, the type label shows its name, and the list
	 * reloads from page 0.
	 */
	@Override
	public void selectListener(int position) {
		TopTypeItemView topTypeItemView = (TopTypeItemView) topTypeMainlayout.getChildAt(position);
		TakeOutSelector mSelector = topTypeItemView.getData();
		// recommendedLists is used before its null check. It is non-null here because the row only
		// has children when the list was built alongside it.
		for (int i = 0; i < recommendedLists.size(); i++) {// 重置 选中色
			recommendedLists.get(i).setSelect(false);
			if (recommendedLists.get(i).getId().equals(mSelector.getId())) {
				recommendedLists.get(i).setSelect(true);
				type = recommendedLists.get(i).getId();// 设置当前选择
				LLog.d("TokeOutGridViewListener", "type=" + type);
			}
		}

		if (recommendedLists != null && recommendedLists.size() > 0) {// 显示 选中色
			for (int i = 0; i < topTypeMainlayout.getChildCount(); i++) {
				TopTypeItemView topTypeItemView2 = (TopTypeItemView) topTypeMainlayout.getChildAt(i);
				topTypeItemView2.setData(recommendedLists.get(i), type);
			}
		}
		if (myTopGridViewAdapter != null) {
			if (takeoutType != null) {
				myTopGridViewAdapter.setmTakeOutSelectorLists(takeoutType);
				myTopGridViewAdapter.setSelectType(type);
			}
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
