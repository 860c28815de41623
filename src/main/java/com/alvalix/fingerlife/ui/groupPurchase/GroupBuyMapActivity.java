/*
 * Shows a map centred on the device's location and places one pin per group-buy item fetched from
 * a remote endpoint. initView sets up the map and starts location updates; setListener then
 * attaches the location callback, marker taps and the back button, so it needs the objects
 * initView creates. setOthers starts loadData, which fills mData and calls showNeayby. That queues
 * one background task per item to pick a pin icon, and each task posts to handler_loadImg, which
 * adds the marker and stores the item on it so showPop can open a clickable popup leading to the
 * detail screen.
 */
package com.alvalix.fingerlife.ui.groupPurchase;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.loopj.android.http.TextHttpResponseHandler;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.constants.Constant;
import com.alvalix.fingerlife.entity.GroupbuyMapItem;
import com.alvalix.fingerlife.listener.TitleViewListener;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.HttpRequesterUtil;
import com.alvalix.fingerlife.utils.HttpUtil;
import com.alvalix.fingerlife.utils.JsonUtil;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.view.IconTitleView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;

@SuppressWarnings("unused")
public class GroupBuyMapActivity extends BaseActivity {
	// 定位相关
	LocationClient mLocClient;
	/**
	 * Receives the periodic fixes from mLocClient once setListener has registered it.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	BaiduMap mBaiduMap;
	MapView mMapView;
	/**
	 * Only the first fix moves the camera, so later fixes update the location dot without undoing
	 * the user's panning.
	 */
	boolean isFirstLoc = true;// 是否首次定位
	private MyLocationConfiguration.LocationMode mCurrentMode;
	/**
	 * Items are appended in response order; each pin's position in this list travels as
	 * Message.what to handler_loadImg.
	 */
	private List<GroupbuyMapItem> mData;
	IconTitleView titleView;

	/**
	 * The list exists before any network or task callback can read or append to it.
	 */
	public GroupBuyMapActivity() {
		super();
		mData = new ArrayList<GroupbuyMapItem>();

	}

	@Override
	public void initView() {
		// Must run before setListener, which uses mLocClient, mBaiduMap and titleView created
		// here.
		setContentView(R.layout.base_baidu_map_activity);
		titleView = (IconTitleView)findView(R.id.titleView);
		// 地图初始化
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		mMapView = (MapView) findViewById(R.id.bmapsView);
		mBaiduMap = mMapView.getMap();

		mBaiduMap.setMyLocationEnabled(true);

		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
		mBaiduMap.setMapStatus(msu);

		// 定位初始化
		mLocClient = new LocationClient(this);

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Asks for a new fix every 1000 ms, so onReceiveLocation keeps running while the client is
		// started.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();

	}

