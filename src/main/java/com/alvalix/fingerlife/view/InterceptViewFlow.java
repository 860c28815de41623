package com.alvalix.fingerlife.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.taptwo.android.widget.ViewFlow;

/**
 * ViewFlow placed in the header of a list. While the finger is on the flow, the bound list is
 * told not to take the gesture, so a sideways swipe pages the flow instead of scrolling the list.
 */
public class InterceptViewFlow extends ViewFlow {

    private ViewGroup bindingView;

    public InterceptViewFlow(Context context) {
        super(context);
    }

    public InterceptViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The list (an XListView) whose header holds this flow.
     */
    public void setBindingListView(ViewGroup listView) {
        bindingView = listView;
    }

    /**
     * The RecyclerView (an LRecyclerView) whose header holds this flow.
     */
    public void setBindingRecyclerView(ViewGroup recyclerView) {
        bindingView = recyclerView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                requestHold(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                requestHold(false);
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private void requestHold(boolean hold) {
        if (bindingView != null) {
            bindingView.requestDisallowInterceptTouchEvent(hold);
        }
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(hold);
        }
    }
}
