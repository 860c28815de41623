/*
 * Runs the payment screen for one order: initView reads the order id and closes the screen when it
 * is missing, and the back key or the back button returns RESULT_CANCELED. mHandler turns
 * payment-result messages into toasts, and a success from either Alipay or WeChat reports result
 * "0" for the order through requestUserpayParams_ZFJGFK. Requests go through ZApplication.useHttp
 * with a handler that calls back into this activity's HttpResponse methods, keyed by the request's
 * action string, and onFailure shows a toast for the order-info and result-report actions.
 */
package com.alvalix.fingerlife.ui.high;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.dialog.WaitDialog;
import com.alvalix.fingerlife.entity.EntityForJsonParser;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.pay3rd.alipay.Result;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.HttpRequesterUtil;
import com.alvalix.fingerlife.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderHighGradePayActivity extends BaseActivity implements View.OnClickListener, HttpResponse {
    private Button submit;
    private Button right_button;
    private WaitDialog wait = null;
    private static String TAG = "alvalix";
    /**
     * Public and static, so it is shared by every instance; it starts empty.
     */
    public static String userId = "";
    ArrayList<EntityForJsonParser.PayInfo> payInfos = new ArrayList<EntityForJsonParser.PayInfo>();
    public String orderTitle = "";
    private String orderId;

    @Override
    public void initView() {
        setContentView(R.layout.activity_high_order_pay);
        orderId = getIntent().getStringExtra("orderId");
        // With a missing or empty order id a toast is shown and the activity closes.
        if (orderId == null || orderId.equals("")) {
            Utils.toastError(this, "订单ID空");
            finish();
            return;
        }
    }

    @Override
    public void setListener() {

    }

    @Override
    public void setOthers() {
    }


    @Override
    public void addActivity() {
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key only sets RESULT_CANCELED here; the superclass still handles the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            setResult(RESULT_CANCELED);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The order back button cancels and closes the screen; other view ids are ignored.
            case R.id.ibtn_orderBack:
                setResult(RESULT_CANCELED);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Built with no looper argument while the activity is constructed, so handleMessage runs on
     * that thread. what 1 carries an Alipay result string, 1103 a WeChat error-code name and 2 a
     * check result; other codes are ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // msg.obj must be a String here, or the cast fails.
                    Result resultObj = new Result((String) msg.obj);
                    String resultStatus = resultObj.resultStatus;
                    // Status "9000" shows success and reports "0"; "8000" only shows a notice that
                    // the result is being confirmed, with no report; any other status shows a
                    // failure toast.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(OrderHighGradePayActivity.this, "支付宝支付成功", Toast.LENGTH_SHORT).show();
                        requestUserpayParams_ZFJGFK(orderId, "0");
                    } else {
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(OrderHighGradePayActivity.this, "支付宝支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            Toast.makeText(OrderHighGradePayActivity.this, "支付宝支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case 1103:
                    // msg.obj must not be null. ERR_OK reports "0" like the Alipay success,
                    // ERR_USER_CANCEL shows a cancel toast, and any other code shows a failure
                    // toast.
                    String wx_errorCode = msg.obj.toString();
                    if (wx_errorCode.equals("ERR_OK")) {
                        Utils.toastError(OrderHighGradePayActivity.this, "微信支付成功");
                        requestUserpayParams_ZFJGFK(orderId, "0");
                    } else {
                        if (wx_errorCode.equals("ERR_USER_CANCEL")) {
                            Utils.toastError(OrderHighGradePayActivity.this, "微信支付取消");
                        } else {
                            Utils.toastError(OrderHighGradePayActivity.this, "微信支付失败");
                        }
                    }
                    break;
                case 2:
                    // Shows msg.obj appended to the label text.
                    Toast.makeText(OrderHighGradePayActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    private CountDownTimer timer = null;

    /**
     * 支付前查询订单信息
     */
    public void requestUserpayParams_QDDDZFXX(final String orderId, final String userId, final int useJinDou) {
        try {
            ZApplication.useHttp(this,
                    HttpRequesterUtil.requestUserpayParams_QDDDZFXX(orderId, userId, useJinDou),
                    "http://www.shop.example/userPay/1401", new HttpResponseHandler("http://www.shop.example/userPay/1401", this, this));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showDialog();
    }

    public void requestUserpayParams_YHDDZF(String orderId, ArrayList<EntityForJsonParser.PayInfo> payInfos) {
        showDialog();
    }

    /**
     * Reports a payment result string for the order; both success paths pass "0". Errors building
     * the request are only printed, and showDialog still runs.
     */
    public void requestUserpayParams_ZFJGFK(String orderId, String result) {
        try {
            ZApplication.useHttp(this, HttpRequesterUtil.requestUserpayParams_DDZFJGFK(orderId, result),
                    "http://www.shop.example/userPay/1404", new HttpResponseHandler("http://www.shop.example/userPay/1404", this, this));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showDialog();
    }

    @Override
    public void showDialog() {
        // Shows the dialog only when it exists and is hidden, so repeated calls do not show it
        // twice.
        if (wait != null && !wait.isShowing()) {
            wait.show();
        }
    }

    @Override
    public void dismissDialog() {
        // Likewise dismisses only a dialog that exists and is showing.
        if (wait != null && wait.isShowing())
            wait.dismiss();
    }

    /**
     * Failures of any other action show no message.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String action) {
        // A failure of the order-info request or of the result report shows a message.
        if (action.equals("http://www.shop.example/userPay/1401")) {
            Utils.toastError(this, "请求订单信息失败");
        } else if (action.equals("http://www.shop.example/userPay/1404")) {
            Utils.toastError(this, "支付结果反馈失败");
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response, int result, String action) {
    }

    @Override
    public void dataError(int result, JSONObject response) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

    }
}
