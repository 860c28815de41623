/*
 * Runs the app's home screen as a fragment. It builds a pull-to-refresh list whose header holds a
 * poster carousel, paged pages of category tiles and a panel of freely placed activity images, and
 * fills them from one header request and one paged shop-list request. Taps on posters, tiles,
 * panels and list rows become Intents through if-else chains keyed on a module code called
 * "belong" and a jump type. A header response first re-sends a login built from the saved user
 * record, and a separate version check can offer an APK download through the host MainTabActivity.
 * The fields currentPage, totalPage and isRefresh are shared between the refresh and load-more
 * callbacks and the response handlers, so each caller sets them before it sends a request.
 */
package com.alvalix.fingerlife.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.apkfuns.logutils.LogUtils;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.FoodFrameListAdapter;
import com.alvalix.fingerlife.adapter.ViewFlowPosterAdapter;
import com.alvalix.fingerlife.constants.AppHolder;
import com.alvalix.fingerlife.constants.Constant;
import com.alvalix.fingerlife.customflow.FrontCustomBeanLayoutAdapter;
import com.alvalix.fingerlife.dialog.HintMessageDialog;
import com.alvalix.fingerlife.dialog.UpdatingDialog;
import com.alvalix.fingerlife.entity.AssortModeType;
import com.alvalix.fingerlife.entity.BeanMain;
import com.alvalix.fingerlife.entity.Favorable;
import com.alvalix.fingerlife.entity.FoodFrameBean;
import com.alvalix.fingerlife.entity.HighGradeTakeout;
import com.alvalix.fingerlife.entity.ModelForSkipWithParams;
import com.alvalix.fingerlife.entity.Poster;
import com.alvalix.fingerlife.entity.RegionPanel;
import com.alvalix.fingerlife.entity.SystemModelType;
import com.alvalix.fingerlife.entity.TakeAddress;
import com.alvalix.fingerlife.entity.TakeOutMerchant;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.entity.VersionInfo;
import com.alvalix.fingerlife.listener.HintDialogListener;
import com.alvalix.fingerlife.listener.TitleViewListener;
import com.alvalix.fingerlife.presenter.FrontPageProvider;
import com.alvalix.fingerlife.presenter.OrderDetailPresenter;
import com.alvalix.fingerlife.ui.ActivityFoodFrame;
import com.alvalix.fingerlife.ui.MainTabActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.ui.brandStore.BrandStoreListActivity;
import com.alvalix.fingerlife.ui.brandStore.BrandStoreMenuActivity;
import com.alvalix.fingerlife.ui.breakfast.BreakfastActivity;
import com.alvalix.fingerlife.ui.common.ActivitiesWebViewActivity;
import com.alvalix.fingerlife.ui.common.ActivityImgViewActivity;
import com.alvalix.fingerlife.ui.common.ActivityWebViewChangeCity;
import com.alvalix.fingerlife.ui.common.HomeSearchInitActivity;
import com.alvalix.fingerlife.ui.cook.ChefDetailActivity;
import com.alvalix.fingerlife.ui.cook.CookActivity;
import com.alvalix.fingerlife.ui.high.HighGradeMenuActivity;
import com.alvalix.fingerlife.ui.high.HighGradeParentActivity;
import com.alvalix.fingerlife.ui.high.HighGradeSearchActivity;
import com.alvalix.fingerlife.ui.homemaking.CompanyDetailActivity;
import com.alvalix.fingerlife.ui.homemaking.HomeMakingActivity;
import com.alvalix.fingerlife.ui.integral.IntegralMainActivity;
import com.alvalix.fingerlife.ui.login.LoginActivity;
import com.alvalix.fingerlife.ui.market.MarketMenuActivity;
import com.alvalix.fingerlife.ui.market.MarketParentActivity;
import com.alvalix.fingerlife.ui.schoolyard.SchoolyardCatActivity;
import com.alvalix.fingerlife.ui.takeout.GetTakeOutForPositionActivity;
import com.alvalix.fingerlife.ui.takeout.MenuActivity;
import com.alvalix.fingerlife.ui.takeout.TakeOutAndOrderActivity;
import com.alvalix.fingerlife.ui.users.recharge.PaymentMethodActivity;
import com.alvalix.fingerlife.ui.vip.VIPMainActivity;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.utils.download_update.UpdateService;
import com.alvalix.fingerlife.utils.webutils.BaseSubscriber;
import com.alvalix.fingerlife.utils.webutils.RetrofitUtil;
import com.alvalix.fingerlife.view.AlphaVolatileTitleView;
import com.alvalix.fingerlife.view.FrontBeanItemView;
import com.alvalix.fingerlife.view.InterceptViewFlow;
import com.alvalix.fingerlife.view.MetaballView;
import com.alvalix.fingerlife.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.taptwo.android.widget.CircleFlowIndicator;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements every click, title, list-item and refresh callback itself, so the poster adapter, the
 * tile adapter, the title view and the XListView all call back into this one object. The view tree
 * is built once and cached in rootView.
 */
