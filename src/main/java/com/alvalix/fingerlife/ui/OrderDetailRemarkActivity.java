/*
 * Shows an order remark editor filled from the launching intent's "content" extra, with a row of
 * taste tags built from the "taste-list" extra. Tapping a tag calls toggleTaste, which appends the
 * tag to the remark text or strips it out, so the text field is the only state the tags and the
 * editor share. Submit returns the trimmed text as "content", plus "cafeteriaId" when one was
 * passed in, with RESULT_OK; back finishes without setting a result.
 */
package com.alvalix.fingerlife.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.listener.ViewCallback;
import com.alvalix.fingerlife.util.AppManager;
import com.alvalix.fingerlife.view.CustomTasteLayout;

import java.util.ArrayList;

/**
 * <br>功能简述: 留言备注页面
 */
public class OrderDetailRemarkActivity extends BaseActivity implements View.OnClickListener,ViewCallback{
	/**
	 * 返回按钮
	 */
	private ImageButton backButton = null;
	/**
	 * 备注文本输入框
	 */
	private EditText remarkEdit = null;
	/**
	 * 提交按钮
	 */
	private Button submitButton = null;
	
	private LinearLayout tasteLayout = null;
	
	private ArrayList tasteList = null;
	
	private String cafeteriaId = "";
	@Override
	public void initView() {
		setContentView(R.layout.activity_remark_input);
		backButton = (ImageButton)findView(R.id.ibtn_remarkBack);
		remarkEdit = (EditText)findView(R.id.ed_remarkContent);
		submitButton = (Button)findView(R.id.btn_remarkSubmit);
		tasteLayout = (LinearLayout)findView(R.id.taste_layout);
		tasteList = this.getIntent().getStringArrayListExtra("taste-list");
		cafeteriaId = this.getIntent().getStringExtra("cafeteriaId");
		
		// The tag layout gets the default display's width in pixels and this activity as its
		// toggle callback.
		WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int width = manager.getDefaultDisplay().getWidth();
		CustomTasteLayout customTasteLayout = new CustomTasteLayout(this, width, this);
		customTasteLayout.setTasteList(tasteList);
		tasteLayout.addView(customTasteLayout);
	}

	@Override
	public void initListener() {
		backButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);

	}

	@Override
	public void loadData() {
		String content = this.getIntent().getStringExtra("content");
		remarkEdit.setText(content);
	}

	@Override
	public void registerActivity() {
		AppManager.getInstance().addActivity(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_remarkBack:
			finish();
			break;
		case R.id.btn_remarkSubmit:
			String content = remarkEdit.getText().toString().trim();
			if(content == null || content.length() <= 0 || content.trim().equals("")) {
				content = "";
			}
			Intent data = new Intent();
			data.putExtra("content", content);
			// A missing or empty cafeteriaId is left out of the result rather than sent as an
			// empty string.
			if (cafeteriaId != null && !cafeteriaId.equals("")) {
				data.putExtra("cafeteriaId", cafeteriaId);
			}
			setResult(RESULT_OK, data);
			finish();
			break;
		}
	}

	@Override
	public void toggleTaste(boolean isattached, String content) {
		String remart = remarkEdit.getText().toString();
		// isattached false means the tag is being added. Presence is a plain substring test, and a
		// comma goes in first unless the text is blank or already ends in an ASCII or full-width
		// comma. Example: "less salt" plus "no onion" gives "less salt,no onion".
		if(!isattached) {
			if(!remart.contains(content)) {
				if(remart != null && !remart.trim().equals("") && !remart.endsWith(",") && !remart.endsWith("，")) {
					remarkEdit.append(",");
				}
				remarkEdit.append(content);
			}
		}else {
			// Removal tries "tag," first, then "tag，", and last the bare tag, replacing every
			// match. Example: removing "b" from "a,b" finds no "b," and gives "a,"; that trailing
			// comma stops the next append from adding another.
			if(remart != null && !remart.trim().equals("") && remart.contains(content)) {
				if(remart.contains(content + ",")) {
					remart = remart.replace(content + ",", "");
					remarkEdit.setText(remart);
				}else if(remart.contains(content + "，")) {
					remart = remart.replace(content + "，", "");
					remarkEdit.setText(remart);
				}else {
					remart = remart.replace(content, "");
					remarkEdit.setText(remart);
				}
			}
		}
	}
	
}
