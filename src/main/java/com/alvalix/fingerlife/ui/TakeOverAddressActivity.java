/*
 * Shows the signed-in user's delivery addresses for one category, read from the "belong" extra,
 * and loads them from the server into an AddressAdapter2 list. Loading runs on create and again on
 * every restart: the views are rebuilt, the adapter is replaced, and fetchAddresses posts the list
 * request. Its reply arrives in onRequestSuccess, which moves the default address to the top and
 * hands the list to the adapter. Tapping a row returns that address to the caller when the
 * "operation" extra is "selectAddress"; otherwise it opens ActivityAddressOperation to edit it,
 * and the add button opens the same screen for a new address. Setting a default posts a second
 * request whose reply stores the new default in the saved user info and then reloads the list;
 * both replies share the same callbacks and are told apart by request URL.
 */
package com.alvalix.fingerlife.ui;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.AddressAdapter2;
import com.alvalix.fingerlife.entity.Address;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.http.AddressItemListener;
import com.alvalix.fingerlife.http.JsonResponseHandler;
import com.alvalix.fingerlife.http.ResponseListener;
import com.alvalix.fingerlife.util.AppManager;
import com.alvalix.fingerlife.util.AppUtils;
import com.alvalix.fingerlife.util.LogUtil;
import com.alvalix.fingerlife.util.RequestParams;
import com.alvalix.fingerlife.view.TitleView;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TakeOverAddressActivity extends ListActivity implements View.OnClickListener,
		ResponseListener, AddressItemListener {

	private TitleView titleView = null;
	private Button addButton = null;
	private AddressAdapter2 addressAdapter = null;
	/**
	 * Address objects from the last successful load, or null before the first reply and when the
	 * server sends no addresses. Positions passed to the item callbacks index straight into this
	 * list.
	 */
	private List addressList = null;
	private String addressState = "1";
	/**
	 * Cached user info from AppUtils. It supplies the user id for both requests and receives the
	 * new default address.
	 */
	private UserInfo addressBook = null;
	private ImageView emptyImage = null;
	/**
	 * Taken from the intent in onCreate and may be null, which onItemClick treats like any value
	 * other than "selectAddress".
	 */
	private String operation = "";
	/**
	 * Address category, default 1. It chooses the title, is sent with both requests and is passed
	 * on to ActivityAddressOperation.
	 */
	private int belong = 1;
	private int defaultPosition = 0;
	/**
	 * Created by the first fetch and shown again with show() on later fetches.
	 */
	private Dialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		operation = getIntent().getStringExtra("operation");
		registerBus();
		initViews();
		bindListeners();
		loadData();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Rebuilds the whole screen and reloads from the server, so changes made in
		// ActivityAddressOperation appear when the user comes back.
		initViews();
		bindListeners();
		loadData();
	}

	/**
	 * 初始化部件
	 */
	public void initViews() {

		setContentView(R.layout.activity_takout_over_address);
		this.titleView = (TitleView) findViewById(R.id.takeoutover_titleView);
		this.addButton = (Button) findViewById(R.id.btn_addAddress);
		this.emptyImage = (ImageView) findViewById(R.id.nodateimg);
	}

	/**
	 * 设置部件监听
	 */
	public void bindListeners() {
		// 左侧按钮
		this.titleView.getTitleButton(0).setOnClickListener(this);
		// 4 is View.INVISIBLE: the right title button is hidden but keeps its space.
		this.titleView.getTitleButton(1).setVisibility(4);
		this.addButton.setOnClickListener(this);
	}

	public void loadData() {
		belong = getIntent().getIntExtra("belong", 1);
		// Categories 1 to 5 each get their own title; any other value falls back to the generic
		// one.
		if (belong == 1) {
			this.titleView.setTitle("外卖收货地址");
		} else if (belong == 2) {
			this.titleView.setTitle("正餐收货地址");
		} else if (belong == 5) {
			this.titleView.setTitle("校园收货地址");
		} else if (belong == 4) {
			this.titleView.setTitle("购物收货地址");
		} else if (belong == 3) {
			this.titleView.setTitle("团购收货地址");
		} else {
			// 标题栏目
			this.titleView.setTitle("收货地址");
		}
		addressBook = AppUtils.getUserInfo((Context) this);
		LogUtil.info("获取收货地址", "*************" + addressBook.getUserId());
		this.addressAdapter = new AddressAdapter2(this,
				AppUtils.dipToPx(80.0F, this));
		getListView().setAdapter(this.addressAdapter);
		this.addressAdapter.setAddressItemListener(this);
		// The request is asynchronous, so the next line passes whatever addressList held before
		// (null on first creation). The fresh list reaches the adapter later in onRequestSuccess.
		fetchAddresses();
		this.addressAdapter.setAddressList(addressList);
	}

	public void registerBus() {
		AppManager.getInstance().addActivity(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_button:
			// Returning RESULT_CANCELED with no data tells a caller waiting for a selection that
			// nothing was chosen.
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.btn_addAddress:
			Intent intent = new Intent(this, ActivityAddressOperation.class);
			intent.putExtra("isChange", false);
			intent.putExtra("belong", belong);
			startActivityForResult(intent,
					8739);
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result;

		// Back key behaves like the left title button; other keys keep default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CANCELED);
			finish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void onItemClick(int location) {
		// Selection mode sends the tapped Address back under "takeAddress" and closes this screen.
		if (operation != null && operation.equals("selectAddress")) { // 选择收货地址
			Intent data = new Intent();
			data.putExtra("takeAddress", (Serializable) addressList
					.get(location));
			this.setResult(RESULT_OK, data);
			finish();

		} else {
			Intent intent = new Intent(this, ActivityAddressOperation.class);
			intent.putExtra("isChange", true);
			intent.putExtra("belong", belong);
			intent.putExtra("TakeAddress",
					(Serializable) addressList.get(location));
			startActivityForResult(intent,
					819);
		}
	}

	@Override
	public void editAddress(int location) {
        Intent intent = new Intent(this, ActivityAddressOperation.class);
        intent.putExtra("isChange", true);
        intent.putExtra("belong", belong);
        intent.putExtra("TakeAddress", (Serializable) addressList.get(location));
        startActivityForResult(intent, 819);

	}

	@Override
	public void setDefaultAddress(int location) {
		LogUtil.debug("===", " 设置为默认地址==" + location);
		defaultPosition = location;
		// An isDefault value of "1" means the row is already the default, so no request is sent.
		if (((Address)addressList.get(defaultPosition)).getIsDefault().equals("1")){
			AppUtils.showToast(TakeOverAddressActivity.this, "已经是默认地址");
		}else {
			// Encoding or JSON errors while building the request are only printed.
			try {
				ZApplication
						.sendRequest(this,
								RequestParams.buildDefaultAddressParams(
										addressBook.getUserId(), ((Address)addressList.get(defaultPosition)).getId(), belong),
								"http://www.takeout-app.example/takeoutv2.0/userInfo/1209",
								new JsonResponseHandler(
										"http://www.takeout-app.example/takeoutv2.0/userInfo/1209", this, this));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 获取收货地址
	 */
	private void fetchAddresses() {
		// Reuses the existing dialog so each fetch does not create a new one.
		if (progressDialog != null){
			progressDialog.show();
		}else {
			progressDialog = AppUtils.showLoadingDialog(this);
		}
		try {
			ZApplication
					.sendRequest(this,
							RequestParams.buildAddressListParams(
									addressBook.getUserId(), belong),
							"http://www.takeout-app.example/takeoutv2.0/userInfo/1205",
							new JsonResponseHandler("http://www.takeout-app.example/takeoutv2.0/userInfo/1205",
									this, this));
			LogUtil.info("获取收货地址网络", "*************"
					+ addressBook.getUserId());
		} catch (Exception e) {
			AppUtils.dismissDialog(progressDialog);
		}
	}

	/**
	 * 解析json得到收货地址集合
	 */
	private ArrayList parseAddressList(JSONObject jo) {
		// Returns null when the reply is null or has no non-empty "addressList" array; missing
		// string fields become empty strings, and missing coordinates become NaN through
		// optDouble.
		ArrayList list = null;
		if (jo != null) {
			LogUtil.info("获取地址……………………", jo.toString());
			JSONArray jsonAddress = jo.optJSONArray("addressList");
			if (jsonAddress != null && jsonAddress.length() > 0) {
				list = new ArrayList();
				for (int i = 0; i < jsonAddress.length(); i++) {
					JSONObject json = jsonAddress.optJSONObject(i);
					Address item = new Address();
					item.setAddress(json.optString("address"));
					item.setAreaId(json.optString("areaId"));
					item.setCityId(json.optString("cityId"));
					item.setIsDefault(json.optString("isDefault"));
					item.setId(json.optString("id"));
					item.setAreaIds(json.optString("areaIds"));
					item.setCityIds(json.optString("cityIds"));
					item.setProvinceIds(json.optString("provinceIds"));
					item.setMobile(json.optString("mobile"));
					item.setProvinceId(json.optString("provinceId"));
					item.setUserName(json.optString("userName"));
					item.setZipcode(json.optString("zipcode"));
					item.setStreet(json.optString("street"));
					item.setMapx(json.optDouble("mapx"));
					item.setMapy(json.optDouble("mapy"));
					list.add(item);
				}
			}
		}
		return list;
	}

	@Override
	public void onJsonResult(int requestCode, JSONObject jo) {
	}

	@Override
	public void onRequestSuccess(int statusCode, Header[] arg1, JSONObject arg2,
			int requestCode, String reqURL) {
		AppUtils.dismissDialog(progressDialog);
		// The URL decides which request this reply belongs to: the default-address URL here,
		// anything else is handled as the list load.
		if (reqURL.equals("http://www.takeout-app.example/takeoutv2.0/userInfo/1209")) {
			LogUtil.info("设置默认收货地址", arg2.toString());
			AppUtils.showToast(this, "设置成功");
			//设置成功，把默认地址的信息保存下来
			Address defaultAddr = null;
			// Only the last element of "defaultAddress" survives the loop. If the array is missing
			// or empty, null is saved as the default.
			JSONArray defaultAddress = arg2.optJSONArray("defaultAddress");
			if (defaultAddress != null && defaultAddress.length() > 0) {
				for (int i = 0; i < defaultAddress.length(); i++) {
					JSONObject json = defaultAddress.optJSONObject(i);
					defaultAddr = new Address();
					try {
						defaultAddr.setAddress(json.optString("address"));
						defaultAddr.setAreaId(json.optString("areaId"));
						defaultAddr.setCityId(json.optString("cityId"));
						defaultAddr.setId(json.optString("id"));
						defaultAddr.setMobile(json.optString("mobile"));
						defaultAddr.setProvinceId(json.optString("provinceId"));
						defaultAddr.setUserName(json.optString("userName"));
						defaultAddr.setBelong(json.optInt("belong"));
						defaultAddr.setAreaIds(json.optString("areaIds"));
						defaultAddr.setCityIds(json.optString("cityIds"));
						defaultAddr.setProvinceIds(json.optString("provinceIds"));
						defaultAddr.setStreet(json.optString("street"));
						defaultAddr.setMapx(json.optDouble("mapx"));
						defaultAddr.setMapy(json.optDouble("mapy"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			addressBook.setDefaultAddress(defaultAddr);
			AppUtils.saveUserInfo(addressBook, this);
			// 重新获取收货地址
			fetchAddresses();
		} else {
			LogUtil.info("获取收货地址成功", "*************"
					+ addressBook.getUserId());
			try {
				// getString throws when "result" is absent; the catch below only prints, leaving
				// the list and empty image unchanged.
				if (arg2.getString("result").equals("1200")) {
					addressList = parseAddressList(arg2);
					if (addressList != null && addressList.size() > 0) {
						// 默认地址换到第一位
						for (int i = 0; i < addressList.size(); i++) {
							Address tmp = (Address)addressList.get(i);
							if ((tmp.getIsDefault().equals("1"))
									&& (i != 0)) {
								Address address = (Address) addressList
										.get(0);
								addressList.set(0, tmp);
								addressList.set(i, address);
							}
						}

						addressAdapter.setAddressList(addressList);
						emptyImage.setVisibility(View.GONE);

					} else {
						// A null or empty list still goes to the adapter, and the empty image is
						// shown instead of rows.
						addressAdapter.setAddressList(addressList);
						emptyImage.setVisibility(View.VISIBLE);
					}
				} else {
					AppUtils.showToast(this, arg2.optString("error"));
					emptyImage.setVisibility(View.VISIBLE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onRequestFailed(int statusCode, Header[] headers,
			Throwable throwable, String reqURL) {
		LogUtil.info("获取收货地址失败", "*************"
				+ addressBook.getUserId());
		// A failed default request only shows a toast; a failed list load hides the loading dialog
		// and shows the empty image.
		if (reqURL.equals("http://www.takeout-app.example/takeoutv2.0/userInfo/1209")){
			AppUtils.showToast(this, "设置失败");
		}else{
			AppUtils.dismissDialog(progressDialog);
			emptyImage.setVisibility(View.VISIBLE);
		}

	}
}
