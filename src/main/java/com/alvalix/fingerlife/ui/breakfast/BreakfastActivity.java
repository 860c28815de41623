/*
 * Runs a breakfast screen with two tabs: a combo tab that lists dishes grouped by day, with a
 * pinned day title, a day side menu and a cart, and a restaurant tab that lists merchants with
 * pull-to-refresh and paging. initView finds the views and builds the combo adapters over the
 * shared foodLists, setListener wires the clicks, and setOthers builds the three filter popups,
 * requests the filter options and, when an address is already known, the combo list. Every HTTP
 * reply arrives in onSuccess or onFailure, which branch on the action string. The sort, type and
 * favorable filters are held in fields and sent with both list requests; changing one resets
 * paging and reloads the visible tab. Cart state is split across foodLists counts, selectorFoods
 * entries, shoppingCount and priceCount, which the menu and cart-popup add/cut handlers keep in
 * step.
 */
package com.alvalix.fingerlife.ui.breakfast;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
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
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.loopj.android.http.RequestParams;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.BreakfastComboItemAdapter;
import com.alvalix.fingerlife.adapter.BreakfastFoodListAdapter;
import com.alvalix.fingerlife.adapter.BreakfastSideMenuAdapter;
import com.alvalix.fingerlife.adapter.MyTopGridViewAdapter;
import com.alvalix.fingerlife.adapter.TakeOutMerchantAdapter;
import com.alvalix.fingerlife.adapter.TakeOutSortByAdapter;
import com.alvalix.fingerlife.constants.AppHolder;
import com.alvalix.fingerlife.entity.Favorable;
import com.alvalix.fingerlife.entity.Food;
import com.alvalix.fingerlife.entity.History;
import com.alvalix.fingerlife.entity.Poster;
import com.alvalix.fingerlife.entity.TakeOutMerchant;
import com.alvalix.fingerlife.entity.TakeOutSelector;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.listener.ShoppingForAddAndCut;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.ui.common.HomeSearchInitActivity;
import com.alvalix.fingerlife.ui.login.LoginActivity;
import com.alvalix.fingerlife.ui.takeout.GetTakeOutForPositionActivity;
import com.alvalix.fingerlife.ui.takeout.MenuActivity;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.FixedSpeedScroller;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.view.QDot;
import com.alvalix.fingerlife.view.RollViewPager;
import com.alvalix.fingerlife.view.RollViewPager.OnPagerClickCallback;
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
 * The activity is its own click, HTTP, XListView, item-click, scroll and cart listener, so
 * callbacks such as onClick and onSuccess tell their sources apart by view id or action string.
 */
