/*
 * Shows a paged list of brand-store merchants under a header holding a rotating poster strip and a
 * row of recommended categories, with three drop-down filters for sort order, category and
 * discount. initView finds the views, and setOthers builds the adapters and popups that rely on
 * them. setOthers then calls intentParamInit, which sends a filter-options request and the first
 * store-list request. Both replies arrive in onSuccess, which tells them apart by the action
 * string: filter options fill the popup lists, and store pages replace or extend
 * takeOutMerchantsLists. The fields order, type, favorable, favorableType, pageNum and isRefresh
 * are shared state that every filter listener and pull gesture sets before calling getTakeOutList,
 * which serialises them into the request.
 */
package com.alvalix.fingerlife.ui.brandStore;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.alvalix.fingerlife.ui.takeout.GetTakeOutForPositionActivity;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.FixedSpeedScroller;
import com.alvalix.fingerlife.utils.HttpRequesterUtil;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.view.QDot;
import com.alvalix.fingerlife.view.RollViewPager;
import com.alvalix.fingerlife.view.TopTypeItemView;
import com.alvalix.fingerlife.view.XListView;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类名称：BrandStoreListActivity<br>
 * 功能描述：品牌门店列表页<br>
 */
public class BrandStoreListActivity extends BaseActivity implements
        View.OnClickListener, XListView.IXListViewListener, HttpResponse,
        AdapterView.OnItemClickListener, SelectListener, VideoPlayListener
{
    /**调试专用日志TAG*/
    protected static final String TAG = "alvalix";
    /**请求码*/
    private static final int REQUESTCODE = 273;
    /**请求码*/
    private static final int REQUESTCODE_SCHOOL = 274;
    /** 第一次进来才显示海报*/
    private boolean isFirst = true;
    /**首页轮播*/
    public static ArrayList<Poster> adImagesSchool;
    /** 轮播广告集合*/
    public static ArrayList<Poster> adImagesTakeout;
    /**HttpRequestDialog*/
    private Dialog dialog = null;
    /**是否为刷新操作*/
    private boolean isRefresh = true;
    /**某页的总页数*/
    private int totalPage = 0;
    /**无数据提示图*/
    private ImageView nodata_img;
    /**
     * Pull-to-refresh merchant list. mHeadView, holding the posters and the recommended row, is
     * added to it as a header, so the adapter that onItemClick receives counts that header at
     * position 0.
     */
    private XListView tackoutListView = null;
    /**
     * Sort-by bar. It is also the anchor that all three popups drop down from, whichever bar
     * opened them.
     */
    private View view_take_sortby = null;
    private View view_takeout_type = null;
    private View view_takeout_favorable = null;
    private ImageButton takeout_search = null;
    /**
     * Shows the current address. Clicking it opens the address picker with REQUESTCODE, and
     * onActivityResult applies the chosen place.
     */
    private TextView takeout_navigationbar_positioni = null;
    /**
     * Close button inside the poster header. Clicking it hides the poster block and stops the
     * pager rolling.
     */
    private ImageButton takeout_poster_close = null;
    private MyTopGridViewAdapter myTopGridViewAdapter = null;
    /**
     * Sort options parsed from the dictsortlist array. SortByListener indexes this list by the
     * clicked position, so it must hold the same items, in the same order, that the popup shows.
     */
    private ArrayList<TakeOutSelector> takeoutSortByData = null;
    /**
     * Category options parsed from the tasteclass array. Each filter-options reply appends to this
     * list, and TypeListener indexes it by the clicked grid position.
     */
    private List<TakeOutSelector> takeoutType = null;
    /**
     * Discount options parsed from the favourable array, each carrying a faverType that becomes
     * favorableType in the store request.
     */
    private ArrayList<TakeOutSelector> takeoutSortfavorable = null;
    // 推荐分区
    private List<TakeOutSelector> recommendedLists = null;
    /**
     * Popup for sort options, built once in setOthers and toggled by showPopWindowForSortBy.
     */
    private PopupWindow popWindowForSortBy = null;
    // 优惠
    private PopupWindow popWindowForFav = null;
    /**
     * popListView and popListViewFav share mTakeOutSortByAdapter. Each show method loads its own
     * list into that adapter just before showing, so the adapter holds whichever list was opened
     * last.
     */
    private ListView popListView = null;
    private ListView popListViewFav = null;
    /**
     * Popup wrapping SortGridViewForType for the category choice.
     */
    private PopupWindow popWindowForType = null;
    private GridView SortGridViewForType = null;
    /**
     * Overlay shown while any filter popup is open. Every popup's dismiss listener makes it
     * invisible again.
     */
    private View topView = null;
    /** 当前加载页*/
    private int pageNum = 0;
    /** 当前分类*/
    int category = SystemModelType.BrandStore.value();
    /**
     * Adapter shared by the sort and discount popups. Its data is swapped on each show.
     */
    private TakeOutSortByAdapter mTakeOutSortByAdapter = null;
    /**
     * Adapter of the merchant list. Refresh replies hand it a fresh list, and load-more replies
     * hand it the accumulated takeOutMerchantsLists.
     */
    private TakeOutMerchantAdapter mTakeOutMerchantAdapter = null;
    /**	排序Id*/
    private String order = "mr";
    /**优惠Id*/
    private String favorable = "";
    /**优惠类型*/
    private String favorableType = "";
    /**tasteClass分类Id*/
    private String type = "";
    /**
     * Label of the sort bar. It is set from the chosen option's message or from homeAssortName.
     */
    private TextView tv_sortBy = null;
    private TextView tv_type = null;
    private TextView tv_fav = null;
    /**经度*/
    private String longitude = null;
    /**纬度*/
    private String latitude = null;
    /** 子分类Id*/
    private String sonCategoryId = "";
    /**
     * Merchants across every page loaded so far. A refresh reply empties and refills it, and a
     * load-more reply appends to it.
     */
    private List<TakeOutMerchant> takeOutMerchantsLists = null;
    /**
     * City names from the filter-options reply, published to ZApplication.
     */
    private List<History> citys = null;
    /**
     * Container of the poster block. It is made visible on the first store reply and hidden by the
     * close button or an adDisplay value of 0.
     */
    private View poster_parent = null;

    /**标题*/
    private TextView title;
    /**返回*/
    private ImageButton back;

    /**
     * Header view inflated in initView. It holds the pager, the dots, the close button and the
     * recommended row.
     */
    private View mHeadView;
    /**圆点集合*/
    private ArrayList<View> dots;
    /**轮播*/
    private RollViewPager rViewPager;
    /**圆点布局*/
    private LinearLayout mDotLayout;
    /**存放轮播的布局*/
    private LinearLayout mViewPagerLayout;
    /**
     * Layout around the pager. It is hidden together with poster_parent whenever the poster block
     * is closed.
     */
    private RelativeLayout view_pager_layout;
    /**	不可改变的那一排总布局*/
    private LinearLayout topTypeMainlayout;
    /**	不可改变小按钮的width*/
    private int gridItemWidth;
    private View topAniView;
    /**
     * Presenter built on the header view. It receives each parsed recommended list.
     */
    private CafeteriaListPagePresenter presenter;
    //其他页面跳转需要Id
    private String homeAssortId = null;
    //其他页面跳转需要name
    private String homeAssortName = null;
    //其他页面跳转过来的带过来的大类
    private AssortModeType assortModeType;

    /**
     * Re-delivery of this activity. The new intent's extras are stored, an order detail screen
     * opens when a non-blank orderId extra is present, and intentParamInit runs again so the new
     * assort id and name apply and both requests are sent again.
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        setIntent(intent);
        // These values are read from getIntent(), which now holds the new intent passed in.
        int iassortModeType = getIntent().getIntExtra("AssortModeType", 0);
        assortModeType = AssortModeType.valueOf(iassortModeType);
        homeAssortId = getIntent().getStringExtra("homeAssortId");
        homeAssortName = getIntent().getStringExtra("homeAssortName");
        // Only this path reads sonCategoryId from an intent. On first creation the field keeps its
        // empty initial value.
        sonCategoryId = getIntent().getStringExtra("sonCategoryId");
        LLog.d("MarketOrderParentActivity", "....onNewIntent...");
        if (intent != null)
        {
            final String orderId = intent.getStringExtra("orderId");
            // A null orderId, or one that is blank after trimming, skips the detail screen.
            if (orderId != null && !orderId.trim().equals(""))
            {
                Intent detailIntent = new Intent(this,
                        BrandStoreStateDetailActivity.class);
                detailIntent.putExtra("orderId", orderId);
                detailIntent.putExtra("type",
                        "" + SystemModelType.BrandStore.value());
                // CLEAR_TOP removes any activities above an existing detail screen in the task,
                // and NEW_TASK is added alongside it.
                detailIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                detailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(detailIntent);
            }
        }
        // Runs after the extras are stored, because intentParamInit consumes homeAssortId and
        // homeAssortName and then sets them to null.
        intentParamInit();
    }

    /**
     * Finds the views, builds the poster header, reads the launch extras and chooses between
     * showing a known address and starting location.
     */
    @Override
    public void initView()
    {
        setContentView(R.layout.activity_takeout);
        // Coordinates are kept as strings because getTakeOutList splices them into the request
        // text, and appending "" converts the numbers.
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
        tv_fav = (TextView) findView(R.id.tv_fav);
        nodata_img = (ImageView) findView(R.id.nodata_img);
        takeout_navigationbar_positioni = (TextView) findView(R.id.takeout_navigationbar_positioni);
        // One quarter of the screen width. For example, a 1080 px wide screen gives 270.
        gridItemWidth = Utils.getScreenWidth(this) / 4;
        // 轮播
        mHeadView = LayoutInflater.from(this).inflate(
                R.layout.takeout_head_variable_view, null);
        view_pager_layout = (RelativeLayout) mHeadView
                .findViewById(R.id.view_pager_layout);
        mDotLayout = (LinearLayout) mHeadView.findViewById(R.id.dot_layout);
        mViewPagerLayout = (LinearLayout) mHeadView.findViewById(R.id.viewpager);
        takeout_poster_close = (ImageButton) mHeadView
                .findViewById(R.id.takeout_poster_close);
        poster_parent = mHeadView.findViewById(R.id.ll_poster_parent);
        topTypeMainlayout = (LinearLayout) mHeadView
                .findViewById(R.id.grid_parent_linearlayout);
        // The header is added here, before setOthers calls setAdapter, which older ListView
        // versions require for headers.
        tackoutListView.addHeaderView(mHeadView);
        // Load-more starts off, and onSuccess turns it on only when totalPage exceeds pageNum + 1.
        tackoutListView.setPullLoadEnable(false);
        tackoutListView.setPullRefreshEnable(true);
        presenter = new CafeteriaListPagePresenter(this, mHeadView);
        title = (TextView) findView(R.id.title);
        back = (ImageButton) findView(R.id.takeout_back);
        //品牌下所有店铺
        category = getIntent().getIntExtra("category",
                SystemModelType.BrandStore.value());
        // An absent AssortModeType extra is read as 0.
        int homeAssortTag = getIntent().getIntExtra("AssortModeType", 0);
        assortModeType = AssortModeType.valueOf(homeAssortTag);
        homeAssortId = getIntent().getStringExtra("homeAssortId");
        homeAssortName = getIntent().getStringExtra("homeAssortName");
        title.setVisibility(View.GONE);
        back.setVisibility(View.VISIBLE);
        takeout_search.setVisibility(View.VISIBLE);
        takeout_navigationbar_positioni.setVisibility(View.VISIBLE);
        // For the brand-store category the type bar's label is replaced.
        if (category == SystemModelType.BrandStore.value())
        {
            tv_type.setText("商城分类");
        }

        // A non-blank address is shown at once. Otherwise locationIfGranted is called and a
        // placeholder is shown until noticeChildLocationComplete replaces it.
        if (ZApplication.getAddress() != null
                && ZApplication.getAddress().trim().length() > 0)
        {
            takeout_navigationbar_positioni.setText(ZApplication.getAddress());
        }
        else
        {
            locationIfGranted();
            takeout_navigationbar_positioni.setText("正在定位\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7");
        }

    }

    /**
     * 定位完成后的回调，更新地址并重新加载列表
     *  @param location
     */
    @Override
    public void noticeChildLocationComplete(BDLocation location)
    {
        // Address and coordinates are read from ZApplication, not from the location argument. With
        // a non-blank address the coordinates are copied and the store list is requested again
        // using the current pageNum and isRefresh. With a blank address a failure label is shown
        // and no request is sent.
        if (ZApplication.getAddress() != null
                && ZApplication.getAddress().trim().length() > 0)
        {
            takeout_navigationbar_positioni.setText(ZApplication.getAddress());
            try
            {
                longitude = ZApplication.getLongitude() + "";
                latitude = ZApplication.getLatitude() + "";
                getTakeOutList();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            takeout_navigationbar_positioni.setText("定位失败");
        }
    }

    /**
     * 动态设置轮播图的属性
     *
     * @param adImages 图片集合
     */
    public void dealViewPaper(final ArrayList<Poster> adImages)
    {
        // Dots and pager of an earlier call are removed before the new set is added.
        if (rViewPager != null)
        {
            // Stopping the old pager before removing it halts its rolling. Without this it would
            // keep running while detached.
            rViewPager.stopRoll();
            mViewPagerLayout.removeView(rViewPager);
        }
        if (dots != null)
        {
            for (View oldDot : dots)
            {
                mDotLayout.removeView(oldDot);
            }
        }
        // A fresh list is built because the new RollViewPager is handed these exact dot views.
        dots = new ArrayList<View>();
        // 添加轮播结果点图片
        for (int i = 0; i < adImages.size(); i++)
        {
            QDot dot = new QDot(this);
            mDotLayout.addView(dot);
            dots.add(dot);
            if (i == 0)
            { // 第一个圆点为选中状态
                dot.setBackgroundResource(R.drawable.dot_focused);
            }
            else
            {
                dot.setBackgroundResource(R.drawable.dot_normal);
            }
            // The layout params read back here are the LinearLayout params that mDotLayout
            // assigned during addView, so they can be edited in place. Each dot gets 5 px margins
            // on both sides.
            LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) dot.getLayoutParams();
            lParams.leftMargin = 5;
            lParams.rightMargin = 5;

            // getDimension returns pixels as a float, and the cast truncates it. The same size is
            // used for width and height, giving round, equal dots.
            lParams.width = (int) this.getResources().getDimension(R.dimen.view_pager_dot_size);
            lParams.height = (int) this.getResources().getDimension(R.dimen.view_pager_dot_size);
        }
        // 初始化轮播
        rViewPager = new RollViewPager(this, dots,
                R.drawable.dot_focused, R.drawable.dot_normal,
                new RollViewPager.OnPagerClickCallback()
                {
                    @Override
                    public void onPagerClick(int position)
                    {

                    }
                });
        /*反射设置轮播图片切换速度*/
        try
        {
            // ViewPager's private mScroller field is replaced with a FixedSpeedScroller so that
            // each slide takes 500 ms with an accelerating curve. If the field cannot be found or
            // set, the default scroller stays and the strip still works.
            Field mScroller;
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(
                    rViewPager.getContext(), new AccelerateInterpolator());
            scroller.setmDuration(500);// 控制切换速度
            mScroller.set(rViewPager, scroller);
        }
        /*反射异常不作处理*/
        catch (NoSuchFieldException | IllegalArgumentException
                | IllegalAccessException e)
        {
        }
        // Posters are set and rolling starts before the pager is attached to mViewPagerLayout.
        rViewPager.setUriList(adImages);
        rViewPager.startRoll();

        mViewPagerLayout.addView(rViewPager);
    }

    /**
     * Wires clicks for the filter bars, search, poster close, address, back and title, and sets
     * this activity as the XListView refresh and load-more listener and as the list's item
     * listener.
     */
    @Override
    public void setListener()
    {
        title.setOnClickListener(this);
        tackoutListView.setXListViewListener(this);
        tackoutListView.setOnItemClickListener(this);

        // The scroll listener's callbacks change no state. onScroll only reads topAniView's layout
        // params.
        tackoutListView.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView arg0, int scrollState)
            {
                switch (scrollState)
                {

                    /**当不滚动时*/
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        break;

                    default:
                        break;
                }

            }

            @Override
            public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3)
            {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) topAniView
                        .getLayoutParams();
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
     * Builds the merchant and option lists, the adapters and the three popups, then calls
     * intentParamInit. It must run after initView because it uses tackoutListView, topView and the
     * filter labels.
     */
    @Override
    public void setOthers()
    {
        LLog.i("alvalix", "setOthers");
        // Created here, so any store reply reaching onSuccess depends on setOthers having run
        // first.
        takeOutMerchantsLists = new ArrayList<TakeOutMerchant>();
        mTakeOutMerchantAdapter = new TakeOutMerchantAdapter(this);
        // The adapter reports video taps through playVideo.
        mTakeOutMerchantAdapter.setVideoPlayListener(this);
        tackoutListView.setAdapter(mTakeOutMerchantAdapter);

        mTakeOutSortByAdapter = new TakeOutSortByAdapter(this);
        takeoutSortByData = new ArrayList<TakeOutSelector>();
        takeoutType = new ArrayList<TakeOutSelector>();
        takeoutSortfavorable = new ArrayList<TakeOutSelector>();

        // 排序方式
        popListView = (ListView) LayoutInflater.from(this).inflate(
                R.layout.takeout_selector_listview, null);
        popListView.setAdapter(mTakeOutSortByAdapter);
        popListView.setOnItemClickListener(new SortByListener());
        popWindowForSortBy = new PopupWindow(popListView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popWindowForSortBy.setBackgroundDrawable(new BitmapDrawable());
        popWindowForSortBy.setOutsideTouchable(true);
        popWindowForSortBy.setFocusable(true);
        popWindowForSortBy.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                topView.setVisibility(View.INVISIBLE);
            }
        });

        // 优惠方式
        popListViewFav = (ListView) LayoutInflater.from(this).inflate(
                R.layout.takeout_selector_listview, null);
        popListViewFav.setAdapter(mTakeOutSortByAdapter);
        popListViewFav.setOnItemClickListener(new FavListener());
        popWindowForFav = new PopupWindow(popListViewFav, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popWindowForFav.setBackgroundDrawable(new BitmapDrawable());
        popWindowForFav.setOutsideTouchable(true);
        popWindowForFav.setFocusable(true);
        popWindowForFav.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                topView.setVisibility(View.INVISIBLE);
            }
        });

        // 小类
        SortGridViewForType = (GridView) LayoutInflater.from(this).inflate(
                R.layout.takeout_selector_gridview, null);
        myTopGridViewAdapter = new MyTopGridViewAdapter(this, false);
        SortGridViewForType.setAdapter(myTopGridViewAdapter);
        SortGridViewForType.setOnItemClickListener(new TypeListener());
        popWindowForType = new PopupWindow(SortGridViewForType,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popWindowForType.setBackgroundDrawable(new BitmapDrawable());
        popWindowForType.setOutsideTouchable(true);
        popWindowForType.setFocusable(true);
        popWindowForType.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                topView.setVisibility(View.INVISIBLE);
            }
        });
        // Called last, because it sets the filter labels and triggers requests whose replies fill
        // the lists created above.
        intentParamInit();
    }

    /**
     * 初始化其他页面跳转过来需要的参数
     */
    private void intentParamInit()
    {

        // homeAssortId is copied into the one filter that matches assortModeType and is then
        // cleared, so a later call applies only a newly supplied id. For example, RestaurantType
        // with id "7" sets type to "7" while order stays "mr".
        if (homeAssortId != null && !homeAssortId.equals(""))
        {
            if (assortModeType == AssortModeType.RestaurantType)
            {
                type = homeAssortId;
            }
            else if (assortModeType == AssortModeType.Favorable)
            {
                favorable = homeAssortId;
            }
            else if (assortModeType == AssortModeType.SortType)
            {
                order = homeAssortId;
            }
            homeAssortId = null;

        }

        // The name is applied the same way, to the label of the filter it belongs to, and then
        // cleared.
        if (homeAssortName != null && !homeAssortName.equals(""))
        {
            if (assortModeType == AssortModeType.RestaurantType)
            {
                tv_type.setText(homeAssortName);

            }
            else if (assortModeType == AssortModeType.Favorable)
            {
                tv_fav.setText(homeAssortName);
            }
            else if (assortModeType == AssortModeType.SortType)
            {
                tv_sortBy.setText(homeAssortName);
            }
            homeAssortName = null;
        }

        try
        {

            // A null or empty sonCategoryId is sent as "".
            String soncatid;
            if (TextUtils.isEmpty(sonCategoryId))
            {
                soncatid = "";
            }
            else
            {
                soncatid = sonCategoryId;
            }
            // Filter-options request. Its reply carries categories, discounts, sort options and
            // cities, which onSuccess appends to the existing lists.
            RequestParams params = HttpRequesterUtil.requestCafeteriaListParams(
                    SystemModelType.BrandStore.value(), soncatid);
            ZApplication.useHttp(BrandStoreListActivity.this, params,
                    "http://www.shop.example/street/1601",
                    new HttpResponseHandler("http://www.shop.example/street/1601",
                            BrandStoreListActivity.this, BrandStoreListActivity.this));
        }
        catch (Exception e1)
        {
            e1.printStackTrace();
        }
        // The wait dialog is shown before the store request, and onSuccess or onFailure dismisses
        // it.
        showWait();
        try
        {
            // The first store request uses the filters just applied. Request-building errors are
            // printed, and the screen stays as it is.
            getTakeOutList();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // adImagesTakeout is static, so posters kept from an earlier instance are shown at once.
        // onSuccess parses posters only when this list is null or empty.
        if (adImagesTakeout != null && adImagesTakeout.size() > 0)
        {
            dealViewPaper(adImagesTakeout);
        }
        // The dialog appears only when isOughtShowLocationDialog reports a changed location.
        // submitListener just dismisses it, while cancelListener opens the address picker with
        // belong 2 under REQUESTCODE.
        if (isOughtShowLocationDialog(this))
        {
            final HintMessageDialog hintDialog = new HintMessageDialog(this);
            hintDialog.showDefaultDialogVariableButtons("是否使用当前定位地址",
                    ZApplication.address, new HintDialogListener()
                    {
                        @Override
                        public void submitListener()
                        {
                            hintDialog.dismiss();
                        }

                        @Override
                        public void cancelListener()
                        {
                            hintDialog.dismiss();
                            Intent intent = new Intent(BrandStoreListActivity.this,
                                    GetTakeOutForPositionActivity.class);
                            intent.putExtra("belong", 2);
                            startActivityForResult(intent, REQUESTCODE);
                        }
                    }, "否,更换地址", "是,继续购物");
        }

        listViewScrollToTop(tackoutListView);
    }

    /**
     * 是否地址显示 是否弹出选择地址对话框
     */
    public boolean isOughtShowLocationDialog()
    {
        // True at most once per location change. When the application says this location is not
        // the last one, a saved address exists, and the saved and current addresses are both
        // non-empty and different, the flag is set, the current address is saved, and true is
        // returned. Otherwise a non-empty current address is still saved, and false is returned.
        ZApplication application = (ZApplication) getApplication();
        //是否和上一次地址相等
        boolean isSameAsLastLocation = application.isSameAsLastLocation();

        //不相等
        if (!isSameAsLastLocation && Utils.getLastLocationAddress(this) != null)
        {
            TakeAddress lastAddress = Utils.getLastLocationAddress(this);

            //上次与这次的定位地址都不为空且两次地址不同
            if (lastAddress != null
                    && lastAddress.getAddress() != null
                    && !lastAddress.getAddress().equals("")
                    && application.getLocationAddress() != null
                    && application.getLocationAddress().getAddress() != null
                    && !lastAddress.getAddress().equals(
                    application.getLocationAddress().getAddress()))
            {
                //修改为相等
                application.setSameAsLastLocation(true);
                Utils.saveLastLocationAddress(this,
                        application.getLocationAddress());
                return true;
            }
            //用本次定位更新上次地址
            if (application.getLocationAddress() != null
                    && application.getLocationAddress().getAddress() != null
                    && !application.getLocationAddress().getAddress()
                    .equals(""))
            {
                Utils.saveLastLocationAddress(this,
                        application.getLocationAddress());
            }
        }
        return false;
    }

    /**
     * 获得外卖商家列表
     *
     * @throws UnsupportedEncodingException
     * @throws JSONException
     */
    private void getTakeOutList() throws JSONException, UnsupportedEncodingException
    {
        // Builds the store-list body as JSON text with single-quoted keys and values, which
        // org.json parses, and sends it as the data parameter. A value containing a single quote
        // makes the JSONObject constructor throw JSONException, and every caller catches and
        // prints it.
        RequestParams params = new RequestParams();
        StringBuffer buffer = new StringBuffer();

        String soncatid;
        if (TextUtils.isEmpty(sonCategoryId))
        {
            soncatid = "";
        }
        else
        {
            soncatid = sonCategoryId;
        }

        // With the default filters the text reads
        // {'dictSortId':'mr','dictCafeteriaId':'','cateSubtractId':'',...,'currentPage':0,...,'pageNum':10}.
        buffer.append("{'dictSortId':'");
        buffer.append(order);
        buffer.append("','dictCafeteriaId':'");
        buffer.append(type);
        buffer.append("','cateSubtractId':'");
        buffer.append(favorable);
        buffer.append("','cateSubtractType':'");
        buffer.append(favorableType);
        buffer.append("','mapx':'");
        buffer.append(longitude);
        buffer.append("','mapy':'");
        buffer.append(latitude);
        buffer.append("','cityId':'");
        // currentCity on the AppHolder instance must be non-null here, or a NullPointerException
        // reaches the caller's catch block.
        buffer.append(AppHolder.getInstance().currentCity.getCode());
        buffer.append("','overType':'");
        buffer.append(1);
        buffer.append("','category':'");
        buffer.append(category);
        // currentPage carries the zero-based pageNum field, while the key named pageNum carries
        // the fixed page size of 10.
        buffer.append("','currentPage':");
        buffer.append(pageNum);
        buffer.append(",'sonCategoryId':'");
        buffer.append(soncatid);
        buffer.append("','pageNum':");
        //加载的数量
        buffer.append(10);
        buffer.append("}");
        JSONObject obj = new JSONObject(buffer.toString());
        params.put("data", obj);
        LLog.d(TAG, "send data=" + buffer.toString());
        // The reply arrives asynchronously in onSuccess or onFailure, with this URL as the action
        // string that onSuccess matches.
        ZApplication.useHttp(this, params, "http://www.shop.example/street/1602",
                new HttpResponseHandler("http://www.shop.example/street/1602", this, this));
    }

    @Override
    public void addActivity()
    {
        // Registers this activity with AppManager's activity list.
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    public void onClick(View v)
    {
        // Each filter bar shows the overlay and then toggles its popup. When a click closes a
        // popup, the popup's dismiss listener hides the overlay again.
        switch (v.getId())
        {

            case R.id.takeout_sortby:
                topView.setVisibility(View.VISIBLE);
                showPopWindowForSortBy();
                break;

            case R.id.takeout_favorable:
                topView.setVisibility(View.VISIBLE);
                showPopWindowForFavourable();
                break;

            case R.id.takeout_type:
                topView.setVisibility(View.VISIBLE);
                showPopWindowForType();
                break;

            case R.id.takeout_search:
                //跳转外卖搜索页面

                Intent intent = new Intent(this, HomeSearchInitActivity.class);
                // The category is passed as a string under both category and belong.
                intent.putExtra("category", category + "");
                intent.putExtra("belong", category + "");
                intent.putExtra("searchType", "sy");
                startActivity(intent);
                break;

            case R.id.takeout_navigationbar_positioni:
                intent = new Intent(this, GetTakeOutForPositionActivity.class);
                startActivityForResult(intent, REQUESTCODE);
                break;

            case R.id.takeout_poster_close:
                poster_parent.setVisibility(View.GONE);

                // rViewPager is created by dealViewPaper, which runs in intentParamInit when
                // posters are cached or on the first refresh reply that has an empty cache.
                rViewPager.stopRoll();
                view_pager_layout.setVisibility(View.GONE);
                takeout_poster_close.setVisibility(View.GONE);
                break;
            case R.id.takeout_back:
                finish();
                break;
            case R.id.title:
                // Opens the school picker for reselection under REQUESTCODE_SCHOOL.
                // onActivityResult has a case only for REQUESTCODE, so this result goes to the
                // default branch.
                intent = new Intent(this, SchoolyardCatActivity.class);
                intent.putExtra("reSelectSchool", true);
                startActivityForResult(intent, REQUESTCODE_SCHOOL);
                break;
            default:
                break;
        }
    }

    /**
     * 优惠显示弹出窗口
     */
    private void showPopWindowForFavourable()
    {
        // Toggles the discount popup. Before showing, the shared adapter is given the discount
        // list, and the popup drops 11 dp below the sort bar.
        if (popWindowForFav.isShowing())
        {
            popWindowForFav.dismiss();
        }
        else
        {
            mTakeOutSortByAdapter.setData(takeoutSortfavorable);
            popWindowForFav.showAsDropDown(view_take_sortby, 0,
                    Utils.dip2px(11.0F, this));
        }
    }

    /**
     * 品类弹出窗口
     */
    private void showPopWindowForType()
    {
        // Toggles the category grid after loading takeoutType into its adapter. It is anchored to
        // the sort bar like the other popups.
        if (popWindowForType.isShowing())
        {
            popWindowForType.dismiss();
        }
        else
        {
            myTopGridViewAdapter.setmTakeOutSelectorLists(takeoutType);
            popWindowForType.showAsDropDown(view_take_sortby, 0,
                    Utils.dip2px(11.0F, this));
        }
    }

    /**
     * 排序弹出窗口
     */
    private void showPopWindowForSortBy()
    {
        // Toggles the sort popup after loading the sort options into the shared adapter.
        if (popWindowForSortBy.isShowing())
        {
            popWindowForSortBy.dismiss();
        }
        else
        {
            mTakeOutSortByAdapter.setData(takeoutSortByData);
            popWindowForSortBy.showAsDropDown(view_take_sortby, 0,
                    Utils.dip2px(11.0F, this));
        }
    }

    @Override
    public void onRefresh()
    {
        // Pull-to-refresh reloads page 0 with the current filters. isRefresh makes onSuccess
        // replace the list instead of appending.
        isRefresh = true;
        pageNum = 0;
        try
        {
            getTakeOutList();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    @Override
    public void onLoadMore()
    {
        // Pages are zero-based. With totalPage 3, pulls load page 1 and then page 2. At pageNum 2
        // the test 3 < 3 fails, and nothing is sent.
        if (pageNum + 1 < totalPage)
        {
            isRefresh = false;
            pageNum++;
            try
            {
                getTakeOutList();
            }
            catch (Exception e)
            {
                // A failure while building the request steps the page back, so the next pull asks
                // for the same page again.
                pageNum--;
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onFailure(int statusCode, Header[] headers,
                          Throwable throwable, String action)
    {
        // The wait dialog is dismissed and both pull indicators are stopped, whichever request
        // failed.
        Utils.dismissWaitDialog(dialog);

        tackoutListView.stopLoadMore();
        tackoutListView.stopRefresh();
        LLog.i("alvalix", "onFailure==>" + statusCode);
        // A failed load-more steps pageNum back, so the next pull retries that page. A failed
        // refresh leaves it at 0.
        if (!isRefresh)
        {
            pageNum--;
        }
        Utils.toastError(this, R.string.server_exception);
    }

    @Override
    public void dataError(int result, JSONObject response)
    {
        // Only the pull indicators are stopped, and the list and page counters keep their values.
        tackoutListView.stopLoadMore();
        tackoutListView.stopRefresh();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response,
                          int result, String action)
    {
        // Dispatches by action string. The filter-options reply fills the popup lists and the city
        // list, while store replies update paging, the merchant list, the recommended row and the
        // posters.
        tackoutListView.stopLoadMore();
        tackoutListView.stopRefresh();
        LLog.d(TAG, "===>" + response.toString());
        if (action.equals("http://www.shop.example/street/1601"))
        {
            // Each tasteclass entry becomes a category option with normal and pressed icons. New
            // entries are appended to takeoutType without clearing it first.
            JSONArray array = response.optJSONArray("tasteclass");
            if (array != null && array.length() > 0)
            {
                for (int i = 0; i < array.length(); i++)
                {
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
                // The grid adapter gets the filled list and marks the current type, for example
                // one set from homeAssortId, as selected.
                if (myTopGridViewAdapter != null && takeoutType != null
                        && takeoutType.size() > 0)
                {
                    myTopGridViewAdapter.setmTakeOutSelectorLists(takeoutType);
                    myTopGridViewAdapter.setSelectType(type);
                }
            }
            // Discount options reuse the same logo for both icons and keep their type for
            // favorableType.
            JSONArray favourableArray = response.optJSONArray("favourable");
            if (favourableArray != null && favourableArray.length() > 0)
            {
                for (int i = 0; i < favourableArray.length(); i++)
                {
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
            // Sort options hold only an id and a name. The id becomes order when it is chosen.
            JSONArray dictsortlistArray = response.optJSONArray("dictsortlist");
            if (dictsortlistArray != null && dictsortlistArray.length() > 0)
            {
                for (int i = 0; i < dictsortlistArray.length(); i++)
                {
                    TakeOutSelector dictsortlist = new TakeOutSelector();
                    JSONObject obj = dictsortlistArray.optJSONObject(i);
                    String id = obj.optString("id");
                    dictsortlist.setId(id);
                    String name = obj.optString("name");
                    dictsortlist.setMessage(name);
                    takeoutSortByData.add(dictsortlist);
                }
            }
            // Only the city names are kept, each wrapped as a History address, and the list is
            // published through ZApplication.setCitys.
            JSONArray cityArray = response.optJSONArray("cityList");
            if (cityArray != null && cityArray.length() > 0)
            {
                citys = new ArrayList<History>();
                for (int i = 0; i < cityArray.length(); i++)
                {

                    JSONObject obj = cityArray.optJSONObject(i);
                    obj.optInt("id");
                    String name = obj.optString("name");
                    History city = new History();
                    city.setAddress(name);
                    citys.add(city);
                }
                ZApplication.setCitys(citys);
            }
        }
        else if (action.equals("http://www.shop.example/street/1602")
                || action.equals("http://www.shop.example/nHomePage/4002"))
        {
            Utils.dismissWaitDialog(dialog);
            // The poster block is forced visible only on the first store reply. After that, or
            // after the address picker clears isFirst, its visibility is left to the close button
            // and adDisplay.
            if (isFirst)
            {
                poster_parent.setVisibility(View.VISIBLE);
            }
            isFirst = false;
            String resutCode = response.optString("result");
            // Only a result field equal to "1600" changes the list. Any other code leaves it as it
            // was, with the wait dialog already dismissed.
            if (resutCode.equals("1600"))
            {
                totalPage = response.optInt("totalPage");
                // Example: totalPage 3 with pageNum 2 disables load-more and shows the all-loaded
                // toast. totalPage 1 or 0 also disables it, but without a toast.
                if (totalPage <= pageNum + 1)
                {
                    tackoutListView.setPullLoadEnable(false);
                    if (totalPage > 1)
                    {
                        Utils.toastError(this, R.string.load_more_all);
                    }
                }
                else
                {
                    tackoutListView.setPullLoadEnable(true);
                }
                if (isRefresh)
                {
                    pageNum = 0;
                    // Removing the list from itself empties it before the new page is added.
                    takeOutMerchantsLists.removeAll(takeOutMerchantsLists);
                    List<TakeOutMerchant> MerchantsLists = getTakeOutMerchantByJSONObject(response);
                    if (MerchantsLists != null)
                    {
                        takeOutMerchantsLists.addAll(MerchantsLists);
                        // The adapter receives the parsed list itself, while takeOutMerchantsLists
                        // keeps the same elements for later appends.
                        mTakeOutMerchantAdapter.setData(MerchantsLists);
                    }
                    else
                    {
                        // A reply with no stores empties the shown list.
                        if (takeOutMerchantsLists != null)
                        {
                            takeOutMerchantsLists.clear();
                            mTakeOutMerchantAdapter
                                    .setData(takeOutMerchantsLists);
                        }
                    }
                    Utils.checkData(takeOutMerchantsLists, nodata_img);
                    if (recommendedLists != null && recommendedLists.size() > 0)
                    {
                        recommendedLists.clear();
                    }
                    // The recommended row is rebuilt on every refresh, because the parse also
                    // recreates the row's views.
                    recommendedLists = getRecommendedListByJSONObject(response);
                    // Posters are parsed and the pager is rebuilt only when the static cache is
                    // empty. An adDisplay value of 0 then hides the whole poster block and stops
                    // the rolling.
                    if (adImagesTakeout == null || adImagesTakeout.size() == 0)
                    {
                        getPosterListsByJSONObject(response);
                        dealViewPaper(adImagesTakeout);
                        JSONObject map = response.optJSONObject("adDisplay");
                        if (map != null)
                        {
                            if (map.optInt("value") == 0)
                            {
                                poster_parent.setVisibility(View.GONE);

                                if (rViewPager != null
                                        && adImagesTakeout != null
                                        && adImagesTakeout.size() > 0)
                                {
                                    rViewPager.stopRoll();
                                }

                                view_pager_layout.setVisibility(View.GONE);
                                takeout_poster_close.setVisibility(View.GONE);
                            }
                        }
                    }
                }
                else
                {
                    // Load-more appends the page, and the adapter is given the whole accumulated
                    // list. A page with no stores leaves the list unchanged.
                    List<TakeOutMerchant> mtakeOutMerchantsLists = getTakeOutMerchantByJSONObject(response);
                    if (mtakeOutMerchantsLists != null)
                    {
                        takeOutMerchantsLists.addAll(mtakeOutMerchantsLists);
                    }
                    mTakeOutMerchantAdapter.setData(takeOutMerchantsLists);
                    Utils.checkData(takeOutMerchantsLists, nodata_img);
                }
            }
        }
    }

    /**
     * 解析轮播图
     *
     * @param response
     */
    private void getPosterListsByJSONObject(JSONObject response)
    {
        // The static poster cache is created once and cleared on reuse. A missing adinfolist
        // leaves it empty.
        if (adImagesTakeout == null)
        {
            adImagesTakeout = new ArrayList<Poster>();
        }
        else
        {
            adImagesTakeout.clear();
        }
        // A missing adinfolist leaves the poster list empty.
        JSONArray array = response.optJSONArray("adinfolist");
        for (int j = 0; array != null && j < array.length(); j++)
        {
            JSONObject obj = array.optJSONObject(j);
            Poster mPoster = new Poster();
            String img = obj.optString("appImgpath");
            // The dot view built here is never added to any layout. dealViewPaper creates the dots
            // that are actually shown.
            View view = new View(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    Utils.dip2px(8.0F, this), Utils.dip2px(8.0F, this));
            params.leftMargin = 10;
            view.setLayoutParams(params);
            view.setBackgroundResource(R.drawable.point_unselect);
            mPoster.setId(obj.optString("id"));
            mPoster.setImage(img);
            mPoster.setLink(obj.optString("link"));
            // Entries with an empty image path are dropped, so the cache can hold fewer posters
            // than the array.
            if (!TextUtils.isEmpty(img))
            {
                adImagesTakeout.add(mPoster);
            }
        }
    }

    /**
     * 解析推荐分区
     */
    private List<TakeOutSelector> getRecommendedListByJSONObject(
            JSONObject response)
    {
        // The header row is cleared first, so a missing or empty tasteclasshot array leaves it
        // empty and returns null.
        List<TakeOutSelector> mRecommendedList = null;
        JSONArray array = response.optJSONArray("tasteclasshot");
        topTypeMainlayout.removeAllViews();
        if (array != null && array.length() > 0)
        {
            mRecommendedList = new ArrayList<TakeOutSelector>();
            for (int i = 0; i < array.length(); i++)
            {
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
                // An entry is marked selected when its id equals the current type filter.
                if (id.equals(type))
                {
                    mTakeOutSelector.setSelect(true);
                }
                else
                {
                    mTakeOutSelector.setSelect(false);
                }
                // Each row item is given its index i. selectListener later uses that index with
                // getChildAt, so child order and list order must stay the same.
                TopTypeItemView topTypeItemView = new TopTypeItemView(this, true,
                        i);
                topTypeItemView.setData(mTakeOutSelector, type);
                topTypeItemView.setSelectListener(this);
                topTypeMainlayout.addView(topTypeItemView);
                mRecommendedList.add(mTakeOutSelector);
            }
            // The presenter gets the list only when at least one entry was parsed.
            if (presenter != null)
            {
                presenter.setHeaderViewRecommendList(mRecommendedList);
            }
        }
        return mRecommendedList;
    }

    /**
     * 解析外卖列表
     *
     * @param response
     * @return
     */
    private List<TakeOutMerchant> getTakeOutMerchantByJSONObject(
            JSONObject response)
    {
        // Returns null when storeList is missing or empty, and both callers check for that.
        List<TakeOutMerchant> lists = null;
        JSONArray array = response.optJSONArray("storeList");
        LLog.d("===", "response===" + response.toString());
        //是否开启视频播放功能
        int isPlayVedio = response.optInt("isPlayVideo");
        if (array != null && array.length() > 0)
        {
            lists = new ArrayList<TakeOutMerchant>();
            for (int i = 0; i < array.length(); i++)
            {
                JSONObject jsonObj = array.optJSONObject(i);
                String id = jsonObj.optString("id");
                String summary = jsonObj.optString("summary");
                String isHot = jsonObj.optString("isHot");
                String logo = jsonObj.optString("logo");
                String title = jsonObj.optString("title");
                int sPrice = jsonObj.optInt("sPrice");
                String businessHours = jsonObj.optString("businessHours");
                // state and isOpen are both read from the isOpen key.
                String state = jsonObj.optString("isOpen");
                int sellcount = jsonObj.optInt("sellcount");
                String isBook = jsonObj.optString("isBook");
                String isOpen = jsonObj.optString("isOpen");
                // org.json returns NaN for a missing grade.
                double grade = jsonObj.optDouble("grade");
                int spend = jsonObj.optInt("spend");
                boolean onlinePay = false;
                // Any non-zero onlinePay value means true. For example, 2 gives true and 0 gives
                // false.
                if (jsonObj.optInt("onlinePay") == 0)
                {
                    onlinePay = false;
                }
                else
                {
                    onlinePay = true;
                }
                // 商家分类logo
                String cateLogo = jsonObj.optString("cateLogo");
                TakeOutMerchant itemTakeoutMerchant = new TakeOutMerchant(id,
                        logo, title, summary, sPrice, businessHours, state,
                        isBook, spend, isOpen, sellcount, grade);
                itemTakeoutMerchant.setCateLogo(cateLogo);
                itemTakeoutMerchant.setIsHeat(isHot);
                itemTakeoutMerchant.setOnlinePay(onlinePay);
                itemTakeoutMerchant.setHasBuildingLeader(jsonObj
                        .optString("haveCeo"));
                // 平台配送or商家自己
                itemTakeoutMerchant
                        .setDeliveryLogo(jsonObj.optString("deliveryLogo"));
                itemTakeoutMerchant
                        .setDeliveryName(jsonObj.optString("deliveryName"));
                // 是否显示立即到达logo
                itemTakeoutMerchant.setIsOpenArrival(jsonObj
                        .optString("isOpenArrival"));
                // 优惠个数
                itemTakeoutMerchant.setOpenFavNumbers(jsonObj
                        .optInt("showFavorableNum"));
                // 距离
                itemTakeoutMerchant.setShowDistance(jsonObj
                        .optString("distance"));
                //设置超出配送距离
                itemTakeoutMerchant.setOverDistance(jsonObj.optInt("overDistance"));
                itemTakeoutMerchant.setOverDistanceTip(jsonObj
                        .optString("overDistanceTip"));
                //设置是否播放视频
                itemTakeoutMerchant.setIsPlayVedio(isPlayVedio);
                //设置播放链接
                itemTakeoutMerchant.setVideoURL(jsonObj.optString("videoURL"));
                // 解析活动列表方式
                JSONArray logoArray = jsonObj.optJSONArray("logoList");
                if (logoArray != null && logoArray.length() > 0)
                {
                    List<String> logLists = new ArrayList<String>();
                    for (int k = 0; k < logoArray.length(); k++)
                    {
                        JSONObject logObject = logoArray.optJSONObject(k);
                        String logoString = "";
                        // An element that is not an object gives a null logObject. The resulting
                        // NullPointerException is caught here, and "" is added in its place.
                        try
                        {
                            logoString = logObject.optString("logo");
                        }
                        catch (Exception e)
                        {
                        }
                        logLists.add(logoString);
                    }
                    itemTakeoutMerchant.setLogoString(logLists);
                }
                // The same logoList array is read a second time into Favorable objects that carry
                // both logo and name.
                JSONArray favLists = jsonObj.optJSONArray("logoList");
                if (favLists != null && favLists.length() > 0)
                {
                    List<Favorable> favorables = new ArrayList<Favorable>();
                    for (int j = 0; j < favLists.length(); j++)
                    {
                        JSONObject objFav = favLists.optJSONObject(j);
                        Favorable mFavorable = new Favorable();
                        mFavorable.setLogo(objFav.optString("logo"));
                        mFavorable.setName(objFav.optString("name"));
                        favorables.add(mFavorable);
                    }
                    itemTakeoutMerchant.setmFavorableLists(favorables);

                }
                // Titles from menuList become the merchant's feature list.
                JSONArray menuListJS = jsonObj.optJSONArray("menuList");
                if (menuListJS != null && menuListJS.length() > 0)
                {
                    List<String> menuList = new ArrayList<String>();
                    for (int k = 0; k < menuListJS.length(); k++)
                    {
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id)
    {
        // Position 0 is the header view and is ignored.
        if (position == 0)
        {
            return;
        }
        else
        {
            final TakeOutMerchant takeOutMerchant = (TakeOutMerchant) parent
                    .getAdapter().getItem(position);

            // An overDistance of 1 first asks for confirmation with the server's tip text, and
            // other values open the menu screen directly.
            if (takeOutMerchant.getOverDistance() == 1)
            {
                //弹框是否继续购买
                showDialogContinueOrder(takeOutMerchant);
            }
            else
            {
                Intent intent = new Intent(this, BrandStoreMenuActivity.class);
                intent.putExtra("TakeOutMerchant",
                        (TakeOutMerchant) parent.getAdapter().getItem(position));
                intent.putExtra("category", category);
                startActivity(intent);
            }

        }

    }

    /**
     * 商家地址超出配送距离提示
     *
     * @param takeout
     */
    private void showDialogContinueOrder(final TakeOutMerchant takeout)
    {
        // submitListener opens the menu screen with this merchant and the category, while
        // cancelListener only dismisses.
        final HintMessageDialog hintDialog = new HintMessageDialog(this);
        hintDialog.showDefaultDialogVariableButtons("提示",
                takeout.getOverDistanceTip(), new HintDialogListener()
                {
                    @Override
                    public void submitListener()
                    {
                        hintDialog.dismiss();
                        Intent intent = new Intent(BrandStoreListActivity.this,
                                BrandStoreMenuActivity.class);
                        intent.putExtra("TakeOutMerchant", takeout);
                        intent.putExtra("category", category);
                        startActivity(intent);
                    }

                    @Override
                    public void cancelListener()
                    {
                        hintDialog.dismiss();
                    }
                }, "取消", "确定");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only REQUESTCODE with RESULT_OK is handled. A cancelled picker leaves the address and
        // filters unchanged.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            case REQUESTCODE:
                if (resultCode == RESULT_OK)
                {
                    // The picker returns a bundle under the key "GetTakeOutForPositionActivity",
                    // holding name, longitude and latitude as strings.
                    Bundle bundle = data.getBundleExtra("GetTakeOutForPositionActivity");
                    String name = bundle.getString("name");
                    takeout_navigationbar_positioni.setText(name);
                    // Clearing isFirst keeps the next store reply from forcing the poster block
                    // visible.
                    isFirst = false;
                    //经度
                    longitude = bundle.getString("longitude");
                    latitude = bundle.getString("latitude");
                    // order, type and favorable go back to their defaults, and paging restarts at
                    // page 0 as a refresh.
                    order = "mr";
                    type = "";
                    favorable = "";
                    totalPage = 0;
                    pageNum = 0;
                    isRefresh = true;
                    try
                    {
                        getTakeOutList();
                        showWait();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Rolling resumes only when a pager exists and posters are cached, which matches the check
        // in onPause.
        if (rViewPager != null && adImagesTakeout != null
                && adImagesTakeout.size() > 0)
        {
            rViewPager.startRoll();
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Both static poster lists are emptied, so the next instance parses posters from its first
        // refresh reply.
        if (adImagesSchool != null && adImagesSchool.size() > 0)
        {
            adImagesSchool.clear();
        }
        if (adImagesTakeout != null && adImagesTakeout.size() > 0)
        {
            adImagesTakeout.clear();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Rolling stops while the screen is paused and restarts in onResume.
        if (rViewPager != null && adImagesTakeout != null
                && adImagesTakeout.size() > 0)
        {
            rViewPager.stopRoll();
        }
    }

    /**
     * Shows the wait dialog that onSuccess and onFailure dismiss through Utils.dismissWaitDialog.
     */
    public void showWait()
    {
        // Reuses an existing dialog, showing it if hidden. Only when none exists is a new one
        // created against the parent activity and stored for later dismissal.
        if (dialog != null)
        {
            if (!dialog.isShowing())
            {
                dialog.show();
            }
        }
        else
        {
            this.dialog = Utils.showWaitDialog(this.getParent());
        }

    }

    /**
     * Location callback. A null location, or a longitude or latitude below 0.000001, is ignored.
     * Otherwise, while isFirst is still true, the address string is shown.
     */
    public class MyLocationListenner implements BDLocationListener
    {
        @Override
        public void onReceiveLocation(BDLocation location)
        {
            if (location == null)
            {
                return;
            }
            else
            {
                if (location.getLongitude() < 0.000001
                        || location.getLatitude() < 0.000001)
                {
                    return;
                }
            }

            if (isFirst)
            {
                takeout_navigationbar_positioni.setText(location.getAddrStr());
            }
        }
    }

    public class FavListener implements AdapterView.OnItemClickListener
    {
        /**
         * Index of the previously chosen discount. It starts at 0, so the first choice also clears
         * item 0's flag.
         */
        int positionBefore = 0;

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id)
        {

            // The chosen id and faverType become favorable and favorableType in the next request.
            favorable = ((TakeOutSelector) parent.getAdapter().getItem(position))
                    .getId();
            favorableType = ((TakeOutSelector) parent.getAdapter()
                    .getItem(position)).getFaverType();
            // Only the old and the new entries are flagged, since at most one other entry can have
            // been selected through this listener.
            takeoutSortfavorable.get(positionBefore).setSelect(false);
            takeoutSortfavorable.get(position).setSelect(true);
            positionBefore = position;
            mTakeOutSortByAdapter.setData(takeoutSortfavorable);
            if (popWindowForFav.isShowing())
            {
                popWindowForFav.dismiss();
            }
            tv_fav.setText(((TakeOutSelector) parent.getAdapter().getItem(position))
                    .getMessage());
            // A discount change is treated as a refresh from the first page.
            isRefresh = true;
            pageNum = 0;

            try
            {
                getTakeOutList();
                showWait();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets order from the chosen option, flags only that option, updates the label and reloads
     * page 0.
     */
    public class SortByListener implements AdapterView.OnItemClickListener
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id)
        {

            order = ((TakeOutSelector) parent.getAdapter().getItem(position))
                    .getId();
            // Every flag is cleared first, so exactly one option is shown selected after a choice.
            for (int i = 0; i < takeoutSortByData.size(); i++)
            {
                takeoutSortByData.get(i).setSelect(false);
            }
            takeoutSortByData.get(position).setSelect(true);
            if (popWindowForSortBy.isShowing())
            {
                popWindowForSortBy.dismiss();
            }
            mTakeOutSortByAdapter.setData(takeoutSortByData);
            tv_sortBy.setText(((TakeOutSelector) parent.getAdapter().getItem(position))
                    .getMessage());
            isRefresh = true;
            pageNum = 0;
            LLog.i("===", "order===" + order);
            try
            {
                getTakeOutList();
                showWait();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    public class TypeListener implements AdapterView.OnItemClickListener
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id)
        {
            // type is read from the adapter item and then read again from takeoutType at the same
            // position. The two match because the grid was loaded with takeoutType before it was
            // shown.
            type = ((TakeOutSelector) parent.getAdapter().getItem(position))
                    .getId();
            LLog.d("TakeOutActivity TypeListener", "type=" + type);
            if (popWindowForType != null && popWindowForType.isShowing())
            {
                popWindowForType.dismiss();
            }
            tv_type.setText(((TakeOutSelector) parent.getAdapter().getItem(position))
                    .getMessage());
            for (TakeOutSelector tempSelector : takeoutType)
            {
                tempSelector.setSelect(false);
            }
            takeoutType.get(position).setSelect(true);
            type = takeoutType.get(position).getId();
            myTopGridViewAdapter.setmTakeOutSelectorLists(takeoutType);
            myTopGridViewAdapter.notifyDataSetChanged();
            // The recommended row is redrawn so that the item with the same id as the chosen
            // category appears selected. Child i is paired with list entry i.
            if (recommendedLists != null && recommendedLists.size() > 0)
            {
                for (int i = 0; i < topTypeMainlayout.getChildCount(); i++)
                {
                    TopTypeItemView topTypeItemView = (TopTypeItemView) topTypeMainlayout
                            .getChildAt(i);
                    topTypeItemView.setData(recommendedLists.get(i), type);
                }
            }
            // A category change counts as a refresh from the first page.
            isRefresh = true;
            pageNum = 0;
            try
            {
                tackoutListView.setAnimationCacheEnabled(true);
                getTakeOutList();
                showWait();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks whether to apply as building leader for a school that is not yet open. A missing or
     * empty user id opens login with request code 17, and otherwise the apply request is sent.
     */
    private void showHintDialog(final Schoolyard schoolyard)
    {

        final HintMessageDialog hintDialog = new HintMessageDialog(this);
        hintDialog.showDialogForSchoolCEO(
                schoolyard.getSchoolName()
                        + schoolyard.getAimName()
                        + "尚未开通,是否要申请校园楼长?",
                new HintDialogListener()
                {
                    @Override
                    public void submitListener()
                    {
                        hintDialog.dismiss();
                        String uid = Utils.getUserId(BrandStoreListActivity.this);
                        if (uid == null || uid.equals(""))
                        {
                            //跳转登陆页面
                            Intent intent = new Intent(BrandStoreListActivity.this, LoginActivity.class);
                            startActivityForResult(intent, 17);
                        }
                        else
                        {
                            requestApplyBuildingLeader(
                                    schoolyard.getAimId(), uid);
                        }
                    }

                    @Override
                    public void cancelListener()
                    {
                        hintDialog.dismiss();
                    }
                }, "取消", "申请楼长");
    }


    /**
     * Shows the wait dialog and sends the building-leader request. Its reply reaches onSuccess or
     * onFailure under its own action string.
     */
    public void requestApplyBuildingLeader(String aimId, String userId)
    {
        showWait();
        try
        {
            ZApplication.useHttp(this, HttpRequesterUtil.requestHasApplySchoolBuildingLeader(aimId,
                            userId),
                    "http://www.shop.example/nHomePage/4006",
                    new HttpResponseHandler("http://www.shop.example/nHomePage/4006",
                            this,
                            this));
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 该学校该楼栋申请失败,弹出提示框
     */
    private void showApplyFailedDialog(Schoolyard schoolyard)
    {
        // Single-button notice naming the school. Both listeners only dismiss it.
        final HintMessageDialog hintDialog = new HintMessageDialog(this);
        hintDialog.showHintDialogForSetHead(
                schoolyard.getSchoolName() + "校园楼长申请失败~",
                new HintDialogListener()
                {
                    @Override
                    public void submitListener()
                    {
                        hintDialog.dismiss();
                    }

                    @Override
                    public void cancelListener()
                    {
                        hintDialog.dismiss();
                    }
                }, "确定");
    }

    /**
     * 该学校该楼栋申请失败,需要重新申请
     */
    private void showApplyAgainDialog(final Schoolyard schoolyard)
    {
        // Offers to apply again. submitListener opens the apply screen at step "first" with the
        // schoolyard.
        final HintMessageDialog hintDialog = new HintMessageDialog(this);
        hintDialog
                .showDialogForSchoolCEO(
                        schoolyard.getSchoolName() + "校园楼长申请失败，是否再次申请？",
                        new HintDialogListener()
                        {
                            @Override
                            public void submitListener()
                            {
                                hintDialog.dismiss();
                                //前往第一步
                                Intent intent = new Intent(
                                        BrandStoreListActivity.this,
                                        SchoolyardBuildingLeaderApplyActivity.class);
                                intent.putExtra("school", schoolyard);
                                intent.putExtra("step", "first");
                                startActivity(intent);
                            }

                            @Override
                            public void cancelListener()
                            {
                                hintDialog.dismiss();
                            }
                        }, "取消", "申请楼长");
    }

    @Override
    public void playVideo(final String url)
    {
        // With no connection a one-button notice is shown. On Wi-Fi the player opens at once, and
        // on any other connection the user must first confirm mobile-data use.
        final HintMessageDialog hintDialog = new HintMessageDialog(this);
        if (Utils.isConn(this))
        {
            if (Utils.isWifi(this))
            {
                Utils.openVideoPlayer(BrandStoreListActivity.this,
                        url);
            }
            else
            {
                hintDialog.showDefaultDialogVariableButtons("提醒",
                        "正在使用2G/3G/4G网络，可能会耗费大量流量，确定观看该视频吗？",
                        new HintDialogListener()
                        {
                            @Override
                            public void submitListener()
                            {
                                hintDialog.dismiss();
                                Utils.openVideoPlayer(BrandStoreListActivity.this,
                                        url);
                            }

                            @Override
                            public void cancelListener()
                            {
                                hintDialog.dismiss();
                            }
                        }, "取消", "确定");
            }
        }
        else
        {
            hintDialog.showDefaultDialogOneButton("提示", "网络不可用，请检查您的网络",
                    new HintDialogListener()
                    {
                        @Override
                        public void submitListener()
                        {
                            hintDialog.dismiss();
                        }

                        @Override
                        public void cancelListener()
                        {
                            hintDialog.dismiss();
                        }
                    }, "确定");
        }
    }

    @Override
    public void selectListener(int position)
    {
        // position is the index given to the TopTypeItemView when the row was built, so getChildAt
        // returns the tapped item.
        TopTypeItemView topTypeItemView = (TopTypeItemView) topTypeMainlayout
                .getChildAt(position);
        TakeOutSelector mSelector = topTypeItemView.getData();
        // Every recommended entry is unflagged, and the one whose id matches the tapped item is
        // flagged and becomes type.
        for (int i = 0; i < recommendedLists.size(); i++)
        {
            recommendedLists.get(i).setSelect(false);
            if (recommendedLists.get(i).getId().equals(mSelector.getId()))
            {
                recommendedLists.get(i).setSelect(true);
                type = recommendedLists.get(i).getId();
                LLog.d("TokeOutGridViewListener", "type=" + type);
            }
        }
        // The row is redrawn with the new type, child i paired with entry i.
        if (recommendedLists != null && recommendedLists.size() > 0)
        {
            for (int i = 0; i < topTypeMainlayout.getChildCount(); i++)
            {
                TopTypeItemView topTypeItemView2 = (TopTypeItemView) topTypeMainlayout
                        .getChildAt(i);
                topTypeItemView2.setData(recommendedLists.get(i), type);
            }
        }

        // The category grid is told the same type, so both pickers show one selection.
        if (myTopGridViewAdapter != null && takeoutType != null)
        {
            myTopGridViewAdapter.setmTakeOutSelectorLists(takeoutType);
            myTopGridViewAdapter.setSelectType(type);
        }
        tv_type.setText(mSelector.getMessage());
        // Reloads from page 0 as a refresh, with the wait dialog shown after the request is sent.
        isRefresh = true;
        pageNum = 0;
        try
        {
            tackoutListView.setAnimationCacheEnabled(true);
            getTakeOutList();
            showWait();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
