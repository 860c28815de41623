/*
 * Sends a complaint about one order. The user enters text and a contact phone, which is prefilled
 * from the logged-in user, and tapping send validates both and posts them as JSON. The order comes
 * from the "orderId" intent extra. The reply arrives in onSuccess, onFailure or dataError, and
 * each of them hides the WaitDialog created in initViews.
 */
package com.alvalix.fingerlife.ui.homemaking;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.dialog.WaitDialog;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 家政投诉界面
 * 
 */

@SuppressWarnings("static-access")
public class HomeMakingComplaintActivity extends BaseActivity implements View.OnClickListener,HttpResponse{

	private Button btn_send = null;// 发送
	private EditText ed_content = null;// 投诉内容
	private EditText ed_phoneNum = null;// 投诉电话

	private WaitDialog wait = null;// 等待框
	private String orderId = "";// 订单ID
	/**
	 * Read from the "belong" intent extra, falling back to 1 when the extra is absent.
	 */
	private int belong;// 所属

	@Override
	public void initView() {
		setContentView(R.layout.activity_feedback);
		initViews();
	}

	 /**
     * 初始化界面视图
     * 
     */
	private void initViews() {
		setToolbar("投诉", null);
		orderId = getIntent().getStringExtra("orderId");
		belong = getIntent().getIntExtra("belong", 1);

		// finish() does not end this method, so the views and the wait dialog are still set up.
		// setListener and setOthers then find non-null fields even for a rejected order.
		if(orderId==null || orderId.equals("")){
			Utils.toastError(this, "订单ID非法");
			finish();
		}
		
		btn_send = (Button) findView(R.id.btn_submit_send);
		ed_content = (EditText) findView(R.id.ed_content);
		ed_phoneNum = (EditText) findView(R.id.ed_phoneNum);
		wait = new WaitDialog(this);// 初始化等待对话框
	}

	/**
     * 设置监听
     * 
     */
	@Override
	public void setListener() {
		btn_send.setOnClickListener(this);
	}

	@Override
	public void setOthers() {
		// Prefills the user's phone; a null phone becomes an empty field.
		ed_phoneNum.setText(Utils.getUserLogin(this).getUserPhone()==null?"":Utils.getUserLogin(this).getUserPhone());
	}

	/**
	 * 将acty存入到管理类中
	 * 
	 */
	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit_send:// 发送投诉
			// The text is trimmed, so whitespace-only content is rejected.
			String content = ed_content.getText().toString().trim();
			if(content==null || content.length()<=0){
				Utils.toastError(this,"请输入您的投诉内容");
				break;
			}
			String phoneNum = ed_phoneNum.getText().toString().trim();
			// The phone must be non-empty and pass Utils.isMobileNO before anything is sent.
			if(phoneNum==null || phoneNum.length()<=0 || !Utils.isMobileNO(phoneNum)){
				Utils.toastError(this,"联系方式不合法");
				break;
			}
			showDialog();
			sendComplaint(content,phoneNum);
			break;
		case R.id.left_button:// 返回键
			finish();
			break;
		}

	}

	/**
	 * 发送投诉
	 * @param content 投诉内容
	 * @param phone 投诉人电话
	 * 
	 */
	private void sendComplaint(String content,String phone) {

		try {
			RequestParams params = new RequestParams();
			StringBuffer str = new StringBuffer();
			// Builds double-quoted JSON; only the content is escaped, through JSONObject.quote.
			// Example: order "7", content a"b and phone p give
			// {"orderId":"7","complaintContent":"a\"b","complaintMobile":"p"}.
			str.append("{\"orderId\":\"").append(orderId).		// 订单ID
				append("\"")
				.append(",\"")
				.append("complaintContent").append("\":").append(JSONObject.quote(content)).	// 投诉 内容
				append(",\"")
				.append("complaintMobile").append("\":\"").append(phone).	// 投诉人电话
				append("\"}");
			
			JSONObject obj = new JSONObject(str.toString());
			params.put("data", obj);
			// The URL also serves as the action string that onSuccess matches.
			ZApplication.useHttp(this, params, "http://www.app-server.example/mobileSisters/1014",
					new HttpResponseHandler("http://www.app-server.example/mobileSisters/1014", this,
							this));

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * HTTP执行失败
	 * 
	 */
	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			String action) {
		dismissWait();
		Utils.toastError(this, R.string.server_exception);
	}

	/**
	 * HTTP执行成功
	 * 
	 */
	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject response, int result, String action) {
		LLog.d("HomeMakingComplaintActivity","response==>"+response.toString()+",result=====>"+result+",action=====>"+action);
		// The wait dialog is hidden for every successful reply, before the action is checked.
		dismissWait();
		if(action.equals("http://www.app-server.example/mobileSisters/1014")){
			if(response.optString("result").equals("1000")){
				Utils.toastError(this,"投诉提交成功");
				ed_content.setText("");
				setResult(RESULT_OK);
				finish();
			}else{
				Utils.toastError(this,"投诉提交失败");
			}
		}
	}

	/**
	 * HTTP数据错误处理
	 * 
	 */
	@Override
	public void dataError(int result, JSONObject response) {
		dismissWait();
	}

	/**
	 * 显示等待框
	 * 
	 */
	public void showWait() {
		// The isShowing checks keep repeated calls from showing or dismissing the dialog twice.
		if (wait != null && !wait.isShowing()) {
			wait.show();
		}
	}

	/**
	 * 取消等待框
	 * 
	 */
	public void dismissWait() {
		if (wait != null && wait.isShowing()) {
			wait.dismiss();
		}
	}
}
