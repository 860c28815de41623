/*
 * Shows a Baidu map that follows the device location and places pins for the merchant entries in
 * markers. initView sets zoom 14 and starts a LocationClient that asks for bd09ll fixes about once
 * a second; the LocationListener feeds each fix to the map and pans to the first one. initData
 * requests group buys for the coordinates stored in ApiConfig, with GroupBuyMapResponseHandler
 * handling the reply. addMarkers starts one MarkerIconTask per entry, and each task picks a local
 * pin drawable and posts it to the handler tagged with the entry's index.
 */
package com.alvalix.fingerlife.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationConfiguration.LocationMode;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.config.ApiConfig;
import com.alvalix.fingerlife.entity.MerchantEntity;
import com.alvalix.fingerlife.util.AppManager;
import com.alvalix.fingerlife.util.LogUtil;
import com.alvalix.fingerlife.util.RequestParams;
import com.alvalix.fingerlife.view.IconTitleView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class GroupBuyMapActivity extends BaseActivity {

	MapView mapView;
	BaiduMap baiduMap;
	LocationClient locationClient;
	private LocationMode locationMode;
	/**
	 * Cleared by the first fix so the camera pans only once; later fixes update only the location
	 * dot.
	 */
	boolean firstLocation = true;
	/**
	 * Raw list whose elements addMarkers casts to MerchantEntity; positions in it become the
	 * markerId of each icon task.
	 */
	List markers = new ArrayList();
	public LocationListener locationListener = new LocationListener();
	IconTitleView titleView;

	/**
	 * Receives one message per icon task, with what set to the marker index and obj to the
	 * drawable resource id.
	 */
	Handler handler = new GroupBuyMapHandler(this);

	private class MarkerIconTask extends AsyncTask<String, Void, Integer> {

		int markerId;

		public MarkerIconTask(int markerId) {
			this.markerId = markerId;
		}

		// Picks the local pin drawable whose name appears in the image path
		protected Integer pickIconResource(String... image) {

			// Starts at the default pin, which stays for null, empty or unmatched paths. Checks
			// run in order and the first match wins; e.g. a path containing both ic_pin_food and
			// ic_pin_hotel yields the food pin.
			int imageResource = R.drawable.ic_pin_default;
			if (image[0] != null && !image[0].equals("")) {
				if (image[0].contains("ic_pin_entertainment")) {
					imageResource = R.drawable.ic_pin_entertainment;
				} else if (image[0].contains("ic_pin_food")) {
					imageResource = R.drawable.ic_pin_food;
				} else if (image[0].contains("ic_pin_health")) {
					imageResource = R.drawable.ic_pin_health;
				} else if (image[0].contains("ic_pin_hotel")) {
					imageResource = R.drawable.ic_pin_hotel;
				} else if (image[0].contains("ic_pin_life")) {
					imageResource = R.drawable.ic_pin_life;
				} else if (image[0].contains("ic_pin_merchant")) {
					imageResource = R.drawable.ic_pin_merchant;
				} else if (image[0].contains("ic_pin_movie")) {
					imageResource = R.drawable.ic_pin_movie;
				} else if (image[0].contains("ic_pin_shopping")) {
					imageResource = R.drawable.ic_pin_shopping;
				} else if (image[0].contains("ic_pin_travel")) {
					imageResource = R.drawable.ic_pin_travel;
				}
			}
			return imageResource;
		}

		protected void deliverIcon(Integer result) {
			// Runs on the main thread as onPostExecute's body; the superclass call adds no
			// behavior in AsyncTask.
			super.onPostExecute(result);  
            if(handler != null){  
                Message msg = handler.obtainMessage();  
                msg.obj = result;
                // what carries markerId, the loop index from addMarkers, which pairs the icon with
                // its entry in markers.
                msg.what = markerId;  
                LogUtil.debug("onPostExecute",result+"..."+markerId);
                handler.sendMessage(msg);  
            }
		}

		@Override
		protected Integer doInBackground(String... params) {
			return pickIconResource(params);
		}

		@Override
		protected void onPostExecute(Integer result) {
			deliverIcon(result);
		}

	}

	public class LocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Fixes arriving after onDestroy has set mapView to null are dropped here.
			if (location == null || mapView == null)
				return;
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			baiduMap.setMyLocationData(locData);
			if (firstLocation) {
				firstLocation = false;
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(new LatLng(
						location.getLatitude(), location.getLongitude()));
				baiduMap.animateMapStatus(u);
			}
		}
	}

	@Override
	public void initView() {
		setContentView(R.layout.base_baidu_map_activity);
		titleView =(IconTitleView) findView(R.id.titleView);
		locationMode = LocationMode.NORMAL;
		mapView = (MapView) findViewById(R.id.bmapsView);
		baiduMap = mapView.getMap();
		baiduMap.setMyLocationEnabled(true);
		MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(14f);
		baiduMap.setMapStatus(u);
		locationClient = new LocationClient(this);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// A 1000 ms scan span asks for repeated fixes about once a second instead of a single one.
		option.setScanSpan(1000);
		locationClient.setLocOption(option);
		locationClient.start();
	}
	/**
	 * Only markers whose extra bundle holds a MerchantEntity under "data" get a popup; others are
	 * ignored. The map pans to the marker, and the popup shows the name, average and price, placed
	 * 100 pixels above the marker by the negative y offset.
	 */
	public void showMarkerPopup(Marker marker) {
		Bundle bundle = marker.getExtraInfo();
		if (bundle != null) {
			final MerchantEntity entity = (MerchantEntity) bundle.getSerializable("data");
			if (entity != null) {
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(marker
					.getPosition());
				baiduMap.animateMapStatus(u);
				View view = getLayoutInflater().inflate(
					R.layout.map_popup_window, null);
				TextView name = (TextView) view.findViewById(R.id.pop_tv1);
				name.setText(entity.getName());
				TextView avg = (TextView) view.findViewById(R.id.pop_tv2);
				avg.setText(entity.getAverage());
				TextView price = (TextView) view.findViewById(R.id.pop_tv3);
				price.setText(" ￥"+entity.getPrice());
				view.setOnClickListener(new GroupBuyMapPopupClickListener(this,entity));
				InfoWindow popwindow = new InfoWindow(view, marker.getPosition(), -100);
				baiduMap.showInfoWindow(popwindow);
			}
		}
	}

	@Override
	public void initListener() {
		// Requires initView to have created locationClient, baiduMap and titleView, or these calls
		// throw.
		locationClient.registerLocationListener(locationListener);
		baiduMap.setOnMarkerClickListener(new GroupBuyMapMarkerClickListener(this));
		titleView.setTitleListener(new GroupBuyMapTitleListener(this));
	}
	
	@Override
	public void initData() {
		loadNearbyMerchants();
	}

	@Override
	public void addToActivityStack() {
		AppManager.getInstance().addActivity(this);
	}

	@Override
	protected void onPause() {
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
		// Updates stop before the map is destroyed, and mapView is then nulled so the listener's
		// null check ignores any late fix.
		locationClient.stop();
		baiduMap.setMyLocationEnabled(false);
		mapView.onDestroy();
		mapView = null;
		super.onDestroy();
	}

	private void loadNearbyMerchants() {
		try {
			ZApplication.sendRequest(
					this,
					RequestParams.buildNearbyGroupBuy(ApiConfig.latitude + "",
							ApiConfig.longitude + ""),
					"http://www.appmall.example/mall/mobile.do",
					new GroupBuyMapResponseHandler(this));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts one icon lookup per merchant, passing its position; each URL is the merchant's
	 * relative icon path appended to the mall base.
	 */
	public void addMarkers() {
		for (int i = 0; i < markers.size(); i++) {
			loadMarkerIcon(
					"http://www.appmall.example/mall/"
							+ ((MerchantEntity) markers.get(i)).getIconUrl(),
					i);
		}
	}

	private void loadMarkerIcon(String url, int i) {
		new MarkerIconTask(i).execute(url);
	}

}
