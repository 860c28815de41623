/*
 * Drives the newer takeout comment screen, reached the way the order tab reaches it.
 * MainTabActivity is opened on its order list, the row of order 9501 is built from the wrapped
 * adapter, and that row's 评价 button is clicked. Star ratings decide which tags each flow layout
 * offers; tags() reads the tags on show and pick() clicks one. The tests check the tags offered
 * for each rating and the toasts for missing text or missing goods stars. They also check what the
 * server keeps: the comment flag, both star levels, and the chosen tag ids as JSON array strings.
 * Each test first saves a login for user 10009.
 */
package com.alvalix.fingerlife.takeout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alvalix.fingerlife.AppDriver;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.MyOrder;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.ui.MainTabActivity;
import com.alvalix.fingerlife.ui.takeout.TakeoutNewCommentActivity;
import com.alvalix.fingerlife.utils.Utils;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.FingerlifeServer;
import server.PartTakeout;

/** Commenting a received order from the order tab: stars pick the tags offered (theOrder/1552), the chosen ones are kept. */
@RunWith(RobolectricTestRunner.class)
public class TakeoutCommentTagsTest {
    private final AppDriver driver = new AppDriver();
    private FingerlifeServer server;

    @Before
    public void setUp() throws Exception {
        // The server handle is kept for reading orders back with PartTakeout.order.
        server = driver.startServer();
        // the market's customer (data-market.json): its received supermarket order 9501 is not commented yet
        UserInfo user = new UserInfo();
        user.setUserId("10009");
        user.setUserPhone("13900139009");
        Utils.saveUserLogin(user, RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /** The comment screen as the order tab's 评价 button opens it for the order. */
    private Activity openComment(String orderId) throws Exception {
        // The extra checkedActivityExtra="order-list" opens the home screen on its order list.
        Activity home = driver.start(new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class)
                .putExtra("checkedActivityExtra", "order-list"));
        ListView list = home.findViewById(R.id.orderMenu_ListView);
        // A one-element array lets the lambda store the position it finds, since a lambda can only
        // read effectively final locals.
        int[] at = {-1};
        // Waits up to 8 seconds for the adapter to be set and to contain the order; the position
        // is searched again on each poll.
        assertTrue(AppDriver.waitFor(() -> list.getAdapter() != null && (at[0] = position(list, orderId)) >= 0, 8000));
        // The list's adapter is a HeaderViewListAdapter whose positions count header rows first,
        // so the wrapped adapter gets the position minus the header count; for example, found at 1
        // with one header gives row 0. The row view is built unattached, only to reach its button.
        View row = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()
                .getView(at[0] - list.getHeaderViewsCount(), null, list);
        TextView button = (TextView) row.findViewById(R.id.btn_pay);
        assertEquals("评价", button.getText().toString());
        button.performClick();
        return driver.follow(5000);
    }

    /**
     * Header positions hold items that are not MyOrder, which the instanceof check skips; -1 means
     * the order is not listed yet.
     */
    private static int position(ListView list, String orderId) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof MyOrder && orderId.equals(((MyOrder) item).getId())) {
                return i;
            }
        }
        return -1;
    }

    /** The texts of the tags a flow layout shows (each tag view wrapped in a checkable frame). */
    private static String tags(Activity a, int flowId) {
        ViewGroup flow = (ViewGroup) a.findViewById(flowId);
        // A hidden flow layout reads as "", the same as one showing no tags; visible tags are
        // joined with commas in the order they are displayed.
        return flow.getVisibility() == View.VISIBLE ? String.join(",", AppDriver.visibleTexts(flow)) : "";
    }

    private static void pick(Activity a, int flowId, String tag) {
        ViewGroup flow = (ViewGroup) a.findViewById(flowId);
        for (int i = 0; i < flow.getChildCount(); i++) {
            // Each child is a frame around a tag, so a child is matched by the texts inside it and
            // the frame itself is clicked.
            if (AppDriver.visibleTexts(flow.getChildAt(i)).contains(tag)) {
                flow.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no tag " + tag);
    }

    @Test
    public void starsOfferTheirTagsAndTheChosenOnesAreKeptWithTheComment() throws Exception {
        Activity comment = openComment("9501");
        assertTrue(String.valueOf(comment), comment instanceof TakeoutNewCommentActivity);
        // Before any stars are set, no goods tags are offered.
        assertEquals("", tags(comment, R.id.id_seal_flowlayout));

        RatingBar goods = (RatingBar) comment.findViewById(R.id.comment_serve_seekbar);
        RatingBar delivery = (RatingBar) comment.findViewById(R.id.comment_envir_seekbar);
        goods.setRating(2);
        // Worked: 2 stars offer 分量少 alone, while 5 stars offer 味道赞 and 分量足.
        assertEquals("分量少", tags(comment, R.id.id_seal_flowlayout));
        goods.setRating(5);
        assertEquals("味道赞,分量足", tags(comment, R.id.id_seal_flowlayout));
        pick(comment, R.id.id_seal_flowlayout, "分量足");
        delivery.setRating(4);
        assertEquals("态度好", tags(comment, R.id.id_delivery_flowlayout));
        pick(comment, R.id.id_delivery_flowlayout, "态度好");

        comment.findViewById(R.id.submit_btn).performClick();
        // With the stars set but no text, submit shows this toast and the screen stays open.
        assertEquals("请输入评价内容", ShadowToast.getTextOfLatestToast());
        ((EditText) comment.findViewById(R.id.comment_content)).setText("烧饼很脆，送得也快");
        comment.findViewById(R.id.submit_btn).performClick();
        assertTrue(AppDriver.waitFor(comment::isFinishing, 5000));
        assertEquals(Activity.RESULT_OK, shadowOf(comment).getResultCode());
        Map<String, Object> order = PartTakeout.order(server, "9501");
        // After a stored comment isComment becomes "1", and the star levels are kept as the
        // strings "5" and "4".
        assertEquals("1", order.get("isComment"));
        Map<?, ?> kept = (Map<?, ?>) order.get("comment");
        assertEquals("5", kept.get("serveLevel"));
        assertEquals("4", kept.get("envirLevel"));
        // The chosen 分量足 is kept as id "2" and 态度好 as id "12", each inside a one-element JSON
        // array string.
        assertEquals("[\"2\"]", kept.get("goodsTags"));
        assertEquals("[\"12\"]", kept.get("deliveryTags"));
    }

    @Test
    public void aCommentNeedsTheGoodsStars() throws Exception {
        Activity comment = openComment("9501");
        ((EditText) comment.findViewById(R.id.comment_content)).setText("还行");
        comment.findViewById(R.id.submit_btn).performClick();
        // Text alone is not enough: without goods stars the goods-rating toast appears, the screen
        // stays open and the server still has isComment "0".
        assertEquals("请设置口味满意度", ShadowToast.getTextOfLatestToast());
        assertFalse(comment.isFinishing());
        assertEquals("0", PartTakeout.order(server, "9501").get("isComment"));
    }

    @Test
    public void tagsPickedUnderLowStarsAreDroppedWhenTheStarsGoUp() throws Exception {
        Activity comment = openComment("9501");
        RatingBar goods = (RatingBar) comment.findViewById(R.id.comment_serve_seekbar);
        goods.setRating(2);
        pick(comment, R.id.id_seal_flowlayout, "分量少");
        // Raising the rating to 5 replaces the offered tags, and 分量少, picked at 2 stars, is not
        // among the new ones.
        goods.setRating(5);
        ((EditText) comment.findViewById(R.id.comment_content)).setText("很好吃");
        comment.findViewById(R.id.submit_btn).performClick();
        assertTrue(AppDriver.waitFor(comment::isFinishing, 5000));
        // Because of that, the stored goods tags are the empty array.
        assertEquals("[]", ((Map<?, ?>) PartTakeout.order(server, "9501").get("comment")).get("goodsTags"));
    }
}
