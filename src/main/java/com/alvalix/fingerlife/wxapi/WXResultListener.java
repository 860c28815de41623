/*
 * Callback that receives one WeChat SDK response when it arrives.
 */
package com.alvalix.fingerlife.wxapi;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/** 等待微信返回结果的一方（支付、登录或分享）。 */
public interface WXResultListener {
    void onWXResult(BaseResp resp);
}
