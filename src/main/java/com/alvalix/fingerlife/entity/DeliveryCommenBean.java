/*
 * One entry with an id, a sort order, a name, a value, a type and an alias. sort, name and type
 * have setters only, so id, value and alias are the only fields that can be read back through this
 * type.
 */
package com.alvalix.fingerlife.entity;

import java.io.Serializable;

public class DeliveryCommenBean implements Serializable {
    private String id;
    /**
     * Stored as an int, unlike the string fields, so it defaults to 0 when it is never set.
     */
    private int sort;
    private String name;
    private String value;
    private String type;
    private String alias;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }
}
