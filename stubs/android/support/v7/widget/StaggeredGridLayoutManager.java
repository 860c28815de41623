/* Stand-in for the Android support library (not served by any registry): only the members this app calls. */
package android.support.v7.widget;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * Places items in spanCount lanes, each item going to the lane that ends first. All items are
 * laid out (lists shown with it are short) and scrolling moves them along the lanes.
 */
public class StaggeredGridLayoutManager extends RecyclerView.LayoutManager {

    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;

    private final int mSpanCount;
    private int mOrientation;
    private int mScrollOffset;
    private int mContentSize;

    public StaggeredGridLayoutManager(int spanCount, int orientation) {
        if (spanCount < 1) {
            throw new IllegalArgumentException("Span count should be at least 1. Provided " + spanCount);
        }
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException("invalid orientation.");
        }
        mSpanCount = spanCount;
        mOrientation = orientation;
    }

    public int getSpanCount() {
        return mSpanCount;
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
        View child = findViewByPosition(position);
        if (child != null) {
            int start = mOrientation == VERTICAL ? getDecoratedTop(child) - getPaddingTop()
                    : getDecoratedLeft(child) - getPaddingLeft();
            mScrollOffset += start;
        }
        requestLayout();
    }

    private int visibleSize() {
        if (mOrientation == VERTICAL) {
            return getHeightMode() == View.MeasureSpec.UNSPECIFIED ? -1
                    : getHeight() - getPaddingTop() - getPaddingBottom();
        }
        return getWidthMode() == View.MeasureSpec.UNSPECIFIED ? -1
                : getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int maxScroll() {
        int visible = visibleSize();
        return visible < 0 ? 0 : Math.max(0, mContentSize - visible);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int itemCount = state.getItemCount();
        boolean vertical = mOrientation == VERTICAL;
        int cross = vertical ? getWidth() - getPaddingLeft() - getPaddingRight()
                : getHeight() - getPaddingTop() - getPaddingBottom();
        int crossMode = (vertical ? getWidthMode() : getHeightMode()) == View.MeasureSpec.UNSPECIFIED
                ? View.MeasureSpec.UNSPECIFIED : View.MeasureSpec.EXACTLY;
        int[] laneEnds = new int[mSpanCount];
        for (int pos = 0; pos < itemCount; pos++) {
            View view = recycler.getViewForPosition(pos);
            addView(view);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            Rect insets = mRecyclerView.getItemDecorInsetsForChild(view);
            int lane = 0;
            for (int i = 1; i < mSpanCount; i++) {
                if (laneEnds[i] < laneEnds[lane]) {
                    lane = i;
                }
            }
            int laneStart = (int) ((long) cross * lane / mSpanCount);
            int laneSize = (int) ((long) cross * (lane + 1) / mSpanCount) - laneStart;
            int size;
            if (vertical) {
                view.measure(getChildMeasureSpec(laneSize, crossMode,
                        insets.left + insets.right + lp.leftMargin + lp.rightMargin, lp.width, false),
                        getChildMeasureSpec(getHeight(), getHeightMode(),
                                insets.top + insets.bottom + lp.topMargin + lp.bottomMargin, lp.height, true));
                size = getDecoratedMeasuredHeight(view) + lp.topMargin + lp.bottomMargin;
                int top = getPaddingTop() + laneEnds[lane] - mScrollOffset;
                int left = getPaddingLeft() + laneStart;
                layoutDecoratedWithMargins(view, left, top,
                        left + getDecoratedMeasuredWidth(view) + lp.leftMargin + lp.rightMargin, top + size);
            } else {
                view.measure(getChildMeasureSpec(getWidth(), getWidthMode(),
                        insets.left + insets.right + lp.leftMargin + lp.rightMargin, lp.width, true),
                        getChildMeasureSpec(laneSize, crossMode,
                                insets.top + insets.bottom + lp.topMargin + lp.bottomMargin, lp.height, false));
                size = getDecoratedMeasuredWidth(view) + lp.leftMargin + lp.rightMargin;
                int left = getPaddingLeft() + laneEnds[lane] - mScrollOffset;
                int top = getPaddingTop() + laneStart;
                layoutDecoratedWithMargins(view, left, top, left + size,
                        top + getDecoratedMeasuredHeight(view) + lp.topMargin + lp.bottomMargin);
            }
            laneEnds[lane] += size;
        }
        mContentSize = 0;
        for (int end : laneEnds) {
            mContentSize = Math.max(mContentSize, end);
        }
        int clamped = Math.max(0, Math.min(mScrollOffset, maxScroll()));
        if (clamped != mScrollOffset) {
            offset(mScrollOffset - clamped);
            mScrollOffset = clamped;
        }
    }

    private void offset(int delta) {
        if (mOrientation == VERTICAL) {
            offsetChildrenVertical(delta);
        } else {
            offsetChildrenHorizontal(delta);
        }
    }

    private int scrollBy(int delta) {
        int target = Math.max(0, Math.min(mScrollOffset + delta, maxScroll()));
        int consumed = target - mScrollOffset;
        if (consumed != 0) {
            mScrollOffset = target;
            offset(-consumed);
        }
        return consumed;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return mOrientation == VERTICAL ? scrollBy(dy) : 0;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return mOrientation == HORIZONTAL ? scrollBy(dx) : 0;
    }

    public int[] findFirstVisibleItemPositions(int[] into) {
        return findVisible(into, true);
    }

    public int[] findLastVisibleItemPositions(int[] into) {
        return findVisible(into, false);
    }

    private int[] findVisible(int[] into, boolean first) {
        if (into == null) {
            into = new int[mSpanCount];
        }
        for (int i = 0; i < into.length; i++) {
            into[i] = RecyclerView.NO_POSITION;
        }
        if (mRecyclerView == null) {
            return into;
        }
        boolean vertical = mOrientation == VERTICAL;
        int start = vertical ? getPaddingTop() : getPaddingLeft();
        int end = vertical ? mRecyclerView.getHeight() - getPaddingBottom() : mRecyclerView.getWidth() - getPaddingRight();
        int cross = vertical ? mRecyclerView.getWidth() - getPaddingLeft() - getPaddingRight()
                : mRecyclerView.getHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int s = vertical ? child.getTop() : child.getLeft();
            int e = vertical ? child.getBottom() : child.getRight();
            if (e <= start || s >= end) {
                continue;
            }
            int c = vertical ? child.getLeft() - getPaddingLeft() : child.getTop() - getPaddingTop();
            int lane = cross > 0 ? Math.min(mSpanCount - 1, Math.max(0, c * mSpanCount / cross)) : 0;
            if (lane >= into.length) {
                continue;
            }
            int pos = getPosition(child);
            if (into[lane] == RecyclerView.NO_POSITION || (first ? pos < into[lane] : pos > into[lane])) {
                into[lane] = pos;
            }
        }
        return into;
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        return mOrientation == VERTICAL ? mScrollOffset : 0;
    }

    @Override
    public int computeVerticalScrollExtent(RecyclerView.State state) {
        return mOrientation == VERTICAL && mRecyclerView != null
                ? mRecyclerView.getHeight() - getPaddingTop() - getPaddingBottom() : 0;
    }

    @Override
    public int computeVerticalScrollRange(RecyclerView.State state) {
        return mOrientation == VERTICAL ? mContentSize : 0;
    }

    @Override
    public int computeHorizontalScrollOffset(RecyclerView.State state) {
        return mOrientation == HORIZONTAL ? mScrollOffset : 0;
    }

    @Override
    public int computeHorizontalScrollExtent(RecyclerView.State state) {
        return mOrientation == HORIZONTAL && mRecyclerView != null
                ? mRecyclerView.getWidth() - getPaddingLeft() - getPaddingRight() : 0;
    }

    @Override
    public int computeHorizontalScrollRange(RecyclerView.State state) {
        return mOrientation == HORIZONTAL ? mContentSize : 0;
    }
}
