/*
 * Verifies a phone number with a code sent to it. The number comes in as an intent extra and is
 * shown on screen. Tapping the reobtain text posts a send-code request and starts a 60-second
 * countdown; the submit button posts the typed code for checking. Both requests report to the same
 * onSuccess, which tells them apart by the action string each JsonResponseHandler was built with.
 * When the screen was opened with validate-mobile true and the check returns "1100", the number
 * goes back to the caller and the screen closes. A loading dialog is shown after each post and
 * hidden on every response.
 */
package com.alvalix.fingerlife.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.dialog.LoadingDialog;
import com.alvalix.fingerlife.net.JsonResponseHandler;
import com.alvalix.fingerlife.net.ResponseListener;
import com.alvalix.fingerlife.util.ActivityCollector;
import com.alvalix.fingerlife.util.AppUtils;
import com.alvalix.fingerlife.util.LogUtil;
import com.alvalix.fingerlife.util.RequestBuilder;
import com.alvalix.fingerlife.view.TitleView;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机验证
 */
public class MobileValidateActivity extends BaseActivity implements View.OnClickListener, ResponseListener {
	
	private TitleView titleView;
	private TextView mobileTextView;
	TextView reobtainTextView;
	private Button submitButton;
	private EditText codeEditText;
	/**
	 * Read from the "validate-mobile" extra; only when true does a successful check return the
	 * number to the caller, here or on back press.
	 */
	boolean validateMobile = false;
	private String mobile = "";
	/**
	 * Last result string from the check-code response. It starts empty, so the back-key test fails
	 * until a check has returned "1100".
	 */
	String result = "";
	private LoadingDialog progressDialog = null;
	
	/**
	 * Runs 60 seconds in total and ticks once a second, keeping the reobtain text disabled
	 * meanwhile.
	 */
	private CountDownTimer countDownTimer = new CountDownTimer(60*1000,1000) {
		
		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the fraction, so 59,500 ms left shows as 59 followed by a
			// double-quote mark.
			reobtainTextView.setText(millisUntilFinished/1000 + "\"");
			reobtainTextView.setEnabled(false);
		}
		
