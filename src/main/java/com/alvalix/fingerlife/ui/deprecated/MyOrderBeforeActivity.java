/*
 * Shows a menu of order categories, each row carrying a count badge, and opens the order list for
 * the tapped category. initView sets the layout and looks up the rows and badges, setListener
 * routes taps to this activity, and setOthers fills the badges from the DisPayNumInfo passed in
 * the starting intent under "distypenum". setOthers and setListener write to views found in
 * initView, so they need initView to have run first. onClick dispatches by view id, either
 * finishing the screen or starting OrderListForMineActivity with a "belong" string extra.
 */
package com.alvalix.fingerlife.ui.deprecated;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.DisPayNumInfo;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.users.OrderListForMineActivity;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.view.TitleView;

    /**
     * Acts as its own click listener, so the rows and the title's left button all go through the
     * single onClick below.
     */
    public class MyOrderBeforeActivity extends BaseActivity implements View.OnClickListener{
        
        /**
         * Clickable category rows; each is paired with one badge field below, matched through the
         * orderCount ids looked up in initView.
         */
        private RelativeLayout rl_takeout,rl_group,rl_goods,rl_hight,rl_school,rl_midnightfood,rl_breakfast;
        private TitleView titleView = null;
        private TextView takeoutdisnum,groupdisnum,goodsdisnum,hightdisnum,schooldisnum,midnightfoodisnum,breakfastNum;
        /**
         * Counts received from the caller; stays null when the intent has no "distypenum" extra,
         * and then setOthers touches no badge.
         */
        private DisPayNumInfo disPayNumInfo;

        @Override
        public void addActivity() {
            // Registers this screen with AppManager's activity registry, as MyOrderListActivity
            // also does.
            AppManager.getAppManager().addActivity(MyOrderBeforeActivity.this);
        }
        @Override
        public void initView() {
            // The layout must be set before any findView call, or the lookups below have no
            // content to search.
            setContentView(R.layout.activity_my_orderbefore);
            rl_takeout = (RelativeLayout) findView(R.id.takeout_layout);
            rl_group = (RelativeLayout) findView(R.id.group_layout);
            rl_goods = (RelativeLayout) findView(R.id.goods_layout);
            rl_hight = (RelativeLayout) findView(R.id.hight_layout);
            rl_school = (RelativeLayout) findView(R.id.school_layout);
            rl_midnightfood = (RelativeLayout) findView(R.id.midnightfood_layout);
            rl_breakfast = (RelativeLayout) findView(R.id.breakfast_layout);
            // The breakfast row's label and visibility are set in code rather than left to the
            // layout.
            TextView tv = (TextView) findView(R.id.breakfast_tv);
            tv.setText("早餐订单");
            rl_breakfast.setVisibility(View.VISIBLE);
            titleView = (TitleView) findViewById(R.id.titleView);
            // Badges map to rows by id number: orderCount1 takeout, 2 group, 3 goods, 4 high, 5
            // school, 6 midnight food, 7 breakfast.
            takeoutdisnum = (TextView) findView(R.id.orderCount1);
            groupdisnum = (TextView) findView(R.id.orderCount2);
            goodsdisnum = (TextView) findView(R.id.orderCount3);
            hightdisnum = (TextView) findView(R.id.orderCount4);
            schooldisnum = (TextView) findView(R.id.orderCount5);
            midnightfoodisnum = (TextView) findView(R.id.orderCount6);
            breakfastNum = (TextView) findView(R.id.orderCount7);
        }
        @Override
        public void setListener() {
            rl_takeout.setOnClickListener(this);
            rl_group.setOnClickListener(this);
            rl_goods.setOnClickListener(this);
            rl_hight.setOnClickListener(this);
            rl_school.setOnClickListener(this);
            rl_midnightfood.setOnClickListener(this);
            rl_breakfast.setOnClickListener(this);
            // Title button 0 shares this listener, and onClick finishes the screen when the
            // clicked id is R.id.left_button. Button 1 is INVISIBLE, not GONE, so it is hidden but
            // keeps its space in the title.
            titleView.getTitleButton(0).setOnClickListener(this);
            titleView.getTitleButton(1).setVisibility(View.INVISIBLE);
        }
        @Override
        public void setOthers() {
            // getSerializableExtra returns null when the extra is absent, which skips the whole
            // block and leaves every badge as the layout defines it.
            disPayNumInfo = (DisPayNumInfo) getIntent().getSerializableExtra("distypenum");
            if (null !=disPayNumInfo) {
                // The takeout badge, like most below, is hidden (GONE) for null, "0" or blank text
                // and otherwise shows the text as given. Example: "3" shows a badge reading 3,
                // while "  " trims to empty and hides it.
                if (null !=disPayNumInfo.getTakeoutnum()) {
                    if (disPayNumInfo.getTakeoutnum().equals("0")||disPayNumInfo.getTakeoutnum().trim().equals("")) {
                        takeoutdisnum.setVisibility(View.GONE);
                    }else {
                        takeoutdisnum.setText(disPayNumInfo.getTakeoutnum());
                        takeoutdisnum.setVisibility(View.VISIBLE);
                    }
                }else {
                    takeoutdisnum.setVisibility(View.GONE);
                }

                if (null !=disPayNumInfo.getGoodsnum()) {
                    // A goods count of "0" or blank hides the badge, as for the other rows.
                    if (disPayNumInfo.getGoodsnum().equals("0")||disPayNumInfo.getGoodsnum().trim().equals("")) {
                        goodsdisnum.setVisibility(View.GONE);
                    }else {
                        goodsdisnum.setText(disPayNumInfo.getGoodsnum());
                        goodsdisnum.setVisibility(View.VISIBLE);
                    }
                }else {
                    goodsdisnum.setVisibility(View.GONE);
                }
                if (null !=disPayNumInfo.getGroupnum()) {
                    if (disPayNumInfo.getGroupnum().equals("0")||disPayNumInfo.getGroupnum().trim().equals("")) {
                        groupdisnum.setVisibility(View.GONE);
                    }else {
                        groupdisnum.setText(disPayNumInfo.getGroupnum());
                        groupdisnum.setVisibility(View.VISIBLE);
                    }
                }else {
                    groupdisnum.setVisibility(View.GONE);
                }
                if (null !=disPayNumInfo.getHighnum()) {
                    if (disPayNumInfo.getHighnum().equals("0")||disPayNumInfo.getHighnum().equals("")) {
                        hightdisnum.setVisibility(View.GONE);
                    }else {
                        hightdisnum.setText(disPayNumInfo.getHighnum());
                        hightdisnum.setVisibility(View.VISIBLE);
                    }
                }else {
                    hightdisnum.setVisibility(View.GONE);
                }
                if (null !=disPayNumInfo.getSchoolnum()) {
                    if (disPayNumInfo.getSchoolnum().equals("0")||disPayNumInfo.getSchoolnum().trim().equals("")) {
                        schooldisnum.setVisibility(View.GONE);
                    }else {
                        schooldisnum.setText(disPayNumInfo.getSchoolnum());
                        schooldisnum.setVisibility(View.VISIBLE);
                    }
                }else {
                    schooldisnum.setVisibility(View.GONE);
                }
                if (null !=disPayNumInfo.getBreakfastNum()) {
                    if (disPayNumInfo.getBreakfastNum().equals("0")||disPayNumInfo.getBreakfastNum().trim().equals("")) {
                        breakfastNum.setVisibility(View.GONE);
                    }else {
                        breakfastNum.setText(disPayNumInfo.getBreakfastNum());
                        breakfastNum.setVisibility(View.VISIBLE);
                    }
                }else {
                    breakfastNum.setVisibility(View.GONE);
                }
                if (null !=disPayNumInfo.getMidNightNum()) {
                    // Here the "0" test is also made on trimmed text, so " 0 " hides the midnight
                    // badge too.
                    if (disPayNumInfo.getMidNightNum().trim().equals("")||disPayNumInfo.getMidNightNum().trim().equals("0")) {
                        midnightfoodisnum.setVisibility(View.GONE);
                    }else {
                        midnightfoodisnum.setText(disPayNumInfo.getMidNightNum());
                        midnightfoodisnum.setVisibility(View.VISIBLE);
                    }
                }else {
                    midnightfoodisnum.setVisibility(View.GONE);
                }
            }

        }
   
        @Override
        public void onClick(View v) {
            // One Intent is created up front and only filled in by the cases that navigate.
            Intent intent = new Intent();
            switch (v.getId()) {
            // Finishing pops this screen and returns to the one below it on the back stack.
            case R.id.left_button:
                MyOrderBeforeActivity.this.finish();//返回
                break;
            case R.id.breakfast_layout://早餐

                intent.setClass(MyOrderBeforeActivity.this, OrderListForMineActivity.class);
                // The navigating rows differ only in the "belong" value passed: 7 here, 1 for
                // takeout, 2 for high, 5 for school and 6 for midnight food.
                intent.putExtra("belong", "7");
                startActivity(intent);

                break;
            case R.id.takeout_layout://外卖

                intent.setClass(MyOrderBeforeActivity.this, OrderListForMineActivity.class);
                intent.putExtra("belong", "1");
                startActivity(intent);

                break;
                
            case R.id.hight_layout:

                intent.setClass(MyOrderBeforeActivity.this, OrderListForMineActivity.class);
                intent.putExtra("belong", "2");
                startActivity(intent);

                break;
                
            case R.id.school_layout:

                intent.setClass(MyOrderBeforeActivity.this, OrderListForMineActivity.class);
                intent.putExtra("belong", "5");
                startActivity(intent);

                break;
            case R.id.midnightfood_layout:

                intent.setClass(MyOrderBeforeActivity.this, OrderListForMineActivity.class);
                intent.putExtra("belong", "6");
                startActivity(intent);

                break;
                
            // Ids with no case fall through here and do nothing.
            default:
                break;
            }

        }

    }
