package com.alvalix.fingerlife.ui.Identification.Follow;

import java.io.Serializable;

/**
 * Reply of MediaUser/CertificationAudit, the submission of the real-name verification: code 0
 * means it was accepted, and msg is the message shown to the user.
 */
public class CertificationAudit implements Serializable {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
