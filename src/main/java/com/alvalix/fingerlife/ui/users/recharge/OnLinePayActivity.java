/*
 * Runs an online balance recharge: the user enters an amount, the server creates a recharge order
 * for the chosen channel, and the app then hands that order to a third-party payment flow. The
 * flow is submitCount, then requestOnlineRecharge, then onSuccess, then pay3rd. onSuccess stores
 * rechargeNo and createTime from the server reply before pay3rd reads them, and paycount and type
 * are shared by every payment branch. Alipay and WeChat results come back as messages to mHandler.
 * Bank web payments start a separate activity with request code 24, and a successful result
 * returns the user to the main activity.
 */
package com.alvalix.fingerlife.ui.users.recharge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.PaymentPatternEnum;
import com.alvalix.fingerlife.entity.SystemModelType;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.pay3rd.alipay.AliPay;
import com.alvalix.fingerlife.pay3rd.alipay.Result;
import com.alvalix.fingerlife.pay3rd.bank.ActivityCMBCWebPay;
import com.alvalix.fingerlife.pay3rd.bank.ActivityDefaultWebPay;
import com.alvalix.fingerlife.pay3rd.bank.ActivityWapCmbPay;
import com.alvalix.fingerlife.pay3rd.wechat.WechatPay;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.HttpRequesterUtil;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.view.TitleView;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线充值Activity
 */
public class OnLinePayActivity extends BaseActivity implements View.OnClickListener,HttpResponse{
	private TitleView titleView = null;
	private EditText count = null;
	/**
	 * Amount parsed in submitCount; the request, the Alipay price, the WeChat call and the bank
	 * payload all read this one value.
	 */
	private double paycount = 0;
	private Dialog loadingDialog;
	/**
	 * Holds "0" for Alipay, "1" for WeChat, or the raw intent extra for banks, e.g. "minsheng". It
	 * is sent to the server as the channel and matched again in pay3rd.
	 */
	private String type="";
	/**
	 * Filled only from the server reply in onSuccess, so pay3rd and requestRechargeSync must run
	 * after it arrives.
	 */
	private String rechargeNo;
	private String createTime;
	private String orderId="";
	@Override
	public void initView() {
		setContentView(R.layout.activity_online_pay);
		count = (EditText) findView(R.id.online_count);
		titleView= (TitleView) findView(R.id.titleView);
		titleView.getTitleButton(1).setVisibility(View.GONE);
		// Maps the caller's "type" extra: "alipay" becomes "0", "wx" becomes "1", and any other
		// string is kept unchanged.
		String mtype = getIntent().getStringExtra("type");
		if(mtype.equals("alipay")){	//支付宝
			type="0";
		}else if(mtype.equals("wx")){	//微信
			type="1";
		}else{	//银联
			type = mtype;
		}
	}

	@Override
	public void setListener() {
		titleView.getTitleButton(0).setOnClickListener(this);
		// Calling setText inside onTextChanged re-fires this watcher, so each correction must
		// yield text that passes every check. Each branch also moves the cursor to the end or to a
		// fixed place.
		count.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,	int tcount) {
				//小数点后最多两位
				if (s.toString().contains(".") && s.length() - 1 - s.toString().indexOf(".") > 2) {
					s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
					count.setText(s.toString());
					count.setSelection(s.length());
				}
				//第一个字符不能是.
				if (s.toString().trim().substring(0).equals(".")) {
					s = "0" + s;
					count.setText(s.toString());
					count.setSelection(2);
				}
				
				//第一个字符如果为0 ，则只能输入 .

                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {  
                    if (!s.toString().substring(1, 2).equals(".")) {  
                    	count.setText(s.subSequence(0, 1));
                    	count.setSelection(1);
                        return;  
                    }  
                } 
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}

	@Override
	public void setOthers() {
	}
	
	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_button:
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * A field holding only "0." (after the watcher fixes ".") parses to 0.0 and reaches the error
	 * toast, not the request.
	 */
	public void submitCount(View v){
		Utils.hideKeyBoard(this);
		if(count.getText().toString().trim().length()>0){
			paycount = Double.parseDouble(count.getText().toString().trim());
			if(paycount>0){
				//http请求充值
				requestOnlineRecharge();
			}else{
				Utils.toastError(this,"请输入正确的金额");
			}
			
		}else{
			Utils.toastError(this,"请输入金额");
		}
	}
	
