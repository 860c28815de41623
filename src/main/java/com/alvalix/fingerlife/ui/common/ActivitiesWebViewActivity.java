/*
 * Hosts a web page in a WebView and registers a bridge object under the name jsObj. Through it the
 * page's script can open native screens (payment, login, addresses, donation, menus), read login
 * and location data, show dialogs, share, and start an SMS. initView builds the final URL from
 * intent extras plus fixed query parameters, configures the WebView and its clients, and loads the
 * page. Bridge calls arrive off the UI thread, so UI work goes through runOnUiThread or jsHandler
 * messages. Results from screens started for a result return to onActivityResult, which reloads,
 * redirects, or leaves for the native order list.
 */
package com.alvalix.fingerlife.ui.common;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.constants.Constant;
import com.alvalix.fingerlife.dialog.HintMessageDialog;
import com.alvalix.fingerlife.entity.HighGradeTakeout;
import com.alvalix.fingerlife.entity.SystemModelType;
import com.alvalix.fingerlife.entity.TakeAddress;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.listener.HintDialogListener;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ShopActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.ui.cook.CookOrderPayActivity;
import com.alvalix.fingerlife.ui.deliver.DeliverActivityPayedOrderStateDetail;
import com.alvalix.fingerlife.ui.deliver.DeliverOrderPayActivity;
import com.alvalix.fingerlife.ui.high.HighGradeMenuActivity;
import com.alvalix.fingerlife.ui.high.HighOrderPayActivity;
import com.alvalix.fingerlife.ui.integral.IntegralWapOrderPayActivity;
import com.alvalix.fingerlife.ui.login.LoginActivity;
import com.alvalix.fingerlife.ui.lovedonate.ActivityLoveDonate;
import com.alvalix.fingerlife.ui.market.MarketOrderPayActivity;
import com.alvalix.fingerlife.ui.news.login.LoginNewsActivity;
import com.alvalix.fingerlife.ui.news.model.Model;
import com.alvalix.fingerlife.ui.takeout.GetTakeOutForPositionActivity;
import com.alvalix.fingerlife.ui.takeout.OrderPayActivity;
import com.alvalix.fingerlife.ui.users.address.TakeOverAddressActivity;
import com.alvalix.fingerlife.ui.users.recharge.PaymentMethodActivity;
import com.alvalix.fingerlife.ui.users.recharge.WapInteractRechargeActivity;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.SharePrefUtil;
import com.alvalix.fingerlife.utils.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JavaScript is enabled and the JavaScriptObject is exposed to page script, so the corresponding
 * lint checks are suppressed on the whole class.
 */
@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
public class ActivitiesWebViewActivity extends BaseActivity {

	// Request code used when the cafeteria menu is opened while no user is logged in;
	// onActivityResult reloads the page with the user id on return.
	protected static final int gotoCafeteriaMenuRequest = 100;
	// The message "what" codes from 101 to 104 select a branch in jsHandler; the request codes are
	// matched in onActivityResult.
	protected static final int ctrlTitleViewVisibleMessageWhat = 102;
	protected static final int callJsFunctionMessageWhat = 101;
	// Request code for the Lollipop-and-later file chooser started from onShowFileChooser.
	public static final int REQUEST_SELECT_FILE = 100;
	protected static final int RequestCodeForSelectCity = 261;
	protected static final int RequestCodeForLoveDonate = 262;
	protected static final int smsMessageWhat = 103;
	protected static final int loadUrlWhat = 104;
	// Raw "url" intent extra; initView either uses it as is or appends it to the default base in
	// url.
	protected String urlExtra; // 所要加载的URL
	// Set to 1 by onPageFinished only when the exact donation-order page has loaded; while it is
	// 1, both back handlers close the activity instead of navigating inside the page.
	private int axjHome;
	private String description;
	private String logo;
	private String shareTitle;
	private ImageButton wap_share;

