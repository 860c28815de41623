/* Stand-in for the Baidu Location SDK (not served by any registry): only the members this app calls. */
package com.baidu.location;

import android.content.Context;

/** The app only constructs and keeps one; no geofence is ever added. */
public class GeofenceClient {
    private final Context context;

    public GeofenceClient(Context context) {
        this.context = context;
    }
}
