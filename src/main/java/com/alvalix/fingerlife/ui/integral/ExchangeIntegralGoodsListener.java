/*
 * Callback asking for the given IntegralGoodsBean to be exchanged.
 */
package com.alvalix.fingerlife.ui.integral;

public interface ExchangeIntegralGoodsListener{
	 void exchange(IntegralGoodsBean bean);
}
