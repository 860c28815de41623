/*
 * Lets the logged-in user replace the phone number in their cached profile in two steps: request
 * an SMS code for a new number, then submit that code to bind it. initView loads the cached
 * UserInfo and initListener routes the title back button and both action buttons to onClick. Both
 * requests report to the same onSuccess, which tells them apart by the URL string given to each
 * JsonResponseHandler. The phone field is filled when a code is requested and is reused by the
 * bind request, so the code step comes first. After a successful bind the updated UserInfo is
 * saved locally and handed back to the caller with RESULT_OK.
 */
package com.alvalix.fingerlife.ui;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.net.JsonResponseHandler;
import com.alvalix.fingerlife.net.ResponseListener;
import com.alvalix.fingerlife.util.ActivityCollector;
import com.alvalix.fingerlife.util.AppUtils;
import com.alvalix.fingerlife.util.LogUtil;
import com.alvalix.fingerlife.util.RequestBuilder;
import com.alvalix.fingerlife.view.TitleView;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 *
 * 作用：  修改用户手机号
 */
public class EditUserPhoneActivity extends BaseActivity implements View.OnClickListener,
        ResponseListener {
    private TitleView titleView = null;
    private EditText phoneEdit = null;
    private EditText codeEdit = null;
    Button getCodeButton = null;
    private Button submitButton = null;
    private UserInfo userInfo = null;
    private String phone = "";
    private String code = "";
    //验证码倒计时
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {

        // Runs about once a second while the 60-second timer is active; integer division
        // truncates, so 59400 ms left shows as 59s.
        public void onTick(long millisUntilFinished) {
            // Disabling on every tick keeps the button locked for the whole countdown, so no
            // second code can be requested until onFinish.
            getCodeButton.setEnabled(false);
            getCodeButton.setText("" + millisUntilFinished / 1000 + "s");

        }

        public void onFinish() {
            // Re-enabling here lets the user request a fresh code once the 60 seconds have passed.
            getCodeButton.setEnabled(true);
            getCodeButton.setText("");
        }
    };

    @Override
    public void initView() {
        setContentView(R.layout.activity_edituserphone);
        titleView = (TitleView) findView(R.id.editphone_titleView);
        phoneEdit = (EditText) findView(R.id.ed_phone);
        codeEdit = (EditText) findView(R.id.ed_code);
        getCodeButton = (Button) findView(R.id.btn_getCode);
        submitButton = (Button) findView(R.id.btn_submit);
        // This cached profile supplies the number compared against in onClick, the user id for
        // binding, and the object updated after a successful bind.
        userInfo = AppUtils.getUserInfo((Context) this);
    }

    @Override
    public void initListener() {
        titleView.getButton(0).setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void registerActivity() {
        ActivityCollector.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks, so the timer does not touch the button after the
        // activity is destroyed.
        countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                // Only the code is read here; the number sent with it is the one stored in phone
                // when a code was last requested.
                code = codeEdit.getText().toString().trim();
                if (code == null || code.length() <= 0) {
                    AppUtils.showToast(this, "");
                } else {
                    //提交绑定手机号
                    bindPhone();
                }
                break;
            case R.id.btn_getCode:
                // getInputPhone has already shown its own toast when it returns null, so invalid
                // input simply does nothing more.
                phone = getInputPhone();
                if(phone !=null){
                    // Requesting a code for the number already on the profile is refused, with no
                    // countdown and no request.
                    if (phone.equals(userInfo.getPhone())) {
                        AppUtils.showToast(this, "该手机号已绑定");
                    } else {
                        // The button is locked before the request goes out; if the server rejects
                        // the request, onSuccess cancels the timer and unlocks it.
                        countDownTimer.start();
                        requestVerifyCode(phone, "");
                    }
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
     * 绑定手机号
     */
    private void bindPhone() {
        try {
            // The URL is passed twice: once as the request target and once to the handler, where
            // it comes back as the tag onSuccess matches.
            ZApplication.sendRequest(EditUserPhoneActivity.this,
                    RequestBuilder.bindPhoneParams(userInfo.getUserId(), phone,
                            code), "https://www.service.example/userInfo/1221",
                    new JsonResponseHandler("https://www.service.example/userInfo/1221",
                            this, this));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 短信验证码接口
     */
    private void requestVerifyCode(String phone, String token) {
        try {
            ZApplication.sendRequest(EditUserPhoneActivity.this, RequestBuilder.verifyCodeParams(phone, token),
                    "http://www.service.example/register/1106", new JsonResponseHandler(
                    "http://www.service.example/register/1106", this, this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 校验输入的手机号是否合法
     */
    private String getInputPhone() {
        // Returns null for empty input or input that fails isMobileNumber, each case with its own
        // toast; otherwise returns the trimmed number.
        String phone = null;
        String inputPhone = phoneEdit.getText().toString().trim();
        if (inputPhone != null && inputPhone.length() > 0) {
            if (!AppUtils.isMobileNumber(inputPhone)) {
                AppUtils.showToast(this, "请输入正确的手机号码");
            } else {
                phone = inputPhone;
            }
        } else {
            AppUtils.showToast(this, "请输入手机号码");
        }
        return phone;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                          String content) {
        AppUtils.showToast(this, "");
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject json, int result,
                          String errorMsg) {
        LogUtil.log("绑定手机号码==", json.toString());
        String resultCode = json.optString("result");
        String errorStr = json.optString("error");

        // errorMsg is compared with the URL strings handed to each JsonResponseHandler, which
        // selects the request this response belongs to.
        if (errorMsg.equals("http://www.service.example/register/1106")) {
            // 获取验证码
            if (resultCode.equals("1100")) {
                // 校验码已发送
                AppUtils.showToast(this, "校验码已发送,请注意查收");
            } else {
                // Any result other than 1100 shows the server's error text and resets the
                // countdown, so the user can retry at once.
                AppUtils.showToast(this, errorStr);
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    getCodeButton.setEnabled(true);
                    getCodeButton.setText("");
                }
            }
        } else if (errorMsg.equals("https://www.service.example/userInfo/1221")) {
            // Result 1200 means the bind worked: the new number goes into the cached profile, is
            // saved, and is returned in the "UserInfo" extra before the screen closes.
            if (resultCode.equals("1200")) {
                AppUtils.showToast(this, "绑定手机号成功");
                userInfo.setPhone(phone);
                AppUtils.saveUserInfo(userInfo, this);
                Intent data = new Intent();
                data.putExtra("UserInfo", userInfo);
                setResult(RESULT_OK, data);
                finish();
            } else {
                AppUtils.showToast(this, errorStr);
            }
        }
    }

    @Override
    public void onSuccess(int result, JSONObject errorMsg) {

    }
}
