/* Stand-in for the Android support library (not served by any registry): only the members this app calls. */
package android.support.v7.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Places items in a grid of spanCount equal columns (rows when HORIZONTAL); each line holds
 * items until their span sizes fill the span count.
 */
public class GridLayoutManager extends LinearLayoutManager {

    /** How many spans an item takes; one by default. */
    public abstract static class SpanSizeLookup {
        public abstract int getSpanSize(int position);
    }

    public static final class DefaultSpanSizeLookup extends SpanSizeLookup {
        @Override
        public int getSpanSize(int position) {
            return 1;
        }
    }

    private int mSpanCount;
    private SpanSizeLookup mSpanSizeLookup = new DefaultSpanSizeLookup();

    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        setSpanCount(spanCount);
    }

    public GridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        setSpanCount(spanCount);
    }

    public void setSpanCount(int spanCount) {
        if (spanCount < 1) {
            throw new IllegalArgumentException("Span count should be at least 1. Provided " + spanCount);
        }
        mSpanCount = spanCount;
        requestLayout();
    }

    public int getSpanCount() {
        return mSpanCount;
    }

    public void setSpanSizeLookup(SpanSizeLookup spanSizeLookup) {
        mSpanSizeLookup = spanSizeLookup != null ? spanSizeLookup : new DefaultSpanSizeLookup();
        requestLayout();
    }

    public SpanSizeLookup getSpanSizeLookup() {
        return mSpanSizeLookup;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        // This stub returns plain RecyclerView.LayoutParams. The support library returns
        // GridLayoutManager.LayoutParams, which also carry the item's span index and span size.
        return mOrientation == HORIZONTAL
                ? new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
                : new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private int spanSize(int position) {
        // Here a span size above the span count is cut down to the span count, and one below 1 is
        // raised to 1. The support library throws IllegalArgumentException when an item asks for
        // more spans than the span count.
        return Math.max(1, Math.min(mSpanCount, mSpanSizeLookup.getSpanSize(position)));
    }

    @Override
    int lineStartOf(int position) {
        int lineStart = 0;
        int used = 0;
        for (int i = 0; i <= position; i++) {
            int size = spanSize(i);
            if (used + size > mSpanCount) {
                lineStart = i;
                used = 0;
            }
            used += size;
        }
        return lineStart;
    }

    @Override
    int nextLineStart(int lineStart) {
        int count = getItemCount();
        int used = 0;
        int i = lineStart;
        while (i < count) {
            int size = spanSize(i);
            if (used + size > mSpanCount) {
                break;
            }
            used += size;
            i++;
        }
        return Math.max(i, lineStart + 1);
    }

    @Override
    int layoutLine(RecyclerView.Recycler recycler, int lineStart, int edge, boolean forward, int insertIndex) {
        int end = nextLineStart(lineStart);
        int count = end - lineStart;
        View[] views = new View[count];
        int[] spans = new int[count];
        boolean vertical = mOrientation == VERTICAL;
        int total = vertical ? getWidth() - getPaddingLeft() - getPaddingRight()
                : getHeight() - getPaddingTop() - getPaddingBottom();
        int crossMode = View.MeasureSpec.EXACTLY;
        if (vertical ? getWidthMode() == View.MeasureSpec.UNSPECIFIED : getHeightMode() == View.MeasureSpec.UNSPECIFIED) {
            crossMode = View.MeasureSpec.UNSPECIFIED;
        }
        int lineSize = 0;
        int usedSpans = 0;
        for (int i = 0; i < count; i++) {
            View view = recycler.getViewForPosition(lineStart + i);
            addView(view, insertIndex < 0 ? -1 : insertIndex + i);
            views[i] = view;
            int span = spanSize(lineStart + i);
            spans[i] = usedSpans;
            usedSpans += span;
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            android.graphics.Rect insets = mRecyclerView.getItemDecorInsetsForChild(view);
            int cellSize = border(spans[i] + span, total) - border(spans[i], total);
            int crossSpec;
            int mainSpec;
            if (vertical) {
                crossSpec = getChildMeasureSpec(cellSize, crossMode,
                        insets.left + insets.right + lp.leftMargin + lp.rightMargin, lp.width, false);
                mainSpec = getChildMeasureSpec(getHeight(), getHeightMode(),
                        insets.top + insets.bottom + lp.topMargin + lp.bottomMargin, lp.height, true);
                view.measure(crossSpec, mainSpec);
                lineSize = Math.max(lineSize, getDecoratedMeasuredHeight(view) + lp.topMargin + lp.bottomMargin);
            } else {
                crossSpec = getChildMeasureSpec(cellSize, crossMode,
                        insets.top + insets.bottom + lp.topMargin + lp.bottomMargin, lp.height, false);
                mainSpec = getChildMeasureSpec(getWidth(), getWidthMode(),
                        insets.left + insets.right + lp.leftMargin + lp.rightMargin, lp.width, true);
                view.measure(mainSpec, crossSpec);
                lineSize = Math.max(lineSize, getDecoratedMeasuredWidth(view) + lp.leftMargin + lp.rightMargin);
            }
        }
        int lineStartEdge = forward ? edge : edge - lineSize;
        for (int i = 0; i < count; i++) {
            View view = views[i];
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            int cross = border(spans[i], total);
            if (vertical) {
                int left = getPaddingLeft() + cross;
                layoutDecoratedWithMargins(view, left, lineStartEdge,
                        left + getDecoratedMeasuredWidth(view) + lp.leftMargin + lp.rightMargin,
                        lineStartEdge + getDecoratedMeasuredHeight(view) + lp.topMargin + lp.bottomMargin);
            } else {
                int top = getPaddingTop() + cross;
                layoutDecoratedWithMargins(view, lineStartEdge, top,
                        lineStartEdge + getDecoratedMeasuredWidth(view) + lp.leftMargin + lp.rightMargin,
                        top + getDecoratedMeasuredHeight(view) + lp.topMargin + lp.bottomMargin);
            }
        }
        return lineSize;
    }

    /** Where span index starts across the total cross size, spreading the remainder evenly. */
    private int border(int spanIndex, int total) {
        return (int) ((long) total * spanIndex / mSpanCount);
    }
}
