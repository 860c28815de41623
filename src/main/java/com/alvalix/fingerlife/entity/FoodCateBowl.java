/*
 * One bowl option tied to a menu: a bowl id and name, a menu id, a unit price, a total and two
 * counters, selectCount and tempCount. The plain setters store any int, so nothing here keeps the
 * counters non-negative or at most total. id can be set but not read back through this type.
 */
package com.alvalix.fingerlife.entity;

import java.io.Serializable;

public class FoodCateBowl implements Serializable {
    private String id;
    private String bowlId;
    private String bowlName;
    /**
     * Only stored; no method in this class compares the counters against it.
     */
    private int total;
    private String menuId;
    /**
     * A double unit price; this class never multiplies it by a count.
     */
    private double price;
    /**
     * selectCount and tempCount are separate fields, and changing one never updates the other; any
     * link between them has to be made by the code that sets them.
     */
    private int selectCount;
    private int tempCount;

    public void setId(String id) {
        this.id = id;
    }

    public String getBowlId() {
        return bowlId;
    }

    public void setBowlId(String bowlId) {
        this.bowlId = bowlId;
    }

    public String getBowlName() {
        return bowlName;
    }

    public void setBowlName(String bowlName) {
        this.bowlName = bowlName;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getMenuId() {
        return menuId;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getSelectCount() {
        return selectCount;
    }

    public void setSelectCount(int selectCount) {
        this.selectCount = selectCount;
    }

    public int getTempCount() {
        return tempCount;
    }

    public void setTempCount(int tempCount) {
        this.tempCount = tempCount;
    }
}
