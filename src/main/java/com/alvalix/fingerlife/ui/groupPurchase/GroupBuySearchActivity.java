/*
 * Offers group-buy search, with a list of hot keywords fetched for the current city code. loadData
 * adds the server's keywords to mData, and showHotKeywords turns each entry into a tappable item
 * in keyword_layout. Tapping an item or pressing the search button sends the keyword back to the
 * caller as a RESULT_OK result and closes the screen. The keyboard's search action instead opens
 * GroupByListActivity directly and leaves this screen open.
 */
package com.alvalix.fingerlife.ui.groupPurchase;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.loopj.android.http.TextHttpResponseHandler;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.constants.Constant;
import com.alvalix.fingerlife.entity.Keyword;
import com.alvalix.fingerlife.listener.TitleViewListener;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.HttpRequesterUtil;
import com.alvalix.fingerlife.utils.HttpUtil;
import com.alvalix.fingerlife.utils.JsonUtil;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.view.IconTitleView;
import com.alvalix.fingerlife.view.LineBreakLayout;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;

public class GroupBuySearchActivity extends BaseActivity {
    private EditText mSearchEdit;
    private LineBreakLayout keyword_layout;
    /**
     * Keywords gathered from the server. loadData only appends to this list and showHotKeywords
     * reads it; nothing clears it.
     */
    private List<Keyword> mData = new ArrayList<Keyword>();
    private Dialog loadingDialog;
    private IconTitleView titleView;


    @Override
    public void initView() {
        setContentView(R.layout.search_activity);
        mSearchEdit = (EditText) findViewById(R.id.search_edit);
        keyword_layout = (LineBreakLayout) findViewById(R.id.lineBreakLayout);
        titleView = (IconTitleView) findView(R.id.titleView);
    }

    @Override
    public void setListener() {
        mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                boolean flag = false;
                // On the IME search action, the keyboard is hidden first, then the list screen is
                // started with the typed text, even when that text is empty. Returning true marks
                // the action as handled; other actions return false and fall through to the
                // default handling.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    //先隐藏键盘
                    Utils.hideKeyBoard(GroupBuySearchActivity.this);
                    //跳转
                    Intent intent = new Intent(GroupBuySearchActivity.this,
                            GroupByListActivity.class);
                    intent.putExtra("keywords", mSearchEdit.getText().toString());
                    startActivity(intent);
                    flag = true;
                }
                return flag;
            }
        });
        findViewById(R.id.search_btn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Empty input only shows a toast. Otherwise the keyword goes back to the
                        // caller under the "keywords" extra, the same key that the hot-keyword
                        // items and the IME path use.
                        if (mSearchEdit.getText().toString().equals("")) {
                            Utils.toastError(GroupBuySearchActivity.this, "请输入关键字");
                        } else {
                            //先隐藏键盘
                            Utils.hideKeyBoard(GroupBuySearchActivity.this);
                            Intent intent = new Intent();
                            intent.putExtra("keywords", mSearchEdit.getText().toString());
                            setResult(Activity.RESULT_OK,intent);
                            finish();
                        }
                    }
                });
        titleView.setOnClickListener(new TitleViewListener() {

            @Override
            public void onTitleClick(View v) {
                switch (v.getId()) {
                    case R.id.left_button:
                        finish();
                        break;
                }

            }
        });

    }

    @Override
    public void setOthers() {
        // The keyword list is requested for Constant.BDLocationCityCode.
        loadData(Constant.BDLocationCityCode);
    }

    @Override
    public void addActivity() {
        AppManager.getAppManager().addActivity(this);
    }

    /**
     * The dialog is reused when it exists and created otherwise. Both handlers dismiss it,
     * whatever the outcome.
     */
    private void loadData(String cityCode) {
        if (loadingDialog != null) {
            loadingDialog.show();
        } else {
            loadingDialog = Utils.showWaitDialog(GroupBuySearchActivity.this);
        }
        try {
            ZApplication.requestHttp(this, HttpRequesterUtil.FP_GroupBypreRetrieve(cityCode),
                    "http://www.service.example/app/mobile.do",
                    new TextHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            Utils.dismissWaitDialog(loadingDialog);
                            LLog.d("GroupBuySearchActivity", "onSuccess=" + responseString);
                            JsonNode resultNode = null;
                            try {
                                resultNode = HttpUtil.handleResult(responseString);
                                // A non-"000" status or an unparsable response ends quietly, with
                                // no toast and no keywords added.
                                if (!resultNode.findValue("succeed").asText().equals("000")) {
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }
                            List<Keyword> data = null;
                            try {
                                // Maps the "key" node to a list of Keyword. If mapping fails, data
                                // stays null and mData is unchanged, but showHotKeywords still
                                // runs over whatever mData already holds.
                                data = JsonUtil.node2pojo(resultNode.findValue("key"),
                                        new TypeReference<ArrayList<Keyword>>() {
                                        });
                            } catch (JsonProcessingException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            if (data != null) {
                                mData.addAll(data);
                            }
                            showHotKeywords();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              String responseString, Throwable throwable) {
                            Utils.dismissWaitDialog(loadingDialog);
                            Utils.toastError(GroupBuySearchActivity.this, "数据获取失败");
                        }
                    });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates one search_more_item per entry in mData, from the first entry on, and appends each
     * to keyword_layout without removing views added earlier.
     */
    private void showHotKeywords() {
        for (int i = 0; i < mData.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.search_more_item, null);
            final TextView textView = (TextView) view.findViewById(R.id.search_more_item_text);
            textView.setText(mData.get(i).getName());
            // The click reads the name back from the captured TextView, which is why it is final,
            // and returns it to the caller just like the search button does.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("keywords", textView.getText().toString());
                    setResult(Activity.RESULT_OK,intent);
                    finish();
                }
            });
            keyword_layout.addView(view);
        }
    }
}
