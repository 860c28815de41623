/*
 * Pays an unpaid takeout order on the order pay screen against a test server. Each test logs in a
 * user who has a pay password, and then opens the screen with the extras the order tab sends. The
 * balance test confirms through the password dialog and checks the screen's result, the order's
 * audit flag and the balance on the server. The wrong-password, Alipay and WeChat tests each
 * expect a failure toast and an open screen, and expect the order to stay unpaid at audit "0".
 */
package com.alvalix.fingerlife.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alvalix.fingerlife.AppDriver;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.dialog.ConfirmDialog;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.ui.takeout.OrderPayActivity;
import com.alvalix.fingerlife.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.FingerlifeServer;
import server.PartTakeout;

/** Paying an unpaid order as the order tab opens the pay screen: balance through the server, Alipay and WeChat not paid. */
@RunWith(RobolectricTestRunner.class)
public class OrderPayTest {
    private final AppDriver driver = new AppDriver();
    /**
     * The server is kept so that tests can read order and balance state straight from it after the
     * screen acts.
     */
    private FingerlifeServer server;

    @Before
    public void setUp() throws Exception {
        server = driver.startServer();
        UserInfo user = new UserInfo();
        user.setUserId("10001");
        user.setUserPhone("13800138000");
        // With a pay password set, paying from the balance asks for it through the confirm dialog
        // that confirmPassword fills in.
        user.setHasPaypwd(true);
        Utils.saveUserLogin(user, RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /** The extras OrderFragment puts for an unpaid order. */
    private OrderPayActivity open(String orderId) throws Exception {
        // The order id is the only extra that varies; the shop name, empty description, origin 0
        // and belong "1" are the same for every test.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderPayActivity.class)
                .putExtra("orderId", orderId).putExtra("name", "鲁菜馆").putExtra("description", "")
                .putExtra("origin", 0).putExtra("belong", "1");
        OrderPayActivity pay = (OrderPayActivity) driver.start(intent);
        TextView trade = (TextView) pay.findViewById(R.id.trade_tv);
        // The trade number shows "FL..." only once the order has been loaded, so no test taps
        // before the prices are on screen.
        assertTrue(AppDriver.waitFor(() -> trade.getText().toString().startsWith("FL"), 5000));
        return pay;
    }

    private void confirmPassword(String password) throws Exception {
        // The last ConfirmDialog among the shown dialogs is used; if none was shown, dialog stays
        // null and the next line fails the test.
        ConfirmDialog dialog = null;
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ConfirmDialog) {
                dialog = (ConfirmDialog) d;
            }
        }
        ((EditText) dialog.findViewById(R.id.confirm_password)).setText(password);
        dialog.findViewById(R.id.confirm_ok).performClick();
    }

    @Test
    public void balanceCoveringThePricePaysTheOrder() throws Exception {
        OrderPayActivity pay = open("9801");
        // The price is 32.5 and the balance is 88.5 (as the wrong-password test shows), so the
        // balance covers everything and nothing is still owed ("0.0").
        assertEquals("32.5", ((TextView) pay.findViewById(R.id.total_price_tv)).getText().toString());
        assertEquals("0.0", ((TextView) pay.findViewById(R.id.still_price_tv)).getText().toString());
        pay.findViewById(R.id.submit).performClick();
        confirmPassword("123456");
        assertTrue(AppDriver.waitFor(pay::isFinishing, 5000));
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        assertEquals("1", PartTakeout.order(server, "9801").get("audit"));
        // 88.5 - 32.5 = 56.0 is left once the balance has paid the order.
        assertEquals(56.0, PartTakeout.money(server, "10001"), 0.001);
    }

    @Test
    public void wrongPayPasswordLeavesOrderUnpaid() throws Exception {
        OrderPayActivity pay = open("9801");
        pay.findViewById(R.id.submit).performClick();
        confirmPassword("000000");
        assertTrue(AppDriver.waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(pay.isFinishing());
        assertEquals("0", PartTakeout.order(server, "9801").get("audit"));
        // A rejected password takes nothing: the balance stays at 88.5 and the audit flag stays at
        // "0".
        assertEquals(88.5, PartTakeout.money(server, "10001"), 0.001);
    }

    @Test
    public void alipayCancelledIsNotPaid() throws Exception {
        OrderPayActivity pay = open("9802");
        // Tapping the balance row turns balance payment off, so the whole price goes to the online
        // method chosen next.
        pay.findViewById(R.id.balance_pay_layout).performClick(); // pay all online
        pay.findViewById(R.id.alipay_layout).performClick();
        pay.findViewById(R.id.submit).performClick();
        assertTrue(AppDriver.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(pay.isFinishing());
        assertEquals("0", PartTakeout.order(server, "9802").get("audit"));
        assertEquals(88.5, PartTakeout.money(server, "10001"), 0.001);
    }

    @Test
    public void wechatUnavailableEndsWithTheAppsMessage() throws Exception {
        OrderPayActivity pay = open("9802");
        pay.findViewById(R.id.balance_pay_layout).performClick();
        pay.findViewById(R.id.wx_layout).performClick();
        pay.findViewById(R.id.submit).performClick();
        // The WeChat path ends with the app's own generic error toast, and the order stays unpaid.
        assertTrue(AppDriver.waitFor(() -> "系统异常".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(pay.isFinishing());
        assertEquals("0", PartTakeout.order(server, "9802").get("audit"));
    }
}
