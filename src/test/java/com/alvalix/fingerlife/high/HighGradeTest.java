/*
 * Opens the high-grade module home with a logged-out user. It checks that the list tab shows only
 * the city's high-grade shops, ordered by distance. It also checks that tapping the first shop row
 * asks to start that shop's menu. The list tab is a child activity of the ActivityGroup parent,
 * and shown texts are read through the parent's window.
 */
package com.alvalix.fingerlife.high;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.widget.ListView;

import com.alvalix.fingerlife.AppDriver;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.HighGradeTakeout;
import com.alvalix.fingerlife.ui.high.HighGradeActivity;
import com.alvalix.fingerlife.ui.high.HighGradeMenuActivity;
import com.alvalix.fingerlife.ui.high.HighGradeParentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The high-grade module's home (HighGradeParentActivity with its tabs): the shop list and its filters. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class HighGradeTest {
    private final HighFixture app = new HighFixture();

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void homeTabListsTheCityHighGradeShopsNearestFirstAndOpensTheMenuOfOne() throws Exception {
        app.start(false);
        Activity parent = app.start(HighGradeParentActivity.class, null);
        // Child activities are kept by id in the group's LocalActivityManager; this id has to
        // match the one the parent registers, or the lookup returns null.
        Activity list = ((ActivityGroup) parent).getLocalActivityManager().getActivity("HighGradeActivity");
        assertTrue(list instanceof HighGradeActivity);
        assertTrue(AppDriver.waitFor(() -> HighFixture.texts(parent).contains("泉城私房菜"), 5000));
        String shown = HighFixture.texts(parent);
        // from the driver's location: 泉城私房菜 4.6 km, 鲁味斋 8.6 km
        assertTrue(shown, shown.indexOf("泉城私房菜") < shown.indexOf("鲁味斋(大明湖店)"));
        // The takeout shop that the dining list shows must be absent here, so the list is limited
        // to the module's shops.
        assertFalse("a takeout shop is not a high-grade one", shown.contains("老济南把子肉"));

        ListView shops = (ListView) list.findViewById(R.id.highGrade_listView);
        // rows after the list's pull header and the poster header
        shops.performItemClick(null, shops.getHeaderViewsCount(), 0);
        // nextStarted reads the intent Robolectric recorded, so the menu is checked without being
        // launched.
        Intent menu = HighFixture.nextStarted();
        assertNotNull(menu);
        assertEquals(HighGradeMenuActivity.class.getName(), menu.getComponent().getClassName());
        // 402 is the nearest high-grade shop, matching the first row.
        assertEquals("402", ((HighGradeTakeout) menu.getSerializableExtra("HighGradeTakeout")).getId());
    }
}
