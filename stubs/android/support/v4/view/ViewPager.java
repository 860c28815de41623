/* Stand-in for the Android support library (not served by any registry): only the members this app calls. */
package android.support.v4.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Shows one page of its PagerAdapter at a time and pages left and right, by a swipe or by
 * setCurrentItem. Pages are laid out side by side, one page width apart, and the pager
 * scrolls to the current one; the adapter keeps the current page and up to
 * {@link #setOffscreenPageLimit} pages on each side of it.
 */
public class ViewPager extends ViewGroup {

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    private static final int DEFAULT_OFFSCREEN_PAGES = 1;
    private static final int MAX_SETTLE_DURATION = 600;
    private static final int MIN_DISTANCE_FOR_FLING = 25;
    private static final int MIN_FLING_VELOCITY = 400;

    private static final Interpolator sInterpolator = new Interpolator() {
        @Override
        public float getInterpolation(float t) {
            t -= 1.0f;
            return t * t * t * t * t + 1.0f;
        }
    };

    static class ItemInfo {
        Object object;
        int position;
    }

    /** Listens to the pages changing. */
    public interface OnPageChangeListener {

        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public static class SimpleOnPageChangeListener implements OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        int position;

        public LayoutParams() {
            super(MATCH_PARENT, MATCH_PARENT);
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }

    private final ArrayList<ItemInfo> mItems = new ArrayList<>();
    private PagerAdapter mAdapter;
    /**
     * The current page is not written to saved view state here, as onSaveInstanceState is not
     * overridden; the support library's pager saves and restores it.
     */
    private int mCurItem;
    private int mOffscreenPageLimit = DEFAULT_OFFSCREEN_PAGES;
    private Scroller mScroller;
    private DataSetObserver mObserver;
    private OnPageChangeListener mOnPageChangeListener;
    private List<OnPageChangeListener> mOnPageChangeListeners;
    private int mScrollState = SCROLL_STATE_IDLE;
    private boolean mFirstLayout = true;
    private boolean mInLayout;
    private boolean mIsBeingDragged;
    private boolean mIsUnableToDrag;
    private float mLastMotionX;
    private float mLastMotionY;
    private float mInitialMotionX;
    private int mActivePointerId = -1;
    private VelocityTracker mVelocityTracker;
    private final int mTouchSlop;
    private final int mMinimumVelocity;
    private final int mMaximumVelocity;
    private final int mFlingDistance;

    private final Runnable mSettleRunnable = new Runnable() {
        @Override
        public void run() {
            if (mScrollState != SCROLL_STATE_SETTLING) {
                return;
            }
            if (mScroller.computeScrollOffset()) {
                int x = mScroller.getCurrX();
                if (getScrollX() != x) {
                    scrollTo(x, 0);
                    pageScrolled(x);
                }
                postOnAnimation(this);
            } else {
                completeScroll();
            }
        }
    };

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        // The pager takes focus but handles no arrow or tab keys here, unlike the support
        // library's pager, which pages left and right on those keys.
        setFocusable(true);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        mScroller = new Scroller(context, sInterpolator);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        float density = context.getResources().getDisplayMetrics().density;
        mTouchSlop = configuration.getScaledPagingTouchSlop();
        mMinimumVelocity = (int) (MIN_FLING_VELOCITY * density);
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
        mFlingDistance = (int) (MIN_DISTANCE_FOR_FLING * density);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mSettleRunnable);
        if (mScroller != null && !mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mFirstLayout = true;
    }

    public void setAdapter(PagerAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
            mAdapter.startUpdate(this);
            for (ItemInfo ii : mItems) {
                mAdapter.destroyItem(this, ii.position, ii.object);
            }
            mAdapter.finishUpdate(this);
            mItems.clear();
            removeAllViews();
            mCurItem = 0;
            scrollTo(0, 0);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            if (mObserver == null) {
                mObserver = new DataSetObserver() {
                    @Override
                    public void onChanged() {
                        dataSetChanged();
                    }

                    @Override
                    public void onInvalidated() {
                        dataSetChanged();
                    }
                };
            }
            mAdapter.registerDataSetObserver(mObserver);
            boolean wasFirstLayout = mFirstLayout;
            mFirstLayout = true;
            if (!wasFirstLayout) {
                populate();
            } else {
                requestLayout();
            }
        }
    }

    public PagerAdapter getAdapter() {
        return mAdapter;
    }

    public void setCurrentItem(int item) {
        setCurrentItemInternal(item, !mFirstLayout, false, 0);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        setCurrentItemInternal(item, smoothScroll, false, 0);
    }

    public int getCurrentItem() {
        return mCurItem;
    }

    public void setOffscreenPageLimit(int limit) {
        if (limit < DEFAULT_OFFSCREEN_PAGES) {
            limit = DEFAULT_OFFSCREEN_PAGES;
        }
        if (limit != mOffscreenPageLimit) {
            mOffscreenPageLimit = limit;
            populate();
        }
    }

    public int getOffscreenPageLimit() {
        return mOffscreenPageLimit;
    }

    @Deprecated
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        if (mOnPageChangeListeners == null) {
            mOnPageChangeListeners = new ArrayList<>();
        }
        mOnPageChangeListeners.add(listener);
    }

    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        if (mOnPageChangeListeners != null) {
            mOnPageChangeListeners.remove(listener);
        }
    }

    public void clearOnPageChangeListeners() {
        if (mOnPageChangeListeners != null) {
            mOnPageChangeListeners.clear();
        }
    }

    private int getClientWidth() {
        return getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
    }

    void setCurrentItemInternal(int item, boolean smoothScroll, boolean always, int velocity) {
        if (mAdapter == null || mAdapter.getCount() <= 0) {
            return;
        }
        if (!always && mCurItem == item && mItems.size() != 0) {
            return;
        }
        if (item < 0) {
            item = 0;
        } else if (item >= mAdapter.getCount()) {
            item = mAdapter.getCount() - 1;
        }
        boolean dispatchSelected = mCurItem != item;
        if (mFirstLayout) {
            mCurItem = item;
            if (dispatchSelected) {
                dispatchOnPageSelected(item);
            }
            requestLayout();
        } else {
            populate(item);
            scrollToItem(item, smoothScroll, velocity, dispatchSelected);
        }
    }

    private void scrollToItem(int item, boolean smoothScroll, int velocity, boolean dispatchSelected) {
        int destX = getClientWidth() * item;
        if (smoothScroll) {
            smoothScrollTo(destX, velocity);
            if (dispatchSelected) {
                dispatchOnPageSelected(item);
            }
        } else {
            if (dispatchSelected) {
                dispatchOnPageSelected(item);
            }
            removeCallbacks(mSettleRunnable);
            mScroller.abortAnimation();
            scrollTo(destX, 0);
            pageScrolled(destX);
            setScrollState(SCROLL_STATE_IDLE);
        }
    }

    private void smoothScrollTo(int x, int velocity) {
        if (getChildCount() == 0) {
            return;
        }
        int sx = getScrollX();
        int dx = x - sx;
        if (dx == 0) {
            completeScroll();
            return;
        }
        setScrollState(SCROLL_STATE_SETTLING);
        int width = Math.max(1, getClientWidth());
        int duration;
        velocity = Math.abs(velocity);
        if (velocity > 0) {
            duration = 4 * Math.round(1000 * Math.abs((float) dx / velocity));
        } else {
            // Without a velocity the duration is the pages covered plus one, times 100 ms, so dx
            // of 1.5 widths gives 250 ms. With a velocity, the raw distance is divided by it. The
            // support library first eases that distance through a distance-influence curve.
            duration = (int) (((float) Math.abs(dx) / width + 1) * 100);
        }
        duration = Math.min(duration, MAX_SETTLE_DURATION);
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
        mScroller.startScroll(sx, 0, dx, 0, duration);
        removeCallbacks(mSettleRunnable);
        postOnAnimation(mSettleRunnable);
    }

    private void completeScroll() {
        removeCallbacks(mSettleRunnable);
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
        int x = getClientWidth() * mCurItem;
        if (getScrollX() != x) {
            scrollTo(x, 0);
            pageScrolled(x);
        }
        setScrollState(SCROLL_STATE_IDLE);
        populate();
    }

    private void setScrollState(int newState) {
        if (mScrollState == newState) {
            return;
        }
        mScrollState = newState;
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageScrollStateChanged(newState);
        }
        if (mOnPageChangeListeners != null) {
            for (OnPageChangeListener l : new ArrayList<>(mOnPageChangeListeners)) {
                l.onPageScrollStateChanged(newState);
            }
        }
    }

    private void dispatchOnPageSelected(int position) {
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageSelected(position);
        }
        if (mOnPageChangeListeners != null) {
            for (OnPageChangeListener l : new ArrayList<>(mOnPageChangeListeners)) {
                l.onPageSelected(position);
            }
        }
    }

    /**
     * No page transformer is run here; the support library's pager can also apply a
     * PageTransformer to each child on every scroll step.
     */
    private void pageScrolled(int xpos) {
        int width = getClientWidth();
        if (width <= 0) {
            return;
        }
        int position = xpos / width;
        int offsetPixels = xpos - position * width;
        float offset = (float) offsetPixels / width;
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageScrolled(position, offset, offsetPixels);
        }
        if (mOnPageChangeListeners != null) {
            for (OnPageChangeListener l : new ArrayList<>(mOnPageChangeListeners)) {
                l.onPageScrolled(position, offset, offsetPixels);
            }
        }
    }

    void populate() {
        populate(mCurItem);
    }

    /**
     * Makes the adapter hold exactly the pages within the offscreen limit of the current one.
     */
    void populate(int newCurrentItem) {
        mCurItem = newCurrentItem;
        if (mAdapter == null || getWindowToken() == null) {
            return;
        }
        mAdapter.startUpdate(this);
        // The count is not checked against the last known count, so an adapter changed without
        // notifyDataSetChanged goes unreported; the support library throws IllegalStateException
        // in that case.
        int count = mAdapter.getCount();
        int startPos = Math.max(0, mCurItem - mOffscreenPageLimit);
        int endPos = Math.min(count - 1, mCurItem + mOffscreenPageLimit);
        for (int i = mItems.size() - 1; i >= 0; i--) {
            ItemInfo ii = mItems.get(i);
            if (ii.position < startPos || ii.position > endPos) {
                mItems.remove(i);
                mAdapter.destroyItem(this, ii.position, ii.object);
            }
        }
        for (int pos = startPos; pos <= endPos; pos++) {
            if (infoForPosition(pos) == null) {
                ItemInfo ii = new ItemInfo();
                ii.position = pos;
                ii.object = mAdapter.instantiateItem(this, pos);
                mItems.add(ii);
            }
        }
        Collections.sort(mItems, new Comparator<ItemInfo>() {
            @Override
            public int compare(ItemInfo a, ItemInfo b) {
                return a.position - b.position;
            }
        });
        ItemInfo cur = infoForPosition(mCurItem);
        mAdapter.setPrimaryItem(this, mCurItem, cur != null ? cur.object : null);
        mAdapter.finishUpdate(this);
        if (!mInLayout) {
            requestLayout();
        }
    }

    private ItemInfo infoForPosition(int position) {
        for (ItemInfo ii : mItems) {
            if (ii.position == position) {
                return ii;
            }
        }
        return null;
    }

    private ItemInfo infoForChild(View child) {
        for (ItemInfo ii : mItems) {
            if (mAdapter.isViewFromObject(child, ii.object)) {
                return ii;
            }
        }
        return null;
    }

    void dataSetChanged() {
        int count = mAdapter.getCount();
        boolean needPopulate = mItems.size() < mOffscreenPageLimit * 2 + 1 && mItems.size() < count;
        int newCurrItem = mCurItem;
        boolean isUpdating = false;
        for (int i = 0; i < mItems.size(); i++) {
            ItemInfo ii = mItems.get(i);
            int newPos = mAdapter.getItemPosition(ii.object);
            if (newPos == PagerAdapter.POSITION_UNCHANGED && ii.position < count) {
                continue;
            }
            if (newPos == PagerAdapter.POSITION_NONE || newPos == PagerAdapter.POSITION_UNCHANGED) {
                mItems.remove(i);
                i--;
                if (!isUpdating) {
                    mAdapter.startUpdate(this);
                    isUpdating = true;
                }
                mAdapter.destroyItem(this, ii.position, ii.object);
                needPopulate = true;
                if (mCurItem == ii.position) {
                    newCurrItem = Math.max(0, Math.min(mCurItem, count - 1));
                }
                continue;
            }
            if (ii.position != newPos) {
                if (ii.position == mCurItem) {
                    newCurrItem = newPos;
                }
                ii.position = newPos;
                needPopulate = true;
            }
        }
        if (isUpdating) {
            mAdapter.finishUpdate(this);
        }
        if (newCurrItem >= count) {
            newCurrItem = Math.max(0, count - 1);
        }
        if (needPopulate) {
            boolean selected = newCurrItem != mCurItem;
            populate(newCurrItem);
            if (selected && count > 0) {
                dispatchOnPageSelected(newCurrItem);
            }
            if (!mFirstLayout) {
                scrollToItem(newCurrItem, false, 0, false);
            }
            requestLayout();
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (!checkLayoutParams(params)) {
            params = generateLayoutParams(params);
        }
        if (mInLayout) {
            addViewInLayout(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams();
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams();
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int childWidthSize = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int childHeightSize = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        mInLayout = true;
        populate();
        mInLayout = false;
        int childWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, childWidthSize), MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(Math.max(0, childHeightSize), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(childWidthSpec, childHeightSpec);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A width change cuts any settle short and jumps straight to the current page; the support
        // library keeps a running settle going toward the resized target and otherwise keeps the
        // same relative offset within the page.
        if (w != oldw && mScrollState != SCROLL_STATE_DRAGGING) {
            removeCallbacks(mSettleRunnable);
            mScroller.abortAnimation();
            scrollTo(mCurItem * (w - getPaddingLeft() - getPaddingRight()), 0);
            if (mScrollState == SCROLL_STATE_SETTLING) {
                setScrollState(SCROLL_STATE_IDLE);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int clientWidth = width - paddingLeft - getPaddingRight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            ItemInfo ii = infoForChild(child);
            // A child that is no adapter page is left unpositioned here; the support library lays
            // out decor children, such as tab strips, along its edges.
            if (ii == null) {
                continue;
            }
            ((LayoutParams) child.getLayoutParams()).position = ii.position;
            // Each page is placed exactly one client width apart with no margin; getPageWidth and
            // page margins are ignored here, where the support library sizes and spaces pages by
            // them.
            int childLeft = paddingLeft + clientWidth * ii.position;
            child.layout(childLeft, paddingTop, childLeft + child.getMeasuredWidth(),
                    paddingTop + child.getMeasuredHeight());
        }
        if (mFirstLayout) {
            mFirstLayout = false;
            if (getWindowToken() != null) {
                scrollToItem(mCurItem, false, 0, false);
            }
        } else if (mScrollState == SCROLL_STATE_IDLE && getScrollX() != clientWidth * mCurItem) {
            scrollTo(clientWidth * mCurItem, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // ACTION_POINTER_UP is not handled here, so if the active finger lifts while others stay
        // down, later moves find no pointer index and are skipped; the support library hands the
        // drag to a remaining pointer.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            resetTouch();
            return false;
        }
        if (action != MotionEvent.ACTION_DOWN) {
            if (mIsBeingDragged) {
                return true;
            }
            if (mIsUnableToDrag) {
                return false;
            }
        }
        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                int index = ev.findPointerIndex(mActivePointerId);
                if (index < 0) {
                    break;
                }
                float x = ev.getX(index);
                float dx = x - mLastMotionX;
                float xDiff = Math.abs(dx);
                float y = ev.getY(index);
                float yDiff = Math.abs(y - mLastMotionY);
                if (dx != 0 && canScroll(this, false, (int) dx, (int) x, (int) y)) {
                    mLastMotionX = x;
                    mLastMotionY = y;
                    mIsUnableToDrag = true;
                    return false;
                }
                if (xDiff > mTouchSlop && xDiff * 0.5f > yDiff) {
                    startDrag();
                    mLastMotionX = dx > 0 ? mInitialMotionX + mTouchSlop : mInitialMotionX - mTouchSlop;
                    mLastMotionY = y;
                } else if (yDiff > mTouchSlop) {
                    mIsUnableToDrag = true;
                }
                if (mIsBeingDragged) {
                    performDrag(x);
                }
                break;
            }
            case MotionEvent.ACTION_DOWN:
                mLastMotionX = mInitialMotionX = ev.getX();
                mLastMotionY = ev.getY();
                mActivePointerId = ev.getPointerId(0);
                mIsUnableToDrag = false;
                if (mScrollState == SCROLL_STATE_SETTLING
                        && Math.abs(mScroller.getFinalX() - mScroller.getCurrX()) > mTouchSlop) {
                    removeCallbacks(mSettleRunnable);
                    mScroller.abortAnimation();
                    startDrag();
                } else {
                    mIsBeingDragged = false;
                }
                break;
            default:
                break;
        }
        trackVelocity(ev);
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mAdapter == null || mAdapter.getCount() == 0) {
            return false;
        }
        trackVelocity(ev);
        // Only the first pointer drives the drag: ACTION_POINTER_DOWN and ACTION_POINTER_UP fall
        // to the default case, where the support library switches the active pointer.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                removeCallbacks(mSettleRunnable);
                mScroller.abortAnimation();
                mLastMotionX = mInitialMotionX = ev.getX();
                mLastMotionY = ev.getY();
                mActivePointerId = ev.getPointerId(0);
                break;
            case MotionEvent.ACTION_MOVE: {
                int index = ev.findPointerIndex(mActivePointerId);
                if (index < 0) {
                    break;
                }
                float x = ev.getX(index);
                if (!mIsBeingDragged) {
                    float xDiff = Math.abs(x - mLastMotionX);
                    float yDiff = Math.abs(ev.getY(index) - mLastMotionY);
                    if (xDiff > mTouchSlop && xDiff > yDiff) {
                        startDrag();
                        mLastMotionX = x - mInitialMotionX > 0 ? mInitialMotionX + mTouchSlop
                                : mInitialMotionX - mTouchSlop;
                    }
                }
                if (mIsBeingDragged) {
                    performDrag(x);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                if (mIsBeingDragged) {
                    mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                    int velocity = (int) mVelocityTracker.getXVelocity(mActivePointerId);
                    int width = Math.max(1, getClientWidth());
                    int scrollX = getScrollX();
                    int currentPage = scrollX / width;
                    float pageOffset = (float) (scrollX - currentPage * width) / width;
                    int index = ev.findPointerIndex(mActivePointerId);
                    float x = index >= 0 ? ev.getX(index) : mLastMotionX;
                    int totalDelta = (int) (x - mInitialMotionX);
                    int nextPage;
                    if (Math.abs(totalDelta) > mFlingDistance && Math.abs(velocity) > mMinimumVelocity) {
                        nextPage = velocity > 0 ? currentPage : currentPage + 1;
                    } else {
                        float truncator = currentPage >= mCurItem ? 0.4f : 0.6f;
                        nextPage = currentPage + (int) (pageOffset + truncator);
                    }
                    setCurrentItemInternal(nextPage, true, true, velocity);
                }
                resetTouch();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    scrollToItem(mCurItem, true, 0, false);
                }
                resetTouch();
                break;
            default:
                break;
        }
        return true;
    }

    private void startDrag() {
        mIsBeingDragged = true;
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        setScrollState(SCROLL_STATE_DRAGGING);
    }

    private void performDrag(float x) {
        float deltaX = mLastMotionX - x;
        mLastMotionX = x;
        int width = getClientWidth();
        float scrollX = getScrollX() + deltaX;
        float rightBound = width * (float) Math.max(0, mAdapter.getCount() - 1);
        // Dragging past the first or last page is clamped with no feedback; the support library
        // also draws an overscroll edge effect there.
        if (scrollX < 0) {
            scrollX = 0;
        } else if (scrollX > rightBound) {
            scrollX = rightBound;
        }
        scrollTo((int) scrollX, getScrollY());
        pageScrolled((int) scrollX);
    }

    private void trackVelocity(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
    }

    private void resetTouch() {
        mIsBeingDragged = false;
        mIsUnableToDrag = false;
        mActivePointerId = -1;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /** Whether a child under (x, y) can itself scroll horizontally by dx. */
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            int scrollX = v.getScrollX();
            int scrollY = v.getScrollY();
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (x + scrollX >= child.getLeft() && x + scrollX < child.getRight()
                        && y + scrollY >= child.getTop() && y + scrollY < child.getBottom()
                        && canScroll(child, true, dx, x + scrollX - child.getLeft(),
                        y + scrollY - child.getTop())) {
                    return true;
                }
            }
        }
        return checkV && v.canScrollHorizontally(-dx);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        if (mAdapter == null) {
            return false;
        }
        int width = getClientWidth();
        int scrollX = getScrollX();
        if (direction < 0) {
            return scrollX > 0;
        } else if (direction > 0) {
            return scrollX < width * (mAdapter.getCount() - 1);
        }
        return false;
    }
}
