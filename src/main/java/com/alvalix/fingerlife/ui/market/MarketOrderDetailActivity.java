package com.alvalix.fingerlife.ui.market;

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

public class MarketOrderDetailActivity extends BaseActivity implements View.OnClickListener, OngetTimesLinstener,HttpResponse {
	private static final String TAG = "OrderDetailActivity";
	private ImageButton btn_goback = null;

	/**
	 * Cart items from the "Foods" extra. A non-empty 1502 menuList replaces them in place. Both
	 * order requests serialize them, and MyAdapter reads the same list.
	 */
	private ArrayList<Food> foods = null;
	private NoScrollListView foodListView = null;
	/**
	 * Shows the discount activities from the 1502 "activeInfo" array; it is hidden whenever
	 * pay-after-delivery is chosen.
	 */
	private NoScrollListView order_favorableListView = null;
	private RelativeLayout coupons_layout = null;
	private TextView couponNameTextView, couponMinusMoneyTextView = null;
	private RelativeLayout ll_selectorLayout = null;
	private TextView tvSelectorCall = null;
	private TextView tvSelectorAddr = null;
	private RelativeLayout ll_InputLayout = null;
	private RelativeLayout ll_time_room = null;
	private RelativeLayout online_pay_layout;
	private RelativeLayout pay_after_food_received;
	private ImageButton btn_room_now = null;
	private ImageButton btn_room_over = null;
	private ImageButton btn_invoice = null;
	private RelativeLayout ll_room_remark = null;
	private TextView tv_roomTime = null;
	private TextView tv_remark = null;
	private TextView tv_packMoney = null;
	private TextView tv_newPrice = null;
	private TextView tv_oldPrice = null;
	private TextView tv_roomMoney = null;
	private TextView dispatch_type_price_tip = null;

	private TextView tv_vipMoney;
	private RelativeLayout vip_dispatch_layout;
	private double vipFreeDprice;
	private TextView tv_boxMoney = null;
	
	private Button btn_submit = null;
	
	/**
	 * Adapter for the item list; it is notified after a 1502 reply rebuilds foods.
	 */
	private MyAdapter adapter = null;
	private FavorableAdapter mFavorableAdapter=null;
	/**
	 * Kept in step with orderType: true with "1", false with "0". The order request sends it as
	 * "1"/"0", and after a successful order it decides between the payment screen and the order
	 * list.
	 */
	private boolean isOnLineBuy = true;
	/**
	 * Only toggled by the invoice button, where it picks the button background; the row holding
	 * that button is hidden in initView.
	 */
	private boolean isInvoice = false;
	/**
	 * Time picker, created on first use with this activity as its OngetTimesLinstener.
	 */
	private SelectorDialog timeDialog = null;
	
	private String mTakeOutMerchantId = null;
	private Dialog dialog = null;
	/**
	 * Set to true only by a 1502 reply with result "1500" and to false by any other 1502 result.
	 * Submit refuses to go on while it is false.
	 */
	private boolean isGetOrderDetailSuccess = false;
	/**
	 * Invoice row, hidden in initView.
	 */
	private View ll_fp = null;
	/**
	 * "1" for online payment and "0" for pay after delivery. It goes into the 1502 body, so
	 * changing it changes the quoted prices.
	 */
	private String orderType="1";
	/**
	 * Coupon id sent in the 1502 body: "" at start, "0" after the user picks no coupon, otherwise
	 * the id returned by the coupon screen.
	 */
	private String couponsId="";
	/**
	 * Coupon whose id goes into the order request; it is null when no coupon applies. Each 1502
	 * reply either rebuilds it from the "coupon" object or clears it.
	 */
	public Coupons defaultCoupon;
	/**
	 * Coupons offered by the last 1502 reply. Each entry has a selected flag, and the entry that
	 * matches the default coupon is set to 1; the list is passed to the coupon screen.
	 */
	ArrayList<Coupons> couponList = new ArrayList<Coupons>();
	/**
	 * Read from the "category" extra with 9 as the default. It is passed to the coupon screen as
	 * "belong" and to the order list after ordering.
	 */
	private int category = 1;
	
	public final static  int REQUESTCODE_SELECT_ADDRESS = 560; // 选择收货地址

	/**
	 * Last-used address from local storage, read with Utils.getLastUsedAddress; the
	 * LoginPassedRecord and PassedRecordUnlogin states use it.
	 */
	private TakeAddress passedTakeAddress;
	
	public static String userId = "";
	/**
	 * Longitude (X) and latitude (Y) of the delivery address. getSlantDistance resets both to -1
	 * and then fills them from stored coordinates or the geocoder. Both fields are static, so
	 * every instance of this class shares them.
	 */
	public static double addrMapX = -1.0;
	public static double addrMapY = -1.0;
	/**
	 * Request codes for the remark, coupon, phone validation and login screens; onActivityResult
	 * branches on them.
	 */
	private static final int REQUESTCODE = 546;
	private static final int REQUESTCODE_COUPONS = 547;
	private static final int REQUESTCODE_MOBILE_VALIDATE = 548;// 验证手机号
	private static final int REQUESTCODE_LOGIN = 549;// 登陆请求码
	public final static int REQUESTCODE_RE_SELECT_ADDRESS = 550; // 重新选择收货地址
	public final static int REQUESTCODE_ADD_ADDRESS = 551;// 添加收货地址
	public final static int REQUESTCODE_NOADDR_LOGIN = 552;// 没有收货地址的情况下登陆
	public final static int REQUESTCODE_HASADDR_LOGIN = 553;// 有以前使用的收货地址的情况下登陆

	/**
	 * Taste names from the 1502 "dictTasteList". They are handed to the remark screen, and an
	 * empty list is used when none arrived.
	 */
	private ArrayList<String> tasteList = null;
	/**
	 * Phone number mapped to whether it passed MobileValidateActivity. An entry is added, always
	 * as true, only when that screen returns a phone, and submit skips the 1504 check for numbers
	 * marked true.
	 */
	private HashMap<String, Boolean> mobileValidateMap = new HashMap<String, Boolean>();
	/**
	 * Delivery time choices from the 1502 "dictBtimeList" entries' "requireTime"; it feeds the
	 * time picker.
	 */
	private ArrayList<String> dictBtimeList = null;
	/**
	 * Discount activities from the last non-empty "activeInfo"; the order request sends the list.
	 */
	private ArrayList<Favorable> activityInfoLists;
	/**
	 * Default address of the logged-in user, or an address picked on the address screen; the
	 * LoginRecord state uses it.
	 */
	private TakeAddress takeAddress;
	private UserInfo userInfo;
	
	/**
	 * Delivery range flag copied from the 1502 reply. Submit treats 2 as out of range and 0 as an
	 * address the system cannot place, and a failed geocode also sets 0. Only 1 enables the
	 * struck-through delivery discount tip.
	 */
	private int receiveFlag = 0;// 是否在配送范围内 为 2时 超出范围
	/**
	 * Last error text, shown again when submit is pressed while the detail request has not
	 * succeeded.
	 */
	private String errorTipWhenSubmit = "";
	/**
	 * Payable price and the price before discounts from the last 1502 reply. Their difference is
	 * shown as the saving, and the order request sends both as strings.
	 */
	private double price;
	private double countPrice;

	/**
	 * Mobile number of the address in use, or "" when no address is shown; it goes into the 1502
	 * body.
	 */
	private String uploadMobile = "";
	/**
	 * Set to true when a returned item's count exceeds its stock total, and nothing in this class
	 * sets it back to false. It blocks submit and goes back to the caller in the "isStock" extra.
	 */
	private boolean isStock = false;
	
	private double mapX;
	private double mapY;
	/**
	 * Box fee, delivery fee and pack fee as whole numbers from the 1502 reply. They are shown with
	 * a "¥" prefix and repeated in the order request.
	 */
	private int boxPrice, dPrice;
	private int packPrice;
	
	/**
	 * 收货地址状态类型
	 */
	public enum AddressShowStatus {
		/**
		 * LoginRecord reads takeAddress, and LoginPassedRecord and PassedRecordUnlogin read
		 * passedTakeAddress; EmptyRecord and LoginNoneRecord mean no address is usable. Only
		 * LoginRecord and LoginPassedRecord send address ids or allow an order to be built.
		 */
		EmptyRecord, PassedRecordUnlogin, LoginRecord, LoginPassedRecord, LoginNoneRecord;// 空收货地址记录
																								// 有过收货地址但未登陆
																								// 有收货地址记录
																								// 有登陆信息同时有过收货地址
																								// 有登陆信息但没有收货地址
	}

