/*
 * Defines string codes for pay types and for request validation errors, plus a map from each error
 * code to its user message. The map is filled once in the static initializer and then wrapped as
 * unmodifiable, so a put or remove on MESSAGES throws UnsupportedOperationException.
 */
package com.welsalia.plugin.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 支付插件的常量：支付方式代码与错误代码对应的提示文字。
 */
public final class PaymentConstants {
    /** 商户未配置支付方式 */
    public static final String PAY_TYPE_UNCONFIGURED = "0";
    /** 支付方式无效 */
    public static final String PAY_TYPE_INVALID = "-1";
    /** 银联支付 */
    public static final String PAY_TYPE_UNIONPAY = "1";

    /**
     * Each code below is a key in MESSAGES; ResponseValidator reports these codes, checking the
     * fields in the order listed here.
     */
    public static final String ERROR_MERCHANT_CODE = "E001";
    public static final String ERROR_INTERFACE_VERSION = "E002";
    public static final String ERROR_SIGN_TYPE = "E003";
    public static final String ERROR_SIGN = "E004";
    public static final String ERROR_ORDER_NO = "E005";
    public static final String ERROR_ORDER_AMOUNT = "E006";

    /** 错误代码 → 提示文字 */
    public static final Map MESSAGES;

    static {
        Map<String, String> messages = new HashMap<String, String>();
        messages.put(ERROR_MERCHANT_CODE, "商户号不能为空");
        messages.put(ERROR_INTERFACE_VERSION, "接口版本不能为空");
        messages.put(ERROR_SIGN_TYPE, "签名类型不能为空");
        messages.put(ERROR_SIGN, "签名不能为空");
        messages.put(ERROR_ORDER_NO, "订单号不能为空");
        messages.put(ERROR_ORDER_AMOUNT, "订单金额有误");
        MESSAGES = Collections.unmodifiableMap(messages);
    }

    private PaymentConstants() {
    }
}
