/*
 * Collects a shipping address and posts it to the mall service. The address is a name, phone,
 * street address and six-character postal code, plus a province, city and district picked from
 * three chained spinners. setOthers fills the province spinner from AppHolder.proName. Each
 * province selection rebuilds the city spinner from that province's cities, and each city
 * selection rebuilds the district spinner, storing the chosen id and the sub-list the next
 * listener indexes into. The submit button runs checkInputInfo and, only when it passes,
 * submitData, which shows a wait dialog, sends the request and finishes with RESULT_OK on a "000"
 * succeed code.
 */
package com.alvalix.fingerlife.ui.groupPurchase;

import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.loopj.android.http.TextHttpResponseHandler;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.constants.AppHolder;
import com.alvalix.fingerlife.entity.City;
import com.alvalix.fingerlife.entity.Country;
import com.alvalix.fingerlife.listener.TitleViewListener;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.HttpRequesterUtil;
import com.alvalix.fingerlife.utils.HttpUtil;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.view.IconTitleView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;

public class MallAddAddressActivity extends BaseActivity {
	IconTitleView titleView;
	private EditText et_name, et_phone, et_addr, et_zipcode;
	private Button submit_btn;
	private Dialog loadingDialog;
	
	//定义省市Spinner
	private Spinner province,city,district;
	
	/**
	 * Set by the spinner listeners; each holds the id found at the same position as the selected
	 * label.
	 */
	private String provinceId, cityId, districtId;
	
	/**
	 * Cities of the selected province. The city listener indexes this list with the city spinner
	 * position, so it is replaced together with the city adapter.
	 */
	private List<City> citys;
	/**
	 * Districts of the selected city. The district listener indexes this list by position, so it
	 * is replaced together with the district adapter.
	 */
	private List<Country> countrys;
	
	String selectedProvince = "";
	
	private OnItemSelectedListener itemSelectedListener = new OnItemSelectedListener() {
		@SuppressWarnings("unchecked")
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			try {
				LLog.d("zzz","进来"+position+"id"+id);
				Spinner spProvince = (Spinner) parent;
				// The label and the id come from two different lists, AppHolder.proName for the
				// spinner and AppHolder.province here, so the two lists must keep the same order.
				// If they do not, the wrong province is picked, or an exception is thrown and only
				// logged.
				selectedProvince = (String)spProvince.getItemAtPosition(position); 
				provinceId = AppHolder.province.get(position).getId();
				citys = AppHolder.province.get(position).getCity();
				
				// Setting a new adapter lets the city spinner report a selection from the fresh
				// list, which in turn rebuilds the district spinner. Choosing a province therefore
				// also sets a default city and district.
				ArrayAdapter cityAdapter = new ArrayAdapter(MallAddAddressActivity.this, android.R.layout.simple_spinner_item, AppHolder.province.get(position).getCityName());
				cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				city.setAdapter(cityAdapter);
				// The city listener is attached only here, so the city spinner does nothing until
				// a province has been selected.
				city.setOnItemSelectedListener(citySelectedListener);
			} catch(Exception ex) {
				LLog.d("WineStock", "Select Province error:" + ex.getMessage());
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	};
	
	
	String selectedCity = "";
	private OnItemSelectedListener citySelectedListener = new OnItemSelectedListener() {
		@SuppressWarnings("unchecked")
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			try {
				LLog.d("zzz","进来城市"+position+"id"+id);
				Spinner spCity = (Spinner) parent;
				selectedCity = (String)spCity.getItemAtPosition(position); 
				// citys.get(position) relies on citys still matching the adapter that was built
				// from the same province's getCityName list.
				cityId = citys.get(position).getId();
				countrys = citys.get(position).getCountry();
				
				ArrayAdapter areaAdapter = new ArrayAdapter(MallAddAddressActivity.this, android.R.layout.simple_spinner_item, citys.get(position).getCountryName());
				areaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				district.setAdapter(areaAdapter);
				district.setOnItemSelectedListener(areaSelectedListener);
			} catch(Exception ex) {
				LLog.d("WineStock", "Select City error:" + ex.getMessage());
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	};
	
	String selectedArea = "";
	private OnItemSelectedListener areaSelectedListener = new OnItemSelectedListener() {
		@SuppressWarnings("unchecked")
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			try {
				// The district id is read before the label, so an index error here leaves
				// selectedArea at its previous value.
				districtId = countrys.get(position).getId();
				Spinner spArea = (Spinner) parent;
				selectedArea = (String)spArea.getItemAtPosition(position); 
				if ((selectedProvince != "") && (selectedCity != "") && (selectedArea != "")) {
					@SuppressWarnings("unused")
					String s = selectedProvince + selectedCity + selectedArea;
					
				}
			} catch(Exception ex) {
				LLog.d("WineStock", "Select Area error:" + ex.getMessage());
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	};
	
	@Override
	public void initView() {
		setContentView(R.layout.add_address_activity);
		titleView = (IconTitleView) findView(R.id.titleView);
		// Title button index 1 is hidden; only the left button is handled, and it closes the
		// screen.
		titleView.getTitleButton(1).setVisibility(View.GONE);

		et_name = (EditText)findViewById(R.id.add_address_name);
		et_phone = (EditText)findViewById(R.id.add_address_phone);
		et_addr = (EditText)findViewById(R.id.add_address_addr);
		et_zipcode = (EditText)findViewById(R.id.add_address_zipcode);

		submit_btn = (Button)findViewById(R.id.submit_btn);

		//绑定省市Spinner
		province = (Spinner) findViewById(R.id.spprovince);
		city = (Spinner) findViewById(R.id.spcity);
		district = (Spinner) findViewById(R.id.sparea);
	}

	@Override
	public void setListener() {
		titleView.setOnClickListener(new TitleViewListener() {

			@Override
			public void onTitleClick(View v) {
				switch (v.getId()) {
				case R.id.left_button:
					finish();
					break;
				}
			}
		});

		submit_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String name = et_name.getText().toString();
				String phone = et_phone.getText().toString();
				String addr = et_addr.getText().toString();
				String zipcode = et_zipcode.getText().toString();
				// Nothing is sent unless every field passes validation.
				if (checkInputInfo(name, phone, addr, zipcode)) {
					submitData(name, phone, addr, zipcode);
				}
			}
		});
	}

