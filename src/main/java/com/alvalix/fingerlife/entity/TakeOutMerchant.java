/*
 * Holds one takeout merchant's listing data as a serializable bean: identity and map coordinates,
 * display text and images, prices and sales figures, delivery method, distance and video details,
 * and a list of Favorable offers. Every value sits in a private field behind a plain getter and
 * setter, with no validation and nothing derived. Callers fill an instance field by field or
 * through the twelve-argument constructor, and read the values back unchanged. Only isOpenFavList
 * and openFavNumbers start at non-zero defaults, true and 2; every other field starts at null, 0,
 * 0.0 or false.
 */
package com.alvalix.fingerlife.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 外卖商家列表商家详情
 *
 */
public class TakeOutMerchant implements Serializable{

    /**
     * Fixed version for Java serialization; changing it makes instances serialized under the old
     * value fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 6622942383919694607L;
    /**
     * Kept as a String rather than a boolean, so a check must compare text; the class defines no
     * accepted values.
     */
    private String isOpenArrival;//是否允许开启了超出配送范围
    private String showDistance;//显示的距离
    /**
     * An int, while showDistance is free text; nothing here keeps the two in agreement.
     */
    private int overDistance;//超出距离
    private String overDistanceTip;//超出距离提示
    /**
     * An int status rather than a boolean, with no range check and no link to whether videoURL is
     * set.
     */
    private int isPlayVedio;//视频播放状态
    private String videoURL;//视频URL
    /**
     * Both coordinates default to 0.0 when never set, so an unset position cannot be told apart
     * from a real point at 0, 0.
     */
    private double mapX;
    private double mapY;
    private String id;
    private String hasBuildingLeader;
    /**
     * Null until setmFavorableLists is called; the getter hands back this same reference, so edits
     * made through it change this merchant.
     */
    private List<Favorable> mFavorableLists;
    private String logo;
    private String cateLogo;//右上角 标签
    private String title;
    private String summary;
    /**
     * Its accessors are named getsPrice and setsPrice.
     */
    private int sPrice;
    private String businessHours;
    private String state;
    private String isBook;
    private int spend;
    private String isOpen;
    private String deliveryLogo;//配送方式图标
    private String deliveryName;//配送方式名称
    private int sellcount;
    private double grade;
    /**
     * The explicit nulls here and on the next two lines match the default Java would give anyway.
     */
    private List<String> logoString = null;
    private List<String> feature = null;
    private String isHeat = null;
    /**
     * False unless set; it is read through isOnlinePay rather than a get-prefixed getter.
     */
    private boolean onlinePay;
    private boolean isOpenFavList = true;//是否展开优惠信息，true收起状态，false展开状态
    /**
     * Any int is accepted, including zero or negatives, and nothing caps it at the size of
     * mFavorableLists, so code that shows that many offers must bound the index itself.
     */
    private int openFavNumbers = 2;//显示多少条优惠信息

    /**
     * Leaves every field at its declared default.
     */
    public TakeOutMerchant() {
        super();
    }

    /**
     * Sets only these twelve fields; all others, such as coordinates, offers, distance, video and
     * delivery fields, stay at their defaults until their setters run.
     */
    public TakeOutMerchant(String id, String logo, String title,
                           String summary, int sPrice, String businessHours,
                           String state, String isBook, int spend, String isOpen,
                           int sellcount, double grade) {
        super();
        this.id = id;
        this.logo = logo;
        this.title = title;
        this.summary = summary;
        this.sPrice = sPrice;
        this.businessHours = businessHours;
        this.state = state;
        this.isBook = isBook;
        this.spend = spend;
        this.isOpen = isOpen;
        this.sellcount = sellcount;
        this.grade = grade;
    }

    public String getIsOpenArrival() {
        return isOpenArrival;
    }

    public void setIsOpenArrival(String isOpenArrival) {
        this.isOpenArrival = isOpenArrival;
    }

    public String getShowDistance() {
        return showDistance;
    }

    public void setShowDistance(String showDistance) {
        this.showDistance = showDistance;
    }

    public int getOverDistance() {
        return overDistance;
    }

