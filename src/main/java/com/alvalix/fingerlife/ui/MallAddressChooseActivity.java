/*
 * Shows the user's saved addresses, fetched from the server, in a list and hands the tapped one
 * back to the screen that opened it. initView binds the adapter to the shared addressList.
 * loadData and a successful return from the add-address screen both run loadAddressList, which
 * replaces the list's contents in place and switches the empty-state image. A tap packs that
 * entry's fields into the result intent and finishes the activity.
 */
package com.alvalix.fingerlife.ui;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.AddressAdapter3;
import com.alvalix.fingerlife.entity.AddressEntity;
import com.alvalix.fingerlife.util.AppManager;
import com.alvalix.fingerlife.util.AppUtils;
import com.alvalix.fingerlife.util.RequestParams;
import com.alvalix.fingerlife.view.TitleView;
import com.alvalix.fingerlife.view.XListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MallAddressChooseActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private XListView listView = null;
	/**
	 * Static, so every instance of this activity shares one list, and its contents survive between
	 * launches until the next successful load replaces them.
	 */
	static List addressList = new ArrayList();
	AddressAdapter3 adapter;
	TitleView titleView;
	Dialog progressDialog;
	ImageView noDataImg;
	
	@Override
	public void initView() {
		this.setContentView(R.layout.address_list_activity);
		titleView = (TitleView) findView(R.id.titleView);
		Button rightBtn = titleView.getButton(1);
		rightBtn.setText("添加");
		rightBtn.setTextColor(getResources().getColor(R.color.white));
		listView = (XListView) findView(R.id.listView);
		
		// The adapter keeps this same list object, so later clear/addAll calls followed by
		// notifyDataSetChanged are what update the rows.
		adapter = new AddressAdapter3(this, addressList);
		listView.setAdapter(adapter);
		
		noDataImg = (ImageView) findViewById(R.id.nodata_img);
	}

	@Override
	public void initListener() {
		titleView.setRightListener(new TitleView.RightListener() {
			@Override
			public void add() {
				// The request code must match the case in onActivityResult, or the list is not
				// reloaded after an address is added.
				MallAddressChooseActivity.this.startActivityForResult(new Intent(
						MallAddressChooseActivity.this, AddAddressActivity.class),
						4657);
			}
		});
		listView.setOnItemClickListener(this);
		// Both pull gestures are off, so the list only changes through loadAddressList.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);// 不可下拉刷新
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {

		case 4657:
			// A cancelled add screen returns another result code and leaves the current list
			// untouched.
			if (resultCode == RESULT_OK) {
				loadAddressList();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void loadData() {
		loadAddressList();
	}
	
	private void loadAddressList() {
		// The dialog is created on the first load and re-shown on later loads, then handed to the
		// response listener.
		if (progressDialog != null) {
			progressDialog.show();
		} else {
			progressDialog = AppUtils.createProgressDialog(this);
		}
		try {
			ZApplication.sendRequest(this,
					RequestParams.getAddressListParams(AppUtils.getUserToken(this)),
					"http://www.shopping.example/mall/mobile.do", new ZZStringResponseListener(progressDialog, this, "") {
						@Override
						protected void onSuccess(JSONObject responseDataObj) {
							super.onSuccess(responseDataObj);
							List data = JsonTools.getAddressList(responseDataObj);
							// The list is replaced in place rather than reassigned, because the
							// adapter holds the original reference.
							addressList.clear();
							addressList.addAll(data);
							adapter.notifyDataSetChanged();
							// The empty image shows when the server returns zero addresses.
							if (addressList.isEmpty()) {
								noDataImg.setVisibility(View.VISIBLE);
							} else {
								noDataImg.setVisibility(View.GONE);
							}
						}
						
						@Override
						protected void onNoAdditionResult(String status, String msg) {
							// A no-result status and a failed request both show the empty image
							// and leave the list's old rows in place.
							noDataImg.setVisibility(View.VISIBLE);
						}
						
						@Override
						protected void onErrorResponse(VolleyError error) {
							noDataImg.setVisibility(View.VISIBLE);
						}

					});
		} catch (UnsupportedEncodingException e) {
			// If building or sending the request throws, the error is only printed and the empty
			// image keeps its previous state.
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void registerActivity() {
		AppManager.getInstance().addActivity(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped position is shifted down by one before indexing, so position 1 reads
		// addressList element 0.
		AddressEntity addressEntity = (AddressEntity) addressList.get(position-1);
		//返回结果
		Intent intent = new Intent();
		intent.putExtra("addressId", addressEntity.getId());
		intent.putExtra("addressName", addressEntity.getName());
		intent.putExtra("addressPhone", addressEntity.getPhone());
		intent.putExtra("addressAddr", addressEntity.getAddress());
		intent.putExtra("addressZipcode", addressEntity.getZipcode());
		// The caller reads these five extras under exactly these keys.
		this.setResult(RESULT_OK, intent);
		this.finish();
	}

}
