/*
 * Single click callback handing over the button list, the tapped button and the number and price
 * views.
 */
package com.alvalix.fingerlife.listener;

import android.widget.Button;
import android.widget.TextView;

import java.util.List;

public interface HighGrdeFoodTypeListener {

	void onClick(List<Button> btnList, Button button, TextView tv_num, TextView tv_price, Button btn);
}
