/*
 * Robolectric tests of a takeout shop's detail page, its comment list filtered by rank, the
 * favourite button, and shop or dish search. They all run against the driver's server, with the
 * current city set to 济南市 (370100). shopPage reaches the detail page the way a user does: it
 * starts MenuActivity for shop 101 and presses its 店铺详情 button. It then waits until the shop's
 * name is filled in, so later reads see the loaded page. Only the favourite test logs in, and it
 * does so before opening the page.
 */
package com.alvalix.fingerlife.takeout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alvalix.fingerlife.AppDriver;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.constants.AppHolder;
import com.alvalix.fingerlife.entity.CityInfo;
import com.alvalix.fingerlife.entity.TakeOutMerchant;
import com.alvalix.fingerlife.ui.takeout.MenuActivity;
import com.alvalix.fingerlife.ui.takeout.SearchTakoutOrFoodActivity;
import com.alvalix.fingerlife.ui.takeout.TakeOutCommentDetailActivity;
import com.alvalix.fingerlife.ui.takeout.TakeOutDetailActivity;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Takeout: a shop's page from its menu, the shop's comments by rank, and searching shops. */
@RunWith(RobolectricTestRunner.class)
public class TakeoutShopPageTest {
    private final AppDriver driver = new AppDriver();

    @Before
    public void setUp() throws Exception {
        driver.startServer();
        // Set by hand because these tests start screens directly rather than through the loading
        // screen that sets it in TakeoutTest's account.
        AppHolder.getInstance().currentCity = new CityInfo("济南市", "370100");
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The shop page of shop 101, as its menu's 店铺详情 button opens it. */
    private TakeOutDetailActivity shopPage() throws Exception {
        // Only id and title are set, as a list row would pass them; the address, phone and prices
        // asserted later are not set here, so the page must load them.
        TakeOutMerchant merchant = new TakeOutMerchant();
        merchant.setId("101");
        merchant.setTitle("老济南把子肉(泉城路店)");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MenuActivity.class);
        intent.putExtra("TakeOutMerchant", merchant);
        intent.putExtra("isSchool", false);
        intent.putExtra("category", 1);
        Activity menu = driver.start(intent);
        menu.findViewById(R.id.btn_take_detail).performClick();
        Activity page = driver.follow(2000);
        assertTrue(String.valueOf(page), page instanceof TakeOutDetailActivity);
        // Waiting on the name lets the page fill in before any test reads its fields.
        assertTrue(AppDriver.waitFor(() -> "老济南把子肉(泉城路店)".equals(text(page, R.id.tv_takeout_name)), 5000));
        return (TakeOutDetailActivity) page;
    }

    @Test
    public void shopPageShowsTheShopAndItsLatestComments() throws Exception {
        TakeOutDetailActivity page = shopPage();
        assertEquals("老济南把子肉(泉城路店)", text(page, R.id.tv_takeout_name));
        assertEquals("济南市历下区泉城路168号", text(page, R.id.tv_takeOut_address));
        assertEquals("0531-86001101", text(page, R.id.tv_takeOut_call));
        // The start price shows with no decimals and the postage with one, ¥20 against ¥3.0.
        assertEquals("¥20", text(page, R.id.tv_start_price));
        assertEquals("¥3.0", text(page, R.id.tv_postage));
        assertEquals("营业时间：00:00-24:00", text(page, R.id.tv_takeout_time));
        List<String> shown = TakeoutTest.shown(page);
        assertTrue(shown.contains("把子肉入味，米饭管够"));
        // The shop's reply shows among the latest comments, prefixed by 店家回复：.
        assertTrue(shown.contains("店家回复：谢谢支持，欢迎再来"));
    }

