/*
 * Builds the app's home tab as a fragment. It requests a home-page bundle from the server when the
 * view is created, after a location change, on pull-to-refresh and on a refresh event. A reply
 * whose result is "200" is spread across a banner, a paged grid of category icons, a panel of
 * absolutely positioned activity images and a list of grouped shops. That reply is kept in
 * homeCategoryBean, and the click handlers later index into it to find shop ids and titles. Icon,
 * panel and banner taps lead to skipPageWithModelParams or bannerIntent, which pick an activity
 * from a type code and a belong code, while favourite toggles go through collection, which patches
 * the stored reply and redraws a row.
 */
package com.alvalix.fingerlife.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.apkfuns.logutils.LogUtils;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.ActivitysAdapter;
import com.alvalix.fingerlife.adapter.HomeAdapter2;
import com.alvalix.fingerlife.adapter.HomeAdapter3;
import com.alvalix.fingerlife.adapter.HomeAdapter4;
import com.alvalix.fingerlife.adapter.NewHomeAdapter;
import com.alvalix.fingerlife.constants.AppHolder;
import com.alvalix.fingerlife.customflow.FrontCustomBeanLayoutAdapter;
import com.alvalix.fingerlife.customflow.MyNestedScroll;
import com.alvalix.fingerlife.customflow.StartSnapHelper;
import com.alvalix.fingerlife.entity.BeanMain;
import com.alvalix.fingerlife.entity.HomeCategoryBean;
import com.alvalix.fingerlife.entity.ModelForSkipWithParams;
import com.alvalix.fingerlife.entity.Poster;
import com.alvalix.fingerlife.entity.RegionPanel;
import com.alvalix.fingerlife.entity.SystemModelType;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.ui.ActivityFoodFrame;
import com.alvalix.fingerlife.ui.MainTabActivity;
import com.alvalix.fingerlife.ui.ShopActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.ui.breakfast.BreakfastActivity;
import com.alvalix.fingerlife.ui.common.ActivitiesWebViewActivity;
import com.alvalix.fingerlife.ui.common.CommendDetailActivity;
import com.alvalix.fingerlife.ui.common.CouponActivity;
import com.alvalix.fingerlife.ui.common.HomeSearchInitActivity;
import com.alvalix.fingerlife.ui.cook.CookActivity;
import com.alvalix.fingerlife.ui.high.NearbyQualitylifeMoreActivity;
import com.alvalix.fingerlife.ui.high.QualitylifeActivity;
import com.alvalix.fingerlife.ui.high.QualitylifeMoreActivity;
import com.alvalix.fingerlife.ui.homemaking.HomeMakingActivity;
import com.alvalix.fingerlife.ui.news.login.LoginNewsActivity;
import com.alvalix.fingerlife.ui.takeout.GetTakeOutForPositionActivity;
import com.alvalix.fingerlife.utils.GlideUtils;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.LogUtil;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.utils.webutils.BaseSubscriber;
import com.alvalix.fingerlife.utils.webutils.RetrofitUtil;
import com.alvalix.fingerlife.view.FrontBeanItemView;
import com.alvalix.fingerlife.view.InterceptViewFlow;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.taptwo.android.widget.CircleFlowIndicator;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Fragment hosted by MainTabActivity. It casts its host to that type in onCreateView and in both
 * request subscribers, so attaching it to any other activity throws ClassCastException. It also
 * receives category-icon taps from the header pager as its FrontBeanItemViewClickListener.
 */
public class NewHomeFragment extends BaseFragment implements FrontBeanItemView.FrontBeanItemViewClickListener {

    @BindView(R.id.locationText)
    TextView locationText;

    @BindView(R.id.searchImg)
    ImageView searchImg;
    /**
     * Set by ButterKnife.bind in onCreateView and released in onDestroyView; the bound view fields
     * are only usable between those two calls.
     */
    Unbinder unbinder;
    @BindView(R.id.myNestedScroll)
    MyNestedScroll myNestedScroll;
    @BindView(R.id.locationLinear)
    LinearLayout locationLinear;

    @BindView(R.id.homeLrecycler)
    LRecyclerView homeLrecycler;

    @BindView(R.id.regionPanelLayout)
    AbsoluteLayout regionPanelLayout;
    @BindView(R.id.nearbyLinear)
    LinearLayout nearbyLinear;
    @BindView(R.id.activitysRecycler)
    RecyclerView activitysRecycler;

    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private NewHomeAdapter newHomeAdapter;
    private ActivitysAdapter activitysAdapter;
    /**
     * Only one of the two banners is meant to be visible at a time; initBanner picks it from the
     * reply's banner mark.
     */
    private BGABanner banner1;
    private BGABanner banner2;

    private Handler handler = new Handler();
    /**
     * Display width in pixels, set in onCreateView; setListHeaderView multiplies panel widths and
     * x positions by it.
     */
    private int screenWidth;
    /**
     * Height of the activity panel area, screenWidth divided by widthHeightRate, for example 1080
     * / 2 = 540. Panel heights and y positions are scaled by it.
     */
    private int regionHeight;

    private FrontCustomBeanLayoutAdapter beanPagerAdapter; // 首页自定义模块适配器
    private ArrayList<RegionPanel> regionPanelList; // 首页自定义模块区域热点集合
    /**
     * Last reply whose result was "200", null before the first such reply. Every list click,
     * favourite callback and collection response reads it at the positions it is handed, so those
     * positions must match the data the list was filled from.
     */
    private HomeCategoryBean homeCategoryBean;
    public static ArrayList<Poster> adImages = null; // 首页滚动的广告集合

    private InterceptViewFlow beanMainViewFlow; // 首页自定义模块
    private CircleFlowIndicator beanMainFlowIndicator;


