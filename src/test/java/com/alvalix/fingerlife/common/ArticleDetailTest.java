/*
 * Opens the article detail screen with the extras its callers pass, then checks what it shows and
 * what its buttons do against the server that driver.startServer returns. PartPublish reads that
 * server's stored articles and follows, so likes and follows are checked on the server and not
 * only on screen. Most tests log in first through CommonFixture. The logged-out test does not, so
 * its like button must lead to the login screen. Every wait is bounded at 5 s.
 */
package com.alvalix.fingerlife.common;

import static com.alvalix.fingerlife.common.CommonFixture.intent;
import static com.alvalix.fingerlife.common.CommonFixture.shown;
import static com.alvalix.fingerlife.common.CommonFixture.started;
import static com.alvalix.fingerlife.common.CommonFixture.text;
import static com.alvalix.fingerlife.common.CommonFixture.textBecomes;
import static com.alvalix.fingerlife.common.CommonFixture.toastBecomes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.alvalix.fingerlife.AppDriver;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.ui.ShopActivity;
import com.alvalix.fingerlife.ui.common.CommendDetailActivity;
import com.alvalix.fingerlife.ui.common.DishesDetailsActivity;
import com.alvalix.fingerlife.ui.news.login.LoginNewsActivity;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.FingerlifeServer;
import server.PartPublish;

/** An article's detail as the author page and the home banners open it: the author, like, follow, favourite, links. */
@RunWith(RobolectricTestRunner.class)
public class ArticleDetailTest {
    private final AppDriver driver = new AppDriver();
    /**
     * Set anew in setUp for every test. likes and the follow check both read from it.
     */
    private FingerlifeServer server;

    @Before
    public void setUp() throws Exception {
        server = driver.startServer();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /** As FollowdetailsActivity opens another author's article. */
    private Activity openFromAuthorPage(String id) throws Exception {
        // itemtype "1" with show_type "1" is the author-page path. The helper returns only after
        // the author name appears, so callers always get a loaded article.
        Activity detail = driver.start(intent(CommendDetailActivity.class).putExtra("itemtype", "1")
                .putExtra("codeId", id).putExtra("show_type", "1").putExtra("mediaId", "m1")
                .putExtra("avatar", "upload/media/m1.png").putExtra("video_url", "").putExtra("video_img", ""));
        assertTrue(textBecomes(detail, R.id.createname, "泉城美食家"));
        return detail;
    }

    /**
     * Scans author m1's articles for the id and returns its like count. An id that is not there
     * fails the test with the id as the message instead of returning a default.
     */
    private long likes(String id) {
        for (Map<String, Object> a : PartPublish.articlesOf(server, "m1")) {
            if (id.equals(a.get("id"))) {
                // The stored count is read as a plain Number, so longValue works whether the
                // server kept an int or a long.
                return ((Number) a.get("likeCount")).longValue();
            }
        }
        throw new AssertionError(id);
    }

    @Test
    public void detailShowsTheArticleAndItsAuthorAndFollowingToggles() throws Exception {
        CommonFixture.logIn();
        Activity detail = openFromAuthorPage("a01");
        assertEquals("把子肉的一百种吃法", text(detail, R.id.tv_positioni_selector));
        assertEquals("2024-05-01 10:00:00", text(detail, R.id.tv_time));
        assertTrue(shown(detail, R.id.lin_top));
        assertTrue(shown(detail, R.id.btn_share));
        // The server data starts with this user following m1. One click must flip the button to
        // unfollowed and also remove m1 from the server's follow list.
        assertTrue("already follows m1", textBecomes(detail, R.id.focus, "已关注"));
        detail.findViewById(R.id.focus).performClick();
        assertTrue(textBecomes(detail, R.id.focus, "关注"));
        assertFalse(PartPublish.followsOf(server, "10001").contains("m1"));
    }

    @Test
    public void likeAndFavouriteToggleOnTheServer() throws Exception {
        CommonFixture.logIn();
        // Read before the page opens so the target is before + 1; a stored 12, for example, must
        // become 13.
        long before = likes("a02");
        Activity detail = openFromAuthorPage("a02");
        detail.findViewById(R.id.btn_zan).performClick();
        // The like reaches the server in the background, so the count is polled instead of read
        // once.
        assertTrue(AppDriver.waitFor(() -> likes("a02") == before + 1, 5000));
        detail.findViewById(R.id.btn_collection).performClick();
        assertTrue(toastBecomes("收藏成功"));
        // A second click on the same button must undo the favourite, which shows a different
        // toast.
        detail.findViewById(R.id.btn_collection).performClick();
        assertTrue(toastBecomes("取消收藏"));
    }

    @Test
    public void loggedOutLikeAsksForLogin() throws Exception {
        // logIn is not called here, so the like must start the login screen instead of reaching
        // the server.
        Activity detail = openFromAuthorPage("a01");
        detail.findViewById(R.id.btn_zan).performClick();
        assertEquals(LoginNewsActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void bannerArticlesLeadToTheirShopOrDishAndTheAuthorsOwnHidesTheHeader() throws Exception {
        CommonFixture.logIn();
        // the home banners' extras: a shop article, then a dish article, both with "hide"
        Activity shopArticle = driver.start(intent(CommendDetailActivity.class).putExtra("itemtype", "4")
                .putExtra("codeId", "a01").putExtra("hide", "hide"));
        // The "hide" extra hides the header row that holds the author.
        assertFalse(shown(shopArticle, R.id.lin_top));
        // The order button appears only after the article loads, hence the wait.
        assertTrue(AppDriver.waitFor(() -> shown(shopArticle, R.id.btn_gotakeout), 5000));
        shopArticle.findViewById(R.id.btn_gotakeout).performClick();
        Intent shop = started();
        assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
        // Article a01 is linked to shop 101, which the shop screen receives as cafeteriaId.
        assertEquals("101", shop.getStringExtra("cafeteriaId"));

        Activity dishArticle = driver.start(intent(CommendDetailActivity.class).putExtra("itemtype", "5")
                .putExtra("codeId", "a04").putExtra("hide", "hide"));
        assertTrue(AppDriver.waitFor(() -> shown(dishArticle, R.id.btn_gotakeout), 5000));
        assertFalse("a04 may not be shared", shown(dishArticle, R.id.btn_share));
        dishArticle.findViewById(R.id.btn_gotakeout).performClick();
        // Unlike the shop link, the dish link is followed into the started activity so its content
        // can be checked too.
        Activity dish = driver.follow(5000);
        assertTrue(dish instanceof DishesDetailsActivity);
        assertEquals("1", dish.getIntent().getStringExtra("orderType"));
        assertTrue(textBecomes(dish, R.id.dishes_tv1, "把子肉套餐"));
        // With an empty cart, the dish screen shows the shop's full minimum of 20 as still
        // lacking.
        assertEquals("还差¥ 20.0", text(dish, R.id.ShopStartPrice));
    }

    @Test
    public void ordinaryArticleHasNoOrderButton() throws Exception {
        CommonFixture.logIn();
        Activity detail = openFromAuthorPage("a02");
        assertEquals("芙蓉街小吃地图", text(detail, R.id.tv_positioni_selector));
        // a02 is an ordinary article with no linked shop or dish, so it has no order button.
        assertFalse(shown(detail, R.id.btn_gotakeout));
    }
}
