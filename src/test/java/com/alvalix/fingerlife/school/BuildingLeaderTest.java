/*
 * Covers the schoolyard shop list against a test server for one school, opened the way the school
 * picker opens it. Tapping shop 501 starts its menu with category 5. Tapping shop 502 shows a
 * dialog offering to apply as building leader. The application runs as steps on one screen: step
 * one shows the school and shop, and step two rejects a 10-digit phone before accepting an
 * 11-digit one and reaching step three. Applying again from the same shop then opens the screen at
 * its "third" step.
 */
package com.alvalix.fingerlife.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alvalix.fingerlife.AppDriver;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.constants.AppHolder;
import com.alvalix.fingerlife.entity.CityInfo;
import com.alvalix.fingerlife.entity.TakeOutMerchant;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.ui.schoolyard.SchoolyardBuildingLeaderApplyActivity;
import com.alvalix.fingerlife.ui.takeout.MenuActivity;
import com.alvalix.fingerlife.ui.takeout.TakeOutAndOrderActivity;
import com.alvalix.fingerlife.utils.Utils;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Schoolyard: a school's shops; a shop without a building leader takes one application to be its leader. */
@RunWith(RobolectricTestRunner.class)
public class BuildingLeaderTest {
    private final AppDriver driver = new AppDriver();

    @Before
    public void setUp() throws Exception {
        driver.startServer();
        // The app-wide current city is set before any screen starts, since it is not carried in
        // the intent.
        AppHolder.getInstance().currentCity = new CityInfo("济南市", "370100");
        UserInfo user = new UserInfo();
        user.setUserId("10001");
        user.setUserPhone("13800138000");
        Utils.saveUserLogin(user, RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /** The school's takeout as the school picker opens it for 山东大学(中心校区). */
    private ActivityGroup schoolShops() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TakeOutAndOrderActivity.class);
        // These are the picker's extras: tag true plus the school id and name; the school name
        // also appears in the dialog and in the application's title.
        intent.putExtra("tag", true);
        intent.putExtra("schoolId", "s1");
        intent.putExtra("schoolname", "山东大学(中心校区)");
        ActivityGroup group = (ActivityGroup) driver.start(intent);
        // The test waits until the shop list shows the school's supermarket, so the list has
        // loaded before any shop is tapped.
        assertTrue(AppDriver.waitFor(() -> SchoolTest.shown(group.getWindow().getDecorView()).contains("山大黑猫超市(12号楼)"), 5000));
        return group;
    }

    private static void tapShop(ActivityGroup group, String id) {
        // The takeout screen is an ActivityGroup, so the shop list belongs to its current child
        // activity.
        ListView list = (ListView) group.getLocalActivityManager().getCurrentActivity().findViewById(R.id.takeout_listView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof TakeOutMerchant && id.equals(((TakeOutMerchant) item).getId())) {
                // The item is clicked with no view, position i and id i, by matching the shop id
                // in the adapter rather than by row order; an unknown id fails the test.
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no shop " + id);
    }

    private static void press(View root, String text) {
        ArrayList<View> found = new ArrayList<View>();
        // FIND_VIEWS_WITH_TEXT matches by contained text ignoring case, so the loop keeps only a
        // view whose text is exactly equal. Each match is cast to TextView.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (text.equals(((TextView) v).getText().toString())) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    @Test
    public void shopWithALeaderOpensItsMenu() throws Exception {
        ActivityGroup group = schoolShops();
        tapShop(group, "501");
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
        // Shop 501 has a leader, so the menu opens straight away with category 5.
        assertEquals(5, next.getIntExtra("category", 0));
    }

    @Test
    public void shopWithoutALeaderTakesOneApplication() throws Exception {
        ActivityGroup group = schoolShops();
        tapShop(group, "502");
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Shop 502 has no leader, so the dialog joins the school and shop names into its question.
        assertTrue(AppDriver.visibleTexts(dialog).contains("山东大学(中心校区)山大黑猫超市(12号楼)尚未开通,是否要申请校园楼长?"));
        press(dialog, "申请楼长");
        Activity apply = driver.follow(5000);
        assertTrue(String.valueOf(apply), apply instanceof SchoolyardBuildingLeaderApplyActivity);
        // The application starts at step "first".
        assertEquals("first", apply.getIntent().getStringExtra("step"));
        apply.findViewById(R.id.btn_step1).performClick();
        // Step one shows the school and shop joined by "-".
        assertEquals("山东大学(中心校区)-山大黑猫超市(12号楼)", ((TextView) apply.findViewById(R.id.school_name)).getText().toString());
        ((EditText) apply.findViewById(R.id.name)).setText("王五");
        ((EditText) apply.findViewById(R.id.phone)).setText("1380013800");
        apply.findViewById(R.id.btn_step2).performClick();
        // "1380013800" has 10 digits and is refused as a phone number; the 11-digit "13800138000"
        // then goes through.
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        ((EditText) apply.findViewById(R.id.phone)).setText("13800138000");
        apply.findViewById(R.id.btn_step2).performClick();
        // Step three becomes visible only after the server accepts the application, so it is
        // awaited.
        assertTrue(AppDriver.waitFor(() -> apply.findViewById(R.id.layout_step3).getVisibility() == View.VISIBLE, 5000));
        // the shop now shows the application under review
        tapShop(group, "502");
        press(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "申请楼长");
        Activity again = driver.follow(5000);
        // With an application already under review, the same tap opens the apply screen at step
        // "third".
        assertEquals("third", again.getIntent().getStringExtra("step"));
    }
}
