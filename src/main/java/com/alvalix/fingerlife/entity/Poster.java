/*
 * Describes one poster: an image, a belong text, a category id and name, a wap url, a cafeteria id
 * and a link, all held as Strings. id and link can be set but have no getter, so code reading a
 * poster works from the image, belong, category, wap url and cafeteria id. An unset field is null,
 * not empty, so a check for a missing url has to test for null as well as for "".
 */
package com.alvalix.fingerlife.entity;

import java.io.Serializable;

public class Poster implements Serializable {
    private String id;
    private String image;
    private String belong;
    private String assortId;
    private String assortName;
    private String wapUrl;
    private String cafeteriaId;
    private String link;

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getBelong() {
        return belong;
    }

    public void setBelong(String belong) {
        this.belong = belong;
    }

    public String getAssortId() {
        return assortId;
    }

    public void setAssortId(String assortId) {
        this.assortId = assortId;
    }

    public String getAssortName() {
        return assortName;
    }

    public void setAssortName(String assortName) {
        this.assortName = assortName;
    }

    public String getWapUrl() {
        return wapUrl;
    }

    public void setWapUrl(String wapUrl) {
        this.wapUrl = wapUrl;
    }

    public String getCafeteriaId() {
        return cafeteriaId;
    }

    public void setCafeteriaId(String cafeteriaId) {
        this.cafeteriaId = cafeteriaId;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
