/*
 * Shows the app's version name and opens one of four web pages in ProgressWebViewActivity, picked
 * by which row the user taps. initViews must run before setListeners and loadData, because both
 * use the views it looks up. The response callbacks handle a reply carrying a logo: result code
 * 1200 loads the image from the img field into the logo view, and any other code shows the
 * server's error text.
 */
package com.alvalix.fingerlife.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.net.ResponseListener;
import com.alvalix.fingerlife.util.ActivityCollector;
import com.alvalix.fingerlife.util.AppUtils;
import com.alvalix.fingerlife.view.TitleView;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity implements
		View.OnClickListener, ResponseListener {
	/**
	 * The four tappable rows. onClick maps each one to its own page address.
	 */
	private RelativeLayout userLayout;
	private RelativeLayout serviceLayout;
	private RelativeLayout privateLayout;
	private RelativeLayout questionLayout;
	private UserInfo userInfo;
	private TitleView titleView = null;
	private TextView aboutUsText;
	private ImageView logoImage;

	@Override
	public void initViews() {
		setContentView(R.layout.activity_about_us);
		// The title view must be found before getButton(1) is called on it. Otherwise that call
		// fails with a null reference.
		titleView = (TitleView) findView(R.id.titleView);
		// 隐藏标题栏右边按钮
		titleView.getButton(1).setVisibility(View.INVISIBLE);
		titleView.setTitle("");
		aboutUsText = (TextView) findView(R.id.aboutus_text);
		logoImage = (ImageView) findView(R.id.aboutusimg);
		userLayout = (RelativeLayout) findView(R.id.user_layout);
		serviceLayout = (RelativeLayout) findView(R.id.service_layout);
		privateLayout = (RelativeLayout) findView(R.id.private_layout);
		questionLayout = (RelativeLayout) findView(R.id.question_layout);
	}

	@Override
	public void addToActivityStack() {
		ActivityCollector.getInstance().addActivity(this);
	}

	@Override
	public void setListeners() {
		userLayout.setOnClickListener(this);
		serviceLayout.setOnClickListener(this);
		privateLayout.setOnClickListener(this);
		questionLayout.setOnClickListener(this);
		// Back navigation from the title bar is handed to a TitleBackListener that holds this
		// activity.
		titleView.setOnBackListener(new TitleBackListener(this));
	}

	@Override
	public void loadData() {
		// Concatenating with an empty string turns whatever getVersionName returns into text. A
		// null result would therefore show as "null" rather than throw.
		aboutUsText.setText("" + AppUtils.getVersionName(AboutUsActivity.this));
		userInfo = AppUtils.getUserInfo(AboutUsActivity.this);
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the tapped view's id. Every case builds an intent for the same web
		// activity and passes the extras "title" and "url". Only the address differs, and ids
		// outside the four rows are ignored.
		switch (v.getId()) {
		case R.id.user_layout:// 用户协议
			Intent intent = new Intent(AboutUsActivity.this,
					ProgressWebViewActivity.class);
			intent.putExtra("title", "");
			intent.putExtra("url", "http://www.service.example/wapUser/toUserAgreement1");
			startActivity(intent);
			break;
		case R.id.service_layout:// 服务协议
			Intent intent2 = new Intent(AboutUsActivity.this,
					ProgressWebViewActivity.class);
			intent2.putExtra("title", "");
			intent2.putExtra("url", "http://www.service.example/wapUser/toUserAgreement2");
			startActivity(intent2);

			break;
		case R.id.private_layout:// 私有政策
			Intent intent3 = new Intent(AboutUsActivity.this,
					ProgressWebViewActivity.class);
			intent3.putExtra("title", "");
			intent3.putExtra("url", "http://www.service.example/wapUser/toUserAgreement3");
			startActivity(intent3);

			break;
		case R.id.question_layout:// 常见问题
			Intent intent4 = new Intent(AboutUsActivity.this,
					ProgressWebViewActivity.class);
			intent4.putExtra("title", "");
			intent4.putExtra("url", "http://www.service.example/wapUser/toUserAgreement4");
			startActivity(intent4);

			break;
		default:
			break;
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, String url) {
		// Any failed request only shows a toast. There is no retry, and the logo stays as it was.
		AppUtils.showToast(AboutUsActivity.this, "");
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response,
			int res, String url) {
		try {
			// getString throws JSONException when result is missing. The catch below only logs it,
			// so the user then sees neither a logo nor a toast.
			String result = response.getString("result");
			if (result.equals("1200")) {
				// optString does not throw when img is absent, so displayImage is called whatever
				// the field holds.
				String imgUrl = response.optString("img");
				ZApplication.displayImage(imgUrl, logoImage, true, null);
			} else {
				// If the error field is missing, getString throws here as well. That exception is
				// caught and logged instead of being shown.
				AppUtils.showToast(AboutUsActivity.this,
						response.getString("error"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * This JSON-only callback does nothing here. Replies are handled in onSuccess.
	 */
	@Override
	public void onJsonSuccess(int statusCode, JSONObject response) {
		
	}
}
