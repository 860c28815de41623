/*
 * Runs a phone-number login screen with a countdown for resending the SMS code, an image captcha
 * loader, a link to the user agreement, and the login request itself. Clicks go through
 * onClickView: the get-code branch checks the number and starts mTimer, while the login branch
 * needs the agreement box and a code before quickLogin posts the stored phone and code. On success
 * the user is saved, an EventBus string is posted and the host is asked to switch to page 2. phone
 * is only filled by the get-code branch, so that step must come before login.
 */
package com.alvalix.fingerlife.ui.news.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.constants.Constant;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.common.ProgressWebViewActivity;
import com.alvalix.fingerlife.ui.fragment.BaseFragment;
import com.alvalix.fingerlife.ui.news.model.Model;
import com.alvalix.fingerlife.utils.GlideUtils;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.utils.webutils.BaseSubscriber;
import com.alvalix.fingerlife.utils.webutils.RetrofitUtil;

import java.util.HashMap;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class QuickLoginFragment extends BaseFragment {

    @BindView(R.id.et_phone)
    public EditText etPhone;
    @BindView(R.id.et_code)
    public EditText etCode;
    @BindView(R.id.button)
    public Button getCode;

    @BindView(R.id.et_img_code)
    public EditText et_img_code;
    @BindView(R.id.iv_code)
    public ImageView iv_code;

    @BindView(R.id.cb_agreement)
    public CheckBox agreement;

    private String phone;
    private String code;
    private String imgCode;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated and bound only once, and the same rootView is returned when the
        // fragment's view is recreated, so the bound fields keep pointing at live widgets.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_quick_login, container, false);
            ButterKnife.bind(this, rootView);
        }
        return rootView;
    }

    private void getImgCode() {
        // Builds the captcha image URL by prefixing the relative imgCodeUrl with the host. It is
        // loaded only when result equals "1110"; any other result shows the server's error text,
        // or an empty string if there is none.
        Utils.getImgCode(mActivity, new BaseSubscriber<ResponseBody>(mActivity) {
            @Override
            public void onResponseCallback(JSONObject response, String resultCode) {
                String result = response.optString("result");
                if ("1110".equals(result)) {
                    String imgCodeUrl = response.optString("imgCodeUrl");
                    String imgUrl = "http://www.app-host.example/" + imgCodeUrl;
                    GlideUtils.loadImageView(mActivity, imgUrl, iv_code, -1);
                } else {
                    Utils.toastError(mActivity, response.optString("error",""));
                }
            }
        });
    }

    @OnClick({R.id.btn_login, R.id.button, R.id.tv_agreement, R.id.iv_code})
    public void onClickView(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                // The agreement box is checked before the code. With the box unticked, the
                // agreement toast shows even when the code is empty.
                if (agreement.isChecked()) {
                    code = etCode.getText().toString();
                    if (!TextUtils.isEmpty(code)) {
                        quickLogin();
                    } else {
                        Utils.toastError(getActivity(), "请输入验证码");
                    }
                } else {
                    Utils.toastError(getActivity(), "请同意《指动生活用户协议》");
                }
                break;
            case R.id.button:
                // Only this branch assigns phone. Login later sends this saved value, not whatever
                // is in etPhone at that moment.
                phone = etPhone.getText().toString();
                if (!TextUtils.isEmpty(phone)) {
                    if (Utils.isMobileNO(phone)) {
                        // The countdown starts before the request goes out, so the button is
                        // disabled right away. The timer is also handed to getVerificationCode.
                        mTimer.start();
                        Utils.getVerificationCode((BaseActivity) getActivity(), phone, 3, mTimer);
                    } else {
                        Utils.toastError(getActivity(), "请输入正确的手机号");
                    }
                } else {
                    Utils.toastError(getActivity(), "请输入手机号");
                }
                break;
            case R.id.iv_code:
                getImgCode();
                break;
            case R.id.tv_agreement:
                Intent intent = new Intent(getActivity(), ProgressWebViewActivity.class);
                intent.putExtra("title", "用户协议");
                intent.putExtra("url", "http://www.app-host.example/wapUser/toUserAgreement1");
                startActivity(intent);
                break;

        }
    }

    /**
     * Shows the progress dialog, sends the login parameters on the io scheduler and handles the
     * reply on the main thread. The dialog is dismissed in onNetCallback on both the success and
     * the error path.
     */
    private void quickLogin() {
        mActivity.showDialog();
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("ranCode", code);
        params.put("userSource", "1");
        params.put("deviceId", Utils.getDeviceId(getActivity()));
        params.put("channelNo", Constant.CHANNEL_ID);
        params.put("version", Utils.getVersion(getActivity()));
        params.put("registerTerminal", "2");
        RetrofitUtil.Api().quickLogin(RetrofitUtil.produceParams(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Model<UserInfo>>((BaseActivity) getActivity()) {

                    @Override
                    public void onResponseCallback(JSONObject response, String resultCode) {

                    }

                    @Override
                    public void onNetCallback(Model<UserInfo> userInfoModel) {
                        // A result of "1100" counts as success. Any other value shows the returned
                        // error and stays on this page.
                        if ("1100".equals(userInfoModel.getResult())) {
                            UserInfo userInfo = userInfoModel.getBean();
                            Utils.saveUserLogin(userInfo, getActivity());
                            // Listeners compare this exact string, so it has to match what they
                            // subscribe to.
                            EventBus.getDefault().post("com.ctrl.login");
                            mListener.onSwitchPagerFragment(2);
                        } else {
                            Utils.toastError(getActivity(), userInfoModel.getError());
                        }
                        mActivity.dismissDialog();
                    }
                });

    }

    /**
     * Counts down 60 seconds in 1-second ticks. Each tick shows the whole seconds left followed by
     * the resend text, for example 45000 ms gives "45重新获取", and keeps the button disabled;
     * onFinish re-enables it.
     */
    private CountDownTimer mTimer = new CountDownTimer(60 * 1000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            getCode.setText(millisUntilFinished / 1000 + "重新获取");
            getCode.setEnabled(false);
        }

        @Override
        public void onFinish() {
            getCode.setText("重新发送");
            getCode.setEnabled(true);
        }
    };

    @Override
    public void onDestroy() {
        // Cancelling here stops later ticks from writing to getCode after the fragment is gone.
        mTimer.cancel();
        super.onDestroy();
    }
}
