/* Stand-in for the ViewFlow library by taptwo (not served by any registry): only the members this app calls. */
package org.taptwo.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A row of circles, one per page of the bound ViewFlow, with the current page filled. */
public class CircleFlowIndicator extends View implements FlowIndicator {
    private final Paint mActivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mInactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mRadius;
    private float mSpacing;
    private ViewFlow mViewFlow;

    public CircleFlowIndicator(Context context) {
        this(context, null);
    }

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        // This stub passes attrs only to View and uses fixed 3dp and 4dp sizes and white colours,
        // while the library's CircleFlowIndicator reads its colours, radius and circle styles from
        // the layout's styled attributes.
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mRadius = 3 * density;
        mSpacing = 4 * density;
        mActivePaint.setStyle(Paint.Style.FILL);
        mActivePaint.setColor(0xFFFFFFFF);
        mInactivePaint.setStyle(Paint.Style.FILL);
        mInactivePaint.setColor(0x66FFFFFF);
    }

    public void setFillColor(int color) {
        mActivePaint.setColor(color);
        invalidate();
    }

    public void setStrokeColor(int color) {
        mInactivePaint.setColor(color);
        invalidate();
    }

    private int getCount() {
        return mViewFlow == null ? 0 : mViewFlow.getViewsCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count <= 0) {
            return;
        }
        float step = 2 * mRadius + mSpacing;
        float total = count * step - mSpacing;
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2 + mRadius;
        float cy = getPaddingTop() + mRadius;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * step, cy, mRadius, mInactivePaint);
        }
        int current = mViewFlow.getSelectedItemPosition() % count;
        float position = current + mViewFlow.getPageOffset();
        position = Math.max(0f, Math.min(position, count - 1));
        canvas.drawCircle(left + position * step, cy, mRadius, mActivePaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = Math.max(getCount(), 1);
        int desiredWidth = (int) (getPaddingLeft() + getPaddingRight() + count * (2 * mRadius + mSpacing) + 1);
        int desiredHeight = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 1);
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec), resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    public void setViewFlow(ViewFlow view) {
        mViewFlow = view;
        requestLayout();
        invalidate();
    }

    @Override
    public void onSwitched(View view, int position) {
        invalidate();
    }

    @Override
    public void onScrolled(int h, int v, int oldh, int oldv) {
        invalidate();
    }
}
