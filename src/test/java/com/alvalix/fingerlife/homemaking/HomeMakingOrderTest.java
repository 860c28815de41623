/*
 * Drives a homemaking order's detail screen against the test server and checks the server's stored
 * order after each user action. setUp starts the server through the driver and logs in. Each test
 * then opens an order with openOrder, waits for the screen's texts to settle, clicks a button, and
 * polls the stored order through state until the expected field value appears. Orders 9202, 9201
 * and 9203 stand for a waiting, a confirmed and an accepted order, going by the buttons each test
 * expects. tearDown stops the driver after every test.
 */
package com.alvalix.fingerlife.homemaking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TabHost;

import com.alvalix.fingerlife.AppDriver;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.cook.Ui;
import com.alvalix.fingerlife.ui.homemaking.HomeMakingActivityPayedOrderStateDetail;
import com.alvalix.fingerlife.ui.homemaking.HomeMakingCommentActivity;
import com.alvalix.fingerlife.ui.homemaking.HomeMakingComplaintActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.FingerlifeServer;
import server.PartHomemaking;

/** A homemaking order's page as the order tab opens it: its state, cancel, urge, comment and complaint. */
@RunWith(RobolectricTestRunner.class)
public class HomeMakingOrderTest {
    private final AppDriver driver = new AppDriver();
    private FingerlifeServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = driver.startServer();
        app = RuntimeEnvironment.getApplication();
        // Login happens before any screen starts, so the detail screen's requests go out as a
        // signed-in user.
        Ui.login(app);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /** Opens an order as OrderFragment does. */
    private Activity openOrder(String id) throws Exception {
        // The extras match what the order tab sends for a homemaking row: type "13" and an empty
        // mergeNo. OrderTabTest checks the same type extra on a tapped homemaking order.
        return driver.start(new Intent(app, HomeMakingActivityPayedOrderStateDetail.class)
                .putExtra("orderId", id).putExtra("mergeNo", "").putExtra("type", "13"));
    }

    private String state(String id, String key) {
        // String.valueOf turns a missing key into "null" instead of throwing, so a waitFor on a
        // field the server has not yet written just keeps polling until the timeout.
        return String.valueOf(PartHomemaking.order(server, id).get(key));
    }

    @Test
    public void waitingOrderIsUrgedThenCancelledByTheUser() throws Exception {
        Activity detail = openOrder("9202");
        // Ui.texts joins the visible texts with "|", going by these patterns, so this matches the
        // cancel and urge buttons standing next to each other, which is what a waiting order
        // shows.
        assertTrue(AppDriver.waitFor(() -> Ui.texts(detail).contains("取消订单|催单"), 5000));
        // The message argument prints the whole laid-out text if the order number is not found.
        assertTrue(Ui.laidOut(detail), Ui.laidOut(detail).contains("订单号：JZ202405120002"));
        assertTrue(Ui.click(detail.getWindow().getDecorView(), "催单"));
        // The urge request runs asynchronously, so cdStatus is polled instead of read once.
        assertTrue(AppDriver.waitFor(() -> "1".equals(state("9202", "cdStatus")), 5000));

        assertTrue(Ui.click(detail.getWindow().getDecorView(), "取消订单"));
        // Cancelling asks for confirmation first; only the dialog's 确定 sends the request.
        assertTrue(Ui.click(Ui.dialog(), "确定"));
        assertTrue(AppDriver.waitFor(() -> "4".equals(state("9202", "audit")), 5000));
        // cancelState is read only after audit has changed, so both fields come from the same
        // handled reply.
        assertEquals("2", state("9202", "cancelState"));
        android.widget.ListView steps = detail.findViewById(R.id.expandlist);
        // The progress list refreshes after the cancel reply, so the row count and the text of the
        // second step are polled together.
        assertTrue(AppDriver.waitFor(() -> steps.getAdapter().getCount() == 2
                && Ui.row(steps, 1).contains("订单取消(用户取消)"), 5000));
    }

