/*
 * Holds one shop's listing data as plain fields, each with a getter and setter and no logic of its
 * own. Values such as distance, fees, box price and state are kept as Strings, counts, flags and
 * grade as ints, and coordinates as doubles, so callers do any parsing or comparing. logoList,
 * showFavorableNum and openFavList work together to decide which of a shop's offers are shown.
 * HomeSearchResultBean extends this class and overrides the belongName accessors with its own
 * field.
 */
package com.alvalix.fingerlife.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class FoodFrameBean implements Serializable {

	private String id; // 店铺索引
	private String title; // 名字
	/**
	 * Kept as text, unlike mapx and mapy below; this class does no conversion.
	 */
	private String distance;
	private String businessHours; // 营业时间
	private String deliveryName;
	private int grade; // 打分
	private String state;
	private String isOpenArrival;
	/**
	 * onlinePay, isBook, isHot and isOpen are int flags with no range enforced here, so any int
	 * that is set comes back unchanged.
	 */
	private int onlinePay;
	private String videoURL;
	private int isBook;
	private String box_price; // 餐盒费

	private String deliveryLogo;
	private String summary;
	private int sellcount;
	/**
	 * Its accessors are getsPrice and setsPrice, with a lower-case s, while NearbyShopBean's
	 * cafeteria entries use getSPrice for a field of the same name.
	 */
	private double sPrice;
	private String distributionFee;
	private String cityId;
	private String logo;
	private String overDistance;
	private String overDistanceTip;
	/**
	 * Null until setLogoList is called; the setter stores the caller's own list, so later changes
	 * to that list show through the getter.
	 */
	private ArrayList<Favorable> logoList;// 优惠
	/**
	 * Nothing here limits this count to the size of logoList, so code that reads it must clamp it
	 * before indexing.
	 */
	private int showFavorableNum; // 显示几条优惠信息
	private int isHot;
	private int spend;
	private double mapx;// 经度
	private double mapy;// 纬度
	/**
	 * A primitive boolean, so it is false until set, unlike HighGradeTakeout, where the matching
	 * flag starts true.
	 */
	private boolean openFavList; // 是否要显示优惠信息
	private String isNew;
	private int isOpen; // 商家是否开店
	private int belong;
	private int assortId;
	/**
	 * In a HomeSearchResultBean, getBelongName and setBelongName never touch this field, because
	 * that subclass overrides them to use its own field.
	 */
	private String belongName;
	private int isPlayVideo;

	public String getBelongName() {
		return belongName;
	}

	public void setBelongName(String belongName) {
		this.belongName = belongName;
	}

	public String getIsNew() {
		return isNew;
	}

	public void setIsNew(String isNew) {
		this.isNew = isNew;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getIsOpenArrival() {
		return isOpenArrival;
	}

	public void setIsOpenArrival(String isOpenArrival) {
		this.isOpenArrival = isOpenArrival;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getDeliveryLogo() {
		return deliveryLogo;
	}

	public void setDeliveryLogo(String deliveryLogo) {
		this.deliveryLogo = deliveryLogo;
	}

	public double getsPrice() {
		return sPrice;
	}

	public void setsPrice(double sPrice) {
		this.sPrice = sPrice;
	}

	public String getDistributionFee() {
		return distributionFee;
	}

	public void setDistributionFee(String distributionFee) {
		this.distributionFee = distributionFee;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public ArrayList<Favorable> getLogoList() {
		return logoList;
	}

	public void setLogoList(ArrayList<Favorable> logoList) {
		this.logoList = logoList;
	}

	public int getSellcount() {
		return sellcount;
	}

	public void setSellcount(int sellcount) {
		this.sellcount = sellcount;
	}

	public String getDeliveryName() {
		return deliveryName;
	}

	public void setDeliveryName(String deliveryName) {
		this.deliveryName = deliveryName;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getBusinessHours() {
		return businessHours;
	}

	public void setBusinessHours(String businessHours) {
		this.businessHours = businessHours;
	}

	public int getGrade() {
		return grade;
	}

	public void setGrade(int grade) {
		this.grade = grade;
	}

	public String getOverDistance() {
		return overDistance;
	}

	public void setOverDistance(String overDistance) {
		this.overDistance = overDistance;
	}

	public int getOnlinePay() {
		return onlinePay;
	}

	public void setOnlinePay(int onlinePay) {
		this.onlinePay = onlinePay;
	}

	public String getVideoURL() {
		return videoURL;
	}

	public void setVideoURL(String videoURL) {
		this.videoURL = videoURL;
	}

	public int getIsBook() {
		return isBook;
	}

	public void setIsBook(int isBook) {
		this.isBook = isBook;
	}

	public String getBox_price() {
		return box_price;
	}

	public void setBox_price(String box_price) {
		this.box_price = box_price;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public int getShowFavorableNum() {
		return showFavorableNum;
	}

	public void setShowFavorableNum(int showFavorableNum) {
		this.showFavorableNum = showFavorableNum;
	}

	public int getIsHot() {
		return isHot;
	}

	public void setIsHot(int isHot) {
		this.isHot = isHot;
	}

	public int getSpend() {
		return spend;
	}

	public void setSpend(int spend) {
		this.spend = spend;
	}

	public int getIsOpen() {
		return isOpen;
	}

	public void setIsOpen(int isOpen) {
		this.isOpen = isOpen;
	}

	public int getBelong() {
		return belong;
	}

	/**
	 * The parameter is named isMhigh, but its value is stored unchanged in belong.
	 */
	public void setBelong(int isMhigh) {
		this.belong = isMhigh;
	}

	public int getAssortId() {
		return assortId;
	}

	public void setAssortId(int assortId) {
		this.assortId = assortId;
	}

	public String getOverDistanceTip() {
		return overDistanceTip;
	}

	public void setOverDistanceTip(String overDistanceTip) {
		this.overDistanceTip = overDistanceTip;
	}

	public double getMapx() {
		return mapx;
	}

	public void setMapx(double mapx) {
		this.mapx = mapx;
	}

	public double getMapy() {
		return mapy;
	}

	public void setMapy(double mapy) {
		this.mapy = mapy;
	}

	public boolean isOpenFavList() {
		return openFavList;
	}

	public void setOpenFavList(boolean openFavList) {
		this.openFavList = openFavList;
	}

	public int getIsPlayVideo() {
		return isPlayVideo;
	}

	public void setIsPlayVideo(int isPlayVideo) {
		this.isPlayVideo = isPlayVideo;
	}

}
