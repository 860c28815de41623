/*
 * Drives ordering from shop 101's page. Dishes are added with each row's own plus button, then the
 * cart total and the start-price bar are read back; the confirm page shows the server's bill, and
 * submitting places an order. Page changes go through app.driver.follow, which the tests use to
 * get the activity the page started. The placed order is read from the fixture server's private
 * orders field by reflection, so these tests depend on that field's name and on its elements being
 * maps. One test instead checks that the cart popup's submit starts no order below the start
 * price.
 */
package com.alvalix.fingerlife.high;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.alvalix.fingerlife.AppDriver;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.ui.ShopActivity;
import com.alvalix.fingerlife.ui.high.HighGradeParentActivity;
import com.alvalix.fingerlife.ui.high.HighOrderPayActivity;
import com.alvalix.fingerlife.ui.high.NewHighOrderDetailActivity;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Ordering from a shop page: the cart against the start price, the server's bill, the order. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class ShopOrderTest {
    private final HighFixture app = new HighFixture();

    @After
    public void tearDown() {
        app.stop();
    }

    /** Taps the plus of the dish row showing the title (list rows of a belong 1/2 shop). */
    private static void add(Activity shop, String title) throws InterruptedException {
        // Finds the visible title, then climbs its parents until one contains
        // shopItemUnSpecification2, so the plus of that same row is pressed, not the first plus on
        // the page. If no ancestor has it, the climb reaches the view root and the cast to View
        // throws.
        View row = find(shop.getWindow().getDecorView(), title);
        assertNotNull(title, row);
        ViewParent p = row.getParent();
        while (((View) p).findViewById(R.id.shopItemUnSpecification2) == null) {
            p = p.getParent();
        }
        ((View) p).findViewById(R.id.shopItemUnSpecification2).performClick();
        AppDriver.waitFor(() -> true, 50);
    }

    /**
     * Like the search tests' finder but also requires isShown(), so a match that is hidden, itself
     * or through a parent, is passed over for the visible one.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void cartBelowTheStartPriceWaitsThenTheOrderIsBilledAndPlacedUnpaid() throws Exception {
        app.start(true);
        Activity shop = app.start(ShopActivity.class, new Intent().putExtra("cafeteriaId", "101"));
        assertTrue(AppDriver.waitFor(() -> find(shop.getWindow().getDecorView(), "米饭") != null, 5000));

        add(shop, "米饭");
        add(shop, "米饭");
        // Two rice at 2.0 each make 4.0; the bar shows what is still missing to the start price of
        // 20.0, that is 20 − 4 = 16.
        assertEquals("共 ¥ 4.0", text(shop, R.id.tv_shoppingPrice));
        assertEquals("还差¥ 16.0", text(shop, R.id.ShopStartPrice));
        assertEquals("2", text(shop, R.id.tv_shoppingCount));

        add(shop, "把子肉套餐");
        add(shop, "把子肉套餐");
        // Two set meals add 44.0, so 22.0 each; with 48.0 above the start price the bar becomes
        // the order button.
        assertEquals("共 ¥ 48.0", text(shop, R.id.tv_shoppingPrice));
        assertEquals("选好了", text(shop, R.id.ShopStartPrice));

        // The same view that showed the shortfall is now clicked to go to the confirm page.
        shop.findViewById(R.id.ShopStartPrice).performClick();
        Activity confirm = app.driver.follow(3000);
        assertTrue(confirm instanceof NewHighOrderDetailActivity);
        // 48 of dishes + boxes 2 x 1.0 (per dish) + delivery 5 - full cut 5 (满30减5)
        assertTrue(AppDriver.waitFor(() -> text(confirm, R.id.tv_newPrice).equals("共¥50.00"), 5000));

        // Counted before submit, so the check below proves exactly one new order.
        int before = orders();
        confirm.findViewById(R.id.btn_submit).performClick();
        Activity pay = app.driver.follow(5000);
        assertTrue(String.valueOf(pay), pay instanceof HighOrderPayActivity);
        assertEquals(before + 1, orders());
        Map<String, Object> placed = lastOrder();
        assertEquals("101", placed.get("shopId"));
        // The new order is stored with audit 0, and the pay screen receives its id as orderId.
        assertEquals("0", placed.get("audit"));
        assertEquals(placed.get("id"), pay.getIntent().getStringExtra("orderId"));
    }

    /** A cash-on-delivery order, once placed, leaves the confirm page for the high-grade order list. */
    @Test
    public void aCashOnDeliveryOrderOpensTheOrderList() throws Exception {
        app.start(true);
        Activity shop = app.start(ShopActivity.class, new Intent().putExtra("cafeteriaId", "101"));
        assertTrue(AppDriver.waitFor(() -> find(shop.getWindow().getDecorView(), "把子肉套餐") != null, 5000));
        add(shop, "把子肉套餐");
        add(shop, "把子肉套餐");
        shop.findViewById(R.id.ShopStartPrice).performClick();
        Activity confirm = app.driver.follow(3000);
        assertTrue(AppDriver.waitFor(() -> !text(confirm, R.id.tv_newPrice).isEmpty(), 5000));
        // The order is then read back as orderType 0, and submitting leads to
        // HighGradeParentActivity instead of the pay screen.
        confirm.findViewById(R.id.btn_room_over).performClick();
        assertTrue(AppDriver.waitFor(() -> !text(confirm, R.id.tv_newPrice).isEmpty(), 5000));

        confirm.findViewById(R.id.btn_submit).performClick();
        Activity next = app.driver.follow(5000);
        assertTrue(String.valueOf(next), next instanceof HighGradeParentActivity);
        assertEquals("0", lastOrder().get("orderType"));
    }

    /** Below the start price the cart popup's greyed submit, touched, starts no order. */
    @Test
    public void cartPopupSubmitBelowTheStartPriceStartsNoOrder() throws Exception {
        app.start(true);
        Activity shop = app.start(ShopActivity.class, new Intent().putExtra("cafeteriaId", "101"));
        assertTrue(AppDriver.waitFor(() -> find(shop.getWindow().getDecorView(), "米饭") != null, 5000));
        // One rice leaves the cart at 2.0, so the popup's button shows 18.0 still missing.
        add(shop, "米饭");
        shop.findViewById(R.id.shoppingList).performClick();
        // With a condition that never holds, waitFor is given its full 500 ms, leaving time for
        // the popup to show.
        AppDriver.waitFor(() -> false, 500);
        View submit = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView().findViewById(R.id.pop_btn_submit);
        assertEquals("还差¥ 18.0", ((TextView) submit).getText().toString());
        while (HighFixture.nextStarted() != null) {
            // drop starts made before the touch
        }
        // A real touch is sent instead of performClick. The check passes when nothing is started,
        // or when what is started is not the confirm page.
        AppDriver.touch(submit);
        Intent started = HighFixture.nextStarted();
        assertTrue(String.valueOf(started), started == null
                || !NewHighOrderDetailActivity.class.getName().equals(started.getComponent().getClassName()));
    }

    /**
     * The size of the fixture server's private orders list, read by reflection.
     */
    private int orders() throws Exception {
        return ((java.util.List<?>) field("orders")).size();
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> lastOrder() throws Exception {
        java.util.List<Map<String, Object>> all = (java.util.List<Map<String, Object>>) field("orders");
        return all.get(all.size() - 1);
    }

    /**
     * getDeclaredField sees only fields declared on the server's own class, not inherited ones;
     * setAccessible lets a private field be read.
     */
    private Object field(String name) throws Exception {
        java.lang.reflect.Field f = app.server.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(app.server);
    }
}
