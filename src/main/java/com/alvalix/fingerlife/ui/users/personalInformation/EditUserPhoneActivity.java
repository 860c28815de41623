/*
 * Lets the logged-in user bind a new phone number to their account with an SMS verification code,
 * and sends a password along with it. initView loads the views and the stored login, then asks the
 * server whether the account already has a password; the reply sets password_bl and shows or hides
 * the password inputs. The get-code button checks the number and starts a 60-second countdown. The
 * submit button checks the code and, when the inputs are shown, the two passwords, then posts to
 * the 1221 endpoint. If binderErrorInfo is set, submit instead asks for confirmation in a dialog
 * and posts to the 1230 endpoint. Replies come back through onSuccess, which tells them apart by
 * action URL.
 */
package com.alvalix.fingerlife.ui.users.personalInformation;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.dialog.HintMessageDialog;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.listener.HintDialogListener;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.ui.jp.wasabeef.richeditor.queryUserPassword;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.GlideUtils;
import com.alvalix.fingerlife.utils.HttpRequesterUtil;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.utils.webutils.BaseSubscriber;
import com.alvalix.fingerlife.utils.webutils.RetrofitUtil;

import java.util.HashMap;

import okhttp3.ResponseBody;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EditUserPhoneActivity extends BaseActivity implements View.OnClickListener, HttpResponse {
    private EditText ed_phone = null;
    private EditText ed_code = null;
    private Button btn_getCode = null;
    private Button btn_submit = null;
    private UserInfo userInfo = null;
    /**
     * Holds the last number accepted by getPhone; submit, submitBinderMobile and the 1221 success
     * branch all reuse it rather than rereading the input.
     */
    private String phone = "";// 手机号码
    private String edCode = "";// 验证码
    private String password;
    private String repass;
    @BindView(R.id.ll_edit_pass)
    LinearLayout Lin_Editpass;
    @BindView(R.id.et_img_code)
    public EditText et_img_code;
    @BindView(R.id.iv_code)
    public ImageView iv_code;
    @BindView(R.id.et_new_pass)
    public EditText newPass;
    @BindView(R.id.et_check_pass)
    public EditText rePass;
    
    private String imgCode; 
    private HintMessageDialog hintDialog;// 对话框
    /**
     * Filled only when a reply under the register action returns 1102; while it is non-blank,
     * submit shows the confirmation dialog instead of posting to 1221.
     */
    private String binderErrorInfo;// 返回绑定失败信息

    // 60秒倒计时
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the remainder, so 45300 ms left shows as "45秒重新获取".
            btn_getCode.setText(millisUntilFinished / 1000 + "秒重新获取");
            btn_getCode.setEnabled(false);
        }

        @Override
        public void onFinish() {
            btn_getCode.setEnabled(true);
            btn_getCode.setText("重新发送");

        }
    };

    @Override
    public void initView() {
        setContentView(R.layout.activity_edituserphone);
        // Must follow setContentView, because the annotated fields are looked up in the layout
        // just inflated.
        ButterKnife.bind(this);
        setToolbar("绑定手机号", null);
        ed_phone = (EditText) findView(R.id.ed_phone);
        ed_code = (EditText) findView(R.id.ed_code);
        btn_getCode = (Button) findView(R.id.btn_getCode);
        btn_submit = (Button) findView(R.id.btn_submit);
        // Has to be loaded before queryUserPassword, which reads the user id from it.
        userInfo = Utils.getUserLogin(this);
        queryUserPassword();
    }

    @Override
    public void setListener() {
        btn_getCode.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        iv_code.setOnClickListener(this);
    }

    /**
     * Fetches an image code and, when the result is "1110", loads the returned relative path under
     * the server host into iv_code; any other result shows the server's error text.
     */
    private void getImgCode(){
        Utils.getImgCode(mContext, new BaseSubscriber<ResponseBody>((BaseActivity) mContext) {
            @Override
            public void onResponseCallback(JSONObject response, String resultCode) {
                    String result = response.optString("result");
                    if ("1110".equals(result)) {
                        String imgCodeUrl = response.optString("imgCodeUrl");
                        GlideUtils.loadImageView(mContext, "http://www.appserver.example/" + imgCodeUrl, iv_code, -1);
                    } else {
                        Utils.toastError(mContext, response.optString("error", ""));
                    }
                
            }
        });
    }

    @Override
    public void setOthers() {
    }

    @Override
    public void addActivity() {
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops further ticks from updating the button after the screen is
        // destroyed.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_getCode:
                phone = getPhone();
                if (phone != null) {
                    // A number equal to the one already saved is refused, and no countdown starts.
                    if (phone.equals(userInfo.getUserPhone())) {
                        Utils.toastError(EditUserPhoneActivity.this, "该手机号已绑定");
                    } else {
                        // The countdown starts before the request and is handed to it; an error
                        // reply under the register action cancels it in onSuccess and restores the
                        // button.
                        timer.start();
                        Utils.getVerificationCode(EditUserPhoneActivity.this, phone, 2, timer);
                    }
                }
                break;
            case R.id.btn_submit:
                edCode = ed_code.getText().toString().trim();
                // The input is trimmed first, so a code made only of spaces counts as empty.
                if (edCode == null || edCode.length() <= 0) {
                    Utils.toastError(EditUserPhoneActivity.this, "请输入验证码");
                } else {
                    // While password_bl is true the password inputs are hidden, and the stored
                    // password field is sent without reading them.
                    if (password_bl) {
                        submit(password);
                    } else {
                        // Otherwise the checks run in order: password present, repeat present,
                        // then both equal; each failure shows its own message and nothing is sent.
                        password = newPass.getText().toString();
                        repass = rePass.getText().toString();
                        if (!TextUtils.isEmpty(password)) {
                            if (!TextUtils.isEmpty(repass)) {
                                if (password.equals(repass)) {
                                    submit(password);
                                } else {
                                    Utils.toastError(EditUserPhoneActivity.this, "两次输入密码不一致，请重新输入");
                                }
                            } else {
                                Utils.toastError(EditUserPhoneActivity.this, "请重复密码");
                            }
                        } else {
                            Utils.toastError(EditUserPhoneActivity.this, "请输入密码");
                        }
                    }
                }
                break;
            case R.id.left_button:
                finish();
            default:
                break;
        }
    }

    private void submit(String password) {
        // A non-blank bind error sends the flow to the dialog, and the 1221 request is not made
        // from here.
        if (binderErrorInfo != null && !binderErrorInfo.trim().equals("")) {
            showBindAccountDialog();
        } else {
            try {
                // The same URL is passed as the handler's action, which is how onSuccess
                // recognises this reply; an exception thrown while building or sending is only
                // printed.
                ZApplication.useHttp(EditUserPhoneActivity.this,
                        HttpRequesterUtil.editPhoneNum(userInfo.getUserId(), phone, password, edCode,
                                Utils.getDeviceId(mContext)),
                        "https://www.appserver.example/userInfo/1221", new HttpResponseHandler(
                                "https://www.appserver.example/userInfo/1221",
                                EditUserPhoneActivity.this,
                                EditUserPhoneActivity.this));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 绑定手机号码
     */
    public void submitBinderMobile() {
        try {
            // Sends the same parameters as submit to the 1230 endpoint; on success the 1230 branch
            // of onSuccess clears the saved login.
            ZApplication.useHttp(EditUserPhoneActivity.this,
                    HttpRequesterUtil.editPhoneNum(userInfo.getUserId(), phone, password, edCode,
                            Utils.getDeviceId(mContext)),
                    "http://www.appserver.example/userInfo/1230", new HttpResponseHandler(
                            "http://www.appserver.example/userInfo/1230",
                            EditUserPhoneActivity.this,
                            EditUserPhoneActivity.this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示绑定账户对话框
     */
    private void showBindAccountDialog() {
        hintDialog = new HintMessageDialog(EditUserPhoneActivity.this);
        // The submit callback dismisses the dialog and posts to 1230; the cancel callback only
        // dismisses it.
        hintDialog.showDefaultDialogVariableButtons("已被其它账户绑定",
                binderErrorInfo,
                new HintDialogListener() {

                    @Override
                    public void submitListener() {
                        EditUserPhoneActivity.this.hintDialog.dismiss();
                        submitBinderMobile();
                    }

                    @Override
                    public void cancelListener() {
                        EditUserPhoneActivity.this.hintDialog.dismiss();
                    }

                }, "取消", "确定");
    }

    /**
     * 获取手机号码
     */
    private String getPhone() {
        // Returns the trimmed number, or null after a toast when it is empty or fails
        // Utils.isMobileNO.
        String phoneNum = ed_phone.getText().toString().trim();
        if (phoneNum != null && phoneNum.length() > 0) {
            if (!Utils.isMobileNO(phoneNum)) {
                Utils.toastError(this, "请输入正确的手机号码");
                phoneNum = null;
            }
        } else {
            Utils.toastError(this, "请输入手机号码");
            phoneNum = null;
        }
        return phoneNum;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                          String action) {
        // Every failed request, whatever its action, shows the same bind-failed toast.
        Utils.toastError(this, "绑定失败");

    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response, int result, String action) {
        LLog.d("EditUserPhoneActivity ", response.toString());
        String statusString = response.optString("result");
        String errorString = response.optString("error");
        // The action is the URL the request was sent with, so each branch handles one endpoint;
        // replies under other actions are ignored.
        if (action.equals("http://www.appserver.example/register/1118")) {
            if (statusString.equals("1100")) {
                Utils.toastError(this, "校验码已发送,请注意查收");

            } else if (statusString.equals("1102")) {
                // Storing the error text makes the next submit go through showBindAccountDialog.
                binderErrorInfo = errorString;
            } else {
                Utils.toastError(this, errorString);
                // Any other result cancels the countdown and resets the button so a new code can
                // be requested.
                if (timer != null) {
                    timer.cancel();
                    btn_getCode.setEnabled(true);
                    btn_getCode.setText("获取验证码");
                }
            }

        } else if (action.equals("https://www.appserver.example/userInfo/1221")) {
            if (statusString.equals("1200")) {
                Utils.toastError(this, "绑定手机号成功");
                userInfo.setUserPhone(phone);
                Utils.saveUserLogin(userInfo, this);
                // When the password inputs were shown, a refresh event is posted before closing;
                // otherwise the updated UserInfo is returned to the caller as RESULT_OK.
                if (!password_bl) {
                    EventBus.getDefault().post("com.ctrl.refresh_mine");
                    finish();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("UserInfo", userInfo);
                    this.setResult(RESULT_OK, intent);
                    finish();
                }
            } else {
                Utils.toastError(this, errorString);
            }
        } else if (action.equals("http://www.appserver.example/userInfo/1230")) {
            if (statusString.equals("1200")) {
                Utils.toastError(this, "绑定手机号成功,请重新登录");
                // The saved login is cleared, and the main activity is opened with CLEAR_TOP and
                // SINGLE_TOP so the activities above it are removed; the "checkedActivityExtra"
                // extra is passed along.
                Utils.clearUserLoginInfo(this);
                Intent intent = new Intent(this, Utils.getMainActivityClass());
                intent.putExtra("checkedActivityExtra", "MeActivity");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            } else {
                Utils.toastError(this, errorString);
            }
        }

    }

    @Override
    public void dataError(int result, JSONObject response) {

    }

    private void queryUserPassword() {
        // Shows a progress dialog that the onResponseCallback override dismisses.
        showDialog();
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userInfo.getUserId());
        RetrofitUtil.Api2().queryUserPassword(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<queryUserPassword>(this) {
                    @Override
                    public void onResponseCallback(JSONObject response, String resultCode) {
                        dismissDialog();
                        LLog.d("------onCallback: " + response.toString());
                    }

                    @Override
                    public void onNext(queryUserPassword queryUserPassword) {
                        super.onNext(queryUserPassword);
                        // A result of 1200 shows the password inputs and sets password_bl false,
                        // and 1201 hides them and sets it true; any other result leaves both as
                        // they were.
                        if (TextUtils.equals("1200", queryUserPassword.getResult())) {
                            password_bl = false;
                            Lin_Editpass.setVisibility(View.VISIBLE);
                        } else if (TextUtils.equals("1201", queryUserPassword.getResult())) {
                            password_bl=true;
                            Lin_Editpass.setVisibility(View.GONE);
                        }
                    }
                });
    }
    /**
     * Starts true, so until the password query answers, submit behaves as if the password inputs
     * were hidden.
     */
    private boolean password_bl = true;
}
