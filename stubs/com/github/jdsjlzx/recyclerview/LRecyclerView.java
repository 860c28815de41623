/* Stand-in for the LRecyclerView library by jdsjlzx (not served by any registry): only the members this app calls. */
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.view.LoadingFooter;

/**
 * RecyclerView with pull-to-refresh and load-more. Its adapter is an
 * {@link LRecyclerViewAdapter}, which gets the refresh row and the load-more row of this view.
 * Pulling down at the top (or {@link #forceToRefresh()}) calls the refresh listener; coming to
 * rest at the end of a list that scrolls calls the load-more listener. Both stay "busy" until
 * the app calls {@link #refreshComplete(int)} (or {@link #setNoMore(boolean)}).
 * With an empty view set, that view replaces the list while the wrapped adapter has no items.
 */
public class LRecyclerView extends RecyclerView {
    private static final float DRAG_RATE = 2f;
    private static final int SCROLL_THRESHOLD = 20;

    private boolean mPullRefreshEnabled = true;
    private boolean mLoadMoreEnabled = true;
    private boolean mRefreshing;
    private boolean mLoadingData;
    private boolean mNoMore;
    private int mRefreshProgressStyle;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private LScrollListener mLScrollListener;
    private LRecyclerViewAdapter mWrapAdapter;
    private View mEmptyView;
    private RefreshHeader mRefreshHeader;
    private LoadingFooter mLoadMoreFooter;
    private final int mTouchSlop;
    private float mDownY;
    private float mLastY;
    private boolean mPulling;
    private int mScrolledXDistance;
    private int mScrolledYDistance;
    private int mScrollDistance;
    private boolean mScrollUpReported;
    private boolean mScrollDownReported;

