/*
 * Opens ShopActivity for a shop id the way a category row does, waits for its goods, taps the
 * first grid item's add control and checks the cart count. The second test then fills the cart up
 * to the start price, confirms the order and follows it through the main order tab to its status
 * page, checking the delivery fee at each step. Each test starts the fixture app itself, and
 * tearDown stops it. The placed order is found in the list by id through
 * MarketScreensTest.position.
 */
package com.alvalix.fingerlife.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alvalix.fingerlife.AppDriver;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.high.HighFixture;
import com.alvalix.fingerlife.ui.MainTabActivity;
import com.alvalix.fingerlife.ui.ShopActivity;
import com.alvalix.fingerlife.ui.high.NewHighOrderDetailActivity;
import com.alvalix.fingerlife.ui.news.order.OrderDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The shop page of a supermarket (belong 9) and of a brand store (belong 17): goods in the grid, a tap on plus fills the cart. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class MarketShopPageTest {
    private final HighFixture app = new HighFixture();

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * Expects the named goods in the first grid cell and a cart count of 1 afterwards, so it must
     * run on an empty cart. It returns the shop so the caller can keep adding.
     */
    private Activity addsToCart(String shopId, String goods) throws Exception {
        // as the home page opens a shop of a category row
        Activity shop = app.start(ShopActivity.class, new Intent().putExtra("cafeteriaId", shopId));
        assertTrue(AppDriver.waitFor(() -> HighFixture.texts(shop).contains(goods), 5000));
        View row = shop.findViewById(R.id.shopItemParentLinear1);
        assertEquals(goods, ((TextView) row.findViewById(R.id.shopItemName1)).getText().toString());
        AppDriver.touch(row.findViewById(R.id.shopItemUnSpecification1));
        assertEquals("1", ((TextView) shop.findViewById(R.id.tv_shoppingCount)).getText().toString());
        return shop;
    }

    @Test
    public void supermarketAndBrandStoreShowGoodsAndTakeThemToTheCart() throws Exception {
        app.start(true);
        addsToCart("901", "崂山矿泉水550ml");
        addsToCart("1701", "德州扒鸡礼盒");
    }

    @Test
    public void supermarketOrderIsBilledWithTheShopsDeliveryFee() throws Exception {
        app.start(true);
        Activity shop = addsToCart("901", "崂山矿泉水550ml");
        // the shop's own delivery fee and its goods' categories by name
        assertTrue(HighFixture.texts(shop).contains("¥4.0|10分|24小时营业|饮料|零食"));
        // The loop starts at 1 because addsToCart already added one, so it adds 11 more for 12 in
        // all.
        for (int i = 1; i < 12; i++) { // 12 x 2.5 = 30, the start price, below the free shipping from 50
            AppDriver.touch(shop.findViewById(R.id.shopItemUnSpecification1));
        }
        // Tapping the start price area goes on to the order confirmation once the cart reaches the
        // start price.
        AppDriver.touch(shop.findViewById(R.id.ShopStartPrice));
        Activity confirm = app.driver.follow(3000);
        assertTrue(String.valueOf(confirm), confirm instanceof NewHighOrderDetailActivity);
        TextView total = confirm.findViewById(R.id.tv_newPrice);
        // 30 for the goods plus the 4.0 delivery fee makes 34.00.
        assertTrue(AppDriver.waitFor(() -> total.getText().toString().equals("共¥34.00"), 5000));
        assertEquals("配送费： +￥4.00", ((TextView) confirm.findViewById(R.id.dispatching_price)).getText().toString());

        // the placed order's status page, from the 订单 tab, keeps the delivery fee
        confirm.findViewById(R.id.btn_submit).performClick();
        // The activity opened after submit carries the new order's id, which is used to find the
        // order in the list.
        String orderId = app.driver.follow(5000).getIntent().getStringExtra("orderId");
        Activity home = app.start(MainTabActivity.class, new Intent().putExtra("checkedActivityExtra", "order-list"));
        ListView list = home.findViewById(R.id.orderMenu_ListView);
        assertTrue(AppDriver.waitFor(() -> list.getAdapter() != null && MarketScreensTest.position(list, orderId) >= 0, 8000));
        list.performItemClick(null, MarketScreensTest.position(list, orderId), 0);
        Activity status = app.driver.follow(2000);
        assertTrue(String.valueOf(status), status instanceof OrderDetailActivity);
        TextView fee = status.findViewById(R.id.tv_deliver_fee);
        // The status page shows the same 4.0 fee and the same 34.0 total as the confirmation did.
        assertTrue(AppDriver.waitFor(() -> fee.getText().toString().equals("￥4.0"), 5000));
        assertEquals("￥34.0", ((TextView) status.findViewById(R.id.tv_total)).getText().toString());
    }
}
