/*
 * Hosts the app's main screen: a ViewPager of four fragments kept in step by hand with a TabLayout
 * whose custom tab views it recolors itself, with currentTabPosition as the index both sides read
 * and write. Startup and each new intent go through switchSubActivityUIwithIntentExtra, which
 * picks the starting tab and may open a detail or schema target. onCreate also binds the download
 * service, asks for storage permission, checks the server for a newer version and fetches a
 * promotional popup. The update path runs updateVersion, then requestStoragePermissions, and
 * noticeChildStorageComplete shows the dialog whose button hands serverAPKPath to the bound
 * service. The order tab needs a user id; without one the highlight stays where it was and the
 * login screen opens.
 */
package com.alvalix.fingerlife.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.apkfuns.logutils.LogUtils;
import com.baidu.location.BDLocation;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.constants.AppHolder;
import com.alvalix.fingerlife.constants.Constant;
import com.alvalix.fingerlife.dialog.AddressDialog;
import com.alvalix.fingerlife.dialog.CustomBaseDialog;
import com.alvalix.fingerlife.dialog.NewExclusiveDialog;
import com.alvalix.fingerlife.dialog.PopinfoDialog;
import com.alvalix.fingerlife.entity.Anniversary;
import com.alvalix.fingerlife.entity.CityInfo;
import com.alvalix.fingerlife.entity.SystemModelType;
import com.alvalix.fingerlife.entity.VersionInfo;
import com.alvalix.fingerlife.ui.brandStore.BrandStoreStateDetailActivity;
import com.alvalix.fingerlife.ui.common.ActivitiesWebViewActivity;
import com.alvalix.fingerlife.ui.common.CommendDetailActivity;
import com.alvalix.fingerlife.ui.fragment.BaseFragment;
import com.alvalix.fingerlife.ui.fragment.HomeFragment;
import com.alvalix.fingerlife.ui.fragment.NewHomeFragment;
import com.alvalix.fingerlife.ui.fragment.NewMaincommendFragment;
import com.alvalix.fingerlife.ui.fragment.OrderFragment;
import com.alvalix.fingerlife.ui.high.NearbyQualitylifeMoreActivity;
import com.alvalix.fingerlife.ui.news.login.LoginNewsActivity;
import com.alvalix.fingerlife.ui.news.model.Model;
import com.alvalix.fingerlife.ui.news.user.MineNewFragment;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.GlideUtils;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.utils.download_update.UpdateService;
import com.alvalix.fingerlife.utils.webutils.BaseSubscriber;
import com.alvalix.fingerlife.utils.webutils.RetrofitUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@SuppressLint("NewApi")
public class MainTabActivity extends BaseActivity implements TabLayout.OnTabSelectedListener, BaseFragment.OnFragmentInteractionListener, View.OnClickListener {


    private TabLayout tabLayout;
    private TextView title;
    private ViewPager viewPager;
    /**
     * Pager and tab index of the order page, used by the login event handler to jump straight to
     * it.
     */
    private final int orderFragmentIndex = 2;
    /**
     * Index of the tab that is highlighted and shown. Every switch unhighlights the tab at this
     * value before overwriting it, so it must hold a valid tab index from 0 to 3, or getTabAt
     * returns null.
     */
    private int currentTabPosition;

    private HomeFragment homeFragment;
    /**
     * These fragment fields are shared with the adapter's getItem, which creates them on demand,
     * so the routing code and the pager use the same instances.
     */
    private NewHomeFragment newHomeFragment;
    private NewMaincommendFragment maincommendFragment;
    private OrderFragment orderFragment;
    private MineNewFragment mineFragment;
    private MainTabFragmentPagerAdapter pagerAdapter;
    /**
     * Set by updateVersion on a successful check and read by downloadProcess.
     */
    private String serverAPKPath;//APK服务器下载路径
    /**
     * Stays null until the server reports a version; showHintUpdateDialog reads its content.
     */
    private VersionInfo versionInfo = null;
    /**
     * Built once and reused, so later shows keep the content text of the first VersionInfo it was
     * built with.
     */
    private CustomBaseDialog customBaseDialog;
    /**
     * Promotional popup built by active and dismissed in onPause.
     */
    private NewExclusiveDialog dialog;
    private PopinfoDialog popinfoDialog;
    /**
     * Shared by the install-permission request and the unknown-sources settings screen, so both
     * results lead back to checkIsAndroidO.
     */
    private static final int INSTALL_PACKAGES_REQUESTCODE = 18;


