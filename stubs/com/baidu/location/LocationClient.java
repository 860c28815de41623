/* Stand-in for the Baidu Location SDK (not served by any registry): only the members this app calls. */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Locates this machine from a setting instead of GPS or cell data: the Java system property
 * {@code fingerlife.location}, else the environment variable {@code FINGERLIFE_LOCATION}, each as
 * "lat,lng" (e.g. "30.5728,104.0668"), optionally followed by the city and the address the SDK's
 * reverse geocoding would give for that point: "lat,lng,city[,address]" (e.g.
 * "36.6512,117.1201,济南市,山东省济南市历下区泉城路"). Without an address the city stands for it.
 * With neither set (or an unreadable value) every fix is a failure of type
 * {@link BDLocation#TypeCriteriaException} with the failure coordinates.
 * Fixes go to the registered listeners on the main thread: one after start() and after each
 * requestLocation(), and again every scan span while started when the span is 1000 ms or more.
 */
public class LocationClient {
    public static final String LOCATION_PROPERTY = "fingerlife.location";
    public static final String LOCATION_ENV = "FINGERLIFE_LOCATION";

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private BDLocation lastLocation;

    private final Runnable scan = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            deliver();
            int span = option.getScanSpan();
            if (span >= 1000) {
                mainHandler.postDelayed(this, span);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option == null ? new LocationClientOption() : option;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        mainHandler.post(scan);
    }

    public void stop() {
        started = false;
        mainHandler.removeCallbacks(scan);
    }

    public boolean isStarted() {
        return started;
    }

    /** Returns 0 when a fix has been requested, 1 when the client is not started. */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (started) {
                    deliver();
                }
            }
        });
        return 0;
    }

    public BDLocation getLastKnownLocation() {
        return lastLocation;
    }

    private void deliver() {
        BDLocation location = locate();
        lastLocation = location;
        for (BDLocationListener listener : listeners) {
            listener.onReceiveLocation(location);
        }
    }

    private BDLocation locate() {
        BDLocation location = new BDLocation();
        location.setCoorType(option.getCoorType());
        location.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        String setting = System.getProperty(LOCATION_PROPERTY);
        double[] latLng = parse(setting);
        if (latLng == null) {
            setting = System.getenv(LOCATION_ENV);
            latLng = parse(setting);
        }
        if (latLng == null) {
            location.setLocType(BDLocation.TypeCriteriaException);
            return location;
        }
        location.setLocType(option.isOpenGps() ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
        location.setLatitude(latLng[0]);
        location.setLongitude(latLng[1]);
        if (option.isNeedAddress()) {
            String[] parts = setting.trim().split("\\s*,\\s*", 4);
            String city = parts.length > 2 && parts[2].length() > 0 ? parts[2] : null;
            location.setCity(city);
            location.setAddrStr(parts.length > 3 && parts[3].length() > 0 ? parts[3]
                    : city != null ? city : String.format(Locale.US, "%.6f,%.6f", latLng[0], latLng[1]));
        }
        return location;
    }

    /** "lat,lng[,city[,address]]" to {lat, lng}; null when missing, malformed or out of range. */
    static double[] parse(String value) {
        if (value == null) {
            return null;
        }
        String[] parts = value.trim().split("\\s*,\\s*", 4);
        if (parts.length < 2) {
            return null;
        }
        try {
            double lat = Double.parseDouble(parts[0]);
            double lng = Double.parseDouble(parts[1]);
            if (Double.isNaN(lat) || Double.isNaN(lng) || Math.abs(lat) > 90 || Math.abs(lng) > 180) {
                return null;
            }
            return new double[] { lat, lng };
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
