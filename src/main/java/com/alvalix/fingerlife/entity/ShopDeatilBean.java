/*
 * Holds a shop-detail response as plain mutable data: result and error strings, a box type, one
 * nested cafeteria record, a coupon-set list and a menu-category list. Each category holds its
 * menu items, and each item can hold spec groups with priced options. No method computes anything:
 * every accessor reads or writes a single field. Setters keep the object reference they are given,
 * so a list that is passed in or returned stays shared with the caller. All nested types are
 * static, so each can be built without an outer instance.
 */
package com.alvalix.fingerlife.entity;

import java.util.List;

/**
 * No method here reads result, error or boxType, so any success check or use of the box type
 * happens outside this class. All three are stored as the text they were set to.
 */
public class ShopDeatilBean {

    private String result;
    private String error;
    /**
     * The same name is a String in CafeteriaInfoBean and an int in ShoppingCarItem, so copying it
     * into a cart item needs a conversion. Integer.parseInt throws NumberFormatException on null
     * or non-numeric text.
     */
    private String boxType;
    /**
     * Null until set. getCafeteriaInfo does not create an empty record, so code that reads shop
     * fields through it needs a null check first.
     */
    private CafeteriaInfoBean cafeteriaInfo;
    /**
     * Both lists are null, not empty, until set, and the setters keep the caller's list object
     * rather than a copy.
     */
    private List<CouponSetListBean> couponSetList;
    private List<MenuCategoryListBean> menuCategoryList;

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

    public String getBoxType() {
        return boxType;
    }

    public void setBoxType(String boxType) {
        this.boxType = boxType;
    }

    public CafeteriaInfoBean getCafeteriaInfo() {
        return cafeteriaInfo;
    }

    public void setCafeteriaInfo(CafeteriaInfoBean cafeteriaInfo) {
        this.cafeteriaInfo = cafeteriaInfo;
    }

    /**
     * Returns the stored list itself, so adding or removing coupons through it changes this bean,
     * and anything else holding the same list sees the change too.
     */
    public List<CouponSetListBean> getCouponSetList() {
        return couponSetList;
    }

    public void setCouponSetList(List<CouponSetListBean> couponSetList) {
        this.couponSetList = couponSetList;
    }

    /**
     * Returns the stored category list, or null if it was never set; each category carries its own
     * item list.
     */
    public List<MenuCategoryListBean> getMenuCategoryList() {
        return menuCategoryList;
    }

    public void setMenuCategoryList(List<MenuCategoryListBean> menuCategoryList) {
        this.menuCategoryList = menuCategoryList;
    }

    /**
     * Shop record. Flag-named fields such as isOpen, isBook, onlinePay, isCollected, passed and
     * auditState are Strings, so tests on them compare text with equals, and an unset one is null
     * rather than false.
     */
    public static class CafeteriaInfoBean {

        private String backgroundImg;
        private String id;
        private String title;
        private String tip;
        private String certificate;
        private String description;
        private String businessHours;
        private String grade;
        private String notice;
        private String license;
        private String onlinePay;
        private String isBook;
        private String logo;
        private String auditState;
        private String boxType;
        private String backgroundType;
        private String businessHoursEnd;
        /**
         * spend is an int and the money fields below are doubles. An unset primitive reads 0 or
         * 0.0, so a missing value cannot be told apart from a real zero.
         */
        private int spend;
        private String isOpen;
        private double boxPrice;
        private double dPrice;
        /**
         * Coordinates are doubles and both read 0.0 when never set. That is also a valid
         * coordinate pair, so 0.0 alone does not prove the data was present.
         */
        private double mapx;
        private String isCollected;
        private double mapy;
        /**
         * Up to three start/end time pairs, kept as raw text. Nothing here parses them, orders
         * them or checks that an end follows its start.
         */
        private String businessHours2;
        private String businessHoursEnd2;
        private String businessHours3;
        private String businessHoursEnd3;
        private String btimeType;
        private String belong;
        private String summary;
        private String caPicture;
        private String passed;
        private String tel;
        private String backgroundVideo;
        private String shareTitle;
        /**
         * Declared last, but read through getSPrice and setSPrice near the top of the class.
         */
        private double sPrice;

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public String getCaPicture() {
            return caPicture;
        }

