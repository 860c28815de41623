/*
 * Lets the user add a delivery address, or edit or delete an existing one, depending on the
 * "isChange" intent extra. The base activity's hooks build and prefill the form (initView), wire
 * the buttons (setListener) and create the region picker (setOthers). The edit prefill and the
 * picker callback both write the shared region id and name fields that the save request sends.
 * Saving checks the form in a fixed order, disables the save button and sends an add or edit
 * request, while deleting first asks for confirmation. Replies come back through onSuccess,
 * onFailure and dataError, told apart by the action string; on success the stored login's default
 * address is replaced and the screen closes.
 */
package com.alvalix.fingerlife.ui.users.address;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.dialog.AddressDialog;
import com.alvalix.fingerlife.dialog.HintMessageDialog;
import com.alvalix.fingerlife.entity.TakeAddress;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.listener.HintDialogListener;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.listener.OngetTimesLinstener;
import com.alvalix.fingerlife.presenter.OrderDetailPresenter;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.HttpRequesterUtil;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.view.TitleView;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改和添加送餐地址
 * */
public class ChangeAndAddAddressActivity extends BaseActivity implements View.OnClickListener, HttpResponse{

	/**
	 * Edit-mode flag read from the intent; it picks the title, the delete button, the prefill, and
	 * whether saving sends an edit or an add request.
	 */
	private boolean isChange = false;
	private TitleView changeAddr_titleView = null;
	private Button btn_save  = null;
	private Button btn_city = null;
	private EditText ed_useName = null;
	private EditText ed_addrDetail = null;
	private EditText ed_phone = null;
	private EditText ed_mailcode = null;
	
	
	private TakeAddress  mTakeAddress = null;
	private AddressDialog addrDialog = null;
	private UserInfo userInfo = null;
	/**
	 * Region ids and names stay empty until the edit prefill or the picker sets them; the save
	 * request sends them exactly as they stand.
	 */
	private String proId  = "";
	private String cityId = "";
	private String disId = "";
	private String proName = "";
	private String cityName = "";
	private String disName = "";
	
	/**
	 * Null when the extra is absent; only the value "addAddress" makes a successful save hand the
	 * address back through setResult.
	 */
	private String operation = "";
	
	
	private HintMessageDialog hintDialog = null;
	
	
	
	/**
	 * 投放点类型
	 */
	private int  belong = 1 ; 
	
	
	@Override
	public void initView() {
		// 此界面也可以修改地址
		setContentView(R.layout.activity_change_add_address);
		isChange  = getIntent().getBooleanExtra("isChange", false);
		operation = getIntent().getStringExtra("operation");
		belong = getIntent().getIntExtra("belong", 1);
		changeAddr_titleView = (TitleView) findView(R.id.changeAddr_titleView);
		btn_save = (Button) findView(R.id.btn_save);
		btn_city = (Button) findView(R.id.btn_city);
		ed_useName = (EditText) findView(R.id.ed_contact);
		ed_addrDetail = (EditText) findView(R.id.ed_addrDetail);
		ed_phone = (EditText) findView(R.id.ed_phone);
		ed_mailcode = (EditText) findView(R.id.ed_mailcode);
		changeAddr_titleView.getTitleButton(0).setOnClickListener(this);
		if(isChange){
			changeAddr_titleView.setTitleText("修改收货地址");
			// In edit mode the right title button becomes delete, which the right_button case
			// handles.
			changeAddr_titleView.getTitleButton(1).setText("删除");
			changeAddr_titleView.getTitleButton(1).setOnClickListener(this);
			//修改和填充地址信息
			mTakeAddress = (TakeAddress) getIntent().getSerializableExtra("TakeAddress");
			if(mTakeAddress!=null){
				// The region button shows the concatenated province, city and area, and the region
				// ids and names start from the address being edited until the picker is used again.
				btn_city.setText(mTakeAddress.getProvince()+mTakeAddress.getCity()+mTakeAddress.getArea());
				proId = mTakeAddress.getTakeProviceId();
				cityId = mTakeAddress.getTakeCityId();
				disId = mTakeAddress.getTakeAreaId();
				proName = mTakeAddress.getProvince();
				cityName = mTakeAddress.getCity();
				disName = mTakeAddress.getArea();
				ed_useName.setText(mTakeAddress.getUserName());
				ed_addrDetail.setText(mTakeAddress.getAddress());
				ed_phone.setText(mTakeAddress.getMobile());
				ed_mailcode.setText(mTakeAddress.getZipcode());
			}
		}else{
			// INVISIBLE hides the unused delete button but keeps its space in the title layout.
			changeAddr_titleView.getTitleButton(1).setVisibility(View.INVISIBLE);
			changeAddr_titleView.setTitleText("添加收货地址");
		}
	}

