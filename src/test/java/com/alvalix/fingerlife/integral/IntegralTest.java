/*
 * Drives the points screens against a local test server, with a logged-in user, and checks what
 * each screen shows and what each step changes on the server. Every test starts from 120 points.
 * The private helpers chain into the longer flows: mall opens the goods list, exchange taps a
 * row's button, exchangeCup builds a physical exchange order on top of both, and password answers
 * the pay screen's password dialog. Results are checked on the views and also through PartIntegral
 * and PartTakeout. Screen-to-screen results are handed over through Robolectric shadows.
 */
package com.alvalix.fingerlife.integral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alvalix.fingerlife.AppDriver;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.cook.Ui;
import com.alvalix.fingerlife.dialog.ConfirmDialog;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.ui.MainTabActivity;
import com.alvalix.fingerlife.ui.common.ActivitiesWebViewActivity;
import com.alvalix.fingerlife.ui.integral.IntegralBalanceDetailActivity;
import com.alvalix.fingerlife.ui.integral.IntegralExchangedListActivity;
import com.alvalix.fingerlife.ui.integral.IntegralMainActivity;
import com.alvalix.fingerlife.ui.integral.IntegralMenuActivity;
import com.alvalix.fingerlife.ui.integral.IntegralOrderDetailActivity;
import com.alvalix.fingerlife.ui.integral.IntegralWapOrderPayActivity;
import com.alvalix.fingerlife.ui.integral.LotteryActivity;
import com.alvalix.fingerlife.utils.Utils;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.FingerlifeServer;
import server.PartIntegral;
import server.PartTakeout;

