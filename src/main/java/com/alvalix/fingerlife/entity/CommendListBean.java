/*
 * Wraps a list reply: a result string and a list of ListBean rows. Each row carries an id, a
 * title, item type and value, a show_type code, optional video address and cover, a read count, a
 * creation time and up to three original image addresses. Only isCollect can be changed after the
 * object is filled; every other field is read-only.
 */
package com.alvalix.fingerlife.entity;

import java.io.Serializable;
import java.util.List;

public class CommendListBean implements Serializable {
    private String result;
    private List<ListBean> list;

    public String getResult() {
        return result;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * Static nested class, so rows are built without an outer CommendListBean; its snake_case
     * field names are kept as they stand, which matters to any mapper that matches fields by name.
     */
    public static class ListBean implements Serializable {
        private String isCollect;
        private String item_type;
        private String id;
        private String item_value;
        private String title;
        /**
         * An int code, unlike the text fields around it, so a missing value reads as 0.
         */
        private int show_type;
        private String video_url;
        private String video_img;
        private String read_amount;
        private String create_time;
        /**
         * Three separate fields rather than a list, so a row carries at most three images, and any
         * of them may be null.
         */
        private String img_url_original;
        private String img_url_original2;
        private String img_url_original3;

        public String getIsCollect() {
            return isCollect;
        }

        /**
         * The only setter in the row, so the collect flag can be flipped in place.
         */
        public void setIsCollect(String isCollect) {
            this.isCollect = isCollect;
        }

        public String getItem_type() {
            return item_type;
        }

        public String getId() {
            return id;
        }

        public String getItem_value() {
            return item_value;
        }

        public String getTitle() {
            return title;
        }

        public int getShow_type() {
            return show_type;
        }

        public String getVideo_url() {
            return video_url;
        }

        public String getVideo_img() {
            return video_img;
        }

        public String getRead_amount() {
            return read_amount;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getImg_url_original() {
            return img_url_original;
        }

        public String getImg_url_original2() {
            return img_url_original2;
        }

        public String getImg_url_original3() {
            return img_url_original3;
        }
    }
}
