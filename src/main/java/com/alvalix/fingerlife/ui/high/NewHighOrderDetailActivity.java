/*
 * Drives the screen that confirms and places an order for the cart items passed in the launching
 * Intent. It resolves a delivery address (the default, the last used one, or one picked in a child
 * screen) and obtains its coordinates, either stored on the address or from the map SDK's
 * geocoder. It sends those, the cart and the payment type to the order-calculation endpoint, then
 * parses the response into a ZOrderList, the price labels and one HighGradeTradeOrderInfoView per
 * shop. Coupon, invoice, remark, delivery-time and people-count choices come back through listener
 * callbacks and onActivityResult, and most of them trigger a fresh calculation. On submit, a chain
 * of checks leads to an address confirmation through OrderDetailPresenter; orderBuilderRequest
 * posts the order, and the create response opens the payment screen or the order list. Shared
 * state such as currentAddressShowStatus, orderType/isOnLineBuy and the static addrMapX/addrMapY
 * ties these steps together.
 */
package com.alvalix.fingerlife.ui.high;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.dialog.DinnerPersonNumberPickerDialog;
import com.alvalix.fingerlife.dialog.WheelTimeDialog2;
import com.alvalix.fingerlife.entity.Coupons;
import com.alvalix.fingerlife.entity.InvoiceInfo;
import com.alvalix.fingerlife.entity.ShoppingCarItem;
import com.alvalix.fingerlife.entity.Sku;
import com.alvalix.fingerlife.entity.TakeAddress;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.entity.ZShoppingCart;
import com.alvalix.fingerlife.entity.ZShoppingCartListBean;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.listener.ZBindingShopTimesListener;
import com.alvalix.fingerlife.listener.ZCouponsSelectListener;
import com.alvalix.fingerlife.listener.ZDeliveryTimeListener;
import com.alvalix.fingerlife.presenter.OrderDetailPresenter;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.ui.common.InvoiceInfoActivity;
import com.alvalix.fingerlife.ui.common.MobileValidateActivity;
import com.alvalix.fingerlife.ui.news.login.LoginNewsActivity;
import com.alvalix.fingerlife.ui.users.address.TakeOverAddressActivity;
import com.alvalix.fingerlife.ui.users.coupon.CouponsMultiSelectedActivity;
import com.alvalix.fingerlife.utils.Addressdata;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.HttpRequesterUtil;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.view.HighGradeTradeOrderInfoView;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every callback this class declares it implements is answered by the activity itself: HTTP
 * results arrive in onSuccess/onFailure/dataError, shop views call back for delivery times and
 * coupons, and the people-count picker calls dinnerNumberCallback. HTTP results are told apart
 * only by the action string handed to each HttpResponseHandler.
 */
public class NewHighOrderDetailActivity extends BaseActivity implements OnClickListener, HttpResponse, ZDeliveryTimeListener, ZBindingShopTimesListener, ZCouponsSelectListener, DinnerPersonNumberPickerDialog.OnSelectDinnerNumberListener {
    private static final String TAG = "alvalix";
    private static final int MsgShowDialog = 0x11;
    private static final int MsgDismissDialog = 0x12;
    /**
     * Longitude is kept in X and latitude in Y, and -1 in both means there are no coordinates.
     * Because the fields are public static, their values live on beyond this activity instance.
     * getSlantDistance and getDistanceOrOrderDetail reset them to -1 before each new lookup, and
     * orderBuilderRequest copies them into the created order.
     */
    public static double addrMapX = -1;
    public static double addrMapY = -1;

    /**
     * Each request code tells onActivityResult which child screen is reporting back. The payment
     * screen is started with the literal code 18 rather than a constant, so the branches for 18 in
     * onActivityResult belong to it.
     */
    public final static int REQUESTCODE_REMARK = 546;
    private static final int REQUESTCODE_COUPONS = 547;
    private static final int REQUESTCODE_SHOPCOUPONS = 561;
    private static final int REQUESTCODE_MOBILE_VALIDATE = 548;
    private static final int REQUESTCODE_LOGIN = 549;
    public final static int REQUESTCODE_RE_SELECT_ADDRESS = 550;
    public final static int REQUESTCODE_ADD_ADDRESS = 551;
    public final static int REQUESTCODE_NOADDR_LOGIN = 552;
    public final static int REQUESTCODE_HASADDR_LOGIN = 553;
    public final static int REQUESTCODE_BILL_INVOICE = 560;

    /**
     * Holds the cart items copied from the launching Intent and is sent unchanged with every
     * calculation request. Coupon results write their selections into the items whose cafeteria id
     * matches, so the next calculation carries those selections.
     */
    ArrayList<ShoppingCarItem> viewItems = new ArrayList<ShoppingCarItem>();
    private Dialog dialog = null;

    /**
     * Filled only from the mobile-validation result, with the validated mobile as key and true as
     * value.
     */
    private HashMap<String, Boolean> mobileValidateMap = new HashMap<String, Boolean>();
    private boolean isMobileValideSucceed = false;
    private WheelTimeDialog2 timeDialog = null;

    private UserInfo userInfo;
    /**
     * passedTakeAddress holds the last used address read through Utils.getLastUsedAddress.
     * takeAddress holds the account's default address or the one just picked or added, and
     * currentAddressShowStatus decides which of the two requests use.
     */
    private TakeAddress passedTakeAddress;
    private TakeAddress takeAddress;
    public boolean usingPassedTakeAddress = false;

    /**
     * Only LoginRecord (use takeAddress) and LoginPassedRecord (use passedTakeAddress) let
     * computeOrder send an address and let orderBuilderRequest and requestTheOrderParams_DDSC go
     * ahead. Any other value makes computeOrder send a null address and makes the other two
     * methods log and return. EmptyRecord is only the starting value.
     */
    public static enum AddressShowStatus {
        EmptyRecord,
        PassedRecordUnlogin,
        LoginRecord,
        LoginPassedRecord,
        LoginNoneRecord
    }

    private AddressShowStatus currentAddressShowStatus = AddressShowStatus.EmptyRecord;

    private ImageButton btn_goback = null;
    private RelativeLayout ll_selectorLayout = null;
    private TextView tvSelectorCall = null;
    private TextView tvSelectorAddr = null;

    private ImageButton btn_room_now = null;
    private ImageButton btn_room_over = null;
    private TextView tv_packMoney = null;
    private TextView tv_newPrice = null;
    private TextView tv_roomMoney = null;
    private TextView tv_full_favorable = null;
    private TextView tv_boxMoney = null;
    private Button btn_submit = null;

    /**
     * Kept in step with orderType: true goes with "1" and false with "0", and orderBuilderRequest
     * derives the sent orderType from this flag.
     */
    private boolean isOnLineBuy = true;

    private RelativeLayout ll_InputLayout = null;

    /**
     * Totals are reset and refilled by optComputeOrderInfos on every successful calculation and
     * shown by onSuccess. allPackprice, allBoxprice and allfullFavPrice are accumulated, while
     * allDprice is assigned.
     */
    private double allPackprice;
    private double allBoxprice;
    private double allDprice;
    private double allfullFavPrice;
    private double sumPrice;
    private double sumCostPrice;
    private String menuCount;
    private Dialog dailog = null;

    /**
     * Becomes true only when a calculation response carries result 1500, and false on any other
     * calculation result. Submit refuses to go on while it is false and shows errorTipWhenSubmit
     * instead.
     */
    private boolean isGetOrderDetailSuccess = false;
    private String orderType = "1";
    /**
     * Keeps the last error shown to the user, whether a server error text or a local message, so a
     * later submit tap can repeat it. When it is still empty, a generic failure toast is used
     * instead.
     */
    private String errorTipWhenSubmit = "";
    /**
     * Taken from the mobile of whichever address became current and passed to every computeOrder
     * call. It stays "" when no complete address has been resolved.
     */
    private String uploadMobile = "";

    private InvoiceInfo invoiceInfo;
    private TextView tv_fp;
    /**
     * Cleared and refilled by each successful calculation. Because optComputeOrderInfos parses the
     * response as a single shop, the list holds exactly one ZOrderList afterwards.
     */
    private ArrayList<ZOrderList> orderLists;

    private DinnerPersonNumberPickerDialog dinnerPersonDialog = null;
    private LinearLayout shopsLayout;
    private RelativeLayout pay_after_food_received;
    private RelativeLayout online_pay_layout;
    private RelativeLayout bill_layout;
    private RelativeLayout messkit_layout;
    /**
     * The options offered by the people-count picker, taken from peopleNumList. When the list is
     * null or empty, a tap on messkit_layout does nothing.
     */
    private ArrayList<String> messkitList;
    private TextView messkit_tv;

    /**
     * Set by optComputeOrderInfos when any menu line wants more than its stock. While it is true,
     * submit stops with an error toast before any other check.
     */
    private boolean isStock = false;
    /**
     * Read from the Intent with default 3. The value 1 hides the pay-after-receipt option, 2 hides
     * the online option and selects pay-after-receipt, and 3 or any other value leaves both
     * options visible.
     */
    private int payWayFlag = 3;

    /**
     * Created in setOthers, where its result listener is attached, and destroyed in onDestroy.
     * getSlantDistance uses it whenever an address has no stored coordinates, so it must exist
     * before that method runs.
     */
    GeoCoder geoSearch = null;

    /**
     * Read from the Intent and forwarded unchanged to the payment screen.
     */
    private int oneMoreOrder = 0;

    private OrderDetailPresenter presenter;

