/*
 * Shares a web page to WeChat. shareReq wraps url, title and description into a webpage message,
 * picks the target scene from platName, registers this object with WXEntryActivity and sends the
 * request, and onWXResult later shows a toast for the reply. All feedback is by toast; nothing
 * goes back to the caller.
 */
package com.alvalix.fingerlife.pay3rd.wechat;

import android.app.Activity;
import android.widget.Toast;

import com.alvalix.fingerlife.wxapi.WXEntryActivity;
import com.alvalix.fingerlife.wxapi.WXResultListener;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * 分享网页到微信：platName 为 "FingerShare_Wechat"（好友）、"FingerShare_WechatMoments"（朋友圈）
 * 或 "FingerShare_Favorite"（收藏）。结果以提示告诉用户。
 */
public class WechatShare implements WXResultListener {
    private final Activity activity;

    public WechatShare(Activity activity) {
        this.activity = activity;
    }

    /**
     * @param logo 分享图标地址（微信缩略图需为本地数据，这里不下载，分享不带缩略图）
     */
    public void shareReq(String url, String title, String content, String logo, String platName) {
        IWXAPI api = WechatApi.create(activity);
        // Without WeChat nothing is registered or sent; only a toast is shown.
        if (!api.isWXAppInstalled()) {
            Toast.makeText(activity, "未安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        WXMediaMessage msg = new WXMediaMessage(new WXWebpageObject(url));
        msg.title = title;
        msg.description = content;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The timestamp suffix keeps each request's transaction id distinct, e.g.
        // "webpage1234567890123".
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        // equals is called on the constant, so a null platName is allowed. Null,
        // "FingerShare_Wechat" and any unknown name all go to the chat session scene.
        if ("FingerShare_WechatMoments".equals(platName)) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else if ("FingerShare_Favorite".equals(platName)) {
            req.scene = SendMessageToWX.Req.WXSceneFavorite;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }
        // Registered before sending so it waits for the reply, and removed again when sendReq
        // fails, since no reply will follow.
        WXEntryActivity.waitForResult(this);
        if (!api.sendReq(req)) {
            WXEntryActivity.stopWaiting(this);
            Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onWXResult(BaseResp resp) {
        // Only ERR_OK and ERR_USER_CANCEL get their own toast; every other code is shown as a
        // failure.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            Toast.makeText(activity, "分享取消", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
        }
    }
}
