/*
 * Holds the payment screen for a premium order, and finishes at once with a toast when the
 * "orderId" extra is missing or empty. requestPay posts the pay type and junior id to the pay
 * endpoint with this activity as the response listener, then asks for the progress dialog. Going
 * back, by hardware key or the back button, reports RESULT_CANCELED to the caller. onDestroy stops
 * the countdown timer if one was started.
 */
package com.alvalix.fingerlife.ui;

import android.os.CountDownTimer;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.dialog.LoadingDialog;
import com.alvalix.fingerlife.listener.JsonResponseHandler;
import com.alvalix.fingerlife.listener.ResponseListener;
import com.alvalix.fingerlife.util.AppManager;
import com.alvalix.fingerlife.util.AppUtils;
import com.alvalix.fingerlife.util.ParamsBuilder;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderHighGradePayActivity extends BaseActivity implements View.OnClickListener,ResponseListener{

	private static String appName = "deliveryapp";
	
	public static String payResult = "";
	
	private LoadingDialog payDialog = null;
	
	// 支付结果
	public String payState = "";
	
	String orderId;
	
	ArrayList itemList = new ArrayList();
	
	private Handler payHandler = new PayResultHandler(this);
	
	private CountDownTimer countDownTimer = null;
	
	@Override
	public void initView() {
		setContentView(R.layout.activity_high_order_pay);
		
		orderId = this.getIntent().getStringExtra("orderId");
		if(orderId == null || orderId.equals("")){
			AppUtils.showToast(this, "订单ID空");
			finish();
		}
	}
	
	@Override
	public void initListener() {
		
	}

	@Override
	public void loadData() {
		
	}

	@Override
	public void registerActivity() {
		AppManager.getInstance().addActivity(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The result is set before super handles the key, so it is already in place when the
		// default back handling finishes the activity.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
			setResult(RESULT_CANCELED);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_orderBack:
			setResult(RESULT_CANCELED);
			finish();
			break;
			
		}
	}
	
	/**
	 * 高档订单支付请求
	 */
	public void requestPay(String payType, String juniorId) {
		try {
			// Encoding or JSON errors while building the parameters are only printed, and the
			// dialog below is still requested in that case.
			ZApplication.sendRequest(this, ParamsBuilder.payParams(payType, juniorId),
				"http://api.delivery.example/v2.0/userPay/1404", 
				new JsonResponseHandler("http://api.delivery.example/v2.0/userPay/1404", this, this));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		showPayDialog();
	}
	
	/**
	 * 支付dialog
	 */
	public void showPayDialog() {
		// The dialog is shown only when it exists and is not already on screen, so repeated calls
		// do not stack it.
		if(payDialog != null && !payDialog.isShowing()) {
			payDialog.show();
		}
	}

	@Override
	public void onRequestFailure(int order, Header[] arg1, Throwable arg2,
			String url) {
		// Failures reported for any other URL are ignored here.
		if(url.equals("http://api.delivery.example/v2.0/userPay/1404")){
			AppUtils.showToast(this, "请求订单信息失败");
		}
	}

	@Override
	public void onRequestSuccess(int order, Header[] arg1, JSONObject result,
			int arg3, String url) {

	}

	@Override
	public void onDataError(int order, JSONObject result) {
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(countDownTimer != null){
			// Cancelling here keeps the countdown from ticking after the activity is destroyed.
			countDownTimer.cancel();
			countDownTimer = null;
		}
	}
}
