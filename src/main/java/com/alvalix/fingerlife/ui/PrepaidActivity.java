/*
 * Lets a logged-in user redeem a prepaid card by entering a card number and password and posting
 * them to the recharge service. The base class drives setup through initView, setListener,
 * setOthers and addActivity, and setOthers loads the stored UserInfo that recharge later reads for
 * the user ID. A submit click must pass a one-second debounce and two non-blank checks before
 * recharge builds the request and shows a loading dialog, which the HttpResponse callbacks
 * dismiss. A result code of 1300 sets RESULT_OK and closes the screen; any other code shows the
 * server's error text.
 */
package com.alvalix.fingerlife.ui;

import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.dialog.ConfirmDialog;
import com.alvalix.fingerlife.dialog.LoadingDialog;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.view.TitleView;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PrepaidActivity extends BaseActivity implements View.OnClickListener ,HttpResponse{

	private TitleView titleView = null;
	private ConfirmDialog dialog = null;
	private LoadingDialog loadingDialog;
	
	private UserInfo userInfo;
	
	private EditText codeInput,passwordInput;
	private Button submitButton;
	/**
	 * Time of the last accepted submit click in milliseconds; it starts at 0, so the first click
	 * always passes the debounce check.
	 */
	private long lastClickTime;
	
	@Override
	public void initView() {
		setContentView(R.layout.activity_prepaid);
		
		titleView = (TitleView) findView(R.id.setting_titleView);
		titleView.setTitleText("");
		// Hides the title bar's right-hand button; the left one, button 0, serves as back in
		// onClick.
		titleView.getTitleButton(1).setVisibility(View.INVISIBLE);
		codeInput = (EditText) findView(R.id.prepaid_code);
		passwordInput = (EditText) findView(R.id.prepaid_password);
		submitButton = (Button) findView(R.id.but_ok);
	}

	@Override
	public void setListener() {
		submitButton.setOnClickListener(this);
		titleView.getTitleButton(0).setOnClickListener(this);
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_button:
			finish();
			break;
		case R.id.but_ok:
			// Clicks within 1000 ms of the last accepted one are only logged; e.g. last accepted
			// at 5000 and a click at 5800 gives 800 and is dropped, while 6100 gives 1100 and
			// passes. lastClickTime is updated only on accepted clicks, so repeated fast taps do
			// not extend the lockout.
			if(System.currentTimeMillis() - lastClickTime <= 1000){//点的太快了，
				LLog.d("OrderDetailActivity","点的太快了，");
			}else{
				lastClickTime = System.currentTimeMillis();
				
				// A blank or whitespace-only card number stops here; the password is only checked
				// once a card number is present.
				if (codeInput.getText().toString().trim().isEmpty()) {
					Utils.toastError(PrepaidActivity.this, "");
				}else {
					if (passwordInput.getText().toString().trim().isEmpty()) {
						Utils.toastError(PrepaidActivity.this, "");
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
		// Build.MODEL is sent as the device model, with a fixed fallback when it is null.
		String phoneMode = Build.MODEL == null ? "UnKown" : Build.MODEL;
		String zdversion = Utils.getVersion(this);
		// The card number and password are sent as typed, including any surrounding spaces, while
		// the checks in onClick looked at trimmed text.
		String pwd = passwordInput.getText().toString();
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userId", userInfo.getUserId());
			jsonObject.put("cardNo", codeInput.getText().toString());
			jsonObject.put("cardPassword", pwd);
			jsonObject.put("rechargeType", "1");
			jsonObject.put("phoneMode", phoneMode);
			jsonObject.put("version", zdversion);
			// The whole JSON object travels as a single "data" form parameter, and the handler is
			// given the same address with this activity as its HttpResponse callback.
			RequestParams params = new RequestParams();
			params.put("data", jsonObject);
			HttpResponseHandler handler = new HttpResponseHandler(
					"https://www.app.example/recharge/1302", this, this);
			ZApplication.useHttp(PrepaidActivity.this, params,
					"https://www.app.example/recharge/1302", handler);
			// The loading dialog is created on first use and reused for later submits; it is shown
			// only after the request has been handed to useHttp.
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(PrepaidActivity.this);
			}
			loadingDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(int arg0, Header[] arg1, Throwable arg2, String arg) {
		Utils.toastError(PrepaidActivity.this, getString(R.string.server_exception));
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	@Override
	public void onSuccess(int arg0, Header[] arg1, JSONObject response, int requestId, String requestUrl) {
		if(loadingDialog != null && loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
		// optString returns an empty string when "result" is missing, so such a response falls to
		// the error branch instead of throwing.
		if (response.optString("result").equals("1300")) {
			Utils.toastError(PrepaidActivity.this, "");
			// RESULT_OK tells a caller that started this screen for a result that the card was
			// redeemed.
			setResult(RESULT_OK);
			finish();
		}else {
			Utils.toastError(PrepaidActivity.this, response.optString("error"));
		}
	}

	@Override
	public void dataError(int arg0, JSONObject arg1) {
		if(loadingDialog != null && loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
	}

}
