package com.alvalix.fingerlife.cook;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alvalix.fingerlife.AppDriver;
import com.alvalix.fingerlife.entity.TakeAddress;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.utils.Utils;

import org.robolectric.shadows.ShadowDialog;

/** What the cook, homemaking, store-pay and points tests share: the server's user logged in, screen texts, clicks. */
public final class Ui {
    private Ui() {
    }

    /** Logs in the server's user 10001 with the default address data.json gives him. */
    public static void login(Application app) {
        UserInfo user = new UserInfo();
        user.setUserId("10001");
        user.setUserPhone("13800138000");
        TakeAddress a = new TakeAddress();
        a.setId("501");
        a.setUserName("张三");
        a.setMobile("13800138000");
        a.setAddress("泉城路188号恒隆广场");
        a.setStreet("泉城路");
        a.setLatitude(36.66545);
        a.setLongitude(117.02107);
        user.setDefaultAddress(a);
        Utils.saveUserLogin(user, app);
    }

    public static String texts(View v) {
        return String.join("|", AppDriver.visibleTexts(v));
    }

    public static String texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /** The texts of the list's row at position, as its adapter draws it. */
    public static String row(ListView list, int position) {
        return texts(list.getAdapter().getView(position, null, list));
    }

    /** The window of the dialog shown last. */
    public static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Clicks the visible view under root that shows text; false when there is none. */
    public static boolean click(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) {
            return root.performClick();
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (click(g.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The first view under root of the type, or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The window's texts once laid out as on a phone screen (list rows exist only after layout). */
    public static String laidOut(Activity a) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        return texts(a);
    }
}
