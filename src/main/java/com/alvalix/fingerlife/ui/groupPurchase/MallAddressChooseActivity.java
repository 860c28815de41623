/*
 * Lists the current user's saved mall addresses and returns the tapped one to the calling screen.
 * setOthers starts loadData, which fetches the list, replaces mallAddresses and hands the new list
 * to the adapter. The title bar's right button opens MallAddAddressActivity, and a RESULT_OK from
 * it triggers another load. onItemClick reads from the same mallAddresses field and finishes with
 * RESULT_OK, passing the address fields as extras.
 */
package com.alvalix.fingerlife.ui.groupPurchase;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.loopj.android.http.TextHttpResponseHandler;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.AddressChooseListAdapter;
import com.alvalix.fingerlife.entity.Address;
import com.alvalix.fingerlife.listener.TitleViewListener;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.HttpRequesterUtil;
import com.alvalix.fingerlife.utils.HttpUtil;
import com.alvalix.fingerlife.utils.JsonUtil;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.view.TitleView;
import com.alvalix.fingerlife.view.XListView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;

public class MallAddressChooseActivity extends BaseActivity implements OnItemClickListener {
	/**
	 * Request code for the add-address screen; onActivityResult matches it to decide whether to
	 * reload.
	 */
	public final static int RequstCodeAddAddress = 4657;
	public final static int RequestCodeChooseAddr = 4658;
	TitleView titleView;
	private XListView mXListView = null;
	private AddressChooseListAdapter mAdapter;
	/**
	 * Starts empty and is replaced, not filled, by each successful load, so both the adapter and
	 * onItemClick must work from the new reference.
	 */
	private List<Address> mallAddresses = new ArrayList<Address>();
	private Dialog loadingDialog;
	private ImageView nodata_img;

	@Override
	public void initView() {
		setContentView(R.layout.address_list_activity);
		titleView = (TitleView) findView(R.id.titleView);
		Button button = titleView.getTitleButton(1);
		button.setText("添加");
		button.setTextColor(getResources().getColor(R.color.white));
		mXListView = (XListView) findView(R.id.listView);
		// The adapter starts with the empty list; setData in loadData later supplies the fetched
		// one.
		mAdapter = new AddressChooseListAdapter(this, mallAddresses);
		mXListView.setAdapter(mAdapter);
		nodata_img = (ImageView) findViewById(R.id.nodata_img);
	}

	@Override
	public void setListener() {
		titleView.setOnClickListener(new TitleViewListener() {
			@Override
			public void onTitleClick(View v) {

				switch (v.getId()) {
				case R.id.right_button:
					Intent intent = new Intent(MallAddressChooseActivity.this, MallAddAddressActivity.class);
					startActivityForResult(intent, RequstCodeAddAddress);
					break;
				case R.id.left_button:
					finish();
					break;
				}
			}
		});
		mXListView.setOnItemClickListener(this);
		// Paging and pull-to-refresh are turned off, so the whole list arrives in the single
		// request made by loadData.
		mXListView.setPullLoadEnable(false);
		mXListView.setPullRefreshEnable(false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case RequstCodeAddAddress:
			// Only a successful add triggers a reload; a cancelled add leaves the shown list
			// unchanged.
			if (resultCode == RESULT_OK) {
				loadData();
			}
			break;
		}

	}

	@Override
	public void setOthers() {
		loadData();
	}

	private void loadData() {
		// One dialog instance is reused across loads, including the reload after an address is
		// added.
		if (loadingDialog != null) {
			loadingDialog.show();
		} else {
			loadingDialog = Utils.showWaitDialog(this);
		}

		try {
			ZApplication.requestHttp(this, HttpRequesterUtil.FP_addressList(Utils.getUserId(this)),
					"http://www.mall-service.example/mobile/mobile.do", new TextHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, String responseString) {
							LLog.d("MallAddressChooseActivity======onSuccess", responseString);
							Utils.dismissWaitDialog(loadingDialog);

							JsonNode jn;
							try {
								jn = HttpUtil.handleResult(responseString);
								// Any succeed code other than "000" keeps the previous list, and
								// the no-data image is checked against that list.
								if (!jn.findValue("succeed").asText().equals("000")) {
									Utils.toastError(MallAddressChooseActivity.this, "没有收货信息");
									Utils.checkData(mallAddresses, nodata_img);
								} else {
									// dataList is mapped into Address objects, and the new list
									// replaces the old one rather than being merged into it.
									mallAddresses = JsonUtil.node2pojo(jn.findValue("dataList"),
											new TypeReference<ArrayList<Address>>() {
											});
									mAdapter.setData(mallAddresses);
									Utils.checkData(mallAddresses, nodata_img);
								}
							} catch (JsonProcessingException e) {
								e.printStackTrace();
								Utils.toastError(MallAddressChooseActivity.this, "读取数据失败");
							} catch (IOException e) {
								e.printStackTrace();
								Utils.toastError(MallAddressChooseActivity.this, "读取数据失败");
							} catch (Exception e) {
								e.printStackTrace();
								Utils.toastError(MallAddressChooseActivity.this, "读取数据失败");
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							Utils.toastError(MallAddressChooseActivity.this, "读取数据失败");
							Utils.dismissWaitDialog(loadingDialog);
						}
					});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions reported by the list are one higher than indexes in mallAddresses, so position
		// 1 is the first address and position 0 is a row outside the data.
		Address address = mallAddresses.get(position - 1);
		Intent intent = new Intent();
		intent.putExtra("addressId", address.getId());
		intent.putExtra("addressName", address.getName());
		intent.putExtra("addressPhone", address.getPhone());
		intent.putExtra("addressAddr", address.getAddress());
		intent.putExtra("addressZipcode", address.getZipcode());
		// The caller reads the choice back from the addressId, addressName, addressPhone,
		// addressAddr and addressZipcode extras.
		setResult(RESULT_OK, intent);
		finish();
	}


}
