package com.alvalix.fingerlife.high;

import android.app.Activity;
import android.content.Intent;

import com.alvalix.fingerlife.AppDriver;
import com.alvalix.fingerlife.constants.AppHolder;
import com.alvalix.fingerlife.entity.CityInfo;
import com.alvalix.fingerlife.entity.TakeAddress;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.utils.Utils;

import org.robolectric.RuntimeEnvironment;

import server.FingerlifeServer;

/** The state the home tab leaves for the high-grade, breakfast and brand screens: Jinan, located, logged in. */
public class HighFixture {
    public final AppDriver driver = new AppDriver();
    public FingerlifeServer server;

    public HighFixture start(boolean login) throws Exception {
        server = driver.startServer();
        AppHolder.getInstance().currentCity = new CityInfo("济南市", "370100");
        String[] at = AppDriver.LOCATION.split(",");
        ZApplication.latitude = Double.parseDouble(at[0]);
        ZApplication.longitude = Double.parseDouble(at[1]);
        ZApplication.setAddress("济南市历下区泉城路");
        if (login) {
            UserInfo user = new UserInfo();
            user.setUserId("10001");
            user.setUserPhone("13800138000");
            // the server user's address, as the last one used for an order of the module (belong 2)
            Utils.saveUserLogin(user, RuntimeEnvironment.getApplication());
            TakeAddress home = new TakeAddress();
            home.setId("501");
            home.setUserName("张三");
            home.setMobile("13800138000");
            home.setTakeProviceId("370000");
            home.setTakeCityId("370100");
            home.setTakeAreaId("370102");
            home.setStreet("泉城路");
            home.setAddress("泉城路188号恒隆广场");
            home.setLongitude(117.02107);
            home.setLatitude(36.66545);
            Utils.saveLastUsedAddress(2, home, RuntimeEnvironment.getApplication());
        }
        return this;
    }

    public Activity start(Class<? extends Activity> screen, Intent extras) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return driver.start(intent);
    }

    public static String texts(Activity activity) {
        layout(activity);
        return String.join("|", AppDriver.visibleTexts(activity.getWindow().getDecorView()));
    }

    /** Lays the window out at a tall phone size, so list rows exist. */
    public static void layout(Activity activity) {
        android.view.View root = activity.getWindow().getDecorView();
        root.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(6000, android.view.View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 6000);
    }

    /** The activity started last (by the app), without starting it. */
    public static Intent nextStarted() {
        return org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Sends the server what the app would (form field "data" = the JSON), e.g. to save a cart as a menu page does. */
    public String post(String path, String json) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                "http://127.0.0.1:" + server.getPort() + "/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(("data=" + java.net.URLEncoder.encode(json, "UTF-8")).getBytes("UTF-8"));
        return new String(c.getInputStream().readAllBytes(), "UTF-8");
    }

    public void stop() {
        driver.stop();
    }
}