	/*
	 * 检查输入信息
	 */
	private boolean checkInputInfo(String name, String phone, String addr, String zipcode) {
		// The checks run in order and stop at the first failure, so only one toast appears. For
		// example, an empty phone together with a five-character zipcode reports only the phone.
		// The zipcode check is on length alone: "100001" passes and "10001" is rejected.
		boolean result = false;
		if (name.equals("")) {
			Utils.toastError(this, "请输入收货人姓名");
		} else if (phone.equals("")) {
			Utils.toastError(this, "请输入联系电话");
		} else if (addr.equals("")) {
			Utils.toastError(this, "请输入收货人地址");
		} else if (zipcode.equals("")) {
			Utils.toastError(this, "请输入邮政编码");
		} else if (zipcode.length() != 6) {
			Utils.toastError(this, "请输入正确的邮政编码");
		} else {
			result = true;
		}
		return result;
	}

	/*
	 * 请求网络并发送地址信息到服务器
	 */
	private void submitData(String name, String phone, String addr, String zipcode) {
		// The dialog is created on the first submit and shown again on later ones, so repeated
		// submits reuse one instance.
		if (loadingDialog != null) {
			loadingDialog.show();
		} else {
			loadingDialog = Utils.showWaitDialog(this);
		}
		try {
			// The request carries the user id and the form fields. The reply is JSON whose succeed
			// field reports the outcome.
			ZApplication.requestHttp(this,
					HttpRequesterUtil.FP_addAddress(Utils.getUserId(this), name, phone, zipcode, name, phone, addr, zipcode),
					"http://www.mall-service.example/mobile/mobile.do",
					new TextHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							LLog.d("MallAddAddressActivity======onSuccess", responseString);
							// The dialog is dismissed before parsing, so it closes even when
							// parsing throws.
							Utils.dismissWaitDialog(loadingDialog);
							JsonNode jn;
							try {
								jn = HttpUtil.handleResult(responseString);
								// If the succeed field is missing, findValue returns null. The
								// resulting exception falls to the last catch below, which shows
								// the same failure toast.
								if (!jn.findValue("succeed").asText().equals("000")) {
									Utils.toastError(MallAddAddressActivity.this, "提交信息失败");
								} else {
									Utils.toastError(MallAddAddressActivity.this, "提交信息成功");
									// RESULT_OK tells the screen that started this one that an
									// address was added; MallAddressChooseActivity reloads its
									// list on it.
									setResult(RESULT_OK);
									finish();
								}
							} catch (JsonProcessingException e) {
								e.printStackTrace();
								Utils.toastError(MallAddAddressActivity.this, "提交信息失败");
							} catch (IOException e) {
								e.printStackTrace();
								Utils.toastError(MallAddAddressActivity.this, "提交信息失败");
							} catch (Exception e) {
								e.printStackTrace();
								Utils.toastError(MallAddAddressActivity.this, "提交信息失败");
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							Utils.toastError(MallAddAddressActivity.this, "读取数据失败");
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
	public void setOthers() {
		// Depends on the province spinner having been bound in initView.
		InitialProvince();
	}

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	private void InitialProvince() {
		try {
			// The catch keeps a missing or malformed province list from stopping the screen; the
			// spinner is then left without items.
			ArrayAdapter provinceAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, AppHolder.proName);
			provinceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			province.setAdapter(provinceAdapter);
			province.setOnItemSelectedListener(itemSelectedListener);
		} catch (Exception ex) {
			Log.d("WineStock", "InitialProvince:" + ex.getMessage());
		}		
	}
}
