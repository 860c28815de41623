/*
 * One top-level category with an id, a name and its minList of CategoryChild subcategories. The
 * list stays null until it is set, and the getter hands back the stored list itself, not a copy.
 */
package com.alvalix.fingerlife.entity;

import java.io.Serializable;
import java.util.List;

public class Category implements Serializable {
    private String id;
    private String name;
    private List<CategoryChild> minList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<CategoryChild> getMinList() {
        return minList;
    }

    public void setMinList(List<CategoryChild> minList) {
        this.minList = minList;
    }
}
