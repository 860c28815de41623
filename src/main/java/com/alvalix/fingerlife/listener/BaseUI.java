/*
 * Contract for UI classes: addActivity plus the initView, setListener and setOthers setup steps.
 */
package com.alvalix.fingerlife.listener;

/**
 * BaseUI 约束所有子类必须实现的方法
 * 
 */
public interface BaseUI {

	public void addActivity();

	/**
	 * 初始化各控件
	 */
	public void initView();

	/**
	 * 设置控件相关监听事件
	 */
	public void setListener();

	/**
	 * 设置控件其他相关属性
	 */
	public void setOthers();

}
