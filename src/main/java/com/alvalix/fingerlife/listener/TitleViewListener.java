/*
 * Callback passing the title view that was clicked.
 */
package com.alvalix.fingerlife.listener;

import android.view.View;

public interface TitleViewListener {

	public void onTitleClick(View v);

}
