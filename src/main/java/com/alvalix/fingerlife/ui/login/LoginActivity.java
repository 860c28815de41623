/*
 * Runs the login screen: account-and-password login, SMS verification-code login on a two-tab
 * layout, and third-party login through ShareSDK (QQ, Sina Weibo) and a WeChat helper. Each path
 * builds a JSON payload under a "data" request parameter and sends it with ZApplication.useHttp,
 * with this activity as the response receiver, so every reply arrives in onSuccess, onFailure or
 * dataError. onSuccess tells requests apart by URL. On a successful login result it stores a
 * UserInfo, returns it with RESULT_OK and finishes. The userSource and password fields are set
 * when a login starts and read when its reply arrives, and one wait dialog is reused for all
 * requests.
 */
package com.alvalix.fingerlife.ui.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;

import com.loopj.android.http.RequestParams;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.constants.Constant;
import com.alvalix.fingerlife.entity.TakeAddress;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.pay3rd.wechat.WechatLogin;
import com.alvalix.fingerlife.view.TitleView;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.RegisterActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.ui.common.ProgressWebViewActivity;
import com.alvalix.fingerlife.ui.users.personalInformation.FindPassWordActivity;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, PlatformActionListener, HttpResponse {
	private TitleView titleView = null;
	private Button rightButton = null;
	private Button leftButton = null;
	private Button submitButton = null;
	private Button findPassButton = null;
	private EditText nameEditText = null;
	private EditText passwordEditText = null;
	private ImageButton qqLoginButton = null;
	private ImageButton sinaLoginButton = null;
	private ImageButton wechatLoginButton = null;
	/**
	 * Marks which login path is in progress: "0" for account login (the start value, reset by
	 * loginWithAccount), "4" for QQ, "5" for Sina Weibo and "6" for WeChat. handlePlatformData
	 * picks the register call from it, and onSuccess keeps the typed password only while it is
	 * "0".
	 */
	private String userSource = "0";
	/**
	 * Created lazily by showProgressDialog or loginWithAccount and then reused, so showing it
	 * again never stacks a second dialog.
	 */
	Dialog progressDialog = null;
	/**
	 * Holds the password from the last account login or from the register screen's result, so
	 * onSuccess can store it in UserInfo once the server accepts the login.
	 */
	private String password = null;
	private CheckBox agreementCheckBox = null;
	private Button agreementButton = null;
	/**
	 * 条款和协议
	 */
	private boolean agreed = true;
	/**
	 * 执行校验码，检验码登录
	 */
	Button reobtainButton;
	private EditText mobileEditText;
	private Button quickSubmitButton;
	private EditText codeEditText;
	/**
	 * Bound to the looper of the thread that builds the activity, which is the main thread.
	 * ShareSDK callbacks post here, so toasts and register requests run on that thread. what 0
	 * carries the authorized Platform in obj; 2 and 3 only show the error or cancel toast.
	 */
	private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
			// Dismissed for every message, so the dialog opened when a platform button was tapped
			// closes whether authorization succeeded, failed or was cancelled.
			dismissProgressDialog();
			Toast toast = null;
			switch (msg.what) {
			case 0:
				handlePlatformData((Platform) msg.obj);
				break;
			case 2:// 失败
				toast = Toast.makeText(LoginActivity.this,
						R.string.auth_error, Toast.LENGTH_SHORT);
				toast.show();
				break;
			case 3:// 取消
				toast = Toast.makeText(LoginActivity.this,
						R.string.auth_cancel, Toast.LENGTH_SHORT);
				toast.show();
				break;
			}
		}
	};

	/**
	 * A 60-second countdown that ticks every second and locks the resend button while it runs.
	 * onClick starts it after a code request. onSuccess cancels it early when the code request is
	 * rejected, and onDestroy cancels it.
	 */
	private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {

		@Override
		public void onFinish() {
			reobtainButton.setText("重新获取");
			reobtainButton.setBackgroundResource(R.drawable.takeout_order_status_btn);
			reobtainButton.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the remainder. For example, 59400 ms left gives 59 and the
			// label "重发(59s)"; the last tick may show 0 before onFinish re-enables the button.
			reobtainButton.setEnabled(false);
			reobtainButton.setText("重发("+millisUntilFinished/1000+ "s"+")");
			reobtainButton.setBackgroundResource(R.drawable.bg_reobtain);
		}

	};
	@Override
	public void initView() {
		setContentView(R.layout.activity_login);
		bindViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Closes any wait dialog still showing when the user comes back to this screen, for
		// example after a third-party authorization screen.
		Utils.dismissWaitDialog(progressDialog);
	}

	/** 自定义选项卡布局文件 */
	public RelativeLayout createTabIndicator(Context context, String title) {
		// Inflating with a null parent means the root layout's own params are not applied. The
		// label's params come from its parent inside minitab, so the height can be set directly on
		// them.
		LayoutInflater inflater = LayoutInflater.from(context);
		RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.minitab, null);
		TextView text = (TextView) layout.findViewById(R.id.tab_label);
		RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) text.getLayoutParams();
		int mtabHeight = (int) context.getResources().getDimension(R.dimen.order_tabhost_height);
		lp.height = mtabHeight;
		text.setLayoutParams(lp);
		text.setText(title);
		text.setTextColor(context.getResources().getColor(R.color.tab_bar_unselect));
		return layout;
	}

	TabHost tabHost;
	/** 更新TabWidget 颜色 */
	private void updateTabColors(TabHost tabHost) {
		// Recolors every tab label on each change: only the index equal to getCurrentTab gets the
		// selected color. This assumes every indicator was built by createTabIndicator and so has
		// a tab_label child.
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			View tabView = tabHost.getTabWidget().getChildAt(i);
			TextView textView = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(R.id.tab_label);
			if (tabHost.getCurrentTab() == i) {//选中
				textView.setTextColor(getResources().getColor(R.color.tab_bar_select));
			} else {//不选中
				textView.setTextColor(getResources().getColor(R.color.tab_bar_unselect));
			}
		}
	}
	/** 默认选中第一个TAB */
	private void selectFirstTab(TabHost tabHost) {
		// Only recolors the first label. The change listener is not registered until setOthers, so
		// the initial selection of tab 0 would not color it.
		if (tabHost.getTabWidget().getChildCount() > 0) {
			TextView textView = (TextView) tabHost.getTabWidget().getChildAt(0).findViewById(R.id.tab_label);
			textView.setTextColor(getResources().getColor(R.color.tab_bar_select));
		}
	}
	private void bindViews() {
		sinaLoginButton = (ImageButton) findView(R.id.btn_sinaLogin);
		findPassButton = (Button) findView(R.id.btn_findPass);
		wechatLoginButton = (ImageButton) findView(R.id.btn_wechatLogin);
		qqLoginButton = (ImageButton) findView(R.id.btn_qqLogin);
		titleView = (TitleView) findView(R.id.login_titleView);
		// Both tabs are created with empty titles here; tab 0 holds the verification-code form and
		// tab 1 the password form.
		titleView.setTitleText("");
		// Index 1 of the title bar is the right button (opens registration) and index 0 the left
		// button (closes the screen), matching the right_button and left_button cases in onClick.
		rightButton = titleView.getTitleButton(1);
		leftButton = titleView.getTitleButton(0);
		nameEditText = (EditText) findView(R.id.ed_inputName);
		passwordEditText = (EditText) findView(R.id.ed_pass);
		submitButton = (Button) findView(R.id.btn_submint);
		rightButton.setText("");
		tabHost=(TabHost) findViewById(R.id.tabhost);
		RelativeLayout quick = createTabIndicator(this,"");
		RelativeLayout password = createTabIndicator(this,"");
		tabHost.setup() ;
		// tabHost.setup() must run before addTab, because the host is found by findViewById rather
		// than being a TabActivity.
		tabHost.addTab(tabHost.newTabSpec("quick_login")
				.setIndicator(quick)
				.setContent(R.id.quick_login)) ;
		tabHost.addTab(tabHost.newTabSpec("common_login")
				.setIndicator(password)
				.setContent(R.id.common_login)) ;
		selectFirstTab(tabHost);
		agreementCheckBox = (CheckBox) findView(R.id.checkbox);
		agreementButton = (Button) findView(R.id.btn_agreement);
		// Underlines the agreement link by setting the paint flag directly, with no styled text.
		agreementButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		reobtainButton = (Button) findView(R.id.reobtain);
		mobileEditText = (EditText) findView(R.id.mobile_tv);
		codeEditText = (EditText) findView(R.id.edit_text);
		quickSubmitButton = (Button) findView(R.id.quick_submit_btn);
	}
	@Override
	public void setListener() {
		rightButton.setOnClickListener(this);
		leftButton.setOnClickListener(this);
		sinaLoginButton.setOnClickListener(this);
		qqLoginButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		findPassButton.setOnClickListener(this);
		wechatLoginButton.setOnClickListener(this);
		agreementCheckBox.setOnCheckedChangeListener(this);
		agreementButton.setOnClickListener(this);
		reobtainButton.setOnClickListener(this);
		quickSubmitButton.setOnClickListener(this);
	}
	@Override
	public void setOthers() {
		// ShareSDK is initialized here and stopped in onDestroy. The tab listener uses the tabHost
		// field, so bindViews must already have run.
		ShareSDK.initSDK(this);
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			
			@Override
			public void onTabChanged(String arg0) {
				updateTabColors(tabHost);
			}

		});
	}

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	/**
	 * 检验手机号码是否有效
	 */
	private boolean isPhoneValid(){
		// After trim the string is never null, so the null test only guards the empty case. Empty
		// input shows one prompt, a number rejected by Utils.isMobileNO shows another, and true
		// comes back only for a non-empty valid number.
		String mobile = mobileEditText.getText().toString().trim();
		if(mobile!=null&&mobile.length()>0){
			if(Utils.isMobileNO(mobile)==false){
				Utils.toastError(LoginActivity.this,  "请输入正确的手机号码");
			}else{
				return true;
			}
		}else{
			Utils.toastError(LoginActivity.this, "请输入手机号码");
		}
		return false;
	}

	/** 获取验证码 */
	private void sendVerifyCode(String mobile, String registerTerminal) {
		try {
			// Sends {"mobile": ..., "registerTerminal": ...} under "data". The reply takes the
			// verify-code branch of onSuccess, which undoes the countdown if the server does not
			// answer "1100".
			JSONObject json = new JSONObject();
			json.put("mobile", mobile);
			json.put("registerTerminal", registerTerminal);
			RequestParams params = new RequestParams();
			params.put("data", json);

			String url = "http://www.shopapp.example/register/1101";
			HttpResponseHandler resHandler = new HttpResponseHandler(url, this, this);

			ZApplication.useHttp(this, params, url, resHandler);

			// The dialog is shown only after the request is queued; an exception while building
			// the JSON skips both the request and the dialog.
			showProgressDialog();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reobtain:// 校验码发送
			if(isPhoneValid()){
				// The countdown starts right after the request is queued, without waiting for the
				// server; onSuccess stops it if the send is refused.
				sendVerifyCode(mobileEditText.getText().toString().trim(), "");
				countDownTimer.start();
			}
			break;
		case R.id.quick_submit_btn://施行校验码登录
			Utils.hideKeyBoard(this);//隐藏键盘
			if(isPhoneValid()){
				// The trimmed code must be at least two characters; one character or empty is
				// rejected before the agreement check.
				if(codeEditText.getText()==null||
						codeEditText.getText().toString().trim().length()<=1){
					Utils.toastError(LoginActivity.this, "");
				}else{
					// agreed starts as true and follows the checkbox through onCheckedChanged, so
					// unticking the box blocks quick login.
					if(agreed){
						registerWithMobile(mobileEditText.getText().toString().trim(), codeEditText.getText().toString().trim());
					}else{
						Utils.toastError(LoginActivity.this, "请阅读并同意掌上商城用户协议");
					}
				}
			}
			break;
		case R.id.btn_agreement:				
			Intent WebviewSettingActivity = new Intent(this, ProgressWebViewActivity.class);
			WebviewSettingActivity.putExtra("title", "");
			WebviewSettingActivity.putExtra("url", "http://www.shopapp.example/wapUser/toUserAgreement1");
			startActivity(WebviewSettingActivity);
			break;
		case R.id.right_button:
			Intent intent = new Intent(this, RegisterActivity.class);
			// Request code 259 is matched in onActivityResult, which logs in with the credentials
			// the register screen sends back.
			startActivityForResult(intent, 259);
			break;
		case R.id.left_button:
			LoginActivity.this.finish();
			break;
		case R.id.btn_wechatLogin:
			userSource = "6";// 获取微信登录
			showProgressDialog();
			// userSource is set to "6" before the helper starts, but handlePlatformData only
			// branches on "4" and "5".
			WechatLogin wechatLogin = new WechatLogin(handler,1, this,"snsapi_userinfo","wechat_sdk_demo_test");
			wechatLogin.login();
			break;
		case R.id.btn_qqLogin:

			userSource = "4";
			showProgressDialog();
			// Prefers the QZone platform that ShareSDK already knows and builds a fresh QQ
			// platform only when getPlatform returns null. Either way authorizePlatform decides
			// whether a new authorization is needed.
			Platform qzone = ShareSDK.getPlatform(this, QZone.NAME);
			if (qzone != null) {
				authorizePlatform(qzone);
				LLog.d("mainapp", "");
			} else {
				authorizePlatform(new QQ(this));
				LLog.d("mainapp", "");
			}

			break;

		case R.id.btn_sinaLogin:
			userSource = "5";
			showProgressDialog();
			Platform sinaweibo = ShareSDK.getPlatform(this, SinaWeibo.NAME);
			// A Weibo account that is already authorized is removed first. A new SinaWeibo
			// instance is then authorized in both branches, so this button always goes through
			// authorization instead of reusing stored credentials.
			if (sinaweibo != null && sinaweibo.isValid()) {
				LLog.d("mainapp", "");
				sinaweibo.removeAccount(true);
				authorizePlatform(new SinaWeibo(this));
			} else {
				authorizePlatform(new SinaWeibo(this));
				LLog.d("mainapp", "");
			}

			break;
		case R.id.btn_submint:
			String name = nameEditText.getText().toString().trim();
			 // Stored in the field, not a local, so onSuccess can save it after the server accepts
			 // the login.
			 password = passwordEditText.getText().toString().trim();
			if (name == null || name.length() <= 0) {
				Utils.toastError(LoginActivity.this, "");
			} else if (password == null || password.length() <= 0) {
				Utils.toastError(LoginActivity.this, "");
			} else {
				// 进行验证
				loginWithAccount(name, password);
			}
			break;
		case R.id.btn_findPass:
			Intent intentFind = new Intent(this, FindPassWordActivity.class);
			startActivity(intentFind);
			break;
		}
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		// Needs all three to match: the 259 request code, RESULT_OK and a non-null data intent.
		// The register screen returns the new account under "name" and "passWord", and those are
		// used for an immediate account login.
		if (arg0 == 259 && arg1 == RESULT_OK && arg2 != null) {

			String name = arg2.getStringExtra("name");
			String pass = arg2.getStringExtra("passWord");
			password = pass;
			loginWithAccount(name, pass);
		}
	}

	private void authorizePlatform(Platform platForm) {
		// An already authorized platform skips the SDK flow and goes straight to the register
		// request. Otherwise showUser authorizes and fetches the profile, and the result comes
		// back through onComplete, onError or onCancel below.
		if (platForm.isValid()) {
			// 如果授权就直接返回,不再进行重新授权,即如果用户之前授权过，不再进行授权操作，直接进行登录
			handlePlatformData(platForm);
		} else {
			// 否则的话,对平台进行授权,授权成功后, 获取用户信息(详细看方法内部),获取成功后返回MAP
			platForm.setPlatformActionListener(this);
			platForm.SSOSetting(true); // 设置false表示使用SSO授权方式
			platForm.showUser(null); // 授权并获取用户信息

		}

	}

	/** 账号密码登录 */
	private void loginWithAccount(String username, String password) {
		// Reset to "0" so that onSuccess keeps the password, even if a third-party attempt set
		// another value earlier.
		userSource = "0";
		String encryptPass = password;
		// 创建json对象
		RequestParams params = new RequestParams();
		try {
			JSONObject json = new JSONObject();
			json.put("username", String.valueOf(username));
			json.put("password", String.valueOf(encryptPass));
			json.put("userSource", userSource);
			params.put("data", json);
			LLog.d("LOGIN", String.valueOf(username));
			String url = "https://www.shopapp.example/register/1104";
			HttpResponseHandler resHandler = new HttpResponseHandler(url, this, this);
			ZApplication.useHttp(this, params, url, resHandler);

			// Same reuse-or-create logic as showProgressDialog, done inline.
			if (progressDialog != null) {
				if (!progressDialog.isShowing()) {
					progressDialog.show();
				}
			} else {
				// 如果osd对话框为空，那么创建对话框
				progressDialog = Utils.showWaitDialog(this);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops onTick and onFinish from touching reobtainButton after the activity is
		// gone; stopSDK pairs with initSDK in setOthers.
		countDownTimer.cancel();
		ShareSDK.stopSDK(this);
	}

	final void registerWechatUser(String wechatLid, String nickname, String avatar) {
		RequestParams params = new RequestParams();
		try {
			// Built with JSONObject.put, so values are escaped by org.json. userSource is fixed at
			// 6 here instead of being read from the field.
			JSONObject json = new JSONObject();
			json.put("username", "");
			json.put("avatars", String.valueOf(avatar));
			json.put("registerTerminal", "2");
			json.put("version", String.valueOf(Utils.getVersion(this)));
			json.put("userSource", String.valueOf(6));
			json.put("wechatLid", String.valueOf(wechatLid));
			json.put("nickname", String.valueOf(nickname));
			json.put("deviceId", String.valueOf(Utils.getDeviceId(this)));
			params.put("data", json);
			String url = "http://www.shopapp.example/register/1111";
			HttpResponseHandler resHandler = new HttpResponseHandler(url, this, this);
			ZApplication.useHttp(this, params, url, resHandler);
			showProgressDialog();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * JSONObject.quote wraps the text in double quotes and escapes it. The outer quotes are cut
	 * off and single quotes are backslash-escaped, so the value can sit inside the single-quoted
	 * strings that registerQqUser and registerSinaUser build. For example, O'Neil becomes O\'Neil.
	 */
	private static String escapeJson(Object value) {
		String quoted = JSONObject.quote(String.valueOf(value));
		return quoted.substring(1, quoted.length() - 1).replace("'", "\\'");
	}

	private void registerQqUser(PlatformDb userInfo) {
		RequestParams params = new RequestParams();
		StringBuffer buffer = new StringBuffer();

		// The payload is built as text with single-quoted strings, which the lenient org.json
		// parser accepts. Profile fields go through escapeJson; version, userSource and deviceId
		// are added as they are.
		buffer.append("{").append("'username':'")
				.append("','avatars':'").append(escapeJson(userInfo.getUserIcon())).append("','registerTerminal':'2'")
				.append(",'version':'").append(Utils.getVersion(LoginActivity.this)).append("','userSource':'")
				.append(userSource).append("").append(escapeJson(userInfo.getUserId())).append("','nickname':'")
				.append(escapeJson(userInfo.getUserName())).append("','deviceId':'").append(Utils.getDeviceId(LoginActivity.this))
				.append("'}");
		try {
			// A parse failure throws JSONException here, which is caught and printed, so no
			// request is sent and no dialog is shown.
			params.put("data", new JSONObject(buffer.toString()));
			String url = "http://www.shopapp.example/register/1111";
			HttpResponseHandler resHandler = new HttpResponseHandler(url, this, this);
			ZApplication.useHttp(this, params, url, resHandler);
			showProgressDialog();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void registerSinaUser(PlatformDb userInfo) {
		RequestParams params = new RequestParams();
		StringBuffer buffer = new StringBuffer();

		// Builds the same payload shape as registerQqUser from the Weibo PlatformDb, and reads the
		// current userSource field the same way.
		buffer.append("{").append("'username':'")
				.append("','avatars':'").append(escapeJson(userInfo.getUserIcon())).append("','registerTerminal':'2'")
				.append(",'version':'").append(Utils.getVersion(LoginActivity.this)).append("','userSource':'")
				.append(userSource).append("").append(escapeJson(userInfo.getUserId())).append("','nickname':'")
				.append(escapeJson(userInfo.getUserName())).append("','deviceId':'").append(Utils.getDeviceId(LoginActivity.this))
				.append("'}");
		try {
			params.put("data", new JSONObject(buffer.toString()));
			String url = "http://www.shopapp.example/register/1111";
			HttpResponseHandler resHandler = new HttpResponseHandler(url, this, this);
			ZApplication.useHttp(this, params, url, resHandler);
			showProgressDialog();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 校验码快速登录
	 */
	private void registerWithMobile(String mobile,String userSource){
		RequestParams params = new RequestParams();
		StringBuffer buffer = new StringBuffer();

		// This payload uses double-quoted JSON text. Mobile, device id, channel and version are
		// added without escaping, and userSource is written as the fixed "1" no matter which
		// parameter was passed.
		buffer.append("{\"")
		.append("mobile").append("\":\"").append(mobile).append("")
		.append(userSource).append("\",\"").append("userSource").append("\":\"")
		.append("1")					
		.append("\",\"").append("deviceId").append("\":\"").append(Utils.getDeviceId(LoginActivity.this))
		.append("\",\"").append("channelNo").append("\":\"").append(Constant.CHANNEL_ID).
		append("\",\"").append("version").append("\":\"").append(Utils.getVersion(LoginActivity.this))
		.append("\",\"").append("registerTerminal").append("\":\"").append("2")
		.append("\"}");
		try {
			params.put("data", new JSONObject(buffer.toString()));
			String url = "http://www.shopapp.example/register/1113";
			HttpResponseHandler resHandler = new HttpResponseHandler(url, this, this);
			ZApplication.useHttp(this, params, url, resHandler);
			showProgressDialog();
			
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void showProgressDialog() {
		// Creates the dialog on first use and afterwards only re-shows it, so repeated requests
		// share one dialog instance.
		if (progressDialog != null) {
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
		} else {
			progressDialog = Utils.showWaitDialog(this);
		}
	}

	public void dismissProgressDialog() {
		Utils.dismissWaitDialog(progressDialog);

	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, String url) {
		// A failed request only closes the dialog; no message is shown and the resend countdown
		// keeps running.
		dismissProgressDialog();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject json, int requestCode, String url) {
		dismissProgressDialog();
		LLog.d("mainapp","" +  json.toString());
		String result = json.optString("result");
		// Replies are routed by URL. The account login, third-party register and quick-login URLs
		// fall through to user-info parsing below. Of the rest, only the verify-code URL is
		// handled, and everything else returns right away.
		if (!url.equals("https://www.shopapp.example/register/1104") && !url.equals("http://www.shopapp.example/register/1111")
				&& !url.equals("http://www.shopapp.example/register/1113")) {
			if (url.equals("http://www.shopapp.example/register/1101")) {
				// "1100" is the result the code treats as success, here and for login replies. Any
				// other result shows the server's "error" text and frees the resend button at
				// once.
				if (result.equals("1100")) {
					Utils.toastError(this, "校验码已发送,请注意查收");
				}else{
					Utils.toastError(this, json.optString("error"));
					reobtainButton.setText("");
					reobtainButton.setBackgroundResource(R.drawable.takeout_order_status_btn);
					reobtainButton.setEnabled(true);
					if (countDownTimer != null ) {
						countDownTimer.cancel();
					}
					
				}
			}
			return;
		}
		if (result.equals("1100")) {
			// optJSONObject returns null when "userinfo" is missing, so jobj is dereferenced
			// without a check and a success reply is assumed to carry that object.
			JSONObject jobj = json.optJSONObject("userinfo");
			String uid = jobj.optString("");
			String mobile = jobj.optString("mobile");
			String username = jobj.optString("username");
			String nickname = jobj.optString("nickname");
			String grade = jobj.optString("score");
			String headpic = jobj.optString("avatar");
			String assetfromnumber = jobj.optString("money");
			String pay = jobj.optString("paypwd");
			String email = jobj.optString("email");
			JSONArray defaultaddary = jobj.optJSONArray("defaultAddress");
			TakeAddress addsomeaddr = null;
			if (defaultaddary != null && defaultaddary.length() > 0) {
				// A new TakeAddress is built on each pass and replaces the one before, so with
				// several entries the last one becomes the default address. With a missing or
				// empty array it stays null.
				for (int i = 0; i < defaultaddary.length(); i++) {
					JSONObject defaultobj = defaultaddary.optJSONObject(i);
					addsomeaddr = new TakeAddress();
					// 取当前用户的默认地址
					addsomeaddr.setAddress(defaultobj.optString("address"));
					addsomeaddr.setArea(defaultobj.optString("areaId"));
					addsomeaddr.setCity(defaultobj.optString("cityId"));
					addsomeaddr.setId(defaultobj.optString(""));
					addsomeaddr.setMobile(defaultobj.optString("mobile"));
					addsomeaddr.setProvince(defaultobj.optString("provinceId"));
					addsomeaddr.setUserName(defaultobj.optString("userName"));
					addsomeaddr.setBelong(defaultobj.optInt("belong"));
					addsomeaddr.setTakeAreaId(defaultobj.optString("areaIds"));
					addsomeaddr.setTakeCityId(defaultobj.optString("cityIds"));
					addsomeaddr.setTakeProviceId(defaultobj.optString("provinceIds"));


					addsomeaddr.setStreet(defaultobj.optString("street"));
					addsomeaddr.setLongitude(defaultobj.optDouble("mapx"));
					addsomeaddr.setLatitude(defaultobj.optDouble("mapy"));
				}
			}
			// Only account login (userSource "0") keeps a password; every other path stores an
			// empty one.
			if (!userSource.equals("0")) {
				password = "";
			}
			UserInfo userInfo = new UserInfo();
			userInfo.setPassWord(password);
			userInfo.setUserPhone(mobile);
			userInfo.setAvatar(headpic);
			userInfo.setMoney(assetfromnumber);
			userInfo.setNickname(nickname);
			userInfo.setScore(grade);
			userInfo.setUserId(uid);
			userInfo.setUserName(username);
			// optString gives "" when "paypwd" is absent, so a missing field and an empty value
			// both count as no payment password.
			if (pay == null || pay.equals("")) {
				userInfo.setHasPaypwd(false);
			} else {
				userInfo.setHasPaypwd(true);
			}
			userInfo.setDefaultAddress(addsomeaddr);// 取当前用户的默认地址
			userInfo.setEmail(email);
			// 储存登录信息
			Utils.saveUserLogin(userInfo, this);
			Intent intent = new Intent();
			intent.putExtra("UserInfo", userInfo);
			LLog.i("登录成功返回数据", userInfo.toString());
			setResult(RESULT_OK, intent);
			Utils.toastError(LoginActivity.this, "");
			LoginActivity.this.finish();
		} else {
			Utils.toastError(LoginActivity.this, json.optString("error"));
		}
	}

	@Override
	public void dataError(int statusCode, JSONObject content) {
		dismissProgressDialog();
	}

	private void handlePlatformData(final Platform platForm) {
		// The register call is chosen only for userSource "4" (QQ) or "5" (Weibo); any other value
		// shows the toast and sends nothing.
		Toast.makeText(this, getString(R.string.logining, platForm.getName()), Toast.LENGTH_SHORT).show();
		final PlatformDb userInfo = platForm.getDb();
		if (userSource.equals("4")) {
			registerQqUser(userInfo);
		} else if (userSource.equals("5")) {
			registerSinaUser(userInfo);
		}
	}

	@Override
	public void onCancel(Platform platform, int action) {
		dismissProgressDialog();
		// Removing the account clears the half-finished authorization, so the next tap starts a
		// fresh one instead of taking the isValid shortcut.
		platform.removeAccount();
		handler.sendEmptyMessage(3);
		LLog.i("onCancel", "" + platform.getName());
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		LLog.i("onComplete", "" + platform.getName());
		dismissProgressDialog();
		// Posting to the handler, not calling handlePlatformData here, moves the register request
		// onto the handler's thread.
		Message msg = new Message();
		msg.what = 0;
		msg.obj = platform;
		handler.sendMessage(msg);
	}

	@Override
	public void onError(Platform platform, int arg1, Throwable arg2) {
		LLog.i("onError", "" + platform.getName());
		dismissProgressDialog();
		// Same clean-up as onCancel; message 2 then shows the authorization error toast.
		platform.removeAccount();
		// 失败
		handler.sendEmptyMessage(2);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only records the choice; the quick-login branch of onClick checks it before sending the
		// request.
		agreed = isChecked;
		Utils.hideKeyBoard(this);
	}

}
