/*
 * Shows a map centred on the device so a location can be picked, with a second panel for typed
 * searches. initView builds the map, the location client, a geocoder and a POI search, and
 * bindListeners attaches the listeners for fixes, map moves, marker and list taps, typed text and
 * search results. Each location fix moves the map and requests a reverse geocode. switchPanel
 * toggles the two panels and records the visible one in inputMode, so back leaves search before
 * closing the page, and onDestroy releases the SDK objects.
 */
package com.alvalix.fingerlife.ui;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.PoiAdapter;
import com.alvalix.fingerlife.entity.ReceiveAddress;
import com.alvalix.fingerlife.util.ActivityManager;

import java.util.ArrayList;

public class ActivityMapSiteAddress extends BaseActivity implements View.OnClickListener{
	MapView mapView; //地图view
	BaiduMap baiduMap;  //地图
	LocationClient locationClient; //定位系统
	/**
	 * Starts at (0, 0) in initView and is replaced by every location fix.
	 */
	LatLng currentLatLng; //当前经纬度
	private MyLocationConfiguration.LocationMode         locationMode;
	PoiAdapter poiAdapter;
	PoiAdapter searchAdapter;
	private ListView mapListView;
	private ListView inputListView;
	ArrayList poiList;   //poi数据源
	ArrayList searchResults;
	private LinearLayout mapRootLayout;
	private LinearLayout inputRootLayout;
	private ImageView backButton;
	private EditText addressEdit;
	ReceiveAddress selectedAddress; //最终选中的地址
	private ImageView toCenterView;

	/**
	 * Kept in a field so the same instance registered in bindListeners can be unregistered in
	 * onDestroy.
	 */
	public MyLocationListener locationListener =new MyLocationListener();
	
	//解析地址
	GeoCoder geoCoder = null;
	
	//是否搜索模式
	boolean inputMode = false;
	//poi 搜索
	PoiSearch poiSearch = null;

	@Override
	protected void onResume() {
		super.onResume();
		// The MapView must receive the activity's resume and pause calls, as the Baidu map SDK
		// requires.
		mapView.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}
	
	/**
	 * mapView, poiSearch, geoCoder and locationClient are released here because initView created
	 * them.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		locationClient.unRegisterLocationListener(locationListener);
		locationClient.stop();
		mapView.onDestroy();
		poiSearch.destroy();
		geoCoder.destroy();
	}
	@Override
	public void registerActivity() {
		ActivityManager.getInstance().addActivity(this);
	}
	
	/***
	 * 定位sdk监听函数
	 */

	public class MyLocationListener implements BDLocationListener{
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Fixes that arrive with no location, or before mapView is set, are dropped.
			if (location == null || mapView == null)
				return;
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					.direction(100)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude())
					.build();
			currentLatLng = new LatLng(location.getLatitude(),location.getLongitude());
			baiduMap.setMyLocationData(locData);
			MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(new LatLng(location.getLatitude(),location.getLongitude()));
			// Each fix animates the map to the new position, so the map follows the device while
			// the client keeps reporting.
			baiduMap.animateMapStatus(mapStatusUpdate);
			// The address for this point arrives later through the listener set on geoCoder in
			// bindListeners.
			geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
					.location(new LatLng(location.getLatitude(),location.getLongitude())));
		}
	}
	
	@Override
	public void initView() {
		setContentView(R.layout.activity_address_map_location);
		inputMode = false;
		currentLatLng = new LatLng(0, 0);
		locationMode = MyLocationConfiguration.LocationMode.NORMAL;
		// These views, the map from getMap and the SDK instances must all exist before
		// bindListeners attaches listeners to them.
		mapView = (MapView) findViewById(R.id.bmapView);
		mapRootLayout = (LinearLayout) findView(R.id.map_root_layout);
		inputRootLayout = (LinearLayout) findView(R.id.input_root_layout);
		addressEdit = (EditText) findView(R.id.ed_address);
		backButton = (ImageView) findView(R.id.back_btn);
		toCenterView = (ImageView) findView(R.id.to_center_view);
		//隐藏缩放控制键
		mapView.showZoomControls(false);
		baiduMap = mapView.getMap();
		geoCoder = GeoCoder.newInstance();
		poiSearch = PoiSearch.newInstance();
		baiduMap.setMyLocationEnabled(true);
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomTo(16.0f);
		baiduMap.setMapStatus(mapStatusUpdate);
		
		locationClient = new LocationClient(this);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// bd09ll asks for latitude and longitude in Baidu's own coordinate system, the one the map
		// uses.
		option.setCoorType("bd09ll");	
		locationClient.setLocOption(option);
		// The client starts here, but its fixes reach locationListener only after bindListeners
		// registers it.
		locationClient.start();
		
		poiList = new ArrayList<>();
		searchResults = new ArrayList<>();
		
		// Two adapters of the same type keep nearby results and typed search results in separate
		// lists.
		poiAdapter = new PoiAdapter(this);
		
		searchAdapter = new PoiAdapter(this);

		mapListView = (ListView) findView(R.id.map_list);
		mapListView.setAdapter(poiAdapter);
		
		inputListView = (ListView) findView(R.id.input_map_list);
		inputListView.setAdapter(searchAdapter);
	}
	
	/***
	 * 事件监听
	 */
	@Override
	public void bindListeners() {
		backButton.setOnClickListener(this);
		locationClient.registerLocationListener(locationListener);
		toCenterView.setOnClickListener(new CenterViewClickListener(this));
		baiduMap.setOnMarkerClickListener(new MapMarkerClickListener(this));
		mapListView.setOnItemClickListener(new PoiListItemClickListener(this));
		inputListView.setOnItemClickListener(new SearchListItemClickListener(this));
		addressEdit.addTextChangedListener(new AddressInputWatcher(this));
		poiSearch.setOnGetPoiSearchResultListener(new PoiSearchResultListener(this));
		//地图状态改变
		baiduMap.setOnMapStatusChangeListener(new MapStatusListener(this));
		geoCoder.setOnGetGeoCodeResultListener(new GeoCodeResultListener(this));
	}

	@Override
	public void initData() {
		// The page opens on the map panel.
		switchPanel(0);
	}
	
	/***
	 * 切换面板：0 地图，1 搜索输入
	 */
	public void switchPanel(int type){
		// Values other than 0 and 1 change nothing; inputMode follows the visible panel so back
		// navigation can tell the two apart.
		if(type == 0){
			mapRootLayout.setVisibility(View.VISIBLE);
			inputRootLayout.setVisibility(View.GONE);
			inputMode = false;
		}else if(type == 1){
			mapRootLayout.setVisibility(View.GONE);
			inputRootLayout.setVisibility(View.VISIBLE);
			// Entering search always starts from an empty result list.
			searchResults.clear();
			searchAdapter.setData(searchResults);
			inputMode = true;
		}
		
	}
	
	/***
	 * 处理返回：搜索模式下回到地图面板，否则关闭页面
	 */
	public void handleBack(){
		if(inputMode){
			switchPanel(0);
			// The text is cleared after the map panel is shown, so the next search starts empty.
			addressEdit.setText("");
		}else{
			finish();
		}
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			handleBack();
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//处理返回键
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			handleBack();
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
}
