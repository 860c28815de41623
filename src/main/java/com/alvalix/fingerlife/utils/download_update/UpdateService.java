/*
 * Downloads an APK update in the background with ThinDownloadManager, shows its progress in a
 * notification and launches the system installer once the file arrives. Clients bind to get the
 * service through MyBinder and call initDownload with the URL and version name. The service
 * registers itself as the status listener, so completion, failure and progress callbacks come back
 * here and are matched against downloadId1. A failed download is restarted once while the network
 * is up; after that the notification is cleared and an error toast is shown.
 */
package com.alvalix.fingerlife.utils.download_update;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.content.FileProvider;

import com.thin.downloadmanager.DefaultRetryPolicy;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListenerV1;
import com.thin.downloadmanager.ThinDownloadManager;
import com.alvalix.fingerlife.utils.Utils;

import java.io.File;
import java.io.IOException;

public class UpdateService extends IntentService implements DownloadStatusListenerV1 {
    private boolean isDownloading;

    public boolean getIsDownloading() {
        return isDownloading;
    }


    @Override
    public void onDownloadComplete(DownloadRequest downloadRequest) {
        // Callbacks for any request other than the one most recently added are ignored.
        if(downloadRequest.getDownloadId()!=downloadId1)return;
        isDownloading=false;
        retried = false;
        installApk();
        notificationControl.clearNotification();
    }

    @Override
    public void onDownloadFailed(DownloadRequest downloadRequest, int errorCode, String errorMessage) {
        if(downloadRequest.getDownloadId()!=downloadId1)return;
        downloadRequest.cancel();
        isDownloading = false;
        // retried allows exactly one automatic restart per run of failures; it is reset on success
        // or after giving up.
        if (Utils.isConn(context) && !retried) {
            retried = true;
            File file = new File(Environment.getExternalStorageDirectory() + "/alvalix.apk");
            if (file.exists()) {
                file.delete();
            }
            initDownload(FILE1, VersionName);
        } else {
            retried = false;
            notificationControl.clearNotification();
            Utils.toastError(context, "更新失败,请检查网络连接");
        }
    }

    @Override
    public void onProgress(DownloadRequest downloadRequest, long totalBytes, long downloadedBytes, int progress) {
        if(downloadRequest.getDownloadId()!=downloadId1)return;
        isDownloading = true;
        // Only a higher percentage rebuilds the notification, so repeated or lower callbacks cost
        // nothing; initDownload resets currentProgress to 0 for each new request.
        if (progress>currentProgress){
            notificationControl.updateNotification(progress);
            currentProgress=progress;
        }

    }

    /**
     * Lets a bound client call initDownload and getIsDownloading directly on this instance.
     */
    public class MyBinder extends Binder {
        public UpdateService getService() {
            return UpdateService.this;
        }
    }

    private MyBinder myBinder = new MyBinder();
    EppNotificationControl notificationControl;
    private ThinDownloadManager downloadManager;
    private static final int DOWNLOAD_THREAD_POOL_SIZE = 4;
    String urlPath;
    int downloadId1 = 0;
    /**
     * FILE1 and VersionName are static and hold the last URL and version passed to initDownload,
     * which onDownloadFailed reuses to restart the download.
     */
    public static String FILE1 = "";
    private int currentProgress = 0;
    private boolean retried = false;
    public static String VersionName = "";
    Context context;

    @Override
    public void onCreate() {
        context = this;
        super.onCreate();
        downloadManager = new ThinDownloadManager(DOWNLOAD_THREAD_POOL_SIZE);
        notificationControl = new EppNotificationControl(urlPath, context);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return myBinder;
    }

    private DownloadRequest request1;

    public UpdateService() {
        super("UpdateService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

    }

    /**
     * The target file is first recreated empty. If it still does not exist afterwards, storage
     * access is taken to be missing and a toast asks for permission. urlPath then holds that
     * file's path for installApk.
     */
    public void initDownload(String downLoadUrlPath, String versionName) {
        VersionName = versionName;
        FILE1 = downLoadUrlPath;
        File file = new File(Environment.getExternalStorageDirectory()
                + "/download/alvalix.apk");
        if (file.exists()) {
            file.delete();
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (!file.exists()) {
            Utils.toastError(context, "请对指动生活授权读写权限");
            return;
        }
        urlPath = file.getPath();
        if (downloadManager == null) {
            downloadManager = new ThinDownloadManager(DOWNLOAD_THREAD_POOL_SIZE);
        }

        Uri downloadUri = Uri.parse(FILE1);
        Uri destinationUri = Uri.parse(urlPath);
        request1 = new DownloadRequest(downloadUri).setDestinationURI(destinationUri)
                .setRetryPolicy(new DefaultRetryPolicy())
                .setPriority(DownloadRequest.Priority.HIGH)
                .setStatusListener(UpdateService.this);
        // A new request is added only when the previous id is unknown to the manager or has
        // failed, and the background toast appears only in the unknown case.
        int queryResult = downloadManager.query(downloadId1);
        // 64: 未找到该下载, 32: 下载失败
        if (queryResult == 64 || queryResult == 32) {
            if (queryResult == 64) {
                Utils.toastError(context, "已转入后台下载安装,可在通知栏查看进度");
            }
            currentProgress = 0;
            downloadId1 = downloadManager.add(request1);
            notificationControl.showProgressNotify();
        }
    }

    /**
     * 安装apk文件
     */
    public void installApk() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //包名.fileprovider   BuildConfig.APPLICATION_ID
            //在AndroidMainfest中的android:authorities值
            File file = new File(urlPath);
            Uri apkUri = FileProvider.getUriForFile(context, "com.alvalix.fingerlife.fileprovider", file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            //由于没有在Activity环境下启动Activity,设置下面的标签
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            context.startActivity(intent);
        } else {
            //安装apk
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(urlPath)),
                    "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (notificationControl != null) {
            notificationControl.clearNotification();
        }
        // The download manager is released together with the service.
        if (downloadManager != null) {
            downloadManager.release();
        }
    }
}
