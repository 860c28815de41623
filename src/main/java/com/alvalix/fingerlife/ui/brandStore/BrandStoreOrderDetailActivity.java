/*
 * Drives the checkout screen for a brand-store order: it takes the cart foods and the merchant
 * from the launching intent, picks a delivery address, asks the server to price the order and then
 * places it. initView chooses the address source and records it in currentAddressShowStatus.
 * setOthers then loads the details, and it depends on the views and address state that initView
 * set up. When an address is shown, its coordinates come from the saved address or from the
 * geocoder and are stored in the static addrMapX/addrMapY before the detail request is sent,
 * because the request includes the distance to the merchant. onSuccess fills prices, stock,
 * promotions, coupons and time choices, and sets the flags that the submit click checks.
 * Submitting can run a mobile check, then a confirm dialog through the presenter, then order
 * creation, which leads to the pay screen or the store list.
 */
package com.alvalix.fingerlife.ui.brandStore;

import android.app.Dialog;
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
import com.loopj.android.http.RequestParams;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.FavorableAdapter;
import com.alvalix.fingerlife.constants.Constant;
import com.alvalix.fingerlife.dialog.HintMessageDialog;
import com.alvalix.fingerlife.dialog.SelectorDialog;
import com.alvalix.fingerlife.entity.Coupons;
import com.alvalix.fingerlife.entity.EntityForJsonParser;
import com.alvalix.fingerlife.entity.Favorable;
import com.alvalix.fingerlife.entity.Food;
import com.alvalix.fingerlife.entity.SystemModelType;
import com.alvalix.fingerlife.entity.TakeAddress;
import com.alvalix.fingerlife.entity.TakeOutMerchant;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.listener.HintDialogListener;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.listener.OngetTimesLinstener;
import com.alvalix.fingerlife.presenter.OrderDetailPresenter;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.ui.common.MobileValidateActivity;
import com.alvalix.fingerlife.ui.login.LoginActivity;
import com.alvalix.fingerlife.ui.takeout.OrderDetailRemarkActivity;
import com.alvalix.fingerlife.ui.users.address.TakeOverAddressActivity;
import com.alvalix.fingerlife.ui.users.coupon.CouponsListActivity;
import com.alvalix.fingerlife.utils.Addressdata;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.HttpRequesterUtil;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.view.NoScrollListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 品牌店订单详情页面
 *
 */
