/*
 * Shows a paged list of stores for one consumer category, filtered by restaurant type, sort order
 * and delivery method, under a header that holds an ad carousel and a row of hot types. setOthers
 * first sends the selector request (getTopSelectorList) and then the first page request
 * (getHighTakeOutLists). Both replies reach onSuccess, which tells them apart by the action
 * string: the selector reply fills the three popup lists, the posters and the cities, and the list
 * reply fills the store adapter and the hot-type row. The fields order, type, sendType, startPage
 * and isRefresh are shared by every handler, and each filter change resets startPage to 0 and
 * isRefresh to true before it requests again.
 */
package com.alvalix.fingerlife.ui.high;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.loopj.android.http.RequestParams;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.HighGradeListAdapter;
import com.alvalix.fingerlife.adapter.TakeOutSortByAdapter;
import com.alvalix.fingerlife.constants.AppHolder;
import com.alvalix.fingerlife.dialog.HintMessageDialog;
import com.alvalix.fingerlife.entity.AssortModeType;
import com.alvalix.fingerlife.entity.Favorable;
import com.alvalix.fingerlife.entity.HighGradeTakeout;
import com.alvalix.fingerlife.entity.History;
import com.alvalix.fingerlife.entity.Poster;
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
import com.alvalix.fingerlife.utils.FixedSpeedScroller;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.view.QDot;
import com.alvalix.fingerlife.view.RollViewPager;
import com.alvalix.fingerlife.view.TopTypeItemView;
import com.alvalix.fingerlife.view.XListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import android.text.TextUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 中档消费
 *
 */
public class HighGradeActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener, HttpResponse, VideoPlayListener, SelectListener {
    /**
     * Request code for the position picker, used both by onClick and by the location dialog;
     * onActivityResult acts only on this code.
     */
    private static final int REQUESTCODE = 273;
    private CafeteriaListPagePresenter presenter;
    private View mHeadView;
    private LinearLayout topTypeMainlayout;
    /**
     * True means the next list reply replaces the rows, false means it appends them (load more);
     * onSuccess reads it to choose the branch.
     */
    private boolean isRefresh = true;
    private ImageView nodata_img;
    private XListView highGrade_listView = null;
    private View topView = null;
    private View layout_top = null;
    private LinearLayout ll_highsortBy = null;
    private PopupWindow popWindowForSortBy = null;
    private ListView popListView = null;
    private TextView tv_highsortBy = null;
    private LinearLayout ll_distributionType = null;
    private PopupWindow popWindowForDis = null;
    private ListView popListViewDis = null;
    private TextView tv_distributionType = null;
    private ArrayList<TakeOutSelector> takeoutTypeData = null;
    private TakeOutSortByAdapter mTakeOutTakeTypeAdapter = null;
    private ArrayList<TakeOutSelector> takeoutSortByData = null;
    private ArrayList<TakeOutSelector> takeoutSendType = null;
    private LinearLayout ll_hightype = null;
    private PopupWindow popWindowForType = null;
    private ListView popListViewtType = null;
    private TextView tv_highType = null;
    private RollViewPager rViewPager;
    private RelativeLayout view_pager_layout;
    private LinearLayout mViewPagerLayout;
    /**
     * Static, so all instances share it; getPosterListsByJSONObject refills it, and every start or
     * stop of the carousel first checks that it is non-empty.
     */
    public static ArrayList<Poster> adImagesTakeout;
    private LinearLayout mDotLayout;
    private ArrayList<View> dots;
    private TextView takeout_navigationbar_positioni = null;
    /**
     * Stays true until the first successful reply or until a position is picked; while true, the
     * location listener writes the address and onSuccess reveals the poster area.
     */
    private boolean isFirst = true;
    private ImageButton takeout_poster_close = null;
    private View poster_parent = null;
    private List<HighGradeTakeout> mHighGradeTakeouts = null;
    private HighGradeListAdapter highAdapter = null;
    private List<History> citys = null;
    /**
     * Zero-based page index sent as currentPage; onLoadMore increments it, onFailure steps it back
     * and each filter change resets it to 0.
     */
    private int startPage = 0;
    /**
     * Sort id sent as dictSortId; onActivityResult restores this default value when a new position
     * is picked.
     */
    private String order = "zmr";
    private String type = "";// 餐厅种类Id
    private String sendType = "";// 送餐方式Id
    /**
     * Coordinates sent as mapx and mapy; they are held as strings because the position picker
     * returns strings.
     */
    private String longitude = null;
    private String latitude = null;

    private ImageButton takeout_search = null;
    Dialog dialog;
    private ImageButton back;
    private AssortModeType assortModeType;
    /**
     * Preset filter passed by the launching intent; setOthers applies it once and then sets it to
     * null.
     */
    private String homeAssortId = null;
    private String homeAssortName = null;
    private String sonCategoryId = "";
    private int gridItemWidth;
    /**
     * Hot types from the list reply; entry i belongs to the i-th TopTypeItemView child of
     * topTypeMainlayout, and the sync loops depend on that order.
     */
    private ArrayList<TakeOutSelector> recommendedLists;

