/*
 * Lays out taste tags in wrapped rows. Each string becomes a checkable CustomTasteTextView. It
 * goes into the current horizontal row while its width plus a 40 margin fits; otherwise it starts
 * a new row in the inner container. A tap on a tag comes back through a callback that sets the
 * tag's check state and forwards the state and text to the listener given to the constructor. Only
 * the three-argument constructor inflates the container and sets the screen width and listener,
 * and initView depends on all three.
 */
package com.alvalix.fingerlife.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.listener.TasteWidgetSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 用来显示口味属性的标签。
 */
public class CustomTasteLayout extends LinearLayout {
    private Context context;
    private LinearLayout containerLayout;

    public CustomTasteLayout(Context context, int screenWidth, TasteWidgetSelectListener mListener) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.attribute_mywidget_layout, this, true);
        containerLayout = (LinearLayout) findViewById(R.id.attri_radiogrouplayout);
        tasteListener = mListener;
        this.screenWidth = screenWidth;
    }

    private TasteWidgetSelectListener tasteListener;

    public CustomTasteLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void loadAttriData(ArrayList<String> paramsList) {
        initView(paramsList);
    }

    private List<CustomTasteTextView> radioBtnList;
    private List<LinearLayout> radioGroupList;

    private int screenWidth;

    /**
     * Creates fresh lists of tags and rows on each call, then walks the strings in order.
     */
    public void initView(ArrayList<String> sList) {
        radioBtnList = new ArrayList<CustomTasteTextView>();
        LinearLayout radioLayout = null;
        int index = 0;
        // Row capacity comes from the width passed to the constructor, not from a measured
        // container width.
        int layoutWidth = screenWidth;
        int leftWidth = 0;
        LayoutParams params = null;
        LayoutParams radiobtn_params = null;
        radioGroupList = new ArrayList<LinearLayout>();
        List<String> attriDetailList = sList;
        CustomTasteTextView radioBtn;
        int detailNum = attriDetailList.size();
        params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // This one LayoutParams object is shared by every tag, so all tags get the same 40 top and
        // 40 right margins.
        radiobtn_params = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < detailNum; i++) {
            radioBtn = new CustomTasteTextView(context);
            String name = attriDetailList.get(i);
            radioBtn.setText(name);
            // The tag has not been laid out yet, so getRealWidth falls back to the text bounds
            // plus padding.
            int raBtnWidth = radioBtn.getRealWidth();
            radioBtnList.add(radioBtn);
            // The index is captured so that each callback updates its own tag in radioBtnList.
            final int no = i;
            radioBtn.setCallback(new CustomTasteTextView.ChangedCheckCallBack() {
                @Override
                public void ChangedCheck(boolean checked, String text) {
                    // The tag passes its state from before the tap, so this sets the same value
                    // again and the listener receives the old state. The tag flips itself after
                    // the callback returns.
                    radioBtnList.get(no).setChecked(checked);
                    tasteListener.taste(checked, text);
                }
            });

            // The first tag always opens the first row. For a 1080 width and a 200-wide tag,
            // leftWidth starts at 1080-200-40=840.
            if (i == 0) {
                radioLayout = new LinearLayout(context);
                radioLayout.setLayoutParams(params);
                radioLayout.setOrientation(LinearLayout.HORIZONTAL);
                radiobtn_params.setMargins(0, 40, 40, 0);
                radioBtn.setLayoutParams(radiobtn_params);
                radioLayout.addView(radioBtn);
                // Rows go in at positions 0, 1, 2 and so on, so they keep their creation order and
                // sit before any children the container already held.
                containerLayout.addView(radioLayout, index);
                radioGroupList.add(radioLayout);
                leftWidth = layoutWidth - raBtnWidth - 40;
                index++;
            } else {
                radiobtn_params.setMargins(0, 40, 40, 0);
                radioBtn.setLayoutParams(radiobtn_params);
                // The test is strictly less-than. With 600 left, a 560-wide tag needs 600, which
                // is not below 600, so it opens a new row.
                if (raBtnWidth + 40 < leftWidth) {
                    radioLayout.addView(radioBtn);
                    // Each tag in a row takes its width and its 40 right margin. For example, on
                    // a 1080 row with tags 200 wide: after the first, 840 remain; after the
                    // second, 840-200-40=600.
                    leftWidth = leftWidth - raBtnWidth - 40;
                } else {
                    radioLayout = new LinearLayout(context);
                    radioLayout.setLayoutParams(params);
                    radioLayout.setOrientation(LinearLayout.HORIZONTAL);
                    radiobtn_params.setMargins(0, 40, 40, 0);
                    radioBtn.setLayoutParams(radiobtn_params);
                    radioLayout.addView(radioBtn);
                    // A new row starts with the full width minus this tag and its margin.
                    leftWidth = layoutWidth - raBtnWidth - 40;
                    radioGroupList.add(radioLayout);
                    containerLayout.addView(radioLayout, index);
                    index++;
                }
            }
        }
    }
}
