/* Stand-in for the GSYVideoPlayer library (not served by any registry; video decoding is device-bound, so nothing is played): only the members this app calls. */
package com.shuyu.gsyvideoplayer.listener;

import android.view.View;

/** Told when the user locks (lock == true) or unlocks the player's controls. */
public interface LockClickListener {
    void onClick(View view, boolean lock);
}
