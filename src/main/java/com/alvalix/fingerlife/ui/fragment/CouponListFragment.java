/*
 * Shows a paged list of coupons for one category and lets a logged-in user claim the coupons
 * behind a row. The category comes from the "state" argument set by newInstance and read in
 * onCreate. requestListData sends it with mCurrentPage and rowCountPerPage over Retrofit on the io
 * scheduler and handles the reply on the main thread, replacing the list on page 1 and appending
 * on later pages. A claim click either opens login or posts that row's coupon set ids through
 * ZApplication.useHttp. That reply comes back to onSuccess or onFailure here and, on result
 * "1600", opens a CouponDialog with the count and face value.
 */
package com.alvalix.fingerlife.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.util.RecyclerViewStateUtils;
import com.github.jdsjlzx.view.LoadingFooter;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.CouponAdapter;
import com.alvalix.fingerlife.dialog.CouponDialog;
import com.alvalix.fingerlife.dialog.ShopCouponDialog;
import com.alvalix.fingerlife.entity.Coupon;
import com.alvalix.fingerlife.entity.CouponCenterList;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.BaseLinearLayoutManager;
import com.alvalix.fingerlife.ui.ShopActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.ui.error.ErrorLayout;
import com.alvalix.fingerlife.ui.news.login.LoginNewsActivity;
import com.alvalix.fingerlife.utils.HttpRequesterUtil;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.utils.webutils.BaseSubscriber;
import com.alvalix.fingerlife.utils.webutils.RetrofitUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements HttpResponse so that the claim request started in getShopCoupon reports back to
 * onSuccess, onFailure and dataError on this fragment.
 */
public class CouponListFragment extends BaseFragment implements BaseFragment.OnFragmentInteractionListener, HttpResponse {
    /**
     * Not assigned; newInstance builds and returns a local instance.
     */
    private static CouponListFragment fragment;
    private final static String TAG = "alvalix";
    @BindView(R.id.fragment_recycle_coupon)
    LRecyclerView mRecyclerView_coupon;
    /**
     * Set on each claim click and read again in onSuccess after the reply arrives, to pick the row
     * whose face value and cafeteria id go into the dialog.
     */
    public int childindex;
    private CouponAdapter mAdapter;
    @BindView(R.id.error_layout)
    ErrorLayout mErrorLayout;
    /**
     * One-based page number. Refresh resets it to 1, load more raises it by one, and a network
     * error on a later page lowers it again.
     */
    private int mCurrentPage = 1;
    private int rowCountPerPage = 10; //每次请求要显示的行
    private int parentRowCountPerPage = 0; //父界面获得的返回行数
    /**
     * Updated from each response whose result is "1600". It stays 0 until then, so a load more
     * before the first reply goes straight to the no-more state.
     */
    private int totalPage = 0;
    /**
     * All rows loaded so far. The same list is handed to the adapter through setDataList, and the
     * positions from click callbacks index into it.
     */
    public List<CouponCenterList.CouponListBean> ArrayList = new ArrayList<>();
    private Context context;
    private CouponDialog couponDialog;
    private String categoryType;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    /**
     * Coupon set ids of the last clicked row. A new list is created after each non-empty page,
     * refilled on each click and cleared after a successful claim.
     */
    private ArrayList<String> list1;

