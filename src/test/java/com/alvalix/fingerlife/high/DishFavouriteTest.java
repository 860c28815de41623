/*
 * Drives the favourite toggle on two detail screens against the local test server: a high-grade
 * dish page opened with the extras a shop menu row carries, and a brand goods page. Each test logs
 * in through HighFixture and waits until the page shows its loaded data. It then taps the
 * add-favour view and waits for the matching toast before reading the collect label. The dish test
 * opens the same dish a second time, so the second page's label shows that the favourite outlived
 * the first page instance.
 */
package com.alvalix.fingerlife.high;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alvalix.fingerlife.AppDriver;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.HighGradeFood;
import com.alvalix.fingerlife.ui.brandStore.BrandStoreGoodsDetailActivity;
import com.alvalix.fingerlife.ui.high.HighDishesDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Keeping a dish (high-grade, sent as type "2") or brand goods (type "1") as a favourite from its detail page. */
@RunWith(RobolectricTestRunner.class)
public class DishFavouriteTest {
    /**
     * JUnit 4 builds a new test object for each test method, so each test gets its own fixture,
     * driver and server.
     */
    private final HighFixture app = new HighFixture();

    @After
    public void tearDown() {
        // Stops whatever HighFixture.start set up through its driver, after every test, including
        // failed ones.
        app.stop();
    }

    /**
     * Reads the favourite label; the tests expect 收藏 when the item is not kept and 已收藏 when it is.
     */
    private static String collect(Activity a) {
        return ((TextView) a.findViewById(R.id.collect)).getText().toString();
    }

    /** The extras HighGradeMenuActivity puts for a dish row of shop 401. */
    private Activity dish(String id, String title) throws Exception {
        HighGradeFood food = new HighGradeFood();
        food.setId(id);
        food.setIsCombo("");
        Activity dish = app.start(HighDishesDetailActivity.class, new Intent().putExtra("HinghGradeFood", food)
                .putExtra("takeoutid", "401").putExtra("takeouttitle", "鲁味斋(大明湖店)").putExtra("isMenu", true));
        TextView name = (TextView) dish.findViewById(R.id.dishesname);
        // The dish name only appears once the page has fetched the dish, so waiting on it keeps
        // the favourite taps from racing the load.
        assertTrue(AppDriver.waitFor(() -> title.equals(name.getText().toString()), 5000));
        return dish;
    }

    /**
     * Clicks the toggle and waits up to five seconds for exactly this toast text, as Robolectric
     * records the latest toast; a different or missing toast fails the assertion.
     */
    private static void toggle(Activity a, String toast) throws InterruptedException {
        a.findViewById(R.id.addfavor).performClick();
        assertTrue(AppDriver.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void aHighGradeDishIsKeptAndDroppedAgain() throws Exception {
        app.start(true);
        Activity first = dish("4012", "糖醋鲤鱼");
        assertEquals("收藏", collect(first));
        toggle(first, "收藏成功");
        assertEquals("已收藏", collect(first));

        // A fresh page for the same dish must start in the kept state, and one more tap drops it
        // again.
        Activity again = dish("4012", "糖醋鲤鱼");
        assertEquals("已收藏", collect(again));
        toggle(again, "取消收藏");
        assertEquals("收藏", collect(again));
    }

    @Test
    public void brandGoodsAreKeptAsAFavourite() throws Exception {
        app.start(true);
        // as a brand store's menu row passes it
        Activity goods = app.start(BrandStoreGoodsDetailActivity.class, new Intent()
                .putExtra("takeoutid", "17011").putExtra("takeouttitle", "德州扒鸡礼盒").putExtra("isMenu", true));
        // The price appearing shows the goods have loaded before the label is read.
        assertTrue(AppDriver.waitFor(() -> HighFixture.texts(goods).contains("￥68.0"), 5000));
        assertEquals("收藏", collect(goods));
        toggle(goods, "收藏成功");
        assertEquals("已收藏", collect(goods));
    }
}
