/*
 * Lets the user pick a delivery position and returns it to the caller as a bundle under the key
 * "GetTakeOutForPositionActivity", holding longitude, latitude and name strings. The position can
 * come from five places: a keyword search within the city shown in the title, the saved search
 * history in the local database, the user's server-side addresses, a device location fix, or a map
 * picker started for a result. Search results and history share one list and adapter, so
 * `ItemClickTag` and `currentUiFlag` record which content is shown and how a tap is handled. Most
 * selection paths also cache the coordinates in `ZApplication` and set `AppHolder.currentCity`
 * before finishing.
 */
package com.alvalix.fingerlife.ui.takeout;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.AddresLocationAdapter;
import com.alvalix.fingerlife.adapter.BaiduSearchContentAdapter;
import com.alvalix.fingerlife.constants.AppHolder;
import com.alvalix.fingerlife.database.MySqliteOpenHelp;
import com.alvalix.fingerlife.dialog.WaitDialog;
import com.alvalix.fingerlife.entity.CityInfo;
import com.alvalix.fingerlife.entity.History;
import com.alvalix.fingerlife.entity.TakeAddress;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.ui.common.BaiDuMapActivity;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.HttpRequesterUtil;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.MyDB;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles taps, POI search results, location callbacks and HTTP responses for the user's saved
 * addresses.
 */
public class GetTakeOutForPositionActivity extends BaseActivity implements View.OnClickListener, OnGetPoiSearchResultListener, AdapterView.OnItemClickListener, BDLocationListener, HttpResponse {

	private static final String TAG = "GetTakeOutForPositionActivity";
	private ImageButton goback = null;
	private TextView title = null;
	private Button startSecarch = null;
	private EditText ed_serarchContent = null;
	private View userPosition = null;
	private NoScrollListView listView = null;
	private NoScrollListView addressListView = null;
	private PoiSearch mPoiSearch = null;
	/**
	 * Geocoder used only for saved addresses that have no usable coordinates.
	 */
	GeoCoder geoSearch = null;
	private BaiduSearchContentAdapter bdAdapter = null;
	private AddresLocationAdapter addressAdapter = null;
	/**
	 * Replaced by the parsed server list in onSuccess, so it can become null when the server
	 * returns no addresses.
	 */
	private List<TakeAddress> addressList = null;
	private WaitDialog wait = null;
	private MySqliteOpenHelp dbHelp = null;
	private SQLiteDatabase db = null;
	/**
	 * Selects how onItemClick reads a tapped row. 1 means history rows, 0 means POI search
	 * results, and 2 puts the row's address into the title. It is set to 0 once a search succeeds.
	 */
	private int ItemClickTag = 1;
	private Button btn_cleanAll = null;
	private Button btn_baiduMap = null;
	/**
	 * Read from the launching intent and sent with the saved-address request.
	 */
	private int belong = 1;
	/**
	 * Mirrors the last flag passed to setHistorylayoutVisible. A value of 3 makes the search
	 * button act as cancel.
	 */
	int currentUiFlag = 1;
	private LinearLayout historyLayout;
	private LinearLayout address_layout;
	private RelativeLayout history_title_layout;

	/**
	 * Identifies the map picker's result in onActivityResult.
	 */
	private static final int REQUESTCODE = 68;

	private PopupWindow popWindowForSortBy = null;
	private ListView popListView = null;
	CityListAdapter cityListAdapter;

	@Override
	public void initView() {
		setContentView(R.layout.activity_get_takeout_position);
		// Falls back to 1 when the caller passes no "belong" extra.
		belong = getIntent().getIntExtra("belong", 1);
		goback = (ImageButton) findView(R.id.btn_goback);
		title = (TextView) findView(R.id.tv_positioni_selector);
		startSecarch = (Button) findView(R.id.tv_takeout_search);
		ed_serarchContent = (EditText) findView(R.id.ed_takeout_search_content);
		userPosition = findView(R.id.start_user_position);
		listView = (NoScrollListView) findView(R.id.lv_positionListView);
		addressListView = (NoScrollListView) findView(R.id.addressListView);
		btn_cleanAll = (Button) findView(R.id.btn_cleanAll);
		btn_baiduMap = (Button) findView(R.id.btn_baiduMap);
		historyLayout = (LinearLayout) findView(R.id.history_layout);
		address_layout = (LinearLayout) findView(R.id.address_layout);

		history_title_layout = (RelativeLayout) findView(R.id.history_title_layout);

		mPoiSearch = PoiSearch.newInstance();
		geoSearch = GeoCoder.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);

