/*
 * Adds a camera button callback to HintDialogListener's submit and cancel.
 */
package com.alvalix.fingerlife.listener;

public interface SetheadListener extends HintDialogListener {
	public void btnCameraListener();
}
