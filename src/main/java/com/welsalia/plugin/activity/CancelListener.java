/*
 * Dialog cancel handler that closes the plugin activity, skipping the call when the activity is
 * already finishing so it is not closed twice.
 */
package com.welsalia.plugin.activity;

import android.content.DialogInterface;

/**
 * 提示框被取消（返回键）：结束插件页。插件页自身屏蔽返回键，所以这是离开的另一条路。
 */
class CancelListener implements DialogInterface.OnCancelListener {
	private final WelsaliaChannelActivity activity;

	CancelListener(WelsaliaChannelActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (!activity.isFinishing()) {
			activity.close();
		}
	}
}
