/*
 * Wraps a list of ShoppingCarItem; the setter stores the caller's list object itself and the
 * getter returns that same object, which may be null.
 */
package com.alvalix.fingerlife.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ZShoppingCartListBean implements Serializable {
    private ArrayList<ShoppingCarItem> items;

    public ArrayList<ShoppingCarItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<ShoppingCarItem> items) {
        this.items = items;
    }
}
