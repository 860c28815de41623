/*
 * Base for coupon list tabs: it builds an LRecyclerView with a footer and asks the subclass for
 * the adapter, the text of the empty and footer views, the data loading and the footer's
 * overdue-link action. Refresh sets page to 1 and load-more increments it, and both are ignored
 * while isRefresh is set. isRefresh and totalPage are only read in this class, so their values
 * come from the subclass's reloadData.
 */
package com.alvalix.fingerlife.ui.news.coupons;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.fragment.BaseFragment;
import com.alvalix.fingerlife.utils.Utils;

public abstract class BaseCouponsFragment extends BaseFragment implements OnLoadMoreListener, OnRefreshListener {

    public BaseActivity mActivity;
    @BindView(R.id.recyclerView)
    public LRecyclerView mRecyclerView;
    @BindView(R.id.rl_empty)
    public View mEmpty;
    public View mBottomView;
    public LinearLayoutManager mLayoutManager;
    public CouponsListAdapter mAdapter;
    public LRecyclerViewAdapter mViewAdapter;

    /**
     * Pages count from 1 here; with totalPage still -1, load-more makes page 2, finds 2 > -1 and
     * shows the finished toast.
     */
    public int page = 1;
    public int totalPage = -1;
    public boolean isRefresh = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mActivity = (BaseActivity) getActivity();
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_coupons, container, false);
            ButterKnife.bind(this, rootView);
            // Called before mAdapter is assigned, so a setEmptyView implementation cannot use the
            // adapter.
            setEmptyView((TextView) mEmpty.findViewById(R.id.tv_msg), (Button) mEmpty.findViewById(R.id.btn_go_coupons));
            // 底部布局
            mBottomView = LayoutInflater.from(mActivity).inflate(R.layout.item_coupons_bottom_view, null);
            setBottomView((TextView) mBottomView.findViewById(R.id.tv_go_overdue), (Button) mBottomView.findViewById(R.id.btn_go_coupons));
            mLayoutManager = new LinearLayoutManager(mActivity);
            mAdapter = getCouponsAdapter();
            mViewAdapter = new LRecyclerViewAdapter(mAdapter);
            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerView.setAdapter(mViewAdapter);
            mViewAdapter.addFooterView(mBottomView);
            mBottomView.findViewById(R.id.tv_go_overdue).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickOverdueText();
                }
            });
            mRecyclerView.setOnLoadMoreListener(this);
            mRecyclerView.setOnRefreshListener(this);
        }
        mRecyclerView.forceToRefresh();
        return rootView;
    }

    protected abstract CouponsListAdapter getCouponsAdapter();


    @Override
    public void onLoadMore() {
        // While a request runs, load-more returns before touching page, so the page number is not
        // advanced for a dropped call.
        if (isRefresh) {
            return;
        }
        page++;
        if (page <= totalPage) {
            reloadData();
        } else {
            Utils.toastError(mActivity, "数据加载完成");
            mRecyclerView.refreshComplete(10);
        }
    }

    @Override
    public void onRefresh() {
        if (isRefresh) {
            return;
        }
        page = 1;
        reloadData();
    }

    protected abstract void setEmptyView(TextView msg, Button goBtn);

    protected abstract void setBottomView(TextView msg, Button goBtn);


    protected void showEmptyView() {
        // Counts only the inner coupon adapter, not the wrapping adapter, so the footer view does
        // not stop the empty view from showing.
        if (mAdapter.getItemCount() <= 0) {
            mRecyclerView.setVisibility(View.GONE);
            mEmpty.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mEmpty.setVisibility(View.GONE);
        }
    }


    /**
     * Subclasses load the current page here and are responsible for setting isRefresh and
     * totalPage, which the paging checks above rely on.
     */
    public abstract void reloadData();

    /**
     * Called when the footer's overdue text is tapped.
     */
    public abstract void onClickOverdueText();

}
