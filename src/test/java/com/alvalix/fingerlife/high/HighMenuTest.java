/*
 * Drives a high-grade shop menu end to end against the test server with a logged-in user. Static
 * helpers open the menu as the shop list does, find a dish's row by its shown name, tap its add
 * button and read its count. Another helper reads the server's saved cart for a shop as compact
 * shoppedId x number pairs. The tests cover the start-price gate on submit, restoring a saved
 * cart, the save prompt on leaving, and keeping the cart popup and the menu rows in step.
 */
package com.alvalix.fingerlife.high;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alvalix.fingerlife.AppDriver;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.HighGradeTakeout;
import com.alvalix.fingerlife.ui.high.HighGradeMenuActivity;
import com.alvalix.fingerlife.ui.high.HighGradeParentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A high-grade shop's menu: its dishes, the cart against the start price, saving the cart. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class HighMenuTest {
    private final HighFixture app = new HighFixture();

    @After
    public void tearDown() {
        app.stop();
    }

    /** Opens the menu as the high-grade list does: the tapped shop row as "HighGradeTakeout". */
    static Activity menu(HighFixture app, String shopId, String title) throws Exception {
        // Only id and title are set; the rest of the page is fetched from the server for that id.
        HighGradeTakeout shop = new HighGradeTakeout();
        shop.setId(shopId);
        shop.setTitle(title);
        return app.start(HighGradeMenuActivity.class, new Intent().putExtra("HighGradeTakeout", shop));
    }

    /** The menu row showing the dish. */
    static View row(Activity menu, String dish) {
        ListView list = (ListView) menu.findViewById(R.id.lv_right_ListVIew);
        // Laying the window out first makes the list create its row views; without it the child
        // count can be zero and no dish is found.
        HighFixture.layout(menu);
        // Only rows that exist after layout are searched, so a dish beyond the laid-out height
        // returns null, as does an unknown name.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (dish.equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    static void add(Activity menu, String dish) {
        View row = row(menu, dish);
        // Fails with the dish name as the message when no row shows it, instead of a
        // NullPointerException on the click.
        assertNotNull(dish, row);
        row.findViewById(R.id.btn_add).performClick();
    }

    /** The count the menu row of the dish shows. */
    static String count(Activity menu, String dish) {
        // Throws NullPointerException if no row shows the dish; callers use it only after the menu
        // has loaded.
        return ((TextView) row(menu, dish).findViewById(R.id.tv_count)).getText().toString();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The user's saved high-grade cart at the shop, as shoppedId x number (the server's zShoppingcart/3202). */
    static String cart(HighFixture app, String shopId) throws Exception {
        // Posts the user and shop to the cart query and takes its menuList array; user 10001 is
        // the one HighFixture logs in.
        org.json.JSONArray lines = new org.json.JSONObject(app.post("zShoppingcart/3202",
                "{\"userId\":\"10001\",\"cafeteriaId\":\"" + shopId + "\"}")).getJSONArray("menuList");
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < lines.length(); i++) {
            org.json.JSONObject line = lines.getJSONObject(i);
            // Lines are joined with commas in server order, for example 4011 x1 and 4012 x1 give
            // 4011x1,4012x1; an empty list gives an empty string.
            out.append(i == 0 ? "" : ",").append(line.getString("shoppedId")).append("x").append(line.getInt("number"));
        }
        return out.toString();
    }

    @Test
    public void dishesWithTheirBoxesMustReachTheStartPriceThenTheCartIsSavedAndTheCartTabOpens() throws Exception {
        app.start(true);
        Activity menu = menu(app, "401", "鲁味斋(大明湖店)");
        // Waiting for a dish row makes sure the menu data has arrived before any tap.
        assertTrue(AppDriver.waitFor(() -> row(menu, "油爆双脆") != null, 5000));
        String shown = HighFixture.texts(menu);
        assertTrue(shown, shown.contains("鲁菜经典") && shown.contains("爆炒"));
        // With an empty cart the submit button shows the whole start price, 50.00, as the
        // shortfall.
        assertEquals("还差50.00元", text(menu, R.id.submit));

        // 48 + a box of 1 against the start price of 50
        add(menu, "油爆双脆");
        assertEquals("共 ¥49.00", text(menu, R.id.tv_shoppingPrice));
        // Submitting at 49 stays on the page: the toast states the 1.00 gap and nothing is saved,
        // so the server cart for 401 stays empty.
        menu.findViewById(R.id.submit).performClick();
        assertEquals("距离起送金额还差1.00元", ShadowToast.getTextOfLatestToast());
        assertEquals("", cart(app, "401"));

        // A second portion makes 2 x (48 + 1) = 98, over the start price, so the button switches
        // to its ready text.
        add(menu, "油爆双脆");
        assertEquals("共 ¥98.00", text(menu, R.id.tv_shoppingPrice));
        assertEquals("选好了", text(menu, R.id.submit));
        menu.findViewById(R.id.submit).performClick();
        // follow gets the next activity within five seconds; it has to be the parent opened on its
        // cart tab.
        Activity next = app.driver.follow(5000);
        assertTrue(String.valueOf(next), next instanceof HighGradeParentActivity);
        assertEquals("shopping-cart", next.getIntent().getStringExtra("checkedActivityExtra"));
        // Shop 401 now holds two of dish 4013 on the server, and the menu itself is finishing.
        assertEquals("4013x2", cart(app, "401"));
        assertTrue(menu.isFinishing());
    }

    @Test
    public void theSavedCartIsRestoredAndLeavingWithChangesSavesThemWhenTheUserSaysSo() throws Exception {
        app.start(true);
        // Seeds one of dish 4011 for shop 401 before the menu opens, so the page starts from a
        // saved cart.
        app.post("zUserOrder/3105", "{\"userId\":\"10001\",\"cafeteriaId\":\"401\",\"menuList\":"
                + "[{\"shoppedId\":\"4011\",\"number\":1,\"bowlNo\":\"0\",\"isCombo\":\"0\"}]}");
        Activity menu = menu(app, "401", "鲁味斋(大明湖店)");
        // 58 for the dish plus its box of 2 gives 60.00; the total is polled because the restore
        // lands after the menu loads.
        assertTrue(AppDriver.waitFor(() -> "共 ¥60.00".equals(text(menu, R.id.tv_shoppingPrice)), 5000));
        assertEquals("已为您添加保存过的购物车信息", ShadowToast.getTextOfLatestToast());
        assertEquals("1", count(menu, "九转大肠"));

        // Leaving with the restored cart unchanged finishes at once, with no prompt.
        menu.findViewById(R.id.btn_take_back).performClick();
        assertTrue("an unchanged cart leaves at once", menu.isFinishing());

        Activity again = menu(app, "401", "鲁味斋(大明湖店)");
        assertTrue(AppDriver.waitFor(() -> "共 ¥60.00".equals(text(again, R.id.tv_shoppingPrice)), 5000));
        // Adding one 糖醋鲤鱼 changes the cart, so the back tap now asks whether to save.
        add(again, "糖醋鲤鱼");
        again.findViewById(R.id.btn_take_back).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("是否保存购物车数据？", ((TextView) ask.findViewById(R.id.hint_message)).getText().toString());
        ask.findViewById(R.id.hint_submit).performClick();
        assertTrue(AppDriver.waitFor(again::isFinishing, 5000));
        assertEquals("保存购物车成功", ShadowToast.getTextOfLatestToast());
        assertEquals("4011x1,4012x1", cart(app, "401"));
    }

    @Test
    public void theCartPopupChangesAndClearsTheChosenDishes() throws Exception {
        app.start(true);
        Activity menu = menu(app, "401", "鲁味斋(大明湖店)");
        assertTrue(AppDriver.waitFor(() -> row(menu, "九转大肠") != null, 5000));
        add(menu, "九转大肠");
        // The cart now holds 九转大肠 (58 + box 2) and 油爆双脆 (48 + box 1), 109 in all with 3.00 in
        // boxes.
        add(menu, "油爆双脆");

        // Tapping the cart bar opens a PopupWindow, which the application's Robolectric shadow
        // hands back as the latest one.
        menu.findViewById(R.id.shoppingList).performClick();
        android.widget.PopupWindow pop = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(pop);
        View popup = pop.getContentView();
        // Two different dishes give two lines and a count of 2; boxes 2 + 1 give ￥3.00.
        assertEquals("2", ((TextView) popup.findViewById(R.id.tv_shoppingCount)).getText().toString());
        assertEquals("￥3.00", ((TextView) popup.findViewById(R.id.box_price_tv)).getText().toString());
        ListView lines = (ListView) popup.findViewById(R.id.food_listView);
        assertEquals(2, lines.getAdapter().getCount());

        // one more 九转大肠 from the popup, counted once on the menu row
        View first = lines.getAdapter().getView(0, null, lines);
        first.findViewById(R.id.btn_add).performClick();
        // 109 + 60 = 169.
        assertEquals("共 ¥169.00", text(menu, R.id.tv_shoppingPrice));
        assertEquals("2", count(menu, "九转大肠"));
        // the menu's next add goes on from there, and a popup cut steps the row back
        popup.findViewById(R.id.popup_empty_layout).performClick();
        add(menu, "九转大肠");
        // 169 + 60 = 229, three 九转大肠 in all.
        assertEquals("共 ¥229.00", text(menu, R.id.tv_shoppingPrice));
        menu.findViewById(R.id.shoppingList).performClick();
        pop = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // the menu add put the 九转大肠 line last
        lines.getAdapter().getView(1, null, lines).findViewById(R.id.btn_cut).performClick();
        // The cut takes the 九转大肠 row from 3 back to 2.
        assertEquals("2", count(menu, "九转大肠"));

        // Clear all empties the cart and closes the popup, so the button goes back to the full
        // 50.00 shortfall and the price total is hidden.
        popup.findViewById(R.id.btn_clearAll).performClick();
        assertFalse(pop.isShowing());
        assertEquals("还差50.00元", text(menu, R.id.submit));
        assertEquals(View.GONE, menu.findViewById(R.id.tv_shoppingPrice).getVisibility());
    }

    @Test
    public void aSavedCartChangedInThePopupAsksBeforeLeaving() throws Exception {
        app.start(true);
        app.post("zUserOrder/3105", "{\"userId\":\"10001\",\"cafeteriaId\":\"401\",\"menuList\":"
                + "[{\"shoppedId\":\"4011\",\"number\":1,\"bowlNo\":\"0\",\"isCombo\":\"0\"}]}");
        Activity menu = menu(app, "401", "鲁味斋(大明湖店)");
        assertTrue(AppDriver.waitFor(() -> "共 ¥60.00".equals(text(menu, R.id.tv_shoppingPrice)), 5000));
        menu.findViewById(R.id.shoppingList).performClick();
        View popup = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView lines = (ListView) popup.findViewById(R.id.food_listView);
        // Adding from the popup's first line takes 60 to 120: two of 4011 at 58 + box 2 each.
        lines.getAdapter().getView(0, null, lines).findViewById(R.id.btn_add).performClick();
        assertEquals("共 ¥120.00", text(menu, R.id.tv_shoppingPrice));

        menu.findViewById(R.id.btn_take_back).performClick();
        // A change made only in the popup still counts, so leaving stops for the prompt instead of
        // finishing.
        assertFalse("the changed cart is not dropped unasked", menu.isFinishing());
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("是否保存购物车数据？", ((TextView) ask.findViewById(R.id.hint_message)).getText().toString());
    }
}
