/*
 * Describes one chosen option of a menu item, pairing an option id and name with a SKU id and
 * name, plus a price marker; all five are Strings and are null until set.
 */
package com.alvalix.fingerlife.entity;

import java.io.Serializable;

public class MenuSku implements Serializable{

	private String optionId;
	private String optionName;
	private String skuId;
	private String skuName;
	/**
	 * Kept as a String rather than a boolean, and this class never reads it.
	 */
	private String isPriceItem; //是否影响价格
	public String getOptionId() {
		return optionId;
	}
	public void setOptionId(String optionId) {
		this.optionId = optionId;
	}
	public String getSkuId() {
		return skuId;
	}
	public void setSkuId(String skuId) {
		this.skuId = skuId;
	}
	public String getOptionName() {
		return optionName;
	}
	public void setOptionName(String optionName) {
		this.optionName = optionName;
	}
	public String getSkuName() {
		return skuName;
	}
	public void setSkuName(String skuName) {
		this.skuName = skuName;
	}
	public String getIsPriceItem() {
		return isPriceItem;
	}
	public void setIsPriceItem(String isPriceItem) {
		this.isPriceItem = isPriceItem;
	}
	
	
}
