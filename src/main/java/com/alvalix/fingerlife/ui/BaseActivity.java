/*
 * Base for the app's AppCompat screens: onCreate runs the BaseUI hooks in a fixed order, and the
 * class adds shared helpers for a loading dialog, keyboard hiding, a toolbar with a back action
 * and a scroll-to-top button. Runtime permission requests go out under codes 18 to 21, and
 * onRequestPermissionsResult (which also handles code 17 for calls) sends each result either to
 * initLocation or to one of the empty notice hooks that subclasses override. Once location is
 * allowed, initLocation starts a battery-saving location client. Its listener writes the fix into
 * static fields of ZApplication and Constant and into the application's address, stops the client,
 * then calls noticeChildLocationComplete.
 */
package com.alvalix.fingerlife.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.GeofenceClient;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.constants.AppHolder;
import com.alvalix.fingerlife.constants.Constant;
import com.alvalix.fingerlife.dialog.WaitDialog;
import com.alvalix.fingerlife.entity.CityInfo;
import com.alvalix.fingerlife.entity.TakeAddress;
import com.alvalix.fingerlife.listener.BaseUI;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;

/**
 * Abstract because addActivity, initView, setListener and setOthers come from BaseUI and are left
 * to each subclass; onCreate calls them in that order.
 */
public abstract class BaseActivity extends AppCompatActivity implements BaseUI {
    /**
     * Static, so every activity that calls initLocation stops and replaces the one shared client;
     * the listener stops whichever client is current when a fix arrives.
     */
    public static LocationClient mLocationClient = null;
    public GeofenceClient mGeofenceClient;
    protected Toolbar mToolbar;
    protected TextView mTitleCenter;
    protected Context mContext;
    /**
     * Only the code 17 permission result reads this, so a subclass must set it before asking for
     * the call permission.
     */
    public String comingToCall="";  //点击打电话的时候  存放电话号码
    /**
     * Recreated on each initLocation call; onDestroy unregisters whichever instance is current.
     */
    public MyLocationListenner myListener = null;
    /**
     * Remembers the shared client this activity created, so onDestroy stops it only if no later
     * activity has replaced the static one.
     */
    private LocationClient ownLocationClient = null;

    @SuppressLint("NewApi")
    public void initLocation() {
        myListener = new MyLocationListenner();
        mGeofenceClient = new GeofenceClient(getApplicationContext());
        // Stops the previous shared client first, even if another activity started it, so only the
        // newest client keeps asking for fixes.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        mLocationClient = new LocationClient(getApplicationContext());
        ownLocationClient = mLocationClient;

        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);//设置定位模式
        option.setCoorType("bd09ll");//返回的定位结果是百度经纬度,默认值gcj02;
        option.setIsNeedAddress(true);//返回的定位结果包含地址信息;
        mLocationClient.setLocOption(option);
        // Fixes arrive asynchronously through myListener, which stops this client after the first
        // usable one.
        mLocationClient.start();
        mLocationClient.registerLocationListener(myListener);//注册监听函数;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the hooks run so that subclasses can already use mContext inside initView and
        // setListener.
        mContext = this;
        addActivity();
        initView();
        // Runs after initView so the listeners can be attached to views that already exist.
        setListener();
        setOthers();
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog window from outliving the activity, which Android
        // reports as a leaked window.
        dismissDialog();
        // Compared by identity: if another activity has since replaced the static client, that
        // newer client is left running.
        if (mLocationClient != null && mLocationClient == ownLocationClient) {
            mLocationClient.unRegisterLocationListener(myListener);
            mLocationClient.stop();
        }
        super.onDestroy();
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    /**
     * 隐藏键盘，点空白区域隐藏键盘
     */
    public void hideKeyboard() {
       try{
           ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
       }catch(Exception e){
           e.printStackTrace();
       }
    }

    /**
     * Created lazily by the first showDialog call and reused afterwards, so there is at most one
     * loading dialog per activity.
     */
    private WaitDialog loading;

    /**
     * Does nothing unless Utils reports this activity at the top of the stack; the isShowing check
     * keeps repeated calls from stacking a second show.
     */
    public void showDialog() {
        Log.e("135", "执行了展示dialog");
        if (Utils.ifCurrentActivityTopStack(this)) {
            if (loading == null) {
                loading = new WaitDialog(this);
            }
            if (!loading.isShowing()) {
                loading.show();
            }
        }
    }

    /**
     * Same as showDialog but without the top-of-stack check, so it also shows when this activity
     * is behind another.
     */
    public void showDialog2() {
        Log.e("135", "执行了展示dialog");

            if (loading == null) {
                loading = new WaitDialog(this);
            }
            if (!loading.isShowing()) {
                loading.show();
            }

    }

    /**
     * Can be called even if showDialog never ran; a null or hidden dialog is left alone.
     */
    public void dismissDialog() {
        Log.e("135", "执行了关闭dialog");
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }

