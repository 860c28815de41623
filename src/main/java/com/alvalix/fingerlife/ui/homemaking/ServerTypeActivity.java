/*
 * Lets the user tick service types from the list passed in the "serverTypeList" extra and returns
 * the ticked ones. Tapping an item switches that entry's check flag between 0 and 1 in the same
 * list the adapter shows. The confirm button copies each checked entry's message, id and summary
 * into a new list and returns it under the same key with RESULT_OK.
 */
package com.alvalix.fingerlife.ui.homemaking;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.CheckServerTypeAdapter;
import com.alvalix.fingerlife.entity.TakeOutSelector;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.view.XListView;

import java.util.ArrayList;

public class ServerTypeActivity extends BaseActivity implements View.OnClickListener {
	private ArrayList<TakeOutSelector> serverType = null;
	private ArrayList<TakeOutSelector> serverCheck = null;
	private ImageButton ibtn_commentBack;
	private XListView lv;
	private CheckServerTypeAdapter mAdapter;
	private Button ok_bt;
	private int checkNum;

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_server_type);
		serverType = new ArrayList<TakeOutSelector>();
		// The list from the caller's extras is what the adapter shows and what taps change;
		// getExtras() must be non-null here.
		serverType = (ArrayList<TakeOutSelector>) getIntent().getExtras()
				.getSerializable("serverTypeList"); // 获取数据
		ibtn_commentBack = (ImageButton) findViewById(R.id.ibtn_commentBack);
		lv = (XListView) findViewById(R.id.xlistView);
		ok_bt = (Button) findViewById(R.id.ok_bt);
		lv.setPullLoadEnable(false);
		lv.setPullRefreshEnable(false);
		mAdapter = new CheckServerTypeAdapter(serverType, this);
		lv.setAdapter(mAdapter);
	}

	@Override
	public void setListener() {
		ibtn_commentBack.setOnClickListener(this);
		ok_bt.setOnClickListener(this);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// 列表带头部，位置需减1
				if (serverType.get(position - 1).getCheck() == 0) {
					serverType.get(position - 1).setCheck(1);
				} else {
					serverType.get(position - 1).setCheck(0);
				}
				mAdapter.notifyDataSetChanged();

			}
		});
	}

	@Override
	public void setOthers() {

	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.ibtn_commentBack:
			// Finishing without setResult returns RESULT_CANCELED to the caller, leaving its
			// selection unchanged.
			finish();
			break;
		case R.id.ok_bt:
			serverCheck = new ArrayList<TakeOutSelector>(); // 存储选中的服务类型
			// Only entries with check 1 are copied; with none ticked, an empty list is returned.
			for (int i = 0; i < serverType.size(); i++) {
				if (serverType.get(i).getCheck() == 1) {
					TakeOutSelector tasteClass = new TakeOutSelector();
					tasteClass.setMessage(serverType.get(i).getMessage());
					tasteClass.setId(serverType.get(i).getId());
					tasteClass.setSummary(serverType.get(i).getSummary());
					serverCheck.add(tasteClass);
				}
			}
			// The intent only carries the result back to the activity that started this one;
			// setResult does not start CompanyBookActivity.
			Intent intent = new Intent(ServerTypeActivity.this,
					CompanyBookActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("serverTypeList",
					serverCheck);
			intent.putExtras(bundle);
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		}

	}

}
