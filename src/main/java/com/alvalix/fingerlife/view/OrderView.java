package com.alvalix.fingerlife.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Container of a detail page with a buy bar inside its ScrollView. Once the bar scrolls above the
 * top edge the listener is told to show a pinned copy, and told again when the bar comes back.
 */
public class OrderView extends LinearLayout {

    public interface StayViewListener {
        void onStayViewShow();

        void onStayViewGone();
    }

    private View stayView;
    private ScrollView scrollView;
    private StayViewListener listener;
    private boolean showing = false;

    public OrderView(Context context) {
        super(context);
    }

    public OrderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * stayView must be a descendant of scrollView.
     */
    public void setStayView(View stayView, ScrollView scrollView, StayViewListener listener) {
        this.stayView = stayView;
        this.scrollView = scrollView;
        this.listener = listener;
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                check();
            }
        });
    }

    private void check() {
        if (stayView == null || scrollView == null || listener == null) {
            return;
        }
        int top = 0;
        View v = stayView;
        while (v != null && v != scrollView) {
            top += v.getTop();
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        boolean hidden = scrollView.getScrollY() > top;
        if (hidden && !showing) {
            showing = true;
            listener.onStayViewShow();
        } else if (!hidden && showing) {
            showing = false;
            listener.onStayViewGone();
        }
    }
}
