/*
 * Builds one TextView per notice string for the marquee.
 */
package com.alvalix.fingerlife.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Marquee factory for one-line notices: each string becomes a single-line TextView.
 */
public class NoticeMF extends MarqueeFactory<TextView, String> {

    public NoticeMF(Context context) {
        super(context);
    }

    @Override
    public TextView generateMarqueeItemView(String data) {
        TextView textView = new TextView(mContext);
        textView.setSingleLine(true);
        // Long notices are cut with an ellipsis to stay on the single line.
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setText(data);
        return textView;
    }
}
