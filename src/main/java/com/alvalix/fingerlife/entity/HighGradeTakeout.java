/*
 * Holds one high-grade takeout shop's display data, with no logic beyond getters and setters.
 * Several flags have two setters that write the same field (setIsDobusiness and setDobusiness,
 * setIsOpenFavList and setOpenFavList, setIsHot and setHot), and getIsBook and isBook both read
 * isBook, so either name works. The offer display starts enabled with two entries shown, and every
 * other field starts at its Java default.
 */
package com.alvalix.fingerlife.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 高级外卖店铺信息
 * 
 */
public class HighGradeTakeout implements Serializable {

	private static final long serialVersionUID = -7889399731380934364L;

	private String cateLogo;
	private String id;
	private String icon;
	private String title;
	/**
	 * A float here, whereas FoodFrameBean keeps grade as an int.
	 */
	private float grade;
	private String qsMoney;
	/**
	 * A double, and this class sets no unit for it.
	 */
	private double useTime;
	private boolean isBook;
	private String distributionType;
	private String deliveryLogo;
	private boolean isDobusiness;
	/**
	 * Starts true, so offers show unless a setter turns them off.
	 */
	private boolean isOpenFavList = true;
	/**
	 * Null until setmFavorableLists is called, and the setter keeps the caller's own list.
	 */
	private List<Favorable> mFavorableLists;
	/**
	 * Defaults to 2, and nothing here limits it to the size of mFavorableLists.
	 */
	private int openFavNumbers = 2;
	private String isOpenArrival;
	private String showDistance;
	/**
	 * An int here, whereas FoodFrameBean stores overDistance as a String.
	 */
	private int overDistance;
	private String overDistanceTip;
	private boolean isHot;
	/**
	 * Named isPlayVedio in this class, with getIsPlayVedio and setIsPlayVedio, while FoodFrameBean
	 * uses isPlayVideo.
	 */
	private int isPlayVedio; //是否可以播放video
	private String videoURL;
	
	public String getIsOpenArrival() {
		return isOpenArrival;
	}

	public void setIsOpenArrival(String isOpenArrival) {
		this.isOpenArrival = isOpenArrival;
	}

	public String getDeliveryLogo() {
		return deliveryLogo;
	}
	public void setDeliveryLogo(String deliveryLogo) {
		this.deliveryLogo = deliveryLogo;
	}

	public boolean getIsBook() {
		return isBook;
	}

	public void setIsBook(boolean isBook) {
		this.isBook = isBook;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public float getGrade() {
		return grade;
	}

	public void setGrade(float grade) {
		this.grade = grade;
	}

	public String getQsMoney() {
		return qsMoney;
	}

	public void setQsMoney(String qsMoney) {
		this.qsMoney = qsMoney;
	}

	public double getUseTime() {
		return useTime;
	}

	public void setUseTime(double useTime) {
		this.useTime = useTime;
	}



	public String getDistributionType() {
		return distributionType;
	}

	public void setDistributionType(String distributionType) {
		this.distributionType = distributionType;
	}

	/**
	 * Writes the same field as setDobusiness, so the two are interchangeable.
	 */
	public void setIsDobusiness(boolean isDobusiness) {
		this.isDobusiness = isDobusiness;
	}

	/**
	 * Writes the same field as setOpenFavList.
	 */
	public void setIsOpenFavList(boolean isOpenFavList) {
		this.isOpenFavList = isOpenFavList;
	}

	/**
	 * Writes the same field as setHot.
	 */
	public void setIsHot(boolean isHot) {
		this.isHot = isHot;
	}

	/**
	 * Returns the same field as getIsBook.
	 */
	public boolean isBook() {
		return isBook;
	}

	public String getCateLogo() {
		return cateLogo;
	}

	public void setCateLogo(String cateLogo) {
		this.cateLogo = cateLogo;
	}

	public List<Favorable> getmFavorableLists() {
		return mFavorableLists;
	}

	public void setmFavorableLists(List<Favorable> mFavorableLists) {
		this.mFavorableLists = mFavorableLists;
	}

	public boolean isOpenFavList() {
		return isOpenFavList;
	}

	public void setOpenFavList(boolean isOpenFavList) {
		this.isOpenFavList = isOpenFavList;
	}

	public boolean isHot() {
		return isHot;
	}

	public void setHot(boolean isHot) {
		this.isHot = isHot;
	}

	public boolean isDobusiness() {
		return isDobusiness;
	}

	public void setDobusiness(boolean isDobusiness) {
		this.isDobusiness = isDobusiness;
	}

	public int getOpenFavNumbers() {
		return openFavNumbers;
	}

	public void setOpenFavNumbers(int openFavNumbers) {
		this.openFavNumbers = openFavNumbers;

	}

	public String getShowDistance() {
		return showDistance;
	}

	public void setShowDistance(String showDistance) {
		this.showDistance = showDistance;
	}

	public int getOverDistance() {
		return overDistance;
	}

	public void setOverDistance(int overDistance) {
		this.overDistance = overDistance;
	}

	public String getOverDistanceTip() {
		return overDistanceTip;
	}

	public void setOverDistanceTip(String overDistanceTip) {
		this.overDistanceTip = overDistanceTip;
	}

	public int getIsPlayVedio() {
		return isPlayVedio;
	}

	public void setIsPlayVedio(int isPlayVedio) {
		this.isPlayVedio = isPlayVedio;
	}

	public String getVideoURL() {
		return videoURL;
	}

	public void setVideoURL(String videoURL) {
		this.videoURL = videoURL;
	}
}
