/*
 * Shows one shop's storefront: it loads the shop's details and its menu, grouped by category, from
 * the server, then builds the banner (image or looping video), the business-hours marquee, the
 * coupon strip and one ShopFragment page per category inside a ViewPager driven by two tab
 * indicators. The cart is the shared AppHolder carList. Fragments, EventBus events and the popup
 * cart list all change it. After each change the activity adds up item count and price, compares
 * the total with the shop's minimum order (sPrice), and enables or disables both checkout buttons.
 * Cart handlers read cafeteriaInfoBean and fragmentList, which are set only when the menuList
 * request succeeds, so that load must finish first. Checkout wraps the cart in a
 * ZShoppingCartListBean and opens the order screen, passing a payment flag built from auditState
 * and onlinePay.
 */
package com.alvalix.fingerlife.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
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
import com.alvalix.fingerlife.adapter.NewZShoppingCartLocalAdapter;
import com.alvalix.fingerlife.constants.AppHolder;
import com.alvalix.fingerlife.dialog.ShopCouponDialog;
import com.alvalix.fingerlife.dialog.ShopRestDialog;
import com.alvalix.fingerlife.entity.Coupon;
import com.alvalix.fingerlife.entity.ShareModel;
import com.alvalix.fingerlife.entity.ShopDeatilBean;
import com.alvalix.fingerlife.entity.ShoppingCarItem;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.entity.ZShoppingCart;
import com.alvalix.fingerlife.entity.ZShoppingCartListBean;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.listener.SampleListener;
import com.alvalix.fingerlife.listener.ShoppingForAddAndCut;
import com.alvalix.fingerlife.presenter.CafeterialShopDetailAdditionalPresenter;
import com.alvalix.fingerlife.ui.common.ActivitiesWebViewActivity;
import com.alvalix.fingerlife.ui.fragment.BaseFragment;
import com.alvalix.fingerlife.ui.fragment.ShopFragment;
import com.alvalix.fingerlife.ui.high.NewHighOrderDetailActivity;
import com.alvalix.fingerlife.ui.news.login.LoginNewsActivity;
import com.alvalix.fingerlife.ui.storePay.StorePayEntranceActivity;
import com.alvalix.fingerlife.utils.GlideUtils;
import com.alvalix.fingerlife.utils.HttpRequesterUtil;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.LogUtil;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.utils.webutils.BaseSubscriber;
import com.alvalix.fingerlife.utils.webutils.RetrofitUtil;
import com.alvalix.fingerlife.view.LandLayoutVideo;
import com.alvalix.fingerlife.view.MarqueeFactory;
import com.alvalix.fingerlife.view.MarqueeView;
import com.alvalix.fingerlife.view.NoticeMF;
import com.alvalix.fingerlife.view.ShopStayScrollView;
import com.alvalix.fingerlife.view.WrapContentHeightViewPager;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import okhttp3.ResponseBody;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements HttpResponse so that the coupon-claim request made through ZApplication.useHttp
 * reports back to onSuccess, onFailure and dataError here. The fragment-interaction callbacks
 * required by OnFragmentInteractionListener are left empty.
 */
public class ShopActivity extends BaseActivity implements BaseFragment.OnFragmentInteractionListener, HttpResponse {
    /**
     * Rebuilt every time the bottom cart bar is tapped with a non-empty cart, and null until that
     * first tap; the cart add/cut/clear handlers dismiss it.
     */
    private PopupWindow popWindow = null;
    /**
     * Item-count label inside the popup. The add and cut handlers parse its text with
     * Integer.valueOf, so it must always hold a plain integer string such as "3".
     */
    private TextView tv_pop_shoppingCount = null;
    /**
     * Created anew each time the popup opens and pointed at AppHolder's carList, so it always
     * shows the shared cart and not a copy.
     */
    private NewZShoppingCartLocalAdapter newLocalShoppingAdapter = null;
    /**
     * One tab title per menu category, in server order. Index i here matches fragmentList index i
     * and menuCategoryList index i, and its size sets both the page count and the tab count.
     */
    private List<String> titles = new ArrayList<String>();
    @BindView(R.id.btn_collection)
    ImageButton btnCollection;
    @BindView(R.id.btn_share)
    ImageButton btnShare;
    @BindView(R.id.btn_goback)
    ImageButton btnGoback;
    @BindView(R.id.ShopStartPrice)
    TextView ShopStartPrice;
    @BindView(R.id.shopLogo)
    ImageView shopLogo;
    @BindView(R.id.shopLogoLinear)
    LinearLayout shopLogoLinear;
    @BindView(R.id.shopMarquee)
    MarqueeView shopMarquee;
    @BindView(R.id.make_up)
    TextView makeUp;
    @BindView(R.id.tv_positioni_selector)
    TextView shopName;
    @BindView(R.id.facevalue)
    TextView faceValue;
    @BindView(R.id.mincharge)
    TextView mincharge;
    @BindView(R.id.shopSprice)
    TextView shopSprice;
    @BindView(R.id.shopDprice)
    TextView shopDprice;
    @BindView(R.id.shopStime)
    TextView shopStime;
    @BindView(R.id.tv_table_name)
    TextView tableName;
    @BindView(R.id.commentTitle)
    RelativeLayout commentTitle;
    @BindView(R.id.magic_indicator)
    MagicIndicator magicIndicator;
    @BindView(R.id.magic_indicator_top)
    MagicIndicator magicIndicatorTop;
    @BindView(R.id.view_pager)
    WrapContentHeightViewPager viewPager;
    @BindView(R.id.shopMyNestedScroll)
    ShopStayScrollView shopMyNestedScroll;
    /**
     * Categories from the last successful menuList response. The ViewPager listener and
     * setFragment index into it by page position.
     */
    public List<ShopDeatilBean.MenuCategoryListBean> menuCategoryList;
    /**
     * Null until menuList succeeds. Every cart recalculation reads getSPrice from it as the
     * minimum order amount.
     */
    public ShopDeatilBean.CafeteriaInfoBean cafeteriaInfoBean;
    @BindView(R.id.linearShop)
    LinearLayout linearShop;
    @BindView(R.id.goShopPay)
    TextView goShopPay;
    /**
     * Shop id taken from the launching intent; it is sent with the menu, coupon, collection and
     * checkout requests and put into the store-info page URL.
     */
    public String cafeteriaId = "";
    /**
     * Server flag "0" or "1". At checkout it is paired with onlinePay to choose payWayFlag, and on
     * first load "1" shows the pay-in-store entry.
     */
    public String auditState = "";
    public String onlinePay = "";
    /**
     * "1" lets checkout proceed; any other value shows a shop-closed toast. On first load "0" also
     * opens the rest dialog.
     */
    public String isOpen;

    @BindView(R.id.couponSetLinear)
    LinearLayout couponSetLinear;
    //商品弹出框的一些控件
    private View popViewFood;
    private Button popBtnSubmit;
    private Button popClearButton;
    private RecyclerView popFoodListView;
    private LinearLayout my_package_layout_inpop;

    /**
     * Status bar height plus title bar height in pixels, recomputed in onWindowFocusChanged; the
     * scroll listener uses it as the top of its sticky-tab threshold.
     */
    private int topHeight;
    @BindView(R.id.tv_shoppingCount)
    TextView tv_shoppingCount;
    @BindView(R.id.top_parent)
    View top_parent;
    @BindView(R.id.top_parent1)
    View top_parent1;
    @BindView(R.id.tv_shoppingPrice)
    TextView tv_shoppingPrice;
    @BindView(R.id.shopIcon)
    ImageView shopIcon;
    /**
     * Transparent layer on the decor view that holds one flying dot; setAnim makes a new one for
     * each add and removes it when the animation ends.
     */
    private ViewGroup anim_mask_layout;//动画层
    /**
     * ShopFragment pages built in setFragment, in category order. The cart handlers cast each
     * entry to ShopFragment to refresh its item counts.
     */
    private List<Fragment> fragmentList;
    @BindView(R.id.shoppingList)
    FrameLayout shoppingList;
    private View popShopping;
    /**
     * Coupon-set ids of the shop. It stays null when the response has no coupons, and the coupon
     * button then does nothing.
     */
    private ArrayList<String> list1;
    private CafeterialShopDetailAdditionalPresenter presenter;
    private String description;
    private String logo;
    private String shareTitle;
    private String name;
    /**
     * Shop category code from the server. It is sent with checkout and collection and picks the
     * scroll formula used to jump to an item.
     */
    public String belong;
    public double mapX;
    public double mapY;
    /**
     * Box-fee mode. With "0" the popup shows one fixed fee mBoxPrice; with "1" it sums each item's
     * box price times its count.
     */
    public String mBoxType;
    public double mBoxPrice;

    /**
     * 跑马灯
     */
    private List<String> list;
    private MarqueeFactory<TextView, String> marqueeFactory1;

    /**
     * 视频播放
     */
    @BindView(R.id.shop_player)
    LandLayoutVideo ShopPlayer;
    @BindView(R.id.shopImg1)
    ImageView shopImg1;
    @BindView(R.id.shopImg2)
    ImageView shopImg2;
    /**
     * Playback flags kept by the video callbacks and read by onPause, onResume and
     * onConfigurationChanged to decide whether to pause, resume or rotate.
     */
    private boolean isPlay;
    private boolean isPause;
    private GSYVideoOptionBuilder gsyVideoOption;
    private OrientationUtils orientationUtils;
    /**
     * Video address. It must be set before initVideo runs, because the option builder reads it
     * only once, at build time.
     */
    String url = "";
    @BindView(R.id.shopBannerVideoLinear)
    LinearLayout shopBannerVideoLinear;
    private String backgroundType;

    private ShopCouponDialog shopCouponDialog;
    private String menuId;
    private ImageView imageView;
    /**
     * One-shot task that scrolls to the item passed in menuId; it removes itself and clears
     * mHandler after running once.
     */
    private Runnable runnable;
    private Handler mHandler = new Handler();
    /**
     * Category index, item index and that category's item count for the requested menuId. -1 means
     * no match, and the scroll is then skipped.
     */
    private int parentPosition = -1;
    private int childPosition = -1;
    private int size = -1;
    private TextView popBoxPriceTV;
    private ShopRestDialog shopRestDialog;
    /**
     * Stays null until a "com.ctrl.login" event arrives. While it is empty, menuList does the full
     * UI setup; once it is set, a reload only refreshes the shop fields and coupons.
     */
    private String type;

    /**
     * Page picked by the last swipe, -1 before any. The idle-state handler reloads only this page.
     */
    private int viewPagerPosition = -1;

    /**
     * Created once and reused; each checkout replaces its items with a single ShoppingCarItem
     * built from the current cart.
     */
    private ZShoppingCartListBean zShoppingCartListBean;

