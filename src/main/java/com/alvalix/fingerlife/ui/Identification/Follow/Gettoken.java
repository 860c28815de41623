package com.alvalix.fingerlife.ui.Identification.Follow;

import java.io.Serializable;

/**
 * Reply of init/getToken: the upload token for the image store, valid when code is "0".
 */
public class Gettoken implements Serializable {
    private String code;
    private String token;

    public String getCode() {
        return code;
    }

    public String getToken() {
        return token;
    }
}
