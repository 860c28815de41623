/*
 * Checks a parsed merchant request field by field and reports the first failure through the static
 * errorCode. validate clears errorCode, then tests merchant code, interface version, sign type,
 * sign, order number and amount in that order, stopping at the first miss; after a false return,
 * callers read errorCode and can look up its text in PaymentConstants.MESSAGES.
 */
package com.welsalia.plugin.util;

import com.welsalia.plugin.model.MerchantRequest;

/**
 * 校验商家请求：必填项不能为空，金额须为正数。不通过时 errorCode 为 {@link PaymentConstants} 中的错误代码。
 */
public final class ResponseValidator {
    /**
     * Null after a passing validate; it holds only the most recent call's result.
     */
    public static String errorCode;

    private ResponseValidator() {
    }

    public static boolean validate(MerchantRequest request) {
        errorCode = null;
        // A null request reports the merchant-code error.
        if (request == null || isEmpty(request.getMerchantCode())) {
            errorCode = PaymentConstants.ERROR_MERCHANT_CODE;
        } else if (isEmpty(request.getInterfaceVersion())) {
            errorCode = PaymentConstants.ERROR_INTERFACE_VERSION;
        } else if (isEmpty(request.getSignType())) {
            errorCode = PaymentConstants.ERROR_SIGN_TYPE;
        } else if (isEmpty(request.getSign())) {
            errorCode = PaymentConstants.ERROR_SIGN;
        } else if (isEmpty(request.getOrderNo())) {
            errorCode = PaymentConstants.ERROR_ORDER_NO;
        } else if (!isPositiveAmount(request.getOrderAmount())) {
            errorCode = PaymentConstants.ERROR_ORDER_AMOUNT;
        }
        return errorCode == null;
    }

    private static boolean isEmpty(String value) {
        // Blank means null or whitespace only, so "  " fails just like "".
        return value == null || value.trim().length() == 0;
    }

    private static boolean isPositiveAmount(String amount) {
        if (isEmpty(amount)) {
            return false;
        }
        try {
            // Example: " 12.50 " parses to 12.5 and passes; "0" and "-3" fail the comparison, and
            // "abc" fails through the caught exception.
            return Double.parseDouble(amount.trim()) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
