package com.alvalix.fingerlife.ui.storePay;

import com.alvalix.fingerlife.ui.takeout.OrderPayActivity;

/**
 * 到店买单支付：与外卖订单支付是同一界面（按 orderId 取支付信息，余额/支付宝/微信支付；
 * 支付成功后带 orderId 返回 RESULT_OK）。调用者不传 origin，支付成功后直接关闭。
 */
public class StoreOrderPayActivity extends OrderPayActivity {
}
