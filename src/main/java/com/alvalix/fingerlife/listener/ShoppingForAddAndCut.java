/*
 * Quantity callbacks: cut or add by num, with an all flag, the count view and the state button.
 */
package com.alvalix.fingerlife.listener;

import android.widget.Button;
import android.widget.TextView;

public interface ShoppingForAddAndCut {

	public void cut(boolean isAll,int num,TextView tv_itemCount,Button	btnState);

    public void add(boolean isAll,int num,TextView tv_itemCount,Button	btnState);
}
