/*
 * Carries a single coupon id and lets Android pass it between components in a Parcel, writing and
 * reading that one string in matching order.
 */
package com.alvalix.fingerlife.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ShopCoupons implements Parcelable {

    private String couponsId;

    /**
     * Reads nothing from the Parcel; createFromParcel reads the id right after calling it.
     */
    protected ShopCoupons(Parcel in) {

    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public ShopCoupons createFromParcel(Parcel source) {
            ShopCoupons p = new ShopCoupons(source);
            p.setCouponsId(source.readString());
            return p;
        }

        @Override
        public ShopCoupons[] newArray(int size) {
            return new ShopCoupons[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with createFromParcel, which reads back exactly one string.
        dest.writeString(couponsId);
    }

    public String getCouponsId() {
        return couponsId;
    }

    public void setCouponsId(String couponsId) {
        this.couponsId = couponsId;
    }



}
