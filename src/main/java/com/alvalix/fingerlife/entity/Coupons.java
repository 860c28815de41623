/*
 * A Parcelable coupon record that Android flattens into a Parcel and rebuilds through CREATOR.
 * writeToParcel writes the fields in a fixed order, and createFromParcel reads them back in the
 * same order through the setters. The two lists must therefore change together: adding, removing
 * or moving a field on only one side shifts every later read and yields wrong values or a failed
 * read. Some accessors do not match their field names: getName/setName and getSalename/setSalename
 * both work on salename, and isOverlay and isSelected return ints.
 */
package com.alvalix.fingerlife.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 优惠券对象类
 *
 */
public class Coupons implements Parcelable {

    private String couponsId;
    private String salename;
    private int type;
    private int mincharge;
    private double facevalue;
    private int isact;
    private String beginTime;
    private String endTime;
    private int isOverlay;
    private String logo;

    /**
     * The status and outDate accessors come before their field declarations, which Java allows
     * because field order in a class body does not limit method access.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getOutDate() {
        return outDate;
    }

    public void setOutDate(int outDate) {
        this.outDate = outDate;
    }

    private int status;
    private int outDate;
    private String couponsNo;
    private String couponsName;
    private int isSelected;

    private String belong;
    private String cafeteriaId;
    private String isBook;
    private String isOpen;

    /**
     * Reads and writes the same salename field as getSalename/setSalename, so calling either pair
     * changes what the other returns.
     */
    public String getName() {
        return salename;
    }

    public void setName(String salename) {
        this.salename = salename;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    /**
     * Despite the is- prefix, this returns an int flag, so callers compare it with a number rather
     * than using it as a boolean.
     */
    public int isOverlay() {
        return isOverlay;
    }

    public void setOverlay(int overlay) {
        isOverlay = overlay;
    }

    public int isSelected() {
        return isSelected;
    }

    public void setSelected(int selected) {
        isSelected = selected;
    }

    public String getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(String isOpen) {
        this.isOpen = isOpen;
    }

    public String getIsBook() {
        return isBook;
    }

    public void setIsBook(String isBook) {
        this.isBook = isBook;
    }

    public String getCafeteriaId() {
        return cafeteriaId;
    }

    public void setCafeteriaId(String cafeteriaId) {
        this.cafeteriaId = cafeteriaId;
    }

    public String getBelong() {
        return belong;
    }

    public void setBelong(String belong) {
        this.belong = belong;
    }

    public String getCouponsNo() {
        return couponsNo;
    }

    public void setCouponsNo(String couponsNo) {
        this.couponsNo = couponsNo;
    }

    public String getCouponsName() {
        return couponsName;
    }

    public void setCouponsName(String couponsName) {
        this.couponsName = couponsName;
    }

    public String getCouponsId() {
        return couponsId;
    }


    public void setCouponsId(String couponsId) {
        this.couponsId = couponsId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getMincharge() {
        return mincharge;
    }

    public void setMincharge(int mincharge) {
        this.mincharge = mincharge;
    }

    public double getFacevalue() {
        return facevalue;
    }

    public void setFacevalue(double facevalue) {
        this.facevalue = facevalue;
    }

    public int getIsact() {
        return isact;
    }

    public void setIsact(int isact) {
        this.isact = isact;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }


    @Override
    public int describeContents() {
        // Returns 0 because only strings, ints and doubles are written into the parcel, and no
        // file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is couponsId, type, mincharge, facevalue, isact, beginTime, endTime, status,
        // outDate, couponsNo, couponsName, belong, cafeteriaId, isBook, isOpen, isSelected,
        // isOverlay, logo, salename. Each typed write must match a read of the same type at the
        // same position in createFromParcel.
        dest.writeString(couponsId);
        dest.writeInt(type);
        dest.writeInt(mincharge);
        dest.writeDouble(facevalue);
        dest.writeInt(isact);
        dest.writeString(beginTime);
        dest.writeString(endTime);
        dest.writeInt(status);
        dest.writeInt(outDate);
        dest.writeString(couponsNo);
        dest.writeString(couponsName);
        dest.writeString(belong);
        dest.writeString(cafeteriaId);
        dest.writeString(isBook);
        dest.writeString(isOpen);
        dest.writeInt(isSelected);
        dest.writeInt(isOverlay);
        dest.writeString(logo);
        dest.writeString(salename);
    }

    /**
     * Android finds this public static field by the name CREATOR when it unparcels, so renaming it
     * breaks reconstruction. It is declared with the raw Creator type rather than
     * Creator<Coupons>.
     */
    public static final Creator CREATOR = new Creator() {

        @Override
        public Coupons[] newArray(int size) {
            return new Coupons[size];
        }

        @Override
        public Coupons createFromParcel(Parcel in) {
            // Starts from an empty instance and fills it through the setters, so any logic later
            // added to a setter also runs during unparceling.
            Coupons p = new Coupons();
            p.setCouponsId(in.readString());
            p.setType(in.readInt());
            p.setMincharge(in.readInt());
            p.setFacevalue(in.readDouble());
            p.setIsact(in.readInt());
            p.setBeginTime(in.readString());
            p.setEndTime(in.readString());
            p.setStatus(in.readInt());
            p.setOutDate(in.readInt());
            p.setCouponsNo(in.readString());
            p.setCouponsName(in.readString());
            p.setBelong(in.readString());
            p.setCafeteriaId(in.readString());
            p.setIsBook(in.readString());
            p.setIsOpen(in.readString());
            p.setSelected(in.readInt());
            p.setOverlay(in.readInt());
            p.setLogo(in.readString());
            // salename is written last and read last; here it is restored through setName, which
            // stores into the same field as setSalename.
            p.setName(in.readString());
            return p;
        }
    };

    public String getSalename() {
        return salename;
    }

    public void setSalename(String salename) {
        this.salename = salename;
    }
}
