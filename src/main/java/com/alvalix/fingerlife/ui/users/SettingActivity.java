/*
 * Builds the settings screen: it toggles push delivery, signs the user out, clears selected cached
 * responses, opens the feedback and about pages, and checks for and installs an app update. The
 * update path runs through checkVersion. onRequestSuccess then compares the server version with
 * the installed one, and showUpdateDialog starts an ApkDownloadTask on a background thread. That
 * task reports back through the handler with message codes that close the dialog, offer a retry
 * prompt or install the file. The cache, update and retry dialogs all share the confirmDialog
 * field, so the handler acts on whichever was created last.
 */
package com.alvalix.fingerlife.ui.users;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.baidu.android.pushservice.PushManager;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.dialog.CityStore;
import com.alvalix.fingerlife.dialog.ConfirmDialog;
import com.alvalix.fingerlife.dialog.ConfirmDialog.CancelListener;
import com.alvalix.fingerlife.dialog.ConfirmDialog.OkListener;
import com.alvalix.fingerlife.entity.AppUpdateInfo;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.net.JsonResponseHandler;
import com.alvalix.fingerlife.net.ResponseListener;
import com.alvalix.fingerlife.service.PushConfig;
import com.alvalix.fingerlife.ui.AboutUsActivity;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.FeedBackActivity;
import com.alvalix.fingerlife.ui.LoginActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.util.ActivityCollector;
import com.alvalix.fingerlife.util.AppUtils;
import com.alvalix.fingerlife.util.CacheUtils;
import com.alvalix.fingerlife.util.FileDownloader;
import com.alvalix.fingerlife.util.LogUtil;
import com.alvalix.fingerlife.util.RequestBuilder;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.view.TitleView;

