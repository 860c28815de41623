/*
 * Shows a menu of five delivery-address categories, each opening TakeOverAddressActivity with an
 * integer "belong" extra that selects the category. initView finds the rows and labels,
 * setListener wires the rows and the title's left button to onClick, and setOthers fills the title
 * and labels with text.
 */
package com.alvalix.fingerlife.ui.deprecated;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.users.address.TakeOverAddressActivity;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.view.TitleView;

/**
 * 操作收货地址
 */
public class MyAddressBeforeActivity extends BaseActivity implements View.OnClickListener {


	private TitleView titleView=null;
	private RelativeLayout rl_takeout,rl_group,rl_goods,rl_hight,rl_school,rl_midnightfood;
	private TextView takeout,group,goods,hight,school;


	@Override
	public void initView() {
		setContentView(R.layout.activity_my_orderbefore);
		rl_takeout= (RelativeLayout) findView(R.id.takeout_layout);
		rl_group= (RelativeLayout) findView(R.id.group_layout);
		rl_goods= (RelativeLayout) findView(R.id.goods_layout);
		rl_hight= (RelativeLayout) findView(R.id.hight_layout);
		rl_school=(RelativeLayout) findView(R.id.school_layout);
		// The midnight-food row is in the shared layout but is hidden here and gets no listener.
		rl_midnightfood = (RelativeLayout) findView(R.id.midnightfood_layout);
		rl_midnightfood.setVisibility(View.GONE);
		titleView = (TitleView) findViewById(R.id.titleView);
		takeout= (TextView) findView(R.id.takeout_tv);
		group= (TextView) findView(R.id.group_tv);
		goods= (TextView) findView(R.id.goods_tv);
		hight= (TextView) findView(R.id.hight_tv);
		school= (TextView) findView(R.id.school_tv);
	}

	@Override
	public void setListener() {
		rl_takeout.setOnClickListener(this);
		rl_group.setOnClickListener(this);
		rl_goods.setOnClickListener(this);
		rl_hight.setOnClickListener(this);
		rl_school.setOnClickListener(this);
		titleView.getTitleButton(0).setOnClickListener(this);
		// Only the left title button acts on this screen; the right one is hidden but still takes
		// up its space.
		titleView.getTitleButton(1).setVisibility(View.INVISIBLE);
	}

	@Override
	public void setOthers() {
		titleView.setTitleText("收货地址");
		takeout.setText("外卖收货地址");
		group.setText("团购收货地址");
		goods.setText("购物收货地址");
		hight.setText("正餐收货地址");
		school.setText("校园收货地址");
	}

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(MyAddressBeforeActivity.this);
	}

	@Override
	public void onClick(View arg0) {
		Intent intent = new Intent();
		// The "belong" values do not follow the order of the rows: takeout is 1, hight 2, group 3,
		// goods 4 and school 5.
		switch(arg0.getId()) {
			case R.id.takeout_layout:
				intent.setClass(this, TakeOverAddressActivity.class);
				intent.putExtra("belong",1);
				startActivity(intent);
				break;
			case R.id.group_layout:
				intent.setClass(this, TakeOverAddressActivity.class);
				intent.putExtra("belong",3);
				startActivity(intent);
				break;
			case R.id.goods_layout:
				intent.setClass(this, TakeOverAddressActivity.class);
				intent.putExtra("belong",4);
				startActivity(intent);
				break;
			case R.id.hight_layout:
				intent.setClass(this, TakeOverAddressActivity.class);
				intent.putExtra("belong",2);
				startActivity(intent);
				break;
			case R.id.school_layout:
				intent.setClass(this, TakeOverAddressActivity.class);
				intent.putExtra("belong",5);
				startActivity(intent);
				break;
			// The left_button id closes the screen.
			case R.id.left_button:
				finish();
				break;
			default:
				break;
		}
	}

}
