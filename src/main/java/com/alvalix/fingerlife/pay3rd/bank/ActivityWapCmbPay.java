/*
 * Gives BaseWebPayActivity the pay page URL and title for this bank; all payment flow stays in the
 * base class.
 */
package com.alvalix.fingerlife.pay3rd.bank;

/**
 * 招商银行掌上银行网页支付。
 */
public class ActivityWapCmbPay extends BaseWebPayActivity {
    public static final String PAY_URL = "https://www.service.example/wapPay/cmbPay";

    @Override
    protected String payPageUrl() {
        return PAY_URL;
    }

    @Override
    protected String payTitle() {
        return "招商银行支付";
    }
}
