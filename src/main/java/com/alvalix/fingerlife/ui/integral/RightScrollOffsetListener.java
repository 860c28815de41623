/*
 * Callback that hands one IntegralGoodsBean to its implementer through scrollToIntergral.
 */
package com.alvalix.fingerlife.ui.integral;

/**
 *右侧滚动视图滚动同步时，更新左侧 点击时的 数据响应事件
 */
public interface RightScrollOffsetListener{
	public void scrollToIntergral(IntegralGoodsBean data);
}
