/*
 * Lists other shops for a given id and type in an expandable list. initView reads the "id" and
 * "type" extras and binds mData to the adapter. setOthers starts loadData, which sends the id, the
 * current Constant.MapX and MapY coordinates and the type. dealWithGroupJson then parses the
 * "partner" array from a successful reply into mData. Any title click closes the screen.
 */
package com.alvalix.fingerlife.ui.deprecated;

import android.app.Dialog;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.loopj.android.http.TextHttpResponseHandler;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.CouponOtherShopListAdapter;
import com.alvalix.fingerlife.constants.Constant;
import com.alvalix.fingerlife.entity.OtherShopItem;
import com.alvalix.fingerlife.listener.TitleViewListener;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.HttpRequesterUtil;
import com.alvalix.fingerlife.utils.HttpUtil;
import com.alvalix.fingerlife.utils.JsonUtil;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.view.IconTitleView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;

public class OtherShopActivity extends BaseActivity {
	private IconTitleView titleView;
	/**
	 * Shared with the adapter; loads append to it and nothing here clears it.
	 */
	private List<OtherShopItem> mData = new ArrayList<OtherShopItem>();
	private String id;
	private String type;
	private ExpandableListView expandableListView;
	private Dialog loadingDialog;
	private CouponOtherShopListAdapter mAdapter;

	@Override
	public void initView() {
		setContentView(R.layout.other_shop_activity);
		titleView = (IconTitleView) findView(R.id.titleView);
		id = getIntent().getStringExtra("id");
		type = getIntent().getStringExtra("type");
		expandableListView = (ExpandableListView) findViewById(R.id.expandListView);
		// Removes the default expand/collapse indicator, and the setDividerHeight call below
		// removes the gaps between rows.
		expandableListView.setGroupIndicator(null);
		mAdapter = new CouponOtherShopListAdapter(OtherShopActivity.this, mData);
		expandableListView.setAdapter(mAdapter);
		expandableListView.setDividerHeight(0);
	}

	@Override
	public void setListener() {
		titleView.setOnClickListener(new TitleViewListener() {

			@Override
			public void onTitleClick(View paramView) {
				// Every title click closes the screen, whichever part of the title was tapped.
				OtherShopActivity.this.finish();
			}
		});
	}

	@Override
	public void setOthers() {
		loadData();

	}

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	// 获取商家
	public void loadData() {
		// Reuses the wait dialog from an earlier load instead of creating a new one.
		if (loadingDialog != null) {
			loadingDialog.show();
		} else {
			loadingDialog = Utils.showWaitDialog(OtherShopActivity.this);
		}
		try {
			ZApplication.requestHttp(OtherShopActivity.this,
					HttpRequesterUtil.FP_otherPartner(id, Constant.MapX+"",Constant.MapY+"" ,type),
					"http://api.shop.example/app/mobile.do", new TextHttpResponseHandler() {

						@Override
						public void onSuccess(int arg0, Header[] arg1,
								String arg2) {
							// The dialog is dismissed before parsing; dealWithGroupJson's dismiss
							// at its end is a second call.
							Utils.dismissWaitDialog(loadingDialog);
							dealWithGroupJson(arg2);

						}

						@Override
						public void onFailure(int arg0, Header[] arg1,
								String arg2, Throwable arg3) {
							Utils.toastError(OtherShopActivity.this, "读取数据失败");
							Utils.checkData(mData,(ImageView) findViewById(R.id.nodata_img));
							Utils.dismissWaitDialog(loadingDialog);
						}

					});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void dealWithGroupJson(String arg2) {
		try {
			JsonNode node = HttpUtil.handleResult(arg2);
			String succeed = node.findValue("succeed").asText();
			LLog.e("------------------------0", succeed);
			// On "000" the reply is parsed again to read the "partner" array, and its items are
			// appended. For example, two loads of 3 shops each leave 6 entries.
			if (succeed.trim().equals("000")) {
				List<OtherShopItem> data = JsonUtil.node2pojo(
						HttpUtil.handleResult(arg2).findValue("partner"),
						new TypeReference<ArrayList<OtherShopItem>>() {
						});
				mData.addAll(data);
				mAdapter.setData(mData);
				Utils.checkData(mData,(ImageView) findViewById(R.id.nodata_img));
			} else {
				// Only code "002" refreshes the no-data image. Every non-"000" code returns before
				// the closing dismiss and relies on the dismiss already done in onSuccess.
				if(succeed.equals("002")) {
					Utils.checkData(mData,(ImageView) findViewById(R.id.nodata_img));
				}
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Utils.checkData(mData,(ImageView) findViewById(R.id.nodata_img));
		}
		Utils.dismissWaitDialog(loadingDialog);
	}

}
