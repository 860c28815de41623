/*
 * Checks the paid-order state page, opened with the extras an order list row passes for order
 * 9003. The first test waits for the state tab's data and switches to the second tab. It hurries
 * the order once and confirms through the server's order query that the hurry is stored. Then it
 * taps the shop area and checks the shop detail intent. The second test taps order-again before
 * the other tab has loaded and requires the page to stay open.
 */
package com.alvalix.fingerlife.high;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TabHost;
import android.widget.TextView;

import com.alvalix.fingerlife.AppDriver;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.HighGradeTakeout;
import com.alvalix.fingerlife.ui.high.HighGradeTakeOutDetailActivity;
import com.alvalix.fingerlife.ui.high.HighPayedOrderStateDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The state page of a paid high-grade order (the order list opens it when init's displayOrderType is 1). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class HighOrderStateTest {
    private final HighFixture app = new HighFixture();

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void aPaidOrderShowsItsStateCanBeHurriedOnceAndOpensItsShop() throws Exception {
        app.start(true);
        // the extras HighOrderListActivity puts for a row
        Intent extras = new Intent().putExtra("orderId", "9003").putExtra("logo", "upload/shop/103.png")
                .putExtra("mergeNo", "FL202405050003").putExtra("type", "2");
        // The page loads its state tab on start; the shop name appearing shows the order data has
        // arrived.
        Activity state = app.start(HighPayedOrderStateDetailActivity.class, extras);
        assertTrue(AppDriver.waitFor(() -> HighFixture.texts(state).contains("明湖甜品屋"), 5000));
        assertTrue(HighFixture.texts(state).contains("付款成功，等待商家接单"));

        ((TabHost) state.findViewById(R.id.tabhost)).getTabWidget().getChildTabViewAt(1).performClick();
        // After the switch to the second tab, the hurry button's text is polled because that tab
        // fills it only after its own load.
        TextView hurry = (TextView) state.findViewById(R.id.de_left_btn);
        assertTrue(AppDriver.waitFor(() -> "催单".equals(hurry.getText().toString()), 5000));
        assertTrue(hurry.isShown());
        assertTrue(!state.findViewById(R.id.expandlist).isShown()); // the timeline is the status tab's
        // The tap sends the hurry request; on success a toast appears and the button is relabelled
        // 已催单.
        hurry.performClick();
        assertTrue(AppDriver.waitFor(() -> "催单成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals("已催单", hurry.getText().toString());
        // Queries order 9003 and pulls the one-digit cdStatus out with a regex, which must read 1
        // after the hurry; if the field is absent, replaceAll returns the whole response and the
        // comparison fails.
        assertEquals("1", app.post("theOrder/1505", "{\"orderId\":\"9003\",\"type\":2}").replaceAll(".*\"cdStatus\":\"(\\d)\".*", "$1"));

        // The tap on the shop area is read back as a recorded intent for the shop detail of shop
        // 103.
        state.findViewById(R.id.de_trade_layout).performClick();
        Intent shop = HighFixture.nextStarted();
        assertEquals(HighGradeTakeOutDetailActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("103", ((HighGradeTakeout) shop.getSerializableExtra("HighGradeTakeout")).getId());
    }

    /** "再来一单" tapped while only the state tab has loaded (no shop id yet) leaves the page standing. */
    @Test
    public void orderAgainBeforeTheDetailTabHasLoadedKeepsThePage() throws Exception {
        app.start(true);
        Intent extras = new Intent().putExtra("orderId", "9003").putExtra("logo", "upload/shop/103.png")
                .putExtra("mergeNo", "FL202405050003").putExtra("type", "2");
        Activity state = app.start(HighPayedOrderStateDetailActivity.class, extras);
        assertTrue(AppDriver.waitFor(() -> HighFixture.texts(state).contains("付款成功，等待商家接单"), 5000));
        // No shop id is known yet, so the tap must not finish the page; only isFinishing is
        // checked.
        state.findViewById(R.id.one_more_order_btn).performClick();
        assertFalse(state.isFinishing());
    }
}
