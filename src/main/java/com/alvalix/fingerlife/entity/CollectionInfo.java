/*
 * Carries one listed entry for display: title, hall name, images, prices, score, sales counts,
 * open and booking flags, and ids linking to a cafeteria and a shop. Every scalar field is a
 * String, including prices, scores and counts, so any arithmetic needs parsing first, and flags
 * such as isOpen and isBook hold text rather than booleans. Two lists, logoString and feature,
 * carry several image references and feature labels. Each field has a plain getter and setter with
 * no checks, except serviceTime.
 */
package com.alvalix.fingerlife.entity;

import java.io.Serializable;
import java.util.List;

public class CollectionInfo implements Serializable {
    /**
     * Like price and spend, this is stored as text; nothing here checks that it holds a number.
     */
    private String canSendPrice;
    private String hallName;
    private String id;
    private String isBook;
    private String evaluateScore;
    private String isOpen;
    private String logo;
    /**
     * Write-only in this class: it has a setter but no getter.
     */
    private String serviceTime;
    private String spend;
    private String sellcount;
    private String cafeteriaId;
    /**
     * Stays null until set; the getter returns the stored list itself, so changes made through it
     * are seen by every holder of this object.
     */
    private List<String> logoString;
    private List<String> feature;
    private String serverType;
    private String companyTo;
    private String price;
    private String title;
    private String imgRoute;
    private String sales;
    private String isSpecial;
    private String isCompensate;
    private String shoppedId;
    private String cateLogo;

    public String getCanSendPrice() {
        return canSendPrice;
    }

    public void setCanSendPrice(String canSendPrice) {
        this.canSendPrice = canSendPrice;
    }

    public String getHallName() {
        return hallName;
    }

    public void setHallName(String hallName) {
        this.hallName = hallName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIsBook() {
        return isBook;
    }

    public void setIsBook(String isBook) {
        this.isBook = isBook;
    }

    public String getEvaluateScore() {
        return evaluateScore;
    }

    public void setEvaluateScore(String evaluateScore) {
        this.evaluateScore = evaluateScore;
    }

    public String getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(String isOpen) {
        this.isOpen = isOpen;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setServiceTime(String serviceTime) {
        this.serviceTime = serviceTime;
    }

    public String getSpend() {
        return spend;
    }

    public void setSpend(String spend) {
        this.spend = spend;
    }

    public String getSellcount() {
        return sellcount;
    }

    public void setSellcount(String sellcount) {
        this.sellcount = sellcount;
    }

    public String getCafeteriaId() {
        return cafeteriaId;
    }

    public void setCafeteriaId(String cafeteriaId) {
        this.cafeteriaId = cafeteriaId;
    }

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

    public String getServerType() {
        return serverType;
    }

    public void setServerType(String serverType) {
        this.serverType = serverType;
    }

    public String getCompanyTo() {
        return companyTo;
    }

    public void setCompanyTo(String companyTo) {
        this.companyTo = companyTo;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgRoute() {
        return imgRoute;
    }

    public void setImgRoute(String imgRoute) {
        this.imgRoute = imgRoute;
    }

    public String getSales() {
        return sales;
    }

    public void setSales(String sales) {
        this.sales = sales;
    }

    public String getIsSpecial() {
        return isSpecial;
    }

    public void setIsSpecial(String isSpecial) {
        this.isSpecial = isSpecial;
    }

    public String getIsCompensate() {
        return isCompensate;
    }

    public void setIsCompensate(String isCompensate) {
        this.isCompensate = isCompensate;
    }

    public String getShoppedId() {
        return shoppedId;
    }

    public void setShoppedId(String shoppedId) {
        this.shoppedId = shoppedId;
    }

    public String getCateLogo() {
        return cateLogo;
    }

    public void setCateLogo(String cateLogo) {
        this.cateLogo = cateLogo;
    }
}
