/*
 * Base WeChat SDK payment task shared by the two subclasses: pay starts the payment through
 * WechatApi.startPay with this object as listener. report turns each outcome into one
 * WX_PAY_RESULT message whose arg1 is a status constant and whose obj is the order number.
 */
package com.alvalix.fingerlife.pay3rd.wxpay;

import android.app.Activity;
import android.os.Handler;

import com.alvalix.fingerlife.pay3rd.wechat.WechatApi;
import com.alvalix.fingerlife.wxapi.WXPayEntryActivity;
import com.alvalix.fingerlife.wxapi.WXResultListener;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * 微信 SDK 支付：结果以 what = {@link WXPayEntryActivity#WX_PAY_RESULT}、arg1 = 支付状态
 * （Success / Cancel / Fail，未安装微信或无法发起时为 Error）、obj = 订单号 发给调用者的 Handler。
 */
public class SdkPayTask implements WXResultListener {
    /**
     * Success, Fail and Cancel reuse WXPayEntryActivity's values so statuses from statusOf compare
     * equal to them; Processing and Error are this class's own.
     */
    public static final int Success = WXPayEntryActivity.WX_PAY_SUCCESS;
    public static final int Processing = 8000;
    public static final int Fail = WXPayEntryActivity.WX_PAY_FAIL;
    public static final int Cancel = WXPayEntryActivity.WX_PAY_CANCEL;
    public static final int Error = 6002;

    protected final Handler handler;
    protected final Activity activity;
    protected final String title;
    protected final String orderNo;
    protected final double amount;

    public SdkPayTask(Handler handler, Activity activity, String title, String orderNo, double amount) {
        this.handler = handler;
        this.activity = activity;
        this.title = title;
        this.orderNo = orderNo;
        this.amount = amount;
    }

    public void pay() {
        // A false from startPay means no reply will come, so Error is reported at once.
        if (!WechatApi.startPay(activity, orderNo, title, amount, this)) {
            report(Error);
        }
    }

    @Override
    public void onWXResult(BaseResp resp) {
        report(WXPayEntryActivity.statusOf(resp.errCode));
    }

    /**
     * arg2 is always 0; obj is the order number so the receiver can match the result to its order.
     */
    protected void report(int status) {
        handler.sendMessage(handler.obtainMessage(WXPayEntryActivity.WX_PAY_RESULT, status, 0, orderNo));
    }
}
