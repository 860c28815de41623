/*
 * Opens takeout order status screens the way the order list does, with the order id and type "1",
 * for orders held by the test server. One test comments a received order through
 * ActivityPayedOrderStateDetailReplace and checks that a second comment is refused. Another reads
 * an order's details on PayedOrderStateDetailActivity, and a third urges an order on its way and
 * checks the server's flag. find() locates a shown view by its exact text. The login comes from
 * TakeoutTest.logIn, and the city is pinned to 济南市.
 */
package com.alvalix.fingerlife.takeout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alvalix.fingerlife.AppDriver;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.constants.AppHolder;
import com.alvalix.fingerlife.entity.CityInfo;
import com.alvalix.fingerlife.ui.takeout.ActivityPayedOrderStateDetailReplace;
import com.alvalix.fingerlife.ui.takeout.PayedOrderStateDetailActivity;
import com.alvalix.fingerlife.ui.takeout.TakeoutCommentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.FingerlifeServer;
import server.PartTakeout;

/** Takeout: an order's status screens (both styles) and commenting a received order. */
@RunWith(RobolectricTestRunner.class)
public class TakeoutOrderStateTest {
    private final AppDriver driver = new AppDriver();
    private FingerlifeServer server;

    @Before
    public void setUp() throws Exception {
        server = driver.startServer();
        AppHolder.getInstance().currentCity = new CityInfo("济南市", "370100");
        TakeoutTest.logIn();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /** The status screen as the order list opens it (extras orderId and type). */
    private Activity open(Class<? extends Activity> screen, String orderId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("orderId", orderId);
        intent.putExtra("type", "1");
        return driver.start(intent);
    }

    @Test
    public void receivedOrderTakesOneComment() throws Exception {
        Activity state = open(ActivityPayedOrderStateDetailReplace.class, "9001");
        // 去点评 appears once the order has loaded; the button is then looked up by that text.
        assertTrue(AppDriver.waitFor(() -> TakeoutTest.shown(state).contains("去点评"), 5000));
        find(state, "去点评").performClick();
        Activity comment = driver.follow(2000);
        assertTrue(comment instanceof TakeoutCommentActivity);
        comment.findViewById(R.id.submit_btn).performClick();
        // Submitting with no text shows this toast, and the screen stays open.
        assertEquals("请输入评价内容", ShadowToast.getTextOfLatestToast());
        ((EditText) comment.findViewById(R.id.comment_content)).setText("把子肉很香");
        comment.findViewById(R.id.submit_btn).performClick();
        assertTrue(AppDriver.waitFor(comment::isFinishing, 5000));
        // The screen finishes with RESULT_OK, and the server's isComment flag for 9001 turns "1".
        assertEquals(Activity.RESULT_OK, shadowOf(comment).getResultCode());
        assertEquals("1", PartTakeout.order(server, "9001").get("isComment"));
        // a second comment on the same order is refused
        Activity again = driver.start(comment.getIntent());
        ((EditText) again.findViewById(R.id.comment_content)).setText("再评一次");
        // Starting the same intent again submits a second comment for 9001; the server refuses it,
        // so the screen shows 添加评价失败 and stays open.
        again.findViewById(R.id.submit_btn).performClick();
        assertTrue(AppDriver.waitFor(() -> "添加评价失败".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(!again.isFinishing());
    }

    /** The visible view showing the text. */
    static android.view.View find(Activity activity, String text) {
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<android.view.View>();
        // findViewsWithText also returns hidden views and views whose text only contains the
        // string, ignoring case. So only a shown view with exactly equal text is taken, and a
        // hidden copy is skipped; every match is cast to TextView.
        activity.getWindow().getDecorView().findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
        for (android.view.View v : found) {
            if (v.isShown() && text.equals(((TextView) v).getText().toString())) {
                return v;
            }
        }
        throw new AssertionError("no " + text);
    }

    @Test
    public void statusScreenShowsTheOrderFlow() throws Exception {
        Activity state = open(PayedOrderStateDetailActivity.class, "9002");
        // The order number appearing marks the details as loaded.
        assertTrue(AppDriver.waitFor(() -> TakeoutTest.shown(state).contains("订单号：FL202405030002"), 5000));
        assertTrue(TakeoutTest.shown(state).contains("泉水豆腐坊"));
        assertTrue(!state.findViewById(R.id.count_down_button).isShown()); // a paid order has no pay countdown
    }

    @Test
    public void orderOnTheWayCanBeUrged() throws Exception {
        Activity state = open(ActivityPayedOrderStateDetailReplace.class, "9002");
        assertTrue(AppDriver.waitFor(() -> TakeoutTest.shown(state).contains("泉水豆腐坊"), 5000));
        find(state, "催单").performClick();
        // Urging sets cdStatus to "1" on the server; the request is asynchronous, so the check
        // polls.
        assertTrue(AppDriver.waitFor(() -> "1".equals(PartTakeout.order(server, "9002").get("cdStatus")), 5000));
    }
}
