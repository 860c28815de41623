/*
 * Edits the signed-in user's nickname. initView fills the field from the stored user, the right
 * title button posts the trimmed name, and a successful reply saves it locally and returns the
 * updated user to the caller. The typed value is kept in newName between submitName and onSuccess,
 * so the saved nickname is the submitted text, not a value read from the response.
 */
package com.alvalix.fingerlife.ui.users.personalInformation;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.ui.users.MyInfomationActivity;
import com.alvalix.fingerlife.view.TitleView;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ZApplication;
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

/**
 * 修改姓名
 * 
 */

public class EditUseNameActivity extends BaseActivity implements
		View.OnClickListener, HttpResponse {
	private TitleView titleView = null;
	private EditText nameEdit = null; // 姓名EditText
	private UserInfo user = null;
	/**
	 * Set in onClick just before submitName, and reused by onSuccess as the value to store.
	 */
	private String newName = "";

	/**
	 * 查找控件的id
	 */
	@Override
	public void initView() {
		setContentView(R.layout.activity_editname);
		user = Utils.getUserLogin(this);
		nameEdit = (EditText) findView(R.id.ed_name_tv);
		// With no stored user or nickname the field starts empty.
		if (user != null && user.getNickname() !=null) {
			nameEdit.setText(user.getNickname());
		}
		titleView = (TitleView) findView(R.id.edName_titleView);

		titleView.getTitleButton(1).setText("");

	}

	/**
	 * 绑定事件监听
	 */
	@Override
	public void setListener() {
		titleView.getTitleButton(0).setOnClickListener(this);
		titleView.getTitleButton(1).setOnClickListener(this);
	}

	/**
	 * 数据初始化
	 */
	@Override
	public void setOthers() {
	}

	/**
	 * 添加到堆栈
	 */
	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 保存姓名
		case R.id.right_button:
			newName = nameEdit.getText().toString().trim();
			// The name is trimmed, so input made only of spaces counts as empty and is rejected.
			if (newName != null && newName.length() > 0) {
				submitName();
			} else {
				Utils.toastError(this, "");
			}
			break;

		// 返回上一页面
		case R.id.left_button:
			finish();
			break;
		}
	}

	/**
	 * 请求修改姓名
	 */
	private void submitName() {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userId", user.getUserId());
			jsonObject.put("nickname", newName);
			RequestParams params = new RequestParams();
			// The JSON object is sent as the single "data" parameter.
			params.put("data", jsonObject);
			ZApplication.useHttp(this, params,
					"http://www.alvalix.net/userInfo/1204",
					new HttpResponseHandler(
							"http://www.alvalix.net/userInfo/1204", this, this));
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			String failingUrl) {

		Utils.toastError(this, "");
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response,
			int rawJsonResponse, String actionUrl) {

		LLog.d("", response.toString());
		try {
			String result = response.getString("result");
			if (result.equals("1200")) {// 更改成功
				// A missing stored user is replaced by a new UserInfo that carries only the
				// nickname, and that object is saved.
				if (user == null) {
					user = new UserInfo();
				}
				user.setNickname(newName);
				Utils.saveUserLogin(user, this);
				Intent intent = new Intent(this, MyInfomationActivity.class);
				// The whole updated user goes back under "UserInfo" with RESULT_OK.
				intent.putExtra("UserInfo", user);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				// Any result other than "1200" shows a toast and keeps the page open.
				Utils.toastError(this, "");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void dataError(int rawJsonResponse, JSONObject response) {

	}
}
