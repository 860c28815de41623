/*
 * Robolectric tests of the takeout tab group, a merchant's menu and its cart, the order
 * confirmation, and the order tab. Each runs against a server the driver starts, with AppHolder's
 * current city set to 济南市. shown lays a window out at 480 by 1600 before reading its visible
 * texts, and the other helpers rely on it so list rows exist before they are read or clicked.
 * TakeoutPositionTest and TakeoutShopPageTest also call the static shown and logIn. openMenu
 * starts MenuActivity the way the merchant list does, and press, clickRow and row find list items
 * by their entity's title or id rather than by screen position.
 */
package com.alvalix.fingerlife.takeout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.widget.ListView;

import com.alvalix.fingerlife.AppDriver;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.constants.AppHolder;
import com.alvalix.fingerlife.entity.CityInfo;
import com.alvalix.fingerlife.ui.takeout.MenuActivity;
import com.alvalix.fingerlife.ui.takeout.TakeOutActivity;
import com.alvalix.fingerlife.ui.takeout.TakeOutAndOrderActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.FingerlifeServer;

/** Takeout: the merchant list in its ActivityGroup, a merchant's menu and the cart. */
@RunWith(RobolectricTestRunner.class)
public class TakeoutTest {
    private final AppDriver driver = new AppDriver();
    /**
     * Kept from startServer so a test can ask the server which requests it answered.
     */
    private FingerlifeServer server;

