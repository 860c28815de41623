/*
 * Settings screen that shows the app version and cache size, toggles push messages, and offers
 * logout, cache clearing, feedback, about and update checks, all routed through one onClick
 * switch. An update check posts a request whose JSON reply comes back to onSuccess. For a newer
 * build, onSuccess stores newVersionInfo and downloadUrl and then opens a confirm dialog.
 * DownloadTask reads those fields while it runs: it downloads through FileDownloader, posts
 * outcome messages to handler, checks the file's MD5 when one was given and starts the package
 * installer on a match. initListeners uses the views that initLayout finds, so it has to run after
 * it.
 */
package com.alvalix.fingerlife.ui;

import android.content.Context;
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
import com.alvalix.fingerlife.dialog.ConfirmDialog;
import com.alvalix.fingerlife.dialog.FileCache;
import com.alvalix.fingerlife.entity.AppUpdateInfo;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.listener.JsonResponseHandler;
import com.alvalix.fingerlife.listener.ResponseListener;
import com.alvalix.fingerlife.service.ApiKeyReader;
import com.alvalix.fingerlife.util.AppManager;
import com.alvalix.fingerlife.util.AppUtils;
import com.alvalix.fingerlife.util.FileDownloader;
import com.alvalix.fingerlife.util.LogUtil;
import com.alvalix.fingerlife.util.ParamsUtils;
import com.alvalix.fingerlife.view.TitleView;

