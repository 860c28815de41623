/*
 * Robolectric tests that start the app against a local server set to Jinan, reach the home screen
 * and tap its module icons. Each test goes through openIcon, which finds an icon by its label
 * text, taps the image in the same grid cell, expects a QualitylifeActivity to start and waits for
 * a known shop to show. The assertions then check which shops that list holds and what tapping one
 * of them starts.
 */
package com.alvalix.fingerlife.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alvalix.fingerlife.AppDriver;
import com.alvalix.fingerlife.ui.MainTabActivity;
import com.alvalix.fingerlife.ui.ShopActivity;
import com.alvalix.fingerlife.ui.high.QualitylifeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home tab's module icons: each lists the city's shops of its module, and a shop opens. */
@RunWith(RobolectricTestRunner.class)
public class ModuleIconsTest {
    /**
     * One driver per test instance holds the running server and app; tearDown stops it, and the
     * first test also stops and restarts it partway through.
     */
    private final AppDriver driver = new AppDriver();

    @Before
    public void setUp() throws Exception {
        // Every list below is checked against Jinan's shops, so the server is always started with
        // the Jinan location.
        Home.startServer(driver, Home.JINAN);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /** Taps the home icon and waits until its list page shows the shop. */
    private Activity openIcon(String icon, String shop) throws Exception {
        MainTabActivity home = Home.reachHome(driver);
        // The icon grid fills in only after the home data arrives, so the label is polled for up
        // to ten seconds before it is looked up for use.
        assertTrue(AppDriver.waitFor(() -> Home.find(home.getWindow().getDecorView(), icon) != null, 10000));
        View name = Home.find(home.getWindow().getDecorView(), icon);
        // The match is the label text; the tap goes to the icon image beside it, reached through
        // the label's parent.
        AppDriver.touch(((View) name.getParent()).findViewById(com.alvalix.fingerlife.R.id.iv_grid_item_icon));
        Activity page = driver.follow(5000);
        assertTrue(page instanceof QualitylifeActivity);
        assertTrue(AppDriver.waitFor(() -> Home.shows(page, shop), 10000));
        return page;
    }

    @Test
    public void takeoutAndMarketIconsListTheirShops() throws Exception {
        Activity takeout = openIcon("美食外卖", "泉水豆腐坊");
        String shown = String.join("|", AppDriver.visibleTexts(takeout.getWindow().getDecorView()));
        assertTrue(shown, shown.contains("老济南把子肉(泉城路店)"));
        // Neither shop may appear in the takeout list; the joined visible text is the assertion
        // message, so a failure shows what was listed.
        assertFalse(shown, shown.contains("明湖甜品屋") || shown.contains("栈桥海鲜大排档"));
        // Stopping and rerunning setUp gives the second icon a fresh server and app start, since
        // openIcon always begins by reaching home.
        driver.stop();
        setUp();
        Activity market = openIcon("超市", "大明湖生鲜超市");
        assertTrue(Home.shows(market, "泉城便利超市(芙蓉街店)"));
        AppDriver.touch(Home.find(market.getWindow().getDecorView(), "大明湖生鲜超市"));
        // A tapped shop row starts ShopActivity with the shop's id as the cafeteriaId extra, here
        // 902.
        Intent shop = Home.nextStarted();
        assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("902", shop.getStringExtra("cafeteriaId"));
    }

    @Test
    public void brandStoreIconListsTheCitysBrandShops() throws Exception {
        Activity brand = openIcon("品牌店", "鲁味坊品牌旗舰店");
        assertTrue(Home.shows(brand, "泉城茶社旗舰店"));
        assertFalse("a Qingdao brand shop", Home.shows(brand, "崂山绿茶旗舰店"));
    }
}
