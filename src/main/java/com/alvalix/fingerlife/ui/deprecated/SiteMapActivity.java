/*
 * Map screen that shows the user's current location and plans a route to a destination. The
 * destination comes from the intent extras "mapx" (longitude), "mapy" (latitude) and "name".
 * initView reads these, sets the map to zoom 14, starts a location client with a 1000 ms scan
 * span, creates the route search and builds endNode. MyLocationListener draws each location fix;
 * on the first fix only, it also centres the map and sets startNode. The three route buttons need
 * both nodes; each removes the previous overlay and starts a driving, transit or walking search.
 * The matching result callback draws the first route line and keeps it as currentOverlay.
 */
package com.alvalix.fingerlife.ui.deprecated;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.overlayutil.TransitRouteOverlay;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.constants.Constant;
import com.alvalix.fingerlife.listener.TitleViewListener;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.view.IconTitleView;

/**
 * 地点位置地图，可规划驾车、公交、步行路线
 */
public class SiteMapActivity extends BaseActivity implements View.OnClickListener,
	BaiduMap.OnMapClickListener, OnGetRoutePlanResultListener {

	@Override
	public void initView() {
		setContentView(R.layout.activity_site_map);
		titleView = (IconTitleView) findView(R.id.titleView);
		titleView.setTitleText("位置");
		// A missing extra defaults to 0 for that coordinate.
		longitude = getIntent().getDoubleExtra("mapx", 0);
		latitude = getIntent().getDoubleExtra("mapy", 0);
		placeName = getIntent().getStringExtra("name");
		LLog.i("", "mapx-------mapy---" + longitude + "----------" + latitude);

		mapView = (MapView) findViewById(R.id.bmapsView);
		baiduMap = mapView.getMap();
		drivingButton = (TextView) findView(R.id.tv1);
		transitButton = (TextView) findView(R.id.tv2);
		walkingButton = (TextView) findView(R.id.tv3);

		baiduMap.setMyLocationEnabled(true);// 开启指定定位图层
		// Zoom level 14 is applied once here; later fixes only pan the map.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);// 设置地图缩放级别
		baiduMap.setMapStatus(msu);

		locationClient = new LocationClient(this);// 创建LocationClient
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// A scan span of 1000 ms asks the client for a new fix about once a second.
		option.setScanSpan(1000);
		locationClient.setLocOption(option);
		locationClient.start();

		routeSearch = RoutePlanSearch.newInstance();

		// LatLng takes latitude first, so the "mapy" value goes first even though "mapx" is read
		// first.
		endNode = PlanNode.withLocation(new LatLng(latitude, longitude));
	}

	@Override
	public void setListener() {
		locationClient.registerLocationListener(locationListener); // 注册监听函数
		titleView.setOnClickListener(new TitleViewListener() {
			@Override
			public void onTitleClick(View v) {
				// Only the left title button is handled; it closes the screen.
				if (v.getId() == R.id.left_button) {
					finish();
				}
			}
		});
		baiduMap.setOnMapClickListener(this);
		routeSearch.setOnGetRoutePlanResultListener(this);
		drivingButton.setOnClickListener(this);
		transitButton.setOnClickListener(this);
		walkingButton.setOnClickListener(this);
		// This marker listener shows placeName as a toast and consumes the click. A successful
		// route result later replaces it with the route overlay as the marker listener.
		baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				if (placeName != null && !placeName.equals("")) {
					Utils.toastError(SiteMapActivity.this, placeName);
				}
				return true;
			}
		});
	}

	@Override
	public void setOthers() {

	}

	/** 把当前activity加入列表中 */
	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	IconTitleView titleView;
	/**
	 * Holds the most recently drawn route overlay; onClick removes it before each new search so
	 * only one route is on the map at a time.
	 */
	OverlayManager currentOverlay = null;
	RoutePlanSearch routeSearch = null;
	/**
	 * Set to the first route line of the latest successful search.
	 */
	RouteLine currentRoute = null;
	int selectedPosition = -1;
	TextView infoText = null;

	// ---------------------------------定位 --------------------------------
	MapView mapView = null;
	BaiduMap baiduMap = null;
	/**
	 * Stays true until the first fix. Only that fix recentres the map and sets startNode; later
	 * fixes just move the location marker.
	 */
	boolean firstLocation = true;// 第一次定位

	LocationClient locationClient; // 定义LocationClient类
	public MyLocationListener locationListener = new MyLocationListener(); // 定义内部类

	/**
	 * Stays null until the first fix, and onClick refuses to search while it is null.
	 */
	PlanNode startNode;// 出发接点
	PlanNode endNode;// 终点节点
	String placeName;// 地址名称
	TextView drivingButton; // 开车按钮
	TextView transitButton; // 公交按钮
	TextView walkingButton; // 步行按钮

	double latitude; // 纬度
	double longitude;// 经度

	// 定位监听接口：地图上定义显示位置
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A fix is ignored when the location is null or mapView is null.
			if (location != null && mapView != null) {
				// The heading passed to the builder is the constant 100, not a value taken from
				// the fix.
				MyLocationData locData = new MyLocationData.Builder()
						.accuracy(location.getRadius()) // 返回的定位结果的精度范围
						.direction(100) // 返回的用户定位数据中方向信息
						.latitude(location.getLatitude()) // 纬度
						.longitude(location.getLongitude()) // 经度
						.build();// 用于传递定位的所有信息
				baiduMap.setMyLocationData(locData); // 显示在地图上
				// 第一次定位
				if (firstLocation) {
					firstLocation = false;
					LatLng lat = new LatLng(location.getLatitude(),
							location.getLongitude());
					LLog.i("", "mapx-------mapy---" + location.getLatitude() + "----------"
							+ location.getLongitude());

					// 将位置定位到该处
					MapStatusUpdate u5 = MapStatusUpdateFactory.newLatLng(lat);// 移动地图中心到定位点
					baiduMap.animateMapStatus(u5);// 以动画移动到指定位置
					// startNode is set from the first fix only and does not follow later movement.
					startNode = PlanNode.withLocation(lat);// 将定位的经纬度作为起始节点

				}

			}
		}
	}

	// ---------------------------------------------------------------------------
	// 地图点击监听
	@Override
	public void onMapClick(LatLng arg0) {

	}

	@Override
	public boolean onMapPoiClick(MapPoi arg0) {
		return false;
	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		// A null result or any error code other than NO_ERROR logs the error, shows a "not found"
		// toast and draws nothing.
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {

			LLog.e("xxxxxx",
					(result == null ? "null" : result.error.toString()) + ","
							+ SearchResult.ERRORNO.NO_ERROR.toString());
			Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
			return;
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {

			// 起终点或途经点地址有岐义
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			// Only the first of the returned route lines is drawn.
			currentRoute = result.getRouteLines().get(0);

			DrivingRouteOverlay overlay = new DrivingOverlay(baiduMap);
			currentOverlay = overlay;
			// Registering the overlay as the marker listener replaces the placeName toast listener
			// set in setListener.
			baiduMap.setOnMarkerClickListener(overlay);
			overlay.setData(result.getRouteLines().get(0));
			overlay.addToMap();
			// Fits the map view to the whole drawn route.
			overlay.zoomToSpan();
		}

	}

	/**
	 * Like the transit and walking overlays below, this subclass changes only the start and end
	 * marker icons.
	 */
	private class DrivingOverlay extends DrivingRouteOverlay {

		public DrivingOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public BitmapDescriptor getStartMarker() {

			return BitmapDescriptorFactory.fromResource(R.drawable.icon_st);

		}

		@Override
		public BitmapDescriptor getTerminalMarker() {

			return BitmapDescriptorFactory.fromResource(R.drawable.icon_en);

		}
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
			return;
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {

			// 起终点或途经点地址有岐义
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			currentRoute = result.getRouteLines().get(0);

			TransitRouteOverlay overlay = new TransitOverlay(baiduMap);
			// 将该监听设于baiduMap对象
			baiduMap.setOnMarkerClickListener(overlay);
			currentOverlay = overlay;
			overlay.setData(result.getRouteLines().get(0));
			overlay.addToMap();
			overlay.zoomToSpan();
		}

	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
			return;
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {

			// 起终点或途经点地址有岐义
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			currentRoute = result.getRouteLines().get(0);

			WalkingRouteOverlay overlay = new WalkingOverlay(baiduMap);
			baiduMap.setOnMarkerClickListener(overlay);
			currentOverlay = overlay;
			overlay.setData(result.getRouteLines().get(0));
			overlay.addToMap();
			overlay.zoomToSpan();
		}
	}

	@Override
	protected void onPause() {
		// Forwards the pause to the map view before the base class handles it.
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Teardown order is: remove the listener, stop location updates, destroy the route search,
		// destroy the map view, and only then call the base class.
		locationClient.unRegisterLocationListener(locationListener);
		locationClient.stop();
		routeSearch.destroy();
		mapView.onDestroy();
		super.onDestroy();
	}

	private class TransitOverlay extends TransitRouteOverlay {

		public TransitOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public BitmapDescriptor getStartMarker() {

			return BitmapDescriptorFactory.fromResource(R.drawable.icon_st);

		}

		@Override
		public BitmapDescriptor getTerminalMarker() {

			return BitmapDescriptorFactory.fromResource(R.drawable.icon_en);

		}
	}

	private class WalkingOverlay extends WalkingRouteOverlay {

		public WalkingOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public BitmapDescriptor getStartMarker() {

			return BitmapDescriptorFactory.fromResource(R.drawable.icon_st);

		}

		@Override
		public BitmapDescriptor getTerminalMarker() {

			return BitmapDescriptorFactory.fromResource(R.drawable.icon_en);

		}
	}

	/**
	 * 三个按钮的处理事件
	 */
	@Override
	public void onClick(View v) {
		// Searches run only after the first fix has set startNode; until then a "location not
		// finished" toast appears.
		if (null != startNode && null != endNode) {
			switch (v.getId()) {
			case R.id.tv1:// 开车按钮
				if (currentOverlay != null) {
					currentOverlay.removeFromMap();
				}
				routeSearch.drivingSearch(new DrivingRoutePlanOption()
						.from(startNode).to(endNode));
				break;
			case R.id.tv2:// 公交按钮
				if (currentOverlay != null) {
					currentOverlay.removeFromMap();
				}
				// A transit search also needs a city, which is taken from Constant.BDLocationCity.
				routeSearch
						.transitSearch(new TransitRoutePlanOption().from(
								startNode).city(Constant.BDLocationCity).to(endNode));

				break;
			case R.id.tv3:// 步行按钮
				if (currentOverlay != null) {
					currentOverlay.removeFromMap();
				}
				routeSearch.walkingSearch(new WalkingRoutePlanOption()
						.from(startNode).to(endNode));
				break;
			default:
				break;
			}
		} else {
			Utils.toastError(this, "抱歉，定位尚未完成");
		}

	}

}
