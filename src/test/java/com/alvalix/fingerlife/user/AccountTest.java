/*
 * Each test starts its own server through AppDriver in setUp and saves user 10001 on the device
 * with AccountFixture.login. It then drives one user-centre screen. Screens are opened with
 * driver.start, or reached with driver.follow after a click. A child screen's result is handed
 * back to its opener with returnResult. Most tests check the screen and also read the server's
 * copy of the account through account(server), which proves the app sent the change and did not
 * only redraw the screen.
 */
package com.alvalix.fingerlife.user;

import static com.alvalix.fingerlife.user.AccountFixture.account;
import static com.alvalix.fingerlife.user.AccountFixture.intent;
import static com.alvalix.fingerlife.user.AccountFixture.login;
import static com.alvalix.fingerlife.user.AccountFixture.returnResult;
import static com.alvalix.fingerlife.user.AccountFixture.shown;
import static com.alvalix.fingerlife.user.AccountFixture.toasted;
import static com.alvalix.fingerlife.user.AccountFixture.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.widget.TextView;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.alvalix.fingerlife.AppDriver;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.ui.MainActivity;
import com.alvalix.fingerlife.ui.news.login.LoginNewsActivity;
import com.alvalix.fingerlife.ui.news.user.PersonalActivity;
import com.alvalix.fingerlife.ui.users.MeActivity;
import com.alvalix.fingerlife.ui.users.MyInfomationActivity;
import com.alvalix.fingerlife.ui.users.personalInformation.EditUseNameActivity;
import com.alvalix.fingerlife.ui.users.personalInformation.EditUserPhoneActivity;
import com.alvalix.fingerlife.ui.users.setting.FeedBackActivity;
import com.alvalix.fingerlife.ui.users.setting.SettingActivity;
import com.alvalix.fingerlife.utils.Utils;

import java.io.File;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.FingerlifeServer;

