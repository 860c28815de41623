/*
 * Runs the takeout checkout from the confirm screen onward, against the test server.
 * logInWithAddress saves user 10001 with a pay-password flag and a default address.
 * confirmScreen() opens OrderDetailActivity for shop 101 with two 22.0 items and waits for the
 * 44.00 total, and submit() clicks submit and waits for the pay screen showing 44.0. The tests
 * cover a remark with balance payment under a wrong and then a right password, and an Alipay
 * failure with the re-order prompt. They also cover code validation of an unknown mobile, a
 * breakfast order paid on delivery, and the coupon picker. Results between screens are replayed by
 * hand with receiveResult.
 */
package com.alvalix.fingerlife.takeout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.alvalix.fingerlife.AppDriver;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.constants.AppHolder;
import com.alvalix.fingerlife.entity.CityInfo;
import com.alvalix.fingerlife.entity.Food;
import com.alvalix.fingerlife.entity.TakeAddress;
import com.alvalix.fingerlife.entity.TakeOutMerchant;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.ui.common.MobileValidateActivity;
import com.alvalix.fingerlife.ui.takeout.OrderDetailActivity;
import com.alvalix.fingerlife.ui.takeout.OrderPayActivity;
import com.alvalix.fingerlife.utils.Utils;

import java.util.ArrayList;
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
import server.PartTakeout;

/** Takeout: submitting an order from the confirm screen, paying it, and its status screens. */
@RunWith(RobolectricTestRunner.class)
public class TakeoutOrderTest {
    private final AppDriver driver = new AppDriver();
    private FingerlifeServer server;

    @Before
    public void setUp() throws Exception {
        // The server handle is kept for PartTakeout.order and PartTakeout.money reads.
        server = driver.startServer();
        AppHolder.getInstance().currentCity = new CityInfo("济南市", "370100");
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /** The server's user 10001 as the login leaves it: phone, pay password set, default address. */
    static void logInWithAddress() {
        // The address mobile equals the user's phone, 13800138000; the unknown-mobile test swaps
        // in another number.
        UserInfo user = new UserInfo();
        user.setUserId("10001");
        user.setUserName("13800138000");
        user.setUserPhone("13800138000");
        user.setHasPaypwd(true);
        TakeAddress address = new TakeAddress();
        address.setId("501");
        address.setUserName("张三");
        address.setMobile("13800138000");
        // Address and street together make the text the confirm screen shows and the server
        // stores: "泉城路188号恒隆广场泉城路".
        address.setAddress("泉城路188号恒隆广场");
        address.setStreet("泉城路");
        address.setTakeProviceId("370000");
        address.setTakeCityId("370100");
        address.setTakeAreaId("370102");
        // These coordinates equal the ones set for shop 101 in confirmScreen.
        address.setLatitude(36.66545);
        address.setLongitude(117.02107);
        user.setDefaultAddress(address);
        Utils.saveUserLogin(user, RuntimeEnvironment.getApplication());
    }

    private static Food food(String id, String title, double price, int count) {
        Food food = new Food();
        food.setId(id);
        food.setTitle(title);
        food.setPrice(price);
        food.setCount(count);
        food.setTotal(50);
        food.setIsCombo("0");
        return food;
    }

    /** The confirm screen as MenuActivity opens it for shop 101 with 2 x 把子肉套餐. */
    private OrderDetailActivity confirmScreen() throws Exception {
        TakeOutMerchant merchant = new TakeOutMerchant();
        merchant.setId("101");
        merchant.setTitle("老济南把子肉(泉城路店)");
        merchant.setOnlinePay(true);
        merchant.setMapX(117.02107);
        merchant.setMapY(36.66545);
        ArrayList<Food> foods = new ArrayList<Food>();
        // Worked: 2 × 22.0 = 44.0, the total the wait below expects as 总计¥44.00.
        foods.add(food("1011", "把子肉套餐", 22.0, 2));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class);
        // The extras use the keys the confirm screen reads; isSchool and isBreakfast are false and
        // category is 1.
        intent.putExtra("TakeOutMerchant", merchant);
        intent.putExtra("Foods", foods);
        intent.putExtra("TakeOutMerchantId", "101");
        intent.putExtra("isSchool", false);
        intent.putExtra("isBreakfast", false);
        intent.putExtra("category", 1);
        OrderDetailActivity confirm = (OrderDetailActivity) driver.start(intent);
        assertTrue(AppDriver.waitFor(() -> TakeoutTest.shown(confirm).contains("总计¥44.00"), 5000));
        return confirm;
    }

