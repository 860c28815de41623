/*
 * Describes one menu entry: a picture route, title, price and count, plus text attributes (menu
 * count, remark, menu id, date, week, bowl and combo flags, bowl number, rule). Every value is a
 * String, including price, count and the flags. Callers must therefore parse numbers and compare
 * flag text themselves. Each setter stores its argument unchanged, and an unset field stays null.
 */
package com.alvalix.fingerlife.entity;

import java.io.Serializable;

public class PicList implements Serializable {
    private String imgRoute;
    private String menuCount;
    private String title;
    private String price;
    private String count;
    private String remark;
    private String menuId;
    private String date;
    private String isBowl;
    private String week;
    private String isCombo;
    private String bowlNo;
    private String rule;

    public String getImgRoute() {
        return imgRoute;
    }

    public void setImgRoute(String imgRoute) {
        this.imgRoute = imgRoute;
    }

    public void setMenuCount(String menuCount) {
        this.menuCount = menuCount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Price is text; a missing value is null, and an empty or non-numeric string fails any parse,
     * so check it before converting.
     */
    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCount() {
        return count;
    }

    /**
     * Count is a quantity stored as text, so changing it means parse, add and format back: for
     * example, "2" plus one becomes "3".
     */
    public void setCount(String count) {
        this.count = count;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setIsBowl(String isBowl) {
        this.isBowl = isBowl;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public void setIsCombo(String isCombo) {
        this.isCombo = isCombo;
    }

    public void setBowlNo(String bowlNo) {
        this.bowlNo = bowlNo;
    }

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }
}
