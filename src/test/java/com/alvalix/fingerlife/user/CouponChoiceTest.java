/*
 * Tests the checkout coupon picker, which is fed a coupon list through its intent, and the older
 * all-coupons list, which is loaded from the server. The picker test offers one usable and one
 * used coupon and checks that the used one can't be picked. It then picks the usable one and reads
 * its id and face value from the result intent. Reopening the picker and tapping the same row
 * twice returns "0". The list test switches between the unused and used tabs and taps a coupon to
 * reach its shop's menu. coupon builds the entities, and clickRow turns a data row into a list
 * position.
 */
package com.alvalix.fingerlife.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TabHost;

import com.alvalix.fingerlife.AppDriver;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.Coupons;
import com.alvalix.fingerlife.ui.takeout.MenuActivity;
import com.alvalix.fingerlife.ui.users.coupon.ActivityAllCouponsList;
import com.alvalix.fingerlife.ui.users.coupon.CouponsListActivity;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Choosing a coupon at checkout (as the order pages open it) and the old "me" page's coupon list. */
@RunWith(RobolectricTestRunner.class)
public class CouponChoiceTest {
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

    /**
     * Every coupon gets a minimum charge of 30 and a far end time. Status 0 serves as pickable and
     * 1 as already used in the tests below.
     */
    private static Coupons coupon(String id, String name, double value, int status) {
        Coupons c = new Coupons();
        c.setCouponsId(id);
        c.setCouponsName(name);
        c.setFacevalue(value);
        c.setMincharge(30);
        c.setEndTime("2099-12-31");
        c.setStatus(status);
        return c;
    }

    private static void clickRow(ListView list, int row) {
        // Lays the screen out first, because an unlaid list has no row views for getChildAt to
        // return.
        ListsFixture.shown((Activity) list.getContext());
        // Header views come before the data rows, so with one header, data row 1 is position 2.
        int position = row + list.getHeaderViewsCount();
        // getChildAt takes the position as a child index, which matches only while the list is
        // scrolled to its top.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
    }

    /** What MarketOrderDetailActivity / BrandStoreOrderDetailActivity put: the coupons the bill reaches. */
    @Test
    public void checkoutChoiceReturnsThePickedCouponOrNone() throws Exception {
        ArrayList<Coupons> usable = new ArrayList<Coupons>();
        usable.add(coupon("c1", "把子肉5元券", 5, 0));
        usable.add(coupon("c9", "已用过的券", 8, 1));
        Intent intent = ListsFixture.intent(CouponsListActivity.class).putExtra("operation", "selectCoupon")
                .putParcelableArrayListExtra("list", usable).putExtra("belong", "1");
        Activity choice = driver.start(intent);
        assertTrue(ListsFixture.shown(choice).contains("把子肉5元券"));
        ListView list = (ListView) choice.findViewById(R.id.listView);
        clickRow(list, 1); // a used coupon cannot be picked
        // currentSelectIndex is static on CouponsListActivity, so it is read straight off the
        // class; -1 means nothing is picked.
        assertEquals(-1, CouponsListActivity.currentSelectIndex);
        clickRow(list, 0);
        ListsFixture.shown(choice);
        // Laid out again so the row's check mark reflects the click before it is read.
        assertTrue(list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.iv_coupons_check).isSelected());
        choice.findViewById(R.id.right_button).performClick();
        assertTrue(choice.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(choice).getResultCode());
        assertEquals("c1", shadowOf(choice).getResultIntent().getStringExtra("couponsId"));
        assertEquals(5.0, shadowOf(choice).getResultIntent().getDoubleExtra("faceValue", 0), 0.001);

        // tapping the pick again clears it: "0" tells the order page to use no coupon
        Activity again = driver.start(intent);
        ListView list2 = (ListView) again.findViewById(R.id.listView);
        clickRow(list2, 0);
        // Tapping the picked row a second time clears the pick.
        clickRow(list2, 0);
        again.findViewById(R.id.right_button).performClick();
        assertEquals("0", shadowOf(again).getResultIntent().getStringExtra("couponsId"));
    }

    @Test
    public void myCouponsListUnusedAndUsedAndOpenTheShop() throws Exception {
        Activity coupons = driver.start(ListsFixture.intent(ActivityAllCouponsList.class));
        // The list loads from the server's data for user 10001, so the test waits for a known
        // coupon first.
        assertTrue(ListsFixture.shows(coupons, "把子肉5元券"));
        assertTrue(ListsFixture.shown(coupons).contains("有效期至2099-12-31"));
        // The unused tab shows the far end date, not the expired coupon's date.
        assertFalse(ListsFixture.shown(coupons).contains("有效期至2020-06-30"));
        ((TabHost) coupons.findViewById(R.id.tabhost)).setCurrentTab(1);
        assertTrue(ListsFixture.shows(coupons, "全场通用3元券"));
        assertFalse(ListsFixture.shown(coupons).contains("把子肉5元券"));

        ((TabHost) coupons.findViewById(R.id.tabhost)).setCurrentTab(0);
        assertTrue(ListsFixture.shows(coupons, "把子肉5元券"));
        // The coupon is found by its id rather than by a fixed row, so the order the server
        // returns doesn't matter.
        ListView unused = (ListView) coupons.findViewById(R.id.unlistView);
        int row = -1;
        for (int i = 0; i < unused.getAdapter().getCount(); i++) {
            Object item = unused.getItemAtPosition(i);
            if (item instanceof Coupons && "c1".equals(((Coupons) item).getCouponsId())) {
                // The header count is taken off here because clickRow adds it again. If c1 is
                // never found, row stays at -1.
                row = i - unused.getHeaderViewsCount();
            }
        }
        clickRow(unused, row);
        // Tapping an unused coupon must lead to the shop's MenuActivity.
        Activity menu = driver.follow(2000);
        assertTrue(String.valueOf(menu), menu instanceof MenuActivity);
    }
}
