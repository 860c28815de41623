/*
 * Shows an account balance screen whose only action is the top-up row, which opens
 * PaymentMethodActivity; the balance text view is found but never filled with text.
 */
package com.alvalix.fingerlife.ui.deprecated;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.users.recharge.PaymentMethodActivity;

/**
 * 账户余额
 */
public class MyBalanceActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout prepaid_layout;
	private TextView mybalance;
	@Override
	public void initView() {
		setContentView(R.layout.activity_my_balance);
		mybalance= (TextView) findView(R.id.integral_count);
		prepaid_layout=(RelativeLayout) findView(R.id.market_layout);
	}

	@Override
	public void setListener() {
		prepaid_layout.setOnClickListener(this);
	}

	@Override
	public void setOthers() {
		
	}

	/**
	 * Unlike the other screens here, this one does not register itself with AppManager.
	 */
	@Override
	public void addActivity() {

	}

	@Override
	public void onClick(View arg0) {
		Intent intent=null;
		switch (arg0.getId()) {
		case R.id.market_layout:
			// The intent carries no extras, so the payment screen gets no amount or balance from
			// here.
			intent =new Intent(MyBalanceActivity.this, PaymentMethodActivity.class);
			startActivity(intent);
			break;
		
		default:
			break;
		}
	}

}
