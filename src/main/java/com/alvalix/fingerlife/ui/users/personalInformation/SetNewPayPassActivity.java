/*
 * Sets a new payment password for the logged-in user. It checks that the two entries match and
 * meet the format rules, then posts the user id with the new password and an empty old password. A
 * "1200" result marks the stored user as having a payment password, saves it, and closes the
 * screen.
 */
package com.alvalix.fingerlife.ui.users.personalInformation;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.view.TitleView;
import com.alvalix.fingerlife.ui.BaseActivity;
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
 * 重置支付密码
 *
 */
public class SetNewPayPassActivity extends BaseActivity implements View.OnClickListener,HttpResponse {

	private Button submitButton;
	private EditText newPassEdit;
	private EditText confirmPassEdit;

	private String payPass;
	private String confirmPass;
	/**
	 * Loaded in initView; both submitPayPass and onSuccess use this one instance, so the flag set
	 * on success is the one that gets saved.
	 */
	private UserInfo userInfo;

	private TitleView titleView = null;

	@Override
	public void initView() {
		setContentView(R.layout.activity_set_new_paypass);
		titleView = (TitleView) findView(R.id.editpass_titleView);
		submitButton = (Button) findViewById(R.id.submit);
		newPassEdit = (EditText) findView(R.id.ed_newPass);
		confirmPassEdit = (EditText) findView(R.id.ed_oldPassAgain);
		userInfo = Utils.getUserLogin(this);
	}

	@Override
	public void setListener() {
		titleView.getTitleButton(0).setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	@Override
	public void setOthers() {
	}

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_button:
			finish();
			break;
		case R.id.submit:
			// Unlike registration, these inputs are not trimmed, so spaces count toward both the
			// comparison and the format checks.
			payPass = newPassEdit.getText().toString();
			confirmPass = confirmPassEdit.getText().toString();
			if (!payPass.equals(confirmPass)) {
				Utils.toastError(this, "两次输入的密码不一致");
			} else {
				if (!payPass.matches("")) {
					Utils.toastError(this,
							"密码格式必须是6到20位的字符");
					return;
				}
				// Rejects passwords of 6 to 20 characters that are all digits, such as "123456".
				if (payPass.matches("^[0-9]{6,20}$")) {
					Utils.toastError(this, "密码不能全部是数字");
					return;
				}
				submitPayPass();
			}
			break;
		}
	}

	/**
	 * No progress dialog is shown here, so the screen gives no sign of progress until a callback
	 * runs.
	 */
	private void submitPayPass() {
		try {
			String pass = payPass;
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userId", userInfo.getUserId());
			jsonObject.put("oldPayPassword", "");
			jsonObject.put("payPassword", pass);
			RequestParams params = new RequestParams();
			params.put("data", jsonObject);
			ZApplication.useHttp(
					this,
					params,
							"http://www.alvalix.net/userInfo/1225",
					new HttpResponseHandler("http://www.alvalix.net/userInfo/1225",
							SetNewPayPassActivity.this, this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable error,
			String url) {
		Utils.toastError(this,"");
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject jsonObject, int id, String url) {
		LLog.i("", jsonObject.toString());
		try {
			// getString throws when "result" is missing; the catch only prints the trace, so the
			// screen stays open with no message.
			String result = jsonObject.getString("result");
			if (url.equals("http://www.alvalix.net/userInfo/1225")) {
				// This endpoint signals success with "1200", while the registration screen checks
				// for "1100".
				if (result.equals("1200")) {
					Utils.toastError(this, "设置支付密码成功");
                    userInfo.setHasPaypwd(true);
                    // Persisting the updated flag lets later reads of the stored login see that a
                    // payment password now exists.
                    Utils.saveUserLogin(userInfo, this);
					finish();
				} else {
					Utils.toastError(this, jsonObject.getString("error"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

    /**
     * Left empty, so data errors give no feedback on this screen.
     */
    @Override
	public void dataError(int statusCode, JSONObject response) {
	}

}
