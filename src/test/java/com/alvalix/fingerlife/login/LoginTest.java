/*
 * Tests the sign-in flows against a local test server: SMS quick login, password login, asking for
 * SMS codes to sign up or recover a password, a sign-up with two different passwords, and logging
 * out. Each test starts its own server through AppDriver and fills in the screen's fields with
 * type. It then taps and checks the toasts, the screen's result and the user stored through Utils.
 * Codes are read back from the server with lastSmsCode, so no test has to know a code ahead of
 * time.
 */
package com.alvalix.fingerlife.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;

import com.alvalix.fingerlife.AppDriver;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.ui.RegisterActivity;
import com.alvalix.fingerlife.ui.common.PhoneVerificationActivity;
import com.alvalix.fingerlife.ui.login.LoginActivity;
import com.alvalix.fingerlife.ui.news.login.LoginNewsActivity;
import com.alvalix.fingerlife.ui.users.personalInformation.FindPassWordActivity;
import com.alvalix.fingerlife.ui.users.setting.SettingActivity;
import com.alvalix.fingerlife.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.FingerlifeServer;

/** Logging in (SMS quick login, password login), asking for codes to sign up or recover, logging out. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * A number the server already has an account for; the sign-up test relies on it being refused
     * as already registered.
     */
    static final String PHONE = "13800138000";
    private final AppDriver driver = new AppDriver();
    private FingerlifeServer server;

    @Before
    public void setUp() throws Exception {
        server = driver.startServer();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /**
     * Every screen is started with an explicit Intent on the Robolectric application.
     */
    static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** A tap: the clicks ButterKnife binds take one tap per main-loop turn. */
    static void tap(Activity a, int id) {
        // Idling first runs the re-enable that ButterKnife posted after the last click, so a
        // second tap in the same test is not dropped.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        a.findViewById(id).performClick();
    }

    static boolean toasted(String text) throws InterruptedException {
        // Waits up to 5 s; only the latest toast is compared, so a toast that has already been
        // replaced is never seen.
        return AppDriver.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    @Test
    public void quickLoginWithSmsCodeSavesTheUser() throws Exception {
        Activity login = driver.start(intent(LoginNewsActivity.class));
        type(login, R.id.et_phone, PHONE);
        tap(login, R.id.button);
        // The code button asks the server for an SMS; the test waits until the server has recorded
        // a code for this number.
        assertTrue(AppDriver.waitFor(() -> server.lastSmsCode(PHONE) != null, 5000));
        // the code button is locked while the 60 s countdown runs
        assertFalse(login.findViewById(R.id.button).isEnabled());
        // Types the exact code the server sent, which keeps the test independent of how codes are
        // made.
        type(login, R.id.et_code, server.lastSmsCode(PHONE));
        ((android.widget.CheckBox) login.findViewById(R.id.cb_agreement)).setChecked(true);
        tap(login, R.id.btn_login);
        // A successful login finishes the screen with RESULT_OK and stores the user, which is read
        // back below.
        assertTrue(AppDriver.waitFor(login::isFinishing, 5000));
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        UserInfo user = Utils.getUserLogin(login);
        assertEquals("10001", user.getUserId());
        assertEquals("指动小食客", user.getNickname());
        // the default address as screens show it (names) and the pay password the account has
        assertEquals("山东省济南市历下区", user.getDefaultAddress().getProvince() + user.getDefaultAddress().getCity()
                + user.getDefaultAddress().getArea());
        assertTrue(user.isHasPaypwd());
    }

    @Test
    public void quickLoginNeedsAgreementAndTheRightCode() throws Exception {
        Activity login = driver.start(intent(LoginNewsActivity.class));
        type(login, R.id.et_phone, "12345");
        tap(login, R.id.button);
        // A five-digit number is refused at once by a toast, without waiting for the server.
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_phone, PHONE);
        tap(login, R.id.button);
        assertTrue(AppDriver.waitFor(() -> server.lastSmsCode(PHONE) != null, 5000));
        // Picks a code that cannot match the one sent: 111111 if the real code is 000000, and
        // 000000 otherwise.
        type(login, R.id.et_code, "000000".equals(server.lastSmsCode(PHONE)) ? "111111" : "000000");
        tap(login, R.id.btn_login);
        // The agreement check runs before anything goes to the server, so its toast is read at
        // once, without a wait.
        assertEquals("请同意《指动生活用户协议》", ShadowToast.getTextOfLatestToast());
        ((android.widget.CheckBox) login.findViewById(R.id.cb_agreement)).setChecked(true);
        tap(login, R.id.btn_login);
        assertTrue(toasted("验证码错误或已过期"));
        assertFalse(login.isFinishing());
        // An empty user id means that no login was stored.
        assertEquals("", Utils.getUserId(login));
    }

    @Test
    public void imageCodeIsLoadedOnTap() throws Exception {
        Activity login = driver.start(intent(LoginNewsActivity.class));
        ImageView code = (ImageView) login.findViewById(R.id.iv_code);
        code.performClick();
        // The image code loads from the server, so the test waits up to 8 s for the drawable to be
        // set.
        assertTrue(AppDriver.waitFor(() -> code.getDrawable() != null, 8000));
    }

    @Test
    public void passwordLoginReturnsTheAccountAndRefusesAWrongPassword() throws Exception {
        LoginActivity login = (LoginActivity) driver.start(intent(LoginActivity.class));
        type(login, R.id.ed_inputName, PHONE);
        type(login, R.id.ed_pass, "wrong-pass1");
        login.findViewById(R.id.btn_submint).performClick();
        // A wrong password leaves the screen open with an error toast.
        assertTrue(toasted("用户名或密码错误"));
        assertFalse(login.isFinishing());

        type(login, R.id.ed_pass, "zhidong2024");
        login.findViewById(R.id.btn_submint).performClick();
        assertTrue(AppDriver.waitFor(login::isFinishing, 5000));
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // The account also comes back as a serializable extra named UserInfo in the result Intent.
        UserInfo user = (UserInfo) shadowOf(login).getResultIntent().getSerializableExtra("UserInfo");
        assertEquals("指动小食客", user.getNickname());
        assertEquals(PHONE, Utils.getUserLogin(login).getUserPhone());
        assertEquals("泉城路188号恒隆广场", user.getDefaultAddress().getAddress());
        assertFalse(server.answeredPlain("register/1104"));
    }

    @Test
    public void codesForSignUpAndPasswordRecovery() throws Exception {
        // sign-up: a number with an account is refused, a new one gets its code
        Activity register = driver.start(intent(RegisterActivity.class));
        type(register, R.id.ed_inputPhone, PHONE);
        register.findViewById(R.id.btn_verification).performClick();
        // An already registered number is refused, and its button stays enabled because no
        // countdown starts.
        assertTrue(toasted("该手机号已注册"));
        assertTrue(register.findViewById(R.id.btn_verification).isEnabled());
        // A fresh screen keeps the second number away from the first attempt's state.
        Activity again = driver.start(intent(RegisterActivity.class));
        type(again, R.id.ed_inputPhone, "13900001111");
        again.findViewById(R.id.btn_verification).performClick();
        assertTrue(AppDriver.waitFor(() -> server.lastSmsCode("13900001111") != null, 5000));
        assertTrue(toasted("校验码已发送,请注意查收"));

        // The recovery screen is opened with the isPayPassBack extra set to true.
        Activity find = driver.start(intent(FindPassWordActivity.class).putExtra("isPayPassBack", true));
        type(find, R.id.ed_inputPhone, PHONE);
        find.findViewById(R.id.btn_verification).performClick();
        assertTrue(AppDriver.waitFor(() -> server.lastSmsCode(PHONE) != null, 5000));
        // Once the code is sent, the button stays disabled while its countdown runs.
        assertFalse(find.findViewById(R.id.btn_verification).isEnabled());

        Activity verify = driver.start(intent(PhoneVerificationActivity.class));
        type(verify, R.id.ed_inputPhone, "1390000");
        verify.findViewById(R.id.btn_verification).performClick();
        // A seven-digit number is refused at once with a toast of its own.
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        type(verify, R.id.ed_inputPhone, "13900002222");
        verify.findViewById(R.id.btn_verification).performClick();
        assertTrue(AppDriver.waitFor(() -> server.lastSmsCode("13900002222") != null, 5000));
    }

    @Test
    public void signUpChecksTheRepeatedPassword() throws Exception {
        Activity register = driver.start(intent(RegisterActivity.class));
        type(register, R.id.ed_inputPhone, "13900001111");
        type(register, R.id.ed_verification_code, "123456");
        type(register, R.id.ed_inputPassWord, "abc12345");
        type(register, R.id.ed_inputPassWordAgain, "abc12346");
        register.findViewById(R.id.btn_register).performClick();
        // The two passwords differ in their last digit; the mismatch is reported before the code
        // is checked against anything.
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logOutFromSettings() throws Exception {
        UserInfo user = new UserInfo();
        user.setUserId("10001");
        user.setUserPhone(PHONE);
        user.setPassWord("zhidong2024");
        // Storing a user with an id is enough for the settings screen to show its exit button.
        Utils.saveUserLogin(user, RuntimeEnvironment.getApplication());
        Activity settings = driver.start(intent(SettingActivity.class));
        assertTrue(settings.findViewById(R.id.btn_exit).isShown());
        settings.findViewById(R.id.btn_exit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // Logging out needs the dialog's confirm; it clears the stored user id and finishes the
        // settings screen.
        dialog.findViewById(R.id.hint_submit).performClick();
        assertEquals("", Utils.getUserId(settings));
        assertTrue(settings.isFinishing());
    }
}
