/*
 * Plain serializable record of a points-shop item together with its category fields.
 * IntegralRightListAdapter reads imgRoute2, title, summary, integral and yIntegral to draw a row
 * and hands the whole bean to the exchange listener. No setter checks its input, so each value is
 * stored exactly as given.
 */
package com.alvalix.fingerlife.ui.integral;

import java.io.Serializable;

/**
 * 积分商城的商品：commodityList 中的一项，并带上所属分类（pid、passortName、psort）。
 * 实物（isEntity 为 1）经 Intent 的 "goods" 传到订单详情页。
 */
public class IntegralGoodsBean implements Serializable {

	private static final long serialVersionUID = 4417300162351187218L;
	// 所属分类
	private String pid;
	private String passortName;
	private int psort;
	// 商品
	private String id;
	private String summary;
	private int total;
	private String title;
	private double yPrice;
	private double price;
	private int sort;
	private String details;
	private String categoryId;
	private String imgRoute2;
	private int yIntegral;
	/**
	 * Points needed now; the adapter shows yIntegral struck through only when it is greater, so
	 * 500 over 300 shows both and 300 with 300 shows only 300.
	 */
	private int integral;
	private int isEntity;

	public String getPid() {
		return pid;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
	public void setPassortName(String passortName) {
		this.passortName = passortName;
	}
	public void setPsort(int psort) {
		this.psort = psort;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setyPrice(double yPrice) {
		this.yPrice = yPrice;
	}
	public double getPrice() {
		return price;
	}
	public void setPrice(double price) {
		this.price = price;
	}
	public void setSort(int sort) {
		this.sort = sort;
	}
	public void setDetails(String details) {
		this.details = details;
	}
	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}
	public String getImgRoute2() {
		return imgRoute2;
	}
	public void setImgRoute2(String imgRoute2) {
		this.imgRoute2 = imgRoute2;
	}
	/**
	 * The getter name keeps the field's lowercase y after "get", matching setyIntegral.
	 */
	public int getyIntegral() {
		return yIntegral;
	}
	public void setyIntegral(int yIntegral) {
		this.yIntegral = yIntegral;
	}
	public int getIntegral() {
		return integral;
	}
	public void setIntegral(int integral) {
		this.integral = integral;
	}
	public int getIsEntity() {
		return isEntity;
	}
	public void setIsEntity(int isEntity) {
		this.isEntity = isEntity;
	}
}
