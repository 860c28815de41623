/*
 * Holds one order in forty-two fields, most of them strings, including createTime, systemTime,
 * distance and weight. price is a double, cutOffDate a long, and belong, isBook and menuCount are
 * ints. Most fields have a getter and a setter; some have only a setter, and cpDetail has only a
 * getter. No serialVersionUID is declared, so java.io serialization derives one from the class's
 * shape. Changing its fields or methods changes that id, and orders serialized earlier then fail
 * to deserialize with InvalidClassException.
 */
package com.alvalix.fingerlife.entity;

import java.io.Serializable;
import java.util.List;

public class MyOrder implements Serializable {
    /**
     * A long, unlike createTime and systemTime, which are strings, so the three cannot be compared
     * without conversion.
     */
    private long cutOffDate;
    private String isComment;
    private String complaint;
    private String serverType;
    private String sisterId;
    private String sisterIsTechnician;
    private String createTime;
    private String logo;
    private String orderState;
    private String orderType;
    private String remark;
    private String ordernum;
    private String tel;
    /**
     * cdStatus, audit and cancelState are independent strings; the class enforces no combination
     * among them or with orderState.
     */
    private String cdStatus;
    private String audit;
    private String cafeteriaId;
    private String id;
    private String systemTime;
    private String title;
    private String extOrderType;
    private String ontime;
    /**
     * The only floating-point field; a double holds decimal amounts approximately, so 19.99 is
     * stored as the nearest binary value.
     */
    private double price;
    private String address;
    private String userName;
    private String cancelState;
    private String mobile;
    /**
     * belong and isBook are ints, so unset values read as 0 and cannot be told from an explicit 0.
     */
    private int belong;
    private String belongUrl;
    private String servicePhone;
    private String chefDelivery;
    private String requireTime;
    private String scMobile;
    private String delivery;
    private int isBook;
    private String deliveryType;
    private String purchaseAddress;
    private String sendAddress;
    /**
     * distance and weight are strings, so numeric comparisons need parsing first, and
     * Double.parseDouble throws on null or non-numeric text.
     */
    private String distance;
    private String weight;
    /**
     * menuCount is an int kept apart from picList; nothing here keeps it equal to the list's size.
     */
    private int menuCount;
    /**
     * The PicList elements must be serializable for the order to serialize through java.io.
     */
    private List<PicList> picList;
    /**
     * No method of this class assigns cpDetail, so it reads null unless set by reflection or
     * deserialization.
     */
    private String cpDetail;

    public long getCutOffDate() {
        return cutOffDate;
    }

    /**
     * Stores the value with no range check; negative values are accepted.
     */
    public void setCutOffDate(long cutOffDate) {
        this.cutOffDate = cutOffDate;
    }

    public String getIsComment() {
        return isComment;
    }

    public void setIsComment(String isComment) {
        this.isComment = isComment;
    }

    public String getComplaint() {
        return complaint;
    }

    public void setComplaint(String complaint) {
        this.complaint = complaint;
    }

    public String getServerType() {
        return serverType;
    }

    public void setServerType(String serverType) {
        this.serverType = serverType;
    }

    public String getSisterId() {
        return sisterId;
    }

    public void setSisterId(String sisterId) {
        this.sisterId = sisterId;
    }

    public String getSisterIsTechnician() {
        return sisterIsTechnician;
    }

    public void setSisterIsTechnician(String sisterIsTechnician) {
        this.sisterIsTechnician = sisterIsTechnician;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setOrderState(String orderState) {
        this.orderState = orderState;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getOrdernum() {
        return ordernum;
    }

    public void setOrdernum(String ordernum) {
        this.ordernum = ordernum;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getCdStatus() {
        return cdStatus;
    }

    public void setCdStatus(String cdStatus) {
        this.cdStatus = cdStatus;
    }

    public String getAudit() {
        return audit;
    }

    public void setAudit(String audit) {
        this.audit = audit;
    }

    public String getCafeteriaId() {
        return cafeteriaId;
    }

    public void setCafeteriaId(String cafeteriaId) {
        this.cafeteriaId = cafeteriaId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSystemTime() {
        return systemTime;
    }

    public void setSystemTime(String systemTime) {
        this.systemTime = systemTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getExtOrderType() {
        return extOrderType;
    }

    public void setExtOrderType(String extOrderType) {
        this.extOrderType = extOrderType;
    }

    public void setOntime(String ontime) {
        this.ontime = ontime;
    }

    public double getPrice() {
        return price;
    }

    /**
     * Accepts any double, including negative values and NaN.
     */
    public void setPrice(double price) {
        this.price = price;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setCancelState(String cancelState) {
        this.cancelState = cancelState;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getBelong() {
        return belong;
    }

    /**
     * belong is an int here, as in ModelForSkipWithParams, while the HomeCategoryBean beans keep
     * belong as a string, so values move between them only after conversion.
     */
    public void setBelong(int belong) {
        this.belong = belong;
    }

    public void setBelongUrl(String belongUrl) {
        this.belongUrl = belongUrl;
    }

    public String getServicePhone() {
        return servicePhone;
    }

    public void setServicePhone(String servicePhone) {
        this.servicePhone = servicePhone;
    }

    public void setChefDelivery(String chefDelivery) {
        this.chefDelivery = chefDelivery;
    }

    public void setRequireTime(String requireTime) {
        this.requireTime = requireTime;
    }

    public void setScMobile(String scMobile) {
        this.scMobile = scMobile;
    }

    public String getDelivery() {
        return delivery;
    }

    public void setDelivery(String delivery) {
        this.delivery = delivery;
    }

    public int getIsBook() {
        return isBook;
    }

    /**
     * Any int is accepted; the class does not limit it to 0 or 1.
     */
    public void setIsBook(int isBook) {
        this.isBook = isBook;
    }

    public String getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(String deliveryType) {
        this.deliveryType = deliveryType;
    }

    public String getPurchaseAddress() {
        return purchaseAddress;
    }

    public void setPurchaseAddress(String purchaseAddress) {
        this.purchaseAddress = purchaseAddress;
    }

    public String getSendAddress() {
        return sendAddress;
    }

    public void setSendAddress(String sendAddress) {
        this.sendAddress = sendAddress;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public int getMenuCount() {
        return menuCount;
    }

    public void setMenuCount(int menuCount) {
        this.menuCount = menuCount;
    }

    /**
     * Returns the stored list itself, so edits through it change this order.
     */
    public List<PicList> getPicList() {
        return picList;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show up
     * here.
     */
    public void setPicList(List<PicList> picList) {
        this.picList = picList;
    }

    public String getCpDetail() {
        return cpDetail;
    }
}
