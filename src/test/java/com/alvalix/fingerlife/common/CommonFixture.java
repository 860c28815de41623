/*
 * Holds the steps the common-screen tests share. logIn saves a logged-in user the way the login
 * screen does. The other helpers read views, toasts and started intents through Robolectric,
 * polling with AppDriver.waitFor where the app works in the background. The polling helpers give
 * up after 5 s, while textBecomes and toastBecomes return false and started returns null instead
 * of throwing, so callers wrap them in assertTrue or check the result.
 */
package com.alvalix.fingerlife.common;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alvalix.fingerlife.AppDriver;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.utils.Utils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Shared steps of the common-screen tests. */
final class CommonFixture {
    private CommonFixture() {
    }

    /** The server's user (data.json users[0]) logged in, as the login screen leaves it. */
    static void logIn() {
        UserInfo user = new UserInfo();
        user.setUserId("10001");
        user.setUserName("13800138000");
        user.setUserPhone("13800138000");
        user.setNickname("指动小食客");
        user.setLogin(true);
        // Saved against the application context, so every screen started afterwards finds this
        // user logged in.
        Utils.saveUserLogin(user, RuntimeEnvironment.getApplication());
    }

    static Intent intent(Class<?> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean textBecomes(Activity activity, int id, String expected) throws InterruptedException {
        // The view is read again on every poll, so text that is set later is still seen.
        return AppDriver.waitFor(() -> expected.equals(text(activity, id)), 5000);
    }

    static boolean toastBecomes(String expected) throws InterruptedException {
        return AppDriver.waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static Intent nextStarted() {
        // Takes the next intent started through the application and consumes it. A second call
        // returns a later intent or null.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The activity the screen started last, waiting for it at most 5 s. */
    static Intent started() throws InterruptedException {
        Intent[] next = new Intent[1];
        // The array carries the intent out of the lambda. If none arrives within 5 s, the method
        // returns null.
        AppDriver.waitFor(() -> (next[0] = nextStarted()) != null, 5000);
        return next[0];
    }
}
