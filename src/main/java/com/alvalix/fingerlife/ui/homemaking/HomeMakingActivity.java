/*
 * Runs a home-services screen: a list header with hot-service tiles and an optional poster area,
 * three drop-down filters for service, area and sort order, and a paged list of nearby companies.
 * setOthers builds the three popups over one shared adapter and then sends two requests. loadData
 * fetches the filter options and hot services, and getCompanyList fetches one page of companies
 * for the current coordinates and serviceId, areaId and sortId. Both answers arrive in onSuccess,
 * which tells them apart by action string; onFailure and dataError stop the list indicators and
 * roll back pageNum after a failed load-more. Filter changes, pull-to-refresh and a picked address
 * reset pageNum to 0 and set isRefresh, so the next company page replaces the list rather than
 * being appended.
 */
package com.alvalix.fingerlife.ui.homemaking;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.HomemakingSortByAdapter;
import com.alvalix.fingerlife.adapter.MyTopGridViewAdapter;
import com.alvalix.fingerlife.adapter.NearbyCompanyAdapter;
import com.alvalix.fingerlife.entity.Chef;
import com.alvalix.fingerlife.entity.Poster;
import com.alvalix.fingerlife.entity.TakeAddress;
import com.alvalix.fingerlife.entity.TakeOutSelector;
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
import com.alvalix.fingerlife.utils.HttpRequesterUtil;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.view.QDot;
import com.alvalix.fingerlife.view.TopTypeItemView;
import com.alvalix.fingerlife.view.XListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 家政服务首页：服务分类、区域、排序筛选及附近门店列表
 */
