/*
 * Gives BaseWebPayActivity this bank's pay page URL and title; the base class handles loading, the
 * query and result detection.
 */
package com.alvalix.fingerlife.pay3rd.bank;

/**
 * 民生银行网页支付。
 */
public class ActivityCMBCWebPay extends BaseWebPayActivity {
    public static final String PAY_URL = "https://www.service.example/wapPay/cmbcPay";

    @Override
    protected String payPageUrl() {
        return PAY_URL;
    }

    @Override
    protected String payTitle() {
        return "民生银行支付";
    }
}
