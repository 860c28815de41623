/* Stand-in for the Android support library (not served by any registry): only the members this app calls. */
package android.support.v4.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ProgressBar;

/**
 * Wraps one scrolling child. Pulling down while the child is at its top shows a spinner;
 * letting go far enough down starts a refresh and tells the listener. setRefreshing shows or
 * hides the spinner from code.
 */
public class SwipeRefreshLayout extends ViewGroup {

    /** Told when the user pulled to refresh. */
    public interface OnRefreshListener {
        void onRefresh();
    }

    private static final float DRAG_RATE = 0.5f;
    private static final int DEFAULT_CIRCLE_TARGET = 64;

    private final ProgressBar mProgress;
    private View mTarget;
    private OnRefreshListener mListener;
    private boolean mRefreshing;
    private boolean mIsBeingDragged;
    private float mInitialDownY;
    private float mInitialMotionY;
    private int mActivePointerId = -1;
    private final int mTouchSlop;
    private final int mTotalDragDistance;
    private final int mSpinnerRestOffset;
    /** How far the spinner's top sits below this layout's top (negative: hidden above). */
    private int mSpinnerOffset;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTotalDragDistance = (int) (DEFAULT_CIRCLE_TARGET * density);
        mSpinnerRestOffset = (int) (16 * density);
        mProgress = new ProgressBar(context);
        mProgress.setIndeterminate(true);
        mProgress.setVisibility(View.GONE);
        int size = (int) (40 * density);
        addView(mProgress, new LayoutParams(size, size));
        mSpinnerOffset = -size;
        setChildrenDrawingOrderEnabled(true);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /** Shows or hides the refresh spinner; the listener is not told. */
    public void setRefreshing(boolean refreshing) {
        setRefreshing(refreshing, false);
    }

    private void setRefreshing(boolean refreshing, boolean notify) {
        if (mRefreshing == refreshing && !notify) {
            return;
        }
        mRefreshing = refreshing;
        if (refreshing) {
            mProgress.setVisibility(View.VISIBLE);
            moveSpinner(mSpinnerRestOffset);
            if (notify && mListener != null) {
                mListener.onRefresh();
            }
        } else {
            mProgress.setVisibility(View.GONE);
            moveSpinner(-mProgress.getLayoutParams().height);
        }
    }

    public void setColorSchemeResources(int... colorResIds) {
        int[] colors = new int[colorResIds.length];
        for (int i = 0; i < colorResIds.length; i++) {
            colors[i] = getContext().getColor(colorResIds[i]);
        }
        setColorSchemeColors(colors);
    }

    public void setColorSchemeColors(int... colors) {
        // Only the first color is used here. The support library's spinner cycles through every
        // color it is given.
        if (colors.length > 0) {
            mProgress.setIndeterminateTintList(ColorStateList.valueOf(colors[0]));
        }
    }

    private void ensureTarget() {
        if (mTarget == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != mProgress) {
                    mTarget = child;
                    break;
                }
            }
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        if (child == mTarget) {
            mTarget = null;
        }
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        int progressIndex = indexOfChild(mProgress);
        if (progressIndex < 0) {
            return i;
        }
        if (i == childCount - 1) {
            return progressIndex;
        }
        return i >= progressIndex ? i + 1 : i;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ensureTarget();
        if (mTarget != null) {
            mTarget.measure(
                    MeasureSpec.makeMeasureSpec(Math.max(0, getMeasuredWidth() - getPaddingLeft() - getPaddingRight()),
                            MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, getMeasuredHeight() - getPaddingTop() - getPaddingBottom()),
                            MeasureSpec.EXACTLY));
        }
        LayoutParams lp = mProgress.getLayoutParams();
        mProgress.measure(MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getMeasuredWidth();
        ensureTarget();
        if (mTarget != null) {
            int left = getPaddingLeft();
            int top = getPaddingTop();
            mTarget.layout(left, top, left + mTarget.getMeasuredWidth(), top + mTarget.getMeasuredHeight());
        }
        int pw = mProgress.getMeasuredWidth();
        int ph = mProgress.getMeasuredHeight();
        mProgress.layout(width / 2 - pw / 2, mSpinnerOffset, width / 2 + pw / 2, mSpinnerOffset + ph);
    }

    /**
     * In this stub the spinner jumps straight to each offset and disappears at once when a short
     * pull is released. The support library animates its scale and position as it appears and as
     * it goes back.
     */
    private void moveSpinner(int offset) {
        mSpinnerOffset = offset;
        int width = getWidth();
        int pw = mProgress.getMeasuredWidth();
        int ph = mProgress.getMeasuredHeight();
        if (pw > 0) {
            mProgress.layout(width / 2 - pw / 2, offset, width / 2 + pw / 2, offset + ph);
        }
        invalidate();
    }

    /** Whether the child can still scroll up, in which case a pull scrolls it instead. */
    public boolean canChildScrollUp() {
        ensureTarget();
        return mTarget != null && mTarget.canScrollVertically(-1);
    }

    /**
     * Only plain touch events drive the pull in this stub. The support library's
     * SwipeRefreshLayout is also a nested scrolling parent and child, so there the overscroll of a
     * nested-scrolling child can pull the spinner down too.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        ensureTarget();
        if (!isEnabled() || canChildScrollUp() || mRefreshing) {
            return false;
        }
        // Neither touch method handles ACTION_POINTER_DOWN or ACTION_POINTER_UP. If the tracked
        // finger lifts while another stays down, findPointerIndex fails on later moves and the
        // drag stops. The support library switches to a remaining pointer instead.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mActivePointerId = ev.getPointerId(0);
                mIsBeingDragged = false;
                mInitialDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE: {
                int index = ev.findPointerIndex(mActivePointerId);
                if (index < 0) {
                    return false;
                }
                startDragging(ev.getY(index));
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                mActivePointerId = -1;
                break;
            default:
                break;
        }
        return mIsBeingDragged;
    }

    private void startDragging(float y) {
        if (y - mInitialDownY > mTouchSlop && !mIsBeingDragged) {
            mInitialMotionY = mInitialDownY + mTouchSlop;
            mIsBeingDragged = true;
            mProgress.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || canChildScrollUp() || mRefreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mActivePointerId = ev.getPointerId(0);
                mIsBeingDragged = false;
                mInitialDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE: {
                int index = ev.findPointerIndex(mActivePointerId);
                if (index < 0) {
                    return false;
                }
                float y = ev.getY(index);
                startDragging(y);
                if (mIsBeingDragged) {
                    float overscroll = (y - mInitialMotionY) * DRAG_RATE;
                    if (overscroll > 0) {
                        int ph = mProgress.getMeasuredHeight();
                        int offset = (int) Math.min(overscroll, mTotalDragDistance * 1.5f) - ph;
                        moveSpinner(offset);
                    } else {
                        return false;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                int index = ev.findPointerIndex(mActivePointerId);
                if (index >= 0 && mIsBeingDragged) {
                    float overscroll = (ev.getY(index) - mInitialMotionY) * DRAG_RATE;
                    mIsBeingDragged = false;
                    if (overscroll > mTotalDragDistance) {
                        setRefreshing(true, true);
                    } else {
                        mRefreshing = true;
                        setRefreshing(false, false);
                    }
                }
                mActivePointerId = -1;
                return false;
            }
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    mRefreshing = true;
                    setRefreshing(false, false);
                }
                mActivePointerId = -1;
                return false;
            default:
                break;
        }
        return true;
    }
}