    @Override
    public void initView() {
        setContentView(R.layout.activity_highgrade_list);
        takeout_navigationbar_positioni = (TextView) findView(R.id.takeout_navigationbar_positioni);

        // The int extra chooses which filter homeAssortId presets in setOthers; it is 0 when the
        // extra is absent.
        int homeAssortTag = getIntent().getIntExtra("AssortModeType", 0);
        assortModeType = AssortModeType.valueOf(homeAssortTag);
        homeAssortId = getIntent().getStringExtra("homeAssortId");
        homeAssortName = getIntent().getStringExtra("homeAssortName");
        sonCategoryId = getIntent().getStringExtra("sonCategoryId");
        gridItemWidth = Utils.getScreenWidth(this) / 4;
        // Appending "" turns the numeric coordinate into the string form sent in requests.
        longitude = ZApplication.getLongitude() + "";
        latitude = ZApplication.getLatitude() + "";
        highGrade_listView = (XListView) findView(R.id.highGrade_listView);
        ll_hightype = (LinearLayout) findView(R.id.ll_hightype);
        ll_highsortBy = (LinearLayout) findView(R.id.ll_highsortBy);
        ll_distributionType = (LinearLayout) findView(R.id.ll_distributionType);
        tv_highType = (TextView) findView(R.id.tv_highType);
        tv_highsortBy = (TextView) findView(R.id.tv_highsortBy);
        tv_distributionType = (TextView) findView(R.id.tv_distributionType);
        takeout_search = (ImageButton) findView(R.id.takeout_search);
        back = (ImageButton) findView(R.id.takeout_back);

        topView = findView(R.id.top_view);
        layout_top = findView(R.id.layout_top);
        // Inflated without a parent; setOthers attaches it to the list with addHeaderView, so it
        // fills the first row of the list.
        mHeadView = LayoutInflater.from(this).inflate(R.layout.takeout_head_variable_view, null);
        view_pager_layout = (RelativeLayout) mHeadView.findViewById(R.id.view_pager_layout);
        mDotLayout = (LinearLayout) mHeadView.findViewById(R.id.dot_layout);
        mViewPagerLayout = (LinearLayout) mHeadView.findViewById(R.id.viewpager);
        takeout_poster_close = (ImageButton) mHeadView.findViewById(R.id.takeout_poster_close);
        poster_parent = mHeadView.findViewById(R.id.ll_poster_parent);
        nodata_img = (ImageView) findView(R.id.nodata_img);

        topTypeMainlayout = (LinearLayout) mHeadView.findViewById(R.id.grid_parent_linearlayout);
        // The presenter gets the same header so that getRecommendedListByJSONObject can hand it
        // the hot-type list.
        presenter = new CafeteriaListPagePresenter(this, mHeadView);
        // A nonblank cached address is shown at once; otherwise a location attempt starts and
        // placeholder text stays until noticeChildLocationComplete replaces it.
        if (ZApplication.getAddress() != null && ZApplication.getAddress().trim().length() > 0) {
            takeout_navigationbar_positioni.setText(ZApplication.getAddress());
        } else {
            locationIfGranted();
            takeout_navigationbar_positioni.setText("正在定位······");
        }
    }

