package com.alvalix.fingerlife.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.dialog.ConfirmDialog;
import com.alvalix.fingerlife.dialog.LoadingDialog;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.net.JsonResponseHandler;
import com.alvalix.fingerlife.net.ResponseListener;
import com.alvalix.fingerlife.util.ActivityCollector;
import com.alvalix.fingerlife.util.AppUtils;
import com.alvalix.fingerlife.util.CryptoUtil;
import com.alvalix.fingerlife.util.LogUtil;
import com.alvalix.fingerlife.util.RequestBuilder;
import com.alvalix.fingerlife.view.TitleView;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PrepaidActivity extends BaseActivity implements View.OnClickListener ,ResponseListener{

	private TitleView titleView = null;
	private ConfirmDialog dialog = null;
	private LoadingDialog loadingDialog;
	
	private UserInfo userInfo;
	
	private EditText codeInput,passwordInput;
	private Button submitButton;
	private long lastClickTime;
	
	@Override
	public void initView() {
		setContentView(R.layout.activity_prepaid);
		
		titleView = (TitleView) findView(R.id.setting_titleView);
		titleView.setTitle("");
		titleView.getButton(1).setVisibility(View.INVISIBLE);
		codeInput = (EditText) findView(R.id.prepaid_code);
		passwordInput = (EditText) findView(R.id.prepaid_password);
		submitButton = (Button) findView(R.id.but_ok);
	}

	@Override
	public void initListener() {
		submitButton.setOnClickListener(this);
		titleView.getButton(0).setOnClickListener(this);
	}

	@Override
	public void initData() {
		userInfo = AppUtils.getUserInfo((Context) this);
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
		case R.id.but_ok:
			if(System.currentTimeMillis() - lastClickTime <= 1000){//点的太快了，
				LogUtil.debug("OrderDetailActivity","点的太快了，");
			}else{
				lastClickTime = System.currentTimeMillis();
				
				if (codeInput.getText().toString().trim().isEmpty()) {
					AppUtils.showToast(PrepaidActivity.this, "");
				}else {
					if (passwordInput.getText().toString().trim().isEmpty()) {
						AppUtils.showToast(PrepaidActivity.this, "");
					}else {
						recharge();
					}
				}
			}
			
			break;
		}
		
	}
	/**
	 * 现在用户充值
	 */
	private void recharge(){
		String phoneMode = AppUtils.getPhoneMode((Context) this);
		String zdversion = AppUtils.getAppVersion(this);
		String pwd = "";
		try {
			pwd = CryptoUtil.encrypt(passwordInput.getText().toString(), "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			JSONObject jsonObject = RequestBuilder.buildRechargeParams(userInfo.getUserId(), codeInput.getText().toString(), pwd, "1", phoneMode, zdversion);
			JsonResponseHandler handler = new JsonResponseHandler(
					"http://www.app.example/recharge/1302", this, this);
			ZApplication.postRequest(PrepaidActivity.this, jsonObject,
					"http://www.app.example/recharge/1302", handler);
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(PrepaidActivity.this);
			}
			loadingDialog.show();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(int arg0, Header[] arg1, Throwable arg2, String arg) {
		AppUtils.showToastRes(PrepaidActivity.this, R.string.server_exception);
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	@Override
	public void onSuccess(int arg0, Header[] arg1, JSONObject response, int requestId, String requestUrl) {
		if(loadingDialog != null && loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
		if (response.optString("result").equals("1300")) {
			AppUtils.showToast(PrepaidActivity.this, "");
			setResult(RESULT_OK);
			finish();
		}else {
			AppUtils.showToast(PrepaidActivity.this, response.optString("error"));
		}
	}

	@Override
	public void onFinish(int arg0, JSONObject arg1) {
		if(loadingDialog != null && loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
	}

}
