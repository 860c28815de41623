/*
 * A Serializable holder for one coupon's name, number, end time and two int amounts, each with a
 * plain getter and setter.
 */
package com.alvalix.fingerlife.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape, and changes to its
 * members can stop earlier serialized instances from deserializing.
 */
public class Coupon implements Serializable {
    private String couponName;
    private String couponsNo;
    private String endTime;
    /**
     * facevalue and mincharge are ints here, so fractional amounts cannot be held.
     */
    private int facevalue;
    private int mincharge;

    public int getMincharge() {
        return this.mincharge;
    }

    public void setMincharge(int mincharge) {
        this.mincharge = mincharge;
    }

    public int getFacevalue() {
        return this.facevalue;
    }

    public void setFacevalue(int facevalue) {
        this.facevalue = facevalue;
    }

    public String getCouponsNo() {
        return this.couponsNo;
    }

    public void setCouponsNo(String couponsNo) {
        this.couponsNo = couponsNo;
    }


    public String getCouponName() {
        return this.couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public String getEndTime() {
        return this.endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
