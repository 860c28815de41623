/*
 * Runs supermarket orders end to end against the test server: a cart goes to the confirm page,
 * then to the order stored on the server, then to payment from the balance and the status screen.
 * The tests also check how the confirm page refuses to place an order and the cart's start price.
 * MarketFixture supplies the logged-in customer 10009, the menu, the confirm page with three items
 * worth 45, and the pay password dialog. Results from other screens are fed to the confirm page
 * through Robolectric shadows. The order is then read back from PartTakeout.
 */
package com.alvalix.fingerlife.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.alvalix.fingerlife.AppDriver;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.high.HighFixture;
import com.alvalix.fingerlife.ui.market.MarketOrderDetailActivity;
import com.alvalix.fingerlife.ui.market.MarketOrderPayActivity;
import com.alvalix.fingerlife.ui.market.MarketParentActivity;
import com.alvalix.fingerlife.ui.takeout.ActivityPayedOrderStateDetailReplace;
import com.alvalix.fingerlife.ui.users.coupon.CouponsListActivity;
import com.alvalix.fingerlife.ui.takeout.OrderDetailRemarkActivity;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.PartTakeout;

/** Market: a supermarket cart confirmed (address, coupon, remark, delivery time), placed and paid. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class MarketOrderTest {
    /**
     * Owns the driver and the server, started in setUp and stopped in tearDown for each test.
     */
    private final HighFixture app = new HighFixture();

    @Before
    public void setUp() throws Exception {
        app.start(false);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void confirmPlacesTheOrderWithTheChosenCouponRemarkAndTime() throws Exception {
        MarketFixture.logIn(MarketFixture.address("芙蓉街66号", 36.6671, 117.0231));
        Activity confirm = MarketFixture.confirmPage(app);
        assertTrue(confirm instanceof MarketOrderDetailActivity);
        // goods 45 + shipping 4 (free from 50), less the largest coupon the goods reach (6 of shop 901)
        assertEquals("总计¥43.00", MarketFixture.text(confirm, R.id.tv_newPrice));
        assertEquals("便利超市6元券", MarketFixture.text(confirm, R.id.coupon_name));
        assertEquals("¥4", MarketFixture.text(confirm, R.id.tv_roomMoney));
        assertEquals("13900139009-李四", MarketFixture.text(confirm, R.id.tv_selector_call));

        confirm.findViewById(R.id.coupons_layout).performClick();
        Intent choose = shadowOf(confirm).getNextStartedActivity();
        assertEquals(CouponsListActivity.class.getName(), choose.getComponent().getClassName());
        // The coupon list is not run; its answer, coupon c3 with a face value of 3.0, is handed
        // straight to the confirm page.
        shadowOf(confirm).receiveResult(choose, Activity.RESULT_OK,
                new Intent().putExtra("couponsId", "c3").putExtra("faceValue", 3.0));
        // With the 3 coupon, the total becomes 45 + 4 − 3 = 46.
        assertTrue(AppDriver.waitFor(() -> MarketFixture.text(confirm, R.id.tv_newPrice).equals("总计¥46.00"), 5000));
        assertEquals("全场通用3元券", MarketFixture.text(confirm, R.id.coupon_name));

        confirm.findViewById(R.id.ll_room_remark).performClick();
        Intent remark = shadowOf(confirm).getNextStartedActivity();
        assertEquals(OrderDetailRemarkActivity.class.getName(), remark.getComponent().getClassName());
        // The remark screen's answer is handed over the same way, with its content extra.
        shadowOf(confirm).receiveResult(remark, Activity.RESULT_OK, new Intent().putExtra("content", "放在门卫室"));
        confirm.findViewById(R.id.ll_time_room).performClick();
        Dialog times = ShadowDialog.getLatestDialog();
        // The time dialog's btn_sub choice leaves the as-soon-as-possible delivery time in place.
        times.findViewById(R.id.btn_sub).performClick();
        assertEquals("尽快发货", MarketFixture.text(confirm, R.id.tv_roomTime));

        confirm.findViewById(R.id.btn_submit).performClick();
        // Placing the order opens the pay screen, which gets the new order's id as an extra.
        Activity pay = app.driver.follow(5000);
        assertTrue(String.valueOf(pay), pay instanceof MarketOrderPayActivity);
        Map<String, Object> order = PartTakeout.order(app.server, pay.getIntent().getStringExtra("orderId"));
        // belong 9 matches the category 9 the menu was opened with, and audit 0 marks the order
        // unpaid.
        assertEquals(9, ((Number) order.get("belong")).intValue());
        assertEquals("0", order.get("audit"));
        assertEquals(46.0, ((Number) order.get("price")).doubleValue(), 0.001);
        assertEquals("放在门卫室", order.get("remark"));
        assertEquals("尽快发货", order.get("requireTime"));
        assertEquals("芙蓉街66号", order.get("address"));
        assertEquals("c3", ((Map<?, ?>) ((List<?>) order.get("couponsList")).get(0)).get("couponsId"));
    }

    @Test
    public void paidFromTheBalanceTheOrderOpensItsStatus() throws Exception {
        MarketFixture.logIn(MarketFixture.address("芙蓉街66号", 36.6671, 117.0231));
        Activity confirm = MarketFixture.confirmPage(app);
        confirm.findViewById(R.id.btn_submit).performClick();
        Activity pay = app.driver.follow(5000);
        String orderId = pay.getIntent().getStringExtra("orderId");
        // The pay screen fills in the trade number from the server; paying before it is shown
        // would be too early.
        assertTrue(AppDriver.waitFor(() -> MarketFixture.text(pay, R.id.trade_tv).startsWith("FL"), 5000));
        pay.findViewById(R.id.submit).performClick();
        // This is the pay password the server holds for customer 10009.
        MarketFixture.enterPayPassword("246810");
        assertTrue(AppDriver.waitFor(pay::isFinishing, 5000));
        // Paying moves audit from 0 to 1.
        assertEquals("1", PartTakeout.order(app.server, orderId).get("audit"));
        // The balance drops from 60 by the 43 total, leaving 17.
        assertEquals(60.0 - 43.0, PartTakeout.money(app.server, "10009"), 0.001);

        // the pay screen's answer reaches the confirm page, which shows the order in the market's order tab
        shadowOf(confirm).receiveResult(pay.getIntent(), shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        // The result opens the market's parent screen first, and that screen then opens the status
        // screen.
        Activity parent = app.driver.follow(2000);
        assertTrue(String.valueOf(parent), parent instanceof MarketParentActivity);
        Activity status = app.driver.follow(2000);
        assertTrue(String.valueOf(status), status instanceof ActivityPayedOrderStateDetailReplace);
        // The status screen is told the order type as the string 9.
        assertEquals("9", status.getIntent().getStringExtra("type"));
        assertTrue(AppDriver.waitFor(() -> HighFixture.texts(status).contains("泉城便利超市(芙蓉街店)"), 5000));
        // the order's price reaches the pay count-down part, which a paid order keeps hidden
        assertEquals("￥43.00", MarketFixture.text(status, R.id.status_bottom_price));
        // The count-down part holds the price even though a paid order keeps that part hidden.
        assertFalse(status.findViewById(R.id.status_count_down_layout).isShown());
    }

    @Test
    public void submitIsRefusedWithoutAnAddressOrBeyondTheDeliveryRange() throws Exception {
        // Logging in with a null default address leaves the confirm page without an address.
        MarketFixture.logIn(null);
        Activity confirm = MarketFixture.confirmPage(app);
        confirm.findViewById(R.id.btn_submit).performClick();
        // Without an address, submitting shows a toast at once and sends nothing to the server.
        assertEquals("您尚未添加收货地址，请添加", ShadowToast.getTextOfLatestToast());

        // an address in Qingdao, far beyond the market's delivery range
        MarketFixture.logIn(MarketFixture.address("青岛市市南区香港中路10号", 36.0671, 120.3826));
        Activity far = MarketFixture.confirmPage(app);
        // Out of range, the shipping field shows a message instead of a fee.
        assertEquals("超出配送范围", MarketFixture.text(far, R.id.tv_roomMoney));
        far.findViewById(R.id.btn_submit).performClick();
        assertEquals("很遗憾超出配送距离~", ShadowToast.getTextOfLatestToast());
        // Nothing is started from this page; a short follow finds no pay screen.
        assertFalse(app.driver.follow(500) instanceof MarketOrderPayActivity);
    }

    @Test
    public void goodsTakenOutAgainLeaveTheCartExactlyAtTheMinimum() throws Exception {
        Activity menu = MarketFixture.menu(app, "901");
        MarketFixture.add(menu, "周村烧饼", 2); // 30, the start price
        MarketFixture.add(menu, "冰红茶500ml", 1);
        // Removing the tea brings the cart back to 2 × 15 = 30.
        MarketFixture.row(menu, "冰红茶500ml").findViewById(R.id.btn_cut).performClick();
        // The button shows the ready text, so a cart exactly at the start price counts as enough.
        assertEquals("选好了", MarketFixture.text(menu, R.id.submit));
    }
}
