/*
 * Runs a breakfast ordering screen with two tabs: a combo menu, made of a left section list, a
 * right dish list and a bottom cart bar, and a paged restaurant list that also shows an ad banner.
 * initViews finds the views, then initListeners and initData use them, so they must run after it.
 * Three JSON requests share the sort, type and discount filter fields and the location fields.
 * onRequestSuccess handles every reply and picks the parser by request URL. Combo rows live in
 * categoryItems, which both combo adapters read, and the cart reuses those same row objects, with
 * cartCount and totalPrice kept in step by the increase and decrease callbacks.
 */
package com.alvalix.fingerlife.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.b.a.a.r;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.CartItemAdapter;
import com.alvalix.fingerlife.adapter.CategoryAdapter2;
import com.alvalix.fingerlife.adapter.CategoryAdapter3;
import com.alvalix.fingerlife.adapter.CategoryAdapter3.ComboTabItem;
import com.alvalix.fingerlife.adapter.DishListAdapter;
import com.alvalix.fingerlife.adapter.FilterListAdapter;
import com.alvalix.fingerlife.adapter.MerchantListAdapter;
import com.alvalix.fingerlife.entity.AdInfo;
import com.alvalix.fingerlife.entity.CategoryItem;
import com.alvalix.fingerlife.entity.City;
import com.alvalix.fingerlife.entity.OrderFood;
import com.alvalix.fingerlife.entity.TakeOutMerchant;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.listener.CartActionCallback;
import com.alvalix.fingerlife.listener.JsonResponseHandler;
import com.alvalix.fingerlife.listener.ResponseListener;
import com.alvalix.fingerlife.util.AppManager;
import com.alvalix.fingerlife.util.AppUtils;
import com.alvalix.fingerlife.util.LogUtil;
import com.alvalix.fingerlife.util.ViewPagerScroller;
import com.alvalix.fingerlife.view.AdBannerView;
import com.alvalix.fingerlife.view.QDot;
import com.alvalix.fingerlife.view.XListView;
import com.alvalix.fingerlife.view.XListView.OnRefreshListener;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 早餐主页
 */
