/*
 * Decides whether to ask the user to confirm the delivery address before an order is built, then
 * hands the go-ahead to the order screen that owns the presenter. A JSON response sets a count of
 * saved addresses, and showConfirmAddressDialog uses it to either open a yes/no dialog or call
 * confirmOrder directly. Yes calls confirmOrder, which calls the activity's orderBuilderRequest
 * according to its runtime type. No opens the address picker and switches the dialog off for this
 * presenter, so the next call goes straight to confirmOrder.
 */
package com.alvalix.fingerlife.presenter;

import android.content.Intent;

import com.alvalix.fingerlife.dialog.HintMessageDialog;
import com.alvalix.fingerlife.listener.HintDialogListener;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.brandStore.BrandStoreOrderDetailActivity;
import com.alvalix.fingerlife.ui.cook.CookPrebookOrderActivity;
import com.alvalix.fingerlife.ui.cook.CookPromptOrderActivity;
import com.alvalix.fingerlife.ui.high.NewHighOrderDetailActivity;
import com.alvalix.fingerlife.ui.homemaking.CompanyBookActivity;
import com.alvalix.fingerlife.ui.market.MarketOrderDetailActivity;
import com.alvalix.fingerlife.ui.takeout.OrderDetailActivity;
import com.alvalix.fingerlife.ui.users.address.TakeOverAddressActivity;

import org.json.JSONObject;

/**
 * 订单详情页的Presenter
 * 包括：(1)判断是否显示地址确认弹出框 (2)地址确认成功去创建订单 (3)地址确认失败，切换地址
 *
 */
public class OrderDetailPresenter {
    private BaseActivity activity;
    /**
     * Set per instance; once the change-address button clears it, it stays false, so later calls
     * skip the dialog.
     */
    private boolean showDialogFirstLoad = true; //是否首次显示地址确认框
    /**
     * Static, so a count parsed for one screen is seen by every presenter until the next parse; it
     * is 0 before any parse.
     */
    private static int totalAddressNumbers; //收货地址总数

    public OrderDetailPresenter(BaseActivity activity) {
        this.activity = activity;
        this.showDialogFirstLoad = true;
    }

    /**
     * 解析地址总数
     */
    private static final String addressNumbersKey = "addressCount";

    /**
     * optInt returns 0 when the key is missing or not numeric, which counts as at most one address
     * and so skips the dialog.
     */
    public static void parseJsonAddressNumbers(JSONObject jobj) {
        //{"addressCount":0}
        totalAddressNumbers = jobj.optInt(addressNumbersKey);
    }

    /**
     * 是否显示地址确认信息的Dialog
     * 1,当用户地址不超过1个时，不显示
     * 2，当用户已选择更换地址后，不再显示
     *
     * @param addressText 选中的地址
     */
    public void showConfirmAddressDialog(String addressText) {
        // Example: with a count of 3 on a first call the dialog opens; with a count of 1, or after
        // the user chose to change address, the order is built at once. If the condition holds but
        // activity is null, nothing happens at all.
        if (totalAddressNumbers > 1 && showDialogFirstLoad) {
            if (activity != null) {
                final HintMessageDialog hintDialog = new HintMessageDialog(activity);
                hintDialog.showDefaultDialogVariableButtons("是否确认使用",
                        addressText, new HintDialogListener() {
                            @Override
                            public void submitListener() {
                                hintDialog.dismiss();
                                confirmOrder();
                            }

                            @Override
                            public void cancelListener() {
                                hintDialog.dismiss();
                                // Cleared before leaving for the address picker, so when the
                                // screen calls this method again with the new address no second
                                // confirmation is asked.
                                showDialogFirstLoad = false;
                                // Fallback code for any activity not named below; the screen's
                                // result handler has to check for the code chosen here.
                                int requestCode = 550;
                                Intent intent = new Intent(activity,TakeOverAddressActivity.class);
                                intent.putExtra("operation","selectAddress");

                                //按不同的详情页设置不同的requestCode
                                if (activity instanceof OrderDetailActivity ||
                                        activity instanceof MarketOrderDetailActivity||
                                        activity instanceof NewHighOrderDetailActivity||
                                        activity instanceof BrandStoreOrderDetailActivity) {
                                    requestCode = 550;
                                } else if (activity instanceof CookPrebookOrderActivity ||
                                        activity instanceof CookPromptOrderActivity ||
                                        activity instanceof CompanyBookActivity) {
                                    requestCode = 22;
                                }
                                activity.startActivityForResult(intent, requestCode);
                            }
                        }, "否,更换地址", "是,继续下单");
            }
        } else { //地址唯一或已不再需要确认
            confirmOrder();
        }
    }

    /**
     * 地址确认窗口的回调函数，确认下单
     */
    public void confirmOrder() {
        // An activity of a type not listed gets no call, so a new order screen has to be added to
        // this chain.
        if (activity != null) {
            if (activity instanceof OrderDetailActivity) {
                OrderDetailActivity linkActivity = (OrderDetailActivity) activity;
                linkActivity.orderBuilderRequest();
            } else if (activity instanceof NewHighOrderDetailActivity) {
                NewHighOrderDetailActivity linkActivity = (NewHighOrderDetailActivity) activity;
                linkActivity.orderBuilderRequest();
            } else if (activity instanceof MarketOrderDetailActivity) {
                MarketOrderDetailActivity linkActivity = (MarketOrderDetailActivity) activity;
                linkActivity.orderBuilderRequest();
            } else if (activity instanceof CompanyBookActivity) {
                CompanyBookActivity linkActivity = (CompanyBookActivity) activity;
                linkActivity.orderBuilderRequest();
            } else if (activity instanceof CookPromptOrderActivity) {
                CookPromptOrderActivity linkActivity = (CookPromptOrderActivity) activity;
                linkActivity.orderBuilderRequest();
            } else if (activity instanceof CookPrebookOrderActivity) {
                CookPrebookOrderActivity linkActivity = (CookPrebookOrderActivity) activity;
                linkActivity.orderBuilderRequest();
            }else if(activity instanceof BrandStoreOrderDetailActivity){
                BrandStoreOrderDetailActivity linkActivity = (BrandStoreOrderDetailActivity) activity;
                linkActivity.orderBuilderRequest();
            }
        }
    }

}
