/*
 * One city with an id and a name, its list of Country entries and a separate countryName list of
 * plain strings. The two lists are set independently, so nothing here keeps them the same length
 * or in the same order.
 */
package com.alvalix.fingerlife.entity;

import java.io.Serializable;
import java.util.List;

public class City implements Serializable {
    private String id;
    private String name;
    private List<Country> country;
    private List<String> countryName;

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

    public List<Country> getCountry() {
        return country;
    }

    public void setCountry(List<Country> country) {
        this.country = country;
    }

    public List<String> getCountryName() {
        return countryName;
    }

    public void setCountryName(List<String> countryName) {
        this.countryName = countryName;
    }
}
