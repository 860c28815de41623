/*
 * Pays for an existing order. initView reads the order id, quantity, title, prices, shipping
 * fields and the user's balance, card and voucher amounts from the Intent. initViews binds the
 * summary, adds watchers that subtract the entered deductions from totalPrice into payAmount, and
 * records the chosen radio as payChannel. The submit button checks the typed pay password against
 * the saved login. submitOrder then sends a balance-only order when payAmount is not positive;
 * otherwise it posts orderPay and, on success, hands off to the gateway, trade-service or XML
 * channel flow picked by payChannel. The verification-code, phone-binding and pay-password
 * requests use this activity as their HttpResponse, and onSuccess tells them apart by request URL.
 */
package com.alvalix.fingerlife.ui.groupPurchase;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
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
import com.alvalix.fingerlife.pay3rd.sdk.SdkPayTask;
import com.alvalix.fingerlife.view.IconTitleView;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.ui.deprecated.UserCenterOrderActivity;
import com.alvalix.fingerlife.ui.users.personalInformation.SetNewPayPassActivity;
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

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MallPayActivity_2 extends BaseActivity implements HttpResponse {
	private RadioGroup payGroup;
	private String title;
	private double onePrice;
	private int num;
	/**
	 * Fixed base amount; the three deductions are always subtracted from this value, never from
	 * payAmount.
	 */
	private double totalPrice;
	private Button submitButton;
	Dialog progressDialog;
	double userMoney;
	double cardMoney;
	double vouchers;
	/**
	 * Sent as the payChannel request parameter; submitOrder sets it from payChannel just before
	 * submitPayment.
	 */
	public String payType = "zhipay";
	private TextView nameView;
	private TextView priceView;
	private TextView numView;
	private TextView totalPriceView;
	/**
	 * What is left to pay outside the balance path. It starts at totalPrice and is rewritten by
	 * every calculatePayAmount call, and submitOrder, the balance order and the external channels
	 * all read it.
	 */
	double payAmount;
	/**
	 * Deduction amounts taken from the three edits; each one is reset to 0 when its input is
	 * rejected.
	 */
	double userMoneyUse = 0;
	double cardMoneyUse = 0;
	double vouchersUse = 0;
	/**
	 * Starts at 1, so the first channel is used until the radio group reports a change.
	 */
	int payChannel = 1;
	EditText leftMoneyEdit;
	EditText cardMoneyEdit;
	EditText vouchersEdit;
	private TextView leftMoneyView;
	private TextView cardMoneyView;
	private TextView vouchersMoneyView;
	private TextView lastPriceView;
	private TextView lastXuPriceView;
	private IconTitleView titleView;
	ConfirmDialog resultDialog = null;
	String orderId;
	private String payRemark;

	@Override
	public void initView() {
		setContentView(R.layout.mall_pay_2_activity);
		titleView = (IconTitleView) findView(R.id.titleView);
		orderId = getIntent().getStringExtra("orderId");
		// Missing extras fall back to a quantity of 1 and amounts of 0.
		num = getIntent().getIntExtra("num", 1);
		title = getIntent().getStringExtra("title");
		onePrice = getIntent().getDoubleExtra("onePrice", 0);
		totalPrice = getIntent().getDoubleExtra("totalPrice", 0);
		// payAmount starts at the full total so that initMoneyInputs caps the prefilled balance
		// against the whole price.
		payAmount = totalPrice;
		userMoney = getIntent().getDoubleExtra("userMoney", 0);
		sendName = getIntent().getStringExtra("send_name");
		sendPhone = getIntent().getStringExtra("send_phone");
		sendAddr = getIntent().getStringExtra("send_addr");
		sendZipcode = getIntent().getStringExtra("send_zipcode");
		userMoney = getIntent().getDoubleExtra("userMoney", 0);
		cardMoney = getIntent().getDoubleExtra("cardMoney", 0);
		vouchers = getIntent().getDoubleExtra("vouchers", 0);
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

	private String sendName;
	private String sendPhone;
	private String sendAddr;
	private String sendZipcode;

	@Override
	public void setOthers() {
		initViews();
	}

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	/**
	 * initPriceViews ends by prefilling the edits, which fires the watchers it has just added, so
	 * payAmount is already reduced when the pay group and submit button are set up.
	 */
	private void initViews() {
		initNameViews();
		initPriceViews();
		initPayGroup();
		initSubmitButton();
	}

	private void initNameViews() {
		nameView = (TextView) findViewById(R.id.mall_pay_name);
		priceView = (TextView) findViewById(R.id.mall_pay_preprice);
		numView = (TextView) findViewById(R.id.mall_pay_num);

		nameView.setText(title);
		priceView.setText(onePrice + "");
		numView.setText(num + "");
	}

	private void initPriceViews() {
		leftMoneyView = (TextView) findViewById(R.id.leftmenoy);
		cardMoneyView = (TextView) findViewById(R.id.cardMoney);
		vouchersMoneyView = (TextView) findViewById(R.id.vouchers_money);
		totalPriceView = (TextView) findViewById(R.id.totalprice);
		totalPriceView.setText(totalPrice + "");
		lastPriceView = (TextView) findViewById(R.id.lastprice);
		lastPriceView.setText(totalPrice + "");
		lastXuPriceView = (TextView) findViewById(R.id.lastxuprice);
		lastXuPriceView.setText(totalPrice + "");

		leftMoneyEdit = (EditText) findViewById(R.id.leftmenoy_use);
		cardMoneyEdit = (EditText) findViewById(R.id.cardMoney_use);
		vouchersEdit = (EditText) findViewById(R.id.vouchers_use);

		leftMoneyView.setText(userMoney + "");
		// The balance edit is hidden when nothing is available, but initMoneyInputs still writes
		// userMoney into it.
		if (userMoney <= 0) {
			leftMoneyEdit.setVisibility(View.GONE);
		} else {
			leftMoneyEdit.setVisibility(View.VISIBLE);
		}
		// The card and voucher rows are always hidden here, so the visibility checks in
		// initMoneyInputs leave those edits empty and cardMoneyUse and vouchersUse stay 0.
		findViewById(R.id.cardMoney_layout).setVisibility(View.GONE);
		cardMoneyView.setText(cardMoney + "");
		findViewById(R.id.vouchers_layout).setVisibility(View.GONE);
		vouchersMoneyView.setText(vouchers + "");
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
				// Text that does not parse, including an empty field, is ignored, so the last
				// parsed amount stays in effect. This is why the setters reset themselves to 0
				// after clearing the field.
				String input = s.toString();
				double money = 0;
				try {
					money = Double.parseDouble(input);
					setUserMoneyUse(money);
				} catch (NumberFormatException exception) {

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
				// Same parse-or-ignore rule as the balance edit, feeding setCardMoneyUse.
				String input = s.toString();
				double money = 0;
				try {
					money = Double.parseDouble(input);
					setCardMoneyUse(money);
				} catch (NumberFormatException exception) {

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
				// Same parse-or-ignore rule, feeding setVouchersUse.
				String input = s.toString();
				double money = 0;
				try {
					money = Double.parseDouble(input);
					setVouchersUse(money);
				} catch (NumberFormatException exception) {

				}

			}
		});

		initMoneyInputs();
	}

	private void initMoneyInputs() {
		// Prefills the balance with the smaller of userMoney and payAmount. setText fires the
		// watcher at once, so payAmount is reduced before the card check below. Example: total 30
		// and balance 50 give "30.0" and payAmount 0; balance 20 gives "20.0" and payAmount 10.
		if (userMoney > payAmount) {
			leftMoneyEdit.setText(payAmount + "");
		} else {
			leftMoneyEdit.setText(userMoney + "");
		}
		// These checks compare against the payAmount that the balance watcher has just lowered.
		boolean cardShown = findViewById(R.id.cardMoney_layout).getVisibility() == View.VISIBLE;
		if (cardShown && cardMoney > payAmount) {
			cardMoneyEdit.setText(payAmount + "");
		} else if (cardShown && cardMoney < payAmount) {
			cardMoneyEdit.setText(cardMoney + "");
		}
		boolean vouchersShown = findViewById(R.id.vouchers_layout).getVisibility() == View.VISIBLE;
		if (vouchersShown && vouchers > payAmount) {
			vouchersEdit.setText(payAmount + "");
		} else if (vouchersShown && vouchers < payAmount) {
			vouchersEdit.setText(vouchers + "");
		}
	}

	private void initPayGroup() {
		payGroup = (RadioGroup) findViewById(R.id.pay_group);
		payGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// An id not listed here leaves payChannel unchanged.
				switch (checkedId) {
				case R.id.pay_way_1:
					payChannel = 1;
					break;
				case R.id.pay_way_2:
					payChannel = 2;
					break;
				case R.id.pay_way_3:
					payChannel = 3;
					break;
				case R.id.pay_way_4:
					payChannel = 4;
					break;
				}

			}
		});
	}

	/**
	 * Posts the phone and type as a JSON "data" parameter; onSuccess shows the outcome when the
	 * URL matches the register/1101 endpoint.
	 */
	final void sendVerifyCode(String phone, String type) {

		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("mobile", phone);
			jsonObject.put("type", type);
			RequestParams params = new RequestParams();
			params.put("data", jsonObject);
			ZApplication.useHttp(
					this,
					params,
					"http://api.shop.example/takeoutv2.0/register/1101",
					new HttpResponseHandler("http://api.shop.example/takeoutv2.0/register/1101", this,
							this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String bindPhone = "";

	final void submitPhoneBind(String phone, String pass, String sureCode) {
		// Kept in a field so onSuccess can store this number in the saved login once binding
		// returns result 1100.
		bindPhone = phone;
		if (progressDialog != null) {
			progressDialog.show();
		} else {
			progressDialog = Utils.showWaitDialog(this);
		}
		try {
			String passwordEncrypt = pass;
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userId", Utils.getUserId(this));
			jsonObject.put("mobile", phone);
			jsonObject.put("payPassword", passwordEncrypt);
			jsonObject.put("code", sureCode);
			RequestParams params = new RequestParams();
			params.put("data", jsonObject);
			ZApplication.useHttp(
					this,
					params,
					"http://api.shop.example/takeoutv2.0/register/1112",
					new HttpResponseHandler("http://api.shop.example/takeoutv2.0/register/1112", this,
							this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets a pay password with an empty old password; onSuccess marks the saved login as logged in
	 * when the result is 1200.
	 */
	private void setPayPassword(String pass) {
		if (progressDialog != null) {
			progressDialog.show();
		} else {
			progressDialog = Utils.showWaitDialog(this);
		}
		try {
			String passwordEncrypt = pass;
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userId", Utils.getUserId(this));
			jsonObject.put("oldPayPassword", "");
			jsonObject.put("payPassword", passwordEncrypt);
			RequestParams params = new RequestParams();
			params.put("data", jsonObject);
			ZApplication.useHttp(
					this,
					params,
					"http://api.shop.example/takeoutv2.0/userInfo/1225",
					new HttpResponseHandler("http://api.shop.example/takeoutv2.0/userInfo/1225", this,
							this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * onSuccess calls submitOrder when this request returns result 1400.
	 */
	public void checkPayPassword(String pass, String type) {
		if (progressDialog != null) {
			progressDialog.show();
		} else {
			progressDialog = Utils.showWaitDialog(this);
		}
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userId", Utils.getUserId(this));
			jsonObject.put("payPassword", pass);
			jsonObject.put("type", type);
			RequestParams params = new RequestParams();
			params.put("data", jsonObject);
			ZApplication.useHttp(
					this,
					params,
					"http://api.shop.example/takeoutv2.0/userPay/1405",
					new HttpResponseHandler("http://api.shop.example/takeoutv2.0/userPay/1405",
							this, this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 提交按钮
	 */
	private void initSubmitButton() {
		submitButton = (Button) findViewById(R.id.mall_submit_btn);
		submitButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UserInfo payUser = Utils.getUserLogin(MallPayActivity_2.this);
				// Falls back to an empty string when there is no saved user or no pay password,
				// which the length check below then rejects.
				final String payPass = payUser == null || payUser.getPayPassword() == null ? "" : payUser.getPayPassword();
				// A stored pay password shorter than 6 characters sends the user to
				// SetNewPayPassActivity instead of opening the password dialog.
				if (payPass.length() < 6) 
				{
					Utils.toastError(MallPayActivity_2.this, "请设置支付密码");
					startActivity(new Intent(MallPayActivity_2.this, SetNewPayPassActivity.class));
					return;
				}
				AlertDialog.Builder inputDialog = new AlertDialog.Builder(MallPayActivity_2.this);  
				inputDialog.setTitle("请输入支付密码：");  
				final EditText et = new EditText(MallPayActivity_2.this);  
				et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);  

				inputDialog.setView(et);  
				inputDialog.setPositiveButton("确定",  
						new android.content.DialogInterface.OnClickListener() {  
							public void onClick(DialogInterface dialog, int which) {  
								// Only the typed text is trimmed before the comparison. On a match
								// the order is submitted; otherwise an error toast is shown.
								if (payPass.equals(et.getText().toString().trim())) {
									submitOrder();	
								}else{
									Utils.toastError(MallPayActivity_2.this, "密码错误");
								}
							}
						}).setNegativeButton("取消",  
								new android.content.DialogInterface.OnClickListener() {  
							public void onClick(DialogInterface dialog, int which) {  

							}  
						});  
				inputDialog.show();  
			}
		});
	}

	/**
	 * 提交订单
	 */
	final void submitOrder() {
		LLog.d("zzz", payAmount + "");
		// Zero or less means the deductions cover the whole total. Example: total 30 with 30 taken
		// from the balance gives payAmount 0, so the order goes through sendBalanceOrder.
		if (payAmount <= 0) {
			Log.d("zzz", "userMoney_use," + userMoneyUse + " cardMoney_use,"
					+ cardMoneyUse + " vouchers_use," + vouchersUse);
			sendBalanceOrder();
		} else {
			// Channels 1, 2 and 4 map to "zhipay", "pay" and "wechat" before posting; channel 3
			// shows only a toast and sends nothing.
			switch (payChannel) {
			case 1:
				payType = "zhipay";
				submitPayment();
				break;
			case 2:
				payType = "pay";
				submitPayment();
				break;
			case 3:
				Utils.toastError(MallPayActivity_2.this, "");
				break;
			case 4:
				payType = "wechat";
				submitPayment();
				break;
			}
		}
	}

	/**
	 * Posts orderPay with the chosen channel and the three deductions. Unlike sendBalanceOrder it
	 * sends neither payAmount nor orderType; the remaining amount is handed to the external flow
	 * after this request succeeds.
	 */
	private void submitPayment() {
		if (progressDialog != null) {
			progressDialog.show();
		} else {
			progressDialog = Utils.showWaitDialog(this);
		}
		try {
			RequestParams params = new RequestParams();
			params.put("act", "orderPay");
			params.put("id", Utils.getUserId(this));
			params.put("orderId", orderId);
			params.put("payChannel", payType);
			params.put("money", userMoneyUse + "");
			params.put("cardMoney", cardMoneyUse + "");
			params.put("vouchers", vouchersUse + "");
			ZApplication.useHttp(this, 
					params, 
					"http://api.shop.example/app/mobile.do", 
					new HttpResponseHandler("http://api.shop.example/app/mobile.do", new HttpResponse() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response, int orderId,
						String url) {
					Utils.dismissWaitDialog(progressDialog);
					// payChannel is read when the response arrives, so the flow started follows
					// the radio selection at that moment.
					switch (payChannel) {
					case 1:
						payByGateway();
						break;
					case 2:
						startWelsaliaPayment();
						break;
					case 3:
						Utils.toastError(MallPayActivity_2.this, "");
						break;
					case 4:
						payByTradeService();
						break;
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, String url) {
					Utils.dismissWaitDialog(progressDialog);
					Utils.toastError(MallPayActivity_2.this, "");

				}

				@Override
				public void dataError(int statusCode, JSONObject response) {
					Utils.dismissWaitDialog(progressDialog);
					Utils.toastError(MallPayActivity_2.this, "支付失败");
					
				}
			}, this));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 余额/优惠卡/代金券已抵扣全部金额时直接提交订单
	 */
	private void sendBalanceOrder() {
		if (progressDialog != null) {
			progressDialog.show();
		} else {
			progressDialog = Utils.showWaitDialog(this);
		}
		try {
			RequestParams params = new RequestParams();
			params.put("act", "orderPay");
			params.put("id", Utils.getUserId(this));
			params.put("orderId", orderId);
			params.put("payChannel", "balance");
			params.put("money", userMoneyUse + "");
			params.put("cardMoney", cardMoneyUse + "");
			params.put("vouchers", vouchersUse + "");
			params.put("payAmount", payAmount + "");
			params.put("orderType", "6");
			ZApplication.requestHttp(this, params, "http://api.shop.example/app/mobile.do",
					new TextHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, String content) {
							Utils.dismissWaitDialog(progressDialog);
							try {
								JsonNode resultNode = HttpUtil.handleResult(content);
								// If "succeed" is missing, findValue returns null and the
								// resulting exception is caught below as a failed payment.
								if (resultNode.findValue("succeed").asText().equals("000")) {
									Utils.toastError(MallPayActivity_2.this, "交易成功");
									Intent intent = new Intent(MallPayActivity_2.this, UserCenterOrderActivity.class);
									// CLEAR_TOP with SINGLE_TOP reuses an existing order-list
									// activity and removes the activities above it; tabPosition 3
									// selects the tab to show.
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
									intent.putExtra("tabPosition", 3);
									startActivity(intent);
									setResult(RESULT_OK);
									finish();
								} else {
									Utils.toastError(MallPayActivity_2.this, "支付失败");
								}
							} catch (Exception e) {
								Utils.toastError(MallPayActivity_2.this, "支付失败");
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
							Utils.dismissWaitDialog(progressDialog);
							Utils.toastError(MallPayActivity_2.this, "数据提交出错，请检查网络是否良好");
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The amount is formatted to two decimals, e.g. 12.5 becomes "12.50".
	 */
	public void payByGateway() {
		AlipayRequest request = new AlipayRequest(handler, this, false);
		String outTradeNo = orderId;
		request.pay(outTradeNo, title, payRemark, new DecimalFormat("0.00")
		.format(payAmount));
	}

	/**
	 * Runs SdkPayTask with a fixed product name, the order id and the remaining payAmount.
	 */
	public void payByTradeService() {
		SdkPayTask trade = new SdkPayTask(handler, this, "优选团购超市",
				orderId, payAmount);
		trade.execute();
	}

	/**
	 * Fills a WelsaliaOrder, signs its fields, wraps them in an XML request and passes that XML to
	 * WelsaliaChannelActivity.
	 */
	final void startWelsaliaPayment() {
		WelsaliaOrder order = new WelsaliaOrder();
		order.setMerchantCode("");
		order.setNotifyUrl("http://203.0.113.10:8888/sellweb/WelsaliaToMer_mobile_notify.jsp");
		order.setInterfaceVersion("");
		order.setOrderNo(orderId);
		order.setOrderTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
		.format(new Date()));
		order.setOrderAmount(payAmount + "");
		order.setProductName("优选购物商品");
		order.setRedoFlag(String.valueOf(num));

		// 组装签名String
		Map<String, String> param = order.toParamMap();
		// Each non-empty field is added as key=value& in the iteration order of the map that
		// toParamMap returns; the signature depends on that order.
		StringBuffer sb = new StringBuffer();
		for (Map.Entry<String, String> item : param.entrySet()) {
			String value = item.getValue();
			if (!TextUtils.isEmpty(value)) {
				sb.append(item.getKey() + "=" + value + "&");
			}
		}
		String signsrc = sb.toString();
		// The key is appended after the last pair's '&', e.g. a=1&b=2&key=....
		signsrc = signsrc + "key=" + "YOUR_MERCHANT_KEY";

		// If UTF-8 or MD5 is unavailable, sign stays equal to the plain source string.
		String sign = signsrc;
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(signsrc.getBytes("UTF-8"));
			// %032x pads the digest to 32 lowercase hex digits, so a digest with leading zero
			// bytes still gives a full-length signature.
			sign = String.format("%032x", new BigInteger(1, digest));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		// xml拼接
		String xml = "" + order.getMerchantCode() + "</merchant_code>"
				+ "<notify_url>" + order.getNotifyUrl() + "</notify_url>"
				+ "<interface_version>" + order.getInterfaceVersion()
				+ "</interface_version>" + "<sign_type>"
				+ "MD5" + "</sign_type>" + "<sign>" + sign
				+ "</sign>" + "<trade>" + "<order_no>" + order.getOrderNo()
				+ "</order_no>" + "<order_time>" + order.getOrderTime()
				+ "</order_time>" + "<order_amount>"
				+ order.getOrderAmount() + "</order_amount>"
				+ "<product_name>" + order.getProductName()
				+ "</product_name>" + "<redo_flag>" + order.getRedoFlag()
				+ "</redo_flag>" + "<product_code>"
				+ order.getProductCode() + "</product_code>"
				+ "<product_num>" + order.getProductNum()
				+ "</product_num>" + "<product_desc>"
				+ order.getProductDesc() + "</product_desc>"
				+ "<extra_return_param>" + order.getExtraReturnParam()
				+ "</extra_return_param>" + "</trade>" + "</request>"
				+ "</welsalia>";
		LLog.i("xml=", xml);

		Intent intent = new Intent(this, WelsaliaChannelActivity.class);
		intent.putExtra("xml", xml);
		// The extra passes a class name as a plain string to the channel activity.
		intent.putExtra("ActivityName",
		"com.kaichuang.zdsh.MerchantPayResultMallActivity");
		startActivity(intent);
	}

	private void setUserMoneyUse(double money) {
		// The field is set before checking, because calculatePayAmount reads it. Example: total
		// 30, balance 50, input 40 passes the balance check, but payAmount becomes -10, so the
		// input is cleared and the method calls itself with 0, which gives back 30.
		userMoneyUse = money;
		if (money > userMoney) {
			Utils.toastError(MallPayActivity_2.this, "您输入的金额已超出可用余额，请重新输入");
			// Clearing the text fires the watcher with an empty string, which does not parse, so
			// the explicit call with 0 is what resets the deduction.
			leftMoneyEdit.setText("");
			setUserMoneyUse(0);
		} else if (calculatePayAmount() < 0) {
			Utils.toastError(MallPayActivity_2.this, "您输入的价格已超出总价格，请重新输入");
			leftMoneyEdit.setText("");
			setUserMoneyUse(0);
		} else {
			lastPriceView.setText(calculatePayAmount() + "");
		}
	}

	/**
	 * Only the total is checked here; no limit against the available voucher amount is applied.
	 */
	final void setVouchersUse(double money) {
		vouchersUse = money;
		if (calculatePayAmount() < 0) {
			Utils.toastError(MallPayActivity_2.this, "您输入的价格已超出总价格，请重新输入");
			vouchersEdit.setText("");
			setVouchersUse(0);
		} else {
			lastPriceView.setText(calculatePayAmount() + "");
		}
	}

	/**
	 * As with vouchers, only the total is checked, not cardMoney.
	 */
	private void setCardMoneyUse(double money) {
		cardMoneyUse = money;
		if (calculatePayAmount() < 0) {
			Utils.toastError(MallPayActivity_2.this, "您输入的价格已超出总价格，请重新输入");
			cardMoneyEdit.setText("");
			setCardMoneyUse(0);
		} else {
			lastPriceView.setText(calculatePayAmount() + "");
		}
	}

	/**
	 * Also stores the result in payAmount, so every call, even one made only to refresh the label,
	 * updates the amount submitOrder reads. Example: 30 - 20 - 0 - 5 = 5.
	 */
	private double calculatePayAmount() {
		payAmount = Arith.sub(Arith.sub(Arith.sub(
				totalPrice, userMoneyUse), cardMoneyUse), vouchersUse);
		return payAmount;
	}

	@Override
	public void dataError(int statusCode, JSONObject response) {

	}

	/**
	 * Shared callback for the four JSON requests sent with this activity as handler; the branch is
	 * chosen by the request URL, and result codes are compared as strings.
	 */
	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject response, int orderId, String url) {
		Utils.dismissWaitDialog(progressDialog);
		LLog.d("appLog", response.toString() + "");
		if (url.equals("http://api.shop.example/takeoutv2.0/userPay/1405")) {
			String result = response.optString("result");
			// Result 1400 means the pay password was accepted, and payment continues through
			// submitOrder.
			if (result.trim().equals("1400")) {
				submitOrder();
			} else if (result.trim().equals("1405")) {
				Utils.toastError(MallPayActivity_2.this, "");
			}
		} else if (url.equals("http://api.shop.example/takeoutv2.0/userInfo/1225")) {
			String result = response.optString("result");
			if (result.equals("1200")) {
				UserInfo info = Utils.getUserLogin(this);
				info.setLogin(true);
				Utils.saveUserLogin(info, this);
				Utils.toastError(MallPayActivity_2.this, "支付密码设置成功，可以继续支付");
			} else if (result.equals("1202")) {
				Utils.toastError(MallPayActivity_2.this, "");
			} else {
				Utils.toastError(MallPayActivity_2.this, "");
			}
		} else if (url.equals("http://api.shop.example/takeoutv2.0/register/1101")) {
			String result = response.optString("result");
			if (result.equals("1100")) {
				Utils.toastError(MallPayActivity_2.this, "验证码已发送，请注意查收");
			} else {
				Utils.toastError(MallPayActivity_2.this, "" + response.optString("error"));
			}
		}else if (url.equals("http://api.shop.example/takeoutv2.0/register/1112")) {
			String result = response.optString("result");
			if (result.equals("1100")) {
				// Closes resultDialog if it is showing before the saved login is updated with the
				// bound phone.
				if (resultDialog != null && resultDialog.isShowing()) {
					resultDialog.dismiss();
				}
				Utils.toastError(
						MallPayActivity_2.this,
						"手机号码已绑定，支付密码设置成功");
				UserInfo info = Utils.getUserLogin(MallPayActivity_2.this);
				info.setUserPhone(bindPhone);
				info.setLogin(true);
				Utils.saveUserLogin(info, MallPayActivity_2.this);

			} else {
				Utils.toastError(MallPayActivity_2.this,
						response.optString("error"));
			}
		}
	}

	/**
	 * Shared failure path for those requests: closes the wait dialog and shows a network error
	 * toast.
	 */
	@Override
	public void onFailure(int statusCode, Header[] headers,
			Throwable throwable, String url) {
		Utils.dismissWaitDialog(progressDialog);
		Utils.toastError(MallPayActivity_2.this, "数据提交出错，请检查网络是否良好");
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
		}
	};

}
