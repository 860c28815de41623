/*
 * Callback with one getString method that takes a String.
 */
package com.alvalix.fingerlife.listener;

public interface OngetTimesLinstener {

	public void getString(	String mWeek);
}
