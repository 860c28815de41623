/*
 * Lets a logged-in user activate a coupon by entering a coupon code and an activation code and
 * choosing a coupon kind. setOthers starts a request for the list of kinds, and dealwithResponse
 * turns the reply into rows for the selector dialog, preselecting the row whose sort is "1". The
 * OK button checks all three inputs and sends the activation request. Both replies come back to
 * onSuccess or onFailure, which tell the two requests apart by the action URL given to each
 * HttpResponseHandler. A successful activation returns RESULT_OK with "isAct" set to true and
 * closes the screen.
 */
package com.alvalix.fingerlife.ui.users.coupon;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.dialog.HintMessageDialog;
import com.alvalix.fingerlife.dialog.SelectorDialog2;
import com.alvalix.fingerlife.entity.Coupons;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.listener.OngetTimesLinstener;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.HttpRequesterUtil;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.view.TitleView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 激活
 */
public class ActivationActivity extends BaseActivity implements
		View.OnClickListener, HttpResponse {
	private EditText prepaidcard, password;
	private Button but_ok;
	private TitleView titleView = null;
	private RelativeLayout kinds;
	private TextView kindstv;
	private HintMessageDialog hintDialog = null;
	private SelectorDialog2 selectorDialog = null;
	/**
	 * Shared by both requests: each request path shows a new dialog here, and the response
	 * callbacks dismiss whichever one this field holds at that moment.
	 */
	private Dialog waitDialog;
	/**
	 * Kind rows for the selector, each a map with sourceName, sourceNo and sort; replaced as a
	 * whole when the kind list arrives.
	 */
	private List<HashMap<String, String>> counas = null;
	/**
	 * Code of the chosen kind sent with the activation; it stays empty until a default row or a
	 * dialog choice sets it, and the OK button checks for that.
	 */
	private String sourceid = "";
	private String sourceName = "";
	private UserInfo userInfo;
	private Coupons activecouons;
	private String counum = "";
	// 是否能够获取优惠券种类
	private boolean isgetCouSuccess=false;

	@Override
	public void initView() {
		setContentView(R.layout.activity_activation);
		titleView = (TitleView) findView(R.id.setting_titleView);
		titleView.setTitleText("激活");
		titleView.getTitleButton(1).setVisibility(View.INVISIBLE);
		prepaidcard = (EditText) findView(R.id.prepaid_code);
		password = (EditText) findView(R.id.prepaid_password);
		but_ok = (Button) findView(R.id.but_ok);
		kinds = (RelativeLayout) findView(R.id.rl_kind);
		kindstv = (TextView) findView(R.id.kinds);
	}

	@Override
	public void setListener() {
		but_ok.setOnClickListener(this);
		kinds.setOnClickListener(this);
		titleView.getTitleButton(0).setOnClickListener(this);
	}

	@Override
	public void setOthers() {
		userInfo = Utils.getUserLogin(ActivationActivity.this);
		counas = new ArrayList<HashMap<String, String>>();
		//先获取优惠券种类列表
		waitDialog = Utils.showWaitDialog(this);
			try {
				ZApplication.useHttp(ActivationActivity.this,
						new RequestParams(),
						"http://www.coupon-service.example/userInfo/1223", new HttpResponseHandler(
								"http://www.coupon-service.example/userInfo/1223", this, this));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
	}

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);

	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.left_button:
			finish();
			break;
		case R.id.but_ok:
			// 激活
			if (prepaidcard.getText().toString().trim().isEmpty()){
				Utils.toastError(ActivationActivity.this, "请输入优惠券码");
				return;
			}
			if (password.getText().toString().trim().isEmpty()) {
				Utils.toastError(ActivationActivity.this, "请输入激活码");
				return;
			}
			// sourceid is still empty when the kind list gave no sort "1" row and nothing has been
			// picked in the dialog.
			if (sourceid.trim().isEmpty()){
				Utils.toastError(ActivationActivity.this, "请选择优惠券种类");
				return;
				
			}
			waitDialog = Utils
					.showWaitDialog(ActivationActivity.this);
			submint();
			break;
       case R.id.rl_kind:
    	   // The selector opens only once the kind list has loaded with at least one row; a failed
    	   // reply clears the flag and an empty one never sets it.
    	   if(isgetCouSuccess){
    		   showDialog();
    	   }else{
    		 Utils.toastError(ActivationActivity.this, "没有获取优惠券数据");
    	   }
			break;
		}
	}

	private void submint() {
		String counpid=prepaidcard.getText().toString();
		String ackey= password.getText().toString();
		try {
			ZApplication.useHttp(
					ActivationActivity.this,
					HttpRequesterUtil.activeCoupons(userInfo.getUserId(),counpid,ackey, sourceid),
					"http://www.coupon-service.example/userInfo/1211",
					new HttpResponseHandler("http://www.coupon-service.example/userInfo/1211", this,
							ActivationActivity.this));
			LLog.e("alvalix", sourceid);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			String action) {
		// The action string shows which request failed; anything other than the kind-list URL is
		// reported as a failed activation.
		if (action.equals("http://www.coupon-service.example/userInfo/1223")) {
			Utils.toastError(ActivationActivity.this, "获取优惠券种类失败");
			isgetCouSuccess=false;
		}else 	Utils.toastError(ActivationActivity.this, "激活失败");
		Utils.dismissWaitDialog(waitDialog);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response,
			int result, String action) {
		LLog.e("alvalix", "优惠券种类" + response.toString());
		// Both replies mark success with result "1200" as a string; any other value shows the
		// server's "error" text instead.
		String resultstr = response.optString("result");
		if (action.equals("http://www.coupon-service.example/userInfo/1223")) {
			
			if (resultstr.equals("1200")) {
				
				counas = dealwithResponse(response);
				// An empty list leaves the flag false, so the selector stays blocked.
				if(counas.size()>0){
					//获取到优惠券种类成功后才能点击
					isgetCouSuccess=true;
				}
			} else {
				
				isgetCouSuccess=false;
				Utils.toastError(ActivationActivity.this, response.optString("error"));
			}
			
			Utils.dismissWaitDialog(waitDialog);
		} else {
			if (resultstr.equals("1200")) {
				Utils.toastError(ActivationActivity.this, "激活成功");
				
				Intent intent = new Intent();
				intent.putExtra("isAct", true);
				// The caller can read "isAct" from the result Intent to learn that activation
				// succeeded before this screen closes.
				setResult(RESULT_OK, intent);
				finish();
				
			} else {
				Utils.toastError(ActivationActivity.this, response.optString("error"));
			}
			Utils.dismissWaitDialog(waitDialog);
		}
	}

	@Override
	public void dataError(int result, JSONObject response) {

	}

	@Override
	public void showDialog() {

		selectorDialog = new SelectorDialog2(ActivationActivity.this);
		// 显示的列表 监听事件
		selectorDialog.showDialogForTiems(counas, "请选择优惠券种类");

		selectorDialog.setLinstener(new OngetTimesLinstener() {

			@Override
			public void getString(String str) {
				// The dialog is closed before parsing, so a malformed selection just leaves the
				// previous kind and label in place.
				selectorDialog.dismiss();

				JSONObject obj;
				try {
					// The selected item arrives as JSON text; SelectorDialog2 sends the row's
					// "sourceNo" under the key "sourceId".
					obj = new JSONObject(str);
					if (obj != null) {
						sourceName = obj.optString("sourceName");
						kindstv.setText(sourceName);
						sourceid = obj.optString("sourceId");

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

	}

	private List<HashMap<String, String>> dealwithResponse(JSONObject response) {
		List<HashMap<String, String>> map = new ArrayList<HashMap<String, String>>();
		JSONArray array = response.optJSONArray("sourceList");
		// A missing or empty sourceList yields an empty list, which keeps the kind selector
		// disabled.
		if (array != null && array.length() > 0) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.optJSONObject(i);
				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("sourceName", obj.optString("sourceName"));
				hashMap.put("sourceNo", obj.optString("sourceNo"));
				hashMap.put("sort",obj.optString("sort"));
				// Preselects this row as the default kind; if several rows have sort "1", the last
				// one wins, because each overwrites sourceid and the label.
				if(obj.optString("sort").equals("1")){
					//默认显示 sort 为 1 的项
					kindstv.setText(obj.optString("sourceName"));
					sourceName = obj.optString("sourceName");
					kindstv.setText(sourceName);
					sourceid = obj.optString("sourceNo");
				}
				map.add(hashMap);
			}
		}
     
		return map;
	}

}
