/*
 * Lets the user retry app start-up. Each tap on the reload button sends device and user details to
 * the init endpoint. On a response whose result is "1000", the init JSON is parsed, the main
 * activity is started with the extras this screen received, and the screen closes. A failure shows
 * a timeout toast, and any other result leaves the screen open for another try.
 */
package com.alvalix.fingerlife.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.Button;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.constants.Constant;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.utils.HttpRequesterUtil;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityReload extends Activity implements HttpResponse {
	protected static final String TAG = "alvalix";
	private Button reloadButton = null;
	private Bundle bundle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reload);
		reloadButton = (Button) findViewById(R.id.reload_btn);
		reloadButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						loadUploadinit();
					}
				});
		bundle=getIntent().getExtras();
	}

	/**
	 * 上报设备信息，请求应用初始化数据
	 */
	public void loadUploadinit() {
		// Stays empty when no user is logged in or the stored user has no id.
		String userId = "";
		UserInfo userInfo = Utils.getUserLogin(ActivityReload.this);
		if (userInfo != null && userInfo.getUserId() != null) {
			userId = userInfo.getUserId();
		}
		Display mDisplay = getWindowManager().getDefaultDisplay();
		int W = mDisplay.getWidth(); // 屏幕宽度
		int H = mDisplay.getHeight();
		try {

			// A null OS release or model is sent as "UnKown", and the screen size goes as strings;
			// the same endpoint string is also passed to the handler as its action.
			ZApplication.useHttp(this,HttpRequesterUtil.requestInitParams_UploadInit(userId,
							Utils.getVersion(this),
							Build.VERSION.RELEASE == null ? "UnKown"
									: Build.VERSION.RELEASE,
							Build.MODEL == null ? "UnKown" : Build.MODEL,
							Utils.getDeviceId(this),
							Utils.getDataFormatString(new Date().getTime(),
									"yyyy-MM-dd HH:mm:ss"), Constant.CHANNEL_ID,
							W + "", H + "", Utils.getLocalIpAddress()),
					"http://www.app.example/init/1001", new HttpResponseHandler("http://www.app.example/init/1001",
							this, this));
		} catch (UnsupportedEncodingException e1) {
			// If the parameters cannot be built, nothing is sent and only a stack trace is
			// printed.
			e1.printStackTrace();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			Throwable throwable, String action) {
		LLog.e(TAG, "loadInit Failed");
		Utils.toastError(ActivityReload.this, "请求超时，请检查网络连接");
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject response, int result, String action) {
		LLog.d(TAG, response.toString());
		// optString yields an empty string for a missing key, so a reply with no result is ignored
		// instead of throwing.
		if (response.optString("result").equals("1000")) {
			HttpRequesterUtil.parseAppInitJson(response);
			Intent intent = new Intent(ActivityReload.this, Utils.getMainActivityClass());
			// The received extras are forwarded only when they are not null and
			// Utils.isVerifySchemaPattern returns false for them.
			if(!Utils.isVerifySchemaPattern(bundle)){
				if(bundle!=null){
					intent.putExtras(bundle);
				}
			}
			startActivity(intent);
			bundle=null;
			finish();
		}
	}

	@Override
	public void dataError(int result, JSONObject response) {
		
	}
}