public class BreakfastActivity extends BaseActivity implements OnClickListener,
		OnScrollListener, OnItemClickListener, ResponseListener,
		CartActionCallback, OnRefreshListener {

	/**
	 * Stays true until the user picks an address (request 273) or the first restaurant reply
	 * arrives. While it is true, location callbacks may overwrite locationText, and the first
	 * restaurant reply makes the poster area visible.
	 */
	private boolean autoLocate = true;
	/**
	 * 轮播广告列表
	 */
	public static ArrayList adList;

	/**
	 * 标识是否第一次加载
	 */
	private boolean initialLoad = true;

	/**
	 * 餐厅列表是否需要加载
	 */
	private boolean needRestaurantLoad = true;

	/**
	 * 城市列表数据源
	 */
	private List restaurantList = null;

	/**
	 * 标识是否是刷新请求
	 */
	private boolean isRefresh = true;

	/**
	 * 记录当前请求页码
	 */
	private int currentPage = 0;

	/**
	 * 记录当前任务的数据总页数
	 */
	private int totalPages = 0;

	/**
	 * 记录用户当前的经度
	 */
	private String longitude = null;

	/**
	 * 记录用户当前的纬度
	 */
	private String latitude = null;

	/**
	 * 广告区域
	 */
	private View posterView = null;

	/**
	 * 顶部动画视图
	 */
	private View topAnimView = null;

	/**
	 * 按排序按钮
	 */
	private TextView sortByText = null;

	/**
	 * 菜系按钮
	 */
	private TextView typeText = null;

	/**
	 * 优惠条件按钮
	 */
	private TextView favourableText = null;

	/**
	 * 排序参数索引
	 */
	private String sortId = "mr";

	/**
	 * 菜系参数ID
	 */
	private String typeId = "";

	/**
	 * 优惠条件参数ID
	 */
	private String favourableId = "";

	/**
	 * 阴影区域
	 */
	View topView = null;

	/**
	 * loader提示框
	 */
	private Dialog loadingDialog = null;

	/**
	 * 排序选择列表
	 */
	private ArrayList sortOptions = null;

	/**
	 * 菜系选择列表
	 */
	private List typeOptions = null;

	/**
	 * 优惠条件选择列表
	 */
	private ArrayList favourableOptions = null;

	/**
	 * 排序选择ListView
	 */
	private ListView sortListView = null;

	/**
	 * 优惠条件选择ListView
	 */
	private ListView favourableListView = null;

	/**
	 * 菜系选择GridView
	 */
	private GridView typeGridView = null;

	/**
	 * 排序选择浮层
	 */
	private PopupWindow sortPopup = null;

	/**
	 * 优惠条件选择浮层
	 */
	private PopupWindow favourablePopup = null;

	/**
	 * 菜系选择浮层
	 */
	private PopupWindow typePopup = null;

	/**
	 * 排序选择按钮
	 */
	private View sortByButton = null;

	/**
	 * 类别选择按钮
	 */
	private View typeButton = null;

	/**
	 * 优惠条件选择按钮
	 */
	private View favourableButton = null;

	/**
	 * 搜索按钮
	 */
	private ImageButton searchButton = null;

	/**
	 * 界面顶部地址文字
	 */
	private TextView locationText = null;

	/**
	 * 轮播条关闭按钮
	 */
	private ImageButton posterCloseButton = null;

	/**
	 * 餐厅列表控件
	 */
	private XListView listView = null;

	/**
	 * 餐厅列表数据适配器
	 */
	private MerchantListAdapter restaurantAdapter = null;

	/**
	 * 选择器数据适配器
	 */
	private FilterListAdapter filterAdapter = null;

	/**
	 * 分类选择数据适配器
	 */
	private CategoryAdapter2 typeAdapter = null;

	/**
	 * 餐厅列表数据源
	 */
	private List restaurantItems = null;

	/**
	 * 套餐标题列表控件
	 */
	private ListView leftListView = null;

	/**
	 * 套餐数据源
	 */
	private List categoryItems = null;

	/**
	 * 套餐类别适配器
	 */
	private CategoryAdapter3 categoryAdapter = null;

	/**
	 * 单品列表控件
	 */
	private ListView rightListView = null;

	/**
	 * 单品数据适配器
	 */
	private DishListAdapter dishAdapter = null;

	/**
	 * Holds its initial 0.00 in the code shown here; the running cart total is kept in totalPrice.
	 */
	private double pendingPrice = 0.00;
	// 去结算
	Button submitButton = null;
	// 购物车总价
	private double totalPrice = 0.00;
	/**
	 * Middle area of the combo tab; the combo reply shows it when rows exist and hides it when the
	 * reply holds no combos.
	 */
	private View centerLayout = null;
	// 左侧列表Item点击监听
	private LeftItemClickListener leftItemListener = null;
	// 上次可见的第一个条目位置
	private int lastFirstVisible = -1;
	// 底部购物车商品数量
	private int cartCount = 0;
	// 底部购物车数量文字
	private TextView cartCountText = null;
	// 底部购物车图标
	private ImageView cartIcon = null;

	/**
	 * Shows "共 ¥" plus the formatted totalPrice. It is hidden whenever the cart goes back to zero
	 * items, so it is visible only while the cart is non-empty.
	 */
	TextView cartPriceText = null;
	// 底部购物车中商品数据源
	private ArrayList cartItems = null;
	// 底部购物车条
	View cartBar = null;
	// 顶部阴影
	View topParent = null;
	// 购物车浮层中的商品数量
	private TextView popupCountText = null;
	// 购物车详情浮层
	PopupWindow cartPopup = null;
	// 购物车商品适配器
	private CartItemAdapter cartAdapter = null;
	// 购物车条目数量增加或减少的回调
	private CartQuantityListener quantityListener = null;

	// 购物车上滑动画层
	private ViewGroup animationLayer;

	// 标题
	private TextView title = null;
	/**
	 * Finishes the activity through the takeout_back case in onClick.
	 */
	private ImageButton backButton = null;
	/**
	 * Empty-state image for the restaurant list, toggled by AppUtils.updateEmptyView after each
	 * restaurant reply.
	 */
	private ImageView nodataImg;
	/**
	 * Empty-state image for the combo tab, shown when the combo reply parses to no rows.
	 */
	private ImageView qiuoNoDataImg;
	// 界面控件
	private LinearLayout titleLayout;
	/**
	 * Sticky section title over the right dish list. onScroll sets its text, and parseCombos sets
	 * its background colour once combos arrive.
	 */
	private TextView titleText;
	// 底部购物车条
	private View bottomBar = null;
	
	
	/**
	 * Combo tab container in the main layout; its visibility tells the filter listeners and
	 * onActivityResult which tab is active.
	 */
	private RelativeLayout root_combo_layout;
	
	private LinearLayout ll_shop;
	
	private RelativeLayout restaurant_root_layout;
	
	private LinearLayout ll_dishes;
	
	private TextView shop_tv;
	
	private TextView dishes_tv;
	
	/**
	 * Header inflated from breakfast_head_view and added to the restaurant list, so its tab row
	 * and banner scroll with the list. The *_head fields below are the copies found inside it.
	 */
	private View headView;
	
	/**
	 * Found with the same ID as root_combo_layout but inside headView, so it is a separate view
	 * instance.
	 */
	private RelativeLayout root_combo_layout_head;
	
	private LinearLayout ll_shop_head;
	
	private RelativeLayout restaurant_root_layout_head;
	
	private LinearLayout ll_dishes_head;
	
	private TextView shop_head_tv;
	
	private TextView dishes_head_tv;	
	
	private FrameLayout posterParent_head;

	/**
	 * Dot indicators for the header banner, filled in step with dotViews by setupBanners.
	 */
	private ArrayList<QDot> dotViews_head;

	private AdBannerView posterPager_head;

	private LinearLayout dotLayout_head;

	private LinearLayout posterLayout_head;

	private FrameLayout posterParent;

	private ArrayList<QDot> dotViews;

	private AdBannerView posterPager;

	private LinearLayout dotLayout;

	private LinearLayout posterLayout;
	
	/**
	 * Shown on the combo tab and hidden on the restaurant tab, where the list header carries the
	 * tabs and banner instead.
	 */
	private View head_layout;
	
	private TextView headTitle;
	
	/**
	 * Shares the takeout_poster_close ID with posterCloseButton, so both go to the same onClick
	 * case, which hides both banners.
	 */
	private ImageButton posterCloseButton_head;

	// 上次点击去结算的时间
	long lastClickTime;

	/**
	 * Its handleMessage only calls super, so messages posted to it have no effect here.
	 */
	Handler handler = new BreakfastHandler(this);
	
	/**
	 * Only registers this activity with AppManager; no location request is started here.
	 */
	@Override
	public void requestLocation() {
		AppManager.getInstance().addActivity(BreakfastActivity.this);
	}

	/**
	 * Both banners are stopped here and restarted in onResume. The adList checks matter because
	 * the pagers exist only after setupBanners has run on a non-empty list.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// 停止自动轮播
		if (posterPager != null && adList != null && adList.size() > 0) {
			posterPager.stopAutoScroll();
		}
		if (posterPager_head != null && adList != null && adList.size() > 0) {
			posterPager_head.stopAutoScroll();
		}
	}

	/**
	 * Handles the address picker started with request code 273 from the location text. With
	 * RESULT_OK, the bundle's name and coordinates replace the current location, all filters go
	 * back to their defaults and paging restarts at page 0. Both lists are then reloaded, with the
	 * visible tab's request sent second. The code assumes data carries a bundle under the key
	 * "GetTakeOutForPositionActivity".
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 273:
			if (resultCode == RESULT_OK) {
				// 获取定位返回结果
				Bundle bundle = data
						.getBundleExtra("GetTakeOutForPositionActivity");
				// 地址名称
				String locationName = bundle.getString("name");
				locationText.setText(locationName);
				// Cleared so a later callback from the location listener cannot replace the
				// address the user just picked.
				autoLocate = false;
				// 首页餐厅查询条件中的经度
				longitude = bundle.getString("longitude");
				// 首页餐厅查询条件中的纬度
				latitude = bundle.getString("latitude");
				// 设置排序方式
				sortId = "mr";
				// 设置菜系（全部）
				typeId = "";
				// 设置优惠条件（全部）
				favourableId = "";
				// 重置总页数
				totalPages = 0;
				// Marks the next restaurant reply as a full replacement, not an appended page.
				isRefresh = true;
				// 重置当前页
				currentPage = 0;
				// The dialog is created before requestComboList, which calls show() on it;
				// requestRestaurantList does not show it, but onRequestSuccess dismisses it after
				// either reply.
				try {
					// 加载对话框
					loadingDialog = AppUtils.createLoadingDialog(BreakfastActivity.this);
					// 当前未显示餐厅列表时
					if (restaurant_root_layout.getVisibility() != View.VISIBLE) {
						// 加载套餐标签
						requestComboList();
						// 加载餐厅列表
						requestRestaurantList();
					} else {
						// 加载餐厅列表
						requestRestaurantList();
						// 加载套餐标签
						requestComboList();
					}
				} catch (Exception e) {
					// Any failure while sending is only logged, so the screen keeps its old lists.
					e.printStackTrace();
				}

			}
			break;
		}
	}

	/**
	 * Resumes the banners stopped in onPause, under the same check that they exist and that there
	 * are ads.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// 开始轮播广告页动画
		if (posterPager != null && adList != null && adList.size() > 0) {
			posterPager.startAutoScroll();
		}
		// 开始轮播广告页动画
		if (posterPager_head != null && adList != null && adList.size() > 0) {
			posterPager_head.startAutoScroll();
		}

	}

	/**
	 * Builds the whole view tree and the combo adapters; initListeners and initData dereference
	 * the fields set here.
	 */
	@Override
	public void initViews() {
		setContentView(R.layout.activity_breakfast);
		// The application coordinates are turned into strings by concatenating them with "" and
		// are later written straight into the request JSON.
		longitude = ZApplication.getLongitude() + "";
		latitude = ZApplication.getLatitude() + "";
		// 套餐界面顶部
		topAnimView = findView(R.id.topAniView);
		// 界面顶部按排序按钮
		sortByButton = findView(R.id.takeout_sortby);
		// 界面顶部按类别按钮
		typeButton = findView(R.id.takeout_type);
		// 界面顶部按优惠条件按钮
		favourableButton = findView(R.id.takeout_favorable);
		// 搜索按钮
		searchButton = (ImageButton) findView(R.id.takeout_search);
		// 暂无数据图片
		nodataImg = (ImageView) findView(R.id.nodata_img);
		// 暂无数据图片
		qiuoNoDataImg = (ImageView) findView(R.id.combo_nodata_img);
		// 阴影控件
		topView = findView(R.id.top_view);
		// 排序选择按钮文字
		sortByText = (TextView) findView(R.id.tv_sortby);
		// 类别选择按钮文字
		typeText = (TextView) findView(R.id.tv_type);
		// 优惠选择按钮文字
		favourableText = (TextView) findView(R.id.tv_fav);
		// 界面顶部地址文字
		locationText = (TextView) findView(R.id.takeout_navigationbar_positioni);
		// A non-blank cached address is shown at once. Otherwise a LocationListener is registered
		// and a placeholder text stays until a fix arrives.
		if (ZApplication.getAddress() != null
				&& ZApplication.getAddress().trim().length() > 0) {
			locationText.setText(ZApplication.getAddress());
		} else {
			ZApplication.setLocationListener(new LocationListener());
			locationText.setText("正在定位······");
		}
		
		head_layout = findView(R.id.for_head_layout);
		
		posterParent = (FrameLayout) findView(R.id.ll_poster_parent);

		dotLayout = (LinearLayout) findView(R.id.dot_layout);

		posterLayout = (LinearLayout) findView(R.id.viewpager);

		posterView = findView(R.id.ll_poster_parent);

		title = (TextView) findView(R.id.title);

		backButton = (ImageButton) findView(R.id.takeout_back);

		leftListView = (ListView) findView(R.id.lv_left_ListVIew);

		rightListView = (ListView) findView(R.id.lv_right_ListVIew);

		submitButton = (Button) findView(R.id.submit);

		centerLayout = findView(R.id.center_liner);

		titleLayout = (LinearLayout) findViewById(R.id.title_layout);

		titleText = (TextView) findView(R.id.textTitle);
		
		root_combo_layout = (RelativeLayout) findViewById(R.id.root_combo_layout);
		
		ll_shop = (LinearLayout) findViewById(R.id.ll_shop);
		
		restaurant_root_layout = (RelativeLayout) findViewById(R.id.restaurant_root_layout);
		
		ll_dishes = (LinearLayout) findViewById(R.id.ll_dishes);
		
		shop_tv  = (TextView) findViewById(R.id.tv_shop);
		
		dishes_tv  = (TextView) findViewById(R.id.tv_dishes);
		
		// Inflated with no parent, so it takes its size only once the list adds it as a header
		// below.
		headView  = LayoutInflater.from(this).inflate(R.layout.breakfast_head_view, null);
		
		
	
	 // These lookups run against headView, not the activity, so they return the header copies even
	 // though the IDs match the main layout's views.
	 root_combo_layout_head = (RelativeLayout) headView.findViewById(R.id.root_combo_layout);
	 ll_shop_head = (LinearLayout) headView.findViewById(R.id.ll_shop);
	 restaurant_root_layout_head = (RelativeLayout) headView.findViewById(R.id.restaurant_root_layout);		
	 ll_dishes_head = (LinearLayout) headView.findViewById(R.id.ll_dishes);		
	 shop_head_tv  = (TextView) headView.findViewById(R.id.tv_shop);		
	 dishes_head_tv  = (TextView) headView.findViewById(R.id.tv_dishes);
	 posterParent_head =  (FrameLayout) headView.findViewById(R.id.ll_poster_parent);
	 dotLayout_head = (LinearLayout) headView.findViewById(R.id.dot_layout);
	 posterLayout_head = (LinearLayout) headView.findViewById(R.id.viewpager);
	 // The main-layout close button; its header twin is found on the next line.
	 posterCloseButton = (ImageButton) findView(R.id.takeout_poster_close);
	 posterCloseButton_head = (ImageButton) headView.findViewById(R.id.takeout_poster_close);
		// 餐厅数据列表区域
		listView = (XListView) findView(R.id.takeout_listView);
		// 关闭ListView的上拉加载更多
		listView.setPullLoadEnable(false);
		// 开启ListView的下拉刷新
		listView.setPullRefreshEnable(true);
		// The header is added here, before initData sets the adapter. That makes position 0 of the
		// list the header, which onItemClick skips.
		listView.addHeaderView(headView);
		// 底部购物车数量
		cartCountText = (TextView) findView(R.id.tv_shoppingCount);
		// 底部购物车图标
		cartIcon = (ImageView) findView(R.id.shoppingCart);
		// 底部购物车价格
		cartPriceText = (TextView) findView(R.id.tv_shoppingPrice);
		// 底部购物车条
		cartBar = findView(R.id.shoppingList);
		// 阴影父控件
		topParent = findView(R.id.top_parent);

		// Holds the cart bar; the combo reply shows or hides it, and the cart popup is anchored to
		// its bottom.
		bottomBar = findView(R.id.ll_bottom);

		// 底部购物车数据源
		cartItems = new ArrayList();

		// One list object is handed to both the dish adapter and the section adapter, so a change
		// to a row's count or selection is seen by both after their setData or notify calls.
		categoryItems = new ArrayList();

		dishAdapter = new DishListAdapter(BreakfastActivity.this,
				categoryItems);

		categoryAdapter = new CategoryAdapter3(BreakfastActivity.this,
				categoryItems);

		rightListView.setAdapter(dishAdapter);

		leftListView.setAdapter(categoryAdapter);

	}

	/**
	 * Each tab row exists twice, in the main layout and in the list header, and both copies are
	 * wired to onClick, which tells them apart only by ID.
	 */
	@Override
	public void initListeners() {
		
		
		ll_shop.setOnClickListener(this);
		
		ll_dishes.setOnClickListener(this);
		
		ll_shop_head.setOnClickListener(this);
		
		ll_dishes_head.setOnClickListener(this);
		
		
		// 设置下拉刷新、上拉加载的监听
		listView.setOnRefreshListener(this);
		// 餐厅列表点击事件
		listView.setOnItemClickListener(this);
		// 按排序选择按钮点击事件
		sortByButton.setOnClickListener(this);
		// 按类别选择按钮点击事件
		typeButton.setOnClickListener(this);
		// 按优惠条件选择按钮点击事件
		favourableButton.setOnClickListener(this);
		// 轮播条关闭按钮点击事件
		posterCloseButton.setOnClickListener(this);
		// Registered with the same onClick; the takeout_poster_close case stops and hides both
		// banners, whichever copy was tapped.
		posterCloseButton_head.setOnClickListener(this);
		// 左侧类别选择
		leftItemListener = new LeftItemClickListener();
		// Kept in a field so the same listener instance serves every tap on the section list.
		leftListView.setOnItemClickListener(leftItemListener);
		// 顶部地址点击
		locationText.setOnClickListener(this);
		// 顶部搜索点击
		searchButton.setOnClickListener(this);
		// 购物车浮层中数量变化监听
		quantityListener = new CartQuantityListener();
		// 点击底部购物车条条目点击事件
		cartBar.setOnClickListener(this);
		// 点击去结算按钮
		submitButton.setOnClickListener(this);
		// Last listener set; after this every clickable ID handled in onClick has a source.
		backButton.setOnClickListener(this);
	}

	/**
	 * Creates the data lists, adapters and the three filter popups, then starts the first
	 * requests. It needs the views from initViews. The sort and discount popups share
	 * filterAdapter, and each toggle method swaps that adapter's data to its own options before
	 * showing.
	 */
	@Override
	public void initData() {

		// The cart popup adapter is created once and gets the current cartItems each time the
		// popup is opened.
		cartAdapter = new CartItemAdapter(BreakfastActivity.this);

		// 初始化餐厅列表数据源
		restaurantItems = new ArrayList();
		// 实例化餐厅列表适配器
		restaurantAdapter = new MerchantListAdapter(BreakfastActivity.this);
		// 餐厅列表设置数据适配器
		listView.setAdapter(restaurantAdapter);

		// 排序数据源初始化
		sortOptions = new ArrayList();
		// 类别数据源初始化
		typeOptions = new ArrayList();
		// 优惠条件数据源初始化
		favourableOptions = new ArrayList();

		// 实例化选择器数据适配器
		filterAdapter = new FilterListAdapter(BreakfastActivity.this);
		// 实例化排序选择控件
		sortListView = (ListView) LayoutInflater.from(BreakfastActivity.this)
				.inflate(R.layout.takeout_selector_listview, null);
		// 排序选择设置适配器
		sortListView.setAdapter(filterAdapter);
		// 设置排序选择控件点击事件监听
		sortListView.setOnItemClickListener(new SortClickListener());
		// 排序浮层实例化 宽度为全屏 高度为包裹内容
		sortPopup = new PopupWindow(sortListView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// 设置浮层背景
		sortPopup.setBackgroundDrawable(new BitmapDrawable());
		// 设置外部点击隐藏
		sortPopup.setOutsideTouchable(true);
		// 设置浮层获取焦点
		sortPopup.setFocusable(true);
		// 设置关闭监听事件
		sortPopup.setOnDismissListener(new SortDismissListener(
				BreakfastActivity.this));
		// 初始化类别选择控件
		typeGridView = (GridView) LayoutInflater.from(BreakfastActivity.this)
				.inflate(R.layout.takeout_selector_gridview, null);
		// 初始化类别选择适配器
		typeAdapter = new CategoryAdapter2(BreakfastActivity.this, false);
		// 类别选择适配器设置
		typeGridView.setAdapter(typeAdapter);
		// 类别选择监听设置
		typeGridView.setOnItemClickListener(new TypeClickListener());
		// 类别浮层实例化 宽度为全屏 高度为包裹内容
		typePopup = new PopupWindow(typeGridView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// 设置浮层背景
		typePopup.setBackgroundDrawable(new BitmapDrawable());
		// 设置外部点击隐藏
		typePopup.setOutsideTouchable(true);
		// 设置浮层获取焦点
		typePopup.setFocusable(true);
		// 设置浮层消失事件
		typePopup.setOnDismissListener(new TypeDismissListener(
				BreakfastActivity.this));
		// 实例化优惠条件选择控件
		favourableListView = (ListView) LayoutInflater
				.from(BreakfastActivity.this).inflate(
						R.layout.takeout_selector_listview, null);
		// 优惠条件选择适配器设置
		favourableListView.setAdapter(filterAdapter);
		// 优惠条件选择监听
		favourableListView
				.setOnItemClickListener(new FavourableClickListener());
		// 优惠条件选择浮层实例化，宽度为全屏，高度为包裹内容
		favourablePopup = new PopupWindow(favourableListView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// 设置浮层背景
		favourablePopup.setBackgroundDrawable(new BitmapDrawable());
		// 设置外部点击隐藏
		favourablePopup.setOutsideTouchable(true);
		// 设置浮层获取焦点
		favourablePopup.setFocusable(true);
		// 设置浮层消失事件
		favourablePopup.setOnDismissListener(new FavourableDismissListener(
				BreakfastActivity.this));

		// 联网获取筛选选项列表数据
		requestFilterOptions();
		// initialLoad is not changed anywhere in this class, so every initData call shows the
		// dialog and requests combos.
		if (initialLoad) {
			// 加载框
			loadingDialog = AppUtils.createLoadingDialog(BreakfastActivity.this);
			// 联网获取套餐列表
			requestComboList();
		}
		// 如果轮播广告数据不为空
		if (adList != null && adList.size() > 0) {
			// adList is static, so ads loaded by an earlier instance of this screen are shown
			// without waiting for a new combo reply.
			setupBanners(adList);
		}
	}

	/**
	 * 请求套餐标签
	 */
	public void requestComboList() {
		// Builds the body as a single-quoted JSON string, which org.json's lenient parser accepts.
		// With the defaults it becomes
		// {'dictSortId':'mr','dictCafeteriaId':'','cateSubtractId':'','mapx':'<lon>','mapy':'<lat>','category':'7'}.
		try {
			r params = new r();
			StringBuffer sb = new StringBuffer();
			sb.append("{'dictSortId':'").append(sortId)
					.append("','dictCafeteriaId':'").append(typeId)
					.append("','cateSubtractId':'").append(favourableId)
					.append("','mapx':'").append(longitude)
					.append("','mapy':'").append(latitude)
					// 添加品类条件
					.append("','category':'").append("7").append("'}");
			params.a("data", new JSONObject(sb.toString()));
			ZApplication.sendRequest(BreakfastActivity.this, params,
					"http://api.breakfast.example/v2.0/street/1603",
					new JsonResponseHandler("http://api.breakfast.example/v2.0/street/1603",
							BreakfastActivity.this, BreakfastActivity.this));

			// show() runs after the request is sent, so every caller must have created
			// loadingDialog first. If creating the body or sending throws, the dialog is not
			// shown.
			loadingDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 联网获取餐厅列表
	 */
	public void requestRestaurantList() {
		// Sends the same filters as requestComboList plus paging. currentPage and pageNum are
		// unquoted numbers, so page 2 adds 'currentPage':2,'pageNum':10, and each page asks for 10
		// stores.
		r params = new r();
		StringBuffer sb = new StringBuffer();
		sb.append("{'dictSortId':'").append(sortId)
				.append("','dictCafeteriaId':'").append(typeId)
				.append("','cateSubtractId':'").append(favourableId)
				.append("','mapx':'").append(longitude).append("','mapy':'")
				.append(latitude)
				// 添加品类条件
				.append("','category':'").append("7").append("','currentPage':")
				.append(currentPage).append(",'pageNum':")
				.append(10).append("}");
		try {
			params.a("data", new JSONObject(sb.toString()));
			// Logs the exact body sent, which helps match a reply to its filters and page.
			LogUtil.verbose("requestRestaurantInfos", "send data=" + sb.toString());
			// 发送请求
			ZApplication.sendRequest(BreakfastActivity.this, params,
					"http://api.breakfast.example/v2.0/street/1602",
					new JsonResponseHandler("http://api.breakfast.example/v2.0/street/1602",
							BreakfastActivity.this, BreakfastActivity.this));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 从服务器获取筛选选项数据
	 */
	public void requestFilterOptions() {
		// Asks only for category 7. The reply carries the type, discount and sort options and the
		// city list parsed in onRequestSuccess.
		try {
			r params = new r();
			StringBuffer sb = new StringBuffer("{'category':'7'}");
			params.a("data", new JSONObject(sb.toString()));
			// 发送请求
			ZApplication.sendRequest(BreakfastActivity.this, params,
					"http://api.breakfast.example/v2.0/street/1601",
					new JsonResponseHandler("http://api.breakfast.example/v2.0/street/1601",
							BreakfastActivity.this, BreakfastActivity.this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The main and header copies of each tab and close button share IDs, so each case handles both
	 * copies. The cart popup's clear button (btn_clearAll) also lands here because it is
	 * registered with this listener when the popup is built.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.takeout_back:
			finish();
			break;
		case R.id.takeout_search: {
			Intent search = new Intent(BreakfastActivity.this,
					SearchTakoutOrFoodActivity.class);
			// 添加品类条件
			search.putExtra("belong", 7);
			startActivity(search);
		}
			break;
		case R.id.takeout_navigationbar_positioni:
			startActivityForResult(new Intent(BreakfastActivity.this,
					GetTakeOutForPositionActivity.class), 273);
			break;
		case R.id.takeout_sortby:
			topView.setVisibility(View.VISIBLE);
			toggleSortPopup();
			break;
		case R.id.takeout_type:
			topView.setVisibility(View.VISIBLE);
			toggleTypePopup();
			break;
		case R.id.takeout_favorable:
			topView.setVisibility(View.VISIBLE);
			toggleFavourablePopup();
			break;

		// Closing hides both banner containers and stops their auto-scroll; they are not rebuilt
		// until setupBanners runs again.
		case R.id.takeout_poster_close:
			if (posterPager != null) {
				posterPager.stopAutoScroll();
			}
			if (posterPager_head != null) {
				posterPager_head.stopAutoScroll();
			}
			posterParent.setVisibility(View.GONE);
			posterParent_head.setVisibility(View.GONE);
			break;
			
		// Switches to the combo tab by swapping text colours and visibility. The combo list is not
		// reloaded here.
		case R.id.ll_shop:
			shop_tv.setTextColor(getResources().getColor(R.color.white));
			dishes_tv.setTextColor(getResources().getColor(R.color.tab_bar_select));
			root_combo_layout.setVisibility(View.VISIBLE);
			restaurant_root_layout.setVisibility(View.GONE);
			head_layout.setVisibility(View.VISIBLE);
			
			break;
			
		// Switches to the restaurant tab. The first switch loads page currentPage of the list, and
		// needRestaurantLoad becomes false after a reply with result "1600", so later switches
		// reuse the loaded rows.
		case R.id.ll_dishes:
			dishes_tv.setTextColor(getResources().getColor(R.color.white));
			shop_tv.setTextColor(getResources().getColor(R.color.tab_bar_select));
			root_combo_layout.setVisibility(View.GONE);
			restaurant_root_layout.setVisibility(View.VISIBLE);
			head_layout.setVisibility(View.GONE);
			
			if (needRestaurantLoad) {
				requestRestaurantList();
				// 加载对话框
				loadingDialog = AppUtils.createLoadingDialog(BreakfastActivity.this);

			}
			break;
			
		// 去结算
		case R.id.submit:
			if (System.currentTimeMillis() - lastClickTime <= 1000) {
				LogUtil.info("OrderDetailActivity", "点的太快了，");
				return;
			}
			// 用户登录判断
			UserInfo userInfo = AppUtils.getUserInfo(BreakfastActivity.this);
			if (userInfo == null || userInfo.getUserId() == null
					|| userInfo.getUserId().equals("")) {
				Intent intent = new Intent(BreakfastActivity.this,
						LoginActivity.class);
				startActivityForResult(intent, 257);
				return;
			}
			
			lastClickTime = System.currentTimeMillis();
			if (cartPopup != null && cartPopup.isShowing()) {
				cartPopup.dismiss();
			}
			// The cart list itself is passed as a Serializable extra to the order screen, started
			// with request code 544. An empty cart only shows a toast.
			if (cartItems.size() > 0) {
				Intent to_confirm_order = new Intent(BreakfastActivity.this,
						BreakfastOrderDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("Foods", cartItems);
				to_confirm_order.putExtras(bundle);
				startActivityForResult(to_confirm_order, 544);
			} else {
				AppUtils.showToast(BreakfastActivity.this, "您尚未选择套餐");
			}
			break;

		// 点击底部面板打开购物车浮层
		case R.id.shoppingList:
			// 判断底部购物车数据源
			if (cartItems != null && cartItems.size() > 0) {
				cartBar.setVisibility(View.GONE);
				topParent.setVisibility(View.VISIBLE);
				// 实例化购物车浮层
				View cartPopupParent = LayoutInflater.from(
						BreakfastActivity.this).inflate(
						R.layout.take_popup_shopping_food, null);
				// 浮层中的购物车条
				View container = cartPopupParent.findViewById(R.id.shoppingList);
				Button submit = (Button) cartPopupParent
						.findViewById(R.id.pop_btn_submit);
				popupCountText = (TextView) cartPopupParent
						.findViewById(R.id.tv_shoppingCount);
				// The popup's count text is kept in popupCountText so CartQuantityListener can
				// update it while the popup is open.
				popupCountText.setText(new StringBuilder().append(cartCount)
						.toString());
				// 底部购物车图标
				cartIcon.setImageResource(R.drawable.menulist_tablebar_shoppingcart_btn_select);
				cartPopupParent.findViewById(R.id.btn_clearAll)
						.setOnClickListener(this);
				container.setOnClickListener(new CartListClickListener(
						BreakfastActivity.this));
				cartPopupParent.findViewById(R.id.popup_empty_layout)
						.setOnClickListener(new PopupEmptyClickListener(
								BreakfastActivity.this));
				// 去结算按钮
				submit.setOnClickListener(new PopupSubmitClickListener(
						BreakfastActivity.this));
				ListView lv = (ListView) cartPopupParent
						.findViewById(R.id.food_listView);
				// 底部购物车数据刷新
				cartAdapter.setData(cartItems);
				// 底部购物车中商品条目变化监听
				cartAdapter.setCartActionCallback(quantityListener);
				// 底部购物车数据适配器绑定控件
				lv.setAdapter(cartAdapter);
				// 底部购物车实例化
				cartPopup = new PopupWindow(lv, LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				cartPopup = new PopupWindow(cartPopupParent,
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				// 设置浮层背景
				cartPopup.setBackgroundDrawable(new BitmapDrawable());
				// 底部购物车浮层外部触屏消失
				cartPopup.setOutsideTouchable(true);
				cartPopup.setFocusable(true);
				cartPopup.setOnDismissListener(new CartPopupDismissListener(
						BreakfastActivity.this));
				cartPopup.setAnimationStyle(R.style.PopupAnimation);
				int[] location = new int[2];
				bottomBar.getLocationOnScreen(location);
				cartPopup.showAtLocation(bottomBar,
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				// Started after the popup is shown.
				new CartPopupRefreshThread(BreakfastActivity.this).start();
			}
			break;
		// Clears the cart. Every combo row's count is set to 0, the totals are zeroed and the
		// bottom bar goes back to its empty look, so the menu and cart stay consistent.
		case R.id.btn_clearAll:
			cartItems.clear();
			cartPopup.dismiss();
			for (int i = 0; i < categoryItems.size(); i++) {
				((OrderFood) categoryItems.get(i)).setCount(0);
			}
			totalPrice = 0.00;
			cartCount = 0;
			cartPriceText.setVisibility(View.GONE);
			dishAdapter.setData(categoryItems);
			cartCountText.setText("0");
			cartIcon.setImageResource(R.drawable.menulist_tablebar_shoppingcart_btn);
			cartCountText.setVisibility(View.GONE);
			updateSubmitButton();
			break;
		default:
			break;
		}
	}

	/**
	 * 根据购物车中食物数量刷新提交按钮
	 */
	public void updateSubmitButton() {
		if (cartItems.size() <= 0) {
			submitButton.setBackgroundColor(getResources().getColor(
					R.color.tv_hintColor));
		} else {
			submitButton.setBackgroundColor(getResources().getColor(
					R.color.tab_bar_select));
		}
	}

	/**
	 * 切换优惠条件选择浮层的显示隐藏
	 */
	private void toggleFavourablePopup() {
		// 浮层已显示
		if (favourablePopup.isShowing()) {
			// 浮层消失
			favourablePopup.dismiss();
		} else {
			// 浮层未显示
			// 设置优惠条件数据源
			filterAdapter.setData(favourableOptions);
			// 浮层显示在排序选择按钮下方
			favourablePopup.showAsDropDown(sortByButton, 0,
					AppUtils.dip2px(11f, BreakfastActivity.this));

		}
	}

	/**
	 * 切换排序选择浮层的显示隐藏
	 */
	private void toggleSortPopup() {
		// 浮层已显示
		if (sortPopup.isShowing()) {
			// 浮层消失
			sortPopup.dismiss();
		} else {
			// 浮层未显示
			// 设置排序选择器适配数据源
			filterAdapter.setData(sortOptions);
			// 浮层显示在排序选择按钮下方
			sortPopup.showAsDropDown(sortByButton, 0,
					AppUtils.dip2px(11f, BreakfastActivity.this));
		}
	}

	/**
	 * 切换分类选择浮层的显示与隐藏
	 */
	private void toggleTypePopup() {
		// 浮层已显示
		if (typePopup.isShowing()) {
			// 隐藏浮层
			typePopup.dismiss();
		} else {
			// 同步浮层选择器中的分类选项
			typeAdapter.setData(typeOptions);
			// 浮层显示在排序选择按钮下方
			typePopup.showAsDropDown(sortByButton, 0,
					AppUtils.dip2px(11f, BreakfastActivity.this));

		}
	}

	/**
	 * 解析返回的餐厅JSONObject中包含的餐厅信息
	 * 
	 * @param jsonObject
	 * @return
	 */
	private List parseRestaurants(JSONObject jsonObject) {
		// Maps each entry of storeList to a TakeOutMerchant. It returns null, not an empty list,
		// when the array is missing or empty, so callers check for null.
		JSONArray jsonArray = null;
		List storeList = null;
		jsonArray = jsonObject.optJSONArray("storeList");
		LogUtil.debug("===", "response===" + jsonObject.toString());
		if (jsonArray == null || jsonArray.length() <= 0) {
			return null;
		}
		storeList = new ArrayList();
		for (int i = 0; i < jsonArray.length(); i++) {
			// 外卖餐厅
			TakeOutMerchant restaurant = null;
			JSONObject storeObject = jsonArray.optJSONObject(i);
			// 餐厅ID
			String id = storeObject.optString("id");
			// 介绍
			String summary = storeObject.optString("summary");
			// 是否热卖
			String ishot = storeObject.optString("isHot");
			// 餐厅图片地址
			String logo = storeObject.optString("logo");
			// 餐厅名称
			String name = storeObject.optString("title");
			// 起送费
			int sPrice = storeObject.optInt("sPrice");
			// 营业时段
			String bizstime = storeObject.optString("businessHours");
			// 是否营业中
			String isOpen = storeObject.optString("isOpen");
			// 销售数量
			int sellCount = storeObject.optInt("sellcount");
			// 是否支持预定
			String bookBiz = storeObject.optString("isBook");
			// 是否营业中
			String open = storeObject.optString("isOpen");
			// 评分
			double score = storeObject.optDouble("grade");
			// 人均消费
			int per_cost = storeObject.optInt("spend");
			// 每个餐厅是否支持在线支付
			boolean isOnline = storeObject.optInt("onlinePay") == 0 ? false
					: true;
			// 解析餐厅对象
			restaurant = new TakeOutMerchant(id, logo, name, summary, sPrice,
					bizstime, isOpen, bookBiz, per_cost, open, sellCount, score);
			restaurant.setIsHot(ishot);
			restaurant.setOnlinePay(isOnline);

			// Each logoList entry adds its logo string. A null entry makes optString throw, and
			// the catch turns that into an empty string, so the URL list keeps one slot per entry.
			JSONArray logoJA = storeObject.optJSONArray("logoList");
			if (logoJA != null && logoJA.length() > 0) {
				List urlList = new ArrayList();
				for (int j = 0; j < logoJA.length(); j++) {
					JSONObject logObject = logoJA.optJSONObject(j);
					LogUtil.verbose("===", "logObject===" + logObject);
					String url = "";
					try {
						url = logObject.optString("logo");
					} catch (Exception e) {

					}
					urlList.add(url);
				}
				restaurant.setLogoList(urlList);
			}

			// Only the titles of the store's menu entries are kept, as the merchant's menu title
			// list.
			JSONArray prodBiz = storeObject.optJSONArray("menuList");
			// 解析当前餐厅提供的菜品数据
			if (prodBiz != null && prodBiz.length() > 0) {
				List tasteList = new ArrayList();
				// 解析菜品
				for (int k = 0; k < prodBiz.length(); k++) {
					JSONObject prodObject = prodBiz.optJSONObject(k);
					tasteList.add(prodObject.optString("title"));
				}
				restaurant.setMenuTitles(tasteList);
			}
			// 添加餐厅对象到返回列表
			storeList.add(restaurant);
		}
		return storeList;
	}

	/**
	 * 解析获取的轮播广告信息列表
	 * 
	 * @param jsonObject
	 */
	private void parseAdInfos(final JSONObject jsonObject) {
		// The static list is reused and cleared, not replaced. Banner views built from it earlier
		// keep the same list object.
		if (adList == null)
			adList = new ArrayList();
		else
			adList.clear();
		// A reply without adinfolist leaves adList empty, and onRequestSuccess then skips
		// setupBanners.
		JSONArray addArray = jsonObject.optJSONArray("adinfolist");
		if (addArray == null) {
			return;
		}
		for (int i = 0; i < addArray.length(); i++) {
			JSONObject adJsonObject = addArray.optJSONObject(i);
			AdInfo adInfo = new AdInfo();
			String imaPath = adJsonObject.optString("appImgpath");
			if (imaPath == null || imaPath.trim().equals("")) {
				imaPath = adJsonObject.optString("imgpath");
			}
			// 创建轮播广告栏目
			View totView = new View(this);
			LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
					AppUtils.dip2px(8f, BreakfastActivity.this),
					AppUtils.dip2px(8f, BreakfastActivity.this));
			lps.leftMargin = 10;
			totView.setLayoutParams(lps);
			totView.setBackgroundResource(R.drawable.point_unselect);
			// 设置广告信息对象
			adInfo.setId(adJsonObject.optString("id"));
			// The stored image path comes from the imgpath key.
			adInfo.setImgPath(adJsonObject.optString("imgpath"));
			adInfo.setLink(adJsonObject.optString("link"));
			// 添加到广告列表
			adList.add(adInfo);
		}
	}

	/**
	 * Flattens the combo list into one OrderFood row per menu item. Each row carries its combo's
	 * ID, weekday, date and the combo's index as section index. For example, two combos with 3 and
	 * 2 items give 5 rows with section indexes 0,0,0,1,1. A combo without items adds no rows, so
	 * indexes can skip values. It returns null when there is no comboList.
	 */
	private List parseCombos(final JSONObject jsonObject) {
		List combos = null;
		if (jsonObject != null) {
			JSONArray combosArray = jsonObject.optJSONArray("comboList");
			if (combosArray != null && combosArray.length() > 0) {
				// A side effect of parsing: the sticky title takes its normal background once
				// combos exist.
				titleText.setBackgroundColor(getResources().getColor(
						R.color.left_sliding_normal));
				combos = new ArrayList();
				for (int i = 0; i < combosArray.length(); i++) {
					JSONObject comboObject = combosArray.optJSONObject(i);
					String comboId = comboObject.optString("id");
					// 星期标签
					String mark = comboObject.optString("weekday");
					String availableDate = comboObject.optString("date");
					JSONArray itemArray = comboObject.optJSONArray("menuList");
					if (itemArray != null && itemArray.length() > 0) {
						for (int j = 0; j < itemArray.length(); j++) {
							OrderFood item = new OrderFood();
							item.setComboId(comboId);
							item.setWeekday(mark);
							item.setDate(availableDate);
							item.setSectionIndex(i);
							JSONObject itemObject = itemArray.optJSONObject(j);
							// 单品ID
							String itemId = itemObject.optString("id");
							item.setId(itemId);
							// 标题
							String title = itemObject.optString("title");
							// 是否促销
							String sale = itemObject.optString("isSpecial");
							item.setIsSpecial(sale);
							item.setTitle(title);
							// 价格
							double price = itemObject.optDouble("price");
							// 价格
							item.setPrice(price);
							// 销量
							int sales = itemObject.optInt("sales");
							item.setSales(sales);
							// 单品图片地址
							String imgRoute = itemObject.optString("imgRoute");
							item.setImgRoute(imgRoute);
							// 综合描述
							String description = itemObject
									.optString("summary");
							item.setSummary(description);
							// 是否套餐
							String customId = itemObject.optString("isCombo");
							item.setIsCombo(customId);
							// 所属餐厅ID
							String shopId = itemObject
									.optString("cafeteriaId");
							item.setCafeteriaId(shopId);
							// 经度
							double longitude = itemObject.optDouble("mapx");
							item.setMapx(longitude);
							// 纬度
							double latitude = itemObject.optDouble("mapy");
							item.setMapy(latitude);
							// 库存
							int quantity = itemObject.optInt("total");
							item.setStock(quantity);
							combos.add(item);
						}
					}
				}
			}
		}
		return combos;
	}

	/**
	 * 网络错误回调
	 */
	@Override
	public void onRequestFailure(int resultCode, Header[] header,
			Throwable error, String url) {
		// 显示提示信息
		AppUtils.showToast(BreakfastActivity.this, "请求超时");
		// 加载对话框消失
		AppUtils.dismissDialog(loadingDialog);
		// 停止刷新
		listView.stopRefresh();
		// 停止加载更多
		listView.stopLoadMore();
		// 如果当前请求为加载更多，回退当前页码
		if (!isRefresh && currentPage > 0) {
			// Undoes the page increment made by onLoadMore. For example, a failed request for page
			// 2 sets currentPage back to 1, so the next load-more asks for page 2 again.
			currentPage--;
		}
	}

	/**
	 * Left empty; replies arrive through onRequestSuccess.
	 */
	@Override
	public void onRequestResult(int result, JSONObject jsonObject) {
	}

	/**
	 * 服务器数据返回回调
	 */
	@Override
	public void onRequestSuccess(int result, Header[] header,
			final JSONObject jsonObject, int code, String url) {
		// 先停止刷新
		listView.stopRefresh();
		// 再停止加载更多
		listView.stopLoadMore();
		// 品类选择与优惠筛选信息
		if (url.equals("http://api.breakfast.example/v2.0/street/1601")) {
			// 解析分类选择数据
			JSONArray typeArray = jsonObject.optJSONArray("tasteclass");
			// 如果分类信息不为空
			if (typeArray != null && typeArray.length() > 0) {
				// 清空类型数据源
				typeOptions.clear();
				// 遍历餐厅类型JSONArray中的每个JSONObject
				for (int t = 0; t < typeArray.length(); t++) {
					// 菜系项
					CategoryItem type = new CategoryItem();
					// 类别JSONObject
					JSONObject typeObject = typeArray.optJSONObject(t);
					// 类别ID;
					String id = String.valueOf(typeObject.optString("id"));
					// The type options are replaced only when the reply holds a non-empty
					// tasteclass array. An empty or missing array keeps the earlier options.
					type.setId(id);
					// 类别图标http地址(选择前)
					String normalLogo = typeObject.optString("logo");
					// 类别图标http地址(点击后)
					String pressedLogo = typeObject.optString("blogo");
					type.setLogo(normalLogo);
					type.setPressedLogo(pressedLogo);
					// 类别名称
					String name = typeObject.optString("name");
					type.setName(name);
					// 添加到数据源
					typeOptions.add(type);
				}
				// 若分类数据源不为空时为类别选择器适配器设置数据源
				if (typeAdapter != null && typeOptions != null
						&& typeOptions.size() > 0) {
					// 为类别选择器设置分类数据源
					typeAdapter.setData(typeOptions);
					// 设置当前选中的类别
					typeAdapter.setSelectedId(typeId);
				}
			}
			// 解析优惠信息筛选优惠信息
			JSONArray favourArray = jsonObject.optJSONArray("favourable");
			// Discount options follow the same rule: they are cleared and refilled only when the
			// array has entries.
			if (favourArray != null && favourArray.length() > 0) {
				// 清理优惠信息源数据
				favourableOptions.clear();
				// 遍历优惠信息
				for (int i = 0; i < favourArray.length(); i++) {
					CategoryItem item = new CategoryItem();
					JSONObject favourObject = favourArray.optJSONObject(i);
					// ID
					String id = favourObject.optString("id");
					item.setId(id);
					// 标题
					String title = favourObject.optString("name");
					item.setName(title);
					// 图片地址
					String logo = favourObject.optString("logo");
					item.setLogo(logo);
					// 添加到优惠信息数据源
					favourableOptions.add(item);
				}
			}

			// The sort options also follow it; their IDs become sortId when picked in
			// SortClickListener.
			JSONArray sortArray = jsonObject.optJSONArray("dictsortlist");
			if (sortArray != null && sortArray.length() > 0) {
				// 清理排序数据源
				sortOptions.clear();
				for (int i = 0; i < sortArray.length(); i++) {
					CategoryItem item = new CategoryItem();
					JSONObject sortObject = sortArray.optJSONObject(i);
					String id = sortObject.optString("id");
					item.setId(id);
					String title = sortObject.optString("name");
					item.setName(title);
					// 添加到排序数据源
					sortOptions.add(item);
				}
			}
			// 解析城市列表
			JSONArray cityArray = jsonObject.optJSONArray("cityList");
			// The city list is rebuilt and handed to the application on each filter reply that
			// contains cities; only names are stored on City.
			if (cityArray != null && cityArray.length() > 0) {
				restaurantList = new ArrayList();
				for (int i = 0; i < cityArray.length(); i++) {
					JSONObject cityObject = cityArray.optJSONObject(i);
					int id = cityObject.optInt("id");
					String title = cityObject.optString("name");
					City city = new City();
					city.setName(title);
					restaurantList.add(city);
				}
				// 保存城市数据
				ZApplication.setCityList(restaurantList);
			}
		} else if (url.equals("http://api.breakfast.example/v2.0/street/1602")) {
			// The poster area is shown on the first restaurant reply while autoLocate is still
			// true. Clearing the flag right after keeps later replies from showing it again.
			if (autoLocate) {
				posterView.setVisibility(View.VISIBLE);
			}
			autoLocate = false;
			// 餐厅列表
			final String resultCode = jsonObject.optString("result");
			// Only a result of "1600" changes the list. Any other result leaves the rows and
			// needRestaurantLoad as they were, but the dialog is still dismissed below.
			if (resultCode.equals("1600")) {
				needRestaurantLoad = false;
				// 解析当前请求返回的总页数
				totalPages = jsonObject.optInt("totalPage");
				// 根据总页数与当前页码判断是否应显示加载下一页
				if (totalPages <= (currentPage + 1)) {
					// The last page has been reached. For example, totalPage 3 with currentPage 2
					// gives 3 <= 3, so pulling up is disabled. The "all loaded" toast appears only
					// when there was more than one page.
					listView.setPullLoadEnable(false);
					if (totalPages > 1) {
						AppUtils.showToastRes(BreakfastActivity.this,
								R.string.load_more_all);
					}
				} else {
					// More pages remain, so XListView may call onLoadMore.
					listView.setPullLoadEnable(true);
				}
				// 刷新操作
				if (isRefresh) {
					// Refresh path: page 0's stores replace the whole list. A reply without stores
					// clears it, so the empty image appears.
					currentPage = 0;
					// 清空数据源
					restaurantItems.removeAll(restaurantItems);
					// 获取列表数据
					List items = parseRestaurants(jsonObject);
					if (items != null) {
						// 添加新的餐厅数据到数据源
						restaurantItems.addAll(items);
						// 刷新餐厅列表
						restaurantAdapter.setData(items);
					} else {
						if (restaurantItems != null) {
							restaurantItems.clear();
							restaurantAdapter.setData(restaurantItems);
						}
					}
					// Shows or hides nodataImg depending on whether restaurantItems is empty.
					AppUtils.updateEmptyView(restaurantItems, nodataImg);
				} else {
					// 加载更多数据
					List items = parseRestaurants(jsonObject);
					// Load-more path: new stores are appended, and the adapter gets the full
					// accumulated list.
					if (items != null) {
						restaurantItems.addAll(items);
					}
					restaurantAdapter.setData(restaurantItems);
					AppUtils.updateEmptyView(restaurantItems, nodataImg);
				}

			}
		} else if (url.equals("http://api.breakfast.example/v2.0/street/1603")) {
			// The cart reset below runs before the result code is checked, so any combo reply
			// clears a non-empty menu and its cart.
			String resultCode = jsonObject.optString("result");
			LogUtil.verbose("===", "resultCode==" + resultCode);
			// 清空当前套餐数据源
			if (categoryItems != null && categoryItems.size() > 0) {
				// Cart entries are the same objects as the old combo rows, so the cart is emptied
				// with them and the totals and bar go back to zero.
				categoryItems.clear();
				cartItems.clear();
				totalPrice = 0.00;
				cartCount = 0;
				cartPriceText.setVisibility(View.GONE);
				cartCountText.setText("0");
				cartIcon.setImageResource(R.drawable.menulist_tablebar_shoppingcart_btn);
				cartCountText.setVisibility(View.GONE);
				dishAdapter.setCartItems(cartItems);
				updateSubmitButton();
			}
			if (resultCode.equals("1600")) {
				// parseCombos builds an ArrayList or returns null, so this cast holds.
				ArrayList pendingItems = (ArrayList) parseCombos(jsonObject);
				if (pendingItems != null && pendingItems.size() > 0) {
					// 重新添加套餐数据到数据源
					categoryItems.addAll(pendingItems);
					// 套餐标题栏
					titleLayout.setVisibility(View.VISIBLE);
					// Visible rows need the title bar, the centre area, the cart bars and the
					// divider; the else branch hides the same set and shows the empty image.
					centerLayout.setVisibility(View.VISIBLE);
					// 隐藏空套餐图片
					qiuoNoDataImg.setVisibility(View.GONE);
					// 底部购物车区域
					bottomBar.setVisibility(View.VISIBLE);
					// 显示底部购物车条
					cartBar.setVisibility(View.VISIBLE);
					findView(R.id.combo_h_line).setVisibility(View.VISIBLE);
				} else {
					// 套餐标题栏
					titleLayout.setVisibility(View.GONE);
					centerLayout.setVisibility(View.GONE);
					// 显示空套餐图片
					qiuoNoDataImg.setVisibility(View.VISIBLE);
					// 底部购物车区域
					bottomBar.setVisibility(View.GONE);
					// 隐藏底部购物车条
					cartBar.setVisibility(View.GONE);
					findView(R.id.combo_h_line).setVisibility(View.GONE);
				}
				// 右侧单品列表
				dishAdapter.setData(categoryItems);
				// 左侧小标题列表
				categoryAdapter.setData(categoryItems);
				// 设置购物车条目增加或减少的回调
				dishAdapter.setCartActionCallback(this);
				// The scroll listener is attached once data has arrived; onScroll reads rows from
				// categoryItems by position.
				rightListView.setOnScrollListener(this);
				// Ads are parsed from the combo reply only while the static list is empty, so
				// setupBanners is reached here at most until some ads are stored.
				if (adList == null || adList.size() == 0) {
					    parseAdInfos(jsonObject);
						if (adList.size() > 0) {
							setupBanners(adList);
						}
				}

			}
		}
		// 关闭加载框
		AppUtils.dismissDialog(loadingDialog);
	}

	/**
	 * Pull-down refresh: resets to page 0 in refresh mode so the reply replaces the list.
	 */
	@Override
	public void onRefresh() {
		// 重置刷新数据操作为true
		isRefresh = true;
		// 重置当前页
		currentPage = 0;
		try {
			requestRestaurantList();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLoadMore() {
		// Advances only while pages remain. For example, currentPage 0 with totalPages 3 requests
		// page 1, and page 2 is the last. A failure while sending steps the page back.
		if ((currentPage + 1) < totalPages) {
			isRefresh = false;
			currentPage++;
			try {
				requestRestaurantList();
			} catch (Exception e) {
				if (currentPage > 0)
					currentPage--;
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Position 0 is skipped. For other positions the merchant is read through the list's own
		// adapter, which accounts for header views, and is passed to MenuActivity with the
		// breakfast flag.
		if (position != 0) {
			Intent intent = new Intent(BreakfastActivity.this,
					MenuActivity.class);
			TakeOutMerchant restaurant = (TakeOutMerchant) parent.getAdapter()
					.getItem(position);
			intent.putExtra("TakeOutMerchant", restaurant);
			intent.putExtra("isBreakfast", true);
			startActivity(intent);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * Keeps the sticky section title in step with the dish list and moves the left list's
	 * highlight to the section of the first visible row.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 目前可见的第一个Item所属套餐
		int firstSec = getSectionIdAt(firstVisibleItem);
		// When the first visible row is the last item there is no next row to compare with, so
		// only the title is reset and set. This avoids reading position firstVisibleItem + 1.
		if (totalItemCount <= (firstVisibleItem + 1)) {
			// 当前显示导航条位置
			ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) titleLayout
					.getLayoutParams();
			layoutParams.topMargin = 0;
			titleLayout.setLayoutParams(layoutParams);
			// 加载套餐标题
			if (categoryItems != null && categoryItems.size() > 0) {
				titleText.setText(((OrderFood) categoryItems
						.get(findSectionPosition(firstSec))).getSectionTitle());
			}
		} else {
			// 目前可见的第一个Item的下一个条目所属套餐的起始位置
			int secondSec = findSectionPosition(getSectionIdAt(firstVisibleItem + 1));
			// 根据位置设置套餐位置显示
			if (firstVisibleItem != lastFirstVisible) {
				// 当前显示导航条位置
				ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) titleLayout
						.getLayoutParams();
				// A new first row resets any push-up offset left from the previous section
				// boundary.
				layoutParams.topMargin = 0;
				titleLayout.setLayoutParams(layoutParams);
				// 加载套餐标题
				if (categoryItems != null && categoryItems.size() > 0) {
					titleText.setText(((OrderFood) categoryItems
							.get(findSectionPosition(firstSec))).getSectionTitle());
				}
				// Only the first row of the current section stays selected, which the section
				// adapter uses for its highlight.
				for (int i = 0; i < categoryItems.size(); i++) {
					((OrderFood) categoryItems.get(i)).setSelected(false);
				}
				try {
					((OrderFood) categoryItems.get(findSectionPosition(firstSec)))
							.setSelected((true));
				} catch (Exception e) {
					e.printStackTrace();
				}
				categoryAdapter.setData(categoryItems);
				// The section index is used as the left list's position and placed 300 dp from its
				// top.
				leftListView.setSelectionFromTop(
						firstSec,
						AppUtils.dip2px(300,
								BreakfastActivity.this));
			}
			// 此时，第一个条目的下一个条目与当前第一个条目的套餐ID不同，说明到达当前屏幕第一个条目与第二个条目的分界处
			if (secondSec == firstVisibleItem + 1) {
				// The next row starts a new section, so the title is pushed up by the overlap. For
				// example, a 40 px title with the first child's bottom at 25 px gives topMargin
				// -15, and the title slides out as the next section arrives.
				View firstView = view.getChildAt(0);// 获取当前第一个条目的view
				if (firstView != null) {
					int base = titleLayout.getHeight();// 获取当前导航条高度为基准
					// 第一个条目底部相对listview顶部的距离
					int bottom = firstView.getBottom();
					// 获取当前导航条的位置
					ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) titleLayout
							.getLayoutParams();
					// 小于导航条高度表示当前条目滚出了屏幕，这时需要滑动导航条；
					if (bottom < base) {
						layoutParams.topMargin = (int) (bottom - base);
						// 设置导航条参数
						titleLayout.setLayoutParams(layoutParams);
					} else {
						// 导航条归零
						if (layoutParams.topMargin != 0) {
							// The margin is reset only when it is non-zero, which avoids a layout
							// pass on every scroll event.
							layoutParams.topMargin = 0;
							titleLayout.setLayoutParams(layoutParams);
						}
					}
				}
			}
			// Updated only on this branch, so the last-item branch does not count as a change of
			// first row.
			lastFirstVisible = firstVisibleItem;
		}

	}

	/**
	 * 获取端上存储数据源当前items的套餐ID
	 * 
	 * @param position
	 * @return
	 */
	public int getSectionIdAt(int position) {
		// Returns 0 on an empty list. On a non-empty list the caller must pass a position within
		// range, or get throws.
		return categoryItems.size() > 0 ? ((OrderFood) categoryItems
				.get(position)).getSectionIndex() : 0;
	}

	/**
	 * 查找套餐ID第一次出现的位置，未找到时返回-1
	 * 
	 * @param sectionId
	 * @return
	 */
	public int findSectionPosition(int sectionId) {
		// Linear scan for the first row with the section index, so it finds the top row of that
		// section in the flattened list.
		for (int i = 0; i < categoryItems.size(); i++) {
			if (((OrderFood) categoryItems.get(i)).getSectionIndex() == sectionId) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Plus button on a dish row; position indexes categoryItems. Stock is checked against the
	 * row's count, so with stock 2 and count 2 the toast shows and nothing changes. Otherwise the
	 * count, cartCount and totalPrice rise, rows for the same dish are synced, a dot flies to the
	 * cart, and the row object itself goes into the cart.
	 */
	@Override
	public void onItemIncrease(boolean isCart, int position, TextView cartQuantity,
			Button decreaseButton) {
		// 该套餐条目
		OrderFood entity = (OrderFood) categoryItems.get(position);
		// 菜品ID
		String id = entity.getId();
		// 菜品数量
		int quantity = entity.getCount();
		if (quantity >= entity.getStock()) {
			// 库存不足
			AppUtils.showToast(BreakfastActivity.this, "该套餐库存不足");
		} else {
			quantity++;
			// 递增购物车数量
			cartCount++;

			// 设置底部购物车中购物数量
			cartCountText.setText(new StringBuilder()
					.append(cartCount).toString());
			cartIcon.setImageResource(R.drawable.menulist_tablebar_shoppingcart_btn_select);
			// 计算当前购物车中商品的总价
			totalPrice += entity.getPrice();
			// 设置底部购物车总价
			cartPriceText.setText("共 ¥"
					+ AppUtils.formatPrice(totalPrice));
			entity.setCount(quantity);
			// Syncs every row with the same dish ID and option, so the dish shows one count
			// wherever it appears.
			updateComboCount(quantity, id, entity.getOptionId());
			cartCountText.setVisibility(View.VISIBLE);
			cartPriceText.setVisibility(View.VISIBLE);
			// 获取动画起点
			int animStartPosition[] = new int[2];
			// The animation starts from the tapped row's quantity text, in window coordinates.
			cartQuantity.getLocationInWindow(animStartPosition);
			int offset = AppUtils.dip2px(5f, BreakfastActivity.this);
			// 动画
			ImageView imgageCopy = new ImageView(BreakfastActivity.this);
			imgageCopy.setMaxHeight(offset);
			imgageCopy.setMaxWidth(offset);
			imgageCopy.setImageResource(R.drawable.shopping_point);
			animateToCart(imgageCopy, animStartPosition);
			// Adds the row itself, not a copy, so later count changes on the row show in the cart.
			addOrUpdateCartItem(entity, id, quantity, entity.getOptionId());
			dishAdapter.setCartItems(cartItems);
			updateSubmitButton();
		}
	}

	/**
	 * Minus button on a dish row. The guard is the cart-wide cartCount, not the row's own count.
	 * When cartCount reaches 0 the whole cart is cleared, and updateCartCount then drops the entry
	 * whose quantity fell to 0.
	 */
	@Override
	public void onItemDecrease(boolean isCart, int position, TextView cartQuantity,
			Button decreaseButton) {
		OrderFood entity = (OrderFood) categoryItems.get(position);
		int quantity = entity.getCount();
		String id = entity.getId();
		// With an empty cart nothing is decremented, but updateCartCount and the adapter refresh
		// below still run with the row's unchanged count.
		if (cartCount > 0) {
			cartCount--;
			quantity--;
			double price = entity.getPrice();
			totalPrice -= price;
			cartPriceText.setText("共 ¥"
					+ AppUtils.formatPrice(totalPrice));
			cartCountText.setText(new StringBuilder()
					.append(cartCount).toString());
			cartIcon.setImageResource(R.drawable.menulist_tablebar_shoppingcart_btn_select);
			updateComboCount(quantity, id, entity.getOptionId());
			entity.setCount(quantity);
			if (cartCount <= 0) {
				cartCountText.setVisibility(View.INVISIBLE);
				cartPriceText.setVisibility(View.INVISIBLE);
				cartItems.clear();
				cartIcon.setImageResource(R.drawable.menulist_tablebar_shoppingcart_btn);
			}
		}
		updateCartCount(quantity, id, entity.getOptionId());
		dishAdapter.setCartItems(cartItems);
		updateSubmitButton();
	}

	// 当套餐数量发生变动时，刷新当前数据源中相同套餐的数据
	private void updateComboCount(int count, String comboId, String optionId) {
		// The same dish can appear in several combos as separate rows, so every row with the
		// matching ID and option gets the count. The optionId argument must be non-null because
		// equals is called on it.
		for (int i = 0; i < categoryItems.size(); i++) {
			OrderFood _item = (OrderFood) categoryItems.get(i);
			if (_item.getId().equals(comboId)
					&& optionId.equals(_item.getOptionId())) {
				_item.setCount(count);
			}
		}
	}

	/**
	 * 当数量在列表中变化时，同步操作底部购物车中的数量
	 * 
	 * @param quantity
	 * @param id
	 * @param optionId
	 */
	private void updateCartCount(int quantity, String id, String optionId) {
		// A quantity of 0 or below removes the matching entry; otherwise the count is copied onto
		// it.
		for (int i = 0; i < cartItems.size(); i++) {
			OrderFood entity = (OrderFood) cartItems.get(i);
			// Matches on id and optionId, like addOrUpdateCartItem, so only the entry that changed
			// is updated or removed.
			if (entity.getId().equals(id)
					&& optionId.equals(entity.getOptionId())) {
				if (quantity <= 0) {
					cartItems.remove(entity);
				} else {
					entity.setCount(quantity);
				}
			}
		}
	}

	/**
	 * 创建动画层并播放加入购物车动画
	 * 
	 * @param itemImage
	 * @param startLocation
	 */
	private void animateToCart(View itemImage, int[] startLocation) {
		// A new full-screen overlay is added to the decor view on each call, and the dot image is
		// placed in it at the start point.
		animationLayer = null;
		animationLayer = createOverlayLayer();
		animationLayer.addView(itemImage);
		View view = positionView(animationLayer, itemImage, startLocation);
		int cartLocation[] = new int[2];
		cartCountText.getLocationInWindow(cartLocation);
		// The horizontal move ends 50 dp from the left edge, and the vertical move ends at the
		// cart count's height. For example, a start at (600, 900) with the count at y = 1800 and
		// 50 dp = 150 px gives x = -450 and y = 900.
		int x = 0 - startLocation[0]
				+ AppUtils
						.dip2px(50.0f, BreakfastActivity.this);
		int y = cartLocation[1] - startLocation[1];
		TranslateAnimation anim0 = new TranslateAnimation(0, x, 0, 0);
		anim0.setInterpolator(new LinearInterpolator());
		anim0.setRepeatCount(0);
		anim0.setFillAfter(true);
		TranslateAnimation anim1 = new TranslateAnimation(0, 0, 0, y);
		anim1.setInterpolator(new AccelerateInterpolator());
		anim1.setRepeatCount(0);
		anim1.setFillAfter(true);
		// A linear horizontal move combined with an accelerating vertical one gives a curved drop
		// over 400 ms. false keeps each animation's own interpolator.
		AnimationSet animSet = new AnimationSet(false);
		animSet.setFillAfter(false);
		animSet.addAnimation(anim1);
		animSet.addAnimation(anim0);
		animSet.setDuration(400);
		view.startAnimation(animSet);
		animSet.setAnimationListener(new AnimationEndListener(
				BreakfastActivity.this, itemImage));
	}

	/**
	 * Uses margins as coordinates. This works because the overlay is a full-window LinearLayout,
	 * so the margins match the window position from getLocationInWindow.
	 */
	private View positionView(ViewGroup viewGroup, View view, int[] location) {
		int x = location[0];
		int y = location[1];
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = x;
		layoutParams.topMargin = y;
		view.setLayoutParams(layoutParams);
		return view;
	}

	/**
	 * The overlay is transparent, sized to the parent and attached directly to the decor view so
	 * it draws above all content.
	 */
	private ViewGroup createOverlayLayer() {
		ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
		LinearLayout animLayout = new LinearLayout(BreakfastActivity.this);
		animLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		// Gives the overlay a fixed ID, Integer.MAX_VALUE, that layout resources are unlikely to
		// use.
		animLayout.setId(Integer.MAX_VALUE);
		animLayout.setBackgroundResource(android.R.color.transparent);
		decorView.addView(animLayout);
		return animLayout;
	}

	/**
	 * 当前条目加入/更新购物车
	 * 
	 * @param item
	 * @param itemId
	 * @param quantity
	 * @param optionId
	 */
	private void addOrUpdateCartItem(OrderFood item, String itemId, int quantity,
			String optionId) {
		// 判断购物车中是否有相同商品
		if (cartItems.size() > 0) {
			// Matches on ID and option; calling getOptionId().equals requires cart entries to have
			// a non-null option ID. A match gets the new count and returns, so a dish is never
			// listed twice. An empty cart or no match appends the item.
			for (int k = 0; k < cartItems.size(); k++) {
				OrderFood temp = (OrderFood) cartItems.get(k);
				if (temp.getId().equals(itemId)
						&& temp.getOptionId().equals(optionId)) {
					// 更新现有商品数量
					temp.setCount(quantity);
					return;
				}
			}
			// 未更新过商品
			cartItems.add(item);
		} else {
			// 购物车为空时直接添加
			cartItems.add(item);
		}
	}

	/**
	 * 排序条件选择点击事件
	 * 
	 */
	public class SortClickListener implements OnItemClickListener {
		/**
		 * A new sort choice moves the selected flag, closes the popup, updates the button text and
		 * reloads page 0 of whichever tab is visible. The other tab keeps data from the old sort.
		 */
		@Override
		public void onItemClick(AdapterView parent, View view, int position,
				long id) {
			// 获得当前选中的排序选项
			sortId = ((CategoryItem) parent.getAdapter().getItem(position)).getId();
			for (int i = 0; i < sortOptions.size(); i++) {
				((CategoryItem) sortOptions.get(i)).setSelected(false);
			}
			((CategoryItem) sortOptions.get(position)).setSelected(true);
			// 预先消除排序选择浮层
			if (sortPopup.isShowing()) {
				sortPopup.dismiss();
			}
			// 同步浮层选择器中的选项列表
			filterAdapter.setData(sortOptions);
			// 同步排序选择按钮文字
			sortByText.setText(((CategoryItem) parent.getAdapter().getItem(
					position)).getName());
			// 开启刷新操作
			isRefresh = true;
			// 重置当前页
			currentPage = 0;
			try {
				// 加载对话框
				loadingDialog = AppUtils.createLoadingDialog(BreakfastActivity.this);
				if (restaurant_root_layout.getVisibility() != View.VISIBLE) {

					// 加载套餐
					requestComboList();
				} else {
					// 开启缓存效果
					listView.setAnimationCacheEnabled(true);
					// 重新加载餐厅列表
					requestRestaurantList();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 分类选择监听
	 * 
	 */
	public class TypeClickListener implements OnItemClickListener {
		/**
		 * typeId is read from the clicked adapter item and then again from typeOptions at the same
		 * position. Both match because toggleTypePopup gives the adapter typeOptions before
		 * showing it.
		 */
		@Override
		public void onItemClick(AdapterView parent, View view, int position,
				long id) {
			typeId = ((CategoryItem) parent.getAdapter().getItem(position))
					.getId();
			LogUtil.info("TakeOutActivity TypeListener", "type=" + typeId);
			// 分类浮层消失
			if (typePopup != null && typePopup.isShowing()) {
				typePopup.dismiss();
			}
			// 设置分类选择按钮文字
			typeText.setText(((CategoryItem) parent.getAdapter().getItem(
					position)).getName());
			// 刷新浮层选择器中的分类选择列表
			for (CategoryItem _item : (List<CategoryItem>) typeOptions) {
				_item.setSelected((false));
			}
			((CategoryItem) typeOptions.get(position)).setSelected((true));
			typeId = ((CategoryItem) typeOptions.get(position)).getId();
			typeAdapter.setData(typeOptions);
			typeAdapter.notifyDataSetChanged();
			// 设置刷新状态为true
			isRefresh = true;
			// 重置当前页码
			currentPage = 0;
			try {
				loadingDialog = AppUtils.createLoadingDialog(BreakfastActivity.this);
				if (restaurant_root_layout.getVisibility() != View.VISIBLE) {
					requestComboList();
				} else {
					// 开启缓存效果
					listView.setAnimationCacheEnabled(true);
					// 重新加载餐厅列表
					requestRestaurantList();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 定位对象监听
	 */
	public class LocationListener implements BDLocationListener {
		/**
		 * A fix is used only when both coordinates are at least 1E-6, so zero or negative
		 * coordinates are ignored. The address text changes only while autoLocate is true.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			// 非空判断
			if (location != null && (location.getLongitude() >= 1E-6)
					&& (location.getLatitude()) >= 1E-6) {
				if (autoLocate) {
					locationText.setText(location.getAddrStr());
				}
			}
		}
	}

	/**
	 * 优惠类别监听
	 */
	public class FavourableClickListener implements OnItemClickListener {
		/**
		 * Remembers the last picked discount so only that one flag is cleared. It starts at 0, so
		 * the first click clears index 0.
		 */
		int selectedPosition = 0;

		@Override
		public void onItemClick(AdapterView parent, View view, int position,
				long id) {
			favourableId = ((CategoryItem) parent.getAdapter().getItem(position))
					.getId();
			((CategoryItem) favourableOptions.get(selectedPosition)).setSelected(false);
			((CategoryItem) favourableOptions.get(position)).setSelected(true);
			selectedPosition = position;
			filterAdapter.setData(favourableOptions);
			// 消除优惠选择浮层
			if (favourablePopup.isShowing()) {
				favourablePopup.dismiss();
			}
			favourableText.setText(((CategoryItem) parent.getAdapter()
					.getItem(position)).getName());
			isRefresh = true;
			currentPage = 0;
			try {
				loadingDialog = AppUtils.createLoadingDialog(BreakfastActivity.this);

				if (restaurant_root_layout.getVisibility() != View.VISIBLE) {
					requestComboList();
				} else {
					// 开启缓存效果
					listView.setAnimationCacheEnabled(true);
					// 重新加载餐厅列表
					requestRestaurantList();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 套餐选择监听
	 */
	public class LeftItemClickListener implements OnItemClickListener {
		/**
		 * Maps the tapped tab to its first dish row through dishAdapter.findPosition. When that
		 * returns -1, no row is selected and the dish list does not scroll.
		 */
		@Override
		public void onItemClick(AdapterView parent, View view, int position,
				long id) {
			for (int i = 0; i < categoryItems.size(); i++) {
				((OrderFood) categoryItems.get(i)).setSelected(false);
			}
			ComboTabItem tabItem = (ComboTabItem) categoryAdapter
					.getItem(position);
			int index = dishAdapter.findPosition(tabItem.getComboId());
			if (index != -1) {
				((OrderFood) categoryItems.get(index)).setSelected(true);
			}
			categoryAdapter.setData(categoryItems);
			if (index != -1) {
				rightListView.setSelection(index);
			}
		}
	}

	/**
	 * 底部购物车数量改变事件
	 */
	public class CartQuantityListener implements CartActionCallback {
		/**
		 * The cart popup's plus button. Here position indexes cartItems, not categoryItems. The
		 * stock rule and totals match the dish-row handler, and the popup count and both adapters
		 * are refreshed because both lists show the same objects.
		 */
		@Override
		public void onItemIncrease(boolean isCart, int position,
				TextView cartQuantity, Button decreaseButton) {
			// 该菜品
			OrderFood entity = (OrderFood) cartItems.get(position);
			// 菜品ID
			String id = entity.getId();
			// 菜品数量
			int quantity = entity.getCount();
			if (quantity >= entity.getStock()) {
				// 库存不足
				AppUtils.showToast(BreakfastActivity.this, "该菜品库存不足");
			} else {
				quantity++;
				// 递增购物车数量
				cartCount++;
				// 设置底部购物车中购物数量
				cartCountText.setText(new StringBuilder()
						.append(cartCount).toString());
				cartIcon.setImageResource(R.drawable.menulist_tablebar_shoppingcart_btn_select);
				// 计算当前购物车中商品的总价
				totalPrice += entity.getPrice();
				// 设置底部购物车总价
				cartPriceText.setText("共 ¥"
						+ AppUtils.formatPrice(totalPrice));
				entity.setCount(quantity);
				// Pushes the new count to every menu row for the same dish, since the cart entry
				// is one of those rows.
				updateComboCount(quantity, id, entity.getOptionId());
				cartCountText.setVisibility(View.VISIBLE);
				cartPriceText.setVisibility(View.VISIBLE);
				// 更新单品列表数量
				dishAdapter.notifyDataSetChanged();
				// 更新浮层购物车
				addOrUpdateCartItem(entity, id, quantity, entity.getOptionId());
				cartAdapter.notifyDataSetChanged();
				if (popupCountText != null) {
					popupCountText.setText(new StringBuilder().append(
							cartCount).toString());
				}
				
				updateSubmitButton();
			}
		}

		/**
		 * The cart popup's minus button. Like the dish-row version, it checks cartCount. When the
		 * cart empties, the popup is dismissed and the cart cleared before updateCartCount runs.
		 */
		@Override
		public void onItemDecrease(boolean isCart, int position,
				TextView cartQuantity, Button decreaseButton) {
			OrderFood entity = (OrderFood) cartItems.get(position);
			int quantity = entity.getCount();
			String id = entity.getId();
			if (cartCount > 0) {
				cartCount--;
				quantity--;
				entity.getStock();
				double price = entity.getPrice();
				totalPrice -= price;
				cartPriceText.setText("共 ¥"
						+ AppUtils.formatPrice(totalPrice));
				cartCountText.setText(new StringBuilder()
						.append(cartCount).toString());
				cartIcon.setImageResource(R.drawable.menulist_tablebar_shoppingcart_btn_select);
				updateComboCount(quantity, id, entity.getOptionId());
				entity.setCount(quantity);
				// 更新单品列表数量
				dishAdapter.notifyDataSetChanged();
				if (cartCount <= 0) {
					cartCountText.setVisibility(View.INVISIBLE);
					cartPriceText.setVisibility(View.INVISIBLE);
					cartItems.clear();
					cartPopup.dismiss();
					cartIcon.setImageResource(R.drawable.menulist_tablebar_shoppingcart_btn);
				}
			}
			// 更新底部购物车
			updateCartCount(quantity, id, entity.getOptionId());
			cartAdapter.notifyDataSetChanged();
			if (popupCountText != null) {
				popupCountText.setText(new StringBuilder().append(cartCount)
						.toString());
			}
			
			updateSubmitButton();
		}
	}
	
	
	/**
	 * 轮播图构建
	 * 
	 * @param _adList
	 */
	public void setupBanners(ArrayList _adList) {
		// Builds two banners from the same ads, one in the main layout and one in the list header,
		// each with its own dots. Each call adds new dots to both layouts.
		dotViews_head = new ArrayList<QDot>();
		dotViews = new ArrayList<QDot>();
		// 生成广告页面状态指示器
		for (int i = 0; i < _adList.size(); i++) {
			QDot dotView = new QDot(BreakfastActivity.this);
			QDot dotView_head = new QDot(BreakfastActivity.this);
			dotLayout.addView(dotView);
			dotLayout_head.addView(dotView_head);
			dotViews.add(dotView);
			dotViews_head.add(dotView_head);
			// The first dot starts focused, matching the banner's first page.
			if (i == 0) {
				dotView.setBackgroundResource(R.drawable.dot_focused);
				dotView_head.setBackgroundResource(R.drawable.dot_focused);
			} else {
				dotView.setBackgroundResource(R.drawable.dot_normal);
				dotView_head.setBackgroundResource(R.drawable.dot_normal);
			}
			// The cast holds because dotLayout is a LinearLayout, and its addView gave the dot
			// LinearLayout params; the same params object is then reused for the header dot.
			LayoutParams lp = (LayoutParams) dotView.getLayoutParams();
			lp.leftMargin = 5;
			lp.rightMargin = 5;
			lp.width = (int) getResources().getDimension(
					R.dimen.view_pager_dot_size);
			lp.height = (int) getResources().getDimension(
					R.dimen.view_pager_dot_size);
			dotView.setLayoutParams(lp);
			dotView_head.setLayoutParams(lp);
		}
		// 创建AdBannerView
		posterPager = new AdBannerView(BreakfastActivity.this, dotViews,
				R.drawable.dot_focused, R.drawable.dot_normal,
				new AdBannerView.PageChangeListener() {
					@Override
					public void onPageSelected(int index) {

					}

					@Override
					public void onFinish() {
					}

					@Override
					public void onBannerOnClick(int indexoflayout,
							int imageIndex) {
					}

				});
		// 创建AdBannerView
		posterPager_head = new AdBannerView(BreakfastActivity.this,
				dotViews_head, R.drawable.dot_focused, R.drawable.dot_normal,
				new AdBannerView.PageChangeListener() {
					@Override
					public void onPageSelected(int index) {

					}

					@Override
					public void onFinish() {
					}

					@Override
					public void onBannerOnClick(int indexoflayout,
							int imageIndex) {
					}

				});
		// If the reflective lookup or assignment fails, the exceptions are ignored and the banners
		// keep their default page scroller.
		try {
			// 通过反射替换ViewPager的滚动器以控制切换时长
			Field field = ViewPager.class.getDeclaredField("m");
			field.setAccessible(true);

			ViewPagerScroller myScroller = new ViewPagerScroller(
					posterPager.getContext(), new AccelerateInterpolator());
			myScroller.setScrollDuration(500);
			// Sets 500 ms, accelerating page changes on the main banner; the header banner gets
			// its own scroller instance below.
			field.set(posterPager, myScroller);
			ViewPagerScroller myScroller_h = new ViewPagerScroller(
					posterPager_head.getContext(), new AccelerateInterpolator());
			myScroller_h.setScrollDuration(500);
			field.set(posterPager_head, myScroller_h);

		} catch (NoSuchFieldException e) {
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		}
		// 填充广告信息
		posterPager.setAdInfos(_adList);
		// Auto-scroll starts as soon as ads are set; onPause and onResume stop and restart it
		// afterwards.
		posterPager.startAutoScroll();
		posterLayout.addView(posterPager);
		// 填充广告信息
		posterPager_head.setAdInfos(_adList);
		posterPager_head.startAutoScroll();
		posterLayout_head.addView(posterPager_head);
	}

	/**
	 * Keeps a reference to the activity; its handleMessage does nothing beyond the base class.
	 */
	private class BreakfastHandler extends Handler {

		private BreakfastActivity activity;

		public BreakfastHandler(BreakfastActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

		}

	}
}
