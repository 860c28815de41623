package com.alvalix.fingerlife.ui.integral;

import com.alvalix.fingerlife.ui.takeout.OrderPayActivity;

/**
 * 积分商城待付款订单的支付（兑换记录里的“马上兑换”）：与外卖订单支付是同一界面，按 orderId
 * 取支付信息并支付，成功后带 orderId 返回 RESULT_OK。调用者另传的 payMoney、payScore
 * 不需要，金额以服务器按订单给出的为准。
 */
public class IntegralOrderPayActivity extends OrderPayActivity {
}
