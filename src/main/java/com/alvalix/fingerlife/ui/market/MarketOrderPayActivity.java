package com.alvalix.fingerlife.ui.market;

import com.alvalix.fingerlife.ui.takeout.OrderPayActivity;

/**
 * 菜市场订单支付：与外卖订单支付是同一界面（按 orderId 取支付信息，余额/支付宝/微信支付；
 * 支付成功后带 orderId 返回 RESULT_OK）。从订单列表进入（origin 1）时，支付成功后打开的外卖订单状态页按 type 9 显示菜市场订单。
 */
public class MarketOrderPayActivity extends OrderPayActivity {
}
