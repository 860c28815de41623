package com.alvalix.fingerlife.ui.Identification.Follow;

import java.io.Serializable;

/**
 * Reply of recommend/deleteNews: the article is deleted when code is "0" and success is "true".
 */
public class delete implements Serializable {
    private String code;
    private String success;

    public String getCode() {
        return code;
    }

    public String getSuccess() {
        return success;
    }
}
