package com.alvalix.fingerlife.ui.Identification.Follow;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of follow/getFollow: one page of the users that a user follows. Valid when code is "0".
 */
public class FollowDate implements Serializable {
    private String code;
    private String msg;
    private FollowListBean followList;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public FollowListBean getFollowList() {
        return followList;
    }

    public static class FollowListBean implements Serializable {
        private List<ListBean> list;
        private int pages;

        public List<ListBean> getList() {
            return list;
        }

        public int getPages() {
            return pages;
        }

        /**
         * A followed user: id, name, fan count and avatar path (relative to the media host).
         */
        public static class ListBean implements Serializable {
            private String followUserId;
            private String followName;
            private String fansCount;
            private String avatar;

            public String getFollowUserId() {
                return followUserId;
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
        }
    }
}
