/*
 * Opens the favourites screen against a fresh test server, with the user saved as logged in
 * through ListsFixture. The first pager page must list the favourite articles and leave out one
 * that is not a favourite. Switching the pager to page 1 must then list the favourite shops along
 * with their minimum-order text.
 */
package com.alvalix.fingerlife.user;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.alvalix.fingerlife.AppDriver;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.ui.news.collection.CollectionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My favourites (MineNewFragment's 收藏): recommended articles and shops. */
@RunWith(RobolectricTestRunner.class)
public class CollectionTest {
    /**
     * A new driver per test object, so each test starts its own server.
     */
    private final AppDriver driver = new AppDriver();

    @Before
    public void setUp() throws Exception {
        // The server handle is not kept because this test reads only what the screen shows.
        driver.startServer();
        ListsFixture.login();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void recommendTabListsFavouriteArticlesAndShopTabOpensAShop() throws Exception {
        Activity collection = driver.start(ListsFixture.intent(CollectionActivity.class));
        assertTrue(ListsFixture.shows(collection, "宽厚里夜市探店"));
        assertTrue(ListsFixture.shown(collection).contains("把子肉的一百种吃法"));
        assertFalse(ListsFixture.shown(collection).contains("芙蓉街小吃地图"));
        ((ViewPager) collection.findViewById(R.id.viewPager)).setCurrentItem(1);
        // The pager was moved to the second page just above, so the shop texts are looked for
        // there.
        assertTrue(ListsFixture.shows(collection, "老济南把子肉(泉城路店)"));
        assertTrue(ListsFixture.shown(collection).contains("起送￥20"));
        assertTrue(ListsFixture.shown(collection).contains("栈桥海鲜大排档"));
    }
}
