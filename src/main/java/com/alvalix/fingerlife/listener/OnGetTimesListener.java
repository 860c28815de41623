/*
 * Callback that delivers a single string through getString.
 */
package com.alvalix.fingerlife.listener;

public interface OnGetTimesListener {

		public void getString(String mWeek);

}
