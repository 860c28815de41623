/*
 * Drives the delivery-address screens against the test server. setUp logs user 10001 in on the
 * device and sets the current city and coordinates that the map and region code read. Server data
 * starts with one default address whose contact is the one openList waits for. serverList reads
 * the server's list for belong 1 straight over HTTP, so tests can check what the screens saved. In
 * it the seeded address sits at index 0 and any new address at index 1. Lists are read from
 * laid-out views, because rows exist only after layout.
 */
package com.alvalix.fingerlife.user;

import static com.alvalix.fingerlife.user.AccountFixture.ask;
import static com.alvalix.fingerlife.user.AccountFixture.intent;
import static com.alvalix.fingerlife.user.AccountFixture.login;
import static com.alvalix.fingerlife.user.AccountFixture.returnResult;
import static com.alvalix.fingerlife.user.AccountFixture.shown;
import static com.alvalix.fingerlife.user.AccountFixture.toasted;
import static com.alvalix.fingerlife.user.AccountFixture.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alvalix.fingerlife.AppDriver;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.constants.AppHolder;
import com.alvalix.fingerlife.entity.CityInfo;
import com.alvalix.fingerlife.entity.TakeAddress;
import com.alvalix.fingerlife.ui.MainTabActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.ui.users.address.ActivityAddressOperation;
import com.alvalix.fingerlife.ui.users.address.ActivityMapSiteAddress;
import com.alvalix.fingerlife.ui.users.address.TakeOverAddressActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.FingerlifeServer;

