/*
 * Screen where a logged-in user binds a phone number by first requesting a verification code and
 * then submitting the number and the code. initView looks up the views and creates the handler,
 * and initListener attaches this activity as the click listener. onClick reads both inputs on
 * every click. For the code button it calls requestVerifyCode; for the bind button it calls
 * bindPhone, but only after checkInput passes and a user id exists. Requesting a code locks the
 * phone field and the code button and starts a 60-second CodeCountdownTimer, and updateCountdown
 * unlocks them once countdownSeconds drops below 1.
 */
package com.alvalix.fingerlife.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.util.ActivityCollector;
import com.alvalix.fingerlife.util.AppUtils;
import com.alvalix.fingerlife.util.RequestBuilder;
import com.alvalix.fingerlife.view.IconTitleView;

import java.io.UnsupportedEncodingException;
import java.util.Timer;

import org.json.JSONException;

/**
 * 绑定手机号页面
 */
public class UserCenterBindPhoneActivity extends BaseActivity implements
		View.OnClickListener {

	@Override
	public void initView() {
		setContentView(R.layout.usercenter_bindphone_activity);
		titleView = (IconTitleView) findView(R.id.titleView);
		// This handler routes messages whose what equals TYPE_COUNTDOWN_TIMER1 to updateCountdown
		// and ignores all other messages.
		handler = new CountdownHandler();// 倒计时handler
		phoneEditText = (EditText) findViewById(R.id.bind_phone);// 手机号码输入栏
		codeEditText = (EditText) findViewById(R.id.bind_randomCode);// 验证码输入栏
		codeButton = (Button) findViewById(R.id.bind_randomCode_btn);// 获取验证码按钮
	}

	@Override
	public void initListener() {
		titleView.setBackListener(new BindPhoneBackListener(this));
		codeButton.setOnClickListener(this);
		findViewById(R.id.bind_btn).setOnClickListener(this);
	}

	@Override
	public void initData() {
	}

	/** 把当前activity加入列表中 */
	@Override
	public void addToCollector() {
		ActivityCollector.getInstance().addActivity(this);
	}

	@Override
	public void onClick(View v) {
		// The phone field is stored on every click, including clicks whose number check later
		// fails.
		phone = phoneEditText.getText().toString();// 输入的电话号码
		String phoneCode = codeEditText.getText().toString();// 输入的验证码
		switch (v.getId()) {
		case R.id.bind_randomCode_btn:
			if (AppUtils.isMobile(phone)) {//判断电话号码是否正确
				requestVerifyCode(phone);
			} else {
				AppUtils.showToast(this, "请输入正确的手机号码");
			}
			break;
		case R.id.bind_btn:
			// Binding needs a valid number, a non-empty code and a user id that is neither null
			// nor empty; without a user id the click does nothing and shows no toast.
			if (checkInput(phone, phoneCode)) {
				String userId = AppUtils.getUserId(this);
				if (userId != null && !userId.equals("")) {
					bindPhone(phone);
				}
			}
			break;
		}
	}

	private boolean checkInput(String phone, String code) {
		boolean readyData = false;
		if (!AppUtils.isMobile(phone)) {
			AppUtils.showToast(this, "请输入正确的手机号码");
		} else if (code.equals("") || verifyCode != null && !code.equals(verifyCode)) {// 验证码随绑定请求交服务器校验
			AppUtils.showToast(this, "请输入正确的验证码");
		} else {
			readyData = true;
		}
		return readyData;
	}

	private void bindPhone(String phone) {
		// The first call creates the dialog through createProgressDialog, and later calls show the
		// stored dialog again.
		if (progressDialog != null) {
			progressDialog.show();
		} else {
			progressDialog = AppUtils.createProgressDialog(this);
		}
		// If building the parameters throws an encoding or JSON exception, the stack trace is
		// printed and no request is posted.
		try {
			ZApplication.postRequest(this, RequestBuilder.buildBindPhoneParams(
					phone, AppUtils.getUserId(this), codeEditText.getText().toString()), "http://www.service.example/app/mobile.do",
					new BindPhoneRequestCallback(this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	Dialog progressDialog;
	private CountdownHandler handler;
	private static final int TYPE_COUNTDOWN_TIMER1 = 1;
	private String phone;
	/** 验证码 */
	String verifyCode;
	Button codeButton;
	private EditText codeEditText;
	EditText phoneEditText;
	IconTitleView titleView;

	private Timer timer;
	private int countdownSeconds;

	private void requestVerifyCode(String phone) {
		// Disabling the field and the button before the countdown starts keeps the number fixed
		// and blocks repeat requests until updateCountdown enables them again.
		phoneEditText.setEnabled(false);
		codeButton.setEnabled(false);
		countDownTimer.start();
		try {
			ZApplication.postRequest(this, RequestBuilder
					.buildCodeParams(phone), "http://www.service.example/app/mobile.do",
					new VerifyCodeRequestCallback(this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The timer runs 60000 ms with a 1000 ms tick, which is 60 one-second steps. It is a field
	 * initializer, so it exists before the first click.
	 */
	CountDownTimer countDownTimer = new CodeCountdownTimer(this, 60000, 1000);

	@SuppressLint("HandlerLeak")
	private class CountdownHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case TYPE_COUNTDOWN_TIMER1:
				updateCountdown();
				break;

			default:
				break;
			}
		}

	}

	/**
	 * Writes the remaining seconds on the button each call. Once countdownSeconds is 0 or below,
	 * it enables both inputs again, restores the default label and cancels timer.
	 */
	private void updateCountdown() {
		codeButton.setText("还剩 " + countdownSeconds + " 秒");
		if (countdownSeconds < 1) {
			codeButton.setEnabled(true);
			phoneEditText.setEnabled(true);
			codeButton.setText(R.string.get_random_code);
			timer.cancel();
		}

	}

}
