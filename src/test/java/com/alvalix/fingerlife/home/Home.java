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

    /**
     * LoadingActivity → (ad, skipped) → MainTabActivity, as the app goes on launch. Under the test's
     * paused looper the loading screen's progress messages pile up and may ask for the ad (and so
     * start it) more than once: the extra starts are dropped.
     */
    static MainTabActivity reachHome(AppDriver driver) throws Exception {
        driver.start(new Intent(RuntimeEnvironment.getApplication(), LoadingActivity.class));
        Activity next = driver.followTo(ActivityImgViewActivity.class, 20000);
        if (next instanceof ActivityImgViewActivity) {
            click(next.getWindow().getDecorView(), com.alvalix.fingerlife.R.id.no_share_btn);
        }
        Intent[] started = new Intent[1];
        AppDriver.waitFor(() -> (started[0] = nextStarted()) != null
                && started[0].getComponent().getClassName().equals(MainTabActivity.class.getName()), 20000);
        if (started[0] == null || !started[0].getComponent().getClassName().equals(MainTabActivity.class.getName())) {
            throw new AssertionError("home not reached: " + started[0]);
        }
        MainTabActivity home = (MainTabActivity) driver.start(started[0]);
        AppDriver.waitFor(() -> false, 300);
        while (nextStarted() != null) {
            // the duplicate ad starts
        }
        return home;
    }

    /** A finger's tap on the view (for views that act on touches, not clicks). */
    static void tap(View view) {
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
    }

    /**
     * Clicks the first visible view under root showing exactly text, or the nearest of its parents
     * that takes clicks (where a finger's tap lands); false when none.
     */
    static boolean clickText(View root, String text) {
        View v = find(root, text);
        while (v != null && !v.hasOnClickListeners() && v != root && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        if (v == null) {
            return false;
        }
        v.performClick();
        return true;
    }

    /** The texts of every row of the list (as its adapter draws them), rows in order. */
    static java.util.List<String> rowTexts(android.widget.ListView list) {
        java.util.List<String> out = new java.util.ArrayList<String>();
        android.widget.ListAdapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            out.addAll(AppDriver.visibleTexts(a.getView(i, null, list)));
        }
        return out;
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
