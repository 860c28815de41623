package com.alvalix.fingerlife.ui;

import android.graphics.Paint;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.dialog.LoadingDialog;
import com.alvalix.fingerlife.net.JsonResponseHandler;
import com.alvalix.fingerlife.net.ResponseListener;
import com.alvalix.fingerlife.util.ActivityCollector;
import com.alvalix.fingerlife.util.AppUtils;
import com.alvalix.fingerlife.util.CryptoUtil;
import com.alvalix.fingerlife.util.LogUtil;
import com.alvalix.fingerlife.util.RequestBuilder;
import com.alvalix.fingerlife.view.TitleView;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 作用， 找回密码页面
 */
public class FindPassWordActivity extends BaseActivity implements
        View.OnClickListener, ResponseListener {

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

        @Override
        public void onFinish() {
            // 倒计时结束
            verificationButton.setEnabled(true);
            verificationButton.setText("");
        }

        @Override
        public void onTick(long millisUntilFinished) {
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
        titleView.setTitle("");
        titleView.getButton(1).setVisibility(View.INVISIBLE);
        leftButton = titleView.getButton(0);
        phoneEdit = (EditText) findView(R.id.ed_inputPhone);
        agreementLayout = (LinearLayout) findView(R.id.ll_agreement);
        agreementLayout.setVisibility(View.INVISIBLE);
        codeEdit = (EditText) findView(R.id.ed_verification_code);
        passwordEdit = (EditText) findView(R.id.ed_inputPassWord);
        passwordAgainEdit = (EditText) findView(R.id.ed_inputPassWordAgain);
        verificationButton = (Button) findView(R.id.btn_verification);
        registerButton = (Button) findView(R.id.btn_register);
        registerButton.setText("");
        agreementButton = (Button) findView(R.id.btn_agreement);
        // 为协议按钮设置下划线
        agreementButton.getPaint().setFlags(
                Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    public void initListener() {
        registerButton.setOnClickListener(this);
        agreementButton.setOnClickListener(this);
        verificationButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        isPayPassBack = getIntent().getBooleanExtra("isPayPassBack", false);
        if (isPayPassBack) {
            titleView.setTitle("");
        }
    }

    @Override
    public void registerActivity() {
        ActivityCollector.getInstance().addActivity(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_register:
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
        boolean ishass = true;
        code = codeEdit.getText().toString().trim();
        if (code == null || code.length() <= 0) {
            ishass = false;
            //验证码不能为空
            AppUtils.showToast(this, "");
        } else {
            ishass = true;
        }
        return ishass;
    }

    private boolean checkPassword() {
        boolean isSuccess = false;
        password = passwordEdit.getText().toString().trim();
        String password2 = passwordAgainEdit.getText().toString().trim();
        if (!password.equals(password2)) {
            AppUtils.showToast(this, "两次输入的密码不一致或不合法");
        } else if (!password
                .matches("")) {
            AppUtils.showToast(this, "密码格式必须是6到20位的字符");
        } else if (password.matches("^[0-9]{6,20}$")) {
            AppUtils.showToast(this, "密码不能全部是数字");
        } else {
            isSuccess = true;
        }
        return isSuccess;
    }

    /**
     * 提交注册
     */
    private void submitRegister() {

        String encyrptPassword = "";

        try {
            encyrptPassword = CryptoUtil.encrypt(password,
                    "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (isPayPassBack) {
            try {
                ZApplication.sendRequest(this, RequestBuilder.findPayPasswordParams(phone,
                                encyrptPassword, code), "http://www.service.example/register/1110",
                        new JsonResponseHandler("http://www.service.example/register/1110", this,
                                this));
                showLoading();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // 提交注册
            try {
                com.c.a.a.r entity = new com.c.a.a.r();
                StringBuffer buffer = new StringBuffer();
                buffer.append("{").append("'mobile':'").append(phone)
                        .append("',").append("'password':'")
                        .append(encyrptPassword).append("").append(code)
                        .append("'}");
                entity.a("data", new JSONObject(buffer.toString()));
                ZApplication.sendRequest(this, entity,
                        "http://www.service.example/register/1105",
                        new JsonResponseHandler("http://www.service.example/register/1105",
                                this, this));
                showLoading();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void requestVerifyCode(String phone, String token) {
        try {
            ZApplication.sendRequest(this, RequestBuilder.verifyCodeParams(phone, token),
                    "http://www.service.example/register/1101",
                    new JsonResponseHandler("http://www.service.example/register/1101",
                            this, this));
            showLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private boolean checkPhone() {
        boolean isSuccess = false;
        phone = phoneEdit.getText().toString().trim();
        if (phone != null && phone.length() > 0) {
            if (!AppUtils.isMobileNumber(phone)) {
                AppUtils.showToast(this, "请输入正确的手机号码");
            } else {
                isSuccess = true;
            }
        } else {
            AppUtils.showToast(this, "请输入手机号码");
        }
        return isSuccess;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                          String errorMsg) {
        hideLoading();
        AppUtils.showToastRes(this, R.string.server_exception);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response, int result,
                          String errorMsg) {
        hideLoading();
        LogUtil.log("===", response.toString());
        LogUtil.print("", response.toString());
        String resultCode = response.optString("result");
        String errorStr = response.optString("error");

        if (resultCode.equals("1100")) {
            if (errorMsg
                    .equals("http://www.service.example/register/1101")) {
                // 已发送验证码
                AppUtils.showToast(this, "校验码已发送,请注意查收");
            } else if (errorMsg
                    .equals("http://www.service.example/register/1105")) {
                AppUtils.showToast(this, "");
                finish();
            } else if (errorMsg
                    .equals("http://www.service.example/register/1110")) {
                // 找回支付密码成功
                AppUtils.showToast(this, "支付密码找回成功");
                finish();
            }
        } else {
            // 获取验证码失败时重置倒计时
            if (errorMsg
                    .equals("http://www.service.example/register/1101")) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    verificationButton.setEnabled(true);
                    verificationButton.setText("");
                }
            }
            AppUtils.showToast(this, errorStr);
        }

    }

    @Override
    public void onSuccess(int statusCode, JSONObject response) {
        hideLoading();
    }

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
