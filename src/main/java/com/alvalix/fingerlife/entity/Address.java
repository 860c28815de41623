package com.alvalix.fingerlife.entity;

import java.io.Serializable;

/**
 * A shopping-mall delivery address (filled by Jackson from the mall address list and the order
 * pages): receiver name, phone, address text and zipcode.
 */
public class Address implements Serializable {
    private String id;
    private String name;
    private String phone;
    private String address;
    private String zipcode;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }
}
