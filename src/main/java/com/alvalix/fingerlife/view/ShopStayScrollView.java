package com.alvalix.fingerlife.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView of the shop page that reports every scroll change, so the page can pin its tab bar
 * once the content passes it.
 */
public class ShopStayScrollView extends ScrollView {

    public interface ScrollViewListener {
        void onScrollChanged(ShopStayScrollView scrollView, int x, int y, int oldx, int oldy);
    }

    private ScrollViewListener scrollViewListener = null;

    public ShopStayScrollView(Context context) {
        super(context);
    }

    public ShopStayScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShopStayScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }
}
