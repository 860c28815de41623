package com.alvalix.fingerlife.ui;

import android.app.Activity;
import android.media.MediaPlayer;

import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;

/**
 * Handles a playback error of the full-screen video player: tells the user and closes the
 * player, instead of the system's "can't play this video" dialog.
 */
public class VideoErrorListener implements MediaPlayer.OnErrorListener {

    private final Activity activity;

    public VideoErrorListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        LLog.e("VideoErrorListener", "video error what=" + what + " extra=" + extra);
        if (!activity.isFinishing()) {
            Utils.toastError(activity, "视频播放失败");
            activity.finish();
        }
        return true;
    }
}
