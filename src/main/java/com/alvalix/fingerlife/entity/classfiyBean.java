/*
 * Reply model holding a result string and a list of DateBean entries, each a name and an id.
 * Fields have getters only, so their values are set from outside this class's own methods.
 */
package com.alvalix.fingerlife.entity;

import java.io.Serializable;
import java.util.List;

public class classfiyBean implements Serializable {
    private String result;
    private List<DateBean> date;

    public String getResult() {
        return result;
    }

    public List<DateBean> getDate() {
        return date;
    }

    public static class DateBean implements Serializable {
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
