/*
 * Read-only shop entry of title, address and phone. It is filled only by reflection, since it has
 * no setters.
 */
package com.alvalix.fingerlife.entity;

import java.io.Serializable;

public class OtherShopItem implements Serializable {
    private String title;
    private String address;
    private String phone;

    public String getTitle() {
        return title;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }
}