	/**
	 * 根据支付方式调起第三方支付
	 */
	public void pay3rd(String rechargeNo) {	
		// Dispatches on the channel code set in initView, passing the server order number and the
		// shared paycount and createTime.
		if(type!=null){
			if(!type.equals("")){
				if(type.equals("0")){	//支付宝
					zhipay(rechargeNo);
				}else if("1".equals(type)){	//微信支付
					wxPay(rechargeNo);
				}else if("jiaotong".equals(type)){	//交行
					//交通银行web支付
					wapPaymentGotoPay(OnLinePayActivity.this,PaymentPatternEnum.BCMWeb,rechargeNo ,paycount,SystemModelType.WapRecharge.value()+"",createTime);
					
				}else if("minsheng".equals(type)){	//民生银行
					
					wapPaymentGotoPay(OnLinePayActivity.this,PaymentPatternEnum.CMBCWeb,rechargeNo ,paycount,SystemModelType.WapRecharge.value()+"",createTime);
					
				}else if("zhaoshang".equals(type)){	//招商银行
					
					wapPaymentGotoPay(OnLinePayActivity.this,PaymentPatternEnum.CMBPay,rechargeNo ,paycount,SystemModelType.WapRecharge.value()+"",createTime);
				}else if("zhaoshangv1".equals(type)){	//招商银行
					
					wapPaymentGotoPay(OnLinePayActivity.this,PaymentPatternEnum.CMBV1Pay,rechargeNo ,paycount,SystemModelType.WapRecharge.value()+"",createTime);
				}else if("zhongxin".equals(type)){//中信银行
					
				}
			}
		}
		
		
	}
	
	/**
	 * 支付宝支付
	 */
	public void zhipay(String rechargeNo) {
		AliPay aliPay = new AliPay(mHandler, this, 1/*类型 0：代表普通店铺，1：代表在线店铺* */);
		String Subject = "余额充值";
		// The pattern forces two decimals, e.g. 12.5 becomes "12.50" and 3 becomes "3.00".
		DecimalFormat df = new DecimalFormat("0.00");
		String price = df.format(paycount);
		aliPay.pay(rechargeNo, Subject, "null", price);
	}

	/**
	 * 微信支付
	 */
	public void wxPay(String rechargeNo) {
		WechatPay pay = new WechatPay(mHandler, this, "余额充值", rechargeNo, paycount,1/*类型 0：代表普通店铺，1：代表在线店铺* */);
		pay.GetAccessToken();
	}
	