	@Override
	public void setListener() {
		btn_save.setOnClickListener(this);
		btn_city.setOnClickListener(this);
	}

	@Override
	public void setOthers() {
		// Loaded once here; a successful reply replaces its default address and saves it back.
		userInfo = Utils.getUserLogin(this);
		addrDialog = new AddressDialog(this);
		// The picker returns a JSON string, and optString gives "" for a missing key, so that
		// key's field is cleared. Example: {"address":"X","proId":"11"} shows "X" on the button,
		// sets proId to "11" and leaves the other five fields "".
		addrDialog.setLinstener(new OngetTimesLinstener() {
			@Override
			public void getString(String response) {
				try {
					JSONObject obj = new JSONObject(response);
					if (obj != null) {
						String address = obj.optString("address");
						btn_city.setText(address);
							
						proId = obj.optString("proId");
						cityId = obj.optString("cityId");
						disId = obj.optString("disId");
						proName = obj.optString("proName");
						cityName = obj.optString("cityName");
						disName = obj.optString("disName");
						
					}
					// The dialog closes on both the success and the parse-error path; after a
					// parse error the previous region values stay.
					addrDialog.dismiss();
				} catch (JSONException e) {
					addrDialog.dismiss();
					e.printStackTrace();
				}
				

			}
		});
	}
	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_city:
			addrDialog.showDialogForTiems();
			break;
		case R.id.btn_save:
			// Fields are checked in this order and only the first failure is shown; with both
			// contact and phone empty, only the contact toast appears. A field counts as blank
			// when it is empty or only whitespace.
			if(ed_useName.getText().toString().isEmpty()||ed_useName.getText().toString().trim().length()==0){
				Utils.toastError(this, "请填写联系人");
			}else if(btn_city.getText().toString().isEmpty()||btn_city.getText().toString().trim().length()==0){
				Utils.toastError(this, "请选择所在地区");
			}else if(ed_addrDetail.getText().toString().isEmpty()||ed_addrDetail.getText().toString().trim().length()==0){
				Utils.toastError(this, "请填写详细地址");
			}else if(ed_phone.getText().toString().isEmpty()||ed_phone.getText().toString().trim().length()==0){
				Utils.toastError(this, "请填写联系电话");
			}else if(!Utils.isMobileNO(ed_phone.getText().toString().trim())){
				Utils.toastError(this, "请填写正确的手机号");
			}else{
				// When belong is 4 the postal code is required; otherwise a blank code passes and
				// only a non-blank one is checked with isZipNO (on the untrimmed text). Example: a
				// code of "  " passes when belong is 2 but fails when belong is 4.
				if(belong == 4){
					//此类投放点邮政编码必填
					if(ed_mailcode.getText().toString().isEmpty()||ed_mailcode.getText().toString().trim().length()==0){
						Utils.toastError(this, "请填写邮政编码");
					}else if(!Utils.isZipNO(ed_mailcode.getText().toString())){
						Utils.toastError(this, "请填写正确的邮政编码");
					}else{
						// 验证通过，保存或添加数据
						LLog.e("修改或添加送餐地址", "地区proId"+proId+"cityId"+cityId+"disId"+disId);
						addorChangeAddress();
					}
				}else{
					
					if(ed_mailcode.getText().toString().trim().length()>0 && !Utils.isZipNO(ed_mailcode.getText().toString())){
						Utils.toastError(this, "请填写正确的邮政编码");
					}else{
						// 验证通过，保存或添加数据
						LLog.e("修改或添加送餐地址", "地区proId"+proId+"cityId"+cityId+"disId"+disId);
						addorChangeAddress();
					}
				}
				
			}
			break;
		case R.id.left_button:
			finish();
			break;
		case R.id.right_button: //删除地址
			// A new dialog is made on each tap and kept in the field so the listener can dismiss
			// it.
			hintDialog = new HintMessageDialog(ChangeAndAddAddressActivity.this);
			hintDialog.showHintDialog("确定删除此收货地址？", null, new HintDialogListener(){

				@Override
				public void submitListener() {
					hintDialog.dismiss();
					deleteAddress();					
				}

				@Override
				public void cancelListener() {
					hintDialog.dismiss();
				}
				
			});
			break;