		wait = new WaitDialog(this);
		addressList = new ArrayList<TakeAddress>();
		addressAdapter = new AddresLocationAdapter(this);
		addressAdapter.setAddressList(addressList);
		addressListView.setAdapter(addressAdapter);
		// Stays hidden until onSuccess delivers at least one saved address.
		address_layout.setVisibility(View.GONE);

		cityListAdapter = new CityListAdapter(this);
		// The adapter keeps a reference to the shared service-city list and does not copy it.
		cityListAdapter.setData(AppHolder.serviceCityList);
		// Starts the saved-address request, and the response arrives later in onSuccess.
		getAddressList();
	}

	@Override
	public void setListener() {
		goback.setOnClickListener(this);
		title.setOnClickListener(this);
		startSecarch.setOnClickListener(this);
		ed_serarchContent.setOnClickListener(this);
		userPosition.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		btn_cleanAll.setOnClickListener(this);
		btn_baiduMap.setOnClickListener(this);
		addressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TakeAddress address = (TakeAddress) parent.getAdapter().getItem(position);
				// optDouble gives NaN when "mapx" or "mapy" is missing, and NaN >= 0 is false.
				// Such an address, or one with a negative coordinate, therefore takes the geocode
				// branch. An address with mapx 116.4 and mapy 39.9 returns directly.
				if (address.getLatitude() >= 0 && address.getLongitude() >= 0) {
					setLocationCacheInApplicaiton(address.getLatitude(), address.getLongitude(), address.getAddress());

					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("longitude", "" + address.getLongitude());
					bundle.putString("latitude", "" + address.getLatitude());
					bundle.putString("name", address.getAddress());
					intent.putExtra("GetTakeOutForPositionActivity", bundle);
					// The city id stored with the address becomes the current city's code.
					AppHolder.getInstance().currentCity = new CityInfo(address.getCity(), address.getTakeCityId());
					setResult(RESULT_OK, intent);
					finish();
				} else {
					// no coordinates stored, resolve them from the address text
					geoSearch.geocode(new GeoCodeOption().city(address.getCity()).address(address.getAddress()));
				}

			}
		});
		geoSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

				if (wait != null && wait.isShowing()) {
					wait.dismiss();
				}
			}

			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {
				if (wait != null && wait.isShowing()) {
					wait.dismiss();
				}
				// Unlike the stored-coordinate path, a geocoded result updates neither the
				// ZApplication cache nor currentCity.
				if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("longitude", "" + result.getLocation().longitude);
					bundle.putString("latitude", "" + result.getLocation().latitude);
					bundle.putString("name", result.getAddress());
					intent.putExtra("GetTakeOutForPositionActivity", bundle);

					setResult(RESULT_OK, intent);
					finish();
				} else {
					Utils.toastError(GetTakeOutForPositionActivity.this, "系统不能识别所选收货地址～");
				}
			}
		});

		ed_serarchContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only clearing the box brings back the history section (the address section too
				// when there are saved addresses) and resets the button label. Typing text changes
				// nothing until the search is run.
				if (s.length() == 0 || s.toString().trim().equals("")) {
					setHistorylayoutVisible(1);
					// Shows saved addresses again only when the last server response produced
					// some. The null check covers the case where onSuccess stored null.
					address_layout.setVisibility(addressList != null && addressList.size() > 0 ? View.VISIBLE : View.GONE);
					startSecarch.setText("搜索");
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	@Override
	public void noticeChildLocationComplete(BDLocation location) {
		// Returns the address and coordinates cached in ZApplication, while the city comes from
		// the new fix. An empty cached address shows a failure toast and keeps the activity open.
		if (ZApplication.getAddress() != null && ZApplication.getAddress().trim().length() > 0) {
			if (wait != null && wait.isShowing()) {
				wait.dismiss();
			}

			Intent intent = new Intent();

			Bundle bundle = new Bundle();
			bundle.putString("longitude", "" + ZApplication.longitude);
			bundle.putString("latitude", "" + ZApplication.latitude);
			bundle.putString("name", ZApplication.getAddress());
			intent.putExtra("GetTakeOutForPositionActivity", bundle);
			// The city code is derived from the city name. It can be null or empty if
			// parseLocalCityCode does not recognise the name, and this path does not check for
			// that.
			AppHolder.getInstance().currentCity = new CityInfo(location.getCity(), Utils.parseLocalCityCode(location.getCity()));
			setResult(RESULT_OK, intent);

			finish();
		} else {
			Utils.toastError(this, "定位失败");
		}
	}

	@Override
	public void setOthers() {
		dbHelp = new MySqliteOpenHelp(this);
		// This database handle serves history reads, inserts and the clear-all delete until
		// onDestroy closes the helper.
		db = dbHelp.getReadableDatabase();
		bdAdapter = new BaiduSearchContentAdapter(this);
		listView.setAdapter(bdAdapter);
		List<History> lists = MyDB.getAllData(db);
		// With no history the section is hidden (flag 2). Otherwise rows are loaded in history
		// mode (adapter mode 1).
		if (lists.size() <= 0) {
			setHistorylayoutVisible(2);
		} else {
			bdAdapter.setLists(lists, 1);
			setHistorylayoutVisible(1);
		}
	}

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	// 1: history shown, 2: history hidden, 3: search results shown
	public void setHistorylayoutVisible(int flag) {
		currentUiFlag = flag;
		// Flags other than 1 to 3 only update currentUiFlag and leave the views as they are.
		switch (flag) {
		case 1: {
			historyLayout.setVisibility(View.VISIBLE);
			history_title_layout.setVisibility(View.VISIBLE);
			btn_cleanAll.setVisibility(View.VISIBLE);
			break;
		}
		case 2: {
			historyLayout.setVisibility(View.GONE);
			history_title_layout.setVisibility(View.GONE);
			btn_cleanAll.setVisibility(View.GONE);
			break;
		}
		case 3: {
			historyLayout.setVisibility(View.VISIBLE);
			history_title_layout.setVisibility(View.GONE);
			btn_cleanAll.setVisibility(View.GONE);
			break;
		}
		}
	}

	private void getAddressList() {
		String userId = Utils.getUserId(GetTakeOutForPositionActivity.this);
		// Guests with no stored user id make no request, so the saved-address section stays
		// hidden.
		if (userId != null && !userId.trim().equals("")) {
			try {
				// The same action string is given to the handler so that onSuccess can match the
				// response to this request.
				ZApplication.useHttp(
						GetTakeOutForPositionActivity.this,
						HttpRequesterUtil.requestUserInfoParams_SCDZHQ(userId, belong),
						"http://www.host.example/userInfo/1205",
						new HttpResponseHandler("http://www.host.example/userInfo/1205", GetTakeOutForPositionActivity.this, GetTakeOutForPositionActivity.this));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_goback: {
			finish();
			break;
		}
		case R.id.tv_positioni_selector: {
			showCityList();
			break;
		}
		case R.id.tv_takeout_search: {
			// In results mode (3) this button works as cancel. Clearing the text fires the
			// TextWatcher, and the history list is then reloaded.
			if (currentUiFlag == 3) {
				ed_serarchContent.setText("");
				List<History> historyLists = MyDB.getAllData(db);
				bdAdapter.setLists(historyLists, 1);
				setHistorylayoutVisible(historyLists.size() <= 0 ? 2 : 1);
				break;
			}
			// The city comes from the title text, which the city popup sets. The null check cannot
			// fail after trim(), and only the length test matters.
			String cityTag = title.getText().toString().trim();
			String keyString = ed_serarchContent.getText().toString().trim();
			if (cityTag != null && cityTag.length() > 0) {
				if (keyString != null && keyString.length() > 0) {
					startSecarch.setText(R.string.text_cancel);
					wait.show();
					PoiCitySearchOption option = new PoiCitySearchOption();
					option.city(cityTag);
					// Asks for the first page only (page 0) with up to 50 POIs, so matches beyond
					// 50 are never shown.
					option.pageCapacity(50);
					option.keyword(keyString);
					option.pageNum(0);
					mPoiSearch.searchInCity(option);
				} else {
					Utils.toastError(this, "请添加搜索关键字");
				}
			} else {
				Utils.toastError(this, "请选择搜索城市");
			}
			break;
		}
		case R.id.start_user_position: {
			// The wait dialog is shown only when an address is already cached. A first-time fix
			// starts without it.
			if (ZApplication.getAddress() != null && ZApplication.getAddress().trim().length() > 0) {
				if (wait != null && !wait.isShowing()) {
					wait.show();
				}
			}
			locationIfGranted();
			break;
		}
		case R.id.btn_cleanAll: {
			// Removes every row of the history_new table. Passing null to setLists empties the
			// shared list.
			db.delete("history_new", null, null);
			bdAdapter.setLists(null, 1);
			setHistorylayoutVisible(2);
			break;
		}
		case R.id.btn_baiduMap: {
			Intent intent = new Intent(this, BaiDuMapActivity.class);
			startActivityForResult(intent, REQUESTCODE);
			break;
		}
		}
	}

	private void showCityList() {
		// With no service cities there is nothing to pick, so no popup is built.
		if (AppHolder.serviceCityList == null || AppHolder.serviceCityList.size() == 0) {
			return;
		}
		// The popup is built on first use and reused afterwards.
		if (popWindowForSortBy == null) {
			initCityListPop();
		}

		// Anchored under the title bar, and not shown again while already visible.
		if (popWindowForSortBy != null && !popWindowForSortBy.isShowing()) {
			popWindowForSortBy.showAsDropDown(findViewById(R.id.title_layout));
		}
	}

	public void initCityListPop() {
		popListView = (ListView) LayoutInflater.from(this).inflate(R.layout.position_popupwindow_listview, null);
		popListView.setAdapter(cityListAdapter);
		popListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only changes the city used by the next search. It does not start a search
				// itself.
				String city = (String) cityListAdapter.getItem(position);
				title.setText(city);
				popWindowForSortBy.dismiss();
			}
		});
		popWindowForSortBy = new PopupWindow(popListView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popWindowForSortBy.setBackgroundDrawable(null);

		// Outside touches and focus let the popup be dismissed by tapping elsewhere.
		popWindowForSortBy.setOutsideTouchable(true);
		popWindowForSortBy.setFocusable(true);
		popWindowForSortBy.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {

			}
		});
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
		LLog.d("GetTakeOutForPositionActivity", result.getAddress());
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		// Called without a null check, so this assumes initView has already created the dialog.
		if (wait.isShowing()) {
			wait.dismiss();
		}
		// Error codes not listed here, such as network failures, show a failure message and reset
		// the button text; the UI state stays the same.
		switch (result.error) {
		case AMBIGUOUS_KEYWORD:
		case AMBIGUOUS_ROURE_ADDR:
		case NOT_SUPPORT_BUS:
		case NOT_SUPPORT_BUS_2CITY:
		case ST_EN_TOO_NEAR:
		case RESULT_NOT_FOUND: {
			Utils.toastError(GetTakeOutForPositionActivity.this, "没有搜索到相关类容");
			startSecarch.setText(R.string.tv_search);
			break;
		}
		case KEY_ERROR: {
			Utils.toastError(GetTakeOutForPositionActivity.this, "KEY有误，请联系开发人员");
			startSecarch.setText(R.string.tv_search);
			break;
		}
		case NO_ERROR: {
			LLog.i(TAG, "==>" + result.getTotalPageNum());
			List<PoiInfo> lists = result.getAllPoi();
			// An empty result list leaves the previous adapter rows in place, shows the
			// current-location entry and still switches to results mode.
			if (lists != null && lists.size() > 0) {
				List<History> historyLists = new ArrayList<History>();
				// Skips POIs missing a location, name or address, and those whose city name yields
				// no local city code. For example, 50 POIs where 3 lack a location and 2 have an
				// unknown city leave 45 rows. Longitude goes into addr_x and latitude into addr_y.
				for (int i = 0; i < lists.size(); i++) {
					History hs = new History();
					PoiInfo poiInfo = lists.get(i);
					if (poiInfo.location == null || poiInfo.name == null || poiInfo.address == null) {
						continue;
					}
					hs.setAddress(poiInfo.address);
					hs.setAddr_x(poiInfo.location.longitude + "");
					hs.setAddr_y(poiInfo.location.latitude + "");
					hs.setName(poiInfo.name);
					hs.setCity(poiInfo.city);
					hs.setCityCode(Utils.parseLocalCityCode(poiInfo.city));
					if (hs.getCityCode() != null && !hs.getCityCode().equals("")) {
						historyLists.add(hs);
					}
				}
				// Adapter mode 0 marks these rows as search results, and they stay there until
				// cancel or clear reloads the history.
				bdAdapter.setLists(historyLists, 0);
				userPosition.setVisibility(View.GONE);
			} else {
				userPosition.setVisibility(View.VISIBLE);
			}
			setHistorylayoutVisible(3);
			address_layout.setVisibility(View.GONE);
			// Switches row taps to the search-result handling in onItemClick.
			ItemClickTag = 0;
			startSecarch.setText("取消");
			break;
		}
		default: {
			Utils.toastError(GetTakeOutForPositionActivity.this, "搜索失败，请稍后重试");
			startSecarch.setText(R.string.tv_search);
			break;
		}
		}

	}

	/**
	 * Stores the chosen position in ZApplication's static fields, where other screens can read it
	 * after this one finishes.
	 */
	public void setLocationCacheInApplicaiton(double lat, double lng, String address) {
		ZApplication.setLatitude(lat);
		ZApplication.setLongitude(lng);
		ZApplication.address = address;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (wait != null && wait.isShowing()) {
			wait.dismiss();
		}
		// Rows come from bdAdapter in either mode, so every item is a History.
		History info = (History) parent.getAdapter().getItem(position);

		switch (ItemClickTag) {
		// Search-result rows return the POI name as "name", while history rows (case 1) return the
		// address. Both parse addr_y as latitude and addr_x as longitude. Double.parseDouble
		// throws on a non-numeric string.
		case 0: {
			String name = info.getName();
			setLocationCacheInApplicaiton(Double.parseDouble(info.getAddr_y()), Double.parseDouble(info.getAddr_x()), info.getName());

			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("longitude", info.getAddr_x());
			bundle.putString("latitude", info.getAddr_y());
			bundle.putString("name", name);
			intent.putExtra("GetTakeOutForPositionActivity", bundle);
			// getCity() and getCityCode() are dereferenced directly, so a row with a null city
			// would throw here. Search results are filtered to non-empty codes before being
			// listed.
			if (info.getCity().length() > 0 && info.getCityCode().length() > 0) {
				AppHolder.getInstance().currentCity = new CityInfo(info.getCity(), info.getCityCode());
			}
			setResult(RESULT_OK, intent);

			// Saving the chosen POI makes it appear in the history list on later visits.
			MyDB.insertData(db, info);
			finish();
			break;
		}
		case 1: {
			setLocationCacheInApplicaiton(Double.parseDouble(info.getAddr_y()), Double.parseDouble(info.getAddr_x()), info.getAddress());

			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("longitude", info.getAddr_x());
			bundle.putString("latitude", info.getAddr_y());
			bundle.putString("name", info.getAddress());
			intent.putExtra("GetTakeOutForPositionActivity", bundle);
			if (info.getCity().length() > 0 && info.getCityCode().length() > 0) {
				AppHolder.getInstance().currentCity = new CityInfo(info.getCity(), info.getCityCode());
			}
			setResult(RESULT_OK, intent);

			MyDB.insertData(db, info);
			finish();
			break;
		}
		case 2: {
			title.setText(info.getAddress());
			List<History> lists = MyDB.getAllData(db);
			userPosition.setVisibility(View.VISIBLE);
			// Restores the history view after the title has been set, or hides the history section
			// when the database has none.
			if (lists.size() <= 0) {
				setHistorylayoutVisible(2);
			} else {
				bdAdapter.setLists(lists, 1);
				setHistorylayoutVisible(1);
			}
			break;
		}
		}

	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		if (wait != null && wait.isShowing()) {
			wait.dismiss();
		}
		// Any coordinate below 0.000001, including zero and negative values, counts as no fix. In
		// that case the dialog is dismissed and the activity stays open.
		if (location != null && !(location.getLongitude() < 0.000001) && !(location.getLatitude() < 0.000001)) {
			Bundle bundle = new Bundle();
			bundle.putString("longitude", "" + location.getLongitude());
			bundle.putString("latitude", "" + location.getLatitude());
			bundle.putString("name", location.getAddrStr());
			Intent intent = new Intent();
			intent.putExtra("GetTakeOutForPositionActivity", bundle);
			setResult(RESULT_OK, intent);
			if (wait != null && wait.isShowing()) {
				wait.dismiss();
			}
			finish();

		}


	}

	@Override
	protected void onDestroy() {
		// Releases the search and geocode objects and closes the database helper before the base
		// class tears down.
		if (mPoiSearch != null)
			mPoiSearch.destroy();
		if (geoSearch != null)
			geoSearch.destroy();
		if (dbHelp != null)
			dbHelp.close();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (wait != null && wait.isShowing()) {
			wait.dismiss();
		}
		// Results from other requests, or a cancelled map picker, only dismiss the dialog.
		if (requestCode == REQUESTCODE && resultCode == RESULT_OK) {
			Bundle b = data.getBundleExtra("GetTakeOutForPositionActivity");
			History info = new History();
			String name = b.getString("name");
			String longitude = b.getString("longitude");
			String latitude = b.getString("latitude");
			// The map picker's bundle may carry "city". When it is missing or unknown, the
			// location is still cached and returned, but it is not stored in history and
			// currentCity is left unchanged.
			String city = b.getString("city");
			String cityCode = Utils.parseLocalCityCode(city);
			// parseDouble throws if the picker omitted longitude or latitude.
			setLocationCacheInApplicaiton(Double.parseDouble(latitude), Double.parseDouble(longitude), name);
			if (city != null && cityCode != null && !"".equals(city) && !"".equals(cityCode)) {
				AppHolder.getInstance().currentCity = new CityInfo(city, cityCode);
				info.setAddress(name);
				info.setName(name);
				info.setAddr_x(longitude);
				info.setAddr_y(latitude);
				info.setCity(city);
				info.setCityCode(cityCode);
				MyDB.insertData(db, info);

			}
			Intent intent = new Intent();
			// Forwards the picker's own bundle, so the caller receives any extra keys it holds,
			// such as "city".
			intent.putExtra("GetTakeOutForPositionActivity", b);
			setResult(RESULT_OK, intent);

			finish();
		}

	}

	/**
	 * Returns null rather than an empty list when the object is null or "addressList" is missing
	 * or empty. Otherwise it returns one TakeAddress per array element. Missing string fields
	 * become empty strings, and missing mapx or mapy become NaN, which sends a tapped address to
	 * the geocoder.
	 */
	private ArrayList<TakeAddress> dealWithRetrunJson(JSONObject object) {
		ArrayList<TakeAddress> lists = null;
		if (object != null) {
			JSONArray array = object.optJSONArray("addressList");
			if (array != null && array.length() > 0) {
				lists = new ArrayList<TakeAddress>();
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
					// mapx holds the longitude and mapy holds the latitude.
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

	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response, int result, String action) {
		// Only responses to the saved-address request are handled here.
		if (action.equals("http://www.host.example/userInfo/1205")) {
			try {
				// getString throws JSONException when "result" is missing, and the catch below
				// absorbs it. Any value other than "1200" leaves the address section as it was.
				if (response.getString("result").equals("1200")) {
					addressList = dealWithRetrunJson(response);
					// An empty or missing list keeps the section hidden, even though addressList
					// may now be null.
					if (addressList != null && addressList.size() > 0) {
						addressAdapter.setAddressList(addressList);
						address_layout.setVisibility(View.VISIBLE);
					}

				}
			} catch (JSONException e) {

				e.printStackTrace();
			}

		}

	}

	@Override
	public void dataError(int statusCode, JSONObject response) {

	}

	/**
	 * Backs the city popup. Each row shows one city name, and the tapped name is returned through
	 * getItem.
	 */
	public class CityListAdapter extends BaseAdapter {
		ArrayList<String> cityList;
		Context context;

		public CityListAdapter(Context context) {
			this.context = context;
		}

		public void setData(ArrayList<String> list) {
			cityList = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// A null list reports zero rows.
			return cityList == null ? 0 : cityList.size();
		}

		@Override
		public Object getItem(int position) {
			// Assumes the list is non-null. showCityList opens the popup only when the shared city
			// list has entries.
			return cityList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows reuse the cached TextView from their ViewHolder tag instead of looking
			// it up again.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_position_pop_up_adapter, null);
				holder.addrName = (TextView) convertView.findViewById(R.id.address_name);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String address = cityList.get(position);
			holder.addrName.setText(address);
			return convertView;
		}

		class ViewHolder {

			TextView addrName;

		}
	}
}
