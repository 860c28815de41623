/*
 * Tests the cross-module my-orders list against the local server as user 10001. open starts the
 * screen the way the old me page does and waits for a known order. position maps an order number
 * to its list position, and order reads the server's order list directly to check what the screen
 * changed. One test pages through to the oldest orders, is refused when it tries to delete a
 * finished order, deletes a cancelled one, and checks the server. The other test confirms receipt
 * of the one accepted order.
 */
package com.alvalix.fingerlife.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.alvalix.fingerlife.AppDriver;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.MyOrder;
import com.alvalix.fingerlife.ui.users.OrderListForMineActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.FingerlifeServer;

/** My orders across the modules (the old "me" page's 我的订单): the list, deleting, confirming receipt. */
@RunWith(RobolectricTestRunner.class)
public class MineOrdersTest {
    private final AppDriver driver = new AppDriver();
    /**
     * Kept so order can query the server after the screen acts.
     */
    private FingerlifeServer server;

    @Before
    public void setUp() throws Exception {
        server = driver.startServer();
        ListsFixture.login();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /** Opened as MeActivity opens it; waits for the user's orders. */
    private Activity open() throws Exception {
        Activity orders = driver.start(ListsFixture.intent(OrderListForMineActivity.class).putExtra("belong", "1"));
        // Waiting for a known order number shows that the first page has arrived.
        assertTrue(AppDriver.waitFor(() -> CentreFixture.tall(orders).contains("订单号：FL202405050003"), 5000));
        return orders;
    }

    /** The list position of the order with this number. */
    private static int position(ListView list, String ordernum) {
        // getItemAtPosition counts headers too, so the result is a list position rather than a
        // data index; the result is -1 when the order isn't listed.
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof MyOrder && ordernum.equals(((MyOrder) item).getOrdernum())) {
                return i;
            }
        }
        return -1;
    }

    /** The user's order as the server lists it, or null. */
    private org.json.JSONObject order(String id) throws Exception {
        // Asks for the user's orders with belong 0 and up to 50 per page, and reads only the first
        // page.
        org.json.JSONArray all = ListsFixture.post(server, "theOrder/1501",
                "{\"userId\":\"10001\",\"belong\":0,\"currentPage\":0,\"pageNum\":50}").getJSONArray("orderList");
        for (int i = 0; i < all.length(); i++) {
            if (id.equals(all.getJSONObject(i).getString("id"))) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    @Test
    public void listsAllModulesAndDeletesACancelledOrderOnly() throws Exception {
        Activity orders = open();
        assertTrue(CentreFixture.tall(orders).contains("明湖甜品屋"));
        assertTrue(CentreFixture.tall(orders).contains("王大厨"));
        // the oldest orders come with the next page
        for (int i = 0; i < 3 && !CentreFixture.tall(orders).contains("订单号：FL202404200004"); i++) {
            CentreFixture.clickText(orders, "查看更多");
            AppDriver.waitFor(() -> CentreFixture.tall(orders).contains("订单号：FL202404200004"), 3000);
        }
        assertTrue(CentreFixture.tall(orders).contains("订单取消"));
        ListView list = (ListView) orders.findViewById(R.id.orderMenu_ListView);

        // done but not commented on: kept
        int done = position(list, "FL202405010001");
        // Calls the long-click listener directly, passing the position as the id too. getChildAt
        // treats the position as a child index, which matches only while the list is at its top.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(done), done, done);
        assertEquals("该订单不可删除", ShadowToast.getTextOfLatestToast());

        // cancelled: deleted
        int cancelled = position(list, "FL202404200004");
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(cancelled), cancelled, cancelled);
        // hint_submit confirms the deletion in the prompt dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.hint_submit).performClick();
        assertTrue(AppDriver.waitFor(() -> !CentreFixture.tall(orders).contains("订单号：FL202404200004"), 5000));
        // Order 9004 is gone from the server's list, while order 9001 is still there with audit
        // "3".
        assertEquals(null, order("9004"));
        assertEquals("3", order("9001").getString("audit"));
    }

    @Test
    public void confirmsReceiptOfAnAcceptedOrder() throws Exception {
        Activity orders = open();
        CentreFixture.tall(orders);
        // Exactly one order, the accepted one, offers the confirm-receipt button.
        assertEquals(1, CentreFixture.withText(orders.getWindow().getDecorView(), "确认收货").size());
        CentreFixture.withText(orders.getWindow().getDecorView(), "确认收货").get(0).performClick();
        assertTrue(AppDriver.waitFor(() -> "已确认收货".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // Waits until rows are back and the button is gone, so an empty screen in the middle of a
        // reload doesn't pass.
        assertTrue(AppDriver.waitFor(() -> CentreFixture.tall(orders).size() > 0
                && CentreFixture.withText(orders.getWindow().getDecorView(), "确认收货").isEmpty(), 5000));
        // On the server, order 9002's audit becomes "3", the same value the kept finished order
        // has.
        assertEquals("3", order("9002").getString("audit"));
    }
}
