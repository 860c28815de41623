/*
 * Carries one points change: its signed amount, the total afterwards, time, description and the
 * user's mobile and name. IntegralDetailListAdapter reads remark, create_time, fraction and
 * sum_fraction; fraction is positive for a gain. It declares no serialVersionUID, so Java derives
 * one from the class's shape.
 */
package com.alvalix.fingerlife.ui.integral;

import java.io.Serializable;

public class IntegralDetail implements Serializable {
    private String create_time;
    private int fraction;
    private int fraction_type;
    private String remark;
    private int sum_fraction;
    private String mobile;
    private String username;

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setFraction(int fraction) {
        this.fraction = fraction;
    }

    public void setFraction_type(int fraction_type) {
        this.fraction_type = fraction_type;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSum_fraction(int sum_fraction) {
        this.sum_fraction = sum_fraction;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getCreate_time() {
        return create_time;
    }

    public int getFraction() {
        return fraction;
    }

    public String getRemark() {
        return remark;
    }

    public int getSum_fraction() {
        return sum_fraction;
    }
}
