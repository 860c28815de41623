/*
 * Receives WeChat SDK login or share callbacks and hands each response to the listener held in a
 * static slot that all instances share. A caller registers with waitForResult before starting a
 * request. onResp takes and clears the slot, then finishes the activity.
 */
package com.alvalix.fingerlife.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信登录、分享回调页面：由微信打开，把结果交给发起请求的一方后关闭。
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static WXResultListener waitingRequest;

    private IWXAPI api;

    /** 发起登录或分享前登记，结果到达时通知它（只通知一次）。 */
    public static synchronized void waitForResult(WXResultListener listener) {
        // Replaces any listener already waiting; only the latest registration gets the next
        // response.
        waitingRequest = listener;
    }

    public static synchronized void stopWaiting(WXResultListener listener) {
        // Clears only when the same listener is still registered, so an older caller cannot
        // unregister a newer one.
        if (waitingRequest == listener) {
            waitingRequest = null;
        }
    }

    /**
     * Reading and clearing under one lock means a response reaches a listener at most once.
     */
    private static synchronized WXResultListener takeWaiting() {
        WXResultListener listener = waitingRequest;
        waitingRequest = null;
        return listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, null);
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
        WXResultListener listener = takeWaiting();
        if (listener != null) {
            listener.onWXResult(resp);
        }
        finish();
    }
}
