/* Stand-in for the Baidu Map SDK (not served by any registry): only the members this app calls. */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

/** One place of a search result. */
public class PoiInfo {
    public String name;
    public String uid;
    public String address;
    public String city;
    public String phoneNum;
    public LatLng location;
}
