/*
 * Shows the signed-in user's saved delivery addresses in a list and lets the user add, edit,
 * delete, pick or mark one as default. Each action sends a request through ZApplication.useHttp
 * with this activity as the HttpResponse callback. onSuccess and onFailure tell the replies apart
 * by the endpoint string passed as the action. The list fetch, default change and delete all
 * update addressList, the adapter, or the default address in the stored UserInfo. setOthers must
 * run after initView, because it wires views that initView inflates, and onRestart repeats both so
 * the list is reloaded on return.
 */
package com.alvalix.fingerlife.ui.users.address;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.TakeOverAdapter;
import com.alvalix.fingerlife.entity.TakeAddress;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.listener.OnAddressClickListener;
import com.alvalix.fingerlife.presenter.OrderDetailPresenter;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.HttpRequesterUtil;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收货地址列表
 */
public class TakeOverAddressActivity extends ListActivity implements
		View.OnClickListener, OnAddressClickListener, HttpResponse {

	private View btn_addAddress = null;
	private TakeOverAdapter adapter = null;
	/**
	 * Backs both the adapter and the position lookups in the row callbacks. It is replaced by each
	 * successful fetch, and is null before the first one or when the server returns no addresses.
	 */
	private List<TakeAddress> addressList = null;
	private UserInfo info = null;
	private Dialog loadingDialog;
	private ImageView nodateimg = null;
	/**
	 * Request code for editing an existing address; adding uses REQUESTCODE instead.
	 */
	public static final int REQUESTCODE_CHANGE = 819;
	/**
	 * When it equals "selectAddress", tapping a row returns that address to the caller instead of
	 * opening the editor.
	 */
	private String operation = "";
	/**
	 * Read from the launching intent with a default of 1, and sent with every request and to the
	 * add/edit screen.
	 */
	private int belong = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stays null if the caller passed no such extra; onChangeAddress checks for that before
		// comparing.
		operation = getIntent().getStringExtra("operation");
		addActivity();
		initView();
		setListener();
		setOthers();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Inflates the layout again and refetches, so changes made in ActivityAddressOperation
		// appear after returning here.
		initView();
		setListener();
		setOthers();
	}

	public void initView() {
		setContentView(R.layout.activity_takout_over_address);
		btn_addAddress = findViewById(R.id.btn_addAddress);
		nodateimg = (ImageView) findViewById(R.id.nodateimg);
	}

	public void setListener() {
		btn_addAddress.setOnClickListener(this);
	}

	/**
	 * Binds a fresh adapter, registers this activity for its row callbacks and starts the fetch.
	 * The adapter is handed addressList as it stands now: null on first start, the previous list
	 * on restart. The fetched list reaches the adapter through onSuccess.
	 */
	public void setOthers() {
		belong = getIntent().getIntExtra("belong", 1);
		info = Utils.getUserLogin(this);
		adapter = new TakeOverAdapter(this, 0);
		this.getListView().setAdapter(adapter);
		adapter.setmOnAddressClickListener(this);
		getAddressList();
		adapter.setAddressList(addressList);
		findViewById(R.id.iv_back).setOnClickListener(this);

	}

	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_addAddress:
			Intent intent = new Intent(this, ActivityAddressOperation.class);
			// False tells the operation screen to create a new address rather than edit one.
			intent.putExtra("isChange", false);
			intent.putExtra("belong", belong);
			startActivityForResult(intent, REQUESTCODE);
			break;
		case R.id.iv_back:
			setResult(RESULT_CANCELED);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// The back key behaves like the back icon: RESULT_CANCELED, finish, and the event is
		// consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CANCELED);
			finish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	private final static int REQUESTCODE = 8739;// 添加地址请求码

	/**
	 * 选择或编辑地址
	 */
	@Override
	public void onChangeAddress(int position) {
		// Selection mode hands the tapped address back under the "takeAddress" key with RESULT_OK
		// and closes. Otherwise the address is opened for editing under the "TakeAddress" key.
		if (operation != null && operation.equals("selectAddress")) {
			Intent intent = new Intent();
			intent.putExtra("takeAddress", addressList.get(position));
			setResult(RESULT_OK, intent);
			finish();
		} else {
			Intent intent = new Intent(this, ActivityAddressOperation.class);
			intent.putExtra("isChange", true);
			intent.putExtra("belong", belong);
			intent.putExtra("TakeAddress", addressList.get(position));
			startActivityForResult(intent, REQUESTCODE_CHANGE);
		}
	}

	private int currentposition = 0;

	/**
	 * 设置默认地址
	 */
	@Override
	public void onSetDefaultAddress(int position) {
		LLog.i("===", " 设置为默认地址==" + position);
		currentposition = position;

		// isDefault is compared as the string "1"; choosing the current default again only shows a
		// toast and sends no request.
		if (addressList.get(currentposition).isDefault().equals("1")) {
			Utils.toastError(this, "已经是默认地址");
		} else {
			try {
				ZApplication.useHttp(
						this,
						HttpRequesterUtil.editDefaultAddress(info.getUserId(),
								addressList.get(currentposition).getId(),
										belong),
						"http://api.example/userInfo/1209",
						new HttpResponseHandler("http://api.example/userInfo/1209", this, this));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	// 删除地址
	@Override
	public void onDeleteAddress(int position) {
		// Looks the item up through the adapter rather than addressList, then sends only its id.
		TakeAddress address = (TakeAddress) adapter.getItem(position);
		deleteAddress(address.getId());
	}

	private void getAddressList() {
		// Reuses the dialog made by an earlier call instead of creating another one.
		if (loadingDialog != null) {
			loadingDialog.show();
		} else
			loadingDialog = Utils.showWaitDialog(this);
		try {
			ZApplication.useHttp(
					this,
					HttpRequesterUtil.requestUserInfoParams_SCDZHQ(
							info.getUserId(), belong),
							"http://api.example/userInfo/1205",
							new HttpResponseHandler("http://api.example/userInfo/1205", this, this));
			LLog.d("获取收货地址网络", "*************" + info.getUserId());
		} catch (Exception e) {
		// If building or sending the request throws, the dialog is closed here so it does not stay
		// on screen.
		Utils.dismissWaitDialog(loadingDialog);
		}

	}

	// 解释返回的json数据
	private ArrayList<TakeAddress> dealWithRetrunJson(JSONObject response) {
		// Returns null, not an empty list, when the response is null or addressList is missing or
		// empty; onSuccess treats that as no data. Under org.json's opt methods, missing keys
		// become empty strings and a missing mapx or mapy becomes NaN. mapx is stored as longitude
		// and mapy as latitude.
		ArrayList<TakeAddress> lists = null;
		if (response != null) {
			LLog.d("获取地址……………………", response.toString());
			JSONArray array = response.optJSONArray("addressList");
			if (array != null && array.length() > 0) {
				lists = new ArrayList<>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.optJSONObject(i);
					TakeAddress address = new TakeAddress();
					address.setAddress(obj.optString("address"));
					address.setArea(obj.optString("areaId"));
					address.setCity(obj.optString("cityId"));
					address.setDefault(obj.optString("isDefault"));
					address.setId(obj.optString("id"));
					address.setTakeAreaId(obj.optString("areaIds"));
					address.setTakeCityId(obj.optString("cityIds"));
					address.setTakeProviceId(obj.optString("provinceIds"));
					address.setMobile(obj.optString("mobile"));
					address.setProvince(obj.optString("provinceId"));
					address.setUserName(obj.optString("userName"));
					address.setZipcode(obj.optString("zipcode"));
					address.setStreet(obj.optString("street"));
					address.setLongitude(obj.optDouble("mapx"));
					address.setLatitude(obj.optDouble("mapy"));
					lists.add(address);
				}
			}
		}
		return lists;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, String action) {

		LLog.d("获取收货地址失败", "*************" + info.getUserId());

		// Only the set-default endpoint gets its own message. A failed list fetch or a failed
		// delete both close the dialog and show the empty-state image.
		if (action.equals("http://api.example/userInfo/1209")) {
			Utils.toastError(this, "设置失败");
		} else {
			Utils.dismissWaitDialog(loadingDialog);
			nodateimg.setVisibility(View.VISIBLE);
		}
	}


	private void deleteAddress(String addressId) {
		try {
			ZApplication.useHttp(
					this,
					HttpRequesterUtil.deleteAddress(info.getUserId(),
							addressId, belong),
					"http://api.example/userInfo/1207",
					new HttpResponseHandler("http://api.example/userInfo/1207", this, this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response, int result, String action) {
		// Dismissed for every action, although only the list fetch opens the dialog.
		Utils.dismissWaitDialog(loadingDialog);
		String reresult = null;
		try {
			// The branches below compare this field with "1200"; the set-default branch does not
			// read it.
			reresult = response.getString("result");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (action.equals("http://api.example/userInfo/1209")){
			LLog.d("设置默认收货地址", response.toString());
			Utils.toastError(this, "设置成功");

			JSONArray defaultaddr = response
					.optJSONArray("defaultAddress");

			TakeAddress defaultAddress = null;
			// Builds a TakeAddress from each entry but keeps only the last one. With no entries,
			// the stored default becomes null.
			if (defaultaddr != null && defaultaddr.length() > 0) {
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
						addr.setTakeProviceId(address
								.optString("provinceIds"));
						addr.setStreet(address.optString("street"));
						addr.setLongitude(address.optDouble("mapx"));
						addr.setLatitude(address.optDouble("mapy"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					defaultAddress = addr;

				}
			}
			// Saves the new default into the stored login info, then refetches so the list order
			// and flags match the server.
			info.setDefaultAddress(defaultAddress);
			Utils.saveUserLogin(info, TakeOverAddressActivity.this);
			getAddressList();
		}else if ("http://api.example/userInfo/1207".equals(action)) {
			// The delete reply is handled only when result is "1200". The list is reloaded first,
			// then the default address in the reply is copied into the stored login info the same
			// way the set-default branch does it.
			if (reresult.equals("1200")) {
				getAddressList();
				// Passes the whole reply to OrderDetailPresenter.parseJsonAddressNumbers.
				OrderDetailPresenter.parseJsonAddressNumbers(response);
				JSONArray defaultaddr = response
						.optJSONArray("defaultAddress");
				TakeAddress defaultAddress = null;
				// Unlike the set-default branch, this does not check defaultaddr for null before
				// reading its length.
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
							addr.setTakeAreaId(address.optString("areaIds"));
							addr.setTakeCityId(address.optString("cityIds"));
							addr.setTakeProviceId(address
									.optString("provinceIds"));
							addr.setBelong(address.optInt("belong"));
							addr.setStreet(address.optString("street"));
							addr.setLongitude(address.optDouble("mapx"));
							addr.setLatitude(address.optDouble("mapy"));
						} catch (Exception e) {
							e.printStackTrace();
						}
						defaultAddress = addr;
					}
				}
				info.setDefaultAddress(defaultAddress);
				Utils.saveUserLogin(info, TakeOverAddressActivity.this);
				Utils.toastError(TakeOverAddressActivity.this, "删除成功");
			}
		}else{
			LLog.d("获取收货地址成功", "*************" + info.getUserId());
			// Remaining actions are the list fetch.
			if (reresult.equals("1200")) {
				addressList = dealWithRetrunJson(response);
				if (addressList != null && addressList.size() > 0) {
					// 根据地址的是否是默认地址情况调整顺序
					for (int i = 0; i < addressList.size(); i++) {
						TakeAddress address = addressList.get(i);
						if (address.isDefault().equals("1") && i != 0) {
							TakeAddress tempAddress = addressList.get(0);
							addressList.set(0, address);
							addressList.set(i, tempAddress);
						}
					}
					adapter.setAddressList(addressList);
					nodateimg.setVisibility(View.GONE);
				} else {
					// addressList is null here when nothing came back, and the empty-state image
					// is shown.
					adapter.setAddressList(addressList);
					nodateimg.setVisibility(View.VISIBLE);
				}

			} else {
				// Any other result shows the server's error text and the empty-state image.
				String error = response.optString("error");
				Utils.toastError(TakeOverAddressActivity.this, error);
				nodateimg.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void dataError(int statusCode, JSONObject response) {

	}

	@Override
	public void onEditAddress(int position) {
		// Same as the edit path of onChangeAddress, without the selection-mode check.
		Intent intent = new Intent(this, ActivityAddressOperation.class);
		intent.putExtra("isChange", true);
		intent.putExtra("belong", belong);
		intent.putExtra("TakeAddress", addressList.get(position));
		startActivityForResult(intent, REQUESTCODE_CHANGE);
	}
}