    /**
     * Builds the screen state from the Intent: the cart bean under "ZShoppingCartListBean",
     * payWayFlag and oneMoreOrder. finish() does not end this method, so with a missing or empty
     * cart the view lookups and payment setup below still run before the activity closes.
     */
    @Override
    public void initView() {
        setContentView(R.layout.activity_high_order_detail2);
        presenter = new OrderDetailPresenter(NewHighOrderDetailActivity.this);

        ZShoppingCartListBean zbean = (ZShoppingCartListBean) getIntent().getSerializableExtra("ZShoppingCartListBean");
        payWayFlag = getIntent().getIntExtra("payWayFlag", 3);
        // With no bean, viewItems stays empty. An empty item list in a present bean gets the same
        // toast-and-finish treatment.
        if (zbean == null) {
            Utils.toastError(NewHighOrderDetailActivity.this, "初始化数据错误");
            finish();
        } else {
            viewItems.clear();
            viewItems.addAll(zbean.getItems());
            if (viewItems.size() <= 0) {
                Utils.toastError(NewHighOrderDetailActivity.this, "初始化数据错误,返回");
                finish();
            }
        }
        oneMoreOrder = getIntent().getIntExtra("oneMoreOrder", 0);

        ll_selectorLayout = findView(R.id.ll_have_call_addr);
        online_pay_layout = findView(R.id.online_pay_layout);
        pay_after_food_received = findView(R.id.pay_after_food_received);
        tvSelectorCall = findView(R.id.tv_selector_call);
        tvSelectorAddr = findView(R.id.tv_selector_addr);
        ll_InputLayout = findView(R.id.ll_unhave_call_addr);
        btn_room_now = findView(R.id.btn_room_now);
        btn_room_over = findView(R.id.btn_room_over);
        tv_packMoney = findView(R.id.packing_price);
        tv_newPrice = findView(R.id.tv_newPrice);
        btn_submit = findView(R.id.btn_submit);
        btn_goback = findView(R.id.ibtn_orderBack);
        tv_roomMoney = findView(R.id.dispatching_price);
        tv_boxMoney = findView(R.id.box_price);
        tv_full_favorable = findView(R.id.full_favorable);
        bill_layout = findView(R.id.bill_layout);
        tv_fp = findView(R.id.tv_fp);
        shopsLayout = findView(R.id.shops_layout);
        messkit_layout = findView(R.id.messkit_layout);
        messkit_tv = findView(R.id.messkit_tv);

        // Example: payWayFlag 2 hides online_pay_layout, highlights btn_room_over and sets
        // orderType "0" with isOnLineBuy false. The onClick toggles then ignore the
        // already-selected pay-after-receipt option.
        if (payWayFlag != 3) {
            if (payWayFlag == 1) {
                pay_after_food_received.setVisibility(View.GONE);
                orderType = "1";
                isOnLineBuy = true;
            } else if (payWayFlag == 2) {
                online_pay_layout.setVisibility(View.GONE);
                orderType = "0";
                btn_room_now.setBackgroundResource(R.drawable.takeout_theorderdetails_choos_btn_mormal);
                btn_room_over.setBackgroundResource(R.drawable.takeout_theorderdetails_choos_btn_select);
                isOnLineBuy = false;
                orderType = "0";
            }
        }
    }

    @Override
    public void addActivity() {
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    public void setListener() {
        btn_room_now.setOnClickListener(this);
        btn_goback.setOnClickListener(this);
        btn_room_over.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        bill_layout.setOnClickListener(this);
        messkit_layout.setOnClickListener(this);
        online_pay_layout.setOnClickListener(this);
        pay_after_food_received.setOnClickListener(this);
    }

    /**
     * False from the moment computeOrder sends a request until onSuccess receives any calculation
     * response, whatever its result. A failed request leaves it false. Submit with a
     * LoginPassedRecord address only logs while it is false.
     */
    boolean computeOrderDone = false;

    /**
     * Sends one calculation request; the answer arrives asynchronously in onSuccess under the
     * orderCalculate action. The address sent follows currentAddressShowStatus and is null for
     * every status other than LoginRecord and LoginPassedRecord. Coordinates of -1 are sent as
     * they are. A thrown exception is only printed.
     */
    public void computeOrder(String uploadMobile, String DeviceId, String uId,
                             String orderType, ArrayList<ShoppingCarItem> viewItems,
                             double map_x, double map_y) {
        computeOrderDone = false;
        showDialog();
        try {
            TakeAddress tempaddress = null;
            if (currentAddressShowStatus == AddressShowStatus.LoginPassedRecord) {
                tempaddress = passedTakeAddress;
            } else if (currentAddressShowStatus == AddressShowStatus.LoginRecord) {
                tempaddress = takeAddress;
            }
            // The action string given to HttpResponseHandler is the same text onSuccess compares
            // against, so both must change together.
            ZApplication.useHttp(this, HttpRequesterUtil.zOrderCompute(this, tempaddress, uploadMobile, DeviceId, uId,
                    orderType, viewItems, map_x, map_y), "http://www.order-service.example/theOrder/orderCalculate",
                    new HttpResponseHandler("http://www.order-service.example/theOrder/orderCalculate", this, this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves the logged-in user's address first, because isRequireComputeDistance depends on the
     * layout visibility that loginUserAddressRefresh sets. It then creates the geocoder before
     * getDistanceOrOrderDetail can need it. The uid captured by the listener is the one read here,
     * so a later login does not change the id its calculations send.
     */
    @Override
    public void setOthers() {

        userInfo = Utils.getUserLogin(this);
        String uid = userInfo.getUserId();
        // Without a user id no address is resolved, so currentAddressShowStatus stays at its
        // starting value and getSlantDistance later only closes the dialog.
        if (uid == null || uid.equals("")) {
            LLog.d("NewHighOrderDetailActivity", "Unlogin Error!");
        } else {
            loginUserAddressRefresh();
        }

        geoSearch = GeoCoder.newInstance();
        geoSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {


            }

            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
                // Geocoding results always close the progress dialog first, whether the lookup
                // succeeded or not.
                dismissDialog();
                if (result != null
                        && result.error == SearchResult.ERRORNO.NO_ERROR) {
                    String strInfo = String.format("纬度：%f 经度：%f",
                            result.getLocation().latitude,
                            result.getLocation().longitude);
                    // The SDK result gives latitude and longitude; longitude goes to X and
                    // latitude to Y, matching getSlantDistance's use of stored coordinates.
                    addrMapX = result.getLocation().longitude;
                    addrMapY = result.getLocation().latitude;
                    LLog.d("", "onGetGeoCodeResult 经纬度=" + strInfo);

                    computeOrder(uploadMobile, Utils.getDeviceId(NewHighOrderDetailActivity.this), uid, orderType, viewItems,
                            addrMapX, addrMapY);
                } else {
                    // On a failed lookup every existing shop view is told the distance could not
                    // be computed, and the message is kept for the next submit tap. When no shop
                    // views exist yet, for example on the first failure before any calculation, a
                    // calculation is still sent with -1 coordinates so the screen gets prices.
                    Utils.toastError(NewHighOrderDetailActivity.this, "系统不能识别当前收货地址，请修改～");
                    errorTipWhenSubmit = "系统不能识别当前收货地址，请修改～";
                    if (shopsLayout != null)
                        for (int i = 0; i < shopsLayout.getChildCount(); i++) {
                            HighGradeTradeOrderInfoView view = (HighGradeTradeOrderInfoView) shopsLayout.getChildAt(i);
                            view.notifyViewComputingDistanceFailed();
                        }
                    if (shopsLayout != null && shopsLayout.getChildCount() == 0) {
                        computeOrder(uploadMobile, Utils.getDeviceId(NewHighOrderDetailActivity.this), uid, orderType, viewItems,
                                addrMapX, addrMapY);
                    }
                }
            }
        });
        getDistanceOrOrderDetail();
    }

    /**
     * Chooses the current address in this order: the account's default address if its address,
     * mobile and user name are all non-null; otherwise the last used address under the same test;
     * otherwise no address, and the input layout is shown. takeAddress keeps its previous value
     * when the account has no default address, so a formerly picked address can still win the
     * first test. The method only updates state and the UI; callers start any recalculation.
     */
    public void loginUserAddressRefresh() {
        userInfo = Utils.getUserLogin(this);
        if (userInfo.getDefaultAddress() != null) {
            takeAddress = userInfo.getDefaultAddress();
        }
        passedTakeAddress = Utils.getLastUsedAddress(2, this);
        if (takeAddress != null && takeAddress.getAddress() != null
                && takeAddress.getMobile() != null && takeAddress.getUserName() != null) {
            currentAddressShowStatus = AddressShowStatus.LoginRecord;
            switchTakeAddressUI(true, takeAddress);
            setTakeAddrSelectListener(1);
            uploadMobile = takeAddress.getMobile();
        } else if (passedTakeAddress != null
                && passedTakeAddress.getAddress() != null
                && passedTakeAddress.getMobile() != null &&
                passedTakeAddress.getUserName() != null) {
            currentAddressShowStatus = AddressShowStatus.LoginPassedRecord;
            switchTakeAddressUI(true, passedTakeAddress);
            setTakeAddrSelectListener(1);
            uploadMobile = passedTakeAddress.getMobile();
        } else {
            currentAddressShowStatus = AddressShowStatus.LoginNoneRecord;
            switchTakeAddressUI(false, takeAddress);
            setTakeAddrInputListener(1);
        }
    }

    /**
     * Starts either a coordinate lookup or a direct calculation. When no address is displayed,
     * coordinates are set to -1 first so the server receives no stale location from an earlier
     * address.
     */
    public void getDistanceOrOrderDetail() {
        if (isRequireComputeDistance()) {
            getSlantDistance();
        } else {
            addrMapX = -1;
            addrMapY = -1;
            computeOrder(uploadMobile, Utils.getDeviceId(this), Utils.getUserId(this), orderType, viewItems,
                    addrMapX, addrMapY);
            showDialog();
        }
    }

    /**
     * switchTakeAddressUI always sets the two layouts to opposite visibility, so after it has run
     * this is true exactly when an address is displayed.
     */
    public boolean isRequireComputeDistance() {
        return ll_InputLayout.getVisibility() != View.VISIBLE || ll_selectorLayout.getVisibility() == View.VISIBLE;
    }

    // Uses the stored coordinates of the address when present, otherwise geocodes it first.
    public void getSlantDistance() {
        // Stored coordinates count only when both latitude and longitude are greater than 0. For
        // example, an address with latitude 0 is geocoded from its city and address text instead,
        // and the geocoder listener in setOthers then sends the calculation.
        addrMapX = -1;
        addrMapY = -1;
        if (currentAddressShowStatus == AddressShowStatus.LoginPassedRecord) {
            if (passedTakeAddress != null && passedTakeAddress.getLatitude() > 0 && passedTakeAddress.getLongitude() > 0) {
                addrMapX = passedTakeAddress.getLongitude();
                addrMapY = passedTakeAddress.getLatitude();
                computeOrder(uploadMobile, Utils.getDeviceId(NewHighOrderDetailActivity.this), Utils.getUserId(NewHighOrderDetailActivity.this), orderType, viewItems,
                        addrMapX, addrMapY);
            } else {
                geoSearch.geocode(new GeoCodeOption().city(
                        passedTakeAddress.getCity()).address(
                        passedTakeAddress.getAddress()));
                LLog.d("getSlantDistance", "-passedAddress");
            }
        } else if (currentAddressShowStatus == AddressShowStatus.LoginRecord) {
            if (takeAddress != null && takeAddress.getLatitude() > 0 && takeAddress.getLongitude() > 0) {
                addrMapX = takeAddress.getLongitude();
                addrMapY = takeAddress.getLatitude();
                computeOrder(uploadMobile, Utils.getDeviceId(NewHighOrderDetailActivity.this), Utils.getUserId(NewHighOrderDetailActivity.this), orderType, viewItems,
                        addrMapX, addrMapY);
            } else {
                geoSearch.geocode(new GeoCodeOption().city(takeAddress.getCity())
                        .address(takeAddress.getAddress()));
                LLog.d("getSlantDistance", "-default address");
            }
        } else {
            dismissDialog();
            LLog.d("getSlantDistance", "-- none address");
        }
    }

    /**
     * Starts a route computation from the current address's city and text to the given
     * coordinates. For a status other than LoginRecord or LoginPassedRecord, computeStart is not
     * called and the thread is started without a pending search.
     */
    public void getWalkingDistance(double map_x, double map_y) {
        WalkDistanceThread thread = new WalkDistanceThread();
        if (currentAddressShowStatus == AddressShowStatus.LoginPassedRecord) {
            thread.computeStart(passedTakeAddress.getCity(),
                    passedTakeAddress.getAddress(), map_x, map_y);
        } else if (currentAddressShowStatus == AddressShowStatus.LoginRecord) {
            thread.computeStart(takeAddress.getCity(),
                    takeAddress.getAddress(), map_x, map_y);
        }
        thread.start();
    }

    /**
     * Chains two asynchronous map searches: a reverse geocode of the destination, then a walking
     * route from the start text. The distance is only logged. The searches report through the SDK
     * callbacks below, not through run(), and each instance releases its own search clients.
     */
    public class WalkDistanceThread extends Thread implements
            OnGetGeoCoderResultListener, OnGetRoutePlanResultListener {
        private String fromCity;
        private String fromAddress;
        private String toCity;
        private String toAddress;
        private double toMapX;
        private double toMapY;
        /**
         * Written only by the callbacks. run() loops only while it is true.
         */
        boolean excuteFinish = false;
        GeoCoder mSearch = null;
        RoutePlanSearch routeSearch = null;

        /**
         * Each instance owns its own geocoder and route planner and registers itself as their
         * listener. Both live until releaseSearch destroys them.
         */
        public WalkDistanceThread() {
            excuteFinish = false;
            mSearch = GeoCoder.newInstance();
            mSearch.setOnGetGeoCodeResultListener(this);
            routeSearch = RoutePlanSearch.newInstance();
            routeSearch.setOnGetRoutePlanResultListener(this);
        }

        // Reverse-geocodes the destination, then plans a walking route to it.
        public void computeStart(String startCity, String startAddress,
                                 double endMapX, double endMapY) {
            this.fromCity = startCity;
            this.fromAddress = startAddress;
            this.toMapX = endMapX;
            this.toMapY = endMapY;

            // LatLng takes latitude first, so endMapY, the latitude, comes before endMapX, the
            // longitude.
            mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(endMapY, endMapX)));
        }

        @Override
        public void run() {
            // The loop sleeps in 100 ms steps only while excuteFinish is true. It is false after
            // construction, so a freshly started thread returns at once.
            super.run();
            while (excuteFinish) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Only the reverse geocode is requested in this class. This forward-geocode callback logs
         * on success and sets excuteFinish on failure.
         */
        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {
            if (result != null
                    && result.error == SearchResult.ERRORNO.NO_ERROR) {
                String strInfo = String.format("纬度：%f 经度：%f",
                        result.getLocation().latitude,
                        result.getLocation().longitude);
                LLog.d("", "WalkDistanceThread 经纬度..." + strInfo);

            } else {
                excuteFinish = true;
            }
        }

        /**
         * Builds the destination text by joining district, street and street number with no
         * separator; for example, district "D", street "S" and number "9" give "DS9". The start
         * node comes from the text set in computeStart. A failed lookup releases both clients, so
         * no route search follows.
         */
        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            if (result != null
                    && result.error == SearchResult.ERRORNO.NO_ERROR) {
                toCity = result.getAddressDetail().city;
                toAddress = result.getAddressDetail().district
                        + result.getAddressDetail().street
                        + result.getAddressDetail().streetNumber;
                LLog.d(result.getAddress() + "....", "市："
                        + result.getAddressDetail().city + ",详细:"
                        + (result.getAddressDetail().district
                        + result.getAddressDetail().street + result.getAddressDetail().streetNumber));

                PlanNode stNode = PlanNode.withCityNameAndPlaceName(fromCity,
                        fromAddress);
                PlanNode enNode = PlanNode.withCityNameAndPlaceName(toCity,
                        toAddress);
                routeSearch
                        .walkingSearch(new WalkingRoutePlanOption().from(
                                stNode).to(enNode));

            } else {
                excuteFinish = false;
                releaseSearch();
            }

        }

        @Override
        public void onGetDrivingRouteResult(DrivingRouteResult result) {

        }

        @Override
        public void onGetTransitRouteResult(TransitRouteResult result) {

        }

        /**
         * Logs the distance of the first route line on success and releases both search clients
         * whatever the outcome, so each thread instance runs at most one route search.
         */
        @Override
        public void onGetWalkingRouteResult(WalkingRouteResult result) {
            if (result != null
                    && result.error == SearchResult.ERRORNO.NO_ERROR) {
                if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                    LLog.d(fromAddress + "-" + toAddress, "，距离为："
                            + result.getRouteLines()
                            .get(0).getDistance());
                }
            } else {
                LLog.d(fromAddress + "-" + toAddress, "步行路线未查到结果");
                excuteFinish = false;
            }
            releaseSearch();
        }

