/*
 * Runs the app from its launch screen to the main tab under Robolectric, against a server started
 * by AppDriver, with the location property set to Jinan so the home tab lists that city's shops.
 * Each test reaches the tab through Home.reachHome and waits until shop 101's name is drawn, then
 * works the tab. It toggles favourites, checking both the icon and the server's record via
 * PartHome, and opens category icons and shop cards with touch events. It also uses the search
 * screen with its results, history and hot words. Some tests switch to native graphics so text is
 * measured and drawn at its real size, then compare widths or bitmaps.
 */
package com.alvalix.fingerlife.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alvalix.fingerlife.AppDriver;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.ui.MainTabActivity;
import com.alvalix.fingerlife.ui.ShopActivity;
import com.alvalix.fingerlife.ui.breakfast.BreakfastActivity;
import com.alvalix.fingerlife.ui.common.HomeSearchInitActivity;
import com.alvalix.fingerlife.ui.news.login.LoginNewsActivity;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.entity.HomeSearchResultBean;
import com.alvalix.fingerlife.entity.TakeOutMerchant;
import com.alvalix.fingerlife.ui.takeout.MenuActivity;
import com.alvalix.fingerlife.entity.HighGradeTakeout;
import com.alvalix.fingerlife.ui.high.HighGradeMenuActivity;
import com.alvalix.fingerlife.ui.homemaking.CompanyDetailActivity;
import com.alvalix.fingerlife.ui.homemaking.HomeMakingActivity;
import com.alvalix.fingerlife.view.HomeSearchTextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import server.FingerlifeServer;
import server.PartHome;

