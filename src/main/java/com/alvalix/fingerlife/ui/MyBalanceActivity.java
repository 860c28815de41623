/*
 * Balance screen with a count text and one row. Tapping the row opens PaymentMethodActivity.
 * inject and initData do nothing, so the count text keeps whatever the layout gives it.
 */
package com.alvalix.fingerlife.ui;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.ui.users.PaymentMethodActivity;

/**
 * 我的余额页面
 *
 */
public class MyBalanceActivity extends BaseActivity implements android.view.View.OnClickListener {
	
	private TextView integralCountView;
	private RelativeLayout marketLayout;
	
	@Override
	public void inject() {
		
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_my_balance);
		integralCountView = (TextView)findView(R.id.integral_count);
		marketLayout = (RelativeLayout)findView(R.id.market_layout);
	}

	@Override
	public void initListeners() {
		marketLayout.setOnClickListener(this);
	}

	@Override
	public void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.market_layout:
			startActivity(new Intent(this, PaymentMethodActivity.class));
			break;

		default:
			break;
		}
		
	}

}
