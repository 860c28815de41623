/*
 * Lets the user add, edit or delete a delivery address. initView reads the intent extras to choose
 * add or modify mode and, in modify mode, fills the form and the region and coordinate fields from
 * the passed address; picking a spot on the map page replaces those fields. Save validates the
 * form, disables the save button and posts an add or update request, while delete first asks for
 * confirmation. Every response returns through the ResponseCallback methods, which tell delete
 * from save by URL; on success the server's default address replaces the stored one and the page
 * closes.
 */
package com.alvalix.fingerlife.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.dialog.CityPicker;
import com.alvalix.fingerlife.dialog.ConfirmDialog;
import com.alvalix.fingerlife.entity.AddressStore;
import com.alvalix.fingerlife.entity.ReceiveAddress;
import com.alvalix.fingerlife.http.JsonHttpHandler;
import com.alvalix.fingerlife.http.ResponseCallback;
import com.alvalix.fingerlife.util.ActivityManager;
import com.alvalix.fingerlife.util.ApiRequest;
import com.alvalix.fingerlife.util.AddressConverter;
import com.alvalix.fingerlife.util.AppUtils;
import com.alvalix.fingerlife.util.LogUtils;
import com.alvalix.fingerlife.view.TitleView;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加、修改或删除收货地址
 */
public class ActivityAddressOperation extends BaseActivity implements View.OnClickListener, ResponseCallback{
	/**
	 * Read from the "isChange" extra; true switches the title, shows the delete button and
	 * pre-fills the form from the "TakeAddress" extra.
	 */
	private boolean isModify = false;  //false 添加 true 修改
	private TitleView titleView = null; //标题栏
	private Button saveButton = null; //保存
	Button cityButton = null;  //城市选择
	private EditText contactEdit = null;  //联系人
	private TextView addrDetailText = null;  //收餐地址
	private EditText phoneEdit = null;  //联系电话
	private EditText postcodeEdit = null; //邮编
	private EditText doorNumEdit = null; //门牌号
	private ReceiveAddress address = null;  //若为修改地址，传过来的地址
	CityPicker cityPicker = null; 
	private AddressStore addressStore = null;
	/**
	 * The six region fields are copied from the passed address in modify mode, and replaced when a
	 * location comes back from the map page with request code 240.
	 */
	String provinceIds = ""; //精确地址组合
	String cityIds = "";
	String areaIds = "";
	String provinceId = "";
	String cityId = "";
	String areaId = "";
	/**
	 * Null when the starting intent has no "operation" extra, which is why onSuccess checks for
	 * null before comparing.
	 */
	private String operation = ""; //为 "addAddress" 时，保存成功后回传新地址
	/**
	 * Stay at -1 until an address in modify mode or a map result supplies coordinates; whatever
	 * value they hold is sent with add and update.
	 */
	private double latitude = -1; //纬度
	private double longitude = -1; //经度
	ConfirmDialog confirmDialog = null;
	/**
	 * Read from the "belong" extra and passed unchanged to the add, update and delete requests and
	 * into the address handed back to the caller.
	 */
	private int belong = 1; //地址归属类型，默认为1

	@Override
	public void initView() {
		setContentView(R.layout.activity_address_map);
		isModify = getIntent().getBooleanExtra("isChange", false);
		operation = getIntent().getStringExtra("operation");
		belong = getIntent().getIntExtra("belong", 1);
		titleView =  (TitleView) findView(R.id.changeAddr_titleView);	
		saveButton = (Button) findView(R.id.btn_save);
		cityButton = (Button) findView(R.id.btn_city);
		contactEdit = (EditText) findView(R.id.ed_contact);
		addrDetailText = (TextView) findView(R.id.ed_addrDetail);
		phoneEdit = (EditText) findView(R.id.ed_phone);
		doorNumEdit = (EditText) findView(R.id.door_num);
		postcodeEdit = (EditText) findView(R.id.ed_mailcode);
			
		titleView.getButton(0).setOnClickListener(this);
		if(isModify){
			titleView.setTitle("修改收货地址");		
			titleView.getButton(1).setText("删除");
			titleView.getButton(1).setOnClickListener(this);
						
			// A missing extra leaves address null, so the form stays empty and the region fields
			// keep their empty defaults.
			address =  (ReceiveAddress) getIntent().getSerializableExtra("TakeAddress");
			if(address != null){
				// The city button shows the three single ids joined with no separator.
				cityButton.setText(address.getProvinceId() + address.getCityId() + address.getAreaId());
				contactEdit.setText(address.getUserName());
				addrDetailText.setText(address.getAddress());
				phoneEdit.setText(address.getMobile());
				doorNumEdit.setText(address.getDoorNumber());
				postcodeEdit.setText(address.getPostcode());
				provinceIds = address.getProvinceIds();
				cityIds = address.getCityIds();
				areaIds = address.getAreaIds();
				provinceId = address.getProvinceId();
				cityId = address.getCityId();
				areaId = address.getAreaId();
				latitude = address.getLatitude();
				longitude = address.getLongitude();
			}
		}else{
			// In add mode the right title button is hidden and gets no click listener, so the
			// delete case in onClick is reached only in modify mode.
			titleView.getButton(1).setVisibility(View.INVISIBLE);
			titleView.setTitle("添加收货地址");
		}
		
	}

