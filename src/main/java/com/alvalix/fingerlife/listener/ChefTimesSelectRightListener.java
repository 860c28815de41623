/*
 * Callback reporting a time string chosen at a child index.
 */
package com.alvalix.fingerlife.listener;

public interface ChefTimesSelectRightListener {
	public void onSelectedTime(int childIndex, String time);
}
