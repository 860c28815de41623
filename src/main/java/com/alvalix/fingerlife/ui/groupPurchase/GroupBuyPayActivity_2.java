/*
 * Runs the payment step for a group-buy order. initView reads the order, the prices and the user's
 * balance, card and voucher amounts from the Intent extras. setupViews shows them and attaches
 * text watchers whose callbacks keep payableAmount equal to the total minus the three deducted
 * amounts. The submit button either starts the SDK payment or asks the server to approve the
 * amount through checkPayment, after which startPay picks a channel and calls submitOrder or the
 * Alipay request. Replies to the password and phone-binding requests come back through the
 * HttpResponse callbacks, told apart by URL, and third-party payment results arrive on handler.
 */
package com.alvalix.fingerlife.ui.groupPurchase;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.welsalia.plugin.activity.WelsaliaChannelActivity;
import com.fasterxml.jackson.databind.JsonNode;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.dialog.ConfirmDialog;
import com.alvalix.fingerlife.entity.WelsaliaOrder;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.pay3rd.alipay.AlipayRequest;
import com.alvalix.fingerlife.pay3rd.sdkpay.SdkPayTask;
import com.alvalix.fingerlife.view.IconTitleView;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.ui.deprecated.UserCenterOrderActivity;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.TitleViewListener;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.Arith;
import com.alvalix.fingerlife.utils.HttpUtil;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 团购支付
 */
