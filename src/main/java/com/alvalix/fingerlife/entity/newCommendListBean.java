/*
 * Reply model nesting a code string, a NewListBean page with a page count, and a list of ListBean
 * items. Each item carries display data: type, id, title, media ids, image and video URLs, share
 * text and counters. Every field has only a getter, so values are set from outside the class.
 * Unset String fields read as null, and the int fields pages and showType read as 0.
 */
package com.alvalix.fingerlife.entity;

import java.io.Serializable;
import java.util.List;

public class newCommendListBean implements Serializable {
    private String code;
    private NewListBean newList;

    public String getCode() {
        return code;
    }

    public NewListBean getNewList() {
        return newList;
    }

    public static class NewListBean implements Serializable {
        private List<ListBean> list;
        /**
         * An int, so a missing page count reads as 0 rather than null.
         */
        private int pages;

        public List<ListBean> getList() {
            return list;
        }

        public int getPages() {
            return pages;
        }

        public static class ListBean implements Serializable {
            private String itemType;
            private String id;
            private String itemValue;
            private String title;
            /**
             * The only int in ListBean, so when unset it reads as 0, while every other item field
             * reads as null.
             */
            private int showType;
            private String mediaId;
            private String avatar;
            private String videoUrl;
            private String videoImg;
            private String canShare;
            private String shareDescription;
            private String imgUrlShare;
            private String shareTitle;
            private String mediaState;
            /**
             * The counters readAmount and likeCount are kept as strings, so callers must parse
             * them and handle null.
             */
            private String readAmount;
            private String createTime;
            /**
             * The three original-image URLs sit in separate fields (imgUrlOriginal,
             * imgUrlOriginal2, imgUrlOriginal3) rather than a list; any of them may be null.
             */
            private String imgUrlOriginal;
            private String likeCount;
            private String createName;
            private String imgUrlOriginal2;
            private String imgUrlOriginal3;

            public String getItemType() {
                return itemType;
            }

            public String getId() {
                return id;
            }

            public String getItemValue() {
                return itemValue;
            }

            public String getTitle() {
                return title;
            }

            public int getShowType() {
                return showType;
            }

            public String getMediaId() {
                return mediaId;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getVideoUrl() {
                return videoUrl;
            }

            public String getVideoImg() {
                return videoImg;
            }

            public String getCanShare() {
                return canShare;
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

            public String getMediaState() {
                return mediaState;
            }

            public String getReadAmount() {
                return readAmount;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getImgUrlOriginal() {
                return imgUrlOriginal;
            }

            public String getLikeCount() {
                return likeCount;
            }

            public String getCreateName() {
                return createName;
            }

            public String getImgUrlOriginal2() {
                return imgUrlOriginal2;
            }

            public String getImgUrlOriginal3() {
                return imgUrlOriginal3;
            }
        }
    }
}