/** The points mall: points and their history, exchanging goods, the exchange orders; the balance and its records; the lottery page. */
@RunWith(RobolectricTestRunner.class)
public class IntegralTest {
    /**
     * One driver per test instance; setUp gets the server from it and tearDown stops it, so no
     * server state carries from one test to the next.
     */
    private final AppDriver driver = new AppDriver();
    private FingerlifeServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = driver.startServer();
        app = RuntimeEnvironment.getApplication();
        // Logs the user in before each test, so every screen opens as user 10001.
        Ui.login(app);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /** Clicks the exchange button of the goods row whose title is given. */
    private static void exchange(ListView list, String title) {
        // Builds each row through the adapter with no recycled view, so rows the list has not laid
        // out are searched too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView t = row.findViewById(R.id.goods_title);
            if (t != null && title.equals(t.getText().toString())) {
                row.findViewById(R.id.goods_exchange).performClick();
                return;
            }
        }
        // Fails the test when no row has the title, instead of silently clicking nothing.
        throw new AssertionError("no goods " + title);
    }

    private Activity mall() throws Exception {
        // The score extra is the 120 points the main screen would pass to the mall.
        Activity menu = driver.start(new Intent(app, IntegralMenuActivity.class).putExtra("score", 120));
        ListView goods = menu.findViewById(R.id.rightListView);
        // The goods load from the server asynchronously, so this waits for more than two rows
        // before any row is used.
        assertTrue(AppDriver.waitFor(() -> goods.getAdapter().getCount() > 2, 5000));
        return menu;
    }

    @Test
    public void mainShowsPointsAndHistoryAndOpensMallWithThem() throws Exception {
        Activity main = driver.start(new Intent(app, IntegralMainActivity.class));
        TextView count = main.findViewById(R.id.integral_count);
        // The points count comes from the server, so the test waits for 120 to appear instead of
        // reading it at once.
        assertTrue(AppDriver.waitFor(() -> "120".equals(count.getText().toString()), 5000));
        ListView history = main.findViewById(R.id.listView);
        // newest first: the comment points, then the sign-up points
        assertTrue(Ui.row(history, 2), Ui.row(history, 2).contains("订单评价"));
        // The mall entry only records an Intent in the shadow, so its class and its score extra of
        // 120 are checked without opening the mall.
        main.findViewById(R.id.market_layout).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(IntegralMenuActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(120, next.getIntExtra("score", 0));
    }

    @Test
    public void virtualGoodsTakeTheirPointsAndTooFewPointsAreRefused() throws Exception {
        Activity menu = mall();
        ListView goods = menu.findViewById(R.id.rightListView);
        exchange(goods, "20元代金券");
        // With 120 points the 20-yuan voucher is refused by a dialog, and no points are taken.
        assertTrue(Ui.texts(Ui.dialog()).contains("积分不足，无法兑换"));
        Ui.click(Ui.dialog(), "确定");
        exchange(goods, "5元代金券");
        assertTrue(Ui.click(Ui.dialog(), "确定"));
        // 120 minus 70 leaves 50 taken for the 5-yuan voucher; the wait covers the exchange
        // request reaching the server.
        assertTrue(AppDriver.waitFor(() -> PartIntegral.score(server, "10001") == 70, 5000));
        // The first order in the list is the new one; its status is 3 right away, unlike the cup
        // order, which stays at 0 until it is paid.
        assertEquals(3, ((Number) PartIntegral.orders(server, "10001").get(0).get("orderStatus")).intValue());
    }

    /** The goods list's footer text: "查看更多" while a pull can move to the next category. */
    private static String footer(ListView goods) {
        // The footer is the adapter's last row.
        return Ui.row(goods, goods.getAdapter().getCount() - 1);
    }

    @Test
    public void pullingToTheLastCategoryThenTappingTheFirstLetsTheListPullOnAgain() throws Exception {
        Activity menu = mall();
        ListView goods = menu.findViewById(R.id.rightListView);
        // Each tap on the footer pulls the list on to the next category; two taps reach the last
        // one.
        for (int i = 0; i < 2; i++) {
            goods.getAdapter().getView(goods.getAdapter().getCount() - 1, null, goods).performClick();
        }
        // Once on the last category, the footer no longer offers to show more.
        assertFalse(footer(goods), footer(goods).contains("查看更多"));
        ((ListView) menu.findViewById(R.id.lv_left_ListVIew)).performItemClick(null, 0, 0);
        assertTrue(footer(goods), footer(goods).contains("查看更多"));
    }

    /** Exchanges the cup (100 points and 9.9 yuan): an exchange order waiting for its money part. */
    private void exchangeCup() throws Exception {
        Activity menu = mall();
        ListView categories = menu.findViewById(R.id.lv_left_ListVIew);
        // Index 1 of the category list must be the physical gifts before it is tapped.
        assertTrue(Ui.row(categories, 1).contains("实物礼品"));
        categories.performItemClick(null, 1, 1);
        exchange(menu.findViewById(R.id.rightListView), "指动定制水杯");
        assertTrue(Ui.click(Ui.dialog(), "确定"));
        // Follows the activity the confirm button started, waiting up to a second for it.
        Activity order = driver.follow(1000);
        assertTrue(order instanceof IntegralOrderDetailActivity);
        assertTrue(Ui.texts(order), Ui.texts(order).contains("合计：100 积分"));
        order.findViewById(R.id.btn_submit).performClick();
        // Submitting the order takes the cup's 100 points: 120 becomes 20.
        assertTrue(AppDriver.waitFor(() -> PartIntegral.score(server, "10001") == 20, 5000));
    }

    @Test
    public void physicalGoodsWaitForPaymentAndCancellingGivesPointsBack() throws Exception {
        exchangeCup();
        Activity list = driver.start(new Intent(app, IntegralExchangedListActivity.class));
        ListView rows = list.findViewById(R.id.listView);
        // The adapter is set only once the records arrive, so the wait checks for null before the
        // count.
        assertTrue(AppDriver.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 2, 5000));
        // Row 1 is the cup order that exchangeCup has just made.
        View row = rows.getAdapter().getView(1, null, rows);
        assertTrue(Ui.texts(row).contains("订单状态：待付款"));
        row.findViewById(R.id.cancel_order).performClick();
        assertTrue(Ui.click(Ui.dialog(), "确定"));
        // Cancelling returns the cup's 100 points: 20 becomes 120 again.
        assertTrue(AppDriver.waitFor(() -> PartIntegral.score(server, "10001") == 120, 5000));
    }

    /** Types the password into the pay screen's last password dialog and confirms. */
    private static void password(String password) {
        // Stays null if no ConfirmDialog was ever shown; the findViewById call below then fails
        // the test.
        ConfirmDialog dialog = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // ShadowDialog keeps every dialog shown during the test, so the loop keeps the newest
            // ConfirmDialog; the second call in the pay test then answers the second dialog, not
            // the first.
            dialog = d instanceof ConfirmDialog ? (ConfirmDialog) d : dialog;
        }
        ((EditText) dialog.findViewById(R.id.confirm_password)).setText(password);
        dialog.findViewById(R.id.confirm_ok).performClick();
    }

    @Test
    public void exchangeOrderIsPaidFromTheMineTabsPointsMallByBalanceWithThePayPassword() throws Exception {
        UserInfo user = Utils.getUserLogin(app);
        // The user has to have a pay password, or the pay screen would not ask for one.
        user.setHasPaypwd(true); // 123456 on the server
        Utils.saveUserLogin(user, app);
        exchangeCup();
        Map<String, Object> order = PartIntegral.orders(server, "10001").get(0);
        // 我的 → 积分: the points-mall page, whose script asks the app to pay the order
        MainTabActivity home = (MainTabActivity) driver.start(new Intent(app, MainTabActivity.class));
        ((TabLayout) home.findViewById(R.id.tabLayout)).getTabAt(3).select();
        TextView points = home.findViewById(R.id.tv_score_store);
        // The mine tab shows the 20 points that are left after the cup.
        assertTrue(AppDriver.waitFor(() -> "20".equals(points.getText().toString()), 8000));
        View entry = home.findViewById(R.id.rl_score_store);
        // The entry has to be scrolled into view before AppDriver.touch can reach it.
        entry.requestRectangleOnScreen(new Rect(0, 0, entry.getWidth(), entry.getHeight()), true); // scrolled to
        // A condition that never holds makes this call a pause of up to 100 ms while the scroll
        // settles.
        AppDriver.waitFor(() -> false, 100);
        AppDriver.touch(entry);
        Activity page = driver.follow(3000);
        WebView web = page.findViewById(R.id.webview);
        ((ActivitiesWebViewActivity.JavaScriptObject) shadowOf(web).getJavascriptInterface("jsObj"))
                .callAppPayWithType((String) order.get("orderId"), 15);
        Activity pay = driver.follow(1000);
        assertTrue(pay instanceof IntegralWapOrderPayActivity);
        TextView price = pay.findViewById(R.id.total_price_tv);
        // The pay screen loads the money part of the order; the test waits for 9.9.
        assertTrue(AppDriver.waitFor(() -> "9.9".equals(price.getText().toString()), 5000));
        AppDriver.touch(pay.findViewById(R.id.submit));
        password("000000");
        assertTrue(AppDriver.waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // A wrong password shows a toast and leaves the order unpaid at status 0.
        assertEquals(0, ((Number) order.get("orderStatus")).intValue());
        AppDriver.touch(pay.findViewById(R.id.submit));
        password("123456");
        // The right password pays the order, and the pay screen finishes itself.
        assertTrue(AppDriver.waitFor(pay::isFinishing, 5000));
        assertEquals(1, ((Number) order.get("orderStatus")).intValue());
        assertTrue(order.containsKey("payTime"));
        // The balance is 78.6 after the 9.9 has been taken from it.
        assertEquals(78.6, PartTakeout.money(server, "10001"), 0.001);
        // back on the page, which turns to the exchange records
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent,
                shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        // Once the page gets the pay screen's result, it loads the exchange records.
        assertTrue(AppDriver.waitFor(() -> shadowOf(web).getLastLoadedUrl().endsWith("wapIntegral/exchangeList"), 2000));
        // the points mall's 兑换记录 shows the order paid
        Activity records = driver.start(new Intent(app, IntegralExchangedListActivity.class));
        ListView rows = records.findViewById(R.id.listView);
        assertTrue(AppDriver.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 2, 5000));
        // Row 1 is the cup order; after the payment it shows as paid.
        assertTrue(Ui.row(rows, 1), Ui.row(rows, 1).contains("订单状态：已支付"));
    }

    @Test
    public void balanceShowsMoneyAndRecordsNewestFirstAndOpensRecharge() throws Exception {
        String recharge = "http://h5.shop-app.example/act/rech/index.html"; // rechPageUrl, as the mine tab passes it
        // The recharge address comes in as an extra; the test expects the same string back in the
        // recharge Intent's url extra.
        Activity balance = driver.start(new Intent(app, IntegralBalanceDetailActivity.class)
                .putExtra("actionRechargeUrl", recharge));
        ListView list = balance.findViewById(R.id.listView);
        // The balance and its records come from the server, so the test waits until the list holds
        // 5 rows.
        assertTrue(AppDriver.waitFor(() -> list.getAdapter().getCount() == 5, 5000));
        assertTrue(Ui.texts(balance), Ui.texts(balance).contains("20.0元"));
        // With the newest first, the takeout order is in row 2, above the recharge in row 3.
        assertTrue(Ui.row(list, 2), Ui.row(list, 2).contains("外卖订单FL202405010001"));
        assertTrue(Ui.row(list, 3), Ui.row(list, 3).contains("充值"));
        balance.findViewById(R.id.market_layout).performClick();
        Intent next = shadowOf(balance).getNextStartedActivity();
        assertEquals(recharge, next.getStringExtra("url"));
    }

    /** 积分 → 抽奖得积分: the lottery page. */
    private Activity lottery() throws Exception {
        Activity main = driver.start(new Intent(app, IntegralMainActivity.class));
        main.findViewById(R.id.win_integral_layout).performClick();
        // Tapping the lottery entry starts the lottery page, which is followed for up to a second.
        Activity lottery = driver.follow(1000);
        assertTrue(lottery instanceof LotteryActivity);
        return lottery;
    }

    @Test
    public void lotteryPageComesOverHttpsAndKeepsPlainLinksOutOfIt() throws Exception {
        Activity lottery = lottery();
        WebView web = lottery.findViewById(R.id.webview);
        // The first page load is over https and carries type 1 and the user id.
        assertEquals("https://www.shop.example/wapIntegral/lotteryDraw?type=1&userId=10001",
                shadowOf(web).getLastLoadedUrl());
        // AppDriver checks this pair of links against the lottery page: the https one with type 2
        // and the plain http rule link.
        AppDriver.keepsOtherSitesOut(lottery, web, "https://www.shop.example/wapIntegral/lotteryDraw?type=2&userId=10001",
                "http://www.shop.example/wapIntegral/rule");
    }

    @Test
    public void lotteryPageShowsItsDialogsCalledFromTheBridgeThreadAndAnswersTheScript() throws Exception {
        Activity lottery = lottery();
        WebView web = lottery.findViewById(R.id.webview);
        LotteryActivity.JavaScriptObject js =
                (LotteryActivity.JavaScriptObject) shadowOf(web).getJavascriptInterface("jsObj");
        // fromPage makes the call off the main thread, as a page script would, so the dialog must
        // still get to the UI thread.
        AppDriver.fromPage(() -> js.showSingleButtonDialog("今日抽奖次数已用完"));
        assertTrue(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(Ui.texts(Ui.dialog()).contains("今日抽奖次数已用完"));
        assertTrue(Ui.click(Ui.dialog(), "确定"));
        AppDriver.fromPage(() -> js.showDoubleButtonDialog("消耗10积分抽奖一次？"));
        assertTrue(Ui.texts(Ui.dialog()).contains("消耗10积分抽奖一次？"));
        assertTrue(Ui.click(Ui.dialog(), "确定"));
        // The dialog's confirm posts its answer to the page; idling the main looper runs that post
        // before the URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The confirm answers the script by loading a javascript: URL that calls confirmDialog.
        assertEquals("javascript:confirmDialog()", shadowOf(web).getLastLoadedUrl());
    }
}
