/*
 * Opens HighOrderPayActivity directly with the extras an order page would put, waits for the total
 * to load, then pays by entering a password in the ConfirmDialog. setUp saves a user marked as
 * having a pay password. Each test checks the server through PartTakeout: the order's audit flag
 * and the user's money, which starts at 50.0 as the unchanged cases show. It also checks the toast
 * and the next started activity, which depend on the origin extra.
 */
package com.alvalix.fingerlife.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alvalix.fingerlife.AppDriver;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.dialog.ConfirmDialog;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.ui.breakfast.BreakfastActivity;
import com.alvalix.fingerlife.ui.high.HighGradeParentActivity;
import com.alvalix.fingerlife.ui.high.HighOrderPayActivity;
import com.alvalix.fingerlife.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.FingerlifeServer;
import server.PartTakeout;

/**
 * The high-grade / breakfast pay screen (its calls go over https): one order as NewHighOrderDetailActivity
 * opens it, orders placed together as BreakfastOrderDetailActivity opens it; balance through the server,
 * the online part not paid.
 */
@RunWith(RobolectricTestRunner.class)
public class HighOrderPayTest {
    private final AppDriver driver = new AppDriver();
    private FingerlifeServer server;

    @Before
    public void setUp() throws Exception {
        server = driver.startServer();
        UserInfo user = new UserInfo();
        user.setUserId("10021");
        user.setUserPhone("13500135021");
        user.setHasPaypwd(true);
        Utils.saveUserLogin(user, RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /** The extras the order pages put: the pay number, the origin and the orders' ids. */
    private HighOrderPayActivity open(String payNo, String origin, String... orderIds) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HighOrderPayActivity.class)
                .putExtra("orderId", payNo).putExtra("origin", origin).putExtra("name", "指动订单")
                .putExtra("description", "")
                .putStringArrayListExtra("orderIdList", new ArrayList<String>(Arrays.asList(orderIds)));
        return (HighOrderPayActivity) driver.start(intent);
    }

    private static String text(HighOrderPayActivity pay, int id) {
        return ((TextView) pay.findViewById(id)).getText().toString();
    }

    /**
     * The total showing the given amount marks the page as loaded.
     */
    private static void loaded(HighOrderPayActivity pay, String total) throws Exception {
        assertTrue(AppDriver.waitFor(() -> total.equals(text(pay, R.id.total_price_tv)), 5000));
    }

    /**
     * Submit shows a ConfirmDialog. The last one among the shown dialogs is taken, so an earlier
     * one is not reused; if none was shown, dialog stays null and the next line throws.
     */
    private static void payWithPassword(HighOrderPayActivity pay, String password) {
        pay.findViewById(R.id.submit).performClick();
        ConfirmDialog dialog = null;
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ConfirmDialog) {
                dialog = (ConfirmDialog) d;
            }
        }
        ((EditText) dialog.findViewById(R.id.confirm_password)).setText(password);
        dialog.findViewById(R.id.confirm_ok).performClick();
    }

    /**
     * Pops the next intent Robolectric recorded as started, so each call returns a newer one.
     */
    private static Intent nextStarted() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void balancePaysAHighOrderOnce() throws Exception {
        HighOrderPayActivity pay = open("9803", "NewHighOrderDetailActivity", "9803");
        loaded(pay, "45.00");
        // A still-to-pay of 0.00 means the balance covers all of 45.00.
        assertEquals("0.00", text(pay, R.id.still_price_tv));
        payWithPassword(pay, "246810");
        assertTrue(AppDriver.waitFor(pay::isFinishing, 5000));
        assertEquals("指动余额支付成功", ShadowToast.getTextOfLatestToast());
        Intent list = nextStarted();
        assertEquals(HighGradeParentActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("order-list", list.getStringExtra("checkedActivityExtra"));
        assertEquals("1", PartTakeout.order(server, "9803").get("audit"));
        // 50.0 less 45.00 leaves 5.0.
        assertEquals(5.0, PartTakeout.money(server, "10021"), 0.001);

        // Opening the same order again after payment is answered with a toast saying it is already
        // paid or cancelled.
        open("9803", "NewHighOrderDetailActivity", "9803");
        assertTrue(AppDriver.waitFor(() -> "订单已支付或已取消".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void wrongPayPasswordLeavesTheOrderUnpaid() throws Exception {
        HighOrderPayActivity pay = open("9803", "NewHighOrderDetailActivity", "9803");
        loaded(pay, "45.00");
        payWithPassword(pay, "000000");
        assertTrue(AppDriver.waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(pay.isFinishing());
        assertEquals("0", PartTakeout.order(server, "9803").get("audit"));
        // A wrong password leaves both the order and the balance as they were.
        assertEquals(50.0, PartTakeout.money(server, "10021"), 0.001);
    }

    @Test
    public void breakfastOrdersPlacedTogetherArePaidTogether() throws Exception {
        // One pay number for two orders: both get audit 1, and 30.00 comes off the 50.0 balance,
        // leaving 20.0.
        HighOrderPayActivity pay = open("ZCFL202405200805", "BreakfastOrderDetailActivity", "9805", "9806");
        loaded(pay, "30.00");
        payWithPassword(pay, "246810");
        assertTrue(AppDriver.waitFor(pay::isFinishing, 5000));
        assertEquals(BreakfastActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("1", PartTakeout.order(server, "9805").get("audit"));
        assertEquals("1", PartTakeout.order(server, "9806").get("audit"));
        assertEquals(20.0, PartTakeout.money(server, "10021"), 0.001);
    }

    @Test
    public void theRestPaidOnlineIsNotPaid() throws Exception {
        HighOrderPayActivity pay = open("9804", "NewHighOrderDetailActivity", "9804");
        loaded(pay, "80.00");
        // 80.00 less the 50.0 balance leaves 30.00 to pay online.
        assertEquals("30.00", text(pay, R.id.still_price_tv));
        // With the online option chosen the payment fails, and nothing changes on the server, the
        // balance included.
        pay.findViewById(R.id.alipay_layout).performClick();
        payWithPassword(pay, "246810");
        assertTrue(AppDriver.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(pay.isFinishing());
        assertEquals("0", PartTakeout.order(server, "9804").get("audit"));
        assertEquals(50.0, PartTakeout.money(server, "10021"), 0.001);
    }
}
