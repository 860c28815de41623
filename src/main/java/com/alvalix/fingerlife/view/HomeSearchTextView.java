/*
 * Draws a tag button itself: its title centered and a rounded 2-pixel outline, colored by whether
 * it is pressed. setData supplies the bean and title; onMeasure sizes the button from the text and
 * padding through the shared mPaint. onTouchEvent tracks presses and reports a tap to the callback
 * when the finger moves little sideways. getRealWidth and getRealHeight give an estimated size
 * before layout, which the wrapping tag layout uses to fill its rows.
 */
package com.alvalix.fingerlife.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.FoodFrameBean;

public class HomeSearchTextView extends Button {

    private String _text = "";

    private int textColor = Color.rgb(153, 153, 153);
    private int highlightColor = Color.rgb(153, 153, 153);
    /**
     * Read after the Button constructor has run, so the view's resources are available here.
     */
    private float textSize = getResources().getDimension(R.dimen.text_16sp);
    /**
     * One Paint serves measuring and drawing; onDraw sets the text size on it again, so
     * measurement uses whatever size it last held.
     */
    private Paint mPaint = new Paint();
    private FoodFrameBean bean;
    private SearchViewClickCallback searchCallback;
    private boolean isPressed;

    /**
     * The x position of the last down event, compared with the up position to tell a tap from a
     * swipe.
     */
    private float lastX;

    public HomeSearchTextView(Context context) {
        super(context);

        this.setPadding(25, 15, 25, 15);

        mPaint.setColor(this.textColor);
        mPaint.setTextSize(this.textSize);
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        isPressed = false;
        setBackgroundColor(Color.argb(0, 0, 0, 0));
    }

    /**
     * The XML constructor applies textSize to mPaint so that measuring text uses the tag's size.
     */
    public HomeSearchTextView(Context context, AttributeSet attrs) {

        super(context, attrs);
        mPaint.setColor(this.textColor);
        mPaint.setTextSize(this.textSize);
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        this.setPadding(25, 15, 25, 15);

        setBackgroundColor(Color.argb(0, 0, 0, 0));

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Vertical centering example: height 60 with font top -40 and bottom 10 gives fontHeight
        // 50 and baseY 60 - 5 - 10 = 45, so the glyph box runs from 5 to 55.
        if (_text != null && (!_text.equals(""))) {
            mPaint.setTextSize(this.textSize);
            if (!isPressed) {
                mPaint.setColor(this.textColor);
            } else {
                mPaint.setColor(this.highlightColor);
            }
            // With CENTER alignment the x passed to drawText is the middle of the text, so half
            // the width centers it.
            mPaint.setTextAlign(Paint.Align.CENTER);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setStrokeWidth(0);

            Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
            float fontHeight = fontMetrics.bottom - fontMetrics.top;
            float baseY = this.getHeight() - (this.getHeight() - fontHeight) / 2 - fontMetrics.bottom;

            canvas.drawText(_text, this.getWidth() / 2, baseY, mPaint);
        }
        if (!isPressed) {
            mPaint.setColor(this.textColor);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(2);
            // The rectangle is inset by one pixel so the 2-pixel stroke is not cut off at the view
            // edges.
            RectF oval3 = new RectF(1, 1, getWidth() - 1, getHeight() - 1);
            canvas.drawRoundRect(oval3, 40, 40, mPaint);
        } else {
            mPaint.setColor(this.highlightColor);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(2);
            RectF oval3 = new RectF(1, 1, getWidth() - 1, getHeight() - 1);
            canvas.drawRoundRect(oval3, 40, 40, mPaint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            // Returning true claims the gesture so the up event arrives here.
            case MotionEvent.ACTION_DOWN: {
                isPressed = true;
                invalidate();
                lastX = event.getX();
                return true;
            }
            case MotionEvent.ACTION_UP: {
                isPressed = false;
                invalidate();
                float upX = event.getX();
                // Only sideways movement counts: down at 50 and up at 58 is a tap, up at 70 is
                // not. Vertical movement is not checked.
                if (Math.abs(upX - lastX) <= 10) {
                    if (searchCallback != null) {
                        searchCallback.searchViewClick(getData());
                    }
                }
                break;
            }
            case MotionEvent.ACTION_MOVE:
                break;
            // Any other action, such as a cancel, clears the pressed state so the outline returns
            // to normal.
            default:
                isPressed = false;
                invalidate();
        }

        // Up, move and other actions still reach Button's own handling after the code above.
        return super.onTouchEvent(event);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);

        setMeasuredDimension(width, height);
    }

