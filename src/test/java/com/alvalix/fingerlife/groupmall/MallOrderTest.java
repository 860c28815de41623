/*
 * Drives the mall detail and the user centre's order screens under Robolectric for user 10002,
 * whose balance on the server starts at 60.0. Order lists are read only after laidOut forces a
 * measure and layout, since list rows exist as views only once laid out. A row's button then opens
 * the pay screen or the voucher codes. Paying asks for the password in an alert dialog, which
 * enterPassword fills through findEdit. Results are checked against the server's order state and
 * balance.
 */
package com.alvalix.fingerlife.groupmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alvalix.fingerlife.AppDriver;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.ui.deprecated.UserCenterOrderActivity;
import com.alvalix.fingerlife.ui.deprecated.UserCenterOrderCodeActivity;
import com.alvalix.fingerlife.ui.groupPurchase.MallDetailActivity;
import com.alvalix.fingerlife.ui.groupPurchase.MallPayActivity_1;
import com.alvalix.fingerlife.ui.groupPurchase.MallPayActivity_2;
import com.alvalix.fingerlife.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.FingerlifeServer;
import server.PartGroupMall;
import server.PartTakeout;

/** A mall product as the mall list opens it, and the user's group/mall orders (data-groupmall.json groupOrders, user 10002 of data-publish.json): paying, vouchers. */
@RunWith(RobolectricTestRunner.class)
public class MallOrderTest {
    private final AppDriver driver = new AppDriver();
    private FingerlifeServer server;

    @Before
    public void setUp() throws Exception {
        server = driver.startServer();
        UserInfo user = new UserInfo();
        user.setUserId("10002");
        user.setUserPhone("13900139000");
        // Pay password saved with the login; the tests enter either this or a wrong one.
        user.setPayPassword("123456");
        Utils.saveUserLogin(user, RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Runs whatever is still queued on the main looper before the driver stops.
        ShadowLooper.idleMainLooper();
        driver.stop();
    }

    /** MallListActivity's row tap: the detail; its buy button opens the order page for the product. */
    @Test
    public void productDetailAndItsOrderPage() throws Exception {
        Activity detail = driver.start(new Intent(RuntimeEnvironment.getApplication(), MallDetailActivity.class)
                .putExtra("productId", "p1"));
        TextView name = (TextView) detail.findViewById(R.id.mall_detail_name);
        // Waits for the detail to load before reading the price and tapping buy.
        assertTrue(AppDriver.waitFor(() -> "章丘大葱礼盒".equals(name.getText().toString()), 5000));
        assertEquals("￥39.9元", ((TextView) detail.findViewById(R.id.newPrice)).getText().toString());
        detail.findViewById(R.id.buy_btn).performClick();
        Activity order = driver.follow(2000);
        assertTrue(order instanceof MallPayActivity_1);
        // The order page receives the same product id.
        assertEquals("p1", order.getIntent().getStringExtra("productId"));
    }

    /** The order centre's unpaid tab (tab 0): its pay button. */
    private Activity payFromOrderList() throws Exception {
        UserCenterOrderActivity orders = (UserCenterOrderActivity) driver.start(new Intent(
                RuntimeEnvironment.getApplication(), UserCenterOrderActivity.class).putExtra("tabPosition", 0));
        // The row button exists only after the orders load and the window is laid out, so the wait
        // calls button, which lays the window out on every poll.
        assertTrue(AppDriver.waitFor(() -> button(orders) != null, 5000));
        assertTrue(AppDriver.visibleTexts(laidOut(orders)).contains("平阴玫瑰花茶"));
        button(orders).performClick();
        Activity pay = driver.follow(2000);
        assertTrue(pay instanceof MallPayActivity_2);
        // The unpaid mall order's total is 25.0.
        assertEquals("25.0", ((TextView) pay.findViewById(R.id.totalprice)).getText().toString());
        return pay;
    }

    static View laidOut(Activity a) {
        View root = a.getWindow().getDecorView();
        // Measured at exactly 480 by 3000 pixels, tall enough for the rows the tests look for.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 3000);
        return root;
    }

    private static View button(Activity a) {
        // Returns the first view with the row-button id in the laid-out tree.
        return laidOut(a).findViewById(R.id.myorder_list_btn);
    }

    private static void enterPassword(String password) {
        // The password prompt is the most recent alert dialog.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText field = findEdit(dialog.getWindow().getDecorView());
        field.setText(password);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static EditText findEdit(View v) {
        // Depth-first search that returns the first EditText found, or null if the tree has none.
        if (v instanceof EditText) {
            return (EditText) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = findEdit(((ViewGroup) v).getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }

    @Test
    public void unpaidMallOrderPaidByBalance() throws Exception {
        Activity pay = payFromOrderList();
        pay.findViewById(R.id.mall_submit_btn).performClick();
        enterPassword("123456");
        assertTrue(AppDriver.waitFor(pay::isFinishing, 5000));
        assertEquals("交易成功", ShadowToast.getTextOfLatestToast());
        // The order is marked paid, and the balance falls from 60.0 to 60.0 − 25.0 = 35.0.
        assertEquals("pay", PartGroupMall.ordersOf(server, "10002").get(0).get("state"));
        assertEquals(35.0, PartTakeout.money(server, "10002"), 0.001);
        // Paying returns to the order centre.
        assertTrue(driver.follow(2000) instanceof UserCenterOrderActivity);
    }

    @Test
    public void wrongPayPasswordPaysNothing() throws Exception {
        Activity pay = payFromOrderList();
        pay.findViewById(R.id.mall_submit_btn).performClick();
        enterPassword("000000");
        // A wrong password leaves the order unpaid and the balance at 60.0.
        assertTrue(AppDriver.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()), 2000));
        assertEquals("unpay", PartGroupMall.ordersOf(server, "10002").get(0).get("state"));
        assertEquals(60.0, PartTakeout.money(server, "10002"), 0.001);
    }

    /** The paid-unused tab: a paid group order's voucher codes, one per item. */
    @Test
    public void paidGroupOrderShowsOneCodePerItem() throws Exception {
        // Tab 1 holds paid, unused orders, and a row's button opens its voucher codes.
        UserCenterOrderActivity orders = (UserCenterOrderActivity) driver.start(new Intent(
                RuntimeEnvironment.getApplication(), UserCenterOrderActivity.class).putExtra("tabPosition", 1));
        assertTrue(AppDriver.waitFor(() -> button(orders) != null, 5000));
        button(orders).performClick();
        Activity codes = driver.follow(2000);
        assertTrue(codes instanceof UserCenterOrderCodeActivity);
        android.widget.ListView list = (android.widget.ListView) codes.findViewById(R.id.listview);
        // Two codes appear, one per item of the paid order.
        assertTrue(AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 5000));
    }
}
