/*
 * Shows a paged, pull-to-refresh list of nearby shops, optionally filtered by a tag id passed in
 * the intent, and lets the user favourite a shop or open it. initView sets up the LRecyclerView
 * and loads the first page. The refresh and load-more listeners, and the result of the location
 * picker opened from the empty view, all go through requestListData, which posts the location,
 * city, page and tag to the shop-list service. Replies are appended to arrayList, which is handed
 * to the adapter and indexed by row position in the click handlers. mCurrentPage and totalPage
 * carry the paging state between calls.
 */
package com.alvalix.fingerlife.ui.high;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.util.RecyclerViewStateUtils;
import com.github.jdsjlzx.view.LoadingFooter;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.NearbyQualityShopLifeAdapter;
import com.alvalix.fingerlife.adapter.QualityFoodLifeAdapter;
import com.alvalix.fingerlife.constants.AppHolder;
import com.alvalix.fingerlife.entity.NearbyShopBean;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ShopActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.ui.news.login.LoginNewsActivity;
import com.alvalix.fingerlife.ui.takeout.GetTakeOutForPositionActivity;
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
 * 更多优质生活列表页面
 */

public class NearbyQualitylifeMoreActivity extends BaseActivity {
    /**
     * Holds the rows of every page fetched since the last page-1 load; it is passed to shopAdapter
     * after each page, and the click handlers index it directly by the position they receive.
     */
    public List<NearbyShopBean.CafeteriaListBean> arrayList;
    @BindView(R.id.recycle_qualitylife_more)
    LRecyclerView recycleQualitylifeMore;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private NearbyQualityShopLifeAdapter shopAdapter;
    private QualityFoodLifeAdapter foodAdapter;
    /**
     * 1-based page number sent as pageNum; every refresh path resets it to 1, load-more advances
     * it, and a failed later page steps it back.
     */
    private int mCurrentPage = 1;
    /**
     * Sent as pageSize and also passed to refreshComplete after every reply or error.
     */
    private int rowCountPerPage = 10;
    /**
     * Page count from the most recent reply; load-more stops once mCurrentPage passes it.
     */
    private int totalPage;
    private Context context;
    private String title;
    /**
     * Request code for the location picker started from the empty view; onActivityResult reloads
     * only for this code.
     */
    private static final int REQUESTCODE = 274;
    private View mEmptyView;
    private String tagId;
    /**
     * Holds the row count of the last non-empty page received.
     */
    private int parentRowCountPerPage = 0;


