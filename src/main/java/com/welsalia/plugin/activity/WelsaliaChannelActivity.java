/*
 * Entry screen for a merchant payment request. onCreate builds a loading view in code and reads
 * the request XML and the return-target activity name from the launching intent. It then parses
 * and validates the request and, if a network is connected, runs PaymentTask on a single-thread
 * executor. handlePaymentResponse checks the returned paymentInfo: it shows signed error messages,
 * or for the UnionPay pay type verifies the signature and starts the UnionPay plugin with the
 * decrypted pay data. The plugin's answer arrives in onActivityResult and is mapped to a status
 * for returnResult. Every error path ends in showErrorDialog.
 */
package com.welsalia.plugin.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsalia.plugin.model.MerchantRequest;
import com.welsalia.plugin.model.PaymentInfo;
import com.welsalia.plugin.res.PayResources;
import com.welsalia.plugin.util.PaymentConstants;
import com.welsalia.plugin.util.ResourceLoader;
import com.welsalia.plugin.util.ResponseValidator;
import com.welsalia.plugin.util.XmlResponseParser;
import com.welsalia.plugin.dialog.PayDialog;
import com.unionpay.uppay.PayActivity;

import java.io.ByteArrayInputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 渠道请求类
 */
public class WelsaliaChannelActivity extends WelsaliaBaseActivity {
	PaymentInfo paymentInfo;
	/**
	 * Static so that returnResult in the base class can read it. Each onCreate overwrites it from
	 * the intent, and null means there is no activity to return to.
	 */
	public static String targetActivityName;
	PayDialog loadingDialog;
	private String xmlRequest;
	public MerchantRequest merchantRequest;