import java.io.File;
import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity implements View.OnClickListener,
		ResponseListener {

	private TitleView titleView = null;
	private Button titleLeftButton = null;
	private Button btnExit = null;
	private Button btnPushMessage = null;
	private RelativeLayout llCleanCache = null, llCheckVersion = null;
	private TextView tvFeedback = null, tvAbout = null, tvVersion = null;
	TextView tvCache = null;
	/**
	 * Mirrors the stored push preference; it is read in initViews and inverted after every toggle,
	 * so the next click takes the other branch.
	 */
	private boolean pushEnabled = true;
	private String versionName = "";
	/**
	 * Filled only when the server reports a newer version; the download task reads its md5 from
	 * here, so it must be set before a download starts.
	 */
	private AppUpdateInfo versionInfo = null;
	ConfirmDialog confirmDialog = null;

	private ZApplication application;
	CityStore sessionHolder = null;
	/**
	 * When true, the next finished download skips the checksum check and the install once and then
	 * resets the flag; the update dialog clears it before each download.
	 */
	boolean skipInstall = false;

	UserInfo userInfo = null;
	/**
	 * Full download address, built in onRequestSuccess from the server base with its trailing
	 * slash dropped, followed by the returned newUrl.
	 */
	String downloadUrl;
	/**
	 * Created while the activity is constructed, so messages posted by the download thread are
	 * handled on the UI thread. Code 1000 offers a re-download prompt whose cancel button only
	 * closes it. Code 1001 closes the shared dialog if it is showing. Code 102 closes it and
	 * installs application.updateFile.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1000:
				showMessageDialog("文件下载中断是否重新下载?");
				break;

			case 1001:
				if (confirmDialog != null && confirmDialog.isShowing()) {
					confirmDialog.dismiss();
					if (confirmDialog != null) {
						confirmDialog.dismiss();
					}
				}
				break;
			case 102:
				if (confirmDialog != null && confirmDialog.isShowing()) {
					confirmDialog.dismiss();
					installApk(application.updateFile);
				}
				break;
			}
		};
	};

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_setting);
		initViews();
	}

	/**
	 * Counts as logged in only with a stored user that has a non-null user id; this decides
	 * whether the sign-out button is shown.
	 */
	private boolean isLoggedIn(UserInfo userInfo) {
		return userInfo != null && userInfo.getUserId() != null;
	}

	/**
	 * Finds every view used later; bindListeners and initData dereference these fields, so this
	 * must run first through initLayout.
	 */
	private void initViews() {
		titleView = (TitleView) findView(R.id.setting_titleView);
		titleView.setTitleText("设置");
		tvVersion = (TextView) findView(R.id.tv_version);
		versionName = AppUtils.getVersionName(this);
		tvVersion.setText(AppUtils.getVersionName(this));
		tvCache = (TextView) findView(R.id.tv_cache);
		titleLeftButton = titleView.getButton(0);
		titleView.getButton(1).setVisibility(View.INVISIBLE);
		btnExit = (Button) findView(R.id.btn_exit);
		btnPushMessage = (Button) findView(R.id.btn_pushMessage);
		pushEnabled = AppUtils.isPushEnabled(this);
		llCleanCache = (RelativeLayout) findView(R.id.ll_cleanCanch);
		llCheckVersion = (RelativeLayout) findView(R.id.ll_checkVersion);
		tvFeedback = (TextView) findView(R.id.tv_feendback);
		tvAbout = (TextView) findView(R.id.tv_about);
	}

	@Override
	public void bindListeners() {
		titleLeftButton.setOnClickListener(this);
		btnExit.setOnClickListener(this);
		btnPushMessage.setOnClickListener(this);
		llCleanCache.setOnClickListener(this);
		llCheckVersion.setOnClickListener(this);
		tvFeedback.setOnClickListener(this);
		tvAbout.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// Initialised here and stopped in onDestroy, so the two calls pair up over the activity's
		// life.
		ShareSDK.initSDK(this);
		application = (ZApplication) this.getApplication();

		// Any failure while measuring the cache is printed and leaves the size label unchanged.
		try {
			tvCache.setText(CacheUtils.getCacheSize(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
		userInfo = AppUtils.getUserInfo(this);
		if (isLoggedIn(userInfo)) {
			btnExit.setVisibility(View.VISIBLE);
		} else {
			btnExit.setVisibility(View.GONE);
		}
	}

	@Override
	public void registerActivity() {
		ActivityCollector.getInstance().addActivity(this);
	}

	@Override
	public void onRequestFailure(int statusCode, Header[] headers,
			Throwable throwable, String tag) {

	}

	/**
	 * Handles the version-check reply. Result "2500" means the check succeeded. An empty
	 * newVersion, or one that Utils.compareVersion does not rank above the installed version,
	 * gives the up-to-date toast. Any other result shows the server's error text. A missing
	 * newName, newSize or newUrl throws JSONException, which is printed, and no dialog appears.
	 */
	@Override
	public void onRequestSuccess(int statusCode, Header[] headers,
			JSONObject json, int id, String tag) {
		LogUtil.debug("检查跟新", json.toString());
		String lastVersion = AppUtils.getVersionName(this);

		try {
			if (json.getString("result").equals("2500")) {
				String nthVersion = json.optString("newVersion");
				if (nthVersion != null && nthVersion.length() > 0) {
					if (Utils.compareVersion(nthVersion, lastVersion) > 0) {
						versionInfo = new AppUpdateInfo();

						versionInfo.setName(json.getString("newName"));
						versionInfo.setVersion(json.getString("newVersion"));
						versionInfo.setSize(json.getString("newSize"));
						versionInfo.setUrl(json.getString("newUrl"));
						versionInfo.setMd5(json.optString("md5") == null ? ""
								: json.optString("md5"));
						// Cuts the last character of the base address, its trailing slash, before
						// appending newUrl; a newUrl that begins with a slash therefore joins the
						// host with a single slash.
						downloadUrl = new StringBuilder(String
								.valueOf("https://www.mallservice.example/".substring(0,
										"https://www.mallservice.example/".length() - 1)))
								.append(json.getString("newUrl")).toString();

						versionInfo.setContent(json.optString("content"));
						versionInfo.setVersionName(json.getString("newVersion"));
						showUpdateDialog(versionInfo);
					} else {
						AppUtils.showToast(this, "当前版本是最新版本");
					}
				} else {
					AppUtils.showToast(this, "当前版本是最新版本");
				}

			} else {
				AppUtils.showToast(this, json.getString("error"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onRequestFinish(int statusCode, JSONObject json) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_button:
			finish();
			break;
		case R.id.btn_pushMessage:
			// Flips push on or off by changing the button background, the saved preference and the
			// push service together, then inverts the local flag to match.
			if (!pushEnabled) {
				btnPushMessage
						.setBackgroundResource(R.drawable.todaytheorder_inoperation_btn);
				AppUtils.setPushEnabled(true, this);
				// Restarts push with the value PushConfig returns for "api_key".
				PushManager.startWork(getApplicationContext(),
						0,
						PushConfig.getMetaValue(SettingActivity.this, "api_key"));
			} else {
				btnPushMessage
						.setBackgroundResource(R.drawable.todaytheorder_inotthebusiness_btn);
				AppUtils.setPushEnabled(false, this);
				PushManager.stopWork(getApplicationContext());
			}
			pushEnabled = !pushEnabled;
			break;
		case R.id.btn_exit:

			// On confirm, stops push, clears the saved login and finishes every activity held by
			// ActivityCollector.
			final ConfirmDialog exitDialog = new ConfirmDialog(
					SettingActivity.this);
			exitDialog.showConfirm("确定退出当前账号？", null, new OkListener() {

				@Override
				public void onOkListenerClick() {
					exitDialog.dismiss();
					PushManager.stopWork(getApplicationContext());
					AppUtils.clearLoginInfo(SettingActivity.this);
					ActivityCollector.getInstance().finishAll();
				}
			});

			break;
		case R.id.ll_cleanCanch:
			confirmDialog = new ConfirmDialog(SettingActivity.this);

			confirmDialog.showConfirm("将要清空缓存数据，是否继续？", null, new OkListener() {

				@Override
				public void onOkListenerClick() {
					LogUtil.info("点击", "确定");
					// The key is derived from these six endpoint addresses together, so only the
					// entry stored under that combined key is removed.
					String key = AppUtils.generateCacheKey(new String[] {
							"http://www.mallservice.example/app_pay/1204.action",
							"http://www.mallservice.example/app_pay/1202.action",
							"http://www.mallservice.example/userInfo/1222.action",
							"http://www.mallservice.example/app_pay/1200.action",
							"http://www.mallservice.example/app_pay/1232.action",
							"http://www.mallservice.example/app_pay/1231.action" });
					ZApplication.removeCache(SettingActivity.this, key);
				}
			});

			break;
		case R.id.ll_checkVersion:

			checkVersion();
			break;
		case R.id.tv_feendback:
			String accessToken = AppUtils.getAccessToken(SettingActivity.this);
			// A null or empty access token sends the user to login with request code 257 instead
			// of the feedback page.
			if (accessToken == null || !(accessToken.length() > 0)) {
				Intent gotoLogin = new Intent(this, LoginActivity.class);
				startActivityForResult(gotoLogin, 257);
			} else {
				Intent feedBack = new Intent(this, FeedBackActivity.class);
				startActivity(feedBack);
			}
			break;
		case R.id.tv_about:
			startActivity(new Intent(this, AboutUsActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * Sends the version check with the body from buildVersionCheck("1"). The endpoint address
	 * doubles as the response tag, and replies arrive in onRequestSuccess or onRequestFailure.
	 * Encoding or JSON errors while building the request are only printed.
	 */
	private void checkVersion() {
		try {
			ZApplication.sendRequest(SettingActivity.this,
					RequestBuilder.buildVersionCheck("1"),
					"https://www.mallservice.example/partnerSysConfig/2503",
					new JsonResponseHandler(
							"https://www.mallservice.example/partnerSysConfig/2503",
							SettingActivity.this, this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Used for message 1000; only the cancel listener is set, and it closes the dialog.
	 */
	private void showMessageDialog(String message) {
		confirmDialog = new ConfirmDialog(SettingActivity.this);
		confirmDialog.showWithButtons(message, new CancelListener() {

			@Override
			public void onCancelListenerClick() {
				confirmDialog.dismiss();
			}
		}, "取消", "确定");
	}

	private void showUpdateDialog(final AppUpdateInfo versionInfo) {

		confirmDialog = new ConfirmDialog(this);
		// On OK, clears skipInstall, points the update file at update.apk in external storage and
		// starts the download on a new thread. The file, task and thread are kept on the
		// application, which lets message 102 install that file later.
		confirmDialog.showWithDetail("发现新版本,是否更新?", versionInfo.getContent(), new OkListener() {
			@Override
			public void onOkListenerClick() {
				confirmDialog.dismiss();
				skipInstall = false;
				application.updateFile = new File(Environment
						.getExternalStorageDirectory() + "/update.apk");
				application.downloadTask = new ApkDownloadTask(
						downloadUrl, application.updateFile);
				application.downloadThread = new Thread(
						application.downloadTask);
				application.downloadThread.start();
			}
		}, new String[] { "取消", "确定" });

	}

	@Override
	protected void onDestroy() {
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}

	/**
	 * Opens the system package installer for the file through a VIEW intent with the APK MIME
	 * type; this activity is finished before the installer starts.
	 */
	private void installApk(File apkFile) {

		LogUtil.verbose("===", "====>>>" + apkFile.getAbsolutePath());

		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");

		intent.setDataAndType(Uri.fromFile(apkFile),
				"application/vnd.android.package-archive");
		finish();
		startActivity(intent);
	}

	/**
	 * Downloads the APK and decides whether to install it, reading skipInstall, versionInfo and
	 * handler from the enclosing activity.
	 */
	public class ApkDownloadTask implements Runnable {

		private String apkUrl;
		private File apkFile;

		public ApkDownloadTask(String apkUrl, File apkFile) {
			this.apkUrl = apkUrl;
			this.apkFile = apkFile;
			LogUtil.verbose("===", "serPath====" + apkUrl);
		}

		/**
		 * After the download, message 1001 closes the shared dialog if it is showing. Then, unless
		 * skipInstall consumes this run, the checksum decides between installing and sending 1000
		 * for a retry. Any exception also sends 1000.
		 */
		@Override
		public void run() {
			try {
				FileDownloader fd = new FileDownloader(handler);
				File file = fd.download(apkUrl, apkFile);
				handler.sendMessage(handler.obtainMessage(1001));

				if (skipInstall) {
					skipInstall = false;
				} else {
					// install only when the expected md5 is given and matches the downloaded file
					if (versionInfo.getMd5() != null
							&& !versionInfo.getMd5().trim().equals("")) {

						// Logs the expected hash against the hash of the returned file and of
						// update.apk, joined by a dash.
						LogUtil.info(
								versionInfo.getMd5(),
								new StringBuilder(String.valueOf(AppUtils
										.getFileMd5(file.getAbsolutePath())))
										.append("-")
										.append(AppUtils.getFileMd5(Environment
												.getExternalStorageDirectory()
												+ "/update.apk")).toString());
						if (versionInfo.getMd5().equals(
								AppUtils.getFileMd5(file.getAbsolutePath()))) {
							// Called directly on the download thread, not through the handler.
							installApk(apkFile);
						} else {
							handler.sendMessage(handler.obtainMessage(1000));
						}
					} else {
						handler.sendMessage(handler.obtainMessage(1000));
					}
				}
			} catch (Exception e) {
				handler.obtainMessage(1000).sendToTarget();
				e.printStackTrace();
			}

		}
	}

	/**
	 * Treats a null or empty password as a third-party login; the user object must be non-null.
	 */
	final boolean isThirdPartyLogin(UserInfo userInfo) {
		boolean isThirdParty;
		if (userInfo.getPassword() == null || userInfo.getPassword().equals("")) {
			isThirdParty = true;
			LogUtil.debug("第三方登录", "password" + userInfo.getPassword());
		} else {
			isThirdParty = false;
		}
		return isThirdParty;
	}

}
