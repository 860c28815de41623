/*
 * Robolectric tests of the order tab for a logged-in user, run against a FingerlifeServer whose
 * order states are read back through PartHome. setUp starts the server, sets the location to
 * Jinan, logs in, selects tab index 2 and waits until order 9002 is listed, so every test begins
 * with the first page loaded. Helpers find orders in the list adapter by id, load further pages
 * through the footer and draw a row's view. Tests then click a row's button by its text and wait
 * until both the listed MyOrder and the server show the new state.
 */
package com.alvalix.fingerlife.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alvalix.fingerlife.AppDriver;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.dialog.WaitDialog;
import com.alvalix.fingerlife.entity.MyOrder;
import com.alvalix.fingerlife.ui.MainTabActivity;
import com.alvalix.fingerlife.ui.ShopActivity;
import com.alvalix.fingerlife.ui.brandStore.BrandStoreMenuActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.FingerlifeServer;
import server.PartHome;

/** The 订单 tab of a logged-in user: the orders and their actions, each changing the server's order. */
@RunWith(RobolectricTestRunner.class)
public class OrderTabTest {
    private final AppDriver driver = new AppDriver();
    /**
     * Kept so tests can read an order's state on the server as well as in the list.
     */
    private FingerlifeServer server;
    private MainTabActivity home;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        server = driver.startServer();
        // Here the location comes from a system property set before logging in and reaching home,
        // not through Home.startServer.
        System.setProperty("fingerlife.location", Home.JINAN);
        Home.logIn();
        home = Home.reachHome(driver);
        ((TabLayout) home.findViewById(R.id.tabLayout)).getTabAt(2).select();
        list = (ListView) home.findViewById(R.id.orderMenu_ListView);
        // The first page of orders arrives asynchronously; every test relies on it being listed.
        assertTrue(AppDriver.waitFor(() -> row("9002") >= 0, 10000));
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    private ListAdapter orders() {
        ListAdapter a = list.getAdapter();
        // Once a footer is added, the ListView wraps its adapter in a HeaderViewListAdapter; the
        // wrapped one holds only MyOrder items, so row indexes exclude the footer.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private int row(String orderId) {
        ListAdapter a = orders();
        // The null check covers the time before the list has an adapter; in that case the result
        // is -1, the same as an order not found.
        for (int i = 0; a != null && i < a.getCount(); i++) {
            if (orderId.equals(((MyOrder) a.getItem(i)).getId())) {
                return i;
            }
        }
        return -1;
    }

    private MyOrder order(String orderId) {
        return (MyOrder) orders().getItem(row(orderId));
    }

    /** Loads pages through the list's "查看更多" footer until the order is listed. */
    private void scrollTo(String orderId) throws InterruptedException {
        // At most five footer clicks, each waiting up to five seconds for the order; the loop
        // stops once it appears, and a missing order fails only at a later lookup.
        for (int i = 0; i < 5 && row(orderId) < 0; i++) {
            ListAdapter a = list.getAdapter();
            // The outer adapter's last position is the footer, so drawing it and clicking it runs
            // the load-more handler.
            a.getView(a.getCount() - 1, null, list).performClick();
            AppDriver.waitFor(() -> row(orderId) >= 0, 5000);
        }
    }

    /** The order's row as the list draws it. */
    private View rowView(String orderId) {
        // A freshly drawn row rather than the one on screen, so an order scrolled out of view can
        // still be read and clicked.
        return orders().getView(row(orderId), null, list);
    }

    @Test
    public void listsTheUsersOrdersWithTheirShopAndState() throws Exception {
        // 9004 is on a later page; loading it also keeps 9002 listed for the first checks.
        scrollTo("9004");
        View row = rowView("9002");
        assertTrue(AppDriver.visibleTexts(row).contains("泉水豆腐坊"));
        assertTrue(AppDriver.visibleTexts(row).contains("已接单"));
        assertTrue(AppDriver.visibleTexts(row).contains("确认收货"));
        assertTrue(AppDriver.visibleTexts(rowView("9004")).contains("订单取消"));
    }

