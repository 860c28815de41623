package com.alvalix.fingerlife.ui.Identification.Follow;

import java.io.Serializable;

/**
 * Reply of init/initCount: a user's header counters (articles, following, fans, likes), avatar
 * path (relative to the site root), nickname and identification state.
 */
public class initCount implements Serializable {
    private String recommendCount;
    private String followCount;
    private String fansCount;
    private String likeCount;
    private String avatar;
    private String nikeName;
    private StateMapBean stateMap;

    public String getRecommendCount() {
        return recommendCount;
    }

    public String getFollowCount() {
        return followCount;
    }

    public String getFansCount() {
        return fansCount;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNikeName() {
        return nikeName;
    }

    public StateMapBean getStateMap() {
        return stateMap;
    }

    /**
     * The identification state: type "0" under review, "1" verified, anything else not verified.
     */
    public static class StateMapBean implements Serializable {
        private String type;

        public String getType() {
            return type;
        }
    }
}
