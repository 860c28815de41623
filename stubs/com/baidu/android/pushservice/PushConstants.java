/* Stand-in for the Baidu Push SDK (not served by any registry): only the members this app calls. */
package com.baidu.android.pushservice;

public final class PushConstants {
    /** Log in to the push service with the app's API key. */
    public static final int LOGIN_TYPE_API_KEY = 0;

    private PushConstants() {
    }
}
