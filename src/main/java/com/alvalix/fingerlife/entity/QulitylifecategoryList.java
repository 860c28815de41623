/*
 * Read-only response made of a result string and a list of categories, each a name and an id held
 * in the nested CategoryListBean. The list is null when no value was filled in.
 */
package com.alvalix.fingerlife.entity;

import java.io.Serializable;
import java.util.List;

public class QulitylifecategoryList implements Serializable {
    private String result;
    private List<CategoryListBean> categoryList;

    public String getResult() {
        return result;
    }

    public List<CategoryListBean> getCategoryList() {
        return categoryList;
    }

    public static class CategoryListBean implements Serializable {
        private String name;
        private String id;

        public String getName() {
            return name;
        }

        public String getId() {
            return id;
        }
    }
}
