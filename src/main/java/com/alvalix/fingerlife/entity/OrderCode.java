/*
 * Read-only record of a url, a code, a title and a state. With no setters, fields are filled only
 * by reflection, so their names must match the incoming keys.
 */
package com.alvalix.fingerlife.entity;

import java.io.Serializable;

public class OrderCode implements Serializable {
    private String url;
    private String code;
    private String title;
    private String state;

    public String getUrl() {
        return url;
    }

    public String getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public String getState() {
        return state;
    }
}
