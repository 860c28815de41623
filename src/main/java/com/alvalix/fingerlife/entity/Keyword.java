/*
 * Wraps one name string, exposed read-only through getName.
 */
package com.alvalix.fingerlife.entity;

import java.io.Serializable;

public class Keyword implements Serializable {
    private String name;

    public String getName() {
        return name;
    }
}
