/*
 * Lists the user's coupons of one kind, one page at a time, and leads to the expired-coupons
 * screen. The paging state it uses is inherited: page, totalPage, isRefresh, mAdapter,
 * mRecyclerView and mActivity. reloadData asks the server for the page numbered by page, and its
 * callbacks replace or extend the adapter's rows. A tap on the bottom or empty message goes
 * through onClick to onClickOverdueText, which opens CouponsOverdueActivity.
 */
package com.alvalix.fingerlife.ui.news.coupons;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.Coupons;
import com.alvalix.fingerlife.ui.news.coupons.overdue.CouponsOverdueActivity;
import com.alvalix.fingerlife.ui.news.model.ListModel;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.utils.webutils.BaseSubscriber;
import com.alvalix.fingerlife.utils.webutils.RetrofitUtil;

import java.util.HashMap;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 优惠券，指动生活
 */
public class FingerLifeCouponsFragment extends BaseCouponsFragment implements View.OnClickListener {
    private boolean flag=true;

    @Override
    protected void setBottomView(TextView msg, Button goCoupons) {
        // The message text also serves as the link to expired coupons, so this fragment listens
        // for its clicks. The coupon button stays hidden.
        msg.setText("没有指动优惠券 | 查看过期优惠券 >>");
        msg.setOnClickListener(this);
        goCoupons.setVisibility(View.GONE);

    }

    @Override
    protected void setEmptyView(TextView view, Button goCoupons) {
        view.setText("没有指动优惠券 | 查看过期优惠券 >>");
        view.setOnClickListener(this);
        goCoupons.setVisibility(View.GONE);
    }

    @Override
    protected CouponsListAdapter getCouponsAdapter() {
        // The first argument picks the adapter's mode. This fragment passes 0, and the other
        // coupon fragments pass 1, 2 and 3.
        return new CouponsListAdapter(0,mActivity);
    }

    @Override
    public void onClickOverdueText() {
        Intent intent = new Intent(mActivity, CouponsOverdueActivity.class);
        startActivity(intent);
    }
    @Override
    public void reloadData() {
        // A call made while a request is in flight is dropped. isRefresh is cleared only in
        // onNetCallback or onError, so every request that starts must end in one of them.
        if (isRefresh){
            return;
        }
        // The blocking dialog appears only for the first page. Later pages load without it.
        if (page==1) {
            mActivity.showDialog();
        }
        isRefresh = true;
        // The query is type 0, the inherited page number and a fixed page size of 10. The map goes
        // through produceParams before the call is made.
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", Utils.getUserId(mActivity));
        params.put("type", "0");
        params.put("pageNum", page + "");
        params.put("pageSize", 10 + "");
        // The request runs on the io scheduler and the callbacks run on the main thread, so they
        // may touch the adapter and views.
        RetrofitUtil.Api().getFingerCouponsList(RetrofitUtil.produceParams(params)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ListModel<Coupons>>(mActivity) {
                    @Override
                    public void onResponseCallback(JSONObject response, String resultCode) {

                    }

                    @Override
                    public void onNetCallback(ListModel<Coupons> couponsListModel) {
                        // Only a result of "1200" changes the rows. On page 1 they are replaced;
                        // on later pages they are appended. For example, page 3 adds up to ten
                        // rows after the first twenty.
                        if ("1200".equals(couponsListModel.getResult())) {
                            if (page == 1) {
                                mAdapter.clear();
                            }
                            mAdapter.addAll(couponsListModel.getContent());
                            mAdapter.notifyDataSetChanged();

                        }
                        // The steps from here run whatever the result code was. The code stores
                        // totalPage for paging, ends the list's refresh with 10, closes the
                        // dialog, releases the isRefresh guard and checks the empty view again.
                        totalPage = couponsListModel.getTotalPage();
                        mRecyclerView.refreshComplete(10);
                        mActivity.dismissDialog();
                        isRefresh = false;
                        showEmptyView();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The error path does the same cleanup but leaves the adapter and
                        // totalPage alone, so earlier rows stay on screen.
                        super.onError(e);
                        isRefresh = false;
                        mActivity.dismissDialog();
                        mRecyclerView.refreshComplete(10);
                        showEmptyView();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both ids open the expired-coupons screen. Clicks on any other view are ignored.
            case R.id.tv_msg:
            case R.id.tv_go_overdue:
                onClickOverdueText();
                break;
        }
    }
}