public class BreakfastActivity extends BaseActivity implements OnClickListener,
    HttpResponse, IXListViewListener, OnItemClickListener, OnScrollListener,
    ShoppingForAddAndCut {
  private ImageButton back;// 返回
  private TextView title;// 标题
  private TextView rightListTitle;// 右边的List的头部
  /**
   * Request code for the manual position picker; its result is handled in onActivityResult, which
   * resets the filters and reloads both tabs.
   */
  private static final int REQUESTCODE = 0X111;// 请求码
  /**
   * Stays true until a position is picked by hand or the first restaurant reply arrives; while
   * true, that reply reveals poster_parent and MyLocationListenner may overwrite the address
   * label.
   */
  private boolean isFirst = true;// 是否第一次进入(服务于定位)
  private boolean isFirstCombo = true;// 是否第一次进入套餐(服务于定位)
  /**
   * Cleared by the first successful restaurant reply, so selecting the restaurant tab triggers a
   * load only until one has succeeded.
   */
  private boolean isFirstRestaurant = true;// 是否第一次进入餐厅
  /**
   * Static, so posters parsed by one instance remain for the next; setOthers shows them at once,
   * and the combo reply parses new ones only while this list is null or empty.
   */
  public static ArrayList<Poster> adImagesTakeout;// 网络轮播的集合----
  private List<History> citys = null;// 城市集合

  /**
   * True for a full reload from page 0 that replaces the restaurant list; false for a load-more
   * that appends to it.
   */
  private boolean isRefresh = true;// 是否刷新
  /**
   * Zero-based page sent as currentPage; onLoadMore raises it and onFailure lowers it again after
   * a failed load-more.
   */
  private int pageNum = 0;// 请求页号
  /**
   * Page count from the last successful restaurant reply; onLoadMore asks for another page only
   * while pageNum + 1 is below it.
   */
  private int totalPage = 0;// 总页数
  private RollViewPager rViewPager;// 轮播ViewPager
  private RollViewPager rHeaderViewPager;// 列表头部中的轮播ViewPager
  private String longitude = null;
  private String latitude = null;
  private LinearLayout mDotLayout; // Dots layout 轮播
  private LinearLayout mViewPagerLayout; // ViewPager layout 轮播
  private FrameLayout viewPagerLayout;
  private LinearLayout mHeaderDotLayout;// 列表头部轮播的Dots layout
  private LinearLayout mHeaderViewPagerLayout;// 列表头部轮播的ViewPager layout
  private FrameLayout viewPagerHeaderLayout;
  private ArrayList<View> dots;
  private ArrayList<View> hdots;
  private ImageView nodata_img;// 餐厅无数据提示
  private ImageView week_nodata_img;// 套餐无数据提示
  long lastClick;// 上次点击提交的时间
  private View poster_parent = null;// 轮播父布局
  private View topAniView = null;// 整个头部布局
  private TextView tv_sortBy = null;// 排序
  private TextView tv_type = null;// 类型
  private TextView tv_fav = null;// 优惠

  /**
   * Default sort id, also restored when a position is picked by hand; sent as dictSortId.
   */
  private String order = "mr";// 排序方式

  /**
   * type and favorable start empty and are sent as given, as dictCafeteriaId and cateSubtractId,
   * until a popup item is chosen.
   */
  private String type = "";// 送餐类型
  private String favorable = "";// 优惠

  private Dialog dialog = null;
  private ArrayList<TakeOutSelector> takeoutSortByData = null;
  private List<TakeOutSelector> takeoutType = null;
  private ArrayList<TakeOutSelector> takeoutSortfavorable = null;

  private ListView popListView = null;// 下拉ListView
  private ListView popListViewFav = null;

  private GridView SortGridViewForType = null;// 下拉GridVIew
  private PopupWindow popWindowForSortBy = null;// 综合排序
  private PopupWindow popWindowForFav = null;// 优惠
  private PopupWindow popWindowForType = null;// 送餐类型

  private View view_take_sortby = null;// 综合排序
  private View view_takeout_type = null;// 送餐类型
  private View view_takeout_favorable = null;// 全部优惠

  private ImageButton takeout_search = null;// 搜索按钮
  private TextView takeout_navigationbar_positioni = null;// 导航头部点击定位按钮
  private View for_head_layout = null;// 切换栏部布局

  private ImageButton takeout_poster_close = null;// 关闭轮播
  private ImageButton takeout_header_poster_close = null;// 关闭轮播在List中的

  private XListView tackoutListView = null;// 餐厅信息列表
  private TakeOutMerchantAdapter mTakeOutMerchantAdapter = null;// 餐厅适配
  private TakeOutSortByAdapter mTakeOutSortByAdapter = null;// 综合排序和全部优惠的适配

  private LinearLayout titleLayout;// 右侧List的头部
  private MyTopGridViewAdapter myTopGridViewAdapter = null;// 送餐类型适配
  private View topView = null;// 三个按钮背景颜色布局

  private List<TakeOutMerchant> takeOutMerchantsLists = null;// 餐厅信息集合
  private ListView leftListView = null;// 套餐左侧栏
  private BreakfastSideMenuAdapter mLeftListViewAdapter = null;
  private ListView mRightListView = null;// 套餐内容Listview
  private BreakfastComboItemAdapter mRightMenuAdapter = null;// 套餐内容适配
  private double startSendPrice = 0;// 起送价
  private Button submit = null;// 提交订单
  /**
   * Running cart total: add adds one unit's price and cut subtracts it, so it is only reset to 0
   * by clear-all.
   */
  private double priceCount = 0.00;// 总价
  private View center_liner = null;// 中间分割线

  private RelativeLayout comboLayout;
  private LinearLayout comboSelector;
  private RelativeLayout restaurantLayout;
  private View headerLayout;
  private LinearLayout restaurantSelector;
  private TextView comboText;
  private TextView restaurantText;

  private LinearLayout comboHeaderSelector;
  private RelativeLayout comboHeaderLayout;
  private LinearLayout restaurantHeaderSelector;
  private RelativeLayout restaurantHeaderLayout;
  private TextView comboHeaderText;
  private TextView restaurantHeaderText;

  // 完成动画的一些数据
  private ViewGroup anim_mask_layout;// 动画层
  private LeftListViewItemListener leftListener;// 左侧ListViewItem监听器
  /**
   * Starts at -1 so the first onScroll always counts as a change of top row and sets the title and
   * side-menu highlight.
   */
  private int lastFirstVisibleItem = -1;// 上次第一个可见条目的位置

  private static final int RESULTCODE_ORDERDETAIL = 0X220;
  /**
   * Counts units, not distinct dishes: two of one combo and one of another give 3.
   */
  private int shoppingCount = 0;// 购物车内的菜品数量
  private TextView tv_shoppingCount = null;
  private ImageView shoppingCart = null;
  private TextView tv_shoppingPrice = null;// 价格
  /**
   * Cart entries, at most one per id and date; an entry is the same Food object as the menu row it
   * was first added from.
   */
  private ArrayList<Food> selectorFoods = null;
  private View shoppingList = null;// 购物车
  private View top_parent = null;// 购物列表父布局
  private TextView tv_pop_shoppingCount = null;// 这是购物数量提示
  private PopupWindow popWindow = null;// 显示地方
  private BreakfastFoodListAdapter foodListAdapter = null;
  /**
   * Add/cut handler for the cart popup, whose positions index selectorFoods rather than foodLists.
   */
  private popMShoppingForAddAndCut mPopMShoppingForAddAndCut = null;
  private View ll_bottom = null;
  /**
   * Copied from adDisplay.value in a successful combo reply; 0 hides both carousels then and every
   * time the combo tab is selected again.
   */
  private int adDisplayvalue = 0;// 轮播展示状态，值为0时隐藏轮播

  /**
   * Runs on the main thread; message 0 is sent from a background thread 400 ms after the cart
   * popup opens, and moves the price label to a 20 dp left margin that the popup's dismiss
   * listener sets back to 80 dp.
   */
  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {

        case 0:
          LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
              LayoutParams.WRAP_CONTENT);
          lp.setMargins(Utils.dip2px(20, BreakfastActivity.this), 0, 0, 0);
          lp.addRule(RelativeLayout.CENTER_VERTICAL);
          tv_shoppingPrice.setLayoutParams(lp);
          tv_shoppingPrice.setGravity(Gravity.CENTER_VERTICAL);
          break;
        default:
          break;
      }
    };
  };
  /**
   * Read from the launching intent in initView; null or empty is sent as an empty string in every
   * request.
   */
  private String sonCategoryId = "";// 子类别

  @Override
  public void addActivity() {
    AppManager.getAppManager().addActivity(this);
  }

  /**
   * Both carousels stop only when posters exist, matching the start condition in onResume.
   */
  @Override
	protected void onPause() {
		super.onPause();
		if (rViewPager != null && adImagesTakeout != null
				&& adImagesTakeout.size() > 0) {
			rViewPager.stopRoll();
		}
		if (rHeaderViewPager != null && adImagesTakeout != null
				&& adImagesTakeout.size() > 0) {
			rHeaderViewPager.stopRoll();
		}
	}

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
    // 服务于手动定位的回调
      case REQUESTCODE:
        // The picker returns a bundle under the key "GetTakeOutForPositionActivity" holding name,
        // longitude and latitude; with any other result code nothing changes.
        if (resultCode == RESULT_OK) {
          Bundle bundle = data.getBundleExtra("GetTakeOutForPositionActivity");
          String name = bundle.getString("name");
          takeout_navigationbar_positioni.setText(name);
          // Clearing isFirst stops MyLocationListenner from replacing the chosen name and keeps
          // the next restaurant reply from re-showing poster_parent.
          isFirst = false;
          longitude = bundle.getString("longitude");
          latitude = bundle.getString("latitude");
          // 设置初始sort
          order = "mr";
          type = "";
          favorable = "";
          totalPage = 0;
          pageNum = 0;
          isRefresh = true;
          // A new wait dialog is created before the requests; requestComboInfos shows it and
          // whichever reply comes first dismisses it in onSuccess.
          try {
            dialog = Utils.showWaitDialog(this);
            // Both tabs are reloaded, and the visible tab's request is sent first: combo first
            // when the restaurant layout is hidden, restaurant first otherwise.
            if (restaurantLayout.getVisibility() != View.VISIBLE) {
              requestComboInfos();
              requestRestaurantInfos();
            } else {
              requestRestaurantInfos();
              requestComboInfos();
            }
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
   * Restarts rolling only when posters exist, since the carousels are built by dealViewPaper only
   * for a non-empty poster list.
   */
  @Override
	protected void onResume() {
		super.onResume();
		if (rViewPager != null && adImagesTakeout != null
				&& adImagesTakeout.size() > 0) {
			rViewPager.startRoll();
		}
		if (rHeaderViewPager != null && adImagesTakeout != null
				&& adImagesTakeout.size() > 0) {
			rHeaderViewPager.startRoll();
		}
	}

  /**
   * Coordinates start from the application's last fix, turned into strings by concatenation so
   * they can be spliced into the request JSON.
   */
  @Override
  public void initView() {
    setContentView(R.layout.activity_breakfast);
    longitude = ZApplication.getLongitude() + "";
    latitude = ZApplication.getLatitude() + "";
    topAniView = findView(R.id.topAniView);
    view_take_sortby = findView(R.id.takeout_sortby);
    view_takeout_type = findView(R.id.takeout_type);
    view_takeout_favorable = findView(R.id.takeout_favorable);
    takeout_search = (ImageButton) findView(R.id.takeout_search);
    nodata_img = (ImageView) findView(R.id.nodata_img);
    week_nodata_img = (ImageView) findView(R.id.combo_nodata_img);
    topView = findView(R.id.top_view);
    tv_sortBy = (TextView) findView(R.id.tv_sortby);
    tv_type = (TextView) findView(R.id.tv_type);
    tv_fav = (TextView) findView(R.id.tv_fav);
    takeout_navigationbar_positioni = (TextView) findView(R.id.takeout_navigationbar_positioni);
    for_head_layout = findView(R.id.for_head_layout);
    viewPagerLayout = (FrameLayout) findView(R.id.ll_poster_parent);
    mDotLayout = (LinearLayout) findView(R.id.dot_layout);
    mViewPagerLayout = (LinearLayout) findView(R.id.viewpager);
    poster_parent = findView(R.id.ll_poster_parent);
    title = (TextView) findView(R.id.title);
    back = (ImageButton) findView(R.id.takeout_back);
    leftListView = (ListView) findView(R.id.lv_left_ListVIew);
    mRightListView = (ListView) findView(R.id.lv_right_ListVIew);
    submit = (Button) findView(R.id.submit);
    center_liner = findView(R.id.center_liner);
    titleLayout = (LinearLayout) findViewById(R.id.title_layout);
    rightListTitle = (TextView) findView(R.id.textTitle);

    comboLayout = (RelativeLayout) findViewById(R.id.root_combo_layout);
    comboSelector = (LinearLayout) findViewById(R.id.ll_shop);
    restaurantLayout = (RelativeLayout) findViewById(R.id.restaurant_root_layout);
    restaurantSelector = (LinearLayout) findViewById(R.id.ll_dishes);
    comboText = (TextView) findViewById(R.id.tv_shop);
    restaurantText = (TextView) findViewById(R.id.tv_dishes);

    // A second copy of the tab selector and carousel is inflated as the restaurant list header so
    // it scrolls with the rows; its views share ids with the fixed copy, so one onClick case
    // serves both.
    headerLayout = LayoutInflater.from(this).inflate(
        R.layout.breakfast_head_view, null);

    comboHeaderLayout = (RelativeLayout) headerLayout
        .findViewById(R.id.root_combo_layout);
    comboHeaderSelector = (LinearLayout) headerLayout
        .findViewById(R.id.ll_shop);
    restaurantHeaderLayout = (RelativeLayout) headerLayout
        .findViewById(R.id.restaurant_root_layout);
    restaurantHeaderSelector = (LinearLayout) headerLayout
        .findViewById(R.id.ll_dishes);
    comboHeaderText = (TextView) headerLayout.findViewById(R.id.tv_shop);
    restaurantHeaderText = (TextView) headerLayout.findViewById(R.id.tv_dishes);

    viewPagerHeaderLayout = (FrameLayout) headerLayout
        .findViewById(R.id.ll_poster_parent);
    mHeaderDotLayout = (LinearLayout) headerLayout.findViewById(R.id.dot_layout);
    mHeaderViewPagerLayout = (LinearLayout) headerLayout.findViewById(R.id.viewpager);

    takeout_poster_close = (ImageButton) findView(R.id.takeout_poster_close);
    takeout_header_poster_close = (ImageButton) headerLayout
        .findViewById(R.id.takeout_poster_close);
    tackoutListView = (XListView) findView(R.id.takeout_listView);
    // Load-more stays off until a restaurant reply shows that more pages exist.
    tackoutListView.setPullLoadEnable(false);
    tackoutListView.setPullRefreshEnable(true);// 开启下拉刷新
    // The header is added here, before setOthers sets the adapter, because older ListView versions
    // accept header views only before setAdapter.
    tackoutListView.addHeaderView(headerLayout);

    tv_shoppingCount = (TextView) findView(R.id.tv_shoppingCount);
    shoppingCart = (ImageView) findView(R.id.shoppingCart);
    tv_shoppingPrice = (TextView) findView(R.id.tv_shoppingPrice);
    shoppingList = findView(R.id.shoppingList);
    top_parent = findView(R.id.top_parent);
    ll_bottom = findView(R.id.ll_bottom);

    // foodLists is the one list behind both combo adapters, so clearing or filling it in onSuccess
    // changes what both show once they are notified.
    selectorFoods = new ArrayList<Food>();
    foodLists = new ArrayList<Food>();

    // 初始化数据:右侧的List的adapter和左侧List的adapter
    mRightMenuAdapter = new BreakfastComboItemAdapter(this, foodLists);
    // Both adapters receive the same foodLists instance, so each left-menu click and scroll can
    // index foodLists with positions from either list.
    mLeftListViewAdapter = new BreakfastSideMenuAdapter(this, foodLists);

    mRightListView.setAdapter(mRightMenuAdapter);
    leftListView.setAdapter(mLeftListViewAdapter);
    // May be null when the intent carries no extra; every request maps null or empty to "".
    sonCategoryId = getIntent().getStringExtra("sonCategoryId");
  }

  /**
   * 接口回调
   */
  @Override
  public void noticeChildLocationComplete(BDLocation location) {
    // After a fix, only the visible tab is reloaded, near the fix; an empty address shows the
    // failure text.
    if (ZApplication.getAddress() != null
        && ZApplication.getAddress().trim().length() > 0) {
      takeout_navigationbar_positioni.setText(ZApplication.getAddress());
      longitude = ZApplication.getLongitude() + "";
      latitude = ZApplication.getLatitude() + "";
      if (restaurantLayout.getVisibility() != View.VISIBLE) {
        requestComboInfos();
      } else {
        tackoutListView.setAnimationCacheEnabled(true);
        requestRestaurantInfos();
      }
    } else {
      takeout_navigationbar_positioni.setText("定位失败");
    }
  }

  /**
   * The fixed and header copies of each tab selector and close button share ids, so the same
   * onClick case handles either one.
   */
  @Override
  public void setListener() {
    comboSelector.setOnClickListener(this);
    restaurantSelector.setOnClickListener(this);
    comboHeaderSelector.setOnClickListener(this);
    restaurantHeaderSelector.setOnClickListener(this);
    tackoutListView.setXListViewListener(this);
    tackoutListView.setOnItemClickListener(this);

    view_take_sortby.setOnClickListener(this);
    view_takeout_type.setOnClickListener(this);
    view_takeout_favorable.setOnClickListener(this);
    takeout_poster_close.setOnClickListener(this);
    takeout_header_poster_close.setOnClickListener(this);

    leftListener = new LeftListViewItemListener();
    leftListView.setOnItemClickListener(leftListener);

    takeout_navigationbar_positioni.setOnClickListener(this);
    takeout_search.setOnClickListener(this);

    // Created here but handed to foodListAdapter only when the cart popup is opened.
    mPopMShoppingForAddAndCut = new popMShoppingForAddAndCut();

    shoppingList.setOnClickListener(this);
    submit.setOnClickListener(this);
    back.setOnClickListener(this);
    
  }

  /**
   * Builds the three filter popups; a BitmapDrawable background together with outside-touchable
   * and focusable lets a tap outside dismiss them, and each dismiss hides the topView backdrop
   * that onClick showed.
   */
  @Override
  public void setOthers() {
    foodListAdapter = new BreakfastFoodListAdapter(BreakfastActivity.this);
    takeOutMerchantsLists = new ArrayList<TakeOutMerchant>();
    mTakeOutMerchantAdapter = new TakeOutMerchantAdapter(this);
    tackoutListView.setAdapter(mTakeOutMerchantAdapter);
    takeoutSortByData = new ArrayList<TakeOutSelector>();
    takeoutType = new ArrayList<TakeOutSelector>();
    takeoutSortfavorable = new ArrayList<TakeOutSelector>();
    mTakeOutSortByAdapter = new TakeOutSortByAdapter(this);
    popListView = (ListView) LayoutInflater.from(this).inflate(
        R.layout.takeout_selector_listview, null);
    // The sort and favorable popups share mTakeOutSortByAdapter; each showPopWindow method loads
    // its own list into it just before showing.
    popListView.setAdapter(mTakeOutSortByAdapter);

    popListView.setOnItemClickListener(new SortByListener());
    popWindowForSortBy = new PopupWindow(popListView,
        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    popWindowForSortBy.setBackgroundDrawable(new BitmapDrawable());
    popWindowForSortBy.setOutsideTouchable(true);
    popWindowForSortBy.setFocusable(true);
    popWindowForSortBy.setOnDismissListener(new OnDismissListener() {
      
      @Override
      public void onDismiss() {
        topView.setVisibility(View.INVISIBLE);
      }
    });

    SortGridViewForType = (GridView) LayoutInflater.from(this).inflate(
        R.layout.takeout_selector_gridview, null);
    myTopGridViewAdapter = new MyTopGridViewAdapter(this, false);
    SortGridViewForType.setAdapter(myTopGridViewAdapter);
    SortGridViewForType.setOnItemClickListener(new TypeListener());
    popWindowForType = new PopupWindow(SortGridViewForType,
        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

    popWindowForType.setBackgroundDrawable(new BitmapDrawable());
    popWindowForType.setOutsideTouchable(true);
    popWindowForType.setFocusable(true);
    popWindowForType.setOnDismissListener(new OnDismissListener() {
      
      @Override
      public void onDismiss() {
        topView.setVisibility(View.INVISIBLE);
      }
    });

    popListViewFav = (ListView) LayoutInflater.from(this).inflate(
        R.layout.takeout_selector_listview, null);
    popListViewFav.setAdapter(mTakeOutSortByAdapter);
    popListViewFav.setOnItemClickListener(new FavListener());
    popWindowForFav = new PopupWindow(popListViewFav,
        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    popWindowForFav.setBackgroundDrawable(new BitmapDrawable());
    popWindowForFav.setOutsideTouchable(true);
    popWindowForFav.setFocusable(true);
    popWindowForFav.setOnDismissListener(new OnDismissListener() {
      
      @Override
      public void onDismiss() {
        topView.setVisibility(View.INVISIBLE);
      }
    });
    // 默认加载的sort
    requestSortInfos();

    // With a known address the combo list is loaded at once with a wait dialog; otherwise location
    // is started and noticeChildLocationComplete loads the visible tab once a fix arrives.
    if (ZApplication.getAddress() != null
        && ZApplication.getAddress().trim().length() > 0) {
      takeout_navigationbar_positioni.setText(ZApplication.getAddress());
      if (isFirstCombo) {
        dialog = Utils.showWaitDialog(this);
        requestComboInfos();
      }
    } else {
      locationIfGranted();
      takeout_navigationbar_positioni.setText("正在定位···");
      Utils.toastError(this,
          getResources().getString(R.string.location_granted_tip));
    }
    // Posters left in the static list by an earlier instance are shown without waiting for a
    // reply.
    if (adImagesTakeout != null && adImagesTakeout.size() > 0) {
    	dealViewPaper(adImagesTakeout);
    }
  }

  /**
   * 请求早餐信息
   */
  public void requestComboInfos() {
	  // Builds JSON text with single-quoted strings, which org.json's JSONObject parser accepts,
	  // and posts it as the "data" parameter; there is no page field, so the combo list arrives
	  // whole, and the caller's dialog is shown after the request is sent. Any exception is
	  // printed and swallowed.
	  String soncatid = "";
	    if (TextUtils.isEmpty(sonCategoryId)) {
	      soncatid = "";
	    } else {
	      soncatid = sonCategoryId;
	    }
    try {
      RequestParams params = new RequestParams();
      StringBuffer buffer = new StringBuffer();
      buffer.append("{'dictSortId':'").append(order)
          .append("','dictCafeteriaId':'").append(type)
          .append("','cateSubtractId':'").append(favorable).append("','mapx':'")
          .append(longitude).append("','mapy':'").append(latitude).append("','sonCategoryId':'").append(soncatid)
          .append("','category':'")
          .append(7)
          .append("'}");
      JSONObject obj = new JSONObject(buffer.toString());
      params.put("data", obj);
      ZApplication.useHttp(this, params, "http://www.service.example/street/1603",
          new HttpResponseHandler("http://www.service.example/street/1603", this, this));
      dialog.show();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Adds the current city code, currentPage and a fixed page size of 10 to the filters; the two
   * numbers are unquoted so they parse as JSON numbers, e.g. pageNum 2 gives 'currentPage':2 and
   * 'pageNum':10. No dialog is shown here.
   */
  public void requestRestaurantInfos() {
    RequestParams params = new RequestParams();
    StringBuffer buffer = new StringBuffer();
    buffer.append("{'dictSortId':'").append(order)
        .append("','dictCafeteriaId':'").append(type)
        .append("','cateSubtractId':'").append(favorable).append("','mapx':'")
        .append(longitude).append("','mapy':'").append(latitude)
        .append("','cityId':'").append(AppHolder.getInstance().currentCity.getCode())
        .append("','category':'")
        .append(7)
        .append("','currentPage':").append(pageNum).append(",'sonCategoryId':'")
        .append(TextUtils.isEmpty(sonCategoryId) ? "" : sonCategoryId).append("'")
        .append(",'pageNum':").append(10).append("}");
    try {
      JSONObject obj = new JSONObject(buffer.toString());
      params.put("data", obj);
      LLog.i("requestRestaurantInfos", "send data=" + buffer.toString());
      ZApplication.useHttp(this, params, "http://www.service.example/street/1602",
          new HttpResponseHandler("http://www.service.example/street/1602", this, this));
    } catch (JSONException e) {
      e.printStackTrace();
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }

  }

  /**
   * 综合排序的内容请求
   */
  public void requestSortInfos() {
	  // Only category 7 and the sub-category are sent; the reply fills the type, favorable and
	  // sort option lists and the city list in onSuccess.
	  String soncatid = "";
	    if (TextUtils.isEmpty(sonCategoryId)) {
	      soncatid = "";
	    } else {
	      soncatid = sonCategoryId;
	    }
    try {
      RequestParams params = new RequestParams();
      StringBuffer buffer = new StringBuffer();
      buffer.append("{'category':'7'")
      .append(",'sonCategoryId':'").append(soncatid).append("'").append("}");
      JSONObject obj = new JSONObject(buffer.toString());
      params.put("data", obj);
      ZApplication.useHttp(this, params,
          "http://www.service.example/street/1601",
          new HttpResponseHandler("http://www.service.example/street/1601", this, this));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Dispatches every click wired in setListener and the cart popup's clear button; ids without a
   * case are ignored.
   */
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.takeout_favorable:// 优惠
        // topView is a backdrop behind the popup; each popup's dismiss listener hides it again.
        topView.setVisibility(View.VISIBLE);
        showPopWindowForFavourable();
        break;
      case R.id.takeout_type:// 送餐类型
        topView.setVisibility(View.VISIBLE);
        showPopWindowForType();
        break;
      case R.id.takeout_sortby:// 综合排序
        topView.setVisibility(View.VISIBLE);
        showPopWindowForSortBy();
        break;
      case R.id.takeout_search:// 搜索
        // Search opens with fixed category, belong and searchType extras; this screen's filters
        // are not passed.
        Intent intent = new Intent(BreakfastActivity.this,
            HomeSearchInitActivity.class);
        intent.putExtra("category", "4");
        intent.putExtra("belong", "7");
        intent.putExtra("searchType", "sy");
        startActivity(intent);
        break;
      case R.id.takeout_navigationbar_positioni:// 点击定位
        Intent intentForWhere = new Intent(BreakfastActivity.this,
            GetTakeOutForPositionActivity.class);
        // The picked position comes back through onActivityResult under REQUESTCODE.
        startActivityForResult(intentForWhere, REQUESTCODE);
        break;
      case R.id.takeout_back:
        finish();
        break;
      case R.id.takeout_poster_close:// 关闭轮播
        // Both the fixed and the header carousel are stopped and hidden, since the list header
        // holds a second copy.
        if (rViewPager != null) {
        rViewPager.stopRoll();
        }
        if (rHeaderViewPager != null) {
          rHeaderViewPager.stopRoll();
        }
        viewPagerLayout.setVisibility(View.GONE);
        viewPagerHeaderLayout.setVisibility(View.GONE);
        break;
      case R.id.shoppingList:
        // The popup opens only with a non-empty cart; the bottom bar is swapped for top_parent,
        // and the popup's count label is kept in tv_pop_shoppingCount so the popup handler can
        // update it.
        if (selectorFoods != null && selectorFoods.size() > 0) {
          shoppingList.setVisibility(View.GONE);
          top_parent.setVisibility(View.VISIBLE);
          View ViewFood = LayoutInflater.from(this).inflate(
              R.layout.take_popup_shopping_food, null);
          View shopping = ViewFood.findViewById(R.id.shoppingList);
          Button pop_btn_submit = (Button) ViewFood
              .findViewById(R.id.pop_btn_submit);
          tv_pop_shoppingCount = (TextView) ViewFood
              .findViewById(R.id.tv_shoppingCount);
          tv_pop_shoppingCount.setText(shoppingCount + "");
          shoppingCart
              .setImageResource(R.drawable.menulist_tablebar_shoppingcart_btn_select);
          Button clearAll = (Button) ViewFood.findViewById(R.id.btn_clearAll);
          clearAll.setOnClickListener(this);
          shopping.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
              if (popWindow.isShowing()) {
                popWindow.dismiss();
              }
            }
          });
          ViewFood.findViewById(R.id.popup_empty_layout).setOnClickListener(
              new OnClickListener() {
                @Override
                public void onClick(View v) {
                  if (popWindow != null) {
                    if (popWindow.isShowing()) {
                      popWindow.dismiss();
                    }
                  }
                }
              });
          pop_btn_submit.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
              switch (v.getId()) {
                case R.id.pop_btn_submit:
                  // The popup's submit reuses the main submit case by calling onClick with the
                  // submit button, so the one-second guard and the login check apply there too.
                  BreakfastActivity.this.onClick(submit);
                  break;

                default:
                  break;
              }
            }
          });
          ListView foodListView = (ListView) ViewFood
              .findViewById(R.id.food_listView);
          // The popup adapter shows selectorFoods itself, so its row positions are cart indices,
          // as popMShoppingForAddAndCut expects.
          foodListAdapter.setFoods(selectorFoods);
          foodListAdapter.setmShoppingForAddAndCut(mPopMShoppingForAddAndCut);
          foodListView.setAdapter(foodListAdapter);
          popWindow = new PopupWindow(foodListView, LayoutParams.MATCH_PARENT,
              LayoutParams.WRAP_CONTENT);
          // The window that is shown wraps the whole inflated ViewFood layout, with its empty
          // area, list, clear button and submit button.
          popWindow = new PopupWindow(ViewFood, LayoutParams.MATCH_PARENT,
              LayoutParams.WRAP_CONTENT);

          popWindow.setBackgroundDrawable(new BitmapDrawable());
          popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);// 解决弹出popWindow时键盘遮挡问题
          popWindow.setOutsideTouchable(true);
          popWindow.setFocusable(true);
          // Dismissal restores the bottom bar and sets the price label back to an 80 dp left
          // margin, undoing the handler's 20 dp layout.
          popWindow
              .setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                  top_parent.setVisibility(View.INVISIBLE);
                  shoppingList.setVisibility(View.VISIBLE);
                  RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                      RelativeLayout.LayoutParams.WRAP_CONTENT,
                      RelativeLayout.LayoutParams.WRAP_CONTENT);
                  lp.addRule(RelativeLayout.CENTER_VERTICAL);
                  lp.setMargins(Utils.dip2px(80, BreakfastActivity.this), 0, 0,
                      0);
                  tv_shoppingPrice.setLayoutParams(lp);
                }
              });
          popWindow.setAnimationStyle(R.style.PopupAnimation);
          int[] location = new int[2];
          ll_bottom.getLocationOnScreen(location);
          popWindow.showAtLocation(ll_bottom, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
          // The sleep runs off the main thread and the layout change is posted through handler,
          // because views may only be changed on the main thread.
          new Thread() {
            public void run() {
              try {
                sleep(400);
                handler.sendEmptyMessage(0);
              } catch (InterruptedException e) {
                e.printStackTrace();
              }
            };
          }.start();
        }
        break;
      // Selecting combo shows its layout and the filter bar; with adDisplayvalue 0, which is also
      // its value before any combo reply sets it, both carousels are stopped and hidden.
      case R.id.ll_shop:
        comboText.setTextColor(getResources().getColor(R.color.white));
        restaurantText.setTextColor(getResources().getColor(
            R.color.tab_bar_select));
        comboLayout.setVisibility(View.VISIBLE);
        restaurantLayout.setVisibility(View.GONE);
        for_head_layout.setVisibility(View.VISIBLE);
        if (adDisplayvalue == 0){
        if (rViewPager != null) {
            rViewPager.stopRoll();
            }
            if (rHeaderViewPager != null) {
              rHeaderViewPager.stopRoll();
            }
          viewPagerLayout.setVisibility(View.GONE);
          viewPagerHeaderLayout.setVisibility(View.GONE);
        }
        break;
      // The restaurant tab hides the filter bar and loads its list only until one restaurant reply
      // has succeeded; later switches show the list already held.
      case R.id.ll_dishes:
        restaurantText.setTextColor(getResources().getColor(R.color.white));
        comboText.setTextColor(getResources().getColor(R.color.tab_bar_select));
        comboLayout.setVisibility(View.GONE);
        restaurantLayout.setVisibility(View.VISIBLE);
        for_head_layout.setVisibility(View.GONE);
        if (isFirstRestaurant) {
          requestRestaurantInfos();
          dialog = Utils.showWaitDialog(this);
        }
        break;
      // Clear-all resets the count of every menu row, empties the cart and totals, hides the
      // labels and greys the submit button through setSubmitBackground.
      case R.id.btn_clearAll:
        selectorFoods.clear();
        popWindow.dismiss();
        for (int i = 0; i < foodLists.size(); i++) {
          foodLists.get(i).setCount(0);
        }
        priceCount = 0;
        shoppingCount = 0;
        tv_shoppingPrice.setVisibility(View.GONE);
        mRightMenuAdapter.setList(foodLists);
        tv_shoppingCount.setText("" + 0);
        shoppingCart.setImageResource(R.drawable.menulist_tablebar_shoppingcart_btn);
        tv_shoppingCount.setVisibility(View.GONE);
        setSubmitBackground();
        break;
      case R.id.submit:
        // Clicks within 1000 ms of the last accepted one are ignored; lastClick is only updated
        // for a logged-in user, so a login redirect does not start the guard.
        if (System.currentTimeMillis() - lastClick > 1000) {
          UserInfo userInfo = Utils.getUserLogin(this);
          if (null != userInfo && null != userInfo.getUserId()
              && !userInfo.getUserId().equals("")) {
            lastClick = System.currentTimeMillis();
            if (popWindow != null && popWindow.isShowing()) {
              popWindow.dismiss();
            }
            // An empty cart only shows an error; lastClick has already been updated, so another
            // click within a second is ignored.
            if (selectorFoods.size() <= 0) {
              Utils.toastError(this, "您尚未选择套餐");
              return;
            } else {
              Intent orderDetail = new Intent(this,
                  BreakfastOrderDetailActivity.class);
              Bundle bundle = new Bundle();
              // The cart list is passed as one Serializable extra, which requires Food to be
              // serializable.
              bundle.putSerializable("Foods", selectorFoods);
              orderDetail.putExtras(bundle);
              startActivityForResult(orderDetail, RESULTCODE_ORDERDETAIL);
            }
          } else {
            Intent intent1 = new Intent(BreakfastActivity.this,
                LoginActivity.class);
            // Without a user id the login screen opens under request code 17 and the order is not
            // placed.
            startActivityForResult(intent1, 17);
          }
        } else {
          LLog.d("OrderDetailActivity", "点的太快了，");
        }
        break;
    }
  }

  /**
   * Only the colour changes: the hint colour for an empty cart and the highlight colour otherwise;
   * the click handler still checks emptiness itself.
   */
  public void setSubmitBackground() {
    if (selectorFoods.size() <= 0) {
      submit.setBackgroundColor(getResources().getColor(R.color.tv_hintColor));
    } else {
      submit.setBackgroundColor(getResources().getColor(
          R.color.tab_bar_select));
    }
  }

  /**
   * Each show method toggles its popup; all three drop below view_take_sortby, 11 dp down, so they
   * open in the same place whichever button was tapped.
   */
  private void showPopWindowForFavourable() {
    if (this.popWindowForFav.isShowing()) {
      this.popWindowForFav.dismiss();
    } else {
      mTakeOutSortByAdapter.setData(takeoutSortfavorable);
      int y = Utils.dip2px(11, this);
      this.popWindowForFav.showAsDropDown(view_take_sortby, 0, y);
    }
  }

  private void showPopWindowForSortBy() {
    if (this.popWindowForSortBy.isShowing()) {
      this.popWindowForSortBy.dismiss();
    } else {
      mTakeOutSortByAdapter.setData(takeoutSortByData);
      int y = Utils.dip2px(11, this);
      this.popWindowForSortBy.showAsDropDown(view_take_sortby, 0, y);
    }
  }

  private void showPopWindowForType() {
    if (this.popWindowForType.isShowing()) {
      this.popWindowForType.dismiss();
    } else {
      myTopGridViewAdapter.setmTakeOutSelectorLists(takeoutType);
      int y = Utils.dip2px(11, this);
      this.popWindowForType.showAsDropDown(view_take_sortby, 0, y);
    }
  }

  /**
   * 综合排序
   */
  public class SortByListener implements OnItemClickListener {

    /**
     * The chosen item's id becomes order and only that item stays selected; the visible tab is
     * then reloaded from page 0 with a new wait dialog.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
        long id) {
      order = ((TakeOutSelector) parent.getAdapter().getItem(position)).getId();
      for (int i = 0; i < takeoutSortByData.size(); i++) {
        takeoutSortByData.get(i).setSelect(false);
      }
      takeoutSortByData.get(position).setSelect(true);
      if (popWindowForSortBy.isShowing()) {
        popWindowForSortBy.dismiss();
      }
      mTakeOutSortByAdapter.setData(takeoutSortByData);
      tv_sortBy.setText(((TakeOutSelector) parent.getAdapter().getItem(
          position)).getMessage());
      isRefresh = true;
      pageNum = 0;
      try {
        dialog = Utils.showWaitDialog(BreakfastActivity.this);
        if (restaurantLayout.getVisibility() != View.VISIBLE) {
          requestComboInfos();
        } else {
          tackoutListView.setAnimationCacheEnabled(true);
          requestRestaurantInfos();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * 送餐类型
   */
  public class TypeListener implements OnItemClickListener {

    /**
     * type is taken from the tapped item and set again from takeoutType at the same position, then
     * the grid is redrawn with only that entry selected before the visible tab reloads from page
     * 0.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
        long id) {
      type = ((TakeOutSelector) parent.getAdapter().getItem(position)).getId();
      LLog.d("TakeOutActivity TypeListener", "type=" + type);
      if (popWindowForType != null && popWindowForType.isShowing()) {
        popWindowForType.dismiss();
      }
      tv_type.setText(((TakeOutSelector) parent.getAdapter().getItem(position))
          .getMessage());
      for (TakeOutSelector tempSelector : takeoutType) {
        tempSelector.setSelect(false);
      }
      takeoutType.get(position).setSelect(true);
      type = takeoutType.get(position).getId();
      myTopGridViewAdapter.setmTakeOutSelectorLists(takeoutType);
      myTopGridViewAdapter.notifyDataSetChanged();
      isRefresh = true;
      pageNum = 0;
      try {
        dialog = Utils.showWaitDialog(BreakfastActivity.this);
        if (restaurantLayout.getVisibility() != View.VISIBLE) {
          requestComboInfos();
        } else {
          tackoutListView.setAnimationCacheEnabled(true);
          requestRestaurantInfos();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * 全部优惠
   */
  public class FavListener implements OnItemClickListener {
    /**
     * Index of the previously selected favorable entry, starting at 0, so a tap clears only that
     * entry's flag instead of looping over the list.
     */
    int positionBefore = 0;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
        long id) {

      favorable = ((TakeOutSelector) parent.getAdapter().getItem(position))
          .getId();
      takeoutSortfavorable.get(positionBefore).setSelect(false);
      takeoutSortfavorable.get(position).setSelect(true);
      positionBefore = position;
      mTakeOutSortByAdapter.setData(takeoutSortfavorable);
      if (popWindowForFav.isShowing()) {
        popWindowForFav.dismiss();
      }
      tv_fav.setText(((TakeOutSelector) parent.getAdapter().getItem(position))
          .getMessage());
      isRefresh = true;
      pageNum = 0;
      try {
        dialog = Utils.showWaitDialog(BreakfastActivity.this);
        if (restaurantLayout.getVisibility() != View.VISIBLE) {
          requestComboInfos();
        } else {
          tackoutListView.setAnimationCacheEnabled(true);
          requestRestaurantInfos();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * 解析外卖的餐厅的信息
   * 
   * @param response
   * @return
   */
  private List<TakeOutMerchant> getTakeOutMerchantByJSONObject(
      JSONObject response) {
    // Returns null when storeList is missing or empty, and both callers check for null;
    // isPlayVideo is read once from the top level and copied to every merchant.
    List<TakeOutMerchant> lists = null;
    JSONArray array = response.optJSONArray("storeList");	
    LLog.e("===", "response===" + response.toString());
    int isPlayVedio = response.optInt("isPlayVideo");
    if (null != array && array.length() > 0) {
      lists = new ArrayList<TakeOutMerchant>();
      for (int i = 0; i < array.length(); i++) {
        JSONObject jsonObj = array.optJSONObject(i);

        String id = jsonObj.optString("id");
        String summary = jsonObj.optString("summary");
        String isHot = jsonObj.optString("isHot");
        String logo = jsonObj.optString("logo");
        String title = jsonObj.optString("title");
        // org.json's optInt gives 0 and optDouble gives NaN for a missing key, so merchants
        // without sPrice or grade get those values.
        int sPrice = jsonObj.optInt("sPrice");
        String businessHours = jsonObj.optString("businessHours");
        String state = jsonObj.optString("isOpen");
        int sellcount = jsonObj.optInt("sellcount");
        String isBook = jsonObj.optString("isBook");
        String isOpen = jsonObj.optString("isOpen");
        double grade = jsonObj.optDouble("grade");
        int spend = jsonObj.optInt("spend");
        // 是否在线支付。0:不支持，1:支持
        boolean onlinePay = (jsonObj.optInt("onlinePay") == 0 ? false : true);
        // onlinePay maps 0 to false and any other value to true; the state argument and isOpen are
        // both read from the isOpen key.
        TakeOutMerchant itemTakeoutMerchant = new TakeOutMerchant(id, logo,
            title, summary, sPrice, businessHours, state, isBook, spend,
            isOpen, sellcount, grade);
        itemTakeoutMerchant.setIsHeat(isHot);
        itemTakeoutMerchant.setOnlinePay(onlinePay);
        itemTakeoutMerchant.setDeliveryLogo(jsonObj.optString("deliveryLogo"));
        itemTakeoutMerchant.setDeliveryName(jsonObj.optString("deliveryName"));
        itemTakeoutMerchant.setOpenFavNumbers(jsonObj
            .optInt("showFavorableNum"));
        itemTakeoutMerchant.setShowDistance(jsonObj.optString("distance"));
        itemTakeoutMerchant.setOverDistance(jsonObj.optInt("overDistance"));
        itemTakeoutMerchant.setOverDistanceTip(jsonObj
            .optString("overDistanceTip"));
        
        itemTakeoutMerchant.setIsPlayVedio(isPlayVedio);
        itemTakeoutMerchant.setVideoURL(jsonObj.optString("videoURL"));
        
        // A logo entry without a logo key gives "" from optString, so the logo list keeps one slot
        // per entry.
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
        // Only each menu entry's title is kept, as the merchant's feature list.
        JSONArray menuListJS = jsonObj.optJSONArray("menuList");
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
   * 解析数据：轮播
   * 
   * @param response
   */
  private void getPosterListsByJSONObject(JSONObject response) {
    // The shared static list is reused and cleared first, so a reply without adinfolist leaves it
    // empty rather than stale.
    if (BreakfastActivity.adImagesTakeout == null) {
      BreakfastActivity.adImagesTakeout = new ArrayList<Poster>();
    } else {
      BreakfastActivity.adImagesTakeout.clear();
    }
    JSONArray array = response.optJSONArray("adinfolist");
    JSONObject obj = null;
    // A missing adinfolist leaves the poster list empty.
    if (array == null) {
      return;
    }
    for (int j = 0; j < array.length(); j++) {
      obj = array.optJSONObject(j);
      Poster mPoster = new Poster();
      String img = obj.optString("appImgpath");
      View view = new View(this);
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
          Utils.dip2px(8, this), Utils.dip2px(8, this));
      params.leftMargin = 10;
      view.setLayoutParams(params);
      view.setBackgroundResource(R.drawable.point_unselect);
      mPoster.setId(obj.optString("id"));
      mPoster.setImage(img);
      mPoster.setLink(obj.optString("link"));
      // Posters without an image path are dropped, so the list can be shorter than adinfolist.
      if (!TextUtils.isEmpty(img)) {
    	  BreakfastActivity.adImagesTakeout.add(mPoster);
      }
    }
  }

  private List<Food> foodLists;// 套餐的所有数据

  /**
   * 解析套餐信息
   */
  private List<Food> getMenuListForJSONObjectTest(JSONObject response) {
    // Flattens comboList days into one row list; each dish gets its day's id, weekday, date and
    // week, and tagId set to the day's index in comboList, which onScroll and the side menu use as
    // the section number.
    List<Food> list = null;
    if (null == response) {
      return list;
    }
    JSONArray array = response.optJSONArray("comboList");
    if (null != array && array.length() > 0) {
      rightListTitle.setBackgroundColor(getResources().getColor(
          R.color.left_sliding_normal));

      list = new ArrayList<Food>();
      JSONObject obj = null;
      JSONArray foodArray = null;
      // Example: day 0 with 2 dishes and day 1 with 3 give tagIds 0,0,1,1,1; a day with an empty
      // menuList adds no rows, so the numbers can skip, as in 0,0,2.
      for (int i = 0; i < array.length(); i++) {
        obj = array.optJSONObject(i);
        String parentId = obj.optString("id");
        String parentTitle = obj.optString("weekday");
        String parentDate = obj.optString("date");
        String week = obj.optString("week");
        foodArray = obj.optJSONArray("menuList");
        Food mFood;
        if (null != foodArray && foodArray.length() > 0) {
          for (int j = 0; j < foodArray.length(); j++) {
            mFood = new Food();
            mFood.setParentId(parentId);
            mFood.setParentTitle(parentTitle);
            mFood.setParentDate(parentDate);
            mFood.setWeek(week);
            mFood.setTagId(i);
            JSONObject foodJSONObject = foodArray.optJSONObject(j);
            mFood.setId(foodJSONObject.optString("id"));
            mFood.setIsSpecial(foodJSONObject.optString("isSpecial"));
            mFood.setTitle(foodJSONObject.optString("title"));
            mFood.setPrice(foodJSONObject.optDouble("price"));
            mFood.setSales(foodJSONObject.optInt("sales"));
            mFood.setImgRoute(foodJSONObject.optString("imgRoute"));
            mFood.setSummary(foodJSONObject.optString("summary"));
            mFood.setIsCombo(foodJSONObject.optString("isCombo"));
            mFood.setCafeteriaId(foodJSONObject.optString("cafeteriaId"));
            mFood.setMapX(foodJSONObject.optDouble("mapx"));
            mFood.setMapY(foodJSONObject.optDouble("mapy"));
            mFood.setTotal(foodJSONObject.optInt("total"));
            list.add(mFood);
          }
        }
      }
    }
    return list;
  }

  /**
   * Any failed request ends both XListView loading states and dismisses the dialog; a failed
   * load-more lowers pageNum so the next load-more asks for the same page again, e.g. 2 back to 1.
   */
  @Override
  public void onFailure(int statusCode, Header[] headers, Throwable throwable,
      String action) {
    Utils.toastError(this, "请求超时");
    Utils.dismissWaitDialog(dialog);
    tackoutListView.stopLoadMore();
    tackoutListView.stopRefresh();
    if (!isRefresh && pageNum > 0) {
      pageNum = pageNum - 1;
    }
  }

  /** 当轮播图加载的时候 */
  public void dealViewPaper(ArrayList<Poster> adImages) {
  	// Builds one dot per poster for each carousel, with the first focused; both RollViewPagers
  	// receive the same poster list and their own dot list.
  	dots = new ArrayList<View>();
  	hdots = new ArrayList<View>();
      for (int i = 0; i < adImages.size(); i++) {
    	  QDot dot = new QDot(this); 
    	  QDot hdot = new QDot(this); 
          mDotLayout.addView(dot);
          mHeaderDotLayout.addView(hdot);
          dots.add(dot);
          hdots.add(hdot);
          if (i == 0) {
              dot.setBackgroundResource(R.drawable.dot_focused);
              hdot.setBackgroundResource(R.drawable.dot_focused);
          } else {
              dot.setBackgroundResource(R.drawable.dot_normal);
              hdot.setBackgroundResource(R.drawable.dot_normal);
          }
          // The params come from QDot's place in a LinearLayout, so the cast holds; the same
          // object is then given to the matching header dot.
          LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) dot.getLayoutParams();
          lParams.leftMargin = 5;
          lParams.rightMargin = 5;
          lParams.width = (int) getResources().getDimension(
          R.dimen.view_pager_dot_size);
          lParams.height = (int) getResources().getDimension(
          R.dimen.view_pager_dot_size);
          dot.setLayoutParams(lParams);
          hdot.setLayoutParams(lParams);
      }
      rViewPager = new RollViewPager(this, dots, R.drawable.dot_focused,
              R.drawable.dot_normal, new OnPagerClickCallback() {
                  @Override
                  public void onPagerClick(int position) {
                  }
              });
      rHeaderViewPager = new RollViewPager(this, hdots, R.drawable.dot_focused,
              R.drawable.dot_normal, new OnPagerClickCallback() {
                  @Override
                  public void onPagerClick(int position) {
                  }
              });
      // Reflection swaps ViewPager's private mScroller for a FixedSpeedScroller with an
      // AccelerateInterpolator; any reflection failure is ignored and the default scroller stays.
      try {
    	  //通过反射改变Mscroller的值
          Field mScroller;
          mScroller = ViewPager.class.getDeclaredField("mScroller");
          mScroller.setAccessible(true);
          FixedSpeedScroller scroller = new FixedSpeedScroller(
                  rViewPager.getContext(), new AccelerateInterpolator());
          scroller.setmDuration(500);
          mScroller.set(rViewPager, scroller);
          
          FixedSpeedScroller hscroller = new FixedSpeedScroller(
        		  rHeaderViewPager.getContext(), new AccelerateInterpolator());
          scroller.setmDuration(500);
          mScroller.set(rHeaderViewPager, hscroller);
      } catch (NoSuchFieldException e1) {
      } catch (IllegalArgumentException e) {
      } catch (IllegalAccessException e) {
      }
      // The list is set before startRoll so rolling starts with posters and dots in place; the
      // views are then added to their layouts.
      rViewPager.setUriList(adImages);
      rViewPager.startRoll();
      mViewPagerLayout.addView(rViewPager);
      
      rHeaderViewPager.setUriList(adImages);
      rHeaderViewPager.startRoll();
      mHeaderViewPagerLayout.addView(rHeaderViewPager);
  }

  /**
   * Stops both XListView loading states for every reply and dismisses the wait dialog at the end,
   * whatever the action.
   */
  @Override
  public void onSuccess(int statusCode, Header[] headers, JSONObject response,
      int result, String action) {
    LLog.d("", "" + response.toString());
    tackoutListView.stopLoadMore();
    tackoutListView.stopRefresh();
    // Each of the four arrays in the sort-options reply replaces its list only when present and
    // non-empty, so a missing array keeps the earlier options.
    if (action.equals("http://www.service.example/street/1601")) {
      JSONArray array = response.optJSONArray("tasteclass");
      if (null != array && array.length() > 0) {
        takeoutType.clear();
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
        // setSelectType(type) keeps the current type filter marked after the grid's options are
        // replaced.
        if (myTopGridViewAdapter != null && takeoutType != null
            && takeoutType.size() > 0) {
          myTopGridViewAdapter.setmTakeOutSelectorLists(takeoutType);
          myTopGridViewAdapter.setSelectType(type);
        }
      }
      JSONArray favourableArray = response.optJSONArray("favourable");
      if (null != favourableArray && favourableArray.length() > 0) {
        takeoutSortfavorable.clear();
        for (int i = 0; i < favourableArray.length(); i++) {
          TakeOutSelector favourable = new TakeOutSelector();
          JSONObject obj = favourableArray.optJSONObject(i);
          String id = obj.optString("id");
          favourable.setId(id);
          String name = obj.optString("name");
          favourable.setMessage(name);
          String logo = obj.optString("logo");
          favourable.setIcon(logo);
          takeoutSortfavorable.add(favourable);
        }
      }

      JSONArray dictsortlistArray = response.optJSONArray("dictsortlist");
      if (null != dictsortlistArray && dictsortlistArray.length() > 0) {
        takeoutSortByData.clear();
        TakeOutSelector dictsortlist = null;
        for (int i = 0; i < dictsortlistArray.length(); i++) {
          dictsortlist = new TakeOutSelector();
          JSONObject obj = dictsortlistArray.optJSONObject(i);
          String id = obj.optString("id");
          dictsortlist.setId(id);
          String name = obj.optString("name");
          dictsortlist.setMessage(name);
          takeoutSortByData.add(dictsortlist);
        }
      }

      // City names are stored application-wide through ZApplication.setCitys, as History entries
      // holding only the name in the address field.
      JSONArray cityArray = response.optJSONArray("cityList");
      if (null != cityArray && cityArray.length() > 0) {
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

    } else if (action.equals("http://www.service.example/street/1602")) {
      // poster_parent is shown only for the first restaurant reply that arrives while isFirst is
      // still true.
      if (isFirst) {
        poster_parent.setVisibility(View.VISIBLE);
      }
      isFirst = false;
      String resutCode = response.optString("result");
      // Only result "1600" changes paging and the list; any other result leaves the list as it
      // was.
      if (resutCode.equals("1600")) {
        isFirstRestaurant = false;
        totalPage = response.optInt("totalPage");
        // totalPage <= pageNum + 1 means the last page has arrived: totalPage 3 with pageNum 2
        // turns load-more off and shows the all-loaded toast, while totalPage 1 turns it off
        // without a toast.
        if (totalPage <= pageNum + 1) {
          tackoutListView.setPullLoadEnable(false);
          if (totalPage > 1) {
            Utils.toastError(this, R.string.load_more_all);
          }
        } else {
          tackoutListView.setPullLoadEnable(true);
        }
        // A refresh empties the list (removeAll of itself) and gives the adapter the parsed list
        // while takeOutMerchantsLists takes the same items; a null parse leaves it empty.
        if (isRefresh) {
          pageNum = 0;
          takeOutMerchantsLists.removeAll(takeOutMerchantsLists);
          List<TakeOutMerchant> MerchantsLists = getTakeOutMerchantByJSONObject(response);
          if (null != MerchantsLists) {
            takeOutMerchantsLists.addAll(MerchantsLists);
            mTakeOutMerchantAdapter.setData(MerchantsLists);

          } else if (takeOutMerchantsLists != null) {
            takeOutMerchantsLists.clear();
            mTakeOutMerchantAdapter.setData(takeOutMerchantsLists);

          }
          Utils.checkData(takeOutMerchantsLists, nodata_img);
        } else {
          // A load-more appends the new page to the kept list and gives the adapter the whole
          // accumulated list.
          List<TakeOutMerchant> mtakeOutMerchantsLists = getTakeOutMerchantByJSONObject(response);
          if (mtakeOutMerchantsLists != null) {
            takeOutMerchantsLists.addAll(mtakeOutMerchantsLists);
          }
          mTakeOutMerchantAdapter.setData(takeOutMerchantsLists);
          Utils.checkData(takeOutMerchantsLists, nodata_img);
        }
      }
    } else if (action.equals("http://www.service.example/street/1603")) {
      String resultCode = response.optString("result");
      LLog.i("===", "resultCode==" + resultCode);
      // Combo data is replaced on every 1603 response, even when the result code is not "1600", so
      // a failed reply leaves the combo list empty; both lists are told, so no row is left that
      // points past the emptied data.
      if (foodLists != null && foodLists.size() > 0) {
        foodLists.clear();
        mRightMenuAdapter.notifyDataSetChanged();
        mLeftListViewAdapter.updateListView(foodLists);
      }
      // A result of "1600" with at least one dish shows the titles, divider, bottom bar and cart
      // button; with no dishes they are hidden and the no-data image is shown.
      if (resultCode.equals("1600")) {
        ArrayList<Food> tempFoods = (ArrayList<Food>) getMenuListForJSONObjectTest(response);
        if (tempFoods != null && tempFoods.size() > 0) {
          foodLists.addAll(tempFoods);
          // The cart keeps its entries over a reload, so each new row takes the count of its cart
          // entry (same id and date).
          for (Food food : foodLists) {
            for (Food chosen : selectorFoods) {
              if (chosen.getId().equals(food.getId())
                  && chosen.getParentDate().equals(food.getParentDate())) {
                food.setCount(chosen.getCount());
              }
            }
          }
          titleLayout.setVisibility(View.VISIBLE);
          center_liner.setVisibility(View.VISIBLE);
          week_nodata_img.setVisibility(View.GONE);
          ll_bottom.setVisibility(View.VISIBLE);
          shoppingList.setVisibility(View.VISIBLE);
          this.findView(R.id.combo_h_line).setVisibility(View.VISIBLE);
        } else {
          titleLayout.setVisibility(View.GONE);
          center_liner.setVisibility(View.GONE);
          week_nodata_img.setVisibility(View.VISIBLE);
          ll_bottom.setVisibility(View.GONE);
          shoppingList.setVisibility(View.GONE);
          this.findView(R.id.combo_h_line).setVisibility(View.GONE);
        }
        // The add/cut and scroll listeners are set only after a "1600" combo reply, so onScroll
        // never runs before foodLists has been filled.
        mRightMenuAdapter.setList(foodLists);
        mLeftListViewAdapter.updateListView(foodLists);
        mRightMenuAdapter.setmShoppingForAddAndCut(this);
        mRightListView.setOnScrollListener(this);
        // Posters are parsed only while the static list is empty, and dealViewPaper runs only when
        // at least one poster has an image.
        if (adImagesTakeout == null || adImagesTakeout.size() == 0) {
        getPosterListsByJSONObject(response);
        if (adImagesTakeout.size() > 0) {
        dealViewPaper(adImagesTakeout);
        }
        }
        
        // A missing adDisplay leaves adDisplayvalue unchanged; value 0 stops and hides both
        // carousels right away.
        JSONObject map = response.optJSONObject("adDisplay");
        if(map !=null){
        	adDisplayvalue = map.optInt("value");
        	if(map.optInt("value") == 0){
        		if (rViewPager != null) {
    	            rViewPager.stopRoll();
    	        }
    	        if (rHeaderViewPager != null) {
    	          rHeaderViewPager.stopRoll();
    	        }
        		viewPagerLayout.setVisibility(View.GONE);
        		viewPagerHeaderLayout.setVisibility(View.GONE);
        	}
        }
      }
    }
    Utils.dismissWaitDialog(dialog);
  }

  @Override
  public void dataError(int result, JSONObject response) {

  }

  /**
   * Pull-to-refresh always reloads the restaurant list from page 0, replacing it when the reply
   * arrives.
   */
  @Override
  public void onRefresh() {
    isRefresh = true;
    pageNum = 0;
    try {
      requestRestaurantInfos();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Does nothing when no next page exists; e.g. pageNum 0 and totalPage 3 request page 1, and a
   * failure rolls pageNum back here or in onFailure.
   */
  @Override
  public void onLoadMore() {
    if ((pageNum + 1) < totalPage) {
      isRefresh = false;
      pageNum = pageNum + 1;
      try {
        requestRestaurantInfos();
      } catch (Exception e) {
        if (pageNum > 0) {
          pageNum = pageNum - 1;
        }
        e.printStackTrace();
      }
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position,
      long id) {
    // Position 0 is skipped; the item comes from parent.getAdapter(), which for a ListView with
    // headers is the wrapping adapter, so positions count header rows.
    if (position != 0) {
      TakeOutMerchant takeOutMerchant = (TakeOutMerchant) parent.getAdapter()
          .getItem(position);

      // A row without a merchant id opens nothing.
      if (null == takeOutMerchant || null == takeOutMerchant.getId()
          || takeOutMerchant.getId().equals("")) {
        return;
      }
      // The menu screen receives the whole merchant and an isBreakfast flag set to true.
      Intent intent = new Intent(BreakfastActivity.this, MenuActivity.class);
      intent.putExtra("TakeOutMerchant", takeOutMerchant);
      intent.putExtra("isBreakfast", true);
      startActivity(intent);
    }
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {

  }

  /**
   * Keeps the pinned day title of the right combo list in step with scrolling: it sets the title
   * text, the side-menu highlight and a push-up offset when the next day's first row reaches the
   * title.
   */
  @Override
  public void onScroll(AbsListView view, int firstVisibleItem,
      int visibleItemCount, int totalItemCount) {
    int section = getSectionForPosition(firstVisibleItem);
    // When the top row is also the last row there is no next row, so the title is reset without
    // looking up firstVisibleItem + 1, which would be past the end.
    if (totalItemCount <= firstVisibleItem + 1) {
      MarginLayoutParams params = (MarginLayoutParams) titleLayout
          .getLayoutParams();
      params.topMargin = 0;
      titleLayout.setLayoutParams(params);
      if (foodLists != null && foodLists.size() > 0) {
        rightListTitle.setText(foodLists.get(getPositionForSection(section))
            .getParentTitle());
      }
    } else {

      int nextSection = getSectionForPosition(firstVisibleItem + 1);
      int nextSecPosition = getPositionForSection(nextSection);
      // Title text, row highlights and the side-menu scroll change only when the top row changes,
      // not on every pixel of scroll.
      if (firstVisibleItem != lastFirstVisibleItem) {
        MarginLayoutParams params = (MarginLayoutParams) titleLayout
            .getLayoutParams();
        params.topMargin = 0;
        titleLayout.setLayoutParams(params);
        if (foodLists != null && foodLists.size() > 0) {
          rightListTitle.setText(foodLists
              .get(getPositionForSection(section)).getParentTitle());
        }

        // Clearing every row's selector flag before setting one leaves exactly one row highlighted
        // when the section is found.
        for (int i = 0; i < foodLists.size(); i++) {
          foodLists.get(i).setSelector(false);
        }
        try {
          foodLists.get(getPositionForSection(section)).setSelector(true);
        } catch (Exception e) {
          e.printStackTrace();
        }

        mLeftListViewAdapter.updateListView(foodLists);
        // The section number is used as the side-menu row and placed 300 dp from the top.
        this.leftListView.setSelectionFromTop(section,
            Utils.dip2px(300, BreakfastActivity.this));
      }

      // Push-up: when the next row starts a new day, the title moves up by its overlap with the
      // top row, e.g. a 40 px title over a row whose bottom is at 25 px gets a top margin of -15.
      if (nextSecPosition == firstVisibleItem + 1) {
        View childView = view.getChildAt(0);
        if (childView != null) {
          int titleHeight = titleLayout.getHeight();
          int bottom = childView.getBottom();
          MarginLayoutParams params = (MarginLayoutParams) titleLayout
              .getLayoutParams();
          if (bottom < titleHeight) {
            float pushedDistance = bottom - titleHeight;
            params.topMargin = (int) pushedDistance;
            titleLayout.setLayoutParams(params);
          } else {
            if (params.topMargin != 0) {
              params.topMargin = 0;
              titleLayout.setLayoutParams(params);
            }
          }
        }
      }
      lastFirstVisibleItem = firstVisibleItem;
    }
  }

  // 根据列表位置，获得其所属分组的索引
  public int getSectionForPosition(int position) {
    // A row's section is its tagId; an empty list gives 0, and position must be below
    // foodLists.size().
    return foodLists.size() > 0 ? foodLists.get(position).getTagId() : 0;
  }

  /* 根据分组索引获取该分组第一次出现的位置，没有则返回-1 */
  public int getPositionForSection(int sectionIndex) {
    // Linear scan for the first row of a section, e.g. tagIds 0,0,1,1,1 and section 1 give 2; -1
    // when no row has that tagId.
    for (int i = 0; i < foodLists.size(); i++) {
      int section = foodLists.get(i).getTagId();
      if (section == sectionIndex) {
        return i;
      }
    }
    return -1;
  }

  @Override
  public void add(boolean menuOrcart, int position, TextView v, Button add) {
    // Called from the menu adapter, so position indexes foodLists; a row already at its total
    // stock, e.g. count 3 with total 3, only shows an error.
    Food mFood = foodLists.get(position);
    String mId = mFood.getId();
    int count = mFood.getCount();
    /**
     * 看限量是否够!!
     */
    if (count >= mFood.getTotal()) {
      Utils.toastError(this, "该套餐库存不足");
      return;
    }

    // One unit raises the unit count and the price total, and every menu row with the same id and
    // date takes the new count through cutCountFood.
    count = count + 1;
    shoppingCount = shoppingCount + 1;
    tv_shoppingCount.setText(shoppingCount + "");
    shoppingCart
        .setImageResource(R.drawable.menulist_tablebar_shoppingcart_btn_select);
    double price = mFood.getPrice();
    priceCount = priceCount + price;
    tv_shoppingPrice.setText("共 ¥" + Utils.getFormatMoney(priceCount));
    mFood.setCount(count);
    cutCountFood(count, mId, mFood.getParentDate());
    tv_shoppingCount.setVisibility(View.VISIBLE);
    tv_shoppingPrice.setVisibility(View.VISIBLE);
    // 计算位置
    int[] start_location = new int[2];
    // The tapped view's window position is where the flying dot starts its animation towards the
    // cart.
    v.getLocationInWindow(start_location);

    // 设置动画
    ImageView buyImg = new ImageView(this);
    buyImg.setMaxHeight(Utils.dip2px(5, this));
    buyImg.setMaxWidth(Utils.dip2px(5, this));
    buyImg.setImageResource(R.drawable.shopping_point);
    setAnim(buyImg, start_location);
    // The cart entry for this id and date gets the new count, or the row itself is appended when
    // none exists.
    setShoppingFoods(mFood, mId, count, mFood.getParentDate());
    mRightMenuAdapter.notifyAddSymbolShown(selectorFoods);
    setSubmitBackground();
  }

  @Override
  public void cut(boolean menuOrcart, int position, TextView v, Button cut) {
    Food mFood = foodLists.get(position);
    int count = mFood.getCount();
    String mId = mFood.getId();
    // Nothing is taken off when the cart holds no units; when the last unit goes, the cart list is
    // cleared and the labels and icon reset.
    if (shoppingCount > 0) {
      shoppingCount = shoppingCount - 1;
      count = count - 1;
      double price = mFood.getPrice();
      priceCount = priceCount - price;
      tv_shoppingPrice.setText("共 ¥" + Utils.getFormatMoney(priceCount));
      tv_shoppingCount.setText(shoppingCount + "");
      shoppingCart
          .setImageResource(R.drawable.menulist_tablebar_shoppingcart_btn_select);
      this.cutCountFood(count, mId, mFood.getParentDate());
      mFood.setCount(count);

      if (shoppingCount <= 0) {
        tv_shoppingCount.setVisibility(View.INVISIBLE);
        tv_shoppingPrice.setVisibility(View.INVISIBLE);
        selectorFoods.clear();
        shoppingCart.setImageResource(R.drawable.menulist_tablebar_shoppingcart_btn);
      }
    }
    // Runs outside the guard, so with an empty cart it is called with the row's unchanged count;
    // otherwise it updates or removes the matching cart entry.
    this.setShoppingListCut(count, mId, mFood.getParentDate());
    mRightMenuAdapter.notifyAddSymbolShown(selectorFoods);
    setSubmitBackground();
  }

  /**
   * Sets the count on every menu row with this id and date; add and cut both use it despite its
   * name.
   */
  private void cutCountFood(int count, String mId, String dataTag) {
    for (int i = 0; i < foodLists.size(); i++) {
      Food mFood2 = foodLists.get(i);
      String id = mFood2.getId();
      if (id.equals(mId) && dataTag.equals(mFood2.getParentDate())) {
        mFood2.setCount(count);
      }
    }
  }

  /**
   * 设置购物车
   * 
   * @param count
   * @param mId
   * @param dataTag
   */
  private void setShoppingListCut(int count, String mId, String dataTag) {
    // Updates the count of the matching cart entry, or removes it when the count has reached 0.
    for (int i = 0; i < selectorFoods.size(); i++) {
      Food food = selectorFoods.get(i);
      // Matches on id and date, like setShoppingFoods, so the same combo on another day keeps its
      // own count.
      if (food.getId().equals(mId) && dataTag.equals(food.getParentDate())) {
        if (count <= 0) {
          // Cart entries are unique by id and date, so at most one entry matches and the removal
          // skips none.
          selectorFoods.remove(food);
        } else {
          food.setCount(count);
        }
      }
    }
  }

  /**
   * 设置购买动画
   * 
   * @param v
   * @param start_location
   */
  @SuppressWarnings("deprecation")
  private void setAnim(final View v, int[] start_location) {
    // Each add creates a fresh overlay on the decor view; it is removed when its animation ends.
    anim_mask_layout = null;
    // The overlay is added to the decor view so the dot can fly above every other view without
    // being clipped.
    anim_mask_layout = createAnimLayout();
    anim_mask_layout.addView(v);
    View view = addViewToAnimLayout(anim_mask_layout, v, start_location);
    int[] end_location = new int[2];
    tv_shoppingCount.getLocationInWindow(end_location);
    // endX = 50 dp - startX moves the dot to 50 dp from the window's left edge, and endY is the
    // vertical gap to the cart count label; e.g. start (300, 500), label y 1200 and 50 dp = 150 px
    // give endX -150 and endY 700.
    int endX = 0 - start_location[0] + Utils.dip2px(50, this);
    int endY = end_location[1] - start_location[1];
    TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX, 0,
        0);
    translateAnimationX.setInterpolator(new LinearInterpolator());
    translateAnimationX.setRepeatCount(0);
    translateAnimationX.setFillAfter(true);

    TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0,
        endY);
    translateAnimationY.setInterpolator(new AccelerateInterpolator());
    translateAnimationY.setRepeatCount(0);
    translateAnimationY.setFillAfter(true);

    // A linear X move with an accelerating Y move over 400 ms gives a curved path; sharing no
    // interpolator (false) keeps each one's own.
    AnimationSet set = new AnimationSet(false);
    set.setFillAfter(false);
    set.addAnimation(translateAnimationY);
    set.addAnimation(translateAnimationX);
    set.setDuration(400);
    view.startAnimation(set);
    set.setAnimationListener(new Animation.AnimationListener() {

      @Override
      public void onAnimationStart(Animation animation) {
        v.setVisibility(View.VISIBLE);
      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }

      @Override
      public void onAnimationEnd(Animation animation) {
        v.setVisibility(View.GONE);
        final View layer = (View) v.getParent();
        // Removing the overlay is posted so it happens after the current animation callback
        // returns, not while the view tree is being drawn.
        layer.post(new Runnable() {
          @Override
          public void run() {
            ((ViewGroup) getWindow().getDecorView()).removeView(layer);
          }
        });
      }
    });
  }

  /**
   * @Description: 将View添加到动画层
   * @param vg
   *          动画层
   * @param view
   *          View
   * @param location
   *          View的坐标
   * @return
   */
  private View addViewToAnimLayout(final ViewGroup vg, final View view,
      int[] location) {
    // Places the view inside the overlay with margins equal to its window coordinates and returns
    // the same view.
    int x = location[0];
    int y = location[1];
    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    lp.leftMargin = x;
    lp.topMargin = y;
    view.setLayoutParams(lp);
    return view;
  }

  private ViewGroup createAnimLayout() {
    ViewGroup rootView = (ViewGroup) this.getWindow().getDecorView();
    LinearLayout animLayout = new LinearLayout(this);
    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    animLayout.setLayoutParams(lp);
    // The overlay covers the whole window with a transparent background and a fixed id of
    // Integer.MAX_VALUE - 1.
    animLayout.setId(Integer.MAX_VALUE - 1);
    animLayout.setBackgroundResource(android.R.color.transparent);
    rootView.addView(animLayout);
    return animLayout;
  }

  private void setShoppingFoods(Food mFood, String mId, int count,
      String dateTag) {
    // An entry with the same id and date only takes the new count; otherwise the Food itself is
    // appended, so cart entry and menu row are one object.
    if (selectorFoods.size() > 0) {
      for (int i = 0; i < selectorFoods.size(); i++) {
        Food food = selectorFoods.get(i);
        if (food.getId().equals(mId) && food.getParentDate().equals(dateTag)) {
          food.setCount(count);
          return;
        }
      }
      // Appending after a full scan without a match keeps entries unique by id and date.
      selectorFoods.add(mFood);
    } else {
      selectorFoods.add(mFood);
    }
  }

  public class popMShoppingForAddAndCut implements ShoppingForAddAndCut {

    /**
     * Same steps as the menu add, but position indexes selectorFoods; both the menu and popup
     * adapters are notified and the popup's count label follows shoppingCount.
     */
    @Override
    public void add(boolean menu, int position, TextView v, Button cut) {
      Food mFood = selectorFoods.get(position);
      String mId = mFood.getId();
      int count = mFood.getCount();
      /**
       * 看限量是否够!!
       */
      if (count >= mFood.getTotal()) {
        Utils.toastError(BreakfastActivity.this, "该菜品库存不足");
        return;
      }
      count = count + 1;
      shoppingCount = shoppingCount + 1;
      tv_shoppingCount.setText(shoppingCount + "");
      shoppingCart
          .setImageResource(R.drawable.menulist_tablebar_shoppingcart_btn_select);
      double price = mFood.getPrice();
      priceCount = priceCount + price;
      tv_shoppingPrice.setText("共 ¥" + Utils.getFormatMoney(priceCount));
      mFood.setCount(count);
      cutCountFood(count, mId, mFood.getParentDate());
      tv_shoppingCount.setVisibility(View.VISIBLE);
      tv_shoppingPrice.setVisibility(View.VISIBLE);
      mRightMenuAdapter.notifyDataSetChanged();
      setShoppingFoods(mFood, mId, count, mFood.getParentDate());
      foodListAdapter.notifyDataSetChanged();
      if (tv_pop_shoppingCount != null) {
        tv_pop_shoppingCount.setText(shoppingCount + "");
      }
      setSubmitBackground();
    }

    /**
     * Same steps as the menu cut, indexed by cart position; when the last unit goes, the cart is
     * cleared and the popup dismissed, and its dismiss listener restores the bottom bar.
     */
    @Override
    public void cut(boolean menu, int position, TextView v, Button cut) {
      Food mFood = selectorFoods.get(position);
      int count = mFood.getCount();
      String mId = mFood.getId();
      if (shoppingCount > 0) {
        shoppingCount = shoppingCount - 1;
        count = count - 1;
        if (count <= mFood.getTotal()) {
        }
        double price = mFood.getPrice();
        priceCount = priceCount - price;
        tv_shoppingPrice.setText("共 ¥" + Utils.getFormatMoney(priceCount));
        tv_shoppingCount.setText(shoppingCount + "");
        shoppingCart
            .setImageResource(R.drawable.menulist_tablebar_shoppingcart_btn_select);
        cutCountFood(count, mId, mFood.getParentDate());
        mFood.setCount(count);
        mRightMenuAdapter.notifyDataSetChanged();
        if (shoppingCount <= 0) {
          tv_shoppingCount.setVisibility(View.INVISIBLE);
          tv_shoppingPrice.setVisibility(View.INVISIBLE);
          selectorFoods.clear();
          popWindow.dismiss();
          shoppingCart
              .setImageResource(R.drawable.menulist_tablebar_shoppingcart_btn);
        }
      }
      // Removes the cart entry once its count reaches 0; the popup adapter then redraws from the
      // shortened list.
      setShoppingListCut(count, mId, mFood.getParentDate());
      foodListAdapter.notifyDataSetChanged();
      if (tv_pop_shoppingCount != null) {
        tv_pop_shoppingCount.setText(shoppingCount + "");
      }
      setSubmitBackground();
    }
  }

  /**
   * 定位的监听
   */
  public class MyLocationListenner implements BDLocationListener {
    /**
     * Ignores a null location and any coordinate below 0.000001, including 0.
     */
    @Override
    public void onReceiveLocation(BDLocation location) {
      if (location == null)
        return;
      if (location.getLongitude() < 0.000001
          || location.getLatitude() < 0.000001) {
        return;
      }
      // The address label follows these fixes only while isFirst is still true.
      if (isFirst) {
        takeout_navigationbar_positioni.setText(location.getAddrStr());
      }
    }
  }

  /**
   * 左侧ListView的Item监听器
   */
  public class LeftListViewItemListener implements OnItemClickListener {

    /**
     * Marks the tapped day in foodLists using the left-list position, then scrolls the right list
     * to the first row of that item's section; -1 from the right adapter means no row and no
     * scroll.
     */
    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position,
        long id) {
      for (int i = 0; i < foodLists.size(); i++) {
        foodLists.get(i).setSelector(false);
      }
      foodLists.get(position).setSelector(true);
      mLeftListViewAdapter.updateListView(foodLists);
      BreakfastSideMenuAdapter.Food tempData = (BreakfastSideMenuAdapter.Food) mLeftListViewAdapter
          .getItem(position);
      int location = mRightMenuAdapter.getPositionForSection(tempData
          .getMenuSection());
      if (location != -1) {
        mRightListView.setSelection(location);
      }
    }
  }
}
