/*
 * Runs the checkout screen for a breakfast order whose foods arrive in the launching Intent. It
 * picks a delivery address: the login default first, then the saved address, otherwise none. It
 * gets coordinates from that address or from a geocoder, then posts foods, pay mode and
 * coordinates for a fee quote. The JSON reply is parsed into per-shop ShopOrder objects and
 * totals, which fill the price labels and one ShopOrderView per shop. Submitting goes through
 * login, per-shop receiveFlag checks and a phone check that may open mobile validation before the
 * order is posted. Replies arrive in onJsonSuccess, branched by request URL; sub-screens return
 * through onActivityResult, keyed by request code.
 */
package com.alvalix.fingerlife.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.dialog.DeliveryTimeDialog;
import com.alvalix.fingerlife.entity.Address;
import com.alvalix.fingerlife.entity.CartItem;
import com.alvalix.fingerlife.entity.Coupons;
import com.alvalix.fingerlife.entity.InvoiceInfo;
import com.alvalix.fingerlife.entity.OrderFood;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.http.JsonResponseHandler;
import com.alvalix.fingerlife.http.OnCouponSelectListener;
import com.alvalix.fingerlife.http.OnResponseListener;
import com.alvalix.fingerlife.http.OnTimeSelectListener;
import com.alvalix.fingerlife.http.ResponseListener;
import com.alvalix.fingerlife.util.AddressHelper;
import com.alvalix.fingerlife.util.AppManager;
import com.alvalix.fingerlife.util.AppUtils;
import com.alvalix.fingerlife.util.LogUtil;
import com.alvalix.fingerlife.util.RequestParamsBuilder;
import com.alvalix.fingerlife.view.ShopOrderView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the click, response, time, coupon and JSON listener interfaces so that ShopOrderView
 * children and JsonResponseHandler can call straight back into this activity.
 */
