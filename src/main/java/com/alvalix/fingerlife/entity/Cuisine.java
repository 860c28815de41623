/*
 * A Serializable holder for a cuisine's id, logo, name and summary, all Strings, each with a plain
 * getter and setter.
 */
package com.alvalix.fingerlife.entity;

import java.io.Serializable;

public class Cuisine implements Serializable {

    /**
     * The fixed serialVersionUID keeps serialized instances readable across compatible changes;
     * changing it makes earlier serialized data fail with InvalidClassException.
     */
    private static final long serialVersionUID = 8355635831942513680L;

    /**
     * 菜系id
     */
    private String cuisineId;

    /**
     * 菜系对应的图标
     */
    private String cuisineLogo;

    /**
     * 菜系名称
     */
    private String cuisineName;
    /**
     * summary, like the other fields, stays null until its setter is called.
     */
    private String summary;

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getCuisineId() {
        return cuisineId;
    }

    public void setCuisineId(String cuisineId) {
        this.cuisineId = cuisineId;
    }

    public String getCuisineLogo() {
        return cuisineLogo;
    }

    public void setCuisineLogo(String cuisineLogo) {
        this.cuisineLogo = cuisineLogo;
    }

    public String getCuisineName() {
        return cuisineName;
    }

    public void setCuisineName(String cuisineName) {
        this.cuisineName = cuisineName;
    }
}