	@Override
	public void bindListeners() {
		// Uses views looked up in initView, so this must run after it; the back and delete title
		// buttons are wired there instead.
		saveButton.setOnClickListener(this);
		cityButton.setOnClickListener(this);
		addrDetailText.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// The store supplies the user id for delete and is passed whole to the add and update
		// builders; onSuccess writes the new default back into it.
		addressStore = AppUtils.loadAddressStore((Context) this);
		cityPicker = new CityPicker(this);
		cityPicker.setOnCityChosenListener(new CityChosenListener(this));
	}

	@Override
	public void registerActivity() {
		ActivityManager.getInstance().addActivity(this);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 240 is the request code used when the address text is tapped; a cancelled map page or
		// any other request leaves the form untouched.
		if(requestCode == 240 && resultCode == RESULT_OK){
			if(data != null){
				ReceiveAddress address = (ReceiveAddress) data.getSerializableExtra("address");
				if(address == null) return;
				address = new AddressConverter().convert(this, address);
				addrDetailText.setText(address.getAddress());
				//将具体信息打散，以便显示
				provinceIds = address.getProvinceIds();
				cityIds = address.getCityIds();
				areaIds = address.getAreaIds();
				provinceId = address.getProvinceId();
				cityId = address.getCityId();
				areaId = address.getAreaId();
				//获取经纬度
				latitude = address.getLatitude();
				longitude = address.getLongitude();
				//清除掉门牌号 
				doorNumEdit.setText("");
			}
		}
		
	}
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_button: //返回按钮
			finish();
			break;
		
		case R.id.right_button: //删除按钮
			confirmDialog = new ConfirmDialog(this);
			// This only opens the confirmation dialog; nothing is sent to the server from this
			// case.
			confirmDialog.show("确定删除此收货地址？",null,new DeleteAddressConfirmListener(this));
			break;
		case R.id.btn_save:  //保存
			// Checks run in order and stop at the first failure, so only one toast is shown;
			// whitespace-only contact, address or phone counts as empty.
			if(contactEdit.getText().toString().isEmpty()||contactEdit.getText().toString().trim().length()==0){
				AppUtils.showToast(this, "请填写联系人");
				
			}else if(addrDetailText.getText().toString().trim().equals("")|| addrDetailText.getText().toString().trim().length()==0){
				AppUtils.showToast(this, "请选择收餐地址");
				
			}else if(phoneEdit.getText().toString().isEmpty()||phoneEdit.getText().toString().trim().length()==0){
				AppUtils.showToast(this, "请填写联系电话");
				
			}else if(!AppUtils.isMobileNumber(phoneEdit.getText().toString().trim())){
				AppUtils.showToast(this, "请填写正确的手机号");
		
			}else{
				// Disabling save blocks a second submit while the request is pending; onFailure,
				// onError and a non-success result in onSuccess turn it back on, while success
				// closes the page.
				saveButton.setClickable(false);
				submitAddress();//提交收货地址
			}break;
			
		case R.id.btn_city: //城市地址
			cityPicker.show();
			
			break;
		