    @Test
    public void commentsFilterByRank() throws Exception {
        TakeOutDetailActivity page = shopPage();
        page.findViewById(R.id.tv_takeOut_comment).performClick();
        Activity comments = driver.follow(2000);
        assertTrue(comments instanceof TakeOutCommentDetailActivity);
        // The comment screen gets the shop id as the string extra TakeOutID.
        assertEquals("101", comments.getIntent().getStringExtra("TakeOutID"));
        // Before a rank is chosen, both comments asserted here are listed.
        assertTrue(AppDriver.waitFor(() -> TakeoutTest.shown(comments).contains("汤洒了一半"), 5000));
        assertTrue(TakeoutTest.shown(comments).contains("味道还行，送得有点慢"));
        comments.findViewById(R.id.btn_negativeComment).performClick();
        // After the negative rank, 味道还行，送得有点慢 drops out while 汤洒了一半 stays; the good rank then
        // shows 把子肉入味，米饭管够 and drops 汤洒了一半.
        assertTrue(AppDriver.waitFor(() -> !TakeoutTest.shown(comments).contains("味道还行，送得有点慢"), 5000));
        assertTrue(TakeoutTest.shown(comments).contains("汤洒了一半"));
        comments.findViewById(R.id.btn_goodComment).performClick();
        assertTrue(AppDriver.waitFor(() -> TakeoutTest.shown(comments).contains("把子肉入味，米饭管够"), 5000));
        assertFalse(TakeoutTest.shown(comments).contains("汤洒了一半"));
    }

    @Test
    public void favouriteTogglesForTheLoggedInUser() throws Exception {
        // Logs in before the page opens.
        TakeoutTest.logIn();
        TakeOutDetailActivity page = shopPage();
        // shop 101 is among the user's favourites already
        page.findViewById(R.id.btn_collection).performClick();
        // Since 101 starts as a favourite, the first press toasts 取消收藏 and the second toasts 收藏成功;
        // the expected order of toasts rests on that starting state.
        assertTrue(AppDriver.waitFor(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()), 5000));
        page.findViewById(R.id.btn_collection).performClick();
        assertTrue(AppDriver.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void searchFindsShopsByNameOrByDish() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchTakoutOrFoodActivity.class);
        intent.putExtra("belong", 1);
        SearchTakoutOrFoodActivity search = (SearchTakoutOrFoodActivity) driver.start(intent);
        // With the box empty, a refresh only toasts 请输入搜索内容.
        search.onRefresh();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        ((TextView) search.findViewById(R.id.ed_search_content)).setText("豆腐");
        // the list's pull to refresh
        search.onRefresh();
        // 豆腐 finds shop 泉水豆腐坊 but not shop 101.
        assertTrue(AppDriver.waitFor(() -> TakeoutTest.shown(search).contains("泉水豆腐坊"), 5000));
        assertFalse(TakeoutTest.shown(search).contains("老济南把子肉(泉城路店)"));
        ((TextView) search.findViewById(R.id.ed_search_content)).setText("丸子");
        search.onRefresh();
        // While searching shops, 丸子 finds nothing and the refresh toasts 未搜索到相关数据.
        assertTrue(AppDriver.waitFor(() -> "未搜索到相关数据".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // 丸子 is a dish of shop 101: searching dishes (美食) finds it
        search.findViewById(R.id.btn_searchTag).performClick();
        android.widget.PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Choosing 美食 in the tag popup relabels the button, and the wait below shows it also
        // reruns the search without another onRefresh.
        pop.getContentView().findViewById(R.id.ll_food).performClick();
        assertEquals("美食", text(search, R.id.btn_searchTag));
        assertTrue(AppDriver.waitFor(() -> TakeoutTest.shown(search).contains("老济南把子肉(泉城路店)"), 5000));
        // a row opens the shop's menu
        android.widget.ListView list = (android.widget.ListView) search.findViewById(R.id.lv_searchListView);
        // Rows may hold other item types, so the first TakeOutMerchant row is the one clicked.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof TakeOutMerchant) {
                list.performItemClick(null, i, i);
                break;
            }
        }
        // Reads the intent the row started instead of following it, which is enough to see shop
        // 101 passed as TakeOutMerchant.
        Intent menu = shadowOf(search).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), menu.getComponent().getClassName());
        assertEquals("101", ((TakeOutMerchant) menu.getSerializableExtra("TakeOutMerchant")).getId());
    }
}
