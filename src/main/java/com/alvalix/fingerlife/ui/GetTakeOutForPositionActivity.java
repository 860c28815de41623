/*
 * Lets the user pick a position for the calling screen and returns it as a Bundle with longitude,
 * latitude and name keys, stored under the extra "GetTakeOutForPositionActivity". The position can
 * come from saved history rows in the local database, from a keyword POI search inside the city
 * shown in the selector, from the device location, or from a map-picking screen; addresses fetched
 * from the server for the logged-in user fill a separate list. currentMode is set by showHistory
 * and onGetPoiResult and decides what onItemClick does with the tapped City. sourceType, read from
 * the "belong" extra, picks TakeOutActivity or HighGradeActivity as the target class of the result
 * intent.
 */
package com.alvalix.fingerlife.ui;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.AddressAdapter;
import com.alvalix.fingerlife.adapter.PositionAdapter;
import com.alvalix.fingerlife.db.DatabaseHelper;
import com.alvalix.fingerlife.dialog.LoadingDialog;
import com.alvalix.fingerlife.entity.Address;
import com.alvalix.fingerlife.entity.City;
import com.alvalix.fingerlife.http.JsonResponseHandler;
import com.alvalix.fingerlife.http.ResponseListener;
import com.alvalix.fingerlife.util.AppManager;
import com.alvalix.fingerlife.util.AppUtils;
import com.alvalix.fingerlife.util.LogUtil;
import com.alvalix.fingerlife.util.PositionDao;
import com.alvalix.fingerlife.util.RequestParams;
import com.alvalix.fingerlife.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手动选择位置
 */
