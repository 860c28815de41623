/*
 * Exercises the old personal-page screens in Robolectric: the dinner, takeout and homemaking
 * favourite lists and the comments list, each judged by the texts it shows. Each test starts the
 * app's server through AppDriver and logs in through ListsFixture before any screen opens, and the
 * driver is stopped after it. A removed favourite is checked by its toast and by its row leaving
 * the list. The dinner test also checks it with a direct request to the server.
 */
package com.alvalix.fingerlife.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityGroup;
import android.view.View;

import com.alvalix.fingerlife.AppDriver;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.ui.MainActivity;
import com.alvalix.fingerlife.ui.users.MyCommentActivity;
import com.alvalix.fingerlife.ui.users.collection.HighGradeCollectionActivity;
import com.alvalix.fingerlife.ui.users.collection.HomemakingCollectionActivity;
import com.alvalix.fingerlife.ui.users.collection.MyCollectionActivity;
import com.alvalix.fingerlife.ui.users.collection.MyCollectionBeforeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.FingerlifeServer;

/** The old "me" page's favourites (by business: shops, dishes, homemaking) and comments. */
@RunWith(RobolectricTestRunner.class)
public class OldMeScreensTest {
    /**
     * JUnit creates a new test instance for each test method, so each test gets its own driver.
     */
    private final AppDriver driver = new AppDriver();
    private FingerlifeServer server;

    @Before
    public void setUp() throws Exception {
        server = driver.startServer();
        ListsFixture.login();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /**
     * True once the latest toast reads exactly text within the 5000 passed to waitFor. Only the
     * newest toast counts, so a later toast hides an earlier one.
     */
    private static boolean toasted(String text) throws InterruptedException {
        return AppDriver.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    @Test
    public void meOpensDinnerFavouritesWithShopsAndDishesAndDropsADish() throws Exception {
        // The cast to ActivityGroup is needed because the extra makes MeActivity the current child
        // activity, which the next line reaches through the LocalActivityManager.
        ActivityGroup main = (ActivityGroup) driver.start(ListsFixture.intent(MainActivity.class)
                .putExtra("checkedActivityExtra", "MeActivity"));
        main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.btn_myCollect).performClick();
        Activity before = driver.follow(2000);
        assertTrue(String.valueOf(before), before instanceof MyCollectionBeforeActivity);
        before.findViewById(R.id.hight_layout).performClick();
        Activity dinner = driver.follow(2000);
        assertTrue(dinner instanceof HighGradeCollectionActivity);
        // The dinner list holds the dinner shop. The takeout shop asserted absent two lines down
        // appears only in the takeout test.
        assertTrue(ListsFixture.shows(dinner, "鲁味斋(大明湖店)"));
        assertTrue(ListsFixture.shown(dinner).contains("正餐收藏"));
        assertFalse(ListsFixture.shown(dinner).contains("老济南把子肉(泉城路店)"));

        // Switches to the dishes tab of the same screen, so dinner is still the screen queried.
        dinner.findViewById(R.id.ll_dishes).performClick();
        assertTrue(ListsFixture.shows(dinner, "九转大肠"));
        assertTrue(ListsFixture.shown(dinner).contains("￥58.0"));
        ((android.app.ListActivity) dinner).getListView().getChildAt(0).findViewById(R.id.ll_list_right)
                .performClick();
        assertTrue(toasted("取消成功"));
        assertTrue(AppDriver.waitFor(() -> !ListsFixture.shown(dinner).contains("九转大肠"), 5000));
        // Asks the server directly for the same user's favourites with cateType 2. The reply must
        // no longer contain 4011, so the removal reached the server and not only the list on
        // screen.
        assertFalse(ListsFixture.post(server, "userInfo/1226", "{\"userId\":\"10001\",\"cateType\":\"2\"}")
                .toString().contains("4011"));
    }

    @Test
    public void takeoutFavouritesListOnlyTakeoutShopsAndDropOne() throws Exception {
        Activity takeout = driver.start(ListsFixture.intent(MyCollectionActivity.class).putExtra("cateType", "1"));
        assertTrue(ListsFixture.shows(takeout, "老济南把子肉(泉城路店)"));
        assertTrue(ListsFixture.shown(takeout).contains("外卖收藏"));
        assertTrue(ListsFixture.shown(takeout).contains("20元起送"));
        assertFalse(ListsFixture.shown(takeout).contains("鲁味斋(大明湖店)"));
        // Counted before the removal so the poll below can expect exactly one row fewer, for
        // example 3 rows before and 2 after.
        int rows = ((android.app.ListActivity) takeout).getListView().getCount();
        ((android.app.ListActivity) takeout).getListView().getChildAt(0).findViewById(R.id.ll_list_right)
                .performClick();
        assertTrue(toasted("取消成功"));
        assertTrue(AppDriver.waitFor(() -> ((android.app.ListActivity) takeout).getListView().getCount() == rows - 1, 5000));
    }

    @Test
    public void homemakingFavouritesListCompaniesAndStaff() throws Exception {
        // Seeds two homemaking favourites on the server before the screen opens: hc1 with type 0
        // and hs21 with type 1.
        ListsFixture.post(server, "mobileSisters/1016", "{\"userId\":\"10001\",\"sisterId\":\"hc1\",\"type\":\"0\"}");
        ListsFixture.post(server, "mobileSisters/1016", "{\"userId\":\"10001\",\"sisterId\":\"hs21\",\"type\":\"1\"}");
        Activity homemaking = driver.start(ListsFixture.intent(HomemakingCollectionActivity.class));
        // The type 0 entry shows on the opening tab with its services. The company name asserted
        // absent here appears only after switching tabs, as the staff member's company.
        assertTrue(ListsFixture.shows(homemaking, "泉城好家政"));
        assertTrue(ListsFixture.shown(homemaking).contains("服务项目:日常保洁、深度保洁"));
        assertFalse(ListsFixture.shown(homemaking).contains("贴心月嫂中心"));
        homemaking.findViewById(R.id.ll_dishes).performClick();
        assertTrue(ListsFixture.shows(homemaking, "所属公司:贴心月嫂中心"));
        assertTrue(ListsFixture.shown(homemaking).contains("服务项目:月嫂"));
    }

    @Test
    public void commentsShowOrdersToCommentThenWrittenComments() throws Exception {
        // what MeActivity's 我的评价 puts: the takeout comments
        Activity comments = driver.start(ListsFixture.intent(MyCommentActivity.class).putExtra("type", "1"));
        assertTrue(ListsFixture.shows(comments, "总价¥48.00"));
        assertTrue(ListsFixture.shown(comments).contains("去评价"));
        // only done orders wait for a comment: the accepted one (泉水豆腐坊) does not
        assertFalse(ListsFixture.shown(comments).contains("泉水豆腐坊"));
        comments.findViewById(R.id.ll_dishes).performClick();
        assertTrue(ListsFixture.shows(comments, "把子肉很入味，米饭管够。"));
        assertTrue(ListsFixture.shown(comments).toString().contains("感谢光临，欢迎再来！"));
    }
}
