/*
 * Drives a search screen that shows one of three views: an initial scroll with hot searches and
 * saved history, a list of matched results, or a list used when the search found no valid match.
 * Hot terms come from one HTTP request started in initView and handled in onSuccess. Typed,
 * history and load-more searches all go through HomeSearchProvider.searchMore, and the public
 * validSearchSetting and invalidSearchSetting take result pages and switch views through
 * setContentViewVisible. The history list is kept in memory and saved through Utils, while
 * currentPage and isClean control whether pages are appended or replaced. setListener and
 * setOthers use the views and adapters that initView creates.
 */
package com.alvalix.fingerlife.ui.common;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.loopj.android.http.RequestParams;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.HomeHistorySearchAdapter;
import com.alvalix.fingerlife.adapter.HomeSearchListAdapter;
import com.alvalix.fingerlife.entity.FoodFrameBean;
import com.alvalix.fingerlife.entity.HighGradeTakeout;
import com.alvalix.fingerlife.entity.HomeSearchResultBean;
import com.alvalix.fingerlife.entity.SystemModelType;
import com.alvalix.fingerlife.entity.TakeOutMerchant;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.presenter.HomeSearchProvider;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ShopActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.ui.brandStore.BrandStoreMenuActivity;
import com.alvalix.fingerlife.ui.cook.ChefDetailActivity;
import com.alvalix.fingerlife.ui.high.HighGradeMenuActivity;
import com.alvalix.fingerlife.ui.homemaking.CompanyDetailActivity;
import com.alvalix.fingerlife.ui.market.MarketMenuActivity;
import com.alvalix.fingerlife.ui.takeout.MenuActivity;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.HttpRequesterUtil;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.view.FoodViewDesNameMoney;
import com.alvalix.fingerlife.view.HomeSearchHotLayout;
import com.alvalix.fingerlife.view.NoScrollListView;
import com.alvalix.fingerlife.view.XListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页搜索初始化
 *
 */
public class HomeSearchInitActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        HttpResponse, FoodViewDesNameMoney.FoodOrTechnicianItemSelectedListener, XListView.IXListViewListener {
    private Button btn_clean_all_search;
    private ImageView delete_edit_icon;
    private EditText edit_search;
    private Button search_init_button;
    private LinearLayout hotSearchLayout;
    private HomeSearchHotLayout customTasteLayout;
    private RelativeLayout history_layout;
    private ImageButton takeout_back;
    /**
     * Last text seen by the TextWatcher. onLoadMore searches with it, so more pages follow
     * whatever is currently in the box.
     */
    private String searchString;
    private NoScrollListView history_list_view;
    public XListView validSearchListView;
    public XListView invalidSearchListView;
    private ScrollView init_scroll;

    /**
     * Search history with the newest term at index 0. It is loaded in setOthers and may be null
     * until then, which is why both add paths create it on demand.
     */
    private ArrayList<String> historyList;
    /**
     * Accumulated matched results shown in validSearchListView. It is created on the first
     * non-empty page and then appended to or replaced depending on isClean.
     */
    private ArrayList<HomeSearchResultBean> valideSearchList;
    /**
     * Accumulated results for the no-match list, handled the same way as valideSearchList.
     */
    private ArrayList<HomeSearchResultBean> invalideSearchList;
    private HomeHistorySearchAdapter historySearchAdapter;
    private HomeSearchListAdapter validSearchAdapter;
    private HomeSearchListAdapter invalidSearchAdapter;

    /**
     * 数据提供类
     */
    private HomeSearchProvider homeSearchProvider;
    /**
     * Hot-search entries parsed in onSuccess. Entries are only appended here and never removed,
     * and the whole list is passed to customTasteLayout.
     */
    private ArrayList<FoodFrameBean> paramsList;
    /**
     * Page of the current search. In this class it is only incremented by onLoadMore, and it is
     * passed to both adapters.
     */
    public int currentPage = 1;
    public boolean isRefresh = true;

