/*
 * Collects a review made of text, a star score and two satisfaction levels from seek bars, then
 * posts it to the server. initView reads the target id, type and state from the launching intent.
 * The rating bar and seek bar listeners keep mStarNum, mServeLevel and mEnvirLevel current. The
 * submit button first runs checkInput, which requires text and a non-zero value for all three
 * scores. Only then does it run submitData, which shows a wait dialog, builds the request body and
 * sends it. The screen closes only when the server's "succeed" field equals "000"; every other
 * outcome shows a failure toast and keeps the form.
 */
package com.alvalix.fingerlife.ui.common;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.loopj.android.http.TextHttpResponseHandler;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.listener.TitleViewListener;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.HttpRequesterUtil;
import com.alvalix.fingerlife.utils.HttpUtil;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.view.TitleView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;

public class CommentActivity extends BaseActivity {

    private TitleView titleView;
    private EditText et_content;
    private RatingBar score_ratingBar;
    private SeekBar serve_seekBar, envir_seekBar;
    private Button submit_btn;
    private TextView serve_level, envir_level;
    /**
     * 评论对象ID
     */
    private String id;
    /**
     * 评论分数
     */
    private int mStarNum = 0;

    /**
     * 服务满意度
     */
    private int mServeLevel = 0;
    /**
     * 环境满意度
     */
    private int mEnvirLevel = 0;
    /**
     * 类型
     */
    private String mType;
    /**
     * 状态参数
     */
    private String state;
    /**
     * Created on the first submit and shown again on later ones, so repeated submits reuse a
     * single dialog.
     */
    private Dialog loadingDialog;

    @Override
    public void addActivity() {
        AppManager.getAppManager().addActivity(CommentActivity.this);
    }

    @Override
    public void initView() {
        setContentView(R.layout.fp_comment_activity);
        titleView = (TitleView) findViewById(R.id.titleView);
        titleView.setTitleText("添加点评");
        // Title button 1 is hidden; the title listener below acts only on left_button.
        titleView.getTitleButton(1).setVisibility(
                View.GONE);
        // When an extra is absent, getStringExtra leaves the field null, and that null is passed
        // into the request as is.
        id = getIntent().getStringExtra("id");
        mType = getIntent().getStringExtra("type");
        state = getIntent().getStringExtra("state");

        et_content = (EditText) findViewById(R.id.comment_content);
        score_ratingBar = (RatingBar) findViewById(R.id.comment_star);
        serve_seekBar = (SeekBar) findViewById(R.id.comment_serve_seekbar);
        envir_seekBar = (SeekBar) findViewById(R.id.comment_envir_seekbar);
        serve_level = (TextView) findViewById(R.id.comment_serve_level);
        // Both labels start at 0% to match the zero defaults of the level fields before either
        // seek bar moves.
        serve_level.setText("0%");
        envir_level = (TextView) findViewById(R.id.comment_envir_level);
        envir_level.setText("0%");
        submit_btn = (Button) findViewById(R.id.submit_btn);
    }

