/* Stand-in for the GSYVideoPlayer library (not served by any registry; video decoding is device-bound, so nothing is played): only the members this app calls. */
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

/**
 * Holds the one media player shared by all player views and the view currently using it.
 * No decoder is available here: the media player only records whether it is started or paused.
 */
public class GSYVideoManager {
    private static GSYVideoManager sInstance;

    private final Player mMediaPlayer = new Player();
    private GSYVideoPlayer mCurrentPlayer;

    /** State of the shared media player. */
    public static class Player {
        private boolean mStarted;

        public void start() {
            mStarted = true;
        }

        public void pause() {
            mStarted = false;
        }

        public void stop() {
            mStarted = false;
        }

        public boolean isPlaying() {
            return mStarted;
        }
    }

    public static synchronized GSYVideoManager instance() {
        if (sInstance == null) {
            sInstance = new GSYVideoManager();
        }
        return sInstance;
    }

    public Player getMediaPlayer() {
        return mMediaPlayer;
    }

    public GSYVideoPlayer getCurrentPlayer() {
        return mCurrentPlayer;
    }

    public void setCurrentPlayer(GSYVideoPlayer player) {
        mCurrentPlayer = player;
    }

    /** Stops the media player and detaches the view using it. */
    public void releaseMediaPlayer() {
        mMediaPlayer.stop();
        mCurrentPlayer = null;
    }
}
