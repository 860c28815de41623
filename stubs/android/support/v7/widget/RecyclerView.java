/* Stand-in for the Android support library (not served by any registry): only the members this app calls. */
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shows the items of an Adapter, placed by a LayoutManager, creating a ViewHolder per item
 * view and reusing holders of items that scrolled out of view. Only the items that fit (all of
 * them when the list is measured wrap_content inside a scrolling parent) have a view.
 * Item changes are shown without animation.
 */
public class RecyclerView extends ViewGroup {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    public static final int NO_POSITION = -1;
    public static final long NO_ID = -1;
    public static final int INVALID_TYPE = -1;
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    Adapter mAdapter;
    LayoutManager mLayout;
    final Recycler mRecycler = new Recycler();
    final State mState = new State();
    private final RecyclerViewDataObserver mObserver = new RecyclerViewDataObserver();
    private final ArrayList<ItemDecoration> mItemDecorations = new ArrayList<>();
    private final ArrayList<OnScrollListener> mScrollListeners = new ArrayList<>();
    private OnScrollListener mScrollListener;
    private ItemAnimator mItemAnimator = new DefaultItemAnimator();
    private boolean mHasFixedSize;
    private int mScrollState = SCROLL_STATE_IDLE;
    private int mEatRequestLayout;
    private boolean mLayoutRequestEaten;
    private boolean mItemsChanged;
    private final Rect mTempRect = new Rect();

    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;
    private VelocityTracker mVelocityTracker;
    private int mScrollPointerId = -1;
    private int mInitialTouchX;
    private int mInitialTouchY;
    private int mLastTouchX;
    private int mLastTouchY;
    private final ViewFlinger mViewFlinger = new ViewFlinger();

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        // The attrs are only passed on to ViewGroup. Unlike the support library RecyclerView, no
        // layoutManager attribute is read here, so a LayoutManager named in XML is never created
        // and one has to be set with setLayoutManager.
        super(context, attrs, defStyle);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = vc.getScaledTouchSlop();
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        setWillNotDraw(getOverScrollMode() == View.OVER_SCROLL_NEVER);
        setClipToPadding(true);
        setFocusableInTouchMode(true);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
    }

    // ---------------------------------------------------------------- adapter and layout

    public void setAdapter(Adapter adapter) {
        stopScroll();
        if (mAdapter != null) {
            mAdapter.unregisterAdapterDataObserver(mObserver);
            mAdapter.onDetachedFromRecyclerView(this);
        }
        if (mLayout != null) {
            mLayout.removeAndRecycleAllViews(mRecycler);
        }
        mRecycler.clear();
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mObserver);
            adapter.onAttachedToRecyclerView(this);
        }
        mItemsChanged = true;
        requestLayout();
    }

    public Adapter getAdapter() {
        return mAdapter;
    }

    public void setLayoutManager(LayoutManager layout) {
        if (layout == mLayout) {
            return;
        }
        stopScroll();
        if (mLayout != null) {
            mLayout.removeAndRecycleAllViews(mRecycler);
            mLayout.mRecyclerView = null;
        }
        mRecycler.clear();
        mLayout = layout;
        if (layout != null) {
            if (layout.mRecyclerView != null) {
                throw new IllegalArgumentException("LayoutManager " + layout
                        + " is already attached to a RecyclerView: " + layout.mRecyclerView);
            }
            layout.mRecyclerView = this;
        }
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return mLayout;
    }

    public void setHasFixedSize(boolean hasFixedSize) {
        mHasFixedSize = hasFixedSize;
    }

    public boolean hasFixedSize() {
        return mHasFixedSize;
    }

    public void setItemAnimator(ItemAnimator animator) {
        mItemAnimator = animator;
    }

    public ItemAnimator getItemAnimator() {
        return mItemAnimator;
    }

    public void addItemDecoration(ItemDecoration decor) {
        addItemDecoration(decor, -1);
    }

    public void addItemDecoration(ItemDecoration decor, int index) {
        if (mItemDecorations.isEmpty()) {
            setWillNotDraw(false);
        }
        if (index < 0) {
            mItemDecorations.add(decor);
        } else {
            mItemDecorations.add(index, decor);
        }
        requestLayout();
    }

    public void removeItemDecoration(ItemDecoration decor) {
        mItemDecorations.remove(decor);
        requestLayout();
    }

    public int getItemDecorationCount() {
        return mItemDecorations.size();
    }

    public void addOnScrollListener(OnScrollListener listener) {
        mScrollListeners.add(listener);
    }

    public void removeOnScrollListener(OnScrollListener listener) {
        mScrollListeners.remove(listener);
    }

    public void clearOnScrollListeners() {
        mScrollListeners.clear();
    }

    @Deprecated
    public void setOnScrollListener(OnScrollListener listener) {
        mScrollListener = listener;
    }

    public int getScrollState() {
        return mScrollState;
    }

    // ---------------------------------------------------------------- children and holders

    public static ViewHolder getChildViewHolderInt(View child) {
        if (child == null) {
            return null;
        }
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        return lp instanceof LayoutParams ? ((LayoutParams) lp).mViewHolder : null;
    }

    public ViewHolder getChildViewHolder(View child) {
        ViewParent parent = child.getParent();
        if (parent != null && parent != this) {
            throw new IllegalArgumentException("View " + child + " is not a direct child of " + this);
        }
        return getChildViewHolderInt(child);
    }

    public View findContainingItemView(View view) {
        ViewParent parent = view.getParent();
        while (parent != null && parent != this && parent instanceof View) {
            view = (View) parent;
            parent = view.getParent();
        }
        return parent == this ? view : null;
    }

    public int getChildAdapterPosition(View child) {
        ViewHolder holder = getChildViewHolderInt(child);
        return holder != null ? holder.getAdapterPosition() : NO_POSITION;
    }

    public int getChildLayoutPosition(View child) {
        ViewHolder holder = getChildViewHolderInt(child);
        return holder != null ? holder.getLayoutPosition() : NO_POSITION;
    }

    @Deprecated
    public int getChildPosition(View child) {
        return getChildAdapterPosition(child);
    }

    public long getChildItemId(View child) {
        ViewHolder holder = getChildViewHolderInt(child);
        return holder != null ? holder.getItemId() : NO_ID;
    }

    public ViewHolder findViewHolderForLayoutPosition(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            ViewHolder holder = getChildViewHolderInt(getChildAt(i));
            if (holder != null && !holder.mRemoved && holder.mPosition == position) {
                return holder;
            }
        }
        return null;
    }

    public ViewHolder findViewHolderForAdapterPosition(int position) {
        // This stub matches by layout position (mPosition) and ignores mInvalid, so after
        // notifyDataSetChanged and before the next layout it still returns the holder at that
        // position. The library looks up by adapter position and returns null while the data set
        // has changed since the last layout.
        return findViewHolderForLayoutPosition(position);
    }

    public View findChildViewUnder(float x, float y) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            float tx = child.getTranslationX();
            float ty = child.getTranslationY();
            if (x >= child.getLeft() + tx && x <= child.getRight() + tx
                    && y >= child.getTop() + ty && y <= child.getBottom() + ty) {
                return child;
            }
        }
        return null;
    }

    Rect getItemDecorInsetsForChild(View child) {
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        Rect insets = lp.mDecorInsets;
        insets.set(0, 0, 0, 0);
        for (ItemDecoration decor : mItemDecorations) {
            mTempRect.set(0, 0, 0, 0);
            decor.getItemOffsets(mTempRect, child, this, mState);
            insets.left += mTempRect.left;
            insets.top += mTempRect.top;
            insets.right += mTempRect.right;
            insets.bottom += mTempRect.bottom;
        }
        return insets;
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        if (mLayout == null) {
            throw new IllegalStateException("RecyclerView has no LayoutManager");
        }
        return mLayout.generateDefaultLayoutParams();
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof MarginLayoutParams) {
            return new LayoutParams((MarginLayoutParams) p);
        }
        return new LayoutParams(p);
    }

    // ---------------------------------------------------------------- measure and layout

    @Override
    public void requestLayout() {
        if (mEatRequestLayout > 0) {
            mLayoutRequestEaten = true;
        } else {
            super.requestLayout();
        }
    }

    void eatRequestLayout() {
        mEatRequestLayout++;
    }

    void resumeRequestLayout(boolean performLayout) {
        mEatRequestLayout--;
        if (mEatRequestLayout <= 0) {
            mEatRequestLayout = 0;
            if (performLayout && mLayoutRequestEaten) {
                mLayoutRequestEaten = false;
                if (mLayout != null && mAdapter != null) {
                    dispatchLayout();
                }
            }
            mLayoutRequestEaten = false;
        }
    }

    private void defaultOnMeasure(int widthSpec, int heightSpec) {
        int width = LayoutManager.chooseSize(widthSpec, getPaddingLeft() + getPaddingRight(), getMinimumWidth());
        int height = LayoutManager.chooseSize(heightSpec, getPaddingTop() + getPaddingBottom(), getMinimumHeight());
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (mLayout == null) {
            defaultOnMeasure(widthSpec, heightSpec);
            return;
        }
        mLayout.onMeasure(mRecycler, mState, widthSpec, heightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mLayout == null) {
            return;
        }
        mLayout.setExactMeasureSpecsFrom(this);
        dispatchLayout();
    }

    void dispatchLayout() {
        if (mLayout == null) {
            return;
        }
        mState.mItemCount = mAdapter != null ? mAdapter.getItemCount() : 0;
        eatRequestLayout();
        try {
            mLayout.onLayoutChildren(mRecycler, mState);
            mRecycler.recycleScrap();
        } finally {
            resumeRequestLayout(false);
        }
        if (mItemsChanged) {
            mItemsChanged = false;
            dispatchOnScrolled(0, 0);
        }
        invalidate();
    }

    void markItemsChanged() {
        // Every adapter notification ends here and requests a full layout, whatever
        // setHasFixedSize says. In the library, with a fixed size set, item inserts, removals and
        // changes only re-lay out the children, without requesting layout of the parent.
        mItemsChanged = true;
        requestLayout();
    }

    // ---------------------------------------------------------------- drawing

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
        for (ItemDecoration decor : mItemDecorations) {
            decor.onDraw(c, this, mState);
        }
    }

    @Override
    public void draw(Canvas c) {
        // No overscroll glow is drawn here or anywhere else in this stub. The library's
        // RecyclerView also draws its edge effects in draw when the list is pulled past either
        // end.
        super.draw(c);
        for (ItemDecoration decor : mItemDecorations) {
            decor.onDrawOver(c, this, mState);
        }
    }

    // ---------------------------------------------------------------- scrolling

    public void scrollToPosition(int position) {
        stopScroll();
        if (mLayout != null) {
            mLayout.scrollToPosition(position);
        }
    }

    public void smoothScrollToPosition(int position) {
        if (mLayout != null) {
            mLayout.smoothScrollToPosition(this, mState, position);
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        // A RecyclerView scrolls by moving its children, not its own scroll position.
    }

    @Override
    public void scrollBy(int x, int y) {
        if (mLayout == null) {
            return;
        }
        scrollByInternal(mLayout.canScrollHorizontally() ? x : 0, mLayout.canScrollVertically() ? y : 0);
    }

    public void smoothScrollBy(int dx, int dy) {
        if (mLayout == null) {
            return;
        }
        if (!mLayout.canScrollHorizontally()) {
            dx = 0;
        }
        if (!mLayout.canScrollVertically()) {
            dy = 0;
        }
        if (dx != 0 || dy != 0) {
            mViewFlinger.smoothScrollBy(dx, dy);
        }
    }

    public boolean fling(int velocityX, int velocityY) {
        if (mLayout == null) {
            return false;
        }
        if (!mLayout.canScrollHorizontally() || Math.abs(velocityX) < mMinFlingVelocity) {
            velocityX = 0;
        }
        if (!mLayout.canScrollVertically() || Math.abs(velocityY) < mMinFlingVelocity) {
            velocityY = 0;
        }
        if (velocityX == 0 && velocityY == 0) {
            return false;
        }
        velocityX = Math.max(-mMaxFlingVelocity, Math.min(velocityX, mMaxFlingVelocity));
        velocityY = Math.max(-mMaxFlingVelocity, Math.min(velocityY, mMaxFlingVelocity));
        mViewFlinger.fling(velocityX, velocityY);
        return true;
    }

    public void stopScroll() {
        mViewFlinger.stop();
        if (mScrollState == SCROLL_STATE_SETTLING) {
            setScrollState(SCROLL_STATE_IDLE);
        }
    }

    /** Scrolls the content; returns whether anything moved. Consumed amounts go to out. */
    boolean scrollByInternal(int x, int y, int[] consumed) {
        int cx = 0;
        int cy = 0;
        if (mAdapter != null && mLayout != null && getChildCount() > 0) {
            eatRequestLayout();
            try {
                if (x != 0) {
                    cx = mLayout.scrollHorizontallyBy(x, mRecycler, mState);
                }
                if (y != 0) {
                    cy = mLayout.scrollVerticallyBy(y, mRecycler, mState);
                }
                mRecycler.recycleScrap();
            } finally {
                resumeRequestLayout(false);
            }
        }
        if (consumed != null) {
            consumed[0] = cx;
            consumed[1] = cy;
        }
        if (cx != 0 || cy != 0) {
            dispatchOnScrolled(cx, cy);
            invalidate();
            awakenScrollBars();
        }
        return cx != 0 || cy != 0;
    }

    boolean scrollByInternal(int x, int y) {
        return scrollByInternal(x, y, null);
    }

    void dispatchOnScrolled(int dx, int dy) {
        onScrolled(dx, dy);
        if (mScrollListener != null) {
            mScrollListener.onScrolled(this, dx, dy);
        }
        for (int i = mScrollListeners.size() - 1; i >= 0; i--) {
            mScrollListeners.get(i).onScrolled(this, dx, dy);
        }
    }

    public void onScrolled(int dx, int dy) {
    }

    public void onScrollStateChanged(int state) {
    }

    void setScrollState(int state) {
        if (state == mScrollState) {
            return;
        }
        mScrollState = state;
        if (state != SCROLL_STATE_SETTLING) {
            mViewFlinger.stopInternal();
        }
        onScrollStateChanged(state);
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(this, state);
        }
        for (int i = mScrollListeners.size() - 1; i >= 0; i--) {
            mScrollListeners.get(i).onScrollStateChanged(this, state);
        }
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // The library leaves this to View, which decides from computeVerticalScrollOffset, Extent
        // and Range. This stub instead checks the decorated child edges against the padding and
        // the first and last item positions. So a LayoutManager whose compute methods all return 0
        // still reports that it can scroll here.
        return mLayout != null && mLayout.canScrollVertically() && canScrollMain(direction, true);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return mLayout != null && mLayout.canScrollHorizontally() && canScrollMain(direction, false);
    }

    private boolean canScrollMain(int direction, boolean vertical) {
        int count = getChildCount();
        if (count == 0 || mAdapter == null) {
            return false;
        }
        int itemCount = mAdapter.getItemCount();
        int minStart = Integer.MAX_VALUE;
        int maxEnd = Integer.MIN_VALUE;
        int minPos = Integer.MAX_VALUE;
        int maxPos = Integer.MIN_VALUE;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int start = vertical ? child.getTop() - lp.mDecorInsets.top - lp.topMargin
                    : child.getLeft() - lp.mDecorInsets.left - lp.leftMargin;
            int end = vertical ? child.getBottom() + lp.mDecorInsets.bottom + lp.bottomMargin
                    : child.getRight() + lp.mDecorInsets.right + lp.rightMargin;
            minStart = Math.min(minStart, start);
            maxEnd = Math.max(maxEnd, end);
            int pos = getChildLayoutPosition(child);
            minPos = Math.min(minPos, pos);
            maxPos = Math.max(maxPos, pos);
        }
        if (direction < 0) {
            return minPos > 0 || minStart < (vertical ? getPaddingTop() : getPaddingLeft());
        }
        return maxPos < itemCount - 1
                || maxEnd > (vertical ? getHeight() - getPaddingBottom() : getWidth() - getPaddingRight());
    }

    @Override
    protected int computeVerticalScrollOffset() {
        return mLayout != null && mLayout.canScrollVertically() ? mLayout.computeVerticalScrollOffset(mState) : 0;
    }

    @Override
    protected int computeVerticalScrollExtent() {
        return mLayout != null && mLayout.canScrollVertically() ? mLayout.computeVerticalScrollExtent(mState) : 0;
    }

    @Override
    protected int computeVerticalScrollRange() {
        return mLayout != null && mLayout.canScrollVertically() ? mLayout.computeVerticalScrollRange(mState) : 0;
    }

    @Override
    protected int computeHorizontalScrollOffset() {
        return mLayout != null && mLayout.canScrollHorizontally() ? mLayout.computeHorizontalScrollOffset(mState) : 0;
    }

    @Override
    protected int computeHorizontalScrollExtent() {
        return mLayout != null && mLayout.canScrollHorizontally() ? mLayout.computeHorizontalScrollExtent(mState) : 0;
    }

    @Override
    protected int computeHorizontalScrollRange() {
        return mLayout != null && mLayout.canScrollHorizontally() ? mLayout.computeHorizontalScrollRange(mState) : 0;
    }

    // ---------------------------------------------------------------- touch

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (mLayout == null) {
            return false;
        }
        boolean canScrollH = mLayout.canScrollHorizontally();
        boolean canScrollV = mLayout.canScrollVertically();
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(e);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScrollPointerId = e.getPointerId(0);
                mInitialTouchX = mLastTouchX = (int) (e.getX() + 0.5f);
                mInitialTouchY = mLastTouchY = (int) (e.getY() + 0.5f);
                if (mScrollState == SCROLL_STATE_SETTLING) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    mViewFlinger.stop();
                    setScrollState(SCROLL_STATE_DRAGGING);
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                int index = e.findPointerIndex(mScrollPointerId);
                if (index < 0) {
                    return false;
                }
                int x = (int) (e.getX(index) + 0.5f);
                int y = (int) (e.getY(index) + 0.5f);
                if (mScrollState != SCROLL_STATE_DRAGGING) {
                    int dx = x - mInitialTouchX;
                    int dy = y - mInitialTouchY;
                    boolean start = false;
                    if (canScrollH && Math.abs(dx) > mTouchSlop && canScrollHorizontally(dx < 0 ? 1 : -1)) {
                        mLastTouchX = x;
                        start = true;
                    }
                    if (canScrollV && Math.abs(dy) > mTouchSlop && canScrollVertically(dy < 0 ? 1 : -1)) {
                        mLastTouchY = y;
                        start = true;
                    }
                    if (start) {
                        if (getParent() != null) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        setScrollState(SCROLL_STATE_DRAGGING);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                resetTouch();
                if (mScrollState == SCROLL_STATE_DRAGGING) {
                    setScrollState(SCROLL_STATE_IDLE);
                }
                break;
            default:
                break;
        }
        return mScrollState == SCROLL_STATE_DRAGGING;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mLayout == null) {
            return false;
        }
        boolean canScrollH = mLayout.canScrollHorizontally();
        boolean canScrollV = mLayout.canScrollVertically();
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(e);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScrollPointerId = e.getPointerId(0);
                mInitialTouchX = mLastTouchX = (int) (e.getX() + 0.5f);
                mInitialTouchY = mLastTouchY = (int) (e.getY() + 0.5f);
                return canScrollH || canScrollV;
            case MotionEvent.ACTION_MOVE: {
                int index = e.findPointerIndex(mScrollPointerId);
                if (index < 0) {
                    return false;
                }
                int x = (int) (e.getX(index) + 0.5f);
                int y = (int) (e.getY(index) + 0.5f);
                int dx = mLastTouchX - x;
                int dy = mLastTouchY - y;
                if (mScrollState != SCROLL_STATE_DRAGGING) {
                    boolean start = false;
                    if (canScrollH && Math.abs(dx) > mTouchSlop) {
                        dx = dx > 0 ? dx - mTouchSlop : dx + mTouchSlop;
                        start = true;
                    }
                    if (canScrollV && Math.abs(dy) > mTouchSlop) {
                        dy = dy > 0 ? dy - mTouchSlop : dy + mTouchSlop;
                        start = true;
                    }
                    if (start) {
                        if (getParent() != null) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        setScrollState(SCROLL_STATE_DRAGGING);
                    }
                }
                if (mScrollState == SCROLL_STATE_DRAGGING) {
                    mLastTouchX = x;
                    mLastTouchY = y;
                    // The drag is applied straight to the content. Unlike the library, nothing is
                    // first offered to a nested-scrolling parent, either here or in fling.
                    scrollByInternal(canScrollH ? dx : 0, canScrollV ? dy : 0);
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                float xvel = canScrollH ? -mVelocityTracker.getXVelocity(mScrollPointerId) : 0;
                float yvel = canScrollV ? -mVelocityTracker.getYVelocity(mScrollPointerId) : 0;
                boolean wasDragging = mScrollState == SCROLL_STATE_DRAGGING;
                if (!wasDragging || !fling((int) xvel, (int) yvel)) {
                    setScrollState(SCROLL_STATE_IDLE);
                }
                resetTouch();
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                resetTouch();
                setScrollState(SCROLL_STATE_IDLE);
                break;
            // Secondary pointers are ignored in this stub. The library takes a new pointer on
            // ACTION_POINTER_DOWN and hands mScrollPointerId to another pointer on
            // ACTION_POINTER_UP. Here, once the tracked pointer lifts, each ACTION_MOVE returns
            // false until the next ACTION_DOWN.
            default:
                break;
        }
        return true;
    }

    private void resetTouch() {
        if (mVelocityTracker != null) {
            mVelocityTracker.clear();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopScroll();
    }

    /** Runs flings, smooth scrolls and the search for a smooth-scroll target, frame by frame. */
    private class ViewFlinger implements Runnable {
        private final OverScroller mScroller = new OverScroller(getContext());
        private int mLastFlingX;
        private int mLastFlingY;
        private int mTargetPosition = NO_POSITION;
        private boolean mRunning;

        void fling(int vx, int vy) {
            mTargetPosition = NO_POSITION;
            setScrollState(SCROLL_STATE_SETTLING);
            mLastFlingX = mLastFlingY = 0;
            mScroller.fling(0, 0, vx, vy, Integer.MIN_VALUE, Integer.MAX_VALUE,
                    Integer.MIN_VALUE, Integer.MAX_VALUE);
            post();
        }

        void smoothScrollBy(int dx, int dy) {
            mTargetPosition = NO_POSITION;
            startScroll(dx, dy);
        }

        private void startScroll(int dx, int dy) {
            setScrollState(SCROLL_STATE_SETTLING);
            mLastFlingX = mLastFlingY = 0;
            int distance = Math.max(Math.abs(dx), Math.abs(dy));
            int container = Math.max(1, Math.abs(dx) > Math.abs(dy) ? getWidth() : getHeight());
            int duration = Math.min((int) (((float) distance / container + 1) * 300), 2000);
            mScroller.startScroll(0, 0, dx, dy, duration);
            post();
        }

        void seek(int position) {
            mTargetPosition = position;
            View target = mLayout != null ? mLayout.findViewByPosition(position) : null;
            if (target != null) {
                alignToTarget(target);
                return;
            }
            setScrollState(SCROLL_STATE_SETTLING);
            mScroller.forceFinished(true);
            post();
        }

        private void alignToTarget(View target) {
            mTargetPosition = NO_POSITION;
            int[] delta = mLayout.calculateDistanceToShow(target);
            if (delta[0] == 0 && delta[1] == 0) {
                setScrollState(SCROLL_STATE_IDLE);
            } else {
                startScroll(delta[0], delta[1]);
            }
        }

        private void post() {
            removeCallbacks(this);
            mRunning = true;
            postOnAnimation(this);
        }

        @Override
        public void run() {
            if (!mRunning || mLayout == null) {
                return;
            }
            if (mTargetPosition != NO_POSITION) {
                View target = mLayout.findViewByPosition(mTargetPosition);
                if (target != null) {
                    alignToTarget(target);
                    return;
                }
                int step = Math.max(1, (mLayout.canScrollVertically() ? getHeight() : getWidth()) / 3);
                int first = getChildCount() > 0 ? getChildLayoutPosition(getChildAt(0)) : 0;
                int dir = mTargetPosition < first ? -1 : 1;
                boolean moved = scrollByInternal(mLayout.canScrollHorizontally() ? dir * step : 0,
                        mLayout.canScrollVertically() ? dir * step : 0);
                if (moved) {
                    postOnAnimation(this);
                } else {
                    stop();
                    setScrollState(SCROLL_STATE_IDLE);
                }
                return;
            }
            if (mScroller.computeScrollOffset()) {
                int x = mScroller.getCurrX();
                int y = mScroller.getCurrY();
                int dx = x - mLastFlingX;
                int dy = y - mLastFlingY;
                mLastFlingX = x;
                mLastFlingY = y;
                int[] consumed = new int[2];
                scrollByInternal(dx, dy, consumed);
                boolean blocked = (dx != 0 && consumed[0] != dx) || (dy != 0 && consumed[1] != dy);
                if (mScroller.isFinished() || blocked) {
                    stop();
                    setScrollState(SCROLL_STATE_IDLE);
                } else {
                    postOnAnimation(this);
                }
            } else {
                stop();
                setScrollState(SCROLL_STATE_IDLE);
            }
        }

        void stopInternal() {
            mRunning = false;
            mTargetPosition = NO_POSITION;
            removeCallbacks(this);
            mScroller.abortAnimation();
        }

        void stop() {
            stopInternal();
        }
    }

    void startSmoothScrollToPosition(int position) {
        mViewFlinger.seek(position);
    }

    // ---------------------------------------------------------------- data observer

    private class RecyclerViewDataObserver extends AdapterDataObserver {
        @Override
        public void onChanged() {
            for (ViewHolder holder : allHolders()) {
                holder.mInvalid = true;
            }
            mRecycler.invalidateScrap();
            markItemsChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            int end = positionStart + itemCount;
            for (ViewHolder holder : allHolders()) {
                if (holder.mPosition >= positionStart && holder.mPosition < end) {
                    holder.mNeedsUpdate = true;
                    if (payload == null) {
                        holder.mFullUpdate = true;
                    } else {
                        holder.mPayloads.add(payload);
                    }
                }
            }
            markItemsChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            for (ViewHolder holder : allHolders()) {
                if (holder.mPosition >= positionStart) {
                    holder.mPosition += itemCount;
                }
            }
            markItemsChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            int end = positionStart + itemCount;
            for (ViewHolder holder : allHolders()) {
                if (holder.mPosition >= end) {
                    holder.mPosition -= itemCount;
                } else if (holder.mPosition >= positionStart) {
                    holder.mRemoved = true;
                    holder.mInvalid = true;
                }
            }
            markItemsChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            for (ViewHolder holder : allHolders()) {
                int pos = holder.mPosition;
                if (pos >= fromPosition && pos < fromPosition + itemCount) {
                    holder.mPosition = pos - fromPosition + toPosition;
                } else if (fromPosition < toPosition && pos >= fromPosition + itemCount && pos < toPosition + itemCount) {
                    holder.mPosition -= itemCount;
                } else if (fromPosition > toPosition && pos >= toPosition && pos < fromPosition) {
                    holder.mPosition += itemCount;
                }
            }
            markItemsChanged();
        }
    }

    private List<ViewHolder> allHolders() {
        ArrayList<ViewHolder> holders = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            ViewHolder holder = getChildViewHolderInt(getChildAt(i));
            if (holder != null) {
                holders.add(holder);
            }
        }
        holders.addAll(mRecycler.mScrap);
        return holders;
    }

    // ================================================================ nested types

    /** Supplies and binds the item views. */
    public abstract static class Adapter<VH extends ViewHolder> {
        private final AdapterDataObservable mObservable = new AdapterDataObservable();
        private boolean mHasStableIds;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
            onBindViewHolder(holder, position);
        }

        public final VH createViewHolder(ViewGroup parent, int viewType) {
            VH holder = onCreateViewHolder(parent, viewType);
            if (holder.itemView.getParent() != null) {
                throw new IllegalStateException("ViewHolder views must not be attached when"
                        + " created. Ensure that you are not passing 'true' to the attachToRoot"
                        + " parameter of LayoutInflater.inflate(..., boolean attachToRoot)");
            }
            holder.mItemViewType = viewType;
            return holder;
        }

        public final void bindViewHolder(VH holder, int position) {
            holder.mPosition = position;
            if (mHasStableIds) {
                holder.mItemId = getItemId(position);
            }
            List<Object> payloads = holder.mFullUpdate || holder.mInvalid
                    ? Collections.emptyList() : new ArrayList<>(holder.mPayloads);
            onBindViewHolder(holder, position, payloads);
            holder.mPayloads.clear();
            holder.mInvalid = false;
            holder.mNeedsUpdate = false;
            holder.mFullUpdate = false;
            holder.mRemoved = false;
            holder.mBound = true;
        }

        public int getItemViewType(int position) {
            return 0;
        }

        public void setHasStableIds(boolean hasStableIds) {
            if (hasObservers()) {
                throw new IllegalStateException("Cannot change whether this adapter has stable IDs while the adapter has registered observers.");
            }
            mHasStableIds = hasStableIds;
        }

        public final boolean hasStableIds() {
            return mHasStableIds;
        }

        public long getItemId(int position) {
            return NO_ID;
        }

        public abstract int getItemCount();

        public void onViewRecycled(VH holder) {
        }

        public void onViewAttachedToWindow(VH holder) {
        }

        public void onViewDetachedFromWindow(VH holder) {
        }

        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        }

        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        }

        public final boolean hasObservers() {
            return !mObservable.isEmpty();
        }

        public void registerAdapterDataObserver(AdapterDataObserver observer) {
            mObservable.register(observer);
        }

        public void unregisterAdapterDataObserver(AdapterDataObserver observer) {
            mObservable.unregister(observer);
        }

        public final void notifyDataSetChanged() {
            mObservable.notifyChanged();
        }

        public final void notifyItemChanged(int position) {
            mObservable.notifyItemRangeChanged(position, 1, null);
        }

        public final void notifyItemChanged(int position, Object payload) {
            mObservable.notifyItemRangeChanged(position, 1, payload);
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount) {
            mObservable.notifyItemRangeChanged(positionStart, itemCount, null);
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount, Object payload) {
            mObservable.notifyItemRangeChanged(positionStart, itemCount, payload);
        }

        public final void notifyItemInserted(int position) {
            mObservable.notifyItemRangeInserted(position, 1);
        }

        public final void notifyItemMoved(int fromPosition, int toPosition) {
            mObservable.notifyItemMoved(fromPosition, toPosition);
        }

        public final void notifyItemRangeInserted(int positionStart, int itemCount) {
            mObservable.notifyItemRangeInserted(positionStart, itemCount);
        }

        public final void notifyItemRemoved(int position) {
            mObservable.notifyItemRangeRemoved(position, 1);
        }

        public final void notifyItemRangeRemoved(int positionStart, int itemCount) {
            mObservable.notifyItemRangeRemoved(positionStart, itemCount);
        }
    }

    static class AdapterDataObservable {
        private final ArrayList<AdapterDataObserver> mObservers = new ArrayList<>();

        boolean isEmpty() {
            return mObservers.isEmpty();
        }

        void register(AdapterDataObserver observer) {
            if (observer == null) {
                throw new IllegalArgumentException("The observer is null.");
            }
            if (mObservers.contains(observer)) {
                throw new IllegalStateException("Observer " + observer + " is already registered.");
            }
            mObservers.add(observer);
        }

        void unregister(AdapterDataObserver observer) {
            if (!mObservers.remove(observer)) {
                throw new IllegalStateException("Observer " + observer + " was not registered.");
            }
        }

        void notifyChanged() {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onChanged();
            }
        }

        void notifyItemRangeChanged(int positionStart, int itemCount, Object payload) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onItemRangeChanged(positionStart, itemCount, payload);
            }
        }

        void notifyItemRangeInserted(int positionStart, int itemCount) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onItemRangeInserted(positionStart, itemCount);
            }
        }

        void notifyItemRangeRemoved(int positionStart, int itemCount) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onItemRangeRemoved(positionStart, itemCount);
            }
        }

        void notifyItemMoved(int fromPosition, int toPosition) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onItemRangeMoved(fromPosition, toPosition, 1);
            }
        }
    }

    /** Hears of changes to an Adapter's items. */
    public abstract static class AdapterDataObserver {
        public void onChanged() {
        }

        public void onItemRangeChanged(int positionStart, int itemCount) {
        }

        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            onItemRangeChanged(positionStart, itemCount);
        }

        public void onItemRangeInserted(int positionStart, int itemCount) {
        }

        public void onItemRangeRemoved(int positionStart, int itemCount) {
        }

        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        }
    }

    /** One item view and what the RecyclerView knows of it. */
    public abstract static class ViewHolder {
        public final View itemView;
        int mPosition = NO_POSITION;
        long mItemId = NO_ID;
        int mItemViewType = INVALID_TYPE;
        boolean mIsRecyclable = true;
        boolean mBound;
        boolean mInvalid;
        boolean mNeedsUpdate;
        boolean mFullUpdate;
        boolean mRemoved;
        /** Taken back from the views detached for the current pass: re-attach, don't add. */
        boolean mScrapped;
        final List<Object> mPayloads = new ArrayList<>();

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        @Deprecated
        public final int getPosition() {
            return mPosition;
        }

        public final int getLayoutPosition() {
            return mPosition;
        }

        public final int getAdapterPosition() {
            return mRemoved || mInvalid ? NO_POSITION : mPosition;
        }

        public final long getItemId() {
            return mItemId;
        }

        public final int getItemViewType() {
            return mItemViewType;
        }

        public final void setIsRecyclable(boolean recyclable) {
            mIsRecyclable = recyclable;
        }

        public final boolean isRecyclable() {
            return mIsRecyclable;
        }

        @Override
        public String toString() {
            return "ViewHolder{" + Integer.toHexString(hashCode()) + " position=" + mPosition
                    + " id=" + mItemId + '}';
        }
    }

    /** Layout parameters of an item view, with the holder and the decoration insets. */
    public static class LayoutParams extends MarginLayoutParams {
        ViewHolder mViewHolder;
        final Rect mDecorInsets = new Rect();

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(LayoutParams source) {
            super((MarginLayoutParams) source);
        }

        public int getViewLayoutPosition() {
            return mViewHolder != null ? mViewHolder.getLayoutPosition() : NO_POSITION;
        }

        public int getViewAdapterPosition() {
            return mViewHolder != null ? mViewHolder.getAdapterPosition() : NO_POSITION;
        }
    }

    /** What a layout pass needs to know. */
    public static class State {
        int mItemCount;

        public int getItemCount() {
            return mItemCount;
        }

        /**
         * Always false in this stub, because there is no pre-layout pass. The library runs one
         * before predictive item animations and returns true while it runs.
         */
        public boolean isPreLayout() {
            return false;
        }

        /**
         * Always false in this stub. The library returns true when the current layout pass will
         * run predictive item animations.
         */
        public boolean willRunPredictiveAnimations() {
            return false;
        }

        /**
         * Always false in this stub, even after items were inserted, removed or moved. The library
         * returns true when the adapter's structure changed since the last layout.
         */
        public boolean didStructureChange() {
            return false;
        }
    }

    /**
     * Hands out item views: views just taken off the list for this pass first (kept as they
     * are when still valid), then holders of the same view type waiting for reuse, then new
     * ones from the adapter.
     */
    public final class Recycler {
        final ArrayList<ViewHolder> mScrap = new ArrayList<>();
        private final SparseArray<ArrayList<ViewHolder>> mPool = new SparseArray<>();
        private static final int MAX_POOL_SIZE = 5;

        public View getViewForPosition(int position) {
            if (mAdapter == null) {
                throw new IllegalStateException("RecyclerView has no adapter");
            }
            if (position < 0 || position >= mAdapter.getItemCount()) {
                throw new IndexOutOfBoundsException("Invalid item position " + position + "("
                        + position + "). Item count:" + mAdapter.getItemCount());
            }
            int type = mAdapter.getItemViewType(position);
            ViewHolder holder = null;
            for (int i = 0; i < mScrap.size(); i++) {
                ViewHolder h = mScrap.get(i);
                if (h.mPosition == position && !h.mRemoved && h.mItemViewType == type) {
                    holder = h;
                    mScrap.remove(i);
                    break;
                }
            }
            boolean fromScrap = holder != null;
            // Unlike the library, there is no cache of recently recycled views (two by default)
            // that can be handed back for the same position without rebinding. Here every holder
            // taken from the pool is marked invalid and rebound.
            if (holder == null) {
                ArrayList<ViewHolder> pooled = mPool.get(type);
                if (pooled != null && !pooled.isEmpty()) {
                    holder = pooled.remove(pooled.size() - 1);
                    holder.mInvalid = true;
                }
            }
            if (holder == null) {
                holder = mAdapter.createViewHolder(RecyclerView.this, type);
                holder.mInvalid = true;
            }
            if (!holder.mBound || holder.mInvalid || holder.mNeedsUpdate) {
                mAdapter.bindViewHolder(holder, position);
            }
            View view = holder.itemView;
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            LayoutParams rvlp;
            if (lp == null) {
                rvlp = (LayoutParams) generateDefaultLayoutParams();
                view.setLayoutParams(rvlp);
            } else if (!(lp instanceof LayoutParams)) {
                rvlp = (LayoutParams) generateLayoutParams(lp);
                view.setLayoutParams(rvlp);
            } else {
                rvlp = (LayoutParams) lp;
            }
            rvlp.mViewHolder = holder;
            holder.mScrapped = fromScrap;
            return view;
        }

        public void recycleView(View view) {
            ViewHolder holder = getChildViewHolderInt(view);
            if (view.getParent() == RecyclerView.this) {
                removeViewInLayout(view);
            }
            if (holder != null) {
                recycleHolder(holder);
            }
        }

        void recycleHolder(ViewHolder holder) {
            if (mAdapter != null) {
                mAdapter.onViewRecycled(holder);
            }
            if (!holder.mIsRecyclable) {
                return;
            }
            holder.mPayloads.clear();
            ArrayList<ViewHolder> pooled = mPool.get(holder.mItemViewType);
            if (pooled == null) {
                pooled = new ArrayList<>();
                mPool.put(holder.mItemViewType, pooled);
            }
            if (pooled.size() < MAX_POOL_SIZE && !pooled.contains(holder)) {
                holder.mPosition = NO_POSITION;
                pooled.add(holder);
            }
        }

        void scrap(View child) {
            ViewHolder holder = getChildViewHolderInt(child);
            detachViewFromParent(child);
            if (holder != null) {
                mScrap.add(holder);
            }
        }

        /** Views taken off for a pass and not used again are removed and kept for reuse. */
        void recycleScrap() {
            for (ViewHolder holder : mScrap) {
                removeDetachedView(holder.itemView, false);
                recycleHolder(holder);
            }
            mScrap.clear();
        }

        void invalidateScrap() {
            for (ViewHolder holder : mScrap) {
                holder.mInvalid = true;
            }
        }

        void clear() {
            recycleScrap();
            mPool.clear();
        }
    }

    /**
     * Places the item views. The linear and grid managers fill the space with the items that
     * fit; a manager measures and places children with the helpers below.
     */
    public abstract static class LayoutManager {
        RecyclerView mRecyclerView;
        private int mWidthMode;
        private int mHeightMode;
        private int mWidth;
        private int mHeight;

        public abstract LayoutParams generateDefaultLayoutParams();

        public void onLayoutChildren(Recycler recycler, State state) {
        }

        public boolean canScrollHorizontally() {
            return false;
        }

        public boolean canScrollVertically() {
            return false;
        }

        public int scrollHorizontallyBy(int dx, Recycler recycler, State state) {
            return 0;
        }

        public int scrollVerticallyBy(int dy, Recycler recycler, State state) {
            return 0;
        }

        public void scrollToPosition(int position) {
        }

        /**
         * The library's base LayoutManager only logs an error here and leaves smooth scrolling to
         * subclasses such as LinearLayoutManager. This stub instead starts a search in
         * ViewFlinger, which scrolls a third of the view per frame until the target view is found
         * and then aligns it.
         */
        public void smoothScrollToPosition(RecyclerView recyclerView, State state, int position) {
            if (position >= 0 && position < state.getItemCount()) {
                recyclerView.startSmoothScrollToPosition(position);
            }
        }

        /** The scroll (dx, dy) that shows the whole of the given child. */
        int[] calculateDistanceToShow(View child) {
            int[] out = new int[2];
            int left = getDecoratedLeft(child);
            int top = getDecoratedTop(child);
            int right = getDecoratedRight(child);
            int bottom = getDecoratedBottom(child);
            if (canScrollVertically()) {
                int start = getPaddingTop();
                int end = getHeight() - getPaddingBottom();
                if (top < start) {
                    out[1] = top - start;
                } else if (bottom > end) {
                    out[1] = Math.min(bottom - end, top - start);
                }
            }
            if (canScrollHorizontally()) {
                int start = getPaddingLeft();
                int end = getWidth() - getPaddingRight();
                if (left < start) {
                    out[0] = left - start;
                } else if (right > end) {
                    out[0] = Math.min(right - end, left - start);
                }
            }
            return out;
        }

        public boolean isAutoMeasureEnabled() {
            // Fixed true here, and onMeasure below auto-measures whatever this returns. In the
            // library the base class returns false unless auto-measure was enabled, and its
            // onMeasure auto-measures only when it is enabled.
            return true;
        }

        /**
         * Measures the RecyclerView. With a size not fixed on both sides, the items are laid
         * out first and the RecyclerView wraps them.
         */
        public void onMeasure(Recycler recycler, State state, int widthSpec, int heightSpec) {
            int widthMode = View.MeasureSpec.getMode(widthSpec);
            int heightMode = View.MeasureSpec.getMode(heightSpec);
            if (widthMode == View.MeasureSpec.EXACTLY && heightMode == View.MeasureSpec.EXACTLY) {
                setMeasuredDimension(View.MeasureSpec.getSize(widthSpec), View.MeasureSpec.getSize(heightSpec));
                return;
            }
            setMeasureSpecs(widthSpec, heightSpec);
            mRecyclerView.dispatchLayout();
            setMeasuredDimensionFromChildren(widthSpec, heightSpec);
        }

        void setMeasureSpecs(int wSpec, int hSpec) {
            mWidth = View.MeasureSpec.getSize(wSpec);
            mWidthMode = View.MeasureSpec.getMode(wSpec);
            mHeight = View.MeasureSpec.getSize(hSpec);
            mHeightMode = View.MeasureSpec.getMode(hSpec);
        }

        void setExactMeasureSpecsFrom(RecyclerView rv) {
            setMeasureSpecs(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.EXACTLY));
        }

        void setMeasuredDimensionFromChildren(int widthSpec, int heightSpec) {
            int count = getChildCount();
            int minX = Integer.MAX_VALUE;
            int minY = Integer.MAX_VALUE;
            int maxX = Integer.MIN_VALUE;
            int maxY = Integer.MIN_VALUE;
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                minX = Math.min(minX, getDecoratedLeft(child) - lp.leftMargin);
                minY = Math.min(minY, getDecoratedTop(child) - lp.topMargin);
                maxX = Math.max(maxX, getDecoratedRight(child) + lp.rightMargin);
                maxY = Math.max(maxY, getDecoratedBottom(child) + lp.bottomMargin);
            }
            int usedW = count == 0 ? 0 : maxX - minX;
            int usedH = count == 0 ? 0 : maxY - minY;
            setMeasuredDimension(
                    chooseSize(widthSpec, usedW + getPaddingLeft() + getPaddingRight(), getMinimumWidth()),
                    chooseSize(heightSpec, usedH + getPaddingTop() + getPaddingBottom(), getMinimumHeight()));
        }

        public void setMeasuredDimension(int widthSize, int heightSize) {
            mRecyclerView.setMeasuredDimension(widthSize, heightSize);
        }

        public static int chooseSize(int spec, int desired, int min) {
            int mode = View.MeasureSpec.getMode(spec);
            int size = View.MeasureSpec.getSize(spec);
            switch (mode) {
                case View.MeasureSpec.EXACTLY:
                    return size;
                case View.MeasureSpec.AT_MOST:
                    return Math.min(size, Math.max(desired, min));
                default:
                    return Math.max(desired, min);
            }
        }

        public static int getChildMeasureSpec(int parentSize, int parentMode, int padding,
                                              int childDimension, boolean canScroll) {
            int size = Math.max(0, parentSize - padding);
            int resultSize = 0;
            int resultMode = 0;
            if (canScroll) {
                if (childDimension >= 0) {
                    resultSize = childDimension;
                    resultMode = View.MeasureSpec.EXACTLY;
                } else if (childDimension == ViewGroup.LayoutParams.MATCH_PARENT) {
                    if (parentMode == View.MeasureSpec.AT_MOST || parentMode == View.MeasureSpec.EXACTLY) {
                        resultSize = size;
                        resultMode = parentMode;
                    } else {
                        resultSize = 0;
                        resultMode = View.MeasureSpec.UNSPECIFIED;
                    }
                } else {
                    resultSize = 0;
                    resultMode = View.MeasureSpec.UNSPECIFIED;
                }
            } else {
                if (childDimension >= 0) {
                    resultSize = childDimension;
                    resultMode = View.MeasureSpec.EXACTLY;
                } else if (childDimension == ViewGroup.LayoutParams.MATCH_PARENT) {
                    resultSize = size;
                    resultMode = parentMode;
                } else {
                    resultSize = size;
                    resultMode = parentMode == View.MeasureSpec.AT_MOST || parentMode == View.MeasureSpec.EXACTLY
                            ? View.MeasureSpec.AT_MOST : View.MeasureSpec.UNSPECIFIED;
                }
            }
            return View.MeasureSpec.makeMeasureSpec(resultSize, resultMode);
        }

        public void measureChildWithMargins(View child, int widthUsed, int heightUsed) {
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            Rect insets = mRecyclerView.getItemDecorInsetsForChild(child);
            widthUsed += insets.left + insets.right;
            heightUsed += insets.top + insets.bottom;
            int widthSpec = getChildMeasureSpec(getWidth(), getWidthMode(),
                    getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin + widthUsed,
                    lp.width, canScrollHorizontally());
            int heightSpec = getChildMeasureSpec(getHeight(), getHeightMode(),
                    getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin + heightUsed,
                    lp.height, canScrollVertically());
            child.measure(widthSpec, heightSpec);
        }

        public void layoutDecorated(View child, int left, int top, int right, int bottom) {
            Rect insets = ((LayoutParams) child.getLayoutParams()).mDecorInsets;
            child.layout(left + insets.left, top + insets.top, right - insets.right, bottom - insets.bottom);
        }

        public void layoutDecoratedWithMargins(View child, int left, int top, int right, int bottom) {
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            Rect insets = lp.mDecorInsets;
            child.layout(left + insets.left + lp.leftMargin, top + insets.top + lp.topMargin,
                    right - insets.right - lp.rightMargin, bottom - insets.bottom - lp.bottomMargin);
        }

        public int getDecoratedMeasuredWidth(View child) {
            Rect insets = ((LayoutParams) child.getLayoutParams()).mDecorInsets;
            return child.getMeasuredWidth() + insets.left + insets.right;
        }

        public int getDecoratedMeasuredHeight(View child) {
            Rect insets = ((LayoutParams) child.getLayoutParams()).mDecorInsets;
            return child.getMeasuredHeight() + insets.top + insets.bottom;
        }

        public int getDecoratedLeft(View child) {
            return child.getLeft() - ((LayoutParams) child.getLayoutParams()).mDecorInsets.left;
        }

        public int getDecoratedTop(View child) {
            return child.getTop() - ((LayoutParams) child.getLayoutParams()).mDecorInsets.top;
        }

        public int getDecoratedRight(View child) {
            return child.getRight() + ((LayoutParams) child.getLayoutParams()).mDecorInsets.right;
        }

        public int getDecoratedBottom(View child) {
            return child.getBottom() + ((LayoutParams) child.getLayoutParams()).mDecorInsets.bottom;
        }

        public void addView(View child) {
            addView(child, -1);
        }

        /** Puts an item view back on the list; a view from this pass's scrap is re-attached. */
        public void addView(View child, int index) {
            RecyclerView rv = mRecyclerView;
            if (index < 0) {
                index = rv.getChildCount();
            }
            ViewHolder holder = getChildViewHolderInt(child);
            boolean scrapped = holder != null && holder.mScrapped;
            if (holder != null) {
                holder.mScrapped = false;
            }
            if (child.getParent() == rv) {
                int current = rv.indexOfChild(child);
                if (current != index) {
                    rv.detachViewFromParent(current);
                    rv.attachViewToParent(child, Math.min(index, rv.getChildCount()), child.getLayoutParams());
                }
            } else if (scrapped) {
                rv.attachViewToParent(child, index, child.getLayoutParams());
            } else {
                if (child.getParent() instanceof ViewGroup) {
                    ((ViewGroup) child.getParent()).removeView(child);
                }
                rv.addViewInLayout(child, index, child.getLayoutParams(), true);
                if (holder != null && rv.mAdapter != null) {
                    rv.mAdapter.onViewAttachedToWindow(holder);
                }
            }
        }

        public void removeAndRecycleView(View child, Recycler recycler) {
            ViewHolder holder = getChildViewHolderInt(child);
            if (holder != null && mRecyclerView.mAdapter != null) {
                mRecyclerView.mAdapter.onViewDetachedFromWindow(holder);
            }
            recycler.recycleView(child);
        }

        public void removeAndRecycleAllViews(Recycler recycler) {
            for (int i = getChildCount() - 1; i >= 0; i--) {
                removeAndRecycleView(getChildAt(i), recycler);
            }
        }

        public void detachAndScrapAttachedViews(Recycler recycler) {
            for (int i = getChildCount() - 1; i >= 0; i--) {
                recycler.scrap(getChildAt(i));
            }
        }

        public int getChildCount() {
            return mRecyclerView != null ? mRecyclerView.getChildCount() : 0;
        }

        public View getChildAt(int index) {
            return mRecyclerView != null ? mRecyclerView.getChildAt(index) : null;
        }

        public int getItemCount() {
            Adapter a = mRecyclerView != null ? mRecyclerView.getAdapter() : null;
            return a != null ? a.getItemCount() : 0;
        }

        public int getPosition(View view) {
            return getChildViewHolderInt(view).getLayoutPosition();
        }

        public View findViewByPosition(int position) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                ViewHolder holder = getChildViewHolderInt(child);
                if (holder != null && holder.mPosition == position && !holder.mRemoved) {
                    return child;
                }
            }
            return null;
        }

        public void offsetChildrenHorizontal(int dx) {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).offsetLeftAndRight(dx);
            }
        }

        public void offsetChildrenVertical(int dy) {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).offsetTopAndBottom(dy);
            }
        }

        public void requestLayout() {
            if (mRecyclerView != null) {
                mRecyclerView.requestLayout();
            }
        }

        public int getWidth() {
            return mWidth;
        }

        public int getHeight() {
            return mHeight;
        }

        public int getWidthMode() {
            return mWidthMode;
        }

        public int getHeightMode() {
            return mHeightMode;
        }

        public int getPaddingLeft() {
            return mRecyclerView != null ? mRecyclerView.getPaddingLeft() : 0;
        }

        public int getPaddingTop() {
            return mRecyclerView != null ? mRecyclerView.getPaddingTop() : 0;
        }

        public int getPaddingRight() {
            return mRecyclerView != null ? mRecyclerView.getPaddingRight() : 0;
        }

        public int getPaddingBottom() {
            return mRecyclerView != null ? mRecyclerView.getPaddingBottom() : 0;
        }

        public int getMinimumWidth() {
            return mRecyclerView != null ? mRecyclerView.getMinimumWidth() : 0;
        }

        public int getMinimumHeight() {
            return mRecyclerView != null ? mRecyclerView.getMinimumHeight() : 0;
        }

        public int computeHorizontalScrollOffset(State state) {
            return 0;
        }

        public int computeHorizontalScrollExtent(State state) {
            return 0;
        }

        public int computeHorizontalScrollRange(State state) {
            return 0;
        }

        public int computeVerticalScrollOffset(State state) {
            return 0;
        }

        public int computeVerticalScrollExtent(State state) {
            return 0;
        }

        public int computeVerticalScrollRange(State state) {
            return 0;
        }
    }

    /** Adds offsets around item views and draws under or over them. */
    public abstract static class ItemDecoration {
        public void onDraw(Canvas c, RecyclerView parent, State state) {
            onDraw(c, parent);
        }

        @Deprecated
        public void onDraw(Canvas c, RecyclerView parent) {
        }

        public void onDrawOver(Canvas c, RecyclerView parent, State state) {
            onDrawOver(c, parent);
        }

        @Deprecated
        public void onDrawOver(Canvas c, RecyclerView parent) {
        }

        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            getItemOffsets(outRect, ((LayoutParams) view.getLayoutParams()).getViewLayoutPosition(), parent);
        }

        @Deprecated
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            outRect.set(0, 0, 0, 0);
        }
    }

    /** Hears of scrolling. */
    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    /**
     * Settings for item change animations. This stand-in shows item changes at once, so only
     * the durations are kept.
     */
    public abstract static class ItemAnimator {
        private long mAddDuration = 120;
        private long mRemoveDuration = 120;
        private long mMoveDuration = 250;
        private long mChangeDuration = 250;

        public long getAddDuration() {
            return mAddDuration;
        }

        public void setAddDuration(long addDuration) {
            mAddDuration = addDuration;
        }

        public long getRemoveDuration() {
            return mRemoveDuration;
        }

        public void setRemoveDuration(long removeDuration) {
            mRemoveDuration = removeDuration;
        }

        public long getMoveDuration() {
            return mMoveDuration;
        }

        public void setMoveDuration(long moveDuration) {
            mMoveDuration = moveDuration;
        }

        public long getChangeDuration() {
            return mChangeDuration;
        }

        public void setChangeDuration(long changeDuration) {
            mChangeDuration = changeDuration;
        }

        public boolean isRunning() {
            // Fixed false in this stub. In the library this method is abstract, and
            // DefaultItemAnimator returns true while any add, remove, move or change animation is
            // pending or running.
            return false;
        }
    }
}
