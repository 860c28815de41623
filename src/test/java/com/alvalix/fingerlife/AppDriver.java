package com.alvalix.fingerlife;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import com.alvalix.fingerlife.constants.AppHolder;
import com.alvalix.fingerlife.constants.Constant;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.utils.download_update.UpdateService;
import com.alvalix.fingerlife.utils.webutils.RetrofitUtil;

import server.FingerlifeServer;

/** Drives the app as its host does: the server stand-in up, the launcher started, each started activity followed. */
public class AppDriver {
    public static final String LOCATION = "36.6512,117.1201,济南市,山东省济南市历下区泉城路";
    private FingerlifeServer server;
    private org.robolectric.android.controller.ServiceController<UpdateService> updateService;
    public final List<Activity> screens = new ArrayList<Activity>();
    private final List<org.robolectric.android.controller.ActivityController<? extends Activity>> controllers =
            new ArrayList<org.robolectric.android.controller.ActivityController<? extends Activity>>();

    public FingerlifeServer startServer() throws Exception {
        freshProcess();
        if (server == null) {
            for (String key : PROPERTIES) {
                savedProperties.put(key, System.getProperty(key));
            }
        }
        server = new FingerlifeServer(0).start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.getPort()));
        System.setProperty("fingerlife.location", LOCATION);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        hostServices(app);
        hostSystemContext(app);
        hostExternalStorage();
        return server;
    }

    /** Android's ActivityThread has a system context, which LocalActivityManager (ActivityGroup screens) needs. */
    private static void hostSystemContext(Application app) {
        Object thread = org.robolectric.util.ReflectionHelpers.callStaticMethod(
                android.app.ActivityThread.class, "currentActivityThread");
        if (org.robolectric.util.ReflectionHelpers.getField(thread, "mSystemContext") == null) {
            org.robolectric.util.ReflectionHelpers.setField(thread, "mSystemContext", app.getBaseContext());
        }
    }

    /**
     * A device's shared storage: its folder is there, with the Download folder; that file system ignores case,
     * so the app's "download" is the same folder.
     */
    private static void hostExternalStorage() {
        new File(android.os.Environment.getExternalStorageDirectory(), "download").mkdirs();
    }

    /** What Android does for a bindService by action: creates the service and hands its binder on. */
    private void hostServices(Application app) {
        Intent bind = new Intent("com.alvalix.fingerlife.utils.download_update.UpdateService").setPackage(app.getPackageName());
        updateService = Robolectric.buildService(UpdateService.class, bind).create();
        UpdateService service = updateService.get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, UpdateService.class), service.onBind(bind));
    }

    /**
     * Ends the test's run of the app: what is posted to the main looper runs, the started screens close,
     * requests still on their way are dropped, the server stops, the system properties get their earlier
     * values back, and the app's statics are as a new process has them (the test JVM keeps them from one
     * test class to the next).
     */
    public void stop() {
        try {
            ShadowLooper.idleMainLooper();
        } catch (RuntimeException e) {
            System.err.println("AppDriver.stop: a task posted during the test failed: " + e);
        }
        closeScreens();
        dropRequests();
        if (updateService != null) {
            updateService.destroy();
            updateService = null;
        }
        if (server != null) {
            server.stop();
            server = null;
        }
        for (String key : PROPERTIES) {
            String value = savedProperties.get(key);
            if (value == null) {
                System.clearProperty(key);
            } else {
                System.setProperty(key, value);
            }
        }
        savedProperties.clear();
        freshProcess();
    }

    private static final String[] PROPERTIES = {"http.proxyHost", "http.proxyPort", "https.proxyHost",
            "https.proxyPort", "fingerlife.location"};
    private final java.util.Map<String, String> savedProperties = new java.util.HashMap<String, String>();

    /** Closes the screens the test started, last first, as leaving the app does (their timers and listeners end). */
    private void closeScreens() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            try {
                controllers.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                System.err.println("AppDriver.stop: closing " + controllers.get(i).get() + " failed: " + e);
            }
        }
        controllers.clear();
    }

    /** Cancels the HTTP calls still running, so their replies don't reach the next test's main looper. */
    private static void dropRequests() {
        com.loopj.android.http.AsyncHttpClient client = ReflectionHelpers.getStaticField(ZApplication.class, "client");
        if (client != null) {
            client.cancelAllRequests(true);
            client.getHttpClient().getConnectionManager().shutdown();
        }
        okhttp3.OkHttpClient okHttp = ReflectionHelpers.getStaticField(RetrofitUtil.class, "sClient");
        if (okHttp != null) {
            okHttp.dispatcher().cancelAll();
            okHttp.connectionPool().evictAll();
        }
    }

    /**
     * Sets the statics the app and its libraries keep for the life of a process back to their first values.
     * Robolectric reuses one class loader for all test classes of a configuration, so without this a test
     * would see the city, cart, open screens, clients, pay results... of the tests run before it.
     */
    private static void freshProcess() {
        // shared app state (constants.AppHolder, Constant, ZApplication, Utils, AppManager, the HTTP clients)
        ReflectionHelpers.setStaticField(AppHolder.class, "instance", null);
        AppHolder.serviceCityList = null;
        AppHolder.cityNotAvailableAddress = null;
        AppHolder.phoneNumber = "";
        AppHolder.duty = 0;
        AppHolder.isShowModelOrderList = true;
        AppHolder.startShowPage = null;
        AppHolder.adShowSec = 0;
        AppHolder.categories = null;
        AppHolder.areas = null;
        AppHolder.province = null;
        AppHolder.proName = null;
        Constant.BDLocationCity = "";
        Constant.BDLocationCityCode = "";
        Constant.MapX = 0;
        Constant.MapY = 0;
        Constant.webPayBankMap.clear();
        ZApplication.longitude = 0;
        ZApplication.latitude = 0;
        ZApplication.address = null;
        ReflectionHelpers.setStaticField(ZApplication.class, "citys", new ArrayList<Object>());
        ReflectionHelpers.setStaticField(ZApplication.class, "client", null);
        ReflectionHelpers.setStaticField(ZApplication.class, "clientProxy", null);
        ReflectionHelpers.setStaticField(RetrofitUtil.class, "sClient", null);
        ReflectionHelpers.setStaticField(RetrofitUtil.class, "sApi", null);
        ReflectionHelpers.setStaticField(RetrofitUtil.class, "sApi2", null);
        ReflectionHelpers.setStaticField(AppManager.class, "activityStack", null);
        Utils.OrderDetailDisplayType = 0;
        com.alvalix.fingerlife.ui.BaseActivity.mLocationClient = null;
        com.alvalix.fingerlife.presenter.FrontPageProvider.isHeadRequstSuccess = false;
        com.alvalix.fingerlife.presenter.FrontPageProvider.adImages = null;
        com.alvalix.fingerlife.ui.fragment.NewHomeFragment.adImages = null;
        com.alvalix.fingerlife.ui.takeout.OrderPayActivity.payPassword = "";
        com.alvalix.fingerlife.ui.users.coupon.CouponsListActivity.currentSelectIndex = -1;
        ReflectionHelpers.setStaticField(com.alvalix.fingerlife.wxapi.WXPayEntryActivity.class, "waitingPayment", null);
        ReflectionHelpers.setStaticField(com.alvalix.fingerlife.wxapi.WXEntryActivity.class, "waitingRequest", null);
        // libraries: EventBus's default bus (screens left registered), ButterKnife's click debounce (re-armed by
        // a task posted to the main looper, which Robolectric clears between tests)
        ReflectionHelpers.setStaticField(org.greenrobot.eventbus.EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
        // stand-ins: payments answer "not paid", no SDK initialised yet
        com.alipay.sdk.app.PayTask.setStandInResult(com.alipay.sdk.app.PayTask.CANCELLED);
        com.unionpay.uppay.PayActivity.setStandInResult("cancel");
        com.tencent.mm.opensdk.openapi.WXAPIFactory.setStandIn(false,
                com.tencent.mm.opensdk.modelbase.BaseResp.ErrCode.ERR_USER_CANCEL);
        ReflectionHelpers.setStaticField(cn.sharesdk.framework.ShareSDK.class, "appContext", null);
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(cn.sharesdk.framework.ShareSDK.class, "platforms").clear();
        ReflectionHelpers.setStaticField(com.baidu.mapapi.SDKInitializer.class, "applicationContext", null);
        ReflectionHelpers.setStaticField(com.baidu.android.pushservice.PushManager.class, "working", false);
        ReflectionHelpers.setStaticField(cn.jpush.android.api.JPushInterface.class, "initialized", false);
        ReflectionHelpers.setStaticField(cn.finalteam.galleryfinal.GalleryFinal.class, "sCoreConfig", null);
        ReflectionHelpers.setStaticField(com.lzy.imagepicker.ImagePicker.class, "sInstance", null);
        ReflectionHelpers.setStaticField(com.shuyu.gsyvideoplayer.GSYVideoManager.class, "sInstance", null);
    }

    /** Starts the manifest's launcher activity. */
    public Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    public Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        org.robolectric.android.controller.ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(cls, intent);
        controllers.add(controller);
        Activity activity = controller.setup().get();
        screens.add(activity);
        return activity;
    }

    /** Idles the main looper until the condition holds (replies come on other threads), at most the given time. */
    public static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        return condition.getAsBoolean();
    }

    /** Waits for the app to start another activity and starts it; null when none comes in time. */
    public Activity follow(long millis) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, millis);
        if (next[0] == null) {
            return null;
        }
        // the same screen started again at once (a repeated message) is one screen
        Intent again;
        while ((again = shadowOf(app).peekNextStartedActivity()) != null
                && again.getComponent() != null && again.getComponent().equals(next[0].getComponent())) {
            shadowOf(app).getNextStartedActivity();
        }
        return start(next[0]);
    }

    /** Follows started activities until one of the given class is showing. */
    public Activity followTo(Class<?> target, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        Activity current = screens.isEmpty() ? null : screens.get(screens.size() - 1);
        while ((current == null || !target.isInstance(current)) && System.currentTimeMillis() < end) {
            Activity next = follow(end - System.currentTimeMillis());
            if (next == null) {
                break;
            }
            current = next;
        }
        return current;
    }

    /** The texts of the visible TextViews (and Buttons) under the view, in layout order. */
    public static List<String> visibleTexts(View view) {
        List<String> out = new ArrayList<String>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /**
     * A finger's tap at the centre of the view as it shows: the touch goes to the view's window at that point, so
     * whatever the layout puts there (not necessarily the view itself) gets it.
     */
    public static void touch(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        View window = view.getRootView();
        long t = android.os.SystemClock.uptimeMillis();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Calls a web page's bridge on a thread of its own, as the WebView does, then lets the main thread run. */
    public static void fromPage(Runnable call) throws InterruptedException {
        Throwable[] thrown = new Throwable[1];
        Thread bridge = new Thread(() -> {
            try {
                call.run();
            } catch (Throwable t) {
                thrown[0] = t;
            }
        });
        bridge.start();
        bridge.join();
        if (thrown[0] != null) {
            throw new AssertionError("the bridge call failed on its thread", thrown[0]);
        }
        ShadowLooper.idleMainLooper();
    }

    /** A link to the page's own site loads in the page; a link elsewhere goes to the browser, the page staying. */
    public static void keepsOtherSitesOut(Activity activity, android.webkit.WebView web, String own, String other) {
        android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
        org.junit.Assert.assertTrue(client.shouldOverrideUrlLoading(web, own));
        org.junit.Assert.assertEquals(own, shadowOf(web).getLastLoadedUrl());
        org.junit.Assert.assertTrue(client.shouldOverrideUrlLoading(web, other));
        org.junit.Assert.assertEquals(own, shadowOf(web).getLastLoadedUrl());
        Intent outside = shadowOf(activity).getNextStartedActivity();
        org.junit.Assert.assertEquals(Intent.ACTION_VIEW, outside.getAction());
        org.junit.Assert.assertEquals(other, outside.getDataString());
    }

    /** Draws the activity's window into target/screens/NAME.png. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        int w = 480, h = 800;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
