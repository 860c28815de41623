/*
 * Handles WeChat SDK payment callbacks with its own static listener slot, and only pay responses
 * consume it. statusOf lets a listener turn a response's error code into one of the three status
 * constants.
 */
package com.alvalix.fingerlife.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付回调页面：微信支付结束后由微信打开，把结果交给发起支付的一方后关闭。
 * 支付结果消息为 what = WX_PAY_RESULT，arg1 = WX_PAY_SUCCESS / WX_PAY_CANCEL / WX_PAY_FAIL。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    public static final int WX_PAY_RESULT = 2;
    public static final int WX_PAY_SUCCESS = 9000;
    public static final int WX_PAY_FAIL = 4000;
    public static final int WX_PAY_CANCEL = 6001;

    private static WXResultListener waitingPayment;

    private IWXAPI api;

    /** 发起支付前登记，支付结果到达时通知它（只通知一次）。 */
    public static synchronized void waitForResult(WXResultListener listener) {
        // Replaces any listener already waiting; the next pay response goes to this one only.
        waitingPayment = listener;
    }

    public static synchronized void stopWaiting(WXResultListener listener) {
        // Identity check, so a caller that gave up cannot clear a newer caller's registration.
        if (waitingPayment == listener) {
            waitingPayment = null;
        }
    }

    private static synchronized WXResultListener takeWaiting() {
        WXResultListener listener = waitingPayment;
        waitingPayment = null;
        return listener;
    }

    /** 微信错误码转为支付状态。 */
    public static int statusOf(int errCode) {
        if (errCode == BaseResp.ErrCode.ERR_OK) {
            return WX_PAY_SUCCESS;
        } else if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            return WX_PAY_CANCEL;
        }
        // Any code other than OK and user cancel counts as a failure.
        return WX_PAY_FAIL;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, null);
        // handleIntent returns false for an intent it cannot handle; the activity has nothing to
        // show, so it closes.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Other response types finish the activity without touching the waiting listener, which
        // stays registered for a later pay result.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            WXResultListener listener = takeWaiting();
            if (listener != null) {
                listener.onWXResult(resp);
            }
        }
        finish();
    }
}
