package com.alvalix.fingerlife.integral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alvalix.fingerlife.AppDriver;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.cook.Ui;
import com.alvalix.fingerlife.ui.integral.IntegralBalanceDetailActivity;
import com.alvalix.fingerlife.ui.integral.IntegralExchangedListActivity;
import com.alvalix.fingerlife.ui.integral.IntegralMainActivity;
import com.alvalix.fingerlife.ui.integral.IntegralMenuActivity;
import com.alvalix.fingerlife.ui.integral.IntegralOrderDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.FingerlifeServer;
import server.PartIntegral;

/** The points mall: points and their history, exchanging goods, the exchange orders; the balance and its records. */
@RunWith(RobolectricTestRunner.class)
public class IntegralTest {
    private final AppDriver driver = new AppDriver();
    private FingerlifeServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = driver.startServer();
        app = RuntimeEnvironment.getApplication();
        Ui.login(app);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /** Clicks the exchange button of the goods row whose title is given. */
    private static void exchange(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView t = row.findViewById(R.id.goods_title);
            if (t != null && title.equals(t.getText().toString())) {
                row.findViewById(R.id.goods_exchange).performClick();
                return;
            }
        }
        throw new AssertionError("no goods " + title);
    }

    private Activity mall() throws Exception {
        Activity menu = driver.start(new Intent(app, IntegralMenuActivity.class).putExtra("score", 120));
        ListView goods = menu.findViewById(R.id.rightListView);
        assertTrue(AppDriver.waitFor(() -> goods.getAdapter().getCount() > 2, 5000));
        return menu;
    }

    @Test
    public void mainShowsPointsAndHistoryAndOpensMallWithThem() throws Exception {
        Activity main = driver.start(new Intent(app, IntegralMainActivity.class));
        TextView count = main.findViewById(R.id.integral_count);
        assertTrue(AppDriver.waitFor(() -> "120".equals(count.getText().toString()), 5000));
        ListView history = main.findViewById(R.id.listView);
        // newest first: the comment points, then the sign-up points
        assertTrue(Ui.row(history, 2), Ui.row(history, 2).contains("订单评价"));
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
        assertTrue(Ui.texts(Ui.dialog()).contains("积分不足，无法兑换"));
        Ui.click(Ui.dialog(), "确定");
        exchange(goods, "5元代金券");
        assertTrue(Ui.click(Ui.dialog(), "确定"));
        assertTrue(AppDriver.waitFor(() -> PartIntegral.score(server, "10001") == 70, 5000));
        assertEquals(3, ((Number) PartIntegral.orders(server, "10001").get(0).get("orderStatus")).intValue());
    }

    @Test
    public void physicalGoodsWaitForPaymentAndCancellingGivesPointsBack() throws Exception {
        Activity menu = mall();
        ListView categories = menu.findViewById(R.id.lv_left_ListVIew);
        assertTrue(Ui.row(categories, 1).contains("实物礼品"));
        categories.performItemClick(null, 1, 1);
        exchange(menu.findViewById(R.id.rightListView), "指动定制水杯");
        assertTrue(Ui.click(Ui.dialog(), "确定"));
        Activity order = driver.follow(1000);
        assertTrue(order instanceof IntegralOrderDetailActivity);
        assertTrue(Ui.texts(order), Ui.texts(order).contains("合计：100 积分"));
        order.findViewById(R.id.btn_submit).performClick();
        assertTrue(AppDriver.waitFor(() -> PartIntegral.score(server, "10001") == 20, 5000));

        Activity list = driver.start(new Intent(app, IntegralExchangedListActivity.class));
        ListView rows = list.findViewById(R.id.listView);
        assertTrue(AppDriver.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 2, 5000));
        View row = rows.getAdapter().getView(1, null, rows);
        assertTrue(Ui.texts(row).contains("订单状态：待付款"));
        row.findViewById(R.id.cancel_order).performClick();
        assertTrue(Ui.click(Ui.dialog(), "确定"));
        assertTrue(AppDriver.waitFor(() -> PartIntegral.score(server, "10001") == 120, 5000));
    }

    @Test
    public void balanceShowsMoneyAndRecordsNewestFirstAndOpensRecharge() throws Exception {
        String recharge = "http://h5.shop-app.example/act/rech/index.html"; // rechPageUrl, as the mine tab passes it
        Activity balance = driver.start(new Intent(app, IntegralBalanceDetailActivity.class)
                .putExtra("actionRechargeUrl", recharge));
        ListView list = balance.findViewById(R.id.listView);
        assertTrue(AppDriver.waitFor(() -> list.getAdapter().getCount() == 5, 5000));
        assertTrue(Ui.texts(balance), Ui.texts(balance).contains("20.0元"));
        assertTrue(Ui.row(list, 2), Ui.row(list, 2).contains("外卖订单FL202405010001"));
        assertTrue(Ui.row(list, 3), Ui.row(list, 3).contains("充值"));
        balance.findViewById(R.id.market_layout).performClick();
        Intent next = shadowOf(balance).getNextStartedActivity();
        assertEquals(recharge, next.getStringExtra("url"));
    }
}
