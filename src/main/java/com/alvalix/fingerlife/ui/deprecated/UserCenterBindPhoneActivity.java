/*
 * Lets a logged-in user bind a mobile number to their account. The code button checks the number
 * and asks the server to send an SMS code, while a 60-second CountDownTimer locks the phone field
 * and the button. The bind button checks both inputs and posts the phone, user id and entered
 * code. Both requests answer through TextHttpResponseHandler callbacks, where a "succeed" value of
 * "000" means success. After a successful bind, the returned mobile is saved into the stored
 * UserInfo and the activity finishes with RESULT_OK, passing the number in the "phone" extra.
 */
package com.alvalix.fingerlife.ui.deprecated;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.loopj.android.http.TextHttpResponseHandler;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.listener.TitleViewListener;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.HttpRequesterUtil;
import com.alvalix.fingerlife.utils.HttpUtil;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.view.IconTitleView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;

/**
 * 用户中心绑定手机号界面
 */
public class UserCenterBindPhoneActivity extends BaseActivity implements
		View.OnClickListener {

	IconTitleView titleView;

	private EditText et_phone, et_code;
	private Button code_btn;

	private Timer codeTimer;
	/**
	 * Seconds left in the Timer-driven countdown of changeCodeTime. It is decremented on the Timer
	 * thread and read on the UI thread through codeHandler.
	 */
	private int codeTimeCount;
	private static final int CODE_STATE = 1;
	private CodeHandler codeHandler;

	private String phone;

	/**
	 * Code taken from a successful send response. It stays null until a send succeeds, and while
	 * it is null checkInputInfo accepts any non-empty code.
	 */
	private String randomCode;

	/**
	 * Created on the first bind and reused with show() on later binds.
	 */
	private Dialog loadingDialog;

	@Override
	public void initView() {
		setContentView(R.layout.usercenter_bindphone_activity);
		titleView = (IconTitleView) findView(R.id.titleView);
		// Built on the UI thread, so its messages are handled on the main looper, where the button
		// may be touched.
		codeHandler = new CodeHandler();
		et_phone = (EditText) findViewById(R.id.bind_phone);
		et_code = (EditText) findViewById(R.id.bind_randomCode);
		code_btn = (Button) findViewById(R.id.bind_randomCode_btn);
	}

	@Override
	public void setListener() {
		titleView.setOnClickListener(new TitleViewListener() {

			@Override
			public void onTitleClick(View view) {
				switch (view.getId()) {
				case R.id.left_button:
					finish();
					break;

				default:
					break;
				}
			}
		});
		code_btn.setOnClickListener(this);
		findViewById(R.id.bind_btn).setOnClickListener(this);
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
		timer2.cancel();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Both fields are read on every click, whichever button was pressed, and the phone number
		// is kept in the field.
		phone = et_phone.getText().toString();
		String code = et_code.getText().toString();
		switch (v.getId()) {
		case R.id.bind_randomCode_btn:
			if (Utils.isMobileNO(phone)) {
				sendRandomCode(phone);
			} else {
				Utils.toastError(this, "请输入正确的手机号码");
			}

			break;
		case R.id.bind_btn:
			if (checkInputInfo(phone, code)) {
				String uid = Utils.getUserId(this);
				// Binding goes ahead only with a non-empty stored user id; otherwise the click
				// does nothing.
				if (uid != null && !uid.equals("")) {
					bindPhone(phone);
				}
			}
			break;

		default:
			break;
		}

	}

	private void bindPhone(String phone) {
		if (loadingDialog != null) {
			loadingDialog.show();
		} else {
			loadingDialog = Utils.showWaitDialog(UserCenterBindPhoneActivity.this);
		}
		try {
			// The code sent is read again from the field here, so it is the text at send time.
			ZApplication.requestHttp(
					UserCenterBindPhoneActivity.this,
					HttpRequesterUtil.FP_bindingMobilephone(phone, Utils
							.getUserId(UserCenterBindPhoneActivity.this), et_code.getText().toString()),
							"http://www.app-server.example/api/mobile.do",
					new TextHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseBody) {
							// Dismissed before parsing, so the dialog closes even if parsing
							// throws.
							Utils.dismissWaitDialog(loadingDialog);
							LLog.d("UserCenterBindPhoneActivity",
									"onSuccess=" 
											+ responseBody);
							try {
								JsonNode root = HttpUtil.handleResult(responseBody);
								// findValue returns the first "succeed" anywhere in the tree. If
								// the field is missing, asText throws a NullPointerException, and
								// the generic catch below handles it.
								String succeed = root.findValue("succeed")
										.asText();
								if (!succeed.equals("000")) {
									Utils.toastError(
											UserCenterBindPhoneActivity.this,
											"绑定手机失败");
								} else {
									Utils.dismissWaitDialog(loadingDialog);
									// The number saved and returned is the top-level "mobile" from
									// the response. This local shadows the method parameter.
									String phone = root.get("mobile").asText();
									Utils.toastError(
											UserCenterBindPhoneActivity.this,
											"绑定手机成功");
									Intent intent = new Intent();
									intent.putExtra("phone", phone);
									// 保存userInfo
									UserInfo userInfo = Utils
											.getUserLogin(UserCenterBindPhoneActivity.this);
									userInfo.setUserPhone(phone);
									Utils.saveUserLogin(userInfo,
											UserCenterBindPhoneActivity.this);
									Utils.toastError(
											UserCenterBindPhoneActivity.this,
											"绑定手机成功");
									// The result is set before finish so the caller receives
									// RESULT_OK together with the phone extra.
									setResult(RESULT_OK, intent);
									finish();
								}
							} catch (JsonProcessingException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}catch(Exception e){
								e.printStackTrace();
							}

						}

						@Override
						public void onFailure( int statusCode, Header[] headers,
								String string, Throwable throwable) {
							// On failure the inputs stay filled so the user can tap bind again.
							Utils.dismissWaitDialog(loadingDialog);
							Utils.toastError(UserCenterBindPhoneActivity.this,
									"绑定手机失败");
						}
					});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 处理输入内容
	 */
	private boolean checkInputInfo(String phone, String code) {
		// && binds tighter than ||. With randomCode null, code "1234" passes. With randomCode
		// "5678", code "1234" is rejected. An empty code is always rejected.
		boolean checkStatus = false;
		if (!Utils.isMobileNO(phone)) {
			Utils.toastError(this, "请输入正确的手机号码");
		} else if (code.equals("") || randomCode != null && !code.equals(randomCode)) {// 验证码随绑定请求交服务器校验
			Utils.toastError(this, "请输入正确的验证码");
		} else {
			checkStatus = true;
		}
		return checkStatus;
	}

	/**
	 * 定时器实现发送间隔
	 */
	private void changeCodeTime() {
		et_phone.setEnabled(false);
		code_btn.setEnabled(false);
		codeTimeCount = 60;
		codeTimer = new Timer();
		// Delay 0 and period 1000 ms, so the first run drops the count from 60 to 59 at once.
		// run() executes on the Timer thread, so it only posts CODE_STATE to the handler.
		codeTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				codeTimeCount--;
				Message msg = new Message();
				msg.what = CODE_STATE;
				codeHandler.sendMessage(msg);
			}
		}, 0, 1000);
	}

	/**
	 * 绑定手机时间handler
	 */
	@SuppressLint("HandlerLeak")
	private class CodeHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only CODE_STATE is acted on; other message codes are ignored.
			switch (msg.what) {
			case CODE_STATE:
				changeCodeState();
				break;
			}
		}
	}

	private void changeCodeState() {
		// The label shows the remaining seconds. Once the count reaches 0 (after the 60th tick),
		// the inputs are re-enabled and the Timer is stopped.
		code_btn.setText("还剩 " + codeTimeCount + " 秒");
		if (codeTimeCount < 1) {
			code_btn.setEnabled(true);
			et_phone.setEnabled(true);
			code_btn.setText(R.string.get_random_code);
			codeTimer.cancel();
		}
	}


	/**
	 * 发送手机验证码
	 */
	private void sendRandomCode(String phone) {
		// Inputs are locked and the countdown starts before the request, so the code cannot be
		// requested again while it is in flight.
		et_phone.setEnabled(false);
		code_btn.setEnabled(false);
		timer2.start();
		try {
			ZApplication.requestHttp(UserCenterBindPhoneActivity.this,
					HttpRequesterUtil.FP_userSendRandomCode2(phone),
					"http://www.app-server.example/api/mobile.do", new TextHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseBody) {
							// 响应中包含验证码，不写入日志
							LLog.d("UserCenterBindPhoneActivity",
									"onSuccess=" 
											+ statusCode);
							try {
								JsonNode root = HttpUtil.handleResult(responseBody);
								String succeed = root.findValue("succeed")
										.asText();
								if (!succeed.equals("000")) {
									// "007" gets its own already-bound message. Both failure
									// branches stop the countdown and unlock the inputs at once.
									if (succeed.equals("007")) {
										Utils.toastError(
												UserCenterBindPhoneActivity.this,
												"该号码已经绑定，请更换其他号码");
										if (timer2 != null) {
											timer2.cancel();
											code_btn.setText(R.string.get_random_code);
											et_phone.setEnabled(true);
											code_btn.setEnabled(true);
										}
									} else {
										Utils.toastError(
												UserCenterBindPhoneActivity.this,
												"发送手机验证码失败");
										if (timer2 != null) {
											timer2.cancel();
											code_btn.setText(R.string.get_random_code);
											et_phone.setEnabled(true);
											code_btn.setEnabled(true);
										}
									}
								} else {
									// Kept for checkInputInfo. The countdown keeps running so a
									// new code cannot be requested for 60 seconds.
									randomCode = root.get("randomCode").asText();
								}
							} catch (JsonProcessingException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}catch(Exception e){
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure( int statusCode, Header[] headers,
								String string, Throwable throwable) {
							Utils.toastError(UserCenterBindPhoneActivity.this,
									"发送手机验证码失败");
							// A transport failure resets the countdown and the inputs the same way
							// as a server-side failure code.
							timer2.cancel();
							code_btn.setText(R.string.get_random_code);
							et_phone.setEnabled(true);
							code_btn.setEnabled(true);
						}
					});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs 60000 ms and ticks every 1000 ms. onTick gets the milliseconds remaining, e.g. 59000
	 * shows "59". Because the field is initialised when the activity is constructed, onDestroy can
	 * cancel it even if it never started.
	 */
	CountDownTimer timer2 = new CountDownTimer(60000, 1000) {

		@Override
		public void onTick(long second) {
			code_btn.setText("还剩 " + second / 1000 + " 秒");
		}

		@Override
		public void onFinish() {
			// When time runs out the phone field and button unlock and the button label is
			// restored.
			code_btn.setEnabled(true);
			et_phone.setEnabled(true);
			code_btn.setText(R.string.get_random_code);
		}
	};
}