	/**
	 * Starts as EmptyRecord until initView, loginUserAddressRefresh or an activity result picks a
	 * state.
	 */
	private AddressShowStatus currentAddressShowStatus = AddressShowStatus.EmptyRecord;

	/**
	 * Loads the intent data, binds the views and sets the first address state. setOthers relies on
	 * the layouts and the state set here, because its first request checks which address layout is
	 * visible.
	 */
	@Override
	public void initView() {
		setContentView(R.layout.market_activity_order_detail);
		presenter = new OrderDetailPresenter(this);
		Bundle bundle = getIntent().getExtras();
		// The intent must carry extras with a "Foods" list; getExtras returning null would make
		// this line throw.
		foods = (ArrayList<Food>) bundle.get("Foods");
		mTakeOutMerchantId = bundle.getString("TakeOutMerchantId");
		// The merchant must be present: its isOnlinePay flag is read below, and its map
		// coordinates are read for every distance.
		mTakeOutMerchant = (TakeOutMerchant) getIntent().getSerializableExtra("TakeOutMerchant");
		category = getIntent().getIntExtra("category", 9);
		foodListView = (NoScrollListView) findView(R.id.order_foodListView);
		order_favorableListView = (NoScrollListView) findView(R.id.order_favorableListView);
		couponNameTextView = (TextView) findView(R.id.coupon_name);
		couponMinusMoneyTextView = (TextView) findView(R.id.coupon_minus_money);

		ll_selectorLayout = (RelativeLayout) findView(R.id.ll_have_call_addr);
		online_pay_layout = (RelativeLayout) findView(R.id.online_pay_layout);
		pay_after_food_received = (RelativeLayout) findView(R.id.pay_after_food_received);
		coupons_layout = (RelativeLayout) findView(R.id.coupons_layout);
		tvSelectorCall = (TextView) findView(R.id.tv_selector_call);
		tvSelectorAddr = (TextView) findView(R.id.tv_selector_addr);
		ll_InputLayout = (RelativeLayout) findView(R.id.ll_unhave_call_addr);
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
		dispatch_type_price_tip = (TextView) findView(R.id.dispatch_type_price_tip);
		tv_boxMoney = (TextView) findView(R.id.tv_boxMoney);
		ll_fp = findView(R.id.ll_fp);
		// The invoice row never shows on this screen.
		ll_fp.setVisibility(View.GONE);
		vip_dispatch_layout=(RelativeLayout) findView(R.id.vip_dispatch_layout);
		tv_vipMoney=(TextView) findView(R.id.tv_vipMoney);
		// A merchant without online payment hides that option, forces orderType "0" and swaps the
		// two button backgrounds so that pay-after-delivery looks selected.
		if(mTakeOutMerchant.isOnlinePay()){
			online_pay_layout.setVisibility(View.VISIBLE);
			orderType = "1";
			isOnLineBuy = true;
		}else{
			online_pay_layout.setVisibility(View.GONE);
			orderType = "0";
			isOnLineBuy = false;
			btn_room_now.setBackgroundResource(R.drawable.takeout_theorderdetails_choos_btn_mormal);
			btn_room_over.setBackgroundResource(R.drawable.takeout_theorderdetails_choos_btn_select);
		}
		
		// A non-empty user id counts as logged in; a null or "" id takes the guest path.
		userInfo = Utils.getUserLogin(MarketOrderDetailActivity.this);
		String uid = userInfo.getUserId();
		if (uid != null && !uid.equals("")) {
			// 有登陆过 : 取默认收货地址；若无，取最近使用；若仍然为空，需要手动输入
			loginUserAddressRefresh();
		} else {
			// 未登陆： 取最近使用；若无，则提示用户输入
			passedTakeAddress = Utils.getLastUsedAddress(1,
					MarketOrderDetailActivity.this);
			// For a guest, the last-used address counts only when both its address and its mobile
			// are non-empty. Tapping it then leads to login (tag 2) with this address kept for
			// reuse.
			if (passedTakeAddress != null
					&& passedTakeAddress.getAddress() != null
					&& !passedTakeAddress.getAddress().equals("")
					&& passedTakeAddress.getMobile() != null
					&& !passedTakeAddress.getMobile().equals("")) {
				currentAddressShowStatus = AddressShowStatus.PassedRecordUnlogin;

				// 设置默认收货地址的UI显示
				switchTakeAddressUI(true, passedTakeAddress);
				setTakeAddrSelectListener(2);
				uploadMobile = passedTakeAddress.getMobile();
			} else {
				currentAddressShowStatus = AddressShowStatus.EmptyRecord;

				// 设置默认收货地址的UI显示
				switchTakeAddressUI(false, passedTakeAddress);
				// Guest with no usable history: the input row is shown, and tag 2 decides at tap
				// time whether to log in or pick an address.
				setTakeAddrInputListener(2);
				uploadMobile = "";
			}
		}
	}

