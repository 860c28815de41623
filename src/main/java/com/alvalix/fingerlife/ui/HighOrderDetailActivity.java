/*
 * Runs the checkout screen for a cart that can span several shops, from the cart list in the
 * launch intent to a submitted order. On load it picks a delivery address: the login user's
 * default address first, then the saved address in slot 2, else none. It takes that address's
 * coordinates from the address itself or from the geocoder, then asks the server for a price. The
 * price response fills the totals and builds one ShopOrderView per shop in shopsLayout. Later
 * actions (payment choice, coupon, address change) send a new price request with the same shopList
 * and the static coordinates. Submitting may first require a server phone check and a validation
 * screen; it then opens the pay screen or goes to the order list.
 */
package com.alvalix.fingerlife.ui;

import android.app.Dialog;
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

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.dialog.ConfirmDialog;
import com.alvalix.fingerlife.dialog.DeliveryTimeDialog;
import com.alvalix.fingerlife.entity.Address;
import com.alvalix.fingerlife.entity.CafeteriaCart;
import com.alvalix.fingerlife.entity.CartBean;
import com.alvalix.fingerlife.entity.CartItem;
import com.alvalix.fingerlife.entity.Coupons;
import com.alvalix.fingerlife.entity.InvoiceInfo;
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
import com.alvalix.fingerlife.util.RequestParams;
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
 * HTTP results come back through onSuccess, onFailure and onResponse, because this activity is
 * passed as both listeners of each JsonResponseHandler. Shop rows reach it through showTimePicker
 * and selectCoupons after setListeners(this, this).
 */
public class HighOrderDetailActivity extends BaseActivity implements View.OnClickListener, ResponseListener, OnTimeSelectListener,
		OnCouponSelectListener, OnResponseListener