    /** Submits the order and opens the pay screen the app starts. */
    private OrderPayActivity submit(OrderDetailActivity confirm) throws Exception {
        confirm.findViewById(R.id.btn_submit).performClick();
        Activity pay = driver.follow(5000);
        assertTrue(pay instanceof OrderPayActivity);
        // Once loaded, the pay screen shows the amount as 44.0.
        assertTrue(AppDriver.waitFor(() -> TakeoutTest.shown(pay).contains("44.0"), 5000));
        return (OrderPayActivity) pay;
    }

    @Test
    public void submitWithDefaultAddressRemarkThenPayFromBalance() throws Exception {
        logInWithAddress();
        OrderDetailActivity confirm = confirmScreen();
        assertTrue(TakeoutTest.shown(confirm).contains("泉城路188号恒隆广场泉城路"));
        // the remark screen, as the confirm screen opens it
        confirm.findViewById(R.id.ll_room_remark).performClick();
        Activity remark = driver.follow(2000);
        ((EditText) remark.findViewById(R.id.ed_remarkContent)).setText("不要香菜");
        remark.findViewById(R.id.btn_remarkSubmit).performClick();
        assertTrue(remark.isFinishing());
        // Replays the remark screen's result into the confirm screen, which is how the remark
        // reaches the order.
        shadowOf(confirm).receiveResult(remark.getIntent(), shadowOf(remark).getResultCode(), shadowOf(remark).getResultIntent());

        OrderPayActivity pay = submit(confirm);
        String orderId = pay.getIntent().getStringExtra("orderId");
        Map<String, Object> order = PartTakeout.order(server, orderId);
        // Right after submit, audit "0" shows the order exists but is unpaid.
        assertEquals("0", order.get("audit"));
        assertEquals("不要香菜", order.get("remark"));
        assertEquals("泉城路188号恒隆广场泉城路", order.get("address"));

        pay.findViewById(R.id.submit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.confirm_password)).setText("654321");
        // The wrong password 654321 brings the toast, and audit stays "0".
        dialog.findViewById(R.id.confirm_ok).performClick();
        assertTrue(AppDriver.waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals("0", PartTakeout.order(server, orderId).get("audit"));

        ((EditText) dialog.findViewById(R.id.confirm_password)).setText("123456");
        // With 123456 the pay screen finishes with RESULT_OK and audit turns "1"; the balance
        // drops by 44.0, from 88.5 to 44.5.
        dialog.findViewById(R.id.confirm_ok).performClick();
        assertTrue(AppDriver.waitFor(pay::isFinishing, 5000));
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        assertEquals("1", PartTakeout.order(server, orderId).get("audit"));
        assertEquals(88.5 - 44.0, PartTakeout.money(server, "10001"), 0.001);
    }