/** The 品质生活 home tab: shops of the located city, favourites, opening a shop, searching. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {
    /**
     * Name of shop 101, the first featured shop; seeing it drawn is the sign that the home tab has
     * loaded its list.
     */
    private static final String SHOP = "老济南把子肉(泉城路店)";
    private final AppDriver driver = new AppDriver();
    private FingerlifeServer server;

    @Before
    public void setUp() throws Exception {
        server = driver.startServer();
        // Set right after the server starts and before any activity is started, so launch already
        // has Jinan as the location.
        System.setProperty("fingerlife.location", Home.JINAN);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /**
     * Waits up to 10 s for the shop name, because the shop list arrives after the tab itself is
     * shown.
     */
    private MainTabActivity home() throws Exception {
        MainTabActivity home = Home.reachHome(driver);
        assertTrue(AppDriver.waitFor(() -> Home.shows(home, SHOP), 10000));
        return home;
    }

    /** The favourite mark of the first featured shop (the first of its group). */
    private static View favourite(MainTabActivity home) {
        // The first shown favourite icon in the featured-shops recycler; null while none is drawn.
        return firstWithId(home.findViewById(R.id.activitysRecycler), R.id.homeAdapterImgCollection);
    }

    private static View firstWithId(View view, int id) {
        // Depth-first, first match in child order, and only views that are shown count.
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = firstWithId(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void loggedInUserTogglesFavouriteShop() throws Exception {
        // Logged in before launch, so the tab loads with user 10001's favourites.
        Home.logIn();
        MainTabActivity home = home();
        // shop 101 starts among the user's favourites (the server's seeds): the filled icon
        assertTrue(PartHome.isFavouriteShop(server, "10001", "101"));
        assertTrue(AppDriver.waitFor(() -> icon(home) == R.drawable.collectioned, 10000));
        // Each click must change both the server's record and the icon: first off, then on again,
        // so the toggle is checked in both directions.
        favourite(home).performClick();
        assertTrue(AppDriver.waitFor(() -> !PartHome.isFavouriteShop(server, "10001", "101"), 10000));
        assertTrue(AppDriver.waitFor(() -> icon(home) == R.drawable.collection, 10000));
        favourite(home).performClick();
        assertTrue(AppDriver.waitFor(() -> PartHome.isFavouriteShop(server, "10001", "101"), 10000));
        assertTrue(AppDriver.waitFor(() -> icon(home) == R.drawable.collectioned, 10000));
    }

    /** The drawable the first shop's favourite icon shows. */
    private static int icon(MainTabActivity home) {
        View v = favourite(home);
        // Returns 0 while no icon is drawn; resource ids are never 0, so waitFor keeps polling.
        // getCreatedFromResId gives the resource the drawable was loaded from.
        return v == null ? 0 : org.robolectric.Shadows.shadowOf(((android.widget.ImageView) v).getDrawable()).getCreatedFromResId();
    }

    /** A group of a kind the app has no row for (data.json's 限时特惠, itemType 3) is left out; the others show. */
    @Test
    public void groupOfUnknownKindIsLeftOut() throws Exception {
        MainTabActivity home = home();
        assertTrue(Home.shows(home, "人气菜品"));
        assertFalse(Home.shows(home, "限时特惠"));
    }

    @Test
    public void anonymousFavouriteAsksToLogIn() throws Exception {
        MainTabActivity home = home();
        // Without logIn, the favourite must open the login screen.
        favourite(home).performClick();
        assertEquals(LoginNewsActivity.class.getName(), Home.nextStarted().getComponent().getClassName());
    }

    /** A category cell of the home tab, touched on its icon as a finger does, opens its module. */
    @Test
    public void touchingCategoryIconOpensItsModule() throws Exception {
        MainTabActivity home = home();
        View name = Home.find(home.getWindow().getDecorView(), "早餐");
        // The icon is reached through its label's parent, where it sits beside the label;
        // AppDriver.touch is used instead of performClick so the touch path is exercised.
        AppDriver.touch(((View) name.getParent()).findViewById(R.id.iv_grid_item_icon));
        assertEquals(BreakfastActivity.class.getName(), Home.nextStarted().getComponent().getClassName());
    }

    @Test
    public void tappingShopOpensIt() throws Exception {
        MainTabActivity home = home();
        firstWithId(home.findViewById(R.id.activitysRecycler), R.id.homeAdapterLinear2).performClick(); // its card
        Intent shop = Home.nextStarted();
        assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("101", shop.getStringExtra("cafeteriaId"));
    }

    /** On the page scrolled down to a shop, a tap whose finger slips a pixel down still opens it. */
    @Test
    public void tapSlippingAPixelOnScrolledPageOpensShop() throws Exception {
        MainTabActivity home = home();
        View page = home.findViewById(R.id.myNestedScroll);
        View card = firstWithId(home.findViewById(R.id.activitysRecycler), R.id.homeAdapterLinear2);
        int[] c = new int[2], p = new int[2];
        card.getLocationInWindow(c);
        page.getLocationInWindow(p);
        page.scrollBy(0, c[1] - p[1]); // the card at the page's top
        // The card now sits at the page's top, so y, 10 px below that top, lands inside it; x is
        // the card's horizontal centre.
        float x = c[0] + card.getWidth() / 2f, y = p[1] + 10;
        long t = android.os.SystemClock.uptimeMillis();
        View window = card.getRootView();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // A one-pixel move between down and up stays far inside the system touch slop, so the
        // gesture must remain a tap and not turn into a scroll.
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_MOVE, x, y + 1, 0));
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y + 1, 0));
        // View posts its click on ACTION_UP, so the main looper must run before the started intent
        // can be read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(ShopActivity.class.getName(), Home.nextStarted().getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text takes its real size on the screen
    public void searchFindsShopsByDishAndKeepsHistory() throws Exception {
        MainTabActivity home = home();
        home.findViewById(R.id.searchImg).performClick();
        HomeSearchInitActivity search = (HomeSearchInitActivity) driver.follow(5000);
        ((EditText) search.findViewById(R.id.edit_search)).setText("豆腐");
        search.findViewById(R.id.search_init_button).performClick();
        // validSearchListView holds the matches; invalidSearchListView holds suggestions when
        // nothing matches.
        assertTrue(AppDriver.waitFor(() -> search.validSearchListView.isShown()
                && Home.rowTexts(search.validSearchListView).contains("泉水豆腐坊"), 10000));
        assertFalse(Home.rowTexts(search.validSearchListView).contains(SHOP));
        AppDriver.screenshot(search, "search-results"); // laid out on a 480x800 screen
        View first = search.validSearchListView.getChildAt(1); // the first result row, after the pull header
        int[] at = new int[2];
        first.getLocationInWindow(at);
        // The first result row must end within the 800 px screen height, so it is visible without
        // scrolling.
        assertTrue(at[1] + first.getHeight() <= 800);
        // The search word goes to the front of the saved history.
        assertEquals("豆腐", Utils.getHomeSearchArrayList(RuntimeEnvironment.getApplication()).get(0));

        // the first result, after the list's pull header
        assertEquals("泉水豆腐坊", ((HomeSearchResultBean) search.validSearchListView.getItemAtPosition(1)).getTitle());
        // Position 1 skips the pull header; that row holds shop 102.
        search.validSearchListView.performItemClick(null, 1, 0);
        Intent shop = Home.nextStarted();
        assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("102", shop.getStringExtra("cafeteriaId"));
    }

    private static List<String> titles(android.widget.ListView list) {
        // Titles of the HomeSearchResultBean items only, skipping adapter items of any other type.
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof HomeSearchResultBean) {
                out.add(((HomeSearchResultBean) list.getAdapter().getItem(i)).getTitle());
            }
        }
        return out;
    }

    @Test
    public void hotWordOpensItsShop() throws Exception {
        MainTabActivity home = home();
        home.findViewById(R.id.searchImg).performClick();
        HomeSearchInitActivity search = (HomeSearchInitActivity) driver.follow(5000);
        List<HomeSearchTextView> words = new ArrayList<HomeSearchTextView>();
        // Eight hot words are expected, the second being shop 201's name.
        assertTrue(AppDriver.waitFor(() -> collect(search.findViewById(R.id.lineBreakLayout), words).size() == 8, 10000));
        assertEquals("栈桥海鲜大排档", words.get(1).getData().getTitle());
        // Home.tap sends down and up events, since these words act on touches rather than clicks.
        Home.tap(words.get(1));
        Intent menu = Home.nextStarted();
        assertEquals(MenuActivity.class.getName(), menu.getComponent().getClassName());
        // The hot word opens the takeout menu with the shop as a Serializable TakeOutMerchant, and
        // the word goes to the front of the history.
        assertEquals("201", ((TakeOutMerchant) menu.getSerializableExtra("TakeOutMerchant")).getId());
        assertEquals("栈桥海鲜大排档", Utils.getHomeSearchArrayList(RuntimeEnvironment.getApplication()).get(0));
    }

    /** Each hot word keeps its full width: a row takes a word only where the word and its margin fit. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text takes its real size on the screen
    public void hotWordsShowWhole() throws Exception {
        home().findViewById(R.id.searchImg).performClick();
        HomeSearchInitActivity search = (HomeSearchInitActivity) driver.follow(5000);
        assertTrue(AppDriver.waitFor(() -> words(search).size() == 8, 10000));
        for (HomeSearchTextView word : words(search)) {
            // The width the layout gave each word must equal its unconstrained measured width, so
            // no row squeezed a word to make it fit.
            int shown = word.getWidth();
            word.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            assertEquals(word.getData().getTitle(), word.getMeasuredWidth(), shown);
        }
    }

    /** A hot word drawn again, as after a press, looks as it did: its text stays filled. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void hotWordTextStaysFilledWhenRedrawn() throws Exception {
        home().findViewById(R.id.searchImg).performClick();
        HomeSearchInitActivity search = (HomeSearchInitActivity) driver.follow(5000);
        assertTrue(AppDriver.waitFor(() -> words(search).size() == 8, 10000));
        HomeSearchTextView word = words(search).get(0);
        // Two draws of the same view must give identical bitmaps; a draw that changes the view's
        // state would make the second one differ.
        assertTrue(drawn(word).sameAs(drawn(word)));
    }

    private static android.graphics.Bitmap drawn(View view) {
        // Draws into a new ARGB_8888 bitmap of the view's laid-out size; a view with zero width or
        // height makes createBitmap throw.
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(b));
        return b;
    }

    @Test
    @Config(qualifiers = "h2000dp") // the 家政 icon's row shows without scrolling
    public void moduleSearchesKeepToTheirModule() throws Exception {
        MainTabActivity home = home();
        // the home tab's 家政 icon, then its search: housekeeping companies, by name or service
        AppDriver.touch(((View) Home.find(home.getWindow().getDecorView(), "家政").getParent()).findViewById(R.id.iv_grid_item_icon));
        Activity homemaking = driver.follow(5000);
        assertTrue(String.valueOf(homemaking), homemaking instanceof HomeMakingActivity);
        homemaking.findViewById(R.id.takeout_search).performClick();
        HomeSearchInitActivity companies = (HomeSearchInitActivity) driver.follow(5000);
        // its one hot word, a company, opens the company's page
        assertTrue(AppDriver.waitFor(() -> words(companies).size() == 1, 10000));
        Home.tap(words(companies).get(0));
        Intent company = Home.nextStarted();
        assertEquals(CompanyDetailActivity.class.getName(), company.getComponent().getClassName());
        // The company's hot word opens its page with compId hc1.
        assertEquals("hc1", company.getStringExtra("compId"));
        ((EditText) companies.findViewById(R.id.edit_search)).setText("月嫂");
        companies.findViewById(R.id.search_init_button).performClick();
        assertTrue(AppDriver.waitFor(() -> companies.validSearchListView.isShown()
                && Home.rowTexts(companies.validSearchListView).contains("贴心月嫂中心"), 10000));
        assertFalse(Home.rowTexts(companies.validSearchListView).contains("泉城好家政"));
        assertEquals("hc2", ((HomeSearchResultBean) companies.validSearchListView.getItemAtPosition(1)).getId());

        // as HighGradeActivity opens the search: its hot word, a high-grade shop, opens its menu
        Intent high = new Intent(RuntimeEnvironment.getApplication(), HomeSearchInitActivity.class)
                .putExtra("category", "2").putExtra("belong", "2").putExtra("searchType", "sy");
        // driver.start runs the hand-built intent directly, without opening HighGradeActivity
        // first.
        HomeSearchInitActivity search = (HomeSearchInitActivity) driver.start(high);
        ((EditText) search.findViewById(R.id.edit_search)).setText("鲁");
        search.findViewById(R.id.search_init_button).performClick();
        assertTrue(AppDriver.waitFor(() -> search.validSearchListView.isShown()
                && Home.rowTexts(search.validSearchListView).contains("鲁味斋(大明湖店)"), 10000));
        // A shop whose name also contains 鲁 but lies outside this module must not be listed.
        assertFalse(Home.rowTexts(search.validSearchListView).contains("鲁味坊品牌旗舰店"));
        List<HomeSearchTextView> words = words(search);
        // This module's search offers exactly one hot word.
        assertEquals(1, words.size());
        Home.tap(words.get(0));
        Intent menu = Home.nextStarted();
        assertEquals(HighGradeMenuActivity.class.getName(), menu.getComponent().getClassName());
        assertEquals("401", ((HighGradeTakeout) menu.getSerializableExtra("HighGradeTakeout")).getId());
    }

    /** The hot words the search screen shows. */
    private static List<HomeSearchTextView> words(Activity search) {
        // Builds a fresh list on each call, so repeated polling never piles up words.
        return collect(search.findViewById(R.id.lineBreakLayout), new ArrayList<HomeSearchTextView>());
    }

    /**
     * Adds every HomeSearchTextView under view in depth-first order, without descending into one,
     * and returns out.
     */
    private static List<HomeSearchTextView> collect(View view, List<HomeSearchTextView> out) {
        if (view instanceof HomeSearchTextView) {
            out.add((HomeSearchTextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    @Test
    public void searchWithoutMatchSuggestsTheCitysShops() throws Exception {
        MainTabActivity home = home();
        home.findViewById(R.id.searchImg).performClick();
        HomeSearchInitActivity search = (HomeSearchInitActivity) driver.follow(5000);
        ((EditText) search.findViewById(R.id.edit_search)).setText("火锅");
        search.findViewById(R.id.search_init_button).performClick();
        // With no match, the suggestions list shows the city's shops and the result list stays
        // hidden.
        assertTrue(AppDriver.waitFor(() -> search.invalidSearchListView.isShown()
                && Home.rowTexts(search.invalidSearchListView).contains(SHOP), 10000));
        assertFalse(search.validSearchListView.isShown());
        // 查看更多 (the footer) brings the last page of the suggestions (13 shops in 济南, 10 a page)
        android.widget.ListView list = search.invalidSearchListView;
        List<String> first = titles(list);
        // The footer is the adapter's last item; its view is built by getView and clicked
        // directly, so its listener runs without scrolling to it.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        // With 13 shops at 10 a page, loading the rest brings titles that are not among the first
        // ten, so the list is no longer contained in the first one.
        assertTrue(AppDriver.waitFor(() -> !first.containsAll(titles(list)), 10000));
    }

    /** The first featured shop (101: a full cut, no member discount) shows only its own badges. */
    @Test
    public void featuredShopShowsOnlyTheBenefitsItHas() throws Exception {
        // The row is the favourite icon's direct parent; of its two badge views, only jian may be
        // shown.
        View row = (View) favourite(home()).getParent();
        assertTrue(row.findViewById(R.id.jian).isShown());
        assertFalse(row.findViewById(R.id.vip).isShown());
    }
}
