/*
 * One menu entry with a title, a double price, a summary, an id and an int ischeck flag.
 * menuSummary can be set but not read back through this type.
 */
package com.alvalix.fingerlife.entity;

import java.io.Serializable;

public class ChefMenu implements Serializable {
    /**
     * An int rather than a boolean, so it holds whatever number callers store; nothing here limits
     * it to 0 or 1.
     */
    private int ischeck;
    private String menuTitle;
    private double price;
    private String menuSummary;
    private String menuId;

    public int getIscheck() {
        return ischeck;
    }

    public void setIscheck(int ischeck) {
        this.ischeck = ischeck;
    }

    public String getMenuTitle() {
        return menuTitle;
    }

    public void setMenuTitle(String menuTitle) {
        this.menuTitle = menuTitle;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setMenuSummary(String menuSummary) {
        this.menuSummary = menuSummary;
    }

    public String getMenuId() {
        return menuId;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }
}