public class BrandStoreOrderDetailActivity extends BaseActivity implements View.OnClickListener,
        OngetTimesLinstener,HttpResponse{
    /**
     * Request codes for startActivityForResult, which onActivityResult matches. The two
     * address-picker codes (550 and 560) get the same handling. 552 and 553 mark a login started
     * from the empty-address row and from the address row. The pay screen uses the literal 18
     * instead of a constant.
     */
    public static final int REQUESTCODE_RE_SELECT_ADDRESS = 550;
    public static final int REQUESTCODE_SELECT_ADDRESS =560;
    private static final int REQUESTCODE = 546;
    private static final int REQUESTCODE_COUPONS = 547;
    private static final int REQUESTCODE_MOBILE_VALIDATE = 548;
    private static final int REQUESTCODE_LOGIN = 549;
    public static final int REQUESTCODE_ADD_ADDRESS= 551;
    public static final int REQUESTCODE_NOADDR_LOGIN= 552;
	public static final int REQUESTCODE_HASADDR_LOGIN= 553;

    public static String userId = "";
    /**
     * Delivery-address coordinates, with longitude in X and latitude in Y, and -1 while
     * unresolved. getSlantDistance and the geocoder callback write them, and both the detail and
     * the order requests read them to compute the distance. Because they are static, every
     * instance of this activity shares them.
     */
    public static double addrMapX = -1;
    public static double addrMapY = -1;
    private static final String TAG = "OrderDetailActivity";
    /**
     * Selects which TakeAddress the requests and the submit logic use. LoginRecord uses
     * takeAddress. LoginPassedRecord and PassedRecordUnlogin use passedTakeAddress. EmptyRecord
     * and LoginNoneRecord mean no address is shown.
     */
    private AddressShowStatus currentAddressShowStatus = AddressShowStatus.EmptyRecord;

    /**
     * Cart lines from the intent extra "Foods". Each successful detail load with a non-empty
     * menuList rebuilds this list, and MyAdapter reads it on every redraw.
     */
    private ArrayList<Food> foods = null;
    private OrderDetailPresenter presenter;
    private ImageButton btn_goback = null;
    private NoScrollListView foodListView = null;
    private NoScrollListView order_favorableListView = null;
    private TextView couponNameTextView;

    private RelativeLayout coupons_layout = null;

    private RelativeLayout ll_selectorLayout = null;
    private TextView tvSelectorCall = null;
    private TextView tvSelectorAddr = null;

    private TextView couponMinusMoneyTextView;

    private RelativeLayout ll_InputLayout = null;

	private RelativeLayout ll_time_room = null;
    private RelativeLayout online_pay_layout;
    private RelativeLayout pay_after_food_received;
	private ImageButton btn_room_now = null;
	private ImageButton btn_room_over = null;
    private RelativeLayout vip_dispatch_layout;
    private TextView tv_vipMoney;

    private ImageButton btn_invoice = null;
	private RelativeLayout ll_room_remark = null;
	private TextView tv_roomTime = null;
	private TextView tv_remark = null;
	private TextView tv_packMoney = null;
	private TextView tv_newPrice = null;
	private TextView tv_oldPrice = null;
	private TextView tv_roomMoney = null;
    private TextView dispatch_type_price_tip=null;
	private TextView tv_boxMoney = null;
	private Button btn_submit = null;
    private MyAdapter adapter = null;
    private FavorableAdapter mFavorableAdapter = null;
    /**
     * Kept in step with orderType: online payment is true with "1", and pay on receipt is false
     * with "0". Both follow the merchant's isOnlinePay at start and the payment buttons
     * afterwards.
     */
    private boolean isOnLineBuy = true;
    private boolean isInvoice = false;
    /**
     * takeAddress is the logged-in user's default address or the one picked in the address screen.
     * passedTakeAddress is the last used address from Utils.getLastUsedAddress, and a successful
     * order saves to it again.
     */
    private TakeAddress takeAddress;
    private TakeAddress passedTakeAddress;
    private SelectorDialog timeDialog = null;
    private String mTakeOutMerchantId = null;
    private Dialog dialog = null;
    /**
     * Box, pack and delivery fees from the last successful detail response. They are shown as
     * whole numbers and sent back as strings in the order request.
     */
    private int boxPrice, packPrice, dPrice;
    /**
     * price is the payable total and countPrice the cost before discounts, both from the detail
     * response. mapX and mapY hold the coordinates that the response returns.
     */
    private double price, countPrice, mapX, mapY;
    /**
     * Only a detail response with result "1500" makes this true, and any other detail result makes
     * it false. Submit refuses to go on while it is false.
     */
    private boolean isGetOrderDetailSuccess = false;
    private View ll_fp = null;
    private String orderType = "1";
    private double vipFreeDprice;
    private String couponsId = "";
    /**
     * Coupons usable for this order, refilled from couponsAvailable. The coupon picker gets them
     * only when the list is non-empty.
     */
    ArrayList<Coupons> couponList = new ArrayList<Coupons>();
    private ArrayList<String> tasteList = null;
    /**
     * Maps a mobile number to whether it has been validated. MobileValidateActivity returning a
     * phone stores true, and after that submit goes straight to the confirm step for that number.
     */
    private HashMap<String,Boolean> mobileValidateMap = new HashMap<String,Boolean>();
    /**
     * Delivery-time choices from dictBtimeList. setOthers creates it empty, so the time dialog
     * shows no choices until a response fills it.
     */
    private ArrayList<String> dictBtimeList = null;
    /**
     * Delivery flag from the detail response, set to 0 when geocoding fails. While an address is
     * shown, 0 and 2 block submit with a toast. Only 1 lets the delivery-discount tip appear.
     */
    private int receiveFlag = 0;
    /**
     * Last server or validation message. Submit shows it again when the details have not loaded,
     * and falls back to a generic text when it is empty.
     */
    private String errorTipWhenSubmit = "";
    /**
     * Mobile number sent with the detail request. It is taken from whichever address is shown, and
     * is empty when there is none.
     */
    private String uploadMobile = "";
    /**
     * True when any returned line has count greater than total. It blocks submit, and is returned
     * to the caller under "isStock" when leaving with back.
     */
    private boolean isStock = false;
    /**
     * orderBuilderRequest takes the couponsId to send from this coupon. When a coupon is picked by
     * hand, it holds only the id.
     */
    public Coupons defaultCoupon;//默认的
    private TakeOutMerchant mTakeOutMerchant;
    private UserInfo userInfo;
    /**
     * Module category from the intent, defaulting to the brand-store value. It is passed to the
     * coupon picker and to the store list.
     */
    private int category = SystemModelType.BrandStore.value();
    /**
     * Read from the extras with default 0 and forwarded unchanged to the pay screen.
     */
    private int origin = 0;
    /**
     * Order id returned by order creation. When the user cancels the pay screen, this id lets
     * payment resume instead of placing a new order.
     */
    private String payIntentOrderId;

    /**
     * Created in setOthers and released in onDestroy. Its callback continues the load once an
     * address's coordinates are known.
     */
    GeoCoder geoSearch = null;
    /**
     * Time in milliseconds of the last submit click that passed the debounce check.
     */
    long lastClick;
    /**
     * Promotions from activeInfo. They are shown by FavorableAdapter and sent along with the
     * order.
     */
    private ArrayList<Favorable> activityInfoLists;

    @Override
    public void initView() {
        setContentView(R.layout.market_activity_order_detail);
        presenter = new OrderDetailPresenter(this);
        // The extras must hold a bundle and a TakeOutMerchant. A missing bundle or merchant throws
        // NullPointerException here or at isOnlinePay below.
        Bundle bundle = getIntent().getExtras();
        foods = (ArrayList<Food>) bundle.get("Foods");
        origin = bundle.getInt("origin",0);
        mTakeOutMerchantId = bundle.getString("TakeOutMerchantId");
        mTakeOutMerchant = (TakeOutMerchant) getIntent().getSerializableExtra(
                "TakeOutMerchant");
        category = getIntent().getIntExtra("category", SystemModelType.BrandStore.value());
        foodListView = (NoScrollListView) findView(R.id.order_foodListView);
        order_favorableListView = (NoScrollListView) findView(R.id.order_favorableListView);

        couponNameTextView = (TextView) findView(R.id.coupon_name);
        couponMinusMoneyTextView = (TextView) findView(R.id.coupon_minus_money);
        //for call and addr
        ll_selectorLayout = (RelativeLayout) findView(R.id.ll_have_call_addr);

        online_pay_layout = (RelativeLayout) findView(R.id.online_pay_layout);
        pay_after_food_received = (RelativeLayout) findView(R.id.pay_after_food_received);

        coupons_layout = (RelativeLayout) findView(R.id.coupons_layout);
        tvSelectorCall = (TextView) findView(R.id.tv_selector_call);
        tvSelectorAddr = (TextView) findView(R.id.tv_selector_addr);

        ll_InputLayout = (RelativeLayout) findView(R.id.ll_unhave_call_addr);
        //end
        ll_time_room = (RelativeLayout) findView(R.id.ll_time_room);
        btn_room_now = (ImageButton) findView(R.id.btn_room_now);
        btn_room_over = (ImageButton) findView(R.id.btn_room_over);
        btn_invoice = (ImageButton) findView(R.id.btn_invoice);
        ll_room_remark = (RelativeLayout) findView(R.id.ll_room_remark);
        tv_packMoney = (TextView) findView(R.id.tv_packMoney);
        tv_roomTime = (TextView) findView(R.id.tv_roomTime);
        tv_newPrice = (TextView) findView(R.id.tv_newPrice);
        tv_oldPrice = (TextView) findView(R.id.tv_oldPrice);
        btn_submit = (Button) findView(R.id.btn_submit);
        btn_goback = (ImageButton) findView(R.id.ibtn_orderBack);
        tv_remark = (TextView) findView(R.id.tv_remark);
        tv_roomMoney = (TextView) findView(R.id.tv_roomMoney);
        dispatch_type_price_tip=(TextView)findView(R.id.dispatch_type_price_tip);
        tv_boxMoney = (TextView) findView(R.id.tv_boxMoney);
        ll_fp = findView(R.id.ll_fp);
        // The invoice row is hidden on this screen whatever isInvoice holds.
        ll_fp.setVisibility(View.GONE);
        vip_dispatch_layout = (RelativeLayout) findView(R.id.vip_dispatch_layout);
        tv_vipMoney = (TextView) findView(R.id.tv_vipMoney);

        // Merchants without online payment start in pay-on-receipt mode. The online row is hidden
        // and the button backgrounds are swapped to show "pay later" as selected.
        if (mTakeOutMerchant.isOnlinePay()) {
            online_pay_layout.setVisibility(View.VISIBLE);
            orderType = "1";
            isOnLineBuy = true;
        } else {
            online_pay_layout.setVisibility(View.GONE);
            orderType = "0";
            isOnLineBuy = false;
            btn_room_now.setBackgroundResource(R.drawable.takeout_theorderdetails_choos_btn_mormal);
            btn_room_over.setBackgroundResource(R.drawable.takeout_theorderdetails_choos_btn_select);
        }

        userInfo = Utils.getUserLogin(this);
        String uid = userInfo.getUserId();
        // A non-empty user id counts as logged in. Without a login, the last used address is
        // accepted only when both its address and mobile are non-empty strings.
        if(uid !=null && !uid.equals("")){
            loginUserAddressRefresh();
        }else{
            passedTakeAddress =
                    Utils.getLastUsedAddress(1, this);
            if (passedTakeAddress != null&& passedTakeAddress.getAddress()!=null && !passedTakeAddress.getAddress().equals("")&&
                    passedTakeAddress.getMobile()!=null && !passedTakeAddress.getMobile().equals("")) {
                currentAddressShowStatus = AddressShowStatus.PassedRecordUnlogin;
                switchTakeAddressUI(true, passedTakeAddress);
                // Tag 2 on the address row opens LoginActivity with REQUESTCODE_HASADDR_LOGIN, so
                // the shown address can be kept after login.
                setTakeAddrSelectListener(2);
                uploadMobile = passedTakeAddress.getMobile();
            }else{
                currentAddressShowStatus = AddressShowStatus.EmptyRecord;
                switchTakeAddressUI(false,passedTakeAddress);
                // Tag 2 on the empty row sends a logged-out user to LoginActivity with
                // REQUESTCODE_NOADDR_LOGIN, and a logged-in one to the address picker.
                setTakeAddrInputListener(2);
                uploadMobile = "";
            }
        }
    }

    /**
     * Picks an address for a logged-in user in priority order: the default address, then the last
     * used one, then none. These checks only test for null, unlike the logged-out branch, so an
     * empty address string still counts. If the user has no default address, takeAddress keeps
     * whatever value it already had.
     */
    public void loginUserAddressRefresh(){
        userInfo = Utils.getUserLogin(this);
        if(userInfo.getDefaultAddress()!=null){
            takeAddress = userInfo.getDefaultAddress();
        }
        passedTakeAddress =
                Utils.getLastUsedAddress(1, this);
        if (takeAddress != null&& takeAddress.getAddress()!=null && takeAddress.getMobile()!=null && takeAddress.getUserName()!=null) {
            currentAddressShowStatus = AddressShowStatus.LoginRecord;
            switchTakeAddressUI(true, takeAddress);
            // Tag 1 opens the address picker with REQUESTCODE_RE_SELECT_ADDRESS. Tag 3 uses
            // REQUESTCODE_SELECT_ADDRESS. onActivityResult handles both codes the same way, moving
            // the state to LoginRecord.
            setTakeAddrSelectListener(1);
            uploadMobile = takeAddress.getMobile();
        } else if (passedTakeAddress != null&& passedTakeAddress.getAddress()!=null &&
                passedTakeAddress.getMobile()!=null && passedTakeAddress.getUserName()!=null) {
            currentAddressShowStatus = AddressShowStatus.LoginPassedRecord;
            switchTakeAddressUI(true, passedTakeAddress);
            setTakeAddrSelectListener(3);
            uploadMobile = passedTakeAddress.getMobile();
        }else{
            currentAddressShowStatus = AddressShowStatus.LoginNoneRecord;
            switchTakeAddressUI(false,takeAddress);
            setTakeAddrInputListener(1);
            uploadMobile = "";
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Releases the geocoder before super.onDestroy so its callback stops reaching the views of
        // a finished activity.
        if (geoSearch != null) {
            geoSearch.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void setListener() {
        btn_room_now.setOnClickListener(this);
        btn_goback.setOnClickListener(this);
        btn_room_over.setOnClickListener(this);
        btn_invoice.setOnClickListener(this);
        ll_room_remark.setOnClickListener(this);
        ll_time_room.setOnClickListener(this);
        btn_submit.setOnClickListener(this);

        online_pay_layout.setOnClickListener(this);
        pay_after_food_received.setOnClickListener(this);
        coupons_layout.setOnClickListener(this);
    }

    @Override
    public void setOthers() {
        // Created before any response so getTimeLists and the time dialog have a list to show
        // before the first load finishes.
        dictBtimeList = new ArrayList<String>();
        adapter = new MyAdapter();
        foodListView.setAdapter(adapter);

        geoSearch = GeoCoder.newInstance();
        // Reverse results are ignored. A forward geocode result either ends the load or continues
        // it: on failure, receiveFlag is reset to 0, which blocks submit, and the fee shows the
        // loading text. On success, the coordinates are stored and only then is getOrderDetail
        // called, so the distance it sends is based on them.
        geoSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseResult) {
            }

            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
                Utils.dismissWaitDialog(dialog);
                if (result == null
                        || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    Utils.toastError(
                            BrandStoreOrderDetailActivity.this,
                            "系统不能识别当前收货地址，请修改～");
                    receiveFlag= 0;
                    if(tv_roomMoney!=null){
                        tv_roomMoney.setText("获取中");
                    }
                } else  {
                    String strInfo = String.format("纬度：%f 经度：%f",
                            result.getLocation().latitude, result.getLocation().longitude);
                    BrandStoreOrderDetailActivity.addrMapX = result.getLocation().longitude;
                    BrandStoreOrderDetailActivity.addrMapY = result.getLocation().latitude;
                    LLog.d("", "onGetGeoCodeResult 经纬度=" + strInfo);
                    getOrderDetail();
                }
            }
        });

        // The first load. It goes through the geocoder when an address is shown, and otherwise
        // goes straight to the detail request.
        getDistanceOrOrderDetail();
    }

    /**
     * Returns false only when the empty-address row is visible and the address row is hidden.
     * switchTakeAddressUI always shows exactly one of the two, so in practice this means "an
     * address is shown". Example: selector VISIBLE gives true, and input VISIBLE with selector
     * GONE gives false.
     */
    public boolean isRequireComputeDistance(){
        if(ll_InputLayout.getVisibility() !=View.VISIBLE || ll_selectorLayout.getVisibility() == View.VISIBLE)
            return true;
        else return false;
    }

    /**
     * Address shown: resolve coordinates first, which then triggers the detail request. No
     * address: request details at once with distance 0.0.
     */
    public void getDistanceOrOrderDetail(){
        if(isRequireComputeDistance()){
            getSlantDistance();
        }else{
            getOrderDetail();
        }
    }

    /**
     * Clears the coordinates, then uses the address's stored values when latitude and longitude
     * are both above 0. Otherwise it starts an asynchronous geocode by city and address, and the
     * callback calls getOrderDetail. Example: latitude 31.2 and longitude 121.5 give addrMapX =
     * 121.5 and addrMapY = 31.2 with no geocode. A stored 0 triggers geocoding. Statuses without
     * an address only close the wait dialog and send no request.
     */
    public void getSlantDistance(){
        addrMapX = -1;
        addrMapY = -1;
        if(currentAddressShowStatus == AddressShowStatus.LoginPassedRecord || currentAddressShowStatus == AddressShowStatus.PassedRecordUnlogin) {
            if (passedTakeAddress != null && passedTakeAddress.getLatitude() > 0 && passedTakeAddress.getLongitude() > 0) {
                addrMapX = passedTakeAddress.getLongitude();
                addrMapY = passedTakeAddress.getLatitude();
                getOrderDetail();
            } else {
                geoSearch.geocode(new GeoCodeOption().city(passedTakeAddress.getCity()).address(passedTakeAddress.getAddress()));
                LLog.d("getSlantDistance", "-passedAddress");
            }
        }else if(currentAddressShowStatus == AddressShowStatus.LoginRecord){
            if(takeAddress!=null && takeAddress.getLatitude()>0 && takeAddress.getLongitude() >0){
                addrMapX = takeAddress.getLongitude();
                addrMapY = takeAddress.getLatitude();
                getOrderDetail();
            }else{
                geoSearch.geocode(new GeoCodeOption().city(takeAddress.getCity()).address(takeAddress.getAddress()));
                LLog.d("getSlantDistance","-default address");
            }
        }else {
            Utils.dismissWaitDialog(dialog);
            LLog.d("getSlantDistance", "-- none address");
        }
    }

    /**
     * Where the shown address comes from. "Passed" values refer to passedTakeAddress and
     * LoginRecord refers to takeAddress. EmptyRecord (logged out) and LoginNoneRecord (logged in)
     * mean there is none.
     */
    public enum AddressShowStatus{EmptyRecord,PassedRecordUnlogin,LoginRecord,LoginPassedRecord,LoginNoneRecord};

    /**
     * Shows exactly one of the address row and the empty-address row. The address row's text is
     * "mobile-name" on one line, and the address followed by the street on the other, with a null
     * street left out.
     */
    public void switchTakeAddressUI(boolean hasTakeAddr,TakeAddress takeAddress){
        if(hasTakeAddr){
            ll_InputLayout.setVisibility(View.GONE);
            ll_selectorLayout.setVisibility(View.VISIBLE);
            if(takeAddress!=null){
                tvSelectorCall.setText(takeAddress.getMobile() + "-" + takeAddress.getUserName());
                tvSelectorAddr.setText(takeAddress.getAddress()+(takeAddress.getStreet()==null?"":takeAddress.getStreet()));
            }
        }else{
            ll_InputLayout.setVisibility(View.VISIBLE);
            ll_selectorLayout.setVisibility(View.GONE);
        }
    }

    public void setTakeAddrSelectListener(int selectTag){
        // Copied into a final local so the anonymous listener can read it. 1 re-picks a logged-in
        // address, 2 asks for login first, and 3 picks to replace a last used address.
        final int tag = selectTag;
        ll_selectorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(tag == 1){
                    Intent intent = new Intent(BrandStoreOrderDetailActivity.this,TakeOverAddressActivity.class);
                    intent.putExtra("operation","selectAddress");
                    intent.putExtra("belong",1);
                    startActivityForResult(intent,REQUESTCODE_RE_SELECT_ADDRESS);
                }else if(tag == 2){
                    Intent intent = new Intent(BrandStoreOrderDetailActivity.this,LoginActivity.class);
                    startActivityForResult(intent,REQUESTCODE_HASADDR_LOGIN);
                }else if(tag == 3){
                    Intent intent = new Intent(BrandStoreOrderDetailActivity.this,TakeOverAddressActivity.class);
                    intent.putExtra("operation","selectAddress");
                    intent.putExtra("belong",1);
                    startActivityForResult(intent,REQUESTCODE_SELECT_ADDRESS);
                }
            }
        });
    }

    public void setTakeAddrInputListener(int tag){
        // 1 always opens the picker. 2 looks at userInfo when clicked and opens the picker or the
        // login screen to match.
        final int ntag = tag;
        ll_InputLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ntag == 1){
                    Intent intent = new Intent(BrandStoreOrderDetailActivity.this,TakeOverAddressActivity.class);
                    intent.putExtra("operation","selectAddress");
                    intent.putExtra("belong", 1);
                    startActivityForResult(intent,REQUESTCODE_RE_SELECT_ADDRESS);
                }else if(ntag == 2){
                    if(userInfo!=null && userInfo.getUserId()!=null && !userInfo.getUserId().equals("")){
                        Intent intent = new Intent(BrandStoreOrderDetailActivity.this,TakeOverAddressActivity.class);
                        intent.putExtra("operation","selectAddress");
                        intent.putExtra("belong",1);
                        startActivityForResult(intent,REQUESTCODE_RE_SELECT_ADDRESS);
                    }else{
                        Intent intent = new Intent(BrandStoreOrderDetailActivity.this,LoginActivity.class);
                        startActivityForResult(intent,REQUESTCODE_NOADDR_LOGIN);
                    }
                }
            }
        });
    }

    /**
     * Never returns null: with no login info or a null id it returns "", which orderBuilderRequest
     * then sends as the user id.
     */
    public String getUserId_2() {
        UserInfo info = Utils.getUserLogin(this);
        if (info == null) {
            return "";
        }
        if (info.getUserId() == null) {
            return "";
        }
        return info.getUserId();
    }

    /**
     * Prices the current cart. It writes JSON text by hand with single-quoted keys and values,
     * which org.json's lenient parser accepts, and only isCombo uses double quotes. Example with
     * two foods: "{'menuList':[{'menuId':'a','count':2,"isCombo":"0"},{...}]," is followed by the
     * order fields. Area, city and province ids are filled only for LoginRecord and
     * LoginPassedRecord.
     */
    private void getOrderDetail() {
        String belong = SystemModelType.BrandStore.value()+"";
        TakeAddress tempaddress = null;
        if(currentAddressShowStatus == AddressShowStatus.LoginPassedRecord){
            tempaddress = passedTakeAddress;
        }else if(currentAddressShowStatus == AddressShowStatus.LoginRecord){
            tempaddress = takeAddress;
        }
        RequestParams params = new RequestParams();
        StringBuffer buffer = new StringBuffer();
        StringBuffer menuBuilder = new StringBuffer("{'menuList':[");
        for (int i = 0; i < foods.size(); i++) {
            Food food = foods.get(i);
            menuBuilder.append("{'menuId':");
            menuBuilder.append("'");
            menuBuilder.append(food.getId());
            menuBuilder.append("',");
            menuBuilder.append("'count':");
            menuBuilder.append(food.getCount());
            menuBuilder.append(",\"isCombo\":\"").append(food.getIsCombo()).append("\"");
            menuBuilder.append("}");
            if (i != foods.size() - 1) {
                menuBuilder.append(",");
            }
        }
        menuBuilder.append("],");
        try {
            buffer.append(menuBuilder.toString()).append("'cafeteriaId':'").append(mTakeOutMerchantId)
                    .append("','deviceId':'").append(Utils.getDeviceId(this))
                    .append("','version':'").append(Utils.getVersion(this))
                    .append("','orderType':'").append(orderType)
                    .append("','mobile':'").append(uploadMobile)
                    .append("','belong':'").append(belong)
                    .append("','areaId':'")
                    .append(tempaddress==null?"":tempaddress.getTakeAreaId())
                    .append("','cityId':'")
                    .append(tempaddress==null?"":tempaddress.getTakeCityId())
                    .append("','provinceId':'")
                    .append(tempaddress==null?"":tempaddress.getTakeProviceId())
                    .append("','couponsId':'").append(couponsId)
                    .append("','distance':'")
                    .append(isRequireComputeDistance()? Utils.getLatLngDistance(addrMapY, addrMapX,
                    mTakeOutMerchant.getMapY(), mTakeOutMerchant.getMapX()) :0.0)
                    .append("','overType':'").append("1").append("','userId':'")
                    .append(Utils.getUserId(BrandStoreOrderDetailActivity.this)).append("'}");
            LLog.d(TAG, "getOrderDetail====" + buffer.toString());
            // A parse or request error lands in the catch below, which only prints it. In that
            // case no request goes out and no wait dialog appears.
            JSONObject obj = new JSONObject(buffer.toString());
            params.put("data", obj);
            // onSuccess handles the reply under this same action string. The wait dialog opens
            // after dispatch, and onSuccess, onFailure or dataError closes it.
            ZApplication.useHttp(BrandStoreOrderDetailActivity.this,params, "http://www.shop.example/theOrder/1502",new HttpResponseHandler("http://www.shop.example/theOrder/1502",this,this));
            showDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Places the order. The local couponsId hides the field and comes from defaultCoupon, so "no
     * coupon" is sent as "". Only LoginRecord and LoginPassedRecord supply an address. Other
     * states log and return before any request or dialog. Missing area, city or province ids are
     * rebuilt through Addressdata.TakeAddressGeneId before sending.
     */
    public void orderBuilderRequest(){
        String cafeteriaId = mTakeOutMerchantId;
        String couponsId = "";
        if(defaultCoupon!=null && defaultCoupon.getCouponsId()!=null){
            couponsId = defaultCoupon.getCouponsId();
        }
        ArrayList<EntityForJsonParser.MenuList> menuLists = new ArrayList<EntityForJsonParser.MenuList>();
        if(foods!=null && foods.size()>0){
            for(Food food:foods){
                EntityForJsonParser.MenuList menu = new EntityForJsonParser().new MenuList();
                menu.count = food.getCount();
                menu.menuId = food.getId();
                menu.isCombo = food.getIsCombo();
                LLog.d("alvalix","isCombo:"+food.getIsCombo()+",count:"+food.getCount()+",id:"+food.getId());
                menuLists.add(menu);
            }
        }
        try {
            TakeAddress tempaddress;
            if(currentAddressShowStatus == AddressShowStatus.LoginPassedRecord){
                tempaddress = passedTakeAddress;
            }else if(currentAddressShowStatus == AddressShowStatus.LoginRecord){
                tempaddress = takeAddress;
            }else{
                LLog.e("alvalix", "收货地址获取出现异常，此时状态未登录或不存在可用收货地址");
                if(userInfo.getUserId()!=null && !userInfo.getUserId().equals("")) {
                    LLog.d("alvalix", "currentAddressShowStatus=" + currentAddressShowStatus);
                }else{
                    LLog.e("alvalix", "登录信息为空异常");
                }
                return;
            }
            if (tempaddress.getTakeAreaId()==null
                    || tempaddress.getTakeAreaId().equals("")
                    || tempaddress.getTakeCityId()==null
                    || tempaddress.getTakeCityId().equals("")
                    || tempaddress.getTakeProviceId()==null
                    || tempaddress.getTakeProviceId().equals("")) {
                Addressdata addData = new Addressdata();
                tempaddress = addData.TakeAddressGeneId(this, tempaddress);
            }
            String belong = SystemModelType.BrandStore.value() + "";
            // Sends coordinates, distance, contact and address, the payment flag ("1" for online),
            // the remark, the prices from the last detail load, the chosen time text, the VIP
            // delivery discount, the cart lines and the promotions. The reply is handled in
            // onSuccess under the order action.
            ZApplication.useHttp(
                    BrandStoreOrderDetailActivity.this,
                    HttpRequesterUtil.requestTheOrderParams_DDSC(
                            addrMapX,
                            addrMapY,
                            Utils.getLatLngDistance(addrMapY, addrMapX,
                                    mTakeOutMerchant.getMapY(),
                                    mTakeOutMerchant.getMapX()), Utils
                                    .getDeviceId(this), Constant.CHANNEL_ID,
                            Utils.getVersion(this), belong,
                            getUserId_2(), cafeteriaId, tempaddress
                                    .getUserName(),
                            tempaddress.getMobile(),
                            tempaddress.getTakeAreaId(), tempaddress
                                    .getTakeCityId(), tempaddress
                                    .getTakeProviceId(), tempaddress
                                    .getAddress(),
                            tempaddress.getStreet()==null?"":tempaddress.getStreet(), "1", isOnLineBuy?"1":"0",
                            tv_remark.getText().toString().trim(),
                            countPrice + "", price + "", couponsId,
                            boxPrice + "", dPrice + "", packPrice + "",
                            tv_roomTime.getText().toString().trim(), vipFreeDprice, menuLists, activityInfoLists,
                            new ArrayList<>(), ""),
                    "http://www.shop.example/theOrder/1503",
                    new HttpResponseHandler("http://www.shop.example/theOrder/1503",
                            this, this));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after the try, so the wait dialog is shown whether or not a catch block ran.
        showDialog();
    }

    /**
     * Despite its name, this places no order. It picks the address by the same status rule as
     * orderBuilderRequest and asks the presenter to show a confirm dialog with the full address
     * text.
     */
    public void requestTheOrderParams_DDSC(){
        TakeAddress tempaddress;
        if(currentAddressShowStatus == AddressShowStatus.LoginPassedRecord){
            tempaddress = passedTakeAddress;
        }else if(currentAddressShowStatus == AddressShowStatus.LoginRecord){
            tempaddress = takeAddress;
        }else{

            LLog.e("alvalix", "收货地址获取出现异常，此时状态未登录或不存在可用收货地址");
            if(userInfo.getUserId()!=null && !userInfo.getUserId().equals("")) {
                LLog.d("alvalix", "currentAddressShowStatus=" + currentAddressShowStatus);
            }else{
                LLog.e("alvalix", "登录信息为空异常");
            }
            return;
        }
        presenter.showConfirmAddressDialog(tempaddress.getAddress()+(tempaddress.getStreet()==null?"":tempaddress.getStreet()));
    }

    @Override
    public void addActivity() {
        // Registers this screen with AppManager's activity list.
        AppManager.getAppManager().addActivity(this);
    }

    /**
     * 设置回退事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = false;
        // Only the first back press (repeat count 0) is taken. It returns isStock with RESULT_OK
        // so the caller can see that some lines lack stock. Held-key repeats and other keys go to
        // super.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            // Back事件
            Intent backintent = new Intent();
            backintent.putExtra("isStock",isStock);
            setResult(RESULT_OK,
                    backintent);
            finish();
            b = true;
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_invoice:
                // Only flips the flag and the button background, and no request is made.
                if(isInvoice){
                    btn_invoice.setBackgroundResource(R.drawable.takeout_theorderdetails_choos_btn_mormal);
                    isInvoice = false;
                }else{
                    btn_invoice.setBackgroundResource(R.drawable.takeout_theorderdetails_choos_btn_select);
                    isInvoice = true;
                }
                break;
            case R.id.pay_after_food_received:
            case R.id.btn_room_over:
                // Switching to pay on receipt hides the promotions, clears the price texts and
                // reloads at the current coordinates. The guard skips the reload when orderType
                // already holds "0", since only literals are ever assigned to it.
                if(orderType!=null && orderType != "0"){
                    btn_room_now
                            .setBackgroundResource(R.drawable.takeout_theorderdetails_choos_btn_mormal);
                    btn_room_over
                            .setBackgroundResource(R.drawable.takeout_theorderdetails_choos_btn_select);
                    order_favorableListView.setVisibility(View.GONE);
                    findView(R.id.favorableListViewline).setVisibility(View.GONE);
                    isOnLineBuy = false;
                    orderType = "0";
                    tv_newPrice.setText("");
                    tv_oldPrice.setText("");
                    getOrderDetail();
                }
                break;
            case R.id.online_pay_layout:
            case R.id.btn_room_now:

                // The online-payment case mirrors the one above: the promotions show again and
                // orderType becomes "1" before the reload.
                if(orderType!=null  && orderType != "1" ){
                    btn_room_now
                            .setBackgroundResource(R.drawable.takeout_theorderdetails_choos_btn_select);
                    btn_room_over
                            .setBackgroundResource(R.drawable.takeout_theorderdetails_choos_btn_mormal);
                    order_favorableListView.setVisibility(View.VISIBLE);
                    findView(R.id.favorableListViewline).setVisibility(View.VISIBLE);
                    isOnLineBuy = true;
                    orderType = "1";
                    tv_newPrice.setText("");
                    tv_oldPrice.setText("");
                    getOrderDetail();
                }
                break;

            case R.id.coupons_layout:
                Intent intent = new Intent(
                        BrandStoreOrderDetailActivity.this,
                        CouponsListActivity.class);
                // The coupon picker opens only when the last response offered coupons. Otherwise
                // the click does nothing.
                if(couponList!=null && couponList.size()>0) {
                    intent.putExtra("operation", "selectCoupon");
                    intent.putParcelableArrayListExtra("list", couponList);
                    intent.putExtra("belong",category);
                    startActivityForResult(intent, REQUESTCODE_COUPONS);
                }
                break;
            case R.id.ibtn_orderBack:
                Intent backintent = new Intent();
                backintent.putExtra("isStock",isStock);
                setResult(RESULT_OK,
                        backintent);
                finish();
                break;
            case R.id.ll_room_remark:
                intent = new Intent(this, OrderDetailRemarkActivity.class);
                intent.putExtra("content", tv_remark.getText().toString()
                        .trim());
                // The remark screen gets the current text and the taste choices from the last
                // response, and an empty list is sent if none have loaded. Its result comes back
                // under REQUESTCODE.
                if(tasteList == null){
                    tasteList = new ArrayList<String>();
                }
                intent.putStringArrayListExtra("taste-list",tasteList);
                startActivityForResult(intent, REQUESTCODE);
                break;
            case R.id.ll_time_room:
                // Created once and reused. The chosen time comes back through getString.
                if (this.timeDialog == null) {
                    timeDialog = new SelectorDialog(this);
                    timeDialog.setCancelable(true);
                    timeDialog.setLinstener(this);

                }
                timeDialog.showDialogForTiems(getTimeLists());
                break;
            case R.id.btn_submit:
                // A one-second debounce. Example: with an accepted click at 5000 ms, a click at
                // 5800 ms is dropped. lastClick is updated only for accepted clicks, so a click at
                // 6100 ms passes.
                if (System.currentTimeMillis() - lastClick <= 1000) {
                    LLog.d("OrderDetailActivity", "点的太快了，");
                    return;
                }
                lastClick = System.currentTimeMillis();
                // The checks run in a fixed order: delivery flag, stock, network, detail success,
                // then address and login. Each check stops at its first failure, and most of them
                // store the message for later.
                if(isRequireComputeDistance()) {
                    if (receiveFlag == 2) {
                        Utils.toastError(this,
                                "很遗憾超出配送距离~");
                        errorTipWhenSubmit = "很遗憾超出配送距离~";
                        return;
                    }else if(receiveFlag == 0){
                        Utils.toastError(
                                BrandStoreOrderDetailActivity.this,
                                "系统不能识别当前收货地址，请修改～");
                        errorTipWhenSubmit = "系统不能识别当前收货地址，请修改～";
                        return;
                    }
                }
                if(isStock) {
                    Utils.toastError(
                            BrandStoreOrderDetailActivity.this,
                            "红色菜品库存不足，请查看");
                    errorTipWhenSubmit = "红色菜品库存不足，请查看";
                    return;
                }
                if (!Utils.isConn(this)) {
                    Utils.toastError(this, "网络连接异常,请检查网络连接");
                    return;
                }else if(!isGetOrderDetailSuccess){
                    if(errorTipWhenSubmit!=null && ! errorTipWhenSubmit.equals("")) {
                        Utils.toastError(this, errorTipWhenSubmit);
                    }else{
                        Utils.toastError(this, "订单相关信息请求失败");
                    }
                }else{
                    // With no address shown, a logged-out user is sent to login first. A logged-in
                    // user is told to add an address.
                    if(ll_InputLayout.getVisibility()==View.VISIBLE && ll_selectorLayout.getVisibility() != View.VISIBLE){
                        UserInfo userInfo = Utils.getUserLogin(this);
                        if (userInfo == null || userInfo.getUserId() == null || userInfo.getUserId().equals("")) {
                            Intent loginintent = new Intent(this,
                                    LoginActivity.class);
                            startActivityForResult(loginintent, REQUESTCODE_LOGIN);
                        }else{
                            Utils.toastError(this,"您尚未添加收货地址，请添加");
                            errorTipWhenSubmit = "您尚未添加收货地址，请添加";
                        }
                    }else{
                        // For a last used address, a logged-in user's mobile goes to the server
                        // check unless this map already marks it true. A validated number goes
                        // straight to the confirm dialog. A logged-out user is sent to login.
                        if(currentAddressShowStatus == AddressShowStatus.LoginPassedRecord || currentAddressShowStatus == AddressShowStatus.PassedRecordUnlogin){
                            UserInfo userInfo = Utils.getUserLogin(this);
                            if (userInfo != null &&userInfo.getUserId()!=null && !userInfo.getUserId().equals("")) {
                                if(!mobileValidateMap.containsKey(passedTakeAddress.getMobile())){
                                    requestTheOrderParams_DDYZMPD(passedTakeAddress.getMobile());
                                }else{
                                    boolean validate = mobileValidateMap.get(passedTakeAddress.getMobile()).booleanValue();
                                    if(!validate){
                                        requestTheOrderParams_DDYZMPD(passedTakeAddress.getMobile());
                                    }else{
                                        requestTheOrderParams_DDSC();
                                    }
                                }
                            } else {
                                Intent loginintent = new Intent(this,
                                        LoginActivity.class);
                                startActivityForResult(loginintent, REQUESTCODE_LOGIN);
                            }
                        }else if(currentAddressShowStatus == AddressShowStatus.LoginRecord){
                            UserInfo userInfo = Utils.getUserLogin(this);
                            // This branch only tests for a non-null user id, not a non-empty one,
                            // before using takeAddress's mobile.
                            if (userInfo != null&&userInfo.getUserId()!=null ) {
                                LLog.d("alvalix",takeAddress==null?"takeAddress NULL":takeAddress.getMobile()==null?"getMobile NULL":"TakeAddressNotNull MobileNotNull");
                                if(!mobileValidateMap.containsKey(takeAddress.getMobile())){
                                    requestTheOrderParams_DDYZMPD(takeAddress.getMobile());
                                }else{
                                    boolean validate = mobileValidateMap.get(takeAddress.getMobile());
                                    if(!validate){
                                        requestTheOrderParams_DDYZMPD(takeAddress.getMobile());
                                    }else{
                                        requestTheOrderParams_DDSC();
                                    }
                                }
                            } else {
                                Intent loginintent = new Intent(this,
                                        LoginActivity.class);
                                startActivityForResult(loginintent, REQUESTCODE_LOGIN);
                            }
                        }
                    }}
                break;
            default:
                break;
        }
    }

    /**
     * Asks the server whether this mobile needs validation. In onSuccess, result "1503" opens
     * MobileValidateActivity and "1504" moves on to the confirm dialog.
     */
    public void requestTheOrderParams_DDYZMPD(String mobile){
        try {
            ZApplication.useHttp(
                    BrandStoreOrderDetailActivity.this,
                    HttpRequesterUtil.requestTheOrderParams_DDYZMPD(mobile), "http://www.shop.example/theOrder/1504",
                    new HttpResponseHandler("http://www.shop.example/theOrder/1504",
                            this, this));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LLog.d("alvalix","onActivityResult");
        if (resultCode == RESULT_OK) {
            // Remark screen: puts the returned text into the remark row, which orderBuilderRequest
            // sends.
            if (requestCode == REQUESTCODE) {
                String content = data.getStringExtra("content");
                tv_remark.setText(content);
            }else if(requestCode == REQUESTCODE_COUPONS) {
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        couponsId = data.getStringExtra("couponsId");
                        if(couponsId.trim().equals("0")){
                            couponsId = "0";
                            defaultCoupon = null;
                            couponNameTextView.setText("");
                            couponMinusMoneyTextView.setText("");
                        }
                        else {
                            couponMinusMoneyTextView.setText("-￥"+data.getIntExtra("faceValue",0));
                            defaultCoupon = new Coupons();
                            defaultCoupon.setCouponsId(couponsId);
                        }
                    } else {
                        couponsId = "0";
                        defaultCoupon = null;
                        couponNameTextView.setText("");
                        couponMinusMoneyTextView.setText("");
                    }
                }
                getDistanceOrOrderDetail();
            }else if(requestCode == REQUESTCODE_MOBILE_VALIDATE ) {
                LLog.d("alvalix","requestCode == REQUESTCODE_MOBILE_VALIDATE");
                if(data!=null) {
                    String mobile = data.getStringExtra("phone");

                    if(data!=null && mobile!=null && !mobile.equals("")){
                        mobileValidateMap.put(mobile,true);
                        LLog.d("alvalix","requestCode == mobile ==="+mobile);
                    }
                }
            }else if(requestCode == REQUESTCODE_LOGIN){
                userInfo = Utils.getUserLogin(this);
                loginUserAddressRefresh();
                getDistanceOrOrderDetail();
            }
            //for call and addr
            else if(requestCode == REQUESTCODE_RE_SELECT_ADDRESS){
                currentAddressShowStatus = AddressShowStatus.LoginRecord;
                TakeAddress ontakeAddress = (TakeAddress)data.getSerializableExtra("takeAddress");
                takeAddress = ontakeAddress;
                switchTakeAddressUI(true,takeAddress);
                uploadMobile = takeAddress.getMobile();
                setTakeAddrSelectListener(1);
                getDistanceOrOrderDetail();
            }
            else if(requestCode == REQUESTCODE_SELECT_ADDRESS){
                currentAddressShowStatus = AddressShowStatus.LoginRecord;
                TakeAddress ontakeAddress = (TakeAddress)data.getSerializableExtra("takeAddress");
                takeAddress = ontakeAddress;
                switchTakeAddressUI(true, ontakeAddress);
                uploadMobile = takeAddress.getMobile();
                setTakeAddrSelectListener(1);
                getDistanceOrOrderDetail();
            }
            else if(requestCode ==REQUESTCODE_ADD_ADDRESS){
                currentAddressShowStatus = AddressShowStatus.LoginRecord;
                TakeAddress ontakeAddress = (TakeAddress)data.getSerializableExtra("takeAddress");
                userInfo = Utils.getUserLogin(this);
                takeAddress = ontakeAddress;
                switchTakeAddressUI(true, takeAddress);
                setTakeAddrSelectListener(1);
                uploadMobile = takeAddress.getMobile();
                getDistanceOrOrderDetail();
            }
            else if(requestCode == REQUESTCODE_HASADDR_LOGIN){
                currentAddressShowStatus = AddressShowStatus.LoginPassedRecord;
                switchTakeAddressUI(true, passedTakeAddress);
                setTakeAddrSelectListener(1);
                uploadMobile = passedTakeAddress.getMobile();
                getDistanceOrOrderDetail();
            }
            else if(requestCode == REQUESTCODE_NOADDR_LOGIN){
                userInfo = Utils.getUserLogin(this);
                TakeAddress tAddress = userInfo.getDefaultAddress();
                if(tAddress!=null){
                    takeAddress = tAddress;
                    currentAddressShowStatus = AddressShowStatus.LoginRecord;
                    uploadMobile = takeAddress.getMobile();
                    getDistanceOrOrderDetail();
                }
                if (takeAddress != null&& takeAddress.getAddress()!=null && !takeAddress.getAddress().equals("") &&
                        takeAddress.getMobile()!=null && !takeAddress.getMobile().equals("")) {
                    currentAddressShowStatus = AddressShowStatus.LoginRecord;
                    switchTakeAddressUI(true, takeAddress);
                    uploadMobile = takeAddress.getMobile();
                    setTakeAddrSelectListener(1);
                    getDistanceOrOrderDetail();
                }else {
                    currentAddressShowStatus = AddressShowStatus.LoginNoneRecord;
                    Intent intent_ = new Intent(this,TakeOverAddressActivity.class);
                    intent_.putExtra("operation","selectAddress");
                    intent_.putExtra("belong",1);
                    startActivityForResult(intent_, REQUESTCODE_RE_SELECT_ADDRESS);
                }
            }
            else if (requestCode == 18){
                Intent intent_ = new Intent(this,BrandStoreListActivity.class);
                if(data != null) {
                    String orderId = data.getStringExtra("orderId");
                    if (orderId != null && !orderId.trim().equals("")) {
                        intent_.putExtra("orderId", orderId);
                        intent_.putExtra("type", SystemModelType.BrandStore.value()+"");
                        intent_.putExtra("category",category);
                    }
                }
                intent_.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent_.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent_);
                finish();
            }
        }else if(resultCode == RESULT_CANCELED) {
            // Pay screen cancelled: a dialog offers to resume or to reload. Its submit action
            // reopens payment for payIntentOrderId, or goes to the store list when there is no id.
            // Its cancel action reloads the details for a new order.
            if (requestCode == 18) {
                final HintMessageDialog dialog = new HintMessageDialog(this,
                        R.style.hint_normal_dialog);
                dialog.showHintDialogForSetHead("您刚刚提交了一个订单，是否重新下单？",
                        new HintDialogListener() {
                            @Override
                            public void submitListener() {
                                dialog.dismiss();
                                if(payIntentOrderId!=null && !payIntentOrderId.equals("")){
                                    Intent intent = new Intent(BrandStoreOrderDetailActivity.this,
                                            BrandStoreOrderPayActivity.class);
                                    intent.putExtra("orderId",payIntentOrderId);
                                    String title = "商城订单";
                                    intent.putExtra("name", title);
                                    intent.putExtra("description", "");
                                    intent.putExtra("origin", origin);
                                    startActivityForResult(intent, 18);
                                }else {
                                    Intent intent = new Intent(BrandStoreOrderDetailActivity.this, BrandStoreListActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    startActivity(intent);
                                    finish();
                                }
                            }

                            @Override
                            public void cancelListener() {
                                getDistanceOrOrderDetail();
                                dialog.dismiss();
                            }
                        }, "重新下单","继续支付");
            }else if(requestCode == REQUESTCODE_RE_SELECT_ADDRESS){
                // Picker cancelled with no takeAddress: the address state is rebuilt from the
                // stored data before the reload.
                if(takeAddress==null){
                    takeAddress = null;
                    passedTakeAddress = null;
                    loginUserAddressRefresh();
                }
                getDistanceOrOrderDetail();
            }
        }
    }

    /**
     * Never returns null, so the time dialog always gets a list.
     */
    public List<String> getTimeLists() {
        if (dictBtimeList != null) {
            return dictBtimeList;
        }
        return new ArrayList<String>();
    }

    @Override
    public void getString(String time) {
        if (timeDialog != null && timeDialog.isShowing()) {
            timeDialog.dismiss();
        }
        tv_roomTime.setText(time);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String action) {
        dismissDialog();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response, int result, String action) {
        dismissDialog();
        // Replies are routed by action string: the detail, mobile-check and order actions each
        // have a branch. Other actions only close the dialog.
        LLog.d(TAG, "response==>" + response.toString()+",result===>"+result+",action===>"+action);
        String resultString = response.optString("result");
        // Only result "1500" counts as a loaded detail and sets isGetOrderDetailSuccess. Any other
        // result clears it, shows the server error and stores it for the submit checks.
        if (action.equals("http://www.shop.example/theOrder/1502")) {
            resultString = response.optString("result");
            if (resultString.equals("1500")) {
                isGetOrderDetailSuccess = true;
                price = response.optDouble("price");
                tv_newPrice.setText("总计¥"+Utils.getFormatMoney(price));
                countPrice = response.optDouble("costPrice");
                // The saving is shown only when the cost exceeds the payable price. Example:
                // costPrice 50 and price 42 give a saving of 8, which is formatted into the text.
                // Equal values hide the text.
                if(countPrice-price>0) {
                    tv_oldPrice.setVisibility(View.VISIBLE);
                    tv_oldPrice.setText("已优惠" + Utils.getFormatMoney(countPrice - price) + "元");
                }else{
                    tv_oldPrice.setVisibility(View.GONE);
                }
                LLog.d(TAG, "costPrice=" + countPrice+",price="+price);

                response.optInt("sPrice");
                boxPrice = response.optInt("boxPrice");
                packPrice = response.optInt("packPrice");
                tv_boxMoney.setText("¥" + boxPrice);
                tv_packMoney.setText("¥" + packPrice);
                dPrice = response.optInt("dPrice");
                tv_roomMoney.setText("¥" + dPrice);
                receiveFlag = response.optInt("receiveFlag");
                // The fee text is replaced by status text only when an address is shown: 0 gives
                // the loading text and 2 the out-of-range text.
                if(isRequireComputeDistance()) {
                    if (receiveFlag == 0) {
                        tv_roomMoney.setText("获取中");
                    } else if (receiveFlag == 2) {
                        tv_roomMoney.setText("超出配送范围");
                    }
                }

                int isVip = response.optInt("isVip");
                vipFreeDprice = response.optDouble("vipFreeDprice");
                // The VIP discount row shows only for isVip 1 with a deliverable flag. Example:
                // vipFreeDprice 5 shows " - ￥" with 5 formatted, while receiveFlag 2 hides it.
                if(isVip ==1 && receiveFlag!=2){
                    vip_dispatch_layout.setVisibility(View.VISIBLE);
                    tv_vipMoney.setText(" - ￥"+Utils.getFormatMoney(vipFreeDprice));
                }else{
                    vip_dispatch_layout.setVisibility(View.GONE);
                }

                tv_roomMoney.setTextColor(getResources().getColor(
                        R.color.tab_bar_unselect));
                mapX = response.optDouble("mapx");
                mapY = response.optDouble("mapy");
                receiveFlag = response.optInt("receiveFlag");
                String deliveryDiscount = response.optString("deliveryDiscount");
                // The tip is hidden on every load, so it stays visible only while the latest
                // response has a deliverable flag and a non-blank text.
                dispatch_type_price_tip.setVisibility(View.GONE);
                //可配送且满减名称不为空时显示该名称并加删除线 否则按照默认处理
                if(receiveFlag==1&&null!=deliveryDiscount&&!"".equals(deliveryDiscount.trim())){
                    dispatch_type_price_tip.setVisibility(View.VISIBLE);
                    dispatch_type_price_tip.setText(deliveryDiscount);
                    dispatch_type_price_tip.getPaint().setFlags (dispatch_type_price_tip.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    dispatch_type_price_tip.setTextColor(getResources().getColor(
                            R.color.tab_bar_select));
                }
                JSONArray foodArray = response.optJSONArray("menuList");
                // The cart is rebuilt only from a non-empty menuList, and isStock is worked out
                // again for it. Example: count 3 with total 2 sets isStock, and MyAdapter
                // highlights that title.
                if (foodArray != null && foodArray.length() > 0) {
                    foods.clear();
                    isStock = false;
                    for (int i = 0; i < foodArray.length(); i++) {
                        JSONObject obj = foodArray.optJSONObject(i);
                        String menuId = obj.optString("menuId");
                        String title = obj.optString("title");
                        double menuPrice = obj.optDouble("menuPrice");
                        int count = obj.optInt("count");
                        String isCombo = obj.optString("isCombo");
                        int total = obj.optInt("total");
                        if(count > total){
                            isStock = true;
                        }
                        Food food = new Food();
                        food.setCount(count);
                        food.setId(menuId);
                        food.setSales(count);
                        food.setTitle(title);
                        food.setPrice(menuPrice);
                        food.setIsCombo(isCombo);
                        food.setTotal(total);
                        foods.add(food);
                    }
                    adapter.notifyDataSetChanged();

                }


                JSONArray activityArray = response.optJSONArray("activeInfo");
                // A new FavorableAdapter is built on every load. An empty or missing activeInfo
                // hides the list and its divider.
                if (activityArray != null && activityArray.length() > 0) {
                    if (activityInfoLists == null) {
                        activityInfoLists = new ArrayList<Favorable>();
                    } else {
                        activityInfoLists.clear();
                    }
                    for (int i = 0; i < activityArray.length(); i++) {
                        JSONObject obj = activityArray.optJSONObject(i);
                        String logo = obj.optString("logo");
                        String subtractName = obj.optString("subtractName");
                        double cutPrice = obj.optDouble("cutPrice");

                        Favorable mFavorable = new Favorable();

                        mFavorable.setCutPrice(cutPrice);
                        mFavorable.setId(obj.optString("subtractId"));
                        mFavorable.setLogo(logo);
                        mFavorable.setName(subtractName);
                mFavorable.setFullPrice(obj.optDouble("fullPrice"));


                        activityInfoLists.add(mFavorable);
                    }
                    mFavorableAdapter = new FavorableAdapter(this, activityInfoLists);
                    order_favorableListView.setAdapter(mFavorableAdapter);
                    order_favorableListView.setVisibility(View.VISIBLE);
                    findView(R.id.favorableListViewline).setVisibility(View.VISIBLE);

                } else {
                    order_favorableListView.setVisibility(View.GONE);
                    findView(R.id.favorableListViewline).setVisibility(View.GONE);
                }

                JSONArray tasteArray = response.optJSONArray("dictTasteList");
                // Tastes are replaced only when the response has some. Otherwise the previous list
                // is kept for the remark screen.
                if (tasteArray != null && tasteArray.length() > 0) {
                    if(tasteList==null){
                        tasteList = new ArrayList<String>();
                    }
                    else{
                        tasteList.clear();
                    }
                    for (int i = 0; i < tasteArray.length(); i++) {
                        JSONObject jsonObject = tasteArray.optJSONObject(i);
                        tasteList.add(jsonObject.optString("dictName"));
                    }
                }
                JSONArray dictBtimeArray = response.optJSONArray("dictBtimeList");
                // Time choices are replaced only when the response has some. Otherwise the
                // previous ones stay in the dialog.
                if (dictBtimeArray != null && dictBtimeArray.length() > 0) {
                    if(dictBtimeList == null){
                        dictBtimeList = new ArrayList<String>();
                    }else{
                        dictBtimeList.clear();
                    }
                    for (int i = 0; i < dictBtimeArray.length(); i++) {
                        JSONObject jsonObject = dictBtimeArray.optJSONObject(i);
                        dictBtimeList.add(jsonObject.optString("requireTime"));
                    }
                }
                //for coupon
                JSONArray couponsAvailable = response.optJSONArray("couponsAvailable");
                // Every coupon starts unselected, and the default-coupon block below marks the one
                // that matches. With no coupons available, the row is hidden.
                if(couponsAvailable!=null && couponsAvailable.length()>0){
                    coupons_layout.setVisibility(View.VISIBLE);
                    if(couponList == null){
                        couponList = new ArrayList<Coupons>();
                    }else{
                        couponList.clear();
                    }
                    for(int i=0;i<couponsAvailable.length();i++) {
                        JSONObject object = couponsAvailable.optJSONObject(i);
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
                        coupons.setBelong(object.optString("belong") + "");
                        coupons.setSelected(0);
                        couponList.add(coupons);
                    }
                }else{
                    coupons_layout.setVisibility(View.GONE);
                }
                JSONObject couponObject = response.optJSONObject("coupon");
                // A server default coupon with a non-empty id replaces defaultCoupon and shows its
                // name and value. Its list entry is marked selected by id so the picker can show
                // it. Otherwise the row shows the count, for example "有3张可用优惠券" for three coupons.
                if(couponObject!=null && couponObject.optString("couponsId")!=null && !couponObject.optString("couponsId").equals("") ){
                    defaultCoupon = new Coupons();
                    defaultCoupon.setMincharge(couponObject.optInt("mincharge"));
                    defaultCoupon.setFacevalue(couponObject.optDouble("facevalue"));
                    defaultCoupon.setIsact(couponObject.optInt("isact"));
                    defaultCoupon.setCouponsId(couponObject.optString("couponsId"));
                    defaultCoupon.setCouponsNo(couponObject.optString("couponsNo"));
                    defaultCoupon.setBeginTime(couponObject.optString("beginTime"));
                    defaultCoupon.setType(couponObject.optInt("type"));
                    defaultCoupon.setEndTime(couponObject.optString("endTime"));
                    defaultCoupon.setCouponsName(couponObject.optString("couponsName"));
                    defaultCoupon.setBelong(couponObject.optString("belong") + "");
                    coupons_layout.setVisibility(View.VISIBLE);
                    couponNameTextView.setText(""+defaultCoupon.getCouponsName());
                    couponMinusMoneyTextView.setText("-￥"+defaultCoupon.getFacevalue());
                    if(couponList!=null && couponList.size()>0){
                        for(Coupons forCoupon:couponList){
                            if(forCoupon.getCouponsId().equals(defaultCoupon.getCouponsId())){
                                forCoupon.setSelected(1);
                            }
                        }
                    }
                }else{
                    defaultCoupon = null;
                    if(couponList!=null && couponList.size()>0) {
                        couponMinusMoneyTextView.setText("");
                        couponNameTextView.setText("有" + couponList.size() + "张可用优惠券");
                    }
                }
            } else {
                isGetOrderDetailSuccess = false;
                Utils.toastError(this, response.optString("error").trim()
                        .toString());
                errorTipWhenSubmit = response.optString("error").trim()
                        .toString();
            }
        }
        else if(action.equals("http://www.shop.example/theOrder/1504")) {
            LLog.e("", "theOrder/1504theOrder/1504theOrder/1504theOrder/1504");
            resultString = response.optString("result");
            // "1503" opens validation for the shown address's mobile, but returns early when no
            // address is shown. PassedRecordUnlogin leaves the mobile empty. "1504" goes on to the
            // confirm dialog, and other results are ignored.
            if (resultString.equals("1503")) {
                Intent intent = new Intent(this, MobileValidateActivity.class);
                String mobile = "";
                if(ll_InputLayout.getVisibility()==View.VISIBLE && ll_selectorLayout.getVisibility() != View.VISIBLE){
                    return;
                }else {
                    if (currentAddressShowStatus == AddressShowStatus.LoginPassedRecord) {
                        mobile = passedTakeAddress.getMobile();
                    }else if(currentAddressShowStatus == AddressShowStatus.LoginRecord){
                        mobile = takeAddress.getMobile();
                    }
                    intent.putExtra("validate-mobile",true);
                    intent.putExtra("mobile",mobile);
                    startActivityForResult(intent,REQUESTCODE_MOBILE_VALIDATE);
                }
            }else if(resultString.equals("1504")){
                requestTheOrderParams_DDSC();
            }
        }
        else if (action.equals("http://www.shop.example/theOrder/1503")) {
            LLog.e("", "theOrder/1503theOrder/1503theOrder/1503theOrder/1503");
            resultString = response.optString("result");
            // Order created: the address that was used is saved as the last used address. Online
            // payment opens the pay screen with code 18 and the order id. Pay on receipt goes to
            // the store list and finishes this screen.
            if (resultString.equals("1500")) {
                if(currentAddressShowStatus == AddressShowStatus.LoginRecord){
                    Utils.saveLastUsedAddress(1,takeAddress, this);
                }else if(currentAddressShowStatus == AddressShowStatus.LoginPassedRecord){
                    Utils.saveLastUsedAddress(1,passedTakeAddress, this);
                }
                if(isOnLineBuy) {
                    String belong = SystemModelType.BrandStore.value() +"";
                    Intent intent = new Intent(BrandStoreOrderDetailActivity.this,
                            BrandStoreOrderPayActivity.class);
                    payIntentOrderId = response.optString("orderId");
                    intent.putExtra("orderId",payIntentOrderId);
                    String title = "商城订单";
                    intent.putExtra("name", title);
                    intent.putExtra("description", "");
                    intent.putExtra("belong",belong);
                    intent.putExtra("origin", origin);
                    startActivityForResult(intent, 18);
                }else{
                    Intent intent = new Intent(BrandStoreOrderDetailActivity.this,
                            BrandStoreListActivity.class);
                    payIntentOrderId = response.optString("orderId");
                    intent.putExtra("orderId",payIntentOrderId);
                    intent.putExtra("type", SystemModelType.BrandStore.value()+"");
                    intent.putExtra("category",category);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    finish();
                }
            } else {
                Utils.toastError(BrandStoreOrderDetailActivity.this, response.optString("error").trim().toString());
                errorTipWhenSubmit = response.optString("error").trim().toString();
            }
        }
    }

    @Override
    public void dataError(int result, JSONObject response) {
        dismissDialog();
    }

    /**
     * Caches one row's three text views in the row's tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView title;
        TextView count;
        TextView price;
    }

    /**
     * Reads foods directly, so notifyDataSetChanged after a rebuild is enough to redraw. A null
     * list gives zero rows.
     */
    public class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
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
            ViewHolder holder = null;
            // Rows are inflated once and then reused through convertView and its ViewHolder tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(
                        BrandStoreOrderDetailActivity.this).inflate(
                        R.layout.list_item_orderdetail_foods, null);
                holder.title = (TextView) convertView
                        .findViewById(R.id.tv_food_item_title);
                holder.count = (TextView) convertView
                        .findViewById(R.id.tv_food_item_count);
                holder.price = (TextView) convertView
                        .findViewById(R.id.tv_food_item_price);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.title.setText(foods.get(position).getTitle());
            holder.count.setText("x" + foods.get(position).getCount());
            holder.price.setText("¥" + Utils.getFormatMoney(foods.get(position).getPrice()));
            // A line whose count exceeds the returned total is drawn in tab_bar_select. This is
            // the same condition that sets isStock and blocks submit.
            if(foods.get(position).getCount() > foods.get(position).getTotal()){
                holder.title.setTextColor(getResources().getColor(R.color.tab_bar_select));
            }else{
                holder.title.setTextColor(getResources().getColor(R.color.tab_bar_unselect));
            }
            return convertView;
        }
    }

    @Override
    public void showDialog() {
        // Reuses the existing wait dialog, showing it if hidden; only when none exists does it ask
        // Utils for a new one.
        if (dialog != null) {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } else {
            dialog = Utils.showWaitDialog(this);
        }
    }

    @Override
    public void dismissDialog() {
        Utils.dismissWaitDialog(dialog);
    }
}
