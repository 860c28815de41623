/* Stand-in for the GSYVideoPlayer library (not served by any registry; video decoding is device-bound, so nothing is played): only the members this app calls. */
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.listener.StandardVideoAllCallBack;

/**
 * Base player view: keeps the source, title, options and play state. There is no decoder, so
 * starting playback leaves the player preparing and nothing is shown.
 */
public abstract class GSYVideoPlayer extends FrameLayout {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    protected String mUrl = "";
    protected String mTitle = "";
    protected boolean mCache;
    protected boolean mLooping;
    protected long mSeekOnStart = -1;
    protected int mCurrentState = CURRENT_STATE_NORMAL;
    protected StandardVideoAllCallBack mVideoAllCallBack;
    protected LockClickListener mLockClickListener;

    public GSYVideoPlayer(Context context) {
        super(context);
    }

    public GSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GSYVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Stops whatever is playing and returns the player using it to its idle state. */
    public static void releaseAllVideos() {
        GSYVideoPlayer current = GSYVideoManager.instance().getCurrentPlayer();
        GSYVideoManager.instance().releaseMediaPlayer();
        if (current != null) {
            current.setStateAndUi(CURRENT_STATE_NORMAL);
        }
    }

    /** Sets the source; returns false when the URL is empty. */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        mUrl = url == null ? "" : url;
        mCache = cacheWithPlay;
        mTitle = title == null ? "" : title;
        setStateAndUi(CURRENT_STATE_NORMAL);
        return mUrl.length() > 0;
    }

    /** Starts loading the source (it never becomes ready without a decoder). */
    public void startPlayLogic() {
        if (mUrl.length() == 0) {
            return;
        }
        GSYVideoManager.instance().setCurrentPlayer(this);
        setStateAndUi(CURRENT_STATE_PREPAREING);
    }

    public void setSeekOnStart(long seekOnStart) {
        mSeekOnStart = seekOnStart;
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
    }

    public boolean isLooping() {
        return mLooping;
    }

    public void setStandardVideoAllCallBack(StandardVideoAllCallBack callBack) {
        mVideoAllCallBack = callBack;
    }

    public void setLockClickListener(LockClickListener lockClickListener) {
        mLockClickListener = lockClickListener;
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    protected void setStateAndUi(int state) {
        mCurrentState = state;
    }
}
