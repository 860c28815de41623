/*
 * Seven independent String counts, one field per type number, each written by its own setter with
 * no validation or parsing. A count that is never set stays null, which is not the same as "0".
 * The pinned serialVersionUID keeps serialized instances readable across builds while the fields
 * stay compatible, so change it only when the serialized form must break.
 */
package com.alvalix.fingerlife.entity;

import java.io.Serializable;

/**
 * 各订单个数信息：用户信息（userInfo/1219）中 disTypePayNum 按模块类型 1-7 给出的待付款订单数，以文字保存。
 */
public class PayNumInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Kept as text, not int, so whatever value arrives, including an empty string, is stored as
     * is; parse it before doing arithmetic.
     */
    private String payType1Num;
    private String payType2Num;
    private String payType3Num;
    private String payType4Num;
    private String payType5Num;
    private String payType6Num;
    private String payType7Num;

    public void setPayType1Num(String payType1Num) {
        this.payType1Num = payType1Num;
    }

    public void setPayType2Num(String payType2Num) {
        this.payType2Num = payType2Num;
    }

    public void setPayType3Num(String payType3Num) {
        this.payType3Num = payType3Num;
    }

    public void setPayType4Num(String payType4Num) {
        this.payType4Num = payType4Num;
    }

    public void setPayType5Num(String payType5Num) {
        this.payType5Num = payType5Num;
    }

    public void setPayType6Num(String payType6Num) {
        this.payType6Num = payType6Num;
    }

    public void setPayType7Num(String payType7Num) {
        this.payType7Num = payType7Num;
    }
}
