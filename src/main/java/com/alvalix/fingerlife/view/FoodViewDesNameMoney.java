/*
 * A clickable row showing a name, with a keyword highlighted, and a price. setData fills both text
 * views, stores the ids and the listener, and attaches a click handler to the inflated layout. The
 * handler reports the ids and the belong value to the listener. Both constructors inflate the
 * layout, so setData can be called right after construction.
 */
package com.alvalix.fingerlife.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.utils.Utils;

public class FoodViewDesNameMoney extends LinearLayout {

    private LayoutInflater mInflater;
    private View rootView;

    private TextView name;
    private TextView money;
    private Context context;

    public FoodViewDesNameMoney(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public FoodViewDesNameMoney(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        mInflater = LayoutInflater.from(context);
        rootView = mInflater.inflate(R.layout.food_view_des_name_money, this, true);
        name = (TextView) rootView.findViewById(R.id.name);
        money = (TextView) rootView.findViewById(R.id.money);
    }

    /**
     * 名称+价格+点击事件
     *
     * @param names        名称
     * @param sums         价格
     * @param keyword      高亮显示的关键字
     * @param listener     点击监听
     * @param id           美食厅
     * @param technicianId 大师
     * @param belong       美食厅的美食，大师的技术
     */
    public void setData(final String names, double sums, String id, final String technicianId, String keyword, final int belong, final FoodOrTechnicianItemSelectedListener listener) {
        name.setText(names);
        // The keyword is highlighted inside the text already set on name, so setText has to come
        // first.
        Utils.setPartTextColorHighlight(name, keyword, context.getResources().getColor(R.color.tab_bar_select));
        this.listener = listener;
        cafeteriaOrCompanyId = id;
        foodOrtechnicalId = technicianId;
        // Zero or negative amounts show an empty price. Positive ones get the fullwidth yen sign
        // before the formatted amount.
        if (sums > 0) {
            money.setText("\uffe5" + Utils.getFormatMoney(sums));
        } else {
            money.setText("");
        }
        // Each call replaces the click handler. It reads cafeteriaOrCompanyId from the field, but
        // technicianId and belong from this call's final parameters. The listener null check runs
        // at click time.
        rootView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (listener != null) {
                    listener.onFoodNameMoneyClick(cafeteriaOrCompanyId, technicianId, belong);
                }
            }
        });
    }

    private FoodOrTechnicianItemSelectedListener listener;
    private String cafeteriaOrCompanyId;
    private String foodOrtechnicalId;

    public interface FoodOrTechnicianItemSelectedListener {
        /**
         * @param cafeteriaOrCompanyId 美食厅
         * @param technicianId         大师
         * @param belong               美食厅的美食，大师的技术
         */
        void onFoodNameMoneyClick(String cafeteriaOrCompanyId, String technicianId, int belong);
    }
}
