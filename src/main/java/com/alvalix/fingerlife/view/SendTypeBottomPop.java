/*
 * A full-width pop-up that hands the three choice buttons' clicks straight to the caller's
 * listener and closes itself only on cancel, so the caller decides whether a choice also dismisses
 * it.
 */
package com.alvalix.fingerlife.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.alvalix.fingerlife.R;

/**
 * Bottom sheet for the mall delivery time: R.id.btn_1 weekends, R.id.btn_2 working days,
 * R.id.btn_3 any day. The three choices go to the caller's click listener; cancel just closes.
 */
public class SendTypeBottomPop extends PopupWindow {

    public SendTypeBottomPop(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.pop_send_type, null);
        Button btn1 = (Button) view.findViewById(R.id.btn_1);
        Button btn2 = (Button) view.findViewById(R.id.btn_2);
        Button btn3 = (Button) view.findViewById(R.id.btn_3);
        Button cancel = (Button) view.findViewById(R.id.btn_cancel);
        btn1.setOnClickListener(itemsOnClick);
        btn2.setOnClickListener(itemsOnClick);
        btn3.setOnClickListener(itemsOnClick);
        // Cancel is the only button wired to dismiss here; the other three leave closing to the
        // caller's listener.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable lets the pop-up take key input, so the back key dismisses it.
        setFocusable(true);
        // The background is half-transparent black.
        setBackgroundDrawable(new ColorDrawable(0x80000000));
    }
}
