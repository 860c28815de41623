/*
 * Checks recharging the balance in Robolectric: a prepaid card used twice, a wrong card password,
 * an Alipay payment, and a bank transfer with a photographed voucher. Each test starts the server
 * and logs in first. Balances are read from the server rather than from a screen. A screen
 * finishing with RESULT_OK counts as a successful submit, and one staying open after an error
 * toast counts as a refusal.
 */
package com.alvalix.fingerlife.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import com.alvalix.fingerlife.AppDriver;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.ui.OffLinePayActivity;
import com.alvalix.fingerlife.ui.PrepaidActivity;
import com.alvalix.fingerlife.ui.users.recharge.PaymentMethodActivity;
import com.alvalix.fingerlife.ui.users.recharge.WapInteractRechargeActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import server.FingerlifeServer;

/** Recharging the balance: the prepaid card path chosen on the payment-method screen. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {
    private final AppDriver driver = new AppDriver();
    private FingerlifeServer server;

    @Before
    public void setUp() throws Exception {
        server = driver.startServer();
        ListsFixture.login();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /**
     * Reads money under mine from the server's userInfo/1219 reply for user 10001.
     */
    private double balance() throws Exception {
        return ListsFixture.post(server, "userInfo/1219", "{\"userId\":\"10001\"}").getJSONObject("mine").getDouble("money");
    }

    private Activity prepaid() throws Exception {
        Activity prepaid = method(R.id.cardLayout);
        assertTrue(prepaid instanceof PrepaidActivity);
        return prepaid;
    }

    /** The recharge screen the payment method row opens once confirmed. */
    private Activity method(int row) throws Exception {
        // A new payment-method screen on each call, so a second card attempt in the same test
        // starts from a fresh screen.
        Activity methods = driver.start(ListsFixture.intent(PaymentMethodActivity.class));
        methods.findViewById(row).performClick();
        // The row is only chosen; confirming with but_ok is what leads to the screen that follow
        // returns.
        methods.findViewById(R.id.but_ok).performClick();
        return driver.follow(2000);
    }

    private static void submit(Activity prepaid, String card, String password) {
        ((EditText) prepaid.findViewById(R.id.prepaid_code)).setText(card);
        ((EditText) prepaid.findViewById(R.id.prepaid_password)).setText(password);
        prepaid.findViewById(R.id.but_ok).performClick();
    }

    @Test
    public void prepaidCardTopsUpTheBalanceOnce() throws Exception {
        // The balance starts at 88.5; the 0.001 delta absorbs double rounding.
        assertEquals(88.5, balance(), 0.001);
        Activity prepaid = prepaid();
        submit(prepaid, "ZDC80001", "246810");
        assertTrue(AppDriver.waitFor(prepaid::isFinishing, 5000));
        assertEquals(Activity.RESULT_OK, shadowOf(prepaid).getResultCode());
        // One card adds 50: 88.5 before, 138.5 after.
        assertEquals(138.5, balance(), 0.001);
        assertFalse(server.answeredPlain("recharge/1302"));

        // The same card again is refused with a used-card toast. The screen stays open and the
        // balance stays 138.5, so a card tops up only once.
        Activity again = prepaid();
        submit(again, "ZDC80001", "246810");
        assertTrue(AppDriver.waitFor(() -> "该充值卡已使用".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 5000));
        assertFalse(again.isFinishing());
        assertEquals(138.5, balance(), 0.001);
    }

    @Test
    public void alipayRechargeReportsThePaymentOverHttps() throws Exception {
        // Set before the screen starts, because the screen pays as soon as it opens: nothing is
        // tapped before waiting for it to finish.
        com.alipay.sdk.app.PayTask.setStandInResult("resultStatus={9000};memo={};result={}");
        // the extras a page's recharge link gives
        Activity pay = driver.start(ListsFixture.intent(WapInteractRechargeActivity.class).putExtra("orderId", "RC1")
                .putExtra("payType", "alipay").putExtra("price", 30.5).putExtra("handleType", 0)
                .putExtra("belong", "").putExtra("createTime", "2024-06-01 10:00:00"));
        assertTrue(AppDriver.waitFor(pay::isFinishing, 5000));
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        // the stand-in has no paySuccessById: its refusal comes back and is only logged
        assertTrue(AppDriver.waitFor(() -> ShadowLog.getLogsForTag("HttpResponseHandler").stream()
                .anyMatch(log -> log.msg.contains("order/paySuccessById")), 5000));
        assertFalse(server.answeredPlain("order/paySuccessById"));
    }

    @Test
    public void bankTransferVoucherTravelsOverHttps() throws Exception {
        Activity offline = method(R.id.bankLayout);
        assertTrue(offline instanceof OffLinePayActivity);
        // the platform's banks have loaded: the first one is picked
        assertTrue(AppDriver.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 5000));
        offline.findViewById(R.id.et_bank).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bank_picker_ok).performClick();
        ((EditText) offline.findViewById(R.id.et_username)).setText("张三");
        ((EditText) offline.findViewById(R.id.et_userphone)).setText("13800138000");
        ((EditText) offline.findViewById(R.id.et_paymoney)).setText("100");
        // the voucher: the camera writes the photo to the file it is given, and the crop keeps it there
        offline.findViewById(R.id.img_img1).performClick();
        // Confirming this dialog starts the camera for a result, which the next line collects.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(offline).getNextStartedActivityForResult();
        // The path comes from the EXTRA_OUTPUT uri the app put into the camera intent.
        File voucher = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // Writes three bytes at that path, as a camera would write its photo, before the result is
        // delivered.
        Files.write(voucher.toPath(), new byte[] {1, 2, 3});
        // The result has null data, so only the file written above carries the photo.
        shadowOf(offline).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(offline).getNextStartedActivityForResult();
        shadowOf(offline).receiveResult(crop.intent, Activity.RESULT_OK, null);
        offline.findViewById(R.id.btn_submint).performClick();
        // Finishing with RESULT_OK means the submission with the voucher went through.
        assertTrue(AppDriver.waitFor(offline::isFinishing, 5000));
        assertEquals(Activity.RESULT_OK, shadowOf(offline).getResultCode());
        assertFalse(server.answeredPlain("recharge/1303"));
    }

    @Test
    public void wrongCardPasswordLeavesTheBalance() throws Exception {
        Activity prepaid = prepaid();
        submit(prepaid, "ZDC80002", "111111");
        // A wrong password gives the error toast, keeps the screen open and leaves the balance at
        // its starting 88.5.
        assertTrue(AppDriver.waitFor(() -> "卡号或密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 5000));
        assertFalse(prepaid.isFinishing());
        assertEquals(88.5, balance(), 0.001);
    }
}
