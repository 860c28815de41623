/*
 * Collects a top-up amount and checks it on submit: an empty field, or text that
 * AppUtils.isInvalidAmount rejects, produces a toast. Setup follows the base class's initView,
 * initListener, initData and registerActivity hooks, with initData empty and the screen registered
 * with ActivityCollector.
 */
package com.alvalix.fingerlife.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.util.ActivityCollector;
import com.alvalix.fingerlife.util.AppUtils;
import com.alvalix.fingerlife.view.TitleView;

public class PrepaidCountActivity extends BaseActivity implements View.OnClickListener {

	private EditText countInput;
	private Button submitButton;
	private TitleView titleView = null;
	
	@Override
	public void initView() {
		setContentView(R.layout.activity_prepaid_count);
		
		titleView = (TitleView) findView(R.id.setting_titleView);
		titleView.setTitle("");
		// Hides the right-hand title button; button 0 on the left closes the screen through
		// onClick's left_button case.
		titleView.getButton(1).setVisibility(View.INVISIBLE);
		countInput = (EditText) findView(R.id.prepaid_count);
		submitButton = (Button) findView(R.id.but_ok);
		
	}

	@Override
	public void initListener() {
		submitButton.setOnClickListener(this);
		titleView.getButton(0).setOnClickListener(this);
	}

	@Override
	public void initData() {
		
	}
	
	@Override
	public void registerActivity() {
		ActivityCollector.getInstance().addActivity(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_button:
			finish();
			break;
		case R.id.but_ok:
			// This emptiness test does not trim, so a field holding only spaces is passed on to
			// isInvalidAmount.
			if (countInput.getText().toString().isEmpty()) {
				AppUtils.showToast(PrepaidCountActivity.this, "");
			}else {
				boolean showMsg = AppUtils.isInvalidAmount(countInput.getText().toString());
				if (showMsg) {
					AppUtils.showToast(PrepaidCountActivity.this, "");
				}
			}
			break;

		}
	}

}
