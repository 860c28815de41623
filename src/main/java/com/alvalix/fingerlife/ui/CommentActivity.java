/*
 * Collects a written review, a star rating and two slider scores for the item named by the
 * intent's id, type and state extras, then posts them to the server. The listeners set up in
 * initListener copy the rating and slider positions into fields. The submit button runs checkInput
 * on those fields and the text, and only a passing check calls submitComment. submitComment shows
 * a loading dialog, sends the request and finishes the page when the reply's code is 0.
 */
package com.alvalix.fingerlife.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.util.ActivityCollector;
import com.alvalix.fingerlife.util.AppUtils;
import com.alvalix.fingerlife.util.LogUtil;
import com.alvalix.fingerlife.util.RequestBuilder;
import com.alvalix.fingerlife.view.TitleView;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentActivity extends BaseActivity {

	private TitleView titleView;
	private RatingBar starRating;
	private SeekBar serviceSeekBar;
	private SeekBar envirSeekBar;
	private String commentId;
	private String commentType;
	private String commentState;
	private Button submitButton;
	EditText contentEdit;
	Dialog loadingDialog;
	/**
	 * Whole-star rating copied from the RatingBar; 0 means it is not set and blocks submission.
	 */
	int rating = 0; // 评分
	/**
	 * Slider progress values, shown beside each bar as a percentage. A value of 0 blocks
	 * submission, so each bar has to be moved off zero.
	 */
	int serviceScore = 0; // 服务态度
	int envirScore = 0; // 环境
	TextView serviceLevelText;
	TextView envirLevelText;

	@Override
	public void registerActivity() {
		ActivityCollector.getInstance().addActivity(this);

	}

	@Override
	public void initView() {
		setContentView(R.layout.fp_comment_activity);
		titleView = (TitleView) findViewById(R.id.titleView);
		titleView.setTitle("添加点评");
		titleView.getButton(1).setVisibility(View.GONE);
		commentId = getIntent().getStringExtra("id");
		commentType = getIntent().getStringExtra("type");
		commentState = getIntent().getStringExtra("state");
		contentEdit = (EditText) findViewById(R.id.comment_content);
		starRating = (RatingBar) findViewById(R.id.comment_star);
		serviceSeekBar = (SeekBar) findViewById(R.id.comment_serve_seekbar);
		envirSeekBar = (SeekBar) findViewById(R.id.comment_envir_seekbar);
		serviceLevelText = (TextView) findViewById(R.id.comment_serve_level);
		// Starts at 0% to match the initial score of 0.
		serviceLevelText.setText(0 + "%");
		envirLevelText = (TextView) findViewById(R.id.comment_envir_level);
		envirLevelText.setText(0 + "%");
		submitButton = (Button) findViewById(R.id.submit_btn);

	}

	@Override
	public void initListener() {
		titleView.setOnTitleButtonClickListener(new TitleView.OnTitleButtonClickListener() {

			@Override
			public void onTitleButtonClick(int id) {
				switch (id) {
				case 0:
					finish();
					break;
				// The right button is hidden in initView, so this case does nothing.
				case 1:
					break;
				}
			}
		});

		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String content = contentEdit.getText().toString();
				if (checkInput(content)) {
					submitComment(content);
				}
			}
		});
		// 分段评分器
		starRating
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						// The cast truncates, so 3.5 stars becomes 3 and half a star becomes 0,
						// which checkInput then rejects.
						CommentActivity.this.rating = (int) rating;
					}
				});
		// 服务态度滚动条
		serviceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				serviceLevelText.setText(progress + "%");
				serviceScore = progress;
			}
		});
		// 环境滚动条
		envirSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				envirLevelText.setText(progress + "%");
				envirScore = progress;
			}
		});

	}

	@Override
	public void initData() {

	}

	private boolean checkInput(String content) {
		boolean valid = false;
		// Only an exactly empty string is rejected, so a text of spaces alone passes. The first
		// failing check shows its toast and the later checks are skipped.
		if (content.equals("")) {
			AppUtils.showToast(this, "请输入评价内容");
		} else if (rating == 0) {
			AppUtils.showToast(this, "请设置评分");
		} else if (serviceScore == 0) {
			AppUtils.showToast(this, "请设置服务满意度");
		} else if (envirScore == 0) {
			AppUtils.showToast(this, "请设置环境满意度");
		} else {
			valid = true;
		}
		return valid;
	}

	final void submitComment(String content) {
		// The first submit only creates the dialog, and later submits reuse it and show it.
		// onStart shows it when it is not already showing, and onFinish hides it.
		if (loadingDialog != null) {
			loadingDialog.show();
		} else {
			loadingDialog = AppUtils.createLoadingDialog(this);
		}
		try {
			// Scores are sent as decimal strings, so a rating of 4 goes out as "4", together with
			// the user id from AppUtils.
			ZApplication
					.post(this,
							RequestBuilder.commentParams(commentId, commentType,
									AppUtils.getUserId(this), content,
									rating + "", envirScore + "",
									commentState, serviceScore + ""),
							"http://www.orderapp.example/app/mobile.do", new AsyncFingerHandler(
									this) {
								@Override
								public void onStart() {
									if (!loadingDialog.isShowing()) {
										loadingDialog.show();
									}
								}

								@Override
								public void onSuccess(int statusCode,
										JSONObject response) {
									if (response != null) {
										LogUtil.debug("comment onSuccess",
												response.toString());
										// code keeps 0 if getInt throws, so a reply without a
										// readable code follows the success path.
										int code = 0;
										try {
											code = response.getInt("code");
										} catch (JSONException e) {
											e.printStackTrace();
										}
										if (code == 0) {
											AppUtils.showToast(CommentActivity.this,
													"点评成功");
											// The page finishes only on success; a failed or null
											// reply leaves the form filled in for another try.
											finish();
										} else {
											AppUtils.showToast(CommentActivity.this,
													"点评失败");
										}
									}
								}

								@Override
								public void onFailure(int statusCode,
										Throwable throwable) {
									AppUtils.showToast(CommentActivity.this, "点评失败");
									LogUtil.debug("comment onFailure",
											"statusCode=" + statusCode + ",msg="
													+ throwable.getMessage());
								}

								public void onFinish() {
									if (loadingDialog.isShowing()) {
										loadingDialog.dismiss();
									}
								};

							});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
