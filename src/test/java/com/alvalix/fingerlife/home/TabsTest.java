/*
 * Robolectric tests of MainTabActivity's four tabs, selected through the TabLayout and checked
 * through the ViewPager's current page, against a Jinan server. An anonymous user starts on page
 * 1, sees Jinan articles on page 0 and the login and register block on page 3. Selecting the order
 * tab while anonymous starts the login screen for a result and leaves the pager where it was. A
 * logged-in user sees their account details on the Mine tab.
 */
package com.alvalix.fingerlife.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.alvalix.fingerlife.AppDriver;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.ui.MainTabActivity;
import com.alvalix.fingerlife.ui.news.login.LoginNewsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The home's four tabs 推荐 / 品质生活 / 订单 / 我的, for an anonymous and a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {
    private final AppDriver driver = new AppDriver();

    @Before
    public void setUp() throws Exception {
        Home.startServer(driver, Home.JINAN);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    private static void select(MainTabActivity home, int tab) throws InterruptedException {
        ((TabLayout) home.findViewById(R.id.tabLayout)).getTabAt(tab).select();
        // waitFor with a condition that is never true gives the tab switch a 200 ms pause to
        // settle; its result is ignored.
        AppDriver.waitFor(() -> false, 200);
    }

    private static int page(MainTabActivity home) {
        // The pager's current item, not the selected tab, shows which page the user is on.
        return ((ViewPager) home.findViewById(R.id.viewPager)).getCurrentItem();
    }

    @Test
    public void anonymousUserSwitchesTabsAndIsAskedToLogInForOrders() throws Exception {
        MainTabActivity home = Home.reachHome(driver);
        assertEquals(1, page(home)); // startShowPage from init

        select(home, 0);
        assertEquals(0, page(home));
        assertTrue(AppDriver.waitFor(() -> Home.shows(home, "外卖点餐省钱攻略"), 10000));
        assertTrue(Home.shows(home, "美食"));
        assertFalse(Home.shows(home, "青岛啤酒配蛤蜊")); // another city's article

        select(home, 3);
        assertEquals(3, page(home));
        assertTrue(home.findViewById(R.id.ll_login_reg).isShown());
        assertFalse(home.findViewById(R.id.rl_user_info).isShown());

        select(home, 2);
        ShadowActivity.IntentForResult login = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(LoginNewsActivity.class.getName(), login.intent.getComponent().getClassName());
        // The login is started with request code 17, and the pager stays on page 3, the tab
        // selected before, because the order page is not opened for an anonymous user.
        assertEquals(17, login.requestCode);
        assertEquals(3, page(home));
    }

    @Test
    public void loggedInUserSeesAccountOnMineTab() throws Exception {
        // Logged in before reaching home, so the home screen loads with the account.
        Home.logIn();
        MainTabActivity home = Home.reachHome(driver);
        select(home, 3);
        assertTrue(AppDriver.waitFor(() -> Home.shows(home, "白银吃货"), 10000)); // level V2
        assertTrue(Home.shows(home, "指动小食客"));
        assertTrue(Home.shows(home, "88.50"));
        assertTrue(Home.shows(home, "400-600-1234"));
        // For a logged-in user the login and register block is hidden.
        assertFalse(home.findViewById(R.id.ll_login_reg).isShown());
    }
}
