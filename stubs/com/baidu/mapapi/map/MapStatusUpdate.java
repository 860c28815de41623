/* Stand-in for the Baidu Map SDK (not served by any registry): only the members this app calls. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** A change of the map status: a new target, a new zoom level, or both. */
public final class MapStatusUpdate {
    private final LatLng target;
    private final Float zoom;

    MapStatusUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    MapStatus applyTo(MapStatus status) {
        float z = zoom == null ? status.zoom : Math.max(3f, Math.min(21f, zoom));
        return new MapStatus(target == null ? status.target : target, z);
    }

    @Override
    public String toString() {
        return "MapStatusUpdate[target=" + target + ", zoom=" + zoom + "]";
    }
}
