/*
 * Callback reporting a time string chosen under a parent index.
 */
package com.alvalix.fingerlife.listener;

public interface ChefTimesSelectListener {

	public void onSelectedTime(int parentIndex, String time);

}
