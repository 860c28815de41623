/*
 * Opens the VIP screen in Robolectric after the server starts and the user logs in, and checks the
 * growth value, rebate and level it shows. It then follows the growth-value count to the records
 * screen and checks that screen's first page.
 */
package com.alvalix.fingerlife.user;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alvalix.fingerlife.AppDriver;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.ui.vip.MatureRecordActivity;
import com.alvalix.fingerlife.ui.vip.VIPMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** VIP: the member's level, growth value and rebate; the growth records, a page at a time. */
@RunWith(RobolectricTestRunner.class)
public class VipTest {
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

    @Test
    public void vipScreenShowsGrowthAndRebateAndOpensTheRecords() throws Exception {
        Activity vip = driver.start(ListsFixture.intent(VIPMainActivity.class));
        assertTrue(ListsFixture.shows(vip, "成长值：350"));
        assertTrue(ListsFixture.shown(vip).contains("返利：12.3"));
        assertTrue(ListsFixture.shown(vip).contains("V2"));
        // Tapping the growth count opens the records, and follow picks up that screen.
        vip.findViewById(R.id.maturecount).performClick();
        Activity records = driver.follow(2000);
        assertTrue(records instanceof MatureRecordActivity);
        assertTrue(ListsFixture.shows(records, "订单 FL202405050003 完成"));
        // ten records a page: the eleventh (oldest) is not on the first page
        assertFalse(ListsFixture.shown(records).contains("注册会员"));
    }
}
