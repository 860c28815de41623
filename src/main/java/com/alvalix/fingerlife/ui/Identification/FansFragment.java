/*
 * Shows the current user's fans list and pages through it with LRecyclerView's pull-to-refresh and
 * load-more. Both gestures go through reloadData, which asks the getfans API for page "page" in
 * pages of ten. On success it replaces (page 1) or extends the FansAdapter data and the parallel
 * listBeans list, and isRefresh lets only one request run at a time. Tapping a row's follow button
 * calls setfollow, which sends the follow request, restyles that button from the response type and
 * posts a refresh_mine event. The "state" argument from newInstance decides whether the received
 * list is shown or only the no-fans view is set as the empty view.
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
import com.alvalix.fingerlife.ui.Identification.Follow.FansDate;
import com.alvalix.fingerlife.ui.Identification.Follow.setfollow;
import com.alvalix.fingerlife.ui.fragment.BaseFragment;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.utils.webutils.BaseSubscriber;
import com.alvalix.fingerlife.utils.webutils.RetrofitUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FansFragment extends BaseFragment implements OnLoadMoreListener, OnRefreshListener {
    @BindView(R.id.recyclerView)
    public LRecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private FansAdapter mAdapter;
    private LRecyclerViewAdapter mViewAdapter;
    private BaseActivity mActivity;
    private static FansFragment fragment;

    @BindView(R.id.empty_layout)
    public View mEmpty;//没有数据
    /**
     * 没有粉丝
     */
    @BindView(R.id.unfans_layout)
    public View unfans;
    private String getstate;
    private List<FansDate.FansListBean.ListBean> listBeans;


    /**
     * The state is stored in the arguments bundle so that onCreateView can read it back through
     * getArguments.
     */
    public static FansFragment newInstance(String state) {
        FansFragment fragment = new FansFragment();
        Bundle b = new Bundle();
        b.putString("state", state);
        fragment.setArguments(b);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mActivity = (BaseActivity) getActivity();
        getstate = getArguments().getString("state");
        // rootView is kept across view recreation, so the views, adapters and listeners are built
        // once while the state is read again each time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_fans_view, container, false);
            ButterKnife.bind(this, rootView);

            mLayoutManager = new LinearLayoutManager(mActivity);
            mAdapter = new FansAdapter(1, mActivity);
            mViewAdapter = new LRecyclerViewAdapter(mAdapter);
            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerView.setAdapter(mViewAdapter);
            mRecyclerView.setOnLoadMoreListener(this);
            //下拉刷新
            mRecyclerView.setOnRefreshListener(this);
            mAdapter.setSendClickLitener(new FansAdapter.SendClickLitener() {
                @Override
                public void sendClickLitener(int childPosition, TextView tv) {
                    // The adapter's position indexes listBeans, which reloadData fills with the
                    // same items in the same order as the adapter's own list.
                    setfollow(listBeans.get(childPosition).getUserId(), tv);
                }
            });
        }
        // Starts a refresh through the OnRefreshListener set above on every view creation,
        // reloading from page one.
        mRecyclerView.forceToRefresh();
        return rootView;
    }

    @Override
    public void onLoadMore() {
        // Worked case: with totalPage 3 and page 3, the increment gives 4, which exceeds 3, so no
        // request is sent and the footer is closed. Before any shown response totalPage is -1, so
        // every load-more is refused.
        page++;
        if (page <= totalPage)
            reloadData();
        else {
            Utils.toastError(mActivity, "数据加载完成");
            mRecyclerView.refreshComplete(10);
        }
    }

    /**
     * page is the 1-based page last asked for, totalPage is the server's page count and isRefresh
     * is true while a getfans request is in flight.
     */
    private int page = 1;
    private int totalPage = -1;
    private boolean isRefresh = false;

    @Override
    public void onRefresh() {
        // Resetting to 1 makes reloadData clear the adapter and listBeans before adding the
        // response.
        page = 1;
        reloadData();
    }

    @Override
    public void onEventHandle(String action) {
        // Posting this action from elsewhere forces a reload from page one.
        if ("com.ctrl.refresh_follow".equals(action))
            onRefresh();
    }

    private void reloadData() {
        // A call made while a request is still running is dropped, not queued.
        if (!isRefresh) {
            isRefresh = true;
            mActivity.showDialog();
            HashMap<String, String> params = new HashMap<>();
            params.put("pageNo", page + "");
            // Ten per page, the same value passed to every refreshComplete call here.
            params.put("pageSize", "10");
            params.put("followUserId", Utils.getUserId(getActivity()));
            RetrofitUtil.Api2().getfans(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<FansDate>(mActivity) {

                @Override
                public void onResponseCallback(JSONObject response, String resultCode) {

                }

                @Override
                public void onNetCallback(FansDate fansDate) {
                    if (fansDate != null) {//返回数据
                        if ("0".equals(fansDate.getCode())) {//请求成功
                            if (fansDate.getFansList().getList() != null) {
                                // In the "unfans" state the received items are not shown: only the
                                // no-fans view is installed as the empty view, and totalPage keeps
                                // its value.
                                if (TextUtils.equals("unfans", getstate)) {
                                    mRecyclerView.setEmptyView(unfans);
                                } else {
                                    totalPage = fansDate.getFansList().getPages();
                                    if (page == 1) {
                                        mAdapter.clear();
                                    }
                                    mAdapter.addAll(fansDate.getFansList().getList());
                                    // keep listBeans in step with the adapter's list across pages
                                    if (page == 1 || listBeans == null) {
                                        listBeans = new ArrayList<>();
                                    }
                                    listBeans.addAll(fansDate.getFansList().getList());
                                    mAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // A success code with no list installs the generic empty view and
                                // shows the server's message.
                                mRecyclerView.setEmptyView(mEmpty);
                                Utils.toastError(mActivity, fansDate.getMsg());
                            }

                        }
                    }
                    // Runs for every response, including a null one.
                    mActivity.dismissDialog();
                    isRefresh = false;
                    mRecyclerView.refreshComplete(10);
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // A failed load-more gives back its page, so the next attempt asks for the
                    // same page; page 1 is never decremented.
                    if (page > 1)
                        page--;
                    mActivity.dismissDialog();
                    isRefresh = false;
                    mRecyclerView.refreshComplete(10);
                }
            });

        }
    }

    private void setfollow(final String followUserIid, final TextView textView) {
        showDialog();
        UserInfo userInfo = Utils.getUserLogin(getActivity());
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userInfo.getUserId());
        params.put("followUserId", followUserIid);
        RetrofitUtil.Api2().setfollow(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<setfollow>((BaseActivity) getActivity()) {

            @Override
            public void onResponseCallback(JSONObject response, String resultCode) {
                dismissDialog();
                LLog.d("------onCallback: " + response.toString());
            }

            @Override
            public void onNext(setfollow setfollow) {
                super.onNext(setfollow);
                dismissDialog();
                LLog.d("------onCallback: " + setfollow.getMsg());
                EventBus.getDefault().post("com.ctrl.refresh_mine");
                // Response type "0" restyles the tapped button as a mutual follow, and any other
                // type as a plain follow button. The list itself is not reloaded, since this
                // fragment only reacts to refresh_follow.
                if (TextUtils.equals("0", setfollow.getType())) {
                    textView.setText("互相关注");
                    textView.setTextColor(getResources().getColor(R.color.list_item_red));
                    textView.setBackground(getResources().getDrawable(R.drawable.follow_bg_img));
                } else {
                    textView.setText("关注");
                    textView.setTextColor(getResources().getColor(R.color.white));
                    textView.setBackground(getResources().getDrawable(R.drawable.follow_bg_red));
                }
            }
        });
    }
}