        /**
         * Nulls each client after destroying it, so a second call does nothing.
         */
        private void releaseSearch() {
            if (mSearch != null) {
                mSearch.destroy();
                mSearch = null;
            }
            if (routeSearch != null) {
                routeSearch.destroy();
                routeSearch = null;
            }
        }
    }

    /**
     * With hasAddr true, the selector shows the mobile, a hyphen and the user name on one line,
     * and the address followed by the street (or nothing when the street is null) on the other. A
     * null address leaves the old text in place. With hasAddr false, the address argument is
     * ignored and only the input layout is shown.
     */
    public void switchTakeAddressUI(boolean hasAddr, TakeAddress takeAddress) {
        if (hasAddr) {
            ll_InputLayout.setVisibility(View.GONE);
            ll_selectorLayout.setVisibility(View.VISIBLE);
            if (takeAddress != null) {
                tvSelectorCall.setText(takeAddress.getMobile() + "-"
                        + takeAddress.getUserName());
                tvSelectorAddr.setText(takeAddress.getAddress()
                        + (takeAddress.getStreet() == null ? "" : takeAddress
                        .getStreet()));
            }
        } else {
            ll_InputLayout.setVisibility(View.VISIBLE);
            ll_selectorLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Each call replaces the selector's click listener. Tag 1 opens the address picker with
     * operation "selectAddress" and belong 2, and its result comes back as
     * REQUESTCODE_RE_SELECT_ADDRESS. Tag 2 opens login for REQUESTCODE_HASADDR_LOGIN. Any other
     * tag leaves clicks without effect.
     */
    public void setTakeAddrSelectListener(final int selectTag) {
        ll_selectorLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectTag == 1) {
                    Intent intent = new Intent(
                            NewHighOrderDetailActivity.this,
                            TakeOverAddressActivity.class);
                    intent.putExtra("operation", "selectAddress");
                    intent.putExtra("belong", 2);
                    startActivityForResult(intent, REQUESTCODE_RE_SELECT_ADDRESS);
                } else if (selectTag == 2) {
                    Intent intent = new Intent(NewHighOrderDetailActivity.this, LoginNewsActivity.class);
                    startActivityForResult(intent, REQUESTCODE_HASADDR_LOGIN);
                }
            }
        });
    }

    /**
     * Same contract as setTakeAddrSelectListener, but for the empty-address input layout; the
     * login path reports as REQUESTCODE_NOADDR_LOGIN.
     */
    public void setTakeAddrInputListener(final int tag) {
        ll_InputLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tag == 1) {
                    Intent intent = new Intent(
                            NewHighOrderDetailActivity.this,
                            TakeOverAddressActivity.class);
                    intent.putExtra("operation", "selectAddress");
                    intent.putExtra("belong", 2);
                    startActivityForResult(intent, REQUESTCODE_RE_SELECT_ADDRESS);
                } else if (tag == 2) {
                    Intent intent = new Intent(NewHighOrderDetailActivity.this, LoginNewsActivity.class);
                    startActivityForResult(intent, REQUESTCODE_NOADDR_LOGIN);
                }
            }
        });
    }

    /**
     * Never returns null: a missing user or a null id both give "".
     */
    public String getUserId_2() {
        UserInfo info = Utils.getUserLogin(this);
        if (info == null)
            return "";
        else {
            if (info.getUserId() == null) {
                return "";
            } else {
                return info.getUserId();
            }
        }
    }

    /**
     * Builds and posts the create-order request. It stops early, with nothing sent and no dialog
     * shown, when the status has no address or when any shop view reports an unusable receiveFlag.
     * Region ids are filled in before the shops are checked. Coordinates come from the static
     * addrMapX/addrMapY and the payment type from isOnLineBuy.
     */
    public void orderBuilderRequest() {
        ZOrderGenEntity entity = new ZOrderGenEntity();
        TakeAddress tempaddress = null;
        if (currentAddressShowStatus == AddressShowStatus.LoginPassedRecord) {
            tempaddress = passedTakeAddress;
        } else if (currentAddressShowStatus == AddressShowStatus.LoginRecord) {
            tempaddress = takeAddress;
        } else {
            LLog.e(TAG, "收货地址获取出现异常，此时状态未登录或不存在可用收货地址");
            if (userInfo.getUserId() == null || userInfo.getUserId().equals("")) {
                LLog.e(TAG, "登录信息为空异常");
            } else {
                LLog.d(TAG, "currentAddressShowStatus="
                        + currentAddressShowStatus);
            }
            return;
        }
        // If any of the area, city or province ids is null or empty, Addressdata.TakeAddressGeneId
        // supplies a replacement address object, and that object is used from here on.
        if (tempaddress.getTakeAreaId() == null
                || tempaddress.getTakeAreaId().equals("")
                || tempaddress.getTakeCityId() == null
                || tempaddress.getTakeCityId().equals("")
                || tempaddress.getTakeProviceId() == null
                || tempaddress.getTakeProviceId().equals("")) {
            Addressdata addData = new Addressdata();
            tempaddress = addData.TakeAddressGeneId(this, tempaddress);
        }

        ArrayList<ZOrderList> zCafeteriaList = new ArrayList<>();
        // Every shop must pass: receiveFlag 0 stops with the unrecognized-address message and 2
        // with the shop name and an out-of-range message. For example, with two shops flagged 1
        // and 2, the whole order is rejected at the second shop even though the first was fine.
        // Since optInt gives 0 for a missing key, a response without receiveFlag also blocks
        // submission.
        for (int i = 0; i < shopsLayout.getChildCount(); i++) {
            HighGradeTradeOrderInfoView view = (HighGradeTradeOrderInfoView) shopsLayout.getChildAt(i);
            if (view.getData().receiveFlag == 0) {
                Utils.toastError(NewHighOrderDetailActivity.this, "系统不能识别当前收货地址，请修改～");
                errorTipWhenSubmit = "系统不能识别当前收货地址，请修改～";
                return;
            } else if (view.getData().receiveFlag == 2) {
                Utils.toastError(NewHighOrderDetailActivity.this, view.getData().cafeteriaName + "超出配送距离");
                errorTipWhenSubmit = view.getData().cafeteriaName + "超出配送距离";
                return;
            } else {
                zCafeteriaList.add(view.getData());
            }
        }
        // The dialog opens only after every early return has been passed, so a rejected submit
        // leaves no dialog on screen.
        showDialog();

        // Takes the people count shown in messkit_tv, which dinnerNumberCallback sets, or the
        // layout's initial text if nothing was picked.
        entity.peopleNum = messkit_tv.getText().toString() == null ? ""
                : messkit_tv.getText().toString();

        entity.userId = Utils.getUserId(NewHighOrderDetailActivity.this);

        entity.userName = tempaddress.getUserName();
        entity.mobile = tempaddress.getMobile();
        entity.areaId = tempaddress.getTakeAreaId();
        entity.cityId = tempaddress.getTakeCityId();
        entity.provinceId = tempaddress.getTakeProviceId();
        entity.address = tempaddress.getAddress();
        entity.street = tempaddress.getStreet() == null ? "" : tempaddress
                .getStreet();
        entity.overType = "1";
        entity.deviceId = Utils.getDeviceId(NewHighOrderDetailActivity.this);
        entity.version = Utils.getVersion(NewHighOrderDetailActivity.this);
        // Derived from isOnLineBuy rather than copied from the orderType field; both are switched
        // together in onClick and initView.
        entity.orderType = isOnLineBuy ? "1" : "0";
        entity.mapx = addrMapX;
        entity.mapy = addrMapY;
        // invoiceInfo is null when no invoice was chosen or when the user picked type -1.
        entity.info = invoiceInfo;
        entity.zCafeteriaList = zCafeteriaList;

        try {
            ZApplication.useHttp(this, HttpRequesterUtil.getZOrderGenerate(entity),
                    "http://www.order-service.example/theOrder/createOrder",
                    new HttpResponseHandler("http://www.order-service.example/theOrder/createOrder", this, this));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves the current address the same way as orderBuilderRequest and hands its full text,
     * address plus street, to the presenter's confirmation dialog. What follows that confirmation
     * is decided by the presenter.
     */
    public void requestTheOrderParams_DDSC() {
        TakeAddress tempaddress = null;
        if (currentAddressShowStatus == AddressShowStatus.LoginPassedRecord) {
            tempaddress = passedTakeAddress;
        } else if (currentAddressShowStatus == AddressShowStatus.LoginRecord) {
            tempaddress = takeAddress;
        } else {
            LLog.e(TAG, "收货地址获取出现异常，此时状态未登录或不存在可用收货地址");
            if (userInfo.getUserId() == null || userInfo.getUserId().equals("")) {
                LLog.e(TAG, "登录信息为空异常");
            } else {
                LLog.d(TAG, "currentAddressShowStatus="
                        + currentAddressShowStatus);
            }
            return;
        }
        presenter.showConfirmAddressDialog(tempaddress.getAddress() + (tempaddress.getStreet() == null ? "" : tempaddress.getStreet()));
    }

    /**
     * The payment toggles only act on a change. Switching sets the flag, orderType and button
     * images, blanks the total, and recalculates, because the server prices each payment type
     * separately. Tapping the option already selected returns at once without a request.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_room_now:
            case R.id.online_pay_layout:
                if (orderType == null || orderType == "1") {
                    return;
                } else {
                    btn_room_now.setBackgroundResource(R.drawable.takeout_theorderdetails_choos_btn_select);
                    btn_room_over
                            .setBackgroundResource(R.drawable.takeout_theorderdetails_choos_btn_mormal);
                    isOnLineBuy = true;
                    orderType = "1";
                    tv_newPrice.setText("");
                    computeOrder(uploadMobile, Utils.getDeviceId(NewHighOrderDetailActivity.this),
                            Utils.getUserId(NewHighOrderDetailActivity.this), orderType, viewItems, addrMapX,
                            addrMapY);
                }
                break;
            case R.id.btn_room_over:
            case R.id.pay_after_food_received:
                if (orderType == null || orderType == "0") {
                    return;
                } else {
                    btn_room_now.setBackgroundResource(R.drawable.takeout_theorderdetails_choos_btn_mormal);
                    btn_room_over
                            .setBackgroundResource(R.drawable.takeout_theorderdetails_choos_btn_select);
                    isOnLineBuy = false;
                    orderType = "0";
                    tv_newPrice.setText("");
                    computeOrder(uploadMobile, Utils.getDeviceId(NewHighOrderDetailActivity.this),
                            Utils.getUserId(NewHighOrderDetailActivity.this), orderType, viewItems, addrMapX,
                            addrMapY);
                }

                break;
            case R.id.ibtn_orderBack:
                finish();
                break;
            case R.id.btn_submit:
                // Debounces submit: a tap within 1000 ms of the last accepted tap is ignored. For
                // example, taps at 5000 ms and 5800 ms give one attempt, and a third tap at 6100
                // ms is accepted. lastClick starts at 0, so the first tap always passes.
                if (System.currentTimeMillis() - lastClick <= 1000) {
                    LLog.d("OrderDetailActivity", "点的太快了，");
                    return;
                }
                lastClick = System.currentTimeMillis();

                // Checks run in a fixed order: stock, network, a successful calculation, a
                // displayed address, then login. Each failure returns before any request.
                if (isStock) {
                    Utils.toastError(this, "红色菜品库存不足，请查看");
                    errorTipWhenSubmit = "红色菜品库存不足，请查看";
                    return;
                }

                if (!Utils.isConn(NewHighOrderDetailActivity.this)) {
                    Utils.toastError(this, "网络连接异常,请检查网络连接");
                    return;
                }

                if (!isGetOrderDetailSuccess) {
                    if (errorTipWhenSubmit == null
                            || errorTipWhenSubmit.equals("")) {
                        Utils.toastError(this, "订单相关信息请求失败");
                    } else {
                        Utils.toastError(this, errorTipWhenSubmit);
                    }
                    return;
                } else {
                    // Input layout visible and selector hidden means no address is shown. A user
                    // with a non-null id is asked to add one, and anyone else is sent to login
                    // with REQUESTCODE_LOGIN.
                    if (ll_InputLayout.getVisibility() == View.VISIBLE
                            && ll_selectorLayout.getVisibility() != View.VISIBLE) {
                        UserInfo userInfo = Utils.getUserLogin(this);
                        if (userInfo != null && userInfo.getUserId() != null) {
                            Utils.toastError(this, "您尚未添加收货地址，请添加");
                            errorTipWhenSubmit = "您尚未添加收货地址，请添加";
                        } else {
                            Intent loginintent = new Intent(this, LoginNewsActivity.class);
                            startActivityForResult(loginintent, REQUESTCODE_LOGIN);
                        }
                    } else {
                        // Only the last-used address waits for computeOrderDone; until it is set,
                        // a tap here only logs. A default or picked address (LoginRecord) goes
                        // straight to confirmation. Other statuses with an address shown do
                        // nothing.
                        if (currentAddressShowStatus == AddressShowStatus.LoginPassedRecord) {
                            UserInfo userInfo = Utils.getUserLogin(this);
                            if (userInfo != null && userInfo.getUserId() != null) {
                                if (!computeOrderDone) {
                                    LLog.d("", "订单计算未完成");

                                } else {
                                    requestTheOrderParams_DDSC();
                                }
                            } else {
                                Intent loginintent = new Intent(this, LoginNewsActivity.class);
                                startActivityForResult(loginintent, REQUESTCODE_LOGIN);
                            }

                        } else if (currentAddressShowStatus == AddressShowStatus.LoginRecord) {
                            UserInfo userInfo = Utils.getUserLogin(this);
                            if (userInfo != null && userInfo.getUserId() != null) {
                                requestTheOrderParams_DDSC();
                            } else {
                                Intent loginintent = new Intent(this, LoginNewsActivity.class);
                                startActivityForResult(loginintent, REQUESTCODE_LOGIN);
                            }
                        }
                    }
                }
                break;

            case R.id.bill_layout:
                Intent billIntent = new Intent(this, InvoiceInfoActivity.class);
                startActivityForResult(billIntent, REQUESTCODE_BILL_INVOICE);
                break;
            // The picker is created once with this activity as its listener and reused. Each tap
            // shows it with the current messkitList.
            case R.id.messkit_layout:
                if (messkitList == null || messkitList.size() == 0)
                    return;
                if (dinnerPersonDialog == null) {
                    dinnerPersonDialog = new DinnerPersonNumberPickerDialog(this);
                    dinnerPersonDialog.setCancelable(true);
                    dinnerPersonDialog.setLinstener(this);
                }
                dinnerPersonDialog.showDialogForTiems(messkitList);
                break;

            default:
                break;
        }
    }

    /**
     * Time in milliseconds of the last submit tap that passed the debounce.
     */
    long lastClick;

    /**
     * Sends the mobile to the "1504" action; onSuccess answers result 1503 by opening mobile
     * validation and result 1504 by moving on to requestTheOrderParams_DDSC. The dialog is shown
     * after the send even if building the request threw.
     */
    public void requestTheOrderParams_DDYZMPD(String mobile) {
        try {
            ZApplication.useHttp(this, HttpRequesterUtil.requestTheOrderParams_DDYZMPD(mobile),
                    "http://www.order-service.example/theOrder/1504",
                    new HttpResponseHandler("http://www.order-service.example/theOrder/1504", this, this));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showDialog();
    }

    /**
     * Only the activity's geocoder is destroyed here; each WalkDistanceThread releases its own
     * clients.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (geoSearch != null) {
            geoSearch.destroy();
        }
    }

    /**
     * Only RESULT_OK and RESULT_CANCELED are handled. Most OK branches read extras from data
     * without a null check, so the child screens are expected to return an Intent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LLog.d(TAG, "onActivityResult");
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUESTCODE_REMARK) {
                // Remarks are routed to the shop view whose tag equals the returned cafeteriaId;
                // an unknown id is ignored.
                String content = data.getStringExtra("content");
                String cafeteriaId = data.getStringExtra("cafeteriaId");
                if (cafeteriaId != null && !cafeteriaId.equals("")) {
                    HighGradeTradeOrderInfoView view = (HighGradeTradeOrderInfoView) shopsLayout
                            .findViewWithTag(cafeteriaId);
                    if (view != null)
                        view.setTasteText(content);
                }
            } else if (requestCode == REQUESTCODE_MOBILE_VALIDATE) {
                LLog.d(TAG, "requestCode == REQUESTCODE_MOBILE_VALIDATE");
                // isMobileValideSucceed is set whenever data is present, even when no mobile came
                // back, while the map only records a non-empty mobile.
                if (data != null) {
                    String mobile = data.getStringExtra("phone");
                    if (mobile != null && !mobile.equals("")) {
                        mobileValidateMap.put(mobile, true);
                        LLog.d(TAG, "requestCode == mobile ===" + mobile);
                    }
                    isMobileValideSucceed = true;
                }
            } else if (requestCode == REQUESTCODE_LOGIN) {
                // Only re-resolves the address and its UI after login; no new calculation is
                // started here.
                loginUserAddressRefresh();
            } else if (requestCode == REQUESTCODE_RE_SELECT_ADDRESS) {
                // A picked address always becomes the current LoginRecord address, replacing any
                // last-used choice. getDistanceOrOrderDetail then recalculates, geocoding first if
                // the address has no stored coordinates.
                usingPassedTakeAddress = false;
                TakeAddress ontakeAddress = (TakeAddress) data
                        .getSerializableExtra("takeAddress");
                takeAddress = ontakeAddress;
                switchTakeAddressUI(true, takeAddress);
                setTakeAddrSelectListener(1);
                currentAddressShowStatus = AddressShowStatus.LoginRecord;
                uploadMobile = takeAddress.getMobile();
                getDistanceOrOrderDetail();
            } else if (requestCode == REQUESTCODE_ADD_ADDRESS) {
                // Same as a picked address, but the user info is reloaded first.
                usingPassedTakeAddress = false;
                TakeAddress ontakeAddress = (TakeAddress) data
                        .getSerializableExtra("takeAddress");

                userInfo = Utils.getUserLogin(this);
                takeAddress = ontakeAddress;

                switchTakeAddressUI(true, takeAddress);
                uploadMobile = takeAddress.getMobile();
                setTakeAddrSelectListener(1);
                currentAddressShowStatus = AddressShowStatus.LoginRecord;
                getDistanceOrOrderDetail();
            } else if (requestCode == REQUESTCODE_HASADDR_LOGIN
                    || requestCode == REQUESTCODE_NOADDR_LOGIN) {
            } else if (requestCode == 18) {
                // The payment screen (request 18) finished with OK, so the order list is opened
                // and this screen closes.
                Intent intent = new Intent(this, HighGradeParentActivity.class);
                intent.putExtra("checkedActivityExtra", "order-list");
                startActivity(intent);
                finish();
            } else if (requestCode == REQUESTCODE_BILL_INVOICE) {
                // Type 0 shows the title and type 1 the company name, each followed by a suffix
                // chosen by billForm, where 0 selects one suffix and any other value the other.
                // Type -1 drops invoiceInfo, so the created order carries no invoice. Any other
                // type keeps invoiceInfo but leaves the label unchanged.
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    invoiceInfo = (InvoiceInfo) bundle
                            .getSerializable("invoiceInfo");
                    if (invoiceInfo != null) {
                        int type = invoiceInfo.type;
                        if (type == 0) {
                            String showText = invoiceInfo.title == null ? ""
                                    : invoiceInfo.title;
                            showText += (invoiceInfo.billForm == 0 ? "-明细"
                                    : "-餐费");
                            tv_fp.setText(showText);
                        } else if (type == 1) {
                            String showText = invoiceInfo.companyName == null ? ""
                                    : invoiceInfo.companyName;
                            showText += (invoiceInfo.billForm == 0 ? "-明细"
                                    : "-餐费");
                            tv_fp.setText(showText);

                        } else if (type == -1) {
                            invoiceInfo = null;
                            tv_fp.setText("不开发票");
                        }
                    }
                }
            } else if (requestCode == REQUESTCODE_COUPONS) {
                // Selected coupons go both to the shop view and to every cart item of that shop,
                // so the recalculation that follows sends them. An empty shopId returns before
                // recalculating, while a null data still recalculates with the unchanged items.
                if (resultCode == RESULT_OK) {

                    if (data != null) {
                        String shopId = data.getStringExtra("shopId");
                        if (shopId == null || shopId.equals("")) {
                            return;
                        }
                        HighGradeTradeOrderInfoView view = (HighGradeTradeOrderInfoView) shopsLayout
                                .findViewWithTag(shopId);
                        if (view != null) {
                            ArrayList<Coupons> selectedCoupons = data.getParcelableArrayListExtra("selectedCoupons");
                            view.setCouponInfo(selectedCoupons);
                            if (viewItems != null && viewItems.size() > 0) {
                                for (ShoppingCarItem item : viewItems) {
                                    if (item.getCafeteriaId().equals(shopId)) {
                                        item.setSelectedCoupons(selectedCoupons);
                                    }
                                }
                            }
                        }
                    }
                    showDialog();
                    computeOrder(uploadMobile, Utils.getDeviceId(this), Utils.getUserId(this), orderType,
                            viewItems, addrMapX, addrMapY);
                }
            } else if (requestCode == REQUESTCODE_SHOPCOUPONS) {
                // Mirrors the platform coupon branch for shop coupons, using the
                // "selectedshopCoupons" extra and the shop-coupon setters.
                if (resultCode == RESULT_OK) {

                    if (data != null) {
                        String shopId = data.getStringExtra("shopId");
                        if (shopId == null || shopId.equals("")) {
                            return;
                        }
                        HighGradeTradeOrderInfoView view = (HighGradeTradeOrderInfoView) shopsLayout
                                .findViewWithTag(shopId);
                        if (view != null) {
                            ArrayList<Coupons> selectedshopCoupons = data.getParcelableArrayListExtra("selectedshopCoupons");
                            view.setshopCouponInfo(selectedshopCoupons);
                            if (viewItems != null && viewItems.size() > 0) {
                                for (ShoppingCarItem item : viewItems) {
                                    if (item.getCafeteriaId().equals(shopId)) {
                                        item.setSelectedshopCoupons(selectedshopCoupons);
                                    }
                                }
                            }
                        }
                    }
                    showDialog();
                    computeOrder(uploadMobile, Utils.getDeviceId(this), Utils.getUserId(this), orderType,
                            viewItems, addrMapX, addrMapY);
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            if (requestCode == 18) {
                if (oneMoreOrder == 1) {
                }
            } else if (requestCode == REQUESTCODE_RE_SELECT_ADDRESS) {
                if (takeAddress == null) {
                    takeAddress = null;
                    passedTakeAddress = null;
                    loginUserAddressRefresh();
                }
                getDistanceOrOrderDetail();
            }
        }
    }



    /**
     * Only closes the dialog. Flags such as computeOrderDone and isGetOrderDetailSuccess keep
     * their values, so after a failed calculation a last-used address cannot be submitted until a
     * later calculation answers.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable arg2,
                          String action) {
        dismissDialog();
    }

    /**
     * Parses one calculation response into a single ZOrderList and the screen totals. Totals and
     * isStock are reset first, so values from an earlier response never carry over. optDouble
     * yields NaN, optInt 0 and optString "" for missing keys, and those values flow into the order
     * unchanged.
     */
    public void optComputeOrderInfos(JSONObject response) {
        Log.e("135", "response = " + response);

        allPackprice = 0;
        allBoxprice = 0;
        allDprice = 0;
        allfullFavPrice = 0;
        isStock = false;

        if (response != null) {
            sumCostPrice = response.optDouble("costPrice");
            sumPrice = response.optDouble("price");
            int dpriceDisplay = response.optInt("dpriceDisplay");

            menuCount = response.optString("menuCount");
            if (orderLists == null) {
                orderLists = new ArrayList<ZOrderList>();
            } else {
                orderLists.clear();
            }

            ZOrderList order = new ZOrderList();
            order.maxCouponsPrice = response.optDouble("maxCouponsPrice");
            order.costPrice = response.optDouble("costPrice");
            order.sPrice = response.optDouble("sPrice");
            order.price = response.optDouble("price");
            order.packPrice = response.optDouble("packPrice");
            order.cafeteriaId = response.optString("cafeteriaId");
            order.menuCount = response.optString("menuCount");
            order.cafeteriaName = response.optString("cafeteriaName");
            order.boxPrice = response.optDouble("boxPrice");
            order.dPrice = response.optDouble("dPrice");
            order.deliveryDiscount = response.optString("deliveryDiscount");
            order.mapX = response.optDouble("longitude");
            order.mapY = response.optDouble("latitude");
            order.receiveFlag = response.optInt("receiveFlag");
            order.originDprice = response.optDouble("originDprice");
            order.freeDprice = response.optDouble("freeDprice");
            order.dpriceDisplay = dpriceDisplay;


            // With the single parsed order, the totals equal that order's values. For example,
            // packPrice 2.0 and boxPrice 1.5 give allPackprice 2.0 and allBoxprice 1.5. allDprice
            // is assigned rather than summed.
            allPackprice += order.packPrice;
            allDprice = order.dPrice;
            allBoxprice += order.boxPrice;

            order.isVip = response.optInt("isVip");
            order.vipFreeDprice = response.optDouble("vipFreeDprice");
            order.belong = response.optString("belong");
            Log.e("156", "belong = " + order.belong);

            // Taste options are the dictName fields in response order. An absent or empty array
            // leaves dictTasteList null.
            JSONArray dictTasteListArray = response.optJSONArray("dictTasteList");
            if (dictTasteListArray != null && dictTasteListArray.length() > 0) {
                ArrayList<String> taste = new ArrayList<String>();
                for (int j = 0; j < dictTasteListArray.length(); j++) {
                    JSONObject tasteObject = dictTasteListArray.optJSONObject(j);
                    taste.add(tasteObject.optString("dictName"));
                }
                order.dictTasteList = taste;
            }
            JSONArray dictBtimeListArray = response.optJSONArray("dictBtimeList");
            if (dictBtimeListArray != null && dictBtimeListArray.length() > 0) {
                ArrayList<String> time = new ArrayList<String>();
                for (int j = 0; j < dictBtimeListArray.length(); j++) {
                    time.add(dictBtimeListArray.optJSONObject(j).optString("requireTime"));
                }
                order.dictBtimeList = time;
            }

            // The people-count options are replaced only when the response has a non-empty list.
            // An absent or empty array keeps the options from the previous response.
            JSONArray peopleNumListArray = response.optJSONArray("peopleNumList");
            if (peopleNumListArray != null && peopleNumListArray.length() > 0) {
                if (messkitList == null) {
                    messkitList = new ArrayList<String>();
                } else {
                    messkitList.clear();
                }
                for (int k = 0; k < peopleNumListArray.length(); k++) {
                    String pObj = peopleNumListArray.optString(k);
                    messkitList.add(pObj);
                }
            }


            JSONArray menuListArray = response.optJSONArray("menuList");
            if (menuListArray != null && menuListArray.length() > 0) {
                ArrayList<ZShoppingCart> carts = new ArrayList<ZShoppingCart>();
                for (int j = 0; j < menuListArray.length(); j++) {
                    List<Sku> skuList = new ArrayList<Sku>();

                    JSONObject cartObject = menuListArray.optJSONObject(j);

                    ZShoppingCart cart = new ZShoppingCart();
                    cart.setPrice(cartObject.optDouble("menuPrice"));
                    cart.setCount(cartObject.optInt("count"));
                    cart.setMenuName(cartObject.optString("title"));
                    cart.setIsCombo(cartObject.optString("isCombo"));
                    cart.setStockSum(cartObject.optInt("total"));
                    cart.setMenuId(cartObject.optString("menuId"));
                    cart.setBoxPrice(cartObject.optDouble("boxPrice"));
                    cart.setMenuImg(cartObject.optString("menuImg"));
                    cart.setSummary(cartObject.optString("summary"));
                    // Compares ZShoppingCart.getNumber() with the stock total from "total". Any
                    // single line over stock sets isStock and blocks submit.
                    if (cart.getNumber() > cart.getStockSum())
                        isStock = true;
                    JSONArray skuListArray = cartObject.optJSONArray("skuList");
                    // Null sku entries are skipped, and the sku list is set only when the response
                    // has a skuList array.
                    if (skuListArray != null) {
                        for (int skuIndex = 0; skuIndex < skuListArray.length(); skuIndex++) {
                            JSONObject skuObject = skuListArray
                                    .optJSONObject(skuIndex);
                            Sku sku = new Sku();
                            if (skuObject != null) {
                                sku.setIsPriceItem(skuObject
                                        .optString("isPriceItem"));
                                sku.setOptionId(skuObject.optString("optionId"));
                                sku.setOptionName(skuObject
                                        .optString("optionName"));
                                sku.setSkuId(skuObject.optString("skuId"));
                                sku.setSkuName(skuObject.optString("skuName"));
                                skuList.add(sku);
                            }
                        }
                        cart.setSkuList(skuList);
                    }
                    carts.add(cart);
                }

                order.menuList = carts;
            }
            JSONArray activeInfoArray = response.optJSONArray("activeInfo");
            if (activeInfoArray != null && activeInfoArray.length() > 0) {
                ArrayList<ActiveInfo> infos = new ArrayList<ActiveInfo>();
                for (int j = 0; j < activeInfoArray.length(); j++) {
                    JSONObject activeInfo = activeInfoArray.optJSONObject(j);
                    ActiveInfo info = new ActiveInfo();
                    info.cutPrice = activeInfo.optDouble("cutPrice");
                    info.subtractId = activeInfo.optString("subtractId");
                    info.subtractName = activeInfo.optString("subtractName");
                    info.fullPrice = activeInfo.optDouble("fullPrice");
                    info.isSpecial = activeInfo.optString("isSpecial");
                    // Every promotion's cutPrice is added to the full-discount total; for example,
                    // cuts of 5 and 3 show as 8.
                    allfullFavPrice += info.cutPrice;
                    infos.add(info);
                }
                order.activeInfos = infos;
            }
            // Platform coupons go to couponsList and the spCouponsAvailable array to
            // shopCouponsList. Both are built with the same field mapping.
            JSONArray couponsAvailable = response
                    .optJSONArray("couponsAvailable");
            if (couponsAvailable != null && couponsAvailable.length() > 0) {
                ArrayList<Coupons> couponList = new ArrayList<Coupons>();
                for (int k = 0; k < couponsAvailable.length(); k++) {
                    JSONObject object = couponsAvailable.optJSONObject(k);
                    Coupons coupons = new Coupons();
                    coupons.setCouponsId(object.optString("couponsId"));
                    coupons.setMincharge(object.optInt("mincharge"));
                    coupons.setFacevalue(object.optDouble("facevalue"));
                    coupons.setIsact(object.optInt("isact"));
                    coupons.setCouponsNo(object.optString("couponsNo"));
                    coupons.setBeginTime(object.optString("beginTime"));
                    coupons.setType(object.optInt("type"));
                    coupons.setEndTime(object.optString("endTime"));
                    coupons.setCouponsName(object.optString("couponsName"));
                    coupons.setStatus(object.optInt("status"));
                    coupons.setOverlay(object.optInt("isOverLay"));
                    coupons.setBelong(object.optString("belong")+ "");
                    coupons.setLogo(object.optString("logo"));
                    coupons.setName(object.optString("salename"));
                    couponList.add(coupons);
                }
                order.couponsList = couponList;
            }


            JSONArray spcouponsAvailable = response
                    .optJSONArray("spCouponsAvailable");
            if (spcouponsAvailable != null && spcouponsAvailable.length() > 0) {
                ArrayList<Coupons> couponList = new ArrayList<Coupons>();
                for (int k = 0; k < spcouponsAvailable.length(); k++) {
                    JSONObject object = spcouponsAvailable.optJSONObject(k);
                    Coupons coupons = new Coupons();
                    coupons.setCouponsId(object.optString("couponsId"));
                    coupons.setMincharge(object.optInt("mincharge"));
                    coupons.setFacevalue(object.optDouble("facevalue"));
                    coupons.setIsact(object.optInt("isact"));
                    coupons.setCouponsNo(object.optString("couponsNo"));
                    coupons.setBeginTime(object.optString("beginTime"));
                    coupons.setType(object.optInt("type"));
                    coupons.setEndTime(object.optString("endTime"));
                    coupons.setCouponsName(object.optString("couponsName"));
                    coupons.setStatus(object.optInt("status"));
                    coupons.setOverlay(object.optInt("isOverLay"));
                    coupons.setBelong(object.optString("belong"));
                    coupons.setLogo(object.optString("logo"));
                    coupons.setName(object.optString("salename"));
                    couponList.add(coupons);
                }
                order.shopCouponsList = couponList;
            }


            // Selected ids from "couponsList" are matched against the couponsList just parsed;
            // each match is flagged selected and collected. Several entries with the same id would
            // add that coupon more than once.
            JSONArray selectedCouponArray = response.optJSONArray("couponsList");
            if (order.selectedCoupons == null)
                order.selectedCoupons = new ArrayList<Coupons>();
            order.selectedCoupons.clear();
            if (selectedCouponArray != null && selectedCouponArray.length() > 0) {
                for (int index = 0; index < selectedCouponArray.length(); index++) {
                    JSONObject object = selectedCouponArray.optJSONObject(index);
                    String couponIds = object.optString("couponsId");
                    for (Coupons forCoupons : order.couponsList) {
                        if (couponIds != null && couponIds.equals(forCoupons.getCouponsId())) {
                            forCoupons.setSelected(1);
                            order.selectedCoupons.add(forCoupons);
                        }
                    }
                }
            }



            // Same matching for shop coupons: ids from "shopCouponsList" are looked up in
            // shopCouponsList parsed above.
            JSONArray selectedshopCouponArray = response.optJSONArray("shopCouponsList");
            if (order.selectedshopCoupons == null)
                order.selectedshopCoupons = new ArrayList<Coupons>();
            order.selectedshopCoupons.clear();
            if (selectedshopCouponArray != null && selectedshopCouponArray.length() > 0) {
                for (int index = 0; index < selectedshopCouponArray.length(); index++) {
                    JSONObject object = selectedshopCouponArray.optJSONObject(index);
                    String couponIds = object.optString("couponsId");
                    for (Coupons forCoupons : order.shopCouponsList) {
                        if (couponIds != null && couponIds.equals(forCoupons.getCouponsId())) {
                            forCoupons.setSelected(1);
                            order.selectedshopCoupons.add(forCoupons);
                        }
                    }
                }
            }
            orderLists.add(order);

            // A coupon selected for one shop is hidden from the other shops' lists.
            ArrayList<String> allSelectedCouponsIdList = new ArrayList<>();

            // First gathers every selected id across orders. Then orders with no selection lose
            // all those coupons from their lists, and orders with a selection keep their own. For
            // example, if shop A selected c1 and shop B selected nothing, B's list loses c1 while
            // A's keeps it.
            for (ZOrderList mOrder : orderLists) {
                if (mOrder.selectedCoupons != null && mOrder.selectedCoupons.size() > 0) {
                    for (Coupons coupons : mOrder.selectedCoupons) {
                        allSelectedCouponsIdList.add(coupons.getCouponsId());
                    }
                }
            }
            if (allSelectedCouponsIdList.size() > 0) {
                for (ZOrderList mOrder : orderLists) {
                    if (mOrder.selectedCoupons == null || mOrder.selectedCoupons.size() == 0) {
                        Iterator<Coupons> iterator = mOrder.couponsList.iterator();
                        while (iterator.hasNext()) {
                            Coupons next = iterator.next();
                            if (allSelectedCouponsIdList.contains(next.getCouponsId())) {
                                iterator.remove();
                            }
                        }

                    } else {
                        Iterator<Coupons> iterator = mOrder.couponsList.iterator();
                        ArrayList<String> currentCafeSelectedCouponsIdList = new ArrayList<>();
                        for (Coupons coupons : mOrder.selectedCoupons) {
                            currentCafeSelectedCouponsIdList.add(coupons.getCouponsId());
                        }
                        while (iterator.hasNext()) {
                            Coupons next = iterator.next();
                            if (allSelectedCouponsIdList.contains(next.getCouponsId()) && !currentCafeSelectedCouponsIdList.contains(next.getCouponsId())) {
                                iterator.remove();
                            }
                        }
                    }
                }
            }


            // Same exclusion pass for shop coupons, using selectedshopCoupons and shopCouponsList.
            ArrayList<String> allSelectedshopCouponsIdList = new ArrayList<>();

            for (ZOrderList mOrder : orderLists) {
                if (mOrder.selectedshopCoupons != null && mOrder.selectedshopCoupons.size() > 0) {
                    for (Coupons coupons : mOrder.selectedshopCoupons) {
                        allSelectedshopCouponsIdList.add(coupons.getCouponsId());
                    }
                }
            }
            if (allSelectedshopCouponsIdList.size() > 0) {
                for (ZOrderList mOrder : orderLists) {
                    if (mOrder.selectedshopCoupons == null || mOrder.selectedshopCoupons.size() == 0) {
                        Iterator<Coupons> iterator = mOrder.shopCouponsList.iterator();
                        while (iterator.hasNext()) {
                            Coupons next = iterator.next();
                            if (allSelectedshopCouponsIdList.contains(next.getCouponsId())) {
                                iterator.remove();
                            }
                        }

                    } else {
                        Iterator<Coupons> iterator = mOrder.shopCouponsList.iterator();
                        ArrayList<String> currentCafeSelectedshopCouponsIdList = new ArrayList<>();
                        for (Coupons coupons : mOrder.selectedshopCoupons) {
                            currentCafeSelectedshopCouponsIdList.add(coupons.getCouponsId());
                        }
                        while (iterator.hasNext()) {
                            Coupons next = iterator.next();
                            if (allSelectedshopCouponsIdList.contains(next.getCouponsId()) && !currentCafeSelectedshopCouponsIdList.contains(next.getCouponsId())) {
                                iterator.remove();
                            }
                        }
                    }
                }
            }

        }

    }

    /**
     * Closes the dialog, then routes on the action string set when each request was sent. An
     * action matching none of the three endpoints is ignored.
     */
    @Override
    public void onSuccess(int statusCode, Header[] headers,
                          JSONObject response, int result, String action) {

        LLog.d("NewHighOrderDetailActivity--", "" + response.toString());

        dismissDialog();
        if (action.equals("http://www.order-service.example/theOrder/orderCalculate")) {
            // Set before the result is checked, so an error response also ends the wait in the
            // submit check.
            computeOrderDone = true;

            // Result 1500 is the only calculation result treated as success. Any other result
            // shows and stores the server's error text.
            if (response.optString("result").equals("1500")) {
                isGetOrderDetailSuccess = true;
                optComputeOrderInfos(response);

                tv_roomMoney.setText("配送费： +￥" + Utils.getFormatMoney(allDprice));
                tv_full_favorable.setText("满减优惠： -￥" + Utils.getFormatMoney(allfullFavPrice));
                tv_boxMoney.setText("餐盒费： +￥" + Utils.getFormatMoney(allBoxprice));
                tv_packMoney.setText("打包费： +￥" + Utils.getFormatMoney(allPackprice));
                tv_newPrice.setText("共¥" + Utils.getFormatMoney(sumPrice));

                // The first successful response creates one view per parsed order. Later responses
                // only refresh views found by a tag equal to the order's cafeteriaId, and orders
                // with no such view are skipped.
                if (orderLists != null && orderLists.size() > 0) {
                    if (shopsLayout.getChildCount() <= 0) {
                        for (ZOrderList order : orderLists) {
                            HighGradeTradeOrderInfoView view = new HighGradeTradeOrderInfoView(this);
                            view.setData(order);
                            view.setListener(this, this);
                            shopsLayout.addView(view);
                        }
                    } else {
                        for (ZOrderList order : orderLists) {
                            HighGradeTradeOrderInfoView view = (HighGradeTradeOrderInfoView) shopsLayout
                                    .findViewWithTag(order.cafeteriaId);
                            if (view != null) {
                                view.setData(order, "refresh");
                                view.setListener(this, this);
                            }
                        }
                    }
                }
            } else {
                isGetOrderDetailSuccess = false;
                Utils.toastError(this, response.optString("error"));
                errorTipWhenSubmit = response.optString("error").trim().toString();
            }
        } else if (action.equals("http://www.order-service.example/theOrder/1504")) {
            LLog.e("", "theOrder/1504theOrder/1504theOrder/1504theOrder/1504");
            String resultString = response.optString("result");
            if (resultString != null && resultString.equals("1503")) {

                Intent intent = new Intent(this, MobileValidateActivity.class);
                String mobile = "";
                // Validation opens only when an address is displayed, with the mobile of the
                // current address. A status other than the two address statuses sends an empty
                // mobile.
                if (ll_InputLayout.getVisibility() != View.VISIBLE
                        || ll_selectorLayout.getVisibility() == View.VISIBLE) {

                    if (currentAddressShowStatus == AddressShowStatus.LoginPassedRecord) {
                        mobile = passedTakeAddress.getMobile();
                    } else if (currentAddressShowStatus == AddressShowStatus.LoginRecord) {
                        mobile = takeAddress.getMobile();
                    }
                    intent.putExtra("validate-mobile", true);
                    intent.putExtra("mobile", mobile);
                    startActivityForResult(intent, REQUESTCODE_MOBILE_VALIDATE);
                }
            } else if (resultString != null && resultString.equals("1504")) {
                requestTheOrderParams_DDSC();
            }
        } else if (action.equals("http://www.order-service.example/theOrder/createOrder")) {
            LLog.e("", "theOrder/1503theOrder/1503theOrder/1503theOrder/1503");

            // On success the other screens are notified over EventBus with the "com.ctrl.login"
            // string, and the current address is saved as the last used one before moving on.
            if (response.optString("result").equals("1500")) {
                EventBus.getDefault().post("com.ctrl.login");

                if (currentAddressShowStatus == AddressShowStatus.LoginRecord) {
                    Utils.saveLastUsedAddress(2, takeAddress, this);
                } else if (currentAddressShowStatus == AddressShowStatus.LoginPassedRecord) {
                    Utils.saveLastUsedAddress(2, passedTakeAddress, this);
                }

                // Online payment opens the payment screen for result code 18 with the returned
                // orderId, also wrapped as a one-element orderIdList. Pay-after-receipt goes
                // straight to the order list and closes this screen.
                if (isOnLineBuy) {
                    Intent intent = new Intent(this, HighOrderPayActivity.class);
                    payIntentOrderId = response.optString("orderId");
                    if (orderIdList == null) {
                        orderIdList = new ArrayList<>();
                    } else {
                        orderIdList.clear();
                    }
                    orderIdList.add(payIntentOrderId);
                    intent.putExtra("orderId", payIntentOrderId);
                    intent.putExtra("origin", "NewHighOrderDetailActivity");
                    intent.putExtra("fromHomePageOrUCenter", "0");
                    intent.putExtra("oneMoreOrder", oneMoreOrder);

                    String title = "指动订单";
                    intent.putExtra("name", title);
                    intent.putExtra("description", "");
                    intent.putStringArrayListExtra("orderIdList", orderIdList);

                    startActivityForResult(intent, 18);
                } else {
                    Intent intent = new Intent(this, HighGradeParentActivity.class);
                    intent.putExtra("checkedActivityExtra", "order-list");
                    startActivity(intent);
                    finish();
                }
            } else {
                Utils.toastError(this, response.optString("error"));
                errorTipWhenSubmit = response.optString("error").trim().toString();
            }
        }
    }

    private String payIntentOrderId;
    private ArrayList<String> orderIdList;

    /**
     * Collects the orderId of each element of the response's orderList array in order, and returns
     * null for a null response.
     */
    public ArrayList<String> optPayInfos(JSONObject response) {
        if (response == null)
            return null;
        else {
            ArrayList<String> payInfos = new ArrayList<String>();
            JSONArray orderListArray = response.optJSONArray("orderList");
            for (int i = 0; i < orderListArray.length(); i++) {
                payInfos.add(orderListArray.optJSONObject(i).optString("orderId"));
            }
            return payInfos;
        }
    }

    /**
     * Reports a data error from the HTTP layer by closing the dialog; no other state changes.
     */
    @Override
    public void dataError(int result, JSONObject response) {
        dismissDialog();
    }

    @Override
    public void onDelivertyTime(String shopId, ArrayList<String> dateList,
                                ArrayList<ArrayList<String>> timeArrayLists) {
    }

    /**
     * A new wheel dialog is built on every request, bound to the requesting shopId, so the chosen
     * time goes back to that shop in onSelectedTime.
     */
    @Override
    public void onHighDelivertyTime(String shopId, ArrayList<String> timeArrayLists) {
        if (timeDialog == null) {
            timeDialog = new WheelTimeDialog2(this);
            timeDialog.setCancelable(true);
            timeDialog.setZListener(this, shopId);

        } else {
            timeDialog = null;
            timeDialog = new WheelTimeDialog2(NewHighOrderDetailActivity.this);
            timeDialog.setCancelable(true);
            timeDialog.setZListener(this, shopId);
        }
        timeDialog.showDialogForTwoArrayWheel2(timeArrayLists);
    }

    /**
     * Finds the shop view whose tag equals shopId and writes the chosen time into it.
     */
    @Override
    public void onSelectedTime(String shopId, String time) {
        if (timeDialog != null && timeDialog.isShowing()) {
            timeDialog.dismiss();
        }
        LLog.d("onSelectedTime", "shopId:" + shopId + ",time=" + time);
        HighGradeTradeOrderInfoView view = (HighGradeTradeOrderInfoView) shopsLayout
                .findViewWithTag(shopId);
        view.updateDeliveryTime(time);
    }

    /**
     * Prepares a copy of the offered coupons and opens the multi-select screen. Coupons already
     * selected by other shops are removed from the copy, and for the requesting shop the copy is
     * flagged with its current selection and that shop's maxCouponsPrice becomes the limit. For
     * example, offered {c1,c2,c3}, shop B holding c2 and this shop holding c1 leave c1 selected
     * and c3 unselected. The copy shares the Coupons objects, so the flags also appear in the
     * caller's list. If nothing is left, only a toast is shown.
     */
    @Override
    public void onSelectCoupons(String shopId, ArrayList<Coupons> list) {
        LLog.d("", "" + shopId);
        if (list != null && list.size() > 0) {
            ArrayList<Coupons> couponList = new ArrayList<Coupons>();
            couponList.addAll(list);
            double maxPayValue = 0;
            for (int i = 0; i < shopsLayout.getChildCount(); i++) {
                HighGradeTradeOrderInfoView view = (HighGradeTradeOrderInfoView) shopsLayout.getChildAt(i);
                if (view != null) {
                    HashMap<String, Object> map = view.getCouponsInfoMap();
                    if (map != null && map.containsKey("coupons")
                            && map.get("coupons") != null) {
                        ArrayList<Coupons> selectCoupons = (ArrayList<Coupons>) map
                                .get("coupons");
                        if (!view.getTag().toString().equals(shopId)) {
                            Iterator<Coupons> iterator = couponList.iterator();
                            while (iterator.hasNext()) {
                                Coupons it = iterator.next();
                                for (Coupons forCoupon : selectCoupons) {
                                    if (it.getCouponsId().equals(forCoupon.getCouponsId())) {
                                        iterator.remove();
                                    }
                                }
                            }
                        } else {
                            maxPayValue = view.getData().maxCouponsPrice;
                            ArrayList<String> selectedCouponsIdList = new ArrayList<>();
                            for (Coupons forCoupon : selectCoupons) {
                                selectedCouponsIdList.add(forCoupon.getCouponsId());
                            }
                            Iterator<Coupons> iterator = couponList.iterator();
                            while (iterator.hasNext()) {
                                Coupons it = iterator.next();
                                if (selectedCouponsIdList.contains(it.getCouponsId())) {
                                    it.setSelected(1);
                                } else {
                                    it.setSelected(0);
                                }
                            }
                        }
                    }
                }
            }

            if (couponList != null && couponList.size() > 0) {
                Intent intent = new Intent(NewHighOrderDetailActivity.this, CouponsMultiSelectedActivity.class);
                intent.putExtra("operation", "selectCoupon");
                intent.putExtra("shopId", shopId);
                // belong is taken from the first remaining coupon, so every coupon offered is
                // treated as having that same value.
                intent.putExtra("belong", couponList.get(0).getBelong());
                intent.putExtra("maxPayValue", maxPayValue);
                intent.putParcelableArrayListExtra("list", couponList);
                startActivityForResult(intent, REQUESTCODE_COUPONS);
            } else {
                Utils.toastError(this, "优惠券正在使用中");
            }
        }
    }


    /**
     * Same procedure as onSelectCoupons for shop coupons. It reads each view's
     * getshopCouponsInfoMap, sends the copy under "shoplist" with operation "selectshopCoupon",
     * and receives the result as REQUESTCODE_SHOPCOUPONS.
     */
    @Override
    public void onSelectshopCoupons(String shopId, ArrayList<Coupons> list) {

        LLog.d("", "" + shopId);
        if (list != null && list.size() > 0) {
            ArrayList<Coupons> couponshopList = new ArrayList<Coupons>();
            couponshopList.addAll(list);
            double maxPayValue = 0;
            for (int i = 0; i < shopsLayout.getChildCount(); i++) {
                HighGradeTradeOrderInfoView view = (HighGradeTradeOrderInfoView) shopsLayout.getChildAt(i);
                if (view != null) {
                    HashMap<String, Object> map = view.getshopCouponsInfoMap();
                    if (map != null && map.containsKey("coupons")
                            && map.get("coupons") != null) {
                        ArrayList<Coupons> selectshopCoupons = (ArrayList<Coupons>) map
                                .get("coupons");
                        if (!view.getTag().toString().equals(shopId)) {
                            Iterator<Coupons> iterator = couponshopList.iterator();
                            while (iterator.hasNext()) {
                                Coupons it = iterator.next();
                                for (Coupons forCoupon : selectshopCoupons) {
                                    if (it.getCouponsId().equals(forCoupon.getCouponsId())) {
                                        iterator.remove();
                                    }
                                }
                            }
                        } else {
                            maxPayValue = view.getData().maxCouponsPrice;
                            ArrayList<String> selectedshopCouponsIdList = new ArrayList<>();
                            for (Coupons forCoupon : selectshopCoupons) {
                                selectedshopCouponsIdList.add(forCoupon.getCouponsId());
                            }
                            Iterator<Coupons> iterator = couponshopList.iterator();
                            while (iterator.hasNext()) {
                                Coupons it = iterator.next();
                                if (selectedshopCouponsIdList.contains(it.getCouponsId())) {
                                    it.setSelected(1);
                                } else {
                                    it.setSelected(0);
                                }
                            }
                        }
                    }
                }
            }

            if (couponshopList != null && couponshopList.size() > 0) {
                Intent intent = new Intent(NewHighOrderDetailActivity.this, CouponsMultiSelectedActivity.class);
                intent.putExtra("operation", "selectshopCoupon");
                intent.putExtra("shopId", shopId);
                intent.putExtra("belong", couponshopList.get(0).getBelong());
                intent.putExtra("maxPayValue", maxPayValue);
                intent.putParcelableArrayListExtra("shoplist", couponshopList);
                startActivityForResult(intent, REQUESTCODE_SHOPCOUPONS);
            } else {
                Utils.toastError(this, "优惠券正在使用中");
            }
        }


    }

    /**
     * Closes the picker if it is showing and shows the chosen count; orderBuilderRequest later
     * sends this text as peopleNum.
     */
    @Override
    public void dinnerNumberCallback(String dinnerNumberString) {
        if (dinnerPersonDialog != null && dinnerPersonDialog.isShowing()) {
            dinnerPersonDialog.dismiss();
        }
        messkit_tv.setText(dinnerNumberString);
    }



    /**
     * One promotion from the calculation response's activeInfo array. Every cutPrice is added into
     * allfullFavPrice.
     */
    public class ActiveInfo {
        public double cutPrice;
        public String subtractId;
        public String subtractName;
        public double fullPrice;
        public String isSpecial;
    }

    /**
     * One shop's share of a calculation, filled by optComputeOrderInfos, displayed and updated by
     * a HighGradeTradeOrderInfoView, and sent back inside zCafeteriaList when the order is
     * created. receiveFlag 0 or 2 makes orderBuilderRequest refuse the order, and maxCouponsPrice
     * is the limit passed to the coupon picker.
     */
    public class ZOrderList {
        public String deliveryName;
        public String cafeteriaId;
        public String cafeteriaName;
        public double costPrice;
        public double sPrice;
        public double price;
        public double packPrice;
        public double boxPrice;
        public double dPrice;
        public String deliveryDiscount;

        public double originDprice;
        public double freeDprice;
        public int dpriceDisplay;

        public String menuCount;
        public String belong;
        public String requireTime;
        public double mapX;
        public double mapY;
        public ArrayList<String> dictBtimeList2;
        public String remark;
        public ArrayList<String> bookDaysList;
        public ArrayList<String> dictBtimeList;
        public ArrayList<String> dictTasteList;
        public ArrayList<ZShoppingCart> menuList;
        public ArrayList<ActiveInfo> activeInfos;
        public int isVip;

        public double vipFreeDprice;
        public String isFirst;
        public ArrayList<Coupons> couponsList;
        public ArrayList<Coupons> shopCouponsList;

        /**
         * Both selection lists start non-null, and each parse clears them before refilling from
         * the response.
         */
        public ArrayList<Coupons> selectedCoupons = new ArrayList<Coupons>();
        public ArrayList<Coupons> selectedshopCoupons = new ArrayList<Coupons>();
        public int predestineOrNot = 0;

        public int receiveFlag;
        public double maxCouponsPrice;


    }

    /**
     * The create-order payload built by orderBuilderRequest and handed to
     * HttpRequesterUtil.getZOrderGenerate. mapx and mapy use the same longitude/latitude order as
     * addrMapX/addrMapY.
     */
    public class ZOrderGenEntity {
        public String userId;
        public String orderType;
        public String areaId;
        public String cityId;
        public String provinceId;
        public String address;
        public String street;
        public String overType = "1";
        public String deviceId;
        public String version;
        public String userName;
        public String mobile;
        public String peopleNum;

        public ArrayList<ZOrderList> zCafeteriaList;
        public double mapx;
        public double mapy;
        public InvoiceInfo info;
    }

    /**
     * Parses text in year-month-day form with a new SimpleDateFormat on each call. Any parse
     * failure is caught and printed, and null is returned; for example, "abc" gives null.
     */
    public static final Date getSimpData(String data) {
        Date date = null;
        SimpleDateFormat myFmt3 = new SimpleDateFormat("yyyy-MM-dd");
        try {
            date = myFmt3.parse(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }


}
