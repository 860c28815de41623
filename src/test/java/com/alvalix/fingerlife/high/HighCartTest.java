/*
 * Exercises the high-grade cart tab inside HighGradeParentActivity. Carts are seeded straight on
 * the test server with the same save request the menu page sends. The tab is then opened the way
 * the menu page opens it and taken from the ActivityGroup as a child activity. One test follows a
 * cart that meets the start price to the order confirmation page and checks the billed total. The
 * other checks the shop suggestions of an empty cart and the toast for a shop below its start
 * price.
 */
package com.alvalix.fingerlife.high;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.widget.TextView;

import com.alvalix.fingerlife.AppDriver;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.ui.high.HighGradeParentActivity;
import com.alvalix.fingerlife.ui.high.NewHighOrderDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The high-grade cart tab: the user's saved carts by shop, checked against each shop's start price, then billed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class HighCartTest {
    private final HighFixture app = new HighFixture();

    @After
    public void tearDown() {
        app.stop();
    }

    /** Saves a shop's cart as the menu page does (zUserOrder/3105). */
    private void save(String shopId, String lines) throws Exception {
        // The body is built by string concatenation, so shopId and lines must already be valid
        // JSON fragments; user 10001 is the user HighFixture.start(true) logs in.
        app.post("zUserOrder/3105", "{\"userId\":\"10001\",\"cafeteriaId\":\"" + shopId + "\",\"menuList\":" + lines + "}");
    }

    private Activity cartTab() throws Exception {
        // as the menu page opens it after saving
        Activity parent = app.start(HighGradeParentActivity.class, new Intent().putExtra("checkedActivityExtra", "shopping-cart"));
        // The cart tab is a child activity looked up by this id in the group's
        // LocalActivityManager; the cast requires the parent to be an ActivityGroup.
        return ((ActivityGroup) parent).getLocalActivityManager().getActivity("HighGradeShoppingCarActivity");
    }

    @Test
    public void savedCartIsListedByShopAndItsOrderIsBilledByTheServer() throws Exception {
        app.start(true);
        // Two lines for shop 401: one each of dishes 4011 and 4013.
        save("401", "[{\"shoppedId\":\"4011\",\"number\":1,\"bowlNo\":\"0\",\"isCombo\":\"0\"},"
                + "{\"shoppedId\":\"4013\",\"number\":1,\"bowlNo\":\"0\",\"isCombo\":\"0\"}]");
        Activity cart = cartTab();
        assertTrue(AppDriver.waitFor(() -> HighFixture.texts(cart).contains("油爆双脆"), 5000));
        assertTrue(HighFixture.texts(cart).contains("九转大肠"));

        cart.findViewById(R.id.btn_ok).performClick();
        Activity confirm = app.driver.followTo(NewHighOrderDetailActivity.class, 5000);
        // String.valueOf makes the failure message name whatever activity came back, including
        // null.
        assertTrue(String.valueOf(confirm), confirm instanceof NewHighOrderDetailActivity);
        // 58 + 48 + 2 + 1 + 8 = 117, and 117 - 15 = 102, hence 共¥102.00; the text is polled
        // because the total arrives after the page opens.
        TextView total = (TextView) confirm.findViewById(R.id.tv_newPrice);
        // dishes 58 + 48, boxes 2 + 1 (per dish), delivery 8, less 满100减15
        assertTrue(AppDriver.waitFor(() -> total.getText().toString().equals("共¥102.00"), 5000));
    }

    @Test
    public void aShopBelowItsStartPriceStopsTheOrderAndAnEmptyCartOffersShops() throws Exception {
        app.start(true);
        // Nothing is saved yet, so the tab offers shops to order from, and 泉城私房菜 appearing shows
        // that state.
        Activity empty = cartTab();
        assertTrue(AppDriver.waitFor(() -> HighFixture.texts(empty).contains("泉城私房菜"), 5000));

        // A single dish at shop 402; the toast below shows this falls short of that shop's start
        // price.
        save("402", "[{\"shoppedId\":\"4022\",\"number\":1,\"bowlNo\":\"0\",\"isCombo\":\"0\"}]");
        Activity cart = cartTab();
        assertTrue(AppDriver.waitFor(() -> HighFixture.texts(cart).contains("奶汤蒲菜"), 5000));
        cart.findViewById(R.id.btn_ok).performClick();
        // The start-price check runs on the tap itself, so the toast is read at once without
        // waiting.
        assertEquals("泉城私房菜未达到起送金额", ShadowToast.getTextOfLatestToast());
    }
}
