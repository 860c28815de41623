/*
 * Lets the signed-in user change either the pay password or the login password, chosen by the
 * "isPayPass" extra. onClick copies the three fields into oldPass, newPass and confirmPass, checks
 * them in a fixed order, and calls submitPassword, which posts a JSON "data" parameter to the
 * endpoint for that kind. onSuccess tells the two replies apart by the URL the handler echoes
 * back. A pay-password success just closes the screen, while a login-password success clears the
 * saved login and returns to MainActivity.
 */
package com.alvalix.fingerlife.ui.users.personalInformation;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.view.TitleView;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.MainActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改支付密码或登录密码
 * 
 */
public class EditPayPassAndLoginPassActivity extends BaseActivity implements
		View.OnClickListener, HttpResponse {
	private TitleView titleView = null;

	private Button submitButton;
	private EditText oldPassEdit; // 旧密码
	private EditText newPassEdit; // 新密码
	private EditText confirmPassEdit; // 新密码确认
	/**
	 * Filled in onClick before validation and read by submitPassword, so they always hold the last
	 * submitted values.
	 */
	private String oldPass;
	private String newPass;
	private String confirmPass;

	/**
	 * A missing extra leaves this false, which means the login password is changed.
	 */
	private boolean isPayPass = false;

	private UserInfo user;

	/**
	 * 查找控件的id
	 */
	@Override
	public void initView() {
		setContentView(R.layout.activity_editpaypassandloginpass);
		titleView = (TitleView) findView(R.id.editpass_titleView);
		isPayPass = getIntent().getBooleanExtra("isPayPass", false);
		if (isPayPass) {
			titleView.setTitleText("");
		} else {
			titleView.setTitleText("");
		}
		submitButton = (Button) findViewById(R.id.submit);
		oldPassEdit = (EditText) findView(R.id.ed_oldPass);
		newPassEdit = (EditText) findView(R.id.ed_newPass);
		confirmPassEdit = (EditText) findView(R.id.ed_oldPassAgain);
		// The stored user supplies the userId sent with either request.
		user = Utils.getUserLogin(this);
	}

	/**
	 * 绑定事件监听
	 *
	 */
	@Override
	public void setListener() {

		titleView.getTitleButton(0).setOnClickListener(this);
		submitButton.setOnClickListener(this);

	}

	/**
	 * 数据初始化
	 */
	@Override
	public void setOthers() {
	}

	/**
	 * 添加Activity到堆栈
	 */
	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			oldPass = oldPassEdit.getText().toString();
			newPass = newPassEdit.getText().toString();
			confirmPass = confirmPassEdit.getText().toString();
			// The checks run in order and the first failure shows its own message and stops: old
			// password present, new equal to confirm, format, then not all digits.
			if (oldPass.length() == 0) {
				Utils.toastError(this, "");
				return;
			} 
			
			if (!newPass.equals(confirmPass)) {
				Utils.toastError(this, "两次输入的密码不一致");
				return;
			}
			if (!newPass.matches("")) {
				Utils.toastError(this, "密码格式必须是6到20位的字符");
				return;
			}
			// Rejects 6 to 20 ASCII digits, for example "12345678"; a digit string shorter or
			// longer than that is not caught here.
			if (newPass.matches("^[0-9]{6,20}$")) {
				Utils.toastError(this, "密码不能全部是数字");
				return;
			}
			submitPassword();
			break;

		// 点击返回按钮
		case R.id.left_button:
			finish();
			break;
		}
	}

	private void submitPassword() {
		// Both branches build the same shape of request and differ only in the JSON field names
		// and the endpoint.
		if (isPayPass) {// 修改支付密码
			try {
				String oldPassword = oldPass;
				String newPassword = newPass;
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("userId", user.getUserId());
				jsonObject.put("oldPayPassword", oldPassword);
				jsonObject.put("payPassword", newPassword);
				RequestParams params = new RequestParams();
				// The whole JSON object travels as the single "data" request parameter.
				params.put("data", jsonObject);
				ZApplication.useHttp(
						this,
						params,
						"http://www.alvalix.net/userInfo/1225",
						new HttpResponseHandler(
								"http://www.alvalix.net/userInfo/1225", this, this));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else {// 修改登录密码
			try {
				String oldPassword = oldPass;
				String newPassword = newPass;
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("userId", user.getUserId());
				jsonObject.put("oldPassword", oldPassword);
				jsonObject.put("password", newPassword);
				RequestParams params = new RequestParams();
				params.put("data", jsonObject);
				ZApplication.useHttp(
						this,
						params,
						"http://www.alvalix.net/userInfo/1201",
						new HttpResponseHandler(
								"http://www.alvalix.net/userInfo/1201", this, this));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			String failingUrl) {
		// On failure the screen stays open, so the user can retry.
		Utils.toastError(this, "");

	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response,
			int rawJsonResponse, String actionUrl) {
		LLog.d("", response.toString());
		try {
			String result = response.getString("result");
			// Only the pay-password URL is matched explicitly; any other URL is handled as a
			// login-password reply.
			if (actionUrl.equals("http://www.alvalix.net/userInfo/1225")) {
				if (result.equals("1200")) {// 成功
					Utils.toastError(this, "修改支付密码成功");
					finish();
				} else {

					// getString throws if "error" is missing, and the catch then leaves the user
					// without a message.
					Utils.toastError(this, response.getString("error"));
				}
			}else {
				if (result.equals("1200")) {// 成功
					Utils.toastError(this, "");
					
					// The stored login is cleared before navigating. With CLEAR_TOP and
					// SINGLE_TOP, an existing MainActivity in the task receives the intent, and
					// the activities above it are closed.
					Utils.clearUserLoginInfo(this);
					Intent intent = new Intent(this, MainActivity.class);
					intent.putExtra("checkedActivityExtra", "MeActivity");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					//如果已经打开在启动的就只启动最后一个
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
					finish();
				} else {
					Utils.toastError(this, response.getString("error"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void dataError(int rawJsonResponse, JSONObject response) {

	}
}
