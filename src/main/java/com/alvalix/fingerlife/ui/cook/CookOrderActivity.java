/*
 * Shows the private-chef order screen. initView inflates the layout and binds the people and
 * address texts, the detail row layouts, the icon and the take-back button; initListener then
 * attaches the take-back handler. initData does nothing, so the screen shows the layout's own
 * content.
 */
package com.alvalix.fingerlife.ui.cook;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.util.ActivityManager;

/****
 * 私厨订单页面
 */
public class CookOrderActivity extends BaseActivity {

	private ImageView iconView;
	private TextView peopleText;
	private TextView addressText;
	private RelativeLayout cometimeLayout;
	private RelativeLayout serveAddressLayout;
	private RelativeLayout dishNumLayout;
	private RelativeLayout ingredientsLayout;
	private RelativeLayout remarkLayout;
	private Button takeBackButton;

	@Override
	public void registerActivity() {
		// Adds this screen to the shared ActivityManager list.
		ActivityManager.getInstance().addActivity(this);
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_cook_order);

		peopleText = (TextView) findViewById(R.id.people);
		addressText = (TextView) findViewById(R.id.address);
		cometimeLayout = (RelativeLayout) findViewById(R.id.cometime);
		serveAddressLayout = (RelativeLayout) findViewById(R.id.serveaddress);
		dishNumLayout = (RelativeLayout) findViewById(R.id.dishnum);
		ingredientsLayout = (RelativeLayout) findViewById(R.id.ingredients);
		remarkLayout = (RelativeLayout) findViewById(R.id.remark);
		iconView = (ImageView) findViewById(R.id.icon);
		takeBackButton = (Button) findViewById(R.id.btn_take_back);
	}

	@Override
	public void initData() {

	}

	@Override
	public void initListener() {
		// The listener gets this activity, and it needs initView to have run first so the button
		// is bound.
		takeBackButton.setOnClickListener(new TakeBackClickListener(this));
	}

}
