/*
 * Wraps one recommendation reply: a result string and a RecomBean with its title, author, time,
 * content, share texts and image, and collect flag. Neither class has setters or a constructor
 * taking values, so their fields are filled only through reflection or deserialisation.
 */
package com.alvalix.fingerlife.entity;

import java.io.Serializable;

public class CommendDetail implements Serializable {
    private String result;
    private RecomBean recom;

    public String getResult() {
        return result;
    }

    public RecomBean getRecom() {
        return recom;
    }

    /**
     * Static nested class, so it can be created and serialised without an outer CommendDetail
     * instance. canShare and isCollect are kept as text flags, not booleans.
     */
    public static class RecomBean implements Serializable {
        private String title;
        private String createTime;
        private String createName;
        private String cafeteriaId;
        private String itemType;
        private String canShare;
        private String menuId;
        private String shareDescription;
        private String imgUrlShare;
        private String shareTitle;
        private String isCollect;
        private String content;

        public String getTitle() {
            return title;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getCreateName() {
            return createName;
        }

        public String getCafeteriaId() {
            return cafeteriaId;
        }

        public String getItemType() {
            return itemType;
        }

        public String getCanShare() {
            return canShare;
        }

        public String getMenuId() {
            return menuId;
        }

        public String getShareDescription() {
            return shareDescription;
        }

        public String getImgUrlShare() {
            return imgUrlShare;
        }

        public String getShareTitle() {
            return shareTitle;
        }

        public String getIsCollect() {
            return isCollect;
        }

        public String getContent() {
            return content;
        }
    }
}
