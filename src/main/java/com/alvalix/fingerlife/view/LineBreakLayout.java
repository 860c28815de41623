/*
 * Both passes walk the visible children with the same line-break rule. onMeasure measures each
 * child, tracks the widest line and adds up the line heights to size the layout. onLayout repeats
 * the walk over the measured sizes to place each child. The two loops must break lines by the same
 * test and spacing, or children would land outside the measured size. GONE children are skipped in
 * both and take no space.
 */
package com.alvalix.fingerlife.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and starts a new line when the next child does not fit,
 * like words in a paragraph. Used for the keyword tags of the search pages.
 */
public class LineBreakLayout extends ViewGroup {

    /**
     * Gap in pixels between neighbours on a line and between lines: 8dp, so 24 px at density 3.
     */
    private int spacing;

    public LineBreakLayout(Context context) {
        this(context, null);
    }

    public LineBreakLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineBreakLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        spacing = (int) (8 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With no width limit the test below never breaks a line, so every child stays on one row.
        if (widthMode == MeasureSpec.UNSPECIFIED) {
            maxWidth = Integer.MAX_VALUE;
        }
        int contentWidth = maxWidth - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Children are measured against the layout's own specs, so a child can be as wide as
            // the whole content width.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // The x > 0 check gives a child wider than the row a line of its own instead of
            // leaving an empty line before it.
            if (x > 0 && x + w > contentWidth) {
                x = 0;
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            // x keeps a trailing spacing after each child; subtracting it gives the line's real
            // width. Children 50 and 30 px with spacing 24: x becomes 74, then 128, and usedWidth
            // is 104.
            x += w + spacing;
            usedWidth = Math.max(usedWidth, x - spacing);
            lineHeight = Math.max(lineHeight, h);
        }
        // y already holds every earlier line plus its spacing, so only the last line's height is
        // added here.
        int height = y + lineHeight + getPaddingTop() + getPaddingBottom();
        // EXACTLY keeps the given width; otherwise the layout wraps to its widest line plus
        // padding, capped at the width offered.
        int width = widthMode == MeasureSpec.EXACTLY ? maxWidth
                : Math.min(maxWidth, usedWidth + getPaddingLeft() + getPaddingRight());
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The row width comes from the final bounds, which match the measured width when the
        // parent honours it.
        int contentWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > 0 && x + w > contentWidth) {
                x = 0;
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            int left = getPaddingLeft() + x;
            int top = getPaddingTop() + y;
            child.layout(left, top, left + w, top + h);
            x += w + spacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
