/*
 * Read-only coupon that pairs an id with the money it is worth, as a double.
 */
package com.alvalix.fingerlife.entity;

import java.io.Serializable;

public class PayCoupon implements Serializable {
    private double money;
    private String id;

    public double getMoney() {
        return money;
    }

    public String getId() {
        return id;
    }
}
