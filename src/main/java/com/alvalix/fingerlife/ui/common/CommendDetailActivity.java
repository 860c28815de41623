/*
 * Shows one recommended item. It reads the item id and optional banner-video details from the
 * launching Intent, requests the item's detail over the network, renders its HTML body in a
 * WebView, and lets the user collect, like, follow the author, share, or open an ordering screen.
 * The detail response fills fields such as cafeteriaId, itemtype, menuId and title, which the
 * click handlers read later, and it starts a follow/like status query. Network calls subscribe on
 * an Rx io scheduler and deliver on the main thread. The video flags isPlay and isPause follow the
 * player callbacks and the activity's pause, resume and rotation events.
 */
package com.alvalix.fingerlife.ui.common;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.apkfuns.logutils.LogUtils;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.CommendDetail;
import com.alvalix.fingerlife.entity.ShareModel;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.listener.SampleListener;
import com.alvalix.fingerlife.presenter.CafeterialShopDetailAdditionalPresenter;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.Identification.Follow.ifLike;
import com.alvalix.fingerlife.ui.Identification.Follow.likeArticle;
import com.alvalix.fingerlife.ui.Identification.Follow.setfollow;
import com.alvalix.fingerlife.ui.Identification.FollowdetailsActivity;
import com.alvalix.fingerlife.ui.ShopActivity;
import com.alvalix.fingerlife.ui.news.login.LoginNewsActivity;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.GlideUtils;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.utils.webutils.BaseSubscriber;
import com.alvalix.fingerlife.utils.webutils.RetrofitUtil;
import com.alvalix.fingerlife.utils.webutils.S;
import com.alvalix.fingerlife.view.LandLayoutVideo;

import java.util.HashMap;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements View.OnClickListener so that a single onClick switch on view id handles the collect,
 * like, follow, header and order buttons.
 */
