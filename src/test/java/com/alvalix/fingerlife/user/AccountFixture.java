package com.alvalix.fingerlife.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.alvalix.fingerlife.AppDriver;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.utils.Utils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.FingerlifeServer;

/** The server's user 10001 logged in (as the quick login saves it), and a look at the server's state. */
final class AccountFixture {
    static final String PHONE = "13800138000";

    private AccountFixture() {
    }

    static UserInfo login() {
        UserInfo user = new UserInfo();
        user.setUserId("10001");
        user.setUserName(PHONE);
        user.setUserPhone(PHONE);
        user.setNickname("指动小食客");
        user.setEmail("xiaoshike@mail.example");
        user.setPassWord("zhidong2024");
        Utils.saveUserLogin(user, RuntimeEnvironment.getApplication());
        return user;
    }

    static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static boolean toasted(String text) throws InterruptedException {
        return AppDriver.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    /** The texts of the window once laid out (list rows exist only after layout). */
    static java.util.List<String> shown(Activity activity) {
        android.view.View root = activity.getWindow().getDecorView();
        root.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1600, android.view.View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
        return AppDriver.visibleTexts(root);
    }

    /** The server's answer to the app's form request path with data (what another screen would get). */
    static JSONObject ask(FingerlifeServer server, String path, String data) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + "/" + path)
                .openConnection(java.net.Proxy.NO_PROXY);
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("data=" + URLEncoder.encode(data, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** The account the server keeps for user 10001. */
    static JSONObject account(FingerlifeServer server) throws Exception {
        return ask(server, "userInfo/1219", "{\"userId\":\"10001\"}").getJSONObject("mine");
    }

    /** The result intent an activity finished with, handed back to its caller as Android does. */
    static void returnResult(Activity caller, Activity finished) {
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }
}
