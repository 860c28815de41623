/*
 * Callback for a click on an exchanged-item button, passing bonusKey, the view and the commodity.
 */
package com.alvalix.fingerlife.ui.integral;

import android.view.View;

public interface OnIntegralExchangedAdapterButtonListener {
	public void onExchangedClick(String bonusKey, View v,
			ExchangedCommodity commdity);
}