import java.io.File;
import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity implements View.OnClickListener, ResponseListener {

    private TitleView titleView = null;
    private Button titleButton = null;
    private Button exitButton = null;
    private Button pushButton = null;
    private RelativeLayout cleanCacheLayout = null;
    private RelativeLayout checkVersionLayout = null;
    private TextView feedbackView = null;
    private TextView aboutView = null;
    private TextView versionView = null;
    TextView cacheView = null;

    /**
     * Read from saved preferences in initViews. Inside the push click branch it still holds the
     * state from before the click, and it is flipped only after the push service has been started
     * or stopped.
     */
    private boolean pushEnabled = true;
    private String versionName = "";
    /**
     * Set only by onSuccess when the server reports a newer version. DownloadTask dereferences it
     * unless suppressInstall is set, so a download needs a prior successful version check.
     */
    private AppUpdateInfo newVersionInfo = null;

    ConfirmDialog dialog = null;
    FileCache fileCache = null;
    /**
     * When true, the next finished download skips verification and install, and DownloadTask
     * resets it to false.
     */
    boolean suppressInstall = false;
    /**
     * Full APK address built in onSuccess from the fixed base address and the server's newUrl.
     */
    String downloadUrl;

    UserInfo userInfo = null;

    private ZApplication application;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_setting);
        initViews();
    }

    /**
     * Logged in means a stored user object that also carries a user id; a user object with a null
     * id counts as logged out.
     */
    private boolean isLoggedIn(UserInfo userInfo) {
        return userInfo != null && userInfo.getUserId() != null;
    }

    private void initViews() {
        titleView = (TitleView) findView(R.id.setting_titleView);
        titleView.setTitle("设置");

        // 显示版本号
        versionView = (TextView) findView(R.id.tv_version);
        versionName = AppUtils.getVersionName((Context) this);
        versionView.setText(AppUtils.getVersionName((Context) this));

        cacheView = (TextView) findView(R.id.tv_cache);
        titleButton = titleView.getButton(0);
        // Only the left title button is used here, and it finishes the screen. The right one is
        // INVISIBLE, so it is hidden but still keeps its space in the title layout.
        titleView.getButton(1).setVisibility(View.INVISIBLE);
        exitButton = (Button) findView(R.id.btn_exit);
        pushButton = (Button) findView(R.id.btn_pushMessage);
        pushEnabled = AppUtils.isPushEnabled((Context) this);

        cleanCacheLayout = (RelativeLayout) findView(R.id.ll_cleanCanch);
        checkVersionLayout = (RelativeLayout) findView(R.id.ll_checkVersion);
        feedbackView = (TextView) findView(R.id.tv_feendback);
        aboutView = (TextView) findView(R.id.tv_about);
    }

    @Override
    public void initListeners() {
        titleButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        pushButton.setOnClickListener(this);

        cleanCacheLayout.setOnClickListener(this);
        checkVersionLayout.setOnClickListener(this);
        feedbackView.setOnClickListener(this);
        aboutView.setOnClickListener(this);

    }

    @Override
    public void initData() {
        // Paired with ShareSDK.stopSDK in onDestroy.
        ShareSDK.initSDK(this);
        application = (ZApplication) this.getApplication();

        // A failure while measuring the cache is only printed, leaving the text view at its layout
        // default.
        try {
            cacheView.setText(com.alvalix.fingerlife.util.CacheSizeUtils.getCacheSize(this));
        } catch (Exception e) {
            e.printStackTrace();
        }

        userInfo = AppUtils.getUserInfo((Context) this);
        // The logout button is shown only to a logged-in user, so the logout dialog can only be
        // reached after a login.
        if (isLoggedIn(userInfo)) {
            exitButton.setVisibility(View.VISIBLE);
        } else {
            exitButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void registerActivity() {
        AppManager.getInstance().addActivity(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_button:
                finish();
                break;
            case R.id.btn_exit:
                final ConfirmDialog confirmDialog = new ConfirmDialog(this);
                // This dialog stays local and is handed to LogoutListener together with this
                // activity, while the cache-clear dialog below is kept in the dialog field.
                confirmDialog.showDialog("确定退出当前账号？", null, new LogoutListener(SettingActivity.this, confirmDialog)
                );
                break;
            case R.id.btn_pushMessage:
                // Turning on saves the preference and starts push work with the "api_key" value
                // read by ApiKeyReader. Turning off saves false and stops it. In both cases the
                // button image is switched to match the new state.
                if (!pushEnabled) {
                    pushButton.setBackgroundResource(R.drawable.todaytheorder_inoperation_btn);
                    AppUtils.savePushEnabled(true, this);
                    PushManager.startWork(getApplicationContext(), 0,
                            ApiKeyReader.getMetaValue(this, "api_key"));
                } else {
                    pushButton.setBackgroundResource(R.drawable.todaytheorder_inotthebusiness_btn);
                    AppUtils.savePushEnabled(false, this);
                    PushManager.stopWork(getApplicationContext());
                }

                pushEnabled = !pushEnabled;

                break;
            case R.id.ll_cleanCanch:
                dialog = new ConfirmDialog(this);
                dialog.showDialog("将要清空缓存数据，是否继续？", null, new CacheClearListener(SettingActivity.this));
                break;
            case R.id.ll_checkVersion:
                checkVersion();
                break;
            case R.id.tv_feendback:

                // Feedback needs a non-empty session. Without one, LoginActivity opens with
                // request code 257, the same code TakeOutAndOrderActivity uses for its login round
                // trip.
                String sessionInfo = AppUtils.getSessionInfo(this);
                if (sessionInfo != null && sessionInfo.length() > 0) {
                    Intent feedbackIntent = new Intent(this, FeedBackActivity.class);
                    startActivity(feedbackIntent);
                } else {
                    Intent intent_login = new Intent(this, LoginActivity.class);
                    startActivityForResult(intent_login, 257);
                }
                break;
            case R.id.tv_about:
                Intent aboutIntent = new Intent(this, AboutUsActivity.class);
                startActivity(aboutIntent);
                break;
            default:
                break;
        }
    }

    private void checkVersion() {

        try {
            // Type "1" goes into the version parameters, and this class, which implements
            // ResponseListener, is passed to JsonResponseHandler with the request.
            String type = "1";
            com.b.a.a.r params = ParamsUtils.buildVersionParams(type);
            String url_new = "https://www.takeaway.example/v2.0/partnerSysConfig/2503";

            ZApplication.sendRequest(SettingActivity.this, params, url_new,
                    new JsonResponseHandler(url_new, SettingActivity.this, this));

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable e, String url) {
    }

    /**
     * 显示新版本更新对话框
     */
    private void showUpdateDialog(String text) {
        // Stored in the dialog field. UpdateConfirmListener receives this activity, and the two
        // labels are the cancel and confirm button texts.
        dialog = new ConfirmDialog(SettingActivity.this);
        dialog.showDialog(text, new UpdateConfirmListener(SettingActivity.this), "取消", "确定");
    }

    /**
     * Compares dot-separated version strings part by part, padding the shorter one with "0" parts,
     * and returns the first non-zero result. For example "1.10" against "1.9" compares 10 with 9
     * and gives a positive result, whereas a plain string compare would rank it lower. "1.2"
     * against "1.2.0" returns 0. If either part of a pair is not an integer, that pair falls back
     * to String.compareTo.
     */
    private static int compareVersions(String a, String b) {
        String[] pa = a.trim().split("\\.");
        String[] pb = b.trim().split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String sa = i < pa.length ? pa[i] : "0";
            String sb = i < pb.length ? pb[i] : "0";
            int c;
            try {
                c = Integer.valueOf(Integer.parseInt(sa)).compareTo(Integer.parseInt(sb));
            } catch (NumberFormatException e) {
                c = sa.compareTo(sb);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject obj, int flag, String url) {

        LogUtil.info("检查跟新", obj.toString());

        String currentVersion = AppUtils.getVersionName((Context) SettingActivity.this);
        try {
            String result_code = obj.getString("result");
            // Any other result code shows the server's error text. A missing error field throws
            // JSONException, which is only printed.
            if (result_code.equals("2500")) {
                String v = obj.optString("newVersion");
                // An empty or missing newVersion, or one not greater than the installed version
                // name, leads to the up-to-date toast instead of a dialog.
                if (v != null && v.length() > 0 && compareVersions(v, currentVersion) > 0) {
                    newVersionInfo = new AppUpdateInfo();
                    newVersionInfo.setName(obj.getString("newName"));
                    newVersionInfo.setVersion(obj.getString("newVersion"));
                    newVersionInfo.setSize(obj.getString("newSize"));
                    newVersionInfo.setUrl(obj.getString("newUrl"));
                    // A missing md5 becomes an empty string. DownloadTask treats that as no
                    // checksum and posts message 1000 instead of installing.
                    String md5=obj.optString("md5")==null?"":obj.optString("md5");                        newVersionInfo.setMd5(md5);
                    downloadUrl = "https://www.takeaway.example/v2.0/".substring(0, "https://www.takeaway.example/v2.0/".length() - 1) + obj.getString("newUrl");
                    newVersionInfo.setVersionName(obj.getString("newVersion"));
                    showUpdateDialog("有新的版本，是否需要更新？");

                } else {
                    AppUtils.showToast(SettingActivity.this, "当前版本是最新版本");
                }

            } else {
                AppUtils.showToast(SettingActivity.this, obj.getString("error"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Receives the messages posted from DownloadTask, and is also handed to FileDownloader for its
     * own messages.
     */
    private Handler handler = new UpdateHandler(this);

    /**
     * Runnable that downloads serPath into targetPath and then decides whether to install. It
     * reads newVersionInfo and suppressInstall from the enclosing activity.
     */
    public class DownloadTask implements Runnable {
        private String serPath = null;
        private File targetPath = null;

        public DownloadTask(String serPath, File targetPath) {
            this.serPath = serPath;
            this.targetPath = targetPath;
            LogUtil.verbose("===", "serPath====" + serPath);
        }

        @Override
        public void run() {

            try {

                FileDownloader fd = new FileDownloader(handler);
                File resultFile = fd.download(serPath, targetPath);

                // Message 1001 is posted after every download that returns, whether or not an
                // install follows.
                handler.sendMessage(handler.obtainMessage(1001));

                if (suppressInstall) {
                    suppressInstall = false;
                } else {
                    // Without a checksum, or when the downloaded file's hash differs, message 1000
                    // is posted and nothing is installed; only a matching MD5 leads to installApk.
                    if (newVersionInfo.getMd5() == null || newVersionInfo.getMd5().trim().equals("")) {
                        handler.sendMessage(handler.obtainMessage(1000));
                    } else {

                        // Logs the expected hash next to the hashes of the downloaded file and of
                        // takeaway.apk on external storage.
                        LogUtil.debug(newVersionInfo.getMd5(),
                                AppUtils.getFileMd5(resultFile.getAbsolutePath()) + "-"
                                        + AppUtils.getFileMd5(Environment.getExternalStorageDirectory() + "/takeaway.apk"));
                        if (newVersionInfo.getMd5().equals(AppUtils.getFileMd5(resultFile.getAbsolutePath()))) {
                            // Installs from targetPath, the path passed in, while the hash above
                            // was taken from the file that download returned.
                            installApk(targetPath);

                        } else {
                            handler.sendMessage(handler.obtainMessage(1000));
                        }

                    }
                }
            } catch (Exception e) {
                // Any failure in downloading or hashing posts message 102 and skips the install.
                handler.obtainMessage(102).sendToTarget();
                e.printStackTrace();

            }
        }

    }

    @Override
    public void onJsonSuccess(int flag, JSONObject json) {
    }

    @Override
    protected void onDestroy() {
        ShareSDK.stopSDK(this);
        super.onDestroy();
    }

    // 安装APK
    private void installApk(final File targetPath) {
        LogUtil.verbose("===", "====>>>" + targetPath.getAbsolutePath());
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // ACTION_VIEW on a file Uri with the package-archive MIME type hands the APK to the system
        // installer. This screen is finished before the installer is started.
        intent.setDataAndType(Uri.fromFile(targetPath), "application/vnd.android.package-archive");
        finish();
        startActivity(intent);
    }


    /**
     * 密码为空时返回 true（第三方登录）
     */
    final boolean needsPasswordLogin(UserInfo userInfo) {
        // userInfo must be non-null; a null or empty password yields true and is logged.
        boolean needs = false;
        if (userInfo.getPassword() == null || userInfo.getPassword().equals("")) {
            needs = true;
            LogUtil.info("第三方登录", "password" + userInfo.getPassword());
        }
        return needs;
    }
}
