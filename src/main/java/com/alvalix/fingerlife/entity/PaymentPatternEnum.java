package com.alvalix.fingerlife.entity;

/**
 * Payment methods; adding or reordering constants changes ordinal() values, so never store or send
 * ordinals.
 */
public enum PaymentPatternEnum {

    //支付方式枚举
    None,
    CardNone,//余额支付
    WxPay,//微信支付
    Alipay,//支付宝支付
    /**
     * BCMWeb has no comment in the source, so its meaning is not stated here.
     */
    BCMWeb,
    CMBCWeb,//民生支付
    CCBPay,//建行支付
    CMBPay,//招行APP支付
    CMBV1Pay//招行掌银支付
}
