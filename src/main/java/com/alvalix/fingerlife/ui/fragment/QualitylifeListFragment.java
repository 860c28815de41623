/*
 * Shows a two-column, paged list of shops for the category passed to newInstance, with
 * pull-to-refresh, load-more, a collect toggle per item and a tap that opens the shop page. Each
 * load goes through requestListData, which sends the current page number, then appends or replaces
 * entries in qualityList and updates the error layout. A refresh resets mCurrentPage to 1, so its
 * response replaces the list. Load-more advances the page, and a refused or failed later page
 * steps it back. The host activity must be a QualitylifeActivity, which supplies belong, and a
 * BaseActivity, which the request subscribers are built with.
 */
package com.alvalix.fingerlife.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.jdsjlzx.ItemDecoration.GridItemDecoration;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.util.RecyclerViewStateUtils;
import com.github.jdsjlzx.view.LoadingFooter;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.QualitylifeAdapter;
import com.alvalix.fingerlife.constants.AppHolder;
import com.alvalix.fingerlife.entity.QulitycafeteriaList;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ShopActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.ui.error.ErrorLayout;
import com.alvalix.fingerlife.ui.high.QualitylifeActivity;
import com.alvalix.fingerlife.ui.login.LoginActivity;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.utils.webutils.BaseSubscriber;
import com.alvalix.fingerlife.utils.webutils.RetrofitUtil;
import com.alvalix.fingerlife.view.WrapContentHeightViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The two callbacks from OnFragmentInteractionListener are left empty, so the fragment reloads
 * only through its own refresh and load-more paths.
 */
public class QualitylifeListFragment extends BaseFragment implements BaseFragment.OnFragmentInteractionListener {
    @BindView(R.id.fragment_recycle_qualitylife)
    LRecyclerView mRecyclerView_life;
    @BindView(R.id.error_layout)
    ErrorLayout mErrorLayout;

    /**
     * One-based page number sent as pageNum; only refresh, load-more and the failure paths change
     * it.
     */
    private int mCurrentPage = 1;
    private int rowCountPerPage = 10;
    /**
     * Size of the most recently appended page, used as the item count when notifying the appended
     * range.
     */
    private int parentRowCountPerPage = 0;

    /**
     * Backing list for the adapter; click and collect positions are used directly as indexes into
     * it.
     */
    public List<QulitycafeteriaList.CafeteriaListBean> qualityList = new ArrayList<>();

    private String categoryId;
	private Context context;
    private static QualitylifeListFragment fragment;
    private QualitylifeAdapter mAdapter;
    /**
     * Set from every list response; it stays 0 until the first response arrives, so load-more
     * finds no further page until then.
     */
    private int totalPage;
    private OnLoadMoreListener onLoadMoreListener;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
	private QualitylifeActivity qualactivity;
	private IsBottomLinstener isBottomLinstener;
	WrapContentHeightViewPager vp;
	/**
	 * The new instance is local, not kept in the static field.
	 */
	public static QualitylifeListFragment newInstance(String state) {
		QualitylifeListFragment fragment = new QualitylifeListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("state", state);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Expects the arguments bundle set by newInstance; the value is sent as categoryId on
		// every list request.
		categoryId = getArguments().getString("state");
	}
    int index=0;
    /**
     * Optional listener; when set, it is called on each successful response that carries a
     * non-empty page.
     */
    public void setIsBottomLinstener(IsBottomLinstener isBottomLinstener){
    	this.isBottomLinstener=isBottomLinstener;

    }
	public interface IsBottomLinstener{
		public void isBottom();
	}
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// rootView can survive from an earlier view, so this records whether it was just inflated;
		// the divider below is added only in that case so decorations don't pile up on a reused
		// view.
		boolean isNewView = rootView == null;
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_qualitylife, container, false);
		}
		ButterKnife.bind(this, rootView);
		// userId and belong must be set before onRefresh below, because requestListData reads
		// them.
		userId = Utils.getUserId(getActivity());
		context = getActivity();
		qualactivity = (QualitylifeActivity) getActivity();
		belong = qualactivity.belong;
		Log.d("135", "fragmentbelong = " + belong);

        // mAdapter is still null only on the first view creation, and requestDataIfViewCreated
        // always returns true, so the first load starts here; later view creations skip the
        // request.
        if (mAdapter != null) {
			mErrorLayout.setErrorType(4);
		} else {
			if (requestDataIfViewCreated()) {
				mErrorLayout.setErrorType(2);
				onRefresh();
			} else {
				mErrorLayout.setErrorType(4);
			}
		}
        // A new adapter is built on every view creation but shares the same qualityList, so items
        // loaded earlier are shown again without a request.
        mAdapter = new QualitylifeAdapter(getActivity());
        mAdapter.setDataList(qualityList);
        GridLayoutManager linearLayoutManager = new GridLayoutManager(
                getActivity(), 2);
        mRecyclerView_life.setLayoutManager(linearLayoutManager);
        //设置头部加载样式
        mRecyclerView_life.setRefreshProgressStyle(23);
        //设置头部和底部的颜色
        mRecyclerView_life.setHeaderViewColor(R.color.red, R.color.gray, R.color.background);
        mRecyclerView_life.setFooterViewColor(R.color.red, R.color.gray, R.color.background);
        GridItemDecoration divider = new GridItemDecoration.Builder(getActivity()).setHorizontal(R.dimen.dp_3).setVertical(R.dimen.dp_1).setColorResource(R.color.background).build();
        if (isNewView) {
            mRecyclerView_life.addItemDecoration(divider);
        }
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);

        mRecyclerView_life.setAdapter(mLRecyclerViewAdapter);
        mRecyclerView_life.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView_life.setHasFixedSize(true);
        mRecyclerView_life.setLoadMoreEnabled(true);
        mAdapter.setcollocClickLitener(new QualitylifeAdapter.ColloctClickLitener() {
            @Override
            public void colloctClickLitener(int childPosition) {
                UserInfo info = Utils.getUserLogin(getActivity());

                // Collecting needs a logged-in user with a non-empty id; otherwise the login
                // screen opens and no request is sent. The call uses type "0" and an empty itemId,
                // so only cafeteriaId identifies the shop.
                if (info != null && info.getUserId() != null && info.getUserId().toString().length() > 0) {
                    collection(info.getUserId(), "0", qualityList.get(childPosition).getShopTitle(),
                            qualityList.get(childPosition).getShopId(), "", qualityList.get(childPosition).getIsMhigh(), childPosition);
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            }
        });
        mRecyclerView_life.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Only the page is reset here; the old entries stay on screen until the page-1
                // response clears them.
                mCurrentPage = 1;
                LLog.w("alvalix", "zzzzzzzzzzzz");
                requestListData(userId, belong);
            }
        });
        onLoadMoreListener = new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                mCurrentPage++;
                // The page number is advanced before the check, so with totalPage 3 pages 1
                // to 3 are requested; a request that fails or is refused steps the counter
                // back.
                if (mCurrentPage <= totalPage) {
                    // loading more
                    RecyclerViewStateUtils.setFooterViewState(getActivity(),
                            mRecyclerView_life, rowCountPerPage, LoadingFooter.State.Loading, null);
                    requestListData(userId, belong);
                } else {
                    // the end
                    mRecyclerView_life.setNoMore(true);
                }
            }
        };

        mRecyclerView_life.setOnLoadMoreListener(onLoadMoreListener);