    /**
     * return是否需要显示定位框
     *
     * @param activity 附在该activity上显示出来
     */
    public boolean isOughtShowLocationDialog(Activity activity) {
        boolean result = false;
        ZApplication app = (ZApplication) getApplication();
        boolean isSameAsLastLocation = app.isSameAsLastLocation();
        if (!isSameAsLastLocation) {
            // 如果还没有保存地址则进行保存
            if (Utils.getLastLocationAddress(activity) == null) {
                if (app.getLocationAddress() != null
                        && app.getLocationAddress().getAddress() != null
                        && !app.getLocationAddress().getAddress().equals("")) {
                    Utils.saveLastLocationAddress(activity, app.getLocationAddress());
                }
            } else {
                // 如果最后的更新位置和新地址不同
                // 如果最后更新位置不同于当前位置则更新最后位置
                if (!isSameAsLastLocation && Utils.getLastLocationAddress(activity) != null) {
                    TakeAddress address = Utils.getLastLocationAddress(this);
                    if (address != null
                            && address.getAddress() != null
                            && !address.getAddress().equals("")
                            && app.getLocationAddress() != null
                            && app.getLocationAddress().getAddress() != null
                            &&!address.getAddress().equals(app.getLocationAddress().getAddress())) {
                        app.setSameAsLastLocation(true);// 重置状态
                        Utils.saveLastLocationAddress(this, app.getLocationAddress());
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    /**
     * 回到顶部按钮
     *
     * @param lv ListView
     */
    protected void listViewScrollToTop(final ListView lv) {
        if (lv != null) {
            final ImageButton scroll_to_top = (ImageButton) findView(R.id.scroll_to_top);
            if (scroll_to_top != null) {
                scroll_to_top.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if (lv != null) {
                            // Jumping to item 0 hides the button right away, since no idle scroll
                            // event may follow the jump.
                            lv.setSelection(0);
                            scroll_to_top.setVisibility(View.INVISIBLE);
                        }
                    }
                });
                lv.setOnScrollListener(new ListView.OnScrollListener() {

                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        switch (scrollState) {
                            // Visibility changes only when scrolling stops, not during a fling:
                            // the button shows unless the first visible row is position 0.
                            case SCROLL_STATE_IDLE:
                                if (view.getFirstVisiblePosition() == 0) {
                                    scroll_to_top.setVisibility(View.INVISIBLE);
                                } else {
                                    scroll_to_top.setVisibility(View.VISIBLE);
                                }
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    }
                });
            }
        }
    }

    /**
     * Callback received when a permissions request has been completed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Code 17 is not requested in this class. A subclass that asks for the call permission
            // with that code gets here, and a grant dials comingToCall.
            case 17:
                // Request for call phone permission.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel: "+comingToCall));
                    // ACTION_CALL needs CALL_PHONE at the moment startActivity runs, so the grant
                    // is checked again before launching.
                    if (Utils.selfPermissionGranted(this, Manifest.permission.CALL_PHONE)) {
                        startActivity(intent);
                    }
                } else {
                    // Permission request was denied.
                    Utils.toastError(this,"请在系统设置中允许指动生活拨打电话");
                }
                break;
            // Result of requestLocationPermissions: a full grant starts locating, and any denial
            // reports failure through the hook.
            case 18:
                if (verifyPermissions(grantResults)) {
                    initLocation();
                }else{
                    noticeChildLocationFailed();
                }
                break;
            // Result of requestStoragePermissions; the subclass gets true only if both storage
            // permissions were granted.
            case 19:
                if (verifyPermissions(grantResults)) {
                    noticeChildStorageComplete(true);
                }else{
                    noticeChildStorageComplete(false);
                }
                break;
            // Result of requestCameraPermissions; a denial reaches no hook, so the subclass hears
            // nothing.
            case 20:
                if (verifyPermissions(grantResults)) {
                    noticeCameraPermissionComplete();
                }
                break;
            // Result of requestStorageAndLocationPermissions. Even on a full grant this branch
            // only notifies the subclass and does not call initLocation.
            case 21:
                if (verifyPermissions(grantResults)) {
                    noticeChildStorageAndLocationComplete(true);
                }else{
                    noticeChildStorageAndLocationComplete(false);
                }
                break;
        }
    }

    /**
     * Check the results of each permission granted
     * @param grantResults the permission grant results
     * @return True if all permissions were granted.
     */
    public static boolean verifyPermissions(int[] grantResults) {
        // At least one result must be checked.
        if (grantResults.length < 1) {
            return false;
        }

        // Verify that each required permission has been granted, otherwise return false.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }


    /**
     * Checks only the two location permissions and READ_PHONE_STATE. If any is missing, it asks
     * for all five under code 21, which ends in noticeChildStorageAndLocationComplete. If all
     * three are held, it starts locating at once and does not call the storage hook.
     */
    public void storageAndLocationIfGranted(){
        if (!Utils.selfPermissionGranted(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                ||!Utils.selfPermissionGranted(this, Manifest.permission.ACCESS_FINE_LOCATION)
                ||!Utils.selfPermissionGranted(this, Manifest.permission.READ_PHONE_STATE)) {
            requestStorageAndLocationPermissions();
        }else{
            initLocation();
        }
    }

    /**
     * Requests the storage and location permissions.
     */
    public void requestStorageAndLocationPermissions() {
        ActivityCompat.requestPermissions(this,
                new String[]{ Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.READ_PHONE_STATE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE},
                21);
    }

    /**
     * Checks five permissions, but if any is missing it asks only for the three location and phone
     * permissions, under code 18, whose grant leads to initLocation.
     */
    public void locationIfGranted(){
        if (!Utils.selfPermissionGranted(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                ||!Utils.selfPermissionGranted(this, Manifest.permission.ACCESS_FINE_LOCATION)
                ||!Utils.selfPermissionGranted(this, Manifest.permission.READ_PHONE_STATE)
                ||!Utils.selfPermissionGranted(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                ||!Utils.selfPermissionGranted(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            requestLocationPermissions();
        }else{
            initLocation();
        }
    }

    /**
     * Requests the storage  permission.
     */
    public void requestStoragePermissions() {
        // Code 19 ties the answer to the storage branch of onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE},
                19);
    }

    /**
     * Requests the storage and camera permissions.
     */
    public void requestCameraPermissions() {
        // Code 20 ties the answer to the camera branch, which reacts only to a full grant.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                20);
    }

    /**
     * Requests the location permissions.
     */
    public void requestLocationPermissions() {
        // Code 18 ties the answer to the branch that calls initLocation or
        // noticeChildLocationFailed.
        ActivityCompat.requestPermissions(this,
                new String[]{ Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.READ_PHONE_STATE},
                18);
    }
    /**
     * Called on a code 18 denial and by the listener when a fix is null or has near-zero
     * coordinates; empty unless a subclass overrides it.
     */
    public void noticeChildLocationFailed(){
        
    }
    /**
     * Called only after the fix has been stored in the static fields and the shared client has
     * been stopped.
     */
    public void noticeChildLocationComplete(BDLocation bdLocation){

    }

    public void noticeChildStorageComplete(boolean granted){

    }
    public void noticeChildStorageAndLocationComplete(boolean granted){

    }

    public void noticeCameraPermissionComplete(){

    }



    /**
     * 设置Toolbar的title的基本属性
     */
    protected void setToolbar(String title,View.OnClickListener navigationOnClickListener) {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mTitleCenter = (TextView) findViewById(R.id.toolbar_title);
        mToolbar.setTitle("");
        mToolbar.setSubtitle("");
        setSupportActionBar(mToolbar);
        if (mToolbar != null) {
            mToolbar.setNavigationIcon(R.drawable.ic_gray_back);
            if (mTitleCenter != null) {
                mTitleCenter.setText(title);
            }
            if(navigationOnClickListener==null) {
                mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }else{
                mToolbar.setNavigationOnClickListener(navigationOnClickListener);
            }
        }
    }

    /**
     * 实现实位回调监听
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            //Receive Location
            if (location == null) {
                noticeChildLocationFailed();
                return;
            }

            // 这里是没有获取到位置时执行的操作
            if ((location.getLongitude() < 0.000001) || (location.getLatitude() < 0.000001)) {
                noticeChildLocationFailed();
                return;
            }

            double longitude = location.getLongitude();
            double latitude = location.getLatitude();
            // Static fields shared by the whole process, so the latest fix from any activity
            // overwrites them.
            ZApplication.longitude = longitude;
            ZApplication.latitude = latitude;
            String address = location.getAddrStr();
            ZApplication.address = address;


            TakeAddress add = new TakeAddress();
            add.setProvince(location.getProvince());
            add.setCity(location.getCity());
            add.setArea(location.getDistrict());
            add.setAddress(location.getAddrStr());
            add.setStreet(location.getStreet());
            add.setLatitude(latitude);
            add.setLongitude(longitude);
            // The raw city name is then matched against AppHolder's city list: each listed name
            // found inside it replaces it and sets the code, and the loop does not break, so the
            // last match wins. Example: "Hangzhou City" contains "Hangzhou", so it becomes
            // "Hangzhou" with that entry's code.
            Constant.BDLocationCity = location.getCity();
            if(AppHolder.getInstance()!=null&&AppHolder.getInstance().allCitys!=null){
                for(CityInfo cInfo : AppHolder.getInstance().allCitys ){
                    if(Constant.BDLocationCity != null && Constant.BDLocationCity.contains(cInfo.getCityName())){
                        Constant.BDLocationCity = cInfo.getCityName();
                        Constant.BDLocationCityCode = cInfo.getCode();
                    }
                }
            }
            ZApplication app = (ZApplication) getApplication();
            app.setLocationAddress(add);
            // MapX holds longitude and MapY latitude.
            Constant.MapX = longitude;
            Constant.MapY = latitude;

            LLog.d("", "BaseActivity " + "[longitude=" + longitude + "],[latitude=" + latitude + "],[address=" + address + "]");

            // Stops the static client, which may belong to a newer activity, so the request ends
            // after this first usable fix.
            mLocationClient.stop();

            noticeChildLocationComplete(location);
        }
    }


}
