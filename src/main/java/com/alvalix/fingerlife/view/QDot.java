package com.alvalix.fingerlife.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * One page-indicator dot of a banner. Callers add it to a LinearLayout and switch its background
 * between the focused and normal drawables; the size comes from the layout params they set.
 */
public class QDot extends View {

    public QDot(Context context) {
        super(context);
    }

    public QDot(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
