/*
 * Shows one category of recommended items as a paged, pull-to-refresh list, with the category flag
 * taken from the "state" argument. onCreateView reuses the inflated root view and wires the list
 * adapter, its listeners and the scroll handling, and it starts the first load only when no
 * adapter exists yet. requestCommonListData fetches the page held in mCurrentPage off the main
 * thread and delivers the result on the main thread. On a successful fetch the page is appended to
 * foodArrayList, or replaces it on page 1. Paging, item clicks and the favourite toggle all index
 * into that one shared list. The host activity must be a MainTabActivity and a BaseActivity,
 * because both casts fail otherwise.
 */
package com.alvalix.fingerlife.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.apkfuns.logutils.LogUtils;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.util.RecyclerViewStateUtils;
import com.github.jdsjlzx.view.LoadingFooter;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.CommendAdapter_new3;
import com.alvalix.fingerlife.constants.AppHolder;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.entity.newCommendListBean;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.BaseLinearLayoutManager;
import com.alvalix.fingerlife.ui.MainTabActivity;
import com.alvalix.fingerlife.ui.common.ActivitiesWebViewActivity;
import com.alvalix.fingerlife.ui.common.CommendDetailActivity;
import com.alvalix.fingerlife.ui.common.HomeSearchInitActivity;
import com.alvalix.fingerlife.ui.error.ErrorLayout;
import com.alvalix.fingerlife.ui.news.login.LoginNewsActivity;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.utils.webutils.BaseSubscriber;
import com.alvalix.fingerlife.utils.webutils.RetrofitUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 最新推荐列表Fragment
 *
 */
public class childrenMaincommendFragment extends BaseFragment {
    private static childrenMaincommendFragment fragment;
    private MainTabActivity activity;
    private Context context;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    @BindView(R.id.recycler_view)
    LRecyclerView mRecyclerView;
    @BindView(R.id.error_layout)
    ErrorLayout mErrorLayout;
    @BindView(R.id.head_fragment)
    LinearLayout headfragment;
    @BindView(R.id.top_btn)
    Button toTopBtn;
    @BindView(R.id.tv_error_layout)
    TextView tvErrorLayout;
    private CommendAdapter_new3 mListAdapter;
    /**
     * Page number sent as pageNo, starting at 1. A pull-to-refresh resets it to 1, and a load-more
     * increments it before the request is sent.
     */
    private int mCurrentPage = 1;
    private int rowCountPerPage = 10;// 每页显示的条数
    /**
     * 当前页面的数据的条数
     */
    private int parentRowCountPerPage = 0;
    /**
     * Single source of truth for clicks and favourites: positions from the adapter are used
     * directly as indexes into this list, so it must stay in the same order as the adapter's data.
     */
    public List<newCommendListBean.NewListBean.ListBean> foodArrayList = new ArrayList<>();
    private String categoryId;
    /**
     * Total page count reported by the server, compared against mCurrentPage to decide whether
     * another page exists.
     */
    private int allpages;
    private int totalPage;

