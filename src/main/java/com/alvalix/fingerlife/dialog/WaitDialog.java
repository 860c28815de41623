/*
 * Builds a centered spinner with a loading caption entirely in code, for use as a wait indicator
 * while work runs. All setup happens in the constructor; the caller shows and dismisses it.
 */
package com.alvalix.fingerlife.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alvalix.fingerlife.R;

/**
 * Small "please wait" box with a spinner, shown while a request runs. Back closes it; a tap
 * outside does not.
 */
public class WaitDialog extends Dialog {

    public WaitDialog(Context context) {
        super(context, R.style.CommonDialog);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // 20 dp of padding converted to pixels for the current density.
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText("加载中...");
        text.setGravity(Gravity.CENTER);
        layout.addView(text);
        setContentView(layout);
        // Because back cancels it, callers should expect the dialog to be gone before their
        // request ends.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }
}
