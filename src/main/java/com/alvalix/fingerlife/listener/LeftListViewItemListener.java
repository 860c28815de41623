/*
 * Callback carrying the position of a tapped left list item.
 */
package com.alvalix.fingerlife.listener;

public interface LeftListViewItemListener {

	public void itemOnclick(int position);
}
