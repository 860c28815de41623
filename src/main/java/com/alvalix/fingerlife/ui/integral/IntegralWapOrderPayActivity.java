package com.alvalix.fingerlife.ui.integral;

import com.alvalix.fingerlife.ui.takeout.OrderPayActivity;

/**
 * 积分商城（WAP）订单支付：与外卖订单支付是同一界面（按 orderId 取支付信息，余额/支付宝/微信支付；
 * 支付成功后带 orderId 返回 RESULT_OK）。调用者只传 orderId，返回后由网页转到兑换记录。
 */
public class IntegralWapOrderPayActivity extends OrderPayActivity {
}
