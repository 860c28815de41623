/*
 * Drives the city-delivery screens in Robolectric against a local FingerlifeServer, logged in as
 * the delivery customer 10014 who has a pay password. Most tests open the order status screen as
 * the order list does, wait until it shows the order number, press its left or right action button
 * and then check both the screen and the order's audit and comment state on the server. Paying
 * goes through the pay screen's password dialog, and the results of the pay and comment screens
 * are fed back to the status screen with receiveResult. Two tests start from the order tab of the
 * main screen and find an order's row by its id.
 */
package com.alvalix.fingerlife.deliver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.alvalix.fingerlife.AppDriver;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.MyOrder;
import com.alvalix.fingerlife.entity.PayStatusFlow;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.ui.MainTabActivity;
import com.alvalix.fingerlife.ui.deliver.DeliverActivityPayedOrderStateDetail;
import com.alvalix.fingerlife.ui.deliver.DeliverOrderPayActivity;
import com.alvalix.fingerlife.ui.news.order.OrderDeliveryActivity;
import com.alvalix.fingerlife.ui.takeout.TakeoutCommentActivity;
import com.alvalix.fingerlife.user.ListsFixture;
import com.alvalix.fingerlife.utils.Utils;

import java.util.ArrayList;
import java.util.List;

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

/** City delivery (同城配送, belong 14): an order's status and detail tabs, paying, cancelling, receiving, commenting. */
@RunWith(RobolectricTestRunner.class)
public class DeliverTest {
    private final AppDriver driver = new AppDriver();
    private FingerlifeServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = driver.startServer();
        app = RuntimeEnvironment.getApplication();
        UserInfo user = new UserInfo();
        // the server's customer of the delivery orders
        user.setUserId("10014");
        user.setUserName("13600136000");
        user.setUserPhone("13600136000");
        // Having a pay password makes the pay screen ask for it in a dialog, which payWithPassword
        // fills in.
        user.setHasPaypwd(true);
        Utils.saveUserLogin(user, app);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    static List<String> shown(View root) {
        // Measuring and laying out the whole window gives list rows real views; the tall 1600
        // height lets long screens fit without scrolling.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
        return AppDriver.visibleTexts(root);
    }

    static List<String> shown(Activity a) {
        return shown(a.getWindow().getDecorView());
    }

    /** The status screen as the order list opens a delivery order (orderId, mergeNo, type "14"). */
    private Activity status(String orderId, String ordernum) throws Exception {
        Intent intent = new Intent(app, DeliverActivityPayedOrderStateDetail.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("mergeNo", ordernum);
        intent.putExtra("type", "14");
        Activity screen = driver.start(intent);
        // Waiting for the order number makes sure the server's reply has been drawn before a test
        // reads any button.
        assertTrue(AppDriver.waitFor(() -> shown(screen).contains("订单号：" + ordernum), 5000));
        return screen;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void press(View root, String text) {
        ArrayList<View> found = new ArrayList<View>();
        // findViewsWithText matches any view whose text contains the given text, ignoring case, so
        // only a view with exactly that text is clicked.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (text.equals(((TextView) v).getText().toString())) {
                v.performClick();
                return;
            }
        }
        // Failing here names the missing button instead of letting a later assertion fail without
        // a reason.
        throw new AssertionError("no button " + text);
    }

