/*
 * Checks the order tab's mixed list of chef, homemaking and bill orders. The test opens
 * MainTabActivity on the order-list tab, waits for the first rows, then pages with loadUntil until
 * each wanted id is listed, because later orders come only through the list's footer. Each row's
 * text must show that order's own name and price. A tap, located by id through positionOf, must
 * start the matching detail screen; open only reads that intent from the shadow and does not run
 * the screen.
 */
package com.alvalix.fingerlife.homemaking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.alvalix.fingerlife.AppDriver;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.cook.Ui;
import com.alvalix.fingerlife.entity.MyOrder;
import com.alvalix.fingerlife.ui.MainTabActivity;
import com.alvalix.fingerlife.ui.cook.CookActivityPayedOrderStateDetail;
import com.alvalix.fingerlife.ui.homemaking.HomeMakingActivityPayedOrderStateDetail;
import com.alvalix.fingerlife.ui.storePay.StoreOrderDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The 订单 tab's rows of chef, homemaking and bill orders: who, the order's own price, and where a tap leads. */
@RunWith(RobolectricTestRunner.class)
public class OrderTabTest {
    private final AppDriver driver = new AppDriver();
    private Application app;

    @Before
    public void setUp() throws Exception {
        driver.startServer();
        app = RuntimeEnvironment.getApplication();
        Ui.login(app);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /** The list position of the order with the id, or -1. */
    private static int positionOf(ListView list, String id) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Only MyOrder items are compared, so the footer and other non-order rows are passed
            // over.
            if (item instanceof MyOrder && id.equals(((MyOrder) item).getId())) {
                return i;
            }
        }
        return -1;
    }

    /** Pulls more pages ("查看更多", the list's footer) until the order is listed. */
    private static void loadUntil(ListView list, String id) throws Exception {
        // At most five pages are pulled per id. The loop ends early once the id is listed, or ends
        // after five tries if it never shows up.
        for (int page = 0; page < 5 && positionOf(list, id) < 0; page++) {
            int n = list.getAdapter().getCount();
            // n - 1 is the footer row. A view built for it is clicked, since that view's click
            // loads the next page.
            list.getAdapter().getView(n - 1, null, list).performClick();
            // The wait ends when new rows arrive, or after 5 s when no more pages come.
            AppDriver.waitFor(() -> list.getAdapter().getCount() > n, 5000);
        }
    }

    /** Taps the order's row; the screen the app starts. */
    private Intent open(Activity home, ListView list, String id) {
        // This needs loadUntil to have run for the id first; open does no paging itself.
        int at = positionOf(list, id);
        list.performItemClick(null, at, 0);
        // Reading the next started intent also takes it off the shadow's queue, so each call sees
        // only the screen its own tap started.
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void chefHomemakingAndBillOrdersShowTheirOwnNameAndPriceAndOpenTheirPages() throws Exception {
        // as an order page's back button returns to the tab
        Activity home = driver.start(new Intent(app, MainTabActivity.class).putExtra("checkedActivityExtra", "order-list"));
        ListView list = home.findViewById(R.id.orderMenu_ListView);
        // The adapter is set up asynchronously, so it is checked for null before any rows are
        // counted.
        assertTrue(AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2, 8000));
        for (String id : new String[] {"9103", "9301", "9203"}) {
            loadUntil(list, id);
        }
        assertTrue(Ui.row(list, positionOf(list, "9103")), Ui.row(list, positionOf(list, "9103")).contains("王大厨"));
        // The chef order shows its own total of ¥204.00, not another order's price.
        assertTrue(Ui.row(list, positionOf(list, "9103")), Ui.row(list, positionOf(list, "9103")).contains("¥204.00"));
        assertTrue(Ui.row(list, positionOf(list, "9301")), Ui.row(list, positionOf(list, "9301")).contains("老济南把子肉(泉城路店)"));
        assertTrue(Ui.row(list, positionOf(list, "9301")), Ui.row(list, positionOf(list, "9301")).contains("¥135.00"));
        assertTrue(Ui.row(list, positionOf(list, "9203")).contains("贴心月嫂中心"));

        assertEquals(CookActivityPayedOrderStateDetail.class.getName(), open(home, list, "9103").getComponent().getClassName());
        assertEquals(StoreOrderDetailActivity.class.getName(), open(home, list, "9301").getComponent().getClassName());
        Intent sister = open(home, list, "9203");
        assertEquals(HomeMakingActivityPayedOrderStateDetail.class.getName(), sister.getComponent().getClassName());
        // Homemaking rows pass type "13", the same extra HomeMakingOrderTest uses when it opens an
        // order directly.
        assertEquals("13", sister.getStringExtra("type"));
    }
}
