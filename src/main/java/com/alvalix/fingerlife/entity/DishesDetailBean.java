/*
 * Holds one detail response as a tree of mutable beans. The outer object carries the error and
 * result strings, one CafeteriaInfo, one MenuInfoBean and a list of CouponSetListBean. The menu
 * item in turn holds MenuSkuListBean entries, and each of those holds SkuOptionBean entries. Every
 * method is a plain getter or setter with no checks, so nulls pass through and lists are kept as
 * the very reference handed in. The nested types are static, so each can be built without an outer
 * instance, and no method here cross-checks ids between parts, such as MenuInfoBean.cafeteriaId
 * against CafeteriaInfo.id.
 */
package com.alvalix.fingerlife.entity;

import java.util.List;

public class DishesDetailBean {

    /**
     * Null until setCafeteriaInfo is called, because no getter creates a default instance. Callers
     * must null-check before reading the nested fields.
     */
    private CafeteriaInfo cafeteriaInfo;
    /**
     * error and result are kept as raw strings. This class neither interprets them nor derives one
     * from the other, so any success test has to be done by the caller.
     */
    private String error;
    private String result;
    /**
     * Same rule as cafeteriaInfo: when it is never set, getMenuInfo returns null.
     */
    private MenuInfoBean menuInfo;

    /**
     * Stays null, not an empty list, when never set, so iterating getCouponSetList() without a
     * null check throws NullPointerException.
     */
    private List<CouponSetListBean> couponSetList;

    public CafeteriaInfo getCafeteriaInfo() {
        return cafeteriaInfo;
    }

