/*
 * Runs the payment screen for a takeout order. It loads the order's payment details from the
 * server and lets the user pay with the account balance, WeChat Pay, Alipay, or the balance plus
 * one of the two. It then posts the chosen pay items and hands any amount still owed to the
 * third-party SDK. Every request passes this activity as its HttpResponse, so onSuccess branches
 * on the request URL to tell which step finished. Fields such as price, balance, stillPay,
 * useBalance and payWay are filled from the pay-info reply, read by onClick to build payItems, and
 * read again by onSuccess to choose and size the SDK call. SDK results arrive through the handler,
 * and an Alipay success triggers confirmPayment, whose reply closes the screen or opens the
 * paid-order detail depending on origin.
 */
package com.alvalix.fingerlife.ui.takeout;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.dialog.ConfirmDialog;
import com.alvalix.fingerlife.entity.CouponInfo;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.pay3rd.alipay.AlipayRequest;
import com.alvalix.fingerlife.pay3rd.alipay.PayResult;
import com.alvalix.fingerlife.pay3rd.wxpay.SdkPayTask;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.HttpRequesterUtil;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.wxapi.WXPayEntryActivity;
import com.loopj.android.http.RequestParams;

public class OrderPayActivity extends BaseActivity implements View.OnClickListener, HttpResponse {

    private static String TAG = "OrderPayActivity";
    
    private ImageButton backButton;
    Button submitButton, rightButton;
    TextView clockTv;   // 支付倒计时
    String orderId;
    private String orderNum;   // 商户订单号
    
    private TextView tradeTv;   // 支付交易号（订单号）
    private TextView totalPriceTv;  // 支付原价
    // 指动余额layout
    private RelativeLayout balancePayLayout;    // 余额支付layout
    /**
     * Balance amount to apply to this order, taken from the pay-info reply. It is forced to 0 for
     * orders with isBalance 1 and for non-positive values, so later `balance > 0` checks decide
     * whether a balance pay item is sent.
     */
    private double balance; //指动余额
    
    private TextView stillPriceTv;  // 还需支付金额（实际需要支付的金额）
    private TextView zdPriceTv; // 支付的指动余额
    private RelativeLayout alreadyPayLayout; // 已支付
    private TextView alreadyPayTv; // 已支付的余额
    
    // 在线支付layout:wx
    private RelativeLayout wxLayout;    // 微信支付layout
    // 在线支付layout:zfb
    private RelativeLayout alipayLayout;    //  支付宝支付layout
    // 在线支付layout:bank
    private RelativeLayout bankCardLayout;  // 银行卡支付 
    // 其它支付方式layout
    private RelativeLayout morePayWayLayout;    // 其它支付方式
    private TextView balanceCheckTv; // 使用指动余额
    private TextView wxCheckTv; // 微信支付
    private TextView alipayCheckTv; // 支付宝支付
    private TextView bankCheckTv;   // 银行卡支付

    
    private Dialog loadingDialog = null;
    /**
     * Milliseconds left before the order expires, computed in onSuccess from the server's
     * createTime and systemTime.
     */
    private long countDownMillis = 0L;
    public String orderName = "";
    /**
     * Password typed into the set-password dialog, kept so the bind-phone success branch can store
     * it in the saved UserInfo.
     */
    public String bindPassword = "";
    ConfirmDialog payDialog = null;
    private int origin = 0;
    private String belong = "1";
    /**
     * Rebuilt from scratch on every submit tap and serialized by submitPayParams; it must hold
     * only CouponInfo.PayItem objects, because that method casts each element.
     */
    ArrayList payItems = new ArrayList();
    private double price;   // 外卖需要支付的总金额
    /**
     * User's total balance from the pay-info reply; onClick compares it with price to decide
     * whether picking an online method unticks the balance.
     */
    private double money;   // 余额
    