    private String userId;

    @Override
    public void addActivity() {

    }

    /**
     * Binds the layout, sizes the banner and logo, clears the shared cart, installs the sticky-tab
     * scroll listener, prepares the popup views and creates the share presenter.
     */
    @Override
    public void initView() {
        setContentView(R.layout.activity_shop);
        ButterKnife.bind(this);
        int width = Utils.getDisplayWidth(this);
        //设置背景区域的自适应
        ViewGroup.LayoutParams ps = shopBannerVideoLinear.getLayoutParams();
        // The banner height is half the screen width, a 2:1 box. On a 1080 px wide screen it is
        // 540 px tall.
        ps.height = width / 2;
        ps.width = width;
        shopBannerVideoLinear.setLayoutParams(ps);

        //设置商家Logo居中
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) shopLogoLinear.getLayoutParams();
        // Moves the 70dp logo up by half its height so it sits centered on the banner's lower
        // edge. With width 1080 and 70dp at density 3 (210 px), the top margin is 540 - 105 = 435
        // px.
        lp.setMargins(0, width / 2 - Utils.dip2px(70, this) / 2, 0, 0);
        shopLogoLinear.setLayoutParams(lp);

        // Clears the process-wide cart on entry so that items from an earlier shop visit are not
        // counted against this shop's minimum order.
        AppHolder.getInstance().carList.clear();
        //创建对象
        zShoppingCartListBean = new ZShoppingCartListBean();
        tableName.setFocusable(true);
        tableName.requestFocus();
        //初始化跑马灯
        marqueeFactory1 = new NoticeMF(this);