//去店铺页面
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Entries with an empty shop id are ignored, since the shop page needs it as the
                // cafeteriaId extra.
                if (!TextUtils.isEmpty(qualityList.get(position).getShopId())) {
                    Intent intent = new Intent(getActivity(), ShopActivity.class);
                    intent.putExtra("cafeteriaId", qualityList.get(position).getShopId());
                    startActivity(intent);
                }

                LLog.w("alvalix", "zzzzzzzzzzzz");
            }
        });
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}


    private String userId = "";
    private int belong = -1;

	@Override
	public void onSwitchPagerFragment(int page) {

	}

	@Override
	public void noticeFragmentRefresh() {

	}

	/**
	 * Builds the list query from the fragment state and subscribes on the io scheduler, handling
	 * the result on the main thread. For example, a refresh sends pageNum "1" and pageSize "10".
	 * The city code comes from AppHolder's current city when one is set; otherwise a fixed code is
	 * used.
	 */
	private void requestListData(final String id,int belong) {

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userId", id);
        map.put("overType", "1");
        map.put("version", Utils.getVersion(getActivity()));
        map.put("longitude", ZApplication.longitude + "");
        map.put("latitude", ZApplication.latitude + "");
        map.put("belong", belong + "");
        if (AppHolder.getInstance() != null
                && AppHolder.getInstance().currentCity != null) {
            map.put("cityId", AppHolder.getInstance().currentCity.getCode());
        } else {
            map.put("cityId", "370100");
        }
        map.put("categoryId", categoryId);
        map.put("pageNum", mCurrentPage + "");
        map.put("pageSize", rowCountPerPage + "");
        LLog.w("alvalix", map + "");
        RetrofitUtil.Api().cafeteriaList(RetrofitUtil.produceParams(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<QulitycafeteriaList>((BaseActivity) context) {
                    @Override
                    public void onResponseCallback(JSONObject response,
                                                      String resultCode) {
                        LLog.w("alvalix", response + "");

                    }

                    @Override
                    public void onNext(QulitycafeteriaList qulitycafeteriaList) {
                        super.onNext(qulitycafeteriaList);
                        LLog.w("alvalix", qulitycafeteriaList.getResult());
                        // totalPage is taken even when the result is not "200".
                        totalPage = qulitycafeteriaList.getTotalPage();
                        if (TextUtils.equals("200", qulitycafeteriaList.getResult())) {
                            if (qulitycafeteriaList.getCafeteriaList() != null &&
                                    qulitycafeteriaList.getCafeteriaList().size() > 0) {
                            	if(isBottomLinstener!=null)
                            		isBottomLinstener.isBottom();
                                mErrorLayout.setErrorType(4);
                                // A page-1 response replaces the list, so pull-to-refresh never
                                // duplicates entries.
                                if (mCurrentPage == 1) {
                                    qualityList.clear();
                                }
                                int oldCount = qualityList.size();
                                parentRowCountPerPage = qulitycafeteriaList.
                                        getCafeteriaList().size();
                                qualityList.addAll(qulitycafeteriaList.
                                        getCafeteriaList());
                                mAdapter.setDataList(qualityList);
                                // When the list was empty the whole set is redrawn; otherwise only
                                // the appended range is notified. For example, with 10 entries and
                                // a second page of 10, oldCount is 10 and positions 10 to 19 are
                                // notified.
                                if (oldCount == 0) {
                                    mAdapter.notifyDataSetChanged();
                                    mLRecyclerViewAdapter.notifyDataSetChanged();
                                } else {
                                    mAdapter.notifyItemRangeChanged(oldCount, parentRowCountPerPage);
                                    mLRecyclerViewAdapter.notifyItemRangeChanged(oldCount, parentRowCountPerPage);
                                }


                            } else {
                                // An empty first page clears what was shown; an empty later page
                                // leaves the list as it is and only ends the loading state.
                                if (mCurrentPage == 1) {
                                    // qualityList is reassigned only here; the adapter is given
                                    // the emptied list below.
                                    if (qualityList == null) {
                                        qualityList = new ArrayList<>();
                                    }
                                    mErrorLayout.setErrorType(4);
                                    qualityList.clear();
                                    mAdapter.setDataList(qualityList);
                                }
                                mRecyclerView_life.refreshComplete(rowCountPerPage);
                            }
                        } else {
                            // A refused later page steps the page back, as after a network error.
                            if (mCurrentPage > 1) {
                                mCurrentPage--;
                            }
                            mRecyclerView_life.refreshComplete(rowCountPerPage);
                        }
                        // The loading indicator is stopped on every outcome, and the empty-state
                        // type 6 is shown whenever the adapter ends with no items.
                        mRecyclerView_life.refreshComplete(rowCountPerPage);
                        if( mAdapter.getItemCount() < 1){
                            mErrorLayout.setErrorType(6);
                        }
                    }

                    @Override
                    public void onNetError(Throwable e) {
                        // A network failure stops loading and turns load-more off. On page 1 the
                        // error type 1 is shown; on a later page the counter steps back so the
                        // same page can be requested again.
                        super.onNetError(e);
                        executeOnLoadFinish();
                        mRecyclerView_life.setNoMore(true);
                        if (mCurrentPage == 1) {
                            mErrorLayout.setErrorType(1);
                        } else {
                            mCurrentPage--;
                            mErrorLayout.setErrorType(4);
                            mAdapter.notifyDataSetChanged();
                        }
                        if( mAdapter.getItemCount() < 1){
                            mErrorLayout.setErrorType(6);
                        }

                    }
                });
    }



	// 收藏
	private void collection(String userid, String type, String name,
							final String cafeteriaId, String itemId, String cateType, final int childPosition) {
		HashMap<String, String> map = new HashMap<>();
		map.put("userId", userid);
		map.put("type", type);
		map.put("name", name);
		if (!TextUtils.isEmpty(cafeteriaId)) {
			map.put("cafeteriaId", cafeteriaId);
		}
		if (!TextUtils.isEmpty(itemId)) {
			map.put("itemId", itemId);
		}
		map.put("cateType", cateType);
		RetrofitUtil.Api().goodLifeCollection(RetrofitUtil.produceParams(map))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>((BaseActivity) context) {
					@Override
					public void onResponseCallback(JSONObject response,
													  String resultCode) {
						if (TextUtils.equals(resultCode, "1700")) {
							Utils.toastError(getActivity(), "收藏成功");
                            qualityList.get(childPosition).setIsCollected("1");
                        } else if (TextUtils.equals(resultCode, "1703")) {
							Utils.toastError(getActivity(), "取消收藏");
                            qualityList.get(childPosition).setIsCollected("0");
						}
						// The changed entry is written back into the adapter's list. The data
						// position is then mapped to the wrapper adapter's position before
						// notifying, and a payload object is passed with the change.
						mAdapter.getDataList().set(childPosition,qualityList.get(childPosition));
						mLRecyclerViewAdapter.notifyItemChanged(mLRecyclerViewAdapter.getAdapterPosition(false,childPosition), "jdsjlzx");
					}
				});
	}

    // 刷新 方法：在onCreateViews时调用
    private void onRefresh() {
        mCurrentPage = 1;
        LLog.w("alvalix", "zzzzzzzzzzzz");
        requestListData(userId, belong);
    }

    private boolean requestDataIfViewCreated() {
          return true;
    }

    /**
     * Guards against the view field being null, for example when no view is bound.
     */
    private void setSwipeRefreshLoadedState() {
        if (mRecyclerView_life != null) {
            mRecyclerView_life.refreshComplete(rowCountPerPage);
        }
    }

    private void executeOnLoadFinish() {
        setSwipeRefreshLoadedState();
    }
}
