/*
 * Wraps a single image string, read only through getImg.
 */
package com.alvalix.fingerlife.entity;

import java.io.Serializable;

public class Image implements Serializable {
    private String img;

    public String getImg() {
        return img;
    }
}
