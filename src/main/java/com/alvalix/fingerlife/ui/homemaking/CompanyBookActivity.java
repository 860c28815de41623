/*
 * Books a home-making order with either a company or an individual ("sister") provider, chosen by
 * the "CompOrPeo" extra. initView reads the extras and binds views, and setOthers sends one detail
 * request whose reply in onSuccess fills the header, the start time and serverType, then prefills
 * the logged-in user's default address. Row clicks open address, service-type and remark screens
 * or a time picker, and onActivityResult stores their results in address2, serverCheck,
 * remark_text and mobileValidateMap. Submitting checks service type and address, asks the
 * presenter for an address confirmation and may request mobile validation; orderBuilderRequest
 * posts the order, and a successful reply opens the order state screen.
 */
package com.alvalix.fingerlife.ui.homemaking;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.dialog.TimePickerFragment;
import com.alvalix.fingerlife.entity.ChefMenu;
import com.alvalix.fingerlife.entity.SystemModelType;
import com.alvalix.fingerlife.entity.TakeAddress;
import com.alvalix.fingerlife.entity.TakeOutSelector;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.listener.OnGetTimesListener;
import com.alvalix.fingerlife.presenter.OrderDetailPresenter;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.ui.login.LoginActivity;
import com.alvalix.fingerlife.ui.takeout.OrderDetailRemarkActivity;
import com.alvalix.fingerlife.ui.users.address.TakeOverAddressActivity;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.HttpRequesterUtil;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompanyBookActivity extends BaseActivity implements
		HttpResponse, View.OnClickListener {

	private RelativeLayout serveaddress, server, remark, cometime;
	private ImageButton back;
	private Button okBT;
	private TextView time_tv, people_tv;
	private TextView people, addressTextView;
	/**
	 * Services offered by the loaded provider; filled in onSuccess and passed whole to
	 * ServerTypeActivity. It is created empty in setOthers, so the picker gets an empty list if
	 * opened before the reply arrives.
	 */
	private ArrayList<TakeOutSelector> serverType = null;
	/**
	 * Services the user picked; replaced by each service-type result and sent with the order.
	 * Stays null until the first pick.
	 */
	private ArrayList<TakeOutSelector> serverCheck = null;
	/**
	 * Service address, taken from the user's default address or from the address picker;
	 * orderGenerate requires it and its getAddress() to be non-null.
	 */
	private TakeAddress address2;
	private ImageView image;
	private ChefMenu chefMenu;
	private Bundle extra;
	/**
	 * Stay -1 until initView copies the app's current coordinates; used as the origin of the
	 * distance sent with the order.
	 */
	private double homeMakingLat = -1;
	private double homeMakingLng = -1;
	private UserInfo userInfo;
	private final int requestCodeForServerType = 1;
	private final int requestCodeForRemark = 3;
	private OrderDetailPresenter presenter;
	private String payIntentOrderId, payIntentOrderNum;
	private String selectRealTime = "";
	private String selectServerType = "";
	private String timeStr = "";
	/**
	 * Start time string from the detail reply; picked times earlier than this are rejected, and
	 * picks are ignored while it is empty.
	 */
	private String today = "";
	private String compOrPeo = "";
	/**
	 * Id read from the "companyId" extra, sent as compId or sisterId depending on compOrPeo.
	 */
	private String compOrPeopId = "";
	/**
	 * Filled from the detail reply; sisterId is only set by the sister reply and stays "" for a
	 * company.
	 */
	private String companyId = "";
	private String sisterId = "";
	private TextView name;
	private ArrayList<String> tasteList;
	private TextView remark_text;
	private String initStartDateTime = "", initEndDateTime = "";
	private RatingBar grade_ratingbar;
	private String newdate;
	private TextView server_type;
	private RelativeLayout people_ll;
	private final static int REQUESTCODE_MOBILE_VALIDATE = 0x224;
	/**
	 * Mobiles returned by the validation screen; a present key makes orderGenerate skip the
	 * validation request. Values are only ever true.
	 */
	private HashMap<String, Boolean> mobileValidateMap = new HashMap<String, Boolean>();

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	public void initView() {
		// Must run before setContentView, or the window feature cannot be requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_company_book);
		presenter = new OrderDetailPresenter(this);
		extra = getIntent().getExtras();
		if (extra == null) {
			LLog.e("CookPromptOrderActivity", " extraChef NULL");

		}
		// The device's current position is kept as the service origin for the distance in
		// orderBuilderRequest.
		homeMakingLng = ZApplication.getLongitude();
		homeMakingLat = ZApplication.getLatitude();
		compOrPeopId = extra.getString("companyId");
		compOrPeo = extra.getString("CompOrPeo");
		people_ll = (RelativeLayout) findViewById(R.id.people_ll);
		// "2" marks an individual provider; only then is the row with the sister name visible.
		if (compOrPeo.equals("2")) {
			people_ll.setVisibility(View.VISIBLE);
		} else {
			people_ll.setVisibility(View.GONE);
		}
		people_tv = (TextView) findViewById(R.id.people_tv);
		time_tv = (TextView) findView(R.id.time_tv);
		people = (TextView) findViewById(R.id.people);
		addressTextView = (TextView) findViewById(R.id.address);
		serveaddress = (RelativeLayout) findViewById(R.id.serveaddress);
		server = (RelativeLayout) findViewById(R.id.server);
		remark = (RelativeLayout) findViewById(R.id.remark);
		cometime = (RelativeLayout) findViewById(R.id.cometime);
		image = (ImageView) findViewById(R.id.icon);
		back = (ImageButton) findViewById(R.id.btn_take_back);
		okBT = (Button) findViewById(R.id.order_ok);
		name = (TextView) findViewById(R.id.name);
		grade_ratingbar = (RatingBar) findView(R.id.grade_ratingbar);
		remark_text = (TextView) findView(R.id.remark_text);
		server_type = (TextView) findViewById(R.id.server_type);

	}

	@Override
	public void setListener() {
		serveaddress.setOnClickListener(this);
		remark.setOnClickListener(this);
		server.setOnClickListener(this);
		okBT.setOnClickListener(this);
		back.setOnClickListener(this);
		cometime.setOnClickListener(this);

	}

	@Override
	public void setOthers() {

		serverType = new ArrayList<TakeOutSelector>();
		// Progress dialog stays up until onSuccess, onFailure or dataError dismisses it.
		showDialog();

		if (compOrPeo.equals("2")) {// 阿姨

			loadSisterData();
		} else {// 公司

			loadCompData();

		}
		userInfo = Utils.getUserLogin(this);
		// Prefill only for a logged-in user with a non-empty id; the text is address and street
		// joined by a space.
		if (userInfo != null && !Utils.getUserId(this).equals("")) {
			address2 = userInfo.getDefaultAddress();
			if (address2 != null && address2.getAddress() != null) {
				addressTextView.setText(address2.getAddress() + " "
						+ address2.getStreet());
			}

		}
	}

	// 获取公司相关数据
	private void loadCompData() {
		try {
			RequestParams params = new RequestParams();
			StringBuffer strJson = new StringBuffer();
			// Builds JSON text with a single-quoted key, which org.json's parser accepts; the id
			// is appended unquoted, so id 42 gives {'compId':42} and is parsed as the number 42.
			strJson.append("{'compId':").append(compOrPeopId).append("}");
			JSONObject result = new JSONObject(strJson.toString());
			params.put("data", result);
			// The reply reaches onSuccess with this same action string, which is how onSuccess
			// tells the requests apart.
			ZApplication.useHttp(
					this,
					params,
					"http://api.homeservice.example/mobileSisters/1009",
					new HttpResponseHandler(
							"http://api.homeservice.example/mobileSisters/1009", this,
							this));

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 获取个人相关数据
	private void loadSisterData() {
		try {
			RequestParams params = new RequestParams();
			StringBuffer strJson = new StringBuffer();
			// Same request shape as loadCompData, but keyed by sisterId and sent to the sister
			// action, whose reply carries sisterInfo.
			strJson.append("{'sisterId':").append(compOrPeopId).append("}");
			JSONObject result = new JSONObject(strJson.toString());
			params.put("data", result);
			ZApplication.useHttp(
					this,
					params,
					"http://api.homeservice.example/mobileSisters/1010",
					new HttpResponseHandler(
							"http://api.homeservice.example/mobileSisters/1010", this,
							this));

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 22 is the literal code used for the address picker in onClick; address2 takes whatever
		// the picker returned, and the text only changes for a non-null address.
		if (requestCode == 22
				&& resultCode == RESULT_OK) {
			TakeAddress ontakeAddress = (TakeAddress) data
					.getSerializableExtra("takeAddress");
			address2 = ontakeAddress;
			if (address2 != null && address2.getAddress() != null) {
				addressTextView.setText(address2.getAddress() + " "
						+ address2.getStreet());
			}
		} else if (requestCode == requestCodeForServerType
				&& resultCode == RESULT_OK) {

			// Each pick replaces the previous selection rather than merging with it.
			serverCheck = new ArrayList<TakeOutSelector>();
			serverCheck = (ArrayList<TakeOutSelector>) data
					.getSerializableExtra("serverTypeList");
			if (serverCheck != null) {
				String str1 = "";
				for (int i = 0; i < serverCheck.size(); i++) {
					String str = serverCheck.get(i).getMessage() + " ";
					// Each message is prepended, so picks A then B display as "B A "; the text is
					// what orderGenerate later checks for emptiness.
					str1 = str + str1;
				}
				server_type.setText(str1);
			}

		} else if (requestCode == requestCodeForRemark
				&& resultCode == RESULT_OK) {
			String content = data.getStringExtra("content");
			remark_text.setText(content);
		} else if(requestCode == REQUESTCODE_MOBILE_VALIDATE) {
			LLog.d("alvalix", "requestCode == REQUESTCODE_MOBILE_VALIDATE");
			if(data == null) {
				return;
			}
           String mobile = data.getStringExtra("phone");
           if (mobile != null && !mobile.equals("")) {
				mobileValidateMap.put(mobile, true);
				 LLog.d("alvalix", "requestCode == mobile ===" + mobile);
			}
		}
		// Runs for every request code, including the login code 17, which no branch above matches.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			Throwable throwable, String action) {
		// Only closes the dialog; the screen keeps whatever data it already had.
		dismissDialog();
	}

	/**
	 * 订单信息校验
	 */
	public void requestTheOrderParams_DDYZMPD(String mobile) {
		try {

			// Parameters are built by HttpRequesterUtil from the mobile alone; onSuccess has no
			// branch for this action, so its reply only dismisses the dialog.
			ZApplication.useHttp(
					this,
					HttpRequesterUtil
							.requestTheOrderParams_DDYZMPD(mobile),
					"http://api.homeservice.example/theOrder/1504",
					new HttpResponseHandler(
							"http://api.homeservice.example/theOrder/1504", this, this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Shown after the request is queued, and also when building the parameters threw.
		showDialog();
	}

	/***
	 * 家政订单生成
	 */
	public void orderBuilderRequest() {
		try {
			// Needs a non-null address2. Time text is sent as displayed, address and street are
			// joined with no separator, and serverCheck may still be null.
			ZApplication.useHttp(
					this,
					HttpRequesterUtil.requestHomeMaking_OrderGenerate(
							time_tv.getText().toString(), Utils.getUserId(this),
							companyId, sisterId, address2.getTakeAreaId(),
							address2.getTakeCityId(),
							address2.getTakeProviceId(),
							address2.getAddress() + address2.getStreet(),
							Utils.getLatLngDistance(homeMakingLat,
									homeMakingLng, address2.getLatitude(),
									address2.getLongitude()),
							address2.getUserName(), address2.getMobile(),
							Utils.getVersion(this), remark_text.getText()
									.toString(), serverCheck),
					"http://api.homeservice.example/mobileSisters/1011",
					new HttpResponseHandler(
							"http://api.homeservice.example/mobileSisters/1011", this,
							this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		showDialog();
	}

	public void requestSubmitOrder() {

		// A null street becomes "", so an address "Main Rd" with no street shows just "Main Rd"
		// rather than "Main Rdnull".
		presenter.showConfirmAddressDialog(address2.getAddress()
				+ (address2.getStreet() == null ? "" : address2.getStreet()));
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject response, int result, String action) {
		LLog.d("CompanyBookActivity", "response==>" + response.toString()
				+ ",result=====>" + result + ",action=====>" + action);
		// Dismissed before dispatch, so every reply closes the dialog whatever its action or
		// result.
		dismissDialog();
		if (action.equals("http://api.homeservice.example/mobileSisters/1010")) {// 个人
			String resultStr = response.optString("result");
			JSONObject obj = response.optJSONObject("record");
			// Only result "1000" fills the screen and colours the submit button; any other result
			// leaves the views as laid out.
			if ("1000".equals(resultStr)) {
				okBT.setBackgroundColor(getResources().getColor(
						R.color.tab_bar_select));
				// For a sister, both companyId and sisterId come from the same sisterInfo object.
				JSONObject info = obj.optJSONObject("sisterInfo");
				companyId = info.optString("compId");
				sisterId = info.optString("sisterId");
				double evaluateScore = info.optDouble("grade");
				grade_ratingbar.setRating((float) evaluateScore);
				name.setText(info.optString("compName"));
				ZApplication.setImage(info.optString("sisterlogo"), image, true, null);
				people.setText(info.optString("salesCount") + "人");
				// The reply's "today" is both the initial time shown and the lower bound the time
				// picker enforces.
				time_tv.setText(info.optString("today"));
				today = info.optString("today");
				people_tv.setText(info.optString("sisterName"));

				JSONArray services = obj.optJSONArray("sisterServices");
				if (services != null && services.length() > 0) {
					for (int i = 0; i < services.length(); i++) {
						JSONObject serobj = services.optJSONObject(i);
						TakeOutSelector tasteClass = new TakeOutSelector();
						String id = String.valueOf(serobj
								.optString("serviceId"));
						tasteClass.setId(id);
						String icon = serobj.optString("preAppImage");
						tasteClass.setIcon(icon);
						tasteClass.setpIcon(serobj.optString("appImage"));
						String name = serobj.optString("serviceName");
						tasteClass.setMessage(name);
						tasteClass.setSummary(serobj.optString("summary"));
						// Entries are appended, so a second reply adds to the list instead of
						// replacing it.
						serverType.add(tasteClass);
					}
				}
			}
		} else if (action.equals("http://api.homeservice.example/mobileSisters/1009")) {
			// 公司

			String resultStr = response.optString("result");
			JSONObject obj = response.optJSONObject("record");
			if ("1000".equals(resultStr)) {
				okBT.setBackgroundColor(getResources().getColor(
						R.color.tab_bar_select));
				// Company replies carry compInfo and compServices; sisterId is not touched here.
				JSONObject info = obj.optJSONObject("compInfo");
				companyId = info.optString("compId");
				double evaluateScore = info.optDouble("grade");
				grade_ratingbar.setRating((float) evaluateScore);
				name.setText(info.optString("compName"));
				ZApplication.setImage(info.optString("complogo"), image, true, null);
				people.setText(info.optString("salesCount") + "人");
				time_tv.setText(info.optString("today"));
				today = info.optString("today");
				JSONArray services = obj.optJSONArray("compServices");

				if (services != null && services.length() > 0) {
					for (int i = 0; i < services.length(); i++) {
						JSONObject serobj = services.optJSONObject(i);
						TakeOutSelector tasteClass = new TakeOutSelector();
						String id = String.valueOf(serobj
								.optString("serviceId"));
						tasteClass.setId(id);
						String icon = serobj.optString("preAppImage");
						tasteClass.setIcon(icon);
						tasteClass.setpIcon(serobj.optString("appImage"));
						String name = serobj.optString("serviceName");
						tasteClass.setMessage(name);
						tasteClass.setSummary(serobj.optString("summary"));
						serverType.add(tasteClass);
					}
				}
			}
		} else if (action.equals("http://api.homeservice.example/mobileSisters/1011")) {
			String resultCode = response.optString("result");
			// On "1000" only orderId is forwarded to the state screen; this activity is not
			// finished. Other results show the server's "error" text.
			if ("1000".equals(resultCode)) {
				JSONObject jsonObject = response.optJSONObject("record");
				String orderId = jsonObject.optString("orderId");
				jsonObject.optString("orderNum");
				jsonObject.optString("createTime");

				Intent intent = new Intent(this,
						HomeMakingActivityPayedOrderStateDetail.class);
				intent.putExtra("orderId", orderId);
				startActivity(intent);
			} else
				Utils.toastError(this, response.optString("error"));

		}
	}

	@Override
	public void dataError(int result, JSONObject response) {
		dismissDialog();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.serveaddress:// 选择上门地址
			// Without a user id the login screen is started with code 17 instead of the picker.
			String userId = Utils.getUserId(CompanyBookActivity.this);
			if (userId != null && !userId.equals("")) {
				Intent intent = new Intent(
						CompanyBookActivity.this,
						TakeOverAddressActivity.class);
				intent.putExtra("operation", "selectAddress");
				intent.putExtra("belong", SystemModelType.HomeMaking.value());
				startActivityForResult(intent, 22);
			} else {
				Intent intent = new Intent(CompanyBookActivity.this,
						LoginActivity.class);
				startActivityForResult(intent, 17);
			}
			break;
		case R.id.server:// 服务类型
			Intent intent = new Intent(CompanyBookActivity.this,
					ServerTypeActivity.class);
			Bundle bundle = new Bundle();
			// The full offered list is sent; the picked list comes back under the same key.
			bundle.putSerializable("serverTypeList", serverType);
			intent.putExtras(bundle);
			startActivityForResult(intent, requestCodeForServerType);
			break;
		case R.id.remark:// 备注
			Intent intent0 = new Intent(CompanyBookActivity.this,
					OrderDetailRemarkActivity.class);
			intent0.putExtra("belong", (SystemModelType.HomeMaking.value()));
			// The current remark is passed back for editing; tasteList is created empty on first
			// use so the extra is never null.
			intent0.putExtra("content", remark_text.getText().toString().trim());
			if (tasteList == null)
				tasteList = new ArrayList<String>();
			intent0.putStringArrayListExtra("taste-list", tasteList);
			startActivityForResult(intent0, requestCodeForRemark);
			break;
		case R.id.cometime:
			TimePickerFragment tm = new TimePickerFragment(this);
			tm.showDialogForTiems();
			tm.setLinstener(new OnGetTimesListener() {

				@Override
				public void getString(String str) {
					if (today == null || "".equals(today)) {
						return;
					}
					// Dashes, spaces and colons are stripped and the digits compared as numbers,
					// e.g. "12-34 5:6" becomes 123456; this orders correctly only when both
					// strings share the same layout.
					long time = Long.valueOf(str.replaceAll("[-\\s:]", ""))
							.longValue();

					long time1 = Long.valueOf(today.replaceAll("[-\\s:]", ""))
							.longValue();

					// An earlier pick shows an error and keeps the dialog open; otherwise the text
					// changes and the dialog closes.
					if (time < time1) {
						Utils.toastError(CompanyBookActivity.this, "选择时间不能小于今日时间");
					} else {
						time_tv.setText(str);
						tm.dismiss();
					}

				}
			});
			break;
		case R.id.order_ok:// 提交订单

			// Snapshot of the displayed texts at click time; orderGenerate reads selectServerType
			// from here.
			selectServerType = server_type.getText().toString().trim();
			timeStr = time_tv.getText().toString().trim();

			orderGenerate();

			break;
		case R.id.btn_take_back:
			finish();
			break;

		}
	}

	public void orderGenerate() {
		// Service type is checked by its displayed text, so an empty text means nothing was
		// picked.
		if (selectServerType == null || "".equals(selectServerType)) {
			Utils.toastError(this, "请选择服务项目");
		} else if (address2 == null || address2.getAddress() == null) {
			Utils.toastError(this, "请输入上门地址");
		} else {
			// Shows the confirmation dialog, then in the same call sends validation for a mobile
			// not yet validated; the two do not wait on each other.
			requestSubmitOrder();
			if (!mobileValidateMap.containsKey(address2.getMobile())) {
				requestTheOrderParams_DDYZMPD(address2.getMobile());
			}
		}
	}
}
