/*
 * Lets the user add a new delivery address or edit and delete an existing one, with the "isChange"
 * intent extra choosing the mode. initView fills the form from a serialized Address when editing.
 * onActivityResult takes a location picked on the map screen and replaces the detail text, region
 * ids and coordinates. onClick checks the form before saveAddress posts an add or edit request.
 * deleteAddress and saveAddress both report back to this activity as ResponseListener, and
 * onSuccess and onFailure tell the two apart by request URL. On success the server's default
 * address is stored in the saved user info and the screen closes.
 */
package com.alvalix.fingerlife.ui.users;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.d.AreaPicker;
import com.alvalix.fingerlife.d.ConfirmDialog;
import com.alvalix.fingerlife.entity.Address;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.f.JsonResponseHandler;
import com.alvalix.fingerlife.f.ResponseListener;
import com.alvalix.fingerlife.g.ActivityCollector;
import com.alvalix.fingerlife.g.AddressConverter;
import com.alvalix.fingerlife.g.AppUtils;
import com.alvalix.fingerlife.g.LogUtil;
import com.alvalix.fingerlife.g.RequestBuilder;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.view.TitleView;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**添加、修改地址
 *
 */
public class ActivityAddressOperation extends BaseActivity implements View.OnClickListener, ResponseListener {

	/**
	 * True when editing. It sets the title, whether the right title button deletes or is hidden,
	 * whether the form is prefilled, and which request saveAddress sends.
	 */
	private boolean isChange = false;// 标志是否是修改地址

	private TitleView titleView = null;
	private Button saveButton = null;
	Button cityButton = null;

	private EditText contactEdit = null;// 联系人
	private TextView addrDetailText = null;// 详细地址
	private EditText phoneEdit = null;
	private EditText mailCodeEdit = null;
	private EditText doorNumEdit = null;

	private Address address = null;
	AreaPicker cityPicker = null;

	private UserInfo userInfo = null;

	/**
	 * The plural ids are what the add and edit requests send. The single ids are filled only by a
	 * map pick and are used only in the address returned for the addAddress operation. All six
	 * start empty.
	 */
	String provinceIds = "";
	String cityIds = "";
	String areaIds = "";
	String provinceId = "";
	String cityId = "";
	String areaId = "";
	private String operation = "";

	/**
	 * -1 means no coordinates yet. The stored address replaces them when editing, and a later map
	 * pick replaces them again.
	 */
	private double mapX = -1;
	private double mapY = -1;

	ConfirmDialog confirmDialog = null;
	/**
	 * Sent with every request and copied into the returned address. It is 1 when the intent omits
	 * the extra.
	 */
	private int belong = 1;

	@Override
	public void initView() {

		setContentView(R.layout.activity_address_map);

		isChange = getIntent().getBooleanExtra("isChange", false);
		operation = getIntent().getStringExtra("operation");
		belong = getIntent().getIntExtra("belong", 1);
		titleView = (TitleView) findView(R.id.changeAddr_titleView);
		saveButton = (Button) findView(R.id.btn_save);
		cityButton = (Button) findView(R.id.btn_city);

		contactEdit = (EditText) findView(R.id.ed_contact);
		addrDetailText = (TextView) findView(R.id.ed_addrDetail);
		phoneEdit = (EditText) findView(R.id.ed_phone);
		doorNumEdit = (EditText) findView(R.id.door_num);
		mailCodeEdit = (EditText) findView(R.id.ed_mailcode);

		titleView.getTitleButton(0).setOnClickListener(this);

		if (isChange) {

			titleView.setTitle("修改收货地址");
			titleView.getTitleButton(1).setText("删除");
			titleView.getTitleButton(1).setOnClickListener(this);
			// When this extra is missing, address stays null and the form starts empty even in
			// edit mode.
			address = (Address) getIntent().getSerializableExtra("TakeAddress");

			if (address != null) {

				// The city button shows the three single ids joined with no separator, while the
				// plural id fields start from the stored address until a map pick replaces them.
				cityButton.setText(address.getProvinceId() + address.getCityId() + address.getAreaId());
				provinceIds = address.getProvinceIds();
				cityIds = address.getCityIds();
				areaIds = address.getAreaIds();

				contactEdit.setText(address.getUserName());

				addrDetailText.setText(address.getAddress());
				phoneEdit.setText(address.getMobile());
				doorNumEdit.setText(address.getDoorNumber());
				mailCodeEdit.setText(address.getMailCode());
				mapX = address.getMapX();
				mapY = address.getMapY();
			}

		} else {
			// In add mode the right title button is hidden, so a delete confirmation can only
			// start when editing.
			titleView.getTitleButton(1).setVisibility(View.INVISIBLE);
			titleView.setTitle("添加收货地址");
		}

	}

	@Override
	public void bindListeners() {
		saveButton.setOnClickListener(this);
		cityButton.setOnClickListener(this);
		addrDetailText.setOnClickListener(this);
	}

	@Override
	public void initData() {
		userInfo = AppUtils.getUserInfo(this);
		cityPicker = new AreaPicker(this);
		// A city choice from the picker is handled by AreaSelectedListener, which is given this
		// activity.
		cityPicker.setOnAreaSelectedListener(new AreaSelectedListener(this));
	}

