package com.alvalix.fingerlife.ui.Identification.Follow;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of follow/getFans: one page of the users who follow a user. Valid when code is "0".
 */
public class FansDate implements Serializable {
    private String code;
    private String msg;
    private FansListBean fansList;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public FansListBean getFansList() {
        return fansList;
    }

    public static class FansListBean implements Serializable {
        private List<ListBean> list;
        private int pages;

        public List<ListBean> getList() {
            return list;
        }

        public int getPages() {
            return pages;
        }

        /**
         * A fan: user id, name, fan count, avatar path (relative to the media host), type ("0":
         * the row can be opened and followed back) and state ("1" following each other, "0" not
         * followed back).
         */
        public static class ListBean implements Serializable {
            private String userId;
            private String followName;
            private String fansCount;
            private String avatar;
            private String type;
            private String state;

            public String getUserId() {
                return userId;
            }

            public String getFollowName() {
                return followName;
            }

            public String getFansCount() {
                return fansCount;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getType() {
                return type;
            }

            public String getState() {
                return state;
            }
        }
    }
}
