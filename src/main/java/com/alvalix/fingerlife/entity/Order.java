package com.alvalix.fingerlife.entity;

import java.io.Serializable;

public class Order implements Serializable {
    private String title;
    private String id;
    private String num;
    private String price;
    private String money;
    private String userMoney;
    private String cardMoney;
    private String vouchers;
    private Address address;
    private String isCardMoney;
    private String isVouchers;

    public String getTitle() {
        return title;
    }

    public String getId() {
        return id;
    }

    public String getNum() {
        return num;
    }

    public String getPrice() {
        return price;
    }

    public String getMoney() {
        return money;
    }

    public String getUserMoney() {
        return userMoney;
    }

    public String getCardMoney() {
        return cardMoney;
    }

    public String getVouchers() {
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
