/*
 * Drives the chef-at-home screens in Robolectric against a local FingerlifeServer that each test
 * starts in setUp and stops in tearDown. Each test opens a screen with an Intent, waits for server
 * replies to fill it, clicks views, and then checks the visible texts, the next started activity
 * or the orders and favourites the server has stored. Tests that book, pay or collect log in user
 * 10001 first through Ui.login. Results between screens are handed back by hand with
 * receiveResult, so the order screen sees the chosen menu and ingredients option as it would on a
 * device.
 */
package com.alvalix.fingerlife.cook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alvalix.fingerlife.AppDriver;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.TakeAddress;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.ui.cook.ChefDetailActivity;
import com.alvalix.fingerlife.ui.cook.CookActivity;
import com.alvalix.fingerlife.ui.cook.CookActivityPayedOrderStateDetail;
import com.alvalix.fingerlife.ui.cook.CookOrderPayActivity;
import com.alvalix.fingerlife.ui.cook.CookPrebookOrderActivity;
import com.alvalix.fingerlife.ui.cook.CookPromptOrderActivity;
import com.alvalix.fingerlife.ui.cook.MyCookCollectionActivity;
import com.alvalix.fingerlife.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.FingerlifeServer;
import server.PartCook;

/** Chef at home: the chef list, a chef's page, booking a chef now or ahead through to the pay screen, favourite chefs. */
@RunWith(RobolectricTestRunner.class)
public class CookTest {
    private final AppDriver driver = new AppDriver();
    private FingerlifeServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // A fresh server per test keeps orders and favourites placed by one test out of the counts
        // and lookups of the next.
        server = driver.startServer();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void chefListShowsNearbyChefsNearestFirstAndOpensChef() throws Exception {
        // as the home tab leaves it: located (unlocated, the screen asks for chefs at 0,0 and again
        // once located, and the two replies may land in either order)
        String[] at = AppDriver.LOCATION.split(",");
        // Setting the location before the screen starts means it asks for chefs only once, so the
        // list cannot be filled by a stale reply for 0,0 arriving last.
        ZApplication.latitude = Double.parseDouble(at[0]);
        ZApplication.longitude = Double.parseDouble(at[1]);
        ZApplication.setAddress(at[3]);
        Activity cook = driver.start(new Intent(app, CookActivity.class));
        ListView list = cook.findViewById(R.id.takeout_listView);
        // The adapter holds two rows besides the chefs, so a count above 2 means at least one chef
        // has arrived.
        assertTrue(AppDriver.waitFor(() -> list.getAdapter().getCount() > 2, 5000));
        // the Qingdao chef is out of reach; the nearest chef comes first, a resting chef says so
        assertEquals(3, list.getAdapter().getCount() - 2);
        // Position 0 is one of the non-chef rows, so position 1 is the first chef, which must be
        // the nearest one with its distance shown.
        assertTrue(Ui.row(list, 1), Ui.row(list, 1).contains("王大厨|距离您约701"));
        assertTrue(Ui.row(list, 2), Ui.row(list, 2).contains("陈师傅|厨师休息中"));
        // Clicking position 1 must pass that chef's id, c101, to the chef page under the extra key
        // chiefId.
        list.performItemClick(null, 1, 0);
        Intent next = shadowOf(cook).getNextStartedActivity();
        assertEquals(ChefDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("c101", next.getStringExtra("chiefId"));
    }

    @Test
    public void closingThePosterOfTheChefListHidesIt() throws Exception {
        Activity cook = driver.start(new Intent(app, CookActivity.class));
        // Only the poster's layout is checked; the list screen itself stays open.
        cook.findViewById(R.id.takeout_poster_close).performClick();
        assertEquals(View.GONE, cook.findViewById(R.id.view_pager_layout).getVisibility());
    }

    @Test
    public void bookingChefPricesMenuWithErrandAndPlacesUnpaidOrder() throws Exception {
        // Logging in first lets the order screen place the order for user 10001, whose order count
        // is checked below.
        Ui.login(app);
        Activity detail = driver.start(new Intent(app, ChefDetailActivity.class).putExtra("chiefId", "c102"));
        assertTrue(AppDriver.waitFor(() -> Ui.texts(detail).contains("李师傅"), 5000));
        detail.findViewById(R.id.gobuy).performClick();
        // The buy button on chef c102 leads to the immediate-booking order screen, unlike c101 in
        // the pre-book test.
        Activity order = driver.follow(1000);
        assertTrue(order instanceof CookPromptOrderActivity);
        TextView name = order.findViewById(R.id.name);
        // the time wheel: confirming takes the first free time
        assertTrue(AppDriver.waitFor(() -> {
            order.findViewById(R.id.cometime).performClick();
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        }, 5000));
        Dialog times = ShadowDialog.getLatestDialog();
        // Confirming without turning the wheel keeps its first entry, which must then fill the
        // time text.
        times.findViewById(R.id.btn_sub).performClick();
        assertTrue(((TextView) order.findViewById(R.id.time_tv)).getText().length() > 0);

        order.findViewById(R.id.dishnum).performClick();
        Activity menus = driver.follow(1000);
        ListView menuList = menus.findViewById(R.id.xlistView);
        assertTrue(AppDriver.waitFor(() -> menuList.getAdapter().getCount() > 2, 5000));
        // Position 1 is the first dish row; the menu screen sets its result from this click.
        menuList.performItemClick(null, 1, 0);
        // Robolectric does not pass a finished activity's result back to its caller here, so the
        // menu screen's result is fed to the order screen explicitly.
        shadowOf(order).receiveResult(menus.getIntent(), Activity.RESULT_OK, shadowOf(menus).getResultIntent());

        order.findViewById(R.id.ingredients).performClick();
        Activity ingredients = driver.follow(1000);
        // Choosing that the chef buys the ingredients is what adds the errand fee to the price
        // checked below.
        ingredients.findViewById(R.id.chefbuy).performClick();
        shadowOf(order).receiveResult(ingredients.getIntent(), Activity.RESULT_OK,
                shadowOf(ingredients).getResultIntent());

        TextView price = order.findViewById(R.id.tv_newPrice);
        // menu 79 + errand 10 because the chef buys the ingredients
        assertTrue(AppDriver.waitFor(() -> price.getText().toString().contains("89"), 5000));

        // The order count is read before submitting so the check after it proves exactly one order
        // was added for user 10001.
        int before = PartCook.orders(server, "10001").size();
        order.findViewById(R.id.order_submit).performClick();
        // Submitting waits on the server, so the pay screen is followed with a longer timeout than
        // the local screens.
        Activity pay = driver.follow(5000);
        assertTrue(pay instanceof CookOrderPayActivity);
        assertEquals(before + 1, PartCook.orders(server, "10001").size());
        assertNotNull(pay.getIntent().getStringExtra("orderId"));
    }

    /** A comment with a second and a third photo shows both, on the chef's page and in the chef's comments. */
    @Test
    public void chefCommentShowsItsSecondAndThirdPhoto() throws Exception {
        Activity detail = driver.start(new Intent(app, ChefDetailActivity.class).putExtra("chiefId", "c101"));
        ListView first = detail.findViewById(R.id.lv_takout_listView);
        // On the chef's page c101 shows exactly two comment rows; position 1 is the second of
        // them.
        assertTrue(AppDriver.waitFor(() -> first.getAdapter().getCount() == 2, 5000));
        assertTrue(secondAndThirdPhotoShown(first, 1)); // data-cook.json's cc2, after cc1
        detail.findViewById(R.id.tv_takeOut_comment).performClick();
        ListView all = driver.follow(1000).findViewById(R.id.xlistview);
        // The full comment list has extra rows around its comments, so more than 2 means at least
        // one comment has loaded.
        assertTrue(AppDriver.waitFor(() -> all.getAdapter().getCount() > 2, 5000));
        assertTrue(secondAndThirdPhotoShown(all, 1)); // the newest, after the pull header
    }

    private static boolean secondAndThirdPhotoShown(ListView list, int position) {
        // The row is drawn directly from the adapter, so the check does not depend on the list
        // having been laid out.
        View row = list.getAdapter().getView(position, null, list);
        return row.findViewById(R.id.iv_photo2).getVisibility() == View.VISIBLE
                && row.findViewById(R.id.iv_photo3).getVisibility() == View.VISIBLE;
    }

    /**
     * Looks up one of user 10001's stored orders by id and returns its audit value as text, so a
     * number stored there still compares equal to a string like "4"; it returns null when no order
     * has that id.
     */
    static String audit(FingerlifeServer server, String orderId) {
        for (java.util.Map<String, Object> o : PartCook.orders(server, "10001")) {
            if (orderId.equals(o.get("id"))) {
                return String.valueOf(o.get("audit"));
            }
        }
        return null;
    }

    /** Opens a chef order as the order tab does. */
    private Activity openOrder(String id) throws Exception {
        // An empty mergeNo and type "11" are the extras that select a chef order on the shared
        // order-detail screen.
        return driver.start(new Intent(app, CookActivityPayedOrderStateDetail.class)
                .putExtra("orderId", id).putExtra("mergeNo", "").putExtra("type", "11"));
    }

    @Test
    public void unpaidOrderPastHalfAnHourIsCancelledWhenOpened() throws Exception {
        Ui.login(app);
        Activity detail = openOrder("9102");
        // Just opening the old unpaid order 9102 must make the server store audit 4 for it; the
        // complaint button then replaces the pay actions.
        assertTrue(AppDriver.waitFor(() -> "4".equals(audit(server, "9102")), 5000));
        assertTrue(AppDriver.waitFor(() -> Ui.texts(detail).contains("订单投诉"), 5000));
        assertTrue(Ui.texts(detail), Ui.texts(detail).contains("订单号：CF202405100002"));
    }

    @Test
    public void paidOrderOffersUrgeAndRefund() throws Exception {
        Ui.login(app);
        Activity detail = openOrder("9103");
        assertTrue(AppDriver.waitFor(() -> Ui.texts(detail).contains("申请退款"), 5000));
        assertTrue(Ui.texts(detail), Ui.texts(detail).contains("￥204.00"));
        // The refund button is found by its text and clicked, then the confirm button in the
        // dialog it opens.
        assertTrue(Ui.click(detail.getWindow().getDecorView(), "申请退款"));
        assertTrue(Ui.click(Ui.dialog(), "确定"));
        // After the confirmed refund the server must store audit 5, and the screen then offers
        // contacting customer service.
        assertTrue(AppDriver.waitFor(() -> "5".equals(audit(server, "9103")), 5000));
        assertTrue(AppDriver.waitFor(() -> Ui.texts(detail).contains("联系客服"), 5000));
    }

    @Test
    public void chefBookedBeforeIsPreBookedForAChosenDayAndHour() throws Exception {
        Ui.login(app);
        // Chef c101 has been booked by this user before, so the buy button opens the pre-book
        // screen instead of the immediate one.
        Activity detail = driver.start(new Intent(app, ChefDetailActivity.class).putExtra("chiefId", "c101"));
        assertTrue(AppDriver.waitFor(() -> Ui.texts(detail).contains("王大厨"), 5000));
        detail.findViewById(R.id.gobuy).performClick();
        Activity order = driver.follow(1000);
        assertTrue(String.valueOf(order), order instanceof CookPrebookOrderActivity);
        // the wheels: the first day offered and its first hour
        assertTrue(AppDriver.waitFor(() -> {
            order.findViewById(R.id.cometime).performClick();
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        }, 5000));
        // Confirming the untouched wheels keeps the first day and its first hour.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sub).performClick();
        String time = ((TextView) order.findViewById(R.id.time_tv)).getText().toString();
        // The chosen time has the form yyyy-MM-dd HH:mm, and the first hour offered is 10:00; the
        // exact day is not fixed.
        assertTrue(time, time.matches("\\d{4}-\\d{2}-\\d{2} 10:00"));

        order.findViewById(R.id.dishnum).performClick();
        Activity menus = driver.follow(1000);
        ListView menuList = menus.findViewById(R.id.xlistView);
        assertTrue(AppDriver.waitFor(() -> menuList.getAdapter().getCount() > 2, 5000));
        menuList.performItemClick(null, 1, 0);
        shadowOf(order).receiveResult(menus.getIntent(), Activity.RESULT_OK, shadowOf(menus).getResultIntent());
        order.findViewById(R.id.ingredients).performClick();
        Activity ingredients = driver.follow(1000);
        ingredients.findViewById(R.id.chefbuy).performClick();
        shadowOf(order).receiveResult(ingredients.getIntent(), Activity.RESULT_OK,
                shadowOf(ingredients).getResultIntent());
        TextView price = order.findViewById(R.id.tv_newPrice);
        // menu 99 + errand 15
        assertTrue(AppDriver.waitFor(() -> price.getText().toString().contains("114"), 5000));

        order.findViewById(R.id.order_submit).performClick();
        Activity pay = driver.follow(5000);
        assertTrue(String.valueOf(pay), pay instanceof CookOrderPayActivity);
        java.util.Map<String, Object> placed = null;
        // The pay screen's orderId picks out the new order among all of user 10001's orders.
        for (java.util.Map<String, Object> o : PartCook.orders(server, "10001")) {
            placed = pay.getIntent().getStringExtra("orderId").equals(o.get("id")) ? o : placed;
        }
        // The stored service time must equal the text the wheels put on screen, and isBook 1 marks
        // a pre-booked order.
        assertEquals(time, placed.get("serviceTime"));
        assertEquals(1, placed.get("isBook"));
    }

    @Test
    public void chefOpenedLoggedOutIsCollectedForTheUserWhoLoggedInSince() throws Exception {
        // The chef page is opened while logged out and the login happens afterwards, so collecting
        // must use the user logged in at the moment of the click.
        Activity detail = driver.start(new Intent(app, ChefDetailActivity.class).putExtra("chiefId", "c102"));
        assertTrue(AppDriver.waitFor(() -> Ui.texts(detail).contains("李师傅"), 5000));
        Ui.login(app);
        detail.findViewById(R.id.btn_collection).performClick();
        assertTrue(AppDriver.waitFor(() -> PartCook.collectedChef(server, "10001", "c102"), 5000));
    }

    @Test
    public void collectedChefsAreListedAndRemovedFromTheList() throws Exception {
        Ui.login(app);
        Activity detail = driver.start(new Intent(app, ChefDetailActivity.class).putExtra("chiefId", "c102"));
        assertTrue(AppDriver.waitFor(() -> Ui.texts(detail).contains("李师傅"), 5000));
        detail.findViewById(R.id.btn_collection).performClick();
        assertTrue(AppDriver.waitFor(() -> PartCook.collectedChef(server, "10001", "c102"), 5000));

        Activity mine = driver.start(new Intent(app, MyCookCollectionActivity.class));
        // The favourites screen is a ListActivity, so its list comes from getListView instead of
        // an id lookup.
        ListView list = ((android.app.ListActivity) mine).getListView();
        assertTrue(AppDriver.waitFor(() -> list.getAdapter().getCount() == 1, 5000));
        View row = list.getAdapter().getView(0, null, list);
        // The row text joins the name, cuisines, open state and booking count with |, in that
        // order.
        assertTrue(Ui.texts(row), Ui.texts(row).contains("李师傅|擅长菜系：川菜 鲁菜|厨师营业中|56人已预定"));
        // The right-hand part of the row removes the favourite; the list must then empty, the
        // server must drop c102 and the no-data image must show.
        row.findViewById(R.id.ll_list_right).performClick();
        assertTrue(AppDriver.waitFor(() -> list.getAdapter().getCount() == 0, 5000));
        assertTrue(!PartCook.collectedChef(server, "10001", "c102"));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.nodateimg).getVisibility());
    }
}
