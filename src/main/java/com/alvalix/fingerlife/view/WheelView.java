/*
 * Builds its rows as TextViews in one vertical LinearLayout inside the scroll view, all taken to
 * share the first row's measured height, so a scroll offset maps to a row by dividing by that
 * height. Each scroll change recolours the row the offset maps to and restarts an 80 ms timer.
 * Once scrolling and touches go quiet, the timer runs snap, which scrolls to that row exactly and
 * reports it to the listener. setItems must follow setOffset, since the padding rows and the
 * visible row count are built from offset when it runs.
 */
package com.alvalix.fingerlife.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker: a scrolling column of text rows with the selected row in the middle. offset
 * empty rows pad the top and bottom so the first and last items can reach the middle. After a
 * scroll it snaps to the nearest row and reports the selection; the index it reports counts the
 * top padding, so with offset 1 the first item is index 1.
 */
public class WheelView extends ScrollView {

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }

    private static final int SELECTED_COLOR = Color.parseColor("#0288ce");
    private static final int NORMAL_COLOR = Color.parseColor("#bbbbbb");

    private LinearLayout views;
    private final List<String> items = new ArrayList<String>();
    private int offset = 1;
    private int displayItemCount;
    /**
     * Indexes items, padding included, so its valid range is offset to items.size() - offset - 1.
     */
    private int selectedIndex = 1;
    /**
     * Stays 0 until the first row is created; onScrollChanged and snap skip row mapping while it
     * is 0.
     */
    private int itemHeight = 0;
    private OnWheelViewListener onWheelViewListener;

    /**
     * One shared instance, so removeCallbacks can drop a pending snap before a new one is posted.
     */
    private final Runnable scrollerTask = new Runnable() {
        @Override
        public void run() {
            snap();
        }
    };

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setVerticalScrollBarEnabled(false);
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        addView(views);
    }

    /**
     * Number of empty rows above and below the items. Call before setItems.
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getOffset() {
        return offset;
    }

    /**
     * Replaces the rows; the first item becomes the selection.
     */
    public void setItems(List<String> list) {
        items.clear();
        for (int i = 0; i < offset; i++) {
            items.add("");
        }
        if (list != null) {
            items.addAll(list);
        }
        for (int i = 0; i < offset; i++) {
            items.add("");
        }
        // With offset 1 the view shows three rows: one above, the selected one, one below.
        displayItemCount = offset * 2 + 1;
        views.removeAllViews();
        for (String item : items) {
            views.addView(createView(item));
        }
        selectedIndex = offset;
        refreshItemView();
        ViewGroup.LayoutParams lp = getLayoutParams();
        // The height is only fixed when layout params already exist and a row has been measured,
        // so a list that is empty but for padding still gets sized from the padding rows.
        if (lp != null && itemHeight > 0) {
            lp.height = itemHeight * displayItemCount;
            setLayoutParams(lp);
        }
    }

    public List<String> getItems() {
        return items;
    }

    private TextView createView(String item) {
        TextView tv = new TextView(getContext());
        tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tv.setSingleLine(true);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        tv.setText(item);
        tv.setGravity(Gravity.CENTER);
        int padding = (int) (15 * getResources().getDisplayMetrics().density);
        tv.setPadding(padding, padding, padding, padding);
        if (itemHeight == 0) {
            // Measured with no constraints, so the height is the text plus padding alone, before
            // the row is laid out.
            tv.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            itemHeight = tv.getMeasuredHeight();
        }
        return tv;
    }

    /**
     * Scrolls back to the first item.
     */
    public void scrollTop() {
        setSeletion(0);
    }

    /**
     * Selects the item at position (0 = first item, padding not counted) and scrolls to it.
     */
    public void setSeletion(int position) {
        final int p = position;
        // position 0 maps to index offset, the first real item.
        selectedIndex = p + offset;
        refreshItemView();
        // Posted so the scroll runs after a pending layout, when the new rows have their heights.
        post(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(0, p * itemHeight);
            }
        });
    }

    /**
     * The selected item's text.
     */
    public String getSeletedItem() {
        // Returns null only before setItems has run; afterwards the padding rows keep items
        // non-empty.
        return items.isEmpty() ? null : items.get(selectedIndex);
    }

    /**
     * The selected index, padding counted.
     */
    public int getSeletedIndex() {
        return selectedIndex;
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (itemHeight > 0) {
            // With itemHeight 100 and offset 1, scrollY 160 rounds to 2, giving index 3, the third
            // real item.
            int position = Math.round((float) t / itemHeight) + offset;
            // Padding rows are never selected, and an unchanged index skips the recolouring.
            if (position >= offset && position < items.size() - offset && position != selectedIndex) {
                selectedIndex = position;
                refreshItemView();
            }
        }
        // Restarting the delay means snap runs only once scroll changes have stopped for 80 ms.
        removeCallbacks(scrollerTask);
        postDelayed(scrollerTask, 80);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // Also scheduled on release, so a lift with no further scroll change still snaps and
            // reports.
            removeCallbacks(scrollerTask);
            postDelayed(scrollerTask, 80);
        }
        return super.onTouchEvent(ev);
    }

    private void snap() {
        // Skips when rows are unmeasured or there are only padding rows, where items.get would
        // give padding.
        if (itemHeight <= 0 || items.size() <= offset * 2) {
            return;
        }
        // The inverse of the mapping in onScrollChanged: index 3 with offset 1 and height 100
        // scrolls to 200.
        int target = (selectedIndex - offset) * itemHeight;
        if (getScrollY() != target) {
            smoothScrollTo(0, target);
        }
        if (onWheelViewListener != null) {
            onWheelViewListener.onSelected(selectedIndex, items.get(selectedIndex));
        }
    }

    private void refreshItemView() {
        for (int i = 0; i < views.getChildCount(); i++) {
            View child = views.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(i == selectedIndex ? SELECTED_COLOR : NORMAL_COLOR);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Reapplies the selected colour once the view has its size.
        refreshItemView();
    }
}
