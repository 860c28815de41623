/*
 * Read-only record of one order line: strings, an int count, double amounts, an Address object and
 * the strings isCardMoney and isVouchers. The class never assigns its fields, so an instance keeps
 * nulls and zeros until they are filled from outside its methods.
 */
package com.alvalix.fingerlife.entity;

import java.io.Serializable;

public class MyOderItem implements Serializable {
    private String type;
    private String title;
    private String id;
    private int num;
    /**
     * Amounts are binary doubles, so sums may not be exact decimals: 0.1 + 0.2 gives
     * 0.30000000000000004.
     */
    private double price;
    private double money;
    private double userMoney;
    private double cardMoney;
    private double vouchers;
    private String isCardMoney;
    private String isVouchers;
    /**
     * For java.io serialization of this item to succeed, the referenced Address object must itself
     * be serializable.
     */
    private Address address;
    private String image;
    private String state;
    private String isComment;
    private String lottery_number;

    public String getType() {
        return type;
    }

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

    public String getIsCardMoney() {
        return isCardMoney;
    }

    public String getIsVouchers() {
        return isVouchers;
    }

    public Address getAddress() {
        return address;
    }

    public String getImage() {
        return image;
    }

    public String getState() {
        return state;
    }

    public String getIsComment() {
        return isComment;
    }

    public String getLottery_number() {
        return lottery_number;
    }
}
