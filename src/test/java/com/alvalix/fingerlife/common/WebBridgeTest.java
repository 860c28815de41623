/*
 * Calls the methods of the "jsObj" bridge that ActivitiesWebViewActivity and
 * ActivityWebViewChangeCity put on their WebView. Calls run on the test thread or through
 * AppDriver.fromPage, as a page's script would make them, and the tests check which screen each
 * call starts, with which request code and extras. openBanner or openChangeCity must run first,
 * since they set page and js. Pay links pick a module's pay screen by a type number.
 * Login-dependent links change once the page's own login has stored a user. The change-city page
 * adds its own loading rules and dialogs.
 */
package com.alvalix.fingerlife.common;

import static com.alvalix.fingerlife.common.CommonFixture.intent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.alvalix.fingerlife.AppDriver;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.cook.Ui;
import com.alvalix.fingerlife.ui.common.ActivitiesWebViewActivity;
import com.alvalix.fingerlife.ui.common.ActivityWebViewChangeCity;
import com.alvalix.fingerlife.ui.cook.CookOrderPayActivity;
import com.alvalix.fingerlife.ui.deliver.DeliverActivityPayedOrderStateDetail;
import com.alvalix.fingerlife.ui.deliver.DeliverOrderPayActivity;
import com.alvalix.fingerlife.ui.high.HighOrderPayActivity;
import com.alvalix.fingerlife.ui.integral.IntegralWapOrderPayActivity;
import com.alvalix.fingerlife.ui.login.LoginActivity;
import com.alvalix.fingerlife.ui.lovedonate.ActivityLoveDonate;
import com.alvalix.fingerlife.ui.market.MarketOrderPayActivity;
import com.alvalix.fingerlife.ui.news.login.LoginNewsActivity;
import com.alvalix.fingerlife.ui.takeout.GetTakeOutForPositionActivity;
import com.alvalix.fingerlife.ui.takeout.OrderPayActivity;
import com.alvalix.fingerlife.ui.users.address.TakeOverAddressActivity;
import com.alvalix.fingerlife.ui.users.recharge.PaymentMethodActivity;
import com.alvalix.fingerlife.ui.users.recharge.WapInteractRechargeActivity;
import com.alvalix.fingerlife.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The links an activity page (a home banner in ActivitiesWebViewActivity, or the change-city page built on
 * it) opens through its "jsObj" bridge, called as the page's script calls them.
 */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {
    private final AppDriver driver = new AppDriver();
    /**
     * page and js are both set by the two open helpers and used by every test.
     */
    private Activity page;
    private ActivitiesWebViewActivity.JavaScriptObject js;

    @Before
    public void setUp() throws Exception {
        driver.startServer();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /** As NewHomeFragment opens a banner's page. */
    private void openBanner() throws Exception {
        page = driver.start(intent(ActivitiesWebViewActivity.class)
                .putExtra("url", "http://h5.shop.example/h5/html/act/summer.html").putExtra("isTitleBarShown", false));
        WebView web = (WebView) page.findViewById(R.id.webview);
        js = (ActivitiesWebViewActivity.JavaScriptObject) shadowOf(web).getJavascriptInterface("jsObj");
    }

    /** The screen the page asked for (with its request code), or null. */
    private ShadowActivity.IntentForResult next() {
        // Each call consumes one recorded start, so successive calls see successive starts, and
        // null once none is left.
        return shadowOf(page).getNextStartedActivityForResult();
    }

    private static void assertOpens(ShadowActivity.IntentForResult started, Class<?> screen, int requestCode) {
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
    }

    @Test
    public void payLinksOpenEachModulesPayScreenWithTheOrder() throws Exception {
        CommonFixture.logIn();
        openBanner();
        // With a user logged in, the banner's URL carries the user's id.
        assertTrue(shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl()
                .contains("userId=10001"));
        // toAppPay takes the order as JSON and here opens the delivery pay screen with request
        // code 19.
        js.toAppPay("{\"orderId\":\"9003\"}");
        ShadowActivity.IntentForResult pay = next();
        assertOpens(pay, DeliverOrderPayActivity.class, 19);
        assertEquals("9003", pay.intent.getStringExtra("orderId"));

        // The type picks the screen: 1 gives OrderPayActivity (20) with belong 1, 2 gives
        // HighOrderPayActivity (21) with the id in a list, 11 gives cook (30), 9 gives market
        // (28), 15 gives integral (34) and 14 gives delivery (19).
        js.callAppPayWithType("9001", 1);
        pay = next();
        assertOpens(pay, OrderPayActivity.class, 20);
        assertEquals("9001", pay.intent.getStringExtra("orderId"));
        assertEquals(1, pay.intent.getIntExtra("belong", 0));
        js.callAppPayWithType("9003", 2);
        pay = next();
        assertOpens(pay, HighOrderPayActivity.class, 21);
        assertEquals(java.util.Arrays.asList("9003"), pay.intent.getStringArrayListExtra("orderIdList"));
        js.callAppPayWithType("c1", 11);
        assertOpens(next(), CookOrderPayActivity.class, 30);
        js.callAppPayWithType("m1", 9);
        assertOpens(next(), MarketOrderPayActivity.class, 28);
        js.callAppPayWithType("i1", 15);
        assertOpens(next(), IntegralWapOrderPayActivity.class, 34);
        js.callAppPayWithType("d1", 14);
        assertOpens(next(), DeliverOrderPayActivity.class, 19);
        // An order id of a single space counts as empty: the screen shows a toast and starts
        // nothing.
        js.callAppPayWithType(" ", 1);
        assertEquals("支付订单ID为空", ShadowToast.getTextOfLatestToast());
        assertNull(next());
    }

    @Test
    public void deliveryPaidOnThePayScreenShowsItsOrder() throws Exception {
        CommonFixture.logIn();
        openBanner();
        js.toAppPay("{\"orderId\":\"9003\"}");
        ShadowActivity.IntentForResult pay = next();
        // A RESULT_OK carrying the order id must start the paid delivery detail with type "14" and
        // finish the page.
        shadowOf(page).receiveResult(pay.intent, Activity.RESULT_OK, new Intent().putExtra("orderId", "9003"));
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(DeliverActivityPayedOrderStateDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("9003", detail.getStringExtra("orderId"));
        assertEquals("14", detail.getStringExtra("type"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void loggedOutPageSendsToLoginUntilThePageLogsIn() throws Exception {
        // logIn is not called, so each link shows its logged-out behaviour.
        openBanner();
        js.toAppPay("{\"orderId\":\"9003\"}");
        // The pay link goes to LoginActivity, the address link to LoginNewsActivity, and the
        // recharge link only shows a toast.
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        js.toAddressManagerPage();
        assertEquals(LoginNewsActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        js.toTopUp();
        assertEquals("请登录后充值", ShadowToast.getTextOfLatestToast());
        assertEquals("", js.checkLoginGetUserId());

        // the page's own login hands the user over
        js.getLoginData("{\"result\":\"1100\",\"userinfo\":{\"id\":\"10001\",\"username\":\"13800138000\","
                + "\"mobile\":\"13800138000\",\"nickname\":\"指动小食客\"}}");
        // The user from the page's login JSON is saved as the app's user, so Utils and the bridge
        // both return the same id.
        assertEquals("10001", Utils.getUserId(RuntimeEnvironment.getApplication()));
        assertEquals("10001", js.checkLoginGetUserId());
        js.toAddressManagerPage();
        assertEquals(TakeOverAddressActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        js.toTopUp();
        assertEquals(PaymentMethodActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        js.toDonateNative();
        // The donate link starts its screen for a result with request code 262.
        assertOpens(next(), ActivityLoveDonate.class, 262);
    }

    @Test
    public void rechargeLinkChecksItsDataAndOpensTheRecharge() throws Exception {
        CommonFixture.logIn();
        openBanner();
        // Bad data is turned away in the order shown: empty data, a zero price, an unknown
        // payType, then an empty orderId. Each case shows its own toast and starts nothing.
        js.callAppRecharge("");
        assertEquals("参数异常", ShadowToast.getTextOfLatestToast());
        js.callAppRecharge("{\"orderId\":\"RC1\",\"payType\":\"jiaotong\",\"price\":0}");
        assertEquals("支付金额错误", ShadowToast.getTextOfLatestToast());
        js.callAppRecharge("{\"orderId\":\"RC1\",\"payType\":\"paypal\",\"price\":30}");
        assertEquals("第三方支付类型错误", ShadowToast.getTextOfLatestToast());
        js.callAppRecharge("{\"orderId\":\"\",\"payType\":\"wechat\",\"price\":30}");
        assertEquals("订单ID不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(next());
        // Complete data opens the recharge screen with request code 32, and the extras are passed
        // on as given, with the price as a double.
        js.callAppRecharge("{\"orderId\":\"RC1\",\"payType\":\"jiaotong\",\"price\":30.5,\"handleType\":0,"
                + "\"belong\":\"14\",\"createTime\":\"2024-06-01 10:00:00\"}");
        ShadowActivity.IntentForResult recharge = next();
        assertOpens(recharge, WapInteractRechargeActivity.class, 32);
        assertEquals("RC1", recharge.intent.getStringExtra("orderId"));
        assertEquals("jiaotong", recharge.intent.getStringExtra("payType"));
        assertEquals(30.5, recharge.intent.getDoubleExtra("price", 0), 0.001);
        assertEquals(0, recharge.intent.getIntExtra("handleType", -1));
        assertEquals("2024-06-01 10:00:00", recharge.intent.getStringExtra("createTime"));
    }

    /** As the home tab opens the change-city page for a located city the app does not serve. */
    private void openChangeCity() throws Exception {
        // The located city is passed in the "city" extra and shows on the page's city button.
        page = driver.start(intent(ActivityWebViewChangeCity.class).putExtra("city", "烟台市"));
        WebView web = (WebView) page.findViewById(R.id.webview);
        js = (ActivitiesWebViewActivity.JavaScriptObject) shadowOf(web).getJavascriptInterface("jsObj");
    }

    @Test
    public void changeCityPageComesOverHttpsAndOpensOtherSitesInTheBrowser() throws Exception {
        openChangeCity();
        WebView web = (WebView) page.findViewById(R.id.webview);
        // The page must load over https from the app's host, with file access turned off.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith("https://www.app.example/"));
        assertFalse(web.getSettings().getAllowFileAccess());
        // The helper is given one URL on the app's host and one on another site.
        AppDriver.keepsOtherSitesOut(page, web, "https://www.app.example/wap/cityList", "http://news.example/jinan.html");
        // the page's own job: its city button opens the city picker
        assertEquals("烟台市", CommonFixture.text(page, R.id.city_select));
        page.findViewById(R.id.city_select).performClick();
        // The city button starts the position picker for a result with request code 261.
        assertOpens(next(), GetTakeOutForPositionActivity.class, 261);
    }

    @Test
    public void changeCityPageShowsThePagesDialogsCalledFromTheBridgeThread() throws Exception {
        openChangeCity();
        // fromPage runs the call as the page's bridge thread would, and the dialog must still
        // show.
        AppDriver.fromPage(() -> js.showSingleButtonDialog("该城市暂未开通"));
        assertTrue(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(Ui.texts(Ui.dialog()).contains("该城市暂未开通"));
        assertTrue(Ui.click(Ui.dialog(), "确定"));
        AppDriver.fromPage(() -> js.showDoubleButtonDialog("切换到济南市？"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(Ui.texts(Ui.dialog()).contains("切换到济南市？"));
        // The JSON names a page function and its parameter. Pressing confirm must load
        // "javascript:goCity(1)" into the WebView.
        AppDriver.fromPage(() -> js.showAlertDialogWithJson("去看看？", "{\"functionName\":\"goCity\",\"parameter\":\"1\"}"));
        assertTrue(Ui.click(Ui.dialog(), "确定"));
        // Running the main looper's pending work lets the posted load happen before the URL is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:goCity(1)", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        // Sharing opens a dialog that lists share platforms, and one platform's name is checked in
        // its text.
        AppDriver.fromPage(() -> js.sharedInWeb("https://www.app.example/", "https://www.app.example/logo.png", "指动生活", "换个城市看看"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(Ui.texts(Ui.dialog()).contains("SinaWeibo"));
    }

    @Test
    public void bannerPageHidesTheToolbarWhenItsScriptAsksFromTheBridgeThread() throws Exception {
        openBanner();
        View toolbar = page.findViewById(R.id.toolbar);
        // Each call comes from the bridge thread, and the toolbar must go from GONE back to
        // VISIBLE.
        AppDriver.fromPage(() -> js.showOrHideToolbar(false));
        assertEquals(View.GONE, toolbar.getVisibility());
        AppDriver.fromPage(() -> js.showOrHideToolbar(true));
        assertEquals(View.VISIBLE, toolbar.getVisibility());
    }
}
