/*
 * Presents a list of time texts on a wheel anchored to the bottom of the screen and passes the
 * chosen one to an OngetTimesLinstener. Every showDialogForTiems call reuses the once-inflated
 * layout, resets the choice to the first entry, reattaches the button and wheel listeners,
 * positions the window and shows it. The wheel listener and the confirm button share the selected
 * field. Confirm does not close the dialog itself; cancel and a tap outside do.
 */
package com.alvalix.fingerlife.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.listener.OngetTimesLinstener;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.view.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom wheel picker for the delivery time of an order. Confirm passes the chosen time text to
 * the listener's getString, which dismisses the dialog.
 */
public class SelectorDialog extends Dialog {

    private final Activity mContext;
    private View parentView = null;
    private WheelView mWheelView = null;
    /**
     * Null whenever the list is empty, which turns confirm into a no-op.
     */
    private String selected = null;
    /**
     * Must be set before confirm is tapped, or confirm does nothing.
     */
    private OngetTimesLinstener linstener = null;

    public SelectorDialog(Activity context) {
        super(context, R.style.transparentFrameWindowStyle);
        mContext = context;
    }

    public void setLinstener(OngetTimesLinstener linstener) {
        this.linstener = linstener;
    }

    /**
     * Shows the times; the first one is selected until the wheel moves.
     */
    public void showDialogForTiems(List<String> times) {
        // A null list becomes an empty one, so the wheel is shown without entries instead of
        // failing.
        final List<String> items = times == null ? new ArrayList<String>() : times;
        // Reset on each show; e.g. times ["12:00","12:30"] start with "12:00" whatever was picked
        // before.
        selected = items.isEmpty() ? null : items.get(0);
        // The view is inflated only once; later shows swap only items and listeners.
        if (parentView == null) {
            parentView = getLayoutInflater().inflate(R.layout.dialog_times_layout, null);
            mWheelView = (WheelView) parentView.findViewById(R.id.view_whellview_times);
            mWheelView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        TextView title = (TextView) parentView.findViewById(R.id.title);
        title.setText("选择送达时间");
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
                // Reads the field at click time, so the last wheel move wins; with no listener or
                // no choice the dialog just stays open.
                if (linstener != null && selected != null) {
                    linstener.getString(selected);
                }
            }
        });
        mWheelView.setOffset(1);
        mWheelView.setItems(items);
        mWheelView.scrollTop();
        // A new listener replaces the old one on each show and keeps the item text only.
        mWheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                selected = item;
            }
        });
        // 300 dp in pixels for this device's density.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(300, mContext));
        lp.gravity = Gravity.CENTER_VERTICAL;
        parentView.setLayoutParams(lp);
        setContentView(parentView);
        setShowPosition();
        show();
    }

    private void setShowPosition() {
        Window window = getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // A y offset equal to the display height keeps the window against the bottom of the
        // screen.
        wl.y = mContext.getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        onWindowAttributesChanged(wl);
        // A tap outside acts like cancel.
        setCanceledOnTouchOutside(true);
    }
}
