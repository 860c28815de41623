/*
 * Collects a shop recommendation, checks it, and posts it over HTTP as feedback JSON. initView
 * reads "source" from the Intent, and setOthers prefills the phone with the logged-in user's
 * number. onClick requires a shop name and a valid mobile before sendRecommend builds the message
 * and sends it. The wait dialog shown there is closed in each of the three HttpResponse callbacks,
 * and only an accepted reply finishes the screen.
 */
package com.alvalix.fingerlife.ui.common;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.Utils;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 推荐商家
 * <p>
 * Opened from the "nothing found" header of the search results ("source" "0") and of the shopping
 * car ("source" "1"): the user names a shop (and optionally its address and what they want) and
 * leaves a mobile number. The recommendation goes to the same feedback endpoint as 意见反馈, as a
 * message that says where it came from.
 */
public class RecommendForYouActivity extends BaseActivity implements View.OnClickListener, HttpResponse {

    private static final String URL_FEEDBACK = "http://www.service.example/feedback/2601";

    private EditText shopNameEdit, shopAddressEdit, reasonEdit, phoneEdit;
    private Button submitButton;
    private String source;

    @Override
    public void addActivity() {
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_recommend_for_you);
        setToolbar("推荐商家", null);
        // source may be null; any value other than "1" gets the search label.
        source = getIntent().getStringExtra("source");
        shopNameEdit = (EditText) findViewById(R.id.recommend_shop_name);
        shopAddressEdit = (EditText) findViewById(R.id.recommend_shop_address);
        reasonEdit = (EditText) findViewById(R.id.recommend_reason);
        phoneEdit = (EditText) findViewById(R.id.recommend_phone);
        submitButton = (Button) findViewById(R.id.recommend_submit);
    }

    @Override
    public void setListener() {
        submitButton.setOnClickListener(this);
    }

    @Override
    public void setOthers() {
        String phone = Utils.getUserLogin(this).getUserPhone();
        // A null stored phone becomes empty text rather than the string "null".
        phoneEdit.setText(phone == null ? "" : phone);
    }

    @Override
    protected void onDestroy() {
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.recommend_submit) {
            String shopName = shopNameEdit.getText().toString().trim();
            String phone = phoneEdit.getText().toString().trim();
            if (TextUtils.isEmpty(shopName)) {
                Utils.toastError(this, "请输入商家名称");
            } else if (TextUtils.isEmpty(phone) || !Utils.isMobileNO(phone)) {
                Utils.toastError(this, "请输入正确的手机号");
            } else {
                sendRecommend(shopName, shopAddressEdit.getText().toString().trim(),
                        reasonEdit.getText().toString().trim(), phone);
            }
        }
    }

    private void sendRecommend(String shopName, String address, String reason, String phone) {
        StringBuilder content = new StringBuilder();
        // For example, source "1", shop "A", no address and reason "B" give 【购物车推荐商家】商家：A；推荐理由：B.
        content.append("1".equals(source) ? "【购物车推荐商家】" : "【搜索推荐商家】");
        content.append("商家：").append(shopName);
        if (!TextUtils.isEmpty(address)) {
            content.append("；地址：").append(address);
        }
        if (!TextUtils.isEmpty(reason)) {
            content.append("；推荐理由：").append(reason);
        }
        try {
            JSONObject obj = new JSONObject();
            String userId = Utils.getUserLogin(this).getUserId();
            // The user id is sent as cafeteriaId, and a null id becomes an empty string.
            obj.put("cafeteriaId", userId == null ? "" : userId);
            obj.put("content", content.toString());
            obj.put("mobile", phone);
            obj.put("userType", "0");
            RequestParams params = new RequestParams();
            // The whole JSON object travels as the single "data" request parameter.
            params.put("data", obj);
            ZApplication.useHttp(this, params, URL_FEEDBACK, new HttpResponseHandler(URL_FEEDBACK, this, this));
            // The dialog appears only after the request is queued. If building the JSON throws,
            // the catch only prints the stack trace, so no dialog or message appears.
            showDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response, int code, String msg) {
        dismissDialog();
        // Only this one result code counts as accepted. Any other code toasts the server's "error"
        // text and keeps the form open for another try.
        if ("2600".equals(response.optString("result"))) {
            Utils.toastError(this, "推荐已提交，感谢您的推荐");
            finish();
        } else {
            Utils.toastError(this, response.optString("error"));
        }
    }

    @Override
    public void dataError(int statusCode, JSONObject response) {
        // dataError only closes the dialog; it shows no message.
        dismissDialog();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString) {
        dismissDialog();
        Utils.toastError(this, R.string.server_exception);
    }
}
