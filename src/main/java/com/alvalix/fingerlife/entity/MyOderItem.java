package com.alvalix.fingerlife.entity;

import java.io.Serializable;

public class MyOderItem implements Serializable {
    private String type;
    private String title;
    private String id;
    private String num;
    private String price;
    private String money;
    private String userMoney;
    private String cardMoney;
    private String vouchers;
    private String isCardMoney;
    private String isVouchers;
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
