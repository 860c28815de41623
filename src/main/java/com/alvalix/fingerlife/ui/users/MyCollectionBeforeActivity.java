/*
 * Shows the entry page of the user's saved items as a list of category rows, and each row opens a
 * saved-items screen for one category. initView binds the rows and labels, initListener routes
 * every row and the title's left button to the single onClick, and initData fills the title and
 * labels, so initView must run before the other two. onClick maps the tapped row's id to a target
 * activity and a string extra, either "cateType" or "type", which tells that screen which category
 * to load.
 */
package com.alvalix.fingerlife.ui.users;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.FpCollectionListActivity;
import com.alvalix.fingerlife.ui.MyCollectionActivity;
import com.alvalix.fingerlife.ui.MyHignGradeCollectionActivity;
import com.alvalix.fingerlife.util.ActivityCollector;
import com.alvalix.fingerlife.view.TitleView;

/**
 * 收藏首页
 *
 */
public class MyCollectionBeforeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Eight clickable rows, one per category; all are bound in initView and all share this
     * activity as their click listener.
     */
    private RelativeLayout takeoutLayout, groupLayout, goodsLayout, highGradeLayout, schoolLayout, midnightFoodLayout, breakfastLayout, marketLayout;;
    /**
     * Label views for seven of the rows; the breakfast label is looked up and set once in initView
     * instead of being kept in a field.
     */
    private TextView takeoutTextView, groupTextView, goodsTextView, highGradeTextView,schoolTextView,midnightFoodTextView, marketTextView;
    private TitleView titleView = null;

    @Override
    public void registerActivity() {
        // Adds this screen to the shared ActivityCollector list of activities.
        ActivityCollector.getInstance().addActivity(this);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_my_orderbefore);
        takeoutLayout = findView(R.id.takeout_layout);
        groupLayout = findView(R.id.group_layout);
        goodsLayout = findView(R.id.goods_layout);
        highGradeLayout = findView(R.id.hight_layout);
        titleView = (TitleView) findViewById(R.id.titleView);

        schoolLayout = findView(R.id.school_layout);
        midnightFoodLayout = findView(R.id.midnightfood_layout);

        // The breakfast and market rows are set VISIBLE in code, and the breakfast label text is
        // set here rather than in initData.
        breakfastLayout = findView(R.id.breakfast_layout);
        ((TextView) findView(R.id.breakfast_tv)).setText("早餐收藏");
        breakfastLayout.setVisibility(View.VISIBLE);

        marketLayout = findView(R.id.market_layout);
        marketLayout.setVisibility(View.VISIBLE);
        takeoutTextView = findView(R.id.takeout_tv);
        groupTextView = findView(R.id.group_tv);
        goodsTextView = findView(R.id.goods_tv);
        highGradeTextView = findView(R.id.hight_tv);
        schoolTextView = findView(R.id.school_tv);
        midnightFoodTextView = findView(R.id.midnightfood_tv);
        marketTextView = findView(R.id.market_tv);
    }

    @Override
    public void initListener() {
        // Every row uses this activity as its listener, so a new row needs both a
        // setOnClickListener call here and a matching case in onClick, or taps on it do nothing.
        takeoutLayout.setOnClickListener(this);
        groupLayout.setOnClickListener(this);
        goodsLayout.setOnClickListener(this);
        highGradeLayout.setOnClickListener(this);
        schoolLayout.setOnClickListener(this);
        midnightFoodLayout.setOnClickListener(this);
        breakfastLayout.setOnClickListener(this);
        marketLayout.setOnClickListener(this);
        // The title's first button goes to onClick and is handled by the left_button case; the
        // second button is hidden with INVISIBLE rather than GONE, so it keeps its space in the
        // title.
        titleView.getButton(0).setOnClickListener(this);
        titleView.getButton(1).setVisibility(View.INVISIBLE);
    }

    @Override
    public void initData() {
        titleView.setTitle("我的收藏");
        takeoutTextView.setText("外卖收藏");
        groupTextView.setText("团购收藏");
        goodsTextView.setText("购物收藏");
        highGradeTextView.setText("正餐收藏");
        schoolTextView.setText("校园收藏");
        midnightFoodTextView.setText("洗衣收藏");
        marketTextView.setText("超市收藏");
    }

    @Override
    public void onClick(View v) {
        // One empty Intent is filled per case; a view id with no case leaves it unused and starts
        // nothing.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.market_layout:
                // The market row opens the same screen as the hight row, and only the cateType
                // value tells them apart ("9" here against "2").
                intent.setClass(MyCollectionBeforeActivity.this, MyHignGradeCollectionActivity.class);
                intent.putExtra("cateType", "9");
                startActivity(intent);
                break;
            case R.id.takeout_layout:
                intent.setClass(MyCollectionBeforeActivity.this, MyCollectionActivity.class);
                intent.putExtra("cateType", "1");
                startActivity(intent);
                break;
            case R.id.group_layout:
                // The group and goods rows open FpCollectionListActivity under the key "type"
                // instead of "cateType"; tapping the group row, for example, starts it with type
                // "0".
                intent.setClass(this, FpCollectionListActivity.class);
                intent.putExtra("type", "0");
                startActivity(intent);
                break;
            case R.id.goods_layout:
                intent.setClass(this, FpCollectionListActivity.class);
                intent.putExtra("type", "3");
                startActivity(intent);
                break;
            case R.id.hight_layout:
                intent.setClass(MyCollectionBeforeActivity.this, MyHignGradeCollectionActivity.class);
                intent.putExtra("cateType", "2");
                startActivity(intent);
                break;
            case R.id.school_layout:
                intent.setClass(MyCollectionBeforeActivity.this, MyCollectionActivity.class);
                intent.putExtra("cateType", "5");
                startActivity(intent);
                break;
            case R.id.midnightfood_layout:
                intent.setClass(MyCollectionBeforeActivity.this, MyCollectionActivity.class);
                intent.putExtra("cateType", "6");
                startActivity(intent);
                break;
            case R.id.breakfast_layout:
                intent.setClass(MyCollectionBeforeActivity.this, MyCollectionActivity.class);
                intent.putExtra("cateType", "7");
                startActivity(intent);
                break;
            case R.id.left_button:
                finish();
                break;
        }
    }
}
