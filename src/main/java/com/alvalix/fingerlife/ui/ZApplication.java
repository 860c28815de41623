package com.alvalix.fingerlife.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.History;
import com.alvalix.fingerlife.entity.TakeAddress;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.HttpRequesterUtil;
import com.alvalix.fingerlife.utils.LLog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * The application: holds what every screen shares.
 * <ul>
 * <li>the last location fix (longitude, latitude, address, and the full TakeAddress) that
 * BaseActivity writes when Baidu location reports;</li>
 * <li>the one loopj client all form requests go through (useHttp/requestHttp);</li>
 * <li>the Universal Image Loader setup and the image helpers the lists call;</li>
 * <li>the AppManager stack, kept in step with the activities' lifecycle.</li>
 * </ul>
 * Requests go to the URLs the screens name. When the standard Java proxy properties
 * http.proxyHost / http.proxyPort are set, the client sends them through that proxy.
 */
public class ZApplication extends Application {

    private static final String TAG = "ZApplication";

    private static ZApplication instance;

    /** Longitude of the last fix (bd09ll), 0 before the first one. */
    public static double longitude;
    /** Latitude of the last fix (bd09ll), 0 before the first one. */
    public static double latitude;
    /** Street address of the last fix, or null. */
    public static String address;

    /** Icon options for a selected shop category. */
    public static DisplayImageOptions cafeteriaTypeSelectedDefaultOptions;
    /** Icon options for an unselected shop category. */
    public static DisplayImageOptions cafeteriaTypeUnSelectedDefaultOptions;

    private static DisplayImageOptions defaultOptions;
    private static DisplayImageOptions noDefaultOptions;
    private static DisplayImageOptions bannerOptions;
    private static DisplayImageOptions localOptions;

    private static List<History> citys = new ArrayList<History>();

    private static AsyncHttpClient client;
    private static String clientProxy;

