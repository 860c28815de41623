/*
 * Holds one order as read-only data: a title and id, a count and a unit price, several amounts
 * (total, user balance, card balance, vouchers), a delivery Address and two text flags for card
 * money and vouchers. No field has a setter, so an instance gets its values only by reflection, as
 * a JSON mapper or Java deserialization does. Under name-based mapping, renaming a field changes
 * which key fills it.
 */
package com.alvalix.fingerlife.entity;

import java.io.Serializable;

public class Order implements Serializable {
    private String title;
    private String id;
    private int num;
    private double price;
    private double money;
    private double userMoney;
    private double cardMoney;
    private double vouchers;
    private Address address;
    private String isCardMoney;
    private String isVouchers;

    public String getTitle() {
        return title;
    }

    public String getId() {
        return id;
    }

    public int getNum() {
        return num;
    }

    public double getPrice() {
        return price;
    }

    public double getMoney() {
        return money;
    }

    public double getUserMoney() {
        return userMoney;
    }

    public double getCardMoney() {
        return cardMoney;
    }

    public double getVouchers() {
        return vouchers;
    }

    public Address getAddress() {
        return address;
    }

    public String getIsCardMoney() {
        return isCardMoney;
    }

    public String getIsVouchers() {
        return isVouchers;
    }
}
