/*
 * City name and code pair. The empty constructor leaves both null, and with no setters, the
 * two-argument constructor is the only way code can fill them.
 */
package com.alvalix.fingerlife.entity;

import java.io.Serializable;

public class CityInfo implements Serializable {
    private String cityName;
    private String code;

    public CityInfo() {
    }

    public CityInfo(String cityName, String code) {
        this.cityName = cityName;
        this.code = code;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCode() {
        return code;
    }
}
