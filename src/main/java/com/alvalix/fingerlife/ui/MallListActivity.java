/*
 * Shows a paged product list for shopping that can be filtered by category, area, sort order and a
 * search keyword. initView wires the three filter tabs and a dim layer. initData builds the filter
 * popups from AppCache and requests page one, as a keyword search when the child id and name
 * extras are present. Both loaders send the shared categoryId, areaId, sortType and page, and
 * handleResponse uses the refreshing flag to replace or extend the shared products list and turns
 * load more on or off from totalPage. Refresh, load more and a returned search each set page and
 * refreshing before calling a loader, because handleResponse reads them when the answer arrives.
 */
package com.alvalix.fingerlife.ui;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.ProductAdapter;
import com.alvalix.fingerlife.config.ApiConfig;
import com.alvalix.fingerlife.config.AppCache;
import com.alvalix.fingerlife.entity.Area;
import com.alvalix.fingerlife.entity.Category;
import com.alvalix.fingerlife.entity.ProductEntity;
import com.alvalix.fingerlife.entity.SubCategory;
import com.alvalix.fingerlife.util.AppManager;
import com.alvalix.fingerlife.util.AppUtils;
import com.alvalix.fingerlife.util.JsonConverter;
import com.alvalix.fingerlife.util.JsonParser;
import com.alvalix.fingerlife.util.LogUtil;
import com.alvalix.fingerlife.util.ParamsFactory;
import com.alvalix.fingerlife.view.FilterPopup;
import com.alvalix.fingerlife.view.IconTitleView;
import com.alvalix.fingerlife.view.XListView;
import com.alvalix.fingerlife.view.XListView.OnRefreshListener;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 购物页
 */
