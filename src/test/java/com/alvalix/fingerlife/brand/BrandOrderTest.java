/*
 * Drives the brand-store screens against the fixture's server, for shop 1701 of category 17. Each
 * test starts the app through HighFixture, opens a screen with the extras that screen's caller
 * would pass, and waits for the server's data to show. The menu helper waits for dishes and lays
 * them out, add taps a row's plus button, and app.driver.follow picks up the next screen that was
 * started. At the end, the placed order is read back from the server's records.
 */
package com.alvalix.fingerlife.brand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alvalix.fingerlife.AppDriver;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.TakeOutMerchant;
import com.alvalix.fingerlife.high.HighFixture;
import com.alvalix.fingerlife.ui.brandStore.BrandStoreListActivity;
import com.alvalix.fingerlife.ui.brandStore.BrandStoreMenuActivity;
import com.alvalix.fingerlife.ui.brandStore.BrandStoreOrderDetailActivity;
import com.alvalix.fingerlife.ui.brandStore.BrandStoreOrderPayActivity;
import com.alvalix.fingerlife.utils.Utils;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.PartTakeout;

/** A brand store: the list, the menu's cart against the minimum order, the bill and the order. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class BrandOrderTest {
    /**
     * Owns the app and its server for one test; tearDown stops it.
     */
    private final HighFixture app = new HighFixture();

    @After
    public void tearDown() {
        app.stop();
    }

    private void startLoggedIn() throws Exception {
        app.start(true);
        // the order screen takes the address last used for a brand-store order (slot 1)
        Utils.saveLastUsedAddress(1, Utils.getLastUsedAddress(2, RuntimeEnvironment.getApplication()),
                RuntimeEnvironment.getApplication());
    }

    private Activity menu(String shopId) throws Exception {
        TakeOutMerchant shop = new TakeOutMerchant();
        shop.setId(shopId);
        shop.setTitle("");
        // as BrandStoreListActivity's row click passes it
        Activity menu = app.start(BrandStoreMenuActivity.class,
                new Intent().putExtra("TakeOutMerchant", shop).putExtra("category", 17));
        ListView dishes = (ListView) menu.findViewById(R.id.lv_right_ListVIew);
        // Dishes arrive from the server, so the test waits up to 5000 ms for at least one row.
        assertTrue(AppDriver.waitFor(() -> dishes.getAdapter() != null && dishes.getAdapter().getCount() > 0, 5000));
        // Layout makes the ListView create its row views, which add searches.
        HighFixture.layout(menu);
        return menu;
    }

    /** Taps the plus of the menu row showing the title. */
    private static void add(Activity menu, String title) {
        ListView dishes = (ListView) menu.findViewById(R.id.lv_right_ListVIew);
        HighFixture.layout(menu);
        // Only rows that are laid out are searched, so the dish must fit on screen; the class's
        // 2000dp-tall qualifier leaves room for many rows.
        for (int i = 0; i < dishes.getChildCount(); i++) {
            View row = dishes.getChildAt(i);
            TextView name = (TextView) row.findViewById(R.id.tv_name);
            if (name != null && title.equals(name.getText().toString())) {
                row.findViewById(R.id.btn_add).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsTheCityBrandStores() throws Exception {
        // Not logged in: the list needs no user.
        app.start(false);
        Activity list = app.start(BrandStoreListActivity.class, new Intent().putExtra("category", 17));
        assertTrue(AppDriver.waitFor(() -> HighFixture.texts(list).contains("泉城茶社旗舰店"), 5000));
        String shown = HighFixture.texts(list);
        assertTrue(shown, shown.contains("鲁味坊品牌旗舰店"));
        assertFalse("a Qingdao store is not listed in Jinan", shown.contains("崂山绿茶旗舰店"));
        assertFalse("takeout shops are not brand stores", shown.contains("老济南把子肉"));
    }

    @Test
    public void cartUnderTheMinimumIsHeldThenBilledWithFreeShippingFullCutAndCouponAndPlacedUnpaid() throws Exception {
        startLoggedIn();
        Activity menu = menu("1701");
        // Opening the menu must not have sent the userOrder request for this shop.
        assertFalse(app.server.answeredPlain("userOrder/1701"));
        add(menu, "章丘大葱");
        // One dish alone leaves 17.50 short of the 30 minimum, so it costs 12.50; adding the 68.00
        // gift box brings the goods to 80.50.
        assertEquals("还差17.50元起送", text(menu, R.id.submit));

        add(menu, "德州扒鸡礼盒");
        assertEquals("选好了", text(menu, R.id.submit));
        menu.findViewById(R.id.submit).performClick();
        // Waits up to 3000 ms for the screen the submit button starts.
        Activity confirm = app.driver.follow(3000);
        assertTrue(String.valueOf(confirm), confirm instanceof BrandStoreOrderDetailActivity);
        // goods 80.5 (>= 30 minimum, < 99 free shipping) + shipping 8 - the 3 yuan coupon; no full cut under 100
        assertTrue(AppDriver.waitFor(() -> text(confirm, R.id.tv_newPrice).equals("总计¥85.50"), 5000));
        assertEquals("全场通用3元券", text(confirm, R.id.coupon_name));
        assertEquals("¥8", text(confirm, R.id.tv_roomMoney));

        confirm.findViewById(R.id.btn_submit).performClick();
        Activity pay = app.driver.follow(5000);
        assertTrue(String.valueOf(pay), pay instanceof BrandStoreOrderPayActivity);
        // The order is looked up on the server by the id the pay screen was started with.
        Map<String, Object> order = PartTakeout.order(app.server, pay.getIntent().getStringExtra("orderId"));
        assertNotNull(order);
        assertEquals("0", order.get("audit"));
        assertEquals(85.5, ((Number) order.get("price")).doubleValue(), 0.001);
        // The order carries the category, 17, that the menu was opened with.
        assertEquals(17, ((Number) order.get("belong")).intValue());
    }

    @Test
    public void firstOrderOfferWaivesTheMinimumFromItsFirstTap() throws Exception {
        startLoggedIn();
        Activity menu = menu("1701");
        // The button reads 选好了 at once, although 9.90 is under the minimum.
        add(menu, "新客扒鸡腿"); // 9.90, a first-order offer, under the 30 minimum
        assertEquals("选好了", text(menu, R.id.submit));
        menu.findViewById(R.id.submit).performClick();
        Activity confirm = app.driver.follow(3000);
        assertTrue(String.valueOf(confirm), confirm instanceof BrandStoreOrderDetailActivity);
    }
}