	/**
	 * Picks the address for a logged-in user in priority order: the default address, then the
	 * last-used address, then none. Each candidate needs a non-null address, mobile and user name,
	 * and only null is checked, so empty strings pass here.
	 */
	public void loginUserAddressRefresh() {
		userInfo = Utils.getUserLogin(MarketOrderDetailActivity.this);
		// takeAddress is only overwritten when a default exists, so without one it keeps any
		// address set earlier in this activity.
		if (userInfo.getDefaultAddress() != null) {
			takeAddress = userInfo.getDefaultAddress();
		}
		passedTakeAddress = Utils.getLastUsedAddress(1,
				MarketOrderDetailActivity.this);
		// 默认收货地址记录存在（优先）
		if (takeAddress != null && takeAddress.getAddress() != null
				&& takeAddress != null && takeAddress.getMobile() != null
				&& takeAddress != null && takeAddress.getUserName() != null) {
			currentAddressShowStatus = AddressShowStatus.LoginRecord;

			// 设置默认收货地址的UI显示
			switchTakeAddressUI(true, takeAddress);
			// Tag 1: tapping opens the address picker, and its result comes back as
			// REQUESTCODE_RE_SELECT_ADDRESS.
			setTakeAddrSelectListener(1);
			uploadMobile = takeAddress.getMobile();
		} else if (passedTakeAddress != null && passedTakeAddress.getAddress() != null
				&& passedTakeAddress.getMobile() != null && passedTakeAddress.getUserName() != null) {
			// 默认收货地址记录不存在，但以前使用记录存在
			currentAddressShowStatus = AddressShowStatus.LoginPassedRecord;

			// 设置默认收货地址的UI显示
			switchTakeAddressUI(true, passedTakeAddress);
			// Tag 3: the same picker, but its result comes back under REQUESTCODE_SELECT_ADDRESS.
			setTakeAddrSelectListener(3);
			uploadMobile = passedTakeAddress.getMobile();
		} else {
			// 以前也未使用收货地址
			currentAddressShowStatus = AddressShowStatus.LoginNoneRecord;

			// 设置默认收货地址的UI显示
			switchTakeAddressUI(false, takeAddress);
			// Tag 1 on the input row: a logged-in user with no address goes straight to the
			// picker.
			setTakeAddrInputListener(1);
			uploadMobile = "";
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Releases the GeoCoder that setOthers created before the activity goes away.
	 */
	@Override
	protected void onDestroy() {
		if (geoSearch != null) {
			geoSearch.destroy();
		}
		super.onDestroy();
	}

	/**
	 * The address rows are left out here; setTakeAddrSelectListener and setTakeAddrInputListener
	 * give them their own listeners, which change with the address state.
	 */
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

	/**
	 * Builds the item adapter and the geocoder and then starts the first distance and price
	 * request. The geocoder must exist before getDistanceOrOrderDetail runs, because
	 * getSlantDistance may call it.
	 */
	@Override
	public void setOthers() {


		// Empty until a 1502 reply supplies delivery times, so the picker first shows no choices.
		dictBtimeList = new ArrayList<String>();
		adapter = new MyAdapter();
		foodListView.setAdapter(adapter);
		geoSearch = GeoCoder.newInstance();
		// Only forward geocoding is used, so the reverse callback is left empty.
		geoSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

			}
			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {
				// Hides any wait dialog before the result is handled, whether it succeeded or not.
				Utils.dismissWaitDialog(dialog);
				// A null or failed result sets receiveFlag to 0 and shows the loading text for the
				// delivery fee. No detail request follows, so submit later reports the
				// unrecognised address.
				if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {// 错误号可能需要根据情况详细处理
					Utils.toastError(MarketOrderDetailActivity.this, "系统不能识别当前收货地址，请修改～");
					receiveFlag = 0;
					if (tv_roomMoney != null)
						tv_roomMoney.setText("获取中");
					return;
				}
				String strInfo = String.format("纬度：%f 经度：%f", result.getLocation().latitude, result.getLocation().longitude);
				// X holds longitude and Y holds latitude. getOrderDetail passes them to
				// Utils.getLatLngDistance in latitude, longitude order.
				addrMapX = result.getLocation().longitude;
				addrMapY = result.getLocation().latitude;
				LLog.d("", "onGetGeoCodeResult 经纬度=" + strInfo);
				// Coordinates are ready, so the price request can now include the distance.
				getOrderDetail();
			}
		});
		getDistanceOrOrderDetail();
	}
	/**
	 * Created in setOthers and destroyed in onDestroy; only getSlantDistance calls geocode on it.
	 */
	GeoCoder geoSearch = null;
	
	/**
	 * 是否需要计算地址距离
	 */
	public boolean isRequireComputeDistance() {
		// switchTakeAddressUI always sets the two layouts to opposite visibility, so this is true
		// exactly when an address is shown. For example, switchTakeAddressUI(true, …) hides the
		// input row, and this returns true.
		return ll_InputLayout.getVisibility() != View.VISIBLE || ll_selectorLayout.getVisibility() == View.VISIBLE;
	}
	
	/**
	 * Common re-entry point after any change to address, login, coupon or payment screen. With an
	 * address shown it goes through getSlantDistance, which may finish later in the geocoder
	 * callback; without one it requests details at once with a distance of 0.
	 */
	public void getDistanceOrOrderDetail() {
		if (isRequireComputeDistance()) {
			getSlantDistance();
		} else {
			getOrderDetail();
		}
	}
	/**
	 * 根据情况取默认地址或以往地址进行距离计算
	 */
	public void getSlantDistance() {
		// Resets the coordinates first, so values from an earlier address are never reused for a
		// new one.
		addrMapX = -1;
		addrMapY = -1;
		// Stored coordinates are used only when both latitude and longitude are above 0. Otherwise
		// the city and address are geocoded, and onGetGeoCodeResult sends the detail request.
		if (currentAddressShowStatus == AddressShowStatus.LoginPassedRecord
				|| currentAddressShowStatus == AddressShowStatus.PassedRecordUnlogin) {
			if (passedTakeAddress != null && passedTakeAddress.getLatitude() > 0
					&& passedTakeAddress.getLongitude() > 0) {
				addrMapX = passedTakeAddress.getLongitude();
				addrMapY = passedTakeAddress.getLatitude();
				getOrderDetail();
			} else {
				// This relies on passedTakeAddress being set whenever one of these two states is
				// active.
				geoSearch.geocode(new GeoCodeOption().city(passedTakeAddress.getCity()).address(passedTakeAddress.getAddress()));
				LLog.d("getSlantDistance", "-passedAddress");
			}
		} else if (currentAddressShowStatus == AddressShowStatus.LoginRecord) {
			if (takeAddress != null && takeAddress.getLatitude() > 0
					&& takeAddress.getLongitude() > 0) {
				addrMapX = takeAddress.getLongitude();
				addrMapY = takeAddress.getLatitude();
				getOrderDetail();
			} else {
				geoSearch.geocode(new GeoCodeOption().city(takeAddress.getCity()).address(takeAddress.getAddress()));
				LLog.d("getSlantDistance", "-default address");
			}
		} else {
			// With no usable address only the dialog is hidden and no detail request is sent, so
			// isGetOrderDetailSuccess keeps its previous value.
			dismissDialog();
			LLog.d("getSlantDistance", "-- none address");
		}
	}

	/*
	 * 地址显示UI切换 true: 正确地址 false: 空地址
	 */
	public void switchTakeAddressUI(boolean hasTakeAddr, TakeAddress takeAddress) {
		// The shown address is the address plus the street when the street is non-empty. For
		// example, "Park Rd 5" with street "" shows "Park Rd 5", and the call line shows
		// "mobile-userName".
		if (hasTakeAddr) {
			ll_InputLayout.setVisibility(View.GONE);
			ll_selectorLayout.setVisibility(View.VISIBLE);
			if (takeAddress != null) {
				tvSelectorCall.setText(takeAddress.getMobile() + "-" + takeAddress
						.getUserName());
				tvSelectorAddr.setText(takeAddress.getAddress()
						+ ((takeAddress.getStreet() == null || takeAddress.getStreet().equals("")) ? "" : takeAddress.getStreet()));
			}
		} else {
			ll_InputLayout.setVisibility(View.VISIBLE);
			ll_selectorLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Each call replaces the selector row's listener. Tag 1 and tag 3 both open
	 * TakeOverAddressActivity with operation "selectAddress" and belong 1 but use different
	 * request codes, tag 2 opens login, and any other tag makes the row do nothing.
	 */
	public void setTakeAddrSelectListener(final int selectTag) {
		ll_selectorLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// selectTag is captured when the listener is set, so the action matches the
				// address state of that moment.
				if (selectTag == 1) {
					// 登陆 有收货地址信息
					Intent intent = new Intent(MarketOrderDetailActivity.this, TakeOverAddressActivity.class);
					intent.putExtra("operation", "selectAddress");
					intent.putExtra("belong", 1);
					startActivityForResult(intent, REQUESTCODE_RE_SELECT_ADDRESS);
				} else if (selectTag == 2) {
					// 未登录，本地最近使用
					Intent intent = new Intent(MarketOrderDetailActivity.this, LoginActivity.class);
					startActivityForResult(intent, REQUESTCODE_HASADDR_LOGIN);
				} else if (selectTag == 3) {
					// 登陆 取最近使用收货地址
					Intent intent = new Intent(MarketOrderDetailActivity.this, TakeOverAddressActivity.class);
					intent.putExtra("operation", "selectAddress");
					intent.putExtra("belong", 1);
					startActivityForResult(intent, REQUESTCODE_SELECT_ADDRESS);
				}
			}
		});
	}

	/**
	 * Input-row listener. Tag 1 always opens the address picker. Tag 2 reads the userInfo field
	 * when tapped, so a login that has already refreshed that field leads to the picker instead of
	 * login.
	 */
	public void setTakeAddrInputListener(final int tag) {
		ll_InputLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (tag == 1) {
					// 有登陆 无收货地址 --> 跳转添加收货地址界面
					Intent intent = new Intent(MarketOrderDetailActivity.this, TakeOverAddressActivity.class);
					intent.putExtra("operation", "selectAddress");
					intent.putExtra("belong", 1);
					startActivityForResult(intent, REQUESTCODE_RE_SELECT_ADDRESS);
				} else if (tag == 2) {
					// 没有登陆 无历史收货地址记录
					if (userInfo != null && userInfo.getUserId() != null && !userInfo
							.getUserId().equals("")) {
						Intent intent = new Intent(MarketOrderDetailActivity.this, TakeOverAddressActivity.class);
						intent.putExtra("operation", "selectAddress");
						intent.putExtra("belong", 1);
						startActivityForResult(intent, REQUESTCODE_RE_SELECT_ADDRESS);
					} else {
						Intent intent = new Intent(MarketOrderDetailActivity.this, LoginActivity.class);
						startActivityForResult(intent, REQUESTCODE_NOADDR_LOGIN);
					}
				}
			}
		});
	}

	/**
	 * Reads the login again on each call and returns "" for a missing user or id. The order
	 * request uses it as the user id.
	 */
	public String getUserId_2() {
		UserInfo userInfo = Utils.getUserLogin(MarketOrderDetailActivity.this);
		if (userInfo == null)
			return "";
		return userInfo.getUserId() == null ? "" : userInfo.getUserId();
	}
	/**
	 * 获取订单详情信息 结果回调1502
	 */
	private void getOrderDetail() {

		// The value "9" is sent as belong in this request and in the order request.
		String belong ="9";

		TakeAddress tempaddress = null;

		// Area, city and province ids are sent only for the two logged-in address states; every
		// other state sends empty ids.
		if (currentAddressShowStatus == AddressShowStatus.LoginPassedRecord) {
			tempaddress = passedTakeAddress;
		} else if (currentAddressShowStatus == AddressShowStatus.LoginRecord) {
			tempaddress = takeAddress;
		}
		// Builds the request body as text and then parses it into a JSONObject. The lenient
		// org.json parser accepts the single-quoted keys and values used here.
		RequestParams params = new RequestParams();
		StringBuffer buffer = new StringBuffer();
		StringBuffer str = new StringBuffer();
		str.append("{'menuList':[");
		// Items are separated by commas and there is none after the last. For example, one item
		// with id "12", count 3 and isCombo "0" gives {'menuId':'12','count':3,"isCombo":"0"}.
		for (int i = 0; i < foods.size(); i++) {
			Food food = foods.get(i);
			str.append("{'menuId':");
			str.append("'");
			str.append(food.getId());
			str.append("',");
			str.append("'count':");
			// The count is written without quotes, so it parses as a number, while the id and the
			// combo flag parse as strings.
			str.append(food.getCount());
			str.append(",\"isCombo\":\"").append(food.getIsCombo()).append("\"");
			str.append("}");
			if (i != foods.size() - 1) {
				str.append(",");
			}
		}
		str.append("],");
		try {
			// Field values are appended as they are. With no address shown the distance is 0.0;
			// otherwise it is the distance from (addrMapY, addrMapX) to the merchant's (mapY,
			// mapX).
			buffer.append(str.toString())//
					.append("'cafeteriaId':'").append(mTakeOutMerchantId)//
					.append("','deviceId':'").append(Utils.getDeviceId(this))//
					.append("','version':'").append(Utils.getVersion(this))//
					.append("','orderType':'").append(orderType)//
					.append("','mobile':'").append(uploadMobile)//
					.append("','belong':'").append(belong)//
					.append("','areaId':'").append(tempaddress == null ? "" : tempaddress.getTakeAreaId())//
					.append("','cityId':'").append(tempaddress == null ? "" : tempaddress.getTakeCityId())//
					.append("','provinceId':'").append(tempaddress == null ? "" : tempaddress.getTakeProviceId())//
					.append("','couponsId':'").append(couponsId)
					.append("','distance':'").append(isRequireComputeDistance() ? Utils.getLatLngDistance(addrMapY, addrMapX, mTakeOutMerchant.getMapY(), mTakeOutMerchant.getMapX()) : 0.0)//
					.append("','overType':'1")
					.append("','userId':'").append(Utils.getUserId(MarketOrderDetailActivity.this))//
					.append("'}");
			// Logs the full body text before it is parsed.
			LLog.d(TAG, "getOrderDetail====" + buffer.toString());
			JSONObject obj = new JSONObject(buffer.toString());
			params.put("data", obj);
			// The reply arrives in onSuccess, onFailure or dataError with this same URL as the
			// action, and onSuccess matches on it.
			ZApplication.useHttp(MarketOrderDetailActivity.this, params, "http://www.order-service.example/theOrder/1502", new HttpResponseHandler("http://www.order-service.example/theOrder/1502", this,
					this));
			// The wait dialog is shown only after the request is queued; any failure callback
			// hides it again.
			showDialog();
		} catch (Exception e) {
			// If parsing or sending throws, the stack trace is printed and nothing else happens:
			// no request is sent and no dialog is shown.
			e.printStackTrace();
		}
	}

	/**
	 * 生成订单 结果回调1503
	 */
	public void orderBuilderRequest() {
		// Sends the 1503 order request. The coupon id comes from defaultCoupon, not from the
		// couponsId field, and it is "" when no coupon applies.
		String cafeteriaId = mTakeOutMerchantId;
		String couponsId;
		if (defaultCoupon != null && defaultCoupon.getCouponsId() != null)
			couponsId = defaultCoupon.getCouponsId();
		else
			couponsId = "";

		// Rebuilds the menu as MenuList objects for HttpRequesterUtil, which serializes them
		// itself; an empty or null cart gives an empty list.
		ArrayList<EntityForJsonParser.MenuList> menuLists = new ArrayList<EntityForJsonParser.MenuList>();
		if (foods != null && foods.size() > 0) {
			for (Food food : foods) {
				// MenuList is an inner class, so an EntityForJsonParser instance is made only to
				// create it.
				EntityForJsonParser.MenuList menu = new EntityForJsonParser().new MenuList();
				menu.count = food.getCount();
				menu.menuId = food.getId();
				menu.isCombo = food.getIsCombo();
				LLog.d("alvalix", "isCombo:" + food.getIsCombo() + ",count:" + food.getCount() + ",id:" + food.getId());
				menuLists.add(menu);
			}
		}

		try {
			TakeAddress tempaddress;
			// Only the two logged-in address states can build an order. Any other state logs and
			// returns before a request is sent or a dialog is shown.
			if (currentAddressShowStatus == AddressShowStatus.LoginPassedRecord) {
				tempaddress = passedTakeAddress;
			} else if (currentAddressShowStatus == AddressShowStatus.LoginRecord) {
				tempaddress = takeAddress;
			} else {
				LLog.e("alvalix", "收货地址获取出现异常，此时状态未登录或不存在可用收货地址");
				if (userInfo.getUserId() != null && !userInfo.getUserId().equals("")) {
					LLog.d("alvalix", "currentAddressShowStatus=" + currentAddressShowStatus);
				} else {
					LLog.e("alvalix", "登录信息为空异常");
				}
				return;
			}
			// If the area, city or province id is missing or empty, Addressdata.TakeAddressGeneId
			// returns an address with the ids filled in before sending.
			if (tempaddress.getTakeAreaId() == null
					|| tempaddress.getTakeAreaId().equals("")
					|| tempaddress.getTakeCityId() == null
					|| tempaddress.getTakeCityId().equals("")
					|| tempaddress.getTakeProviceId() == null
					|| tempaddress.getTakeProviceId().equals("")) {
				Addressdata addData = new Addressdata();
				tempaddress = addData.TakeAddressGeneId(MarketOrderDetailActivity.this, tempaddress);
			}
			String belong ="9";
			// The distance is computed again here from the current coordinates. The prices and
			// fees are the ones stored by the last 1502 reply, and the delivery time is the text
			// currently shown.
			ZApplication.useHttp(MarketOrderDetailActivity.this, HttpRequesterUtil.requestTheOrderParams_DDSC(
					addrMapX,
					addrMapY,
					Utils.getLatLngDistance(addrMapY, addrMapX, mTakeOutMerchant.getMapY(), mTakeOutMerchant.getMapX()),
					Utils.getDeviceId(MarketOrderDetailActivity.this),
					Constant.CHANNEL_ID,
					Utils.getVersion(MarketOrderDetailActivity.this),
					belong,
					getUserId_2(),
					cafeteriaId,
					tempaddress.getUserName(),
					tempaddress.getMobile(),
					tempaddress.getTakeAreaId(),
					tempaddress.getTakeCityId(),
					tempaddress.getTakeProviceId(),
					tempaddress.getAddress(),
					tempaddress.getStreet() == null ? "" : tempaddress.getStreet(),
					"1",
					isOnLineBuy ? "1" : "0",
					tv_remark.getText().toString().trim(),
	                String.valueOf(countPrice),
					String.valueOf(price),
					couponsId,
					String.valueOf(boxPrice),
					String.valueOf(dPrice),
					String.valueOf(packPrice),
					tv_roomTime.getText().toString().trim(), 
					vipFreeDprice,
					menuLists,
					activityInfoLists,
					new ArrayList<>()
					, ""),
					"http://www.order-service.example/theOrder/1503", new HttpResponseHandler(
							"http://www.order-service.example/theOrder/1503", this, this));

		} catch (UnsupportedEncodingException e) {
			// On an encoding or JSON error the request is not sent, but the wait dialog below
			// still appears.
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The dialog is hidden by the 1503 reply or by a failure callback.
		showDialog();
	}

	/**
	 * 生成订单前确认收货地址弹框
	 */
	public void requestTheOrderParams_DDSC() {
		// Works out the address to confirm under the same state rule as orderBuilderRequest, then
		// passes its text (address plus any street) to the presenter's confirmation dialog.
		// Nothing is sent from here.
		TakeAddress tempaddress;
		if (currentAddressShowStatus == AddressShowStatus.LoginPassedRecord) {
			tempaddress = passedTakeAddress;
		} else if (currentAddressShowStatus == AddressShowStatus.LoginRecord) {
			tempaddress = takeAddress;
		} else {
			LLog.e("alvalix", "收货地址获取出现异常，此时状态未登录或不存在可用收货地址");
			if (userInfo.getUserId() != null && !userInfo.getUserId().equals("")) {
				LLog.d("alvalix", "currentAddressShowStatus=" + currentAddressShowStatus);
			} else {
				LLog.e("alvalix", "登录信息为空异常");
			}
			return;
		}

		// The text is built as in switchTakeAddressUI: the street is appended only when it is
		// non-empty.
		presenter.showConfirmAddressDialog(tempaddress.getAddress() + ((tempaddress.getStreet() == null || tempaddress.getStreet().equals("")) ? "" : tempaddress.getStreet()));
	}

	/**
	 * Time of the last accepted submit tap. A tap within 1000 ms of it is ignored; for example,
	 * taps at 5000 and 5800 ms leave the second one unhandled.
	 */
	long lastClick;
	/**
	 * The first back press returns isStock to the caller with RESULT_OK and closes the screen.
	 * Repeated key events and other keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retvalue = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent backintent = new Intent();
			backintent.putExtra("isStock", isStock);
			setResult(RESULT_OK, backintent);
			finish();
		} else {
			retvalue = super.onKeyDown(keyCode, event);
		}
		return retvalue;
	}
	@Override
	public void onClick(View view) {
		// Each case below handles one control, and the row and the button of each payment mode
		// share a case.
		switch (view.getId()) {
		// Online payment shows the discount activities again, clears both price texts and asks for
		// new prices under orderType "1".
		case R.id.online_pay_layout:
		case R.id.btn_room_now:
			if (orderType != null && orderType != "1") {
				btn_room_now.setBackgroundResource(R.drawable.takeout_theorderdetails_choos_btn_select);
				btn_room_over.setBackgroundResource(R.drawable.takeout_theorderdetails_choos_btn_mormal);
				order_favorableListView.setVisibility(View.VISIBLE);
				findView(R.id.favorableListViewline).setVisibility(View.VISIBLE);
				isOnLineBuy = true;
				orderType = "1";
				tv_newPrice.setText("");
				tv_oldPrice.setText("");
				getOrderDetail();
				
			}
			break;
		// Pay after delivery hides the discount activities, since they come with online payment
		// here, and asks for new prices under orderType "0".
		case R.id.pay_after_food_received:
		case R.id.btn_room_over:
			if (orderType != null && orderType != "0") {
				btn_room_now.setBackgroundResource(R.drawable.takeout_theorderdetails_choos_btn_mormal);
				btn_room_over.setBackgroundResource(R.drawable.takeout_theorderdetails_choos_btn_select);
				order_favorableListView.setVisibility(View.GONE);
				findView(R.id.favorableListViewline).setVisibility(View.GONE);
				isOnLineBuy = false;
				orderType = "0";
				tv_newPrice.setText("");
				tv_oldPrice.setText("");
				getOrderDetail();
				
			}
			break;
		case R.id.btn_invoice:
			// Only flips the flag and the button background.
			if (isInvoice) {
				btn_invoice.setBackgroundResource(R.drawable.takeout_theorderdetails_choos_btn_mormal);
				isInvoice = false;
			} else {
				btn_invoice.setBackgroundResource(R.drawable.takeout_theorderdetails_choos_btn_select);
				isInvoice = true;
			}
			break;
		case R.id.ll_room_remark:
			// The remark screen gets the current text and the taste names; its result fills
			// tv_remark under REQUESTCODE.
			Intent intent = new Intent(MarketOrderDetailActivity.this, OrderDetailRemarkActivity.class);
			intent.putExtra("content", tv_remark.getText().toString().trim());
			// The screen gets an empty list when no 1502 reply has supplied tastes yet.
			if (tasteList == null) {
				tasteList = new ArrayList<String>();
			}
			intent.putStringArrayListExtra("taste-list", tasteList);
			startActivityForResult(intent, REQUESTCODE);
			break;
		case R.id.ll_time_room:
			// The picker is made once and reused. Its choice comes back through getString.
			if (timeDialog == null) {
				timeDialog = new SelectorDialog(this);
				timeDialog.setCancelable(true);
				timeDialog.setLinstener(this);
			}
			// Shows whatever delivery times the last 1502 reply supplied, or none.
			timeDialog.showDialogForTiems(getTimeLists());
			break;

		// Submit guards run in this order: the tap interval, the delivery range, stock, the
		// network, then the detail result. Only after all of them pass does the address state
		// decide between login, a missing-address message, the phone check or the confirmation
		// dialog.
		case R.id.btn_submit:
			// The timestamp is updated only for accepted taps, so a run of fast taps is measured
			// from the last accepted one.
			if ((System.currentTimeMillis() - lastClick) <= 1000) {
				LLog.d(TAG, "点的太快了，");
				return;
			}
			lastClick = System.currentTimeMillis();
			// 需要计算距离则不检测地址是否为空
			if (isRequireComputeDistance()) {
				// The range check applies only when an address is shown. Any receiveFlag other
				// than 0 or 2 lets submit continue.
				if (receiveFlag == 2) {
					Utils.toastError(MarketOrderDetailActivity.this, "很遗憾超出配送距离~");
					errorTipWhenSubmit = "很遗憾超出配送距离~";
					return;
				} else if (receiveFlag == 0) {
					Utils.toastError(MarketOrderDetailActivity.this, "系统不能识别当前收货地址，请修改～");
					errorTipWhenSubmit = "系统不能识别当前收货地址，请修改～";
					return;
				} 
			}
			// Once any item has exceeded its stock the order cannot be submitted from this screen.
			if (isStock) {
				Utils.toastError(MarketOrderDetailActivity.this, "红色菜品库存不足，请查看");
				errorTipWhenSubmit = "红色菜品库存不足，请查看";
				return;
			}
			// The network check comes before the detail-result check, so a connection error shows
			// its own message.
			if (!Utils.isConn(MarketOrderDetailActivity.this)) {
				Utils.toastError(MarketOrderDetailActivity.this, "网络连接异常,请检查网络连接");
				return;
			} else {
				// A stored error (from the server, the geocoder or the range check) is preferred
				// over the generic failure message.
				if (!isGetOrderDetailSuccess) {
					if (errorTipWhenSubmit != null
							&& !errorTipWhenSubmit.equals("")) {
						Utils.toastError(MarketOrderDetailActivity.this, errorTipWhenSubmit);
						return;
					}
					Utils.toastError(MarketOrderDetailActivity.this, "订单相关信息请求失败");
					return;
				}
			}
			// The input row shown and the selector hidden means no address is chosen.
			if (ll_InputLayout.getVisibility() == View.VISIBLE && ll_selectorLayout.getVisibility() != View.VISIBLE) {
				// 显示输入信息提交无效
				UserInfo userInfo = Utils.getUserLogin(MarketOrderDetailActivity.this);
				// Only a null id counts as logged out here; an empty id string leads to the
				// missing-address message instead.
				if (userInfo == null || userInfo.getUserId() == null) {
					// 未登录，提示登录
					Intent loginintent = new Intent(MarketOrderDetailActivity.this, LoginActivity.class);
					startActivityForResult(loginintent, REQUESTCODE_LOGIN);
				} else {
					Utils.toastError(MarketOrderDetailActivity.this, "您尚未添加收货地址，请添加");
					errorTipWhenSubmit = "您尚未添加收货地址，请添加";
				}
			} else {
				// Last-used addresses need a non-empty user id. A guest is sent to login, whose
				// result refreshes the address state.
				if (currentAddressShowStatus == AddressShowStatus.LoginPassedRecord
						|| currentAddressShowStatus == AddressShowStatus.PassedRecordUnlogin) {
					UserInfo userInfo = Utils.getUserLogin(MarketOrderDetailActivity.this);
					if (userInfo != null && userInfo.getUserId() != null && !userInfo.getUserId().equals("")) {
						// A phone counts as validated only when the map holds true for it; a
						// missing entry or false triggers the 1504 check.
						if (!mobileValidateMap.containsKey(passedTakeAddress
								.getMobile())) {
							requestTheOrderParams_DDYZMPD(passedTakeAddress.getMobile());
						} else {
							boolean validate = mobileValidateMap.get(passedTakeAddress.getMobile());
							if (!validate) {
								requestTheOrderParams_DDYZMPD(passedTakeAddress.getMobile());
							} else {
								requestTheOrderParams_DDSC();
							}
						}
					} else {
						Intent loginintent = new Intent(MarketOrderDetailActivity.this, LoginActivity.class);
						startActivityForResult(loginintent, REQUESTCODE_LOGIN);
						return;
					}
				} else if (currentAddressShowStatus == AddressShowStatus.LoginRecord) {
					UserInfo userInfo = Utils.getUserLogin(MarketOrderDetailActivity.this);
					// For the default address only a non-null user id is required.
					if (userInfo != null && userInfo.getUserId() != null) {
						LLog.d("alvalix", (takeAddress == null ? "takeAddress NULL" : (takeAddress.getMobile() == null ? "getMobile NULL" : "TakeAddressNotNull MobileNotNull")));
						if (!mobileValidateMap.containsKey(takeAddress.getMobile())) {
							requestTheOrderParams_DDYZMPD(takeAddress.getMobile());
						} else {
							boolean validate = mobileValidateMap.get(takeAddress.getMobile());
							if (!validate) {
								requestTheOrderParams_DDYZMPD(takeAddress.getMobile());
							} else {
								requestTheOrderParams_DDSC();
							}
						}
					} else {
						Intent loginintent = new Intent(MarketOrderDetailActivity.this, LoginActivity.class);
						startActivityForResult(loginintent, REQUESTCODE_LOGIN);
						return;
					}
				}
			}
			break;
		// Same result as the back key: isStock goes back with RESULT_OK.
		case R.id.ibtn_orderBack:
			Intent backintent = new Intent();
			backintent.putExtra("isStock", isStock);
			setResult(RESULT_OK, backintent);
			finish();
			break;
		// The coupon screen opens only when the last reply offered coupons; otherwise the tap does
		// nothing.
		case R.id.coupons_layout:
			Intent userCoupon = new Intent(this, CouponsListActivity.class);
			// The list goes to the coupon screen as parcelables, along with category as belong.
			if (couponList != null && couponList.size() > 0
					) {
				userCoupon.putExtra("operation", "selectCoupon");
				userCoupon.putParcelableArrayListExtra("list", couponList);
				userCoupon.putExtra("belong", category);
				startActivityForResult(userCoupon, REQUESTCODE_COUPONS);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Posts the 1504 phone check. In onSuccess, result "1503" opens phone validation and "1504"
	 * goes straight to the confirmation dialog.
	 */
	public void requestTheOrderParams_DDYZMPD(String mobile) {
		try {
			ZApplication.useHttp(MarketOrderDetailActivity.this,
					HttpRequesterUtil.requestTheOrderParams_DDYZMPD(mobile),
					"http://www.order-service.example/theOrder/1504",
					new HttpResponseHandler("http://www.order-service.example/theOrder/1504",
							this, this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The dialog is shown even when building the parameters failed.
		showDialog();
	}

	/**
	 * Every handled result except payment cancel and picker cancel requires RESULT_OK. Most
	 * branches end by re-running getDistanceOrOrderDetail, so distance and prices follow the new
	 * state.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LLog.d("alvalix", "onActivityResult");
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUESTCODE) {
				// The remark screen must return data with a "content" extra.
				String content = data.getStringExtra("content");
				tv_remark.setText(content);
			} else if (requestCode == REQUESTCODE_COUPONS) {
				if (resultCode == RESULT_OK) {
					if (data != null) {
						// "0" means the user chose no coupon: the coupon is cleared and both
						// coupon texts are emptied.
						couponsId = data.getStringExtra("couponsId");
						if (couponsId.trim().equals("0")) {// 选择不使用优惠劵时，defaultCoupon 赋值为null
							couponsId = "0";
							defaultCoupon = null;
							couponNameTextView.setText("");
							couponMinusMoneyTextView.setText("");
						} else {// 选择使用优惠劵时，defaultCoupon 赋值
							// A chosen coupon only updates the amount text from "faceValue" (0 if
							// absent) and keeps just its id. The next 1502 reply then sets or
							// clears defaultCoupon again from the server's "coupon".
							couponMinusMoneyTextView.setText("-￥" + data.getIntExtra("faceValue", 0));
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
				// Prices are requested again, so the coupon change is reflected in the totals.
				getDistanceOrOrderDetail();
			} else if (requestCode == REQUESTCODE_MOBILE_VALIDATE) {
				LLog.d("alvalix", "requestCode == REQUESTCODE_MOBILE_VALIDATE");
				// A non-empty returned phone is marked validated, so the next submit skips 1504
				// for it.
				if (data != null) {
					String mobile = data.getStringExtra("phone");
					if (data != null && mobile != null && !mobile.equals("")) {
						mobileValidateMap.put(mobile, true);
						LLog.d("alvalix", "requestCode == mobile ===" + mobile);
					}
				}
			} else if (requestCode == REQUESTCODE_LOGIN) {
				// After login the address is chosen again from the default and last-used records,
				// and then the prices are refreshed.
				userInfo = Utils.getUserLogin(MarketOrderDetailActivity.this);
				// 返回更新地址状态，需重新判断地址，两种状态的地址：passedTakeAddress & takeAddress
				loginUserAddressRefresh();
				getDistanceOrOrderDetail();
			} else if (requestCode == REQUESTCODE_RE_SELECT_ADDRESS) {
				// An address picked on the address screen always becomes the LoginRecord address,
				// and the result data must carry "takeAddress".
				currentAddressShowStatus = AddressShowStatus.LoginRecord;
				// 返回地址信息，更新UI
				TakeAddress ontakeAddress = (TakeAddress) data
						.getSerializableExtra("takeAddress");
				takeAddress = ontakeAddress;
				switchTakeAddressUI(true, takeAddress);
				uploadMobile = takeAddress.getMobile();
				setTakeAddrSelectListener(1);
				getDistanceOrOrderDetail();
			} else if (requestCode == REQUESTCODE_SELECT_ADDRESS) {
				currentAddressShowStatus = AddressShowStatus.LoginRecord;
				// 返回地址信息，更新UI
				TakeAddress ontakeAddress = (TakeAddress) data
						.getSerializableExtra("takeAddress");
				takeAddress = ontakeAddress;
				switchTakeAddressUI(true, takeAddress);
				uploadMobile = takeAddress.getMobile();
				setTakeAddrSelectListener(1);
				getDistanceOrOrderDetail();
			} else if (requestCode == REQUESTCODE_ADD_ADDRESS) {
				// Same as the picker branches, but the login info is also reread first.
				currentAddressShowStatus = AddressShowStatus.LoginRecord;
				// 返回地址信息，更新UI
				TakeAddress ontakeAddress = (TakeAddress) data
						.getSerializableExtra("takeAddress");
				userInfo = Utils.getUserLogin(this);
				takeAddress = ontakeAddress;
				switchTakeAddressUI(true, takeAddress);
				setTakeAddrSelectListener(1);
				uploadMobile = takeAddress.getMobile();
				getDistanceOrOrderDetail();
			} else if (requestCode == REQUESTCODE_HASADDR_LOGIN) {
				// 用户有以前收货地址记录 & 进行了登陆 ,直接取用
				currentAddressShowStatus = AddressShowStatus.LoginPassedRecord;
				// 更新地址UI
				switchTakeAddressUI(true, passedTakeAddress);
				// After login from the guest path the last-used address is kept, and tag 1 makes
				// later taps open the picker.
				setTakeAddrSelectListener(1);
				uploadMobile = passedTakeAddress.getMobile();
				getDistanceOrOrderDetail();
			} else if (requestCode == REQUESTCODE_NOADDR_LOGIN) {
				// 用户无以前收货地址记录 & 进行了登陆
				userInfo = Utils.getUserLogin(MarketOrderDetailActivity.this);
				// A default address, when one exists, becomes takeAddress and sets LoginRecord
				// before the check below.
				TakeAddress tAddress = userInfo.getDefaultAddress();
				// 默认登陆地址是否存在
				if (tAddress != null) {
					takeAddress = tAddress;
					currentAddressShowStatus = AddressShowStatus.LoginRecord;
					uploadMobile = takeAddress.getMobile();
					getDistanceOrOrderDetail();
				}
				// The address is shown when takeAddress has a non-empty address and mobile.
				// Otherwise the state becomes LoginNoneRecord and the picker opens at once, and
				// its result arrives as REQUESTCODE_RE_SELECT_ADDRESS.
				if (takeAddress != null && takeAddress.getAddress() != null
						&& !takeAddress.getAddress().equals("") && takeAddress.getMobile() != null
						&& !takeAddress.getMobile().equals("")) {
					// 用户有默认收货地址
					currentAddressShowStatus = AddressShowStatus.LoginRecord;
					// 更新地址UI
					switchTakeAddressUI(true, takeAddress);
					uploadMobile = takeAddress.getMobile();
					setTakeAddrSelectListener(1);
					getDistanceOrOrderDetail();
				} else {
					// 用户无默认收货地址
					currentAddressShowStatus = AddressShowStatus.LoginNoneRecord;

					Intent intent = new Intent(MarketOrderDetailActivity.this, TakeOverAddressActivity.class);
					intent.putExtra("operation", "selectAddress");
					intent.putExtra("belong", 1);
					startActivityForResult(intent, REQUESTCODE_RE_SELECT_ADDRESS);
				}
			} else if (requestCode == REQUESTCODE_TAKEOVER_GO_PAY) {// 生成订单 支付 返回
				// Payment finished: the order list opens, with the order id, type "9" and category
				// when a non-empty orderId came back.
				Intent intent;
				intent = new Intent(this, MarketParentActivity.class);
				intent.putExtra("checkedActivityExtra", "order-list");
				if (data != null) {
					String orderId = data.getStringExtra("orderId");
					if (orderId != null && !orderId.trim().equals("")) {
						intent.putExtra("orderId", orderId);
						intent.putExtra("type", "9");
						intent.putExtra("category", category);
					}
				}
				// CLEAR_TOP with SINGLE_TOP reuses an existing MarketParentActivity in the task
				// and removes the screens above it; this screen also finishes.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
			}
		} else if (resultCode == RESULT_CANCELED) {
			// Payment was cancelled: a dialog asks the user to choose between paying the same
			// order again and ordering again.
			if (requestCode == REQUESTCODE_TAKEOVER_GO_PAY) {
				// 返回提示框
				final HintMessageDialog dialog = new HintMessageDialog(MarketOrderDetailActivity.this,
						R.style.hint_normal_dialog);
				dialog.showHintDialogForSetHead("您刚刚提交了一个订单，是否重新下单？",
						new HintDialogListener() {
							@Override
							public void submitListener() {
								// With a stored order id the payment screen opens again for it;
								// otherwise the order list opens and this screen closes.
								dialog.dismiss();
								// 跳转
								if (payIntentOrderId != null
										&& !payIntentOrderId.equals("")) {
									Intent intent = new Intent(MarketOrderDetailActivity.this, MarketOrderPayActivity.class);
									intent.putExtra("orderId", payIntentOrderId);
									String title = "指动订单";
									intent.putExtra("name", title);
									intent.putExtra("description", "");
									startActivityForResult(intent, REQUESTCODE_TAKEOVER_GO_PAY);
								} else {
									Intent intent = new Intent(MarketOrderDetailActivity.this, MarketParentActivity.class);
									intent.putExtra("checkedActivityExtra", "order-list");
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
									startActivity(intent);
									finish();
								}
							}

							@Override
							public void cancelListener() {
								// The other choice stays on this screen and asks for fresh prices.
								getDistanceOrOrderDetail();
								dialog.dismiss();
							}

						}, "重新下单", "继续支付");
			} else if (requestCode == REQUESTCODE_RE_SELECT_ADDRESS) {
				// Cancelling the picker with no chosen address rebuilds the address state from the
				// login records before prices are requested again.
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
	 * Never returns null, so the picker always gets a list.
	 */
	public List<String> getTimeLists() {
		return dictBtimeList!=null?dictBtimeList:new ArrayList<String>();
	}

	/**
	 * Called by SelectorDialog with the chosen time. The dialog closes, and the text shown is what
	 * the order request later sends.
	 */
	@Override
	public void getString(String time) {
		if (timeDialog != null && timeDialog.isShowing()) {
			timeDialog.dismiss();
		}
		tv_roomTime.setText(time);
	}


	/**
	 * A network failure only hides the dialog; it does not change isGetOrderDetailSuccess or the
	 * stored error.
	 */
	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, String action) {
		dismissDialog();
	}

	/**
	 * Handles the replies to all three actions (1502 details, 1504 phone check, 1503 order),
	 * chosen by comparing the action string.
	 */
	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response, int result, String action) {
		dismissDialog();
		LLog.d(TAG, "response==>" + response.toString() + ",result===>" + result + ",action===>" + action);
		response.optString("result");
		if (action.equals("http://www.order-service.example/theOrder/1502")) {
			String resultString = response.optString("result");
			// Only "1500" counts as success for the detail request.
			if (resultString.equals("1500")) {
				isGetOrderDetailSuccess = true;
				price = response.optDouble("price");
				tv_newPrice.setText("总计¥" + Utils.getFormatMoney(price));
				countPrice = response.optDouble("costPrice");				
// The saving is shown only when it is positive. For example, costPrice 30 and price 25 show a
// saving of 5; equal prices hide the line.
if (countPrice - price > 0) {
	tv_oldPrice.setVisibility(View.VISIBLE);
	tv_oldPrice.setText("已优惠" + Utils.getFormatMoney(countPrice - price) + "元");
}
else
{
	tv_oldPrice.setVisibility(View.GONE);
}
				LLog.d(TAG, "costPrice=" + countPrice + ",price=" + price);

				response.optInt("sPrice");

				// optInt turns a missing fee into 0, so such a fee shows as "¥0" and is sent as
				// "0".
				boxPrice = response.optInt("boxPrice");
				packPrice = response.optInt("packPrice");
				tv_boxMoney.setText("¥" + (boxPrice));
				tv_packMoney.setText("¥" + (packPrice));
				dPrice = response.optInt("dPrice");
				tv_roomMoney.setText("¥" + dPrice);
				// When an address is shown, 0 replaces the fee with the loading text and 2
				// replaces it with the out-of-range text.
				receiveFlag = response.optInt("receiveFlag");
				if (isRequireComputeDistance()) {
					if (receiveFlag == 0) {
						tv_roomMoney.setText("获取中");
					} else if (receiveFlag == 2) {
						tv_roomMoney.setText("超出配送范围");
					}
				}
				// The VIP delivery saving shows only when isVip is 1 and the address is in range.
				int isVip=response.optInt("isVip");
				vipFreeDprice = response.optDouble("vipFreeDprice");
				if(isVip==1&&receiveFlag!=2){
					vip_dispatch_layout.setVisibility(View.VISIBLE);
					tv_vipMoney.setText(" - ￥"+Utils.getFormatMoney(vipFreeDprice));
				}else{
					vip_dispatch_layout.setVisibility(View.GONE);
				}
				tv_roomMoney.setTextColor(this.getResources().getColor(R.color.tab_bar_unselect));

				// The merchant coordinates from the reply are stored; the distance code keeps
				// reading mTakeOutMerchant.
				mapX = response.optDouble("mapx");
				mapY = response.optDouble("mapy");
				receiveFlag = response.optInt("receiveFlag");
				String deliveryDiscount=response.optString("deliveryDiscount");
				dispatch_type_price_tip.setVisibility(View.GONE);
				// The tip is hidden first and then shown, struck through, only when the address is
				// in range (1) and the text is non-empty.
				if(receiveFlag==1&&deliveryDiscount!=null&&!"".equals(deliveryDiscount.trim())){
					dispatch_type_price_tip.setVisibility(View.VISIBLE);
					dispatch_type_price_tip.setText(deliveryDiscount);
					dispatch_type_price_tip.getPaint().setFlags(
							dispatch_type_price_tip.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
					dispatch_type_price_tip.setTextColor(this.getResources().getColor(R.color.tab_bar_select));
				}
				// A non-empty menuList replaces the cart with the server's lines, and a missing or
				// empty one keeps the current cart.
				JSONArray foodArray = response.optJSONArray("menuList");
				if (foodArray != null && foodArray.length() > 0) {
					foods.clear();
					for (int i = 0; i < foodArray.length(); i++) {
						JSONObject obj = foodArray.optJSONObject(i);
						String menuId = obj.optString("menuId");
						String title = obj.optString("title");
						double menuPrice = obj.optDouble("menuPrice");
						int count = obj.optInt("count");
						String isCombo = obj.optString("isCombo");
						int total = obj.optInt("total");
						// An item whose count is above its stock total makes isStock true, and
						// MyAdapter colours that item's title differently.
						if (count > total)
							isStock = true;
						Food food = new Food();
						food.setCount(count);
						food.setId(menuId);
						// Sales is set to the ordered count.
						food.setSales(count);
						food.setTitle(title);
						food.setPrice(menuPrice);
						food.setIsCombo(isCombo);
						food.setTotal(total);
						foods.add(food);
					}
					adapter.notifyDataSetChanged();
				}

				// A non-empty activity array rebuilds the list and gives it a new adapter. An
				// empty or missing one hides the view but leaves activityInfoLists as it was, and
				// the order request still sends that list.
				JSONArray arry = response.optJSONArray("activeInfo");
				if (arry != null && arry.length() > 0) {
					if (activityInfoLists == null)
						activityInfoLists = new ArrayList<Favorable>();
					else
						activityInfoLists.clear();
					for (int i = 0; i < arry.length(); i++) {
						JSONObject obj = arry.optJSONObject(i);
					    String logo = obj.optString("logo");
						String subtractName = obj.optString("subtractName");
						double cutPrice = obj.optDouble("cutPrice");
						Favorable mFavorable=new Favorable();
						mFavorable.setCutPrice(cutPrice);
						mFavorable.setId(obj.optString("subtractId"));
						mFavorable.setLogo(logo);
						mFavorable.setName(subtractName);
						mFavorable.setFullPrice(obj.optDouble("fullPrice"));
						activityInfoLists.add(mFavorable);
					}
					mFavorableAdapter=new FavorableAdapter(MarketOrderDetailActivity.this, activityInfoLists);
					order_favorableListView.setAdapter(mFavorableAdapter);
					order_favorableListView.setVisibility(View.VISIBLE);
					findView(R.id.favorableListViewline).setVisibility(View.VISIBLE);
				}else{
					order_favorableListView.setVisibility(View.GONE);
					findView(R.id.favorableListViewline).setVisibility(View.GONE);
				}

				// Taste names and delivery times are replaced only when the reply carries a
				// non-empty array, so earlier values stay otherwise.
				JSONArray tasteArray = response.optJSONArray("dictTasteList");
				if (tasteArray != null && tasteArray.length() > 0) {
					if (tasteList == null)
						tasteList = new ArrayList<String>();
					else
						tasteList.clear();
					for (int i = 0; i < tasteArray.length(); i++) {
						JSONObject jsonObject = tasteArray.optJSONObject(i);
						tasteList.add(jsonObject.optString("dictName"));
					}
				}

				JSONArray dictBtimeArray = response.optJSONArray("dictBtimeList");
				if (dictBtimeArray != null && dictBtimeArray.length() > 0) {
					if (dictBtimeList == null)
						dictBtimeList = new ArrayList<String>();
					else
						dictBtimeList.clear();
					for (int i = 0; i < dictBtimeArray.length(); i++) {
						JSONObject jsonObject = dictBtimeArray.optJSONObject(i);
						dictBtimeList.add(jsonObject.optString("requireTime"));
					}
				}

				// 获取添加优惠券信息
				JSONArray couponsAvailable = response.optJSONArray("couponsAvailable");
				// Available coupons rebuild couponList, each unselected at first; with none the
				// coupon row is hidden.
				if (couponsAvailable != null && couponsAvailable.length() > 0) {
					coupons_layout.setVisibility(View.VISIBLE);
					if (couponList == null)
						couponList = new ArrayList<Coupons>();
					else
						couponList.clear();
					for (int i = 0; i < couponsAvailable.length(); i++) {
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
						coupons.setBelong("" + object.optString("belong"));
						coupons.setSelected(0);
						couponList.add(coupons);
					}
				} else {
					coupons_layout.setVisibility(View.GONE);
				}

				// 默认优惠券信息
				JSONObject couponObject = response.optJSONObject("coupon");
				// A default coupon with a non-empty id becomes defaultCoupon, shows the row and
				// its face value, and marks the matching list entry as selected.
				if (couponObject != null
						&& couponObject.optString("couponsId") != null
						&& !couponObject.optString("couponsId").equals("")) {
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
					defaultCoupon.setBelong("" + couponObject.optString("belong"));

					// 当默认优惠劵有值时，显示优惠劵控件
					coupons_layout.setVisibility(View.VISIBLE);
					couponNameTextView.setText("" + defaultCoupon.getCouponsName());
					couponMinusMoneyTextView.setText("-￥" + defaultCoupon.getFacevalue());
					// 匹配列表中的选择状态
					if (couponList != null && couponList.size() > 0) {
						// Coupons are matched by id. Several entries with the same id would all be
						// marked.
						for (Coupons forCoupon : couponList) {
							if (forCoupon.getCouponsId().equals(defaultCoupon.getCouponsId())) {
								forCoupon.setSelected(1);
							}
						}
					}
				} else {
					// Without a default coupon none applies. When coupons are offered, the name
					// text shows how many are available and the amount text is cleared.
					defaultCoupon = null;
					if (couponList != null && couponList.size() > 0) {
						couponMinusMoneyTextView.setText("");
						couponNameTextView.setText("有" + couponList.size() + "张可用优惠券");
					}
				}
			} else {
				// Stores the server error so that submit can show it again.
				isGetOrderDetailSuccess = false;
				Utils.toastError(this, response.optString("error").trim().toString());
				errorTipWhenSubmit = response.optString("error").trim().toString();
			}
		} else if (action.equals("http://www.order-service.example/theOrder/1504")) {
			LLog.e("", "theOrder/1504theOrder/1504theOrder/1504theOrder/1504");
			String resultString = response.optString("result");
			// "1503" means the phone needs validation. The validation screen opens only when an
			// address is shown, using that address's mobile for the two logged-in states and ""
			// otherwise. "1504" goes straight to the confirmation dialog, and any other result
			// does nothing.
			if (resultString.equals("1503")) {
				Intent intent = new Intent(MarketOrderDetailActivity.this, MobileValidateActivity.class);
				String mobile = "";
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
			} else if (resultString.equals("1504")) {
				// 跳转
				requestTheOrderParams_DDSC();
			}

		} else if (action.equals("http://www.order-service.example/theOrder/1503")) {
			LLog.e("", "theOrder/1503theOrder/1503theOrder/1503theOrder/1503");
			String resultString = response.optString("result");
			// On success the address used is saved as the last-used address, but only for the two
			// logged-in states.
			if (resultString.equals("1500")) {
				// 保存收货地址信息：
				if (currentAddressShowStatus == AddressShowStatus.LoginRecord) {
					Utils.saveLastUsedAddress(1, takeAddress,MarketOrderDetailActivity.this);
				} else if (currentAddressShowStatus == AddressShowStatus.LoginPassedRecord) {
					Utils.saveLastUsedAddress(1, passedTakeAddress,
							MarketOrderDetailActivity.this);
				}
				// Online payment opens the payment screen and keeps the order id, so that a
				// cancelled payment can reopen it.
				if (isOnLineBuy) {//on line pay
					String belong="9";
					Intent intent = new Intent(MarketOrderDetailActivity.this, MarketOrderPayActivity.class);
					payIntentOrderId = response.optString("orderId");
					intent.putExtra("orderId", payIntentOrderId); 
					String title = "指动订单";
					intent.putExtra("name", title);
					intent.putExtra("description", "");
					intent.putExtra("belong", belong);
					startActivityForResult(intent, REQUESTCODE_TAKEOVER_GO_PAY);
				} else {
					Intent intent;
					// Pay after delivery goes straight to the order list with the new order id and
					// closes this screen.
					intent = new Intent(this, MarketParentActivity.class);
					intent.putExtra("checkedActivityExtra", "order-list");
					payIntentOrderId = response.optString("orderId");
					intent.putExtra("orderId", payIntentOrderId); 
					intent.putExtra("type", "9");
					intent.putExtra("category", category);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
					finish();
				}
			} else {
				Utils.toastError(this, response.optString("error").trim().toString());
				errorTipWhenSubmit = response.optString("error").trim().toString();
			}

		}
	}
	/**
	 * Created in initView; it shows the address confirmation dialog.
	 */
	private OrderDetailPresenter presenter;
	private static final int REQUESTCODE_TAKEOVER_GO_PAY = 18;
	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	/**
	 * Order id from the last successful order request; the cancelled-payment dialog reads it.
	 */
	private String payIntentOrderId;
	private TakeOutMerchant mTakeOutMerchant;
	/**
	 * A server data error only hides the wait dialog.
	 */
	@Override
	public void dataError(int result, JSONObject response) {
		dismissDialog();
	}

	@Override
	public void showDialog() {
		// One wait dialog is kept for the whole activity. The first call creates it with
		// Utils.showWaitDialog, and later calls show it again only when it is hidden.
		if ((dialog != null) && (!dialog.isShowing())) {
			dialog.show();
		} else if (dialog == null)
			dialog = Utils.showWaitDialog(MarketOrderDetailActivity.this);
	}

	@Override
	public void dismissDialog() {
		Utils.dismissWaitDialog(dialog);
	}

	/**
	 * Lists the cart lines from foods with a title, "x" plus the count, and the formatted price.
	 */
	public class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Reports 0 rows while foods is null.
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
			// Views are inflated only when there is none to recycle, and the holder keeps the
			// TextViews in the view's tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(MarketOrderDetailActivity.this).inflate(R.layout.list_item_orderdetail_foods, null);
				holder.title = (TextView) convertView.findViewById(R.id.tv_food_item_title);
				holder.count = (TextView) convertView.findViewById(R.id.tv_food_item_count);
				holder.price = (TextView) convertView.findViewById(R.id.tv_food_item_price);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.title.setText(foods.get(position).getTitle());
			holder.count.setText("x" + foods.get(position).getCount());
			holder.price.setText("¥" + Utils.getFormatMoney(foods.get(position).getPrice()));

			// A line ordered beyond its stock total gets the tab_bar_select colour, which matches
			// the isStock check in onSuccess.
			if (foods.get(position).getCount() > foods.get(position).getTotal()) {
				holder.title.setTextColor(MarketOrderDetailActivity.this.getResources().getColor(R.color.tab_bar_select));
			} else {
				holder.title.setTextColor(MarketOrderDetailActivity.this.getResources().getColor(R.color.tab_bar_unselect));
			}
			return convertView;
		}
	}

	/**
	 * Holds the three TextViews of one item row so that getView does not look them up again.
	 */
	class ViewHolder {
		TextView count;
		TextView price;
		TextView title;
	}
}
