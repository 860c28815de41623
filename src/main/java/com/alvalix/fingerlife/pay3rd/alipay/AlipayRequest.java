/*
 * Builds an Alipay order string from four values and runs the blocking PayTask on a new background
 * thread. It then posts the raw result string to the caller's Handler as a message with what
 * ALIPAY_RESULT. handleResult takes such a message back on the caller's side, parses it with
 * PayResult and either shows a toast or closes the activity with RESULT_OK.
 */
package com.alvalix.fingerlife.pay3rd.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;

/**
 * 支付宝支付：在后台线程调用支付宝，结果串（见 {@link PayResult}）以 what = ALIPAY_RESULT、
 * obj = 结果串 发给调用者的 Handler。
 */
public class AlipayRequest {
    public static final int ALIPAY_RESULT = 1;

    private static final String TAG = "AlipayRequest";

    protected final Handler handler;
    protected final Activity activity;
    /** 在线店铺(true) / 普通店铺(false) */
    protected final boolean onlineStore;

    public AlipayRequest(Handler handler, Activity activity, boolean onlineStore) {
        this.handler = handler;
        this.activity = activity;
        this.onlineStore = onlineStore;
    }

    /**
     * @param tradeNo 订单号
     * @param subject 商品名称
     * @param body    商品详情
     * @param price   金额，两位小数
     */
    public void pay(String tradeNo, String subject, String body, String price) {
        final String orderInfo = buildOrderInfo(tradeNo, subject, body, price);
        // Each call starts its own thread. The Handler delivers the message on the looper it is
        // bound to, so handleResult may touch views when that Handler belongs to the main thread.
        Thread payThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // 支付宝的支付调用会阻塞，不能在主线程执行
                String result = new PayTask(activity).pay(orderInfo, true);
                // obtainMessage takes a pooled Message with obj set to the raw result string,
                // which may be null.
                Message msg = handler.obtainMessage(ALIPAY_RESULT, result);
                handler.sendMessage(msg);
            }
        });
        payThread.start();
    }

    /**
     * Example: ("A1", "Tea", "Green", "0.01") gives
     * out_trade_no="A1"&subject="Tea"&body="Green"&total_fee="0.01" followed by the three fixed
     * service, payment_type and charset pairs. The values are quoted but not escaped.
     */
    static String buildOrderInfo(String tradeNo, String subject, String body, String price) {
        StringBuilder sb = new StringBuilder();
        sb.append("out_trade_no=\"").append(tradeNo).append("\"");
        sb.append("&subject=\"").append(subject).append("\"");
        sb.append("&body=\"").append(body).append("\"");
        sb.append("&total_fee=\"").append(price).append("\"");
        sb.append("&service=\"mobile.securitypay.pay\"");
        sb.append("&payment_type=\"1\"");
        sb.append("&_input_charset=\"utf-8\"");
        return sb.toString();
    }

    /**
     * 处理 {@link #pay} 发回的结果：支付成功时关闭支付页面并返回 RESULT_OK，其它情况只提示。
     */
    public static void handleResult(Activity activity, Message msg, String orderId, String variety, double amount) {
        // msg.obj is cast to String, so a message carrying another type throws ClassCastException.
        // A null obj yields a PayResult with all fields null, which lands in the failure branch.
        PayResult payResult = new PayResult((String) msg.obj);
        String resultStatus = payResult.getResultStatus();
        Log.d(TAG, "order " + orderId + " " + variety + " " + amount + ": " + payResult);
        // TextUtils.equals accepts null, so a result with no status falls to the final branch.
        // Only 9000 sets RESULT_OK and finishes the activity; 8000 and 6001 only toast and leave
        // it open.
        if (TextUtils.equals(resultStatus, "9000")) {
            Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else if (TextUtils.equals(resultStatus, "8000")) {
            Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.equals(resultStatus, "6001")) {
            Toast.makeText(activity, "支付已取消", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
        }
    }
}
