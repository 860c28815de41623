/*
 * Builds a PaymentInfo with an error code and message and empty pay fields, stores it in the
 * activity, then signals the activity's handler.
 */
package com.welsalia.plugin.activity;

import com.welsalia.plugin.model.PaymentInfo;

/**
 * 后台向支付平台申请支付信息，结果写入 activity.paymentInfo 后通知 ResultHandler。
 * 本构建中没有可用的支付平台（其地址与通讯在厂商的原生库中），请求总是以“无法连接”失败：
 * 只填入错误信息，不会给出支付类型或支付数据。
 */
class PaymentTask implements Runnable {
	static final int MSG_PAYMENT_INFO = 1;
	/** 无法连接支付平台 */
	static final String RESULT_UNREACHABLE = "E999";

	private final WelsaliaChannelActivity activity;

	PaymentTask(WelsaliaChannelActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		PaymentInfo info = new PaymentInfo();
		info.setErrorInfo("无法连接支付平台，请稍后再试");
		info.setResultCode(RESULT_UNREACHABLE);
		info.setPayType("");
		info.setPayData("");
		info.setSign("");
		// The field is written before the message is sent, so the handler reads the finished
		// object.
		activity.paymentInfo = info;
		activity.handler.sendEmptyMessage(MSG_PAYMENT_INFO);
	}
}