public class HomeMakingActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener,
        AdapterView.OnItemClickListener, SelectListener, HttpResponse ,VideoPlayListener{

    protected static final String TAG = "alvalix";

    /**
     * Request code for the address picker started by gotoPositiNavigationbariActivity and matched
     * in onActivityResult.
     */
    private static final int REQUESTCODE = 0x111;
    private static final int REQUESTCODE_SCHOOL = 0x112;

    /**
     * Cleared once the user picks an address; MyLocationListenner writes a located address into
     * the position bar only while this is still true, so a later fix cannot overwrite a picked
     * address.
     */
    private boolean isFirst = true;
    /**
     * When true, the next successful company page clears nearbyCompanyList before adding; when
     * false (load-more), onFailure and dataError decrement pageNum.
     */
    private boolean isRefresh = true; // 是否是刷新
    /**
     * Copied from the last successful company-list response. It starts at 0, so onLoadMore
     * requests nothing before the first answer arrives.
     */
    private int totalPage = 0;

    /**
     * Added to the list as a header view, so list positions count it; it is also handed to the
     * presenter.
     */
    private View mHeadView;

    /**
     * Reads the starting coordinates from the application before any request is built, and adds
     * the header to the list before setOthers sets the list adapter.
     */
    @Override
    public void initView() {
        setContentView(R.layout.activity_homemaking);

        // Coordinates are kept as strings because requestHomeMakingMain takes them in that form;
        // they are replaced after locating and after an address is picked.
        longitude = ZApplication.getLongitude() + "";
        latitude = ZApplication.getLatitude() + "";
        topAniView = this.findView(R.id.topAniView);
        homeMakingListView = (XListView) this.findView(R.id.takeout_listView);

        view_take_sortby = this.findView(R.id.takeout_sortby);
        view_takeout_type = this.findView(R.id.takeout_type);
        view_takeout_favorable = this.findView(R.id.takeout_favorable);
        takeout_search = (ImageButton) this.findView(R.id.takeout_search);
        topView = this.findView(R.id.top_view);
        tv_type = (TextView) this.findView(R.id.tv_sortby);
        tv_area = (TextView) this.findView(R.id.tv_type);
        tv_sort = (TextView) this.findView(R.id.tv_fav);
        nodata_img = (ImageView) this.findView(R.id.nodata_img);

        takeout_navigationbar_positioni = (TextView) this.findView(R.id.takeout_navigationbar_positioni);

        // A quarter of the screen width, e.g. 1080 px gives 270 px.
        gridItemWidth = Utils.getScreenWidth(HomeMakingActivity.this) / 4;

        mHeadView = LayoutInflater.from(this).inflate(R.layout.takeout_head_variable_view, null);
        view_pager_layout = (RelativeLayout) mHeadView.findViewById(R.id.view_pager_layout);
        mDotLayout = (LinearLayout) mHeadView.findViewById(R.id.dot_layout);
        mViewPagerLayout = (LinearLayout) mHeadView.findViewById(R.id.viewpager);
        poster_parent = mHeadView.findViewById(R.id.ll_poster_parent);
        // The poster container starts hidden; onSuccess only hides it again, while the adDisplay
        // flag shows or hides view_pager_layout.
        poster_parent.setVisibility(View.GONE);

        topTypeMainlayout = (LinearLayout) mHeadView.findViewById(R.id.grid_parent_linearlayout);

        homeMakingListView.addHeaderView(mHeadView);
        // Load-more stays off until a company-list response reports more pages than the current
        // one.
        homeMakingListView.setPullLoadEnable(false);// 默认关闭上拉加载
        homeMakingListView.setPullRefreshEnable(true);

        title = (TextView) this.findView(R.id.title);
        back = (ImageButton) this.findView(R.id.takeout_back);

        title.setVisibility(View.GONE);
        back.setVisibility(View.VISIBLE);


        takeout_search.setVisibility(View.VISIBLE);// 搜索

        takeout_navigationbar_positioni.setVisibility(View.VISIBLE);// 定位

        // The presenter gets the header view here and the hot-service list later, in
        // getRecommendedListByJSONObject.
        presenter = new CafeteriaListPagePresenter(this, mHeadView);

        // 设置定位地址------------------------------------------------------------
        if (ZApplication.getAddress() != null && ZApplication.getAddress().trim().length() > 0) {
            takeout_navigationbar_positioni.setText(ZApplication.getAddress());
        } else {
            locationIfGranted();
            takeout_navigationbar_positioni.setText("正在定位······");
        }
    }

    /**
     * Called when locating finishes. On a non-blank address it copies the new coordinates and
     * requests companies again, leaving pageNum and isRefresh as they are; on a blank address it
     * only shows the failure text and sends nothing.
     */
    @Override
    public void noticeChildLocationComplete(BDLocation mAmapLocation) {
        if (ZApplication.getAddress() != null && ZApplication.getAddress().trim().length() > 0){

            takeout_navigationbar_positioni.setText(ZApplication.getAddress());
            try {
                longitude = ZApplication.getLongitude() + "";
                latitude = ZApplication.getLatitude() + "";
                getCompanyList();

            } catch (Exception e) {
                e.printStackTrace();
            }

        }else{
            takeout_navigationbar_positioni.setText("定位失败");
        }
    }

    private CafeteriaListPagePresenter presenter;

    /**
     * 为广告栏生成指示点
     *
     * @param adImages
     */
    public void dealViewPaper(ArrayList<Poster> adImages) {
        // Adds one QDot per poster to mDotLayout and marks the first as focused; an empty list
        // adds no dots.
        dots = new ArrayList<View>();
        for (int i = 0; i < adImages.size(); i++) {
            QDot dot = new QDot(this);

            mDotLayout.addView(dot);
            dots.add(dot);
            if (i == 0)
                dot.setBackgroundResource(R.drawable.dot_focused);
            else
                dot.setBackgroundResource(R.drawable.dot_normal);

            // The layout params are read after addView because LinearLayout assigns its own
            // LinearLayout.LayoutParams when a child without params is added. Margins are 5 px on
            // each side, and the size comes from the dot dimension resource.
            LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) dot.getLayoutParams();
            lParams.leftMargin = 5;
            lParams.rightMargin = 5;
            lParams.width = (int) getResources().getDimension(R.dimen.view_pager_dot_size);
            lParams.height = (int) getResources().getDimension(R.dimen.view_pager_dot_size);

        }
    }

    /**
     * Pull-to-refresh is on from initView, while load-more is switched on and off by each
     * company-list response.
     */
    private XListView homeMakingListView = null;

    /**
     * The activity itself receives clicks, refresh and load-more events, and list item clicks.
     */
    @Override
    public void setListener() {

        title.setOnClickListener(this);
        homeMakingListView.setXListViewListener(this);
        homeMakingListView.setOnItemClickListener(this); // 添加Item监听器

        homeMakingListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                switch (scrollState) {
                    //SCROLL_STATE_FLING 手指甩动时候的状态
                    case SCROLL_STATE_FLING:

                        break;

                    //SCROLL_STATE_IDLE 不滚动,停止滚动时
                    case SCROLL_STATE_IDLE:

                        break;

                    //SCROLL_STATE_TOUCH_SCROLL 正在被外部拖拽,一般为用户正在用手指拖动
                    case SCROLL_STATE_TOUCH_SCROLL:

                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) topAniView.getLayoutParams();
            }
        });

        view_take_sortby.setOnClickListener(this);
        view_takeout_type.setOnClickListener(this);
        view_takeout_favorable.setOnClickListener(this);
        takeout_search.setOnClickListener(this);
        takeout_navigationbar_positioni.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    private TextView title;
    private ImageButton back;

    private ImageView nodata_img;

    /**
     * Builds the filter popups and the company list, then fires loadData and getCompanyList back
     * to back and shows the progress dialog. The three selector lists start empty here and are
     * filled by the loadData response.
     */
    @Override
    public void setOthers() {

        // 设置上部分顶级分类>>>>>>>>>>>>>>>>>>>>>>>>>>
        SortGridViewForType = (GridView) LayoutInflater.from(HomeMakingActivity.this).inflate(R.layout.takeout_selector_gridview, null);

        myTopGridViewAdapter = new MyTopGridViewAdapter(HomeMakingActivity.this, false);// GridView
        SortGridViewForType.setAdapter(myTopGridViewAdapter);

        // Clicks on this grid go to TypeListener, which sets type rather than serviceId.
        SortGridViewForType.setOnItemClickListener(new TypeListener());
        // 设置上部分顶级分类<<<<<<<<<<<<<<<<<<<<<<<<<<

        mTSortByAdapterr = new HomemakingSortByAdapter(HomeMakingActivity.this);
        homeMakingForSorBy = new ArrayList<TakeOutSelector>();
        homeMakingForType = new ArrayList<TakeOutSelector>();
        homeMakingForFav = new ArrayList<TakeOutSelector>();

        popListViewForType = (ListView) LayoutInflater.from(HomeMakingActivity.this).inflate(R.layout.takeout_selector_listview,
                null);
        popListViewForType.setAdapter(mTSortByAdapterr);
        popListViewForType.setOnItemClickListener(new TypeByListener());
        popWindowForType = new PopupWindow(popListViewForType, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // With a background drawable and setOutsideTouchable, a touch outside closes the popup on
        // platform versions that need a background for that; setFocusable lets the back key
        // dismiss it.
        popWindowForType.setBackgroundDrawable(new BitmapDrawable());
        popWindowForType.setOutsideTouchable(true);
        popWindowForType.setFocusable(true);

        // onClick makes topView visible before showing a popup; every dismissal, by selection,
        // outside touch or toggle, hides it again.
        popWindowForType.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                topView.setVisibility(View.INVISIBLE);

            }
        });

        popListViewForfav = (ListView) LayoutInflater.from(HomeMakingActivity.this).inflate(R.layout.takeout_selector_listview,
                null);
        popListViewForfav.setAdapter(mTSortByAdapterr);
        popListViewForfav.setOnItemClickListener(new FavByListener());
        popWindowForFav = new PopupWindow(popListViewForfav, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popWindowForFav.setBackgroundDrawable(new BitmapDrawable());
        popWindowForFav.setOutsideTouchable(true);
        popWindowForFav.setFocusable(true);

        popWindowForFav.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                topView.setVisibility(View.INVISIBLE);

            }
        });

        popListViewForSortBy = (ListView) LayoutInflater.from(HomeMakingActivity.this).inflate(R.layout.takeout_selector_listview, null);
        popListViewForSortBy.setAdapter(mTSortByAdapterr);
        popListViewForSortBy.setOnItemClickListener(new SortByListener());
        popWindowForSortBy = new PopupWindow(popListViewForSortBy, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popWindowForSortBy.setBackgroundDrawable(new BitmapDrawable());
        popWindowForSortBy.setOutsideTouchable(true);
        popWindowForSortBy.setFocusable(true);

        popWindowForSortBy.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                topView.setVisibility(View.INVISIBLE);

            }
        });
        // ----------------------------------------------------------
        mAdapter = new NearbyCompanyAdapter(HomeMakingActivity.this);
        // The company adapter is set here, after initView has already added the header view.
        homeMakingListView.setAdapter(mAdapter);
        loadData();

        getCompanyList();
        showDialog();

        listViewScrollToTop(homeMakingListView);

    }

    /**
     * 加载数据
     */
    private void loadData() {
        // Sends the query built by requestHomeMakingMain (coordinates, page, size 10 and the three
        // filter ids) to the category action. onSuccess appends the filter options without
        // clearing the lists; loadData is called only from setOthers in this class. If building
        // the request throws, the trace is printed and nothing is sent.
        try {
            ZApplication.useHttp(this,
                    HttpRequesterUtil.requestHomeMakingMain(longitude, latitude, pageNum, 10, serviceId, areaId, sortId),
                    "http://www.service.example/mobileSisters/1001",
                    new HttpResponseHandler("http://www.service.example/mobileSisters/1001", this, this));

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     *  查询门店列表
     */
    private void getCompanyList(){
        // Requests page pageNum (zero-based, size 10) for the current coordinates and filters. The
        // answer goes to onSuccess's second branch, where isRefresh decides between replacing and
        // appending. A build exception is printed and no request goes out, so no callback follows.
        try {
            ZApplication.useHttp(this,
                    HttpRequesterUtil.requestHomeMakingMain(longitude, latitude, pageNum, 10, serviceId, areaId, sortId),
                    "http://www.service.example/mobileSisters/1002",
                    new HttpResponseHandler("http://www.service.example/mobileSisters/1002", this, this));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * One dot view per poster, kept in poster order.
     */
    private ArrayList<View> dots;

    private RelativeLayout view_pager_layout;

    private int gridItemWidth;

    private LinearLayout mViewPagerLayout;
    private LinearLayout mDotLayout;

    /**
     * Bound in initView to ids whose names differ from the fields: tv_type shows the chosen
     * service, tv_area the chosen area and tv_sort the chosen sort order.
     */
    private TextView tv_type = null;
    private TextView tv_area = null;
    private TextView tv_sort = null;

    // ----------------------------------------------------------
    private String longitude = null;
    private String latitude = null;

    /**
     * Returns true only when the application flag says the location differs from the last one, a
     * saved last address exists and is non-empty, and the current address is non-null and differs
     * from it; in that case it sets the flag and saves the current address. Otherwise it saves a
     * non-empty current address and returns false, and when the flag is already set it returns
     * false at once. Example: saved "A", current "B", flag false gives true and saves "B"; the
     * next call returns false.
     */
    public boolean isOughtShowLocationDialog() {
        ZApplication myApplication = (ZApplication) getApplication();
        boolean isSameAsLastLocation = myApplication.isSameAsLastLocation();
        boolean changed = true;
        if (!isSameAsLastLocation && Utils.getLastLocationAddress(HomeMakingActivity.this) != null) {
            TakeAddress lastTakeAddress = Utils.getLastLocationAddress(HomeMakingActivity.this);
            if (lastTakeAddress != null && lastTakeAddress.getAddress() != null
                    && !lastTakeAddress.getAddress().equals("")) {
                if (myApplication.getLocationAddress() != null
                        && myApplication.getLocationAddress().getAddress() != null
                        && !lastTakeAddress.getAddress().equals(myApplication.getLocationAddress().getAddress())) {
                    myApplication.setSameAsLastLocation(true);
                    Utils.saveLastLocationAddress(HomeMakingActivity.this, myApplication.getLocationAddress());
                    return changed;
                }
            }

            if (myApplication.getLocationAddress() != null && myApplication.getLocationAddress().getAddress() != null
                    && !myApplication.getLocationAddress().getAddress().equals("")) {
                Utils.saveLastLocationAddress(HomeMakingActivity.this, myApplication.getLocationAddress());
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Zero-based index of the last requested company page; incremented before a load-more request
     * and decremented when that request fails.
     */
    private int pageNum = 0;

    /**
     * Registers this activity with the AppManager activity stack.
     */
    @Override
    public void addActivity() {
        AppManager.getAppManager().addActivity(this);
    }


    /**
     * Each filter bar shows topView and toggles its popup; all three popups drop down from
     * view_take_sortby. Search opens HomeSearchInitActivity with fixed category, belong and
     * searchType extras, and the position bar opens the address picker.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.takeout_sortby:
                topView.setVisibility(View.VISIBLE);
                showPopWindowForTypeBy();
                break;
            case R.id.takeout_type:
                topView.setVisibility(View.VISIBLE);
                showPopWindowForarea();
                break;
            case R.id.takeout_favorable:
                topView.setVisibility(View.VISIBLE);
                showPopWindowForFavourable();
                break;
            case R.id.takeout_search:
                Intent intent = new Intent(this, HomeSearchInitActivity.class);
                intent.putExtra("category", "8");
                intent.putExtra("belong", "13");
                intent.putExtra("searchType", "dj");
                startActivity(intent);
                break;
            case R.id.takeout_back:
                finish();
                break;
            case R.id.takeout_navigationbar_positioni:
                gotoPositiNavigationbariActivity();
                break;
        }
    }

    /**
     * 转到 地址选择
     */
    private void gotoPositiNavigationbariActivity() {
        // The result comes back to onActivityResult under REQUESTCODE.
        Intent intent = new Intent(this, GetTakeOutForPositionActivity.class);
        startActivityForResult(intent, REQUESTCODE);
    }

    // 初始化定位弹出菜单------------------------------------------------------------
    @SuppressWarnings("deprecation")
    public class TypeListener implements AdapterView.OnItemClickListener {
        /**
         * Marks the clicked entry at the same index in homeMakingForType, so the grid's positions
         * are taken to match that list. The hot tiles are then redrawn with the new type, pairing
         * child i of topTypeMainlayout with recommendedLists entry i; both were built in the same
         * loop, so their counts match. Paging then resets and page 0 is requested.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            type = ((TakeOutSelector) parent.getAdapter().getItem(position)).getId();
            LLog.d("TakeOutActivity TypeListener", "type=" + type);
            if (popWindowForType != null && popWindowForType.isShowing()) {
                popWindowForType.dismiss();
            }
            tv_type.setText(((TakeOutSelector) parent.getAdapter().getItem(position)).getMessage());
            for (TakeOutSelector tempSelector : homeMakingForType) {
                tempSelector.setSelect(false);
            }
            homeMakingForType.get(position).setSelect(true);
            type = homeMakingForType.get(position).getId();
            myTopGridViewAdapter.setmTakeOutSelectorLists(homeMakingForType);
            myTopGridViewAdapter.notifyDataSetChanged();

            if (recommendedLists != null && recommendedLists.size() > 0) {
                for (int i = 0; i < topTypeMainlayout.getChildCount(); i++) {
                    TopTypeItemView topTypeItemView = (TopTypeItemView) topTypeMainlayout.getChildAt(i);
                    topTypeItemView.setData(recommendedLists.get(i), type);
                }
            }
            isRefresh = true;
            pageNum = 0;
            try {
                homeMakingListView.setAnimationCacheEnabled(true);
                getCompanyList();
                showDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Handles the service popup. Its position indexes homeMakingForType because
     * showPopWindowForTypeBy loads that list into the shared adapter before showing; only the
     * clicked entry stays selected, and the label and first page are refreshed.
     */
    public class TypeByListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // This sets serviceId. pageNum is reset below, so the request starts from the first
            // page.
            serviceId = ((TakeOutSelector) parent.getAdapter().getItem(position)).getId();

            for (int i = 0; i < homeMakingForType.size(); i++) {
                homeMakingForType.get(i).setSelect(false);
            }
            homeMakingForType.get(position).setSelect(true);

            if (popWindowForType.isShowing()) {
                popWindowForType.dismiss();
            }
            mTSortByAdapterr.setData(homeMakingForType);
            tv_type.setText(((TakeOutSelector) parent.getAdapter().getItem(position)).getMessage());
            isRefresh = true;
            pageNum = 0;
            try {

                getCompanyList();
                showDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Handles the area popup: sets areaId from the clicked entry, marks it alone as selected in
     * homeMakingForFav, updates tv_area and requests page 0 in replace mode.
     */
    public class FavByListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            areaId = ((TakeOutSelector) parent.getAdapter().getItem(position)).getId();

            for (int i = 0; i < homeMakingForFav.size(); i++) {
                homeMakingForFav.get(i).setSelect(false);
            }
            homeMakingForFav.get(position).setSelect(true);

            if (popWindowForFav.isShowing()) {
                popWindowForFav.dismiss();
            }
            mTSortByAdapterr.setData(homeMakingForFav);
            tv_area.setText(((TakeOutSelector) parent.getAdapter().getItem(position)).getMessage());
            isRefresh = true;
            pageNum = 0;
            try {
                getCompanyList();
                showDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Handles the sort popup: sets sortId, marks the clicked entry alone as selected in
     * homeMakingForSorBy, updates tv_sort and requests page 0 in replace mode.
     */
    public class SortByListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            sortId = ((TakeOutSelector) parent.getAdapter().getItem(position)).getId();

            for (int i = 0; i < homeMakingForSorBy.size(); i++) {
                homeMakingForSorBy.get(i).setSelect(false);
            }
            homeMakingForSorBy.get(position).setSelect(true);

            if (popWindowForSortBy.isShowing()) {
                popWindowForSortBy.dismiss();
            }
            mTSortByAdapterr.setData(homeMakingForSorBy);
            tv_sort.setText(((TakeOutSelector) parent.getAdapter().getItem(position)).getMessage());
            isRefresh = true;
            pageNum = 0;
            try {
                getCompanyList();
                showDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Toggles the service popup. Its list is loaded into the shared adapter just before showing,
     * because the adapter may still hold the area or sort list; the popup sits 11 dp below the
     * anchor.
     */
    private void showPopWindowForTypeBy() {
        if (popWindowForType.isShowing()) {
            popWindowForType.dismiss();
        } else {
            mTSortByAdapterr.setData(homeMakingForType);
            popWindowForType.showAsDropDown(view_take_sortby, 0, Utils.dip2px(11, HomeMakingActivity.this));
        }
    }

    /**
     * Toggles the area popup in the same way, loading homeMakingForFav into the shared adapter
     * first.
     */
    private void showPopWindowForarea() {
        if (popWindowForFav.isShowing()) {
            popWindowForFav.dismiss();
        } else {
            topView.setVisibility(View.VISIBLE);
            mTSortByAdapterr.setData(homeMakingForFav);
            popWindowForFav.showAsDropDown(view_take_sortby, 0, Utils.dip2px(11, HomeMakingActivity.this));
        }
    }

    /**
     * Toggles the sort popup in the same way, loading homeMakingForSorBy first.
     */
    private void showPopWindowForFavourable() {
        if (popWindowForSortBy.isShowing()) {
            popWindowForSortBy.dismiss();
        } else {
            mTSortByAdapterr.setData(homeMakingForSorBy);
            popWindowForSortBy.showAsDropDown(view_take_sortby, 0, Utils.dip2px(11, HomeMakingActivity.this));
        }
    }

    private View topAniView = null;// 上部分浮动的ListView头

    /**
     * Requests page 0 in replace mode without the progress dialog; the pull indicator is stopped
     * by onSuccess, onFailure or dataError.
     */
    @Override
    public void onRefresh() {
        // 下拉刷新监听器
        isRefresh = true;
        pageNum = 0;
        try {
            getCompanyList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the next page only while one remains: with totalPage 3, pageNum 1 advances to 2, and
     * at pageNum 2 nothing happens. The catch rolls back only exceptions thrown synchronously;
     * failed responses are rolled back in onFailure and dataError because isRefresh is false.
     */
    @Override
    public void onLoadMore() {
        // 上拉加载监听器
        if (pageNum + 1 < totalPage) {
            isRefresh = false;
            pageNum += 1;
            try {
                getCompanyList();
            } catch (Exception e) {
                pageNum -= 1;
                e.printStackTrace();
            }
        }
    }

    // -------------------------------------------------------------

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Position 0 is not opened. Other positions are read through parent.getAdapter(), which
        // for a ListView with header views wraps the data adapter, so the index already counts the
        // headers. The company id and current user id go to the detail screen.
        if (position == 0) {
        } else {
            Chef chef = (Chef) parent.getAdapter().getItem(position);
            Intent intent = new Intent(this, CompanyDetailActivity.class);
            intent.putExtra("compId", chef.getChefid());
            intent.putExtra("userId", Utils.getUserId(this));
            startActivity(intent);
        }
    }

    // -------------------------------------------------------------

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A picked address replaces the coordinates and label, clears isFirst, resets the paging
        // state and reloads companies in replace mode. data is read only when resultCode is
        // RESULT_OK.
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // 获取收货地址
            case REQUESTCODE:
                if (resultCode == RESULT_OK) {
                    // The picker returns name, longitude and latitude inside a bundle stored under
                    // this key.
                    Bundle bundle = data.getBundleExtra("GetTakeOutForPositionActivity");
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
                        getCompanyList();
                        showDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                break;
            default:
                break;
        }

    }

    private ImageButton takeout_search = null;
    private TextView takeout_navigationbar_positioni = null;

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Hot-service selectors in the same order as the tiles in topTypeMainlayout, so index i pairs
     * a selector with child i.
     */
    private MyTopGridViewAdapter myTopGridViewAdapter = null;
    private List<TakeOutSelector> recommendedLists = null;
    /**
     * Filled by the loadData response and shown one at a time through the shared popup adapter.
     */
    private ArrayList<TakeOutSelector> homeMakingForType = null;// 分类
    private ArrayList<TakeOutSelector> homeMakingForSorBy = null;//排序
    private ArrayList<TakeOutSelector> homeMakingForFav = null;//区域

    private PopupWindow popWindowForSortBy = null, popWindowForFav = null, popWindowForType = null;
    private ListView popListViewForType = null, popListViewForfav = null, popListViewForSortBy = null;
    private View topView = null;
    private View view_take_sortby = null;
    private View view_takeout_type = null;
    private View view_takeout_favorable = null;
    private GridView SortGridViewForType = null;

    /**
     * Shared by all three popup lists; its data is swapped each time a popup is shown.
     */
    private HomemakingSortByAdapter mTSortByAdapterr = null;

    private String order = "mr";
    /**
     * Id of the highlighted hot service; getRecommendedListByJSONObject marks the tile with this
     * id selected.
     */
    private String type = "";
    private String favorable = "";

    private NearbyCompanyAdapter mAdapter = null;
    /**
     * Created on the first successful company page; cleared on refresh responses and appended to
     * on load-more responses.
     */
    private ArrayList<Chef> nearbyCompanyList = null; // 附近的公司列表

    /**
     * Sent with every list request; each stays empty until the user picks a value in the matching
     * popup or hot tile.
     */
    private String serviceId = "";
    private String areaId = "";
    private String sortId = "";

    /**
     * Required by VideoPlayListener; it does nothing here.
     */
    @Override
    public void playVideo(String videoUrl) {

    }
    /**
     * Called from a hot-service tile, with position used as a child index of topTypeMainlayout.
     * The tile's selector id is looked up in recommendedLists; the match becomes both type and
     * serviceId, every tile is redrawn against it, and page 0 is requested in replace mode.
     */
    @Override
    public void selectListener(int position) {

        TopTypeItemView topTypeItemView = (TopTypeItemView) topTypeMainlayout.getChildAt(position);

        TakeOutSelector mSelector = topTypeItemView.getData();
        for (int i = 0; i < recommendedLists.size(); i++) {
            recommendedLists.get(i).setSelect(false);
            if (recommendedLists.get(i).getId().equals(mSelector.getId())) {
                recommendedLists.get(i).setSelect(true);
                type = recommendedLists.get(i).getId();
                serviceId = type;
                LLog.d("TokeOutGridViewListener", "type=" + type);
            }
        }
        if (recommendedLists != null && recommendedLists.size() > 0) {

            for (int i = 0; i < topTypeMainlayout.getChildCount(); i++) {
                TopTypeItemView topTypeItemView2 = (TopTypeItemView) topTypeMainlayout.getChildAt(i);
                topTypeItemView2.setData(recommendedLists.get(i), type);
            }
        }

        tv_type.setText(mSelector.getMessage());

        isRefresh = true;
        pageNum = 0;
        try {
            homeMakingListView.setAnimationCacheEnabled(true);

            getCompanyList();
            showDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Holds one TopTypeItemView per hot service; rebuilt from scratch by
     * getRecommendedListByJSONObject.
     */
    private LinearLayout topTypeMainlayout;

    /**
     * Appends one Chef per element of "record" to nearbyCompanyList, which the caller has already
     * created and, on refresh, cleared. Missing strings become "" and missing ints 0, through
     * optString and optInt.
     */
    private void optNearbyCompany(JSONObject jsonObject) {
        JSONArray companyListRecord = jsonObject.optJSONArray("record");
        if (companyListRecord != null && companyListRecord.length() > 0) {
            for (int i = 0; i < companyListRecord.length(); i++) {
                JSONObject companyObj = companyListRecord.optJSONObject(i);
                Chef chef = new Chef();
                chef.setChefid(companyObj.optString("compId"));
                chef.setCheflogo(companyObj.optString("complogo"));
                chef.setChefname(companyObj.optString("compName"));
                chef.setCuisines(companyObj.optString("services"));
                chef.setDistance(companyObj.optString("distance"));
                chef.setIsopen(companyObj.optInt("isOpen"));
                chef.setSales(companyObj.optInt("salesCount"));
                chef.setCateLogo(companyObj.optString("cateLogo"));
                nearbyCompanyList.add(chef);
            }

        }
    }

    /**
     * Stops both list indicators and, after a failed load-more, steps pageNum back: a failure at
     * page 2 returns it to 1, so the next load-more asks for page 2 again.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String action) {
        dismissDialog();
        homeMakingListView.stopLoadMore();
        homeMakingListView.stopRefresh();
        LLog.i(TAG, "onFailure==>" + statusCode);
        if (!isRefresh) {
            pageNum -= 1;
        }
        Utils.toastError(HomeMakingActivity.this, R.string.server_exception);
    }

    /**
     * Routes each answer by its action string: the category action fills the selectors and hot
     * tiles, and the company action fills the list.
     */
    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response, int result, String action) {
        LLog.d(TAG, "response==>" + response.toString() +
                ",result=====>" + result + ",action=====>" + action);
        dismissDialog();

        if (action.equals("http://www.service.example/mobileSisters/1001")) { // 获取首页顶部的数据

            // Each service becomes a selector carrying id, two icon URLs, name, summary and hot
            // flag, appended to homeMakingForType.
            JSONArray serviceClasses = response.optJSONArray("allSisterServices");
            if (serviceClasses != null && serviceClasses.length() > 0) {
                for (int i = 0; i < serviceClasses.length(); i++) {
                    TakeOutSelector tasteClass = new TakeOutSelector();
                    JSONObject obj = serviceClasses.optJSONObject(i);
                    String id = String.valueOf(obj.optString("serviceId"));
                    tasteClass.setId(id);
                    String icon = obj.optString("preAppImage");
                    tasteClass.setIcon(icon);// 分类图片
                    String pIcon = obj.optString("appImage");
                    tasteClass.setpIcon(pIcon);// 分类图片
                    String message = obj.optString("serviceName");
                    tasteClass.setMessage(message);// 分类名称
                    String summary = obj.optString("summary");// 描述
                    tasteClass.setSummary(summary);
                    String isHot = obj.optString("isHot");
                    tasteClass.setIsHot(isHot);
                    homeMakingForType.add(tasteClass);
                }
            }


            // Areas are appended to homeMakingForFav, with their id and name only.
            JSONArray favourables = response.optJSONArray("areas");
            if (favourables != null && favourables.length() > 0) {
                for (int i = 0; i < favourables.length(); i++) {
                    TakeOutSelector favourable = new TakeOutSelector();
                    JSONObject obj = favourables.optJSONObject(i);
                    String id = obj.optString("areaId");
                    favourable.setId(id);
                    String message = obj.optString("areaName");
                    favourable.setMessage(message);
                    homeMakingForFav.add(favourable);
                }
            }

            // Sort options are appended to homeMakingForSorBy.
            JSONArray dictsortlists = response.optJSONArray("sort");
            if (dictsortlists != null && dictsortlists.length() > 0) {
                for (int i = 0; i < dictsortlists.length(); i++) {
                    TakeOutSelector dictsortlist = new TakeOutSelector();
                    JSONObject obj = dictsortlists.optJSONObject(i);
                    String id = obj.optString("sortId");
                    dictsortlist.setId(id);
                    String message = obj.optString("sortName");
                    dictsortlist.setMessage(message);
                    homeMakingForSorBy.add(dictsortlist);
                }
            }

            // The tiles are rebuilt only when hot services arrive; an empty or missing array keeps
            // the current tiles and list.
            JSONArray hots = response.optJSONArray("hotSisterServices");
            if (hots != null && hots.length() > 0) {
                if (recommendedLists != null && recommendedLists.size() > 0) {
                    recommendedLists.clear();
                }
                recommendedLists = getRecommendedListByJSONObject(response);

            }

        }else if(action.equals("http://www.service.example/mobileSisters/1002")){
            homeMakingListView.stopLoadMore();
            homeMakingListView.stopRefresh();
            // Only a result equal to "1000" is treated as a page of companies; anything else shows
            // the response's error text.
            String resultCode = response.optString("result");
            if ("1000".equals(resultCode)) {
                if (nearbyCompanyList == null) {
                    nearbyCompanyList = new ArrayList<Chef>();
                }
                if (isRefresh) {
                    nearbyCompanyList.clear();
                }

                // Load-more stays on only while pages remain: totalPage 3 at pageNum 0 enables it,
                // at pageNum 2 disables it, and totalPage 0 disables it.
                totalPage = response.optInt("totalPage");
                if (totalPage <= pageNum + 1) {
                    homeMakingListView.setPullLoadEnable(false);// 去掉上拉加载
                    homeMakingListView.setFooterDividersEnabled(false);// 去掉底部项间隔
                } else {// 加载下一页数据
                    homeMakingListView.setPullLoadEnable(true);// 开启上拉加载
                }
                optNearbyCompany(response);

                // The adapter receives the whole accumulated list, not only the new page.
                mAdapter.setData(nearbyCompanyList);// 列表
                //---------------------------------------------
                JSONObject adDisplayJs = response.optJSONObject("adDisplay");
                if(adDisplayJs != null){
                    if(adDisplayJs.optInt("value") == 0){
                        poster_parent.setVisibility(View.GONE);
                        view_pager_layout.setVisibility(View.GONE);
                    }else{
                        view_pager_layout.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                Utils.toastError(this, response.optString("error"));
            }
            // Runs after both outcomes, so the no-data image follows the list even after an error
            // response.
            Utils.checkData(nearbyCompanyList, nodata_img);

        }
    }

    private View poster_parent = null;

    /**
     * 获取首页顶部热门分类
     */
    private List<TakeOutSelector> getRecommendedListByJSONObject(JSONObject jsonObject) {
        // Removes every tile first, so an empty or missing hot array leaves no tiles and returns
        // null. Each tile gets its index and this activity as listener, and a tile whose id equals
        // the current type stays selected across reloads.
        JSONArray hots = jsonObject.optJSONArray("hotSisterServices");
        topTypeMainlayout.removeAllViews();
        List<TakeOutSelector> recommendedLists = null;
        if (hots != null && hots.length() > 0) {
            recommendedLists = new ArrayList<TakeOutSelector>();
            for (int i = 0; i < hots.length(); i++) {
                JSONObject obj = hots.optJSONObject(i);
                String id = obj.optString("serviceId");
                String img = obj.optString("preAppImage");
                String pImg = obj.optString("appImage");
                String name = obj.optString("serviceName");
                TakeOutSelector mTakeOutSelector = new TakeOutSelector();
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
                topTypeItemView.setSelectListener(this);
                topTypeMainlayout.addView(topTypeItemView);
                recommendedLists.add(mTakeOutSelector);
            }
            if(presenter != null){
                presenter.setHeaderViewRecommendList(recommendedLists);
            }
        }
        return recommendedLists;
    }

    /**
     * Called for a response reported as an error; unlike onFailure it shows no toast.
     */
    @Override
    public void dataError(int result, JSONObject response) {
        // As in onFailure, both indicators are stopped and a load-more page index is rolled back.
        dismissDialog();
        homeMakingListView.stopLoadMore();
        homeMakingListView.stopRefresh();
        if (!isRefresh) {
            pageNum -= 1;
        }

    }

    /**
     * Ignores null locations and any longitude or latitude below 0.000001, including 0 and
     * negative values. It writes the address into the position bar only while isFirst is true, and
     * sends no request.
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null)
                return;
            if (location.getLongitude() < 0.000001 || location.getLatitude() < 0.000001) {
                return;
            } else {
                if (isFirst) {
                    takeout_navigationbar_positioni.setText(location.getAddrStr());
                }
            }

        }

    }
}
