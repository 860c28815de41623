/*
 * Drives the high-grade search screen under Robolectric against the fixture's server. Each test
 * starts the fixture, opens HighGradeSearchActivity, acts on its views, and reads the Intent the
 * screen asked to start. Where the next screen matters, it starts that Intent itself through the
 * driver, since Robolectric only records a startActivity call and launches nothing.
 * HighFixture.nextStarted() hands those intents back in the order they were requested. Hot
 * keywords and result lists arrive asynchronously, so every check on loaded content first polls
 * AppDriver.waitFor for up to 5 seconds.
 */
package com.alvalix.fingerlife.high;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alvalix.fingerlife.AppDriver;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.HighGradeFood;
import com.alvalix.fingerlife.ui.high.HighDishesDetailActivity;
import com.alvalix.fingerlife.ui.high.HighGradeMenuActivity;
import com.alvalix.fingerlife.ui.high.HighGradeSearchActivity;
import com.alvalix.fingerlife.ui.high.HighGradeSearchResultActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The high-grade search: hot keywords, shops found by a dish they serve, dishes found by name. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class HighSearchTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own fixture; tearDown
     * stops it so nothing it started outlives the test.
     */
    private final HighFixture app = new HighFixture();

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * Depth-first search from v for the first TextView whose whole text equals text, visiting
     * children in index order, so the first match in layout order wins; null when none matches.
     * Unlike Home.find it neither checks visibility nor trims whitespace.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aHotKeywordFindsTheShopsServingItThenTheirMenuOpens() throws Exception {
        app.start(false);
        Activity search = app.start(HighGradeSearchActivity.class, null);
        View root = search.getWindow().getDecorView();
        // The keyword's appearance shows the hot list has loaded before the empty-box search is
        // tried.
        assertTrue(AppDriver.waitFor(() -> find(root, "海参") != null, 5000));
        // The search box is still empty here, so the button must answer with a toast instead of
        // starting a result screen.
        search.findViewById(R.id.btn_start_search).performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

        // Tapping a hot keyword starts the result screen directly, carrying the keyword as content
        // and seekType ct.
        find(root, "海参").performClick();
        Intent open = HighFixture.nextStarted();
        assertEquals("海参", open.getStringExtra("content"));
        assertEquals("ct", open.getStringExtra("seekType"));
        Activity found = app.driver.start(open);
        assertTrue(AppDriver.waitFor(() -> HighFixture.texts(found).contains("泉城私房菜"), 5000));
        // Only shops serving the keyword are listed, so the other shop must be absent.
        assertFalse(HighFixture.texts(found).contains("鲁味斋(大明湖店)"));
    }

    /** The tag switched to dishes without a new search: the listed shops still open their menu. */
    @Test
    public void aListedShopStillOpensAfterTheTagIsSwitchedToDishes() throws Exception {
        app.start(false);
        Activity search = app.start(HighGradeSearchActivity.class, null);
        assertTrue(AppDriver.waitFor(() -> find(search.getWindow().getDecorView(), "海参") != null, 5000));
        find(search.getWindow().getDecorView(), "海参").performClick();
        Activity found = app.driver.start(HighFixture.nextStarted());
        assertTrue(AppDriver.waitFor(() -> HighFixture.texts(found).contains("泉城私房菜"), 5000));
        // The tag button opens a popup whose ll_food entry switches the search type without
        // running a new search; the rows listed are still the shops found before.
        found.findViewById(R.id.btn_searchTag).performClick();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.ll_food).performClick();
        ListView list = (ListView) found.findViewById(R.id.highGrade_listView);
        // getHeaderViewsCount() is the position of the first data row; a null view suffices
        // because only the intent the click starts is checked.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        assertEquals(HighGradeMenuActivity.class.getName(), HighFixture.nextStarted().getComponent().getClassName());
    }

    @Test
    public void aDishSearchListsTheDishesAndOpensTheDetailOfOne() throws Exception {
        app.start(false);
        Activity search = app.start(HighGradeSearchActivity.class, null);
        search.findViewById(R.id.btn_searchTag).performClick();
        View popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.ll_food).performClick();
        ((EditText) search.findViewById(R.id.ed_search_content)).setText("大肠");
        search.findViewById(R.id.btn_start_search).performClick();
        Intent open = HighFixture.nextStarted();
        // After the popup switch, the search sends seekType ms instead of ct.
        assertEquals("ms", open.getStringExtra("seekType"));

        Activity found = app.driver.start(open);
        assertTrue(found instanceof HighGradeSearchResultActivity);
        assertTrue(AppDriver.waitFor(() -> HighFixture.texts(found).contains("九转大肠"), 5000));
        assertFalse(HighFixture.texts(found).contains("糖醋鲤鱼"));
        ListView list = (ListView) found.findViewById(R.id.highGrade_listView);
        // The first data row is 九转大肠; its detail intent carries shop id 401 and the dish itself as
        // a Serializable under HinghGradeFood, with id 4011.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent dish = HighFixture.nextStarted();
        assertNotNull(dish);
        assertEquals(HighDishesDetailActivity.class.getName(), dish.getComponent().getClassName());
        assertEquals("401", dish.getStringExtra("takeoutid"));
        assertEquals("4011", ((HighGradeFood) dish.getSerializableExtra("HinghGradeFood")).getId());
    }

    @Test
    public void theHotShopsShowTheirGradeInStars() throws Exception {
        app.start(false);
        Activity search = app.start(HighGradeSearchActivity.class, null);
        View root = search.getWindow().getDecorView();
        // The rating bar sits in a hot-shop row, so waiting for it to exist is waiting for that
        // list to load.
        assertTrue(AppDriver.waitFor(() -> root.findViewById(R.id.grade_ratingbar) != null, 5000));
        // every high-grade shop of the server is graded between 4.3 and 4.8
        float stars = ((android.widget.RatingBar) root.findViewById(R.id.grade_ratingbar)).getRating();
        // Checking only a floor of 4 keeps the test independent of which shop comes first and of
        // the bar's step size.
        assertTrue("stars: " + stars, stars >= 4);
    }
}
