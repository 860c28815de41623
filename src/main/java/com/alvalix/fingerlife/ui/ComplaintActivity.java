/*
 * Collects complaint text and a contact number for one order and posts them to one of two server
 * endpoints, chosen by the order's owner type. initView inflates the layout and resolves the views
 * and intent extras, which initListener and initData then use, so those must run after it. onClick
 * validates the input and calls submitComplaint, which shows the loading dialog once the request
 * is queued. The ResponseListener callbacks dismiss that dialog. When the result code matches the
 * endpoint's success value, they also clear the text, set RESULT_OK and close the screen.
 */
package com.alvalix.fingerlife.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.dialog.LoadingDialog;
import com.alvalix.fingerlife.net.JsonResponseHandler;
import com.alvalix.fingerlife.net.ResponseListener;
import com.alvalix.fingerlife.util.ActivityCollector;
import com.alvalix.fingerlife.util.AppUtils;
import com.alvalix.fingerlife.util.RequestBuilder;
import com.alvalix.fingerlife.view.TitleView;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ComplaintActivity extends BaseActivity implements View.OnClickListener, ResponseListener {
	
	private TitleView titleView = null;
	private Button leftButton = null;//返回按钮
	private Button submitButton = null;// 提交按钮
	private EditText contentEdit = null;//投诉内容
	private EditText phoneEdit = null; // 电话号码
	private LoadingDialog loadingDialog = null; //加载框
	private String orderId = "";
	/**
	 * Chooses the endpoint in submitComplaint: 11 selects the chef order path, and any other
	 * value, including the default 1, selects the order path.
	 */
	private int orderBelong;

	@Override
	public void initView() {
		setContentView(R.layout.activity_feedback);
		initViews();
	}

	// 初始化各个控件
	private void initViews() {
		titleView = (TitleView) findView(R.id.feedback_titleView);
		titleView.setTitle("");
		// Only the back button is kept on the title bar.
		titleView.getButton(1).setVisibility(View.INVISIBLE);
		
		orderId = getIntent().getStringExtra("orderId");
		orderBelong = getIntent().getIntExtra("belong", 1);//进入投诉 时判断该订单是商家的还是厨师的 不传时 为 1 用户；
		if (orderId == null || orderId.equals("")) {
			AppUtils.showToast(this, "");
			finish();
		}
		
		leftButton = titleView.getButton(0);
		submitButton = (Button) findView(R.id.btn_submit_send);
		contentEdit = (EditText) findView(R.id.ed_content);
		phoneEdit = (EditText) findView(R.id.ed_phoneNum);
		
		loadingDialog = new LoadingDialog(this);
	}

	// 初始化监听事件
	@Override
	public void initListener() {
		leftButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// A null stored phone leaves the field empty rather than showing "null".
		phoneEdit.setText(AppUtils.getUserInfo((Context) this).getPhone() == null ? ""
				: AppUtils.getUserInfo((Context) this).getPhone());
	}

	@Override
	public void addToActivityStack() {
		ActivityCollector.getInstance().addActivity(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击提交按钮
		case R.id.btn_submit_send: {
			String content = contentEdit.getText().toString().trim();
			// The text is trimmed first, so content made only of spaces is rejected.
			if (content == null || content.length() <= 0) {
				AppUtils.showToast(this, "");
				return;
			}

			String phoneNum = phoneEdit.getText().toString().trim();
			// The phone must be non-empty after trimming and must also pass isValidContact before
			// anything is sent.
			if (phoneNum == null || phoneNum.length() <= 0 || !AppUtils.isValidContact(phoneNum)) {
				AppUtils.showToast(this, "联系方式不合法");
				return;
			}
			submitComplaint(content, phoneNum);
		}
			break;

		// 点击返回按钮
		case R.id.left_button:
			finish();
			break;

		default:
			break;
		}
	}
	
	// 提交投诉
	private void submitComplaint(String content,String phone) {
		// Example: belong=11 gives chefOrder/3011, and belong=1 or a missing extra gives
		// theOrder/1510.
		String url = "theOrder/1510";
		
		if (orderBelong==11) {//如果是大厨服务投诉
			url = "chefOrder/3011";
		}
		// The same full URL is passed to the request and to the handler, and onSuccess routes the
		// reply by comparing it for equality, so both comparisons there must change with it.
		final String CIRCLE_URL = "http://www.alvalix.net/" + url;
		try {
			ZApplication.postRequest(this, RequestBuilder.complaintParams(orderId, content, phone),
					CIRCLE_URL, new JsonResponseHandler(CIRCLE_URL, this, this));
			// The dialog is shown only if postRequest did not throw; on an encoding or JSON
			// exception nothing is shown and only a stack trace is printed.
			showLoading();
		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		} catch (JSONException e) {

			e.printStackTrace();
		}
	}
	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,String failingUrl) {
		AppUtils.showToastRes(this,R.string.server_exception);
		dismissLoading();
	}
	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response,int rawJsonResponse, String actionUrl) {
		dismissLoading();
		// Each endpoint has its own success code: "1500" here and "3000" for the chef path. Any
		// other code shows a toast and leaves the screen open. A URL matching neither branch only
		// dismisses the dialog.
		if (actionUrl.equals("http://www.alvalix.net/theOrder/1510")) {
			String result = response.optString("result");
			if (result.equals("1500")) {//1500	投诉提交成功
				AppUtils.showToast(this,"投诉提交成功");
				this.contentEdit.setText("");
				this.setResult(RESULT_OK);
				finish();
			}else {
				AppUtils.showToast(this,response.optString(""));
			}
		}else if (actionUrl.equals("http://www.alvalix.net/chefOrder/3011")) {
			String result = response.optString("result");
			if (result.equals("3000")) {//投诉提交成功
				AppUtils.showToast(this,"投诉提交成功");
				this.contentEdit.setText("");
				this.setResult(RESULT_OK);
				finish();
			}else {
				AppUtils.showToast(this,response.optString(""));
			}
		}
	}
	
	
	@Override
	public void onResponseError(int rawJsonResponse, JSONObject response) {
		// A response error only hides the dialog, without any message to the user.
		dismissLoading();
	}
		/**
	 * 显示加载框
	 */
	public void showLoading() {
		// Both guards make showLoading and dismissLoading safe to call repeatedly, so a second
		// submit or callback neither double-shows nor dismisses a hidden dialog.
		if (loadingDialog != null && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	public void dismissLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
}
