/* Stand-in for the Baidu Map SDK (not served by any registry): only the members this app calls. */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class WalkingRouteResult extends SearchResult {
    private final List<WalkingRouteLine> routeLines = new ArrayList<WalkingRouteLine>();

    /** Empty when no route was found. */
    public List<WalkingRouteLine> getRouteLines() {
        return routeLines;
    }
}