	/**
	 * Amount left after the balance is applied, as computed by the server. It is not recomputed
	 * locally, and it is used as the online amount whenever the balance is in use.
	 */
	private double stillPay; // 还需支付的金额
    private String createTime;  // 订单创建时间
    private String systemTime;  // 系统时间
    boolean useBalance = true;  // 是否使用指动余额
    /**
     * Stays false until a pay-info reply with result 1400 arrives, and submit refuses to go on
     * while it is false.
     */
    private boolean orderLoaded = false; // 判断订单是否已经通过网络加载到客户端
    /**
     * Read again by onSuccess after the submit reply to decide which SDK to launch; None there
     * means the balance covered the whole order.
     */
    private PayWay payWay = PayWay.None;    // 选择的支付方式，默认无
    private CountDownTimer countDownTimer = null;   // 倒计时
    
    /**
     * Static, so one value is shared by every instance of this activity; setOthers fills it, and
     * the 1407 retry in onSuccess reuses it.
     */
    public static String payPassword = "";  // 支付密码
    /**
     * A value of 1 marks a prepaid order: the balance row is hidden and the online amount is
     * always stillPay.
     */
    private int isBalanceOrder; // 该订单支付方式（指动余额/金额+指动余额）
    
    @Override
    public void initView() {

        setContentView(R.layout.activity_order_pay);
        
        orderId = getIntent().getStringExtra("orderId");
        // belong is read from the intent only when origin is non-zero; otherwise it keeps "1".
        // When origin is 1 it is forwarded as the "type" extra.
        origin = getIntent().getIntExtra("origin", 0);
        if(origin != 0){
            belong = getIntent().getStringExtra("belong");
        }
        
        LLog.i("OrderPayActivity", "origin="+origin+",belong="+belong);
       
        // Without an order id there is nothing to pay, so only an error toast is shown.
        if(orderId==null || orderId.equals("")){
            Utils.toastError(this, "");
        }else{
            orderName = getIntent().getStringExtra("name");
            // 初始化view
            zdPriceTv = (TextView) findView(R.id.zd_price_tv);
            
            submitButton = (Button) findView(R.id.submit);
            rightButton = (Button) findView(R.id.right_button);
            zdPriceTv = (TextView) findView(R.id.zd_price_tv);
            backButton = (ImageButton) findView(R.id.ibtn_orderBack);
            
            
            // 指动余额
            balancePayLayout = (RelativeLayout) findView(R.id.balance_pay_layout);
            // 在线支付
            wxLayout = (RelativeLayout) findView(R.id.wx_layout);
            alipayLayout = (RelativeLayout) findView(R.id.alipay_layout);
            bankCardLayout = (RelativeLayout) findView(R.id.bank_card_layout);
            // 其他支付方式
            morePayWayLayout = (RelativeLayout) findView(R.id.more_pay_way_layout);
            
            tradeTv = (TextView) findView(R.id.trade_tv);
            totalPriceTv = (TextView) findView(R.id.total_price_tv);
            zdPriceTv = (TextView) findView(R.id.zd_price_tv);
            stillPriceTv = (TextView) findView(R.id.still_price_tv);
            clockTv = (TextView) findView(R.id.clock);
            
            wxCheckTv = (TextView) findView(R.id.wx_check_tv);
            alipayCheckTv = (TextView) findView(R.id.alipay_check_tv);
            bankCheckTv = (TextView) findView(R.id.bank_check_tv);
            balanceCheckTv =(TextView) findView(R.id.tv_01);
            
            alreadyPayLayout = (RelativeLayout) findView(R.id.already_pay_layout);
            alreadyPayTv = (TextView) findView(R.id.already_pay_tv);
            // 若订单不是预付，不可见（默认不可见）
            alreadyPayLayout.setVisibility(View.GONE);
        }
    }
 
    @Override
    public void setListener() {
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        
        balancePayLayout.setOnClickListener(this);
        
        wxLayout.setOnClickListener(this);
        alipayLayout.setOnClickListener(this);
        bankCardLayout.setOnClickListener(this);
        // 暂不支持银行卡支付
        bankCardLayout.setClickable(false);
        bankCardLayout.setVisibility(View.GONE);
        morePayWayLayout.setOnClickListener(this);
    }
    
