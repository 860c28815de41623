/*
 * Opens the rebate web screen with the extras the mine tab gives, then checks in Robolectric which
 * address its WebView loaded and that the toolbar is hidden.
 */
package com.alvalix.fingerlife.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.alvalix.fingerlife.AppDriver;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.ui.news.user.RebateActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My rebates (the mine tab's 我的返利): the web page of the logged-in user, without the app's title bar. */
@RunWith(RobolectricTestRunner.class)
public class RebatePageTest {
    private final AppDriver driver = new AppDriver();

    @Before
    public void setUp() throws Exception {
        driver.startServer();
        ListsFixture.login();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void loadsTheUsersRebatePage() throws Exception {
        // the extras MineNewFragment puts
        Activity rebate = driver.start(ListsFixture.intent(RebateActivity.class).putExtra("title", "我的返利")
                .putExtra("url", "http://www.shop-app.example/wapUser/toMyRebates")
                .putExtra("isFullPath", true).putExtra("isTitleBarShown", false));
        WebView web = (WebView) rebate.findViewById(R.id.webview);
        // Robolectric's WebView shadow records the last URL passed to loadUrl, so no page is
        // actually fetched.
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://www.shop-app.example/wapUser/toMyRebates"));
        // The screen appends the user's id 10001 to the address it was given, and app=android as
        // the last parameter.
        assertTrue(url, url.contains("userId=10001"));
        assertTrue(url, url.endsWith("&app=android"));
        // isTitleBarShown false must hide the toolbar entirely: GONE, not INVISIBLE.
        assertEquals(View.GONE, rebate.findViewById(R.id.toolbar).getVisibility());
    }
}
