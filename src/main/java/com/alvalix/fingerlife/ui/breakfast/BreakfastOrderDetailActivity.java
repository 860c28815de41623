/*
 * Drives an order-confirmation screen for the foods handed over in the launching Intent, from
 * address choice through price computation to order submission. Once an address with usable
 * coordinates is chosen, computeOrder sends a compute request, and optComputeOrderInfos turns the
 * reply into one ZC_OrderList per shop, each shown by a BreakfastTradeOrderInfoView in shopsLayout
 * along with fee totals. Tapping submit runs a chain of guards, may send a mobile-check request,
 * and only then builds a ZC_OrderGenEntity for the generate request. Replies come back through
 * onSuccess, keyed by action, and they update shared state such as isGetOrderDetailSuccess,
 * isStock, errorTipWhenSubmit and orderLists. A successful order either opens payment or returns
 * to BreakfastActivity.
 */
package com.alvalix.fingerlife.ui.breakfast;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.dialog.DinnerPersonNumberPickerDialog;
import com.alvalix.fingerlife.dialog.DinnerPersonNumberPickerDialog.OnSelectDinnerNumberListener;
import com.alvalix.fingerlife.dialog.WheelTimeDialog;
import com.alvalix.fingerlife.entity.Coupons;
import com.alvalix.fingerlife.entity.Food;
import com.alvalix.fingerlife.entity.InvoiceInfo;
import com.alvalix.fingerlife.entity.TakeAddress;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.entity.ZShoppingCart;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.listener.ZBindingShopTimesListener;
import com.alvalix.fingerlife.listener.ZCouponsSelectListener;
import com.alvalix.fingerlife.listener.ZDeliveryTimeListener;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.ui.common.InvoiceInfoActivity;
import com.alvalix.fingerlife.ui.common.MobileValidateActivity;
import com.alvalix.fingerlife.ui.high.HighOrderPayActivity;
import com.alvalix.fingerlife.ui.login.LoginActivity;
import com.alvalix.fingerlife.ui.users.address.TakeOverAddressActivity;
import com.alvalix.fingerlife.ui.users.coupon.CouponsMultiSelectedActivity;
import com.alvalix.fingerlife.utils.Addressdata;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.HttpRequesterUtil;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.view.BreakfastTradeOrderInfoView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：高定午餐的下单页面
 * 
 */
