/*
 * Shows the user's collected stores as a paged list with pull-to-refresh and load-more, fetching
 * each page from the server through RetrofitUtil. Refresh sets page to 0 and load-more increments
 * it, and both go through reloadData, which lets only one request run at a time using isRefresh.
 * The reply callback puts page back to the page that was requested. It stores totalPage, replaces
 * the list for page 0 or appends otherwise, and ends the dialog and the refresh state. A
 * "com.ctrl.collect_store_refresh" event triggers the same refresh.
 */
package com.alvalix.fingerlife.ui.news.collection;

import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.ui.fragment.BaseFragment;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.utils.webutils.BaseSubscriber;
import com.alvalix.fingerlife.utils.webutils.RetrofitUtil;

import java.util.HashMap;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class StoreFragment extends BaseFragment implements OnLoadMoreListener, OnRefreshListener {

    private BaseActivity mActivity;
    @BindView(R.id.recyclerView)
    public LRecyclerView mRecyclerView;
    @BindView(R.id.empty_layout)
    public View mEmpty;
    private LinearLayoutManager mLayoutManager;
    private CollectionAdapter mAdapter;
    private LRecyclerViewAdapter mViewAdapter;

    /**
     * Pages count from 0 here, and totalPage stays -1 until the first good reply, so an early
     * load-more makes page 1, finds 1 > -1 and shows the finished toast instead of requesting.
     */
    private int page = 0;
    private int totalPage = -1;
    private boolean isRefresh = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mActivity = (BaseActivity) getActivity();
        // The view tree, adapter and listeners are built only once; when the fragment's view is
        // created again the cached rootView is returned and only the forced refresh below runs.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_collection_store, container, false);
            ButterKnife.bind(this, rootView);
            mLayoutManager = new LinearLayoutManager(mActivity);
            mAdapter = new CollectionAdapter(1, mActivity);
            mViewAdapter = new LRecyclerViewAdapter(mAdapter);
            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerView.setAdapter(mViewAdapter);
            mRecyclerView.setEmptyView(mEmpty);
            mRecyclerView.setOnLoadMoreListener(this);
            mRecyclerView.setOnRefreshListener(this);
        }
        // Runs on every onCreateView, so the list is reloaded whenever the view is shown again.
        mRecyclerView.forceToRefresh();
        return rootView;
    }


    @Override
    public void onLoadMore() {
        // The increment happens before the bound check, so with totalPage 3 and page 3 the next
        // page is 4, which is over the bound, and no request is sent.
        page++;
        if (page <= totalPage) {
            reloadData();
        } else {
            Utils.toastError(mActivity, "数据加载完成");
            // Ends the loading footer state; 10 is the same count as the pageNum sent with each
            // request.
            mRecyclerView.refreshComplete(10);
        }
    }

    @Override
    public void onRefresh() {
        page = 0;
        reloadData();
    }

    @Override
    public void onEventHandle(String type) {
        if ("com.ctrl.collect_store_refresh".equals(type)) {
            onRefresh();
        }
    }

    private void reloadData() {
        // A second refresh or load-more during a request is dropped, not queued, and the page
        // value it changed is put back when the outstanding reply arrives.
        if (isRefresh) {
            return;
        }
        isRefresh = true;
        // Captured so the reply knows which page it answered, even if refresh or load-more changed
        // page while the request was running.
        final int requestPage = page;
        mActivity.showDialog();
        HashMap<String, String> params = new HashMap<>();
        params.put("currentPage", "" + page);
        params.put("pageNum", "10");
        params.put("userId", Utils.getUserId(mActivity));
        params.put("longitude", ZApplication.longitude + "");
        params.put("latitude", ZApplication.latitude + "");
        // The request runs on the IO scheduler and the callbacks on the main thread, so they may
        // touch the adapter and views directly.
        RetrofitUtil.Api().getCollection(RetrofitUtil.produceParams(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<CollectionListModel>(mActivity) {
                    @Override
                    public void onResponseCallback(JSONObject response, String resultCode) {

                    }

                    @Override
                    public void onNetCallback(CollectionListModel collectionListModel) {
                        page = requestPage;
                        if (collectionListModel != null) {
                            // Only a result of "1200" is treated as success; any other result
                            // shows the model's error text and leaves the list as it is.
                            if ("1200".equals(collectionListModel.getResult())) {
                                totalPage = collectionListModel.getTotalPage();
                                // A first-page reply replaces the list, and a later page appends
                                // to it.
                                if (requestPage == 0) {
                                    mAdapter.clear();
                                }
                                mAdapter.addAll(collectionListModel.getContent());
                                mAdapter.notifyDataSetChanged();
                            } else {
                                Utils.toastError(mActivity, collectionListModel.getError());
                            }
                        }
                        // Reached on success, on a non-success result and on a null model, so the
                        // dialog and busy flag are always cleared after a reply.
                        mActivity.dismissDialog();
                        isRefresh = false;
                        mRecyclerView.refreshComplete(10);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The error path clears the same state as a reply; without resetting
                        // isRefresh, every later refresh and load-more would be dropped.
                        super.onError(e);
                        mActivity.dismissDialog();
                        isRefresh = false;
                        mRecyclerView.refreshComplete(10);
                    }
                });
    }

}