    @Test
    public void alipayAnswersNotPaidAndTheOrderWaits() throws Exception {
        logInWithAddress();
        OrderDetailActivity confirm = confirmScreen();
        OrderPayActivity pay = submit(confirm);
        String orderId = pay.getIntent().getStringExtra("orderId");
        // Choosing Alipay ends in 支付失败, with the order still unpaid and the balance unchanged at
        // 88.5.
        pay.findViewById(R.id.alipay_layout).performClick();
        pay.findViewById(R.id.submit).performClick();
        assertTrue(AppDriver.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals("0", PartTakeout.order(server, orderId).get("audit"));
        assertEquals(88.5, PartTakeout.money(server, "10001"), 0.001);
        // back on the confirm screen the app offers to pay again
        pay.findViewById(R.id.ibtn_orderBack).performClick();
        // The pay screen's result is replayed with null data; the confirm screen then offers to
        // order again.
        shadowOf(confirm).receiveResult(pay.getIntent(), shadowOf(pay).getResultCode(), null);
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(AppDriver.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("您刚刚提交了一个订单，是否重新下单？"));
    }

    @Test
    public void anUnknownMobileIsValidatedByATextedCodeBeforeTheOrder() throws Exception {
        logInWithAddress();
        UserInfo user = Utils.getUserLogin(RuntimeEnvironment.getApplication());
        // A mobile different from the user's phone, saved back before the confirm screen opens.
        user.getDefaultAddress().setMobile("13912345678");
        Utils.saveUserLogin(user, RuntimeEnvironment.getApplication());
        OrderDetailActivity confirm = confirmScreen();
        confirm.findViewById(R.id.btn_submit).performClick();
        Activity validate = driver.follow(5000);
        assertTrue(String.valueOf(validate), validate instanceof MobileValidateActivity);
        // Asks for a code; the server remembers the last code for each mobile, which lastSmsCode
        // reads back.
        AppDriver.touch(validate.findViewById(R.id.reobtain));
        assertTrue(AppDriver.waitFor(() -> "校验码已发送,请注意查收".equals(ShadowToast.getTextOfLatestToast()), 5000));
        String code = server.lastSmsCode("13912345678");
        EditText input = (EditText) validate.findViewById(R.id.edit_text);
        // Picks a code that is surely wrong: if the real code is 000000 it enters 111111,
        // otherwise 000000.
        input.setText(code.equals("000000") ? "111111" : "000000");
        AppDriver.touch(validate.findViewById(R.id.submit_btn));
        assertTrue(AppDriver.waitFor(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()), 5000));
        input.setText(code);
        AppDriver.touch(validate.findViewById(R.id.submit_btn));
        assertTrue(AppDriver.waitFor(validate::isFinishing, 5000));
        assertEquals(Activity.RESULT_OK, shadowOf(validate).getResultCode());
        // The successful validation is replayed into the confirm screen before submitting again.
        shadowOf(confirm).receiveResult(validate.getIntent(), Activity.RESULT_OK, shadowOf(validate).getResultIntent());
        AppDriver.waitFor(() -> false, 1100); // the screen ignores a second submit within a second
        // After validation, submitting reaches the pay screen as usual.
        submit(confirm);
    }

    @Test
    public void aBreakfastOrderPaidOnDeliveryClosesTheConfirmScreen() throws Exception {
        logInWithAddress();
        TakeOutMerchant merchant = new TakeOutMerchant();
        merchant.setId("702");
        merchant.setTitle("泉边包子铺");
        merchant.setOnlinePay(true);
        merchant.setMapX(117.0311);
        merchant.setMapY(36.6689);
        ArrayList<Food> foods = new ArrayList<Food>();
        foods.add(food("7021", "灌汤包套餐", 12.0, 1));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class)
                .putExtra("TakeOutMerchant", merchant).putExtra("Foods", foods)
                .putExtra("TakeOutMerchantId", "702").putExtra("isBreakfast", true).putExtra("category", 7);
        OrderDetailActivity confirm = (OrderDetailActivity) driver.start(intent);
        assertTrue(AppDriver.waitFor(() -> TakeoutTest.shown(confirm).contains("总计¥12.00"), 5000));
        // Switches to paying on delivery; the total is checked again and must still be 12.00.
        confirm.findViewById(R.id.pay_after_food_received).performClick();
        assertTrue(AppDriver.waitFor(() -> TakeoutTest.shown(confirm).contains("总计¥12.00"), 5000));
        confirm.findViewById(R.id.btn_submit).performClick();
        Activity detail = driver.follow(5000);
        // The order screen receives type "7", the same as the category.
        assertEquals("7", detail.getIntent().getStringExtra("type"));
        // back from the order's screen must not offer the same cart for a second order
        assertTrue(confirm.isFinishing());
    }

    @Test
    public void theCouponPickerShowsTheBillsCouponsUnusedAndTakesOneUnderTheBillsCap() throws Exception {
        logInWithAddress();
        OrderDetailActivity confirm = confirmScreen();
        confirm.findViewById(R.id.coupons_layout).performClick();
        Activity picker = driver.follow(5000);
        // Waits for a coupon that shows its expiry of 2099-12-31; used coupons, marked 过期(已使用),
        // must not be listed.
        assertTrue(AppDriver.waitFor(() -> TakeoutTest.shown(picker).contains("2099-12-31过期"), 5000));
        assertFalse(TakeoutTest.shown(picker).contains("过期(已使用)"));
        ListView list = picker.findViewById(R.id.listView);
        // The first data row sits right after the headers, so its position equals the header
        // count.
        int row = list.getHeaderViewsCount();
        list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
        // No toast means the coupon was accepted under the bill's cap.
        assertNull(ShadowToast.getTextOfLatestToast());
        picker.findViewById(R.id.right_button).performClick();
        // Exactly one coupon comes back in selectedCoupons.
        assertEquals(1, shadowOf(picker).getResultIntent().getParcelableArrayListExtra("selectedCoupons").size());
    }
}
