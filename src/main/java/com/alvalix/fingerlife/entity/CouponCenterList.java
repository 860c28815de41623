/*
 * Holds one page of a coupon listing: an error string, a result string, a total page count and a
 * list of nested CouponListBean entries. Each of these has its own plain getter and setter.
 * getCouponList returns the same list object that was passed to setCouponList, so changes made
 * through either reference show in the other.
 */
package com.alvalix.fingerlife.entity;

import java.util.List;

public class CouponCenterList {

    private String error;
    /**
     * totalPage stays 0 until it is set, which cannot be told apart from a real page count of 0.
     */
    private int totalPage;
    private String result;
    /**
     * couponList stays null until setCouponList is called, so iterating getCouponList() before
     * that throws NullPointerException.
     */
    private List<CouponListBean> couponList;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public List<CouponListBean> getCouponList() {
        return couponList;
    }

    public void setCouponList(List<CouponListBean> couponList) {
        this.couponList = couponList;
    }

    /**
     * A static nested class, so entries can be created without an enclosing CouponCenterList
     * instance.
     */
    public static class CouponListBean {

        private String cafeteriaId;
        private String couponSetId;
        private String couponsName;
        /**
         * isOverlay and gotake are Strings here, while Coupons keeps isOverlay as an int, so the
         * values from the two types cannot be compared directly.
         */
        private String isOverlay;
        private String gotake;
        /**
         * facevalue and mincharge are doubles here, while Coupon stores the fields of the same
         * names as ints, so moving a value from this type into Coupon drops its fractional part.
         */
        private double facevalue;
        private String logo;
        private double mincharge;
        private String salename;

        public String getGotake() {
            return gotake;
        }

        public void setGotake(String gotake) {
            this.gotake = gotake;
        }

        public String getIsOverlay() {
            return isOverlay;
        }

        public void setIsOverlay(String isOverlay) {
            this.isOverlay = isOverlay;
        }

        public double getMincharge() {
            return mincharge;
        }

        public void setMincharge(double mincharge) {
            this.mincharge = mincharge;
        }

        public double getFacevalue() {
            return facevalue;
        }

        public void setFacevalue(double facevalue) {
            this.facevalue = facevalue;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getCafeteriaId() {
            return cafeteriaId;
        }

        public void setCafeteriaId(String cafeteriaId) {
            this.cafeteriaId = cafeteriaId;
        }

        public String getCouponsName() {
            return couponsName;
        }

        public void setCouponsName(String couponsName) {
            this.couponsName = couponsName;
        }

        public String getCouponSetId() {
            return couponSetId;
        }

        public void setCouponSetId(String couponSetId) {
            this.couponSetId = couponSetId;
        }

        public String getSalename() {
            return salename;
        }

        public void setSalename(String salename) {
            this.salename = salename;
        }

    }
}
