/*
 * Shows a takeout or school-canteen order before it is placed, refreshes its prices from the
 * server, and submits it. initData reads the launch extras and picks the delivery address from the
 * logged-in account or the stored past address, recording the choice in recordState. initViews
 * then calls refreshDeliveryInfo, which may geocode the address before requestOrderDetail sends
 * the dishes, phone, coupon and distance. onRequestSuccess tells replies apart by the request URL
 * string: the detail reply fills prices, stock, promotions, choices and coupons; submitting runs a
 * phone check and then the order request, whose reply leads to payment or the order list. Address,
 * coupon, remark, login and payment screens report back through onActivityResult, which mostly
 * updates the address state and requests the detail again.
 */
package com.alvalix.fingerlife.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.FavorableAdapter;
import com.alvalix.fingerlife.config.ApiConfig;
import com.alvalix.fingerlife.dialog.ConfirmDialog;
import com.alvalix.fingerlife.dialog.DeliveryTimeDialog;
import com.alvalix.fingerlife.entity.ActiveInfo;
import com.alvalix.fingerlife.entity.Address;
import com.alvalix.fingerlife.entity.CouponInfo;
import com.alvalix.fingerlife.entity.Coupons;
import com.alvalix.fingerlife.entity.OrderFood;
import com.alvalix.fingerlife.entity.TakeOutMerchant;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.http.HttpResponseListener;
import com.alvalix.fingerlife.http.JsonResponseHandler;
import com.alvalix.fingerlife.http.ResponseListener;
import com.alvalix.fingerlife.util.AddressHelper;
import com.alvalix.fingerlife.util.AppManager;
import com.alvalix.fingerlife.util.AppUtils;
import com.alvalix.fingerlife.util.LogUtil;
import com.alvalix.fingerlife.util.ParamsBuilder;
import com.alvalix.fingerlife.view.NoScrollListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick switch handles every button and layout registered in bindListeners. Replies to all
 * three requests arrive in onRequestSuccess, because each JsonResponseHandler is given this
 * activity as both listeners. onTimeSelected is reached because the time dialog is given this
 * activity as its listener.
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener, ResponseListener, HttpResponseListener {

    public static String emptyText = "";

    private TextView couponNameView;

    private TextView couponMinusView;
    UserInfo userAccount;
    /**
     * Filled from the detail reply's "price" and sent as the payable price when the order is
     * submitted.
     */
    private double price;//应付订单价格
    /**
     * Filled from "costPrice"; when it is above price, the difference is shown as the discount.
     */
    private double costPrice;//原订单价格
    /**
     * Read with optInt, so a fractional reply value such as 3.5 is stored as 3; the same applies
     * to packPrice and deliveryPrice.
     */
    private int boxPrice;//餐盒价格
    private int packPrice;//订单打包费用
    private int deliveryPrice;//配送费用
    /**
     * Address from the logged-in account, used when recordState is LoginRecord.
     */
    private Address takeAddress;
    /**
     * Past address read through AppUtils.getPassedAddress under key 5 for school orders and 1
     * otherwise, and saved back under the same key after a successful order.
     */
    private Address passedAddress;
    private TakeOutMerchant merchant;
    String orderId;
    /**
     * Promotions from the last detail reply, passed to the order parameters on submit; set to null
     * when the reply has none.
     */
    private ArrayList activeInfos;
    /**
     * Coupon sent with the order: its id becomes couponsId in submitOrder. The detail reply
     * replaces it with its "coupon" object or clears it, and the coupon screen sets a bare
     * instance holding only the id.
     */
    public Coupons coupon;

    /**
     * Static, so every instance shares the last coordinates; -1 marks "not yet known".
     * calculateDistance resets both to -1 before each lookup, and requestOrderDetail reads them
     * for the distance.
     */
    public static double latitude = -1;
    public static double longitude = -1;
    /**
     * Longitude from geocoding, later overwritten by the detail reply's "mapx"; mapY does the same
     * with latitude and "mapy".
     */
    private double mapX;
    private double mapY;

    /**
     * Says which address is current. Only LoginRecord (takeAddress) and LoginPassedRecord
     * (passedAddress) let submitOrder send an order; the two past-address states and LoginRecord
     * are the only ones for which calculateDistance finds coordinates.
     */
    public enum RecordState {
        EmptyRecord,//既没有收货地址也没有历史地址记录（未登录）
        PassedRecordUnlogin,//有历史地址记录但是未登录
        LoginRecord,//登录有记录
        LoginPassedRecord,//登录无记录，但有历史记录
        LoginNoneRecord,//登录无记录也无历史记录
    }

    private RecordState recordState = RecordState.EmptyRecord;//默认为无历史地址记录

    /**
     * Dishes from the "Foods" launch extra. The detail reply clears and refills this same list, so
     * FoodAdapter and the next request both see the server's version.
     */
    private ArrayList foods = null;

    private RelativeLayout callAddressLayout;

    private ImageButton backButton = null;
    private NoScrollListView foodListView = null;

    private NoScrollListView favorableListView = null;
    private RelativeLayout couponsLayout = null;
    //呼叫派送---------------------------
    private TextView callText = null;//呼叫派送电话信息
    private TextView addressText = null;//呼叫派送地址信息
    private RelativeLayout noCallAddressLayout = null;//添加呼叫信息布局
    //自取--------------------------------
    private RelativeLayout timeLayout = null;
    private ImageButton roomNowButton = null;//在线支付按钮
    private ImageButton roomOverButton = null;//货到付款按钮
    private ImageButton invoiceButton = null;//发票
    private RelativeLayout remarkLayout = null;
    private TextView roomTimeText = null;
    private TextView remarkText = null;
    private TextView packMoneyText = null;//打包费
    private TextView newPriceText = null;//实付钱数
    private TextView oldPriceText = null;//原来的钱数
    TextView roomMoneyText = null;//配送费
    private TextView deliveryTipText = null;//配送费提示
    private TextView boxMoneyText = null;//餐盒
    private RelativeLayout onlinePayLayout;//在线支付
    private RelativeLayout payAfterLayout;//货到付款
    private Button submitButton = null;
    private FoodAdapter foodAdapter = null;
    private FavorableAdapter favorableAdapter = null;
    /**
     * Chooses "1" or "0" for the payment flag in the order and whether a successful order goes to
     * the payment screen.
     */
    private boolean isOnlinePay = true;//是否为在线支付
    private boolean invoiceChecked = false;
    private DeliveryTimeDialog timeDialog = null;
    /**
     * A submit click within 1000 ms of the last accepted one is ignored; only accepted clicks
     * update this value.
     */
    long lastClickTime;//上次点击提交的时间
    private String merchantId = null;
    Dialog loadingDialog = null;
    /**
     * Set by a "1500" reply to the order-detail request and cleared by any other reply to it or
     * when geocoding an address fails. Submission is refused until a detail request has succeeded.
     */
    private boolean requestSucceeded = false;
    private View invoiceView = null;
    /**
     * Sent as orderType in the detail request: "1" when online pay is chosen and "0" for pay on
     * delivery. The pay toggles act only when it differs from the value they would set.
     */
    private String orderType = MERCHANT_ZIZHU_TONGSONGFANG;
    private static final String MERCHANT_ZIZHU_TONGSONGFANG = "1";
    private static final String MERCHANT_ZIZHU_WEISONGFANG = "0";

    /**
     * Request codes tell apart, in onActivityResult, which launched screen is returning.
     */
    private static final int REQUESTCODE_REMARK = 546;
    private static final int REQUESTCODE_LOGIN = 549;
    private static final int REQUESTCODE_ACCOUNT_CALL_ADDRESS = 560;
    private static final int REQUESTCODE_PASSED_ADDRESS = 553;
    private static final int REQUEST_CODE_ADD_ADDRESS_CALL = 550;

    private static final int REQUEST_CODE_CHOOSE_ADDRESS = 552;

    private static final int REQUEST_CODE_CHOOSE_CALL_ADDRESS = 551;//选择呼叫地址

    private static final int REQUESTCODE_MOBILE_VALIDATE = 548;//电话验证码需要的传递
    private static final int REQUESTCODE_ACCOUNT_COUPONS = 547;
    private static final int REQUESTCODE_TO_PAY = 258;

    /**
     * Coupon id sent in the detail request. The coupon screen sets it, with "0" meaning no coupon;
     * submitOrder reads the id from coupon instead.
     */
    private String couponsId = "";

    /**
     * Coupons the user may pick from, rebuilt from "couponsAvailable"; the coupon screen opens
     * only when this list is non-empty.
     */
    ArrayList<Coupons> coupons = new ArrayList<Coupons>();

    /**
     * Suggestions passed to the remark screen: five built-in phrases on first use, replaced by
     * "dictTasteList" when a detail reply has entries.
     */
    private ArrayList tasteList = null;
    /**
     * Maps a phone number to true once the validation screen returns it. Submitting with a phone
     * that is missing here or mapped to false sends checkMobile instead of the order.
     */
    private HashMap mobileValidated = new HashMap();
    /**
     * Delivery time choices shown in the time dialog, replaced by "dictBtimeList" when a detail
     * reply has entries.
     */
    private ArrayList requireTimes = null;
    /**
     * Taken from the detail reply and reset to 0 when geocoding fails. For takeout, submit is
     * refused at 0 (address not recognised) and at 2 (out of range); the discount label is shown
     * only at 1.
     */
    int receiveFlag = 0;//是否在配送范围内

    /**
     * School orders skip geocoding and send a distance of 0.0; isTakeOut is the negation of this
     * flag.
     */
    boolean isSchool = false;
    private boolean isBreakfast = false;//天天吃，
    /**
     * Phone of the current address, sent in the detail request; "" when no usable address exists.
     */
    private String mobile = "";//叫餐号码：为收货地址的电话号码
    /**
     * Becomes true once a returned dish has a count above its stock; it blocks submit and is
     * returned to the caller as "isStock" when going back.
     */
    private boolean stockShortage = false;//是否有菜品数量超出库存
    /**
     * Launch extra with default 1; the value 6 makes "belong" "6" ahead of every other flag.
     */
    private int category = 1;

    /**
     * Created in initViews and destroyed in onDestroy; its results arrive in the listener set
     * there.
     */
    GeoCoder geoCoder = null;

    @Override
    public void initData() {
        setContentView(R.layout.activity_order_detail);

        // "Foods", "TakeOutMerchantId" and "TakeOutMerchant" are read without checks; foods and
        // merchant are used unguarded later, so the launching screen must supply them.
        Bundle extras = getIntent().getExtras();
        foods = (ArrayList) extras.get("Foods");
        merchantId = extras.getString("TakeOutMerchantId");
        merchant = (TakeOutMerchant) getIntent().getSerializableExtra("TakeOutMerchant");
        isSchool = getIntent().getBooleanExtra("isSchool", false);
        isBreakfast = getIntent().getBooleanExtra("isBreakfast", false);
        category = getIntent().getIntExtra("category", 1);

        foodListView = (NoScrollListView) findView(R.id.order_foodListView);
        favorableListView = (NoScrollListView) findView(R.id.order_favorableListView);
        couponNameView = (TextView) findView(R.id.coupon_name);
        couponMinusView = (TextView) findView(R.id.coupon_minus_money);
        callAddressLayout = (RelativeLayout) findView(R.id.ll_have_call_addr);
        onlinePayLayout = (RelativeLayout) findView(R.id.online_pay_layout);
        payAfterLayout = (RelativeLayout) findView(R.id.pay_after_food_received);
        couponsLayout = (RelativeLayout) findView(R.id.coupons_layout);

        callText = (TextView) findView(R.id.tv_selector_call);
        addressText = (TextView) findView(R.id.tv_selector_addr);
        noCallAddressLayout = (RelativeLayout) findView(R.id.ll_unhave_call_addr);
        timeLayout = (RelativeLayout) findView(R.id.ll_time_room);
        roomNowButton = (ImageButton) findView(R.id.btn_room_now);
        roomOverButton = (ImageButton) findView(R.id.btn_room_over);
        invoiceButton = (ImageButton) findView(R.id.btn_invoice);
        remarkLayout = (RelativeLayout) findView(R.id.ll_room_remark);
        packMoneyText = (TextView) findView(R.id.tv_packMoney);
        roomTimeText = (TextView) findView(R.id.tv_roomTime);
        newPriceText = (TextView) findView(R.id.tv_newPrice);
        oldPriceText = (TextView) findView(R.id.tv_oldPrice);
        submitButton = (Button) findView(R.id.btn_submit);

        backButton = (ImageButton) findView(R.id.ibtn_orderBack);
        remarkText = (TextView) findView(R.id.tv_remark);
        roomMoneyText = (TextView) findView(R.id.tv_roomMoney);
        deliveryTipText = (TextView) findView(R.id.dispatch_type_price_tip);
        boxMoneyText = (TextView) findView(R.id.tv_boxMoney);
        invoiceView = findView(R.id.ll_fp);
        // The invoice area starts hidden; invoiceChecked only toggles the button image and is not
        // part of the order parameters.
        invoiceView.setVisibility(View.GONE);


        // A merchant without online pay starts on pay-on-delivery: orderType "0", the online
        // option hidden and the delivery button drawn as selected.
        if (merchant.supportsOnlinePay()) {
            onlinePayLayout.setVisibility(View.VISIBLE);
            orderType = MERCHANT_ZIZHU_TONGSONGFANG;
            isOnlinePay = true;
        } else {
            onlinePayLayout.setVisibility(View.GONE);
            orderType = MERCHANT_ZIZHU_WEISONGFANG;
            isOnlinePay = false;
            roomNowButton.setBackgroundResource(R.drawable.takeout_theorderdetails_choos_btn_mormal);
            roomOverButton.setBackgroundResource(R.drawable.takeout_theorderdetails_choos_btn_select);
        }
        userAccount = AppUtils.getUserInfo((Context) this);

        // A user with no bound phone (not logged in or logged in without one) goes through the
        // guest path, which considers only the stored past address.
        String loginMobile = userAccount.getMobile();
        if (loginMobile == null || loginMobile.equals("")) {//登录有账号无绑定手机号，登录无账号也没有绑定手机号，未登录

            passedAddress = AppUtils.getPassedAddress(isSchool ? 5 : 1, this);
            // The past address is usable only with a non-empty address and phone; the name is not
            // checked here, unlike in loadLoginAddress.
            if (passedAddress == null || passedAddress.getAddress() == null || passedAddress.getAddress().equals("") || passedAddress.getMobile() == null || passedAddress.getMobile().equals("")) {
                recordState = RecordState.EmptyRecord;//地址为空
                showAddressInfo(false, passedAddress);
                //绑定空地址点击事件
                bindUnloginAddressClick(2);
                mobile = "";
            } else {
                //有地址有电话（历史地址）默认显示出来(无账号状态)
                recordState = RecordState.PassedRecordUnlogin;
                //显示无登陆的收货地址
                showAddressInfo(true, passedAddress);
                bindLoginAddressClick(2);
                // The past address's phone becomes the one sent with the detail request.
                mobile = passedAddress.getMobile();
            }
        } else {
            // A user with a bound phone gets the account address, falling back to the past
            // address.
            loadLoginAddress();
        }
    }

    /**
     * Sets recordState, the shown address, the click handler and mobile from the account and past
     * addresses. Also called after login and when the add-address screen is cancelled without an
     * address.
     */
    public void loadLoginAddress() {
        userAccount = AppUtils.getUserInfo((Context) this);
        // takeAddress is replaced only when the account has one, so an address set earlier stays
        // when the account returns none.
        if (userAccount.getTakeAddress() != null) {//收货地址可能生成不出来
            takeAddress = userAccount.getTakeAddress();
        }
        passedAddress = AppUtils.getPassedAddress(isSchool ? 5 : 1, this);
        // Here an address counts as usable when address, phone and name are all non-null; empty
        // strings pass this check.
        if (takeAddress == null || takeAddress.getAddress() == null ||
                takeAddress.getMobile() == null || takeAddress.getName() == null) {//地址为空
            if (passedAddress == null || passedAddress.getAddress() == null ||
                    passedAddress.getMobile() == null || passedAddress.getName() == null) {//历史地址为空 地址为空
                // Neither address is usable: the empty layout is shown and mobile is cleared, so
                // calculateDistance finds no coordinates and sends no request.
                recordState = RecordState.LoginNoneRecord;//登录有账号无地址数据无历史数据
                showAddressInfo(false, takeAddress);
                bindUnloginAddressClick(1);
                mobile = "";
            } else {
                //登录但无账号地址，显示历史地址
                recordState = RecordState.LoginPassedRecord;
                showAddressInfo(true, passedAddress);
                // Type 3 goes to AddressLayoutClickListener for the case of a logged-in user shown
                // a past address.
                bindLoginAddressClick(3);
                mobile = passedAddress.getMobile();
            }
        } else {
            //有私有地址也有登录有地址
            recordState = RecordState.LoginRecord;
            showAddressInfo(true, takeAddress);//显示出来登录有账号的收货地址（正式收货地址）
            bindLoginAddressClick(1);
            mobile = takeAddress.getMobile();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Releases the geocoder created in initViews; a lookup still running when the activity is
        // destroyed gets no further callback handling here.
        if (geoCoder != null) {
            geoCoder.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void bindListeners() {
        // The online-pay and delivery options each have a button and a layout, and both of a pair
        // reach the same case in onClick.
        roomNowButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        roomOverButton.setOnClickListener(this);
        invoiceButton.setOnClickListener(this);
        remarkLayout.setOnClickListener(this);
        timeLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        onlinePayLayout.setOnClickListener(this);
        payAfterLayout.setOnClickListener(this);
        couponsLayout.setOnClickListener(this);
    }

    @Override
    public void initViews() {

        // Starts as an empty list so the time dialog can open before any detail reply arrives.
        requireTimes = new ArrayList();

        foodAdapter = new FoodAdapter();
        foodListView.setAdapter(foodAdapter);

        // The geocoder must exist before refreshDeliveryInfo runs at the end of this method,
        // because calculateDistance may call it straight away.
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                // On geocode failure, no detail request is sent. requestSucceeded and receiveFlag
                // are cleared so submission is refused.
                if (geoCodeResult == null || geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                    requestSucceeded = false;
                    receiveFlag = 0;
                } else {
                    LogUtil.d("getSlantDistance", "-default address");
                    // The found location goes both into mapX/mapY and into the static coordinates
                    // that requestOrderDetail uses for the distance.
                    mapX = geoCodeResult.getLocation().longitude;
                    mapY = geoCodeResult.getLocation().latitude;
                    longitude = mapX;
                    latitude = mapY;
                    requestOrderDetail();
                }
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {

            }
        });
        // Uses the recordState and addresses already set up by initData to request the order
        // detail for the first time.
        refreshDeliveryInfo();
    }

    public boolean isTakeOut() {
        return !isSchool;
    }

    /**
     * Takeout needs coordinates for the distance, so it goes through calculateDistance; school
     * orders request the detail directly.
     */
    public void refreshDeliveryInfo() {
        if (isTakeOut()) {
            calculateDistance();
        } else {
            requestOrderDetail();
        }
    }

    /**
     * Requests the detail at once when the current address has stored coordinates, or else starts
     * an asynchronous geocode whose listener sends the request. The -1 reset keeps the previous
     * address's coordinates from being used.
     */
    public void calculateDistance() {
        latitude = -1;
        longitude = -1;
        if (recordState == RecordState.LoginPassedRecord || recordState == RecordState.PassedRecordUnlogin) {//登录有记录，但有历史记录 , 未登录
            // Both values must be above 0. An address stored with coordinates of 0, or with west
            // or south values (negative), is geocoded from its city and street instead.
            if (passedAddress != null && passedAddress.getLongitude() > 0 && passedAddress.getLatitude() > 0) {
                latitude = passedAddress.getLatitude();
                longitude = passedAddress.getLongitude();
                requestOrderDetail();
            } else {
                // The lookup uses the address's city and street text; the result arrives in the
                // listener set in initViews.
                geoCoder.geocode(new GeoCodeOption().city(passedAddress.getCity()).address(passedAddress.getAddress()));
                LogUtil.d("getSlantDistance", "-passedAddress");
            }
        } else if (recordState == RecordState.LoginRecord) {

            if (takeAddress != null && takeAddress.getLongitude() > 0 && takeAddress.getLatitude() > 0) {
                latitude = takeAddress.getLatitude();
                longitude = takeAddress.getLongitude();
                requestOrderDetail();
            } else {
                geoCoder.geocode(new GeoCodeOption().city(takeAddress.getCity()).address(takeAddress.getAddress()));
                LogUtil.d("getSlantDistance", "-default address");
            }
        } else {
            dismissProgress();
            LogUtil.d("getSlantDistance", "-- none address");
        }
    }

    /**
     * Switches between the address layout and the "add address" layout. When shown, the first line
     * is "phone-name" and the second joins address and detail with no separator; a null detail
     * adds nothing.
     */
    public void showAddressInfo(boolean show, Address address) {
        if (show) {//是否显示出来呼叫派送地址
            noCallAddressLayout.setVisibility(View.GONE);
            callAddressLayout.setVisibility(View.VISIBLE);
            if (address != null) {
                callText.setText(address.getMobile() + "-" + address.getName());
                addressText.setText(address.getAddress() + (address.getDetail() == null ? "" : address.getDetail()));
            }
        } else {
            noCallAddressLayout.setVisibility(View.VISIBLE);
            callAddressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Each call replaces the previous listener on the address layout; type goes to
     * AddressLayoutClickListener.
     */
    public void bindLoginAddressClick(int type) {
        callAddressLayout.setOnClickListener(new AddressLayoutClickListener(this, type));
    }

    /**
     * Each call replaces the listener on the empty-address layout; type goes to
     * EmptyAddressClickListener.
     */
    public void bindUnloginAddressClick(int type) {
        noCallAddressLayout.setOnClickListener(new EmptyAddressClickListener(this, type));
    }

    /**
     * Returns "" instead of null when there is no user or no phone, so the order parameters get a
     * string.
     */
    public String getLoginMobile() {
        UserInfo user = AppUtils.getUserInfo((Context) this);
        if (user == null) {
            return "";
        }
        return user.getMobile() == null ? "" : user.getMobile();
    }

    /**
     * Builds the request body as JSON text with single-quoted keys and values, which the
     * JSONObject parser accepts, then sends it. Values are added as text, so a value with a quote
     * in it would fail parsing and end in the catch below.
     */
    final void requestOrderDetail() {

        // "belong" is checked by priority: category 6 → "6", else breakfast → "7", else school →
        // "5", else "1". For example, a school breakfast with category 1 gives "7".
        String belong = isSchool ? "5" : "1";
        belong = isBreakfast ? "7" : belong;
        belong = category == 6 ? "6" : belong;

        com.b.a.a.r params = new com.b.a.a.r();
        StringBuffer sb = new StringBuffer();
        StringBuffer menuListBuffer = new StringBuffer("{'menuList':[");
        // Each dish becomes {'menuId':'…','count':n,"isCombo":"…"}; a comma is added after every
        // item but the last, so two dishes give two objects separated by one comma.
        for (int i = 0; i < this.foods.size(); i++) {
            OrderFood orderFood = (OrderFood) this.foods.get(i);
            menuListBuffer.append("{'menuId':").append("'").append(orderFood.getMenuId()).append("',").append("'count':")
                    .append(orderFood.getCount()).append(",\"isCombo\":\"").append(orderFood.getIsCombo()).append("\"").append("}");
            if (i != this.foods.size() - 1)
                menuListBuffer.append(",");
        }
        menuListBuffer.append("],");

        try {
            sb.append(menuListBuffer.toString()).append("'cafeteriaId':'").append(merchantId).append("','deviceId':'").append(AppUtils.getDeviceId(this)).append("','orderType':'")
                    .append(orderType).append("','mobile':'").append(mobile).append("','belong':'").append(belong).append("','couponsId':'").append(couponsId)
                    .append("','distance':'").append(isTakeOut() ? AppUtils.getDistance(longitude, latitude, merchant.getLongitude(), merchant.getLatitude()) : 0.0).append("','overType':'")
                    .append("1").append("','userId':'").append(AppUtils.getUserId(this)).append("'}");
            LogUtil.d("OrderDetailActivity", "getOrderDetail====" + sb.toString());

            params.a("data", new JSONObject(sb.toString()));
            // The URL is also given to the handler, and onRequestSuccess compares method with this
            // same string to know this reply.
            ZApplication.sendRequest(this, params, "http://api.takeout.example/v2.0/theOrder/1502", new JsonResponseHandler("http://api.takeout.example/v2.0/theOrder/1502", this, this));
            showProgress();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the order using the address picked by recordState, the prices from the last detail
     * reply and the dishes in foods. It is reached only after the submit checks and phone
     * validation, after a "1504" reply to the phone check, or by re-ordering after a cancelled
     * payment.
     */
    public void submitOrder() {
        String merchantId = this.merchantId;
        // This local shadows the field; the order uses the coupon object's id, with "" when there
        // is no coupon.
        String couponsId = (coupon == null || coupon.getCouponsId() == null) ? "" : coupon.getCouponsId();

        ArrayList menuItems = new ArrayList();
        if ((foods != null) && (foods.size() > 0)) {
            Iterator iterator = foods.iterator();
            while (iterator.hasNext()) {
                OrderFood orderFood = (OrderFood) iterator.next();
                // OrderRequestItem is an inner class of CouponInfo, so each item needs a
                // CouponInfo instance to be created.
                CouponInfo.OrderRequestItem item = new CouponInfo().new OrderRequestItem();
                item.count = orderFood.getCount();
                item.menuId = orderFood.getMenuId();
                item.isCombo = orderFood.getIsCombo();
                LogUtil.d("orderapp", "isCombo:" + orderFood.getIsCombo() + ",count:" + orderFood.getCount() + ",id:" + orderFood.getMenuId());
                menuItems.add(item);
            }
        }

        // Only LoginPassedRecord and LoginRecord give an address. Every other state logs and
        // returns before any request, so no progress is shown.
        try {
            Address address = null;
            if (recordState == RecordState.LoginPassedRecord) {
                address = passedAddress;
            } else if (recordState == RecordState.LoginRecord) {
                address = takeAddress;
            } else {
                LogUtil.e("orderapp", "收货地址获取出现异常，此时状态未登录或不存在可用收货地址");
                if (userAccount.getMobile() == null || userAccount.getMobile().equals("")) {
                    LogUtil.e("orderapp", "登录信息为空异常");
                    return;
                } else {
                    LogUtil.d("orderapp", "currentAddressShowStatus=" + recordState);
                    return;
                }
            }
            // An address missing a province, city or area id, or having one empty, is replaced by
            // the result of AddressHelper.completeAddress before being sent.
            if (address.getProvinceId() == null || address.getProvinceId().equals("") || address.getCityId() == null || address.getCityId().equals("") || address.getAreaId() == null || address.getAreaId().equals("")) {
                address = new AddressHelper().completeAddress(this, address);
            }

            // Same priority as in requestOrderDetail, so the detail and the order carry the same
            // "belong".
            String belong = isSchool ? "5" : "1";
            belong = isBreakfast ? "7" : belong;
            belong = category == 6 ? "6" : belong;

            // Prices go as String.valueOf text, so a price of 25 is sent as "25.0"; remark and
            // delivery time are taken trimmed from their text views.
            ZApplication.sendRequest(this, ParamsBuilder.buildOrderParams(AppUtils.getDeviceId(this), ApiConfig.PUBLISH_KEY, AppUtils.getToken((Context) this),
                            belong, getLoginMobile(), merchantId, address.getName(), address.getMobile(), address.getProvinceId(), address.getCityId(), address.getAreaId(),
                            address.getAddress(), address.getDetail() == null ? "" : address.getDetail(), "1",
                            isOnlinePay ? "1" : "0", remarkText.getText().toString().trim(),
                            String.valueOf(costPrice), String.valueOf(price), couponsId, String.valueOf(boxPrice), String.valueOf(deliveryPrice),
                            String.valueOf(packPrice), roomTimeText.getText().toString().trim(), menuItems, activeInfos),
                    "http://api.takeout.example/v2.0/theOrder/1503", new JsonResponseHandler("http://api.takeout.example/v2.0/theOrder/1503", this, this));

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after the send attempt, also when building the parameters threw.
        showProgress();
    }

    class ViewHolder {
        TextView nameView;
        TextView countView;
        TextView priceView;
    }

    /**
     * Reads the activity's foods list directly, so notifyDataSetChanged after the detail reply is
     * enough to redraw it.
     */
    public class FoodAdapter extends BaseAdapter {

        public FoodAdapter() {
            super();
        }

        @Override
        public int getCount() {
            // A null list shows as an empty list instead of failing.
            return foods != null ? foods.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return foods.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Rows are inflated once and then reused; the holder stored in the tag saves looking
            // up the three text views again.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(OrderDetailActivity.this).inflate(
                        R.layout.list_item_orderdetail_foods, null);

                viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_food_item_title);
                viewHolder.countView = (TextView) convertView.findViewById(R.id.tv_food_item_count);
                viewHolder.priceView = (TextView) convertView.findViewById(R.id.tv_food_item_price);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.nameView.setText(((OrderFood) foods.get(position)).getTitle());//菜名
            viewHolder.countView.setText("x" + ((OrderFood) foods.get(position)).getCount());//菜数量
            viewHolder.priceView.setText("¥" + AppUtils.formatPrice(((OrderFood) foods.get(position)).getPrice()));//菜所有单价钱数

            // A dish ordered beyond its stock gets the tab_bar_select colour, matching the test
            // that sets stockShortage; for example count 3 with total 2 is coloured.
            if (((OrderFood) foods.get(position)).getCount() > ((OrderFood) foods.get(position)).getTotal()) {
                viewHolder.nameView.setTextColor(getResources().getColor(R.color.tab_bar_select));
            } else {
                viewHolder.nameView.setTextColor(getResources().getColor(R.color.tab_bar_unselect));
            }
            return convertView;
        }
    }

    @Override
    public void registerAppManager() {
        AppManager.getInstance().addActivity(this);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled only on its first key event, not on repeats while held. It returns the
        // stock flag to the caller with RESULT_OK and consumes the key.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            Intent data = new Intent();
            data.putExtra("isStock", stockShortage);
            setResult(RESULT_OK, data);
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.online_pay_layout:
            case R.id.btn_room_now://在线支付
                // Selecting online pay shows the promotions again, clears the old totals and
                // requests the detail with orderType "1", since the price depends on the pay
                // method.
                if (orderType != null && orderType != MERCHANT_ZIZHU_TONGSONGFANG) {
                    roomNowButton.setBackgroundResource(R.drawable.takeout_theorderdetails_choos_btn_select);
                    roomOverButton.setBackgroundResource(R.drawable.takeout_theorderdetails_choos_btn_mormal);

                    favorableListView.setVisibility(View.VISIBLE);
                    findView(R.id.favorableListViewline).setVisibility(View.VISIBLE);
                    isOnlinePay = true;
                    orderType = MERCHANT_ZIZHU_TONGSONGFANG;
                    newPriceText.setText("");
                    oldPriceText.setText("");
                    requestOrderDetail();
                }
                break;
            case R.id.ibtn_orderBack://返回按钮
                // Same result as the hardware back key: RESULT_OK with the stock flag.
                Intent data = new Intent();
                data.putExtra("isStock", stockShortage);
                setResult(RESULT_OK, data);
                finish();
                break;
            case R.id.pay_after_food_received://货到付款
            case R.id.btn_room_over:
                // Pay on delivery hides the promotions list and its divider before requesting
                // prices for orderType "0".
                if (orderType != null && orderType != MERCHANT_ZIZHU_WEISONGFANG) {//已选中时状态不改变
                    roomNowButton.setBackgroundResource(R.drawable.takeout_theorderdetails_choos_btn_mormal);
                    roomOverButton.setBackgroundResource(R.drawable.takeout_theorderdetails_choos_btn_select);
                    favorableListView.setVisibility(View.GONE);
                    findView(R.id.favorableListViewline).setVisibility(View.GONE);
                    isOnlinePay = false;
                    orderType = MERCHANT_ZIZHU_WEISONGFANG;
                    newPriceText.setText("");
                    oldPriceText.setText("");
                    requestOrderDetail();
                }
                break;
            case R.id.ll_time_room://预约上菜时间

                // The dialog is made once and reused; each opening shows the current requireTimes.
                if (null == timeDialog) {
                    timeDialog = new DeliveryTimeDialog(this);
                    timeDialog.setCancelable(true);
                    timeDialog.setOnTimeSelectedListener(this);
                }
                timeDialog.showTimes(getRequireTimes());
                break;
            case R.id.btn_invoice://发票
                if (invoiceChecked) {
                    invoiceButton.setBackgroundResource(R.drawable.takeout_theorderdetails_choos_btn_mormal);
                    invoiceChecked = false;
                } else {
                    invoiceButton.setBackgroundResource(R.drawable.takeout_theorderdetails_choos_btn_select);
                    invoiceChecked = true;
                }
                break;
            case R.id.ll_room_remark://备注
                // The remark screen gets the current text and the suggestion list; its RESULT_OK
                // reply replaces the remark text.
                Intent intent = new Intent(this, OrderDetailRemarkActivity.class);
                intent.putExtra("content", remarkText.getText().toString().trim());
                if (null == tasteList) {
                    tasteList = new ArrayList();
                    tasteList.add("别放辣");
                    tasteList.add("辣一点");
                    tasteList.add("米饭多一点");
                    tasteList.add("别放香菜");
                    tasteList.add("口味淡一点");
                }
                intent.putStringArrayListExtra("taste-list", tasteList);
                startActivityForResult(intent, REQUESTCODE_REMARK);
                break;
            case R.id.btn_submit:
                // Checks run in this order: click spacing, delivery range (takeout only), stock,
                // network, a successful detail request, presence of an address, then phone
                // validation. For example, clicks at 5000 ms and 5800 ms: the second is ignored
                // because 800 ≤ 1000.
                long clickTime = System.currentTimeMillis();
                if ((clickTime - lastClickTime) <= 1000) {
                    LogUtil.d("OrderDetailActivity", "点的太快了，");
                    return;
                }
                lastClickTime = clickTime;
                if (isTakeOut()) {//外卖
                    if (receiveFlag == 2) {
                        AppUtils.showToast(OrderDetailActivity.this, "很遗憾超出配送距离~");
                        return;
                    }
                    if (receiveFlag == 0) {
                        AppUtils.showToast(OrderDetailActivity.this, "系统不能识别当前收货地址，请修改～");
                        return;


                    }
                }
                if (stockShortage) {
                    AppUtils.showToast(OrderDetailActivity.this, "红色菜品库存不足，请查看");
                    return;
                }
                if (!AppUtils.isNetworkAvailable(this)) {
                    AppUtils.showToast(this, "网络连接异常,请检查网络连接");
                    return;
                }

                if (!requestSucceeded) {
                    AppUtils.showToast(this, "订单相关信息请求失败");
                    return;
                }
                // The empty-address layout is showing: a user with no phone is sent to login, and
                // a logged-in user is asked to add an address.
                if (noCallAddressLayout.getVisibility() == View.VISIBLE && callAddressLayout.getVisibility() != View.VISIBLE) {
                    UserInfo user = AppUtils.getUserInfo((Context) this);
                    if (user == null || user.getMobile() == null) {
                        startActivityForResult(new Intent(OrderDetailActivity.this, LoginActivity.class), REQUESTCODE_LOGIN);
                    } else {
                        AppUtils.showToast(this, "您尚未添加收货地址，请添加");
                    }
                    return;
                }
                String mobile;
                // With a past address, a guest is sent to login. A logged-in user submits only
                // when the address phone is already marked validated; otherwise checkMobile runs
                // and its reply decides.
                if (recordState == RecordState.LoginPassedRecord || recordState == RecordState.PassedRecordUnlogin) {
                    UserInfo user = AppUtils.getUserInfo((Context) this);
                    if (user == null || user.getMobile() == null) {
                        startActivityForResult(new Intent(OrderDetailActivity.this, LoginActivity.class), REQUESTCODE_LOGIN);
                    } else {
                        mobile = passedAddress.getMobile();
                        if (!mobileValidated.containsKey(mobile)) {
                            checkMobile(mobile);
                            return;
                        } else {
                            boolean validated = (Boolean) mobileValidated.get(mobile);
                            if (!validated) {
                                checkMobile(mobile);
                                return;
                            } else {
                                submitOrder();
                            }
                        }
                    }
                } else if (recordState == RecordState.LoginRecord) {
                    UserInfo user = AppUtils.getUserInfo((Context) this);
                    if (user == null || user.getMobile() == null) {
                        startActivityForResult(new Intent(OrderDetailActivity.this, LoginActivity.class), REQUESTCODE_LOGIN);
                    } else {
                        LogUtil.d("orderapp", takeAddress == null ? "takeAddress NULL" : takeAddress.getMobile() == null ? "getMobile NULL" : "TakeAddressNotNull MobileNotNull");
                        mobile = takeAddress.getMobile();
                        if (!mobileValidated.containsKey(mobile)) {
                            checkMobile(mobile);
                            return;
                        } else {
                            boolean validated = (Boolean) mobileValidated.get(mobile);
                            if (!validated) {
                                checkMobile(mobile);
                                return;

                            } else {
                                submitOrder();
                            }
                        }
                    }
                }
                break;
            case R.id.coupons_layout:
                Intent intent2 = new Intent(this, CouponsListActivity.class);
                // The coupon list opens in selection mode only when the last reply had available
                // coupons; with none the click does nothing.
                if (coupons != null && coupons.size() > 0) {
                    intent2.putExtra("operation", "selectCoupon");
                    intent2.putParcelableArrayListExtra("list", coupons);
                    startActivityForResult(intent2, REQUESTCODE_ACCOUNT_COUPONS);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Asks the server about the phone. In onRequestSuccess a "1503" result opens the validation
     * screen and "1504" submits the order; any other result does nothing.
     */
    public void checkMobile(String m) {
        try {
            ZApplication.sendRequest(this,
                    ParamsBuilder.buildMobileParams(m),
                    "http://api.takeout.example/v2.0/theOrder/1504",
                    new JsonResponseHandler("http://api.takeout.example/v2.0/theOrder/1504", this, this));

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showProgress();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d("orderapp", "onActivityResult");
        // Only RESULT_OK and RESULT_CANCELED are handled; any other result code is ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUESTCODE_REMARK) {//备注界面
                String content = data.getStringExtra("content");
                remarkText.setText(content);
            } else if (requestCode == REQUESTCODE_ACCOUNT_COUPONS) {
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        // A returned id of "0" clears the coupon. Any other id shows the face
                        // value from the extra (0 if absent) and keeps a coupon holding only the
                        // id. No data clears it too. The refresh afterwards re-prices with the new
                        // couponsId.
                        couponsId = data.getStringExtra("couponsId");
                        if (couponsId.trim().equals("0")) {
                            couponsId = "0";
                            coupon = null;
                            couponNameView.setText("");
                            couponMinusView.setText("");
                        } else {
                            couponMinusView.setText("-￥" + data.getIntExtra("faceValue", 0));
                            coupon = new Coupons();
                            coupon.setCouponsId(couponsId);
                        }
                    } else {
                        couponsId = "0";
                        coupon = null;
                        couponNameView.setText("");
                        couponMinusView.setText("");
                    }
                }
                refreshDeliveryInfo();
            } else if (requestCode == REQUESTCODE_MOBILE_VALIDATE) {
                LogUtil.d("orderapp", "requestCode == REQUESTCODE_MOBILE_VALIDATE");
                // Marks the phone as validated but does not submit; the next submit tap finds it
                // in mobileValidated and calls submitOrder.
                String m = data.getStringExtra("phone");
                if (null != m && !m.equals("")) {
                    mobileValidated.put(m, true);
                    LogUtil.d("orderapp", "requestCode == mobile ===" + m);

                }
            } else if (requestCode == REQUESTCODE_LOGIN) {//登录界面返回

                // After login the address choice is rebuilt from the account, and the detail is
                // requested again for it.
                userAccount = AppUtils.getUserInfo((Context) this);
                loadLoginAddress();
                refreshDeliveryInfo();

            } else if (requestCode == REQUEST_CODE_ADD_ADDRESS_CALL) {

                // A newly added account address becomes the current one and its phone is sent with
                // the next detail request.
                recordState = RecordState.LoginRecord;
                takeAddress = (Address) data.getSerializableExtra("takeAddress");
                showAddressInfo(true, takeAddress);
                mobile = takeAddress.getMobile();
                refreshDeliveryInfo();

            } else if (requestCode == REQUESTCODE_ACCOUNT_CALL_ADDRESS) {
                recordState = RecordState.LoginRecord;
                takeAddress = (Address) data.getSerializableExtra("takeAddress");
                showAddressInfo(true, takeAddress);

                mobile = takeAddress.getMobile();

                refreshDeliveryInfo();
            } else if (requestCode == REQUEST_CODE_CHOOSE_CALL_ADDRESS) {//选择地址
                // A chosen address becomes the account address, and the click handler is rebound
                // as type 1 for it.
                recordState = RecordState.LoginRecord;
                Address address = (Address) data.getSerializableExtra("takeAddress");
                userAccount = AppUtils.getUserInfo((Context) this);
                takeAddress = address;
                showAddressInfo(true, takeAddress);
                bindLoginAddressClick(1);
                mobile = takeAddress.getMobile();
                refreshDeliveryInfo();
            } else if (requestCode == REQUESTCODE_PASSED_ADDRESS) {
                // Switches to the stored past address, which must already be loaded into
                // passedAddress.
                recordState = RecordState.LoginPassedRecord;
                showAddressInfo(true, passedAddress);
                bindLoginAddressClick(1);
                mobile = passedAddress.getMobile();
                refreshDeliveryInfo();
            } else if (requestCode == REQUEST_CODE_CHOOSE_ADDRESS) {
                // The account address is re-read. When it is present the detail is refreshed; if
                // takeAddress is still unusable afterwards (null or empty address or phone), the
                // add-address screen opens, otherwise it is shown and refreshed.
                userAccount = AppUtils.getUserInfo((Context) this);
                Address account = userAccount.getTakeAddress();
                if (account != null) {
                    takeAddress = account;
                    recordState = RecordState.LoginRecord;
                    mobile = takeAddress.getMobile();
                    refreshDeliveryInfo();
                }
                if (takeAddress == null || takeAddress.getAddress() == null || takeAddress.getAddress().equals("") || takeAddress.getMobile() == null || takeAddress.getMobile().equals("")) {
                    recordState = RecordState.LoginNoneRecord;
                    //如果takeAddress账号地址为空，提示添加地址
                    Intent intent = new Intent(OrderDetailActivity.this, TakeOverAddressActivity.class);
                    intent.putExtra("operation", "selectAddress");
                    // Passes 5 for school and 1 for takeout, the same keys used for past
                    // addresses; the result comes back under REQUEST_CODE_ADD_ADDRESS_CALL.
                    intent.putExtra("belong", isSchool ? 5 : 1);
                    startActivityForResult(intent, REQUEST_CODE_ADD_ADDRESS_CALL);
                } else {
                    recordState = RecordState.LoginRecord;
                    //如果takeAddress账号地址不为空，显示默认的收货地址
                    showAddressInfo(true, takeAddress);
                    mobile = takeAddress.getMobile();
                    bindLoginAddressClick(1);
                    refreshDeliveryInfo();

                }
            } else if (requestCode == REQUESTCODE_TO_PAY) {

                // After payment a breakfast order returns its id to the caller with type "7".
                // Other orders open the order list, where CLEAR_TOP with SINGLE_TOP brings back an
                // existing list screen and closes the screens above it.
                if (isBreakfast) {
                    Intent intent = new Intent();
                    if (data != null) {
                        String orderId = data.getStringExtra("orderId");
                        if (orderId != null && !orderId.trim().equals("")) {
                            intent.putExtra("orderId", orderId);
                            intent.putExtra("type", "7");
                        }
                    }
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Intent intent = new Intent(this, TakeOutAndOrderActivity.class);
                    intent.putExtra("checkedActivityExtra", "order-list");
                    if (data != null) {
                        String orderId = data.getStringExtra("orderId");
                        if (orderId != null && !orderId.trim().equals("")) {
                            intent.putExtra("orderId", orderId);
                            intent.putExtra("type", isSchool ? "5" : "1");
                            intent.putExtra("category", category);
                        }
                    }
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    finish();
                }
            }

        } else if (resultCode == RESULT_CANCELED) {
            // Payment was cancelled: the dialog's confirm button runs submitOrder again, placing a
            // new order with the current data.
            if (requestCode == REQUESTCODE_TO_PAY) {
                ConfirmDialog dialog = new ConfirmDialog(this, R.style.hint_normal_dialog);
                dialog.showMessage("您刚刚提交了一个订单，是否重新下单？", new ConfirmDialog.OnConfirmOperationListener() {
                    @Override
                    public void onConfirm(ConfirmDialog dialog) {
                        dialog.dismiss();
                        submitOrder();

                    }
                }, "重新下单", "继续支付");
            } else if (requestCode == REQUEST_CODE_ADD_ADDRESS_CALL) {
                // Cancelling the add-address screen while there is still no account address
                // rebuilds the address state from scratch before refreshing.
                if (takeAddress == null) {
                    takeAddress = null;
                    passedAddress = null;
                    loadLoginAddress();
                }
                refreshDeliveryInfo();
            }
        }
    }

    /**
     * Never returns null: an empty list is given when requireTimes is unset.
     */
    public List getRequireTimes() {
        if (requireTimes != null) {
            return requireTimes;
        }
        return new ArrayList();
    }

    @Override
    public void onTimeSelected(String time) {
        if (timeDialog != null && timeDialog.isShowing()) {
            timeDialog.dismiss();
        }
        roomTimeText.setText(time);
    }

    @Override
    public void onRequestFailure(int statusCode, Header[] headers, Throwable error, String method) {
        dismissProgress();
    }

    @Override
    public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response, int code, String method) {
        // The reply is told apart by the method string, which equals the URL given to the handler
        // when the request was sent.
        dismissProgress();
        LogUtil.d("OrderDetailActivity", "response==>" + response.toString() + ",result===>" + code + ",action===>" + method);
        response.optString("result");
        if (method.equals("http://api.takeout.example/v2.0/theOrder/1502")) {//订单详情
            LogUtil.e("", "theOrder/1502theOrder/1502theOrder/1502theOrder/1502");
            // A "1500" result replaces all pricing, stock, promotion, choice and coupon state; any
            // other result shows the server's "error" text and blocks submit.
            if (response.optString("result").equals("1500")) {
                requestSucceeded = true;
                price = response.optDouble("price");
                newPriceText.setText("总计¥" + AppUtils.formatPrice(price));
                costPrice = response.optDouble("costPrice");

                // For example, costPrice 30 and price 25 show a discount of 5 formatted by
                // AppUtils.formatPrice; equal values hide the line.
                if (costPrice - price > 0) {
                    oldPriceText.setVisibility(View.VISIBLE);
                    oldPriceText.setText("已优惠" + AppUtils.formatPrice(costPrice - price) + "元");
                } else {
                    oldPriceText.setVisibility(View.GONE);
                }
                LogUtil.d("OrderDetailActivity", "costPrice=" + costPrice + ",price=" + price);
                response.optInt("sPrice");
                boxPrice = response.optInt("boxPrice");//餐盒
                packPrice = response.optInt("packPrice");
                boxMoneyText.setText("¥" + boxPrice);
                packMoneyText.setText("¥" + packPrice);
                deliveryPrice = response.optInt("dPrice");
                roomMoneyText.setText("¥" + deliveryPrice);
                receiveFlag = response.optInt("receiveFlag");
                // For takeout the delivery fee text is replaced: flag 0 shows "fetching", flag 2
                // shows "out of delivery range"; any other flag keeps the fee amount.
                if (isTakeOut()) {
                    if (receiveFlag == 0) {
                        roomMoneyText.setText("获取中");
                    } else if (receiveFlag == 2) {
                        roomMoneyText.setText("超出配送范围");
                    }
                }
                roomMoneyText.setTextColor(getResources().getColor(R.color.tab_bar_unselect));
                mapX = response.optDouble("mapx");
                mapY = response.optDouble("mapy");
                receiveFlag = response.optInt("receiveFlag");
                String deliveryDiscount = response.optString("deliveryDiscount");//配送费折扣标签
                deliveryTipText.setVisibility(View.GONE);
                // The discount label is shown struck through and coloured only when the address is
                // in range (flag 1) and the label is not blank; otherwise it stays hidden.
                if (receiveFlag == 1 && deliveryDiscount != null && !"".equals(deliveryDiscount.trim())) {
                    deliveryTipText.setVisibility(View.VISIBLE);
                    deliveryTipText.setText(deliveryDiscount);
                    deliveryTipText.getPaint().setFlags(deliveryTipText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    deliveryTipText.setTextColor(getResources().getColor(R.color.tab_bar_select));
                }

                JSONArray menuList = response.optJSONArray("menuList");
                // The reply's dishes replace the contents of foods, with the ordered count also
                // kept as the order count; an empty or missing menuList leaves the current dishes
                // as they are.
                if ((menuList != null) && (menuList.length() > 0)) {
                    foods.clear();
                    for (int i = 0; i < menuList.length(); i++) {
                        JSONObject item = menuList.optJSONObject(i);
                        String menuId = item.optString("menuId");

                        String title = item.optString("title");
                        double menuPrice = item.optDouble("menuPrice");
                        int count = item.optInt("count");

                        String isCombo = item.optString("isCombo");
                        int total = item.optInt("total");//库存个数
                        // One dish above its stock is enough to set stockShortage for the whole
                        // order.
                        if (count > total) {
                            stockShortage = true;
                        }
                        OrderFood food = new OrderFood();
                        food.setOrderCount(count);
                        food.setMenuId(menuId);
                        food.setCount(count);
                        food.setTitle(title);
                        food.setPrice(menuPrice);
                        food.setIsCombo(isCombo);
                        food.setTotal(total);//库存
                        foods.add(food);
                    }
                    foodAdapter.notifyDataSetChanged();
                }
                JSONArray activeInf = (JSONArray) response.optJSONArray("activeInfo");
                // Promotions are rebuilt from scratch, and their ids travel with the submitted
                // order. An empty reply hides the list and drops the previous activeInfos.
                if ((activeInf != null) && (activeInf.length() > 0)) {
                    if (activeInfos == null) {
                        activeInfos = new ArrayList();
                    } else {
                        activeInfos.clear();
                    }
                    ActiveInfo activeInfo;
                    for (int j = 0; j < activeInf.length(); j++) {//活动信息
                        JSONObject activeObject = (JSONObject) activeInf.optJSONObject(j);
                        String logo = activeObject.optString("logo");
                        String subtractName = activeObject.optString("subtractName");
                        double cutPrice = activeObject.optDouble("cutPrice");
                        activeInfo = new ActiveInfo();
                        activeInfo.setCutPrice(cutPrice);
                        activeInfo.setSubtractId(activeObject.optString("subtractId"));
                        activeInfo.setLogo(logo);
                        activeInfo.setSubtractName(subtractName);
                        activeInfo.setFullPrice(activeObject.optDouble("fullPrice"));
                        activeInfos.add(activeInfo);
                    }
                    favorableAdapter = new FavorableAdapter(this, activeInfos);
                    favorableListView.setAdapter(favorableAdapter);
                    //默认显示
                    favorableListView.setVisibility(View.VISIBLE);
                    findView(R.id.favorableListViewline).setVisibility(View.VISIBLE);

                } else {

                    favorableListView.setVisibility(View.GONE);
                    findView(R.id.favorableListViewline).setVisibility(View.GONE);
                    activeInfos = null;
                }

                JSONArray dictTasteList = (JSONArray) response.optJSONArray("dictTasteList");
                // Suggestions and time choices are replaced only when the reply lists some; an
                // empty list keeps the earlier values.
                if ((dictTasteList != null) && (dictTasteList.length() > 0)) {
                    if (tasteList == null) {
                        tasteList = new ArrayList();
                    } else {
                        tasteList.clear();
                    }
                    for (int i = 0; i < dictTasteList.length(); i++) {
                        JSONObject item = dictTasteList.optJSONObject(i);
                        tasteList.add(item.optString("dictName"));
                    }
                }
                JSONArray dictBtimeList = (JSONArray) response.optJSONArray("dictBtimeList");
                if ((dictBtimeList != null) && (dictBtimeList.length() > 0)) {
                    if (requireTimes == null) {
                        requireTimes = new ArrayList();
                    } else {
                        requireTimes.clear();
                    }
                    for (int i = 0; i < dictBtimeList.length(); i++) {
                        JSONObject item = dictBtimeList.optJSONObject(i);
                        requireTimes.add(item.optString("requireTime"));
                    }
                }
                JSONObject cObject = (JSONObject) response.optJSONObject("coupon");
                // The reply's coupon replaces any coupon chosen on the coupon screen; without one
                // in the reply, coupon becomes null and no coupon id is sent on submit.
                if (cObject != null) {
                    coupon = new Coupons();
                    coupon.setMinCharge(cObject.optInt("mincharge"));
                    coupon.setFaceValue(cObject.optInt("facevalue"));
                    coupon.setIsAct(cObject.optInt("isact"));
                    coupon.setCouponsId(cObject.optString("couponsId"));
                    coupon.setCouponsNo(cObject.optString("couponsNo"));
                    coupon.setBeginTime(cObject.optString("beginTime"));
                    coupon.setType(cObject.optInt("type"));
                    coupon.setEndTime(cObject.optString("endTime"));
                    coupon.setCouponsName(cObject.optString("couponsName"));
                } else {
                    coupon = null;
                }

                // The chosen coupon's name and value are shown, but the layout still depends on
                // the next check: with no available coupons it is hidden even when a coupon was
                // set here.
                if (coupon != null) {
                    couponsLayout.setVisibility(View.VISIBLE);
                    couponNameView.setText("" + coupon.getCouponsName());
                    couponMinusView.setText("-￥" + coupon.getFaceValue());
                }

                JSONArray cArray = (JSONArray) response.optJSONArray("couponsAvailable");
                // Each available coupon is copied with its status, so the coupon screen can show
                // them; the list object is reused when it already exists.
                if ((cArray != null) && (cArray.length() > 0)) {
                    couponsLayout.setVisibility(View.VISIBLE);
                    if (coupons == null) {
                        coupons = new ArrayList();
                    } else {
                        coupons.clear();
                    }
                    for (int i = 0; i < cArray.length(); i++) {
                        JSONObject item = (JSONObject) cArray.optJSONObject(i);
                        Coupons cpn = new Coupons();
                        cpn.setCouponsId(item.optString("couponsId"));
                        cpn.setMinCharge(item.optInt("mincharge"));
                        cpn.setFaceValue(item.optInt("facevalue"));
                        cpn.setIsAct(item.optInt("isact"));
                        cpn.setCouponsNo(item.optString("couponsNo"));
                        cpn.setBeginTime(item.optString("beginTime"));
                        cpn.setType(item.optInt("type"));
                        cpn.setEndTime(item.optString("endTime"));
                        cpn.setCouponsName(item.optString("couponsName"));
                        cpn.setStatus(item.optInt("status"));
                        coupons.add(cpn);
                    }
                } else {
                    couponsLayout.setVisibility(View.GONE);
                }
            } else {
                AppUtils.showToast(this, response.optString("error").trim().toString());
                requestSucceeded = false;
            }
        } else if (method.equals("http://api.takeout.example/v2.0/theOrder/1504")) {
            LogUtil.e("", "theOrder/1504theOrder/1504theOrder/1504theOrder/1504");
            String status1 = response.optString("result");
            // The validation screen opens only while an address layout is showing. The phone comes
            // from passedAddress or takeAddress by state; other states send "".
            if (status1.equals("1503")) {
                Intent intent = new Intent(this, MobileValidateActivity.class);
                String mobile1 = "";
                if ((noCallAddressLayout.getVisibility() != View.VISIBLE) || ((callAddressLayout.getVisibility() == View.VISIBLE))) {
                    if (recordState == RecordState.LoginPassedRecord) {
                        mobile1 = passedAddress.getMobile();

                    } else if (recordState == RecordState.LoginRecord) {
                        mobile1 = takeAddress.getMobile();
                    }
                    intent.putExtra("validate-mobile", true);
                    intent.putExtra("mobile", mobile1);
                    startActivityForResult(intent, REQUESTCODE_MOBILE_VALIDATE);
                }
            } else if (status1.equals("1504")) {
                submitOrder();
            }
        } else if (method.equals("http://api.takeout.example/v2.0/theOrder/1503")) {

            LogUtil.e("", "theOrder/1503theOrder/1503theOrder/1503theOrder/1503");
            String result = response.optString("result");
            // On success the address just used is saved as the past address for this kind of
            // order, so a later guest order can start from it.
            if (result.equals("1500")) {
                if (recordState == RecordState.LoginRecord) {
                    AppUtils.savePassedAddress(isSchool ? 5 : 1, takeAddress, this);

                } else if (recordState == RecordState.LoginPassedRecord) {
                    AppUtils.savePassedAddress(isSchool ? 5 : 1, passedAddress, this);

                }

                // Online pay opens the payment screen with the new order id; its result returns
                // under REQUESTCODE_TO_PAY.
                if (isOnlinePay) {

                    // Precedence matches the request body: category 6 is checked first,
                    // then breakfast, then school.
                    String belong = "1";
                    if (category == 6) {
                        belong = "6";
                    } else if (isBreakfast) {
                        belong = "7";
                    } else if (isSchool) {
                        belong = "5";
                    }
                    Intent intent = new Intent(this, OrderPayActivity.class);
                    orderId = response.optString("orderId");
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("name", "快捷订餐");
                    intent.putExtra("description", "");
                    intent.putExtra("belong", belong);
                    startActivityForResult(intent, REQUESTCODE_TO_PAY);
                } else {
                    // Pay on delivery skips payment: breakfast opens the order state screen with
                    // type "7", other orders open the order list as after payment. Both close this
                    // screen.
                    if (isBreakfast) {
                        orderId = response.optString("orderId");
                        Intent intent = new Intent(this, PayedOrderStateDetailActivity.class);
                        intent.putExtra("orderId", orderId);
                        intent.putExtra("type", "7");
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(this, TakeOutAndOrderActivity.class);
                        intent.putExtra("checkedActivityExtra", "order-list");
                        orderId = response.optString("orderId");
                        intent.putExtra("orderId", orderId);
                        intent.putExtra("type", isSchool ? "5" : "1");
                        intent.putExtra("category", category);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        finish();
                    }
                }
            } else {
                // A failed order shows the server's error text and leaves the screen as it is, so
                // the user may submit again.
                AppUtils.showToast(this, response.optString("error").trim().toString());
            }
        }
    }

    @Override
    public void onJsonError(int statusCode, JSONObject error) {
        dismissProgress();
    }


    /**
     * Reuses the stored dialog, showing it again if hidden. When none exists, a new dialog is
     * created and stored.
     */
    public void showProgress() {
        if (loadingDialog != null) {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } else {
            // The new dialog returned by AppUtils.showLoadingDialog is kept, so later calls reuse
            // it.
            loadingDialog = AppUtils.showLoadingDialog(this);
        }
    }

    void dismissProgress() {
        // The dialog is kept after closing so showProgress can show it again.
        AppUtils.dismissDialog(loadingDialog);

    }
}
