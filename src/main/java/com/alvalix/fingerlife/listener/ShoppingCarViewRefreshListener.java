/*
 * Cart view callbacks: reCompute after a change, remove an item view, or delete cafeteria foods
 * with an all-unselected flag.
 */
package com.alvalix.fingerlife.listener;

import com.alvalix.fingerlife.view.ShoppingCarItemView;

/**
 * 用于监听ShoppingCarView的实体售价的变化，以及需要重新计算购物篮中XYZ的状态
 * 
 */

public interface ShoppingCarViewRefreshListener {
	public void reCompute();
	
	public void removeImtemView(ShoppingCarItemView itemView);
	
	public void deleteCafeteriaFoods(ShoppingCarItemView itemView,
			boolean allUnSelect);
}
