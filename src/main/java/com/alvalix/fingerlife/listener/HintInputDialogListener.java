/*
 * Input dialog callbacks: cancel, or submit with the entered string.
 */
package com.alvalix.fingerlife.listener;

public interface HintInputDialogListener {

	public void cancelListener();
	
	public void submitListener(String width);
}
