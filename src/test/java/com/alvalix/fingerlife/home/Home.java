package com.alvalix.fingerlife.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvalix.fingerlife.AppDriver;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.ui.MainTabActivity;
import com.alvalix.fingerlife.ui.common.ActivityImgViewActivity;
import com.alvalix.fingerlife.ui.common.LoadingActivity;
import com.alvalix.fingerlife.utils.Utils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Shared steps of the home tests: a located start through the app's own chain, the server's user. */
final class Home {
    /** Jinan, a city the server serves, with the city and address the SDK's geocoding gives. */
    static final String JINAN = "36.6512,117.1201,济南市,山东省济南市历下区泉城路";

    private Home() {
    }

    static void startServer(AppDriver driver, String location) throws Exception {
        driver.startServer();
        System.setProperty("fingerlife.location", location);
    }

    /** The server's user (data.json users[0]) logged in, as the login screen leaves it. */
    static void logIn() {
        UserInfo user = new UserInfo();
        user.setUserId("10001");
        user.setUserName("13800138000");
        user.setUserPhone("13800138000");
        user.setNickname("指动小食客");
        user.setLogin(true);
        Utils.saveUserLogin(user, RuntimeEnvironment.getApplication());
    }

    /** LoadingActivity → (ad, skipped) → MainTabActivity, as the app goes on launch. */
    static MainTabActivity reachHome(AppDriver driver) throws Exception {
        driver.start(new Intent(RuntimeEnvironment.getApplication(), LoadingActivity.class));
        Activity next = driver.followTo(ActivityImgViewActivity.class, 20000);
        if (next instanceof ActivityImgViewActivity) {
            click(next.getWindow().getDecorView(), com.alvalix.fingerlife.R.id.no_share_btn);
        }
        Activity home = driver.followTo(MainTabActivity.class, 20000);
        if (!(home instanceof MainTabActivity)) {
            throw new AssertionError("home not reached: " + home);
        }
        return (MainTabActivity) home;
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
    }

    /** Clicks the first visible view under root showing exactly text; false when none. */
    static boolean clickText(View root, String text) {
        View v = find(root, text);
        if (v == null) {
            return false;
        }
        v.performClick();
        return true;
    }

    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()).trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static boolean shows(Activity activity, String text) {
        return AppDriver.visibleTexts(activity.getWindow().getDecorView()).contains(text);
    }

    static boolean showsPart(Activity activity, String part) {
        for (String t : AppDriver.visibleTexts(activity.getWindow().getDecorView())) {
            if (t.contains(part)) {
                return true;
            }
        }
        return false;
    }

    /** Presses the button with the given text in the dialog now showing. */
    static void answerDialog(String button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing() || !clickText(dialog.getWindow().getDecorView(), button)) {
            throw new AssertionError("no dialog with " + button);
        }
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
