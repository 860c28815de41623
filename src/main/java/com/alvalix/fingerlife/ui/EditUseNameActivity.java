package com.alvalix.fingerlife.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.net.JsonResponseHandler;
import com.alvalix.fingerlife.net.ResponseListener;
import com.alvalix.fingerlife.ui.users.MyInfomationActivity;
import com.alvalix.fingerlife.util.ActivityCollector;
import com.alvalix.fingerlife.util.AppUtils;
import com.alvalix.fingerlife.util.LogUtil;
import com.alvalix.fingerlife.util.RequestBuilder;
import com.alvalix.fingerlife.view.TitleView;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改姓名
 * 
 */

public class EditUseNameActivity extends BaseActivity implements
		View.OnClickListener, ResponseListener {
	private TitleView titleView = null;
	private EditText nameEdit = null; // 姓名EditText
	private UserInfo user = null;
	private String newName = "";

	/**
	 * 查找控件的id
	 */
	@Override
	public void initView() {
		setContentView(R.layout.activity_editname);
		user = AppUtils.getUserInfo((Context) this);
		nameEdit = (EditText) findView(R.id.ed_name_tv);
		if (user != null && user.getName() !=null) {
			nameEdit.setText(user.getName());
		}
		titleView = (TitleView) findView(R.id.edName_titleView);

		titleView.getButton(1).setText("");

	}

	/**
	 * 绑定事件监听
	 */
	@Override
	public void initListener() {
		titleView.getButton(0).setOnClickListener(this);
		titleView.getButton(1).setOnClickListener(this);
	}

	/**
	 * 数据初始化
	 */
	@Override
	public void initData() {
	}

	/**
	 * 添加到堆栈
	 */
	@Override
	public void addToActivityStack() {
		ActivityCollector.getInstance().addActivity(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 保存姓名
		case R.id.right_button:
			newName = nameEdit.getText().toString().trim();
			if (newName != null && newName.length() > 0) {
				submitName();
			} else {
				AppUtils.showToast(this, "");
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
			ZApplication.postRequest(this,
					RequestBuilder.editNameParams(user.getUserId(), newName),
					"http://www.alvalix.net/userInfo/1204",
					new JsonResponseHandler(
							"http://www.alvalix.net/userInfo/1204", this, this));
		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		} catch (JSONException e) {

			e.printStackTrace();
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
			if (result.equals("1200")) {// 更改成功
				if (user == null) {
					user = new UserInfo();
				}
				user.setName(newName);
				AppUtils.saveUserInfo(user, this);
				Intent intent = new Intent(this, MyInfomationActivity.class);
				intent.putExtra("UserInfo", user);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				AppUtils.showToast(this, "");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResponseError(int rawJsonResponse, JSONObject response) {

	}
}
