/*
 * Binds a mobile number to the logged-in account and sets its payment password, reusing the
 * registration layout. Tapping the code button validates the phone, posts a request for an SMS
 * code and starts a 60-second countdown that disables the button; tapping submit validates phone,
 * code and password in that order and posts them with the user ID. Both requests report to the
 * same onSuccess, which tells them apart by requestUrl: result 1100 either confirms the code was
 * sent or marks the user as having a pay password, saves the phone and closes. Other results show
 * the server error, and a failed code request also resets the countdown.
 */
package com.alvalix.fingerlife.ui.common;

import android.graphics.Paint;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.dialog.LoadingDialog;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.view.TitleView;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneVerificationActivity extends BaseActivity implements
		View.OnClickListener, HttpResponse {
	private EditText phoneInput = null;
	private EditText verificationCodeInput = null;
	private EditText passwordInput = null;
	private EditText passwordAgainInput = null;

	/**
	 * Package-private, unlike the other views, and driven by the countdown timer's callbacks as
	 * well as by onSuccess.
	 */
	Button verificationButton = null;// 获取校验码
	private Button registerButton = null;// 注册
	private Button agreementButton = null;// 服务协议

	/**
	 * Set by checkPhone and read by both requests and by onSuccess to store the verified number,
	 * so checkPhone must run before either request is sent.
	 */
	private String phone = null;
	/**
	 * Trimmed value set by checkPassword and sent as the payment password.
	 */
	private String password = null;

	private LoadingDialog loadingDialog = null;
	/**
	 * Trimmed code set by checkCode and sent by submitRegister.
	 */
	private String verificationCode = null;

	private TitleView titleView = null;
	private Button backButton = null;// 顶部控件返回按钮

	private LinearLayout agreementLayout = null;// 服务协议布局

	/**
	 * Counts down 60 seconds in one-second ticks; e.g. with 42,500 ms left the button reads "42s".
	 * The first tick arrives right after start, so the button is disabled at once, and onDestroy
	 * cancels the timer so ticks stop after the screen is gone.
	 */
	private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {

		@Override
		public void onFinish() {
			// When time runs out the button is re-enabled so another code can be requested.
			verificationButton.setEnabled(true);
			verificationButton.setText("");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			verificationButton.setEnabled(false);
			verificationButton.setText(millisUntilFinished / 1000 + "s");
		}
	};

	private UserInfo userInfo;

	@Override
	public void initView() {
		setContentView(R.layout.activity_register);
		findViews();
	}

	private void findViews() {
		titleView = (TitleView) findView(R.id.register_titleView);
		titleView.setTitleText("");
		// Hides the right title button; the left one is kept as backButton and handled as
		// left_button in onClick.
		titleView.getTitleButton(1).setVisibility(View.INVISIBLE);
		backButton = titleView.getTitleButton(0);

		phoneInput = (EditText) findView(R.id.ed_inputPhone);// 用户电话输入框
		agreementLayout = (LinearLayout) findView(R.id.ll_agreement);
		// The service agreement row from the registration layout is hidden on this screen.
		agreementLayout.setVisibility(View.INVISIBLE);
		verificationCodeInput = (EditText) findView(R.id.ed_verification_code);// 验证码输入框
		passwordInput = (EditText) findView(R.id.ed_inputPassWord);// 输入密码输入框
		passwordAgainInput = (EditText) findView(R.id.ed_inputPassWordAgain);// 再次输入密码
																		// 输入框

		verificationButton = (Button) findView(R.id.btn_verification);// 获取短信校验码按钮
		registerButton = (Button) findView(R.id.btn_register);// 注册按钮
		registerButton.setText("");
		agreementButton = (Button) findView(R.id.btn_agreement);// 服务协议按钮
		agreementButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
	}

	@Override
	public void setListener() {
		registerButton.setOnClickListener(this);
		agreementButton.setOnClickListener(this);
		verificationButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}

	@Override
	public void setOthers() {
		userInfo = Utils.getUserLogin(this);
	}

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so its callbacks no longer touch the button after the activity is
		// destroyed.
		countDownTimer.cancel();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_button:
			finish();
			break;
		case R.id.btn_register:
			// Each check shows its own toast and returns false, and the nesting stops at the first
			// failure, so the user sees at most one message per tap.
			if (checkPhone()) {
				if (checkCode()) {
					if (checkPassword()) {
						submitRegister();
					}
				}
			}

			break;
		case R.id.btn_verification:
			// The countdown starts as soon as the request is sent, before any reply; onSuccess
			// cancels it again if the server rejects the code request.
			if (checkPhone()) {
				sendVerificationCode(phone, "");// 获取校验码
				countDownTimer.start();
			}
			break;
		}
	}

	private boolean checkCode() {
		boolean rst = false;
		verificationCode = verificationCodeInput.getText().toString().trim();// 校验码
		// After toString().trim() the code is never null, so only the length test matters and
		// whitespace-only input fails.
		if (null != verificationCode && verificationCode.length() > 0) {
			rst = true;
		} else {
			Utils.toastError(PhoneVerificationActivity.this, "");
		}
		return rst;
	}

	private boolean checkPassword() {
		boolean rst = false;
		password = passwordInput.getText().toString().trim();// 用户输入的密码
		String rePassWord = passwordAgainInput.getText().toString().trim();// 再次输入的密码

		// Both entries are trimmed before comparing, so entries that differ only in surrounding
		// spaces count as matching.
		if (!password.equals(rePassWord)) {
			Utils.toastError(PhoneVerificationActivity.this, "两次输入的密码不一致或不合法");
		} else {
			if (!password.matches("")) {
				Utils.toastError(PhoneVerificationActivity.this, "密码格式必须是6到20位的字符");
			} else {
				// A password made of 6 to 20 digits and nothing else is refused with its own
				// message.
				if (password.matches("^[0-9]{6,20}$")) {
					Utils.toastError(PhoneVerificationActivity.this, "密码不能全部是数字");
					return rst;
				} else {
					rst = true;
				}
			}
		}

		return rst;
	}

	private void submitRegister() {
		String passWord_m = password;
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			// userInfo comes from setOthers; phone and code are the values captured by the latest
			// checkPhone and checkCode, not re-read from the fields.
			jsonObject.put("userId", userInfo.getUserId());
			jsonObject.put("mobile", phone);
			jsonObject.put("payPassword", passWord_m);
			jsonObject.put("code", verificationCode);
			RequestParams params = new RequestParams();
			params.put("data", jsonObject);
			HttpResponseHandler handler = new HttpResponseHandler(
					"http://www.app.example/register/1112", this, this);
			ZApplication.useHttp(PhoneVerificationActivity.this, params,
					"http://www.app.example/register/1112", handler);
			showProgress();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void sendVerificationCode(String phone, String image_code) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("mobile", phone);
			jsonObject.put("imgCode", image_code);
			RequestParams params = new RequestParams();
			params.put("data", jsonObject);
			HttpResponseHandler handler = new HttpResponseHandler(
					"http://www.app.example/register/1106", this, this);
			ZApplication.useHttp(PhoneVerificationActivity.this, params,
					"http://www.app.example/register/1106", handler);
			showProgress();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private boolean checkPhone() {
		boolean rst = false;
		phone = phoneInput.getText().toString().trim();// 电话号码
		// phone is never null after trim; an empty field gets the enter-a-number toast, otherwise
		// Utils.isMobileNO decides whether the format is accepted.
		if (null != phone && phone.length() > 0) {
			if (!Utils.isMobileNO(phone)) {
				Utils.toastError(PhoneVerificationActivity.this,
						"请输入正确的手机号码");
			} else {
				rst = true;
			}
		} else {
			Utils.toastError(PhoneVerificationActivity.this,
					"请输入手机号码");
		}
		return rst;
	}

	@Override
	public void onFailure(int arg0, Header[] arg1, Throwable arg2, String arg) {
		hideProgress();
		Utils.toastError(PhoneVerificationActivity.this, getString(R.string.server_exception));
	}

	@Override
	public void onSuccess(int arg0, Header[] arg1, JSONObject response,
			int requestId, String requestUrl) {
		hideProgress();
		LLog.d("===", response.toString());
		LLog.i("", response.toString());
		// optString gives an empty string for a missing key, so a response without "result" is
		// handled as a failure.
		String result = response.optString("result");
		String errorMsg = response.optString("error");
		if (result.equals("1100")) {

			// The code request and the submit request share this callback and are told apart only
			// by requestUrl.
			if (requestUrl.equals("http://www.app.example/register/1106")) {
				Utils.toastError(PhoneVerificationActivity.this, "校验码已发送,请注意查收");
			} else if (requestUrl.equals("http://www.app.example/register/1112")) {
				Utils.toastError(PhoneVerificationActivity.this, "支付密码设置成功");
				// The flag and the verified phone are written into the loaded UserInfo and saved
				// through Utils.saveUserLogin before the screen closes.
				userInfo.setHasPaypwd(true);
				userInfo.setUserPhone(phone);
				Utils.saveUserLogin(userInfo, this);
				finish();
			}
		} else {
			if (requestUrl.equals("http://www.app.example/register/1106")) {
				// A rejected code request stops the countdown and re-enables the button at once,
				// so the user can retry without waiting out the 60 seconds.
				if (null != countDownTimer) {
					countDownTimer.cancel();
					verificationButton.setEnabled(true);
					verificationButton.setText("");
				}
			}

			Utils.toastError(PhoneVerificationActivity.this, errorMsg);
		}
	}

	@Override
	public void dataError(int arg0, JSONObject arg1) {
		hideProgress();
	}

	/**
	 * Shows the dialog only when one exists and is not already showing, so repeated calls do not
	 * stack.
	 */
	public void showProgress() {
		if (loadingDialog != null && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	/**
	 * Counterpart of showProgress; does nothing when no dialog exists or it is already hidden.
	 */
	public void hideProgress() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
}
