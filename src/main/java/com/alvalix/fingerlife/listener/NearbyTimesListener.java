/*
 * Callback reporting the index of the selected time.
 */
package com.alvalix.fingerlife.listener;

public interface NearbyTimesListener {

	public void onSelectedTime(int index);

}