    @Before
    public void setUp() throws Exception {
        server = driver.startServer();
        // what LoadingActivity leaves after locating the user in Jinan
        AppHolder.getInstance().currentCity = new CityInfo("济南市", "370100");
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /** The texts the user sees once the window is laid out (list rows exist only after layout). */
    static java.util.List<String> shown(Activity activity) {
        // Measures with EXACTLY specs and lays the decor view out at 480 by 1600. Without this
        // pass a ListView has created no row views, so their texts would be missing; rows beyond
        // that height are not created either.
        android.view.View root = activity.getWindow().getDecorView();
        root.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1600, android.view.View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
        return AppDriver.visibleTexts(root);
    }

    @Test
    public void merchantListShowsShopsOfTheCityAndOpensMenu() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TakeOutAndOrderActivity.class);
        intent.putExtra("category", 1);
        // TakeOutAndOrderActivity is an ActivityGroup whose tab screen runs as a local child
        // activity.
        ActivityGroup group = (ActivityGroup) driver.start(intent);
        Activity child = group.getLocalActivityManager().getCurrentActivity();
        assertTrue(child instanceof TakeOutActivity);
        assertEquals(group, child.getParent());
        // Reads the group's window rather than the child's, since a child of an ActivityGroup
        // shows its views inside the group's window.
        assertTrue(AppDriver.waitFor(() -> shown(group).contains("老济南把子肉(泉城路店)"), 5000));
        ListView list = (ListView) child.findViewById(R.id.takeout_listView);
        clickRow(list, "老济南把子肉(泉城路店)");
        Activity menu = driver.follow(2000);
        assertTrue(menu instanceof MenuActivity);
        assertTrue(AppDriver.waitFor(() -> shown(menu).contains("把子肉套餐"), 5000));
        // The server must not have given a plain answer for userOrder/1701 during this flow.
        assertFalse(server.answeredPlain("userOrder/1701"));
    }

    /** Opens the menu of shop 101 (minimum order 20) as the merchant list does. */
    private MenuActivity openMenu() throws Exception {
        return openMenu("101", "老济南把子肉(泉城路店)", "把子肉套餐");
    }

    /**
     * Waits until dish is on screen, so the menu has loaded before the caller presses anything.
     */
    private MenuActivity openMenu(String id, String title, String dish) throws Exception {
        com.alvalix.fingerlife.entity.TakeOutMerchant merchant = new com.alvalix.fingerlife.entity.TakeOutMerchant();
        merchant.setId(id);
        merchant.setTitle(title);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MenuActivity.class);
        intent.putExtra("TakeOutMerchant", merchant);
        intent.putExtra("isSchool", false);
        intent.putExtra("category", 1);
        MenuActivity menu = (MenuActivity) driver.start(intent);
        assertTrue(AppDriver.waitFor(() -> shown(menu).contains(dish), 5000));
        return menu;
    }

    /**
     * Matches only TakeOutMerchant rows by exact title and clicks with position and id both set to
     * the index; fails if no row matches.
     */
    private static void clickRow(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof com.alvalix.fingerlife.entity.TakeOutMerchant
                    && title.equals(((com.alvalix.fingerlife.entity.TakeOutMerchant) item).getTitle())) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** Presses the add or cut button in the menu row of the dish. */
    private static void press(Activity menu, String dish, int buttonId) {
        // Finds the dish's adapter position, scrolls to it and lays out again so its row view
        // exists, then clicks the given button inside that row.
        ListView right = (ListView) menu.findViewById(R.id.lv_right_ListVIew);
        for (int i = 0; i < right.getAdapter().getCount(); i++) {
            if (dish.equals(((com.alvalix.fingerlife.entity.Food) right.getAdapter().getItem(i)).getTitle())) {
                // setSelection alone does not create the row; the layout in shown does.
                right.setSelection(i);
                shown(menu);
                // getChildAt counts from the first visible row: a dish at position 5 with position
                // 3 first on screen is child 2.
                right.getChildAt(i - right.getFirstVisiblePosition()).findViewById(buttonId).performClick();
                return;
            }
        }
        throw new AssertionError("no dish " + dish);
    }

    private static String text(Activity a, int id) {
        return ((android.widget.TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void cartTotalsAndMinimumOrder() throws Exception {
        MenuActivity menu = openMenu();
        // With an empty cart the button shows the whole minimum of 20.00.
        assertEquals("还差20.00元起送", text(menu, R.id.submit));
        press(menu, "四喜丸子", R.id.btn_add);
        assertEquals("共 ¥18.00", text(menu, R.id.tv_shoppingPrice));
        // 四喜丸子 costs 18.00, leaving 20 − 18 = 2.00 short of the minimum.
        assertEquals("还差2.00元起送", text(menu, R.id.submit));
        menu.findViewById(R.id.submit).performClick();
        // Below the minimum, the submit button starts nothing.
        assertEquals(null, shadowOf(menu).getNextStartedActivity());
        press(menu, "米饭", R.id.btn_add);
        assertEquals("2", text(menu, R.id.tv_shoppingCount));
        // 米饭 adds 2.00, so 18 + 2 = 20.00 meets the minimum exactly and the button reads 选好了.
        assertEquals("共 ¥20.00", text(menu, R.id.tv_shoppingPrice));
        assertEquals("选好了", text(menu, R.id.submit));
        // Cutting the rice drops the total back to 18 and the shortfall to 2.00.
        press(menu, "米饭", R.id.btn_cut);
        assertEquals("还差2.00元起送", text(menu, R.id.submit));
    }

    /** The shop's dishes have no original price (yPrice ""): taking one out in the dish's dialog still totals. */
    @Test
    public void dishDialogTakesAUnitOut() throws Exception {
        MenuActivity menu = openMenu();
        // Pressing the dish's icon opens its dialog, read below as the latest dialog.
        press(menu, "四喜丸子", R.id.img_order_icon);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_dialog_add).performClick();
        dialog.findViewById(R.id.btn_dialog_add).performClick();
        // Two adds in the dialog give 2 × 18 = 36.00; one cut returns to 18.00 and a count of 1.
        assertEquals("共 ¥36.00", text(menu, R.id.tv_shoppingPrice));
        dialog.findViewById(R.id.btn_dialog_cut).performClick();
        assertEquals("共 ¥18.00", text(menu, R.id.tv_shoppingPrice));
        assertEquals("1", text(menu, R.id.tv_shoppingCount));
    }

    /**
     * Shop 102 sells two hot dishes a day (豆腐脑, 黄河鲤鱼豆腐 with one left): a tap that finds no stock
     * takes none of them, and emptying the cart gives them back.
     */
    @Test
    public void clearingTheCartFreesTheHotDishLimit() throws Exception {
        MenuActivity menu = openMenu("102", "泉水豆腐坊", "豆腐脑");
        press(menu, "黄河鲤鱼豆腐", R.id.btn_add);
        press(menu, "黄河鲤鱼豆腐", R.id.btn_add);
        press(menu, "豆腐脑", R.id.btn_add);
        // Both dishes fall under the shop's daily limit of two hot dishes, so 42.00 counts only
        // the taps that found stock.
        assertEquals("共 ¥42.00", text(menu, R.id.tv_shoppingPrice));
        menu.findViewById(R.id.shoppingList).performClick();
        // Clearing all from the cart popup must hand the hot-dish stock back, or the next tap of
        // 豆腐脑 would add nothing.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_clearAll).performClick();
        press(menu, "豆腐脑", R.id.btn_add);
        // A lone 豆腐脑 at 6.00 and a count of 1 show the cart restarted from empty with the stock
        // freed.
        assertEquals("共 ¥6.00", text(menu, R.id.tv_shoppingPrice));
        assertEquals("1", text(menu, R.id.tv_shoppingCount));
    }

    /**
     * Saves a fixed user as the logged-in one through Utils.saveUserLogin; tests call it before
     * opening screens that need a user.
     */
    static void logIn() {
        com.alvalix.fingerlife.entity.UserInfo user = new com.alvalix.fingerlife.entity.UserInfo();
        user.setUserId("10001");
        user.setUserName("13800138000");
        user.setUserPhone("13800138000");
        user.setNickname("指动小食客");
        com.alvalix.fingerlife.utils.Utils.saveUserLogin(user, RuntimeEnvironment.getApplication());
    }

    @Test
    public void confirmOrderPricesTheCart() throws Exception {
        logIn();
        MenuActivity menu = openMenu();
        press(menu, "把子肉套餐", R.id.btn_add);
        press(menu, "把子肉套餐", R.id.btn_add);
        menu.findViewById(R.id.submit).performClick();
        Activity confirm = driver.follow(2000);
        assertTrue(confirm instanceof com.alvalix.fingerlife.ui.takeout.OrderDetailActivity);
        // 2 x 22 dishes + 2 x 1 box fee + 3 delivery = 49, less the shop's 满30减5
        assertTrue(AppDriver.waitFor(() -> shown(confirm).contains("总计¥44.00"), 5000));
        assertTrue(shown(confirm).contains("已优惠5.00元"));
        // The fixed user 10001 has two coupons usable on this order.
        assertTrue(shown(confirm).contains("有2张可用优惠券"));
    }

    @Test
    public void orderTabNeedsLoginThenShowsOrderList() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TakeOutAndOrderActivity.class);
        ActivityGroup group = (ActivityGroup) driver.start(intent);
        ((android.widget.RadioButton) group.findViewById(R.id.radio_btn_order)).setChecked(true);
        // Without a login, choosing the order tab starts LoginActivity and leaves TakeOutActivity
        // as the group's child.
        Intent next = shadowOf(group).getNextStartedActivity();
        assertEquals(com.alvalix.fingerlife.ui.login.LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(group.getLocalActivityManager().getCurrentActivity() instanceof TakeOutActivity);
        // After logging in, checking the same radio again shows OrderListActivity inside the
        // group.
        logIn();
        ((android.widget.RadioButton) group.findViewById(R.id.radio_btn_order)).setChecked(true);
        assertTrue(group.getLocalActivityManager().getCurrentActivity()
                instanceof com.alvalix.fingerlife.ui.takeout.OrderListActivity);
        // the list's request answered (its wait dialog gone) before the server stops
        assertTrue(AppDriver.waitFor(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing(), 5000));
    }

    @Test
    public void aLongPressDeletesACancelledOrderFromTheOrderTab() throws Exception {
        logIn();
        ActivityGroup group = (ActivityGroup) driver.start(new Intent(RuntimeEnvironment.getApplication(), TakeOutAndOrderActivity.class));
        ((android.widget.RadioButton) group.findViewById(R.id.radio_btn_order)).setChecked(true);
        // The order list is the group's current child once the order radio is checked.
        ListView list = (ListView) group.getLocalActivityManager().getCurrentActivity().findViewById(R.id.orderMenu_ListView);
        // A one-slot array lets the wait's lambda record the row it found, since a lambda cannot
        // assign a local variable.
        int[] at = {-1};
        assertTrue(AppDriver.waitFor(() -> (at[0] = row(list, "9004")) >= 0, 5000));
        // Calls the long-click listener directly with a null view, then confirms the dialog it
        // opens with hint_submit.
        list.getOnItemLongClickListener().onItemLongClick(list, null, at[0], at[0]);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.hint_submit).performClick();
        // The order counts as deleted once row no longer finds 9004 in the adapter.
        assertTrue(AppDriver.waitFor(() -> row(list, "9004") < 0, 5000));
    }

    /**
     * Returns the adapter position of the MyOrder with this id, or -1. The null check covers a
     * list whose adapter is not set yet, so waits can poll it early.
     */
    private static int row(ListView list, String orderId) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof com.alvalix.fingerlife.entity.MyOrder && orderId.equals(((com.alvalix.fingerlife.entity.MyOrder) item).getId())) {
                return i;
            }
        }
        return -1;
    }
}
