/* Stand-in for the Baidu Map SDK (not served by any registry): only the members this app calls. */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PlaceList;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Geocoder on the stand-in's place list (core/PlaceList) instead of Baidu's address database. Results go to the
 * listener on the main thread.
 * A reverse geocode answers with the point, the whole address and the address parts (province, city, district,
 * street, number) of the nearest place, and the places within 2 km of the point (nearest first, at least that
 * one); a point farther than 50 km from every place is RESULT_NOT_FOUND.
 * A forward geocode answers the point of the first place of the option's city whose name or street and number
 * the address holds, or whose whole address holds it; else it reads an address written as coordinates
 * ("lat,lng", as the location stand-in writes it when it has no address); else RESULT_NOT_FOUND.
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
        String address = option.address == null ? "" : option.address.trim();
        boolean anyCity = option.city == null || option.city.trim().length() == 0;
        for (PlaceList.Place place : PlaceList.all()) {
            if (address.length() > 0 && (anyCity || PlaceList.inCity(place, option.city)) && (address.contains(place.name)
                    || address.contains(place.address()) || place.fullAddress().contains(address))) {
                point = place.location;
                break;
            }
        }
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
            List<PlaceList.Place> near = new ArrayList<PlaceList.Place>(PlaceList.all());
            Collections.sort(near, (a, b) -> Double.compare(PlaceList.metres(point, a.location), PlaceList.metres(point, b.location)));
            PlaceList.Place nearest = near.get(0);
            if (PlaceList.metres(point, nearest.location) > 50000) {
                result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            } else {
                result.setLocation(point);
                result.setAddress(nearest.fullAddress());
                ReverseGeoCodeResult.AddressComponent parts = result.getAddressDetail();
                parts.province = nearest.province;
                parts.city = nearest.city;
                parts.district = nearest.district;
                parts.street = nearest.street;
                parts.streetNumber = nearest.number;
                for (PlaceList.Place place : near) {
                    if (place == nearest || PlaceList.metres(point, place.location) <= 2000) {
                        result.getPoiList().add(place.toPoi());
                    }
                }
            }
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
