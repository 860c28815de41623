/*
 * Models one page of a nearby-shop response: an error string, a result string, the total page
 * count and a list of shop entries. Each CafeteriaListBean entry describes a shop together with
 * one menu item (menuId, menuTitle, menuImg and menuCategoryId) and nests a BenefitInfoBean
 * holding three offer indicators. Most ids and flags are Strings, while distance and sPrice are
 * doubles and grade is a float, so those can be compared as numbers without parsing. Every
 * accessor only reads or writes its own field.
 */
package com.alvalix.fingerlife.entity;

import java.util.List;

public class NearbyShopBean {

    /**
     * error and result are plain Strings, and this class does not interpret them.
     */
    private String error;
    /**
     * Stays 0 until setTotalPage is called.
     */
    private int totalPage;
    private String result;

    /**
     * Null until setCafeteriaList is called, so callers check for null before iterating; the
     * setter keeps the caller's own list.
     */
    private List<CafeteriaListBean> cafeteriaList;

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

    public List<CafeteriaListBean> getCafeteriaList() {
        return cafeteriaList;
    }

    public void setCafeteriaList(List<CafeteriaListBean> cafeteriaList) {
        this.cafeteriaList = cafeteriaList;
    }

    /**
     * A static nested class, so entries can be created without an outer NearbyShopBean instance.
     */
    public static class CafeteriaListBean {
        /**
         * Its accessors are getSPrice and setSPrice, with a capital S, unlike FoodFrameBean's
         * getsPrice.
         */
        private double sPrice;
        private String shopLogo;
        private String assortId;
        private String spend;
        /**
         * A double here, whereas FoodFrameBean keeps distance as a String.
         */
        private double distance;
        /**
         * A float, matching HighGradeTakeout and unlike FoodFrameBean's int grade.
         */
        private float grade;
        private String shopId;
        /**
         * Kept as a String, and this class does no conversion on it.
         */
        private String isMhigh;
        private String shopTitle;
        private String cityId;
        private String menuCategoryId;
        /**
         * isOpen, onlinePay, auditState and isCollected are Strings here, although FoodFrameBean
         * keeps isOpen and onlinePay as ints.
         */
        private String isOpen;
        private String menuTitle;
        private String menuId;
        private String shopLargeLogo;
        private String auditState;
        private String onlinePay;
        private String isCollected;
        private String menuImg;

        /**
         * Null until setBenefitInfo is called, so reading vipCut, fullCut or hasCoupon needs a
         * null check on this first.
         */
        private BenefitInfoBean benefitInfo;

        public String getMenuTitle() {
            return menuTitle;
        }

        public void setMenuTitle(String menuTitle) {
            this.menuTitle = menuTitle;
        }

        public String getAuditState() {
            return auditState;
        }

        public void setAuditState(String auditState) {
            this.auditState = auditState;
        }

        public double getSPrice() {
            return sPrice;
        }

        public void setSPrice(double sPrice) {
            this.sPrice = sPrice;
        }

        public String getCityId() {
            return cityId;
        }

        public void setCityId(String cityId) {
            this.cityId = cityId;
        }

        public String getShopTitle() {
            return shopTitle;
        }

        public void setShopTitle(String shopTitle) {
            this.shopTitle = shopTitle;
        }

        public String getMenuId() {
            return menuId;
        }

        public void setMenuId(String menuId) {
            this.menuId = menuId;
        }

        public BenefitInfoBean getBenefitInfo() {
            return benefitInfo;
        }

        public void setBenefitInfo(BenefitInfoBean benefitInfo) {
            this.benefitInfo = benefitInfo;
        }

        public String getSpend() {
            return spend;
        }

        public void setSpend(String spend) {
            this.spend = spend;
        }

        public String getIsOpen() {
            return isOpen;
        }

        public void setIsOpen(String isOpen) {
            this.isOpen = isOpen;
        }

        public double getDistance() {
            return distance;
        }

        public void setDistance(double distance) {
            this.distance = distance;
        }

        public String getMenuCategoryId() {
            return menuCategoryId;
        }

        public void setMenuCategoryId(String menuCategoryId) {
            this.menuCategoryId = menuCategoryId;
        }

        public String getIsMhigh() {
            return isMhigh;
        }

        public void setIsMhigh(String isMhigh) {
            this.isMhigh = isMhigh;
        }

        public String getShopId() {
            return shopId;
        }

        public void setShopId(String shopId) {
            this.shopId = shopId;
        }

        public float getGrade() {
            return grade;
        }

        public void setGrade(float grade) {
            this.grade = grade;
        }

        public String getAssortId() {
            return assortId;
        }

        public void setAssortId(String assortId) {
            this.assortId = assortId;
        }

        public String getMenuImg() {
            return menuImg;
        }

        public void setMenuImg(String menuImg) {
            this.menuImg = menuImg;
        }

        public String getOnlinePay() {
            return onlinePay;
        }

        public void setOnlinePay(String onlinePay) {
            this.onlinePay = onlinePay;
        }

        public String getShopLogo() {
            return shopLogo;
        }

        public void setShopLogo(String shopLogo) {
            this.shopLogo = shopLogo;
        }

        public String getIsCollected() {
            return isCollected;
        }

        public void setIsCollected(String isCollected) {
            this.isCollected = isCollected;
        }

        public String getShopLargeLogo() {
            return shopLargeLogo;
        }

        public void setShopLargeLogo(String shopLargeLogo) {
            this.shopLargeLogo = shopLargeLogo;
        }

        /**
         * Nested inside CafeteriaListBean, it holds three String indicators with no checks or
         * defaults.
         */
        public static class BenefitInfoBean {
            private String vipCut;
            private String fullCut;
            private String hasCoupon;

            public String getVipCut() {
                return vipCut;
            }

            public void setVipCut(String vipCut) {
                this.vipCut = vipCut;
            }

            public String getFullCut() {
                return fullCut;
            }

            public void setFullCut(String fullCut) {
                this.fullCut = fullCut;
            }

            public String getHasCoupon() {
                return hasCoupon;
            }

            public void setHasCoupon(String hasCoupon) {
                this.hasCoupon = hasCoupon;
            }
        }
    }
}
