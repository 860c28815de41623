package com.alvalix.fingerlife.listener;

public interface OrderStatusExpandListener {

	/**
	 * paramInt identifies the item to expand.
	 */
	public void expandItemCalled(int paramInt);
}
