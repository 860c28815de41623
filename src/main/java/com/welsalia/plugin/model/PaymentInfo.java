/*
 * Holds a payment reply as five string fields with plain getters and setters. Every field starts
 * empty and every setter stores an empty string in place of null, so no getter ever returns null
 * and callers can test for absence with isEmpty().
 */
package com.welsalia.plugin.model;

/**
 * 支付平台返回的支付信息：出错时 errorInfo 非空；否则 payType 指明支付方式，payData 为（加密的）支付数据。
 */
public class PaymentInfo {
    /**
     * An empty errorInfo counts as no error, so the success fields below are read only while it
     * stays empty.
     */
    private String errorInfo = "";
    private String resultCode = "";
    private String payType = "";
    private String payData = "";
    private String sign = "";

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo == null ? "" : errorInfo;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode == null ? "" : resultCode;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType == null ? "" : payType;
    }

    public String getPayData() {
        return payData;
    }

    public void setPayData(String payData) {
        this.payData = payData == null ? "" : payData;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign == null ? "" : sign;
    }
}
