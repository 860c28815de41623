/*
 * Lets the user pick one of four payment channels and opens the screen that handles the chosen
 * one. Tapping a channel row stores it in selectedChannel, shows that row's check mark and hides
 * the other three. The OK button passes the stored channel to startPayChannel. WX and Alipay both
 * open OnLinePayActivity and are told apart by a "type" extra, while Bank and Card each open their
 * own activity. initListener attaches to views that initView looks up, so initView must run first.
 */
package com.alvalix.fingerlife.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.view.TitleView;

public class PaymentMethodActivity extends BaseActivity implements View.OnClickListener {

	private TitleView titleView = null;
	
	private RelativeLayout alipayLayout;
	private RelativeLayout cardLayout;
	private RelativeLayout bankLayout;
	private RelativeLayout wxLayout;

	private TextView onlinePayCheck;
	private TextView prepaidPayCheck;
	private TextView bankPayCheck;
	private TextView weixinPayCheck;

	private Button okButton = null;
	
	public static enum PayChannel{
		WX, 
		Alipay,
		Bank,
		Card
	}
	
	/**
	 * Starts as WX, so pressing OK before tapping any row opens OnLinePayActivity with type "wx".
	 */
	private PayChannel selectedChannel = PayChannel.WX;
	

	@Override
	public void initView() {
		setContentView(R.layout.activity_payment_method);

		titleView = (TitleView) findView(R.id.titleView);
		titleView.setTitle("支付方式");
		// Index 1 of the title view is hidden, while index 0 gets this activity as its click
		// listener in initListener.
		titleView.getButton(1).setVisibility(View.INVISIBLE);

		alipayLayout = (RelativeLayout) findView(R.id.alipayLayout);
		cardLayout = (RelativeLayout) findView(R.id.cardLayout);
		bankLayout = (RelativeLayout) findView(R.id.bankLayout);
		wxLayout = (RelativeLayout) findView(R.id.wxLayout);

		onlinePayCheck = (TextView) findView(R.id.onlinepay_check_tv);
		prepaidPayCheck = (TextView) findView(R.id.prepaidpay_check_tv);
		bankPayCheck = (TextView) findView(R.id.bankpay_check_tv);
		weixinPayCheck = (TextView) findView(R.id.weixinpay_check_tv);

		okButton = (Button) findView(R.id.but_ok);

	}

	@Override
	public void initListener() {
		titleView.getButton(0).setOnClickListener(this);
		alipayLayout.setOnClickListener(this);
		cardLayout.setOnClickListener(this);
		bankLayout.setOnClickListener(this);
		wxLayout.setOnClickListener(this);

		okButton.setOnClickListener(this);
	}

	@Override
	public void initData() {

	}

	@Override
	public void registerBus() {

	}

	@Override
	public void onClick(View v) {
		// Each row case sets selectedChannel and makes exactly one check mark visible:
		// onlinePayCheck for Alipay, prepaidPayCheck for Card, bankPayCheck for Bank and
		// weixinPayCheck for WX. Change both together when adding a channel, or the mark shown
		// will not match what OK launches.
		switch (v.getId()) {
		case R.id.left_button:
			finish();
			break;
		case R.id.wxLayout:
			selectedChannel = PayChannel.WX;
			onlinePayCheck.setVisibility(View.GONE);
			prepaidPayCheck.setVisibility(View.GONE);
			bankPayCheck.setVisibility(View.GONE);
			weixinPayCheck.setVisibility(View.VISIBLE);
			break;
		case R.id.alipayLayout:
			selectedChannel = PayChannel.Alipay;
			onlinePayCheck.setVisibility(View.VISIBLE);
			prepaidPayCheck.setVisibility(View.GONE);
			bankPayCheck.setVisibility(View.GONE);
			weixinPayCheck.setVisibility(View.GONE);
			break;
		case R.id.bankLayout:
			selectedChannel = PayChannel.Bank;
			onlinePayCheck.setVisibility(View.GONE);
			prepaidPayCheck.setVisibility(View.GONE);
			bankPayCheck.setVisibility(View.VISIBLE);
			weixinPayCheck.setVisibility(View.GONE);
			break;
		case R.id.cardLayout:
			selectedChannel = PayChannel.Card;
			onlinePayCheck.setVisibility(View.GONE);
			prepaidPayCheck.setVisibility(View.VISIBLE);
			bankPayCheck.setVisibility(View.GONE);
			weixinPayCheck.setVisibility(View.GONE);
			break;
		// Launches the channel of the last row tapped, or WX if none was tapped.
		case R.id.but_ok:
			startPayChannel(selectedChannel);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Public, so a caller can open a channel directly without the row selection. The Bank and Card
	 * screens get no extras.
	 */
	public void startPayChannel(PayChannel channel){
		Intent intent = null;
		switch (channel) {
		case WX:
			intent = new Intent(this, OnLinePayActivity.class);
			intent.putExtra("type", "wx");
			startActivity(intent);
			break;
		case Alipay:
			intent = new Intent(this, OnLinePayActivity.class);
			intent.putExtra("type", "alipay");
			startActivity(intent);
			break;
		case Bank:
			startActivity(new Intent(this, OffLinePayActivity.class));
			break;
		case Card:
			startActivity(new Intent(this, PrepaidActivity.class));
			break;
		// Not reached for any of the four enum values; a null channel throws NullPointerException
		// at the switch instead.
		default:
			break;
		}
	}
}