public class MallListActivity extends BaseActivity implements
        OnItemClickListener, OnRefreshListener {

    private IconTitleView titleView;
    private XListView listView = null;
    /**
     * 1-based number of the page last requested; load more increments it, and refresh and searches
     * reset it to 1.
     */
    private int page = 1;
    /**
     * Decides whether the next response replaces the list (true) or is appended to it (false), so
     * every caller sets it before a request.
     */
    private boolean refreshing = true;
    /**
     * Backing list handed to productAdapter; handleResponse clears or extends it in place, and
     * onItemClick indexes into it.
     */
    private List products = new ArrayList();
    private ProductAdapter productAdapter;

    Dialog progressDialog;

    /**
     * Category, area and sort values sent by both loaders; the "all" entries built in
     * initFilterData carry an empty id.
     */
    String categoryId = "";
    String areaId = "", sortType = "", categoryLabel = "全部分类",
            areaLabel = "全部区域", sortLabel = "默认排序";

    private ImageView noDataImage;
    /**
     * Page count from the last successful response, compared with page to decide whether load more
     * stays enabled.
     */
    private int totalPage;

    TextView tabCategory, tabArea, tabSort;

    FilterPopup categoryPopup, areaPopup, sortPopup;

    private FrameLayout dimLayout;


    /**
     * A non-empty keyword makes refresh and load more go through loadPageByKeyword instead of
     * loadPage.
     */
    String keyword = "";
    /**
     * A result for request code 4353 with RESULT_OK shows the returned keyword on the category tab
     * and restarts from page 1 in keyword mode; any other code or result leaves the list as it is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 4353:
                if (resultCode == RESULT_OK) {
                    keyword = data.getStringExtra("keywords");
                    tabCategory.setText(keyword);
                    refreshing = true;
                    page = 1;
                    loadPageByKeyword(page, keyword);
                }
                break;
        }

    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_mall_list);
        // The shop/order group sets "child" to "true" when it embeds this screen, and only then is
        // the bottom view shown.
        String child = getIntent().getStringExtra("child");
        if (child != null && child.equals("true")) {
            findView(R.id.bottom_View).setVisibility(View.VISIBLE);
        }
        titleView = (IconTitleView) findView(R.id.titleView);
        listView = (XListView) findView(R.id.listView);
        noDataImage = (ImageView) findViewById(R.id.nodata_img);
        ///////////////////筛选///////////////////
        tabCategory = (TextView) findViewById(R.id.top_tab_category);
        tabArea = (TextView) findViewById(R.id.top_tab_area);
        tabSort = (TextView) findViewById(R.id.top_tab_sort);

        //筛选数据
        tabCategory.setText(categoryLabel);
        tabArea.setText(areaLabel);
        tabSort.setText(sortLabel);

        //各个分类的事件
        tabCategory.setOnClickListener(new CategoryTabClickListener2(MallListActivity.this));

        tabArea.setOnClickListener(new AreaTabClickListener2(MallListActivity.this));

        tabSort.setOnClickListener(new SortTabClickListener2(MallListActivity.this));//排序
        ///////////////////筛选///////////////////
        dimLayout = (FrameLayout) findViewById(R.id.dim_framlayout);
        dimLayout.setForeground(getResources().getDrawable(R.drawable.acs_popup_window_dim));
        dimLayout.getForeground().setAlpha(0x00);

    }

    @Override
    public void initListener() {
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(this);
        titleView.setSearchListener(new TitleSearchListener(this));
    }

    @Override
    public void initData() {
        // The popups must exist before bindFilterListeners runs, because it sets listeners on all
        // three of them.
        initFilterData();
        bindFilterListeners();

        productAdapter = new ProductAdapter(this, products);

        listView.setAdapter(productAdapter);
        // When both extras are non-empty, the id becomes the category filter and the name is
        // searched as a keyword; otherwise a plain page 1 is loaded with the default filters.
        String childId = getIntent().getStringExtra("childId");
        String childName = getIntent().getStringExtra("childName");
        if (childId != null && !childId.equals("") && childName != null && !childName.equals("")) {
            LogUtil.d("mallapp", "childId=" + childId + ",childName=" + childName);
            categoryId = childId;
            keyword = childName;
            tabCategory.setText(keyword);
            refreshing = true;
            page = 1;
            loadPageByKeyword(page, keyword);
        } else {
            loadPage(page);
        }
        // Load more starts disabled and is enabled only when handleResponse sees more pages than
        // the current one.
        listView.setLoadMoreEnabled(false);
        listView.setRefreshEnabled(true);
    }

    @Override
    public void registerActivity() {
        AppManager.getInstance().addActivity(MallListActivity.this);
    }

    /**
     * Alpha 0xa0 on the 0–255 scale makes the dim layer partly opaque; hideDim puts it back to 0.
     */
    final void showDim() {
        if (dimLayout != null) {
            dimLayout.getForeground().setAlpha(0xa0);
        }
    }

    final void hideDim() {
        if (dimLayout != null) {
            dimLayout.getForeground().setAlpha(0x00);
        }
    }

    /**
     * Index 0 of both categories and areas is the "all" entry that initFilterData adds in front of
     * the cached data.
     */
    List<Category> categories = new ArrayList<Category>();
    List<Area> areas = new ArrayList<Area>();
    String[] sortOptions = new String[]{"默认排序", "距离排序", "评价最高", "价格最低", "最新时间"};

    /**
     * Builds the category list (an "all" entry plus the cached top-level categories minus six
     * excluded names), the area list (an "all" entry plus the cached areas) and one popup per
     * filter.
     */
    private void initFilterData() {
        ///////////////////////分类///////////////////////
        Category allCategory = new Category();
        allCategory.setId("");
        allCategory.setName("全部分类");
        List<SubCategory> children = new ArrayList<SubCategory>();
        SubCategory subCate = new SubCategory();
        subCate.setId("");
        subCate.setName("");
        allCategory.setChildren(children);//二级分类
        // With no cached categories, the category popup holds only the "all" entry.
        if (AppCache.categories != null) {
            categories.addAll(AppCache.categories);//一级分类

            // 去掉列出的几个一级分类
            for (int i = 0; i < categories.size(); i++) {

                if (categories.get(i).getName().equals("小家电")
                        || categories.get(i).getName().equals("应季产品")
                        || categories.get(i).getName().equals("家纺")
                        || categories.get(i).getName().equals("鞋帽")
                        || categories.get(i).getName().equals("服装")
                        || categories.get(i).getName().equals("3C数码")) {
                    LogUtil.d("zzz", categories.get(i).getName());
                    // remove shifts the next element down into index i, so i is stepped back and
                    // that element is tested too; removing at 2 moves the old index 3 to 2, which
                    // the next pass checks.
                    categories.remove(i);
                    i = i - 1;
                    continue;
                }
                LogUtil.d("zzz", categories.get(i).getName());
            }
        }
        // It is inserted after the filtering, so the "all" entry ends up at index 0 and is never
        // compared with the excluded names.
        categories.add(0, allCategory);
        ///////////////////////////////////////////////////////
        Area allArea = new Area();
        List cc = new ArrayList();
        allArea.setId("");
        allArea.setName("全部区域");
        allArea.setChildren(cc);
        areas.add(allArea);
        // With no cached areas, the area popup offers only "全部区域".
        if (AppCache.areas != null) {
            areas.addAll(AppCache.areas);
        }

        categoryPopup = new FilterPopup(MallListActivity.this, categories);
        areaPopup = new FilterPopup(MallListActivity.this, areas, 0);
        //排序无层级，所以选项方式选择第三种,这种采取位置为标识
        sortPopup = new FilterPopup(MallListActivity.this, sortOptions, null);
    }

    private void bindFilterListeners() {
        categoryPopup.setOnSelectListener(new CategoryPopupListener2(MallListActivity.this));
        areaPopup.setOnSelectListener(new AreaPopupListener2(MallListActivity.this));
        sortPopup.setOnSelectListener(new SortPopupListener2(MallListActivity.this));
    }

    /**
     * Reloads page 1 through loadPage, which sends the category, area and sort filters but not the
     * keyword.
     */
    public void refresh() {
        refreshing = true;
        page = 1;
        loadPage(page);
    }

    /**
     * 根据分类id与区域id与排序id加载数据
     *
     * @param page
     */
    public void loadPage(int page) {
        // Only page 1 shows the progress dialog, and an existing dialog is reused; the request
        // asks for 10 items per page and takes the city and location from ApiConfig.
        if (page == 1) {
            if (progressDialog != null) {
                progressDialog.show();
            } else {
                progressDialog = AppUtils.showProgressDialog(getParent());
            }
        }
        // Encoding and JSON failures are only printed, and the method returns normally.
        try {
            com.b.a.a.r ps = ParamsFactory.mallProductParams(categoryId, ApiConfig.cityId, areaId, sortType, ApiConfig.latitude, ApiConfig.longitude, page, 10);
            ZApplication.post(MallListActivity.this, ps, "http://api.example/service/mobile.do", new ProductListCallback(MallListActivity.this));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据分类id与区域id与排序id标题名称搜索加载数据
     *
     * @param page
     * @param tatalName
     */
    public void loadPageByKeyword(int page, String tatalName) {
        if (page == 1) {
            if (progressDialog != null) {
                progressDialog.show();
            } else {
                progressDialog = AppUtils.showProgressDialog(getParent());
            }
        }
        // The parameters are built outside the try, so here only failures from the post step are
        // caught.
        com.b.a.a.r ps = ParamsFactory.mallProductParams(categoryId, ApiConfig.cityId, areaId, sortType, ApiConfig.latitude, ApiConfig.longitude, page, 10);
        ps.a("title", tatalName);
        try {
            ZApplication.post(MallListActivity.this, ps, "http://api.example/service/mobile.do", new KeywordProductListCallback(MallListActivity.this));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }


    /**
     * Parses the raw response text. On the success code, totalPage is stored and the product node
     * is converted to ProductEntity items. If the text cannot be parsed or the items cannot be
     * converted, the dialog is dismissed and the list is left unchanged.
     */
    public void handleResponse(String response) {
        // This runs first, so the refresh or load-more indicator stops whatever the outcome.
        listView.stopLoading();
        com.a.a.c.m_2 jo = null;
        try {
            jo = JsonParser.parse(response);
            String succeed = jo.b("succeed")
                    .s();
            LogUtil.i("------------------------0", succeed);
            // "000" is success. For any other code the list is only cleared on a refresh and the
            // method returns before the product node is read. On that path the progress dialog is
            // dismissed before returning.
            if (succeed.trim().equals("000")) {
                AppUtils.updateEmptyView(products, noDataImage);
                listView.setRefreshEnabled(true);
                totalPage = jo.b("totalPage").t();
                // Load more is turned off once the current page reaches totalPage. Example:
                // page=1 and totalPage=2 gives 2 > 1, so it stays on. With totalPage=1 it is off.
                if (totalPage <= page) {
                    listView.setLoadMoreEnabled(false);
                    // The all-loaded toast is skipped when the result has only one page.
                    if (totalPage > 1) {
                        AppUtils.showToast(MallListActivity.this, R.string.load_more_all);
                    }
                } else {
                    listView.setLoadMoreEnabled(true);
                }
            } else {
                if (succeed.equals("002")) {
                    AppUtils.updateEmptyView(products, noDataImage);
                }
                listView.setLoadMoreEnabled(false);
                if (refreshing && products != null) {
                    products.clear();
                    productAdapter.setData(products);
                    productAdapter.notifyDataSetChanged();
                    AppUtils.updateEmptyView(products, noDataImage);
                }
                LogUtil.i("------------------------1", succeed);
                AppUtils.dismissDialog(progressDialog);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // jo is null only when parsing failed, and in that case nothing else is read.
        if (jo == null) {
            AppUtils.dismissDialog(progressDialog);
            return;
        }
        List<ProductEntity> data = null;
        try {
            data = (List<ProductEntity>) JsonConverter.fromNode(jo.b("product"), new ProductListParser(MallListActivity.this));
        } catch (com.a.a.b.i e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (data != null) {
            LogUtil.d("-----------", "data.size()=" + data.size());
        } else {
            AppUtils.dismissDialog(progressDialog);
            return;
        }
        // A refresh replaces the contents; load more appends to what is shown. If parsing failed,
        // the method has already returned and the list is left as it was.
        if (refreshing) {
            if (products != null) {
                products.clear();
                products.addAll(data);
                productAdapter.setData(products);
                productAdapter.notifyDataSetChanged();
                AppUtils.updateEmptyView(products, noDataImage);
            }

        } else {
            // Load more adds the new page after the earlier ones: 10 items from page 1 plus 10
            // from page 2 gives 20 rows.
            products.addAll(data);
            productAdapter.setData(products);
            productAdapter.notifyDataSetChanged();
            AppUtils.updateEmptyView(products, noDataImage);
        }
        AppUtils.dismissDialog(progressDialog);
    }

    /**
     * 下拉刷新商品内容 pull down refresh
     */
    @Override
    public void onRefresh() {
        // Pull-down keeps the current mode: with a keyword it repeats the keyword search,
        // otherwise it reloads the filtered list.
        refreshing = true;
        page = 1;
        if (keyword != null && !keyword.equals("")) {
            loadPageByKeyword(page, keyword);
        } else {
            loadPage(page);
        }

    }

    /**
     * 加载更多商品 load more
     */
    @Override
    public void onLoadMore() {
        // page is advanced before the request (1 becomes 2), and refreshing=false makes
        // handleResponse append the result.
        page = page + 1;
        refreshing = false;
        if (keyword != null && !keyword.equals("")) {
            loadPageByKeyword(page, keyword);
        } else {
            loadPage(page);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Position 0 is not a product row, so list position n maps to products index n-1; position
        // 3 opens products.get(2).
        if (position >= 1) {
            Intent intent = new Intent(MallListActivity.this, MallDetailActivity.class);
            intent.putExtra("productId", ((ProductEntity)products.get(position - 1)).getProductId());
            startActivity(intent);
        }
    }
}
