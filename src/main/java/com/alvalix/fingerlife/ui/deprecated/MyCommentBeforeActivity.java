/*
 * Shows a list of comment categories under a title bar and opens MyCommentActivity for a tapped
 * category, passing a "type" extra. It fills in the BaseActivity hooks: addActivity registers the
 * screen, initView looks up the rows and labels, setListener wires them to onClick, and setOthers
 * sets the title and label texts. initView must run before the other two, since they use the views
 * it finds.
 */
package com.alvalix.fingerlife.ui.deprecated;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.users.MyCommentActivity;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.view.TitleView;

public class MyCommentBeforeActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Category rows, each registered with onClick as a click target.
	 */
	private RelativeLayout rl_takeout, rl_group, rl_goods, rl_hight,rl_school,rl_midnightfood,rl_breakfast;// 外卖、团购、购物、正餐、校园、宵夜、早餐评价入口
	/**
	 * Labels whose text setOthers sets; the breakfast label is a local in initView and gets its
	 * text there instead.
	 */
	private TextView takeout, group, goods, hight,school,midnightfood;// 外卖、团购、购物、正餐、校园、宵夜评价标题
	private TitleView titleView = null;

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_my_orderbefore);
		rl_takeout = (RelativeLayout) findView(R.id.takeout_layout);
		rl_group = (RelativeLayout) findView(R.id.group_layout);
		rl_goods = (RelativeLayout) findView(R.id.goods_layout);
		rl_hight = (RelativeLayout) findView(R.id.hight_layout);
		titleView = (TitleView) findViewById(R.id.titleView);
		rl_school=(RelativeLayout) findView(R.id.school_layout);
		rl_midnightfood=(RelativeLayout) findView(R.id.midnightfood_layout);
		rl_breakfast=(RelativeLayout) findView(R.id.breakfast_layout);
		// The breakfast row is made visible here and labelled at once, since no field keeps its
		// label for setOthers.
		TextView breakfast_layout_tv=(TextView) findView(R.id.breakfast_tv);
		breakfast_layout_tv.setText("早餐评价");
		rl_breakfast.setVisibility(View.VISIBLE);
		takeout = (TextView) findView(R.id.takeout_tv);
		group = (TextView) findView(R.id.group_tv);
		goods = (TextView) findView(R.id.goods_tv);
		hight = (TextView) findView(R.id.hight_tv);
		school=(TextView) findView(R.id.school_tv);
		midnightfood=(TextView) findView(R.id.midnightfood_tv);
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
		titleView.getTitleButton(0).setOnClickListener(this);
		titleView.getTitleButton(1).setVisibility(View.INVISIBLE);
	}

	@Override
	public void setOthers() {
		titleView.setTitleText("我的评价");
		takeout.setText("外卖评价");
		group.setText("团购评价");
		goods.setText("购物评价");
		hight.setText("正餐评价");
		school.setText("校园评价");
		midnightfood.setText("宵夜评价");

	}

	@Override
	public void onClick(View v) {
		// One intent is built per click but started only in the category cases, which send takeout
		// "1", hight "2", school "5", midnightfood "6" and breakfast "7"; any id without a case
		// falls to default and does nothing.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.left_button:
			finish();
			break;
		case R.id.takeout_layout:
			intent.setClass(this, MyCommentActivity.class);
			intent.putExtra("type", "1");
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
		default:
			break;
		}

	}

}
