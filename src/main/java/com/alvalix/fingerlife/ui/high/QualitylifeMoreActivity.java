/*
 * Shows a paged list of one group's items in a pull-to-refresh LRecyclerView, loaded from
 * grpActInfoList, and lets the user open an item's shop or toggle its collected flag. initView
 * reads the launching extras, wraps the chosen inner adapter, requests page 1 and registers the
 * refresh and load-more listeners. requestListData sends location, city, group, page and the
 * optional user id. Its onNext replaces arrayList on page 1 or appends on later pages, then hands
 * that same list to the active adapter. The click listeners and collection() index arrayList by
 * the row position the adapter reports, so that list and the displayed rows must stay in step.
 */
package com.alvalix.fingerlife.ui.high;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.util.RecyclerViewStateUtils;
import com.github.jdsjlzx.view.LoadingFooter;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.QualityFoodLifeAdapter;
import com.alvalix.fingerlife.adapter.QualityShopLifeAdapter;
import com.alvalix.fingerlife.constants.AppHolder;
import com.alvalix.fingerlife.entity.QualitylifeMore;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ListBaseAdapter;
import com.alvalix.fingerlife.ui.ShopActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.ui.error.ErrorLayout;
import com.alvalix.fingerlife.ui.news.login.LoginNewsActivity;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.utils.webutils.BaseSubscriber;
import com.alvalix.fingerlife.utils.webutils.RetrofitUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Lists one group's items as shops or foods, chosen by the "itemType" extra ("0" or "1"). Pages
 * are 1-based, and load-more stops once the next page would pass totalPage.
 */
public class QualitylifeMoreActivity extends BaseActivity {


    /**
     * Raw "itemType" extra, also sent as the itemType request parameter; "0" picks the shop
     * adapter, "1" the food adapter, and any other value creates neither.
     */
    private String itemtype;
    private String groupId;
    private String title;
    /**
     * Overwritten by every response's getTotalPage, before its result code is checked; it is 0
     * until the first response arrives, so an earlier load-more only sets no-more.
     */
    private  int totalPage;
    @BindView(R.id.recycle_qualitylife_more)
    LRecyclerView recycleQualitylifeMore;
    @BindView(R.id.tv_error_layout)
    TextView tvErrorLayout;
    @BindView(R.id.pageerrLayout)
    RelativeLayout pageerrLayout;
    @BindView(R.id.error_layout)
    ErrorLayout mErrorLayout;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    /**
     * 1-based page sent as pageNum: reset to 1 by refresh, raised by load-more, and lowered again
     * when a later page fails on the network.
     */
    private int mCurrentPage = 1;
    /**
     * Sent as pageSize and also passed to refreshComplete and to every footer-state call.
     */
    private int rowCountPerPage = 10;
    private int parentRowCountPerPage = 0;

