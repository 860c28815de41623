/*
 * Loads the user's recommended saved items page by page into an LRecyclerView, with
 * pull-to-refresh and load-more. Each request shows the host activity's dialog, runs on the IO
 * scheduler and is handled on the main thread. The isRefresh flag lets only one request run at a
 * time. A page-0 response replaces the list and later pages append to it. totalPage from the
 * server limits further load-more calls. The broadcast action com.ctrl.collect_recommend_refresh
 * starts a refresh.
 */
package com.alvalix.fingerlife.ui.news.collection;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.fragment.BaseFragment;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.utils.webutils.BaseSubscriber;
import com.alvalix.fingerlife.utils.webutils.RetrofitUtil;

import java.util.HashMap;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RecommendFragment extends BaseFragment implements OnLoadMoreListener, OnRefreshListener {

    @BindView(R.id.recyclerView)
    public LRecyclerView mRecyclerView;
    @BindView(R.id.empty_layout)
    public View mEmpty;
    public CollectionAdapter mAdapter;
    public LRecyclerViewAdapter mViewAdapter;
    public LinearLayoutManager mLayoutManager;

    private BaseActivity mActivity;
    private UserInfo mInfo;
    /**
     * Sent as currentPage and starting at 0. onRefresh resets it, and onLoadMore raises it before
     * requesting.
     */
    private int page = 0;                          //用于加载更多
    /**
     * Stays -1 until the first successful response, so a load-more before that gives page 1 > -1
     * and only shows the finished toast.
     */
    private int totalPage = -1;
    /**
     * True while a request is in flight. Refresh and load-more are ignored until a callback clears
     * it.
     */
    private boolean isRefresh = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a BaseActivity, or this cast throws. The login info is read once here,
        // and its userId is used for every request.
        this.mActivity = (BaseActivity) getActivity();
        this.mInfo = Utils.getUserLogin(mActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept across onCreateView calls, so binding and adapter setup run only once
        // per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_recommend, container, false);
            ButterKnife.bind(this, rootView);

            mRecyclerView.setEmptyView(mEmpty);
            mAdapter = new CollectionAdapter(0, context);
            mViewAdapter = new LRecyclerViewAdapter(mAdapter);
            mLayoutManager = new LinearLayoutManager(context);
            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerView.setAdapter(mViewAdapter);
            mRecyclerView.setOnLoadMoreListener(this);
            mRecyclerView.setOnRefreshListener(this);
        }
        // Runs on every onCreateView, including when the cached rootView is returned, so each time
        // the view is recreated a refresh is requested.
        this.mRecyclerView.forceToRefresh();
        return rootView;
    }

    @Override
    public void onEventHandle(String action) {
        if ("com.ctrl.collect_recommend_refresh".equals(action)) {
            this.onRefresh();
        }
    }

    @Override
    public void onLoadMore() {
        if (isRefresh) {
            return;
        }
        // The page is raised before the check. With totalPage 3, page 2 becomes 3 and loads, while
        // page 3 becomes 4 and only shows the toast.
        page++;
        if (page <= totalPage) {
            this.reloadData();
        } else {
            Utils.toastError(mActivity, "数据加载完成");
            // 10 matches the page size sent as pageNum.
            this.mRecyclerView.refreshComplete(10);
        }
    }

    @Override
    public void onRefresh() {
        if (isRefresh) {
            return;
        }
        // The old items stay on screen until the page-0 response arrives and clears them.
        page = 0;
        this.reloadData();
    }

    private void reloadData() {
        // A second guard, so a direct call cannot start a request alongside a running one.
        if (!isRefresh) {
            isRefresh = true;
            mActivity.showDialog();
            HashMap<String, String> params = new HashMap<>();
            params.put("userId", mInfo.getUserId());
            params.put("currentPage", "" + page);
            params.put("pageNum", "10");
            // Results are observed on the main thread, so the callbacks below can touch the
            // adapter and views.
            RetrofitUtil.Api().getRecommendCollection(RetrofitUtil.produceParams(params))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<CollectionListModel>(mActivity) {

                        @Override
                        public void onResponseCallback(JSONObject response, String resultCode) {

                        }

                        @Override
                        public void onNetCallback(CollectionListModel collectionListModel) {
                            if (collectionListModel != null) {
                                // Only result code 7003 is handled as success. Any other code only
                                // shows the server's error text.
                                if ("7003".equals(collectionListModel.getResult())) {
                                    // Page 0 replaces the current rows, and later pages are
                                    // appended to them.
                                    if (page == 0) {
                                        mAdapter.clear();
                                    }
                                    mAdapter.addAll(collectionListModel.getContent());
                                    mAdapter.notifyDataSetChanged();
                                    totalPage = collectionListModel.getTotalPage();
                                } else {
                                    Utils.toastError(mActivity, collectionListModel.getError());
                                }
                            }
                            // Runs for a null model, a failure code and success alike, so the
                            // dialog always closes and the next request can start.
                            mActivity.dismissDialog();
                            isRefresh = false;
                            mRecyclerView.refreshComplete(10);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            mActivity.dismissDialog();
                            isRefresh = false;
                            mRecyclerView.refreshComplete(10);
                        }
                    });
        }
    }
}