	// Bridge methods run on a WebView background thread. Work that must touch views or the WebView
	// is posted here, and this handler runs on the main thread that created the activity.
	public Handler jsHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case callJsFunctionMessageWhat: {
				// msg.obj holds a JSON string with functionName and parameter, sent by
				// showAlertDialogWithJsonImpl after the user confirms.
				callJsFunction(msg.obj.toString());
			}
				break;
			case ctrlTitleViewVisibleMessageWhat: {
				// arg1 comes from setNavigationVisible: 0 hides the toolbar, 1 shows it, and any
				// other value leaves it unchanged.
				int arg = msg.arg1;
				if (mToolbar != null) {
					if (arg == 0) {
						mToolbar.setVisibility(View.GONE);
					} else if (arg == 1) {
						mToolbar.setVisibility(View.VISIBLE);
					}
				}
			}
				break;
			case smsMessageWhat: {
				// smsWithMessage packs both strings into one JSONObject so they travel as a single
				// msg.obj.
				JSONObject object = (JSONObject) msg.obj;
				// An smsto: URI with ACTION_SENDTO opens a messaging app addressed to the phone
				// number, with sms_body pre-filling the text; nothing is sent automatically.
				Uri smsToUri = Uri.parse("smsto:" + object.optString("phone"));
				Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
				intent.putExtra("sms_body", "" + object.optString("message"));
				startActivity(intent);
			}
				break;
			case loadUrlWhat:
				// Posted by windowLocationHref, so page navigation requested by script happens on
				// the main thread.
				String url = (String) msg.obj;
				webView.loadUrl(url);
				break;
			default:
				break;
			}
		}
	};
	// Starts as the default base address. initView then replaces it or appends the extra, and adds
	// query parameters; the back logic uses the final value as the page's home address.
	protected String url = "http://www.app-host.example/";
	protected WebView webView;
	protected WebSettings settings;
	protected ProgressBar progressBar;

	protected JavaScriptObject javaScriptObject;

	protected String title;

	// 是否是全路径：比如http开头，如果是，isFullPath置为true
	protected boolean isFullPath = false;
	// 标题栏是否显示
	protected boolean isTitleBarShown = true;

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
		// requestCode selects which screen returned; several branches end the activity or navigate
		// the page.
		super.onActivityResult(requestCode, resultCode, data);
		//切换美食馆菜单启动的HighGradeMenuActivity跳转过来返回
		if (requestCode == gotoCafeteriaMenuRequest) {
			if (url != null && webView != null) {
				// Reloads only if a user logged in meanwhile; a URL ending in "=" is treated as
				// waiting for the user id, e.g. "...?uid=" becomes "...?uid=42".
				if (Utils.getUserId(this) != null && !Utils.getUserId(this).equals("")) {
					if (url.endsWith("=")) {
						url += Utils.getUserId(this);
					}
					LLog.d("activity url=", url);
					webView.loadUrl(url);
					webView.reload();
				}
			}
		}
		// 返回订单支付详情
		else if (requestCode == 19) {
			// Code 19 comes from toAppPay and from the Deliver case of callAppPayWithType. A
			// returned orderId opens the paid-order detail; in every case this page closes.
			if (resultCode == RESULT_OK && data != null && data.getStringExtra("orderId") != null) {
				Intent intent = new Intent(this, DeliverActivityPayedOrderStateDetail.class);
				intent.putExtra("orderId", data.getStringExtra("orderId"));
				intent.putExtra("type", SystemModelType.Deliver.value() + "");
				startActivity(intent);
				finish();
			} else {
				finish();
			}
		} else if (requestCode == SystemModelType.Takeout.value() + 19
			|| requestCode == SystemModelType.High.value() + 19
			|| requestCode == SystemModelType.School.value() + 19
			|| requestCode == SystemModelType.Laundry.value() + 19
			|| requestCode == SystemModelType.Breakfast.value() + 19
			|| requestCode == SystemModelType.Market.value() + 19
			|| requestCode == SystemModelType.Chef.value() + 19
			|| requestCode == SystemModelType.Deliver.value() + 19) {
			// Codes of the form model value plus 19 come from callAppPayWithType; toAppOrderList
			// opens the native order list and finishes this activity.
			javaScriptObject.toAppOrderList();
		} else if (requestCode == SystemModelType.Integral.value() + 19) {
			String exchangeUrl = "http://www.app-host.example/wapIntegral/exchangeList";
			// Goes through windowLocationHref, so the load is posted to jsHandler instead of
			// running directly.
			javaScriptObject.windowLocationHref(exchangeUrl);
		} else if (requestCode == 32) {
			// Code 32 is the recharge screen started by callAppRecharge; going back returns the
			// page to where it was before payment.
			webView.goBack();
		}

		// Lollipop and later deliver files through onShowFileChooser's Uri[] callback, and older
		// versions through openFileChooser's single-Uri callback, so each branch answers the
		// callback it stored.
		if (Build.VERSION.SDK_INT >= 21) {
			if (requestCode == REQUEST_SELECT_FILE) {
				Log.e("135", "uploadMessage = " + uploadMessage);
				if (uploadMessage == null)
					return;
				// Cancel or a missing intent yields null, which tells the WebView the selection
				// was cancelled. One picked file becomes a one-element array.
				Uri uri = data == null || resultCode != RESULT_OK ? null : data.getData();
				Log.e("135", "uri = " + uri);
				final Uri result = uri;
				final Uri[] uris = result == null ? null : new Uri[] { result };
				uploadMessage.onReceiveValue(uris);
				// Cleared after answering because each callback may be answered only once;
				// onShowFileChooser relies on null meaning nothing is pending.
				uploadMessage = null;
			}
		} else {
			if (requestCode == FILECHOOSER_RESULTCODE) {
				if (null == mUploadMessage)
					return;
				Log.e("135", "mUploadMessage = " + mUploadMessage);
				Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
				Log.e("135", "result = " + result);
				mUploadMessage.onReceiveValue(result);
				mUploadMessage = null;

			}
		}

	}

	// Callback stored by the pre-Lollipop openFileChooser and answered in onActivityResult under
	// FILECHOOSER_RESULTCODE.
	private ValueCallback<Uri> mUploadMessage;// 表单的数据信息
	private final static int FILECHOOSER_RESULTCODE = 1;// 表单的结果回调
	// Callback stored by onShowFileChooser; non-null means a chooser is still waiting for an
	// answer.
	public ValueCallback<Uri[]> uploadMessage;

	@Override
	public void initView() {
		setContentView(R.layout.progress_webview_activity);
		setToolbar("", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				
				// The same back rule is written again in onKeyDown, so a change here must be made
				// there as well.
				if (webView != null && webView.canGoBack()) {
					if (axjHome == 1) {
						finish();
					} else {
						Log.e("返回的url", "===" + webView.getUrl());
						String _url = webView.getUrl().trim();
						String mainurl = getUrl(url) + "#/";
						// Order-state routes step back to the "mine" route, "mine" steps back to
						// home, and home closes the activity. Any other route uses normal WebView
						// history.
						if (_url.contains("complete") || _url.contains("peiSong") || _url.contains("waitGoods")
								|| _url.contains("waitMoney") || _url.contains("allList")) {
							webView.loadUrl(mainurl + "mine");
						} else if (_url.contains("mine")) {
							webView.loadUrl(mainurl);
						}else if(mainurl.equals(_url)){
							finish();
						}else{
							webView.goBack();
						}
					}
				} else {
					finish();
				}
			}
		});
		wap_share = (ImageButton) findViewById(R.id.wap_share);
		Intent intent = getIntent();
		urlExtra = intent.getStringExtra("url");
		title = intent.getStringExtra("title");
		String modeString = intent.getStringExtra("modeString");
		isFullPath = intent.getBooleanExtra("isFullPath", false);
		isTitleBarShown = intent.getBooleanExtra("isTitleBarShown", true);
		description = intent.getStringExtra("description");
		logo = intent.getStringExtra("logo");
		shareTitle = intent.getStringExtra("shareTitle");
		if (title != null && !title.equals("")) {
			mTitleCenter.setText(title);
		}
		// In Deliver mode the extra is taken as a complete URL and the toolbar is hidden from the
		// start.
		if (modeString != null && modeString.equals("Deliver")) {
			mToolbar.setVisibility(View.GONE);
			url = urlExtra;
		} else {
			if (urlExtra != null && urlExtra.contains("http://")) {
				isFullPath = true;
			}
			if (isFullPath) {
				url = urlExtra;
			} else {
				url += urlExtra;
			}
			if (url.contains("store-info")) {
			}
		}

		// 手机号经简单变换后作为ppndt参数附加到URL
		long mobile = 0;
		Log.e("手机号", "mobile===" + Utils.getUserMobile(this));
		if (!"".equals((Utils.getUserMobile(this)))) {
			// Expects the stored mobile string to be digits only, because Long.parseLong throws on
			// anything else. Example: "20000" gives (20000 - 14930) * 4 + 13229 = 33509. When no
			// mobile is stored, ppndt stays 0.
			mobile = (Long.parseLong((Utils.getUserMobile(this))) - 14930) * 4 + 13229;
		}
		if (!url.contains("?")) {
			this.url = url + "/?type=1&redPaperType=4" + "&userId=" + Utils.getUserId(this) + "&ppndt=" + mobile;
		} else {
			this.url = url + "&type=1&redPaperType=4" + "&userId=" + Utils.getUserId(this) + "&ppndt=" + mobile;
		}

		webView = (WebView) findViewById(R.id.webview);
		settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setLoadsImagesAutomatically(true);
		settings.setDatabaseEnabled(true);
		// The geolocation database path must point to a directory the app can write to, so the
		// app's private "database" directory is used.
		String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
		settings.setGeolocationEnabled(true);
		settings.setGeolocationDatabasePath(dir);
		settings.setDomStorageEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setDefaultTextEncodingName("utf-8");
		// LOAD_NO_CACHE makes every page load fetch from the network.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);

		webView.setWebViewClient(new WebViewClient() {
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				
				// Any URL containing "tel" anywhere takes the call branch. The text after the last
				// "/" is parsed as the URI for ACTION_CALL, which places the call directly.
				// Returning true means the WebView never handles the URL itself.
				if(url.contains("tel")){
					String mobile = url.substring(url.lastIndexOf("/")+1);
					Log.e("135", "mobile = "+mobile);
					Uri uri = Uri.parse(mobile);
					Intent intent = new Intent(Intent.ACTION_CALL,uri);
					startActivity(intent);
				}else{
					// All other links are loaded in this same WebView rather than handed to an
					// external browser.
					view.loadUrl(url);
				}
				return true;
			}
			

			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Log.e("135", "url1111111 = " + url);
				// The exact string is compared, so a different query or fragment on the donation
				// page leaves axjHome at 0.
				if (TextUtils.equals("http://www.app-host.example/donateOrder/1001?loginState=000", url)) {
					axjHome = 1;
				} else {
					axjHome = 0;
				}
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar is hidden at 100 and nothing here makes it visible again, so later page
				// loads show no progress.
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
				}
				progressBar.setProgress(newProgress);
			}

			@Override
			public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
				// Grants geolocation to every requesting origin for this request only;
				// retain=false means the grant is not remembered.
				callback.invoke(origin, true, false);
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				Log.e("135", "title = " + title);
				// A title passed in the intent overrides the page's own title.
				if (TextUtils.isEmpty(ActivitiesWebViewActivity.this.title)) {
					mTitleCenter.setText(title);
				} else {
					mTitleCenter.setText(ActivitiesWebViewActivity.this.title);
				}
			}

			// 旧版WebView选择上传图片
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				// The result comes back to onActivityResult under FILECHOOSER_RESULTCODE.
				startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
				openFileChooser(uploadMsg);
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				openFileChooser(uploadMsg);
			}

			//Android 5.0上传图片调用
			@TargetApi(Build.VERSION_CODES.LOLLIPOP)
			@Override
			public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
				// Answers any previous pending request with null before storing the new one,
				// because an unanswered callback would block further choosers.
				if (uploadMessage != null) {
					uploadMessage.onReceiveValue(null);
					uploadMessage = null;
				}

				uploadMessage = filePathCallback;
				Intent intent = fileChooserParams.createIntent();
				try {
					startActivityForResult(intent, REQUEST_SELECT_FILE);
				} catch (ActivityNotFoundException e) {
					uploadMessage = null;
					return false;
				}
				return true;
			}
		});

		// Only this object is visible to script, under the name jsObj; its methods need
		// @JavascriptInterface to be callable.
		javaScriptObject = new JavaScriptObject(this);
		webView.addJavascriptInterface(javaScriptObject, "jsObj");
		// getUrl adds app=android only if the URL has no "app=" parameter yet.
		webView.loadUrl(getUrl(url));
		LLog.d("---URL---" + url);

		// Visibility comes from the layout, since nothing earlier in this method changes it. Empty
		// share extras get default texts.
		if (wap_share.getVisibility() == View.VISIBLE) {
			if (TextUtils.isEmpty(description)) {
				description = "店铺信息";
			}

			if (TextUtils.isEmpty(logo)) {
				logo = "店铺信息";
			}

			if (TextUtils.isEmpty(shareTitle)) {
				shareTitle = "示例应用";
			}
			wap_share.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Only the not-logged-in case does anything here; it opens the news login
					// screen.
					String userId = Utils.getUserLogin(ActivitiesWebViewActivity.this).getUserId();
					if (userId == null || "".equals(userId)) {
						Intent intent = new Intent(ActivitiesWebViewActivity.this, LoginNewsActivity.class);
						startActivityForResult(intent, 200);
					}
				}
			});

		}

	}

	private String getUrl(String url) {
		if (url != null) {
			if (!url.contains("app=")) {
				if (url.contains("?")) {
					url += "&app=android";
				} else {
					url += "?app=android";
				}
			}
		}
		return url;
	}

	@JavascriptInterface
	public void showAlertDialogWithJsonImpl(final String message, final String json) {
		final HintMessageDialog hintDialog = new HintMessageDialog(ActivitiesWebViewActivity.this);
		hintDialog.showDefaultDialogVariableButtons("提示", message, new HintDialogListener() {

			@Override
			public void submitListener() {
				hintDialog.dismiss();
				jsHandler.sendMessage(jsHandler.obtainMessage(callJsFunctionMessageWhat, json));
			}

			@Override
			public void cancelListener() {
				hintDialog.dismiss();
			}
		}, "取消", "确定");
	}

	// Builds a javascript: URL and loads it into the page. parameter is inserted as raw script
	// text, so string arguments must carry their own quotes. For example,
	// {"functionName":"refresh","parameter":"'a'"} runs refresh('a'). Invalid JSON runs nothing.
	public void callJsFunction(String json) {
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(json);
			String functionName = jsonObj.optString("functionName");
			String parameter = jsonObj.optString("parameter");

			LLog.d("JS Params", functionName + "-" + parameter);
			webView.loadUrl("javascript:" + functionName + "(" + parameter + ")");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// Same call form as callJsFunction, with name and argument text given directly.
	public void callJsFunctionWithFuctionNameAndParams(String functionName, String param) {
		webView.loadUrl("javascript:" + functionName + "(" + param + ")");
	}

	public void showDialogSingle(final String message) {
		final HintMessageDialog hintDialog = new HintMessageDialog(ActivitiesWebViewActivity.this);
		hintDialog.showDefaultDialogOneButton("提示", message, new HintDialogListener() {
			@Override
			public void submitListener() {
				hintDialog.dismiss();
			}

			@Override
			public void cancelListener() {
				hintDialog.dismiss();
			}
		}, "确定");
	}

	public void showDialogDoubleButtons(final String message) {

		final HintMessageDialog hintDialog = new HintMessageDialog(ActivitiesWebViewActivity.this);
		hintDialog.showDefaultDialogVariableButtons("提示", message, new HintDialogListener() {

			@Override
			public void submitListener() {
				hintDialog.dismiss();
			}

			@Override
			public void cancelListener() {
				hintDialog.dismiss();
			}
		}, "取消", "确定");
	}

	// Saves the user and posts the "com.ctrl.login" event only when result equals "1100". The
	// whole JSON is then read by Gson as Model<UserInfo>. Parse or save failures are printed and
	// otherwise ignored.
	public void parseLoginJsonData(String json) {
		JSONObject response = null;
		try {
			response = new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (response != null) {
			UserInfo userInfo = null;
			String s = response.optString("result");

			try {
				if (s.equals("1100")) {
					Type type = new TypeToken<Model<UserInfo>>() {
					}.getType();
					Gson gson = new Gson();
					Model<UserInfo> model = gson.fromJson(json, type);
					userInfo = model.getBean();
					Utils.saveUserLogin(userInfo, this);
					EventBus.getDefault().post("com.ctrl.login");

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// Shows the given name in a short toast.
	public void activityHooks(String name) {
		Toast.makeText(this, "调用Javascript:" + name, Toast.LENGTH_SHORT).show();
	}

	// Bridge exposed to page script. Every method runs on a WebView background thread, so view
	// changes go through runOnUiThread or jsHandler.
	public class JavaScriptObject {
		Context mContxt;

		public JavaScriptObject(Context mContxt) {
			this.mContxt = mContxt;
		}

		/**
		 * 跳转到美食馆的菜单
		 * 
		 * @param getCafeteriaId
		 */
		@JavascriptInterface
		public void getCafeteriaId(String getCafeteriaId) {
			LogUtils.d("getCafeteriaId" + getCafeteriaId);
			Intent highGradeIntent = new Intent(ActivitiesWebViewActivity.this, HighGradeMenuActivity.class);
			HighGradeTakeout mHighGradeTakeout = new HighGradeTakeout();
			mHighGradeTakeout.setId(getCafeteriaId);
			highGradeIntent.putExtra("HighGradeTakeout", mHighGradeTakeout);
			// When logged in, the menu just opens. Otherwise it opens for a result so
			// onActivityResult can reload this page after a login.
			if (Utils.getUserId(ActivitiesWebViewActivity.this) != null
				&& !Utils.getUserId(ActivitiesWebViewActivity.this).equals("")) {
				startActivity(highGradeIntent);
			} else {
				startActivityForResult(highGradeIntent, gotoCafeteriaMenuRequest);
			}
		}

		/**
		 * 跳转到美食馆菜单
		 * 
		 * @param getCafeteriaId
		 */
		@JavascriptInterface
		public void gotoCafeteriaMenuBelong(String getCafeteriaId, String belong) {
			LogUtils.d("getCafeteriaId-belong=" + getCafeteriaId + "-" + belong);
			Intent intent = new Intent(ActivitiesWebViewActivity.this, ShopActivity.class);
			intent.putExtra("cafeteriaId", getCafeteriaId);
			startActivity(intent);
		}

		/**
		 * 跳转到未开通城市页面
		 */
		@JavascriptInterface
		public void jumpToCityNotAvailablePage() {
			Intent intent = new Intent(ActivitiesWebViewActivity.this, IndexableListViewActivity.class);
			// The city-selection screen opens with RequestCodeForSelectCity; onActivityResult has
			// no branch for that code.
			startActivityForResult(intent, RequestCodeForSelectCity);
		}

		/**
		 * 返回用户是否已经登录， 如果已经登录，返回其User ID
		 * 
		 * @return
		 */

		@JavascriptInterface
		public String checkLoginGetUserId() {
			// Always returns a string; a missing user id becomes "" so script can test for empty
			// instead of null.
			String userId = Utils.getUserId(ActivitiesWebViewActivity.this) == null ? "" : Utils
				.getUserId(ActivitiesWebViewActivity.this);
			userId = userId == null ? "" : userId;
			return userId;
		}

		/**
		 * 跳转指定页面
		 */
		@JavascriptInterface
		public void windowLocationHref(String url) {
			// The load itself is posted to jsHandler because WebView methods must run on the main
			// thread.
			if (webView != null) {
				jsHandler.sendMessage(jsHandler.obtainMessage(loadUrlWhat, url));
			}
		}

		/**
		 * 关闭当前页面
		 */

		@JavascriptInterface
		public void performBackEvent() {
			finish();
		}

		/**
		 * 返回当前获取的地理位置信息
		 * 
		 * @return
		 */
		@JavascriptInterface
		public String getLocationInfo() {
			StringBuffer jsonBuffer = new StringBuffer();
			// JSON is written by hand. Non-positive coordinates become -1, and the address is
			// placed between quotes as is. For example, 30.5, 114.3 and "X" give
			// {"lat":30.5,"lng":114.3,"location":"X"}.
			jsonBuffer.append("{\"lat\":").append(ZApplication.getLatitude() > 0 ? ZApplication.getLatitude() : -1)
				.append(",\"lng\":").append(ZApplication.getLongitude() > 0 ? ZApplication.getLongitude() : -1)
				.append(",\"location\":\"").append(ZApplication.getAddress())
				.append("\"}");
			return jsonBuffer.toString();
		}

		@JavascriptInterface
		public String obtainAppLocation() {
			StringBuffer jsonBuffer = new StringBuffer();
			// Same approach with different keys; the city code is written without quotes.
			jsonBuffer.append("{\"appLatitude\":")
				.append(ZApplication.getLatitude() > 0 ? ZApplication.getLatitude() : -1)
				.append(",\"appLongitude\":")
				.append(ZApplication.getLongitude() > 0 ? ZApplication.getLongitude() : -1)
				.append(",\"appCityId\":")
				.append(TextUtils.isEmpty(Constant.BDLocationCityCode) ? "" : Constant.BDLocationCityCode)
				.append(",\"appAddress\":\"")
				.append(ZApplication.getAddress())
				.append("\"}");
			LogUtils.d("地址=" + jsonBuffer.toString());
			return jsonBuffer.toString();
		}

		/**
		 * 获得当前App的版本号
		 * 
		 * @return
		 */
		@JavascriptInterface
		public String getVersion() {
			return Utils.getVersion(ActivitiesWebViewActivity.this);
		}

		@JavascriptInterface
		public void getLoginData(String json) {
			LLog.d("getLoginData", "" + json);
			parseLoginJsonData(json);
		}

		@JavascriptInterface
		public void showDialogAutoHide(String info) {
			Utils.toastError(ActivitiesWebViewActivity.this, "" + info);
		}

		/**
		 * 跳转到首页
		 */
		@JavascriptInterface
		public void toAppIndex() {
			// CLEAR_TOP with SINGLE_TOP brings back the existing main activity and removes screens
			// above it. checkedActivityExtra names the tab to select, and this page is closed.
			// toAppUser and toAppOrderList do the same with other tab names.
			Intent intent = new Intent(ActivitiesWebViewActivity.this, Utils.getMainActivityClass());
			intent.putExtra("checkedActivityExtra", "HomePageActivity");
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
		}

		/**
		 * 返回当前用户登录的所有信息
		 */
		@JavascriptInterface
		public String checkLoginGetUserInfo() {

			// Returns "" when nothing is stored under "mine". Otherwise the stored user JSON gets
			// a defaultAddress object, which is empty when the user has no default address.
			String string = SharePrefUtil.getString(mContext, "mine", "");
			if (!TextUtils.isEmpty(string)) {
				try {
					JSONObject parseObject = new JSONObject(string);
					TakeAddress takeAddress = Utils.getUserLogin(mContext).getDefaultAddress();
					JSONObject address = new JSONObject();
					Gson gson = new Gson();
					if (null != takeAddress) {
						address.put("address", takeAddress.getAddress());
						address.put("areaId", takeAddress.getArea());
						address.put("areaIds", takeAddress.getTakeAreaId());
						address.put("belong", takeAddress.getBelong());
						address.put("cityId", takeAddress.getCity());
						address.put("cityIds", takeAddress.getTakeCityId());
						address.put("id", takeAddress.getId());
						address.put("mapy", takeAddress.getLatitude());
						address.put("mapx", takeAddress.getLongitude());
						address.put("mobile", takeAddress.getMobile());
						address.put("provinceId", takeAddress.getProvince());
						address.put("provinceIds", takeAddress.getTakeProviceId());
						address.put("street", takeAddress.getStreet());
						address.put("userName", takeAddress.getUserName());
						address.put("zipcode", "");
					}
					parseObject.put("defaultAddress", address);
					string = parseObject.toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			LLog.d(string);

			return string;
		}

		@JavascriptInterface
		public void toAppUser() {
			Intent intent = new Intent(ActivitiesWebViewActivity.this, Utils.getMainActivityClass());
			intent.putExtra("checkedActivityExtra", "MeActivity");
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
		}

		@JavascriptInterface
		public void toAppOrderList() {
			Intent intent = new Intent(ActivitiesWebViewActivity.this, Utils.getMainActivityClass());
			intent.putExtra("checkedActivityExtra", "order-list");
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
		}

		/**
		 * 跳转到原生慈善捐赠页面
		 */
		@JavascriptInterface
		public void toDonateNative() {
			Intent intent = new Intent(ActivitiesWebViewActivity.this, ActivityLoveDonate.class);
			// Opens with RequestCodeForLoveDonate; onActivityResult has no branch for that code.
			startActivityForResult(intent, RequestCodeForLoveDonate);

		}

		/**
		 * 调用容器 第三方支付
		 * 
		 * @param data
		 */
		@JavascriptInterface
		public void callAppRecharge(final String data) {
			LLog.d("callAppRecharge", data);
			String paramErrorInfo = "参数异常";
			// Checks run in order: non-empty data, valid JSON, non-empty orderId, price above
			// zero, then payType one of five values. The first failure shows its own toast and
			// stops.
			if (data == null || data.equals("")) {
				Utils.toastError(ActivitiesWebViewActivity.this, paramErrorInfo);
			} else {
				JSONObject jsonObj = null;
				try {
					jsonObj = new JSONObject(data);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (jsonObj == null) {
					Utils.toastError(ActivitiesWebViewActivity.this, paramErrorInfo);
				} else {
					String orderId = jsonObj.optString("orderId");
					String payType = jsonObj.optString("payType");
					double price = jsonObj.optDouble("price");
					int handleType = jsonObj.optInt("handleType", 0);
					String belong = jsonObj.optString("belong");
					String createTime = jsonObj.optString("createTime");
					if (orderId == null || orderId.equals("")) {
						Utils.toastError(ActivitiesWebViewActivity.this, "订单ID不能为空");
					} else if (price <= 0) {
						Utils.toastError(ActivitiesWebViewActivity.this, "支付金额错误");
					} else if (payType == null
						|| payType.equals("")
						|| !(payType.equals("alipay") || payType.equals("wechat") || payType.equals("minsheng")
							|| payType.equals("jiaotong") || payType.equals("zhaoshangv1"))) {
						Utils.toastError(ActivitiesWebViewActivity.this, "第三方支付类型错误");
					} else {
						Intent intent = new Intent(ActivitiesWebViewActivity.this, WapInteractRechargeActivity.class);
						intent.putExtra("orderId", orderId);
						intent.putExtra("payType", payType);
						intent.putExtra("price", price);
						intent.putExtra("handleType", handleType);
						intent.putExtra("belong", belong);
						intent.putExtra("createTime", createTime);
						// Code 32 makes onActivityResult step the WebView back once the recharge
						// screen returns.
						startActivityForResult(intent, 32);
					}
				}
			}
		}

		/**
		 * 支付
		 * 
		 * @param data
		 */
		@JavascriptInterface
		public void toAppPay(String data) {
			String userId = Utils.getUserId(ActivitiesWebViewActivity.this);
			// Without a login, only the login screen opens and the payment request is dropped. An
			// empty orderId also does nothing.
			if (userId == null || userId.equals("")) {
				Intent intent = new Intent(ActivitiesWebViewActivity.this, LoginActivity.class);
				startActivity(intent);
			} else {
				JSONObject jsonObj;
				try {
					Intent intent2 = new Intent(ActivitiesWebViewActivity.this, DeliverOrderPayActivity.class);
					jsonObj = new JSONObject(data);
					String orderId = jsonObj.optString("orderId");
					if (orderId != null && !orderId.equals("")) {
						intent2.putExtra("orderId", orderId);
						// Code 19 leads onActivityResult to open the paid-order detail or close
						// this page.
						startActivityForResult(intent2, 19);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * 跳转到收货地址列表
		 */
		@JavascriptInterface
		public void toAddressManagerPage() {
			String userId = Utils.getUserId(ActivitiesWebViewActivity.this);
			if (userId == null || userId.equals("")) {
				Intent intent = new Intent(ActivitiesWebViewActivity.this, LoginNewsActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(ActivitiesWebViewActivity.this, TakeOverAddressActivity.class);
				startActivity(intent);
			}

		}

		/**
		 * 跳转到定位页
		 */
		@JavascriptInterface
		public void toPositionPage() {
			Intent intent = new Intent(ActivitiesWebViewActivity.this, GetTakeOutForPositionActivity.class);
			startActivity(intent);
		}

		/**
		 * 跳转到支付页面
		 */
		@JavascriptInterface
		public void callAppPayWithType(final String orderId, int type) {
			if (orderId == null || "".equals(orderId.trim())) {
				Utils.toastError(ActivitiesWebViewActivity.this, "支付订单ID为空");
			} else {
				// Most cases use type + 19 as the request code, so onActivityResult can tell a
				// model's payment result by that sum. Deliver uses plain 19 so its result follows
				// the order-detail branch.
				final SystemModelType systemType = SystemModelType.valueOf(type);
				switch (systemType) {
				case Takeout:
				case School:
				case Laundry:
				case Breakfast:
					final Intent intent0 = new Intent(ActivitiesWebViewActivity.this, OrderPayActivity.class);
					intent0.putExtra("orderId", orderId);
					intent0.putExtra("name", "");
					intent0.putExtra("description", "");
					intent0.putExtra("belong", type);
					startActivityForResult(intent0, type + 19);
					break;
				case Chef:
					Intent intent9 = new Intent(ActivitiesWebViewActivity.this, CookOrderPayActivity.class);
					intent9.putExtra("orderId", orderId);
					startActivityForResult(intent9, type + 19);
					break;
				case Deliver:
					Intent intent10 = new Intent(ActivitiesWebViewActivity.this, DeliverOrderPayActivity.class);
					intent10.putExtra("orderId", orderId);
					startActivityForResult(intent10, 19);
					break;
				case High:
					Intent intent8 = new Intent(ActivitiesWebViewActivity.this, HighOrderPayActivity.class);
					intent8.putExtra("orderId", orderId);
					intent8.putExtra("origin", "HighOrderDetailActivity");
					intent8.putExtra("name", "示例订单");
					intent8.putExtra("description", "");
					// The order list holds just this one orderId.
					intent8.putStringArrayListExtra("orderIdList", new ArrayList<String>() {
						{
							add(orderId);
						}
					});
					;
					startActivityForResult(intent8, type + 19);
					break;
				case Integral:
					Intent integralIntent = new Intent(ActivitiesWebViewActivity.this, IntegralWapOrderPayActivity.class);
					integralIntent.putExtra("orderId", orderId);
					startActivityForResult(integralIntent, type + 19);
					break;
				case Market:
					Intent intent7 = new Intent(ActivitiesWebViewActivity.this, MarketOrderPayActivity.class);
					intent7.putExtra("orderId", orderId);
					intent7.putExtra("name", "示例订单");
					intent7.putExtra("description", "");
					startActivityForResult(intent7, type + 19);
					break;
				default:
					break;
				}
			}

		}

		/**
		 * 显示单按钮对话框
		 * 
		 * @param info
		 */
		@JavascriptInterface
		public void showSingleButtonDialog(final String info) {
			// Dialogs must be created on the UI thread, hence runOnUiThread here and in the other
			// dialog and share methods.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showDialogSingle(info);
				}
			});
		}

		/**
		 * 显示双按钮对话框
		 * 
		 * @param info
		 */
		@JavascriptInterface
		public void showDoubleButtonDialog(final String info) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showDialogDoubleButtons(info);
				}
			});
		}

		@JavascriptInterface
		public void sharedInWebIconUrlTitleContent(String wapUrl, String iconUrl, String title, String content) {
			sharedInWeb(wapUrl, iconUrl, title, content);
		}

		/**
		 * 显示或隐藏Toolbar
		 */
		@JavascriptInterface
		public void showOrHideToolbar(final boolean showOrHide) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mToolbar != null) {
						if (showOrHide) {
							mToolbar.setVisibility(View.VISIBLE);
						} else {
							mToolbar.setVisibility(View.GONE);
						}
					}
				}
			});
		}

		/**
		 * 分享单张图片（暂未实现）
		 * 
		 * @param imgUrl
		 */
		@JavascriptInterface
		public void shareOnlyPicture(String imgUrl) {
			// No action is taken for any input.
			if (!TextUtils.isEmpty(imgUrl)) {

			}
		}

		/**
		 * 进行分享
		 * 
		 * @param wapUrl
		 *            分享链接的地址
		 * @param iconUrl
		 *            分享用的图标连接
		 * @param title
		 *            分享的标题
		 * @param content
		 *            分享的内容
		 */
		@JavascriptInterface
		public void sharedInWeb(final String wapUrl, final String iconUrl, final String title, final String content) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showShare(iconUrl, wapUrl, title, content);
				}
			});
		}

		/**
		 * 显示或隐藏容器顶部标题栏 参数 int 0-隐藏，1-显示
		 */
		@JavascriptInterface
		public void setNavigationVisible(int isShow) {
			// Goes through jsHandler, with the visibility flag in arg1; showOrHideToolbar does the
			// same job with a boolean and runOnUiThread.
			jsHandler.sendMessage(jsHandler.obtainMessage(ctrlTitleViewVisibleMessageWhat, isShow, 0));
		}

		/**
		 * 跳转充值页面
		 */
		@JavascriptInterface
		public void toTopUp() {
			// getUserId is compared to "" directly here, unlike the null-checked callers
			// elsewhere.
			if (Utils.getUserId(ActivitiesWebViewActivity.this).equals("")) {
				Utils.toastError(ActivitiesWebViewActivity.this, "请登录后充值");
			} else {
				Intent intent = new Intent(ActivitiesWebViewActivity.this, PaymentMethodActivity.class);
				startActivity(intent);
			}
		}

		/**
		 * 显示确认对话框，确定后按json中的functionName和parameter调用JS函数
		 */
		@JavascriptInterface
		public void showAlertDialogWithJson(final String message, final String json) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showAlertDialogWithJsonImpl(message, json);
				}
			});
		}

		/**
		 * 发送短信
		 * 
		 * @param phoneNumber
		 *            电话号码
		 * @param message
		 *            短信发送的内容
		 */
		@JavascriptInterface
		public void smsWithMessage(String phoneNumber, String message) {
			// The "" + prefix turns a null argument into the text "null".
			JSONObject object = new JSONObject();
			try {
				object.put("phone", "" + phoneNumber);
				object.put("message", "" + message);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// The SMS intent is started from jsHandler on the main thread.
			jsHandler.sendMessage(jsHandler.obtainMessage(smsMessageWhat, object));

		}
	}

	@Override
	public void setListener() {

	}

	@Override
	public void setOthers() {

	}

	@Override
	public void addActivity() {
		// Registers this activity with the app-wide AppManager list.
		AppManager.getAppManager().addActivity(this);
	}

	private void showShare(String iconUrl, String wapUrl, String title, String content) {
		OnekeyShare oks = new OnekeyShare();
		// Fills the share with the page's link, title, text and image; the link is used both as
		// the title link and as the shared URL.
		oks.disableSSOWhenAuthorize();

		// 指定标题
		oks.setTitle(title);
		// 指定分享链接
		oks.setTitleUrl(wapUrl);
		// 指定文本
		oks.setText(content);
		oks.setImageUrl(iconUrl);
		oks.setUrl(wapUrl);

		// All three outcomes are reported through Utils.toastError, including success.
		oks.setCallback(new PlatformActionListener() {

			@Override
			public void onError(Platform platform, int action, Throwable throwable) {
				Utils.toastError(ActivitiesWebViewActivity.this, "分享失败");
			}

			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> result) {

				Utils.toastError(ActivitiesWebViewActivity.this, "分享成功");
			}

			@Override
			public void onCancel(Platform platform, int action) {
				LLog.e("onCancel", platform.getName());
				Utils.toastError(ActivitiesWebViewActivity.this, "分享取消");
			}
		});

		oks.show(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The page's own back rule applies only when the WebView has history; otherwise the
		// default key handling runs. It repeats the toolbar back listener in initView.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			LLog.e("webView.getUrl() = ", webView.getUrl());
			if (axjHome == 1) {
				finish();
			} else {
				Log.e("返回的url", "===" + webView.getUrl());
				String _url = webView.getUrl().trim();
				String mainurl = getUrl(url) + "#/";
				if (_url.contains("complete") || _url.contains("peiSong") || _url.contains("waitGoods")
						|| _url.contains("waitMoney") || _url.contains("allList")) {
					webView.loadUrl(mainurl + "mine");
				} else if (_url.contains("mine")) {
					webView.loadUrl(mainurl);
				} else if (mainurl.equals(_url)) {
					finish();
				} else {
					webView.goBack();
				}
			}
			// Returning true consumes the back key in every branch, including the one that
			// finishes.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// clear the cookie just create in the webview
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
		CookieSyncManager.getInstance().sync();

		// Detaching the clients stops late WebView callbacks from reaching the destroyed activity.
		// clearCache(true) also deletes cached files on disk.
		webView.setWebChromeClient(null);
		webView.setWebViewClient(null);
		webView.getSettings().setJavaScriptEnabled(false);
		webView.clearCache(true);
	}

}