public class HomeFragment extends BaseFragment implements
        ViewFlowPosterAdapter.ViewFlowPosterItemClickListener,
        FrontBeanItemView.FrontBeanItemViewClickListener,
        View.OnClickListener, TitleViewListener,
        AdapterView.OnItemClickListener, XListView.IXListViewListener {

    /**
     * Bundle keys written by newInstance. onCreate only checks that arguments exist and reads
     * neither key.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Request code used when the title text opens the address picker. onActivityResult handles it
     * the same way as codes 25 and 23.
     */
    private static final int REQUESTCODE = 0x111;

    /**
     * Static flag, so it outlives this fragment instance. It becomes true the first time a header
     * response comes back with result "200", and it is never reset here.
     */
    public static boolean isHeadRequstSuccess = false;
    /**
     * Static poster cache. parseFrontHeadInfo rebuilds it only while it is null or empty, so once
     * it holds posters, later header responses in the same process leave the carousel as it is.
     */
    public static ArrayList<Poster> adImages = null;
    /**
     * Set by a successful version check. downloadProcess reads its apknum as the version to
     * download.
     */
    private VersionInfo versionInfo = null;

    /**
     * Update prompt kept in a field so that the anonymous listener in showHintUpdateDialog can
     * dismiss the same instance.
     */
    public HintMessageDialog hintDialog = null;//升级
    /**
     * Progress dialog that the cancel path of the update prompt dismisses if it is showing.
     * Nothing in this class creates it.
     */
    public UpdatingDialog up = null;

    /**
     * Tells the list response handlers whether to clear foodArrayList before appending. onRefresh
     * sets it to true and onLoadMore sets it to false.
     */
    public boolean isRefresh = true;

    /**
     * Page count from the latest shop-list response. onLoadMore only requests another page while
     * currentPage is below it.
     */
    public int totalPage = 0;
    /**
     * Width-to-height ratio of the activity-image panel. onCreateView replaces it with
     * AppHolder.duty when that value is positive.
     */
    private double widthHeightRate = 2;

    private AlphaVolatileTitleView titleView;
    public ArrayList<FoodFrameBean> foodArrayList;
    private FoodFrameListAdapter adapter;

    private InterceptViewFlow viewflow;
    private InterceptViewFlow beanMainViewFlow;

    private CircleFlowIndicator circleFlowIndicator;


    private ViewFlowPosterAdapter posterAdapter;
    private FrontCustomBeanLayoutAdapter beanPagerAdapter;

    private AbsoluteLayout region_panel_layout;

    /**
     * Screen width in pixels. setListHeaderView multiplies each panel's fractional x and width by
     * it.
     */
    private int screenWidth;

    /**
     * Panel height, screenWidth divided by widthHeightRate. For example, 1080 / 2 gives 540.
     * setListHeaderView multiplies each panel's fractional y and height by it.
     */
    private int regionHeight;

    /**
     * Reused across header responses: it is cleared, not replaced, when a new activity list
     * arrives.
     */
    private ArrayList<RegionPanel> regionPanelList;
    private RelativeLayout view_pager_layout;
    private RelativeLayout beanMainPagerLayout;

    private LinearLayout near_title_layout;
    private long waitTime = 2000;
    private long touchTime = 0;
    /**
     * Host cast to MainTabActivity, so the fragment can only live in that activity. Loading
     * dialogs, location, storage permissions and the update service are all reached through it.
     */
    private MainTabActivity activity;

    public XListView xlistView = null;

    private MetaballView metaballView;
    /**
     * 1-based page index. It is raised before a load-more request and lowered again if that
     * request fails.
     */
    public int currentPage = 1;
    /**
     * User source copied from the saved login. getUserLoginInfo uses it to choose which login
     * request to send, and it is written back into the UserInfo built from the response.
     */
    private String loginTag;
    /**
     * Third-party account id. getUserLoginInfo sets it before a third-party login so that
     * parseAutoLoginResponse can store it back into the refreshed UserInfo.
     */
    private String thirdPlatId;//用于第三方登录，id

    /**
     * Cached view tree. onCreateView returns it instead of inflating again, so header views and
     * adapters are created only once per fragment instance.
     */
    private View rootView;
    private View mHeadView;
    private boolean isInitOnCreate = false;
    private CircleFlowIndicator beanMainFlowIndicator;
    private ImageButton scroll_to_top;

    /**
     * Full APK download address built from the update response. downloadProcess hands it to the
     * update service.
     */
    private String serverAPKPath;

    private IntenterBoradCastReceiver intenterBoradCastReceiver;

    /**
     * Host callback set in onAttach and cleared in onDetach.
     */
    private OnFragmentInteractionListener mListener;
    public UpdateService updateService;

    /**
     * Routes a poster tap by its trimmed belong string. For the codes "1", "2", "5", "6", "7", "9"
     * and the brand-store code, a poster with no assortId does nothing. A non-empty cafeteriaId
     * opens that shop's menu screen with a merchant object that carries only the id. Otherwise the
     * category list screen opens. The codes "11", "98" and "99" do not need an assortId. Any other
     * code is ignored.
     */
    @Override
    public void posterClicked(Poster currentPoster) {
        // A null or blank belong returns early, so the trim calls below never see null.
        String belong = currentPoster.getBelong();
        if(belong == null || belong.trim().equals("")) {
            return ;
        }
        // For code "1", a shop poster carries "category" as the String "1", but the list fallback
        // puts the int 1 under the same key. The receiving screen gets different extra types
        // depending on the path taken.
        if (belong.trim().equals("1")) {
            if (currentPoster.getAssortId() != null) {
                if (currentPoster.getCafeteriaId() != null && currentPoster.getCafeteriaId().length() > 0) {
                    Intent intent = new Intent(activity, MenuActivity.class);
                    TakeOutMerchant takeOutMerchant = new TakeOutMerchant();
                    takeOutMerchant.setId(currentPoster.getCafeteriaId());
                    intent.putExtra("TakeOutMerchant", takeOutMerchant);
                    // FLAG_ACTIVITY_CLEAR_TOP makes Android finish any activities above an
                    // existing MenuActivity in this task and deliver the intent to that activity,
                    // instead of stacking a second menu on top.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("category", belong.trim());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(activity, TakeOutAndOrderActivity.class);
                    intent.putExtra("category", 1);
                    intent.putExtra("homeAssortId", currentPoster.getAssortId());
                    intent.putExtra("homeAssortName", currentPoster.getAssortName());
                    startActivity(intent);
                }
            }
        } else if (belong.trim().equals("2")) {
            // High-grade posters open HighGradeMenuActivity with only a HighGradeTakeout id.
            // Unlike the takeout branches, they set neither the CLEAR_TOP flag nor a category
            // extra.
            if (currentPoster.getAssortId() != null) {
                if (currentPoster.getCafeteriaId() != null && currentPoster.getCafeteriaId().length() > 0) {
                    Intent highGradeIntent = new Intent(activity, HighGradeMenuActivity.class);
                    HighGradeTakeout mHighGradeTakeout = new HighGradeTakeout();
                    mHighGradeTakeout.setId(currentPoster.getCafeteriaId());
                    highGradeIntent.putExtra("HighGradeTakeout", mHighGradeTakeout);
                    startActivity(highGradeIntent);
                } else {
                    Intent intent = new Intent(activity, HighGradeParentActivity.class);
                    intent.putExtra("category", 2);
                    intent.putExtra("homeAssortId", currentPoster.getAssortId());
                    intent.putExtra("homeAssortName", currentPoster.getAssortName());
                    startActivity(intent);
                }
            }
        } else if (belong.trim().equals("5")) {
            // For code "5", the shop path matches the takeout one. Without a cafeteriaId, the
            // poster opens the schoolyard picker with no assort extras at all.
            if (currentPoster.getAssortId() != null) {
                if (currentPoster.getCafeteriaId() != null && currentPoster.getCafeteriaId().length() > 0) {
                    Intent intent = new Intent(activity, MenuActivity.class);
                    TakeOutMerchant takeOutMerchant = new TakeOutMerchant();
                    takeOutMerchant.setId(currentPoster.getCafeteriaId());
                    intent.putExtra("TakeOutMerchant", takeOutMerchant);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("category", belong.trim());
                    startActivity(intent);
                } else {
                    //跳到校园商圈
                    Intent intent = new Intent(activity, SchoolyardCatActivity.class);
                    startActivity(intent);
                }
            }
        } else if (belong.trim().equals("6")) {
            // Code "6" mirrors code "1" exactly, except that the list fallback sends category 6.
            if (currentPoster.getAssortId() != null) {
                if (currentPoster.getCafeteriaId() != null && currentPoster.getCafeteriaId().length() > 0) {
                    Intent intent = new Intent(activity, MenuActivity.class);
                    TakeOutMerchant takeOutMerchant = new TakeOutMerchant();
                    takeOutMerchant.setId(currentPoster.getCafeteriaId());
                    intent.putExtra("TakeOutMerchant", takeOutMerchant);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("category", belong.trim());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(activity, TakeOutAndOrderActivity.class);
                    intent.putExtra("category", 6);
                    intent.putExtra("homeAssortId", currentPoster.getAssortId());
                    intent.putExtra("homeAssortName", currentPoster.getAssortName());
                    startActivity(intent);
                }
            }
        } else if (belong.trim().equals("9")) {
            // Market posters open the market menu or the market list, with the int 9 as category
            // on the list path.
            if (currentPoster.getAssortId() != null) {
                if (currentPoster.getCafeteriaId() != null && currentPoster.getCafeteriaId().length() > 0) {
                    Intent intent = new Intent(activity, MarketMenuActivity.class);
                    TakeOutMerchant takeOutMerchant = new TakeOutMerchant();
                    takeOutMerchant.setId(currentPoster.getCafeteriaId());
                    intent.putExtra("TakeOutMerchant", takeOutMerchant);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("category", belong.trim());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(activity, MarketParentActivity.class);
                    intent.putExtra("category", 9);
                    intent.putExtra("homeAssortId", currentPoster.getAssortId());
                    intent.putExtra("homeAssortName", currentPoster.getAssortName());
                    startActivity(intent);
                }
            }
        } else if (belong.trim().equals("11")) {
            // Code "11" opens the cook screen directly. The poster's assort and shop fields are
            // ignored.
            Intent intent = new Intent(activity, CookActivity.class);
            startActivity(intent);
        } else if (belong.trim().equals("7")) {
            // Breakfast posters with a shop id open the shared MenuActivity. Without one they open
            // BreakfastActivity with no extras.
            if (currentPoster.getAssortId() != null) {
                if (currentPoster.getCafeteriaId() != null && currentPoster.getCafeteriaId().length() > 0) {
                    Intent intent = new Intent(activity, MenuActivity.class);
                    TakeOutMerchant takeOutMerchant = new TakeOutMerchant();
                    takeOutMerchant.setId(currentPoster.getCafeteriaId());
                    intent.putExtra("TakeOutMerchant", takeOutMerchant);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("category", belong.trim());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(activity, BreakfastActivity.class);
                    startActivity(intent);
                }
            }
        }else if (belong.trim().equals(""+SystemModelType.BrandStore.value())) {

            // The poster's belong string must equal the BrandStore module value written as a
            // decimal number, such as "12" for a value of 12, after trimming.
            if (currentPoster.getAssortId() != null) {
                if (currentPoster.getCafeteriaId() != null && currentPoster.getCafeteriaId().length() > 0) {
                    Intent intent = new Intent(activity,BrandStoreMenuActivity.class);
                    TakeOutMerchant takeOutMerchant = new TakeOutMerchant();
                    takeOutMerchant.setId(currentPoster.getCafeteriaId());
                    intent.putExtra("TakeOutMerchant", takeOutMerchant);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("category", belong.trim());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(activity, BrandStoreListActivity.class);
                    intent.putExtra("category", SystemModelType.BrandStore.value());
                    intent.putExtra("homeAssortId", currentPoster.getAssortId());
                    intent.putExtra("homeAssortName", currentPoster.getAssortName());
                    startActivity(intent);
                }
            }
        }
        else if (belong.trim().equals("99")) {
            //跳转到H5页面，无需传参数
            Intent intent = new Intent(activity, ActivitiesWebViewActivity.class);
            // Both "99" and "98" open the web screen with the poster's wapUrl. A title is passed
            // only when assortName is non-empty, so the web screen otherwise keeps its own default
            // title.
            intent.putExtra("url", currentPoster.getWapUrl());
            if(currentPoster.getAssortName()!=null&& !currentPoster.getAssortName().equals(""))
            intent.putExtra("title", currentPoster.getAssortName());
            startActivity(intent);
        } else if (belong.trim().equals("98")) {
            //跳转到H5页面，无需传参数
            Intent intent = new Intent(activity, ActivitiesWebViewActivity.class);
            intent.putExtra("url", currentPoster.getWapUrl());
            if(currentPoster.getAssortName()!=null&& !currentPoster.getAssortName().equals(""))
                intent.putExtra("title", currentPoster.getAssortName());
            startActivity(intent);
        }
    }

    /**
     * Category tiles and region panels share one path: each builds a ModelForSkipWithParams and
     * hands it to skipPageWithModelParams.
     */
    @Override
    public void beanItemClicked(BeanMain bean) {
        ModelForSkipWithParams params = bean.generateSkipParams();
        skipPageWithModelParams(params);
    }

    /**
     * Called when a shop-list response succeeds, so the "nearby" heading under the header appears
     * only once list data exists.
     */
    public void setNearTitleLayoutVisible() {
        if (near_title_layout != null)
            near_title_layout.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the metaball loading animation on the first data change and redraws the list. It must
     * only run after onCreateView has created the adapter. Callers mutate foodArrayList in place
     * before they call it.
     */
    public void notifyFoodDataSetChanged() {
        if (metaballView != null)
            metaballView.setVisibility(View.GONE);
        if (foodArrayList != null) {
            if (foodArrayList.size() == 0) {//无数据
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Failure callback with an Apache Header array. It closes the host's loading dialog and ends
     * both the pull-refresh and the load-more spinners, so the list can be pulled again. It does
     * nothing before the list view exists.
     */
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String action) {
        if (activity != null) {
            if (xlistView != null) {
                activity.dismissDialog();
                xlistView.stopLoadMore();
                xlistView.stopRefresh();
            }
        }

    }

    /**
     * Dispatches a finished JSON request by its action string: the shop list page, the page
     * header, the three auto-login endpoints, a launch-ad check and a version check. Every branch
     * runs only once both the host and the list exist, and the loading dialog and spinners are
     * always stopped first.
     */
    public void onSuccess(int statusCode, Header[] headers, JSONObject response, int result, String action) {
        if (response != null && activity != null) {
            if (xlistView != null) {
                activity.dismissDialog();
                xlistView.stopLoadMore();
                xlistView.stopRefresh();
                LogUtils.d("FoodFramePresent--->   " + response.toString());

                // optString returns "" for a missing "result", so the string comparisons below
                // never see null.
                String resultCode = response.optString("result");

                if (action.equals("http://api.service.example/homeCategory/205")) {//首页页面
                    if ("200".equals(resultCode)) {
                        setNearTitleLayoutVisible();

                        // Example: with totalPage 3 and currentPage 3, load-more is turned off and
                        // the "all loaded" toast appears. With totalPage 1, load-more is turned
                        // off silently. With totalPage 5 and currentPage 2, load-more stays on.
                        int totalPage = response.optInt("totalPage");
                        if (totalPage <= currentPage) {
                            xlistView.setPullLoadEnable(false);
                            if (totalPage > 1) {//全部加载完毕让，TOAST提示
                                Utils.toastError(activity, R.string.load_more_all);
                            }
                        } else {
                            xlistView.setPullLoadEnable(true);
                        }

                        // The local totalPage shadows the field, so the field is assigned
                        // explicitly here for onLoadMore to read.
                        this.totalPage = totalPage;
                        JSONArray array = response.optJSONArray("indexCafeList");
                        if (array != null && array.length() > 0) {
                            if (foodArrayList == null) {
                                foodArrayList = new ArrayList<FoodFrameBean>();
                            }
                            // A refresh clears the old rows before the new page is appended. A
                            // load-more keeps them, so pages accumulate in order.
                            if (isRefresh) {
                                foodArrayList.clear();
                            }
                            ArrayList<FoodFrameBean> foodFramePresenterList = new ArrayList<FoodFrameBean>();
                            JSONObject obj;

                            // isPlayVideo is read once from the top-level response and stamped
                            // onto every bean of the page.
                            int isPlayVedio = response.optInt("isPlayVideo");

                            for (int i = 0; i < array.length(); i++) {
                                obj = array.optJSONObject(i);
                                FoodFrameBean bean = new FoodFrameBean();
                                bean.setSummary(obj.optString("summary"));
                                bean.setDeliveryLogo(obj.optString("deliveryLogo"));
                                // sPrice, mapx and mapy use optDouble, which gives NaN when the
                                // key is missing or not numeric.
                                bean.setsPrice(obj.optDouble("sPrice"));
                                bean.setDistributionFee(obj.optString("distributionFee"));
                                bean.setCityId(obj.optString("cityId"));
                                // logoList is always a fresh list, empty when "logoList" is
                                // missing or empty, so beans never hold a null list.
                                JSONArray logoArray = obj.optJSONArray("logoList");
                                ArrayList<Favorable> logoList = new ArrayList<>();
                                if (logoArray != null && logoArray.length() > 0) {
                                    for (int j = 0; j < logoArray.length(); j++) {
                                        JSONObject objFav = logoArray.optJSONObject(j);
                                        Favorable mFavorable = new Favorable();
                                        mFavorable.setLogo(objFav.optString("logo"));
                                        mFavorable.setName(objFav.optString("name"));
                                        logoList.add(mFavorable);
                                    }
                                }
                                bean.setLogoList(logoList);
                                bean.setIsOpenArrival(obj.optString("isOpenArrival"));
                                bean.setSellcount(obj.optInt("sellcount"));
                                bean.setDeliveryName(obj.optString("deliveryName"));
                                bean.setId(obj.optString("id"));
                                bean.setTitle(obj.optString("title"));
                                bean.setDistance(obj.optString("distance"));
                                bean.setBusinessHours(obj.optString("businessHours"));
                                bean.setGrade(obj.optInt("grade"));
                                bean.setOverDistance(obj.optString("overDistance"));
                                bean.setOnlinePay(obj.optInt("onlinePay"));
                                bean.setVideoURL(obj.optString("videoURL"));
                                bean.setIsBook(obj.optInt("isBook"));
                                bean.setBox_price(obj.optString("box_price"));
                                bean.setLogo(obj.optString("logo"));
                                bean.setShowFavorableNum(obj.optInt("showFavorableNum"));
                                bean.setIsHot(obj.optInt("isHot"));
                                bean.setSpend(obj.optInt("spend"));
                                bean.setIsOpen(obj.optInt("isOpen"));
                                bean.setBelong(obj.optInt("belong"));
                                bean.setAssortId(obj.optInt("assortId"));
                                bean.setOverDistanceTip(obj.optString("overDistanceTip"));
                                bean.setMapx(obj.optDouble("mapx"));
                                bean.setMapy(obj.optDouble("mapy"));
                                // Every bean parsed here has its favourable list marked open.
                                bean.setOpenFavList(true);
                                bean.setIsPlayVideo(isPlayVedio);
                                foodFramePresenterList.add(bean);
                            }
                            foodArrayList.addAll(foodFramePresenterList);
                            notifyFoodDataSetChanged();
                        } else {
                            // An empty or missing "indexCafeList" only clears the rows when page 1
                            // was requested. An empty later page leaves the rows already shown.
                            if (currentPage == 1) {
                                if (foodArrayList == null) {
                                    foodArrayList = new ArrayList<FoodFrameBean>();
                                }
                                xlistView.setPullLoadEnable(false);
                                xlistView.setPullLoadEnable(false);
                                foodArrayList.clear();
                                notifyFoodDataSetChanged();
                                // The toast appears only for a non-empty "error", so an empty
                                // first page with no message clears the list silently.
                                if (response.optString("error").length() > 0) {
                                    Utils.toastError(activity, response.optString("error"));
                                }
                            }
                        }

                    } else {
                        // Any result other than "200" clears all rows on every page, turns off
                        // load-more and leaves pull-to-refresh on so the user can retry. The
                        // server's "error" text is then shown.
                        if (foodArrayList == null) {
                            foodArrayList = new ArrayList<FoodFrameBean>();
                        }

                        xlistView.setPullRefreshEnable(true);
                        xlistView.setPullLoadEnable(false);
                        foodArrayList.clear();
                        notifyFoodDataSetChanged();
                        Utils.toastError(activity, response.optString("error"));
                    }
                } else if (action.equals("http://api.service.example/homeCategory/206")) {//获取首页头部

                    LogUtils.d("FrontHeadRequest" + "\n" + response.toString());
                    // Same handling as the callback in requestHeadData: mark the header as loaded,
                    // then parse it.
                    if ("200".equals(resultCode)) {
                        isHeadRequstSuccess = true;
                        parseFrontHeadInfo(response);

                    }
                } else if (action.equals("http://api.service.example/register/1104") ||
                        action.equals("http://api.service.example/register/1111") ||
                        action.equals("http://api.service.example/register/1113")) {//自动登陆
                    // "1100" is the only success code. Any other result clears the saved login and
                    // the last used address.
                    if (resultCode.equals("1100")) {//自动登录成功，走这个接口成功判断标志
                        OrderDetailPresenter.parseJsonAddressNumbers(response);
                        //自动登陆成功的返回值
                        JSONObject userObject = response.optJSONObject("userinfo");

                        String userId = userObject.optString("id");
                        String mobile = userObject.optString("mobile");
                        String username = userObject.optString("username");
                        String nickname = userObject.optString("nickname");
                        String score = userObject.optString("score");
                        String avatar = userObject.optString("avatar");
                        String money = userObject.optString("money");
                        String paypwd = userObject.optString("paypwd");
                        String password = userObject.optString("password");
                        String email = userObject.optString("email");
                        // Each pass overwrites deTakeAddress, so when several default addresses
                        // arrive, the last one in the array is kept.
                        JSONArray defaultaddr = userObject.optJSONArray("defaultAddress");
                        TakeAddress deTakeAddress = null;
                        if (defaultaddr != null && defaultaddr.length() > 0) {
                            for (int i = 0; i < defaultaddr.length(); i++) {
                                JSONObject address = defaultaddr.optJSONObject(i);
                                TakeAddress addr = new TakeAddress();
                                addr.setAddress(address.optString("address"));
                                addr.setArea(address.optString("areaId"));
                                addr.setCity(address.optString("cityId"));
                                addr.setId(address.optString("id"));
                                addr.setMobile(address.optString("mobile"));
                                addr.setProvince(address.optString("provinceId"));
                                addr.setUserName(address.optString("userName"));
                                addr.setBelong(address.optInt("belong"));
                                addr.setTakeAreaId(address.optString("areaIds"));
                                addr.setTakeCityId(address.optString("cityIds"));
                                addr.setTakeProviceId(address.optString("provinceIds"));
                                addr.setStreet(address.optString("street"));
                                addr.setLongitude(address.optDouble("mapx"));
                                addr.setLatitude(address.optDouble("mapy"));
                                deTakeAddress = addr;
                            }
                        }

                        UserInfo info = new UserInfo();
                        info.setUserPhone(mobile);
                        info.setAvatar(avatar);
                        info.setMoney(money);
                        info.setPassWord(password);
                        info.setNickname(nickname);
                        info.setScore(score);
                        info.setUserId(userId);
                        info.setUserName(username);
                        info.setUserSource(loginTag);
                        // hasPaypwd is true exactly when the response carries a non-empty
                        // "paypwd".
                        info.setHasPaypwd(paypwd == null || paypwd.equals("") ? false : true);//是否设置支付密码
                        info.setDefaultAddress(deTakeAddress);
                        info.setEmail(email);
                        info.setThirdPlatId(thirdPlatId);
                        // Persists the rebuilt user, including loginTag and thirdPlatId from the
                        // fields, as the current login.
                        Utils.saveUserLogin(info, activity);
                        Intent intent = new Intent();
                        intent.putExtra("UserInfo", info);
                        LogUtils.d("登录成功返回数据" + info.toString());
                    } else {
                        Utils.clearUserLoginInfo(activity);
                        Utils.clearUserLastUsedAddress(activity);
                    }
                } else if (action.equals("http://api.service.example/homeCategory/201")) {
                    //此接口无需处理
                } else if (action.equals("http://api.service.example/homeCategory/102")) {
                    // 控制启动页广告显示
                    if (resultCode.equals("100") && Utils.isSelectCityAvailable(Constant.BDLocationCity)) {
                        // The launch ad is considered only for result "100" and when the located
                        // city is supported.
                        final JSONObject actInfo = response.optJSONObject("actInfo");

                        if (actInfo != null) {
                            String wapUrl = actInfo.optString("wapUrl");
                            String appImg = actInfo.optString("appImg");
                            String actName = actInfo.optString("actName");
                            // The ad opens only when appImg is non-empty and
                            // getRunningActivityName returns "FrontPageActivity".
                            if (appImg != null && !appImg.equals("") && getRunningActivityName().equals("FrontPageActivity")) {
                                //启动广告页
                                Intent intent = new Intent(activity, ActivityImgViewActivity.class);
                                intent.putExtra("url", wapUrl);
                                intent.putExtra("logo", appImg);
                                intent.putExtra("actName", actName);
                                startActivity(intent);
                            }
                        }
                    }
                } else if (action.equals("http://api.service.example/partnerSysConfig/2503")) {// 版本升级控制
                    // "2500" marks a valid version response. The dialog is prepared only when
                    // compareVersion of the server version against the installed one is positive.
                    if (resultCode.equals("2500")) {
                        String currentv = Utils.getVersion(activity);
                        LogUtils.i("检查更新" + response.toString());

                        // getString below throws JSONException when "newUrl" is absent. That
                        // exception is caught and printed, so no dialog is shown in that case.
                        try {
                            String serverVersion = response.optString("newVersion");
                            if (serverVersion != null && serverVersion.length() > 0 && Utils.compareVersion(serverVersion, currentv) > 0) {
                                versionInfo = new VersionInfo();
                                versionInfo.setApkname(response.optString("newName"));
                                versionInfo.setApknum(response.optString("newVersion"));
                                versionInfo.setApksize(response.optString("newSize"));
                                versionInfo.setApkurl(response.optString("newUrl"));
                                versionInfo.setContent(response.optString("content"));
                                versionInfo.setApkMd5(response.optString("md5") == null ? "" : response.optString("md5"));

                                // 进入更新步骤
                                serverAPKPath = "https://api.service.example/".substring(0, "https://api.service.example/".length() - 1) + response.getString("newUrl");
                                versionInfo.setApkversion(response.getString("newVersion"));
                                showHintUpdateDialog(versionInfo);


                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Confirms an order with a shop beyond delivery distance. The dialog text is the bean's
     * overDistanceTip. Submit opens the shop through gotoCategoryPage and cancel only closes the
     * dialog. The local hintDialog shadows the field, so the update prompt is left alone.
     */
    private void showDialogContinueOrder(final FoodFrameBean bean) {
        final HintMessageDialog hintDialog = new HintMessageDialog(activity);
        hintDialog.showDefaultDialogVariableButtons("提示"
                , bean.getOverDistanceTip()
                , new HintDialogListener() {

                    @Override
                    public void submitListener() {
                        gotoCategoryPage(bean);
                        hintDialog.dismiss();
                    }

                    @Override
                    public void cancelListener() {
                        hintDialog.dismiss();
                    }
                }, "取消", "确定");

    }

    /**
     * Opens the screen for one list row by its int belong. Chef rows open the chef detail by
     * chiefId, and home-making rows open the company detail with compId in a Bundle. High-grade,
     * market, brand-store and takeout-like rows open their menu screen with the id and title. Any
     * other code does nothing.
     */
    private void gotoCategoryPage(FoodFrameBean bean) {
        int belong = bean.getBelong();
        if (belong == SystemModelType.Chef.value()) {
            Intent intent = new Intent(activity, ChefDetailActivity.class);
            intent.putExtra("chiefId", bean.getId());
            startActivity(intent);
        } else if (belong == SystemModelType.HomeMaking.value()) {
            Intent intent = new Intent(activity, CompanyDetailActivity.class);
            // putExtras copies the Bundle's entries into the intent's extras, so compId arrives as
            // an ordinary extra.
            Bundle bundle = new Bundle();
            bundle.putString("compId", bean.getId());
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (belong == SystemModelType.High.value()) {
            HighGradeTakeout mHighGradeTakeout = new HighGradeTakeout();
            Intent highGradeIntent = new Intent(activity, HighGradeMenuActivity.class);
            mHighGradeTakeout.setId(bean.getId());
            mHighGradeTakeout.setTitle(bean.getTitle());
            highGradeIntent.putExtra("HighGradeTakeout", mHighGradeTakeout);
            startActivity(highGradeIntent);
        } else if (belong == SystemModelType.Market.value()) {
            TakeOutMerchant merchant = new TakeOutMerchant();
            Intent intent = new Intent(activity, MarketMenuActivity.class);
            merchant.setId(bean.getId());
            merchant.setTitle(bean.getTitle());
            intent.putExtra("TakeOutMerchant", merchant);
            intent.putExtra("category", belong);
            startActivity(intent);
        } else if (belong == SystemModelType.Takeout.value()
                || belong == SystemModelType.Laundry.value()
                || belong == SystemModelType.Takeout.value()
                || belong == SystemModelType.School.value()
                || belong == SystemModelType.Breakfast.value()) {
            // Takeout, laundry, school and breakfast shops all share MenuActivity. The int belong
            // is passed on as category to tell them apart.
            TakeOutMerchant merchant = new TakeOutMerchant();
            Intent intent = new Intent(activity, MenuActivity.class);
            merchant.setId(bean.getId());
            merchant.setTitle(bean.getTitle());
            intent.putExtra("TakeOutMerchant", merchant);
            intent.putExtra("category", belong);
            startActivity(intent);
        }else if (belong == SystemModelType.BrandStore.value()){
            TakeOutMerchant merchant = new TakeOutMerchant();
            Intent intent = new Intent(activity, BrandStoreMenuActivity.class);
            merchant.setId(bean.getId());
            merchant.setTitle(bean.getTitle());
            intent.putExtra("TakeOutMerchant", merchant);
            intent.putExtra("category", belong);
            startActivity(intent);
        }
    }


    /**
     * Sets isRefresh and resets to page 1 before the request, because the response handler reads
     * both fields to decide whether to clear rows and whether more pages exist.
     */
    @Override
    public void onRefresh() {
        isRefresh = true;
        currentPage = 1;
        requestListData(currentPage);
    }

    /**
     * Runs only while more pages remain. The page is raised before the request so the response
     * compares totalPage with the page just asked for. A synchronous exception rolls it back here,
     * and a network failure is rolled back in onNetError.
     */
    @Override
    public void onLoadMore() {
        if (currentPage < totalPage) {
            isRefresh = false;
            currentPage = currentPage + 1;
            try {
                requestListData(currentPage);
            } catch (Exception e) {
                currentPage = currentPage - 1;
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is read through parent, so header rows are counted in the position. A null item
        // is ignored.
        FoodFrameBean bean = (FoodFrameBean) parent.getItemAtPosition(position);
        if (bean != null) {
            int belong = bean.getBelong();
            // When overDistance is "1", chef, school and home-making rows still open directly.
            // Every other module first shows the distance warning dialog.
            if ("1".equals(bean.getOverDistance())) {
                if (belong == SystemModelType.Chef.value() ||
                        belong == SystemModelType.School.value() ||
                        belong == SystemModelType.HomeMaking.value()) {
                    gotoCategoryPage(bean);
                } else {
                    showDialogContinueOrder(bean);
                }
            } else {
                gotoCategoryPage(bean);
            }
        }
    }

    /**
     * Only scroll_to_top is registered with this listener in this class. The other cases run only
     * if some other view is wired to it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.scroll_to_top:
                if (xlistView != null) {
                    // Jumps to the first row and hides the button at once, rather than waiting for
                    // the next idle scroll state.
                    xlistView.setSelection(0);
                    scroll_to_top.setVisibility(View.INVISIBLE);
                } //滚动到顶部;
                break;
            case R.id.takeout_back:
                activity.finish();
                break;
            case R.id.takeout_search: {
                Intent searchIntent = new Intent(activity, HighGradeSearchActivity.class);
                startActivity(searchIntent);
                break;
            }
            case R.id.takeout_navigationbar_positioni: {//定位
                Intent intent = new Intent(activity, GetTakeOutForPositionActivity.class);//与选择地址一个界面
                // Request code 25 gets the same result handling as REQUESTCODE in
                // onActivityResult.
                startActivityForResult(intent, 25);
                break;
            }
        }
    }

    @Override
    public void onTitleClick(View view) {
        switch (view.getId()) {
            // Opens the address picker with belong 0. The choice comes back through
            // onActivityResult and switchAddressOperation.
            case R.id.title_text: {//进入选择收货地址页面
                Intent intent = new Intent(activity, GetTakeOutForPositionActivity.class);//与选择地址一个界面
                intent.putExtra("belong", 0);
                startActivityForResult(intent, REQUESTCODE);
                break;
            }
            case R.id.search_button: {//进入搜索页面
                // Opens the home search with category "0", an empty belong and searchType "sy".
                Intent intent = new Intent(activity, HomeSearchInitActivity.class);
                intent.putExtra("category", "0");
                intent.putExtra("belong", "");
                intent.putExtra("searchType", "sy");
                startActivity(intent);
                break;
            }
        }
    }

    /**
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment HomeFragment.
     */
    public static HomeFragment newInstance(String param1, String param2) {
        // Stores both strings in the arguments Bundle, which the framework keeps when it
        // re-creates the fragment.
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Android re-creates fragments through a public no-argument constructor, so this one must
     * stay. Arguments go through newInstance instead.
     */
    public HomeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 25 and REQUESTCODE come from the address pickers and 23 from the change-city page.
        // All three go to switchAddressOperation.
        if (requestCode == 25||requestCode == REQUESTCODE) {
            switchAddressOperation(resultCode, data);
        }else if(requestCode == 23) {
            switchAddressOperation(resultCode, data);
        }
    }

    /**
     * The first call builds the list, the header, the adapters and the listeners, then starts the
     * header, list and version requests. Later calls only refresh the activity reference and
     * return the cached tree.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        activity = (MainTabActivity) getActivity();
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_home_front_page, container, false);
        foodArrayList = new ArrayList<>();
        xlistView = (XListView) rootView.findViewById(R.id.listView);

        // A positive AppHolder.duty becomes the panel ratio. NaN fails the "> 0" test, so it falls
        // back to 2 like zero or negative values.
        if (AppHolder.duty != Double.NaN && AppHolder.duty > 0) {
            widthHeightRate = AppHolder.duty;
        } else {
            widthHeightRate = 2;
        }

        titleView = (AlphaVolatileTitleView) rootView.findViewById(R.id.titleView);
        // The title starts fully transparent. The scroll listener below fades it in as the header
        // scrolls away.
        titleView.setAlpha(0);
        xlistView.setPullLoadEnable(false);
        xlistView.setPullRefreshEnable(true);
        scroll_to_top = (ImageButton) rootView.findViewById(R.id.scroll_to_top);

        // The header is inflated without a parent. The region panel gets explicit LayoutParams at
        // the end of this method.
        mHeadView = LayoutInflater.from(activity).inflate(R.layout.front_page_list_head_view, null);
        near_title_layout = (LinearLayout) mHeadView.findViewById(R.id.near_title_layout);
        region_panel_layout = (AbsoluteLayout) mHeadView.findViewById(R.id.region_panel_layout);//首页活动图

        //banner
        view_pager_layout = (RelativeLayout) mHeadView.findViewById(R.id.view_pager_layout);
        //bean
        beanMainPagerLayout = (RelativeLayout) mHeadView.findViewById(R.id.bean_main_pager_layout);

        viewflow = (InterceptViewFlow) mHeadView.findViewById(R.id.viewflow);
        beanMainViewFlow = (InterceptViewFlow) mHeadView.findViewById(R.id.bean_main_viewflow);
        posterAdapter = new ViewFlowPosterAdapter(activity, this);
        beanPagerAdapter = new FrontCustomBeanLayoutAdapter(activity);

        beanPagerAdapter.setFrontBeanItemViewClickListener(this);

        circleFlowIndicator = (CircleFlowIndicator) mHeadView.findViewById(R.id.viewflowindic);
        beanMainFlowIndicator = (CircleFlowIndicator) mHeadView.findViewById(R.id.bean_main_viewflowindic);
        // The header view is added before setAdapter, the order that older Android ListView
        // versions require for header views.
        xlistView.addHeaderView(mHeadView);
        viewflow.setBindingListView(xlistView);
        beanMainViewFlow.setBindingListView(xlistView);

        // Both carousels start with empty adapters at position 0. setViewFlowData and
        // setBeanViewFlowData fill them when the header response arrives.
        viewflow.setAdapter(posterAdapter, 0);
        beanMainViewFlow.setAdapter(beanPagerAdapter, 0);
        adapter = new FoodFrameListAdapter(activity);
        // The adapter is given foodArrayList, the list the response handlers then mutate in place.
        adapter.setData(foodArrayList);
        xlistView.setAdapter(adapter);

        metaballView = (MetaballView) rootView.findViewById(R.id.metaball);

        // With a known address, the title shows a shortened form, the first page is requested and
        // the city is checked at once. Without one, the host is asked to locate, and
        // locationSucceed later repeats these steps.
        if (ZApplication.getAddress() != null && ZApplication.getAddress().trim().length() > 0) {
            titleView.setText("送至:" + Utils.interceptAddressSubstring(ZApplication.getAddress()));

            requestListData(currentPage);
            serviceNotSupport();
        } else {
            titleView.setText("正在定位···");
            //定位到当前位置
            activity.locationIfGranted();
        }

        isInitOnCreate = true;

        xlistView.setOnItemClickListener(this);
        titleView.setOnTitleViewListener(this);
        scroll_to_top.setOnClickListener(this);

        xlistView.setXListViewListener(this);

        // The back-to-top button is updated only when scrolling stops. It is hidden while the
        // first row is at the top and shown otherwise.
        xlistView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: {
                        if (view.getFirstVisiblePosition() == 0) {
                            scroll_to_top.setVisibility(View.INVISIBLE);
                        } else
                            scroll_to_top.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Fades the title in over twice its height. Example: with a title height of 100
                // and the header top at -50, alpha is 50 / 200 = 0.25, and from -200 down alpha
                // stays 1. A header pulled below 0 during refresh hides the title. Before layout
                // the height is 0, so nothing changes.
                int titleHeight = titleView.getMeasuredHeight();
                if (titleHeight <= 0) {
                    return;
                } else {
                    int headTop = mHeadView.getTop();
                    if (headTop == 0) {
                        titleView.setVisibility(View.VISIBLE);
                        titleView.setAlpha(0);
                    } else if (headTop < 0) {

                        if (Math.abs(headTop) < titleHeight * 2) {
                            titleView.setVisibility(View.VISIBLE);
                            float alpha = ((float) Math.abs(headTop) / (titleHeight * 2));
                            titleView.setAlpha(alpha);
                        } else {
                            titleView.setVisibility(View.VISIBLE);
                            titleView.setAlpha(1);
                        }
                    } else if (headTop > 0) {
                        titleView.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        screenWidth = Utils.getDisplayWidth(activity);
        // Example: with a 1080 pixel wide screen and a ratio of 2, the panel is 540 pixels high.
        regionHeight = (int) (screenWidth / widthHeightRate);

        // regionHeight is already set here, and setListHeaderView scales panel positions by it
        // when the header response arrives. That response is delivered on the main thread after
        // this method returns.
        requestHeadData();
        // Sets the panel height to regionHeight and adds a top margin from resources, so the
        // absolute children have a fixed canvas to be placed on.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, regionHeight);
        params.topMargin = (int) getResources().getDimension(R.dimen.food_frame_list_header_margin_top);
        region_panel_layout.setLayoutParams(params);

        // Starts the version check on every first creation of the view.
        updateVersion();

        return rootView;
    }

    /**
     * Called once location has produced an address. The title falls back to a bare prefix when the
     * shortened address is empty. It reuses currentPage as it is, then re-checks city support.
     */
    public void locationSucceed() {
        if(TextUtils.isEmpty(Utils.interceptAddressSubstring(ZApplication.getAddress()))){
            titleView.setText("送至:");
        }else {
            titleView.setText("送至:" + Utils.interceptAddressSubstring(ZApplication.getAddress()));
        }
        requestListData(currentPage);
        serviceNotSupport();
    }
    /**
     * Every result re-checks city support, whether or not the user confirmed. Only RESULT_OK with
     * the "GetTakeOutForPositionActivity" bundle updates the title from its "name" and reloads
     * from page 1.
     */
    private void switchAddressOperation(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            serviceNotSupport();
            if (data != null && data.getBundleExtra("GetTakeOutForPositionActivity") != null) {
                //选中 收货地址
                String name = data.getBundleExtra("GetTakeOutForPositionActivity").getString("name");

                titleView.setText("送至:" + Utils.interceptAddressSubstring(name));

                currentPage = 1;
                requestListData(currentPage);
            }
        } else {
            serviceNotSupport();
        }
    }

    /**
     * Sends the version check with type "1". The network call runs on the io scheduler and the
     * callback on the main thread. Unlike the onSuccess branch, it uses optString throughout, so a
     * missing "newUrl" yields a path that ends at the base address instead of an exception.
     */
    public void updateVersion() {
        if (activity != null && !activity.isFinishing()) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("type", "1");
            Observable<ResponseBody> observable = RetrofitUtil.Api().checkUpdateVersion(RetrofitUtil.produceParams(map));
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<ResponseBody>(activity) {
                        @Override
                        public void onResponseCallback(JSONObject response, String resultCode) {
                            if ("2500".equals(resultCode)) {
                                String currentv = Utils.getVersion(activity);
                                String serverVersion = response.optString("newVersion");
                                if (serverVersion != null && serverVersion.length() > 0 && Utils.compareVersion(serverVersion, currentv) > 0) {
                                    versionInfo = new VersionInfo();
                                    versionInfo.setApkname(response.optString("newName"));
                                    versionInfo.setApknum(response.optString("newVersion"));
                                    versionInfo.setApksize(response.optString("newSize"));
                                    versionInfo.setApkurl(response.optString("newUrl"));
                                    versionInfo.setContent(response.optString("content"));
                                    versionInfo.setApkMd5(response.optString("md5") == null ? "" : response.optString("md5"));

                                    // 进入更新步骤
                                    serverAPKPath = "https://api.service.example/".substring(0, "https://api.service.example/".length() - 1) + response.optString("newUrl");
                                    versionInfo.setApkversion(response.optString("newVersion"));

                                    showHintUpdateDialog(versionInfo);

                                }
                            }
                        }
                    });
        }
    }

    //请求首页头部
    public void requestHeadData() {
        if (activity != null) {
            activity.showDialog();
            HashMap<String, String> map = new HashMap<String, String>();

            //版本号
            if (activity != null) {
                map.put("version", Utils.getVersion(activity));
                map.put("overType", "1");
            }
            Observable<ResponseBody> observable = RetrofitUtil.Api().getFrontHeader(RetrofitUtil.produceParams(map));
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<ResponseBody>(activity) {
                        @Override
                        public void onResponseCallback(JSONObject response, String resultCode) {
                            LogUtils.d("首页" + response.toString());
                            if ("200".equals(resultCode)) {
                                isHeadRequstSuccess = true;
                                parseFrontHeadInfo(response);
                            }
                        }
                    });
        }
    }

    //设置首页列表数据
    public void requestListData(final int mCurrentPage) {
        if (activity != null) {

            HashMap<String, String> map = new HashMap<String, String>();
            map.put("overType", "1");
            map.put("mapx", "" + ZApplication.longitude);
            map.put("mapy", "" + ZApplication.latitude);
            // Without a current city from AppHolder, the fixed code "370100" is sent as cityId.
            if (AppHolder.getInstance() != null && AppHolder.getInstance().currentCity != null) {
                map.put("cityId", AppHolder.getInstance().currentCity.getCode());
            } else {
                map.put("cityId", "370100");
            }
            map.put("currentPage", "" + mCurrentPage);
            Observable<ResponseBody> observable = RetrofitUtil.Api().getFrontCafeList(RetrofitUtil.produceParams(map));
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<ResponseBody>(activity) {

                        // Rolls back a failed load-more only if currentPage still equals the
                        // failed page. Example: a failed request for page 3 while currentPage is 3
                        // leaves currentPage at 2. If a refresh has already reset it to 1, it
                        // stays 1.
                        @Override
                        public void onNetError(Throwable e) {
                            super.onNetError(e);
                            if (mCurrentPage > 1 && currentPage == mCurrentPage) {
                                currentPage = mCurrentPage - 1;
                            }
                            xlistView.stopLoadMore();
                            xlistView.stopRefresh();
                        }

                        @Override
                        public void onResponseCallback(JSONObject response, String resultCode) {
                            LogUtils.d("重新请求" + response.toString());
                            // Same list logic as the matching branch of onSuccess. Here the
                            // spinners stop only on "200" or on a network error.
                            if ("200".equals(resultCode)) {
                                xlistView.stopLoadMore();
                                xlistView.stopRefresh();
                                setNearTitleLayoutVisible();

                                int totalPage = response.optInt("totalPage");
                                // Example: totalPage 4 with currentPage 4 turns off load-more and
                                // shows the "all loaded" toast. totalPage 1 turns it off without a
                                // toast.
                                if (totalPage <= currentPage) {
                                    xlistView.setPullLoadEnable(false);
                                    if (totalPage > 1) {//全部加载完毕让，TOAST提示
                                        Utils.toastError(activity, R.string.load_more_all);
                                    }
                                } else {
                                    xlistView.setPullLoadEnable(true);
                                }

                                // HomeFragment.this is needed because the local totalPage shadows
                                // the field inside this anonymous class.
                                HomeFragment.this.totalPage = totalPage;
                                JSONArray array = response.optJSONArray("indexCafeList");
                                if (array != null && array.length() > 0) {
                                    if (foodArrayList == null) {
                                        foodArrayList = new ArrayList<FoodFrameBean>();
                                    }
                                    // Clears only on refresh, so pages fetched by load-more keep
                                    // appending after the existing rows.
                                    if (isRefresh) {
                                        foodArrayList.clear();
                                    }
                                    ArrayList<FoodFrameBean> foodFramePresenterList = new ArrayList<FoodFrameBean>();
                                    JSONObject obj;

                                    int isPlayVedio = response.optInt("isPlayVideo");

                                    for (int i = 0; i < array.length(); i++) {
                                        obj = array.optJSONObject(i);
                                        FoodFrameBean bean = new FoodFrameBean();
                                        bean.setSummary(obj.optString("summary"));
                                        bean.setDeliveryLogo(obj.optString("deliveryLogo"));
                                        bean.setsPrice(obj.optDouble("sPrice"));
                                        bean.setDistributionFee(obj.optString("distributionFee"));
                                        bean.setCityId(obj.optString("cityId"));
                                        JSONArray logoArray = obj.optJSONArray("logoList");
                                        ArrayList<Favorable> logoList = new ArrayList<>();
                                        if (logoArray != null && logoArray.length() > 0) {
                                            for (int j = 0; j < logoArray.length(); j++) {
                                                JSONObject objFav = logoArray.optJSONObject(j);
                                                Favorable mFavorable = new Favorable();
                                                mFavorable.setLogo(objFav.optString("logo"));
                                                mFavorable.setName(objFav.optString("name"));
                                                logoList.add(mFavorable);
                                            }
                                        }
                                        bean.setLogoList(logoList);
                                        bean.setIsOpenArrival(obj.optString("isOpenArrival"));
                                        bean.setSellcount(obj.optInt("sellcount"));
                                        bean.setDeliveryName(obj.optString("deliveryName"));
                                        bean.setId(obj.optString("id"));
                                        bean.setTitle(obj.optString("title"));
                                        bean.setDistance(obj.optString("distance"));
                                        bean.setBusinessHours(obj.optString("businessHours"));
                                        bean.setGrade(obj.optInt("grade"));
                                        bean.setOverDistance(obj.optString("overDistance"));
                                        bean.setOnlinePay(obj.optInt("onlinePay"));
                                        bean.setVideoURL(obj.optString("videoURL"));
                                        bean.setIsBook(obj.optInt("isBook"));
                                        bean.setBox_price(obj.optString("box_price"));
                                        bean.setLogo(obj.optString("logo"));
                                        bean.setShowFavorableNum(obj.optInt("showFavorableNum"));
                                        bean.setIsHot(obj.optInt("isHot"));
                                        bean.setSpend(obj.optInt("spend"));
                                        bean.setIsOpen(obj.optInt("isOpen"));
                                        bean.setBelong(obj.optInt("belong"));
                                        bean.setAssortId(obj.optInt("assortId"));
                                        bean.setOverDistanceTip(obj.optString("overDistanceTip"));
                                        bean.setMapx(obj.optDouble("mapx"));
                                        bean.setMapy(obj.optDouble("mapy"));
                                        bean.setOpenFavList(true);
                                        bean.setIsPlayVideo(isPlayVedio);
                                        foodFramePresenterList.add(bean);
                                    }
                                    foodArrayList.addAll(foodFramePresenterList);
                                    notifyFoodDataSetChanged();
                                } else {
                                    // An empty page clears the rows only when page 1 is current.
                                    // An empty later page leaves earlier pages on screen.
                                    if (currentPage == 1) {
                                        if (foodArrayList == null) {
                                            foodArrayList = new ArrayList<FoodFrameBean>();
                                        }
                                        xlistView.setPullLoadEnable(false);
                                        xlistView.setPullLoadEnable(false);
                                        foodArrayList.clear();
                                        notifyFoodDataSetChanged();
                                        if (response.optString("error").length() > 0) {
                                            Utils.toastError(activity, response.optString("error"));
                                        }
                                    }
                                }

                            } else {
                                // A non-"200" result wipes the list whatever the page, turns off
                                // load-more, keeps pull-to-refresh and shows the server's error
                                // text.
                                if (foodArrayList == null) {
                                    foodArrayList = new ArrayList<FoodFrameBean>();
                                }

                                xlistView.setPullRefreshEnable(true);
                                xlistView.setPullLoadEnable(false);
                                foodArrayList.clear();
                                notifyFoodDataSetChanged();
                                Utils.toastError(activity, response.optString("error"));
                            }
                        }
                    });
        }
    }

    /**
     * Shared handler for both login requests sent by getUserLoginInfo. "1100" rebuilds and saves
     * the UserInfo, and any other result clears the saved login and the last used address.
     */
    public void parseAutoLoginResponse(JSONObject response) {
        if (activity == null)
            return;
        String resultCode = response.optString("result");
        if ("1100".equals(resultCode)) {//自动登录成功，走这个接口成功判断标志
            OrderDetailPresenter.parseJsonAddressNumbers(response);
            //自动登陆成功的返回值
            JSONObject userObject = response.optJSONObject("userinfo");

            String userId = userObject.optString("id");
            String mobile = userObject.optString("mobile");
            String username = userObject.optString("username");
            String nickname = userObject.optString("nickname");
            String score = userObject.optString("score");
            String avatar = userObject.optString("avatar");
            String money = userObject.optString("money");
            String paypwd = userObject.optString("paypwd");
            String password = userObject.optString("password");
            String email = userObject.optString("email");
            JSONArray defaultaddr = userObject.optJSONArray("defaultAddress");
            TakeAddress deTakeAddress = null;
            // The loop overwrites deTakeAddress on each pass, so with several addresses the last
            // array entry becomes the default address.
            if (defaultaddr != null && defaultaddr.length() > 0) {
                for (int i = 0; i < defaultaddr.length(); i++) {
                    JSONObject address = defaultaddr.optJSONObject(i);
                    TakeAddress addr = new TakeAddress();
                    addr.setAddress(address.optString("address"));
                    addr.setArea(address.optString("areaId"));
                    addr.setCity(address.optString("cityId"));
                    addr.setId(address.optString("id"));
                    addr.setMobile(address.optString("mobile"));
                    addr.setProvince(address.optString("provinceId"));
                    addr.setUserName(address.optString("userName"));
                    addr.setBelong(address.optInt("belong"));
                    addr.setTakeAreaId(address.optString("areaIds"));
                    addr.setTakeCityId(address.optString("cityIds"));
                    addr.setTakeProviceId(address.optString("provinceIds"));
                    addr.setStreet(address.optString("street"));
                    addr.setLongitude(address.optDouble("mapx"));
                    addr.setLatitude(address.optDouble("mapy"));
                    deTakeAddress = addr;
                }
            }

            UserInfo info = new UserInfo();
            info.setUserPhone(mobile);
            info.setAvatar(avatar);
            info.setMoney(money);
            info.setPassWord(password);
            info.setNickname(nickname);
            info.setScore(score);
            info.setUserId(userId);
            info.setUserName(username);
            info.setUserSource(loginTag);
            // hasPaypwd is true only when "paypwd" is present and non-empty.
            info.setHasPaypwd(paypwd == null || paypwd.equals("") ? false : true);//是否设置支付密码
            info.setDefaultAddress(deTakeAddress);
            info.setEmail(email);
            info.setThirdPlatId(thirdPlatId);
            // The saved record keeps loginTag and thirdPlatId from the fields, so the next header
            // response can send the same kind of login again.
            Utils.saveUserLogin(info, activity);
            Intent intent = new Intent();
            intent.putExtra("UserInfo", info);
            LogUtils.d("登录成功返回数据" + info.toString());
        } else {
            Utils.clearUserLoginInfo(activity);
            Utils.clearUserLastUsedAddress(activity);
        }

    }

    /**
     * Re-sends a login built from the saved user, chosen by loginTag. Tags "0" and "1" send
     * username and password, always with userSource "0". Tags "4", "5" and "6" send a third-party
     * login. Any other tag clears the saved login. Nothing is sent while the host is finishing.
     */
    private void getUserLoginInfo(final UserInfo info) {
        if (activity != null && !activity.isFinishing()) {

            if ("0".equals(loginTag) || "1".equals(loginTag)) {
                //普通用户登录
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("username", info.getUserName());
                map.put("password", info.getPassWord());
                map.put("userSource", "0");

                Observable<ResponseBody> observable = RetrofitUtil.Api().getUserLogin(RetrofitUtil.produceParams(map));
                observable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseSubscriber<ResponseBody>(activity) {
                            @Override
                            public void onResponseCallback(JSONObject response, String resultCode) {
                                parseAutoLoginResponse(response);
                            }
                        });
            } else if ("4".equals(loginTag) || "5".equals(loginTag) || "6".equals(loginTag)) {
                // A missing third-party id clears the saved login and the last used address and
                // returns without a request.
                thirdPlatId = info.getThirdPlatId();
                if (thirdPlatId == null || thirdPlatId.equals("")) {
                    //ID不存在
                    Utils.clearUserLoginInfo(activity);
                    Utils.clearUserLastUsedAddress(activity);
                    return;
                }
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("avatars", info.getAvatar());
                map.put("version", Utils.getVersion(activity));

                //android平台
                map.put("registerTerminal", "2");
                map.put("userSource", loginTag);
                map.put("nickname", info.getNickname());
                map.put("deviceId", Utils.getDeviceId(activity));
                // Exactly one platform id key is added, chosen by the tag, all holding the same
                // saved thirdPlatId.
                if (loginTag.equals("4")) {//qq
                    map.put("qqLid", info.getThirdPlatId());
                } else if (loginTag.equals("5")) {//微博
                    map.put("sinaLid", info.getThirdPlatId());
                } else if (loginTag.equals("6")) {//微信
                    map.put("wechatLid", info.getThirdPlatId());
                }

                Observable<ResponseBody> observable = RetrofitUtil.Api().getUserLoginThirdPlat(RetrofitUtil.produceParams(map));
                observable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseSubscriber<ResponseBody>(activity) {
                            @Override
                            public void onResponseCallback(JSONObject response, String resultCode) {
                                parseAutoLoginResponse(response);
                            }
                        });

            } else {
                Utils.clearUserLoginInfo(activity);
                Utils.clearUserLastUsedAddress(activity);
            }
        }

    }

    /**
     * viewflow设置数据
     *
     * @param bannerList
     */
    public void setViewFlowData(ArrayList<Poster> bannerList) {
        // A null or empty poster list leaves the carousel untouched.
        if (viewflow == null || bannerList == null || bannerList.size() == 0) {
            return;
        }
        circleFlowIndicator.setVisibility(View.VISIBLE);
        int screenWidthStr = Utils.getDisplayWidth(activity);
        // Posters are sized to the full screen width and five eighths of it in height. Example:
        // 1080 wide gives 675 high. Auto-flow then advances every 3000 ms.
        posterAdapter.setData(bannerList, screenWidthStr, screenWidthStr * 5 / 8);
        viewflow.setCount(bannerList.size());
        viewflow.setFlowIndicator(circleFlowIndicator);
        viewflow.startAutoFlow(3000);
    }

    /**
     * listview 头部区域信息设置
     *
     * @param regionPanelList
     */
    public void setListHeaderView(ArrayList<RegionPanel> regionPanelList) {

        // A null or empty list hides the whole activity-image panel.
        if (regionPanelList == null || regionPanelList.size() == 0) {
            region_panel_layout.setVisibility(View.GONE);
        } else {

            for (int i = 0; i < regionPanelList.size(); i++) {
                final RegionPanel regionPanel = regionPanelList.get(i);
                ImageView view = new ImageView(activity);
                view.setScaleType(ImageView.ScaleType.FIT_XY);
                // Each panel's size and position are fractions of the panel canvas. Example: on a
                // 1080 by 540 canvas, width 0.5, height 1, x 0.5 and y 0 give a 540 by 540 image
                // at (540, 0).
                AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams((int) (regionPanel.getSize_width() * screenWidth),
                        (int) (regionPanel.getSize_height() * regionHeight),
                        (int) (regionPanel.getLoc_x() * screenWidth), (int) (regionPanel.getLoc_y() * regionHeight));
                LogUtils.d("[" + i + "]", (params.height + "-" + params.width + "-" + params.x + "-" + params.y));
                view.setLayoutParams(params);
                ZApplication.setImage(regionPanel.getImgUrl(), view, true, null);

                region_panel_layout.addView(view);

                // regionPanel is final per iteration, so each image's click opens its own panel's
                // target.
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
     * 首页点击事件响应
     * @param params
     */
    public void skipPageWithModelParams(ModelForSkipWithParams params) {
        // Dispatches on the jump type. Type 1 opens a web page. Types 2 and 9 open module list
        // screens. Type 3 opens a goods category and type 4 a delivery filter. Type 5 opens one
        // shop by id. Types 6 to 8 need a logged-in user id, and without one they open the login
        // screen. Unknown types do nothing.
        int type = params.getType();
        switch (type) {
            case 1: {//跳转到h5
                Intent intent = new Intent(activity, ActivitiesWebViewActivity.class);
                intent.putExtra("url", params.getValue());
                // isTitleBarShown is false for pages opened from tiles or panels, and remark
                // becomes the title only when non-empty.
                intent.putExtra("isTitleBarShown", false);
                if (params.getRemark() != null && !params.getRemark().equals("")) {
                    intent.putExtra("title", params.getRemark());
                }
                startActivity(intent);
                break;
            }
            case 2: {//跳转到商铺入了列表
                String value = params.getValue();
                // Breakfast opens its own screen and ignores value and sonCategoryId.
                if (params.getBelong() == SystemModelType.Breakfast.value()) {
                    //早餐
                    Intent intent = new Intent(activity, BreakfastActivity.class);
                    startActivity(intent);
                } else if (params.getBelong() == SystemModelType.Takeout.value()
                        || params.getBelong() == SystemModelType.Laundry.value()
                        || params.getBelong() == SystemModelType.School.value()) {
                    Intent intent = new Intent(activity, TakeOutAndOrderActivity.class);
                    // For school, a missing saved schoolyard replaces the intent with the
                    // schoolyard picker. The category and assort extras below are still put on
                    // that replacement.
                    if (params.getBelong() == SystemModelType.School.value()) {
                        HashMap<String, String> map = Utils.getSchoolyard(activity);
                        if (map == null) {
                            intent = new Intent(activity, SchoolyardCatActivity.class);
                        } else {
                            intent.putExtra("tag", true);
                            intent.putExtra("schoolId", map.get("schoolId"));
                            intent.putExtra("schoolname", map.get("schoolname"));
                            intent.putExtra("sonCategoryId", params.getSonCategoryId());
                        }
                    }
                    intent.putExtra("category", params.getBelong());
                    if (value != null && !value.equals("")) {
                        // Type 2 always tags the assort as RestaurantType. Type 3 uses Favorable,
                        // or SortType for high-grade, and type 4 uses Dispatching for high-grade
                        // only.
                        intent.putExtra("AssortModeType", AssortModeType.RestaurantType.value());//店铺分类类型
                        intent.putExtra("homeAssortId", value);//页面分类id
                        intent.putExtra("homeAssortName", params.getRemark());
                        intent.putExtra("sonCategoryId", params.getSonCategoryId());
                    }
                    startActivity(intent);
                } else if (params.getBelong() == SystemModelType.High.value()) {
                    //高端
                    Intent intent = new Intent(activity, HighGradeParentActivity.class);
                    if (value != null && !value.equals("")) {
                        intent.putExtra("AssortModeType", AssortModeType.RestaurantType.value());//店铺分类类型
                        intent.putExtra("homeAssortId", value);//页面分类id
                        intent.putExtra("homeAssortName", params.getRemark());
                        intent.putExtra("sonCategoryId", params.getSonCategoryId());
                    }
                    startActivity(intent);
                } else if (params.getBelong() == SystemModelType.Market.value()) {
                    //超市
                    Intent intent = new Intent(activity, MarketParentActivity.class);
                    // Market screens always get the int 9 as category, not the belong value.
                    intent.putExtra("category", 9);
                    if (value != null && !value.equals("")) {
                        intent.putExtra("AssortModeType", AssortModeType.RestaurantType.value());//店铺分类类型
                        intent.putExtra("homeAssortId", value);//页面分类id
                        intent.putExtra("homeAssortName", params.getRemark());
                        intent.putExtra("sonCategoryId", params.getSonCategoryId());
                    }
                    startActivity(intent);
                } else if (params.getBelong() == SystemModelType.Chef.value()) {
                    //厨师
                    Intent intent = new Intent(activity, CookActivity.class);
                    startActivity(intent);
                } else if (params.getBelong() == SystemModelType.Deliver.value()) {
                    //配送
                    Intent intent = new Intent(activity, ActivitiesWebViewActivity.class);
                    intent.putExtra("modeString", "Deliver");
                    // The delivery module opens the web screen on Utils.deliverUrl with modeString
                    // "Deliver", ignoring value.
                    intent.putExtra("url", Utils.deliverUrl);
                    startActivity(intent);
                } else if (params.getBelong() == SystemModelType.HomeMaking.value()) {
                    //家政
                    Intent intent = new Intent(activity, HomeMakingActivity.class);
                    startActivity(intent);
                } else if (params.getBelong() == 100) {
                    //切换到菜品美食
                    Intent intent = new Intent(activity, ActivityFoodFrame.class);
                    // Belong 100 opens the food frame screen with AppHolder.duty, an empty id and
                    // the sonCategoryId.
                    intent.putExtra("duty", AppHolder.duty);
                    intent.putExtra("id", "");
                    intent.putExtra("sonCategoryId", params.getSonCategoryId());
                    startActivity(intent);
                } else if (params.getBelong() == SystemModelType.BrandStore.value()){
                    //品牌馆
                    Intent intent = new Intent(activity, BrandStoreListActivity.class);
                    // Brand store passes its module value as category, plus assort extras only
                    // when value is non-empty.
                    intent.putExtra("category", SystemModelType.BrandStore.value());
                    if (value != null && !value.equals("")) {
                        intent.putExtra("AssortModeType", AssortModeType.RestaurantType.value());//店铺分类类型
                        intent.putExtra("homeAssortId", value);//页面分类id
                        intent.putExtra("homeAssortName", params.getRemark());
                        intent.putExtra("sonCategoryId", params.getSonCategoryId());
                    }
                    startActivity(intent);
                }
                break;
            }
            case 3: {//商品分类
                String value = params.getValue();
                // In type 3, breakfast goes to the shared TakeOutAndOrderActivity, unlike type 2,
                // which opens BreakfastActivity.
                if (params.getBelong() == SystemModelType.Takeout.value()
                        || params.getBelong() == SystemModelType.Breakfast.value()
                        || params.getBelong() == SystemModelType.Laundry.value()
                        || params.getBelong() == SystemModelType.School.value()) {
                    Intent intent = new Intent(activity, TakeOutAndOrderActivity.class);
                    intent.putExtra("category", params.getBelong());
                    if (value != null && !value.equals("")) {
                        intent.putExtra("AssortModeType", AssortModeType.Favorable.value());//店铺分类类型
                        intent.putExtra("homeAssortId", value);//页面分类id
                        intent.putExtra("homeAssortName", params.getRemark());
                        intent.putExtra("sonCategoryId", params.getSonCategoryId());
                    }
                    startActivity(intent);
                } else if (params.getBelong() == SystemModelType.High.value()) {
                    //高端
                    Intent intent = new Intent(activity, HighGradeParentActivity.class);
                    if (value != null && !value.equals("")) {
                        // High-grade goods categories use SortType, while the other modules here
                        // use Favorable.
                        intent.putExtra("AssortModeType", AssortModeType.SortType.value());//店铺分类类型
                        intent.putExtra("homeAssortId", value);//页面分类id
                        intent.putExtra("homeAssortName", params.getRemark());
                        intent.putExtra("sonCategoryId", params.getSonCategoryId());
                    }
                    startActivity(intent);
                } else if (params.getBelong() == SystemModelType.Market.value()) {
                    //超市
                    Intent intent = new Intent(activity, MarketParentActivity.class);
                    intent.putExtra("category", 9);
                    if (value != null && !value.equals("")) {
                        intent.putExtra("AssortModeType", AssortModeType.Favorable.value());//店铺分类类型
                        intent.putExtra("homeAssortId", value);//页面分类id
                        intent.putExtra("homeAssortName", params.getRemark());
                        intent.putExtra("sonCategoryId", params.getSonCategoryId());
                    }
                    startActivity(intent);
                } else if (params.getBelong() == SystemModelType.Chef.value()) {
                    //厨师
                    Intent intent = new Intent(activity, CookActivity.class);
                    startActivity(intent);
                } else if (params.getBelong() == SystemModelType.BrandStore.value()) {
                    //品牌馆
                    Intent intent = new Intent(activity, BrandStoreListActivity.class);
                    intent.putExtra("category", SystemModelType.BrandStore.value());
                    if (value != null && !value.equals("")) {
                        intent.putExtra("AssortModeType", AssortModeType.Favorable.value());//店铺分类类型
                        intent.putExtra("homeAssortId", value);//页面分类id
                        intent.putExtra("homeAssortName", params.getRemark());
                        intent.putExtra("sonCategoryId", params.getSonCategoryId());
                    }
                    startActivity(intent);
                }
                break;
            }
            case 4: {//配送方式
                String value = params.getValue();
                // In type 4, takeout-like, market and brand-store targets open without any assort
                // extras. Only high-grade carries the Dispatching mode with value.
                if (params.getBelong() == SystemModelType.Takeout.value()
                        || params.getBelong() == SystemModelType.Breakfast.value()
                        || params.getBelong() == SystemModelType.Laundry.value()
                        || params.getBelong() == SystemModelType.School.value()) {
                    //不跳追加或者筛选
                    Intent intent = new Intent(activity, TakeOutAndOrderActivity.class);
                    intent.putExtra("category", params.getBelong());
                    intent.putExtra("sonCategoryId", params.getSonCategoryId());
                    startActivity(intent);
                } else if (params.getBelong() == SystemModelType.High.value()) {
                    //高端 跳筛选
                    Intent intent = new Intent(activity, HighGradeParentActivity.class);
                    if (value != null && !value.equals("")) {
                        intent.putExtra("AssortModeType", AssortModeType.Dispatching.value());//店铺分类类型
                        intent.putExtra("homeAssortId", value);//页面分类id
                        intent.putExtra("homeAssortName", params.getRemark());
                        intent.putExtra("sonCategoryId", params.getSonCategoryId());
                    }
                    startActivity(intent);
                } else if (params.getBelong() == SystemModelType.Market.value()) {
                    //超市 跳筛选
                    Intent intent = new Intent(activity, MarketParentActivity.class);
                    intent.putExtra("category", 9);
                    intent.putExtra("sonCategoryId", params.getSonCategoryId());
                    startActivity(intent);
                } else if (params.getBelong() == SystemModelType.Chef.value()) {
                    //厨师
                    Intent intent = new Intent(activity, CookActivity.class);
                    startActivity(intent);
                } else if (params.getBelong() == SystemModelType.BrandStore.value()) {
                    //品牌馆 跳筛选
                    Intent intent = new Intent(activity, BrandStoreListActivity.class);
                    intent.putExtra("category", SystemModelType.BrandStore.value());
                    intent.putExtra("sonCategoryId", params.getSonCategoryId());
                    startActivity(intent);
                }
                break;
            }
            case 5: {//品牌
                String value = params.getValue();
                // Type 5 does nothing when value is empty, because value is the shop or chef id.
                if (value != null && !value.equals("")) {
                    if (params.getBelong() == SystemModelType.Takeout.value()
                            || params.getBelong() == SystemModelType.Breakfast.value()
                            || params.getBelong() == SystemModelType.Laundry.value() || params.getBelong() == SystemModelType.School.value()) {
                        //跳商铺菜单列表 外卖/早餐/干洗/校园/
                        Intent intent = new Intent(activity, MenuActivity.class);
                        TakeOutMerchant takeOutMerchant = new TakeOutMerchant();
                        takeOutMerchant.setId(value);
                        intent.putExtra("TakeOutMerchant", takeOutMerchant);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // category is sent as a String here, while types 2 to 4 send it as an int.
                        intent.putExtra("category", params.getBelong() + "");
                        intent.putExtra("sonCategoryId", params.getSonCategoryId());
                        startActivity(intent);
                    } else if (params.getBelong() == SystemModelType.High.value()) {
                        //跳高端大件商铺menu
                        HighGradeTakeout mHighGradeTakeout = new HighGradeTakeout();
                        Intent highGradeIntent = new Intent(activity, HighGradeMenuActivity.class);
                        mHighGradeTakeout.setId(value);
                        highGradeIntent.putExtra("HighGradeTakeout", mHighGradeTakeout);
                        highGradeIntent.putExtra("sonCategoryId", params.getSonCategoryId());
                        startActivity(highGradeIntent);
                    } else if (params.getBelong() == SystemModelType.Market.value()) {
                        //跳超市商铺menu
                        Intent intent = new Intent(activity, MarketMenuActivity.class);
                        TakeOutMerchant takeOutMerchant = new TakeOutMerchant();
                        takeOutMerchant.setId(value);
                        intent.putExtra("TakeOutMerchant", takeOutMerchant);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("category", params.getBelong() + "");
                        intent.putExtra("sonCategoryId", params.getSonCategoryId());
                        startActivity(intent);
                    } else if (params.getBelong() == SystemModelType.Chef.value()) {
                        //厨师详情
                        Intent intent = new Intent(activity, ChefDetailActivity.class);
                        intent.putExtra("chiefId", value);
                        intent.putExtra("sonCategoryId", params.getSonCategoryId());
                        startActivity(intent);
                    } else if (params.getBelong() == SystemModelType.HomeMaking.value()) {
                        //家政分类
                        Intent intent = new Intent(activity, HomeMakingActivity.class);
                        startActivity(intent);
                    } else if (params.getBelong() == SystemModelType.BrandStore.value()){
                        //品牌馆 跳品牌馆商铺menu
                        Intent intent = new Intent(activity, BrandStoreMenuActivity.class);
                        TakeOutMerchant takeOutMerchant = new TakeOutMerchant();
                        takeOutMerchant.setId(value);
                        intent.putExtra("TakeOutMerchant", takeOutMerchant);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("category", params.getBelong() + "");
                        intent.putExtra("sonCategoryId", params.getSonCategoryId());
                        startActivity(intent);
                    }
                }
                break;
            }
            case 6: {//储值
                // Only a non-empty saved user id counts as logged in. Otherwise the login screen
                // opens instead of the payment screen.
                String userId = Utils.getUserId(activity);
                if (userId != null && !userId.equals("")) {
                    Intent intent = new Intent();
                    intent.setClass(activity, PaymentMethodActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(activity, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            }
            case 7: {//积分
                // Same login gate as type 6, for the points screen.
                String userId = Utils.getUserId(activity);
                if (userId != null && !userId.equals("")) {
                    Intent intent = new Intent();
                    intent.setClass(activity, IntegralMainActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(activity, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            }
            case 8: {//VIP
                // Same login gate as type 6, for the VIP screen.
                String userId = Utils.getUserId(activity);
                if (userId != null && !userId.equals("")) {
                    Intent intent = new Intent();
                    intent.setClass(activity, VIPMainActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(activity, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            }
            case 9: {//首页分类
                String userId = Utils.getUserId(activity);
                String value = params.getValue();
                // An if-else chain stops at its first match, and the first branches here test the
                // same codes in the same order as type 2. So every belong code is routed as in
                // type 2.
                if (params.getBelong() == SystemModelType.Breakfast.value()) {
                    //早餐
                    Intent intent = new Intent(activity, BreakfastActivity.class);
                    startActivity(intent);
                } else if (params.getBelong() == SystemModelType.Takeout.value()
                        || params.getBelong() == SystemModelType.Laundry.value()
                        || params.getBelong() == SystemModelType.School.value()) {
                    Intent intent = new Intent(activity, TakeOutAndOrderActivity.class);
                    if (params.getBelong() == SystemModelType.School.value()) {
                        HashMap<String, String> map = Utils.getSchoolyard(activity);
                        if (map == null) {
                            intent = new Intent(activity, SchoolyardCatActivity.class);
                        } else {
                            intent.putExtra("tag", true);
                            intent.putExtra("schoolId", map.get("schoolId"));
                            intent.putExtra("schoolname", map.get("schoolname"));
                            intent.putExtra("sonCategoryId", params.getSonCategoryId());
                        }
                    }
                    intent.putExtra("category", params.getBelong());
                    if (value != null && !value.equals("")) {
                        intent.putExtra("AssortModeType", AssortModeType.RestaurantType.value());//店铺分类类型
                        intent.putExtra("homeAssortId", value);//页面分类id
                        intent.putExtra("homeAssortName", params.getRemark());
                        intent.putExtra("sonCategoryId", params.getSonCategoryId());
                    }
                    startActivity(intent);
                } else if (params.getBelong() == SystemModelType.High.value()) {
                    //高端
                    Intent intent = new Intent(activity, HighGradeParentActivity.class);
                    if (value != null && !value.equals("")) {
                        intent.putExtra("AssortModeType", AssortModeType.RestaurantType.value());//店铺分类类型
                        intent.putExtra("homeAssortId", value);//页面分类id
                        intent.putExtra("homeAssortName", params.getRemark());
                        intent.putExtra("sonCategoryId", params.getSonCategoryId());
                    }
                    startActivity(intent);
                } else if (params.getBelong() == SystemModelType.Market.value()) {
                    //超市
                    Intent intent = new Intent(activity, MarketParentActivity.class);
                    intent.putExtra("category", 9);
                    if (value != null && !value.equals("")) {
                        intent.putExtra("AssortModeType", AssortModeType.RestaurantType.value());//店铺分类类型
                        intent.putExtra("homeAssortId", value);//页面分类id
                        intent.putExtra("homeAssortName", params.getRemark());
                        intent.putExtra("sonCategoryId", params.getSonCategoryId());
                    }
                    startActivity(intent);
                } else if (params.getBelong() == SystemModelType.Chef.value()) {
                    //厨师
                    Intent intent = new Intent(activity, CookActivity.class);
                    startActivity(intent);
                } else if (params.getBelong() == SystemModelType.Deliver.value()) {
                    //配送
                    Intent intent = new Intent(activity, ActivitiesWebViewActivity.class);
                    intent.putExtra("modeString", "Deliver");
                    intent.putExtra("url", Utils.deliverUrl);
                    startActivity(intent);
                } else if (params.getBelong() == SystemModelType.HomeMaking.value()) {
                    //家政
                    Intent intent = new Intent(activity, HomeMakingActivity.class);
                    startActivity(intent);
                } else if (params.getBelong() == 100) {
                    //切换到菜品美食
                    Intent intent = new Intent(activity, ActivityFoodFrame.class);
                    intent.putExtra("duty", AppHolder.duty);
                    intent.putExtra("id", "");
                    intent.putExtra("sonCategoryId", params.getSonCategoryId());
                    startActivity(intent);
                } else if (params.getBelong() == SystemModelType.BrandStore.value()){
                    //品牌馆
                    Intent intent = new Intent(activity, BrandStoreListActivity.class);
                    intent.putExtra("category", SystemModelType.BrandStore.value());
                    if (value != null && !value.equals("")) {
                        intent.putExtra("AssortModeType", AssortModeType.RestaurantType.value());//店铺分类类型
                        intent.putExtra("homeAssortId", value);//页面分类id
                        intent.putExtra("homeAssortName", params.getRemark());
                        intent.putExtra("sonCategoryId", params.getSonCategoryId());
                    }
                    startActivity(intent);
                } else if (params.getBelong() == SystemModelType.Takeout.value()
                        || params.getBelong() == SystemModelType.Breakfast.value()
                        || params.getBelong() == SystemModelType.Laundry.value()
                        || params.getBelong() == SystemModelType.School.value()) {
                    Intent intent = new Intent(activity, TakeOutAndOrderActivity.class);
                    intent.putExtra("category", params.getBelong());
                    if (value != null && !value.equals("")) {
                        intent.putExtra("AssortModeType", AssortModeType.Favorable.value());//店铺分类类型
                        intent.putExtra("homeAssortId", value);//页面分类id
                        intent.putExtra("homeAssortName", params.getRemark());
                        intent.putExtra("sonCategoryId", params.getSonCategoryId());
                    }
                    startActivity(intent);
                } else if (params.getBelong() == SystemModelType.High.value()) {
                    //高端
                    Intent intent = new Intent(activity, HighGradeParentActivity.class);
                    if (value != null && !value.equals("")) {
                        intent.putExtra("AssortModeType", AssortModeType.SortType.value());//店铺分类类型
                        intent.putExtra("homeAssortId", value);//页面分类id
                        intent.putExtra("homeAssortName", params.getRemark());
                        intent.putExtra("sonCategoryId", params.getSonCategoryId());
                    }
                    startActivity(intent);
                } else if (params.getBelong() == SystemModelType.Market.value()) {
                    //超市
                    Intent intent = new Intent(activity, MarketParentActivity.class);
                    intent.putExtra("category", 9);
                    if (value != null && !value.equals("")) {
                        intent.putExtra("AssortModeType", AssortModeType.Favorable.value());//店铺分类类型
                        intent.putExtra("homeAssortId", value);//页面分类id
                        intent.putExtra("homeAssortName", params.getRemark());
                        intent.putExtra("sonCategoryId", params.getSonCategoryId());
                    }
                    startActivity(intent);
                } else if (params.getBelong() == SystemModelType.Chef.value()) {
                    //厨师
                    Intent intent = new Intent(activity, CookActivity.class);
                    startActivity(intent);
                } else if (params.getBelong() == SystemModelType.BrandStore.value()) {
                    //品牌馆
                    Intent intent = new Intent(activity, BrandStoreListActivity.class);
                    intent.putExtra("category", SystemModelType.BrandStore.value());
                    if (value != null && !value.equals("")) {
                        intent.putExtra("AssortModeType", AssortModeType.Favorable.value());//店铺分类类型
                        intent.putExtra("homeAssortId", value);//页面分类id
                        intent.putExtra("homeAssortName", params.getRemark());
                        intent.putExtra("sonCategoryId", params.getSonCategoryId());
                    }
                    startActivity(intent);
                } else if (params.getBelong() == SystemModelType.Takeout.value()
                        || params.getBelong() == SystemModelType.Breakfast.value()
                        || params.getBelong() == SystemModelType.Laundry.value() || params.getBelong() == SystemModelType.School.value()) {
                    //跳追加 外卖/早餐/干洗/校园/
                    Intent intent = new Intent(activity, TakeOutAndOrderActivity.class);
                    intent.putExtra("category", params.getBelong());
                    intent.putExtra("sonCategoryId", params.getSonCategoryId());
                    startActivity(intent);
                } else if (params.getBelong() == SystemModelType.High.value()) {
                    //高端
                    Intent intent = new Intent(activity, HighGradeParentActivity.class);
                    if (value != null && !value.equals("")) {
                        intent.putExtra("AssortModeType", AssortModeType.Dispatching.value());//店铺分类类型
                        intent.putExtra("homeAssortId", value);//页面分类id
                        intent.putExtra("homeAssortName", params.getRemark());
                        intent.putExtra("sonCategoryId", params.getSonCategoryId());
                    }
                    startActivity(intent);
                } else if (params.getBelong() == SystemModelType.Market.value()) {
                    //超市
                    Intent intent = new Intent(activity, MarketParentActivity.class);
                    intent.putExtra("category", 9);
                    intent.putExtra("sonCategoryId", params.getSonCategoryId());
                    startActivity(intent);
                } else if (params.getBelong() == SystemModelType.Chef.value()) {
                    //厨师
                    Intent intent = new Intent(activity, CookActivity.class);
                    startActivity(intent);
                } else if (params.getBelong() == SystemModelType.BrandStore.value()) {
                    //品牌馆
                    Intent intent = new Intent(activity, BrandStoreListActivity.class);
                    intent.putExtra("category", SystemModelType.BrandStore.value());
                    intent.putExtra("sonCategoryId", params.getSonCategoryId());
                    startActivity(intent);
                } else if (params.getBelong() == SystemModelType.Takeout.value()
                        || params.getBelong() == SystemModelType.Breakfast.value()
                        || params.getBelong() == SystemModelType.Laundry.value()
                        || params.getBelong() == SystemModelType.School.value()) {
                    //跳商铺菜单列表
                    Intent intent = new Intent(activity, MenuActivity.class);
                    TakeOutMerchant takeOutMerchant = new TakeOutMerchant();
                    takeOutMerchant.setId(value);
                    intent.putExtra("TakeOutMerchant", takeOutMerchant);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("category", params.getBelong() + "");
                    intent.putExtra("sonCategoryId", params.getSonCategoryId());
                    startActivity(intent);
                } else if (params.getBelong() == SystemModelType.High.value()) {
                    //跳高端大件商铺menu
                    HighGradeTakeout mHighGradeTakeout = new HighGradeTakeout();
                    Intent highGradeIntent = new Intent(activity, HighGradeMenuActivity.class);
                    mHighGradeTakeout.setId(value);
                    highGradeIntent.putExtra("HighGradeTakeout", mHighGradeTakeout);
                    highGradeIntent.putExtra("sonCategoryId", params.getSonCategoryId());
                    startActivity(highGradeIntent);
                } else if (params.getBelong() == SystemModelType.Market.value()) {
                    //跳超市商铺menu
                    Intent intent = new Intent(activity, MarketMenuActivity.class);
                    TakeOutMerchant takeOutMerchant = new TakeOutMerchant();
                    takeOutMerchant.setId(value);
                    intent.putExtra("TakeOutMerchant", takeOutMerchant);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("category", params.getBelong() + "");
                    intent.putExtra("sonCategoryId", params.getSonCategoryId());
                    startActivity(intent);
                } else if (params.getBelong() == SystemModelType.Chef.value()) {
                    //厨师详情
                    Intent intent = new Intent(activity, ChefDetailActivity.class);
                    intent.putExtra("chiefId", value);
                    intent.putExtra("sonCategoryId", params.getSonCategoryId());
                    startActivity(intent);
                } else if (params.getBelong() == SystemModelType.HomeMaking.value()) {
                    //家政分类
                    Intent intent = new Intent(activity, HomeMakingActivity.class);
                    startActivity(intent);
                } else if (params.getBelong() == SystemModelType.BrandStore.value()) {
                    //跳品牌馆商铺menu
                    Intent intent = new Intent(activity, BrandStoreMenuActivity.class);
                    TakeOutMerchant takeOutMerchant = new TakeOutMerchant();
                    takeOutMerchant.setId(value);
                    intent.putExtra("TakeOutMerchant", takeOutMerchant);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("category", params.getBelong() + "");
                    intent.putExtra("sonCategoryId", params.getSonCategoryId());
                    startActivity(intent);
                }
                break;
            }
            default:
                break;
        }
    }

    //响应点击
    private void responseRegionClick(RegionPanel panel) {
        // Region panels reuse the tile dispatch through the skip parameters they generate.
        ModelForSkipWithParams params = panel.generateSkipParams();
        skipPageWithModelParams(params);
    }

    /**
     * viewflow设置数据
     *
     * @param dataList
     */
    public void setBeanViewFlowData(ArrayList<ArrayList<BeanMain>> dataList) {
        // Returns early when the adapter already holds pages, so the first tile data set stays for
        // the life of this view.
        if (beanMainViewFlow == null || dataList == null || dataList.size() == 0 || beanPagerAdapter.getCount() > 0) {
            return;
        }

        beanPagerAdapter.setData(dataList, activity);
        beanMainViewFlow.setCount(dataList.size());
        beanMainViewFlow.setFlowIndicator(beanMainFlowIndicator);
        // The page dots show only when there are at least two pages of tiles.
        if(dataList.size() > 1)
            beanMainFlowIndicator.setVisibility(View.VISIBLE);
        else
            beanMainFlowIndicator.setVisibility(View.GONE);
    }


    /**
     * Handles a header response in a fixed order: the login is re-sent from the saved user, then
     * posters, category tiles and the activity panel are filled from their arrays.
     */
    private void parseFrontHeadInfo(JSONObject response) {
        // 自动登录
        UserInfo userInfo = Utils.getUserLogin(activity);
        // A saved user with a non-empty source gets its login re-sent. Any other saved state is
        // cleared.
        if (userInfo != null && userInfo.getUserSource() != null && !userInfo.getUserSource().equals("")) {
            loginTag = userInfo.getUserSource();
            getUserLoginInfo(userInfo);
        } else {
            Utils.clearUserLoginInfo(activity);
        }


        JSONArray homeAdInfoList = response.optJSONArray("homeAdInfoList");
        if (homeAdInfoList != null && homeAdInfoList.length() > 0) {
            // Posters are parsed only while the static cache is empty, so a later header response
            // cannot change the carousel.
            if (adImages == null || adImages.size() == 0) {//广告没有数据
                adImages = new ArrayList<Poster>();
                JSONObject obj;
                for (int i = 0; i < homeAdInfoList.length(); i++) {
                    obj = homeAdInfoList.optJSONObject(i);
                    String img = obj.optString("appImgpath");
                    Poster poster = new Poster();
                    // The id is the array index. Posters without an image are dropped below, so
                    // ids can have gaps. Example: images only at 0 and 2 give ids "0" and "2".
                    poster.setId(i + "");
                    poster.setImage(img);
                    poster.setBelong(obj.optString("belong"));
                    poster.setAssortId(obj.optString("assortId"));
                    poster.setAssortName(obj.optString("assortName"));
                    poster.setWapUrl(obj.optString("wapUrl"));
                    poster.setCafeteriaId(obj.optString("cafeteriaId"));
                    if (img != null && !"".equals(img.trim())) {
                        adImages.add(poster);
                    }
                }
                setViewFlowData(adImages);
            }
        }

        JSONArray homeCategoryList = response.optJSONArray("homeCategoryList");
        if (homeCategoryList != null && homeCategoryList.length() > 0) {
            ArrayList<ArrayList<BeanMain>> beanMainDataList = new ArrayList<>();
            int maxNumber = 8;//每页条数
            JSONObject obj;
            ArrayList<BeanMain> beanMains = new ArrayList<>();
            for (int i = 0; i < homeCategoryList.length(); i++) {
                obj = homeCategoryList.optJSONObject(i);
                BeanMain bean = new BeanMain();
                String appImgOther = obj.optString("appImgOther");
                bean.setImgBg(appImgOther);
                // The icon and childId are both taken from "appUrl".
                String appImgSmall = obj.optString("appUrl");
                bean.setIcon(appImgSmall);
                String childId = obj.optString("appUrl");
                String categoryName = obj.optString("categoryName");
                String parentId = obj.optString("belong");
                String description = obj.optString("description");
                String sonCategoryId = obj.optString("sonCategoryId");
                bean.setSonCategoryId(sonCategoryId);
                bean.setType(obj.optInt("type"));
                bean.setValue(obj.optString("value"));
                bean.setRemark(obj.optString("remark"));
                bean.setParentId(parentId);
                bean.setTitle(categoryName);
                bean.setDescription(description);
                bean.setChildId(childId);
                bean.setTitleColor(obj.optString("titleColor"));
                bean.setDescriptionColor(obj.optString("descriptionColor"));
                bean.setDuty(obj.optDouble("duty"));
                bean.setId(obj.optString("id"));
                beanMains.add(bean);
                // Closes a page after every 8th tile and after the last one. Example: 19 tiles
                // close pages at i = 7, 15 and 18, giving pages of 8, 8 and 3. The i != 0 test
                // never changes the result while maxNumber is 8.
                if (((i != 0) && (i + 1) % maxNumber == 0) || (i == homeCategoryList.length() - 1)) {//每组的个数够了或者是最后一个
                    ArrayList<BeanMain> childArray = new ArrayList<>();
                    childArray.addAll(beanMains);
                    beanMainDataList.add(childArray);
                    // The page is copied into childArray before beanMains is cleared, so each
                    // stored page keeps its own tiles.
                    beanMains.clear();
                }
            }
            setBeanViewFlowData(beanMainDataList);
        }

        JSONArray activityListArray = response.optJSONArray("activityList");
        if (activityListArray != null && activityListArray.length() > 0) {
            // The existing list is cleared rather than replaced, and every panel is then rebuilt
            // from the new array.
            if (regionPanelList != null) {
                regionPanelList.clear();
            } else {
                regionPanelList = new ArrayList<>();
            }

            for (int j = 0; j < activityListArray.length(); j++) {
                JSONObject obj = activityListArray.optJSONObject(j);
                RegionPanel regionPanel = new RegionPanel();
                regionPanel.setId(obj.optString("id"));
                regionPanel.setImgUrl(obj.optString("imgUrl"));
                regionPanel.setLoc_x(obj.optDouble("loc_x"));
                regionPanel.setLoc_y(obj.optDouble("loc_y"));
                regionPanel.setSize_height(obj.optDouble("size_height"));
                regionPanel.setSize_width(obj.optDouble("size_width"));
                String sonCategoryId = obj.optString("sonCategoryId");
                LogUtils.d("home分类id==" + sonCategoryId);
                regionPanel.setSonCategoryId(sonCategoryId);
                regionPanel.setType(obj.optInt("type"));
                regionPanel.setValue(obj.optString("value"));
                regionPanel.setBelong(obj.optInt("belong"));
                regionPanel.setRemark(obj.optString("remark"));
                regionPanelList.add(regionPanel);
            }

            setListHeaderView(regionPanelList);
        } else {
            // No activity list in the response hides the panel.
            setListHeaderView(null);
        }

    }

    /**
     * 获取正在运行的Activity类名
     *
     * @return 正在运行的Activity类名
     */
    private String getRunningActivityName() {
        // Reads the host's toString, which by default is "package.ClassName@hash", and keeps the
        // text between the last dot and the "@". Example: "a.b.MainTabActivity@1f" gives
        // "MainTabActivity". It returns "" when there is no host or the host is finishing.
        if (activity != null && !activity.isFinishing()) {
            String contextString = activity.toString();
            return contextString.substring(contextString.lastIndexOf(".") + 1,
                    contextString.indexOf("@"));
        } else {
            return "";
        }

    }

    private void showHintUpdateDialog(VersionInfo info) {
        // No prompt while the host is finishing or already updating.
        if (activity != null && !activity.isFinishing() && !activity.getBooleanUpdating()) {

            hintDialog = new HintMessageDialog(activity);

            hintDialog.showDefaultDialogVariableButtons("发现新版本,是否更新?",
                    info.getContent(),
                    new HintDialogListener() {

                        @Override
                        public void submitListener() {
                            hintDialog.dismiss();
                            // Both read and write storage permissions must be granted before the
                            // download starts. Otherwise the host is asked to request them, and
                            // the download waits for a later call to downloadProcess.
                            if (Utils.selfPermissionGranted(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    && Utils.selfPermissionGranted(activity, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                downloadProcess();
                            } else {
                                activity.requestStoragePermissions();
                            }
                        }

                        @Override
                        public void cancelListener() {
                            hintDialog.dismiss();

                            // Cancelling also closes the progress dialog in up if one is showing.
                            if (up != null && up.isShowing()) {
                                up.dismiss();//结束进度对话框
                            }

                        }
                    }, "取消", "确定");
        }

    }

    public void downloadProcess() {
        // Uses serverAPKPath and versionInfo from an earlier version check, so it must only run
        // after one has succeeded. It does nothing when the host has no update service.
        if (activity != null && activity.updateService != null) {
            activity.updateService.initDownload(serverAPKPath, versionInfo.getApknum());
        }
    }

    private void serviceNotSupport() {
        // Checks only a current city with a non-empty name. An unsupported city opens the
        // change-city page under request code 23, and its result goes to switchAddressOperation.
        if (AppHolder.getInstance().currentCity != null
                && AppHolder.getInstance().currentCity.getCityName() != null
                && !"".equals(AppHolder.getInstance().currentCity.getCityName())) {
            String city = AppHolder.getInstance().currentCity.getCityName();
            LogUtils.d("[serviceNotSupport]" + city);
            if (!Utils.isSelectCityAvailable(city)) {
                Intent intent = new Intent(getActivity(), ActivityWebViewChangeCity.class);
                intent.putExtra("city", city);
                startActivityForResult(intent,23);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnFragmentInteractionListener, or attaching throws with the
        // host's toString in the message.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host callback so the fragment keeps no reference to it after detaching.
        mListener = null;
    }

    /**
     * Reacts to connectivity broadcasts. When a network is available again, it repeats the header
     * request while FrontPageProvider's success flag is still false, and it asks the host to
     * locate when no city code is known. It reaches the system service through the activity field,
     * so that field must already be set.
     */
    public class IntenterBoradCastReceiver extends BroadcastReceiver {
        private NetworkInfo netInfo;
        private ConnectivityManager mConnectivityManager;

        @Override
        public void onReceive(Context context, Intent intent) {
            // This literal is the action string that Android uses for connectivity change
            // broadcasts.
            if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                mConnectivityManager = (ConnectivityManager) activity.getSystemService(activity.CONNECTIVITY_SERVICE);
                netInfo = mConnectivityManager.getActiveNetworkInfo();
                if (netInfo != null && netInfo.isAvailable()) {
                    if (!FrontPageProvider.isHeadRequstSuccess) {
                        requestHeadData();
                    }

                    if (AppHolder.getInstance().currentCity == null ||
                            AppHolder.getInstance().currentCity.getCode() == null
                            ) {
                        activity.locationIfGranted();
                    }
                }
            }
        }

    }


}
