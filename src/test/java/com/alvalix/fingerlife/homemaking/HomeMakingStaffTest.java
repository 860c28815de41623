/*
 * Exercises the homemaking staff screens against the test server: a company's staff list with its
 * service filter and sort, a staff member's page with collecting and ranked comments, booking that
 * member into a new order, and keyword search over companies or staff. staffNames and positionOf
 * read the list adapters directly and skip rows that are not Chef items, so the checks depend on
 * the data and its order, not on how rows are drawn. Results that one screen returns to another
 * are delivered by hand with receiveResult. Popups are reached through the application's latest
 * popup window.
 */
package com.alvalix.fingerlife.homemaking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alvalix.fingerlife.AppDriver;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.cook.Ui;
import com.alvalix.fingerlife.entity.Chef;
import com.alvalix.fingerlife.entity.CollectionInfo;
import com.alvalix.fingerlife.ui.homemaking.CompPeopleDetailActivity;
import com.alvalix.fingerlife.ui.homemaking.CompanyBookActivity;
import com.alvalix.fingerlife.ui.homemaking.CompanyDetailActivity;
import com.alvalix.fingerlife.ui.homemaking.CompanyPeopleActivity;
import com.alvalix.fingerlife.ui.homemaking.HomeMakingActivityPayedOrderStateDetail;
import com.alvalix.fingerlife.ui.homemaking.HomeMakingCommentDetailActivity;
import com.alvalix.fingerlife.ui.homemaking.SearchHomeMakingActivity;
import com.alvalix.fingerlife.ui.homemaking.ServerTypeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Map;

import server.FingerlifeServer;
import server.PartHomemaking;

