/*
 * Lists the user's store coupons page by page, with a button to get more coupons and a link to the
 * expired ones. Its state and hooks come from BaseCouponsFragment. reloadData fetches the current
 * page from getShopCouponsList, and the callbacks fill mAdapter. The refresh event named in
 * onEventHandle calls onRefresh, so another screen can make this list load again.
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
 * 优惠券，商家优惠券
 */
public class StoreCouponsFragment extends BaseCouponsFragment implements View.OnClickListener {

    @Override
    protected void setBottomView(TextView msg, Button goCoupons) {
        msg.setText("没有商家优惠券 | 查看过期优惠券 >>");
        msg.setOnClickListener(this);
        // Here the button is shown and opens the get-coupons screen through
        // CouponsActivity.jumpGetCoupons. The message text links to the expired coupons.
        goCoupons.setVisibility(View.VISIBLE);
        goCoupons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CouponsActivity.jumpGetCoupons(mActivity);
            }
        });

    }

    @Override
    protected void setEmptyView(TextView view, Button goCoupons) {
        view.setText("没有商家优惠券 | 查看过期优惠券 >>");
        view.setOnClickListener(this);
        // Only the listener is set here; the button's visibility is left as it was.
        goCoupons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CouponsActivity.jumpGetCoupons(mActivity);
            }
        });
    }

    @Override
    protected CouponsListAdapter getCouponsAdapter() {
        // This fragment passes mode 1 to the adapter, where the other three fragments pass 0, 2
        // and 3.
        return new CouponsListAdapter(1, mActivity);
    }

    @Override
    public void onClickOverdueText() {
        Intent intent = new Intent(mActivity, CouponsOverdueActivity.class);
        startActivity(intent);
    }

    @Override
    public void reloadData() {
        // This guard stops a second request while one is pending. The flag goes back to false only
        // in onNetCallback or onError.
        if (isRefresh) {
            return;
        }
        // The dialog shows only when the first page loads.
        if (page == 1) {
            mActivity.showDialog();
        }
        isRefresh = true;
        // The request is type 0 with a page size of 10. The type 2 request to the same endpoint is
        // made by StoreOverdueCouponsFragment.
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", Utils.getUserId(mActivity));
        params.put("type", "0");
        params.put("pageNum", page + "");
        params.put("pageSize", 10 + "");
        // Network work runs on io and the results arrive on the main thread.
        RetrofitUtil.Api().getShopCouponsList(RetrofitUtil.produceParams(params)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ListModel<Coupons>>(mActivity) {
                    @Override
                    public void onResponseCallback(JSONObject response, String resultCode) {

                    }

                    @Override
                    public void onNetCallback(ListModel<Coupons> couponsListModel) {
                        // Rows change only on "1200". Page 1 clears the list first, and any other
                        // page appends up to ten rows.
                        if ("1200".equals(couponsListModel.getResult())) {
                            if (page == 1) {
                                mAdapter.clear();
                            }
                            mAdapter.addAll(couponsListModel.getContent());
                            mAdapter.notifyDataSetChanged();
                        }
                        // This cleanup runs on every response. It updates totalPage, ends the
                        // refresh, closes the dialog, clears isRefresh and shows the empty view
                        // when it applies.
                        totalPage = couponsListModel.getTotalPage();
                        mRecyclerView.refreshComplete(10);
                        mActivity.dismissDialog();
                        isRefresh = false;
                        showEmptyView();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On an error the existing rows are kept. The cleanup steps match the
                        // success path.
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
            // Both ids lead to onClickOverdueText.
            case R.id.tv_msg:
            case R.id.tv_go_overdue:
                onClickOverdueText();
                break;
        }
    }

    @Override
    public void onEventHandle(String eventAction) {
        // Only this one action string causes a reload; any other event is ignored.
        if ("com.ctrl.coupons_stroe_refresh".equals(eventAction)) {
            onRefresh();
        }
    }
}
