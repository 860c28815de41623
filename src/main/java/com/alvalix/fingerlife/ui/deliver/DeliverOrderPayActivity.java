/*
 * Intercepts every startActivity from the inherited payment screen. When the target is the takeout
 * paid-order page, it retargets the Intent to the deliver page and keeps its extras, adding "type"
 * as the Deliver model value in string form. Other Intents pass through unchanged.
 */
package com.alvalix.fingerlife.ui.deliver;

import android.content.Intent;

import com.alvalix.fingerlife.entity.SystemModelType;
import com.alvalix.fingerlife.ui.takeout.OrderPayActivity;
import com.alvalix.fingerlife.ui.takeout.PayedOrderStateDetailActivity;

/**
 * 跑腿订单支付：与外卖订单支付是同一界面（按 orderId 取支付信息，余额/支付宝/微信支付；
 * 支付成功后带 orderId 返回 RESULT_OK）。从订单列表进入（origin 1）时，支付成功后打开的是
 * 跑腿的订单状态页 DeliverActivityPayedOrderStateDetail，而不是外卖的。
 */
public class DeliverOrderPayActivity extends OrderPayActivity {

    @Override
    public void startActivity(Intent intent) {
        // An implicit Intent has no component, so this null check comes before the class-name
        // comparison.
        if (intent.getComponent() != null
                && PayedOrderStateDetailActivity.class.getName().equals(intent.getComponent().getClassName())) {
            intent.setClass(this, DeliverActivityPayedOrderStateDetail.class);
            intent.putExtra("type", SystemModelType.Deliver.value() + "");
        }
        super.startActivity(intent);
    }
}
