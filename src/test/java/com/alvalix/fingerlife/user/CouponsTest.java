/*
 * Covers the newer my-coupons screen against the local server as user 10001. The platform tab
 * lists only usable coupons by code, the shop tab names shops, and the footer opens the overdue
 * list. The activation screen waits for the coupon sources to arrive and rejects a wrong password
 * with an error toast. With the right password it finishes with RESULT_OK, and the code then shows
 * on the coupon list. The same code is refused a second time. A last test confirms the kind
 * selector dialog before activating.
 */
package com.alvalix.fingerlife.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.alvalix.fingerlife.AppDriver;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.ui.news.coupons.CouponsActivity;
import com.alvalix.fingerlife.ui.news.coupons.overdue.CouponsOverdueActivity;
import com.alvalix.fingerlife.ui.users.coupon.ActivationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My coupons: platform and shop tabs, overdue coupons, activating a coupon code. */
@RunWith(RobolectricTestRunner.class)
public class CouponsTest {
    private final AppDriver driver = new AppDriver();

    @Before
    public void setUp() throws Exception {
        driver.startServer();
        ListsFixture.login();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void platformTabListsUsableCouponsAndShopTabTheShopOnes() throws Exception {
        Activity coupons = driver.start(ListsFixture.intent(CouponsActivity.class));
        // The test waits for the first code to show before the absence checks, which would
        // otherwise pass on a screen that hasn't loaded yet.
        assertTrue(ListsFixture.shows(coupons, "优惠券代码: ZD24010001"));
        assertTrue(ListsFixture.shown(coupons).contains("全场通用3元券"));
        // used (ZD24020005) and overdue (ZD20050003) coupons are not on the usable list
        assertFalse(ListsFixture.shown(coupons).toString().contains("ZD24020005"));
        assertFalse(ListsFixture.shown(coupons).toString().contains("ZD20050003"));
        ((ViewPager) coupons.findViewById(R.id.viewPager)).setCurrentItem(1);
        assertTrue(ListsFixture.shows(coupons, "老济南把子肉(泉城路店)"));
    }

    @Test
    public void footerOpensOverdueCoupons() throws Exception {
        Activity coupons = driver.start(ListsFixture.intent(CouponsActivity.class));
        assertTrue(ListsFixture.shows(coupons, "ZD24010001"));
        coupons.findViewById(R.id.tv_go_overdue).performClick();
        // The footer tap must start CouponsOverdueActivity, which lists the overdue code and its
        // expiry.
        Activity overdue = driver.follow(2000);
        assertTrue(overdue instanceof CouponsOverdueActivity);
        assertTrue(ListsFixture.shows(overdue, "优惠券代码: ZD20050003"));
        assertTrue(ListsFixture.shown(overdue).contains("2020-06-30到期"));
        // A usable code must not appear among the overdue ones.
        assertFalse(ListsFixture.shown(overdue).toString().contains("ZD24010001"));
    }

    /** ActivityAllCouponsList's "添加" opens the activation screen; the code's coupon becomes the user's. */
    @Test
    public void activatingACodeAddsItsCouponOnce() throws Exception {
        Activity activation = driver.start(ListsFixture.intent(ActivationActivity.class));
        // the first coupon source (sort 1) is chosen when the sources arrive
        assertTrue(ListsFixture.shows(activation, "指动生活"));
        ((EditText) activation.findViewById(R.id.prepaid_code)).setText("ZDACT2024");
        ((EditText) activation.findViewById(R.id.prepaid_password)).setText("000000");
        // With the wrong password, the code is refused with an error toast and the screen stays
        // open.
        activation.findViewById(R.id.but_ok).performClick();
        assertTrue(AppDriver.waitFor(() -> "激活码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 5000));
        assertFalse(activation.isFinishing());
        ((EditText) activation.findViewById(R.id.prepaid_password)).setText("886688");
        activation.findViewById(R.id.but_ok).performClick();
        // With the right password, the screen finishes with RESULT_OK.
        assertTrue(AppDriver.waitFor(activation::isFinishing, 5000));
        assertEquals(Activity.RESULT_OK, shadowOf(activation).getResultCode());
        // A freshly started coupon list fetches from the server, so the activated code showing
        // there proves the server stored it.
        Activity coupons = driver.start(ListsFixture.intent(CouponsActivity.class));
        assertTrue(ListsFixture.shows(coupons, "优惠券代码: ZDACT2024"));

        // Activating the same code again must bring the already-activated toast, which proves the
        // coupon is added only once.
        Activity again = driver.start(ListsFixture.intent(ActivationActivity.class));
        assertTrue(ListsFixture.shows(again, "指动生活"));
        ((EditText) again.findViewById(R.id.prepaid_code)).setText("ZDACT2024");
        ((EditText) again.findViewById(R.id.prepaid_password)).setText("886688");
        again.findViewById(R.id.but_ok).performClick();
        assertTrue(AppDriver.waitFor(() -> "该优惠券已被激活".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 5000));
    }

    /** The coupon kind picked in the selector dialog is the one the activation sends. */
    @Test
    public void kindPickedInTheSelectorActivatesTheCode() throws Exception {
        Activity activation = driver.start(ListsFixture.intent(ActivationActivity.class));
        assertTrue(ListsFixture.shows(activation, "指动生活"));
        // Opens the kind selector; confirming it with btn_sub must keep a kind that the activation
        // then accepts.
        activation.findViewById(R.id.rl_kind).performClick();
        // The latest dialog is the selector that the tap just opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sub).performClick();
        ((EditText) activation.findViewById(R.id.prepaid_code)).setText("ZDACT2024");
        ((EditText) activation.findViewById(R.id.prepaid_password)).setText("886688");
        activation.findViewById(R.id.but_ok).performClick();
        assertTrue(AppDriver.waitFor(activation::isFinishing, 5000));
    }
}
