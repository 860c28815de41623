/*
 * Dialog built in code: a vertical white panel with a centered header, a centered message and a
 * full-width button that stays hidden until setPositiveButton is called. Padding is 12dp. The
 * width argument sets the content's layout width in pixels, and the height wraps the content. The
 * setters change only the views' text, listener and visibility.
 */
package com.welsalia.plugin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 插件提示框：标题、提示文字和一个确认按钮，宽度由调用者给出（像素）。
 */
public class PayDialog extends Dialog {
    private final TextView headerText;
    private final TextView messageText;
    private final Button positiveButton;

    public PayDialog(Context context, int width) {
        super(context);
        // Must come before setContentView; Android rejects window features requested after content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad);

        headerText = new TextView(context);
        // TextView.setTextSize takes sp here, so text scales with the user's font setting.
        headerText.setTextSize(18);
        headerText.setTextColor(Color.BLACK);
        headerText.setGravity(Gravity.CENTER);
        root.addView(headerText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        messageText = new TextView(context);
        messageText.setTextSize(16);
        messageText.setTextColor(Color.DKGRAY);
        messageText.setGravity(Gravity.CENTER);
        messageText.setPadding(0, pad, 0, pad);
        root.addView(messageText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        positiveButton = new Button(context);
        // GONE rather than INVISIBLE, so a dialog without a button leaves no space for it.
        positiveButton.setVisibility(View.GONE);
        root.addView(positiveButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setHeaderText(String text) {
        headerText.setText(text);
    }

    public void setMessageText(String text) {
        messageText.setText(text);
    }

    /** 显示确认按钮；点击时交给 listener 处理。 */
    public void setPositiveButton(String text, View.OnClickListener listener) {
        positiveButton.setText(text);
        // A second call replaces both the text and the previous listener.
        positiveButton.setOnClickListener(listener);
        positiveButton.setVisibility(View.VISIBLE);
    }
}
