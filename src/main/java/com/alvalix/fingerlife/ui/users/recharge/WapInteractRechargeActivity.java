/*
 * Starts a payment requested from a web page, either a balance top-up or an order payment, and
 * closes itself once the outcome is known. onCreate and onNewIntent both pass their intent to
 * gotoPayOrRecharge. That method checks the extras and hands off to the Alipay, WeChat or bank web
 * payment helper chosen by payType. Alipay and WeChat results are posted to mHandler, which sets
 * the activity result and finishes; an Alipay success is also reported through sendPayState. The
 * flags alreadyCallPay and pausedAfterPay make the page close itself after the user comes back
 * from an external payment screen.
 */
package com.alvalix.fingerlife.ui.users.recharge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.PaymentPatternEnum;
import com.alvalix.fingerlife.entity.SystemModelType;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.pay3rd.alipay.AliPay;
import com.alvalix.fingerlife.pay3rd.alipay.Result;
import com.alvalix.fingerlife.pay3rd.wechat.WechatPay;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * WAP 发起的余额充值（handleType 0）或订单支付（handleType 1）：支付宝、微信及银行网页支付
 */

public class WapInteractRechargeActivity extends Activity implements
		HttpResponse {
	boolean alreadyCallPay = false;
	/**
	 * Set by onPause only after alreadyCallPay is true; onResume then sends CallActivityFinished
	 * with a 1500 ms delay, so returning from the payment screen closes this page.
	 */
	boolean pausedAfterPay = false;
	String orderId = "";
	String payType = "";
	double price; // 单位：元
	/**
	 * Created in onCreate before gotoPayOrRecharge runs, because the Alipay and WeChat helpers are
	 * handed it to post their results.
	 */
	private Handler mHandler;

	/**
	 * 0 selects the top-up branch and 1 the order-payment branch; any other value finishes the
	 * page without paying.
	 */
	int handleType = 0;
	String createTime;
	/**
	 * Passed to the bank helpers instead of the top-up module value when paying an order; a
	 * missing extra becomes the text "null" through string concatenation.
	 */
	String belong ="";

	final int CallActivityFinished = 100; // 支付界面返回后延迟关闭本页

	@Override
	protected void onResume() {
		super.onResume();
		if (pausedAfterPay && mHandler != null) {
			mHandler.sendEmptyMessageDelayed(CallActivityFinished, 1500);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (alreadyCallPay) {
			pausedAfterPay = true;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result for request code 24 closes the page, passing RESULT_OK on only when the
		// returned code was RESULT_OK; other request codes are ignored here.
		if (requestCode == 24) {
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			} else {
				finish();
			}
		} 
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent reruns the whole flow, overwriting orderId, payType, price and the other
		// fields with its extras.
		gotoPayOrRecharge(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wap_interact_recharge);
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1103: // 微信支付结果
					String wechatPayResult = msg.obj.toString();
					// Only ERR_OK sets RESULT_OK with the payType extra; cancel and other codes
					// leave the result unchanged, and every outcome finishes the page.
					if (wechatPayResult.equals("ERR_OK")) {
						Utils.toastError(WapInteractRechargeActivity.this,
								"支付成功");
						Intent intent = new Intent();
						intent.putExtra("payType", payType);
						setResult(RESULT_OK, intent);
					} else if (wechatPayResult.equals("ERR_USER_CANCEL")) {
						Utils.toastError(WapInteractRechargeActivity.this,
								"支付取消");
					} else {
						Utils.toastError(WapInteractRechargeActivity.this,
								"支付失败");
					}
					finish();
					break;
				case 1: // 接收到消息：处理支付宝信息
					// Result parses the string the Alipay helper posted; per the toasts below,
					// 9000 is handled as paid, 6001 as cancelled and 8000 as still being
					// confirmed.
					Result resultObj = new Result((String) msg.obj);
					String resultStatus = resultObj.resultStatus;
					Intent intent = new Intent();
					intent.putExtra("payType", payType);
					if (TextUtils.equals(resultStatus, "9000")) {
						setResult(RESULT_OK, intent);
						Utils.toastError(WapInteractRechargeActivity.this,
								"支付成功");
						sendPayState(orderId,1);
					} else if (TextUtils.equals(resultStatus, "6001")) {
						setResult(RESULT_CANCELED, intent);
						Utils.toastError(WapInteractRechargeActivity.this,
								"支付取消");
					} else if (TextUtils.equals(resultStatus, "8000")) {
						// No result is set for 8000, so the caller sees whatever was set before,
						// and the page still closes.
						Utils.toastError(WapInteractRechargeActivity.this,
								"支付结果确认中");
					} else {
						Utils.toastError(WapInteractRechargeActivity.this,
								"支付失败");
					}
					finish();
					break;
				case CallActivityFinished:
					finish();
					break;
				}
			}
		};

		gotoPayOrRecharge(getIntent());
	}

	private void gotoPayOrRecharge(Intent intent) {

		orderId = intent.getStringExtra("orderId");
		payType = intent.getStringExtra("payType");
		// A missing price defaults to 0.0, which the check below rejects.
		price = intent.getDoubleExtra("price", 0.0);
		handleType = intent.getIntExtra("handleType", 0);
		createTime = intent.getStringExtra("createTime");
		belong = intent.getStringExtra("belong");

		AppManager.getAppManager().addActivity(this);

		if (orderId == null || payType == null || price <= 0) {
			Utils.toastError(this, "参数异常");
			finish();
		} else {
			// Set before any helper is called so that leaving for the payment screen is recorded
			// by onPause; an unrecognised payType launches nothing but still sets it.
			alreadyCallPay = true;
			if (handleType == 0) {
				if (payType.equals("alipay")) {
					AliPay aliPay = new AliPay(mHandler, this, 1);
					// Formats the amount with two decimals, for example 12.5 becomes "12.50" and 3
					// becomes "3.00".
					DecimalFormat df = new DecimalFormat("0.00");
					aliPay.pay(orderId, "余额充值", "null", df.format(price));
				} else if (payType.equals("wechat")) {
					WechatPay pay = new WechatPay(mHandler, this, "余额充值", orderId,
							price, 1);
					pay.GetAccessToken();
				} else if (payType.equals("jiaotong")) {
					// Top-up bank payments pass the WapRecharge module value as text together with
					// createTime.
					Utils.wapPaymentGotoPay(true, this,
							PaymentPatternEnum.BCMWeb, orderId, price, SystemModelType.WapRecharge.value()+"", createTime);
				} else if (payType.equals("minsheng")) {
					Utils.wapPaymentGotoPay(true, this,
							PaymentPatternEnum.CMBCWeb, orderId, price,
							SystemModelType.WapRecharge.value()+"", createTime);
				} else if (payType.equals("zhaoshangv1")) {
					Utils.wapPaymentGotoPay(true, this,
							PaymentPatternEnum.CMBV1Pay, orderId, price,
							SystemModelType.WapRecharge.value()+"", createTime);
				}
			} else if (handleType == 1) {
				if (payType.equals("alipay")) {
					AliPay aliPay = new AliPay(mHandler, this, 0);
					DecimalFormat df = new DecimalFormat("0.00");
					aliPay.pay(orderId, "指动订单", "null", df.format(price));
				} else if (payType.equals("wechat")) {
					WechatPay pay = new WechatPay(mHandler, this, "指动订单", orderId,
							price, 0);
					pay.GetAccessToken();
				} else if (payType.equals("jiaotong")) {
					Utils.wapPaymentGotoPay(true, this,
							PaymentPatternEnum.BCMWeb, orderId, price,
							"" + belong, createTime);
				}else if (payType.equals("minsheng")) {
					Utils.wapPaymentGotoPay(true, this,
							PaymentPatternEnum.CMBCWeb, orderId, price,
							"" + belong, createTime);
				}else if (payType.equals("zhaoshangv1")) {
					Utils.wapPaymentGotoPay(true, this,
							PaymentPatternEnum.CMBV1Pay, orderId, price,
							"" + belong, createTime);
				}
			} else {
				finish();
			}
		}
	}
	/**
	 * 支付状态
	 */
	private void sendPayState(String id,int type) {
		// The parameters stay empty; the order id and payment type travel in the query string.
		RequestParams params = new RequestParams();
		try {
			String url = "https://203.0.113.10:8081/order/paySuccessById" +"?OrderId="+URLEncoder.encode(id, "UTF-8")+"&payType="+type;
			ZApplication.useHttp(this, params, url, new HttpResponseHandler(
					url, this, this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			Throwable throwable, String action) {
		Utils.toastError(this, R.string.server_exception);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response,
			int result, String action) {
		// optString returns an empty string when code is absent, so a missing code takes the error
		// branch. Code 200 needs no further action, and any other code shows the server's error
		// text.
		String resultCode = response.optString("code");
		response.optString("data");
		if(resultCode.equals("200")){
		}else{
			Utils.toastError(this, response.optString("error"));
		}
	}

	@Override
	public void dataError(int result, JSONObject response) {
		
	}
}