    private final AdapterDataObserver mDataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkEmpty();
        }
    };

    /** Scroll direction and distance of the list. */
    public interface LScrollListener {
        /** The content moved up (the user scrolls towards the end). */
        void onScrollUp();

        /** The content moved down (the user scrolls towards the start). */
        void onScrollDown();

        /** Total distance scrolled from the start. */
        void onScrolled(int distanceX, int distanceY);

        void onScrollStateChanged(int state);
    }

    public LRecyclerView(Context context) {
        this(context, null);
    }

    public LRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshHeader = new RefreshHeader(context);
        mLoadMoreFooter = new LoadingFooter(context);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (mLScrollListener != null) {
                    mLScrollListener.onScrollStateChanged(newState);
                }
                if (newState == SCROLL_STATE_IDLE) {
                    checkLoadMore();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                trackScroll(dx, dy);
            }
        });
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (mWrapAdapter != null) {
            mWrapAdapter.unregisterAdapterDataObserver(mDataObserver);
        }
        if (adapter == null) {
            mWrapAdapter = null;
            super.setAdapter(null);
            return;
        }
        mWrapAdapter = adapter instanceof LRecyclerViewAdapter
                ? (LRecyclerViewAdapter) adapter : new LRecyclerViewAdapter(adapter);
        updateSpecialRows();
        super.setAdapter(mWrapAdapter);
        mWrapAdapter.registerAdapterDataObserver(mDataObserver);
        mWrapAdapter.applySpanSizes(getLayoutManager());
        checkEmpty();
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        if (mWrapAdapter != null) {
            mWrapAdapter.applySpanSizes(layout);
        }
    }

    private void updateSpecialRows() {
        if (mWrapAdapter == null) {
            return;
        }
        mWrapAdapter.setRefreshHeader(mPullRefreshEnabled ? mRefreshHeader : null);
        mWrapAdapter.setLoadMoreFooter(mLoadMoreEnabled && mLoadMoreListener != null ? mLoadMoreFooter : null);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        updateSpecialRows();
    }

    public void setLScrollListener(LScrollListener listener) {
        mLScrollListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        mPullRefreshEnabled = enabled;
        updateSpecialRows();
    }

    public void setLoadMoreEnabled(boolean enabled) {
        mLoadMoreEnabled = enabled;
        if (!enabled) {
            mLoadingData = false;
        }
        updateSpecialRows();
    }

    public void setRefreshProgressStyle(int style) {
        mRefreshProgressStyle = style;
    }

    /** Colours (resource ids) of the refresh row: indicator, hint text, background. */
    public void setHeaderViewColor(int indicatorColor, int hintColor, int backgroundColor) {
        mRefreshHeader.setViewColor(getContext().getColor(indicatorColor),
                getContext().getColor(hintColor), getContext().getColor(backgroundColor));
    }

    /** Colours (resource ids) of the load-more row: indicator, hint text, background. */
    public void setFooterViewColor(int indicatorColor, int hintColor, int backgroundColor) {
        mLoadMoreFooter.setViewColor(getContext().getColor(indicatorColor),
                getContext().getColor(hintColor), getContext().getColor(backgroundColor));
    }

    /** Shows this view instead of the list while the wrapped adapter has no items. */
    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
        checkEmpty();
    }

    private void checkEmpty() {
        if (mEmptyView == null || mWrapAdapter == null) {
            return;
        }
        boolean empty = mWrapAdapter.getInnerAdapter().getItemCount() == 0;
        mEmptyView.setVisibility(empty ? VISIBLE : GONE);
        setVisibility(empty ? GONE : VISIBLE);
    }

    /** Scrolls to the top, opens the refresh row and calls the refresh listener. */
    public void forceToRefresh() {
        if (mRefreshing || mLoadingData || mRefreshListener == null) {
            return;
        }
        scrollToPosition(0);
        startRefresh();
    }

    private void startRefresh() {
        mRefreshing = true;
        mNoMore = false;
        mLoadMoreFooter.setState(LoadingFooter.State.Normal);
        mRefreshHeader.setState(RefreshHeader.STATE_REFRESHING);
        mRefreshListener.onRefresh();
    }

    /** Ends the running refresh or load-more; pageSize is the app's page size. */
    public void refreshComplete(int pageSize) {
        if (mRefreshing) {
            mRefreshing = false;
            mRefreshHeader.refreshComplete();
        }
        mLoadingData = false;
        mLoadMoreFooter.setState(mNoMore ? LoadingFooter.State.NoMore : LoadingFooter.State.Normal);
    }

    /** With true, load-more stops and the end row says there is nothing more. */
    public void setNoMore(boolean noMore) {
        mLoadingData = false;
        mNoMore = noMore;
        mLoadMoreFooter.setState(noMore ? LoadingFooter.State.NoMore : LoadingFooter.State.Normal);
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public boolean isLoadingData() {
        return mLoadingData;
    }

    public boolean isNoMore() {
        return mNoMore;
    }

    public LoadingFooter getLoadMoreFooter() {
        return mLoadMoreFooter;
    }

    private void checkLoadMore() {
        if (mLoadMoreListener == null || !mLoadMoreEnabled || mRefreshing || mLoadingData || mNoMore
                || mWrapAdapter == null || mWrapAdapter.getInnerAdapter().getItemCount() == 0) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        int lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        int total = mWrapAdapter.getItemCount();
        if (lastVisible >= total - 1 && total > getChildCount()) {
            mLoadingData = true;
            mLoadMoreFooter.setState(LoadingFooter.State.Loading);
            mLoadMoreListener.onLoadMore();
        }
    }

    private void trackScroll(int dx, int dy) {
        mScrolledXDistance = Math.max(0, mScrolledXDistance + dx);
        mScrolledYDistance = Math.max(0, mScrolledYDistance + dy);
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager
                && ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition() == 0
                && getChildCount() > 0 && getChildAt(0).getTop() >= getPaddingTop()) {
            mScrolledXDistance = 0;
            mScrolledYDistance = 0;
        }
        if (mLScrollListener == null) {
            return;
        }
        if ((dy > 0) != (mScrollDistance > 0)) {
            mScrollDistance = 0;
        }
        mScrollDistance += dy;
        if (mScrollDistance > SCROLL_THRESHOLD && !mScrollUpReported) {
            mScrollUpReported = true;
            mScrollDownReported = false;
            mLScrollListener.onScrollUp();
        } else if (mScrollDistance < -SCROLL_THRESHOLD && !mScrollDownReported) {
            mScrollDownReported = true;
            mScrollUpReported = false;
            mLScrollListener.onScrollDown();
        }
        mLScrollListener.onScrolled(mScrolledXDistance, mScrolledYDistance);
    }

    /** True while the refresh row's frame is shown in this list, i.e. the list is at its top. */
    private boolean isOnTop() {
        View frame = (View) mRefreshHeader.getParent();
        return frame != null && frame.getParent() == this;
    }

    private boolean canPull() {
        return mPullRefreshEnabled && mRefreshListener != null && !mRefreshing && !mLoadingData && isOnTop();
    }

    /**
     * Watches every gesture on the list: a downward drag that starts at the top opens the
     * refresh row (the items no longer get the gesture), and lifting the finger far enough down
     * starts a refresh.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getRawY();
                mPulling = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                float y = ev.getRawY();
                float deltaY = y - mLastY;
                mLastY = y;
                if (!mPulling && canPull() && y - mDownY > mTouchSlop) {
                    mPulling = true;
                    deltaY = y - mDownY - mTouchSlop;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mPulling) {
                    mRefreshHeader.onMove(deltaY / DRAG_RATE);
                    if (mRefreshHeader.getVisibleHeight() <= 0) {
                        // pushed back above the top: the list takes the gesture again
                        mPulling = false;
                        MotionEvent down = MotionEvent.obtain(ev);
                        down.setAction(MotionEvent.ACTION_DOWN);
                        super.dispatchTouchEvent(down);
                        down.recycle();
                    }
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPulling) {
                    mPulling = false;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && mRefreshHeader.releaseAction()) {
                        startRefresh();
                    } else if (!mRefreshing) {
                        mRefreshHeader.refreshComplete();
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
