/*
 * Shows a media profile page: a header of publish, follow, fan and like counts, a follow or
 * publish button, and a paged list of that author's articles. The flag extra picks the mode.
 * "user" lists the signed-in user's own articles and turns the button into a publish chooser.
 * "other" lists the author named by the mediaId extra and turns the button into a follow toggle.
 * initView fires the follow-state and count requests and the first page load, then wires the list.
 * Each network call runs on the io scheduler and reports on the main thread, where it updates
 * foodArrayList, the adapters and the header views. Deleting or liking an article reloads page one
 * and the counts, and EventBus messages carry refreshes between this screen and others.
 */
package com.alvalix.fingerlife.ui.Identification;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.apkfuns.logutils.LogUtils;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.util.RecyclerViewStateUtils;
import com.github.jdsjlzx.view.LoadingFooter;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.CommendAdapter_new4;
import com.alvalix.fingerlife.entity.ShareModel;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.entity.newCommendListBean;
import com.alvalix.fingerlife.listener.ImageSelectListener;
import com.alvalix.fingerlife.presenter.CafeterialShopDetailAdditionalPresenter;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.BaseLinearLayoutManager;
import com.alvalix.fingerlife.ui.Identification.Follow.delete;
import com.alvalix.fingerlife.ui.Identification.Follow.ifLike;
import com.alvalix.fingerlife.ui.Identification.Follow.initCount;
import com.alvalix.fingerlife.ui.Identification.Follow.likeArticle;
import com.alvalix.fingerlife.ui.Identification.Follow.setfollow;
import com.alvalix.fingerlife.ui.common.ActivitiesWebViewActivity;
import com.alvalix.fingerlife.ui.common.CommendDetailActivity;
import com.alvalix.fingerlife.ui.error.ErrorLayout;
import com.alvalix.fingerlife.ui.jp.publishvideoActivity;
import com.alvalix.fingerlife.ui.jp.wasabeef.ImageCountDialog;
import com.alvalix.fingerlife.ui.jp.wasabeef.publisharticleActivity;
import com.alvalix.fingerlife.ui.news.login.LoginNewsActivity;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.GlideUtils;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.utils.webutils.BaseSubscriber;
import com.alvalix.fingerlife.utils.webutils.RetrofitUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Its lifecycle goes through BaseActivity hooks: addActivity, initView, setListener and setOthers.
 * initView does all the setup here, and the last two hooks are left empty.
 */
