/*
 * WeChat payment for top-ups and orders: GetAccessToken starts the payment through
 * WechatApi.startPay with this object as listener. Both the early failure and WeChat's later reply
 * reach the caller's Handler as WECHAT_PAY_RESULT with an error-code name in obj.
 */
package com.alvalix.fingerlife.pay3rd.wechat;

import android.app.Activity;
import android.os.Handler;

import com.alvalix.fingerlife.wxapi.WXResultListener;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * 微信支付（充值/订单）：结果以 what = 1103、obj = 微信错误码名称（"ERR_OK"、"ERR_USER_CANCEL" ...）
 * 发给调用者的 Handler；未安装微信时为 "ERR_UNSUPPORT"。
 */
public class WechatPay implements WXResultListener {
    public static final int WECHAT_PAY_RESULT = 1103;

    private final Handler handler;
    private final Activity activity;
    private final String body;
    private final String orderNo;
    private final double price;
    /** 0：代表普通店铺，1：代表在线店铺 */
    private final int storeType;

    public WechatPay(Handler handler, Activity activity, String body, String orderNo, double price, int storeType) {
        this.handler = handler;
        this.activity = activity;
        this.body = body;
        this.orderNo = orderNo;
        this.price = price;
        this.storeType = storeType;
    }

    /** 发起支付。 */
    public void GetAccessToken() {
        // startPay returns false both when WeChat is missing and when the request cannot be sent,
        // and either way the Handler gets "ERR_UNSUPPORT".
        if (!WechatApi.startPay(activity, orderNo, body, price, this)) {
            handler.sendMessage(handler.obtainMessage(WECHAT_PAY_RESULT,
                    WechatApi.errName(BaseResp.ErrCode.ERR_UNSUPPORT)));
        }
    }

    @Override
    public void onWXResult(BaseResp resp) {
        // For example, a user cancel arrives as "ERR_USER_CANCEL", and unlisted codes arrive as
        // "ERR_COMM".
        handler.sendMessage(handler.obtainMessage(WECHAT_PAY_RESULT, WechatApi.errName(resp.errCode)));
    }
}
