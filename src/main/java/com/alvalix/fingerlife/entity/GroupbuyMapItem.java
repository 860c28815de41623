/*
 * Read-only record for placing one item on a map, with title, name, team price, id and image as
 * strings. The double coordinates mapx and mapy default to 0.0 when never filled, and the class
 * has no setters to change any field.
 */
package com.alvalix.fingerlife.entity;

import java.io.Serializable;

public class GroupbuyMapItem implements Serializable {
    private String title;
    private String name;
    private String teamPrice;
    private String id;
    private double mapy;
    private double mapx;
    private String image;

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getTeamPrice() {
        return teamPrice;
    }

    public String getId() {
        return id;
    }

    public double getMapy() {
        return mapy;
    }

    public double getMapx() {
        return mapx;
    }

    public String getImage() {
        return image;
    }
}
