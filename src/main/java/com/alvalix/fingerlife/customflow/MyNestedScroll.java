/*
 * Lets a vertical ScrollView leave sideways drags to its children. onInterceptTouchEvent adds up
 * absolute horizontal and vertical travel since ACTION_DOWN and declines to intercept once
 * horizontal travel is larger. A downward drag beyond the touch slop is intercepted only when the
 * view is already scrolled down (scrollY above 0); at the top it is left to the children. Every
 * other case falls back to ScrollView's own interception rule.
 */
package com.alvalix.fingerlife.customflow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

import com.alvalix.fingerlife.utils.LLog;

/**
 * 自定义滑动中的滑动竖向滑动和水平滑动。
 */
public class MyNestedScroll extends ScrollView {



    /**
     * Raw screen coordinates recorded at ACTION_DOWN. The float fields below use view-local
     * coordinates and the running travel totals.
     */
    private int downY;
    private int rightX;
    private float xDistance, yDistance, xLast, yLast;
    public MyNestedScroll(Context context) {
        super(context);
    }

    public MyNestedScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyNestedScroll(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
		  int action = ev.getAction();
	        // The scroll offset is read fresh on each event; it decides whether a downward drag is
	        // taken by this view.
	        int dis = this.getScrollY();
	        this.getScrollX();
	        switch (action) {
	            case MotionEvent.ACTION_DOWN:
	                downY = (int) ev.getRawY();
	                rightX = (int)ev.getRawX();
	                // The travel totals reset at the start of every gesture, so an earlier drag
	                // does not bias the next one.
	                xDistance = yDistance = 0f;
	                xLast = ev.getX();
	                yLast = ev.getY();
	                break;
	            case MotionEvent.ACTION_MOVE:
	                 final float curX = ev.getX();
	                 final float curY = ev.getY();
	                 // Absolute steps are summed, so back-and-forth motion still counts: x moves
	                 // of +5 then -5 give xDistance 10 though the net move is 0.
	                 xDistance += Math.abs(curX - xLast);
	                 yDistance += Math.abs(curY - yLast);
	                 xLast = curX;
	                 yLast = curY;
	                 LLog.w("123456789", "xDistance = " + xDistance);
	                 LLog.w("123456789", "yDistance = " + yDistance);
	                // 横向滑动多于竖向时不拦截
	                if ((xDistance>yDistance)) {
	                    // Example: after steps of (8,3) and (6,2), xDistance 14 exceeds yDistance
	                    // 5, so this event is passed on to the child.
	                    return false;
	                }
	                int moveY = (int) ev.getRawY();
	                int moveX = (int)ev.getRawX();
	                LLog.w("123456789", "moveX = " + moveX);
	                LLog.w("123456789", "moveY = " + moveY);
	                LLog.w("123456789", "downY = " + downY);
	                LLog.w("123456789", "rightX = " + rightX);
	                LLog.w("123456789", "dis = " + dis);
	                // True when the finger has moved down by more than the touch slop. With a slop
	                // of 16 px, a down at rawY 300 and a move at 320 give 300 - 320 = -20, which
	                // is below -16.
	                if (downY - moveY < -ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
	                    LLog.w("123456789", "111111111111111");
	                    if (dis > 0) {
	                        LLog.w("123456789", "222222222222222");
	                        return true;
	                    }else{
	                        LLog.w("123456789", "3333333333333333333333");
	                        return false;
	                    }
	                }
	                break;
	            default:
	                break;
	        }
	        // Reached on ACTION_DOWN, on other actions, and on moves within the slop or moving
	        // upward.
	        return super.onInterceptTouchEvent(ev);
    }



}
