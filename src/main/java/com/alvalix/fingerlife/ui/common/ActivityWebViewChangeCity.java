/*
 * Shows a web page for a city the app does not serve and lets the user pick another city. Tapping
 * the city label opens GetTakeOutForPositionActivity; on return, the city held in AppHolder is
 * checked with Utils.isSelectCityAvailable. An available city goes back to the caller, with its
 * code, as the result, and the screen closes. An unavailable city only updates the label. Links on
 * the page's own scheme and host stay in the WebView, while other links go to the system.
 */
package com.alvalix.fingerlife.ui.common;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.constants.AppHolder;
import com.alvalix.fingerlife.ui.takeout.GetTakeOutForPositionActivity;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.view.IconTitleView;

public class ActivityWebViewChangeCity extends ActivitiesWebViewActivity {
	private String url = "https://www.app.example/"
			+ AppHolder.cityNotAvailableAddress;
	private TextView city_select = null;
	private String selectedCity = "";
	private IconTitleView titleView = null;
	private RelativeLayout top=null;
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes go straight to the superclass, which is also called after this
		// branch.
		if (requestCode == RequestCodeForSelectCity) {
			if (resultCode == RESULT_OK) {
				String mcity = AppHolder.getInstance().currentCity.getCityName();
				String mcityCode = AppHolder.getInstance().currentCity.getCode();
				// The city is acted on only when both its name and its code are non-empty;
				// otherwise the label and the result stay as they were.
				if (mcity != null && mcityCode != null && !mcity.equals("") && !mcityCode.equals("")) {
					if (!Utils.isSelectCityAvailable(mcity)) {
						city_select.setText(mcity);
					} else {
						city_select.setText(mcity);
						selectedCity = mcity;
						Intent intent = new Intent();
						// A bundle under "GetTakeOutForPositionActivity" in the returned data is
						// copied into the result only when it is present.
						if(data!=null&&data.getBundleExtra("GetTakeOutForPositionActivity")!=null){
							intent.putExtra("GetTakeOutForPositionActivity", data.getBundleExtra("GetTakeOutForPositionActivity"));
						}
						intent.putExtra("city", mcity);
						intent.putExtra("cityCode", mcityCode);
						setResult(RESULT_OK, intent);
						finish();
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void initView() {
		setContentView(R.layout.activity_webview_change_city);
		webView = (WebView) findViewById(R.id.webview);
		city_select = (TextView) findView(R.id.city_select);
		titleView = (IconTitleView) findView(R.id.titleView);
		titleView.setVisibility(View.GONE);
		top = (RelativeLayout) findViewById(R.id.top);
		settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccess(false);
		settings.setLoadsImagesAutomatically(true);
		settings.setDatabaseEnabled(true);
		String dir = getApplicationContext().getDir("database",
				Context.MODE_PRIVATE).getPath();
		settings.setGeolocationEnabled(true);
		settings.setGeolocationDatabasePath(dir);
		settings.setDomStorageEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		// 设置编码格式
		settings.setDefaultTextEncodingName("utf-8");
		// LOAD_NO_CACHE makes the WebView fetch the page from the network rather than from its
		// cache.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Uri page = Uri.parse(ActivityWebViewChangeCity.this.url);
				Uri target = Uri.parse(url);
				if (page.getScheme().equalsIgnoreCase(target.getScheme()) && page.getHost().equalsIgnoreCase(target.getHost())) {
					view.loadUrl(url);
				} else {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, target));
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
				// Returning true for every link means the WebView never loads a URL on its own;
				// each load goes through the branch above.
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// At 100 the bar is hidden, and the progress value is still set afterwards.
				if (progress == 100) {
					progressBar.setVisibility(ProgressBar.GONE);
				}
				progressBar.setProgress(progress);
			}

			@Override
			public void onGeolocationPermissionsShowPrompt(String origin,
					GeolocationPermissions.Callback callback) {
				// Grants location access to every origin for this request only, without
				// remembering the choice.
				callback.invoke(origin, true, false);
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}
		});
		javaScriptObject = new JavaScriptObject(this);
		webView.addJavascriptInterface(javaScriptObject, "jsObj");
		webView.loadUrl(url);
		selectedCity = getIntent().getStringExtra("city");
		// A missing or empty "city" extra leaves the label blank.
		if (selectedCity != null && !selectedCity.equals("")) {
			city_select.setText(selectedCity);
		} else {
			city_select.setText("");
		}
	}

	@Override
	public void activityHooks(String name) {
		Toast.makeText(this, "调用Javascript:" + name, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void setListener() {
		city_select.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.city_select:
					Intent intent = new Intent(ActivityWebViewChangeCity.this,
							GetTakeOutForPositionActivity.class);
					startActivityForResult(intent, RequestCodeForSelectCity);
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	public void setOthers() {
	}

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	public Handler jsHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ctrlTitleViewVisibleMessageWhat:
					int arg=msg.arg1;
					// arg1 0 hides both the title and the top bar, 1 hides the title but shows the
					// top bar, and any other value changes nothing.
					if(arg==0){
						titleView.setVisibility(View.GONE);
						top.setVisibility(View.GONE);
					}else if(arg==1){
						titleView.setVisibility(View.GONE);
						top.setVisibility(View.VISIBLE);
					}
				break;
			}

		}

	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first back press returns false without calling super, which keeps the default back
		// handling from starting, so back does not close this screen; repeated events fall through
		// to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
