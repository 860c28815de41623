/*
 * Shows a bottom-anchored wheel picker that lists bank accounts and reports the chosen one through
 * a listener. showDialogForTiems builds a "name(accountNo)" label for each account and preselects
 * the first entry. It then wires the wheel so each selection updates strName and sourceid, and
 * finally lays out and shows the dialog. Confirm passes those two fields to the listener as a
 * quoted key/value string, and cancel only dismisses. The inflated layout and the wheel view are
 * kept in fields and reused on later calls.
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
import com.alvalix.fingerlife.entity.PlatBankInfo;
import com.alvalix.fingerlife.listener.OngetTimesLinstener;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.view.WheelView;

import java.util.ArrayList;
import java.util.List;

public class SelectBankDialog extends Dialog {
    private Activity mContext = null;
    private WheelView mWheelView = null;
    private View parentView = null;
    /**
     * Label and id of the current pick. Both are reset to the first entry on each show and then
     * follow the wheel's selection.
     */
    private String strName = null;
    private OngetTimesLinstener linstener = null;
    private String sourceid = "";

    public SelectBankDialog(Activity context) {
        super(context, R.style.transparentFrameWindowStyle);
        mContext = context;
    }

    public void setLinstener(OngetTimesLinstener linstener) {
        this.linstener = linstener;
    }

    public void showDialogForTiems(final ArrayList<PlatBankInfo> mplaces, String titlestr) {
        List<String> mplace = new ArrayList<String>();
        for (int i = 0; i < mplaces.size(); i++) {
            mplace.add(mplaces.get(i).getBankName() + "(" + mplaces.get(i).getAccountNo() + ")");
        }
        // The list must hold at least one entry, or get(0) throws. The first entry is what confirm
        // sends if the user never scrolls.
        sourceid = mplaces.get(0).getId();
        strName = mplaces.get(0).getBankName() + "(" + mplaces.get(0).getAccountNo()+")";
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The layout is inflated once and reused, so a second call rebinds the title, buttons,
        // items and listener onto the same views.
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
        sub.setOnClickListener(new SelectBankDialog.MyOnclick());
        mWheelView.setOffset(1);
        mWheelView.setItems(mplace);
        mWheelView.scrollTop();
        mWheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                strName = item;
                // selectedIndex is taken as one ahead of the list position, so selectedIndex 1
                // reads mplaces.get(0).
                sourceid = mplaces.get(selectedIndex - 1).getId();
            }
        });
        // The height is fixed at 300 dp, converted to pixels with this activity as context.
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
        // y is set to the full display height, with full width and wrap-content height, and
        // onWindowAttributesChanged then pushes these attributes to the window.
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
                // For strName "Bank(1234)" and sourceid "7" the listener receives
                // {'bankName':'Bank(1234)','bankId':'7'}. This click does not dismiss the dialog
                // itself, and with no listener set nothing happens.
                linstener.getString("{'bankName':'" + strName + "','bankId':'" + sourceid + "'}");
            }
        }
    }
}
