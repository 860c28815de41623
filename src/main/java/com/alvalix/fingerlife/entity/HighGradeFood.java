/*
 * Extends Food with a dish's size options and a few extra fields, and defines when two dishes
 * count as the same. equals first requires equal ids and the same isHaveBigOrSmall flag. Dishes
 * with sizes are then compared through their FoodCateBowl lists, and dishes without sizes through
 * getCount. isActDish and ownNum are kept in this class's own fields behind overrides of Food's
 * accessors.
 */
package com.alvalix.fingerlife.entity;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public class HighGradeFood extends Food implements Serializable {

	private static final long serialVersionUID = -7268988411756295625L;
	private boolean isHaveBigOrSmall; //是否有大份或小份
	private String bowlState;
	/**
	 * Read by equals only when isHaveBigOrSmall is true, and there null and an empty list are
	 * treated alike.
	 */
	private List<FoodCateBowl> typeList; //大小份的信息
	private String foodTypeTagId;
	private String price_S;
	private int isActDish;
	private int ownNum;
	public boolean isHaveBigOrSmall() {
		return isHaveBigOrSmall;
	}
	public void setHaveBigOrSmall(boolean isHaveBigOrSmall) {
		this.isHaveBigOrSmall = isHaveBigOrSmall;
	}
	public List<FoodCateBowl> getTypeList() {
		return typeList;
	}
	public void setTypeList(List<FoodCateBowl> typeList) {
		this.typeList = typeList;
	}
	public String getFoodTypeTagId() {
		return foodTypeTagId;
	}
	public void setFoodTypeTagId(String foodTypeTagId) {
		this.foodTypeTagId = foodTypeTagId;
	}
	public String getPrice_S() {
		return price_S;
	}
	public void setPrice_S(String price_S) {
		this.price_S = price_S;
	}
	/**
	 * Mixes this class's fields with inherited ones, reading tagId and isSelector directly from
	 * Food.
	 */
	@Override
	public String toString() {
		return "HinghGradeFood [isHaveBigOrSmall=" + isHaveBigOrSmall
				+ ", typeList=" + typeList + ", foodTypeTagId=" + foodTypeTagId
				+ ", price_S=" + price_S + ", tagId=" + tagId + ", isSelector="
				+ isSelector + ", isHaveBigOrSmall()=" + isHaveBigOrSmall()
				+ ", getTypeList()=" + getTypeList() + ", getFoodTypeTagId()="
				+ getFoodTypeTagId() + ", getPrice_S()=" + getPrice_S()
				+ ", getCount()=" + getCount() + ", isBusiness()=" + isBusiness()
				+ ", getParentId()=" + getParentId() + ", getParentTitle()="
				+ getParentTitle() + ", getId()=" + getId() + ", getSummary()="
				+ getSummary() + ", getIsSpecial()=" + getIsSpecial()
				+ ", getTitle()=" + getTitle() + ", getPrice()=" + getPrice()
				+ ", getSales()=" + getSales() + ", getImgRoute()="
				+ getImgRoute() + ", getTagId()=" + getTagId()
				+ ", isSelector()=" + isSelector() + "]";
	}
	public String getBowlState() {
		return bowlState;
	}
	public void setBowlState(String bowlState) {
		this.bowlState = bowlState;
	}
	/**
	 * 重写equals方法
	 */
	@Override
	public boolean equals(Object o) {
		boolean result = false;
		
		// Anything that is not a HighGradeFood, including null, leaves result false.
		if (o instanceof HighGradeFood) {
			HighGradeFood oFood = (HighGradeFood) o;
			// getId() is called on this object, so its id must not be null, or this line throws
			// NullPointerException.
			if (getId().equals(oFood.getId())) {
				// A dish with size options never equals one without, whatever its id.
				if (isHaveBigOrSmall != oFood.isHaveBigOrSmall) {
					result = false;
				} else {
					if (isHaveBigOrSmall) {
						//判断类别数量等
						if (typeList == null || typeList.size() == 0) {
							// Both lists null or empty counts as equal, whereas one empty and one
							// non-empty counts as unequal.
							result = oFood.typeList == null || oFood.typeList.size() == 0;
						} else if (oFood.typeList == null || oFood.typeList.size() == 0 ||
								!(typeList.size() == oFood.typeList.size())) {
							// An empty other list or a different list size ends the comparison as
							// unequal, before any bowl is examined.
							result = false;
						} else {
							//先循环第一个
							for (Iterator<FoodCateBowl> iterator = typeList.iterator(); iterator.hasNext();) {
								// Each bowl of this list must equal some bowl of the other, and
								// the other list is not checked back; for example, [A, A] against
								// [A, B] has size 2 on both sides, each A finds a match, and
								// result ends true.
								FoodCateBowl bowl = iterator.next();
								boolean tempFlag = false;
								//然后循环第二个
								for (FoodCateBowl oBowl : oFood.typeList) {
									if (bowl.equals(oBowl)) {
										tempFlag = true;
									}
								}
								// Stops at the first bowl with no match, so result is true only if
								// every bowl of this list found one.
								if (!tempFlag) {
									result = false;
									break;
								} else {
									result = true;
								}
							}
						}
					} else {
						// Without sizes, two entries for the same dish are equal only when their
						// counts match.
						if (getCount() == oFood.getCount()) {
							result = true;
						} else {
							result = false;
						}
					}
				}
			}
		}
		
		return result;
	}
	/**
	 * Returns only this class's field, not any value kept by Food's own implementation.
	 */
	@Override
	public int getIsActDish() {
		return isActDish;
	}
	@Override
	public void setIsActDish(int isActDish) {
		this.isActDish = isActDish;
	}
	@Override
	public int getOwnNum() {
		return ownNum;
	}
	@Override
	public void setOwnNum(int ownNum) {
		this.ownNum = ownNum;
	}
	
}
