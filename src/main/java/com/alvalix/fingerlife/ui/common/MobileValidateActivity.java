/*
 * Verifies a phone number by SMS code. The screen shows the number passed in the intent. The
 * resend control checks the number's format, requests a code and starts a 60-second countdown that
 * disables the control. Submit sends the entered code for checking. Both HTTP responses come back
 * to one onSuccess and are told apart by their action URL. When the activity was opened with
 * validate-mobile and the check returns "1100", the phone is returned through setResult and the
 * screen closes. The back key and the title's left button also report RESULT_OK once that result
 * has been stored.
 */
package com.alvalix.fingerlife.ui.common;

import android.content.Intent;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.dialog.WaitDialog;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.listener.TitleViewListener;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.HttpRequesterUtil;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.view.TitleView;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MobileValidateActivity extends BaseActivity implements View.OnClickListener,HttpResponse
{
	private static final String TAG = MobileValidateActivity.class.getSimpleName();

	private TextView reobtain;
	private Button   submit_btn;
	private EditText editText;
	private TextView mobile_tv;
	/**
	 * True when the caller asked for a result, read from the validate-mobile extra.
	 */
	private boolean isValidate = false;
	private String mobile = "";
	/**
	 * Last result code of the verification request; back and title navigation report success only
	 * when it is "1100".
	 */
	private String status = "";
	private TitleView titleView;
	private WaitDialog wait = null;

	/**
	 * Counts down 60 seconds in 1-second ticks; after the first tick, with 59 seconds left,
	 * integer division shows "59秒重新获取".
	 */
	private CountDownTimer timer = new CountDownTimer(60000, 1000)
	{
		@Override
		public void onTick(
				long millisUntilFinished)
		{
			reobtain
					.setText(millisUntilFinished / 1000
							+ "秒重新获取");
			reobtain.setEnabled(false);
			reobtain
					.setBackgroundResource(R.drawable.takeout_verification_verification_coundown);
		}

		@Override
		public void onFinish()
		{
			// Restores the resend control once the countdown ends or elapses.
			reobtain.setEnabled(true);
			reobtain
					.setBackgroundResource(R.drawable.takeout_order_status_btn);
			reobtain.setText("获取验证码");
		}
	};

	@Override
	public void initView()
	{
		setContentView(R.layout.activity_mobile_validate);
		isValidate = getIntent().getBooleanExtra("validate-mobile", false);
		mobile = getIntent().getStringExtra("mobile");
		titleView = (TitleView) findView(R.id.titleView);
		// Title button 1 is hidden on this screen.
		titleView.getTitleButton(1).setVisibility(View.GONE);
		mobile_tv = (TextView) findView(R.id.mobile_tv);
		reobtain= (TextView)findView(R.id.reobtain);
		submit_btn = (Button) findView(R.id.submit_btn);
		editText = (EditText) findView(R.id.edit_text);
		wait = new WaitDialog(this);
	}

	@Override
	public void setListener()
	{
		titleView.setOnClickListener(new TitleViewListener()
		{
			@Override
			public void onTitleClick(
					View v)
			{
				switch (v.getId())
				{
					case R.id.left_button:
						if(isValidate&&status.equals("1100"))
							setResult(RESULT_OK);
						finish();
						break;
				}				
			}
		});
		reobtain.setOnClickListener(this);
		submit_btn.setOnClickListener(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only marks the result; returning super's handling lets the default back behaviour close
		// the activity.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if(isValidate&&status.equals("1100"))
			setResult(RESULT_OK);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void setOthers()
	{
		if (mobile != null && !mobile.equals("")){
			mobile_tv.setText(mobile);
		}
		
	}

	@Override
	public void addActivity()
	{
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	public void onClick(View v)
	{
	switch (v.getId())
		{
			case R.id.reobtain:
				if (mobile_tv.getText().toString() == null){
					Utils.toastError(this, "请输入手机号码");
					return;
				}
				if (!Utils.isMobileNO(mobile_tv.getText().toString().trim())){
					Utils.toastError(this, "手机号码非法格式，请修改");
					return;
				}
				// The trimmed displayed number replaces the intent value and is also used by the
				// later code check.
				mobile=mobile_tv.getText().toString().trim();
				requestRegisterParams_FSSJYZM(mobile, getIp(), 8);
				// Countdown starts as soon as the request is queued, whatever the server answers.
				timer.start();
				break;
			case R.id.submit_btn:
				if (editText.getText().toString() == null
						|| editText.getText().toString().trim().equals("")){
					Utils.toastError(this, "请输入验证码");
					return;
				}
				requestRegisterParams_YZMJY(mobile, editText.getText().toString().trim());
				break;
			default:
				break;
		}
	}
	

	/**
	 * 获取IP地址
	 */
	public String getIp()
	{
		String ip;
		if (!Utils.isWifi(this))
			ip = Utils.getWiFiIP(this);
		else
			ip = Utils.getLocalIpAddress();
		if (ip != null && ip.trim().equals(""))
		{
		}
		return "127.0.0.1";
	}


	/**
	 * 发送短信验证码
	 */
	public void requestRegisterParams_FSSJYZM(String mobilePhone, String ip, int phoneType)
       	{
		try
			{
				ZApplication.useHttp(
						this,
						HttpRequesterUtil
								.requestRegisterParams_FSSJYZM(mobilePhone,ip,phoneType),
						"http://www.api-host.example/register/1117",
						new HttpResponseHandler("http://www.api-host.example/register/1117",
								this, this));
			} catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
			// The wait dialog is closed again in onSuccess, onFailure or dataError.
			showDialog();
	}
	/**
	 * 验证码校验
	 */
	public void requestRegisterParams_YZMJY(String mobilePhone, String validateCode)
       	{
		try
			{
				ZApplication.useHttp(
						this,
						HttpRequesterUtil
								.requestRegisterParams_YZMJY(mobilePhone,validateCode),
						"http://www.api-host.example/register/1102",
						new HttpResponseHandler("http://www.api-host.example/register/1102",
								this, this));
			} catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
			showDialog();
	}
	@Override
	public void onFailure(
			int statusCode,
			Header[] headers,
			Throwable throwable,
			String action)
	{
		dismissDialog();
		Utils.toastError(this,"请求失败");
	}
	@Override
	public void onSuccess(
			int statusCode,
			Header[] headers,
			JSONObject response,
			int result,
			String action)
	{
		dismissDialog();
		LLog.i(TAG,"response==>"+response.toString()+",result=====>"+result+",action=====>"+action);
		if(action.equals("http://www.api-host.example/register/1117"))
		{
			 // Codes 1103, 1104, 1106 and 1107 show the server's error text; any other non-"1100"
			 // code shows nothing.
			 String statusString = response.optString("result");
			 String errorString = response.optString("error");
			if (statusString.equals("1100"))
			{
				Utils.toastError(this,"校验码已发送,请注意查收");
			}else if (statusString.equals("1103")){
				Utils.toastError(this,errorString);
			}else if (statusString.equals("1104")){
				Utils.toastError(this,errorString);
			}else if (statusString.equals("1106")){
				Utils.toastError(this,errorString);
			}else if (statusString.equals("1107")){
				Utils.toastError(this,errorString);
			}
			
		}else if(action.equals("http://www.api-host.example/register/1102"))
		{
			 String statusString = response.optString("result");
			 status = statusString;
			 String errorString = response.optString("error");

			if (statusString.equals("1100"))
			{
				Utils.toastError(this,"手机号码验证成功");
				// Without validate-mobile the screen stays open after a successful check; with it,
				// the phone is put in the result intent as "phone".
				if(isValidate&&status.equals("1100"))
				{
					Intent it =new Intent();
					it.putExtra("phone", mobile);
					setResult(RESULT_OK,it);
					finish();
				}
			}else if (statusString.equals("1103")){
				Utils.toastError(this,errorString);
			}else if (statusString.equals("1104")){
				Utils.toastError(this,errorString);
			}else if (statusString.equals("1106")){
				Utils.toastError(this,errorString);
			}else if (statusString.equals("1107")){
				Utils.toastError(this,errorString);
			}
			
		}
	}
	@Override
	public void dataError(int result, JSONObject response)
	{
		dismissDialog();
	}
	@Override
	public void showDialog()
	{
		// The isShowing checks keep repeated requests from showing the dialog twice or dismissing
		// one that is already hidden.
		if (wait != null && !wait.isShowing())
		{
			wait.show();
		}
	}
	@Override
	public void dismissDialog()
	{
		if (wait != null && wait.isShowing())
		{
			wait.dismiss();
		}
	}
	@Override
	protected void onDestroy()
	{
		// Cancelling stops onTick and onFinish from updating views after the activity is
		// destroyed.
		if(timer!=null)
		{
			timer.cancel();
		}
		super.onDestroy();
	}
}
