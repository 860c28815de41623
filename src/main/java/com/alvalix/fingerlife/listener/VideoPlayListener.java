/*
 * Callback asking the implementer to play the video at a path.
 */
package com.alvalix.fingerlife.listener;

public interface VideoPlayListener {

	public void playVideo(String path);
}
