/*
 * Lets the user pick an address either from places around the map centre or from a keyword search,
 * and hands the pick back to the calling screen. initView creates the map, location client,
 * geocoder and POI search, setListener wires their callbacks, and setOthers opens map mode and
 * centres the map on a stored position. Each reverse geocode result lands in
 * GeoCodeResultListener, which either refreshes the nearby list or, when a search result was just
 * tapped, finishes through returnAddress. The fields searchedPoi and addressDetail carry state
 * between those callbacks. Typing switches to search mode, and the back action leaves search mode
 * before it leaves the screen.
 */
package com.alvalix.fingerlife.ui.users.address;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.PoiAdapter;
import com.alvalix.fingerlife.constants.Constant;
import com.alvalix.fingerlife.entity.TakeAddress;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.utils.AppManager;

import java.util.ArrayList;

public class ActivityMapSiteAddress extends BaseActivity implements View.OnClickListener {
    private ListView mapListView, inputListView;
    private LinearLayout mapRootLayout, inputRootLayout;
    private ImageView backButton;
    private EditText addressEditText;
    MapView mapView;
    BaiduMap baiduMap;
    LocationClient locationClient;
    LatLng latLng;
    PoiAdapter mapAdapter;
    PoiAdapter inputAdapter;
    /**
     * Places near the map centre, replaced by each reverse geocode that has no pending
     * searchedPoi; items are cast to PoiInfo when tapped.
     */
    ArrayList mapPois;
    /**
     * Keyword search results for the input panel; emptied on every switch into search mode and on
     * every search answer.
     */
    ArrayList inputPois;
    /**
     * Last location fix; both stay 0 until a first fix arrives, which keeps the centre button
     * inert.
     */
    double latitude,longitude;
    private ImageView toCenterView;
    private MyLocationConfiguration.LocationMode locationMode;
    public MyLocationListener locationListener = new MyLocationListener();