    private String belong;
    private String category;
    /**
     * True only when the launching category is "0". The flag is passed to both result adapters.
     */
    private boolean isVisiable;//是否可见
    private String searchType;
    /**
     * Upper page bound for onLoadMore. While it stays 0, no further page is ever requested.
     */
    public int totalPage = 0;
    /**
     * When true, the next non-empty page replaces the accumulated result list instead of being
     * appended.
     */
    private boolean isClean;

    public boolean isClean() {
        return isClean;
    }

    public void setClean(boolean clean) {
        isClean = clean;
    }

    private FoodViewDesNameMoney.FoodOrTechnicianItemSelectedListener listener;

    @Override
    public void addActivity() {
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    public void initView() {
        // The provider is built before the layout is inflated. It needs only this activity, and
        // the click handlers below call it later.
        homeSearchProvider = new HomeSearchProvider(this);
        setContentView(R.layout.activity_home_search_init);
        hotSearchLayout = (LinearLayout) findView(R.id.lineBreakLayout);
        // The hot-search view lays out its terms against the full screen width. Tapping one
        // records the term in history and then opens a detail screen chosen by the term's belong
        // value.
        customTasteLayout = new HomeSearchHotLayout(this, Utils.getScreenWidth(this),
                new HomeSearchHotLayout.HotSearchViewClickListener() {
                    @Override
                    public void clickHotSearch(FoodFrameBean bean) {
                        SystemModelType modelType = SystemModelType.valueOf(bean.getBelong());
                        String searchStr = bean.getTitle();
                        // historySearchAdapter is created further down in initView, but it already
                        // exists by the time a hot term can be tapped.
                        if (historyList == null) {
                            historyList = new ArrayList<String>();
                            historySearchAdapter.setLists(historyList);
                        }
                        // A term already in history is not moved or duplicated. A new term is put
                        // first, saved, and the history section is made visible.
                        if (!historyList.contains(searchStr)) {
                            historyList.add(0, searchStr);
                            Utils.saveSharedSearchList(HomeSearchInitActivity.this, historyList);
                            history_layout.setVisibility(View.VISIBLE);
                            historySearchAdapter.notifyDataSetChanged();
                        }
                        Intent intent;
                        // The four takeout-like types share MenuActivity and pass the merchant id
                        // wrapped in a TakeOutMerchant together with the raw belong value as
                        // category. Home-making and chef screens receive a bare id, and High wraps
                        // the id in a HighGradeTakeout. Any other type opens nothing.
                        switch (modelType) {
                            case Takeout:
                            case School:
                            case Laundry:
                            case Breakfast:
                                intent = new Intent(HomeSearchInitActivity.this, MenuActivity.class);
                                TakeOutMerchant takeOutMerchant = new TakeOutMerchant();
                                takeOutMerchant.setId(bean.getId());
                                intent.putExtra("TakeOutMerchant", takeOutMerchant);
                                intent.putExtra("category", bean.getBelong());
                                startActivity(intent);
                                break;
                            case HomeMaking:
                                intent = new Intent(HomeSearchInitActivity.this, CompanyDetailActivity.class);
                                intent.putExtra("compId", bean.getId());
                                startActivity(intent);
                                break;
                            case BrandStore:
                                intent = new Intent(HomeSearchInitActivity.this, BrandStoreMenuActivity.class);
                                TakeOutMerchant takeOutMerchant1 = new TakeOutMerchant();
                                takeOutMerchant1.setId(bean.getId());
                                intent.putExtra("TakeOutMerchant", takeOutMerchant1);
                                intent.putExtra("category", bean.getBelong());
                                startActivity(intent);
                                break;
                            case Chef:
                                intent = new Intent(HomeSearchInitActivity.this, ChefDetailActivity.class);
                                intent.putExtra("chiefId", bean.getId());
                                startActivity(intent);
                                break;
                            case Market:
                                intent = new Intent(HomeSearchInitActivity.this, MarketMenuActivity.class);
                                TakeOutMerchant takeOutMerchants = new TakeOutMerchant();
                                takeOutMerchants.setId(bean.getId());
                                intent.putExtra("TakeOutMerchant", takeOutMerchants);
                                intent.putExtra("category", bean.getBelong());
                                startActivity(intent);
                                break;
                            case High:
                                intent = new Intent(HomeSearchInitActivity.this, HighGradeMenuActivity.class);
                                HighGradeTakeout mHighGradeTakeout = new HighGradeTakeout();
                                mHighGradeTakeout.setId(bean.getId());
                                intent.putExtra("HighGradeTakeout", mHighGradeTakeout);
                                startActivity(intent);
                                break;
                        }
                    }
                });

        delete_edit_icon = (ImageView) findView(R.id.delete_edit_icon);
        edit_search = (EditText) findView(R.id.edit_search);
        search_init_button = (Button) findView(R.id.search_init_button);
        takeout_back = (ImageButton) findView(R.id.takeout_back);
        history_layout = (RelativeLayout) findView(R.id.history_layout);
        history_list_view = (NoScrollListView) findView(R.id.history_list_view);
        btn_clean_all_search = (Button) findView(R.id.btn_clean_all_search);
        validSearchListView = (XListView) findView(R.id.validSearchListView);
        invalidSearchListView = (XListView) findView(R.id.invalidSearchListView);
        init_scroll = (ScrollView) findView(R.id.init_scroll);
        // Both result lists may load more pages when pulled up, but pull-to-refresh is off, so
        // onRefresh is never expected to do anything.
        validSearchListView.setPullLoadEnable(true);
        invalidSearchListView.setPullLoadEnable(true);
        validSearchListView.setPullRefreshEnable(false);
        invalidSearchListView.setPullRefreshEnable(false);

        // The launching intent must carry these extras. category is used through equals directly,
        // so a missing category stops the activity here. It must also be read before hotSearch,
        // which builds its request from it.
        belong = getIntent().getExtras().getString("belong");
        category = getIntent().getExtras().getString("category");
        searchType = getIntent().getExtras().getString("searchType");
        if (category.equals("0")) {
            isVisiable = true;
        } else {
            isVisiable = false;
        }
        LLog.d("", "搜索类型" + category + "是否显示" + isVisiable);

        paramsList = new ArrayList<FoodFrameBean>();
        // The request is sent before the adapters are attached. Any response is handled in
        // onSuccess, which fills customTasteLayout (already created above) and later added to
        // hotSearchLayout.
        hotSearch();//热门搜索请求
        hotSearchLayout.addView(customTasteLayout);
        historySearchAdapter = new HomeHistorySearchAdapter(this);
        history_list_view.setAdapter(historySearchAdapter);
        validSearchAdapter = new HomeSearchListAdapter(this);
        validSearchListView.setAdapter(validSearchAdapter);
        invalidSearchAdapter = new HomeSearchListAdapter(this);
        invalidSearchListView.setAdapter(invalidSearchAdapter);
        // Copies the provider's static page count once, at creation.
        totalPage = HomeSearchProvider.totalPage;
    }

    /**
     * 热门搜索
     */
    private void hotSearch() {
        // This local RequestParams shadows the paramsList field and holds only the category-based
        // request parameters.
        RequestParams paramsList = HttpRequesterUtil.getHotSearch(category);
        try {
            // The same action string is given to the handler and compared in onSuccess, which is
            // how the hot-search response is recognised there.
            ZApplication.useHttp(this, paramsList, "http://www.search-host.example/zHomePage/3006",
                    new HttpResponseHandler("http://www.search-host.example/zHomePage/3006", this, this));
        } catch (UnsupportedEncodingException e) {
            // Encoding and JSON failures are only printed, so the screen simply shows no hot
            // terms.
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setListener() {
        edit_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The field is refreshed on every keystroke, so onLoadMore always uses the current
                // box text.
                searchString = edit_search.getText().toString();
                // Emptying the box hides the clear icon, returns to the initial view and dims the
                // search button. Any text shows the icon and highlights the button.
                if (searchString == null || searchString.equals("")) {
                    delete_edit_icon.setVisibility(View.GONE);
                    setContentViewVisible(0);//初始视图显示
                    search_init_button.setBackgroundColor(getResources().getColor(R.color.tab_bar_unselect));
                } else {
                    delete_edit_icon.setVisibility(View.VISIBLE);
                    search_init_button.setBackgroundColor(getResources().getColor(R.color.tab_bar_select));
                }
                // Input made only of whitespace is wiped. For example, typing "  " sets the text
                // to "", which fires this watcher again with an empty string and returns the
                // screen to mode 0.
                if (!(searchString == null || searchString.equals("")) && searchString.trim().equals("")) {
                    edit_search.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        delete_edit_icon.setOnClickListener(this);
        search_init_button.setOnClickListener(this);
        takeout_back.setOnClickListener(this);
        btn_clean_all_search.setOnClickListener(this);
        history_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // A history tap fills the box, which fires the watcher, and searches page 1
                // directly. The term is already in history, so it is not re-added.
                String searchText = historySearchAdapter.getItem(position).toString();
                edit_search.setText(searchText);
                homeSearchProvider.searchMore(searchText, belong, searchType, category, 1);
            }
        });
        validSearchListView.setOnItemClickListener(this);
        invalidSearchListView.setOnItemClickListener(this);
        validSearchListView.setXListViewListener(this);
        invalidSearchListView.setXListViewListener(this);
    }

    @Override
    public void setOthers() {
        // Loads the saved history and shows the history section only when it has at least one
        // entry.
        historyList = Utils.getHomeSearchArrayList(this);
        if (historyList == null || historyList.size() == 0) {
            history_layout.setVisibility(View.GONE);
        } else {
            history_layout.setVisibility(View.VISIBLE);
        }
        historySearchAdapter.setLists(historyList);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.takeout_back:
                finish();
                break;
            case R.id.delete_edit_icon:
                edit_search.setText("");
                break;
            case R.id.btn_clean_all_search:
                // Clears both the saved history and the in-memory list, then hides the section.
                Utils.clearHomeSearchResult(this);
                historyList.clear();
                history_layout.setVisibility(View.GONE);
                break;
            case R.id.search_init_button:
                // This local variable shadows the searchString field. A non-empty term is added to
                // history on the same rules as a hot-term tap and then searched from page 1.
                String searchString = edit_search.getText().toString();
                if (searchString != null && !searchString.equals("")) {
                    if (historyList == null) {
                        historyList = new ArrayList<String>();
                        historySearchAdapter.setLists(historyList);
                    }
                    if (!historyList.contains(searchString)) {
                        historyList.add(0, searchString);
                        Utils.saveSharedSearchList(this, historyList);
                        history_layout.setVisibility(View.VISIBLE);
                        historySearchAdapter.notifyDataSetChanged();
                    }
                    homeSearchProvider.searchMore(searchString, belong, searchType, category, 1);
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Each row of either result list is a HomeSearchResultBean, and its belong value chooses
        // the screen to open.
        HomeSearchResultBean bean = (HomeSearchResultBean) parent.getAdapter().getItem(
                position);
        SystemModelType modelType = SystemModelType.valueOf(bean.getBelong());
        LogUtils.d("modelType====" + modelType);
        Intent intent;
        switch (modelType) {
            // All four shop-like types open ShopActivity with only the result id as cafeteriaId.
            case Takeout:
            case Market:
            case High:
            case BrandStore:
                intent = new Intent(this, ShopActivity.class);
                intent.putExtra("cafeteriaId", bean.getId());
                startActivity(intent);
                break;
            // Results of the Undefine type open the recommendation detail with item type "1" and
            // the "hide" flag. Every other type does nothing.
            case Undefine:
                String codeId = bean.getId();
                bean.getTitle();
                intent = new Intent(this, CommendDetailActivity.class);
                intent.putExtra("itemtype", "1");
                intent.putExtra("codeId", codeId);
                intent.putExtra("hide", "hide");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String action) {
        // Any failed request closes the progress dialog and shows the server-exception toast.
        dismissDialog();
        Utils.toastError(this, R.string.server_exception);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response, int result, String action) {
        LLog.d("[热门搜索数据]HomeSearchInitActivity---->   ", response.toString());
        dismissDialog();
        String resultCode = response.optString("result");
        // Only the hot-search action is handled here, and only when its result field equals
        // "3000". Other actions or codes just close the dialog.
        if (action.equals("http://www.search-host.example/zHomePage/3006") && "3000".equals(resultCode)) {
            FoodFrameBean bean;
            JSONObject hot;
            String hotName;
            JSONArray array = response.optJSONArray("researchCafeteriaList");
            // A missing or empty researchCafeteriaList leaves the hot view untouched. Otherwise
            // each entry becomes a bean with salename as title, cafeteriaId as id and belong as
            // its type.
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    bean = new FoodFrameBean();
                    hot = array.optJSONObject(i);
                    hotName = hot.optString("salename");
                    bean.setTitle(hotName);
                    bean.setId(hot.optString("cafeteriaId"));
                    bean.setBelong(hot.optInt("belong"));
                    paramsList.add(bean);
                }
                // The whole accumulated paramsList is loaded, including entries from any earlier
                // response.
                customTasteLayout.loadAttriData(paramsList);
            }
        }
    }

    @Override
    public void dataError(int result, JSONObject response) {
        dismissDialog();
    }

    @Override
    public void onFoodNameMoneyClick(String cafeteriaOrCompanyId, String foodOrtechnicalId, int belong) {
        LLog.d("HomeSearchInitActivity", "点击的餐厅id---------->" + cafeteriaOrCompanyId + "点击的菜品id--------------->" + foodOrtechnicalId);
        Intent intent;
        SystemModelType modelType = SystemModelType.valueOf(belong);
        switch (modelType) {
            case Takeout:
            case Market:
            case High:
            case BrandStore:
                intent = new Intent(this, ShopActivity.class);
                intent.putExtra("cafeteriaId", cafeteriaOrCompanyId);
                intent.putExtra("menuId", foodOrtechnicalId);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 显示数据
     *
     * @param array
     */
    public void validSearchSetting(ArrayList<HomeSearchResultBean> array) {
        // A null or empty page changes nothing, so the current view and list stay as they are.
        if (array != null && array.size() != 0) {
            if (valideSearchList == null) {
                valideSearchList = new ArrayList<HomeSearchResultBean>();
            } else {//追加，清除
                if (isClean) {
                    valideSearchList.clear();
                }
            }
            // For example, with 10 results held and isClean false, a page of 5 leaves 15. With
            // isClean true, the same page leaves 5.
            valideSearchList.addAll(array);
            setContentViewVisible(1);
            validSearchAdapter.setfoodHomeSearchListener(this);
            // The whole accumulated list is passed, with the provider's current search text to
            // highlight and currentPage.
            validSearchAdapter.setDataAndHighlightText(valideSearchList, homeSearchProvider.getSearchText(), isVisiable, currentPage);
        }
    }

    private View mHeadView;

    /**
     * 显示数据
     *
     * @param array
     */
    public void invalidSearchSetting(ArrayList<HomeSearchResultBean> array) {
        if (array != null && array.size() != 0) {
            if (invalideSearchList == null) {
                invalideSearchList = new ArrayList<HomeSearchResultBean>();
            } else {//追加，清除
                if (isClean) {
                    invalideSearchList.clear();
                }
            }
            invalideSearchList.addAll(array);
            setContentViewVisible(2);
            invalidSearchAdapter.setData(array, isVisiable, currentPage);
            // The promotional header is added only while the list has exactly one header view.
            // Adding it raises the count, so later pages do not add it again.
            if (invalidSearchListView.getHeaderViewsCount() <= 2 && invalidSearchListView.getHeaderViewsCount() == 1) {
                mHeadView = LayoutInflater.from(this).inflate(R.layout.home_search_invalid_list_headview, null);
                TextView nodata_text = (TextView) mHeadView.findViewById(R.id.nodata_text);
                // Highlights the two given phrases of the header text in the tab_bar_select
                // colour. Tapping the header opens RecommendForYouActivity with source "0".
                Utils.setPartTwoTextColorHighlight(nodata_text, "24小时内", "百元红包", this.getResources().getColor(R.color.tab_bar_select));
                invalidSearchListView.addHeaderView(mHeadView);
                mHeadView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(HomeSearchInitActivity.this, RecommendForYouActivity.class);
                        intent.putExtra("source", "0");
                        startActivity(intent);
                    }
                });
            }
        } else {
            // With no results, the same header is added but its rlayout part is hidden. The
            // adapter still receives the given array.
            setContentViewVisible(2);
            invalidSearchAdapter.setData(array, isVisiable, currentPage);
            if (invalidSearchListView.getHeaderViewsCount() <= 2 && invalidSearchListView.getHeaderViewsCount() == 1) {
                mHeadView = LayoutInflater.from(this).inflate(R.layout.home_search_invalid_list_headview, null);
                TextView nodata_text = (TextView) mHeadView.findViewById(R.id.nodata_text);
                RelativeLayout rlayout = (RelativeLayout) mHeadView.findViewById(R.id.rlayout);
                rlayout.setVisibility(View.GONE);
                Utils.setPartTwoTextColorHighlight(nodata_text, "24小时内", "百元红包", this.getResources().getColor(R.color.tab_bar_select));
                invalidSearchListView.addHeaderView(mHeadView);
                mHeadView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(HomeSearchInitActivity.this, RecommendForYouActivity.class);
                        intent.putExtra("source", "0");
                        startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * 设置视图显示
     *
     * @param mode
     */
    public void setContentViewVisible(int mode) {
        // Mode 0 shows the initial scroll, mode 1 the matched-results list and mode 2 the no-match
        // list. Each mode hides the other two views.
        switch (mode) {
            case 0: {
                init_scroll.setVisibility(View.VISIBLE);
                if (valideSearchList != null&& valideSearchList.size()==0) {
                    valideSearchList.clear();
                    validSearchAdapter.notifyDataSetChanged();
                }
                validSearchListView.setVisibility(View.GONE);
                if (invalideSearchList != null&&invalideSearchList.size()==0) {
                    invalideSearchList.clear();
                    invalidSearchAdapter.notifyDataSetChanged();
                }
                invalidSearchListView.setVisibility(View.GONE);
                break;
            }
            case 1: {
                init_scroll.setVisibility(View.GONE);
                validSearchListView.setVisibility(View.VISIBLE);
                if (invalideSearchList != null&&invalideSearchList.size()==0) {
                    invalideSearchList.clear();
                    invalidSearchAdapter.notifyDataSetChanged();
                }
                invalidSearchListView.setVisibility(View.GONE);
                break;
            }
            case 2: {
                init_scroll.setVisibility(View.GONE);
                if (valideSearchList != null&&valideSearchList.size()==0) {
                    valideSearchList.clear();
                    validSearchAdapter.notifyDataSetChanged();
                }
                validSearchListView.setVisibility(View.GONE);
                invalidSearchListView.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // Pages up to and including totalPage are requested: with totalPage 3 and currentPage 2,
        // page 3 still loads, and nothing is asked for once currentPage reaches 3. totalPage is copied
        // once from HomeSearchProvider.totalPage in initView, so later changes to that static
        // value are not seen here.
        if (currentPage < totalPage) {
            // isRefresh is public and is set false here, but nothing in this class reads it.
            isRefresh = false;
            currentPage++;
            try {
                homeSearchProvider.searchMore(searchString, belong, searchType, category, currentPage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
