/*
 * Collects a feedback message and a mobile contact number, validates both, and posts them as one
 * JSON object to the feedback endpoint. initData prefills the contact field with the cached user's
 * phone. onClick validates the input and calls sendFeedback, which shows the loading dialog once
 * the request is dispatched; each response callback hides the dialog again. A result code of 2600
 * closes the screen; any other result shows the server's error text.
 */
package com.alvalix.fingerlife.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.dialog.LoadingDialog;
import com.alvalix.fingerlife.net.JsonResponseHandler;
import com.alvalix.fingerlife.net.ResponseListener;
import com.alvalix.fingerlife.util.ActivityCollector;
import com.alvalix.fingerlife.util.AppUtils;
import com.alvalix.fingerlife.view.TitleView;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 作用：  意见反馈
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener,
        ResponseListener {

    private TitleView titleView = null;
    private Button leftButton = null;
    private Button submitButton = null;
    private EditText contentEdit = null;
    private EditText phoneEdit = null;
    private LoadingDialog loadingDialog = null;
    @Override
    public void initView() {
        setContentView(R.layout.activity_feedback);
        initViews();
    }

    private void initViews() {
        titleView = (TitleView) findView(R.id.feedback_titleView);
        titleView.setTitle("");
        // Only the left title button is used, so the right one is hidden; INVISIBLE keeps its
        // space in the title layout.
        titleView.getButton(1).setVisibility(View.INVISIBLE);
        leftButton = titleView.getButton(0);
        submitButton = (Button) findView(R.id.btn_submit_send);
        contentEdit = (EditText) findView(R.id.ed_content);
        phoneEdit = (EditText) findView(R.id.ed_phoneNum);
        loadingDialog = new LoadingDialog(this);
    }

    @Override
    public void initListener() {
        leftButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // A null phone becomes an empty string, so setText never receives null; the cached user
        // info is read twice for this.
        phoneEdit.setText(AppUtils.getUserInfo((Context) this)
                .getPhone() == null ? "" : AppUtils.getUserInfo((Context) this).getPhone());
    }

    @Override
    public void registerActivity() {
        ActivityCollector.getInstance().addActivity(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit_send:
                String content = contentEdit.getText().toString().trim();
                // 检查反馈内容
                if (content == null || content.length() <= 0) {
                    AppUtils.showToast(this, "");
                } else {
                    // The contact must be non-empty and pass isMobileNumber, so any other kind of
                    // contact text is rejected with the same toast.
                    String contact = phoneEdit.getText().toString().trim();
                    // 检查联系方式
                    if (contact == null || contact.length() <= 0
                            || !AppUtils.isMobileNumber(contact)) {
                        AppUtils.showToast(this, "联系方式不合法");
                    } else {
                        sendFeedback(content, contact);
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

    private void sendFeedback(String content, String contact) {
        com.c.a.a.r entity = new com.c.a.a.r();
        try {
            // 用 JSONObject 组装参数，避免反馈内容中的引号破坏 JSON
            JSONObject data = new JSONObject();
            // A missing user id is sent as an empty string under "cafeteriaId", and userType is
            // always sent as "0".
            data.put("cafeteriaId", AppUtils.getUserInfo((Context) this).getUserId() == null ? ""
                    : AppUtils.getUserInfo((Context) this).getUserId());
            data.put("content", content);
            data.put("mobile", contact);
            data.put("userType", String.valueOf(0));
            entity.a("data", data);
            ZApplication.sendRequest(this, entity,
                    "http://www.service.example/feedback/2601",
                    new JsonResponseHandler(
                            "http://www.service.example/feedback/2601", this, this));
            // The dialog is shown only after sendRequest returns; if building the JSON throws, the
            // catch below prints it and neither a request nor the dialog follows.
            showLoading();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                          String errorMsg) {
        hideLoading();
        // Network or server failures show one generic server_exception message, whatever the
        // status code.
        AppUtils.showToastRes(this, R.string.server_exception);

    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response, int result,
                          String errorMsg) {
        hideLoading();
        String resultCode = response.optString("result");
        // Only result 2600 counts as success; the content box is cleared and the screen closes.
        if (resultCode.equals("2600")) {
            AppUtils.showToast(this, "反馈提交成功");
            contentEdit.setText("");
            finish();
        } else {
            AppUtils.showToast(this, response.optString("error"));
        }
    }

    /**
     * This callback only hides the dialog, so the loading dialog does not stay open after this
     * kind of response.
     */
    @Override
    public void onSuccess(int statusCode, JSONObject response) {
        hideLoading();
    }

    /**
     * Shows the dialog only when it is not already visible, so repeated calls are harmless;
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
