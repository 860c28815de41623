/*
 * Covers picking a school of the current city, and the CEO application for a school not open yet.
 * picker() opens SchoolyardCatActivity and returns only after a known 济南市 school is shown.
 * clickSchool clicks a list row by school name, and press clicks a dialog button by its exact
 * text. shown gives a view tree a fixed size and layout before reading its visible texts; it is
 * package-visible because SchoolCityTest uses it too. Each test runs against the test server the
 * driver starts, and tearDown stops it.
 */
package com.alvalix.fingerlife.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alvalix.fingerlife.AppDriver;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.constants.AppHolder;
import com.alvalix.fingerlife.entity.CityInfo;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.ui.schoolyard.SchoolyardCEOApplyActivity;
import com.alvalix.fingerlife.ui.schoolyard.SchoolyardCatActivity;
import com.alvalix.fingerlife.ui.takeout.TakeOutAndOrderActivity;
import com.alvalix.fingerlife.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Schoolyard: picking a school of the city, and applying to be the CEO of a school not open yet. */
@RunWith(RobolectricTestRunner.class)
public class SchoolTest {
    private final AppDriver driver = new AppDriver();

    @Before
    public void setUp() throws Exception {
        driver.startServer();
        AppHolder.getInstance().currentCity = new CityInfo("济南市", "370100");
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /**
     * Measures and lays out the root at exactly 480x1600 pixels before collecting texts, so the
     * reading does not depend on whether the window has been laid out by then.
     */
    static List<String> shown(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
        return AppDriver.visibleTexts(root);
    }

    /** The school picker as the home page opens it, its list loaded. */
    private SchoolyardCatActivity picker() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SchoolyardCatActivity.class);
        SchoolyardCatActivity picker = (SchoolyardCatActivity) driver.start(intent);
        // Seeing 山东大学(中心校区) marks the list as loaded, so callers can assume its rows are present.
        assertTrue(AppDriver.waitFor(() -> shown(picker.getWindow().getDecorView()).contains("山东大学(中心校区)"), 5000));
        return picker;
    }

    private static void clickSchool(Activity picker, String name) {
        ListView list = (ListView) picker.findViewById(R.id.lv_right_ListVIew);
        // Linear search over the adapter by getSchoolName; each item is cast to Schoolyard, so the
        // adapter must hold only those.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((com.alvalix.fingerlife.entity.Schoolyard) list.getAdapter().getItem(i)).getSchoolName())) {
                // Passes i as both the position and the id; the row view is null because only the
                // item click listener is being exercised.
                list.performItemClick(null, i, i);
                return;
            }
        }
        // An unknown name fails the test and names the school, rather than silently clicking
        // nothing.
        throw new AssertionError("no school " + name);
    }

    @Test
    public void schoolsOfTheCityOpenTheSchoolTakeout() throws Exception {
        SchoolyardCatActivity picker = picker();
        List<String> texts = shown(picker.getWindow().getDecorView());
        assertTrue(texts.contains("山东中医药大学"));
        // While the city is 济南市, a school of 青岛 must not be listed.
        assertFalse(texts.contains("中国海洋大学(崂山校区)"));
        clickSchool(picker, "山东大学(中心校区)");
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TakeOutAndOrderActivity.class.getName(), next.getComponent().getClassName());
        // The started intent carries tag=true and the school's id "s1" for the takeout screen.
        assertTrue(next.getBooleanExtra("tag", false));
        assertEquals("s1", next.getStringExtra("schoolId"));
    }

    @Test
    public void schoolNotOpenYetTakesOneCeoApplication() throws Exception {
        UserInfo user = new UserInfo();
        user.setUserId("10001");
        user.setUserPhone("13800138000");
        // Saves a login for user 10001 before the picker opens, so the application is made as that
        // user.
        Utils.saveUserLogin(user, RuntimeEnvironment.getApplication());
        SchoolyardCatActivity picker = picker();
        // This school answers with a dialog instead of opening takeout; its 申请CEO button leads on
        // to the application screen.
        clickSchool(picker, "山东师范大学(千佛山校区)");
        press(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "申请CEO");
        Activity apply = driver.follow(5000);
        assertTrue(apply instanceof SchoolyardCEOApplyActivity);
        apply.findViewById(R.id.btn_step1).performClick();
        // Step 2 is pressed with the name field still empty, which must produce the name toast.
        apply.findViewById(R.id.btn_step2).performClick();
        assertEquals("请输入正确的姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) apply.findViewById(R.id.name)).setText("李四");
        ((EditText) apply.findViewById(R.id.phone)).setText("13800138000");
        apply.findViewById(R.id.btn_step2).performClick();
        // The step-3 layout becoming visible marks the application as accepted.
        assertTrue(AppDriver.waitFor(() -> apply.findViewById(R.id.layout_step3).getVisibility() == View.VISIBLE, 5000));
        // asking again now opens the application at its last step (under review)
        clickSchool(picker, "山东师范大学(千佛山校区)");
        press(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "申请CEO");
        Activity again = driver.follow(5000);
        // The second request must open the application at step "third".
        assertEquals("third", again.getIntent().getStringExtra("step"));
    }

    private static void press(View root, String text) {
        ArrayList<View> found = new ArrayList<View>();
        // FIND_VIEWS_WITH_TEXT also matches views whose text merely contains the string, ignoring
        // case, so the loop keeps only an exact match; every match is cast to TextView.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (text.equals(((TextView) v).getText().toString())) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }
}
