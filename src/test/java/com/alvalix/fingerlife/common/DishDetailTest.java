/*
 * Opens the dish detail screen with the extras the shop menu passes for shop 101. It checks the
 * price, the cart count and total, and the minimum-order bar as the dish is added and removed. The
 * cart lives in AppHolder's carList, which outlives any one activity, so it is cleared before and
 * after each test. The third test relies on that list carrying over across three openings of the
 * screen. Once the minimum is met, tapping the bar starts the order screen with the cart as a
 * serialized extra.
 */
package com.alvalix.fingerlife.common;

import static com.alvalix.fingerlife.common.CommonFixture.intent;
import static com.alvalix.fingerlife.common.CommonFixture.started;
import static com.alvalix.fingerlife.common.CommonFixture.text;
import static com.alvalix.fingerlife.common.CommonFixture.textBecomes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.alvalix.fingerlife.AppDriver;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.constants.AppHolder;
import com.alvalix.fingerlife.entity.ZShoppingCartListBean;
import com.alvalix.fingerlife.ui.common.DishesDetailsActivity;
import com.alvalix.fingerlife.ui.high.NewHighOrderDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A dish's detail as the shop page's menu opens it: the dish, adding it to the cart, the shop's minimum, ordering. */
@RunWith(RobolectricTestRunner.class)
public class DishDetailTest {
    private final AppDriver driver = new AppDriver();

    @Before
    public void setUp() throws Exception {
        driver.startServer();
        CommonFixture.logIn();
        // Without this, a cart left by an earlier test would change the totals checked here.
        AppHolder.getInstance().carList.clear();
    }

    @After
    public void tearDown() {
        AppHolder.getInstance().carList.clear();
        driver.stop();
    }

    /** The extras ShopFragment gives a dish of shop 101 (start price 20, always open). */
    private Activity openFromShop() throws Exception {
        // Menu 1011 at position 0 is the dish every test starts from.
        return openFromShop("1011", 0, "把子肉套餐");
    }

    private Activity openFromShop(String menuId, int position, String title) throws Exception {
        // sPrice 20.0 is the shop's minimum order, and mBoxPrice 0.0 adds no box charge to the
        // totals.
        Activity dish = driver.start(intent(DishesDetailsActivity.class).putExtra("menuId", menuId)
                .putExtra("isCombo", "0").putExtra("hasSku", "0").putExtra("sPrice", 20.0).putExtra("position", position)
                .putExtra("belong", "1").putExtra("cafeteriaId", "101").putExtra("auditState", "0")
                .putExtra("onlinePay", "1").putExtra("mapX", 117.02107).putExtra("mapY", 36.66545)
                .putExtra("mBoxPrice", 0.0).putExtra("mBoxType", "0").putExtra("isOpen", "1"));
        // The title is loaded in the background, so the helper waits for it before any click.
        assertTrue(textBecomes(dish, R.id.dishes_tv1, title));
        return dish;
    }

    @Test
    public void addingTheDishMeetsTheMinimumAndOpensTheOrder() throws Exception {
        Activity dish = openFromShop();
        assertEquals("￥22.0", text(dish, R.id.payprice));
        // The dish costs 22.0, and with an empty cart the bar shows the whole minimum of 20.0
        // still lacking.
        assertEquals("还差¥ 20.0", text(dish, R.id.ShopStartPrice));
        dish.findViewById(R.id.iv_add_car).performClick();
        assertEquals("共 ¥ 22.0", text(dish, R.id.tv_shoppingPrice));
        assertEquals("1", text(dish, R.id.tv_shoppingCount));
        // One dish at 22.0 clears the 20.0 minimum, so the bar turns into the order button.
        assertEquals("选好了", text(dish, R.id.ShopStartPrice));
        dish.findViewById(R.id.ShopStartPrice).performClick();
        Intent order = started();
        assertEquals(NewHighOrderDetailActivity.class.getName(), order.getComponent().getClassName());
        ZShoppingCartListBean cart = (ZShoppingCartListBean) order.getSerializableExtra("ZShoppingCartListBean");
        assertEquals("101", cart.getItems().get(0).getCafeteriaId());
        assertEquals(1, cart.getItems().get(0).getCarts().get(0).getCount());
        assertEquals("shop 101 takes cash and online pay", 3, order.getIntExtra("payWayFlag", -1));
    }

    @Test
    public void takingTheDishOutAgainEmptiesTheCart() throws Exception {
        Activity dish = openFromShop();
        dish.findViewById(R.id.iv_add_car).performClick();
        dish.findViewById(R.id.shopDeatilAdd).performClick();
        // Add and then plus gives two at 22.0 each: 44.0.
        assertEquals("共 ¥ 44.0", text(dish, R.id.tv_shoppingPrice));
        dish.findViewById(R.id.shopDeatilReduce).performClick();
        dish.findViewById(R.id.shopDeatilReduce).performClick();
        // Two reductions take the count to zero. The total then shows as "0" with no decimals, and
        // the dish leaves carList entirely.
        assertEquals("共 ¥ 0", text(dish, R.id.tv_shoppingPrice));
        assertEquals("还差¥ 20.0", text(dish, R.id.ShopStartPrice));
        assertTrue(AppHolder.getInstance().carList.isEmpty());
    }

    /** The dish, already in the cart ahead of 米饭, taken out and put back: its plus counts it, not 米饭. */
    @Test
    public void aDishPutBackInTheCartKeepsItsOwnCount() throws Exception {
        // The cart now holds 1011 once, and 米饭 (1013) is added after it.
        openFromShop().findViewById(R.id.iv_add_car).performClick();
        openFromShop("1013", 2, "米饭").findViewById(R.id.iv_add_car).performClick();
        Activity dish = openFromShop();
        // The reduction removes 1011 from the list and leaves 米饭 first. Adding it again places
        // 1011 after 米饭.
        dish.findViewById(R.id.shopDeatilReduce).performClick();
        dish.findViewById(R.id.iv_add_car).performClick();
        dish.findViewById(R.id.shopDeatilAdd).performClick();
        // 米饭 stays first with 1, and the re-added dish is second with 2. Its plus changed its own
        // row, so 2 × 22.0 + 2.0 for 米饭 gives 46.0.
        assertEquals("1013", AppHolder.getInstance().carList.get(0).getMenuId());
        assertEquals(1, AppHolder.getInstance().carList.get(0).getCount());
        assertEquals(2, AppHolder.getInstance().carList.get(1).getCount());
        assertEquals("共 ¥ 46.0", text(dish, R.id.tv_shoppingPrice));
    }
}