	@Override
	public void registerActivity() {
		ActivityCollector.getInstance().addActivity(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 240 is the request code used when the detail text opens the map screen. A cancelled
		// pick, or a result without data, leaves the form as it was.
		if (requestCode == 240 && resultCode == RESULT_OK && data != null) {
			Address addr = (Address) data.getSerializableExtra("address");
			if (addr != null) {
				// The picked address is passed through AddressConverter before its ids and
				// coordinates are read. A null extra returns without touching the form.
				addr = new AddressConverter().convert(this, addr);
			} else {
				return;
			}

			addrDetailText.setText(addr.getAddress());
			provinceIds = addr.getProvinceIds();
			cityIds = addr.getCityIds();
			areaIds = addr.getAreaIds();
			provinceId = addr.getProvinceId();
			cityId = addr.getCityId();
			areaId = addr.getAreaId();
			mapX = addr.getMapX();
			mapY = addr.getMapY();
			// Every new map pick empties the door number, so the user has to enter it again for
			// the new location.
			doorNumEdit.setText("");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_button:
			finish();
			break;
		case R.id.right_button:

			// Tapping delete only opens a confirmation here. The confirm listener receives this
			// activity, and no request is sent from this method.
			confirmDialog = new ConfirmDialog(this);

			confirmDialog.showConfirm("确定删除此收货地址？", null, new DeleteConfirmListener(ActivityAddressOperation.this));

			break;
		case R.id.btn_save:
			// The checks run in order: contact, address, then phone. The first one that fails
			// shows its toast and returns. Text made only of spaces counts as empty.
			if (contactEdit.getText().toString().isEmpty() || contactEdit.getText().toString().trim().length() == 0) {
				AppUtils.showToast(this, "请填写联系人");
				return;
			}
			if (addrDetailText.getText().toString().trim().equals("") || addrDetailText.getText().toString().trim().length() == 0) {
				AppUtils.showToast(this, "请选择收餐地址");
				return;
			}

			if (phoneEdit.getText().toString().isEmpty() || phoneEdit.getText().toString().trim().length() == 0) {
				AppUtils.showToast(this, "请填写联系电话");
				return;
			}

			// The trimmed phone text must pass AppUtils.isMobileNumber before anything is sent.
			// Otherwise only a toast is shown and the save button stays enabled.
			boolean mobileFlag = AppUtils.isMobileNumber(phoneEdit.getText().toString().trim());

			if (mobileFlag) {
				saveAddress();
			} else {
				AppUtils.showToast(this, "请填写正确的手机号");
			}

			break;
		case R.id.btn_city:
			cityPicker.showPicker();
			break;

		case R.id.ed_addrDetail:
			Intent intent = new Intent(this, ActivityMapSiteAddress.class);
			startActivityForResult(intent, 240);

			break;
		}
	}

	/** 删除地址 */
	final void deleteAddress() {
		// Sends the user id, the edited address id and belong. The reply comes back to onSuccess
		// or onFailure tagged with the delete URL. If building the parameters throws, the error is
		// only printed, and no request or toast follows.
		try {
			ZApplication.sendRequest(
					this,
					RequestBuilder.buildDeleteAddressParams(userInfo.getUserId(), address.getId(), belong),
					"http://www.service.example/userInfo/1207",
					new JsonResponseHandler("http://www.service.example/userInfo/1207", this, this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/** 保存地址 */
	private void saveAddress() {

		// The button is disabled before sending so repeated taps send nothing more. onFailure,
		// onJsonError and a non-success result enable it again, and a successful save finishes the
		// activity.
		saveButton.setClickable(false);
		try {
			if (isChange) {

				// An edit sends address.getId() so the server updates that record. The add request
				// has no id, and otherwise both send the same form fields, ids and coordinates.
				ZApplication.sendRequest(
						this,
						RequestBuilder.buildEditAddressParams(userInfo, areaIds, cityIds, provinceIds, addrDetailText.getText().toString(), phoneEdit.getText().toString(), address.getId(), contactEdit.getText().toString(), belong, doorNumEdit.getText()
								.toString().trim(), mapX, mapY, mailCodeEdit.getText().toString()), "http://www.service.example/userInfo/1208",
						new JsonResponseHandler("http://www.service.example/userInfo/1208", this, this));
			} else {

				ZApplication.sendRequest(
						this,
						RequestBuilder.buildAddAddressParams(userInfo, areaIds, cityIds, provinceIds, addrDetailText.getText().toString(), phoneEdit.getText().toString(), contactEdit.getText().toString(), belong, doorNumEdit
								.getText().toString().trim(), mapX, mapY, mailCodeEdit.getText().toString()),
						"http://www.service.example/userInfo/1206",
						new JsonResponseHandler("http://www.service.example/userInfo/1206", this, this));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, String url) {

		// Delete and save share this listener, so the URL picks which toast is shown. The save
		// button is enabled again in both cases.
		if (url.equals("http://www.service.example/userInfo/1207")) {
			AppUtils.showToast(this, "删除失败");
		} else {
			AppUtils.showToast(this, "保存失败");
		}
		saveButton.setClickable(true);

		LogUtil.debug("ActivityAddressMapSite onFailure", "onFailure");
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response, int code, String url) {
		try {

			// getString throws when "result" is missing. The catch below then skips all handling,
			// so the screen stays open.
			String result = response.getString("result");
			LogUtil.debug("ActivityAddressMapSite", response.toString());
			if (url.equals("http://www.service.example/userInfo/1207")) {
				if (result.equals("1200")) {// 删除成功

					// Each array entry overwrites defaultAddress, so only the last entry is kept.
					// A missing or empty array stores null as the default address.
					Address defaultAddress = null;
					JSONArray takeAddrsArray = response.optJSONArray("defaultAddress");
					if (takeAddrsArray != null && takeAddrsArray.length() > 0) {
						for (int i = 0; i < takeAddrsArray.length(); i++) {
							JSONObject object = takeAddrsArray.optJSONObject(i);
							defaultAddress = new Address();
							try {
								defaultAddress.setAddress(object.optString("address"));
								defaultAddress.setAreaId(object.optString("areaId"));
								defaultAddress.setCityId(object.optString("cityId"));

								defaultAddress.setId(object.optString("id"));
								defaultAddress.setMobile(object.optString("mobile"));
								defaultAddress.setProvinceId(object.optString("provinceId"));
								defaultAddress.setUserName(object.optString("userName"));
								defaultAddress.setAreaIds(object.optString("areaIds"));
								defaultAddress.setCityIds(object.optString("cityIds"));
								defaultAddress.setProvinceIds(object.optString("provinceIds"));
								defaultAddress.setBelong(object.optInt("belong"));
								defaultAddress.setStreet(object.optString("street"));
								defaultAddress.setMapX(object.optDouble("mapx"));
								defaultAddress.setMapY(object.optDouble("mapy"));
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}
					// The user info is saved with the default address the server returned after
					// the delete, and then the screen closes.
					userInfo.setDefaultAddress(defaultAddress);
					AppUtils.saveUserInfo(userInfo, this);
					AppUtils.showToast(this, "删除成功");
					finish();

				} else {
					AppUtils.showToast(this, "删除失败");
				}
			} else {
				if (result.equals("1200")) {// 保存成功

					Address defaultAddress = null;
					JSONArray takeAddrsArray = response.optJSONArray("defaultAddress");
					if (takeAddrsArray != null && takeAddrsArray.length() > 0) {
						for (int i = 0; i < takeAddrsArray.length(); i++) {
							JSONObject object = takeAddrsArray.optJSONObject(i);
							defaultAddress = new Address();
							try {
								defaultAddress.setAddress(object.optString("address"));
								defaultAddress.setAreaId(object.optString("areaId"));
								defaultAddress.setCityId(object.optString("cityId"));

								defaultAddress.setId(object.optString("id"));
								defaultAddress.setMobile(object.optString("mobile"));
								defaultAddress.setProvinceId(object.optString("provinceId"));
								defaultAddress.setUserName(object.optString("userName"));
								defaultAddress.setBelong(object.optInt("belong"));
								defaultAddress.setAreaIds(object.optString("areaIds"));
								defaultAddress.setCityIds(object.optString("cityIds"));
								defaultAddress.setProvinceIds(object.optString("provinceIds"));
								defaultAddress.setStreet(object.optString("street"));
								defaultAddress.setMapX(object.optDouble("mapx"));
								defaultAddress.setMapY(object.optDouble("mapy"));
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}
					userInfo.setDefaultAddress(defaultAddress);
					AppUtils.saveUserInfo(userInfo, this);
					AppUtils.showToast(this, "保存成功");

					// Only when the activity was opened with operation "addAddress" does it return
					// the new address to its caller under "takeAddress". That address has an empty
					// id, the region ids from the last map pick and the current form text. Door
					// number, mail code and coordinates are left out.
					if (operation != null && operation.equals("addAddress")) {

						Intent intent = new Intent();
						Address address1 = new Address();
						address1.setId("");
						address1.setAreaId(areaId);
						address1.setCityId(cityId);
						address1.setProvinceId(provinceId);
						address1.setAreaIds(areaIds);
						address1.setCityIds(cityIds);
						address1.setProvinceIds(provinceIds);
						address1.setAddress(addrDetailText.getText().toString());
						address1.setUserName(contactEdit.getText().toString());
						address1.setMobile(phoneEdit.getText().toString());
						address1.setBelong(belong);

						intent.putExtra("takeAddress", address1);

						AppUtils.getUserInfo(this);

						setResult(RESULT_OK, intent);
					}

					finish();

				} else {
					// A reply other than "1200" keeps the screen open and lets the user try saving
					// again.
					saveButton.setClickable(true);
					AppUtils.showToast(this, "保存失败");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onJsonError(int statusCode, JSONObject response) {
		// A JSON error only logs and enables the save button again. It shows no toast.
		LogUtil.debug("ActivityAddressMapSite", "error");
		saveButton.setClickable(true);
	}
}
