/*
 * Checks the standard dining list for a logged-out user located in Jinan. It must merge the city's
 * takeout and high-grade shops, sort them by distance and leave out shops of other cities. A
 * tapped row must be routed to the menu activity that matches the shop's kind. Row clicks are
 * checked by reading the intent the app tried to start, so the menus are never launched.
 */
package com.alvalix.fingerlife.high;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.alvalix.fingerlife.AppDriver;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.HighGradeTakeout;
import com.alvalix.fingerlife.entity.TakeOutMerchant;
import com.alvalix.fingerlife.ui.ActivityFoodFrame;
import com.alvalix.fingerlife.ui.high.HighGradeMenuActivity;
import com.alvalix.fingerlife.ui.takeout.MenuActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Standard dining (the home tab's belong-100 icon): the city's takeout and high-grade shops, each opening its own menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class FoodFrameTest {
    private final HighFixture app = new HighFixture();

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void listsTheCityDiningShopsNearestFirstAndOpensTheMenuOfTheirModule() throws Exception {
        // No login here: the listing needs only the city and location that start(false) sets.
        app.start(false);
        // as NewHomeFragment.skipPageWithModelParams puts them
        Intent extras = new Intent().putExtra("duty", 2.0).putExtra("id", "").putExtra("sonCategoryId", "");
        Activity frame = app.start(ActivityFoodFrame.class, extras);
        // Waiting for one known shop name makes sure the asynchronous list has been filled before
        // the order of names is compared.
        assertTrue(AppDriver.waitFor(() -> HighFixture.texts(frame).contains("明湖甜品屋"), 5000));
        String shown = HighFixture.texts(frame);
        // 泉城私房菜 4.6 km (high-grade), 鲁味斋 8.6 km (high-grade), 老济南把子肉 9.0 km (takeout)
        assertTrue(shown, shown.indexOf("泉城私房菜") < shown.indexOf("鲁味斋(大明湖店)"));
        assertTrue(shown, shown.indexOf("鲁味斋(大明湖店)") < shown.indexOf("老济南把子肉(泉城路店)"));
        assertFalse("a Qingdao shop is not listed in Jinan", shown.contains("栈桥海鲜大排档"));

        ListView list = (ListView) frame.findViewById(R.id.listView);
        // Header views take the first list positions, so the first shop row sits at the header
        // count.
        int first = list.getHeaderViewsCount();
        // The nearest row is high-grade shop 402, so the intent targets HighGradeMenuActivity and
        // carries that shop as a serializable extra.
        list.performItemClick(null, first, 0);
        Intent high = HighFixture.nextStarted();
        assertEquals(HighGradeMenuActivity.class.getName(), high.getComponent().getClassName());
        assertEquals("402", ((HighGradeTakeout) high.getSerializableExtra("HighGradeTakeout")).getId());

        // first + 3 is the fourth shop row; it must open the takeout MenuActivity for shop 101 and
        // also pass category 1.
        list.performItemClick(null, first + 3, 0);
        Intent takeout = HighFixture.nextStarted();
        assertEquals(MenuActivity.class.getName(), takeout.getComponent().getClassName());
        assertEquals("101", ((TakeOutMerchant) takeout.getSerializableExtra("TakeOutMerchant")).getId());
        assertEquals(1, takeout.getIntExtra("category", 0));
    }
}
