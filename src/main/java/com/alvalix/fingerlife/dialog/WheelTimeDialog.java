/*
 * Couples two wheels so that the right one lists the times of the date chosen on the left. On
 * confirm it reports the shop id with a combined "date time" string. showDialogForTwoArrayWheel
 * reuses the once-inflated layout, resets both wheels to their first entries and stores the time
 * lists in wheelTimes, which the left wheel's change listener reads to refill the right one.
 * setZListener supplies the callback and the shop id and should be called before showing. timesOf
 * turns any missing or out-of-range list into an empty one, so dates and times of different
 * lengths do not throw.
 */
package com.alvalix.fingerlife.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.listener.ZBindingShopTimesListener;
import com.alvalix.fingerlife.view.wheel.ArrayWheelAdapter;
import com.alvalix.fingerlife.view.wheel.OnWheelChangedListener;
import com.alvalix.fingerlife.view.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom picker for the delivery time of one shop's part of a breakfast order: dates on the left
 * wheel, the times of the chosen date on the right one. Confirm reports the shop id and
 * "date time" to the listener, which dismisses the dialog.
 */
public class WheelTimeDialog extends Dialog {

    private final Activity mContext;
    private ZBindingShopTimesListener linstener = null;
    /**
     * Echoed back unchanged on confirm; null if setZListener was never called.
     */
    private String shopId = null;
    private View parentView = null;
    private WheelView wheelLeft = null;
    private WheelView wheelRight = null;
    /**
     * Read by the change listener, which is created only once, so it must be a field to see the
     * lists of the latest show.
     */
    private List<ArrayList<String>> wheelTimes = null;
    /**
     * Kept so the left wheel gets its change listener only once; adding one per show would stack
     * duplicate refills.
     */
    private OnWheelChangedListener leftChangedListener = null;

    public WheelTimeDialog(Activity context) {
        super(context, R.style.transparentFrameWindowStyle);
        mContext = context;
    }

    public void setZListener(ZBindingShopTimesListener linstener, String shopId) {
        this.linstener = linstener;
        this.shopId = shopId;
    }

    /**
     * dates[i] pairs with the time list times[i].
     */
    public void showDialogForTwoArrayWheel(final List<String> dates, final List<ArrayList<String>> times) {
        if (parentView == null) {
            parentView = getLayoutInflater().inflate(R.layout.dialog_two_wheels_time, null);
            wheelLeft = (WheelView) parentView.findViewById(R.id.left_wheel);
            wheelRight = (WheelView) parentView.findViewById(R.id.right_wheel);
        }
        wheelTimes = times;
        wheelLeft.setVisibleItems(5);
        wheelLeft.setCyclic(false);
        wheelRight.setVisibleItems(5);
        wheelRight.setCyclic(false);
        wheelLeft.setAdapter(new ArrayWheelAdapter<String>(dates));
        wheelLeft.setCurrentItem(0);
        // The right wheel starts with the times of the first date, or empty if there are none.
        wheelRight.setAdapter(new ArrayWheelAdapter<String>(timesOf(times, 0)));
        wheelRight.setCurrentItem(0);
        if (leftChangedListener == null) {
            leftChangedListener = new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    // Each left move refills the right wheel with that date's times and returns it
                    // to the first one; a date without times gives an empty wheel.
                    wheelRight.setAdapter(new ArrayWheelAdapter<String>(timesOf(wheelTimes, newValue)));
                    wheelRight.setCurrentItem(0);
                }
            };
            wheelLeft.addChangingListener(leftChangedListener);
        }
        Button sub = (Button) parentView.findViewById(R.id.btn_sub);
        Button cancel = (Button) parentView.findViewById(R.id.btn_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int left = wheelLeft.getCurrentItem();
                // Uses the times argument of this show, the same list that is stored in
                // wheelTimes.
                List<String> dayTimes = timesOf(times, left);
                // With no listener, no dates, a left index past the dates, or no times for that
                // date, confirm does nothing and the dialog stays open.
                if (linstener == null || dates == null || left >= dates.size() || dayTimes.isEmpty()) {
                    return;
                }
                // Clamps the right index to the last time in case it outruns the list; e.g. index
                // 4 with three times picks the third.
                String time = dayTimes.get(Math.min(wheelRight.getCurrentItem(), dayTimes.size() - 1));
                // Joins with one space; e.g. "Mon" and "08:00" become "Mon 08:00".
                linstener.onSelectedTime(shopId, dates.get(left) + " " + time);
            }
        });
        setContentView(parentView);
        setShowPosition();
        show();
    }

    private static List<String> timesOf(List<ArrayList<String>> times, int index) {
        // A null outer list, a negative or too-large index, or a null inner list each yield a new
        // empty list.
        if (times == null || index < 0 || index >= times.size() || times.get(index) == null) {
            return new ArrayList<String>();
        }
        // Returns the caller's own list, not a copy.
        return times.get(index);
    }

    private void setShowPosition() {
        Window window = getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // Offsetting by the display height anchors the window at the bottom edge.
        wl.y = mContext.getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        onWindowAttributesChanged(wl);
        // A tap outside closes the picker like cancel, without any callback.
        setCanceledOnTouchOutside(true);
    }
}
