/*
 * Shows the "我的收藏" menu of collection categories and, when a row is tapped, opens the matching
 * collection list with a "cateType" extra that tells that screen which category to load. initView
 * inflates the layout and caches each row and label in fields. setListener wires the rows and the
 * title's first button to this activity's onClick, and setOthers fills in the texts. Both of those
 * read the cached fields, so initView must run before them. onClick picks the target screen and
 * the code to pass from the tapped view's id.
 */
package com.alvalix.fingerlife.ui.users.collection;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.SystemModelType;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.cook.MyCookCollectionActivity;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.view.TitleView;

@Deprecated
public class MyCollectionBeforeActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Row containers looked up in initView; each is a click target routed through onClick by its
	 * view id.
	 */
	private RelativeLayout rl_takeout,rl_group,rl_goods,rl_hight,rl_school,rl_midnightfood,rl_breakfast
						   ,rl_market,rl_cook,rl_homemaking,rl_brand_store;
	private TitleView titleView = null;
	private TextView  takeout,group,goods,hight,school,midnightfood,market,cook,homemaking;
  


	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
		
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_my_orderbefore);
		rl_takeout=(RelativeLayout) findView(R.id.takeout_layout);
		rl_group=(RelativeLayout) findView(R.id.group_layout);
		rl_goods=(RelativeLayout) findView(R.id.goods_layout);
		rl_hight=(RelativeLayout) findView(R.id.hight_layout);
		titleView = (TitleView) findViewById(R.id.titleView);
		rl_school=(RelativeLayout) findView(R.id.school_layout);
		rl_homemaking=(RelativeLayout) findView(R.id.homemaking_layout);
		rl_brand_store=(RelativeLayout) findView(R.id.brand_store_layout);
		rl_midnightfood=(RelativeLayout) findView(R.id.midnightfood_layout);
		rl_breakfast=(RelativeLayout) findView(R.id.breakfast_layout);
		rl_market=(RelativeLayout) findView(R.id.market_layout);
		rl_cook=(RelativeLayout) findView(R.id.cook_layout);
		
		// The breakfast label is set here rather than in setOthers and kept only as a local, since
		// no later method touches it.
		TextView breakfastTv = (TextView) findView(R.id.breakfast_tv);
		breakfastTv.setText("早餐收藏");
		// Breakfast and market rows are made visible in code, so they show whatever visibility the
		// layout file gives them.
		rl_breakfast.setVisibility(View.VISIBLE);
		rl_market.setVisibility(View.VISIBLE);
		takeout=(TextView) findView(R.id.takeout_tv);
		group=(TextView) findView(R.id.group_tv);
		goods=(TextView) findView(R.id.goods_tv);
		hight=(TextView) findView(R.id.hight_tv);
		school=(TextView) findView(R.id.school_tv);
		midnightfood=(TextView) findView(R.id.midnightfood_tv);
		market=(TextView) findView(R.id.market_tv);
		cook=(TextView) findView(R.id.cook_tv);
		homemaking=(TextView) findViewById(R.id.homemaking_tv);
		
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
		rl_market.setOnClickListener(this);
		rl_cook.setOnClickListener(this);
		rl_homemaking.setOnClickListener(this);
		rl_brand_store.setOnClickListener(this);
		// Only title button 0 gets a listener; button 1 is hidden with INVISIBLE, so it still
		// keeps its space and the title lays out as if both buttons were there.
		titleView.getTitleButton(0).setOnClickListener(this);
		titleView.getTitleButton(1).setVisibility(View.INVISIBLE);
	}

	@Override
	public void setOthers() {
		titleView.setTitleText("我的收藏");
		takeout.setText("外卖收藏");
		group.setText("团购收藏");
		goods.setText("购物收藏");
		hight.setText("正餐收藏");
		school.setText("校园收藏");
		midnightfood.setText("洗衣收藏");
		market.setText("超市收藏");
		cook.setText("大厨收藏");
		homemaking.setText("大姐收藏");
	   
	}

	@Override
	public void onClick(View arg0) {
		// One Intent is built up front and started only by the branches that set a target class;
		// the back branch just finishes and never uses it.
		Intent intent= new Intent();
		switch (arg0.getId()) {
		case R.id.left_button:
			finish();
			break;
		case R.id.takeout_layout:
			// The takeout, school, midnightfood and breakfast rows all open MyCollectionActivity
			// and differ only in the cateType string, for example "1" here and "7" for breakfast.
			intent.setClass(MyCollectionBeforeActivity.this, MyCollectionActivity.class);
			intent.putExtra("cateType", "1");
			this.startActivity(intent);
			break;
			//校园收藏
		case R.id.school_layout:
			intent.setClass(MyCollectionBeforeActivity.this, MyCollectionActivity.class);
			intent.putExtra("cateType", "5");
			this.startActivity(intent);
			break;
		case R.id.midnightfood_layout:
			intent.setClass(MyCollectionBeforeActivity.this, MyCollectionActivity.class);
			intent.putExtra("cateType", "6");
			this.startActivity(intent);
			break;
		case R.id.breakfast_layout:
			intent.setClass(MyCollectionBeforeActivity.this, MyCollectionActivity.class);
			intent.putExtra("cateType", "7");
			this.startActivity(intent);
			break;
		case R.id.hight_layout:
			// Dinner, brand store and market rows open HighGradeCollectionActivity instead, again
			// told apart only by cateType.
			intent.setClass(MyCollectionBeforeActivity.this, HighGradeCollectionActivity.class);
			intent.putExtra("cateType", "2");
			this.startActivity(intent);
			break;
			//品牌小店
		case R.id.brand_store_layout:
			intent.setClass(MyCollectionBeforeActivity.this, HighGradeCollectionActivity.class);
			// Appending "" turns the enum's value into a String, matching the literal codes passed
			// by the other branches.
			intent.putExtra("cateType", SystemModelType.BrandStore.value()+"");
			this.startActivity(intent);
			break;
		case R.id.market_layout:
			intent.setClass(MyCollectionBeforeActivity.this, HighGradeCollectionActivity.class);
			intent.putExtra("cateType", "9");
			this.startActivity(intent);
			break;
		case R.id.cook_layout:
			intent.setClass(MyCollectionBeforeActivity.this, MyCookCollectionActivity.class);
			// Here the value goes in exactly as value() returns it, without the string conversion
			// used above, so the receiving screen must read the extra with that type.
			intent.putExtra("cateType", SystemModelType.Chef.value());
			this.startActivity(intent);
			break;
		case R.id.homemaking_layout:
			// The homemaking screen gets no cateType extra; the target class alone selects it.
			intent.setClass(MyCollectionBeforeActivity.this, HomemakingCollectionActivity.class);
			this.startActivity(intent);
			break;
		}
	}

	
}