    /**
     * EXACTLY uses the given size; otherwise text width plus padding, capped under AT_MOST.
     * Example: text of 96 plus padding 25 and 25 gives 146, and AT_MOST 120 cuts it to 120.
     */
    private int measureWidth(int pWidthMeasureSpec) {
        int result = 0;
        int widthMode = MeasureSpec.getMode(pWidthMeasureSpec);
        int widthSize = MeasureSpec.getSize(pWidthMeasureSpec);

        if (widthMode == MeasureSpec.EXACTLY) {
            result = widthSize;
        } else {
            result = (int) mPaint.measureText(_text) + getPaddingLeft() + getPaddingRight();
            if (widthMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, widthSize);
            }
        }

        return result;
    }

    private int _mAscent;

    /**
     * The unconstrained height is the font's ascent-to-descent span plus the top and bottom
     * padding of 15 each.
     */
    private int measureHeight(int pHeightMeasureSpec) {
        int result = 0;
        int heightMode = MeasureSpec.getMode(pHeightMeasureSpec);
        int heightSize = MeasureSpec.getSize(pHeightMeasureSpec);
        _mAscent = (int) mPaint.ascent();
        if (heightMode == MeasureSpec.EXACTLY) {
            result = heightSize;
        } else {
            result = (int) (-_mAscent + mPaint.descent()) + getPaddingTop() + getPaddingBottom();
            if (heightMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, heightSize);
            }
        }

        return result;
    }

    /**
     * Stores the bean and takes its title as the drawn text; a null bean throws here.
     */
    public void setData(FoodFrameBean pBean) {
        bean = pBean;
        _text = bean.getTitle();
        invalidate();
    }

    public FoodFrameBean getData() {
        return bean;
    }

    /**
     * Only stores the color and redraws; Button's own text color is left unchanged.
     */
    @Override
    public void setTextColor(int pTextColor) {
        textColor = pTextColor;
        invalidate();
    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * Only stores the size and redraws without a new layout, so the measured size follows once
     * onDraw has applied it to mPaint and the view is measured again.
     */
    @Override
    public void setTextSize(float pTextSize) {
        textSize = pTextSize;
        invalidate();
    }

    @Override
    public float getTextSize() {
        return textSize;
    }

    private int m_id;

    /**
     * The id is stored in this field and also passed to View, so lookups by view id find this tag.
     */
    @Override
    public void setId(int pId) {
        m_id = pId;
        super.setId(pId);
    }

    @Override
    public int getId() {
        return super.getId();
    }


    /**
     * Before layout the width is 0, so it estimates from the text's tight bounds plus padding,
     * which can differ slightly from the advance width that measureWidth uses; after layout it
     * returns the real width.
     */
    public int getRealWidth() {

        int width = 0;
        if (getWidth() == 0) {
            Rect rect = new Rect();
            mPaint.getTextBounds(_text, 0, _text.length(), rect);
            int textWidth = rect.width();
            width = getPaddingLeft() + getPaddingRight() +textWidth;
        } else {
            width = getWidth();
        }
        return width;
    }

    /**
     * The height counterpart of getRealWidth, estimated from text bounds plus the top and bottom
     * padding.
     */
    public int getRealHeight() {
        int height = 0;
        if (getHeight() == 0) {
            Rect rect = new Rect();
            mPaint.getTextBounds(_text, 0, _text.length(), rect);
            int textHeight = rect.height();
            height = getPaddingTop() + getPaddingBottom() + textHeight;
        } else {
            height = getHeight();
        }
        return height;
    }

    public interface SearchViewClickCallback {
        void searchViewClick(FoodFrameBean text);
    }

    public void setCallback(SearchViewClickCallback pCallback) {
        searchCallback = pCallback;
    }
}