/** Homemaking staff: a company's staff list, a staff member's page and comments, booking one, and search. */
@RunWith(RobolectricTestRunner.class)
public class HomeMakingStaffTest {
    private final AppDriver driver = new AppDriver();
    private FingerlifeServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = driver.startServer();
        app = RuntimeEnvironment.getApplication();
        Ui.login(app);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /** The staff names the list shows, in order. */
    private static String staffNames(ListView list) {
        // Names are joined by commas with none in front of the first. Non-Chef rows are left out,
        // so an unloaded list gives "", which the first wait treats as not yet loaded.
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Chef) {
                names.append(names.length() > 0 ? "," : "").append(((Chef) item).getChefname());
            }
        }
        return names.toString();
    }

    /**
     * The returned adapter position counts any header rows, so it can go straight into
     * performItemClick. The result is -1 when no Chef has the name.
     */
    private static int positionOf(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Chef && name.equals(((Chef) item).getChefname())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void staffListFromCompanyFiltersByServiceAndOpensStaffPage() throws Exception {
        Activity company = driver.start(new Intent(app, CompanyDetailActivity.class)
                .putExtra("compId", "hc1").putExtra("userId", "10001"));
        assertTrue(AppDriver.waitFor(() -> Ui.texts(company).contains("泉城好家政"), 5000));
        company.findViewById(R.id.person_book).performClick();
        Activity people = driver.follow(1000);
        assertTrue(people instanceof CompanyPeopleActivity);
        ListView list = people.findViewById(R.id.takeout_listView);
        assertTrue(AppDriver.waitFor(() -> staffNames(list).length() > 0, 5000));
        // The unfiltered list shows all three staff members in server order.
        assertEquals("刘阿姨,王阿姨,孙阿姨", staffNames(list));

        // the service filter offers the company's services; 深度保洁 leaves the two who do it
        people.findViewById(R.id.takeout_sortby).performClick();
        // The filter opens as a popup whose content is a ListView. Item 1 is checked to be 深度保洁
        // before it is clicked, so a change in the offered services fails here instead of at the
        // filtered names.
        ListView types = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals("深度保洁", ((com.alvalix.fingerlife.entity.TakeOutSelector) types.getAdapter().getItem(1)).getMessage());
        types.performItemClick(null, 1, 0);
        assertTrue(AppDriver.waitFor(() -> "刘阿姨,王阿姨".equals(staffNames(list)), 5000));
        // best-selling first
        people.findViewById(R.id.takeout_type).performClick();
        ListView sorts = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        // Sorting the already filtered pair keeps only those two, which shows the filter survives
        // the sort.
        sorts.performItemClick(null, 1, 0);
        assertTrue(AppDriver.waitFor(() -> "王阿姨,刘阿姨".equals(staffNames(list)), 5000));

        // The tap goes by name instead of index, so it lands on 刘阿姨 whatever order the sort left.
        list.performItemClick(null, positionOf(list, "刘阿姨"), 0);
        // getNextStartedActivity only reads the intent; the staff page is not actually run.
        Intent next = shadowOf(people).getNextStartedActivity();
        assertEquals(CompPeopleDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("hs11", next.getStringExtra("sisterId"));
    }

    @Test
    public void staffPageShowsDetailsCollectsAndListsCommentsByRank() throws Exception {
        // userId is passed empty, yet the collect below is recorded for 10001, the logged-in user.
        Activity page = driver.start(new Intent(app, CompPeopleDetailActivity.class)
                .putExtra("sisterId", "hs11").putExtra("userId", ""));
        assertTrue(AppDriver.waitFor(() -> Ui.texts(page).contains("刘阿姨"), 5000));
        // The trailing "|" makes the booking count stand as a text of its own.
        assertTrue(Ui.texts(page), Ui.texts(page).contains("96人预定|"));
        assertTrue(Ui.texts(page).contains("服务项目:日常保洁 深度保洁"));
        page.findViewById(R.id.btn_collection).performClick();
        assertTrue(AppDriver.waitFor(() -> PartHomemaking.staffCollected(server, "10001", "hs11"), 5000));

        page.findViewById(R.id.comment_tv).performClick();
        Activity comments = driver.follow(1000);
        assertTrue(comments instanceof HomeMakingCommentDetailActivity);
        assertTrue(AppDriver.waitFor(() -> Ui.texts(comments).contains("全部 (2)"), 5000));
        // The three ranks split the two comments as one good and one middle.
        assertTrue(Ui.texts(comments), Ui.texts(comments).contains("好评 (1)|中评 (1)|差评 (0)"));
        ListView list = comments.findViewById(R.id.lv_commentListView);
        comments.findViewById(R.id.btn_Comment).performClick();
        // Three adapter rows hold the two comments once btn_Comment has loaded them; row 1 is
        // checked by its text.
        assertTrue(AppDriver.waitFor(() -> list.getAdapter().getCount() == 3, 5000));
        assertTrue(Ui.row(list, 1), Ui.row(list, 1).contains("来晚了半小时"));
    }

    /** The date picker in the shown dialog, set to tomorrow, then its 确定 pressed. */
    private static void pickTomorrow() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        DatePicker picker = Ui.find(dialog.getWindow().getDecorView(), DatePicker.class);
        // Calendar.add carries into the month and year, so 31 December becomes 1 January of the
        // next year. DatePicker takes the same zero-based month that Calendar gives.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 1);
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // The date counts as chosen only after the dialog's 确定.
        assertTrue(Ui.click(dialog.getWindow().getDecorView(), "确定"));
    }

    @Test
    public void bookingStaffMemberForChosenServiceOpensTheWaitingOrder() throws Exception {
        Activity page = driver.start(new Intent(app, CompPeopleDetailActivity.class)
                .putExtra("sisterId", "hs11").putExtra("userId", ""));
        assertTrue(AppDriver.waitFor(() -> Ui.texts(page).contains("刘阿姨"), 5000));
        page.findViewById(R.id.person_book).performClick();
        Activity book = driver.follow(1000);
        assertTrue(book instanceof CompanyBookActivity);
        assertTrue(AppDriver.waitFor(() -> Ui.texts(book).contains("泉城好家政"), 5000));
        assertTrue(Ui.texts(book).contains("刘阿姨"));

        // no service chosen yet: nothing is sent
        int before = PartHomemaking.orders(server, "10001").size();
        book.findViewById(R.id.order_ok).performClick();
        AppDriver.waitFor(() -> false, 300);
        assertEquals(before, PartHomemaking.orders(server, "10001").size());

        book.findViewById(R.id.server).performClick();
        Activity types = driver.follow(1000);
        assertTrue(types instanceof ServerTypeActivity);
        ListView list = types.findViewById(R.id.xlistView);
        list.performItemClick(null, 2, 0); // 深度保洁 (below the list header)
        types.findViewById(R.id.ok_bt).performClick();
        // The service screen's result intent is handed back to the booking screen by hand; the
        // chosen service then shows in server_type.
        shadowOf(book).receiveResult(types.getIntent(), Activity.RESULT_OK, shadowOf(types).getResultIntent());
        assertEquals("深度保洁", ((TextView) book.findViewById(R.id.server_type)).getText().toString().trim());

        book.findViewById(R.id.cometime).performClick();
        pickTomorrow();
        // The time is read back from the screen, so the stored serviceTime is compared with
        // exactly what the user saw, whatever format the screen uses.
        String time = ((TextView) book.findViewById(R.id.time_tv)).getText().toString();

        book.findViewById(R.id.order_ok).performClick();
        // followTo waits up to 5 s for a screen of this class. The message String.valueOf(order)
        // shows which screen came instead, or null.
        Activity order = driver.followTo(HomeMakingActivityPayedOrderStateDetail.class, 5000);
        assertTrue(String.valueOf(order), order instanceof HomeMakingActivityPayedOrderStateDetail);
        // The order id comes from the started screen's intent, which ties the checks to the order
        // just placed.
        Map<String, Object> placed = PartHomemaking.order(server, order.getIntent().getStringExtra("orderId"));
        assertEquals("hs11", placed.get("sisterId"));
        assertEquals("深度保洁", placed.get("services"));
        assertEquals(time, placed.get("serviceTime"));
        assertTrue(AppDriver.waitFor(() -> Ui.laidOut(order).contains("订单提交成功，等待商家接单"), 5000));
        assertTrue(Ui.texts(order), Ui.texts(order).contains("取消订单|催单"));
    }

    @Test
    public void searchWithNoHitsClearsTheEarlierResults() throws Exception {
        Activity search = driver.start(new Intent(app, SearchHomeMakingActivity.class));
        ListView list = search.findViewById(R.id.lv_searchListView);
        ((EditText) search.findViewById(R.id.ed_search_content)).setText("月嫂");
        search.findViewById(R.id.btn_start_search).performClick();
        // Three rows are the list's header and footer plus one hit.
        assertTrue(AppDriver.waitFor(() -> list.getAdapter().getCount() == 3, 5000));
        ((EditText) search.findViewById(R.id.ed_search_content)).setText("修水管");
        search.findViewById(R.id.btn_start_search).performClick();
        // The no-data view is awaited first, so the row count below is read after the empty reply
        // has been handled.
        assertTrue(AppDriver.waitFor(() -> search.findViewById(R.id.nodata).isShown(), 5000));
        assertEquals(2, list.getAdapter().getCount()); // the list's header and footer
    }

    @Test
    public void searchFindsCompaniesOrStaffByNameAndOpensThem() throws Exception {
        Activity search = driver.start(new Intent(app, SearchHomeMakingActivity.class));
        ListView list = search.findViewById(R.id.lv_searchListView);
        ((EditText) search.findViewById(R.id.ed_search_content)).setText("月嫂");
        search.findViewById(R.id.btn_start_search).performClick();
        assertTrue(AppDriver.waitFor(() -> list.getAdapter().getCount() == 3, 5000));
        // Item 1 is the first hit after the header.
        assertEquals("hc2", ((CollectionInfo) list.getAdapter().getItem(1)).getId());

        // staff: every 阿姨 of the companies in reach
        ShadowLooper.idleMainLooper(); // lets ButterKnife take the next click
        search.findViewById(R.id.btn_searchTag).performClick();
        ShadowLooper.idleMainLooper();
        // ll_takeout in the search-type popup is the entry that switches the search to staff.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.ll_takeout).performClick();
        // the switch searches again with the keyword there; its reply must land before the next search's
        assertTrue(AppDriver.waitFor(() -> list.getAdapter().getCount() == 3
                && "赵月嫂".equals(((CollectionInfo) list.getAdapter().getItem(1)).getHallName()), 5000));
        ((EditText) search.findViewById(R.id.ed_search_content)).setText("阿姨");
        search.findViewById(R.id.btn_start_search).performClick();
        // Five rows are the header, the footer and three staff members matching 阿姨.
        assertTrue(AppDriver.waitFor(() -> list.getAdapter().getCount() == 5, 5000));
        assertEquals("刘阿姨", ((CollectionInfo) list.getAdapter().getItem(1)).getHallName());
        // Tapping the first hit opens the staff page with that member's sisterId.
        list.performItemClick(null, 1, 0);
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(CompPeopleDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("hs11", next.getStringExtra("sisterId"));
    }
}
