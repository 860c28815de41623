package com.alvalix.fingerlife.market;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alvalix.fingerlife.AppDriver;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.dialog.ConfirmDialog;
import com.alvalix.fingerlife.entity.TakeAddress;
import com.alvalix.fingerlife.entity.TakeOutMerchant;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.high.HighFixture;
import com.alvalix.fingerlife.ui.market.MarketMenuActivity;
import com.alvalix.fingerlife.utils.Utils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The market's customer (data-market.json user 10009) and the steps from a supermarket's goods to its order. */
final class MarketFixture {
    private MarketFixture() {
    }

    /** The address the home page leaves as the user's default: 芙蓉街66号, or the given one. */
    static TakeAddress address(String street, double lat, double lng) {
        TakeAddress a = new TakeAddress();
        a.setId("591");
        a.setUserName("李四");
        a.setMobile("13900139009");
        a.setTakeProviceId("370000");
        a.setTakeCityId("370100");
        a.setTakeAreaId("370102");
        a.setStreet("");
        a.setAddress(street);
        a.setLatitude(lat);
        a.setLongitude(lng);
        return a;
    }

    /** User 10009 logged in (with a pay password), its default address as given (null: none yet). */
    static void logIn(TakeAddress defaultAddress) {
        UserInfo user = new UserInfo();
        user.setUserId("10009");
        user.setUserPhone("13900139009");
        user.setHasPaypwd(true);
        user.setDefaultAddress(defaultAddress);
        Utils.saveUserLogin(user, RuntimeEnvironment.getApplication());
    }

    /** A supermarket's goods, as its row in the market list opens them. */
    static Activity menu(HighFixture app, String shopId) throws Exception {
        TakeOutMerchant shop = new TakeOutMerchant();
        shop.setId(shopId);
        shop.setTitle("");
        Activity menu = app.start(MarketMenuActivity.class,
                new Intent().putExtra("TakeOutMerchant", shop).putExtra("category", 9));
        ListView goods = (ListView) menu.findViewById(R.id.lv_right_ListVIew);
        assertTrue(AppDriver.waitFor(() -> goods.getAdapter() != null && goods.getAdapter().getCount() > 0, 5000));
        HighFixture.layout(menu);
        return menu;
    }

    /** The menu row showing the title. */
    static View row(Activity menu, String title) {
        ListView goods = (ListView) menu.findViewById(R.id.lv_right_ListVIew);
        HighFixture.layout(menu);
        for (int i = 0; i < goods.getChildCount(); i++) {
            View row = goods.getChildAt(i);
            TextView name = (TextView) row.findViewById(R.id.tv_name);
            if (name != null && title.equals(name.getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** Taps the plus of the goods n times. */
    static void add(Activity menu, String title, int n) {
        for (int i = 0; i < n; i++) {
            row(menu, title).findViewById(R.id.btn_add).performClick();
        }
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** 周村烧饼 x3 (45 yuan) at 泉城便利超市 taken to the confirm page, its bill answered. */
    static Activity confirmPage(HighFixture app) throws Exception {
        Activity menu = menu(app, "901");
        add(menu, "周村烧饼", 3);
        menu.findViewById(R.id.submit).performClick();
        Activity confirm = app.driver.follow(3000);
        assertTrue(AppDriver.waitFor(() -> text(confirm, R.id.tv_newPrice).startsWith("总计"), 5000));
        return confirm;
    }

    /** Types the pay password into the pay screen's password dialog and confirms it. */
    static void enterPayPassword(String password) {
        ConfirmDialog dialog = null;
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ConfirmDialog) {
                dialog = (ConfirmDialog) d;
            }
        }
        ((EditText) dialog.findViewById(R.id.confirm_password)).setText(password);
        dialog.findViewById(R.id.confirm_ok).performClick();
    }
}