    public static childrenMaincommendFragment newInstance(String state) {
        // The new instance is local, not kept in the static field; the category flag travels in
        // the arguments under "state".
        childrenMaincommendFragment fragment = new childrenMaincommendFragment();
        Bundle bundle = new Bundle();
        bundle.putString("state", state);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must have been set, as newInstance does, or getArguments() returns null here
        // and this call throws.
        categoryId = getArguments().getString("state");
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        activity = (MainTabActivity) getActivity();
        // The root view is inflated only once and reused when the fragment's view is recreated, so
        // list state survives a return to this tab.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_maincommend, container, false);
        }
        ButterKnife.bind(this, rootView);
        context = getActivity();
        // The adapter is still null only on the first call. This branch therefore fires the
        // initial request once, and on later view recreations it only resets the error layout
        // without reloading.
        if (mListAdapter != null) {
            mErrorLayout.setErrorType(4);
        } else {
            // 第一次进入页面时初始化加载进度条
            if (requestDataIfViewCreated()) {
                mErrorLayout.setErrorType(2);
                onRefresh();
            } else {
                mErrorLayout.setErrorType(4);
            }
        }
        // A new adapter is built each time, but foodArrayList outlives it, so already loaded items
        // are handed back instead of being fetched again.
        mListAdapter = new CommendAdapter_new3(getActivity());
        if (!foodArrayList.isEmpty()) {
            mListAdapter.setDataList(foodArrayList);
        }
        mRecyclerView.setLayoutManager(new BaseLinearLayoutManager(getActivity()));
        mRecyclerView.setRefreshProgressStyle(23);
        mRecyclerView.setHeaderViewColor(R.color.red, R.color.tv_hintColor, android.R.color.white);
        mRecyclerView.setFooterViewColor(R.color.red, R.color.tv_hintColor, R.color.white);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mListAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setHasFixedSize(true);
        //设置是否可以加载更多
        mRecyclerView.setLoadMoreEnabled(true);
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh always restarts from page 1, which makes onNext clear the old
                // items before adding the new ones.
                mCurrentPage = 1;
                requestCommonListData();
            }
        });
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Example: with 10 rows on the last page, allpages = 3 and mCurrentPage = 2, page
                // 3 is requested. With mCurrentPage = 3, or with only 7 rows on the last page, the
                // footer shows no more instead.
                if (parentRowCountPerPage == 10 && allpages != mCurrentPage) {
                    mCurrentPage += 1;
                    RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, 10, LoadingFooter.State.Loading, null);
                    requestCommonListData();
                } else {
                    mRecyclerView.setNoMore(true);
                }
            }
        });


        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // Position indexes foodArrayList directly. This relies on the list holding exactly
                // the items the adapter shows.
                String itemtype = foodArrayList.get(position).getItemType();
                String codeId = foodArrayList.get(position).getId();
                String item_value = foodArrayList.get(position).getItemValue();
                String title = foodArrayList.get(position).getTitle();
                // A guest who taps an item whose value contains "/act/rech" is sent to login
                // instead of the target page. Every other item opens without a login check.
                if (TextUtils.isEmpty(Utils.getUserLogin(getActivity()).getUserId()) && !TextUtils.isEmpty(item_value) && item_value.contains("/act/rech")) {
                    Intent intent = new Intent(mActivity, LoginNewsActivity.class);
                    startActivity(intent);
                } else {
                    LogUtils.d("clickimageVieworiginal = " + itemtype + ";;" + position);
                    // Item types "3" and "2" open the item value as a URL in a web view without a
                    // title bar. The two branches pass identical extras, and a null value falls
                    // through to the detail screen.
                    if (TextUtils.equals(itemtype, "3") && item_value != null) {
                        Intent intent = new Intent(getActivity(),
                                ActivitiesWebViewActivity.class);
                        intent.putExtra("url", item_value);
                        intent.putExtra("isTitleBarShown", false);
                        intent.putExtra("title", title);
                        startActivity(intent);
                    } else if (TextUtils.equals(itemtype, "2") && item_value != null) {
                        Intent intent = new Intent(getActivity(), ActivitiesWebViewActivity.class);
                        intent.putExtra("url", item_value);
                        intent.putExtra("isTitleBarShown", false);
                        intent.putExtra("title", title);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(),
                                CommendDetailActivity.class);
                        intent.putExtra("itemtype", itemtype);
                        intent.putExtra("codeId", codeId);
                        intent.putExtra("show_type", String.valueOf(foodArrayList.get(position).getShowType()));
                        UserInfo info = Utils.getUserLogin(getActivity());
                        // When the signed-in user is the item's author, only a "hide" flag is
                        // sent. Otherwise the author's id and avatar are passed so the detail
                        // screen can show them.
                        if (TextUtils.equals(info.getUserId(), foodArrayList.get(position).getMediaId())) {
                            intent.putExtra("hide", "hide");
                        } else {
                            intent.putExtra("mediaId", foodArrayList.get(position).getMediaId());
                            intent.putExtra("avatar", foodArrayList.get(position).getAvatar());
                        }
                        // Show type 4 carries a video URL and cover image. Every other type passes
                        // empty strings, so the detail screen always receives both extras.
                        if (foodArrayList.get(position).getShowType() == 4) {
                            intent.putExtra("video_url", foodArrayList.get(position).getVideoUrl());
                            intent.putExtra("video_img", foodArrayList.get(position).getVideoImg());
                            if (TextUtils.equals(info.getUserId(), foodArrayList.get(position).getMediaId())) {
                                intent.putExtra("hide", "hide");
                            } else {
                                intent.putExtra("mediaId", foodArrayList.get(position).getMediaId());
                                intent.putExtra("avatar", foodArrayList.get(position).getAvatar());
                            }
                        } else {
                            intent.putExtra("video_url", "");
                            intent.putExtra("video_img", "");
                        }
                        startActivity(intent);
                    }


                }

            }
        });
        mListAdapter.setCollecClickLitener(new CommendAdapter_new3.CollecClickLitener() {
            @Override
            public void collecClickLitener(int childPosition) {
                UserInfo info = Utils.getUserLogin(getActivity());
                // A favourite needs a non-empty user id. A missing user info or a blank id sends
                // the user to login instead.
                if (info != null && info.getUserId() != null && info.getUserId().toString().length() > 0) {
                    collection(info.getUserId(), foodArrayList.get(childPosition).getId(), childPosition);
                } else {
                    Intent intent = new Intent(getActivity(),
                            LoginNewsActivity.class);
                    startActivity(intent);
                }

            }
        });
        mRecyclerView.setLScrollListener(new LRecyclerView.LScrollListener() {
            @Override
            public void onScrollUp() {

                // Both scroll directions hide the back-to-top button, but only if it is visible,
                // so the hide animation does not replay on every scroll event.
                if (toTopBtn.getVisibility() == View.VISIBLE) {
                    toTopBtn.setVisibility(View.GONE);
                    animate(toTopBtn, R.anim.floating_action_button_hide);
                }
            }

            @Override
            public void onScrollDown() {
                if (toTopBtn.getVisibility() == View.VISIBLE) {
                    toTopBtn.setVisibility(View.GONE);
                    animate(toTopBtn, R.anim.floating_action_button_hide);
                }

            }

            @Override
            public void onScrolled(int distanceX, int distanceY) {
                // 滑到顶部了
                if (distanceY == 0) {
                    toTopBtn.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScrollStateChanged(int state) {
            }
        });
        return rootView;


    }

    /**
     * {@link LRecyclerView}部分的显示与隐藏动画
     *
     * @param view
     * @param anim
     */
    private void animate(View view, int anim) {
        // A resource id of 0 means no animation, and it is skipped instead of being passed to
        // loadAnimation.
        if (anim == 0) {
            return;
        }
        Animation animation = AnimationUtils.loadAnimation(
                view.getContext(), anim);
        view.startAnimation(animation);
    }


    /**
     * 获取最新推荐列表数据
     */
    public void requestCommonListData() {
        Utils.getUserLogin(getActivity());
        activity.showDialog();
        HashMap<String, String> map = new HashMap<>();
        // The current city code is used when one is set. Otherwise the fixed code "370100" is sent
        // so the request always has a city.
        if (AppHolder.getInstance() != null && AppHolder.getInstance().currentCity != null) {
            map.put("cityId", AppHolder.getInstance().currentCity.getCode());
        } else {
            map.put("cityId", "370100");
        }
        // The page size is hard-coded as "10", which matches the check of parentRowCountPerPage ==
        // 10 in the load-more listener.
        map.put("pageNo", mCurrentPage + "");
        map.put("pageSize", "10");
        map.put("flag", categoryId);
        LLog.w("alvalix", "" + map);
        // The request runs on the IO scheduler and the callbacks run on the main thread, so the UI
        // and foodArrayList are only touched from the main thread.
        RetrofitUtil.Api2().getnewcommedList(map).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<newCommendListBean>((BaseActivity) context) {
            @Override
            public void onResponseCallback(JSONObject response, String resultCode) {
                LLog.w("alvalix", "" + response);
            }

            @Override
            public void onNext(newCommendListBean commendListBean) {
                super.onNext(commendListBean);
                LLog.w("alvalix", commendListBean.getCode());
                if (TextUtils.equals("0", commendListBean.getCode())) {
                    if (commendListBean.getNewList().getList() != null && commendListBean.getNewList().getList().size() > 0) {
                        mErrorLayout.setErrorType(4);
                        // On page 1 the old items are dropped before appending, so a refresh
                        // replaces the list while later pages extend it.
                        if (mCurrentPage == 1) {
                            foodArrayList.clear();
                        }
                        // The size and page count are recorded before appending. They are the
                        // values the next load-more check reads.
                        parentRowCountPerPage = commendListBean.getNewList().getList().size();
                        allpages = commendListBean.getNewList().getPages();
                        foodArrayList.addAll(commendListBean.getNewList().getList());

                        mListAdapter.setDataList(foodArrayList);
                        mListAdapter.notifyDataSetChanged();
                        mLRecyclerViewAdapter.notifyDataSetChanged();
                    } else {
                        // An empty result on page 1 clears the list and disables load-more. An
                        // empty later page leaves the existing items untouched.
                        if (mCurrentPage == 1) {
                            if (foodArrayList == null) {
                                foodArrayList = new ArrayList<>();
                            }
                            mErrorLayout.setErrorType(4);
                            foodArrayList.clear();
                            mRecyclerView.setNoMore(true);
                            mListAdapter.setDataList(foodArrayList);
                            mListAdapter.notifyDataSetChanged();
                        }
                        mRecyclerView.refreshComplete(rowCountPerPage);
                    }
                } else {
                    mRecyclerView.refreshComplete(rowCountPerPage);
                }
                activity.dismissDialog();
                mRecyclerView.refreshComplete(rowCountPerPage);
            }

            @Override
            public void onNetError(Throwable e) {
                super.onNetError(e);
                executeOnLoadFinish();
                activity.dismissDialog();
                // A failed first page shows the error layout. A failed later page steps
                // mCurrentPage back, undoing the increment from load-more so the same page is
                // retried next time.
                if (mCurrentPage == 1) {
                    mErrorLayout.setErrorType(1);
                    mRecyclerView.refreshComplete(rowCountPerPage);
                } else {
                    mCurrentPage--;
                    mErrorLayout.setErrorType(4);
                    mRecyclerView.refreshComplete(rowCountPerPage);
                    mListAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 收藏
     *
     * @param id
     */
    private void collection(String id, String itemid, final int childPosition) {

        HashMap<String, String> map = new HashMap<>();
        map.put("userId", id);
        map.put("cafeteriaId", "");
        map.put("type", "2");
        map.put("cateType", "");
        map.put("itemId", itemid);
        RetrofitUtil.Api().addcollection(RetrofitUtil.produceParams(map)).
                subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new BaseSubscriber<ResponseBody>((BaseActivity) context) {
                    @Override
                    public void onResponseCallback(JSONObject response, String resultCode) {
                        LLog.w("123456", "" + response);
                        // Result code "1700" reports the item as favourited and "1703" as
                        // un-favourited. Any other code shows the server's "error" text.
                        if (resultCode.equals("1700")) {
                            Utils.toastError(getActivity(), "收藏成功");
                        } else if (resultCode.equals("1703")) {
                            Utils.toastError(getActivity(), "取消收藏");
                        } else {
                            Utils.toastError(getActivity(), response.optString("error"));
                        }
                        // The adapter's entry at childPosition is set from foodArrayList, which
                        // assumes both lists have the same length and order.
                        mListAdapter.getDataList().set(childPosition, foodArrayList.get(childPosition));
                        // getAdapterPosition(false, childPosition) maps the data index to the
                        // wrapper adapter's position, accounting for its header. The payload makes
                        // this a partial rebind of one row instead of a full refresh.
                        mLRecyclerViewAdapter.notifyItemChanged(mLRecyclerViewAdapter.getAdapterPosition(false, childPosition), "jdsjlzx");
                    }
                });
    }

    private void setSwipeRefreshLoadedState() {
        if (mRecyclerView != null) {
            mRecyclerView.refreshComplete(rowCountPerPage);
        }
    }

    private void executeOnLoadFinish() {
        setSwipeRefreshLoadedState();
    }

    private boolean requestDataIfViewCreated() {
        return true;
    }

    @Override
    public void onEventHandle(String action) {
        // Only this action string triggers a reload from page 1. Every other event is ignored.
        if ("com.ctrl.commen_refresh".equals(action)) {
            onRefresh();
        }
    }


    @OnClick(R.id.tv_error_layout)
    public void onViewClicked() {
        // Tapping the error layout text opens the search start screen with category "0", an empty
        // belong value and search type "sy".
        Intent intent = new Intent(getActivity(), HomeSearchInitActivity.class);
        intent.putExtra("category", "0");
        intent.putExtra("belong", "");
        intent.putExtra("searchType", "sy");
        startActivity(intent);

    }

    /**
     * 下拉刷新
     */
    private void onRefresh() {
        // Resetting to page 1 before requesting makes onNext clear the list, the same as the
        // pull-to-refresh listener does.
        mCurrentPage = 1;
        requestCommonListData();
    }
}
