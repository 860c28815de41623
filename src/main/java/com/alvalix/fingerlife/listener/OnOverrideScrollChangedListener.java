/*
 * Forwards the scroll offsets and whether each axis was clamped.
 */
package com.alvalix.fingerlife.listener;

public interface OnOverrideScrollChangedListener {

	public void onOverrideScrollChanged(int scrollX, int scrollY, boolean clampedX, boolean clampedY);

}
