/*
 * Checks the order tab of the high-grade module for the logged-in user. Each test opens
 * HighGradeParentActivity, switches to the order tab with its radio button and takes the order
 * list from the group as a child activity by id. One test confirms that takeout orders are left
 * out, then starts the first order's state page from the recorded intent and reads its number and
 * price. The other test calls the list's long-press listener on the first order and expects the
 * cannot-delete toast.
 */
package com.alvalix.fingerlife.high;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;

import com.alvalix.fingerlife.AppDriver;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.ui.high.HighGradeParentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The high-grade order tab: the user's high-grade orders, and the state page of one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class HighOrderTest {
    private final HighFixture app = new HighFixture();

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void orderTabListsTheUsersHighGradeOrdersAndOpensTheStateOfOne() throws Exception {
        app.start(true);
        Activity parent = app.start(HighGradeParentActivity.class, null);
        ((RadioButton) parent.findViewById(R.id.rbtn_order)).performClick();
        // The click makes the parent show the order list child, which is then looked up by this
        // id; a different id returns null.
        Activity orders = ((ActivityGroup) parent).getLocalActivityManager().getActivity("HighOrderListActivity");
        assertTrue(AppDriver.waitFor(() -> HighFixture.texts(orders).contains("明湖甜品屋"), 5000));
        // The assertion message marks 泉水豆腐坊 as a takeout order, so its absence shows that only
        // high-grade orders are listed.
        assertFalse("a takeout order is not listed", HighFixture.texts(orders).contains("泉水豆腐坊"));

        ListView list = (ListView) orders.findViewById(R.id.orderMenu_ListView);
        // The first order row follows the header views, and its recorded intent has to carry order
        // 9003.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent detail = HighFixture.nextStarted();
        assertEquals("9003", detail.getStringExtra("orderId"));
        // The recorded intent is started through the driver, so the state page really runs and
        // loads.
        Activity state = app.driver.start(detail);
        assertTrue(AppDriver.waitFor(() -> HighFixture.texts(state).contains("明湖甜品屋"), 5000));
        String shown = HighFixture.texts(state);
        assertTrue(shown, shown.contains("订单号：FL202405050003"));
        assertTrue(shown, shown.contains("￥28.00"));
    }

    /** A long press on an order still waiting for the shop answers that it cannot be deleted. */
    @Test
    public void aLongPressOnAnOpenOrderSaysItCannotBeDeleted() throws Exception {
        app.start(true);
        Activity parent = app.start(HighGradeParentActivity.class, null);
        ((RadioButton) parent.findViewById(R.id.rbtn_order)).performClick();
        Activity orders = ((ActivityGroup) parent).getLocalActivityManager().getActivity("HighOrderListActivity");
        assertTrue(AppDriver.waitFor(() -> HighFixture.texts(orders).contains("明湖甜品屋"), 5000));
        ListView list = (ListView) orders.findViewById(R.id.orderMenu_ListView);
        int row = list.getHeaderViewsCount();
        // The long-press listener is called directly with the first order's position and child
        // view, passing the position again as the id.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(row), row, row);
        assertEquals("该订单不可删除", ShadowToast.getTextOfLatestToast());
    }
}
