/*
 * Supplies the shared bank-card pay URL and title; the payment value in the query chooses the bank
 * on the pay page.
 */
package com.alvalix.fingerlife.pay3rd.bank;

/**
 * 银行卡网页支付（交通银行、招商银行 APP 支付），payment 区分银行。
 */
public class ActivityDefaultWebPay extends BaseWebPayActivity {
    public static final String PAY_URL = "https://www.service.example/wapPay/bankPay";

    @Override
    protected String payPageUrl() {
        return PAY_URL;
    }

    @Override
    protected String payTitle() {
        return "银行卡支付";
    }
}
