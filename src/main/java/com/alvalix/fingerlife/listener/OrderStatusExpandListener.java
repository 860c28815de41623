package com.alvalix.fingerlife.listener;

public interface OrderStatusExpandListener {

	/**
	 * mode identifies the item to expand.
	 */
	public void expandItemCalled(int mode);
}
