/*
 * Shows a push message's title and body taken from the launching intent's "title" and
 * "description" extras. initView reads the extras and binds the views, then initData fills the
 * title bar and text, using an empty string for any missing extra; the back action comes from
 * TitleBackClickListener2.
 */
package com.alvalix.fingerlife.ui;

import android.view.View;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.util.ActivityCollector;
import com.alvalix.fingerlife.view.TitleView;

public class PushMessageShowActivity extends BaseActivity {
	/**
	 * 推送消息 标题,内容显示类
	 */

	TitleView titleView;
	TextView contentView;
	
	String title = "";// 标题
	String description = "";// 内容
	@Override
	public void registerActivity() {
		ActivityCollector.getInstance().addActivity(this);
	}
	@Override
	public void initView() {
		setContentView(R.layout.push_messgae_show);
		titleView = (TitleView) findView(R.id.titleView);
		// getStringExtra returns null when an extra is absent, replacing the empty defaults above;
		// initData turns null back into an empty string.
		title = getIntent().getStringExtra("title");
		description = getIntent().getStringExtra("description");
		contentView = (TextView) findView(R.id.msg_content);
	}

	@Override
	public void initListener() {
		titleView.setOnTitleClickListener(new TitleBackClickListener2(this));
	}

	@Override
	public void initData() {
		// The second title button is removed from layout entirely with GONE rather than just
		// hidden.
		titleView.getButton(1).setVisibility(View.GONE);
		titleView.setTitle(title == null?"":title);
		contentView.setText(description == null?"":description);
	}
	

}