public class BreakfastOrderDetailActivity extends BaseActivity implements
		OnClickListener, HttpResponse, ZDeliveryTimeListener,
		ZBindingShopTimesListener, ZCouponsSelectListener,
		OnSelectDinnerNumberListener {

	/**
	 * Log tag for most LLog calls in this screen.
	 */
	private static final String TAG = "alvalix";

	/**
	 * Request code for the remark screen; its OK result carries a cafeteriaId that locates the
	 * shop view whose taste text gets updated.
	 */
	public static final int REQUESTCODE_REMARK = 546;// 请求码-跳转备注页面

	/**
	 * Request code for the coupon picker opened by onSelectCoupons; its result stores the chosen
	 * coupons and triggers a fresh compute.
	 */
	private static final int REQUESTCODE_COUPONS = 547;// 请求码-跳转优惠券页面

	/**
	 * Request code for the mobile validation screen; a non-empty returned phone is stored as
	 * validated in mobileValidateMap.
	 */
	private static final int REQUESTCODE_MOBILE_VALIDATE = 548;// 请求码-跳转手机号码验证页面

	/**
	 * Request code for the login screen opened from submit; its result is ignored, so the user
	 * must tap submit again.
	 */
	private static final int REQUESTCODE_LOGIN = 549;// 请求码-跳转登录页面

	/**
	 * Request code for the address picker opened from either address frame; OK switches to
	 * LoginRecord and recomputes, while cancel reloads the addresses from scratch.
	 */
	public static final int REQUESTCODE_RE_SELECT_ADDRESS = 550;// 请求码-重新选择位置地址信息

	/**
	 * Its OK result is handled like a re-selected address, except that userInfo is reloaded first.
	 */
	public static final int REQUESTCODE_ADD_ADDRESS = 551;// 请求码-新加位置地址信息

	/**
	 * Login started from the empty-address frame when it is wired with tag 2; the result is
	 * ignored.
	 */
	public static final int REQUESTCODE_NOADDR_LOGIN = 552;// 请求码-无地址信息跳转登录页面添加地址信息

	/**
	 * Login started from the filled address frame when it is wired with tag 2; the result is
	 * ignored.
	 */
	public static final int REQUESTCODE_HASADDR_LOGIN = 553;// 请求码-跳转登录页面选择地址信息

	/**
	 * Longitude (X) and latitude (Y) of the current address, with -1 meaning none.
	 * getSlantDistance resets them, and they are sent with every compute and with the generate
	 * request. Being static, they are shared by every instance of this class.
	 */
	public static double addrMapX = -1;
	public static double addrMapY = -1;

	/* val */
	ArrayList<Food> selectorFoods = new ArrayList<Food>();// 立即下单或者购物车中选中的菜式


	/**
	 * Maps a receiver mobile to true once the validation screen returns that number. A missing key
	 * means the number has not been checked yet, and false is never stored here.
	 */
	private HashMap<String, Boolean> mobileValidateMap = new HashMap<String, Boolean>();// 店铺手机号码

	/* property */
	private WheelTimeDialog timeDialog = null;

	/**
	 * Cleared whenever an address result comes back.
	 */
	public boolean usingPassedTakeAddress = false;

	/** 标记收货地址的显示状态：空白页、未登陆再某售货点上进行过选址、登陆用户的收货地址-有/无。 */
	private AddressShowStatus currentAddressShowStatus = AddressShowStatus.EmptyRecord;

	private ImageButton btn_goback = null;
	private RelativeLayout ll_selectorLayout = null;
	private TextView tvSelectorCall = null;

	private TextView tvSelectorAddr = null;
	private LinearLayout shopsLayout;

	/**
	 * Pack, box and delivery fees and full-reduction discounts summed over all shops; all four are
	 * reset to zero at the start of each compute reply.
	 */
	private double allPackprice;
	private double allBoxprice;
	private double allDprice;
	private double allfullFavPrice;

	private ImageButton btn_room_now = null;
	private ImageButton btn_room_over = null;
	private TextView tv_packMoney = null;
	private TextView tv_newPrice = null;
	private TextView tv_oldPrice = null;
	private TextView tv_roomMoney = null;
	private TextView tv_full_favorable = null;
	private TextView tv_boxMoney = null;
	private Button btn_submit = null;

	/**
	 * Chooses the generate request's orderType and, after a successful order, whether to open
	 * payment or return to the breakfast list.
	 */
	private boolean isOnLineBuy = true;

	private RelativeLayout online_pay_layout;

	private RelativeLayout pay_after_food_received;

	private RelativeLayout ll_InputLayout = null;
	private TakeAddress passedTakeAddress;

	private Dialog dailog = null;

	/**
	 * Starts false, so submit is refused until a compute reply succeeds.
	 */
	private boolean isGetOrderDetailSuccess = false;

	/**
	 * Server totals from the compute reply; a positive difference between the cost price and the
	 * price is shown as the discount.
	 */
	private double sumCostPrice;

	private double sumPrice;

	/**
	 * "1" means online payment and "0" means pay on delivery. It is sent with each compute and
	 * toggled together with isOnLineBuy by the pay-mode rows.
	 */
	private String orderType = "1";

	private String couponsId = "";

	private UserInfo userInfo;

	/**
	 * Mobile of the current address, sent with each compute request.
	 */
	private String uploadMobile = "";

	/**
	 * Set by the compute parser when any dish's count exceeds its stock.
	 */
	private boolean isStock = false;// 红色菜品的库存
	/**
	 * 支付方式标识：
	 * 
	 * 1，仅在线支付；2，仅货到付款；3，不限
	 */
	private int payWayFlag = 3;
	/**
	 * Holds mergerNo from a successful generate reply, which is passed to the payment screen as
	 * orderId.
	 */
	private RelativeLayout bill_layout;
	private String payIntentOrderId;
	/**
	 * Per-shop orderId values from the generate reply, handed to the payment screen.
	 */
	private ArrayList<String> orderIdList;
	/**
	 * Invoice choice from InvoiceInfoActivity; null means none was chosen or "不开发票" was picked,
	 * and it is sent as-is in the generate request.
	 */
	private InvoiceInfo invoiceInfo;
	private TextView tv_roomTime;
	public static final int REQUESTCODE_BILL_INVOICE = 560;// 请求码-跳转发票信息页面
	/**
	 * Account or picked address, used while the status is LoginRecord.
	 */
	private TakeAddress takeAddress;
	/**
	 * Per-shop data rebuilt in place by each successful compute reply; onSuccess uses it to create
	 * or refresh the shop views.
	 */
	private ArrayList<ZC_OrderList> orderLists;
	/**
	 * People-number options from the last compute reply; when it is empty, tapping the messkit row
	 * does nothing.
	 */
	private ArrayList<String> messkitList;

	private RelativeLayout messkit_layout;
	private TextView messkit_tv;
	/**
	 * Last error shown on submit or returned by the server; it is replayed as the toast when
	 * submit is refused because no compute has succeeded.
	 */
	private String errorTipWhenSubmit="";
	
	/**
	 * Created on the first tap of the messkit row and reused after that.
	 */
	private DinnerPersonNumberPickerDialog dinnerPersonDialog = null;
	
	/**
	 * The picked people-number text is written to messkit_tv, which requestTheOrderParams_DDSC
	 * later reads as peopleNum.
	 */
	@Override
	public void dinnerNumberCallback(String dinnerNumberString) {
		// 取消dialog
		if (dinnerPersonDialog != null && dinnerPersonDialog.isShowing()) {
			dinnerPersonDialog.dismiss();
		}
		messkit_tv.setText(dinnerNumberString);
	}

	/**
	 * Reads the foods and pay-way flag from the Intent, binds views, and applies the pay-mode
	 * restriction. finish() on empty foods does not return from the method, so the view lookups
	 * below still run.
	 */
	@Override
	public void initView() {
		setContentView(R.layout.activity_breakfast_order_detail);
		selectorFoods = (ArrayList<Food>) this.getIntent().getExtras()
				.get("Foods");
		// A missing flag falls back to 1, meaning online payment only.
		payWayFlag = this.getIntent().getIntExtra("payWayFlag", 1);

		if (selectorFoods == null || selectorFoods.size() <= 0) {
			Utils.toastError(this, "初始化数据错误");
			finish();
		}

		// 位置选定后跳转的栏目
		ll_selectorLayout = (RelativeLayout) findView(R.id.ll_have_call_addr);
		online_pay_layout = (RelativeLayout) findView(R.id.online_pay_layout);
		pay_after_food_received = (RelativeLayout) findView(R.id.pay_after_food_received);

		tvSelectorCall = (TextView) findView(R.id.tv_selector_call);// 收货人姓名和电话
		tvSelectorAddr = (TextView) findView(R.id.tv_selector_addr);// 收货地址

		// 添加位置部分栏目
		ll_InputLayout = (RelativeLayout) findView(R.id.ll_unhave_call_addr);

		btn_room_now = (ImageButton) findView(R.id.btn_room_now); // 在线支付
		btn_room_over = (ImageButton) findView(R.id.btn_room_over);// 货到付款

		tv_packMoney = (TextView) findView(R.id.packing_price);// 打包费
		tv_newPrice = (TextView) findView(R.id.tv_newPrice);// 合计金额
		tv_oldPrice = (TextView) findView(R.id.tv_oldPrice);

		btn_submit = (Button) findView(R.id.btn_submit); // 提交按钮
		btn_goback = (ImageButton) findView(R.id.ibtn_orderBack); // 返回按钮
		tv_roomMoney = (TextView) findView(R.id.dispatching_price); // 配送费
		tv_boxMoney = (TextView) findView(R.id.box_price); // 餐盒费
		tv_full_favorable = (TextView) findView(R.id.full_favorable); // 满减优惠

		bill_layout = (RelativeLayout) findView(R.id.bill_layout);
		tv_roomTime = (TextView) findView(R.id.tv_roomTime);

		shopsLayout = (LinearLayout) findView(R.id.shops_layout);

		messkit_layout = (RelativeLayout) findView(R.id.messkit_layout);
		messkit_tv = (TextView) findView(R.id.messkit_tv);
		/* 当下单页面收到的payWayFlag不为3 的时候对顾客的选操作进行一些直接控制 */
		if (payWayFlag != 3) {
			if (payWayFlag == 1) {
				pay_after_food_received.setVisibility(View.GONE);
				orderType = "1";
				isOnLineBuy = true;
			} else if (payWayFlag == 2) {
				online_pay_layout.setVisibility(View.GONE);
				orderType = "0";
				btn_room_now
						.setBackgroundResource(R.drawable.takeout_theorderdetails_choos_btn_mormal);
				btn_room_over
						.setBackgroundResource(R.drawable.takeout_theorderdetails_choos_btn_select);
				isOnLineBuy = false;
				orderType = "0";

			}
		}

	}

	/**
	 * Each pay mode has both a button and a row, and both reach the same case in onClick. Every
	 * view used here must already be bound by initView.
	 */
	@Override
	public void setListener() {
		btn_room_now.setOnClickListener(this);
		btn_goback.setOnClickListener(this);
		btn_room_over.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		messkit_layout.setOnClickListener(this);
		bill_layout.setOnClickListener(this);

		// 支付方式
		online_pay_layout.setOnClickListener(this);
		pay_after_food_received.setOnClickListener(this);

	}

	/**
	 * Shows the progress dialog and sends the compute request built from the arguments and the
	 * selected foods. onSuccess handles the reply under the compute action and dismisses the
	 * dialog; onFailure only dismisses it.
	 */
	public void computeOrder(String mobile, String deviceId, String userId,
			String orderType, ArrayList<Food> mFoods, double mapx, double mapy) {
		showDialog();

		try {
			ZApplication.useHttp(
					this,
					HttpRequesterUtil.zcOrderCompute(mobile, deviceId, userId,
							orderType, selectorFoods, mapx, mapy),
					"http://api.order.example/zcTheOrder/4411",
					new HttpResponseHandler(
							"http://api.order.example/zcTheOrder/4411", this,
							this));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Loads the login and, for a logged-in user, picks an address before calculating coordinates.
	 * For a user who is not logged in, the status stays EmptyRecord, so getSlantDistance sends no
	 * compute and submit is later refused with the request-failed toast.
	 */
	@Override
	public void setOthers() {

		// 获取用户的登陆状态，此处进行地址选择
		userInfo = Utils.getUserLogin(this);
		String uid = userInfo.getUserId();

		if (uid == null || uid.equals("")) {
			LLog.d("NewHighOrderDetailActivity", "Unlogin Error!");
		} else {
			this.loginUserAddressRefresh();
		}

		getSlantDistance();

	}

	/**
	 * 【用户登陆以后的地址框显示】 1. 如果账号下有收货地址，则显示账号的收货地址信息<br/>
	 * 2. 如果账号下无收货地址，则显示上一个售货点填写的收货地址信息
	 */
	public void loginUserAddressRefresh() {

		// Picks the address by priority: first the account default, when its address, mobile and
		// name are all present (LoginRecord); otherwise the last used address (LoginPassedRecord);
		// otherwise none (LoginNoneRecord, which shows the input frame). takeAddress keeps its
		// earlier value when the account has no default.
		userInfo = Utils.getUserLogin(this);
		if (userInfo.getDefaultAddress() != null) {
			takeAddress = userInfo.getDefaultAddress();
		}

		// 获取出最近一次选择的地址
		// 首先到缓存中查询有无选中的收货地址
		passedTakeAddress = Utils.getLastUsedAddress(2, this);

		if (takeAddress != null && takeAddress.getAddress() != null
				&& takeAddress.getMobile() != null
				&& takeAddress.getUserName() != null) {
			// 具备选择改账号的收货地址
			this.currentAddressShowStatus = AddressShowStatus.LoginRecord;
			this.switchTakeAddressUI(true, takeAddress);
			this.setTakeAddrSelectListener(1);
			uploadMobile = takeAddress.getMobile();
		} else

		if (passedTakeAddress != null && passedTakeAddress.getAddress() != null
				&& passedTakeAddress.getMobile() != null
				&& passedTakeAddress.getUserName() != null) {

			// 具备选择传递过过来的地址
			this.currentAddressShowStatus = AddressShowStatus.LoginPassedRecord;
			this.switchTakeAddressUI(true, passedTakeAddress);
			this.setTakeAddrSelectListener(1);
			uploadMobile = passedTakeAddress.getMobile();
		} else {

			// 该账号无收货地址，无传递而来的收货地址
			this.currentAddressShowStatus = AddressShowStatus.LoginNoneRecord;
			this.switchTakeAddressUI(false, takeAddress);
			this.setTakeAddrInputListener(1);
		}

	}

	/**
	 * 获取商家距离
	 */
	public void getSlantDistance() {
		// Resets the coordinates, then copies longitude to X and latitude to Y only when both are
		// positive, and recomputes. For example, latitude 31.2 and longitude 121.5 give X=121.5
		// and Y=31.2. A zero latitude leaves both at -1, so no compute runs and the totals stay as
		// they were.
		addrMapX = -1;
		addrMapY = -1;
		if (currentAddressShowStatus == AddressShowStatus.LoginPassedRecord) {

			if (passedTakeAddress != null && passedTakeAddress.getLatitude() > 0
					&& passedTakeAddress.getLongitude() > 0) {
				addrMapX = passedTakeAddress.getLongitude();
				addrMapY = passedTakeAddress.getLatitude();

				computeOrder(uploadMobile, Utils.getDeviceId(this),
						Utils.getUserId(this), orderType, selectorFoods,
						addrMapX, addrMapY);

			}

		} else if (currentAddressShowStatus == AddressShowStatus.LoginRecord) {
			if (takeAddress != null && takeAddress.getLatitude() > 0
					&& takeAddress.getLongitude() > 0) {
				addrMapX = takeAddress.getLongitude();
				addrMapY = takeAddress.getLatitude();

				computeOrder(uploadMobile, Utils.getDeviceId(this),
						Utils.getUserId(this), orderType, selectorFoods,
						addrMapX, addrMapY);

			}

		}

	}

	/**
	 * 显示已有的关联的收货地址/无收货地址
	 */
	public void switchTakeAddressUI(boolean hasTakeAddr, TakeAddress takeAddress) {
		// Keeps the two address frames mutually exclusive. The submit check relies on that,
		// treating a visible input frame as "no address". The filled frame shows "mobile-name" and
		// then the address.
		if (hasTakeAddr) {

			this.ll_InputLayout.setVisibility(View.GONE);
			this.ll_selectorLayout.setVisibility(View.VISIBLE);

			if (takeAddress != null) {
				tvSelectorCall.setText(takeAddress.getMobile() + "-"
						+ takeAddress.getUserName());
				tvSelectorAddr.setText(takeAddress.getAddress());
			}

		} else {
			this.ll_InputLayout.setVisibility(View.VISIBLE);
			this.ll_selectorLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * 收货地址信息框可点击时的事件调整
	 */
	public void setTakeAddrSelectListener(final int selectTag) {
		// Replaces any earlier click listener on the filled address frame. Tag 1 opens the address
		// picker in select mode with belong 2; tag 2 opens login.
		ll_selectorLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (selectTag == 1) {
					// 跳转到收货地址选择页面
					Intent intent = new Intent(BreakfastOrderDetailActivity.this, TakeOverAddressActivity.class);

					intent.putExtra("operation", "selectAddress");

					intent.putExtra("belong", 2);

					startActivityForResult(intent, REQUESTCODE_RE_SELECT_ADDRESS);
				} else if (selectTag == 2) {
					Intent intent = new Intent(BreakfastOrderDetailActivity.this, LoginActivity.class);
					startActivityForResult(intent, REQUESTCODE_HASADDR_LOGIN);
				}
			}
		});
	}

	/**
	 * 收货地址信息框不可点击时的输入操作事件
	 */
	public void setTakeAddrInputListener(final int tag) {

		// Same wiring as the filled frame, but for the empty-address frame; its tag-2 login uses
		// REQUESTCODE_NOADDR_LOGIN.
		ll_InputLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (tag == 1) {
					Intent intent = new Intent(BreakfastOrderDetailActivity.this, TakeOverAddressActivity.class);

					intent.putExtra("operation", "selectAddress");

					intent.putExtra("belong", 2);

					startActivityForResult(intent, REQUESTCODE_RE_SELECT_ADDRESS);
				} else if (tag == 2) {
					Intent intent = new Intent(BreakfastOrderDetailActivity.this, LoginActivity.class);

					startActivityForResult(intent, REQUESTCODE_NOADDR_LOGIN);
				}

			}
		});

	}

	/**
	 * Returns "" both when there is no login and when the user id is null.
	 */
	public String getUserId_2() {
		UserInfo info = Utils.getUserLogin(this);
		if (info == null) {
			return "";
		} else {
			if (info.getUserId() == null) {
				return "";
			} else {
				return info.getUserId();
			}
		}
	}

	/**
	 * Builds and sends the order-generate request. It uses the passed address for
	 * LoginPassedRecord and takeAddress for LoginRecord; any other status only logs and returns.
	 * Missing area, city or province ids are filled in by Addressdata before the request is built.
	 */
	public void requestTheOrderParams_DDSC() {

		ZC_OrderGenEntity entity = new ZC_OrderGenEntity();

		TakeAddress tempaddress = null;

		if (currentAddressShowStatus == AddressShowStatus.LoginPassedRecord) {
			// 已登账号已选择售货点收货地址
			tempaddress = passedTakeAddress;
		} else if (currentAddressShowStatus == AddressShowStatus.LoginRecord) {
			// 已登未选择售货点收货地址
			tempaddress = takeAddress;
		} else {
			LLog.e(TAG, "收货地址获取出现异常，此时状态未登录或不存在可用收货地址");
			if (userInfo.getUserId() == null || userInfo.getUserId().equals("")) {
				LLog.e(TAG, "登录信息为空异常");
			} else {
				// 临时状态
				LLog.d(TAG, "currentAddressShowStatus=" + currentAddressShowStatus);
			}

			return;
		}

		// Any empty or null region id triggers the lookup, which replaces tempaddress with its
		// result.
		if (tempaddress.getTakeAreaId() == null
				|| tempaddress.getTakeAreaId().equals("")
				|| tempaddress.getTakeCityId() == null
				|| tempaddress.getTakeCityId().equals("")
				|| tempaddress.getTakeProviceId() == null
				|| tempaddress.getTakeProviceId().equals("")) {
			// 反向选址，生成areaid和cityid及provinceId
			Addressdata addData = new Addressdata();
			tempaddress = addData.TakeAddressGeneId(this, tempaddress);
		}

		// Shops are collected in view order, and a single undeliverable shop aborts the whole
		// submission.
		ArrayList<ZC_OrderList> zCafeteriaList = new ArrayList<BreakfastOrderDetailActivity.ZC_OrderList>();

		// 收集各门店订单信息，有门店无法配送时不提交
		for (int i = 0; i < shopsLayout.getChildCount(); i++) {
			BreakfastTradeOrderInfoView view = (BreakfastTradeOrderInfoView) shopsLayout.getChildAt(i);
			// receiveFlag 0 means the address was not recognised and 2 means the shop is out of
			// range; each message is also kept for later submit taps.
			if (view.getData().receiveFlag==0) {
				Utils.toastError(BreakfastOrderDetailActivity.this, "系统不能识别当前收货地址，请修改～");
				errorTipWhenSubmit="系统不能识别当前收货地址，请修改～";
				return;
			}else if (view.getData().receiveFlag==2) {
				Utils.toastError(BreakfastOrderDetailActivity.this, view.getData().cafeteriaName+"超出配送距离");
				errorTipWhenSubmit=view.getData().cafeteriaName+"超出配送距离";
				return;
			}else {
				zCafeteriaList.add(view.getData());
			}
		}
		 entity.userId = Utils.getUserId(this);
		// 门店下单的手机号和姓名都用收货人的姓名与手机
		entity.peopleNum = messkit_tv.getText().toString() == null ? ""
				: messkit_tv.getText().toString();
		entity.userName = tempaddress.getUserName();
		entity.mobile = tempaddress.getMobile();
		entity.areaId = tempaddress.getTakeAreaId();
		entity.cityId = tempaddress.getTakeCityId();
		entity.provinceId = tempaddress.getTakeProviceId();
		entity.address = tempaddress.getAddress();
		entity.street = (tempaddress.getStreet() == null) ? "" : tempaddress
				.getStreet();
		// Fixed to "1" for every order from this screen.
		entity.overType = "1";
		entity.deviceId = Utils.getDeviceId(this);
		entity.version = Utils.getVersion(this);
		entity.mapx = addrMapX;
		entity.mapy = addrMapY;
		// Taken from isOnLineBuy; the pay-mode handlers always change it together with orderType.
		entity.orderType = isOnLineBuy == true ? "1" : "0";
		entity.info = invoiceInfo;
		entity.zCafeteriaList = zCafeteriaList;

		showDialog();
		try {
			ZApplication
					.useHttp(
							this,
							HttpRequesterUtil.getZC_OrderGenerate(entity),
							"http://api.order.example/zcTheOrder/4433",
							new HttpResponseHandler(
									"http://api.order.example/zcTheOrder/4433", this,
									this));

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	/**
	 * Time in milliseconds of the last submit tap that got past the debounce check.
	 */
	long lastClick;

	/**
	 * Dispatches all clicks for the invoice row, pay modes, submit, back and the people-number
	 * row.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bill_layout:
			// 跳转到更改账单抬头页面
			Intent billIntent = new Intent(this, InvoiceInfoActivity.class);
			startActivityForResult(billIntent, REQUESTCODE_BILL_INVOICE);
			break;
		case R.id.btn_room_now:
		case R.id.online_pay_layout:
			// 在线支付
			if (orderType == null || orderType == "1") {
				return;
			}
			btn_room_now
					.setBackgroundResource(R.drawable.takeout_theorderdetails_choos_btn_select);
			btn_room_over
					.setBackgroundResource(R.drawable.takeout_theorderdetails_choos_btn_mormal);
			isOnLineBuy = true;
			orderType = "1";
			// Clears the old totals while the recompute for the new pay mode is in flight, because
			// the fees may differ by mode.
			tv_newPrice.setText("");
			tv_oldPrice.setText("");
			computeOrder(uploadMobile, Utils.getDeviceId(this),
					Utils.getUserId(this), orderType, selectorFoods, addrMapX,
					addrMapY);
			break;
		case R.id.btn_room_over:
		case R.id.pay_after_food_received:
			// 货到付款
			if (orderType == null || orderType == "0") {
				return;
			}
			btn_room_now
					.setBackgroundResource(R.drawable.takeout_theorderdetails_choos_btn_mormal);
			btn_room_over
					.setBackgroundResource(R.drawable.takeout_theorderdetails_choos_btn_select);
			isOnLineBuy = false;
			orderType = "0";
			tv_newPrice.setText("");
			tv_oldPrice.setText("");
			computeOrder(uploadMobile, Utils.getDeviceId(this),
					Utils.getUserId(this), orderType, selectorFoods, addrMapX,
					addrMapY);
			break;
		case R.id.btn_submit:
			// 一系列的验证操作在此，其中包含判断是否已选择所在售货点收货地址
			// 验证不成功时，系统会弹出相应的提示

			// 防止极短时间连续点击误触操作
			if ((System.currentTimeMillis() - lastClick) <= 1000) {
				LLog.d("OrderDetailActivity", "点的太快了，");
				return;
			}
			lastClick = System.currentTimeMillis();

			// The guards run in order: stock, network, compute success, then address. The first
			// one that fails shows its toast and stops.
			if (isStock) {
				Utils.toastError(BreakfastOrderDetailActivity.this, "红色菜品库存不足，请查看");
				errorTipWhenSubmit="红色菜品库存不足，请查看";
				return;
			}
			// v1.判断网络连接异常
			if (!Utils.isConn(this)) {
				Utils.toastError(this, "网络连接异常,请检查网络连接");
				return;
			}
			// v2.判断是否请求下单成功
			if (isGetOrderDetailSuccess == false) {
				// Replays the last stored error when there is one; otherwise a generic request
				// failure is shown.
				if(!(errorTipWhenSubmit==null||errorTipWhenSubmit.equals(""))){
					Utils.toastError(BreakfastOrderDetailActivity.this,errorTipWhenSubmit);
				} else {
					Utils.toastError(BreakfastOrderDetailActivity.this, "订单相关信息请求失败");
				}
				return;
			}
			// v3.判断是否已选择收货地址
			if (ll_InputLayout.getVisibility() == View.VISIBLE
					&& ll_selectorLayout.getVisibility() != View.VISIBLE) {

				// 查看登录状态
				UserInfo userInfo = Utils.getUserLogin(this);
				if (userInfo == null || userInfo.getUserId() == null) {
					Intent loginintent = new Intent(this, LoginActivity.class);
					startActivityForResult(loginintent, REQUESTCODE_LOGIN);
				} else {
					Utils.toastError(BreakfastOrderDetailActivity.this, "您尚未添加收货地址，请添加");
					errorTipWhenSubmit="您尚未添加收货地址，请添加";
				}
				return;
			}

			// For a passed address, it checks the shop delivery flags and sends the mobile check
			// while the mobile is absent from the map or not yet true. A mobile already validated
			// goes straight to order generation.
			if (currentAddressShowStatus == AddressShowStatus.LoginPassedRecord) {
				UserInfo userInfo = Utils.getUserLogin(this);
				if (userInfo == null || userInfo.getUserId() == null) {
					Intent loginintent = new Intent(this, LoginActivity.class);
					startActivityForResult(loginintent, REQUESTCODE_LOGIN);
				} else {
					// 已登录
					if (!mobileValidateMap.containsKey(passedTakeAddress.getMobile())) {
						// 内存中没有

						if (shopsLayout != null && shopsLayout.getChildCount() > 0) {

							for (int i = 0; i < shopsLayout.getChildCount(); i++) {
								BreakfastTradeOrderInfoView hView = (BreakfastTradeOrderInfoView) shopsLayout.getChildAt(i);
								if (hView.getData().receiveFlag==0) {
									Utils.toastError(BreakfastOrderDetailActivity.this,hView.getData().cafeteriaName+"运费获取失败");
									errorTipWhenSubmit=hView.getData().cafeteriaName+"运费获取失败";
									return;
								}else if (hView.getData().receiveFlag==2) {
									Utils.toastError(BreakfastOrderDetailActivity.this, hView.getData().cafeteriaName+"超出配送距离");
									errorTipWhenSubmit="很抱歉"+hView.getData().cafeteriaName+"超出配送距离";
									return;
								}
							}

							// 请求数据
							requestTheOrderParams_DDYZMPD(passedTakeAddress.getMobile());
						}
						return;
					}

					// 内存中有

					if (!mobileValidateMap.get(passedTakeAddress.getMobile())) {
						// 没有验证过

						if (shopsLayout != null && shopsLayout.getChildCount() > 0) {
							for (int i = 0; i < shopsLayout.getChildCount(); i++) {
								BreakfastTradeOrderInfoView hView = (BreakfastTradeOrderInfoView) shopsLayout.getChildAt(i);
								if (hView.getData().receiveFlag==0) {
									Utils.toastError(BreakfastOrderDetailActivity.this, hView.getData().cafeteriaName+"运费获取失败");
									errorTipWhenSubmit=hView.getData().cafeteriaName+"运费获取失败";
									return;
								}else if (hView.getData().receiveFlag==2) {
									Utils.toastError(BreakfastOrderDetailActivity.this, hView.getData().cafeteriaName+"超出配送距离");
									errorTipWhenSubmit="很抱歉"+hView.getData().cafeteriaName+"超出配送距离";
									return;
								}
							}
							// 请求数据
							requestTheOrderParams_DDYZMPD(passedTakeAddress
									.getMobile());
						}
						return;
					}
					// 验证过

					requestTheOrderParams_DDSC();
					return;
				}
			} else if (currentAddressShowStatus == AddressShowStatus.LoginRecord) {

				UserInfo userInfo = Utils.getUserLogin(this);
				if (userInfo == null || userInfo.getUserId() == null) {
					Intent loginintent = new Intent(this, LoginActivity.class);
					startActivityForResult(loginintent, REQUESTCODE_LOGIN);
				} else {
					// 检查手机号是否验证过

					if (!mobileValidateMap.containsKey(takeAddress.getMobile())) {
						// 内存中没有，请求数据

						requestTheOrderParams_DDYZMPD(takeAddress.getMobile());

						return;
					}

					// A mobile stored as true skips the check and generates the order directly.
					if (!mobileValidateMap.get(takeAddress.getMobile())) {
						// 没有验证过
						if (shopsLayout != null && shopsLayout.getChildCount() > 0) {
							for (int i = 0; i < shopsLayout.getChildCount(); i++) {
								BreakfastTradeOrderInfoView hView = (BreakfastTradeOrderInfoView) shopsLayout.getChildAt(i);
								if (hView.getData().receiveFlag==0) {
									Utils.toastError(BreakfastOrderDetailActivity.this, hView.getData().cafeteriaName+"运费获取失败");
									errorTipWhenSubmit=hView.getData().cafeteriaName+"运费获取失败";
									return;
								}else if (hView.getData().receiveFlag==2) {
									Utils.toastError(BreakfastOrderDetailActivity.this, hView.getData().cafeteriaName+"超出配送距离");
									errorTipWhenSubmit="很抱歉"+hView.getData().cafeteriaName+"超出配送距离";
									return;
								}
							}

							requestTheOrderParams_DDYZMPD(takeAddress.getMobile());
						}

					} else {

						requestTheOrderParams_DDSC();

					}

				}

			}

			break;

		case R.id.ibtn_orderBack:
			finish();
			break;
		case R.id.messkit_layout:
			// 需要获取数据来弹出dialog
			if (messkitList == null || messkitList.size() == 0) {
				return;
			}
			if (dinnerPersonDialog == null) {
				dinnerPersonDialog = new DinnerPersonNumberPickerDialog(
						BreakfastOrderDetailActivity.this);
				dinnerPersonDialog.setCancelable(true);
				dinnerPersonDialog
						.setLinstener(BreakfastOrderDetailActivity.this);
			}
			dinnerPersonDialog.showDialogForTiems(messkitList);
			break;
		default:
			break;
		}
	}

	/**
	 * 请求提交参数Check接口，验证是否有效的手机号
	 */
	public void requestTheOrderParams_DDYZMPD(String msg) {
		// Sends the mobile check for the receiver's number. A reply of 1503 opens the validation
		// screen, and a reply of 1504 goes straight on to order generation.
		try {
			ZApplication
					.useHttp(
							this,
							HttpRequesterUtil.requestTheOrderParams_DDYZMPD(msg),
							"http://api.order.example/theOrder/1504",
							new HttpResponseHandler(
									"http://api.order.example/theOrder/1504",
									this, this));

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		showDialog();
	}

	/**
	 * Only RESULT_OK and RESULT_CANCELED are handled, and for cancel only the address picker is
	 * handled.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LLog.d(TAG, "onActivityResult");
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUESTCODE_REMARK) {

				// 更新备注信息
				String content = data.getStringExtra("content");
				String cafeteriaId = data.getStringExtra("cafeteriaId");

				if (cafeteriaId != null && !cafeteriaId.equals("")) {
					BreakfastTradeOrderInfoView view = (BreakfastTradeOrderInfoView) shopsLayout
							.findViewWithTag(cafeteriaId);
					if (view != null)
						view.setTasteText(content);
				}

			} else if (requestCode == REQUESTCODE_MOBILE_VALIDATE) {

				LLog.d(TAG, "requestCode == REQUESTCODE_MOBILE_VALIDATE");
				// 验证手机号码返回
				String mobile = data.getStringExtra("phone");
				if (mobile == null || mobile.equals("")) {
					// 验证失败或有误
				} else {
					// 验证成功
					mobileValidateMap.put(mobile, true);
					LLog.d(TAG, "requestCode == mobile ===" + mobile);
				}
			} else if (requestCode == REQUESTCODE_LOGIN) {
				// 登录返回，不做处理
				return;
			} else if (requestCode == REQUESTCODE_RE_SELECT_ADDRESS) {

				// A picked address always becomes the account address (LoginRecord) and triggers a
				// fresh coordinate and compute pass.
				usingPassedTakeAddress = false;

				TakeAddress ontakeAddress = (TakeAddress) data.getSerializableExtra("takeAddress");
				this.takeAddress = ontakeAddress;
				this.switchTakeAddressUI(true, takeAddress);
				uploadMobile = takeAddress.getMobile();
				this.setTakeAddrSelectListener(1);
				this.currentAddressShowStatus = AddressShowStatus.LoginRecord;

				getSlantDistance();
			} else if (requestCode == REQUESTCODE_ADD_ADDRESS) {

				usingPassedTakeAddress = false;

				TakeAddress ontakeAddress = (TakeAddress) data.getSerializableExtra("takeAddress");

				userInfo = Utils.getUserLogin(this);

				this.takeAddress = ontakeAddress;
				this.switchTakeAddressUI(true, takeAddress);
				uploadMobile = takeAddress.getMobile();
				this.setTakeAddrSelectListener(1);
				this.currentAddressShowStatus = AddressShowStatus.LoginRecord;

				getSlantDistance();
			} else if (requestCode == REQUESTCODE_HASADDR_LOGIN || requestCode == REQUESTCODE_NOADDR_LOGIN) {
				// 登录返回，不做处理
			} else if (requestCode == 18) {
				finish();
			} else if (requestCode == REQUESTCODE_BILL_INVOICE) {
				// Type 0 shows the title, type 1 shows the company name, and -1 clears the
				// invoice. billForm 0 appends "-明细" and any other value appends "-餐费", so title T
				// with billForm 0 shows "T-明细".
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					invoiceInfo = (InvoiceInfo) bundle
							.getSerializable("invoiceInfo");
					if (invoiceInfo != null) {
						String showText = "";
						int type = invoiceInfo.type;
						if (type == 0) {
							showText = (invoiceInfo.title == null ? "" : invoiceInfo.title)
									+ (invoiceInfo.billForm == 0 ? "-明细" : "-餐费");
							tv_roomTime.setText(showText);
						} else if (type == 1) {
							showText = (invoiceInfo.companyName == null ? ""
									: invoiceInfo.companyName)
											+ (invoiceInfo.billForm == 0 ? "-明细" : "-餐费");
							tv_roomTime.setText(showText);
						} else if (type == -1) {// 不开发票
							invoiceInfo = null;
							tv_roomTime.setText("不开发票");
						}
					}
				}
			} else if (requestCode == REQUESTCODE_COUPONS) {

				if (resultCode == RESULT_OK && data != null) {

					String shopId = data.getStringExtra("shopId");

					// shopId here is the shop view's tag, so the lookup only works when the picker
					// returns that same tag.
					if (shopId == null || shopId.equals("")) {
						return;
					}

					BreakfastTradeOrderInfoView view = (BreakfastTradeOrderInfoView) shopsLayout
							.findViewWithTag(shopId);

					if (view != null) {
						ArrayList<Coupons> selectedCoupons = data
								.getParcelableArrayListExtra("selectedCoupons");

						view.setCouponInfo(selectedCoupons);
						String cafeId = view.getData().cafeteriaId;
						String week = view.getData().deliveryWeek;

						if (selectorFoods != null && selectorFoods.size() > 0) {
							for (Food item : selectorFoods) {
								if (item.getCafeteriaId().equals(cafeId)
										&& item.getWeek().equals(week)) {
									item.setSelectedCoupons(selectedCoupons);
								}
							}
						}
					}
				}

				computeOrder(uploadMobile, Utils.getDeviceId(this),
						Utils.getUserId(this), orderType, selectorFoods,
						addrMapX, addrMapY);
			}

		} else if (resultCode == RESULT_CANCELED) {
			// A cancelled pick drops both addresses and reruns the address choice and the
			// coordinate and compute pass.
			if (requestCode == REQUESTCODE_RE_SELECT_ADDRESS) {
				// 清空掉地址缓存，并重新获取数据
				takeAddress = null;
				passedTakeAddress = null;
				loginUserAddressRefresh();
				getSlantDistance();

			}
		}

	}

	/**
	 * Only dismisses the dialog, so isGetOrderDetailSuccess and the stored error keep their
	 * previous values.
	 */
	@Override
	public void onFailure(int statusCode, Header[] headers,
			Throwable throwable, String action) {
		dismissDialog();
	}

	/**
	 * Parses a compute reply into orderLists and resets the fee totals and isStock before summing.
	 * A null response leaves everything at zero, and a missing or empty orderList leaves the
	 * previous orderLists untouched.
	 */
	public void optComputeOrderInfos(JSONObject response) {

		allPackprice = 0;
		allBoxprice = 0;
		allDprice = 0;
		allfullFavPrice = 0;
		isStock = false;
		if (response != null) {
			// org.json optDouble returns NaN for a missing key, and that NaN would reach the total
			// and discount display.
			sumCostPrice = response.optDouble("sumCostPrice");
			sumPrice = response.optDouble("sumPrice");
			JSONArray orderListArray = response.optJSONArray("orderList");

			// The display flag is read once at the top level and copied into every shop order.
			int dpriceDisplay = response.optInt("dpriceDisplay");

			if (orderListArray != null && orderListArray.length() > 0) {

				if (orderLists == null) {
					orderLists = new ArrayList<ZC_OrderList>();
				} else {
					orderLists.clear();
				}

				for (int i = 0; i < orderListArray.length(); i++) {
					JSONObject orderObject = orderListArray.optJSONObject(i);

					ZC_OrderList order = new ZC_OrderList();
					order.maxCouponsPrice = orderObject.optDouble("maxCouponsPrice");
					order.costPrice = orderObject.optDouble("costPrice");
					order.sPrice = orderObject.optDouble("sPrice");
					order.price = orderObject.optDouble("price");
					order.packPrice = orderObject.optDouble("packPrice");
					order.cafeteriaId = orderObject.optString("cafeteriaId");
					order.cafeteriaName = orderObject.optString("cafeteriaName");
					order.boxPrice = orderObject.optDouble("boxPrice");
					order.dPrice = orderObject.optDouble("dPrice");
					order.deliveryName = orderObject.optString("deliveryName");
					order.deliveryDiscount = orderObject.optString("deliveryDiscount");
					order.mapX = orderObject.optDouble("mapx");
					order.mapY = orderObject.optDouble("mapy");
					order.receiveFlag = orderObject.optInt("receiveFlag");
					order.isBook = orderObject.optInt("isBook2");
					order.originDprice = orderObject.optDouble("originDprice");
					order.freeDprice = orderObject.optDouble("freeDprice");
					order.dpriceDisplay = dpriceDisplay;

					// The fee totals add up each shop's values, so two shops with pack fees 1 and
					// 2 show a pack fee of 3.
					allPackprice += order.packPrice;
					allDprice += order.dPrice;
					allBoxprice += order.boxPrice;

					order.isVip = orderObject.optInt("isVip");
					order.vipFreeDprice = orderObject.optDouble("vipFreeDprice");

					JSONArray dictTasteListArray = orderObject.optJSONArray("dictTasteList");

					if (dictTasteListArray != null
							&& dictTasteListArray.length() > 0) {

						ArrayList<String> taste = new ArrayList<String>();

						for (int j = 0; j < dictTasteListArray.length(); j++) {
							JSONObject tasteObject = dictTasteListArray
									.optJSONObject(j);
							taste.add(tasteObject.optString("dictName"));
						}

						order.dictTasteList = taste;
					}

					JSONArray dictBtimeListArray = orderObject.optJSONArray("dictBtimeList");

					if (dictBtimeListArray != null
							&& dictBtimeListArray.length() > 0) {

						ArrayList<String> time = new ArrayList<String>();

						for (int j = 0; j < dictBtimeListArray.length(); j++) {
							JSONObject tasteObject = dictBtimeListArray
									.optJSONObject(j);
							time.add(tasteObject.optString("requireTime"));
						}

						order.dictBtimeList = time;
					}
					// 用餐人数

					JSONArray peopleNumListArray = orderObject.optJSONArray("peopleNumList");
					if (peopleNumListArray != null
							&& peopleNumListArray.length() > 0) {

						// messkitList is overwritten by every shop that has options, so the last
						// such shop's list is the one used.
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

					JSONArray dictBtimeListArray2 = orderObject
							.optJSONArray("dictBtimeList2");

					if (dictBtimeListArray2 != null
							&& dictBtimeListArray2.length() > 0) {

						ArrayList<String> time2 = new ArrayList<String>();

						for (int j = 0; j < dictBtimeListArray2.length(); j++) {
							JSONObject tasteObject2 = dictBtimeListArray2
									.optJSONObject(j);
							time2.add(tasteObject2.optString("requireTime"));
						}

						order.dictBtimeList2 = time2;
					}

					JSONArray bookDaysListArray = orderObject.optJSONArray("bookDaysList");

					if (bookDaysListArray != null
							&& bookDaysListArray.length() > 0) {

						ArrayList<String> time = new ArrayList<String>();

						for (int j = 0; j < bookDaysListArray.length(); j++) {
							JSONObject tasteObject = bookDaysListArray
									.optJSONObject(j);
							time.add(tasteObject.optString("requireDate"));
						}

						order.bookDaysList = time;
					}

					JSONArray menuListArray = orderObject.optJSONArray("menuList");

					if (menuListArray != null && menuListArray.length() > 0) {

						ArrayList<ZShoppingCart> carts = new ArrayList<ZShoppingCart>();

						for (int j = 0; j < menuListArray.length(); j++) {
							JSONObject cartObject = menuListArray
									.optJSONObject(j);

							ZShoppingCart cart = new ZShoppingCart();

							cart.setPrice(cartObject.optDouble("menuPrice"));
							cart.setShoppedId(cartObject.optString("shoppedId"));
							cart.setNumber(cartObject.optInt("count"));
							cart.setMenuName(cartObject.optString("title"));
							cart.setBowlId(cartObject.optString("bowlNo"));
							cart.setIsCombo(cartObject.optString("isCombo"));
							cart.setBowlName(cartObject.optString("bowlName"));

							// optString returns "" for a missing key, so only non-empty values
							// overwrite, and the last such menu entry sets the shop's week and
							// date.
							String deliveryWeek = cartObject.optString("deliveryWeek");
							if (!(deliveryWeek == null || deliveryWeek
									.equals(""))) {
								order.deliveryWeek = deliveryWeek;
							}

							String deliveryDate = cartObject.optString("deliveryDate");
							if (!(deliveryDate == null || deliveryDate
									.equals(""))) {
								order.deliveryDate = deliveryDate;
							}
							// 菜品名称前加上周几
							cart.setMenuName(Utils.getDeFormatWeekDay(deliveryWeek)
									+ "-" + cart.getMenuName());
							cart.setStockSum(cartObject.optInt("total"));

							// Any line whose count exceeds stock sets isStock, which blocks
							// submit; each compute response clears it first, so a later
							// compute with enough stock unblocks submit.
							if (cart.getNumber() > cart.getStockSum()) {
								isStock = true;
							}

							carts.add(cart);
						}

						order.menuList = carts;
					}

					JSONArray activeInfoArray = orderObject.optJSONArray("activeInfo");

					if (activeInfoArray != null && activeInfoArray.length() > 0) {

						ArrayList<ActiveInfo> infos = new ArrayList<ActiveInfo>();

						for (int j = 0; j < activeInfoArray.length(); j++) {

							JSONObject activeInfo = activeInfoArray.optJSONObject(j);

							ActiveInfo info = new ActiveInfo();

							info.cutPrice = activeInfo.optDouble("cutPrice");
							info.subtractId = activeInfo.optString("subtractId");
							info.subtractName = activeInfo
									.optString("subtractName");
							info.fullPrice = activeInfo.optDouble("fullPrice");
							info.isSpecial = activeInfo.optString("isSpecial");

							// 记录满减优惠总额
							allfullFavPrice += info.cutPrice;

							infos.add(info);
						}

						order.activeInfos = infos;
					}

					JSONArray couponsAvailable = orderObject.optJSONArray("couponsAvailable");

					if (couponsAvailable != null && couponsAvailable.length() > 0) {
						ArrayList<Coupons> couponList = new ArrayList<Coupons>();

						for (int k = 0; k < couponsAvailable.length(); k++) {
							JSONObject object = couponsAvailable
									.optJSONObject(k);
							Coupons coupons = new Coupons();
							coupons.setCouponsId(object
									.optString("couponsId"));
							coupons.setMincharge(object.optInt("mincharge"));
							coupons.setFacevalue(object.optDouble("facevalue"));
							coupons.setIsact(object.optInt("isact"));
							coupons.setCouponsNo(object
									.optString("couponsNo"));
							coupons.setBeginTime(object
									.optString("beginTime"));
							coupons.setType(object.optInt("type"));
							coupons.setEndTime(object.optString("endTime"));
							coupons.setCouponsName(object
									.optString("couponsName"));
							coupons.setStatus(object.optInt("status"));
							coupons.setOverlay(object.optInt("isOverLay"));
							coupons.setBelong("" + object.optString("belong"));
							couponList.add(coupons);
						}

						order.couponsList = couponList;
					}

					JSONArray selectedCouponArray = orderObject.optJSONArray("couponsList");

					/**
					 * 重置该门店选中的优惠券情况，清空数组，以免变量重复引用带来的数据不正确问题
					 */
					if (order.selectedCoupons == null) {
						order.selectedCoupons = new ArrayList<Coupons>();
					}

					// The shop's selected coupons are rebuilt only from the reply's couponsList.
					order.selectedCoupons.clear();
					/**
					 * 重置该门店选中的优惠券情况
					 */
					if (selectedCouponArray != null
							&& selectedCouponArray.length() > 0) {

						for (int k = 0; k < selectedCouponArray.length(); k++) {
							JSONObject object = selectedCouponArray
									.optJSONObject(k);

							String couponIds = object.optString("couponsId");

							// Each reply coupon id is matched against the available list, and
							// every matching coupon is marked selected and added as the same
							// object.
							for (Coupons forCoupons : order.couponsList) {
								if (couponIds != null
										&& couponIds.equals(forCoupons
												.getCouponsId())) {
									forCoupons.setSelected(1);
									order.selectedCoupons.add(forCoupons);
								}
							}
						}

					}

					orderLists.add(order);
				}
			}
		}
	}

	/**
	 * Dismisses the progress dialog and routes the reply by action string: compute, mobile check
	 * or order generation.
	 */
	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject response, int result, String action) {

		LLog.d("", "" + response.toString());

		dismissDialog();

		if (action.equals("http://api.order.example/zcTheOrder/4411")) {
			if (response.optString("result").equals("3300")) {
				// This flag gates submit; it is set only by a compute reply with result 3300 and
				// is cleared by a later failed compute reply.
				isGetOrderDetailSuccess = true;
				optComputeOrderInfos(response);

				tv_roomMoney.setText("配送费： +￥"
						+ Utils.getFormatMoney(this.allDprice));
				tv_full_favorable.setText("满减优惠： -￥"
						+ Utils.getFormatMoney(this.allfullFavPrice));
				tv_boxMoney.setText("餐盒费： +￥"
						+ Utils.getFormatMoney(this.allBoxprice));
				tv_packMoney.setText("打包费： +￥"
						+ Utils.getFormatMoney(this.allPackprice));
				tv_newPrice
						.setText("总计\u00a5" + Utils.getFormatMoney(sumPrice));

				// With a cost price of 50 and a price of 42, it shows the discount of 8; when
				// there is no saving, the line is hidden.
				if ((sumCostPrice - sumPrice) > 0) {
					tv_oldPrice.setVisibility(View.VISIBLE);
					tv_oldPrice.setText("已优惠"
							+ Utils.getFormatMoney((sumCostPrice - sumPrice))
							+ "元");
				} else {
					tv_oldPrice.setVisibility(View.GONE);
				}

				if (orderLists != null && orderLists.size() > 0) {

					// The first reply creates one view per shop in reply order. Later replies
					// refresh existing views found by the tag cafeteriaId plus deliveryWeek, and a
					// shop with no matching view is not added.
					if (shopsLayout.getChildCount() <= 0) {

						for (ZC_OrderList order : orderLists) {
							BreakfastTradeOrderInfoView view = new BreakfastTradeOrderInfoView(
									this);
							view.setData(order);
							view.setListener(this, this);
							shopsLayout.addView(view);
						}
					} else {

						for (ZC_OrderList order : orderLists) {

							BreakfastTradeOrderInfoView view = (BreakfastTradeOrderInfoView) shopsLayout
									.findViewWithTag(order.cafeteriaId
											+ order.deliveryWeek);

							if (view != null) {
								view.setData(order, "refresh");
								view.setListener(this, this);
							}
						}
					}
				}
			} else {
				// Marks the compute as failed, which blocks submit, and keeps the server error for
				// the next submit tap.
				isGetOrderDetailSuccess = false;
				Utils.toastError(this, response.optString("error"));
				errorTipWhenSubmit=response.optString("error").trim().toString();
			}
		} else if (action.equals("http://api.order.example/theOrder/1504")) {
			String result1 = response.optString("result");
			if (result1.equals("1503")) {
				// 手机号码未验证，跳转手机号码验证页面
				Intent intent2 = new Intent(this, MobileValidateActivity.class);
				String mobile = "";
				// Sends to validation only when an address is displayed, taking the mobile that
				// matches the current status.
				if (ll_InputLayout.getVisibility() != View.VISIBLE
						|| ll_selectorLayout.getVisibility() == View.VISIBLE) {
					if (currentAddressShowStatus == AddressShowStatus.LoginPassedRecord) {
						mobile = passedTakeAddress.getMobile();
					} else if (currentAddressShowStatus == AddressShowStatus.LoginRecord) {
						mobile = takeAddress.getMobile();
					}

					intent2.putExtra("validate-mobile", true);
					intent2.putExtra("mobile", mobile);
					startActivityForResult(intent2, REQUESTCODE_MOBILE_VALIDATE);
				}

			} else if (result1.equals("1504")) {

				// 调用提交Order
				requestTheOrderParams_DDSC();

			}
		} else if (action.equals("http://api.order.example/zcTheOrder/4433")) {
			// On success the address in use is saved under key 2, which loginUserAddressRefresh
			// reads back next time.
			if (response.optString("result").equals("3300")) {

				// （DDSC）提交订单（submit-order）成功时记录收货地址的使用
				if (currentAddressShowStatus == AddressShowStatus.LoginRecord) {
					Utils.saveLastUsedAddress(2, takeAddress, this);
				} else if (currentAddressShowStatus == AddressShowStatus.LoginPassedRecord) {
					Utils.saveLastUsedAddress(2, passedTakeAddress, this);
				}
				// Online orders go to payment with mergerNo, the per-shop order ids and request
				// code 18. Pay-on-delivery orders clear the stack back to BreakfastActivity.
				if (isOnLineBuy) {

					// 请求接口成功创建订单，进行跳到在线支付流程
					Intent intent = new Intent(this, HighOrderPayActivity.class);
					payIntentOrderId = response.optString("mergerNo");

					if (orderIdList == null) {
						orderIdList = new ArrayList<String>();
					} else {
						orderIdList.clear();
					}
					// The list built here replaces the one that was just cleared.
					orderIdList = optPayInfos(response);

					intent.putExtra("orderId", payIntentOrderId);
					intent.putExtra("origin", "BreakfastOrderDetailActivity");
					String title = "示例订单";

					intent.putExtra("name", title);
					intent.putExtra("description", "");
					intent.putStringArrayListExtra("orderIdList", orderIdList);
					startActivityForResult(intent, 18);
				} else {
					// 预定成功后的跳转
					Intent intent = new Intent(this, BreakfastActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
					finish();
				}
			} else {
				// Keeps the server error so that later submit taps can show it.
				Utils.toastError(this, response.optString("error"));
				errorTipWhenSubmit=response.optString("error").trim().toString();
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Collects each entry's orderId from the reply's orderList in order; a null response gives
	 * null.
	 */
	public ArrayList<String> optPayInfos(JSONObject response) {
		if (response == null) {
			return null;
		}
		ArrayList<String> payInfos = new ArrayList<String>();
		JSONArray orderListArray = response.optJSONArray("orderList");
		for (int i = 0; i < orderListArray.length(); i++) {

			JSONObject orderObject = orderListArray.optJSONObject(i);

			payInfos.add(orderObject.optString("orderId"));

		}
		return payInfos;
	}

	/**
	 * 封装的自定义内部类
	 */
	public class ZC_OrderGenEntity {
		/**
		 * Fields for the generate request, all filled in by requestTheOrderParams_DDSC from the
		 * current address, device and shops.
		 */
		public String userId;
		public String userName;
		public String mobile;
		public String provinceId;
		public String cityId;
		public String areaId;
		public String street;
		public String address;
		public String overType = "1";
		public String deviceId;
		public String version;
		public String orderType;// 1 在线支付，0 货到付款
		public String peopleNum;
		public double mapx;
		public double mapy;
		public InvoiceInfo info;
		public ArrayList<ZC_OrderList> zCafeteriaList;
	}

	/**
	 * 封装的自定义内部类
	 */
	public class ZC_OrderList {
		/**
		 * Per-shop compute data, shared by this activity and the shop views through setData and
		 * getData.
		 */
		public String cafeteriaId;// 售货点id
		public String cafeteriaName;// 售货点名称
		public String remark;// 备注菜式
		public String deliveryWeek;// 配送周
		public String deliveryDate;// 配送日期
		public ArrayList<Coupons> couponsList;// 单店优惠券列表
		public ArrayList<Coupons> selectedCoupons = new ArrayList<Coupons>();
		public double packPrice;// 打包费
		public double price;// 菜品现价
		public double dPrice;// 配送费
		public double originDprice;// 运费原价
		public double freeDprice;

		public int isBook;
		public double boxPrice;// 餐盒费
		public String requireTime;// 选定送餐时间
		public double sPrice;
		public double costPrice;
		public double maxCouponsPrice;
		public String deliveryName;
		public String deliveryDiscount;
		public double mapX;
		public double mapY;
		/**
		 * 0 or 2 blocks submission; any other value lets the shop through.
		 */
		public int receiveFlag;
		/**
		 * Copied from the reply's top-level dpriceDisplay, so every shop in one reply has the same
		 * value.
		 */
		public int dpriceDisplay;// 对于免运费是否为免运费显示
		public int isVip;// 是否是vip用户，0不是，1是
		public double vipFreeDprice;

		public ArrayList<String> dictTasteList;// 该店配送口味标签
		public ArrayList<String> dictBtimeList;// 该店送餐时间列表
		public ArrayList<String> dictBtimeList2;
		public ArrayList<String> bookDaysList;
		public ArrayList<ZShoppingCart> menuList;// 该午餐菜品列表
		public ArrayList<ActiveInfo> activeInfos;// 满减活动列表
	}

	/**
	 * 封装的自定义内部类
	 */
	public class ActiveInfo {
		/**
		 * A full-reduction rule; its cutPrice is added into the screen's discount total.
		 */
		public double cutPrice;
		public String subtractId;
		public String subtractName;
		public double fullPrice;
		public String isSpecial;
	}

	/**
	 * 
	 * 将要或已选择状态<br/>
	 * <br/>
	 * 
	 * 1.EmptyRecord：空白记录； <br/>
	 * 2.PassedRecordUnlogin：未登陆传递而来；<br/>
	 * (--------------------登陆间隔线------------------------------)<br/>
	 * 3.LoginRecord：已登陆携带地址记录； <br/>
	 * 4.LoginPassedRecord：已登陆传递而来；<br/>
	 * 5.LoginNoneRecord：已登陆但无收货地址； <br/>
	 * 
	 */
	public enum AddressShowStatus {

		/**
		 * EmptyRecord is the initial value. Only LoginRecord and LoginPassedRecord allow compute
		 * and submit, and the other values make order generation return early.
		 */
		EmptyRecord, PassedRecordUnlogin,

		LoginRecord, LoginPassedRecord, LoginNoneRecord;

	}

	@Override
	public void dataError(int result, JSONObject response) {

	}

	/**
	 * 配送时间dialog点击事件
	 * 
	 * shopId:商户id
	 * 
	 * dateList:日期列表
	 * 
	 * timeArrayLists:时间列表
	 */

	@Override
	public void onDelivertyTime(String shopId, ArrayList<String> dateList,
			ArrayList<ArrayList<String>> timeArrayLists) {

		// Both branches build a fresh dialog bound to the given shopId, so the time callback
		// always reports the shop that opened it.
		if (timeDialog == null) {
			timeDialog = new WheelTimeDialog(this);
			timeDialog.setCancelable(true);
			timeDialog.setZListener(this, shopId);
		} else {
			timeDialog = null;
			timeDialog = new WheelTimeDialog(this);
			timeDialog.setCancelable(true);
			timeDialog.setZListener(this, shopId);
		}
		timeDialog.showDialogForTwoArrayWheel(dateList, timeArrayLists);
	}

	@Override
	public void onHighDelivertyTime(String shopId, ArrayList<String> timeArrayLists) {

	}

	/**
	 * 选择送餐时间回调
	 * 
	 * 
	 * @param shopId
	 * @param time
	 *            时间
	 */

	@Override
	public void onSelectedTime(String shopId, String time) {
		// Closes the time dialog and passes the chosen time to the shop view whose tag equals
		// shopId.
		if (timeDialog != null && timeDialog.isShowing()) {
			timeDialog.dismiss();
		}

		LLog.d("onSelectedTime", "shopId:" + shopId + ",time=" + time);

		BreakfastTradeOrderInfoView view = (BreakfastTradeOrderInfoView) shopsLayout
				.findViewWithTag(shopId);
		if (view != null) {
			view.updateDeliveryTime(time);
		}
	}

	@Override
	public void onSelectshopCoupons(String shopId, ArrayList<Coupons> couponList) {

	}

	/**
	 * Builds the list of coupons the picker may show for one shop. Coupons chosen by other shops
	 * are removed by id, and those chosen by this shop are flagged as selected. For example, with
	 * {A,B,C}, another shop holding B and this shop holding A, the picker gets {A,C} with only A
	 * flagged. A null or empty list does nothing.
	 */
	@Override
	public void onSelectCoupons(String shopId, ArrayList<Coupons> list) {

		LLog.d("", "" + shopId);

		if (list != null && list.size() > 0) {

			// Stays 0 unless this shop's view has a coupons entry, in which case it becomes that
			// shop's maxCouponsPrice.
			double maxPayValue = 0.0f;
			// 占位集合
			ArrayList<Coupons> couponList = new ArrayList<Coupons>();
			couponList.addAll(list);

			for (int i = 0; i < shopsLayout.getChildCount(); i++) {
				BreakfastTradeOrderInfoView view = (BreakfastTradeOrderInfoView) shopsLayout
						.getChildAt(i);
				if (view == null) {
				} else {
					HashMap<String, Object> map = view.getCouponsInfoMap();
					if (map != null) {
						if (map.containsKey("coupons")) {

							if (map.get("coupons") != null) {

								ArrayList<Coupons> selectCoupons = (ArrayList<Coupons>) map
										.get("coupons");

								if (!view.getTag().toString().equals(shopId)) {

									// 从占位集合中去掉其他门店已选的优惠券

									Iterator<Coupons> iterator = couponList
											.iterator();
									while (iterator.hasNext()) {
										Coupons it = iterator.next();
										for (Coupons forCoupon : selectCoupons) {
											if (it.getCouponsId().equals(
													forCoupon.getCouponsId())) {
												iterator.remove();
											}
										}
									}

								} else {

									maxPayValue = view.getData().maxCouponsPrice;

									ArrayList<String> selectedCouponsIdList = new ArrayList<String>();

									for (Coupons forCoupon : selectCoupons) {
										selectedCouponsIdList.add(forCoupon
												.getCouponsId());
									}

									Iterator<Coupons> iterator = couponList
											.iterator();
									while (iterator.hasNext()) {
										Coupons it = iterator.next();
										if (selectedCouponsIdList.contains(it
												.getCouponsId())) {// 包含已选的优惠券

											it.setSelected(1);
										} else {// 不包含已选的优惠券
											it.setSelected(0);
										}
									}
								}
							}
						}
					}
				}
			}

			// When every coupon is taken by other shops, a toast replaces the picker.
			if (couponList != null && couponList.size() > 0) {
				Intent intent = new Intent(this,
						CouponsMultiSelectedActivity.class);

				intent.putExtra("operation", "selectCoupon");// 选择优惠券

				intent.putExtra("shopId", shopId);// 商户id

				intent.putExtra("maxPayValue", maxPayValue);

				intent.putParcelableArrayListExtra("list", couponList);
				startActivityForResult(intent, REQUESTCODE_COUPONS);
			} else {
				Utils.toastError(this, "优惠券正在使用中");
			}
		}

	}
}
