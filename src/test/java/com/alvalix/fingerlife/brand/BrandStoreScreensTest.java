package com.alvalix.fingerlife.brand;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.alvalix.fingerlife.AppDriver;
import com.alvalix.fingerlife.high.HighFixture;
import com.alvalix.fingerlife.ui.brandStore.BrandStoreGoodsDetailActivity;
import com.alvalix.fingerlife.ui.brandStore.BrandStoreStateDetailActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
}