    @Test
    public void confirmsReceipt() throws Exception {
        assertTrue(Home.clickText(rowView("9002"), "确认收货"));
        // Audit 3 is the confirmed state: the list's copy is polled first, then the server's
        // record is checked.
        assertTrue(AppDriver.waitFor(() -> "3".equals(order("9002").getAudit()), 10000));
        assertEquals("3", PartHome.orderAudit(server, "9002"));
        assertEquals("已确认收货", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void remindsOnceThenOffersToCallTheShop() throws Exception {
        assertTrue(Home.clickText(rowView("9003"), "催单"));
        // The first reminder sets cdStatus to 1; the second tap on the same order must then show a
        // dialog offering to call the shop.
        assertTrue(AppDriver.waitFor(() -> "1".equals(order("9003").getCdStatus()), 10000));
        assertEquals("催单成功", ShadowToast.getTextOfLatestToast());
        assertTrue(Home.clickText(rowView("9003"), "催单"));
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertTrue(AppDriver.visibleTexts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow()
                .getDecorView()).toString().contains("是否拨打商户电话"));
    }

    @Test
    public void remindingClosesTheWaitDialog() throws Exception {
        assertTrue(Home.clickText(rowView("9003"), "催单"));
        assertTrue(AppDriver.waitFor(() -> "1".equals(order("9003").getCdStatus()), 10000));
        // Every dialog shown during the test is checked, since the wait dialog need not be the
        // latest one.
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            assertFalse("the wait dialog still covers the screen", d instanceof WaitDialog && d.isShowing());
        }
    }

    @Test
    public void cancelsAnUnpaidOrder() throws Exception {
        MyOrder unpaid = null;
        // Takes the first loaded order with audit 0 and belong 1 as the unpaid one, so its id is
        // read here rather than fixed.
        for (int i = 0; i < orders().getCount(); i++) {
            MyOrder o = (MyOrder) orders().getItem(i);
            if ("0".equals(o.getAudit()) && o.getBelong() == 1) {
                unpaid = o;
                break;
            }
        }
        assertNotNull("an unpaid takeout order of the user", unpaid);
        String id = unpaid.getId();
        assertTrue(Home.clickText(rowView(id), "取消订单"));
        Home.answerDialog("确定");
        // Audit 4 is the cancelled state, checked in the list and then on the server.
        assertTrue(AppDriver.waitFor(() -> "4".equals(order(id).getAudit()), 10000));
        assertEquals("4", PartHome.orderAudit(server, id));
    }

    @Test
    public void orderingAgainOpensTheShop() throws Exception {
        scrollTo("9001");
        assertTrue(Home.clickText(rowView("9001"), "再来一单"));
        Intent shop = null;
        // Polls the started-intent queue up to 200 times with 50 ms pauses, about ten seconds in
        // all; waitFor with a condition that is never true serves as the pause.
        for (int i = 0; i < 200 && shop == null; i++) {
            AppDriver.waitFor(() -> false, 50);
            shop = Home.nextStarted();
        }
        assertNotNull(shop);
        assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("101", shop.getStringExtra("cafeteriaId"));
        assertEquals("oneMoreOrder", shop.getStringExtra("extraTag"));
    }

    @Test
    public void aBrandStoreOrdersShopNameOpensTheBrandStore() throws Exception {
        scrollTo("9701");
        // For a brand-store order, clicking the shop-name view must open BrandStoreMenuActivity
        // with merchant id 1701.
        rowView("9701").findViewById(R.id.tv_order_name).performClick();
        Activity shop = driver.followTo(BrandStoreMenuActivity.class, 5000);
        assertTrue(shop instanceof BrandStoreMenuActivity);
        assertEquals("1701", shop.getIntent().getStringExtra("TakeOutMerchantId"));
    }
}
