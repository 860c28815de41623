/*
 * One day in a schedule: realDate, a display date, a week label, and the list of Times slots for
 * that day. week has only a setter. The list is stored through setTime but read back through
 * getTimes, and the getter returns the stored list itself.
 */
package com.alvalix.fingerlife.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ChefDate implements Serializable {
    private String realDate;
    private String week;
    private String date;
    private ArrayList<Times> times;

    public String getRealDate() {
        return realDate;
    }

    public void setRealDate(String realDate) {
        this.realDate = realDate;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setTime(ArrayList<Times> time) {
        this.times = time;
    }

    public ArrayList<Times> getTimes() {
        return times;
    }
}
