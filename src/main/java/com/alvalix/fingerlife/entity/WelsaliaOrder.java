/*
 * Holds one payment order as plain strings and turns it into a sorted map of request parameters.
 * The setters fill the fields. toParamMap then reads all twelve fields, puts "" for any that is
 * null and returns the entries sorted by key name, so every walk over the map gives the same key
 * order. productCode, productDesc and extraReturnParam have getters but no setters here, so within
 * this class they stay null and come out as "".
 */
package com.alvalix.fingerlife.entity;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

/**
 * Serializable with no declared serialVersionUID, so the runtime derives one from the class shape.
 */
public class WelsaliaOrder implements Serializable {
    private String merchantCode;
    private String notifyUrl;
    private String interfaceVersion;
    private String orderNo;
    private String orderTime;
    private String orderAmount;
    private String productName;
    private String redoFlag;
    private String productNum;
    private String productCode;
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

    public String getProductNum() {
        return productNum;
    }

    public void setProductNum(String productNum) {
        this.productNum = productNum;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getExtraReturnParam() {
        return extraReturnParam;
    }

    /**
     * The order's request parameters keyed by their gateway names, in key order (the order the
     * signature string is built in). Unset values are empty strings.
     */
    public Map<String, String> toParamMap() {
        // TreeMap sorts keys by natural String order, so the map always iterates as
        // extra_return_param, interface_version, merchant_code, notify_url, order_amount,
        // order_no, order_time, product_code, product_desc, product_name, product_num, redo_flag,
        // whatever the order of the put calls.
        Map<String, String> map = new TreeMap<String, String>();
        map.put("merchant_code", nz(merchantCode));
        map.put("notify_url", nz(notifyUrl));
        map.put("interface_version", nz(interfaceVersion));
        map.put("order_no", nz(orderNo));
        map.put("order_time", nz(orderTime));
        map.put("order_amount", nz(orderAmount));
        map.put("product_name", nz(productName));
        map.put("redo_flag", nz(redoFlag));
        // product_code goes in before product_num although the fields are declared the other way
        // round; the TreeMap makes the put order irrelevant.
        map.put("product_code", nz(productCode));
        map.put("product_num", nz(productNum));
        map.put("product_desc", nz(productDesc));
        map.put("extra_return_param", nz(extraReturnParam));
        return map;
    }

    /**
     * Maps null to "" so the returned map never holds a null value; any non-null string, empty or
     * not, passes through unchanged.
     */
    private static String nz(String s) {
        return s == null ? "" : s;
    }
}
