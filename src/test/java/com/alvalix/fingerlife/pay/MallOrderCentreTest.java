/*
 * Covers the mall order page (count, coupon and placing an unpaid order) and the order centre's
 * refund and delete. Results are checked against user 10002's orders from PartGroupMall and the
 * money from PartTakeout. laidOut lays the window out so that list rows exist before they are
 * looked up, and confirm presses the positive button of the latest alert dialog. tearDown idles
 * the main looper before stopping the driver, so queued main-thread work runs first.
 */
package com.alvalix.fingerlife.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alvalix.fingerlife.AppDriver;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.ui.deprecated.UserCenterOrderActivity;
import com.alvalix.fingerlife.ui.groupPurchase.MallPayActivity_1;
import com.alvalix.fingerlife.ui.groupPurchase.MallPayActivity_2;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.view.TitleView;

import java.util.List;
import java.util.Map;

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

/** The mall order page and the group/mall order centre's refund and delete, whose calls go over https. */
@RunWith(RobolectricTestRunner.class)
public class MallOrderCentreTest {
    private final AppDriver driver = new AppDriver();
    private FingerlifeServer server;

    @Before
    public void setUp() throws Exception {
        server = driver.startServer();
        UserInfo user = new UserInfo();
        user.setUserId("10002");
        user.setUserPhone("13900139000");
        Utils.saveUserLogin(user, RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        ShadowLooper.idleMainLooper();
        driver.stop();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The 3000 height gives the order list room to lay out its rows.
     */
    private static View laidOut(Activity a) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 3000);
        return root;
    }

    /**
     * Needs an alert dialog to have been shown; the latest one is used.
     */
    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Looks the order up by id among user 10002's orders on the server, and returns null when it
     * is absent.
     */
    private Map<String, Object> order(String id) {
        for (Map<String, Object> o : PartGroupMall.ordersOf(server, "10002")) {
            if (id.equals(o.get("id"))) {
                return o;
            }
        }
        return null;
    }

    @Test
    public void mallOrderPagePlacesAnUnpaidOrderForTheChosenCount() throws Exception {
        // as MallDetailActivity's buy button opens it
        Activity page = driver.start(new Intent(RuntimeEnvironment.getApplication(), MallPayActivity_1.class)
                .putExtra("productId", "p1"));
        assertTrue(AppDriver.waitFor(() -> "章丘大葱礼盒".equals(text(page, R.id.mall_pay_name)), 5000));
        // One plus from the starting count of 1 gives 2, so 79.8 is twice a unit price of 39.9.
        page.findViewById(R.id.mall_pay_btn_plus).performClick();
        assertEquals("79.8元", text(page, R.id.mall_pay_totalprice));
        page.findViewById(R.id.mall_submit_btn).performClick();
        Activity pay = driver.follow(5000);
        assertTrue(String.valueOf(pay), pay instanceof MallPayActivity_2);
        Map<String, Object> placed = order(pay.getIntent().getStringExtra("orderId"));
        assertEquals("p1", placed.get("productId"));
        assertEquals("unpay", placed.get("state"));
        // The placed order keeps the count of 2 chosen on the page.
        assertEquals(2, ((Number) placed.get("num")).intValue());
    }

    @Test
    public void aTickedCouponStaysOffTheTotalWhenTheCountChanges() throws Exception {
        Activity page = driver.start(new Intent(RuntimeEnvironment.getApplication(), MallPayActivity_1.class)
                .putExtra("productId", "p1"));
        assertTrue(AppDriver.waitFor(() -> "章丘大葱礼盒".equals(text(page, R.id.mall_pay_name)), 5000));
        // The coupon stays applied after the count changes: 79.8 less 5.0 gives 74.8.
        page.findViewById(R.id.mall_pay_coupon_box).performClick(); // the 5.0 coupon
        page.findViewById(R.id.mall_pay_btn_plus).performClick();
        assertEquals("74.8元", text(page, R.id.mall_pay_totalprice));
    }

    @Test
    public void aPaidGroupOrderIsRefundedFromTheCentre() throws Exception {
        Activity centre = driver.start(new Intent(RuntimeEnvironment.getApplication(), UserCenterOrderActivity.class)
                .putExtra("tabPosition", 1));
        // The refund button exists only after layout, so laidOut runs inside each poll.
        assertTrue(AppDriver.waitFor(() -> laidOut(centre).findViewById(R.id.myorder_list_tui) != null, 5000));
        assertEquals("申请退款", text(centre, R.id.myorder_list_tui));
        centre.findViewById(R.id.myorder_list_tui).performClick();
        confirm();
        assertTrue(AppDriver.waitFor(() -> "退款申请已成功提交".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals("refund", order("go0902").get("state"));
        // After the refund the server holds 236.0 for user 10002.
        assertEquals(236.0, PartTakeout.money(server, "10002"), 0.001);
    }

    @Test
    public void anUnpaidOrderIsDeletedInEditMode() throws Exception {
        Activity centre = driver.start(new Intent(RuntimeEnvironment.getApplication(), UserCenterOrderActivity.class)
                .putExtra("tabPosition", 0));
        assertTrue(AppDriver.waitFor(() -> laidOut(centre).findViewById(R.id.myorder_list_btn) != null, 5000));
        ((TitleView) centre.findViewById(R.id.titleView)).getTitleButton(1).performClick();
        laidOut(centre).findViewById(R.id.myorder_list_delete_edit).performClick();
        confirm();
        assertTrue(AppDriver.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        List<Map<String, Object>> left = PartGroupMall.ordersOf(server, "10002");
        // go0901 is gone and only one order is left for the user.
        assertEquals(null, order("go0901"));
        assertEquals(1, left.size());
    }
}
