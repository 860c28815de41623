/*
 * Exercises the group-buy and mall screens beyond purchasing under Robolectric, with a server
 * started and user 10001 saved as logged in before each test. Screens that return a result, the
 * searches and the address form, are started by the driver from the intent the parent recorded.
 * Their result is then handed back to the parent with receiveResult, because the two activities
 * were started separately. Rows are read through items, which unwraps the pull header's adapter,
 * and rows adds a wait for a minimum count. Static map coordinates set by the location tests are
 * reset in tearDown.
 */
package com.alvalix.fingerlife.groupmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alvalix.fingerlife.AppDriver;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.constants.Constant;
import com.alvalix.fingerlife.entity.Address;
import com.alvalix.fingerlife.entity.Comment;
import com.alvalix.fingerlife.entity.GroupBuyItem;
import com.alvalix.fingerlife.entity.MallProduct;
import com.alvalix.fingerlife.entity.OtherShopItem;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.ui.deprecated.MyCommentListActivity;
import com.alvalix.fingerlife.ui.deprecated.OtherShopActivity;
import com.alvalix.fingerlife.ui.groupPurchase.GroupBuyDetailActivity;
import com.alvalix.fingerlife.ui.groupPurchase.GroupBuyMapActivity;
import com.alvalix.fingerlife.ui.groupPurchase.GroupBuySearchActivity;
import com.alvalix.fingerlife.ui.groupPurchase.GroupByListActivity;
import com.alvalix.fingerlife.ui.groupPurchase.MallAddAddressActivity;
import com.alvalix.fingerlife.ui.groupPurchase.MallAddressChooseActivity;
import com.alvalix.fingerlife.ui.groupPurchase.MallListActivity;
import com.alvalix.fingerlife.ui.groupPurchase.MallSearchActivity;
import com.alvalix.fingerlife.utils.Utils;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MapView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.FingerlifeServer;

/** Group buy and mall beside ordering: searches, the deals map, partner shops, mall addresses, my comments. */
@RunWith(RobolectricTestRunner.class)
public class GroupMallMoreTest {
    /**
     * A new test instance per test means a new driver each time.
     */
    private final AppDriver driver = new AppDriver();

