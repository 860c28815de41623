package com.alvalix.fingerlife.ui.Identification.Follow;

import java.io.Serializable;

/**
 * Reply of MediaUser/getState, the user's identification state: type "0" not verified (under
 * review), "1" verified, "2" verification failed (msg says why), "3" nothing submitted.
 */
public class GetState implements Serializable {
    private String code;
    private String type;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getType() {
        return type;
    }

    public String getMsg() {
        return msg;
    }
}
