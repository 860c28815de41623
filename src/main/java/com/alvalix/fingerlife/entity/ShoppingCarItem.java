/*
 * Holds one cart entry as mutable, serializable data: shop id, title and map position, box, pack
 * and dispatch amounts, a total, the cart lines, two selected-coupon lists, a shop-coupon list and
 * a pay-ability code. Every method only reads or writes its own field, except getCouponsId, which
 * turns a null id into an empty string. No amount is computed here; allMoney holds whatever value
 * was last set.
 */
package com.alvalix.fingerlife.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 购物车Item
 *
 */
public class ShoppingCarItem implements Serializable {

    /**
     * A fixed value keeps serialized forms readable after compatible field changes. Changing it
     * makes older serialized instances fail to load with InvalidClassException.
     */
    private static final long serialVersionUID = 5324188259281046476L;
    private String id;
    private String title;
    private double boxMoney;
    private double cafeBoxMoney;
    /**
     * An int here but a String in ShopDeatilBean and its CafeteriaInfoBean, so copying between
     * them needs a conversion.
     */
    private int boxType;
    private double packMoney;
    private double dispatchMoney;
    private double allMoney;
    /**
     * Serializing this object also writes every element of these ArrayLists. ZShoppingCart,
     * Coupons and ShopCoupons elements therefore must be Serializable, or writing throws
     * NotSerializableException.
     */
    private ArrayList<ZShoppingCart> carts;
    private ArrayList<Coupons> selectedCoupons;
    private ArrayList<Coupons> selectedshopCoupons;
    private String cafeteriaId;

    public ArrayList<Coupons> getSelectedCoupons() {
        return selectedCoupons;
    }

    public void setSelectedCoupons(ArrayList<Coupons> selectedCoupons) {
        this.selectedCoupons = selectedCoupons;
    }

    public ArrayList<Coupons> getSelectedshopCoupons() {
        return selectedshopCoupons;
    }

    public void setSelectedshopCoupons(ArrayList<Coupons> selectedshopCoupons) {
        this.selectedshopCoupons = selectedshopCoupons;
    }

    public double getCafeBoxMoney() {
        return cafeBoxMoney;
    }

    public void setCafeBoxMoney(double cafeBoxMoney) {
        this.cafeBoxMoney = cafeBoxMoney;
    }

    public int getBoxType() {
        return boxType;
    }

    public void setBoxType(int boxType) {
        this.boxType = boxType;
    }

    private String isOpen;
    private String isBook;

    public String getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(String isOpen) {
        this.isOpen = isOpen;
    }

    public String getIsBook() {
        return isBook;
    }

    public void setIsBook(String isBook) {
        this.isBook = isBook;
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

    public ArrayList<ZShoppingCart> getCarts() {
        return carts;
    }

    public void setCarts(ArrayList<ZShoppingCart> carts) {
        this.carts = carts;
    }

    public double getBoxMoney() {
        return boxMoney;
    }

    public void setBoxMoney(double boxMoney) {
        this.boxMoney = boxMoney;
    }

    public double getPackMoney() {
        return packMoney;
    }

    public void setPackMoney(double packMoney) {
        this.packMoney = packMoney;
    }

    public double getAllMoney() {
        return allMoney;
    }

    public void setAllMoney(double allMoney) {
        this.allMoney = allMoney;
    }

    public double getDispatchMoney() {
        return dispatchMoney;
    }

    public void setDispatchMoney(double dispatchMoney) {
        this.dispatchMoney = dispatchMoney;
    }

    public String getCafeteriaId() {
        return cafeteriaId;
    }

    public void setCafeteriaId(String cafeteriaId) {
        this.cafeteriaId = cafeteriaId;
    }

    private double sPrice;

    /**
     * With a lowercase s after get, the JavaBeans property name is sPrice, while ShopDeatilBean's
     * getSPrice gives SPrice, so a name-based copy between the two needs this field mapped
     * explicitly.
     */
    public double getsPrice() {
        return sPrice;
    }

    public void setsPrice(double sPrice) {
        this.sPrice = sPrice;
    }

    private String couponsId;

    /**
     * An id that was never set and one set to null both read as an empty string, so callers can
     * call equals or isEmpty on the result without a null check.
     */
    public String getCouponsId() {
        return couponsId == null ? "" : couponsId;
    }

    public void setCouponsId(String couponsId) {
        this.couponsId = couponsId;
    }

    private double mapX;
    private double mapY;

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

    public int getPayAbility() {
        return payAbility;
    }

    public void setPayAbility(int payAbility) {
        this.payAbility = payAbility;
    }

    /**
     * Starts at 3 rather than 0. The initializer runs at construction, so a new item reports 3
     * until setPayAbility is called.
     */
    private int payAbility = 3;

    public ArrayList<ShopCoupons> getShopCouponsList() {
        return shopCouponsList;
    }

    public void setShopCouponsList(ArrayList<ShopCoupons> shopCouponsList) {
        this.shopCouponsList = shopCouponsList;
    }

    private ArrayList<ShopCoupons> shopCouponsList;

    public String getBelong() {
        return belong;
    }

    public void setBelong(String belong) {
        this.belong = belong;
    }

    private String belong;//商圈id
}
