/*
 * Shows a search box above a set of hot keywords that are fetched from the server for the city
 * code held in Constant.BDLocationCityCode. setOthers starts that request. Its success handler
 * appends the parsed keywords to mData and inflates one clickable text view per keyword into the
 * LineBreakLayout. The search button and each keyword hand the chosen text back to the calling
 * activity as the "keywords" extra with RESULT_OK and then finish. The keyboard search action
 * instead opens GroupByListActivity with the same extra.
 */
package com.alvalix.fingerlife.ui.groupPurchase;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

public class MallSearchActivity extends BaseActivity {

	private EditText mSearchEdit;
	private LineBreakLayout keyword_layout;
	/**
	 * Keywords from the server are only appended here and never cleared, so showHotKeywords
	 * renders everything collected so far.
	 */
	private List<Keyword> mData = new ArrayList<Keyword>();
	/**
	 * The dialog is created by Utils.showWaitDialog on the first load and reused on later loads.
	 */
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
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Any action other than IME_ACTION_SEARCH returns false, so the editor's default
				// handling still runs for it.
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					Utils.hideKeyBoard(MallSearchActivity.this);
					// The typed text is passed as is, including an empty string, because this path
					// has no empty check.
					Intent intent = new Intent(MallSearchActivity.this, GroupByListActivity.class);
					intent.putExtra("keywords", mSearchEdit.getText().toString());
					startActivity(intent);
					handled = true;
				}
				return handled;
			}
		});

		findViewById(R.id.search_btn).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only an exactly empty field is rejected; text made only of spaces passes because
				// nothing trims it.
				if (mSearchEdit.getText().toString().equals("")) {
					Utils.toastError(MallSearchActivity.this, "请输入关键字");
				} else {
					Utils.hideKeyBoard(MallSearchActivity.this);
					Intent intent = new Intent();
					intent.putExtra("keywords", mSearchEdit.getText().toString());
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			}
		});
		titleView.setOnClickListener(new TitleViewListener() {
			@Override
			public void onTitleClick(View view) {
				// Only the left title button is handled; clicks with any other id do nothing.
				switch (view.getId()) {
				case R.id.left_button:
					finish();
					break;
				}
			}
		});
	}

	@Override
	public void setOthers() {
		loadData(Constant.BDLocationCityCode);
	}

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}
	
	/**
	 * The city code is sent through HttpRequesterUtil.FP_GroupBypreRetrieve; encoding or JSON
	 * errors while building the request are only logged, and in that case the dialog stays open.
	 */
	private void loadData(String city) {
		if (loadingDialog != null) {
			loadingDialog.show();
		} else {
			loadingDialog = Utils.showWaitDialog(this);
		}
		try {
			ZApplication.requestHttp(this, HttpRequesterUtil.FP_GroupBypreRetrieve(city), "http://app.example/service/mobile.do", new TextHttpResponseHandler() {

				@Override
				public void onSuccess(int arg0, Header[] arg1, String arg2) {
					Utils.dismissWaitDialog(loadingDialog);
					LLog.d("GroupBuySearchActivity", "onSuccess=" + arg2);

					JsonNode result = null;
					try {
						result = HttpUtil.handleResult(arg2);
						// A "succeed" code other than "000" ends the handler with no message; a
						// missing field throws, and the catch below also just returns.
						if (!result.findValue("succeed").asText().equals("000")) {
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}

					List<Keyword> data = null;
					try {
						// The "key" node is mapped to a Keyword list, and a parse failure leaves
						// data null, so no chips are added.
						data = JsonUtil.node2pojo(result.findValue("key"), new TypeReference<ArrayList<Keyword>>() {
						});
					} catch (JsonProcessingException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}

					if (data != null) {
						mData.addAll(data);
						showHotKeywords();
					}
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
					Utils.dismissWaitDialog(loadingDialog);
					Utils.toastError(MallSearchActivity.this, "数据获取失败");
				}
			});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void showHotKeywords() {
		for (int i = 0; i < mData.size(); i++) {
			View view = LayoutInflater.from(this).inflate(R.layout.search_more_item, null);
			final TextView textView = (TextView) view.findViewById(R.id.search_more_item_text);
			textView.setText(mData.get(i).getName());
			// textView is final so the listener can return the text the chip actually shows.
			textView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("keywords", textView.getText().toString());
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			});
			keyword_layout.addView(view);
		}
	}

}
