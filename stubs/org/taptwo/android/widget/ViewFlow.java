/* Stand-in for the ViewFlow library by taptwo (not served by any registry): only the members this app calls. */
package org.taptwo.android.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal pager over an {@link Adapter}: each adapter item is one full-size page. Only the
 * current page and up to "side buffer" pages on each side are created. The user swipes between
 * pages, a tap on a page is reported through the AdapterView item-click listener, an attached
 * {@link FlowIndicator} follows the pages, and auto flow advances the pages on a timer.
 */
public class ViewFlow extends AdapterView<Adapter> {
    private static final int SNAP_VELOCITY = 1000;

    private Adapter mAdapter;
    private int mSideBuffer = 2;
    private int mCount = -1;
    private int mCurrentAdapterIndex;
    private int mFirstLoaded;
    private final List<View> mLoadedViews = new ArrayList<View>();
    private FlowIndicator mIndicator;
    private ViewSwitchListener mViewSwitchListener;

    private ValueAnimator mSnapAnimator;
    private final int mTouchSlop;
    private final int mMaximumVelocity;
    private VelocityTracker mVelocityTracker;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private boolean mDragging;
    private int mPendingPage = -1;

    private int mAutoFlowInterval;
    private final Runnable mAutoFlowTask = new Runnable() {
        @Override
        public void run() {
            if (mAutoFlowInterval <= 0) {
                return;
            }
            if (!mDragging && mAdapter != null && mAdapter.getCount() > 1) {
                int next = mCurrentAdapterIndex + 1;
                if (next >= mAdapter.getCount()) {
                    setSelection(0);
                } else {
                    snapToPage(next);
                }
            }
            postDelayed(this, mAutoFlowInterval);
        }
    };

    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            int count = mAdapter.getCount();
            resetWindow(count == 0 ? 0 : Math.min(mCurrentAdapterIndex, count - 1));
        }

        @Override
        public void onInvalidated() {
            resetWindow(0);
        }
    };

    /** Told when the flow settles on a page. */
    public interface ViewSwitchListener {
        void onSwitched(View view, int position);
    }

    public ViewFlow(Context context) {
        this(context, null);
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewFlow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewConfiguration config = ViewConfiguration.get(context);
        mTouchSlop = config.getScaledTouchSlop();
        mMaximumVelocity = config.getScaledMaximumFlingVelocity();
    }

    @Override
    public Adapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        setAdapter(adapter, 0);
    }

    /** Shows the adapter's pages starting at initialPosition. */
    public void setAdapter(Adapter adapter, int initialPosition) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataSetObserver);
        }
        resetWindow(Math.max(0, initialPosition));
    }

    /** Number of pages created on each side of the current one. */
    public void setmSideBuffer(int sideBuffer) {
        mSideBuffer = Math.max(1, sideBuffer);
        resetWindow(mCurrentAdapterIndex);
    }

    /** Number of distinct pages the indicator shows; by default the adapter's count. */
    public void setCount(int count) {
        mCount = count;
        if (mIndicator instanceof View) {
            ((View) mIndicator).requestLayout();
            ((View) mIndicator).invalidate();
        }
    }

    public int getViewsCount() {
        if (mCount >= 0) {
            return mCount;
        }
        return mAdapter == null ? 0 : mAdapter.getCount();
    }

    public void setFlowIndicator(FlowIndicator flowIndicator) {
        mIndicator = flowIndicator;
        mIndicator.setViewFlow(this);
    }

    public void setOnViewSwitchListener(ViewSwitchListener listener) {
        mViewSwitchListener = listener;
    }

    /** Advances to the next page every interval milliseconds, wrapping to the first. */
    public void startAutoFlow(int interval) {
        mAutoFlowInterval = interval;
        removeCallbacks(mAutoFlowTask);
        if (interval > 0) {
            postDelayed(mAutoFlowTask, interval);
        }
    }

    public void stopAutoFlow() {
        mAutoFlowInterval = 0;
        removeCallbacks(mAutoFlowTask);
    }

    @Override
    public View getSelectedView() {
        int index = mCurrentAdapterIndex - mFirstLoaded;
        return index >= 0 && index < mLoadedViews.size() ? mLoadedViews.get(index) : null;
    }

    @Override
    public int getSelectedItemPosition() {
        return mCurrentAdapterIndex;
    }

    @Override
    public void setSelection(int position) {
        cancelSnap();
        resetWindow(position);
    }

    private boolean isSnapping() {
        return mSnapAnimator != null && mSnapAnimator.isRunning();
    }

    private void cancelSnap() {
        mPendingPage = -1;
        if (mSnapAnimator != null) {
            mSnapAnimator.cancel();
            mSnapAnimator = null;
        }
    }

    /** Fraction of a page the content is currently dragged away from the selected page (-1..1). */
    float getPageOffset() {
        int width = getWidth();
        if (width == 0) {
            return 0f;
        }
        return (getScrollX() - (mCurrentAdapterIndex - mFirstLoaded) * width) / (float) width;
    }

    boolean isDragging() {
        return mDragging || isSnapping();
    }

    private void resetWindow(int position) {
        List<View> recycled = new ArrayList<View>(mLoadedViews);
        mLoadedViews.clear();
        removeAllViewsInLayout();
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        if (count == 0) {
            mCurrentAdapterIndex = 0;
            mFirstLoaded = 0;
            requestLayout();
            return;
        }
        position = Math.max(0, Math.min(position, count - 1));
        boolean changed = position != mCurrentAdapterIndex;
        mCurrentAdapterIndex = position;
        mFirstLoaded = Math.max(0, position - mSideBuffer);
        int last = Math.min(count - 1, position + mSideBuffer);
        for (int i = mFirstLoaded; i <= last; i++) {
            View convert = recycled.isEmpty() ? null : recycled.remove(0);
            View child = mAdapter.getView(i, convert, this);
            LayoutParams lp = child.getLayoutParams();
            if (lp == null) {
                lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            }
            addViewInLayout(child, -1, lp, true);
            mLoadedViews.add(child);
        }
        requestLayout();
        scrollTo((mCurrentAdapterIndex - mFirstLoaded) * getWidth(), 0);
        if (changed || mIndicator != null) {
            notifySwitched();
        }
    }

    private void notifySwitched() {
        View selected = getSelectedView();
        if (mIndicator != null) {
            mIndicator.onSwitched(selected, mCurrentAdapterIndex);
        }
        if (mViewSwitchListener != null) {
            mViewSwitchListener.onSwitched(selected, mCurrentAdapterIndex);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This stub accepts any width mode and, when the height is not exact, sizes itself to its
        // tallest page, while the library's ViewFlow throws IllegalStateException when the width
        // or height spec is not EXACTLY (outside edit mode).
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeightSpec = heightMode == MeasureSpec.EXACTLY
                ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                : heightMeasureSpec;
        int maxChildHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(childWidthSpec, childHeightSpec);
            maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
        }
        if (heightMode != MeasureSpec.EXACTLY) {
            height = heightMode == MeasureSpec.AT_MOST ? Math.min(maxChildHeight, height) : maxChildHeight;
            int exact = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).measure(childWidthSpec, exact);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(i * width, 0, i * width + child.getMeasuredWidth(), Math.min(height, child.getMeasuredHeight()));
        }
        if (!mDragging && !isSnapping()) {
            scrollTo((mCurrentAdapterIndex - mFirstLoaded) * width, 0);
        }
    }

    @Override
    protected void onScrollChanged(int h, int v, int oldh, int oldv) {
        super.onScrollChanged(h, v, oldh, oldv);
        if (mIndicator != null) {
            mIndicator.onScrolled(h, v, oldh, oldv);
        }
    }

    private void snapToPage(int page) {
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        if (count == 0) {
            return;
        }
        page = Math.max(0, Math.min(page, count - 1));
        if (page < mFirstLoaded || page >= mFirstLoaded + mLoadedViews.size()) {
            setSelection(page);
            return;
        }
        cancelSnap();
        mPendingPage = page;
        int target = (page - mFirstLoaded) * getWidth();
        int dx = target - getScrollX();
        mSnapAnimator = ValueAnimator.ofInt(getScrollX(), target);
        mSnapAnimator.setDuration(Math.max(150, Math.abs(dx) * 2 / 3));
        mSnapAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        mSnapAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean mCancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mCancelled && mPendingPage >= 0) {
                    int settled = mPendingPage;
                    mPendingPage = -1;
                    mSnapAnimator = null;
                    resetWindow(settled);
                }
            }
        });
        mSnapAnimator.start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                mDragging = isSnapping();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mDownX);
                float dy = Math.abs(ev.getY() - mDownY);
                if (dx > mTouchSlop && dx > dy) {
                    mDragging = true;
                    mLastX = ev.getX();
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mAdapter == null || getChildCount() == 0) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (isSnapping()) {
                    int page = mPendingPage;
                    cancelSnap();
                    mDragging = true;
                    if (page >= 0 && page != mCurrentAdapterIndex) {
                        resetWindow(page);
                    }
                }
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE: {
                float x = ev.getX();
                if (!mDragging && Math.abs(x - mDownX) > mTouchSlop) {
                    mDragging = true;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (mDragging) {
                    float delta = mLastX - x;
                    int max = (mLoadedViews.size() - 1) * getWidth();
                    scrollTo((int) Math.max(0, Math.min(max, getScrollX() + delta)), 0);
                }
                mLastX = x;
                return true;
            }
            case MotionEvent.ACTION_UP: {
                if (mDragging) {
                    mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                    float velocity = mVelocityTracker.getXVelocity();
                    int width = Math.max(1, getWidth());
                    int target;
                    if (velocity > SNAP_VELOCITY) {
                        target = mCurrentAdapterIndex - 1;
                    } else if (velocity < -SNAP_VELOCITY) {
                        target = mCurrentAdapterIndex + 1;
                    } else {
                        target = mFirstLoaded + (getScrollX() + width / 2) / width;
                    }
                    mDragging = false;
                    snapToPage(target);
                } else {
                    View selected = getSelectedView();
                    if (selected != null) {
                        performItemClick(selected, mCurrentAdapterIndex, mAdapter.getItemId(mCurrentAdapterIndex));
                    }
                }
                releaseVelocityTracker();
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    snapToPage(mCurrentAdapterIndex);
                }
                releaseVelocityTracker();
                return true;
            default:
                return true;
        }
    }

    private void releaseVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mAutoFlowTask);
        cancelSnap();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAutoFlowInterval > 0) {
            removeCallbacks(mAutoFlowTask);
            postDelayed(mAutoFlowTask, mAutoFlowInterval);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p != null;
    }
}
