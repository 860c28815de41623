/*
 * A plain mutable holder for six text values. Each value is read and written through its own
 * getter and setter with no checks, so every value stays null until its setter is called.
 */
package com.alvalix.fingerlife.entity;

public class About {
    private String phone;
    private String qq;
    private String agreement;
    /**
     * androidCode is held as a String, so any comparison of codes is a text comparison unless a
     * caller parses it first.
     */
    private String androidCode;
    private String customer;
    private String problem;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getAndroidCode() {
        return androidCode;
    }

    public void setAndroidCode(String androidCode) {
        this.androidCode = androidCode;
    }

    public String getProblem() {
        return problem;
    }

    public void setProblem(String problem) {
        this.problem = problem;
    }

    public String getCustomer() {
        return customer;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
    }

    public String getAgreement() {
        return agreement;
    }

    public void setAgreement(String agreement) {
        this.agreement = agreement;
    }
}
