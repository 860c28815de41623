package com.alvalix.fingerlife.ui;

import android.content.Context;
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
 * 重置支付密码
 *
 */
public class SetNewPayPassActivity extends BaseActivity implements View.OnClickListener,ResponseListener {

	private Button submitButton;
	private EditText newPassEdit;
	private EditText confirmPassEdit;

	private String payPass;
	private String confirmPass;
	private UserInfo userInfo;

	private TitleView titleView = null;

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_set_new_paypass);
		titleView = (TitleView) findView(R.id.editpass_titleView);
		submitButton = (Button) findViewById(R.id.submit);
		newPassEdit = (EditText) findView(R.id.ed_newPass);
		confirmPassEdit = (EditText) findView(R.id.ed_oldPassAgain);
		userInfo = AppUtils.getUserInfo((Context) this);
	}

	@Override
	public void setListeners() {
		titleView.getButton(0).setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	@Override
	public void initData() {
	}

	@Override
	public void registerActivity() {
		ActivityCollector.getInstance().addActivity(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_button:
			finish();
			break;
		case R.id.submit:
			payPass = newPassEdit.getText().toString();
			confirmPass = confirmPassEdit.getText().toString();
			if (!payPass.equals(confirmPass)) {
				AppUtils.showToast(this, "两次输入的密码不一致");
			} else {
				if (!payPass.matches("")) {
					AppUtils.showToast(this,
							"密码格式必须是6到20位的字符");
					return;
				}
				if (payPass.matches("^[0-9]{6,20}$")) {
					AppUtils.showToast(this, "密码不能全部是数字");
					return;
				}
				submitPayPass();
			}
			break;
		}
	}

	private void submitPayPass() {
		try {
			String pass = CryptoUtil.encrypt(payPass, "");
			ZApplication.sendRequest(
					this,
					RequestBuilder.buildPayPasswordParams(userInfo.getUserId(),
							"", pass),
							"http://www.alvalix.net/userInfo/1225",
					new JsonResponseHandler("http://www.alvalix.net/userInfo/1225",
							SetNewPayPassActivity.this, this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable error,
			String url) {
		AppUtils.showToast(this,"");
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject jsonObject, int id, String url) {
		LogUtil.i("", jsonObject.toString());
		try {
			String result = jsonObject.getString("result");
			if (url.equals("http://www.alvalix.net/userInfo/1225")) {
				if (result.equals("1200")) {
					AppUtils.showToast(this, "设置支付密码成功");
                    userInfo.setHasPayPassword(true);
                    AppUtils.saveUserInfo(userInfo, this);
					finish();
				} else {
					AppUtils.showToast(this, jsonObject.getString("error"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

    @Override
	public void onJsonResult(int statusCode, JSONObject response) {
	}

}
