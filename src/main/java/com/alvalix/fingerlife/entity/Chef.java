/*
 * A Serializable holder for one chef entry's values. They are read and written only through plain
 * getters and setters, with no validation and no derived values.
 */
package com.alvalix.fingerlife.entity;

import java.io.Serializable;

public class Chef implements Serializable {

    /**
     * The fixed serialVersionUID lets Java serialization keep reading stored or passed instances
     * after compatible field changes. Changing the number makes earlier serialized data fail with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 8340157969918197237L;

    private int sales;
    private String cuisines;
    private String cateLogo;
    /**
     * isPreBook and isopen are ints rather than booleans, so any int can be stored, not only 0 or
     * 1.
     */
    private int isPreBook;
    private String cheflogo;// 图标
    private String chefname;// 名字
    /**
     * distance is text, so sorting it as a string puts "10" before "9"; parse it to a number first
     * if numeric order is needed.
     */
    private String distance;// 距离
    private String chefid;// ID
    private int isopen;// 是否营业
    /**
     * grade is also a String, so comparing grades as numbers needs parsing first, and a null grade
     * has to be handled by the caller.
     */
    private String grade;
    private String companyid;//原店铺id

    public String getCompanyid() {
        return companyid;
    }

    public void setCompanyid(String companyid) {
        this.companyid = companyid;
    }




    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getCateLogo() {
        return cateLogo;
    }

    public void setCateLogo(String cateLogo) {
        this.cateLogo = cateLogo;
    }

    public int getIsPreBook() {
        return isPreBook;
    }

    public void setIsPreBook(int isPreBook) {
        this.isPreBook = isPreBook;
    }

    public String getCuisines() {
        return cuisines;
    }

    public void setCuisines(String cuisines) {
        this.cuisines = cuisines;
    }

    public String getChefid() {
        return chefid;
    }

    public void setChefid(String chefid) {
        this.chefid = chefid;
    }

    public int getIsopen() {
        return isopen;
    }

    public void setIsopen(int isopen) {
        this.isopen = isopen;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public int getSales() {
        return sales;
    }

    public void setSales(int sales) {
        this.sales = sales;
    }

    public String getCheflogo() {
        return cheflogo;
    }

    public void setCheflogo(String cheflogo) {
        this.cheflogo = cheflogo;
    }

    public String getChefname() {
        return chefname;
    }

    public void setChefname(String chefname) {
        this.chefname = chefname;
    }

}
