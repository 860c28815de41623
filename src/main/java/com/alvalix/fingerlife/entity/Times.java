/*
 * A time entry held as three strings: a flag, a time and a realTime. Each stays null until set,
 * and the class does no parsing or formatting of any of them.
 */
package com.alvalix.fingerlife.entity;

import java.io.Serializable;

public class Times implements Serializable {
    private String flag;
    private String realTime;
    private String time;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setRealTime(String realTime) {
        this.realTime = realTime;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
