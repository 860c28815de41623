package com.alvalix.fingerlife.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.listener.TitleViewListener;

/**
 * Title bar with icon buttons: button 0 is the back button on the left (R.id.left_button),
 * button 1 the rightmost icon (R.id.right_button) and button 2 the icon next to it
 * (R.id.near_right_button). Until a TitleViewListener is set, the back button finishes the
 * hosting activity.
 */
public class IconTitleView extends RelativeLayout {

    private ImageButton leftButton;
    private ImageButton rightButton;
    private ImageButton nearRightButton;
    private TextView titleText;

    public IconTitleView(Context context) {
        super(context);
        init(context);
    }

    public IconTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IconTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(final Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_icon_title, this, true);
        leftButton = (ImageButton) view.findViewById(R.id.left_button);
        rightButton = (ImageButton) view.findViewById(R.id.right_button);
        nearRightButton = (ImageButton) view.findViewById(R.id.near_right_button);
        titleText = (TextView) view.findViewById(R.id.title_text);
        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });
    }

    /**
     * 0: back button, 1: right button, 2: the button left of the right one.
     */
    public ImageButton getTitleButton(int index) {
        switch (index) {
            case 0:
                return leftButton;
            case 1:
                return rightButton;
            default:
                return nearRightButton;
        }
    }

    public void setTitleText(String text) {
        titleText.setText(text);
    }

    /**
     * Same as setTitleText.
     */
    public void setTitle(String text) {
        setTitleText(text);
    }

    /**
     * Sets which of the two outer buttons show, their icons (-1 keeps the current icon) and the
     * title.
     */
    public void setTitleProperty(boolean showLeft, boolean showRight, int leftIconRes, int rightIconRes, String title) {
        leftButton.setVisibility(showLeft ? View.VISIBLE : View.INVISIBLE);
        rightButton.setVisibility(showRight ? View.VISIBLE : View.INVISIBLE);
        if (leftIconRes != -1) {
            leftButton.setImageResource(leftIconRes);
        }
        if (rightIconRes != -1) {
            rightButton.setImageResource(rightIconRes);
        }
        if (title != null) {
            titleText.setText(title);
        }
    }

    /**
     * All three buttons report their clicks to the listener, which tells them apart by view id.
     * This replaces the default back behaviour.
     */
    public void setOnClickListener(final TitleViewListener listener) {
        OnClickListener click = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTitleClick(v);
                }
            }
        };
        leftButton.setOnClickListener(click);
        rightButton.setOnClickListener(click);
        nearRightButton.setOnClickListener(click);
    }
}
