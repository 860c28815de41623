/*
 * Holds one category tile: display text, colours and images, ids, and the jump data (type, value,
 * remark and sonCategoryId) that only generateSkipParams reads. Most fields have plain getters and
 * setters. big, sonCategoryId, type, value and remark have setters only; of these, all but big
 * leave the object only through the ModelForSkipWithParams built from them. duty is a double with
 * no rule attached in this class, and big is stored but never read here.
 */
package com.alvalix.fingerlife.entity;

import java.io.Serializable;

public class BeanMain implements Serializable {
    private String title;
    private String description;
    private String imgBg;
    private String icon;
    private String parentId;
    private String childId;
    private String titleColor;
    private String descriptionColor;
    private double duty;
    private String id;
    private boolean big;
    private String sonCategoryId;
    private int type;
    private String value;
    private String remark;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImgBg() {
        return imgBg;
    }

    public void setImgBg(String imgBg) {
        this.imgBg = imgBg;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getChildId() {
        return childId;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public String getDescriptionColor() {
        return descriptionColor;
    }

    public void setDescriptionColor(String descriptionColor) {
        this.descriptionColor = descriptionColor;
    }

    public double getDuty() {
        return duty;
    }

    public void setDuty(double duty) {
        this.duty = duty;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setBig(boolean big) {
        this.big = big;
    }

    public void setSonCategoryId(String sonCategoryId) {
        this.sonCategoryId = sonCategoryId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Where a tap on this category goes: its type/value/remark, the module it belongs to (parentId
     * holds the numeric belong code) and the category id and name.
     */
    public ModelForSkipWithParams generateSkipParams() {
        // The constructor takes positional values, so the order type, value, remark,
        // sonCategoryId, belong, id, title must match its parameters; swapping two String
        // arguments would still compile.
        return new ModelForSkipWithParams(type, value, remark, sonCategoryId, parseBelong(parentId), id, title);
    }

    /**
     * Turns the belong code into an int and trims surrounding spaces first, so " 3 " gives 3.
     * Null, or text that is not a whole number such as "3a" or "abc", gives 0 instead of throwing.
     */
    private static int parseBelong(String belong) {
        try {
            return belong == null ? 0 : Integer.parseInt(belong.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
