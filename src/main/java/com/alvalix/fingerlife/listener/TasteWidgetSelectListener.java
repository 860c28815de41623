/*
 * Reports a taste string and whether it is now selected.
 */
package com.alvalix.fingerlife.listener;

public interface TasteWidgetSelectListener {

	public void taste(boolean isSelect, String tasteStr);

}
