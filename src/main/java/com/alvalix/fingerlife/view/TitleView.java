package com.alvalix.fingerlife.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.listener.TitleViewListener;

/**
 * Title bar with a back button on the left (R.id.left_button), the title text in the middle and a
 * text button on the right (R.id.right_button). Button 0 is the left one, button 1 the right one.
 * Until a TitleViewListener is set, the back button finishes the hosting activity.
 */
public class TitleView extends RelativeLayout {

    private Button leftButton;
    private Button rightButton;
    private TextView titleText;

    public TitleView(Context context) {
        super(context);
        init(context);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(final Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_title, this, true);
        leftButton = (Button) view.findViewById(R.id.left_button);
        rightButton = (Button) view.findViewById(R.id.right_button);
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
     * 0 is the left (back) button, any other index the right button.
     */
    public Button getTitleButton(int index) {
        return index == 0 ? leftButton : rightButton;
    }

    /**
     * Same as getTitleButton.
     */
    public Button getButton(int index) {
        return getTitleButton(index);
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

    public TextView getTitleTextView() {
        return titleText;
    }

    /**
     * Shows the given text on the right (isRight true) or left button and makes that button
     * visible.
     */
    public void setButtonText(boolean isRight, String text) {
        Button button = isRight ? rightButton : leftButton;
        button.setText(text);
        button.setVisibility(View.VISIBLE);
    }

    /**
     * Both buttons report their clicks to the listener; it tells them apart by the view id
     * (R.id.left_button / R.id.right_button). This replaces the default back behaviour.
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
    }
}
