/*
 * Adapter callbacks: both button clicks pass the MyOrder and an int type, while onCafeteriaClick
 * passes only the MyOrder.
 */
package com.alvalix.fingerlife.listener;

import com.alvalix.fingerlife.entity.MyOrder;

/**
 * @Description:订单列表提供给adapter回调接口
 */
public interface OrderListOnClickListener {
	public void onOrderListButtonClick(MyOrder myOrder,int type);
	public void onOrderListLeftButtonClick(MyOrder myOrder,int type);
	public void onCafeteriaClick(MyOrder myOrder);
}