	/**
	 * Expects the item under the "data" key, which handler_loadImg attaches to every marker it
	 * adds; markers without it are ignored.
	 */
	public void showPop(Marker marker) {
		Bundle bundle = marker.getExtraInfo();
		if (bundle != null) {
			final GroupbuyMapItem data = (GroupbuyMapItem) bundle
					.getSerializable("data");
			if(data ==null)return;
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(marker.getPosition());
			mBaiduMap.animateMapStatus(u);
			View pop = getLayoutInflater().inflate(R.layout.map_popup_window,
					null);

			TextView tv1 = (TextView) pop.findViewById(R.id.pop_tv1);
			tv1.setText(data.getTitle());
			TextView tv2 = (TextView) pop.findViewById(R.id.pop_tv2);
			tv2.setText(data.getName());
			TextView tv3 = (TextView) pop.findViewById(R.id.pop_tv3);
			tv3.setText(" ￥"+data.getTeamPrice());
			pop.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(GroupBuyMapActivity.this,
							GroupBuyDetailActivity.class);
					intent.putExtra("groupBuyId", data.getId());
					startActivity(intent);
				}
			});
			// Shifts the popup 100 pixels upward from the marker position so it sits above the pin
			// instead of covering it.
			int y_offset = -100;
			InfoWindow window = new InfoWindow(pop, marker.getPosition(),
					y_offset);
			mBaiduMap.showInfoWindow(window);
		}
	}

	/**
	 * Registers the location listener only after mLocClient was started in initView.
	 */
	@SuppressWarnings("static-access")
	@Override
	public void setListener() {
		// 定位注册监听
		mLocClient.registerLocationListener(myListener);
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker arg0) {
				
				showPop(arg0);
				// Returning true consumes the tap, so the map's own marker-click handling does not
				// run after the popup opens.
				return true;
			}
		});
		titleView.setOnClickListener(new TitleViewListener(){
			@Override
			public void onTitleClick(View view) {
				switch (view.getId()) {
				case R.id.left_button:
					finish();
					break;
				default:
					break;
				}
			}});
	}

	@Override
	public void setOthers() {
		// The data request starts once here; the pins appear later, as the response and the icon
		// tasks complete.
		loadData();
	}

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onPause() {
		// MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// MapView的生命周期与Activity同步，当activity恢复时需调用MapView.onResume()
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// 退出时销毁定位
		mLocClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		// MapView的生命周期与Activity同步，当activity销毁时需调用MapView.onDestroy()
		mMapView.onDestroy();
		// Clearing the view makes onReceiveLocation return early for any fix delivered after
		// destruction.
		mMapView = null;
		super.onDestroy();
	}

	/**
	 * 实现实位回调监听
	 */
	public class MyLocationListenner implements BDLocationListener {

		/**
		 * Runs about once per second; every fix refreshes the location dot, but only the first
		 * also centres the map.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			
			// The heading is the constant 100 on the 0-360 clockwise scale, so the dot's direction
			// does not follow the device.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);

			}
		}

		public void onReceivePoi(BDLocation poiLocation) {

		}

	}
	/**
	 * Runs on the main thread, where adding map overlays has to happen.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler_loadImg = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			Integer rsid = (Integer) msg.obj;
			// msg.what is the item's index in mData and msg.obj the drawable id picked by
			// loadImageTask; mapy is used as latitude and mapx as longitude.
			GroupbuyMapItem item = mData.get(msg.what);
			LatLng llp = new LatLng(item.getMapy(), item.getMapx());
			BitmapDescriptor iconP = null;
			iconP = BitmapDescriptorFactory.fromResource(rsid);
			OverlayOptions ooP = new MarkerOptions().position(llp).icon(iconP)
					.zIndex(9).draggable(true);
			// Adds the marker only when the map exists and the Utils check on this activity
			// passes; otherwise the pin for this item is dropped.
			if (mBaiduMap != null && ooP != null && Utils.ifCurrentActivityTopStack(GroupBuyMapActivity.this)){
				Marker mMarkerD = (Marker) mBaiduMap.addOverlay(ooP);
				Bundle bundle = new Bundle(); 
				bundle.putSerializable("data", item); 
				mMarkerD.setExtraInfo(bundle);
			}
		}
	};
		
	/**
	 * 根据请求地址 获取热点数据
	 */
	private void loadData() {
		// Only a "succeed" value of "000" counts as success; its "dataList" array is mapped to
		// items and appended to mData before the pins are drawn.
		try {
			ZApplication.requestHttp(GroupBuyMapActivity.this,
				HttpRequesterUtil.FP_Map("" + Constant.MapX, "" + Constant.MapY),
					"http://www.groupbuy.example/api/mobile.do",
					new TextHttpResponseHandler() {
						@Override
						public void onSuccess(int arg0, Header[] arg1,
								String arg2) {
							LLog.d("GroupBuyMapActivity","onSuccess="+arg2);
							try {
								JsonNode node = HttpUtil.handleResult(arg2);
								String falg = node.findValue("succeed").asText();
								// Any other status code shows a "no hotspot data" toast and leaves
								// the map without pins.
								if (!falg.equals("000")) {
									Utils.toastError(GroupBuyMapActivity.this, "地图热点暂无数据");
								} else {
										List<GroupbuyMapItem> data = JsonUtil.node2pojo(
												node.findValue("dataList"),
												new TypeReference<ArrayList<GroupbuyMapItem>>() {
												});
										// Appending, not replacing, means each item already in
										// mData gets another task when showNeayby runs.
										mData.addAll(data);
										showNeayby();
								}
							} catch (JsonProcessingException e1) {
								e1.printStackTrace();
								Utils.toastError(GroupBuyMapActivity.this, "数据请求失败");
							} catch (IOException e1) {
								e1.printStackTrace();
								Utils.toastError(GroupBuyMapActivity.this, "数据请求失败");
							} catch (Exception e) {
								e.printStackTrace();
								Utils.toastError(GroupBuyMapActivity.this, "数据请求失败");
							}

						}
						@Override
						public void onFailure(int arg0, Header[] arg1,
								String arg2, Throwable arg3) {
							Utils.toastError(GroupBuyMapActivity.this,
									"数据请求失败");
						}
					});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} 
	}
	

	/**
	 * 设置周边热点
	 * 
	 */
	public void showNeayby() {

		// Starts one icon task per item, passing its index so the result can be matched back to
		// the item.
		for (int i = 0; i < mData.size(); i++) {
			GroupbuyMapItem item = mData.get(i);
			loadImage("http://www.groupbuy.example/api/" + item.getImage(),i);
		}
	}

	/**
	 * Each call starts a new AsyncTask; results can arrive in any order, which is why the index
	 * travels with it.
	 */
	private void loadImage(String url,int position) {
		new loadImageTask(position).execute(url);
	}
	// 根据图片地址中的名称选择本地图钉图标
	private class loadImageTask extends AsyncTask<String, Void, Integer> {
		/**
		 * Index into mData handed back through Message.what.
		 */
		int position;
		public loadImageTask( int position ) {
			this.position = position;
		}
		/**
		 * No download happens; the URL is only searched for a known pin name. For example, a URL
		 * ending in "ic_pin_food.png" gives R.drawable.ic_pin_food, and one with none of the names
		 * gives ic_pin_default.
		 */
		@Override
		protected Integer doInBackground(String... params) {
			int rsid = R.drawable.ic_pin_default;
			if(params[0]!=null && !params[0].equals("")){
				// Checks run in this order and the first match wins, so a URL containing two of
				// the names gets the earlier one.
				if(params[0].contains("ic_pin_entertainment") ){
					rsid = R.drawable.ic_pin_entertainment;
				}else if(params[0].contains("ic_pin_food")){
					rsid = R.drawable.ic_pin_food;
				}else if(params[0].contains("ic_pin_health")){
					rsid = R.drawable.ic_pin_health;
				}else if(params[0].contains("ic_pin_hotel")){
					rsid = R.drawable.ic_pin_hotel;
				}else if(params[0].contains("ic_pin_life")){
					rsid = R.drawable.ic_pin_life;
				}else if(params[0].contains("ic_pin_merchant")){
					rsid = R.drawable.ic_pin_merchant;
				}else if(params[0].contains("ic_pin_movie")){
					rsid = R.drawable.ic_pin_movie;
				}else if(params[0].contains("ic_pin_shopping")){
					rsid = R.drawable.ic_pin_shopping;
				}else if(params[0].contains("ic_pin_travel")){
					rsid = R.drawable.ic_pin_travel;
				}
			}else{
				rsid = R.drawable.ic_pin_default;
			}
			return rsid;
		}

		/**
		 * Runs on the main thread and sends the drawable id and item index to handler_loadImg,
		 * which builds the marker.
		 */
		@Override
		protected void onPostExecute(Integer resourceId) {
			super.onPostExecute(resourceId);
			if(handler_loadImg!=null){
				Message message = handler_loadImg.obtainMessage();
				message.obj = resourceId;
				// Must be the same index passed to the constructor, or handler_loadImg would place
				// the icon at another item's coordinates.
				message.what = position;
				LLog.e("onPostExecute",resourceId+"..."+position);
				handler_loadImg.sendMessage(message);
			}
		}
	}

}
