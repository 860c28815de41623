package com.alvalix.fingerlife.ui;

import android.app.Activity;
import android.media.MediaPlayer;

/**
 * Closes the full-screen video player when the video has played to the end.
 */
public class VideoCompletionListener implements MediaPlayer.OnCompletionListener {

    private final Activity activity;

    public VideoCompletionListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }
}
