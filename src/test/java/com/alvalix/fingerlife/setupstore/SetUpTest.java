/*
 * Checks the open-shop screen reached from the mine tab: its button leads to a web page with the
 * shop form, and its service line shows a number and dials it. Each test starts the server and
 * logs in with Ui.login. It also sets the static AppHolder.phoneNumber, which tearDown clears
 * because static state outlives the test instance. open() starts SetUpActivity with the extras the
 * mine tab's fragment passes.
 */
package com.alvalix.fingerlife.setupstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.alvalix.fingerlife.AppDriver;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.constants.AppHolder;
import com.alvalix.fingerlife.cook.Ui;
import com.alvalix.fingerlife.ui.common.ActivitiesWebViewActivity;
import com.alvalix.fingerlife.ui.setupstore.SetUpActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 商家入驻 (mine tab → 我要开店): the open-shop form page and the service line. */
@RunWith(RobolectricTestRunner.class)
public class SetUpTest {
    private final AppDriver driver = new AppDriver();
    private Application app;

    @Before
    public void setUp() throws Exception {
        driver.startServer();
        app = RuntimeEnvironment.getApplication();
        Ui.login(app);
        // Set before open(), because the number the tests expect on screen is taken from here.
        AppHolder.phoneNumber = "400-600-1234"; // what the start-up reply (customPhone) leaves
    }

    @After
    public void tearDown() {
        driver.stop();
        // Cleared so the number does not carry over into other tests that share the static field.
        AppHolder.phoneNumber = "";
    }

    /** Starts the screen with the extras MineNewFragment puts. */
    private Activity open() throws Exception {
        return driver.start(new Intent(app, SetUpActivity.class).putExtra("title", "我要开店")
                .putExtra("url", "http://www.shop-app.example/shopSkip/skipShopMethod")
                .putExtra("isFullPath", true).putExtra("isTitleBarShown", false));
    }

    @Test
    public void openShopButtonLoadsTheShopFormPage() throws Exception {
        Activity setUp = open();
        setUp.findViewById(R.id.btn_sub).performClick();
        Activity web = driver.follow(1000);
        assertTrue(String.valueOf(web), web instanceof ActivitiesWebViewActivity);
        WebView view = Ui.find(web.getWindow().getDecorView(), WebView.class);
        // The WebView loads asynchronously, so the test waits for any loaded URL before checking
        // its path.
        assertTrue(AppDriver.waitFor(() -> shadowOf(view).getLastLoadedUrl() != null, 3000));
        assertTrue(shadowOf(view).getLastLoadedUrl(), shadowOf(view).getLastLoadedUrl().contains("/shopSkip/skipShopMethod"));
    }

    @Test
    public void serviceLineShowsTheNumberAndCallsItOnceAllowed() throws Exception {
        // The permission is granted before the screen opens, so the test covers the case where
        // CALL_PHONE is already held.
        shadowOf(app).grantPermissions(android.Manifest.permission.CALL_PHONE);
        Activity setUp = open();
        assertTrue(Ui.texts(setUp), Ui.texts(setUp).contains("400-600-1234"));
        setUp.findViewById(R.id.rl_call_phone).performClick();
        assertTrue(Ui.click(Ui.dialog(), "确定"));
        Intent call = shadowOf(setUp).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The expected URI keeps a space after "tel:" and then the number exactly as it is
        // displayed.
        assertEquals("tel: 400-600-1234", call.getData().toString());
    }
}