        public void setCaPicture(String caPicture) {
            this.caPicture = caPicture;
        }

        /**
         * Under JavaBeans naming, a suffix whose first two letters are capitals keeps its case, so
         * this pair exposes a property named SPrice, not sPrice. The same holds for DPrice and
         * YPrice below, while ShoppingCarItem's getsPrice yields sPrice.
         */
        public double getSPrice() {
            return sPrice;
        }

        public void setSPrice(double sPrice) {
            this.sPrice = sPrice;
        }

        public String getPassed() {
            return passed;
        }

        public void setPassed(String passed) {
            this.passed = passed;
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

        public String getBackgroundImg() {
            return backgroundImg;
        }

        public void setBackgroundImg(String backgroundImg) {
            this.backgroundImg = backgroundImg;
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

        public String getGrade() {
            return grade;
        }

        public void setGrade(String grade) {
            this.grade = grade;
        }

        public String getNotice() {
            return notice;
        }

        public void setNotice(String notice) {
            this.notice = notice;
        }

        public String getLicense() {
            return license;
        }

        public void setLicense(String license) {
            this.license = license;
        }

        public String getOnlinePay() {
            return onlinePay;
        }

        public void setOnlinePay(String onlinePay) {
            this.onlinePay = onlinePay;
        }

        public String getIsBook() {
            return isBook;
        }

        public void setIsBook(String isBook) {
            this.isBook = isBook;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getAuditState() {
            return auditState;
        }

        public void setAuditState(String auditState) {
            this.auditState = auditState;
        }

        public String getBoxType() {
            return boxType;
        }

        public void setBoxType(String boxType) {
            this.boxType = boxType;
        }

        public String getBackgroundType() {
            return backgroundType;
        }

        public void setBackgroundType(String backgroundType) {
            this.backgroundType = backgroundType;
        }

        public String getBusinessHoursEnd() {
            return businessHoursEnd;
        }

        public void setBusinessHoursEnd(String businessHoursEnd) {
            this.businessHoursEnd = businessHoursEnd;
        }

        public int getSpend() {
            return spend;
        }

        public void setSpend(int spend) {
            this.spend = spend;
        }

        /**
         * Returns the stored text; the class never works out whether the shop is open from the
         * business-hour fields.
         */
        public String getIsOpen() {
            return isOpen;
        }

        public void setIsOpen(String isOpen) {
            this.isOpen = isOpen;
        }

        /**
         * Exposes the property DPrice, for the same capitalization reason given at getSPrice.
         */
        public double getDPrice() {
            return dPrice;
        }

        public void setDPrice(double dPrice) {
            this.dPrice = dPrice;
        }

        public double getMapx() {
            return mapx;
        }

        public void setMapx(double mapx) {
            this.mapx = mapx;
        }

        public String getIsCollected() {
            return isCollected;
        }

        public void setIsCollected(String isCollected) {
            this.isCollected = isCollected;
        }

        public double getMapy() {
            return mapy;
        }

        public void setMapy(double mapy) {
            this.mapy = mapy;
        }

        public String getBusinessHours2() {
            return businessHours2;
        }

        public void setBusinessHours2(String businessHours2) {
            this.businessHours2 = businessHours2;
        }

        public String getBusinessHoursEnd2() {
            return businessHoursEnd2;
        }

        public void setBusinessHoursEnd2(String businessHoursEnd2) {
            this.businessHoursEnd2 = businessHoursEnd2;
        }

        public String getBusinessHours3() {
            return businessHours3;
        }

        public void setBusinessHours3(String businessHours3) {
            this.businessHours3 = businessHours3;
        }

        public String getBusinessHoursEnd3() {
            return businessHoursEnd3;
        }

        public void setBusinessHoursEnd3(String businessHoursEnd3) {
            this.businessHoursEnd3 = businessHoursEnd3;
        }

        public String getBtimeType() {
            return btimeType;
        }

        public void setBtimeType(String btimeType) {
            this.btimeType = btimeType;
        }

        public String getBelong() {
            return belong;
        }

        public void setBelong(String belong) {
            this.belong = belong;
        }

        /**
         * boxPrice is declared near the top, but its accessors come last. MenuListBean has its own
         * boxPrice, and nothing links the two.
         */
        public double getBoxPrice() {
            return boxPrice;
        }

        public void setBoxPrice(double boxPrice) {
            this.boxPrice = boxPrice;
        }
    }

    /**
     * One coupon set. facevalue and mincharge are ints while prices elsewhere are doubles, so
     * these amounts are whole numbers. A double must be cast to store one, which drops its
     * fraction; unset, both read 0.
     */
    public static class CouponSetListBean {

        private String couponSetId;
        private int facevalue;
        private String couponsName;
        private int mincharge;

        public int getMincharge() {
            return mincharge;
        }

        /**
         * Stores any int as given, negative values included; no check relates it to facevalue.
         */
        public void setMincharge(int mincharge) {
            this.mincharge = mincharge;
        }

        public int getFacevalue() {
            return facevalue;
        }

        public void setFacevalue(int facevalue) {
            this.facevalue = facevalue;
        }

        public String getCouponSetId() {
            return couponSetId;
        }

        public void setCouponSetId(String couponSetId) {
            this.couponSetId = couponSetId;
        }

        public String getCouponsName() {
            return couponsName;
        }

        public void setCouponsName(String couponsName) {
            this.couponsName = couponsName;
        }
    }

    /**
     * One menu category, holding its items in menuList, which stays null until set. sort is only
     * stored: nothing in this class orders categories or items by it.
     */
    public static class MenuCategoryListBean {

        private int sort;
        private String id;
        private String categoryState;
        private String createName;
        /**
         * pid and createTime are stored as given; neither is parsed or resolved here.
         */
        private String pid;
        private String createTime;
        private String title;
        private List<MenuListBean> menuList;

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCategoryState() {
            return categoryState;
        }

        public void setCategoryState(String categoryState) {
            this.categoryState = categoryState;
        }

        public String getCreateName() {
            return createName;
        }

        public void setCreateName(String createName) {
            this.createName = createName;
        }


        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Returns the category's own list, so items added through it belong to this category
         * object; returns null when never set.
         */
        public List<MenuListBean> getMenuList() {
            return menuList;
        }

        public void setMenuList(List<MenuListBean> menuList) {
            this.menuList = menuList;
        }

        /**
         * One menu item. price, yPrice and boxPrice are doubles; total, ownNum, sales, webNum and
         * number are ints that read 0 when unset. isActDish is an int while the other is-named
         * fields are Strings, so it is compared as a number and the others with equals.
         */
        public static class MenuListBean {

            private int total;
            private String summary;
            private double boxPrice;
            private String isHotOwn;
            private int ownNum;
            private double yPrice;
            private String id;
            private String actId;
            private String categoryId;
            private double price;
            private int sales;
            private String isSpecial;
            private String isCombo;
            private int webNum;
            private String unit;
            private String title;
            private String isFirstOwn;
            private int isActDish;
            /**
             * hasSku is stored text and is not derived from menuSkuList. The two are set
             * separately, so code should not assume that one implies the other.
             */
            private String hasSku;
            // 多规格商品
            private List<menuSku> menuSkuList;
            // 加购数量，默认0
            private int number;

            public int getTotal() {
                return total;
            }

            public void setTotal(int total) {
                this.total = total;
            }

            public String getSummary() {
                return summary;
            }

            public void setSummary(String summary) {
                this.summary = summary;
            }

            public String getActId() {
                return actId;
            }

            public void setActId(String actId) {
                this.actId = actId;
            }

            /**
             * Exposes the property YPrice under JavaBeans naming, as getSPrice does for SPrice.
             */
            public double getYPrice() {
                return yPrice;
            }

            public void setYPrice(double yPrice) {
                this.yPrice = yPrice;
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

            public int getWebNum() {
                return webNum;
            }

            public void setWebNum(int webNum) {
                this.webNum = webNum;
            }

            public int getOwnNum() {
                return ownNum;
            }

            public void setOwnNum(int ownNum) {
                this.ownNum = ownNum;
            }

            public String getIsCombo() {
                return isCombo;
            }

            public void setIsCombo(String isCombo) {
                this.isCombo = isCombo;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getUnit() {
                return unit;
            }

            public void setUnit(String unit) {
                this.unit = unit;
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

            public void setPrice(double price) {
                this.price = price;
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

            public int getIsActDish() { return isActDish; }

            public void setIsActDish(int isActDish) {
                this.isActDish = isActDish;
            }

            public double getBoxPrice() {
                return boxPrice;
            }

            public void setBoxPrice(double boxPrice) {
                this.boxPrice = boxPrice;
            }

            /**
             * Returns the stored spec list itself, or null if none was set, so callers that
             * iterate it need a null check.
             */
            public List<menuSku> getMenuSkuList() {
                return menuSkuList;
            }

            public void setMenuSkuList(List<menuSku> menuSkuList) {
                this.menuSkuList = menuSkuList;
            }

            public String getIsFirstOwn() {
                return isFirstOwn;
            }

            public void setIsFirstOwn(String isFirstOwn) {
                this.isFirstOwn = isFirstOwn;
            }

            public String getImgRoute() {
                return imgRoute;
            }

            public void setImgRoute(String imgRoute) {
                this.imgRoute = imgRoute;
            }

            /**
             * This field is declared below its accessors, which Java permits. Like bowlState and
             * imgRoute2, it is a String that stays null until set.
             */
            private String imgRoute;

            public String getBowlState() {
                return bowlState;
            }

            public void setBowlState(String bowlState) {
                this.bowlState = bowlState;
            }

            private String bowlState;

            public String getHasSku() {
                return hasSku;
            }

            public void setHasSku(String hasSku) {
                this.hasSku = hasSku;
            }

            private String imgRoute2;
            public String getImgRoute2() {
                return imgRoute2;
            }

            public void setImgRoute2(String imgRoute2) {
                this.imgRoute2 = imgRoute2;
            }

            public int getNumber() {
                return number;
            }

            /**
             * Stores any int, negative included; nothing here clamps it or ties it to total,
             * ownNum, webNum or sales.
             */
            public void setNumber(int number) {
                this.number = number;
            }

            /**
             * One spec group of a menu item: an id, a name, a text flag and the list of selectable
             * options.
             */
            public static class menuSku {
                private String skuId; // 规格id
                private String skuName; // 规格名称
                private String isPriceItem; // 是否可影响商品总金额

                public String getSkuId() {
                    return skuId;
                }

                public void setSkuId(String skuId) {
                    this.skuId = skuId;
                }

                public String getSkuName() { return skuName; }

                public void setSkuName(String skuName) { this.skuName = skuName; }

                public String getIsPriceItem() { return isPriceItem; }

                /**
                 * Only stores the flag; nothing in these classes adds option prices to the item's
                 * price, whatever the flag holds.
                 */
                public void setIsPriceItem(String isPriceItem) { this.isPriceItem = isPriceItem; }

                /**
                 * Null until set. getSkuOption returns this list itself, so changes made through
                 * it alter the group.
                 */
                private List<skuOptionBean> skuOption; // 规格项集合

                public List<skuOptionBean> getSkuOption() {
                    return skuOption;
                }

                public void setSkuOption(List<skuOptionBean> skuOption) {
                    this.skuOption = skuOption;
                }

                /**
                 * One option with an id, a name and a double price. An unset price reads 0.0, the
                 * same as an option priced at zero.
                 */
                public static class skuOptionBean {
                    private String optionId;
                    private String optionName;
                    private double price;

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

                    public double getPrice() {
                        return price;
                    }

                    /**
                     * Stores the price as given, with no rounding or range check, so a negative or
                     * fractional amount is kept as closely as a double can hold it.
                     */
                    public void setPrice(double price) {
                        this.price = price;
                    }

                }
            }

        }

    }
}