		case R.id.ed_addrDetail: //具体地址
			// The picked location comes back through onActivityResult under the same request code
			// 240.
			startActivityForResult(new Intent(ActivityAddressOperation.this, ActivityMapSiteAddress.class), 240);
			break;
		}
		
	}

	
	
	
	
	/***
	 * 删除地址
	 */
	final void requestDeleteAddress(){
		try {
			// Deletes by the stored user id, the id of the passed address and belong; the URL
			// given here is also what onFailure and onSuccess compare against to recognise this
			// response.
			ZApplication.postRequest(this, ApiRequest.buildDeleteAddress(addressStore.getUserId(), address.getId(),belong),"http://www.delivery.example/v2.0/userInfo/1207",
					new JsonHttpHandler("http://www.delivery.example/v2.0/userInfo/1207", this, this));
		} catch (UnsupportedEncodingException e) {
			// Encoding or JSON errors while building the body are only printed, so no request is
			// sent and no toast is shown.
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}  
	}
	/***
	 * 提交地址
	 */
	private void submitAddress() {
		try {
			if(isModify){ //修改地址
				// Update adds the passed address id to the fields that add sends; both send the
				// form text as typed except the door number, which is trimmed.
				ZApplication.postRequest(this, ApiRequest.buildUpdateAddress(addressStore, areaIds,cityIds, provinceIds,
						addrDetailText.getText().toString(), phoneEdit.getText().toString(), 
						address.getId(), contactEdit.getText().toString(),belong,doorNumEdit.getText().toString().trim(),latitude,longitude,postcodeEdit.getText().toString()), 
						"http://www.delivery.example/v2.0/userInfo/1208",
					new JsonHttpHandler("http://www.delivery.example/v2.0/userInfo/1208", this, this));
			}else{ //新增地址
				ZApplication.postRequest(this, ApiRequest.buildAddAddress(addressStore, areaIds, cityIds, provinceIds,
						addrDetailText.getText().toString(), phoneEdit.getText().toString(), 
						contactEdit.getText().toString(),belong,doorNumEdit.getText().toString().trim(),latitude,longitude,postcodeEdit.getText().toString()), 
						"http://www.delivery.example/v2.0/userInfo/1206",
					new JsonHttpHandler("http://www.delivery.example/v2.0/userInfo/1206", this, this));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} 
	}
	
	@Override
	public void onFailure(int errorCode, Header[] headers, Throwable arg2,
			String url) {
		// Only the delete URL picks the delete message; add and update share the save message.
		if(url.equals("http://www.delivery.example/v2.0/userInfo/1207")){
			AppUtils.showToast(this, "删除失败");
		}else{
			AppUtils.showToast(this, "保存失败");
		}
		// Re-enabled for every failure, including a failed delete where it was never disabled.
		saveButton.setClickable(true);
		LogUtils.debug("ActivityAddressMapSite onFailure","onFailure");
	}
	
	@Override
	public void onSuccess(int httpCode, Header[] headers,
			JSONObject data, int type, String url) {
		try {
			// getString throws when "result" is missing, which skips to the catch at the end and
			// shows nothing.
			String res = data.getString("result");
			LogUtils.debug("ActivityAddressMapSite", data.toString());

			ReceiveAddress sendaddress = null;
			if(url.equals("http://www.delivery.example/v2.0/userInfo/1207")){
				// "1200" is the only value handled as success; any other value shows the delete
				// failure toast and leaves the page open.
				if(res.equals("1200")){
					JSONArray addressArray = data.optJSONArray("defaultAddress");
					// When the array holds several entries, each one overwrites sendaddress, so
					// only the last is kept. An empty array leaves it null, and null is then saved
					// as the default. If the key is absent, optJSONArray returns null and nothing
					// is read.
					if(addressArray != null && addressArray.length() > 0){
						for(int i= 0;i < addressArray.length();i++){
							JSONObject addressObj = addressArray.optJSONObject(i);
							sendaddress = new ReceiveAddress();
							try {
								sendaddress.setAddress(addressObj.optString("address"));
								sendaddress.setAreaId(addressObj.optString("areaId"));
								sendaddress.setCityId(addressObj.optString("cityId"));
								sendaddress.setId(addressObj.optString("id"));
								sendaddress.setMobile(addressObj.optString("mobile"));
								sendaddress.setProvinceId(addressObj.optString("provinceId"));
								sendaddress.setUserName(addressObj.optString("userName"));
								sendaddress.setAreaIds(addressObj.optString("areaIds"));
								sendaddress.setCityIds(addressObj.optString("cityIds"));
								sendaddress.setProvinceIds(addressObj.optString("provinceIds"));
								sendaddress.setBelong(addressObj.optInt("belong"));
								sendaddress.setStreet(addressObj.optString("street"));
								// mapx goes to latitude and mapy to longitude; optDouble gives NaN
								// for a missing key, while optString gives an empty string and
								// optInt gives 0.
								sendaddress.setLatitude(addressObj.optDouble("mapx"));
								sendaddress.setLongitude(addressObj.optDouble("mapy"));
								} catch (Exception e) {
									e.printStackTrace();
								}
						}
					}
					addressStore.setDefaultAddress(sendaddress);
					AppUtils.saveAddressStore(addressStore, this);
					AppUtils.showToast(this, "删除成功");
					finish();	
				}else{
					AppUtils.showToast(this, "删除失败");
				}
			}else{
				if(res.equals("1200")){
					JSONArray addressArray = data.optJSONArray("defaultAddress");
					if(addressArray != null && addressArray.length() > 0){
						for(int i= 0;i < addressArray.length();i++){
							JSONObject addressObj = addressArray.optJSONObject(i);
							sendaddress = new ReceiveAddress();
							try {
								sendaddress.setAddress(addressObj.optString("address"));
								sendaddress.setAreaId(addressObj.optString("areaId"));
								sendaddress.setCityId(addressObj.optString("cityId"));
								sendaddress.setId(addressObj.optString("id"));
								sendaddress.setMobile(addressObj.optString("mobile"));
								sendaddress.setProvinceId(addressObj.optString("provinceId"));
								sendaddress.setUserName(addressObj.optString("userName"));
								sendaddress.setBelong(addressObj.optInt("belong"));
								sendaddress.setAreaIds(addressObj.optString("areaIds"));
								sendaddress.setCityIds(addressObj.optString("cityIds"));
								sendaddress.setProvinceIds(addressObj.optString("provinceIds"));
								sendaddress.setStreet(addressObj.optString("street"));
								sendaddress.setLatitude(addressObj.optDouble("mapx"));
								sendaddress.setLongitude(addressObj.optDouble("mapy"));
								} catch (Exception e) {
									e.printStackTrace();
								}
						}
					}
					// Add and update both replace the stored default with what the server
					// returned, not with the form contents.
					addressStore.setDefaultAddress(sendaddress);
					AppUtils.saveAddressStore(addressStore, this);
					
					AppUtils.showToast(this, "保存成功");
					//operation 为 "addAddress" 时，把新添加的地址回传给调用方
					if(operation != null && operation.equals("addAddress")){
						Intent intent = new Intent();
						// Built from the form and region fields rather than from the server
						// response; only the fields set below reach the caller.
						ReceiveAddress rcaddress = new ReceiveAddress();
						rcaddress.setId(""); //添加时没有地址id
						rcaddress.setAreaId(areaId);
						rcaddress.setCityId(cityId);
						rcaddress.setProvinceId(provinceId);
						rcaddress.setAreaIds(areaIds);
						rcaddress.setCityIds(cityIds);
						rcaddress.setProvinceIds(provinceIds);
						rcaddress.setAddress(addrDetailText.getText().toString());
						rcaddress.setUserName(contactEdit.getText().toString());
						rcaddress.setMobile(phoneEdit.getText().toString());
						rcaddress.setBelong(belong);
						intent.putExtra("takeAddress", rcaddress);
						AppUtils.loadAddressStore((Context) this);
						// The result is set only for "addAddress"; in every other case the caller
						// gets RESULT_CANCELED when the page finishes.
						setResult(RESULT_OK, intent);
					}
					finish();	
				}else{
					saveButton.setClickable(true);
					AppUtils.showToast(this, "保存失败");
				}
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}	
	}

	@Override
	public void onError(int httpCode, JSONObject errorResponse) {
		// Unlike onFailure, no toast is shown; only the save button is made clickable again.
		LogUtils.debug("ActivityAddressMapSite", "error");
		saveButton.setClickable(true);
	}

}
