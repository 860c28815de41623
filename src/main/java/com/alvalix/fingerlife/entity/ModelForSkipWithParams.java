/*
 * Bundles seven values, set once by its constructor and read back through getters; the class has
 * no setters.
 */
package com.alvalix.fingerlife.entity;

import java.io.Serializable;

public class ModelForSkipWithParams implements Serializable {
    private int type;
    private String value;
    private String remark;
    private String sonCategoryId;
    private int belong;
    private String categoryId;
    private String categoryName;

    /**
     * Package-private, so only classes in this package can create one. Five of the seven
     * parameters are strings, so swapping two of them, such as value and remark, still compiles
     * and stores each value in the other's field.
     */
    ModelForSkipWithParams(int type, String value, String remark, String sonCategoryId, int belong,
            String categoryId, String categoryName) {
        this.type = type;
        this.value = value;
        this.remark = remark;
        this.sonCategoryId = sonCategoryId;
        this.belong = belong;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
    }

    public int getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public String getRemark() {
        return remark;
    }

    public String getSonCategoryId() {
        return sonCategoryId;
    }

    public int getBelong() {
        return belong;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }
}
