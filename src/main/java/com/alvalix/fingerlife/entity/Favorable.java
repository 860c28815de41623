/*
 * An entry with a logo, a name, an id, a foodId, an int belong code, and a fullPrice and cutPrice
 * pair held as doubles. cutPrice can be set but not read back here. foodId and belong have getters
 * but no setters, so they are filled only through reflection or deserialisation.
 */
package com.alvalix.fingerlife.entity;

import java.io.Serializable;

public class Favorable implements Serializable {
    private String logo;
    private String name;
    private double cutPrice;
    private String id;
    /**
     * Held as a double, like cutPrice, so amounts may carry binary rounding error, such as 0.1
     * plus 0.2 not equalling 0.3 exactly.
     */
    private double fullPrice;
    private String foodId;
    private int belong;

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCutPrice(double cutPrice) {
        this.cutPrice = cutPrice;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public double getFullPrice() {
        return fullPrice;
    }

    public void setFullPrice(double fullPrice) {
        this.fullPrice = fullPrice;
    }

    public String getFoodId() {
        return foodId;
    }

    public int getBelong() {
        return belong;
    }
}
