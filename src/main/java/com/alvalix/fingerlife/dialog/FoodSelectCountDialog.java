/*
 * Shows a food item's detail as a dialog where the user picks a bowl type and a quantity.
 * showFoodDetail inflates the layout once and keeps its views in fields, so later calls reuse the
 * same views. Each call binds the title, image, price and count, replaces the click listeners and
 * rebuilds the row of type buttons. The dialog never changes the count itself: add, cut, type taps
 * and submit are all passed to the FoodTypesSelectListener, together with the shared count text,
 * cut button and type button list. After binding, setShowPosition sets the window's animation and
 * size, and show() displays it.
 */
package com.alvalix.fingerlife.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.FoodCateBowl;
import com.alvalix.fingerlife.entity.HighGradeFood;
import com.alvalix.fingerlife.listener.FoodTypesSelectListener;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class FoodSelectCountDialog extends Dialog {

    private Button btn_add;
    private Button btn_cut;
    private TextView tv_count;
    private TextView tv_foodName;
    private TextView tv_price;
    private Button btn_dialog_submit;
    private LinearLayout empty_layout;
    private RadioGroup radioGroup_one;

    private Activity context;

    private View parentView = null;
    private ImageView foodIcon = null;

    /**
     * Type buttons built by the last showFoodDetail call; add, cut and onSelect receive this list.
     * It is reassigned only when the shown food has at least one type.
     */
    private List<Button> buttons=null;


    public FoodSelectCountDialog(Activity context) {
        super(context, R.style.CommonDialog);
        this.context = context;
    }

    public FoodSelectCountDialog(Activity context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1.0f;// 设置本身透明度
        getWindow().setAttributes(lp);
    }

    /**
     * Call this on every display; there is no separate show step. The listener is used without a
     * null check, so it must be non-null.
     */
    public void showFoodDetail(final HighGradeFood food, final FoodTypesSelectListener bowlTypeListener) {

        if (parentView == null) {
            parentView = LayoutInflater.from(context).inflate(R.layout.dialog_show_high_food, null);
        }
        if (btn_cut == null) {
            btn_cut = (Button) parentView.findViewById(R.id.dialog_btn_cut);
        }

        if (btn_dialog_submit == null) {
            btn_dialog_submit = (Button) parentView.findViewById(R.id.btn_dialog_submit);
        }

        if (tv_count == null) {
            tv_count = (TextView) parentView.findViewById(R.id.dialog_tv_count);
        }
        if (tv_price == null) {
            tv_price = (TextView) parentView.findViewById(R.id.dialog_sprice);
        }

        if (tv_foodName == null) {
            tv_foodName = (TextView) parentView.findViewById(R.id.dialog_name);
        }

        tv_foodName.setText(food.getTitle());

        if(radioGroup_one==null)
        {
            radioGroup_one= (RadioGroup) parentView.findViewById(R.id.radioGroup_one);
        }


        // setOnClickListener replaces any earlier listener on the same view, so handlers do not
        // build up when the dialog is reused for another food.
        btn_cut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bowlTypeListener.cut(tv_count,btn_cut,buttons);
            }
        });
        btn_dialog_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // submit gets the clicked button, and the dialog then closes whatever the listener
                // did.
                bowlTypeListener.submit(view);
                dismiss();
            }
        });




        if (btn_add == null) {
            btn_add = (Button) parentView.findViewById(R.id.dialog_btn_add);
        }

        // The add button accepts clicks only for foods flagged as business or book.
        if(food.isBusiness() || food.isBook()){
            btn_add.setClickable(true);
        }else{
            btn_add.setClickable(false);
        }


        if (empty_layout == null) {
            empty_layout = (LinearLayout) parentView.findViewById(R.id.empty_layout);
        }
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bowlTypeListener.add(tv_count,btn_cut,buttons);
            }
        });
        // The clickable rule is applied again because setOnClickListener above turns clickable
        // back on. Without this line, add would respond for every food.
        btn_add.setClickable(food.isBusiness() || food.isBook());
        // A tap on the empty area closes the dialog without notifying the listener.
        empty_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        if (foodIcon == null) {
            foodIcon = (ImageView) parentView.findViewById(R.id.dialog_img);
        }
        ZApplication.setImage(food.getImgRoute(), foodIcon, false, null);


        // This runs after the cut listener is set, so its clickable state holds. For example, a
        // count of 0 makes cut unclickable with the "select" background; a count of 3 makes it
        // clickable with the "normal" one.
        if (food.getCount() > 0) {
            btn_cut.setBackgroundResource(R.drawable.highrange_popup_box_subtract_normal);
            btn_cut.setClickable(true);
        } else {
            btn_cut.setClickable(false);
            btn_cut.setBackgroundResource(R.drawable.highrange_popup_box_subtract_select);
        }

        // Concatenating with an empty string passes text, so setText does not treat an int count
        // as a string resource id.
        tv_count.setText(""+food.getCount());
        tv_price.setText("¥" + food.getPrice());

        TextView foodName = (TextView) parentView.findViewById(R.id.dialog_tag);
        foodName.setText("请选择购买数量");

        final List<FoodCateBowl> types = food.getTypeList();

        // With types, the old buttons are removed from the group first, so earlier foods' buttons
        // do not remain. The count row and divider are then shown.
        if (types != null && types.size() > 0) {
            buttons = new ArrayList<>();
            radioGroup_one.removeAllViews();
            parentView.findViewById(R.id.ll_count).setVisibility(View.VISIBLE);
            parentView.findViewById(R.id.liner).setVisibility(View.VISIBLE);
            for (int i=0;i<types.size();i++) {
                final FoodCateBowl type=types.get(i);
                final Button radio = new Button(context);
                // Width 0 with weight 1 splits the row equally between all type buttons, with a
                // 10dp gap after each.
                RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(0,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                params.rightMargin = Utils.dip2px(10, context);
                params.gravity = Gravity.CENTER;
                radio.setLayoutParams(params);
                radio.setId(Integer.valueOf(type.getBowlId()));
                String nameAndCount = null;
                // For example, bowl name "小" with selectCount 2 shows "小(2)"; with selectCount 0
                // it shows just "小".
                if(type.getSelectCount()>0){
                    nameAndCount = type.getBowlName()+"("+type.getSelectCount()+")";
                }else{
                    nameAndCount = type.getBowlName();
                }
                radio.setText(nameAndCount);
                radio.setTextColor(context.getResources().getColor(R.color.tab_bar_unselect));
                radio.setBackgroundResource(R.drawable.highrange_popup_box_select_normal);


                 radio.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View view) {
                         // onSelect gets the whole button list as well as the tapped one, so it
                         // can restyle every button and update price, count and cut state.
                         bowlTypeListener.onSelect(buttons,radio,tv_price,tv_count,btn_cut);
                     }
                 });

                buttons.add(radio);
                radioGroup_one.addView(radio);
            }
        } else {
            // Without types, the count row and the divider are hidden.
            LinearLayout linearLayout = (LinearLayout) parentView.findViewById(R.id.ll_count);
            linearLayout.setVisibility(View.GONE);
            parentView.findViewById(R.id.liner).setVisibility(View.GONE);
        }

        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        parentView.setLayoutParams(mLayoutParams);
        // The content view is set again on each call, with the same cached root view.
        setContentView(parentView);
        setShowPosition();
        show();

    }


    /**
     * wl is the window's own attributes object, so these writes change it.
     * onWindowAttributesChanged applies them to a window that is already on screen. The window
     * fills the width, wraps its height and is offset vertically by the full display height.
     */
    private void setShowPosition() {
        Window window = getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle); // 添加动画
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = context.getWindowManager().getDefaultDisplay().getHeight();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.onWindowAttributesChanged(wl);
        this.setCanceledOnTouchOutside(true);
    }


}
