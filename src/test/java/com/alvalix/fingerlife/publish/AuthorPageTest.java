/*
 * Opens an author's page for another author ("other" plus a media id) and for the logged-in user
 * ("user"), against a test server. Each test logs a user in, starts the page and waits for the
 * author's name and the article list. It then taps follow, like, delete or an article row and
 * checks both the on-screen counts and the server's follow and article state. Some row-level views
 * only exist after the window is measured and laid out, so those taps go through laidOut first.
 * PublishTest shares the static helpers.
 */
package com.alvalix.fingerlife.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alvalix.fingerlife.AppDriver;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.ui.Identification.FollowdetailsActivity;
import com.alvalix.fingerlife.ui.common.CommendDetailActivity;
import com.alvalix.fingerlife.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import server.FingerlifeServer;
import server.PartPublish;

/** An author's page as the article detail opens it (another author) and as the mine tab opens it (my own). */
@RunWith(RobolectricTestRunner.class)
public class AuthorPageTest {
    private final AppDriver driver = new AppDriver();
    private FingerlifeServer server;

    @After
    public void tearDown() {
        ShadowLooper.idleMainLooper(); // ButterKnife's click debounce re-arms on the main looper
        driver.stop();
    }

    /**
     * setLogin(true) marks the saved user as logged in, on top of the id and phone.
     */
    static void logIn(String id, String phone) {
        UserInfo user = new UserInfo();
        user.setUserId(id);
        user.setUserPhone(phone);
        user.setLogin(true);
        Utils.saveUserLogin(user, RuntimeEnvironment.getApplication());
    }

    /** Lays the window out tall enough for the list rows to exist. */
    static View laidOut(Activity a) {
        // The 480 by 6000 exact measure gives the list enough height to bind more rows, so ids
        // inside rows can be found; without it row views such as zan or delete may not exist yet.
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 6000);
        return root;
    }

    static List<String> titles(FollowdetailsActivity page) {
        List<String> out = new ArrayList<String>();
        // The loop iterates a copy, so a reply that changes the page's list mid-loop does not
        // break the iteration; each row is cast to the list bean to read its title.
        for (Object row : new ArrayList<Object>(page.foodArrayList)) {
            out.add(((com.alvalix.fingerlife.entity.newCommendListBean.NewListBean.ListBean) row).getTitle());
        }
        return out;
    }

    /**
     * mediaId may be null, as on the user's own page.
     */
    private FollowdetailsActivity open(String flag, String mediaId) throws Exception {
        FollowdetailsActivity page = (FollowdetailsActivity) driver.start(new Intent(RuntimeEnvironment.getApplication(),
                FollowdetailsActivity.class).putExtra("flag", flag).putExtra("mediaId", mediaId));
        TextView name = (TextView) page.findViewById(R.id.createname);
        // The test waits until both the author's name and at least one article have arrived,
        // because they load separately.
        assertTrue(AppDriver.waitFor(() -> name.getText().length() > 0 && !page.foodArrayList.isEmpty(), 5000));
        return page;
    }

    @Test
    public void otherAuthorsPageListsTheirArticlesAndFollowToggles() throws Exception {
        server = driver.startServer();
        logIn("10001", "13800138000");
        FollowdetailsActivity page = open("other", "10002");
        assertEquals("趵突泉边的厨子", ((TextView) page.findViewById(R.id.createname)).getText().toString());
        assertEquals(java.util.Arrays.asList("甜沫的熬法", "家常把子肉"), titles(page));
        Button focus = (Button) page.findViewById(R.id.focus);
        assertTrue(AppDriver.waitFor(() -> "关注".equals(focus.getText().toString()), 5000));
        // The other author starts with one fan.
        assertEquals("1", ((TextView) page.findViewById(R.id.tv_fans)).getText().toString());

        focus.performClick();
        // A first tap follows and the server records 10001 following 10002; a second tap unfollows
        // and the server drops it.
        assertTrue(AppDriver.waitFor(() -> "已关注".equals(focus.getText().toString()), 5000));
        assertTrue(PartPublish.followsOf(server, "10001").contains("10002"));
        focus.performClick();
        assertTrue(AppDriver.waitFor(() -> "关注".equals(focus.getText().toString()), 5000));
        assertFalse(PartPublish.followsOf(server, "10001").contains("10002"));
    }

    @Test
    public void likingAnArticleCountsOnceAndAgainTakesItBack() throws Exception {
        server = driver.startServer();
        logIn("10001", "13800138000");
        FollowdetailsActivity page = open("other", "10002");
        TextView likes = (TextView) page.findViewById(R.id.tv_receive_praise);
        assertTrue(AppDriver.waitFor(() -> "7".equals(likes.getText().toString()), 5000));
        // findViewById returns the first zan in tree order, so the first row's like button is
        // tapped. The page's like total goes 7 to 8, and a second tap brings it back to 7.
        laidOut(page).findViewById(R.id.zan).performClick();
        assertTrue(AppDriver.waitFor(() -> "8".equals(likes.getText().toString()), 5000));
        laidOut(page).findViewById(R.id.zan).performClick();
        assertTrue(AppDriver.waitFor(() -> "7".equals(likes.getText().toString()), 5000));
    }

    @Test
    public void myOwnPageDeletesAnArticle() throws Exception {
        server = driver.startServer();
        logIn("10002", "13900139000");
        FollowdetailsActivity page = open("user", null);
        // On the user's own page the follow button becomes the publish-article entry.
        assertEquals("发布文章", ((Button) page.findViewById(R.id.focus)).getText().toString());
        TextView count = (TextView) page.findViewById(R.id.tv_publish);
        assertTrue(AppDriver.waitFor(() -> "2".equals(count.getText().toString()), 5000));
        // The article review state text must show among the laid-out rows.
        assertTrue(AppDriver.visibleTexts(laidOut(page)).contains("审核通过"));
        // The first row's delete is tapped; the count goes from 2 to 1, and the server keeps only
        // "家常把子肉", so "甜沫的熬法" was the row removed.
        laidOut(page).findViewById(R.id.delete).performClick();
        assertTrue(AppDriver.waitFor(() -> "1".equals(count.getText().toString()), 5000));
        assertEquals(1, PartPublish.articlesOf(server, "10002").size());
        assertEquals("家常把子肉", PartPublish.articlesOf(server, "10002").get(0).get("title"));
    }

    @Test
    public void articleDetailOpensTheAuthorPage() throws Exception {
        server = driver.startServer();
        logIn("10001", "13800138000");
        FollowdetailsActivity page = open("other", "10002");
        laidOut(page);
        ((android.view.ViewGroup) page.findViewById(R.id.recycler_view)).getChildAt(1).performClick();
        Activity detail = driver.follow(3000);
        assertTrue(detail instanceof CommendDetailActivity);
        // The top bar of the detail leads back to the author page with the same flag and media id
        // that this page was opened with.
        detail.findViewById(R.id.lin_top).performClick();
        Activity author = driver.follow(3000);
        assertTrue(author instanceof FollowdetailsActivity);
        assertEquals("other", author.getIntent().getStringExtra("flag"));
        assertEquals("10002", author.getIntent().getStringExtra("mediaId"));
    }
}
