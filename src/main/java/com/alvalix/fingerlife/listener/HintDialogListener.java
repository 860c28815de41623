/*
 * Dialog callbacks for the submit and cancel actions.
 */
package com.alvalix.fingerlife.listener;

public interface HintDialogListener {

	public void submitListener();

	public void cancelListener();

}
