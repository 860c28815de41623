/* Stand-in for the Baidu Map SDK (not served by any registry): only the members this app calls. */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Geocoder without Baidu's address database. Results go to the listener on the main thread.
 * A reverse geocode answers with the point and an address written from its coordinates
 * ("30.572800,104.066800"), which is also its one place (PoiInfo); the address parts stay empty.
 * A forward geocode can only read an address that is written as coordinates ("lat,lng", as the reverse geocode and the location
 * stand-in write them); any other address is RESULT_NOT_FOUND.
 */
public class GeoCoder {
    private static final Pattern COORDINATES = Pattern.compile(
            "\\s*(-?\\d+(?:\\.\\d+)?)\\s*,\\s*(-?\\d+(?:\\.\\d+)?)\\s*");

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean geocode(GeoCodeOption option) {
        if (destroyed || option == null) {
            return false;
        }
        final GeoCodeResult result = new GeoCodeResult();
        result.setAddress(option.address);
        LatLng point = parseCoordinates(option.address);
        if (point == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.setLocation(point);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && !destroyed) {
                    listener.onGetGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (destroyed || option == null) {
            return false;
        }
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        LatLng point = option.location;
        if (point == null || Double.isNaN(point.latitude) || Double.isNaN(point.longitude)
                || Math.abs(point.latitude) > 90 || Math.abs(point.longitude) > 180) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.setLocation(point);
            result.setAddress(formatAddress(point));
            // without a place database the one place known there is the point itself
            com.baidu.mapapi.search.core.PoiInfo here = new com.baidu.mapapi.search.core.PoiInfo();
            here.name = result.getAddress();
            here.location = point;
            result.getPoiList().add(here);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && !destroyed) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    static String formatAddress(LatLng point) {
        return String.format(Locale.US, "%.6f,%.6f", point.latitude, point.longitude);
    }

    static LatLng parseCoordinates(String address) {
        if (address == null) {
            return null;
        }
        Matcher m = COORDINATES.matcher(address);
        if (!m.matches()) {
            return null;
        }
        double lat = Double.parseDouble(m.group(1));
        double lng = Double.parseDouble(m.group(2));
        if (Math.abs(lat) > 90 || Math.abs(lng) > 180) {
            return null;
        }
        return new LatLng(lat, lng);
    }
}
