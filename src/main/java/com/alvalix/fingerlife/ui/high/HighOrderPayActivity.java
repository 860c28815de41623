/*
 * Runs a payment screen for one or more orders that splits the charge between an account balance
 * and at most one external channel, WxPay or Alipay. initView checks the intent extras and binds
 * the views. setOthers then sends an order-info or pay-info request, chosen by origin, and
 * onSuccess fills sumPrice, money, balance, stillPay and isBalance, sets the default selections
 * and starts a countdown. Row clicks toggle useBalance and payType, and submit turns them into
 * payItems, sometimes behind a password or phone-binding dialog, before posting them. Every
 * network reply comes back through onSuccess or onFailure, told apart by request URL, and external
 * SDK results come back through payHandler.
 */
package com.alvalix.fingerlife.ui.high;

import android.app.Dialog;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.dialog.ConfirmDialog;
import com.alvalix.fingerlife.entity.CouponInfo;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.pay3rd.alipay.AlipayRequest;
import com.alvalix.fingerlife.pay3rd.alipay.PayResult;
import com.alvalix.fingerlife.pay3rd.wxpay.SdkPayTask;
import com.alvalix.fingerlife.wxapi.WXPayEntryActivity;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.ui.breakfast.BreakfastActivity;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.HttpRequesterUtil;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HighOrderPayActivity extends BaseActivity implements
		View.OnClickListener, HttpResponse{
	/**日志tag**/
	private static String logTag = "OrderPayActivity";
	/** 返回键 **/
	private ImageButton backButton;
	/** 订单编号 **/
	String orderId;
	/** 提交按钮 **/
	Button submitButton;
	/** 右边按钮 **/
	Button rightButton;

	/** 交易编号 **/
	private TextView tradeTv;
	/** 订单总额 **/
	private TextView totalPriceTv;
	/** 指动可用金额 **/
	private TextView zdPriceTv;
	/** 还需要支付金额 **/
	private TextView stillPriceTv;
	/** 支付成功金额 **/
	private TextView alreadyPayTv;
	/** 时钟 **/
	TextView clockTv;

	/** 指动可用金额布局 **/
	private RelativeLayout balancePayLayout;
	/** 微信支付布局 **/
	private RelativeLayout wxPayLayout;
	/** 支付宝支付布局 **/
	private RelativeLayout alipayLayout;
	/** 成功支付金额布局 **/
	private RelativeLayout alreadyPayLayout;

	/** 系统时间 **/
	private String systemTime;
	/** 订单创建时间 **/
	private String createTime;
	/** 指动可用余额钩 **/
	private TextView balanceCheckTv;
	/** 支付宝钩 **/
	private TextView alipayCheckTv;
	/** 微信钩 **/
	private TextView wxCheckTv;

	/** 订单号 **/
	private String orderNum;
	/**
	 * Order total, read from the "sumPrice" key on the order-info reply and from "price" on the
	 * pay-info reply; it is the external amount whenever no balance is applied.
	 */
	private double sumPrice;
	/**
	 * Read from the "money" key; the row click handlers compare it with sumPrice, and it is shown
	 * in zdPriceTv ahead of balance.
	 */
	private double money;
	/**
	 * Balance that can go toward this order; it becomes the amount of the payWay 1 item, and the
	 * reply handlers force it to 0 when isBalance is 1 or the value is not positive.
	 */
	private double balance;

	/** 用户令牌 **/
	public static String userToken = "";

	/**
	 * Server-computed remainder after the balance; it is charged externally when the balance is
	 * applied now or was applied earlier (isBalance 1).
	 */
	private double stillPay;
	/**
	 * Countdown length, computed as createTime plus 30 minutes minus systemTime; created 10:00:00
	 * with server time 10:12:30 gives 17.5 min = 1,050,000 ms.
	 */
	private long countdownMillis = 0L;

	public String name = "";
	/**
	 * Filled by bindPhone so that the bind reply in onSuccess can write the same number into the
	 * saved UserInfo.
	 */
	public String phone = "";
	/** 是否已使用余额支付过 **/
	private int isBalance;
	/**
	 * Decides which request loads the amounts, which submit request is sent, which id goes to the
	 * payment SDKs and where the screen navigates afterwards.
	 */
	public String origin = "";
	/**
	 * A new dialog is made on each submit that needs one; its callbacks and the bind-phone reply
	 * read this field.
	 */
	ConfirmDialog payPasswordDialog = null;
	/**
	 * Rebuilt on every submit, holding CouponInfo.PayItem objects whose payWay is 1 for balance, 2
	 * for Alipay and 3 for WxPay, as set in onClick.
	 */
	ArrayList payItems = new ArrayList();
	/**
	 * Becomes true only after an order-info or pay-info reply reports success; submit refuses to
	 * build payItems while it is false, so amounts are never sent before the server has supplied
	 * them.
	 */
	private boolean orderLoaded = false;

	/** 当前选择的支付方式 **/
	private PayType payType = PayType.None;
	/** 合单预付款订单号列表 **/
	public ArrayList orderIdList = new ArrayList();

	/**
	 * Requires a non-empty orderId and a non-empty orderIdList extra; if either is missing it
	 * shows a toast, finishes and returns before any view is bound.
	 */
	@Override
	public void initView() {
		this.setContentView(R.layout.activity_high_order_pay);
		this.origin = getIntent().getStringExtra("origin");
		this.orderId = getIntent().getStringExtra("orderId");
		if (orderId == null || orderId.equals("")) {
			Utils.toastError(this, "");
			finish();
			return;
		} else {
			ArrayList<String> extraOrderIdList = getIntent().getStringArrayListExtra("orderIdList");
			if (extraOrderIdList == null || extraOrderIdList.size() <= 0) {
				Utils.toastError(this, "");
				finish();
				return;
			}
			else {
				// The list is sent whole to the order-info request, while only its first element
				// is used for the pay-info and payWithBalance requests.
				orderIdList = extraOrderIdList;
			}
		}

		this.name = getIntent().getStringExtra("name");
		this.zdPriceTv = ((TextView) findView(R.id.zd_price_tv));
		this.submitButton = ((Button) findView(R.id.submit));
		this.rightButton = ((Button) findView(R.id.right_button));
		this.zdPriceTv = ((TextView) findView(R.id.zd_price_tv));

		this.backButton = ((ImageButton) findView(R.id.ibtn_orderBack));
		this.balancePayLayout = ((RelativeLayout) findView(R.id.balance_pay_layout));// 指动支付
		this.wxPayLayout = ((RelativeLayout) findView(R.id.wx_layout));// 微信
		this.alipayLayout = ((RelativeLayout) findView(R.id.alipay_layout));// 支付宝

		this.tradeTv = ((TextView) findView(R.id.trade_tv));// 交易编号
		this.totalPriceTv = ((TextView) findView(R.id.total_price_tv));// 订单总额
		this.zdPriceTv = ((TextView) findView(R.id.zd_price_tv));//指动支付
		this.stillPriceTv = ((TextView) findView(R.id.still_price_tv));// 实际支付
		// 支付宝支付
		this.alipayCheckTv=((TextView) findView(R.id.alipay_check_tv));
		// 微信
		this.wxCheckTv=((TextView) findView(R.id.wx_check_tv));

		this.clockTv = ((TextView) findView(R.id.clock));// 时钟

		this.balanceCheckTv = ((TextView) findView(R.id.tv_01));
		// The trade number row shows the orderId extra.
		this.tradeTv.setText(this.orderId);
		
		this.alreadyPayLayout=((RelativeLayout)findView(R.id.already_pay_layout));
		this.alreadyPayTv=((TextView)findView(R.id.already_pay_tv));
		// The already-paid row stays hidden until a reply reports isBalance 1 with a positive
		// alreadyPay.
		this.alreadyPayLayout.setVisibility(View.GONE);
	}

	@Override
	public void setListener() {
		this.backButton.setOnClickListener(this);
		this.submitButton.setOnClickListener(this);// 提交按钮
		this.balancePayLayout.setOnClickListener(this);// 指动支付
		this.wxPayLayout.setOnClickListener(this);
		this.alipayLayout.setOnClickListener(this);// 支付宝支付
	}

	/**
	 * With no user id it stops after a toast and sends no request, so orderLoaded stays false and
	 * submit will refuse.
	 */
	@Override
	public void setOthers() {
		this.userToken = Utils.getUserId(this);
		if (this.userToken == null || this.userToken.equals("")) {
			Utils.toastError(this,"");
			return;
		}
		
		// useBalance starts as true, so the first load sends the flag 1; both detail-screen
		// origins load the whole id list, and any other origin loads pay info for the first id.
		if (origin != null && origin.equals("HighOrderDetailActivity")) {
			requestOrderInfo(orderIdList, userToken, useBalance ? 1 : 0);
		} 
		else if(origin != null && origin.equals("BreakfastOrderDetailActivity")) {
			requestOrderInfo(orderIdList, userToken, useBalance ? 1 : 0);
		}
		else {
			if (orderIdList != null && orderIdList.size() > 0) {
				requestPayInfo((String)orderIdList.get(0),  Utils.getUserId(this), useBalance ? 1 : 0);
			}
		}
	}

	/**
	 * Coming from HighOrderDetailActivity, it brings HighGradeParentActivity back with the
	 * "order-list" extra and clears the activities above it; for every other origin it only
	 * finishes.
	 */
	public void goBack() {
		if (origin != null && origin.equals("HighOrderDetailActivity")) {
			Intent intent = new Intent(this, HighGradeParentActivity.class);
			intent.putExtra("checkedActivityExtra", "order-list");
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
		}
		else if (origin != null && origin.equals("BreakfastOrderDetailActivity")) {
			finish();
		}
		else {
			finish();
		}
	}

	/** 支付方式：无（仅余额）、微信、支付宝 **/
	public enum PayType {
		/**
		 * None means no external channel; when it is combined with useBalance, a successful submit
		 * reply is treated as a completed balance-only payment.
		 */
		None, WxPay, Alipay
	}

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	/** 手机硬件按键监听 */
	@Override
	public boolean onKeyDown(final int keyCode, KeyEvent event) {
		// goBack runs on the key-down event, and the event is still passed on to super afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				goBack();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.submit: // 提交按钮
			// Submit needs the balance or a channel; otherwise it only shows a fixed message.
			if (!useBalance && payType == PayType.None) {
				Utils.toastError(this, "\u8bf7\u81f3\u5c11\u9009\u62e9\u4e00\u79cd\u652f\u4ed8\u65b9\u5f0f");
			} else {
				payItems.clear();
				// Without loaded amounts, balance, stillPay and sumPrice would still be zero, so
				// no payItems are sent.
				if (!orderLoaded) {
					Utils.toastError(this,"");
					break;
				}

				// The balance item goes first; for example, with balance 30 and sumPrice 100 it
				// adds payWay 1, amount 30.
				if (useBalance && balance > 0.0) {
					CouponInfo couponInfo = new CouponInfo();
					CouponInfo.PayItem payItem = couponInfo.new PayItem();
					payItem.payWay = 1;
					payItem.amount = balance;
					payItems.add(payItem);
				}
				// A channel item is added when a remainder is left or the balance is off. With
				// sumPrice 100, balance 30 and stillPay 70 and the balance on, the item is 70;
				// with the balance off it is 100. An earlier balance payment (isBalance 1) also
				// selects stillPay.
				if ((stillPay > 0.0) || !useBalance) {
					switch (payType) {
					case WxPay:
						CouponInfo wx = new CouponInfo();
						CouponInfo.PayItem wxPayItem = wx.new PayItem();
						wxPayItem.payWay = 3;
						wxPayItem.amount = (useBalance && balance > 0.0) || isBalance == 1 ? stillPay
								: sumPrice;
						payItems.add(wxPayItem);
						break;
					case Alipay:
						CouponInfo alipay = new CouponInfo();
						CouponInfo.PayItem alipayItem = alipay.new PayItem();
						alipayItem.payWay = 2;
						alipayItem.amount = (useBalance && balance > 0.0) || isBalance == 1 ? stillPay
								: sumPrice;
						payItems.add(alipayItem);
						break;
					}
				} else {
					// The balance covers everything here, so payType is reset to None; the submit
					// reply then takes the balance-success branch instead of starting an SDK.
					payType = PayType.None;
				}
				// With no balance item there is no password to ask for, so the request goes out
				// with an empty password: submitOrderPay with orderId for the two detail origins,
				// payWithBalance with the first list id otherwise.
				if (!useBalance || !(balance > 0.0)) {
					if(origin != null && origin.equals("HighOrderDetailActivity")) {
						submitOrderPay(orderId, Utils.getUserId(this), "", payItems);
					}
					else if(origin != null && origin.equals("BreakfastOrderDetailActivity")) {
						submitOrderPay(orderId, Utils.getUserId(this), "", payItems);
					}
					else {
						if (orderIdList != null && orderIdList.size() > 0) {
							payWithBalance((String)orderIdList.get(0), Utils.getUserId(this), "", payItems);
						}
					}
				} else {
					// The balance is being spent, so one of three dialogs is shown, chosen by
					// whether the saved user has a phone and whether a pay password is set.
					UserInfo userInfo = Utils.getUserLogin(this);
					if (payPasswordDialog != null) {
						payPasswordDialog = null;
					}
					payPasswordDialog = new ConfirmDialog(this);
					if ((userInfo.getUserPhone() != null)
							&& !userInfo.getUserPhone().trim().equals("")
							&& userInfo.isHasPaypwd()) //已绑定手机号并设置了支付密码，输入支付密码后支付
					{
						// Phone and password both exist: once checkPayPswd accepts the entry, the
						// same origin-dependent request is sent with the dialog's password.
						payPasswordDialog.showPasswordDialog(
								new ConfirmDialog.CustomDialogEventListener() {
	
									public void confirm(EditText phoneEt,
											EditText verfyCodeEt, EditText passwordEt) {
										if (payPasswordDialog
												.checkPayPswd(passwordEt)) {
	
											if (origin != null && origin.equals("HighOrderDetailActivity")) {
												submitOrderPay(
														orderId,
														Utils.getUserId(HighOrderPayActivity.this),
														payPasswordDialog.getPassword(),
														payItems);
											} else if(origin != null && origin.equals("BreakfastOrderDetailActivity")) {
												submitOrderPay(
														orderId,
														Utils.getUserId(HighOrderPayActivity.this),
														payPasswordDialog.getPassword(),
														payItems);
											}
											else {
												if (orderIdList != null && orderIdList.size() > 0) {
													payWithBalance(
															(String)orderIdList.get(0),
															Utils.getUserId(HighOrderPayActivity.this),
															payPasswordDialog.getPassword(),
															payItems);
												}
											}
										}
									}
	
									public void cancel() {
										payPasswordDialog.dismiss();
									}
								}, "", "");
					} else if ((userInfo.getUserPhone() != null)
							&& !userInfo.getUserPhone().trim().equals("")
							&& !userInfo.isHasPaypwd()) //已绑定手机号，但未设置支付密码
					{
						// Phone bound but no pay password: confirm only requests a verification
						// code, so this dialog never sends a payment.
						payPasswordDialog.showVerifyCodeDialog(
								new ConfirmDialog.CustomDialogEventListener() {
	
									public void confirm(EditText phoneEt,
											EditText verfyCodeEt, EditText passwordEt) {
										if (payPasswordDialog.checkPhone(phoneEt)) {
	
											sendVerifyCode(phoneEt.getText()
													.toString().trim(),
													Utils.getUserId(HighOrderPayActivity.this));
										}
									}
	
									public void cancel() {
										payPasswordDialog.dismiss();
	
									}
								}, "", "");
					} else  //未绑定手机号，绑定手机并设置支付密码
					{
						// No phone: once the phone and password checks pass, bindPhone is sent. A
						// successful bind updates the saved UserInfo but does not resubmit, so the
						// user has to press submit again.
						payPasswordDialog.showPasswordDialog(
								new ConfirmDialog.CustomDialogEventListener() {
									public void confirm(EditText phoneEt,
											EditText verfyCodeEt, EditText passwordEt) {
										if (payPasswordDialog.checkPhone(phoneEt)) {
											if (payPasswordDialog
													.checkPassword(passwordEt
															.getText()
															.toString().trim())) {
												bindPhone(phoneEt
														.getText().toString()
														.trim(), passwordEt
														.getText().toString()
														.trim(), verfyCodeEt
														.getText().toString()
														.trim());
											}
										}
									}
	
									public void cancel() {
										payPasswordDialog.dismiss();
									}
								}, "", "");
					}
				}
			}
			break;
		case R.id.ibtn_orderBack:
			goBack();
			break;
		// Toggles the balance. Turning it on while money exceeds sumPrice clears the channel
		// selection; afterwards the remainder label shows stillPay when the balance is on and
		// sumPrice when it is off.
		case R.id.balance_pay_layout:// 指动可用金额布局
			if (useBalance) {
				useBalance = !useBalance;
				this.balanceCheckTv
						.setBackgroundResource(R.drawable.takeout_orderpay_unchecked_btn);
			} else {
				if (money > sumPrice) {
					setPayType(PayType.None);
				}
				useBalance = !useBalance ? true : false;
				this.balanceCheckTv
						.setBackgroundResource(R.drawable.takeout_orderpay_checked_btn);
			}
			this.stillPriceTv.setText(Utils.getFormatMoney(useBalance ? stillPay : sumPrice)
					+ "");
			break;
		// Choosing WxPay while the balance is on and money exceeds sumPrice turns the balance off.
		// The label then shows stillPay after an earlier balance payment, otherwise sumPrice minus
		// balance, e.g. 100 − 30 = 70, or plain sumPrice.
		case R.id.wx_layout:// 微信支付按钮
			if (useBalance && (money > sumPrice)) {
				useBalance = !useBalance ? true : false;
				this.balanceCheckTv
						.setBackgroundResource(R.drawable.takeout_orderpay_unchecked_btn);
			}
			setPayType(PayType.WxPay);
			if (this.isBalance == 1) {
				this.stillPriceTv.setText(Utils.getFormatMoney(stillPay) + "");
			} else {
				this.stillPriceTv.setText(Utils.getFormatMoney(useBalance ? (sumPrice-balance):sumPrice)
						+ "");
			}
			break;

		// Same rules as the WxPay row, but it selects Alipay.
		case R.id.alipay_layout:// 支付宝布局
			if (useBalance && (money > sumPrice)) {
				useBalance = !useBalance ? true : false;
				this.balanceCheckTv
						.setBackgroundResource(R.drawable.takeout_orderpay_unchecked_btn);
			}
			setPayType(PayType.Alipay);
			if (this.isBalance == 1) {
				this.stillPriceTv.setText(Utils.getFormatMoney(stillPay) + "");
			} else {
				this.stillPriceTv.setText(Utils.getFormatMoney(useBalance ? (sumPrice-balance):sumPrice)
						+ "");
			}
			break;
	
		}
	}

	 /**获取验证码**/  
	 final void sendVerifyCode(String phone, String token)   
	 {   
		// Posts the mobile number and userId; the reply is handled in onSuccess, and any exception
		// while building or sending is only printed.
		try {
			ZApplication.useHttp(this, verifyCodeParams(phone, token), 
				    "https://api.shop.example/takeout/register/1106",   
				    new HttpResponseHandler("https://api.shop.example/takeout/register/1106", this, this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	 }

	/**
	 * 查询订单信息
	 * @param orderIdList 订单号列表
	 * @param userToken
	 * @param isBalance 是否使用余额
	 */
	public void requestOrderInfo(ArrayList orderIdList, String userToken, int isBalance) {
		// Posts userId, the balance flag and every order id; the loading dialog is shown after the
		// call and hidden by whichever of onSuccess or onFailure runs.
		try {
			ZApplication.useHttp(this, orderInfoParams(userToken, isBalance, orderIdList),
					"https://api.shop.example/takeout/zTheOrder/3304", new HttpResponseHandler(
							"https://api.shop.example/takeout/zTheOrder/3304", this, this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		showLoading();
	}
	
	/**
	 * 查询支付信息
	 * @param orderNum  订单号
	 * @param userToken
	 * @param isBalance 是否使用余额
	 */
	public void requestPayInfo(String orderNum, String userToken, int isBalance) {
		// Queries a single order through the HttpRequesterUtil helper; its reply branch reads the
		// total from "price" rather than "sumPrice".
		try {
			ZApplication.useHttp(this, HttpRequesterUtil.requestUserpayParams_QDDDZFXX(orderNum, userToken, isBalance),
					"https://api.shop.example/takeout/userPay/1401", new HttpResponseHandler(
							"https://api.shop.example/takeout/userPay/1401", this, this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		showLoading();
	}

	 
   /**上传支付密码**/  
	private void requestPayPassword(String payPassword) {
		// Sends the user id, an empty old password and the new pay password; a "1200" reply marks
		// hasPaypwd in the saved user info.
		showLoading();

		try {
			ZApplication.useHttp(this, updateUserInfoParams(Utils.getUserId(this), "", payPassword),
					 "https://api.shop.example/takeout/userInfo/1225",     //更改个人信息
					new HttpResponseHandler("https://api.shop.example/takeout/userInfo/1225", this, this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
   
	/**绑定手机**/   
	private void bindPhone(String phone, String password, String smsCode)   
    {
   		// The phone is kept in a field first so that the reply handler can store it once the bind
   		// succeeds.
   		showLoading();
   		try {
			String passwordstr = password;
			this.phone = phone;
			
			ZApplication.useHttp(this, bindPhoneParams( Utils.getUserId(this),phone, passwordstr, smsCode),
					 "https://api.shop.example/takeout/register/1112",     //绑定手机
					new HttpResponseHandler("https://api.shop.example/takeout/register/1112", this, this));   
   		} catch (Exception e) {
			e.printStackTrace();
		}       
    } 
   
	/**
	 * 提交合单支付信息
	 * @param orderNum  合单号
	 * @param userToken
	 * @param password   指动余额支付密码
	 * @param couponItemArray   支付方式及支付金额
	 */
	public void submitOrderPay(String orderNum, String userToken, String password, ArrayList couponItemArray) {
		// Sends the order number under "orderNum" together with the JSON pay items; its reply
		// shares a branch with payWithBalance.
		try {
			ZApplication.useHttp(this, orderPayParams(orderNum, userToken, password, couponItemArray),
					"https://api.shop.example/takeout/zTheOrder/3305", new HttpResponseHandler(
							"https://api.shop.example/takeout/zTheOrder/3305", this, this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		showLoading();
	}
	
	/**
	 * 选择指动余额支付
	 * @param orderNum
	 * @param userToken
	 * @param password
	 * @param couponItemArray
	 */
		public void payWithBalance(String orderNum, String userToken, String password, ArrayList couponItemArray)
	{
		// Same payload as submitOrderPay, except that the id goes under the "orderId" key.
		try {
			ZApplication.useHttp(this, balancePayParams(orderNum, userToken, password, couponItemArray),
					"https://api.shop.example/takeout/userPay/1402", new HttpResponseHandler(
							"https://api.shop.example/takeout/userPay/1402", this, this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		showLoading();
	}
	
	/**
	 * 取消订单
	 * @param orderNum
	 * @param userToken
	 */
	public void cancelOrder(String orderNum, String userToken) {
		// Its reply always navigates to the order list, whatever the result.
		try {
			ZApplication.useHttp(this, cancelOrderParams(orderNum, userToken),
					"https://api.shop.example/takeout/userPay/1404", new HttpResponseHandler(
							"https://api.shop.example/takeout/userPay/1404", this, this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 指动钱包支付
	 * @param orderNum
	 * @param userToken
	 */
	public void confirmOrderPay(String orderNum, String userToken) {
		// Called by the countdown's onFinish; its reply navigates away whether or not the result
		// is "1400".
		try {
			ZApplication.useHttp(this, confirmOrderPayParams(orderNum, userToken),
					"https://api.shop.example/takeout/zTheOrder/3306", new HttpResponseHandler(
							"https://api.shop.example/takeout/zTheOrder/3306", this, this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * Every request body is one JSON object placed under the "data" parameter.
	 */
	private static RequestParams dataParams(JSONObject data) {
		RequestParams params = new RequestParams();
		params.put("data", data);
		return params;
	}

	/**
	 * Each element is cast to PayItem; e.g. a balance item plus a WxPay item gives [{payWay:1,
	 * amount:30}, {payWay:3, amount:70}], and an empty list gives [].
	 */
	private static JSONArray payItemsJson(ArrayList couponItemArray) throws JSONException {
		JSONArray array = new JSONArray();
		for (Object item : couponItemArray) {
			CouponInfo.PayItem payItem = (CouponInfo.PayItem) item;
			JSONObject obj = new JSONObject();
			obj.put("payWay", payItem.payWay);
			obj.put("amount", payItem.amount);
			array.put(obj);
		}
		return array;
	}

	private static RequestParams verifyCodeParams(String phone, String token) throws JSONException {
		JSONObject data = new JSONObject();
		data.put("mobile", phone);
		data.put("userId", token);
		return dataParams(data);
	}

	private static RequestParams orderInfoParams(String userToken, int isBalance, ArrayList orderIdList) throws JSONException {
		JSONObject data = new JSONObject();
		data.put("userId", userToken);
		data.put("isBalance", isBalance);
		// The JSONArray constructor copies the ids from the list in their list order.
		data.put("orderIdList", new JSONArray(orderIdList));
		return dataParams(data);
	}

	private static RequestParams updateUserInfoParams(String userId, String oldPassword, String payPassword) throws JSONException {
		JSONObject data = new JSONObject();
		data.put("userId", userId);
		data.put("oldPayPassword", oldPassword);
		data.put("payPassword", payPassword);
		return dataParams(data);
	}

	private static RequestParams bindPhoneParams(String userId, String phone, String password, String smsCode) throws JSONException {
		JSONObject data = new JSONObject();
		data.put("userId", userId);
		data.put("mobile", phone);
		data.put("payPassword", password);
		data.put("code", smsCode);
		return dataParams(data);
	}

	private static RequestParams orderPayParams(String orderNum, String userToken, String password, ArrayList couponItemArray) throws JSONException {
		JSONObject data = new JSONObject();
		data.put("orderNum", orderNum);
		data.put("userId", userToken);
		data.put("payPassword", password);
		data.put("payItems", payItemsJson(couponItemArray));
		return dataParams(data);
	}

	private static RequestParams balancePayParams(String orderNum, String userToken, String password, ArrayList couponItemArray) throws JSONException {
		JSONObject data = new JSONObject();
		data.put("orderId", orderNum);
		data.put("userId", userToken);
		data.put("payPassword", password);
		data.put("payItems", payItemsJson(couponItemArray));
		return dataParams(data);
	}

	private static RequestParams cancelOrderParams(String orderNum, String userToken) throws JSONException {
		JSONObject data = new JSONObject();
		data.put("orderId", orderNum);
		data.put("userId", userToken);
		return dataParams(data);
	}

	private static RequestParams confirmOrderPayParams(String orderNum, String userToken) throws JSONException {
		JSONObject data = new JSONObject();
		data.put("orderNum", orderNum);
		data.put("userId", userToken);
		return dataParams(data);
	}

	private Dialog loadingDialog = null;

	/**
	 * Each call replaces the reference, and hideLoading dismisses the dialog held in it at that
	 * moment.
	 */
	public void showLoading() {
		loadingDialog = Utils.showWaitDialog(this);
	}

	void hideLoading() {
		Utils.dismissWaitDialog(loadingDialog);
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable error, String url) {
		// Only a failed order-info request clears orderLoaded; other failures just hide the
		// loading dialog.
		hideLoading();
	
		if (url.equals("https://api.shop.example/takeout/zTheOrder/3304")) {
			this.orderLoaded = false;
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, 
			JSONObject response, int requestCode, String url) {
		// Replies are routed by comparing the URL against each request address, and "result"
		// carries a string status code.
		hideLoading();
		LLog.i(logTag, "response==>" + response.toString() + ",result=====>" + requestCode
				+ ",action=====>" + url);
		
		// Order-info reply, where "3300" means success.
		if (url.equals("https://api.shop.example/takeout/zTheOrder/3304")) {
			if (response.optString("result").equals("3300"))
			{
				this.orderLoaded = true;
				this.orderNum = response.optString("orderNum");
				// Cancelling first means a reload, such as the one after result "1407", never
				// leaves two timers running.
				if (countDownTimer != null) {
					countDownTimer.cancel();
				}
				this.sumPrice = response.optDouble("sumPrice");
				this.money = response.optDouble("money");
				this.balance = response.optDouble("balance");
				isBalance = 0;  //是否处理过
				isBalance = response.optInt("isBalance");
				// optInt returns 0 when the key is missing, and negative values are clamped to 0,
				// so only 1 triggers the already-paid path.
				if (isBalance <= 0) { 
					isBalance = 0;  //未处理过定金或余额支付
				}

				// The balance was spent earlier, so its row is hidden and balance is zeroed, which
				// makes the check below turn useBalance off.
				if(isBalance == 1)  //已使用余额支付过
				{
					balance = 0;// 如果已支付余额，不可再用指动余额优惠，不论指动账户是否有余额
					balancePayLayout.setVisibility(View.GONE);// 已经支付余额
					double alreadyPay = response.optDouble("alreadyPay");
					if(alreadyPay>0)
					{
		
						alreadyPayLayout.setVisibility(View.VISIBLE);// 已经支付金额设置可见
						alreadyPayTv.setText(alreadyPay + "");//已支付金额
					}

				}
				// A positive balance checks the balance row; otherwise the row is unchecked and
				// disabled so it cannot be toggled.
				if (this.balance > 0) { 
					this.useBalance = true;// 使用指动余额
					this.balanceCheckTv.setBackgroundResource(R.drawable.takeout_orderpay_checked_btn);
				}
				else {
					this.balance = 0;
					this.useBalance = false;// 不使用指动余额
					this.balanceCheckTv.setBackgroundResource(R.drawable.takeout_orderpay_unchecked_btn);
					this.balancePayLayout.setEnabled(false);
				}

				//如果余额大于订单金额，直接走余额支付
				if(balance<sumPrice)//余额不够
					setPayType(PayType.WxPay); //默认选中微信支付
				else
					setPayType(PayType.None);
				// Read after the default channel is chosen just above (WxPay when balance <
				// sumPrice, otherwise None). optDouble returns NaN if the key is missing.
				this.stillPay = response.optDouble("stillPay");  //还需要付款，余额支付后剩余部分
				
				// Only the first order's createTime and systemTime feed the countdown.
				JSONArray orderListJsonArray = response.optJSONArray("orderList");
				if (orderListJsonArray != null && orderListJsonArray.length() > 0)
				{
					JSONObject orderObj = orderListJsonArray.optJSONObject(0);
					this.createTime = orderObj.optString("createTime");//订单创建时间
					this.systemTime = orderObj.optString("systemTime");//系统时间
				}
				
				this.countdownMillis = (Utils.getMilliseconds(createTime) + 30*60*1000-Utils.getMilliseconds(systemTime));//计算倒计时时间
				
				
				this.totalPriceTv.setText(Utils.getFormatMoney(sumPrice) + "");
				// The balance row text puts the formatted money and balance one after the other.
				this.zdPriceTv.setText(Utils.getFormatMoney(money) + "" + Utils.getFormatMoney(balance) + "");
				this.stillPriceTv.setText(Utils.getFormatMoney(stillPay) + "");
				
				//启动倒计时
				countDownTimer = new CountDownTimer(this.countdownMillis, 1000)
				{
					public void onTick(long millisUntilFinished) 
					{
						// For example, 1,050,000 ms gives 1050 s, i.e. 17 min 30 s, shown as
						// "17:30".
						long totalSec = millisUntilFinished / 1000L;
						long minutes = totalSec / 60L; //分钟
						long seconds = totalSec % 60L; //秒
						clockTv.setText(String.format("%02d:%02d", minutes, seconds));
					}
	 
					// On expiry the channel is cleared and confirmOrderPay is sent, and its reply
					// leaves the screen.
					public void onFinish() 
					{
						clockTv.setText("00:00");
						payType = PayType.None;
						confirmOrderPay(orderNum, userToken);
					}
				}.start();
			}
			else {
				// A failed status keeps submit blocked and shows the server's "error" text.
				this.orderLoaded = false;
				Utils.toastError(this, response.optString("error"));
			}
			
		}
		else if (url.equals("https://api.shop.example/takeout/userPay/1401")) {
			
			// Pay-info reply, where "1400" means success; it mirrors the order-info branch except
			// that the total is read from "price".
			if (response.optString("result").equals("1400"))
			{
				this.orderLoaded = true;
				this.orderNum = response.optString("orderNum");
				if (countDownTimer != null) {
					countDownTimer.cancel();
				}
				this.sumPrice = response.optDouble("price");
				this.money = response.optDouble("money");
				this.balance = response.optDouble("balance");
				isBalance = 0;  //是否处理过
				isBalance = response.optInt("isBalance");
				if (isBalance <= 0) { 
					isBalance = 0;  //未处理过定金或余额支付
				}

				if(isBalance == 1)  //已使用余额支付过
				{
					balance = 0;// 如果已支付余额，不可再用指动余额优惠，不论指动账户是否有余额
					balancePayLayout.setVisibility(View.GONE);// 已经支付余额
					double alreadyPay = response.optDouble("alreadyPay");
					if(alreadyPay>0)
					{
		
						alreadyPayLayout.setVisibility(View.VISIBLE);// 已经支付金额设置可见
						alreadyPayTv.setText(alreadyPay + "");//已支付金额
					}

				}
				if (this.balance > 0) { 
					this.useBalance = true;// 使用指动余额
					this.balanceCheckTv.setBackgroundResource(R.drawable.takeout_orderpay_checked_btn);
				}
				else {
					this.balance = 0;
					this.useBalance = false;// 不使用指动余额
					this.balanceCheckTv.setBackgroundResource(R.drawable.takeout_orderpay_unchecked_btn);
					this.balancePayLayout.setEnabled(false);
				}

				//如果余额大于订单金额，直接走余额支付
				if(balance<sumPrice)//余额不够
					setPayType(PayType.WxPay); //默认选中微信支付
				else
					setPayType(PayType.None);
				this.stillPay = response.optDouble("stillPay");  //还需要付款，余额支付后剩余部分
				
				JSONArray orderListJsonArray = response.optJSONArray("orderList");
				if (orderListJsonArray != null && orderListJsonArray.length() > 0)
				{
					JSONObject orderObj = orderListJsonArray.optJSONObject(0);
					this.createTime = orderObj.optString("createTime");//订单创建时间
					this.systemTime = orderObj.optString("systemTime");//系统时间
				}
				
				this.countdownMillis = (Utils.getMilliseconds(createTime) + 30*60*1000-Utils.getMilliseconds(systemTime));//计算倒计时时间
				
				
				this.totalPriceTv.setText(Utils.getFormatMoney(sumPrice) + "");
				this.zdPriceTv.setText(Utils.getFormatMoney(money) + "" + Utils.getFormatMoney(balance) + "");
				this.stillPriceTv.setText(Utils.getFormatMoney(stillPay) + "");
				
				//启动倒计时
				countDownTimer = new CountDownTimer(this.countdownMillis, 1000)
				{
					public void onTick(long millisUntilFinished) 
					{
						long totalSec = millisUntilFinished / 1000L;
						long minutes = totalSec / 60L; //分钟
						long seconds = totalSec % 60L; //秒
						clockTv.setText(String.format("%02d:%02d", minutes, seconds));
					}
	 
					public void onFinish() 
					{
						clockTv.setText("00:00");
						payType = PayType.None;
						confirmOrderPay(orderNum, userToken);
					}
				}.start();
			}
			else {
				this.orderLoaded = false;
				Utils.toastError(this, response.optString("error"));
			}
			
		}
		
		else if (url.equals("https://api.shop.example/takeout/zTheOrder/3305")
				|| url.equals("https://api.shop.example/takeout/userPay/1402")) {
			
			// Submit replies from both submitOrderPay and payWithBalance land here, and "1400"
			// means the server accepted payItems.
			String result = response.optString("result");
			
			if (result.equals("1400")) 
			{
				switch (payType)
				{
				// The SDK charge uses orderId whenever origin is non-empty, and the first list id
				// only when origin is null or empty; the amount follows the same stillPay/sumPrice
				// rule as submit.
				case WxPay:
					String wxPayNo = this.orderId;
					if (origin != null && !origin.equals("")) {
						wxPayNo = this.orderId;
					}
					else {
						if (orderIdList != null && orderIdList.size() > 0) {
							wxPayNo = (String)orderIdList.get(0);
						}
					}
					if(isBalance == 1)   //已使用余额支付过
					{
						// The SDK result comes back to payHandler as a WX_PAY_RESULT message.
						SdkPayTask wxPayTask = new SdkPayTask(payHandler, this, "", 
								wxPayNo, this.stillPay);
						wxPayTask.pay();
					}
					else
					{
						SdkPayTask wxPayTask = new SdkPayTask(payHandler, this, "", 
								wxPayNo, useBalance && balance > 0 ? stillPay : sumPrice);
						wxPayTask.pay();
					}
					
					break;
				// The amount is formatted with two decimals, so 70 is sent as "70.00".
				case Alipay:
					String alipayNo = this.orderId;
					if (origin != null && !origin.equals("")) {
						alipayNo = this.orderId;
					}
					else {
						if (orderIdList != null && orderIdList.size() > 0) {
							alipayNo = (String)orderIdList.get(0);
						}
					}
					if(this.isBalance == 1)  //已使用余额支付过
					{
						AlipayRequest aliPayTask = new AlipayRequest(payHandler, this, true);
						DecimalFormat df = new DecimalFormat("0.00");
						aliPayTask.pay(alipayNo, "", "null",
								df.format(this.stillPay));
					}
					else
					{
						AlipayRequest aliPayTask = new AlipayRequest(payHandler, this, true);
						DecimalFormat df = new DecimalFormat("0.00");
						aliPayTask.pay(alipayNo, "", "null",
								df.format(useBalance && balance > 0 ? stillPay : sumPrice));
					}
					
					break;
				// No channel is selected, so the balance paid it all: show a fixed message and
				// leave for the screen that fits the origin.
				case None:
					if(origin != null && origin.equals("BreakfastOrderDetailActivity")) {
						Utils.toastError(this, "\u6307\u52a8\u4f59\u989d\u652f\u4ed8\u6210\u529f");
						Intent intent = new Intent(this, BreakfastActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
						finish();
					}
					else {
						Utils.toastError(this, "\u6307\u52a8\u4f59\u989d\u652f\u4ed8\u6210\u529f");
						Intent intent = new Intent(this, HighGradeParentActivity.class);
						intent.putExtra("checkedActivityExtra", "order-list");
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
						finish();
					}
					break;
				}
			}
			else if (result.equals("1401")) {
				Utils.toastError(this, "");
			}
			else if (result.equals("1402")){
				Utils.toastError(this, "");
			}
			else if (result.equals("1403")){
				Utils.toastError(this, "");
			}
			else if (result.equals("1405")){
				Utils.toastError(this, "");
			}
			else if (result.equals("1407")){
				// Reloads the amounts using the current balance flag; the reload cancels the old
				// countdown and starts a new one.
				requestOrderInfo(orderIdList, userToken, useBalance ? 1 : 0);
				Utils.toastError(this, response.optString("error"));
			}
			else if (result.equals("1408")){
				// The screen finishes with result code -1 (RESULT_OK) and sends the orderId back.
				Utils.toastError(this, response.optString("error"));
				Intent intent = new Intent();
				intent.putExtra("orderId", this.orderId);
				setResult(-1, intent);
				finish();
			}
		}
		else if (url.equals("https://api.shop.example/takeout/zTheOrder/3306")) {
			
			// A failed result shows the error first; either way the screen navigates away below.
			boolean paid = response.optString("result").equals("1400");
				
			if (!paid) {
				Utils.toastError(this, response.optString("error"));
			}
			if(origin != null && origin.equals("BreakfastOrderDetailActivity")) {
				if (paid) {
					Utils.toastError(this, "\u6307\u52a8\u4f59\u989d\u652f\u4ed8\u6210\u529f");
				}
				Intent intent = new Intent(this, BreakfastActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
			}
			else {
				Intent intent = new Intent(this, HighGradeParentActivity.class);
				intent.putExtra("checkedActivityExtra", "order-list");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
			}
			
		}
		else if (url.equals("https://api.shop.example/takeout/userPay/1404")) {
			
			response.optString("result").equals("1400");
				
			// Goes to the order list whatever result came back.
			Intent intent = new Intent(this, HighGradeParentActivity.class);
			intent.putExtra("checkedActivityExtra", "order-list");
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
			
		}
		else if(url.equals("https://api.shop.example/takeout/userInfo/1225"))  //设置支付密码
		{
			// On "1200" the saved user is marked as having a pay password, so the next submit
			// opens the password-entry dialog.
			String result = response.optString("result");
			if (result.equals("1200")) //成功    
			{
				UserInfo userInfo = Utils.getUserLogin(this);
				userInfo.setHasPaypwd(true);
				Utils.saveUserLogin(userInfo, this);
				Utils.toastError(this, "\u652f\u4ed8\u5bc6\u7801\u8bbe\u7f6e\u6210\u529f\uff0c\u53ef\u4ee5\u7ee7\u7eed\u652f\u4ed8");
				
			}
			else if (result.equals("1202"))
			{
				Utils.toastError(this, "");
			}
			else
			{
				Utils.toastError(this, "");
			}
		}
		
		else if (url.equals("https://api.shop.example/takeout/register/1106"))
		{
							
			// "1100" means the code was sent; any other result shows the server's reason.
			if (response.optString("result").equals("1100")) //发送成功
			{
				Utils.toastError(this, "\u9a8c\u8bc1\u7801\u5df2\u53d1\u9001\uff0c\u8bf7\u6ce8\u610f\u67e5\u6536");
			}
			else
			{
				Utils.toastError(this, ""+response.optString("error"));   //失败原因
			}
			
		} 
		else if (url.equals("https://api.shop.example/takeout/register/1112")) //绑定手机号
		{
			// A successful bind closes the dialog and saves the phone and password flag, so the
			// next submit takes the password-entry branch.
			if (response.optString("result").equals("1100")) 
			{

				if (payPasswordDialog != null && payPasswordDialog.isShowing()) {
					payPasswordDialog.dismiss();
				}
				Utils.toastError(this, "\u624b\u673a\u53f7\u7801\u5df2\u7ed1\u5b9a\uff0c\u652f\u4ed8\u5bc6\u7801\u8bbe\u7f6e\u6210\u529f");
				
				UserInfo userInfo = Utils.getUserLogin(this);
				userInfo.setUserPhone(this.phone);
				userInfo.setHasPaypwd(true);
				Utils.saveUserLogin(userInfo, this);  //保存个人信息
				
			}
			else
			{
				Utils.toastError(this, response.optString("error"));   //失败原因
			}
		
		} 
	}
	
	

	@Override
	public void dataError(int requestCode, JSONObject response) {
		// Only logs the reply, with no change to the screen.
		LLog.e(logTag, "dataError reslut=" + requestCode + ",response=" + response.toString());
		
	}

	/**
	 * Created with the no-argument constructor, so it posts to the looper of the thread that
	 * builds the activity; SdkPayTask and AlipayRequest report here.
	 */
	private Handler payHandler = new Handler() {
		public void handleMessage(Message msg) {
			String statusInfo = null;
			int tipInfoId = -1;
			switch (msg.what) {
			// Only WX_PAY_SUCCESS is handled; any other arg1 value does nothing.
			case WXPayEntryActivity.WX_PAY_RESULT:
				switch (msg.arg1) {
					case WXPayEntryActivity.WX_PAY_SUCCESS:
						hideLoading();
						tipInfoId = R.string.wx_paySuccess;
						if(origin != null && origin.equals("BreakfastOrderDetailActivity")) {
							Utils.toastError(HighOrderPayActivity.this, getResources().getString(tipInfoId));
							Intent intent = new Intent(HighOrderPayActivity.this, BreakfastActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivity(intent);
							finish();
						}
						else {
							Utils.toastError(HighOrderPayActivity.this, getResources().getString(tipInfoId));
							Intent intent = new Intent(HighOrderPayActivity.this, HighGradeParentActivity.class);
							intent.putExtra("checkedActivityExtra", "order-list");
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivity(intent);
							finish();
						}
						break;
				}
				break;
			case AlipayRequest.ALIPAY_RESULT:
		
				// The result string is parsed by PayResult, and a null obj is ignored.
				if (msg.obj != null) {
					
		            PayResult payResult = new PayResult((String) msg.obj);
		 
		            String resultStatus = payResult.getResultStatus();
		            
		            // 判断resultStatus 为“9000”则代表支付成功
		            if (TextUtils.equals(resultStatus, "9000")) {
		                if(origin != null && origin.equals("BreakfastOrderDetailActivity")) {
							Intent intent = new Intent(HighOrderPayActivity.this, BreakfastActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivity(intent);
							finish();
						}
						else {
							Intent intent = new Intent(HighOrderPayActivity.this, HighGradeParentActivity.class);
							intent.putExtra("checkedActivityExtra", "order-list");
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivity(intent);
							finish();
						}
		            } 
		            else {
		                // “8000”代表支付结果还在等待确认
		                if (TextUtils.equals(resultStatus, "8000")) {
		                    statusInfo = getResources().getString(R.string.alipay_payProcessing);
		                    Utils.toastError(HighOrderPayActivity.this, statusInfo);
		                }
		                else {// 其他值判断为支付失败，包括用户主动取消支付
		                	
		                    statusInfo = getResources().getString(R.string.alipay_payFailure);
		                    Utils.toastError(HighOrderPayActivity.this, statusInfo);
		                }
		            }
				}
				break;
			}
			// The message is still passed to the base Handler after the switch.
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Holds at most one timer; every successful load cancels and replaces it, and onDestroy clears
	 * it.
	 */
	private CountDownTimer countDownTimer;
	
	/**
	 * Starts as true, so setOthers sends the balance flag 1; each successful load sets it again
	 * from balance.
	 */
	boolean useBalance = true;

	@Override
	protected void onDestroy() {
		// Cancelling stops onFinish from sending confirmOrderPay after the screen is gone.
		super.onDestroy();
		if (countDownTimer != null)
		{
			countDownTimer.cancel();
			countDownTimer = null;
		}
	}
	
	/**
	 * Both checkmarks are cleared first, so only the chosen one is checked and None leaves both
	 * unchecked.
	 */
	public void setPayType(PayType payType) {
		this.payType = payType;
		this.wxCheckTv.setBackgroundResource(R.drawable.takeout_orderpay_unchecked_btn);
		this.alipayCheckTv.setBackgroundResource(R.drawable.takeout_orderpay_unchecked_btn);

		switch (payType) {
		case WxPay:
			wxCheckTv.setBackgroundResource(R.drawable.takeout_orderpay_checked_btn);
			break;
		case Alipay:
			alipayCheckTv.setBackgroundResource(R.drawable.takeout_orderpay_checked_btn);
			break;		
		}
	}

}