    @Before
    public void setUp() throws Exception {
        // The server reference isn't kept, because these tests check only what the screens show
        // and return.
        driver.startServer();
        UserInfo user = new UserInfo();
        user.setUserId("10001");
        user.setUserPhone("13800138000");
        Utils.saveUserLogin(user, RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Constant.MapX and MapY are static, so coordinates set by the map and shop tests would
        // otherwise carry into later tests in the same process.
        Constant.MapX = 0;
        Constant.MapY = 0;
        driver.stop();
    }

    private Activity start(Class<?> cls) throws Exception {
        // Starts a screen with no extras, as the address chooser and the map are started here.
        return driver.start(new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** The list's own rows (without the pull headers), once there are at least min. */
    private static List<Object> rows(Activity screen, int min) throws Exception {
        // Waits up to 5000 ms for at least min rows, then copies whatever is there. A timeout
        // therefore returns fewer rows, and the caller's assertion fails.
        ListView list = (ListView) screen.findViewById(R.id.listView);
        List<Object> out = new ArrayList<Object>();
        AppDriver.waitFor(() -> items(list).size() >= min, 5000);
        out.addAll(items(list));
        return out;
    }

    private static List<Object> items(ListView list) {
        ListAdapter a = list.getAdapter();
        // The pull header wraps the real adapter, and unwrapping keeps header rows out of the
        // count.
        if (a instanceof HeaderViewListAdapter) {
            a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        }
        List<Object> out = new ArrayList<Object>();
        // A missing adapter yields an empty list instead of an exception, because the waits call
        // this repeatedly while the screen is still loading.
        for (int i = 0; a != null && i < a.getCount(); i++) {
            out.add(a.getItem(i));
        }
        return out;
    }

    private static List<String> titles(List<Object> items) {
        List<String> out = new ArrayList<String>();
        for (Object it : items) {
            // Anything that isn't a deal is cast to MallProduct, so this only suits deal and
            // product lists.
            out.add(it instanceof GroupBuyItem ? ((GroupBuyItem) it).getTitle() : ((MallProduct) it).getTitle());
        }
        return out;
    }

    @Test
    public void hotKeywordFromTheSearchNarrowsTheDealList() throws Exception {
        // With an empty category id and name, the list starts with all four deals.
        Activity list = driver.start(new Intent(RuntimeEnvironment.getApplication(), GroupByListActivity.class)
                .putExtra("child", "true").putExtra("childId", "").putExtra("childName", ""));
        assertEquals(4, rows(list, 4).size());
        list.findViewById(R.id.right_button).performClick();
        // The search screen is asked for as a result, and the driver starts it from that recorded
        // intent.
        ShadowActivity.IntentForResult toSearch = shadowOf(list).getNextStartedActivityForResult();
        Activity search = driver.start(toSearch.intent);
        assertTrue(search instanceof GroupBuySearchActivity);
        ViewGroup keys = (ViewGroup) search.findViewById(R.id.lineBreakLayout);
        // The three hot keywords arrive from the server as child views of the line-break layout.
        assertTrue(AppDriver.waitFor(() -> keys.getChildCount() == 3, 5000));
        search.findViewById(R.id.search_btn).performClick();
        // Searching with an empty box only shows the keyword prompt.
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        // The third hot keyword is KTV. Tapping it finishes the search screen with its result set.
        TextView ktv = (TextView) keys.getChildAt(2).findViewById(R.id.search_more_item_text);
        assertEquals("KTV", ktv.getText().toString());
        ktv.performClick();
        assertTrue(search.isFinishing());
        // The result goes back to the list by hand, and the list reloads to only the KTV deal.
        shadowOf(list).receiveResult(toSearch.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertTrue(AppDriver.waitFor(() -> titles(items((ListView) list.findViewById(R.id.listView)))
                .equals(Arrays.asList("欢唱KTV三小时")), 5000));
    }

    @Test
    public void typedMallSearchNarrowsTheProducts() throws Exception {
        Activity list = driver.start(new Intent(RuntimeEnvironment.getApplication(), MallListActivity.class)
                .putExtra("child", "true").putExtra("childId", "").putExtra("childName", ""));
        // Both mall products are listed before searching.
        assertEquals(2, rows(list, 2).size());
        list.findViewById(R.id.right_button).performClick();
        ShadowActivity.IntentForResult toSearch = shadowOf(list).getNextStartedActivityForResult();
        Activity search = driver.start(toSearch.intent);
        assertTrue(search instanceof MallSearchActivity);
        ((EditText) search.findViewById(R.id.search_edit)).setText("玫瑰");
        search.findViewById(R.id.search_btn).performClick();
        shadowOf(list).receiveResult(toSearch.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertTrue(AppDriver.waitFor(() -> titles(items((ListView) list.findViewById(R.id.listView)))
                .equals(Arrays.asList("平阴玫瑰花茶")), 5000));
    }

    @Test
    public void sortPickedAfterAMallSearchKeepsTheKeyword() throws Exception {
        Activity list = driver.start(new Intent(RuntimeEnvironment.getApplication(), MallListActivity.class)
                .putExtra("child", "true").putExtra("childId", "").putExtra("childName", ""));
        assertEquals(2, rows(list, 2).size());
        list.findViewById(R.id.right_button).performClick();
        ShadowActivity.IntentForResult toSearch = shadowOf(list).getNextStartedActivityForResult();
        Activity search = driver.start(toSearch.intent);
        ((EditText) search.findViewById(R.id.search_edit)).setText("玫瑰");
        search.findViewById(R.id.search_btn).performClick();
        shadowOf(list).receiveResult(toSearch.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        ListView products = (ListView) list.findViewById(R.id.listView);
        // Waits for the search to narrow the list to one product before watching for the next
        // reload.
        assertTrue(AppDriver.waitFor(() -> items(products).size() == 1, 5000));
        // A one-element array lets the anonymous observer set the flag.
        boolean[] reloaded = {false};
        // Registered on the adapter as it stands after the search, so a later reload through the
        // same adapter sets the flag.
        products.getAdapter().registerDataSetObserver(new android.database.DataSetObserver() {
            @Override
            public void onChanged() {
                reloaded[0] = true;
            }
        });
        list.findViewById(R.id.top_tab_sort).performClick();
        // The sort choices open as a popup whose first child is the list of sorts.
        PopupWindow sorts = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) ((ViewGroup) sorts.getContentView()).getChildAt(0)).performItemClick(null, 3, 0); // 价格最低
        // The sort reloaded the list, yet only the searched product remains, so the keyword
        // survived the sort.
        assertTrue(AppDriver.waitFor(() -> reloaded[0], 5000));
        assertEquals(Arrays.asList("平阴玫瑰花茶"), titles(items(products)));
    }

    @Test
    public void mapPinsTheDealsNearbyAndAPinLeadsToItsDeal() throws Exception {
        // Static position the map screen reads when it loads nearby deals, so it must be set
        // before the screen starts.
        Constant.MapX = 117.1201; // where the location left the user (Jinan)
        Constant.MapY = 36.6512;
        Activity map = start(GroupBuyMapActivity.class);
        BaiduMap baidu = ((MapView) map.findViewById(R.id.bmapsView)).getMap();
        // Pins are counted from the map's overlays field, read by reflection.
        List<Object> pins = ReflectionHelpers.getField(baidu, "overlays");
        assertTrue(AppDriver.waitFor(() -> pins.size() == 3, 5000)); // Qingdao's deal is too far
        // a finger on the nearest pin (the SDK hands the tap to the marker listener)
        BaiduMap.OnMarkerClickListener tap = ReflectionHelpers.getField(baidu, "markerClickListener");
        // The first overlay is the KTV deal t3, and after the tap the map shows that deal's title
        // in its popup.
        tap.onMarkerClick((Marker) pins.get(0));
        assertTrue(AppDriver.visibleTexts(map.findViewById(R.id.bmapsView)).contains("欢唱KTV三小时"));
        android.view.View pop = map.findViewById(R.id.pop_tv1);
        // Climbs from the popup's text view to the first ancestor with a click listener, which is
        // where the popup's tap is bound.
        while (!pop.hasOnClickListeners()) {
            pop = (android.view.View) pop.getParent();
        }
        pop.performClick(); // the pin's popup
        Activity detail = driver.follow(3000);
        assertTrue(detail instanceof GroupBuyDetailActivity);
        // The detail receives the pinned deal's id.
        assertEquals("t3", detail.getIntent().getStringExtra("groupBuyId"));
    }

    @Test
    public void otherShopsOfADealNearestFirst() throws Exception {
        // This position decides the distance order of the deal's shops.
        Constant.MapX = 117.05;
        Constant.MapY = 36.65;
        // as the deal's detail opens it
        Activity shops = driver.start(new Intent(RuntimeEnvironment.getApplication(), OtherShopActivity.class)
                .putExtra("id", "t1").putExtra("type", "1"));
        ExpandableListView list = (ExpandableListView) shops.findViewById(R.id.expandListView);
        // Two shops load, and group 0, the nearest one, is the 经十路 branch.
        assertTrue(AppDriver.waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 2, 5000));
        assertEquals("老济南火锅（经十路店）", ((OtherShopItem) list.getExpandableListAdapter().getGroup(0)).getTitle());
    }

    @Test
    public void addedMallAddressIsListedAndChosen() throws Exception {
        Activity choose = start(MallAddressChooseActivity.class);
        // The user already has one address, 张三's, before adding another.
        assertEquals("张三", ((Address) rows(choose, 1).get(0)).getName());
        choose.findViewById(R.id.right_button).performClick();
        ShadowActivity.IntentForResult toAdd = shadowOf(choose).getNextStartedActivityForResult();
        Activity add = driver.start(toAdd.intent);
        assertTrue(add instanceof MallAddAddressActivity);
        ((EditText) add.findViewById(R.id.add_address_name)).setText("王五");
        ((EditText) add.findViewById(R.id.add_address_phone)).setText("13700137000");
        ((EditText) add.findViewById(R.id.add_address_addr)).setText("济南市历城区花园路9号");
        ((EditText) add.findViewById(R.id.add_address_zipcode)).setText("2501");
        // A four-digit zip code is refused with a toast, and the form stays open.
        add.findViewById(R.id.submit_btn).performClick();
        assertEquals("请输入正确的邮政编码", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.add_address_zipcode)).setText("250100");
        // A six-digit code passes, and the form finishes.
        add.findViewById(R.id.submit_btn).performClick();
        assertTrue(AppDriver.waitFor(add::isFinishing, 5000));
        // No data intent is passed back, yet the chooser then shows two rows, so it reloads its
        // list itself.
        shadowOf(choose).receiveResult(toAdd.intent, shadowOf(add).getResultCode(), null);
        assertEquals(2, rows(choose, 2).size());
        ListView list = (ListView) choose.findViewById(R.id.listView);
        list.performItemClick(null, 2, 0); // the new row, under the pull header
        assertTrue(choose.isFinishing());
        // Choosing a row finishes the chooser with that address as extras, including the zip code
        // entered.
        Intent chosen = shadowOf(choose).getResultIntent();
        assertEquals("王五", chosen.getStringExtra("addressName"));
        assertEquals("250100", chosen.getStringExtra("addressZipcode"));
    }

    @Test
    public void nextUserWithoutMallAddressesSeesNoneOfTheLastUsers() throws Exception {
        // User 10001 first sees 张三's address in the chooser.
        assertEquals("张三", ((Address) rows(start(MallAddressChooseActivity.class), 1).get(0)).getName());
        UserInfo next = new UserInfo();
        next.setUserId("10003"); // has no mall address
        // Saving a new login switches the user the screens act for.
        Utils.saveUserLogin(next, RuntimeEnvironment.getApplication());
        Activity choose = start(MallAddressChooseActivity.class);
        assertTrue(AppDriver.waitFor(() -> "没有收货信息".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The no-address toast shows, and none of the previous user's rows remain.
        assertTrue(items((ListView) choose.findViewById(R.id.listView)).isEmpty());
    }

    @Test
    public void myCommentsOnDealsNewestFirstAndNoneOnMallProducts() throws Exception {
        // Tab 1 lists comments on deals, newest first.
        Activity mine = driver.start(new Intent(RuntimeEnvironment.getApplication(), MyCommentListActivity.class)
                .putExtra("tabPosition", 1));
        List<Object> comments = rows(mine, 2);
        assertEquals(Arrays.asList("包间干净，音响不错", "肥牛新鲜，排队有点久"),
                Arrays.asList(((Comment) comments.get(0)).getContent(), ((Comment) comments.get(1)).getContent()));
        Activity mall = driver.start(new Intent(RuntimeEnvironment.getApplication(), MyCommentListActivity.class)
                .putExtra("tabPosition", 2));
        // Tab 2, comments on mall products, shows the no-data image and an empty list.
        assertTrue(AppDriver.waitFor(() -> mall.findViewById(R.id.nodata_img).getVisibility() == android.view.View.VISIBLE, 5000));
        assertTrue(items((ListView) mall.findViewById(R.id.listView)).isEmpty());
    }
}