public class FollowdetailsActivity extends BaseActivity {
    /**
     * These views are filled by ButterKnife.bind in initView, which must run after setContentView;
     * before that every bound field is null.
     */
    @BindView(R.id.pageerrLayout)
    RelativeLayout pageerrLayout;
    @BindView(R.id.empty_view)
    public View mEmpty;
    @BindView(R.id.tv_publish)
    TextView tvPublish;
    @BindView(R.id.rl_publish)
    RelativeLayout rlPublish;
    @BindView(R.id.tv_follow)
    TextView tvFollow;
    @BindView(R.id.rl_follow)
    RelativeLayout rlFollow;
    @BindView(R.id.tv_fans)
    TextView tvFans;
    @BindView(R.id.rl_fans)
    RelativeLayout rlFans;
    @BindView(R.id.lin_follow)
    LinearLayout Lin_follow;
    @BindView(R.id.tv_receive_praise)
    TextView tvReceivePraise;
    @BindView(R.id.rl_receive_praise)
    RelativeLayout rlReceivePraise;
    @BindView(R.id.avatar)
    ImageView Avatar;
    @BindView(R.id.createname)
    TextView Createname;
    @BindView(R.id.lin_pubsh)
    LinearLayout linPubsh;
    @BindView(R.id.error_layout)
    ErrorLayout mErrorLayout;
    @BindView(R.id.recycler_view)
    LRecyclerView mRecyclerView;
    @BindView(R.id.tv_error_layout)
    TextView tvErrorLayout;
    /**
     * One button with two roles: in "user" mode it opens the publish chooser, and in "other" mode
     * it toggles following mediaId and is restyled from the follow responses.
     */
    @BindView(R.id.focus)
    Button Focus;
    private CafeterialShopDetailAdditionalPresenter presenter;
    private CommendAdapter_new4 mListAdapter;
    private Context context;
    /**
     * One-based page number sent as pageNo. Refresh resets it to 1, load-more increments it, and a
     * failed later page decrements it so the next attempt asks for the same page again.
     */
    private int mCurrentPage = 1;
    /**
     * Passed to refreshComplete and to the footer state as the page size. The request itself sends
     * a literal "10", so the two must change together.
     */
    private int rowCountPerPage = 10;
    /**
     * Total page count from the last "user" response. The "other" branch never sets it, so there
     * it stays 0 and only the full-page test in onLoadMore stops paging.
     */
    private int allpages;
    private String flag;//我的头条 和 店内指动的区别   我的头条为user
    /**
     * Row count of the last non-empty page. A value of exactly 10 means the page was full, so
     * onLoadMore treats it as a sign that more rows may follow.
     */
    private int parentRowCountPerPage = 0;
    /**
     * The rows behind the list. It is handed to the adapter through setDataList, and the click
     * callbacks index it with the adapter position, so it must stay in step with what the adapter
     * shows.
     */
    public List<newCommendListBean.NewListBean.ListBean> foodArrayList = new ArrayList<>();
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private ImageCountDialog imageCountDialog;
    /**
     * Author whose articles and counts are requested. In "user" mode it is the signed-in user's
     * id, and in "other" mode it comes from the intent. With any other flag it stays null.
     */
    private String mediaId;

    @Override
    public void addActivity() {
        // Registers this screen with the app-wide activity stack so it can be finished together
        // with the others.
        AppManager.getAppManager().addActivity(this);
    }


