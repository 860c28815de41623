package com.alvalix.fingerlife.ui.common;

import com.alvalix.fingerlife.entity.PaymentPatternEnum;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.ui.BaseActivity;

/**
 * 支付页面
 */
public abstract class BaseOrderPayActivity extends BaseActivity implements
		HttpResponse {

	/**
	 * 支付方式
	 */
	public abstract void switchUIByPaymentPattern(PaymentPatternEnum pattern);
}
