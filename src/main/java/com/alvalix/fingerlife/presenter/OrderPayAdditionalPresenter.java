/*
 * Links the rows of a payment-method panel to the hosting order-pay screen and drives the panel's
 * look and the hand-off to bank web payment. The constructor looks up every row and check mark
 * inside the root view and listens on seven rows, turning a tap into a PaymentPatternEnum passed
 * to the activity. setMorePaymentUI and setWebBankPaymentUI show bank rows from the shared
 * Constant.webPayBankMap: first those flagged true, then, on expanding, the rest. changeOtherPay
 * moves the check mark, wapPaymentGotoPay starts a bank payment screen, and remarkCyberPayResult
 * posts a result to the server.
 */
package com.alvalix.fingerlife.presenter;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.constants.Constant;
import com.alvalix.fingerlife.entity.PaymentPatternEnum;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.pay3rd.bank.ActivityCMBCWebPay;
import com.alvalix.fingerlife.pay3rd.bank.ActivityDefaultWebPay;
import com.alvalix.fingerlife.pay3rd.bank.ActivityWapCmbPay;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.ui.common.BaseOrderPayActivity;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.utils.ZdException;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderPayAdditionalPresenter implements View.OnClickListener {
    private View payRootView;
    /**
     * Filled by init from the root view; all stay null when the root view is null, so the getters
     * and the UI methods that use them need a non-null root view.
     */
    private TextView wx_check_tv, alipay_check_tv, bcm_check_tv, cmbc_check_tv, ccb_check_tv, cmb_check_tv, cmbv1_check_tv;
    private RelativeLayout balance_pay_layout, wx_layout, alipay_layout, bcm_bank_card_layout, cmbc_bank_card_layout, more_pay_way_layout, ccb_card_layout, cmb_card_layout, cmbv1_card_layout;

    /**
     * These getters let the hosting activity change the looked-up views directly; each returns
     * null if the root view was null.
     */
    public TextView getCmbv1_check_tv() {
        return cmbv1_check_tv;
    }

    public RelativeLayout getCmbv1_card_layout() {
        return cmbv1_card_layout;
    }

    public TextView getCmb_check_tv() {
        return cmb_check_tv;
    }

    public RelativeLayout getCmb_card_layout() {
        return cmb_card_layout;
    }

    public TextView getWx_check_tv() {
        return wx_check_tv;
    }

    public TextView getAlipay_check_tv() {
        return alipay_check_tv;
    }

    public TextView getBcm_check_tv() {
        return bcm_check_tv;
    }

    public TextView getCmbc_check_tv() {
        return cmbc_check_tv;
    }

    public TextView getCcb_check_tv() {
        return ccb_check_tv;
    }

    public RelativeLayout getBalance_pay_layout() {
        return balance_pay_layout;
    }

    public RelativeLayout getWx_layout() {
        return wx_layout;
    }

    public RelativeLayout getAlipay_layout() {
        return alipay_layout;
    }

    public RelativeLayout getBcm_bank_card_layout() {
        return bcm_bank_card_layout;
    }

    public RelativeLayout getCmbc_bank_card_layout() {
        return cmbc_bank_card_layout;
    }

    public RelativeLayout getMore_pay_way_layout() {
        return more_pay_way_layout;
    }

    public RelativeLayout getCcb_card_layout() {
        return ccb_card_layout;
    }

    /**
     * Receives each method choice from onClick and is the context for the HTTP request.
     */
    private BaseOrderPayActivity activity;

    public OrderPayAdditionalPresenter(BaseOrderPayActivity activity, View payRootView) {
        this.activity = activity;
        this.payRootView = payRootView;
        // Has to run in the constructor because every getter and UI method reads the views it
        // looks up.
        init();
    }

    public void initCyberCallPay(String merId, String orderNo) {
    }

    public void remarkCyberPayResult(String orderId, String belong, String mergeNo) {
        try {
            RequestParams params = new RequestParams();
            // The JSON body is built by string concatenation, and a null argument is appended as
            // the text null.
            StringBuffer sb = new StringBuffer("{\"orderId\":\"");
            sb.append(orderId).append("\",\"belong\":\"").append(belong).append("\",\"mergeNo\":\"").append(mergeNo).append("\"}");
            JSONObject obj = null;
            obj = new JSONObject(sb.toString());
            params.put("data", obj);
            ZApplication.useHttp(activity, params, "http://www.app.example/citic/syncNotify", new HttpResponseHandler("http://www.app.example/citic/syncNotify", activity, activity));
        } catch (UnsupportedEncodingException e) {
            // If the built text does not parse as JSON, the JSONException is printed and no
            // request is sent.
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void init() {

        if (payRootView != null) {
            wx_check_tv = (TextView) payRootView.findViewById(R.id.wx_check_tv);
            alipay_check_tv = (TextView) payRootView.findViewById(R.id.alipay_check_tv);
            bcm_check_tv = (TextView) payRootView.findViewById(R.id.bcm_check_tv);
            cmbc_check_tv = (TextView) payRootView.findViewById(R.id.cmbc_bank_check_tv);
            ccb_check_tv = (TextView) payRootView.findViewById(R.id.ccb_bank_check_tv);
            cmb_check_tv = (TextView) payRootView.findViewById(R.id.cmb_bank_check_tv);
            cmbv1_check_tv = (TextView) payRootView.findViewById(R.id.cmbv1_bank_check_tv);

            balance_pay_layout = (RelativeLayout) payRootView.findViewById(R.id.balance_pay_layout);
            wx_layout = (RelativeLayout) payRootView.findViewById(R.id.wx_layout);
            alipay_layout = (RelativeLayout) payRootView.findViewById(R.id.alipay_layout);
            bcm_bank_card_layout = (RelativeLayout) payRootView.findViewById(R.id.bcm_card_layout);
            cmbc_bank_card_layout = (RelativeLayout) payRootView.findViewById(R.id.cmbc_card_layout);
            more_pay_way_layout = (RelativeLayout) payRootView.findViewById(R.id.more_pay_way_layout);
            ccb_card_layout = (RelativeLayout) payRootView.findViewById(R.id.ccb_card_layout);
            cmb_card_layout = (RelativeLayout) payRootView.findViewById(R.id.cmb_card_layout);
            cmbv1_card_layout = (RelativeLayout) payRootView.findViewById(R.id.cmbv1_card_layout);

            // Only these seven rows get this listener; the balance and more-ways rows are not
            // routed through onClick.
            wx_layout.setOnClickListener(this);
            alipay_layout.setOnClickListener(this);
            bcm_bank_card_layout.setOnClickListener(this);
            cmbc_bank_card_layout.setOnClickListener(this);
            ccb_card_layout.setOnClickListener(this);
            cmb_card_layout.setOnClickListener(this);
            cmbv1_card_layout.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Each case maps one row to one PaymentPatternEnum; an id not listed here does nothing.
        switch (v.getId()) {
            case R.id.wx_layout://微信支付
                activity.switchUIByPaymentPattern(PaymentPatternEnum.WxPay);
                break;
            case R.id.alipay_layout://支付宝
                activity.switchUIByPaymentPattern(PaymentPatternEnum.Alipay);
                break;
            case R.id.bcm_card_layout://交通银行
                activity.switchUIByPaymentPattern(PaymentPatternEnum.BCMWeb);
                break;
            case R.id.cmbc_card_layout://中国民生银行
                activity.switchUIByPaymentPattern(PaymentPatternEnum.CMBCWeb);
                break;
            case R.id.cmb_card_layout://中国招商银行
                activity.switchUIByPaymentPattern(PaymentPatternEnum.CMBPay);
                break;
            case R.id.cmbv1_card_layout:
                activity.switchUIByPaymentPattern(PaymentPatternEnum.CMBV1Pay);
                break;
            case R.id.ccb_card_layout:
                activity.switchUIByPaymentPattern(PaymentPatternEnum.CCBPay);
                break;
        }
    }

    /**
     * 设置更多支付方式UI
     */
    public void setMorePaymentUI(RelativeLayout moreLayout) {
        // An empty or absent map hides the more-ways entry and leaves the bank rows as they were.
        if (null == Constant.webPayBankMap || Constant.webPayBankMap.size() == 0) {
            moreLayout.setVisibility(View.GONE);
            return;
        }
        // Each key found with value true shows its row and adds one to shown_count; a key that is
        // false or missing hides its row.
        int map_size = Constant.webPayBankMap.size();
        int shown_count = 0;
        //第二个更多支付方式展开中中间散列的银行卡Layout
        if (Constant.webPayBankMap.containsKey("jiaotong") && Constant.webPayBankMap.get("jiaotong")) {
            getBcm_bank_card_layout().setVisibility(View.VISIBLE);
            shown_count += 1;
        } else {
            getBcm_bank_card_layout().setVisibility(View.GONE);
        }
        if (Constant.webPayBankMap.containsKey("minsheng") && Constant.webPayBankMap.get("minsheng")) {
            getCmbc_bank_card_layout().setVisibility(View.VISIBLE);
            shown_count += 1;
        } else {
            getCmbc_bank_card_layout().setVisibility(View.GONE);
        }
        if (Constant.webPayBankMap.containsKey("zhaoshangv1") && Constant.webPayBankMap.get("zhaoshangv1")) {
            getCmbv1_card_layout().setVisibility(View.VISIBLE);
            shown_count += 1;
        } else {
            getCmbv1_card_layout().setVisibility(View.GONE);
        }
        if (Constant.webPayBankMap.containsKey("zhaoshang") && Constant.webPayBankMap.get("zhaoshang")) {
            getCmb_card_layout().setVisibility(View.VISIBLE);
            shown_count += 1;
        } else {
            getCmb_card_layout().setVisibility(View.GONE);
        }
        if (Constant.webPayBankMap.containsKey("zhongxin") && Constant.webPayBankMap.get("zhongxin")) {
            getCcb_card_layout().setVisibility(View.VISIBLE);
            shown_count += 1;
        } else {
            getCcb_card_layout().setVisibility(View.GONE);
        }
        //银行卡都已显示时，隐藏更多支付入口
        if (shown_count == map_size) {
            moreLayout.setVisibility(View.GONE);
        } else {
            moreLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 根据网银支付列表的值，切换UI
     *
     * @throws ZdException
     */
    public void setWebBankPaymentUI() throws ZdException {
        // Without a map, every bank row and the more-ways entry are hidden.
        if (null == Constant.webPayBankMap || Constant.webPayBankMap.size() == 0) {
            getBcm_bank_card_layout().setVisibility(View.GONE);
            getCmbc_bank_card_layout().setVisibility(View.GONE);
            getMore_pay_way_layout().setVisibility(View.GONE);
            getCcb_card_layout().setVisibility(View.GONE);
            getCmb_card_layout().setVisibility(View.GONE);
            getCmbv1_card_layout().setVisibility(View.GONE);
            return;
        }
        //展开后隐藏更多支付入口，显示其余银行卡
        getMore_pay_way_layout().setVisibility(View.GONE);
        // Only keys whose value is false are switched on here, and rows already shown by
        // setMorePaymentUI are left alone, so after both calls every listed bank is visible. With
        // the example map above, minsheng appears while jiaotong and zhaoshang stay as they were.
        if (Constant.webPayBankMap.containsKey("jiaotong") && !Constant.webPayBankMap.get("jiaotong")) {
            getBcm_bank_card_layout().setVisibility(View.VISIBLE);
        }
        if (Constant.webPayBankMap.containsKey("minsheng") && !Constant.webPayBankMap.get("minsheng")) {
            getCmbc_bank_card_layout().setVisibility(View.VISIBLE);
        }
        if (Constant.webPayBankMap.containsKey("zhaoshangv1") && !Constant.webPayBankMap.get("zhaoshangv1")) {
            getCmbv1_card_layout().setVisibility(View.VISIBLE);
        }
        if (Constant.webPayBankMap.containsKey("zhaoshang") && !Constant.webPayBankMap.get("zhaoshang")) {
            getCmb_card_layout().setVisibility(View.VISIBLE);
        }
        if (Constant.webPayBankMap.containsKey("zhongxin") && !Constant.webPayBankMap.get("zhongxin")) {
            getCcb_card_layout().setVisibility(View.VISIBLE);
        }
    }

    /**
     * 切换其他支付的方式
     *
     * @param pay
     * @param unchecked_btn_rid
     * @param checked_btn_rid
     * @return 返回传入的支付方式
     * @throws ZdException
     */
    public PaymentPatternEnum changeOtherPay(PaymentPatternEnum pay, int unchecked_btn_rid, int checked_btn_rid) throws ZdException {
        // All seven marks are reset first so that at most one ends up checked. Example: pay=Alipay
        // leaves six unchecked, checks the alipay mark and returns Alipay.
        getWx_check_tv().setBackgroundResource(unchecked_btn_rid);
        getAlipay_check_tv().setBackgroundResource(unchecked_btn_rid);
        getBcm_check_tv().setBackgroundResource(unchecked_btn_rid);
        getCmbc_check_tv().setBackgroundResource(unchecked_btn_rid);
        getCcb_check_tv().setBackgroundResource(unchecked_btn_rid);
        getCmb_check_tv().setBackgroundResource(unchecked_btn_rid);
        getCmbv1_check_tv().setBackgroundResource(unchecked_btn_rid);
        switch (pay) {
            // None and CardNone leave every mark unchecked.
            case None:
            case CardNone:
                break;
            case WxPay:
                getWx_check_tv().setBackgroundResource(checked_btn_rid);
                break;
            case Alipay:
                getAlipay_check_tv().setBackgroundResource(checked_btn_rid);
                break;
            case BCMWeb:
                getBcm_check_tv().setBackgroundResource(checked_btn_rid);
                break;
            case CMBCWeb:
                getCmbc_check_tv().setBackgroundResource(checked_btn_rid);
                break;
            case CCBPay:
                getCcb_check_tv().setBackgroundResource(checked_btn_rid);
                break;
            case CMBPay:
                getCmb_check_tv().setBackgroundResource(checked_btn_rid);
                break;
            case CMBV1Pay:
                getCmbv1_check_tv().setBackgroundResource(checked_btn_rid);
                break;
            default:
                // Any other value throws after the reset, so the panel is left with no mark
                // checked.
                throw new ZdException("切换支付方式过程，支付方式未知错误");
        }
        return pay;
    }


    /**
     * 手机网页银行卡支付跳转
     *
     * @param activity
     * @param pay
     * @param out_trade_no
     * @param payPrice
     * @param belong
     * @param createTime
     */
    public void wapPaymentGotoPay(Activity activity, PaymentPatternEnum pay, String out_trade_no, double payPrice, String belong, String createTime) {

        // Only these four patterns lead anywhere; every other value returns without effect.
        if (pay == PaymentPatternEnum.BCMWeb || pay == PaymentPatternEnum.CMBPay ||
                pay == PaymentPatternEnum.CMBCWeb || pay == PaymentPatternEnum.CMBV1Pay) {
            Intent intent;
            StringBuffer payData = new StringBuffer();
            UserInfo u_info = Utils.getUserLogin(activity);
            // With no logged-in user or no phone number, no payment screen is started.
            if (u_info == null || u_info.getUserPhone() == null) return;
            // payPrice goes through StringBuffer.append(double) and is written inside quotes as a
            // string, so 12.5 becomes "12.5" and 10 becomes "10.0".
            payData.append("{").append("\"orderNo\":\"").append(out_trade_no)
                    .append("\",\"payPrice\":\"").append(payPrice)
                    .append("\",\"belong\":\"").append(belong)
                    .append("\",\"userId\":\"").append(Utils.getUserId(activity))
                    .append("\",\"mobile\":\"").append(u_info.getUserPhone())
                    .append("\",\"createTime\":\"").append(createTime)
                    .append("\"}");
            LLog.d("", payData.toString());
            // Base64.DEFAULT wraps the output into lines and ends it with a newline, and getBytes
            // uses the platform default charset; the receiving screen gets exactly this text.
            String paykey = Base64.encodeToString(payData.toString().getBytes(), Base64.DEFAULT);
            // BCMWeb and CMBPay share one generic web screen, while CMBCWeb and CMBV1Pay each have
            // their own.
            if (pay == PaymentPatternEnum.BCMWeb || pay == PaymentPatternEnum.CMBPay) {
                intent = new Intent(activity, ActivityDefaultWebPay.class);
            } else if (pay == PaymentPatternEnum.CMBCWeb) {
                intent = new Intent(activity, ActivityCMBCWebPay.class);
            } else if (pay == PaymentPatternEnum.CMBV1Pay) {
                intent = new Intent(activity, ActivityWapCmbPay.class);
            } else {
                return;
            }
            intent.putExtra("isWapRechage", false);
            // The ordinal is sent, so reordering PaymentPatternEnum changes the value the
            // receiving screen reads.
            intent.putExtra("payment", pay.ordinal());
            intent.putExtra("payData", paykey);
            intent.putExtra("orderNo", out_trade_no);
            // The calling activity has to check request code 24 in its result handler to see the
            // outcome of this payment.
            activity.startActivityForResult(intent, 24);
        }
    }
}
