/*
 * Shows and updates one download-progress notification under the fixed id 1001. The constructor
 * fetches the NotificationManager and a builder. showProgressNotify posts the initial waiting
 * state, updateNotification is then called with each new percentage, and clearNotification removes
 * the notification. The builder is shared across calls, so texts and the progress bar set earlier
 * stay until they are overwritten.
 */
package com.alvalix.fingerlife.utils.download_update;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.alvalix.fingerlife.R;

public class EppNotificationControl{
    String urlPath;
    Context context;
    NotificationManager mNotificationManager;
    NotificationCompat.Builder mBuilder;
    final int NOTIFYCATIONID = 1001;
    int progress;
    public EppNotificationControl(String urlPath,Context context) {
        this.urlPath=urlPath;
        this.context=context;
        initNotifycation();
    }

    private void initNotifycation() {
        mNotificationManager = (NotificationManager)context.getSystemService(context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setWhen(System.currentTimeMillis()).setSmallIcon(R.drawable.ic_launcher);
    }

    public void showProgressNotify(){
        mBuilder.setContentTitle("等待下载")
                .setContentText("进度:")
                .setTicker("开始下载");
        // The maximum is 100, so progress is read as a percentage; the field starts at 0.
        mBuilder.setProgress(100, progress, false);
        Notification mNotification = mBuilder.build();
        mNotificationManager.notify(NOTIFYCATIONID, mNotification);

    }
    /**
     * A value of 100 or more means finished and -1 means failure. Both cancel the current
     * notification and repost it with the auto-cancel flag. Any other value, including other
     * negatives, updates the bar as an ongoing event.
     */
    public void updateNotification(int progress) {
        int flags;
        if(progress >= 100){
            flags = Notification.FLAG_AUTO_CANCEL;
            mBuilder.setContentText("").setContentTitle("完成");
            mNotificationManager.cancel(NOTIFYCATIONID);
            mNotificationManager.cancelAll();
        }else if(progress == -1){
            flags = Notification.FLAG_AUTO_CANCEL;
            mBuilder.setContentText("").setContentTitle("下载失败");
            mNotificationManager.cancel(NOTIFYCATIONID);
            mNotificationManager.cancelAll();
        }else{
            flags = Notification.FLAG_ONGOING_EVENT;
            mBuilder.setProgress(100, progress, false);
            mBuilder.setContentText("["+progress+"%]").setContentTitle("下载中...");
        }
        Notification mNotification = mBuilder.build();
        mNotification.flags = flags;
        mNotificationManager.notify(NOTIFYCATIONID, mNotification);
    }

    public void clearNotification() {
        mNotificationManager =(NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(NOTIFYCATIONID);
    }

}
