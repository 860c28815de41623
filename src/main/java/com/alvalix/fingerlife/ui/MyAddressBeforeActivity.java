/*
 * Menu of five address categories. Each row opens TakeOverAddressActivity with an integer "belong"
 * extra that names the category, and the title's left button closes the screen. The BaseActivity
 * hooks split the setup: initView binds views, initListeners wires clicks and hides the right
 * title button, and initData fills the title and row labels.
 */
package com.alvalix.fingerlife.ui;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.ui.users.TakeOverAddressActivity;
import com.alvalix.fingerlife.util.ActivityCollector;
import com.alvalix.fingerlife.view.TitleView;

/**
 * 收货地址类型选择
 */
public class MyAddressBeforeActivity extends BaseActivity implements android.view.View.OnClickListener {
	
	/**
	 * The midnight-food row is bound but hidden and gets no listener, so only five rows respond.
	 */
	private RelativeLayout takeoutLayout,groupLayout,goodsLayout,hightLayout,schoolLayout,midnightFoodLayout;
	private TextView takeoutTextView,groupTextView,goodsTextView,hightTextView,schoolTextView;
	private TitleView titleView = null;
	
	@Override
	public void inject() {
		
		ActivityCollector.getInstance().addActivity(MyAddressBeforeActivity.this);
		
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_my_orderbefore);
		takeoutLayout = (RelativeLayout)findView(R.id.takeout_layout);
		groupLayout = (RelativeLayout)findView(R.id.group_layout);
		goodsLayout = (RelativeLayout)findView(R.id.goods_layout);
		hightLayout = (RelativeLayout)findView(R.id.hight_layout);
		schoolLayout = (RelativeLayout)findView(R.id.school_layout);
		midnightFoodLayout = (RelativeLayout)findView(R.id.midnightfood_layout);
		midnightFoodLayout.setVisibility(View.GONE);
		titleView = (TitleView)findViewById(R.id.titleView);
		takeoutTextView = (TextView)findView(R.id.takeout_tv);
		groupTextView = (TextView)findView(R.id.group_tv);
		goodsTextView = (TextView)findView(R.id.goods_tv);
		hightTextView = (TextView)findView(R.id.hight_tv);
		schoolTextView = (TextView)findView(R.id.school_tv);
	}

	@Override
	public void initListeners() {
		takeoutLayout.setOnClickListener(this);
		groupLayout.setOnClickListener(this);
		goodsLayout.setOnClickListener(this);
		hightLayout.setOnClickListener(this);
		schoolLayout.setOnClickListener(this);
		// The left title button shares this activity's onClick and is matched there by
		// R.id.left_button.
		titleView.getButton(0).setOnClickListener(this);
		// INVISIBLE rather than GONE keeps the button's space, so the title layout does not shift.
		titleView.getButton(1).setVisibility(View.INVISIBLE);
		
	}

	@Override
	public void initData() {
		titleView.setTitle("收货地址");
		takeoutTextView.setText("外卖收货地址");
		groupTextView.setText("团购收货地址");
		goodsTextView.setText("购物收货地址");
		hightTextView.setText("正餐收货地址");
		schoolTextView.setText("校园收货地址");
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.takeout_layout:
			intent.setClass(MyAddressBeforeActivity.this, TakeOverAddressActivity.class);
			// The belong values do not follow row order: takeout 1, hight 2, group 3, goods 4,
			// school 5.
			intent.putExtra("belong", 1);
			startActivity(intent);
			break;
		case R.id.group_layout:
			intent.setClass(MyAddressBeforeActivity.this, TakeOverAddressActivity.class);
			intent.putExtra("belong",3);
			startActivity(intent);
			break;
		case R.id.goods_layout:
			intent.setClass(MyAddressBeforeActivity.this, TakeOverAddressActivity.class);
			intent.putExtra("belong",4);
			startActivity(intent);
			break;
		case R.id.hight_layout:
			intent.setClass(MyAddressBeforeActivity.this, TakeOverAddressActivity.class);
			intent.putExtra("belong",2);
			startActivity(intent);
			break;
		case R.id.school_layout:
			intent.setClass(MyAddressBeforeActivity.this, TakeOverAddressActivity.class);
			intent.putExtra("belong",5);
			startActivity(intent);
			break;
		case R.id.left_button:	
			finish();
			break;

		// Clicks from any other view are ignored.
		default:
			break;
		}
		
	}

}
