/* Stand-in for the GSYVideoPlayer library (not served by any registry; video decoding is device-bound, so nothing is played): only the members this app calls. */
package com.shuyu.gsyvideoplayer.utils;

import android.util.Log;

/** Debug logging of the video player. */
public class Debuger {
    private static final String LOG_TAG = "GSYVideoPlayer";

    public static void printfError(String log) {
        Log.e(LOG_TAG, String.valueOf(log));
    }
}
