/*
 * Shows the signed-in user's delivery addresses for one business category, given by the "belong"
 * extra, and lets the user add, edit, pick or set a default address. Both requests go through
 * ZApplication.sendRequest with this activity as listener, and each response is routed by its tag,
 * the endpoint address. The 1205 endpoint supplies the list, which is parsed into Address objects
 * and reordered so a default address sits first. Setting a default calls 1209, saves the returned
 * default into the stored UserInfo and reloads the list. onRestart rebuilds the views and
 * refetches, so edits made in ActivityAddressOperation appear on return.
 */
package com.alvalix.fingerlife.ui.users;

import android.app.Activity;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.AddressAdapter;
import com.alvalix.fingerlife.entity.Address;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.net.AddressSelectListener;
import com.alvalix.fingerlife.net.JsonResponseHandler;
import com.alvalix.fingerlife.net.ResponseListener;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.util.ActivityCollector;
import com.alvalix.fingerlife.util.AppUtils;
import com.alvalix.fingerlife.util.LogUtil;
import com.alvalix.fingerlife.util.RequestBuilder;
import com.alvalix.fingerlife.view.TitleView;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收货地址
 * 
 */

public class TakeOverAddressActivity extends ListActivity implements
		View.OnClickListener, ResponseListener, AddressSelectListener {

	private TitleView titleView = null;
	private Button addButton = null;
	private AddressAdapter addressAdapter = null;
	/**
	 * Raw list of Address objects from the last successful list response. It is null before the
	 * first response or when the server returns none, and the click callbacks read it by position.
	 */
	private List addresses = null;
	private Dialog progressDialog;
	private String defaultFlag = "1";
	private UserInfo userInfo = null;
	private ImageView emptyView = null;
	/**
	 * When the launching intent passes "selectAddress", tapping an item returns it to the caller
	 * instead of opening the editor.
	 */
	private String operation = "";
	/**
	 * Business category sent with every request and passed on to the editor; it is 1 when the
	 * intent has no such extra.
	 */
	private int belong = 1;
	/**
	 * Index of the item last asked to become the default.
	 */
	private int defaultPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		operation = getIntent().getStringExtra("operation");
		registerActivity();
		initView();
		bindListeners();
		initData();
	}

	@Override
	protected void onRestart() {
		// Repeats the whole setup except registration, so the content view is replaced and the
		// list is fetched anew each time the activity comes back to the front.
		super.onRestart();
		initView();
		bindListeners();
		initData();
	}

	public void initView() {
		setContentView(R.layout.activity_takout_over_address);
		titleView = (TitleView) findViewById(R.id.takeoutover_titleView);
		addButton = (Button) findViewById(R.id.btn_addAddress);
		emptyView = (ImageView) findViewById(R.id.nodateimg);
	}

	public void bindListeners() {
		titleView.getButton(0).setOnClickListener(this);
		titleView.getButton(1).setVisibility(View.INVISIBLE);
		addButton.setOnClickListener(this);
	}

	public void initData() {
		belong = getIntent().getIntExtra("belong", 1);
		if (belong == 1) {
			titleView.setTitleText("外卖收货地址");
		} else if (belong == 2) {
			titleView.setTitleText("正餐收货地址");
		} else if (belong == 5) {
			titleView.setTitleText("校园收货地址");
		} else if (belong == 4) {
			titleView.setTitleText("购物收货地址");
		} else if (belong == 3) {
			titleView.setTitleText("团购收货地址");
		}
		// Replaces any category title set above, so the generic title is the one shown.
		titleView.setTitleText("收货地址");
		// Needs a stored user: its id is read without a null check here and in every request.
		userInfo = AppUtils.getUserInfo(this);
		LogUtil.info("获取收货地址", "*************" + userInfo.getUserId());
		addressAdapter = new AddressAdapter(this, AppUtils.dip2px(80.0F, this));
		this.getListView().setAdapter(addressAdapter);
		addressAdapter.setAddressListener(this);
		requestAddressList();
		// The request is asynchronous, so this passes whatever list is held now: null on first
		// creation, or the previous list on restart. The response then sets the real data.
		addressAdapter.setData(addresses);
	}

	public void registerActivity() {
		ActivityCollector.getInstance().addActivity(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.left_button:
			setResult(Activity.RESULT_CANCELED);
			finish();
			break;
		case R.id.btn_addAddress:
			// Opens the editor in create mode with request code 8739.
			intent = new Intent(this, ActivityAddressOperation.class);
			intent.putExtra("isChange", false);
			intent.putExtra("belong", belong);
			startActivityForResult(intent, 8739);
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Like the title's left button, back closes with RESULT_CANCELED and consumes the key.
			setResult(Activity.RESULT_CANCELED);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * In select mode the tapped address is returned with RESULT_OK under the key "takeAddress".
	 * Otherwise it opens the editor in change mode under "TakeAddress" with request code 819.
	 * Positions index addresses directly, so the adapter must show that same list.
	 */
	@Override
	public void onItemClick(int position) {
		Intent intent;
		if (operation != null && operation.equals("selectAddress")) {
			intent = new Intent();
			intent.putExtra("takeAddress",
					(Serializable) addresses.get(position));
			setResult(Activity.RESULT_OK, intent);
			finish();
		} else {
			intent = new Intent(this, ActivityAddressOperation.class);
			intent.putExtra("isChange", true);
			intent.putExtra("belong", belong);
			intent.putExtra("TakeAddress",
					(Serializable) addresses.get(position));
			startActivityForResult(intent, 819);
		}
	}

	@Override
	public void setDefaultAddress(int position) {
		LogUtil.verbose("===", " 设置为默认地址==" + position);
		defaultPosition = position;
		if (((Address) addresses.get(defaultPosition)).getIsDefault().equals("1")) {
			AppUtils.showToast(this, "已经是默认地址");
		} else {
			try {
				ZApplication.sendRequest(TakeOverAddressActivity.this,
						RequestBuilder.buildSetDefaultAddress(userInfo.getUserId(),
								((Address) addresses.get(defaultPosition))
										.getId(), belong),
						"http://www.mallservice.example/userInfo/1209",
						new JsonResponseHandler(
								"http://www.mallservice.example/userInfo/1209",
								TakeOverAddressActivity.this, this));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reuses the progress dialog if one exists. The dialog is dismissed by the list response
	 * callbacks, or here if sending throws.
	 */
	private void requestAddressList() {
		if (progressDialog != null) {
			progressDialog.show();
		} else {
			progressDialog = AppUtils.showProgressDialog(this);
		}
		try {
			ZApplication
					.sendRequest(TakeOverAddressActivity.this,
							RequestBuilder.buildAddressList(userInfo.getUserId(), belong),
							"http://www.mallservice.example/userInfo/1205",
							new JsonResponseHandler(
									"http://www.mallservice.example/userInfo/1205",
									TakeOverAddressActivity.this, this));
			LogUtil.info("获取收货地址网络", "*************" + userInfo.getUserId());

		} catch (Exception e) {
			AppUtils.dismissDialog(progressDialog);
		}
	}

	/**
	 * Returns null for a null reply or for a missing or empty addressList, so callers must handle
	 * null. Otherwise it builds one Address per element; optString turns missing fields into empty
	 * strings and optDouble turns missing coordinates into NaN.
	 */
	private ArrayList parseAddresses(JSONObject json) {
		if (json != null) {
			LogUtil.info("获取地址……………………", json.toString());
			JSONArray addressArray = json.optJSONArray("addressList");
			if (addressArray != null && addressArray.length() > 0) {
				ArrayList addresses = new ArrayList();
				for (int i = 0; i < addressArray.length(); i++) {
					JSONObject data = addressArray.optJSONObject(i);
					Address address = new Address();
					address.setAddress(data.optString("address"));
					address.setAreaId(data.optString("areaId"));
					address.setCityId(data.optString("cityId"));
					address.setIsDefault(data.optString("isDefault"));
					address.setId(data.optString("id"));
					address.setAreaIds(data.optString("areaIds"));
					address.setCityIds(data.optString("cityIds"));
					address.setProvinceIds(data.optString("provinceIds"));
					address.setMobile(data.optString("mobile"));
					address.setProvinceId(data.optString("provinceId"));
					address.setUserName(data.optString("userName"));
					address.setZipcode(data.optString("zipcode"));
					address.setStreet(data.optString("street"));
					address.setMapX(data.optDouble("mapx"));
					address.setMapY(data.optDouble("mapy"));

					addresses.add(address);
				}
				return addresses;
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * A failed default request only shows a toast. Any other tag is treated as the list request,
	 * which closes the progress dialog and shows the empty image.
	 */
	@Override
	public void onRequestFailure(int statusCode, Header[] headers,
			Throwable throwable, String tag) {
		LogUtil.info("获取收货地址失败", "*************" + userInfo.getUserId());
		if (tag.equals("http://www.mallservice.example/userInfo/1209")) {
			AppUtils.showToast(this, "设置失败");
		} else {
			AppUtils.dismissDialog(progressDialog);
			emptyView.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onRequestSuccess(int statusCode, Header[] headers,
			JSONObject json, int id, String tag) {
		AppUtils.dismissDialog(progressDialog);
		Address address;
		if (tag.equals("http://www.mallservice.example/userInfo/1209")) {
			LogUtil.info("设置默认收货地址", json.toString());
			AppUtils.showToast(this, "设置成功");
			// Each loop pass overwrites address, so with several entries the last one becomes the
			// default; with none, a null default is stored.
			JSONArray defaultaddresss = json.optJSONArray("defaultAddress");
			address = null;
			if (defaultaddresss != null && defaultaddresss.length() > 0) {
				for (int i = 0; i < defaultaddresss.length(); i++) {
					JSONObject data = defaultaddresss.optJSONObject(i);
					address = new Address();
					try {
						address.setAddress(data.optString("address"));
						address.setAreaId(data.optString("areaId"));
						address.setCityId(data.optString("cityId"));
						address.setId(data.optString("id"));
						address.setMobile(data.optString("mobile"));
						address.setProvinceId(data.optString("provinceId"));
						address.setUserName(data.optString("userName"));
						address.setBelong(data.optInt("belong"));
						address.setAreaIds(data.optString("areaIds"));
						address.setCityIds(data.optString("cityIds"));
						address.setProvinceIds(data.optString("provinceIds"));
						address.setStreet(data.optString("street"));
						address.setMapX(data.optDouble("mapx"));
						address.setMapY(data.optDouble("mapy"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			userInfo.setDefaultAddress(address);
			AppUtils.saveUserInfo(userInfo, this);
			// Refetches so the list order and the default markers reflect the change.
			requestAddressList();
		} else {
			LogUtil.info("获取收货地址成功", "*************" + userInfo.getUserId());
			try {
				// Only result "1200" is parsed; a missing result key throws JSONException, which
				// is printed.
				if (json.getString("result").equals("1200")) {
					addresses = parseAddresses(json);
					if (addresses != null && addresses.size() > 0) {
						// move the default address to the top of the list
						Address defaultaddress;
						// Each item flagged "1" beyond index 0 is swapped with index 0, so [A, B*,
						// C] becomes [B*, A, C]. With two defaults, [A, B*, C*] becomes [B*, A,
						// C*] and then [C*, A, B*], so the last one wins.
						for (int i = 0; i < addresses.size(); i++) {
							defaultaddress = (Address) addresses.get(i);
							if (defaultaddress.getIsDefault().equals("1")) {
								if (i != 0) {
									Address temp = (Address) addresses.get(0);
									addresses.set(0, defaultaddress);
									addresses.set(i, temp);
								}
							}
						}
						addressAdapter.setData(addresses);
						emptyView.setVisibility(View.GONE);
					} else {
						// Here addresses may be null, and the empty image is shown.
						addressAdapter.setData(addresses);
						emptyView.setVisibility(View.VISIBLE);
					}
				} else {
					// A failing result leaves the previous list in the adapter and also shows the
					// empty image.
					AppUtils.showToast(this, json.optString("error"));
					emptyView.setVisibility(View.VISIBLE);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onRequestFinish(int statusCode, JSONObject json) {

	}

	/**
	 * Same as the non-select branch of onItemClick: opens the editor in change mode for the
	 * address at that position.
	 */
	@Override
	public void onEditClick(int position) {
		Intent intent = new Intent(this, ActivityAddressOperation.class);
		intent.putExtra("isChange", true);
		intent.putExtra("belong", belong);
		intent.putExtra("TakeAddress", (Serializable) addresses.get(position));
		startActivityForResult(intent, 819);
	}
}
