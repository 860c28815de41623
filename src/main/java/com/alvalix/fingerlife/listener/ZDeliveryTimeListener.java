/*
 * Delivery time callbacks: booking gets a start time, a time list and nested lists, and high-grade
 * gets a send time and a shift list.
 */
package com.alvalix.fingerlife.listener;

import java.util.ArrayList;

public interface ZDeliveryTimeListener {

	/**
	 * @Description:配送时间
	 */

	// 预约时间的回调
	public void onDelivertyTime(String starttime, ArrayList<String> timeList,
			ArrayList<ArrayList<String>> shict);

	// 高档的回调
	public void onHighDelivertyTime(String sendtime, ArrayList<String> shift);
}
