/*
 * Adds a first-item flag to FoodFrameBean and keeps belongName in a field of its own.
 */
package com.alvalix.fingerlife.entity;

/**
 * 首页---快速搜索
 *
 */
public class HomeSearchResultBean extends FoodFrameBean {

	/**
	 * Hides FoodFrameBean's belongName, and the overrides below read and write only this field.
	 */
	private String belongName;
	
	/**
	 * A Boolean wrapper, so getIsFirst returns null until it is set, and unboxing that null throws
	 * NullPointerException.
	 */
	private Boolean isFirst;

	public Boolean getIsFirst() {
		return isFirst;
	}

	public void setIsFirst(Boolean isFirst) {
		this.isFirst = isFirst;
	}

	@Override
	public String getBelongName() {
		return belongName;
	}

	@Override
	public void setBelongName(String belongName) {
		this.belongName = belongName;
	}


	
}