public class GetTakeOutForPositionActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, BDLocationListener,
		OnGetPoiSearchResultListener,ResponseListener {

	/** 1.返回 */
	private ImageButton backButton = null;
	/** 2.城市选择器 */
	private TextView citySelector = null;
	/** 3.搜索按钮 */
	private Button searchButton = null;
	/** 4.搜索框 */
	private EditText searchInput = null;

	/** 5.用户当前位置 */
	private View userPositionView = null;
	/** 历史记录或者未搜索数据显示的列表 */
	private NoScrollListView historyListView = null;
	/** 搜索后的结果显示的列表 */
	private NoScrollListView addressListView = null;

	/** 百度地图 ，poi检索 */
	private PoiSearch poiSearch = null;
	/**
	 * Created in initViews, given a listener in initListeners and destroyed in onDestroy; no
	 * geocode request is started from this class.
	 */
	GeoCoder geoCoder=null;

	/** 返回的搜索历史记录 */
	private PositionAdapter historyAdapter = null;
	/** 返回的搜索结果 */
	private AddressAdapter addressAdapter = null;
	/**
	 * Backs addressAdapter; starts empty and is replaced by the parsed server addresses in
	 * onSuccess.
	 */
	private List addressList = null;

	/** 加载数据 */
	LoadingDialog loadingDialog = null;

	/** 数据库 */
	private DatabaseHelper databaseHelper = null;
	/**
	 * Shared by history queries, history saves and the clear button; its helper is closed in
	 * onDestroy.
	 */
	private SQLiteDatabase database;

	/** 当前控件的显示模式 */
	private int currentMode = 1;// 0=搜索模式，1=数据库保存的历史记录模式,2=地址查询历史记录

	/** 历史记录布局 */
	private LinearLayout historyLayout = null;
	/** 历史记录标题布局 */
	private RelativeLayout historyTitleLayout = null;
	
	/**
	 * Holds the server address list; hidden at start, shown only when onSuccess parses at least
	 * one address, and hidden again after a successful POI search.
	 */
	private LinearLayout addressLayout=null;

	/** 清空历史记录 */
	private Button clearHistoryButton = null;
	/** 转到mapActivity,进行地图选址 */
	private Button baiduMapButton = null;
	// 数据来源庶符
	int sourceType = 1;

	@Override
	public void initViews() {
		// sourceType is read here, before requestUserInfo runs at the end of this method, because
		// the request parameters include it.
		setContentView(R.layout.activity_get_takeout_position);
		// 区分数据来源 1---TakeOutActivity,2----HighGradeActivity
		sourceType = getIntent().getIntExtra("belong", 1);
		backButton = (ImageButton) findView(R.id.btn_goback);
		citySelector = (TextView) findView(R.id.tv_positioni_selector);
		searchButton = (Button) findView(R.id.tv_takeout_search);
		searchInput = (EditText) findView(R.id.ed_takeout_search_content);
		userPositionView = findView(R.id.start_user_position);
		// 历史记录列表
		historyListView = (NoScrollListView) findView(R.id.lv_positionListView);
		 addressListView = (NoScrollListView) findView(R.id.addressListView);
		// 清空记录
		clearHistoryButton = (Button) findView(R.id.btn_cleanAll);
		// 百度地图
		baiduMapButton = (Button) findView(R.id.btn_baiduMap);
		// 历史记录布局
		historyLayout = (LinearLayout) findView(R.id.history_layout);
		// 地址布局
		addressLayout = (LinearLayout) findView(R.id.address_layout);

		// 历史记录标题布局
		historyTitleLayout = (RelativeLayout) findView(R.id.history_title_layout);
		// poi检索创建
		poiSearch = PoiSearch.newInstance();

		geoCoder=GeoCoder.newInstance();
		// 搜索结果监听
		poiSearch.setOnGetPoiSearchResultListener(this);
		// 加载数据界面
		loadingDialog = new LoadingDialog(GetTakeOutForPositionActivity.this);

		// The address list and adapter are wired before requestUserInfo so that onSuccess has an
		// adapter to fill when the response arrives.
		addressList=new ArrayList<>();
		addressAdapter=new AddressAdapter(this);
		addressAdapter.setData(addressList);
		addressListView.setAdapter(addressAdapter);
		
		
		// Stays hidden until the server returns at least one address.
		addressLayout.setVisibility(View.GONE);
		
		//请求用户默认地址
		requestUserInfo();
		
	}

	
	/**
	 * Clicks on historyListView go to this activity's onItemClick, whose behaviour depends on
	 * currentMode; the address list uses its own listener.
	 */
	@Override
	public void initListeners() {
		backButton.setOnClickListener(this);
		citySelector.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		searchInput.setOnClickListener(this);
		userPositionView.setOnClickListener(this);
		historyListView.setOnItemClickListener(this);
		clearHistoryButton.setOnClickListener(this);
		baiduMapButton.setOnClickListener(this);
		
		addressListView.setOnItemClickListener(new HistoryItemClickListener(this));
		
		geoCoder.setOnGetGeoCodeResultListener(new GeoCodeResultListener(this));
	
	}

	/**
	 * Uses historyListView, so it relies on initViews having run first. An empty history hides the
	 * whole history section through state 2; otherwise the rows are shown with adapter type 1 and
	 * state 1.
	 */
	@Override
	public void initData() {

		databaseHelper = new DatabaseHelper(GetTakeOutForPositionActivity.this);
		database = databaseHelper.getReadableDatabase();
		historyAdapter = new PositionAdapter(GetTakeOutForPositionActivity.this);
		historyListView.setAdapter(historyAdapter);

		// list.size() is called directly, so this relies on queryHistory returning a list, empty
		// when there are no rows.
		List list = PositionDao.queryHistory(database);
		if (list.size() <= 0) {
			setViewState(2);
		} else {
			historyAdapter.setData(list, 1);

			setViewState(1);
		}

	}

	@Override
	public void registerLocation() {

		AppManager.getInstance().addActivity(this);

	}

	/**
	 * State 1 shows the history layout, its title and the clear button; state 2 hides all three;
	 * state 3 shows only the layout, so search results reuse historyListView without the history
	 * title or the clear button. Any other value changes nothing.
	 */
	public void setViewState(int state) {
		switch (state) {
		/** 1=历史记录 */
		case 1:

			historyLayout.setVisibility(View.VISIBLE);
			historyTitleLayout.setVisibility(View.VISIBLE);
			clearHistoryButton.setVisibility(View.VISIBLE);

			break;
		/** 没搜索记录 */
		case 2:
			historyLayout.setVisibility(View.GONE);
			historyTitleLayout.setVisibility(View.GONE);
			clearHistoryButton.setVisibility(View.GONE);
			break;
		/** 搜索的结果 */
		case 3:
			historyLayout.setVisibility(View.VISIBLE);
			historyTitleLayout.setVisibility(View.GONE);
			clearHistoryButton.setVisibility(View.GONE);
			break;
		}

	}
	
	/** 请求用户默认地址 */
	private void requestUserInfo() {
		// Sends nothing when the user id is null or blank. Any exception from sendRequest is
		// swallowed so the screen still opens, and the reply reaches onSuccess, which matches it
		// by URL.
		String wt = AppUtils.getUserId(this);
		
		if (wt == null || wt.trim().equals(""))
			return;
		 try {
			 ZApplication.sendRequest(this,
						RequestParams.buildUserInfo(wt, sourceType),
						"http://www.service.example/takeoutv2.0/userInfo/1205",
						new JsonResponseHandler(
								"http://www.service.example/takeoutv2.0/userInfo/1205",
								GetTakeOutForPositionActivity.this,
								GetTakeOutForPositionActivity.this));
			 
		 } catch (Exception e) {
			 }
		 
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/** 1.返回 */
		case R.id.btn_goback:
			GetTakeOutForPositionActivity.this.finish();
			break;
		/** 2.城市选择器:进入手动选址 */
		case R.id.tv_positioni_selector:
			// Switches the shared list to the city list (mode 2), so the next tap sets the search
			// city instead of returning a result.
			showHistory();
			break;
		/** 3.搜索按钮 */
		case R.id.tv_takeout_search:
			// The city must be non-empty because searchInCity limits the search to it.
			String cityName = citySelector.getText().toString().trim();
			String keyword = searchInput.getText().toString().trim();
			if (cityName == null || cityName.length() <= 0) {
				AppUtils.showToast(GetTakeOutForPositionActivity.this, "请选择搜索城市");
				return;
			}

			if (keyword == null || keyword.length() <= 0) {
				AppUtils.showToast(GetTakeOutForPositionActivity.this, "请添加搜索关键字");
				return;
			}
			// 取消搜索
			searchButton.setText(R.string.text_cancel);

			// 显示加载对话框
			loadingDialog.show();
			// 进行搜索
			PoiCitySearchOption searchOption = new PoiCitySearchOption();
			// 搜索的范围城市
			searchOption.city(cityName);
			// 每页搜索50条记录
			searchOption.pageCapacity(50);

			// 搜索的关键字
			searchOption.keyword(keyword);
			// 第几页开始
			searchOption.pageNum(0);

			// Requests only page 0 with up to 50 POIs; later pages are never asked for. The reply
			// arrives asynchronously in onGetPoiResult, which dismisses the dialog and restores
			// the button text.
			poiSearch.searchInCity(searchOption);

			break;
		/** 5.用户当前位置 */
		case R.id.start_user_position:
			// 注册
			ZApplication.requestLocation(this);
			// 显示加载对话框
			if (loadingDialog != null && !loadingDialog.isShowing()) {
				// The dialog is shown only if not already visible; the location reply is expected
				// in onReceiveLocation, which dismisses it.
				loadingDialog.show();
			}
			break;
		// Deletes every row of the "history" table, empties the adapter and hides the history
		// section.
		case R.id.btn_cleanAll:
			// 清空历史记录

			database.delete("history", null, null);
			historyAdapter.setData(null, 1);
			setViewState(2);
			break;
		case R.id.btn_baiduMap:
			Intent intent = new Intent(this, BaiDuMapActivity.class);
			// The map screen's reply comes back to onActivityResult under this same request code.
			startActivityForResult(intent, 279620);
			break;
		}

	}

	/**
	 * If the application's city list is non-empty, it is shown with adapter type 2 and the
	 * current-position row is hidden. Otherwise the row is shown and the adapter keeps whatever it
	 * held before. Mode 2 is set in both cases.
	 */
	private void showHistory() {
		List list = ZApplication.getCityList();
		if (list != null && list.size() > 0) {
			historyAdapter.setData(list, 2);
			userPositionView.setVisibility(View.GONE);
		} else {
			userPositionView.setVisibility(View.VISIBLE);
		}
		historyListView.setVisibility(View.VISIBLE);
		currentMode = 2;

	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
		// Only logged; no detail search is started here.
		LogUtil.info("GetTakeOutForPositionActivity", result.getAddress());
	}

	@Override
	public void onGetPoiResult(PoiResult poiSearchResult) {
		// 隐藏加载对话框
		if (loadingDialog.isShowing())
			loadingDialog.dismiss();

		// 搜索
		switch (poiSearchResult.error) {
		case NO_ERROR:
			// The button text set to "cancel" in onClick is restored on every branch of this
			// switch.
			searchButton.setText(R.string.tv_search);
			LogUtil.info("GetTakeOutForPositionActivity",
					"==>" + poiSearchResult.getTotalPageNum());

			// Each PoiInfo becomes a City whose coordinates are stored as strings by
			// concatenation, e.g. a longitude of 116.40 becomes "116.4".
			List<PoiInfo> info = poiSearchResult.getAllPoi();
			if (info != null && info.size() > 0) {
				List list = new ArrayList();
				for (int i = 0; i < info.size(); i++) {
					City city = new City();
					city.setAddress(info.get(i).address);
					city.setLongitude(info.get(i).location.longitude + "");
					city.setLatitude(info.get(i).location.latitude + "");
					city.setName(info.get(i).name);

					list.add(city);
				}

				historyAdapter.setData(list, 0);
				userPositionView.setVisibility(View.GONE);
			} else {
				userPositionView.setVisibility(View.VISIBLE);
			}

			
			// State 3 shows the list without the history title or clear button, and mode 0 makes a
			// tap return the POI at once.
			setViewState(3);
			addressLayout.setVisibility(View.GONE);
			currentMode = 0;
			break;
		// These codes share one "nothing found" toast; no failure branch changes currentMode or
		// the lists.
		case RESULT_NOT_FOUND:
		case AMBIGUOUS_KEYWORD:
		case AMBIGUOUS_ROURE_ADDR:
		case NOT_SUPPORT_BUS:
		case NOT_SUPPORT_BUS_2CITY:
		case ST_EN_TOO_NEAR:
			AppUtils.showToast(GetTakeOutForPositionActivity.this, "没有搜索到相关类容");
			searchButton.setText(R.string.tv_search);
			break;
		case KEY_ERROR:
			AppUtils.showToast(GetTakeOutForPositionActivity.this, "KEY有误，请联系开发人员");
			searchButton.setText(R.string.tv_search);
			break;
		default:
			AppUtils.showToast(GetTakeOutForPositionActivity.this, "搜索失败，请稍后重试");
			searchButton.setText(R.string.tv_search);
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		LogUtil.info("GetTakeOutForPositionActivity", "onItemClick");
		Adapter adapter = parent.getAdapter();

		// The cast assumes every item of the tapped adapter is a City, which holds for the
		// history, city and POI data the shared adapter is given.
		City city = (City) adapter.getItem(position);
		Intent intent = null;

		switch (currentMode) {
		// Search result: the POI name becomes the result name, the City is saved to history, and
		// the activity finishes with RESULT_OK.
		case 0:
			String name = city.getName();

			if (sourceType == 1) {
				intent = new Intent(this, TakeOutActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("longitude", city.getLongitude());
				bundle.putString("latitude", city.getLatitude());
				bundle.putString("name", name);
				intent.putExtra("GetTakeOutForPositionActivity", bundle);

			} else if (sourceType == 2) {
				intent = new Intent(this, HighGradeActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("longitude", city.getLongitude());
				bundle.putString("latitude", city.getLatitude());
				bundle.putString("name", name);
				intent.putExtra("GetTakeOutForPositionActivity", bundle);

			}
			this.setResult(RESULT_OK, intent);
			PositionDao.saveHistory(database, city);

			GetTakeOutForPositionActivity.this.finish();
			break;

		// History row: unlike mode 0, the result name is the City's address, not its name. The row
		// is saved again before finishing.
		case 1:
			// 历史记录
			if (sourceType == 1) {
				intent = new Intent(this, TakeOutActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("longitude", city.getLongitude());
				bundle.putString("latitude", city.getLatitude());
				bundle.putString("name", city.getAddress());
				intent.putExtra("GetTakeOutForPositionActivity", bundle);

			} else if (sourceType == 2) {
				intent = new Intent(this, HighGradeActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("longitude", city.getLongitude());
				bundle.putString("latitude", city.getLatitude());
				bundle.putString("name", city.getAddress());
				intent.putExtra("GetTakeOutForPositionActivity", bundle);

			}
			this.setResult(RESULT_OK, intent);
			PositionDao.saveHistory(database, city);

			GetTakeOutForPositionActivity.this.finish();
			break;
		// City picked from the city list: its address is written into the selector, where the next
		// search reads it as the search city. The history is then reloaded and the screen stays
		// open.
		case 2:
			// 地址历史记录
			citySelector.setText(city.getAddress());
			List list = PositionDao.queryHistory(database);
			userPositionView.setVisibility(View.VISIBLE);
			if (list.size() <= 0) {
				setViewState(2);

			} else {
				historyAdapter.setData(list, 1);
				setViewState(1);
			}
			break;
		}
	}

	/**
	 * A null location is ignored and the loading dialog stays up.
	 */
	@Override
	public void onReceiveLocation(BDLocation location) {
		// 获得用户位置
		if (location != null) {
			if (loadingDialog != null && loadingDialog.isShowing())
				loadingDialog.dismiss();
			// 经度
			if (location.getLongitude() < 0.000001) {
				return;
			}
			// 纬度
			if (location.getLatitude() < 0.000001) {
				return;
			}

			Bundle bundle = new Bundle();
			bundle.putString("longitude", location.getLongitude() + "");
			bundle.putString("latitude", location.getLatitude() + "");
			bundle.putString("name", location.getAddrStr());

			Intent intent = null;
			if (sourceType == 1) {
				intent = new Intent(this, TakeOutActivity.class);

			} else if (sourceType == 2) {
				intent = new Intent(this, HighGradeActivity.class);

			}
			intent.putExtra("GetTakeOutForPositionActivity", bundle);
			this.setResult(RESULT_OK, intent);

			// Repeats the earlier dismiss; the isShowing check makes the second call harmless.
			if (loadingDialog != null && loadingDialog.isShowing())
				loadingDialog.dismiss();

			GetTakeOutForPositionActivity.this.finish();

		}
	}

	@Override
	protected void onDestroy() {
		// Releases the search objects and closes the database helper before the base class tears
		// down.
		if (poiSearch != null)
			poiSearch.destroy();
		if (geoCoder != null)
			geoCoder.destroy();
		if (databaseHelper != null)
			databaseHelper.close();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 279620:
			if (resultCode == RESULT_OK) {
				// The map screen's Bundle is forwarded unchanged as this activity's result, always
				// with TakeOutActivity as the target class.
				Bundle bundle = data
						.getBundleExtra("GetTakeOutForPositionActivity");

				Intent intent = new Intent(this, TakeOutActivity.class);

				intent.putExtra("GetTakeOutForPositionActivity", bundle);
				this.setResult(RESULT_OK, intent);
				// The picked point is saved to history with its name used as both name and
				// address, so it displays like other saved rows.
				City city = new City();
				String name = bundle.getString("name");
				String longitude = bundle.getString("longitude");
				String latitude = bundle.getString("latitude");
				city.setAddress(name);
				city.setName(name);
				LogUtil.info("GetTakeOutForPositionActivity", "name==" + name);
				city.setLongitude(longitude);

				city.setLatitude(latitude);

				PositionDao.saveHistory(database, city);
				GetTakeOutForPositionActivity.this.finish();

			}
			break;
		default:
			break;
		}

	}

	
	/**
	 * Failures are ignored, so the address list simply stays hidden.
	 */
	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, String message) {
		
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response, int requestCode,
			String url) {
		
		// Only the user-info reply is handled; anything else is ignored.
		if (url.equals("http://www.service.example/takeoutv2.0/userInfo/1205")) {
			
			try{	
				// getString throws JSONException when "result" is missing, and that is caught
				// below. Only this exact result code fills the address list.
				if(response.getString("result").equals("1200")){
					
					// A null or empty parse leaves the layout hidden, but addressList is still
					// replaced by the parse result.
					addressList=parseAddressList(response);
					
					if(addressList!=null&&addressList.size()>0){
						addressAdapter.setData(addressList);
						addressLayout.setVisibility(View.VISIBLE);
					}
					
				}
			}catch(JSONException e){
				e.printStackTrace();
			}
			
		
		}

	}

	@Override
	public void onJsonResult(int statusCode, JSONObject response) {
		
	}



	/** 解析json文件 成收货地址列表信息 */
	private ArrayList  parseAddressList(JSONObject json) {

		// Returns null for a null object, a missing "addressList" or an empty array, so callers
		// must check for null.
		if (json == null)
			return null;
		JSONArray jsonArray = json.optJSONArray("addressList");

		if (jsonArray != null && jsonArray.length() > 0) {
			ArrayList  addlist=new ArrayList<>();
			for (int j = 0; j < jsonArray.length(); j++) {
				// Missing string fields become empty strings through optString, and a missing mapx
				// or mapy becomes NaN through optDouble.
				JSONObject temp = jsonArray.optJSONObject(j);

				Address adress=new Address();

				adress.setAddress(temp.optString("address"));
				adress.setAreaId(temp.optString("areaId"));
				adress.setCityId(temp.optString("cityId"));
				adress.setIsDefault(temp.optString("isDefault"));
				adress.setId(temp.optString("id"));
				adress.setAreaIds(temp.optString("areaIds"));
				adress.setCityIds(temp.optString("cityIds"));
				adress.setProvinceIds(temp.optString("provinceIds"));
				
				adress.setMobile(temp.optString("mobile"));
				adress.setProvinceId(temp.optString("provinceId"));
				adress.setUserName(temp.optString("userName"));
				adress.setZipcode(temp.optString("zipcode"));
				
				adress.setStreet(temp.optString("street"));
				
				// 经纬度
				adress.setMapX(temp.optDouble("mapx"));
				adress.setMapY(temp.optDouble("mapy"));

				
				addlist.add(adress);
			}
			
			// Holds one Address per array element, in array order.
			return addlist;
		}
		
		
		return null;

	}

}
