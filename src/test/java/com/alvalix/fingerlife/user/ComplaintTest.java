/*
 * Drives the complaint screen against the local server as user 10001, opened with an order id and
 * a belong extra as the order tab passes them. One test sends a complaint and expects the screen
 * to finish with RESULT_OK, then opens it again for the same order and expects the failure toast
 * with the screen left open. The other test checks that a malformed phone number is refused at
 * once. Each test starts the server and logs in before it runs, and stops the driver after.
 */
package com.alvalix.fingerlife.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.alvalix.fingerlife.AppDriver;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.ui.users.ComplaintActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Complaining about an order, as the order tab opens it (orderId, belong). */
@RunWith(RobolectricTestRunner.class)
public class ComplaintTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own driver, started in
     * setUp and stopped in tearDown.
     */
    private final AppDriver driver = new AppDriver();

    @Before
    public void setUp() throws Exception {
        driver.startServer();
        ListsFixture.login();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    private Activity complaint() throws Exception {
        // belong goes in as an int here, while other screens in these tests receive it as the
        // string "1".
        Intent intent = ListsFixture.intent(ComplaintActivity.class).putExtra("orderId", "9002").putExtra("belong", 1);
        return driver.start(intent);
    }

    @Test
    public void complaintIsSentOnceWithTheUsersPhone() throws Exception {
        Activity complaint = complaint();
        // The phone field comes prefilled with the phone saved by ListsFixture.login.
        assertEquals("13800138000", ((EditText) complaint.findViewById(R.id.ed_phoneNum)).getText().toString());
        ((EditText) complaint.findViewById(R.id.ed_content)).setText("送餐超时一小时");
        complaint.findViewById(R.id.btn_submit_send).performClick();
        // The submit runs asynchronously, so the test waits for the screen to finish instead of
        // checking right after the click.
        assertTrue(AppDriver.waitFor(complaint::isFinishing, 5000));
        assertEquals(Activity.RESULT_OK, shadowOf(complaint).getResultCode());

        Activity again = complaint();
        ((EditText) again.findViewById(R.id.ed_content)).setText("还是没到");
        again.findViewById(R.id.btn_submit_send).performClick();
        // The second complaint targets the same order 9002; the server refuses it, and the screen
        // shows the failure toast and stays open.
        assertTrue(AppDriver.waitFor(() -> "投诉提交失败".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 5000));
        assertFalse(again.isFinishing());
    }

    @Test
    public void invalidPhoneIsNotSent() throws Exception {
        Activity complaint = complaint();
        ((EditText) complaint.findViewById(R.id.ed_content)).setText("送餐超时");
        ((EditText) complaint.findViewById(R.id.ed_phoneNum)).setText("12345");
        complaint.findViewById(R.id.btn_submit_send).performClick();
        // The toast is read straight after the click, with no wait, so the phone check must run
        // synchronously before any request is made.
        assertEquals("联系方式不合法", ShadowToast.getTextOfLatestToast());
        assertFalse(complaint.isFinishing());
    }
}
