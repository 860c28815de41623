/*
 * Shows a keyword search screen for group-buy goods: a text field, a search button and a wrapping
 * row of result chips. Every search path goes through searchGoods: the initial load with
 * ApiConfig.searchKeyword, the keyboard action, the button and a tapped chip. On result code 1400
 * it refills searchResults from the "terms" array and redraws the chips through showSearchResults.
 * A tapped chip copies its text into the field and searches again, so searches can chain.
 */
package com.alvalix.fingerlife.ui;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.config.ApiConfig;
import com.alvalix.fingerlife.entity.SearchItem;
import com.alvalix.fingerlife.util.AppManager;
import com.alvalix.fingerlife.util.AppUtils;
import com.alvalix.fingerlife.util.LogUtil;
import com.alvalix.fingerlife.util.RequestParams;
import com.alvalix.fingerlife.view.IconTitleView;
import com.alvalix.fingerlife.view.LineBreakLayout;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 团购搜索商品
 */
public class GroupBuySearchActivity extends BaseActivity {
	EditText searchEdit;
	private LineBreakLayout lineBreakLayout;
	private IconTitleView titleView;
	Dialog loadingDialog;

	/**
	 * Raw list of SearchItem objects, read by showSearchResults; it is cleared and refilled only
	 * by a successful response that carries a "terms" array.
	 */
	List searchResults = new ArrayList();

	@Override
	public void initView() {
		setContentView(R.layout.search_activity);
		searchEdit = (EditText) findViewById(R.id.search_edit);
		lineBreakLayout = (LineBreakLayout) findViewById(R.id.lineBreakLayout);
		titleView = (IconTitleView) findView(R.id.titleView);
	}

	@Override
	public void initListener() {
		searchEdit.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Fires on the keyboard's send action or on an Enter key. The event is null for
				// plain IME actions, hence the null check. Returning true consumes the event.
				if (actionId == EditorInfo.IME_ACTION_SEND || (event != null
						&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					searchGoods(searchEdit.getText().toString().trim());
					return true;
				}

				return false;
			}
		});

		findViewById(R.id.search_btn).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				searchGoods(searchEdit.getText().toString().trim());
			}
		});
		
		titleView.setOnBackClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void initData() {
		searchGoods(ApiConfig.searchKeyword);
	}

	@Override
	public void addActivity() {
		AppManager.getInstance().addActivity(this);
	}

	/**
	 * 搜索商品
	 */
	private void searchGoods(String keyword) {
		// The dialog is created lazily on the first search and reused after that. onStart shows it
		// in both cases, and success or failure dismisses it.
		if (loadingDialog != null) {
			loadingDialog.show();
		} else {
			loadingDialog = AppUtils.createLoadingDialog(this);
		}
		try{
			ZApplication.sendRequest(this, RequestParams.buildSearchParams(keyword),
					"http://api.shop.example/app/mobile.do",
					new AsyncHttpResponseHandler() {
						
						public void onStart() {
							loadingDialog.show();
						}
						
						public void onSuccess(int statusCode, Header[] headers,
								String content) {
							AppUtils.dismissDialog(loadingDialog);
							LogUtil.info("shopapp", "searchGoodsResult:" + content);
							try{
								JSONObject json = new JSONObject(content);
								String result = json.optString("result");
								// Only result code 1400 counts as success; any other code shows a
								// toast and leaves the current chips in place.
								if (result.equals("1400")) {
									String data = json.optString("data");
									// The data field is itself a JSON string, so it is parsed a
									// second time to reach the terms array.
									JSONObject dataJson = new JSONObject(data);
									JSONArray list = dataJson.optJSONArray("terms");
									// If terms is absent, the previous results stay and nothing is
									// redrawn. Each array element is turned back into text and
									// handed to SearchItem.
									if (list != null) {
										int length = list.length();
										searchResults.clear();
										for (int i = 0; i < length; i++) {
											SearchItem searchItem = new SearchItem(list.opt(i).toString());
											searchResults.add(searchItem);
										}
										showSearchResults();
									}
								} else {
									// 失败
									AppUtils.showToast(GroupBuySearchActivity.this, "");
								}
							}catch(JSONException e){
								e.printStackTrace();
								AppUtils.showToast(GroupBuySearchActivity.this, "");
							}
						}
						
						public void onFailure(int statusCode, Header[] headers,
								Throwable error, String content) {
							AppUtils.dismissDialog(loadingDialog);
							AppUtils.showToast(GroupBuySearchActivity.this, "");
						}
					});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 显示商品的搜索内容
	 */
	final void showSearchResults() {
		// Removes the old chips first, so a new search replaces the list rather than adding to it.
		lineBreakLayout.removeAllViews();
		for (int i = 0; i < searchResults.size(); i++) {
			View searchShopItemView = LayoutInflater.from(this).inflate(R.layout.search_more_item, null);
			// Declared final so the click listener can read it. The listener searches with the
			// chip's displayed text.
			final TextView searchText = (TextView) searchShopItemView.findViewById(R.id.search_more_item_text);
			searchText.setText(((SearchItem) searchResults.get(i)).getName());
			searchText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					searchEdit.setText(searchText.getText().toString());
					searchGoods(searchEdit.getText().toString().trim());
				}
			});
			lineBreakLayout.addView(searchShopItemView);
		}
	}

}
