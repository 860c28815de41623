/*
 * Checks, under Robolectric, the first screen that the manifest's launcher brings up. Each test
 * starts the launcher intent through launch(). The first test expects a four-page guide whose
 * start button starts LoadingActivity and finishes the guide. The second expects a launch after an
 * earlier one to start LoadingActivity at once and finish itself.
 */
package com.alvalix.fingerlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.alvalix.fingerlife.ui.common.LoadingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The manifest's launcher starts: the guide on first launch, straight on to loading after it. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    private Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("manifest has a launcher", intent);
        // The launcher intent names its activity only by class name, so the class is loaded by
        // that name; setup() then takes the activity to a resumed, visible state.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    @Test
    public void firstLaunchShowsGuidePagesAndStartGoesToLoading() throws Exception {
        Activity guide = launch();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3);
        // Runs the tasks that the page change posted before the button is looked up on the last
        // page.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        pager.findViewById(R.id.startBtn).performClick();
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void laterLaunchGoesStraightToLoading() throws Exception {
        // The first launch is closed without touching its guide.
        launch().finish();
        Activity second = launch();
        assertEquals(LoadingActivity.class.getName(),
                shadowOf(second).getNextStartedActivity().getComponent().getClassName());
        assertTrue(second.isFinishing());
    }
}
