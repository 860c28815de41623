package com.alvalix.fingerlife.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * Vertical ticker: shows the views of a MarqueeFactory one after the other while flipping.
 */
public class MarqueeView extends ViewFlipper {

    private static final int FLIP_INTERVAL = 3000;

    public MarqueeView(Context context) {
        super(context);
        setFlipInterval(FLIP_INTERVAL);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(FLIP_INTERVAL);
    }

    /**
     * Replaces the shown views with the factory's current views.
     */
    public void setMarqueeFactory(MarqueeFactory<? extends View, ?> factory) {
        removeAllViews();
        List<? extends View> views = factory.getMarqueeViews();
        for (View view : views) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addView(view);
        }
    }

    @Override
    public void startFlipping() {
        // A single line needs no flipping.
        if (getChildCount() > 1) {
            super.startFlipping();
        }
    }
}
