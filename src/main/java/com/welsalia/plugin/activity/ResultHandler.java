/*
 * Handler that acts only on MSG_PAYMENT_INFO, by calling the activity's static
 * handlePaymentResponse, and ignores every message once the activity is finishing.
 */
package com.welsalia.plugin.activity;

import android.os.Handler;
import android.os.Message;

/**
 * 在主线程接收 PaymentTask 的完成通知，交给 WelsaliaChannelActivity 处理支付信息。
 */
class ResultHandler extends Handler {
	private final WelsaliaChannelActivity activity;

	ResultHandler(WelsaliaChannelActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// 页面已关闭时不再弹出提示框
		if (activity.isFinishing()) {
			return;
		}
		if (msg.what == PaymentTask.MSG_PAYMENT_INFO) {
			WelsaliaChannelActivity.handlePaymentResponse(activity);
		}
	}
}
