/* Stand-in for the Android support library (not served by any registry): only the members this app calls. */
package android.support.v7.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Places items one after another in a column (VERTICAL) or a row (HORIZONTAL) and scrolls
 * along that direction. Items are laid out a "line" at a time; here a line is one item, in
 * GridLayoutManager it is a row of spans.
 */
public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;

    private static final int INFINITE = Integer.MAX_VALUE / 4;

    int mOrientation = VERTICAL;
    private int mPendingScrollPosition = RecyclerView.NO_POSITION;
    private int mPendingScrollOffset;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        // This stub refuses reverse layout, which the support library supports by laying items out
        // from the end.
        if (reverseLayout) {
            throw new UnsupportedOperationException("reverseLayout is not supported by this stand-in");
        }
        setOrientation(orientation);
    }

    public void setOrientation(int orientation) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException("invalid orientation:" + orientation);
        }
        if (orientation != mOrientation) {
            mOrientation = orientation;
            requestLayout();
        }
    }

    public int getOrientation() {
        return mOrientation;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return mOrientation == VERTICAL
                ? new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                : new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return mOrientation == HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return mOrientation == VERTICAL;
    }

    @Override
    public void scrollToPosition(int position) {
        // In this stub the target item is always placed at the start edge. The support library
        // scrolls only as far as needed to bring the item into view.
        mPendingScrollPosition = position;
        mPendingScrollOffset = 0;
        requestLayout();
    }

    public void scrollToPositionWithOffset(int position, int offset) {
        mPendingScrollPosition = position;
        mPendingScrollOffset = offset;
        requestLayout();
    }

    // ------------------------------------------------------------ lines (overridden by grids)

    /** First item of the line that holds the given item. */
    int lineStartOf(int position) {
        return position;
    }

    /** First item of the line after the one starting at lineStart. */
    int nextLineStart(int lineStart) {
        return lineStart + 1;
    }

    /**
     * Gets, measures and places the items of the line starting at lineStart, from edge forward
     * (or, going backward, ending at edge). Returns the line's size along the scroll direction.
     */
    int layoutLine(RecyclerView.Recycler recycler, int lineStart, int edge, boolean forward, int insertIndex) {
        View view = recycler.getViewForPosition(lineStart);
        addView(view, insertIndex);
        measureChildWithMargins(view, 0, 0);
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        int main;
        if (mOrientation == VERTICAL) {
            main = getDecoratedMeasuredHeight(view) + lp.topMargin + lp.bottomMargin;
            int top = forward ? edge : edge - main;
            int left = getPaddingLeft();
            layoutDecoratedWithMargins(view, left, top,
                    left + getDecoratedMeasuredWidth(view) + lp.leftMargin + lp.rightMargin, top + main);
        } else {
            main = getDecoratedMeasuredWidth(view) + lp.leftMargin + lp.rightMargin;
            int left = forward ? edge : edge - main;
            int top = getPaddingTop();
            layoutDecoratedWithMargins(view, left, top, left + main,
                    top + getDecoratedMeasuredHeight(view) + lp.topMargin + lp.bottomMargin);
        }
        return main;
    }

    // ------------------------------------------------------------ geometry helpers

    private int startOf(View child) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        return mOrientation == VERTICAL ? getDecoratedTop(child) - lp.topMargin
                : getDecoratedLeft(child) - lp.leftMargin;
    }

    private int endOf(View child) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        return mOrientation == VERTICAL ? getDecoratedBottom(child) + lp.bottomMargin
                : getDecoratedRight(child) + lp.rightMargin;
    }

    private int startPadding() {
        return mOrientation == VERTICAL ? getPaddingTop() : getPaddingLeft();
    }

    /** Where the visible area ends; infinite while measuring wrap_content with no limit. */
    private int endLimit() {
        if (mOrientation == VERTICAL) {
            return getHeightMode() == View.MeasureSpec.UNSPECIFIED ? INFINITE : getHeight() - getPaddingBottom();
        }
        return getWidthMode() == View.MeasureSpec.UNSPECIFIED ? INFINITE : getWidth() - getPaddingRight();
    }

    private void offsetChildren(int delta) {
        if (mOrientation == VERTICAL) {
            offsetChildrenVertical(delta);
        } else {
            offsetChildrenHorizontal(delta);
        }
    }

    private int firstPosition() {
        return getChildCount() == 0 ? RecyclerView.NO_POSITION : getPosition(getChildAt(0));
    }

    private int lastPosition() {
        return getChildCount() == 0 ? RecyclerView.NO_POSITION : getPosition(getChildAt(getChildCount() - 1));
    }

    private int minStart() {
        int min = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            min = Math.min(min, startOf(getChildAt(i)));
        }
        return min;
    }

    private int maxEnd() {
        int max = Integer.MIN_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            max = Math.max(max, endOf(getChildAt(i)));
        }
        return max;
    }

    // ------------------------------------------------------------ layout

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int itemCount = state.getItemCount();
        if (itemCount == 0) {
            removeAndRecycleAllViews(recycler);
            return;
        }
        int anchorPos = 0;
        int anchorOffset = 0;
        if (mPendingScrollPosition != RecyclerView.NO_POSITION) {
            // Here a pending position past the last item is clamped to the last item. The support
            // library ignores an out-of-range pending position and anchors the layout as it would
            // without one.
            anchorPos = Math.max(0, Math.min(mPendingScrollPosition, itemCount - 1));
            anchorOffset = mPendingScrollOffset;
            mPendingScrollPosition = RecyclerView.NO_POSITION;
        } else {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                RecyclerView.ViewHolder holder = RecyclerView.getChildViewHolderInt(child);
                if (holder != null && !holder.mRemoved && holder.mPosition >= 0) {
                    anchorPos = holder.mPosition;
                    anchorOffset = startOf(child) - startPadding();
                    break;
                }
            }
            if (anchorPos >= itemCount) {
                anchorPos = itemCount - 1;
            }
        }
        anchorPos = lineStartOf(anchorPos);
        detachAndScrapAttachedViews(recycler);

        int limit = endLimit();
        int edge = startPadding() + anchorOffset;
        int pos = anchorPos;
        while (pos < itemCount && edge < limit) {
            edge += layoutLine(recycler, pos, edge, true, -1);
            pos = nextLineStart(pos);
        }
        // Items cannot end before the end of the visible area while there are more above.
        if (limit != INFINITE && getChildCount() > 0 && lastPosition() >= itemCount - 1) {
            int gap = limit - maxEnd();
            if (gap > 0) {
                offsetChildren(gap);
            }
        }
        fillBackward(recycler);
        if (getChildCount() > 0 && firstPosition() == 0) {
            int gap = minStart() - startPadding();
            if (gap > 0) {
                offsetChildren(-gap);
                fillForward(recycler, itemCount);
            }
        }
    }

    private void fillBackward(RecyclerView.Recycler recycler) {
        while (getChildCount() > 0 && minStart() > startPadding()) {
            int first = lineStartOf(firstPosition());
            if (first <= 0) {
                break;
            }
            int prev = lineStartOf(first - 1);
            layoutLine(recycler, prev, minStart(), false, 0);
        }
    }

    private void fillForward(RecyclerView.Recycler recycler, int itemCount) {
        int limit = endLimit();
        while (getChildCount() > 0 && maxEnd() < limit) {
            int next = nextLineStart(lineStartOf(lastPosition()));
            if (next >= itemCount) {
                break;
            }
            layoutLine(recycler, next, maxEnd(), true, -1);
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return mOrientation == VERTICAL ? scrollBy(dy, recycler, state) : 0;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return mOrientation == HORIZONTAL ? scrollBy(dx, recycler, state) : 0;
    }

    private int scrollBy(int delta, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0 || delta == 0) {
            return 0;
        }
        int itemCount = getItemCount();
        int limit = endLimit();
        int start = startPadding();
        if (delta > 0) {
            while (maxEnd() - delta < limit) {
                int next = nextLineStart(lineStartOf(lastPosition()));
                if (next >= itemCount) {
                    break;
                }
                layoutLine(recycler, next, maxEnd(), true, -1);
            }
            if (lastPosition() >= itemCount - 1) {
                delta = Math.min(delta, Math.max(0, maxEnd() - limit));
            }
        } else {
            while (minStart() - delta > start) {
                int first = lineStartOf(firstPosition());
                if (first <= 0) {
                    break;
                }
                layoutLine(recycler, lineStartOf(first - 1), minStart(), false, 0);
            }
            if (firstPosition() == 0) {
                delta = Math.max(delta, -Math.max(0, start - minStart()));
            }
        }
        if (delta == 0) {
            return 0;
        }
        offsetChildren(-delta);
        recycleOutside(recycler, start, limit);
        return delta;
    }

    /** Takes away lines that are wholly outside the visible area. */
    private void recycleOutside(RecyclerView.Recycler recycler, int start, int limit) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (endOf(child) < start || startOf(child) > limit) {
                int pos = getPosition(child);
                int lineStart = lineStartOf(pos);
                boolean wholeLineOut = true;
                for (int j = 0; j < getChildCount(); j++) {
                    View other = getChildAt(j);
                    if (lineStartOf(getPosition(other)) == lineStart
                            && !(endOf(other) < start || startOf(other) > limit)) {
                        wholeLineOut = false;
                        break;
                    }
                }
                if (wholeLineOut) {
                    removeAndRecycleView(child, recycler);
                }
            }
        }
    }

    // ------------------------------------------------------------ queries

    public int findFirstVisibleItemPosition() {
        return findVisible(true, false);
    }

    public int findFirstCompletelyVisibleItemPosition() {
        return findVisible(true, true);
    }

    public int findLastVisibleItemPosition() {
        return findVisible(false, false);
    }

    public int findLastCompletelyVisibleItemPosition() {
        return findVisible(false, true);
    }

    private int findVisible(boolean first, boolean completely) {
        int start = startPadding();
        int end = mOrientation == VERTICAL ? getHeight() - getPaddingBottom() : getWidth() - getPaddingRight();
        if (mRecyclerView != null) {
            end = mOrientation == VERTICAL ? mRecyclerView.getHeight() - getPaddingBottom()
                    : mRecyclerView.getWidth() - getPaddingRight();
        }
        int result = RecyclerView.NO_POSITION;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int s = mOrientation == VERTICAL ? child.getTop() : child.getLeft();
            int e = mOrientation == VERTICAL ? child.getBottom() : child.getRight();
            boolean visible = completely ? (s >= start && e <= end) : (e > start && s < end);
            if (visible) {
                int pos = getPosition(child);
                if (result == RecyclerView.NO_POSITION || (first ? pos < result : pos > result)) {
                    result = pos;
                }
            }
        }
        return result;
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        return mOrientation == VERTICAL ? scrollOffset() : 0;
    }

    @Override
    public int computeVerticalScrollExtent(RecyclerView.State state) {
        return mOrientation == VERTICAL ? scrollExtent() : 0;
    }

    @Override
    public int computeVerticalScrollRange(RecyclerView.State state) {
        return mOrientation == VERTICAL ? scrollRange() : 0;
    }

    @Override
    public int computeHorizontalScrollOffset(RecyclerView.State state) {
        return mOrientation == HORIZONTAL ? scrollOffset() : 0;
    }

    @Override
    public int computeHorizontalScrollExtent(RecyclerView.State state) {
        return mOrientation == HORIZONTAL ? scrollExtent() : 0;
    }

    @Override
    public int computeHorizontalScrollRange(RecyclerView.State state) {
        return mOrientation == HORIZONTAL ? scrollRange() : 0;
    }

    /** Average size of a laid-out item along the scroll direction, per item. */
    private float itemSize() {
        int count = getChildCount();
        if (count == 0) {
            return 0;
        }
        int span = Math.abs(getPosition(getChildAt(count - 1)) - getPosition(getChildAt(0))) + 1;
        return (float) (maxEnd() - minStart()) / span;
    }

    private int scrollOffset() {
        if (getChildCount() == 0) {
            return 0;
        }
        return Math.round(firstPosition() * itemSize() + (startPadding() - minStart()));
    }

    private int scrollExtent() {
        if (getChildCount() == 0) {
            return 0;
        }
        return mRecyclerView == null ? 0 : (mOrientation == VERTICAL
                ? mRecyclerView.getHeight() - getPaddingTop() - getPaddingBottom()
                : mRecyclerView.getWidth() - getPaddingLeft() - getPaddingRight());
    }

    private int scrollRange() {
        if (getChildCount() == 0) {
            return 0;
        }
        return Math.round(getItemCount() * itemSize());
    }
}
