/*
 * Opens the quality-life screens directly, with the extras their callers pass, and checks what the
 * fixture's server data makes them show. The screens covered are category tabs with the located
 * city's shops, a nearby list ordered by distance, a group's dish list, and a shop page whose
 * coupons can be taken once. Each test builds the Intent extras by hand, starts the activity with
 * app.start, and polls the visible text until the server's answer arrives. The last test starts
 * the same shop page twice to show that taking coupons is kept beyond one page.
 */
package com.alvalix.fingerlife.high;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.alvalix.fingerlife.AppDriver;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.ui.ShopActivity;
import com.alvalix.fingerlife.ui.high.NearbyQualitylifeMoreActivity;
import com.alvalix.fingerlife.ui.high.QualitylifeActivity;
import com.alvalix.fingerlife.ui.high.QualitylifeMoreActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The quality-life pages the home tab opens: category tabs with shop lists, the "more" lists, the shop page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class QualityLifeTest {
    private final HighFixture app = new HighFixture();

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void categoryIconOpensSubCategoryTabsListingTheCityShopsOfTheFirst() throws Exception {
        app.start(false);
        // as NewHomeFragment.skipPageWithModelParams does for the 品质生活 icon (type 2, belong 2)
        Intent extras = new Intent().putExtra("belong", 2).putExtra("categoryId", "2").putExtra("categoryName", "品质生活");
        Activity page = app.start(QualitylifeActivity.class, extras);
        ViewPager pager = (ViewPager) page.findViewById(R.id.qualitylife_pager);
        // The pager's adapter only reaches 3 pages once the sub-categories have loaded; the shop
        // name marks that the first tab's list is in as well.
        assertTrue(AppDriver.waitFor(() -> pager.getAdapter().getCount() == 3
                && HighFixture.texts(page).contains("泉水豆腐坊"), 5000));
        String shown = HighFixture.texts(page);
        assertTrue(shown, shown.contains("老济南把子肉(泉城路店)"));
        assertFalse("a Qingdao shop is not listed in Jinan", shown.contains("栈桥海鲜大排档"));
    }

    @Test
    public void nearbyMoreListsShopsNearestFirst() throws Exception {
        app.start(true);
        Intent extras = new Intent().putExtra("title", "附近商家");
        Activity page = app.start(NearbyQualitylifeMoreActivity.class, extras);
        // Waiting for the farthest of the three shops means the whole list is drawn before the
        // order is compared.
        assertTrue(AppDriver.waitFor(() -> HighFixture.texts(page).contains("明湖甜品屋"), 5000));
        String shown = HighFixture.texts(page);
        // from the driver's location: 泉水豆腐坊 7.9 km, 老济南把子肉 8.99 km, 明湖甜品屋 9.03 km
        assertTrue(shown, shown.indexOf("泉水豆腐坊") < shown.indexOf("老济南把子肉"));
        assertTrue(shown, shown.indexOf("老济南把子肉") < shown.indexOf("明湖甜品屋"));
    }

    @Test
    public void groupMoreListsThePopularDishesOfTheGroup() throws Exception {
        app.start(true);
        // With itemType 1 and groupId 3 the page lists that group's dishes, and a dish outside the
        // group must be missing.
        Intent extras = new Intent().putExtra("title", "人气菜品").putExtra("itemType", "1").putExtra("groupId", "3");
        Activity page = app.start(QualitylifeMoreActivity.class, extras);
        assertTrue(AppDriver.waitFor(() -> HighFixture.texts(page).contains("芒果班戟"), 5000));
        assertFalse(HighFixture.texts(page).contains("四喜丸子"));
    }

    @Test
    public void shopPageShowsTheShopItsMenuAndCouponsWhichTheUserCanTakeOnce() throws Exception {
        app.start(true);
        Activity shop = app.start(ShopActivity.class, new Intent().putExtra("cafeteriaId", "101"));
        TextView name = (TextView) shop.findViewById(R.id.tv_positioni_selector);
        assertTrue(AppDriver.waitFor(() -> name.getText().toString().equals("老济南把子肉(泉城路店)"), 5000));
        assertEquals("¥ 20.0起送", ((TextView) shop.findViewById(R.id.ShopStartPrice)).getText().toString());
        // two coupon sets, 5 + 12
        assertEquals("17.0", ((TextView) shop.findViewById(R.id.facevalue)).getText().toString());
        // Shows 2, the count of the coupon sets summed above.
        assertEquals("2", ((TextView) shop.findViewById(R.id.mincharge)).getText().toString());
        assertTrue(AppDriver.waitFor(() -> HighFixture.texts(shop).contains("把子肉套餐"), 5000));

        // make_up takes the coupons, after which this page hides the coupon strip entirely (GONE,
        // not INVISIBLE).
        shop.findViewById(R.id.make_up).performClick();
        View coupons = shop.findViewById(R.id.couponSetLinear);
        assertTrue(AppDriver.waitFor(() -> coupons.getVisibility() == View.GONE, 5000));

        // The second page for shop 101 is a new activity, so finding its strip hidden shows the
        // taking was kept beyond the first page.
        Activity again = app.start(ShopActivity.class, new Intent().putExtra("cafeteriaId", "101"));
        TextView againName = (TextView) again.findViewById(R.id.tv_positioni_selector);
        assertTrue(AppDriver.waitFor(() -> againName.getText().toString().equals("老济南把子肉(泉城路店)"), 5000));
        assertEquals("taken coupons are not offered again", View.GONE,
                again.findViewById(R.id.couponSetLinear).getVisibility());
    }
}