    /**
     * 登录标记 省市区跳转
     */
    private static final int REQUESTCODE = 273;
    private String loginTag;
    private OnFragmentInteractionListener mListener;
    /**
     * Kept across view re-creation: onCreateView inflates only while this is null, so a returning
     * fragment re-binds and re-initialises the same view tree.
     */
    private View rootView;
    /**
     * Width-to-height ratio of the panel area; 2 unless AppHolder.duty holds a positive value.
     */
    private double widthHeightRate = 2;
    /**
     * Header image bound from blackViewHome; initBanner hides it whichever banner mark arrives.
     */
    private ImageView img;
    /**
     * Host activity, cast once per onCreateView and used as the Context for most intents and for
     * the location request.
     */
    private MainTabActivity ac;
    /**
     * Kept so onDestroyView can remove the exact listener instance initView added.
     */
    private ViewTreeObserver.OnScrollChangedListener scrollChangedListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Cast fails with ClassCastException if the fragment sits in any other activity.
        ac = (MainTabActivity) getActivity();
        // Reuses the earlier view tree instead of inflating again; the bind and initialisation
        // calls below still run every time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_new_home_page, null);
        }
        // Only a value above zero replaces the ratio; zero, negative and NaN all fail the > 0 test
        // and leave it at 2.
        if (AppHolder.duty != Double.NaN && AppHolder.duty > 0) {
            widthHeightRate = AppHolder.duty;
        } else {
            widthHeightRate = 2;
        }

        // Binding has to happen before initView, which touches locationLinear, searchImg,
        // myNestedScroll and both recyclers.
        unbinder = ButterKnife.bind(this, rootView);
        // initView already fires the home request, but its reply is observed on the main thread,
        // which is busy running this method, so the reply is handled only after screenWidth and
        // regionHeight below are set.
        initView();
        initLocation();
        screenWidth = Utils.getDisplayWidth(getActivity()); // 屏幕宽度
        regionHeight = (int) (screenWidth / widthHeightRate); // 区域热点原始高度
        // The panel container spans the full width and is regionHeight tall, for example 540 px on
        // a 1080 px screen at ratio 2, plus a top margin read from resources.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                regionHeight);
        params.topMargin = (int) getResources().getDimension(R.dimen.food_frame_list_header_margin_top);
        regionPanelLayout.setLayoutParams(params);
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 25, 23 and REQUESTCODE (the location picker opened in initView) all go to
        // switchAddressOperation, which decides from resultCode and data what to update.
        if (requestCode == 25 || requestCode == REQUESTCODE) {
            switchAddressOperation(resultCode, data);
        } else if (requestCode == 23) {
            switchAddressOperation(resultCode, data);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the listener only if one was added and the observer is still alive; removing
        // from a dead ViewTreeObserver throws IllegalStateException.
        if (myNestedScroll != null && scrollChangedListener != null
                && myNestedScroll.getViewTreeObserver().isAlive()) {
            myNestedScroll.getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
        }
        // After this the bound fields are cleared, so later callbacks must not rely on them until
        // the next onCreateView binds again.
        unbinder.unbind();
    }

    /**
     * 控件正常加载
     */
    private void initView() {

        // On every scroll change of the outer scroll view, focus is moved to the home list.
        if (myNestedScroll != null) {
            scrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    homeLrecycler.requestFocus();
                }
            };
            myNestedScroll.getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
        }
        // Opens the location picker for a result with belong 0; the chosen address returns through
        // onActivityResult under REQUESTCODE.
        locationLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //定位
                Intent intent = new Intent(ac, GetTakeOutForPositionActivity.class);
                intent.putExtra("belong", 0);
                startActivityForResult(intent, REQUESTCODE);
            }
        });
        // Opens search with category "0", an empty belong and searchType "sy"; no result is
        // expected back.
        searchImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //搜索
                Intent intent = new Intent(ac,
                        HomeSearchInitActivity.class);
                intent.putExtra("category", "0");
                intent.putExtra("belong", "");
                intent.putExtra("searchType", "sy");
                startActivity(intent);
            }
        });

        // The home adapter is wrapped in LRecyclerViewAdapter so a header view and pull-to-refresh
        // can be added; the wrapper, not newHomeAdapter, is what the list holds.
        newHomeAdapter = new NewHomeAdapter(getActivity());
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(newHomeAdapter);
        homeLrecycler.setAdapter(mLRecyclerViewAdapter);
        homeLrecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        homeLrecycler.setRefreshProgressStyle(23);
        // Nested scrolling is turned off so the outer MyNestedScroll scrolls the page as one
        // piece.
        homeLrecycler.setNestedScrollingEnabled(false);

        // The header carries both banners, the category pager and its indicator; initHead wires
        // those views before the header is handed to the wrapper.
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.layout_home_head, null, false);
        initHead(header);
        mLRecyclerViewAdapter.addHeaderView(header);
        // Removes the wrapper's footer, so the list shows no footer row.
        mLRecyclerViewAdapter.removeFooterView();

        // Pull-to-refresh re-runs the whole home request; each of its subscriber callbacks calls
        // refreshComplete to stop the spinner.
        homeLrecycler.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                recommendArticleDatas();
            }
        });

        homeLrecycler.setHeaderViewColor(R.color.red, R.color.refresh_dark, android.R.color.white);
        // initList runs before the request so the group adapter is already on activitysRecycler
        // when onNetCallback pushes the groups into it.
        initList();
        recommendArticleDatas();
    }

    /**
     * Both banners get the full display width and half of it as height, for example 1080 by 540;
     * initBanner later shows only one of them.
     */
    private void initHead(View header) {
        banner1 = header.findViewById(R.id.homeBanner1);
        int width = Utils.getDisplayWidth(context);
        ViewGroup.LayoutParams ps = banner1.getLayoutParams();
        ps.height = width / 2;
        ps.width = width;
        banner1.setLayoutParams(ps);
        banner2 = header.findViewById(R.id.homeBanner2);
        int width1 = Utils.getDisplayWidth(context);
        ViewGroup.LayoutParams ps1 = banner2.getLayoutParams();
        ps1.height = width1 / 2;
        ps1.width = width1;
        banner2.setLayoutParams(ps1);

        img = (ImageView) header.findViewById(R.id.blackViewHome);
        beanMainViewFlow = (InterceptViewFlow) header.findViewById(R.id.bean_main_viewflow);
        beanMainFlowIndicator = (CircleFlowIndicator) header.findViewById(R.id.bean_main_viewflowindic);
        beanPagerAdapter = new FrontCustomBeanLayoutAdapter(getActivity());
        // Registering the fragment here is what routes icon taps to beanItemClicked.
        beanPagerAdapter.setFrontBeanItemViewClickListener(this);
        // The pager is given the home list it sits in as a header.
        beanMainViewFlow.setBindingRecyclerView(homeLrecycler);
        // The adapter starts empty, which lets setBeanViewFlowData fill it on the first successful
        // reply; once getCount() is above zero, that method returns early.
        beanMainViewFlow.setAdapter(beanPagerAdapter, 0);
    }

    /**
     * With a non-blank cached address, the label shows it shortened and a second home request is
     * sent right after the one from initView; otherwise the label shows a locating placeholder and
     * the host is asked to locate through locationIfGranted.
     */
    private void initLocation() {
        if (ZApplication.getAddress() != null
                && ZApplication.getAddress().trim().length() > 0) {
            locationText.setText(Utils.interceptAddressSubstring(ZApplication.getAddress()));
            recommendArticleDatas();
            serviceNotSupport();
        } else {
            locationText.setText("正在定位···");
            ac.locationIfGranted();
        }
    }

    /**
     * Public hook for when a location becomes available. If the shortened address is empty, the
     * label is blanked and no reload happens; otherwise the label is updated and the home data
     * reloaded. serviceNotSupport runs in both cases.
     */
    public void locationSucceed() {
        if (TextUtils.isEmpty(Utils.interceptAddressSubstring(ZApplication.getAddress()))) {
            locationText.setText("");
        } else {
            locationText.setText(Utils.interceptAddressSubstring(ZApplication.getAddress()));
            recommendArticleDatas();
        }
        serviceNotSupport();
    }

    // 添加热点
    public void setListHeaderView(ArrayList<RegionPanel> regionPanelList) {
        // Clearing first keeps repeated replies from stacking duplicate panels on top of one
        // another.
        regionPanelLayout.removeAllViews();
        // A null or empty list hides the whole panel area instead of leaving blank space.
        if (regionPanelList == null || regionPanelList.size() == 0) {
            regionPanelLayout.setVisibility(View.GONE);
        } else {
            regionPanelLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < regionPanelList.size(); i++) {
                final RegionPanel regionPanel = regionPanelList.get(i);
                ImageView view = new ImageView(getActivity());
                view.setScaleType(ImageView.ScaleType.FIT_XY);
                // Panel geometry is given as fractions of the area: widths and x scale by
                // screenWidth, heights and y by regionHeight, each truncated to int. With 1080 and
                // 540, size_width 0.5, size_height 1, loc_x 0.5 and loc_y 0 give a 540 by 540
                // image at (540, 0).
                AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams((int) (regionPanel.getSize_width() * screenWidth), // width
                        (int) (regionPanel.getSize_height() * regionHeight), // height
                        (int) (regionPanel.getLoc_x() * screenWidth), // x轴
                        (int) (regionPanel.getLoc_y() * regionHeight)); // y轴
                LogUtils.d("[" + i + "]", "" + params.height + "-" + params.width + "-" + params.x + "-" + params.y);
                view.setLayoutParams(params);
                Log.e("145", Utils.getUrl(regionPanel.getImgUrl()));
                // A placeholder drawable is shown while the image loads or if it fails.
                GlideUtils.loadImageView(getActivity(), Utils.getUrl(regionPanel.getImgUrl()), view, R.drawable.default_other);
                regionPanelLayout.addView(view);
                // regionPanel is final per iteration, so each image opens its own panel; the tap
                // goes through responseRegionClick, which uses model "2".
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        responseRegionClick(regionPanel);
                    }
                });
            }
        }
    }


    /**
     * 初始化精细优品
     */
    private void initList() {
        // The group list gets a vertical layout and a snap helper through initRectylerView.
        initRectylerView(activitysRecycler, LinearLayoutManager.VERTICAL);
        // The adapter and its listeners are built once; when the view is recreated, the same
        // adapter is simply set on the new recycler below.
        if (activitysAdapter == null) {
            // Each favourite callback, one per item layout adapter, sends a user without a
            // non-empty userId to the login screen. Otherwise it reads the shop id and isMhigh
            // flag from homeCategoryBean at the group and item positions and calls collection with
            // type "0", no name and no item id.
            activitysAdapter = new ActivitysAdapter(getActivity(), new HomeAdapter2.collectionListern1() {
                @Override
                public void collection1(int parentPosition, int childPosition) {
                    /**
                     * 收藏和取消收藏功能
                     * */
                    UserInfo info = Utils.getUserLogin(getActivity());
                    if (info == null || info.getUserId() == null || info.getUserId().toString().length() <= 0) {
                        startActivity(new Intent(getActivity(), LoginNewsActivity.class));
                        return;
                    }
                    String cafeteriaId = homeCategoryBean.getActivityGroupList().get(parentPosition)
                            .getItemList().get(childPosition).getShopId();
                    String cateType = homeCategoryBean.getActivityGroupList().get(parentPosition)
                            .getItemList().get(childPosition).getIsMhigh();

                    // collection answers asynchronously and, on a known result code, flips this
                    // item's isCollected flag before redrawing.
                    collection("0", "", cafeteriaId, "", cateType, parentPosition, childPosition);
                }
            }, new HomeAdapter3.collectionListern2() {
                @Override
                public void collection2(int parentPosition, int childPosition) {
                    /**
                     * 收藏和取消收藏功能
                     * */
                    UserInfo info = Utils.getUserLogin(getActivity());
                    if (info == null || info.getUserId() == null
                            || info.getUserId().toString().length() <= 0) {
                        startActivity(new Intent(getActivity(), LoginNewsActivity.class));
                        return;
                    }
                    String cafeteriaId = homeCategoryBean.getActivityGroupList().get(parentPosition)
                            .getItemList().get(childPosition).getShopId();
                    String cateType = homeCategoryBean.getActivityGroupList().get(parentPosition)
                            .getItemList().get(childPosition).getIsMhigh();
                    Log.e("156", "parentPosition = " + parentPosition);
                    Log.e("156", "childPosition = " + childPosition);
                    collection("0", "", cafeteriaId, "", cateType, parentPosition, childPosition);
                }
            }, new HomeAdapter4.collectionListern3() {
                @Override
                public void collection3(int parentPosition, int childPosition) {
                    /**
                     * 收藏和取消收藏功能
                     * */
                    UserInfo info = Utils.getUserLogin(getActivity());
                    if (info == null || info.getUserId() == null
                            || info.getUserId().toString().length() <= 0) {
                        startActivity(new Intent(getActivity(), LoginNewsActivity.class));
                        return;
                    }
                    String cafeteriaId = homeCategoryBean.getActivityGroupList().get(parentPosition)
                            .getItemList().get(childPosition).getShopId();
                    String cateType = homeCategoryBean.getActivityGroupList().get(parentPosition)
                            .getItemList().get(childPosition).getIsMhigh();

                    collection("0", "", cafeteriaId, "", cateType, parentPosition, childPosition);
                }
            });
            // Item taps open the shop page for the tapped item. These listeners receive the item
            // index first and the group index second, the reverse of the favourite callbacks.
            activitysAdapter.setOnItemClickListern(new HomeAdapter3.OnClickListener() {
                @Override
                public void onClick(int position, int parentPosition) {
                    Intent intent = new Intent(getActivity(), ShopActivity.class);
                    String cafeteriaId = homeCategoryBean.getActivityGroupList().get(parentPosition)
                            .getItemList().get(position).getShopId();
                    intent.putExtra("cafeteriaId", cafeteriaId);
                    startActivity(intent);
                }
            }, new HomeAdapter2.OnClickListener() {
                @Override
                public void onclik(int position, int parentPosition) {
                    Intent intent = new Intent(getActivity(), ShopActivity.class);
                    String cafeteriaId = homeCategoryBean.getActivityGroupList().get(parentPosition)
                            .getItemList().get(position).getShopId();
                    intent.putExtra("cafeteriaId", cafeteriaId);
                    startActivity(intent);
                }
            }, new HomeAdapter4.OnClickListener() {
                // Items from HomeAdapter4 also pass menuId alongside cafeteriaId when opening the
                // shop.
                @Override
                public void onclik(int position, int parentPosition) {
                    Intent intent = new Intent(getActivity(), ShopActivity.class);
                    String cafeteriaId = homeCategoryBean.getActivityGroupList().get(parentPosition)
                            .getItemList().get(position).getShopId();
                    String menuId = homeCategoryBean.getActivityGroupList().get(parentPosition)
                            .getItemList().get(position).getMenuId();
                    String menuCategoryId = homeCategoryBean.getActivityGroupList().get(parentPosition)
                            .getItemList().get(position).getMenuCategoryId();
                    intent.putExtra("cafeteriaId", cafeteriaId);
                    intent.putExtra("menuId", menuId);
                    startActivity(intent);
                }
            });
            // For a group with itemType "2", the nearby list opens with only the group title. Any
            // other type opens QualitylifeMoreActivity and also passes itemType and groupId.
            activitysAdapter.setMoreClickListener(new ActivitysAdapter.MoreClickListener() {
                @Override
                public void moreClick(int position) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    String itemType = homeCategoryBean.getActivityGroupList().get(position).getItemType();
                    String groupId = homeCategoryBean.getActivityGroupList().get(position).getGroupId();
                    if (TextUtils.equals(itemType, "2")) {
                        intent.setClass(getActivity(), NearbyQualitylifeMoreActivity.class);
                    } else {
                        intent.setClass(getActivity(), QualitylifeMoreActivity.class);
                        bundle.putString("itemType", itemType);
                        bundle.putString("groupId", groupId);
                    }
                    bundle.putString("title", homeCategoryBean.getActivityGroupList().get(position).getTitle());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        }
        // Outside the null check, so every freshly bound recycler gets the adapter, including on
        // view re-creation.
        activitysRecycler.setAdapter(activitysAdapter);
    }

    /**
     * Gives the list a LinearLayoutManager in the requested orientation and attaches a
     * StartSnapHelper; each call builds new instances of both.
     */
    private void initRectylerView(RecyclerView recyclerView, int orientation) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(orientation);
        recyclerView.setLayoutManager(linearLayoutManager);
        StartSnapHelper snapHelper = new StartSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * Fills the category pager only once: it returns when the pager is missing, the data is null
     * or empty, or the adapter already has pages, so later refreshes keep the first pages. It
     * reads homeCategoryBean for the background image, so it must run after that field is
     * assigned. The dot indicator shows only when there is more than one page.
     */
    public void setBeanViewFlowData(ArrayList<ArrayList<BeanMain>> dataList) {
        if (beanMainViewFlow == null || dataList == null || dataList.size() == 0
                || beanPagerAdapter.getCount() > 0) {
            return;
        }
        beanPagerAdapter.setBgImgUrl(Utils.getUrl(homeCategoryBean.getBgImgUrl()));
        beanPagerAdapter.setData(dataList, getActivity());
        Log.e("135", "Utils.getUrl(homeCategoryBean.getBgImgUrl()) = " + Utils.getUrl(homeCategoryBean.getBgImgUrl()));
        beanMainViewFlow.setCount(dataList.size());
        beanMainViewFlow.setFlowIndicator(beanMainFlowIndicator);
        if (dataList.size() > 1) {
            beanMainFlowIndicator.setVisibility(View.VISIBLE);
        } else {
            beanMainFlowIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * 获取首页展示信息
     */
    private void recommendArticleDatas() {
        // The progress dialog opened here is closed by onNetCallback through the fragment and by
        // onNetError through the host activity.
        showDialog();
        HashMap<String, String> map = new HashMap<>();
        map.put("overType", "1");
        // Longitude and latitude are sent as text through string concatenation; userId comes from
        // the saved login.
        map.put("version", Utils.getVersion(ac));
        map.put("longitude", ZApplication.getLongitude() + "");
        map.put("latitude", ZApplication.getLatitude() + "");
        map.put("userId", Utils.getUserLogin(getActivity()).getUserId());
        // When no AppHolder instance or current city is known, a fixed city code is sent instead
        // of the current city's code.
        if (AppHolder.getInstance() == null || AppHolder.getInstance().currentCity == null) {
            map.put("cityId", "370100");
        } else {
            map.put("cityId", AppHolder.getInstance().currentCity.getCode());
        }
        LLog.e("" + map, "测试");
        // The request runs on the io scheduler and its callbacks are delivered on the main thread,
        // so they can touch views directly.
        RetrofitUtil.Api().HomeCategoryRequest(RetrofitUtil.produceParams(map)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<HomeCategoryBean>(((MainTabActivity) getActivity())) {
                    @Override
                    public void onResponseCallback(JSONObject response, String resultCode) {
                        LLog.e("response = ", response + "");
                        LogUtil.printJson("123", response.toString(), "");
                        homeLrecycler.refreshComplete(0);
                    }

                    @Override
                    public void onNetCallback(HomeCategoryBean homeCategoryBean) {
                        super.onNetCallback(homeCategoryBean);
                        homeLrecycler.refreshComplete(0);
                        LLog.w("homeCategoryBean.getResult() = ", homeCategoryBean.getResult());
                        if (TextUtils.equals("200", homeCategoryBean.getResult())) {
                            NewHomeFragment.this.homeCategoryBean = homeCategoryBean;
                            initBanner();
                            initCategory();//初始化分类图标
                            activityBanner();
                            setActivityGroupListDatas();
                        }
                        NewHomeFragment.this.dismissDialog();
                    }

                    @Override
                    public void onNetError(Throwable e) {
                        // On failure the dialog is closed through the host activity and the
                        // spinner stopped; the previous content stays.
                        super.onNetError(e);
                        ac.dismissDialog();
                        homeLrecycler.refreshComplete(0);
                    }
                });
    }

    private void initBanner() {
        // Banner mark "0" shows banner1 and "1" shows banner2, hiding the other; any other mark
        // changes neither banner. Both paths prefix each item's image path with a fixed host and
        // send taps to bannerIntent.
        if (TextUtils.equals("0", homeCategoryBean.getBannerSiteMark())) {
            banner1.setVisibility(View.VISIBLE);
            banner1.setAutoPlayAble(true);
            banner2.setVisibility(View.GONE);
            img.setVisibility(View.GONE);
            banner1.setAdapter(new BGABanner.Adapter<ImageView, HomeCategoryBean.HomeAdInfoListBean>() {
                @Override
                public void fillBannerItem(BGABanner banner, ImageView itemView, HomeCategoryBean.HomeAdInfoListBean model, int position) {
                    GlideUtils.loadImageView(NewHomeFragment.this.getActivity(), "http://www.shop.example/" + model.getAppImgpath(), itemView, R.drawable.default_adimg);
                }
            });
            // The second argument is null, so the banner has no caption texts.
            banner1.setData(homeCategoryBean.getHomeAdInfoList(), null);
            banner1.setDelegate(new BGABanner.Delegate<ImageView, HomeCategoryBean.HomeAdInfoListBean>() {
                @Override
                public void onBannerItemClick(BGABanner banner, ImageView itemView, HomeCategoryBean.HomeAdInfoListBean model, int position) {
                    bannerIntent(model);

                }
            });
            // An empty ad list hides banner1; the list must be non-null for size() to succeed. The
            // "1" branch has no matching check for banner2.
            if (homeCategoryBean.getHomeAdInfoList().size() == 0) {
                banner1.setVisibility(View.GONE);
            }
        } else if (TextUtils.equals("1", homeCategoryBean.getBannerSiteMark())) {
            banner1.setVisibility(View.GONE);
            banner2.setVisibility(View.VISIBLE);
            banner2.setAutoPlayAble(true);
            img.setVisibility(View.GONE);
            banner2.setAdapter(new BGABanner.Adapter<ImageView, HomeCategoryBean.HomeAdInfoListBean>() {
                @Override
                public void fillBannerItem(BGABanner banner, ImageView itemView, HomeCategoryBean.HomeAdInfoListBean model, int position) {
                    GlideUtils.loadImageView(NewHomeFragment.this.getActivity(), "http://www.shop.example/" + model.getAppImgpath(), itemView, R.drawable.default_adimg);
                }
            });
            banner2.setData(homeCategoryBean.getHomeAdInfoList(), null);
            banner2.setDelegate(new BGABanner.Delegate<ImageView, HomeCategoryBean.HomeAdInfoListBean>() {
                @Override
                public void onBannerItemClick(BGABanner banner, ImageView itemView, HomeCategoryBean.HomeAdInfoListBean model, int position) {
                    bannerIntent(model);
                }
            });
        }

    }

    /**
     * 初始化菜单
     */
    private void initCategory() {
        // Needs a non-empty category list; otherwise the pager is left as it was.
        if (homeCategoryBean.getHomeCategoryList() != null && homeCategoryBean.getHomeCategoryList().size() > 0) {
            ArrayList<ArrayList<BeanMain>> beanMainDataList = new ArrayList<>();
            ArrayList<BeanMain> beanMains = new ArrayList<>();
            for (int i = 0; i < homeCategoryBean.getHomeCategoryList().size(); i++) {
                // Each server category becomes a BeanMain. Its type must be numeric text, since
                // Integer.valueOf throws NumberFormatException otherwise.
                BeanMain beanMain = new BeanMain();
                beanMain.setSonCategoryId(homeCategoryBean.getHomeCategoryList().get(i).getSonCategoryId());
                beanMain.setType(Integer.valueOf(homeCategoryBean.getHomeCategoryList().get(i).getType()));
                beanMain.setValue(homeCategoryBean.getHomeCategoryList().get(i).getValue());
                beanMain.setRemark(homeCategoryBean.getHomeCategoryList().get(i).getRemark());
                beanMain.setTitle(homeCategoryBean.getHomeCategoryList().get(i).getCategoryName());
                beanMain.setId(homeCategoryBean.getHomeCategoryList().get(i).getId());
                beanMain.setIcon(homeCategoryBean.getHomeCategoryList().get(i).getAppUrl());
                beanMain.setParentId(homeCategoryBean.getHomeCategoryList().get(i).getBelong());
                Log.e("135", "NewHomeFragment>>>>>>>>>belong = " + homeCategoryBean.getHomeCategoryList().get(i).getBelong());
                Log.e("135", "NewHomeFragment>>>>>>>>>categoryId = " + homeCategoryBean.getHomeCategoryList().get(i).getId());
                beanMains.add(beanMain);
                // Closes a page after every eighth item and after the last item. With 19 items, i
                // = 7 closes items 0–7, i = 15 closes 8–15 and i = 18 closes 16–18, giving pages
                // of 8, 8 and 3. With exactly 8 items, i = 7 meets both tests but closes one page.
                if ((i != 0 && (i + 1) % 8 == 0) || i == homeCategoryBean.getHomeCategoryList().size() - 1) {
                    // A copy is needed because beanMains is cleared and reused for the next page.
                    ArrayList<BeanMain> childArray = new ArrayList<BeanMain>();
                    childArray.addAll(beanMains);
                    beanMainDataList.add(childArray);
                    beanMains.clear();
                }
            }
            setBeanViewFlowData(beanMainDataList);
        }
    }

    /**
     * 处理活动
     */
    private void activityBanner() {
        // Converts every server activity into a RegionPanel with its geometry and jump data, then
        // rebuilds the panel area. belong and type are parsed only when non-empty; otherwise they
        // keep RegionPanel's defaults. getActivityList must be non-null.
        ArrayList<RegionPanel> regionPanelList1 = new ArrayList<>();
        for (int i = 0; i < homeCategoryBean.getActivityList().size(); i++) {
            RegionPanel regionPanel = new RegionPanel();
            regionPanel.setId(homeCategoryBean.getActivityList().get(i).getId());
            regionPanel.setRemark(homeCategoryBean.getActivityList().get(i).getRemark());
            if (!TextUtils.isEmpty(homeCategoryBean.getActivityList().get(i).getBelong())) {
                regionPanel.setBelong(Integer.valueOf(homeCategoryBean.getActivityList().get(i).getBelong()));
            }
            regionPanel.setImgUrl(homeCategoryBean.getActivityList().get(i).getImgUrl());
            regionPanel.setLoc_x(homeCategoryBean.getActivityList().get(i).getLoc_x());
            regionPanel.setLoc_y(homeCategoryBean.getActivityList().get(i).getLoc_y());
            regionPanel.setSize_height(homeCategoryBean.getActivityList().get(i).getSize_height());
            regionPanel.setSize_width(homeCategoryBean.getActivityList().get(i).getSize_width());
            regionPanel.setSonCategoryId(homeCategoryBean.getActivityList().get(i).getSonCategoryId());
            if (!TextUtils.isEmpty(homeCategoryBean.getActivityList().get(i).getType())) {
                regionPanel.setType(Integer.valueOf(homeCategoryBean.getActivityList().get(i).getType()));
            }
            regionPanel.setValue(homeCategoryBean.getActivityList().get(i).getValue());
            regionPanelList1.add(regionPanel);
        }
        setListHeaderView(regionPanelList1);
    }

    /**
     * 初始化精选店铺数据
     */
    private void setActivityGroupListDatas() {
        // Hands the reply's groups to the adapter, lets it rebuild its internal state with
        // refreshList, then redraws every row.
        activitysAdapter.setmList(homeCategoryBean.getActivityGroupList());
        activitysAdapter.refreshList();
        activitysAdapter.notifyDataSetChanged();

    }

    /**
     * ButterKnife binds this method to three views given as raw resource numbers; only a click
     * from nearbyLinear opens anything, and other ids reach no case.
     */
    @OnClick({2131297669, 2131297480, 2131298002})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.nearbyLinear:

                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                intent.setClass(getActivity(), NearbyQualitylifeMoreActivity.class);
                bundle.putString("title", "附近商家");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }


    @Override
    public void beanItemClicked(BeanMain beanMain) {
        // Icon taps use model "1", so category lists opened from them are titled with
        // getCategoryName.
        ModelForSkipWithParams params = beanMain.generateSkipParams();
        skipPageWithModelParams(params, "1");
    }


    private void responseRegionClick(final RegionPanel panel) {
        // Panel taps use model "2", so category lists opened from them are titled with the panel's
        // remark.
        ModelForSkipWithParams params = panel.generateSkipParams();
        skipPageWithModelParams(params, "2");
    }


    /**
     * 页面跳转
     */
    public void skipPageWithModelParams(ModelForSkipWithParams params, String model) {
        // Dispatches on the target type: 1 opens a web page, 2 a module chosen by belong, 5 a
        // shop, 9 a category query, 10 and 11 activity detail pages, and 12 a tagged nearby list;
        // any other type does nothing. The model argument only decides the title of category
        // lists: "1" uses getCategoryName, "2" uses getRemark, and anything else sends no title.
        int type = params.getType();
        Log.e("123456", "type = " + type);
        switch (type) {
            case 1:
                // H5
                Intent intent = new Intent(ac,
                        ActivitiesWebViewActivity.class);
                // The value is the page address; the web view opens without its title bar.
                intent.putExtra("url", params.getValue());
                Log.e("135", "url = " + params.getValue());
                intent.putExtra("isTitleBarShown", false);
                startActivity(intent);
                break;

            case 2:
                // 元素
                String categoryId = params.getValue();
                Log.e("135", "categoryId = " + params.getCategoryId());
                Log.e("135", "value = " + params.getBelong());
                Log.e("135", "categoryName = " + params.getRemark());
                Log.e("135", "belong = " + params.getBelong());
                // belong is tested against SystemModelType values in turn, and the first match
                // wins; no match starts nothing. Takeout, ShopNecessities, High, Market and
                // BrandStore all open QualitylifeActivity with belong, categoryId and a
                // model-chosen title, while Breakfast, Chef, HomeMaking and Coupon open their
                // screens without extras.
                if (params.getBelong() == SystemModelType.Breakfast.value()) {
                    //早餐
                    Intent intent1 = new Intent(ac, BreakfastActivity.class);
                    startActivity(intent1);
                } else if (params.getBelong() == SystemModelType.Takeout.value()) {
                    //外卖
                    Intent intent2 = new Intent(ac, QualitylifeActivity.class);
                    intent2.putExtra("belong", params.getBelong());
                    intent2.putExtra("categoryId", params.getCategoryId());
                    if (TextUtils.equals("1", model)) {
                        intent2.putExtra("categoryName", params.getCategoryName());
                    } else if (TextUtils.equals("2", model)) {
                        intent2.putExtra("categoryName", params.getRemark());
                    }
                    startActivity(intent2);
                } else if (params.getBelong() == SystemModelType.ShopNecessities.value()) {
                    // 商超必需
                    Intent intent3 = new Intent(ac, QualitylifeActivity.class);
                    intent3.putExtra("belong", params.getBelong());
                    intent3.putExtra("categoryId", params.getCategoryId());
                    if (TextUtils.equals("1", model)) {
                        intent3.putExtra("categoryName", params.getCategoryName());
                    } else if (TextUtils.equals("2", model)) {
                        intent3.putExtra("categoryName", params.getRemark());
                    }
                    startActivity(intent3);
                } else if (params.getBelong() == SystemModelType.High.value()) {
                    // 高档
                    Intent intent4 = new Intent(ac, QualitylifeActivity.class);
                    intent4.putExtra("belong", params.getBelong());
                    intent4.putExtra("categoryId", params.getCategoryId());
                    if (TextUtils.equals("1", model)) {
                        intent4.putExtra("categoryName", params.getCategoryName());
                    } else if (TextUtils.equals("2", model)) {
                        intent4.putExtra("categoryName", params.getRemark());
                    }

                    startActivity(intent4);
                } else if (params.getBelong() == SystemModelType.Market.value()) {
                    // 美食街
                    Intent intent5 = new Intent(ac, QualitylifeActivity.class);
                    intent5.putExtra("belong", params.getBelong());
                    intent5.putExtra("categoryId", params.getCategoryId());
                    if (TextUtils.equals("1", model)) {
                        intent5.putExtra("categoryName", params.getCategoryName());
                    } else if (TextUtils.equals("2", model)) {
                        intent5.putExtra("categoryName", params.getRemark());
                    }
                    startActivity(intent5);
                } else if (params.getBelong() == SystemModelType.Chef.value()) {
                    // 厨师
                    Intent intent6 = new Intent(ac, CookActivity.class);
                    startActivity(intent6);
                } else if (params.getBelong() == SystemModelType.Deliver.value()) {
                    // 同城配送
                    Intent intent7 = new Intent(ac,  ActivitiesWebViewActivity.class);
                    intent7.putExtra("modeString","Deliver");
                    intent7.putExtra("url",Utils.deliverUrl);
                    startActivity(intent7);
                } else if (params.getBelong() == SystemModelType.HomeMaking.value()) {
                    // 家政保洁
                    Intent intent8 = new Intent(ac, HomeMakingActivity.class);
                    startActivity(intent8);
                } else if (params.getBelong() == 100) {
                    // 标准餐饮
                    Intent intent9 = new Intent(ac, ActivityFoodFrame.class);
                    intent9.putExtra("duty", AppHolder.duty);
                    intent9.putExtra("id", "");
                    intent9.putExtra("sonCategoryId", params.getSonCategoryId());
                    startActivity(intent9);

                } else if (params.getBelong() == SystemModelType.BrandStore.value()) {
                    // 品牌旗舰店
                    Intent intentDlq = new Intent(ac, QualitylifeActivity.class);
                    intentDlq.putExtra("belong", params.getBelong());
                    intentDlq.putExtra("categoryId", params.getCategoryId());
                    if (TextUtils.equals("1", model)) {
                        intentDlq.putExtra("categoryName", params.getCategoryName());
                    } else if (TextUtils.equals("2", model)) {
                        intentDlq.putExtra("categoryName", params.getRemark());
                    }
                    startActivity(intentDlq);
                } else if (params.getBelong() == SystemModelType.Coupon.value()) {
                    //优惠券
                    Intent intentCoupon = new Intent(ac, CouponActivity.class);
                    startActivity(intentCoupon);
                } else if (params.getBelong() == SystemModelType.Sign.value()) {

                    // Sign-in uses the same login check as the favourite callbacks; the return
                    // leaves the whole method, not just the switch.
                    UserInfo info = Utils.getUserLogin(getActivity());
                    if (info == null || info.getUserId() == null
                            || info.getUserId().toString().length() <= 0) {
                        startActivity(new Intent(getActivity(), LoginNewsActivity.class));
                        return;
                    }

                    // 签到
                    Intent intent7 = new Intent(ac,
                            ActivitiesWebViewActivity.class);
                    intent7.putExtra("url", "http://h5.shop.example/h5/html/user/userSign.html?showAppNaviBar=1");
                    // The sign page is opened with a full address, its title bar shown and a fixed
                    // title.
                    intent7.putExtra("isFullPath", true);
                    intent7.putExtra("isTitleBarShown", true);

                    intent7.putExtra("title", "签到");
                    startActivity(intent7);
                }
                break;
            case 5:
                String value = params.getValue();
                // Only the takeout, high, market and brand store belongs open a shop, using the
                // value as cafeteriaId; other belongs do nothing.
                if (params.getBelong() == SystemModelType.Takeout.value()
                        || params.getBelong() == SystemModelType.High.value()
                        || params.getBelong() == SystemModelType.Market.value()
                        || params.getBelong() == SystemModelType.BrandStore.value()) {
                    // 外卖
                    Intent intent1 = new Intent(ac, ShopActivity.class);
                    intent1.putExtra("cafeteriaId", params.getValue());
                    startActivity(intent1);
                }
                break;
            case 9:
                // 分类查询
                Intent intent10 = new Intent(ac, QualitylifeActivity.class);
                intent10.putExtra("belong", params.getBelong());
                intent10.putExtra("categoryId", params.getCategoryId());
                if (TextUtils.equals("1", model)) {
                    intent10.putExtra("categoryName", params.getCategoryName());
                } else if (TextUtils.equals("2", model)) {
                    intent10.putExtra("categoryName", params.getRemark());
                }
                intent10.putExtra("value", params.getValue());
                startActivity(intent10);
                break;
            case 10:
                // 外卖活动
                Intent intent11 = new Intent(getActivity(),
                        CommendDetailActivity.class);
                intent11.putExtra("itemtype", "4");
                intent11.putExtra("codeId", params.getValue());
                intent11.putExtra("hide", "hide");
                startActivity(intent11);

                break;
            case 11:
                // 商超活动
                Intent intent12 = new Intent(getActivity(),
                        CommendDetailActivity.class);
                intent12.putExtra("itemtype", "5");
                intent12.putExtra("codeId", params.getValue());
                intent12.putExtra("hide", "hide");
                startActivity(intent12);

                break;
            case 12:
                // 精致生活归类
                Intent intent13 = new Intent(getActivity(),
                        NearbyQualitylifeMoreActivity.class);
                // The value is passed as tagId and the category name as title.
                intent13.putExtra("tagId", params.getValue());
                intent13.putExtra("title", params.getCategoryName());
                startActivity(intent13);
                break;
        }
    }


    /**
     * 首页广告页面跳转
     */
    private void bannerIntent(HomeCategoryBean.HomeAdInfoListBean model) {
        // targetType "0" and "1" open the activity detail screen with itemtype "4" or "5". Any
        // other target branches on the trimmed belong text, and a null or blank belong does
        // nothing.
        if (TextUtils.equals("0", model.getTargetType())) {
            Intent intent = new Intent(getActivity(),
                    CommendDetailActivity.class);
            intent.putExtra("itemtype", "4");
            intent.putExtra("codeId", model.getItemValue());
            intent.putExtra("hide", "hide");
            startActivity(intent);
        } else if (TextUtils.equals("1", model.getTargetType())) {
            Intent intent = new Intent(getActivity(),
                    CommendDetailActivity.class);
            intent.putExtra("itemtype", "5");
            intent.putExtra("codeId", model.getItemValue());
            intent.putExtra("hide", "hide");
            startActivity(intent);
        } else {


            String belong = model.getBelong();
            Log.e("135", "belong = " + belong);
            if (belong == null || belong.trim().equals("")) {
                return;
            } else {
                if (belong.trim().equals("0")) {
                    // 跳转到H5

                    String wapUrl = model.getWapUrl();

                    // For belong "0", an address containing "/act/rech" sends a user with an empty
                    // userId to login first. Any other non-empty address opens in the web view
                    // titled with getAssortName, and an empty address does nothing.
                    if (TextUtils.isEmpty(Utils.getUserLogin(getActivity()).getUserId())&& !TextUtils.isEmpty(wapUrl) && wapUrl.contains("/act/rech"))  {
                        Intent intent = new Intent(mActivity, LoginNewsActivity.class);
                        startActivity(intent);
                    } else if (!TextUtils.isEmpty(wapUrl)){
                        Intent intent = new Intent(ac,
                                ActivitiesWebViewActivity.class);
                        intent.putExtra("url", wapUrl);
                        intent.putExtra("isTitleBarShown", false);
                        intent.putExtra("title", model.getAssortName());
                        startActivity(intent);
                    }
                } else if (belong.trim().equals("1")) {
                    // 外卖
                    if (model.getCafeteriaId() != null
                            && model.getCafeteriaId().length() > 0) {
                        // For belong "1", a non-empty cafeteriaId opens that shop; otherwise the
                        // category list for getAssortId opens, titled with getAssortName and given
                        // the banner's belong as text.
                        Intent intent = new Intent(ac, ShopActivity.class);
                        intent.putExtra("cafeteriaId", model.getCafeteriaId());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(ac,
                                QualitylifeActivity.class);
                        intent.putExtra("belong", model.getBelong());
                        intent.putExtra("categoryId", model.getAssortId());
                        intent.putExtra("categoryName", model.getAssortName());
                        startActivity(intent);
                    }
                } else if (belong.trim().equals("2")) {
                    // 高档小区
                    if (model.getAssortId() != null) {
                        // Belongs "2", "9" and BrandStore follow the same shop-or-list rule, but
                        // only when getAssortId is non-null; with a null assort id the tap does
                        // nothing, even if a shop id is present.
                        if (model.getCafeteriaId() != null
                                && model.getCafeteriaId().length() > 0) {
                            Intent highGradeIntent = new Intent(ac, ShopActivity.class);
                            highGradeIntent.putExtra("cafeteriaId", model.getCafeteriaId());
                            startActivity(highGradeIntent);
                        } else {
                            Intent intent = new Intent(ac,
                                    QualitylifeActivity.class);
                            intent.putExtra("belong", model.getBelong());
                            intent.putExtra("categoryId", model.getAssortId());
                            intent.putExtra("categoryName", model.getAssortName());
                            startActivity(intent);
                        }
                    }
                } else if (belong.trim().equals("9")) {
                    // 商超必需
                    if (model.getAssortId() != null) {
                        if (model.getCafeteriaId() != null
                                && model.getCafeteriaId().length() > 0) {
                            Intent intent = new Intent(ac, ShopActivity.class);
                            intent.putExtra("cafeteriaId", model.getCafeteriaId());
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(ac,
                                    QualitylifeActivity.class);
                            intent.putExtra("belong", model.getBelong());
                            intent.putExtra("categoryId", model.getAssortId());
                            intent.putExtra("categoryName", model.getAssortName());
                            startActivity(intent);
                        }
                    }
                } else if (belong.trim().equals(SystemModelType.BrandStore.value() + "")) {
                    // 品牌旗舰店
                    if (model.getAssortId() != null) {
                        // BrandStore is matched against the text of its numeric value, compared
                        // after trimming.
                        if (model.getCafeteriaId() != null
                                && model.getCafeteriaId().length() > 0) {
                            Intent intent = new Intent(ac, ShopActivity.class);
                            intent.putExtra("cafeteriaId", model.getCafeteriaId());
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(ac,
                                    QualitylifeActivity.class);
                            intent.putExtra("belong", model.getBelong());
                            intent.putExtra("categoryId", model.getAssortId());
                            intent.putExtra("categoryName", model.getAssortName());
                            startActivity(intent);
                        }
                    }
                }
            }
        }
    }

    /**
     * On RESULT_OK, the chosen name is read from the bundle extra keyed
     * "GetTakeOutForPositionActivity". If data or that bundle is missing, it returns after
     * serviceNotSupport with the label and data unchanged. Otherwise it updates the label,
     * broadcasts a refresh and reloads the home data.
     */
    private void switchAddressOperation(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            serviceNotSupport();
            String name;
            if (data != null && data.getBundleExtra("GetTakeOutForPositionActivity") != null)
                name = data.getBundleExtra("GetTakeOutForPositionActivity").getString("name");
            else return;

            locationText.setText(Utils.interceptAddressSubstring(name));
            // The string event goes to every EventBus subscriber; onEventHandle below matches a
            // different flag, so it does not start a second reload here.
            EventBus.getDefault().post("com.ctrl.commen_refresh");
            recommendArticleDatas();
        } else {
            serviceNotSupport();
        }
    }

    /**
     * Only logs the current city name when one is set and non-empty; nothing is shown to the user.
     * AppHolder.getInstance() must be non-null here.
     */
    private void serviceNotSupport() {
        if (AppHolder.getInstance().currentCity != null) {
            String city = AppHolder.getInstance().currentCity.getCityName();
            if (city != null && !"".equals(city)) {
                LogUtils.d("[serviceNotSupport]" + city);
            }
        }
    }

    /**
     * 列表收藏和取消收藏
     */

    private void collection(String type, String name, String cafeteriaId, String itemId, String cateType, final int parentPosition, final int childPosition) {
        // userId, type, name and cateType are always sent; cafeteriaId and itemId are left out
        // when empty. The list callbacks pass type "0", an empty name and an empty item id.
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", Utils.getUserLogin(getActivity()).getUserId());
        map.put("type", type);
        map.put("name", name);
        if (!TextUtils.isEmpty(cafeteriaId)) {
            map.put("cafeteriaId", cafeteriaId);
        }
        if (!TextUtils.isEmpty(itemId)) {
            map.put("itemId", itemId);
        }
        map.put("cateType", cateType);
        LLog.d("alvalix", map + "");

        RetrofitUtil.Api().goodLifeCollection(RetrofitUtil.produceParams(map)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>(((MainTabActivity) getActivity())) {

                    @Override
                    public void onResponseCallback(JSONObject response, String resultCode) {
                        /**1700已收藏  1703已取消收藏*/
                        if (TextUtils.equals(resultCode, "1700")) {
                            homeCategoryBean.getActivityGroupList().get(parentPosition)
                                    .getItemList().get(childPosition).setIsCollected("1");
                        } else if (TextUtils.equals(resultCode, "1703")) {
                            homeCategoryBean.getActivityGroupList().get(parentPosition)
                                    .getItemList().get(childPosition).setIsCollected("0");
                        }
                        activitysAdapter.setmList(homeCategoryBean.getActivityGroupList());
                        activitysAdapter.notifyItemChanged(parentPosition, childPosition);
                    }
                });

    }

    @Override
    public void onEventHandle(String flag) {
        if ("com.ctrl.shop_refresh".equals(flag)) {
            // 首页刷新
            recommendArticleDatas();
        }
    }
}
