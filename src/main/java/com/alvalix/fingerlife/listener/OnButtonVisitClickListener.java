/*
 * Callback reporting the list position whose visit button was clicked.
 */
package com.alvalix.fingerlife.listener;

public interface OnButtonVisitClickListener {
	
	public void onButtonVisitClick(int position);

}
