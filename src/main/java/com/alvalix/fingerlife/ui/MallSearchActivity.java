/*
 * Lets the user search the mall by keyword. The keyboard search action and the search button both
 * read the edit text and call search. search shows a progress dialog, sends the keyword through
 * ZApplication.request and, on a success result, rebuilds searchResults from the "info" array.
 * renderResults then adds one tappable name view per result to lineBreakLayout. initData calls
 * search with an empty keyword and so skips the length check that user-started searches apply.
 * Tapping a result only copies its name into the edit box, and the user has to start the search
 * again.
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

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.config.ApiConfig;
import com.alvalix.fingerlife.entity.SearchItem;
import com.alvalix.fingerlife.http.ResponseListener;
import com.alvalix.fingerlife.util.AppManager;
import com.alvalix.fingerlife.util.AppUtils;
import com.alvalix.fingerlife.util.RequestParams;
import com.alvalix.fingerlife.view.IconTitleView;
import com.alvalix.fingerlife.view.IconTitleView.OnBackClickListener;
import com.alvalix.fingerlife.view.LineBreakLayout;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MallSearchActivity extends BaseActivity {
    EditText searchEdit;
    private LineBreakLayout lineBreakLayout;
    Dialog progressDialog;
    /**
     * Raw list holding SearchItem objects; the success callback clears and refills it, and
     * renderResults reads it, so it must be refilled before renderResults runs.
     */
    List searchResults = new ArrayList();
    private IconTitleView titleView;

    @Override
    public void initLayout() {
        setContentView(R.layout.search_activity);
        searchEdit = (EditText) findViewById(R.id.search_edit);
        lineBreakLayout = (LineBreakLayout) findViewById(R.id.lineBreakLayout);
        titleView = (IconTitleView) findView(R.id.titleView);
    }

    @Override
    public void initListener() {
        searchEdit.setOnEditorActionListener(new android.widget.TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                    KeyEvent event) {
                // Only the search IME action starts a search.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyword = searchEdit.getText().toString();
                    // An empty keyword shows a toast instead of sending a request.
                    if (keyword.length() > 0)
                        search(keyword);
                    else
                        AppUtils.showToast(MallSearchActivity.this, "");
                }
                // Returning true for every action id consumes all editor actions, not only search.
                return true;
            }
        });
        findViewById(R.id.search_btn).setOnClickListener(
                new OnClickListener() {

                    public void onClick(View v) {
                        String keyword = searchEdit.getText().toString();
                        if (keyword.length() > 0) {
                            search(keyword);
                        } else {
                            AppUtils.showToast(MallSearchActivity.this, "");
                        }
                    }
                });

        titleView.setOnBackClickListener(new OnBackClickListener() {

            @Override
            public void onBack() {
                finish();
                
            }
        });
    }

    @Override
    public void initData() {
        search("");
    }

    @Override
    public void registerActivity() {
        AppManager.getInstance().register(this);
    }

    private void search(String keyword) {
        // The dialog is created on the first search and reused after that; later calls show the
        // same instance again.
        if (progressDialog != null) {
            progressDialog.show();
        } else {
            progressDialog = AppUtils.createProgressDialog(this);
        }
        try {
            ZApplication.request(
                    this,
                    RequestParams.getSearchParams(keyword),
                    "http://api.shop.example/app/mobile.do",
                    new ResponseListener() {
                        // An empty result is handled like a network problem: the dialog is closed
                        // and the no-network string is shown.
                        public void onEmptyResult(int statusCode,
                                JSONObject response) {
                            AppUtils.dismissDialog(progressDialog);
                            AppUtils.showToast(MallSearchActivity.this,
                                    R.string.error_no_network);

                        }

                        public void onRequestSuccess(int statusCode,
                                Header[] headers, JSONObject response,
                                int requestCode, String url) {
                            AppUtils.dismissDialog(progressDialog);
                            // Old result views are removed as soon as any success response
                            // arrives, so a response whose result is not RESULT_SUCCESS leaves the
                            // layout empty.
                            lineBreakLayout.removeAllViews();
                            try {
                                String result = response
                                        .getString(ApiConfig.RESULT);
                                if (result.equals(ApiConfig.RESULT_SUCCESS)) {
                                    JSONArray array = response
                                            .getJSONArray("info");
                                    JSONObject object = null;
                                    SearchItem item = null;
                                    // Clearing first keeps results from earlier searches from
                                    // piling up.
                                    searchResults.clear();
                                    for (int i = 0; i < array.length(); i++) {
                                        object = array.getJSONObject(i);
                                        item = new SearchItem();
                                        item.setName(object.getString("name"));
                                        item.setCount(object.getInt("count"));
                                        searchResults.add(item);
                                    }
                                    renderResults();
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        }

                        public void onRequestFailure(int statusCode,
                                Header[] headers, Throwable throwable,
                                String url) {
                            AppUtils.dismissDialog(progressDialog);
                            AppUtils.showToast(MallSearchActivity.this,
                                    R.string.error_system);

                        }
                    });
        } catch (UnsupportedEncodingException exception) {
            exception.printStackTrace();
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Inflates one search_more_item per entry, in list order, and appends it to lineBreakLayout.
     * It does not clear the layout itself; the success callback does that first.
     */
    final void renderResults() {
        TextView textView;
        View itemView;
        for (int i = 0; i < searchResults.size(); i++) {
            itemView = LayoutInflater.from(this).inflate(
                    R.layout.search_more_item, null);
            textView = (TextView) itemView
                    .findViewById(R.id.search_more_item_text);
            textView.setText(((SearchItem) searchResults.get(i)).getName());
            textView.setOnClickListener(new OnClickListener() {

                public void onClick(View v) {
                    // Copies the tapped name into the search box without sending a request.
                    searchEdit.setText(((TextView) v).getText().toString());
                }
            });
            lineBreakLayout.addView(itemView);
        }
    }

}
