/*
 * Shared helpers for these screen tests. login stores user 10001 as the logged-in user, intent
 * targets a screen in the test application, and post talks to the local server directly. shown
 * lays a screen out at a fixed size and then reads its visible texts. shows repeats that read
 * through AppDriver.waitFor until some text contains the wanted fragment.
 */
package com.alvalix.fingerlife.user;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alvalix.fingerlife.AppDriver;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.utils.Utils;

import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The logged-in user of stubs/server/data.json (10001) and what a screen shows once laid out. */
public final class ListsFixture {
    private ListsFixture() {
    }

    static void login() {
        UserInfo user = new UserInfo();
        user.setUserId("10001");
        user.setUserName("13800138000");
        user.setUserPhone("13800138000");
        // The user is saved through the app's own Utils, so screens find the same login they would
        // in real use.
        Utils.saveUserLogin(user, RuntimeEnvironment.getApplication());
    }

    static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /** The server's reply to a form post of data (the app's "data" field) to path. */
    public static org.json.JSONObject post(server.FingerlifeServer server, String path, String data) throws Exception {
        // NO_PROXY keeps any system proxy setting from taking the loopback request.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                "http://127.0.0.1:" + server.getPort() + "/" + path).openConnection(java.net.Proxy.NO_PROXY);
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // The body is one form field, data, holding URL-encoded JSON; {"a":1} becomes
        // data=%7B%22a%22%3A1%7D.
        c.getOutputStream().write(("data=" + java.net.URLEncoder.encode(data, "UTF-8")).getBytes("UTF-8"));
        // Reading the reply completes the request, and an error status makes getInputStream throw
        // instead of returning a body.
        try (java.io.InputStream in = c.getInputStream()) {
            return new org.json.JSONObject(new String(in.readAllBytes(), "UTF-8"));
        }
    }

    static List<String> shown(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Measures and lays out at exactly 480 by 1600 so views get sizes and lists create their
        // row views; without this, rows loaded since the last pass aren't read.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
        return AppDriver.visibleTexts(root);
    }

    static boolean shows(Activity activity, String text) throws InterruptedException {
        // Lays the screen out again on every check, so rows that arrive during the wait are seen.
        // A substring match is enough.
        return AppDriver.waitFor(() -> {
            for (String t : shown(activity)) {
                if (t.contains(text)) {
                    return true;
                }
            }
            return false;
        }, 5000);
    }
}
