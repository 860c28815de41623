/*
 * Robolectric tests of the start sequence from LoadingActivity. Located in a served city, the app
 * shows the launch ad and then home; outside the served cities it goes straight home; and when the
 * server cannot be reached it shows the reload screen. Each test starts the server with a location
 * string, launches through load and follows the started activities with the driver, checking
 * AppHolder's current city and what each screen shows or starts.
 */
package com.alvalix.fingerlife.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.alvalix.fingerlife.AppDriver;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.constants.AppHolder;
import com.alvalix.fingerlife.ui.MainTabActivity;
import com.alvalix.fingerlife.ui.common.ActivitiesWebViewActivity;
import com.alvalix.fingerlife.ui.common.ActivityImgViewActivity;
import com.alvalix.fingerlife.ui.common.ActivityReload;
import com.alvalix.fingerlife.ui.common.LoadingActivity;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start chain: loading (init, location, cities) → launch ad → home with the server's data. */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void tearDown() {
        driver.stop();
    }

    private Activity load() throws Exception {
        // Every chain begins at the loading screen, started with an explicit intent.
        return driver.start(new Intent(RuntimeEnvironment.getApplication(), LoadingActivity.class));
    }

    @Test
    public void locatedInServedCityShowsAdUntilCountdownThenHomeWithCityShops() throws Exception {
        Home.startServer(driver, Home.JINAN);
        load();
        // followTo waits up to twenty seconds for the ad screen; the activity reached is the
        // assertion message, so a wrong screen is named in the failure.
        Activity ad = driver.followTo(ActivityImgViewActivity.class, 20000);
        assertTrue(String.valueOf(ad), ad instanceof ActivityImgViewActivity);
        // The current city must already be set, with Jinan's code 370100, by the time the ad
        // shows.
        assertEquals("370100", AppHolder.getInstance().currentCity.getCode());
        assertTrue(AppDriver.waitFor(() -> Home.showsPart(ad, "跳过"), 5000));
        // no tap: the countdown (adShowSec from init) ends the ad (under the test's paused looper the
        // loading screen's progress messages pile up and may ask for the ad more than once)
        Activity home = driver.followTo(MainTabActivity.class, 20000);
        assertTrue(String.valueOf(home), home instanceof MainTabActivity);
        assertTrue(AppDriver.waitFor(() -> Home.shows(home, "老济南把子肉(泉城路店)"), 10000));
        assertTrue(Home.shows(home, "泉城路"));
        assertTrue(!Home.shows(home, "栈桥海鲜大排档")); // a Qingdao shop
    }

    @Test
    public void tappingAdOpensItsPage() throws Exception {
        Home.startServer(driver, Home.JINAN);
        load();
        Activity ad = driver.followTo(ActivityImgViewActivity.class, 20000);
        // Tapping the ad image must start the web page screen with the ad's url and title as
        // extras.
        Home.click(ad.getWindow().getDecorView(), R.id.img_bg);
        Intent page = Home.nextStarted();
        assertEquals(ActivitiesWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://h5.shop.example/h5/html/activity/open.html", page.getStringExtra("url"));
        assertEquals("开业大酬宾", page.getStringExtra("title"));
    }

    @Test
    public void adPageOpenedByATapIsNotCoveredWhenTheCountdownEnds() throws Exception {
        Home.startServer(driver, Home.JINAN);
        // The ad screen is started directly with its extras, so after the tap the web page is the
        // only pending start.
        Activity ad = driver.start(new Intent(RuntimeEnvironment.getApplication(), ActivityImgViewActivity.class)
                .putExtra("url", "http://h5.shop.example/h5/html/activity/open.html").putExtra("logo", "upload/ad/open.png"));
        Home.click(ad.getWindow().getDecorView(), R.id.img_bg);
        assertEquals(ActivitiesWebViewActivity.class.getName(), Home.nextStarted().getComponent().getClassName());
        // Runs the main looper sixty seconds ahead, past the countdown; no further start may
        // follow, so home must not be opened over the page.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(60, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(null, Home.nextStarted());
    }

    @Test
    public void locatedOutsideServedCitiesSkipsAd() throws Exception {
        // Shanghai coordinates: no ad follows loading, yet the current city is still set, to code
        // 310100.
        Home.startServer(driver, "31.2304,121.4737,上海市");
        load();
        Activity next = driver.follow(20000);
        assertTrue(String.valueOf(next), next instanceof MainTabActivity);
        assertEquals("310100", AppHolder.getInstance().currentCity.getCode());
    }

    @Test
    public void noServerAnswerGoesToReloadWhichRetries() throws Exception {
        Home.startServer(driver, Home.JINAN);
        String port = System.getProperty("http.proxyPort");
        // Port 0 takes a free port; closing the socket at once leaves a port with no listener, so
        // requests sent through the proxy property fail.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        load();
        // Up to thirty seconds, allowing the failed requests to end before the reload screen
        // starts.
        Activity reload = driver.follow(30000);
        assertTrue(String.valueOf(reload), reload instanceof ActivityReload);
        // The working port is restored before the retry, so the reload reaches the server and the
        // chain ends at home.
        System.setProperty("http.proxyPort", port);
        Home.click(reload.getWindow().getDecorView(), R.id.reload_btn);
        Activity home = driver.follow(20000);
        assertTrue(String.valueOf(home), home instanceof MainTabActivity);
    }
}
