/*
 * Draws a tag label itself instead of through TextView's text. The string lives in _text, is
 * centred in onDraw, and is framed by a red rounded outline, with a small filled triangle in the
 * lower-right corner when checked. onMeasure sizes the view from the paint's text width and font
 * height plus padding, and getRealWidth gives a similar estimate before layout. A tap, from down
 * to up, reports the current check state to the callback and then flips it.
 */
package com.alvalix.fingerlife.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alvalix.fingerlife.R;

public class CustomTasteTextView extends TextView {
    /**
     * The label is kept apart from TextView's own text. onDraw, measuring and getRealWidth read
     * only this field.
     */
    private String	_text		= "";
    private int		textColor	= Color.RED;
    /**
     * Both constructors apply this size to the paint before measuring.
     */
    private float	textSize	= getResources().getDimension(R.dimen.text_17sp);
    private boolean	_isPress	= false;

    private boolean	_isChecked	= false;

    private Paint mPaint;
    private int		_mAscent;

    private ChangedCheckCallBack	mCallback;

    public CustomTasteTextView(Context context) {
        super(context);
        // The 25 horizontal and 15 vertical padding enter both onMeasure and getRealWidth.
        this.setPadding(25, 15, 25, 15);
        mPaint = new Paint();
        mPaint.setColor(textColor);
        mPaint.setTextSize(textSize);
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
    }

    public CustomTasteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
        mPaint.setColor(textColor);
        mPaint.setTextSize(textSize);
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        this.setPadding(25, 15, 25, 15);
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Null or empty text draws no label, but the outline below is still drawn.
        if (_text != null && _text.equals("") == false) {
            mPaint.setTextSize(textSize);
            mPaint.setColor(textColor);
            mPaint.setTextAlign(Paint.Align.CENTER);
            mPaint.setStrokeWidth(0);
            mPaint.setStyle(Paint.Style.FILL);
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            float textHeight = fm.bottom - fm.top;
            // The baseline centres the font box. For a height of 60, with top -20 and bottom 5
            // (box 25): y = 60 - 17.5 - 5 = 37.5.
            float y = (getHeight() - (getHeight() - textHeight) / 2 - fm.bottom);
            // With CENTER alignment, x is the horizontal middle of the text.
            canvas.drawText(_text, getWidth() / 2, y, mPaint);
        }

        //    选择项矩形
        if (_isChecked) {
            mPaint.setColor(Color.RED);
            mPaint.setStyle(Paint.Style.STROKE);//空心矩形
            mPaint.setStrokeWidth(2);
            // The rectangle is inset by 1 so that the 2-pixel stroke, centred on the edge, stays
            // inside the view.
            RectF oval3 = new RectF(1, 1, getWidth() - 1, getHeight() - 1);// 设置个新的长方形，扫描测量
            canvas.drawRoundRect(oval3, 40, 40, mPaint);//第二个参数是
            // x半径，第三个参数是y半径
            mPaint.setStyle(Paint.Style.FILL);
            Path path = new Path();
            // A triangle with 15-pixel legs in the bottom-right corner marks the checked state.
            path.moveTo(getWidth(), getHeight());
            path.lineTo(getWidth(), getHeight() - 15);
            path.lineTo(getWidth() - 15, getHeight());
            canvas.drawPath(path, mPaint);
        } else {
            mPaint.setColor(Color.RED);
            mPaint.setStyle(Paint.Style.STROKE);//空心矩形
            mPaint.setStrokeWidth(2);
            RectF oval3 = new RectF(1, 1, getWidth() - 1, getHeight() - 1);// 设置个新的长方形，扫描测量
            canvas.drawRoundRect(oval3, 40, 40, mPaint);//第二个参数是
            // x半径，第三个参数是y半径
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = false;
        switch (event.getAction()) {
            // Returning true on down is what lets this view receive the later move and up events.
            case MotionEvent.ACTION_DOWN:
                _isPress = true;
                invalidate();
                ret = true;
                break;
            case MotionEvent.ACTION_MOVE:
                ret = super.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_UP:
                if (null != mCallback) {
                    // The callback gets the state from before the tap, and the toggle follows. A
                    // listener calling getChecked during the call sees the old value.
                    mCallback.ChangedCheck(_isChecked, _text);
                }
                _isPress = false;
                // setChecked calls invalidate, so the outline and the corner triangle are redrawn
                // with the new state.
                setChecked(!_isChecked);
                ret = super.onTouchEvent(event);
                break;
            default:
                // Other actions, such as cancel, clear the press flag without toggling.
                _isPress = false;
                invalidate();
                ret = super.onTouchEvent(event);
                break;
        }
        return ret;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both dimensions come from mPaint and the padding rather than from TextView's own
        // measurement.
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    private int measureWidth(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY)// 理论和当前一样的
        {
            result = specSize;
        } else {
            // Text measuring 120 gives 120+25+25=170. Under AT_MOST this is capped at the spec
            // size.
            result = (int) (mPaint.measureText(_text)) + getPaddingLeft() + getPaddingRight();
            if (specMode == MeasureSpec.AT_MOST)// wrap_content
            {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    private int measureHeight(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        // ascent is negative, so -ascent + descent is the line height. It is narrower than the
        // top-to-bottom box that onDraw centres on.
        _mAscent = (int) mPaint.ascent();
        if (specMode == MeasureSpec.EXACTLY)// 理论和当前一样的
        {
            result = specSize;
        } else {
            result = (int) (-_mAscent + mPaint.descent()) + getPaddingTop() + getPaddingBottom();
            if (specMode == MeasureSpec.AT_MOST)// wrap_content
            {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    public void setChecked(boolean b) {
        _isChecked = b;
        invalidate();
    }

    public boolean getChecked() {
        return _isChecked;
    }

    /**
     * This overload takes a String and stores it for onDraw. TextView's own text is left
     * unchanged.
     */
    public void setText(String text) {
        _text = text;
        invalidate();
    }

    public String getText() {
        return _text;
    }

    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextSize(float size) {
        textSize = size;
        invalidate();
    }

    public float getTextSize() {
        return textSize;
    }

    private int m_id;

    /**
     * The id is stored in m_id and also passed to View, so lookups by view id find this tag.
     */
    public void setId(int id) {
        m_id = id;
        super.setId(id);
    }

    public int getId() {
        return super.getId();
    }

    public int getRealWidth() {
        // Before layout the width is 0, so it is estimated from the text's ink bounds plus the
        // horizontal padding.
        int w = getWidth();
        if (w == 0) {
            Rect bounds = new Rect();
            mPaint.getTextBounds(_text, 0, _text.length(), bounds);
            w = bounds.width() + getPaddingLeft() + getPaddingRight();
        } else {
            w = getWidth();
        }
        return w;
    }

    public int getRealHeight() {
        int h = getHeight();
        // Same fallback as getRealWidth, using the text bounds' height and the vertical padding.
        if (h == 0) {
            Rect bounds = new Rect();
            mPaint.getTextBounds(_text, 0, _text.length(), bounds);
            h = bounds.height() + getPaddingTop() + getPaddingBottom();
        } else {
            h = getHeight();
        }
        return h;
    }

    /**
     * Called from onTouchEvent on each tap release, with the state from before the toggle and the
     * label text.
     */
    public interface ChangedCheckCallBack {
        /**
         * 选择改变的回调
         */
        public void ChangedCheck(boolean isChecked, String values);
    }

    public void setCallback(ChangedCheckCallBack callBack) {
        mCallback = callBack;
    }
}