	/**
	 * 充值请求
	 */
	public void requestOnlineRecharge(){
		// The dialog is created on the first submit and re-shown on later ones; onFailure and
		// onSuccess both dismiss it.
		try {
			ZApplication.useHttp(this,HttpRequesterUtil.getOnlineRechargeParams(Utils.getVersion(this),Utils.getUserId(OnLinePayActivity.this),type,paycount),"https://api.recharge-host.example/recharge/1301", new HttpResponseHandler("https://api.recharge-host.example/recharge/1301", this,this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// This step runs even when one of the catches above was taken.
		if(loadingDialog!=null){
			loadingDialog.show();
		}else{
			loadingDialog =	Utils.showWaitDialog(OnLinePayActivity.this);
		}
	}
	/**
	 * 支付同步
	 */
	public void requestRechargeSync(){
		// Sends only rechargeNo, so a recharge order must already have been created by the request
		// above.
		try {
			ZApplication.useHttp(this, HttpRequesterUtil.getRechargeSyncParams(rechargeNo), "https://api.recharge-host.example/recharge/1304",
					new HttpResponseHandler("https://api.recharge-host.example/recharge/1304", this, this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	
	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,String action) {
		Utils.dismissWaitDialog(loadingDialog);
		Utils.toastError(this,"网络请求失败");
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response,int code, String action) {
		// The dialog is dismissed first, for both request kinds.
		Utils.dismissWaitDialog(loadingDialog);
		LLog.d("",""+response.toString());
		// The action string is the same one given to HttpResponseHandler, so it tells which
		// request this reply belongs to.
		if(action.equals("https://api.recharge-host.example/recharge/1301")){
			//充值请求
			String result = response.optString("result");
			// "1300" means the order was created; any other result shows the server's "error" text
			// and starts no payment.
			if(result.equals("1300")){
				//充值单创建成功，进行支付
				rechargeNo = response.optString("rechargeNo");
				createTime=response.optString("createTime");
				pay3rd(rechargeNo);
			}else{
				Utils.toastError(this,response.optString("error"));
			}
		}else if(action.equals("https://api.recharge-host.example/recharge/1304")){
			//充值同步
			LLog.e("充值同步",response.toString());
			String res = response.optString("result");
			// Both "1300" and "1305" are treated as success and return RESULT_OK to the caller.
			if(res.equals("1300")){
				Utils.toastError(this,"充值成功");
				setResult(RESULT_OK);
				finish();
			}else if(res.equals("1305")){
				Utils.toastError(this,"充值成功");
				setResult(RESULT_OK);
				finish();
			}else{
				Utils.toastError(this,response.optString("error")+"");
			}
		}
		
	}
	@Override
	public void dataError(int code, JSONObject response) {
		
	}
	
	/**
	 * msg.what 1 carries an Alipay result string parsed by Result, 2 shows a WeChat check message
	 * as is, and 1103 carries a WeChat error-code string.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 1: {
						Result resultObj = new Result((String) msg.obj);
						String resultStatus = resultObj.resultStatus;
	
						// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
						if (TextUtils.equals(resultStatus, "9000")) {
							Utils.toastError(OnLinePayActivity.this ,"支付宝充值成功");
							paySuccessJumpPage();
						} else {
							// 判断resultStatus 为非“9000”则代表可能支付失败
							// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准
							if (TextUtils.equals(resultStatus, "8000")) {
								Utils.toastError(OnLinePayActivity.this,"支付宝充值确认中");
							} else {
								// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
								Utils.toastError(OnLinePayActivity.this,"支付宝充值失败");
							}
						}
					}
					break;
				case 2:	//微信支付检查结果
					Toast.makeText(OnLinePayActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
					break;
				// Only "ERR_OK" counts as success, "ERR_USER_CANCEL" is reported as a cancel, and
				// any other code is reported as a failure.
				case 1103:
					String errorCode = msg.obj.toString();
	
					if (errorCode.equals("ERR_OK")) {
						Utils.toastError(OnLinePayActivity.this,"微信充值成功");
						paySuccessJumpPage();
					} else if(errorCode.equals("ERR_USER_CANCEL")){
						Utils.toastError(OnLinePayActivity.this,"微信充值取消");
					}else {
						Utils.toastError(OnLinePayActivity.this,"微信充值失败");
					}
					break;
				default:
					break;
			}
		};
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 24 is the request code used by wapPaymentGotoPay, so only bank web payments that return
		// RESULT_OK lead to the success page.
		if(requestCode == 24 && resultCode == RESULT_OK) {
			//充值成功
			paySuccessJumpPage();
		}
	}

	private void paySuccessJumpPage(){
		// Passes "MeActivity" under checkedActivityExtra to the main activity class.
		Intent intent1 = new Intent(OnLinePayActivity.this,Utils.getMainActivityClass());
		intent1.putExtra("checkedActivityExtra", "MeActivity");
		// Together with SINGLE_TOP, this delivers the intent to an existing main instance instead
		// of stacking a new one over this screen.
		intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//FLAG_ACTIVITY_CLEAR_TOP:如果该Activity已在任务栈中，则清除其上方的所有Activity
		intent1.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);//FLAG_ACTIVITY_SINGLE_TOP :代表不会启动第二个Activity如果一个相同的activity存在在Task的顶部
		finish();
		startActivity(intent1);
	}

	/**
	 * 跳转银行web支付页面
	 */
	public void wapPaymentGotoPay(Activity activity, PaymentPatternEnum pay, String out_trade_no, double payPrice, String belong, String createTime) {
		// Builds the JSON payload by hand. payPrice is the raw double, so 12.5 appears as "12.5",
		// unlike the two-decimal Alipay price.
		StringBuffer payData = new StringBuffer();
		UserInfo info = Utils.getUserLogin(activity);
		// With no logged-in user or no phone number, nothing is launched and no message is shown.
		if (info != null && info.getUserPhone() != null) {
			payData.append("{").append("\"orderNo\":\"").append(out_trade_no).append("\",\"payPrice\":\"")
					.append(payPrice).append("\",\"belong\":\"").append(belong).append("\",\"userId\":\"")
					.append(Utils.getUserId(activity)).append("\",\"mobile\":\"").append(info.getUserPhone())
					.append("\",\"createTime\":\"").append(createTime).append("\"}");
			LLog.d("", payData.toString());
			// Base64.DEFAULT wraps lines and ends with a newline, and the target activity receives
			// this encoded string.
			String paykey = Base64.encodeToString(payData.toString().getBytes(), Base64.DEFAULT);
			Intent intent;
			// BCMWeb and CMBPay open ActivityDefaultWebPay, CMBCWeb opens ActivityCMBCWebPay, and
			// CMBV1Pay opens ActivityWapCmbPay; any other pattern returns without launching.
			if (pay != PaymentPatternEnum.BCMWeb && pay != PaymentPatternEnum.CMBPay) {
				if (pay == PaymentPatternEnum.CMBCWeb) {
					intent = new Intent(activity, ActivityCMBCWebPay.class);
				} else {
					if (pay != PaymentPatternEnum.CMBV1Pay) {
						return;
					}
					intent = new Intent(activity, ActivityWapCmbPay.class);
				}
			} else {
				intent = new Intent(activity, ActivityDefaultWebPay.class);
			}
			intent.putExtra("isWapRechage", true);
			// The enum is passed by ordinal, so the receiving side depends on the declaration
			// order of PaymentPatternEnum.
			intent.putExtra("payment", pay.ordinal());
			intent.putExtra("payData", paykey);
			intent.putExtra("orderNo", out_trade_no);
			activity.startActivityForResult(intent, 24);
		}
	}
}
