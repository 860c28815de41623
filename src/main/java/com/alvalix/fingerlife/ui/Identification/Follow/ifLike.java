/*
 * Carries a like status and a follow status, each as a type string and a message string. Being
 * Serializable, it can be put into an Intent extra or a Bundle. The getters and setters do no
 * checks, and every field stays null until it is set.
 */
package com.alvalix.fingerlife.ui.Identification.Follow;

import java.io.Serializable;

public class ifLike implements Serializable{
    private String likeType;
    private String likeMsg;
    private String followType;
    private String followMsg;

    public String getFollowMsg() {
        return followMsg;
    }

    public void setFollowMsg(String followMsg) {
        this.followMsg = followMsg;
    }

    public String getFollowType() {
        return followType;
    }

    public void setFollowType(String followType) {
        this.followType = followType;
    }

    public String getLikeMsg() {
        return likeMsg;
    }

    public void setLikeMsg(String likeMsg) {
        this.likeMsg = likeMsg;
    }

    public String getLikeType() {
        return likeType;
    }

    public void setLikeType(String likeType) {
        this.likeType = likeType;
    }
}