    @Override
    public void setListener() {
        titleView.setOnClickListener(new TitleViewListener() {

            @Override
            public void onTitleClick(View v) {
                switch (v.getId()) {
                    case R.id.left_button:
                        finish();
                        break;
                    default:
                        break;
                }
            }
        });
        submit_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String content = et_content.getText().toString();
                // Submission happens only when every field passes; checkInput has already shown
                // the reason when it returns false.
                boolean checkInput = checkInput(content);
                if (checkInput) {
                    submitData(content);
                }
            }
        });

        score_ratingBar
                .setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

                    @Override
                    public void onRatingChanged(RatingBar ratingBar,
                                                float rating, boolean fromUser) {
                        System.out.println(rating);
                        // Fractional ratings round up to the next whole star: 0.5 gives 1, 2.5
                        // gives 3 and 5.0 gives 5. A rating outside 0 to 5 matches no branch and
                        // leaves the previous value.
                        if (rating == 0) {
                            mStarNum = 0;
                        } else if (rating > 0 && rating <= 1) {
                            mStarNum = 1;
                        } else if (rating > 1 && rating <= 2) {
                            mStarNum = 2;
                        } else if (rating > 2 && rating <= 3) {
                            mStarNum = 3;
                        } else if (rating > 3 && rating <= 4) {
                            mStarNum = 4;
                        } else if (rating > 4 && rating <= 5) {
                            mStarNum = 5;
                        }
                    }
                });

        serve_seekBar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar,
                                                  int progress, boolean fromUser) {
                        // The raw progress is both shown and stored; for example, progress 75
                        // displays "75%" and later sends 75.
                        serve_level.setText(progress + "%");
                        mServeLevel = progress;
                    }
                });

        envir_seekBar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar,
                                                  int progress, boolean fromUser) {
                        // Same handling as the service bar, with the value kept in mEnvirLevel.
                        envir_level.setText(progress + "%");
                        mEnvirLevel = progress;
                    }
                });
    }

    @Override
    public void setOthers() {
    }


    /**
     * 检查输入
     */
    private boolean checkInput(String content) {
        // Checks run in order and stop at the first failure, so each press shows at most one
        // toast. Only the empty string is rejected, so text made of spaces passes. A zero score or
        // level counts as unset, which means the lowest accepted seek bar value is 1.
        boolean result = false;
        if (content.equals("")) {
            Utils.toastError(CommentActivity.this, "请输入评价内容");
        } else if (mStarNum == 0) {
            Utils.toastError(CommentActivity.this, "请设置评分");
        } else if (mServeLevel == 0) {
            Utils.toastError(CommentActivity.this, "请设置服务满意度");
        } else if (mEnvirLevel == 0) {
            Utils.toastError(CommentActivity.this, "请设置环境满意度");
        } else {
            result = true;
        }
        return result;
    }

    /**
     * 提交数据
     */
    private void submitData(String content) {
        if (loadingDialog != null) {
            loadingDialog.show();
        } else {
            loadingDialog = Utils.showWaitDialog(this);
        }
        try {
            // Arguments go in this fixed order: id, type, user id, content, star score,
            // environment level, state, service level. Each number becomes a string by
            // concatenation, for example 4 becomes "4".
            String FA_comment = HttpRequesterUtil.FP_comment(id, mType,
                    Utils.getUserId(this), content, mStarNum + "", mEnvirLevel + "", state, mServeLevel + "");
            ZApplication.requestHttp(CommentActivity.this, FA_comment,
                    "http://www.service.example/app/mobile.do", new TextHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              String responseString) {
                            LLog.d("CommentActivity======onSuccess", responseString);
                            // Dismissed before parsing, so the dialog closes whichever branch
                            // follows.
                            Utils.dismissWaitDialog(loadingDialog);
                            JsonNode result;
                            try {
                                result = HttpUtil.handleResult(responseString);
                                // If "succeed" is missing, Jackson's findValue returns null. The
                                // asText call then throws, the exception falls into the last
                                // catch, and the failure toast shows.
                                String succeeded = result.findValue("succeed").asText();
                                if (succeeded.equals("000")) {
                                    Utils.toastError(CommentActivity.this, "提交评论成功");
                                    // This is the only path that closes the screen after a submit.
                                    finish();
                                } else {
                                    Utils.toastError(CommentActivity.this, "提交评论失败");
                                }
                            } catch (JsonProcessingException e) {
                                e.printStackTrace();
                                Utils.toastError(CommentActivity.this, "提交评论失败");
                            } catch (IOException e) {
                                e.printStackTrace();
                                Utils.toastError(CommentActivity.this, "提交评论失败");
                            } catch (Exception e) {
                                e.printStackTrace();
                                Utils.toastError(CommentActivity.this, "提交评论失败");
                            }

                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              String responseString, Throwable error) {
                            // A transport or HTTP error shows the failure toast and closes the
                            // wait dialog, and the form keeps its input for another try.
                            Utils.toastError(CommentActivity.this, "提交评论失败");
                            Utils.dismissWaitDialog(loadingDialog);
                        }
                    });
        } catch (UnsupportedEncodingException e) {
            // If building the request body throws, requestHttp is never reached and the error is
            // only printed.
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