/** Delivery addresses: the list (as the "mine" tab and the order pages open it), add, edit, delete, default. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {
    /**
     * A new driver for every test object, so each test runs its own server.
     */
    private final AppDriver driver = new AppDriver();
    /**
     * Kept so serverList and ask can reach the same server the app talks to.
     */
    private FingerlifeServer server;

    @Before
    public void setUp() throws Exception {
        server = driver.startServer();
        login();
        // what LoadingActivity leaves after locating the user in Jinan
        AppHolder.getInstance().currentCity = new CityInfo("济南市", "370100");
        // The map screen centres on these coordinates. The place picked there has its own
        // longitude, which is checked further down against 117.122.
        ZApplication.latitude = 36.6512;
        ZApplication.longitude = 117.1201;
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    private JSONArray serverList() throws Exception {
        // belong 1 matches the extra the list screen is opened with, so both read the same set of
        // addresses.
        return ask(server, "userInfo/1205", "{\"userId\":\"10001\",\"belong\":1}").getJSONArray("addressList");
    }

    private TakeOverAddressActivity openList(String operation) throws Exception {
        // With "selectAddress", a row click hands the address back as a result; null opens the
        // list for managing. The wait for the seeded contact makes sure the rows are on screen
        // before a test uses them.
        TakeOverAddressActivity list = (TakeOverAddressActivity) driver.start(intent(TakeOverAddressActivity.class)
                .putExtra("belong", 1).putExtra("operation", operation));
        assertTrue(AppDriver.waitFor(() -> shown(list).contains("张三"), 5000));
        return list;
    }

    /** The view of the list row showing the contact. */
    private static View row(TakeOverAddressActivity list, String contact) {
        // Called only to lay out the window; its list is not used. Only laid-out rows exist as
        // children, so a row outside the 1600-high window would not be found and the loop ends in
        // an AssertionError.
        shown(list);
        ListView rows = list.getListView();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (contact.equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + contact);
    }

    @Test
    public void listShowsTheAddressesAndReturnsTheChosenOne() throws Exception {
        TakeOverAddressActivity list = openList("selectAddress");
        assertTrue(shown(list).contains("泉城路188号恒隆广场泉城路"));
        assertTrue(shown(list).contains("默认地址"));
        row(list, "张三").findViewById(R.id.ll_list_left).performClick();
        // Choosing is synchronous: the list finishes during the click, with no wait.
        assertTrue(list.isFinishing());
        // The chosen address comes back as a Serializable "takeAddress" extra. It carries the
        // seeded id and the city code and name set in setUp.
        TakeAddress chosen = (TakeAddress) shadowOf(list).getResultIntent().getSerializableExtra("takeAddress");
        assertEquals("501", chosen.getId());
        assertEquals("370100", chosen.getTakeCityId());
        assertEquals("济南市", chosen.getCity());
    }

    @Test
    public void deletingTheLastAddressEmptiesTheList() throws Exception {
        TakeOverAddressActivity list = openList(null);
        row(list, "张三").findViewById(R.id.iv_delete).performClick();
        assertTrue(toasted("删除成功"));
        // The server starts with a single address, so deleting it leaves the list empty and shows
        // the empty-state image.
        assertTrue(AppDriver.waitFor(() -> list.findViewById(R.id.nodateimg).isShown(), 5000));
        assertEquals(0, serverList().length());
    }

    @Test
    public void addsAnAddressPickedOnTheMapAndInTheRegionPicker() throws Exception {
        TakeOverAddressActivity list = openList(null);
        list.findViewById(R.id.btn_addAddress).performClick();
        Activity form = driver.follow(2000);
        assertTrue(form instanceof ActivityAddressOperation);
        type(form, R.id.ed_contact, "李四");
        type(form, R.id.ed_phone, "13900004444");

        // the place: the map centres on the user and lists the place there
        form.findViewById(R.id.ed_addrDetail).performClick();
        // Tapping the address field opens the map picker instead of editing text in place.
        Activity map = driver.follow(2000);
        assertTrue(map instanceof ActivityMapSiteAddress);
        ListView places = (ListView) map.findViewById(R.id.map_list);
        // The nearby-places list fills in later, so the test waits for at least one entry before
        // picking entry 0.
        assertTrue(AppDriver.waitFor(() -> places.getAdapter().getCount() > 0, 5000));
        places.performItemClick(null, 0, 0);
        assertTrue(map.isFinishing());
        // The map's result fills the address field only once it is handed to the form.
        returnResult(form, map);
        assertEquals("山东省济南市历下区经十路9777号济南奥体中心", ((TextView) form.findViewById(R.id.ed_addrDetail)).getText().toString());
        type(form, R.id.door_num, "3单元501");

        // the region: province, city and district wheels (the first of each)
        form.findViewById(R.id.btn_city).performClick();
        // The region dialog may show later than the click, so the test waits until it exists and
        // is showing.
        assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing(), 5000));
        Dialog regions = ShadowDialog.getLatestDialog();
        // Confirming without turning any wheel takes the first province, city and district, which
        // gives the text checked next.
        regions.findViewById(R.id.btn_sub).performClick();
        assertEquals("山东省济南市历下区", ((TextView) form.findViewById(R.id.btn_city)).getText().toString());

        form.findViewById(R.id.btn_save).performClick();
        assertTrue(AppDriver.waitFor(form::isFinishing, 5000));
        JSONArray saved = serverList();
        // The seeded address plus the new one, in that order.
        assertEquals(2, saved.length());
        JSONObject added = saved.getJSONObject(1);
        assertEquals("李四", added.getString("userName"));
        // areaId holds the district name; its numeric code is kept in areaIds.
        assertEquals("历下区", added.getString("areaId"));
        assertEquals("3单元501", added.getString("street"));
        // The new address does not become the default, because the seeded one already is.
        assertEquals("0", added.getString("isDefault"));
        // The tolerance of 1e-4 would reject the user's own longitude of 117.1201, so the saved
        // value must be the picked place's.
        assertEquals(117.122, added.getDouble("mapx"), 1e-4);
    }

    @Test
    public void addsAPlaceOfAnotherDistrictFoundByTheMapSearchWithItsOwnRegion() throws Exception {
        Activity home = driver.start(intent(MainTabActivity.class));
        ((TabLayout) home.findViewById(R.id.tabLayout)).getTabAt(3).select();
        // The fourth tab of the main screen holds the address row that opens the same list.
        home.findViewById(R.id.rl_address).performClick();
        Activity list = driver.followTo(TakeOverAddressActivity.class, 3000);
        assertTrue(AppDriver.waitFor(() -> shown(list).contains("张三"), 5000));
        AppDriver.touch(list.findViewById(R.id.btn_addAddress));
        Activity form = driver.follow(2000);
        type(form, R.id.ed_contact, "李四");
        type(form, R.id.ed_phone, "13900004444");
        AppDriver.touch(form.findViewById(R.id.ed_addrDetail));
        Activity map = driver.follow(2000);
        // the map centres on the user in 历下区; the search finds 济南站 of 天桥区
        ListView near = (ListView) map.findViewById(R.id.map_list);
        // Waits for the nearby list first so that the search below starts with the map already
        // loaded.
        assertTrue(AppDriver.waitFor(() -> near.getAdapter().getCount() > 0, 5000));
        // Typing alone starts the search; no button is pressed before the results are awaited.
        type(map, R.id.ed_address, "济南站");
        assertTrue(AppDriver.waitFor(() -> shown(map).contains("车站街19号"), 5000));
        ((ListView) map.findViewById(R.id.input_map_list)).performItemClick(null, 0, 0);
        assertTrue(AppDriver.waitFor(map::isFinishing, 5000));
        returnResult(form, map);
        assertEquals("山东省济南市天桥区车站街19号济南站", ((TextView) form.findViewById(R.id.ed_addrDetail)).getText().toString());
        AppDriver.touch(form.findViewById(R.id.btn_save));
        assertTrue(AppDriver.waitFor(form::isFinishing, 5000));
        JSONObject added = serverList().getJSONObject(1);
        // No region wheel is used here. Province and district codes must come from the searched
        // place, not from the user's district set in setUp.
        assertEquals("天桥区", added.getString("areaId"));
        assertEquals("370000", added.getString("provinceIds"));
        assertEquals("370105", added.getString("areaIds"));
    }

    @Test
    public void editsAnAddressAndMakesItTheDefault() throws Exception {
        // Adds a second, non-default address straight on the server, so the list opens with two
        // rows.
        ask(server, "userInfo/1206", "{\"userId\":\"10001\",\"userName\":\"李四\",\"mobile\":\"13900004444\","
                + "\"street\":\"经十路11号\",\"takeCityId\":\"370100\",\"belong\":1}");
        TakeOverAddressActivity list = openList(null);
        row(list, "李四").findViewById(R.id.iv_edit).performClick();
        Activity form = driver.follow(2000);
        assertEquals("经十路11号", ((TextView) form.findViewById(R.id.ed_addrDetail)).getText().toString());
        type(form, R.id.ed_contact, "李四四");
        form.findViewById(R.id.btn_save).performClick();
        assertTrue(toasted("保存成功"));
        // The edit updates the existing entry in place at index 1 rather than adding a third one.
        assertEquals("李四四", serverList().getJSONObject(1).getString("userName"));

        // A fresh list screen without an operation extra shows the renamed contact loaded again
        // from the server.
        TakeOverAddressActivity again = (TakeOverAddressActivity) driver.start(intent(TakeOverAddressActivity.class)
                .putExtra("belong", 1));
        assertTrue(AppDriver.waitFor(() -> shown(again).contains("李四四"), 5000));
        row(again, "李四四").findViewById(R.id.cb_default_address).performClick();
        assertTrue(toasted("设置成功"));
        // Making an address the default also updates the default address saved with the local
        // login.
        assertEquals("李四四", com.alvalix.fingerlife.utils.Utils.getUserLogin(again).getDefaultAddress().getUserName());
        JSONArray saved = serverList();
        // Only one default is kept: the seeded address loses the flag as the edited one gains it.
        assertEquals("0", saved.getJSONObject(0).getString("isDefault"));
        assertEquals("1", saved.getJSONObject(1).getString("isDefault"));
    }

    @Test
    public void editingOnlyTheContactKeepsTheRegion() throws Exception {
        TakeOverAddressActivity list = openList(null);
        row(list, "张三").findViewById(R.id.iv_edit).performClick();
        Activity form = driver.follow(2000);
        type(form, R.id.ed_contact, "张三丰");
        form.findViewById(R.id.btn_save).performClick();
        assertTrue(toasted("保存成功"));
        JSONObject saved = serverList().getJSONObject(0);
        assertEquals("张三丰", saved.getString("userName"));
        // Only the contact changed, yet the seeded district and city codes must still be sent with
        // the save.
        assertEquals("370102", saved.getString("areaIds"));
        assertEquals("370100", saved.getString("cityIds"));
    }

    @Test
    public void addressFormChecksItsFields() throws Exception {
        // isChange false opens an empty form for a new address, so nothing is filled in from an
        // existing one.
        Activity form = driver.start(intent(ActivityAddressOperation.class).putExtra("isChange", false).putExtra("belong", 1));
        form.findViewById(R.id.btn_save).performClick();
        // Fields are checked in order: contact first, then address, then phone. Each refusal toast
        // appears during the click.
        assertEquals("请填写联系人", ShadowToast.getTextOfLatestToast());
        type(form, R.id.ed_contact, "李四");
        form.findViewById(R.id.btn_save).performClick();
        assertEquals("请选择配送地址", ShadowToast.getTextOfLatestToast());
        ((TextView) form.findViewById(R.id.ed_addrDetail)).setText("经十路11号");
        type(form, R.id.ed_phone, "1390000");
        form.findViewById(R.id.btn_save).performClick();
        // "1390000" has only seven digits, so the phone check refuses it.
        assertEquals("请填写正确的手机号", ShadowToast.getTextOfLatestToast());
        // None of the refused saves reached the server; it still holds only the seeded address.
        assertEquals(1, serverList().length());
    }
}