    private TakeAddress locationAddress;
    private boolean sameAsLastLocation;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        initImageLoader(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                AppManager.getAppManager().removeActivity(activity);
            }
        });
    }

    public static ZApplication getInstance() {
        return instance;
    }

    private static void initImageLoader(Context context) {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(config);
        }
        defaultOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_other)
                .showImageForEmptyUri(R.drawable.default_other)
                .showImageOnFail(R.drawable.default_other)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        noDefaultOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(false)
                .showImageForEmptyUri(R.drawable.default_other)
                .showImageOnFail(R.drawable.default_other)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        bannerOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_adimg)
                .showImageForEmptyUri(R.drawable.default_adimg)
                .showImageOnFail(R.drawable.default_adimg)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        localOptions = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.default_other)
                .cacheInMemory(true).cacheOnDisk(false).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        cafeteriaTypeSelectedDefaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
        cafeteriaTypeUnSelectedDefaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
    }

    // ------------------------------------------------------------------ HTTP

    /**
     * The shared loopj client, pointed at the proxy named by http.proxyHost / http.proxyPort
     * whenever those are set (read again before each request).
     */
    public static synchronized AsyncHttpClient getHttpClient() {
        if (client == null) {
            client = newClient();
            client.setTimeout(20 * 1000);
        }
        String host = System.getProperty("http.proxyHost");
        String port = System.getProperty("http.proxyPort");
        String proxy = (host == null || host.length() == 0) ? null : host + ":" + (port == null ? "" : port);
        if (proxy != null && !proxy.equals(clientProxy)) {
            int proxyPort = 80;
            try {
                proxyPort = Integer.parseInt(port.trim());
            } catch (RuntimeException e) {
                proxyPort = 80;
            }
            client.setProxy(host, proxyPort);
            clientProxy = proxy;
        } else if (proxy == null && clientProxy != null) {
            // The proxy was cleared: start again with a client that connects directly.
            client = newClient();
            client.setTimeout(20 * 1000);
            clientProxy = null;
        }
        return client;
    }

    /**
     * A client whose requests each get their own HttpContext (a child of the shared one, so cookies stay
     * shared): in one context two requests at once read each other's connection, and the one whose
     * connection was already released fails with "No wrapped connection".
     */
    private static AsyncHttpClient newClient() {
        return new AsyncHttpClient() {
            @Override
            protected com.loopj.android.http.AsyncHttpRequest newAsyncHttpRequest(org.apache.http.impl.client.DefaultHttpClient c,
                    org.apache.http.protocol.HttpContext shared, org.apache.http.client.methods.HttpUriRequest request,
                    String type, com.loopj.android.http.ResponseHandlerInterface handler, Context context) {
                return super.newAsyncHttpRequest(c, new org.apache.http.protocol.BasicHttpContext(shared), request, type, handler, context);
            }
        };
    }

    /**
     * Posts the form params to url; the reply reaches the screen through the HttpResponseHandler.
     * The checked exceptions are the ones the callers are written to handle.
     */
    public static void useHttp(Context context, RequestParams params, String url,
                               AsyncHttpResponseHandler responseHandler) throws UnsupportedEncodingException, JSONException {
        LLog.d(TAG, "POST " + url + " " + params);
        getHttpClient().post(context, url, params, responseHandler);
    }

    /**
     * Posts the request values data (see HttpRequesterUtil) to url as the form field "data".
     */
    public static void useHttp(Context context, JSONObject data, String url,
                               AsyncHttpResponseHandler responseHandler) throws UnsupportedEncodingException, JSONException {
        useHttp(context, HttpRequesterUtil.params(data), url, responseHandler);
    }

    /**
     * Posts the form params to url with a handler that reads the raw reply text.
     */
    public static void requestHttp(Context context, RequestParams params, String url,
                                   AsyncHttpResponseHandler responseHandler) throws UnsupportedEncodingException, JSONException {
        LLog.d(TAG, "POST " + url + " " + params);
        getHttpClient().post(context, url, params, responseHandler);
    }

    /**
     * Posts the JSON text data to url as the form field "data".
     */
    public static void requestHttp(Context context, String data, String url,
                                   AsyncHttpResponseHandler responseHandler) throws UnsupportedEncodingException, JSONException {
        requestHttp(context, HttpRequesterUtil.params(data), url, responseHandler);
    }

    // ------------------------------------------------------------------ images

    /**
     * Shows the image at url. With showDefault the view shows the default picture while loading;
     * without it the view keeps what it showed until the new image arrives.
     */
    public static void setImage(String url, ImageView imageView, boolean showDefault, ImageLoadingListener listener) {
        ImageLoader.getInstance().displayImage(url, imageView, showDefault ? defaultOptions : noDefaultOptions, listener);
    }

    /**
     * Like setImage, but nothing is shown while loading.
     */
    public static void setNoTempImage(String url, ImageView imageView, boolean cache, ImageLoadingListener listener) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(false)
                .cacheInMemory(cache).cacheOnDisk(cache).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        ImageLoader.getInstance().displayImage(url, imageView, options, listener);
    }

    /**
     * An activity picture, shown full size (ARGB_8888).
     */
    public static void setActivityImage(String url, ImageView imageView, boolean showDefault, ImageLoadingListener listener) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888);
        if (showDefault) {
            builder.showImageOnLoading(R.drawable.default_adimg)
                    .showImageForEmptyUri(R.drawable.default_adimg)
                    .showImageOnFail(R.drawable.default_adimg);
        }
        ImageLoader.getInstance().displayImage(url, imageView, builder.build(), listener);
    }

    public static void setImageWithDiffDisplayImageOptions(String url, ImageView imageView, ImageLoadingListener listener,
                                                           DisplayImageOptions options) {
        ImageLoader.getInstance().displayImage(url, imageView, options, listener);
    }

    /**
     * A banner or home-page picture, with the banner placeholder.
     */
    public static void setImageForMain(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView, bannerOptions);
    }

    /**
     * A picture from the device, given as a "file:/..." URI.
     */
    public static void setLocalImage(String uri, ImageView imageView) {
        ImageLoader.getInstance().displayImage(uri, imageView, localOptions);
    }

    // ------------------------------------------------------------------ location

    public static double getLongitude() {
        return longitude;
    }

    public static void setLongitude(double longitude) {
        ZApplication.longitude = longitude;
    }

    public static double getLatitude() {
        return latitude;
    }

    public static void setLatitude(double latitude) {
        ZApplication.latitude = latitude;
    }

    /**
     * Street address of the last fix, "" before the first one.
     */
    public static String getAddress() {
        return address == null ? "" : address;
    }

    public static void setAddress(String address) {
        ZApplication.address = address;
    }

    /**
     * The full address of the last fix, or null.
     */
    public TakeAddress getLocationAddress() {
        return locationAddress;
    }

    /**
     * Stores a new fix; it counts as not yet compared with the saved last location.
     */
    public void setLocationAddress(TakeAddress locationAddress) {
        this.locationAddress = locationAddress;
        this.sameAsLastLocation = false;
    }

    public boolean isSameAsLastLocation() {
        return sameAsLastLocation;
    }

    public void setSameAsLastLocation(boolean sameAsLastLocation) {
        this.sameAsLastLocation = sameAsLastLocation;
    }

    /**
     * The service cities from the last shop-list reply.
     */
    public static List<History> getCitys() {
        return citys;
    }

    public static void setCitys(List<History> list) {
        citys = list == null ? new ArrayList<History>() : list;
    }
}
