/*
 * Shows a paged, pull-to-refresh list of followed users and lets each row toggle its follow state.
 * onCreateView builds the list once and then forces a refresh; the list's refresh and load-more
 * callbacks set page and call reloadData, which asks for ten entries per page and appends them to
 * both the adapter and listBeans. The isRefresh flag is shared by all three methods, so only one
 * page request runs at a time; both the success and the error path clear it, dismiss the dialog
 * and end the list's loading state. A row click looks up the user id in listBeans by position and
 * sends it to setfollow, whose reply restyles the tapped TextView.
 */
package com.alvalix.fingerlife.ui.Identification;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.Identification.Follow.FollowDate;
import com.alvalix.fingerlife.ui.Identification.Follow.setfollow;
import com.alvalix.fingerlife.ui.fragment.BaseFragment;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.utils.webutils.BaseSubscriber;
import com.alvalix.fingerlife.utils.webutils.RetrofitUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FollowFragment extends BaseFragment implements OnLoadMoreListener, OnRefreshListener {

    @BindView(R.id.empty_layout)
    public View mEmpty;
    @BindView(R.id.recyclerView)
    public LRecyclerView mRecyclerView;
    private BaseActivity mActivity;
    private FollowAdapter mAdapter;
    private LRecyclerViewAdapter mViewAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Number of the page last requested, starting at 1; it rises in onLoadMore and falls back by
     * one when a request fails.
     */
    private int page = 1;
    /**
     * Holds -1 until the first successful response sets the server's page count, so a load-more
     * before that takes the "finished" branch.
     */
    private int totalPage = -1;
    /**
     * Set while a page request is in flight; onRefresh, onLoadMore and reloadData all return early
     * while it is true.
     */
    private boolean isRefresh = false;
    /**
     * Mirrors the adapter's rows in the same order, because the row click handler indexes this
     * list by the clicked position.
     */
    private List<FollowDate.FollowListBean.ListBean> listBeans;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mActivity = (BaseActivity) getActivity();
        // The list is wired only when rootView is still null; on later calls the existing view is
        // reused and only the refresh below runs again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_follow_view, container, false);
            ButterKnife.bind(this, rootView);
            //初始化列表
            mLayoutManager = new LinearLayoutManager(mActivity);
            mAdapter = new FollowAdapter(1, mActivity);
            mViewAdapter = new LRecyclerViewAdapter(mAdapter);
            //初始化列表
            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerView.setAdapter(mViewAdapter);
            mRecyclerView.setEmptyView(mEmpty);
            mRecyclerView.setOnLoadMoreListener(this);
            mRecyclerView.setOnRefreshListener(this);
            // childPosition is used as an index into listBeans, so a click before the first page
            // has loaded, or any mismatch with the adapter's order, would pick the wrong user or
            // fail.
            mAdapter.setSendClickLitener(new FollowAdapter.SendClickLitener() {
                @Override
                public void sendClickLitener(int childPosition, TextView textView) {
                    setfollow(listBeans.get(childPosition).getFollowUserId(), textView);
                }
            });
        }
        // Runs on every view creation, so the list reloads each time the fragment's view is shown
        // again.
        mRecyclerView.forceToRefresh();
        return rootView;
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        if (isRefresh) {
            return;
        }
        // The page is incremented before the check: with totalPage 3 and page 3, page becomes 4,
        // no request is sent and the loading footer is closed.
        page++;
        if (page <= totalPage) {
            reloadData();
        } else {
            Utils.toastError(mActivity, "数据加载完成");
            mRecyclerView.refreshComplete(10);
        }
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        if (isRefresh) {
            return;
        }
        // Resetting to page 1 makes the response handler clear the adapter and rebuild listBeans
        // instead of appending.
        page = 1;
        reloadData();
    }

    @Override
    public void onEventHandle(String action) {
        // Only this broadcast action triggers a reload; any other action is ignored.
        if ("com.ctrl.refresh_mine".equals(action)) {
            //刷新个人信息
            onRefresh();
        }
    }


    private void reloadData() {
        // A second call while a request is pending is dropped, not queued.
        if (!isRefresh) {
            isRefresh = true;
            mActivity.showDialog();
            HashMap<String, String> params = new HashMap<>();
            // Page size is fixed at ten; the page number is sent as a string because the parameter
            // map holds strings.
            params.put("pageNo", page + "");
            params.put("pageSize", "10");
            params.put("userId", Utils.getUserId(getActivity()));
            RetrofitUtil.Api2().getFollow(params).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<FollowDate>(mActivity) {
                        @Override
                        public void onResponseCallback(JSONObject response, String resultCode) {

                        }

                        @Override
                        public void onNetCallback(FollowDate followDate) {
                            // Only code "0" updates the list; any other code leaves the rows as
                            // they are, while the cleanup below still runs.
                            if (followDate.getCode().equals("0")) {
                                if (followDate.getFollowList().getList() != null) {
                                    // totalPage is refreshed from each response, so onLoadMore
                                    // always compares against the latest page count.
                                    totalPage = followDate.getFollowList().getPages();
                                    // On page 1 the old rows are dropped so that a refresh
                                    // replaces the list rather than appending to it.
                                    if (page == 1) {
                                        mAdapter.clear();
                                    }
                                    mAdapter.addAll(followDate.getFollowList().getList());
                                    // keep in step with the adapter's items across pages
                                    if (page == 1 || listBeans == null) {
                                        listBeans = new ArrayList<FollowDate.FollowListBean.ListBean>();
                                    }
                                    listBeans.addAll(followDate.getFollowList().getList());
                                    mAdapter.notifyDataSetChanged();
                                } else {
                                    // Reached when the code is "0" but the list is null; the
                                    // server's message is shown instead.
                                    Utils.toastError(mActivity, followDate.getMsg());
                                }

                            }
                            // This cleanup runs for every successful response, whatever its code,
                            // so the dialog and the loading state never stay open.
                            mActivity.dismissDialog();
                            isRefresh = false;
                            mRecyclerView.refreshComplete(10);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            // Undoes the increment from onLoadMore so that the next load-more asks
                            // for the same page again: if page 3 fails, page goes back to 2 and
                            // the next attempt requests 3; page 1 stays at 1.
                            if (page > 1) {
                                page--;
                            }
                            mActivity.dismissDialog();
                            isRefresh = false;
                            mRecyclerView.refreshComplete(10);
                        }
                    });
        }
    }


    /**
     * Sends the logged-in user's id and the tapped row's user id; unlike reloadData it has no
     * in-flight guard, so repeated taps send repeated requests.
     */
    private void setfollow(String FollowUserIid, TextView textView) {
        showDialog();
        UserInfo userInfo = Utils.getUserLogin(getActivity());
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userInfo.getUserId());
        params.put("followUserId", FollowUserIid);
        RetrofitUtil.Api2().setfollow(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<com.alvalix.fingerlife.ui.Identification.Follow.setfollow>((BaseActivity) getActivity()) {
                    @Override
                    public void onResponseCallback(JSONObject response, String resultCode) {
                        // This path also closes the dialog, so it is dismissed whichever callback
                        // the reply reaches.
                        dismissDialog();
                        LLog.d("------onCallback: " + response.toString());
                    }

                    @Override
                    public void onNext(setfollow setfollow) {
                        super.onNext(setfollow);
                        dismissDialog();
                        LLog.d("------onCallback: " + setfollow.getMsg());
                        // Type "0" gives the followed look (grey text and background); any other
                        // value gives the red unfollowed look, and only the TextView captured at
                        // click time changes.
                        if (TextUtils.equals("0", setfollow.getType())) {
                            textView.setText("已关注");
                            textView.setTextColor(getResources().getColor(R.color.gray));
                            textView.setBackground(getResources().getDrawable(R.drawable.follow_bg_grey));
                        } else {
                            textView.setText("关注");
                            textView.setTextColor(getResources().getColor(R.color.white));
                            textView.setBackground(getResources().getDrawable(R.drawable.follow_bg_red));
                        }
                    }
                });
    }
}
