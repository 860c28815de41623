/*
 * WeChat login: login checks that WeChat is installed, registers this object with WXEntryActivity
 * and sends an auth request carrying the given scope and state, and onWXResult later maps the
 * reply to a message on the caller's Handler. Each path in login that ends without sending reports
 * LOGIN_FAIL itself.
 */
package com.alvalix.fingerlife.pay3rd.wechat;

import android.app.Activity;
import android.os.Handler;

import com.alvalix.fingerlife.wxapi.WXEntryActivity;
import com.alvalix.fingerlife.wxapi.WXResultListener;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * 微信登录：授权成功时以 what = 构造时给出的值、obj = 授权 code 通知 Handler；
 * 用户取消为 what = LOGIN_CANCEL，其它失败（含未安装微信）为 what = LOGIN_FAIL。
 */
public class WechatLogin implements WXResultListener {
    public static final int LOGIN_FAIL = 2;
    public static final int LOGIN_CANCEL = 3;

    private final Handler handler;
    /**
     * Must differ from LOGIN_FAIL (2) and LOGIN_CANCEL (3), or the Handler cannot tell success
     * from those outcomes.
     */
    private final int successWhat;
    private final Activity activity;
    private final String scope;
    private final String state;

    public WechatLogin(Handler handler, int successWhat, Activity activity, String scope, String state) {
        this.handler = handler;
        this.successWhat = successWhat;
        this.activity = activity;
        this.scope = scope;
        this.state = state;
    }

    public void login() {
        IWXAPI api = WechatApi.create(activity);
        if (!api.isWXAppInstalled()) {
            // No listener has been registered on this path, so the failure is reported right here.
            handler.sendEmptyMessage(LOGIN_FAIL);
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = scope;
        req.state = state;
        // The millisecond suffix gives each request its own transaction id, e.g.
        // "login1234567890123".
        req.transaction = "login" + System.currentTimeMillis();
        // Registered before sendReq so it is in place for the reply, and withdrawn if the request
        // cannot be sent.
        WXEntryActivity.waitForResult(this);
        if (!api.sendReq(req)) {
            WXEntryActivity.stopWaiting(this);
            handler.sendEmptyMessage(LOGIN_FAIL);
        }
    }

    @Override
    public void onWXResult(BaseResp resp) {
        // Success needs both ERR_OK and an auth reply; an ERR_OK on any other reply type is
        // reported as LOGIN_FAIL. obj carries the auth code.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK && resp instanceof SendAuth.Resp) {
            handler.sendMessage(handler.obtainMessage(successWhat, ((SendAuth.Resp) resp).code));
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            handler.sendEmptyMessage(LOGIN_CANCEL);
        } else {
            handler.sendEmptyMessage(LOGIN_FAIL);
        }
    }
}
