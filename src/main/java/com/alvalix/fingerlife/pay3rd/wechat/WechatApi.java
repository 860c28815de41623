/*
 * Shared WeChat SDK helpers: create builds the API object that startPay and the login and share
 * classes use, startPay fills and sends a payment request while handing the caller's listener to
 * WXPayEntryActivity, and errName gives the code names that WechatPay reports.
 */
package com.alvalix.fingerlife.pay3rd.wechat;

import android.content.Context;

import com.alvalix.fingerlife.wxapi.WXPayEntryActivity;
import com.alvalix.fingerlife.wxapi.WXResultListener;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.UUID;

/**
 * 微信接口的公共部分：创建接口对象、发起支付、错误码名称。
 */
public final class WechatApi {

    private WechatApi() {
    }

    public static IWXAPI create(Context context) {
        // The application context keeps the API object from holding the calling activity.
        return WXAPIFactory.createWXAPI(context.getApplicationContext(), null);
    }

    /**
     * 发起微信支付，结果由 {@link WXPayEntryActivity} 交给 listener。
     * 未安装微信或请求未能发出时返回 false（此时不会有结果）。
     */
    public static boolean startPay(Context context, String orderNo, String body, double amount,
            WXResultListener listener) {
        IWXAPI api = create(context);
        if (!api.isWXAppInstalled()) {
            return false;
        }
        PayReq req = new PayReq();
        // A UUID string without its four dashes leaves 32 hex characters.
        req.nonceStr = UUID.randomUUID().toString().replace("-", "");
        // Seconds, not milliseconds: 1234567890123 ms becomes "1234567890".
        req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        req.packageValue = "Sign=WXPay";
        req.extData = orderNo;
        req.transaction = "pay" + orderNo;
        // The listener is handed over before sending so it is already waiting when the reply
        // comes. If sending fails it is withdrawn, and false tells the caller to report the
        // failure itself.
        WXPayEntryActivity.waitForResult(listener);
        if (!api.sendReq(req)) {
            WXPayEntryActivity.stopWaiting(listener);
            return false;
        }
        return true;
    }

    /** 微信错误码的名称，如 "ERR_OK"、"ERR_USER_CANCEL"。 */
    public static String errName(int errCode) {
        switch (errCode) {
            case BaseResp.ErrCode.ERR_OK:
                return "ERR_OK";
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                return "ERR_USER_CANCEL";
            case BaseResp.ErrCode.ERR_SENT_FAILED:
                return "ERR_SENT_FAILED";
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                return "ERR_AUTH_DENIED";
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                return "ERR_UNSUPPORT";
            // Codes not listed above, ERR_COMM included, all map to "ERR_COMM".
            default:
                return "ERR_COMM";
        }
    }
}
