package com.alvalix.fingerlife.ui.integral;

/**
 * 设置外部能响应 右边的 scrollView 滚动时，做的各种事情（处理）
 */
public interface ScrollViewRightListListener {
	/**
	 * @param l	当前滚动的view
	 * @param x	当前的left
	 * @param y	当前的top
	 * @param oldl	变化之前的left
	 * @param oldt	变化之前的top
	 */
	public void onScrollChanged(RightListScrollView l, int x, int y,
			int oldl,int oldt);
}