    public void setCafeteriaInfo(CafeteriaInfo cafeteriaInfo) {
        this.cafeteriaInfo = cafeteriaInfo;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public MenuInfoBean getMenuInfo() {
        return menuInfo;
    }

    public void setMenuInfo(MenuInfoBean menuInfo) {
        this.menuInfo = menuInfo;
    }

    public List<CouponSetListBean> getCouponSetList() {
        return couponSetList;
    }

    /**
     * Stores the caller's list itself, not a copy. Later adds or removes on that list show up
     * through getCouponSetList, and the reverse holds as well.
     */
    public void setCouponSetList(List<CouponSetListBean> couponSetList) {
        this.couponSetList = couponSetList;
    }

    /**
     * A flat record with no behavior. Fields named is... use mixed types: isBook is a String while
     * isOpen and isCollected are ints, so each test must match its field's type. The int and
     * double fields read 0 when never set, so a missing value and a real 0 look the same.
     */
    public static class CafeteriaInfo {

        private String caPicture;
        private String id;
        private String title;
        private String certificate;
        private String description;
        private String businessHours;
        /**
         * The three hour slots pair by suffix with the End fields: businessHours with
         * businessHoursEnd, businessHours2 with businessHoursEnd2, and businessHours3 with
         * businessHoursEnd3. All are unparsed Strings, so neither format nor start-before-end
         * ordering is checked here.
         */
        private String businessHours2;
        private String businessHours3;
        /**
         * A String here, while Food in this package keeps isBook as a boolean, so moving the value
         * between the two needs an explicit conversion.
         */
        private String isBook;
        private String logo;
        private String businessHoursEnd2;
        private String businessHoursEnd3;
        private String businessHoursEnd;
        private String btimeType;
        private String healthPicture;
        private String summary;
        private String notice;
        /**
         * Its accessors keep the lower-case letter as written: getsPrice and setsPrice. dPrice
         * likewise uses getdPrice and setdPrice. Renaming either pair breaks code that calls them
         * by those names.
         */
        private double sPrice;
        private int passed;
        private int belong;
        private String tel;
        private String shareTitle;
        private String backgroundImg;
        private String backgroundVideo;

        private int onlinePay;
        private String binPicture;
        private String binPicture2;
        private double grade;
        /**
         * CafeteriaInfo, MenuInfoBean and Food each have their own double boxPrice. Nothing here
         * chooses between them or adds them together.
         */
        private double boxPrice;
        private int auditState;

        private int boxType;
        private int backgroundType;
        private int spend;
        private int isOpen;
        private double dPrice;
        /**
         * mapx and mapy default to 0.0, so a record whose coordinates were never set reports the
         * point (0.0, 0.0) instead of a missing value.
         */
        private double mapx;
        private double mapy;
        private int isCollected;
        private String tip;

        public String getCaPicture() {
            return caPicture;
        }

        public void setCaPicture(String caPicture) {
            this.caPicture = caPicture;
        }

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public double getsPrice() {
            return sPrice;
        }

        public void setsPrice(double sPrice) {
            this.sPrice = sPrice;
        }

        public int getPassed() {
            return passed;
        }

        public void setPassed(int passed) {
            this.passed = passed;
        }

        public int getBelong() {
            return belong;
        }

        public void setBelong(int belong) {
            this.belong = belong;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public String getShareTitle() {
            return shareTitle;
        }

        public void setShareTitle(String shareTitle) {
            this.shareTitle = shareTitle;
        }

        public String getBackgroundVideo() {
            return backgroundVideo;
        }

        public void setBackgroundVideo(String backgroundVideo) {
            this.backgroundVideo = backgroundVideo;
        }

        public String getTip() {
            return tip;
        }

        public void setTip(String tip) {
            this.tip = tip;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCertificate() {
            return certificate;
        }

        public void setCertificate(String certificate) {
            this.certificate = certificate;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getBusinessHours() {
            return businessHours;
        }

        public void setBusinessHours(String businessHours) {
            this.businessHours = businessHours;
        }

        public String getBinPicture2() {
            return binPicture2;
        }

        public void setBinPicture2(String binPicture2) {
            this.binPicture2 = binPicture2;
        }

        public String getBackgroundImg() {
            return backgroundImg;
        }

        public void setBackgroundImg(String backgroundImg) {
            this.backgroundImg = backgroundImg;
        }


        public double getGrade() {
            return grade;
        }

        public void setGrade(double grade) {
            this.grade = grade;
        }

        public double getBoxPrice() {
            return boxPrice;
        }

        public void setBoxPrice(double boxPrice) {
            this.boxPrice = boxPrice;
        }

        public String getNotice() {
            return notice;
        }

        public void setNotice(String notice) {
            this.notice = notice;
        }

        public int getOnlinePay() {
            return onlinePay;
        }

        public void setOnlinePay(int onlinePay) {
            this.onlinePay = onlinePay;
        }

        public String getBinPicture() {
            return binPicture;
        }

        public void setBinPicture(String binPicture) {
            this.binPicture = binPicture;
        }

        public String getIsBook() {
            return isBook;
        }

        public void setIsBook(String isBook) {
            this.isBook = isBook;
        }

        public int getAuditState() {
            return auditState;
        }

        public void setAuditState(int auditState) {
            this.auditState = auditState;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getBusinessHoursEnd2() {
            return businessHoursEnd2;
        }

        public void setBusinessHoursEnd2(String businessHoursEnd2) {
            this.businessHoursEnd2 = businessHoursEnd2;
        }

        public String getBusinessHoursEnd3() {
            return businessHoursEnd3;
        }

        public void setBusinessHoursEnd3(String businessHoursEnd3) {
            this.businessHoursEnd3 = businessHoursEnd3;
        }

        public int getBoxType() {
            return boxType;
        }

        public void setBoxType(int boxType) {
            this.boxType = boxType;
        }

        public int getBackgroundType() {
            return backgroundType;
        }

        public void setBackgroundType(int backgroundType) {
            this.backgroundType = backgroundType;
        }

        public String getBusinessHoursEnd() {
            return businessHoursEnd;
        }

        public void setBusinessHoursEnd(String businessHoursEnd) {
            this.businessHoursEnd = businessHoursEnd;
        }

        public String getBtimeType() {
            return btimeType;
        }

        public void setBtimeType(String btimeType) {
            this.btimeType = btimeType;
        }

        public String getHealthPicture() {
            return healthPicture;
        }

        public void setHealthPicture(String healthPicture) {
            this.healthPicture = healthPicture;
        }

        public int getSpend() {
            return spend;
        }

        public void setSpend(int spend) {
            this.spend = spend;
        }

        public int getIsOpen() {
            return isOpen;
        }

        public void setIsOpen(int isOpen) {
            this.isOpen = isOpen;
        }

        public String getBusinessHours3() {
            return businessHours3;
        }

        public void setBusinessHours3(String businessHours3) {
            this.businessHours3 = businessHours3;
        }

        public String getBusinessHours2() {
            return businessHours2;
        }

        public void setBusinessHours2(String businessHours2) {
            this.businessHours2 = businessHours2;
        }

        public double getdPrice() {
            return dPrice;
        }

        public void setdPrice(double dPrice) {
            this.dPrice = dPrice;
        }

        public double getMapx() {
            return mapx;
        }

        public void setMapx(double mapx) {
            this.mapx = mapx;
        }

        public double getMapy() {
            return mapy;
        }

        public void setMapy(double mapy) {
            this.mapy = mapy;
        }

        public int getIsCollected() {
            return isCollected;
        }

        public void setIsCollected(int isCollected) {
            this.isCollected = isCollected;
        }
    }

    /**
     * Holds one item. isSpecial, isHotOwn, isFirstOwn, hasSku and isCombo are Strings, while
     * isActDish is an int and the prices are doubles. Food keeps isFirstOwn and isHotOwn as ints,
     * so copying them over needs parsing, for example with Integer.parseInt.
     */
    public static class MenuInfoBean {

        private String actId;
        private double yPrice;
        private String categoryId;
        private String isSpecial;
        private String cafeteriaId;
        private String imgRoute2;
        private int ownNum;
        private String title;
        private double price;
        private String details;
        private String imgRoute;
        /**
         * sales, ownNum and total are ints that read 0 until set, so an absent count can't be told
         * apart from a real zero.
         */
        private int sales;
        private String isHotOwn;
        private int isActDish;
        private String bowlState;
        private String hasSku;
        private String isFirstOwn;
        private double boxPrice;
        private String menuDescription;
        private String shareTitle;
        private String shareDescription;
        /**
         * Null when no SKU data was set. hasSku is a separate String, and nothing here keeps it
         * consistent with whether this list is null or empty.
         */
        private List<MenuSkuListBean> menuSkuList;
        private int total;
        private String summary;

        /**
         * A String, as isCombo also is in Food and in the MenuList and HighMenuList holders, so
         * the value can be copied across without conversion.
         */
        private String isCombo;


        public String getIsCombo() {
            return isCombo;
        }

        public void setIsCombo(String isCombo) {
            this.isCombo = isCombo;
        }

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public String getActId() {
            return actId;
        }

        public void setActId(String actId) {
            this.actId = actId;
        }

        public double getYPrice() {
            return yPrice;
        }

        public void setYPrice(int yprice) {
            this.yPrice = yprice;
        }

        public String getCategoryId() {
            return categoryId;
        }

        public void setCategoryId(String categoryId) {
            this.categoryId = categoryId;
        }

        public String getIsSpecial() {
            return isSpecial;
        }

        public void setIsSpecial(String isSpecial) {
            this.isSpecial = isSpecial;
        }

        public String getCafeteriaId() {
            return cafeteriaId;
        }

        public void setCafeteriaId(String cafeteriaId) {
            this.cafeteriaId = cafeteriaId;
        }

        public String getImgRoute2() {
            return imgRoute2;
        }

        public void setImgRoute2(String imgRoute2) {
            this.imgRoute2 = imgRoute2;
        }

        public int getOwnNum() {
            return ownNum;
        }

        public void setOwnNum(int ownNum) {
            this.ownNum = ownNum;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public String getDetails() {
            return details;
        }

        public void setDetails(String details) {
            this.details = details;
        }

        public String getImgRoute() {
            return imgRoute;
        }

        public void setImgRoute(String imgRoute) {
            this.imgRoute = imgRoute;
        }

        public int getSales() {
            return sales;
        }

        public void setSales(int sales) {
            this.sales = sales;
        }

        public String getIsHotOwn() {
            return isHotOwn;
        }

        public void setIsHotOwn(String isHotOwn) {
            this.isHotOwn = isHotOwn;
        }

        public int getIsActDish() {
            return isActDish;
        }

        public void setIsActDish(int isActDish) {
            this.isActDish = isActDish;
        }

        public String getBowlState() {
            return bowlState;
        }

        public void setBowlState(String bowlState) {
            this.bowlState = bowlState;
        }

        public String getHasSku() {
            return hasSku;
        }

        public void setHasSku(String hasSku) {
            this.hasSku = hasSku;
        }

        public String getIsFirstOwn() {
            return isFirstOwn;
        }

        public void setIsFirstOwn(String isFirstOwn) {
            this.isFirstOwn = isFirstOwn;
        }

        public double getBoxPrice() {
            return boxPrice;
        }

        public void setBoxPrice(int boxPrice) {
            this.boxPrice = boxPrice;
        }

        /**
         * Returns the stored reference, so callers that modify the returned list modify this
         * item's SKU data directly.
         */
        public List<MenuSkuListBean> getMenuSkuList() {
            return menuSkuList;
        }

        public void setMenuSkuList(List<MenuSkuListBean> menuSkuList) {
            this.menuSkuList = menuSkuList;
        }

        public String getMenuDescription() {
            return menuDescription;
        }

        public void setMenuDescription(String menuDescription) {
            this.menuDescription = menuDescription;
        }

        public String getShareTitle() {
            return shareTitle;
        }

        public void setShareTitle(String shareTitle) {
            this.shareTitle = shareTitle;
        }

        public String getShareDescription() {
            return shareDescription;
        }

        public void setShareDescription(String shareDescription) {
            this.shareDescription = shareDescription;
        }

        /**
         * Static inside MenuInfoBean, so outside code names it
         * DishesDetailBean.MenuInfoBean.MenuSkuListBean. It holds skuId, skuName, the isPriceItem
         * String (its values are not checked here) and the skuOption list.
         */
        public static class MenuSkuListBean {

            private String isPriceItem;
            private String skuId;
            private String skuName;
            /**
             * Null until setSkuOption is called, and kept as the caller's own list, as with the
             * other list fields.
             */
            private List<SkuOptionBean> skuOption;

            public String getIsPriceItem() {
                return isPriceItem;
            }

            public void setIsPriceItem(String isPriceItem) {
                this.isPriceItem = isPriceItem;
            }

            public String getSkuId() {
                return skuId;
            }

            public void setSkuId(String skuId) {
                this.skuId = skuId;
            }

            public String getSkuName() {
                return skuName;
            }

            public void setSkuName(String skuName) {
                this.skuName = skuName;
            }

            public List<SkuOptionBean> getSkuOption() {
                return skuOption;
            }

            public void setSkuOption(List<SkuOptionBean> skuOption) {
                this.skuOption = skuOption;
            }

            /**
             * price here is an int while MenuInfoBean.price is a double. Adding an option price to
             * an item price widens it: an item at 12.5 plus an option at 3 gives 15.5. Summing
             * option prices alone stays in int arithmetic.
             */
            public static class SkuOptionBean {

                private String optionId;
                private String optionName;
                private int price;

                public String getOptionId() {
                    return optionId;
                }

                public void setOptionId(String optionId) {
                    this.optionId = optionId;
                }

                public String getOptionName() {
                    return optionName;
                }

                public void setOptionName(String optionName) {
                    this.optionName = optionName;
                }

                public int getPrice() {
                    return price;
                }

                public void setPrice(int price) {
                    this.price = price;
                }
            }
        }
    }

    /**
     * The fields sit after the accessors, which Java allows because member order in a class body
     * does not limit access from methods. mincharge and facevalue are ints, so they default to 0
     * and hold only whole numbers, unlike the double prices elsewhere in this file.
     */
    public static class CouponSetListBean {
        public int getMincharge() {
            return mincharge;
        }

        public void setMincharge(int mincharge) {
            this.mincharge = mincharge;
        }

        public int getFacevalue() {
            return facevalue;
        }

        public void setFacevalue(int facevalue) {
            this.facevalue = facevalue;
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

        private int mincharge;
        private int facevalue;
        private String couponsName;
        private String couponSetId;
    }
}
