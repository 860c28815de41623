/*
 * Read-only summary of one product with id, image, title, summary, team price and market price,
 * all strings. Its fields match GroupBuyItem one for one, yet the two are unrelated types and
 * neither can be passed where the other is expected.
 */
package com.alvalix.fingerlife.entity;

import java.io.Serializable;

public class MallProduct implements Serializable {
    private String id;
    private String image;
    private String title;
    private String summary;
    private String teamPrice;
    private String marketPrice;

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getTeamPrice() {
        return teamPrice;
    }

    public String getMarketPrice() {
        return marketPrice;
    }
}