public class BreakfastOrderDetailActivity extends BaseActivity implements
		View.OnClickListener, ResponseListener, OnTimeSelectListener,
		OnCouponSelectListener, OnResponseListener {
	
	/**
	 * recordState starts at EmptyRecord. loadAddresses and onActivityResult move it to
	 * LoginRecord, LoginPassedRecord or LoginNoneRecord, and that value decides which address is
	 * used for fee requests, click routing and submission.
	 */
	public enum AddressState{
		EmptyRecord,
		PassedRecordUnlogin,
		LoginRecord,
		LoginPassedRecord,
		LoginNoneRecord
	}
	
	/**
	 * One per element of the "orderList" array in the fee reply, built by parseOrderSummary,
	 * handed to a ShopOrderView for display, and read back from those views into
	 * OrderRequest.shopOrders on submit.
	 */
	public class ShopOrder{
		public double costPrice;//	成本价
		public double finalPrice;//	最终价格
		public double price;//	原始下单价格
		public double packPrice;//	打包价
		public String cafeteriaId;//	饭堂ID
		public String cafeteriaName;//	名称
		public double boxPrice;//	餐盒费
		public double deliveryPrice;//	配送费
		public String deliveryName;//	配送名称
		public String deliveryWeek;//	配送星期
		public String deliveryDate;//	配送日期
		public String deliveryDiscount;//	配送优惠
		public ArrayList tasteList;//	口味列表
		public ArrayList menuList;//	菜品列表
		public ArrayList discountList;//		优惠活动
		public ArrayList timeList;//	送达时间
		public ArrayList availableCoupons;//	优惠券
		public String remark;
		public String selectedTime;
		public Coupons usedCoupon;
		/**
		 * Read from "receiveFlag" with optInt, so a missing key gives 0. Submission stops when it
		 * is 0 (address not recognised) or 2 (shop out of delivery range); any other value passes.
		 */
		public int receiveFlag;
		public double mapX;
		public double mapY;
		public int bookFlag;
	}
	
	/**
	 * One entry per element of a shop's "activeInfo" array; every cutPrice is added into the
	 * activity-wide totalDiscount.
	 */
	public class DiscountInfo{
		public String isSpecial;//是否特价
		public double fullPrice;//	满价
		public double cutPrice;//	减价
		public String subtractName;//	减价名称
		public String subtractId;//	满减ID
	}
	
	/**
	 * Filled field by field in submitOrder from the chosen address and the shop views, then
	 * serialised by RequestParamsBuilder.buildSubmitOrderParams.
	 */
	public class OrderRequest{
		public String token;
		public String receiverName;//		收货人姓名
		public String receiverPhone;//		收货人手机
		public String districtCode;
		public String cityCode;
		public String provinceCode;
		public String address;//	收货地址
		public String placeId;
		public String payPlatform = "1";
		public String payMode;//	付款方式:1.在线支付 0.货到付款
		public String clientInfo;
		public String flag;
		public InvoiceInfo invoice;//发票
		public ArrayList shopOrders;//商品集合
	}
	
	private RelativeLayout addressLayout;
	/**
	 * Replaced by the "Foods" extra in initViews. parseOrderSummary and coupon selection write
	 * coupon ids into its items so the next fee request carries them.
	 */
	ArrayList<OrderFood> foods = new ArrayList<OrderFood>();
	Dialog loadingDialog = null;
	private Address loginAddress;
	private Address passedAddress;;
	private UserInfo loginUser;
	/**
	 * Maps a phone string to Boolean. The only put stores true after mobile validation returns
	 * under 548; the submit click reads containsKey first and then the Boolean.
	 */
	private HashMap validatedPhones = new HashMap();
	private DeliveryTimeDialog timeDialog = null;
	/**
	 * Keeps a second address tap from opening another screen while one is already open; cleared
	 * when results 550 or 551 come back, whether OK or cancelled.
	 */
	public boolean addressChanging = false;
	private AddressState recordState = AddressState.EmptyRecord;
	private ImageButton backButton = null;
	private RelativeLayout billLayout;
	private RelativeLayout onlinePayLayout;
	private RelativeLayout payAfterReceivedLayout;
	/**
	 * Time of the last accepted submit click; a click within 1000 ms of it is ignored.
	 */
	long lastClickTime ;
	private TextView addressNameText=null;
	private TextView addressDetailText=null;
	private ImageButton deliverNowButton=null;
	private ImageButton laterButton=null;
	private TextView packingPriceText=null;
	private TextView newPriceText=null;
	private TextView oldPriceText=null;
	private TextView dispatchPriceText;
	private TextView boxPriceText;
	private TextView fullDiscountText;
	private TextView roomTimeText=null;
	private Button submitButton=null;;
	/**
	 * Kept in step with payType. It sets payMode on submit and decides whether a successful order
	 * opens the payment screen or returns to BreakfastActivity.
	 */
	private boolean isOnlinePay=true;
	private RelativeLayout noAddressLayout=null;
	/**
	 * Static coordinates with -1 meaning unknown. refreshDeliveryFee resets both before each
	 * lookup, and the pay-mode switches and coupon results reuse whatever values are held.
	 */
	public static double userLatitude=-1;
	public static double userLongitude=-1;
	private Dialog tipDialog=null;
	/**
	 * Becomes true only when a fee reply carries result "3300"; the submit click refuses to go on
	 * until then.
	 */
	private boolean orderInfoLoaded=false;
	LinearLayout shopsLayout; 
	/**
	 * ShopOrder list rebuilt by parseOrderSummary on each fee reply that has a non-empty
	 * orderList.
	 */
	private ArrayList shopItems;
	/**
	 * totalCostPrice and sumPrice come straight from the reply; the packing, box, dispatch and
	 * discount totals are summed over the shops in parseOrderSummary.
	 */
	private double totalCostPrice;
	private double sumPrice;
	private double totalPackingPrice;
	private double totalBoxPrice;
	private double totalDispatchPrice;
	private double totalDiscount;
	/**
	 * "1" for online payment, "0" for payment on delivery; sent as the pay way in every fee
	 * request.
	 */
	String payType = "1";
	private String selectedCouponsId = "";
	String addressId = "";
	/**
	 * Set in parseOrderSummary when any menu item's count exceeds its stock total; while true, the
	 * submit click only shows a toast.
	 */
	private boolean hasStockShortage=false;
	/**
	 * Taken from the Intent, defaulting to 1. A value of 1 hides the pay-on-delivery option, 2
	 * hides online payment, and 3 leaves both, with payType at its default "1".
	 */
	private int payWayFlag=3;
	private InvoiceInfo invoiceInfo;
	/**
	 * Order ids taken from the submit reply's orderList and passed to the payment screen.
	 */
	private ArrayList orderIdList;
	/**
	 * The "mergerNo" from the submit reply, passed to the payment screen as its "orderId".
	 */
	private String mergerNo;
	

	@Override
	public void initViews() {
		setContentView(R.layout.activity_breakfast_order_detail);
		// The order lines come from the "Foods" extra; a null or empty list shows an error toast
		// and finishes the activity.
		foods = (ArrayList<OrderFood>) (getIntent().getExtras()).get("Foods");
		payWayFlag = getIntent().getIntExtra("payWayFlag", 1);
		if (foods == null || foods.size() <= 0) {
			AppUtils.showToast(this, "初始化数据错误");
			finish();
		}
		addressLayout = (RelativeLayout) findView(R.id.ll_have_call_addr);
		onlinePayLayout = (RelativeLayout) findView(R.id.online_pay_layout);
		payAfterReceivedLayout = (RelativeLayout) findView(R.id.pay_after_food_received);
		addressNameText= (TextView) findView(R.id.tv_selector_call);
		addressDetailText= (TextView) findView(R.id.tv_selector_addr);
		noAddressLayout=(RelativeLayout) findView(R.id.ll_unhave_call_addr);
		deliverNowButton=(ImageButton) findView(R.id.btn_room_now);
		laterButton=(ImageButton) findView(R.id.btn_room_over);
		packingPriceText=(TextView) findView(R.id.packing_price);
		newPriceText=(TextView) findView(R.id.tv_newPrice);
		oldPriceText=(TextView) findView(R.id.tv_oldPrice);
		submitButton=(Button) findView(R.id.btn_submit);
		backButton=(ImageButton) findView(R.id.ibtn_orderBack);
		dispatchPriceText=(TextView) findView(R.id.dispatching_price);
		boxPriceText=(TextView) findView(R.id.box_price);
		fullDiscountText=(TextView) findView(R.id.full_favorable);
		billLayout=(RelativeLayout) findView(R.id.bill_layout);
		roomTimeText=(TextView) findView(R.id.tv_roomTime);
		shopsLayout=(LinearLayout) findView(R.id.shops_layout);
		// Adjusts the pay-mode UI only for flags 1 and 2, hiding the unused option and
		// preselecting the matching button images and payType.
		if(payWayFlag!=3){
			if(payWayFlag == 1){
				payAfterReceivedLayout.setVisibility(View.GONE);
				payType = "1";
				isOnlinePay=true;
			}else if(payWayFlag == 2){
				onlinePayLayout.setVisibility(View.GONE);
				payType = "0";
				deliverNowButton.setBackgroundResource(R.drawable.takeout_theorderdetails_choos_btn_mormal);
				laterButton.setBackgroundResource(R.drawable.takeout_theorderdetails_choos_btn_select);
				isOnlinePay=false;
				payType = "0";
			}
		}
	}

	@Override
	public void bindListeners() {
		deliverNowButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		laterButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		billLayout.setOnClickListener(this);
		onlinePayLayout.setOnClickListener(this);
		payAfterReceivedLayout.setOnClickListener(this);
				
	}

	@Override
	public void initData() {
		// Addresses load only when the login token is non-empty. Otherwise recordState stays
		// EmptyRecord, so refreshDeliveryFee below takes its no-address branch.
		loginUser = AppUtils.getLoginUser((Context) this);
		final String token = loginUser.getLoginToken();
		if (token != null&&!token.equals("")) {
			
			//已登录时加载收货地址
			loadAddresses();
		} else {
			LogUtil.debug("HighOrderDetailActivity", "Unlogin Error!");
		}
		// The geocoder has to exist before refreshDeliveryFee runs, because that method may call
		// geoCoder.geocode when the address lacks coordinates.
		geoCoder = GeoCoder.newInstance();
		geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener(){

			@Override
			public void onGetGeocodeResult(GeoCodeResult getgeocode) {
				// 地址解析为坐标后重新请求配送费
				if (getgeocode != null && getgeocode.getLocation() != null) {
					// Coordinates are overwritten only when geocoding returns a location.
					// Otherwise they stay at -1 from refreshDeliveryFee, and the fee request below
					// is still sent with those values.
					userLatitude = getgeocode.getLocation().latitude;
					userLongitude = getgeocode.getLocation().longitude;
				}
				hideLoading();
				if(AppUtils.isNetworkAvailable(BreakfastOrderDetailActivity.this)){
					// Uses the token captured when initData ran, not a fresh lookup.
					requestDeliveryFee(addressId, AppUtils.getFlag(BreakfastOrderDetailActivity.this), token, payType, foods,userLatitude,userLongitude);
				}
			}

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult arg0) {
			}
	    	
	    });
	    
		//根据地址坐标刷新配送费
		refreshDeliveryFee();
	}
	
	
	
	/**
	 * Chooses the address in priority order and records the choice in recordState. addressId is
	 * set to the chosen address's phone, and that phone serves as the address id in fee requests.
	 */
	public void loadAddresses(){
		loginUser = AppUtils.getLoginUser((Context) this);
		if(loginUser.getDefaultAddress()!=null){
			loginAddress = loginUser.getDefaultAddress();
			
		}
		
		// Reads saved-address slot 2, the same slot the submit reply writes to after a successful
		// order.
		passedAddress = AppUtils.getSavedAddress(2, this);
		
		//优先使用登录默认地址，其次使用暂存地址，都不可用则显示无收货地址
		if (loginAddress != null
				&& loginAddress.getDetailAddress() != null
				&& loginAddress.getPhone() != null
				&& loginAddress.getName() != null) {
			recordState = AddressState.LoginRecord;
			showAddress(true, loginAddress);
			bindAddressClick(1);
			addressId = loginAddress.getPhone();
		}else if(passedAddress!=null
				&& passedAddress.getDetailAddress() != null
				&& passedAddress.getPhone() != null
				&& passedAddress.getName() != null){
			recordState = AddressState.LoginPassedRecord;
			showAddress(true, passedAddress);
			bindAddressClick(1);
			addressId = passedAddress.getPhone();
			}
		else {
			recordState = AddressState.LoginNoneRecord;
			// With show false, showAddress ignores the address argument and only swaps the two
			// layouts.
			showAddress(false, loginAddress);
			bindNoAddressClick(1);
		}
	}
	/**
	 * Uses stored coordinates only when both latitude and longitude are greater than 0 and sends
	 * the fee request at once. Otherwise it geocodes city plus detail address, and the geocoder
	 * listener sends the request later. For example, latitude 23.1 and longitude 113.3 request
	 * directly, while latitude 0 goes through geocoding.
	 */
	public void refreshDeliveryFee() {
		userLatitude=-1;
		userLongitude=-1;
	if (recordState == AddressState.LoginPassedRecord) {
				if (passedAddress!=null && passedAddress.getLongitude()>0 && passedAddress.getLatitude()>0) {
					userLatitude=passedAddress.getLatitude();
					userLongitude=passedAddress.getLongitude();
					requestDeliveryFee(addressId, AppUtils.getFlag(this), AppUtils.getToken(this), payType, foods,userLatitude,userLongitude);
				} else{
					
					geoCoder.geocode(new GeoCodeOption()
							.city(passedAddress.getCity()).address(
									passedAddress.getDetailAddress()));
					LogUtil.debug("getDeliveryDistance", "-passedAddress");
				}
			} else if (recordState == AddressState.LoginRecord) {
				if (loginAddress!=null && loginAddress.getLongitude()>0 && loginAddress.getLatitude()>0) {
					userLatitude=loginAddress.getLatitude();
					userLongitude=loginAddress.getLongitude();
					requestDeliveryFee(addressId, AppUtils.getFlag(this), AppUtils.getToken(this), payType, foods,userLatitude,userLongitude);
				} else{
					geoCoder.geocode(new GeoCodeOption()
								.city(loginAddress.getCity()).address(loginAddress.getDetailAddress()));
					LogUtil.debug("getDeliveryDistance", "-default address");
				}
			} else {
				//无可用收货地址
				hideLoading();
				LogUtil.debug("getDeliveryDistance", "-- none address");
			}

	}
	GeoCoder geoCoder = null;
	/**
	 * Message 17 shows a tip dialog that cannot be dismissed by an outside touch while the order
	 * is posted; message 18 dismisses it and is sent from onFailure and at the end of
	 * onJsonSuccess.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case 17:
				//提交订单的时候
				tipDialog=AppUtils.showLoadingDialog(BreakfastOrderDetailActivity.this);
				tipDialog.setCanceledOnTouchOutside(false);
				break;
			case 18:
				AppUtils.dismissDialog(tipDialog);
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Shows either the filled-address layout, labelled as phone-name with the detail line below,
	 * or the empty-address layout.
	 */
	public void showAddress(boolean show, Address address) {
		
		if (show) {
			noAddressLayout.setVisibility(View.GONE);
			addressLayout.setVisibility(View.VISIBLE);
			if(address!=null){
				addressNameText.setText(address.getPhone()+"-"+address.getName());
				addressDetailText.setText(address.getDetailAddress());
			}


		} else {
			noAddressLayout.setVisibility(View.VISIBLE);
			addressLayout.setVisibility(View.GONE);
			
		}
	}
	
	/**
	 * Routes an address tap by recordState. An existing address opens AddressListActivity under
	 * 550 with its phone as "addressId"; LoginNoneRecord opens AddressEditActivity in add mode
	 * under 551; without a token, LoginActivity opens under 550.
	 */
	public void bindAddressClick(int ReqCode){
		addressLayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// 检查是否已登录、是否已有地址，然后进入地址选择或新建
				if (addressChanging) {
					return;
				} else {
					addressChanging = true;
				}
				loginUser = AppUtils.getLoginUser((Context) BreakfastOrderDetailActivity.this);
				if (loginUser != null && loginUser.getLoginToken() != null) {
					Intent intent;
					switch (recordState) {
					case LoginPassedRecord:
						intent = new Intent(BreakfastOrderDetailActivity.this,
								AddressListActivity.class);
						intent.putExtra("loginToken", loginUser.getLoginToken());
						intent.putExtra("addressForResult", true);
						intent.putExtra("addressId", passedAddress.getPhone());
						intent.putExtra("orderType", 2);
						startActivityForResult(intent, 550);
						break;
					case LoginRecord:
						intent = new Intent(BreakfastOrderDetailActivity.this,
								AddressListActivity.class);
						intent.putExtra("loginToken", loginUser.getLoginToken());
						intent.putExtra("addressForResult", true);
						intent.putExtra("addressId", loginAddress.getPhone());
						intent.putExtra("orderType", 2);
						startActivityForResult(intent, 550);
						break;
					case LoginNoneRecord:
						LogUtil.debug("LoginNoneRecord", "wrong");
						intent = new Intent(BreakfastOrderDetailActivity.this,
								AddressEditActivity.class);
						intent.putExtra("editMode", "add");
						intent.putExtra("currentAddressShowStatus", recordState);
						intent.putExtra("token", loginUser.getLoginToken());
						intent.putExtra("nowOrder", true);
						startActivityForResult(intent, 551);
						break;
					default:
						break;
					}
				} else {
					Intent intent = new Intent(BreakfastOrderDetailActivity.this,
							LoginActivity.class);
					startActivityForResult(intent, 550);
				}
			}			
		});
	}
	/**
	 * Same routing as bindAddressClick, attached to the empty-address layout so a tap there can
	 * add or pick an address.
	 */
	public void bindNoAddressClick(int ReqCode){
		noAddressLayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// 检查是否已登录、是否已有地址，然后进入地址选择或新建
				if (addressChanging) {
					return;
				} else {
					addressChanging = true;
				}
				loginUser = AppUtils.getLoginUser((Context) BreakfastOrderDetailActivity.this);
				if (loginUser != null && loginUser.getLoginToken() != null) {
					Intent intent;
					switch (recordState) {
					case LoginPassedRecord:
						intent = new Intent(BreakfastOrderDetailActivity.this,
								AddressListActivity.class);
						intent.putExtra("loginToken", loginUser.getLoginToken());
						intent.putExtra("addressForResult", true);
						intent.putExtra("addressId", passedAddress.getPhone());
						intent.putExtra("orderType", 2);
						startActivityForResult(intent, 550);
						break;
					case LoginRecord:
						intent = new Intent(BreakfastOrderDetailActivity.this,
								AddressListActivity.class);
						intent.putExtra("loginToken", loginUser.getLoginToken());
						intent.putExtra("addressForResult", true);
						intent.putExtra("addressId", loginAddress.getPhone());
						intent.putExtra("orderType", 2);
						startActivityForResult(intent, 550);
						break;
					case LoginNoneRecord:
						LogUtil.debug("LoginNoneRecord", "wrong");
						intent = new Intent(BreakfastOrderDetailActivity.this,
								AddressEditActivity.class);
						intent.putExtra("editMode", "add");
						intent.putExtra("currentAddressShowStatus", recordState);
						intent.putExtra("token", loginUser.getLoginToken());
						intent.putExtra("nowOrder", true);
						startActivityForResult(intent, 551);
						break;
					default:
						break;
					}
				} else {
					Intent intent = new Intent(BreakfastOrderDetailActivity.this,
							LoginActivity.class);
					startActivityForResult(intent, 550);
				}
			}			
		});
			
	}

	/**
	 * Shows the loading dialog and posts the fee query; the reply is handled in onJsonSuccess
	 * under this URL. The foods sent are the activity field, so coupon ids set on its items are
	 * included.
	 */
	public void requestDeliveryFee(String addressId,String flag,String token,String payWay,ArrayList foods,double lat,double lng){
		showLoading();
		try {
			ZApplication.post(BreakfastOrderDetailActivity.this, RequestParamsBuilder.buildDeliveryFeeParams(addressId, flag, token, payWay, this.foods,lat,lng),
					"http://api.takeaway.example/v2.0/zcTheOrder/4401", new JsonResponseHandler(
							"http://api.takeaway.example/v2.0/zcTheOrder/4401",BreakfastOrderDetailActivity.this,BreakfastOrderDetailActivity.this));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Picks the address from recordState, posting only for LoginRecord or LoginPassedRecord; any
	 * other state logs and returns without a message.
	 */
	public void submitOrder(){
		OrderRequest orderRequest=new OrderRequest();
		Address aViewAddress=null;
		if(recordState==AddressState.LoginPassedRecord){
			aViewAddress = passedAddress;
		}else if(recordState==AddressState.LoginRecord){
			aViewAddress = loginAddress;
		}else{
			LogUtil.error("OrderApp", "收货地址获取出现异常，此时状态未登录或不存在可用收货地址");
			if(loginUser.getLoginToken() != null && !loginUser.getLoginToken().equals("")){
				LogUtil.debug("OrderApp", "currentAddressShowStatus="+recordState);
				return;
			}
			LogUtil.error("OrderApp", "登录信息为空异常");
			return;
		}
		
		//完善地址为空的情况提交订单之前
		if (aViewAddress.getDistrictCode()==null||aViewAddress.getDistrictCode().equals("")||aViewAddress.getCityCode()==null||aViewAddress.getCityCode().equals("")||aViewAddress.getProvinceCode()==null||aViewAddress.getProvinceCode().equals(""))
		{
			// When any of the district, city or province codes is null or empty, the address goes
			// to AddressHelper.completeAddress and the returned address is used from then on.
			AddressHelper addressHelper=new AddressHelper();
			aViewAddress=addressHelper.completeAddress(this, aViewAddress);
		}
		
		// Shop orders are read back from the ShopOrderView children of shopsLayout rather than
		// from shopItems. A receiveFlag of 0 or 2 in any shop aborts the submit before any dialog
		// is shown.
		ArrayList<ShopOrder> shopOrders=new ArrayList<ShopOrder>();
		for(int i=0;i<shopsLayout.getChildCount();i++){
			ShopOrderView shopView=(ShopOrderView)shopsLayout.getChildAt(i);
			if(shopView.getShopOrder().receiveFlag == 0){
				AppUtils.showToast(this, "系统不能识别当前收货地址，请修改～");
				return;
			}else if(shopView.getShopOrder().receiveFlag == 2){
				AppUtils.showToast(this, shopView.getShopOrder().cafeteriaName+"超出配送距离");
				return;
			}else{
				shopOrders.add(shopView.getShopOrder());
			}
		}
		// Both the loading dialog and the handler tip dialog (message 17) are shown; onJsonSuccess
		// and onFailure dismiss both.
		showLoading();
		orderRequest.token=AppUtils.getToken(this);
		orderRequest.receiverName=aViewAddress.getName();
		orderRequest.receiverPhone=aViewAddress.getPhone();
		orderRequest.districtCode=aViewAddress.getDistrictCode();
		orderRequest.cityCode=aViewAddress.getCityCode();
		orderRequest.provinceCode=aViewAddress.getProvinceCode();
		orderRequest.address=aViewAddress.getDetailAddress();
		// A null placeId is sent as an empty string.
		orderRequest.placeId=aViewAddress.getPlaceId()==null?"":aViewAddress.getPlaceId();
		orderRequest.payPlatform="1";
		orderRequest.flag=AppUtils.getFlag(this);
		orderRequest.clientInfo=AppUtils.getClientInfo((Context) this);
		
		orderRequest.payMode = isOnlinePay ? "1" : "0";
		orderRequest.invoice = invoiceInfo;
		orderRequest.shopOrders = shopOrders;
		handler.sendEmptyMessage(17);
		try {
			ZApplication.post(BreakfastOrderDetailActivity.this, RequestParamsBuilder.buildSubmitOrderParams(orderRequest),
					"http://api.takeaway.example/v2.0/zcTheOrder/4403", new JsonResponseHandler(
							"http://api.takeaway.example/v2.0/zcTheOrder/4403", this, this));
					
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void registerActivity() {
		AppManager.getInstance().addActivity(this);
		
	}
	/**
	 * Handles back, submit, the two pay-mode choices and the invoice row.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_orderBack:
			finish();
			break;
		case R.id.btn_submit:
			// Example: a click at 5000 ms is accepted and stored; one at 5800 ms is ignored (800 ≤
			// 1000); one at 6100 ms is accepted again.
			if (System
					.currentTimeMillis() - lastClickTime <= 1000) {
				LogUtil.debug("OrderDetailActivity","点的太快了，");
			
			} else {
			lastClickTime = System
					.currentTimeMillis();
			// 提交订单
			if(hasStockShortage){
				AppUtils.showToast(this, "红色菜品库存不足，请查看");
			}else{
				if(!AppUtils.isNetworkAvailable(this)){
					AppUtils.showToast(this, "网络连接异常,请检查网络连接");
					return;
				}
						if(!orderInfoLoaded){
							AppUtils.showToast(this, "订单相关信息请求失败");
							return;
						}
				// When only the empty-address layout is visible, a user without a token is sent to
				// login under 549; a logged-in user gets no further action from this click.
				if(noAddressLayout.getVisibility()==View.VISIBLE && addressLayout.getVisibility()!=View.VISIBLE){
					UserInfo loginuser = AppUtils.getLoginUser((Context) this);
					if (loginuser != null && loginuser.getLoginToken() != null) {
					
					}else{
						startActivityForResult(new Intent(this, LoginActivity.class), 549);
						return;
					}
					
				}else{
					// For a saved address, a phone absent from validatedPhones, or present but
					// false, checks every shop's receiveFlag and calls checkOrderStatus. Only a
					// phone stored as true reaches submitOrder directly.
					if (recordState == AddressState.LoginPassedRecord) {
						UserInfo loginuser = AppUtils.getLoginUser((Context) this);
						if (loginuser == null || loginuser.getLoginToken() == null) {
							startActivityForResult(new Intent(this, LoginActivity.class), 549);
							return;
						}
						if(!validatedPhones.containsKey(passedAddress.getPhone())){
							if(shopsLayout!=null&&shopsLayout.getChildCount()>0){
								for(int i=0;i<shopsLayout.getChildCount();i++){
									ShopOrderView shopView=(ShopOrderView)shopsLayout.getChildAt(i);
									if(shopView.getShopOrder().receiveFlag==0){
										AppUtils.showToast(this, shopView.getShopOrder().cafeteriaName + "运费获取失败");
										return;
									}else if(shopView.getShopOrder().receiveFlag==2){
										AppUtils.showToast(this, shopView.getShopOrder().cafeteriaName + "超出配送距离");
										return;
									}
								}
								checkOrderStatus(passedAddress.getPhone());
							}
							return;
					
					}else{							
						if(!(Boolean)validatedPhones.get(passedAddress.getPhone())){
							if(shopsLayout!=null&&shopsLayout.getChildCount()>0){
								for(int i=0;i<shopsLayout.getChildCount();i++){
									ShopOrderView shopView=(ShopOrderView)shopsLayout.getChildAt(i);
									if(shopView.getShopOrder().receiveFlag==0){
										AppUtils.showToast(this, shopView.getShopOrder().cafeteriaName + "运费获取失败");
										return;
									}else if(shopView.getShopOrder().receiveFlag==2){
										AppUtils.showToast(this, shopView.getShopOrder().cafeteriaName + "超出配送距离");
										return;
									}
								}
								checkOrderStatus(passedAddress.getPhone());
							}
							return;
						}
					}
					submitOrder();
					
					} else if (recordState == AddressState.LoginRecord){
						UserInfo loginuser = AppUtils.getLoginUser((Context) this);
						if (loginuser == null || loginuser.getLoginToken() == null) {
							startActivityForResult(new Intent(this, LoginActivity.class), 549);
							return;
						}
						// For the login address, an unknown phone goes straight to
						// checkOrderStatus without the receiveFlag loop; submitOrder still checks
						// receiveFlag before posting.
						if(!validatedPhones.containsKey(loginAddress.getPhone())){
							checkOrderStatus(loginAddress.getPhone());
							return;
						}else{
							if(!(Boolean)validatedPhones.get(loginAddress.getPhone())){
								if(shopsLayout!=null&&shopsLayout.getChildCount()>0){
									for(int i=0;i<shopsLayout.getChildCount();i++){
										ShopOrderView shopView=(ShopOrderView)shopsLayout.getChildAt(i);
										if(shopView.getShopOrder().receiveFlag==0){
											AppUtils.showToast(this, shopView.getShopOrder().cafeteriaName + "运费获取失败");
											return;
										}else if(shopView.getShopOrder().receiveFlag==2){
											AppUtils.showToast(this, shopView.getShopOrder().cafeteriaName + "超出配送距离");
											return;
										}
									}
									checkOrderStatus(loginAddress.getPhone());
								}
								return;
							}
							submitOrder();
						}	
					}
				}
			}
			}
			break;
		// Switching to online payment clears the price labels and requests fees again for the new
		// pay mode, reusing the last known coordinates.
		case R.id.online_pay_layout:
		case R.id.btn_room_now:
			if (payType != null && payType != "1") {
				// 切换为在线支付并重新计算费用
				deliverNowButton
						.setBackgroundResource(R.drawable.takeout_theorderdetails_choos_btn_select);
				laterButton
						.setBackgroundResource(R.drawable.takeout_theorderdetails_choos_btn_mormal);

				isOnlinePay = true;
			
				payType = "1";
				newPriceText.setText("");
			    oldPriceText.setText("");
				requestDeliveryFee(addressId, AppUtils.getFlag(this), AppUtils.getToken(this), payType, foods,userLatitude,userLongitude);
			}
			break;
		case R.id.pay_after_food_received:
		// Switching to payment on delivery mirrors the online case with payType "0".
		case R.id.btn_room_over:
			if (payType != null && payType != "0") {
				// 切换为货到付款并重新计算费用
				deliverNowButton
						.setBackgroundResource(R.drawable.takeout_theorderdetails_choos_btn_mormal);
				laterButton
						.setBackgroundResource(R.drawable.takeout_theorderdetails_choos_btn_select);
				isOnlinePay = false;
				payType = "0";
				newPriceText.setText("");
			    oldPriceText.setText("");
			    requestDeliveryFee(addressId, AppUtils.getFlag(this), AppUtils.getToken(this), payType, foods,userLatitude,userLongitude);
			}
			break;
		// Opens the invoice screen; its result returns under 560.
		case R.id.bill_layout:
			Intent invoiceIntent = new Intent(this,
					InvoiceInfoActivity.class);
			startActivityForResult(invoiceIntent, 560);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Posts the given phone for a status check; the reply in onJsonSuccess either opens mobile
	 * validation or calls submitOrder.
	 */
	public void checkOrderStatus(String addressId){
		try {
			ZApplication.post(this, RequestParamsBuilder.buildCheckOrderParams(addressId),
					"http://api.takeaway.example/v2.0/theOrder/1504", new JsonResponseHandler(
							"http://api.takeaway.example/v2.0/theOrder/1504", this,this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		showLoading();
	}
	/**
	 * Dispatches each returning sub-screen by request code, mostly only for RESULT_OK; two cancel
	 * cases for 550 and 551 are handled at the end.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.debug("OrderApp", "onActivityResult");
		if (resultCode == RESULT_OK) {
			// A remark result is routed to the shop view tagged with the returned cafeteriaId; an
			// empty id or a missing view drops it.
			if (requestCode == 546) {
				//备注信息返回接收
				String remark = data.getStringExtra("content");
				String cafeteriaId = data.getStringExtra("cafeteriaId");
				if(cafeteriaId!=null && !cafeteriaId.equals("")){
					ShopOrderView shopView=(ShopOrderView)shopsLayout.findViewWithTag(cafeteriaId);
					if(shopView!=null)
						shopView.setRemark(remark);
				}
			} else if (requestCode == 548) {
				//手机验证通过返回接收
				LogUtil.debug("OrderApp", "requestCode == REQUESTCODE_MOBILE_VALIDATE");
				// A validated phone is cached as true so the next submit click for that phone
				// skips the status check.
				String mobile = data.getStringExtra("phone");
				if(mobile!=null && !mobile.equals("")){
					validatedPhones.put(mobile, true);
					LogUtil.debug("OrderApp", "requestCode == mobile ==="+mobile);
				}
			} else if (requestCode == 549) {
				//登录成功后返回，无需处理
				
			} else if (requestCode == 550) {
				//地址选择后返回接收
				addressChanging = false;
				// Any address picked from the list is afterwards treated as the login address,
				// even if a saved address was shown before.
				recordState = AddressState.LoginRecord;
				
				Address address = (Address) data
						.getSerializableExtra("takeAddress");
				
				loginAddress = address;
				showAddress(true, address);
				
				addressId = address.getPhone();
				refreshDeliveryFee();
				
			} else if (requestCode == 551) {
				//地址新增后返回接收
				addressChanging = false;
				
				Address address = (Address) data
						.getSerializableExtra("takeAddress");
				
				loginUser = AppUtils.getLoginUser((Context) this);
				loginAddress = address;
				showAddress(true, address);
				
				addressId = address.getPhone();
				// The listener is rebound on the address layout because the screen may have come
				// from the empty-address state, whose tap listener sits on the other layout.
				bindAddressClick(1);
				recordState = AddressState.LoginRecord;
				refreshDeliveryFee();
				
				
			} else if (requestCode == 553||requestCode == 552) {
				//无需处理
				
			} else if (requestCode == 258) {
				//支付页面返回后关闭当前页面
				finish();
			} else if (requestCode == 560) {
				//使用发票信息
				Bundle extras=data.getExtras();
				if(extras!=null){
					invoiceInfo=(InvoiceInfo)extras.getSerializable("invoiceInfo");
					if(invoiceInfo!=null){
						// Type 0 uses vatTitle, type 1 uses normalTitle, and type -1 clears the
						// invoice. contentType 0 appends "-明细" and any other value "-餐费"; for
						// example, type 1 with title "ABC" and contentType 1 shows "ABC-餐费". A
						// null title becomes empty.
						if(invoiceInfo.type==0){
							//增值税发票
							String invoicetitle=(invoiceInfo.vatTitle==null?"":invoiceInfo.vatTitle)+(invoiceInfo.contentType==0?"-明细":"-餐费");
							roomTimeText.setText(invoicetitle);	
						}else if(invoiceInfo.type==1){
							//普通发票
							String invoicetitle=(invoiceInfo.normalTitle==null?"":invoiceInfo.normalTitle)+(invoiceInfo.contentType==0?"-明细":"-餐费");
							roomTimeText.setText(invoicetitle);
						}else if(invoiceInfo.type==-1){
							invoiceInfo=null;
							roomTimeText.setText("不开发票");
						}
					}
				}
				
			}else if(requestCode==547){
				//优惠券选择后返回，重新请求费用
				if(resultCode == RESULT_OK && data != null){
						
						// The returned "shopId" is the tag of the shop's view. A missing or empty
						// id returns without a new fee request; a null coupon id or "0" is
						// normalised to "0".
						String activityId = data.getStringExtra("shopId");
						
						if(activityId == null || activityId.equals("")){
							return;
						}else{
							ShopOrderView shopView=(ShopOrderView)shopsLayout.findViewWithTag(activityId);
							if(shopView!=null){
								selectedCouponsId = data.getStringExtra("couponsId");
								if(selectedCouponsId == null || selectedCouponsId.trim().equals("0")){
									selectedCouponsId = "0";
								}
								// The coupon is set on the view and on every food of that shop, so
								// the fee request below carries it.
								shopView.setCouponsId(selectedCouponsId);
								if(foods!=null && foods.size()>0){
									for(OrderFood item:foods){
										if(item.getShopId().equals(activityId)){
											item.setCouponsId(selectedCouponsId);
										}
									}
								}
							}
						
						}
				}
				requestDeliveryFee(addressId, AppUtils.getFlag(this), AppUtils.getToken(this), payType, foods,userLatitude,userLongitude);
			}
		} else if (resultCode == RESULT_CANCELED && requestCode != 258 && requestCode == 550) {
				//地址选择取消时重新加载地址
				loginAddress = null;
				passedAddress = null;
				addressChanging = false;
				loadAddresses();
				refreshDeliveryFee();
		} else if (resultCode == RESULT_CANCELED && requestCode == 551) {
				addressChanging = false;
		}
	}

	/**
	 * A transport failure dismisses both the loading dialog and the handler tip dialog.
	 */
	@Override
	public void onFailure(int statusCode, Header[] headers,
			Throwable throwable, String str) {
		hideLoading();
		handler.sendEmptyMessage(18);
	}

	/**
	 * Branches on the request URL, since the fee, status-check and submit requests all share this
	 * callback.
	 */
	@Override
	public void onJsonSuccess(int statusCode, Header[] headers,
			JSONObject response,int requestId,String requestUrl) {
		LogUtil.debug("HighOrderDetailActivity--", "" + response.toString());
		if(requestUrl.equals("http://api.takeaway.example/v2.0/zcTheOrder/4401")){
			// "3300" is the only result that proceeds; any other value shows the reply's "error"
			// text.
			if(response.optString("result").equals("3300")){
				orderInfoLoaded = true;
				parseOrderSummary(response);
				
				// The labels are filled from the totals parseOrderSummary has just computed.
				dispatchPriceText.setText("配送费： +￥"+AppUtils.formatPrice(totalDispatchPrice));
				fullDiscountText.setText("满减优惠： -￥"+AppUtils.formatPrice(totalDiscount));
				boxPriceText.setText("餐盒费： +￥"+AppUtils.formatPrice(totalBoxPrice));
				packingPriceText.setText("打包费： +￥"+AppUtils.formatPrice(totalPackingPrice));
				newPriceText.setText("总计\u00a5"+AppUtils.formatPrice(sumPrice));
				// The saving line shows only when the cost total exceeds the final sum; for
				// example, costs of 30 against a sum of 25 show 5, formatted by
				// AppUtils.formatPrice, and equal values hide it.
				if((totalCostPrice - sumPrice)>0){
					oldPriceText.setVisibility(View.VISIBLE);
					oldPriceText.setText("已优惠"+AppUtils.formatPrice(totalCostPrice - sumPrice)+"元");
				}else{
					oldPriceText.setVisibility(View.GONE);
				}
				
				
				if(shopItems!=null && shopItems.size()>0){
					// The first reply creates one view per shop. Later replies update existing
					// views found by the tag cafeteriaId followed by deliveryWeek, and shops with
					// no matching view are skipped rather than added.
					if(shopsLayout.getChildCount()<=0){
						for(Object item:shopItems){
							ShopOrderView shopView=new ShopOrderView(this);
							shopView.setShopOrder((ShopOrder)item);
							shopView.setListeners(this,this);
							shopsLayout.addView(shopView);}
					}else{
						for(Object item:shopItems){
							ShopOrderView shopView=(ShopOrderView)shopsLayout.findViewWithTag(((ShopOrder)item).cafeteriaId+((ShopOrder)item).deliveryWeek);
							if(shopView!=null){
								shopView.setShopOrder((ShopOrder)item);
								shopView.setListeners(this,this);
							}
						}
					}
				}
			}else{
				AppUtils.showToast(this, response.optString("error"));
			}
			
		
		}else if(requestUrl.equals("http://api.takeaway.example/v2.0/theOrder/1504")){
			LogUtil.error("", "theOrder/1504theOrder/1504theOrder/1504theOrder/1504");
			String code = response
					.optString("result");
			// On "1503", mobile validation opens for the shown address's phone under 548; on
			// "1504", the order is submitted. When no address is shown, the method returns before
			// the final dialog dismissal.
			if (code.equals("1503")) {
				Intent intent = new Intent(BreakfastOrderDetailActivity.this,
						MobileValidateActivity.class);
				String validateMobile="";
				if(noAddressLayout.getVisibility()==View.VISIBLE && addressLayout.getVisibility()!=View.VISIBLE){
					return;
				}else{
					if(recordState==AddressState.LoginPassedRecord){
						validateMobile=passedAddress.getPhone();
					}else if(recordState==AddressState.LoginRecord){
						validateMobile=loginAddress.getPhone();
					}
				}
				intent.putExtra("validate-mobile", true);
				intent.putExtra("mobile", validateMobile);
				startActivityForResult(intent, 548);

			} else if (code.equals("1504")) {
				// 提交订单
				submitOrder();
			}
		}else if(requestUrl.equals("http://api.takeaway.example/v2.0/zcTheOrder/4403")){
			LogUtil.error("", "theOrder/1503theOrder/1503theOrder/1503theOrder/1503");
			// After a successful order, the address used is saved to slot 2 so a later
			// loadAddresses can fall back to it.
			if(response.optString("result").equals("3300")){
				if(recordState == AddressState.LoginRecord){
					AppUtils.saveAddress(2, loginAddress, this);
				}else if(recordState == AddressState.LoginPassedRecord){
					AppUtils.saveAddress(2, passedAddress, this);
				}
				// Online payment opens HighOrderPayActivity under 258, whose return finishes this
				// screen. Payment on delivery goes straight back to BreakfastActivity.
				if(isOnlinePay){
					Intent intent = new Intent(this,
							HighOrderPayActivity.class);
					mergerNo = response.optString("mergerNo");
					if(orderIdList == null){
						orderIdList = new ArrayList<String>();
					}else{
						orderIdList.clear();
					}
					// The list cleared just above is then replaced by the one extractOrderIds
					// builds.
					orderIdList = extractOrderIds(response);
					intent.putExtra("orderId", mergerNo);
					intent.putExtra("origin", "BreakfastOrderDetailActivity");
					intent.putExtra("name", "美食速递");
					intent.putExtra("description", "");
					intent.putStringArrayListExtra("orderIdList", orderIdList);
					startActivityForResult(intent, 258);
				}else{
					// 货到付款：返回早餐页面
					Intent intent = new Intent(BreakfastOrderDetailActivity.this,
							BreakfastActivity.class);
					// CLEAR_TOP with SINGLE_TOP brings an existing BreakfastActivity in the task
					// back to the top, finishing the activities above it, instead of creating
					// another instance.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
					finish();
				}
				
				
			}else{
				AppUtils.showToast(this, response.optString("error"));
			}
		}
		// Every reply path that reaches this point dismisses both the loading dialog and the tip
		// dialog.
		hideLoading();
		handler.sendMessage(handler.obtainMessage(18));
	}
	/**
	 * Collects the "orderId" of each element of the reply's "orderList"; a null response returns
	 * null.
	 */
	public ArrayList extractOrderIds(JSONObject response){
		if(response != null){
			ArrayList orderIds = new ArrayList<String>();
			JSONArray orderlist = response.optJSONArray("orderList");
			for(int i = 0;i<orderlist.length();i++){
				orderIds.add(orderlist.optJSONObject(i).optString("orderId"));
			}
			 return orderIds;
		}else{
			return null;
		}
	}
	/**
	 * Only the loading dialog is dismissed here.
	 */
	@Override
	public void onJsonFailure(int statusCode,
			JSONObject errorResponse) {
		hideLoading();
	}
	/**
	 * Resets the four summed totals, reads the overall sums, and rebuilds shopItems from
	 * "orderList". optDouble on a missing key yields NaN. For example, two shops with dPrice 3 and
	 * 2 give a totalDispatchPrice of 5.
	 */
	public void parseOrderSummary(JSONObject response){
		totalPackingPrice = 0;
		totalBoxPrice = 0;
		totalDispatchPrice = 0;
		totalDiscount = 0;
		if(response!=null){
			totalCostPrice = response.optDouble("sumCostPrice");
			sumPrice = response.optDouble("sumPrice");

			JSONArray orderlist = response.optJSONArray("orderList");
			// A missing or empty orderList leaves shopItems as it was from the previous reply.
			if(orderlist!=null && orderlist.length()>0){
				if(shopItems==null){
					shopItems = new ArrayList<ShopOrder>();
				}else{
					shopItems.clear();
				}
		    	
		    	for(int i=0;i<orderlist.length();i++){
					JSONObject orderItem = orderlist.optJSONObject(i);
					ShopOrder sOrder=new ShopOrder();
					sOrder.costPrice=orderItem.optDouble("costPrice");
					sOrder.finalPrice=orderItem.optDouble("sPrice");
					sOrder.price=orderItem.optDouble("price");
					sOrder.packPrice=orderItem.optDouble("packPrice");
					sOrder.cafeteriaId=orderItem.optString("cafeteriaId");
					sOrder.cafeteriaName=orderItem.optString("cafeteriaName");
					sOrder.boxPrice=orderItem.optDouble("boxPrice");
					sOrder.deliveryPrice=orderItem.optDouble("dPrice");
					sOrder.deliveryName=orderItem.optString("deliveryName");
					sOrder.deliveryDiscount=orderItem.optString("deliveryDiscount");
					sOrder.mapX=orderItem.optDouble("mapx");
					sOrder.mapY=orderItem.optDouble("mapy");
					// Missing receiveFlag or isBook keys give 0.
					sOrder.receiveFlag = orderItem.optInt("receiveFlag");
					sOrder.bookFlag = orderItem.optInt("isBook");
					
					totalPackingPrice += sOrder.packPrice;
					totalDispatchPrice += sOrder.deliveryPrice;
					totalBoxPrice += sOrder.boxPrice;
					JSONArray dictTasteList = orderItem.optJSONArray("dictTasteList");
					if(dictTasteList!=null && dictTasteList.length()>0){
						ArrayList tasteList = new ArrayList<String>();
						for(int j=0;j<dictTasteList.length();j++){
							JSONObject tasteItem = dictTasteList.optJSONObject(j);
							tasteList.add(tasteItem.optString("dictName"));
						}
						sOrder.tasteList = tasteList;
					}
					JSONArray btimelist = orderItem.optJSONArray("dictBtimeList");
					if(btimelist!=null && btimelist.length()>0){
						ArrayList btimes = new ArrayList<String>();
						for(int k=0;k<btimelist.length();k++){
							JSONObject bTimeObj = btimelist.optJSONObject(k);
				    		String time = bTimeObj.optString("requireTime");
				    		btimes.add(time);
						}
						sOrder.timeList = btimes;
					}
					JSONArray menuList = orderItem.optJSONArray("menuList");
					if(menuList != null && menuList.length()>0) {
							ArrayList cartItems = new ArrayList<CartItem>();
							for(int k=0;k<menuList.length();k++){
								JSONObject aOrderItem = menuList.optJSONObject(k);
								CartItem cItem = new CartItem();
								cItem.setMenuPrice(aOrderItem.optDouble("menuPrice"));
								cItem.setShoppedId(aOrderItem.optString("shoppedId"));
								cItem.setCount(aOrderItem.optInt("count"));
								cItem.setTitle(aOrderItem.optString("title"));
								cItem.setBowlNo(aOrderItem.optString("bowlNo"));
								cItem.setIsCombo(aOrderItem.optString("isCombo"));
								cItem.setBowlName(aOrderItem.optString("bowlName"));
								
								// 预售订单的配送星期和日期
								String deliveryWeek = aOrderItem.optString("deliveryWeek");
								if(deliveryWeek != null && !deliveryWeek.equals("")){
									sOrder.deliveryWeek = deliveryWeek;
								}
								
								String deliveryDate = aOrderItem.optString("deliveryDate");
								if(deliveryDate != null && !deliveryDate.equals("")){
									sOrder.deliveryDate = deliveryDate;
								}
								
								// Each item title is prefixed with the week name that
								// AppUtils.getWeekName gives, even when deliveryWeek is empty.
								cItem.setTitle(AppUtils.getWeekName(deliveryWeek)+"-"
										+ cItem.getTitle());
								cItem.setTotal(aOrderItem.optInt("total"));
								// Example: count 3 against a stock total of 2 sets the shortage
								// flag that blocks submission.
								if(cItem.getCount()>cItem.getTotal()){
									hasStockShortage=true;
								}
								cartItems.add(cItem);
							}
							sOrder.menuList = cartItems;
					}
					JSONArray manfans = orderItem.optJSONArray("activeInfo");
					if(manfans!=null && manfans.length()>0){
						ArrayList activeInfo = new ArrayList<DiscountInfo>();
						for(int m=0;m<manfans.length();m++){
							JSONObject disObj = manfans.optJSONObject(m);
							DiscountInfo discount = new DiscountInfo();
							discount.cutPrice = disObj.optDouble("cutPrice");
							discount.subtractId = disObj.optString("subtractId");
							discount.subtractName = disObj.optString("subtractName");
							discount.fullPrice = disObj.optDouble("fullPrice");
							discount.isSpecial = disObj.optString("isSpecial");
							
							
							// Every discount entry of every shop adds to the one total shown as
							// the full-price discount.
							totalDiscount += discount.cutPrice; 
							activeInfo.add(discount);
						}
						sOrder.discountList = activeInfo;
					}
					
					//可用优惠券
					JSONArray couponsList = orderItem.optJSONArray("couponsAvailable");
					
					if(couponsList!=null && couponsList.length()>0){
						ArrayList useableList = new ArrayList<Coupons>();
						for(int m=0;m<couponsList.length();m++){
							JSONObject couponObj = couponsList.optJSONObject(m);
							Coupons coupons = new Coupons();
							coupons.setCouponsId(couponObj.optString("couponsId"));
							coupons.setMincharge(couponObj.optInt("mincharge"));
							coupons.setFacevalue(couponObj.optInt("facevalue"));
							coupons.setIsact(couponObj.optInt("isact"));
							coupons.setCouponsNo(couponObj.optString("couponsNo"));
							coupons.setBeginTime(couponObj.optString("beginTime"));
							coupons.setType(couponObj.optInt("type"));
							coupons.setEndTime(couponObj.optString("endTime"));
							coupons.setCouponsName(couponObj.optString("couponsName"));
							coupons.setStatus(couponObj.optInt("status"));
							useableList.add(coupons);
						}
						sOrder.availableCoupons = useableList;
					}
					
					//已使用的优惠券
					JSONObject curCoupon = orderItem.optJSONObject("coupon");
					// When the reply names a used coupon, its id is written into every food of
					// that shop, so later fee requests keep it applied; an empty couponsId clears
					// usedCoupon.
					if(curCoupon!=null){
						String couponStr = curCoupon.optString("couponsId");
						if(couponStr!=null&&!couponStr.trim().equals("")){
							Coupons coupons = new Coupons();
							coupons.setMincharge(curCoupon.optInt("mincharge"));
							coupons.setFacevalue(curCoupon.optInt("facevalue"));
							coupons.setIsact(curCoupon.optInt("isact"));
							coupons.setCouponsId(curCoupon.optString("couponsId"));
							coupons.setCouponsNo(curCoupon.optString("couponsNo"));
							coupons.setBeginTime(curCoupon.optString("beginTime"));
							coupons.setType(curCoupon.optInt("type"));
							coupons.setEndTime(curCoupon.optString("endTime"));
							coupons.setCouponsName(curCoupon.optString("couponsName"));
							sOrder.usedCoupon = coupons;
							
							if(foods!=null && foods.size()>0){
								for(OrderFood item:foods){
									if(item.getShopId().equals(sOrder.cafeteriaId)){
										item.setCouponsId(coupons.getCouponsId());
									}
								}
							}
						}else{
							sOrder.usedCoupon = null;
						}
					}
					shopItems.add(sOrder);
				}
		    	
			}
			
			
		}
	}

	/**
	 * Dismisses the shared loading dialog through AppUtils.
	 */
	void hideLoading() {
		AppUtils.dismissDialog(loadingDialog);
	}

	/**
	 * Creates the loading dialog on first use and re-shows the same instance afterwards when it is
	 * hidden.
	 */
	public void showLoading() {
		if (loadingDialog == null) {
			loadingDialog = AppUtils.showLoadingDialog(this);
		} else if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	/**
	 * Both branches build a fresh DeliveryTimeDialog bound to this listener and the shop id, then
	 * pass in the times, so no earlier dialog is reused.
	 */
	@Override
	public void showTimePicker(String shopId,ArrayList times) {
		if(timeDialog==null){
			timeDialog = new DeliveryTimeDialog(this);
			timeDialog.setCancelable(true);
		    timeDialog.init(this,shopId);
		}else{
			timeDialog=null;
			timeDialog = new DeliveryTimeDialog(this);
			timeDialog.setCancelable(true);
		    timeDialog.init(this,shopId);
		}
		timeDialog.setTimes(times);	
	}

	/**
	 * Dismisses the time dialog if it is showing and hands the chosen time to the shop view tagged
	 * with shopId.
	 */
	@Override
	public void onTimeSelected(String shopId,String timeStr) {
		if(timeDialog!=null && timeDialog.isShowing()){
			timeDialog.dismiss();
		}
		LogUtil.debug("onSelectedTime", "shopId:"+shopId+",time="+timeStr);
		ShopOrderView shopView=(ShopOrderView)shopsLayout.findViewWithTag(shopId);
		shopView.setDeliveryTime(timeStr);
		
	}

	/**
	 * Works on a copy of the shop's coupons and removes any coupon already selected by a different
	 * shop's view, matched by couponsId. For example, if shops A and B both offer coupon X and B
	 * uses X, A is not offered X. A non-empty remainder opens CouponsListActivity under 547; an
	 * empty one shows a toast.
	 */
	@Override
	public void selectCoupons(String shopId,ArrayList coupons) {
		LogUtil.debug("", ""+shopId) ;
		if(coupons!=null && coupons.size()>0){
			ArrayList couponList = new ArrayList<Coupons>();
			couponList.addAll(coupons);
			// 去掉其他店铺已在使用的优惠券
			for(int i=0;i<shopsLayout.getChildCount();i++){
				ShopOrderView shopView=(ShopOrderView)shopsLayout.getChildAt(i);
				if(shopView!=null){
					HashMap others = shopView.getSelections();
					if(others!=null && others.containsKey("coupons")){
						if(others.get("coupons")!=null){
							Coupons cur = (Coupons)others.get("coupons");
							
							Iterator<Coupons> iterator = couponList.iterator();
							while(iterator.hasNext()){
								Coupons item = iterator.next();
								if(!shopView.getTag().toString().equals(shopId)&&cur.getCouponsId().equals(item.getCouponsId())){
									iterator.remove();
								}
							}
						}
					}
				}
			}
			
			if(couponList!=null && couponList.size()>0){
				Intent intent = new Intent(this,CouponsListActivity.class);
				intent.putExtra("operation", "selectCoupon");
				intent.putExtra("shopId", shopId);
				intent.putParcelableArrayListExtra("list", couponList);
				startActivityForResult(intent, 547);
			}else{
				AppUtils.showToast(this, "优惠券正在使用中");
			}
			
		}
	}
}
