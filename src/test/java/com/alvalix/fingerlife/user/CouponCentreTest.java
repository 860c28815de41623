/*
 * Exercises the coupon centre against the local server as user 10001. The first business's coupon
 * sets are listed, and taking one shows a success dialog. After the dialog is closed, the row
 * reads as taken and the server lists the set among the user's shop coupons. A second take must
 * report its own set's value. Switching the pager to the second business, which has no coupons,
 * shows the empty message and no take button. The server handle kept by setUp lets a test query
 * the server directly through ListsFixture.post.
 */
package com.alvalix.fingerlife.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.alvalix.fingerlife.AppDriver;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.ui.common.CouponActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.FingerlifeServer;

/** The coupon centre (home's 领券 entry): coupon sets by business, taking one. */
@RunWith(RobolectricTestRunner.class)
public class CouponCentreTest {
    private final AppDriver driver = new AppDriver();
    /**
     * Kept from startServer so tests can post to the server and check what a tap stored.
     */
    private FingerlifeServer server;

    @Before
    public void setUp() throws Exception {
        server = driver.startServer();
        ListsFixture.login();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void takesAShopCouponSetWhichThenShowsTaken() throws Exception {
        Activity centre = driver.start(ListsFixture.intent(CouponActivity.class));
        assertTrue(ListsFixture.shows(centre, "把子肉满30减5"));
        assertTrue(ListsFixture.shown(centre).contains("外卖券"));
        assertTrue(ListsFixture.shown(centre).contains("海鲜满100减20"));
        assertTrue(ListsFixture.shown(centre).contains("满30.00可用"));
        // Clicks the first take button on the screen; the dialog must then name the 5-yuan set, so
        // that set's button comes first.
        CentreFixture.withText(centre.getWindow().getDecorView(), "领取").get(0).performClick();
        assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing(), 5000));
        android.view.View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The dialog's visible texts are passed as the assertion message, so a failure shows what
        // the dialog actually held.
        assertTrue(AppDriver.visibleTexts(dialog).toString(),
                AppDriver.visibleTexts(dialog).toString().contains("1张5.0元代金券领取成功"));
        ShadowDialog.getLatestDialog().findViewById(R.id.close).performClick();
        // The centre refreshes only after the dialog is closed; exactly one row must then show the
        // taken label.
        assertTrue(AppDriver.waitFor(() -> CentreFixture.withText(centre.getWindow().getDecorView(), "已领取").size() == 1, 5000));
        // the taken set is now among the user's shop coupons
        assertTrue(ListsFixture.post(server, "userInfo/userShopCouponList",
                "{\"userId\":\"10001\",\"type\":\"0\",\"pageNum\":1,\"pageSize\":10}").toString().contains("把子肉满30减5"));
    }

    @Test
    public void aSecondTakeShowsItsOwnCouponSet() throws Exception {
        Activity centre = driver.start(ListsFixture.intent(CouponActivity.class));
        // The wait is on the 12-yuan set because the second take below must land on it.
        assertTrue(ListsFixture.shows(centre, "把子肉满60减12"));
        CentreFixture.withText(centre.getWindow().getDecorView(), "领取").get(0).performClick();
        assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing(), 5000));
        ShadowDialog.getLatestDialog().findViewById(R.id.close).performClick();
        assertTrue(AppDriver.waitFor(() -> CentreFixture.withText(centre.getWindow().getDecorView(), "已领取").size() == 1, 5000));
        ListsFixture.shown(centre); // lays the reloaded rows out
        // The taken row's label has changed, so the first remaining take button now belongs to the
        // next set.
        CentreFixture.withText(centre.getWindow().getDecorView(), "领取").get(0).performClick();
        // the dialog tells of the set just taken (12 yuan), not of the first one (5 yuan)
        assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && AppDriver.visibleTexts(
                ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString().contains("1张12.0元代金券领取成功"), 5000));
    }

    @Test
    public void aBusinessWithoutCouponsShowsNone() throws Exception {
        Activity centre = driver.start(ListsFixture.intent(CouponActivity.class));
        assertTrue(ListsFixture.shows(centre, "把子肉满30减5"));
        ViewPager pager = (ViewPager) centre.findViewById(R.id.coupon_pager);
        // Index 1 is the second business's page.
        pager.setCurrentItem(1);
        // secondPage is evaluated again on each check because each layout can change which child
        // holds which page.
        assertTrue(AppDriver.waitFor(() -> AppDriver.visibleTexts(secondPage(centre, pager)).contains("暂无优惠券"), 5000));
        assertFalse(AppDriver.visibleTexts(secondPage(centre, pager)).contains("领取"));
    }

    /** The pager's page laid out right of the first one. */
    private static android.view.View secondPage(Activity centre, ViewPager pager) {
        ListsFixture.shown(centre);
        // Child order in a ViewPager need not follow page order, so of the first two children the
        // one whose left edge lies further right is taken as the second page.
        return pager.getChildAt(0).getLeft() > pager.getChildAt(1).getLeft() ? pager.getChildAt(0) : pager.getChildAt(1);
    }
}
