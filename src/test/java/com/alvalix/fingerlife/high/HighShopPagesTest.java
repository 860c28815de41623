/*
 * Checks the screens reached from a high-grade shop's menu: a dish's detail page with its
 * add-to-cart dialog, the shop's own page, and its comments filtered by rank. HighMenuTest's
 * helpers open shop 401's menu, find a dish row and read the saved cart, so these tests rely on
 * those helpers. Each navigation is checked on the intent taken from HighFixture.nextStarted(),
 * which is then started through the driver. Text the server supplies is awaited with a 5-second
 * waitFor before any assertion.
 */
package com.alvalix.fingerlife.high;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.alvalix.fingerlife.AppDriver;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.HighGradeFood;
import com.alvalix.fingerlife.entity.HighGradeTakeout;
import com.alvalix.fingerlife.ui.high.HighDishesDetailActivity;
import com.alvalix.fingerlife.ui.high.HighGradeTakeOutDetailActivity;
import com.alvalix.fingerlife.ui.high.HighTakeOutCommentDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The pages a high-grade menu opens: a dish's detail (with adding it to the cart), the shop's page and its comments. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class HighShopPagesTest {
    private final HighFixture app = new HighFixture();

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * Reads the current text of the view with this id; throws ClassCastException if that view is
     * not a TextView and NullPointerException if the activity has none.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Opens shop 401's menu and waits until the 九转大肠 row exists, so callers can reach into that
     * row at once.
     */
    private Activity menu() throws Exception {
        Activity menu = HighMenuTest.menu(app, "401", "鲁味斋(大明湖店)");
        assertTrue(AppDriver.waitFor(() -> HighMenuTest.row(menu, "九转大肠") != null, 5000));
        return menu;
    }

    @Test
    public void aDishPictureOpensItsDetailWhichPutsTheChosenCountInTheSavedCart() throws Exception {
        app.start(true);
        Activity menu = menu();
        // The dish's picture inside its row, not the row itself, is what opens the detail page.
        HighMenuTest.row(menu, "九转大肠").findViewById(R.id.img_order_icon).performClick();
        Intent open = HighFixture.nextStarted();
        assertEquals(HighDishesDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("401", open.getStringExtra("takeoutid"));
        assertEquals("4011", ((HighGradeFood) open.getSerializableExtra("HinghGradeFood")).getId());

        Activity dish = app.driver.start(open);
        assertTrue(AppDriver.waitFor(() -> text(dish, R.id.dishesname).equals("九转大肠"), 5000));
        // The price is shown with a ￥ sign and one decimal, as 58.0.
        assertEquals("￥58.0", text(dish, R.id.dishesprice));
        assertEquals("商家配送", text(dish, R.id.distributiontv));

        dish.findViewById(R.id.addcar).performClick();
        // The dialog shows only after the click is handled; also requiring its plus button makes
        // sure the dialog's own content is in place before it is pressed.
        assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_add) != null, 5000));
        Dialog count = ShadowDialog.getLatestDialog();
        // Two presses on plus and then submit must leave exactly 2 of dish 4011 in shop 401's
        // saved cart, which HighMenuTest.cart renders as 4011x2.
        count.findViewById(R.id.dialog_btn_add).performClick();
        count.findViewById(R.id.dialog_btn_add).performClick();
        count.findViewById(R.id.btn_dialog_submit).performClick();
        assertTrue(AppDriver.waitFor(() -> "添加购物车成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals("4011x2", HighMenuTest.cart(app, "401"));
    }

    @Test
    public void theShopNameOpensTheShopPageWhoseCommentsAreListedByRank() throws Exception {
        app.start(false);
        Activity menu = menu();
        // The shop name in the menu header opens the shop's page, passing the shop as a
        // Serializable HighGradeTakeout with id 401.
        menu.findViewById(R.id.tv_take_name).performClick();
        Intent open = HighFixture.nextStarted();
        assertEquals("401", ((HighGradeTakeout) open.getSerializableExtra("HighGradeTakeout")).getId());
        Activity shop = app.driver.start(open);
        assertTrue(shop instanceof HighGradeTakeOutDetailActivity);
        // The address comes from the server, so its arrival marks the page as filled.
        assertTrue(AppDriver.waitFor(() -> text(shop, R.id.tv_takeOut_address).equals("济南市历下区明湖路271号"), 5000));
        String shown = HighFixture.texts(shop);
        assertTrue(shown, shown.contains("联系电话：0531-86004401"));
        assertTrue(shown, shown.contains("￥50.00"));
        assertTrue(shown, shown.contains("九转大肠地道，下次还来"));

        shop.findViewById(R.id.tv_pingjia_detail).performClick();
        Intent all = HighFixture.nextStarted();
        assertEquals(HighTakeOutCommentDetailActivity.class.getName(), all.getComponent().getClassName());
        Activity comments = app.driver.start(all);
        // The tab labels carry the server's counts: 4 in all, split 2, 1 and 1 by rank, which add
        // up to the total.
        assertTrue(AppDriver.waitFor(() -> text(comments, R.id.btn_all).equals("全部 (4)"), 5000));
        assertEquals("好评 (2)", text(comments, R.id.btn_goodComment));
        assertEquals("中评 (1)", text(comments, R.id.btn_Comment));
        assertEquals("差评 (1)", text(comments, R.id.btn_negativeComment));
        assertTrue(HighFixture.texts(comments).contains("油爆双脆火候好"));

        // Choosing the negative tab must replace the list: a comment of another rank disappears
        // and the negative one stays.
        comments.findViewById(R.id.btn_negativeComment).performClick();
        assertTrue(AppDriver.waitFor(() -> !HighFixture.texts(comments).contains("油爆双脆火候好"), 5000));
        assertTrue(HighFixture.texts(comments).contains("糖醋鲤鱼凉了"));
        assertFalse(HighFixture.texts(comments).contains("九转大肠地道"));
    }

    @Test
    public void aCommentRowOnTheShopPageOpensTheShopsComments() throws Exception {
        app.start(false);
        // Only the id is set, so everything else on the page has to be fetched by id 401.
        HighGradeTakeout shop = new HighGradeTakeout();
        shop.setId("401");
        Activity page = app.start(HighGradeTakeOutDetailActivity.class, new Intent().putExtra("HighGradeTakeout", shop));
        assertTrue(AppDriver.waitFor(() -> HighFixture.texts(page).contains("九转大肠地道，下次还来"), 5000));
        android.widget.ListView rows = (android.widget.ListView) page.findViewById(R.id.lv_highTakeOutDeatail_listView);
        // Position 0 is passed together with the first row's view, so the listener receives a real
        // row.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Intent open = HighFixture.nextStarted();
        assertEquals(HighTakeOutCommentDetailActivity.class.getName(), open.getComponent().getClassName());
        // The comment screen gets the shop id as a plain string under TakeOutID, unlike the
        // Serializable the shop page receives.
        assertEquals("401", open.getStringExtra("TakeOutID"));
    }
}