    private Context context;
    /**
     * One list object shared with whichever adapter is active through setDataList; collection()
     * and the click listeners index it by adapter position.
     */
    public List<QualitylifeMore.ItemListBean> arrayList;
    /**
     * Only one of the two adapters is created, chosen by itemtype; the other stays null, so code
     * that uses them checks both the type and null.
     */
    private QualityShopLifeAdapter shopAdapter;
    private QualityFoodLifeAdapter foodAdapter;
    @Override
    public void addActivity() {

    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_qualitylife_more2);
        // Must run after setContentView so the bound ids exist in the inflated layout.
        ButterKnife.bind(this);
        Intent intent = getIntent();
        itemtype = intent.getStringExtra("itemType");
        groupId = intent.getStringExtra("groupId");
        title = intent.getStringExtra("title");
        arrayList = new ArrayList<>();
        setToolbar(title, new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        // A one-column grid, so items are laid out as a single vertical list.
        final GridLayoutManager linearLayoutManager = new GridLayoutManager(this,1);
        recycleQualitylifeMore.setLayoutManager(linearLayoutManager);
        recycleQualitylifeMore.setRefreshProgressStyle(23);
        recycleQualitylifeMore.setHeaderViewColor(R.color.red, R.color.tv_hintColor ,android.R.color.white );
        recycleQualitylifeMore.setFooterViewColor(R.color.red, R.color.tv_hintColor , android.R.color.white);
        if ("0".equals(itemtype)){
            shopAdapter = new QualityShopLifeAdapter(this);
            shopAdapter.setShopClickListener(shopClickListener);
            mLRecyclerViewAdapter = new LRecyclerViewAdapter(shopAdapter);
        }else if ("1".equals(itemtype)){
            foodAdapter = new QualityFoodLifeAdapter(this);
            foodAdapter.setFoodClickListener(foodClickListener);
            mLRecyclerViewAdapter = new LRecyclerViewAdapter(foodAdapter);
        }
        // The recycler is configured only when an adapter was chosen; the page-1 request below is
        // sent either way.
        if(mLRecyclerViewAdapter != null){
            recycleQualitylifeMore.setAdapter(mLRecyclerViewAdapter);
            recycleQualitylifeMore.setItemAnimator(new DefaultItemAnimator());
            recycleQualitylifeMore.setHasFixedSize(true);
            recycleQualitylifeMore.setPullRefreshEnabled(true);
            recycleQualitylifeMore.setLoadMoreEnabled(true);
            recycleQualitylifeMore.forceToRefresh();
        }
        // Requests page 1 before the listeners are registered; the reply arrives later on the main
        // thread.
        onRefresh();
        recycleQualitylifeMore.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Restarting at page 1 makes onNext clear arrayList before adding the fresh
                // results.
                mCurrentPage = 1;
                LLog.w("alvalix", "zzzzzzzzzzzz");
                requestListData();
            }
        });
        recycleQualitylifeMore.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // The page is incremented before the check. With totalPage 3, pages 2 and 3
                // load and then page 4 is refused, so load-more fetches only while the new page
                // is at most totalPage.
                mCurrentPage++;
                if (mCurrentPage <= totalPage) {
                    RecyclerViewStateUtils.setFooterViewState(QualitylifeMoreActivity.this, recycleQualitylifeMore, rowCountPerPage, LoadingFooter.State.Loading, null);
                    requestListData();
                }else{
                    // Once the next page would pass totalPage, the list is marked as having no
                    // more pages and the footer goes back to Normal.
                    recycleQualitylifeMore.setNoMore(true);
                    RecyclerViewStateUtils.setFooterViewState(QualitylifeMoreActivity.this, recycleQualitylifeMore, rowCountPerPage, LoadingFooter.State.Normal, null);
                }
            }
        });
    }
    /**
     * With true it sets error type 4; with false, because requestDataIfViewCreated returns true,
     * it sets type 2 and reloads the current mCurrentPage.
     */
    public void setErrorLayout(Boolean isShow) {
        if (isShow) {
            mErrorLayout.setErrorType(4);
        } else {
            if (requestDataIfViewCreated()) {
                mErrorLayout.setErrorType(2);
                requestListData();
            } else {
                mErrorLayout.setErrorType(4);
            }
        }
    }
    @Override
    public void setListener() {

    }

    @Override
    public void setOthers() {

    }
    /**
     * Shows a dialog and builds the query for the current mCurrentPage; the call runs on an IO
     * thread and delivers onNext or onNetError on the main thread, where the list, footer and
     * error layout change.
     */
    private void requestListData(){
        UserInfo user = Utils.getUserLogin(this);
        showDialog();
        HashMap<String, String> map = new HashMap<>();
        map.put("overType", "1");
        map.put("version", Utils.getVersion(this));
        map.put("longitude", "" + ZApplication.longitude);
        map.put("latitude", "" + ZApplication.latitude);
        map.put("itemType", itemtype);
        // Uses the current city's code when AppHolder has one, otherwise a fixed fallback city id.
        if (AppHolder.getInstance()!=null&&AppHolder.getInstance().currentCity!=null) {
            map.put("cityId", AppHolder.getInstance().currentCity.getCode());
        }else{
            map.put("cityId", "370100");
        }
        map.put("groupId", groupId);
        map.put("pageNum", "" + mCurrentPage);
        map.put("pageSize", "" + rowCountPerPage);
        if (user != null) {
            map.put("userId", user.getUserId());
        }
        LLog.w("alvalix",""+map);
        RetrofitUtil.Api().grpActInfoList(RetrofitUtil.produceParams(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<QualitylifeMore>(QualitylifeMoreActivity.this) {
                    @Override
                    public void onResponseCallback(JSONObject response, String resultCode) {
                        LLog.w("alvalix", "  response==" + response);
                    }

                    @Override
                    public void onNext(QualitylifeMore qualitylifeMore) {
                        super.onNext(qualitylifeMore);
                        LLog.w("alvalix",qualitylifeMore.getResult());
                        totalPage = qualitylifeMore.getTotalPage();
                        // Only result "200" changes the list; any other result just returns the
                        // footer to Normal.
                        if(TextUtils.equals("200",qualitylifeMore.getResult())){
                            if(qualitylifeMore.getItemList() != null && qualitylifeMore.getItemList().size() > 0){
                                mErrorLayout.setErrorType(4);
                                // Page 1 replaces the list and later pages append: with 10 items a
                                // page, arrayList holds 20 after pages 1 and 2, and a refresh that
                                // returns 10 brings it back to 10.
                                if(mCurrentPage == 1){
                                    arrayList.clear();
                                }
                                parentRowCountPerPage = qualitylifeMore.getItemList().size();

                                arrayList.addAll(qualitylifeMore.getItemList());
                                // The same arrayList object is handed over each time, then the
                                // wrapper is notified, since it is the adapter attached to the
                                // recycler.
                                if ("0".equals(itemtype)&&shopAdapter!=null){
                                    shopAdapter.setDataList(arrayList);
                                }else if ("1".equals(itemtype)&&foodAdapter!=null){
                                    foodAdapter.setDataList(arrayList);
                                }
                                mLRecyclerViewAdapter.notifyDataSetChanged();

                            }else{
                                // An empty page 1 clears the list and notifies the adapter.
                                // An empty later page leaves everything unchanged.
                                if(mCurrentPage == 1){
                                    if (arrayList ==null){
                                        arrayList = new ArrayList<>();
                                    }
                                    mErrorLayout.setErrorType(4);
                                    arrayList.clear();
                                    if ("0".equals(itemtype)&&shopAdapter!=null){
                                        shopAdapter.setDataList(arrayList);
                                    }else if ("1".equals(itemtype)&&foodAdapter!=null){
                                        foodAdapter.setDataList(arrayList);
                                    }
                                    if (mLRecyclerViewAdapter != null) {
                                        mLRecyclerViewAdapter.notifyDataSetChanged();
                                    }
                                    RecyclerViewStateUtils.setFooterViewState(QualitylifeMoreActivity.this, recycleQualitylifeMore, rowCountPerPage, LoadingFooter.State.Normal, null);
                                }
                            }

                        }else {
                            RecyclerViewStateUtils.setFooterViewState(QualitylifeMoreActivity.this, recycleQualitylifeMore, rowCountPerPage, LoadingFooter.State.Normal, null);
                        }

                        // Runs after every onNext outcome, closing the dialog and ending the
                        // refresh or load state.
                        dismissDialog();
                        recycleQualitylifeMore.refreshComplete(rowCountPerPage);
                    }

                    @Override
                    public void onNetError(Throwable e) {
                        // Page 1 shows error type 1. A later page is rolled back by one, so the
                        // next load-more asks for the same page again: a failed page 3 leaves
                        // mCurrentPage at 2, and the next load-more requests 3.
                        super.onNetError(e);
                        executeOnLoadFinish();
                        recycleQualitylifeMore.refreshComplete(rowCountPerPage);
                        if(mCurrentPage == 1){
                            mErrorLayout.setErrorType(1);
                        } else {
                            mCurrentPage--;
                            mErrorLayout.setErrorType(4);
                            if ("0".equals(itemtype)&&shopAdapter!=null){
                                shopAdapter.notifyDataSetChanged();
                            }else if ("1".equals(itemtype)&&foodAdapter!=null){
                                foodAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
    }
    /**
     * Same steps as the pull-to-refresh listener: go back to page 1 and request.
     */
    private void onRefresh() {
        mCurrentPage = 1;
        LLog.w("alvalix", "onRefresh");
        requestListData();
    }
    /**
     * Returns true unconditionally, so setErrorLayout(false) always reloads.
     */
    private boolean requestDataIfViewCreated() {

        return true;
    }
    /**
     * 刷新加载和设置加载状态
     */
    private void setSwipeRefreshLoadedState() {
        if(recycleQualitylifeMore != null) {
            recycleQualitylifeMore.refreshComplete(rowCountPerPage);
            RecyclerViewStateUtils.setFooterViewState(QualitylifeMoreActivity.this, recycleQualitylifeMore, rowCountPerPage, LoadingFooter.State.Normal, null);
        }
    }
    /**
     * 数据加载完毕，刷新及加载状态恢复
     */
    private void executeOnLoadFinish() {
        setSwipeRefreshLoadedState();
    }

    /**
     * onCollect needs a logged-in user with a non-empty id and otherwise opens the login screen;
     * onItemImage opens ShopActivity with the item's shop id as "cafeteriaId".
     */
    QualityShopLifeAdapter.ShopClickListener shopClickListener = new QualityShopLifeAdapter.ShopClickListener() {
        @Override
        public void onCollect(int position) {
            UserInfo userInfo = Utils.getUserLogin(QualitylifeMoreActivity.this);
            if (userInfo != null && userInfo.getUserId() != null && userInfo.getUserId().toString().length() > 0) {
                collection(userInfo.getUserId(),"0",arrayList.get(position).getShopTitle(),
                        arrayList.get(position).getShopId(),"",arrayList.get(position).getIsMhigh(),position,shopAdapter);
            }else {
                startActivity(new Intent(QualitylifeMoreActivity.this,LoginNewsActivity.class));
            }
        }

        @Override
        public void onItemImage(int pos) {
            Intent intent = new Intent(QualitylifeMoreActivity.this, ShopActivity.class);
            intent.putExtra("cafeteriaId", arrayList.get(pos).getShopId());
            startActivity(intent);
        }
    };

    /**
     * Same flow as the shop listener, with the same collection type "0" and the item's shop title
     * and id, but it passes foodAdapter so that adapter's row is updated.
     */
    QualityFoodLifeAdapter.FoodClickListener foodClickListener = new QualityFoodLifeAdapter.FoodClickListener() {
        @Override
        public void onCollect(int position) {
            UserInfo userInfo = Utils.getUserLogin(QualitylifeMoreActivity.this);
            if (userInfo != null && userInfo.getUserId() != null && userInfo.getUserId().toString().length() > 0) {
                collection(userInfo.getUserId(),"0",arrayList.get(position).getShopTitle(),
                        arrayList.get(position).getShopId(),"",arrayList.get(position).getIsMhigh(),position,foodAdapter);
            }else {
                startActivity(new Intent(QualitylifeMoreActivity.this,LoginNewsActivity.class));
            }
        }

        @Override
        public void onItemImage(int pos) {
            Intent intent = new Intent(QualitylifeMoreActivity.this, ShopActivity.class);
            intent.putExtra("cafeteriaId", arrayList.get(pos).getShopId());
            startActivity(intent);
        }
    };

    /**
     * cafeteriaId and itemId are added only when non-empty, and both listeners pass an empty
     * itemId. Code 1700 sets the item's isCollected to "1" and 1703 sets it to "0", each posting a
     * shop refresh event; any other code leaves the flag as it was but still redraws the row.
     */
    private void collection(String userid, final String type, String name, String cafeteriaId, String itemId, final String cateType ,final int childPosition,final ListBaseAdapter mAdapter) {
        HashMap<String,String> map = new HashMap<>();
        map.put("userId",userid );
        map.put("type", type);
        map.put("name", name);
        if (!TextUtils.isEmpty(cafeteriaId)){
            map.put("cafeteriaId", cafeteriaId);
        }
        if (!TextUtils.isEmpty(itemId)){
            map.put("itemId", itemId);
        }
        map.put("cateType", cateType);

        RetrofitUtil.Api().goodLifeCollection(RetrofitUtil.produceParams(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>(this) {
                    @Override
                    public void onResponseCallback(JSONObject response, String resultCode) {
                        if(TextUtils.equals(resultCode,"1700")){
                            Utils.toastError(QualitylifeMoreActivity.this,"收藏成功");
                            arrayList.get(childPosition).setIsCollected("1");
                            EventBus.getDefault().post("com.ctrl.shop_refresh");
                        }else if (TextUtils.equals(resultCode,"1703")){
                            Utils.toastError(QualitylifeMoreActivity.this,"取消收藏");
                            arrayList.get(childPosition).setIsCollected("0");
                            EventBus.getDefault().post("com.ctrl.shop_refresh");
                        }
                        // Writes the item back into the adapter's own list at childPosition, then
                        // redraws only that row through the wrapper, converting childPosition with
                        // getAdapterPosition(false, ...) and passing a payload with the change.
                        mAdapter.getDataList().set(childPosition,arrayList.get(childPosition));
                        mLRecyclerViewAdapter
                                .notifyItemChanged(mLRecyclerViewAdapter.getAdapterPosition(false, childPosition), "jdsjlzx");
                    }
                });
    }



}
