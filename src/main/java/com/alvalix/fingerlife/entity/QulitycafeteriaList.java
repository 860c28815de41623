/*
 * Holds one page of a cafeteria listing as plain data: result and error strings, a total page
 * count and a list of CafeteriaListBean entries, each with a nested BenefitInfoBean. It has the
 * same outer shape as QualitylifeMore but is a separate type, so values only pass between the two
 * by copying field by field. Accessors only store and return fields. References that were never
 * set read as null, and numbers read as zero.
 */
package com.alvalix.fingerlife.entity;

import java.util.List;

public class QulitycafeteriaList {

    private String result;
    private String error;
    /**
     * Left at 0 until set; it is not derived from cafeteriaList.
     */
    private int totalPage;
    /**
     * Null until setCafeteriaList runs. getCafeteriaList returns this same reference, so edits
     * made through it reach this object.
     */
    private List<CafeteriaListBean> cafeteriaList;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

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

    public List<CafeteriaListBean> getCafeteriaList() {
        return cafeteriaList;
    }

    public void setCafeteriaList(List<CafeteriaListBean> cafeteriaList) {
        this.cafeteriaList = cafeteriaList;
    }

    /**
     * Differs from QualitylifeMore.ItemListBean in several ways: grade is a String here, there is
     * an auditState field, and there is neither a shopLargeLogo field nor a lowercase
     * getsPrice/setsPrice pair.
     */
    public static class CafeteriaListBean {

        private String menuTitle;
        /**
         * Only one accessor pair, getSPrice/setSPrice, reads or writes this field.
         */
        private double sPrice;
        private String cityId;
        private String shopTitle;
        private String menuId;
        private BenefitInfoBean benefitInfo;
        private String isOpen;
        private String spend;
        private String menuCategoryId;
        /**
         * Reads 0.0 when never set and is otherwise stored exactly as given.
         */
        private double distance;
        private String isMhigh;
        private String shopId;
        /**
         * Kept as text, so any numeric use needs parsing and a null check by the caller.
         */
        private String grade;
        private String assortId;
        private String menuImg;
        private String onlinePay;
        private String shopLogo;
        /**
         * Like isOpen and onlinePay, this flag is a string rather than a boolean, so callers
         * compare string values.
         */
        private String isCollected;
        /**
         * Present only in this entry type, and stored with no check of allowed values.
         */
        private String auditState;

        public String getAuditState() {
            return auditState;
        }

        public void setAuditState(String auditState) {
            this.auditState = auditState;
        }

        public String getIsCollected() {
            return isCollected;
        }

        public void setIsCollected(String isCollected) {
            this.isCollected = isCollected;
        }

        public String getMenuTitle() {
            return menuTitle;
        }

        public void setMenuTitle(String menuTitle) {
            this.menuTitle = menuTitle;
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

        public String getIsOpen() {
            return isOpen;
        }

        public void setIsOpen(String isOpen) {
            this.isOpen = isOpen;
        }

        public String getSpend() {
            return spend;
        }

        public void setSpend(String spend) {
            this.spend = spend;
        }

        public String getMenuCategoryId() {
            return menuCategoryId;
        }

        public void setMenuCategoryId(String menuCategoryId) {
            this.menuCategoryId = menuCategoryId;
        }

        public double getDistance() {
            return distance;
        }

        public void setDistance(double distance) {
            this.distance = distance;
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

        public String getGrade() {
            return grade;
        }

        public void setGrade(String grade) {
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

        /**
         * A separate type from QualitylifeMore.ItemListBean.BenefitInfoBean despite having the
         * same five fields.
         */
        public static class BenefitInfoBean {

            /**
             * Every field is a plain string that stays null until its setter runs.
             */
            private String firstCut;
            private String vipCut;
            private String fullCut;
            private String hasCoupon;
            private String arrivalCut;

            public String getFirstCut() {
                return firstCut;
            }

            public void setFirstCut(String firstCut) {
                this.firstCut = firstCut;
            }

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

            public String getArrivalCut() {
                return arrivalCut;
            }

            public void setArrivalCut(String arrivalCut) {
                this.arrivalCut = arrivalCut;
            }
        }
    }
}
