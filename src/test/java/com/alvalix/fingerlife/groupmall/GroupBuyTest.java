/*
 * Drives the group-buy and mall screens under Robolectric against a FingerlifeServer started in
 * setUp. Each test then checks both what the screens show and what the server recorded. User 10001
 * is saved as logged in before every test, and tearDown stops the driver. List tests open a list
 * activity with the extras its tab host passes and read titles from the adapter once rows arrive.
 * Purchase tests walk the detail, order and pay screens by clicking buttons and taking the
 * activity each click started, then read order state and balance through PartGroupMall and
 * PartTakeout.
 */
package com.alvalix.fingerlife.groupmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alvalix.fingerlife.AppDriver;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.GroupBuyItem;
import com.alvalix.fingerlife.entity.MallProduct;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.ui.deprecated.UserCenterBindPhoneActivity;
import com.alvalix.fingerlife.ui.deprecated.UserCenterOrderActivity;
import com.alvalix.fingerlife.ui.groupPurchase.GroupBuyDetailActivity;
import com.alvalix.fingerlife.ui.groupPurchase.GroupBuyPayActivity_1;
import com.alvalix.fingerlife.ui.groupPurchase.GroupBuyPayActivity_2;
import com.alvalix.fingerlife.ui.groupPurchase.GroupByListActivity;
import com.alvalix.fingerlife.ui.groupPurchase.MallListActivity;
import com.alvalix.fingerlife.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.FingerlifeServer;
import server.PartGroupMall;
import server.PartTakeout;

/** Group buy and mall as their tab hosts open them: lists, a deal's detail, ordering and paying by balance. */
@RunWith(RobolectricTestRunner.class)
public class GroupBuyTest {
    /**
     * JUnit makes a new instance for every test, so each test gets its own driver.
     */
    private final AppDriver driver = new AppDriver();
    /**
     * Kept so the tests can read the orders and balance that the screens produced on the server.
     */
    private FingerlifeServer server;

