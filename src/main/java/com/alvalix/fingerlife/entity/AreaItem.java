/*
 * Read-only id and name pair, used as the entries of CityArea's minList.
 */
package com.alvalix.fingerlife.entity;

import java.io.Serializable;

public class AreaItem implements Serializable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
