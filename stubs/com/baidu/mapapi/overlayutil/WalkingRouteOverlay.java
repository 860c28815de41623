/* Stand-in for the Baidu Map SDK demo overlay classes (not served by any registry): only the members this app calls. */
package com.baidu.mapapi.overlayutil;

import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.search.route.WalkingRouteLine;

import java.util.ArrayList;
import java.util.List;

/** Shows the start and end of a walking route as markers. */
public class WalkingRouteOverlay extends OverlayManager {
    private WalkingRouteLine routeLine;

    public WalkingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(WalkingRouteLine routeLine) {
        this.routeLine = routeLine;
    }

    /** Icon of the start marker; null for the default. */
    public BitmapDescriptor getStartMarker() {
        return null;
    }

    /** Icon of the end marker; null for the default. */
    public BitmapDescriptor getTerminalMarker() {
        return null;
    }

    @Override
    public List<OverlayOptions> getOverlayOptions() {
        List<OverlayOptions> options = new ArrayList<OverlayOptions>();
        if (routeLine == null) {
            return options;
        }
        if (routeLine.getStarting() != null && routeLine.getStarting().getLocation() != null) {
            Bundle info = new Bundle();
            info.putString("node", "start");
            options.add(new MarkerOptions().position(routeLine.getStarting().getLocation())
                    .icon(getStartMarker()).zIndex(10).extraInfo(info));
        }
        if (routeLine.getTerminal() != null && routeLine.getTerminal().getLocation() != null) {
            Bundle info = new Bundle();
            info.putString("node", "terminal");
            options.add(new MarkerOptions().position(routeLine.getTerminal().getLocation())
                    .icon(getTerminalMarker()).zIndex(10).extraInfo(info));
        }
        return options;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return contains(marker);
    }
}
