/*
 * The view drives its own animation: onDraw paints the dots and the ball from progress, then,
 * while visible, moves progress by step and posts the next redraw. progress bounces between 0 and
 * 1 because step changes sign at each end.
 */
package com.alvalix.fingerlife.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Loading indicator: a row of dots with a larger ball moving back and forth over them. It
 * animates while visible; pages hide it once their data is shown.
 */
public class MetaballView extends View {

    private static final int DOT_COUNT = 4;
    /**
     * About 60 frames per second.
     */
    private static final long FRAME_DELAY = 16;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress = 0f;
    /**
     * At 0.02 per frame one sweep takes 50 frames, about 0.8 s.
     */
    private float step = 0.02f;

    public MetaballView(Context context) {
        super(context);
        init();
    }

    public MetaballView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MetaballView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        paint.setColor(0xFFFF6600);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // 120 by 30 dp is used unless the parent fixes or caps the size.
        int w = resolveSize((int) (120 * density), widthMeasureSpec);
        int h = resolveSize((int) (30 * density), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) {
            return;
        }
        // The radius fits both height and row: w=360, h=90 gives min(22.5, 22.5).
        float radius = Math.min(h / 4f, w / (DOT_COUNT * 4f));
        // First and last dot centres sit at radius and w - radius: (360 - 45) / 3 = 105 px apart.
        float gap = (w - 2 * radius) / (DOT_COUNT - 1);
        float cy = h / 2f;
        for (int i = 0; i < DOT_COUNT; i++) {
            canvas.drawCircle(radius + i * gap, cy, radius * 0.6f, paint);
        }
        float x = radius + progress * (w - 2 * radius);
        canvas.drawCircle(x, cy, radius, paint);
        // When not VISIBLE no next frame is posted, so the loop stops.
        if (getVisibility() == VISIBLE) {
            progress += step;
            if (progress >= 1f || progress <= 0f) {
                step = -step;
                // Clamping keeps the ball inside the row when the float sum overshoots 0 or 1.
                progress = Math.max(0f, Math.min(1f, progress));
            }
            postInvalidateDelayed(FRAME_DELAY);
        }
    }
}
