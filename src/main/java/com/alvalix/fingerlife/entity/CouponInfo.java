/*
 * Only holds the inner PayItem record: an int type code, a double amount and an int payment-way
 * code.
 */
package com.alvalix.fingerlife.entity;

import java.io.Serializable;

public class CouponInfo implements Serializable {

    public class PayItem implements Serializable {
        public int type;
        public double amount;
        public int payWay;
    }
}
