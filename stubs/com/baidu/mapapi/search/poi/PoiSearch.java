/* Stand-in for the Baidu Map SDK (not served by any registry): only the members this app calls. */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PlaceList;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Place search on the stand-in's place list (core/PlaceList) instead of Baidu's place database: a city search
 * answers the places of the option's city whose name or address holds the keyword, one page of pageCapacity from
 * pageNum (0-based); none is RESULT_NOT_FOUND (with no places). Answers go to the listener on the main thread.
 */
public class PoiSearch {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;
    private boolean destroyed;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        if (destroyed || option == null) {
            return false;
        }
        final PoiResult result = new PoiResult();
        List<PlaceList.Place> found = new ArrayList<PlaceList.Place>();
        String keyword = option.keyword == null ? "" : option.keyword.trim();
        for (PlaceList.Place place : PlaceList.all()) {
            if (keyword.length() > 0 && PlaceList.inCity(place, option.city)
                    && (place.name.contains(keyword) || place.address().contains(keyword))) {
                found.add(place);
            }
        }
        if (found.isEmpty()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            int capacity = Math.max(1, option.pageCapacity);
            int from = Math.min(found.size(), Math.max(0, option.pageNum) * capacity);
            result.allPoi = new ArrayList<PoiInfo>();
            for (PlaceList.Place place : found.subList(from, Math.min(found.size(), from + capacity))) {
                result.allPoi.add(place.toPoi());
            }
            result.currentPageNum = option.pageNum;
            result.totalPoiNum = found.size();
            result.totalPageNum = (found.size() + capacity - 1) / capacity;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && !destroyed) {
                    listener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
