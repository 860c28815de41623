/*
 * A mutable holder for one subtract record's text, int and double values, each exposed through a
 * plain getter and setter pair. No method here derives, checks or links one value to another, so
 * whoever fills the object decides whether the prices, times and types agree.
 */
package com.alvalix.fingerlife.entity;

public class ArrivalSubtract {

    private String subtractName;
    private String subtractTime;
    /**
     * subtractType is an int and type is a String, and they are separate fields: setting one never
     * changes the other.
     */
    private int subtractType;
    private String type;
    private String weeks;
    private String actNum;
    private String endTime;
    /**
     * id and actNum are held as text, so no numeric range or format is enforced on them here.
     */
    private String id;
    private String instruction;
    private String logo;
    /**
     * startTime and endTime are independent strings, and nothing checks that the start comes
     * before the end.
     */
    private String startTime;
    private String usableRange;
    /**
     * The amounts are doubles, so adding them can carry binary rounding error (0.1 + 0.2 gives
     * 0.30000000000000004), and they should be rounded or formatted before display.
     */
    private double cutPrice;
    private double discount;
    private double faverPrice;
    private double fullPrice;

    private String firstEmploy;
    private String secondEmploy;
    /**
     * noFavorPrice is stored on its own, next to faverPrice and fullPrice; none of the three is
     * computed from the others in this class.
     */
    private double noFavorPrice;

    public String getSubtractTime() {
        return subtractTime;
    }

    public void setSubtractTime(String subtractTime) {
        this.subtractTime = subtractTime;
    }

    public double getNoFavorPrice() {
        return noFavorPrice;
    }

    public void setNoFavorPrice(double noFavorPrice) {
        this.noFavorPrice = noFavorPrice;
    }

    public double getDiscount() {
        return discount;
    }

    public double getFaverPrice() {
        return faverPrice;
    }

    public void setFaverPrice(double faverPrice) {
        this.faverPrice = faverPrice;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getActNum() {
        return actNum;
    }

    public void setActNum(String actNum) {
        this.actNum = actNum;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public double getCutPrice() {
        return cutPrice;
    }

    public void setCutPrice(double cutPrice) {
        this.cutPrice = cutPrice;
    }

    public String getWeeks() {
        return weeks;
    }

    public void setWeeks(String weeks) {
        this.weeks = weeks;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsableRange() {
        return usableRange;
    }

    public void setUsableRange(String usableRange) {
        this.usableRange = usableRange;
    }

    public int getSubtractType() {
        return subtractType;
    }

    public void setSubtractType(int subtractType) {
        this.subtractType = subtractType;
    }

    public String getSecondEmploy() {
        return secondEmploy;
    }

    public void setSecondEmploy(String secondEmploy) {
        this.secondEmploy = secondEmploy;
    }

    public String getFirstEmploy() {
        return firstEmploy;
    }

    public void setFirstEmploy(String firstEmploy) {
        this.firstEmploy = firstEmploy;
    }

    public String getInstruction() {
        return instruction;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public String getSubtractName() {
        return subtractName;
    }

    public void setSubtractName(String subtractName) {
        this.subtractName = subtractName;
    }

    public double getFullPrice() {
        return fullPrice;
    }

    public void setFullPrice(double fullPrice) {
        this.fullPrice = fullPrice;
    }
}
