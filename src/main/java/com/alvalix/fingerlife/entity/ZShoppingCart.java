/*
 * Represents one shopping-cart line as a serializable bean: item identity, price, quantity and
 * stock counts, a table or seat reference, merchant id, packing fee, subtotal, selection state, a
 * saved Sku list and a position. Each field is set and read through plain accessors. Nothing here
 * computes total from price and count, or checks count against stockSum, so callers must keep
 * these values in step.
 */
package com.alvalix.fingerlife.entity;

import java.io.Serializable;
import java.util.List;

public class ZShoppingCart implements Serializable{

	/**
	 * Fixed serialization version; changing it breaks reading instances that were serialized
	 * before.
	 */
	private static final long serialVersionUID = -5000820914813008442L;
	/**
	 * This class has no type field, so code reading id must already know which cart it refers to.
	 */
	private String id;//对应type=0时订单表餐桌表购物车ID
					  //对应type=1时外卖表threeShoppingCart购物车ID
	private double price;
	private String imgRoute;
	private String shoppedId;
	private String menuName;
	/**
	 * foodId and menuId are separate fields set independently; writing one never updates the
	 * other.
	 */
	private String foodId;//菜品Id
	private int stockSum;//库存
	/**
	 * An int flag rather than a boolean, defaulting to 0.
	 */
	private int isActDish;//是否是活动菜品
	private int ownNum;//已有数量
	private int count;//数量
	private String menuId;//菜品ID
	/**
	 * A String, so a combo check must compare text.
	 */
	private String isCombo;//是否是套餐
	private String bowlId;
	private String bowlNo;//餐码
	private String bowlName;//餐位
	private String cafeteriaId;//商家Id
	/**
	 * Kept separate from count, and also 0 when unset.
	 */
	private int number;//产品规格
	private String createTime;
	/**
	 * Stored as a double, so sums of prices drift in binary and need rounding before display; for
	 * example, 0.1 + 0.2 gives 0.30000000000000004.
	 */
	private double total;//小计
	private double boxPrice;//打包费
	private String summary;//加工
	private String menuImg;
	/**
	 * False until setSelector is called.
	 */
	private boolean selector; // 选择状态
	/**
	 * Null until set; serializing this cart line also serializes these Sku objects, so their
	 * runtime class must be serializable or writing throws NotSerializableException.
	 */
	private List<Sku> skuList;//离线保存sku实体
	private int position;

	public String getMenuImg() {
		return menuImg;
	}

	public void setMenuImg(String menuImg) {
		this.menuImg = menuImg;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public double getBoxPrice() {
		return boxPrice;
	}

	public void setBoxPrice(double boxPrice) {
		this.boxPrice = boxPrice;
	}

	public double getTotal() {
		return total;
	}

	public void setTotal(double total) {
		this.total = total;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public String getCafeteriaId() {
		return cafeteriaId;
	}

	public void setCafeteriaId(String cafeteriaId) {
		this.cafeteriaId = cafeteriaId;
	}

	public String getBowlName() {
		return bowlName;
	}

	public void setBowlName(String bowlName) {
		this.bowlName = bowlName;
	}

	public String getBowlId() {
		return bowlId;
	}

	public void setBowlId(String bowlId) {
		this.bowlId = bowlId;
	}

	public String getIsCombo() {
		return isCombo;
	}

	public void setIsCombo(String isCombo) {
		this.isCombo = isCombo;
	}

	public String getBowlNo() {
		return bowlNo;
	}

	public void setBowlNo(String bowlNo) {
		this.bowlNo = bowlNo;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getImgRoute() {
		return imgRoute;
	}

	public void setImgRoute(String imgRoute) {
		this.imgRoute = imgRoute;
	}

	public String getShoppedId() {
		return shoppedId;
	}

	public void setShoppedId(String shoppedId) {
		this.shoppedId = shoppedId;
	}

	public String getMenuName() {
		return menuName;
	}

	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}

	public String getFoodId() { return foodId;}

	public void setFoodId(String foodId) {this.foodId = foodId;}

	public boolean isSelector() {
		return selector;
	}

	public void setSelector(boolean selector) {
		this.selector = selector;
	}

	public int getStockSum() {
		return stockSum;
	}

	public void setStockSum(int stockSum) {
		this.stockSum = stockSum;
	}

	public int getIsActDish() {
		return isActDish;
	}

	public void setIsActDish(int isActDish) {
		this.isActDish = isActDish;
	}

	public int getOwnNum() {
		return ownNum;
	}

	public void setOwnNum(int ownNum) {
		this.ownNum = ownNum;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getMenuId() {
		return menuId;
	}

	public void setMenuId(String menuId) {
		this.menuId = menuId;
	}

	public List<Sku> getSkuList() {
		return skuList;
	}

	/**
	 * Stores the caller's list reference as is.
	 */
	public void setSkuList(List<Sku> skuList) {
		this.skuList = skuList;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
