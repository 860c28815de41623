/*
 * Shows a menu of favourite categories and opens the matching favourites list when a row is
 * tapped. The BaseActivity hooks split the work: injectViews registers the screen with AppManager,
 * initViews inflates the layout and looks up the rows, bindListeners routes every row click to
 * onClick, and initData sets the labels. onClick turns the tapped row into a target activity plus
 * a string category code passed as an extra.
 */
package com.alvalix.fingerlife.ui;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.util.AppManager;
import com.alvalix.fingerlife.view.TitleView;

/**
 * 我的收藏（入口）
 */
public class MyCollectionBeforeActivity extends BaseActivity implements
        View.OnClickListener {
    // 外卖收藏
    private RelativeLayout takeoutLayout;
    // 团购收藏
    private RelativeLayout groupLayout;
    // 购物
    private RelativeLayout goodsLayout;
    // 正餐
    private RelativeLayout highGradeLayout;
    // 校园收藏
    private RelativeLayout schoolLayout;
    // 宵夜收藏
    private RelativeLayout midnightFoodLayout;
    // 早餐收藏
    private RelativeLayout breakfastLayout;
    // 外卖显示字体
    private TextView takeoutText;
    // 团购显示字体
    private TextView groupText;
    // 购物显示字体
    private TextView goodsText;
    // 正餐显示字体
    private TextView highGradeText;
    // 校园显示字体
    private TextView schoolText;
    // 宵夜显示字体
    private TextView midnightFoodText;
    // 导航栏
    private TitleView titleView = null;

    /**
     * Only registers this activity with the AppManager singleton; no view is touched here.
     */
    @Override
    public void injectViews() {
        AppManager.getInstance().addActivity(this);
    }

    @Override
    public void initViews() {
        // Every findView lookup below needs this layout to be set first; without it they would
        // return null and bindListeners would then fail on the first setOnClickListener.
        setContentView(R.layout.activity_my_orderbefore);
        takeoutLayout = (RelativeLayout) findView(R.id.takeout_layout);
        groupLayout = (RelativeLayout) findView(R.id.group_layout);
        goodsLayout = (RelativeLayout) findView(R.id.goods_layout);
        highGradeLayout = (RelativeLayout) findView(R.id.hight_layout);
        titleView = (TitleView) findViewById(R.id.titleView);
        schoolLayout = (RelativeLayout) findView(R.id.school_layout);
        midnightFoodLayout = (RelativeLayout) findView(R.id.midnightfood_layout);
        breakfastLayout = (RelativeLayout) findView(R.id.breakfast_layout);
        ((TextView) findView(R.id.breakfast_tv)).setText("早餐收藏");
        // The breakfast row is made visible here, so it shows whatever visibility the shared
        // layout gives it.
        breakfastLayout.setVisibility(View.VISIBLE);
        takeoutText = (TextView) findView(R.id.takeout_tv);
        groupText = (TextView) findView(R.id.group_tv);
        goodsText = (TextView) findView(R.id.goods_tv);
        highGradeText = (TextView) findView(R.id.hight_tv);
        schoolText = (TextView) findView(R.id.school_tv);
        midnightFoodText = (TextView) findView(R.id.midnightfood_tv);
    }

    /**
     * Uses the fields assigned in initViews, so initViews must have run before this. The back
     * button is title button 0; button 1 is made INVISIBLE rather than GONE so it still takes its
     * space in the title bar.
     */
    @Override
    public void bindListeners() {
        // 外卖收藏
        takeoutLayout.setOnClickListener(this);
        // 团购收藏
        groupLayout.setOnClickListener(this);
        // 购物
        goodsLayout.setOnClickListener(this);
        // 正餐收藏
        highGradeLayout.setOnClickListener(this);
        // 校园收藏
        schoolLayout.setOnClickListener(this);
        // 宵夜收藏
        midnightFoodLayout.setOnClickListener(this);
        // 早餐收藏
        breakfastLayout.setOnClickListener(this);
        // 返回
        titleView.getTitleButton(0).setOnClickListener(
                this);
        // 右侧匡占位
        titleView.getTitleButton(1).setVisibility(
                View.INVISIBLE);
    }

    @Override
    public void initData() {
        // Row labels are set here and not in the layout XML; each label must match the category
        // code its row sends in onClick.
        titleView.setTitleText("我的收藏");

        takeoutText.setText("外卖收藏");
        groupText.setText("团购收藏");
        goodsText.setText("购物收藏");
        highGradeText.setText("正餐收藏");
        schoolText.setText("校园收藏");
        midnightFoodText.setText("宵夜收藏");
    }

    @Override
    public void onClick(View view) {
        // One Intent is built per click; each case sets its own target class and extra before
        // starting it.
        Intent intent = new Intent();
        switch (view.getId()) {
        // MyCollectionActivity takes the category as the "cateType" extra; takeout sends "1", and
        // school, midnight food and breakfast below send "5", "6" and "7" to the same screen.
        case R.id.takeout_layout:// 外卖
            intent.setClass(this, MyCollectionActivity.class);
            intent.putExtra("cateType", "1");
            startActivity(intent);
            break;
        // Group buying and shopping open the same FpCollectionListActivity and are told apart only
        // by the "type" extra, "0" here and "3" for shopping.
        case R.id.group_layout:// 团购
            intent.setClass(this, FpCollectionListActivity.class);
            intent.putExtra("type", "0");
            startActivity(intent);
            break;
        case R.id.goods_layout:// 购物
            intent.setClass(this, FpCollectionListActivity.class);
            intent.putExtra("type", "3");
            startActivity(intent);
            break;
        // Formal dining goes to its own list screen, still with a "cateType" extra, here "2".
        case R.id.hight_layout:// 正餐
            intent.setClass(this, MyHignGradeCollectionActivity.class);
            intent.putExtra("cateType", "2");
            startActivity(intent);
            break;
        case R.id.school_layout:// 校园
            intent.setClass(this, MyCollectionActivity.class);
            intent.putExtra("cateType", "5");
            startActivity(intent);
            break;
        case R.id.midnightfood_layout:// 宵夜
            intent.setClass(this, MyCollectionActivity.class);
            intent.putExtra("cateType", "6");
            startActivity(intent);
            break;
        case R.id.breakfast_layout://早餐
            intent.setClass(this, MyCollectionActivity.class);
            intent.putExtra("cateType", "7");
            startActivity(intent);
            break;
        // The title bar's back button (left_button) closes this screen.
        case R.id.left_button:
            finish();
        default:
            break;
        }
    }
}
