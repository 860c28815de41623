/*
 * A ScrollView that decides, on each move, whether to take a vertical drag from its children or
 * let them handle it. Drags that are more horizontal than vertical are left to the children.
 * Downward drags past the touch slop are intercepted only when the view is scrolled away from the
 * top, and upward drags only while isBottom is false. onScrollChanged keeps isBottom up to date by
 * comparing the last child's bottom with the visible bottom, setIsBottom can also set it, and
 * scroll changes are passed on to a ScrollViewListener.
 */
package com.alvalix.fingerlife.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

import com.alvalix.fingerlife.utils.LLog;

public class StayScrollView extends ScrollView {


    /**
     * Total absolute horizontal and vertical travel since ACTION_DOWN, and the last touch
     * position, both in view coordinates.
     */
    private float xDistance, yDistance, xLast, yLast;
    private boolean isBottom;
    private int downY;
    private int rightX;
    private ScrollViewListener scrollViewListener = null;


    private int oldDis = -1;
    public StayScrollView(Context context) {
        super(context);
    }

    public StayScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StayScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    public void setIsBottom(boolean bottom) {
        isBottom = bottom;
    }




    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        final int action = ev.getAction();

        // Current vertical scroll offset; 0 means the content is at the top.
        int dis = getScrollY();

        getScrollX();

        switch (action) {
            case MotionEvent.ACTION_DOWN:{

                downY = (int) ev.getRawY();
                rightX = (int) ev.getRawX();

                // A new gesture starts its travel totals from zero.
                xDistance = yDistance = 0f;
                xLast = ev.getX();
                yLast = ev.getY();

                break;

            }

            case MotionEvent.ACTION_MOVE: {
                final float curX = ev.getX();
                final float curY = ev.getY();

                xDistance += Math.abs(curX - xLast);
                yDistance += Math.abs(curY - yLast);
                xLast = curX;
                yLast = curY;

                // For example, moves adding up to 10 horizontally and 4 vertically return false,
                // so the children keep a horizontal swipe.
                if (xDistance > yDistance) {
                    return false;
                }


                final int moveY = (int) ev.getRawY();
                final int moveX = (int) ev.getRawX();
                final int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

                LLog.w("123456789", "moveX = " + moveX);
                LLog.w("123456789", "moveY = " + moveY);
                LLog.w("123456789", "downY = " + downY);
                LLog.w("123456789", "rightX = " + rightX);

                LLog.w("123456789", "height = " + getHeight());
                LLog.w("123456789", "measuredHeight = " + getMeasuredHeight());


                // Raw screen coordinates are compared with the ACTION_DOWN point; a y change within
                // the touch slop falls through to the default ScrollView handling.
                if (downY - moveY < -touchSlop) {// 向下滚动
                    // Finger moving down, for example from raw y 500 to 520 with a slop of 8
                    // (500−520 = −20 < −8); the drag is taken only if the content can still scroll
                    // back toward the top.
                    LLog.w("123456789", "111111111111111");
                    if (dis > 0) {
                        LLog.w("123456789", "222222222222222");
                        return true;
                    } else {
                        LLog.w("123456789", "3333333333333333333333");
                        return false;
                    }
                } else if (downY - moveY > touchSlop) { // 向上滚动
                    // Finger moving up: once the content is at the bottom the drag is left to the
                    // children, otherwise this view scrolls.
                    if (isBottom) {
                        Log.e("135", "00000000000000000000");
                        return false;
                    } else {
                        return true;
                    }
                }
                else {
                    break;
                }
            }
        }
        // ACTION_DOWN, other actions and moves within the slop fall back to the normal ScrollView
        // decision.
        return super.onInterceptTouchEvent(ev);
    }

    //判断是否滑到底部
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        //调用外部接口
        if(scrollViewListener != null){
            scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
        }
        // The distance left below the visible area is the last child's bottom minus (height +
        // scrollY); for example, 2000 − (800 + 1200) = 0 counts as reaching the bottom.
        View contentView = getChildAt(getChildCount() - 1);
        int d = contentView.getBottom();
        d -= (getHeight() + getScrollY());
        Log.e("135", "d = " + d);
        if (d <= 0) {
            isBottom = true;
            Log.e("135", "bbbbbbbbbbbbbbbbbbbbbbb");
            super.onScrollChanged(l, t, oldl, oldt);
            // At the bottom isBottom stays true until a scroll leaves the end.
            return;
        } else {
            super.onScrollChanged(l, t, oldl, oldt);
            isBottom = false;
        }
    }



//重写scrollview 监听接口
    public interface ScrollViewListener {
        /**
         * Called on each scroll change with the new and previous scroll positions.
         */
        void onScrollChanged(StayScrollView scrollView, int x, int y, int oldx, int oldy);
    }

}
