/*
 * Read-only record with an id, an image address, a title, an int type code paired with a string
 * value, and an int canClose flag; having no setters, it is filled only through reflection or
 * deserialisation.
 */
package com.alvalix.fingerlife.entity;

import java.io.Serializable;

public class Anniversary implements Serializable {
    private String id;
    private String imgUrl;
    private int type;
    private String value;
    private String title;
    private int canClose;

    public String getId() {
        return id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public String getTitle() {
        return title;
    }

    public int getCanClose() {
        return canClose;
    }
}
