package com.alvalix.fingerlife;

import android.app.Activity;

import com.alvalix.fingerlife.ui.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): runs the app in Robolectric with the server stand-in up, follows the
 * start chain by the app's own code, and writes a PNG of each screen it reaches under target/screens,
 * printing that screen's visible texts; then switches the four tabs of the home screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void run() throws Exception {
        AppDriver driver = new AppDriver();
        driver.startServer();
        try {
            Activity guide = driver.launch();
            if (!guide.isFinishing()) {
                // first launch: page through the guide and press its start button
                android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) guide.findViewById(R.id.viewpager);
                show(guide, "0-GuideActivity-page1");
                pager.setCurrentItem(3);
                AppDriver.waitFor(() -> false, 300);
                show(guide, "0-GuideActivity-page4");
                pager.findViewById(R.id.startBtn).performClick();
            }
            // follow the app's own starts, showing each screen shortly after it is reached
            int n = 0;
            Activity current = guide;
            while (!(current instanceof MainTabActivity)) {
                Activity next = driver.follow(60000);
                if (next == null) {
                    break;
                }
                current = next;
                AppDriver.waitFor(() -> false, current instanceof MainTabActivity ? 3000 : 1000);
                show(current, (++n) + "-" + current.getClass().getSimpleName());
            }
            if (current instanceof MainTabActivity) {
                MainTabActivity home = (MainTabActivity) current;
                for (int tab = 0; tab < 4; tab++) {
                    ((android.support.design.widget.TabLayout) home.findViewById(R.id.tabLayout)).getTabAt(tab).select();
                    AppDriver.waitFor(() -> false, 2000);
                    show(home, (++n) + "-MainTabActivity-tab" + tab);
                }
            }
        } finally {
            driver.stop();
        }
    }

    private static void show(Activity screen, String name) throws Exception {
        System.out.println("== " + name + " -> " + AppDriver.screenshot(screen, name));
        for (String text : AppDriver.visibleTexts(screen.getWindow().getDecorView())) {
            System.out.println("   " + text);
        }
    }
}
