/* Stand-in for the GSYVideoPlayer library (not served by any registry; video decoding is device-bound, so nothing is played): only the members this app calls. */
package com.shuyu.gsyvideoplayer.listener;

/**
 * Player events. Each gets the video URL and, in objects, the title followed by the player
 * view concerned.
 */
public interface StandardVideoAllCallBack {
    void onPrepared(String url, Object... objects);

    void onClickStartError(String url, Object... objects);

    void onClickStop(String url, Object... objects);

    void onClickResume(String url, Object... objects);

    void onAutoComplete(String url, Object... objects);

    void onEnterFullscreen(String url, Object... objects);

    void onQuitFullscreen(String url, Object... objects);
}
