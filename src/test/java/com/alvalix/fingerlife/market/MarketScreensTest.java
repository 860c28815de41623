/*
 * Drives the market screens under Robolectric against the fixture app's server. Before each test
 * the app starts and a user is logged in with a fixture address, and after each test the app
 * stops. A test reaches a screen by starting an activity or tapping a view, takes the activity the
 * tap started from app.driver.follow, and polls its texts with AppDriver.waitFor, because the
 * screens fill in after the server answers. The helpers orderTab, position and press find an
 * order's row by its id rather than by a fixed index. The payment test checks both what the screen
 * shows and what the server stored, read through PartTakeout.
 */
package com.alvalix.fingerlife.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.widget.RadioButton;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alvalix.fingerlife.entity.MyOrder;
import com.alvalix.fingerlife.ui.MainTabActivity;
import com.alvalix.fingerlife.ui.market.MarketOrderListActivity;
import com.alvalix.fingerlife.ui.market.MarketOrderPayActivity;
import com.alvalix.fingerlife.ui.market.MarketParentActivity;
import com.alvalix.fingerlife.ui.takeout.ActivityPayedOrderStateDetailReplace;
import com.alvalix.fingerlife.ui.news.order.OrderDetailActivity;
import com.alvalix.fingerlife.ui.takeout.PayedOrderStateDetailActivity;

import com.alvalix.fingerlife.AppDriver;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.high.HighFixture;
import com.alvalix.fingerlife.ui.market.MarketGoodsDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import server.PartTakeout;

