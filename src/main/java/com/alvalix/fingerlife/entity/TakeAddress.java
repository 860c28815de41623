/*
 * A delivery address holding coordinates, the address and street text, area, city and province
 * values with their take*Id counterparts, a contact name and mobile, an int belong, a default flag
 * and a zipcode. UserInfo.DefaultAddressDeserializer fills it in one of two ways. If the JSON has
 * takeAreaId or latitude, Gson reads these field names directly. Otherwise it maps server keys by
 * hand: areaId to area, cityId to city, areaIds to takeAreaId, mapx to longitude, mapy to
 * latitude. Renaming a field breaks the first path. The hand path leaves missing text as "" and
 * missing coordinates as NaN, not 0.
 */
package com.alvalix.fingerlife.entity;

import java.io.Serializable;

public class TakeAddress implements Serializable {
    /**
     * Set to Double.NaN by the hand parser when "mapy" is missing or not a number. Test it with
     * Double.isNaN before use, because NaN == NaN is false.
     */
    private double latitude;
    private double longitude;
    private String address;
    private String area;
    private String city;
    private String id;
    private String mobile;
    private String province;
    private String userName;
    private int belong;
    private String takeAreaId;
    private String takeCityId;
    /**
     * takeProviceId keeps this spelling, and on the field-name path Gson matches only the key
     * "takeProviceId" to it.
     */
    private String takeProviceId;
    private String street;
    private String isDefault;
    private String zipcode;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getBelong() {
        return belong;
    }

    public void setBelong(int belong) {
        this.belong = belong;
    }

    public String getTakeAreaId() {
        return takeAreaId;
    }

    public void setTakeAreaId(String takeAreaId) {
        this.takeAreaId = takeAreaId;
    }

    public String getTakeCityId() {
        return takeCityId;
    }

    public void setTakeCityId(String takeCityId) {
        this.takeCityId = takeCityId;
    }

    public String getTakeProviceId() {
        return takeProviceId;
    }

    public void setTakeProviceId(String takeProviceId) {
        this.takeProviceId = takeProviceId;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    /**
     * Returns the flag as text, not as a boolean. The hand parser copies "isDefault" verbatim, and
     * an absent key gives "".
     */
    public String isDefault() {
        return isDefault;
    }

    public void setDefault(String isDefault) {
        this.isDefault = isDefault;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }
}