	// 校验服务端返回的支付信息，并按支付类型继续处理
	static void handlePaymentResponse(WelsaliaChannelActivity activity) {
		// When paymentInfo is null, nothing happens and no dialog is shown.
		if (activity.paymentInfo != null) {
			String errorInfo = activity.paymentInfo.getErrorInfo();
			String sign = activity.paymentInfo.getSign();
			// For an error reply the signature covers errorInfo followed by resultCode. If it is
			// valid, the code is looked up in MESSAGES, with a fallback when there is no entry.
			if (!"".equals(errorInfo)) {
				if (!activity.verifySignature(errorInfo + activity.paymentInfo.getResultCode(), sign)) {
					activity.showErrorDialog("");
				} else {
					String resultCode = activity.paymentInfo.getResultCode();
					String message = (String) PaymentConstants.MESSAGES.get(resultCode);
					activity.showErrorDialog(message == null ? "" : message);
				}
			} else if (!PaymentConstants.PAY_TYPE_UNCONFIGURED.equals(activity.paymentInfo.getPayType())
					&& !PaymentConstants.PAY_TYPE_INVALID.equals(activity.paymentInfo.getPayType())) {
				// Only the UnionPay type is handled. errorInfo is empty in this branch, so the
				// signed text is payType followed by payData: for type T and data D it is "TD".
				if (PaymentConstants.PAY_TYPE_UNIONPAY.equals(activity.paymentInfo.getPayType())) {
					if (!activity.verifySignature(errorInfo + activity.paymentInfo.getPayType()
							+ activity.paymentInfo.getPayData(), sign)) {
						activity.showErrorDialog("");
					} else {
						// The pay data reaches the plugin only after decryption with the public
						// key. The plugin's answer comes back through onActivityResult.
						com.unionpay.UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null,
								activity.decryptWithPublicKey(activity.paymentInfo.getPayData()), "");
					}
				} else {
					activity.showErrorDialog("无对应的支付类型");
				}
			} else {
				activity.showErrorDialog("业务配置有误，请联系业务人员");
			}
		}
	}

	/**
	 * Keys are written without quotes, and values are inserted as-is between double quotes. For
	 * merchant code M1 and amount 10 the text starts {merchant_code:"M1" and ends
	 * order_amount:"10"}.
	 */
	static String buildRequestJson(WelsaliaChannelActivity activity) {
		StringBuilder builder = new StringBuilder();
		builder.append("{").append("merchant_code:\"").append(activity.merchantRequest.getMerchantCode()).append("\",")
				.append("interface_version:\"").append(activity.merchantRequest.getInterfaceVersion()).append("\",")
				.append("sign_type:\"").append(activity.merchantRequest.getSignType()).append("\",")
				.append("sign:\"").append(activity.merchantRequest.getSign()).append("\",")
				.append("order_amount:\"").append(activity.merchantRequest.getOrderAmount()).append("\"").append("}");
		return builder.toString();
	}

	final void showErrorDialog(String errString) {
		// Converts 280 dp to pixels, with the added 0.5 rounding to the nearest pixel. At density
		// 2.0 that is 560.5, which becomes 560.
		int width = (int) (280 * this.getResources().getDisplayMetrics().density + 0.5f);

		// Each call replaces the field, so onDestroy can cancel only the most recent dialog.
		loadingDialog = new PayDialog(this, width);
		loadingDialog.show();
		loadingDialog.setHeaderText(PayResources.Strings.DIALOG_TITLE);
		loadingDialog.setMessageText(errString);
		loadingDialog.setPositiveButton("", new ConfirmClickListener(this));
		loadingDialog
				.setOnCancelListener(new CancelListener(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null intent does nothing. A pay_result other than success, fail or cancel also does
		// nothing, and the screen stays open.
		if (data != null) {
			Bundle extras = data.getExtras();
			String payResult = extras.getString("pay_result");
			if (payResult.equalsIgnoreCase("success")) {// 支付成功
				returnResult("SUCCESS");
			} else if (payResult.equalsIgnoreCase("fail")) {// 支付失败
				returnResult("FAILED");
			} else if (payResult.equalsIgnoreCase("cancel")) {// 支付取消
				returnResult("UNPAY");
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The screen is built without a layout file: a full-screen background with a centred
		// vertical stack holding a spinner and a loading label.
		RelativeLayout relativeLayout = new RelativeLayout(this);
		relativeLayout.setLayoutParams(new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		getResources();
		relativeLayout.setBackgroundDrawable(ResourceLoader.loadDrawable(
				WelsaliaBaseActivity.class,
				PayResources.Images.BACKGROUND));
		RelativeLayout.LayoutParams args = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		LinearLayout dialLayout = new LinearLayout(this);
		args.addRule(RelativeLayout.CENTER_IN_PARENT);
		dialLayout.setLayoutParams(args);
		dialLayout.setOrientation(LinearLayout.VERTICAL);
		relativeLayout.addView(dialLayout);

		LinearLayout.LayoutParams args1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		ProgressBar progressBar = new ProgressBar(this);
		args1.gravity = Gravity.CENTER;
		progressBar.setLayoutParams(args1);
		dialLayout.addView(progressBar);
		args1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		TextView textView = new TextView(this);
		args1.gravity = Gravity.CENTER;
		args1.topMargin = 8;
		textView.setGravity(Gravity.CENTER);
		textView.setLayoutParams(args1);
		textView.setTextColor(Color.parseColor(""));
		textView.setTextSize(22);
		textView.setText(PayResources.Strings.LOADING);
		dialLayout.addView(textView);

		this.setContentView(relativeLayout);

		// The "xml" extra carries the merchant request, and "ActivityName" names the activity that
		// will receive the result.
		Intent intent = this.getIntent();
		if (intent != null) {
			this.xmlRequest = intent.getStringExtra("xml");
			targetActivityName = intent.getStringExtra("ActivityName");
		}

		// Without a request there is nothing to parse, so only the error dialog is shown.
		if (this.xmlRequest == null) {
			this.showErrorDialog("商家请求报文不能为空");
		} else {

			ByteArrayInputStream input = new ByteArrayInputStream(
					this.xmlRequest.getBytes());
			try {
				// A parse failure shows a dialog and returns early, so validation and the network
				// check are skipped.
				this.merchantRequest = XmlResponseParser.parseMerchantRequest(input);
			} catch (Exception e) {
				e.printStackTrace();
				this.showErrorDialog("商家请求报文格式有误");
				return;
			}

			// 验证合法性
			if (!ResponseValidator.validate(this.merchantRequest)) {
				// The validator reports its failure through the static errorCode, which is mapped
				// to a message through MESSAGES.
				showErrorDialog((String) PaymentConstants.MESSAGES
						.get(ResponseValidator.errorCode));
			} else {
				ConnectivityManager connectivityManager = (ConnectivityManager) this
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = connectivityManager.getActiveNetworkInfo();
				// The request is sent only when an active network reports itself connected.
				// Otherwise an error dialog is shown.
				if (info != null && info.isConnected()) {
					ExecutorService executor = Executors
							.newSingleThreadExecutor();

					// The work runs off the main thread, and PaymentTask is given this activity.
					executor.execute(new PaymentTask(this));
				} else {
					showErrorDialog("");
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the dialog when the activity is destroyed keeps it from outliving its window.
		// Nulling the field drops the reference.
		if (loadingDialog != null) {
			loadingDialog.cancel();
			loadingDialog = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 屏蔽返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true consumes the key, so the back key cannot close this screen. It closes
			// only through the finish calls in returnResult and close.
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	
	/**
	 * Created while the activity is being constructed, with a reference to this activity.
	 */
	Handler handler = new ResultHandler(this);

	
}
