/*
 * Lets the user add, edit or delete a delivery address and sends the change to the server.
 * initView reads the intent. The isChange flag selects edit mode, which pre-fills the form from
 * the passed Address and turns the right title button into a delete button, while add mode hides
 * that button. The area picker built in initData writes the chosen region codes and names into
 * fields that the save request and the returned Address read. onClick validates the form before
 * saveAddress posts an add or update request, or asks for confirmation before deleteAddress posts
 * a delete. The shared onSuccess and onFailure callbacks tell the requests apart by URL, store the
 * server's default address on the user info and close the page.
 */
package com.alvalix.fingerlife.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.Address;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.dialog.AreaPicker;
import com.alvalix.fingerlife.dialog.ConfirmDialog;
import com.alvalix.fingerlife.http.JsonResponseHandler;
import com.alvalix.fingerlife.http.ResponseListener;
import com.alvalix.fingerlife.util.ActivityCollector;
import com.alvalix.fingerlife.util.AppUtils;
import com.alvalix.fingerlife.util.LogUtil;
import com.alvalix.fingerlife.util.RequestBuilder;
import com.alvalix.fingerlife.view.TitleView;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangeAndAddAddressActivity extends BaseActivity implements View.OnClickListener,ResponseListener{
	
	/*修改、添加和删除地址页面*/
	private boolean isEditMode = false;
	private TitleView titleView = null;
	private Button saveButton = null;
	Button cityButton = null;
	private EditText contactEdit =null;
	private EditText addressDetailEdit = null;
	private EditText phoneEdit = null;
	private EditText mailCodeEdit = null;
	private Address takeAddress = null;
	AreaPicker cityPicker = null;
	private UserInfo userInfo = null;
	/**
	 * Filled from the edited address in edit mode or by the picker callback; all three codes go
	 * into the add and update requests.
	 */
	String provinceCode = "";//省/直辖市编码
	String cityCode = "";    //市州/县编码
	String districtCode = "";//区县/自由区编码
	/**
	 * The region names are set only by the picker callback, not from the edited address. They are
	 * read only when building the Address returned for the addAddress operation.
	 */
	String provinceName = "";
	String cityName = "";
	String districtName = "";
	/**
	 * Taken from the intent and null when that extra is absent. The value addAddress makes a
	 * successful save hand the new Address back to the caller.
	 */
	private String operation = "";
	ConfirmDialog confirmDialog = null;
	/**
	 * Read from the intent with a default of 1. It is sent with every add, update and delete
	 * request and stored on the returned Address.
	 */
	private int belong = 1;//地址归属类型，为4时邮政编码必填

	@Override
	public void initView() {
		setContentView(R.layout.activity_change_add_address);
		// A missing isChange extra means add mode.
		isEditMode = getIntent().getBooleanExtra("isChange",false);
		operation = getIntent().getStringExtra("operation");
		belong = getIntent().getIntExtra("belong",1);
		titleView = (TitleView) findView(R.id.changeAddr_titleView);
		saveButton = (Button) findView(R.id.btn_save);
		cityButton = (Button) findView(R.id.btn_city);
		contactEdit = (EditText) findView(R.id.ed_contact);
		addressDetailEdit = (EditText) findView(R.id.ed_addrDetail);
		phoneEdit = (EditText) findView(R.id.ed_phone);
		mailCodeEdit = (EditText) findView(R.id.ed_mailcode);
		titleView.getButton(0).setOnClickListener(this);
		if(isEditMode){
			titleView.setTitle("修改收货地址");
			titleView.getButton(1).setText("删除");; 
			titleView.getButton(1).setOnClickListener(this);
			takeAddress = (Address)getIntent().getSerializableExtra("TakeAddress");
			if(takeAddress!=null){
				// The button shows the region names, which an Address keeps in its province, city
				// and area id fields, while the separate ids fields hold the codes that are sent
				// to the server.
				cityButton.setText(takeAddress.getProvinceId()+takeAddress.getCityId()+takeAddress.getAreaId());
				provinceCode = takeAddress.getProvinceIds();
				cityCode = takeAddress.getCityIds();
				districtCode = takeAddress.getAreaIds();
				contactEdit.setText(takeAddress.getUserName());
				addressDetailEdit.setText(takeAddress.getAddress());
				phoneEdit.setText(takeAddress.getMobile());
				mailCodeEdit.setText(takeAddress.getMailCode());
			}
		}else{
			// INVISIBLE keeps the button's space in the title bar, and no click listener is set on
			// it here, so the delete branch of onClick is reached only in edit mode.
			titleView.getButton(1).setVisibility(View.INVISIBLE); 
			titleView.setTitle("添加收货地址");
		}
	}

	@Override
	public void initListener() {
		saveButton.setOnClickListener(this);
		cityButton.setOnClickListener(this);
		
	}

	@Override
	public void initData() {
		userInfo = AppUtils.getUserInfo((Context) this);
		cityPicker = new AreaPicker(this);
		cityPicker.setOnAddressChooseListener(new AreaPicker.AddressChooseListener() {
			
			@Override
			public void onAddressChoose(String provinceId, String cityId,
					String districtId, String provinceName, String cityName,
					String districtName) {
				// The button text doubles as the region field that onClick checks for being
				// non-blank.
				cityButton.setText(provinceName+cityName+districtName);
				provinceCode = provinceId;
				cityCode = cityId;
				districtCode = districtId;
				ChangeAndAddAddressActivity.this.provinceName = provinceName;
				ChangeAndAddAddressActivity.this.cityName = cityName;
				ChangeAndAddAddressActivity.this.districtName = districtName;
				
			}
		});
	}

	@Override
	public void registerActivity() {
		ActivityCollector.getInstance().addActivity(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_button:
			finish();
			break;
		case R.id.btn_city:
			 cityPicker.show();
			break;
		case R.id.btn_save:
			// Checks run in order and stop at the first failure with a toast. Each text field must
			// be non-blank, so three spaces fail the same way as an empty field.
			if(contactEdit.getText().toString().isEmpty()||contactEdit.getText().toString().trim().length()==0){
				AppUtils.showToast(this, "请填写联系人");
			}else if(cityButton.getText().toString().isEmpty()||cityButton.getText().toString().trim().length()==0){
				AppUtils.showToast(this, "请选择所在地区");
			}else if(addressDetailEdit.getText().toString().isEmpty()||addressDetailEdit.getText().toString().trim().length()==0){
				AppUtils.showToast(this, "请填写详细地址");
			}else if(phoneEdit.getText().toString().isEmpty()||phoneEdit.getText().toString().trim().length()==0){
				AppUtils.showToast(this, "请填写联系电话");
			}else if(!AppUtils.isMobileNumber(phoneEdit.getText().toString().trim())){
				AppUtils.showToast(this, "请填写正确的手机号");
			}else{
				// When belong is 4 the postal code is required and must pass isPostcode. Otherwise
				// it is optional, but any non-blank entry must still pass. Each failure breaks out
				// of the switch, so saveAddress is not reached.
				if(belong == 4){
					if(mailCodeEdit.getText().toString().isEmpty()||mailCodeEdit.getText().toString().trim().length()==0){
						AppUtils.showToast(this,
								"请填写邮政编码");
						break;
					}else if(!AppUtils.isPostcode(mailCodeEdit.getText().toString())){
						AppUtils.showToast(this,
								"请填写正确的邮政编码");
						break;
					}
				}else{
					if(mailCodeEdit.getText().toString().trim().length()>0){
						if(!AppUtils.isPostcode(mailCodeEdit.getText().toString())){
							AppUtils.showToast(this,
									"请填写正确的邮政编码");
							break;
						}
					}
				}
				LogUtil.debug("修改或添加送餐地址", "地区proId"+provinceCode+"cityId"+cityCode+"disId"+districtCode);
				saveAddress();
			}
			break;
		case R.id.right_button:
			// A new dialog is built for each click, and deleteAddress runs only from its confirm
			// callback.
			confirmDialog = new ConfirmDialog(this);
			confirmDialog.showDialog("确定删除此收货地址？", null, new ConfirmDialog.OnDialogConfirmBtnClickListner() {
				
				@Override
				public void onClick() {
					deleteAddress();
					
				}
			});
			break;
			
		default:
			break;
		}
	}
	
	final void deleteAddress(){
		try {
			// Sends the user id, the edited address's id and belong. The URL given to the handler
			// is what onSuccess and onFailure compare to recognise a delete reply.
			ZApplication.post(this,
					RequestBuilder.deleteAddressParams(userInfo.getUserId(), takeAddress.getId(),belong), "http://www.orderapp.example/userInfo/1207",
					new JsonResponseHandler("http://www.orderapp.example/userInfo/1207", this, this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void saveAddress() {
		// Disabled to stop repeat submissions while a request is pending. onFailure, onError and a
		// non-1200 save result make it clickable again, and a successful save closes the page.
		saveButton.setClickable(false);
		try {
			// Edit mode sends the edited address's id with the update request; add mode sends the
			// same form fields without an id.
			if (isEditMode) {
				ZApplication.post(
						this,
						RequestBuilder.updateAddressParams(userInfo, 
								districtCode, cityCode, provinceCode,
								addressDetailEdit.getText().toString(), 
								phoneEdit.getText().toString(), 
								takeAddress.getId(),
								contactEdit.getText().toString(), 
								belong,"", -1, -1, 
								mailCodeEdit.getText().toString()
								),
						"http://www.orderapp.example/userInfo/1208",
						new JsonResponseHandler("http://www.orderapp.example/userInfo/1208", this, this));
			} else {
				ZApplication
						.post(this,
								RequestBuilder.addAddressParams(
										userInfo,
										districtCode,
										cityCode,
										provinceCode,
										addressDetailEdit.getText().toString(),
										phoneEdit.getText().toString(),
										contactEdit.getText().toString(),
										belong,"", -1, -1, 
										mailCodeEdit.getText().toString()),
										"http://www.orderapp.example/userInfo/1206",
										new JsonResponseHandler(
												"http://www.orderapp.example/userInfo/1206", this,
												this));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			Throwable throwable, String url) {
		// Replies are told apart by URL: the delete URL gets the delete message and any other URL
		// gets the save message. The save button is re-enabled in both cases.
		if(url.equals("http://www.orderapp.example/userInfo/1207")){
			AppUtils.showToast(this, "删除失败");
		}else{
			AppUtils.showToast(this, "保存失败");
		}
		saveButton.setClickable(true);
		LogUtil.debug("修改或添加送餐地址onFailure", "onFailure");
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject response, int responseCode, String url) {
		try {
			// getString throws when result is missing, which lands in the catch at the end with no
			// toast and leaves the button as it is.
			String result = response.getString("result");
			LogUtil.debug("修改或添加送餐地址", response.toString());
			if(url.equals("http://www.orderapp.example/userInfo/1207")){
				//删除
				if(result.equals("1200")){
					// The loop builds a new Address for every entry and overwrites the variable
					// each time, so only the last entry survives; with two entries the second
					// becomes the default. A missing or empty array leaves null, and null is then
					// stored as the default address.
					JSONArray addresses = response.optJSONArray("defaultAddress");
					Address defaultAddress  = null;
					if(addresses!=null&&addresses.length()>0){
						for(int i=0;i<addresses.length();i++){
							JSONObject address = addresses.optJSONObject(i);
							defaultAddress = new Address();
							try {
								defaultAddress.setAddress(address.optString("address"));
								defaultAddress.setAreaId(address.optString("areaId"));
								defaultAddress.setCityId(address.optString("cityId"));
								defaultAddress.setId(address.optString("id"));
								defaultAddress.setMobile(address.optString("mobile"));
								defaultAddress.setProvinceId(address.optString("provinceId"));
								defaultAddress.setUserName(address.optString("userName"));
								defaultAddress.setAreaIds(address.optString("areaIds"));
								defaultAddress.setCityIds(address.optString("cityIds"));
								defaultAddress.setProvinceIds(address.optString("provinceIds"));
								defaultAddress.setBelong(address.optInt("belong"));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					userInfo.setDefaultAddress(defaultAddress);
					AppUtils.saveUserInfo(userInfo, this);
					AppUtils.showToast(this, "删除成功");
					finish();
				}else{
					AppUtils.showToast(this, "删除失败");
				}
			}else{
				//修改或添加
				if (result.equals("1200")) {
					// Same parsing as the delete branch: the last array entry, or null, becomes
					// the stored default address.
					JSONArray addresses = response.optJSONArray("defaultAddress");
					Address defaultAddress  = null;
					if(addresses!=null&&addresses.length()>0){
						for(int i=0;i<addresses.length();i++){
							JSONObject address = addresses.optJSONObject(i);
							defaultAddress = new Address();
							try {
								defaultAddress.setAddress(address.optString("address"));
								defaultAddress.setAreaId(address.optString("areaId"));
								defaultAddress.setCityId(address.optString("cityId"));
								defaultAddress.setId(address.optString("id"));
								defaultAddress.setMobile(address.optString("mobile"));
								defaultAddress.setProvinceId(address.optString("provinceId"));
								defaultAddress.setUserName(address.optString("userName"));
								defaultAddress.setBelong(address.optInt("belong"));
								defaultAddress.setAreaIds(address.optString("areaIds"));
								defaultAddress.setCityIds(address.optString("cityIds"));
								defaultAddress.setProvinceIds(address.optString("provinceIds"));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					userInfo.setDefaultAddress(defaultAddress);
					AppUtils.saveUserInfo(userInfo, this);
					AppUtils.showToast(this, "保存成功");
					// A result Intent is built only for the addAddress operation. Its Address has
					// an empty id, the picker's names in the id fields and the codes in the ids
					// fields, the same layout initView reads from an Address.
					if(operation!=null&&operation.equals("addAddress")){
						Intent intent = new Intent();
						Address address = new Address();
						address.setId("");
						address.setAreaId(districtName);
						address.setCityId(cityName);
						address.setProvinceId(provinceName);
						address.setAreaIds(districtCode);
						address.setCityIds(cityCode);
						address.setProvinceIds(provinceCode);
						address.setAddress(addressDetailEdit.getText().toString());
						address.setUserName(contactEdit.getText().toString());
						address.setMobile(phoneEdit.getText().toString());
						address.setBelong(belong);
						intent.putExtra("takeAddress", address);
						AppUtils.getUserInfo((Context) this);
						// setResult has to run before finish for the caller to receive the
						// Address. Without the addAddress operation the page finishes with no
						// result set.
						this.setResult(RESULT_OK, intent);
					}
					finish();
				} else {
					// Any result other than 1200 counts as a failure and re-enables saving so the
					// user can retry.
					saveButton.setClickable(true);
					AppUtils.showToast(this, "保存失败");
					LogUtil.debug("修改或添加送餐地址1201", "1201");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(int statusCode, JSONObject response) {
		LogUtil.debug("修改或添加送餐地址error", "error");
		// Re-enables the save button so the form can be submitted again.
		saveButton.setClickable(true);
	}

}
