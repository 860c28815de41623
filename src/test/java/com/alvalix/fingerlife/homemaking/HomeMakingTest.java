/*
 * Checks the homemaking entry screen and a company page against the test server. The first test
 * waits for the company list to fill, keeps only the Chef rows through companyRows, and checks
 * that two companies show, nearest first. It also checks that a tap on the first one sends its
 * compId to CompanyDetailActivity. The second test waits for the company's address and booking
 * count, then presses the collect button twice, polling the server's collection state after each
 * press.
 */
package com.alvalix.fingerlife.homemaking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.alvalix.fingerlife.AppDriver;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.cook.Ui;
import com.alvalix.fingerlife.entity.Chef;
import com.alvalix.fingerlife.ui.homemaking.CompanyDetailActivity;
import com.alvalix.fingerlife.ui.homemaking.HomeMakingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import server.FingerlifeServer;
import server.PartHomemaking;

/** Homemaking: the companies near the user and a company's page. */
@RunWith(RobolectricTestRunner.class)
public class HomeMakingTest {
    private final AppDriver driver = new AppDriver();
    private FingerlifeServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = driver.startServer();
        app = RuntimeEnvironment.getApplication();
        Ui.login(app);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /** The list positions that hold companies. */
    private static List<Integer> companyRows(ListView list) {
        // The positions count every adapter row, headers included, so they can be passed straight
        // to Ui.row and performItemClick.
        List<Integer> rows = new ArrayList<Integer>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof Chef) {
                rows.add(i);
            }
        }
        return rows;
    }

    @Test
    public void companiesNearUserNearestFirstAndOpenTheirPage() throws Exception {
        Activity home = driver.start(new Intent(app, HomeMakingActivity.class));
        ListView list = home.findViewById(R.id.takeout_listView);
        // An empty result means the list has not loaded yet, so the wait keeps polling.
        assertTrue(AppDriver.waitFor(() -> companyRows(list).size() > 0, 5000));
        List<Integer> rows = companyRows(list);
        // the Qingdao company is out of reach
        assertEquals(2, rows.size());
        assertTrue(Ui.row(list, rows.get(0)), Ui.row(list, rows.get(0)).contains("泉城好家政"));
        assertTrue(Ui.row(list, rows.get(1)).contains("贴心月嫂中心"));
        // Taps the first company by its adapter position; the started intent is only read, not
        // run.
        list.performItemClick(null, rows.get(0), 0);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(CompanyDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("hc1", next.getStringExtra("compId"));
    }

    @Test
    public void companyPageShowsDetailsAndCollectToggles() throws Exception {
        Activity detail = driver.start(new Intent(app, CompanyDetailActivity.class)
                .putExtra("compId", "hc1").putExtra("userId", "10001"));
        assertTrue(AppDriver.waitFor(() -> Ui.texts(detail).contains("历下区解放路12号"), 5000));
        assertTrue(Ui.texts(detail), Ui.texts(detail).contains("320人预定"));
        detail.findViewById(R.id.btn_collection).performClick();
        // Each press toggles the state. Waiting for the opposite state after the second press
        // shows that it removes the company instead of adding it again.
        assertTrue(AppDriver.waitFor(() -> PartHomemaking.collected(server, "10001", "hc1"), 5000));
        detail.findViewById(R.id.btn_collection).performClick();
        assertTrue(AppDriver.waitFor(() -> !PartHomemaking.collected(server, "10001", "hc1"), 5000));
    }
}
