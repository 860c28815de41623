/*
 * Runs the sign-up screen, which collects a phone number, an SMS verification code and a password
 * entered twice, then posts them to the registration endpoint. The verify button sends a code
 * request and starts a 60-second countdown that keeps the button disabled. The register button
 * runs the validators in turn; each stores its trimmed input in a field that submitRegister later
 * reads. Both requests share one HttpResponseHandler callback path, and onSuccess tells them apart
 * by the URL string. On a successful registration the phone and password go back to the calling
 * activity as its result.
 */
package com.alvalix.fingerlife.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.constants.Constant;
import com.alvalix.fingerlife.dialog.LoadingDialog;
import com.alvalix.fingerlife.view.TitleView;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.ui.common.ProgressWebViewActivity;
import com.alvalix.fingerlife.utils.Utils;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Receives its own click, checkbox and HTTP callbacks, so every listener and handler registered
 * below points back at this instance.
 */
public class RegisterActivity extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener, HttpResponse {

	private EditText phoneEdit = null;
	private EditText codeEdit = null;
	private EditText passwordEdit = null;
	private EditText passwordAgainEdit = null;
	Button verifyButton = null;
	private Button registerButton = null;
	private CheckBox agreeCheckBox = null;
	private Button agreementButton = null;
	/**
	 * Starts true, so the agreement counts as accepted until the checkbox reports an unchecked
	 * state.
	 */
	private boolean agreed = true;

	private String phone = null;
	private String password = null;
	private LoadingDialog progressDialog = null;
	private String verifyCode = null;
	private TitleView titleView = null;

	private Button backButton = null;
	
	/**
	 * Must run before setListener, because setListener dereferences the views that initViews
	 * assigns.
	 */
	@Override
	public void initView() {
		setContentView(R.layout.activity_register);
		initViews();
	}

	private void initViews() {
		titleView = (TitleView) findView(R.id.register_titleView);
		titleView.setTitleText("");
		titleView.getTitleButton(1).setVisibility(View.INVISIBLE);
		backButton = titleView.getTitleButton(0);
		phoneEdit = (EditText) findView(R.id.ed_inputPhone);
		phoneEdit.setCompoundDrawables(null, null, null, null);
		codeEdit = (EditText) findView(R.id.ed_verification_code);
		codeEdit.setCompoundDrawables(null, null, null, null);
		passwordEdit = (EditText) findView(R.id.ed_inputPassWord);
		passwordEdit.setCompoundDrawables(null, null, null, null);
		passwordAgainEdit = (EditText) findView(R.id.ed_inputPassWordAgain);
		passwordAgainEdit.setCompoundDrawables(null, null, null, null);
		verifyButton = (Button) findView(R.id.btn_verification);
		registerButton = (Button) findView(R.id.btn_register);
		agreeCheckBox = (CheckBox) findView(R.id.checkbox);
		agreementButton = (Button) findView(R.id.btn_agreement);
		agreementButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
	}

	@Override
	public void setListener() {
		agreeCheckBox.setOnCheckedChangeListener(this);
		registerButton.setOnClickListener(this);
		agreementButton.setOnClickListener(this);
		verifyButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}

	@Override
	public void setOthers() {
	}

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The timer is created when the field is declared, so it is never null here; cancelling
		// stops onTick from touching verifyButton after the activity is gone.
		countDownTimer.cancel();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		this.agreed = isChecked;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_button:
			finish();
			break;
		