/** Market: a goods' detail from its supermarket's menu; the market's order tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class MarketScreensTest {
    /**
     * JUnit builds a new test instance for each test, so each test gets its own fixture and no app
     * state carries over between tests.
     */
    private final HighFixture app = new HighFixture();

    @Before
    public void setUp() throws Exception {
        app.start(false);
        // Every test runs as this logged-in user, and the order page test later expects to see
        // this address as the delivery address.
        MarketFixture.logIn(MarketFixture.address("芙蓉街66号", 36.6671, 117.0231));
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void goodsDetailFromTheMenu() throws Exception {
        // Opens the menu of shop 901 through the fixture and finds the goods row by its name, not
        // by its index.
        Activity menu = MarketFixture.menu(app, "901");
        android.widget.ListView goods = (android.widget.ListView) menu.findViewById(R.id.lv_right_ListVIew);
        View row = MarketFixture.row(menu, "周村烧饼");
        // performItemClick needs the adapter position, so the row's index among the list's
        // children is offset by the first visible position; for example, child 2 with first
        // visible position 5 gives position 7.
        goods.performItemClick(row, goods.indexOfChild(row) + goods.getFirstVisiblePosition(), 0);
        Activity detail = app.driver.follow(2000);
        assertTrue(String.valueOf(detail), detail instanceof MarketGoodsDetailActivity);
        // The detail fills in after it loads, so the name is polled first and the page's texts are
        // read only once it shows.
        assertTrue(AppDriver.waitFor(() -> MarketFixture.text(detail, R.id.dishesname).equals("周村烧饼"), 5000));
        String shown = HighFixture.texts(detail);
        assertTrue(shown, shown.contains("￥15.0"));
        assertTrue(shown, shown.contains("快递配送 运费4.0元，满50包邮"));
        assertTrue(shown, shown.contains("周村特产芝麻烧饼，薄脆香酥"));
        // The pager counter starts on the first of two items.
        assertEquals("1/2", MarketFixture.text(detail, R.id.tv_viewpagerItemCount));
        // the favourite is the user's on the server: kept, then dropped again
        detail.findViewById(R.id.addfavor).performClick();
        // Each click toggles the favourite, so the second click must bring back the plain label;
        // the second wait only passes after the first state was reached.
        assertTrue(AppDriver.waitFor(() -> MarketFixture.text(detail, R.id.collect).equals("已收藏"), 5000));
        detail.findViewById(R.id.addfavor).performClick();
        assertTrue(AppDriver.waitFor(() -> MarketFixture.text(detail, R.id.collect).equals("收藏"), 5000));
    }

    /** The order tab, as an order page's back button returns to it, once it lists the order. */
    private ListView orderTab(String orderId) throws Exception {
        // Opens the main tab activity on its order-list tab through the extra.
        Activity home = app.start(MainTabActivity.class, new Intent().putExtra("checkedActivityExtra", "order-list"));
        ListView list = home.findViewById(R.id.orderMenu_ListView);
        // The null check comes first because position calls getAdapter().getCount() and would
        // throw on a list that has no adapter yet; && stops before that call.
        assertTrue(AppDriver.waitFor(() -> list.getAdapter() != null && position(list, orderId) >= 0, 8000));
        return list;
    }

    /** Where the order tab's list shows the order, or -1. */
    static int position(ListView list, String orderId) {
        // Scans adapter positions with header rows included, so the index returned fits
        // performItemClick directly; items that are not MyOrder are skipped.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof MyOrder && orderId.equals(((MyOrder) item).getId())) {
                return i;
            }
        }
        // Returned when the order is not listed or the adapter is empty.
        return -1;
    }

    /** Taps the button of the order's row showing the text. */
    static void press(ListView list, String orderId, String button) {
        // press needs the list's adapter to be a HeaderViewListAdapter, or the cast throws. The
        // row is taken from the wrapped adapter, so the header count is subtracted: with one
        // header, list position 3 is wrapped row 2.
        ListAdapter a = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Builds a fresh row with no convertView, so the row does not have to be on screen.
        View row = a.getView(position(list, orderId) - list.getHeaderViewsCount(), null, list);
        // Only these two buttons are checked, in this order, and the first one whose text equals
        // button is clicked.
        for (int id : new int[] {R.id.btn_left, R.id.btn_pay}) {
            TextView b = (TextView) row.findViewById(id);
            if (b != null && button.equals(b.getText().toString())) {
                b.performClick();
                return;
            }
        }
        // Lists the row's visible texts, so a failure shows which buttons the row did have.
        throw new AssertionError("no " + button + " in " + AppDriver.visibleTexts(row));
    }

    @Test
    public void orderTabOpensTheMarketOrderPage() throws Exception {
        ListView list = orderTab("9501");
        // No view is passed; the call gives only the position.
        list.performItemClick(null, position(list, "9501"), 0);
        Activity page = app.driver.follow(2000);
        assertTrue(String.valueOf(page), page instanceof OrderDetailActivity);
        assertEquals("9", page.getIntent().getStringExtra("type"));
        assertTrue(AppDriver.waitFor(() -> HighFixture.texts(page).contains("泉城便利超市(芙蓉街店)"), 5000));
        String shown = HighFixture.texts(page);
        assertTrue(shown, shown.contains("送货地址: 芙蓉街66号"));
        assertTrue(shown, shown.contains("订单号: CS202404150001"));
        assertEquals("x 2", MarketFixture.text(page, R.id.tv_count));
        assertTrue(shown, shown.contains("￥34.0"));
    }

    @Test
    public void unpaidOrderIsNotPaidByAlipayThenPaidFromTheBalance() throws Exception {
        ListView list = orderTab("9502");
        press(list, "9502", "去付款");
        Activity pay = app.driver.follow(2000);
        assertTrue(String.valueOf(pay), pay instanceof MarketOrderPayActivity);
        assertTrue(AppDriver.waitFor(() -> MarketFixture.text(pay, R.id.trade_tv).equals("CS202404160002"), 5000));
        pay.findViewById(R.id.balance_pay_layout).performClick(); // all of it online
        // With balance turned off, the whole amount goes to the online option chosen here.
        pay.findViewById(R.id.alipay_layout).performClick();
        pay.findViewById(R.id.submit).performClick();
        // The online payment fails here, and the server keeps the order's audit at 0.
        assertTrue(AppDriver.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals("0", PartTakeout.order(app.server, "9502").get("audit"));

        // Clicking balance again turns it back on; submit then asks for the pay password, which
        // the fixture enters.
        pay.findViewById(R.id.balance_pay_layout).performClick();
        pay.findViewById(R.id.submit).performClick();
        MarketFixture.enterPayPassword("246810");
        // A paid order finishes the page, sets audit to 1 on the server and leaves 15.0 in account
        // 10009.
        assertTrue(AppDriver.waitFor(pay::isFinishing, 5000));
        assertEquals("1", PartTakeout.order(app.server, "9502").get("audit"));
        assertEquals(15.0, PartTakeout.money(app.server, "10009"), 0.001);
        // Once it finishes, the pay page opens the paid-order status page with the same type
        // extra.
        Activity status = app.driver.follow(2000);
        assertTrue(String.valueOf(status), status instanceof PayedOrderStateDetailActivity);
        assertEquals("9", status.getIntent().getStringExtra("type"));
        assertTrue(AppDriver.waitFor(() -> HighFixture.texts(status).contains("大明湖生鲜超市"), 5000));
    }

    @Test
    public void marketOrderTabListsTheUsersOrdersAndOpensTheirStatus() throws Exception {
        // The market parent is an ActivityGroup. Checking the order radio button switches its
        // current local activity to the order list, which is then read back from the
        // LocalActivityManager.
        ActivityGroup group = (ActivityGroup) app.start(MarketParentActivity.class, new Intent().putExtra("category", 9));
        ((RadioButton) group.findViewById(R.id.radio_btn_order)).setChecked(true);
        Activity orders = group.getLocalActivityManager().getCurrentActivity();
        assertTrue(String.valueOf(orders), orders instanceof MarketOrderListActivity);
        ListView list = (ListView) orders.findViewById(R.id.orderMenu_ListView);
        // Waits until both orders are listed, so the text checks below see both rows.
        assertTrue(AppDriver.waitFor(() -> list.getAdapter() != null && position(list, "9501") >= 0
                && position(list, "9502") >= 0, 5000));
        String shown = HighFixture.texts(group);
        // These checks rely on HighFixture.texts putting '|' between a row's texts, in view order.
        assertTrue(shown, shown.contains("大明湖生鲜超市|总价¥45.00|待付款"));
        assertTrue(shown, shown.contains("泉城便利超市(芙蓉街店)|总价¥34.00|去评价"));
        list.performItemClick(null, position(list, "9501"), 0);
        Activity status = app.driver.follow(2000);
        // From this tab, the same order opens a different status activity than it does from the
        // main order tab.
        assertTrue(String.valueOf(status), status instanceof ActivityPayedOrderStateDetailReplace);
        assertEquals("9", status.getIntent().getStringExtra("type"));
    }

    @Test
    public void longPressOnAMarketOrderAnswersWhetherItCanBeDeleted() throws Exception {
        ActivityGroup group = (ActivityGroup) app.start(MarketParentActivity.class, new Intent().putExtra("category", 9));
        ((RadioButton) group.findViewById(R.id.radio_btn_order)).setChecked(true);
        ListView list = (ListView) group.getLocalActivityManager().getCurrentActivity().findViewById(R.id.orderMenu_ListView);
        assertTrue(AppDriver.waitFor(() -> list.getAdapter() != null && position(list, "9501") >= 0, 5000));
        // 9501 is done but not yet commented, so it may not be deleted
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, position(list, "9501"), 0));
        assertEquals("该订单不可删除", ShadowToast.getTextOfLatestToast());
    }
}
