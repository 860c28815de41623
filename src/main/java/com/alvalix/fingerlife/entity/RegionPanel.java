/*
 * Describes a panel placed on a screen region: an image, a position and size as doubles, and the
 * target of a tap (type, value, sub-category id, belong, remark). Position and size are stored
 * exactly as given, with no unit or scaling applied here, so whoever lays the panel out decides
 * what they are relative to. generateSkipParams reads the tap fields at call time, so a field set
 * later changes the next result.
 */
package com.alvalix.fingerlife.entity;

import java.io.Serializable;

public class RegionPanel implements Serializable {
    private String id;
    private String imgUrl;
    private double loc_x;
    private double loc_y;
    private double size_height;
    private double size_width;
    /**
     * type and belong are ints that default to 0 when unset, and that 0 is passed on unchanged by
     * generateSkipParams.
     */
    private int type;
    private String value;
    private String sonCategoryId;
    private int belong;
    private String remark;

    public void setId(String id) {
        this.id = id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public double getLoc_x() {
        return loc_x;
    }

    public void setLoc_x(double loc_x) {
        this.loc_x = loc_x;
    }

    public double getLoc_y() {
        return loc_y;
    }

    public void setLoc_y(double loc_y) {
        this.loc_y = loc_y;
    }

    public double getSize_height() {
        return size_height;
    }

    public void setSize_height(double size_height) {
        this.size_height = size_height;
    }

    public double getSize_width() {
        return size_width;
    }

    public void setSize_width(double size_width) {
        this.size_width = size_width;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getSonCategoryId() {
        return sonCategoryId;
    }

    public void setSonCategoryId(String sonCategoryId) {
        this.sonCategoryId = sonCategoryId;
    }

    public int getBelong() {
        return belong;
    }

    public void setBelong(int belong) {
        this.belong = belong;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /** Where a tap on this panel goes; the panel's remark doubles as the category name. */
    public ModelForSkipWithParams generateSkipParams() {
        // Builds a fresh object on each call from seven arguments in a fixed order: type, value,
        // remark, sonCategoryId, belong, id, then remark again. With remark "Snacks", both the
        // third and the seventh arguments are "Snacks". Since id has no getter, this call is how
        // the id leaves the panel.
        return new ModelForSkipWithParams(type, value, remark, sonCategoryId, belong, id, remark);
    }
}
