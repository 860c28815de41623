/*
 * Serializable record of one exchange order: the item's name, id and image, points and money
 * amounts, count, order number and id, time and status code. Each setter stores its value as given
 * and each getter returns it unchanged; no value is checked, so orderStatus may hold any int,
 * including codes outside the list in the class comment.
 */
package com.alvalix.fingerlife.ui.integral;

import java.io.Serializable;

/**
 * 兑换记录中的一条订单（commodityList 中的一项）。
 * orderStatus：0-待支付 1-已支付 2-配送中 3-已兑换 4-取消 5-退款中 6-已退款
 */
public class ExchangedCommodity implements Serializable {

	/**
	 * A fixed serialVersionUID keeps Java serialization accepting instances written before
	 * compatible field changes.
	 */
	private static final long serialVersionUID = -2385046630987145170L;
	/**
	 * score and totalScore are whole points, while price and totalPrice are doubles.
	 */
	private int score;
	private int totalScore;
	private double price;
	private int count;
	private String orderNum;
	private String commId;
	private String commName;
	private int orderStatus;
	private String imgRouteApp;
	private String orderId;
	private double totalPrice;
	private String orderTime;

	public int getScore() {
		return score;
	}
	public void setScore(int score) {
		this.score = score;
	}
	public int getTotalScore() {
		return totalScore;
	}
	public void setTotalScore(int totalScore) {
		this.totalScore = totalScore;
	}
	public double getPrice() {
		return price;
	}
	public void setPrice(double price) {
		this.price = price;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}
	public void setCommId(String commId) {
		this.commId = commId;
	}
	public String getCommName() {
		return commName;
	}
	public void setCommName(String commName) {
		this.commName = commName;
	}
	public int getOrderStatus() {
		return orderStatus;
	}
	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}
	public String getImgRouteApp() {
		return imgRouteApp;
	}
	public void setImgRouteApp(String imgRouteApp) {
		this.imgRouteApp = imgRouteApp;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public void setTotalPrice(double totalPrice) {
		this.totalPrice = totalPrice;
	}
	public String getOrderTime() {
		return orderTime;
	}
	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}
}
