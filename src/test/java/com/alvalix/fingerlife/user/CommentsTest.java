/*
 * Opens the comments screen with type "0" against a fresh test server, with the user logged in
 * through ListsFixture. It checks that the user's comments appear in the list together with the
 * shop's replies.
 */
package com.alvalix.fingerlife.user;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.alvalix.fingerlife.AppDriver;
import com.alvalix.fingerlife.ui.users.MyHasCommentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My comments (MineNewFragment's 评价, type "0"): the user's comments with the shop's replies. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {
    /**
     * A new driver per test object, so each test starts its own server.
     */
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
    public void listsMyCommentsWithReplies() throws Exception {
        // The type is passed as the string "0"; its meaning is decided by MyHasCommentActivity.
        Intent intent = ListsFixture.intent(MyHasCommentActivity.class).putExtra("type", "0");
        Activity comments = driver.start(intent);
        assertTrue(ListsFixture.shows(comments, "把子肉很入味，米饭管够。"));
        // The shop's reply appears in the same list as the comment it answers.
        assertTrue(ListsFixture.shows(comments, "感谢光临，欢迎再来！"));
        assertTrue(ListsFixture.shown(comments).contains("丸子有点咸。"));
    }
}
