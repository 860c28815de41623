/*
 * Custom View that draws a vertical picker over a WheelAdapter and turns drag and fling gestures
 * into changes of currentItem. Gesture callbacks and the fling Runnable both feed pixel deltas
 * into doScroll, which moves currentItem one row at a time through setCurrentItem and keeps what
 * remains in scrollingOffset. justify then snaps that remainder to a row. setCurrentItem is the
 * one place listeners are told, and onDraw paints the rows around currentItem shifted by
 * scrollingOffset.
 */
package com.alvalix.fingerlife.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Drawn wheel picker: shows visibleItems rows of its adapter with the current item in the middle
 * band. Dragging or flinging moves the items; when the motion ends the wheel settles on the row
 * in the middle and the changing listeners get the old and new index. Without cyclic the wheel
 * stops at the first and last item.
 */
public class WheelView extends View {

    private static final int DEFAULT_VISIBLE_ITEMS = 5;

    private WheelAdapter adapter;
    /**
     * Adapter index of the row in the middle band; setAdapter and setCurrentItem keep it in
     * 0..count-1, and at 0 when the adapter is empty.
     */
    private int currentItem = 0;
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    private boolean isCyclic = false;
    /**
     * Copied before each notification, so a listener may add or remove listeners from inside
     * onChanged.
     */
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

    private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    /**
     * Row height in pixels, 40dp (120 px at density 3); also the unit of scrollingOffset and of
     * the measured height.
     */
    private int itemHeight;

    /** Pixels the items are moved from the resting position of currentItem. */
    private int scrollingOffset = 0;
    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    /**
     * Scroller Y already passed to doScroll during a fling; flingTask sends only the difference.
     */
    private int lastScrollY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = context.getResources().getDisplayMetrics().density;
        itemHeight = (int) (40 * density);
        itemPaint.setTextSize(16 * density);
        itemPaint.setColor(0xFF999999);
        itemPaint.setTextAlign(Paint.Align.CENTER);
        valuePaint.setTextSize(18 * density);
        valuePaint.setColor(0xFF333333);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(0xFFDDDDDD);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Touching the wheel stops any running fling; returning true lets the detector go
                // on to report scrolls and flings.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is the previous position minus the current one, so it is negated:
                // dragging down gives a positive delta and brings earlier items to the middle.
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The fling starts at 0, so the last position must be reset too, or the first step
                // would jump.
                lastScrollY = 0;
                // The widest int bounds leave the fling unlimited; the ends of a non-cyclic wheel
                // are held by doScroll instead.
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
                post(flingTask);
                return true;
            }
        });
    }

    private final Runnable flingTask = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                int y = scroller.getCurrY();
                doScroll(y - lastScrollY);
                lastScrollY = y;
                post(this);
            } else {
                justify();
            }
        }
    };

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        scrollingOffset = 0;
        // Only clamps currentItem to the new size and tells no listener.
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public int getVisibleItems() {
        return visibleItems;
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidate();
    }

    public boolean isCyclic() {
        return isCyclic;
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Makes index the current item. Out of range it wraps round on a cyclic wheel and is clamped to
     * the first or last item otherwise.
     */
    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (isCyclic) {
                // Wraps negatives too: with 5 items, -1 gives 4 and 7 gives 2, while a non-cyclic
                // wheel clamps 7 to 4.
                index = ((index % count) + count) % count;
            } else {
                index = Math.max(0, Math.min(count - 1, index));
            }
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            scrollingOffset = 0;
            for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
                listener.onChanged(this, old, currentItem);
            }
            invalidate();
        }
    }

    /**
     * Turns each whole row of scrollingOffset into a change of currentItem and leaves less than a
     * row behind: with itemHeight 120, currentItem 3, offset 0 and delta 250, shift is 2, item 1
     * becomes current and 10 px remain.
     */
    private void doScroll(int delta) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) {
            return;
        }
        scrollingOffset += delta;
        // Integer division truncates toward zero, so -250 gives -2 just as 250 gives 2.
        int shift = scrollingOffset / itemHeight;
        int pos = currentItem - shift;
        if (isCyclic) {
            pos = ((pos % count) + count) % count;
        } else if (pos < 0) {
            // Past the first item, move only as far as item 0 and cap the offset at exactly that
            // many rows, so nothing is left over.
            shift = currentItem;
            pos = 0;
            scrollingOffset = Math.min(scrollingOffset, shift * itemHeight);
        } else if (pos >= count) {
            // Mirror case past the last item: currentItem 3 of 5 with offset -250 gives shift -1,
            // item 4 and no remaining offset.
            shift = currentItem - count + 1;
            pos = count - 1;
            scrollingOffset = Math.max(scrollingOffset, shift * itemHeight);
        }
        // setCurrentItem zeroes scrollingOffset, so the value is saved first and the consumed rows
        // are taken off it afterwards.
        int offset = scrollingOffset;
        if (pos != currentItem) {
            setCurrentItem(pos);
        }
        scrollingOffset = offset - shift * itemHeight;
        invalidate();
    }

    /**
     * Settles the items on the nearest row.
     */
    private void justify() {
        // More than half a row off means scrolling the rest of that row in the same direction:
        // offset 70 with 120 px rows adds 50 and moves one item, while 60 or less just springs
        // back below.
        if (Math.abs(scrollingOffset) > itemHeight / 2) {
            doScroll(scrollingOffset > 0 ? itemHeight - scrollingOffset : -itemHeight - scrollingOffset);
        }
        scrollingOffset = 0;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null) {
            return true;
        }
        // An up event the detector did not consume, with no fling running, ends a plain drag, so
        // the wheel settles here; a fling settles in flingTask instead.
        if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP && scroller.isFinished()) {
            justify();
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Asks for visibleItems rows, e.g. 5 × 120 = 600 px, but resolveSize lets an exact or
        // smaller at-most parent size win.
        int height = resolveSize(itemHeight * visibleItems, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = adapter == null ? 0 : adapter.getItemsCount();
        int centerY = getHeight() / 2;
        float centerX = getWidth() / 2f;
        // The two lines bound the one-row selection band around the center and are drawn even when
        // there are no items.
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        if (count == 0) {
            return;
        }
        // One extra row beyond each edge is drawn, so a row sliding in during a drag is already
        // painted; 5 visible items draw offsets -3 to 3.
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (isCyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            String text = adapter.getItem(index);
            if (text == null) {
                continue;
            }
            float y = centerY + i * itemHeight + scrollingOffset;
            Paint paint = i == 0 ? valuePaint : itemPaint;
            // ascent is negative, so subtracting half of descent plus ascent centers the glyphs
            // vertically on y.
            float baseline = y - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(text, centerX, baseline, paint);
        }
    }
}
