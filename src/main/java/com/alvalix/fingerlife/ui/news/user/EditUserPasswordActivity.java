package com.alvalix.fingerlife.ui.news.user;

import com.alvalix.fingerlife.ui.users.personalInformation.EditPayPassAndLoginPassActivity;

/**
 * The "修改密码" (change login password) screen of the personal page. It is the existing
 * pay/login password screen in its login-password mode (no "isPayPass" extra).
 */
public class EditUserPasswordActivity extends EditPayPassAndLoginPassActivity {
}
