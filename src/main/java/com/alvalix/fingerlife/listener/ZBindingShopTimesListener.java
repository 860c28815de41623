/*
 * Reports a selected period as start and end time strings.
 */
package com.alvalix.fingerlife.listener;

public interface ZBindingShopTimesListener {

	public void onSelectedTime(String starttime, String endtime);

}
