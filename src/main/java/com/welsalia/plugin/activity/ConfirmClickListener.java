/*
 * Confirm-button handler that dismisses the activity's loadingDialog when one exists, then always
 * calls the activity's close.
 */
package com.welsalia.plugin.activity;

import android.view.View;

/**
 * 提示框确认按钮：关闭提示框并结束插件页。
 */
class ConfirmClickListener implements View.OnClickListener {
	private final WelsaliaChannelActivity activity;

	ConfirmClickListener(WelsaliaChannelActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.loadingDialog != null) {
			activity.loadingDialog.dismiss();
		}
		activity.close();
	}
}
