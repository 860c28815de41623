package com.alvalix.fingerlife.entity;

import java.io.Serializable;

/**
 * One entry of an order's status timeline: the step (which icon to show), the status text, the
 * time (or a contact line) and an optional mode; a non-zero mode marks an entry whose second line
 * can be tapped (e.g. the dispatcher's phone).
 */
public class PayStatusFlow implements Serializable {
    private int step;
    private String flow;
    private String date;
    private int mode;

    public PayStatusFlow(int step, String flow, String date, int... mode) {
        this.step = step;
        this.flow = flow;
        this.date = date;
        this.mode = mode != null && mode.length > 0 ? mode[0] : 0;
    }

    public PayStatusFlow(String flow, String date, int... mode) {
        this(0, flow, date, mode);
    }

    public int getStep() {
        return step;
    }

    public String getFlow() {
        return flow;
    }

    public String getDate() {
        return date;
    }

    public int getMode() {
        return mode;
    }
}