/** The account half of the user centre: personal info, nickname, phone, avatar, settings, feedback, the old "me" home. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * JUnit 4 builds a new test object for every test method, so each test gets a fresh driver and
     * its own server.
     */
    private final AppDriver driver = new AppDriver();
    private FingerlifeServer server;

    @Before
    public void setUp() throws Exception {
        // The server is started before login. login only writes the user into the app's local
        // storage, so no login request is made, and every screen reads that saved user straight
        // away.
        server = driver.startServer();
        login();
    }

    @After
    public void tearDown() {
        // @After also runs when a test fails, so the driver is stopped after every test.
        driver.stop();
    }

    /**
     * Casts the view to TextView. An id missing from the current layout gives a
     * NullPointerException rather than an assertion failure.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void personalInfoShowsTheUserAndRenamesIt() throws Exception {
        Activity personal = driver.start(intent(PersonalActivity.class));
        assertEquals("指动小食客", text(personal, R.id.tv_userName));
        assertEquals(AccountFixture.PHONE, text(personal, R.id.tv_phone));
        personal.findViewById(R.id.rl_user_name).performClick();
        // The click starts the edit screen. follow hands back the activity it started, with 2000
        // as the wait limit.
        Activity edit = driver.follow(2000);
        assertTrue(edit instanceof EditUseNameActivity);
        assertEquals("指动小食客", text(edit, R.id.ed_name_tv));
        type(edit, R.id.ed_name_tv, "泉城吃货");
        edit.findViewById(R.id.right_button).performClick();
        assertTrue(AppDriver.waitFor(edit::isFinishing, 5000));
        // Under Robolectric nothing delivers a finished activity's result. Without this hand-off,
        // personal never sees the new nickname and tv_userName still holds the old one.
        returnResult(personal, edit);
        assertEquals("泉城吃货", text(personal, R.id.tv_userName));
        // The server must hold the new nickname too, so the edit screen sent it before finishing.
        assertEquals("泉城吃货", account(server).getString("nickname"));
    }

    @Test
    public void bindsANewPhoneWithItsSmsCode() throws Exception {
        Activity edit = driver.start(intent(EditUserPhoneActivity.class));
        // the user has a login password, so none is asked for
        assertTrue(AppDriver.waitFor(() -> !edit.findViewById(R.id.ll_edit_pass).isShown(), 5000));
        type(edit, R.id.ed_phone, AccountFixture.PHONE);
        edit.findViewById(R.id.btn_getCode).performClick();
        // The toast is checked without waiting, so the refusal of the already-bound number has to
        // appear during the click itself.
        assertEquals("该手机号已绑定", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.ed_phone, "13900003333");
        edit.findViewById(R.id.btn_getCode).performClick();
        // The server records the code it would have texted. Polling until it is there waits for
        // the app's code request to arrive.
        assertTrue(AppDriver.waitFor(() -> server.lastSmsCode("13900003333") != null, 5000));
        type(edit, R.id.ed_code, server.lastSmsCode("13900003333"));
        edit.findViewById(R.id.btn_submit).performClick();
        assertTrue(AppDriver.waitFor(edit::isFinishing, 5000));
        // The new number must be stored both in the saved login and on the server.
        assertEquals("13900003333", Utils.getUserMobile(edit));
        assertEquals("13900003333", account(server).getString("mobile"));
        assertFalse(server.answeredPlain("userInfo/1221"));
    }

    @Test
    public void personalInfoShowsTheNewlyBoundPhone() throws Exception {
        // Same binding flow as above, but entered from the personal page. It checks that page
        // redraws the phone row from the returned result.
        Activity personal = driver.start(intent(PersonalActivity.class));
        personal.findViewById(R.id.rl_bind_phone).performClick();
        Activity edit = driver.follow(2000);
        assertTrue(edit instanceof EditUserPhoneActivity);
        type(edit, R.id.ed_phone, "13900003333");
        edit.findViewById(R.id.btn_getCode).performClick();
        assertTrue(AppDriver.waitFor(() -> server.lastSmsCode("13900003333") != null, 5000));
        type(edit, R.id.ed_code, server.lastSmsCode("13900003333"));
        edit.findViewById(R.id.btn_submit).performClick();
        assertTrue(AppDriver.waitFor(edit::isFinishing, 5000));
        returnResult(personal, edit);
        assertEquals("13900003333", text(personal, R.id.tv_phone));
    }

    @Test
    public void uploadsTheAvatarPickedInTheGallery() throws Exception {
        Activity personal = driver.start(intent(PersonalActivity.class));
        personal.findViewById(R.id.rl_head_avatar).performClick();
        // The confirm button of the dialog that pops up leads on to the gallery.
        ShadowDialog.getLatestDialog().findViewById(R.id.hint_submit).performClick();
        // the gallery (a device app) hands back the picked photo
        File photo = File.createTempFile("head", ".png");
        PhotoInfo picked = new PhotoInfo();
        picked.setPhotoPath(photo.getPath());
        // The gallery callback is a private field of the personal screen. It is read by reflection
        // and called directly with the picked file, and 4353 is passed as its first argument.
        GalleryFinal.OnHanlderResultCallback gallery = ReflectionHelpers.getField(personal, "mOnHanlderResultCallback");
        gallery.onHanlderSuccess(4353, Collections.singletonList(picked));
        // The screen sets RESULT_OK once the upload has been answered, so waiting on it waits for
        // the upload.
        assertTrue(AppDriver.waitFor(() -> shadowOf(personal).getResultCode() == Activity.RESULT_OK, 5000));
        // The server files the avatar under a folder named for the user id.
        assertTrue(account(server).getString("avatar").startsWith("upload/avatar/10001/"));
        // Runs only if the assertions pass; a failed test leaves the temporary file behind.
        photo.delete();
    }

    @Test
    public void myInformationShowsTheAccountRows() throws Exception {
        // The email and phone rows carry a label prefix, so the whole label plus the value is
        // compared.
        Activity info = driver.start(intent(MyInfomationActivity.class));
        assertEquals("指动小食客", text(info, R.id.name_tv));
        assertEquals("邮箱：xiaoshike@mail.example", text(info, R.id.mail_tv));
        assertEquals("绑定手机：" + AccountFixture.PHONE, text(info, R.id.phone_tv));
        // no pay password yet: only "set" is offered
        assertTrue(info.findViewById(R.id.setpaypass_layout).isShown());
        assertFalse(info.findViewById(R.id.paypass_layout).isShown());
    }

    @Test
    public void settingsClearTheCacheAndCheckTheVersion() throws Exception {
        Activity settings = driver.start(intent(SettingActivity.class));
        settings.findViewById(R.id.ll_cleanCanch).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.hint_submit).performClick();
        // The cache size is checked with no wait, so clearing and redrawing it must happen during
        // the confirm click.
        assertEquals("0KB", text(settings, R.id.tv_cache));
        settings.findViewById(R.id.ll_checkVersion).performClick();
        // toasted polls the latest toast for up to 5000 until its text matches, because the
        // version check answers later.
        assertTrue(toasted("当前版本是最新版本"));
        settings.findViewById(R.id.tv_feendback).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue. A second call would
        // return the next intent, not this one.
        assertEquals(FeedBackActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theMessageSwitchTurnsPushOffAndASecondVisitTurnsItOn() throws Exception {
        // Each click uses a new SettingActivity. The switch's state must therefore be saved by the
        // app and read back on the second start, not kept in the screen. The test expects push to
        // be on at first, so the first click turns it off.
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        driver.start(intent(SettingActivity.class)).findViewById(R.id.btn_pushMessage).performClick();
        assertFalse(Utils.getPushAble(app));
        driver.start(intent(SettingActivity.class)).findViewById(R.id.btn_pushMessage).performClick();
        assertTrue(Utils.getPushAble(app));
    }

    @Test
    public void feedbackNeedsLoginThenIsSent() throws Exception {
        // Removing the saved user makes the settings screen act as logged out: the exit button is
        // hidden and feedback opens the login screen.
        Utils.deleteUserInfo(org.robolectric.RuntimeEnvironment.getApplication());
        Activity settings = driver.start(intent(SettingActivity.class));
        assertFalse(settings.findViewById(R.id.btn_exit).isShown());
        settings.findViewById(R.id.tv_feendback).performClick();
        assertEquals(LoginNewsActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // Logging in again before opening feedback lets the screen fill the contact field from the
        // saved user's phone.
        login();
        Activity feedback = driver.start(intent(FeedBackActivity.class));
        assertEquals(AccountFixture.PHONE, text(feedback, R.id.ed_phoneNum));
        feedback.findViewById(R.id.btn_submit_send).performClick();
        // Checks come in order: empty content is refused first, then a contact that fails the
        // phone check ("123"). Both toasts appear during the click.
        assertEquals("请输入您的反馈内容", ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.ed_content, "配送很快，希望多些早餐店");
        type(feedback, R.id.ed_phoneNum, "123");
        feedback.findViewById(R.id.btn_submit_send).performClick();
        assertEquals("联系方式不合法", ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.ed_phoneNum, AccountFixture.PHONE);
        feedback.findViewById(R.id.btn_submit_send).performClick();
        assertTrue(toasted("反馈提交成功"));
        // toasted has already waited for the success answer, so the screen is expected to be
        // finishing by then.
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void oldHomeOpensOnTheMeTabAfterAPasswordChange() throws Exception {
        // what EditPayPassAndLoginPassActivity starts once the login password has changed
        ActivityGroup main = (ActivityGroup) driver.start(intent(MainActivity.class)
                .putExtra("checkedActivityExtra", "MeActivity"));
        // MainActivity is an ActivityGroup. The extra picks which child is current, and here it
        // must be the "me" tab.
        Activity me = main.getLocalActivityManager().getCurrentActivity();
        assertTrue(me instanceof MeActivity);
        // "V2" only shows once the tab's data has loaded. That is why the name and the 88.5 figure
        // can be checked afterwards without waiting.
        assertTrue(AppDriver.waitFor(() -> shown(main).contains("V2"), 5000));
        assertTrue(shown(main).contains("指动小食客"));
        assertTrue(shown(main).contains("88.5"));
    }

    @Test
    public void oldHomeShowsTheCountOfOrdersInProgress() throws Exception {
        // Opens the old home on the "me" tab, in the same way as the test above.
        ActivityGroup main = (ActivityGroup) driver.start(intent(MainActivity.class)
                .putExtra("checkedActivityExtra", "MeActivity"));
        // The view is looked up once. The poll below rereads its text length on every try, so the
        // lookup does not have to wait for the data.
        TextView count = main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.tv_orderCount);
        // user 10001 has orders under way: their number shows beside 订单
        assertTrue(AppDriver.waitFor(() -> count.length() > 0, 5000));
        // The count must be both filled and visible; text in a hidden view would not count.
        assertTrue(count.isShown());
    }
}