@SuppressLint("HandlerLeak") 
public class GroupBuyPayActivity_2 extends BaseActivity
		implements HttpResponse {
	EditText leftMoneyEdit;// 可用余额editText
	EditText cardMoneyEdit;// 可用优惠卡editText
	EditText vouchersEdit;// 可用代金券editText

	Dialog loadingDialog;

	private IconTitleView titleView;
	private TextView nameText;// 商品名称
	private TextView prePriceText;// 单价
	private TextView numText;// 数量
	private TextView leftMoneyText;// 可用余额
	private TextView cardMoneyText;// 可用优惠卡
	private TextView vouchersText;// 可用代金券
	private TextView totalPriceText;// 总价
	private TextView lastPriceText;// 应付金额
	private TextView lastXuPriceText;
	private RadioGroup payGroup;
	private Button submitButton;

	String orderId;
	private int num;
	private String title;
	private double onePrice;
	private double totalPrice;
	double userMoney;// 用户余额
	double cardMoney;// 用户优惠卡金额
	double vouchers;// 代金券金额
	/**
	 * Amount still to pay. It starts as totalPrice and is rewritten as a side effect of every
	 * calcPayableAmount call, so the submit button, startPay and the payment requests all read the
	 * latest remainder.
	 */
	double payableAmount;// 应付金额
	private String isCardMoney;// 是否可用优惠卡
	private String isVouchers;// 是否可用代金券
	private String userPhone;

	/**
	 * Channel sent with the orderPay request; startPay sets it from payType before each
	 * submitOrder call.
	 */
	public String payChannel = "zhipay";
	/**
	 * Selected payment method code. It is 1 until a radio button is picked, then 2, 4 or 5 as
	 * mapped in initPayGroup; the submit button and startPay branch on it.
	 */
	int payType = 1;
	/**
	 * The three amounts the user chose to deduct from balance, card and vouchers. They are set by
	 * the three change callbacks and sent as text by submitOrder.
	 */
	double leftMoneyUsed = 0;
	double cardMoneyUsed = 0;
	double vouchersUsed = 0;
	/**
	 * Checked, and dismissed if showing, only when phone binding succeeds.
	 */
	ConfirmDialog passwordDialog = null;

	@Override
	public void initView() {
		setContentView(R.layout.groupbuy_pay_2_activity);
		titleView = (IconTitleView) findView(R.id.titleView);

		// Missing extras fall back to num 1 and zero prices. A missing string extra comes back
		// null, and isCardMoney is later compared with equals, so that extra must be present.
		orderId = getIntent().getStringExtra("orderId");
		num = getIntent().getIntExtra("num", 1);
		title = getIntent().getStringExtra("title");
		onePrice = getIntent().getDoubleExtra("onePrice", 0);

		totalPrice = getIntent().getDoubleExtra("totalPrice", 0);
		// The full total is payable until a deduction is entered.
		payableAmount = totalPrice;
		userMoney = getIntent().getDoubleExtra("userMoney", 0);
		cardMoney = getIntent().getDoubleExtra("cardMoney", 0);
		vouchers = getIntent().getDoubleExtra("vouchers", 0);

		isCardMoney = getIntent().getStringExtra("isCardMoney");
		isVouchers = getIntent().getStringExtra("isVouchers");
	}

	@Override
	public void setListener() {
		titleView.setOnClickListener(new TitleViewListener() {
			@Override
			public void onTitleClick(View v) {
				if (v.getId() == R.id.left_button) {
					finish();
				}
			}
		});
	}

	@Override
	public void setOthers() {
		setupViews();
	}

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	/**
	 * Order matters here. initMoneyViews attaches the watchers and then pre-fills the deduction
	 * fields, so payableAmount is already recomputed before initSubmitButton wires the button.
	 */
	private void setupViews() {
		initGoodsInfo();
		initMoneyViews();
		initPayGroup();
		initSubmitButton();
	}

	private void initSubmitButton() {
		submitButton = (Button) findViewById(R.id.groupbuy_submit_btn);
		submitButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With an amount left and payType 4, the SDK payment starts directly and skips the
				// server check. Every other case, including a fully deducted order, goes through
				// checkPayment with the amount as text, so 70.0 is sent as "70.0".
				if (payableAmount > 0) {
					if (payType == 4) {
						payBySdk();
					} else {
						// 余额支付
						checkPayment(payableAmount + "");
					}
				} else {
					// 余额支付
					checkPayment(payableAmount + "");
				}
			}
		});
	}

	/**
	 * Asks the server whether the user may pay payableMoney. Trimmed result 1400 continues to
	 * startPay, 1405 shows an error toast, and any other code does nothing. No wait dialog is
	 * shown for this call.
	 */
	public void checkPayment(String payableMoney) {
		try {
			RequestParams params = new RequestParams();
			params.put("act", "checkPay");
			params.put("id", Utils.getUserId(this));
			params.put("type", "1");
			params.put("money", payableMoney);
			ZApplication.requestHttp(this,
					params,
					"http://api.shop.example/app/mobile.do",
					new TextHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String content) {
							try {
								LLog.i("shopapp", content);
								JSONObject jsonObject = new JSONObject(content);
								String result = jsonObject.optString("result");
								if (result.trim().equals("1400")) {
									startPay();
								} else if (result.trim().equals("1405")) {
									Utils.toastError(GroupBuyPayActivity_2.this, "");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String content, Throwable error) {
							Utils.toastError(GroupBuyPayActivity_2.this, "数据提交出错，请检查网络是否良好");
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requests an SMS code for the phone and sends the image code along with it. The body is a
	 * JSON object under the single "data" parameter, and the same URL is given to the handler so
	 * onSuccess can recognise the reply.
	 */
	final void sendVerifyCode(String phone, String code) {

		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("mobile", phone);
			jsonObject.put("imgCode", code);
			RequestParams params = new RequestParams();
			params.put("data", jsonObject);
			ZApplication.useHttp(
					this,
					params,
					"http://api.shop.example/appv2.0/register/1101",
					new HttpResponseHandler("http://api.shop.example/appv2.0/register/1101", this, this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the phone in bindCode before sending, because the success branch for this URL writes
	 * bindCode into the saved user info. It sends the user id, the phone, the new pay password and
	 * the SMS code.
	 */
	final void bindPhone(String phone, String newPassword, String code) {
		bindCode = phone;
		if (loadingDialog != null) {
			loadingDialog.show();
		} else {
			loadingDialog = Utils.showWaitDialog(this);
		}
		try {
			String password = newPassword;
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userId", Utils.getUserId(this));
			jsonObject.put("mobile", phone);
			jsonObject.put("payPassword", password);
			jsonObject.put("code", code);
			RequestParams params = new RequestParams();
			params.put("data", jsonObject);
			ZApplication.useHttp(
					this,
					params,
					"http://api.shop.example/appv2.0/register/1112",
					new HttpResponseHandler(
							"http://api.shop.example/appv2.0/register/1112", this,
							this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets a pay password for the current user; on result 1200, onSuccess records in the saved
	 * login that one exists.
	 */
	private void setPayPassword(String payPassword) {
		if (loadingDialog != null) {
			loadingDialog.show();
		} else {
			loadingDialog = Utils.showWaitDialog(this);
		}
		try {
			String password = payPassword;
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userId", Utils.getUserId(this));
			jsonObject.put("oldPayPassword", "");
			jsonObject.put("payPassword", password);
			RequestParams params = new RequestParams();
			params.put("data", jsonObject);
			ZApplication.useHttp(
					this,
					params,
					"http://api.shop.example/appv2.0/userInfo/1225",
					new HttpResponseHandler("http://api.shop.example/appv2.0/userInfo/1225", this, this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Verifies the pay password for the given amount. The reply is handled in onSuccess, where
	 * result 1400 continues into startPay just as checkPayment does.
	 */
	public void checkPayPassword(String payedMoney, String payPassword) {
		if (loadingDialog != null) {
			loadingDialog.show();
		} else {
			loadingDialog = Utils.showWaitDialog(this);
		}
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userId", Utils.getUserId(this));
			jsonObject.put("money", payedMoney);
			jsonObject.put("payPassword", payPassword);
			RequestParams params = new RequestParams();
			params.put("data", jsonObject);
			ZApplication.useHttp(this, params,
					"http://api.shop.example/appv2.0/userPay/1405",
					new HttpResponseHandler("http://api.shop.example/appv2.0/userPay/1405", this, this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the final orderPay request with the chosen channel and the three deducted amounts, so
	 * a 30.0 balance deduction goes as "30.0". The wait dialog is dismissed on both success and
	 * failure.
	 */
	private void submitOrder() {
		if (loadingDialog != null) {
			loadingDialog.show();
		} else {
			loadingDialog = Utils.showWaitDialog(this);
		}
		try {
			RequestParams params = new RequestParams();
			params.put("act", "orderPay");
			params.put("id", Utils.getUserId(this));
			params.put("orderId", orderId);
			params.put("payChannel", payChannel);
			params.put("money", leftMoneyUsed + "");
			params.put("cardMoney", cardMoneyUsed + "");
			params.put("vouchers", vouchersUsed + "");
			ZApplication.requestHttp(
					this,
					params,
					"http://api.shop.example/app/mobile.do",
					new TextHttpResponseHandler() {
						
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String content) {
							Utils.dismissWaitDialog(loadingDialog);
							
							try {
								String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
								JsonNode resultNode = HttpUtil.handleResult(content);
								// Success is a "succeed" value of "000" found anywhere in the
								// parsed tree, since findValue also searches nested nodes. Any
								// other value shows a failure toast and keeps this screen open.
								if (!resultNode.findValue("succeed").asText().equals("000")) {
									Utils.toastError(GroupBuyPayActivity_2.this, "支付失败");
									return;
								}
								Utils.toastError(GroupBuyPayActivity_2.this, "交易成功");

								Bundle data = new Bundle();
								Intent intent = new Intent();
								data.putInt("result_code", 6);
								data.putDouble("totalPrice", totalPrice);
								data.putString("orderId", orderId);
								data.putString("orderType","6");
								data.putString("orderId", orderId);
								if (payType == 1) {
									data.putString("payType", "优惠卡支付");
								} else {
									data.putString("payType", "兑换码支付");
								}
								StringBuffer sb = new StringBuffer();
								// A fifth of the paid amount drives the reward message. For
								// payType 1 it is multiplied by 360 and reported in days, so
								// paying 50 gives 10 and then 3600天. Otherwise it is split off, so
								// paying 50 gives money 10 and total 40.
								double cardPay = Arith.mul(payableAmount, 0.2);
								if (payType == 1) {
									data.putInt("category", 1);
									data.putString("time", Arith.mul(cardPay, 360)
											+ "天");
									sb.append("恭喜!\n您已成功使用兑换码支付\n" + payableAmount
											+ "元，获赠优惠卡时长");
									sb.append(Arith.mul(cardPay, 360) + "");
									sb.append("天");
								} else {
									data.putInt("category", 2);
									double cardTotal = payableAmount - cardPay;
									data.putDouble("money", cardPay);
									data.putDouble("total", cardTotal);
									sb.append("恭喜!\n您已成功使用优惠卡支付\n支出" + cardPay + "元，剩余优惠卡金额" + cardTotal + "元");
								}
								
								intent.putExtras(data);
								intent.setClass(GroupBuyPayActivity_2.this,
										UserCenterOrderActivity.class);
								// CLEAR_TOP together with SINGLE_TOP brings an existing order
								// screen forward with this bundle instead of stacking a new one,
								// opened on tab 3. This activity then reports RESULT_OK and
								// closes.
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								intent.putExtra("tabPosition", 3);
								startActivity(intent);
								setResult(RESULT_OK);
								
								GroupBuyPayActivity_2.this.finish();
							} catch (Exception e) {
								Utils.toastError(GroupBuyPayActivity_2.this, "支付失败");
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String content, Throwable error) {
							Utils.dismissWaitDialog(loadingDialog);
							Utils.toastError(GroupBuyPayActivity_2.this, "支付失败");
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Formats the amount with exactly two decimals, so 70.5 becomes "70.50". The result comes back
	 * on handler as message 1.
	 */
	public void payByAlipay() {
				AlipayRequest alipayRequest = new AlipayRequest(handler, this, false);
				String resultPrice = new DecimalFormat("0.00").format(payableAmount);
				alipayRequest.pay(orderId, title, userPhone,resultPrice);
	}

	/**
	 * Passes handler so the SDK result is delivered back as message 2.
	 */
	public void payBySdk() {
		SdkPayTask sdkPayTask = new SdkPayTask(handler, this, "示例团购超市", orderId, payableAmount);
		sdkPayTask.pay();
	}

	// 支付
	final void startPay() {
		// A zero or negative remainder means the deductions cover the order, so it is settled
		// through the zhipay channel whatever payType is.
		if (payableAmount <= 0) {
			// 余额/优惠卡/代金券已抵扣全部金额
			payChannel = "zhipay";
			submitOrder();
		} else {
			// Codes 1, 2 and 4 differ only in the channel sent to submitOrder. Code 5 leaves the
			// server flow and starts the Alipay request, 3 only shows a toast, and unknown codes
			// do nothing.
			switch (payType) {
			case 1:
				payChannel = "zhipay";
				submitOrder();
				break;
			case 2:
				payChannel = "pay";
				submitOrder();
				break;
			case 3:
				Utils.toastError(GroupBuyPayActivity_2.this, "");
				break;
			case 4:
				payChannel = "wechat";
				submitOrder();
				break;
			case 5:
				payByAlipay();
				break;
			default:
				break;
			}
		}
	}

	final void payByWelsalia() {
		WelsaliaOrder welsaliaOrder = new WelsaliaOrder();
		welsaliaOrder.setMerchantCode("");
		welsaliaOrder.setNotifyUrl("http://api.shop.example/app/notify_url.jsp");
		welsaliaOrder.setInterfaceVersion("");
		welsaliaOrder.setOrderNo(orderId);
		welsaliaOrder.setOrderTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		welsaliaOrder.setOrderAmount("" + payableAmount);
		welsaliaOrder.setProductName("示例团购商品");
		welsaliaOrder.setProductNum(String.valueOf(num));
		Map map = welsaliaOrder.toParamMap();
		// 非空参数按 key=value& 拼接，末尾加上密钥后做 MD5 签名
		StringBuffer buffer = new StringBuffer();
		// The string follows the iteration order of the map that toParamMap returns, so that order
		// is part of what gets signed.
		for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
			String value = (String) entry.getValue();
			if (!TextUtils.isEmpty(value)) {
				buffer.append((String) entry.getKey() + "=" + value + "&");
			}
		}
		String sign = buffer.toString() + "key=WELSALIA_MD5_KEY_PLACEHOLDER";
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(sign.getBytes("UTF-8"));
			// BigInteger(1, digest) reads the digest bytes as a positive number, and %032x pads it
			// with leading zeros, so the sign is 32 lowercase hex characters.
			sign = String.format("%032x", new BigInteger(1, digest));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// Fields are written in a fixed element order, with sign_type MD5 and the computed sign
		// placed ahead of the trade block.
		String xml = "" + welsaliaOrder.getMerchantCode()
				+ "</merchant_code><notify_url>" + welsaliaOrder.getNotifyUrl() + "</notify_url><interface_version>"
				+ welsaliaOrder.getInterfaceVersion()
				+ "</interface_version><sign_type>MD5</sign_type><sign>" + sign + "</sign><trade><order_no>"
				+ welsaliaOrder.getOrderNo()
				+ "</order_no><order_time>" + welsaliaOrder.getOrderTime() + "</order_time><order_amount>"
				+ welsaliaOrder.getOrderAmount()
				+ "</order_amount><product_name>" + welsaliaOrder.getProductName() + "</product_name><redo_flag>"
				+ welsaliaOrder.getRedoFlag()
				+ "</redo_flag><product_code>" + welsaliaOrder.getProductCode() + "</product_code><product_num>"
				+ welsaliaOrder.getProductNum()
				+ "</product_num><product_desc>" + welsaliaOrder.getProductDesc() + "</product_desc><extra_return_param>"
				+ welsaliaOrder.getExtraReturnParam()
				+ "</extra_return_param></trade></request></welsalia>";
		LLog.d("xml=", xml);
		Intent intent = new Intent(this, WelsaliaChannelActivity.class);
		intent.putExtra("xml", xml);
		// The receiving activity gets the XML and, as a class-name string, the activity meant to
		// show the result.
		intent.putExtra("ActivityName", "com.kaichuang.zdsh.MerchantPayResultActivity");
		startActivity(intent);
	}

	private void initPayGroup() {
		payGroup = (RadioGroup) findViewById(R.id.pay_group);
		payGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Only these three radio ids change payType; any other checked id leaves the
				// previous value.
				switch (checkedId) {
				case R.id.groupbuy_pay_in:
					payType = 2;
					break;
				case R.id.groupbuy_pay_wechat:
					payType = 4;
					break;
				case R.id.groupbuy_pay_alipay:
					payType = 5;
					break;
				default:
					break;
				}
			}
		});
	}

	private void initGoodsInfo() {
		nameText = (TextView) findViewById(R.id.groupbuy_pay_name);
		prePriceText = (TextView) findViewById(R.id.groupbuy_pay_preprice);
		numText = (TextView) findViewById(R.id.groupbuy_pay_num);
		nameText.setText(title);
		prePriceText.setText(onePrice+"");
		numText.setText(num + "");
	}

	private void initMoneyViews() {
		leftMoneyText = (TextView) findViewById(R.id.leftmenoy);		
		cardMoneyText = (TextView) findViewById(R.id.cardMoney);
		vouchersText = (TextView) findViewById(R.id.vouchers_money);
		totalPriceText = (TextView) findViewById(R.id.totalprice);
		totalPriceText.setText(totalPrice+"");
		lastPriceText = (TextView) findViewById(R.id.lastprice);
		lastPriceText.setText(totalPrice+"");
		lastXuPriceText = (TextView) findViewById(R.id.lastxuprice);
		lastXuPriceText.setText(totalPrice+"");
		
		leftMoneyEdit = (EditText) findViewById(R.id.leftmenoy_use);
		cardMoneyEdit = (EditText) findViewById(R.id.cardMoney_use);
		vouchersEdit = (EditText) findViewById(R.id.vouchers_use);
		leftMoneyText.setText(userMoney+"");
		// The balance field is hidden when there is nothing to spend, but fillDefaultDeduction
		// still writes into it.
		if (userMoney <= 0) {
			// 余额无法使用
			leftMoneyEdit.setVisibility(View.GONE);
		} else {
			// 余额可以使用
			leftMoneyEdit.setVisibility(View.VISIBLE);
		}
		if (isCardMoney.equals("1")) {
			findViewById(R.id.cardMoney_layout).setVisibility(View.GONE);
			cardMoneyText.setText(cardMoney+"");
		} else {
			findViewById(R.id.cardMoney_layout).setVisibility(View.GONE);
		}

		//代金券隐藏
		findViewById(R.id.vouchers_layout).setVisibility(View.GONE);
		vouchersText.setText(vouchers+"");
		
		leftMoneyEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Empty text and a lone decimal point count as 0, so the user can clear the field
				// or start a decimal. Any other text goes to Double.parseDouble, which throws
				// NumberFormatException on text that is not a number.
				String priceStr = s.toString();
				if (TextUtils.isEmpty(priceStr)) {
					onLeftMoneyChanged(0.0);
				} else if (priceStr.equals(".")) {
					onLeftMoneyChanged(0.0);
				} else {
					onLeftMoneyChanged(Double.parseDouble(priceStr));
				}
			}
		});

		cardMoneyEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Parses the text the same way as the balance watcher and passes the value to the
				// card callback.
				String priceStr = s.toString();
				if (TextUtils.isEmpty(priceStr)) {
					onCardMoneyChanged(0.0);
				} else if (priceStr.equals(".")) {
					onCardMoneyChanged(0.0);
				} else {
					onCardMoneyChanged(Double.parseDouble(priceStr));
				}
			}
		});

		vouchersEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Parses the text the same way again and passes the value to the voucher callback.
				String priceStr = s.toString();
				if (TextUtils.isEmpty(priceStr)) {
					onVouchersChanged(0.0);
				} else if (priceStr.equals(".")) {
					onVouchersChanged(0.0);
				} else {
					onVouchersChanged(Double.parseDouble(priceStr));
				}
			}
		});

		// Runs after the watchers are attached, so each pre-filled value passes through the change
		// callbacks and updates payableAmount and lastPriceText.
		fillDefaultDeduction();
	}

	private void fillDefaultDeduction() {
		// payableAmount still equals totalPrice at this point. For example, a balance of 150 on a
		// 100 order fills 100.0 and leaves 0 to pay, while a balance of 30 fills 30.0 and leaves
		// 70.
		if (userMoney > payableAmount) {
			// 余额超过应付金额，只填应付金额
			leftMoneyEdit.setText(payableAmount + "");
		} else {
			// 使用全部余额
			leftMoneyEdit.setText(userMoney + "");
		}

		// Card and voucher amounts are pre-filled only when their layouts are visible. When an
		// amount equals payableAmount, neither branch fires and the field stays empty.
		boolean cardShown = findViewById(R.id.cardMoney_layout).getVisibility() == View.VISIBLE;
		if (cardShown && cardMoney > payableAmount) {
			// 优惠卡金额超过应付金额，只填应付金额
			cardMoneyEdit.setText(payableAmount + "");
		} else if (cardShown && cardMoney < payableAmount) {
			// 使用全部优惠卡金额
			cardMoneyEdit.setText(cardMoney + "");
		}

		boolean vouchersShown = findViewById(R.id.vouchers_layout).getVisibility() == View.VISIBLE;
		if (vouchersShown && vouchers > payableAmount) {
			// 代金券超过应付金额，只填应付金额
			vouchersEdit.setText(payableAmount + "");
		} else if (vouchersShown && vouchers < payableAmount) {
			// 使用全部代金券
			vouchersEdit.setText(vouchers + "");
		}
	}

	/**
	 * 余额输入框内容变化的回调
	 */
	private void onLeftMoneyChanged(double leftMoney) {
		// Stores the value before any check, because calcPayableAmount reads leftMoneyUsed.
		leftMoneyUsed = leftMoney;
		// If the value exceeds the balance or the total, the field is cleared, which re-enters
		// through the watcher with 0, and the explicit call also resets leftMoneyUsed to 0. For
		// example, on a total of 100, typing 120 with a balance of 200 gives a remainder of -20
		// and takes the second branch.
		if (leftMoney > userMoney) {
			// 超过可用余额
			Utils.toastError(this, "您输入的金额已超出可用余额，请重新输入");
			leftMoneyEdit.setText("");
			onLeftMoneyChanged(0.0);
		} else if (calcPayableAmount() < 0) {
			// 超过最后需要支付的总额
			Utils.toastError(this, "您输入的价格已超出总价格，请重新输入");
			leftMoneyEdit.setText("");
			onLeftMoneyChanged(0.0);
		} else {
			// calcPayableAmount runs again here; with nothing changed in between, it returns the
			// same remainder the check just computed.
			lastPriceText.setText(calcPayableAmount() + "");
		}
	}

	/**
	 * 优惠卡输入框内容变化的回调
	 */
	private void onCardMoneyChanged(double cardMoney) {
		// Unlike the balance callback, this one does not check against cardMoney; only a negative
		// remainder resets the field.
		cardMoneyUsed = cardMoney;
		if (calcPayableAmount() < 0) {
			// 超过最后需要支付的总额
			Utils.toastError(this, "您输入的价格已超出总价格，请重新输入");
			cardMoneyEdit.setText("");
			onCardMoneyChanged(0.0);
		} else {
			lastPriceText.setText(calcPayableAmount() + "");
		}
	}

	/**
	 * 代金券输入框内容变化的回调
	 */
	private void onVouchersChanged(double vouchers) {
		// Applies the card callback's rule to vouchersUsed.
		vouchersUsed = vouchers;
		if (calcPayableAmount() < 0) {
			// 超过最后需要支付的总额
			Utils.toastError(this, "您输入的价格已超出总价格，请重新输入");
			vouchersEdit.setText("");
			onVouchersChanged(0.0);
		} else {
			lastPriceText.setText(calcPayableAmount() + "");
		}
	}

	/**
	 * 在可用余额，可用优惠卡，可用代金券内容变化时，计算当前应付款的总额
	 */
	private double calcPayableAmount() {
		// Subtracts the three deductions one after another with Arith.sub, so 100, 30, 0 and 0
		// give 70. The result can be negative, which the change callbacks treat as over-deduction.
		double tempPrice = Arith.sub(totalPrice, leftMoneyUsed);// 先去掉可用余额总额
		tempPrice = Arith.sub(tempPrice, cardMoneyUsed);// 再去掉可用优惠卡总额
		tempPrice = Arith.sub(tempPrice, vouchersUsed);// 再去掉可用代金卷总额

		// 剩余应该支付的金额
		payableAmount = tempPrice;
		return payableAmount;
	}
	
	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject json, int optionType,
			String url) {
		// Shared callback for the requests sent with HttpResponseHandler. The dialog is dismissed
		// first, and the reply is routed by comparing the request URL.
		Utils.dismissWaitDialog(loadingDialog);
		LLog.i("shopapp", "" + json.toString());
		if (url.equals("http://api.shop.example/appv2.0/userPay/1405")) {
			String result = json.optString("result");
			// The pay password was accepted, so payment continues the same way checkPayment does
			// on 1400.
			if(result.trim().equals("1400")){
				startPay();
			}else if(result.trim().equals("1405")){
				Utils.toastError(GroupBuyPayActivity_2.this, "");
			}
		} else if (url.equals("http://api.shop.example/appv2.0/userInfo/1225")) {
			String result = json.optString("result");
			// 1200 means the password was set, and the stored user info is updated to record it.
			if (result.equals("1200")) {
				// 支付密码设置成功
				UserInfo userInfo = Utils.getUserLogin(this);
				userInfo.setHasPaypwd(true);
				Utils.saveUserLogin(userInfo, this);
				Utils.toastError(this, "支付密码设置成功，可以继续支付");
			} else if (result.equals("1202")) {
				Utils.toastError(this, "");
			} else {
				Utils.toastError(this, "");
			}
		} else if (url.equals("http://api.shop.example/appv2.0/register/1101")) {
			String result = json.optString("result");
			if (result.equals("1100")) {
				// 短信已发送
				Utils.toastError(this, "验证码已发送，请注意查收");
			} else {
				//短信发送失败
				Utils.toastError(this, "" + json.optString("error"));
			}
		} else if (url.equals("http://api.shop.example/appv2.0/register/1112")) {
			//绑定手机号码的回调
			String result = json.optString("result");
			// 1100 means the phone is bound. The phone kept in bindCode at request time and the
			// password flag are both written to the saved login.
			if (result.equals("1100")) {
				// 手机号码绑定成功
				if(passwordDialog != null && passwordDialog.isShowing()){
					passwordDialog.dismiss();
				}
				Utils.toastError(this, "手机号码已绑定，支付密码设置成功");
				UserInfo userInfo = Utils.getUserLogin(this);
				userInfo.setUserPhone(bindCode);
				userInfo.setHasPaypwd(true);
				Utils.saveUserLogin(userInfo, this);
			} else {
				Utils.toastError(this, json.optString("error"));
			}
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable error, String url) {
		Utils.dismissWaitDialog(loadingDialog);
		Utils.toastError(this, "数据提交出错，请检查网络是否良好");
	}

	@Override
	public void dataError(int statusCode, JSONObject json) {
		
	}
	
	/**
	 * Set by bindPhone and read when the bind reply succeeds.
	 */
	public String bindCode = "";// 记录绑定的手机号码
	
	/**
	 * Created together with the activity and bound to that thread's Looper, so payment results
	 * posted to it run there. Message 1 comes from the Alipay request and 2 from the SDK task, and
	 * each result handler is passed the order id and the current payableAmount.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				AlipayRequest.handleResult(GroupBuyPayActivity_2.this, msg, orderId, payVariety(), payableAmount);
				break;
			case 2:
				SdkPayTask.handleResult(GroupBuyPayActivity_2.this, msg, orderId, payVariety(), payableAmount);
				break;
			default:
				break;
			}
			
		};
	};
	
	private String payVariety(){
		return "";
	}
}