		case R.id.btn_verification:// 获取验证码
			// lastClickTime is shared by both buttons, so any accepted click blocks both for 1000
			// ms, inclusive. For example, verify at t=0, then register at t=800 is ignored and
			// register at t=1001 goes through.
			if (System.currentTimeMillis() - lastClickTime <= 1000) {
				LLog.d("Register", "点的太快了，");
				return;
			}
			lastClickTime = System.currentTimeMillis(); // 记录点击时间
			// validatePhone also stores the trimmed number in phone, which is the value sent here.
			if (validatePhone()) {
				requestVerifyCode(phone, "");
				// The countdown starts as soon as the request is sent, without waiting for a
				// reply; only a non-success reply in onSuccess stops it early.
				countDownTimer.start();
			}
			break;
		case R.id.btn_register:// 注册
			if (System.currentTimeMillis() - lastClickTime <= 1000) {
				LLog.d("Register", "点的太快了，");
				return;
			}
			lastClickTime = System.currentTimeMillis(); // 记录点击时间
			// The validators short-circuit in this order, so only the first failing field shows a
			// toast. Each one fills phone, verifyCode or password for submitRegister. The
			// agreement is checked only after every field passes.
			if (validatePhone() && validateCode() && validatePasswords()) {
				if (agreed) {
					submitRegister();
				} else {
					Utils.toastError(this, "请阅读并同意指动生活用户协议");
				}
			}
			break;
		case R.id.btn_agreement:// 指动生活协议
			Intent intent = new Intent(RegisterActivity.this,
					ProgressWebViewActivity.class);
			intent.putExtra("title", "");
			intent.putExtra("url", "http://www.alvalix.net/wapUser/toUserAgreement1");
			startActivity(intent);
			break;
		}

	}

	private boolean validateCode() {
		verifyCode = codeEdit.getText().toString().trim();
		// getText().toString() never yields null, so an empty string after trimming is the case
		// that actually rejects here.
		if (verifyCode == null || verifyCode.length() <= 0 ) {
			Utils.toastError(this, "");
			return false;
		}
		return true;
	}

	private long lastClickTime = 0;
	
	private boolean validatePasswords() {
		password = passwordEdit.getText().toString().trim();
		String passwordAgain = passwordAgainEdit.getText().toString().trim();
		if (password.trim().length() == 0 || password == null || password.isEmpty()) {
			Utils.toastError(this, "");
			return false;
		}
		if (passwordAgain.trim().length() == 0 || passwordAgain == null || passwordAgain.isEmpty()) {
			Utils.toastError(this, "");
			return false;
		}
		// The comparison uses the trimmed values, so surrounding spaces in either field do not
		// cause a mismatch.
		if(!password.equals(passwordAgain)){
			Utils.toastError(this, "两次输入的密码不一致");
			return false;
		}

		if (!password.matches("") || password.matches("^[0-9]{6,20}$")) {
			Utils.toastError(this, "请输入6-20位数字和字符组合的密码");
			return false;
		}
		return true;
	}

	/**
	 * 校验手机号码
	 * 
	 * @return 手机号码是否有效
	 */
	private boolean validatePhone() {
		phone = phoneEdit.getText().toString().trim();// 输入的号码
		// Only a non-empty number is passed on to Utils.isMobileNO for the format check.
		if (phone == null || phone.length() <= 0) {
			Utils.toastError(this, "请输入手机号码");
			return false;
		} else if (!Utils.isMobileNO(phone)) {
			Utils.toastError(this, "请输入正确的手机号码");
			return false;
		}
		return true;
	}

	/**
	 * Counts 60000 ms in 1000 ms steps.
	 */
	private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			verifyButton.setEnabled(false);
			verifyButton
					.setBackgroundResource(R.drawable.button_ash_background);
			// Integer division truncates the remaining time, so 58999 ms shows as 58 seconds.
			verifyButton.setText("" + millisUntilFinished / 1000 + "秒后重新发送");
		}

		@Override
		public void onFinish() {
			// Puts the button back in the same state that onSuccess restores when a request fails.
			verifyButton.setText("");
			verifyButton.setBackgroundResource(R.drawable.register_acquires);
			verifyButton.setEnabled(true);
		}
	};


	private void submitRegister() {
		try {
			RequestParams params = new RequestParams();
			StringBuffer sb = new StringBuffer();
			String pwd = password;
			// The JSON is assembled as text with single-quoted strings and then parsed by
			// JSONObject. If a quote character appears in any value, parsing throws, the catch
			// below only prints the trace, and no request is sent and no progress dialog is shown.
			sb.append("{'mobile':'").append(phone).append("','password':'")
					.append(pwd).append("").append(verifyCode) // 验证码
					.append("','userSource':'").append(0).append("','deviceId':'") // 用户来源
					.append(Utils.getDeviceId(this))// 设备号
					.append("','channelNo':'").append(Constant.CHANNEL_ID)// 渠道号
					.append("','version':'").append(Utils.getVersion(this)) // 客户端版本号  
					.append("','registerTerminal':'").append(2)
					.append("'}");
			params.put("data", new JSONObject(sb.toString()));
			// The handler gets the same URL string that onSuccess compares against, and that is
			// how the two requests are routed apart.
			ZApplication.useHttp(
					this,
					params,
					"https://www.alvalix.net/register/1103",
					new HttpResponseHandler(
							"https://www.alvalix.net/register/1103", this, this));
			showProgress();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取验证码
	 */
	private void requestVerifyCode(String phone, String isWelcome) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("mobile", phone);
			jsonObject.put("isWelcome", isWelcome);
			RequestParams params = new RequestParams();
			params.put("data", jsonObject);
			ZApplication.useHttp(this,
					params,
							"http://www.alvalix.net/register/1106",
							new HttpResponseHandler("http://www.alvalix.net/register/1106",
									RegisterActivity.this, this));
			showProgress();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Transport failures leave the countdown running, because only the non-success branch of
	 * onSuccess cancels it.
	 */
	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable error,
			String url) {
		dismissProgress();
		Utils.toastError(this, R.string.server_exception);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject jsonObject, int id, String url) {
		dismissProgress();
		LLog.i("=zhuce==", jsonObject.toString());
		// optString returns an empty string when a key is missing, so a reply without "result"
		// falls into the non-success branch and never throws.
		String result = jsonObject.optString("result");// 结果
		String error = jsonObject.optString("error");
		if (result.equals("1100")) {
			if (url.equals("http://www.alvalix.net/register/1106")) {
				Utils.toastError(this, "校验码已发送,请注意查收");
			} else if (url.equals("https://www.alvalix.net/register/1103")) {
				Utils.toastError(this, "");
				Intent intent = new Intent();
				intent.putExtra("name", phone);
				intent.putExtra("passWord", password);
				// The caller receives the phone and password under the "name" and "passWord"
				// extras.
				this.setResult(Activity.RESULT_OK, intent);
				this.finish();
			}
		} else {
			// Any non-1100 result, for either request, re-enables the verify button at once so the
			// user can ask for a new code.
			verifyButton.setText("");
			verifyButton.setBackgroundResource(R.drawable.register_acquires);
			verifyButton.setEnabled(true);
			if (countDownTimer != null) {
				countDownTimer.cancel();
			}
			Utils.toastError(this, error);
		}
	}

	@Override
	public void dataError(int statusCode, JSONObject response) {
		dismissProgress();
	}

	/**
	 * Does nothing while progressDialog is null. Otherwise it shows the dialog only if it is not
	 * already visible, so repeated calls are harmless.
	 */
	public void showProgress() {
		if (progressDialog == null) {
		} else if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	public void dismissProgress() {
		if (progressDialog == null) {
		} else if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

}
