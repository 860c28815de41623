/*
 * Shows a paged, pull-to-refresh list of items in an LRecyclerView, loading pages of ten from the
 * server, and opens a web page, the login screen or a detail screen when an item is tapped.
 * onCreateView wires up the adapter and listeners and starts the first load. Refresh, load-more
 * and the refresh event all go through requestCommonListData, which reads mCurrentPage and
 * replaces or appends rows in foodArrayList. That one list is shared by the adapter, the item
 * click handler and the collect request, which all index it by position. parentRowCountPerPage is
 * set from each response and decides whether load-more asks for another page.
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
import com.alvalix.fingerlife.adapter.CommendAdapter_new;
import com.alvalix.fingerlife.constants.AppHolder;
import com.alvalix.fingerlife.entity.CommendListBean;
import com.alvalix.fingerlife.entity.UserInfo;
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
 * <p>
 * 点评主页
 **/
public class MaincommendFragment extends BaseFragment {
    /**
     * The views below are assigned by ButterKnife.bind in onCreateView and are null until it runs.
     */
    @BindView(R.id.recycler_view)
    LRecyclerView mRecyclerView;

    @BindView(R.id.error_layout)
    ErrorLayout mErrorLayout;

    @BindView(R.id.top_btn)
    Button toTopBtn;

    @BindView(R.id.head_fragment)
    LinearLayout headfragment;


    private Context context;

    /**
     * Zero-based page index sent as currentPage. Every refresh resets it to 0, load-more raises
     * it, and a network failure on a later page lowers it again.
     */
    private int mCurrentPage = 0;
    private int totalPage;
    /**
     * Passed to refreshComplete after each request. It equals the pageNum of 10 sent to the
     * server.
     */
    private int rowCountPerPage = 10;
    /**
     * Row count of the last non-empty page, or 0 after an empty page. For example, a response of 7
     * rows makes the next load-more call setNoMore(true) instead of requesting more.
     */
    private int parentRowCountPerPage = 0;

    /**
     * Holds every loaded row. A first-page response clears it and later pages append to it, and
     * item and collect clicks read rows from it by position.
     */
    public List<CommendListBean.ListBean> foodArrayList = new ArrayList<CommendListBean.ListBean>();
    private CommendAdapter_new mListAdapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private MainTabActivity activity;
    @BindView(R.id.tv_error_layout)
    TextView tvErrorLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be a MainTabActivity, because requests show and dismiss its dialog; any
        // other host makes this cast throw ClassCastException.
        activity = (MainTabActivity) getActivity();