    public void setOverDistance(int overDistance) {
        this.overDistance = overDistance;
    }

    public String getOverDistanceTip() {
        return overDistanceTip;
    }

    public void setOverDistanceTip(String overDistanceTip) {
        this.overDistanceTip = overDistanceTip;
    }

    public int getIsPlayVedio() {
        return isPlayVedio;
    }

    public void setIsPlayVedio(int isPlayVedio) {
        this.isPlayVedio = isPlayVedio;
    }

    public String getVideoURL() {
        return videoURL;
    }

    public void setVideoURL(String videoURL) {
        this.videoURL = videoURL;
    }

    /**
     * Writes the same field as setOpenFavList further down, so the two setters are
     * interchangeable.
     */
    public void setIsOpenFavList(boolean isOpenFavList) {
        this.isOpenFavList = isOpenFavList;
    }

    public String getCateLogo() {
        return cateLogo;
    }

    public void setCateLogo(String cateLogo) {
        this.cateLogo = cateLogo;
    }

    public String getIsHeat() {
        return isHeat;
    }

    public void setIsHeat(String isHeat) {
        this.isHeat = isHeat;
    }

    public double getGrade() {
        return grade;
    }

    public void setGrade(double grade) {
        this.grade = grade;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getsPrice() {
        return sPrice;
    }

    public void setsPrice(int sPrice) {
        this.sPrice = sPrice;
    }

    public String getBusinessHours() {
        return businessHours;
    }

    public void setBusinessHours(String businessHours) {
        this.businessHours = businessHours;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getIsBook() {
        return isBook;
    }

    public void setIsBook(String isBook) {
        this.isBook = isBook;
    }

    public int getSpend() {
        return spend;
    }

    public void setSpend(int spend) {
        this.spend = spend;
    }

    public String getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(String isOpen) {
        this.isOpen = isOpen;
    }

    public int getSellcount() {
        return sellcount;
    }

    public void setSellcount(int sellcount) {
        this.sellcount = sellcount;
    }

    /**
     * Returns the stored list itself, or null when it was never set.
     */
    public List<String> getLogoString() {
        return logoString;
    }

    public void setLogoString(List<String> logoString) {
        this.logoString = logoString;
    }

    public List<String> getFeature() {
        return feature;
    }

    public void setFeature(List<String> feature) {
        this.feature = feature;
    }

    public boolean isOnlinePay() {
        return onlinePay;
    }

    public void setOnlinePay(boolean onlinePay) {
        this.onlinePay = onlinePay;
    }

    public double getMapX() {
        return mapX;
    }

    public void setMapX(double mapX) {
        this.mapX = mapX;
    }

    public double getMapY() {
        return mapY;
    }

    public void setMapY(double mapY) {
        this.mapY = mapY;
    }

    public String getHasBuildingLeader() {
        return hasBuildingLeader;
    }

    public void setHasBuildingLeader(String hasBuildingLeader) {
        this.hasBuildingLeader = hasBuildingLeader;
    }

    public List<Favorable> getmFavorableLists() {
        return mFavorableLists;
    }

    public void setmFavorableLists(List<Favorable> mFavorableLists) {
        this.mFavorableLists = mFavorableLists;
    }

    /**
     * Pairs with setOpenFavList and setIsOpenFavList, which both write this flag.
     */
    public boolean isOpenFavList() {
        return isOpenFavList;
    }

    public void setOpenFavList(boolean isOpenFavList) {
        this.isOpenFavList = isOpenFavList;
    }

    public int getOpenFavNumbers() {
        return openFavNumbers;
    }

    /**
     * Stores the value as given; the field's comment above gives the range it accepts.
     */
    public void setOpenFavNumbers(int openFavNumbers) {
        this.openFavNumbers = openFavNumbers;
    }

    public String getDeliveryLogo() {
        return deliveryLogo;
    }

    public void setDeliveryLogo(String deliveryLogo) {
        this.deliveryLogo = deliveryLogo;
    }

    public String getDeliveryName() {
        return deliveryName;
    }

    public void setDeliveryName(String deliveryName) {
        this.deliveryName = deliveryName;
    }
}
