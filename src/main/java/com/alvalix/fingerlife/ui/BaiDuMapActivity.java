/*
 * Shows a map that follows location updates from the application-wide listener and turns a
 * reverse-geocoded point into a marker with an info window. initView registers this activity for
 * location updates and geocoder callbacks, and onDestroy removes both. reverseGeoCode searches at
 * the location field; the class never assigns that field itself, so it must be set first.
 * onGetReverseGeoCodeResult then draws the marker and address popup at that same field.
 */
package com.alvalix.fingerlife.ui;

import android.util.Log;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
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
import com.alvalix.fingerlife.util.ActivityCollector;

public class BaiDuMapActivity extends BaseActivity implements BDLocationListener,
        OnGetGeoCoderResultListener {

    private MapView mapView = null;// 地图View
    BaiduMap baiduMap = null;
    private BitmapDescriptor markerIcon = null;// mark图标
    /**
     * 地理位置编码器
     */
    private GeoCoder geoCoder = null;
    /**
     * Package-visible point read by reverseGeoCode and by the reverse-geocode callback; it stays
     * null until something outside this class sets it.
     */
    LatLng location;
    private OverlayOptions markerOptions = null;// mark属性
    private Marker marker;//mark
    private ImageButton backButton;
    private InfoWindow infoWindow;

    @Override
    public void initView() {
        setContentView(R.layout.activity_baidumap);

        mapView = (MapView) findViewById(R.id.bmapView);
        backButton = (ImageButton) findView(R.id.btn_goback);

        baiduMap = mapView.getMap();
        baiduMap.setMyLocationEnabled(true);
        // 初始化地理位置编码器
        geoCoder = GeoCoder.newInstance();
        // 设置地理位置编码结果回调来监听函数 onGetReverseGeoCodeResult 及 onGetGeoCodeResult
        geoCoder.setOnGetGeoCodeResultListener(this);

        ZApplication.registerLocationListener((BDLocationListener) this);
        markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
    }

    @Override
    public void initListener() {

        baiduMap.setOnMapLongClickListener(new MapLongClickListener(this));
        backButton.setOnClickListener(new BackClickListener(this));
    }

    @Override
    public void initData() {
    }


    @Override
    public void registerActivity() {
        ActivityCollector.getInstance().addActivity(this);
    }

    final void reverseGeoCode() {
        // This throws NullPointerException if location is still null.
        LatLng ptCenter = new LatLng(location.latitude, location.longitude);
        // 反Geo搜索
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
                .location(ptCenter));
    }

    @Override
    protected void onPause() {
        // The MapView must receive the activity's lifecycle calls, or the map does not pause,
        // resume or release its resources.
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
        // Unregistering first stops location callbacks from reaching a map that is about to be
        // destroyed.
        ZApplication.unRegisterLocationListener((BDLocationListener) this);
        geoCoder.destroy();
        markerIcon.recycle();
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        if (null != location && mapView != null) {
            MyLocationData data = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(100)
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude())
                    .build();

            baiduMap.setMyLocationData(data);
            MapStatusUpdate mapupdate = MapStatusUpdateFactory.newLatLng(
                    new LatLng(location.getLatitude(), location
                            .getLongitude()));

            Log.i("BaiDuMapActivity", "MapStatusUpdate====" + mapupdate.toString());
            Log.i("BaiDuMapActivity", "mBaiduMap====" + baiduMap.toString());

            try {
                // Animation errors are printed and ignored, so the next update can try again.
                baiduMap.animateMapStatus(mapupdate);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        if (result != null
                && result.error == SearchResult.ERRORNO.NO_ERROR) {
            // Clearing first removes the earlier marker and info window, so at most one marker is
            // on the map.
            baiduMap.clear();
            markerOptions = new MarkerOptions().position(location)
                    .icon(markerIcon).zIndex(9).draggable(true);
            marker = (Marker) (baiduMap.addOverlay(markerOptions));

            Toast.makeText(BaiDuMapActivity.this, result.getAddress(), Toast.LENGTH_LONG).show();

            // 创建InfoWindow展示的view
            Button button = new Button(getApplicationContext());
            button.setBackgroundResource(R.drawable.popup);
            button.setText(result.getAddress());
            button.setTextColor(getResources().getColor(R.color.tab_bar_unselect));
            // The full result is passed to the click listener so the tapped address can be used
            // there.
            button.setOnClickListener(new InfoWindowClickListener(this,result));
            infoWindow = new InfoWindow(button, location,  -110);
            baiduMap.showInfoWindow(infoWindow);
        } else {
            Toast.makeText(BaiDuMapActivity.this, "抱歉，未能找到结果",
                    Toast.LENGTH_SHORT).show();
        }
    }

}
