/*
 * Controls the left and right scroll icons beside a horizontally scrolling category strip in a
 * list header. The constructor looks up the icons, the strip and the scroll view in the header
 * view once. setHeaderViewRecommendList then uses the item count to decide whether the strip shows
 * and whether it can scroll, and registers this object with the scroll view. The scroll view's
 * callbacks then drive the icons through setScrollIconVisible. Every public method returns early
 * when the views were not found.
 */
package com.alvalix.fingerlife.presenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.TakeOutSelector;
import com.alvalix.fingerlife.listener.OnOverrideScrollChangedListener;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.view.HorizontalScrollViewWithScrollChanged;

import java.util.List;

public class CafeteriaListPagePresenter implements OnOverrideScrollChangedListener {

	private BaseActivity viewUi;
	private View mHeadView;
	private ImageView scroll_left_icon, scroll_right_icon;
	/**
	 * Read once from Utils.getDisplayWidth; each category cell is taken as a quarter of it.
	 */
	private int screenWidth;
	private LinearLayout topTypeMainlayout;
	private HorizontalScrollViewWithScrollChanged hscroll;

	public CafeteriaListPagePresenter(BaseActivity viewUi, View mHeadView) {
		this.viewUi = viewUi;
		this.mHeadView = mHeadView;
		scroll_left_icon = null;
		scroll_right_icon = null;
		// With no activity, or one that is finishing, view lookup is skipped, so all view fields
		// stay null and every later call does nothing.
		if (viewUi == null || viewUi.isFinishing()) {
			return;
		}
		onCreate();
	}

	private void onCreate() {
		if (mHeadView != null) {
			screenWidth = Utils.getDisplayWidth(viewUi);
			scroll_left_icon = (ImageView) mHeadView.findViewById(R.id.scroll_left_icon);
			scroll_right_icon = (ImageView) mHeadView.findViewById(R.id.scroll_right_icon);
			topTypeMainlayout = (LinearLayout) mHeadView.findViewById(R.id.grid_parent_linearlayout);
			hscroll = (HorizontalScrollViewWithScrollChanged) mHeadView.findViewById(R.id.hscroll);
		}
	}

	/**
	 * Method setHeaderViewRecommendList  设置HeadView
	 */
	public void setHeaderViewRecommendList(final List<TakeOutSelector> selectorList) {
		if (topTypeMainlayout == null || hscroll == null) {
			return;
		}
		topTypeMainlayout.setVisibility(View.VISIBLE);
		// selectorList must not be null. An empty list hides the whole strip and both icons; up to
		// four items fit without scrolling, so both icons stay hidden.
		if (selectorList.size() == 0) {
			topTypeMainlayout.setVisibility(View.GONE);
			setScrollIconVisible(0);
		} else if (selectorList.size() <= 4) {
			setScrollIconVisible(0);
		} else {
			// More than four items: the right icon shows first, and the scroll view gets the
			// visible width and the total content width at a quarter screen per item, e.g. width
			// 1080 with 6 items gives 270 * 6 = 1620.
			setScrollIconVisible(2);
			hscroll.setScrollListener(this, true, screenWidth, (screenWidth / 4) * selectorList.size());
		}
	}

	@Override
	public void onOverrideScrollChanged(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
		if (scroll_left_icon == null ||scroll_right_icon == null){
			return;
		}

		// Maps the two flags to icon codes: both set shows both icons, clampedX alone shows the
		// left icon, clampedY alone the right one, and neither hides both.
		if (clampedX && clampedY) {
			setScrollIconVisible(3);
		} else if (clampedX) {
			setScrollIconVisible(1);
		} else if (clampedY) {
			setScrollIconVisible(2);
		} else {
			setScrollIconVisible(0);
		}
	}

	/**
	 * Method setScrollIconVisible  左右图片的显示
	 */
	public void setScrollIconVisible(int type) {
		if (scroll_left_icon == null ||scroll_right_icon == null){
			return;
		}
		// Both icons are hidden first, so 0 or any value outside 1 to 3 leaves both hidden; 1
		// shows the left icon, 2 the right one, 3 both.
		scroll_left_icon.setVisibility(View.GONE);
		scroll_right_icon.setVisibility(View.GONE);

		switch (type) {
		case 1:
			scroll_left_icon.setVisibility(View.VISIBLE);
			break;
		case 2:
			scroll_right_icon.setVisibility(View.VISIBLE);
			break;
		case 3:
			scroll_left_icon.setVisibility(View.VISIBLE);
			scroll_right_icon.setVisibility(View.VISIBLE);
			break;
		}
	}
}
