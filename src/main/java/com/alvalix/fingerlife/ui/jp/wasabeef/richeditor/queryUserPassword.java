/*
 * Serializable holder for one result string, exposed only through getResult.
 */
package com.alvalix.fingerlife.ui.jp.wasabeef.richeditor;

import java.io.Serializable;

public class queryUserPassword implements Serializable {
    private String result;

    public String getResult() {
        return result;
    }
}
