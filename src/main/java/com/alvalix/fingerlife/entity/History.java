/*
 * Records one saved place with a name, string coordinates, a city, a city code and a time. The
 * four-argument constructor leaves city and cityCode null until their setters run.
 */
package com.alvalix.fingerlife.entity;

import java.io.Serializable;

public class History implements Serializable {
    private String address;
    private String name;
    /**
     * Coordinates are stored as strings, so numeric use needs parsing.
     */
    private String addr_x;
    private String addr_y;
    private String city;
    private String cityCode;

    private String time;

    /**
     * Leaves all seven fields null; time has no setter, so only the four-argument constructor sets
     * it.
     */
    public History() {
    }

    /** A saved search history row; the "address" column holds the place name shown for it. */
    public History(String name, String addr_x, String addr_y, String time) {
        this.name = name;
        this.address = name;
        this.addr_x = addr_x;
        this.addr_y = addr_y;
        this.time = time;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Overwrites the copy of name made by the constructor without touching name itself.
     */
    public void setAddress(String address) {
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddr_x() {
        return addr_x;
    }

    public void setAddr_x(String addr_x) {
        this.addr_x = addr_x;
    }

    public String getAddr_y() {
        return addr_y;
    }

    public void setAddr_y(String addr_y) {
        this.addr_y = addr_y;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }
}
