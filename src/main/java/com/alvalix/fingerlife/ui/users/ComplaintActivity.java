/*
 * Lets a user file a complaint about one order, given an "orderId" extra and a "belong" extra
 * (default 1) that picks the server endpoint. The send button checks the text and phone, and
 * sendComplaint posts them through ZApplication.useHttp with this activity as the callback. A wait
 * dialog stays up until onSuccess, onFailure or dataError closes it. onSuccess checks the action
 * URL and result code, and on success returns RESULT_OK and closes the screen.
 */
package com.alvalix.fingerlife.ui.users;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.dialog.WaitDialog;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.HttpRequesterUtil;
import com.alvalix.fingerlife.utils.Utils;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ComplaintActivity extends BaseActivity implements View.OnClickListener, HttpResponse {

    private Button btn_send = null;
    private EditText ed_content = null;
    private EditText ed_phoneNum = null;
    private WaitDialog wait = null;
    private String orderId = "";
    /**
     * Module code of the order. 11 and 14 switch the endpoint in sendComplaint, and any other
     * value uses theOrder/1510.
     */
    private int belong;

    public ComplaintActivity() {
    }

    public void initView() {
        setContentView(R.layout.activity_feedback);
        initViews();
    }

    private void initViews() {
        setToolbar("投诉", null);
        orderId = getIntent().getStringExtra("orderId");
        belong = getIntent().getIntExtra("belong", 1);
        // An absent or empty orderId shows an error and closes the screen. finish() does not end
        // this method, so the view lookups below still run.
        if (orderId == null || orderId.equals("")) {
            Utils.toastError(this, "订单ID非法");
            finish();
        }
        btn_send = (Button) findView(R.id.btn_submit_send);
        ed_content = (EditText) findView(R.id.ed_content);
        ed_phoneNum = (EditText) findView(R.id.ed_phoneNum);
        wait = new WaitDialog(this);
    }

    @Override
    public void setListener() {
        btn_send.setOnClickListener(this);
    }

    @Override
    public void setOthers() {
        // Prefills the contact field with the logged-in user's phone, or leaves it empty when
        // there is none.
        ed_phoneNum.setText(Utils.getUserLogin(this).getUserPhone() == null ? "" : Utils.getUserLogin(this).getUserPhone());
    }

    @Override
    public void addActivity() {
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.btn_submit_send:
                String content = ed_content.getText().toString().trim();
                // Both fields are trimmed first. Empty content is rejected before the phone is
                // looked at, and the phone must also pass Utils.isMobileNO.
                if (content != null && content.length() > 0) {
                    String phone = ed_phoneNum.getText().toString().trim();
                    if (phone != null && phone.length() > 0 && Utils.isMobileNO(phone)) {
                        sendComplaint(content, phone);
                    } else {
                        Utils.toastError(this, "联系方式不合法");
                    }
                } else {
                    Utils.toastError(this, "请输入您的投诉内容");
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
     * 发送投诉
     */

    private void sendComplaint(String content, String phone) {
        // endpoint depends on the order's module (11 and 14 have their own)
        String actCode = "theOrder/1510";
        if (belong == 11) {
            actCode = "chefOrder/3011";
        } else if (belong == 14) {
            actCode = "zdptOrder/1510";
        }
        // Either exception is only printed. Because it skips showWait, no dialog appears and the
        // user gets no message.
        try {
            ZApplication.useHttp(this,
                    HttpRequesterUtil.requestTheOrderParams_DDTS(orderId, content, phone),
                    "http://www.app-server.example/" + actCode,
                    new HttpResponseHandler("http://www.app-server.example/" + actCode, this,
                            this)
            );
            showWait();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String action) {
        dismissWait();
        Utils.toastError(this,
                R.string.server_exception);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response, int result, String action) {
        dismissWait();
        // Each endpoint has its own success code: theOrder and zdptOrder expect result "1500", and
        // chefOrder expects "3000". For example, a complaint sent with belong 11 succeeds only on
        // "3000". Responses for any other action are ignored.
        if (action.equals("http://www.app-server.example/theOrder/1510")
                || action.equals("http://www.app-server.example/zdptOrder/1510")) {
            if (response.optString("result").equals("1500")) {
                Utils.toastError(this, "投诉提交成功");
                ed_content.setText("");
                // RESULT_OK tells the launching screen that the complaint was accepted before this
                // one closes.
                setResult(RESULT_OK);
                finish();
            } else {
                Utils.toastError(this, "投诉提交失败");
            }
        } else if (action.equals("http://www.app-server.example/chefOrder/3011")) {
            if (response.optString("result").equals("3000")) {
                Utils.toastError(this, "投诉提交成功");
                ed_content.setText("");
                setResult(RESULT_OK);
                finish();
            } else {
                Utils.toastError(this, "投诉提交失败");
            }
        }
    }

    @Override
    public void dataError(int result, JSONObject response) {

        // Only closes the wait dialog; no message is shown.
        dismissWait();
    }

    public void showWait() {
        // The guards keep show and dismiss from running on a dialog already in that state.
        if (wait != null && !wait.isShowing()) {
            wait.show();
        }
    }

    public void dismissWait() {
        if (wait != null && wait.isShowing()) {
            wait.dismiss();
        }
    }

}
