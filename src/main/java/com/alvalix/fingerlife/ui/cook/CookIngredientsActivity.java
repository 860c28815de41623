/*
 * Lets the user pick who buys the cooking ingredients and hands that choice back to the launching
 * activity. It reads an errand fee from the intent and shows it in a note. A tap on either choice
 * returns RESULT_OK with "ingredientsType" set to 1 (chef buys) or 0 (user buys).
 */
package com.alvalix.fingerlife.ui.cook;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.Utils;

public class CookIngredientsActivity extends BaseActivity implements View.OnClickListener{
	private TextView mark;
	private final int chefService = 1;
	private final int selfService = 0;
	private double errand;
	private ImageButton back;

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_check_ingredients);
		// Falls back to 0.0 when the caller sends no "errand" extra, so the note then shows a zero
		// fee.
		errand = getIntent().getDoubleExtra("errand", 0.0);
		mark = (TextView) findView(R.id.mark);
		back = (ImageButton) findViewById(R.id.ibtn_commentBack);
		mark.setText("注:厨师接单后,请电话告知厨师需要准备的食材.另外要多支付"+Utils.getFormatMoney(errand)+"元的跑腿费哟!!");
	}

	@Override
	public void setListener() {
		findView(R.id.chefbuy).setOnClickListener(this);
		findView(R.id.mybuy).setOnClickListener(this);
		// Back finishes without setResult, so the caller gets RESULT_CANCELED and no
		// "ingredientsType".
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
	}

	@Override
	public void setOthers() {
	}
	@Override
	public void onClick(View v) {
		Intent data = new Intent();
		switch (v.getId()) {
		case R.id.chefbuy:
			data.putExtra("ingredientsType", chefService);
			setResult(RESULT_OK, data);
			finish();
			break;
		case R.id.mybuy:
			data.putExtra("ingredientsType",selfService);
			setResult(RESULT_OK, data);
			finish();
			break;
		// Clicks from any other view set no result and leave the activity open.
		default:
			break;
		}
	}

}
