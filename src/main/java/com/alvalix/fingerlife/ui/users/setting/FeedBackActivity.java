/*
 * Collects feedback text and a contact phone number and posts them to the server. setOthers fills
 * in the phone field from the logged-in user. onClick checks both fields before sendFeedback
 * builds the JSON body, and a WaitDialog stays up until onSuccess, onFailure or dataError
 * dismisses it. An accepted reply closes the page.
 */
package com.alvalix.fingerlife.ui.users.setting;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.dialog.WaitDialog;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.Utils;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener,
		HttpResponse {
	private Button btn_send = null;
	private EditText ed_content = null,ed_phoneNum = null;
	private WaitDialog wait = null;

	@Override
	public void initView() {
		setContentView(R.layout.activity_feedback);
		initViews();
	}

	private void initViews() {
		setToolbar("意见反馈", null);
		btn_send = (Button) findView(R.id.btn_submit_send);
		ed_content = (EditText) findView(R.id.ed_content);
		ed_phoneNum = (EditText) findView(R.id.ed_phoneNum);
		wait = new WaitDialog(this);
	}

	@Override
	public void setListener() {
		btn_send.setOnClickListener(this);
	}

	@Override
	public void setOthers() {
		// A user without a phone number gets an empty field instead of null.
		ed_phoneNum.setText(Utils.getUserLogin(this).getUserPhone()==null?"":Utils.getUserLogin(this).getUserPhone());
	}

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_submit_send:   //发送反馈
			// Trimming makes input that is only whitespace count as empty.
			String content = ed_content.getText().toString().trim();
			if(content == null || content.length() <= 0){
				Utils.toastError(this, "请输入您的反馈内容");
			}else{
				String phone = ed_phoneNum.getText().toString().trim();
				// An empty phone and one rejected by Utils.isMobileNO get the same toast, so the
				// request goes out only when both checks pass.
				if(TextUtils.isEmpty(phone) || !Utils.isMobileNO(phone)){
					Utils.toastError(this, "联系方式不合法");
				}else{
					sendFeedback(content,phone); //发送反馈
				}
			}
			break;
		case R.id.left_button: //返回
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 发送反馈内容
	 */
	private void sendFeedback(String content,String phone){
		RequestParams params = new RequestParams();
		try {
			JSONObject obj = new JSONObject();
			// A missing user id is sent as an empty string, and userType is always "0".
			obj.put("cafeteriaId", Utils.getUserLogin(this).getUserId()==null?"":Utils.getUserLogin(this).getUserId());
			obj.put("content", content);
			obj.put("mobile", phone);
			obj.put("userType", "0");
			// The whole JSON object is sent as the single data parameter.
			params.put("data", obj);
			ZApplication.useHttp(this, params, "http://www.service.example/feedback/2601",
					new HttpResponseHandler("http://www.service.example/feedback/2601",
							this, this));
			// Shown after useHttp returns; if building the body throws, the exception is only
			// printed and no dialog appears.
			showWait();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			Throwable throwable, String action) {
		dismissWait();
		Utils.toastError(this, R.string.server_exception);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response,
			int result, String action) {
		dismissWait();
		// Only result 2600 counts as accepted, which clears the content and closes the page;
		// otherwise the server's error text is shown.
		if (response.optString("result").equals("2600")) { //成功发送反馈
			Utils.toastError(this, "反馈提交成功");
			ed_content.setText("");
			finish();
		}else{
			Utils.toastError(this, response.optString("error"));
		}
	}

	@Override
	public void dataError(int result, JSONObject response) {
		dismissWait();
	}

	/**
	 * The isShowing checks make repeated show or dismiss calls harmless.
	 */
	public void showWait() {
		if (wait != null) {
			if (!wait.isShowing())
				wait.show();
		}
	}

	public void dismissWait() {
		if (wait != null) {
			if (wait.isShowing()) {
				wait.dismiss();
			}
		}
	}
}
