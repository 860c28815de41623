/*
 * Payment details read in from outside: a mobile, a team price held as a number, a title, an
 * Address, and the atwill and expired texts. Only mobile has a setter, so it is the one field the
 * app can change after the object is filled.
 */
package com.alvalix.fingerlife.entity;

import java.io.Serializable;

public class Pay1 implements Serializable {
    private String mobile;
    private double teamPrice;
    private String title;
    private Address address;
    private String atwill;
    private String expired;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public double getTeamPrice() {
        return teamPrice;
    }

    public String getTitle() {
        return title;
    }

    public Address getAddress() {
        return address;
    }

    public String getAtwill() {
        return atwill;
    }

    public String getExpired() {
        return expired;
    }
}
