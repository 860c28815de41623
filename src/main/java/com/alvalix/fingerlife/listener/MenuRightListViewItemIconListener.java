/*
 * Callback carrying the position whose icon was clicked in the right list.
 */
package com.alvalix.fingerlife.listener;

public interface MenuRightListViewItemIconListener {

	public void click(int position);
}