    @Test
    public void waitingOrderIsUrgedFromTheDetailTab() throws Exception {
        Activity detail = openOrder("9202");
        ((TabHost) detail.findViewById(R.id.tabhost)).setCurrentTabByTag("detail");
        assertTrue(AppDriver.waitFor(() -> Ui.texts(detail).contains("订单提交成功，等待商家接单"), 5000));
        assertTrue(Ui.click(detail.getWindow().getDecorView(), "催单"));
        assertTrue(AppDriver.waitFor(() -> "1".equals(state("9202", "cdStatus")), 5000));
    }

    @Test
    public void confirmedOrderIsCommentedOnceWithText() throws Exception {
        Activity detail = openOrder("9201");
        assertTrue(AppDriver.waitFor(() -> Ui.texts(detail).contains("再来一单|评价"), 5000));
        assertTrue(Ui.click(detail.getWindow().getDecorView(), "评价"));
        Activity comment = driver.follow(1000);
        assertTrue(comment instanceof HomeMakingCommentActivity);
        // The layout_deli block stays hidden when the comment screen is opened from this order.
        assertFalse(comment.findViewById(R.id.layout_deli).isShown());

        // no text: nothing is sent
        comment.findViewById(R.id.submit_btn).performClick();
        // The condition never holds, so this only lets 300 ms pass, enough for a wrongly sent
        // request to reach the server before isComment is checked.
        AppDriver.waitFor(() -> false, 300);
        assertEquals("0", state("9201", "isComment"));

        ((EditText) comment.findViewById(R.id.comment_content)).setText("阿姨很准时");
        comment.findViewById(R.id.submit_btn).performClick();
        assertTrue(AppDriver.waitFor(comment::isFinishing, 5000));
        assertEquals("1", state("9201", "isComment"));
        // Robolectric does not send the finished screen's result back to its caller by itself, so
        // it is delivered by hand. The detail screen then drops its 评价 button.
        shadowOf(detail).receiveResult(comment.getIntent(), Activity.RESULT_OK, null);
        assertFalse(Ui.texts(detail), Ui.texts(detail).contains("评价"));

        // the comment now shows among the company's comments, as a good one
        Activity company = driver.start(new Intent(app, com.alvalix.fingerlife.ui.homemaking.HomeMakingCommentDetailActivity.class)
                .putExtra("ComPanyID", "hc1").putExtra("sisterOrCom", "0"));
        // The company's good-comment count of 2 includes the comment just sent.
        assertTrue(AppDriver.waitFor(() -> Ui.texts(company).contains("好评 (2)"), 5000));
    }

    @Test
    public void acceptedOrderShowsDetailsAndTakesOneComplaint() throws Exception {
        Activity detail = openOrder("9203");
        assertTrue(AppDriver.waitFor(() -> Ui.texts(detail).contains("我要投诉|再来一单"), 5000));
        TabHost tabs = detail.findViewById(R.id.tabhost);
        tabs.setCurrentTabByTag("detail");
        assertTrue(AppDriver.waitFor(() -> Ui.texts(detail).contains("商家已接单，等待订单确认"), 5000));
        assertTrue(Ui.texts(detail), Ui.texts(detail).contains("上门时间：2024-05-20 09:00"));
        assertTrue(Ui.texts(detail).contains("赵月嫂"));

        assertTrue(Ui.click(detail.getWindow().getDecorView(), "我要投诉"));
        Activity complaint = driver.follow(1000);
        assertTrue(complaint instanceof HomeMakingComplaintActivity);
        // belong 13 carries the same order type that openOrder passed as "13".
        assertEquals(13, complaint.getIntent().getIntExtra("belong", 0));
        complaint.findViewById(R.id.btn_submit_send).performClick();
        // This is a fixed pause: an empty complaint must leave the stored complaint flag at "0".
        AppDriver.waitFor(() -> false, 300);
        assertEquals("0", state("9203", "complaint"));

        ((EditText) complaint.findViewById(R.id.ed_content)).setText("月嫂没有按时到");
        complaint.findViewById(R.id.btn_submit_send).performClick();
        assertTrue(AppDriver.waitFor(complaint::isFinishing, 5000));
        assertEquals("1", state("9203", "complaint"));
    }
}
