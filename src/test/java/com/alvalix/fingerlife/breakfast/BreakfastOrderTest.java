/*
 * Drives the breakfast page and its order screen against the fixture's server for the shop 晨光早餐坊.
 * Tests set the last-used breakfast address near the shop or leave the fixture's one, add combos
 * by day through the page's adapter, submit to the order screen, and then check the bill, toasts,
 * coupon and address pickers, and the order placed on the server. Results from the picker screens
 * are handed back to the order screen by hand through its shadow.
 */
package com.alvalix.fingerlife.breakfast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alvalix.fingerlife.AppDriver;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.Food;
import com.alvalix.fingerlife.entity.TakeAddress;
import com.alvalix.fingerlife.high.HighFixture;
import com.alvalix.fingerlife.ui.breakfast.BreakfastActivity;
import com.alvalix.fingerlife.ui.breakfast.BreakfastOrderDetailActivity;
import com.alvalix.fingerlife.ui.high.HighOrderPayActivity;
import com.alvalix.fingerlife.ui.users.address.TakeOverAddressActivity;
import com.alvalix.fingerlife.ui.users.coupon.CouponsMultiSelectedActivity;
import com.alvalix.fingerlife.utils.Utils;

import java.util.ArrayList;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import server.PartTakeout;

/** Ordering breakfast combos from the week's page: the bill per shop and day, coupons, time slots, the order. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class BreakfastOrderTest {
    private final HighFixture app = new HighFixture();

    @After
    public void tearDown() {
        app.stop();
    }

    /** Logged in; the last breakfast address (slot 2) is the fixture's 泉城路 one, or one by 晨光早餐坊. */
    private void start(boolean nearTheShop) throws Exception {
        app.start(true);
        // Moves the saved address to coordinates by the shop; without this, the fixture's address
        // is beyond the delivery radius, which addressBeyondTheDeliveryRadiusIsRefused relies on.
        if (nearTheShop) {
            TakeAddress near = Utils.getLastUsedAddress(2, RuntimeEnvironment.getApplication());
            near.setAddress("解放路66号");
            near.setLatitude(36.6560);
            near.setLongitude(117.1090);
            Utils.saveLastUsedAddress(2, near, RuntimeEnvironment.getApplication());
        }
    }

    /** The week's page with count combos (title) of the day two days ahead in the cart; the order screen opened. */
    private Activity order(String title, int count) throws Exception {
        // Opened with no intent extras.
        Activity page = app.start(BreakfastActivity.class, null);
        ListView combos = combos(page);
        for (int i = 0; i < count; i++) {
            // two days ahead: every time slot of that day can still be booked, whatever the hour
            press(combos, title, 2, R.id.btn_add);
        }
        return submit(page);
    }

    private static ListView combos(Activity page) throws Exception {
        ListView combos = (ListView) page.findViewById(R.id.lv_right_ListVIew);
        // Combos come from the server, so the helper waits up to 5000 ms for at least one.
        assertTrue(AppDriver.waitFor(() -> combos.getAdapter() != null && combos.getAdapter().getCount() > 0, 5000));
        return combos;
    }

    /** Presses the button (add or cut) of the combo (title) of the day that many days ahead. */
    private static void press(ListView combos, String title, int day, int button) {
        Adapter adapter = combos.getAdapter();
        // Searches the adapter's items rather than laid-out rows, so a combo is found whether or
        // not it is on screen.
        for (int i = 0; i < adapter.getCount(); i++) {
            Food food = (Food) adapter.getItem(i);
            // getTagId() holds the number of days ahead the combo is for, so the same title on
            // another day is a separate item.
            if (food.getTagId() == day && title.equals(food.getTitle())) {
                // A fresh row view is bound to this item just for the click.
                adapter.getView(i, null, combos).findViewById(button).performClick();
                return;
            }
        }
        // Fails when no combo matches the title on that day.
        throw new AssertionError(title);
    }

    private Activity submit(Activity page) throws Exception {
        page.findViewById(R.id.submit).performClick();
        Activity order = app.driver.follow(3000);
        assertTrue(String.valueOf(order), order instanceof BreakfastOrderDetailActivity);
        return order;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void comboOrderIsBilledWithTheChosenCouponBookedInTheFirstSlotAndPlacedUnpaid() throws Exception {
        start(true);
        Activity order = order("油条豆浆套餐", 3);
        // 3 x 8.00 + delivery 2.00
        assertTrue(AppDriver.waitFor(() -> text(order, R.id.tv_newPrice).equals("总计¥26.00"), 5000));
        String shown = HighFixture.texts(order);
        // The page offers one coupon usable at this shop.
        assertTrue(shown, shown.contains("有1张可用优惠券"));
        // The first time slot is preselected.
        assertTrue(shown, shown.contains(" 07:00-07:30"));

        // the coupon row opens the picker with the shop's usable coupons; 全场通用3元券 taken
        order.findViewById(R.id.coupons_layout).performClick();
        Activity picker = app.driver.follow(3000);
        assertTrue(String.valueOf(picker), picker instanceof CouponsMultiSelectedActivity);
        ListView coupons = (ListView) picker.findViewById(R.id.listView);
        // Picks the entry at list position 1.
        coupons.performItemClick(null, 1, 0);
        picker.findViewById(R.id.right_button).performClick();
        // Returns the picker's result code and intent to the order screen, as returning from the
        // picker would.
        Shadows.shadowOf(order).receiveResult(picker.getIntent(),
                Shadows.shadowOf(picker).getResultCode(), Shadows.shadowOf(picker).getResultIntent());
        // 26.00 minus the 3.00 coupon.
        assertTrue(AppDriver.waitFor(() -> text(order, R.id.tv_newPrice).equals("总计¥23.00"), 5000));

        order.findViewById(R.id.btn_submit).performClick();
        Activity pay = app.driver.follow(5000);
        assertTrue(String.valueOf(pay), pay instanceof HighOrderPayActivity);
        ArrayList<String> ids = pay.getIntent().getStringArrayListExtra("orderIdList");
        // One shop on one day gives one order.
        assertEquals(1, ids.size());
        Map<String, Object> placed = PartTakeout.order(app.server, ids.get(0));
        assertNotNull(placed);
        assertEquals("0", placed.get("audit"));
        // Placed under 7, the breakfast category.
        assertEquals(7, ((Number) placed.get("belong")).intValue());
        assertEquals(23.0, ((Number) placed.get("price")).doubleValue(), 0.001);
        // The booked time ends with the slot shown on the order screen.
        assertTrue(String.valueOf(placed.get("requireTime")), String.valueOf(placed.get("requireTime")).endsWith(" 07:00-07:30"));
    }

    @Test
    public void cartUnderTheShopMinimumIsNotBilledAndCannotBeSubmitted() throws Exception {
        start(true);
        Activity order = order("油条豆浆套餐", 1);
        // one combo of 8.00 is under 晨光早餐坊's 10.00
        assertTrue(AppDriver.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("未达到起送金额10元"), 5000));
        // Below the minimum no total is shown.
        assertFalse(text(order, R.id.tv_newPrice).startsWith("总计"));
        order.findViewById(R.id.btn_submit).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("未达到起送金额10元"));
        // Submitting started no other screen.
        assertEquals(null, HighFixture.nextStarted());
    }

    @Test
    public void addressBeyondTheDeliveryRadiusIsRefused() throws Exception {
        // The saved address stays the fixture's one, too far from the shop.
        start(false);
        Activity order = order("油条豆浆套餐", 2);
        assertTrue(AppDriver.waitFor(() -> HighFixture.texts(order).contains("超出配送距离"), 5000));
        order.findViewById(R.id.btn_submit).performClick();
        assertTrue(AppDriver.waitFor(() -> "晨光早餐坊超出配送距离".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // A short 300 ms wait is enough to see that no pay screen follows.
        assertFalse(app.driver.follow(300) instanceof HighOrderPayActivity);
    }

    @Test
    public void addAnAddressPartShowsOnlyWhileNoAddressIsChosen() throws Exception {
        start(false);
        // With no saved address, the order screen opens with none chosen.
        Utils.clearUserLastUsedAddress(RuntimeEnvironment.getApplication());
        Activity order = order("油条豆浆套餐", 2);
        String shown = HighFixture.texts(order);
        assertTrue(shown, shown.contains("添加收货地址") && !order.findViewById(R.id.tv_selector_addr).isShown());
        // The first child of the add-an-address part opens the address list.
        AppDriver.touch(((ViewGroup) order.findViewById(R.id.ll_unhave_call_addr)).getChildAt(0));
        Activity list = app.driver.follow(3000);
        assertTrue(AppDriver.waitFor(() -> HighFixture.texts(list).contains("张三"), 5000));
        ((TakeOverAddressActivity) list).getListView().getChildAt(0).findViewById(R.id.ll_list_left).performClick();
        Shadows.shadowOf(order).receiveResult(list.getIntent(),
                Shadows.shadowOf(list).getResultCode(), Shadows.shadowOf(list).getResultIntent());
        shown = HighFixture.texts(order);
        assertTrue(shown, shown.contains("泉城路188号恒隆广场") && !shown.contains("添加收货地址"));
    }

    @Test
    public void cuttingTheComboOfOneDayLeavesTheSameComboOfAnotherDayInTheCart() throws Exception {
        start(true);
        Activity page = app.start(BreakfastActivity.class, null);
        ListView combos = combos(page);
        press(combos, "油条豆浆套餐", 2, R.id.btn_add);
        press(combos, "油条豆浆套餐", 2, R.id.btn_add);
        press(combos, "油条豆浆套餐", 3, R.id.btn_add);
        // Cutting day three's only combo leaves it at zero, while day two keeps both.
        press(combos, "油条豆浆套餐", 3, R.id.btn_cut);
        Activity order = submit(page);
        // day two alone: 2 x 8.00 + delivery 2.00
        assertTrue(AppDriver.waitFor(() -> text(order, R.id.tv_newPrice).equals("总计¥18.00"), 5000));
    }

    @Test
    public void combosReloadedForAnotherSortKeepTheirCountsInTheCart() throws Exception {
        start(true);
        Activity page = app.start(BreakfastActivity.class, null);
        ListView combos = combos(page);
        press(combos, "油条豆浆套餐", 2, R.id.btn_add);
        // Kept by reference, so a reload can be detected by identity.
        Object shown = combos.getAdapter().getItem(0);
        page.findViewById(R.id.takeout_sortby).performClick();
        // The sort options open in a popup whose content is a ListView.
        ListView sorts = (ListView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(AppDriver.waitFor(() -> sorts.getAdapter().getCount() > 1, 5000));
        // Picks the second sort, which reloads the combos.
        sorts.performItemClick(null, 1, 1);
        assertTrue(AppDriver.waitFor(() -> combos.getAdapter().getItem(0) != shown, 5000));
        // The second press brings the count to two only if the first was kept; otherwise one combo
        // of 8.00 would be under the 10.00 minimum and no total would be shown.
        press(combos, "油条豆浆套餐", 2, R.id.btn_add);
        Activity order = submit(page);
        // 2 x 8.00 + delivery 2.00
        assertTrue(AppDriver.waitFor(() -> text(order, R.id.tv_newPrice).equals("总计¥18.00"), 5000));
    }
}
