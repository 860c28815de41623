/*
 * Builds, all in code, a notice that the shop is resting, adding its business hours on a second
 * line when they are given. The single button and a tap outside both close it. The constructor
 * does all setup, so a caller only needs to show it.
 */
package com.alvalix.fingerlife.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvalix.fingerlife.R;

/**
 * Notice that a shop is closed at the moment, with its opening hours; the button closes it.
 */
public class ShopRestDialog extends Dialog {

    private final TextView messageText;

    public ShopRestDialog(Context context, String businessHours) {
        super(context, R.style.hint_normal_dialog);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        // 20 dp converted to pixels; e.g. density 2.0 gives 40 px on every side.
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        messageText = new TextView(context);
        messageText.setGravity(Gravity.CENTER);
        // Null or empty hours give only the resting line; any other text is appended after the
        // hours label on a new line.
        messageText.setText(businessHours == null || businessHours.length() == 0 ? "本店休息中"
                : "本店休息中\n营业时间：" + businessHours);
        layout.addView(messageText);
        Button ok = new Button(context);
        ok.setText("知道了");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the notice; nothing else is reported to the caller.
                dismiss();
            }
        });
        layout.addView(ok);
        setContentView(layout);
        setCanceledOnTouchOutside(true);
    }
}
