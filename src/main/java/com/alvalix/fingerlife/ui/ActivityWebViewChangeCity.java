/*
 * Hosts a web page for choosing a city and lets that page call into the app through a JavaScript
 * bridge registered as "jsObj". The bridge answers queries for login, location and app version,
 * opens menu screens, shows native dialogs and a share popup, and saves login data the page sends.
 * When the page asks for the native city picker, its result comes back through onActivityResult
 * with request code 261. If the picked city is open, that handler returns city and cityCode to the
 * caller and finishes; otherwise it only shows the name and stays on the page.
 */
package com.alvalix.fingerlife.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.finger.SharePopupWindow;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.cache.CityCache;
import com.alvalix.fingerlife.dialog.ConfirmDialog;
import com.alvalix.fingerlife.entity.Address;
import com.alvalix.fingerlife.entity.CafeteriaInfo;
import com.alvalix.fingerlife.entity.Merchant;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.ui.high.HighGradeMenuActivity;
import com.alvalix.fingerlife.ui.market.MarketMenuActivity;
import com.alvalix.fingerlife.ui.takeout.MenuActivity;
import com.alvalix.fingerlife.util.ActivityCollector;
import com.alvalix.fingerlife.util.AppUtils;
import com.alvalix.fingerlife.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 带切换城市的WebView
 */
@SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
public class ActivityWebViewChangeCity extends BaseActivity{

	private WebView webView;//网页显示对象
	private WebSettings webSettings;
	ProgressBar progressBar;//进度条
	// Built once from the static CityCache.changeCityPage value when the activity object is
	// created, so later changes to that value do not affect an instance that already exists.
	private String homeUrl = "https://www.citymenu.example/"+ CityCache.changeCityPage;
	// Kept in a field so that onResume and onPause can dismiss a share popup that is still open.
	private SharePopupWindow sharePopupWindow;

	private TextView cityTextView = null;
	// initView replaces this with the "city" intent extra, which may be null, and a successful
	// pick in onActivityResult overwrites it.
	private String currentCity = "";//当前选择的城市

