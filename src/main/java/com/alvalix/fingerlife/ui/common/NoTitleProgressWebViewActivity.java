package com.alvalix.fingerlife.ui.common;

import android.os.Bundle;
import android.view.Window;

/**
 * ProgressWebViewActivity (same "url"/"title" extras, own title bar with back button) in a
 * window without the system title bar.
 */
public class NoTitleProgressWebViewActivity extends ProgressWebViewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}
}
