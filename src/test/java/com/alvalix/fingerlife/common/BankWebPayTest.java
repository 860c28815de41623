/*
 * Follows a bank recharge from a web page's bridge or from the online recharge form, through
 * WapInteractRechargeActivity, to a bank's web pay screen. Each step is driven by hand: the intent
 * started for a result is read from the starter's shadow, launched with driver.start, and its
 * result fed back with receiveResult. The checks pin the request code, the payment pattern, the
 * Base64-encoded JSON pay data and the first URL the bank screen loads. Each bank screen is then
 * closed by its back button or by a result URL. The result must always be RESULT_CANCELED, with no
 * paid path after it.
 */
package com.alvalix.fingerlife.common;

import static com.alvalix.fingerlife.common.CommonFixture.intent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.EditText;

import com.alvalix.fingerlife.AppDriver;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.PaymentPatternEnum;
import com.alvalix.fingerlife.entity.SystemModelType;
import com.alvalix.fingerlife.pay3rd.bank.ActivityCMBCWebPay;
import com.alvalix.fingerlife.pay3rd.bank.ActivityDefaultWebPay;
import com.alvalix.fingerlife.pay3rd.bank.ActivityWapCmbPay;
import com.alvalix.fingerlife.ui.common.ActivitiesWebViewActivity;
import com.alvalix.fingerlife.ui.users.recharge.OnLinePayActivity;
import com.alvalix.fingerlife.ui.users.recharge.WapInteractRechargeActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Bank web payment as a page's recharge link and the online recharge reach it. A bank's pay page
 * can't be had here: every bank payment ends cancelled and the caller stays unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class BankWebPayTest {
    private final AppDriver driver = new AppDriver();

    @Before
    public void setUp() throws Exception {
        driver.startServer();
        // Every test here needs a logged-in user. The mobile number found in the pay data comes
        // from this user.
        CommonFixture.logIn();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /** The extras ActivitiesWebViewActivity's callAppRecharge gives a balance recharge. */
    private Activity wapRecharge(String bank) throws Exception {
        // handleType 0 marks a balance recharge. The price is passed as a double extra, not as a
        // string.
        return driver.start(intent(WapInteractRechargeActivity.class).putExtra("orderId", "RC1")
                .putExtra("payType", bank).putExtra("price", 30.5).putExtra("handleType", 0)
                .putExtra("belong", "").putExtra("createTime", "2024-06-01 10:00:00"));
    }

    @Test
    public void pageRechargeByBankEndsCancelledAndNothingIsPaid() throws Exception {
        Activity web = driver.start(intent(ActivitiesWebViewActivity.class)
                .putExtra("url", "http://h5.shop.example/h5/html/user/recharge.html").putExtra("isTitleBarShown", false));
        WebView page = (WebView) web.findViewById(R.id.webview);
        // With canGoBack true, the page has a step to return to, and the last check depends on
        // that.
        shadowOf(page).setCanGoBack(true); // the page went on to its recharge step
        ((ActivitiesWebViewActivity.JavaScriptObject) shadowOf(page).getJavascriptInterface("jsObj"))
                .callAppRecharge("{\"orderId\":\"RC1\",\"payType\":\"jiaotong\",\"price\":30.5,\"handleType\":0,"
                        + "\"belong\":\"\",\"createTime\":\"2024-06-01 10:00:00\"}");
        // Robolectric only records the start, so the test takes the recorded intent and launches
        // the recharge screen itself.
        ShadowActivity.IntentForResult toRecharge = shadowOf(web).getNextStartedActivityForResult();
        Activity recharge = driver.start(toRecharge.intent);
        // The recharge screen starts the bank screen right after launch, with no user step in
        // between.
        ShadowActivity.IntentForResult toBank = shadowOf(recharge).getNextStartedActivityForResult();
        assertEquals(ActivityDefaultWebPay.class.getName(), toBank.intent.getComponent().getClassName());
        assertEquals(24, toBank.requestCode);
        assertEquals(PaymentPatternEnum.BCMWeb.ordinal(), toBank.intent.getIntExtra("payment", -1));
        // payData is Base64 of UTF-8 JSON. Decoding it exposes the fields the bank screen will
        // send.
        JSONObject payData = new JSONObject(new String(Base64.decode(toBank.intent.getStringExtra("payData"),
                Base64.DEFAULT), "UTF-8"));
        assertEquals("RC1", payData.getString("orderNo"));
        // Inside the pay data the price 30.5 travels as a string.
        assertEquals("30.5", payData.getString("payPrice"));
        // belong here is the WapRecharge model's value, not the empty belong given in the extras.
        assertEquals(SystemModelType.WapRecharge.value() + "", payData.getString("belong"));
        assertEquals("13800138000", payData.getString("mobile"));

        Activity bank = driver.start(toBank.intent);
        String url = shadowOf((WebView) bank.findViewById(R.id.web_pay_webview)).getLastLoadedUrl();
        // The URL must begin with PAY_URL, then the payment ordinal, the recharge flag and the
        // order number, in that order. startsWith leaves any later parameters free.
        assertTrue(url, url.startsWith(ActivityDefaultWebPay.PAY_URL + "?payment=" + PaymentPatternEnum.BCMWeb.ordinal()
                + "&isWapRecharge=true&orderNo=RC1"));
        bank.findViewById(R.id.web_pay_back).performClick();
        assertTrue(bank.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(bank).getResultCode());

        // The cancel is handed back by hand. The recharge screen must pass it on by finishing
        // cancelled as well.
        shadowOf(recharge).receiveResult(toBank.intent, Activity.RESULT_CANCELED, null);
        assertTrue(recharge.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(recharge).getResultCode());
        // the page goes back from its recharge step
        shadowOf(web).receiveResult(toRecharge.intent, shadowOf(recharge).getResultCode(), null);
        // Exactly one goBack shows the page stepped back once on the cancelled result.
        assertEquals(1, shadowOf(page).getGoBackInvocations());
    }

    @Test
    public void eachBankHasItsPageAndAFailedOrCancelledResultIsNotPaid() throws Exception {
        // minsheng and zhaoshangv1 each map to their own bank screen, while jiaotong went to the
        // default screen above.
        assertEquals(ActivityCMBCWebPay.class.getName(), shadowOf(wapRecharge("minsheng"))
                .getNextStartedActivityForResult().intent.getComponent().getClassName());
        Intent cmb = shadowOf(wapRecharge("zhaoshangv1")).getNextStartedActivityForResult().intent;
        assertEquals(ActivityWapCmbPay.class.getName(), cmb.getComponent().getClassName());

        Activity bank = driver.start(cmb);
        WebView web = (WebView) bank.findViewById(R.id.web_pay_webview);
        // A true return means the screen handles the result URL itself: a fail status must show
        // the fail toast and finish cancelled.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "http://www.service.example/wapPay/payResult?status=fail"));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(bank).getResultCode());
        assertTrue(bank.isFinishing());

        Activity other = driver.start(cmb);
        WebView web2 = (WebView) other.findViewById(R.id.web_pay_webview);
        // An ordinary bank URL is left to load, and the screen stays open.
        shadowOf(web2).getWebViewClient().shouldOverrideUrlLoading(web2, "http://bank.example/step2");
        assertFalse("an ordinary page of the bank is just loaded", other.isFinishing());
        // The result URL is also caught when a page starts loading, not only on override. A cancel
        // status must give the cancel toast and a cancelled result.
        shadowOf(web2).getWebViewClient().onPageStarted(web2, "http://www.service.example/wapPay/payResult?status=cancel", null);
        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(other).getResultCode());
    }

    /** A page's order payment (handleType 1) by a bank opens that bank's page. */
    @Test
    public void pageOrderPaymentOpensTheNamedBanksPage() throws Exception {
        assertEquals(ActivityCMBCWebPay.class.getName(), bankPageOfOrder("minsheng"));
        assertEquals(ActivityWapCmbPay.class.getName(), bankPageOfOrder("zhaoshangv1"));
    }

    private String bankPageOfOrder(String bank) throws Exception {
        // handleType 1 with belong "1" makes this an order payment rather than a recharge.
        Activity pay = driver.start(intent(WapInteractRechargeActivity.class).putExtra("orderId", "OD1")
                .putExtra("payType", bank).putExtra("price", 30.5).putExtra("handleType", 1)
                .putExtra("belong", "1").putExtra("createTime", "2024-06-01 10:00:00"));
        return shadowOf(pay).getNextStartedActivityForResult().intent.getComponent().getClassName();
    }

    @Test
    public void onlineRechargeByBankIsMadeThenLeftUnpaid() throws Exception {
        // type "jiaotong" selects the default bank screen.
        Activity online = driver.start(intent(OnLinePayActivity.class).putExtra("type", "jiaotong"));
        ((EditText) online.findViewById(R.id.online_count)).setText("30");
        online.findViewById(R.id.online_submit).performClick();
        ShadowActivity.IntentForResult[] toBank = new ShadowActivity.IntentForResult[1];
        // The bank screen starts only after the submit has been processed, so the start is polled.
        // The one-element array carries what the lambda found out to the test.
        assertTrue(AppDriver.waitFor(() -> (toBank[0] = shadowOf(online).getNextStartedActivityForResult()) != null, 5000));
        assertEquals(ActivityDefaultWebPay.class.getName(), toBank[0].intent.getComponent().getClassName());
        String rechargeNo = toBank[0].intent.getStringExtra("orderNo");
        // The recharge number is not chosen by the test; only its RC prefix is checked.
        assertTrue(rechargeNo, rechargeNo.startsWith("RC"));
        shadowOf(online).receiveResult(toBank[0].intent, Activity.RESULT_CANCELED, null);
        // A cancelled result must leave the form open.
        assertFalse("no paid jump to the mine tab", online.isFinishing());
    }
}