        list = new ArrayList<>();
        // Watches the outer scroll view and toggles the second tab strip pinned at the top. When
        // the in-page indicator's screen Y reaches the threshold (topHeight plus the indicator's
        // height plus shopImg2's height) the pinned strip appears, and above it the strip is
        // hidden. With topHeight 72, indicator 120 and image 30, the threshold is 222 px.
        shopMyNestedScroll.setScrollViewListener(new ShopStayScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ShopStayScrollView scrollView, int x, int y, int oldx, int oldy) {
                int[] location = new int[2];
                magicIndicator.getLocationOnScreen(location);
                int locationY = location[1];
                Log.e("locationY", locationY + "  topHeight的值是：" + topHeight);
                Log.e("magicIndicator", magicIndicator + "  magicIndicator的值是：" + magicIndicator.getMeasuredHeight());
                if (locationY <= topHeight + magicIndicator.getMeasuredHeight() + shopImg2.getMeasuredHeight()) {
                    // Visibility is changed only when it actually differs, so the many scroll
                    // callbacks do not keep re-setting the same state.
                    if (magicIndicatorTop.getVisibility() == View.GONE || magicIndicatorTop.getVisibility() == View.INVISIBLE) {
                        magicIndicatorTop.setVisibility(View.VISIBLE);
                        shopImg2.setVisibility(View.VISIBLE);
                    }
                }
                if (locationY > topHeight + magicIndicator.getMeasuredHeight() + shopImg2.getMeasuredHeight()) {
                    if (magicIndicatorTop.getVisibility() == View.VISIBLE) {
                        magicIndicatorTop.setVisibility(View.GONE);
                        shopImg2.setVisibility(View.GONE);
                    }
                }
            }
        });
        //获取cafeteriaId
        cafeteriaId = getIntent().getStringExtra("cafeteriaId");
        // Must run before any cart handler fires, because those handlers set the text and
        // clickability of popBtnSubmit, which this call looks up.
        initPopWindow();
        presenter = new CafeterialShopDetailAdditionalPresenter(this, findView(R.id.activity_shop));
    }


    /**
     * Sets up the banner video player from the current url: a cover image, rotation helper, loop
     * and lock options, and callbacks that keep isPlay and isPause current.
     */
    private void initVideo() {
        //增加封面
        imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(R.drawable.default_other);

        //外部辅助的旋转，帮助全屏
        orientationUtils = new OrientationUtils(this, ShopPlayer);
        //初始化不打开外部的旋转
        orientationUtils.setEnable(false);

        resolveNormalVideoUI();

        //初始化视频配置项
        gsyVideoOption = new GSYVideoOptionBuilder();
        // Playback loops and touch gestures on the player are turned off, and a Wi-Fi warning is
        // requested before playback.
        gsyVideoOption.setIsTouchWiget(false)    //是否可以滑动界面改变进度，声音等
                .setRotateViewAuto(false)    //旋转控制
                .setLooping(true)         //循环播放
                .setLockLand(false)
                .setShowFullAnimation(false)    //是否显示全屏动画
                .setNeedLockFull(true)          //锁屏时候是否需要全屏
                .setNeedShowWifiTip(true)       //是否开启Wifi提示
                .setSeekRatio(1)               //设置拖动快进的频率
                .setUrl(url)
                .setCacheWithPlay(false)
                .setVideoTitle("")
                .setStandardVideoAllCallBack(new SampleListener() {
                    @Override
                    public void onPrepared(String url, Object... objects) {
                        Debuger.printfError("***** onPrepared **** " + objects[0]);//title
                        Debuger.printfError("***** onPrepared **** " + objects[1]);//当前非全屏player
                        // The super call runs first so the listener's base behaviour stays in
                        // place before rotation is enabled.
                        super.onPrepared(url, objects);
                        //开始播放了才能旋转和全屏
                        orientationUtils.setEnable(true);
                        isPlay = true;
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

                    @Override
                    public void onClickStop(String url, Object... objects) {
                        // Stop and resume clicks set the flags that onPause and onResume read, so
                        // a video the user stopped is not restarted when the activity comes back.
                        super.onClickStop(url, objects);
                        isPlay = false;
                        isPause = true;
                    }

                    @Override
                    public void onClickResume(String url, Object... objects) {
                        super.onClickResume(url, objects);
                        isPlay = true;
                        isPause = false;
                    }

                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        // Leaving fullscreen returns the rotation helper to portrait so the banner
                        // gets its normal layout back.
                        super.onQuitFullscreen(url, objects);
                        Debuger.printfError("***** onQuitFullscreen **** " + objects[0]);//title
                        Debuger.printfError("***** onQuitFullscreen **** " + objects[1]);//当前非全屏player
                        if (orientationUtils != null) {
                            orientationUtils.backToProtVideo();
                        }
                    }
                })
                .setLockClickListener(new LockClickListener() {
                    @Override
                    public void onClick(View view, boolean lock) {
                        if (orientationUtils != null) {
                            //配合下方的onConfigurationChanged
                            orientationUtils.setEnable(!lock);
                        }
                    }
                })
                .build(ShopPlayer);

        // The fullscreen button rotates to landscape through the helper and then opens the window
        // fullscreen player, hiding the action bar and the status bar.
        ShopPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //直接横屏
                orientationUtils.resolveByClick();

                //第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar
                ShopPlayer.startWindowFullscreen(ShopActivity.this, true, true);
            }
        });
    }

    /**
     * The title and back button are hidden because the player sits inside the banner, where only
     * the video should show.
     */
    private void resolveNormalVideoUI() {
        //隐藏title和返回键
        ShopPlayer.getTitleTextView().setVisibility(View.GONE);
        ShopPlayer.getBackButton().setVisibility(View.GONE);
    }


    /**
     * Wires every click on the page: pay in store, collect, shop info, coupon claim, back, the
     * cart popup with its add/cut/clear controls, and the checkout button.
     */
    @Override
    public void setListener() {
        goShopPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the pay-in-store screen for this shop; the button is visible only when
                // auditState was "1" on first load.
                Intent intent = new Intent(ShopActivity.this, StorePayEntranceActivity.class);
                intent.putExtra("id", cafeteriaId);
                startActivity(intent);
            }
        });

        btnCollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserInfo info = Utils.getUserLogin(ShopActivity.this);
                // A user counts as logged out when the login info is missing or its id is null or
                // empty; such a user is sent to the login screen and no request is made.
                if (info == null || info.getUserId() == null || info.getUserId().toString().length() <= 0) {
                    startActivity(new Intent(ShopActivity.this, LoginNewsActivity.class));
                } else {
                    // Type "0" with an empty item id marks this as a shop-level collection; the
                    // reply decides the icon shown in collection.
                    collection("0", name, cafeteriaId, "", belong);
                }
            }
        });

        shopLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds the store-info web page address from userId, cafeteriaId and belong, and
                // passes the share description, logo and title loaded by menuList. These stay null
                // if the page is opened before the menu has loaded.
                userId = Utils.getUserLogin(ShopActivity.this).getUserId();
                Intent intent = new Intent(ShopActivity.this, ActivitiesWebViewActivity.class);
                intent.putExtra("url", "http://h5.shop-app.example/appH5/html/quality/store-info.html?showAppNaviBar=1&userId=" +
                        userId + "&cafeteriaId=" + cafeteriaId + "&belong=" + belong);
                Log.e("135", "url = " + "http://h5.shop-app.example/appH5/html/quality/store-info.html?showAppNaviBar=1?userId=" +
                        userId + "&cafeteriaId=" + cafeteriaId + "&belong=" + belong);
                intent.putExtra("isFullPath", true);
                intent.putExtra("isTitleBarShown", true);
                intent.putExtra("title", "店铺信息");
                intent.putExtra("description", description);
                LogUtils.e("153", "description = " + description);
                LogUtils.e("153", "shareTitle = " + shareTitle);
                intent.putExtra("logo", logo);
                intent.putExtra("shareTitle", shareTitle);
                startActivity(intent);
            }
        });
        //领取店铺优惠券
        makeUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Claiming coupons needs a logged-in user. Otherwise the login screen opens with
                // request code 200. When logged in, the request is sent only if the shop returned
                // coupon ids.
                userId = Utils.getUserLogin(ShopActivity.this).getUserId();
                Log.d("145", "userId = " + userId);
                if(userId==null||"".equals(userId)){
                    Intent intent = new Intent(ShopActivity.this, LoginNewsActivity.class);
                    startActivityForResult(intent, 200);
                }else{
                    if (list1 != null && list1.size() > 0) {
                        getShopCoupon();
                    }
                }
            }
        });
        btnGoback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        shoppingList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup opens only when the cart has items. An empty cart leaves the bottom
                // bar as it is.
                if (AppHolder.getInstance().carList.size() > 0) {
                    // Copies the bottom count into the popup's own label, because the popup's add
                    // and cut handlers count up and down from that number.
                    tv_pop_shoppingCount.setText(tv_shoppingCount.getText().toString());
                    shoppingList.setVisibility(View.GONE);
                    top_parent.setVisibility(View.VISIBLE);
                    top_parent1.setVisibility(View.VISIBLE);
                    // Chooses the box-fee row. Mode "0" with a positive fee shows that fixed fee.
                    // Mode "1" sums the box fees over the cart: two items at 1.0 and one at 0.5
                    // give 2.5, and the row shows only when the sum is above zero. Any other mode
                    // hides the row.
                    if (!TextUtils.isEmpty(mBoxType)) {
                        if (TextUtils.equals(mBoxType, "0") && mBoxPrice > 0) {
                            my_package_layout_inpop.setVisibility(View.VISIBLE);
                            popBoxPriceTV.setText("¥" + mBoxPrice);
                        } else {
                            if (TextUtils.equals(mBoxType, "1")) {
                                BigDecimal menuBoxPrice = BigDecimal.valueOf(0);
                                for (ZShoppingCart cart : AppHolder.getInstance().carList) {
                                    menuBoxPrice = menuBoxPrice.add(BigDecimal.valueOf(cart.getBoxPrice()).multiply(BigDecimal.valueOf(cart.getCount())));

                                }
                                if (menuBoxPrice.compareTo(BigDecimal.ZERO) == 1) {
                                    my_package_layout_inpop.setVisibility(View.VISIBLE);
                                    popBoxPriceTV.setText("¥" + menuBoxPrice);
                                }
                            } else {
                                my_package_layout_inpop.setVisibility(View.GONE);
                            }
                        }
                    }
                    // Tapping the empty area above the list or the popup's cart icon closes the
                    // popup, and the dismiss listener then restores the bottom bar.
                    popViewFood.findViewById(R.id.popup_empty_layout).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if (popWindow != null && popWindow.isShowing()) {
                                popWindow.dismiss();
                            }
                        }
                    });
                    popShopping.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            if (popWindow != null && popWindow.isShowing()) {
                                popWindow.dismiss();
                            }
                        }
                    });


                    // setOnClickListener makes a view clickable, so the current state is saved
                    // first and put back after the listener is attached; otherwise a cart below
                    // the minimum order could be submitted.
                    boolean submitClickable = popBtnSubmit.isClickable();
                    popBtnSubmit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.pop_btn_submit:
                                    userId = Utils.getUserLogin(ShopActivity.this).getUserId();
                                    Log.d("145", "userId = " + userId);
                                    if(userId==null||"".equals(userId)){
                                        Intent intent = new Intent(ShopActivity.this, LoginNewsActivity.class);
                                        startActivityForResult(intent, 200);
                                    }else{
                                        // Checkout works only while the shop is open ("1"). It
                                        // wraps this shop's id, category, coordinates and the live
                                        // cart list into a single ShoppingCarItem.
                                        if (!TextUtils.isEmpty(isOpen) && TextUtils.equals("1", isOpen)) {
                                            ShoppingCarItem shoppingCarItem = new ShoppingCarItem();
                                            shoppingCarItem.setBelong(belong);
                                            Log.e("156", "belong = " + belong);
                                            shoppingCarItem.setCafeteriaId(cafeteriaId);
                                            shoppingCarItem.setMapX(mapX);
                                            shoppingCarItem.setMapY(mapY);
                                            shoppingCarItem.setCarts(AppHolder.getInstance().carList);
                                            ArrayList<ShoppingCarItem> shoppingCarItems = new ArrayList<>();
                                            shoppingCarItems.add(shoppingCarItem);
                                            zShoppingCartListBean.setItems(shoppingCarItems);
                                            Intent intent = new Intent(ShopActivity.this, NewHighOrderDetailActivity.class);
                                            intent.putExtra("ZShoppingCartListBean", zShoppingCartListBean);
                                            // payWayFlag equals auditState times 2 plus onlinePay:
                                            // "0","0" gives 0; "0","1" gives 1; "1","0" gives 2;
                                            // "1","1" gives 3. If either flag is empty, no extra
                                            // is added.
                                            if(!TextUtils.isEmpty(auditState)&&!TextUtils.isEmpty(onlinePay)){
                                                if(TextUtils.equals(auditState,"0")&&TextUtils.equals(onlinePay,"0")){
                                                    intent.putExtra("payWayFlag", 0);
                                                }else if(TextUtils.equals(auditState,"1")&&TextUtils.equals(onlinePay,"0")){
                                                    intent.putExtra("payWayFlag", 2);
                                                }else if(TextUtils.equals(auditState,"0")&&TextUtils.equals(onlinePay,"1")){
                                                    intent.putExtra("payWayFlag", 1);
                                                }else if(TextUtils.equals(auditState,"1")&&TextUtils.equals(onlinePay,"1")){
                                                    intent.putExtra("payWayFlag", 3);
                                                }
                                            }

                                            startActivity(intent);
                                        } else {
                                            Utils.toastError(ShopActivity.this, "店铺休息中");
                                        }
                                    }
                                    break;
                            }
                        }
                    });

                    popBtnSubmit.setClickable(submitClickable);
                    // A new adapter is bound to the shared cart list each time, so the popup
                    // always starts from the current contents.
                    newLocalShoppingAdapter = new NewZShoppingCartLocalAdapter(ShopActivity.this);
                    newLocalShoppingAdapter.setDataList(AppHolder.getInstance().carList);
                    newLocalShoppingAdapter.setmShoppingForAddAndCut(new ShoppingForAddAndCut() {
                        @Override
                        public void add(boolean menuOrcart, int position, TextView v, Button add) {

                            ZShoppingCart cart = AppHolder.getInstance().carList.get(position);
                            int number = cart.getCount();
                            number++;
                            AppHolder.getInstance().carList.get(position).setCount(number);
                            int allNumber = Integer.valueOf(tv_pop_shoppingCount.getText().toString());
                            allNumber++;
                            tv_pop_shoppingCount.setText(String.valueOf(allNumber));
                            tv_shoppingCount.setText(String.valueOf(allNumber));
                            BigDecimal allPrice = BigDecimal.valueOf(0);
                            BigDecimal menuBoxPrice = BigDecimal.valueOf(0);
                            for (int i = 0; i < AppHolder.getInstance().carList.size(); i++) {
                                BigDecimal decimal = BigDecimal.valueOf(AppHolder.getInstance().carList.get(i).getPrice());
                                allPrice = allPrice.add(decimal.multiply(BigDecimal.valueOf(AppHolder.getInstance().carList.get(i).getCount())));
                                if (AppHolder.getInstance().carList.get(i).getBoxPrice() > 0) {
                                    Log.e("135", "cart.getBoxPrice() = " + cart.getBoxPrice());
                                    Log.e("135", "cart.getBoxPrice() = " + cart.getBoxPrice());
                                    BigDecimal decimal1 = BigDecimal.valueOf(AppHolder.getInstance().carList.get(i).getBoxPrice());
                                    menuBoxPrice = menuBoxPrice.add(decimal1.multiply(BigDecimal.valueOf(AppHolder.getInstance().carList.get(i).getCount())));
                                    Log.e("135", "menuBoxPrice = " + menuBoxPrice);
                                }
                            }
                            Log.e("135", "mBoxType = " + mBoxType);
                            Log.e("135", "menuBoxPrice = " + menuBoxPrice);
                            // In mode "1" the box-fee text is updated only when the row is already
                            // showing; adding items never reveals the row from here.
                            if (!TextUtils.isEmpty(mBoxType)) {
                                if (TextUtils.equals(mBoxType, "1")) {
                                    if (my_package_layout_inpop.getVisibility() == View.VISIBLE) {
                                        popBoxPriceTV.setText("¥" + menuBoxPrice);
                                    }
                                }
                            }
                            tv_shoppingPrice.setText("共 ¥ " + allPrice);
                            BigDecimal sPrice = BigDecimal.valueOf(cafeteriaInfoBean.getSPrice());
                            if (allPrice != null) {
                                if (allPrice.subtract(sPrice).compareTo(BigDecimal.ZERO) != 1 && allPrice.subtract(sPrice).compareTo(BigDecimal.ZERO) != 0) {
                                    ShopStartPrice.setText("还差¥ " + sPrice.subtract(allPrice));
                                    ShopStartPrice.setBackgroundResource(R.color.Mine_My_More_Text_Color);
                                    ShopStartPrice.setClickable(false);

                                    popBtnSubmit.setText("还差¥ " + sPrice.subtract(allPrice));
                                    popBtnSubmit.setBackgroundResource(R.color.Mine_My_More_Text_Color);
                                    popBtnSubmit.setClickable(false);
                                } else {
                                    ShopStartPrice.setText("选好了");
                                    popBtnSubmit.setText("选好了");
                                    ShopStartPrice.setBackgroundResource(R.color.activitys_yellow);
                                    ShopStartPrice.setClickable(true);

                                    popBtnSubmit.setBackgroundResource(R.color.activitys_yellow);
                                    popBtnSubmit.setClickable(true);
                                }
                            }

                            newLocalShoppingAdapter.setDataList(AppHolder.getInstance().carList);
                            newLocalShoppingAdapter.notifyDataSetChanged();

                            // Each category page gets the changed menu id and cart position so
                            // that it can update the counter next to that dish.
                            for (Fragment fragment : fragmentList) {
                                ShopFragment shopFragment = (ShopFragment) fragment;
                                shopFragment.localRefresh(cart.getMenuId(),position);
                            }
                        }

                        @Override
                        public void cut(boolean menuOrcart, int position, TextView v, Button cut) {
                            ZShoppingCart cart = AppHolder.getInstance().carList.get(position);
                            int number = cart.getCount();
                            number--;
                            String id = cart.getMenuId();
                            if (number > 0) {
                                AppHolder.getInstance().carList.get(position).setCount(number);
                            } else {
                                AppHolder.getInstance().carList.remove(position);
                            }

                            int allNumber = Integer.valueOf(tv_pop_shoppingCount.getText().toString());
                            allNumber--;
                            tv_pop_shoppingCount.setText(String.valueOf(allNumber));
                            tv_shoppingCount.setText(String.valueOf(allNumber));
                            BigDecimal allPrice = BigDecimal.valueOf(0);
                            BigDecimal menuBoxPrice = BigDecimal.valueOf(0);
                            for (int i = 0; i < AppHolder.getInstance().carList.size(); i++) {
                                BigDecimal decimal = BigDecimal.valueOf(AppHolder.getInstance().carList.get(i).getPrice());
                                allPrice = allPrice.add(decimal.multiply(BigDecimal.valueOf(AppHolder.getInstance().carList.get(i).getCount())));
                                if (AppHolder.getInstance().carList.get(i).getBoxPrice() > 0) {
                                    BigDecimal decimal1 = BigDecimal.valueOf(AppHolder.getInstance().carList.get(i).getBoxPrice());
                                    menuBoxPrice = menuBoxPrice.add(decimal1.multiply(BigDecimal.valueOf(AppHolder.getInstance().carList.get(i).getCount())));
                                }
                            }
                            // In mode "1" the box-fee row follows the recomputed sum: shown with
                            // its value when above zero, hidden when the cut brings it to zero.
                            if (!TextUtils.isEmpty(mBoxType)) {
                                if (TextUtils.equals(mBoxType, "1")) {
                                    if (menuBoxPrice.compareTo(BigDecimal.ZERO) == 1) {
                                        my_package_layout_inpop.setVisibility(View.VISIBLE);
                                        popBoxPriceTV.setText("¥" + menuBoxPrice);

                                    } else {
                                        my_package_layout_inpop.setVisibility(View.GONE);
                                    }
                                }
                            }
                            BigDecimal sPrice = BigDecimal.valueOf(cafeteriaInfoBean.getSPrice());
                            if (allPrice != null) {
                                tv_shoppingPrice.setText("共 ¥ " + allPrice);
                                if (allPrice.subtract(sPrice).compareTo(BigDecimal.ZERO) != 1 && allPrice.subtract(sPrice).compareTo(BigDecimal.ZERO) != 0) {
                                    ShopStartPrice.setText("还差¥ " + sPrice.subtract(allPrice));
                                    ShopStartPrice.setBackgroundResource(R.color.Mine_My_More_Text_Color);
                                    ShopStartPrice.setClickable(false);

                                    popBtnSubmit.setText("还差¥ " + sPrice.subtract(allPrice));
                                    popBtnSubmit.setBackgroundResource(R.color.Mine_My_More_Text_Color);
                                    popBtnSubmit.setClickable(false);
                                } else {
                                    // A shop with no minimum and an empty cart would otherwise
                                    // count as ready, so this case keeps the buttons disabled with
                                    // a zero shortfall.
                                    if (cafeteriaInfoBean.getSPrice() == 0 && AppHolder.getInstance().carList.size() < 1) {
                                        ShopStartPrice.setText("还差¥ " + 0.0);
                                        ShopStartPrice.setBackgroundResource(R.color.Mine_My_More_Text_Color);
                                        ShopStartPrice.setClickable(false);

                                        popBtnSubmit.setText("还差¥ " + 0.0);
                                        popBtnSubmit.setBackgroundResource(R.color.Mine_My_More_Text_Color);
                                        popBtnSubmit.setClickable(false);
                                    } else {
                                        ShopStartPrice.setText("选好了");
                                        ShopStartPrice.setBackgroundResource(R.color.activitys_yellow);
                                        ShopStartPrice.setClickable(true);

                                        popBtnSubmit.setText("选好了");
                                        popBtnSubmit.setBackgroundResource(R.color.activitys_yellow);
                                        popBtnSubmit.setClickable(true);
                                    }
                                }
                            } else {
                                tv_shoppingPrice.setText("共 ¥ 0");
                                ShopStartPrice.setText("还差¥ " + sPrice);
                                ShopStartPrice.setBackgroundResource(R.color.Mine_My_More_Text_Color);
                                ShopStartPrice.setClickable(false);

                                popBtnSubmit.setText("还差¥ " + sPrice);
                                popBtnSubmit.setBackgroundResource(R.color.Mine_My_More_Text_Color);
                                popBtnSubmit.setClickable(false);
                            }
                            newLocalShoppingAdapter.setDataList(AppHolder.getInstance().carList);
                            newLocalShoppingAdapter.notifyDataSetChanged();

                            for (Fragment fragment : fragmentList) {
                                ShopFragment shopFragment = (ShopFragment) fragment;
                                shopFragment.localRefresh(id,position);
                            }
                            // When the last item is removed, the bottom cart bar comes back, its
                            // count badge is hidden and the popup closes.
                            if(AppHolder.getInstance().carList.size()<=0){
                                shoppingList.setVisibility(View.VISIBLE);
                                tv_shoppingCount.setVisibility(View.GONE);
                                popWindow.dismiss();
                            }

                        }
                    });

                    popClearButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // oldCarList is the same list object as the shared cart, not a copy.
                            // The pages must therefore receive it before clear() runs; after the
                            // clear they would get an empty list and could not reset their
                            // counters.
                            ArrayList<ZShoppingCart> oldCarList = new ArrayList<>();
                            oldCarList = AppHolder.getInstance().carList;
                            Log.e("135","oldCarList.size() = "+oldCarList.size());
                            for (Fragment fragment : fragmentList) {
                                ShopFragment shopFragment = (ShopFragment) fragment;
                                shopFragment.localRefresh(oldCarList);
                            }
                            if(my_package_layout_inpop.getVisibility()==View.VISIBLE){
                                my_package_layout_inpop.setVisibility(View.GONE);
                            }
                            // After clearing, every label returns to zero and both buttons show
                            // the full minimum order as the shortfall.
                            AppHolder.getInstance().carList.clear();
                            tv_pop_shoppingCount.setText("0");
                            tv_shoppingCount.setText("0");
                            newLocalShoppingAdapter.setDataList(AppHolder.getInstance().carList);
                            newLocalShoppingAdapter.notifyDataSetChanged();
                            tv_shoppingCount.setVisibility(View.GONE);
                            tv_shoppingPrice.setText("共 ¥ 0 ");
                            ShopStartPrice.setText("还差¥ " + cafeteriaInfoBean.getSPrice());
                            ShopStartPrice.setBackgroundResource(R.color.Mine_My_More_Text_Color);
                            ShopStartPrice.setClickable(false);
                            popBtnSubmit.setText("还差¥ " + cafeteriaInfoBean.getSPrice());
                            popBtnSubmit.setBackgroundResource(R.color.Mine_My_More_Text_Color);
                            popBtnSubmit.setClickable(false);
                            popWindow.dismiss();

                        }
                    });
                    popFoodListView.setAdapter(newLocalShoppingAdapter);
                    popWindow = new PopupWindow(popFoodListView, ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);

                    // The popup shows the whole inflated cart layout (header, list, box-fee row
                    // and buttons), full width and wrapped to its content height.
                    popWindow = new PopupWindow(popViewFood, ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);

                    // A background drawable is set so that touching outside the popup, together
                    // with setOutsideTouchable, dismisses it.
                    popWindow.setBackgroundDrawable(new BitmapDrawable());

                    popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    popWindow.setOutsideTouchable(true);

                    popWindow.setFocusable(true);
                    // Dismissing hides the two dimming overlays shown when the popup opened and
                    // brings the bottom cart bar back.
                    popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            top_parent.setVisibility(View.GONE);
                            top_parent1.setVisibility(View.GONE);
                            shoppingList.setVisibility(View.VISIBLE);
                        }
                    });
                    popWindow.setAnimationStyle(R.style.PopupAnimation);
                    // Shows the popup relative to linearShop, with no gravity, at x 0 and y 1000
                    // px.
                    popWindow.showAtLocation(linearShop, Gravity.NO_GRAVITY, 0, 1000);
                    // Waits 400 ms on a worker thread, then sends message 0 to the main-thread
                    // handler, which re-applies the layout of the bottom price label after the
                    // popup has appeared.
                    new Thread() {
                        public void run() {
                            try {
                                sleep(400);
                                handler.sendEmptyMessage(0);
                            } catch (
                                    InterruptedException e
                                    ) {
                                e.printStackTrace();
                            }
                        }
                    }

                            .start();

                }
            }
        });

        ShopStartPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same checkout path as the popup's submit button, started from the bottom
                // bar. Its clickability is switched by the cart recalculations, so it responds
                // only once the minimum order is reached.
                userId = Utils.getUserLogin(ShopActivity.this).getUserId();
                Log.d("145", "userId = " + userId);
                if(userId==null||"".equals(userId)){
                    Intent intent = new Intent(ShopActivity.this, LoginNewsActivity.class);
                    startActivityForResult(intent, 200);
                }else{
                    if (!TextUtils.isEmpty(isOpen) && TextUtils.equals("1", isOpen)) {
                        ShoppingCarItem shoppingCarItem = new ShoppingCarItem();
                        shoppingCarItem.setBelong(belong);
                        Log.e("156", "belong = " + belong);
                        shoppingCarItem.setCafeteriaId(cafeteriaId);
                        shoppingCarItem.setMapX(mapX);
                        shoppingCarItem.setMapY(mapY);
                        shoppingCarItem.setCarts(AppHolder.getInstance().carList);
                        ArrayList<ShoppingCarItem> shoppingCarItems = new ArrayList<>();
                        shoppingCarItems.add(shoppingCarItem);
                        zShoppingCartListBean.setItems(shoppingCarItems);
                        Intent intent = new Intent(ShopActivity.this, NewHighOrderDetailActivity.class);
                        intent.putExtra("ZShoppingCartListBean", zShoppingCartListBean);
                        if(!TextUtils.isEmpty(auditState)&&!TextUtils.isEmpty(onlinePay)){
                            if(TextUtils.equals(auditState,"0")&&TextUtils.equals(onlinePay,"0")){
                                intent.putExtra("payWayFlag", 0);
                            }else if(TextUtils.equals(auditState,"1")&&TextUtils.equals(onlinePay,"0")){
                                intent.putExtra("payWayFlag", 2);
                            }else if(TextUtils.equals(auditState,"0")&&TextUtils.equals(onlinePay,"1")){
                                intent.putExtra("payWayFlag", 1);
                            }else if(TextUtils.equals(auditState,"1")&&TextUtils.equals(onlinePay,"1")){
                                intent.putExtra("payWayFlag", 3);
                            }
                        }
                        startActivity(intent);
                    } else {
                        Utils.toastError(ShopActivity.this, "店铺休息中");
                    }
                }
            }
        });
    }

    /**
     * Created on the main thread, so handleMessage runs there and may touch views. Message 0 gives
     * the price label a 20dp left margin and centers it vertically; other messages are ignored.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 0:
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(Utils.dip2px(20, ShopActivity.this), 0, 0, 0);
                    tv_shoppingPrice.setLayoutParams(lp);
                    tv_shoppingPrice.setGravity(Gravity.CENTER_VERTICAL);
                    break;

                default:
                    break;
            }
        }
    }

            ;


    /**
     * Reads the optional dish id to jump to, registers for cart events on EventBus and starts the
     * menu load.
     */
    @Override
    public void setOthers() {
        cafeteriaId = getIntent().getStringExtra("cafeteriaId");
        menuId = getIntent().getStringExtra("menuId");
        // Registration comes before the request, so cart events posted while the menu is loading
        // are still delivered. onDestroy unregisters.
        EventBus.getDefault().register(this);
        menuList(cafeteriaId);
    }

    /**
     * A back press first leaves fullscreen video. If backFromWindowFull reports that it closed a
     * fullscreen window, the press is used up and the activity stays open.
     */
    @Override
    public void onBackPressed() {
        //先返回正常状态
        if (orientationUtils != null) {
            orientationUtils.backToProtVideo();
        }
        if (StandardGSYVideoPlayer.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * isPause is set on every pause. The shared media player is paused only when a video is
     * playing, and onResume starts it again under the same condition.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isPause = true;
        if (isPlay) {
            GSYVideoManager.instance().getMediaPlayer().pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPause = false;
        if (isPlay) {
            GSYVideoManager.instance().getMediaPlayer().start();
        }
    }

    /**
     * Rotation is handed to the player only while a video is playing and not paused, so turning
     * the device with a stopped video leaves the layout alone.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        //如果旋转了就全屏
        if (isPlay && !isPause) {
            ShopPlayer.onConfigurationChanged(this, newConfig, orientationUtils);
        }
    }

    /**
     * The marquee runs only while the activity is visible, from onStart to onStop.
     */
    @Override
    protected void onStart() {
        super.onStart();
        shopMarquee.startFlipping();

    }

    @Override
    protected void onStop() {
        super.onStop();
        shopMarquee.stopFlipping();

    }

    /**
     * Releases every player, removes the rotation listener and unregisters from EventBus, which
     * balances the registration done in setOthers.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        GSYVideoPlayer.releaseAllVideos();
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }
        EventBus.getDefault().unregister(this);
    }

    //初始化窗口
    private void initPopWindow() {
        popViewFood = LayoutInflater.from(this).inflate(R.layout.lsit_item_shopping_food, null);
        popShopping = popViewFood.findViewById(R.id.shoppingList);
        popBtnSubmit = (Button) popViewFood.findViewById(R.id.pop_btn_submit);
        my_package_layout_inpop = (LinearLayout) popViewFood.findViewById(R.id.my_package_layout_inpop);
        popClearButton = (Button) popViewFood.findViewById(R.id.btn_clearAll);
        tv_pop_shoppingCount = (TextView) popViewFood.findViewById(R.id.tv_shoppingCount);
        popFoodListView = (RecyclerView) popViewFood.findViewById(R.id.food_listView);
        popFoodListView.setLayoutManager(new LinearLayoutManager(this));
        popBoxPriceTV = (TextView) popViewFood.findViewById(R.id.box_price_tv);

    }

    /**
     * topHeight is the top of the visible window frame (the status bar) plus the top of the
     * content view (the title bar). For example 72 + 0 = 72 px with no action bar.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        int titleBarHeight = getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
        topHeight = titleBarHeight + statusBarHeight;
    }

    /**
     * Builds one tab strip. It is called for the in-page indicator and for the pinned top one, and
     * each call adds its own page-change listener to the same ViewPager, so both strips follow
     * swipes.
     */
    private void initMagicUI(final MagicIndicator magicIndicator) {
        magicIndicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // With four categories or fewer, adjust mode spreads the tabs evenly across the width;
        // with more, the tabs scroll.
        if (menuCategoryList.size() <= 4) {
            commonNavigator.setAdjustMode(true);
        }
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count comes from titles, so the tabs line up with the pages built from
                // the same list.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(titles.get(index));
                simplePagerTitleView.setTextSize(18);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.Mine_Block_Bottom_Color));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.color_ce2c34));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a tab jumps the pager to that page; the page listener then moves
                        // both strips.
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                linePagerIndicator.setColors(Color.RED);
                return linePagerIndicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
                viewPagerPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // State 0 is the idle state after a swipe settles. The selected page's data is set
                // again and the pager re-measures that page's height, because the wrap-content
                // pager is sized to a single page.
                if (state == 0 && viewPagerPosition != -1) {
                    //切换到第N页面时，第N页面刷新高度
                    ShopFragment shopFragment = (ShopFragment) fragmentList.get(viewPagerPosition);
                    shopFragment.setData(menuCategoryList.get(viewPagerPosition).getMenuList(), cafeteriaInfoBean);
                    viewPager.resetHeight(viewPagerPosition);
                }
                magicIndicator.onPageScrollStateChanged(state);
            }
        });
    }

    /**
     * Required by the fragment-interaction interface; there is nothing to do here.
     */
    @Override
    public void onSwitchPagerFragment(int page) {

    }

    @Override
    public void noticeFragmentRefresh() {

    }


    /**
     * 根据title的标题个数,添加相关数量的Fragment
     */

    private void setFragment() {
        // Builds one ShopFragment per title, giving it its category id, the pager and its page
        // index. A cart listener is attached that updates the bottom bar whenever that page adds
        // or removes a dish.
        fragmentList = new ArrayList<>();
        for (int i = 0; i < titles.size(); i++) {
            ShopFragment shopFragment = ShopFragment.newInstance(menuCategoryList.get(i).getId());
            shopFragment.setViewPage(viewPager, i);
            shopFragment.setShopCarLinstener(new ShopFragment.ShopCarLinstener() {
                @Override
                public void add(ImageView imageView) {
                    // When the page supplies the tapped plus button, a small dot is created at the
                    // button's window position and flown to the cart badge.
                    if (imageView != null) {
                        int[] start_location = new int[2];
                        imageView.getLocationInWindow(start_location);
                        ImageView buyImg = new ImageView(ShopActivity.this);//buyImg是动画中运动的图片，一个圆点
                        buyImg.setMaxHeight(Utils.dip2px(5,ShopActivity.this));
                        buyImg.setMaxWidth(Utils.dip2px(5,ShopActivity.this));
                        buyImg.setImageResource(R.drawable.shopping_point);// 设置buyImg的图片
                        setAnim(buyImg, start_location);
                    }


                    Log.e("135","AppHolder.getInstance().carList.size() = "+AppHolder.getInstance().carList.size());
                    // Adds up count and price over the whole cart. price starts as null and takes
                    // the first product, so an empty loop leaves it null and no labels change.
                    if (AppHolder.getInstance().carList.size() > 0) {
                        BigDecimal price = null;
                        int number = 0;

                        for (ZShoppingCart cart : AppHolder.getInstance().carList) {
                            double mPrice = cart.getPrice();
                            number += cart.getCount();
                            if (price != null) {
                                price = price.add(BigDecimal.valueOf(mPrice).multiply(BigDecimal.valueOf(cart.getCount())));
                            } else {
                                price = BigDecimal.valueOf(mPrice).multiply(BigDecimal.valueOf(cart.getCount()));
                            }
                        }
                        if (price != null) {
                            tv_shoppingPrice.setText("共 ¥ " + price);
                            tv_shoppingCount.setVisibility(View.VISIBLE);
                            tv_shoppingCount.setText("" + number);

                            double sPrice = cafeteriaInfoBean.getSPrice();
                            Log.e("135","sPrice = "+sPrice);
                            Log.e("135","price = "+price);
                            // endPrice is the minimum order minus the total. If it is positive,
                            // the buttons show it as a shortfall and are disabled: with items
                            // 12.5×2 and 3×1 the total is 28, so against sPrice 30 the shortfall
                            // is 2. Zero or less switches to the yellow, clickable confirm state.
                            BigDecimal endPrice = BigDecimal.valueOf(sPrice).subtract(price);
                            if(endPrice.compareTo(BigDecimal.ZERO)==1){
                                ShopStartPrice.setText("还差¥ " + endPrice);
                                ShopStartPrice.setBackgroundResource(R.color.Mine_My_More_Text_Color);
                                ShopStartPrice.setClickable(false);

                                popBtnSubmit.setText("还差¥ " + endPrice);
                                popBtnSubmit.setBackgroundResource(R.color.Mine_My_More_Text_Color);
                                popBtnSubmit.setClickable(false);

                            }else{
                                ShopStartPrice.setText("选好了");
                                ShopStartPrice.setBackgroundResource(R.color.activitys_yellow);
                                ShopStartPrice.setClickable(true);

                                popBtnSubmit.setText("选好了");
                                popBtnSubmit.setBackgroundResource(R.color.activitys_yellow);
                                popBtnSubmit.setClickable(true);
                            }
                        }
                    }
                }

                @Override
                public void reduce() {
                    // Uses the same totals as add. An empty cart also resets the labels, hides the
                    // badge and shows the full minimum order as the shortfall.
                    if (AppHolder.getInstance().carList.size() > 0) {
                        BigDecimal price = null;
                        int number = 0;

                        for (ZShoppingCart cart : AppHolder.getInstance().carList) {
                            double mPrice = cart.getPrice();
                            number += cart.getCount();
                            if (price != null) {
                                price = price.add(BigDecimal.valueOf(mPrice).multiply(BigDecimal.valueOf(cart.getCount())));
                            } else {
                                price = BigDecimal.valueOf(mPrice).multiply(BigDecimal.valueOf(cart.getCount()));
                            }
                        }
                        if (price != null) {
                            tv_shoppingPrice.setText("共 ¥ " + price);
                            tv_shoppingCount.setVisibility(View.VISIBLE);
                            tv_shoppingCount.setText("" + number);

                            double sPrice = cafeteriaInfoBean.getSPrice();
                            Log.e("135","sPrice = "+sPrice);
                            Log.e("135","price = "+price);
                            BigDecimal endPrice = BigDecimal.valueOf(sPrice).subtract(price);
                            if(endPrice.compareTo(BigDecimal.ZERO)==1){
                                ShopStartPrice.setText("还差¥ " + endPrice);
                                ShopStartPrice.setBackgroundResource(R.color.Mine_My_More_Text_Color);
                                ShopStartPrice.setClickable(false);

                                popBtnSubmit.setText("还差¥ " + endPrice);
                                popBtnSubmit.setBackgroundResource(R.color.Mine_My_More_Text_Color);
                                popBtnSubmit.setClickable(false);

                            }else{
                                ShopStartPrice.setText("选好了");
                                ShopStartPrice.setBackgroundResource(R.color.activitys_yellow);
                                ShopStartPrice.setClickable(true);

                                popBtnSubmit.setText("选好了");
                                popBtnSubmit.setBackgroundResource(R.color.activitys_yellow);
                                popBtnSubmit.setClickable(true);
                            }
                        }
                    } else {
                        tv_shoppingPrice.setText("共 ¥ 0");
                        tv_shoppingCount.setVisibility(View.GONE);
                        tv_shoppingCount.setText("0");
                        ShopStartPrice.setText("还差¥ " + cafeteriaInfoBean.getSPrice());
                        ShopStartPrice.setBackgroundResource(R.color.Mine_My_More_Text_Color);
                        ShopStartPrice.setClickable(false);

                        popBtnSubmit.setText("还差¥ " + cafeteriaInfoBean.getSPrice());
                        popBtnSubmit.setBackgroundResource(R.color.Mine_My_More_Text_Color);
                        popBtnSubmit.setClickable(false);
                    }
                }
            });
            // Each page gets its own category's dishes and the shop info, which it needs for
            // pricing.
            shopFragment.setData(menuCategoryList.get(i).getMenuList(), cafeteriaInfoBean);
            fragmentList.add(shopFragment);

        }
        MyAdapter myAdapter = new MyAdapter(getSupportFragmentManager());
        viewPager.setAdapter(myAdapter);

        //初始化时候渲染第0个页面
        ShopFragment shopFragment = (ShopFragment) fragmentList.get(0);
        shopFragment.setData(menuCategoryList.get(0).getMenuList(), cafeteriaInfoBean);
        viewPager.resetHeight(0);
        // Keeping every page alive means a page's counters survive swiping away from it, so the
        // loops over fragmentList can refresh all of them.
        viewPager.setOffscreenPageLimit(fragmentList.size());
    }


    /**
     * Adapter内部类
     */


    class MyAdapter extends FragmentStatePagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // Returns the pre-built fragment for that position and never creates a new one, so the
            // references held in fragmentList stay the ones the pager shows.
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Page titles come from the same titles list as the tab strips.
            return titles.get(position);
        }
    }

    /**
     * 获取店铺详情与菜单
     * 1.getBackgroundType()=0,显示图片
     * 2.getBackgroundType()=1,显示视频
     * 3.getAuditState()=1,显示到店付款入口
     */
    private void menuList(String cafeteriaId) {
        // A progress dialog is shown and then dismissed at the end of onNetCallback, whatever the
        // result code. The user id is read from the stored login info, which must not be null.
        showDialog();
        UserInfo info = Utils.getUserLogin(this);
        HashMap<String, String> map = new HashMap<>();
        map.put("cafeteriaId", cafeteriaId);
        Log.e("135", "cafeteriaId = " + cafeteriaId);
        Log.e("135", "userId = " + info.getUserId());
        map.put("userId",info.getUserId());

        // The request runs on the IO scheduler and the callbacks on the main thread, so the
        // subscriber may update views directly.
        RetrofitUtil.Api().menuList(RetrofitUtil.produceParams(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ShopDeatilBean>(this) {
                    @Override
                    public void onResponseCallback(JSONObject response, String resultCode) {
                        LogUtils.d("菜品列表详情" + response.toString());
                        LogUtil.printJson("123", response.toString(), "");
                    }

                    @Override
                    public void onNetCallback(ShopDeatilBean shopDeatilBean) {
                        super.onNetCallback(shopDeatilBean);
                        // Only result "200" fills the page. Other codes just close the progress
                        // dialog.
                        if (TextUtils.equals("200", shopDeatilBean.getResult())) {
                            List<ShopDeatilBean.CouponSetListBean> couponSetList = shopDeatilBean.getCouponSetList();
                            cafeteriaInfoBean = shopDeatilBean.getCafeteriaInfo();
                            menuCategoryList = shopDeatilBean.getMenuCategoryList();
                            // Kept for the collection request, which sends the shop name.
                            name = cafeteriaInfoBean.getTitle();

                            //设置商店名称
                            shopName.setText(cafeteriaInfoBean.getTitle());
                            //获取通知
                            tableName.setText(cafeteriaInfoBean.getNotice());
                            //设置商店logo图片
                            GlideUtils.loadImageView(ShopActivity.this, "http://www.shop-app.example/" + cafeteriaInfoBean.getLogo(),
                                    shopLogo, R.drawable.default_other);
                            String isCollected = cafeteriaInfoBean.getIsCollected();
                            Log.e("135","isCollected = "+isCollected);
                            belong = cafeteriaInfoBean.getBelong();
                            //选中背景类型
                            backgroundType = cafeteriaInfoBean.getBackgroundType();


                            isOpen = cafeteriaInfoBean.getIsOpen();
                            auditState = cafeteriaInfoBean.getAuditState();
                            onlinePay = cafeteriaInfoBean.getOnlinePay();
                            mapX = cafeteriaInfoBean.getMapx();
                            mapY = cafeteriaInfoBean.getMapy();
                            mBoxPrice = cafeteriaInfoBean.getBoxPrice();
                            Log.e("135", "mBoxPrice = " + mBoxPrice);
                            mBoxType = cafeteriaInfoBean.getBoxType();
                            Log.e("135", "belong = " + belong);
                            //设置商店起始价格
                            double sPrice = cafeteriaInfoBean.getSPrice();
                            //设置商店配送费
                            double dPrice = cafeteriaInfoBean.getDPrice();
                            //设置商店配送时间
                            int sTime = cafeteriaInfoBean.getSpend();
                            //设置营业时间
                            String businessHours = cafeteriaInfoBean.getBusinessHours();
                            String businessHours2 = cafeteriaInfoBean.getBusinessHours2();
                            String businessHours3 = cafeteriaInfoBean.getBusinessHours3();
                            String businessHoursEnd = cafeteriaInfoBean.getBusinessHoursEnd();
                            String businessHoursEnd2 = cafeteriaInfoBean.getBusinessHoursEnd2();
                            String businessHoursEnd3 = cafeteriaInfoBean.getBusinessHoursEnd3();

                            String timeType = cafeteriaInfoBean.getBtimeType();
                            // On the first load (type still empty), the view is set up: the rest
                            // dialog, the pay-in-store entry, the banner, the collect icon,
                            // prices, hours, tabs, pages and the jump to an item. A reload after
                            // login skips all of this.
                            if (TextUtils.isEmpty(type)) {
                                if (TextUtils.equals("0", isOpen)) {
                                    Log.e("135","*******************");
                                    showRestDialog();
                                }
                                Log.e("135","auditState = "+auditState);
                                if(TextUtils.equals("0",auditState)){
                                    goShopPay.setVisibility(View.GONE);
                                }else if(TextUtils.equals("1",auditState)){
                                    goShopPay.setVisibility(View.VISIBLE);
                                }
                                // Background type "0" loads a still image into shopIcon. "1" shows
                                // the player, sets url first, then builds it with initVideo.
                                if (TextUtils.equals(backgroundType, "0")) {
                                    shopIcon.setVisibility(View.VISIBLE);
                                    ShopPlayer.setVisibility(View.GONE);
                                    GlideUtils.loadImageView(ShopActivity.this, Utils.getUrl(cafeteriaInfoBean.getBackgroundImg()), shopIcon, R.drawable.default_other);
                                } else if (TextUtils.equals(backgroundType, "1")) {
                                    shopIcon.setVisibility(View.GONE);
                                    ShopPlayer.setVisibility(View.VISIBLE);
                                    url = Utils.getUrl(cafeteriaInfoBean.getBackgroundVideo());
                                    initVideo();
                                    // Autoplay starts only when isWifiConnection returns 1;
                                    // otherwise the video waits for a tap.
                                    if (Utils.isWifiConnection(ShopActivity.this) == 1) {
                                        ShopPlayer.startPlayLogic();
                                    }
                                }
                                if (TextUtils.equals(isCollected, "0")) {
                                    btnCollection.setImageResource(R.drawable.collecttitle);
                                } else if (TextUtils.equals(isCollected, "1")) {
                                    btnCollection.setImageResource(R.drawable.collectitle_red);
                                }
                                shopSprice.setText(String.valueOf("¥" + sPrice));
                                shopDprice.setText(String.valueOf("¥" + dPrice));
                                shopStime.setText(String.valueOf(sTime) + "分");
                                //起送价
                                ShopStartPrice.setText("¥ " + sPrice + "起送");
                                ShopStartPrice.setClickable(false);
                                // Time type "0" shows up to three opening ranges, and only pairs
                                // where both start and end are non-empty. For example, start
                                // "09:00" with end "14:00" becomes "09:00 - 14:00".
                                if (TextUtils.equals("0", timeType)) {
                                    list.clear();
                                    if (!TextUtils.isEmpty(businessHours) && !TextUtils.isEmpty(businessHoursEnd)) {
                                        list.add(businessHours + " - " + businessHoursEnd);
                                    }
                                    if (!TextUtils.isEmpty(businessHours2) && !TextUtils.isEmpty(businessHoursEnd2)) {
                                        list.add(businessHours2 + " - " + businessHoursEnd2);
                                    }
                                    if (!TextUtils.isEmpty(businessHours3) && !TextUtils.isEmpty(businessHoursEnd3)) {
                                        list.add(businessHours3 + " - " + businessHoursEnd3);
                                    }

                                    marqueeFactory1.setData(list);
                                    shopMarquee.setMarqueeFactory(marqueeFactory1);
                                    shopMarquee.startFlipping();
                                } else if (TextUtils.equals("1", timeType)) {
                                    list.clear();
                                    list.add("24小时营业");
                                    titles.clear();
                                    marqueeFactory1.setData(list);
                                    shopMarquee.setMarqueeFactory(marqueeFactory1);
                                }
                                // One tab title per category. The nested loop only logs each dish
                                // title.
                                for (ShopDeatilBean.MenuCategoryListBean bean : menuCategoryList) {
                                    titles.add(bean.getTitle());
                                    LLog.e("<<<<<<<<titleparent =", bean.getTitle());
                                    for (ShopDeatilBean.MenuCategoryListBean.MenuListBean menuBean : bean.getMenuList()) {
                                        LLog.e(">>>>>titlechild =", menuBean.getTitle());
                                    }
                                }
                                //标题设定好之后,相关Fragment设定下滑
                                setFragment();
                                initMagicUI(magicIndicator);
                                initMagicUI(magicIndicatorTop);
                                //查找传入菜品所在的分类与位置
                                if (!TextUtils.isEmpty(menuId)) {
                                    // Searches every category for the requested dish. break leaves
                                    // only the inner loop, so if the id appears in more than one
                                    // category, the last match wins.
                                    for (int i = 0; i < menuCategoryList.size(); i++) {
                                        for (int j = 0; j < menuCategoryList.get(i).getMenuList().size(); j++) {
                                            if (TextUtils.equals(menuId, menuCategoryList.get(i).getMenuList().get(j).getId())) {
                                                parentPosition = i;
                                                size = menuCategoryList.get(i).getMenuList().size();
                                                childPosition = j;
                                                Log.e("135", "menuId = " + menuCategoryList.get(i).getMenuList().get(j).getId());
                                                break;
                                            }
                                        }
                                    }
                                }

                                // The jump runs only when a match was found. It selects the
                                // category page, then posts a one-time scroll so it runs after the
                                // current callback, once the new page has been set.
                                if (parentPosition != -1 && childPosition != -1 && size != -1) {
                                    viewPager.setCurrentItem(parentPosition);
                                    runnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            //滚动到N商品的Y高度
                                            if (TextUtils.equals(belong, "1") || TextUtils.equals(belong, "2")) {
                                                // For belong "1" or "2" each dish takes one row:
                                                // scroll = pager height × (index + 1) / size. With
                                                // height 2000, index 3 and size 10 that is 800 px.
                                                shopMyNestedScroll.scrollBy(0, (viewPager.getMeasuredHeight() * (childPosition + 1) / size));
                                            }else if(TextUtils.equals(belong, "9") || TextUtils.equals(belong, "17")){
                                                // For belong "9" or "17" dishes sit two per row, so
                                                // the row number is (index + 2) / 2 for even indexes
                                                // and (index + 1) / 2 for odd ones, in integer math.
                                                // With height 2000 and size 10, indexes 4 and 5 both
                                                // give row 3, a 600 px scroll.
                                                if(childPosition%2==0){
                                                    shopMyNestedScroll.scrollBy(0, (viewPager.getMeasuredHeight() * ((childPosition + 2) / 2) / size));
                                                }else {
                                                    shopMyNestedScroll.scrollBy(0, (viewPager.getMeasuredHeight() * ((childPosition + 1) / 2) / size));
                                                }
                                            }
                                            // Clearing mHandler after one run means the scroll
                                            // happens once per page load.
                                            mHandler.removeCallbacks(runnable);
                                            mHandler = null;
                                        }
                                    };
                                    mHandler.post(runnable);
                                }


                                description = cafeteriaInfoBean.getDescription();
                                logo = cafeteriaInfoBean.getLogo();
                                shareTitle = cafeteriaInfoBean.getShareTitle();
                                // Share details fall back to fixed text when the shop's
                                // description, logo or title is empty. The share link carries an
                                // empty userId, unlike the address opened from the logo.
                                ShareModel model = new ShareModel();
                                if (TextUtils.isEmpty(cafeteriaInfoBean.getDescription())) {
                                    model.setShareContent("店铺信息");
                                } else {
                                    model.setShareContent(cafeteriaInfoBean.getDescription());
                                }
                                if (TextUtils.isEmpty(cafeteriaInfoBean.getLogo())) {
                                    model.setShareLogo("店铺信息");
                                } else {
                                    model.setShareLogo(cafeteriaInfoBean.getLogo());
                                }
                                if (TextUtils.isEmpty(cafeteriaInfoBean.getShareTitle())) {
                                    model.setShareTitle("掌上好店");
                                } else {
                                    model.setShareTitle(cafeteriaInfoBean.getShareTitle());
                                }
                                model.setShareUrl("http://h5.shop-app.example/appH5/html/quality/store-info.html?showAppNaviBar=1&userId=&cafeteriaId=" + cafeteriaId + "&belong=" + belong);
                                if (presenter != null)
                                    presenter.setShareData(model);

                            }
                            // Runs on every successful load, including reloads after login. It
                            // sums the face values of all coupon sets and shows how many sets
                            // there are: face values 5 and 10 display as "15.0" and "2". No
                            // coupons, or a null list, hides the strip.
                            double facevalue = 0;
                            if (couponSetList != null) {
                                if (couponSetList.size() > 0) {
                                    couponSetLinear.setVisibility(View.VISIBLE);
                                    shopImg1.setVisibility(View.VISIBLE);
                                    list1 = new ArrayList<>();
                                    for (ShopDeatilBean.CouponSetListBean couponSetListBean : couponSetList) {
                                        list1.add(couponSetListBean.getCouponSetId());
                                        facevalue += couponSetListBean.getFacevalue();
                                    }
                                    faceValue.setText(facevalue + "");
                                    mincharge.setText(list1.size() + "");
                                } else {
                                    couponSetLinear.setVisibility(View.GONE);
                                    shopImg1.setVisibility(View.GONE);
                                }
                            } else {
                                couponSetLinear.setVisibility(View.GONE);
                                shopImg1.setVisibility(View.GONE);
                            }
                        }
                        dismissDialog();
                    }
                });
    }


    /**
     * 购物车变化时刷新页面与底部价格、数量
     *
     * @param cart
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void shopCarEvent(ZShoppingCart cart) {

        // Called on the main thread whenever a ZShoppingCart is posted. Items without an SKU list
        // make each page refresh the dish counter at that menu id and cart position, and then the
        // bottom bar is recomputed from the whole cart.
        Log.e("135", "shopCarEvent>>>>>>>>>>>cart.getCount() = " + cart.getCount());
        if (cart != null) {
            Log.e("135","111111111111111111");
            if (cart.getSkuList() == null) {
                Log.e("135","22222222222222222");
                for (Fragment fragment : fragmentList) {
                    Log.e("135","33333333333333");
                    ShopFragment shopFragment = (ShopFragment) fragment;
                    shopFragment.localRefresh(cart.getMenuId(),cart.getPosition());
                }
            }
        }
        Log.e("135", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>");

        // Uses the same totals and minimum-order comparison as the page listeners; an empty cart
        // resets every label to the full minimum order.
        if (AppHolder.getInstance().carList.size() > 0) {
            BigDecimal price = null;

            int number = 0;

            for (ZShoppingCart mCart : AppHolder.getInstance().carList) {
                double mPrice = mCart.getPrice();
                number += mCart.getCount();
                if (price != null) {
                    price = price.add(BigDecimal.valueOf(mPrice).multiply(BigDecimal.valueOf(mCart.getCount())));
                } else {
                    price = BigDecimal.valueOf(mPrice).multiply(BigDecimal.valueOf(mCart.getCount()));
                }
            }
            if (price != null) {
                tv_shoppingPrice.setText("共 ¥ " + price);
                tv_shoppingCount.setVisibility(View.VISIBLE);
                tv_shoppingCount.setText("" + number);

                double sPrice = cafeteriaInfoBean.getSPrice();
                Log.e("135","sPrice = "+sPrice);
                Log.e("135","price = "+price);
                BigDecimal endPrice = BigDecimal.valueOf(sPrice).subtract(price);
                if(endPrice.compareTo(BigDecimal.ZERO)==1){
                    ShopStartPrice.setText("还差¥ " + endPrice);
                    ShopStartPrice.setBackgroundResource(R.color.Mine_My_More_Text_Color);
                    ShopStartPrice.setClickable(false);

                    popBtnSubmit.setText("还差¥ " + endPrice);
                    popBtnSubmit.setBackgroundResource(R.color.Mine_My_More_Text_Color);
                    popBtnSubmit.setClickable(false);

                }else{
                    ShopStartPrice.setText("选好了");
                    ShopStartPrice.setBackgroundResource(R.color.activitys_yellow);
                    ShopStartPrice.setClickable(true);

                    popBtnSubmit.setText("选好了");
                    popBtnSubmit.setBackgroundResource(R.color.activitys_yellow);
                    popBtnSubmit.setClickable(true);
                }
            }
        } else {
            tv_shoppingPrice.setText("共 ¥ 0");
            tv_shoppingCount.setVisibility(View.GONE);
            tv_shoppingCount.setText("0");
            ShopStartPrice.setText("还差¥ " + cafeteriaInfoBean.getSPrice());
            ShopStartPrice.setBackgroundResource(R.color.Mine_My_More_Text_Color);
            ShopStartPrice.setClickable(false);

            popBtnSubmit.setText("还差¥ " + cafeteriaInfoBean.getSPrice());
            popBtnSubmit.setBackgroundResource(R.color.Mine_My_More_Text_Color);
            popBtnSubmit.setClickable(false);
        }
    }

    /**
     * 购物车清空后刷新各页面并重置底部价格
     *
     * @param cartList
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void shopCarEvent1(ArrayList<ZShoppingCart> cartList) {
        // Receives a whole cart list posted on EventBus. Only a non-empty list makes the pages
        // reset their counters for those dishes and sets the bottom bar back to an empty cart. The
        // shared cart itself is not cleared here.
        Log.e("135","shopCarEvent1>>>>>>>>>>> cartList.size() = "+cartList.size());
        if (cartList != null && cartList.size() > 0) {
            for (Fragment fragment : fragmentList) {
                ShopFragment shopFragment = (ShopFragment) fragment;
                shopFragment.localRefresh(cartList);
            }

            tv_shoppingPrice.setText("共 ¥ 0");
            tv_shoppingCount.setVisibility(View.GONE);
            tv_shoppingCount.setText("0");
            ShopStartPrice.setText("还差¥ " + cafeteriaInfoBean.getSPrice());
            ShopStartPrice.setBackgroundResource(R.color.Mine_My_More_Text_Color);
            ShopStartPrice.setClickable(false);

            popBtnSubmit.setText("还差¥ " + cafeteriaInfoBean.getSPrice());
            popBtnSubmit.setBackgroundResource(R.color.Mine_My_More_Text_Color);
            popBtnSubmit.setClickable(false);
        }

    }

    /**
     * 按事件类型刷新购物车显示,登录后重新加载店铺数据
     *
     * @param type
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void shopCarEvent2(String type) {
        // EventBus delivers every posted String here. "0" refreshes the totals only when the cart
        // has items. "1" also resets the bar when the cart is empty. "com.ctrl.login" stores the
        // type and reloads the shop. Other strings, such as the refresh string posted by
        // collection, fall through and change nothing.
        Log.e("135", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
        if (TextUtils.equals(type, "0")) {
            if (AppHolder.getInstance().carList.size() > 0) {
                BigDecimal price = null;

                int number = 0;

                for (ZShoppingCart cart : AppHolder.getInstance().carList) {
                    double mPrice = cart.getPrice();
                    number += cart.getCount();
                    if (price != null) {
                        price = price.add(BigDecimal.valueOf(mPrice).multiply(BigDecimal.valueOf(cart.getCount())));
                    } else {
                        price = BigDecimal.valueOf(mPrice).multiply(BigDecimal.valueOf(cart.getCount()));
                    }
                }
                if (price != null) {
                    tv_shoppingPrice.setText("共 ¥ " + price);
                    tv_shoppingCount.setVisibility(View.VISIBLE);
                    tv_shoppingCount.setText("" + number);

                    double sPrice = cafeteriaInfoBean.getSPrice();
                    Log.e("135","sPrice = "+sPrice);
                    Log.e("135","price = "+price);
                    BigDecimal endPrice = BigDecimal.valueOf(sPrice).subtract(price);
                    if(endPrice.compareTo(BigDecimal.ZERO)==1){
                        ShopStartPrice.setText("还差¥ " + endPrice);
                        ShopStartPrice.setBackgroundResource(R.color.Mine_My_More_Text_Color);
                        ShopStartPrice.setClickable(false);

                        popBtnSubmit.setText("还差¥ " + endPrice);
                        popBtnSubmit.setBackgroundResource(R.color.Mine_My_More_Text_Color);
                        popBtnSubmit.setClickable(false);

                    }else{
                        ShopStartPrice.setText("选好了");
                        ShopStartPrice.setBackgroundResource(R.color.activitys_yellow);
                        ShopStartPrice.setClickable(true);

                        popBtnSubmit.setText("选好了");
                        popBtnSubmit.setBackgroundResource(R.color.activitys_yellow);
                        popBtnSubmit.setClickable(true);
                    }
                }

            }
        } else if (TextUtils.equals(type, "1")) {
            if (AppHolder.getInstance().carList.size() > 0) {
                BigDecimal price = null;

                int number = 0;

                for (ZShoppingCart cart : AppHolder.getInstance().carList) {
                    double mPrice = cart.getPrice();
                    number += cart.getCount();
                    if (price != null) {
                        price = price.add(BigDecimal.valueOf(mPrice).multiply(BigDecimal.valueOf(cart.getCount())));
                    } else {
                        price = BigDecimal.valueOf(mPrice).multiply(BigDecimal.valueOf(cart.getCount()));
                    }
                }
                if (price != null) {
                    tv_shoppingPrice.setText("共 ¥ " + price);
                    tv_shoppingCount.setVisibility(View.VISIBLE);
                    tv_shoppingCount.setText("" + number);

                    double sPrice = cafeteriaInfoBean.getSPrice();
                    Log.e("135","sPrice = "+sPrice);
                    Log.e("135","price = "+price);
                    BigDecimal endPrice = BigDecimal.valueOf(sPrice).subtract(price);
                    if(endPrice.compareTo(BigDecimal.ZERO)==1){
                        ShopStartPrice.setText("还差¥ " + endPrice);
                        ShopStartPrice.setBackgroundResource(R.color.Mine_My_More_Text_Color);
                        ShopStartPrice.setClickable(false);

                        popBtnSubmit.setText("还差¥ " + endPrice);
                        popBtnSubmit.setBackgroundResource(R.color.Mine_My_More_Text_Color);
                        popBtnSubmit.setClickable(false);

                    }else{
                        ShopStartPrice.setText("选好了");
                        ShopStartPrice.setBackgroundResource(R.color.activitys_yellow);
                        ShopStartPrice.setClickable(true);

                        popBtnSubmit.setText("选好了");
                        popBtnSubmit.setBackgroundResource(R.color.activitys_yellow);
                        popBtnSubmit.setClickable(true);
                    }
                }

            } else {
                tv_shoppingPrice.setText("共 ¥ 0");
                tv_shoppingCount.setVisibility(View.GONE);
                tv_shoppingCount.setText("0");
                ShopStartPrice.setText("还差¥ " + cafeteriaInfoBean.getSPrice());
                ShopStartPrice.setBackgroundResource(R.color.Mine_My_More_Text_Color);
                ShopStartPrice.setClickable(false);

                popBtnSubmit.setText("还差¥ " + cafeteriaInfoBean.getSPrice());
                popBtnSubmit.setBackgroundResource(R.color.Mine_My_More_Text_Color);
                popBtnSubmit.setClickable(false);
            }
        } else if (TextUtils.equals(type, "com.ctrl.login")) {
            // Storing a non-empty type before the reload makes menuList refresh only the data and
            // coupons, instead of rebuilding the pages and tabs a second time.
            this.type = type;
            menuList(cafeteriaId);
        }
    }

    /**
     * 动画
     */
    private ViewGroup createAnimLayout() {
        // Adds a full-screen, transparent LinearLayout straight onto the decor view, so the dot
        // can move over every other view. Each call adds a new layer.
        ViewGroup rootView = (ViewGroup) this.getWindow().getDecorView();
        LinearLayout animLayout = new LinearLayout(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        animLayout.setId(Integer.MAX_VALUE - 1);
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(animLayout);
        return animLayout;
    }

    private View addViewToAnimLayout(final ViewGroup vg, final View view,
                                     int[] location) {
        // Positions the view through its margins at the given window coordinates, so within the
        // full-screen layer it starts exactly over the tapped button.
        int x = location[0];
        int y = location[1];
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = x;
        lp.topMargin = y;
        view.setLayoutParams(lp);
        return view;
    }

    /**
     * Flies the dot from the tapped button toward the cart badge. The X and Y moves use separate
     * interpolators (linear sideways, accelerating downward), which bends the path into a curve
     * over 400 ms.
     */
    private void setAnim(final View v, int[] start_location) {
        anim_mask_layout = null;
        anim_mask_layout = createAnimLayout();
        anim_mask_layout.addView(v);//把动画小球添加到动画层
        final View view = addViewToAnimLayout(anim_mask_layout, v, start_location);
        int[] end_location = new int[2];//这是用来存储动画结束位置的X、Y坐标
        tv_shoppingCount.getLocationInWindow(end_location);//tv_shoppingCount是底部购物车的数量，即动画结束的位置

        // endX moves the dot to 50dp from the left edge of the window, whatever its start, and
        // endY drops it to the badge's Y. A start of (900, 1200) with the badge at Y 1800 and 50dp
        // = 150 px gives endX -750 and endY 600.
        int endX = 0 - start_location[0] + Utils.dip2px(50,this);//动画位移的X坐标
        int endY = end_location[1] - start_location[1];//动画位移的y坐标
        TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX, 0, 0);
        translateAnimationX.setInterpolator(new LinearInterpolator());
        translateAnimationX.setRepeatCount(0);//动画重复执行的次数
        translateAnimationX.setFillAfter(true);

        TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0, endY);
        translateAnimationY.setInterpolator(new AccelerateInterpolator());
        translateAnimationY.setRepeatCount(0);//动画重复执行的次数
        translateAnimationX.setFillAfter(true);

        // false means each child animation keeps its own interpolator instead of sharing the
        // set's.
        AnimationSet set = new AnimationSet(false);
        set.setFillAfter(false);
        set.addAnimation(translateAnimationY);
        set.addAnimation(translateAnimationX);
        set.setDuration(400);// 动画的执行时间
        view.startAnimation(set);
        //动画监听事件
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The dot becomes visible only once the animation starts, so it never shows at its
                // starting spot before it moves.
                v.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The dot is hidden when the animation ends, and its layer is then removed.
                v.setVisibility(View.GONE);
                // The layer is removed from the decor view in a posted task, after the end
                // callback returns, so the view tree is not changed while the animation is still
                // being delivered.
                final View layer = (View) v.getParent();
                layer.post(new Runnable() {
                    @Override
                    public void run() {
                        ((ViewGroup) getWindow().getDecorView()).removeView(layer);
                    }
                });
            }
        });
    }

    private void getShopCoupon() {
        // Sends the user id, shop id and coupon-set ids to the coupon-claim endpoint. The endpoint
        // address is also used as the action key that onSuccess matches to route the reply.
        showDialog();
        try {
            ZApplication.useHttp(this, HttpRequesterUtil.getShopCoupon(userId, cafeteriaId, list1), "http://www.shop-app.example/street/receiveShopCoupon",
                    new HttpResponseHandler("http://www.shop-app.example/street/receiveShopCoupon", this, this));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String action) {
        dismissDialog();
        Utils.toastError(this, R.string.server_exception);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response, int result, String action) {
        // Result "1600" means coupons were received: the coupon strip is hidden so they cannot be
        // claimed again, and a dialog lists them when the reply carries any. The progress dialog
        // is dismissed for every action.
        if (action.equals("http://www.shop-app.example/street/receiveShopCoupon")) {
            if (response.optString("result").equals("1600")) {
                Log.e("135", "" + response);
                List<Coupon> couponList = optShopCoupon(response);
                couponSetLinear.setVisibility(View.GONE);
                shopImg1.setVisibility(View.GONE);
                if (couponList != null) {
                    showHintDialog(couponList);
                }
            }

        }
        dismissDialog();
    }

    /**
     * 获取店铺优惠券的信息
     */
    private List<Coupon> optShopCoupon(JSONObject response) {
        // Returns null when the response or its couponInfoList is missing or empty, so the caller
        // shows no dialog. Missing numbers in an entry are read as 0 and missing strings as empty
        // text.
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


    @Override
    public void dataError(int result, JSONObject response) {
        // Error replies only hide the progress dialog; nothing on the page changes.
        dismissDialog();
    }

    private void showHintDialog(List<Coupon> couponList) {
        LLog.w("2", "22222222222222222222");
        // The dialog is built once, with the first list it receives. Later calls show that same
        // instance again without passing a new list.
        if (shopCouponDialog == null)
            shopCouponDialog = new ShopCouponDialog(this, couponList, new ShopCouponDialog.MakeLinstern() {
                @Override
                public void makeup(TextView tv_makeup) {

                }

                @Override

                public void Clse(ImageView close) {
                    // The dialog hands over its close icon through this callback, and the activity
                    // attaches the dismiss click to it.
                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            shopCouponDialog.dismiss();
                        }
                    });

                }
            });
        LLog.w("3", "33333333333333333333333");
        shopCouponDialog.show();
        // Touches outside the dialog do not close it, so the close icon is the only way out.
        shopCouponDialog.setCanceledOnTouchOutside(false);
    }


    /**
     * Sends a collect request with the logged-in user id. Shop id and item id are added only when
     * non-empty, which lets the same call serve shop and item collections.
     */
    private void collection(String type, String name, String cafeteriaId, String itemId, String cateType) {
        HashMap<String, String> map = new HashMap<>();
        UserInfo info = Utils.getUserLogin(this);
        map.put("userId", info.getUserId());
        Log.e("135", "userId = " + info.getUserId());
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
                .subscribe(new BaseSubscriber<ResponseBody>(this) {
                    @Override
                    public void onResponseCallback(JSONObject response, String resultCode) {
                        // "1700" turns the icon red and "1703" turns it back to normal. Both post
                        // a refresh string so other screens can reload; this activity's String
                        // subscriber ignores it.
                        if (TextUtils.equals(resultCode, "1700")) {
                            btnCollection.setImageResource(R.drawable.collectitle_red);
                            EventBus.getDefault().post("com.ctrl.shop_refresh");
                        } else if (TextUtils.equals(resultCode, "1703")) {
                            btnCollection.setImageResource(R.drawable.collecttitle);
                            EventBus.getDefault().post("com.ctrl.shop_refresh");
                        }
                    }
                });
    }


    private void showRestDialog() {
        final AlertDialog builder = new AlertDialog.Builder(this).create();
        // show() comes before setContentView because the dialog installs its own layout when it is
        // shown, which would replace a content view set earlier.
        builder.show();
        builder.getWindow().setContentView(R.layout.dialog_shop_rest);
        builder.getWindow().findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
    }

    /**
     * Scrolls the outer scroll view by the given number of pixels; positive values move the
     * content up.
     */
    public void scroll(int distance) {
        shopMyNestedScroll.scrollBy(0, distance);
    }


}