@SuppressWarnings({"unchecked", "ResultOfMethodCallIgnored"})
public class CommendDetailActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.btn_goback)
    ImageButton btn_goback;
    @BindView(R.id.webview)
    WebView webView;
    // Id of the recommended item, from the "codeId" extra. It is the detail request id, the
    // collection itemId, the like articleId and the recommendId in the share URL.
    private String codeId;
    private WebSettings settings;
    @BindView(R.id.btn_collection)
    ImageButton btn_collection;
    @BindView(R.id.btn_zan)
    ImageView btn_Zan;
    @BindView(R.id.btn_share)
    ImageButton btn_share;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_positioni_selector)
    TextView tv_title;
    @BindView(R.id.btn_gotakeout)
    Button gotakeout;
    // These four fields are set only by a detail response whose result is "7002". Until then they
    // stay null, so the order button does nothing when tapped.
    private String cafeteriaId;
    private String itemtype;
    private String menuId;
    private String canshare;
    // Receives the ShareModel built from the detail response once sharing is allowed.
    private CafeterialShopDetailAdditionalPresenter presenter;
    //视频播放
    @BindView(R.id.shop_player)
    LandLayoutVideo shopPlayer;
    // Becomes true when the video is prepared or resumed, and false when the user stops it.
    // onPause and onResume pause or restart the shared media player only while it is true.
    private boolean isPlay;
    // True while the activity is paused or the user has stopped the video. onConfigurationChanged
    // forwards rotation to the player only when this is false.
    private boolean isPause;
    // Stays null unless initVideo ran, which is why every use outside initVideo checks for null
    // first.
    private OrientationUtils orientationUtils;
    private GSYVideoOptionBuilder gsyVideoOption;
    private ImageView imageView;

    @BindView(R.id.shopBannerVideoLinear)
    LinearLayout shopBannerVideoLinear;

    private String show_type; //4视频
    private String video_url;  //顶部banner视频地址
    private String video_img;  //顶部banner视频缩略图
    @BindView(R.id.focus)
    Button Focus;
    @BindView(R.id.lin_top)
    LinearLayout Lin_top;
    @BindView(R.id.avatar)
    ImageView Avatar;
    @BindView(R.id.createname)
    TextView Createname;
    // Taken from the detail response and sent as "name" in the like request. It is still null if
    // the user likes before the detail arrives.
    private String title;
    private String userimg;
    // Id of the user the follow button and header refer to: the "mediaId" extra, or the logged-in
    // user's own id when hide is set.
    private String mediaId;
    // When non-empty, the author header is hidden and mediaId becomes the logged-in user's id.
    private String hide;
    // Read from the "uncollect" extra. When non-empty, the collect and share buttons are hidden
    // here, and the detail response keeps share hidden.
    private String collect;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void initView() {
        // The layout must be set before ButterKnife.bind, otherwise the bound fields would not
        // find their views.
        setContentView(R.layout.activity_commend_detail);
        ButterKnife.bind(this);
        // The presenter is given the commend_layout root view; it later receives share data from
        // the detail response.
        presenter = new CafeterialShopDetailAdditionalPresenter(this, findView(R.id.commend_layout));
        //获取数据
        Intent intent = getIntent();
        codeId = intent.getStringExtra("codeId");

        show_type = intent.getStringExtra("show_type");
        video_url = intent.getStringExtra("video_url");

        video_img = intent.getStringExtra("video_img");

        LogUtils.d("clickimageVieworiginal = " + video_url + ";;" + video_img);

        userimg = intent.getStringExtra("avatar");
        hide = intent.getStringExtra("hide");
        collect = intent.getStringExtra("uncollect");
        // A non-empty hide extra means the header is not shown and the follow target is the
        // logged-in user.
        if (!TextUtils.isEmpty(hide)) {
            Lin_top.setVisibility(View.GONE);
            UserInfo userInfo = Utils.getUserLogin(this);
            mediaId = userInfo.getUserId();
        } else {
            Lin_top.setVisibility(View.VISIBLE);
            mediaId = intent.getStringExtra("mediaId");

        }
        // Collect and share are shown or hidden together, based only on whether the "uncollect"
        // extra is present.
        if (!TextUtils.isEmpty(collect)) {
            btn_collection.setVisibility(View.GONE);
            btn_share.setVisibility(View.GONE);
        } else {
            btn_collection.setVisibility(View.VISIBLE);
            btn_share.setVisibility(View.VISIBLE);
        }
        // The banner spans the full display width with half that height, a 2:1 frame: on a display
        // 1080 px wide the banner is 1080 × 540.
        int width = Utils.getDisplayWidth(this);
        ViewGroup.LayoutParams ps = shopBannerVideoLinear.getLayoutParams();
        ps.height = width / 2;
        ps.width = width;
        shopBannerVideoLinear.setLayoutParams(ps);

        // The null check runs first because show_type.equals would throw on null. For example,
        // show_type "4" with video_url "v/a.mp4" shows the banner and plays the fixed host prefix
        // plus "v/a.mp4". Any other type, or an empty url, keeps the banner hidden.
        if (show_type == null) {
            shopBannerVideoLinear.setVisibility(View.GONE);
        } else if (show_type.equals("4") && !TextUtils.isEmpty(video_url)) {
            shopBannerVideoLinear.setVisibility(View.VISIBLE);
            initVideo("http://www.app-host.example/" + video_url);
        } else {
            shopBannerVideoLinear.setVisibility(View.GONE);
        }
    }

    /**
     * 设置播放URL
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void initVideo(String url) {
        imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(R.drawable.default_other);
        GlideUtils.loadImageView(this, "http://www.app-host.example/" + video_img, imageView, R.drawable.default_other);
        //设置旋转
        orientationUtils = new OrientationUtils(this, shopPlayer);
        orientationUtils.setEnable(false);

        shopPlayer.setSeekOnStart(1);

        // The inline player's title and back button are hidden before the options are built and
        // applied.
        resolveNormalVideoUI();
        // The options turn off touch gestures, automatic rotation and caching, loop playback and
        // use an empty title. build(shopPlayer) applies them to the player before startPlayLogic
        // begins loading the url.
        gsyVideoOption = new GSYVideoOptionBuilder();
        gsyVideoOption.setIsTouchWiget(false)
                .setRotateViewAuto(false)
                .setLooping(true)
                .setLockLand(false)
                .setShowFullAnimation(false)
                .setNeedLockFull(true)
                .setNeedShowWifiTip(true)
                .setSeekRatio(1)
                .setUrl(url)
                .setCacheWithPlay(false)
                .setVideoTitle("")
                .setStandardVideoAllCallBack(new SampleListener() {
                    // Once the media is prepared, rotation and fullscreen are enabled, the video
                    // counts as playing, and the shared GSYVideoManager media player is started.
                    @Override
                    public void onPrepared(String url, Object... objects) {
                        Debuger.printfError("***** onPrepared **** " + objects[0]);
                        Debuger.printfError("***** onPrepared **** " + objects[1]);
                        super.onPrepared(url, objects);
                        //开始播放了才能旋转和全屏
                        orientationUtils.setEnable(true);
                        isPlay = true;
                        GSYVideoManager.instance().getMediaPlayer().start();
                    }

                    @Override
                    public void onEnterFullscreen(String url, Object... objects) {
                        super.onEnterFullscreen(url, objects);
                        Debuger.printfError("***** onEnterFullscreen **** " + objects[0]);//title
                        Debuger.printfError("***** onEnterFullscreen **** " + objects[1]);//当前全屏player
                    }

                    @Override
                    public void onAutoComplete(String url, Object... objects) {
                        super.onAutoComplete(url, objects);
                    }

                    @Override
                    public void onClickStartError(String url, Object... objects) {
                        super.onClickStartError(url, objects);
                    }

                    // A user stop sets isPlay false and isPause true. onResume then does not
                    // restart the video, and rotation no longer goes fullscreen.
                    @Override
                    public void onClickStop(String url, Object... objects) {
                        super.onClickStop(url, objects);
                        isPlay = false;
                        isPause = true;
                    }

                    // Resuming from the player restores isPlay true and isPause false, so
                    // lifecycle pause/resume and rotation apply again.
                    @Override
                    public void onClickResume(String url, Object... objects) {
                        super.onClickResume(url, objects);
                        isPlay = true;
                        isPause = false;
                    }

                    // Leaving fullscreen returns the screen orientation to portrait through
                    // orientationUtils.
                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        super.onQuitFullscreen(url, objects);
                        Debuger.printfError("***** onQuitFullscreen **** " + objects[0]);//title
                        Debuger.printfError("***** onQuitFullscreen **** " + objects[1]);//当前非全屏player
                        if (orientationUtils != null) {
                            orientationUtils.backToProtVideo();
                        }
                    }
                })
                .setLockClickListener(new LockClickListener() {
                    // Locking the player disables orientation handling and unlocking re-enables
                    // it, so onConfigurationChanged ignores rotation while the player is locked.
                    @Override
                    public void onClick(View view, boolean lock) {
                        if (orientationUtils != null) {
                            //配合下方的onConfigurationChanged
                            orientationUtils.setEnable(!lock);
                        }
                    }
                }).build(shopPlayer);
        shopPlayer.startPlayLogic();


        // The fullscreen button rotates to landscape first, then opens the window fullscreen with
        // both the action bar and the status bar hidden. orientationUtils is never null here
        // because it is created earlier in this method.
        shopPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //直接横屏
                orientationUtils.resolveByClick();
                //第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar
                shopPlayer.startWindowFullscreen(CommendDetailActivity.this, true, true);
            }
        });
    }

    // Keeps the inline banner player free of its title text and back button.
    private void resolveNormalVideoUI() {
        //隐藏title
        shopPlayer.getTitleTextView().setVisibility(View.GONE);
        //隐藏返回键
        shopPlayer.getBackButton().setVisibility(View.GONE);
    }

    @Override
    public void setListener() {
        // Collect, like, follow, the header and the order button go through this activity's
        // onClick; the back button has its own listener that simply finishes.
        btn_collection.setOnClickListener(this);
        btn_Zan.setOnClickListener(this);
        Focus.setOnClickListener(this);
        Lin_top.setOnClickListener(this);
        btn_goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });

        gotakeout.setOnClickListener(this);
        // The author avatar is loaded circle-cropped from the host prefix plus the "avatar" extra,
        // with zhidongimg as the placeholder.
        GlideUtils.loadCircleImageView(this, "http://www.app-host.example/" + userimg, Avatar, R.drawable.zhidongimg);

    }

    @Override
    public void setOthers() {
        // The detail request is sent only for a non-empty codeId. Its response handler uses
        // settings, which is assigned just below.
        if (!TextUtils.isEmpty(codeId)) {
            commendDetail(codeId);
        }

        // These are the base WebView settings: JavaScript on, images loaded automatically, storage
        // APIs on, no cache and single-column layout. openWebView later replaces the layout
        // algorithm and turns JavaScript off.
        settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);               //支持js
        settings.setAllowFileAccess(true);
        settings.setLoadsImagesAutomatically(true);       //支持自动加载图片

        settings.setDatabaseEnabled(true);               //开启 database storage API 功能
        settings.setGeolocationEnabled(true);            //开启 Geolocation 功能
        settings.setDomStorageEnabled(true);              //开启DOM storage API 功能
        settings.setJavaScriptCanOpenWindowsAutomatically(true);//支持通过JS打开新窗口
        settings.setDefaultTextEncodingName("utf-8");
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);    //关闭缓存
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//适应内容大小
        settings.setLoadWithOverviewMode(true);
    }

    @Override
    public void addActivity() {
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    public void onClick(View v) {
        // Collect, like and follow each need a logged-in user with a non-empty id; without one,
        // the login screen opens.
        switch (v.getId()) {
            case R.id.btn_collection:
                //收藏
                UserInfo userInfo = Utils.getUserLogin(this);
                if (userInfo != null && userInfo.getUserId() != null && userInfo.getUserId().toString().length() > 0) {
                    startCollection(userInfo.getUserId(), codeId);
                } else {
                    startActivity(new Intent(this, LoginNewsActivity.class));
                }
                break;
            case R.id.btn_goback:
                if (orientationUtils != null) {
                    orientationUtils.backToProtVideo();
                }
                if (StandardGSYVideoPlayer.backFromWindowFull(this)) {
                    return;
                }
                finish();
                break;
            // For itemtype "5", the dish details screen opens with menuId and orderType "1". Any
            // other type opens the store screen with cafeteriaId, so itemtype "4" with cafeteriaId
            // "12" opens ShopActivity for "12". An empty id, as before the detail loads, does
            // nothing.
            case R.id.btn_gotakeout: {
                //去外卖
                if (TextUtils.equals("5", itemtype)) {
                    if (!TextUtils.isEmpty(menuId)) {
                        LLog.d("alvalix", menuId);
                        Intent intent = new Intent(this, DishesDetailsActivity.class);
                        intent.putExtra("menuId", menuId);
                        intent.putExtra("orderType","1");
                        startActivity(intent);
                    }
                } else {
                    if (!TextUtils.isEmpty(cafeteriaId)) {
                        Intent intent = new Intent(this, ShopActivity.class);
                        intent.putExtra("cafeteriaId", cafeteriaId);
                        startActivity(intent);
                    }
                }
            }
            break;

            case R.id.btn_zan://文章点赞
                UserInfo userInfo1 = Utils.getUserLogin(this);
                if (userInfo1 != null && userInfo1.getUserId() != null && userInfo1.getUserId().toString().length() > 0) {
                    likeArticle(userInfo1.getUserId(), codeId, title);
                } else {
                    startActivity(new Intent(this, LoginNewsActivity.class));
                }
                break;

            case R.id.focus://关注
                UserInfo userInfo2 = Utils.getUserLogin(this);
                if (userInfo2 != null && userInfo2.getUserId() != null && userInfo2.getUserId().toString().length() > 0) {
                    setfollow(mediaId);
                } else {
                    startActivity(new Intent(this, LoginNewsActivity.class));
                }
                break;
            case R.id.lin_top:
                // Opens the profile of the user in mediaId, with the flag "other".
                Intent intent = new Intent(mContext, FollowdetailsActivity.class);
                intent.putExtra("flag", "other");
                intent.putExtra("mediaId", mediaId);
                startActivity(intent);
                break;

        }
    }

    /**
     * 收藏
     *
     * @param id     用户id
     * @param itemid 收藏对象id
     */
    private void startCollection(String id, String itemid) {
        // The same request toggles collection, with type "2", itemId set to the item and empty
        // cafeteriaId and cateType. Code "1700" sets the red icon and code "1703" the plain icon;
        // both post the refresh event. Any other code shows the response's "error" text.
        HashMap<String, String> stringHashMap = new HashMap<>();
        stringHashMap.put("userId", id);
        stringHashMap.put("cafeteriaId", "");
        stringHashMap.put("type", "2");
        stringHashMap.put("cateType", "");
        stringHashMap.put("itemId", itemid);
        LLog.w("123456", "" + stringHashMap);
        RetrofitUtil.Api().addcollection(RetrofitUtil.produceParams(stringHashMap))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>(CommendDetailActivity.this) {
                    @Override
                    public void onResponseCallback(JSONObject response, String resultCode) {
                        LLog.w("123456", "" + response);
                        if (resultCode.equals("1700")) {
                            Utils.toastError(CommendDetailActivity.this, "收藏成功");
                            btn_collection.setImageResource(R.drawable.collectitle_red);
                            EventBus.getDefault().post("com.ctrl.commen_refresh");
                        } else if (resultCode.equals("1703")) {
                            Utils.toastError(CommendDetailActivity.this, "取消收藏");
                            btn_collection.setImageResource(R.drawable.collecttitle);
                            EventBus.getDefault().post("com.ctrl.commen_refresh");
                        } else {
                            String error = response.optString("error");
                            Utils.toastError(CommendDetailActivity.this, error);
                        }
                    }
                });
    }

    // Shows a loading dialog, then sends the raw map, without produceParams, to the second API.
    // Both callbacks dismiss the dialog.
    private void likeArticle(String id, String itemid, String name) {
        showDialog();
        HashMap<String, String> stringHashMap = new HashMap<>();
        stringHashMap.put("userId", id);
        stringHashMap.put("articleId", itemid);
        stringHashMap.put("name", name);
        LLog.w("123456", "" + stringHashMap);
        RetrofitUtil.Api2().likeArticle(stringHashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<likeArticle>(CommendDetailActivity.this) {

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
                        EventBus.getDefault().post("com.ctrl.commen_refresh");

                        if (TextUtils.equals("点赞成功。", likeArticle.getMsg())) {
                            btn_Zan.setBackground(getResources().getDrawable(R.drawable.zan_red));
                        } else if (TextUtils.equals("取消赞成功。", likeArticle.getMsg())) {
                            btn_Zan.setBackground(getResources().getDrawable(R.drawable.zan_img));
                        }

                    }

                });
    }

    // 关注
    private void setfollow(String followUserIid) {
        // Toggles following of followUserIid for the logged-in user, with a loading dialog shown
        // until a callback dismisses it.
        showDialog();
        UserInfo userInfo = Utils.getUserLogin(this);
        HashMap<String, String> stringHashMap = new HashMap<>();
        stringHashMap.put("userId", userInfo.getUserId());
        stringHashMap.put("followUserId", followUserIid);
        RetrofitUtil.Api2().setfollow(stringHashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<setfollow>(CommendDetailActivity.this) {


                    @Override
                    public void onResponseCallback(JSONObject response, String resultCode) {
                        dismissDialog();
                        LLog.d("------onCallback: " + response.toString());

                    }

                    @Override
                    public void onNext(setfollow setfollow) {
                        super.onNext(setfollow);
                        dismissDialog();

                        LLog.d("------onCallback: " + setfollow.getMsg());
                        // A type of "0" gives the followed styling. Every other value, including
                        // null, gives the unfollowed red button.
                        if (TextUtils.equals("0", setfollow.getType())) {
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

    // 查看是否关注 点赞
    private void ifLike(String followUserIid, String article) {
        // Queries the follow and like state together; it is called from the successful detail
        // response.
        UserInfo userInfo = Utils.getUserLogin(this);
        HashMap<String, String> stringHashMap = new HashMap<>();
        stringHashMap.put("id", userInfo.getUserId());
        stringHashMap.put("followUserId", followUserIid);
        stringHashMap.put("articleId", article);
        RetrofitUtil.Api2().ifLike(stringHashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ifLike>(CommendDetailActivity.this) {

                    @Override
                    public void onResponseCallback(JSONObject response, String resultCode) {
                        dismissDialog();
                        LLog.d("------onCallback: " + response.toString());

                    }

                    @Override
                    public void onNext(ifLike ifLike) {
                        super.onNext(ifLike);
                        dismissDialog();
                        // Each state is applied only for "0" or "1". Any other value leaves that
                        // button's current look untouched.
                        if (TextUtils.equals("0", ifLike.getFollowType())) {
                            Focus.setText("已关注");
                            Focus.setTextColor(getResources().getColor(R.color.list_item_red));
                            Focus.setBackground(getResources().getDrawable(R.drawable.follow_bg_img));
                        } else if (TextUtils.equals("1", ifLike.getFollowType())) {
                            Focus.setText("关注");
                            Focus.setTextColor(getResources().getColor(R.color.white));
                            Focus.setBackground(getResources().getDrawable(R.drawable.follow_bg_red));
                        }
                        if (TextUtils.equals("0", ifLike.getLikeType())) {
                            btn_Zan.setBackground(getResources().getDrawable(R.drawable.zan_red));
                        } else if (TextUtils.equals("1", ifLike.getLikeType())) {
                            btn_Zan.setBackground(getResources().getDrawable(R.drawable.zan_img));
                        }
                    }

                });
    }


    /**
     * 获取推荐详情
     */
    private void commendDetail(final String commenId) {
        // Sends the item id and the logged-in user's id, then applies the detail only when the
        // response result is "7002"; any other result changes nothing on screen.
        UserInfo userInfo = Utils.getUserLogin(this);
        //拿到登录用户ID
        HashMap<String, String> map = new HashMap<>();
        map.put("id", commenId);
        map.put("userId", userInfo.getUserId());
        RetrofitUtil.Api().collectiondetail(RetrofitUtil.produceParams(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<CommendDetail>(CommendDetailActivity.this) {
                    @Override
                    public void onResponseCallback(JSONObject response, String resultCode) {

                    }

                    @Override
                    public void onNext(final CommendDetail commendDetail) {
                        super.onNext(commendDetail);
                        String result = commendDetail.getResult();
                        if (TextUtils.equals("7002", result)) {
                            EventBus.getDefault().post("com.ctrl.commen_refresh");
                            // The follow/like status query starts only after a successful detail,
                            // so the buttons show the server's current state.
                            ifLike(mediaId, commenId);
                            title = commendDetail.getRecom().getTitle();
                            // An empty or null title keeps whatever text the title view already
                            // had.
                            if (title != null && !title.equals(""))
                                tv_title.setText(title);
                            tvTime.setText(commendDetail.getRecom().getCreateTime());
                            if (!TextUtils.isEmpty(commendDetail.getRecom().getCreateName())) {
                                Createname.setText(commendDetail.getRecom().getCreateName());
                            }
                            cafeteriaId = commendDetail.getRecom().getCafeteriaId();
                            itemtype = commendDetail.getRecom().getItemType();
                            canshare = commendDetail.getRecom().getCanShare();
                            menuId = commendDetail.getRecom().getMenuId();
                            // The order button is shown for item types "4" and "5"; for other
                            // types it stays at its layout visibility.
                            if (TextUtils.equals("4", itemtype) || TextUtils.equals("5", itemtype)) {
                                gotakeout.setVisibility(View.VISIBLE);
                            }
                            // Share appears only when the uncollect extra is absent and canShare
                            // is exactly "1". The share URL always carries recommendId, plus
                            // videoUrl when a banner video exists: codeId "88" with video_url
                            // "v.mp4" ends in "?recommendId=88&videoUrl=v.mp4".
                            if (!TextUtils.isEmpty(collect)) {
                                btn_share.setVisibility(View.GONE);
                            } else {
                                if (!TextUtils.isEmpty(canshare) && TextUtils.equals("1", canshare)) {
                                    btn_share.setVisibility(View.VISIBLE);
                                    String htmlurl;

                                    if (!TextUtils.isEmpty(video_url)) {
                                         htmlurl = "http://h5.app-host.example/h5/html/quality/dishes-details.html?recommendId=" + codeId + "&videoUrl=" + video_url ;

                                    } else {
                                         htmlurl = "http://h5.app-host.example/h5/html/quality/dishes-details.html?recommendId=" + codeId;
                                    }
                                    LLog.d("htmlurl"+htmlurl);


                                     ShareModel model = new ShareModel();
                                    model.setShareContent(commendDetail.getRecom().getShareDescription());
                                    model.setShareLogo(commendDetail.getRecom().getImgUrlShare());
                                    model.setShareTitle(commendDetail.getRecom().getShareTitle());
                                    model.setShareUrl(htmlurl);
                                    if (presenter != null) {
                                        presenter.setShareData(model);
                                    }

                                } else {
                                    btn_share.setVisibility(View.GONE);

                                }
                            }


//                            isCollect 是否收藏   1：已收藏 0：未收藏
                            if (TextUtils.equals(commendDetail.getRecom().getIsCollect(), "1")) {
                                btn_collection.setImageResource(R.drawable.collectitle_red);
                            } else if (TextUtils.equals(commendDetail.getRecom().getIsCollect(), "0")) {
                                btn_collection.setImageResource(R.drawable.collecttitle);
                            }
                            // Item types "2" and "3" load no body. Every other type sets the
                            // default font size to 14 and renders its content, passed through
                            // S.getStr.
                            if ((TextUtils.equals("3", commendDetail.getRecom().getItemType()) || (TextUtils.equals("2", commendDetail.getRecom().getItemType())))) {

                            } else {
                                settings.setDefaultFontSize(14);
                                openWebView(webView, S.getStr(commendDetail.getRecom().getContent()));
                            }

                        }
                    }

                    @Override
                    public void onNetError(Throwable error) {
                        super.onNetError(error);


                    }

                });
    }

    private void openWebView(WebView web, String urlDate) {

        // From KITKAT on, text autosizing is used, and older versions use the normal layout;
        // either way this replaces the single-column setting from setOthers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            web.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            web.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }

        // With a null base URL, the wrapped HTML string is loaded directly as UTF-8 text/html.
        // JavaScript is then switched off in the same settings once the load has been issued.
        web.loadDataWithBaseURL(null,
                getHtmlData(urlDate), "text/html", "utf-8", null);
        web.getSettings().setJavaScriptEnabled(false);
    }

    // Wraps the body in a page whose style keeps images within the view width at their own aspect
    // ratio. For example, "<p>x</p>" becomes
    // "<html><head><style>…</style></head><body><p>x</p></body></html>".
    private String getHtmlData(String bodyHTML) {
        String head = "<head>"
                + "<style>img{max-width: 100%; width:auto; height: auto;}</style>"
                + "</head>";
        return "<html>" + head + "<body>" + bodyHTML + "</body></html>";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    /**
     * 处理旋转和返回事件
     */

    @Override
    public void onBackPressed() {
        // Orientation returns to portrait first. If the player was in window fullscreen,
        // backFromWindowFull leaves it and the back press ends there; otherwise normal back
        // handling closes the activity.
        if (orientationUtils != null) {
            orientationUtils.backToProtVideo();
        }

        if (StandardGSYVideoPlayer.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        // isPause is set even when there is no video. The shared media player is paused only while
        // a video is playing.
        super.onPause();
        isPause = true;
        if (isPlay) {
            GSYVideoManager.instance().getMediaPlayer().pause();
        }
    }

    @Override
    protected void onResume() {
        // Playback restarts only if isPlay is still true, so a video the user stopped stays
        // stopped after the activity returns.
        super.onResume();
        isPause = false;
        if (isPlay) {
            GSYVideoManager.instance().getMediaPlayer().start();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Rotation is forwarded to the player only while a video is playing, not paused, and,
        // through the lock listener, not locked.
        super.onConfigurationChanged(newConfig);
        //如果旋转了就全屏
        if (isPlay && !isPause) {
            shopPlayer.onConfigurationChanged(this, newConfig, orientationUtils);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases every GSY player and the orientation listener so that neither keeps running
        // after the activity is gone.
        super.onDestroy();
        GSYVideoPlayer.releaseAllVideos();
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }
    }
}