    @Override
    public void addActivity() {

    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_qualitylife_more);
        ButterKnife.bind(this);
        // Both extras are optional: a missing title becomes an empty toolbar title, and an empty
        // tagId is left out of the request.
        title = getIntent().getStringExtra("title");
        tagId = getIntent().getStringExtra("tagId");
        arrayList = new ArrayList<>();
        if (TextUtils.isEmpty(title)) {
            title = "";
        }
        setToolbar(title, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mEmptyView = findViewById(R.id.empty_view);
        // The empty view's button opens the location picker with belong set to 0 and waits for its
        // result, which reloads the list from page 1.
        Button button = (Button) mEmptyView.findViewById(R.id.locationbtn);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NearbyQualitylifeMoreActivity.this, GetTakeOutForPositionActivity.class);
                intent.putExtra("belong", 0);
                startActivityForResult(intent, REQUESTCODE);
            }
        });

        // A one-column grid, so rows stack as in a vertical list.
        GridLayoutManager linearLayoutManager = new GridLayoutManager(this, 1);
        recycleQualitylifeMore.setLayoutManager(linearLayoutManager);
        recycleQualitylifeMore.setRefreshProgressStyle(23);
        recycleQualitylifeMore.setHeaderViewColor(R.color.red, R.color.tv_hintColor, android.R.color.white);
        recycleQualitylifeMore.setFooterViewColor(R.color.red, R.color.tv_hintColor, android.R.color.white);
        shopAdapter = new NearbyQualityShopLifeAdapter(this);
        shopAdapter.setShopClickListener(shopClickListener);
        // shopAdapter is wrapped in LRecyclerViewAdapter, which is what the LRecyclerView is
        // given; later data changes notify both adapters.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(shopAdapter);

        recycleQualitylifeMore.setAdapter(mLRecyclerViewAdapter);
        recycleQualitylifeMore.setItemAnimator(new DefaultItemAnimator());
        recycleQualitylifeMore.setHasFixedSize(true);
        recycleQualitylifeMore.setPullRefreshEnabled(true);
        recycleQualitylifeMore.setLoadMoreEnabled(true);
        recycleQualitylifeMore.forceToRefresh();
        // This is the private onRefresh below, not the listener registered next, so page 1 is
        // requested at once.
        onRefresh();

        recycleQualitylifeMore.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts from page 1, so onNext clears the held rows before
                // adding the new ones.
                mCurrentPage = 1;
                LLog.w("alvalix", "zzzzzzzzzzzz");
                requestListData();
            }
        });
        recycleQualitylifeMore.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page is advanced before the check, so with totalPage 3 the pages fetched are
                // 1, 2 and 3, and a fourth attempt marks the list as ended.
                mCurrentPage++;
                if (mCurrentPage <= totalPage) {
                    // The footer shows its loading state while the next page is fetched.
                    RecyclerViewStateUtils.setFooterViewState(NearbyQualitylifeMoreActivity.this, recycleQualitylifeMore, 10, LoadingFooter.State.Loading, null);
                    requestListData();
                } else {
                    // Past the last page, load-more is marked as finished and the footer returns
                    // to its normal state.
                    recycleQualitylifeMore.setNoMore(true);
                    RecyclerViewStateUtils.setFooterViewState(NearbyQualitylifeMoreActivity.this, recycleQualitylifeMore, 10, LoadingFooter.State.Normal, null);
                }
            }
        });

    }

    @Override
    public void setListener() {

    }

    @Override
    public void setOthers() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for any result code of the picker, including a cancel, hiding the empty view
        // first.
        if (requestCode == REQUESTCODE) {
            mEmptyView.setVisibility(View.GONE);
            mCurrentPage = 1;
            LLog.w("alvalix", "zzzzzzzzzzzz");
            requestListData();
        }
    }

    private void requestListData() {
        showDialog();
        UserInfo info = Utils.getUserLogin(this);
        HashMap<String, String> map = new HashMap<>();
        map.put("overType", "1");
        map.put("version", Utils.getVersion(this));
        // Coordinates are read from fields on ZApplication and sent in their string form.
        map.put("longitude", ZApplication.longitude + "");
        map.put("latitude", ZApplication.latitude + "");
        // A null result from getUserLogin leaves userId out of the request.
        if (info != null) {
            map.put("userId", info.getUserId());
        }
        // Without an AppHolder instance or a current city, a fixed city code is sent instead.
        if (AppHolder.getInstance() != null && AppHolder.getInstance().currentCity != null) {
            map.put("cityId", AppHolder.getInstance().currentCity.getCode());
        } else {
            map.put("cityId", "370100");
        }
        map.put("pageNum", mCurrentPage + "");
        map.put("pageSize", rowCountPerPage + "");
        if (!TextUtils.isEmpty(tagId)) {
            map.put("tagId", tagId);
        }
        LLog.w("alvalix", map + "");

        // The call runs on the IO scheduler and delivers to the main thread, so onNext and
        // onNetError can touch views directly.
        RetrofitUtil.Api().nearbyShopList(RetrofitUtil.produceParams(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<NearbyShopBean>(NearbyQualitylifeMoreActivity.this) {
                    @Override
                    public void onResponseCallback(JSONObject response, String result) {
                        LLog.w("alvalix", "  response==" + response);
                    }

                    @Override
                    public void onNext(NearbyShopBean bean) {
                        super.onNext(bean);
                        // totalPage is taken before the result check, so a non-200 reply also
                        // updates the load-more limit.
                        totalPage = bean.getTotalPage();
                        if (TextUtils.equals("200", bean.getResult())) {
                            if (bean.getCafeteriaList() != null && bean.getCafeteriaList().size() > 0) {
                                // Only a page-1 reply replaces the rows; later pages append, e.g.
                                // 10 held rows plus a page-2 reply of 7 rows gives 17.
                                if (mCurrentPage == 1) {
                                    arrayList.clear();
                                }
                                parentRowCountPerPage = bean.getCafeteriaList().size();
                                arrayList.addAll(bean.getCafeteriaList());
                                shopAdapter.setDataList(arrayList);
                                shopAdapter.notifyDataSetChanged();
                                mLRecyclerViewAdapter.notifyDataSetChanged();

                            } else {
                                // An empty page shows the empty view; on page 1 the rows are also
                                // cleared, while on a later page the rows already loaded stay.
                                mEmptyView.setVisibility(View.VISIBLE);
                                recycleQualitylifeMore.setEmptyView(mEmptyView);
                                shopAdapter.notifyDataSetChanged();
                                mLRecyclerViewAdapter.notifyDataSetChanged();

                                if (mCurrentPage == 1) {
                                    if (arrayList == null) {
                                        arrayList = new ArrayList<>();
                                    }
                                    arrayList.clear();
                                    shopAdapter.setDataList(arrayList);
                                    RecyclerViewStateUtils.setFooterViewState(NearbyQualitylifeMoreActivity.this, recycleQualitylifeMore, 10, LoadingFooter.State.Normal, null);
                                }

                            }
                        } else {

                            // A non-200 result leaves the rows as they are and resets the footer.
                            RecyclerViewStateUtils.setFooterViewState(NearbyQualitylifeMoreActivity.this, recycleQualitylifeMore, 10, LoadingFooter.State.Normal, null);

                        }
                        dismissDialog();
                        // This path and onNetError both end the refresh or load state with
                        // rowCountPerPage.
                        recycleQualitylifeMore.refreshComplete(rowCountPerPage);
                    }

                    @Override
                    public void onNetError(Throwable e) {
                        super.onNetError(e);
                        executeOnLoadFinish();
                        recycleQualitylifeMore.refreshComplete(rowCountPerPage);
                        // A failed later page steps the counter back so the next load-more asks
                        // for the same page: failing on page 3 sets it to 2, and the next scroll
                        // raises it to 3 again.
                        if (mCurrentPage != 1) {
                            mCurrentPage--;
                            shopAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }


    /**
     * Loads page 1; called once from initView.
     */
    private void onRefresh() {
        mCurrentPage = 1;
        LLog.w("alvalix", "onRefresh");
        requestListData();

    }

    private boolean requestDataIfViewCreated() {
        return true;
    }

    private void setSwipeRefreshLoadedState() {

        // Does nothing when the list view is not bound.
        if (recycleQualitylifeMore != null) {
            recycleQualitylifeMore.refreshComplete(rowCountPerPage);

            RecyclerViewStateUtils.setFooterViewState(NearbyQualitylifeMoreActivity.this, recycleQualitylifeMore, 10, LoadingFooter.State.Normal, null);
        }
    }

    private void executeOnLoadFinish() {
        setSwipeRefreshLoadedState();

    }

    /**
     * Click callbacks from shopAdapter; pos is used directly as an index into arrayList.
     */
    NearbyQualityShopLifeAdapter.ShopClickListener shopClickListener = new NearbyQualityShopLifeAdapter.ShopClickListener() {
        @Override
        public void onCollect(int pos) {
            UserInfo userInfo = Utils.getUserLogin(NearbyQualitylifeMoreActivity.this);
            // A missing user, a null user id or an empty user id opens the login screen instead of
            // sending a favourite request.
            if (userInfo == null || userInfo.getUserId() == null || userInfo.getUserId().length() <= 0) {
                startActivity(new Intent(NearbyQualitylifeMoreActivity.this, LoginNewsActivity.class));
            } else {
                // Sends type 0 with no name or item id, the shop id as cafeteriaId and the shop's
                // isMhigh value as cateType.
                collection("0", "", arrayList.get(pos).getShopId(), "", arrayList.get(pos).getIsMhigh(), pos);
            }

        }

        @Override
        public void onItemImage(int pos) {
            Intent intent = new Intent(NearbyQualitylifeMoreActivity.this, ShopActivity.class);
            // The shop id is passed to ShopActivity under the cafeteriaId key.
            intent.putExtra("cafeteriaId", arrayList.get(pos).getShopId());
            startActivity(intent);
        }
    };

    /**
     * Sends a favourite toggle for one shop, then sets that row's isCollected flag from the reply
     * and redraws only that row.
     */
    private void collection(String type, String name, String cafeteriaId, String itemId, String cateType, final int position) {

        HashMap<String, String> map = new HashMap<>();
        UserInfo userInfo = Utils.getUserLogin(this);
        // getUserLogin must not return null here; onCollect checks the user before calling this.
        map.put("userId", userInfo.getUserId());
        Log.e("135", "userId = " + userInfo.getUserId());
        map.put("type", type);
        map.put("name", name);
        // An empty cafeteriaId or itemId is left out of the request; the list's favourite action
        // always passes an empty itemId.
        if (!TextUtils.isEmpty(cafeteriaId)) {
            map.put("cafeteriaId", cafeteriaId);
        }
        if (!TextUtils.isEmpty(itemId)) {

            map.put("itemId", itemId);
        }
        map.put("cateType", cateType);
        LLog.d("alvalix", map + "");
        RetrofitUtil.Api().goodLifeCollection(RetrofitUtil.produceParams(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>(NearbyQualitylifeMoreActivity.this) {

                    @Override
                    public void onResponseCallback(JSONObject response, String result) {
                        // Result 1700 sets isCollected to "1" and 1703 sets it to "0", each
                        // posting the same refresh event on the default EventBus; any other result
                        // leaves the flag unchanged.
                        if (TextUtils.equals(result, "1700")) {
                            arrayList.get(position).setIsCollected("1");
                            EventBus.getDefault().post("com.ctrl.shop_refresh");
                        } else if (TextUtils.equals(result, "1703")) {
                            arrayList.get(position).setIsCollected("0");
                            EventBus.getDefault().post("com.ctrl.shop_refresh");
                        }

                        // The adapter gets the list again and the row is replaced, then one item
                        // is redrawn with a payload; getAdapterPosition(false, position) maps the
                        // data index to the wrapper adapter's position.
                        shopAdapter.setList(arrayList);
                        shopAdapter.getDataList().set(position, arrayList.get(position));
                        mLRecyclerViewAdapter.notifyItemChanged(mLRecyclerViewAdapter.getAdapterPosition(false, position), "jdsjlzx");
                    }

                });

    }
}
