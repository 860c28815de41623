/*
 * Activates a prepaid card from a code, a password and a chosen coupon source. loadData posts to
 * the 1223 endpoint, and onSuccess turns its sourceList into maps, preselects the entry whose sort
 * is "1", and sets hasCouponSources. The kind row opens the selection dialog only once that flag
 * is true. The OK button checks the three inputs, then submitActivation posts them to the 1211
 * endpoint; on result 1200 the activity returns RESULT_OK with isAct true and finishes. Both
 * requests share onSuccess and onFailure, which tell them apart by the url the handler reports.
 */
package com.alvalix.fingerlife.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.dialog.ConfirmDialog;
import com.alvalix.fingerlife.dialog.CouponSelectDialog;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.net.JsonResponseHandler;
import com.alvalix.fingerlife.net.ResponseListener;
import com.alvalix.fingerlife.util.ActivityCollector;
import com.alvalix.fingerlife.util.AppUtils;
import com.alvalix.fingerlife.util.LogUtil;
import com.alvalix.fingerlife.util.RequestBuilder;
import com.alvalix.fingerlife.view.TitleView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 激活界面
 */
public class ActivationActivity extends BaseActivity implements
		View.OnClickListener, ResponseListener {
	private EditText prepaidCodeInput;
	private EditText prepaidPasswordInput;
	private Button okButton;
	private RelativeLayout kindLayout;
	private UserInfo userInfo;
	private TitleView titleView = null;
	private ConfirmDialog couponRepository = null;
	CouponSelectDialog couponDialog = null;
	/**
	 * A list of maps, each with string values under sourceName, sourceNo and sort. loadData
	 * replaces it with an empty list, and a successful 1223 reply replaces it with the parsed
	 * list.
	 */
	private List couponSources = null;
	/**
	 * Starts empty and is filled by parseSourceList from the entry whose sort is "1". The OK
	 * button refuses to submit while it is blank.
	 */
	String selectedSourceNo = "";
	String selectedSourceName = "";
	TextView kindsText;
	private String pendingText = "";
	/**
	 * Gates the kind row. It becomes true only when a 1200 reply yields at least one source, and
	 * it is cleared on a failed or non-1200 fetch.
	 */
	private boolean hasCouponSources = false;

	@Override
	public void initViews() {
		setContentView(R.layout.activity_activation);
		titleView = (TitleView) findView(R.id.setting_titleView);
		titleView.setTitle("");
		// 隐藏标题栏右边按钮
		titleView.getButton(1).setVisibility(View.INVISIBLE);
		prepaidCodeInput = (EditText) findView(R.id.prepaid_code);
		prepaidPasswordInput = (EditText) findView(R.id.prepaid_password);
		okButton = (Button) findView(R.id.but_ok);
		kindLayout = (RelativeLayout) findView(R.id.rl_kind);
		kindsText = (TextView) findView(R.id.kinds);
	}

	@Override
	public void setListeners() {
		okButton.setOnClickListener(this);
		kindLayout.setOnClickListener(this);
		// The left title button goes through onClick's left_button case, which finishes the
		// activity.
		titleView.getButton(0).setOnClickListener(this);
	}

	@Override
	public void loadData() {
		userInfo = AppUtils.getUserInfo(ActivationActivity.this);
		// The list is reset before the request is sent, so the dialog never shows stale entries
		// from an earlier load.
		couponSources = new ArrayList();
		try {
			// The url given to JsonResponseHandler must match the one posted to. onSuccess and
			// onFailure compare against it to route the reply.
			ZApplication
					.post(this, new com.c.a.a.r(),
							"http://www.service.example/userInfo/1223",
							new JsonResponseHandler(
									"http://www.service.example/userInfo/1223",
									ActivationActivity.this, this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void addToActivityStack() {
		ActivityCollector.getInstance().addActivity(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_kind:
			if (hasCouponSources) {
				onCouponSelectRequested();
			} else {
				AppUtils.showToast(ActivationActivity.this, "没有获取优惠券数据");
			}
			break;
		case R.id.but_ok:
			// The trimmed copies are used only for these emptiness checks. submitActivation reads
			// the fields again without trimming, so " A1 " passes the check as "A1" and is sent as
			// " A1 ".
			final String rs = prepaidCodeInput.getText().toString().trim();
			final String ds = prepaidPasswordInput.getText().toString().trim();
			// The checks run in a fixed order: code, then password, then source. The first one
			// that fails shows its toast and stops the submit.
			if (rs.isEmpty()) {
				AppUtils.showToast(ActivationActivity.this, "");
			} else if (ds.isEmpty()) {
				AppUtils.showToast(ActivationActivity.this, "");
			} else if (selectedSourceNo.trim().isEmpty()) {
				AppUtils.showToast(ActivationActivity.this, "");
			} else {
				submitActivation();
			}
			break;
		case R.id.left_button:
			finish();
		default:
			break;
		}
	}

	private void submitActivation() {
		String rs = prepaidCodeInput.getText().toString();
		String ds = prepaidPasswordInput.getText().toString();
		try {
			ZApplication
					.post(this,
							RequestBuilder.buildActivationParams(userInfo.getUserId(),
									rs, ds,
									selectedSourceNo),
							"http://www.service.example/userInfo/1211",
							new JsonResponseHandler(
									"http://www.service.example/userInfo/1211",
									this, this));
			// 不记录充值码和密码
			LogUtil.debug(
					"appLog",
					selectedSourceNo);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, String url) {
		// A failed coupon fetch clears the flag, so a later tap on the kind row shows the toast
		// instead of an empty dialog.
		if (url.equals("http://www.service.example/userInfo/1223")) {
			AppUtils.showToast(ActivationActivity.this, "");
			hasCouponSources = false;
		} else {
			AppUtils.showToast(ActivationActivity.this, "");
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response, int res,
			String url) {
		LogUtil.debug("appLog", response.toString() + "");
		// optString never throws, so a reply without result simply falls into the non-1200
		// branches.
		String result = response.optString("result");
		if (url.equals("http://www.service.example/userInfo/1223")) {
			if (result.equals("1200")) {
				//获取到优惠券数据
				couponSources = parseSourceList(response);
				// An empty list leaves the flag as it was. It starts false, so the row stays
				// disabled.
				if (couponSources.size() > 0) {
					hasCouponSources = true;
				}
			} else {
				hasCouponSources = false;
				String error = response.optString("error");
				AppUtils.showToast(ActivationActivity.this, error);
			}
		} else {
			if (result.equals("1200")) {
				AppUtils.showToast(ActivationActivity.this, "");
				// The caller receives isAct true through setResult, which is set before finish so
				// the result is delivered.
				Intent intent = new Intent();
				intent.putExtra("isAct", true);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				String error = response.optString("error");
				AppUtils.showToast(ActivationActivity.this, error);
			}

		}
	}

	@Override
	public void onJsonSuccess(int statusCode, JSONObject response) {

	}

	@Override
	public void onCouponSelectRequested() {
		// A new dialog is built on each tap and fed the current list. The listener is given this
		// activity.
		couponDialog = new CouponSelectDialog(this);
		couponDialog.setData(couponSources, "");
		couponDialog.setOnSelectListener(new CouponSelectListener(this));
		couponDialog.show();
	}

	/**
	 * Returns an empty list when sourceList is missing or empty. If several entries have sort "1",
	 * the last one wins: for [{name X, sort "1"}, {name Y, sort "1"}], Y is shown and its number
	 * is selected.
	 */
	private List parseSourceList(JSONObject response) {
		List sourceList = new ArrayList();
		JSONArray sourceJSON = response.optJSONArray("sourceList");
		if (sourceJSON != null && sourceJSON.length() > 0) {
			for (int i = 0; i < sourceJSON.length(); i++) {
				JSONObject sourceObj = sourceJSON.optJSONObject(i);
				Map sourceInfo = new HashMap();
				sourceInfo.put("sourceName", sourceObj.optString("sourceName"));
				sourceInfo.put("sourceNo", sourceObj.optString("sourceNo"));
				sourceInfo.put("sort", sourceObj.optString("sort"));
				if (sourceObj.optString("sort").equals("1")) {
					kindsText.setText(sourceObj.optString("sourceName"));
					selectedSourceName = sourceObj.optString("sourceName");
					kindsText.setText(selectedSourceName);
					selectedSourceNo = sourceObj.optString("sourceNo");
				}
				sourceList.add(sourceInfo);
			}
		}
		return sourceList;
	}
}
