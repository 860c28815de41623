/*
 * Carries the details of one item as a single serializable object. Text, prices and dates are
 * strings, map coordinates are doubles and grade is a float, alongside lists of related
 * GroupBuyItem entries and Image objects. Apart from collect, every field is only read: nothing in
 * the class assigns them, so an instance made with new keeps nulls and zeros unless its fields are
 * filled reflectively.
 */
package com.alvalix.fingerlife.entity;

import java.io.Serializable;
import java.util.List;

public class GroupBuyDetail implements Serializable {
    private String collect;
    private String phone;
    private String title;
    /**
     * Coordinates default to 0.0, so a missing position cannot be told apart from a real zero.
     */
    private double mapx;
    private double mapy;
    private String summary;
    private String shareUrl;
    /**
     * Prices are strings, so compare them only after parsing: as text "9.5" sorts after "10".
     */
    private String teamPrice;
    private String marketPrice;
    private String address;
    private String phones;
    private String atwill;
    private String expired;
    private String buyNeedToKnow;
    private String type;
    /**
     * Elements are untyped Object, so readers must check and cast each one.
     */
    private List<Object> product;
    private String detail;
    private float grade;
    private String commentNum;
    private List<GroupBuyItem> other;
    private List<Image> img;

    public String getCollect() {
        return collect;
    }

    public void setCollect(String collect) {
        this.collect = collect;
    }

    public String getPhone() {
        return phone;
    }

    public String getTitle() {
        return title;
    }

    public double getMapx() {
        return mapx;
    }

    public double getMapy() {
        return mapy;
    }

    public String getSummary() {
        return summary;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getTeamPrice() {
        return teamPrice;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public String getAddress() {
        return address;
    }

    public String getPhones() {
        return phones;
    }

    public String getAtwill() {
        return atwill;
    }

    public String getExpired() {
        return expired;
    }

    public String getBuyNeedToKnow() {
        return buyNeedToKnow;
    }

    public String getType() {
        return type;
    }

    public List<Object> getProduct() {
        return product;
    }

    public String getDetail() {
        return detail;
    }

    public float getGrade() {
        return grade;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public List<GroupBuyItem> getOther() {
        return other;
    }

    public List<Image> getImg() {
        return img;
    }
}
