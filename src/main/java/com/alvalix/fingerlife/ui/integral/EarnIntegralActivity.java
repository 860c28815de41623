/*
 * Menu screen with two rows: the first opens AttentionIntegralActivity and the second opens
 * LotteryActivity, while the title's left button closes the screen.
 */
package com.alvalix.fingerlife.ui.integral;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.listener.TitleViewListener;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.view.TitleView;

public class EarnIntegralActivity extends BaseActivity implements
		View.OnClickListener {
	private RelativeLayout rl1, rl2;
	private TitleView titleView;
	
	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_earn_integral);
		rl1 = (RelativeLayout)findView(R.id.rl1);
		rl2 = (RelativeLayout)findView(R.id.rl2);
		titleView  = (TitleView)findView(R.id.titleView);
		// Hides title button 1 and sets the heading text; only the left button is handled in
		// setListener.
		titleView.getTitleButton(1).setVisibility(View.GONE);
		titleView.setTitleText("赚取积分");
	}

	@Override
	public void setListener() {
		rl2.setOnClickListener(this);
		rl1.setOnClickListener(this);
		titleView.setOnClickListener(new TitleViewListener() {
			
			@Override
			public void onTitleClick(View v) {
				switch (v.getId()) {
				case R.id.left_button:
					finish();
					break;

				default:
					break;
				}
			}
		});
	}

	@Override
	public void setOthers() {
		
	}

	@Override
	public void onClick(View v) {
		// Each row starts a new screen and leaves this one on the stack, so going back returns
		// here.
		switch (v.getId()) {
		case R.id.rl1:
			Intent intent = new Intent(this, AttentionIntegralActivity.class);
			startActivity(intent);
			break;

		case R.id.rl2:
			Intent lotteryIntent = new Intent(this, LotteryActivity.class);
			startActivity(lotteryIntent);
			break;
		}
	}
}
