/*
 * Logs a user in by saving a UserInfo, opens the personal page, taps the bank card row and follows
 * on to the web screen. The web view's last loaded URL is read through its Robolectric shadow. The
 * URL is polled because it is set after the activity starts. The test checks the URL's prefix and
 * that it carries the user's id.
 */
package com.alvalix.fingerlife.pay;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.alvalix.fingerlife.AppDriver;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.ui.common.ActivitiesWebViewActivity;
import com.alvalix.fingerlife.ui.news.user.PersonalActivity;
import com.alvalix.fingerlife.utils.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** "My bank cards" of the personal page: the portal's https page in the web screen, for the user. */
@RunWith(RobolectricTestRunner.class)
public class BankCardPageTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void bankCardsOpenThePortalPageOfTheUser() throws Exception {
        driver.startServer();
        UserInfo user = new UserInfo();
        user.setUserId("10021");
        user.setUserPhone("13500135021");
        // The saved login supplies the id that must appear in the URL.
        Utils.saveUserLogin(user, RuntimeEnvironment.getApplication());
        Activity personal = driver.start(new Intent(RuntimeEnvironment.getApplication(), PersonalActivity.class));
        personal.findViewById(R.id.rl_mine_bank_card).performClick();
        Activity web = driver.follow(2000);
        assertTrue(String.valueOf(web), web instanceof ActivitiesWebViewActivity);
        WebView page = (WebView) web.findViewById(R.id.webview);
        assertTrue(AppDriver.waitFor(() -> shadowOf(page).getLastLoadedUrl() != null, 2000));
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://www.shop-portal.example/wapUser/skipMyBankCard/?"));
        assertTrue(url, url.contains("userId=10021"));
    }
}
