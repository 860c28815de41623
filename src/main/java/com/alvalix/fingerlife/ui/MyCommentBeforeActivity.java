/*
 * Lists the user's review categories as rows and opens the matching review list when one is
 * tapped. initViews binds the rows and makes the breakfast row visible with its label, initTexts
 * fills the remaining labels and the title, and initEvents routes every row click and the title's
 * first button to onClick. onClick picks the target screen and the extra it receives from the
 * clicked row's id.
 */
package com.alvalix.fingerlife.ui;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.ui.users.MyCommentActivity;
import com.alvalix.fingerlife.util.ActivityCollector;
import com.alvalix.fingerlife.view.TitleView;

/**
 * 我的评价
 */
public class MyCommentBeforeActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout takeOutLayout;
    private RelativeLayout groupLayout;
    private RelativeLayout goodsLayout;
    private RelativeLayout highLayout;
    private RelativeLayout schoolLayout;
    private RelativeLayout midnightLayout;
    private RelativeLayout breakfastLayout;

    private TextView takeOutText;
    private TextView groupText;
    private TextView goodsText;
    private TextView highText;
    private TextView schoolText;
    private TextView midnightText;

    /**
     * 标题管理
     */
    private TitleView titleView = null;

    @Override
    public void registerListener() {
        ActivityCollector.getInstance().addActivity(this);
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_my_orderbefore);
        // Rows and labels are kept in fields so initEvents and initTexts can reach them later;
        // only the breakfast label below stays a local.
        takeOutLayout = (RelativeLayout) findView(R.id.takeout_layout);
        groupLayout = (RelativeLayout) findView(R.id.group_layout);
        goodsLayout = (RelativeLayout) findView(R.id.goods_layout);
        highLayout = (RelativeLayout) findView(R.id.hight_layout);
        titleView = (TitleView) findViewById(R.id.titleView);

        schoolLayout = (RelativeLayout) findView(R.id.school_layout);
        midnightLayout = (RelativeLayout) findView(R.id.midnightfood_layout);
        breakfastLayout = (RelativeLayout) findView(R.id.breakfast_layout);
        // The breakfast label is set here rather than in initTexts, and its row is made visible
        // whatever the layout says.
        TextView tv3 = (TextView) findView(R.id.breakfast_tv);
        tv3.setText("早餐评价");
        breakfastLayout.setVisibility(View.VISIBLE);


        takeOutText = (TextView) findView(R.id.takeout_tv);
        groupText = (TextView) findView(R.id.group_tv);
        goodsText = (TextView) findView(R.id.goods_tv);
        highText = (TextView) findView(R.id.hight_tv);
        schoolText = (TextView) findView(R.id.school_tv);
        midnightText = (TextView) findView(R.id.midnightfood_tv);
    }

    @Override
    public void initEvents() {
        takeOutLayout.setOnClickListener(this);
        groupLayout.setOnClickListener(this);
        goodsLayout.setOnClickListener(this);
        highLayout.setOnClickListener(this);
        schoolLayout.setOnClickListener(this);
        midnightLayout.setOnClickListener(this);
        breakfastLayout.setOnClickListener(this);

        /**
         * 设置左侧按钮
         */
        titleView.getButton(0).setOnClickListener(this);
        // Only the left title button is used; the right one is hidden with INVISIBLE, so it still
        // holds its place in the title bar.
        titleView.getButton(1).setVisibility(View.INVISIBLE);
    }

    /**
     * Fills the title and six row labels; the breakfast label was already set in initViews.
     */
    @Override
    public void initTexts() {
        titleView.setTitleText("我的评价");
        takeOutText.setText("外卖评价");
        groupText.setText("团购评价");
        goodsText.setText("购物评价");
        highText.setText("正餐评价");
        schoolText.setText("校园评价");
        midnightText.setText("宵夜评价");
    }


    @Override
    public void onClick(View v) {
        // A fresh Intent is built on each click and started only in a matched case. The takeout,
        // hight, school, midnight and breakfast rows open MyCommentActivity with a type extra of
        // "1", "2", "5", "6" and "7"; the group and goods rows open UserCenterCommentListActivity
        // with a state extra of "1" and "2". All extras are strings, so the receiving screens have
        // to read them with getStringExtra, as getIntExtra would return its default.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.takeout_layout:
                intent.setClass(this, MyCommentActivity.class);
                intent.putExtra("type", "1");
                startActivity(intent);
                break;
            case R.id.group_layout:
                intent.setClass(this, UserCenterCommentListActivity.class);
                intent.putExtra("state", "1");
                startActivity(intent);
                break;
            case R.id.goods_layout://购物
                intent.setClass(this, UserCenterCommentListActivity.class);
                intent.putExtra("state", "2");
                startActivity(intent);
                break;
            case R.id.hight_layout:
                intent.setClass(this, MyCommentActivity.class);
                intent.putExtra("type", "2");
                startActivity(intent);
                break;
            case R.id.school_layout:
                intent.setClass(this, MyCommentActivity.class);
                intent.putExtra("type", "5");
                startActivity(intent);
                break;
            case R.id.midnightfood_layout:
                intent.setClass(this, MyCommentActivity.class);
                intent.putExtra("type", "6");
                startActivity(intent);
                break;
            case R.id.breakfast_layout:
                intent.setClass(this, MyCommentActivity.class);
                intent.putExtra("type", "7");
                startActivity(intent);
                break;
            case R.id.left_button:
                // finish() ends this activity and returns the user to the previous screen.
                finish();
                break;
            // Any other view is ignored and the unused Intent is dropped.
            default:
                break;
        }
    }
}
