/* Stand-in for the Baidu Push SDK (not served by any registry): only the members this app calls. */
package com.baidu.android.pushservice;

import android.content.Context;

/**
 * The push service is not rebuilt: starting it only records that the app asked for pushes (no
 * message ever arrives); stopping it clears that.
 */
public final class PushManager {
    private static boolean working;
    private static String apiKey;

    private PushManager() {
    }

    public static void startWork(Context context, int loginType, String apiKey) {
        PushManager.apiKey = apiKey;
        working = true;
    }

    public static void stopWork(Context context) {
        working = false;
    }

    public static boolean isPushEnabled(Context context) {
        return working;
    }
}
