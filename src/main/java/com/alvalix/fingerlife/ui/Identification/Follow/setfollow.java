package com.alvalix.fingerlife.ui.Identification.Follow;

import java.io.Serializable;

/**
 * Reply of follow/follow, which toggles following a user: type "0" means the user now follows,
 * any other type means not following; msg is the server's message.
 */
public class setfollow implements Serializable {
    private String type;
    private String msg;

    public String getType() {
        return type;
    }

    public String getMsg() {
        return msg;
    }
}
