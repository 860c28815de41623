package com.alvalix.fingerlife.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityGroup;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.alvalix.fingerlife.AppDriver;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.ui.MainActivity;
import com.alvalix.fingerlife.ui.MainTabActivity;
import com.alvalix.fingerlife.ui.users.setting.SettingActivity;

import java.io.File;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import server.FingerlifeServer;

/** An older install is offered the server's release: prompt, update, the file arrives, the installer opens. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private final AppDriver driver = new AppDriver();
    private FingerlifeServer server;

    @Before
    public void setUp() throws Exception {
        server = driver.startServer();
        System.setProperty("fingerlife.location", Home.JINAN);
        // as in a new process: the installer's file provider reads this run's storage folder anew
        org.robolectric.util.ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(
                android.support.v4.content.FileProvider.class, "sCache").clear();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void olderInstallDownloadsTheReleaseAndOpensTheInstaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
        MainTabActivity home = Home.reachHome(driver);
        // the app asks again for the storage it holds: the system answers at once, granted
        ShadowActivity.PermissionsRequest[] asked = new ShadowActivity.PermissionsRequest[1];
        assertTrue(AppDriver.waitFor(() -> (asked[0] = shadowOf(home).getLastRequestedPermission()) != null, 10000));
        home.onRequestPermissionsResult(asked[0].requestCode, asked[0].requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        android.app.Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(AppDriver.visibleTexts(prompt.getWindow().getDecorView()).contains("首个版本"));
        AppDriver.waitFor(() -> false, 300); // laid out
        AppDriver.touch(prompt.findViewById(R.id.updateLinear));
        Intent[] install = new Intent[1];
        assertTrue(AppDriver.waitFor(() -> (install[0] = Home.nextStarted()) != null, 10000));
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        File apk = new File(android.os.Environment.getExternalStorageDirectory(), "download/alvalix.apk");
        try (ZipFile zip = new ZipFile(apk)) {
            assertNotNull(zip.getEntry("release.txt"));
        }
        assertFalse(server.answeredPlain("partnerSysConfig/2503"));
        assertFalse(server.answeredPlain("download/fingerlife-1.0.apk"));
    }

    @Test
    public void oldFrontPageAsksForTheReleaseAndFetchesItOverHttps() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
        // the old main screen, as a login password change opens it, back on its home tab
        ActivityGroup main = (ActivityGroup) driver.start(new Intent(app, MainActivity.class)
                .putExtra("checkedActivityExtra", "MeActivity"));
        main.findViewById(R.id.rbtn_home).performClick();
        acceptTheReleaseFetchedOverHttps();
    }

    @Test
    public void settingsCheckForTheReleaseAndFetchItOverHttps() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
        // what the me tab's settings row opens
        android.app.Activity settings = driver.start(new Intent(app, SettingActivity.class));
        settings.findViewById(R.id.ll_checkVersion).performClick();
        acceptTheReleaseFetchedOverHttps();
    }

    /** The user takes the offered release: the installer opens, and neither the check nor the file came over plain HTTP. */
    private void acceptTheReleaseFetchedOverHttps() throws Exception {
        assertTrue(AppDriver.waitFor(() -> prompts("首个版本"), 10000));
        Home.answerDialog("确定");
        assertTrue(AppDriver.waitFor(UpdateTest::installerStarted, 10000));
        assertFalse(server.answeredPlain("partnerSysConfig/2503"));
        assertFalse(server.answeredPlain("download/fingerlife-1.0.apk"));
    }

    private static boolean prompts(String text) {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && AppDriver.visibleTexts(dialog.getWindow().getDecorView()).contains(text);
    }

    /** Whether the next started screen is the package installer (other screens, such as the launch ad, are passed). */
    private static boolean installerStarted() {
        Intent started = Home.nextStarted();
        return started != null && Intent.ACTION_VIEW.equals(started.getAction())
                && "application/vnd.android.package-archive".equals(started.getType());
    }
}
