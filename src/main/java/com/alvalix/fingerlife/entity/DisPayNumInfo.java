/*
 * A Serializable holder for seven count values. Each is kept as a String and exposed only through
 * plain getters and setters.
 */
package com.alvalix.fingerlife.entity;

import java.io.Serializable;

public class DisPayNumInfo implements Serializable {


    /**
     * The fixed serialVersionUID keeps earlier serialized instances readable after compatible
     * changes to the fields.
     */
    private static final long serialVersionUID = -8927670485670696340L;
    //套餐
    private String groupnum;

    public String getTakeoutnum() {
        return takeoutnum;
    }

    public void setTakeoutnum(String takeoutnum) {
        this.takeoutnum = takeoutnum;
    }



    //特价
    private String goodsnum;
    //  普通菜
    private String highnum;
    //上学菜
    private String schoolnum;

    /**
     * The counts are Strings, so arithmetic needs parsing first. Integer.parseInt throws
     * NumberFormatException on null or on a value such as "3.0", and a count that was never set is
     * null rather than 0.
     */
    private String takeoutnum;

    //早餐
    private String breakfastNum;
    //云厨房宵夜
    private String midNightNum;

    public String getGroupnum() {
        return groupnum;
    }

    public void setGroupnum(String groupnum) {
        this.groupnum = groupnum;
    }

    public String getGoodsnum() {
        return goodsnum;
    }

    public void setGoodsnum(String goodsnum) {
        this.goodsnum = goodsnum;
    }

    public String getHighnum() {
        return highnum;
    }

    public void setHighnum(String highnum) {
        this.highnum = highnum;
    }

    public String getSchoolnum() {
        return schoolnum;
    }

    public void setSchoolnum(String schoolnum) {
        this.schoolnum = schoolnum;
    }

    public String getBreakfastNum() {
        return breakfastNum;
    }

    public void setBreakfastNum(String breakfastNum) {
        this.breakfastNum = breakfastNum;
    }

    public String getMidNightNum() {
        return midNightNum;
    }

    public void setMidNightNum(String midNightNum) {
        this.midNightNum = midNightNum;
    }
}
