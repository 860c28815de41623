/*
 * Cart item callbacks: delete an item, remove an item view, or delete cafeteria foods with an
 * all-unselected flag.
 */
package com.alvalix.fingerlife.listener;

import com.alvalix.fingerlife.view.ShoppingCarItemView;

/**
 * 用于监听ItemShoppingCarView实体售价和数量的变化，以及减数为0执行删除
 * 
 */

public interface ShoppingCarItemListener {

	public void itemDelete();

	public void removeImtemView(ShoppingCarItemView itemView);

	public void deleteCafeteriaFoods(ShoppingCarItemView itemView,
			boolean allUnSelect);
}
