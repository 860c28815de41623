/*
 * Lets the user pick a spot on a Baidu map and hands its coordinates and address back to the
 * screen that started this one. A long press stores the point and sends it to the reverse
 * geocoder. The geocoder callback clears the map, drops a marker with the shared icon at the
 * returned location and opens an info window showing the address. Tapping that window packs
 * longitude, latitude, address and city into the result intent and closes the screen. Location
 * fixes delivered through noticeChildLocationComplete only move the location dot and the camera.
 * The map view, geocoder and icon are created in initView and released in onDestroy.
 */
package com.alvalix.fingerlife.ui.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.takeout.GetTakeOutForPositionActivity;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.LLog;

public class BaiDuMapActivity extends BaseActivity implements
		OnGetGeoCoderResultListener {
	private MapView mMapView = null; // 定义地图控件
	private BaiduMap mBaiduMap = null; // 地图引擎

	private Marker mMarker; // 定义平面标注
	private BitmapDescriptor bd = null; // 平面要添加的图片

	private GeoCoder mSearch = null; // 定义地址反编码对象
	private OverlayOptions ooA = null; // 定义平面显示的参数对象
	private LatLng currentPt; // 定义加载平面的点
	private InfoWindow mInfoWindow;
	private ImageButton goback;
	private static final String TAG = "BaiDuMapActivity";

	@Override
	public void initView() {
		setContentView(R.layout.activity_baidumap);

		mMapView = (MapView) findViewById(R.id.bmapView); // 定义地图控件
		goback = (ImageButton) findView(R.id.btn_goback);
		mBaiduMap = mMapView.getMap(); // 获得地图引擎
		// Must be on for the setMyLocationData call in noticeChildLocationComplete to draw the
		// location dot.
		mBaiduMap.setMyLocationEnabled(true);

		mSearch = GeoCoder.newInstance(); // 初始化反地址编码
		// Every lookup started by a long press reports back to onGetReverseGeoCodeResult on this
		// activity.
		mSearch.setOnGetGeoCodeResultListener(this); // 设置编码监听

		locationIfGranted();

		// One icon is loaded here and reused for every marker, so it is recycled only in
		// onDestroy.
		bd = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);

	}

	@Override
	public void setListener() {
		// 设置长按监听，得到当前长按的点
		mBaiduMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {
			@Override
			public void onMapLongClick(LatLng point) {
				// The point is stored so updateMapState can send it to the reverse lookup; the
				// marker is placed at the location carried by that lookup's result.
				currentPt = point;
				updateMapState();
			}
		});

		goback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaiDuMapActivity.this.finish();
			}
		});

	}

	@Override
	public void setOthers() {
	}

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	/**
	 * 对长按的点做反地址编码
	 */
	private void updateMapState() {
		LatLng ptCenter = new LatLng(currentPt.latitude, currentPt.longitude);
		// 反Geo搜索
		mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
	}

	@Override
	protected void onPause() {
		// The map view follows the activity lifecycle, so it pauses and resumes rendering along
		// with the screen.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Releases the map view, the geocoder and the shared marker icon that initView created.
		mMapView.onDestroy();
		mSearch.destroy();
		bd.recycle();
		super.onDestroy();
	}



	@Override
	public void noticeChildLocationComplete(BDLocation locData) {
		// A null fix, or a map view that does not exist yet, is ignored.
		if (locData == null || mMapView == null)
			return;
		MyLocationData locationData = new MyLocationData.Builder().accuracy(locData.getRadius())
				// 此处设置开发者获取到的方向信息，顺时针0-360
				.direction(100).latitude(locData.getLatitude())
				.longitude(locData.getLongitude()).build();
		mBaiduMap.setMyLocationData(locationData);
		// The marker and the returned coordinates use the looked-up point rather than this point, so a
		// location fix moves only the camera and the location dot, never the picked spot.
		LatLng ll = new LatLng(locData.getLatitude(), locData.getLongitude());
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
		LLog.d("BaiDuMapActivity", "MapStatusUpdate===="+u.toString());
		LLog.d("BaiDuMapActivity", "mBaiduMap===="+mBaiduMap.toString());
		// A failure to animate is only printed; the location data set above stays in place.
		try {
			mBaiduMap.animateMapStatus(u);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult arg0) {
	}

	/**
	 * 根据经纬度地址反编码结果
	 */
	@Override
	public void onGetReverseGeoCodeResult(final ReverseGeoCodeResult result) {
		// On a null or failed result the old marker and info window stay, and a later tap on the
		// old window still returns that window's own coordinates and address.
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未能找到结果", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		// Removing every overlay first leaves at most one marker and one info window on screen, so
		// the previous pick is discarded.
		mBaiduMap.clear();
		final LatLng pt = result.getLocation();
		ooA = new MarkerOptions().position(pt).icon(bd).zIndex(9)
				.draggable(true);
		mMarker = (Marker) (mBaiduMap.addOverlay(ooA)); // 在mBaiduMap上加载

		Toast.makeText(this, result.getAddress(), Toast.LENGTH_LONG).show();

		// 创建InfoWindow的view，点击后返回所选位置
		Button button = new Button(getApplicationContext());
		button.setBackgroundResource(R.drawable.popup);
		button.setText(result.getAddress());
		button.setTextColor(getResources().getColor(R.color.tab_bar_unselect));
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBaiduMap.hideInfoWindow();
				Bundle bundle = new Bundle();
				// Coordinates are sent as strings built by concatenation; for example, a latitude
				// of 39.915 becomes "39.915".
				bundle.putString("longitude", pt.longitude+ "");
				bundle.putString("latitude", pt.latitude + "");
				bundle.putString("name", result.getAddress());
				bundle.putString("city", result.getAddressDetail().city);

				Intent intent = new Intent(BaiDuMapActivity.this,
						GetTakeOutForPositionActivity.class);
				// The four values travel inside one bundle stored under this single extra key
				// rather than as separate extras.
				intent.putExtra("GetTakeOutForPositionActivity", bundle);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		// 创建InfoWindow
		mInfoWindow = new InfoWindow(button, pt, -110);
		// 显示InfoWindow
		mBaiduMap.showInfoWindow(mInfoWindow);

	}

}
