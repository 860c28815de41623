/*
 * Holds one selectable item as a Serializable bean: identity and prices, text and images, the
 * owning cafeteria's id and coordinates, a parent id, title and date, per-item counters, and a
 * list of chosen Coupons. Every method is a plain getter or setter with no checks. Several flags
 * can be written through two setter names, and isSelector and tagId are public fields as well, so
 * they can change without any setter running.
 */
package com.alvalix.fingerlife.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class Food implements Serializable {
    /**
     * setIsSelector, setSelector and direct field access all write this same field, and
     * isSelector() reads it.
     */
    public boolean isSelector;
    /**
     * setIsBusiness and setBusiness both assign this field, and isBusiness() reads it.
     */
    private boolean isBusiness;
    private boolean isBook;//商家是否支持预约
    private int count;
    private String id;
    private String title;
    private double price;
    /**
     * A String while price is a double, so comparing or subtracting the two needs parsing first.
     * MenuInfoBean keeps its own yPrice as a double.
     */
    private String yprice;

    private String isCombo;
    private String summary;
    private String isSpecial;
    private int sales;
    private String imgRoute;
    private double boxPrice;
    private int total;
    private String week;

    private String parentId;
    private String parentTitle;


    /**
     * Public as well as reachable through getTagId and setTagId, so writes can skip the setter.
     */
    public int tagId;
    private int selectCount;

    private String imgRoute2;
    private String parentDate;
    /**
     * An int here but a String in DishesDetailBean.MenuInfoBean, so copying from that bean needs
     * parsing.
     */
    private int isFirstOwn;//1是首次购买，0不是
    /**
     * Defaults to 0 until set, which is neither value named in the field's comment, so a fresh
     * object fails both an == 1 test and an == 2 test.
     */
    private int isHotOwn;//1是爆款，2不是
    private int isActDish;//1是活动菜，0不是


    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getYprice() {
        return yprice;
    }

    public void setYprice(String yprice) {
        this.yprice = yprice;
    }

    /**
     * Stored by reference and null until set. Serializing a Food whose list holds elements
     * requires every Coupons element to be Serializable, or writeObject throws
     * NotSerializableException.
     */
    private ArrayList<Coupons> selectedCoupons;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public boolean isBook() {
        return isBook;
    }

    /**
     * setBook and setIsBook both assign isBook, and isBook() reads it.
     */
    public void setBook(boolean book) {
        isBook = book;
    }

    public double getBoxPrice() {
        return boxPrice;
    }

    public void setBoxPrice(double boxPrice) {
        this.boxPrice = boxPrice;
    }

    public void setIsSelector(boolean selector) {
        isSelector = selector;
    }

    public void setIsBusiness(boolean isBusiness) {
        this.isBusiness = isBusiness;
    }

    public void setIsBook(boolean isBook) {
        this.isBook = isBook;
    }

    public int getCount() {
        return count;
    }

    public boolean isBusiness() {
        return isBusiness;
    }

    public void setBusiness(boolean business) {
        isBusiness = business;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getParentTitle() {
        return parentTitle;
    }

    public void setParentTitle(String parentTitle) {
        this.parentTitle = parentTitle;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getIsSpecial() {
        return isSpecial;
    }

    public void setIsSpecial(String isSpecial) {
        this.isSpecial = isSpecial;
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

    public String getImgRoute() {
        return imgRoute;
    }

    public void setImgRoute(String imgRoute) {
        this.imgRoute = imgRoute;
    }

    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public boolean isSelector() {
        return isSelector;
    }

    public void setSelector(boolean selector) {
        isSelector = selector;
    }

    public int getSelectCount() {
        return selectCount;
    }

    public void setSelectCount(int selectCount) {
        this.selectCount = selectCount;
    }

    public String getIsCombo() {
        return isCombo;
    }

    public void setIsCombo(String isCombo) {
        this.isCombo = isCombo;
    }

    public String getImgRoute2() {
        return imgRoute2;
    }

    public void setImgRoute2(String imgRoute2) {
        this.imgRoute2 = imgRoute2;
    }

    public String getParentDate() {
        return parentDate;
    }

    public void setParentDate(String parentDate) {
        this.parentDate = parentDate;
    }

    /**
     * Both coordinates default to 0.0, so an unset location reads as (0.0, 0.0).
     */
    private double mapX, mapY;

    public String getCafeteriaId() {
        return cafeteriaId;
    }

    public void setCafeteriaId(String cafeteriaId) {
        this.cafeteriaId = cafeteriaId;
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

    private String cafeteriaId;

    public String getCouponsId() {
        return couponsId;
    }

    public void setCouponsId(String couponsId) {
        this.couponsId = couponsId;
    }

    private String couponsId;

    public ArrayList<Coupons> getSelectedCoupons() {
        return selectedCoupons;
    }

    public void setSelectedCoupons(ArrayList<Coupons> selectedCoupons) {
        this.selectedCoupons = selectedCoupons;
    }

    /**
     * A fixed value, so serialized instances still match after compatible edits to the fields.
     * Changing the value makes previously written streams fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 6969979483923361374L;

    public int getIsFirstOwn() {
        return isFirstOwn;
    }

    public void setIsFirstOwn(int isFirstOwn) {
        this.isFirstOwn = isFirstOwn;
    }

    public int getIsHotOwn() {
        return isHotOwn;
    }

    public void setIsHotOwn(int isHotOwn) {
        this.isHotOwn = isHotOwn;
    }

    private int ownNum;//商品属性——该商品用户总的购买次数

    public int getOwnNum() {
        return ownNum;
    }

    public void setOwnNum(int ownNum) {
        this.ownNum = ownNum;
    }

    public int getTodayBuyHotCount() {
        return todayBuyHotCount;
    }

    public void setTodayBuyHotCount(int todayBuyHotCount) {
        this.todayBuyHotCount = todayBuyHotCount;
    }

    /**
     * An int defaulting to 0 when never set. Nothing in this class compares it against count or
     * selectCount.
     */
    private int todayBuyHotCount;//每日爆款用户可购买份数

    public int getIsActDish() {
        return isActDish;
    }

    public void setIsActDish(int isActDish) {
        this.isActDish = isActDish;
    }
}