    @Before
    public void setUp() throws Exception {
        server = driver.startServer();
        // The login saved here is the user the screens act for, and the server lookups below use
        // the same id, 10001.
        UserInfo user = new UserInfo();
        user.setUserId("10001");
        user.setUserPhone("13800138000");
        Utils.saveUserLogin(user, RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /** The extras GroupListAndOrderActivity / MallListAndOrderActivity give their list tab. */
    private Activity openList(Class<?> cls, String childId, String childName) throws Exception {
        // Both list classes get tabPosition 1 and groupmall "group". An empty childId and
        // childName mean no preset category, as the first list test shows by getting all four
        // deals.
        return driver.start(new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("child", "true")
                .putExtra("childId", childId).putExtra("childName", childName).putExtra("tabPosition", 1)
                .putExtra("groupmall", "group"));
    }

    private static List<String> titles(Activity list) throws Exception {
        // Reads the adapter as it is, with no header unwrapping.
        ListAdapter adapter = ((ListView) list.findViewById(R.id.listView)).getAdapter();
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // Items of any other kind, null included, are left out, so the result holds only
            // entity titles.
            if (item instanceof GroupBuyItem) {
                out.add(((GroupBuyItem) item).getTitle());
            } else if (item instanceof MallProduct) {
                out.add(((MallProduct) item).getTitle());
            }
        }
        return out;
    }

    private static List<String> loaded(Activity list) throws Exception {
        // Polls for up to 5000 ms until the list is non-empty. An exception while reading, such as
        // a null adapter before loading, counts as not loaded yet.
        AppDriver.waitFor(() -> {
            try {
                return !titles(list).isEmpty();
            } catch (Exception e) {
                return false;
            }
        }, 5000);
        // Read again after the wait. On timeout this returns an empty list, and the caller's
        // assertion fails.
        return titles(list);
    }

    @Test
    public void groupListShowsAllDealsAndAPresetCategoryOnlyItsOwn() throws Exception {
        // With no category all four deals show; category g11 narrows the list to the single hotpot
        // deal.
        assertEquals(4, loaded(openList(GroupByListActivity.class, "", "")).size());
        assertEquals(java.util.Arrays.asList("老济南火锅双人套餐"), loaded(openList(GroupByListActivity.class, "g11", "火锅")));
    }

    @Test
    public void mallListShowsProducts() throws Exception {
        assertEquals(java.util.Arrays.asList("章丘大葱礼盒", "平阴玫瑰花茶"), loaded(openList(MallListActivity.class, "", "")));
    }

    @Test
    public void dealDetailThenBuyAndPayByBalance() throws Exception {
        // Opened with the extras a deal row passes: deal id t3 and its icon URL.
        Activity detail = driver.start(new Intent(RuntimeEnvironment.getApplication(), GroupBuyDetailActivity.class)
                .putExtra("groupBuyId", "t3").putExtra("iconUrl", "http://www.shop.example/app/upload/team/t3.jpg"));
        TextView name = (TextView) detail.findViewById(R.id.groupbuy_detail_name);
        // The name is filled in only once the detail loads, so buy is tapped after that.
        assertTrue(AppDriver.waitFor(() -> "欢唱KTV三小时".equals(name.getText().toString()), 5000));
        detail.findViewById(R.id.buy_btn).performClick();
        Activity order = driver.follow(2000);
        assertTrue(order instanceof GroupBuyPayActivity_1);
        TextView total = (TextView) order.findViewById(R.id.groupbuy_pay_totalprice);
        // The order page shows t3's total as 59.0元.
        assertTrue(AppDriver.waitFor(() -> "59.0元".equals(total.getText().toString()), 5000));
        order.findViewById(R.id.groupbuy_submit_btn).performClick();
        Activity pay = driver.follow(5000);
        assertTrue(pay instanceof GroupBuyPayActivity_2);
        // The user's 88.5 balance covers the 59.0 total, so the amount left to pay is 0.0.
        assertEquals("59.0", ((TextView) pay.findViewById(R.id.totalprice)).getText().toString());
        assertEquals("0.0", ((TextView) pay.findViewById(R.id.lastprice)).getText().toString());
        pay.findViewById(R.id.groupbuy_submit_btn).performClick();
        assertTrue(AppDriver.waitFor(pay::isFinishing, 5000));
        assertEquals("交易成功", ShadowToast.getTextOfLatestToast());
        // The server's order for 10001 is marked paid, and the balance drops from 88.5 to 88.5 −
        // 59.0 = 29.5.
        Map<String, Object> placed = PartGroupMall.ordersOf(server, "10001").get(0);
        assertEquals("pay", placed.get("state"));
        assertEquals(29.5, PartTakeout.money(server, "10001"), 0.001);
        // After paying, the next screen is the order centre.
        assertTrue(driver.follow(2000) instanceof UserCenterOrderActivity);
    }

    @Test
    public void balanceShortOfTheTotalIsNotPaid() throws Exception {
        Activity order = driver.start(new Intent(RuntimeEnvironment.getApplication(), GroupBuyPayActivity_1.class)
                .putExtra("productId", "t1"));
        TextView total = (TextView) order.findViewById(R.id.groupbuy_pay_totalprice);
        // t1 costs 88.0元. After typing quantity 2, the 176.0元 total is asserted without waiting,
        // so the total is recomputed as the text changes.
        assertTrue(AppDriver.waitFor(() -> "88.0元".equals(total.getText().toString()), 5000));
        ((EditText) order.findViewById(R.id.groupbuy_pay_num)).setText("2");
        assertEquals("176.0元", total.getText().toString());
        order.findViewById(R.id.groupbuy_submit_btn).performClick();
        Activity pay = driver.follow(5000);
        // The whole balance is applied, so the amount left is 176.0 − 88.5 = 87.5.
        assertEquals("87.5", ((TextView) pay.findViewById(R.id.lastprice)).getText().toString());
        pay.findViewById(R.id.groupbuy_submit_btn).performClick();
        assertTrue(AppDriver.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The order exists but stays unpaid, and the balance is untouched at 88.5.
        assertEquals("unpay", PartGroupMall.ordersOf(server, "10001").get(0).get("state"));
        assertEquals(88.5, PartTakeout.money(server, "10001"), 0.001);
    }

    @Test
    public void balanceTypedBeyondTheUsersIsNotTakenOff() throws Exception {
        Activity order = driver.start(new Intent(RuntimeEnvironment.getApplication(), GroupBuyPayActivity_1.class)
                .putExtra("productId", "t2"));
        TextView total = (TextView) order.findViewById(R.id.groupbuy_pay_totalprice);
        assertTrue(AppDriver.waitFor(() -> "128.0元".equals(total.getText().toString()), 5000));
        order.findViewById(R.id.groupbuy_submit_btn).performClick();
        Activity pay = driver.follow(5000);
        ((EditText) pay.findViewById(R.id.leftmenoy_use)).setText("100"); // the user has 88.5
        // Typing 100 against a balance of 88.5 leaves lastprice at the full 128.0 rather than
        // 28.0, so an entry over the balance takes nothing off.
        assertEquals("128.0", ((TextView) pay.findViewById(R.id.lastprice)).getText().toString());
    }

    @Test
    public void orderOverTheLimitIsRefused() throws Exception {
        Activity order = driver.start(new Intent(RuntimeEnvironment.getApplication(), GroupBuyPayActivity_1.class)
                .putExtra("productId", "t2"));
        TextView total = (TextView) order.findViewById(R.id.groupbuy_pay_totalprice);
        assertTrue(AppDriver.waitFor(() -> "128.0元".equals(total.getText().toString()), 5000));
        ((EditText) order.findViewById(R.id.groupbuy_pay_num)).setText("2");
        order.findViewById(R.id.groupbuy_submit_btn).performClick();
        // String.valueOf turns a null latest toast into text, so the contains check can't throw
        // while polling.
        assertTrue(AppDriver.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("超出限购"), 5000));
        // The refusal happens before any order is created on the server.
        assertTrue(PartGroupMall.ordersOf(server, "10001").isEmpty());
    }

    /** The order page's bind button: the server binds the phone only with the code texted to it. */
    @Test
    public void bindPhoneNeedsTheCodeTextedToThatPhone() throws Exception {
        // The bind button is reached from t1's order page.
        Activity order = driver.start(new Intent(RuntimeEnvironment.getApplication(), GroupBuyPayActivity_1.class)
                .putExtra("productId", "t1"));
        order.findViewById(R.id.groupbuy_pay_bindp_btn).performClick();
        Activity bind = driver.follow(2000);
        assertTrue(bind instanceof UserCenterBindPhoneActivity);
        ((EditText) bind.findViewById(R.id.bind_phone)).setText("13900003333");
        bind.findViewById(R.id.bind_randomCode_btn).performClick();
        // The server records the last code texted to each phone, and the test waits until one
        // exists for this number.
        assertTrue(AppDriver.waitFor(() -> server.lastSmsCode("13900003333") != null, 5000));
        String code = server.lastSmsCode("13900003333");
        ((EditText) bind.findViewById(R.id.bind_randomCode)).setText("000000".equals(code) ? "111111" : "000000");
        bind.findViewById(R.id.bind_btn).performClick();
        assertTrue(AppDriver.waitFor(() -> "绑定手机失败".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // A failed bind keeps the screen open for another try.
        assertFalse(bind.isFinishing());
        ((EditText) bind.findViewById(R.id.bind_randomCode)).setText(code);
        bind.findViewById(R.id.bind_btn).performClick();
        assertTrue(AppDriver.waitFor(bind::isFinishing, 5000));
        // The bound number replaces 13800138000 in the saved login.
        assertEquals("13900003333", Utils.getUserLogin(bind).getUserPhone());
    }
}