    public static CouponListFragment newInstance(String categoryType) {

        CouponListFragment fragment = new CouponListFragment();

        Bundle bundle = new Bundle();
        bundle.putString("state", categoryType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments set by newInstance; getArguments() is used without a null check.
        categoryType = getArguments().getString("state");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is inflated once and kept, so a view recreated later reuses the same
        // hierarchy.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_coupon, container, false);

        }
        // Fills mRecyclerView_coupon and mErrorLayout through CouponListFragment_ViewBinding, so
        // binding has to come before any use of them below.
        ButterKnife.bind(this, rootView);
        context = getActivity();
        // The error layout state is picked before mAdapter is assigned below. Type 4 is used when
        // an adapter is left from an earlier view; otherwise requestDataIfViewCreated returns
        // true, so type 2 is set and a request starts.
        if (mAdapter != null) {
            mErrorLayout.setErrorType(4);
        } else if (requestDataIfViewCreated()) {
            mErrorLayout.setErrorType(2);
            requestListData();
        } else {
            mErrorLayout.setErrorType(4);

        }
        mAdapter = new CouponAdapter(getActivity());
        mRecyclerView_coupon.setLayoutManager(new BaseLinearLayoutManager(getActivity()));
        mRecyclerView_coupon.setRefreshProgressStyle(22);
        mRecyclerView_coupon.setHeaderViewColor(R.color.red, R.color.tv_hintColor, android.R.color.white);
        mRecyclerView_coupon.setFooterViewColor(R.color.red, R.color.tv_hintColor, android.R.color.white);

        // The wrapper adds the header and footer rows, so list changes are announced on
        // mLRecyclerViewAdapter rather than on mAdapter.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);
        mRecyclerView_coupon.setAdapter(mLRecyclerViewAdapter);
        mRecyclerView_coupon.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView_coupon.setHasFixedSize(true);

        onRefresh();

        mRecyclerView_coupon.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Going back to page 1 makes onNext clear the list before adding the new rows.
                mCurrentPage = 1;
                LLog.w(TAG, "zzzzzzzzzzzz");
                CouponListFragment.this.requestListData();
            }
        });
        mRecyclerView_coupon.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Example: with totalPage 3, load more on page 3 makes it 4, which is above 3, so
                // the footer shows no more and mCurrentPage stays 4 until a refresh.
                mCurrentPage += 1;
                if (mCurrentPage <= totalPage) {
                    RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView_coupon, rowCountPerPage, LoadingFooter.State.Loading, null);
                    CouponListFragment.this.requestListData();
                } else {
                    mRecyclerView_coupon.setNoMore(true);
                    RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView_coupon, rowCountPerPage, LoadingFooter.State.Normal, null);
                }
            }
        });

        mAdapter.setSendClickLitener(new CouponAdapter.SendClickLitener() {
            @Override
            public void sendClickLitener(int childPosition) {
                childindex = childPosition;
                UserInfo info = Utils.getUserLogin(getActivity());
                // A null user, a null id or an empty id sends the user to login, and no claim
                // request is made.
                if (info == null || info.getUserId() == null || info.getUserId().toString().length() <= 0) {
                    startActivity(new Intent(getActivity(), LoginNewsActivity.class));
                    return;
                } else {

                    // The row's couponSetId is split on commas, so "12,15" gives the two ids "12"
                    // and "15" for the claim.
                    List<String> list = Arrays.asList(ArrayList.get(childindex).getCouponSetId().split(","));
                    LLog.d("");
                    list1.clear();
                    list1.addAll(list);
                    getShopCoupon(info.getUserId(), ArrayList.get(childPosition).getCafeteriaId(), list1);
                }
            }
        });
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSwitchPagerFragment(int arg0) {

    }

    @Override
    public void noticeFragmentRefresh() {

    }

    private ArrayList<String> list = new ArrayList<>();


    /**
     * Builds the page request; userId is sent as "" when nobody is logged in, so the list still
     * loads for guests.
     */
    private void requestListData() {
        UserInfo info = Utils.getUserLogin(getActivity());
        HashMap<String, String> map = new HashMap<>();
        map.put("categoryType", categoryType);
        map.put("pageNum", mCurrentPage + "");
        map.put("pageSize", rowCountPerPage + "");
        map.put("userId", info != null ? info.getUserId() : "");
        LLog.w(TAG, map + "");

        /**
         * <p>优惠卷中心列表</p>
         * Params:<br>
         * categoryType：优惠卷类型<br>
         * pageNum：第几页<br>
         * pageSize：页面大小<br>
         * userId：用户ID
         * */
        RetrofitUtil.Api().couponCenterList(RetrofitUtil.produceParams(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<CouponCenterList>((BaseActivity) context) {
                    @Override
                    public void onResponseCallback(JSONObject response, String resultCode) {

                    }

                    @Override
                    public void onNext(CouponCenterList couponCenterList) {
                        super.onNext(couponCenterList);

                        // Only result "1600" updates totalPage or the list. Any other code just
                        // resets the footer.
                        if (TextUtils.equals("1600", couponCenterList.getResult())) {
                            totalPage = couponCenterList.getTotalPage();
                            // 获得返回的数据
                            if (couponCenterList.getCouponList() != null && couponCenterList.getCouponList().size() > 0) {

                                // A non-empty page: page 1 replaces the list and later pages
                                // append to it, and parentRowCountPerPage records this page's
                                // size.
                                mErrorLayout.setErrorType(4);
                                // 判断是否是第一次请求，是的话需要清除原有列表的所有内容；
                                if (mCurrentPage == 1) {
                                    ArrayList.clear();
                                }

                                parentRowCountPerPage = couponCenterList.getCouponList().size();
                                ArrayList.addAll(couponCenterList.getCouponList());

                                mAdapter.setDataList(ArrayList);
                                mLRecyclerViewAdapter.notifyDataSetChanged();
                                list1 = new ArrayList<>();


                            } else {
                                // An empty page 1 clears the list, while an empty later page
                                // leaves the rows already shown.
                                if (mCurrentPage == 1)// 首页请求
                                {

                                    if (ArrayList == null) {
                                        ArrayList = new java.util.ArrayList<>();
                                    }
                                    mErrorLayout.setErrorType(4);
                                    ArrayList.clear();
                                    mAdapter.setDataList(ArrayList);
                                    mLRecyclerViewAdapter.notifyDataSetChanged();
                                    RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView_coupon, rowCountPerPage, LoadingFooter.State.Normal, null);

                                }
                            }
                        } else {

                            RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView_coupon, rowCountPerPage, LoadingFooter.State.Normal, null);

                        }
                        // Every reply ends the header or footer animation. If the adapter then
                        // holds no items, error type 7 is shown.
                        mRecyclerView_coupon.refreshComplete(rowCountPerPage);
                        if (mAdapter.getItemCount() < 1) {
                            mErrorLayout.setErrorType(7);
                        }
                    }

                    @Override
                    public void onNetError(Throwable e) {
                        super.onNetError(e);
                        // 关闭正在加载动画
                        executeOnLoadFinish();
                        mRecyclerView_coupon.refreshComplete(rowCountPerPage);

                        // On page 1 the error layout shows type 1. On a later page the page number
                        // is rolled back, so a failure on page 3 leaves it at 2 and the next load
                        // more asks for page 3 again.
                        if (mCurrentPage == 1) {
                            mErrorLayout.setErrorType(1);
                        } else {
                            mCurrentPage--;
                            mErrorLayout.setErrorType(4);
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                });
    }


    /**
     * Does the same as the pull-to-refresh listener, and is also called after the claim dialog is
     * closed.
     */
    private void onRefresh() {
        mCurrentPage = 1;
        LLog.w(TAG, "zzzzzzzzzzzz");
        CouponListFragment.this.requestListData();
    }


    private boolean requestDataIfViewCreated() {
        return true;
    }

    /**
     * 刷新结束
     */
    private void setSwipeRefreshLoadedState() {
        // Skips the reset when the views are not bound yet.
        if (mRecyclerView_coupon != null) {
            mRecyclerView_coupon.refreshComplete(rowCountPerPage);
            RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView_coupon, rowCountPerPage, LoadingFooter.State.Normal, null);
        }
    }

    /**
     * 上拉刷新或加载更多结束
     */
    private void executeOnLoadFinish() {
        setSwipeRefreshLoadedState();
    }


    /**
     * 领取优惠券
     */
    private void getreceiveShopCoupon(String couponsetid, final int childPosition, String userid, String cafeteriaId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("couponSetId", couponsetid);
        map.put("userId", userid);
        map.put("cafeteriaId", cafeteriaId);
        /**
         * 领取优惠券
         * Parmas:<br>
         * couponSetId：优惠券ID<br>
         * userId：用户ID<br>
         * cafeteriaId：店家ID
         * */
        RetrofitUtil.Api().receiveShopCoupon(RetrofitUtil.produceParams(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>((BaseActivity) context) {
                    @Override
                    public void onResponseCallback(JSONObject response, String resultCode) {
                        LLog.w("123456", "" + response);
                        if (TextUtils.equals("1600", resultCode)) {
                            EventBus.getDefault().post("com.ctrl.coupons_stroe_refresh");
                          ArrayList.get(childPosition).setGotake("1");

                            mAdapter.getDataList().set(childPosition, ArrayList.get(childPosition));
                            mLRecyclerViewAdapter.notifyItemChanged(mLRecyclerViewAdapter.getAdapterPosition(false, childPosition), "jdsjlzx");

                        } else {
                            // Shows the server's "error" text; if that field is missing, the
                            // JSONException is only printed and no message appears.
                            try {
                                Utils.toastError(getActivity(), response.getString("error"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onNetError(Throwable e) {
                        super.onNetError(e);
                    }
                });
    }


    /**
     * 提示金券状态框
     */
    private void showHintcouponDialog(String content,final String cafeteriaId) {
        // The dialog is built again for each claim, so its text and the cafeteria id captured for
        // "use" come from the current claim.
        if (couponDialog != null) {
            couponDialog.dismiss();
            couponDialog = null;
        }
        if (couponDialog == null) {
            // Makes the "use" text open ShopActivity with the claim's cafeteriaId and finish the
            // host activity.
            couponDialog = new CouponDialog(getActivity(), content, new CouponDialog.MakeLinstern() {

                @Override
                public void makeup(TextView tv_makeup) {

                    tv_makeup.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // 去使用
                            Intent intent = new Intent(getActivity(), ShopActivity.class);
                            intent.putExtra("cafeteriaId", cafeteriaId);
                            startActivity(intent);
                            getActivity().finish();
                        }
                    });

                }

                @Override
                public void Clse(ImageView close) {
                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Closing reloads from page 1 so the list shows the state after the
                            // claim.
                            couponDialog.dismiss();
                            onRefresh();
                        }
                    });

                }
            });

        }
        couponDialog.show();
        // Stops a touch outside the dialog from closing it, so only the two callbacks above end
        // it.
        couponDialog.setCanceledOnTouchOutside(false);

    }


    /**
     * The claim URL is passed both as the address and as the action tag, which is how onSuccess
     * recognises this reply. If building the request throws, the exception is only printed and no
     * callback follows.
     */
    private void getShopCoupon(String userId, String cafeteriaId, ArrayList<String> list) {
        LLog.d(userId);
        try {
            ZApplication.useHttp(
                    getActivity(),
                    HttpRequesterUtil.getShopCoupon(userId, cafeteriaId, list),
                    "http://www.shop-server.example/street/receiveShopCoupon",
                    new HttpResponseHandler("http://www.shop-server.example/street/receiveShopCoupon",
                            this, getActivity()));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String action) {
        // Closes the loading dialog and shows a generic server error for any failed request.
        dismissDialog();
        Utils.toastError(getActivity(),
                R.string.server_exception);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response, int result,
                          String action) {
        LLog.i(TAG, response.toString());
        // Only the claim action is handled; dismissDialog below runs for every action.
        if (action.equals("http://www.shop-server.example/street/receiveShopCoupon")) {

            String resultCode = response.optString("result");
            LLog.d("【领取优惠券】===--->   ", response.toString());
            if (resultCode.equals("1600")) {
                // Clearing list1 here means the next click refills it from scratch.
                list1.clear();
                List<Coupon> couponList = optShopCoupon(response);

                // optShopCoupon returns null when couponInfoList is missing or empty, and then no
                // dialog is shown.
                if (couponList != null) {
                    // Example: two returned coupons on a row with face value 5 give "2张5元代金券领取成功".
                    showHintcouponDialog(couponList.size() + "张" + ArrayList.get(childindex).getFacevalue() + "元代金券领取成功",
                            ArrayList.get(childindex).getCafeteriaId());
                }
            } else {
                try {
                    Utils.toastError(getActivity(), response.getString("error"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        dismissDialog();

    }

    @Override
    public void dataError(int result, JSONObject response) {
    }

    /**
     * 获取优惠券；
     */
    private List<Coupon> optShopCoupon(JSONObject response) {
        List<Coupon> couponList = null;
        if (response != null) {
            JSONArray array = response.optJSONArray("couponInfoList");
            if (array != null && array.length() > 0) {
                couponList = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.optJSONObject(i);
                    Coupon coupon = new Coupon();
                    coupon.setMincharge(obj.optInt("mincharge"));
                    coupon.setFacevalue(obj.optInt("facevalue"));
                    coupon.setCouponName(obj.optString("couponName"));
                    coupon.setCouponsNo(obj.optString("couponsNo"));
                    coupon.setEndTime(obj.optString("endTime"));
                    couponList.add(coupon);
                }
            }
        }
        return couponList;
    }


    private ShopCouponDialog shopCouponDialog;

    /**
     * The dialog is created only on the first call. Later calls show that same instance again with
     * the list it was built with.
     */
    private void showHintDialog(List<Coupon> couponList) {
        LLog.w("2", "22222222222222222222");
        if (shopCouponDialog == null) {
            shopCouponDialog = new ShopCouponDialog(getActivity(), couponList, new ShopCouponDialog.MakeLinstern() {

                @Override
                public void makeup(TextView tv_makeup) {
                }

                @Override
                public void Clse(ImageView close) {
                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            shopCouponDialog.dismiss();

                        }
                    });

                }
            });

        }
        LLog.w("3", "33333333333333333333333");
        shopCouponDialog.show();
        shopCouponDialog.setCanceledOnTouchOutside(false);

    }
}
