/*
 * Runs an online top-up: the user enters an amount and the app asks the server for a recharge
 * order. It pays that order through Alipay or WeChat, as chosen by the launching intent, then asks
 * the server to sync the order before closing. Both server calls report to one onSuccess, which
 * branches on request path. The payment wrappers report back through payHandler, whose message 100
 * triggers the sync call using the rechargeNo saved from the first response.
 */
package com.alvalix.fingerlife.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.http.JsonResponseHandler;
import com.alvalix.fingerlife.http.ResponseListener;
import com.alvalix.fingerlife.pay3rd.alipay.AlipayPayment;
import com.alvalix.fingerlife.pay3rd.wechat.WechatPayment;
import com.alvalix.fingerlife.util.ActivityCollector;
import com.alvalix.fingerlife.util.AppUtils;
import com.alvalix.fingerlife.util.LogUtil;
import com.alvalix.fingerlife.util.RequestBuilder;
import com.alvalix.fingerlife.view.TitleView;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class OnLinePayActivity extends BaseActivity implements View.OnClickListener,ResponseListener {
    private TitleView titleView=null;
    EditText amountText=null;
    /**
     * Kept in sync by the watcher and re-parsed in submitCount; sent to the server and to the
     * payment wrapper.
     */
    private double payAmount=0;
    /**
     * Payment channel code: "0" for Alipay, "1" for WeChat, and empty if the intent type matches
     * neither.
     */
    private String payType="";
    /**
     * Holds the last non-empty text delivered through payHandler.
     */
    private String lastMessage="";
    /**
     * Order number from the first server response; syncRecharge sends it back, so it must be set
     * before message 100 arrives.
     */
    private String rechargeNo;
    private Dialog loadingDialog;
    
    
    
    @Override
    public void initView() {
        setContentView(R.layout.activity_online_pay);
        
        amountText=(EditText) findView(R.id.online_count);
        titleView=(TitleView) findView(R.id.titleView);
        titleView.getButton(1).setVisibility(View.GONE);
        
        String type=getIntent().getStringExtra("type");
        // The launching intent must carry a type extra; startPayment treats every code other than
        // "0" as WeChat.
        if(type.equals("alipay")){
            payType="0";
        }else if(type.equals("wx")){
            payType="1";
        }
    }

    @Override
    public void initListener() {
        titleView.getButton(0).setOnClickListener(this);
        
        amountText.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {
                // Same normalisation as the offline form: at most two decimals, a lone point
                // becomes "0.", and a leading zero not followed by a point collapses to "0".
                if(amountText.getText().toString().trim().length()>0){
                    payAmount=Double.parseDouble(amountText.getText().toString().trim());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                    int arg2, int arg3) {
                
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // keep at most two decimal places
                if(s.toString().contains(".")) {
                    if(s.length()- 1 - s.toString().indexOf(".") > 2)   
                    {
                        s = s.toString().subSequence(0,s.toString().indexOf(".")+3);
                        amountText.setText(s);    
                        amountText.setSelection(s.length());
                    }      
                }   
                if(s.toString().trim().substring(0).equals(".")) {   
                    s = "0"+s;    
                    amountText.setText(s);    
                    amountText.setSelection(2);
                    return; 
                } 
                if(s.toString().startsWith("0") && s.toString().trim().length()>1) {   
                    if(!s.toString().substring(1, 2).equals(".")) {   
                         amountText.setText(s.subSequence(0, 1));   
                         amountText.setSelection(1);   
                         return; 
                    } 
                }
            }
            
        });
        
    }

    @Override
    public void initData() {

    }

    @Override
    public void registerActivity() {
        ActivityCollector.getInstance().addActivity(this);
    }
    
    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.left_button:
                finish();
                break;

            default:
                break;
        }
    }
    
    /**
     * Hides the keyboard, then requests an order only for a positive amount; for example, "0.00"
     * parses to 0 and is rejected with a toast.
     */
    public void submitCount(View view){
        AppUtils.hideSoftInput(this);
        if(amountText.getText().toString().trim().length()>0){
            payAmount=Double.parseDouble(amountText.getText().toString().trim());
            if(payAmount>0){
                requestRecharge();
            }else{
                AppUtils.showToast(this, "请输入正确的金额");
            }
        }else{
            AppUtils.showToast(this, "请输入金额");
        }
    }
    
    
    public void startPayment(String byNumber){
        if(payType!=null&&payType.equals("0")){
            payWithAlipay(byNumber);
        }else{
            payWithWechat(byNumber);
        }
    }
    
    public void payWithAlipay(String byNumer){
        AlipayPayment alipayPayment=new AlipayPayment(payHandler, this,1);
        // Alipay receives the amount as a two-decimal string, so 12.5 becomes "12.50"; WeChat
        // below gets the raw double.
        alipayPayment.pay(byNumer, "余额充值", "账户余额充值", new DecimalFormat("0.00").format(payAmount));
    }
    
    public void payWithWechat(String byNumber){
        
        WechatPayment wechatPayment=new WechatPayment(payHandler, this, "余额充值", byNumber, payAmount,1);
        wechatPayment.pay();
    }
    
    
    /**
     * 请求支付信息
     */
    @SuppressWarnings("boxing")
    public void requestRecharge(){
        try {
            // Parameters carry user id, login key, payment channel and amount; the response
            // reaches onSuccess under this path.
            ZApplication.request(this, RequestBuilder.buildRechargeParams(AppUtils.getUserId((Context) this), AppUtils.getLoginKey(this), payType, payAmount), "http://www.shopservice.example/recharge/1301", new JsonResponseHandler("http://www.shopservice.example/recharge/1301", this, this));
        } 
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        
        // Reuses one loading dialog across requests and creates it only the first time.
        if(loadingDialog!=null){
            loadingDialog.show();
        }else{
            loadingDialog=AppUtils.showLoadingDialog(this);
        }
        
    }
    
    public void syncRecharge(){
        try {
            // Sends only rechargeNo. No loading dialog is shown for this call, though onSuccess
            // still dismisses it.
            ZApplication.request(this, RequestBuilder.buildRechargeSyncParams(rechargeNo), "http://www.shopservice.example/recharge/1304", new JsonResponseHandler("http://www.shopservice.example/recharge/1304", this, this));
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        
    }
    
    private Handler payHandler=new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
            // msg.obj must be a String; an empty string keeps the previous lastMessage.
            String info=(String) msg.obj;
            if(!info.equals("")){
                lastMessage=info;
            }
            switch(msg.what){
                // What 100 starts the server sync; any other code only updates lastMessage.
                case 100:
                    syncRecharge();
                    break;
            }
        }
    };
    
    
    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
            String responseString) {
        AppUtils.dismissDialog(loadingDialog);
        AppUtils.showToast(this, "网络请求失败");
    }
    
    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response,
            int sequence, String path) {
        // Closes the dialog before branching, so both the order and sync responses clear it.
        AppUtils.dismissDialog(loadingDialog);
        
        if(path.equals("http://www.shopservice.example/recharge/1301")){
            if(response.optString("result").equals("1300")){
                // Result 1300 means the order is accepted: the returned rechargeNo is saved for
                // the later sync and passed to the chosen payment wrapper.
                rechargeNo=response.optString("rechargeNo");
                startPayment(rechargeNo);
            }else{
                AppUtils.showToast(this, response.optString("error"));
            }
        }else if(path.equals("http://www.shopservice.example/recharge/1304")){
            LogUtil.debug("充值同步", response.toString());
            String result=response.optString("result");
            if(result.equals("1300")){
                AppUtils.showToast(this, "充值成功");
                setResult(RESULT_OK);
                finish();
            }else if(result.equals("1305")){
                AppUtils.showToast(this, "充值成功");
                setResult(RESULT_OK);
                finish();
            }else{
                AppUtils.showToast(this, ""+response.optString("error"));
            }
        }
    }

    /**
     * Left empty, so this path neither dismisses the dialog nor shows a message.
     */
    @Override
    public void onJsonFailure(int statusCode, JSONObject response) {
        
    }

    

    
    
    
}
