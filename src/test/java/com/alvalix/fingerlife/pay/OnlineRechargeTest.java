/*
 * Drives an online balance top-up through the app's own screens against a test server started by
 * the driver. A user is saved as logged in, and Alipay is chosen on the payment-method screen. The
 * test follows to the online pay screen, submits once with no amount and once with 20, and then
 * checks three things. It expects the Alipay failure toast, expects the screen to stay open, and
 * expects the server to still report a balance of 50.0 for that user.
 */
package com.alvalix.fingerlife.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.alvalix.fingerlife.AppDriver;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.ui.users.recharge.OnLinePayActivity;
import com.alvalix.fingerlife.ui.users.recharge.PaymentMethodActivity;
import com.alvalix.fingerlife.utils.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.FingerlifeServer;
import server.PartTakeout;

/** Topping up the balance online (the recharge calls go over https): the recharge is made, Alipay does not pay it. */
@RunWith(RobolectricTestRunner.class)
public class OnlineRechargeTest {
    /**
     * JUnit 4 builds a new test-class instance for each test, so every test gets a driver of its
     * own.
     */
    private final AppDriver driver = new AppDriver();

    @After
    public void tearDown() {
        // @After runs even when the test fails, so the driver is stopped whatever the outcome.
        driver.stop();
    }

    @Test
    public void alipayRechargeIsNotPaid() throws Exception {
        FingerlifeServer server = driver.startServer();
        UserInfo user = new UserInfo();
        user.setUserId("10021");
        user.setUserPhone("13500135021");
        // The login is saved before any screen starts, so it is in place when the payment-method
        // screen starts.
        Utils.saveUserLogin(user, RuntimeEnvironment.getApplication());
        Activity methods = driver.start(new Intent(RuntimeEnvironment.getApplication(), PaymentMethodActivity.class));
        methods.findViewById(R.id.alipayLayout).performClick();
        methods.findViewById(R.id.but_ok).performClick();
        // The assert message prints what was followed, which is "null" if the OK click started
        // nothing.
        Activity online = driver.follow(2000);
        assertTrue(String.valueOf(online), online instanceof OnLinePayActivity);

        online.findViewById(R.id.online_submit).performClick();
        // The toast is read at once, with no wait, so the empty-amount check must show its toast
        // during the click itself.
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        ((EditText) online.findViewById(R.id.online_count)).setText("20");
        online.findViewById(R.id.online_submit).performClick();
        // The failure toast comes only after asynchronous work, so it is polled for rather than
        // read straight after the click.
        assertTrue(AppDriver.waitFor(() -> "支付宝充值失败".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(online.isFinishing());
        // The balance is read back from the server and compared as a double within 0.001.
        assertEquals(50.0, PartTakeout.money(server, "10021"), 0.001);
    }
}
