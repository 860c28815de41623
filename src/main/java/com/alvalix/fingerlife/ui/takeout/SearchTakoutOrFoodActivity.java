/*
 * Searches merchants by typed text in pages of 10 and shows them in a pull-to-refresh list, where
 * tapping a row opens a menu screen. A pull-to-refresh or a category change from the drop-down
 * popup resets currentPage to 0 and calls startSearch. startSearch posts the category tag, sort
 * tag, belong value and page as one JSON "data" parameter. onSuccess, onFailure and dataError then
 * close the wait dialog and stop the list's refresh and load-more spinners. currentPage and
 * dataLists are shared by all these paths: load-more raises the page first, and each failure path
 * rolls it back.
 */
package com.alvalix.fingerlife.ui.takeout;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.SearhFoodAndTakeOutAdapter;
import com.alvalix.fingerlife.dialog.WaitDialog;
import com.alvalix.fingerlife.entity.TakeOutMerchant;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.ui.common.HomeSearchInitActivity;
import com.alvalix.fingerlife.ui.market.MarketMenuActivity;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class SearchTakoutOrFoodActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, HttpResponse, XListView.IXListViewListener {

    private static final String TAG = "SearchTakoutOrFoodActivity";
    private ImageButton btn_goback = null;        //返回按钮
    private Button tv_tag = null;
    private EditText ed_searchContent = null;    //搜索框
    private Button btn_search = null;
    private XListView lv_searchListView = null;
    private LinearLayout parent_1 = null, parent_2 = null, parent_3 = null;
    private TextView tv_1 = null, tv_2 = null, tv_3 = null;
    private View linear_1 = null, linear_2 = null, linear_3 = null;
    /**
     * Sort tag sent as dictSortId; parent_1, parent_2 and parent_3 set it to "xl", "pf" or "sc",
     * but changing it does not start a search by itself.
     */
    private String selectorTag = "xl";
    /**
     * Category tag sent as seekType, either "ct" or "ms" as chosen in the popup; only a real
     * change clears the results and searches again.
     */
    private String parentSelectorTag = "ct";
    private SearhFoodAndTakeOutAdapter mSearhFoodAndTakeOutAdapter = null;
    private PopupWindow pop = null;
    private WaitDialog wait = null;
    /**
     * Zero-based page index sent as currentPage; load-more raises it before the request and the
     * failure paths lower it again, never below 0.
     */
    private int currentPage = 0;
    /**
     * Holds every merchant fetched since the last reset; it is created in setOthers and stays null
     * until then.
     */
    private List<TakeOutMerchant> dataLists = null;
    /**
     * Read from the launching intent (default 1); it is sent with each search and also picks the
     * screen a tapped row opens.
     */
    private int belong = 1;

    @Override
    public void initView() {
        setContentView(R.layout.activity_search_food_takeout);
        // For belong 6 or 9 the hint and tag label are changed below, and onClick then stops the
        // tag button from opening the category popup.
        belong = getIntent().getIntExtra("belong", 1);
        btn_goback = (ImageButton) findView(R.id.ibtn_goback);
        tv_tag = (Button) findView(R.id.btn_searchTag);
        ed_searchContent = (EditText) findView(R.id.ed_search_content);
        btn_search = (Button) findView(R.id.btn_start_search);
        lv_searchListView = (XListView) findView(R.id.lv_searchListView);
        parent_1 = (LinearLayout) findView(R.id.parent_1);
        parent_2 = (LinearLayout) findView(R.id.parent_2);
        parent_3 = (LinearLayout) findView(R.id.parent_3);
        tv_1 = (TextView) findView(R.id.tv_1);
        tv_2 = (TextView) findView(R.id.tv_2);
        tv_3 = (TextView) findView(R.id.tv_3);
        linear_1 = findView(R.id.linear_1);
        linear_2 = findView(R.id.linear_2);
        linear_3 = findView(R.id.linear_3);
        if (belong == 6 || belong == 9) {
            ed_searchContent.setHint("请输入要搜索的内容");
            tv_tag.setText("店铺");
        }
    }

    @Override
    public void setListener() {
        btn_goback.setOnClickListener(this);
        tv_tag.setOnClickListener(this);
        btn_search.setOnClickListener(this);
        mSearhFoodAndTakeOutAdapter = new SearhFoodAndTakeOutAdapter(this);
        lv_searchListView.setAdapter(mSearhFoodAndTakeOutAdapter);
        lv_searchListView.setOnItemClickListener(this);
        parent_1.setOnClickListener(this);
        parent_2.setOnClickListener(this);
        parent_3.setOnClickListener(this);
        // Load-more starts off, and onSuccess turns it on only while totalPage exceeds currentPage
        // + 1; pull-to-refresh is always on.
        lv_searchListView.setPullLoadEnable(false);
        lv_searchListView.setPullRefreshEnable(true);
        lv_searchListView.setXListViewListener(this);
        lv_searchListView.setOnItemClickListener(this);
    }

    @Override
    public void setOthers() {
        // onRefresh, onSuccess and the popup cases in onClick all use dataLists and wait, so they
        // are created here before any search can run.
        dataLists = new ArrayList<TakeOutMerchant>();
        wait = new WaitDialog(this);
    }

    @Override
    public void addActivity() {
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_goback:
                this.finish();
                break;
            case R.id.btn_searchTag:
                // The popup's ll_takeout and ll_food rows get this same listener and come back to
                // the two cases below.
                if (belong != 6 && belong != 9) showSelectorPopWindows();
                break;
            case R.id.ll_takeout:
                // pop is assigned only in showSelectorPopWindows, and that is also the only place
                // these row views get this listener.
                if (pop.isShowing()) pop.dismiss();
                // Choosing the current category does nothing; a real switch goes back to page 0 and
                // empties the list before searching so old rows do not mix with the new category.
                if (!"ct".equals(parentSelectorTag)) {
                    tv_tag.setText("餐厅");
                    parentSelectorTag = "ct";
                    ed_searchContent.setHint("搜索您附近的餐厅");
                    currentPage = 0;
                    dataLists.clear();
                    mSearhFoodAndTakeOutAdapter.notifyDataSetChanged();
                    startSearch();
                }
                break;
            case R.id.ll_food:
                if (pop.isShowing()) pop.dismiss();
                if (!"ms".equals(parentSelectorTag)) {
                    tv_tag.setText("美食");
                    parentSelectorTag = "ms";
                    ed_searchContent.setHint("搜索您附近的美食");
                    currentPage = 0;
                    dataLists.clear();
                    mSearhFoodAndTakeOutAdapter.notifyDataSetChanged();
                    startSearch();
                }
                break;
            case R.id.btn_start_search:
                // The search button does not call startSearch; it opens HomeSearchInitActivity
                // with category "0" and an empty belong string.
                Intent searchIntent = new Intent(this, HomeSearchInitActivity.class);
                searchIntent.putExtra("category", "0");
                searchIntent.putExtra("belong", "");
                startActivity(searchIntent);
                break;
            case R.id.parent_1:
                // Each sort tab sets selectorTag, highlights its own label and shows only its own
                // underline view; the new sort takes effect at the next startSearch.
                selectorTag = "xl";
                tv_1.setTextColor(getResources().getColor(R.color.tab_bar_select));
                tv_2.setTextColor(getResources().getColor(R.color.tab_bar_unselect));
                tv_3.setTextColor(getResources().getColor(R.color.tab_bar_unselect));
                linear_1.setVisibility(View.VISIBLE);
                linear_2.setVisibility(View.GONE);
                linear_3.setVisibility(View.GONE);
                break;
            case R.id.parent_2:
                selectorTag = "pf";
                tv_1.setTextColor(getResources().getColor(R.color.tab_bar_unselect));
                tv_2.setTextColor(getResources().getColor(R.color.tab_bar_select));
                tv_3.setTextColor(getResources().getColor(R.color.tab_bar_unselect));
                linear_1.setVisibility(View.GONE);
                linear_2.setVisibility(View.VISIBLE);
                linear_3.setVisibility(View.GONE);
                break;
            case R.id.parent_3:
                selectorTag = "sc";
                tv_1.setTextColor(getResources().getColor(R.color.tab_bar_unselect));
                tv_2.setTextColor(getResources().getColor(R.color.tab_bar_unselect));
                tv_3.setTextColor(getResources().getColor(R.color.tab_bar_select));
                linear_1.setVisibility(View.GONE);
                linear_2.setVisibility(View.GONE);
                linear_3.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 开始查询
     */
    private void startSearch() {
        // Blank or whitespace-only input sends nothing: it shows a toast, undoes a load-more's
        // page increase and stops both list spinners.
        String content = ed_searchContent.getText().toString().trim();
        if (null != content && content.length() > 0) {
            try {
                RequestParams params = new RequestParams();
                JSONObject obj = new JSONObject();
                obj.put("seekType", parentSelectorTag);
                obj.put("content", content);
                obj.put("belong", String.valueOf(belong));
                obj.put("dictSortId", selectorTag);
                obj.put("currentPage", currentPage);
                obj.put("pageNum", 10);
                // The whole query travels as a single "data" parameter holding the JSON object,
                // with pageNum fixed at 10 rows.
                params.put("data", obj);
                String url = "http://www.takeout-api.example/userOrder/1707";
                // onSuccess accepts results only when the returned action equals this same URL
                // string.
                ZApplication.useHttp(this, params, url, new HttpResponseHandler(url, this, this));
                // The wait dialog opens once the request is handed off; the three response
                // callbacks each close it through dismissWait.
                wait.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Utils.toastError(this, "请输入搜索内容");
            if (currentPage > 0) {
                currentPage--;
            }
            lv_searchListView.stopLoadMore();
            lv_searchListView.stopRefresh();
        }
    }

    /**
     * 显示排序框
     */
    private void showSelectorPopWindows() {
        // Each call builds a new content view and popup, replacing the previous pop reference.
        @SuppressWarnings("static-access") View contentView = LayoutInflater.from(this).inflate(R.layout.popwindow_selector, null);
        LinearLayout tv_food = (LinearLayout) contentView.findViewById(R.id.ll_food);
        LinearLayout tv_takeout = (LinearLayout) contentView.findViewById(R.id.ll_takeout);
        tv_food.setOnClickListener(this);
        tv_takeout.setOnClickListener(this);
        pop = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable together with outside-touchable and focusable lets a tap outside
        // the popup or the Back key close it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        // Drops the popup below tv_tag, offset by dip2px(-30) horizontally and dip2px(20)
        // vertically.
        pop.showAsDropDown(tv_tag, Utils.dip2px(-30, this), Utils.dip2px(20, this));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // belong 9 opens MarketMenuActivity with category 9; otherwise MenuActivity gets isSchool
        // for 5, isBreakfast for 7, or belong itself as category, so belong 6 arrives there as
        // category 6.
        if (belong == 9) {
            Intent intent = new Intent(this, MarketMenuActivity.class);
            TakeOutMerchant mTakeOutMerchant = (TakeOutMerchant) parent.getAdapter().getItem(position);
            intent.putExtra("TakeOutMerchant", mTakeOutMerchant);
            intent.putExtra("category", 9);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, MenuActivity.class);
            TakeOutMerchant mTakeOutMerchant = (TakeOutMerchant) parent.getAdapter().getItem(position);
            intent.putExtra("TakeOutMerchant", mTakeOutMerchant);
            if (belong == 5) {
                intent.putExtra("isSchool", true);
            } else if (belong == 7) {
                intent.putExtra("isBreakfast", true);
            } else {
                intent.putExtra("category", belong);
            }
            startActivity(intent);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String action) {
        // A network failure undoes a load-more's page increase so the next pull asks for that page
        // again; dataLists stays as it was.
        dismissWait();
        if (currentPage > 0) {
            currentPage--;
        }
        lv_searchListView.stopLoadMore();
        lv_searchListView.stopRefresh();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response, int result, String action) {
        dismissWait();
        // Both spinners stop before the result is checked, so they also stop when the code or
        // action does not match.
        lv_searchListView.stopLoadMore();
        lv_searchListView.stopRefresh();
        LLog.i(TAG, "onSuccess===" + response.toString());
        // Results count only when result is "1700" and the action matches the URL sent in
        // startSearch; other codes leave the list untouched and give back a load-more's page.
        if (response.optString("result").equals("1700") && action.equals("http://www.takeout-api.example/userOrder/1707")) {
            int totalPage = response.optInt("totalPage");
            // Example: with totalPage 3 and currentPage 1, 3 > 2 keeps load-more on; at
            // currentPage 2, 3 > 3 fails and it is turned off.
            if (totalPage > currentPage + 1) {
                lv_searchListView.setPullLoadEnable(true);
            } else {
                lv_searchListView.setPullLoadEnable(false);
            }
            JSONArray seekArray = response.optJSONArray("seek");
            // An empty or missing "seek" array shows a toast. On page 0 the adapter gets the
            // emptied dataLists; load-more past the end leaves the earlier rows in place.
            if (seekArray != null && seekArray.length() > 0) {
                List<TakeOutMerchant> lists = getItemSeek(seekArray);
                dataLists.addAll(lists);
                // Load-more passes the whole accumulated list, while page 0 passes only this page,
                // which after the reset holds the same rows as dataLists.
                if (currentPage > 0) {
                    mSearhFoodAndTakeOutAdapter.setDatas(dataLists);
                } else {
                    mSearhFoodAndTakeOutAdapter.setDatas(lists);
                }
            } else {
                if (currentPage == 0) {
                    mSearhFoodAndTakeOutAdapter.setDatas(dataLists);
                }
                Utils.toastError(this, "未搜索到相关数据");
            }
        } else if (currentPage > 0) {
            currentPage--;
        }
    }

    /**
     * 解析搜索结果为商家列表
     */
    private List<TakeOutMerchant> getItemSeek(JSONArray seekArray) {
        // Each array item becomes one merchant with id, title, sPrice, spend and sellcount;
        // missing keys give org.json's opt defaults of an empty string or 0.
        List<TakeOutMerchant> lists = new ArrayList<TakeOutMerchant>();
        for (int i = 0; i < seekArray.length(); i++) {
            JSONObject seekObj = seekArray.optJSONObject(i);
            String id = seekObj.optString("cafeteriaId");
            int sPrice = seekObj.optInt("sPrice");
            String salename = seekObj.optString("name");
            int sellcount = seekObj.optInt("sellcount");
            int spend = seekObj.optInt("spend");
            TakeOutMerchant mTakeOutMerchant = new TakeOutMerchant();
            mTakeOutMerchant.setId(id);
            mTakeOutMerchant.setSpend(spend);
            mTakeOutMerchant.setsPrice(sPrice);
            mTakeOutMerchant.setSellcount(sellcount);
            mTakeOutMerchant.setTitle(salename);
            lists.add(mTakeOutMerchant);
        }
        return lists;
    }

    @Override
    public void dataError(int result, JSONObject response) {
        // Handles a response that HttpResponseHandler reports as a data error, with the same page
        // rollback and spinner stop as onFailure.
        dismissWait();
        if (currentPage > 0) {
            currentPage--;
        }
        lv_searchListView.stopLoadMore();
        lv_searchListView.stopRefresh();
    }

    public void dismissWait() {
        // The null and isShowing checks make repeated calls from the callbacks do nothing once the
        // dialog is closed.
        if (wait != null && wait.isShowing()) {
            wait.dismiss();
        }
    }

    @Override
    public void onRefresh() {
        // The adapter is not notified here; the rows on screen are replaced when onSuccess calls
        // setDatas for page 0.
        currentPage = 0;
        dataLists.clear();
        startSearch();
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request; a failed load-more rolls it back, so the next
        // attempt asks for the same page again.
        currentPage = currentPage + 1;
        startSearch();
    }
}
