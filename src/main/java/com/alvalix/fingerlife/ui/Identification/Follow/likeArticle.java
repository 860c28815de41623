package com.alvalix.fingerlife.ui.Identification.Follow;

import java.io.Serializable;

/**
 * Reply of likeArticle/like, which toggles the like on an article. msg is "点赞成功。" after a
 * like and "取消赞成功。" after an unlike.
 */
public class likeArticle implements Serializable {
    private String msg;

    public String getMsg() {
        return msg;
    }
}