        // An already set rootView is reused, so the layout is inflated only the first time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_maincommend, container, false);
        }
        // Binding must happen before any use of the bound fields, starting with mErrorLayout just
        // below.
        ButterKnife.bind(this, rootView);
        // The subscriber of each request later casts context to BaseActivity.
        context = getActivity();
        // mListAdapter survives while the fragment instance is kept, so a non-null adapter here
        // means data was already loaded and the error overlay is just hidden. It is replaced just
        // below, and the new adapter is given the kept list.
        if (mListAdapter != null) {
            mErrorLayout.setErrorType(4);
        } else {
            // requestDataIfViewCreated returns true, so a first creation always requests page 0
            // here. The result arrives on the main thread only after this method returns, so the
            // adapters built below already exist when onNext uses them.
            if (requestDataIfViewCreated()) {
                mErrorLayout.setErrorType(2);
                onRefresh();
            } else {
                mErrorLayout.setErrorType(4);
            }
        }

        // A new adapter is built on every view creation and given the same foodArrayList, so rows
        // loaded earlier show again at once.
        mListAdapter = new CommendAdapter_new(getActivity());
        mListAdapter.setDataList(foodArrayList);


        mRecyclerView.setLayoutManager(new BaseLinearLayoutManager(getActivity()));
        mRecyclerView.setRefreshProgressStyle(23);
        mRecyclerView.setHeaderViewColor(R.color.red, R.color.tv_hintColor, android.R.color.white);
        mRecyclerView.setFooterViewColor(R.color.red, R.color.tv_hintColor, R.color.white);

        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mListAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLoadMoreEnabled(true);

        // Pull-to-refresh starts again from page 0, and onNext then clears foodArrayList before
        // adding the new rows.
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                mCurrentPage = 0;
                requestCommonListData();
            }
        });
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                mCurrentPage++;
                // only a full previous page means more data may follow
                if (parentRowCountPerPage == 10) {
                    // The footer shows the loading state while the next page is requested.
                    RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, 10, LoadingFooter.State.Loading, null);
                    requestCommonListData();
                } else {
                    mRecyclerView.setNoMore(true);
                }
            }
        });
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                String itemtype = foodArrayList.get(position).getItem_type();
                String codeId = foodArrayList.get(position).getId();
                String item_value = foodArrayList.get(position).getItem_value();
                String title = foodArrayList.get(position).getTitle();
                // A guest (empty user id) tapping an item whose item_value contains "/act/rech" is
                // sent to login, and the item is not opened.
                if (TextUtils.isEmpty(Utils.getUserLogin(getActivity()).getUserId()) && !TextUtils.isEmpty(item_value) && item_value.contains("/act/rech")) {
                    Intent intent = new Intent(mActivity, LoginNewsActivity.class);
                    startActivity(intent);

                } else {
                    LogUtils.d("clickimageVieworiginal = " + itemtype + ";;" + position);
                    // Item types "3" and "2" with a non-null item_value both open item_value as a
                    // URL in ActivitiesWebViewActivity without a title bar. Any other type, or a
                    // null item_value, opens CommendDetailActivity.
                    if (TextUtils.equals(itemtype, "3") && item_value != null) {
                        Intent intent = new Intent(getActivity(), ActivitiesWebViewActivity.class);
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
                        Intent intent = new Intent(getActivity(), CommendDetailActivity.class);
                        intent.putExtra("itemtype", itemtype);
                        intent.putExtra("codeId", codeId);
                        intent.putExtra("show_type", String.valueOf(foodArrayList.get(position).getShow_type()));
                        intent.putExtra("hide", "hide");
                        // Only show_type 4 passes the video URL and image. Other show types pass
                        // empty strings, so both extras are always present.
                        if (foodArrayList.get(position).getShow_type() == 4) {
                            intent.putExtra("video_url", foodArrayList.get(position).getVideo_url());
                            intent.putExtra("video_img", foodArrayList.get(position).getVideo_img());
                        } else {
                            intent.putExtra("video_url", "");
                            intent.putExtra("video_img", "");
                        }
                        startActivity(intent);
                    }
                }
            }
        });
        mListAdapter.setCollecClickLitener(new CommendAdapter_new.CollecClickLitener() {
            @Override
            public void collecClickLitener(final int childPosition) {
                UserInfo info = Utils.getUserLogin(getActivity());
                // Collecting needs a logged-in user with a non-empty id. Otherwise the login
                // screen opens and no request is sent.
                if (info != null && info.getUserId() != null && info.getUserId().toString().length() > 0) {
                    collection(info.getUserId(), foodArrayList.get(childPosition).getId(), childPosition);

                } else {
                    startActivity(new Intent(getActivity(), LoginNewsActivity.class));
                }


            }
        });
        mRecyclerView.setLScrollListener(new LRecyclerView.LScrollListener() {
            @Override
            public void onScrollUp() {

                // Scrolling up hides a visible top button with the hide animation; scrolling down
                // shows it again. Only a visible button is hidden, so the animation is not replayed.
                if (toTopBtn.getVisibility() == View.VISIBLE) {
                    animate(toTopBtn, R.anim.floating_action_button_hide);
                    toTopBtn.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScrollDown() {

                if (toTopBtn.getVisibility() != View.VISIBLE) {
                    toTopBtn.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScrolled(int distanceX, int distanceY) {
                // A scroll callback with no vertical movement hides the top button at once,
                // without the hide animation.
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

    private void animate(View view, int anim) {
        // An anim id of 0 is skipped, so no animation runs.
        if (anim != 0) {
            Animation animation = AnimationUtils.loadAnimation(view.getContext(), anim);
            view.startAnimation(animation);
        }
    }

    /**
     * 请求列表数据
     */
    public void requestCommonListData() {
        UserInfo info = Utils.getUserLogin(getActivity());
        // The dialog shown here is dismissed again in onNext or onNetError.
        activity.showDialog();
        HashMap<String, String> map = new HashMap<>();
        // Uses the current city's code when AppHolder has one, and otherwise the fixed cityId
        // below.
        if (AppHolder.getInstance() != null && AppHolder.getInstance().currentCity != null) {
            map.put("cityId", AppHolder.getInstance().currentCity.getCode());
        } else {
            map.put("cityId", "370100");
        }
        map.put("userId", info.getUserId());
        // currentPage is the zero-based mCurrentPage and pageNum is the page size of 10, so the
        // first load-more after page 0 asks for page 1.
        map.put("currentPage", "" + mCurrentPage);
        map.put("pageNum", "10");
        LLog.w("alvalix", "" + map);
        // The request runs on the io scheduler and the results come back on the main thread, so
        // the callbacks can change views and the lists directly.
        RetrofitUtil.Api().getcommedList(RetrofitUtil.produceParams(map)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers
                .mainThread()).subscribe(new BaseSubscriber<CommendListBean>((BaseActivity) context) {
            @Override
            public void onResponseCallback(JSONObject response, String resultCode) {
                LLog.w("alvalix", "" + response);
            }

            @Override
            public void onNext(CommendListBean commendListBean) {
                super.onNext(commendListBean);
                LLog.w("alvalix", commendListBean.getResult());
                // Only result "7001" is treated as data. Any other result just ends the refresh
                // and leaves the list unchanged.
                if (TextUtils.equals("7001", commendListBean.getResult())) {
                    if (commendListBean.getList() != null && commendListBean.getList().size() > 0) {
                        mErrorLayout.setErrorType(4);
                        // Page 0 replaces the list and later pages append to it. For example, a
                        // refresh that returns 10 rows leaves exactly those 10, and a following
                        // page of 4 rows makes 14.
                        if (mCurrentPage == 0) {
                            foodArrayList.clear();
                        }
                        parentRowCountPerPage = commendListBean.getList().size();
                        foodArrayList.addAll(commendListBean.getList());
                        mListAdapter.setDataList(foodArrayList);
                        mListAdapter.notifyDataSetChanged();
                        mLRecyclerViewAdapter.notifyDataSetChanged();
                    } else {
                        // An empty first page clears the list and disables load-more. An empty
                        // page also resets parentRowCountPerPage, so the next load-more stops.
                        parentRowCountPerPage = 0;
                        if (mCurrentPage == 0) {
                            if (foodArrayList == null) {
                                foodArrayList = new ArrayList<CommendListBean.ListBean>();
                            }
                            mErrorLayout.setErrorType(4);
                            foodArrayList.clear();
                            mListAdapter.setDataList(foodArrayList);
                            mListAdapter.notifyDataSetChanged();
                            mLRecyclerViewAdapter.notifyDataSetChanged();
                            mRecyclerView.setNoMore(true);
                        }
                        mRecyclerView.refreshComplete(rowCountPerPage);
                    }
                }else{
                    mRecyclerView.refreshComplete(rowCountPerPage);
                }
                activity.dismissDialog();

                mRecyclerView.refreshComplete(rowCountPerPage);
            }

            @Override
            public void onNetError(Throwable e) {
                super.onNetError(e);
                // executeOnLoadFinish ends the refresh or load-more indicator through
                // refreshComplete.
                executeOnLoadFinish();
                activity.dismissDialog();
                // A failed first page shows the error layout. A failed later page undoes the page
                // increment and keeps the loaded rows, so the next load-more asks for the same
                // page again.
                if (mCurrentPage == 0) {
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
     * 添加收藏
     *
     * @param jdId   用户Id
     * @param itemid 条目id
     */
    private void collection(String jdId, String itemid, final int childPosition) {
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", jdId);
        map.put("cafeteriaId", "");
        map.put("type", "2");
        map.put("cateType", "");
        map.put("itemId", itemid);
        RetrofitUtil.Api().addcollection(RetrofitUtil.produceParams(map)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread
                ()).subscribe(new BaseSubscriber<ResponseBody>((BaseActivity) context) {
            @Override
            public void onResponseCallback(JSONObject response, String resultCode) {
                LLog.w("123456", "" + response);
                // The same call toggles the collect state. Result 1700 marks the row collected
                // (isCollect "1") and 1703 marks it uncollected ("0"). Any other result shows the
                // server's error text and leaves the row unchanged.
                if (resultCode.equals("1700")) {
                    Utils.toastError(getActivity(), "收藏成功");
                    foodArrayList.get(childPosition).setIsCollect("1");
                } else if (resultCode.equals("1703")) {
                    Utils.toastError(getActivity(), "取消收藏");
                    foodArrayList.get(childPosition).setIsCollect("0");
                } else {
                    Utils.toastError(getActivity(), response.optString("error"));
                }
                // Writes the row back into the adapter's list at the same position, so that only
                // this row needs to be refreshed.
                mListAdapter.getDataList().set(childPosition, foodArrayList.get(childPosition));

                // getAdapterPosition(false, childPosition) turns the data position into the
                // position inside LRecyclerViewAdapter. The non-null payload makes RecyclerView
                // ask for a partial bind of that row instead of a full one.
                mLRecyclerViewAdapter.notifyItemChanged(mLRecyclerViewAdapter.getAdapterPosition(false, childPosition), "jdsjlzx");
            }
        });
    }


    // 刷新结束
    private void setSwipeRefreshLoadedState() {
        // Does nothing when the recycler view has not been bound.
        if (mRecyclerView != null) {
            mRecyclerView.refreshComplete(rowCountPerPage);

        }
    }

    // 刷新结束
    private void executeOnLoadFinish() {
        setSwipeRefreshLoadedState();
    }

    private boolean requestDataIfViewCreated() {
        return true;
    }


    @OnClick(R.id.top_btn)
    public void onViewClicked() {


        Intent intent = new Intent(getActivity(), HomeSearchInitActivity.class);
        intent.putExtra("category", "0");
        intent.putExtra("belong", "");
        intent.putExtra("searchType", "sy");
        startActivity(intent);
    }

    /**
     * Used by the first load and by the refresh event. It resets to page 0 so that onNext clears
     * the list before adding rows.
     */
    private void onRefresh() {
        mCurrentPage = 0;

        requestCommonListData();
    }

    @Override
    public void onEventHandle(String action) {
        // Only the "com.ctrl.commen_refresh" action is handled, and it reloads from page 0. Other
        // actions are ignored.
        if ("com.ctrl.commen_refresh".equals(action)) {
            onRefresh();
        }
    }

}
