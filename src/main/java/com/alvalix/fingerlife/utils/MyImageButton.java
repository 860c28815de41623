package com.alvalix.fingerlife.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageButton;

/**
 * An ImageButton that also draws a line of text centred over its image, in the colour set with
 * setColor.
 */
public class MyImageButton extends ImageButton {

	private String text = "";
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MyImageButton(Context context) {
		super(context);
		init();
	}

	public MyImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MyImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
				getResources().getDisplayMetrics()));
		paint.setColor(0xFFFFFFFF);
	}

	public void setText(String text) {
		this.text = text == null ? "" : text;
		invalidate();
	}

	public String getText() {
		return text;
	}

	public void setColor(int color) {
		paint.setColor(color);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (text.length() > 0) {
			Paint.FontMetrics fm = paint.getFontMetrics();
			float baseline = getHeight() / 2f - (fm.ascent + fm.descent) / 2f;
			canvas.drawText(text, getWidth() / 2f, baseline, paint);
		}
	}
}
