/*
 * Holds one page of a listing as plain data: a result string, an error string, a total page count
 * and a list of ItemListBean entries. Each entry carries shop and menu details plus a nested
 * BenefitInfoBean. No method computes anything: every getter returns its field as stored and every
 * setter replaces it, so whoever fills the object decides all values. Object fields that were
 * never set read back as null, and numeric ones as zero.
 */
package com.alvalix.fingerlife.entity;

import java.util.List;

public class QualitylifeMore {

    private String result;
    private String error;
    /**
     * Stays 0 until setTotalPage is called, and nothing here checks it against the size of
     * itemList.
     */
    private int totalPage;
    /**
     * Null until setItemList runs. The getter hands back this same list reference, so changes made
     * through it show up in this object.
     */
    private List<ItemListBean> itemList;

    public List<ItemListBean> getItemList() {
        return itemList;
    }

    public void setItemList(List<ItemListBean> itemList) {
        this.itemList = itemList;
    }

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

    /**
     * One entry of itemList. Flags such as isOpen, isCollected and onlinePay are kept as strings
     * rather than booleans, so any test on them is a string comparison done by the caller.
     */
    public static class ItemListBean {

        private String menuTitle;
        /**
         * Two accessor pairs reach this one field, getSPrice/setSPrice and getsPrice/setsPrice, so
         * a value set through either is seen by both getters.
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
         * Defaults to 0.0 when never set, and it is stored exactly as passed, with no unit
         * conversion or rounding applied here.
         */
        private double distance;
        private String isMhigh;
        private String shopId;
        /**
         * Stored as a float here, while the cafeteria entry type in QulitycafeteriaList keeps its
         * grade as a String, so values cannot be copied between the two without conversion.
         */
        private float grade;
        private String assortId;
        private String menuImg;
        private String onlinePay;
        private String shopLogo;
        /**
         * Held apart from shopLogo, so setting one leaves the other unchanged.
         */
        private String shopLargeLogo;
        private String isCollected;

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

        public String getShopLargeLogo() {
            return shopLargeLogo;
        }

        public void setShopLargeLogo(String shopLargeLogo) {
            this.shopLargeLogo = shopLargeLogo;
        }

        /**
         * Reads the same sPrice field as getSPrice, so both getters always return the same value.
         */
        public double getsPrice() {
            return sPrice;
        }

        public void setsPrice(double sPrice) {
            this.sPrice = sPrice;
        }

        /**
         * Nested inside ItemListBean and separate from the BenefitInfoBean type in
         * QulitycafeteriaList, even though the fields match. An instance of one cannot be assigned
         * where the other is expected.
         */
        public static class BenefitInfoBean {

            /**
             * All five fields are strings with no parsing or defaults, and each reads back null
             * until its setter is called.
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