{
	/**
	 * Holds one ShopOrderView per shop, built by the first successful price response; rows are
	 * later looked up by findViewWithTag with the shop id.
	 */
	LinearLayout shopsLayout;
	// 店铺购物车列表
	ArrayList shopList = new ArrayList<CafeteriaCart>();
	/**
	 * Created on the first showLoading call and reused after that, so at most one loading dialog
	 * exists per activity.
	 */
	Dialog loadingDialog = null;
	// 已经验证过的手机号码
	private HashMap mobileValidated = new HashMap<String, Boolean>();
	/**
	 * Replaced on every showTimePicker call, so each dialog is bound to the shop that opened it.
	 */
	private DeliveryTimeDialog timePickerDialog = null;
	/**
	 * Set to true when the address row is tapped and reset to false when an address comes back
	 * under request 550 or 551.
	 */
	public boolean addressChanged = false;
	/**
	 * Only LoginRecord and LoginPassedRecord give an address for pricing and submission;
	 * EmptyRecord is the starting value and LoginNoneRecord means no complete address was found.
	 */
	public enum RecordState {
		EmptyRecord, PassedRecordUnlogin, LoginRecord, LoginPassedRecord, LoginNoneRecord
	}

	/**
	 * Picks the address every step uses: LoginRecord reads currentAddress and LoginPassedRecord
	 * reads passedAddress, in refreshDeliveryDistance, the submit click, submitOrder and the
	 * post-submit save.
	 */
	private RecordState recordState = RecordState.EmptyRecord;
	/**
	 * The address stored in slot 2 by AppUtils.saveAddress after a successful submission, read
	 * back in loadAddress as the fallback.
	 */
	private Address passedAddress;
	/**
	 * The login user's default address, or the address returned by the address screens under
	 * request 550 or 551.
	 */
	private Address currentAddress;
	private UserInfo loginUser;
	private ImageButton backButton = null;
	private RelativeLayout addressLayout = null;
	private TextView callText = null;
	private TextView addressText = null;
	private ImageButton roomNowButton = null;
	private ImageButton roomOverButton = null;
	private TextView packingPriceText = null;
	private TextView newPriceText = null;
	private TextView oldPriceText = null;
	private TextView dispatchingPriceText = null;
	private TextView fullFavorableText = null;
	private TextView boxPriceText = null;
	private Button submitButton = null;
	/**
	 * Kept in step with payWay ("1" online, "0" after delivery) by initLayout and onClick.
	 * submitOrder uses it for payType, and it decides whether a placed order goes to the pay
	 * screen.
	 */
	private boolean payOnlineFlag = true;
	private RelativeLayout noAddressLayout = null;
	private Dialog confirmDialog = null;
	/**
	 * Set to true by the first price response with result "3300" and never set back to false; the
	 * submit click is refused while it is false.
	 */
	private boolean orderInfoLoaded = false;
	// 支付方式 --- 0代表货到付款
	String payWay = "1";
	// 发票信息
	private RelativeLayout billLayout;
	/**
	 * Shows the invoice summary built in the 560 branch of onActivityResult.
	 */
	private TextView roomTimeText;
	/**
	 * Null means no invoice; set from the invoice screen result and sent as-is in
	 * OrderRequest.invoice.
	 */
	private InvoiceInfo invoiceInfo;
	/**
	 * Holds the last coupon id picked for any shop, normalised to "0" when no coupon was chosen.
	 */
	private String couponId = "";

	// 订单原价
	private double sumCostPrice;
	// 总计
	private double sumPrice;

	/**
	 * These four totals are reset to 0 at the start of parseOrderList and then summed over every
	 * shop in the response.
	 */
	private double totalPackPrice;
	private double totalBoxPrice;
	private double totalDeliveryPrice;
	private double totalCutPrice;

	/**
	 * Reused across price responses: cleared and refilled when the response has a non-empty
	 * orderList.
	 */
	private ArrayList shopOrders;

	// 收货人电话
	String phone = "";

	// 红色菜品库存不足标志
	private boolean stockShort = false;
	// 支付方式标志：1只支持在线支付，2只支持餐后支付，3两者均可
	private int payWayFlag = 3;

	// 合并支付后,返回的订单id列表
	private ArrayList orderIdList;

	/**
	 * Created in loadData and released in onDestroy; its forward-geocode callback is the only
	 * place a geocoded price request starts.
	 */
	GeoCoder geoCoder = null;
	// 上次点击提交的时间
	long lastClickTime;

	/**
	 * Holds mergerNo for online payment or orderId for after-delivery payment, whichever the
	 * submit response sent.
	 */
	String mergeOrderNo;

	private RelativeLayout payAfterLayout;

	private RelativeLayout onlinePayLayout;

	/**
	 * -1 for both coordinates means unknown and is still sent in the price request. These fields
	 * are static, so every instance of this activity shares them; refreshDeliveryDistance resets
	 * them before each lookup.
	 */
	public static double latitude = -1;

	public static double longitude = -1;

	/**
	 * Loads the cart and payment-flag extras, finds the views, and then narrows the payment
	 * options. finish() only schedules the close, so the view lookups below still run after a bad
	 * intent.
	 */
	@Override
	public void initLayout()
	{
		setContentView(R.layout.activity_high_order_detail);
		CartBean bean = (CartBean) getIntent().getSerializableExtra("ZShoppingCartListBean");
		// A missing extra gives 3, which keeps both payment options.
		payWayFlag = getIntent().getIntExtra("payWayFlag", 3);
		if (bean == null)
		{
			AppUtils.showToast(this, "初始化数据错误");
			finish();
		}
		else
		{
			shopList.clear();
			shopList.addAll(bean.getCartList());
			// A cart with zero shops closes the screen, because the price request and the shop
			// rows would both be empty.
			if (shopList.size() <= 0)
			{
				AppUtils.showToast(this, "初始化数据错误,返回");
				finish();
			}
		}

		addressLayout = (RelativeLayout) findView(R.id.ll_have_call_addr);
		onlinePayLayout = (RelativeLayout) findView(R.id.online_pay_layout);
		payAfterLayout = (RelativeLayout) findView(R.id.pay_after_food_received);
		callText = (TextView) findView(R.id.tv_selector_call);
		addressText = (TextView) findView(R.id.tv_selector_addr);
		noAddressLayout = (RelativeLayout) findView(R.id.ll_unhave_call_addr);
		roomNowButton = (ImageButton) findView(R.id.btn_room_now);
		roomOverButton = (ImageButton) findView(R.id.btn_room_over);
		packingPriceText = (TextView) findView(R.id.packing_price);
		newPriceText = (TextView) findView(R.id.tv_newPrice);
		oldPriceText = (TextView) findView(R.id.tv_oldPrice);
		submitButton = (Button) findView(R.id.btn_submit);
		backButton = (ImageButton) findView(R.id.ibtn_orderBack);
		dispatchingPriceText = (TextView) findView(R.id.dispatching_price);
		boxPriceText = (TextView) findView(R.id.box_price);
		fullFavorableText = (TextView) findView(R.id.full_favorable);
		billLayout = (RelativeLayout) findView(R.id.bill_layout);
		roomTimeText = (TextView) findView(R.id.tv_roomTime);
		shopsLayout = (LinearLayout) findView(R.id.shops_layout);

		// 根据支付方式标志隐藏不支持的支付选项
		if (payWayFlag == 3)
		{
			// With flag 3 both payment rows stay visible and payWay keeps its default "1"
			// (online). The returns and branches below run only for flags 1 and 2; any other value
			// leaves the layout as it is.
			return;
		}
		else if (payWayFlag == 1)
		{
			// Flag 1: the after-delivery row is hidden and online payment is forced.
			payAfterLayout.setVisibility(View.GONE);
			payWay = "1";
			payOnlineFlag = true;
		}
		else if (payWayFlag == 2)
		{
			// Flag 2: the online row is hidden, the after-delivery button is drawn as selected,
			// and payWay becomes "0", so the first price request already quotes after-delivery
			// payment.
			onlinePayLayout.setVisibility(View.GONE);
			payWay = "0";
			roomNowButton.setBackgroundResource(R.drawable.takeout_theorderdetails_choos_btn_mormal);
			roomOverButton.setBackgroundResource(R.drawable.takeout_theorderdetails_choos_btn_select);
			payOnlineFlag = false;
			payWay = "0";
		}

	}

	/**
	 * Each payment choice has two clickable views, a row and a button, that share one case in
	 * onClick. The address rows get their listeners later, from loadAddress and onActivityResult.
	 */
	@Override
	public void bindListeners()
	{
		roomNowButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		roomOverButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		billLayout.setOnClickListener(this);
		onlinePayLayout.setOnClickListener(this);
		payAfterLayout.setOnClickListener(this);
	}

	/**
	 * Needs the views from initLayout, because loadAddress toggles the address rows. With no
	 * token, no address is loaded and recordState stays EmptyRecord, so refreshDeliveryDistance
	 * only hides loading: no price is requested and submit stays blocked.
	 */
	@Override
	public void loadData()
	{

		loginUser = AppUtils.getLoginUser(this);
		String token = loginUser.getToken();
		if (token != null && !token.equals(""))
		{
			loadAddress();
		}
		else
		{
			LogUtil.debug("HighOrderDetailActivity", "Unlogin Error!");
		}

		// 计算距离前先获取经纬度坐标
		geoCoder = GeoCoder.newInstance();
		// Both outcomes request a price. On a lookup error the request goes out with -1/-1; on
		// success it goes out with the geocoded point, and that point is also stored in the static
		// fields for later price requests.
		geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			public void onGetGeoCodeResult(GeoCodeResult result)
			{
				if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR)
				{

					// 获取错误 默认请求经纬度为空
					latitude = -1;
					longitude = -1;
					requestOrderPrice(phone, AppUtils.getToken(HighOrderDetailActivity.this),
							AppUtils.getUserId(HighOrderDetailActivity.this), payWay, shopList, latitude, longitude);
					LogUtil.debug("getSlantDistance", "error---passedAddress");
					return;
				}
				else
				{
					latitude = result.getLocation().latitude;
					longitude = result.getLocation().longitude;
					requestOrderPrice(phone, AppUtils.getToken(HighOrderDetailActivity.this),
							AppUtils.getUserId(HighOrderDetailActivity.this), payWay, shopList, latitude, longitude);
					LogUtil.debug("getSlantDistance", "success---" + latitude + "/" + longitude);
				}
			}

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult arg0)
			{
			}
		});
		// Must run after the geocoder and its listener exist, because addresses without stored
		// coordinates are resolved through geoCoder.geocode.
		refreshDeliveryDistance();
	}

	/**
	 * An address counts only when its address, phone and name are all non-null. Example: a default
	 * address with no phone falls through to the saved address, and if that one is complete the
	 * state becomes LoginPassedRecord. currentAddress is overwritten but never cleared here, so
	 * the 550-cancel path sets it to null before calling this method.
	 */
	public void loadAddress()
	{
		loginUser = AppUtils.getLoginUser(this);

		if (loginUser.getDefaultAddress() != null)
		{
			currentAddress = loginUser.getDefaultAddress();
		}

		passedAddress = AppUtils.getSavedAddress(2, this);

		if (currentAddress != null && currentAddress.getAddress() != null && currentAddress.getPhone() != null && currentAddress.getName() != null)
		{ // 默认地址存在
			recordState = RecordState.LoginRecord;
			showAddress(true, currentAddress);
			// Type 1 marks a row tap as an address change before AddressDoorplateActivity opens.
			bindAddressClick(1);
			// phone is the mobile argument of every later price request.
			phone = currentAddress.getPhone();
		}
		else if (passedAddress != null && passedAddress.getAddress() != null && passedAddress.getPhone() != null && passedAddress.getName() != null)
		{ // 历史记录存在
			recordState = RecordState.LoginPassedRecord;
			showAddress(true, passedAddress);
			bindAddressClick(1);
			phone = passedAddress.getPhone();

		}
		else
		{
			recordState = RecordState.LoginNoneRecord;
			showAddress(false, currentAddress);
			// Type 1 opens AddressSelectActivity under 551; type 0 (login) is never passed from
			// this activity.
			bindNoAddressClick(1);
		}

	}

	/**
	 * Both coordinates must be positive to be used directly. Example: a saved address with
	 * latitude 0 is geocoded from its city and street, and the listener set in loadData then
	 * requests the price. With no usable address there is no price request, so orderInfoLoaded
	 * stays as it was.
	 */
	public void refreshDeliveryDistance()
	{
		latitude = -1;
		longitude = -1;
		if (recordState == RecordState.LoginPassedRecord)
		{
			if (passedAddress != null && passedAddress.getLongitude() > 0 && passedAddress.getLatitude() > 0)
			{
				latitude = passedAddress.getLatitude();
				longitude = passedAddress.getLongitude();
				requestOrderPrice(phone, AppUtils.getToken(this), AppUtils.getUserId(this), payWay, shopList, latitude, longitude);
			}
			else
			{
				// 通过地址查询获取经纬度
				geoCoder.geocode(new GeoCodeOption().city(passedAddress.getCity()).address(passedAddress.getAddress()));
				LogUtil.debug("getSlantDistance", "-passedAddress");
			}
		}
		else if (recordState == RecordState.LoginRecord)
		{

			if (currentAddress != null && currentAddress.getLongitude() > 0 && currentAddress.getLatitude() > 0)
			{
				latitude = currentAddress.getLatitude();
				longitude = currentAddress.getLongitude();
				requestOrderPrice(phone, AppUtils.getToken(this), AppUtils.getUserId(this), payWay, shopList, latitude, longitude);
			}
			else
			{
				// 通过地址查询获取经纬度
				geoCoder.geocode(new GeoCodeOption().city(currentAddress.getCity()).address(currentAddress.getAddress()));
				LogUtil.debug("getSlantDistance", "-default address");

			}
		}
		else
		{
			hideLoading();
			LogUtil.debug("getSlantDistance", "-- none address");
		}
	}

	/**
	 * True shows the filled row as "phone-name" over the address followed by the remark (an empty
	 * string when the remark is null). False shows only the add-address row; the submit click
	 * reads that visibility to detect a missing address.
	 */
	public void showAddress(boolean addressExist, Address itemAddress)
	{
		if (addressExist)
		{
			noAddressLayout.setVisibility(View.GONE);
			addressLayout.setVisibility(View.VISIBLE);
			if (itemAddress != null)
			{
				callText.setText("" + itemAddress.getPhone() + "-" + itemAddress.getName());
				addressText.setText("" + itemAddress.getAddress() + (itemAddress.getRemark() == null ? "" : itemAddress.getRemark()));
			}
		}
		else
		{
			noAddressLayout.setVisibility(View.VISIBLE);
			addressLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * The result comes back to onActivityResult under 550, whether the user picks an address or
	 * cancels.
	 */
	public void bindAddressClick(final int type)
	{
		addressLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				Intent intent = new Intent(HighOrderDetailActivity.this, AddressDoorplateActivity.class);
				if (type == 1)
				{
					addressChanged = true;
				}
				intent.putExtra("fromOrderDetailNew", true);
				startActivityForResult(intent, 550);
			}
		});
	}

	/**
	 * Type 0 asks for login under 549 and type 1 adds an address under 551; any other type leaves
	 * the tap doing nothing.
	 */
	public void bindNoAddressClick(final int type)
	{
		noAddressLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				if (type == 0)
				{
					startActivityForResult(new Intent(HighOrderDetailActivity.this, LoginActivity.class), 549);
				}
				else if (type == 1)
				{
					LogUtil.debug("orderapp", "添加新的收货地址");
					startActivityForResult(new Intent(HighOrderDetailActivity.this, AddressSelectActivity.class), 551);

				}
			}
		});
	}

	// 提交订单
	public void submitOrder()
	{
		// Builds OrderRequest from the address chosen by recordState and from the ShopOrder held
		// by each row, then posts it. The result is handled in the submit branch of onSuccess.
		// States without an address only log and return.
		OrderRequest order = new OrderRequest();

		Address address = null;
		if (recordState == RecordState.LoginPassedRecord)
		{
			address = passedAddress;
		}
		else if (recordState == RecordState.LoginRecord)
		{
			address = currentAddress;
		}
		else
		{
			LogUtil.error("orderapp", "收货地址获取出现异常，此时状态未登录或不存在可用收货地址");
			if (loginUser.getToken() != null && !loginUser.getToken().equals(""))
			{
				LogUtil.debug("orderapp", "currentAddressShowStatus=" + recordState);
			}
			else
			{
				LogUtil.error("orderapp", "登录信息为空异常");
			}

			return;
		}

		Address currentAdress = address;
		// Any missing or empty province, city or district id is filled by
		// AddressHelper.completeAddress. The returned address, not the stored one, supplies the
		// request fields.
		if (currentAdress.getProvinceId() == null || currentAdress.getProvinceId().equals("") || currentAdress.getCityId() == null
				|| currentAdress.getCityId().equals("") || currentAdress.getDistrictId() == null || currentAdress.getDistrictId().equals(""))
		{
			currentAdress = new AddressHelper().completeAddress(HighOrderDetailActivity.this, currentAdress);
		}

		ArrayList sbs = new ArrayList<ShopOrder>();
		// receiveFlag 0 (address not recognised) or 2 (out of delivery range) on any row stops the
		// submission before loading is shown; otherwise rows are added in view order.
		for (int i = 0; i < shopsLayout.getChildCount(); i++)
		{
			ShopOrderView shopView = (ShopOrderView) shopsLayout.getChildAt(i);
			if (shopView.getShopOrder().receiveFlag == 0)
			{
				AppUtils.showToast(this, "系统不能识别当前收货地址，请修改～");
				return;
			}
			else if (shopView.getShopOrder().receiveFlag == 2)
			{
				AppUtils.showToast(this, shopView.getShopOrder().shopName + "超出配送距离");
				return;
			}
			sbs.add(shopView.getShopOrder());
		}
		// Shown only after every check has passed, so the early returns above leave no spinner on
		// screen.
		showLoading();
		order.userId = AppUtils.getUserId(this);
		order.receiverName = currentAdress.getName();
		order.receiverPhone = currentAdress.getPhone();
		order.province = currentAdress.getProvinceId();
		order.city = currentAdress.getCityId();
		order.district = currentAdress.getDistrictId();
		order.address = currentAdress.getAddress();
		order.addressRemark = currentAdress.getRemark() == null ? "" : currentAdress.getRemark();
		order.orderType = "1";
		order.token = AppUtils.getToken(this);
		order.mobile = AppUtils.getMobile(this);
		// Taken from payOnlineFlag rather than payWay; onClick and initLayout always set both
		// together.
		order.payType = payOnlineFlag ? "1" : "0";
		order.invoice = invoiceInfo;
		order.shopOrders = sbs;
		handler.sendEmptyMessage(17);
		try
		{
			ZApplication.post(this, RequestParams.buildSubmitOrderParams(order), "http://api.orderapp.example/api/zTheOrder/3303",
					new JsonResponseHandler(
							"http://api.orderapp.example/api/zTheOrder/3303",
							this, this));
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void registerListener()
	{
		// Registers this activity with the shared AppManager instance.
		AppManager.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// geoCoder stays null when loadData never ran, so the check avoids calling destroy on
		// null.
		if (geoCoder != null)
		{
			geoCoder.destroy();
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
				case R.id.ibtn_orderBack :
					finish();
					break;
				case R.id.btn_submit :
					// Clicks within 1000 ms of the last accepted click are dropped. Example:
					// accepted at t=5000, a click at t=5800 differs by 800 and is ignored, and
					// lastClickTime stays 5000. The checks below run in order: stock, network,
					// then loaded price.
					if ((System.currentTimeMillis() - lastClickTime) <= 1000)
					{
						LogUtil.debug("OrderDetailActivity", "点的太快了，");
						return;
					}
					lastClickTime = System.currentTimeMillis();

					if (stockShort)
					{
						AppUtils.showToast(this, "红色菜品库存不足，请查看");
						return;
					}

					if (!AppUtils.isNetworkAvailable(this))
					{
						AppUtils.showToast(this, "网络连接异常,请检查网络连接");
						return;
					}
					if (!orderInfoLoaded)
					{
						AppUtils.showToast(this, "订单相关信息请求失败");
						return;
					}

					// Only a missing or tokenless login user is sent to log in. A logged-in user
					// who has no address gets no further action from this click.
					if (noAddressLayout.getVisibility() == View.VISIBLE && addressLayout.getVisibility() != View.VISIBLE)
					{
						UserInfo loginUser = AppUtils.getLoginUser(this);
						if (loginUser == null || loginUser.getToken() == null)
						{
							startActivityForResult(new Intent(this, LoginActivity.class), 549);
							return;
						}
					}
					else if (recordState == RecordState.LoginPassedRecord)
					{
						UserInfo loginUser = AppUtils.getLoginUser(this);
						if (loginUser == null || loginUser.getToken() == null)
						{
							startActivityForResult(new Intent(this, LoginActivity.class), 549);
							return;
						}

						// Phone gate for the saved address. A phone that is not yet validated
						// first has every row's receiveFlag checked, then requestOrderCheck runs;
						// its reply either opens validation or submits. A validated phone submits
						// at once.
						if (!mobileValidated.containsKey(passedAddress.getPhone()))
						{
							// 第一步，验证手机
							if (shopsLayout != null && shopsLayout.getChildCount() > 0)
							{
								for (int i = 0; i < shopsLayout.getChildCount(); i++)
								{
									ShopOrderView shopView = (ShopOrderView) shopsLayout.getChildAt(i);
									if (shopView.getShopOrder().receiveFlag == 0)
									{
										AppUtils.showToast(this, shopView.getShopOrder().shopName + "运费获取失败");
										return;
									}
									else if (shopView.getShopOrder().receiveFlag == 2)
									{
										AppUtils.showToast(this, shopView.getShopOrder().shopName + "超出配送距离");
										return;
									}
								}

								// Reached only when shopsLayout has rows; with no rows the click
								// does nothing.
								requestOrderCheck(passedAddress.getPhone());
							}
						}
						else if (!((Boolean) mobileValidated.get(passedAddress.getPhone())))
						{
							// 第一步，验证手机
							if (shopsLayout != null && shopsLayout.getChildCount() > 0)
							{
								for (int i = 0; i < shopsLayout.getChildCount(); i++)
								{
									ShopOrderView shopView = (ShopOrderView) shopsLayout.getChildAt(i);
									if (shopView.getShopOrder().receiveFlag == 0)
									{
										AppUtils.showToast(this, shopView.getShopOrder().shopName + "运费获取失败");
										return;
									}
									else if (shopView.getShopOrder().receiveFlag == 2)
									{
										AppUtils.showToast(this, shopView.getShopOrder().shopName + "超出配送距离");
										return;
									}
								}
								requestOrderCheck(passedAddress.getPhone());
							}
						}
						else
						{
							submitOrder();
						}
					}
					else if (recordState == RecordState.LoginRecord)
					{
						UserInfo loginUser = AppUtils.getLoginUser(this);
						if (loginUser == null || loginUser.getToken() == null)
						{
							startActivityForResult(new Intent(this, LoginActivity.class), 549);
							return;
						}

						if (!mobileValidated.containsKey(currentAddress.getPhone()))
						{
							// 第一步，验证手机
							requestOrderCheck(currentAddress.getPhone());
						}
						else if (!((Boolean) mobileValidated.get(currentAddress.getPhone())))
						{
							// 第一步，验证手机
							if (shopsLayout != null && shopsLayout.getChildCount() > 0)
							{
								for (int i = 0; i < shopsLayout.getChildCount(); i++)
								{
									ShopOrderView shopView = (ShopOrderView) shopsLayout.getChildAt(i);
									if (shopView.getShopOrder().receiveFlag == 0)
									{
										AppUtils.showToast(this, shopView.getShopOrder().shopName + "运费获取失败");
										return;
									}
									else if (shopView.getShopOrder().receiveFlag == 2)
									{
										AppUtils.showToast(this, shopView.getShopOrder().shopName + "超出配送距离");
										return;
									}
								}
								requestOrderCheck(currentAddress.getPhone());
							}
						}
						else
						{
							submitOrder();
						}
					}

					break;

				case R.id.online_pay_layout :// 在线支付
				// Does nothing when payWay already marks online payment or is null. Otherwise it
				// swaps the button backgrounds, blanks the price texts until the new response
				// fills them, and re-requests the price, since payWay is part of the request.
				case R.id.btn_room_now :
					if (payWay == null || payWay == "1")
						break;
					roomNowButton.setBackgroundResource(R.drawable.takeout_theorderdetails_choos_btn_select);
					roomOverButton.setBackgroundResource(R.drawable.takeout_theorderdetails_choos_btn_mormal);
					payOnlineFlag = true;
					payWay = "1";
					newPriceText.setText("");
					oldPriceText.setText("");
					requestOrderPrice(phone, AppUtils.getToken(this), AppUtils.getUserId(this), payWay, shopList, latitude, longitude);
					break;
				case R.id.pay_after_food_received :// 餐后支付
				// The same sequence as the online case, in the other direction, with payWay "0".
				case R.id.btn_room_over :
					if(payWay==null|| payWay == "0") break;
					roomNowButton.setBackgroundResource(R.drawable.takeout_theorderdetails_choos_btn_mormal);
					roomOverButton.setBackgroundResource(R.drawable.takeout_theorderdetails_choos_btn_select);
					payOnlineFlag = false;
					payWay = "0";
					newPriceText.setText("");
					oldPriceText.setText("");
					requestOrderPrice(phone, AppUtils.getToken(this), AppUtils.getUserId(this), payWay, shopList, latitude, longitude);
					break;
				case R.id.bill_layout :// 添加发票信息
					// The invoice screen's result is read in the 560 branch of onActivityResult.
					startActivityForResult(new Intent(this, InvoiceInfoActivity.class), 560);
					break;
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
		}
	};

	/**
	 * The reply lands in the 1504-URL branch of onSuccess: result "1503" opens
	 * MobileValidateActivity under 548, and "1504" calls submitOrder directly.
	 */
	public void requestOrderCheck(String mobile)
	{

		try
		{
			ZApplication.post(this, RequestParams.buildOrderCheckParams(mobile), "http://api.orderapp.example/api/theOrder/1504",
					new JsonResponseHandler(
							"http://api.orderapp.example/api/theOrder/1504",
							this, this));
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		showLoading();
	}

	/**
	 * Only hides the loading dialog; no state such as orderInfoLoaded or recordState changes on a
	 * failed request.
	 */
	@Override
	public void onFailure(int arg0, Header[] arg1, Throwable arg2, String arg3)
	{
		hideLoading();
	}

	/**
	 * Dispatches on the request codes used with startActivityForResult. Only RESULT_OK and
	 * RESULT_CANCELED are handled; other result codes are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		LogUtil.debug("orderapp", "onActivityResult");
		if (resultCode == RESULT_OK)
		{
			if (requestCode == 546)
			{
				// Applies a note to the row whose tag equals the returned cafeteriaId; an empty id
				// or an unknown row changes nothing.
				String content = data.getStringExtra("content");
				String shopId = data.getStringExtra("cafeteriaId");

				if (shopId != null && !shopId.equals(""))
				{

					ShopOrderView shopView = (ShopOrderView) shopsLayout.findViewWithTag(shopId);
					if (shopView != null)
					{
						shopView.setNote(content);
					}
				}
			}
			else if (requestCode == 548)
			{// 显示手机号码

				LogUtil.debug("orderapp", "requestCode == REQUESTCODE_MOBILE_VALIDATE");
				// Stores the validated phone as true but does not submit; the next submit click
				// finds it in mobileValidated and calls submitOrder.
				String mobile = data.getStringExtra("phone");
				if (mobile != null && !mobile.equals(""))
				{
					mobileValidated.put(mobile, true);
					LogUtil.debug("orderapp", "requestCode == mobile ===" + mobile);
				}
			}
			else if (requestCode == 549)
			{
				// 登录返回，不做处理
			}
			else if (requestCode == 550)
			{
				// The returned address becomes currentAddress and the state switches to
				// LoginRecord, so it takes priority over the saved address. Refreshing the
				// distance then sends a new price request for the new location.
				addressChanged = false;
				currentAddress = (Address) data.getSerializableExtra("takeAddress");
				showAddress(true, currentAddress);
				phone = currentAddress.getPhone();
				recordState = RecordState.LoginRecord;
				refreshDeliveryDistance();
			}
			else if (requestCode == 551)
			{
				// Same as 550, except that the filled address row is shown for the first time
				// here, so it now gets its click listener.
				addressChanged = false;
				Address newAddress = (Address) data.getSerializableExtra("takeAddress");

				loginUser = AppUtils.getLoginUser(this);

				currentAddress = newAddress;

				showAddress(true, currentAddress);
				phone = currentAddress.getPhone();
				bindAddressClick(1);
				recordState = RecordState.LoginRecord;
				refreshDeliveryDistance();
			}
			else if (requestCode == 553 || requestCode == 552)
			{
			}
			else if (requestCode == 258)
			{
				// 支付完成后跳转到订单列表
				Intent intent = new Intent(HighOrderDetailActivity.this, HighGradeParentActivity.class);
				// After a completed payment, the screen moves to the order-list tab and closes.
				intent.putExtra("checkedActivityExtra", "order-list");
				startActivity(intent);
				finish();
			}
			else if (requestCode == 560)
			{
				Bundle bundle = data.getExtras();
				if (bundle != null)
				{
					// Type 0 uses the personal title and type 1 the company title, each followed
					// by a content suffix. Example: company title "X" with contentType 0 shows
					// "X-明细", and any other contentType shows "X-餐费". Type -1 clears invoiceInfo
					// so that no invoice is sent.
					invoiceInfo = (InvoiceInfo) bundle.getSerializable("invoiceInfo");
					if (invoiceInfo != null)
					{
						int invoiceType = invoiceInfo.type;
						if (invoiceType == 0)
						{// 个人
							String invoiceTitle = invoiceInfo.personalTitle == null ? "" : invoiceInfo.personalTitle;
							invoiceTitle = invoiceTitle + (invoiceInfo.contentType == 0 ? "-明细" : "-餐费");
							roomTimeText.setText(invoiceTitle);
						}
						else if (invoiceType == 1)
						{// 公司
							String invoiceTitle = invoiceInfo.companyTitle == null ? "" : invoiceInfo.companyTitle;
							invoiceTitle = invoiceTitle + (invoiceInfo.contentType == 0 ? "-明细" : "-餐费");
							roomTimeText.setText(invoiceTitle);
						}
						else if (invoiceType == -1)
						{// 不开发票
							invoiceInfo = null;
							roomTimeText.setText("不开发票");
						}
					}
				}
			}
			else if (requestCode == 547)
			{
				if (resultCode == RESULT_OK && data != null)
				{
					// A null or "0" coupon id is stored as "0". It is written to both the row and
					// the matching CafeteriaCart, so the re-request at the end prices the shop
					// with the coupon. An empty shopId returns before any price request.
					String shopId = data.getStringExtra("shopId");
					if (shopId == null || shopId.equals(""))
					{
						return;
					}
					ShopOrderView shopView = (ShopOrderView) shopsLayout.findViewWithTag(shopId);
					if (shopView != null)
					{
						couponId = data.getStringExtra("couponsId");
						if (couponId == null || couponId.trim().equals("0"))
						{
							couponId = "0";
						}
						shopView.setCouponsId(couponId);
						if (shopList != null && shopList.size() > 0)
						{
							for (Iterator iterator = shopList.iterator(); iterator.hasNext();)
							{
								CafeteriaCart shop = (CafeteriaCart) iterator.next();
								if (shop.getCafeteriaId().equals(shopId))
								{
									shop.setCouponsId(couponId);
								}
							}
						}
					}
				}
				requestOrderPrice(phone, AppUtils.getToken(this), AppUtils.getUserId(this), payWay, shopList, latitude, longitude);
			}

		}
		else if (resultCode == RESULT_CANCELED)
		{
			if (requestCode == 258)
			{
				// 支付取消，询问是否重新下单
				final ConfirmDialog dialog = new ConfirmDialog(this, R.style.hint_normal_dialog);
				// The confirming button goes back to the shop tab and closes this screen;
				// ConfirmDialog handles the second button.
				dialog.showMessage("您刚刚提交了一个订单，是否重新下单？", new View.OnClickListener() {
					public void onClick(View v)
					{
						dialog.dismiss();
						// 回到点餐页面
						Intent intent = new Intent(HighOrderDetailActivity.this, HighGradeParentActivity.class);
						intent.putExtra("checkedActivityExtra", "shop");
						startActivity(intent);
						finish();
					}
				}, "重新下单", "继续支付");
			}
			else if (requestCode == 550)
			{
				// When there is still no current address after the address screen is cancelled,
				// the addresses are reloaded from the login user; distance and price are refreshed
				// either way.
				if (currentAddress == null)
				{
					currentAddress = null;
					passedAddress = null;
					loadAddress();
				}
				refreshDeliveryDistance();
			}
		}
	}

	@Override
	public void onResponse(int resultCode, JSONObject response)
	{
		// Only hides loading; price, check and submit results are handled in onSuccess.
		hideLoading();
	}

	/**
	 * One full-reduction entry of a shop. Its cutPrice is added to totalCutPrice in
	 * parseOrderList.
	 */
	public class SubtractInfo
	{
		public double cutPrice;
		public String subtractId;
		public String subtractName;
		public double fullPrice;
		public String specialFlag;
	}

	/**
	 * 请求订单价格
	 */
	public void requestOrderPrice(String mobile, String token, String client, String payWay,
			ArrayList shops, double latitude, double longitude)
	{
		// Each caller passes the current phone, payWay, shopList and coordinates. The reply is
		// handled in the price branch of onSuccess, and any exception while building or posting is
		// only printed.
		showLoading();
		try
		{
			ZApplication.post(this, RequestParams.buildOrderPriceParams(mobile, token, client, payWay, shops, latitude, longitude),
					"http://api.orderapp.example/api/zTheOrder/3301", new JsonResponseHandler(
							"http://api.orderapp.example/api/zTheOrder/3301",
							this, this));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * 提交订单请求参数
	 */
	public class OrderRequest
	{
		public String userId;
		public String receiverName;
		public String receiverPhone;
		public String province;
		public String city;
		public String district;
		public String address;
		public String addressRemark;
		/**
		 * submitOrder also sets "1" explicitly.
		 */
		public String orderType = "1";
		public String token;
		public String mobile;
		public String payType;// 0---- 餐后付款，-------1----餐前付款
		public InvoiceInfo invoice;// 发票信息
		public ArrayList shopOrders;

	}

	/**
	 * 商家订单
	 */
	public class ShopOrder
	{
		// 商家代码
		public String shopId;
		// 商家名称
		public String shopName;
		// 总计费用
		public double price;
		// 打包费
		public double packPrice;
		// 优惠后费用
		public double salePrice;
		// 配送费
		public double deliveryPrice;
		// 优惠券
		public Coupons coupon;
		// 原价
		public double costPrice;
		// 餐盒费
		public double boxPrice;
		// 配送商家名称
		public String deliveryName;
		// 备注
		public String note;
		// 口味
		public ArrayList tasteList;
		// 优惠券
		public ArrayList couponList;
		// 商品集合
		public ArrayList menuList;
		// 满减的列表
		public ArrayList subtractList;
		// 预定时间
		public ArrayList bookTimeList;

		// 配送费折扣
		public String deliveryDiscount;

		public String source;

		// 0 代表计算失败
		public int receiveFlag;

		// 坐标
		public double mapX;

		public double mapY;

		// 0代表非预定
		public int bookFlag;

	}

	public void parseOrderList(JSONObject json)
	{
		// Totals and stockShort are reset first, so each response starts from zero. If orderList
		// is missing or empty, the totals stay 0 and shopOrders keeps the entries from the
		// previous response.
		totalPackPrice = 0;
		totalBoxPrice = 0;
		totalDeliveryPrice = 0;
		totalCutPrice = 0;
		stockShort = false;
		if (json != null)
		{
			sumCostPrice = json.optDouble("sumCostPrice");
			sumPrice = json.optDouble("sumPrice");
			JSONArray arr = json.optJSONArray("orderList");
			if (arr != null && arr.length() > 0)
			{
				if (shopOrders == null)
				{
					shopOrders = new ArrayList<ShopOrder>();
				}
				else
				{
					shopOrders.clear();
				}
				for (int i = 0; i < arr.length(); i++)
				{
					JSONObject shop = arr.optJSONObject(i);
					ShopOrder shopOrder = new ShopOrder();
					shopOrder.costPrice = shop.optDouble("costPrice");
					shopOrder.salePrice = shop.optDouble("sPrice");
					shopOrder.price = shop.optDouble("price");
					shopOrder.packPrice = shop.optDouble("packPrice");
					shopOrder.shopId = shop.optString("cafeteriaId");
					shopOrder.shopName = shop.optString("cafeteriaName");
					shopOrder.boxPrice = shop.optDouble("boxPrice");
					shopOrder.deliveryPrice = shop.optDouble("dPrice");
					shopOrder.deliveryName = shop.optString("deliveryName");
					shopOrder.deliveryDiscount = shop.optString("deliveryDiscount");
					shopOrder.mapX = shop.optDouble("mapx");
					shopOrder.mapY = shop.optDouble("mapy");
					shopOrder.receiveFlag = shop.optInt("receiveFlag");
					shopOrder.bookFlag = shop.optInt("isBook");

					// Totals are plain sums over the shops. Example: delivery prices 3 and 5 give
					// totalDeliveryPrice 8.
					totalPackPrice += shopOrder.packPrice;
					totalDeliveryPrice += shopOrder.deliveryPrice;
					totalBoxPrice += shopOrder.boxPrice;

					// 口味列表
					JSONArray tastes = shop.optJSONArray("dictTasteList");
					if (tastes != null && tastes.length() > 0)
					{
						ArrayList list = new ArrayList();
						for (int tasteIndex = 0; tasteIndex < tastes.length(); ++tasteIndex)
						{
							JSONObject taste = tastes.optJSONObject(tasteIndex);
							list.add(taste.optString("dictName"));
						}
						shopOrder.tasteList = list;
					}
					// 预定时间列表
					JSONArray times = shop.optJSONArray("dictBtimeList");
					if (times != null && times.length() > 0)
					{
						ArrayList list = new ArrayList();

						for (int timeIndex = 0; timeIndex < times.length(); ++timeIndex)
						{
							JSONObject time = times.optJSONObject(timeIndex);
							String timeString = time.optString("requireTime");
							list.add(timeString);
						}
						shopOrder.bookTimeList = list;
					}

					JSONArray menus = shop.optJSONArray("menuList");
					if (menus != null && menus.length() > 0)
					{
						ArrayList list = new ArrayList();
						for (int menuIndex = 0; menuIndex < menus.length(); ++menuIndex)
						{
							JSONObject menu = menus.optJSONObject(menuIndex);

							CartItem item = new CartItem();
							item.setMenuPrice(menu.optDouble("menuPrice"));
							item.setShoppedId(menu.optString("shoppedId"));
							item.setCount(menu.optInt("count"));
							item.setTitle(menu.optString("title"));
							item.setBowlNo(menu.optString("bowlNo"));
							item.setIsCombo(menu.optString("isCombo"));
							item.setBowlName(menu.optString("bowlName"));
							item.setTotal(menu.optInt("total"));
							// A single item with count above total, for example count 3 with total
							// 2, sets stockShort and blocks submission until a new response clears
							// it.
							if (item.getCount() > item.getTotal())
							{
								stockShort = true;
							}
							list.add(item);
						}
						shopOrder.menuList = list;
					}

					// 满减优惠
					JSONArray arrays = shop.optJSONArray("activeInfo");

					if (arrays != null && arrays.length() > 0)
					{
						ArrayList list = new ArrayList();
						for (int index = 0; index < arrays.length(); ++index)
						{

							JSONObject active = arrays.optJSONObject(index);
							SubtractInfo cutPrice = new SubtractInfo();
							cutPrice.cutPrice = active.optDouble("cutPrice");
							cutPrice.subtractId = active.optString("subtractId");
							cutPrice.subtractName = active.optString("subtractName");
							cutPrice.fullPrice = active.optDouble("fullPrice");
							cutPrice.specialFlag = active.optString("isSpecial");
							// Every activeInfo entry of every shop is added, so two entries of 5
							// and 3 show as 8 off.
							totalCutPrice += cutPrice.cutPrice;
							list.add(cutPrice);
						}
						shopOrder.subtractList = list;
					}

					JSONArray couponArray = shop.optJSONArray("couponsAvailable");
					if (couponArray != null && couponArray.length() > 0)
					{
						ArrayList list = new ArrayList();
						for (int couponIndex = 0; couponIndex < couponArray.length(); ++couponIndex)
						{
							JSONObject couponItem = couponArray.optJSONObject(couponIndex);
							Coupons coupons = new Coupons();
							coupons.setCouponsId(couponItem.optString("couponsId"));
							coupons.setMincharge(couponItem.optInt("mincharge"));
							coupons.setFacevalue(couponItem.optInt("facevalue"));
							coupons.setIsact(couponItem.optInt("isact"));
							coupons.setCouponsNo(couponItem.optString("couponsNo"));
							coupons.setBeginTime(couponItem.optString("beginTime"));
							coupons.setType(couponItem.optInt("type"));
							coupons.setEndTime(couponItem.optString("endTime"));
							coupons.setCouponsName(couponItem.optString("couponsName"));
							coupons.setStatus(couponItem.optInt("status"));
							list.add(coupons);
						}
						shopOrder.couponList = list;
					}

					// A coupon with an empty or blank id means none is applied. Otherwise its id
					// is copied into the matching CafeteriaCart, so later price requests keep the
					// coupon the server chose.
					JSONObject couponItem = shop.optJSONObject("coupon");
					if (couponItem != null)
					{
						String couponId = couponItem.optString("couponsId");
						if (couponId == null || couponId.trim().equals(""))
						{
							shopOrder.coupon = null;
						}
						else
						{
							Coupons coupons = new Coupons();
							coupons.setMincharge(couponItem.optInt("mincharge"));
							coupons.setFacevalue(couponItem.optInt("facevalue"));
							coupons.setIsact(couponItem.optInt("isact"));
							coupons.setCouponsId(couponItem.optString("couponsId"));
							coupons.setCouponsNo(couponItem.optString("couponsNo"));
							coupons.setBeginTime(couponItem.optString("beginTime"));
							coupons.setType(couponItem.optInt("type"));
							coupons.setEndTime(couponItem.optString("endTime"));
							coupons.setCouponsName(couponItem.optString("couponsName"));
							shopOrder.coupon = coupons;

							if (shopList != null && shopList.size() > 0)
							{
								for (Iterator iterator = shopList.iterator(); iterator.hasNext();)
								{
									CafeteriaCart shop1 = (CafeteriaCart) iterator.next();
									if (shop1.getCafeteriaId().equals(shopOrder.shopId))
									{
										shop1.setCouponsId(shopOrder.coupon.getCouponsId());
									}
								}
							}
						}
					}

					shopOrders.add(shopOrder);
				}
			}

		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject json, int httpIndex, String url)
	{
		LogUtil.debug("HighOrderDetailActivity--", json.toString() + "");
		// Branches on the request URL. Each branch checks the result string, and loading is hidden
		// at the end.
		if (url.equals("http://api.orderapp.example/api/zTheOrder/3301"))
		{
			// Only "3300" counts as a price success; any other result shows the server's error
			// text and leaves the previous totals on screen.
			if (json.optString("result").equals("3300"))
			{
				orderInfoLoaded = true;
				parseOrderList(json);
				dispatchingPriceText.setText("配送费： +￥" + AppUtils.formatPrice(totalDeliveryPrice));
				fullFavorableText.setText("满减优惠： -￥" + AppUtils.formatPrice(totalCutPrice));
				boxPriceText.setText("餐盒费： +￥" + AppUtils.formatPrice(totalBoxPrice));
				packingPriceText.setText("打包费： +￥" + AppUtils.formatPrice(totalPackPrice));
				newPriceText.setText("总计\u00a5" + AppUtils.formatPrice(sumPrice));

				// The saving line is shown only when the original price exceeds the total.
				// Example: 30 and 26 show 4 yuan saved.
				if (sumCostPrice - sumPrice > 0)
				{
					oldPriceText.setVisibility(View.VISIBLE);
					oldPriceText.setText("已优惠" + AppUtils.formatPrice(sumCostPrice - sumPrice) + "元");
				}
				else
				{
					oldPriceText.setVisibility(View.GONE);
				}

				// 店铺View填充
				if (shopOrders != null && shopOrders.size() > 0)
				{
					// The first successful response builds the rows. Later responses only update
					// rows found by shop id, so a shop that was not in the first response gets no
					// row.
					if (shopsLayout.getChildCount() <= 0)
					{
						for (Iterator iterator = shopOrders.iterator(); iterator.hasNext();)
						{
							ShopOrder shop = (ShopOrder) iterator.next();
							ShopOrderView shopView = new ShopOrderView(this);
							shopView.setShopOrder(shop);
							shopView.setListeners(this, this);
							shopsLayout.addView(shopView);
						}
					}
					else
					{
						for (Iterator iterator = shopOrders.iterator(); iterator.hasNext();)
						{
							ShopOrder shop = (ShopOrder) iterator.next();
							ShopOrderView shopView = (ShopOrderView) shopsLayout.findViewWithTag(shop.shopId);
							if (shopView != null)
							{
								shopView.setShopOrder(shop);
								shopView.setListeners(this, this);
							}
						}
					}
				}

			}
			else
			{
				AppUtils.showToast(this, json.optString("error"));
			}
		}
		else if (url.equals("http://api.orderapp.example/api/theOrder/1504"))
		{
			LogUtil.error("", "theOrder/1504theOrder/1504theOrder/1504theOrder/1504");
			String result = json.optString("result");
			if (result.equals("1503"))
			{
				Intent mobileIntent = new Intent(this, MobileValidateActivity.class);
				String mobile = "";
				// With no address row shown there is no phone to validate, so the method returns
				// before opening the validation screen.
				if (noAddressLayout.getVisibility() == View.VISIBLE && addressLayout.getVisibility() != View.VISIBLE)
				{
					return;
				}
				else if (recordState == RecordState.LoginPassedRecord)
				{// 存在已登记地址
					mobile = passedAddress.getPhone();
				}
				else if (recordState == RecordState.LoginRecord)
				{// 存在登录默认地址
					mobile = currentAddress.getPhone();
				}

				mobileIntent.putExtra("validate-mobile", true);
				mobileIntent.putExtra("mobile", mobile);
				startActivityForResult(mobileIntent, 548);
			}
			else if (result.equals("1504"))
			{
				submitOrder();
			}
		}
		else if (url.equals("http://api.orderapp.example/api/zTheOrder/3303"))
		{
			LogUtil.error("", "theOrder/1503theOrder/1503theOrder/1503theOrder/1503");
			String result = json.optString("result");
			// After a successful submission the address that was used is saved to slot 2, so
			// loadAddress can fall back to it next time.
			if (result.equals("3300"))
			{
				// 保存本次使用的收货地址
				if (recordState == RecordState.LoginRecord)
				{
					AppUtils.saveAddress(2, currentAddress, this);
				}
				else if (recordState == RecordState.LoginPassedRecord)
				{
					AppUtils.saveAddress(2, passedAddress, this);
				}
				if (payOnlineFlag)
				{
					// For online payment, the pay screen opens under 258 with the merged number
					// and the per-shop order ids.
					Intent intent = new Intent(this, HighOrderPayActivity.class);
					mergeOrderNo = json.optString("mergerNo");
					if (orderIdList == null)
					{
						orderIdList = new ArrayList<String>();
					}
					else
					{
						orderIdList.clear();
					}
					orderIdList = extractOrderIds(json);
					intent.putExtra("orderId", mergeOrderNo);

					intent.putExtra("origin", "HighOrderDetailActivity");
					intent.putExtra("name", "在线点餐");
					intent.putExtra("description", "");// 描述---
					intent.putStringArrayListExtra("orderIdList", orderIdList);
					startActivityForResult(intent, 258);
				}
				else
				{
					// For payment after delivery, the order-list tab opens with this order.
					// CLEAR_TOP with SINGLE_TOP reuses an existing instance of that activity
					// instead of stacking a new one.
					Intent intent = new Intent(HighOrderDetailActivity.this, HighGradeParentActivity.class);
					intent.putExtra("checkedActivityExtra", "order-list");
					mergeOrderNo = json.optString("orderId");
					intent.putExtra("orderId", mergeOrderNo);
					intent.putExtra("type", "2");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
					finish();
				}
			}
			else
			{
				AppUtils.showToast(this, json.optString("error"));
			}
		}
		hideLoading();
	}

	public ArrayList extractOrderIds(JSONObject json)
	{
		// Returns the orderId of each orderList element in response order, or null for a null
		// response.
		if (json != null)
		{
			ArrayList data = new ArrayList<String>();
			JSONArray arr = json.optJSONArray("orderList");
			for (int i = 0; i < arr.length(); ++i)
			{
				String orderId = arr.optJSONObject(i).optString("orderId");
				data.add(orderId);
			}
			return data;

		}
		return null;
	}

	public void showLoading()
	{
		// Re-shows the existing dialog when it is hidden; a dialog that is already showing is left
		// as it is.
		if (loadingDialog != null && !loadingDialog.isShowing())
		{
			loadingDialog.show();
		}
		else if (loadingDialog == null)
		{
			loadingDialog = AppUtils.showLoadingDialog(this);
		}
	}

	void hideLoading()
	{
		AppUtils.dismissDialog(loadingDialog);
	}

	@Override
	public void showTimePicker(String shopId, ArrayList timeList)
	{
		// Both branches build a new dialog, so the selection is always reported with the shopId of
		// the current call.
		if (timePickerDialog == null)
		{
			timePickerDialog = new DeliveryTimeDialog(this);
			timePickerDialog.setCancelable(true);
			timePickerDialog.setSelectListener(this, shopId);
		}
		else
		{
			timePickerDialog = null;
			timePickerDialog = new DeliveryTimeDialog(this);
			timePickerDialog.setCancelable(true);
			timePickerDialog.setSelectListener(this, shopId);
		}

		timePickerDialog.showTimeList(timeList);
	}

	@Override
	public void onSelectedTime(String shopId, String time)
	{
		// Dismisses the picker, then writes the time to the row tagged with shopId.
		if (timePickerDialog != null && timePickerDialog.isShowing())
		{
			timePickerDialog.dismiss();
		}
		LogUtil.debug("onSelectedTime", "shopId:" + shopId + ",time=" + time);

		ShopOrderView shopView = (ShopOrderView) shopsLayout.findViewWithTag(shopId);
		shopView.setDeliveryTime(time);
	}

	@Override
	public void selectCoupons(String shopId, ArrayList couponList)
	{
		LogUtil.debug("", shopId + "");

		// Works on a copy so the row's own list is untouched. It removes any coupon already held
		// by another row, comparing by id: if shop B holds coupon id "c1", "c1" disappears from
		// shop A's choices. An empty result shows a toast instead of opening the list, and a null
		// or empty input does nothing.
		if (couponList != null && couponList.size() > 0)
		{
			ArrayList list = new ArrayList();
			list.addAll(couponList);
			for (int index = 0; index < shopsLayout.getChildCount(); ++index)
			{
				ShopOrderView shopView = (ShopOrderView) shopsLayout.getChildAt(index);
				if (shopView != null)
				{
					HashMap couponsMap = shopView.getCouponsMap();
					if (couponsMap != null && couponsMap.containsKey("coupons") && couponsMap.get("coupons") != null)
					{
						Coupons coupon = (Coupons) couponsMap.get("coupons");
						for (Iterator iterator = list.iterator(); iterator.hasNext();)
						{
							Coupons coupons = (Coupons) iterator.next();
							// 其他店铺已使用的优惠券不可再选
							if (!shopView.getTag().toString().equals(shopId))
							{
								if (coupon.getCouponsId().equals(coupons.getCouponsId()))
								{
									iterator.remove();
								}
							}
						}
					}
				}
			}
			if (list != null && list.size() > 0)
			{
				Intent intent = new Intent(this, CouponsListActivity.class);
				intent.putExtra("operation", "selectCoupon");
				intent.putExtra("shopId", shopId);
				intent.putParcelableArrayListExtra("list", list);
				startActivityForResult(intent, 547);
			}
			else
			{
				AppUtils.showToast(this, "优惠券正在使用中");
			}
		}
	}

}
