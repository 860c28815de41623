/*
 * Shows a menu of seven order categories, each a row layout with a count badge, and opens the
 * matching order list when a row is tapped. initView binds the rows and badges, initListener makes
 * this activity the click handler for every row and for the title bar's left button, and initData
 * fills the badges from the OrderCountInfo passed as the "distypenum" intent extra. initData
 * writes into the badge views, so it needs initView to have run first. onClick is the only place
 * that routes, and it passes category extras that the target screens read.
 */
package com.alvalix.fingerlife.ui;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.OrderCountInfo;
import com.alvalix.fingerlife.ui.users.OrderListForMineActivity;
import com.alvalix.fingerlife.util.ActivityCollector;
import com.alvalix.fingerlife.view.TitleView;

public class MyOrderBeforeActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout takeoutLayout, groupLayout, goodsLayout,
			highLayout, schoolLayout, midnightFoodLayout, breakfastLayout;
	private TextView takeoutCount, groupCount, highCount, goodsCount,
			schoolCount, midnightCount, breakfastCount;
	/**
	 * Counts from the launching intent; null when the extra is absent, in which case initData
	 * touches no badge and each keeps the visibility set by the layout.
	 */
	private OrderCountInfo orderCountInfo;
	private TitleView titleView = null;

	@Override
	public void registerActivity() {
		ActivityCollector.getInstance().addActivity(this);
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_my_orderbefore);
		takeoutLayout = (RelativeLayout) findView(R.id.takeout_layout);
		groupLayout = (RelativeLayout) findView(R.id.group_layout);
		goodsLayout = (RelativeLayout) findView(R.id.goods_layout);
		highLayout = (RelativeLayout) findView(R.id.hight_layout);
		schoolLayout = (RelativeLayout) findView(R.id.school_layout);
		midnightFoodLayout = (RelativeLayout) findView(R.id.midnightfood_layout);
		breakfastLayout = (RelativeLayout) findView(R.id.breakfast_layout);
		// The breakfast row's label and visibility are set in code, so the row shows whatever the
		// layout declares for it.
		TextView breakfastTextView = (TextView) findView(R.id.breakfast_tv);
		breakfastTextView.setText("早餐订单");
		breakfastLayout.setVisibility(View.VISIBLE);
		titleView = (TitleView) this.findViewById(R.id.titleView);

		// Badge ids are numbered 1 to 7 in the order takeout, group, high, goods, school,
		// midnight, breakfast, which is not the order the row layouts are bound above.
		takeoutCount = (TextView) findView(R.id.orderCount1);
		groupCount = (TextView) findView(R.id.orderCount2);
		highCount = (TextView) findView(R.id.orderCount3);
		goodsCount = (TextView) findView(R.id.orderCount4);
		schoolCount = (TextView) findView(R.id.orderCount5);
		midnightCount = (TextView) findView(R.id.orderCount6);
		breakfastCount = (TextView) findView(R.id.orderCount7);
	}

	@Override
	public void initListener() {
		takeoutLayout.setOnClickListener(this);
		groupLayout.setOnClickListener(this);
		goodsLayout.setOnClickListener(this);
		highLayout.setOnClickListener(this);
		schoolLayout.setOnClickListener(this);
		midnightFoodLayout.setOnClickListener(this);
		breakfastLayout.setOnClickListener(this);
		// 0: left button, 1: right button
		this.titleView.getButton(0).setOnClickListener(this);
		// INVISIBLE rather than GONE, so the hidden right button still takes its space in the
		// title bar.
		this.titleView.getButton(1).setVisibility(View.INVISIBLE);
	}

	@Override
	public void initData() {
		Intent intent = getIntent();
		// getSerializableExtra returns null when the key is missing, so the null check below
		// covers a launch without counts.
		orderCountInfo = (OrderCountInfo) intent
				.getSerializableExtra("distypenum");
		if (orderCountInfo != null) {
			// Each count goes through the same test: a null, "0" or blank string hides the badge,
			// and any other string is shown exactly as received. For example, "12" shows "12" and
			// "  " hides the badge.
			if (orderCountInfo.getTakeoutCount() != null) {
				if (orderCountInfo.getTakeoutCount().equals("0")
						|| orderCountInfo.getTakeoutCount().trim().equals("")) {
					takeoutCount.setVisibility(View.GONE);
				} else {
					takeoutCount.setText(orderCountInfo.getTakeoutCount());
					takeoutCount.setVisibility(View.VISIBLE);
				}
			} else {
				takeoutCount.setVisibility(View.GONE);
			}
			if (orderCountInfo.getHighCount() != null) {
				if (orderCountInfo.getHighCount().equals("0")
						|| orderCountInfo.getHighCount().trim().equals("")) {
					highCount.setVisibility(View.GONE);
				} else {
					highCount.setText(orderCountInfo.getHighCount());
					highCount.setVisibility(View.VISIBLE);
				}
			} else {
				highCount.setVisibility(View.GONE);
			}
			if (orderCountInfo.getGroupCount() != null) {
				if (orderCountInfo.getGroupCount().equals("0")
						|| orderCountInfo.getGroupCount().trim().equals("")) {
					groupCount.setVisibility(View.GONE);
				} else {
					groupCount.setText(orderCountInfo.getGroupCount());
					groupCount.setVisibility(View.VISIBLE);
				}
			} else {
				groupCount.setVisibility(View.GONE);
			}
			if (orderCountInfo.getGoodsCount() != null) {
				if (orderCountInfo.getGoodsCount().equals("0")
						|| orderCountInfo.getGoodsCount().equals("")) {
					goodsCount.setVisibility(View.GONE);
				} else {
					goodsCount.setText(orderCountInfo.getGoodsCount());
					goodsCount.setVisibility(View.VISIBLE);
				}
			} else {
				goodsCount.setVisibility(View.GONE);
			}
			if (orderCountInfo.getSchoolCount() != null) {
				if (orderCountInfo.getSchoolCount().equals("0")
						|| orderCountInfo.getSchoolCount().trim().equals("")) {
					schoolCount.setVisibility(View.GONE);
				} else {
					schoolCount.setText(orderCountInfo.getSchoolCount());
					schoolCount.setVisibility(View.VISIBLE);
				}
			} else {
				schoolCount.setVisibility(View.GONE);
			}
			if (orderCountInfo.getBreakfastCount() != null) {
				if (orderCountInfo.getBreakfastCount().equals("0")
						|| orderCountInfo.getBreakfastCount().trim().equals("")) {
					breakfastCount.setVisibility(View.GONE);
				} else {
					breakfastCount.setText(orderCountInfo.getBreakfastCount());
					breakfastCount.setVisibility(View.VISIBLE);
				}
			} else {
				breakfastCount.setVisibility(View.GONE);
			}

			if (orderCountInfo.getMidnightCount() != null) {
				if (orderCountInfo.getMidnightCount().trim().equals("") || orderCountInfo.getMidnightCount().trim().equals("0")) {
					midnightCount.setVisibility(View.GONE);
				} else {
					midnightCount.setText(orderCountInfo.getMidnightCount());
					midnightCount.setVisibility(View.VISIBLE);
				}
			} else {
				midnightCount.setVisibility(View.GONE);
			}

		}

	}

	@Override
	public void onClick(View v) {
		// One new Intent per click. An id that matches no case leaves it unused and starts
		// nothing.
		Intent intent = new Intent();
		switch (v.getId()) {
		// Takeout, high, school, midnight and breakfast all open OrderListForMineActivity and
		// differ only in the "belong" string ("1", "2", "5", "6", "7"). A new row of this kind
		// needs its own value here.
		case R.id.takeout_layout:
			intent.setClass(MyOrderBeforeActivity.this, OrderListForMineActivity.class);
			intent.putExtra("belong", "1");
			startActivity(intent);
			break;
		// Group and goods both open UserCenterOrderActivity on tab 0 and are told apart only by
		// the "groupmall" extra, "group" or "mall".
		case R.id.group_layout:
			intent.setClass(MyOrderBeforeActivity.this,
					UserCenterOrderActivity.class);
			intent.putExtra("tabPosition", 0);
			intent.putExtra("groupmall", "group");
			startActivity(intent);
			break;
		case R.id.goods_layout:
			intent.setClass(MyOrderBeforeActivity.this,
					UserCenterOrderActivity.class);
			intent.putExtra("tabPosition", 0);
			intent.putExtra("groupmall", "mall");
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
		case R.id.breakfast_layout:
			intent.setClass(MyOrderBeforeActivity.this, OrderListForMineActivity.class);
			intent.putExtra("belong", "7");
			startActivity(intent);
			break;
		// This is the branch the title bar's left button, registered in initListener, must reach
		// to close the screen, so that button's view id has to be R.id.left_button.
		case R.id.left_button:
			finish();
			break;
		default:
			break;
		}
	}

}
