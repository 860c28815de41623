/*
 * Opens the brand-store goods-detail, order-status and list screens directly, using the extras
 * their callers pass, and checks the text they show once the fixture's server has answered. One
 * test places an order by posting straight to the server, then opens its status screen. Another
 * builds the list with its own ActivityController so that a second intent can be delivered to the
 * same instance, checking that the type picked on the list survives that intent.
 */
package com.alvalix.fingerlife.brand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvalix.fingerlife.AppDriver;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.AssortModeType;
import com.alvalix.fingerlife.high.HighFixture;
import com.alvalix.fingerlife.ui.brandStore.BrandStoreGoodsDetailActivity;
import com.alvalix.fingerlife.ui.brandStore.BrandStoreListActivity;
import com.alvalix.fingerlife.ui.brandStore.BrandStoreStateDetailActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** A brand store's goods detail and the status of a brand-store order. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class BrandStoreScreensTest {
    private final HighFixture app = new HighFixture();

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void goodsDetailShowsPriceAndShipping() throws Exception {
        app.start(true);
        // as a menu row click passes it
        Activity goods = app.start(BrandStoreGoodsDetailActivity.class, new Intent()
                .putExtra("takeoutid", "17011").putExtra("takeouttitle", "德州扒鸡礼盒").putExtra("isMenu", true));
        // 68.0 is one gift box, the same dish 17011 that the order test below buys twice.
        assertTrue(AppDriver.waitFor(() -> HighFixture.texts(goods).contains("￥68.0"), 5000));
        String shown = HighFixture.texts(goods);
        assertTrue(shown, shown.contains("德州扒鸡礼盒"));
        assertTrue(shown, shown.contains("快递配送 运费8.0元，满99包邮"));
    }

    @Test
    public void orderPaidOnDeliveryShowsItsStatusWithTheShop() throws Exception {
        app.start(true);
        // a pay-on-delivery order of two gift boxes: free shipping, 满100减15 and the 3 yuan coupon
        String reply = app.post("theOrder/1503", "{\"userId\":\"10001\",\"cafeteriaId\":\"1701\",\"userName\":\"张三\","
                + "\"mobile\":\"13800138000\",\"address\":\"泉城路188号\",\"street\":\"\",\"deliveryType\":\"0\","
                + "\"distance\":1400,\"couponsId\":\"\",\"menuList\":[{\"menuId\":\"17011\",\"count\":2}]}");
        // The server's reply gives the new order's id, which the status screen needs.
        String orderId = new JSONObject(reply).getString("orderId");
        // as MainTabActivity opens it for "order-list" with the brand-store type
        Activity status = app.start(BrandStoreStateDetailActivity.class,
                new Intent().putExtra("orderId", orderId).putExtra("type", "17"));
        assertTrue(AppDriver.waitFor(() -> HighFixture.texts(status).contains("鲁味坊品牌旗舰店"), 5000));
        String shown = HighFixture.texts(status);
        // 136 - 15 - 3, shipping free from 99
        assertTrue(shown, shown.contains("￥118.00"));
        assertTrue(shown, shown.contains("餐到付款订单提交，等待商家接单"));
    }

    @Test
    public void listBroughtBackAfterAnOrderKeepsTheTypePickedThere() throws Exception {
        app.start(true);
        // as a home-page brand category opens it: the taste class 中式快餐 preset
        ActivityController<BrandStoreListActivity> controller = Robolectric.buildActivity(BrandStoreListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BrandStoreListActivity.class).putExtra("category", 17)
                        .putExtra("AssortModeType", AssortModeType.RestaurantType.value())
                        .putExtra("homeAssortId", "0").putExtra("homeAssortName", "中式快餐")).setup();
        Activity list = controller.get();
        assertTrue(AppDriver.waitFor(() -> HighFixture.texts(list).contains("鲁味坊品牌旗舰店"), 5000));
        // The preset type filters the list, so a store of another type is not shown.
        assertFalse(HighFixture.texts(list).contains("泉城茶社旗舰店"));
        // the user taps 甜品饮品 in the recommended row
        ViewGroup recommended = (ViewGroup) list.findViewById(R.id.grid_parent_linearlayout);
        // Index 1 of the recommended row is the second type, 甜品饮品.
        recommended.getChildAt(1).findViewById(R.id.mainlayout).performClick();
        assertTrue(AppDriver.waitFor(() -> HighFixture.texts(list).contains("泉城茶社旗舰店")
                && !HighFixture.texts(list).contains("鲁味坊品牌旗舰店"), 5000));
        // as BrandStoreOrderDetailActivity brings the list back once an order is placed
        controller.newIntent(new Intent(RuntimeEnvironment.getApplication(), BrandStoreListActivity.class)
                .putExtra("orderId", "1").putExtra("type", "17").putExtra("category", 17)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        // its category and list requests go out again
        AppDriver.waitFor(() -> false, 1500);
        String shown = HighFixture.texts(list);
        assertTrue(shown, shown.contains("泉城茶社旗舰店"));
        assertFalse(shown, shown.contains("鲁味坊品牌旗舰店"));
        // The type label still names the type picked before the new intent.
        assertEquals("甜品饮品", ((TextView) list.findViewById(R.id.tv_type)).getText().toString());
        // Torn down by hand because the fixture did not start this activity.
        controller.pause().stop().destroy();
    }
}
