/*
 * Drives the schoolyard picker through the city chooser it opens, and checks both ends of that
 * round trip. Before each test the driver starts the test server and the current city is pinned to
 * 济南市 with code 370100. The test waits for the picker's list, opens the chooser, filters it to 青岛
 * and picks the city. It then hands the chooser's result back to the picker by hand. Finally it
 * checks that the picker's list changed while AppHolder's current city did not, and tearDown stops
 * the driver.
 */
package com.alvalix.fingerlife.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.alvalix.fingerlife.AppDriver;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.constants.AppHolder;
import com.alvalix.fingerlife.entity.CityInfo;
import com.alvalix.fingerlife.ui.schoolyard.SchoolCitySelectActivity;
import com.alvalix.fingerlife.ui.schoolyard.SchoolyardCatActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Schoolyard: choosing another city lists that city's schools and leaves the current city alone. */
@RunWith(RobolectricTestRunner.class)
public class SchoolCityTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own driver.
     */
    private final AppDriver driver = new AppDriver();

    @Before
    public void setUp() throws Exception {
        driver.startServer();
        // The current city lives on a shared singleton, so it is set again before every test; this
        // makes the picker load 济南市 schools and gives the final assertion a known value.
        AppHolder.getInstance().currentCity = new CityInfo("济南市", "370100");
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void pickedCityListsItsSchools() throws Exception {
        SchoolyardCatActivity picker = (SchoolyardCatActivity) driver.start(
                new Intent(RuntimeEnvironment.getApplication(), SchoolyardCatActivity.class));
        assertTrue(AppDriver.waitFor(() -> SchoolTest.shown(picker.getWindow().getDecorView()).contains("山东大学(中心校区)"), 5000));
        picker.findViewById(R.id.right_button).performClick();
        Activity cities = driver.follow(2000);
        assertTrue(cities instanceof SchoolCitySelectActivity);
        assertTrue(SchoolTest.shown(cities.getWindow().getDecorView()).contains("当前城市：济南市"));
        ((EditText) cities.findViewById(R.id.city_search_edit)).setText("青岛");
        ListView list = (ListView) cities.findViewById(R.id.city_list_view);
        assertEquals(1, list.getAdapter().getCount());
        // Clicking row 0 should finish the chooser and put its pick in the "city" extra of the
        // result intent.
        list.performItemClick(null, 0, 0);
        assertTrue(cities.isFinishing());
        CityInfo city = (CityInfo) shadowOf(cities).getResultIntent().getSerializableExtra("city");
        assertEquals("370200", city.getCode());
        // Robolectric does not deliver a finished activity's result on its own, so receiveResult
        // replays it into the picker as onActivityResult.
        shadowOf(picker).receiveResult(cities.getIntent(), Activity.RESULT_OK, shadowOf(cities).getResultIntent());
        assertTrue(AppDriver.waitFor(() -> SchoolTest.shown(picker.getWindow().getDecorView()).contains("中国海洋大学(崂山校区)"), 5000));
        assertFalse(SchoolTest.shown(picker.getWindow().getDecorView()).contains("山东大学(中心校区)"));
        // The pick changes only the picker's list; the app-wide current city keeps code 370100.
        assertEquals("370100", AppHolder.getInstance().currentCity.getCode());
    }
}
