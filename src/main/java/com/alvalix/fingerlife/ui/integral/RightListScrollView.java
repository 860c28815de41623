/*
 * A ScrollView that reports each scroll change to at most one listener, passing itself and the new
 * and old offsets. setScrollViewListener replaces the listener, and passing null stops the
 * reports.
 */
package com.alvalix.fingerlife.ui.integral;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 积分商城右边的滚动视图：滚动时把位置变化交给 ScrollViewRightListListener。
 */
public class RightListScrollView extends ScrollView {

	private ScrollViewRightListListener scrollViewListener = null;

	public RightListScrollView(Context context) {
		super(context);
	}

	public RightListScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RightListScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setScrollViewListener(ScrollViewRightListListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		// Base handling runs first, so the view's own state is current when the listener is
		// called.
		super.onScrollChanged(x, y, oldx, oldy);
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}
}
