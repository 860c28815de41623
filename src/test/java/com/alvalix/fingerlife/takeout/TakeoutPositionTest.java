/*
 * Robolectric tests that start the app's loading screen with no location property set, answer its
 * locate-failed dialog with 手动定位地址, and check what the position screen hands back. Each test
 * starts the driver's server and logs a user in first, and the driver is stopped after.
 * choosePositionByHand returns the position screen and leaves the loading screen in its array
 * argument. A test can then pass the picked result back to the loading screen with receiveResult
 * and follow the app on to MainTabActivity. The picked place comes back as a Bundle extra named
 * GetTakeOutForPositionActivity, and picking it also sets AppHolder's current city, as the asserts
 * on 370100 check.
 */
package com.alvalix.fingerlife.takeout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alvalix.fingerlife.AppDriver;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.constants.AppHolder;
import com.alvalix.fingerlife.ui.common.LoadingActivity;
import com.alvalix.fingerlife.ui.takeout.GetTakeOutForPositionActivity;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Choosing the delivery position by hand when locating fails at start. */
@RunWith(RobolectricTestRunner.class)
public class TakeoutPositionTest {
    private final AppDriver driver = new AppDriver();

    @Before
    public void setUp() throws Exception {
        driver.startServer();
        // no location fix: the start screen offers to choose the position by hand
        System.clearProperty("fingerlife.location");
        // Uses the same helper as TakeoutTest, which saves a fixed user as the logged-in one.
        TakeoutTest.logIn();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /**
     * Clicks the view whose whole text equals text. findViewsWithText also collects views whose
     * text only contains it, so the equals check passes over a longer label that holds the same
     * words. Fails the test if no view matches exactly.
     */
    private static void press(View root, String text) {
        ArrayList<View> found = new ArrayList<View>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (text.equals(((TextView) v).getText().toString())) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /** The start screen, its locate-failed dialog answered with 手动定位地址. */
    private GetTakeOutForPositionActivity choosePositionByHand(Activity[] loading) throws Exception {
        // Stored in the caller's one-slot array so the caller can later deliver the position
        // screen's result to it, while the return value carries the position screen itself.
        loading[0] = driver.start(new Intent(RuntimeEnvironment.getApplication(), LoadingActivity.class));
        // Waits up to 10 s for the latest dialog to show 定位服务未开启, the dialog raised when locating
        // fails.
        assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null && AppDriver.visibleTexts(
                ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("定位服务未开启"), 10000));
        // the service cities arrive with the start screen's requests (the position screen's city list takes them)
        assertTrue(AppDriver.waitFor(() -> AppHolder.serviceCityList != null && !AppHolder.serviceCityList.isEmpty(), 5000));
        // Answers the dialog; the next activity the driver follows must then be the position
        // screen.
        press(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "手动定位地址");
        Activity next = driver.follow(2000);
        assertTrue(String.valueOf(next), next instanceof GetTakeOutForPositionActivity);
        // Defaulting to -1 makes a missing belong extra fail rather than read as 0.
        assertEquals(0, next.getIntent().getIntExtra("belong", -1));
        return (GetTakeOutForPositionActivity) next;
    }

    @Test
    public void savedAddressBecomesThePositionAndTheCity() throws Exception {
        Activity[] loading = new Activity[1];
        GetTakeOutForPositionActivity position = choosePositionByHand(loading);
        ListView addresses = (ListView) position.findViewById(R.id.addressListView);
        // The saved-address layout is waited on so that row 0 of the address list exists before it
        // is clicked.
        assertTrue(AppDriver.waitFor(() -> position.findViewById(R.id.address_layout).getVisibility() == View.VISIBLE, 5000));
        assertTrue(TakeoutTest.shown(position).contains("泉城路188号恒隆广场"));
        // Row 0 is the saved address 泉城路188号恒隆广场, and clicking it must finish the screen with
        // RESULT_OK.
        addresses.performItemClick(null, 0, 0);
        assertTrue(position.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(position).getResultCode());
        Bundle picked = shadowOf(position).getResultIntent().getBundleExtra("GetTakeOutForPositionActivity");
        assertEquals("泉城路188号恒隆广场", picked.getString("name"));
        assertEquals("36.66545", picked.getString("latitude"));
        // 370100 is the code the other takeout tests give 济南市, so picking the address set the
        // current city to Jinan.
        assertEquals("370100", AppHolder.getInstance().currentCity.getCode());
        // the start screen goes on with the chosen position
        shadowOf(loading[0]).receiveResult(position.getIntent(), Activity.RESULT_OK, shadowOf(position).getResultIntent());
        // Waits up to 20 s for the driver to reach MainTabActivity.
        Activity home = driver.followTo(com.alvalix.fingerlife.ui.MainTabActivity.class, 20000);
        assertTrue(String.valueOf(home), home instanceof com.alvalix.fingerlife.ui.MainTabActivity);
    }

    /**
     * Types the word and touches the search button; results and toasts come later, so callers wait
     * for them.
     */
    private static void search(GetTakeOutForPositionActivity position, String word) {
        ((EditText) position.findViewById(R.id.ed_takeout_search_content)).setText(word);
        AppDriver.touch(position.findViewById(R.id.tv_takeout_search));
    }

    @Test
    public void placeFoundInTheChosenCityBecomesThePositionAndTheHomeShowsItsShops() throws Exception {
        Activity[] loading = new Activity[1];
        GetTakeOutForPositionActivity position = choosePositionByHand(loading);
        // With no city chosen, a search only toasts 请选择搜索城市.
        AppDriver.touch(position.findViewById(R.id.tv_takeout_search));
        assertEquals("请选择搜索城市", ShadowToast.getTextOfLatestToast());
        // the search city comes from the title's city list
        AppDriver.touch(position.findViewById(R.id.tv_positioni_selector));
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView())
                .performItemClick(null, AppHolder.serviceCityList.indexOf("济南市"), 0);
        // An empty keyword is refused with the 请添加搜索关键字 toast.
        search(position, "");
        assertEquals("请添加搜索关键字", ShadowToast.getTextOfLatestToast());
        search(position, "火星");
        assertTrue(AppDriver.waitFor(() -> "没有搜索到相关类容".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // Clears the recorded toast so the next wait needs a fresh one; otherwise the identical
        // toast left by 火星 would satisfy it at once.
        ShadowToast.reset();
        search(position, "栈桥"); // a place of Qingdao: the search keeps to the chosen city
        assertTrue(AppDriver.waitFor(() -> "没有搜索到相关类容".equals(ShadowToast.getTextOfLatestToast()), 5000));
        search(position, "泉");
        assertTrue(AppDriver.waitFor(() -> TakeoutTest.shown(position).containsAll(
                java.util.Arrays.asList("恒隆广场", "泉城广场", "趵突泉", "趵突泉南路1号")), 5000));
        ListView places = (ListView) position.findViewById(R.id.lv_positionListView);
        int row = 0;
        // Finds 趵突泉's row by name in the adapter; the wait above ensures the row is there, so the
        // loop ends.
        while (!"趵突泉".equals(((com.alvalix.fingerlife.entity.History) places.getAdapter().getItem(row)).getName())) {
            row++;
        }
        places.performItemClick(null, row, 0);
        assertTrue(position.isFinishing());
        Bundle picked = shadowOf(position).getResultIntent().getBundleExtra("GetTakeOutForPositionActivity");
        assertEquals("趵突泉", picked.getString("name"));
        // 36.6617 differs from the saved address's 36.66545, so the result carries the searched
        // place's own position.
        assertEquals("36.6617", picked.getString("latitude"));
        assertEquals("370100", AppHolder.getInstance().currentCity.getCode());
        // the start screen goes on with the chosen place: the home shows the shops of Jinan
        shadowOf(loading[0]).receiveResult(position.getIntent(), Activity.RESULT_OK, shadowOf(position).getResultIntent());
        Activity home = driver.followTo(com.alvalix.fingerlife.ui.MainTabActivity.class, 20000);
        // Shop 101's title on the home screen within 10 s shows that the chosen position reached
        // it.
        assertTrue(AppDriver.waitFor(() -> AppDriver.visibleTexts(home.getWindow().getDecorView())
                .contains("老济南把子肉(泉城路店)"), 10000));
    }

    @Test
    public void cancellingASearchTakesTheFoundPlacesAway() throws Exception {
        // The loading screen is not used here, so a throwaway array receives it.
        GetTakeOutForPositionActivity position = choosePositionByHand(new Activity[1]);
        AppDriver.touch(position.findViewById(R.id.tv_positioni_selector));
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView())
                .performItemClick(null, AppHolder.serviceCityList.indexOf("济南市"), 0);
        search(position, "泉");
        assertTrue(AppDriver.waitFor(() -> TakeoutTest.shown(position).contains("趵突泉"), 5000));
        AppDriver.touch(position.findViewById(R.id.tv_takeout_search)); // the button now reads 取消
        // Checked right after the touch: the found rows are expected to be gone at once, without
        // any wait.
        assertFalse(TakeoutTest.shown(position).contains("趵突泉"));
    }
}
