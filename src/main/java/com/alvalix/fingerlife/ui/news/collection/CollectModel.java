/*
 * Read-only record for one collected item, the element type of CollectionListModel's content list.
 * With no setters or constructor, its fields get values only from deserialization, and
 * Serializable lets an item be written as a whole.
 */
package com.alvalix.fingerlife.ui.news.collection;

import java.io.Serializable;

public class CollectModel implements Serializable {
    /**
     * Each String stays null when its key is absent, so callers must null-check before use.
     */
    private String itemType;
    private String id;
    private String show_type;
    private String video_url;
    private String video_img;
    private String title;
    private String canSendPrice;
    /**
     * star and distance are primitives, so an absent value reads as 0.0 and cannot be told apart
     * from a real zero.
     */
    private double star;
    private double distance;
    private String spend;
    private String logo;
    private String desc;
    private String imgUrlOriginal;
    private String pageView;
    private String create_time;
    private String img_url_original2;
    private String img_url_original3;

    public String getItemType() {
        return itemType;
    }

    public String getId() {
        return id;
    }

    public String getShow_type() {
        return show_type;
    }

    public String getVideo_url() {
        return video_url;
    }

    public String getVideo_img() {
        return video_img;
    }

    public String getTitle() {
        return title;
    }

    public String getCanSendPrice() {
        return canSendPrice;
    }

    public double getStar() {
        return star;
    }

    public double getDistance() {
        return distance;
    }

    public String getSpend() {
        return spend;
    }

    public String getLogo() {
        return logo;
    }

    public String getDesc() {
        return desc;
    }

    public String getImgUrlOriginal() {
        return imgUrlOriginal;
    }

    public String getPageView() {
        return pageView;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getImg_url_original2() {
        return img_url_original2;
    }

    public String getImg_url_original3() {
        return img_url_original3;
    }
}
