/*
 * Collects a written review and three scores for one order and posts them to the server. The order
 * id and the "type" extra come from the launching intent; type picks the title and is sent with
 * the review. validateInput checks the text and the scores, and submitComment sends them behind a
 * loading dialog. The reply arrives in onRequestSuccess, which closes the screen with RESULT_OK
 * when the result is "1200". The title, the submit button and the three rating bars get listener
 * objects that are handed this activity.
 */
package com.alvalix.fingerlife.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.http.JsonResponseHandler;
import com.alvalix.fingerlife.http.ResponseListener;
import com.alvalix.fingerlife.util.AppManager;
import com.alvalix.fingerlife.util.AppUtils;
import com.alvalix.fingerlife.util.RequestParams;
import com.alvalix.fingerlife.view.TitleView;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class TakeoutCommentActivity extends BaseActivity implements
		ResponseListener {

	private TitleView titleView;
	private String orderId;
	private RatingBar starRating;
	private RatingBar serveRating;
	private RatingBar envirRating;
	private Button submitButton;
	EditText commentEdit;

	/**
	 * All three scores start at 0, and validateInput refuses to submit while any of them is still
	 * 0, so each must be set elsewhere first.
	 */
	int serviceScore = 0;
	int tasteScore = 0;
	int deliveryScore = 0;

	private Dialog progressDialog;

	private String type = "";

	@Override
	public void registerActivity() {
		AppManager.getInstance().addActivity(this);
	}

	@Override
	public void initView() {
		setContentView(R.layout.takeout_comment_activity);
		type = getIntent().getStringExtra("type");
		titleView = (TitleView) findViewById(R.id.titleView);
		// A type outside "1", "2", "5" and "6" leaves the title from the layout.
		if ("1".equals(type)){
			titleView.setTitle("添加外卖点评");
		}else if("5".equals(type)){
			titleView.setTitle("添加校园点评");
		}else if("6".equals(type)){
			titleView.setTitle("添加宵夜点评");
		} else if("2".equals(type)) {
			titleView.setTitle("添加正餐点评");
		}
		titleView.getTitleButton(1).setVisibility(View.GONE);
		orderId = getIntent().getStringExtra("orderId");
		commentEdit = (EditText) findViewById(R.id.comment_content);
		starRating = (RatingBar) findViewById(R.id.comment_star);
		serveRating = (RatingBar) findViewById(R.id.comment_serve_seekbar);
		envirRating = (RatingBar) findViewById(R.id.comment_envir_seekbar);
		submitButton = (Button) findViewById(R.id.submit_btn);
	}

	@Override
	public void initListener() {
		titleView.setOnLeftClickListener(new TitleLeftClickListener(this));
		submitButton.setOnClickListener(new SubmitClickListener(this));

		starRating
				.setOnRatingBarChangeListener(new OverallRatingListener(this));
		serveRating.setOnRatingBarChangeListener(new ServeRatingListener(this));
		envirRating.setOnRatingBarChangeListener(new EnvirRatingListener(this));
	}

	@Override
	public void initData() {

	}

	/**
	 * Checks run in a fixed order and only the first problem gets a toast. Returns true only for
	 * non-empty text with all three scores nonzero; for example, text "good" with serviceScore 4
	 * and tasteScore 0 shows the taste message and returns false.
	 */
	final boolean validateInput(String s) {
		if (s.equals("")) {
			AppUtils.showToast(this, "请输入评价内容");
		} else if (serviceScore == 0) {
			AppUtils.showToast(this, "请设置服务评分");
		} else if (tasteScore == 0) {
			AppUtils.showToast(this, "请设置口味满意度");
		} else if (deliveryScore == 0) {
			AppUtils.showToast(this, "请设置配送速度满意度");
			
		}else{
			return true;
		}

		return false;
	}

	final void submitComment(String comment) {
		// Reuses one loading dialog across repeated submissions.
		if (progressDialog != null){
			progressDialog.show();
		}else {
			progressDialog = AppUtils.showLoadingDialog(this);
		}
		try {
			ZApplication.sendRequest(
					this,
					RequestParams.buildCommentParams(orderId,
							AppUtils.getUserId(this),
							new StringBuilder().append(tasteScore).toString(),
							new StringBuilder().append(deliveryScore).toString(),
							new StringBuilder().append(serviceScore).toString(), comment, type),
					"http://www.takeout-app.example/takeoutv2.0/userInfo/1220",
					new JsonResponseHandler("http://www.takeout-app.example/takeoutv2.0/userInfo/1220", this,
							this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRequestSuccess(int statusCode, Header[] arg1, JSONObject arg2,
			int requestCode, String reqURL) {
			AppUtils.dismissDialog(progressDialog);
			if (reqURL
					.equals("http://www.takeout-app.example/takeoutv2.0/userInfo/1220")) {
				// Only a "1200" result counts as success; any other result keeps the screen open
				// with a failure toast.
				if (arg2.optString("result").equals(
						"1200")) {
					AppUtils.showToast(this, "评论成功，谢谢参与");
					setResult(RESULT_OK);
					finish();
				} else {
					AppUtils.showToast(this, "添加评价失败");
				}
			}

	}

	@Override
	public void onRequestFailed(int statusCode, Header[] headers,
			Throwable throwable, String reqURL) {
		// Any network failure hides the dialog and shows a generic failure toast, keeping the
		// entered text for another try.
		AppUtils.dismissDialog(progressDialog);
		AppUtils.showToast(this, "请求失败");

	}

	@Override
	public void onJsonResult(int requestCode, JSONObject jo) {
		// The loading dialog is also dismissed when the result comes through this callback.
		AppUtils.dismissDialog(progressDialog);
	}
}
