/*
 * Callback reporting a selection as an int code.
 */
package com.alvalix.fingerlife.listener;

public interface SelectListener {

	public void selectListener(int code);

}
