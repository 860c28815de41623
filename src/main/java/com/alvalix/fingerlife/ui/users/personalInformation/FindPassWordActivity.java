/*
 * Reuses the registration layout for a flow that sends a phone number, an SMS code and a password
 * entered twice. With the "isPayPassBack" extra set, it sends that password as a payment password
 * to a different endpoint. initViews adapts the register screen and hides the agreement row,
 * setListener routes all buttons to onClick, and setOthers reads the extra. The verify button
 * checks the phone, requests a code and starts a 60-second lockout. The submit button runs
 * checkPhone, checkCode and checkPassword in that order before submitRegister. All three requests
 * report to onSuccess, which tells them apart by the URL tag given to HttpResponseHandler.
 */
package com.alvalix.fingerlife.ui.users.personalInformation;

import android.graphics.Paint;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.dialog.LoadingDialog;
import com.alvalix.fingerlife.view.TitleView;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 作用， 找回密码页面
 */
public class FindPassWordActivity extends BaseActivity implements
        View.OnClickListener, HttpResponse {

    private EditText phoneEdit = null;
    private EditText codeEdit = null;
    private EditText passwordEdit = null;
    private EditText passwordAgainEdit = null;
    Button verificationButton = null;
    private Button registerButton = null;
    private Button agreementButton = null;
    private String phone = null;
    private String password = null;
    private LoadingDialog loadingDialog = null;
    private String code = null;
    private TitleView titleView = null;
    private Button leftButton = null;
    private LinearLayout agreementLayout = null;
    private boolean isPayPassBack = false;
    // 验证码倒计时
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {

        // Unlocks the verify button after 60 seconds so a new code can be requested.
        @Override
        public void onFinish() {
            // 倒计时结束
            verificationButton.setEnabled(true);
            verificationButton.setText("");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Disabled on every one-second tick, with the remaining whole seconds shown, e.g. 42s
            // at 42900 ms left.
            verificationButton.setEnabled(false);
            verificationButton.setText(millisUntilFinished / 1000 + "s");
        }
    };

    @Override
    public void initView() {
        setContentView(R.layout.activity_register);
        initViews();
    }

    private void initViews() {
        titleView = (TitleView) findView(R.id.register_titleView);
        titleView.setTitleText("");
        titleView.getTitleButton(1).setVisibility(View.INVISIBLE);
        leftButton = titleView.getTitleButton(0);
        phoneEdit = (EditText) findView(R.id.ed_inputPhone);
        agreementLayout = (LinearLayout) findView(R.id.ll_agreement);
        // INVISIBLE hides the agreement row but keeps its space, so the shared layout keeps its
        // spacing.
        agreementLayout.setVisibility(View.INVISIBLE);
        codeEdit = (EditText) findView(R.id.ed_verification_code);
        passwordEdit = (EditText) findView(R.id.ed_inputPassWord);
        passwordAgainEdit = (EditText) findView(R.id.ed_inputPassWordAgain);
        verificationButton = (Button) findView(R.id.btn_verification);
        registerButton = (Button) findView(R.id.btn_register);
        registerButton.setText("");
        // The agreement button's paint gets the underline flag so its text draws like a link.
        agreementButton = (Button) findView(R.id.btn_agreement);
        // 为协议按钮设置下划线
        agreementButton.getPaint().setFlags(
                Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    public void setListener() {
        registerButton.setOnClickListener(this);
        agreementButton.setOnClickListener(this);
        verificationButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
    }

    @Override
    public void setOthers() {
        // Defaults to false, so without the extra the ordinary password request to register/1105
        // is used.
        isPayPassBack = getIntent().getBooleanExtra("isPayPassBack", false);
        if (isPayPassBack) {
            titleView.setTitleText("");
        }
    }

    @Override
    public void addActivity() {
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        // 页面销毁时停止倒计时
        countDownTimer.cancel();
        // The timer is cancelled first so no tick reaches the button after destruction.
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_register:
                // The checks short-circuit and also fill the phone, code and password fields that
                // submitRegister reads, so they must run before it in this order.
                if (checkPhone()) {
                    if (checkCode()) {
                        if (checkPassword()) {
                            submitRegister();
                        }
                    }
                }
                break;
            case R.id.btn_verification:
                if (checkPhone()) {
                    // The request is sent before the countdown starts; if the server rejects it,
                    // onSuccess cancels the timer and restores the button.
                    requestVerifyCode(phone, "");
                    // 开始短信倒计时
                    countDownTimer.start();
                }
                break;
            case R.id.left_button:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 检查校验码
     *
     * @return 校验码是否合法
     */
    private boolean checkCode() {
        // Returns false with a toast when the trimmed code is empty; any non-empty code passes,
        // and the server checks it.
        boolean ishass = true;
        code = codeEdit.getText().toString().trim();
        if (code == null || code.length() <= 0) {
            ishass = false;
            //验证码不能为空
            Utils.toastError(this, "");
        } else {
            ishass = true;
        }
        return ishass;
    }

    private boolean checkPassword() {
        boolean isSuccess = false;
        password = passwordEdit.getText().toString().trim();
        String password2 = passwordAgainEdit.getText().toString().trim();
        // The checks stop at the first failure, so a mismatch between the two entries is reported
        // before any format rule.
        if (!password.equals(password2)) {
            Utils.toastError(this, "两次输入的密码不一致或不合法");
        } else if (!password
                .matches("")) {
            Utils.toastError(this, "密码格式必须是6到20位的字符");
        } else if (password.matches("^[0-9]{6,20}$")) {
            // Reached for a password made only of 6 to 20 digits, e.g. 123456.
            Utils.toastError(this, "密码不能全部是数字");
        } else {
            isSuccess = true;
        }
        return isSuccess;
    }

    /**
     * 提交注册
     */
    private void submitRegister() {

        // Holds the password exactly as entered; both request branches send this value.
        String encyrptPassword = password;

        // The payment branch sends mobile, payPassword and code, wrapped as a JSONObject under
        // "data", to register/1110.
        if (isPayPassBack) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("mobile", phone);
                jsonObject.put("payPassword", encyrptPassword);
                jsonObject.put("code", code);
                RequestParams params = new RequestParams();
                params.put("data", jsonObject);
                ZApplication.useHttp(this, params, "http://www.service.example/register/1110",
                        new HttpResponseHandler("http://www.service.example/register/1110", this,
                                this));
                showLoading();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // 提交注册
            try {
                // The JSON text is assembled by string concatenation and parsed by new JSONObject;
                // if parsing throws, the catch prints it and no request or dialog follows.
                RequestParams entity = new RequestParams();
                StringBuffer buffer = new StringBuffer();
                buffer.append("{").append("'mobile':'").append(phone)
                        .append("',").append("'password':'")
                        .append(encyrptPassword).append("").append(code)
                        .append("'}");
                entity.put("data", new JSONObject(buffer.toString()));
                ZApplication.useHttp(this, entity,
                        "http://www.service.example/register/1105",
                        new HttpResponseHandler("http://www.service.example/register/1105",
                                this, this));
                showLoading();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The token is sent as "imgCode" next to the mobile number, wrapped under "data".
     */
    private void requestVerifyCode(String phone, String token) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("mobile", phone);
            jsonObject.put("imgCode", token);
            RequestParams params = new RequestParams();
            params.put("data", jsonObject);
            ZApplication.useHttp(this, params,
                    "http://www.service.example/register/1101",
                    new HttpResponseHandler("http://www.service.example/register/1101",
                            this, this));
            showLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private boolean checkPhone() {
        boolean isSuccess = false;
        // The phone field is written even when validation fails, so its value is only meaningful
        // after this returns true.
        phone = phoneEdit.getText().toString().trim();
        if (phone != null && phone.length() > 0) {
            if (!Utils.isMobileNO(phone)) {
                Utils.toastError(this, "请输入正确的手机号码");
            } else {
                isSuccess = true;
            }
        } else {
            Utils.toastError(this, "请输入手机号码");
        }
        return isSuccess;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                          String errorMsg) {
        hideLoading();
        // Any transport failure shows the generic server_exception string, whatever the status
        // code.
        Utils.toastError(this, getString(R.string.server_exception));
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response, int result,
                          String errorMsg) {
        hideLoading();
        LLog.d("===", response.toString());
        LLog.d("", response.toString());
        String resultCode = response.optString("result");
        String errorStr = response.optString("error");

        // Result 1100 is the success code for all three requests; the URL tag then decides between
        // staying, for a sent code, and closing, after submission.
        if (resultCode.equals("1100")) {
            if (errorMsg
                    .equals("http://www.service.example/register/1101")) {
                // 已发送验证码
                Utils.toastError(this, "校验码已发送,请注意查收");
            } else if (errorMsg
                    .equals("http://www.service.example/register/1105")) {
                Utils.toastError(this, "");
                finish();
            } else if (errorMsg
                    .equals("http://www.service.example/register/1110")) {
                // 找回支付密码成功
                Utils.toastError(this, "支付密码找回成功");
                finish();
            }
        } else {
            // 获取验证码失败时重置倒计时
            if (errorMsg
                    .equals("http://www.service.example/register/1101")) {
                // Only a failed code request resets the countdown; failed submissions just show
                // the server's error text below.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    verificationButton.setEnabled(true);
                    verificationButton.setText("");
                }
            }
            // The server's "error" text is shown for every result other than 1100.
            Utils.toastError(this, errorStr);
        }

    }

    @Override
    public void dataError(int statusCode, JSONObject response) {
        // This callback only hides the loading dialog; no toast or state change follows.
        hideLoading();
    }

    /**
     * Does nothing while loadingDialog is null, and shows it only when it is not already visible;
     * hideLoading mirrors this.
     */
    public void showLoading() {
        if (loadingDialog != null) {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }
}
