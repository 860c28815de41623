/* Stand-in for the LRecyclerView library by jdsjlzx (not served by any registry): only the members this app calls. */
package com.github.jdsjlzx.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** The row at the end of an LRecyclerView that shows the load-more state. */
public class LoadingFooter extends LinearLayout {

    public enum State {
        /** Idle: more can be loaded. */
        Normal,
        /** Everything is loaded. */
        NoMore,
        /** Loading the next page. */
        Loading
    }

    private final ProgressBar mProgressBar;
    private final TextView mTextView;
    private State mState = State.Normal;

    public LoadingFooter(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(mProgressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mTextView = new TextView(context);
        mTextView.setPadding(padding / 2, 0, 0, 0);
        addView(mTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setState(State.Normal);
    }

    public State getState() {
        return mState;
    }

    public void setState(State state) {
        mState = state;
        switch (state) {
            case Loading:
                setVisibility(VISIBLE);
                mProgressBar.setVisibility(VISIBLE);
                mTextView.setText("正在加载...");
                break;
            case NoMore:
                setVisibility(VISIBLE);
                mProgressBar.setVisibility(GONE);
                mTextView.setText("没有更多了");
                break;
            case Normal:
            default:
                mProgressBar.setVisibility(GONE);
                mTextView.setText("");
                setVisibility(INVISIBLE);
                break;
        }
    }

    /** Colours: indicator (progress), hint text and background, as colour values. */
    public void setViewColor(int indicatorColor, int hintColor, int backgroundColor) {
        mProgressBar.setIndeterminateTintList(ColorStateList.valueOf(indicatorColor));
        mTextView.setTextColor(hintColor);
        setBackgroundColor(backgroundColor);
    }
}
