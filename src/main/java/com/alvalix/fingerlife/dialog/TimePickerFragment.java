/*
 * Lets the user pick a date and a 24-hour time and hands them to a callback as one formatted
 * string. showDialogForTiems builds fresh pickers and buttons on every call, starting at the
 * current moment and blocking earlier days. When confirm is tapped, getSelectedTime reads both
 * pickers. Cancel dismisses the dialog, but confirm does not. Nothing happens on confirm unless
 * setLinstener was called first.
 */
package com.alvalix.fingerlife.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.alvalix.fingerlife.listener.OnGetTimesListener;

import java.util.Calendar;
import java.util.Locale;

/**
 * Date and time picker for a home-service booking. Confirm passes "yyyy-MM-dd HH:mm" to the
 * listener, which checks it and dismisses the dialog; cancel closes it.
 */
public class TimePickerFragment extends Dialog {

    private final Activity mContext;
    private OnGetTimesListener linstener = null;
    /**
     * Recreated on every show; getSelectedTime reads the pair built last.
     */
    private DatePicker datePicker;
    private TimePicker timePicker;

    public TimePickerFragment(Activity context) {
        super(context);
        mContext = context;
    }

    public void setLinstener(OnGetTimesListener linstener) {
        this.linstener = linstener;
    }

    /**
     * Shows the pickers set to now.
     */
    public void showDialogForTiems() {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        datePicker = new DatePicker(mContext);
        timePicker = new TimePicker(mContext);
        timePicker.setIs24HourView(true);
        Calendar now = Calendar.getInstance();
        datePicker.init(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), null);
        // The minimum is one second before now so today stays selectable; only earlier days are
        // blocked, not earlier hours of today.
        datePicker.setMinDate(now.getTimeInMillis() - 1000);
        // TimePicker.setHour and setMinute need API level 23 or higher.
        timePicker.setHour(now.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(now.get(Calendar.MINUTE));
        layout.addView(datePicker);
        layout.addView(timePicker);
        LinearLayout buttons = new LinearLayout(mContext);
        buttons.setGravity(Gravity.END);
        Button cancel = new Button(mContext);
        cancel.setText("取消");
        Button sub = new Button(mContext);
        sub.setText("确定");
        buttons.addView(cancel);
        buttons.addView(sub);
        layout.addView(buttons);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the click is ignored and the dialog stays open.
                if (linstener != null) {
                    linstener.getString(getSelectedTime());
                }
            }
        });
        setTitle("选择时间");
        setContentView(layout);
        show();
    }

    private String getSelectedTime() {
        // DatePicker months are zero-based, hence the +1; e.g. month index 0, day 5 at 9:07 gives
        // "-01-05 09:07" after the four-digit year. Locale.CHINA keeps ASCII digits whatever the
        // device locale.
        return String.format(Locale.CHINA, "%04d-%02d-%02d %02d:%02d", datePicker.getYear(), datePicker.getMonth() + 1,
                datePicker.getDayOfMonth(), timePicker.getHour(), timePicker.getMinute());
    }
}
