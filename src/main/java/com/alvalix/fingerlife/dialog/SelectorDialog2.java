/*
 * Shows a bottom-anchored wheel picker over a list of source maps and reports the chosen source
 * through a listener. showDialogForTiems reads "sourceName", "sourceNo" and "sort" from each map
 * and preselects the entry whose sort is "1", or else the first. It moves the wheel to that row
 * and keeps strName and sourceid in step with later selections. Confirm passes both values to the
 * listener as a quoted key/value string, and cancel dismisses. The inflated layout and the wheel
 * view are kept in fields and reused on later calls.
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
import java.util.HashMap;
import java.util.List;

public class SelectorDialog2 extends Dialog {
    private Activity mContext = null;
    private WheelView mWheelView = null;
    private View parentView = null;
    private String strName = null;
    private OngetTimesLinstener linstener = null;
    /**
     * Id of the current pick, sent with strName on confirm.
     */
    private String sourceid = "";

    public SelectorDialog2(Activity context) {
        super(context, R.style.transparentFrameWindowStyle);
        mContext = context;
    }

    public void setLinstener(OngetTimesLinstener linstener) {
        this.linstener = linstener;
    }

    public void showDialogForTiems(final List<HashMap<String, String>> mplaces, String titlestr) {
        // Wheel row to preselect. For sorts "0", "1", "0" it becomes 1, and the second map's
        // sourceNo and sourceName are taken.
        int position = 0;
        List<String> mplace = new ArrayList<String>();
        // With an empty list, strName and sourceid keep their earlier values, which are null and
        // "" on a fresh dialog.
        if (!mplaces.isEmpty()) {
            sourceid = mplaces.get(0).get("sourceNo");
            strName = mplaces.get(0).get("sourceName");
        }
        for (int i = 0; i < mplaces.size(); i++) {
            mplace.add(mplaces.get(i).get("sourceName"));
            // Every map must carry a "sort" value or this throws. If several entries have sort
            // "1", the last one wins; if none does, position stays 0 and strName and sourceid
            // keep the values of the first entry.
            if (mplaces.get(i).get("sort").equals("1")) {
                position = i;
                sourceid = mplaces.get(i).get("sourceNo");
                strName = mplaces.get(i).get("sourceName");
            }
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (parentView == null) {
            parentView = getLayoutInflater().inflate(R.layout.dialog_times_layout, null);
        }
        if (mWheelView == null) {
            mWheelView = (WheelView) parentView.findViewById(R.id.view_whellview_times);
            mWheelView.setLayoutParams(params);
        }
        TextView title = (TextView) parentView.findViewById(R.id.title);
        title.setText(titlestr);
        Button sub = (Button) parentView.findViewById(R.id.btn_sub);
        Button cancel = (Button) parentView.findViewById(R.id.btn_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        sub.setOnClickListener(new MyOnclick());
        mWheelView.setOffset(1);
        mWheelView.setItems(mplace);
        // The wheel scrolls to the top and then selects position, so it opens on the sort "1"
        // entry rather than always on the first.
        mWheelView.scrollTop();
        mWheelView.setSeletion(position);
        mWheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                strName = item;
                // selectedIndex is treated as one ahead of the list position, so selectedIndex 1
                // reads mplaces.get(0). strName takes the wheel's label, which is that map's
                // sourceName.
                sourceid = mplaces.get(selectedIndex - 1).get("sourceNo");
            }
        });
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, Utils.dip2px(300, mContext));
        mLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        parentView.setLayoutParams(mLayoutParams);
        this.setContentView(parentView);
        setShowPosition();
        this.show();
    }

    private void setShowPosition() {
        Window window = this.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // The window gets y at the full display height, full width and wrap-content height, and
        // tapping outside cancels it.
        wl.y = mContext.getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        onWindowAttributesChanged(wl);
        this.setCanceledOnTouchOutside(true);
    }

    public class MyOnclick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (linstener != null) {
                // With sourceName "Cash" and sourceNo "3" the listener receives
                // {'sourceName':'Cash','sourceId':'3'}. The key is sourceId although the value
                // comes from "sourceNo", and the click does not dismiss the dialog.
                linstener.getString("{'sourceName':'" + strName + "','sourceId':'" + sourceid + "'}");
            }
        }
    }
}
