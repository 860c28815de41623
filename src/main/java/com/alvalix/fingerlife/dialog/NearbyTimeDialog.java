/*
 * Shows a list of visit times in a WheelView and reports the chosen index. showTimeDialog turns
 * each ChefTimes into a label, adding "(约满)" when its flag is non-zero. strName holds the label on
 * the wheel, updated by the wheel's listener. On confirm, MyOnclick sends that label's position in
 * stringList to NearbyTimesListener. Confirm does not close the dialog, while cancel and touches
 * outside do. The layout is inflated once and reused on later calls.
 */
package com.alvalix.fingerlife.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.ChefTimes;
import com.alvalix.fingerlife.listener.NearbyTimesListener;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.view.WheelView;

import java.util.ArrayList;
import java.util.List;

public class NearbyTimeDialog extends Dialog {

    private Activity mContext = null;
    private WheelView mWheelView = null;
    private View parentView = null;
    /**
     * Label currently selected on the wheel; MyOnclick maps it back to an index.
     */
    private String strName = null;
    private NearbyTimesListener listener = null;
    /**
     * Wheel labels, in the same order as the ChefTimes list passed in; rebuilt on each
     * showTimeDialog call.
     */
    List<String> stringList =null;



    public NearbyTimeDialog(Activity context) {
        super(context, R.style.transparentFrameWindowStyle);
        this.mContext = context;
        stringList=new ArrayList<>();
    }


    public void setListener(NearbyTimesListener listener) {
        this.listener = listener;
    }

    public void showTimeDialog(List<ChefTimes> mplace) {
        if(stringList==null){
            stringList=new ArrayList<>();
        }else{
            stringList.clear();
        }

        // mplace must be non-null, since it is iterated here. For example, time "10:00" with flag
        // 0 gives "10:00"; with flag 1 it gives "10:00(约满)".
        for (ChefTimes chefTimes : mplace) {
            if(chefTimes.getFlag() == 0){
                stringList.add(chefTimes.getTime());
            }else{
                stringList.add(chefTimes.getTime() + "(约满)");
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
        title.setText("请选择上门时间");
        Button sub = (Button) parentView.findViewById(R.id.btn_sub);
        Button cancel = (Button) parentView.findViewById(R.id.btn_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The first label is the default, so confirming without scrolling reports index 0. An
        // empty list leaves strName as it was.
        if (mplace != null && mplace.size() > 0) {
            strName = stringList.get(0);
        }


        sub.setOnClickListener(new MyOnclick());
        mWheelView.setOffset(1);
        mWheelView.setItems(stringList);
        mWheelView.scrollTop();
        // Scrolling keeps strName in step with the centred item; only the label is stored, not the
        // index.
        mWheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                strName = item;
            }
        });


        // Root height is fixed at 300dp, converted to pixels for this display.
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(300, mContext));
        mLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        parentView.setLayoutParams(mLayoutParams);
        setContentView(parentView);
        setShowPosition();
        show();
    }

    /**
     * Positions the window like the other bottom dialogs: full width, wrapped height, vertical
     * offset of the display height, and closed by touches outside.
     */
    private void setShowPosition() {
        Window window = getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle); // 添加动画
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = mContext.getWindowManager().getDefaultDisplay().getHeight();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.onWindowAttributesChanged(wl);
        this.setCanceledOnTouchOutside(true);
    }

    /**
     * Confirm handler. indexOf returns the first matching label, so duplicate times report the
     * first one. It gives -1 when strName is not in the current list. Nothing is sent when the
     * list is empty or no listener is set.
     */
    public class MyOnclick implements View.OnClickListener {
        int position = -1;

        @Override
        public void onClick(View v) {
            if (listener != null && stringList!=null &&stringList.size()>0) {
                listener.onSelectedTime(stringList.indexOf(strName));
            }
        }
    }


}
