/* Part of the Baidu search stand-ins (PoiSearch, GeoCoder), which stand in for Baidu's place search server (not to be
 * had): the small place list they answer from, read from places.json beside this file (the project root is the
 * working directory, as for the server stand-in's data). */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** A few named places in each city that the server stand-in serves, with their address parts and points. */
public final class PlaceList {
    public static final String PATH = "stubs/com/baidu/mapapi/search/core/places.json";

    /** One place: its name, the parts of its address and its point. */
    public static final class Place {
        public String name, province, city, district, street, number;
        public LatLng location;

        /** The address as a place search shows it: street and number. */
        public String address() {
            return street + number;
        }

        /** The whole address, as reverse geocoding writes it (a city that is its own province, e.g. 北京市, once). */
        public String fullAddress() {
            return (province.equals(city) ? "" : province) + city + district + street + number;
        }

        public PoiInfo toPoi() {
            PoiInfo poi = new PoiInfo();
            poi.name = name;
            poi.uid = city + "/" + name;
            poi.address = address();
            poi.city = city;
            poi.location = location;
            return poi;
        }
    }

    private static List<Place> places;

    private PlaceList() {
    }

    /** Every place of the list, read on first use. */
    public static synchronized List<Place> all() {
        if (places == null) {
            List<Place> read = new ArrayList<Place>();
            try {
                JSONArray cities = new JSONObject(new String(Files.readAllBytes(new File(PATH).toPath()),
                        StandardCharsets.UTF_8)).getJSONArray("cities");
                for (int i = 0; i < cities.length(); i++) {
                    JSONObject city = cities.getJSONObject(i);
                    JSONArray list = city.getJSONArray("places");
                    for (int j = 0; j < list.length(); j++) {
                        JSONObject p = list.getJSONObject(j);
                        Place place = new Place();
                        place.name = p.getString("name");
                        place.province = city.getString("province");
                        place.city = city.getString("city");
                        place.district = p.getString("district");
                        place.street = p.getString("street");
                        place.number = p.getString("number");
                        place.location = new LatLng(p.getDouble("latitude"), p.getDouble("longitude"));
                        read.add(place);
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException("no place list at " + new File(PATH).getAbsolutePath(), e);
            }
            places = read;
        }
        return places;
    }

    /** Whether a city name (e.g. "济南" or "济南市") names the place's city. */
    public static boolean inCity(Place place, String city) {
        return city != null && city.trim().length() > 0
                && (place.city.contains(city.trim()) || city.contains(place.city));
    }

    /** Distance in metres between two points. */
    public static double metres(LatLng a, LatLng b) {
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.latitude))
                * Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