    @Override
    public void noticeChildStorageComplete(boolean storaged) {
        super.noticeChildStorageComplete(storaged);
        Utils.toastError(MainTabActivity.this, "已获取权限可以进行版本更新");
        // Location starts here, after the storage result, and the update dialog then uses the
        // versionInfo stored by updateVersion.
        locationIfGranted();
        //提示版本更新
        showHintUpdateDialog(versionInfo);
    }

    @Override
    public void noticeChildLocationFailed() {
        super.noticeChildLocationFailed();
        Utils.toastError(MainTabActivity.this, "获取手机定位权限失败,请在系统设置中授权");
    }

    @Override
    public void noticeChildLocationComplete(BDLocation location) {
        super.noticeChildLocationComplete(location);
        // The city is taken from the static Constant fields, not from the location argument, and
        // nothing is stored unless both the location and the home fragment exist.
        if (location != null && newHomeFragment != null) {
            AppHolder.getInstance().currentCity = new CityInfo(Constant.BDLocationCity, Constant.BDLocationCityCode);
            newHomeFragment.locationSucceed();
        }
    }

    /**
     * Routes on the checkedActivityExtra value: "MeActivity" goes to tab 3 and refreshes the mine
     * page; "order-list" goes to tab 2 and may open a brand store order detail; any other value,
     * or none, uses AppHolder.startShowPage or falls back to tab 1. Afterwards the chosen tab is
     * selected, and extras that match the schema pattern are handed to Utils to open their target
     * screen.
     */
    public void switchSubActivityUIwithIntentExtra(Intent intent) {
        if (intent != null && intent.getStringExtra("checkedActivityExtra") != null && intent.getStringExtra("checkedActivityExtra").equals("MeActivity")) {

            if (mineFragment == null) {
                mineFragment = new MineNewFragment();
            }
            mineFragment.refreshViewsByLoginStatus();
            // The old tab must be unhighlighted before currentTabPosition is overwritten;
            // otherwise two tabs keep the selected colors.
            isTabSelected(tabLayout.getTabAt(currentTabPosition), false);
            currentTabPosition = 3;

            tabSelctedOrReselectd(tabLayout.getTabAt(3));
        } else if (intent != null && intent.getStringExtra("checkedActivityExtra") != null
                    && intent.getStringExtra("checkedActivityExtra").equals("order-list")) {
            if (orderFragment == null) {
                orderFragment = new OrderFragment();
            }
            isTabSelected(tabLayout.getTabAt(currentTabPosition), false);
            currentTabPosition = 2;
            tabSelctedOrReselectd(tabLayout.getTabAt(2));
            // The detail screen opens only when both type and orderId are present and non-empty;
            // otherwise just the order list is shown.
            if (intent.getStringExtra("type") != null && !intent.getStringExtra("type").equals("") && intent.getStringExtra("orderId") != null && !intent.getStringExtra("orderId").equals("")) {
                String type = intent.getStringExtra("type");
                String orderId = intent.getStringExtra("orderId");
                // value() is joined with an empty string so it can be compared as text; if value()
                // returned 3, type would have to be exactly "3".
                if (type.equals(SystemModelType.BrandStore.value() + "")) {//品牌店跳转
                    Intent i = new Intent(MainTabActivity.this, BrandStoreStateDetailActivity.class);
                    i.putExtra("orderId", orderId);
                    i.putExtra("type", type);
                    startActivity(i);
                }
            }
        } else {
            if (newHomeFragment == null) {
                newHomeFragment = new NewHomeFragment();
            }
            isTabSelected(tabLayout.getTabAt(currentTabPosition), false);
            // startShowPage is text parsed with Integer.valueOf, so a non-numeric value throws
            // NumberFormatException, and it must be 0 to 3 to name a real tab.
            if (AppHolder.startShowPage != null) {
                currentTabPosition = Integer.valueOf(AppHolder.startShowPage);
            } else {
                currentTabPosition = 1;
            }
        }
        // For the order tab without a logged-in user, this leaves currentTabPosition unchanged and
        // opens the login screen instead.
        tabSelctedOrReselectd(tabLayout.getTabAt(currentTabPosition));
        // Extras are checked against the schema pattern on every routing, including the first one
        // from onCreate.
        Bundle b = intent.getExtras();
        if (Utils.isVerifySchemaPattern(b)) {
            Utils.schemaSwichActivity(b, MainTabActivity.this);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent delivered to this existing instance goes through the same routing as the
        // launch intent, so the tab can change without recreating the screen.
        switchSubActivityUIwithIntentExtra(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        LogUtils.d("viewPager offscreen" + viewPager.getOffscreenPageLimit());
        // A limit of 4 covers the three neighbours any of the four pages can have, so every
        // fragment stays alive while the user swipes.
        viewPager.setOffscreenPageLimit(4);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        title = (TextView) findViewById(R.id.toolbar_title);
        pagerAdapter = new MainTabFragmentPagerAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(pagerAdapter);
        // Tabs are made from the adapter's titles but not linked to the pager, so the page
        // listener below and the tab listener keep the two in step by hand.
        tabLayout.setTabsFromPagerAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                LLog.d("", "onPageSelected " + i);
                // Swipes are routed through the same switcher as taps. Its setCurrentItem call on
                // the page just selected does not fire this callback again. Swiping to the order
                // tab while logged out snaps the pager back to the previous page.
                tabSelctedOrReselectd(tabLayout.getTabAt(i));
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // Each tab gets an inflated custom view; isTabSelected looks up imageView and textView in
        // it, so this has to run before any tab is selected.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(pagerAdapter.getTabView(i));
            }
        }

        // The listener is attached only after the custom views exist, and the first routing runs
        // right after it.
        tabLayout.setOnTabSelectedListener(this);
        Log.e("154","AppHolder.startShowPage = " + AppHolder.startShowPage);
        switchSubActivityUIwithIntentExtra(getIntent());

        // The service is bound by action and limited to this package. The bind uses the
        // application context, and onDestroy unbinds on the same context; conn receives the
        // service instance.
        Intent downUpdateService = new Intent();
        downUpdateService.setAction("com.alvalix.fingerlife.utils.download_update.UpdateService");
        downUpdateService.setPackage(getPackageName());
        getApplicationContext().bindService(downUpdateService, conn, Context.BIND_AUTO_CREATE);

        //申请读写存储权限
        if (Build.VERSION.SDK_INT >= 23) {
            showConfirmAppPermissions(MainTabActivity.this);
        }

        // Both the update check and the popup fetch are asynchronous; their results arrive later
        // on the main thread.
        updateVersion();//检查更新
        //获取App弹框
        getActivity();

    }
    /**
     * Requests storage and install permissions with code 1 only when write access is missing and
     * no rationale is due. That is when the user has not been asked before, or has refused for
     * good, in which case the system denies it at once. After an ordinary earlier refusal, nothing
     * is requested.
     */
    @TargetApi(19)
    public void showConfirmAppPermissions(Context mContext) {
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions((Activity) mContext,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.REQUEST_INSTALL_PACKAGES}, 1);
            }
        }
    }

    /**
     * canRequestPackageInstalls exists from API 26. A missing grant leads to a request with code
     * 18; below 26 only a log line is written. Neither branch installs anything itself.
     */
    public void checkIsAndroidO() {
        if (Build.VERSION.SDK_INT >= 26) {
            boolean b = getPackageManager().canRequestPackageInstalls();
            if (b) {
                //有安装未知来源应用的权限
                Log.e("结果", "开始安装");
            } else {
                //没有安装未知来源应用的权限，我们需要申请权限
                ActivityCompat.requestPermissions(MainTabActivity.this, new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, INSTALL_PACKAGES_REQUESTCODE);
            }
        } else {
            Log.e("结果", "版本<26，开始安装");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 18 is handled here; other codes, including 1 from showConfirmAppPermissions,
        // go only to the superclass.
        switch (requestCode) {
            case INSTALL_PACKAGES_REQUESTCODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //确认安装apk文件
                    Log.e("结果", "开始安装");
                }else{
                    //让用户打开允许安装来自未知来源开关
                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                    // The settings screen returns to onActivityResult with code 18, which runs
                    // checkIsAndroidO again, so the request repeats until the permission is
                    // granted.
                    startActivityForResult(intent, INSTALL_PACKAGES_REQUESTCODE);

                }
                break;
        }
    }

    /**
     * 检测更新版本
     */
    public void updateVersion() {
        // The request always sends type 1.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("type", "1");
        Observable<ResponseBody> observable = RetrofitUtil.Api().checkUpdateVersion(RetrofitUtil.produceParams(map));
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>(this) {
                    @Override
                    public void onResponseCallback(JSONObject response, String resultCode) {

                        LLog.w("updateVersion = ", "" + response);
                        // Only result code 2500 counts as a reply with data. optString gives an
                        // empty string for a missing key, so the length check below skips a reply
                        // without newVersion.
                        if ("2500".equals(resultCode)) {
                            Utils.getVersion(MainTabActivity.this);
                            String serverVersion = response.optString("newVersion");
                            if (serverVersion != null && serverVersion.length() > 0) {
                                versionInfo = new VersionInfo();
                                versionInfo.setApkname(response.optString("newName"));
                                versionInfo.setApknum(response.optString("newVersion"));
                                versionInfo.setApksize(response.optString("newSize"));
                                versionInfo.setApkurl(response.optString("newUrl"));
                                versionInfo.setContent(response.optString("content"));
                                versionInfo.setApkMd5(response.optString("md5") == null ? "" : response.optString("md5"));

                                // The path is the fixed base address minus its last character,
                                // followed by newUrl exactly as the server sent it.
                                serverAPKPath = "https://www.fingershop.example/".substring(0, "https://www.fingershop.example/".length() - 1) + response.optString("newUrl");
                                versionInfo.setApkversion(response.optString("newVersion"));


                                LLog.e("versionInfo.getApknum() = ", versionInfo.getApknum());
                                LLog.e("Utils.getVersion(mContext) = ", Utils.getVersion(mContext));
                                // Only a positive compareVersion of the server version against the
                                // installed one leads to the storage request; the dialog itself is
                                // shown later, from noticeChildStorageComplete.
                                if (Utils.compareVersion(versionInfo.getApknum(), Utils.getVersion(mContext)) > 0) {
                                    SimpleDateFormat formatter = new SimpleDateFormat("dd");
                                    Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                                    String str = formatter.format(curDate);
                                    Integer.valueOf(str).intValue();
                                    requestStoragePermissions();
                                }
                            }
                        }

                    }

                });

    }

    /**
     * Nothing is shown while the bound service reports a download in progress. Both dialog buttons
     * dismiss it, and the update button first starts the download; vi must be non-null the first
     * time, since its content is read when the dialog is built.
     */
    private void showHintUpdateDialog(final VersionInfo vi) {
        LLog.w("2", "22222222222222222222");
        if (!getBooleanUpdating()) {//如果正在下载，就不提示
            if (customBaseDialog == null) {
                customBaseDialog = new CustomBaseDialog(MainTabActivity.this, vi.getContent(), new CustomBaseDialog.updateLinstern() {
                    @Override
                    public void update(LinearLayout versionUpdate) {
                        versionUpdate.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                downloadProcess();
                                customBaseDialog.dismiss();
                            }
                        });
                    }

                    @Override
                    public void close(ImageView versionClose) {
                        versionClose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                customBaseDialog.dismiss();
                            }
                        });
                    }

                });
            }
            LLog.w("3", "33333333333333333333333");
            customBaseDialog.show();
            // Touches outside are ignored, so only the two buttons close the dialog.
            customBaseDialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Null until onServiceConnected runs, and shared by getBooleanUpdating and downloadProcess.
     */
    public UpdateService updateService;// 用于控制下载Service

    ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            LLog.d("ServiceConnection ", "onServiceDisconnected");
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is cast to reach the service object directly, so it must be
            // UpdateService.MyBinder.
            updateService = ((UpdateService.MyBinder) service).getService();
        }
    };

    /**
     * Reports false before the service is connected, so the update dialog may still show then.
     */
    public boolean getBooleanUpdating() {
        if (updateService == null) {
            return false;
        }
        return updateService.getIsDownloading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding uses the same application context that bound the service in onCreate.
        if (conn != null)
            getApplicationContext().unbindService(conn);
    }

    public void downloadProcess() {
        // Needs serverAPKPath and versionInfo from updateVersion and a connected service.
        updateService.initDownload(serverAPKPath, versionInfo.getApknum());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Code 22 with RESULT_OK makes sure the order fragment exists; code 18 comes back from
            // the unknown-sources settings and re-checks the install permission.
            case 25:
                if (resultCode == RESULT_OK) {

                    if (data != null && data.getSerializableExtra("district") != null) {
                    }
                }
                break;
            case 22:
                if (resultCode == RESULT_OK) {
                    if (orderFragment == null) {
                        orderFragment = new OrderFragment();
                    }
                }
                break;
            case INSTALL_PACKAGES_REQUESTCODE:
                    checkIsAndroidO();
                break;
            default:
                break;
        }
    }


    /**
     * tab按钮高亮状态
     */
    private void isTabSelected(TabLayout.Tab tab, boolean isSelect) {
        // Only the tab's custom view is restyled: the text color follows isSelect, and positions 0
        // to 3 each swap between a selected and a plain icon. Any other position gets just the
        // color change.
        int tabPostion = tab.getPosition();
        View view = tab.getCustomView();
        ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
        TextView textView = (TextView) view.findViewById(R.id.textView);

        textView.setTextColor(ContextCompat.getColor(this, isSelect ? R.color.tab_bar_select : R.color.tab_bar_unselect));

        switch (tabPostion) {
            case 0:
                imageView.setImageResource(isSelect ? R.drawable.introduceselect : R.drawable.introduce);
                break;
            case 1:
                imageView.setImageResource(isSelect ? R.drawable.goodlifeselect : R.drawable.goodlife);
                break;
            case 2:
                imageView.setImageResource(isSelect ? R.drawable.orderselect : R.drawable.order);
                break;
            case 3:
                imageView.setImageResource(isSelect ? R.drawable.myselect : R.drawable.my);
                break;
            default:
                break;
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        tabSelctedOrReselectd(tab);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        isTabSelected(tab, false);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        tabSelctedOrReselectd(tab);
    }


    /**
     * Central tab switcher. If the order tab is chosen while Utils.getUserId is empty, the tapped
     * tab is unhighlighted, the current one is highlighted again, login opens with code 17 and
     * currentTabPosition stays unchanged. For example, from tab 1 a tap on orders leaves the pager
     * on 1. Any other choice moves the highlight and records the new index.
     */
    private void tabSelctedOrReselectd(TabLayout.Tab tab) {

        int tabPostion = tab.getPosition();
        if (tabPostion == 2) {
            Log.e("135", "11111111111111111");
            if ("".equals(Utils.getUserId(this))) {
                isTabSelected(tab, false);
                isTabSelected(tabLayout.getTabAt(currentTabPosition), true);
                Intent intent = new Intent(this, LoginNewsActivity.class);
                startActivityForResult(intent, 17);
            } else {
                isTabSelected(tabLayout.getTabAt(currentTabPosition), false);
                currentTabPosition = tabPostion;
                isTabSelected(tabLayout.getTabAt(currentTabPosition), true);
            }
        } else {
            isTabSelected(tabLayout.getTabAt(currentTabPosition), false);
            currentTabPosition = tabPostion;
            isTabSelected(tabLayout.getTabAt(currentTabPosition), true);
        }
        // The pager always follows currentTabPosition, not the tapped tab, which is how a refused
        // order tab snaps back.
        viewPager.setCurrentItem(currentTabPosition);
        switchTitleWithPagerFragment(currentTabPosition);
    }

    @Override
    public void onSwitchPagerFragment(int index) {
        viewPager.setCurrentItem(index);
        switchTitleWithPagerFragment(index);
        switch (index) {
            case -1:
                onTabSelected(tabLayout.getTabAt(currentTabPosition));
                break;
            case 0:
                onTabSelected(tabLayout.getTabAt(index));
                break;
            case 1:
                onTabSelected(tabLayout.getTabAt(index));
                break;
            case 2:
                onTabSelected(tabLayout.getTabAt(index));
                break;
            case 3:
                onTabSelected(tabLayout.getTabAt(index));
                break;
            default:
                break;
        }

    }

    @Override
    public void noticeFragmentRefresh() {
        // Only fragments already created are refreshed.
        if (mineFragment != null) {
            mineFragment.refreshViewsByLoginStatus();
        }
        if (orderFragment != null) {
            orderFragment.refreshViews();
        }
    }

    @Override
    public void initView() {
    }

    @Override
    public void setListener() {
    }

    @Override
    public void setOthers() {
        // the region tree that Addressdata fills an address's province, city and district ids from
        AddressDialog.loadRegions(this, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    /**
     * Time of the last counted back press, in milliseconds.
     */
    private long touchTime = 0;
    /**
     * Two back presses closer together than this many milliseconds close the app.
     */
    private long waitTime = 1000;

    //实现连续点击两次返回键退出功能
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first press shows a toast and records the time; a second press within 1000 ms calls
        // AppExit. Presses at 5000 and 5600 exit, while presses at 5000 and 6200 only show the
        // toast again. The back key is always consumed here.
        if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
            long currentTime = System.currentTimeMillis();
            if ((currentTime - touchTime) >= waitTime) {
                Toast.makeText(getApplicationContext(), "再按一次退应用", Toast.LENGTH_SHORT).show();
                touchTime = currentTime;
            } else {
                AppManager.getAppManager().AppExit(this);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private void switchTitleWithPagerFragment(int index) {
        // Only index 3 does anything: it posts a refresh event on EventBus each time the mine page
        // is shown.
        switch (index) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                break;
            case 3:
                EventBus.getDefault().post("com.ctrl.refresh_mine");//通知我的界面刷新
                break;

            default:
                break;
        }
    }

    /**
     * 推荐， 商城等按钮切换
     */
    public class MainTabFragmentPagerAdapter extends FragmentPagerAdapter {
        /**
         * Four pages, matching the lengths of tabTitles and tabImages and the cases in
         * isTabSelected.
         */
        final int PAGE_COUNT = 4;
        private String tabTitles[] = new String[]{"推荐", "品质生活", "订单", "我的"};
        private int tabImages[] = new int[]{R.drawable.introduce, R.drawable.goodlife, R.drawable.order, R.drawable.my};

        private Context context;

        private FragmentManager fm;

        public MainTabFragmentPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.fm = fm;
            this.context = context;
        }

        public View getTabView(int position) {
            // Each tab starts with its unselected icon; position must be within the four-entry
            // arrays.
            View v = LayoutInflater.from(context).inflate(R.layout.main_custom_tab, null);
            TextView tv = (TextView) v.findViewById(R.id.textView);
            tv.setText(tabTitles[position]);
            ImageView img = (ImageView) v.findViewById(R.id.imageView);
            img.setImageResource(tabImages[position]);
            return v;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the activity's shared fragment fields, creating each on first use.
            // FragmentPagerAdapter calls getItem only when its FragmentManager has no fragment
            // under that page's tag.
            BaseFragment fragment = null;
            if (position == 1) {
                if (newHomeFragment == null) {
                    newHomeFragment = new NewHomeFragment();
                }
                fragment = newHomeFragment;
            } else if (position == 2) {
                if (orderFragment == null) {
                    orderFragment = new OrderFragment();
                }
                fragment = orderFragment;
            } else if (position == 3) {
                if (mineFragment == null) {
                    mineFragment = new MineNewFragment();
                }
                fragment = mineFragment;
            } else if (position == 0) {
                if (maincommendFragment == null) {
                    maincommendFragment = new NewMaincommendFragment();
                }
                fragment = maincommendFragment;
            } else {
                fragment = new NewHomeFragment();
            }

            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }

    @Override
    public void addActivity() {
        // Registers this screen with AppManager, whose AppExit the back-key handler calls.
        AppManager.getAppManager().addActivity(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void shopCarEvent2(String event) {
        Log.e("135", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
        if (TextUtils.equals(event, "com.ctrl.login")) {
            isTabSelected(tabLayout.getTabAt(orderFragmentIndex), true);
            isTabSelected(tabLayout.getTabAt(currentTabPosition), false);
            currentTabPosition = orderFragmentIndex;
            viewPager.setCurrentItem(currentTabPosition);
            Log.e("154","currentTabPosition = " + currentTabPosition);
        }
    }

    /**
     * 显示弹框
     */
    private void getActivity(){
        // The coordinates are sent as text built from ZApplication's values.
        HashMap<String,String> params = new HashMap<>();
        params.put("latitude",ZApplication.getLatitude()+ "");
        params.put("longitude",ZApplication.getLongitude() +"");
        RetrofitUtil.Api().getActivity(RetrofitUtil.produceParams(params)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Model<Anniversary>>(this) {
                    @Override
                    public void onResponseCallback(JSONObject response, String resultCode) {

                    }

                    @Override
                    public void onNetCallback(Model<Anniversary> model) {
                        // The reply is handled only in onNetCallback; a result of 100 with a
                        // non-null bean shows the popup.
                        if("100".equals(model.getResult())){
                            Anniversary as =  model.getBean();
                            if(as!= null){
                                active(as);
                            }
                        }
                    }

                });


    }

    /**
     * Needs a non-empty id. The dialog is built once, so its listeners keep the first
     * Anniversary's fields for later shows.
     */
    private void active(final Anniversary as) {
        if(!TextUtils.isEmpty(as.getId())){
            if(dialog == null) {
                dialog = new NewExclusiveDialog(MainTabActivity.this, new NewExclusiveDialog.DialogClick() {
                    @Override
                    public void take(ImageView tv) {
                        // Loads the campaign image, with newexclusivebg as the fallback drawable.
                        GlideUtils.loadScaleImageView(getApplicationContext(),Utils.getUrl(as.getImgUrl()),tv,R.drawable.newexclusivebg);
                        tv.setOnClickListener(new View.OnClickListener() {
                            @SuppressLint("ShowToast")
                            @Override
                            public void onClick(View v) {
                                // Type 1 opens a web page with value as its URL, 10 and 11 open a
                                // detail screen with value as codeId and the hide flag, 12 opens a
                                // tag list, and 13 and other types open nothing. Every tap then
                                // dismisses the dialog.
                                switch (as.getType()){
                                    case 1:
                                        // 获得URL
                                        String url = as.getValue();
                                        Intent urlIntent = new Intent(mContext,ActivitiesWebViewActivity.class);
                                        urlIntent.putExtra("url",url);
                                        urlIntent.putExtra("title",as.getTitle());
                                        startActivity(urlIntent);
                                        break;
                                    case 10:
                                    case 11:
                                        Intent intent = new Intent(mContext, CommendDetailActivity.class);
                                        intent.putExtra("codeId", as.getValue());
                                        intent.putExtra("hide","hide");
                                        mContext.startActivity(intent);
                                        break;
                                    case 12:
                                        Intent tagIntent = new Intent(mContext,NearbyQualitylifeMoreActivity.class);
                                        tagIntent.putExtra("tagId",as.getValue());
                                        tagIntent.putExtra("title",as.getTitle());
                                        startActivity(tagIntent);
                                        break;
                                    case 13:
                                        break;
                                    default:
                                        break;
                                }

                                if(dialog!= null && dialog.isShowing()){
                                    dialog.dismiss();
                                }
                            }
                        });
                    }

                    @Override
                    public void close(ImageView img) {
                    }


                });
            }
            // Type 13 with canClose 1 gets a key listener that consumes the first back press
            // (repeat count 0) and passes other keys on; all other cases only turn off closing by
            // an outside touch.
            if(as.getCanClose() ==1 && as.getType() == 13){
                dialog.setCanceledOnTouchOutside(true);
                dialog.setCancelable(false);
                DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                            return true;
                        } else {
                            return false; //默认返回 false
                        }
                    }
                };
                dialog.setOnKeyListener(keyListener);
            }else {
                dialog.setCanceledOnTouchOutside(false);
            }
            dialog.show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The popup is dismissed when the screen pauses and is shown again only by a new
        // getActivity fetch, which this class starts only from onCreate.
        if(dialog!= null && dialog.isShowing()){
            dialog.dismiss();
        }
    }
}
