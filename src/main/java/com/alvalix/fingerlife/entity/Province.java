/*
 * A province with an id, a name, a list of City objects and a separate list of city names as
 * strings. Both lists are stored and returned as given, with no copy, so a caller that changes
 * either list changes the province too. Nothing here keeps the two lists in step.
 */
package com.alvalix.fingerlife.entity;

import java.io.Serializable;
import java.util.List;

public class Province implements Serializable {
    private String id;
    private String name;
    private List<City> city;
    private List<String> cityName;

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

    public List<City> getCity() {
        return city;
    }

    public void setCity(List<City> city) {
        this.city = city;
    }

    public List<String> getCityName() {
        return cityName;
    }

    public void setCityName(List<String> cityName) {
        this.cityName = cityName;
    }
}