		default:
			break;
		}
	}

	/**
	 * Sends the edited address's id and belong; the handler sends the reply to this activity's
	 * callbacks under this action string. Errors while building the request are only printed.
	 */
	private void deleteAddress(){
		try {
			ZApplication.useHttp(this, HttpRequesterUtil.deleteAddress(userInfo.getUserId(), mTakeAddress.getId(), belong), "http://www.app-host.example/userInfo/1207", 
					new HttpResponseHandler("http://www.app-host.example/userInfo/1207", this, this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void addorChangeAddress() {
	    // Stops repeat submits while the request runs; onFailure, dataError and a reply other than
	    // "1200" turn it back on, and on success the screen closes.
	    btn_save.setClickable(false);	
		
		try {
			if (isChange) {//修改地址
					
					// The edit request also carries the address id; the "" and the two -1.0 values
					// sit in the same positions as in the add request.
					ZApplication.useHttp(this, HttpRequesterUtil.editAddress(
									userInfo, disId, cityId, proId,
									ed_addrDetail.getText().toString(),
									ed_phone.getText().toString(),
									mTakeAddress.getId(), ed_useName.getText()
											.toString(),belong,"",-1.0,-1.0,ed_mailcode.getText().toString()),
							"http://www.app-host.example/userInfo/1208",
							new HttpResponseHandler("http://www.app-host.example/userInfo/1208", this, this));
			} else {// 添加地址
				ZApplication.useHttp(
						this,
						HttpRequesterUtil.addAddress(userInfo, disId, cityId,
								proId, ed_addrDetail.getText().toString(),
								ed_phone.getText().toString(), ed_useName
										.getText().toString(),belong,"",-1.0,-1.0,ed_mailcode.getText().toString()),
						"http://www.app-host.example/userInfo/1206", new HttpResponseHandler(
								"http://www.app-host.example/userInfo/1206", this, this));

			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			String action) {
		
		// Only the delete action gets the delete-failure message; both save actions share the
		// save-failure message.
		if (action.equals("http://www.app-host.example/userInfo/1207")) {
			Utils.toastError(this, "删除失败");
		} else {
			Utils.toastError(this, "保存失败");
		}
		btn_save.setClickable(true);	
		LLog.e("修改或添加送餐地址onFailure", "onFailure");
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response,
			int result, String action ) {
		try {
			// If "result" is missing, getString throws, and the catch at the end only prints the
			// error.
			String reresult = response.getString("result");

			LLog.e("修改或添加送餐地址",response.toString());
			
			
			if (action.equals("http://www.app-host.example/userInfo/1207")) {
				if (reresult.equals("1200")) {
					
					// The whole reply goes to OrderDetailPresenter.parseJsonAddressNumbers before
					// "defaultAddress" is read.
					OrderDetailPresenter.parseJsonAddressNumbers(response);
					JSONArray defaultaddr = response.optJSONArray("defaultAddress");
					TakeAddress defaultAddress = null;
					// Each loop pass replaces defaultAddress, so the last element wins; with two
					// entries the second is stored. An empty array leaves null, which clears the
					// stored default address.
					if (defaultaddr.length() > 0) {
						for (int i = 0; i < defaultaddr.length(); i++) {
							JSONObject address = defaultaddr.optJSONObject(i);
							TakeAddress addr = new TakeAddress();
							try {
								addr.setAddress(address.optString("address"));
								// Keys without a trailing "s" fill the display fields and keys
								// with "s" fill the id fields, the same split initView reads back
								// through getArea and getTakeAreaId.
								addr.setArea(address.optString("areaId"));
								addr.setCity(address.optString("cityId"));
								addr.setId(address.optString("id"));
								addr.setMobile(address.optString("mobile"));
								addr.setProvince(address.optString("provinceId"));
								addr.setUserName(address.optString("userName"));
								addr.setTakeAreaId(address.optString("areaIds"));
								addr.setTakeCityId(address.optString("cityIds"));
								addr.setTakeProviceId(address.optString("provinceIds"));
								addr.setBelong(address.optInt("belong"));
							} catch (Exception e) {
								e.printStackTrace();
							}

							defaultAddress = addr;
						}
					}
					
					
					
					userInfo.setDefaultAddress(defaultAddress);
			
					// The updated login is saved before finishing, so a later Utils.getUserLogin
					// read returns the new default address.
					Utils.saveUserLogin(userInfo, this);
					Utils.toastError(this, "删除成功");
					finish();
				} else {
					Utils.toastError(this, "删除失败");
				}
			}else{
				// A successful add or edit parses the default address the same way as a delete.
				if (reresult.equals("1200")) { 

					OrderDetailPresenter.parseJsonAddressNumbers(response);
					JSONArray defaultaddr = response.optJSONArray("defaultAddress");
					TakeAddress deAddress = null;
					if (defaultaddr.length() > 0) {
						for (int i = 0; i < defaultaddr.length(); i++) {
							JSONObject address = defaultaddr.optJSONObject(i);
							TakeAddress addr = new TakeAddress();
							try {
								addr.setAddress(address.optString("address"));
								addr.setArea(address.optString("areaId"));
								addr.setCity(address.optString("cityId"));
								addr.setId(address.optString("id"));
								addr.setMobile(address.optString("mobile"));
								addr.setProvince(address.optString("provinceId"));
								addr.setUserName(address.optString("userName"));
								addr.setBelong(address.optInt("belong"));
								addr.setTakeAreaId(address.optString("areaIds"));
								addr.setTakeCityId(address.optString("cityIds"));
								addr.setTakeProviceId(address.optString("provinceIds"));
								
							} catch (Exception e) {
								e.printStackTrace();
							}

							deAddress = addr;
						}
					}
					
					userInfo.setDefaultAddress(deAddress);

						
					Utils.saveUserLogin(userInfo, this);
					Utils.toastError(this, "保存成功");
					
					// The returned address has an empty id, because the new id is not read from
					// the reply, and no postal code is set on it.
					if(operation != null && operation.equals("addAddress")){
						Intent intent = new Intent();
						TakeAddress takeAddress = new TakeAddress();
						// Region fields come from the picker, or in edit mode from the edited
						// address if the user never reopened the picker.
						takeAddress.setId("");
						takeAddress.setArea(disName);
						takeAddress.setCity(cityName);
						takeAddress.setProvince(proName);
						takeAddress.setTakeAreaId(disId);
						takeAddress.setTakeCityId(cityId);
						takeAddress.setTakeProviceId(proId);
						takeAddress.setAddress(ed_addrDetail.getText().toString());
						takeAddress.setUserName(ed_useName.getText().toString());
						takeAddress.setMobile(ed_phone.getText().toString());
						takeAddress.setBelong(belong);
						intent.putExtra("takeAddress", takeAddress);
						Utils.getUserLogin(this);
						// The result is set before finish, so the calling screen receives it.
						setResult(RESULT_OK, intent);
					}
					finish();
				}else {
					// A non-"1200" reply turns save back on so the user can retry.
					btn_save.setClickable(true);
					Utils.toastError(this, "保存失败");
					LLog.e("修改或添加送餐地址1201", "1201");
				}
				
				
			}
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void dataError(int result, JSONObject response) {
		LLog.e("修改或添加送餐地址error", "error");
		// Turns save back on without showing a toast.
		btn_save.setClickable(true);
	}

	
	
}