		@Override
		public void onFinish() {
			// Restores the label and enables the text again so another code can be requested.
			reobtainTextView.setText("重新获取");
			reobtainTextView.setEnabled(true);
		}
	};
	
	@Override
	public void initView() {
		setContentView(R.layout.activity_mobile_validate);
		// Defaults to false when the caller passed no such extra.
		validateMobile = getIntent().getBooleanExtra("validate-mobile", false);
		// May be null when the extra is absent; initData only displays a non-empty value.
		mobile = getIntent().getStringExtra("mobile");
		titleView = (TitleView)findView(R.id.titleView);
		// The right title button is hidden; a click on any title item just finishes the screen.
		titleView.getButton(1).setVisibility(View.GONE);
		mobileTextView = (TextView)findView(R.id.mobile_tv);
		reobtainTextView = (TextView)findView(R.id.reobtain);
		submitButton = (Button)findView(R.id.submit_btn);
		codeEditText = (EditText)findView(R.id.edit_text);
		progressDialog = new LoadingDialog(MobileValidateActivity.this);
	}
	
	@Override
	public void initListeners() {
		titleView.setOnItemClickListener(new TitleView.OnItemClickListener() {
			@Override
			public void onItemClick(int position, View view) {
				finish();
			}
		});
		reobtainTextView.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On back press the code sets RESULT_OK with no data, and only after a successful check in
		// validate mode; the event still goes on to the superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
			if(validateMobile && result.equals("1100") == true){
				setResult(Activity.RESULT_OK);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void initData() {
		// A null or empty number leaves the text view with its layout content.
		if(mobile != null && mobile.equals("") != true){
			mobileTextView.setText(mobile);
		}
	}
	
	@Override
	public void inject() {
		ActivityCollector.getInstance().addActivity(MobileValidateActivity.this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reobtain:
			if(mobileTextView.getText().toString() == null){
				AppUtils.showToast(MobileValidateActivity.this, "请输入手机号码");
				return;
			}
			// Checks the displayed number, not anything typed into the code field.
			if(AppUtils.isMobileNumber(mobileTextView.getText().toString().trim()) != true){
				AppUtils.showToast(MobileValidateActivity.this, "手机号码非法格式，请修改");
				return;
			}
			// Stored trimmed so the later check is sent for the same number the code went to.
			mobile = mobileTextView.getText().toString().trim();
			sendValidateCode(mobile, getIpAddress());
			// The countdown starts as soon as the request is posted, whatever the server later
			// answers.
			countDownTimer.start();
			break;
			case R.id.submit_btn:
				// A blank or whitespace-only code is rejected before any request.
				if(codeEditText.getText().toString() == null||codeEditText.getText().toString().trim().equals("") == true){
					AppUtils.showToast(MobileValidateActivity.this, "请输入验证码");
					return;
				}
				// Uses the mobile field, which holds either the intent number or the one last sent
				// a code.
				submitValidateCode(mobile, codeEditText.getText().toString().trim());
				break;
		}
	}
	
	public String getIpAddress(){
		String ip = "";
		// Non-mobile connections use the context-based lookup; mobile connections use the host
		// lookup.
		if(AppUtils.isMobileNetwork(MobileValidateActivity.this) != true){
			ip = AppUtils.getIpAddress(MobileValidateActivity.this);
		}else{
			ip = AppUtils.getHostIpAddress();
		}
		if(ip == null || ip.trim().equals("")!= true){
			return "127.0.0.1";
		}
		return "127.0.0.1";
	}
	
	public void sendValidateCode(String mobile,String clientIP){
		try {
			// The endpoint string is also given to the handler as its action, which onSuccess uses
			// to tell this reply from the check reply.
			ZApplication.post(MobileValidateActivity.this, RequestBuilder.buildSendCodeRequest(mobile, clientIP), "http://www.shop.example/register/1101", new JsonResponseHandler("http://www.shop.example/register/1101", this, MobileValidateActivity.this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		showLoading();
	}
	
	public void submitValidateCode(String mobile,String code){
		try {
			ZApplication.post(MobileValidateActivity.this, RequestBuilder.buildCheckCodeRequest(mobile, code), "http://www.shop.example/register/1102", new JsonResponseHandler("http://www.shop.example/register/1102", this, MobileValidateActivity.this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		showLoading();
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, String action) {
		hideLoading();
		AppUtils.showToast(MobileValidateActivity.this,"请求失败");
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response, int flag, String action) {
		hideLoading();
		LogUtil.info("MobileValidateActivity", "response==>" + response.toString() + ",result=====>" + flag + ",action=====>" + action);
		// Replies are routed by the action string passed in when each request was posted.
		if(action.equals("http://www.shop.example/register/1101")){
			// optString yields an empty string for a missing key. That matches no branch, so
			// nothing is shown.
			String code = response.optString("result");
			String error = response.optString("error");
			// "1100" shows a confirmation; the four other listed codes show the server's error
			// text; any other code is silent.
			if(code.equals("1100")){
				AppUtils.showToast(MobileValidateActivity.this, "校验码已发送,请注意查收");
			}else if(code.equals("1103")){
				AppUtils.showToast(MobileValidateActivity.this, error);
			}else if(code.equals("1104")){
				AppUtils.showToast(MobileValidateActivity.this, error);
			}else if(code.equals("1106")){
				AppUtils.showToast(MobileValidateActivity.this, error);
			}else if(code.equals("1107")){
				AppUtils.showToast(MobileValidateActivity.this, error);
			}
		}else if(action.equals("http://www.shop.example/register/1102")){
			// Kept in a field so that onKeyDown can later see whether the check succeeded.
			result = response.optString("result");
			String error = response.optString("error");
			if(result.equals("1100")){
				AppUtils.showToast(MobileValidateActivity.this, "手机号码验证成功");
				if(validateMobile && result.equals("1100")){
					Intent intent = new Intent();
					// The verified number goes back under the "phone" key.
					intent.putExtra("phone", mobile);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			}else if(result.equals("1103")){
				AppUtils.showToast(MobileValidateActivity.this, error);
			}else if(result.equals("1104")){
				AppUtils.showToast(MobileValidateActivity.this, error);
			}else if(result.equals("1106")){
				AppUtils.showToast(MobileValidateActivity.this, error);
			}else if(result.equals("1107")){
				AppUtils.showToast(MobileValidateActivity.this, error);
			}
		}
	}

	@Override
	public void onSuccess(int result, JSONObject response) {
		hideLoading();
		LogUtil.debug("MobileValidateActivity", "result=" + result + ",response=" + response.toString());
	}
	
	@Override
	public void showLoading() {
        // Both guards stop the dialog from being shown twice, or dismissed when it is not showing.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
    
	@Override
	protected void onDestroy() {
		// Cancelled here so that no further ticks touch the views after the activity is gone.
		if(countDownTimer != null){
			countDownTimer.cancel();
		}
		super.onDestroy();
	}
	
}