    TakeAddress siteEntity;
    /**
     * Region parts of the last successful reverse geocode; they fill the province, city, district
     * and street of the returned address and choose the city for keyword search.
     */
    ReverseGeoCodeResult.AddressComponent addressDetail;
    /**
     * When set, the next successful reverse geocode returns this place instead of refreshing the
     * nearby list; a failed geocode clears it.
     */
    PoiInfo searchedPoi;
    GeoCoder geoCoder = null;
    /**
     * True while the input panel is shown; switchMode keeps it in step with the panels, and goBack
     * and the text watcher read it.
     */
    boolean searchMode;
    PoiSearch poiSearch = null;

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops location updates before the map view is destroyed, then releases the search and
        // geocode objects made in initView.
        locationClient.unRegisterLocationListener(locationListener);
        locationClient.stop();
        mapView.onDestroy();
        poiSearch.destroy();
        geoCoder.destroy();
    }

    @Override
    public void addActivity() {
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_address_map_location);
        searchMode = false;
        // Placeholder at 0,0 until the first location fix replaces it.
        latLng = new LatLng(0, 0);
        locationMode = MyLocationConfiguration.LocationMode.NORMAL;
        mapView = (MapView) findViewById(R.id.bmapView);
        mapRootLayout = findView(R.id.map_root_layout);
        inputRootLayout = findView(R.id.input_root_layout);
        addressEditText = findView(R.id.ed_address);
        backButton = findView(R.id.back_btn);
        toCenterView = findView(R.id.to_center_view);
        mapView.showZoomControls(false);
        baiduMap = mapView.getMap();
        geoCoder = GeoCoder.newInstance();
        poiSearch = PoiSearch.newInstance();
        baiduMap.setMyLocationEnabled(true);
        // The map starts at zoom level 16.
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(16);
        baiduMap.setMapStatus(msu);
        locationClient = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度
        locationClient.setLocOption(option);
        // The client starts here, but its listener is attached later in setListener.
        locationClient.start();
        mapPois = new ArrayList();
        inputPois = new ArrayList();
        mapAdapter = new PoiAdapter(this);
        inputAdapter = new PoiAdapter(this);
        mapListView = findView(R.id.map_list);
        mapListView.setAdapter(mapAdapter);
        inputListView = findView(R.id.input_map_list);
        inputListView.setAdapter(inputAdapter);
    }

    @Override
    public void setListener() {
        backButton.setOnClickListener(this);
        // Attaches the listener that onDestroy later unregisters.
        locationClient.registerLocationListener(locationListener);
        toCenterView.setOnClickListener(new ToCenterClickListener());
        baiduMap.setOnMarkerClickListener(new MarkerClickListener());
        mapListView.setOnItemClickListener(new MapListItemClickListener());
        inputListView.setOnItemClickListener(new InputListItemClickListener());
        addressEditText.addTextChangedListener(new AddressTextWatcher());
        poiSearch.setOnGetPoiSearchResultListener(new PoiResultListener());
        baiduMap.setOnMapStatusChangeListener(new MapStatusChangeListener());
        geoCoder.setOnGetGeoCodeResultListener(new GeoCodeResultListener());
    }

    @Override
    public void setOthers() {
        switchMode(0);
        // Centres only when the app holds a positive latitude and longitude; with a stored 0,0
        // nothing is centred or geocoded here.
        if (ZApplication.getLatitude() > 0 && ZApplication.getLongitude() > 0) {
            LatLng ll = new LatLng(ZApplication.getLatitude(), ZApplication.getLongitude());
            MapStatusUpdate status = MapStatusUpdateFactory.newLatLng(ll);
            baiduMap.animateMapStatus(status);
            // The answer arrives in GeoCodeResultListener, which fills the nearby list.
            geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
        }
    }

    /**
     * 0 shows the map panel and 1 shows the input panel; any other value changes nothing.
     */
    public void switchMode(int n) {
        if (n == 0) {
            mapRootLayout.setVisibility(View.VISIBLE);
            inputRootLayout.setVisibility(View.GONE);
            searchMode = false;
        } else if (n == 1) {
            mapRootLayout.setVisibility(View.GONE);
            inputRootLayout.setVisibility(View.VISIBLE);
            // Entering search mode empties the previous results, so old hits are not shown for a
            // new keyword.
            inputPois.clear();
            inputAdapter.setData(inputPois);
            searchMode = true;
        }
    }

    public void goBack() {
        // Back first leaves search mode and closes the screen only from map mode; clearing the
        // text does not re-enter search mode because the watcher ignores an empty keyword.
        if (searchMode) {
            switchMode(0);
            addressEditText.setText("");
        } else
            finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                goBack();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back key press is consumed by returning true after goBack, so the default finish does
        // not also run; other keys and key-up events go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            goBack();
        } else
            return super.onKeyDown(keyCode, event);
        return true;
    }

    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mapView == null) {
                return;
            }
            if (ActivityMapSiteAddress.this != null) {
                if (!isFinishing()) {
                    MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius()).direction(100)
                            .latitude(location.getLatitude()).longitude(location.getLongitude()).build();
                    // Only the raw position is kept; ToCenterClickListener later moves the map to
                    // it.
                    latLng = new LatLng(location.getLatitude(), location.getLongitude());
                    latitude=location.getLatitude();
                    longitude=location.getLongitude();
                }
            }
        }
    }

    /**
     * Returns the picked place to the caller as a TakeAddress in the "address" extra; the
     * province, city, district and street come from the last reverse geocode (of the map centre,
     * or of the point of a place picked from the search list), the address line (street, number
     * and name) from the place itself.
     */
    public void returnAddress(PoiInfo poi) {
        // A place without coordinates is ignored, and the screen stays open.
        if (poi == null || poi.location == null) {
            return;
        }
        siteEntity = new TakeAddress();
        // If no geocode has succeeded yet, the region fields stay unset and only the city (when
        // the place has one), the address line and the coordinates are filled.
        if (addressDetail != null) {
            siteEntity.setProvince(addressDetail.province);
            siteEntity.setCity(addressDetail.city);
            siteEntity.setArea(addressDetail.district);
            siteEntity.setStreet(addressDetail.street);
        }
        // A non-empty city from the place itself overrides the geocoded one.
        if (poi.city != null && !poi.city.equals("")) {
            siteEntity.setCity(poi.city);
        }
        // Example: an address of "A" and a name of "B" give "AB"; with a null address the line is
        // just "B".
        siteEntity.setAddress(poi.address == null ? poi.name : poi.address + poi.name);
        siteEntity.setLatitude(poi.location.latitude);
        siteEntity.setLongitude(poi.location.longitude);
        Intent intent = new Intent();
        intent.putExtra("address", siteEntity);
        // The caller receives RESULT_OK with the TakeAddress in the "address" extra, and then this
        // screen closes.
        setResult(RESULT_OK, intent);
        finish();
    }

    /** 回到当前定位点 */
    public class ToCenterClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Both values must be positive, so before the first fix (0,0) the button does nothing.
            if (latitude > 0 && longitude > 0) {
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
                geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
            }
        }
    }

    /** No markers are added to this map, so clicks fall through to the map itself. */
    public class MarkerClickListener implements BaiduMap.OnMarkerClickListener {
        @Override
        public boolean onMarkerClick(Marker marker) {
            return false;
        }
    }

    /** 地图模式下选择地址 */
    public class MapListItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Checks the position against the list behind the adapter, so a tap beyond the current
            // data is ignored.
            if (position >= 0 && position < mapPois.size()) {
                returnAddress((PoiInfo) mapPois.get(position));
            }
        }
    }

    /** 搜索模式下选择地址 */
    public class InputListItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position >= 0 && position < inputPois.size()) {
                // the place's own region and street come with the reverse geocode of its point
                searchedPoi = (PoiInfo) inputPois.get(position);
                // The answer comes back to GeoCodeResultListener, which returns this place once
                // addressDetail has been refreshed.
                geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(searchedPoi.location));
            }
        }
    }

    /** 输入关键字后在当前城市内搜索 */
    public class AddressTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String keyword = s.toString().trim();
            // An empty or blank entry starts no search and keeps the current mode and list.
            if (keyword.length() == 0) {
                return;
            }
            if (!searchMode) {
                switchMode(1);
            }
            // The search city falls back from the last geocoded city to Constant.BDLocationCity,
            // and then to an empty string if both are null.
            String city = addressDetail != null && addressDetail.city != null ? addressDetail.city : Constant.BDLocationCity;
            PoiCitySearchOption option = new PoiCitySearchOption();
            option.city(city == null ? "" : city);
            option.keyword(keyword);
            // Only the first page of up to 20 places is requested.
            option.pageCapacity(20);
            option.pageNum(0);
            // A search is sent on every edit that leaves a non-blank keyword.
            poiSearch.searchInCity(option);
        }
    }

    /** 关键字搜索结果 */
    public class PoiResultListener implements OnGetPoiSearchResultListener {
        @Override
        public void onGetPoiResult(PoiResult result) {
            // The list is cleared before the check, so a failed or empty search leaves it empty
            // rather than showing old hits.
            inputPois.clear();
            if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR && result.getAllPoi() != null) {
                inputPois.addAll(result.getAllPoi());
            }
            inputAdapter.setData(inputPois);
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult result) {
        }
    }

    /** 地图拖动停止后解析地图中心点 */
    public class MapStatusChangeListener implements BaiduMap.OnMapStatusChangeListener {
        @Override
        public void onMapStatusChangeStart(MapStatus status) {
        }

        @Override
        public void onMapStatusChange(MapStatus status) {
        }

        @Override
        public void onMapStatusChangeFinish(MapStatus status) {
            // Each pan or zoom that ends starts a reverse geocode of the new centre, which
            // refreshes the nearby list.
            if (status != null && status.target != null) {
                geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(status.target));
            }
        }
    }

    /** 地图中心点周边的地址列表 */
    public class GeoCodeResultListener implements OnGetGeoCoderResultListener {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            // A failed geocode drops the pending pick, so the user must tap again; both lists stay
            // unchanged.
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                searchedPoi = null;
                return;
            }
            // Stored before returnAddress runs, so the returned address carries the region of this
            // point.
            addressDetail = result.getAddressDetail();
            if (searchedPoi != null) {
                returnAddress(searchedPoi);
                return;
            }
            // The nearby list is replaced, not appended to; a result without a POI list shows an
            // empty list.
            mapPois.clear();
            if (result.getPoiList() != null) {
                mapPois.addAll(result.getPoiList());
            }
            mapAdapter.setData(mapPois);
        }
    }
}
