/*
 * Builds its whole layout in code. onCreate stacks a white list of the given names above a
 * separate white cancel row on a grey root, then pins the window to the bottom at full width. A
 * row tap passes the adapter's arguments to the optional listener and then dismisses; the cancel
 * row, back and an outside tap only dismiss.
 */
package com.alvalix.fingerlife.ui.Identification;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet listing the given choices (e.g. "拍照", "相册") above a cancel row. A tap on a
 * choice hands its position to the listener and closes the sheet; cancel, back or a tap outside
 * only closes it.
 */
public class SelectDialog extends Dialog implements AdapterView.OnItemClickListener {

    private final Activity mActivity;
    private final SelectDialogListener mListener;
    /**
     * Never null: a null argument becomes an empty list, which shows no rows but keeps the cancel
     * row.
     */
    private final List<String> mNames;

    public SelectDialog(Activity activity, int theme, SelectDialogListener listener, List<String> names) {
        super(activity, theme);
        mActivity = activity;
        mListener = listener;
        mNames = names == null ? new ArrayList<String>() : names;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 48 dp converted to pixels once and shared by each list row's minimum height and the
        // cancel row's fixed height, so the rows line up.
        int rowHeight = Utils.dip2px(48, mActivity);

        LinearLayout root = new LinearLayout(mActivity);
        root.setOrientation(LinearLayout.VERTICAL);
        // The grey root shows only in the 8 dp gap above the cancel row, since both children paint
        // themselves white.
        root.setBackgroundColor(Color.rgb(0xee, 0xee, 0xee));

        ListView listView = new ListView(mActivity);
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1, mNames) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // simple_list_item_1 inflates a TextView, which makes the cast hold. The styling
                // is reapplied on every call because rows are recycled.
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setGravity(Gravity.CENTER);
                view.setTextColor(Color.rgb(0x33, 0x33, 0x33));
                view.setMinimumHeight(rowHeight);
                return view;
            }
        });
        listView.setOnItemClickListener(this);
        root.addView(listView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView cancel = new TextView(mActivity);
        cancel.setText("取消");
        cancel.setGravity(Gravity.CENTER);
        cancel.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        cancel.setBackgroundColor(Color.WHITE);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, rowHeight);
        cancelParams.topMargin = Utils.dip2px(8, mActivity);
        root.addView(cancel, cancelParams);

        setContentView(root);

        Window window = getWindow();
        // Window settings come after setContentView. Gravity BOTTOM plus MATCH_PARENT width make
        // the dialog a full-width sheet that enters with main_menu_animstyle.
        window.setWindowAnimations(R.style.main_menu_animstyle);
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The changed attributes take effect by being passed back through
        // onWindowAttributesChanged.
        onWindowAttributesChanged(wl);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The listener is optional; the dialog closes after every item tap, with or without it.
        if (mListener != null) {
            mListener.onItemClick(parent, view, position, id);
        }
        dismiss();
    }

    public interface SelectDialogListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }
}
