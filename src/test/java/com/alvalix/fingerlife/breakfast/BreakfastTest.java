/*
 * Drives the breakfast page through HighFixture, which starts the app and hands back the opened
 * activity. Each test waits up to 5 s for a combo name to appear in the page's text before
 * checking anything else. The second test clears the stored address and zeroes the coordinates
 * after start, so the combos can only appear once the page has found its position again.
 */
package com.alvalix.fingerlife.breakfast;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alvalix.fingerlife.AppDriver;
import com.alvalix.fingerlife.high.HighFixture;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.ui.breakfast.BreakfastActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The breakfast page the home tab opens (no extras): the week's combos near the user and the breakfast shops. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class BreakfastTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own fixture, and tearDown
     * stops it.
     */
    private final HighFixture app = new HighFixture();

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void showsTheCombosOfTheShopsThatDeliverHere() throws Exception {
        app.start(true);
        // Null extras stand for the home tab's plain launch.
        Activity page = app.start(BreakfastActivity.class, null);
        assertTrue(AppDriver.waitFor(() -> HighFixture.texts(page).contains("油条豆浆套餐"), 5000));
        // The text is read once after the wait so both checks see the same snapshot. Passing it as
        // the message prints the whole page text when a check fails.
        String shown = HighFixture.texts(page);
        assertTrue(shown, shown.contains("￥8.00/份"));
        // 泉边包子铺 is 8 km away, beyond the breakfast delivery radius (5 km)
        assertFalse(shown, shown.contains("灌汤包套餐"));
    }

    @Test
    public void aPageOpenedBeforeTheFirstFixAsksNearTheFix() throws Exception {
        app.start(true);
        // Blanking the address and setting latitude and longitude to zero after start returns the
        // app to its state before the first location fix. The wait below passes only if the page
        // still ends up asking for combos near the fix.
        ZApplication.setAddress("");
        ZApplication.latitude = 0;
        ZApplication.longitude = 0;
        Activity page = app.start(BreakfastActivity.class, null);
        assertTrue(AppDriver.waitFor(() -> HighFixture.texts(page).contains("油条豆浆套餐"), 5000));
    }
}
