/*
 * Group-buy WeChat SDK payment: the payment starts through the inherited pay(), and the static
 * handleResult turns the resulting Handler message into feedback on the paying activity, reading
 * the status the parent puts into arg1.
 */
package com.alvalix.fingerlife.pay3rd.sdkpay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

/**
 * 微信 SDK 支付（团购）：同 {@link com.alvalix.fingerlife.pay3rd.wxpay.SdkPayTask}，
 * 另提供 {@link #handleResult} 处理支付结果消息。
 */
public class SdkPayTask extends com.alvalix.fingerlife.pay3rd.wxpay.SdkPayTask {
    private static final String TAG = "SdkPayTask";

    public SdkPayTask(Handler handler, Activity activity, String title, String orderNo, double amount) {
        super(handler, activity, title, orderNo, amount);
    }

    /**
     * 处理支付结果消息（arg1 为支付状态）：支付成功时关闭支付页面并返回 RESULT_OK，其它情况只提示。
     */
    public static void handleResult(Activity activity, Message msg, String orderId, String variety, double amount) {
        // Only arg1 decides the outcome; orderId, variety and amount feed only the log line.
        int status = msg.arg1;
        Log.d(TAG, "order " + orderId + " " + variety + " " + amount + ": " + status);
        // Only success closes the screen, and setResult comes before finish so the caller receives
        // RESULT_OK. Fail and any unlisted status fall through to the generic failure toast.
        if (status == Success) {
            Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else if (status == Processing) {
            Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();
        } else if (status == Cancel) {
            Toast.makeText(activity, "支付已取消", Toast.LENGTH_SHORT).show();
        } else if (status == Error) {
            Toast.makeText(activity, "无法发起微信支付，请确认已安装微信", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
        }
    }
}
