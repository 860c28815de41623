/*
 * Draws a single text label centered over a key-sized image view and sizes itself as a popup of
 * fixed proportions. The constructor creates a centered, anti-aliased black Paint and a "W" label.
 * onSizeChanged then sets the text size and horizontal center, and every label change or resize
 * recomputes the baseline in updateTextPosition before onDraw paints the text.
 */
package com.lorvatix.mobile.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.ImageView;

public final class KeyPreviewView extends ImageView {

    public Paint paint;

    public int keyWidth;

    public int keyHeight;

    private float textY;

    private float textX;

    /**
     * Read by SecureKeyboard.onKeyClick to choose upper or lower case for the key's character.
     */
    public boolean uppercase;

    private static float ASPECT_RATIO = 1.5f;

    private static final String MEASURE_TEXT = "W";

    public final int getKeyWidth() {
        return keyWidth;
    }

    public final void setKeyWidth(int keyWidth) {
        this.keyWidth = keyWidth;
    }

    public final int getKeyHeight() {
        return keyHeight;
    }

    public final void setKeyHeight(int keyHeight) {
        this.keyHeight = keyHeight;
    }

    public final void setUppercase(boolean uppercase) {
        this.uppercase = uppercase;
    }

    public final boolean isUppercase() {
        return uppercase;
    }

    /**
     * Passing true turns fake bold off and passing false turns it on.
     */
    public final void disableBold(boolean disable) {
        if (paint != null) {
            paint.setFakeBoldText(!disable);
        }
    }

    /**
     * Must be non-null, because its length is read whenever the baseline is recomputed.
     */
    private String label;

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Height is 1.5 times the width, capped by the spec's height: width 100 with 200 available
        // gives 150, and with 120 available it gives 120.
        int suggestedHeight = (int) (width * ASPECT_RATIO);
        suggestedHeight = suggestedHeight >= height ? height : suggestedHeight;
        setMeasuredDimension(width, suggestedHeight);
    }

    @Override
    protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
        keyWidth = w;
        keyHeight = h;
        // Integer arithmetic: a 90-pixel key gets text size 60, and textX is the horizontal center
        // because the paint aligns text to the center.
        paint.setTextSize(keyHeight * 2 / 3);
        textX = keyWidth / 2;
        updateTextPosition();
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawText(label, textX, textY, paint);
    }

    public final void setText(String text) {
        setLabel(text);
    }

    private void resetPaint() {
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.CENTER);
        setLabel(MEASURE_TEXT);
    }

    public KeyPreviewView(Context context) {
        super(context);
        resetPaint();
    }

    public void setLabel(String label) {
        this.label = label;
        this.updateTextPosition();
        invalidate();
    }

    private void updateTextPosition() {
        String str = label;
        Rect bounds = new Rect();
        paint.getTextBounds(str, 0, str.length(), bounds);
        int labelHeight = Math.abs(bounds.height());
        paint.getTextBounds(MEASURE_TEXT, 0, 1, bounds);
        int wHeight = Math.abs(bounds.height());
        int height = labelHeight > wHeight ? wHeight : labelHeight;
        // Places the baseline so that text no taller than a "W" is vertically centered: keyHeight
        // 90 and text height 40 give 90 - 25 = 65. Taller labels are treated as "W"-high. A
        // keyHeight set directly by a caller only takes effect on the next setLabel.
        textY = keyHeight - (keyHeight - height) / 2;
    }

    private float computeTextY(String text) {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        int textHeight = Math.abs(bounds.height());
        paint.getTextBounds(MEASURE_TEXT, 0, 1, bounds);
        int wHeight = Math.abs(bounds.height());
        int height = textHeight > wHeight ? wHeight : textHeight;
        return keyHeight - (keyHeight - height) / 2;
    }
}
