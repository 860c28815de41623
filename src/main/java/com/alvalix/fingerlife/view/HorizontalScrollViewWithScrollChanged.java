/*
 * Reports each horizontal scroll to a listener along with whether left and right arrows should
 * show. setScrollListener must be called first to supply the listener, the flag and the two
 * widths; until then scrolls are not reported. An arrow shows when at least a quarter of the
 * screen width of content lies beyond that edge.
 */
package com.alvalix.fingerlife.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import com.alvalix.fingerlife.listener.OnOverrideScrollChangedListener;

/**
 * 监听ScrollView变化
 * 
 */
public class HorizontalScrollViewWithScrollChanged extends HorizontalScrollView {
	/**
	 * 加一个接口
	 */
	private OnOverrideScrollChangedListener listener;
	/**
	 * 是否由最后一个控件视频是否显示的指示判断左右移动箭头的显示和隐藏
	 */
	private boolean indicator;
	/**
	 * 屏幕尺寸的宽度
	 */
	private int screenWidth;
	/**
	 * 子类控件的宽度
	 */
	private int childViewWidth;
	/**
	 * 固定的子控件显示个数，如该项水平ScrollView中只显示4个子控件
	 */
	private final int visibleChildNumbers=4; 

	public HorizontalScrollViewWithScrollChanged(Context context) {

		super(context);

	}

	public HorizontalScrollViewWithScrollChanged(Context context, AttributeSet attrs) {

		super(context, attrs);

	}

	public HorizontalScrollViewWithScrollChanged(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);

	}
	/**
	 * 设置滑动监听
	 * @param listener
	 * @param indicator
	 * @param screenWidth
	 * @param childViewWidth
	 */
	public void setScrollListener(OnOverrideScrollChangedListener listener,boolean indicator,int screenWidth,int childViewWidth ) {
		this.listener = listener;
		this.childViewWidth=childViewWidth;
		this.screenWidth=screenWidth;
		this.indicator=indicator;
	}

	// 滚动时回调监听，并给出左右箭头是否显示
	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {

		super.onScrollChanged(x, y, oldx, oldy);
		if(listener!=null){
			// Without the flag or with a non-positive width, both arrows are reported hidden.
			if(!indicator||screenWidth<=0||childViewWidth<=0){
				listener.onOverrideScrollChanged(x, y, false,false);
			}else{
				boolean isLeftShow=false;
				// With a screen width of 1080 the limit is 270; at x 300 the left arrow shows.
				if(x>=screenWidth/visibleChildNumbers){
					isLeftShow=true;
				}
				boolean isRightShow=false;
				// Content to the right is childViewWidth - screenWidth - x; for a width of 2000 at
				// x 300 that is 620, so the right arrow shows, but at x 700 it is 220, so it
				// hides.
				if(childViewWidth-screenWidth-x>=screenWidth/visibleChildNumbers){
					isRightShow=true;
				}
				listener.onOverrideScrollChanged(x, y, isLeftShow,isRightShow);
			}
		}
	}

	
}
