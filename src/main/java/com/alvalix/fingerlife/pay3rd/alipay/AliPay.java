/*
 * Maps an int store type to AlipayRequest's boolean online-store flag; payment and result handling
 * are inherited unchanged.
 */
package com.alvalix.fingerlife.pay3rd.alipay;

import android.app.Activity;
import android.os.Handler;

/**
 * 支付宝支付（按店铺类型）：结果同 {@link AlipayRequest}，what = 1。
 */
public class AliPay extends AlipayRequest {

    /**
     * @param storeType 0：代表普通店铺，1：代表在线店铺
     */
    public AliPay(Handler handler, Activity activity, int storeType) {
        // Only storeType 1 gives true; 0 and any other value give false.
        super(handler, activity, storeType == 1);
    }
}
