/*
 * A time slot holding a data string, a time string and an int flag, each with a plain getter and
 * setter; nothing here checks or links the three values.
 */
package com.alvalix.fingerlife.entity;

import java.io.Serializable;

public class ChefTimes implements Serializable {
    private String data;
    private String time;
    private int flag;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
