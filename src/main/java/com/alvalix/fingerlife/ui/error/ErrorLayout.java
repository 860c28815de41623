package com.alvalix.fingerlife.ui.error;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Covers a list while it has nothing to show: a spinner while the first page loads, a message when
 * the request failed or came back empty, and nothing once rows are there. Its children are built
 * here, so a layout only has to place the view over the list.
 */
public class ErrorLayout extends FrameLayout {

    /** The request failed. */
    public static final int NETWORK_ERROR = 1;
    /** The first page is loading. */
    public static final int NETWORK_LOADING = 2;
    /** The reply had no data. */
    public static final int NODATA = 3;
    /** The list has rows: the layout is hidden. */
    public static final int HIDE_LAYOUT = 4;
    /** No data, and a tap may retry. */
    public static final int NODATA_ENABLE_CLICK = 5;
    /** The list of places/articles is empty. */
    public static final int NO_CONTENT = 6;
    /** The coupon list is empty. */
    public static final int NO_COUPON = 7;

    private ProgressBar mLoading;
    private TextView mMessage;
    private int mErrorState = NETWORK_LOADING;

    public ErrorLayout(Context context) {
        super(context);
        init(context);
    }

    public ErrorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ErrorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        mLoading = new ProgressBar(context);
        box.addView(mLoading, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        mMessage = new TextView(context);
        mMessage.setGravity(Gravity.CENTER);
        mMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mMessage.setTextColor(0xff999999);
        box.addView(mMessage, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        setErrorType(NETWORK_LOADING);
    }

    public int getErrorState() {
        return mErrorState;
    }

    public void setErrorType(int type) {
        mErrorState = type;
        setVisibility(View.VISIBLE);
        setClickable(true);
        switch (type) {
            case NETWORK_ERROR:
                showMessage("网络异常，请稍后重试");
                break;
            case NETWORK_LOADING:
                mLoading.setVisibility(View.VISIBLE);
                mMessage.setText("加载中...");
                break;
            case NODATA:
            case NODATA_ENABLE_CLICK:
                showMessage("暂无数据");
                break;
            case NO_CONTENT:
                showMessage("暂无内容");
                break;
            case NO_COUPON:
                showMessage("暂无优惠券");
                break;
            case HIDE_LAYOUT:
            default:
                setVisibility(View.GONE);
                break;
        }
    }

    private void showMessage(String message) {
        mLoading.setVisibility(View.GONE);
        mMessage.setText(message);
    }
}