    /** Enters the pay password on the pay screen and confirms. */
    private static void payWithPassword(Activity pay, String password) {
        // The submit button opens the password dialog; the latest dialog is the one just shown.
        pay.findViewById(R.id.submit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.confirm_password)).setText(password);
        dialog.findViewById(R.id.confirm_ok).performClick();
    }

    @Test
    public void unpaidOrderIsPaidFromTheBalanceAndTheStatusFollows() throws Exception {
        Activity screen = status("9401", "ZD202405060001");
        assertEquals("帮我送", text(screen, R.id.title_text));
        assertEquals("立即支付", text(screen, R.id.status_right_btn));
        assertEquals("￥12.00", text(screen, R.id.status_bottom_price));
        screen.findViewById(R.id.status_right_btn).performClick();
        Activity pay = driver.follow(2000);
        assertTrue(pay instanceof DeliverOrderPayActivity);
        // The pay screen shows 15.0 as the amount, while the status screen showed ￥12.00; the
        // balance check below takes 15.
        assertTrue(AppDriver.waitFor(() -> shown(pay).contains("15.0"), 5000));
        payWithPassword(pay, "135790");
        assertTrue(AppDriver.waitFor(pay::isFinishing, 5000));
        // Audit "1" is the server's paid state, and user 10014's balance goes from 50 down by the
        // 15 paid, within 0.001.
        assertEquals("1", PartTakeout.order(server, "9401").get("audit"));
        assertEquals(50.0 - 15.0, PartTakeout.money(server, "10014"), 0.001);
        // The status screen refreshes only from the pay screen's result, which is handed back by
        // hand here.
        shadowOf(screen).receiveResult(pay.getIntent(), shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        assertTrue(AppDriver.waitFor(() -> "申请退款".equals(text(screen, R.id.status_left_btn)), 5000));
        assertTrue(shown(screen).contains("status_2，等待接单"));
    }

    @Test
    public void payFromTheOrderTabOpensTheDeliveryStatusScreen() throws Exception {
        // the extras OrderFragment's pay button puts for a belong-14 order
        Intent intent = new Intent(app, DeliverOrderPayActivity.class);
        intent.putExtra("orderId", "9401");
        intent.putExtra("name", "帮我送");
        intent.putExtra("description", "");
        intent.putExtra("origin", 1);
        intent.putExtra("belong", "14");
        Activity pay = driver.start(intent);
        assertTrue(AppDriver.waitFor(() -> shown(pay).contains("15.0"), 5000));
        // A wrong password must give the wrong-password toast and leave the order unpaid at audit
        // "0"; the right one then pays.
        payWithPassword(pay, "654321");
        assertTrue(AppDriver.waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals("0", PartTakeout.order(server, "9401").get("audit"));
        payWithPassword(pay, "135790");
        assertTrue(AppDriver.waitFor(pay::isFinishing, 5000));
        // Paying from the order tab opens the delivery status screen with type "14" for the same
        // order.
        Intent next = shadowOf(pay).getNextStartedActivity();
        assertEquals(DeliverActivityPayedOrderStateDetail.class.getName(), next.getComponent().getClassName());
        assertEquals("14", next.getStringExtra("type"));
        assertEquals("9401", next.getStringExtra("orderId"));
    }

    @Test
    public void unpaidOrderCanBeCancelledAndThenOnlyComplainedAbout() throws Exception {
        Activity screen = status("9401", "ZD202405060001");
        screen.findViewById(R.id.status_left_btn).performClick();
        // The left button of an unpaid order is cancel; confirming in its dialog stores audit "4"
        // and leaves only the complaint button.
        press(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertTrue(AppDriver.waitFor(() -> shown(screen).contains("订单取消（用户取消）"), 5000));
        assertEquals("4", PartTakeout.order(server, "9401").get("audit"));
        assertEquals(View.GONE, screen.findViewById(R.id.status_left_btn).getVisibility());
        assertEquals("订单投诉", text(screen, R.id.status_right_btn));
    }

    @Test
    public void orderOnTheWayIsReceivedThenCommentedOnce() throws Exception {
        Activity screen = status("9402", "ZD202405060002");
        assertEquals("确认收货", text(screen, R.id.status_right_btn));
        // Confirming receipt sets audit "3", and the button turns into the comment button once the
        // screen reloads.
        screen.findViewById(R.id.status_right_btn).performClick();
        assertTrue(AppDriver.waitFor(() -> "去点评".equals(text(screen, R.id.status_right_btn))
                && screen.findViewById(R.id.status_right_btn).getVisibility() == View.VISIBLE, 5000));
        assertEquals("3", PartTakeout.order(server, "9402").get("audit"));
        ListView flow = (ListView) screen.findViewById(R.id.expandlist);
        // The last entry of the status flow is the finished-order step.
        assertEquals("已完成订单", ((PayStatusFlow) flow.getAdapter().getItem(flow.getAdapter().getCount() - 1)).getFlow());
        screen.findViewById(R.id.status_right_btn).performClick();
        Activity comment = driver.follow(2000);
        assertTrue(comment instanceof TakeoutCommentActivity);
        assertEquals("14", comment.getIntent().getStringExtra("type"));
        ((EditText) comment.findViewById(R.id.comment_content)).setText("跑腿很快");
        comment.findViewById(R.id.submit_btn).performClick();
        assertTrue(AppDriver.waitFor(comment::isFinishing, 5000));
        assertEquals("1", PartTakeout.order(server, "9402").get("isComment"));
        // The comment screen gives back no data, only its result code; with the comment stored,
        // the comment button must hide.
        shadowOf(screen).receiveResult(comment.getIntent(), shadowOf(comment).getResultCode(), null);
        assertEquals(View.GONE, screen.findViewById(R.id.status_right_btn).getVisibility());
    }

    @Test
    public void detailTabShowsWhatToBuyWhereAndWhereTo() throws Exception {
        Activity screen = status("9402", "ZD202405060002");
        ((TabHost) screen.findViewById(R.id.tabhost)).setCurrentTabByTag("detail");
        assertTrue(AppDriver.waitFor(() -> text(screen, R.id.de_order_receive_address).equals("收货地址：泉城路188号恒隆广场"), 5000));
        assertTrue(text(screen, R.id.de_order_arrival_time).endsWith("：芙蓉街草包包子铺"));
        assertEquals("草包包子6个", text(screen, R.id.de_menu));
        // For a delivery order this field shows the receiver's phone, and the field de_order_addr
        // is hidden.
        assertEquals("收货手机号码：13600136000", text(screen, R.id.de_order_paytype));
        assertEquals(View.GONE, screen.findViewById(R.id.de_order_addr).getVisibility());
    }

    @Test
    public void orderTabRowOpensTheDeliveryPageWithPickupAndCourier() throws Exception {
        // This extra makes the main screen open on its order tab.
        Activity home = driver.start(new Intent(app, MainTabActivity.class).putExtra("checkedActivityExtra", "order-list"));
        ListView list = home.findViewById(R.id.orderMenu_ListView);
        // The order tab loads more than one list, so the wait is longer than on single screens.
        assertTrue(AppDriver.waitFor(() -> positionOf(list, "9403") >= 0, 8000));
        list.performItemClick(null, positionOf(list, "9403"), 0);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(OrderDeliveryActivity.class.getName(), next.getComponent().getClassName());
        Activity page = driver.start(next);
        assertTrue(AppDriver.waitFor(() -> shown(page).contains("历山路快递驿站"), 5000));
        List<String> texts = shown(page);
        assertTrue(texts.toString(), texts.contains("取货地址："));
        assertTrue(texts.contains("配送员：王师傅"));
        assertTrue(texts.contains("订单号: ZD202405020003"));
    }

    /** The order paid and received on another phone meanwhile: the server refuses its cancel, and the row is not cancelled. */
    @Test
    public void orderTabKeepsAnOrderWhoseCancelIsRefused() throws Exception {
        Activity home = driver.start(new Intent(app, MainTabActivity.class).putExtra("checkedActivityExtra", "order-list"));
        ListView list = home.findViewById(R.id.orderMenu_ListView);
        assertTrue(AppDriver.waitFor(() -> positionOf(list, "9401") >= 0, 8000));
        // These two posts reach the server directly, so it stores order 9401 as paid and then
        // audit "3", while the row drawn on the tab still offers cancelling.
        ListsFixture.post(server, "api/userPay/1402", "{\"orderId\":\"9401\",\"userId\":\"10014\",\"payPassword\":\"135790\",\"payItems\":[{\"payWay\":1,\"amount\":15}]}");
        ListsFixture.post(server, "zdptOrder/1509", "{\"orderId\":\"9401\"}");
        press(list.getAdapter().getView(positionOf(list, "9401"), null, list), "取消订单");
        press(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        // The row's item is kept so its audit can be watched after the server answers the cancel.
        MyOrder order = (MyOrder) list.getAdapter().getItem(positionOf(list, "9401"));
        // The wait must time out: within 3 seconds the row's audit must never become "4", and the
        // server keeps audit "3".
        assertFalse(AppDriver.waitFor(() -> "4".equals(order.getAudit()), 3000));
        assertEquals("3", PartTakeout.order(server, "9401").get("audit"));
    }

    private static int positionOf(ListView list, String id) {
        // Before the first reply the list has no adapter, so -1 lets waitFor keep polling instead
        // of throwing.
        if (list.getAdapter() == null) {
            return -1;
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof MyOrder && id.equals(((MyOrder) item).getId())) {
                return i;
            }
        }
        return -1;
    }
}