	@Override
	protected void onResume() {
		super.onResume();

		if( sharePopupWindow != null && sharePopupWindow.isShowing() ){
			sharePopupWindow.dismiss();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if( sharePopupWindow != null && sharePopupWindow.isShowing() ){
			sharePopupWindow.dismiss();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The code 261 matches the request started by jumpToCityNotAvailablePage; results for code
		// 100 go straight to super.
		if(requestCode == 261 && resultCode == RESULT_OK) {

			// The picker result is read from the CityCache singleton rather than from the data
			// intent.
			String bdCityName = CityCache.getInstance().cityInfo.getCityName();
			String bdCityCode = CityCache.getInstance().cityInfo.getCityCode();
			if( bdCityName != null && bdCityCode != null
			&& !bdCityName.equals("") && !bdCityCode.equals("")) {
				if ( AppUtils.isCityOpened(bdCityName) ){
					cityTextView.setText(bdCityName);
					currentCity = bdCityName;
					Intent intent = new Intent();
					intent.putExtra("city", bdCityName);
					intent.putExtra("cityCode", bdCityCode);
					setResult(RESULT_OK, intent);
					finish();
				} else {
					cityTextView.setText(bdCityName);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_webview_change_city);

		webView = (WebView) findViewById(R.id.webview);
		cityTextView = (TextView) findView(R.id.city_select);
		webSettings = webView.getSettings();
		//支持javascript
		webView.getSettings().setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(false);//设置不可访问文件
		webSettings.setLoadsImagesAutomatically(true);//设置支持自动加载图片
		webSettings.setDatabaseEnabled(true);//设置支持数据库
		// This is a private app directory used as the geolocation database path below.
		String dir = this.getApplicationContext().getDir("database",
				Context.MODE_PRIVATE).getPath();
		webSettings.setGeolocationEnabled(true);//设置可以支持定位
		webSettings.setGeolocationDatabasePath(dir);//设置定位的数据库路径
		webSettings.setDomStorageEnabled(true);//设置支持DOM storage
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);// 支持通过JS打开新窗口
		webSettings.setDefaultTextEncodingName("utf-8");// 设置编码格式

		progressBar=(ProgressBar) findViewById(R.id.progressbar);

		//WebViewClient就是帮助WebView来处理各种通知、请求事件的
		webView.setWebViewClient(new CityWebViewClient(this));
		//WebViewChromeClient 是辅助WebView处理Javascript的对话框，网站图标，网站title，加载进度等
		webView.setWebChromeClient(new CityWebChromeClient(this));

		// The bridge is registered before loadUrl, so the first page can already reach jsObj.
		webView.addJavascriptInterface(new JsBridge(this), "jsObj");
		webView.loadUrl(homeUrl);

		Intent intent = getIntent();
		currentCity = intent.getStringExtra("city");
		if ( currentCity != null && !currentCity.equals("") ){
			cityTextView.setText(currentCity);
		} else {
			cityTextView.setText("");
		}
	}


	@Override
	public void initListener() {
		cityTextView.setOnClickListener( new CitySelectClickListener(this) );
	}

	@Override
	public void initData() {
	}

	@Override
	public void registerActivity() {
		ActivityCollector.getInstance().addActivity(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//禁止后退键
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}


	//提供给网页调用的本地接口
	public class JsBridge{

		/**
		 * The context is stored but never read; the methods use the outer activity directly.
		 */
		Context context;

		public JsBridge(Context context) {
			this.context = context;
		}


		/**
		 * 检测是否登录，返回用户id
		 */
		@JavascriptInterface
		public String checkLoginGetUserId() {
			// Returns the stored user id, or "" when it is null, so the page gets an empty string
			// for a logged-out user.
			return AppUtils.getUserId(ActivityWebViewChangeCity.this)==null ? "" : AppUtils.getUserId(ActivityWebViewChangeCity.this) ==null ? "" : AppUtils.getUserId(ActivityWebViewChangeCity.this);
		}

		/**
		 * 获取用户的定位
		 */
		@JavascriptInterface
		public String getLocationInfo() {
			//{"lat":xx,"lng":xx,"location":"定位的地址"}
			StringBuffer sb = new StringBuffer();
			sb.append("{");
			// A latitude or longitude that is not above zero is sent as -1; for example, a
			// latitude of 0 gives "lat":-1.
			sb.append("\"lat\":").append(ZApplication.getLatitude()>0?ZApplication.getLatitude():-1).append(",");
			sb.append("\"lng\":").append(ZApplication.getLongitude()>0?ZApplication.getLongitude():-1).append(",");
			// The address is placed between quotes as it is, without escaping.
			sb.append("\"location\":").append("\"").append(ZApplication.getLocationAddress()).append("\"");
			sb.append("}");
			return sb.toString();
		}

		/**
		 * 选择城市
		 */
		@JavascriptInterface
		public void jumpToCityNotAvailablePage() {
			Intent intent = new Intent(ActivityWebViewChangeCity.this,IndexableListViewActivity.class);
			// The result is handled in onActivityResult under request code 261.
			startActivityForResult(intent, 261);
		}

		@JavascriptInterface
		public  String 	getVersion() {  //获取手机app版本号
			return  AppUtils.getVersionName(ActivityWebViewChangeCity.this);
		}

		//接收获取的用户信息保存到本地
		@JavascriptInterface
		public void getLoginData(String content) {
			LogUtil.log("getLoginData","" + content);
			handleLoginData(content);
		}

		@JavascriptInterface
		public void getCafeteriaId(String content) {
			LogUtil.log("getCafeteriaId",""+content);
			Intent mIntent = new Intent(ActivityWebViewChangeCity.this, HighGradeMenuActivity.class);
			CafeteriaInfo info = new CafeteriaInfo();
			info.setId(content);
			mIntent.putExtra("HighGradeTakeout", info);
			// Logged-out users get startActivityForResult with code 100, while logged-in users get
			// a plain startActivity.
			if(AppUtils.getUserId(ActivityWebViewChangeCity.this) == null || AppUtils.getUserId(ActivityWebViewChangeCity.this).equals("")){
				startActivityForResult(mIntent, 100);
			}else{
				startActivity(mIntent);
			}
		}

		//跳转到指定的商家菜单
		@JavascriptInterface
		public void	gotoCafeteriaMenuBelong(String shop_id, int belong) {
			LogUtil.log("getCafeteriaId-belong=",""+shop_id+"-"+belong);
			// Values 1, 5 and 7 open MenuActivity and 9 opens MarketMenuActivity; any other value
			// does nothing.
			if ( belong==1 ||belong==5 || belong==7){//belong=1为普通菜单 5校园外卖 7早餐
				Intent mIntent = new Intent(ActivityWebViewChangeCity.this, MenuActivity.class);
				Merchant merchant = new Merchant();
				merchant.setId(shop_id);
				merchant.setName("");
				mIntent.putExtra("TakeOutMerchant", merchant);
				//传递分类category 1为普通  5为校园外卖 7早餐
				mIntent.putExtra("category", belong);
				if ( belong==5 ) {
					mIntent.putExtra("isSchool", true);
				} else if ( belong==7 ) {
					mIntent.putExtra("isBreakfast", true);
				}
				if(AppUtils.getUserId(ActivityWebViewChangeCity.this) == null || AppUtils.getUserId(ActivityWebViewChangeCity.this).equals("")){
					startActivityForResult(mIntent, 100);
				}else{
					startActivity(mIntent);
				}
			} else if ( belong== 9 ) {//便利店
				Intent mIntent = new Intent(ActivityWebViewChangeCity.this, MarketMenuActivity.class);
				Merchant merchant = new Merchant();
				merchant.setId(shop_id);
				merchant.setName("");
				mIntent.putExtra("TakeOutMerchant", merchant);
				mIntent.putExtra("category", belong);
				if(AppUtils.getUserId(ActivityWebViewChangeCity.this) == null || AppUtils.getUserId(ActivityWebViewChangeCity.this).equals("")){
					startActivityForResult(mIntent, 100);
				}else{
					startActivity(mIntent);
				}
			}
		}

		/**
		 * 弹框消失
		 */
		@JavascriptInterface
		public void showDialogAutoHide(final String content) {
			// Bridge methods are called off the UI thread, so the dialog is posted to the UI
			// thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AppUtils.showAutoHideDialog(ActivityWebViewChangeCity.this, "" + content);
				}
			});
		}

		/**
		 * 显示单键dialog，等于web端的Alert
		 */
		@JavascriptInterface
		public void showSingleButtonDialog(final String content) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showAlertDialog(content);
				}
			});
		}

		/**
		 * 显示双键dialog
		 */
		@JavascriptInterface
		public void showDoubleButtonDialog(final String content) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showConfirmDialog(content);
				}
			});
		}


		/**
		 * 分享for web
		 */
		@JavascriptInterface
		public void sharedInWeb(final String url, final String title, final String abstractconttent, final String imageUrl) {
			// Only url and abstractconttent are checked; title and imageUrl may be null and are
			// passed on as they are.
			if(url != null && abstractconttent != null ){
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						sharePopupWindow = new SharePopupWindow(ActivityWebViewChangeCity.this,
								new WebShareClickListener(JsBridge.this, abstractconttent, url, imageUrl, title));
						sharePopupWindow.showShareWindow();
						sharePopupWindow.showAtLocation(ActivityWebViewChangeCity.this.findViewById(R.id.root_layout),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					}
				});
			}
		}

	}

	/**
	 * 显示确认框
	 */
	private void showAlertDialog(String message){
		final ConfirmDialog dlg = new ConfirmDialog(this);
		// An empty boolean array is passed as the final argument.
		dlg.showSingleButton("提示", message, new DialogDismissListener2(this, dlg), "确定", new boolean[0]);
	}
	/**
	 * 显示两个按钮的的确认框
	 */
	private void showConfirmDialog(String message){
		final ConfirmDialog dlg = new ConfirmDialog(this);
		dlg.showButtons("提示", message, new DialogChoiceListener(this, dlg), "取消", "确定");
	}

	/**
	 * 处理登录返回的数据
	 */
	public void handleLoginData(String result) {

		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(result);
		} catch (JSONException e) {
			// If the text does not parse, the stack trace is printed and jsonObject stays null, so
			// nothing is saved.
			e.printStackTrace();
		}
		if(jsonObject !=null ){
			String resultStr = jsonObject.optString("result");
			// Only the result code "1100" leads to saving; any other code leaves the stored user
			// untouched.
			if(resultStr.equals("1100")){
				JSONObject userObject = jsonObject.optJSONObject("userinfo");
				// optString returns "" when a key is absent, so these strings are never null.
				String userId = userObject.optString("id");
				String mobile = userObject.optString("mobile");
				String account = userObject.optString("username");
				String nickName = userObject.optString("nickname");
				String integer = userObject.optString("score");
				String icon = userObject.optString("avatar");
				String money = userObject.optString("money");
				String paypwd = userObject.optString("paypwd");
				String email = userObject.optString("email");

				Address address = null;
				JSONArray addressArray = userObject.optJSONArray("defaultAddress");
				if(addressArray != null && addressArray.length() > 0){
					// Each pass replaces address, so only the last entry in defaultAddress is
					// kept; a missing or empty array leaves the default address null.
					for (int i = 0; i < addressArray.length(); i++)
					{
						JSONObject temp = addressArray.optJSONObject(i);
						address = new Address();
						address.setAddress(temp.optString("address"));
						address.setAreaId(temp.optString("areaId"));
						address.setCityId(temp.optString("cityId"));
						address.setId(temp.optString("id"));
						address.setMobile(temp.optString("mobile"));
						address.setProvinceId(temp.optString("provinceId"));
						address.setUserName(temp.optString("userName"));
						address.setBelong(temp.optInt("belong"));
						address.setAreaIds(temp.optString("areaIds"));
						address.setCityIds(temp.optString("cityIds"));
						address.setProvinceIds(temp.optString("provinceIds"));
						address.setStreet(temp.optString("street"));
						address.setMapX(temp.optDouble("mapx"));
						address.setMapY(temp.optDouble("mapy"));

					}
				}
				UserInfo userinfo = new UserInfo();
				userinfo.setPassword("xxxxxx");

				userinfo.setMobile(mobile);
				userinfo.setAvatar(icon);
				userinfo.setMoney(money);
				userinfo.setNickName(nickName);
				userinfo.setScore(integer);
				userinfo.setUserId(userId);
				userinfo.setAccount(account);
				// Because optString never returns null, this flag is true only when paypwd is a
				// non-empty string.
				userinfo.setHasPayPassword(!(null == paypwd || "".equals(paypwd)));
				userinfo.setDefaultAddress(address);
				userinfo.setEmail(email);
				// The saved record replaces whatever user information AppUtils held before.
				AppUtils.saveUserInfo(userinfo, ActivityWebViewChangeCity.this);
			}
		}
	}


}
