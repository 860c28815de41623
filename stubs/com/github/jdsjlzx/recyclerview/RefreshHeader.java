/* Stand-in for the LRecyclerView library by jdsjlzx (not served by any registry): only the members this app calls. */
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The pull-to-refresh row at the top of an LRecyclerView. It is collapsed (height 0) until the
 * list is pulled down at its top, grows with the pull, and stays open while refreshing.
 */
class RefreshHeader extends LinearLayout {
    static final int STATE_NORMAL = 0;
    static final int STATE_RELEASE_TO_REFRESH = 1;
    static final int STATE_REFRESHING = 2;

    private final LinearLayout mContent;
    private final ProgressBar mProgressBar;
    private final TextView mStatusView;
    private final int mMeasuredHeight;
    private int mState = STATE_NORMAL;

    RefreshHeader(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.BOTTOM);
        float density = context.getResources().getDisplayMetrics().density;
        mContent = new LinearLayout(context);
        mContent.setOrientation(HORIZONTAL);
        mContent.setGravity(Gravity.CENTER);
        mMeasuredHeight = (int) (56 * density);
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mContent.addView(mProgressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mStatusView = new TextView(context);
        mStatusView.setPadding((int) (8 * density), 0, 0, 0);
        mContent.addView(mStatusView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, mMeasuredHeight));
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        setState(STATE_NORMAL);
    }

    int getState() {
        return mState;
    }

    void setState(int state) {
        mState = state;
        switch (state) {
            case STATE_REFRESHING:
                mProgressBar.setVisibility(View.VISIBLE);
                mStatusView.setText("正在刷新...");
                setVisibleHeight(mMeasuredHeight);
                break;
            case STATE_RELEASE_TO_REFRESH:
                mProgressBar.setVisibility(View.INVISIBLE);
                mStatusView.setText("释放立即刷新");
                break;
            case STATE_NORMAL:
            default:
                mProgressBar.setVisibility(View.INVISIBLE);
                mStatusView.setText("下拉刷新");
                break;
        }
    }

    void setViewColor(int indicatorColor, int hintColor, int backgroundColor) {
        mProgressBar.setIndeterminateTintList(ColorStateList.valueOf(indicatorColor));
        mStatusView.setTextColor(hintColor);
        setBackgroundColor(backgroundColor);
    }

    int getVisibleHeight() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        return lp == null ? 0 : Math.max(lp.height, 0);
    }

    void setVisibleHeight(int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        }
        lp.height = Math.max(0, height);
        setLayoutParams(lp);
    }

    /** Follows a pull of delta pixels while not refreshing. */
    void onMove(float delta) {
        if (mState == STATE_REFRESHING) {
            return;
        }
        setVisibleHeight((int) (getVisibleHeight() + delta));
        setState(getVisibleHeight() > mMeasuredHeight ? STATE_RELEASE_TO_REFRESH : STATE_NORMAL);
    }

    /** The finger was lifted; returns true when this starts a refresh. */
    boolean releaseAction() {
        if (mState == STATE_RELEASE_TO_REFRESH) {
            setState(STATE_REFRESHING);
            return true;
        }
        if (mState != STATE_REFRESHING) {
            // This stub sets the height straight to 0. The library's arrow header instead animates
            // the height back down.
            setVisibleHeight(0);
        }
        return false;
    }

    void refreshComplete() {
        setState(STATE_NORMAL);
        // This stub closes the row at once. The library's arrow header first shows a done state
        // and collapses shortly afterwards with an animation.
        setVisibleHeight(0);
    }
}
