/*
 * Exercises paying a bill at shop 101 against the test server. It checks the pay button's amount
 * after the best reduction the bill reaches and after the largest coupon that fits. It also checks
 * the part of the bill that is kept out of discounts, placing the bill and opening it as the order
 * tab does, and a guest who logs in midway. entrance() opens the pay screen and waits for the
 * discount area to get rows before any amounts are read. Placed orders are read back from the
 * server through PartStorePay for user 10001.
 */
package com.alvalix.fingerlife.storepay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alvalix.fingerlife.AppDriver;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.cook.Ui;
import com.alvalix.fingerlife.ui.news.login.LoginNewsActivity;
import com.alvalix.fingerlife.ui.storePay.StoreOrderDetailActivity;
import com.alvalix.fingerlife.ui.storePay.StoreOrderPayActivity;
import com.alvalix.fingerlife.ui.storePay.StorePayEntranceActivity;
import com.alvalix.fingerlife.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import server.FingerlifeServer;
import server.PartStorePay;

/** Paying a bill at the shop: the best discount and coupon, placing the bill, its order page. */
@RunWith(RobolectricTestRunner.class)
public class StorePayTest {
    private final AppDriver driver = new AppDriver();
    private FingerlifeServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The server handle is kept so tests can read back the orders that were placed.
        server = driver.startServer();
        app = RuntimeEnvironment.getApplication();
        Ui.login(app);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /** The pay screen as the shop page opens it, once the shop's discounts and the user's coupons are in. */
    private Activity entrance(String shopId) throws Exception {
        Activity pay = driver.start(new Intent(app, StorePayEntranceActivity.class).putExtra("id", shopId));
        // The tests read button amounts only once the discount layout has a child, meaning the
        // shop's discounts are in.
        assertTrue(AppDriver.waitFor(() -> ((android.view.ViewGroup) pay.findViewById(R.id.favorable_content_layout))
                .getChildCount() > 0, 5000));
        return pay;
    }

    @Test
    public void billTakesBestReachedCutAndLargestFittingCouponAndIsPlaced() throws Exception {
        Activity pay = entrance("101");
        Button submit = pay.findViewById(R.id.submit);
        ((EditText) pay.findViewById(R.id.edit_total_price)).setText("150");
        // 满100减15 is reached, 满200减40 is not
        assertEquals("确认支付 ￥135.00", submit.getText().toString());
        ((CheckBox) pay.findViewById(R.id.compons_checkbox)).setChecked(true);
        // of the 5-yuan (from 30) and the 3-yuan (from 20) coupons the larger one
        assertEquals("确认支付 ￥130.00", submit.getText().toString());
        // Worked: a bill of 150 reaches 满100减15, giving 135, and the 5-yuan coupon brings it to
        // 130; the click places the bill at that amount.
        submit.performClick();
        Activity next = driver.follow(5000);
        assertTrue(next instanceof StoreOrderPayActivity);
        // The last order for user 10001 is taken as the one just placed, so earlier orders on the
        // server do not matter.
        java.util.List<Map<String, Object>> bills = PartStorePay.orders(server, "10001");
        Map<String, Object> order = bills.get(bills.size() - 1);
        // The stored price is the amount after both cuts: 150 − 15 − 5 = 130.
        assertEquals(130.0, ((Number) order.get("price")).doubleValue(), 0.001);
        // The pay screen must receive the new order's id.
        assertEquals(order.get("id"), next.getIntent().getStringExtra("orderId"));

        // as the order tab opens a bill order
        Activity detail = driver.start(new Intent(app, StoreOrderDetailActivity.class).putExtra("orderId", (String) order.get("id")));
        // The detail page loads asynchronously; the status 待付款 shows the bill is still unpaid.
        assertTrue(AppDriver.waitFor(() -> Ui.texts(detail).contains("订单状态：待付款"), 5000));
        assertTrue(Ui.texts(detail), Ui.texts(detail).contains("￥130.00"));
    }

    @Test
    public void amountOutsideDiscountsCanMissTheCutAndCannotExceedTheBill() throws Exception {
        Activity pay = entrance("101");
        Button submit = pay.findViewById(R.id.submit);
        EditText total = pay.findViewById(R.id.edit_total_price);
        EditText noFavor = pay.findViewById(R.id.edit_nofavor_price);
        total.setText("150");
        // Only 150 − 60 = 90 counts toward discounts, which is below the 100 threshold, so the
        // button stays at 150.00.
        noFavor.setText("60");
        // only 90 takes discounts: below 100, no cut
        assertEquals("确认支付 ￥150.00", submit.getText().toString());
        // Typing 200 into the excluded field is cut back to the bill's 150, so the excluded part
        // can never exceed the total.
        noFavor.setText("200");
        assertEquals("150", noFavor.getText().toString());
        // With the total emptied, submit must place nothing; the server's order count before and
        // after is compared.
        total.setText("");
        int before = PartStorePay.orders(server, "10001").size();
        submit.performClick();
        assertEquals(before, PartStorePay.orders(server, "10001").size());
    }

    @Test
    public void guestWhoLogsInToPayGetsTheirCoupons() throws Exception {
        // Starts as a guest by clearing the saved login.
        Utils.clearUserLoginInfo(app);
        Activity pay = entrance("101");
        Button submit = pay.findViewById(R.id.submit);
        ((EditText) pay.findViewById(R.id.edit_total_price)).setText("150");
        // As a guest, submit opens the login screen instead of placing the bill.
        submit.performClick();
        Intent login = shadowOf(pay).getNextStartedActivity();
        assertEquals(LoginNewsActivity.class.getName(), login.getComponent().getClassName());
        Ui.login(app);
        // The login is saved directly, then the login screen's OK is replayed so the pay screen
        // can pick up the user's coupons.
        shadowOf(pay).receiveResult(login, Activity.RESULT_OK, new Intent());
        ((CheckBox) pay.findViewById(R.id.compons_checkbox)).setChecked(true);
        // Waits because the coupons come back from the server; the expected 130 is 150 − 15 − 5,
        // as in the first test.
        assertTrue(submit.getText().toString(),
                AppDriver.waitFor(() -> "确认支付 ￥130.00".equals(submit.getText().toString()), 5000));
    }
}
