/*
 * Lists the user's expired store coupons, one page at a time. It overrides the BaseCouponsFragment
 * hooks: the bottom message is hidden, and the coupon button opens the get-coupons screen.
 * reloadData sends type 2 to the same getShopCouponsList call that StoreCouponsFragment uses with
 * type 0. The response fills mAdapter and settles the inherited paging state.
 */
package com.alvalix.fingerlife.ui.news.coupons.overdue;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alvalix.fingerlife.entity.Coupons;
import com.alvalix.fingerlife.ui.news.coupons.BaseCouponsFragment;
import com.alvalix.fingerlife.ui.news.coupons.CouponsActivity;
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
 * 优惠券，商家优惠券
 */
public class StoreOverdueCouponsFragment extends BaseCouponsFragment {

    @Override
    protected void setBottomView(TextView msg, Button goCoupons) {
        // The bottom message is hidden. Its visibility is not changed in setEmptyView, which only
        // sets the empty text.
        msg.setVisibility(View.GONE);
        // The button opens CouponsActivity.jumpGetCoupons. The same listener is set in both views.
        goCoupons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CouponsActivity.jumpGetCoupons(mActivity);
            }
        });

    }

    @Override
    protected void setEmptyView(TextView view, Button goCoupons) {
        view.setText("还没有过期商家优惠券");
        goCoupons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CouponsActivity.jumpGetCoupons(mActivity);
            }
        });
    }

    @Override
    protected CouponsListAdapter getCouponsAdapter() {
        // This fragment uses adapter mode 3.
        return new CouponsListAdapter(3, mActivity);
    }

    @Override
    public void onClickOverdueText() {

    }

    @Override
    public void reloadData() {
        // A pending request blocks new ones. onNetCallback and onError each reset the flag.
        if (isRefresh){
            return;
        }
        // The dialog shows only for the first page.
        if (page==1) {
            mActivity.showDialog();
        }
        isRefresh = true;
        // Type 2 here, with 0 in the current-coupon fragment, is the only parameter that differs
        // between the two requests to this endpoint. The page size is 10.
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", Utils.getUserId(mActivity));
        params.put("type", "2");
        params.put("pageNum", page + "");
        params.put("pageSize", 10 + "");
        RetrofitUtil.Api().getShopCouponsList(RetrofitUtil.produceParams(params)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ListModel<Coupons>>(mActivity) {
                    @Override
                    public void onResponseCallback(JSONObject response, String resultCode) {

                    }

                    @Override
                    public void onNetCallback(ListModel<Coupons> couponsListModel) {
                        // Rows change only when the result is "1200". Page 1 clears them first,
                        // and page 2 adds up to ten rows after the first ten.
                        if ("1200".equals(couponsListModel.getResult())) {
                            if (page == 1) {
                                mAdapter.clear();
                            }
                            mAdapter.addAll(couponsListModel.getContent());
                            mAdapter.notifyDataSetChanged();
                        }
                        // This cleanup runs after any response, whether or not the result code
                        // matched.
                        totalPage = couponsListModel.getTotalPage();
                        mRecyclerView.refreshComplete(10);
                        mActivity.dismissDialog();
                        isRefresh = false;
                        showEmptyView();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On an error the rows and totalPage stay as they were. The guard, dialog,
                        // refresh state and empty view are handled as on success.
                        super.onError(e);
                        isRefresh = false;
                        mActivity.dismissDialog();
                        mRecyclerView.refreshComplete(10);
                        showEmptyView();
                    }
                });
    }
}
