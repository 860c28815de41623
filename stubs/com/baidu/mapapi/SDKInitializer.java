/* Stand-in for the Baidu Map SDK (not served by any registry): only the members this app calls. */
package com.baidu.mapapi;

import android.content.Context;

/** Initialisation of the map SDK; the stand-in only remembers the application context. */
public class SDKInitializer {
    private static Context applicationContext;

    public static void initialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return applicationContext;
    }
}
