/*
 * Shows two linked wheels, dates on the left and the times for the selected date on the right.
 * showDialogForTwoArrayWheel fills the left wheel with date labels and the right wheel with the
 * first date's times. A change listener on the left wheel then swaps the right wheel's list to
 * match, using rightData. On confirm, the positions of both wheels build "realDate time", which
 * goes to ChefTimesSelectRightListener. The dialog closes unless the time contains "约满". The
 * layout and views are reused across calls.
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

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.ChefDate;
import com.alvalix.fingerlife.listener.ChefTimesSelectRightListener;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.view.wheel.ArrayWheelAdapter;
import com.alvalix.fingerlife.view.wheel.CookArrayWheelAdapter;
import com.alvalix.fingerlife.view.wheel.OnWheelChangedListener;
import com.alvalix.fingerlife.view.wheel.WheelView;

import java.util.ArrayList;

public class PrebookTimeDialog extends Dialog {

    private Activity mContext = null;
    private WheelView wheelLeft = null;
    private WheelView wheelRight = null;
    private View parentView = null;
    /**
     * List shown on the right wheel when the left index has no matching time list.
     */
    ArrayList<String> emptyList=new ArrayList<>();

    private String strName = null;

    private ChefTimesSelectRightListener zListener = null;
    private String shopId = null;
    /**
     * Updated on each show, so the single left-wheel listener, created only once, reads the
     * current time lists and not those from its first call.
     */
    private ArrayList<ArrayList<String>> rightData = null;
    /**
     * Created and registered only once, so calling showDialogForTwoArrayWheel again does not stack
     * change listeners on the left wheel.
     */
    private OnWheelChangedListener leftChangedListener = null;

    public PrebookTimeDialog(Activity context) {
        super(context, R.style.transparentFrameWindowStyle);
        this.mContext = context;
    }


    public void setRListener(ChefTimesSelectRightListener zListener) {
        this.zListener = zListener;
    }


    /**
     * 左边为日期
     * 右边为时间
     *
     * @param left
     * @param right
     */
    public void showDialogForTwoArrayWheel(final ArrayList<ChefDate> left,
                                           final ArrayList<ArrayList<String>> right) {
        // Only the display date of each ChefDate goes on the wheel; the real date is read from
        // left on confirm.
        final ArrayList<String> newleft=new ArrayList<>();
        for(int i=0;i<left.size();i++){
            ChefDate data = new ChefDate();
            data.setDate(left.get(i).getDate());
            newleft.add(data.getDate());
        }

        if (parentView == null) {
            parentView = getLayoutInflater().inflate(R.layout.dialog_two_wheels_time, null);
        }
        if (wheelLeft == null) {
            wheelLeft = (WheelView) parentView.findViewById(R.id.left_wheel);
        }
        if (wheelRight == null) {
            wheelRight = (WheelView) parentView.findViewById(R.id.right_wheel);
        }

        wheelLeft.setVisibleItems(5);//设置显示的item为5个
        wheelLeft.setCyclic(false);
        wheelLeft.setAdapter(new CookArrayWheelAdapter<String>(newleft));//设置显示的数据
        wheelRight.setVisibleItems(5);//设置显示的item为5个
        wheelRight.setCyclic(false);
        // The right wheel starts on the first date's times, so right must hold at least one list
        // or get(0) throws.
        wheelRight.setAdapter(new CookArrayWheelAdapter<String>(right.get(0)));//设置显示的数据

        //左面的滚轮添加数据改变监听器
        rightData = right;
        if (leftChangedListener == null) {
            leftChangedListener = new OnWheelChangedListener() {

                @Override
                public void onChanged(WheelView wheel, int oldValue,
                                      int newValue) {
                    // For example, with 3 dates and 2 time lists, choosing the third date leaves
                    // the right wheel with the empty list.
                    if (newValue < rightData.size()) {
                        wheelRight.setAdapter(new ArrayWheelAdapter<String>(rightData.get(newValue)));
                        wheelRight.setCurrentItem(rightData.get(newValue).size());
                    }else{
                        wheelRight.setAdapter(new ArrayWheelAdapter<String>(emptyList));
                    }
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

        // Replaced on each call, so it uses this call's left and right lists.
        sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int leftPosition=wheelLeft.getCurrentItem();
                int rightPosition=wheelRight.getCurrentItem();
                String vLeft=left.get(leftPosition).getRealDate();
                String vRight="";
                // A date with no time list gives an empty time, which does not contain "约满", so
                // the dialog closes.
                if(leftPosition<right.size()) {
                    vRight=right.get(leftPosition).get(rightPosition);
                }

                LLog.d("showDialogForTwoArrayWheel\n", vLeft + "-" + vRight);
                strName=vLeft+" "+vRight;
                // A full slot such as "14:00(约满)" keeps the dialog open, but the listener is still
                // called below.
                if(!vRight.contains("约满")){
                    dismiss();
                }

                if(zListener != null)
                    zListener.onSelectedTime(rightPosition,strName);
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
     * Full width, wrapped height, vertical offset of the display height, and closed by touches
     * outside, as in the other bottom dialogs.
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

    public class MyOnclick implements View.OnClickListener {

        @Override
        public void onClick(View v) {

        }
    }


}