    @Override
    public void noticeChildLocationComplete(BDLocation location) {
        // Reads the address and coordinates from ZApplication, not from the location argument, and
        // reloads the list with them; startPage and the filters keep their current values.
        if (ZApplication.getAddress() != null && ZApplication.getAddress().trim().length() > 0) {
            takeout_navigationbar_positioni.setText(ZApplication.getAddress());
            longitude = ZApplication.getLongitude() + "";
            latitude = ZApplication.getLatitude() + "";
            try {
                getHighTakeOutLists();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            takeout_navigationbar_positioni.setText("定位失败");
        }
    }

    /**
     * Writes the located address to the title only while isFirst is true. A null location, or a
     * coordinate below 1e-6, is ignored, so 0.0 or a negative value such as -0.5 never updates the
     * text.
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null || location.getLongitude() < 1e-6 || location.getLatitude() < 1e-6) {
                return;
            }
            if (isFirst) {
                takeout_navigationbar_positioni.setText(location.getAddrStr());
            }
        }
    }

    /**
     * Called from onSuccess only when the poster list is non-empty: it adds one dot per poster to
     * mDotLayout, builds a RollViewPager that switches dot drawables and adds the pager to the
     * header.
     */
    public void dealViewPaper(ArrayList<Poster> adImages) {
        QDot dot;
        dots = new ArrayList<View>();
        for (int i = 0; i < adImages.size(); i++) {
            dot = new QDot(this);
            mDotLayout.addView(dot);
            dots.add(dot);
            // Index 0 starts with the focused drawable so the dots match the first page shown.
            if (i != 0) {
                dot.setBackgroundResource(R.drawable.dot_normal);
            } else {
                dot.setBackgroundResource(R.drawable.dot_focused);
            }
            // The params are read after addView, because the LinearLayout parent supplies default
            // LinearLayout.LayoutParams when a child is added; before that getLayoutParams would
            // return null.
            LinearLayout.LayoutParams pLayoutParams = (LinearLayout.LayoutParams) dot.getLayoutParams();
            pLayoutParams.leftMargin = 5;
            pLayoutParams.rightMargin = 5;
            pLayoutParams.width = (int) getResources().getDimension(R.dimen.view_pager_dot_size);
            pLayoutParams.height = (int) getResources().getDimension(R.dimen.view_pager_dot_size);
        }
        rViewPager = new RollViewPager(this, dots, R.drawable.dot_focused, R.drawable.dot_normal, new RollViewPager.OnPagerClickCallback() {
            @Override
            public void onPagerClick(int position) {

            }
        });
        // Replaces ViewPager's private mScroller by reflection with a FixedSpeedScroller set to
        // 500 ms, so automatic page turns take that long; if the field is missing or can't be set,
        // the exception is swallowed and the default scroller stays.
        try {
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(rViewPager.getContext(), new AccelerateInterpolator());
            scroller.setmDuration(500);
            mScroller.set(rViewPager, scroller);
        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }
        // Pages are set before startRoll so the roll has content to cycle through.
        rViewPager.setUriList(adImages);
        rViewPager.startRoll();
        mViewPagerLayout.addView(rViewPager);
    }

    @Override
    public void setListener() {
        // Load more starts disabled; onSuccess turns it on only when the reply shows further
        // pages.
        highGrade_listView.setPullLoadEnable(false);
        highGrade_listView.setPullRefreshEnable(true);
        highGrade_listView.setXListViewListener(this);
        highGrade_listView.setOnItemClickListener(new HighItemListener());
        ll_hightype.setOnClickListener(this);
        ll_highsortBy.setOnClickListener(this);
        ll_distributionType.setOnClickListener(this);
        takeout_poster_close.setOnClickListener(this);
        takeout_navigationbar_positioni.setOnClickListener(this);
        takeout_search.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    public void setOthers() {
        mHighGradeTakeouts = new ArrayList<HighGradeTakeout>();
        // The header is added before setAdapter at the end of this method, which older platform
        // versions require.
        highGrade_listView.addHeaderView(mHeadView);
        // The selector reply is handled later in onSuccess through optTakeOutSelect, which uses
        // takeoutTypeData, mTakeOutTakeTypeAdapter, popListView and popListViewDis created below.
        getTopSelectorList();

        takeoutTypeData = new ArrayList<TakeOutSelector>();
        // Only the type popup gets its adapter here; the sort and delivery popups get a new
        // adapter each time optTakeOutSelect parses their lists.
        popListViewtType = (ListView) LayoutInflater.from(this).inflate(R.layout.takeout_selector_listview, null);
        mTakeOutTakeTypeAdapter = new TakeOutSortByAdapter(this);
        popListViewtType.setAdapter(mTakeOutTakeTypeAdapter);
        popListViewtType.setOnItemClickListener(new TakeOutTypeItemListener());
        popWindowForType = new PopupWindow(popListViewtType, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A non-null background lets outside touches dismiss the popup on older platform versions,
        // which setOutsideTouchable relies on.
        popWindowForType.setBackgroundDrawable(new BitmapDrawable());
        popWindowForType.setOutsideTouchable(true);
        popWindowForType.setFocusable(true);
        // onClick shows topView as an overlay while a popup is open; each dismiss listener hides
        // it again.
        popWindowForType.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                topView.setVisibility(View.INVISIBLE);
            }
        });

        popListView = (ListView) LayoutInflater.from(this).inflate(R.layout.takeout_selector_listview, null);
        popListView.setOnItemClickListener(new SortByListener());
        popWindowForSortBy = new PopupWindow(popListView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        popWindowForSortBy.setBackgroundDrawable(new BitmapDrawable());
        popWindowForSortBy.setOutsideTouchable(true);
        popWindowForSortBy.setFocusable(true);
        popWindowForSortBy.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                topView.setVisibility(View.INVISIBLE);
            }
        });

        popListViewDis = (ListView) LayoutInflater.from(this).inflate(R.layout.takeout_selector_listview, null);
        popListViewDis.setOnItemClickListener(new TakeOutDisItemListener());
        popWindowForDis = new PopupWindow(popListViewDis, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        popWindowForDis.setBackgroundDrawable(new BitmapDrawable());
        popWindowForDis.setOutsideTouchable(true);
        popWindowForDis.setFocusable(true);
        popWindowForDis.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                topView.setVisibility(View.INVISIBLE);
            }
        });

        highAdapter = new HighGradeListAdapter(this);
        highAdapter.setVideoPlayListener(this);
        // The preset id goes to whichever filter field the mode names, and is then cleared so it
        // is applied only once.
        if (homeAssortId != null && !homeAssortId.equals("")) {
            if (assortModeType == AssortModeType.RestaurantType) {
                type = homeAssortId;
            } else if (assortModeType == AssortModeType.Dispatching) {
                sendType = homeAssortId;
            } else if (assortModeType == AssortModeType.SortType) {
                order = homeAssortId;
            }
            homeAssortId = null;
        }
        // The preset label is written to the matching filter title in the same way, then cleared.
        if (homeAssortName != null && !homeAssortName.equals("")) {
            if (assortModeType == AssortModeType.RestaurantType) {
                tv_highType.setText(homeAssortName);
            } else if (assortModeType == AssortModeType.Dispatching) {
                tv_distributionType.setText(homeAssortName);
            } else if (assortModeType == AssortModeType.SortType) {
                tv_highsortBy.setText(homeAssortName);
            }
            homeAssortName = null;
        }
        // First page request with the preset filters; the wait dialog opens after sending and the
        // list branch of onSuccess dismisses it.
        getHighTakeOutLists();
        showWait();
        highGrade_listView.setAdapter(highAdapter);
        // "是" keeps the current address; "否" opens the position picker, whose result comes back to
        // onActivityResult under REQUESTCODE.
        if (isOughtShowLocationDialog(this)) {
            final HintMessageDialog hintDialog = new HintMessageDialog(this);
            hintDialog.showDefaultDialogVariableButtons("是否使用当前定位地址", ZApplication.address, new HintDialogListener() {

                @Override
                public void submitListener() {
                    hintDialog.dismiss();
                }

                @Override
                public void cancelListener() {
                    hintDialog.dismiss();
                    Intent intent = new Intent(HighGradeActivity.this, GetTakeOutForPositionActivity.class);
                    intent.putExtra("belong", 2);
                    startActivityForResult(intent, REQUESTCODE);
                }
            }, "否,更换地址", "是,继续购物");
        }
        listViewScrollToTop(highGrade_listView);
    }

    /**
     * 获取厂商列表
     */
    private void getHighTakeOutLists() {
        String soncatid;
        // A null sonCategoryId becomes "" because appending null to a StringBuffer would write the
        // text "null" into the payload.
        if (TextUtils.isEmpty(sonCategoryId)) {
            soncatid = "";
        } else {
            soncatid = sonCategoryId;
        }
        try {
            RequestParams params = new RequestParams();
            StringBuffer buffer = new StringBuffer();
            buffer.append("{'dictSortId':'").append(order).append("','dictCafeteriaId':'").append(type).append("','dictDeliveryId':'").append(sendType)
                    .append("','mapx':'").append(longitude).append("','mapy':'").append(latitude).append("','cityId':'")
                    .append(AppHolder.getInstance().currentCity.getCode()).append("','overType':'").append(1).append("','currentPage':").append(startPage)
                    .append(",'pageNum':").append(10).append(",'sonCategoryId':'").append(soncatid).append("'").append("}");
            JSONObject obj = new JSONObject(buffer.toString());
            params.put("data", obj);
            LogUtils.d("highGradActivityList" + buffer.toString());
            ZApplication.useHttp(this, params, "http://www.app.example/zHomePage/3002", new HttpResponseHandler("http://www.app.example/zHomePage/3002", this, this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the same payload as the list request to the selector endpoint; onSuccess uses
     * different fields of its reply (filter lists, posters, cities).
     */
    private void getTopSelectorList() {
        try {
            RequestParams params = new RequestParams();
            String soncatid;
            if (TextUtils.isEmpty(sonCategoryId)) {
                soncatid = "";
            } else {
                soncatid = sonCategoryId;
            }
            StringBuffer buffer = new StringBuffer();
            buffer.append("{'dictSortId':'").append(order).append("','dictCafeteriaId':'").append(type).append("','dictDeliveryId':'").append(sendType)
                    .append("','mapx':'").append(longitude).append("','mapy':'").append(latitude).append("','cityId':'")
                    .append(AppHolder.getInstance().currentCity.getCode()).append("','overType':'").append(1).append("','currentPage':").append(startPage)
                    .append(",'pageNum':").append(10).append(",'sonCategoryId':'").append(soncatid).append("'").append("}");
            JSONObject obj = new JSONObject(buffer.toString());
            params.put("data", obj);
            LLog.d("highGradActivityList", "" + buffer.toString());
            ZApplication.useHttp(this, params, "http://www.app.example/zHomePage/3009", new HttpResponseHandler("http://www.app.example/zHomePage/3009", this, this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addActivity() {
    }

    @Override
    public void onClick(View view) {
        // Each filter popup opens 1dp below layout_top with the topView overlay visible; the other
        // cases navigate or close the poster area.
        switch (view.getId()) {
            case R.id.ll_hightype:
                popWindowForType.showAsDropDown(layout_top, 0, Utils.dip2px(1.0F, this));
                topView.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_highsortBy:
                popWindowForSortBy.showAsDropDown(layout_top, 0, Utils.dip2px(1.0F, this));
                topView.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_distributionType:
                popWindowForDis.showAsDropDown(layout_top, 0, Utils.dip2px(1.0F, this));
                topView.setVisibility(View.VISIBLE);
                break;
            case R.id.takeout_navigationbar_positioni:
                Intent intent = new Intent(this, GetTakeOutForPositionActivity.class);
                intent.putExtra("belong", 2);
                startActivityForResult(intent, REQUESTCODE);
                break;
            case R.id.takeout_poster_close:
                poster_parent.setVisibility(View.GONE);
                // The carousel is stopped only when it was built, which happens only for a
                // non-empty poster list.
                if (rViewPager != null && adImagesTakeout != null && adImagesTakeout.size() > 0) {
                    rViewPager.stopRoll();
                }
                view_pager_layout.setVisibility(View.GONE);
                takeout_poster_close.setVisibility(View.GONE);
                break;
            case R.id.takeout_search:
                intent = new Intent(this, HomeSearchInitActivity.class);
                intent.putExtra("category", "2");// 中高档的Id
                intent.putExtra("belong", "2");
                intent.putExtra("searchType", "sy");
                startActivity(intent);
                break;
            case R.id.takeout_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUESTCODE:
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getBundleExtra("GetTakeOutForPositionActivity");
                    String name = bundle.getString("name");
                    takeout_navigationbar_positioni.setText(name);
                    // Clearing isFirst stops the location listener from overwriting the picked
                    // address, and onSuccess will no longer reveal the poster area.
                    isFirst = false;

                    longitude = bundle.getString("longitude");
                    latitude = bundle.getString("latitude");
                    startPage = 0;
                    isRefresh = true;
                    order = "zmr";
                    type = "";
                    sendType = "";
                    try {
                        getHighTakeOutLists();
                        showWait();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }

    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Reloads page 0 and replaces the rows.
        isRefresh = true;
        startPage = 0;
        getHighTakeOutLists();
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadMore() {
        // Requests the next page and appends it; if the request fails, onFailure steps startPage
        // back so the same page is asked for again.
        isRefresh = false;
        startPage++;
        getHighTakeOutLists();
    }

    /**
     * Sets type from the tapped row, marks only that row in takeoutTypeData, syncs the header's
     * hot-type row, closes the popup and reloads page 0.
     */
    public class TakeOutTypeItemListener implements android.widget.AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            type = ((TakeOutSelector) parent.getAdapter().getItem(position)).getId();
            tv_highType.setText(((TakeOutSelector) parent.getAdapter().getItem(position)).getMessage());
            for (TakeOutSelector tempSelector : takeoutTypeData) {
                tempSelector.setSelect(false);
            }
            // 不同item，更新数据
            takeoutTypeData.get(position).setSelect(true);
            // 内部内容数据
            mTakeOutTakeTypeAdapter.notifyDataSetChanged();

            // Each header child is re-rendered with the new type, so the matching hot type, if
            // any, appears selected; child i reads recommendedLists entry i.
            if (recommendedLists != null && recommendedLists.size() > 0) {
                for (int i = 0; i < topTypeMainlayout.getChildCount(); i++) {
                    TopTypeItemView topTypeItemView = (TopTypeItemView) topTypeMainlayout.getChildAt(i);
                    topTypeItemView.setData(recommendedLists.get(i), type);
                }
            }
            if (null != popWindowForType && popWindowForType.isShowing()) {
                popWindowForType.dismiss();
            }
            try {
                startPage = 0;
                isRefresh = true;
                showWait();
                getHighTakeOutLists();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets sendType from the tapped delivery row, moves the selected mark, updates the title and
     * reloads page 0.
     */
    public class TakeOutDisItemListener implements android.widget.AdapterView.OnItemClickListener {

        /**
         * Index of the last selected row, starting at 0, so that only that row is cleared. For
         * example, tapping row 2 clears row 0 and marks row 2; tapping row 1 next clears row 2.
         */
        private int parPositon = 0;

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            TakeOutSelector mOrder = (TakeOutSelector) parent.getAdapter().getItem(position);
            TakeOutSelector order = (TakeOutSelector) parent.getAdapter().getItem(parPositon);

            order.setSelect(false);
            mOrder.setSelect(true);
            ((TakeOutSortByAdapter) parent.getAdapter()).notifyDataSetChanged();

            parPositon = position;

            tv_distributionType.setText(((TakeOutSelector) parent.getAdapter().getItem(position)).getMessage());

            if (null != popWindowForDis && popWindowForDis.isShowing()) {
                popWindowForDis.dismiss();
            }
            sendType = ((TakeOutSelector) parent.getAdapter().getItem(position)).getId();
            try {
                startPage = 0;
                isRefresh = true;
                showWait();
                getHighTakeOutLists();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Same flow as the delivery listener, but for the sort popup and the order field.
     */
    public class SortByListener implements android.widget.AdapterView.OnItemClickListener {

        private int parPositon = 0;

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            TakeOutSelector mOrder = (TakeOutSelector) parent.getAdapter().getItem(position);
            TakeOutSelector order = (TakeOutSelector) parent.getAdapter().getItem(parPositon);

            order.setSelect(false);
            mOrder.setSelect(true);
            ((TakeOutSortByAdapter) parent.getAdapter()).notifyDataSetChanged();

            parPositon = position;

            tv_highsortBy.setText(((TakeOutSelector) parent.getAdapter().getItem(position)).getMessage());

            if (null != popWindowForSortBy && popWindowForSortBy.isShowing()) {
                popWindowForSortBy.dismiss();
            }
            // The qualified name is needed because the local variable order shadows the field.
            HighGradeActivity.this.order = ((TakeOutSelector) parent.getAdapter().getItem(position)).getId();
            try {
                startPage = 0;
                isRefresh = true;
                showWait();
                getHighTakeOutLists();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String action) {
        dismissWait();
        highGrade_listView.stopLoadMore();
        highGrade_listView.stopRefresh();
        if (startPage > 0) {
            startPage--;
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response, int result, String action) {
        highGrade_listView.stopLoadMore();
        highGrade_listView.stopRefresh();
        String resultCode = response.optString("result");
        LogUtils.d("300=====>" + response.toString());
        if (resultCode.equals("3000")) {
            // 首页筛选
            if (action.equals("http://www.app.example/zHomePage/3009")) {
                LLog.i("alvalix", "3001=====>" + response.toString());
                // Fills the type, sort and delivery popups from this reply.
                optTakeOutSelect(response);
                // 广告栏图
                getPosterListsByJSONObject(response);
                // The carousel is built only when at least one poster has an image path.
                if (adImagesTakeout != null && adImagesTakeout.size() > 0) {
                    dealViewPaper(adImagesTakeout);
                }
                // An adDisplay value of 0 hides the whole poster area and stops the carousel.
                JSONObject map = response.optJSONObject("adDisplay");
                if (map != null) {
                    if (map.optInt("value") == 0) {
                        poster_parent.setVisibility(View.GONE);
                        if (rViewPager != null && adImagesTakeout != null && adImagesTakeout.size() > 0) {
                            rViewPager.stopRoll();
                        }
                        view_pager_layout.setVisibility(View.GONE);
                        takeout_poster_close.setVisibility(View.GONE);
                    }
                }
                getCityLists(response);
            } else if (action.equals("http://www.app.example/zHomePage/3002")) {// 中高档
                // The wait dialog is dismissed in the list branch, where showWait calls are paired
                // with list requests.
                dismissWait();
                LogUtils.d("3002=====>" + response.toString());
                // On refresh the rows are replaced and the hot-type row is rebuilt; on load more
                // the new page is appended, and an empty reply clears the rows only if it was page
                // 0.
                if (isRefresh) {
                    recommendedLists = getRecommendedListByJSONObject(response);
                    List<HighGradeTakeout> mighGradeTakeoutLists = getHighTakeOutLists(response);
                    if (mighGradeTakeoutLists != null && mighGradeTakeoutLists.size() > 0) {
                        mHighGradeTakeouts.clear();
                        mHighGradeTakeouts.addAll(mighGradeTakeoutLists);
                    } else {
                        mHighGradeTakeouts.clear();
                    }
                    highAdapter.setTakeOutLists(mHighGradeTakeouts);
                } else {
                    List<HighGradeTakeout> mighGradeTakeoutLists = getHighTakeOutLists(response);
                    if (mighGradeTakeoutLists != null && mighGradeTakeoutLists.size() > 0) {
                        mHighGradeTakeouts.addAll(mighGradeTakeoutLists);
                    } else if (startPage == 0) {
                        mHighGradeTakeouts.clear();
                    }
                    highAdapter.setTakeOutLists(mHighGradeTakeouts);
                }
                // Shows or hides nodata_img according to the resulting row count.
                Utils.checkData(mHighGradeTakeouts, nodata_img);

                // The page is the last when startPage >= totalPage - 1. With totalPage 3, pages 0
                // to 2 exist, so at page 2 load more turns off and a toast reports that everything
                // is loaded. With totalPage 1 it turns off without a toast, and a missing
                // totalPage reads as 0, which also turns it off.
                int totalPage = response.optInt("totalPage");
                if (startPage >= totalPage - 1) {
                    if (totalPage > 1) {
                        Utils.toastError(this, "已加载全部数据");
                    }
                    highGrade_listView.setPullLoadEnable(false);
                } else {
                    highGrade_listView.setPullLoadEnable(true);
                }
            }
            // The first successful reply of either kind reveals the poster area once.
            if (isFirst) {
                poster_parent.setVisibility(View.VISIBLE);
            }
            isFirst = false;
        } else {
            dismissWait();
            Utils.toastError(this, response.optString("error"));
        }
    }

    @Override
    public void dataError(int result, JSONObject response) {
        dismissWait();
        highGrade_listView.stopLoadMore();
        highGrade_listView.stopRefresh();
    }

    /**
     * 获取商家列表
     *
     * @param response
     * @return
     */
    private ArrayList<HighGradeTakeout> getHighTakeOutLists(JSONObject response) {
        ArrayList<HighGradeTakeout> list;
        if (response == null) {
            return null;
        }
        LLog.e("中高档", response.toString());
        int isPlayVedio = response.optInt("isPlayVideo");
        JSONArray array = response.optJSONArray("storeList");
        if (array != null) {
            list = new ArrayList<HighGradeTakeout>();
            for (int i = 0; i < array.length(); i++) {
                HighGradeTakeout takeOut = new HighGradeTakeout();

                JSONObject obj = array.optJSONObject(i);
                takeOut.setIcon(obj.optString("logo"));
                // sPrice is read as an int and stored as text, so 20 becomes "20" and a missing
                // price becomes "0".
                takeOut.setQsMoney(obj.optInt("sPrice") + "");
                takeOut.setCateLogo(obj.optString("cateLogo"));
                takeOut.setIsOpenArrival(obj.optString("isOpenArrival"));
                JSONArray favLists = obj.optJSONArray("logoList");
                // Offers are set only for a non-empty logoList; otherwise the store keeps whatever
                // default HighGradeTakeout has.
                if (favLists != null && favLists.length() > 0) {
                    List<Favorable> favorables = new ArrayList<Favorable>();
                    JSONObject objFav;
                    for (int j = 0; j < favLists.length(); j++) {
                        objFav = favLists.optJSONObject(j);
                        Favorable mFavorable = new Favorable();
                        mFavorable.setLogo(objFav.optString("logo"));
                        mFavorable.setName(objFav.optString("name"));
                        favorables.add(mFavorable);
                    }
                    takeOut.setmFavorableLists(favorables);
                }

                if (obj.optString("isHot").equals("1")) {
                    takeOut.setHot(true);
                } else {
                    takeOut.setHot(false);
                }
                takeOut.setShowDistance(obj.optString("distance"));
                // A value of 1 makes HighItemListener ask for confirmation, showing
                // overDistanceTip, before opening the menu.
                takeOut.setOverDistance(obj.optInt("overDistance"));
                takeOut.setOverDistanceTip(obj.optString("overDistanceTip"));
                takeOut.setIsPlayVedio(isPlayVedio);
                takeOut.setVideoURL(obj.optString("videoURL"));
                // optDouble returns NaN for a missing key, so a missing spend or grade is stored
                // as NaN.
                takeOut.setUseTime(obj.optDouble("spend"));
                if (obj.optString("isOpen").equals("1")) {
                    takeOut.setDobusiness(true);
                } else {
                    takeOut.setDobusiness(false);
                }
                takeOut.setId(obj.optString("id"));
                takeOut.setTitle(obj.optString("title"));
                takeOut.setGrade((float) obj.optDouble("grade"));

                takeOut.setDistributionType(obj.optString("deliveryName"));
                takeOut.setDeliveryLogo(obj.optString("deliveryLogo"));
                takeOut.setOpenFavNumbers(obj.optInt("showFavorableNum"));

                if (obj.optString("isBook").equals("1")) {
                    takeOut.setIsBook(true);
                } else {
                    takeOut.setIsBook(false);
                }

                list.add(takeOut);
            }
        } else {
            list = null;
        }
        return list;

    }

    /**
     * 分类筛选
     *
     * @param response
     */
    private void optTakeOutSelect(JSONObject response) {
        if (response != null) {
            // 中高档类型
            JSONArray takeOutArray = response.optJSONArray("tasteclass");
            if (takeOutArray != null) {
                JSONObject takeOut;
                TakeOutSelector t;
                for (int i = 0; i < takeOutArray.length(); i++) {
                    takeOut = takeOutArray.optJSONObject(i);
                    t = new TakeOutSelector();
                    t.setIcon(takeOut.optString("logo"));
                    t.setpIcon(takeOut.optString("blogo"));
                    t.setMessage(takeOut.optString("name"));
                    t.setId(takeOut.optString("id"));
                    takeoutTypeData.add(t);
                }
                mTakeOutTakeTypeAdapter.setData(takeoutTypeData);
                if (mTakeOutTakeTypeAdapter != null && takeoutTypeData != null && takeoutTypeData.size() > 0) {
                    mTakeOutTakeTypeAdapter.setData(takeoutTypeData);
                    mTakeOutTakeTypeAdapter.setSelectType(type);
                }
            }
            // 排序
            JSONArray takeOutSortByArray = response.optJSONArray("dictsortlist");
            // A new adapter is attached before it is filled, so the popup shows the fresh list
            // once setData runs.
            if (takeOutSortByArray != null) {
                takeoutSortByData = new ArrayList<TakeOutSelector>();
                TakeOutSortByAdapter mTakeOutSortByAdapter = new TakeOutSortByAdapter(this);
                popListView.setAdapter(mTakeOutSortByAdapter);
                JSONObject takeOut;
                TakeOutSelector t;
                for (int i = 0; i < takeOutSortByArray.length(); i++) {
                    takeOut = takeOutSortByArray.optJSONObject(i);
                    t = new TakeOutSelector();
                    t.setMessage(takeOut.optString("name"));
                    t.setId(takeOut.optString("id"));
                    takeoutSortByData.add(t);
                }
                mTakeOutSortByAdapter.setData(takeoutSortByData);
            }

            // 配送方式
            JSONArray takeOutSortSendType = response.optJSONArray("dictDelivery");
            if (takeOutSortSendType != null) {
                takeoutSendType = new ArrayList<TakeOutSelector>();
                TakeOutSortByAdapter mTakeOutSendTypeAdapter = new TakeOutSortByAdapter(this);
                popListViewDis.setAdapter(mTakeOutSendTypeAdapter);
                JSONObject takeOut;
                TakeOutSelector t;
                for (int i = 0; i < takeOutSortSendType.length(); i++) {
                    takeOut = takeOutSortSendType.optJSONObject(i);
                    t = new TakeOutSelector();
                    t.setMessage(takeOut.optString("name"));
                    t.setId(takeOut.optString("id"));
                    takeoutSendType.add(t);
                }
                mTakeOutSendTypeAdapter.setData(takeoutSendType);
            }
        }
    }

    /**
     * 获取广告栏图
     *
     * @param response
     */
    private void getPosterListsByJSONObject(JSONObject response) {
        if (adImagesTakeout == null) {
            adImagesTakeout = new ArrayList<Poster>();
        } else {
            adImagesTakeout.clear();
        }
        JSONArray array = response.optJSONArray("adinfolist");
        JSONObject obj;
        // A missing adinfolist leaves the list empty.
        for (int j = 0; array != null && j < array.length(); j++) {
            obj = array.optJSONObject(j);
            Poster mPoster = new Poster();
            View view = new View(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.dip2px(8f, this), Utils.dip2px(8f, this));
            params.leftMargin = 10;
            view.setLayoutParams(params);
            view.setBackgroundResource(R.drawable.point_unselect);
            mPoster.setId(obj.optString("id"));

            String img = obj.optString("appImgpath");
            if (img == null || img.trim().equals("")) {
                continue;
            }
            mPoster.setImage(img);
            mPoster.setLink(obj.optString("link"));
            adImagesTakeout.add(mPoster);
        }
    }

    /**
     * 记录切换的城市
     *
     * @param response
     */
    public void getCityLists(JSONObject response) {
        if (response != null) {
            JSONArray cityArray = response.optJSONArray("cityList");
            if (cityArray != null && cityArray.length() > 0) {
                citys = new ArrayList<History>();
                JSONObject obj;
                for (int i = 0; i < cityArray.length(); i++) {
                    obj = cityArray.optJSONObject(i);
                    obj.optInt("id");
                    String name = obj.optString("name");

                    History city = new History();
                    city.setAddress(name);
                    citys.add(city);
                }
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The carousel rolls only while the activity is in the foreground; onPause and onDestroy
        // stop it under the same guard.
        if (rViewPager != null && adImagesTakeout != null && adImagesTakeout.size() > 0) {
            rViewPager.startRoll();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (rViewPager != null && adImagesTakeout != null && adImagesTakeout.size() > 0) {
            rViewPager.stopRoll();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (rViewPager != null && adImagesTakeout != null && adImagesTakeout.size() > 0) {
            rViewPager.stopRoll();
        }
    }

    private void showWait() {
        // Reuses the existing wait dialog, showing it when hidden. Only when none exists is a new
        // one created with the parent activity as its context.
        if (dialog != null) {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } else {
            dialog = Utils.showWaitDialog(this.getParent());
        }

    }

    private void dismissWait() {
        Utils.dismissWaitDialog(dialog);
    }

    @Override
    public void playVideo(final String url) {
        final HintMessageDialog hintDialog = new HintMessageDialog(this);
        if (Utils.isConn(this)) {
            if (Utils.isWifi(this)) {
                Utils.openVideoPlayer(this, url);
            } else {
                hintDialog.showDefaultDialogVariableButtons("提醒", "正在使用2G/3G/4G网络，可能会耗费大量流量，确定观看该视频吗？", new HintDialogListener() {

                    @Override
                    public void submitListener() {
                        hintDialog.dismiss();
                        Utils.openVideoPlayer(HighGradeActivity.this, url);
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

    public class HighItemListener implements android.widget.AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
            // Position 0 is skipped as the header row; any other row is read from the list's
            // adapter.
            if (position != 0) {
                HighGradeTakeout mHighGradeTakeout = (HighGradeTakeout) adapter.getAdapter().getItem(position);
                // An overDistance of 1 routes through the confirmation dialog; any other value
                // opens the menu at once.
                if (mHighGradeTakeout.getOverDistance() == 1) {
                    showDialogContinueOrder(mHighGradeTakeout);
                } else {
                    Intent highGradeIntent = new Intent(HighGradeActivity.this, HighGradeMenuActivity.class);
                    highGradeIntent.putExtra("HighGradeTakeout", mHighGradeTakeout);
                    startActivity(highGradeIntent);
                }
            }

        }
    }

    /**
     * 是否继续下单dialog
     */
    private void showDialogContinueOrder(final HighGradeTakeout takeout) {
        final HintMessageDialog hintDialog = new HintMessageDialog(this);

        hintDialog.showDefaultDialogVariableButtons("提示", takeout.getOverDistanceTip(), new HintDialogListener() {

            @Override
            public void submitListener() {
                hintDialog.dismiss();
                Intent highGradeIntent = new Intent(HighGradeActivity.this, HighGradeMenuActivity.class);
                highGradeIntent.putExtra("HighGradeTakeout", takeout);
                startActivity(highGradeIntent);
            }

            @Override
            public void cancelListener() {
                hintDialog.dismiss();
            }
        }, "取消", "确定");
    }

    @Override
    public void selectListener(int position) {
        TopTypeItemView topTypeItemView = (TopTypeItemView) topTypeMainlayout.getChildAt(position);
        TakeOutSelector mSelector = topTypeItemView.getData();

        for (int i = 0; i < recommendedLists.size(); i++) {
            recommendedLists.get(i).setSelect(false);

            // Matching is by id, not by index, so the selected mark follows the entry even if the
            // view's data differs from recommendedLists at that index.
            if (recommendedLists.get(i).getId().equals(mSelector.getId())) {
                recommendedLists.get(i).setSelect(true);
                type = recommendedLists.get(i).getId();
                LLog.d("TokeOutGridViewListener", "type=" + type);
            }
        }

        if (recommendedLists != null && recommendedLists.size() > 0) {
            for (int i = 0; i < topTypeMainlayout.getChildCount(); i++) {
                TopTypeItemView topTypeItemView2 = (TopTypeItemView) topTypeMainlayout.getChildAt(i);
                topTypeItemView2.setData(recommendedLists.get(i), type);
            }
        }

        // The popup adapter is told the new type so the type popup highlights the same choice as
        // the header row.
        if (mTakeOutTakeTypeAdapter != null && takeoutTypeData != null) {
            mTakeOutTakeTypeAdapter.setData(takeoutTypeData);
            mTakeOutTakeTypeAdapter.setSelectType(type);
        }
        ((TakeOutSortByAdapter) popListViewtType.getAdapter()).notifyDataSetChanged();

        tv_highType.setText(mSelector.getMessage());

        isRefresh = true;
        try {
            startPage = 0;
            isRefresh = true;
            showWait();
            getHighTakeOutLists();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Clears the header row whenever a reply is given, then adds one TopTypeItemView per hot type,
     * with this activity as its select listener and its index i matching its child position. The
     * presenter receives the list, and null is returned when tasteclasshot is missing or empty,
     * which leaves the row empty.
     */
    private ArrayList<TakeOutSelector> getRecommendedListByJSONObject(JSONObject response) {
        ArrayList<TakeOutSelector> lists = null;
        if (response != null) {
            JSONArray array = response.optJSONArray("tasteclasshot");
            topTypeMainlayout.removeAllViews();
            if (array != null && array.length() > 0) {
                lists = new ArrayList<TakeOutSelector>();
                JSONObject obj;
                for (int i = 0; i < array.length(); i++) {
                    obj = array.optJSONObject(i);
                    String id = obj.optString("id");
                    String img = obj.optString("logo");
                    String pImg = obj.optString("blogo");
                    String name = obj.optString("name");

                    TakeOutSelector mTakeOutSelector = new TakeOutSelector();
                    mTakeOutSelector.setId(id);
                    mTakeOutSelector.setMessage(name);
                    mTakeOutSelector.setIcon(img);
                    mTakeOutSelector.setpIcon(pImg);

                    lists.add(mTakeOutSelector);

                    TopTypeItemView topTypeItemView = new TopTypeItemView(this, true, i);
                    topTypeItemView.setData(mTakeOutSelector, type);
                    topTypeItemView.setSelectListener(this);
                    topTypeMainlayout.addView(topTypeItemView);
                }

                if (presenter != null) {
                    presenter.setHeaderViewRecommendList(lists);
                }
            }
        }
        return lists;
    }
}
