/*
 * Lists the user's expired coupons of one kind, one page at a time. It overrides the
 * BaseCouponsFragment hooks: the bottom and empty views show plain messages and hide the coupon
 * button. reloadData sends type 2 to getFingerOverdueCouponsList, then fills mAdapter and settles
 * the inherited paging state. No click listeners are set, and onClickOverdueText has an empty
 * body.
 */
package com.alvalix.fingerlife.ui.news.coupons.overdue;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alvalix.fingerlife.entity.Coupons;
import com.alvalix.fingerlife.ui.news.coupons.BaseCouponsFragment;
import com.alvalix.fingerlife.ui.news.coupons.CouponsListAdapter;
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
public class FingerLifeOverdueCouponsFragment extends BaseCouponsFragment {

    @Override
    protected void setBottomView(TextView msg, Button goCoupons) {
        // The message text gets no click listener, so tapping it does nothing.
        msg.setText("没有更多过期的指动优惠券了！");
        goCoupons.setVisibility(View.GONE);

    }

    @Override
    protected void setEmptyView(TextView view, Button goCoupons) {
        view.setText("还没有过期的指动优惠券！");
        goCoupons.setVisibility(View.GONE);
    }

    @Override
    protected CouponsListAdapter getCouponsAdapter() {
        // This fragment uses adapter mode 2.
        return new CouponsListAdapter(2,mActivity);
    }

    @Override
    public void onClickOverdueText() {

    }

    @Override
    public void reloadData() {
        // The method returns at once while isRefresh is set. Each request clears the flag in
        // exactly one of the two callbacks.
        if (isRefresh){
            return;
        }
        // The dialog appears only for page 1, such as the first load.
        if (page==1) {
            mActivity.showDialog();
        }
        isRefresh = true;
        // The request is type 2 with a page size of 10, starting from the inherited page counter.
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", Utils.getUserId(mActivity));
        params.put("type", "2");
        params.put("pageNum", page + "");
        params.put("pageSize", 10 + "");
        RetrofitUtil.Api().getFingerOverdueCouponsList(RetrofitUtil.produceParams(params)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ListModel<Coupons>>(mActivity) {
                    @Override
                    public void onResponseCallback(JSONObject response, String resultCode) {

                    }

                    @Override
                    public void onNetCallback(ListModel<Coupons> couponsListModel) {
                        // Only "1200" changes the rows. Page 1 replaces them and later pages
                        // append.
                        if ("1200".equals(couponsListModel.getResult())) {
                            if (page == 1) {
                                mAdapter.clear();
                            }
                            mAdapter.addAll(couponsListModel.getContent());
                            mAdapter.notifyDataSetChanged();

                        }
                        // This code runs for every response, whatever its code. It stores
                        // totalPage, ends the list refresh, closes the dialog, releases the guard
                        // and checks for an empty list.
                        totalPage = couponsListModel.getTotalPage();
                        mRecyclerView.refreshComplete(10);
                        mActivity.dismissDialog();
                        isRefresh = false;
                        showEmptyView();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error keeps the loaded rows and runs the same cleanup.
                        super.onError(e);
                        isRefresh = false;
                        mActivity.dismissDialog();
                        mRecyclerView.refreshComplete(10);
                        showEmptyView();
                    }
                });
    }
}
