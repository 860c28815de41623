/*
 * Reply model holding a result string and a list of coupon categories, each with a name and a
 * categoryType string. Only getters exist, so the fields are filled from outside, for example by
 * reflection.
 */
package com.alvalix.fingerlife.entity;

import java.io.Serializable;
import java.util.List;

public class couponbean implements Serializable {
    private String result;
    private List<CouponCategoryListBean> couponCategoryList;

    public String getResult() {
        return result;
    }

    public List<CouponCategoryListBean> getCouponCategoryList() {
        return couponCategoryList;
    }

    public static class CouponCategoryListBean implements Serializable {
        private String name;
        private String categoryType;

        public String getName() {
            return name;
        }

        public String getCategoryType() {
            return categoryType;
        }
    }
}
