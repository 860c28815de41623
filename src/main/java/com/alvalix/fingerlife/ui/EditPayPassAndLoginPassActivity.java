package com.alvalix.fingerlife.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.net.JsonResponseHandler;
import com.alvalix.fingerlife.net.ResponseListener;
import com.alvalix.fingerlife.util.ActivityCollector;
import com.alvalix.fingerlife.util.AppUtils;
import com.alvalix.fingerlife.util.CryptoUtil;
import com.alvalix.fingerlife.util.LogUtil;
import com.alvalix.fingerlife.util.RequestBuilder;
import com.alvalix.fingerlife.view.TitleView;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改支付密码或登录密码
 * 
 */
public class EditPayPassAndLoginPassActivity extends BaseActivity implements
		View.OnClickListener, ResponseListener {
	private TitleView titleView = null;

	private Button submitButton;
	private EditText oldPassEdit; // 旧密码
	private EditText newPassEdit; // 新密码
	private EditText confirmPassEdit; // 新密码确认
	private String oldPass;
	private String newPass;
	private String confirmPass;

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
			titleView.setTitle("");
		} else {
			titleView.setTitle("");
		}
		submitButton = (Button) findViewById(R.id.submit);
		oldPassEdit = (EditText) findView(R.id.ed_oldPass);
		newPassEdit = (EditText) findView(R.id.ed_newPass);
		confirmPassEdit = (EditText) findView(R.id.ed_oldPassAgain);
		user = AppUtils.getUserInfo((Context) this);
	}

	/**
	 * 绑定事件监听
	 *
	 */
	@Override
	public void initListener() {

		titleView.getButton(0).setOnClickListener(this);
		submitButton.setOnClickListener(this);

	}

	/**
	 * 数据初始化
	 */
	@Override
	public void initData() {
	}

	/**
	 * 添加Activity到堆栈
	 */
	@Override
	public void addToActivityStack() {
		ActivityCollector.getInstance().addActivity(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			oldPass = oldPassEdit.getText().toString();
			newPass = newPassEdit.getText().toString();
			confirmPass = confirmPassEdit.getText().toString();
			if (oldPass.length() == 0) {
				AppUtils.showToast(this, "");
				return;
			} 
			
			if (!newPass.equals(confirmPass)) {
				AppUtils.showToast(this, "两次输入的密码不一致");
				return;
			}
			if (!newPass.matches("")) {
				AppUtils.showToast(this, "密码格式必须是6到20位的字符");
				return;
			}
			if (newPass.matches("^[0-9]{6,20}$")) {
				AppUtils.showToast(this, "密码不能全部是数字");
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
		if (isPayPass) {// 修改支付密码
			try {
				String oldPassword = CryptoUtil.encrypt(oldPass, "");
				String newPassword = CryptoUtil.encrypt(newPass, "");
				ZApplication.postRequest(
						this,
						RequestBuilder.editPayPassParams(user.getUserId(),
								oldPassword, newPassword),
						"http://www.alvalix.net/userInfo/1225",
						new JsonResponseHandler(
								"http://www.alvalix.net/userInfo/1225", this, this));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else {// 修改登录密码
			try {
				String oldPassword = CryptoUtil.encrypt(oldPass, "");
				String newPassword = CryptoUtil.encrypt(newPass, "");
				ZApplication.postRequest(
						this,
						RequestBuilder.editLoginPassParams(user.getUserId(),
								oldPassword, newPassword),
						"http://www.alvalix.net/userInfo/1201",
						new JsonResponseHandler(
								"http://www.alvalix.net/userInfo/1201", this, this));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			String failingUrl) {
		AppUtils.showToast(this, "");

	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response,
			int rawJsonResponse, String actionUrl) {
		LogUtil.debug("", response.toString());
		try {
			String result = response.getString("result");
			if (actionUrl.equals("http://www.alvalix.net/userInfo/1225")) {
				if (result.equals("1200")) {// 成功
					AppUtils.showToast(this, "修改支付密码成功");
					finish();
				} else {

					AppUtils.showToast(this, response.getString("error"));
				}
			}else {
				if (result.equals("1200")) {// 成功
					AppUtils.showToast(this, "");
					
					AppUtils.logout((Context) this);
					Intent intent = new Intent(this, MainActivity.class);
					intent.putExtra("checkedActivityExtra", "MeActivity");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					//如果已经打开在启动的就只启动最后一个
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
					finish();
				} else {
					AppUtils.showToast(this, response.getString("error"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResponseError(int rawJsonResponse, JSONObject response) {

	}
}
