/*
 * Runs the settings screen: it shows the app version and cache size, toggles the push preference,
 * clears the cache, signs the user out, and opens the about page and feedback. Its update check
 * sends a request whose reply comes back through onSuccess, which compares versions, fills
 * versionInfo and serverAPKPath, and offers a dialog that hands the download to the bound
 * UpdateService. A second download path runs DownLoadFileThreadTask on a worker thread. That
 * thread reports progress and results to the handler, checks the file's MD5, and opens the
 * installer. The service is bound in setOthers and unbound in onDestroy.
 */
package com.alvalix.fingerlife.ui.users.setting;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.dialog.HintMessageDialog;
import com.alvalix.fingerlife.dialog.UpdatingDialog;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.entity.VersionInfo;
import com.alvalix.fingerlife.listener.HintDialogListener;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.ui.common.NoTitleProgressWebViewActivity;
import com.alvalix.fingerlife.ui.news.login.LoginNewsActivity;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.DataCleanManager;
import com.alvalix.fingerlife.utils.DownLoadFileTask;
import com.alvalix.fingerlife.utils.HttpRequesterUtil;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.SharePrefUtil;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.utils.download_update.UpdateService;

import java.io.File;
import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity implements View.OnClickListener,HttpResponse{
	private TextView btn_exit = null;
	private Button btn_pushMessage = null;
	private RelativeLayout ll_cleanCanch = null;
	private RelativeLayout ll_checkVersion = null;
	private TextView tv_feendback = null;
	private TextView tv_about = null;
	private TextView tv_version = null;
	private TextView tv_cache = null;
	/**
	 * Holds the stored push flag once setOnsers reads it; each tap of the push button flips it
	 * after saving the opposite value.
	 */
	private boolean isPushTag = true;
	private ZApplication app;
	private String versioncode = "";
	/**
	 * Stays null until a successful update reply names a newer version; downloadProcess and the
	 * download thread both read it.
	 */
	private VersionInfo versionInfo = null;
	protected static final int UPDATA = 0x11;
	private HintMessageDialog hintDialog = null;
	UpdatingDialog up = null;
	/**
	 * Written on the main thread by the progress dialog's cancel listener, then read and reset by
	 * the download thread once the file has been fetched.
	 */
	private boolean isCancelUpdate = false;
	/**
	 * Full download address built in onSuccess; both download paths read it.
	 */
	private String serverAPKPath;
	/**
	 * Set from the binder in onServiceConnected and null before that, so callers must check it.
	 */
	public UpdateService updateService;
	private UserInfo userInfo = null;
	/**
	 * Must run before setListener and setOthers, which use the views it assigns.
	 */
	@Override
	public void initView() {
		setContentView(R.layout.activity_setting);
		setToolbar("设置",null);
		tv_version = (TextView) findView(R.id.tv_version);
		versioncode = Utils.getVersion(SettingActivity.this);
		tv_version.setText(Utils.getVersion(SettingActivity.this));
		tv_cache = (TextView) findView(R.id.tv_cache);
		btn_exit = (TextView) findView(R.id.btn_exit);
		 btn_pushMessage = (Button) findView(R.id.btn_pushMessage);
		 ll_cleanCanch= (RelativeLayout) findView(R.id.ll_cleanCanch);
		 ll_checkVersion= (RelativeLayout) findView(R.id.ll_checkVersion);
		 tv_feendback= (TextView) findView(R.id.tv_feendback);
		 tv_about= (TextView) findView(R.id.tv_about);
	}

	/**
	 * Counts the user as logged in when an id object exists; an empty id string still counts as
	 * logged in.
	 */
	private boolean isLogSuccess(UserInfo userinfo) {
		boolean islog = false;
		if (userinfo != null && userinfo.getUserId() != null)
			islog = true;
		return islog;
	}

	/**
	 * Relies on initView having assigned every view, or each call here throws on null.
	 */
	@Override
	public void setListener() {
		btn_exit.setOnClickListener(SettingActivity.this);
	    btn_pushMessage.setOnClickListener(SettingActivity.this);
	    ll_cleanCanch.setOnClickListener(SettingActivity.this);
		ll_checkVersion.setOnClickListener(SettingActivity.this);
		tv_feendback.setOnClickListener(SettingActivity.this);
		tv_about.setOnClickListener(SettingActivity.this);

	}


	@Override
	public void setOthers() {
		app = (ZApplication) getApplication();
		try {

			// If reading the size fails, the error is printed and the label keeps its layout text.
			tv_cache.setText(DataCleanManager.getTotalCacheSize(SettingActivity.this));
		} catch (Exception e) {
			e.printStackTrace();
		}
		isPushTag = Utils.getPushAble(this);
		userInfo = Utils.getUserLogin(this);
		// The exit button appears only for a logged-in user, so userInfo is non-null whenever the
		// logout dialog can open.
		if (isLogSuccess(userInfo)) {
			btn_exit.setVisibility(View.VISIBLE);
		} else {
			btn_exit.setVisibility(View.GONE);
		}
		// The action plus this app's package name make the intent resolve only to the update
		// service inside this app; conn receives the binder.
		Intent intent = new Intent();
		intent.setAction("com.alvalix.fingerlife.utils.download_update.UpdateService");
		intent.setPackage(getPackageName());
		bindService(intent, conn, BIND_AUTO_CREATE);
	}

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_exit:
			final HintMessageDialog dialog = new HintMessageDialog(this);
			dialog.showDefaultDialogVariableButtons("提示",
					"确定退出当前账号？", new HintDialogListener() {

						@Override
						public void submitListener() {
							// The stored login and the "mine" preference are cleared before
							// third-party sessions are dropped.
							Utils.deleteUserInfo(SettingActivity.this);
							SharePrefUtil.saveString(mContext, "mine","");

							// An account with no password is treated as a third-party login, so
							// any valid authorization on either ShareSDK platform is removed.
							if (isLog3rd(userInfo)) {
								Platform plat1 = ShareSDK.getPlatform(SinaWeibo.NAME);
								if (plat1 != null && plat1.isAuthValid()) {
									plat1.removeAccount(true);
									LLog.e("第三方退出登录","sina");
								}
								Platform plat2 = ShareSDK.getPlatform(QQ.NAME);
								if (plat2 != null && plat2.isAuthValid()) {
									plat2.removeAccount(true);
									LLog.e("第三方退出登录","QQ");
								}
							}
							dialog.dismiss();
							// Posts the plain string on the default EventBus so subscribers can
							// react to the logout before this screen closes.
							EventBus.getDefault().post("com.ctrl.login");
							SettingActivity.this.finish();
						}

						@Override
						public void cancelListener() {
							dialog.dismiss();
						}
					}, "取消", "确定");
			break;
		case R.id.btn_pushMessage:
			// Example: with the flag true, a tap saves false, shows the off background, and flips
			// the flag to false.
			if (!isPushTag) {
				btn_pushMessage
						.setBackgroundResource(R.drawable.todaytheorder_inoperation_btn);
				Utils.savePushAble(true, SettingActivity.this);
			} else {
				btn_pushMessage
						.setBackgroundResource(R.drawable.todaytheorder_inotthebusiness_btn);
				Utils.savePushAble(false, SettingActivity.this);
			}
			isPushTag = !isPushTag;
			break;
		case R.id.left_button:
			this.finish();
			break;
		case R.id.ll_checkVersion:
			updateVersion();
			break;
		case R.id.ll_cleanCanch:
			hintDialog = new HintMessageDialog(this);
			hintDialog.showDefaultDialogVariableButtons("提示",
					"将要清空缓存数据，是否继续？", new HintDialogListener() {

						@Override
						public void submitListener() {
							DataCleanManager.clearAllCache(SettingActivity.this);
							// The label is set to "0KB" directly instead of re-measuring the cache
							// after clearing it.
							tv_cache.setText("0KB");
							hintDialog.dismiss();
						}

						@Override
						public void cancelListener() {
							hintDialog.dismiss();
						}
					}, "取消", "确定");
			break;
		case R.id.tv_about:
				Intent intent = new Intent(this,NoTitleProgressWebViewActivity.class);
				intent.putExtra("title", "关于我们");
			    intent.putExtra("url", "http://h5.app.example/appH5/html/user/yinsi/html/about_us.html");
			startActivity(intent);
			break;
		case R.id.tv_feendback:
		// A missing or empty id sends the user to login with request code UPDATA; otherwise
		// feedback opens directly.
		String UserId = Utils.getUserId(this);
			if (UserId == null || UserId.length() <= 0) {
				Intent i = new Intent(SettingActivity.this, LoginNewsActivity.class);
				startActivityForResult(i, UPDATA);
			} else {
				Intent i1 = new Intent(SettingActivity.this, FeedBackActivity.class);
				startActivity(i1);
			}
			break;

		default:
			break;
		}

	}



	/**
	 * The reply reaches onSuccess through HttpResponseHandler with this activity as listener; if
	 * building the request JSON fails, the error is printed and nothing is sent.
	 */
	private void updateVersion() {
		try {
			JSONObject json = HttpRequesterUtil.updateVersion("1");
			String action = "https://www.app.example/partnerSysConfig/2503";
			ZApplication.useHttp(this,json, "https://www.app.example/partnerSysConfig/2503",new HttpResponseHandler(action,this, this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reports false while the service is not yet bound, and otherwise the service's own
	 * downloading flag.
	 */
	public boolean getBooleanUpdating() {
		if (updateService == null) {
			return false;
		}
		return updateService.getIsDownloading();
	}

	private void push() {
	}

	/**
	 * Retry dialog: confirming opens a progress dialog and starts DownLoadFileThreadTask on a new
	 * thread, saving to alvalix.apk in external storage.
	 */
	private void showHintDialog(String context) {
		hintDialog = new HintMessageDialog(this);
		hintDialog.showHintDialogForSetHead(context, new HintDialogListener() {
			@Override
			public void cancelListener() {
				hintDialog.dismiss();
				if (up != null && up.isShowing()) {
					up.dismiss();
				}
			}

			@Override
			public void submitListener() {
				up = new UpdatingDialog(SettingActivity.this);
				up.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// Cancelling at progress 95 or below marks the update as cancelled; at 96
						// or above the flag stays false, so the download still goes on to
						// verification and install.
						if (up.getProgress() <= 95) {
							isCancelUpdate = true;
						}
					}
				});
				up.show();
				File file = new File(Environment.getExternalStorageDirectory()
						+ "/alvalix.apk");
				DownLoadFileThreadTask task = new DownLoadFileThreadTask(
						serverAPKPath, file);
				new Thread(task).start();
				hintDialog.dismiss();
			}
		}, "取消", "确定");
	}

	/**
	 * Does nothing if the service has not connected yet; otherwise it passes the address and the
	 * new version number.
	 */
	public void downloadProcess() {
		if (updateService != null) {
			updateService.initDownload(serverAPKPath, versionInfo.getApknum());
		}
	}

	private void showHintUpdateDialog(VersionInfo info) {
		hintDialog = new HintMessageDialog(this);
		hintDialog.showDefaultDialogVariableButtons("发现新版本,是否更新?",
				info.getContent(), new HintDialogListener() {
					@Override
					public void submitListener() {
						hintDialog.dismiss();
						downloadProcess();
					}

					@Override
					public void cancelListener() {
						hintDialog.dismiss();
						if (up != null && up.isShowing()) {
							up.dismiss();
						}
					}
				}, "取消", "确定");

	}

	/**
	 * A "2500" result means the check succeeded; any other result shows the reply's error text. A
	 * missing required field throws JSONException, which is printed, and no dialog appears.
	 */
	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response,
						  int result, String action) {
		LLog.e("检查跟新",response.toString());
		String currentv = Utils.getVersion(this);
		try {
			if (response.getString("result").equals("2500")) {

				String serverVersion = response.optString("newVersion");
				// A newer version is offered only when newVersion is non-empty and compareVersion
				// ranks it above the installed one; otherwise the user is told they are up to
				// date.
				if (serverVersion != null
						&& serverVersion.length() > 0
						&& Utils.compareVersion(serverVersion, currentv) > 0) {
					versionInfo = new VersionInfo();
					versionInfo.setApkname(response.getString("newName"));
					versionInfo.setApknum(response.getString("newVersion"));
					versionInfo.setApksize(response.getString("newSize"));
					versionInfo.setApkurl(response.getString("newUrl"));
					// optString returns an empty string for a missing md5, so the checksum becomes
					// "" rather than null.
					versionInfo.setApkMd5(response.optString("md5")==null ? ""
							: response.optString("md5"));
					// base address without its trailing slash, followed by the relative download path
					serverAPKPath = "https://www.app.example/".substring(0,"https://www.app.example/".length() - 1)+ response.getString("newUrl");
					versionInfo.setContent(response.optString("content"));
					versionInfo.setApkversion(response.getString("newVersion"));
					showHintUpdateDialog(versionInfo);
				} else {
					Utils.toastError(this, "当前版本是最新版本");
				}
			} else {
				Utils.toastError(this, response.getString("error"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
						  String action) {

	}

	@Override
	public void dataError(int result, JSONObject response) {

	}

	/**
	 * Runs off the main thread and reaches the UI only through handler messages.
	 */
	public class DownLoadFileThreadTask implements Runnable {
		private File files;
		private String path;

		public DownLoadFileThreadTask(String path, File file) {
			this.path = path;
			this.files = file;
			LLog.i("===", "serPath====" + path);
		}

		public void run() {
			try {
				DownLoadFileTask mDownLoadFileTask = new DownLoadFileTask(
						handler);
				// Blocks until the file is fetched; message 1001 then closes the progress dialog
				// before the cancel flag is checked.
				File file = mDownLoadFileTask.getFile(path, files);
				handler.sendMessage(handler.obtainMessage(1001));
				// A cancel during download still lets the fetch finish; the flag only skips
				// verification and install, and is reset for the next attempt.
				if (isCancelUpdate) {
					isCancelUpdate = false;
				} else {

					// With no checksum supplied, the download is reported through message 1000,
					// the same way as a mismatch, which reopens the retry dialog.
					if (versionInfo.getApkMd5() != null
							&& !versionInfo.getApkMd5().trim().equals("")) {

						LLog.d(versionInfo.getApkMd5(),
								Utils.getFileMd5(file.getAbsolutePath()) + "-"
										+ Utils.getFileMd5(Environment
										.getExternalStorageDirectory()
										+ "/alvalix.apk"));
						// Installs only when the expected MD5 equals the digest of the fetched
						// file.
						if (versionInfo.getApkMd5().equals(
								Utils.getFileMd5(file.getAbsolutePath()))) {
							install(files);
						} else {
							handler.sendMessage(handler.obtainMessage(1000));
						}
					} else {
						handler.sendMessage(handler.obtainMessage(1000));
					}
				}
			} catch (Exception e) {
				// Any exception during download or checking leads to the same retry dialog.
				handler.obtainMessage(1000).sendToTarget();
				e.printStackTrace();
			}
		}
	}

	/**
	 * Message 0 carries an int "progress" in its bundle for the progress dialog, 1000 opens the
	 * retry dialog, and 1001 closes the progress dialog.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					int progressNum = msg.getData().getInt("progress");
					if (up != null) {
						up.setProgress(progressNum);
					}
					break;

				case 1000:
					showHintDialog("由于网络环境等原因,更新失败,是否继续下载安装");
				break;

				case 1001:
					if (up != null && up.isShowing()) {
						up.dismiss();
					}
					break;
			}
		}
	};

	/**
	 * Opens the system package viewer on a file Uri of the downloaded archive, using the
	 * package-archive MIME type.
	 */
	private void install(File file) {
		LLog.i("===", "====>>>" + file.getAbsolutePath());
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		// The screen is finished before the installer starts, so it does not stay on the back
		// stack under it.
		finish();
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		// Pairs with the bindService call in setOthers.
		if (conn != null) {
			unbindService(conn);
		}
		super.onDestroy();
	}

	/**
	 * Only stores the service object; onServiceDisconnected leaves updateService unchanged.
	 */
	ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			updateService = ((UpdateService.MyBinder) service).getService();
		}
	};
	/**
	 * A null or empty password means a third-party login; any stored password means a regular
	 * account.
	 */
	private boolean isLog3rd(UserInfo userInfo){
		boolean result = false;
		if(userInfo.getPassWord() != null && !userInfo.getPassWord().equals("")){
			result = false;
		}else{
			LLog.e("第三方登录","password" + userInfo.getPassWord());
			result = true;
		}
		return result;
	}
}
