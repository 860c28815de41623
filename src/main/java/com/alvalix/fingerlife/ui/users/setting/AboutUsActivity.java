/*
 * Shows the app version and four rows, each of which opens a web page in
 * NoTitleProgressWebViewActivity with title and url extras. The BaseActivity hooks set it up:
 * initView inflates the layout and finds the views, setListener connects the rows to onClick, and
 * setOthers fills in the version and loads the logged-in user. getAboutus requests an image for
 * that user, with this activity registered as the reply callback.
 */
package com.alvalix.fingerlife.ui.users.setting;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.ui.common.NoTitleProgressWebViewActivity;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.HttpRequesterUtil;
import com.alvalix.fingerlife.utils.Utils;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AboutUsActivity extends BaseActivity implements HttpResponse, View.OnClickListener {
	private ImageView aboutimg;
	private TextView version;
	private RelativeLayout user_layout,service_layout,private_layout,question_layout;

	/**
	 * Loaded in setOthers; getAboutus reads its user id, so that call must come after setOthers.
	 */
	private UserInfo userInfo;

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_about_us);
		setToolbar("关于我们", null);

		version = (TextView) findView(R.id.aboutus_text);
		aboutimg = (ImageView) findView(R.id.aboutusimg);
		user_layout = (RelativeLayout) findView(R.id.user_layout);
		service_layout = (RelativeLayout) findView(R.id.service_layout);
		private_layout = (RelativeLayout) findView(R.id.private_layout);
		question_layout = (RelativeLayout) findView(R.id.question_layout);
	}

	@Override
	public void setListener() {
		user_layout.setOnClickListener(this);
		service_layout.setOnClickListener(this);
		private_layout.setOnClickListener(this);
		question_layout.setOnClickListener(this);
	}

	@Override
	public void setOthers() {
		version.setText("版本：" + Utils.getVersion(this));
		userInfo = Utils.getUserLogin(this);
	}

	private void getAboutus() {
		try {
			// The response handler is given this activity as its HttpResponse callback.
			ZApplication.useHttp(this,
					HttpRequesterUtil.getAboutUs(userInfo.getUserId()),
					"http://www.service.example/userInfo/1218",
					new HttpResponseHandler(
							"http://www.service.example/userInfo/1218", this,
							this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			Throwable throwable, String action) {
		// Any request failure gives the same image-fetch toast.
		Utils.toastError(this, "获取图片失败");
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response,
			int result, String action) {
		try {
			// getString throws JSONException when result or error is missing, and that exception
			// is only printed, so no toast appears. Only result 1200 loads the img field into
			// aboutimg, and optString gives an empty string if img is absent.
			if (response.getString("result").equals("1200")) {
				String img = response.optString("img");
				ZApplication.setImage(img, aboutimg, true, null);
			} else {
				Utils.toastError(this, response.getString("error"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void dataError(int result, JSONObject response) {
	}

	@Override
	public void onClick(View arg0) {
		// The rows differ only in their title and url extras; any other view id does nothing.
		switch (arg0.getId()) {
		case R.id.user_layout: //用户协议
			Intent intent = new Intent(this,NoTitleProgressWebViewActivity.class);
			intent.putExtra("title", "用户协议");
			intent.putExtra("url", "http://www.service.example/wapUser/toUserAgreement1");
			startActivity(intent);
			break;
		case R.id.service_layout: //联系我们
			Intent intent1 = new Intent(this,NoTitleProgressWebViewActivity.class);
			intent1.putExtra("title", "联系我们");
			intent1.putExtra("url", "http://www.service.example/wapUser/toUserAgreement2");
			startActivity(intent1);
			break;
		case R.id.private_layout: //政策隐私
			Intent intent2 = new Intent(this,NoTitleProgressWebViewActivity.class);
			intent2.putExtra("title", "政策隐私");
			intent2.putExtra("url", "http://www.service.example/wapUser/toUserAgreement3");
			startActivity(intent2);
			break;
		case R.id.question_layout: //常见问题
			Intent intent3 = new Intent(this,NoTitleProgressWebViewActivity.class);
			intent3.putExtra("title", "常见问题");
			intent3.putExtra("url", "http://www.service.example/wapUser/toUserAgreement4");
			startActivity(intent3);
			break;

		default:
			break;
		}
	}
}