    // 读取已保存的信息并加载支付信息
    @Override
    public void setOthers() { 
        // The stored user id is what this screen sends as the pay password when it requests the
        // pay info.
        payPassword = Utils.getUserId(this);
        if(payPassword==null || payPassword.equals("")){
            Utils.toastError(this, "");
        }else{
            // useBalance starts as true, so the first load always asks the server for the
            // balance-inclusive amounts (isBalance 1).
            requestPay(orderId, payPassword, useBalance ? 1 : 0);
            
            // Fakes a tap on the "other pay ways" row so the WeChat and Alipay rows are visible at
            // once and that row is hidden.
            this.onClick(morePayWayLayout);
        }
    }
    
    @Override
    public void addActivity(){
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Marks the result as canceled before the default back handling runs, so the caller never
        // sees an OK result from a back press.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
            setResult(Activity.RESULT_CANCELED);
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.submit:
            // 检查用户是否选择了支付方式
            if(!useBalance && payWay == PayWay.None) {
                Utils.toastError(this, "请至少选择一种支付方式");
                break;
            }
            
            payItems.clear();
            
            // 检查订单是否加载完毕
            if(!orderLoaded){
                Utils.toastError(this, "");
                break;
            }
            
            // 检查是否使用指动余额支付及是否需要在线支付
            if(useBalance && balance > 0) {   // 勾选了使用指动余额支付且指动余额不为0
                CouponInfo.PayItem item = (new CouponInfo()).new PayItem();
                item.payWay = 1;
                item.amount = balance;
                payItems.add(item);
            }
            // If the balance is ticked and nothing is left to pay, payWay is reset to None so the
            // submit reply is handled as balance-only. Because the test is `!(stillPay > 0)`, a
            // NaN from a missing field takes this path too.
            if(!(stillPay > 0) && useBalance) { // 指动余额支付了所有所需金额
                payWay = PayWay.None;
            }else {
                // 检查在线支付项:获取在线支付方式
                switch (payWay) {
                case WxPay:
                    CouponInfo.PayItem item = (new CouponInfo()).new PayItem();
                    item.payWay = 3;
                    // Example: price 30, balance 10, stillPay 20. With the balance ticked the
                    // WeChat item is 20; with the balance unticked it is the full 30.
                    item.amount = (useBalance && balance > 0) ? stillPay : price;
                    payItems.add(item);
                    break;
                case Alipay:
                    item = (new CouponInfo()).new PayItem();
                    item.payWay = 2;
                    item.amount = (useBalance && balance > 0) ? stillPay : price;
                    payItems.add(item);
                    break;
                case BankCard:
                    // 暂不支持银行卡
                    break;
                }
            }
            
            // The pay-password dialog appears only when a balance item is included; a purely
            // online payment is posted at once, with the user id as the password.
            if(useBalance && balance > 0){
                
                UserInfo userInfo = Utils.getUserLogin(this);
                if(payDialog != null){
                    payDialog = null;
                }
                payDialog = new ConfirmDialog(this);
                // There are three cases, based on the cached user's phone and hasPaypwd flag. With
                // a phone and a password, the dialog collects the password and submits. With a
                // phone but no password, it only sets a password, and payment is not posted in
                // that path. With no phone, it binds a phone and password.
                if(userInfo.getUserPhone() != null
                    && !userInfo.getUserPhone().trim().equals("")
                    && userInfo.isHasPaypwd()){
                    // 已绑定已验证
                    payDialog.showDialog(new ConfirmDialog.OnPositiveListener() {

                        @Override
                        public void onPositiveClick() {
                            submitPayment(orderId, payDialog.getPassword(), "", payItems);
                        }
                    }, "", "");
                    
                } else if(userInfo.getUserPhone() != null
                    && !userInfo.getUserPhone().trim().equals("")
                    && !userInfo.isHasPaypwd()) {         
                    // 已绑定未验证
                    payDialog.showPasswordDialog(new ConfirmDialog.OnPositiveListener() {
                        
                        @Override
                        public void onPositiveClick() {
                            bindPassword = payDialog.getPassword();
                            submitPayPassword(payDialog.getPassword());
                        }
                    }, "", "");
                } else {            
                    // 未绑定
                    payDialog.showDialog(new ConfirmDialog.OnPositiveListener() {
                        
                        @Override
                        public void onPositiveClick()
                        {
                            bindPhoneAndPassword(payDialog.getPhoneNumber(), payDialog.getPassword(), payDialog.getCheckCode());
                        }
                    }, "", "");
                }
                
            }else{
                submitPayment(orderId, Utils.getUserId(this), "", payItems);
            }
            
            break;
            
        case R.id.ibtn_orderBack:
            setResult(Activity.RESULT_CANCELED);
            this.finish();
            break;
            // 指动余额
        case R.id.balance_pay_layout:
            if(useBalance) {
                useBalance = !useBalance;
                balanceCheckTv.setBackgroundResource(R.drawable.takeout_orderpay_unchecked_btn);
            }else {
                // Ticking the balance when the total balance exceeds the price (e.g. money 50,
                // price 30) clears the online choice, since the balance alone covers the order.
                if(money > price){
                    this.setPayWay(PayWay.None);
                }
                useBalance = !useBalance;
                balanceCheckTv.setBackgroundResource(R.drawable.takeout_orderpay_checked_btn);
            }
            // Shows stillPay when the balance is ticked and the full price otherwise; neither
            // figure is recalculated here.
            stillPriceTv.setText(((useBalance) ? stillPay : price)+"");
            break;
            // 微信
        case R.id.wx_layout:
            // Choosing WeChat when the balance alone could cover the order unticks the balance, so
            // the two are exclusive in that case. When money is not above price, both stay ticked
            // and are combined.
            if(useBalance && money > price){
                useBalance = false;
                balanceCheckTv.setBackgroundResource(R.drawable.takeout_orderpay_unchecked_btn);
            }
            this.setPayWay(PayWay.WxPay);
            break;
            // 支付宝
        case R.id.alipay_layout:
            // Same exclusivity rule as for WeChat.
            if(useBalance && money > price){
                useBalance = false;
                balanceCheckTv.setBackgroundResource(R.drawable.takeout_orderpay_unchecked_btn);
            }
            this.setPayWay(PayWay.Alipay);
            break;
            // 银行卡
        case R.id.bank_card_layout:
            // This row is hidden and made unclickable in setListener.
            this.setPayWay(PayWay.BankCard);    
            break;
            // 其它支付方式
        case R.id.more_pay_way_layout:
            wxLayout.setVisibility(View.VISIBLE);
            alipayLayout.setVisibility(View.VISIBLE);
            morePayWayLayout.setVisibility(View.GONE);
            break;
        default:
            break;
        }
    }
    
    /**
     * Posts the mobile number and business code; the reply is handled by the matching branch in
     * onSuccess, which shows only a toast. Any exception is just printed.
     */
    final void sendVerifyCode(String mobile, String bussinessCode){
        try
        {
            String url = "http://shop.example/api/register/1106";
            ZApplication.useHttp(this, verifyCodeParams(mobile, bussinessCode), 
                url, new HttpResponseHandler(url, this, this));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    // 获取支付信息
    /**
     * @param orderId：订单ID
     * @param isBalance：是否使用指动余额
     */
    public void requestPay(String orderId, String payPassword, int isBalance) {
        try
        {
            String url = "http://shop.example/api/userPay/1401";
            ZApplication.useHttp(this, HttpRequesterUtil.requestUserpayParams_QDDDZFXX(orderId, payPassword, isBalance), 
                url, new HttpResponseHandler(url, this, this));
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        showLoading();
    }
    
    // 设置支付密码
    private void submitPayPassword(String payPassword) {
        showLoading();
        try
        {
            String url = "http://shop.example/api/userInfo/1225";
            ZApplication.useHttp(this, payPasswordParams(Utils.getUserId(this),"",payPassword), 
                url, new HttpResponseHandler(url, this, this));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    //未绑定情况下设置手机号码及密码
    private void bindPhoneAndPassword(String mobile, String password, String bussinessCode) {
        showLoading();
        try
        {
            String url = "http://shop.example/api/register/1112";
            ZApplication.useHttp(this, bindPhoneParams(Utils.getUserId(this), mobile, password, bussinessCode), 
                url, new HttpResponseHandler(url, this, this));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    // 提交订单支付方式（支付）
    /**
     * @param orderId：order code
     * @param payPassword：支付密码
     * @param payItems：支付项集合，格式为ArrayList，元素为CouponInfo.PayItem
     * {
     *      type：类型，1：指动余额；2：支付宝；3：微信
     *      amount：金额
     * }
     */
    public void submitPayment(String orderId, String payPassword, String couponCode, ArrayList payItems) {
        try
        {
            String url = "http://shop.example/api/userPay/1402";
            ZApplication.useHttp(this, submitPayParams(orderId, Utils.getUserId(this), payPassword, couponCode, payItems), 
                url, new HttpResponseHandler(url, this, this));
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        
        showLoading();
    }
    
    /*
     * 确认支付结果
     */
    public void confirmPayment(String orderId, String payPassword) {
        try
        {
            String url = "http://shop.example/api/userPay/1404";
            ZApplication.useHttp(this, confirmPayParams(orderId, payPassword), 
                url, new HttpResponseHandler(url, this, this));
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
    
    
    /**
     * Every request body is one JSON object sent under the single "data" parameter.
     */
    private static RequestParams dataParams(JSONObject data) {
        RequestParams params = new RequestParams();
        params.put("data", data);
        return params;
    }

    private static RequestParams verifyCodeParams(String mobile, String bussinessCode) throws JSONException {
        JSONObject data = new JSONObject();
        data.put("mobile", mobile);
        data.put("bussinessCode", bussinessCode);
        return dataParams(data);
    }

    private static RequestParams payPasswordParams(String userId, String oldPassword, String payPassword) throws JSONException {
        JSONObject data = new JSONObject();
        data.put("userId", userId);
        data.put("oldPayPassword", oldPassword);
        data.put("payPassword", payPassword);
        return dataParams(data);
    }

    private static RequestParams bindPhoneParams(String userId, String mobile, String password, String bussinessCode) throws JSONException {
        JSONObject data = new JSONObject();
        data.put("userId", userId);
        data.put("mobile", mobile);
        data.put("payPassword", password);
        data.put("code", bussinessCode);
        return dataParams(data);
    }

    /**
     * Example body for a 10 balance plus 20 WeChat split: payItems is
     * [{"payWay":1,"amount":10.0},{"payWay":3,"amount":20.0}], next to orderId, userId,
     * payPassword and couponCode.
     */
    private static RequestParams submitPayParams(String orderId, String userId, String payPassword, String couponCode, ArrayList payItems) throws JSONException {
        JSONArray items = new JSONArray();
        for (Object item : payItems) {
            CouponInfo.PayItem payItem = (CouponInfo.PayItem) item;
            JSONObject obj = new JSONObject();
            obj.put("payWay", payItem.payWay);
            obj.put("amount", payItem.amount);
            items.put(obj);
        }
        JSONObject data = new JSONObject();
        data.put("orderId", orderId);
        data.put("userId", userId);
        data.put("payPassword", payPassword);
        data.put("couponCode", couponCode);
        data.put("payItems", items);
        return dataParams(data);
    }

    private static RequestParams confirmPayParams(String orderId, String payPassword) throws JSONException {
        JSONObject data = new JSONObject();
        data.put("orderId", orderId);
        data.put("userId", payPassword);
        return dataParams(data);
    }
    
    // 显示正在加载对话框
    public void showLoading() {
        loadingDialog = Utils.showWaitDialog(this);
    }
    
    // 消除对话框对象
    void dismissLoading() {
        Utils.dismissWaitDialog(loadingDialog);
    }
    
    /*
     * 处理第三方支付结果消息
     */
    private Handler handler = new Handler() {
        
        public void handleMessage(final Message msg) {
            // a WeChat result comes as what = WX_PAY_RESULT with its status in arg1
            switch (msg.what == WXPayEntryActivity.WX_PAY_RESULT ? msg.arg1 : msg.what) {
                case AlipayRequest.ALIPAY_RESULT:
                    // The Alipay result string is parsed by PayResult, and only the status "9000"
                    // leads to server confirmation. A null obj or any other status counts as
                    // failure.
                    if (msg.obj != null && TextUtils.equals(new PayResult((String) msg.obj).getResultStatus(), "9000")) {
                        // 发送检查订单命令，确认支付结果
                        confirmPayment(orderId, "");
                    } else {
                        Utils.toastError(OrderPayActivity.this, "支付失败");
                    }
                    break;
                // WeChat outcomes only show a toast here; no confirmation request is sent and the
                // screen stays open.
                case SdkPayTask.Success:
                    Utils.toastError(OrderPayActivity.this, "支付成功");
                    break;
                case SdkPayTask.Processing:
                    Utils.toastError(OrderPayActivity.this, "支付处理中");
                    break;
                case SdkPayTask.Fail:
                    Utils.toastError(OrderPayActivity.this, "支付失败");
                    break;
                case SdkPayTask.Cancel:
                    Utils.toastError(OrderPayActivity.this, "用户中途取消");
                    break;
                case SdkPayTask.Error:
                    Utils.toastError(OrderPayActivity.this, "系统异常");
                    break;
                default:
                    // Any unrecognised code is shown to the user as a raw number.
                    Utils.toastError(OrderPayActivity.this, "错误编号："+msg.what);
                    break;
            }
        }
    };
    
    
    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable error, String url) {
        dismissLoading();
        // 获取支付信息有误
        if(url.equals("http://shop.example/api/userPay/1401")) {
            orderLoaded = false;
            Utils.toastError(this, "");
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response, int result, String url)
    {
        dismissLoading();
        LLog.d(TAG, "response==>"+response.toString()+",result=====>"+result+",action=====>"+url);
        if (url.equals("http://shop.example/api/userPay/1401"))
        {// 支付信息获取
            String err = response.optString("result");
            // Result 1400 fills all the amount fields and the countdown. The other listed codes
            // leave orderLoaded false so submit stays blocked.
            if (err.equals("1400"))
            {
                orderLoaded = true;
                orderNum = response.optString("orderNum");
                price = response.optDouble("price");
                money = response.optDouble("money");
                balance = response.optDouble("balance");
                isBalanceOrder=0;
                isBalanceOrder=response.optInt("isBalance");
                // For a prepaid order the balance option is removed: balance becomes 0, its row is
                // hidden, and the already-paid amount is shown instead.
                if(isBalanceOrder==1){//预付餐
                	balance=0;
                	 //去除余额支付，已支付显示
                    balancePayLayout.setVisibility(View.GONE);
                    alreadyPayLayout.setVisibility(View.VISIBLE);
                    double  alreadyPay=response.optDouble("alreadyPay");
                    alreadyPayTv.setText(alreadyPay+"");
                    
                }
                // A positive balance ticks the balance row. Otherwise the balance is zeroed,
                // unticked and its row disabled; a NaN from a missing field also lands here
                // because NaN > 0 is false.
                if(balance > 0){
                    useBalance = true;
                    balanceCheckTv.setBackgroundResource(R.drawable.takeout_orderpay_checked_btn);
                }else{
                    balance= 0;
                    useBalance = false;
                    balanceCheckTv.setBackgroundResource(R.drawable.takeout_orderpay_unchecked_btn);
                    balancePayLayout.setEnabled(false);
                }
                // Example: balance 10 and price 30 preselects Alipay; balance 30 and price 30
                // leaves no online method chosen.
                if(balance < price){ // 若指动余额小于总价格，优先显示支付宝
                    this.setPayWay(PayWay.Alipay);
                }else{
                    this.setPayWay(PayWay.None);
                }
                stillPay = response.optDouble("stillPay");
                createTime = response.optString("createTime");
                systemTime = response.optString("systemTime");
                // Uses the server's clock rather than the device's. Example: system time 10
                // minutes after creation gives 1800000 - 600000 = 1200000 ms, which displays as
                // 20:00. A negative value makes the timer finish at once.
                countDownMillis = Utils.getMilliseconds(createTime)+1800000-Utils.getMilliseconds(systemTime);
                tradeTv.setText(orderNum);
                totalPriceTv.setText(price+"");
                zdPriceTv.setText(balance+"");
                stillPriceTv.setText(stillPay+"");
                // Pay info can be reloaded (the 1407 branch), so the old timer is cancelled to
                // stop two timers writing to clockTv.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                countDownTimer = new CountDownTimer(countDownMillis, 1000L) {
                    
                    @Override
                    public void onTick(long millisUntilFinished) {
                        long secondsUntilFinished = millisUntilFinished/1000;
                        // Formats as m:ss; for example, 1199999 ms gives 1199 s, shown as "19:59".
                        clockTv.setText(String.format("%d", secondsUntilFinished/60)+":"+String.format("%02d", secondsUntilFinished%60));
                    }
                    
                    @Override
                    public void onFinish() {
                        clockTv.setText("0:00");
                        Utils.toastError(OrderPayActivity.this, "订单已过期");
                    }
                };
                countDownTimer.start();
            }else if(err.equals("1401"))
            {
                orderLoaded = false;
                Utils.toastError(this, "");
            }else if(err.equals("1402"))
            {
                orderLoaded = false;
                Utils.toastError(this, "");
            }else if(err.equals("1403"))
            {
                orderLoaded = false;
                Utils.toastError(this, "");
            }
        }
        // 提交订单支付方式（支付）
        else if (url.equals("http://shop.example/api/userPay/1402"))
        {
            String err = response.optString("result");
            if (err.equals("1400"))
            {
                // payWay here is the value left by onClick at submit time, so None means the
                // balance settled everything.
                switch (payWay) {
                case None:
                    // 跳转到订单支付成功
                    Utils.toastError(this, "指动余额支付成功");
                    // origin 0 returns RESULT_OK with the order id to the caller, and origin 1
                    // opens the paid-order detail with belong as its type. Any other origin only
                    // shows the toast.
                    if(origin == 0){
                        Intent intent = new Intent();
                        intent.putExtra("orderId", orderId);
                        setResult(Activity.RESULT_OK, intent);
                        this.finish();
                    }else if(origin == 1){
                        Intent intent=new Intent(OrderPayActivity.this,PayedOrderStateDetailActivity.class);
                        intent.putExtra("orderId",orderId);
                        intent.putExtra("type",belong);
                        startActivity(intent);
                        this.finish();
                    }
                    break;
                case WxPay:
                    // 微信支付请求  
                	 if(isBalanceOrder==1){//预付餐
                		 // Prepaid orders always send stillPay to WeChat; other orders send
                		 // stillPay only when a balance item was included, and the full price
                		 // otherwise.
                		 new SdkPayTask(handler, OrderPayActivity.this, "", orderId, stillPay).pay();
                	 }else{
                         new SdkPayTask(handler, OrderPayActivity.this, "", orderId, ((useBalance && balance > 0) ? stillPay : price)).pay();
                	 }
                  
                    break;
                case Alipay:
                	// 支付宝支付
                	if(isBalanceOrder==1){//预付餐
                		 // The amount is formatted with two decimals, e.g. 20.0 becomes "20.00".
                		 new AlipayRequest(handler, this, true).pay(orderId, "", "null",
                         new DecimalFormat("0.00").format(stillPay));
                	}else{
                        new AlipayRequest(handler, this, true).pay(orderId, "", "null",
                        new DecimalFormat("0.00").format((useBalance && balance > 0) ? stillPay : price));                		
                	}
                
                    break;
                case BankCard:
                    break;
                default:
                    break;
                }
            }
            else if (err.equals("1401"))
            {
                Utils.toastError(this, "");
            }
            else if (err.equals("1402"))
            {
                Utils.toastError(this, "");
            }
            else if (err.equals("1403"))
            {
                Utils.toastError(this, "");
            }
            else if (err.equals("1405"))
            {
                Utils.toastError(this, "");
            }
            else if (err.equals("1407"))
            {
                // Result 1407 reloads the pay info to refresh the amounts and the countdown, then
                // shows the server's error text.
                requestPay(orderId, payPassword, (useBalance) ? 1 : 0);
                Utils.toastError(this, response.optString("error"));
            }
            else if (err.equals("1408"))
            {
                Utils.toastError(this, response.optString("error"));
                // Result 1408 returns RESULT_OK to the caller whatever the origin.
                Intent intent = new Intent();
                intent.putExtra("orderId", orderId);
                setResult(Activity.RESULT_OK, intent);
                this.finish();
            }
        }
        // 确认支付
        else if(url.equals("http://shop.example/api/userPay/1404")){
            // Routed the same way as a balance-only success: back to the caller for origin 0, or
            // to the detail screen for origin 1.
            if(origin == 0){
                Intent intent = new Intent();
                intent.putExtra("orderId", orderId);
                setResult(Activity.RESULT_OK, intent);
                this.finish();
            }else if(origin == 1){
                Intent intent=new Intent(OrderPayActivity.this,PayedOrderStateDetailActivity.class);
                intent.putExtra("orderId",orderId);
                intent.putExtra("type",belong);
                startActivity(intent);
                this.finish();
            }
        } // 设置支付密码
        else if(url.equals("http://shop.example/api/userInfo/1225")){
            String err = response.optString("result");
            // Only the cached flag is updated, so the user taps submit again to pay with the new
            // password.
            if(err.equals("1200")){
                UserInfo userInfo = Utils.getUserLogin(this);
                userInfo.setHasPaypwd(true);
                Utils.saveUserLogin(userInfo, this);
                
                Utils.toastError(this, "支付密码设置成功，可以继续支付");
                
            }
            else if(err.equals("1202")){
                Utils.toastError(this, "");
            }
            else{
                Utils.toastError(this, "");
            }
        }
        // 获取手机验证码
        else if(url.equals("http://shop.example/api/register/1106")){
            String err = response.optString("result");
            // { "result":"1100"}
            if(err.equals("1100")){
                Utils.toastError(this, "验证码已发送，请注意查收");
            }else {
                Utils.toastError(this, ""+response.optString("error"));
            }
        } //未绑定情况下设置手机号码及密码
        else if(url.equals("http://shop.example/api/register/1112")){
            String err = response.optString("result");
            if(err.equals("1100")){
                // The bind dialog is dismissed only on success; on failure it stays open and the
                // server's error is shown.
                if(payDialog != null && payDialog.isShowing()){
                    payDialog.dismiss();
                }
                Utils.toastError(this, "手机号码已绑定，支付密码设置成功");
                // 已登录, 手机已验证
                UserInfo userInfo = Utils.getUserLogin(this);
                userInfo.setPayPassword(bindPassword);
                userInfo.setHasPaypwd(true);
                Utils.saveUserLogin(userInfo, this);

            }else {
                Utils.toastError(this, response.optString("error"));
            }
        }
    }
    
    @Override
    public void dataError(int result, JSONObject response)
    {
        // Only logs the result code and response.
        LLog.e(TAG, "dataError reslut="+result+",response="+response.toString());
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelled so tick and finish callbacks no longer update views or toast after the
        // activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
    
    /*
     * PayWay支付方式类
     */
    public enum PayWay {
        /**
         * None means no online method; the balance may or may not be in use independently.
         */
        None, WxPay, Alipay, BankCard;
    }

    /**
     * @param payWay the payWay to set
     * @see #payWay
     */
    public void setPayWay(PayWay payWay) {
        this.payWay = payWay;
        wxCheckTv.setBackgroundResource(R.drawable.takeout_orderpay_unchecked_btn);
        alipayCheckTv.setBackgroundResource(R.drawable.takeout_orderpay_unchecked_btn);
        bankCheckTv.setBackgroundResource(R.drawable.takeout_orderpay_unchecked_btn);
        switch (payWay) {
        case WxPay:
            wxCheckTv.setBackgroundResource(R.drawable.takeout_orderpay_checked_btn);
            break;
        case Alipay:
            alipayCheckTv.setBackgroundResource(R.drawable.takeout_orderpay_checked_btn);
            break;
        case BankCard:
            bankCheckTv.setBackgroundResource(R.drawable.takeout_orderpay_checked_btn);
            break;
        default:
            break;
        }
    }
    
}
