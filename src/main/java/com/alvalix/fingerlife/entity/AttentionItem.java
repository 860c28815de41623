/*
 * Read-only entry with a type, an infoId, an image and a title, all as text; lacking setters, its
 * fields are set only through reflection or deserialisation.
 */
package com.alvalix.fingerlife.entity;

import java.io.Serializable;

public class AttentionItem implements Serializable {
    private String type;
    private String infoId;
    private String image;
    private String title;

    public String getType() {
        return type;
    }

    public String getInfoId() {
        return infoId;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }
}
