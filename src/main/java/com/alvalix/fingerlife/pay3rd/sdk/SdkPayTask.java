/*
 * Mall entry point for the WeChat SDK payment, adding only execute(), which runs the inherited
 * pay() with the fields set through the parent constructor.
 */
package com.alvalix.fingerlife.pay3rd.sdk;

import android.app.Activity;
import android.os.Handler;

/**
 * 微信 SDK 支付（商城）：同 {@link com.alvalix.fingerlife.pay3rd.wxpay.SdkPayTask}，以 execute() 发起。
 */
public class SdkPayTask extends com.alvalix.fingerlife.pay3rd.wxpay.SdkPayTask {

    public SdkPayTask(Handler handler, Activity activity, String title, String orderNo, double amount) {
        super(handler, activity, title, orderNo, amount);
    }

    public void execute() {
        pay();
    }
}
