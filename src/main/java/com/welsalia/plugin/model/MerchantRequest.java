/*
 * Plain holder for a merchant payment request: fourteen string properties, each with a getter and
 * a setter that store and return the value as given. Nothing is validated, parsed or converted, so
 * amounts, times, flags and counts keep whatever text the caller set. Any field not set stays
 * null.
 */
package com.welsalia.plugin.model;

/**
 * 商家支付请求（由商家请求报文 XML 解析而来）。
 */
public class MerchantRequest {
    private String merchantCode;
    private String notifyUrl;
    private String interfaceVersion;
    private String signType;
    /**
     * Kept as plain text; nothing here checks it against the other fields or against signType.
     */
    private String sign;
    private String orderNo;
    /**
     * Text only; its date format is neither checked nor parsed in this class.
     */
    private String orderTime;
    /**
     * Held as a string, so no rounding or numeric range applies to it here.
     */
    private String orderAmount;
    private String productName;
    /**
     * Flag stored as text; no allowed values are enforced here.
     */
    private String redoFlag;
    private String productCode;
    /**
     * Count kept as text too; an empty or non-numeric value is stored as is.
     */
    private String productNum;
    private String productDesc;
    private String extraReturnParam;

    public String getMerchantCode() {
        return merchantCode;
    }

    public void setMerchantCode(String merchantCode) {
        this.merchantCode = merchantCode;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getInterfaceVersion() {
        return interfaceVersion;
    }

    public void setInterfaceVersion(String interfaceVersion) {
        this.interfaceVersion = interfaceVersion;
    }

    public String getSignType() {
        return signType;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getRedoFlag() {
        return redoFlag;
    }

    public void setRedoFlag(String redoFlag) {
        this.redoFlag = redoFlag;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductNum() {
        return productNum;
    }

    public void setProductNum(String productNum) {
        this.productNum = productNum;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getExtraReturnParam() {
        return extraReturnParam;
    }

    public void setExtraReturnParam(String extraReturnParam) {
        this.extraReturnParam = extraReturnParam;
    }
}
