package com.alvalix.fingerlife.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView with its text struck through, for the old price next to a discounted one.
 */
public class TextViewDel extends TextView {

    public TextViewDel(Context context) {
        super(context);
        strike();
    }

    public TextViewDel(Context context, AttributeSet attrs) {
        super(context, attrs);
        strike();
    }

    public TextViewDel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        strike();
    }

    private void strike() {
        getPaint().setFlags(getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }
}