    @Override
    public void initView() {
        setContentView(R.layout.activity_followdetails);
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy, so refreshEvent only receives posts while
        // the screen exists.
        EventBus.getDefault().register(this);
        presenter = new CafeterialShopDetailAdditionalPresenter(this, findView(R.id.lin_follow));
        // The flag decides every later branch: the button text, which list endpoint is called, and
        // whether the button publishes or follows.
        flag = getIntent().getStringExtra("flag");
        if (!TextUtils.isEmpty(flag) && flag.equals("user")) {
            Focus.setText("发布文章");
            setToolbar("我的头条", null);
            UserInfo info = Utils.getUserLogin(FollowdetailsActivity.this);
            mediaId = info.getUserId();//用来请求列表
        } else if (!TextUtils.isEmpty(flag) && flag.equals("other")) {
            Focus.setText("关注");
            Focus.setVisibility(View.VISIBLE);
            setToolbar("指动头条", null);
            mediaId = getIntent().getStringExtra("mediaId");
        }
        //判断是否关注
        ifLike(mediaId);
        //initData
        getinitCount(mediaId);
        // On first creation mListAdapter is still null and requestDataIfViewCreated returns true,
        // so this path sets error type 2 and requests page one. The response reaches onNext only
        // after initView returns, by which time the adapter below exists.
        if (mListAdapter != null) {
            mErrorLayout.setErrorType(4);
        } else if (requestDataIfViewCreated()) {
            mErrorLayout.setErrorType(2);
            onRefresh();
        } else {
            mErrorLayout.setErrorType(4);
        }
        // The flag is also passed to the adapter, which can render rows differently for the
        // owner's own list.
        mListAdapter = new CommendAdapter_new4(this,flag);
        mRecyclerView.setLayoutManager(new BaseLinearLayoutManager(this));
        mRecyclerView.setRefreshProgressStyle(23);
        mRecyclerView.setHeaderViewColor(R.color.red, R.color.tv_hintColor, android.R.color.white);
        mRecyclerView.setFooterViewColor(R.color.red, R.color.tv_hintColor, R.color.white);
        // LRecyclerViewAdapter wraps the row adapter to add the refresh header and load-more
        // footer. Both adapters are notified after data changes.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mListAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        //Call this method if the LRecyclerView has afixedSize, can improve performance
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setEmptyView(mEmpty);
        mRecyclerView.setLoadMoreEnabled(true);
        // The adapter reports child positions into foodArrayList. One callback deletes the row's
        // article, one shares it, and one toggles its like for the signed-in user.
        mListAdapter.setCollecClickLitener(new CommendAdapter_new4.CollecClickLitener() {
            @Override
            public void collecClickLitener(int childPosition) {
                deleteNews(foodArrayList.get(childPosition).getId());

            }

            @Override
            public void TransmitClickLitener(int childPosition) {
                // Sharing is offered only when canShare is exactly "1". A missing or other value
                // makes the tap do nothing.
                if (!TextUtils.isEmpty(foodArrayList.get(childPosition).getCanShare()) && TextUtils.equals("1", foodArrayList.get(childPosition).getCanShare())) {
                    String htmlurl;
                    // The share link carries the article id, and the video URL is appended as a
                    // second parameter only when the row has one.
                    if (!TextUtils.isEmpty(foodArrayList.get(childPosition).getVideoUrl())) {
                        htmlurl = "http://h5.app.example/h5/html/quality/dishes-details.html?recommendId=" + foodArrayList.get(childPosition).getId() + "&videoUrl=" + foodArrayList.get(childPosition).getVideoUrl();
                    } else {
                        htmlurl = "http://h5.app.example/h5/html/quality/dishes-details.html?recommendId=" + foodArrayList.get(childPosition).getId();
                    }
                    LLog.d("htmlurl" + htmlurl);
                    ShareModel model = new ShareModel();
                    model.setShareContent(foodArrayList.get(childPosition).getShareDescription());
                    model.setShareLogo(foodArrayList.get(childPosition).getImgUrlShare());
                    model.setShareTitle(foodArrayList.get(childPosition).getShareTitle());
                    model.setShareUrl(htmlurl);
                    showShare(model.getShareTitle(), model.getShareUrl(), model.getShareContent(), model.getShareLogo());
                }
            }

            @Override
            public void ZanClickLitener(int childPosition, ImageView btn) {
                // The like goes out under the signed-in user's id, not mediaId. The ImageView is
                // passed along so the response can swap its icon.
                likeArticle(Utils.getUserLogin(FollowdetailsActivity.this).getUserId(), foodArrayList.get(childPosition).getId(), foodArrayList.get(childPosition).getTitle(), btn);

            }
        });
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Pull-to-refresh restarts at page one, and onNext clears foodArrayList when it
                // sees page one, so the new rows replace the old ones instead of appending.
                mCurrentPage = 1;
                requestCommonListData(mediaId);
            }
        });
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Another page is requested only when the last page was full and the counter has
                // not reached allpages. For example, with 10 rows on page 1 and allpages 3, it
                // loads page 2. A page of 7 rows shows "no more" instead.
                if (parentRowCountPerPage == 10 && allpages != mCurrentPage) {
                    mCurrentPage++;
                    // The footer switches to its loading state before the request, and
                    // refreshComplete in the callbacks ends it.
                    RecyclerViewStateUtils.setFooterViewState(FollowdetailsActivity.this, mRecyclerView, rowCountPerPage, LoadingFooter.State.Loading, null);
                    requestCommonListData(mediaId);
                } else {
                    mRecyclerView.setNoMore(true);//显示 已无更多数据
                }
            }
        });
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                String itemtype = foodArrayList.get(position).getItemType();
                String codeId = foodArrayList.get(position).getId();
                String item_value = foodArrayList.get(position).getItemValue();
                String title = foodArrayList.get(position).getTitle();
                // A signed-out user who taps an item whose value contains "/act/rech" is sent to
                // login instead of the target.
                if (TextUtils.isEmpty(Utils.getUserLogin(FollowdetailsActivity.this).getUserId()) && !TextUtils.isEmpty(item_value) && item_value.contains("/act/rech")) {
                    Intent intent = new Intent(FollowdetailsActivity.this, LoginNewsActivity.class);
                    startActivity(intent);
                } else {
                    LogUtils.d("clickimageVieworiginal = " + itemtype + ";;" + position);
                    // Types "3" and "2" open item_value as a URL in the web view, with the title
                    // bar hidden. A null item_value falls through to the detail screen.
                    if (TextUtils.equals(itemtype, "3") && item_value != null) {
                        Intent intent = new Intent(FollowdetailsActivity.this, ActivitiesWebViewActivity.class);
                        intent.putExtra("url", item_value);
                        intent.putExtra("isTitleBarShown", false);
                        intent.putExtra("title", title);
                        startActivity(intent);
                    } else if (TextUtils.equals(itemtype, "2") && item_value != null) {
                        Intent intent = new Intent(FollowdetailsActivity.this, ActivitiesWebViewActivity.class);
                        intent.putExtra("url", item_value);
                        intent.putExtra("isTitleBarShown", false);
                        intent.putExtra("title", title);
                        startActivity(intent);
                    } else {
                        // Any other type opens the detail screen. The owner check compares the
                        // signed-in id with the row's mediaId: owners get "hide", plus "uncollect"
                        // unless mediaState is "1", while others get the author's mediaId and
                        // avatar.
                        UserInfo info = Utils.getUserLogin(FollowdetailsActivity.this);
                        Intent intent = new Intent(FollowdetailsActivity.this, CommendDetailActivity.class);
                        intent.putExtra("itemtype", itemtype);
                        intent.putExtra("codeId", codeId);
                        intent.putExtra("show_type", String.valueOf(foodArrayList.get(position).getShowType()));
                        if (TextUtils.equals(info.getUserId(), foodArrayList.get(position).getMediaId())) {
                            intent.putExtra("hide", "hide");
                            if (TextUtils.isEmpty(foodArrayList.get(position).getMediaState()) || !TextUtils.equals("1", foodArrayList.get(position).getMediaState())) {
                                intent.putExtra("uncollect", "uncollect");
                            }
                        } else {
                            intent.putExtra("mediaId", foodArrayList.get(position).getMediaId());
                            intent.putExtra("avatar", foodArrayList.get(position).getAvatar());
                        }
                        // Show type 4 rows carry their video URL and cover image. Every other type
                        // sends empty strings, so the detail screen always receives both extras.
                        if (foodArrayList.get(position).getShowType() == 4) {
                            intent.putExtra("video_url", foodArrayList.get(position).getVideoUrl());
                            intent.putExtra("video_img", foodArrayList.get(position).getVideoImg());
                            if (TextUtils.equals(info.getUserId(), foodArrayList.get(position).getMediaId())) {
                                intent.putExtra("hide", "hide");
                                if (TextUtils.isEmpty(foodArrayList.get(position).getMediaState()) || !TextUtils.equals("1", foodArrayList.get(position).getMediaState())) {
                                    intent.putExtra("uncollect", "uncollect");
                                }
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
    }

    @Override
    public void setListener() {

    }


    @Override
    public void setOthers() {

    }

    /**
     * 请求文章列表
     *
     * @param mediaId
     */
    public void requestCommonListData(String mediaId) {
        // The loading dialog is shown first and dismissed in onNext or onNetError. The flag picks
        // which endpoint is called. If the flag is neither value, no request is made at all.
        showDialog();
        HashMap<String, String> map = new HashMap<>();
        // Paging parameters come from mCurrentPage, so the caller must set the counter before
        // calling: 1 for refresh, or an incremented value for load-more.
        map.put("mediaId", mediaId);
        map.put("pageNo", "" + mCurrentPage);
        map.put("pageSize", "10");
        LLog.w("alvalix", "" + map);
        if (!TextUtils.isEmpty(flag) && flag.equals("user")) {
            RetrofitUtil.Api2().getmynewcommedList(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<newCommendListBean>(FollowdetailsActivity.this) {
                        @Override
                        public void onResponseCallback(JSONObject response, String resultCode) {
                            LLog.w("alvalix", "" + response);
                        }

                        @Override
                        public void onNext(newCommendListBean commendListBean) {
                            super.onNext(commendListBean);
                            LLog.w("alvalix", commendListBean.getCode());
                            // Code "0" marks success. Any other code only ends the refresh
                            // animation and leaves the list as it was.
                            if (TextUtils.equals("0", commendListBean.getCode())) {
                                if (commendListBean.getNewList().getList() != null && commendListBean.getNewList().getList().size() > 0) {
                                    mErrorLayout.setErrorType(4);
                                    // Only page one clears the list. Later pages append, so on
                                    // page 2 the list goes from 10 rows to 10 plus the new ones.
                                    if (mCurrentPage == 1) {
                                        foodArrayList.clear();
                                    }
                                    parentRowCountPerPage = commendListBean.getNewList().getList().size();
                                    // Only this branch records the server's page count, which
                                    // onLoadMore compares against mCurrentPage.
                                    allpages = commendListBean.getNewList().getPages();
                                    foodArrayList.addAll(commendListBean.getNewList().getList());
                                    mListAdapter.setDataList(foodArrayList);
                                    mListAdapter.notifyDataSetChanged();
                                    mLRecyclerViewAdapter.notifyDataSetChanged();
                                } else {
                                    // An empty first page clears any old rows and marks the end,
                                    // so the empty view shows. An empty later page only ends the
                                    // footer and leaves parentRowCountPerPage at its old value.
                                    if (mCurrentPage == 1) {
                                        if (foodArrayList == null) {
                                            foodArrayList = new ArrayList<>();
                                        }
                                        mErrorLayout.setErrorType(4);
                                        foodArrayList.clear();
                                        mListAdapter.setDataList(foodArrayList);
                                        mListAdapter.notifyDataSetChanged();
                                        mRecyclerView.setNoMore(true);
                                    }
                                    mRecyclerView.refreshComplete(rowCountPerPage);
                                }
                            } else {
                                mRecyclerView.refreshComplete(rowCountPerPage);
                            }
                            dismissDialog();
                            mRecyclerView.refreshComplete(rowCountPerPage);
                        }

                        @Override
                        public void onNetError(Throwable e) {
                            super.onNetError(e);
                            executeOnLoadFinish();
                            dismissDialog();
                            // A failed first page shows error type 1 over the list. A failed later
                            // page steps the counter back and keeps the loaded rows, so the next
                            // load-more retries the same page.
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
        } else if (!TextUtils.isEmpty(flag) && flag.equals("other")) {
            RetrofitUtil.Api2().getnewcommedList(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<newCommendListBean>(FollowdetailsActivity.this) {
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
                                    if (mCurrentPage == 1) {
                                        foodArrayList.clear();
                                    }
                                    parentRowCountPerPage = commendListBean.getNewList().getList().size();
                                    foodArrayList.addAll(commendListBean.getNewList().getList());
                                    mListAdapter.setDataList(foodArrayList);
                                    mListAdapter.notifyDataSetChanged();
                                    mLRecyclerViewAdapter.notifyDataSetChanged();
                                } else {
                                    // This branch resets the full-page marker on an empty result,
                                    // so onLoadMore then shows "no more".
                                    parentRowCountPerPage = 0;
                                    if (mCurrentPage == 1) {
                                        if (foodArrayList == null) {
                                            foodArrayList = new ArrayList<>();
                                        }
                                        mErrorLayout.setErrorType(4);
                                        foodArrayList.clear();
                                        mListAdapter.setDataList(foodArrayList);
                                        mListAdapter.notifyDataSetChanged();
                                        mRecyclerView.setNoMore(true);
                                    }
                                    mRecyclerView.refreshComplete(rowCountPerPage);
                                }
                            } else {
                                mRecyclerView.refreshComplete(rowCountPerPage);
                            }
                            dismissDialog();
                            mRecyclerView.refreshComplete(rowCountPerPage);
                        }

                        @Override
                        public void onNetError(Throwable e) {
                            super.onNetError(e);
                            executeOnLoadFinish();
                            dismissDialog();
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

    }

    @OnClick({R.id.rl_publish, R.id.rl_follow, R.id.rl_fans, R.id.focus})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            //发布文章，调用添加文章按钮
            case R.id.focus:
                // The same button publishes in "user" mode and toggles the follow in "other" mode.
                // The other ids in the annotation reach this switch but have no case.
                if (!TextUtils.isEmpty(flag) && flag.equals("user")) {
                    showSelectCountDialog();
                } else if (!TextUtils.isEmpty(flag) && flag.equals("other")) {
                    setfollow(mediaId);
                }
                break;
        }

    }

    /**
     * Call in executeOnLoadFinish() method.
     */
    private void setSwipeRefreshLoadedState() {
        // Ends the header or footer refresh animation. The null check covers a call before the
        // views are bound.
        if (mRecyclerView != null) {

            mRecyclerView.refreshComplete(rowCountPerPage);
        }
    }

    /**
     * This method is executed when the data is loaded.
     */
    private void executeOnLoadFinish() {

        setSwipeRefreshLoadedState();
    }

    /**
     * request data if view created.
     */
    private boolean requestDataIfViewCreated() {

        // Always true, so initView always requests the first page.
        return true;
    }

    private void onRefresh() {
        // Resets to page one before requesting, so the response replaces the list.
        mCurrentPage = 1;
        requestCommonListData(mediaId);
    }


    //关注或取消关注
    private void setfollow(String followUserIid) {
        // One endpoint toggles the follow between the signed-in user and followUserIid. The
        // response type tells which state resulted, and the button is restyled to match.
        showDialog();
        UserInfo info = Utils.getUserLogin(FollowdetailsActivity.this);
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", info.getUserId());
        map.put("followUserId", followUserIid);
        RetrofitUtil.Api2().setfollow(map).subscribeOn(Schedulers.io())// 耗时的 访问网络  让它在 子线程中进行
                .observeOn(AndroidSchedulers.mainThread()) // 执行在 主线程
                .subscribe(new BaseSubscriber<setfollow>(FollowdetailsActivity.this) {
                    @Override
                    public void onResponseCallback(JSONObject response, String resultCode) {
                        dismissDialog();
                        LLog.d("------onCallback: " + response.toString());

                    }

                    @Override
                    public void onNext(setfollow setfollow1) {
                        super.onNext(setfollow1);
                        dismissDialog();
                        LLog.d("------onCallback: " + setfollow1.getMsg());
                        // Type "0" means now followed, shown with the red-text outlined style. Any
                        // other type is treated as not followed and shown as the white-on-red
                        // button.
                        if (TextUtils.equals("0", setfollow1.getType())) {
                            Focus.setText("已关注");
                            Focus.setTextColor(getResources().getColor(R.color.list_item_red));
                            Focus.setBackground(getResources().getDrawable(R.drawable.follow_bg_img));
                        } else {
                            Focus.setText("关注");
                            Focus.setTextColor(getResources().getColor(R.color.white));
                            Focus.setBackground(getResources().getDrawable(R.drawable.follow_bg_red));

                        }

                    }
                });
    }

    /**
     * Fills the header counters, avatar and nickname for the given user id, which is mediaId in
     * both modes.
     */
    private void getinitCount(String userId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userId);
        RetrofitUtil.Api2().initCount(map).subscribeOn(Schedulers.io())// 耗时的 访问网络  让它在 子线程中进行
                .observeOn(AndroidSchedulers.mainThread()) // 执行在 主线程
                .subscribe(new BaseSubscriber<initCount>(FollowdetailsActivity.this) {
                    @Override
                    public void onResponseCallback(JSONObject response, String resultCode) {
                        dismissDialog();
                        LLog.d("------onCallback: " + response.toString());

                    }

                    @Override
                    public void onNext(initCount initCount) {
                        super.onNext(initCount);
                        dismissDialog();
                        LLog.d("------onCallback: " + initCount.getStateMap().getType());
                        tvPublish.setText("" + initCount.getRecommendCount());
                        tvFollow.setText("" + initCount.getFollowCount());
                        tvFans.setText("" + initCount.getFansCount());
                        tvReceivePraise.setText("" + initCount.getLikeCount());
                        // The avatar field holds a path that is appended to the server's base
                        // address. The drawable is the placeholder shown while loading or on
                        // failure.
                        GlideUtils.loadCircleImageView(FollowdetailsActivity.this, "http://www.app.example/" + initCount.getAvatar(), Avatar, R.drawable.zhidongimg);
                        // An empty nickname leaves whatever text the layout already shows.
                        if (!TextUtils.isEmpty(initCount.getNikeName())) {
                            Createname.setText(initCount.getNikeName());
                        }
                    }
                });
    }

    //删除
    private void deleteNews(String id) {
        // Deletes one article by id. Only a response with code "0" and success "true" triggers the
        // reload, the count refresh and the broadcast.
        showDialog();
        Utils.getUserLogin(FollowdetailsActivity.this);
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        RetrofitUtil.Api2().deleteNews(map).subscribeOn(Schedulers.io())// 耗时的 访问网络  让它在 子线程中进行
                .observeOn(AndroidSchedulers.mainThread()) // 执行在 主线程
                .subscribe(new BaseSubscriber<delete>(FollowdetailsActivity.this) {
                    @Override
                    public void onResponseCallback(JSONObject response, String resultCode) {
                        dismissDialog();
                        LLog.d("------onCallback: " + response.toString());

                    }

                    @Override
                    public void onNext(delete delete) {
                        super.onNext(delete);
                        dismissDialog();
                        if (TextUtils.equals("0", delete.getCode()) && TextUtils.equals("true", delete.getSuccess())) {
                            // The reload restarts from the first page, so the response replaces
                            // the rows already shown.
                            onRefresh();
                            getinitCount(mediaId);
                            // Broadcasts to other subscribed screens so they can reload their own
                            // lists after the deletion.
                            EventBus.getDefault().post("com.ctrl.refresh_mine");
                        }
                    }
                });
    }

    //判断是否已经关注
    private void ifLike(String followUserIid) {
        // Asks whether the signed-in user already follows followUserIid and sets the button to
        // match. In "user" mode the button only keeps its publish label.
        UserInfo info = Utils.getUserLogin(FollowdetailsActivity.this);
        HashMap<String, String> map = new HashMap<>();
        map.put("id", info.getUserId());
        map.put("followUserId", followUserIid);
        RetrofitUtil.Api2().ifLike(map).subscribeOn(Schedulers.io())// 耗时的 访问网络  让它在 子线程中进行
                .observeOn(AndroidSchedulers.mainThread()) // 执行在 主线程
                .subscribe(new BaseSubscriber<ifLike>(FollowdetailsActivity.this) {
                    @Override
                    public void onResponseCallback(JSONObject response, String resultCode) {
                        dismissDialog();
                        LLog.d("------onCallback: " + response.toString());

                    }

                    @Override
                    public void onNext(ifLike ifLike) {
                        super.onNext(ifLike);
                        dismissDialog();
                        if (!TextUtils.isEmpty(flag) && flag.equals("user")) {
                            Focus.setText("发布文章");
                        } else if (!TextUtils.isEmpty(flag) && flag.equals("other")) {
                            // Follow type "0" means followed and "1" means not followed. Any other
                            // value leaves the button as set in initView.
                            if (TextUtils.equals("0", ifLike.getFollowType())) {
                                Focus.setText("已关注");
                                Focus.setVisibility(View.VISIBLE);
                                Focus.setTextColor(getResources().getColor(R.color.list_item_red));
                                Focus.setBackground(getResources().getDrawable(R.drawable.follow_bg_img));
                            } else if (TextUtils.equals("1", ifLike.getFollowType())) {
                                Focus.setText("关注");
                                Focus.setVisibility(View.VISIBLE);
                                Focus.setTextColor(getResources().getColor(R.color.white));
                                Focus.setBackground(getResources().getDrawable(R.drawable.follow_bg_red));
                            }
                        }
                    }
                });
    }

    //点赞/取消点赞
    private void likeArticle(String id, String itemid, String name, ImageView btn) {
        // Toggles the like on one article. Every response reloads page one and the header counts,
        // since the like total is shown there.
        showDialog();
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", id);
        map.put("articleId", itemid);
        map.put("name", name);
        LLog.w("123456", "" + map);
        RetrofitUtil.Api2().likeArticle(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<likeArticle>(FollowdetailsActivity.this) {
                    @Override
                    public void onResponseCallback(JSONObject response, String resultCode) {
                        dismissDialog();
                        LLog.d("------onCallback: " + response.toString());
                    }

                    @Override
                    public void onNext(likeArticle likeArticle) {
                        super.onNext(likeArticle);
                        dismissDialog();
                        LLog.d("------onCallback: " + likeArticle.getMsg());
                        onRefresh();
                        getinitCount(mediaId);
                        // The icon is chosen by matching the message text exactly. One message
                        // marks a new like and the other a removed like, and any other message
                        // leaves the icon unchanged.
                        if (TextUtils.equals("点赞成功。", likeArticle.getMsg())) {
                            btn.setBackground(getResources().getDrawable(R.drawable.zan_red));
                        } else if (TextUtils.equals("取消赞成功。", likeArticle.getMsg())) {
                            btn.setBackground(getResources().getDrawable(R.drawable.zan_img));
                        }
                    }
                });
    }

    /**
     * Builds a share sheet whose title link and content link are both wapUrl. iconUrl is a
     * relative path appended to the server's base address.
     */
    private void showShare(String title, String wapUrl, String content, String iconUrl) {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setTitle(title);
        oks.setTitleUrl(wapUrl);
        oks.setText(content);
        oks.setImageUrl("http://www.app.example/" + iconUrl);
        oks.setUrl(wapUrl);
        oks.setSite("指动生活");
        oks.setSiteUrl("http://www.app.example/");
        LogUtils.d("clickimageVieworiginal = " + title + ";;" + wapUrl + ";;" + content + ";;" + iconUrl);
        // 启动分享GUI
        oks.show(this);
    }

    /**
     * Offers four publish formats. The three image layouts open the article editor with flag "1",
     * "2" or "3", the video option opens the video publisher, and each choice dismisses the
     * dialog.
     */
    private void showSelectCountDialog() {
        final ImageCountDialog imageCountDialog = new ImageCountDialog(FollowdetailsActivity.this);
        imageCountDialog.showFoodDetail(new ImageSelectListener() {
            @Override
            public void moreImg() {
                Intent intent = new Intent(FollowdetailsActivity.this, publisharticleActivity.class);
                intent.putExtra("flag", "1");
                startActivity(intent);
                imageCountDialog.dismiss();
            }

            @Override
            public void OneImg() {
                Intent intent = new Intent(FollowdetailsActivity.this, publisharticleActivity.class);
                intent.putExtra("flag", "2");
                startActivity(intent);
                imageCountDialog.dismiss();
            }

            @Override
            public void BigImg() {
                Intent intent = new Intent(FollowdetailsActivity.this, publisharticleActivity.class);
                intent.putExtra("flag", "3");
                startActivity(intent);
                imageCountDialog.dismiss();
            }

            @Override
            public void ViodeImg() {
                Intent intent = new Intent(FollowdetailsActivity.this, publishvideoActivity.class);
                startActivity(intent);
                imageCountDialog.dismiss();
            }

            @Override
            public void submit(View view) {
            }
        });
    }

    /**
     * Runs on the main thread for any String posted on the default bus, and only reloads page one
     * for the matching refresh message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshEvent(String type) {
        if (TextUtils.equals(type, "com.ctrl.commen_refresh")) {
            onRefresh();
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy so no later post reaches a destroyed screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


}
